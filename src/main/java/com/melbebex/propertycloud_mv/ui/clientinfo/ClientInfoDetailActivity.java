/*
 * Shows one client's profile and that client's consumption records. The client passed in the
 * "data" extra fills a header view above a PinnedSectionListView. The same client, plus the
 * logged-in user id, forms the request posted to /CustomerInfoDetail. Each response rebuilds items
 * as one spinner row followed by one row per record, which DetailAdapter renders with two view
 * types. Picking a spinner entry posts again with that entry's index as the type, and tapping the
 * phone row dials after a permission check and a confirm dialog.
 */
package com.melbebex.propertycloud_mv.ui.clientinfo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.bean.ClientInfoBean;
import com.melbebex.propertycloud_mv.bean.CustomerInfoDetails;
import com.melbebex.propertycloud_mv.bean.CustomerInfoDetailsRequest;
import com.melbebex.propertycloud_mv.util.ImageUtil;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.widght.PinnedSectionListView;
import com.melbebex.propertycloud_mv.ui.widght.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情
 */
@SuppressLint("InflateParams")
public class ClientInfoDetailActivity extends BaseActivity {

	private ClientInfoBean clientInfo;
	private CustomerInfoDetailsRequest request;
	private HttpService httpService;
	/**
	 * Set to true on the first successful load so the switch from loading to content runs only
	 * once; onError shows the content but leaves it false.
	 */
	private boolean loaded = false;
	private RelativeLayout loadingLayout;
	private RelativeLayout contentLayout;
	private PinnedSectionListView listView;
	/**
	 * Rows behind DetailAdapter; empty until a response arrives, then index 0 is always the
	 * spinner row.
	 */
	private List<ListItem> items;
	private DetailAdapter detailAdapter;
	private CircleImageView headImage;

	private List<CustomerInfoDetails> details;
	private View headerView;

	// 头布局视图引用
	private TextView nicknameView;
	private TextView totalView;
	private TextView addressView;
	private TextView telView;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_info_detail);
		httpService = new HttpServiceImpl();

		// The client that ClientInfoListActivity puts under "data" as a Serializable.
		clientInfo = (ClientInfoBean) getIntent().getSerializableExtra("data");

		request = new CustomerInfoDetailsRequest();
		// The user id is held as a string and parsed here, so a non-numeric id throws
		// NumberFormatException.
		request.setID(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getUserId()));
		request.setCustomerID(clientInfo.getCustomerID());

		// Views must exist before fillClientInfo writes into them; the first load uses type 0, the
		// spinner's first entry.
		initViews();
		fillClientInfo();
		loadDetails(0);
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
		contentLayout = (RelativeLayout) findViewById(R.id.content_lay);

		listView = (PinnedSectionListView) findViewById(R.id.client_info_list);
		listView.setAdapter(null);
		// Inflated without a parent and added as a header before the adapter is set, so it scrolls
		// with the list ahead of every adapter row.
		headerView = getLayoutInflater().inflate(R.layout.client_info_header_first, null);
		headImage = (CircleImageView) headerView.findViewById(R.id.client_info_header);
		nicknameView = (TextView) headerView.findViewById(R.id.client_info_nickname);
		addressView = (TextView) headerView.findViewById(R.id.client_info_address);
		totalView = (TextView) headerView.findViewById(R.id.client_info_detail);
		telView = (TextView) headerView.findViewById(R.id.client_info_tel);
		LinearLayout linearLayout = (LinearLayout) headerView.findViewById(R.id.tel_layout);
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// From Android M, CALL_PHONE must be granted at runtime; if it is missing, it is
				// requested with code 123 and dialing continues in onRequestPermissionsResult.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int checkPermissionResult = ContextCompat.checkSelfPermission(ClientInfoDetailActivity.this,
							Manifest.permission.CALL_PHONE);
					if (checkPermissionResult != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat.requestPermissions(ClientInfoDetailActivity.this, new String[] { Manifest.permission.CALL_PHONE }, 123);
					} else {
						callPhone(telView.getText().toString());
					}

				} else {
					callPhone(telView.getText().toString());
				}
			}
		});
		listView.addHeaderView(headerView);
		items = new ArrayList<>();
		detailAdapter = new DetailAdapter();
		listView.setAdapter(detailAdapter);
	}

	/**
	 * 权限回调
	 *
	 * @param requestCode
	 *            请求码
	 * @param permissions
	 *            权限
	 * @param grantResults
	 *            请求结果
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		// Only code 123 is handled, and the number is read from telView again when the grant
		// arrives.
		if (requestCode == 123) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				callPhone(telView.getText().toString());
			} else {
				Toast.makeText(ClientInfoDetailActivity.this, "您禁用拨打电话权限", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 将客户信息填充到头布局
	private void fillClientInfo() {
		if (clientInfo != null) {
			ImageUtil.loadImage(this, clientInfo.getHeadPhoto(), headImage);
			nicknameView.setText("昵称: " + StringUtil.nullToEmpty(clientInfo.getNickName()));
			// nullToEmpty keeps a missing value from showing as "null"; a null total leaves only
			// the label and unit.
			totalView.setText("成交金额: " + StringUtil.nullToEmpty(clientInfo.getTotal()) + "元");
			addressView.setText("送货地址: " + StringUtil.nullToEmpty(clientInfo.getAddress()));
			// callPhone later reads the number back from this view and ignores empty text.
			telView.setText(clientInfo.getTel());
		}
	}

	private void callPhone(final String phone) {
		// With an empty number, no dialog is shown and the tap does nothing.
		if (!StringUtil.isEmpty(phone)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("拨号");
			builder.setMessage("您确定要拨打电话：" + phone);
			builder.setIcon(R.drawable.call);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				Intent intent;

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// ACTION_CALL places the call directly, which is why the confirm dialog comes
					// first and CALL_PHONE is needed.
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
					startActivity(intent);

				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			builder.create().show();
		}

	}

	/**
	 * Reuses the shared request, changing only its type between calls.
	 */
	private void loadDetails(int type) {
		request.setType(type);
		httpService.postJson(this, "/CustomerInfoDetail", request, "", new ResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String resultJson) {
				if (!loaded) {
					loadingLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					loaded = true;
				}

				details = new Gson().fromJson(resultJson,
						new TypeToken<List<CustomerInfoDetails>>() {
						}.getType());
				// Rebuilt from scratch on each response: the spinner row, then one TYPE_ITEM row
				// per record in response order, so three records give four rows.
				items.clear();
				ListItem spinnerItem = new ListItem(ListItem.TYPE_SPINNER);
				items.add(spinnerItem);
				for (int i = 0; i < details.size(); i++) {
					ListItem item = new ListItem(ListItem.TYPE_ITEM);
					item.info = details.get(i);
					items.add(item);
				}
				detailAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(String resultJson) {
				// On failure the content is revealed and the previous rows stay as they were.
				if (!loaded) {
					loadingLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	static class ListItem {
		/**
		 * These values also serve as view types, so they must stay within 0 to
		 * getViewTypeCount()-1.
		 */
		public static final int TYPE_SPINNER = 1;
		public static final int TYPE_ITEM = 0;
		public final int type; // ItemView类型，0：消费记录，1：头布局中的Spinner
		public CustomerInfoDetails info;

		public ListItem(int type) {
			this.type = type;
		}
	}

	/**
	 * Record rows fill the five record views; the spinner row uses only itemView and spinner.
	 */
	class ViewHolder {
		TextView nameView;
		TextView typeView;
		TextView priceView;
		TextView stateView;
		ImageView imageView;

		View itemView;// 列表项View引用

		Spinner spinner;
	}

	class DetailAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled view always has the same view type as this position, so its tag holds a
			// ViewHolder built for the matching layout.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				View view;
				if (items.get(position).type == ListItem.TYPE_ITEM) {
					view = getLayoutInflater().inflate(R.layout.consume_detail_item, null);
					viewHolder.nameView = (TextView) view.findViewById(R.id.goods_name);
					viewHolder.typeView = (TextView) view.findViewById(R.id.goods_type);
					viewHolder.priceView = (TextView) view.findViewById(R.id.goods_price);
					viewHolder.stateView = (TextView) view.findViewById(R.id.goods_state);
					viewHolder.imageView = (ImageView) view.findViewById(R.id.goods_img);
				} else {
					view = getLayoutInflater().inflate(R.layout.client_info_header_second, null);
				}
				viewHolder.itemView = view;
				view.setTag(viewHolder);
				convertView = view;
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The listener is set on every bind; selecting entry pos reloads with type pos, so the
			// second entry sends type 1.
			if (items.get(position).type != ListItem.TYPE_ITEM) { // 头布局中的Spinner对象
				viewHolder.spinner = (Spinner) viewHolder.itemView.findViewById(R.id.spinner);
				viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
						// 按所选类型重新加载消费记录
						loadDetails(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {}
				});
			} else {
				ImageUtil.loadImage(ClientInfoDetailActivity.this, items.get(position).info.getCoverPhoto(), viewHolder.imageView);
				viewHolder.nameView.setText(items.get(position).info.getGoodsName());
				viewHolder.typeView.setText("成交量: " + items.get(position).info.getCount());
				viewHolder.priceView.setText("售价: " + items.get(position).info.getPrice());
				// orderState is used as an index into order_states, so it must lie within that
				// array's bounds or an ArrayIndexOutOfBoundsException is thrown.
				String[] states = getResources().getStringArray(R.array.order_states);
				viewHolder.stateView.setText(states[items.get(position).info.getOrderState()]);
			}
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			return ((ListItem) getItem(position)).type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public boolean isItemPinned(int position) {
			// Only position 1 reports as pinned; every other row scrolls normally.
			return position == 1;
		}
	}

}

/*
 * Shows one goods item and lets the user create, edit or cancel a group-buy for it. onCreate reads
 * the goods, mode and flag extras. initViews then picks which buttons appear by mode, and loadData
 * fills the labels and, for flag "have", the existing group-buy fields. onClick either opens a
 * date-time picker that writes back into a date button, or checks the five inputs, copies them
 * into the shared goods object and posts it to /AddGroupBuying. showCancelDialog posts the same
 * object to /CancelGroupBuying. Results go back to GroupBuyActivity, either by restarting it or
 * through setResult and finish.
 */
package com.melbebex.propertycloud_mv.ui.groupbuy;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.GoodsBean;
import com.melbebex.propertycloud_mv.service.api.Dispatcher;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.DateTimePickerDialog;
import com.melbebex.propertycloud_mv.util.ImageUtil;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能: 团购详情页<br>
 */
public class GroupBuyDetailActivity extends BaseActivity implements View.OnClickListener {

	/** 标记：为 have 时填充已有的团购信息 */
	private String flag = "";

	private ImageView goodsImage;
	private TextView goodsNameView;
	private TextView goodsTypeView;
	private TextView priceView;
	private TextView totalSalesView;
	private EditText groupBuyPriceEdit;
	private EditText groupBuyTotalCountEdit;
	private EditText groupBuyRemainingEdit;
	private Button startDateButton;
	private Button endDateButton;
	private Button submitButton;
	private Button deleteButton;
	private Button addButton;
	private LinearLayout operateLayout;
	/**
	 * Taken from the "data" extra and changed in place by onClick before it is posted and, in edit
	 * mode, returned as the "update" result.
	 */
	private GoodsBean goods;
	/**
	 * Comes from the "type" extra and is -1 when that extra is absent. -1 selects the edit layout
	 * (submit/delete row, monthly sales shown); any other value selects the add layout.
	 */
	private int mode;
	private HttpService apiClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_buy_details);

		goods = (GoodsBean) getIntent().getSerializableExtra("data");
		mode = getIntent().getIntExtra("type", -1);
		flag = getIntent().getStringExtra("flag");
		apiClient = new HttpServiceImpl();
		initViews();
		loadData();
	}

	// 设置键盘输入的规则
	private NumberKeyListener numberKeyListener = new NumberKeyListener() {
		@Override
		protected char[] getAcceptedChars() {
			// Digits only, so the two count fields can never hold a sign or decimal point; the
			// price field gets no such listener.
			return new char[] { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
		}

		@Override
		public int getInputType() {
			return InputType.TYPE_CLASS_PHONE;
		}
	};

	/**
	 * 初始化所有view <br>
	 */
	private void initViews() {

		goodsImage = (ImageView) findViewById(R.id.goods_img);
		goodsNameView = (TextView) findViewById(R.id.goods_name);
		goodsTypeView = (TextView) findViewById(R.id.goods_type);
		priceView = (TextView) findViewById(R.id.price);
		totalSalesView = (TextView) findViewById(R.id.total_sales);
		groupBuyPriceEdit = (EditText) findViewById(R.id.groupbuy_price);
		groupBuyTotalCountEdit = (EditText) findViewById(R.id.groupbuy_total_count);
		groupBuyTotalCountEdit.setKeyListener(numberKeyListener);
		groupBuyRemainingEdit = (EditText) findViewById(R.id.groupbuy_remaining);
		groupBuyRemainingEdit.setKeyListener(numberKeyListener);
		startDateButton = (Button) findViewById(R.id.start_date);
		endDateButton = (Button) findViewById(R.id.end_date);
		submitButton = (Button) findViewById(R.id.submit_update);
		deleteButton = (Button) findViewById(R.id.delete_groupbuy);
		operateLayout = (LinearLayout) findViewById(R.id.opreate_lay);
		addButton = (Button) findViewById(R.id.add_groupbuy);
		// Exactly one submit path is visible per screen: add mode hides the submit/delete row, and
		// edit mode hides the add button.
		if (mode != -1) {
			operateLayout.setVisibility(View.GONE);
		} else {
			addButton.setVisibility(View.GONE);
		}
		addButton.setOnClickListener(this);
		startDateButton.setOnClickListener(this);
		endDateButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	/**
	 * 填充数据 <br>
	 */
	private void loadData() {
		if (goods != null) {
			ImageUtil.loadImage(GroupBuyDetailActivity.this, goods.getCoverPhoto(), goodsImage);
			goodsNameView.setText(StringUtil.nullToEmpty(goods.getGoodsName()));
			if (StringUtil.isEmpty(goods.getGoodsType())) {
				goodsTypeView.setText("类别: " + "暂无类别");
			} else {
				goodsTypeView.setText("类别: " + StringUtil.nullToEmpty(goods.getGoodsType()));
			}
			priceView.setText("售价: " + StringUtil.nullToEmpty(goods.getGoodsPrice()));
			// Monthly sales are filled only in edit mode, so in add mode the label keeps its
			// layout text.
			if (mode == -1) {
				totalSalesView.setText("月销量: " + StringUtil.nullToEmpty(goods.getGoodsInstruction()));
			}
			// Only "have" pre-fills the group-buy inputs; otherwise they start empty and must all
			// be typed or picked before submit.
			if (flag.equals("have")) {
				groupBuyPriceEdit.setText(StringUtil.nullToEmpty(goods.getGroupBuyingPrice()));
				// String.valueOf on an int never gives null, so a count of 0 shows as "0" rather
				// than an empty field.
				groupBuyTotalCountEdit.setText(StringUtil.nullToEmpty(String.valueOf(goods.getGroupBuyingCount())));
				groupBuyRemainingEdit.setText(StringUtil.nullToEmpty(String.valueOf(goods.getGroupBuyingRemainingCount())));
				// Server times are cut to the same yyyy-MM-dd HH:mm text that onClick later parses
				// back.
				startDateButton.setText(formatDateText(goods.getGroupBuyingStartTime()));
				endDateButton.setText(formatDateText(goods.getGroupBuyingEndTime()));
			}
		}
	}

	/**
	 * 单击事件实现 <br>
	 */
	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		Date date = null;
		SimpleDateFormat format;
		if (v == startDateButton) {// 开始时间按钮
			// Seeds the picker with the current button text. If parsing fails, date stays null and
			// the picker is given null.
			if (!StringUtil.isEmpty(startDateButton.getText().toString())) {
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					date = format.parse(startDateButton.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {
				@Override
				public void dispatch(Object... params) {
					// The first dispatched value becomes the button text, which the submit branch
					// later parses as yyyy-MM-dd HH:mm.
					startDateButton.setText(params[0].toString());
				}
			}, date);
		} else if (v == endDateButton) {// 结束时间按钮
			if (!StringUtil.isEmpty(endDateButton.getText().toString())) {
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					date = format.parse(endDateButton.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {
				@Override
				public void dispatch(Object... params) {
					endDateButton.setText(params[0].toString());
				}
			}, date);
		} else if (v == submitButton || v == addButton) {// 提交更新或添加按钮
			String groupBuyPrice = groupBuyPriceEdit.getText().toString();
			String groupBuyTotalCount = groupBuyTotalCountEdit.getText().toString();
			String groupBuyRemaining = groupBuyRemainingEdit.getText().toString();
			String startDate = startDateButton.getText().toString();
			String endDate = endDateButton.getText().toString();
			if (!StringUtil.isEmpty(groupBuyPrice) && !StringUtil.isEmpty(groupBuyTotalCount)
					&& !StringUtil.isEmpty(groupBuyRemaining) && !StringUtil.isEmpty(startDate) && !StringUtil.isEmpty(endDate)) {

				// Rejects, for example, total 10 with remaining 12; equal values such as 10 and 10
				// pass.
				if (Integer.valueOf(groupBuyTotalCount) < Integer.valueOf(groupBuyRemaining)) {
					ToastUtil.showToast(this, "剩余份数不能大于总量");
				} else {
					if (!isValidTimeRange(startDate, endDate)) {
						ToastUtil.showToast(this, "请选择有效的时间");
					} else {
						// goods is changed only after every check passes, so a rejected submit
						// leaves the object as it was.
						goods.setGroupBuyingPrice(groupBuyPrice);
						goods.setGroupBuyingCount(Integer.valueOf(groupBuyTotalCount));
						goods.setGroupBuyingRemainingCount(Integer.valueOf(groupBuyRemaining));
						goods.setGroupBuyingStartTime(startDate);
						goods.setGroupBuyingEndTime(endDate);
						goods.setIsGroupBuying(true);
						String title;
						// The title is only the progress text; both modes post to the same
						// /AddGroupBuying endpoint.
						if (mode != -1) {
							title = "正在请求...";
						} else {
							title = "正在修改...";
						}
						apiClient.postJson(this, "/AddGroupBuying", goods, title, new ResultListener() {

							@Override
							public void onSuccess(String data) {
								if (mode != -1) {
									ToastUtil.showToast(GroupBuyDetailActivity.this, "添加成功 !");
									Intent intent = new Intent(GroupBuyDetailActivity.this, GroupBuyActivity.class);
									// 回到已存在的团购列表页，并清除其上的页面
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
									// With SINGLE_TOP plus CLEAR_TOP, the existing list instance
									// receives this intent, with "add" true, instead of a new copy
									// being created.
									intent.putExtra("add", true);
									startActivity(intent);
								} else {
									ToastUtil.showToast(GroupBuyDetailActivity.this, "修改成功 !");
									Intent dataIntent = new Intent(GroupBuyDetailActivity.this, GroupBuyActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("update", goods);
									dataIntent.putExtras(bundle);
									// Edit mode hands the changed goods back under "update"; it
									// reaches the caller only if this screen was started for a
									// result.
									setResult(RESULT_OK, dataIntent);
									finish();
								}
							}

							@Override
							public void onError(String data) {

							}
						});
					}
				}
			} else {
				ToastUtil.showToast(this, "请将信息补充完整 !");
			}
		} else if (v == deleteButton) {// 取消团购按钮
			showCancelDialog();
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String formatDateText(String dateText) {
		try {
			if (!StringUtil.isEmpty(dateText)) {
				dateText = dateText.replace("T", " ");
				dateText = dateText.substring(0, 16);
				return dateText;
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return dateText;
		}
	}

	/**
	 * 判断开始时间和结束时间是否有效 <br>
	 */
	private boolean isValidTimeRange(String startTime, String endTime) {
		// Equal start and end pass because before is strict. A string that cannot be parsed ends
		// at the final return false, so submit shows the invalid-time toast.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			if (format.parse(endTime).before(format.parse(startTime))) {
				return false; // 如果结束时间早于开始时间
			}
			return true;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 显示取消询问框 <br>
	 */
	private void showCancelDialog() {
		AlertDialog.Builder mbuilder = new AlertDialog.Builder(GroupBuyDetailActivity.this);
		mbuilder.setTitle(Html.fromHtml(getResources().getString(R.string.dialog_tip)));
		// The goods name is concatenated directly, so a null name shows as "null" here.
		mbuilder.setMessage("确定要取消团购: " + goods.getGoodsName() + " ?");
		mbuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The dialog is dismissed first, then the whole goods object is posted. On success
				// the list gets "delete" = 1 through setResult and this screen closes.
				apiClient.postJson(GroupBuyDetailActivity.this, "/CancelGroupBuying", goods, "正在请求...", new ResultListener() {

					@Override
					public void onSuccess(String data) {
						ToastUtil.showToast(GroupBuyDetailActivity.this, "取消团购成功 !");
						Intent intent = new Intent(GroupBuyDetailActivity.this, GroupBuyActivity.class);
						intent.putExtra("delete", 1);
						setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onError(String data) {

					}
				});
			}
		});
		mbuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = mbuilder.create();
		dialog.show();
	}
}

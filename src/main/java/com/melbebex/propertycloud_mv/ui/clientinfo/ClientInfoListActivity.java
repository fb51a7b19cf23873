/*
 * Lists the logged-in user's clients, fetched page by page from /CustomerInfo. Pulling down
 * reloads from the first page and pulling up appends the next one. The shared request carries the
 * user id and the current page, and page and refreshing are set before each load and read back in
 * the response callbacks. Tapping a row opens ClientInfoDetailActivity with that client as the
 * "data" extra.
 */
package com.melbebex.propertycloud_mv.ui.clientinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.bean.ClientInfoBean;
import com.melbebex.propertycloud_mv.bean.CommonDataBean;
import com.melbebex.propertycloud_mv.util.BaseListAdapter;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.util.ViewHolder;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ClientInfoListActivity extends BaseActivity {

	private RelativeLayout loadingLayout;

	private PullToRefreshListView refreshList;

	private ListView listView;

	private HttpService httpService;

	private CommonDataBean request;

	private BaseListAdapter<ClientInfoBean> adapter;

	private List<ClientInfoBean> clients;

	/**
	 * Set by either pull gesture so the callback ends the refresh animation; the first load from
	 * onCreate leaves it false.
	 */
	private boolean refreshing = false;

	/**
	 * Zero-based page last requested; pull-up advances it before loading, and an empty or failed
	 * later page rolls it back.
	 */
	private int page = 0;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_pulltorefresh_listview);
		request = new CommonDataBean();
		request.setID(LoginManager.getInstance().getLoginInfo().getUserId());
		httpService = new HttpServiceImpl();
		initViews();
		loadClients();
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
		refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		listView = refreshList.getRefreshableView();
		clients = new ArrayList<ClientInfoBean>();
		adapter = new BaseListAdapter<ClientInfoBean>(ClientInfoListActivity.this, clients, R.layout.clientinfo_item) {
			@Override
			public void bindView(ViewHolder holder, ClientInfoBean obj) {
				holder.setText(R.id.client_info_nickname, "昵称: " + StringUtil.nullToEmpty(obj.getNickName()));
				// An empty total shows as 0 instead of a blank amount.
				if (!StringUtil.isEmpty(obj.getTotal())) {
					holder.setText(R.id.client_info_detail, "消费: " + StringUtil.nullToEmpty(obj.getTotal()) + " 元");
				} else {
					holder.setText(R.id.client_info_detail, "消费: 0 元");
				}
				holder.setImageUrl(R.id.client_info_header, obj.getHeadPhoto());
			}
		};
		listView.setAdapter(adapter);
		// BOTH enables both pull-down and pull-up.
		refreshList.setMode(PullToRefreshBase.Mode.BOTH);
		refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				page = 0;
				refreshing = true;
				loadClients();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				page++;
				refreshing = true;
				loadClients();
			}

		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ClientInfoListActivity.this, ClientInfoDetailActivity.class);
				Bundle bundle = new Bundle();
				// position runs one ahead of clients, so a tap at position 1 opens clients.get(0).
				bundle.putSerializable("data", clients.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	private void loadClients() {
		request.setPage(page);
		httpService.postJson(this, "/CustomerInfo", request, "", new ResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String resultJson) {
				loadingLayout.setVisibility(View.GONE);
				// Gson returns null for an empty or "null" body, which counts as an empty page.
				List<ClientInfoBean> l = new Gson().fromJson(resultJson, new TypeToken<List<ClientInfoBean>>() {}.getType());
				if (l != null && l.size() > 0) {
					// Page 0 replaces the whole list, and the adapter's items must point at the
					// new list too, or it would keep showing and appending to the old one.
					if (page == 0) {
						clients = l;
						adapter.items = clients;
					} else {
						// Later pages append, so 10 clients plus a page of 10 give 20.
						clients.addAll(l);
					}
					adapter.notifyDataSetChanged();
				} else {
					if (page == 0) {
						clients.clear();
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(ClientInfoListActivity.this, "暂无客户信息");
					} else {
						// An empty later page undoes the increment: if page 2 comes back empty,
						// page returns to 1 and the next pull-up asks for page 2 again.
						page--;
						ToastUtil.showToast(ClientInfoListActivity.this, "暂无更多客户信息");
					}
				}
				// Only pull gestures start a refresh animation that needs ending.
				if (refreshing) {
					refreshList.onRefreshComplete();
				}
			}

			@Override
			public void onError(String resultJson) {
				loadingLayout.setVisibility(View.GONE);
				// The same rollback applies on error, and page 0 is never decremented, so page
				// cannot go negative.
				if (page != 0) {
					page--;
				}

				if (refreshing) {
					refreshList.onRefreshComplete();
				}
			}
		});
	}
}

/*
 * Lists the user's orders in one state, chosen by the "type" extra, as an expandable list whose
 * groups are orders and whose children are goods lines. Data comes from "/IndentDetail" one page
 * at a time: pull-down reloads page 0 and replaces the list, and pull-up asks for the next page
 * and appends it. Operations raised by the adapter through the Dispatcher post to "/EditIndent" or
 * "/DeleteIndent" and drop the order on success. They also set RESULT_OK so that IndentActivity
 * reloads its counts. Tapping a goods line opens GoodsDetailActivity.
 */
package com.melbebex.propertycloud_mv.ui.indentmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.service.api.Dispatcher;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.bean.IndentListData;
import com.melbebex.propertycloud_mv.bean.IndentListRequestBean;
import com.melbebex.propertycloud_mv.bean.IndentOperate;
import com.melbebex.propertycloud_mv.bean.IndentOpreateRequest;
import com.melbebex.propertycloud_mv.util.LogUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class IndentListActivity extends BaseActivity {
	private ExpandableListView expandableListView;
	private PullToRefreshExpandableListView listView;
	private IndentListAdapter adapter;
	/**
	 * Becomes true on the first pull and stays true. Loads end with onRefreshComplete only once it
	 * is set, so the initial load skips it.
	 */
	private boolean refreshing = false;
	private List<IndentListData> orderList;
	private HttpService requestService;
	/**
	 * Zero-based page last requested. It moves back by one when a later page comes back empty or
	 * fails, so the next pull-up asks for the same page again.
	 */
	private int page = 0;
	/**
	 * -1 when the extra is missing; then no title is set and -1 is sent as the request type.
	 */
	private int type = -1;
	private RelativeLayout loadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wait_delivery);
		type = getIntent().getIntExtra("type", -1);
		requestService = new HttpServiceImpl();
		setTitleByType();
		initViews();
		loadOrders();
	}

	private void setTitleByType() {
		switch (type) {
		case 1:
			getSupportActionBar().setTitle("待付款");
			break;
		case 2:
			getSupportActionBar().setTitle("待配送");
			break;
		case 3:
			getSupportActionBar().setTitle("配送中");
			break;
		case 4:
			getSupportActionBar().setTitle("退货申请");
			break;
		case 5:
			getSupportActionBar().setTitle("已退款");
			break;
		case 6:
			getSupportActionBar().setTitle("已完成");
			break;
		case 7:
			getSupportActionBar().setTitle("已取消");
			break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
		listView = (PullToRefreshExpandableListView) findViewById(R.id.delivery_listview);
		expandableListView = listView.getRefreshableView();
		orderList = new ArrayList<IndentListData>();
		adapter = new IndentListAdapter(this, type, orderList, new Dispatcher() {
			@Override
			public void dispatch(Object... params) {
				// params[0] carries the operation name, the group position in orderList and, for
				// updates, the target state.
				final IndentOperate operate = (IndentOperate) params[0];
				final IndentListData order = orderList.get(operate.getPosition());
				Intent intent = new Intent(IndentListActivity.this,IndentActivity.class);
				// RESULT_OK is set as soon as any operation is dispatched, before the server
				// replies, so returning to IndentActivity reloads the counts whatever the outcome.
				setResult(RESULT_OK,intent);
				// "return" (同意退货) and "refused" (拒绝退货) are updates to state 5 and 6.
				if(operate.getOperate().equals("update") || operate.getOperate().equals("return") || operate.getOperate().equals("refused")) {
					IndentOpreateRequest request = new IndentOpreateRequest();
					request.setID(Integer.valueOf(orderList.get(operate.getPosition()).getID()));
					request.setUserId(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getUserId()));
					// For "update", the new state is operate.getType(); for example, an update
					// with type 3 sends order state 3.
					request.setOrderState(operate.getOperate().equals("return") ? 5 : operate.getOperate().equals("refused") ? 6 : operate.getType());
					request.setOrderPeopleID(orderList.get(operate.getPosition()).getOrderPeopleID());
					requestService.postJson(IndentListActivity.this, "/EditIndent", request, "正在请求...", new ResultListener() {
						@Override
						public void onSuccess(String data) {
							// Removes the order taken at dispatch time, not its position, which a
							// reload in the meantime may have given to another order.
							orderList.remove(order);
							adapter.notifyDataSetChanged();
						}

						// On failure the order stays in the list unchanged.
						@Override
						public void onError(String message) {

						}
					});
				} else if(operate.getOperate().equals("delete")) {
					// Delete sends the same order, user and order-people IDs as an edit, but no
					// order state.
					IndentOpreateRequest request = new IndentOpreateRequest();
					request.setID(Integer.valueOf(orderList.get(operate.getPosition()).getID()));
					request.setUserId(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getUserId()));
					request.setOrderPeopleID(orderList.get(operate.getPosition()).getOrderPeopleID());
					requestService.postJson(IndentListActivity.this, "/DeleteIndent", request, "正在请求...", new ResultListener() {
						@Override
						public void onSuccess(String data) {
							orderList.remove(order);
							adapter.notifyDataSetChanged();
						}

						@Override
						public void onError(String message) {

						}
					});
				}
			}
		});
		expandableListView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				page = 0;
				refreshing = true;
				loadOrders();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				page += 1;
				refreshing = true;
				loadOrders();
			}
		});
		expandableListView.setGroupIndicator(null);
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView list, View view, int groupPosition, int childPosition, long arg4) {
				// Children of adapter type 1 open nothing. Other children pass the order and
				// childPosition, which GoodsDetailActivity uses as the index into the order's
				// detail list.
				if(adapter.getChildType(groupPosition, childPosition) != 1){
					Intent intent = new Intent(IndentListActivity.this,GoodsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", orderList.get(groupPosition));
					bundle.putInt("position", childPosition);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				return true;
			}
		});
	}

	/**
	 * Posts the user ID, page and type. Both success and error hide the initial loading panel.
	 */
	private void loadOrders() {
		IndentListRequestBean bean = new IndentListRequestBean();
		bean.setID(LoginManager.getInstance().getLoginInfo().getUserId());
		bean.setPage(page);
		bean.setType(type);
		requestService.postJson(this, "/IndentDetail", bean, "", new ResultListener() {
			@Override
			public void onSuccess(String data) {
				loadingLayout.setVisibility(View.GONE);
				LogUtil.debug("订单数据"+data);
				List<IndentListData> temp = new Gson().fromJson(data, new TypeToken<List<IndentListData>>(){}.getType());
				if(temp != null && temp.size() > 0) {
					// Page 0 replaces the list object, so adapter.orders must point at it again.
					// The Dispatcher and child clicks read the orderList field and follow the new
					// list too.
					if(page == 0) {
						orderList = temp;
						adapter.orders = orderList;
					} else {
						orderList.addAll(temp);
						adapter.orders = orderList;
					}
					adapter.notifyDataSetChanged();
				} else {
					// An empty first page clears the shown orders. An empty later page undoes the
					// increment: for example, if page 2 is empty, page goes back to 1 and the next
					// pull-up retries page 2.
					if(page == 0) {
						orderList.clear();
						adapter.notifyDataSetChanged();
						ToastUtil.showToast(IndentListActivity.this, "暂无商品信息");
					} else {
						page--;
						ToastUtil.showToast(IndentListActivity.this, "暂无更多商品信息");
					}
				}
				// Every group is expanded after each load, since group clicks are consumed and
				// could not open them.
				for(int i = 0, count = adapter.getGroupCount(); i < count; i++ ){
					expandableListView.expandGroup(i); 
				}
				if(refreshing) {
					listView.onRefreshComplete();
				}
			}

			@Override
			public void onError(String message) {
				loadingLayout.setVisibility(View.GONE);
				// A failed later page steps back like an empty one; page 0 stays at 0.
				if(page != 0) page--;
				if(refreshing) {
					listView.onRefreshComplete();
				}
			}
		});
	}

}

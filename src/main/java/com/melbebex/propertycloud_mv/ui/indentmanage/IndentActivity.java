/*
 * Shows per-state order counts for the logged-in user and opens the order list for each state.
 * onCreate builds the HTTP service, binds the views with the content hidden behind a loading
 * panel, and posts the user ID to "/Indent"; the reply fills in the counts. Each state tile starts
 * IndentListActivity for a result with a type from 1 to 7. A RESULT_OK return, which the list sets
 * when an order operation is dispatched, runs loadCounts again so the figures follow the change.
 */
package com.melbebex.propertycloud_mv.ui.indentmanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.bean.CommonDataBean;
import com.melbebex.propertycloud_mv.bean.IndentBean;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

import java.util.List;

public class IndentActivity extends BaseActivity {
	private HttpService service;
	private TextView waitPaymentView,waitDeliveryView,deliveringView,returnApplyView,returnedView,dayFinishedView,totalFinishView,dayCancelledView,totalCancelledView;
	private LinearLayout waitPaymentLayout,waitDeliveryLayout,deliveringLayout,returnApplyLayout,returnedLayout,finishedLayout,cancelledLayout,contentLayout;
	private RelativeLayout loadingLayout;
	/**
	 * Request code used for every list launch. onActivityResult reaches it through
	 * IndentActivity.this because its parameter of the same name hides this field.
	 */
	private final int requestCode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_indent);
		service = new HttpServiceImpl();
		initViews();
		loadCounts();
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
		contentLayout = (LinearLayout) findViewById(R.id.content_lay);
		waitPaymentView = (TextView) findViewById(R.id.wait_payment_tv);
		waitDeliveryView = (TextView) findViewById(R.id.wait_delivery_tv);
		deliveringView = (TextView) findViewById(R.id.deliverying_tv);
		returnApplyView = (TextView) findViewById(R.id.return_apply_tv);
		returnedView = (TextView) findViewById(R.id.returned_tv);
		dayFinishedView = (TextView) findViewById(R.id.day_finished_tv);
		totalFinishView = (TextView) findViewById(R.id.total_finish_tv);
		dayCancelledView = (TextView) findViewById(R.id.day_cancled_tv);
		totalCancelledView = (TextView) findViewById(R.id.total_cancled_tv);
		// Content stays hidden until the first reply, success or error, swaps the two panels.
		contentLayout.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		waitPaymentLayout = (LinearLayout) findViewById(R.id.wait_payment);
		waitPaymentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this,IndentListActivity.class);
				// The type extra is the order state the list shows and edits. The tiles use 1 to 7
				// in the same order as the cases in loadCounts.
				intent.putExtra("type",1);
				startActivityForResult(intent,requestCode);
			}
		});
		waitDeliveryLayout = (LinearLayout) findViewById(R.id.wait_delivery);
		waitDeliveryLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this,IndentListActivity.class);
				intent.putExtra("type",2);
				startActivityForResult(intent,requestCode);
			}
		});
		deliveringLayout = (LinearLayout) findViewById(R.id.deliverying);
		deliveringLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this,IndentListActivity.class);
				intent.putExtra("type",3);
				startActivityForResult(intent,requestCode);
			}
		});
		returnApplyLayout = (LinearLayout) findViewById(R.id.return_apply);
		returnApplyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this,IndentListActivity.class);
				intent.putExtra("type",4);
				startActivityForResult(intent,requestCode);
			}
		});
		returnedLayout = (LinearLayout) findViewById(R.id.returned);
		returnedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this,IndentListActivity.class);
				intent.putExtra("type",5);
				startActivityForResult(intent,requestCode);
			}
		});
		finishedLayout = (LinearLayout) findViewById(R.id.finished);
		finishedLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this,IndentListActivity.class);
				intent.putExtra("type",6);
				startActivityForResult(intent,requestCode);
			}
		});
		cancelledLayout = (LinearLayout) findViewById(R.id.cancled);
		cancelledLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IndentActivity.this,IndentListActivity.class);
				intent.putExtra("type",7);
				startActivityForResult(intent,requestCode);
			}
		});
	}

	/**
	 * Posts the user ID from LoginManager with an empty progress message. The reply is a list of
	 * entries, each carrying an order state and its figures.
	 */
	public void loadCounts() {
		CommonDataBean bean = new CommonDataBean();
		bean.setID(LoginManager.getInstance().getLoginInfo().getUserId());
		service.postJson(this, "/Indent", bean, "", new ResultListener() {
			@Override
			public void onSuccess(String data) {
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				Gson gson = new Gson();
				// The reply must be a JSON array; a null result, for example from a "null" body,
				// leaves the counts as they are.
				List<IndentBean> indentBeans = gson.fromJson(data, new TypeToken<List<IndentBean>>(){}.getType());
				for(int i=0;indentBeans != null && i<indentBeans.size();i++){
					IndentBean indentBean = indentBeans.get(i);
					// orderState is a numeric string. States outside 1 to 7 match no case and are
					// skipped, and states missing from the reply keep their earlier text.
					int state = Integer.valueOf(indentBean.getOrderState());
					switch (state){
						case 1:
							// Each single-figure state passes the entry's count as the format
							// argument.
							waitPaymentView.setText(String.format(getString(R.string.wait_payment_count),indentBean.getCount()));
							break;
						case 2:
							waitDeliveryView.setText(String.format(getString(R.string.wait_delivery_count),indentBean.getCount()));
							break;
						case 3:
							deliveringView.setText(String.format(getString(R.string.deliverying_count),indentBean.getCount()));
							break;
						case 4:
							returnApplyView.setText(String.format(getString(R.string.return_apply_count),indentBean.getCount()));
							break;
						case 5:
							returnedView.setText(String.format(getString(R.string.returned_count),indentBean.getCount()));
							break;
						case 6:
							// Finished and cancelled show two figures: today's from getTodaySales
							// and the total from getCount. For example, state "6" with todaySales
							// 3 and count 12 puts 3 in the day view and 12 in the total view.
							dayFinishedView.setText(String.format(getString(R.string.today_finish_count),indentBean.getTodaySales()));
							totalFinishView.setText(String.format(getString(R.string.finish_count),indentBean.getCount()));
							break;
						case 7:
							dayCancelledView.setText(String.format(getString(R.string.today_cancle_count),indentBean.getTodaySales()));
							totalCancelledView.setText(String.format(getString(R.string.cancle_count),indentBean.getCount()));
							break;
					}
				}
			}

			@Override
			public void onError(String message) {
				// The failure has been shown by the request; the counts stay as they are.
				loadingLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a list launched above that returns RESULT_OK triggers a reload. A plain back press
		// returns RESULT_CANCELED by default and leaves the counts as they are.
		if(requestCode == IndentActivity.this.requestCode && resultCode == RESULT_OK) {
			loadCounts();
		}
	}

}

/*
 * Shows one goods line of an order, which IndentListActivity passes in as the serialized order
 * under "data" and the child index under "position", along with order-level fields such as
 * nickname, time, address, state and phone. onCreate reads both extras, binds the views and fills
 * them. Tapping the phone row goes through a CALL_PHONE check, then a confirmation dialog, then a
 * direct call to the number shown.
 */
package com.melbebex.propertycloud_mv.ui.indentmanage;

import android.Manifest;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.IndentListData;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

public class GoodsDetailActivity extends BaseActivity {

	private IndentListData indentData;
	/**
	 * -1 is the getIntExtra default when "position" is absent; showData then leaves every view
	 * empty.
	 */
	private int position;
	private TextView goodsNameView,clientNicknameView,timeView,addressView,noteView,priceView,countView,telView;
	private TextView stateView;
    private LinearLayout telLayout;
	/**
	 * Labels for order states 1 to 7, indexed by state minus one, in the same order as the list
	 * titles in IndentListActivity.
	 */
	private String[] stateNames = new String[]{"待付款", "待配送", "配送中","退货申请","已退款","已完成", "已取消"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		indentData = (IndentListData) getIntent().getSerializableExtra("data");
		position = getIntent().getIntExtra("position", -1);
		initViews();
		showData();
	}

	private void initViews() {
		goodsNameView = (TextView) findViewById(R.id.goods_name);
		clientNicknameView = (TextView) findViewById(R.id.client_nickname);
		timeView = (TextView) findViewById(R.id.time);
		addressView = (TextView) findViewById(R.id.address);
		noteView = (TextView) findViewById(R.id.note);
		priceView = (TextView) findViewById(R.id.price);
		countView = (TextView) findViewById(R.id.count);
		stateView = (TextView) findViewById(R.id.state);
		telLayout = (LinearLayout) findViewById(R.id.tel_lay);
		telView = (TextView) findViewById(R.id.tel);
		telLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					requestCallPermission(1234);
			}
		});
	}

	public void requestCallPermission(int requestCode){
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
			// On API 23 and above without CALL_PHONE, this tap only raises the system permission
			// request and shows no dialog; below 23 the permission comes with install, so the
			// dialog opens at once.
			if(ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED ){
				ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CALL_PHONE},requestCode);
			}else{
				makeCall();
			}
		}else{
			makeCall();
		}
	}

	private void makeCall() {
		// The number is read back from telView, so it is whatever showData put there; with no data
		// it is empty and showCallDialog returns.
		showCallDialog(telView.getText().toString());
	}

	private void showData() {
		if(indentData != null && position != -1) {
			// position indexes the order's detail list. Name, note, price and count come from that
			// entry; the other fields come from the order itself.
			IndentListData.OrderDetail orderDetail = indentData.getOrderDetail().get(position);
			goodsNameView.setText(StringUtil.nullToEmpty(orderDetail.getGoodsName()));
			clientNicknameView.setText(StringUtil.nullToEmpty(indentData.getNickName()));
			timeView.setText(StringUtil.nullToEmpty(indentData.getTime()));
			addressView.setText(StringUtil.nullToEmpty(indentData.getAddress()));
			noteView.setText(StringUtil.nullToEmpty(orderDetail.getNote()));
			priceView.setText(StringUtil.nullToEmpty(orderDetail.getPrice()));
			countView.setText(StringUtil.nullToEmpty(orderDetail.getCount()));
			// getState() is parsed as a decimal string: for example "6" gives index 5, "已完成".
			stateView.setText(stateNames[Integer.valueOf(indentData.getState()) - 1]);
			telView.setText(StringUtil.nullToEmpty(indentData.getTel()));
		}
	}

	private void showCallDialog(final String phone) {
		if(StringUtil.isEmpty(phone)) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(GoodsDetailActivity.this);
		builder.setTitle("您确定要拨打电话："+phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials with no further user step and needs CALL_PHONE, which is why
				// requestCallPermission runs first.
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.create().show();
	}
}

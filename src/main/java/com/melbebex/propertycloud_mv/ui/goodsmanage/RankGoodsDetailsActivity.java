/*
 * Shows one ranked goods record for editing, then saves the changes or deletes the record through
 * the server. onCreate reads the goods ID, and loadGoodsDetail posts to /GoodsDetail; fillViews
 * then copies the first returned GoodsRankBean into the form and the four photo slots. The
 * photoPaths array holds the slot states and is shared by the image clicks, the camera, gallery
 * and crop chain of activity results, and submit. selectedImageIndex carries the tapped slot
 * across those callbacks. Submit checks the form and posts any new local images, together with the
 * goods JSON, to /EditGoods; on code 200 it returns RESULT_OK with an "operate" extra, and delete
 * posts to /DeleteGoods after a confirm dialog.
 */
package com.melbebex.propertycloud_mv.ui.goodsmanage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.Dispatcher;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.bean.CommonBean;
import com.melbebex.propertycloud_mv.bean.GoodsBean;
import com.melbebex.propertycloud_mv.bean.GoodsCategoryBean;
import com.melbebex.propertycloud_mv.bean.GoodsRankBean;
import com.melbebex.propertycloud_mv.bean.RankGoodsDetailsBean;
import com.melbebex.propertycloud_mv.util.BitmapUtil;
import com.melbebex.propertycloud_mv.util.ImageCompressUtil;
import com.melbebex.propertycloud_mv.util.DateTimePickerDialog;
import com.melbebex.propertycloud_mv.util.ImageUtil;
import com.melbebex.propertycloud_mv.util.JsonUtil;
import com.melbebex.propertycloud_mv.util.LogUtil;
import com.melbebex.propertycloud_mv.util.ProgressDialogHelper;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.ui.MyApplication;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排行商品详情
 */
public class RankGoodsDetailsActivity extends BaseActivity implements View.OnClickListener{
	private EditText goodsNameEdit;
	private EditText priceEdit;
	private EditText promotionPriceEdit;
	private EditText promotionInstructionsEdit;
	private EditText groupBuyPriceEdit;
	private EditText groupBuyCountEdit;
	private EditText goodsInstructionEdit;
	private EditText promotionCountEdit;
	
	/**
	 * Several buttons also hold values. The category, unit and four date buttons keep the chosen
	 * value as their text, which submit reads back. The two toggle buttons keep the on/off state
	 * as their label: "促销" and "团购" mean on, "不促销" and "不团购" mean off.
	 */
	private Button categoryButton;
	private Button promotionToggleButton;
	private Button promotionStartButton;
	private Button promotionEndButton;
	private Button groupBuyToggleButton;
	private Button groupBuyStartButton;
	private Button groupBuyEndButton;
	private Button goodsUnitButton;
	private Button submitButton;
	private Button deleteButton;
	private LinearLayout promotionLayout;
	private LinearLayout groupBuyLayout;
	
	private ImageView goodsImage1,goodsImage2,goodsImage3,goodsImage4;
	/**
	 * Path of the latest camera photo file, set in onActivityResult before that file is
	 * compressed.
	 */
	private String currentImagePath = "";
	/**
	 * These request codes are used both for permission requests and for activity results, so
	 * onRequestPermissionsResult and onActivityResult can tell camera from gallery. REQUEST_CROP
	 * marks the cropper's result.
	 */
	private final int REQUEST_CAMERA = 1;
	private final int REQUEST_GALLERY = 2;
	private final int REQUEST_CROP = 3;
	/**
	 * Set on each image click before the source dialog opens, and read again when the crop result
	 * arrives, so the cropped bitmap goes to the slot that was tapped.
	 */
	private int selectedImageIndex = 0; // 0-3对应四个图片按钮
	/**
	 * One entry per image slot. Null or empty means no image. "server:" followed by a URL means
	 * the server's photo is still shown unchanged. Any other value is the local path of a newly
	 * cropped image that submit uploads.
	 */
	private String[] photoPaths;
	
	/**
	 * Unit labels offered by showUnitDialog; their order gives the index that dialog preselects.
	 */
	private String[] unitOptions;
	
	/**
	 * The record returned by /GoodsDetail. It stays null until that call returns a non-empty list,
	 * and submit compares the slots against its photo list.
	 */
	private GoodsRankBean goodsRank;
	/**
	 * Both values come from the launching intent and default to -1 when absent. goodsId selects
	 * the record to load, and position is only sent back in the delete result.
	 */
	private int goodsId = -1;
	private int position = 0;
	
	private HttpService apiClient;
	
	/**
	 * Covers the form until the detail response has been filled in; it stays visible when the
	 * response list is empty.
	 */
	private RelativeLayout loadingLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_rank_details);
		goodsId = getIntent().getIntExtra("ID", -1);
		position = getIntent().getIntExtra("position", -1);
		unitOptions = new String[]{"个", "件", "盒", "斤", "公斤", "克", "袋", "箱", "包", "项", "份", "瓶", "次", "只", "套", "台", "条", "两", "打", "组", "杯", "片", "块"};
		// Four slots, one for each of goods_img1 to goods_img4; all start null, which means empty.
		photoPaths = new String[4];
		apiClient = new HttpServiceImpl();
		initViews();
		// Called after initViews because its callback fills the views bound there.
		loadGoodsDetail();
		
	}

	/**
	 * Binds every widget and makes this activity the click listener for all buttons and image
	 * slots, so onClick can route each click by comparing the view against these fields.
	 */
	private void initViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_lay);
		
		goodsNameEdit = (EditText) findViewById(R.id.goods_name);
		categoryButton = (Button) findViewById(R.id.select_goods_category);
		priceEdit = (EditText) findViewById(R.id.goods_price);
		
		promotionLayout = (LinearLayout) findViewById(R.id.promotion_layout);
		promotionToggleButton = (Button) findViewById(R.id.promotion_btn);
		promotionPriceEdit = (EditText) findViewById(R.id.promotion_price);
		promotionStartButton = (Button) findViewById(R.id.start_date_promotion);
		promotionEndButton = (Button) findViewById(R.id.end_date_promotion);
		promotionCountEdit = (EditText) findViewById(R.id.promotion_count);
		promotionInstructionsEdit = (EditText) findViewById(R.id.promotion_instructions);
		
		groupBuyLayout = (LinearLayout) findViewById(R.id.groupbuy_layout);
		groupBuyToggleButton = (Button) findViewById(R.id.groupbuy_btn);
		groupBuyPriceEdit = (EditText) findViewById(R.id.groupbuy_price);
		groupBuyCountEdit = (EditText) findViewById(R.id.groupbuy_count);
		groupBuyStartButton = (Button) findViewById(R.id.start_date_groupbuy);
		groupBuyEndButton = (Button) findViewById(R.id.end_date_groupbuy);
		
		goodsUnitButton = (Button) findViewById(R.id.goods_unit);
		goodsInstructionEdit = (EditText) findViewById(R.id.goods_instructions);
		
		goodsImage1 = (ImageView) findViewById(R.id.goods_img1);
		goodsImage1.setOnClickListener(this);
		goodsImage2 = (ImageView) findViewById(R.id.goods_img2);
		goodsImage2.setOnClickListener(this);
		goodsImage3 = (ImageView) findViewById(R.id.goods_img3);
		goodsImage3.setOnClickListener(this);
		goodsImage4 = (ImageView) findViewById(R.id.goods_img4);
		goodsImage4.setOnClickListener(this);
		
		submitButton = (Button) findViewById(R.id.submit_update);
		deleteButton = (Button) findViewById(R.id.delete_goods);
		
		categoryButton.setOnClickListener(this);
		promotionToggleButton.setOnClickListener(this);
		promotionStartButton.setOnClickListener(this);
		promotionEndButton.setOnClickListener(this);
		groupBuyToggleButton.setOnClickListener(this);
		groupBuyStartButton.setOnClickListener(this);
		groupBuyEndButton.setOnClickListener(this);
		goodsUnitButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void onClick(View v) {
		// Each branch compares the clicked view by identity with a field bound in initViews, so
		// exactly one branch handles a known view.
		if (v == categoryButton) {
			showCategoryDialog(categoryButton.getText().toString());
		} else if (v == promotionToggleButton) {
			// The label is the state. Clicking while it reads "促销" turns promotion off and hides
			// its fields; any other label turns it back on. Submit checks the same label to decide
			// whether to validate and send the promotion fields.
			if (promotionToggleButton.getText().toString().equals("促销")) {
				promotionToggleButton.setText("不促销");
				promotionLayout.setVisibility(View.GONE);
			} else {
				promotionToggleButton.setText("促销");
				promotionLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == promotionStartButton) {
			// The picker opens at the button's current time when its text parses as "yyyy-MM-dd
			// HH:mm". Empty or unparsable text leaves dateTime null. The picked value's toString
			// becomes the new button text.
			Date dateTime = null;
			if (!StringUtil.isEmpty(promotionStartButton.getText().toString())) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					dateTime = sdf.parse(promotionStartButton.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			DateTimePickerDialog.showDateTimeDialog(RankGoodsDetailsActivity.this, new Dispatcher() {
				@Override
				public void dispatch(Object... objects) {
					promotionStartButton.setText(objects[0].toString());
				}
			}, dateTime);
		} else if (v == promotionEndButton) {
			// Same pattern as the promotion start button, applied to the promotion end time.
			Date dateTime = null;
			if (!StringUtil.isEmpty(promotionEndButton.getText().toString())) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					dateTime = sdf.parse(promotionEndButton.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			DateTimePickerDialog.showDateTimeDialog(RankGoodsDetailsActivity.this, new Dispatcher() {
				@Override
				public void dispatch(Object... objects) {
					promotionEndButton.setText(objects[0].toString());
				}
			}, dateTime);
		} else if (v == groupBuyToggleButton) {
			// Works like the promotion toggle, with "团购" meaning group buying is on.
			if (groupBuyToggleButton.getText().toString().equals("团购")) {
				groupBuyToggleButton.setText("不团购");
				groupBuyLayout.setVisibility(View.GONE);
			} else {
				groupBuyToggleButton.setText("团购");
				groupBuyLayout.setVisibility(View.VISIBLE);
			}
		} else if (v == groupBuyStartButton) {
			// Same pattern as the promotion start button, applied to the group-buy start time.
			Date dateTime = null;
			if (!StringUtil.isEmpty(groupBuyStartButton.getText().toString())) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					dateTime = sdf.parse(groupBuyStartButton.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			DateTimePickerDialog.showDateTimeDialog(RankGoodsDetailsActivity.this, new Dispatcher() {
				@Override
				public void dispatch(Object... objects) {
					groupBuyStartButton.setText(objects[0].toString());
				}
			}, dateTime);
		} else if (v == groupBuyEndButton) {
			// Same pattern as the promotion start button, applied to the group-buy end time.
			Date dateTime = null;
			if (!StringUtil.isEmpty(groupBuyEndButton.getText().toString())) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				try {
					dateTime = sdf.parse(groupBuyEndButton.getText().toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			DateTimePickerDialog.showDateTimeDialog(RankGoodsDetailsActivity.this, new Dispatcher() {
				@Override
				public void dispatch(Object... objects) {
					groupBuyEndButton.setText(objects[0].toString());
				}
			}, dateTime);
		} else if (v == goodsUnitButton) {
			showUnitDialog(goodsUnitButton.getText().toString());
		} else if (v == goodsImage1) {
			// The slot index is stored before the dialog opens because the crop result arrives
			// later through onActivityResult, which reads this index to pick the slot.
			selectedImageIndex = 0;
			showImageSourceDialog();
		} else if (v == goodsImage2) {
			selectedImageIndex = 1;
			showImageSourceDialog();
		} else if (v == goodsImage3) {
			selectedImageIndex = 2;
			showImageSourceDialog();
		} else if (v == goodsImage4) {
			selectedImageIndex = 3;
			showImageSourceDialog();
		} else if (v == submitButton) {
			// Every value is read as text. The dates are button labels, so they already have the
			// "yyyy-MM-dd HH:mm" form that isValidDateRange parses.
			String goodsName = goodsNameEdit.getText().toString();
			String goodsCategory = categoryButton.getText().toString();
			String goodsPrice = priceEdit.getText().toString();
			String goodsUnit = goodsUnitButton.getText().toString();
			String promotionPrice = promotionPriceEdit.getText().toString();
			String promotionStart = promotionStartButton.getText().toString();
			String promotionEnd = promotionEndButton.getText().toString();
			String promotionCount = promotionCountEdit.getText().toString();
			String promotionIns = promotionInstructionsEdit.getText().toString();
			String groupBuyPrice = groupBuyPriceEdit.getText().toString();
			String groupBuyStart = groupBuyStartButton.getText().toString();
			String groupBuyEnd = groupBuyEndButton.getText().toString();
			String groupBuyCount = groupBuyCountEdit.getText().toString();
			String goodsIns = goodsInstructionEdit.getText().toString();
			
			// Base fields are checked first. The promotion and group-buy fields are checked only
			// while their toggle label says on, so a hidden section may stay blank.
			if (StringUtil.isEmpty(goodsName) 
					|| StringUtil.isEmpty(goodsCategory) 
					|| StringUtil.isEmpty(goodsPrice) 
					|| StringUtil.isEmpty(goodsUnit)) {
				// Each missing-field case shows the same toast and returns before any field of the
				// record is changed.
				ToastUtil.showToast(RankGoodsDetailsActivity.this, "请将信息补充完整");
				return;
			}
			
			// 若促销已启用触发验证
			if (promotionToggleButton.getText().toString().equals("促销")) {
				if (StringUtil.isEmpty(promotionPrice) 
						|| StringUtil.isEmpty(promotionStart) 
						|| StringUtil.isEmpty(promotionEnd)
						|| StringUtil.isEmpty(promotionCount)) {
					ToastUtil.showToast(RankGoodsDetailsActivity.this, "请将信息补充完整");
					return;
				}
			} 
			
			// 若团购已启用触发验证
			if (groupBuyToggleButton.getText().toString().equals("团购")) { 
				if (StringUtil.isEmpty(groupBuyPrice) 
						|| StringUtil.isEmpty(groupBuyStart) 
						|| StringUtil.isEmpty(groupBuyEnd)
						|| StringUtil.isEmpty(groupBuyCount)) {
					ToastUtil.showToast(RankGoodsDetailsActivity.this, "请将信息补充完整");
					return;
				}
			}
			
			// The edited values are set on the GoodsBean obtained from goodsRank. Any field not
			// set here keeps the value it was loaded with.
			GoodsBean goods = goodsRank.getGoods();
			goods.setID(goodsRank.getGoods().getID());
			goods.setGoodsName(goodsName);
			goods.setGoodsType(goodsCategory);
			goods.setGoodsPrice(goodsPrice);
			goods.setGoodsUnit(goodsUnit);
			goods.setGoodsInstruction(goodsIns);
			// The cover photo is cleared when slot 0 no longer shows the server's first photo
			// (emptied or replaced), and kept otherwise. It is left untouched when the server had
			// no photos.
			if (goodsRank.getGoodsPhotos().size() > 0 && photoPaths.length > 0) {
				if (photoPaths[0] == null || !goodsRank.getGoodsPhotos().get(0).getUrl().equals(photoPaths[0].replace("server:", ""))) {
					goods.setCoverPhoto("");
				} else {
					goods.setCoverPhoto(goodsRank.getGoods().getCoverPhoto());
				}
			}	
			// The owning store is the logged-in user's ID, parsed from its string form.
			goods.setBelongsStore(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getUserId()));
			
			// Date order is checked only here, after the required-field checks. A start after the
			// end, or a time that does not parse, stops the submit with a toast.
			if (promotionToggleButton.getText().toString().equals("促销")) {
				if (!isValidDateRange(promotionStart, promotionEnd)) {
					ToastUtil.showToast(RankGoodsDetailsActivity.this, "请选择有效的促销时间");
					return;
				}
				goods.setIsSalesPromotion(true);
				goods.setSalesPromotionPrice(promotionPrice);
				goods.setSalesPromotionStartTime(promotionStart);
				goods.setSalesPromotionEndTime(promotionEnd);
				// The total and the remaining count both take the entered number, so saving
				// restarts the remaining stock at the full count. For example, entering 20 sends a
				// count of 20 and a remaining count of 20.
				goods.setSalesPromotionCount(Integer.valueOf(promotionCount));
				goods.setSalesPromotionRemainingCount(Integer.valueOf(promotionCount));
				goods.setSalesPromotionReason(StringUtil.nullToEmpty(promotionIns));
			} else {
				// Turning the section off only clears the flag; the price and times already on the
				// bean are not touched here.
				goods.setIsSalesPromotion(false);
			}
			
			if (groupBuyToggleButton.getText().toString().equals("团购")) {
				if (!isValidDateRange(groupBuyStart, groupBuyEnd)) {
					ToastUtil.showToast(RankGoodsDetailsActivity.this, "请选择有效团购的时间");
					return;
				}
				goods.setIsGroupBuying(true);
				goods.setGroupBuyingPrice(groupBuyPrice);
				goods.setGroupBuyingStartTime(groupBuyStart);
				goods.setGroupBuyingEndTime(groupBuyEnd);
				// As with promotion, the entered group-buy count sets both the total and the
				// remaining count.
				goods.setGroupBuyingCount(Integer.valueOf(groupBuyCount));
				goods.setGroupBuyingRemainingCount(Integer.valueOf(groupBuyCount));
			} else {
				goods.setIsGroupBuying(false);
			}
			
			goods.setGoodsUnit(goodsUnit);
			goods.setGoodsInstruction(StringUtil.nullToEmpty(goodsIns));
			
			// Only slots holding a local path are uploaded, as parts named after the slot index;
			// for example, a new image in the third slot is sent as "img2". Slots still showing a
			// server photo, empty slots and paths whose file no longer exists are skipped.
			RequestParams params = new RequestParams();
			for (int i = 0; i < 4; i++) {
				if (!StringUtil.isEmpty(photoPaths[i]) && !photoPaths[i].startsWith("server:")) {
					File file = new File(photoPaths[i]);
					if (file.exists()) {
						params.addBodyParameter("img" + i, file);
					}
				}
			}
			
			// 要删除的图片
			List<GoodsRankBean.GoodsPhotos> list = new ArrayList<GoodsRankBean.GoodsPhotos>();
			// Server photo j is listed when slot j was cleared or no longer holds that photo's
			// URL. For example, replacing slot 1 with a new crop lists server photo 1 here and
			// uploads the new file as img1.
			for(int j = 0; j < goodsRank.getGoodsPhotos().size(); j++) {
				if (photoPaths[j] == null || !photoPaths[j].replace("server:", "").equals(goodsRank.getGoodsPhotos().get(j).getUrl())) {
					list.add(goodsRank.getGoodsPhotos().get(j));
				}
			}
			
			// The photo list inside goodsRank is swapped for the one collected above only while the
			// JSON below is built, so it carries only those photos. Afterwards goodsRank holds the
			// photos the server sent again, which a submit repeated after a failure compares with.
			List<GoodsRankBean.GoodsPhotos> loadedPhotos = goodsRank.getGoodsPhotos();
			goodsRank.setGoodsPhotos(list);
			
			params.addBodyParameter("Goods", JsonUtil.toJson(goodsRank));
			goodsRank.setGoodsPhotos(loadedPhotos);
			// postForm sends the multipart params. The progress dialog opens in onStart, and each
			// outcome handled below dismisses it.
			apiClient.postForm("/EditGoods", params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					ProgressDialogHelper.show(RankGoodsDetailsActivity.this, "正在修改...");
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// Code "200" dismisses the progress dialog and finishes. An empty body, another
					// code, or malformed JSON is logged, dismisses it with a failure toast, and the
					// activity stays open.
					if(!StringUtil.isEmpty(responseInfo.result)) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result.toString());
							// getString throws JSONException when "Code" is absent, which sends
							// control to the catch below.
							String code = jo.getString("Code");
							if(code.equals("200")){
								ProgressDialogHelper.dismiss();
								ToastUtil.showToast(RankGoodsDetailsActivity.this, "修改成功");
								// The result carries operate=update so the caller can refresh; no
								// list position is sent for an update.
								Intent intent = new Intent(RankGoodsDetailsActivity.this, GoodsManageActivity.class);
								intent.putExtra("operate", "update");
								setResult(RESULT_OK, intent);
								finish();
							} else {
								LogUtil.error(code);
								ProgressDialogHelper.dismiss();
								ToastUtil.showToast(RankGoodsDetailsActivity.this, "修改失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ProgressDialogHelper.dismiss();
							ToastUtil.showToast(RankGoodsDetailsActivity.this, "修改失败");
						}
					} else {
						LogUtil.error("ServerError");
						ProgressDialogHelper.dismiss();
						ToastUtil.showToast(RankGoodsDetailsActivity.this, "修改失败");
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// A transport failure keeps the activity open with the form intact, so the
					// user can submit again.
					ProgressDialogHelper.dismiss();
					ToastUtil.showToast(RankGoodsDetailsActivity.this, getString(R.string.network_error));
				}
			});
		} else if (v == deleteButton) {
			// Deletion needs confirmation. The request carries only the goods ID and the owning
			// store, both taken from the loaded record rather than from the login.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(Html.fromHtml(getResources().getString(R.string.dialog_tip)));
			builder.setMessage("确定要删除: " + goodsRank.getGoods().getGoodsName() + " ?");
			builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					GoodsBean goods = new GoodsBean();
					goods.setID(goodsRank.getGoods().getID());
					goods.setBelongsStore(goodsRank.getGoods().getBelongsStore());
					apiClient.postJson(RankGoodsDetailsActivity.this, "/DeleteGoods", goods, "正在请求...", new ResultListener() {
						@Override
						public void onSuccess(String json) {
							// The result carries operate=delete and the list position received
							// from the launching intent, so the caller can find the affected row.
							ToastUtil.showToast(RankGoodsDetailsActivity.this, "删除成功");
							Intent intent = new Intent(RankGoodsDetailsActivity.this, GoodsManageActivity.class);
							intent.putExtra("operate", "delete");
							intent.putExtra("position", position);
							setResult(RESULT_OK, intent);
							finish();
						}
						@Override
						public void onError(String msg) {
							
						}
					});
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}
	
	/**
	 * 商品单位选择对话框
	 */
	private void showUnitDialog(String tag){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择商品单位");
		// Preselects the unit that matches the button's current text; an empty or unknown unit
		// preselects the first entry. For "箱" the loop stops at index 7.
		int index = 0;
		if(!StringUtil.isEmpty(tag)){
			for (int i = 0; i < unitOptions.length; i++) {
				if(unitOptions[i].equals(tag)){
					index = i;
					break;
				}
			}
		}
		// Tapping an item writes it straight to the button and closes the dialog; there is no
		// confirm step.
		builder.setSingleChoiceItems(unitOptions, index, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				goodsUnitButton.setText(unitOptions[which]);
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 显示选择图片源对话框
	private void showImageSourceDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片");
		// The delete entry is offered only when the slot holds a path, so for an empty slot the
		// only possible choices are 0 and 1.
		String[] options = !TextUtils.isEmpty(photoPaths[selectedImageIndex]) ? new String[]{"拍摄", "从手机相册选择", "删除"} : new String[]{"拍摄", "从手机相册选择"};
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// 拍摄
					requestCameraPermission(REQUEST_CAMERA);
				} else if (which == 1){
					// 从手机相册选择
					requestGalleryPermission(REQUEST_GALLERY);
				} else {
					// 删除
					photoPaths[selectedImageIndex] = null;
					// Clearing the slot to null makes submit list the matching server photo for
					// deletion, and for slot 0 also clear the cover photo. The view goes back to
					// the add placeholder.
					switch (selectedImageIndex) {
					case 0:
						goodsImage1.setImageResource(R.drawable.add_goods);
						break;
					case 1:
						goodsImage2.setImageResource(R.drawable.add_goods);
						break;
					case 2:
						goodsImage3.setImageResource(R.drawable.add_goods);
						break;
					case 3:
						goodsImage4.setImageResource(R.drawable.add_goods);
						break;
					}
				}
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	/**
	 * 唤起相机前检查权限
	 */
	public void requestCameraPermission(int requestCode) {
		//Android 6.0申请权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// On Android 6.0 and later, the camera permission and both storage permissions must be
			// granted before the camera opens. If any is missing, all three are requested under
			// the given code, and the camera then opens from onRequestPermissionsResult. Older
			// versions open it directly.
			int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
			int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

			if (cameraPermission != PackageManager.PERMISSION_GRANTED
					|| writePermission != PackageManager.PERMISSION_GRANTED
					|| readPermission != PackageManager.PERMISSION_GRANTED) {
				// 没有权限。 去申请权限，会弹出对话框
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
			}else {
				openCamera();
			}
		} else {
			openCamera();
		}
	}
	
	/**
	 * 相册前检查权限
	 */
	public void requestGalleryPermission(int requestCode) {
		//Android 6.0申请权限
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only read access is checked, but read and write are both requested. The grant
			// results come back to onRequestPermissionsResult under REQUEST_GALLERY.
			int readCallPhone = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

			if (readCallPhone != PackageManager.PERMISSION_GRANTED) {
				// 没有权限。 去申请权限，会弹出对话框
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
			}else {
				openGallery();
			}
		} else {
			openGallery();
		}
	}
	
	private void openGallery() {
		currentImagePath = MyApplication.mvCacheDir + "/" + System.currentTimeMillis() + ".jpg";
		// ACTION_PICK over external images returns the chosen image's content URI, which
		// onActivityResult passes straight to the cropper.
		Intent getAlbum = new Intent(Intent.ACTION_PICK);
		getAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(getAlbum, REQUEST_GALLERY);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Any code other than REQUEST_CAMERA is handled as the gallery request. For the camera,
		// the first two results follow the order requested in requestCameraPermission: camera,
		// then write storage.
		if (requestCode == REQUEST_CAMERA) {
			if ((grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
				openCamera();
			} else {
                Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				openGallery();
			} else {
				Toast.makeText(this, "您禁用本地存储读写", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 打开相机
	 */
	private void openCamera() {
		// No output URI is given, so the camera returns only a small bitmap in the "data" extra,
		// which onActivityResult reads.
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		startActivityForResult(getImageByCamera, REQUEST_CAMERA);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, which leaves the slot unchanged.
		if(resultCode == RESULT_OK){
			if (requestCode == REQUEST_CAMERA) {
				
				// The camera bitmap is saved to a file, registered with the media scanner and
				// compressed, and the compressed file's URI goes to the cropper. The slot itself
				// is set later, from the crop result.
				Bitmap bitmap = data.getParcelableExtra("data");
				File file = BitmapUtil.saveBitmapToFile(bitmap);
				BitmapUtil.scanFile(RankGoodsDetailsActivity.this, file);
				currentImagePath = file.getAbsolutePath();
				if (!StringUtil.isEmpty(currentImagePath)) {
					//开始压缩
					String afterCompress = ImageCompressUtil.compressImage(currentImagePath);
					Uri inputUri = Uri.fromFile(new File(afterCompress));
					// 图片裁切
					startCrop(inputUri);
				}
			} else if(requestCode == REQUEST_GALLERY){
				
				Uri inputUri = data.getData();
				startCrop(inputUri);
			} else if (requestCode == REQUEST_CROP) { 
				
				// The crop result goes to the slot chosen when the image was tapped.
				handleCropResult(selectedImageIndex, data);
			}
		}
	}
	
	/**
	 * 处理裁剪结果
	 */
	private void handleCropResult(int index, Intent data) {
		// Reads the bitmap that the cropper returns in the "data" extra, as requested by
		// return-data in startCrop. It saves the bitmap to the cache and stores that path in the
		// slot, which marks the slot for upload on submit. A missing bundle or bitmap leaves the
		// slot as it was.
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			Bitmap bitmap = bundle.getParcelable("data");
			if (bitmap != null) {
				String filePath = BitmapUtil.saveBitmapToCache(this, bitmap);
				photoPaths[index] = filePath;
				// 显示裁剪后的图片
				if(index == 0){
					goodsImage1.setImageBitmap(bitmap);
				}else if(index == 1){
					goodsImage2.setImageBitmap(bitmap);
				}else if(index == 2){
					goodsImage3.setImageBitmap(bitmap);
				}else if(index == 3){
					goodsImage4.setImageBitmap(bitmap);
				}
			}
		}
	}
	
	/**
	 * 图片裁切
	 */
	private void startCrop(Uri inputUri) {
		// Requests a square crop scaled to 300 by 300 pixels and returned inline as a bitmap,
		// which is the form handleCropResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(inputUri, "image/*");
		intent.putExtra("crop", "true");// 设置允许裁剪
		intent.putExtra("aspectX", 1);// X方向上的比例
		intent.putExtra("aspectY", 1);// Y方向上的比例
		intent.putExtra("outputX", 300);// 裁剪区的宽
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);// 是否将数据返回
		intent.putExtra("noFaceDetection", true);// 取消人脸识别功能
		startActivityForResult(intent, REQUEST_CROP);
	}
	
	/**
	 * 显示类别选择对话框
	 */
	private void showCategoryDialog(final String currentCategory){
		// Categories for the logged-in store are fetched from /GoodsType every time the button is
		// tapped, so the list reflects the server at that moment.
		CommonBean commonBean = new CommonBean();
		commonBean.setID(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getUserId()));
		apiClient.postJson(RankGoodsDetailsActivity.this, "/GoodsType", commonBean, "正在请求", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				Gson gson = new Gson();
				List<GoodsCategoryBean> list = gson.fromJson(json,new TypeToken<List<GoodsCategoryBean>>() {}.getType());
				if (list.size() > 0) {
					// Preselects the entry whose name equals the current category and falls back
					// to index 0 when none matches. If names repeat, the last match wins, because
					// the loop does not stop early.
					int currentIndex = 0;
					final String[] categoryNames = new String[list.size()];
					for (int i = 0; i < categoryNames.length; i++) {
						if(!StringUtil.isEmpty(currentCategory)){
							if (currentCategory.equals(list.get(i).getTypeName())) {
								currentIndex = i;
							}
						}
						categoryNames[i] = list.get(i).getTypeName();
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(RankGoodsDetailsActivity.this);
					builder.setTitle("选择商品类别");
					builder.setSingleChoiceItems(categoryNames, currentIndex, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							categoryButton.setText(categoryNames[which]);
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					// An empty list shows a toast and leaves the category unchanged.
					ToastUtil.showToast(RankGoodsDetailsActivity.this, "暂无类别，请添加");
				}
			}
			@Override
			public void onError(String msg) {
			}
		});
	}
	
	private void loadGoodsDetail() {
		// Asks /GoodsDetail for this goods ID within the logged-in store. The response is a JSON
		// array, and only its first element is used.
		RankGoodsDetailsBean goodsDetailsBean = new RankGoodsDetailsBean();
		goodsDetailsBean.setID(goodsId);
		goodsDetailsBean.setBelongsStore(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getUserId()));
		apiClient.postJson(this, "/GoodsDetail", goodsDetailsBean, "", new ResultListener() {
			@Override
			public void onSuccess(String json) {
				Gson gson = new Gson();
				List<GoodsRankBean> list = gson.fromJson(json, new TypeToken<List<GoodsRankBean>>() {}.getType());
				// An empty array leaves goodsRank null and the loading cover in place.
				if (list.size() > 0) {
					goodsRank = list.get(0);
					loadingLayout.setVisibility(View.GONE);
					fillViews();
				}
			}
			@Override
			public void onError(String msg) {
			
			}
		});
	}
	
	/**
	 * 填充各个控件 
	 */
	private void fillViews(){
		// A null record shows a "not found" toast and leaves the form blank.
		if (goodsRank != null) {
			goodsNameEdit.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getGoodsName()));
			categoryButton.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getGoodsType()));
			priceEdit.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getGoodsPrice()));
			// The promotion and group-buy sections are filled and shown only when the loaded flags
			// are set. Otherwise their labels and visibility are set to off and their fields stay
			// blank.
			if (goodsRank.getGoods().isIsSalesPromotion()) {
				promotionToggleButton.setText("促销");
				promotionLayout.setVisibility(View.VISIBLE);
				promotionPriceEdit.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getSalesPromotionPrice()));
				// Server times go through formatTime so the buttons hold the same "yyyy-MM-dd
				// HH:mm" text that the picker preselect and isValidDateRange parse.
				promotionStartButton.setText(formatTime(goodsRank.getGoods().getSalesPromotionStartTime()));
				promotionEndButton.setText(formatTime(goodsRank.getGoods().getSalesPromotionEndTime()));
				promotionCountEdit.setText(StringUtil.nullToEmpty(String.valueOf(goodsRank.getGoods().getSalesPromotionCount())));
				promotionInstructionsEdit.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getSalesPromotionReason()));
			} else {
				promotionToggleButton.setText("不促销");
				promotionLayout.setVisibility(View.GONE);
			}
			
			if (goodsRank.getGoods().isIsGroupBuying()) {
				groupBuyToggleButton.setText("团购");
				groupBuyLayout.setVisibility(View.VISIBLE);
				groupBuyPriceEdit.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getGroupBuyingPrice()));
				groupBuyCountEdit.setText(StringUtil.nullToEmpty(String.valueOf(goodsRank.getGoods().getGroupBuyingCount())));
				groupBuyStartButton.setText(formatTime(goodsRank.getGoods().getGroupBuyingStartTime()));
				groupBuyEndButton.setText(formatTime(goodsRank.getGoods().getGroupBuyingEndTime()));
			} else {
				groupBuyToggleButton.setText("不团购");
				groupBuyLayout.setVisibility(View.GONE);
			}
			goodsUnitButton.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getGoodsUnit()));
			goodsInstructionEdit.setText(StringUtil.nullToEmpty(goodsRank.getGoods().getGoodsInstruction()));
			// Server photo i fills slot i with the "server:" prefix, which lets submit tell
			// untouched slots from replaced ones. Its view is found by the name goods_img(i+1),
			// the same view as the matching goodsImage field.
			for (int i = 0; i < goodsRank.getGoodsPhotos().size(); i++) {
				photoPaths[i] = "server:" + goodsRank.getGoodsPhotos().get(i).getUrl();
				ImageView imageView = (ImageView) findViewById(getResources().getIdentifier("goods_img" + (i + 1), "id", getPackageName()));
				if (imageView != null) {
					ImageUtil.loadImage(RankGoodsDetailsActivity.this, goodsRank.getGoodsPhotos().get(i).getUrl(), imageView);
				}
			}
		} else {
			ToastUtil.showToast(RankGoodsDetailsActivity.this, "该商品不存在");
		}
	}
	
	/**
	 * 格式化时间
	 */
	@SuppressLint("SimpleDateFormat")
	private String formatTime(String time){
		// Converts a time with a "T" separator into the picker's form by replacing the T with a
		// space and cutting the result to 16 characters. For example, a 19-character value with
		// seconds loses its last three characters, ":ss". Null or empty input gives an empty
		// string.
		String formatTime = "";
		if (!StringUtil.isEmpty(time)) {
			formatTime = time.replace("T", " ");	
			int i = formatTime.length();
			if (i > 16) {
				formatTime = formatTime.substring(0, 16);
			}
		}
		return formatTime;
	}

	private boolean isValidDateRange(String startDate, String endDate) {
		// Both values must parse as "yyyy-MM-dd HH:mm". A start equal to the end passes, because
		// only an end strictly before the start fails. A parse failure leaves flag false.
		boolean flag = false;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date start = simpleDateFormat.parse(startDate);
			Date end = simpleDateFormat.parse(endDate);
			if (end.before(start)) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return flag;
	}
}

/*
 * Collects a new goods item on a form, with optional promotion and group-buy sections, and posts
 * it as a multipart form with up to four cropped images. The launch extra "addFlag" decides which
 * section is forced on or hidden. Every click comes to onClick, which branches on which view was
 * tapped. An image slot goes through a permission check, then the camera or gallery, then a crop,
 * then onActivityResult, with selectedImageIndex carrying the slot across those asynchronous
 * steps. Submission validates the fields, fills a GoodsBean, attaches the files in imagePaths, and
 * finishes the screen with a result only when the server answers Code "200".
 */
package com.melbebex.propertycloud_mv.ui.shopmanage;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.CommonBean;
import com.melbebex.propertycloud_mv.bean.GoodsBean;
import com.melbebex.propertycloud_mv.bean.GoodsCategoryBean;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.Dispatcher;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.util.DateTimePickerDialog;
import com.melbebex.propertycloud_mv.util.ProgressDialogHelper;
import com.melbebex.propertycloud_mv.util.BitmapUtil;
import com.melbebex.propertycloud_mv.util.JsonUtil;
import com.melbebex.propertycloud_mv.util.LogUtil;
import com.melbebex.propertycloud_mv.util.ImageCompressUtil;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.goodsmanage.GoodsManageActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增商品
 */
public class AddGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The button's text is both the shown category and the value submitted as the goods type;
     * loadGoodsTypes fills it from the chosen dialog item.
     */
    private Button categoryButton;//商品分类
    private EditText promotionPriceEdit, instructionsEdit;

    private EditText goodsNameEdit;
    private EditText priceEdit;
    private Button unitButton;
    /**
     * The label of this button is the promotion on/off state: text "促销" means the section is
     * visible and included on submit, any other text means it is skipped. The group-buy toggle
     * works the same way with "团购".
     */
    private Button promotionToggleButton;
    private Button groupBuyToggleButton;
    private EditText promotionInstructionsEdit;

    /**
     * The date buttons hold either a placeholder prompt or a "yyyy-MM-dd HH:mm" string from the
     * picker; submit compares against the exact prompt text and parses the rest with that pattern.
     */
    private Button promotionStartButton;
    private Button promotionEndButton;
    private EditText promotionCountEdit;
    private EditText groupBuyPriceEdit;
    private EditText groupBuyCountEdit;
    private Button groupBuyStartButton;
    private Button groupBuyEndButton;
    private ImageView goodsImage1;
    private ImageView goodsImage2;
    private ImageView goodsImage3;
    private ImageView goodsImage4;
    private LinearLayout promotionLayout;
    private LinearLayout groupBuyLayout;

    private Button submitButton;
    /**
     * Absolute path of the last camera shot saved to a file, used only as the source for
     * compression before cropping.
     */
    private String photoPath = "";
    /**
     * The same codes serve startActivityForResult and the runtime permission requests, so
     * onActivityResult and onRequestPermissionsResult both branch on them.
     */
    private final int requestCamera = 1;
    private final int requestGallery = 2;
    private final int requestCrop = 3;
    private HttpService apiRequester;
    /**
     * Labels offered by showUnitDialog; the chosen label is written to unitButton and submitted as
     * is.
     */
    private String[] unitOptions;
    /**
     * Four slots indexed 0 to 3, matching goodsImage1 to goodsImage4; a null or empty entry means
     * the slot is empty. On submit each filled slot i becomes a form part named "img" plus i.
     */
    private String[] imagePaths;

    /**
     * Set in onClick before the image dialog opens and read again when the crop result arrives, so
     * it must still name the tapped slot after the camera, gallery and crop screens return.
     */
    private int selectedImageIndex = 0;
    private LinearLayout promotionAllLayout;
    private LinearLayout groupBuyAllLayout;

    /**
     * Read from the launching intent; setupByAddFlag and the success handler branch on the values
     * "promotion", "groupbuy" and "goodsManage".
     */
    private String addFlag = "";



    /**
     * The order matters: the layout must be set before initViews looks up views, and initViews
     * must run before setupByAddFlag changes their text and visibility.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_goods);

        unitOptions = new String[]{"个", "件", "盒", "斤", "公斤", "克", "袋", "箱", "包", "项",
                "份", "瓶", "次", "只", "套", "台", "条", "两", "打", "组", "杯", "片", "块",};
        // Every slot starts null, so each image dialog first offers only camera and gallery.
        imagePaths = new String[4];

        apiRequester = new HttpServiceImpl();

        initViews();

        setupByAddFlag();
    }

    /**
     * Looks up every form view and registers this activity as the click listener, so all taps
     * reach the single onClick.
     */
    private void initViews() {
        goodsNameEdit = (EditText) findViewById(R.id.goods_name);
        categoryButton = (Button) findViewById(R.id.select_goods_category);
        priceEdit = (EditText) findViewById(R.id.goods_price);

        //促销相关
        promotionLayout = (LinearLayout) findViewById(R.id.promotion_layout);
        promotionToggleButton = (Button) findViewById(R.id.promotion_btn);
        promotionPriceEdit = (EditText) findViewById(R.id.promotion_price);
        promotionStartButton = (Button) findViewById(R.id.start_date_promotion);
        promotionEndButton = (Button) findViewById(R.id.end_date_promotion);
        promotionCountEdit = (EditText) findViewById(R.id.promotion_count);
        promotionInstructionsEdit = (EditText) findViewById(R.id.promotion_instructions);

        //团购相关
        groupBuyLayout = (LinearLayout) findViewById(R.id.groupbuy_layout);
        groupBuyToggleButton = (Button) findViewById(R.id.groupbuy_btn);
        groupBuyPriceEdit = (EditText) findViewById(R.id.groupbuy_price);
        groupBuyCountEdit = (EditText) findViewById(R.id.groupbuy_count);
        groupBuyStartButton = (Button) findViewById(R.id.start_date_groupbuy);
        groupBuyEndButton = (Button) findViewById(R.id.end_date_groupbuy);

        unitButton = (Button) findViewById(R.id.goods_unit);
        instructionsEdit = (EditText) findViewById(R.id.goods_instructions);

        goodsImage1 = (ImageView) findViewById(R.id.goods_img1);
        goodsImage1.setOnClickListener(this);
        goodsImage2 = (ImageView) findViewById(R.id.goods_img2);
        goodsImage2.setOnClickListener(this);
        goodsImage3 = (ImageView) findViewById(R.id.goods_img3);
        goodsImage3.setOnClickListener(this);
        goodsImage4 = (ImageView) findViewById(R.id.goods_img4);
        goodsImage4.setOnClickListener(this);

        submitButton = (Button) findViewById(R.id.submit_goods_info);

        promotionAllLayout = (LinearLayout) findViewById(R.id.promotion_all_lay);
        groupBuyAllLayout = (LinearLayout) findViewById(R.id.groupbuy_all_layout);

        categoryButton.setOnClickListener(this);
        promotionToggleButton.setOnClickListener(this);
        promotionStartButton.setOnClickListener(this);
        promotionEndButton.setOnClickListener(this);
        groupBuyToggleButton.setOnClickListener(this);
        groupBuyStartButton.setOnClickListener(this);
        groupBuyEndButton.setOnClickListener(this);
        unitButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * For "promotion" it hides the group-buy block and labels its toggle off, so submit skips
     * group-buy, and disables the promotion toggle so its current label cannot be switched.
     * "groupbuy" does the reverse. Any other value, or none, leaves both toggles free.
     */
    private void setupByAddFlag() {
        addFlag = getIntent().getStringExtra("addFlag");
        if (!StringUtil.isEmpty(addFlag)) {
            if (addFlag.equals("promotion")) {
                //添加促销
                getTitleBar().setTitle("添加促销");

                groupBuyAllLayout.setVisibility(View.GONE);
                // Changing only the label is enough to drop group-buy from validation and from the
                // bean, because submit checks the text and not the visibility.
                groupBuyToggleButton.setText("不团购");

                //强制促销
                promotionToggleButton.setEnabled(false);

                submitButton.setText("提交促销信息");
            }

            if (addFlag.equals("groupbuy")) {
                //添加团购
                getTitleBar().setTitle("添加团购");

                promotionAllLayout.setVisibility(View.GONE);
                promotionToggleButton.setText("不促销");


                //强制团购
                groupBuyToggleButton.setEnabled(false);

                submitButton.setText("提交团购信息");
            }
        }
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Branches by comparing the clicked view with each stored field; views with no branch do
        // nothing.
        if (v == categoryButton) {
            loadGoodsTypes(categoryButton
                    .getText().toString());
        } else if (v == promotionToggleButton) {
            // Flips the label and the section visibility together, so the text seen on submit
            // always matches what the user sees.
            if (promotionToggleButton
                    .getText().toString()
                    .equals("促销")) {
                promotionToggleButton
                        .setText("不促销");
                promotionLayout.setVisibility(View.GONE);
            } else {
                promotionToggleButton
                        .setText("促销");
                promotionLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == promotionStartButton) {

            // Pre-selects the picker with the button's current date. A placeholder prompt fails to
            // parse, the exception is only printed, and the picker receives a null date.
            Date date = null;
            if (!StringUtil.isEmpty(promotionStartButton.getText().toString())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date = sdf.parse(promotionStartButton.getText().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // The picker returns its choice through Dispatcher; views[0] as a string becomes the
            // button text that isTimeOrdered later parses with the same pattern.
            DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {
                @Override
                public void dispatch(Object... views) {
                    promotionStartButton.setText(views[0].toString());
                }
            }, date);

        } else if (v == promotionEndButton) { //促销结束日期

            // Same pre-selection and picker flow as the promotion start date, for the promotion
            // end button.
            Date date = null;
            if (!StringUtil.isEmpty(promotionEndButton.getText().toString())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date = sdf.parse(promotionEndButton.getText().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {
                @Override
                public void dispatch(Object... views) {
                    promotionEndButton.setText(views[0].toString());
                }
            }, date);

        } else if (v == groupBuyToggleButton) {
            if (groupBuyToggleButton.getText().toString()
                    .equals("团购")) {
                groupBuyToggleButton
                        .setText("不团购");
                groupBuyLayout
                        .setVisibility(View.GONE);
            } else {
                groupBuyToggleButton
                        .setText("团购");
                groupBuyLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == groupBuyStartButton) { //团购的开始日期

            // Same pre-selection and picker flow as the promotion dates, for the group-buy start
            // button.
            Date date = null;
            if (!StringUtil.isEmpty(groupBuyStartButton.getText().toString())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date = sdf.parse(groupBuyStartButton.getText().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {
                @Override
                public void dispatch(Object... views) {
                    groupBuyStartButton.setText(views[0].toString());

                }
            }, date);
        } else if (v == groupBuyEndButton) {
            // Same flow again, for the group-buy end button.
            Date date = null;
            if (!StringUtil.isEmpty(groupBuyEndButton.getText().toString())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    date = sdf.parse(groupBuyEndButton.getText().toString());

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {
                @Override
                public void dispatch(Object... views) {
                    groupBuyEndButton.setText(views[0].toString());
                }
            }, date);
        } else if (v == unitButton) {
            // Passes the current label so the dialog can pre-check it.
            showUnitDialog(unitButton.getText().toString());
        } else if (v == goodsImage1) {
            // The index is stored before the dialog opens because every later step in the image
            // chain reads it.
            selectedImageIndex = 0;
            showImageDialog();
        } else if (v == goodsImage2) {
            selectedImageIndex = 1;
            showImageDialog();
        } else if (v == goodsImage3) {
            selectedImageIndex = 2;
            showImageDialog();
        } else if (v == goodsImage4) {
            selectedImageIndex = 3;
            showImageDialog();
        } else if (v == submitButton) { //提交
            // Every value is read as a string; the counts are parsed only after validation passes.
            String goodsName = goodsNameEdit.getText().toString();
            String goodsType = categoryButton.getText().toString();
            String goodsPrice = priceEdit.getText().toString();
            String goodsUnit = unitButton.getText().toString();

            String salesPromotionPrice = promotionPriceEdit.getText().toString();
            String salesPromotionStartTime = promotionStartButton.getText().toString();
            String salesPromotionEndTime = promotionEndButton.getText().toString();
            String salesPromotionCount = promotionCountEdit.getText().toString();
            String salesPromotionReason = promotionInstructionsEdit.getText().toString();

            String groupBuyPrice = groupBuyPriceEdit.getText().toString();
            String groupBuyStartTime = groupBuyStartButton.getText().toString();
            String groupBuyEndTime = groupBuyEndButton.getText().toString();
            String groupBuyCount = groupBuyCountEdit.getText().toString();

            String goodsIntruction = instructionsEdit.getText().toString();

            // Name, category, price and unit are required in every mode; a single empty one stops
            // submission with a toast.
            if (StringUtil.isEmpty(goodsName) || StringUtil.isEmpty(goodsType) || StringUtil.isEmpty(goodsPrice) || StringUtil.isEmpty(goodsUnit)) {
                ToastUtil.showToast(this, "请将信息补充完整");
                return;
            } else {
                //切换了促销，就一定要填入优惠数量
                if (promotionToggleButton.getText().toString().equals("促销")) {
                    // An unset date is detected by exact match with its placeholder prompt; for
                    // example, an end button still reading "请设置促销结束时间" blocks submission even when
                    // every other promotion field is filled.
                    if (StringUtil.isEmpty(salesPromotionPrice) || salesPromotionStartTime.equals("请设置促销开始时间") ||
                            salesPromotionEndTime.equals("请设置促销结束时间") || StringUtil.isEmpty(salesPromotionCount)) {
                        ToastUtil.showToast(this, "请将信息补充完整");
                        return;
                    } else if (!isTimeOrdered(salesPromotionStartTime, salesPromotionEndTime)) {
                        ToastUtil.showToast(this, "请设置正确的促销时间");
                        return;
                    }
                }

                //切换了团购，就一定要填入团购数量
                if (groupBuyToggleButton.getText().toString().equals("团购")) {
                    if (StringUtil.isEmpty(groupBuyPrice) || groupBuyStartTime.equals("请设置团购开始时间") ||
                            groupBuyEndTime.equals("请设置团购结束时间") || StringUtil.isEmpty(groupBuyCount)) {
                        ToastUtil.showToast(this, "请将信息补充完整");
                        return;
                    } else if (!isTimeOrdered(groupBuyStartTime, groupBuyEndTime)) {
                        ToastUtil.showToast(this, "请设置正确的团购时间");
                        return;
                    }
                }

                // Only sections whose toggle label is on get their fields set; an off section
                // sends just the false flag.
                GoodsBean goodsBean = new GoodsBean();
                goodsBean.setGoodsName(goodsName);
                goodsBean.setGoodsType(goodsType);
                goodsBean.setGoodsPrice(goodsPrice);
                goodsBean.setGoodsUnit(goodsUnit);
                goodsBean.setGoodsInstruction(goodsIntruction);

                // The store is taken from the logged-in user id, which must be a decimal integer
                // string or Integer.valueOf throws.
                goodsBean.setBelongsStore(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getUserId()));

                //促销
                if (promotionToggleButton.getText().toString().equals("促销")) {
                    goodsBean.setIsSalesPromotion(true);
                    goodsBean.setSalesPromotionPrice(salesPromotionPrice);
                    goodsBean.setSalesPromotionStartTime(salesPromotionStartTime);
                    goodsBean.setSalesPromotionEndTime(salesPromotionEndTime);
                    // Remaining and total counts both start at the entered number; for example, 50
                    // entered sends 50 for each.
                    goodsBean.setSalesPromotionRemainingCount(Integer.valueOf(salesPromotionCount));
                    goodsBean.setSalesPromotionCount(Integer.valueOf(salesPromotionCount));
                    goodsBean.setSalesPromotionReason(StringUtil.nullToEmpty(salesPromotionReason));
                } else {
                    goodsBean.setIsSalesPromotion(false);
                }

                //团购
                if (groupBuyToggleButton.getText().toString().equals("团购")) {
                    goodsBean.setIsGroupBuying(true);
                    goodsBean.setGroupBuyingPrice(groupBuyPrice);
                    goodsBean.setGroupBuyingStartTime(groupBuyStartTime);
                    goodsBean.setGroupBuyingEndTime(groupBuyEndTime);
                    goodsBean.setGroupBuyingCount(Integer.valueOf(groupBuyCount));
                    goodsBean.setGroupBuyingRemainingCount(Integer.valueOf(groupBuyCount));
                } else {
                    goodsBean.setIsGroupBuying(false);
                }

                // These calls repeat the earlier unit and instruction setters; the second
                // instruction call replaces the value with nullToEmpty's result.
                goodsBean.setGoodsUnit(goodsUnit);
                goodsBean.setGoodsInstruction(StringUtil.nullToEmpty(goodsIntruction));

                // 项目编号
                goodsBean.setXMBS(Integer.valueOf(LoginManager.getInstance().getLoginInfo().getProjectId()));

                // Multipart parameters: one file part for each usable image slot, plus the goods
                // JSON.
                RequestParams params = new RequestParams();
                File imageFile = null;
                // Part names keep the slot index with no renumbering: if only slots 0 and 2 hold
                // images, the parts are img0 and img2. A path whose file no longer exists is
                // skipped without notice.
                for (int i = 0; i < imagePaths.length; ++i) {
                    if (!StringUtil.isEmpty(imagePaths[i])) {
                        imageFile = new File(imagePaths[i]);
                        if (imageFile.exists()) {
                            params.addBodyParameter("img" + i,
                                    imageFile);
                        }
                    }
                }

                // The whole bean is serialised to one JSON string and sent as the "Goods" form
                // field next to the image files.
                String goodsJson = JsonUtil
                        .toJson(goodsBean);
                params.addBodyParameter("Goods", goodsJson);
                // Uploads to the "/AddGoods" endpoint; every outcome branch below dismisses the
                // progress dialog that onStart opens.
                apiRequester.postForm("/AddGoods", params,
                        new RequestCallBack<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Shown before the request starts and closed in each success,
                                // failure and error branch.
                                ProgressDialogHelper.show(
                                        AddGoodsActivity.this,
                                        "正在请求...");
                            }

                            @Override
                            public void onSuccess(
                                    ResponseInfo<String> responseInfo) {

                                // An empty body counts as a failure and is logged as
                                // "ServerError".
                                if (!StringUtil
                                        .isEmpty(responseInfo.result)) {
                                    JSONObject responseJSON;
                                    String code = null;
                                    try {
                                        responseJSON = new JSONObject(
                                                responseInfo.result
                                                        .toString());
                                        // getString throws JSONException when "Code" is absent.
                                        // That case lands in the catch below, the same as a
                                        // malformed body, and fails like another code.
                                        code = responseJSON
                                                .getString("Code");
                                        // Success is decided only by the "Code" field equal to the
                                        // string "200". Any other code is logged, the progress
                                        // dialog closes with a failure toast, and the screen stays
                                        // open with the form intact.
                                        if (code
                                                .equals("200")) {
                                            ProgressDialogHelper
                                                    .dismiss();
                                            ToastUtil.showToast(
                                                    AddGoodsActivity.this,
                                                    "添加成功");

                                            // "groupbuy" and "promotion" return RESULT_OK with no
                                            // data, and "goodsManage" returns RESULT_OK with an
                                            // intent whose "operate" extra is "add". With no flag
                                            // no result is set, so the caller gets the default
                                            // RESULT_CANCELED even though the add succeeded.
                                            if (!StringUtil.isEmpty(addFlag)) {
                                                if (addFlag.equals("groupbuy")) {
                                                    setResult(RESULT_OK);
                                                }
                                                else if(addFlag.equals("goodsManage")){
                                                    Intent intent = new Intent(AddGoodsActivity.this, GoodsManageActivity.class);
                                                    intent.putExtra("operate", "add");
                                                    setResult(RESULT_OK, intent);
                                                } else{
                                                    //促销
                                                    setResult(RESULT_OK);
                                                }
                                            }
                                            // The screen closes after every successful add,
                                            // whatever the flag.
                                            finish();
                                        } else {
                                            LogUtil.error(code);
                                            ProgressDialogHelper.dismiss();
                                            ToastUtil.showToast(AddGoodsActivity.this, "添加失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        ProgressDialogHelper.dismiss();
                                        ToastUtil.showToast(AddGoodsActivity.this, "添加失败");
                                    }
                                } else {
                                    LogUtil.error("ServerError");
                                    ProgressDialogHelper.dismiss();
                                    ToastUtil.showToast(AddGoodsActivity.this, "添加失败");
                                }
                            }

                            // Transport errors such as no connection end here, with the shared
                            // network error text and the form left as filled.
                            @Override
                            public void onFailure(
                                    HttpException error,
                                    String msg) {
                                ProgressDialogHelper.dismiss();
                                ToastUtil.showToast(
                                        AddGoodsActivity.this,
                                        getString(R.string.network_error));
                            }
                        });
            }
        }
    }

    /**
     * Pre-checks the option equal to the current label and falls back to index 0 when the label is
     * empty or not in the list; for example, "箱" pre-checks index 7.
     */
    private void showUnitDialog(String unitName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择商品单位");

        int selectedIndex = 0;
        if (!StringUtil.isEmpty(unitName)) {
            for (int i = 0; i < unitOptions.length; ++i) {
                if (unitOptions[i].equals(unitName)) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        builder.setSingleChoiceItems(unitOptions, selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes unitOptions directly, because the dialog was built from
                        // that same array.
                        unitButton.setText(unitOptions[which]);
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The third "delete" item is offered only when the tapped slot already has a path, so the
     * final else in the handler is reachable only for a filled slot.
     */
    private void showImageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择图片");
        String[] items = !TextUtils.isEmpty(imagePaths[selectedImageIndex]) ? new String[]{
                "拍摄", "从手机相册选择", "删除"
        } : new String[]{
                "拍摄", "从手机相册选择"
        };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) { // 拍摄
                    // Camera and gallery both go through a permission check first; each one either
                    // opens the source directly or waits for onRequestPermissionsResult.
                    requestCameraPermission(requestCamera);
                } else if (which == 1) {
                    requestStoragePermission(requestGallery);
                } else { // 删除图片
                    // Clearing the path makes submit skip this slot and stops the next dialog from
                    // offering delete; the view goes back to the add placeholder.
                    imagePaths[selectedImageIndex] = null;
                    switch (selectedImageIndex) {
                        case 0:
                            goodsImage1
                                    .setImageResource(R.drawable.add_goods);
                            break;
                        case 1:
                            goodsImage2
                                    .setImageResource(R.drawable.add_goods);
                            break;
                        case 2:
                            goodsImage3
                                    .setImageResource(R.drawable.add_goods);
                            break;
                        case 3:
                            goodsImage4
                                    .setImageResource(R.drawable.add_goods);
                            break;
                    }
                }
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    /**
     * Only RESULT_OK is handled, so a cancelled camera, gallery or crop leaves the slot as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super
                .onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCamera) {
                // The camera is started without an output file, so the result carries only a small
                // bitmap in the "data" extra; it is written to a file and scanned into the media
                // store.
                Bitmap bitMap = (Bitmap) data.getParcelableExtra("data");
                File f = BitmapUtil.saveBitmapToFile(bitMap);
                BitmapUtil.scanFile(this, f);

                photoPath = f.getAbsolutePath();
                if (!StringUtil.isEmpty(photoPath)) {
                    // The saved photo is compressed and the compressed file's path is what goes to
                    // the crop screen.
                    cropImage(Uri.fromFile(new File(ImageCompressUtil.compressImage(photoPath))));
                }
            } else if (requestCode == requestGallery) {
                // The gallery returns the picked image as a content Uri, which is handed straight
                // to the crop screen.
                Uri uri = data.getData();
                cropImage(uri);
            } else if (requestCode == requestCrop) {
                // The crop result is stored in the slot that was tapped before the chain started.
                setImageFromCrop(selectedImageIndex, data);
            }
        }
    }

    /**
     * Reads the cropped bitmap from the "data" extra, which is present because cropImage asks for
     * return-data. It caches the bitmap to a file and records that path for upload, then shows the
     * bitmap. Without extras or a bitmap the slot is unchanged.
     */
    private void setImageFromCrop(int imgIndex, Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            if (photo != null) {
                imagePaths[imgIndex] = BitmapUtil.saveBitmapToCache(this, photo);
                if (imgIndex == 0) {
                    goodsImage1.setImageBitmap(photo);
                }

                if (imgIndex == 1) {
                    goodsImage2.setImageBitmap(photo);
                }

                if (imgIndex == 2) {
                    goodsImage3.setImageBitmap(photo);
                }

                if (imgIndex == 3) {
                    goodsImage4.setImageBitmap(photo);
                }
            }
        }
    }

    /**
     * Requests a square crop: aspect 1 to 1 and an output of 300 by 300 pixels. The image comes
     * back inside the result intent and no output file is named. The result arrives under
     * requestCrop.
     */
    private void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);

        intent.putExtra("return-data", true);

        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCrop);
    }

    /**
     * Asks "/GoodsType" for the categories of the logged-in user's id and shows them in a
     * single-choice dialog. The entry equal to the current button text is pre-checked.
     */
    private void loadGoodsTypes(final String typeName) {
        CommonBean commonBean = new CommonBean();
        commonBean.setID(Integer.valueOf(LoginManager.getInstance().getLoginInfo()
                .getUserId()));
        apiRequester.postJson(this, "/GoodsType", commonBean, "正在请求", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The response is parsed as a JSON array of category beans; their type names
                // become the dialog items in server order.
                List<GoodsCategoryBean> goodsTypes = new Gson().fromJson(result,
                        new TypeToken<List<GoodsCategoryBean>>() {
                        }.getType());
                if (goodsTypes.size() > 0) {
                    final String[] typeNames = new String[goodsTypes.size()];
                    int selectedIndex = 0;
                    // The loop does not break on a match, so with duplicate names the last match
                    // is pre-checked. With no match the first entry is.
                    for (int i = 0; i < typeNames.length; i++) {
                        if (!StringUtil.isEmpty(typeName)
                                && typeName.equals(goodsTypes.get(i).getTypeName())) {
                            selectedIndex = i;
                        }
                        typeNames[i] = goodsTypes.get(i).getTypeName();
                    }

                    final AlertDialog.Builder builder = new AlertDialog.Builder(
                            AddGoodsActivity.this);
                    builder.setTitle("选择商品类别");
                    builder.setSingleChoiceItems(typeNames, selectedIndex,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    categoryButton.setText(typeNames[which]);
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                } else {
                    // An empty category list shows a toast and no dialog, and the category button
                    // keeps its text.
                    ToastUtil.showToast(AddGoodsActivity.this, "暂无类别，请添加");
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Both strings are parsed with "yyyy-MM-dd HH:mm", and the check is strict: a start of 10:00
     * against an end of 10:00 on the same day returns false. Text in any other format also yields
     * false.
     */
    private boolean isTimeOrdered(String startTime, String endTime) {
        //判断开始时间是否早于结束时间
        SimpleDateFormat obj1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1, date2;
        boolean result = false;
        try {
            date1 = obj1.parse(startTime);
            date2 = obj1.parse(endTime);

            result = date1.before(date2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    // /////////////////////////////请求照相机权限/////////////////////////////////
    public void requestCameraPermission(int requestCode) {
        // On Android 6 and later both CAMERA and WRITE_EXTERNAL_STORAGE must already be granted to
        // open the camera at once; otherwise both are requested and the answer arrives in
        // onRequestPermissionsResult. Earlier versions grant permissions at install, so the camera
        // opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            int hasWritePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, requestCode);
            }
        } else {
            openCamera();
        }
    }

    // //////////////////////////请求读取存储权限////////////////////////////////////////
    public void requestStoragePermission(int requestCode) {
        // Only READ_EXTERNAL_STORAGE decides whether the gallery opens at once, though both
        // storage permissions are requested when it is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasReadPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, requestCode);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    /**
     * Picks from the shared external images collection; the chosen item comes back as the Uri read
     * with getData in onActivityResult.
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, requestGallery);
    }

    /**
     * Only the first grant result is checked: CAMERA for the camera request and
     * READ_EXTERNAL_STORAGE for the gallery request. Any request code other than requestCamera is
     * treated as a gallery request. An empty result array, as after an interrupted request, counts
     * as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (requestCode == requestCamera) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "您禁用摄像头", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, "您禁用本地存储读写", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * No output Uri is supplied, so the camera returns its small preview bitmap in the result
     * extras, which onActivityResult reads under requestCamera.
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, requestCamera);
    }
}

/*
 * Edits one goods item's sales promotion. It shows the item passed in the "data" extra, lets the
 * user enter a price, total and remaining counts, start and end times and a reason, then posts the
 * updated GoodsBean. The "flag" extra picks the mode: "new" shows only the add button, any other
 * value shows the submit and delete block, and "have" also pre-fills the form from the item's
 * existing promotion. The picker, the validator and the request all share times as "yyyy-MM-dd
 * HH:mm" text held on the date buttons. Adding returns to PromotionManageActivity through a new
 * intent, while updating and cancelling hand a result back to the caller and finish.
 */
package com.melbebex.propertycloud_mv.ui.promotionmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import com.melbebex.propertycloud_mv.service.api.Dispatcher;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.bean.GoodsBean;
import com.melbebex.propertycloud_mv.util.DateTimePickerDialog;
import com.melbebex.propertycloud_mv.util.ImageUtil;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.groupbuy.GroupBuyActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionDetails extends BaseActivity implements View.OnClickListener {

    private ImageView goodsImage;
    private TextView goodsNameView;
    private TextView goodsTypeView;
    private TextView goodsPriceView;
    private TextView goodsSalesView;

    private EditText priceEdit;
    private EditText totalCountEdit;
    private EditText remainingCountEdit;
    private EditText instructionsEdit;

    private Button startDateButton;
    private Button endDateButton;
    private Button submitButton;
    private Button addButton;
    private Button deleteButton;

    /**
     * The object received in the extra; the submit path writes the form values into it and sends
     * it, and it is also returned as the "update" result.
     */
    private GoodsBean goods;
    /**
     * Mode string; onCreate replaces this empty default with the "flag" extra. bindData and the
     * submit path call equals on it, so callers are expected to supply that extra.
     */
    private String flag = "";
    /**
     * One HttpServiceImpl is used for both the add/update request and the cancel request.
     */
    private HttpService requestHelper;
    private LinearLayout operateLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);
        goods = (GoodsBean) getIntent().getSerializableExtra("data");
        flag = getIntent().getStringExtra("flag");
        requestHelper = new HttpServiceImpl();
        // initViews must run before bindData, which writes into the views it looks up.
        // numberKeyListener is a field set at construction, so it already exists when initViews
        // attaches it.
        initViews();
        bindData();
    }

    /**
     * 初始化页面组件
     */
    private void initViews() {
        goodsImage = (ImageView) findViewById(R.id.goods_img);
        goodsNameView = (TextView) findViewById(R.id.goods_name);
        goodsTypeView = (TextView) findViewById(R.id.goods_type);
        goodsPriceView = (TextView) findViewById(R.id.goods_price);
        goodsSalesView = (TextView) findViewById(R.id.goods_sales);

        priceEdit = (EditText) findViewById(R.id.price);
        totalCountEdit = (EditText) findViewById(R.id.total_count);
        // The count fields accept digits only, which limits what Integer.valueOf sees in the
        // submit path to non-negative whole numbers.
        totalCountEdit.setKeyListener(numberKeyListener);
        remainingCountEdit = (EditText) findViewById(R.id.remaining);
        remainingCountEdit.setKeyListener(numberKeyListener);
        instructionsEdit = (EditText) findViewById(R.id.instructions);

        startDateButton = (Button) findViewById(R.id.start_date);
        endDateButton = (Button) findViewById(R.id.end_date);
        submitButton = (Button) findViewById(R.id.submit_update);
        deleteButton = (Button) findViewById(R.id.delete_promotion);
        operateLayout = (LinearLayout) findViewById(R.id.opreate_lay);

        addButton = (Button) findViewById(R.id.add_promotion);
        addButton.setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    private void bindData() {
        // Without goods nothing is bound, not even the mode-dependent button visibility.
        if (goods != null) {
            ImageUtil.loadImage(this, goods.getCoverPhoto(), goodsImage);
            goodsNameView.setText(StringUtil.nullToEmpty(goods.getGoodsName()));
            if (StringUtil.isEmpty(goods.getGoodsType())) {
                goodsTypeView.setText("类别: 暂无类别");
            } else {
                goodsTypeView.setText("类别: " + StringUtil.nullToEmpty(goods.getGoodsType()));
            }
            goodsPriceView.setText("售价: " + StringUtil.nullToEmpty(goods.getGoodsPrice()));

            // In "new" mode the submit/delete block is hidden so only the add button can be
            // reached; every other mode hides the add button instead.
            if (flag.equals("new")) {
                operateLayout.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.GONE);
            }
            // Only "have" pre-fills the form. Its stored times go through formatDateTime so they
            // match the text format that the pickers and the validator parse.
            if (flag.equals("have")) {
                goodsSalesView.setText("月销量: " + StringUtil.nullToEmpty(goods.getGoodsInstruction()));
                priceEdit.setText(StringUtil.nullToEmpty(goods.getSalesPromotionPrice()));
                totalCountEdit.setText(StringUtil.nullToEmpty(String.valueOf(goods.getSalesPromotionCount())));
                remainingCountEdit.setText(StringUtil.nullToEmpty(String.valueOf(goods.getSalesPromotionRemainingCount())));
                startDateButton.setText(formatDateTime(goods.getSalesPromotionStartTime()));
                endDateButton.setText(formatDateTime(goods.getSalesPromotionEndTime()));
                instructionsEdit.setText(StringUtil.nullToEmpty(goods.getSalesPromotionReason()));
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String formatDateTime(String oldTime) {
        String resultTime = "";
        if (!StringUtil.isEmpty(oldTime)) {
            resultTime = oldTime.replace("T", " ");
            if (resultTime.length() > 16) {
                resultTime = resultTime.substring(0, 16);
            }
        }
        return resultTime;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        if (v == startDateButton) {
            // The button's current text, if it parses, becomes the picker's starting time; empty
            // or unparseable text leaves null. The Dispatcher callback writes the picked value's
            // first argument back onto the button as-is.
            Date oldTime = null;
            if (!StringUtil.isEmpty(startDateButton.getText().toString())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    oldTime = sdf.parse(startDateButton.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {

                @Override
                public void dispatch(Object... args) {
                    startDateButton.setText(args[0].toString());
                }
            }, oldTime);
        } else if (v == endDateButton) {
            // Same flow as the start button, applied to the end time.
            Date oldTime = null;
            if (!StringUtil.isEmpty(endDateButton.getText().toString())) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                try {
                    oldTime = sdf.parse(endDateButton.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            DateTimePickerDialog.showDateTimeDialog(this, new Dispatcher() {

                @Override
                public void dispatch(Object... args) {
                    endDateButton.setText(args[0].toString());
                }
            }, oldTime);
        } else if (v == submitButton | v == addButton) {
            String price = priceEdit.getText().toString();
            String totalCount = totalCountEdit.getText().toString();
            String remainingCount = remainingCountEdit.getText().toString();
            String startDate = startDateButton.getText().toString();
            String endDate = endDateButton.getText().toString();
            String reason = instructionsEdit.getText().toString();

            // Checks run in order: required fields (the reason may be blank), then the time range,
            // then remaining not above total. The first failure shows a toast and sends nothing.
            if (StringUtil.isEmpty(price) ||
                    StringUtil.isEmpty(totalCount) ||
                    StringUtil.isEmpty(remainingCount) ||
                    StringUtil.isEmpty(startDate) ||
                    StringUtil.isEmpty(endDate)) {
                ToastUtil.showToast(this, "请将信息补充完整 !");
            } else {
                if (!isValidTimeRange(startDate, endDate)) {
                    ToastUtil.showToast(this, "请选择有效的促销时间 !");
                } else {
                    // goods is changed before the count check, so a refused submit leaves these
                    // values in the object until the next attempt overwrites them.
                    goods.setSalesPromotionPrice(price);
                    goods.setSalesPromotionCount(Integer.valueOf(totalCount));
                    goods.setSalesPromotionRemainingCount(Integer.valueOf(remainingCount));
                    goods.setSalesPromotionStartTime(startDate);
                    goods.setSalesPromotionEndTime(endDate);
                    goods.setSalesPromotionReason(reason);
                    goods.setIsSalesPromotion(true);
                    // 剩余量不能大于促销总量
                    if (goods.getSalesPromotionRemainingCount() > Integer.valueOf(totalCountEdit.getText().toString())) {
                        ToastUtil.showToast(this, "剩余量不能大于促销量");
                    } else {

                        // Both modes post to /AddSalesPromotion; only the progress message
                        // differs.
                        String msg = flag.equals("new") ? "正在请求..." : "正在修改...";
                        requestHelper.postJson(PromotionDetails.this, "/AddSalesPromotion", goods, msg, new ResultListener() {

                            @Override
                            public void onSuccess(String result) {
                                // Add mode reopens PromotionManageActivity with CLEAR_TOP and
                                // SINGLE_TOP. An existing instance in the task is brought forward,
                                // the activities above it are removed, and the "add" extra marks
                                // that a promotion was added.
                                if (flag.equals("new")) {
                                    ToastUtil.showToast(PromotionDetails.this, "添加成功 !");
                                    Intent intent = new Intent(PromotionDetails.this, PromotionManageActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.putExtra("add", true);
                                    startActivity(intent);
                                } else {
                                    ToastUtil.showToast(PromotionDetails.this, "修改成功 !");
                                    // Edit mode returns the updated goods under "update" to the
                                    // activity that started this one for a result, then finishes.
                                    Intent intent = new Intent(PromotionDetails.this, PromotionManageActivity.class);
                                    Bundle data = new Bundle();
                                    data.putSerializable("update", goods);
                                    intent.putExtras(data);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            }

                            // Nothing is done here on failure; the screen stays open with the
                            // entered values.
                            @Override
                            public void onError(String errorStr) {
                            }
                        });
                    }
                }
            }

        } else if (v == deleteButton) {
            showCancelDialog();
        }

    }

    /**
     * Asks for confirmation before posting /CancelSalesPromotion with the current goods; the
     * negative button only closes the dialog.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(PromotionDetails.this);
        builder.setTitle(Html.fromHtml(getResources().getString(R.string.dialog_tip)));
        builder.setMessage("确定要取消促销: " + goods.getGoodsName() + " ?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                requestHelper.postJson(PromotionDetails.this, "/CancelSalesPromotion", goods, "正在请求...", new ResultListener() {

                    @Override
                    public void onSuccess(String result) {
                        ToastUtil.showToast(PromotionDetails.this, "取消促销成功 !");
                        // The result intent carries "delete" = 1 back to whichever activity
                        // started this one for a result. setResult returns it to that caller
                        // whatever class is named here.
                        Intent intent = new Intent(PromotionDetails.this, GroupBuyActivity.class);
                        intent.putExtra("delete", 1);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onError(String errorStr) {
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
        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Limits the count fields to the ten digits and requests the phone-style keypad through
     * TYPE_CLASS_PHONE. Signs, separators and decimal points are rejected.
     */
    private NumberKeyListener numberKeyListener = new NumberKeyListener() {

        @Override
        public int getInputType() {
            return InputType.TYPE_CLASS_PHONE;
        }

        @Override
        protected char[] getAcceptedChars() {
            char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
            return numberChars;
        }
    };

    // 判断日期是否有效
    private boolean isValidTimeRange(String start, String end) {
        // This local flag shadows the mode field of the same name. The method returns true when
        // end equals or follows start, and false when end is earlier or either string fails to
        // parse. For example, 10:00 to 09:59 on the same day gives false, while 10:00 to 10:00
        // gives true.
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            flag = !sdf.parse(end).before(sdf.parse(start));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

}

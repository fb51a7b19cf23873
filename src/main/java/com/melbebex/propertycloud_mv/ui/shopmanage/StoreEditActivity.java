/*
 * Lets the user edit the store profile in an InfoBean passed in as the "info" extra and save it to
 * the server. initViews fills the widgets from that bean. onClick opens the pickers, toggles
 * delivery, and on save checks the form, copies the widget text back into the same bean and posts
 * it to "/EditStoreInfo". A separate flow changes the header photo: take a photo or pick one from
 * the gallery, crop it in onActivityResult, then upload it to "/EditHeadPhoto". On success both
 * saves write the new values into LoginManager, and StoreManageActivity reads them there when it
 * resumes.
 */
package com.melbebex.propertycloud_mv.ui.shopmanage;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.InfoBean;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.common.Settings;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.login.ProvinceActivity;
import com.melbebex.propertycloud_mv.ui.login.StoreCategoryActivity;
import com.melbebex.propertycloud_mv.util.BitmapUtil;
import com.melbebex.propertycloud_mv.util.ImageUtil;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView headerImage;
    private EditText storeNameEdit;
    private EditText contactEdit;
    private EditText phoneEdit;
    private Button selectCityButton;
    private EditText addressEdit;
    private Button startDateButton;
    private Button endDateButton;
    private Button startTimeButton;
    private Button endTimeButton;
    private Button categoryButton;
    private Button deliveryButton;
    private LinearLayout deliveryLayout;
    private LinearLayout deliveryInstructionsLayout;
    private EditText deliveryAmountEdit;
    private EditText deliveryInstructionsEdit;
    private EditText storeInstructionsEdit;
    private Button saveButton;

    /**
     * Monday-first list of day labels. Its text must match the labels stored in businessDate,
     * because showWeekDayPicker preselects a day by comparing strings.
     */
    private String[] weekDays;
    private InfoBean info;

    private HttpService requestClient;

    /**
     * Current category selection. It is sent to StoreCategoryActivity and replaced by what that
     * activity returns.
     */
    private ArrayList<String> categories;
    /**
     * Kept apart from the camera, gallery and crop codes (1, 2, 3) so that onActivityResult can
     * tell the four results apart.
     */
    private final int categoryRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_dit);
        // May be null when StoreManageActivity had no store loaded. In that case initViews fills
        // in nothing.
        info = (InfoBean) getIntent().getSerializableExtra("info");
        weekDays = new String[]{"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期天"};
        categories = new ArrayList<>();
        initViews();
        // Without an "info" extra the saves go into a new bean named by the logged-in user's ID,
        // the same ID the header photo upload sends.
        if (info == null) {
            info = new InfoBean();
            info.setID(LoginManager.getInstance().getLoginInfo().getUserId());
        }

        requestClient = new HttpServiceImpl();
    }

    private void initViews() {
        headerImage = (ImageView) findViewById(R.id.store_header);
        headerImage.setOnClickListener(this);
        storeNameEdit = (EditText) findViewById(R.id.store_name);
        contactEdit = (EditText) findViewById(R.id.contact);
        phoneEdit = (EditText) findViewById(R.id.phone);
        selectCityButton = (Button) findViewById(R.id.select_city);
        addressEdit = (EditText) findViewById(R.id.store_address);
        startDateButton = (Button) findViewById(R.id.start_date);
        endDateButton = (Button) findViewById(R.id.end_date);
        startTimeButton = (Button) findViewById(R.id.start_time);
        endTimeButton = (Button) findViewById(R.id.end_time);
        categoryButton = (Button) findViewById(R.id.select_category);
        deliveryLayout = (LinearLayout) findViewById(R.id.delivery_layout);
        deliveryInstructionsLayout = (LinearLayout) findViewById(R.id.delivery_instructions_layout);
        deliveryButton = (Button) findViewById(R.id.delivery);
        deliveryAmountEdit = (EditText) findViewById(R.id.delivery_amount);
        deliveryInstructionsEdit = (EditText) findViewById(R.id.delivery_instructions);
        storeInstructionsEdit = (EditText) findViewById(R.id.store_instructions);
        saveButton = (Button) findViewById(R.id.save_info);

        // Every prefill step below runs only when an info bean was passed in. Otherwise the
        // widgets keep their layout defaults.
        if (info != null) {
            ImageUtil.loadImage(this, info.getHeadPhoto(), headerImage);
            storeNameEdit.setText(StringUtil.nullToEmpty(info.getStoreName()));
            contactEdit.setText(StringUtil.nullToEmpty(info.getContact()));
            phoneEdit.setText(StringUtil.nullToEmpty(info.getTel()));

            // Builds "province city county" with single spaces. The save step splits this text
            // back into three parts on those spaces.
            selectCityButton.setText(StringUtil.nullToEmpty(StringUtil.nullToEmpty(info.getProvince())
                    + " " + StringUtil.nullToEmpty(info.getCity()) + " " + StringUtil.nullToEmpty(info.getCounty())));
            addressEdit.setText(StringUtil.nullToEmpty(info.getAddress()));
            // businessDate is kept as "start,end" day labels, for example "星期一,星期五" gives start
            // Monday and end Friday. An empty value falls back to Monday through the last day.
            if (!StringUtil.isEmpty(info.getBusinessDate())) {
                String[] businessDate = info.getBusinessDate().split(",");
                startDateButton.setText(businessDate[0]);
                endDateButton.setText(businessDate[1]);
            } else {
                startDateButton.setText("星期一");
                endDateButton.setText("星期天");
            }

            // businessTime is kept as "HH:mm,HH:mm". An empty value gives the whole day, 00:00 to
            // 23:59. showTimePicker later parses these texts as hour and minute.
            if (!StringUtil.isEmpty(info.getBusinessTime())) {
                String[] businessTime = info.getBusinessTime().split(",");
                startTimeButton.setText(businessTime[0]);
                endTimeButton.setText(businessTime[1]);
            } else {
                startTimeButton.setText("00:00");
                endTimeButton.setText("23:59");
            }
            // storeType holds categories separated by spaces. For example "A B " splits into ["A",
            // "B"], because String.split drops trailing empty strings.
            if (!StringUtil.isEmpty(info.getStoreType())) {
                categoryButton.setText(info.getStoreType());
                String[] category = info.getStoreType().toString().split(" ");
                for (String aCategory : category) {
                    categories.add(aCategory);
                }
            }
            // The delivery button label itself is the delivery state. Any change to the "支持外送"
            // text must also be made in onClick's toggle, the save check and the save mapping,
            // which all compare against it.
            if (!TextUtils.isEmpty(info.getIsDelivery())) {
                if (info.getIsDelivery().equals("true")) {
                    deliveryButton.setText("支持外送");
                    deliveryAmountEdit.setText(StringUtil.nullToEmpty(String.valueOf(info.getDeliveryAmount())));
                    deliveryInstructionsEdit.setText(StringUtil.nullToEmpty(info.getDeliveryInstructions()));
                } else {
                    deliveryButton.setText("不支持外送");
                    deliveryLayout.setVisibility(View.GONE);
                    deliveryInstructionsLayout.setVisibility(View.GONE);
                }
            } else {
                deliveryButton.setText("不支持外送");
                deliveryLayout.setVisibility(View.GONE);
                deliveryInstructionsLayout.setVisibility(View.GONE);
            }
            storeInstructionsEdit.setText(StringUtil.nullToEmpty(info.getStoreInstructions()));
        }
        // Listeners are attached even when info is null, so every picker and the save button work
        // without a prefilled bean.
        selectCityButton.setOnClickListener(this);
        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        startTimeButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        deliveryButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == selectCityButton) {
            // Writes 2 into a shared Settings value before ProvinceActivity opens. The chosen
            // region name comes back into selectCityButton only through onNewIntent.
            Settings.Defaults.regionPickerCaller = 2;
            Intent intent = new Intent(this, ProvinceActivity.class);
            startActivity(intent);
        } else if (v == startDateButton) {
            showWeekDayPicker("开始营业日期", startDateButton.getText().toString(), startDateButton);
        } else if (v == endDateButton) {
            showWeekDayPicker("结束营业日期", endDateButton.getText().toString(), endDateButton);
        } else if (v == startTimeButton) {
            showTimePicker("开始营业时间", startTimeButton.getText().toString(), startTimeButton);
        } else if (v == endTimeButton) {
            showTimePicker("结束营业时间", endTimeButton.getText().toString(), endTimeButton);
        } else if (v == categoryButton) {
            // The current selection goes out as the "category" extra. The edited list returns to
            // onActivityResult under categoryRequestCode.
            Intent intent = new Intent(this, StoreCategoryActivity.class);
            intent.putStringArrayListExtra("category", categories);
            startActivityForResult(intent, categoryRequestCode);
        } else if (v == deliveryButton) {
            // Flips the label and shows or hides both delivery rows together, so the rows always
            // match the label.
            if (deliveryButton.getText().equals("支持外送")) {
                deliveryButton.setText("不支持外送");
                deliveryLayout.setVisibility(View.GONE);
                deliveryInstructionsLayout.setVisibility(View.GONE);
            } else {
                deliveryButton.setText("支持外送");
                deliveryLayout.setVisibility(View.VISIBLE);
                deliveryInstructionsLayout.setVisibility(View.VISIBLE);
            }

        } else if (v == headerImage) {
            showImagePickerDialog();
        } else if (v == saveButton) {
            // A required field counts as missing when its text is empty. Only the city text is
            // trimmed first, because the prefill always leaves spaces between the region parts.
            if (StringUtil.isEmpty(storeNameEdit.getText().toString())
                    || StringUtil.isEmpty(contactEdit.getText().toString())
                    || StringUtil.isEmpty(phoneEdit.getText().toString())
                    || StringUtil.isEmpty(selectCityButton.getText().toString().trim())
                    || StringUtil.isEmpty(addressEdit.getText().toString())
                    || StringUtil.isEmpty(categoryButton.getText().toString())) {
                ToastUtil.showToast(this, "请将信息补充完整 !");
                return;
            } else {
                // The amount and the instructions are required only while the label says delivery
                // is offered. Focus and an inline error go to the first empty one.
                if (deliveryButton.getText().toString().equals("支持外送")) {
                    if (StringUtil.isEmpty(deliveryAmountEdit.getText().toString())) {
                        ToastUtil.showToast(this, "请将信息补充完整 !");
                        deliveryAmountEdit.requestFocus();
                        deliveryAmountEdit.setError("不能为空");
                        return;
                    } else if (StringUtil.isEmpty(deliveryInstructionsEdit.getText().toString())) {
                        ToastUtil.showToast(this, "请将信息补充完整 !");
                        deliveryInstructionsEdit.setError("不能为空");
                        deliveryInstructionsEdit.requestFocus();
                        return;
                    }
                }
                // Rejects phone text shorter than 7 characters, so "123456" is refused and
                // "1234567" passes. Nothing else about the format is checked.
                if (phoneEdit.getText().toString().length() < 7) {
                    ToastUtil.showToast(this, "请输入正确的电话号码");
                    return;
                }
            }
            // Writes into the same bean that arrived with the intent, or that onCreate made without
            // one. On success that bean is handed to LoginManager.
            info.setStoreName(storeNameEdit.getText().toString().trim());
            info.setContact(contactEdit.getText().toString().trim());
            info.setTel(phoneEdit.getText().toString().trim());
            // Splits on spaces into province, city and county. For example "A B C" sets province A,
            // city B and county C, and "A" or "A  " sets province A with an empty city and county.
            String[] selectedCity = (selectCityButton.getText().toString() + "  ").split(" ", -1);
            info.setProvince(selectedCity[0]);
            info.setCity(selectedCity[1]);
            info.setCounty(selectedCity[2]);
            info.setAddress(addressEdit.getText().toString().trim());
            // Reassembles the "start,end" forms that initViews splits, for example "星期一,星期天" and
            // "9:00,18:30".
            info.setBusinessDate(startDateButton.getText().toString() + "," + endDateButton.getText().toString());
            info.setBusinessTime(startTimeButton.getText().toString() + "," + endTimeButton.getText().toString());
            info.setStoreType(categoryButton.getText().toString());
            if (deliveryButton.getText().toString().equals("支持外送")) {
                info.setIsDelivery("true");
            } else {
                info.setIsDelivery("false");
            }
            // The amount is stored whenever its field has text, even with delivery turned off. The
            // instructions are always stored as typed.
            if (!StringUtil.isEmpty(deliveryAmountEdit.getText().toString())) {
                info.setDeliveryAmount(Integer.valueOf(deliveryAmountEdit.getText().toString()));
            }
            info.setDeliveryInstructions(deliveryInstructionsEdit.getText().toString());
            info.setStoreInstructions(storeInstructionsEdit.getText().toString());
            // The text passed here is the progress message shown while the request runs.
            requestClient.postJson(this, "/EditStoreInfo", info, "正在修改...", new ResultListener() {
                @Override
                public void onSuccess(String response) {
                    ToastUtil.showToast(StoreEditActivity.this, "修改成功 !");
                    // Marks the user logged in and stores the edited bean.
                    // StoreManageActivity.onResume checks this flag and shows the bean without
                    // fetching it again.
                    LoginManager.getInstance().setLoggedIn(true);
                    LoginManager.getInstance().setInfo(info);
                    LoginManager.getInstance().getLoginInfo().setStoreType(info.getStoreType());
                    LoginManager.getInstance().getLoginInfo().setStoreName(info.getStoreName());
                    finish();
                }

                @Override
                public void onError(String error) {
                    // Only the error code "202" closes the screen. Any other error leaves the form
                    // open with the user's edits still in it.
                    if (error.equals("202")) {
                        StoreEditActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Absolute path of the last camera photo saved by onActivityResult.
     */
    private String photoPath = "";
    private void showImagePickerDialog() {
        AlertDialog.Builder imageDialog = new AlertDialog.Builder(this);
        imageDialog.setTitle("选择图片");
        String[] items = {"拍摄", "从手机相册选择"};
        imageDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the camera and item 1 the gallery, in the same order as items.
                if (which == 0) {
                    requestCameraPermission(cameraRequestCode);
                } else {
                    requestGalleryPermission(galleryRequestCode);
                }
                dialog.dismiss();
            }
        });
        imageDialog.create().show();
    }

    /**
     * These codes are used both for the permission requests and for the activity results, so each
     * callback can send the flow back to the right step.
     */
    private final int cameraRequestCode = 1;//固定1
    private final int galleryRequestCode = 2;//固定值2
    private final int cropRequestCode = 3;
    public void requestCameraPermission(int requestCode) {
        // Below Android 6.0 permissions are granted at install time, so the camera opens directly.
        // From 6.0 on, CAMERA and WRITE_EXTERNAL_STORAGE are checked at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasCameraPermission = ContextCompat.checkSelfPermission(
                    this, Manifest.permission.CAMERA);
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (hasCameraPermission == PackageManager.PERMISSION_GRANTED
                    && hasWriteExternalStoragePermission
                    == PackageManager.PERMISSION_GRANTED) {

                openCamera();
            } else {
                // CAMERA comes first in this array, and onRequestPermissionsResult looks only at
                // the first grant result.
                String[] permissions = {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                };
                ActivityCompat.requestPermissions(this, permissions, requestCode);
            }
        } else {
            openCamera();
        }
    }

    public void requestGalleryPermission(int requestCode) {
        // On 6.0 and later only the write permission is checked before the gallery opens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(
                    this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                };

                ActivityCompat.requestPermissions(this, permissions, requestCode);
            } else {
                openGallery();
            }
        } else {
            openGallery();
        }
    }

    private void openGallery() {
        // An ACTION_PICK on external images. The chosen image's Uri comes back as the result data
        // and goes straight to cropping.
        Intent getImgByAblum = new Intent(Intent.ACTION_PICK, null);
        getImgByAblum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(getImgByAblum, galleryRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes other than the camera code fall into the gallery branch. In both branches only
        // grantResults[0] decides, and an empty array, as for a cancelled request, counts as
        // denied.
        if (requestCode == cameraRequestCode) {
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

    private void openCamera() {
        // No output file is given, so the capture returns its bitmap in the "data" extra that
        // onActivityResult reads.
        Intent getImgByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(getImgByCamera, cameraRequestCode);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the region text with the "name" extra. The save step later splits that text on
        // spaces into province, city and county.
        selectCityButton.setText(intent.getStringExtra("name"));
    }

    private void showWeekDayPicker(String title, String value, final Button button) {
        final AlertDialog.Builder weektDateDialog = new AlertDialog.Builder(this);
        weektDateDialog.setTitle(title);
        // Preselects the day whose label equals the current button text. An unmatched text such as
        // empty preselects index 0, Monday.
        int checkedItem = 0;
        for (int i = 0; i < weekDays.length; i++) {
            if (weekDays[i].equals(value)) {
                checkedItem = i;
                break;
            }
        }
        // Choosing a day updates the button at once and closes the dialog, with no separate
        // confirm step.
        weektDateDialog.setSingleChoiceItems(weekDays, checkedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                button.setText(weekDays[which].toString());
                dialog.dismiss();
            }
        });
        // The only dialog button is the cancel label. It closes the dialog and leaves the button
        // text unchanged.
        weektDateDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        weektDateDialog.create().show();
    }

    private void showTimePicker(String title, String value, final Button button) {
        // Expects "H:mm" text, for example "00:00" opens the picker at hour 0 and minute 0. The
        // picker uses 24-hour mode.
        String[] fromTime = value.split(":");
        TimePickerDialog timePickerDialog = new TimePickerDialog(
                this,
                new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Pads only the minutes: 9 and 5 give "9:05", and 14 and 30 give "14:30".
                        // Hours are not padded.
                        if (minute < 10) {
                            button.setText(hourOfDay + ":0" + minute);
                        } else {
                            button.setText(hourOfDay + ":" + minute);
                        }
                    }
                }, Integer.valueOf(fromTime[0]), Integer.valueOf(fromTime[1]),
                true);
        timePickerDialog.setTitle(title);
        timePickerDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results of every kind are ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == categoryRequestCode) {
                // Joins the returned categories with a trailing space each, for example ["A", "B"]
                // gives "A B ". The save step stores this text as storeType, and initViews splits
                // it the same way.
                categories = data.getStringArrayListExtra("category");
                StringBuilder record = new StringBuilder();
                for (String r : categories) {
                    record.append(r + " ");
                }
                if (categories.size() > 0) {
                    categoryButton.setText(record.toString());
                } else {
                    categoryButton.setText("选择店铺类别");
                }
            } else if (requestCode == cameraRequestCode) {
                // The capture bitmap is saved to a file and the gallery is told about it, so the
                // crop activity can open it through a file Uri.
                Bitmap bitmap = data.getParcelableExtra("data");
                File file = BitmapUtil.saveBitmapToFile(bitmap);
                BitmapUtil.scanFile(this, file);
                photoPath = file.getAbsolutePath();
                cropImage(Uri.fromFile(file));

            } else if (requestCode == galleryRequestCode) {
                // Gallery picks skip the file step and crop the returned content Uri directly.
                cropImage(data.getData());
            } else if (requestCode == cropRequestCode) {
                Bundle bundle = data.getExtras();
                // Because cropImage sets return-data, the cropped 300x300 bitmap comes back in the
                // extras under "data".
                headBitmap = (Bitmap) bundle.getParcelable("data");
                if (headBitmap != null && !headBitmap.isRecycled()) {
                    // The form carries the logged-in user's ID and, when the save succeeded, the
                    // cropped image file as "data".
                    RequestParams params = new RequestParams();
                    params.addBodyParameter("ID", LoginManager.getInstance().getLoginInfo().getUserId());

                    File file = new File(BitmapUtil.saveBitmapToCache(this, headBitmap));
                    if (file.exists()) {
                        params.addBodyParameter("data", file);
                    }

                    requestClient.postForm("/EditHeadPhoto", params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (!StringUtil.isEmpty(responseInfo.result)) {
                                try {
                                    JSONObject object = new JSONObject(responseInfo.result + "");
                                    // Success requires Code "200". The first element of Content
                                    // becomes the new head photo for the local bean and the header
                                    // image.
                                    if (object.getString("Code").equals("200")) {
                                        JSONArray array = object.getJSONArray("Content");
                                        // The shared LoginManager copies are updated only when
                                        // LoginManager already holds an info bean. This activity's
                                        // own bean is updated either way.
                                        if (LoginManager.getInstance().getInfo() != null) {
                                            LoginManager.getInstance().getInfo().setHeadPhoto(StringUtil.nullToEmpty(array.getString(0)));
                                            LoginManager.getInstance().getLoginInfo().setHeadPhoto(StringUtil.nullToEmpty(array.getString(0)));
                                        }
                                        StoreEditActivity.this.info.setHeadPhoto(StringUtil.nullToEmpty(array.getString(0)));
                                        ToastUtil.showToast(StoreEditActivity.this, "保存成功");
                                        LoginManager.getInstance().setLoggedIn(true);
                                        ImageUtil.loadImage(StoreEditActivity.this, StringUtil.nullToEmpty(array.getString(0)), headerImage);
                                    } else {
                                        ToastUtil.showToast(StoreEditActivity.this, "保存失败");
                                    }
                                } catch (JSONException e1) {
                                    // A malformed response prints a stack trace and fails like
                                    // any other failed save.
                                    e1.printStackTrace();
                                    ToastUtil.showToast(StoreEditActivity.this, "保存失败");
                                }
                            } else {
                                ToastUtil.showToast(StoreEditActivity.this, "保存失败");
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String error_msg) {
                            ToastUtil.showToast(StoreEditActivity.this, "保存失败");
                        }
                    });
                }
            }
        }
    }

    /**
     * The last cropped bitmap. onActivityResult fills it and reads it only inside the same call.
     */
    private Bitmap headBitmap;

    public void cropImage(Uri uri) {
        // Asks the system crop action for a square 1:1 crop scaled to 300x300 pixels, with face
        // detection turned off and the bitmap returned inline.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, cropRequestCode);
    }
}

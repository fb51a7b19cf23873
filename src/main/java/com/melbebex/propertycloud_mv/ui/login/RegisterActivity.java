package com.melbebex.propertycloud_mv.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.bean.InfoBean;
import com.melbebex.propertycloud_mv.common.Settings;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;

import java.util.ArrayList;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText userNameEdit, passwordEdit, storeNameEdit, contactEdit, phoneEdit, addressEdit;
    private Button selectCityButton, communityButton, categoryButton, registerButton;
    private ArrayList<String> categories;
    // 选中的社区写在这里，注册时一并提交
    private InfoBean info;
    private final int communityRequestCode = 1;
    private final int categoryRequestCode = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        categories = new ArrayList<>();
        info = new InfoBean();
        initViews();
    }

    private void initViews() {
        userNameEdit = (EditText) findViewById(R.id.user_name);
        passwordEdit = (EditText) findViewById(R.id.password);
        storeNameEdit = (EditText) findViewById(R.id.store_name);
        contactEdit = (EditText) findViewById(R.id.contact);
        phoneEdit = (EditText) findViewById(R.id.phone);
        addressEdit = (EditText) findViewById(R.id.store_address);
        selectCityButton = (Button) findViewById(R.id.select_city);
        communityButton = (Button) findViewById(R.id.select_community);
        categoryButton = (Button) findViewById(R.id.select_category);
        registerButton = (Button) findViewById(R.id.register);
        selectCityButton.setOnClickListener(this);
        communityButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == selectCityButton) {
            // CountyActivity 据此回到注册页
            Settings.Defaults.regionPickerCaller = 1;
            startActivity(new Intent(this, ProvinceActivity.class));
        } else if (v == communityButton) {
            startActivityForResult(new Intent(this, CommunityActivity.class), communityRequestCode);
        } else if (v == categoryButton) {
            Intent intent = new Intent(this, StoreCategoryActivity.class);
            intent.putStringArrayListExtra("category", categories);
            startActivityForResult(intent, categoryRequestCode);
        } else if (v == registerButton) {
            register();
        }
    }

    private void register() {
        if (StringUtil.isEmpty(userNameEdit.getText().toString().trim())
                || StringUtil.isEmpty(passwordEdit.getText().toString().trim())
                || StringUtil.isEmpty(storeNameEdit.getText().toString().trim())
                || StringUtil.isEmpty(contactEdit.getText().toString().trim())
                || StringUtil.isEmpty(phoneEdit.getText().toString().trim())
                || StringUtil.isEmpty(selectCityButton.getText().toString())
                || StringUtil.isEmpty(addressEdit.getText().toString().trim())
                || StringUtil.isEmpty(communityButton.getText().toString())
                || categories.isEmpty()) {
            ToastUtil.showToast(this, "请将信息补充完整 !");
            return;
        }
        if (phoneEdit.getText().toString().trim().length() < 7) {
            ToastUtil.showToast(this, "请输入正确的电话号码");
            return;
        }
        info.setUserName(userNameEdit.getText().toString().trim());
        info.setPassword(passwordEdit.getText().toString().trim());
        info.setStoreName(storeNameEdit.getText().toString().trim());
        info.setContact(contactEdit.getText().toString().trim());
        info.setTel(phoneEdit.getText().toString().trim());
        // "省 市 县" 拆成三段
        String[] selectedCity = selectCityButton.getText().toString().split(" ");
        info.setProvince(selectedCity[0]);
        info.setCity(selectedCity[1]);
        info.setCounty(selectedCity[2]);
        info.setAddress(addressEdit.getText().toString().trim());
        info.setStoreType(categoryButton.getText().toString());
        HttpService httpService = new HttpServiceImpl();
        httpService.postJson(this, "/Register", info, "正在注册...", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.showToast(RegisterActivity.this, "注册成功");
                // 回到登录页
                finish();
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // CountyActivity 选好的地区
        selectCityButton.setText(intent.getStringExtra("name"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == communityRequestCode) {
                info.setCommunityName(data.getStringExtra("CommunityName"));
                info.setYXDID(data.getStringExtra("YXDID"));
                info.setGLCID(data.getStringExtra("GLCID"));
                communityButton.setText(info.getCommunityName());
            } else if (requestCode == categoryRequestCode) {
                // 与 StoreEditActivity 相同：每个类别后接一个空格
                categories = data.getStringArrayListExtra("category");
                StringBuilder record = new StringBuilder();
                for (String r : categories) {
                    record.append(r + " ");
                }
                categoryButton.setText(record.toString());
            }
        }
    }
}

/*
 * Login screen: it pre-fills both inputs from stored credentials and posts the entered user name
 * and password to the server's "/login" endpoint. On a successful reply it stores the session
 * info, saves the credentials, clears the logged-out flag and opens MainActivity as a fresh task.
 * A separate button opens RegisterActivity. loginRequest is created in onCreate before initViews,
 * because the click listener set up there uses it.
 */
package com.melbebex.propertycloud_mv.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.bean.LoginBean;
import com.melbebex.propertycloud_mv.bean.LoginInfoBean;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;
import com.melbebex.propertycloud_mv.util.LogUtil;
import com.melbebex.propertycloud_mv.util.PreferenceHelper;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;

import java.util.List;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity {
    private EditText userNameInput, passwordInput;
    private Button loginButton, registerButton;
    private HttpService loginRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginRequest = new HttpServiceImpl();
        initViews();
    }

    private void initViews() {
        // 获取本地存储的认证信息
        LoginBean loginBean = LoginManager.loadCredentials(this);
        userNameInput = (EditText) findViewById(R.id.user_name);
        userNameInput.setText(loginBean.getUserName());
        passwordInput = (EditText) findViewById(R.id.password);
        passwordInput.setText(loginBean.getPassword());

        loginButton = (Button) findViewById(R.id.login_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both values are trimmed before the empty check, so input made only of spaces
                // counts as empty and shows the tip without sending a request.
                final String userName = userNameInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(password)) {
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.login_null_tip));
                    return;
                }
                final LoginBean loginBean = new LoginBean();
                loginBean.setUserName(userName);
                loginBean.setPassword(password);
                loginRequest.postJson(LoginActivity.this, "/login", loginBean, getResources().getString(R.string.logining), new ResultListener() {
                    @Override
                    public void onSuccess(String result) {
                        // A failed login is recognized by matching the whole reply against the
                        // login_error_tip string; for that reply nothing happens, and any other
                        // reply is parsed as a JSON array of login info.
                        if (!result.equals(getString(R.string.login_error_tip))) {
                            LogUtil.debug("登录信息:" + result);
                            // The first element of this list becomes the session's login info, so
                            // the reply is expected to hold at least one entry.
                            List<LoginInfoBean> storeList = new Gson().fromJson(result, new TypeToken<List<LoginInfoBean>>() {
                            }.getType());
                            //将登录信息的bean类存储到此类的静态方法中
                            LoginManager.getInstance().setLoginInfo(storeList.get(0));
                            //保存用户名（密码不保存）
                            LoginManager.saveCredentials(LoginActivity.this, loginBean.getUserName(), loginBean.getPassword());

                            //登录后更改状态loginOut为false
                            PreferenceHelper preferenceHelper = new PreferenceHelper(LoginActivity.this, "wyysjb");
                            // The "loginOut" flag is set to false in the preference file named
                            // above, and commit then writes it.
                            preferenceHelper.putBoolean("loginOut", false);
                            preferenceHelper.commit();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK removes every activity in the current task,
                            // including this login screen, so Back from MainActivity does not
                            // return here.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                    }

                    // A failed request does nothing here, and the user stays on this screen.
                    @Override
                    public void onError(String error) {
                    }
                });
            }
        });
        registerButton = (Button) findViewById(R.id.login_register);
        // Registration opens on top of this screen, so Back from it returns to the login inputs.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

}

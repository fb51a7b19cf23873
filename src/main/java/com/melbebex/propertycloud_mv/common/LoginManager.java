/*
 * Holds login state in one shared instance. The login record is cached in memory and saved to
 * shared preferences as Gson JSON, while the info object and the logged-in flag live only in
 * memory. Two static helpers write and read the saved account name.
 */
package com.melbebex.propertycloud_mv.common;

import android.content.Context;

import com.google.gson.Gson;
import com.melbebex.propertycloud_mv.bean.InfoBean;
import com.melbebex.propertycloud_mv.bean.LoginBean;
import com.melbebex.propertycloud_mv.bean.LoginInfoBean;
import com.melbebex.propertycloud_mv.util.PreferenceHelper;
import com.melbebex.propertycloud_mv.ui.MyApplication;

/**
 * 登录信息管理类
 * 
 */
public class LoginManager {
    private LoginInfoBean loginInfo = null;
    private InfoBean info = null;
    private static LoginManager instance = null;
    private boolean loggedIn = false;

    private LoginManager() {
    }

    /**
     * Creates the instance lazily on the first call, then returns that same object every time
     * after.
     */
    public static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    public LoginInfoBean getLoginInfo() {
        // With nothing stored, the empty default makes Gson return null, so the field stays null
        // and later calls read storage again.
        if (loginInfo == null) {
            PreferenceHelper helper = new PreferenceHelper(MyApplication.instance, "wyysjb");
            Gson gson = new Gson();
            loginInfo = gson.fromJson(helper.getString("loginInfoBean", ""), LoginInfoBean.class);
        }
        return loginInfo;
    }

    public void setLoginInfo(LoginInfoBean loginInfo) {
        this.loginInfo = loginInfo;
        // Memory is updated first, then the JSON is written and committed, so a later process
        // restores it through getLoginInfo.
        PreferenceHelper helper = new PreferenceHelper(MyApplication.instance, "wyysjb");
        Gson gson = new Gson();
        helper.putString("loginInfoBean", gson.toJson(loginInfo));
        helper.commit();
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * 保存登陆账号；密码不以明文保存，存储中的密码被清空
     */
    public static void saveCredentials(final Context context, final String userName, final String password) {
        PreferenceHelper helper = new PreferenceHelper(context, "wyysjb");
        helper.putString("userName", userName);
        // The password entry is overwritten with an empty string, so a later loadCredentials
        // returns the user name with an empty password.
        helper.putString("password", "");
        helper.commit();
    }

    /**
     * 获取存储的账号密码
     */
    public static LoginBean loadCredentials(final Context context) {
        PreferenceHelper helper = new PreferenceHelper(context, "wyysjb");
        LoginBean account = new LoginBean();
        account.setUserName(helper.getString("userName", ""));
        account.setPassword(helper.getString("password", ""));
        return account;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

}

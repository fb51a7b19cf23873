/*
 * Settings screen whose items open the about, agreement, guide and feedback screens, check for an
 * update, share the installed package file, or log out. onCreate registers the activity in
 * ActivityStack and wires every item to the single onClick, which dispatches by comparing the
 * clicked view with the stored fields. The version label and the update check both read the
 * installed versionName from PackageManager; the check compares it with the VersionName returned
 * by "/CheckVersion" and offers to open the server-given download path. Logout clears the stored
 * login state, starts LoginActivity and then finishes every activity held in ActivityStack.
 */
package com.melbebex.propertycloud_mv.ui.setting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.common.ServerUrls;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.service.impl.HttpServiceImpl;
import com.melbebex.propertycloud_mv.util.ActivityStack;
import com.melbebex.propertycloud_mv.util.PreferenceHelper;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;
import com.melbebex.propertycloud_mv.ui.common.BaseActivity;
import com.melbebex.propertycloud_mv.ui.login.LoginActivity;
import com.melbebex.propertycloud_mv.ui.main.AboutActivity;
import com.melbebex.propertycloud_mv.ui.main.ArgeenActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as fields so onClick can identify the clicked item by reference.
     */
    private LinearLayout introduceItem;
    private LinearLayout agreementItem;
    private LinearLayout guideItem;
    private LinearLayout adviceItem;
    private LinearLayout upgradeItem;
    private LinearLayout shareItem;
    private Button exitLoginButton;
    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered so that finishAllActivities during logout also closes this screen.
        ActivityStack.getInstance().pushActivity(this);
        setContentView(R.layout.activity_setting);
        initViews();
    }

    private void initViews() {
        introduceItem = (LinearLayout) findViewById(R.id.introduce);
        introduceItem.setOnClickListener(this);
        agreementItem = (LinearLayout) findViewById(R.id.agreement);
        agreementItem.setOnClickListener(this);
        guideItem = (LinearLayout) findViewById(R.id.guide);
        guideItem.setOnClickListener(this);
        adviceItem = (LinearLayout) findViewById(R.id.advice);
        adviceItem.setOnClickListener(this);
        upgradeItem = (LinearLayout) findViewById(R.id.upgrade);
        upgradeItem.setOnClickListener(this);
        shareItem = (LinearLayout) findViewById(R.id.share);
        shareItem.setOnClickListener(this);
        exitLoginButton = (Button) findViewById(R.id.exit_login);
        exitLoginButton.setOnClickListener(this);

        versionText = (TextView) findViewById(R.id.version);
        // getVersionText declares NameNotFoundException; catching it keeps the screen usable and
        // leaves the label as defined in the layout.
        try {
            versionText.setText(getVersionText());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares references; a view not stored in these fields falls through with no
        // action.
        if (view == introduceItem) {
            startActivity(new Intent(SettingActivity.this, AboutActivity.class));
        } else if (view == agreementItem) {
            startActivity(new Intent(SettingActivity.this, ArgeenActivity.class));
        } else if (view == guideItem) {
            Intent intent = new Intent(SettingActivity.this, IntroduceActivity.class);
            startActivity(intent);
        } else if (view == adviceItem) {//意见反馈
            Intent intent = new Intent(SettingActivity.this, AdviceActivity.class);
            startActivity(intent);
        } else if (view == upgradeItem) {//版本更新
            checkUpgrade();
        } else if (view == shareItem) {//推荐给邻居
            shareApp();
        } else if (view == exitLoginButton) {//退出登录
            showLogoutDialog();
        }
    }

    private void shareApp() {
        try {
            PackageManager pm = getPackageManager();
            // sourceDir is the path of the installed APK, which is the file offered for sharing.
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
            File file = new File(packageInfo.applicationInfo.sourceDir);
            if (!file.exists()) {
                Toast.makeText(this, "文件不存在", Toast.LENGTH_LONG).show();
            } else {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // The wildcard MIME type lets the send intent match receivers for any content
                // type.
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name));
                // From Android N on, passing a file URI to another app raises
                // FileUriExposedException, so a content URI is made through FileProvider with this
                // authority; older versions use a plain file URI.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "com.melbebex.wyy_mv.fileprovider", file) : Uri.fromFile(file);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(shareIntent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    private void showLogoutDialog() {
        // Asks for confirmation first; the negative button's empty listener just lets the dialog
        // close.
        AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
        builder.setIcon(R.drawable.tip_img);
        builder.setTitle(Html.fromHtml(this.getResources().getString(R.string.dialog_tip)));
        builder.setMessage("您确定要退出登录吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            Intent intent;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Logout clears the login held by LoginManager (in memory and in the stored
                // "loginInfoBean"), marks loginOut and blanks the stored password in the "wyysjb"
                // preferences. commit runs before LoginActivity starts, so the login screen reads
                // the updated values.
                LoginManager.getInstance().setLoginInfo(null);
                PreferenceHelper sp = new PreferenceHelper(SettingActivity.this, "wyysjb");
                sp.putBoolean("loginOut", true);
                sp.putString("password", "");
                sp.commit();
                intent = new Intent();
                intent.setClass(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
                // LoginActivity is started before the stacked activities, this one included, are
                // finished, so the app ends up on the login screen.
                ActivityStack.getInstance().finishAllActivities();// 结束所有的页面
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void checkUpgrade() {
        // A fresh HttpService is made per check, unlike AdviceActivity, which keeps one in a
        // field.
        HttpService httpService = new HttpServiceImpl();
        httpService.getJson(this, "/CheckVersion", "检查更新中...", new ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects a JSON array whose first object holds VersionName and Url. Example:
                    // [{"VersionName":"1.2","Url":"/apk/app.apk"}] with 1.1 installed shows the
                    // download dialog; with 1.2 installed only the toast appears. An empty array
                    // or a missing key throws and is caught below, so nothing is shown.
                    JSONObject version = new JSONArray(result).getJSONObject(0);
                    final String url = version.getString("Url");
                    // 最新版本与当前安装的版本相同则不必更新
                    if (version.getString("VersionName").equals(getPackageManager().getPackageInfo(getPackageName(), 0).versionName)) {
                        ToastUtil.showToast(SettingActivity.this, "当前已是最新版本");
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
                    builder.setTitle("版本更新");
                    builder.setMessage("发现新版本 " + version.getString("VersionName") + "，是否下载？");
                    builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Url is appended to ServerUrls.getBaseUrl() and the result is handed
                            // to ACTION_VIEW, so whichever app handles that URI does the download.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ServerUrls.getBaseUrl() + url)));
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Empty, so a failed check gives no feedback from this screen.
            @Override
            public void onError(String message) {
            }
        });
    }

    /**
     * An empty versionName gives a fixed fallback text; otherwise the name is prefixed, e.g. "2.0"
     * becomes the label followed by 2.0.
     */
    private String getVersionText() throws PackageManager.NameNotFoundException {
        String versionName = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        return StringUtil.isEmpty(versionName) ? "无版本信息" : "当前版本: " + versionName;
    }
}

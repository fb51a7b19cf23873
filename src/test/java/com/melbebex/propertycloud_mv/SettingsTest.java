/*
 * Tests the settings screen, which is reached by logging in as shop1 and clicking grid tile 8. The
 * tests cover the static pages, feedback submission, the version check with its download offer,
 * the handling of unusable server answers, sharing and logout. Server data is read or changed
 * through server.db while holding the server's lock. One test points ServerUrls.apiUrl at a
 * throwaway JDK HttpServer and restores the field in a finally block, so the change cannot leak
 * into later tests.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.melbebex.propertycloud_mv.common.ServerUrls;
import com.melbebex.propertycloud_mv.ui.login.LoginActivity;
import com.melbebex.propertycloud_mv.ui.main.AboutActivity;
import com.melbebex.propertycloud_mv.ui.main.ArgeenActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;
import com.melbebex.propertycloud_mv.ui.setting.AdviceActivity;
import com.melbebex.propertycloud_mv.ui.setting.IntroduceActivity;
import com.melbebex.propertycloud_mv.ui.setting.SettingActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class SettingsTest extends ScreenTestBase {

    /**
     * Logs in as shop1 and clicks tile 8 of the main grid; follow asserts that the intent targets
     * SettingActivity and launches it.
     */
    private SettingActivity settings() throws Exception {
        MainActivity main = login("shop1", "123456");
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 8, 8);
        return follow(main, SettingActivity.class);
    }

    /**
     * Gives the latest AlertDialog only while it shows and is not a ProgressDialog, otherwise
     * null, so a closed dialog or a loading spinner never counts as the answer dialog.
     */
    private AlertDialog shownDialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() && !(d instanceof ProgressDialog) ? d : null;
    }

    // about, agreement and the guide replay open
    @Test
    public void pagesOpen() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.introduce);
        follow(settings, AboutActivity.class);
        click(settings, R.id.agreement);
        follow(settings, ArgeenActivity.class);
        click(settings, R.id.guide);
        follow(settings, IntroduceActivity.class);
    }

    // feedback: an empty field is refused, a full one is kept by the server
    @Test
    public void feedback() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.advice);
        AdviceActivity advice = follow(settings, AdviceActivity.class);
        type(advice, R.id.contact, "13800000000");
        click(advice, R.id.submit_advice);
        // With the content empty, the refusal is there as soon as click has idled the main looper,
        // with no wait for a request.
        assertEquals("请将信息补充完整", ShadowToast.getTextOfLatestToast());
        type(advice, R.id.content, "希望增加打印小票");
        click(advice, R.id.submit_advice);
        waitForToast("提交成功,谢谢您的反馈");
        // A successful submit finishes the feedback screen.
        assertTrue(advice.isFinishing());
        synchronized (server) {
            assertEquals(1, server.db.getAsJsonArray("feedback").size());
            JsonObject f = server.db.getAsJsonArray("feedback").get(0).getAsJsonObject();
            assertEquals("13800000000", f.get("Contact").getAsString());
            assertEquals("希望增加打印小票", f.get("Content").getAsString());
            assertEquals("1", f.get("FeedbackPeople").getAsString());
        }
    }

    // a newer version offers its download; the same version toasts
    @Test
    public void versionCheck() throws Exception {
        SettingActivity settings = settings();
        // The screen shows the installed version 1.0, and the server's version record names 1.1,
        // so the first check offers an upgrade.
        assertEquals("当前版本: 1.0", text(settings, R.id.version));
        click(settings, R.id.upgrade);
        waitFor(() -> shownDialog() != null);
        AlertDialog dialog = shownDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));
        // Accepting the dialog starts an ACTION_VIEW intent; idling the looper lets the click's
        // work run before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The download URL is the server's base URL plus the upload path of the offered version.
        assertEquals("http://127.0.0.1:" + server.port() + "/Upload/propertycloud_mv-1.1.apk", view.getDataString());

        synchronized (server) {
            // Setting the server's VersionName to the installed 1.0 turns the second check into
            // the up-to-date case.
            server.db.getAsJsonArray("version").get(0).getAsJsonObject().addProperty("VersionName", "1.0");
        }
        click(settings, R.id.upgrade);
        waitForToast("当前已是最新版本");
        assertNull(shownDialog());
    }

    // a server answer that can't be used (unknown code, not JSON, empty) closes the progress
    // dialog of a GET (version check) and of a POST (feedback) and says so
    @Test
    public void unusableAnswersEndTheWait() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.advice);
        AdviceActivity advice = follow(settings, AdviceActivity.class);
        type(advice, R.id.contact, "13800000000");
        type(advice, R.id.content, "希望增加打印小票");
        // A one-element array lets the handler lambda read the body chosen by the loop, since a
        // lambda can capture only effectively final locals.
        String[] answer = new String[1];
        // Port 0 lets the OS choose a free port, which is read back through getAddress.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            byte[] b = answer[0].getBytes(StandardCharsets.UTF_8);
            // For the empty body, -1 makes HttpServer send no body; a length of 0 would mean
            // chunked encoding instead.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        broken.start();
        String apiUrl = ServerUrls.apiUrl;
        // Redirecting ServerUrls.apiUrl sends both the version check and the feedback submit to
        // the broken server, as the loop below expects.
        ServerUrls.apiUrl = "http://127.0.0.1:" + broken.getAddress().getPort() + "/api/SJD";
        try {
            // The three unusable answers are JSON with an unexpected Code, plain text that is not
            // JSON, and an empty body.
            for (String body : new String[] {"{\"Code\":\"501\",\"Content\":[]}", "服务器维护中", ""}) {
                answer[0] = body;
                // Each body is tried with the GET and with the POST, six runs in all.
                for (Runnable tap : new Runnable[] {() -> click(settings, R.id.upgrade), () -> click(advice, R.id.submit_advice)}) {
                    ShadowToast.reset();
                    // Both shadows are reset so that the latest toast and dialog come from this
                    // tap.
                    ShadowDialog.reset();
                    tap.run();
                    waitForToast("服务器出错了 !");
                    // The progress dialog must still be the latest dialog but no longer showing,
                    // which proves the app closed its wait instead of hanging.
                    assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
                    assertFalse(ShadowDialog.getLatestDialog().isShowing());
                }
            }
        } finally {
            // Restores the real API base even when an assertion fails, so later tests reach the
            // stub server.
            ServerUrls.apiUrl = apiUrl;
            broken.stop(0);
        }
        // Every submit failed, so the feedback screen was never finished.
        assertFalse(advice.isFinishing());
    }

    // sharing sends the app's package through the FileProvider
    @Test
    public void share() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.share);
        Intent send = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.melbebex.wyy_mv.fileprovider", uri.getAuthority());
    }

    // logout: confirmed, the password and the login are cleared and the login screen opens;
    // the started app again shows no store and its tiles only toast
    @Test
    public void logout() throws Exception {
        SettingActivity settings = settings();
        click(settings, R.id.exit_login);
        // Confirms the logout dialog; idling lets the work posted by the click finish.
        shownDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A null default would fail the check, so the password key must still exist, holding an
        // empty string.
        assertEquals("", settings.getSharedPreferences("wyysjb", 0).getString("password", null));
        assertTrue(settings.isFinishing());
        LoginActivity login = follow(settings, LoginActivity.class);
        // The login screen is prefilled with the kept user name but an empty password.
        assertEquals("shop1", text(login, R.id.user_name));
        assertEquals("", text(login, R.id.password));

        // Clears LoginManager's cached instance, as a restart would, so the new main screen cannot
        // reuse this test's logged-in instance.
        forgetMemory();
        MainActivity main = launch(MainActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.not_login_lay).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.login_lay).getVisibility());
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 0, 0);
        assertEquals(main.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}

package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.melbebex.propertycloud_mv.common.LoginManager;
import com.melbebex.propertycloud_mv.common.Settings;
import com.melbebex.propertycloud_mv.ui.login.LoginActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/**
 * Runs the app's screens under Robolectric against the server stand-in, which every test gets
 * fresh from stubs/server/data.json on one port (ServerUrls reads server.url once per class loader).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {
    private static int port;
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(port);
        port = server.port();
        System.setProperty("server.url", "http://127.0.0.1:" + port);
        forgetMemory();
        Settings.Defaults.regionPickerCaller = -1;
    }

    /** Drops what the app holds in memory, as a restart does: its singletons outlive a test inside Robolectric's class loader. */
    protected void forgetMemory() throws Exception {
        Field instance = LoginManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts an activity of the manifest the way Android does, with the given intent. */
    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, null);
    }

    /** Runs the main looper, waiting for requests in flight, until the condition holds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits until a list dialog shows (a progress dialog may show before it) and gives it. */
    protected AlertDialog waitForListDialog() throws Exception {
        final AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].getListView() != null);
        return dialog[0];
    }

    /** Waits until the app shows the toast. */
    protected void waitForToast(final String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the given one started last, started in turn (its intent checked for the class). */
    protected <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs in through the login screen and returns the main screen it opens. */
    protected MainActivity login(String userName, String password) throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        // screens started earlier in the test are no longer awaited
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        type(login, R.id.user_name, userName);
        type(login, R.id.password, password);
        click(login, R.id.login_login);
        return follow(login, MainActivity.class);
    }
}

/*
 * Tests the app's start path: the launcher entry and the guide pager, and the main screen with and
 * without a login. The logged-in case compares the screen's sales totals with sums recomputed from
 * the server's orders. Further tests check the login form's refusals and the double-Back exit. The
 * exit test installs a SecurityManager whose checkExit throws, which turns System.exit into an
 * exception it can catch. It restores the previous manager in a finally block.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melbebex.propertycloud_mv.ui.clientinfo.ClientInfoListActivity;
import com.melbebex.propertycloud_mv.ui.commentlist.CommentListActivity;
import com.melbebex.propertycloud_mv.ui.goodsmanage.GoodsManageActivity;
import com.melbebex.propertycloud_mv.ui.groupbuy.GroupBuyActivity;
import com.melbebex.propertycloud_mv.ui.guide.GuideActivity;
import com.melbebex.propertycloud_mv.ui.indentmanage.IndentActivity;
import com.melbebex.propertycloud_mv.ui.login.LoginActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;
import com.melbebex.propertycloud_mv.ui.promotionmanage.PromotionManageActivity;
import com.melbebex.propertycloud_mv.ui.salesstatistics.SalesStatisticsActivity;
import com.melbebex.propertycloud_mv.ui.setting.SettingActivity;
import com.melbebex.propertycloud_mv.ui.shopmanage.StoreManageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.security.Permission;
import java.time.LocalDate;

public class StartTest extends ScreenTestBase {

    // first start: the guide; its last page's button opens the main screen; a later start skips the guide
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The launch intent comes from the package manager, so the test checks the manifest's
        // launcher activity rather than a class it picks itself.
        Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), start.getComponent().getClassName());
        GuideActivity guide = launch(GuideActivity.class, start);
        assertFalse(guide.isFinishing());
        // On first start the guide stays open and starts nothing until its button is pressed.
        assertNull(shadowOf(guide).getNextStartedActivity());
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Several page views exist as pager children at once; the loop keeps the guide_button that
        // is visible, expected on the last of the four pages.
        pager.setCurrentItem(3);
        View button = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.guide_button);
            if (b.getVisibility() == View.VISIBLE) button = b;
        }
        assertTrue(button.performClick());
        follow(guide, MainActivity.class);
        assertTrue(guide.isFinishing());
        // The read's default is true, so a missing firstInstall key fails the check just as a true
        // value would.
        assertFalse(app.getSharedPreferences("wyysjb", 0).getBoolean("firstInstall", true));

        GuideActivity again = launch(GuideActivity.class, start);
        // With the flag stored, a second launch finishes the guide at once and forwards to the
        // main screen.
        assertTrue(again.isFinishing());
        follow(again, MainActivity.class);
    }

    // without a login the tiles only toast and the header opens the login
    @Test
    public void mainWithoutLogin() throws Exception {
        MainActivity main = launch(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.login_lay).getVisibility());
        GridView grid = main.findViewById(R.id.main_function_grid);
        assertEquals(9, grid.getAdapter().getCount());
        for (int i = 0; i < 9; i++) {
            // Reset so that each tile's toast is checked on its own.
            ShadowToast.reset();
            grid.performItemClick(null, i, i);
            assertEquals(main.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        click(main, R.id.not_login_lay);
        follow(main, LoginActivity.class);
    }

    // logged in: the store's name, type and sales, and each tile's screen
    @Test
    public void mainWithLogin() throws Exception {
        MainActivity main = login("shop1", "123456");
        assertEquals(View.GONE, main.findViewById(R.id.not_login_lay).getVisibility());
        assertEquals("幸福便利店", text(main, R.id.store_name));
        assertEquals("便利店 水果店", text(main, R.id.store_type));
        String today = LocalDate.now().toString();
        // All three sums start at 0.00 (scale 2), and BigDecimal.add keeps the larger scale, so
        // 0.00 plus 12.5 gives 12.50 and toPlainString matches two-decimal text even when nothing
        // is added.
        BigDecimal total = BigDecimal.ZERO.setScale(2), month = total, day = total;
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                // Only orders whose Store is "1" and State is "6" count toward the sales figures.
                if (!o.get("Store").getAsString().equals("1") || !o.get("State").getAsString().equals("6")) continue;
                BigDecimal t = new BigDecimal(o.get("Total").getAsString());
                String time = o.get("Time").getAsString();
                total = total.add(t);
                // today.substring(0, 7) is the yyyy-MM prefix, which counts the order for the
                // month; the full date prefix counts it for the day.
                if (time.startsWith(today.substring(0, 7))) month = month.add(t);
                if (time.startsWith(today)) day = day.add(t);
            }
        }
        // Requires an order today and one outside this month, so the three figures differ and a
        // screen that swaps them fails.
        assertTrue(day.signum() > 0 && total.compareTo(month) > 0);
        assertEquals(total.toPlainString(), text(main, R.id.total_sales));
        assertEquals(month.toPlainString(), text(main, R.id.month_sales));
        assertEquals(day.toPlainString(), text(main, R.id.day_sales));

        // Tiles 0 to 8 map, in order, to these screens.
        Class<?>[] screens = {IndentActivity.class, StoreManageActivity.class, GoodsManageActivity.class,
                ClientInfoListActivity.class, GroupBuyActivity.class, PromotionManageActivity.class,
                CommentListActivity.class, SalesStatisticsActivity.class, SettingActivity.class};
        GridView grid = main.findViewById(R.id.main_function_grid);
        for (int i = 0; i < 9; i++) {
            grid.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each iteration checks the
            // intent of its own click.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // an empty field and a wrong password are refused; the right one opens that store's main screen,
    // and only the user name is kept, not the password
    @Test
    public void login() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.user_name, "shop2");
        click(login, R.id.login_login);
        // A user name without a password is refused locally, before any request.
        assertEquals(login.getString(R.string.login_null_tip), ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "123456");
        click(login, R.id.login_login);
        // A wrong password needs a server round trip, so its toast is awaited.
        waitForToast(login.getString(R.string.login_error_tip));
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.password, "654321");
        click(login, R.id.login_login);
        MainActivity main = follow(login, MainActivity.class);
        assertEquals("老街快餐", text(main, R.id.store_name));
        assertEquals("快餐", text(main, R.id.store_type));
        assertEquals("shop2", main.getSharedPreferences("wyysjb", 0).getString("userName", null));
        // The default "" accepts either an empty stored password or none at all.
        assertEquals("", main.getSharedPreferences("wyysjb", 0).getString("password", ""));
    }

    // one Back toasts and stays; a second within 2 s finishes all screens and exits
    @Test
    public void doubleBackExits() {
        MainActivity main = launch(MainActivity.class);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back is consumed, shows its toast and leaves the screen open.
        assertTrue(main.dispatchKeyEvent(back));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // An empty checkPermission allows every other operation, including setting the manager
        // back; only exit is blocked.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status, so the catch can assert an exit code of 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            // Reached only if the second Back returns without trying to exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The screen is already finishing even though exit was intercepted, so finishing happened
        // before the exit call.
        assertTrue(main.isFinishing());
    }
}

/*
 * Drives the group-buy screens end to end under Robolectric, against the server object the base
 * class holds, whose data is a JSON tree. It also provides the static helpers that PromotionTest
 * reuses. openTile logs in and opens the goods list, while clickRow, fill and pickTime drive the
 * detail screen. An added group buy comes back as a new intent to the still-open list, and an edit
 * or cancel comes back as a result through returnResult. goods reads the server's goods table
 * under the server's lock, so each step can be checked against what was stored.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbebex.propertycloud_mv.ui.groupbuy.GroupBuyActivity;
import com.melbebex.propertycloud_mv.ui.groupbuy.GroupBuyDetailActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;
import com.melbebex.propertycloud_mv.ui.shopmanage.AddGoodsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupBuyTest extends ScreenTestBase {

    /** Logs in as shop1 and opens the list from the main screen's tile at the position. */
    static <T extends Activity> ActivityController<T> openTile(ScreenTestBase t, Class<T> type, int tile) throws Exception {
        // Grid clicks go by position: the tests pass tile 4 for group buy and tile 5 for
        // promotion. getNextStartedActivity takes the intent off its queue, so it can be read only
        // once.
        MainActivity main = t.login("shop1", "123456");
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, tile, tile);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Checks that the tile opened the expected screen before building that screen from the
        // very same intent, so any extras the main screen set reach the list.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Goods rows are read at adapter position + 1, so a count above 1 means at least one goods
        // row has arrived; the list fills after setup, hence the wait.
        t.waitFor(() -> list(c.get()).getAdapter().getCount() > 1);
        return c;
    }

    static ListView list(Activity a) {
        // The pull-to-refresh widget wraps a plain ListView, and the adapter and item clicks
        // belong to that inner view.
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** The goods row's name and state as the list draws them. */
    static String row(Activity a, int position) {
        ListView lv = list(a);
        // Adapter position 0 is not a goods row, hence the + 1. A null convertView makes the
        // adapter build a fresh row, so the text is what getView produces now rather than a
        // recycled view's.
        View v = lv.getAdapter().getView(position + 1, null, lv);
        return ((TextView) v.findViewById(R.id.goods_name)).getText() + "|" + ((TextView) v.findViewById(R.id.goods_state)).getText();
    }

    static Intent clickRow(Activity a, int position, boolean forResult) {
        // Uses the same + 1 offset as row, and the id passed equals the position.
        list(a).performItemClick(null, position + 1, position + 1);
        // The tests open the detail plainly when adding and for a result when editing or
        // cancelling, so the caller must say which queue to read.
        return forResult ? shadowOf(a).getNextStartedActivityForResult().intent : shadowOf(a).getNextStartedActivity();
    }

    /** Picks 2030-01-day hour:00 in the DateTimePickerDialog the button opens. */
    static void pickTime(ScreenTestBase t, Activity a, int id, int day, int hour) {
        // The dialog's content is a LinearLayout with a DatePicker at child 0 and a TimePicker at
        // child 1, which the casts rely on. DatePicker months count from 0, so day 2 and hour 8
        // give 2030-01-02 08:00.
        t.click(a, id);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout l = (LinearLayout) shadowOf(d).getView();
        ((DatePicker) l.getChildAt(0)).updateDate(2030, 0, day);
        ((TimePicker) l.getChildAt(1)).setHour(hour);
        ((TimePicker) l.getChildAt(1)).setMinute(0);
        // Confirming writes the picked time into the button. Idling the main looper runs the work
        // the click posted before the caller reads the button or submits.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Passes the finished screen's result back to the list that started it. */
    static void returnResult(ScreenTestBase t, Activity list, Intent request, Activity done) throws Exception {
        // Waits until the screen has finished, because its result code and data are final only
        // then. receiveResult then hands them to the list's onActivityResult, matched by the
        // original request intent.
        t.waitFor(done::isFinishing);
        shadowOf(list).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Clicks the submit button, which must answer at once with the toast. */
    static void refused(ScreenTestBase t, Activity a, int id, String toast) {
        // Clearing first stops a toast from an earlier step from matching. The assert follows the
        // click with no wait, so the refusal must happen during the click itself.
        ShadowToast.reset();
        t.click(a, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    static JsonObject goods(ScreenTestBase t, String name) {
        // The server's data is read under its lock. The deep copy gives the caller a snapshot that
        // later server writes do not change. Returns null when no goods has that name.
        synchronized (t.server) {
            for (JsonElement e : t.server.db.getAsJsonArray("goods")) {
                if (name.equals(e.getAsJsonObject().get("GoodsName").getAsString())) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
        }
        return null;
    }

    static String s(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    /** Adds a new goods with the mode's fields through AddGoodsActivity opened by the list's 新增商品. */
    static void addGoods(ScreenTestBase t, Activity list, String flag, int price, int count, int start, int end) throws Exception {
        // The list tags the request with addFlag to name its mode, and the assert checks it
        // against the caller's flag. The caller also passes the price, count and time field ids
        // that mode's form uses.
        shadowOf(list).clickMenuItem(R.id.add_goods);
        Intent request = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(flag, request.getStringExtra("addFlag"));
        AddGoodsActivity add = Robolectric.buildActivity(AddGoodsActivity.class, request).setup().get();
        t.type(add, R.id.goods_name, "酸奶");
        t.type(add, R.id.goods_price, "8");
        // Forgets earlier dialogs, so the list dialog found after the category click is the new
        // one and not one left from before.
        ShadowAlertDialog.reset();
        t.click(add, R.id.select_goods_category);
        // Picks the first category and, below, the second unit; the final assert checks that these
        // were stored as 饮料 and 件.
        shadowOf(t.waitForListDialog()).clickOnItem(0);
        t.click(add, R.id.goods_unit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Mode fields: price 6 and count 30, running from 2030-01-02 08:00 to 2030-01-09 20:00.
        t.type(add, price, "6");
        t.type(add, count, "30");
        pickTime(t, add, start, 2, 8);
        pickTime(t, add, end, 9, 20);
        t.click(add, R.id.submit_goods_info);
        // Hands the add screen's result back to the list, then checks the new goods on the server
        // by name.
        returnResult(t, list, request, add);
        assertEquals("饮料|件", s(goods(t, "酸奶"), "GoodsType") + "|" + s(goods(t, "酸奶"), "GoodsUnit"));
    }

    private GroupBuyDetailActivity fill(Intent intent) {
        // Sets the price, and sets total and remaining both to 40 so the remaining-not-above-total
        // check passes; the times are left for the caller to pick.
        GroupBuyDetailActivity d = launch(GroupBuyDetailActivity.class, intent);
        type(d, R.id.groupbuy_price, "5.50");
        type(d, R.id.groupbuy_total_count, "40");
        type(d, R.id.groupbuy_remaining, "40");
        return d;
    }

    /**
     * The steps share one list and run in order, each starting from the row state the step before
     * left. 橙子 at row 0 goes from unset to active, is edited, then cancelled, and finally a new
     * goods takes row 0.
     */
    @Test // add, edit (remaining above total refused), cancel, and a new goods added with group buy
    public void groupBuyJobs() throws Exception {
        ActivityController<GroupBuyActivity> c = openTile(this, GroupBuyActivity.class, 4);
        GroupBuyActivity list = c.get();
        assertEquals("橙子|未团购", row(list, 0));

        GroupBuyDetailActivity add = fill(clickRow(list, 0, false));
        pickTime(this, add, R.id.start_date, 1, 8);
        pickTime(this, add, R.id.end_date, 10, 20);
        click(add, R.id.add_groupbuy);
        // Adding ends with the detail starting the list again with CLEAR_TOP and SINGLE_TOP.
        // Robolectric only records that intent, so the test passes it to the open list through
        // newIntent.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        c.newIntent(back);
        // The list reloads on the new intent, and the state text carries the price as typed, 5.50.
        waitFor(() -> row(list, 0).equals("橙子|团购中  团购价: 5.50 元"));
        JsonObject g = goods(this, "橙子");
        assertTrue(g.get("IsGroupBuying").getAsBoolean());
        // Times are stored as yyyy-MM-dd HH:mm from the picks: day 1 at 8:00 and day 10 at 20:00.
        assertEquals("2030-01-01 08:00|2030-01-10 20:00|40", s(g, "GroupBuyingStartTime") + "|" + s(g, "GroupBuyingEndTime") + "|" + s(g, "GroupBuyingRemainingCount"));

        // Editing opens the detail for a result, so the list refreshes through returnResult.
        Intent request = clickRow(list, 0, true);
        GroupBuyDetailActivity edit = launch(GroupBuyDetailActivity.class, request);
        // The edit screen is prefilled from the stored goods.
        assertEquals("2030-01-10 20:00", text(edit, R.id.end_date));
        // 41 is above the total of 40, so submitting is refused with a toast.
        type(edit, R.id.groupbuy_remaining, "41");
        refused(this, edit, R.id.submit_update, "剩余份数不能大于总量");
        type(edit, R.id.groupbuy_price, "5.00");
        type(edit, R.id.groupbuy_remaining, "25");
        click(edit, R.id.submit_update);
        returnResult(this, list, request, edit);
        // Checked with no wait, so the list must show the edit as soon as the result is handled.
        assertEquals("橙子|团购中  团购价: 5.00 元", row(list, 0));
        g = goods(this, "橙子");
        assertEquals("5.00|25", s(g, "GroupBuyingPrice") + "|" + s(g, "GroupBuyingRemainingCount"));

        request = clickRow(list, 0, true);
        GroupBuyDetailActivity cancel = launch(GroupBuyDetailActivity.class, request);
        // Cancelling asks for confirmation, and the positive button goes ahead.
        click(cancel, R.id.delete_groupbuy);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(this, list, request, cancel);
        assertEquals("橙子|未团购", row(list, 0));
        assertFalse(goods(this, "橙子").get("IsGroupBuying").getAsBoolean());

        // Adds 酸奶 through the list's menu with the group-buy fields; it then shows at row 0.
        addGoods(this, list, "groupbuy", R.id.groupbuy_price, R.id.groupbuy_count, R.id.start_date_groupbuy, R.id.end_date_groupbuy);
        waitFor(() -> row(list, 0).equals("酸奶|团购中  团购价: 6 元"));
        g = goods(this, "酸奶");
        assertTrue(g.get("IsGroupBuying").getAsBoolean());
        // GroupBuyingCount holds the typed 30, and the end time is the second pick, day 9 at
        // 20:00.
        assertEquals("30|2030-01-09 20:00", s(g, "GroupBuyingCount") + "|" + s(g, "GroupBuyingEndTime"));
    }

    @Test // the detail's times: unset and end before start refused, equal start and end accepted
    public void groupBuyTimeOrder() throws Exception {
        // A fresh list and detail with valid price and counts and no times picked, so only the
        // time check can refuse.
        GroupBuyDetailActivity add = fill(clickRow(openTile(this, GroupBuyActivity.class, 4).get(), 0, false));
        refused(this, add, R.id.add_groupbuy, "请选择有效的时间");
        pickTime(this, add, R.id.start_date, 5, 8);
        // End at 07:00 before start at 08:00 on the same day is refused just like an unset time.
        pickTime(this, add, R.id.end_date, 5, 7);
        refused(this, add, R.id.add_groupbuy, "请选择有效的时间");
        // Neither refusal sent the list a new intent or set the flag on the server.
        assertNull(shadowOf(add).peekNextStartedActivity());
        assertFalse(goods(this, "橙子").get("IsGroupBuying").getAsBoolean());
        // Equal start and end at 2030-01-05 08:00 is accepted, so only an end before the start is
        // refused.
        pickTime(this, add, R.id.end_date, 5, 8);
        click(add, R.id.add_groupbuy);
        waitForToast("添加成功 !");
        assertEquals("2030-01-05 08:00", s(goods(this, "橙子"), "GroupBuyingEndTime"));
    }
}

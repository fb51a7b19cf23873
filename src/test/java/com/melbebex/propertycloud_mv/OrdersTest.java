/*
 * Drives the order screens: a counts screen with one entry per order state, and a list per state.
 * Each list groups an order's lines and ends with a footer row of actions, and tapping a line
 * opens its detail screen. Tests reach the counts through main grid tile 0, act through footer
 * buttons and their dialogs, then check both the list and the order in the server data, read under
 * the server's lock. States are compared as strings; the counts test maps 待付款 to 1 and so on up to
 * 累计取消 at 7.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.melbebex.propertycloud_mv.bean.IndentListData;
import com.melbebex.propertycloud_mv.ui.indentmanage.GoodsDetailActivity;
import com.melbebex.propertycloud_mv.ui.indentmanage.IndentActivity;
import com.melbebex.propertycloud_mv.ui.indentmanage.IndentListActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

public class OrdersTest extends ScreenTestBase {
    /**
     * Intent that opened the most recent list; countsAndAgreeReturn passes it back to the counts
     * screen together with the list's result.
     */
    private Intent request;

    private IndentActivity counts() throws Exception {
        // Tile 0 of the main grid opens the counts screen, and the content layout turning visible
        // marks the end of its loading.
        MainActivity main = login("shop1", "123456");
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 0, 0);
        IndentActivity a = follow(main, IndentActivity.class);
        waitFor(() -> a.findViewById(R.id.content_lay).getVisibility() == View.VISIBLE);
        return a;
    }

    private IndentListActivity list(IndentActivity a, int entry, int groups) throws Exception {
        click(a, entry);
        // The list is started with a plain intent, which is kept so a result can later be
        // delivered against it.
        request = shadowOf(a).getNextStartedActivity();
        IndentListActivity l = launch(IndentListActivity.class, request);
        // Waits for the exact group count and for the loading view to hide, so the rows checked
        // next come from the server and not from a half-loaded list.
        waitFor(() -> groups(l) == groups && l.findViewById(R.id.loading_lay).getVisibility() == View.GONE);
        return l;
    }

    private IndentListActivity list(int entry, int groups) throws Exception {
        // Opens the counts screen afresh, for tests that need only one list.
        return list(counts(), entry, groups);
    }

    static ExpandableListView lv(Activity a) {
        return ((PullToRefreshExpandableListView) a.findViewById(R.id.delivery_listview)).getRefreshableView();
    }

    static IndentListData order(Activity a, int group) {
        // Each group is one order, an IndentListData that carries its ID.
        return (IndentListData) lv(a).getExpandableListAdapter().getGroup(group);
    }

    private int flat(Activity a, int group, int child) {
        ExpandableListView l = lv(a);
        // A negative child means the group's last child, the footer with the buttons and return
        // reason. Order 1015 has lines at 0 and 1 plus the footer, so -1 becomes 2.
        int c = child < 0 ? l.getExpandableListAdapter().getChildrenCount(group) - 1 : child;
        // Converts to the position in the flat list, which mixes group headers and children.
        int p = l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, c));
        // Scrolling there and idling lays the row out, so row can find it among the visible
        // children.
        l.setSelection(p);
        shadowOf(Looper.getMainLooper()).idle();
        return p;
    }

    private View row(Activity a, int group, int child) {
        int p = flat(a, group, child);
        // getChildAt counts only laid-out rows, so the flat position is offset by the first
        // visible one.
        return lv(a).getChildAt(p - lv(a).getFirstVisiblePosition());
    }

    private Button button(Activity a, int group, int id) {
        // The buttons live on the footer, the group's last child.
        return row(a, group, -1).findViewById(id);
    }

    private AlertDialog footerButton(Activity a, int group, int id, String label) {
        Button b = button(a, group, id);
        // Checks that the button is shown and has the expected label before clicking; the click
        // opens a dialog the caller confirms or cancels.
        assertEquals(View.VISIBLE, b.getVisibility());
        assertEquals(label, b.getText().toString());
        b.performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent tapLine(Activity a, int group, int child) {
        // Clicks with the row's view and flat position, as a tap would. Returns null when the
        // click starts nothing, as on the footer.
        lv(a).performItemClick(row(a, group, child), flat(a, group, child), 0);
        return shadowOf(a).getNextStartedActivity();
    }

    private void pull(Activity a, boolean up) {
        // With up set, the list is scrolled to its end and pulled up to load more; otherwise it is
        // scrolled to the top and pulled down to reload. Scrolling moves in 1000-pixel steps until
        // the list cannot go further.
        shadowOf(Looper.getMainLooper()).idle();
        while (lv(a).canScrollList(up ? 1 : -1)) lv(a).scrollListBy(up ? 1000 : -1000);
        View v = a.findViewById(R.id.delivery_listview);
        // A 300-pixel drag sent to the pull-to-refresh wrapper as down, move and up, 50 ms apart,
        // starting at (100, 200); a pull up ends at y 100.
        int dy = up ? -300 : 300;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 200 + dy, 0));
    }

    private int groups(Activity a) {
        return lv(a).getExpandableListAdapter().getGroupCount();
    }

    /**
     * Finds an order by ID in the server data. Returns null when no order has that ID, which is
     * how a deletion is checked.
     */
    private String db(String id, String key) {
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("ID").getAsString().equals(id)) return o.get(key).getAsString();
            }
        }
        return null;
    }

    /**
     * Counts store 1's orders in one state. With today set, it keeps only those whose Time starts
     * with today's ISO date, for a Time such as yyyy-MM-dd HH:mm.
     */
    private int n(int state, boolean today) {
        int k = 0;
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("Store").getAsString().equals("1") && o.get("State").getAsString().equals("" + state)
                        && (!today || o.get("Time").getAsString().startsWith(LocalDate.now().toString()))) k++;
            }
        }
        return k;
    }

    private void confirm(AlertDialog d) {
        // Presses the positive button, then idles so the click's posted work runs before the test
        // waits on the list.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job: the counts by state, agreeing to the return in 退货申请, the counts read again. */
    @Test
    public void countsAndAgreeReturn() throws Exception {
        IndentActivity a = counts();
        String[] texts = {"待付款（%d）", "待配送（%d）", "配送中（%d）", "退货申请（%d）", "已退款（%d）", "累计完成：%d", "今日完成：%d", "累计取消：%d", "今日取消：%d"};
        int[] ids = {R.id.wait_payment_tv, R.id.wait_delivery_tv, R.id.deliverying_tv, R.id.return_apply_tv, R.id.returned_tv,
                R.id.total_finish_tv, R.id.day_finished_tv, R.id.total_cancled_tv, R.id.day_cancled_tv};
        // One state and today-flag pair per label: {6, 1} counts today's state-6 orders for 今日完成,
        // and {7, 0} counts every state-7 order for 累计取消.
        int[][] want = {{1, 0}, {2, 0}, {3, 0}, {4, 0}, {5, 0}, {6, 0}, {6, 1}, {7, 0}, {7, 1}};
        for (int i = 0; i < ids.length; i++) {
            // Each label is compared with the count taken from the server data, so the test holds
            // whatever orders are seeded.
            assertEquals(String.format(texts[i], n(want[i][0], want[i][1] == 1)), text(a, ids[i]));
        }

        // 退货申请 holds the single order 1018, and its footer shows the reason the buyer gave.
        IndentListActivity l = list(a, R.id.return_apply, 1);
        assertEquals("退货申请", l.getSupportActionBar().getTitle());
        assertEquals("退货理由: 苹果有坏的", ((TextView) row(l, 0, -1).findViewById(R.id.return_reason)).getText().toString());
        AlertDialog d = footerButton(l, 0, R.id.function_button, "同意退货");
        assertEquals("确定退货?", shadowOf(d).getTitle().toString());
        confirm(d);
        // Agreeing sets the order to state 5, and the list drops it.
        waitFor(() -> groups(l) == 0);
        assertEquals("5", db("1018", "State"));

        // Hands the list's result to the counts screen under the intent that opened the list. The
        // counts then reload: 退货申请 falls to 0 and 已退款 rises to 2.
        shadowOf(a).receiveResult(request, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        waitFor(() -> text(a, R.id.return_apply_tv).equals("退货申请（0）") && text(a, R.id.returned_tv).equals("已退款（2）"));
    }

    /** Return: cancelling the agree dialog keeps it; refusing with a reason moves it to 已完成. */
    @Test
    public void cancelAgreeThenRefuseReturn() throws Exception {
        IndentListActivity l = list(R.id.return_apply, 1);
        footerButton(l, 0, R.id.function_button, "同意退货").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
        // Cancelling left the order in the list and in state 4.
        assertEquals(1, groups(l));
        assertEquals("4", db("1018", "State"));
        AlertDialog d = footerButton(l, 0, R.id.function_button_left, "拒绝退货");
        assertEquals("设置拒绝退货理由", shadowOf(d).getTitle().toString());
        // Picks the second reason before confirming.
        shadowOf(d).clickOnItem(1);
        confirm(d);
        waitFor(() -> groups(l) == 0);
        assertEquals("6", db("1018", "State"));
    }

    /** 待配送 offers 配送中 (default) or 已完成; 配送中 offers 已完成. */
    @Test
    public void changeStateFromDeliveryLists() throws Exception {
        IndentActivity a = counts();
        // 待配送 holds orders 1015 and 1016, with 1015 first.
        IndentListActivity l = list(a, R.id.wait_delivery, 2);
        assertEquals("1015", order(l, 0).getID());
        AlertDialog d = footerButton(l, 0, R.id.function_button, "修改状态");
        assertEquals("修改商品状态", shadowOf(d).getTitle().toString());
        // Item 1 moves the order to 已完成, state 6.
        assertEquals("修改为已完成", shadowOf(d).getItems()[1].toString());
        shadowOf(d).clickOnItem(1);
        confirm(d);
        waitFor(() -> groups(l) == 1);
        assertEquals("6", db("1015", "State"));
        assertEquals("1016", order(l, 0).getID());
        // Confirming without picking an item takes the default, 配送中, state 3.
        confirm(footerButton(l, 0, R.id.function_button, "修改状态"));
        waitFor(() -> groups(l) == 0);
        assertEquals("3", db("1016", "State"));

        // 1016, just moved, now shows in 配送中 after 1017.
        IndentListActivity l3 = list(a, R.id.deliverying, 2);
        assertEquals("1017", order(l3, 0).getID());
        d = footerButton(l3, 0, R.id.function_button, "修改状态");
        // From 配送中 there is one target, so the dialog asks in its message instead of offering
        // items.
        assertEquals("确定修改为已完成?", shadowOf(d).getMessage().toString());
        confirm(d);
        waitFor(() -> groups(l3) == 1);
        assertEquals("6", db("1017", "State"));
        assertEquals("1016", order(l3, 0).getID());
    }

    /** 已取消 deletes an order; 待付款 and 已完成 offer no button. */
    @Test
    public void deleteOnlyWhereOffered() throws Exception {
        IndentActivity a = counts();
        IndentListActivity l = list(a, R.id.cancled, 2);
        // 已取消 holds 1020 and 1021.
        assertEquals("1020", order(l, 0).getID());
        AlertDialog d = footerButton(l, 0, R.id.function_button, "删除订单");
        assertEquals("确定要删除订单?", shadowOf(d).getMessage().toString());
        confirm(d);
        waitFor(() -> groups(l) == 1);
        // Deleting removes the order from the server data, so the lookup finds nothing.
        assertNull(db("1020", "State"));
        assertEquals("1021", order(l, 0).getID());
        // The other lists open from the same counts screen, and their footer buttons stay hidden;
        // 已完成 holds 10 groups.
        assertEquals(View.GONE, button(list(a, R.id.wait_payment, 2), 0, R.id.function_button).getVisibility());
        assertEquals(View.GONE, button(list(a, R.id.finished, 10), 0, R.id.function_button).getVisibility());
    }

    /** A line opens its detail; the footer opens nothing; the phone asks for the permission, then offers the call. */
    @Test
    public void lineDetail() throws Exception {
        IndentListActivity l = list(R.id.wait_delivery, 2);
        // Order 1015's second line is 薯片; its first is 红富士苹果.
        assertEquals("薯片", ((TextView) row(l, 0, 1).findViewById(R.id.goods_name)).getText().toString());
        GoodsDetailActivity g = launch(GoodsDetailActivity.class, tapLine(l, 0, 1));
        // The note is empty for this line.
        String[] want = {"薯片", "赵六", "翠湖小区2栋303", "", "6.00", "1", "待配送", "13800000004"};
        int[] ids = {R.id.goods_name, R.id.client_nickname, R.id.address, R.id.note, R.id.price, R.id.count, R.id.state, R.id.tel};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(want[i], text(g, ids[i]));
        }
        // The time is shown as stored, so it is read from the server rather than written in the
        // test.
        assertEquals(db("1015", "Time"), text(g, R.id.time));
        GoodsDetailActivity g0 = launch(GoodsDetailActivity.class, tapLine(l, 0, 0));
        assertEquals("红富士苹果|放门卫处|6.80|2", text(g0, R.id.goods_name) + "|" + text(g0, R.id.note) + "|" + text(g0, R.id.price) + "|" + text(g0, R.id.count));
        assertNull(tapLine(l, 0, -1));

        // Kept to prove the first phone click opens no dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(g, R.id.tel_lay);
        // Without CALL_PHONE, the click asks for it and stops there.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(g).getLastRequestedPermission().requestedPermissions[0]);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // Drops any intent the first click started, so the call intent is next in the queue.
        shadowOf(g).getNextStartedActivity();
        // Granting through the application's shadow lets the second click go on to the dialog.
        shadowOf(g.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(g, R.id.tel_lay);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要拨打电话：13800000004", shadowOf(d).getTitle().toString());
        confirm(d);
        Intent call = shadowOf(g).getNextStartedActivity();
        // Confirming starts ACTION_CALL with a tel URI for the order's phone.
        assertEquals(Intent.ACTION_CALL + " tel:13800000004", call.getAction() + " " + call.getData());
    }

    /** Paging: a failed and an empty later page step back, so the next pull asks that page again; a pull down reloads page 0, and an empty page 0 empties the list. */
    @Test
    public void pagingStepsBack() throws Exception {
        // 已完成 starts with 10 groups.
        IndentListActivity l = list(R.id.finished, 10);
        JsonElement store;
        synchronized (server) {
            // With the first store removed, the next request fails with the login error toast. The
            // store is put back afterwards, at the end of the array.
            store = server.db.getAsJsonArray("stores").remove(0);
        }
        pull(l, true);
        waitForToast("用户名或密码错误，请重新登录");
        synchronized (server) {
            server.db.getAsJsonArray("stores").add(store);
        }
        // With the store back, the same page is asked for again and brings 2 more groups, 12 in
        // all.
        pull(l, true);
        waitFor(() -> groups(l) == 12);
        pull(l, true);
        // Nothing lies past 12, so this pull gets an empty page.
        waitForToast("暂无更多商品信息");
        synchronized (server) {
            // Adds nine copies of order 0 with IDs 3000 to 3008 and an old Time. The next pull
            // asks for the emptied page again, and the list grows to 13.
            for (int i = 0; i < 9; i++) {
                JsonObject o = server.db.getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
                o.addProperty("ID", "300" + i);
                o.addProperty("Time", "2000-01-01 00:00");
                server.db.getAsJsonArray("orders").add(o);
            }
        }
        pull(l, true);
        waitFor(() -> groups(l) == 13);
        // A pull down replaces everything with page 0: 10 groups, with 1003 first.
        pull(l, false);
        waitFor(() -> groups(l) == 10);
        assertEquals("1003", order(l, 0).getID());
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray("orders")) {
                // Setting every order to state 7 leaves 已完成 with no orders, so page 0 comes back
                // empty and the list clears.
                e.getAsJsonObject().addProperty("State", "7");
            }
        }
        pull(l, false);
        waitFor(() -> groups(l) == 0);
        assertEquals("暂无商品信息", ShadowToast.getTextOfLatestToast());
    }

    /** Without a network the counts screen leaves its loading view and says so. */
    @Test
    public void countsWithoutNetwork() throws Exception {
        MainActivity main = login("shop1", "123456");
        // Clearing the active network before opening makes the counts screen see no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 0, 0);
        IndentActivity a = follow(main, IndentActivity.class);
        // Checked right after opening with no wait, so the screen must settle the offline case
        // while it starts.
        assertEquals(View.GONE, a.findViewById(R.id.loading_lay).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.content_lay).getVisibility());
        assertEquals(a.getString(R.string.network_null), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks the customer list and the customer detail screen against the stub server's customers and
 * orders. It also provides two helpers that other tests share: drag, which performs a real touch
 * pull on a pull-to-refresh list, and rowText, which reads one text view from an adapter row.
 * Server data is read and edited under the server lock.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melbebex.propertycloud_mv.ui.clientinfo.ClientInfoDetailActivity;
import com.melbebex.propertycloud_mv.ui.clientinfo.ClientInfoListActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CustomersTest extends ScreenTestBase {
    /** A real drag on a pull-to-refresh list scrolled to that end first (dy < 0: a pull up). */
    static void drag(PullToRefreshListView view, int dy) {
        ListView list = view.getRefreshableView();
        // With dy = -200 this scrolls the list down until it cannot move further, so the drag
        // starts at the end the pull acts on.
        while (list.canScrollList(-dy)) {
            list.scrollListBy(-dy);
        }
        long t = SystemClock.uptimeMillis();
        for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // Down is sent at y = 200, and move and up at 200 + dy. All three events share one
            // timestamp and x stays at 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, a, 100, a == MotionEvent.ACTION_DOWN ? 200 : 200 + dy, 0));
        }
    }

    static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view with a null convertView, so it works for positions that are not
        // on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private ClientInfoListActivity activity;
    private PullToRefreshListView pull;
    private ListView list;

    private void openList() throws Exception {
        MainActivity main = login("shop1", "123456");
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 3, 3);
        activity = follow(main, ClientInfoListActivity.class);
        pull = activity.findViewById(R.id.pull_refresh_list);
        list = pull.getRefreshableView();
        // The fourth tile opens the customer list. Five entries are the header plus the four
        // seeded customers.
        waitFor(() -> list.getCount() == 5);
    }

    /** 4 customers, 7 more added: a pull up brings the 11th, a pull down page 0; a tap opens that customer. */
    @Test
    public void listPagesAndOpensCustomer() throws Exception {
        openList();
        assertEquals("昵称: 张三", rowText(list, 1, R.id.client_info_nickname));
        synchronized (server) {
            // Adds customers 601 to 607. Each gets one completed (State 6) order in store 1 with a
            // total of i.00 and no lines.
            for (int i = 1; i <= 7; i++) {
                JsonObject c = new JsonObject(), o = new JsonObject();
                c.addProperty("CustomerID", "60" + i);
                c.addProperty("NickName", "新客" + i);
                server.db.getAsJsonArray("customers").add(c);
                for (String[] kv : new String[][] {{"ID", "90" + i}, {"Store", "1"}, {"CustomerID", "60" + i},
                        {"Time", "2020-01-01 10:00:00"}, {"State", "6"}, {"Total", i + ".00"}}) {
                    o.addProperty(kv[0], kv[1]);
                }
                o.add("Lines", new JsonArray());
                server.db.getAsJsonArray("orders").add(o);
            }
        }
        drag(pull, -200);
        // The pull up asks for page 1, which holds only the 11th customer, 新客7; 4 + 7 = 11, and
        // pages hold 10.
        waitFor(() -> list.getCount() == 6);
        assertEquals("昵称: 新客7", rowText(list, 5, R.id.client_info_nickname));
        assertEquals("消费: 7.00 元", rowText(list, 5, R.id.client_info_detail));
        drag(pull, 200);
        // The pull down reloads page 0, which now holds 10 customers, giving 11 entries with 新客6
        // at position 10.
        waitFor(() -> list.getCount() == 11);
        assertEquals("昵称: 新客6", rowText(list, 10, R.id.client_info_nickname));

        list.performItemClick(list.getChildAt(2), 2, 2);
        ClientInfoDetailActivity detail = follow(activity, ClientInfoDetailActivity.class);
        assertEquals("昵称: 李四", text(detail, R.id.client_info_nickname));
        assertEquals("13800000002", text(detail, R.id.client_info_tel));
    }

    /** A customer's records: all lines first, then only the state chosen in the spinner. */
    @Test
    public void recordsFilteredBySpinner() throws Exception {
        openList();
        list.performItemClick(list.getChildAt(3), 3, 3);
        ClientInfoDetailActivity detail = follow(activity, ClientInfoDetailActivity.class);
        ListView records = detail.findViewById(R.id.client_info_list);
        // Two entries come before the records, so the count is 2 plus every line of customer 503's
        // store-1 orders.
        waitFor(() -> records.getCount() == 2 + lines("503", null).size());
        ((Spinner) detail.findViewById(R.id.spinner)).setSelection(6);
        // Spinner index 6 selects State "6", which the rows show as 已完成.
        List<String> done = lines("503", "6");
        waitFor(() -> records.getCount() == 2 + done.size());
        for (int i = 0; i < done.size(); i++) {
            assertEquals(done.get(i), rowText(records, 2 + i, R.id.goods_name));
            assertEquals("已完成", rowText(records, 2 + i, R.id.goods_state));
        }
    }

    /** The goods names of a customer's order lines in store 1 (of one state), newest order first. */
    private List<String> lines(String customer, String state) {
        List<JsonObject> orders = new ArrayList<>();
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("Store").getAsString().equals("1") && o.get("CustomerID").getAsString().equals(customer)
                        && (state == null || o.get("State").getAsString().equals(state))) {
                    orders.add(o);
                }
            }
        }
        // Times are compared as strings, which orders them correctly for the zero-padded
        // "yyyy-MM-dd HH:mm:ss" form; b before a puts the newest first.
        orders.sort((a, b) -> b.get("Time").getAsString().compareTo(a.get("Time").getAsString()));
        List<String> names = new ArrayList<>();
        for (JsonObject o : orders) {
            for (JsonElement l : o.getAsJsonArray("Lines")) {
                names.add(l.getAsJsonObject().get("GoodsName").getAsString());
            }
        }
        return names;
    }
}

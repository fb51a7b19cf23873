/*
 * Drives the sales statistics screen under Robolectric and checks it against totals the test
 * computes itself. The first test logs in, opens the screen from the main grid and picks a time
 * range. It then compares the listed goods, their unit counts and their prices with values read
 * from the stub server's JSON database. The second test checks the toasts shown when the times are
 * missing or reversed. The database is always read inside a block synchronized on the server.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melbebex.propertycloud_mv.ui.salesstatistics.SalesStatisticsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

public class SalesStatisticsTest extends ScreenTestBase {

    /**
     * Builds the adapter's view for position p with no view to recycle and reads the text of the
     * child with the given id, so each row can be checked without scrolling the list.
     */
    private static String row(ListView list, int p, int id) {
        View v = list.getAdapter().getView(p, null, list);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // A query over a period lists the goods of the store's completed orders in it with their units.
    @Test
    public void queryPeriod() throws Exception {
        Activity main = login("shop1", "123456");
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 7, 7);
        SalesStatisticsActivity sales = follow(main, SalesStatisticsActivity.class);
        // Both bounds use the yyyy-MM-dd HH:mm form, so they compare as strings against the first
        // 16 characters of an order's Time.
        String from = LocalDate.now().minusDays(1) + " 00:00", to = LocalDate.now() + " 09:30";
        GoodsTest.pickTime(sales, R.id.start_time, from);
        GoodsTest.pickTime(sales, R.id.end_time, to);
        Map<String, Integer> expected = new TreeMap<>();
        Map<String, String> prices = new TreeMap<>();
        synchronized (server) {
            for (JsonElement g : server.db.getAsJsonArray("goods")) {
                prices.put(g.getAsJsonObject().get("GoodsName").getAsString(), "售价: " + g.getAsJsonObject().get("GoodsPrice").getAsString());
            }
            for (JsonElement e : server.db.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                String t = o.get("Time").getAsString().substring(0, 16);
                // Keeps only orders whose Store is "1" and State is "6" and whose truncated time
                // lies in the inclusive range [from, to]; an order at 09:31 today compares greater
                // than to and is skipped.
                if (!o.get("Store").getAsString().equals("1") || !o.get("State").getAsString().equals("6") || t.compareTo(from) < 0 || t.compareTo(to) > 0) continue;
                for (JsonElement l : o.getAsJsonArray("Lines")) {
                    // Sums Count per goods name, so one product sold as 2 units in one order and 3
                    // in another is expected as 5.
                    expected.merge(l.getAsJsonObject().get("GoodsName").getAsString(), l.getAsJsonObject().get("Count").getAsInt(), Integer::sum);
                }
            }
        }
        // Requires at least two goods, so the map comparison below is not trivially met by an
        // empty or single result.
        assertTrue(expected.size() > 1);
        click(sales, R.id.query);
        ListView list = sales.findViewById(R.id.sales_list);
        // The query answers asynchronously; waitFor runs the main looper until rows arrive.
        waitFor(() -> list.getAdapter().getCount() > 0);
        Map<String, Integer> shown = new TreeMap<>();
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            String name = row(list, p, R.id.goods_name);
            // Strips the count label's prefix before parsing the number of units.
            shown.put(name, Integer.parseInt(row(list, p, R.id.sales_count).replace("销量: ", "")));
            assertEquals(prices.get(name), row(list, p, R.id.goods_price));
        }
        // TreeMap equality ignores row order, so the list may show goods in any order but must
        // hold exactly the expected names and counts.
        assertEquals(expected, shown);
    }

    // A query without both times, or with the end before the start, is refused and lists nothing.
    @Test
    public void queryRefusesBadTimes() throws Exception {
        SalesStatisticsActivity sales = launch(SalesStatisticsActivity.class);
        // Each step sets at most one time and gives the toast expected: first neither time is set,
        // then only the start, then an end one day before the start.
        String[][] steps = {{null, "请将信息补充完整"}, {"2030-05-02 10:00", "请将信息补充完整"}, {"2030-05-01 10:00", "请选择有效的时间"}};
        for (String[] s : steps) {
            if (s[0] != null) {
                // A toast text ending in 整 selects the start time field, any other selects the end
                // time field.
                GoodsTest.pickTime(sales, s[1].endsWith("整") ? R.id.start_time : R.id.end_time, s[0]);
            }
            // Reset so the assertion sees this click's toast and not one left from an earlier
            // step.
            ShadowToast.reset();
            click(sales, R.id.query);
            assertEquals(s[1], ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused queries may fill the list.
        assertEquals(0, ((ListView) sales.findViewById(R.id.sales_list)).getAdapter().getCount());
    }
}

/*
 * Tests store registration from the login screen and the region picker chain it uses. Region
 * picking walks the province, city and county screens, each started from the one before. The
 * county answers the registration screen with a new intent, while community and categories come
 * back as activity results through pickFor. The final registration is checked against the new
 * store entry in the server data and by logging in with it.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melbebex.propertycloud_mv.ui.login.CityActivity;
import com.melbebex.propertycloud_mv.ui.login.CommunityActivity;
import com.melbebex.propertycloud_mv.ui.login.CountyActivity;
import com.melbebex.propertycloud_mv.ui.login.LoginActivity;
import com.melbebex.propertycloud_mv.ui.login.ProvinceActivity;
import com.melbebex.propertycloud_mv.ui.login.RegisterActivity;
import com.melbebex.propertycloud_mv.ui.login.StoreCategoryActivity;
import com.melbebex.propertycloud_mv.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

public class RegisterTest extends ScreenTestBase {

    /** The rows a list screen shows. */
    static List<String> rows(Activity a) {
        // Builds each row with no convertView and reads its community_title; a row without one
        // gives an empty string, and a missing adapter gives an empty list.
        ListView list = a.findViewById(R.id.category_list);
        ListAdapter adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView title = adapter.getView(i, null, list).findViewById(R.id.community_title);
            out.add(title != null ? title.getText().toString() : "");
        }
        return out;
    }

    static void tap(ScreenTestBase t, Activity a, int position) throws Exception {
        // The adapter arrives after loading, so the click waits for it; the id passed equals the
        // position.
        t.waitFor(() -> ((ListView) a.findViewById(R.id.category_list)).getAdapter() != null);
        ((ListView) a.findViewById(R.id.category_list)).performItemClick(null, position, position);
    }

    /** Picks province, city and county rows from `from`'s region button; returns the county's answer. */
    static Intent pickRegion(ScreenTestBase t, Activity from, int p, int c, int d) throws Exception {
        t.click(from, R.id.select_city);
        Activity province = t.follow(from, ProvinceActivity.class);
        tap(t, province, p);
        Activity city = t.follow(province, CityActivity.class);
        tap(t, city, c);
        Activity county = t.follow(city, CountyActivity.class);
        tap(t, county, d);
        // The county screen sends the picks back as a new intent with CLEAR_TOP and SINGLE_TOP,
        // not as a result, and the caller delivers it.
        Intent back = shadowOf(county).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        return back;
    }

    /** Opens a screen for a result from `from`, lets `act` pick, and hands the answer back. */
    <T extends Activity> void pickFor(Activity from, int button, Class<T> type, Picker<T> act) throws Exception {
        click(from, button);
        // Started for a result, so the intent is read from the for-result queue and reused to
        // match the answer.
        ShadowActivity.IntentForResult sent = shadowOf(from).getNextStartedActivityForResult();
        T target = launch(type, sent.intent);
        act.pick(target);
        // The picker must finish itself before its code and data are handed back.
        assertTrue(target.isFinishing());
        shadowOf(from).receiveResult(sent.intent, shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
    }

    /**
     * Works like a Consumer but may throw, so a pick can call tap.
     */
    interface Picker<T> {
        void pick(T target) throws Exception;
    }

    // Registration from the login screen with region, community and categories picked; a taken name refused first.
    @Test
    public void registerAndLogin() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.login_register);
        Intent open = shadowOf(login).getNextStartedActivity();
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class, open).setup();
        RegisterActivity reg = controller.get();
        // shop1 is already taken, so the first attempt is refused.
        type(reg, R.id.user_name, "shop1");
        type(reg, R.id.password, "pw777");
        type(reg, R.id.store_name, "新新水果");
        type(reg, R.id.contact, "王五");
        type(reg, R.id.phone, "13800000009");
        type(reg, R.id.store_address, "金色家园1号");
        // Rows 2, 0 and 2 give 广东省, 广州市 and 天河区.
        Intent region = pickRegion(this, reg, 2, 0, 2);
        assertEquals(RegisterActivity.class.getName(), region.getComponent().getClassName());
        // Delivers the county's intent to the same registration screen, as SINGLE_TOP would, so
        // the typed fields stay.
        controller.newIntent(region);
        assertEquals("广东省 广州市 天河区", text(reg, R.id.select_city));
        pickFor(reg, R.id.select_community, CommunityActivity.class, c -> tap(this, c, 2));
        assertEquals("金色家园", text(reg, R.id.select_community));
        // Categories allow several picks: rows 2 and 4, then the confirm menu item.
        pickFor(reg, R.id.select_category, StoreCategoryActivity.class, c -> {
            tap(this, c, 2);
            tap(this, c, 4);
            assertTrue(shadowOf(c).clickMenuItem(R.id.action_confirm));
        });
        // Each picked name is followed by a space, so the text ends with one; the same string is
        // stored as StoreType.
        assertEquals("综合超市 水果店 ", text(reg, R.id.select_category));

        click(reg, R.id.register);
        // The server refuses the taken name, so the store count stays at 2 and the screen stays
        // open.
        waitForToast("用户名已存在 !");
        assertEquals(2, server.db.getAsJsonArray("stores").size());
        assertTrue(!reg.isFinishing());

        type(reg, R.id.user_name, "fruit9");
        click(reg, R.id.register);
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        synchronized (server) {
            // The new store is added after the two seeded ones, at index 2.
            JsonObject st = server.db.getAsJsonArray("stores").get(2).getAsJsonObject();
            assertEquals("fruit9|pw777|新新水果|王五|13800000009|广东省|广州市|天河区|金色家园1号|综合超市 水果店 |金色家园|11|23",
                    String.join("|", field(st, "UserName"), field(st, "Password"), field(st, "StoreName"), field(st, "Contact"),
                            field(st, "Tel"), field(st, "Province"), field(st, "City"), field(st, "County"), field(st, "Address"),
                            field(st, "StoreType"), field(st, "CommunityName"), field(st, "YXDID"), field(st, "GLCID")));
        }
        // Logging in with the new account shows its store name on the main screen.
        MainActivity main = login("fruit9", "pw777");
        waitFor(() -> "新新水果".equals(text(main, R.id.store_name)));
    }

    static String field(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    // The city list holds only the chosen province's cities, the county list only the chosen city's counties.
    @Test
    public void regionListsFilteredByChoice() throws Exception {
        Activity province = launch(ProvinceActivity.class);
        assertEquals("[浙江省, 江苏省, 广东省]", rows(province).toString());
        // Row 1 is 江苏省, so only its cities are listed; row 1 of those is 苏州市.
        tap(this, province, 1);
        Activity city = follow(province, CityActivity.class);
        assertEquals("[南京市, 苏州市]", rows(city).toString());
        tap(this, city, 1);
        Activity county = follow(city, CountyActivity.class);
        assertEquals("[姑苏区, 吴中区]", rows(county).toString());
    }
}

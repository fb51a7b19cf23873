/*
 * Tests the goods ranking list, the goods detail screen (edit, delete, photo change) and the
 * add-goods form against the stub server's goods, photos, orders and stores. Helpers read rows
 * from the list, skipping its header. Child activities are started from the captured for-result
 * intent, and their result is fed back to the list so that it reloads. Photo helpers play the
 * camera, gallery and crop steps through Robolectric shadows.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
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
import com.melbebex.propertycloud_mv.ui.goodsmanage.GoodsManageActivity;
import com.melbebex.propertycloud_mv.ui.goodsmanage.RankGoodsDetailsActivity;
import com.melbebex.propertycloud_mv.ui.shopmanage.AddGoodsActivity;
import com.melbebex.propertycloud_mv.util.BitmapUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class GoodsTest extends ScreenTestBase {

    private GoodsManageActivity openList() throws Exception {
        Activity main = login("shop1", "123456");
        ((GridView) main.findViewById(R.id.main_function_grid)).performItemClick(null, 2, 2);
        GoodsManageActivity list = follow(main, GoodsManageActivity.class);
        // The third tile opens goods management. The test waits for at least one row besides the
        // header.
        waitFor(() -> list(list).getCount() > 1);
        return list;
    }

    private static ListView list(Activity a) {
        return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static List<String[]> rows(Activity a) {
        ListView lv = list(a);
        List<String[]> rows = new ArrayList<>();
        // Position 0 is the header, so rows start at 1. Each row gives name, type, price, monthly
        // sales and state.
        for (int p = 1; p < lv.getAdapter().getCount(); p++) {
            View v = lv.getAdapter().getView(p, null, lv);
            String[] r = new String[5];
            int[] ids = {R.id.goods_name, R.id.goods_type, R.id.goods_price, R.id.month_sales, R.id.goods_state};
            for (int k = 0; k < 5; k++) r[k] = ((TextView) v.findViewById(ids[k])).getText().toString();
            rows.add(r);
        }
        return rows;
    }

    private static int rowOf(Activity a, String name) {
        List<String[]> rows = rows(a);
        for (int k = 0; k < rows.size(); k++) if (rows.get(k)[0].equals(name)) return k;
        return -1;
    }

    private ShadowActivity.IntentForResult tapRow(Activity list, String name) {
        // Adds 1 to skip the header. The started intent is returned rather than run, so the test
        // launches the child itself.
        int p = rowOf(list, name) + 1;
        list(list).performItemClick(null, p, p);
        return shadowOf(list).getNextStartedActivityForResult();
    }

    private void addPhoto(Activity a, int slot, int item) {
        // Permissions are granted first so the photo dialog can start the camera or gallery
        // request.
        shadowOf(a).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, slot);
        // Item 0 takes a photo with the camera; item 1 picks one from the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The camera result carries an 8x8 red bitmap in "data". The gallery result is a file URI
        // for that bitmap saved to a file.
        Intent source = item == 0 ? new Intent().putExtra("data", bitmap) : new Intent().setData(Uri.fromFile(BitmapUtil.saveBitmapToFile(bitmap)));
        String[] actions = {item == 0 ? "android.media.action.IMAGE_CAPTURE" : Intent.ACTION_PICK, "com.android.camera.action.CROP"};
        for (String action : actions) {
            ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(action, r.intent.getAction());
            // Each result is delivered before the next started intent is read, because the crop
            // request only starts after the first result.
            shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, action.endsWith("CROP") ? new Intent().putExtra("data", bitmap) : source);
        }
    }

    static void pickTime(Activity a, int button, String time) {
        assertTrue(a.findViewById(button).performClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        LinearLayout pickers = (LinearLayout) shadowOf(dialog).getView();
        // "2030-05-02 10:00" splits on dash, space and colon into 2030, 05, 02, 10, 00.
        String[] f = time.split("[- :]");
        ((DatePicker) pickers.getChildAt(0)).updateDate(Integer.parseInt(f[0]), Integer.parseInt(f[1]) - 1, Integer.parseInt(f[2]));
        ((TimePicker) pickers.getChildAt(1)).setHour(Integer.parseInt(f[3]));
        ((TimePicker) pickers.getChildAt(1)).setMinute(Integer.parseInt(f[4]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's callback write the chosen time onto the button
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(time, ((TextView) a.findViewById(button)).getText().toString());
    }

    private void refused(Activity add, String toast) {
        // Clearing old toasts first makes the latest toast the one from this click.
        ShadowToast.reset();
        click(add, R.id.submit_goods_info);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    private JsonObject goods(String name) {
        synchronized (server) {
            for (JsonElement g : server.db.getAsJsonArray("goods")) {
                if (g.getAsJsonObject().get("GoodsName").getAsString().equals(name)) return g.getAsJsonObject();
            }
        }
        return null;
    }

    private List<String> photos(JsonObject g) {
        List<String> urls = new ArrayList<>();
        synchronized (server) {
            for (JsonElement p : server.db.getAsJsonArray("photos")) {
                if (p.getAsJsonObject().get("GoodsID").getAsString().equals(g.get("ID").getAsString())) urls.add(p.getAsJsonObject().get("Url").getAsString());
            }
        }
        return urls;
    }

    private int monthUnits(String goodsId) {
        // LocalDate's ISO form gives "yyyy-MM" as its first seven characters, matched as a prefix
        // of each order's Time.
        String month = LocalDate.now().toString().substring(0, 7);
        int n = 0;
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                // Only completed (State 6) orders of store 1 placed this month count.
                if (!o.get("Store").getAsString().equals("1") || !o.get("State").getAsString().equals("6") || !o.get("Time").getAsString().startsWith(month)) continue;
                for (JsonElement l : o.getAsJsonArray("Lines")) {
                    if (l.getAsJsonObject().get("GoodsID").getAsString().equals(goodsId)) n += l.getAsJsonObject().get("Count").getAsInt();
                }
            }
        }
        return n;
    }

    // The 商品管理 tile lists the store's goods, most sold this month first, with type, price, sales and state.
    @Test
    public void rankingList() throws Exception {
        GoodsManageActivity list = openList();
        List<String[]> rows = rows(list);
        // The list shows 7 goods, all of store 1.
        assertEquals(7, rows.size());
        int last = Integer.MAX_VALUE;
        for (String[] r : rows) {
            JsonObject g = goods(r[0]);
            assertEquals("1", g.get("BelongsStore").getAsString());
            assertEquals("类别: " + g.get("GoodsType").getAsString(), r[1]);
            assertEquals("售价: " + g.get("GoodsPrice").getAsString() + " 元", r[2]);
            int sold = monthUnits(g.get("ID").getAsString());
            assertEquals("月销量: " + sold, r[3]);
            // Sales never rise down the list, so equal counts may appear in any order.
            assertTrue(sold <= last);
            last = sold;
        }
        assertEquals("促销", rows.get(rowOf(list, "可口可乐"))[4]);
        assertEquals("团购", rows.get(rowOf(list, "红富士苹果"))[4]);
    }

    // A goods' detail edited (name, price, one photo deleted, one taken) and saved; the list reloads.
    @Test
    public void editGoodsWithPhotos() throws Exception {
        GoodsManageActivity list = openList();
        ShadowActivity.IntentForResult open = tapRow(list, "可口可乐");
        // The detail is opened with goods ID 101 in the "ID" extra.
        assertEquals(101, open.intent.getIntExtra("ID", -1));
        RankGoodsDetailsActivity detail = launch(RankGoodsDetailsActivity.class, open.intent);
        waitFor(() -> text(detail, R.id.goods_name).equals("可口可乐"));
        assertEquals("100", text(detail, R.id.promotion_count));
        type(detail, R.id.goods_name, "零度可乐");
        type(detail, R.id.goods_price, "4.00");
        type(detail, R.id.promotion_count, "90");
        click(detail, R.id.goods_img2);
        // Dialog item 2 deletes the second photo.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Slot 3 gets a camera photo, which uploads as /Upload/up1.jpg.
        addPhoto(detail, R.id.goods_img3, 0);
        click(detail, R.id.submit_update);
        waitFor(detail::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject g = goods("零度可乐");
        assertEquals("4.00", g.get("GoodsPrice").getAsString());
        assertEquals(90, g.get("SalesPromotionCount").getAsInt());
        // The first photo is kept, so the cover stays /Upload/1.png.
        assertEquals("/Upload/1.png", g.get("CoverPhoto").getAsString());
        assertEquals("[/Upload/1.png, /Upload/up1.jpg]", photos(g).toString());
        assertTrue(server.uploads.get("/Upload/up1.jpg").length > 0);
        // Handing the detail's result to the list makes it reload, so the renamed row shows and
        // the old name is gone.
        shadowOf(list).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor(() -> rowOf(list, "零度可乐") >= 0);
        assertEquals("售价: 4.00 元", rows(list).get(rowOf(list, "零度可乐"))[2]);
        assertEquals(-1, rowOf(list, "可口可乐"));
    }

    // An edit refused by the stand-in (the store gone) says so; submitted again with the first photo deleted, it
    // deletes that photo and the cover moves to the photo left.
    @Test
    public void editRefusedThenFirstPhotoDeleted() throws Exception {
        login("shop1", "123456");
        RankGoodsDetailsActivity detail = launch(RankGoodsDetailsActivity.class, new Intent().putExtra("ID", 101));
        waitFor(() -> text(detail, R.id.goods_name).equals("可口可乐"));
        // With the store removed, the server refuses the update.
        JsonElement store = removeStore();
        click(detail, R.id.submit_update);
        waitForToast("修改失败");
        // After the failure the progress dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        synchronized (server) {
            // The store is put back, at the end of the array rather than at index 0.
            server.db.getAsJsonArray("stores").add(store);
        }
        click(detail, R.id.goods_img1);
        // Deleting the first photo leaves 2.png as the only photo, and it becomes the cover.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(detail, R.id.submit_update);
        waitFor(detail::isFinishing);
        JsonObject g = goods("可口可乐");
        assertEquals("/Upload/2.png", g.get("CoverPhoto").getAsString());
        assertEquals("[/Upload/2.png]", photos(g).toString());
    }

    private JsonElement removeStore() {
        synchronized (server) {
            return server.db.getAsJsonArray("stores").remove(0);
        }
    }

    // Deleting a goods from its detail removes its row and the stand-in's goods and photos.
    @Test
    public void deleteGoods() throws Exception {
        GoodsManageActivity list = openList();
        ShadowActivity.IntentForResult open = tapRow(list, "薯片");
        RankGoodsDetailsActivity detail = launch(RankGoodsDetailsActivity.class, open.intent);
        waitFor(() -> text(detail, R.id.goods_name).equals("薯片"));
        JsonObject g = goods("薯片");
        click(detail, R.id.delete_goods);
        // Confirms the delete dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, goods("薯片"));
        assertTrue(photos(g).isEmpty());
        shadowOf(list).receiveResult(open.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // Idling lets the reload finish, leaving 6 rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, rows(list).size());
        assertEquals(-1, rowOf(list, "薯片"));
    }

    // 添加商品 from the list: a new goods with two photos shows in the list and the stand-in.
    @Test
    public void addGoodsWithImages() throws Exception {
        GoodsManageActivity list = openList();
        shadowOf(list).clickMenuItem(R.id.add_goods);
        ShadowActivity.IntentForResult open = shadowOf(list).getNextStartedActivityForResult();
        AddGoodsActivity add = launch(AddGoodsActivity.class, open.intent);
        type(add, R.id.goods_name, "酸奶");
        type(add, R.id.goods_price, "5.00");
        click(add, R.id.select_goods_category);
        // Category item 0 is 饮料 and unit item 11 is 瓶, as the next two assertions confirm.
        shadowOf(waitForListDialog()).clickOnItem(0);
        click(add, R.id.goods_unit);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(11);
        assertEquals("饮料", text(add, R.id.select_goods_category));
        assertEquals("瓶", text(add, R.id.goods_unit));
        click(add, R.id.promotion_btn);
        // Each click toggles a section. After these clicks the saved goods has neither the
        // promotion flag nor the group-buy flag.
        click(add, R.id.groupbuy_btn);
        // A gallery photo in slot 1 and a camera photo in slot 2 upload as up1 and up2 in that
        // order, and the first becomes the cover.
        addPhoto(add, R.id.goods_img1, 1);
        addPhoto(add, R.id.goods_img2, 0);
        click(add, R.id.submit_goods_info);
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        JsonObject g = goods("酸奶");
        assertEquals("饮料", g.get("GoodsType").getAsString());
        assertEquals("瓶", g.get("GoodsUnit").getAsString());
        assertEquals(1, g.get("BelongsStore").getAsInt());
        assertFalse(g.get("IsSalesPromotion").getAsBoolean() || g.get("IsGroupBuying").getAsBoolean());
        assertEquals("[/Upload/up1.jpg, /Upload/up2.jpg]", photos(g).toString());
        assertEquals("/Upload/up1.jpg", g.get("CoverPhoto").getAsString());
        shadowOf(list).receiveResult(open.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> rowOf(list, "酸奶") >= 0);
        assertEquals("月销量: 0", rows(list).get(rowOf(list, "酸奶"))[3]);
    }

    // AddGoodsActivity refuses unset promotion times and a start not before its end, for promotion and group buy.
    @Test
    public void addGoodsTimeOrder() throws Exception {
        login("shop1", "123456");
        // The "addFlag" extra gives the form the same start it gets from goods management.
        AddGoodsActivity add = launch(AddGoodsActivity.class, new Intent().putExtra("addFlag", "goodsManage"));
        type(add, R.id.goods_name, "酸奶");
        type(add, R.id.goods_price, "5.00");
        type(add, R.id.promotion_price, "4.00");
        type(add, R.id.promotion_count, "10");
        click(add, R.id.groupbuy_btn);
        // Each row is start time, end time and the expected toast. Empty times leave the form
        // incomplete, and a start equal to its end is refused just like a start after its end.
        String[][] steps = {
                {"", "", "请将信息补充完整"},
                {"2030-05-02 10:00", "2030-05-01 10:00", "请设置正确的促销时间"},
                {"2030-05-02 10:00", "2030-05-02 10:00", "请设置正确的促销时间"},
        };
        for (String[] s : steps) {
            if (!s[0].isEmpty()) {
                pickTime(add, R.id.start_date_promotion, s[0]);
                pickTime(add, R.id.end_date_promotion, s[1]);
            }
            refused(add, s[2]);
        }
        // With the promotion times valid, group buy is switched back on with its times unset, so
        // the form is incomplete again.
        pickTime(add, R.id.end_date_promotion, "2030-05-03 10:00");
        click(add, R.id.groupbuy_btn);
        type(add, R.id.groupbuy_price, "3.00");
        type(add, R.id.groupbuy_count, "5");
        refused(add, "请将信息补充完整");
        pickTime(add, R.id.start_date_groupbuy, "2030-05-02 10:00");
        pickTime(add, R.id.end_date_groupbuy, "2030-05-01 10:00");
        refused(add, "请设置正确的团购时间");
        shadowOf(Looper.getMainLooper()).idle();
        // Every attempt was refused, so the form stays open and no goods named 酸奶 exists on the
        // server.
        assertFalse(add.isFinishing());
        assertEquals(null, goods("酸奶"));
    }

    // A goods add refused by the stand-in (the store gone) says so and keeps the form open.
    @Test
    public void addGoodsRefused() throws Exception {
        login("shop1", "123456");
        AddGoodsActivity add = launch(AddGoodsActivity.class, new Intent().putExtra("addFlag", "goodsManage"));
        type(add, R.id.goods_name, "酸奶");
        type(add, R.id.goods_price, "5.00");
        click(add, R.id.promotion_btn);
        click(add, R.id.groupbuy_btn);
        // Removing the store makes the server refuse the add. The progress dialog closes and the
        // form stays open.
        removeStore();
        click(add, R.id.submit_goods_info);
        waitForToast("添加失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(add.isFinishing());
    }
}

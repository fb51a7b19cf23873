/*
 * Tests the store screen and its edit screen. It covers showing the store, saving edits with
 * refusals and the unchanged case, picking a region, toggling delivery, uploading a camera photo
 * through the crop step, a store without a county, and an edit screen opened with no store.
 * openEdit keeps both ActivityControllers in fields so a test can later resume the store screen or
 * hand a new intent to the edit screen. store(index) reads a deep copy of a record from server.db
 * under the server's lock. Native graphics mode gives real bitmaps, so an uploaded image can be
 * decoded and measured.
 */
package com.melbebex.propertycloud_mv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.gson.JsonObject;
import com.melbebex.propertycloud_mv.ui.shopmanage.StoreEditActivity;
import com.melbebex.propertycloud_mv.ui.shopmanage.StoreManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest extends ScreenTestBase {
    /**
     * Set by openEdit; a test that calls openEdit again replaces both controllers.
     */
    private ActivityController<StoreManageActivity> manage;
    private ActivityController<StoreEditActivity> edit;

    /** Logs in, opens the store screen and its edit screen. */
    private StoreEditActivity openEdit(String user, String password, String storeName) throws Exception {
        // The main screen returned by the login is not needed; the store screen is built directly.
        login(user, password);
        // A controller is used instead of launch so the store screen's lifecycle can be driven by
        // hand.
        manage = Robolectric.buildActivity(StoreManageActivity.class).setup();
        // The store name arrives by request, so the screen's text is awaited before editing.
        waitFor(() -> storeName.equals(text(manage.get(), R.id.store_name)));
        click(manage.get(), R.id.store_edit);
        Intent intent = shadowOf(manage.get()).getNextStartedActivity();
        // Pausing and stopping the store screen moves it to the background as Android would, so a
        // later start and resume exercise its return path.
        manage.pause().stop();
        edit = Robolectric.buildActivity(StoreEditActivity.class, intent).setup();
        return edit.get();
    }

    /**
     * deepCopy gives a snapshot, so a record read before a save can be compared with one read
     * after without both reflecting the same changes.
     */
    private JsonObject store(int index) {
        synchronized (server) {
            return server.db.getAsJsonArray("stores").get(index).getAsJsonObject().deepCopy();
        }
    }

    // The store screen shows the stand-in's store; an edit saved is held by the stand-in and shown on return.
    @Test
    public void showAndEditStore() throws Exception {
        StoreEditActivity e = openEdit("shop1", "123456", "幸福便利店");
        StoreManageActivity m = manage.get();
        assertEquals("便利店 水果店", text(m, R.id.store_category));
        assertEquals("小区门口的便利店，新鲜水果天天到。", text(m, R.id.store_introduction));
        assertEquals("阳光花园", text(m, R.id.community_name));
        assertEquals("广东省广州市天河区阳光花园南门12号", text(m, R.id.store_address));
        assertEquals("已审核通过", text(m, R.id.audit_state));
        assertEquals("13900000001", text(e, R.id.phone));
        type(e, R.id.store_name, "幸福超市");
        type(e, R.id.contact, "陈经理");
        click(e, R.id.save_info);
        waitForToast("修改成功 !");
        assertTrue(e.isFinishing());
        assertEquals("幸福超市", RegisterTest.field(store(0), "StoreName"));
        assertEquals("陈经理", RegisterTest.field(store(0), "Contact"));
        // The saved name must show right after start and resume, with no waitFor.
        manage.start().resume();
        assertEquals("幸福超市", text(m, R.id.store_name));
    }

    // A missing field and a short phone are refused; a save changing nothing is answered 202.
    @Test
    public void refusedAndUnchangedSaves() throws Exception {
        StoreEditActivity e = openEdit("shop1", "123456", "幸福便利店");
        JsonObject before = store(0);
        // An empty address is the first refusal.
        type(e, R.id.store_address, "");
        click(e, R.id.save_info);
        waitForToast("请将信息补充完整 !");
        type(e, R.id.store_address, "阳光花园南门12号");
        // A six-digit phone is refused after the address is filled again.
        type(e, R.id.phone, "123456");
        click(e, R.id.save_info);
        waitForToast("请输入正确的电话号码");
        assertTrue(!e.isFinishing());
        // Restoring the original phone makes the form equal to the stored record.
        type(e, R.id.phone, "13900000001");
        click(e, R.id.save_info);
        waitForToast("保存成功，信息未做修改 !");
        assertTrue(e.isFinishing());
        // Equal snapshots from before and after show that the server record was not touched.
        assertEquals(before, store(0));
    }

    // The region text picked on the region screens is saved split; the delivery toggle shows, requires and saves its fields.
    @Test
    public void regionSplitAndDeliveryToggle() throws Exception {
        StoreEditActivity e = openEdit("shop2", "654321", "老街快餐");
        assertEquals("不支持外送", text(e, R.id.delivery));
        assertEquals(View.GONE, e.findViewById(R.id.delivery_layout).getVisibility());
        Intent region = RegisterTest.pickRegion(this, e, 0, 0, 2);
        assertEquals(StoreEditActivity.class.getName(), region.getComponent().getClassName());
        // The region screens end by starting the edit screen; newIntent hands that intent to the
        // running edit screen through onNewIntent.
        edit.newIntent(region);
        assertEquals("浙江省 杭州市 西湖区", text(e, R.id.select_city));
        click(e, R.id.delivery);
        assertEquals("支持外送", text(e, R.id.delivery));
        assertEquals(View.VISIBLE, e.findViewById(R.id.delivery_layout).getVisibility());
        assertEquals(View.VISIBLE, e.findViewById(R.id.delivery_instructions_layout).getVisibility());
        // With delivery switched on, the empty amount and instructions are refused.
        click(e, R.id.save_info);
        waitForToast("请将信息补充完整 !");
        type(e, R.id.delivery_amount, "15");
        type(e, R.id.delivery_instructions, "小区内免费送");
        click(e, R.id.save_info);
        waitForToast("修改成功 !");
        JsonObject st = store(1);
        // Joining the six saved fields lets one assertion show the split region and the delivery
        // values together.
        assertEquals("浙江省|杭州市|西湖区|true|15|小区内免费送", String.join("|", RegisterTest.field(st, "Province"),
                RegisterTest.field(st, "City"), RegisterTest.field(st, "County"), RegisterTest.field(st, "IsDelivery"),
                RegisterTest.field(st, "DeliveryAmount"), RegisterTest.field(st, "DeliveryInstructions")));

        // Reopening logs in again and replaces both controllers, so the edit screen loads the
        // record just saved.
        StoreEditActivity again = openEdit("shop2", "654321", "老街快餐");
        click(again, R.id.delivery);
        assertEquals("不支持外送", text(again, R.id.delivery));
        assertEquals(View.GONE, again.findViewById(R.id.delivery_layout).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.delivery_instructions_layout).getVisibility());
        // With delivery off, an empty amount no longer blocks the save.
        type(again, R.id.delivery_amount, "");
        click(again, R.id.save_info);
        // No toast is awaited; finishing the screen marks the save.
        waitFor(again::isFinishing);
        assertEquals("false", RegisterTest.field(store(1), "IsDelivery"));
    }

    // A photo taken with the camera and cropped is uploaded as the store's new header photo.
    @Test
    public void uploadHeaderPhoto() throws Exception {
        StoreEditActivity e = openEdit("shop1", "123456", "幸福便利店");
        // The permissions are granted up front so the camera path starts without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(e, R.id.store_header);
        // Item 0 of the photo chooser starts the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult camera = shadowOf(e).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        // The camera result carries a 640x480 bitmap in its data extra; the screen then starts a
        // crop whose data URI points at a file.
        shadowOf(e).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ShadowActivity.IntentForResult crop = shadowOf(e).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri taken = crop.intent.getData();
        // The file given to the crop must already hold the camera image.
        assertTrue(new File(taken.getPath()).length() > 0);
        Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        shadowOf(e).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("保存成功");
        String photoPath = RegisterTest.field(store(0), "HeadPhoto");
        // The header path must change from the store's initial photo, and the server's uploads map
        // holds the bytes under the new path.
        assertNotEquals("/Upload/s1.png", photoPath);
        byte[] uploaded;
        synchronized (server) {
            uploaded = server.uploads.get(photoPath);
        }
        // A width of 300 shows that the cropped bitmap was uploaded, not the 640-wide camera
        // bitmap.
        assertEquals(300, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
    }

    // A store stored without a county is saved with its county left empty.
    @Test
    public void saveStoreWithoutCounty() throws Exception {
        synchronized (server) {
            // County is blanked before the screens load the record.
            server.db.getAsJsonArray("stores").get(0).getAsJsonObject().addProperty("County", "");
        }
        StoreEditActivity e = openEdit("shop1", "123456", "幸福便利店");
        // The region text joins province, city and county with spaces, so an empty county leaves a
        // trailing space.
        assertEquals("广东省 广州市 ", text(e, R.id.select_city));
        type(e, R.id.contact, "陈经理");
        click(e, R.id.save_info);
        waitForToast("修改成功 !");
        // The save keeps County empty rather than shifting other region parts into it.
        assertEquals("广州市||陈经理", RegisterTest.field(store(0), "City") + "|" + RegisterTest.field(store(0), "County")
                + "|" + RegisterTest.field(store(0), "Contact"));
    }

    // The edit screen opened without a store saves a header photo and the form for the logged-in store;
    // the store screen opened next shows the save before its own request returns, then the stand-in's store.
    @Test
    public void editOpenedWithoutStore() throws Exception {
        login("shop1", "123456");
        // Launched with no intent, so the screen has no store passed in.
        StoreEditActivity e = launch(StoreEditActivity.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        click(e, R.id.store_header);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        // The same 300x300 result answers the camera request and then the crop request.
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, Activity.RESULT_OK, photo);
        waitForToast("保存成功");
        assertNotEquals("/Upload/s1.png", RegisterTest.field(store(0), "HeadPhoto"));
        type(e, R.id.store_name, "幸福超市");
        type(e, R.id.contact, "陈经理");
        type(e, R.id.phone, "13900000009");
        // The typed region text is split on save, giving the County checked below.
        type(e, R.id.select_city, "浙江省 杭州市 西湖区");
        type(e, R.id.store_address, "文三路1号");
        type(e, R.id.select_category, "便利店 ");
        click(e, R.id.delivery);
        click(e, R.id.save_info);
        waitForToast("修改成功 !");
        JsonObject st = store(0);
        // Besides the county, the check covers the delivery state after one toggle and the
        // AuditState the server records.
        assertEquals("幸福超市|西湖区|false|true", RegisterTest.field(st, "StoreName") + "|" + RegisterTest.field(st, "County")
                + "|" + RegisterTest.field(st, "IsDelivery") + "|" + RegisterTest.field(st, "AuditState"));
        StoreManageActivity m = launch(StoreManageActivity.class);
        assertEquals("幸福超市", text(m, R.id.store_name));
        // Only the audit state needs waitFor, since it comes from the screen's own request.
        waitFor(() -> "已审核通过".equals(text(m, R.id.audit_state)));
        // The store screen joins region and address with no spaces.
        assertEquals("浙江省杭州市西湖区文三路1号", text(m, R.id.store_address));
    }
}

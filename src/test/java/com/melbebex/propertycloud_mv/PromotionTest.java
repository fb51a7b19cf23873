/*
 * Runs the promotion screens through the same flow as the group-buy tests, reusing GroupBuyTest's
 * static helpers. The list opens from main grid tile 5, and the detail adds, edits and cancels a
 * promotion on 橙子 at row 0. A new goods, 酸奶, is then added with promotion fields. Each step is
 * checked in the list row and in the SalesPromotion fields of the server's goods data.
 */
package com.melbebex.propertycloud_mv;

import static com.melbebex.propertycloud_mv.GroupBuyTest.addGoods;
import static com.melbebex.propertycloud_mv.GroupBuyTest.clickRow;
import static com.melbebex.propertycloud_mv.GroupBuyTest.goods;
import static com.melbebex.propertycloud_mv.GroupBuyTest.openTile;
import static com.melbebex.propertycloud_mv.GroupBuyTest.pickTime;
import static com.melbebex.propertycloud_mv.GroupBuyTest.refused;
import static com.melbebex.propertycloud_mv.GroupBuyTest.returnResult;
import static com.melbebex.propertycloud_mv.GroupBuyTest.row;
import static com.melbebex.propertycloud_mv.GroupBuyTest.s;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.melbebex.propertycloud_mv.ui.promotionmanage.PromotionDetails;
import com.melbebex.propertycloud_mv.ui.promotionmanage.PromotionManageActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PromotionTest extends ScreenTestBase {

    /**
     * Sets a valid price, total and remaining both at 40, and instructions. The times are left for
     * the caller, so an unpicked form can be refused only for its time.
     */
    private PromotionDetails fill(Intent intent) {
        PromotionDetails d = launch(PromotionDetails.class, intent);
        type(d, R.id.price, "5.50");
        type(d, R.id.total_count, "40");
        type(d, R.id.remaining, "40");
        type(d, R.id.instructions, "新品尝鲜");
        return d;
    }

    /**
     * The steps run in order on one list, each starting from the row state the last step left.
     */
    @Test // add, edit (remaining above total refused), cancel, and a new goods added with a promotion
    public void promotionJobs() throws Exception {
        ActivityController<PromotionManageActivity> c = openTile(this, PromotionManageActivity.class, 5);
        PromotionManageActivity list = c.get();
        assertEquals("橙子|未促销", row(list, 0));

        PromotionDetails add = fill(clickRow(list, 0, false));
        pickTime(this, add, R.id.start_date, 1, 8);
        pickTime(this, add, R.id.end_date, 10, 20);
        click(add, R.id.add_promotion);
        // Adding answers the list with a new intent rather than a result, which the test delivers
        // through newIntent.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent back = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        c.newIntent(back);
        waitFor(() -> row(list, 0).equals("橙子|促销中  促销价: 5.50 元"));
        JsonObject g = goods(this, "橙子");
        assertTrue(g.get("IsSalesPromotion").getAsBoolean());
        // The instructions typed in fill are stored as SalesPromotionReason.
        assertEquals("2030-01-01 08:00|2030-01-10 20:00|40|新品尝鲜", s(g, "SalesPromotionStartTime") + "|"
                + s(g, "SalesPromotionEndTime") + "|" + s(g, "SalesPromotionRemainingCount") + "|" + s(g, "SalesPromotionReason"));

        Intent request = clickRow(list, 0, true);
        PromotionDetails edit = launch(PromotionDetails.class, request);
        assertEquals("2030-01-10 20:00", text(edit, R.id.end_date));
        type(edit, R.id.remaining, "41");
        // 41 is above the total of 40.
        refused(this, edit, R.id.submit_update, "剩余量不能大于促销量");
        type(edit, R.id.price, "5.00");
        type(edit, R.id.remaining, "25");
        click(edit, R.id.submit_update);
        returnResult(this, list, request, edit);
        assertEquals("橙子|促销中  促销价: 5.00 元", row(list, 0));
        g = goods(this, "橙子");
        assertEquals("5.00|25", s(g, "SalesPromotionPrice") + "|" + s(g, "SalesPromotionRemainingCount"));

        request = clickRow(list, 0, true);
        PromotionDetails cancel = launch(PromotionDetails.class, request);
        click(cancel, R.id.delete_promotion);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        returnResult(this, list, request, cancel);
        assertEquals("橙子|未促销", row(list, 0));
        assertFalse(goods(this, "橙子").get("IsSalesPromotion").getAsBoolean());

        // Same addGoods path as group buy, with the promotion mode and its own field ids.
        addGoods(this, list, "promotion", R.id.promotion_price, R.id.promotion_count, R.id.start_date_promotion, R.id.end_date_promotion);
        waitFor(() -> row(list, 0).equals("酸奶|促销中  促销价: 6 元"));
        g = goods(this, "酸奶");
        assertTrue(g.get("IsSalesPromotion").getAsBoolean());
        assertEquals("30|2030-01-09 20:00", s(g, "SalesPromotionCount") + "|" + s(g, "SalesPromotionEndTime"));
    }

    @Test // the detail's times: unset and end before start refused, equal start and end accepted
    public void promotionTimeOrder() throws Exception {
        // The same time rules as groupBuyTimeOrder, with the promotion's own toast text.
        PromotionDetails add = fill(clickRow(openTile(this, PromotionManageActivity.class, 5).get(), 0, false));
        refused(this, add, R.id.add_promotion, "请选择有效的促销时间 !");
        pickTime(this, add, R.id.start_date, 5, 8);
        pickTime(this, add, R.id.end_date, 5, 7);
        refused(this, add, R.id.add_promotion, "请选择有效的促销时间 !");
        assertNull(shadowOf(add).peekNextStartedActivity());
        assertFalse(goods(this, "橙子").get("IsSalesPromotion").getAsBoolean());
        // Equal start and end at 2030-01-05 08:00 passes.
        pickTime(this, add, R.id.end_date, 5, 8);
        click(add, R.id.add_promotion);
        waitForToast("添加成功 !");
        assertEquals("2030-01-05 08:00", s(goods(this, "橙子"), "SalesPromotionEndTime"));
    }
}

package com.melbebex.propertycloud_mv.ui.promotionmanage;

import android.content.Intent;

import com.melbebex.propertycloud_mv.bean.GoodsBean;
import com.melbebex.propertycloud_mv.ui.groupbuy.GroupBuyActivity;
import com.melbebex.propertycloud_mv.util.StringUtil;

/**
 * 商品促销: the list of GroupBuyActivity for promotions. A goods in promotion opens PromotionDetails
 * in its edit mode for a result ("update" / "delete"); any other opens its add mode, which comes
 * back through onNewIntent with "add".
 */
public class PromotionManageActivity extends GroupBuyActivity {

    @Override
    protected boolean isActive(GoodsBean goods) {
        return goods.isIsSalesPromotion();
    }

    @Override
    protected String stateText(GoodsBean goods) {
        return isActive(goods) ? "促销中  促销价: " + StringUtil.nullToEmpty(goods.getSalesPromotionPrice()) + " 元" : "未促销";
    }

    @Override
    protected void cancel(GoodsBean goods) {
        goods.setIsSalesPromotion(false);
    }

    @Override
    protected Intent detailIntent(GoodsBean goods) {
        return new Intent(this, PromotionDetails.class);
    }

    @Override
    protected String addFlag() {
        return "promotion";
    }
}

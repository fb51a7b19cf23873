/*
 * Extends CommonBean with one int, BelongsStore, read and written through its own accessors; it
 * stays 0 until set.
 */
package com.melbebex.propertycloud_mv.bean;

/**
 * 排行榜产品详情
 *
 */
public class RankGoodsDetailsBean extends CommonBean {
    private int BelongsStore;

    public int getBelongsStore() {
        return BelongsStore;
    }
    public void setBelongsStore(int belongsStore) {
        BelongsStore = belongsStore;
    }
}

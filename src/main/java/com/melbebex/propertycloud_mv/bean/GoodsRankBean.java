/*
 * Pairs one GoodsBean with a list of photo records for it. GoodsPhotos is a non-static inner
 * class, so each photo object is bound to an enclosing GoodsRankBean.
 */
package com.melbebex.propertycloud_mv.bean;

import java.util.List;

// 商品排名 bean
public class GoodsRankBean {

    private GoodsBean Goods;
    /**
     * The field and the inner class share the name GoodsPhotos; in a type position the name means
     * the class, and in an expression it means this field.
     */
    private List<GoodsPhotos> GoodsPhotos;
    public List<GoodsPhotos> getGoodsPhotos() {
        return GoodsPhotos;
    }
    public void setGoodsPhotos(List<GoodsPhotos> goodsPhotos) {
        GoodsPhotos = goodsPhotos;
    }
    public GoodsBean getGoods() {
        return Goods;
    }
    public void setGoods(GoodsBean goods) {
        Goods = goods;
    }

    /**
     * Non-static, so a photo can only be created through an existing bean, as in rank.new
     * GoodsPhotos().
     */
    public class GoodsPhotos {
    private int ID;
	private int GoodsID;
	private String Url;
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(int goodsID) {
		GoodsID = goodsID;
	}
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	}
}

/*
 * Describes one goods entry in a sales ranking: identity, name, type, cover photo, monthly sales,
 * price and two boolean flags. Unlike most of these beans, it uses real numeric types for monthly
 * sales and price, so sorting by MonthSales or GoodsPrice needs no parsing.
 */
package com.melbebex.propertycloud_mv.bean;

// 业绩排行 bean
public class SalesRankingBean {
	/**
	 * Boolean fields with an Is prefix get accessors such as isIsGroupBuying and setIsGroupBuying,
	 * and callers must use those doubled names.
	 */
	private boolean IsGroupBuying;
	private boolean IsSalesPromotion;
	private int ID;
	private String GoodsName;
	private String GoodsType;
	private int MonthSales;
	private String CoverPhoto;
	/**
	 * A double, so decimal prices can drift: 0.1 + 0.2 gives 0.30000000000000004, which matters
	 * when summing or formatting.
	 */
	private double GoodsPrice;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public boolean isIsGroupBuying() {
		return IsGroupBuying;
	}
	public void setIsGroupBuying(boolean isGroupBuying) {
		IsGroupBuying = isGroupBuying;
	}
	public boolean isIsSalesPromotion() {
		return IsSalesPromotion;
	}
	public void setIsSalesPromotion(boolean isSalesPromotion) {
		IsSalesPromotion = isSalesPromotion;
	}
	public String getGoodsName() {
		return GoodsName;
	}
	public void setGoodsName(String goodsName) {
		GoodsName = goodsName;
	}
	public String getGoodsType() {
		return GoodsType;
	}
	public void setGoodsType(String goodsType) {
		GoodsType = goodsType;
	}
	public int getMonthSales() {
		return MonthSales;
	}
	public void setMonthSales(int monthSales) {
		MonthSales = monthSales;
	}
	public String getCoverPhoto() {
		return CoverPhoto;
	}
	public void setCoverPhoto(String coverPhoto) {
		CoverPhoto = coverPhoto;
	}
	public double getGoodsPrice() {
		return GoodsPrice;
	}
	public void setGoodsPrice(double goodsPrice) {
		GoodsPrice = goodsPrice;
	}
}

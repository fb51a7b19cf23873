/*
 * Collects the filters for a sales statistics query, all as strings: store, start and end time,
 * customer and goods type.
 */
package com.melbebex.propertycloud_mv.bean;

// 销售统计 bean
public class SalesStatisBean {
	private String StoreID;
	/**
	 * Start and end times are free text; nothing here checks their format or that StartTime comes
	 * before EndTime.
	 */
	private String StartTime;
	private String EndTime;
	private String CustomerID;
	private String GoodsType;
	
	public void setStoreID(String storeID) {
		StoreID = storeID;
	}
	public String getStoreID() {
		return StoreID;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public String getCustomerID() {
		return CustomerID;
	}
	public void setGoodsType(String goodsType) {
		GoodsType = goodsType;
	}
	public String getGoodsType() {
		return GoodsType;
	}
	
}

/*
 * Carries one order summary row: an order state, its count and today's sales, all kept as strings,
 * so callers must parse them before doing arithmetic.
 */
package com.melbebex.propertycloud_mv.bean;

// 订单 bean
public class IndentBean {
	private String OrderState;
	private String Count;
	private String TodaySales;
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getTodaySales() {
		return TodaySales;
	}
	public void setTodaySales(String todaySales) {
		TodaySales = todaySales;
	}
	
	
}

/*
 * Carries the values for one order operation: the order ID, the acting user's ID, the target order
 * state as an int and the ordering person's ID as a string.
 */
package com.melbebex.propertycloud_mv.bean;

//订单操作
public class IndentOpreateRequest {
    private int ID;
    private int UserId;
    /**
     * An int here, while IndentBean and IndentListData hold states as strings, so values must be
     * converted when moving between them.
     */
    private int OrderState;
    private String OrderPeopleID;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getOrderState() {
        return OrderState;
    }

    public void setOrderState(int orderState) {
        OrderState = orderState;
    }

    public String getOrderPeopleID() {
        return OrderPeopleID;
    }

    public void setOrderPeopleID(String orderPeopleID) {
        OrderPeopleID = orderPeopleID;
    }
}

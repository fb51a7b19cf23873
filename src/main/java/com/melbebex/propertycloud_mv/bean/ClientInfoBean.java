/*
 * Serializable holder of one customer's profile fields, all kept as Strings and passed through
 * unchanged by the getters and setters.
 */
package com.melbebex.propertycloud_mv.bean;

import java.io.Serializable;

/**
 * 客户信息
 * 
 */
public class ClientInfoBean implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable after edits to the class as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1;

    private String CustomerID;
    private String NickName;// 昵称
    private String HeadPhoto;// 头像
    /**
     * Total is a String like the rest, so any arithmetic on it needs parsing first, and a null or
     * non-numeric value would fail at that point.
     */
    private String Total;
    private String Address;// 地址
    private String Tel;// 电话

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String NickName) {
        this.NickName = NickName;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String HeadPhoto) {
        this.HeadPhoto = HeadPhoto;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String Total) {
        this.Total = Total;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String Tel) {
        this.Tel = Tel;
    }

}

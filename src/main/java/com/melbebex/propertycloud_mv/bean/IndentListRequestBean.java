package com.melbebex.propertycloud_mv.bean;

/**
 * 订单列表请求
 */
public class IndentListRequestBean {
    private String ID;
    private int Page;
    private int Type;

    public void setID(String iD) {
        ID = iD;
    }

    public void setPage(int page) {
        Page = page;
    }

    public void setType(int type) {
        Type = type;
    }
}

/*
 * Pairs a String ID with an int page number; Page defaults to 0 until set.
 */
package com.melbebex.propertycloud_mv.bean;

public class CommonDataBean{
    private String ID;
    private int Page;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public int getPage() {
        return Page;
    }

    public void setPage(int page) {
        Page = page;
    }
}

package com.melbebex.propertycloud_mv.bean;

/**
 * 省份
 */
public class ProvinceBean {
    private String ProID;
    private String Name;

    public String getProID() {
        return ProID;
    }

    public String getName() {
        return Name;
    }
}

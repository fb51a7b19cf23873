package com.melbebex.propertycloud_mv.bean;

/**
 * 城市
 */
public class CityBean {
    private String CityID;
    private String ProID;
    private String Name;

    public String getCityID() {
        return CityID;
    }

    public String getProID() {
        return ProID;
    }

    public String getName() {
        return Name;
    }
}

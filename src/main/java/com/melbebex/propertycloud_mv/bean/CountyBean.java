/*
 * Holds one district entry: its id, name, owning city id and a sort key, all as Strings.
 */
package com.melbebex.propertycloud_mv.bean;

/**
 * 镇区
 * 
 * 
 */
public class CountyBean {
    private String Id;
    private String DisName;
    private String CityID;
    /**
     * DisSort is text, so comparing it directly puts "10" before "9"; it has to be parsed first to
     * get numeric order.
     */
    private String DisSort;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDisName() {
        return DisName;
    }

    public void setDisName(String disName) {
        DisName = disName;
    }

    public String getCityID() {
        return CityID;
    }

    public void setCityID(String cityID) {
        CityID = cityID;
    }

    public String getDisSort() {
        return DisSort;
    }

    public void setDisSort(String disSort) {
        DisSort = disSort;
    }

}

/*
 * Holds one residential community's id, name and two further ids, all as Strings with plain
 * getters and setters.
 */
package com.melbebex.propertycloud_mv.bean;

/**
 * 小区信息
 * 
 */
public class CommunityBean {

    private String ID;
    private String CommunityName;
    /**
     * YXDID and GLCID are Strings here but ints in Advice, so moving values between the two
     * classes needs conversion.
     */
    private String YXDID;
    private String GLCID;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getCommunityName() {
        return CommunityName;
    }

    public void setCommunityName(String communityName) {
        CommunityName = communityName;
    }

    public String getYXDID() {
        return YXDID;
    }

    public void setYXDID(String yXDID) {
        YXDID = yXDID;
    }

    public String getGLCID() {
        return GLCID;
    }

    public void setGLCID(String gLCID) {
        GLCID = gLCID;
    }

}

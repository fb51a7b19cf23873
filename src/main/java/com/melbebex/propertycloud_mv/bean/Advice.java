/*
 * Plain data holder for one feedback entry: the content, who gave it and how to reach them, plus
 * numeric ids and a version type. Every field is read and written only through its own getter and
 * setter, with no checks.
 */
package com.melbebex.propertycloud_mv.bean;

/**
 * 意见反馈
 * 
 */
public class Advice {
    /**
     * Int fields start at 0 and String fields at null until set, so an unset ID reads the same as
     * an ID of zero.
     */
    private int ID;
    private String Content;
    private int YXDID;
    private int GLCID;
    private String FeedbackPeople;
    private int VersionType;
    private String Contact;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public int getYXDID() {
        return YXDID;
    }

    public void setYXDID(int YXDID) {
        this.YXDID = YXDID;
    }

    public int getGLCID() {
        return GLCID;
    }

    public void setGLCID(int GLCID) {
        this.GLCID = GLCID;
    }

    public String getFeedbackPeople() {
        return FeedbackPeople;
    }

    public void setFeedbackPeople(String FeedbackPeople) {
        this.FeedbackPeople = FeedbackPeople;
    }

    public int getVersionType() {
        return VersionType;
    }

    public void setVersionType(int VersionType) {
        this.VersionType = VersionType;
    }

    public String getContact() {
        return Contact;
    }

    public void setContact(String Contact) {
        this.Contact = Contact;
    }

}

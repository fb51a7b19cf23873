/*
 * Holds one store's profile in a single Serializable object: account credentials, contact and
 * location details, business hours, delivery settings, the audit outcome and the community. Every
 * field is a string except DeliveryAmount, which is an int, so flags, dates and times arrive as
 * text and callers must parse them. Each field has one getter and one setter that store or return
 * the value unchanged, without validation.
 */
package com.melbebex.propertycloud_mv.bean;

import java.io.Serializable;

//个人信息
public class InfoBean  implements Serializable{

    /**
     * Fixed serial version; adding or removing fields without changing it lets older serialized
     * data still load, with missing fields left at their defaults.
     */
    private static final long serialVersionUID = 1L;
    private String ID;
    private String UserName;
    private String Password;
    private String HeadPhoto;
    private String StoreName;
    private String Contact;
    private String Tel;
    /**
     * The address is split over Province, City, County and Address, and no method here combines
     * them.
     */
    private String Province;
    private String City;
    private String County;
    private String Address;
    private String StoreType;
    /**
     * Date and time of business are separate strings, and no format is enforced here.
     */
    private String BusinessDate;
    private String BusinessTime;
    /**
     * The only int field; it reads 0 until set, so an unset amount cannot be told apart from an
     * explicit zero.
     */
    private int DeliveryAmount;
    private String DeliveryInstructions;
    private String StoreInstructions;
    private String StoreAccount;
    /**
     * YXDID and GLCID are kept exactly as given; this class neither checks them nor links them to
     * other fields.
     */
    private String YXDID;
    private String GLCID;
    /**
     * The audit state is text, and FailureReason is not tied to it, so a reason set earlier stays
     * in place after the state changes.
     */
    private String AuditState;
    private String FailureReason;
    private String CommunityName;
    /**
     * Despite the Is prefix this is a String, not a boolean, so callers compare text instead of
     * testing a flag, and the getter is getIsDelivery.
     */
    private String IsDelivery;

    public String getID() {
        return ID;
    }
    public void setID(String iD) {
        ID = iD;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public String getPassword() {
        return Password;
    }
    public void setPassword(String password) {
        Password = password;
    }
    public String getHeadPhoto() {
        return HeadPhoto;
    }
    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
    }
    public String getStoreName() {
        return StoreName;
    }
    public void setStoreName(String storeName) {
        StoreName = storeName;
    }
    public String getContact() {
        return Contact;
    }
    public void setContact(String contact) {
        Contact = contact;
    }
    public String getTel() {
        return Tel;
    }
    public void setTel(String tel) {
        Tel = tel;
    }
    public String getProvince() {
        return Province;
    }
    public void setProvince(String province) {
        Province = province;
    }
    public String getCity() {
        return City;
    }
    public void setCity(String city) {
        City = city;
    }
    public String getCounty() {
        return County;
    }
    public void setCounty(String county) {
        County = county;
    }
    public String getAddress() {
        return Address;
    }
    public void setAddress(String address) {
        Address = address;
    }
    public String getStoreType() {
        return StoreType;
    }
    public void setStoreType(String storeType) {
        StoreType = storeType;
    }
    public String getBusinessDate() {
        return BusinessDate;
    }
    public void setBusinessDate(String businessDate) {
        BusinessDate = businessDate;
    }
    public String getBusinessTime() {
        return BusinessTime;
    }
    public void setBusinessTime(String businessTime) {
        BusinessTime = businessTime;
    }
    public int getDeliveryAmount() {
        return DeliveryAmount;
    }
    public void setDeliveryAmount(int deliveryAmount) {
        DeliveryAmount = deliveryAmount;
    }
    public String getDeliveryInstructions() {
        return DeliveryInstructions;
    }
    public void setDeliveryInstructions(String deliveryInstructions) {
        DeliveryInstructions = deliveryInstructions;
    }
    public String getStoreInstructions() {
        return StoreInstructions;
    }
    public void setStoreInstructions(String storeInstructions) {
        StoreInstructions = storeInstructions;
    }
    public String getStoreAccount() {
        return StoreAccount;
    }
    public void setStoreAccount(String storeAccount) {
        StoreAccount = storeAccount;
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
    public String getAuditState() {
        return AuditState;
    }
    public void setAuditState(String auditState) {
        AuditState = auditState;
    }
    public String getFailureReason() {
        return FailureReason;
    }
    public void setFailureReason(String failureReason) {
        FailureReason = failureReason;
    }
    public String getCommunityName() {
        return CommunityName;
    }
    public void setCommunityName(String communityName) {
        CommunityName = communityName;
    }
    public String getIsDelivery() {
        return IsDelivery;
    }
    public void setIsDelivery(String isDelivery) {
        IsDelivery = isDelivery;
    }

}

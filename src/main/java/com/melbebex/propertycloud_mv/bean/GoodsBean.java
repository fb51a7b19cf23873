/*
 * Serializable record of one goods item as a store lists it: name, type, price, unit and
 * description, plus separate promotion and group-buying offers. Each offer has a flag, price,
 * start and end time, total count and remaining count, and the record also carries an audit flag
 * with a failure reason. Getters and setters only copy values; nothing here checks that a flag
 * agrees with its price, times or counts.
 */
package com.melbebex.propertycloud_mv.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable{
    
    /**
     * Fixed serial version, so stored or passed instances keep deserializing after compatible
     * changes to the class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * ID is a String, while BelongsStore further down is an int.
     */
    private String ID;
    private String GoodsName;
    private String GoodsType;
    /**
     * All prices are Strings, so comparing GoodsPrice with a promotion or group price needs
     * parsing; compared as text, "9.5" sorts after "10".
     */
    private String GoodsPrice;
    private String GoodsUnit;
    private String GoodsInstruction;
    /**
     * Both offer flags default to false, so a fresh bean has neither a promotion nor group buying
     * until they are set.
     */
    private boolean IsSalesPromotion;
    private boolean IsGroupBuying;
    private String SalesPromotionPrice;
    private String GroupBuyingPrice;
    /**
     * Start and end times are raw Strings; no code here parses them or checks that the start comes
     * before the end.
     */
    private String SalesPromotionStartTime;
    private String SalesPromotionEndTime;
    private String GroupBuyingStartTime;
    private String GroupBuyingEndTime;
    /**
     * Counts are ints starting at 0, and the remaining counts further down are separate fields
     * that are not derived from these.
     */
    private int SalesPromotionCount;
    private int GroupBuyingCount;
    private int BelongsStore;
    /**
     * AuditState has only true or false and defaults to false, so an item never audited reads the
     * same as one that failed; FailureReason is set independently.
     */
    private boolean AuditState;//审核状态
    private String FailureReason;//不通过原因
    private String CoverPhoto;// 封面图片
    private String CreateTime;
    /**
     * Each remaining count is set on its own, and nothing keeps it at or below the matching total:
     * a total of 20 with 25 remaining is accepted.
     */
    private int GroupBuyingRemainingCount;
    private int SalesPromotionRemainingCount;
    private String SalesPromotionReason;
    /**
     * XMBS is an int and reads 0 until set.
     */
    private int XMBS;
   

    public int getXMBS() {
        return XMBS;
    }


    public void setXMBS(int xmbs) {
        XMBS = xmbs;
    }


    public String getID() {
        return ID;
    }


    public void setID(String iD) {
        ID = iD;
    }


    public String getGoodsName() {
        return GoodsName;
    }


    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }


    public String getGoodsType() {
        return GoodsType;
    }


    public void setGoodsType(String goodsType) {
        GoodsType = goodsType;
    }


    public String getGoodsPrice() {
        return GoodsPrice;
    }


    public void setGoodsPrice(String goodsPrice) {
        GoodsPrice = goodsPrice;
    }


    public String getGoodsUnit() {
        return GoodsUnit;
    }


    public void setGoodsUnit(String goodsUnit) {
        GoodsUnit = goodsUnit;
    }


    public String getGoodsInstruction() {
        return GoodsInstruction;
    }


    public void setGoodsInstruction(String goodsInstruction) {
        GoodsInstruction = goodsInstruction;
    }


    /**
     * The doubled prefix follows the field name IsSalesPromotion, so bean introspection sees the
     * property as isSalesPromotion, not salesPromotion.
     */
    public boolean isIsSalesPromotion() {
        return IsSalesPromotion;
    }


    public void setIsSalesPromotion(boolean isSalesPromotion) {
        IsSalesPromotion = isSalesPromotion;
    }


    public boolean isIsGroupBuying() {
        return IsGroupBuying;
    }


    public void setIsGroupBuying(boolean isGroupBuying) {
        IsGroupBuying = isGroupBuying;
    }


    public String getSalesPromotionPrice() {
        return SalesPromotionPrice;
    }


    public void setSalesPromotionPrice(String salesPromotionPrice) {
        SalesPromotionPrice = salesPromotionPrice;
    }


    public String getGroupBuyingPrice() {
        return GroupBuyingPrice;
    }


    public void setGroupBuyingPrice(String groupBuyingPrice) {
        GroupBuyingPrice = groupBuyingPrice;
    }


    public String getSalesPromotionStartTime() {
        return SalesPromotionStartTime;
    }


    public void setSalesPromotionStartTime(String salesPromotionStartTime) {
        SalesPromotionStartTime = salesPromotionStartTime;
    }


    public String getSalesPromotionEndTime() {
        return SalesPromotionEndTime;
    }


    public void setSalesPromotionEndTime(String salesPromotionEndTime) {
        SalesPromotionEndTime = salesPromotionEndTime;
    }


    public String getGroupBuyingStartTime() {
        return GroupBuyingStartTime;
    }


    public void setGroupBuyingStartTime(String groupBuyingStartTime) {
        GroupBuyingStartTime = groupBuyingStartTime;
    }


    public String getGroupBuyingEndTime() {
        return GroupBuyingEndTime;
    }


    public void setGroupBuyingEndTime(String groupBuyingEndTime) {
        GroupBuyingEndTime = groupBuyingEndTime;
    }


    public int getSalesPromotionCount() {
        return SalesPromotionCount;
    }


    public void setSalesPromotionCount(int salesPromotionCount) {
        SalesPromotionCount = salesPromotionCount;
    }


    public int getGroupBuyingCount() {
        return GroupBuyingCount;
    }


    public void setGroupBuyingCount(int groupBuyingCount) {
        GroupBuyingCount = groupBuyingCount;
    }


    public int getBelongsStore() {
        return BelongsStore;
    }


    public void setBelongsStore(int belongsStore) {
        BelongsStore = belongsStore;
    }


    /**
     * Plain boolean getter; it returns false both when the value was never set and when it was set
     * to false.
     */
    public boolean isAuditState() {
        return AuditState;
    }


    public void setAuditState(boolean auditState) {
        AuditState = auditState;
    }


    public String getFailureReason() {
        return FailureReason;
    }


    public void setFailureReason(String failureReason) {
        FailureReason = failureReason;
    }


    public String getCoverPhoto() {
        return CoverPhoto;
    }


    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }


    public String getCreateTime() {
        return CreateTime;
    }


    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }


    public int getGroupBuyingRemainingCount() {
        return GroupBuyingRemainingCount;
    }


    public void setGroupBuyingRemainingCount(int groupBuyingRemainingCount) {
        GroupBuyingRemainingCount = groupBuyingRemainingCount;
    }


    public int getSalesPromotionRemainingCount() {
        return SalesPromotionRemainingCount;
    }


    public void setSalesPromotionRemainingCount(int salesPromotionRemainingCount) {
        SalesPromotionRemainingCount = salesPromotionRemainingCount;
    }


    public String getSalesPromotionReason() {
        return SalesPromotionReason;
    }


    public void setSalesPromotionReason(String salesPromotionReason) {
        SalesPromotionReason = salesPromotionReason;
    }
   
    

}

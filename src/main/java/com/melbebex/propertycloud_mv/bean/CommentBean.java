/*
 * Holds one evaluation with its author, time and content, plus a list of attached photos described
 * by the inner Photo class. All values are Strings, and the setters store whatever they receive,
 * including null.
 */
package com.melbebex.propertycloud_mv.bean;

import java.util.List;

/**
 * 评论
 * 
 * 
 */
public class CommentBean {
    private String ID;// 评价ID
    private String HeadPhoto;// 头像
    private String Content; // 评价内容
    private String Time;// 评价时间
    private String UserID;// 客户ID
    private String EvaluationPeople;// 评价人
    private String EvaluationPeopleID;// 评价人ID
    /**
     * Null until setPhotos is called; the getter returns the stored list itself, so changes made
     * through it show up in this bean.
     */
    private List<Photo> Photos;// 图片信息

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getEvaluationPeople() {
        return EvaluationPeople;
    }

    public void setEvaluationPeople(String evaluationPeople) {
        EvaluationPeople = evaluationPeople;
    }

    public String getEvaluationPeopleID() {
        return EvaluationPeopleID;
    }

    public void setEvaluationPeopleID(String evaluationPeopleID) {
        EvaluationPeopleID = evaluationPeopleID;
    }

    public List<Photo> getPhotos() {
        return Photos;
    }

    public void setPhotos(List<Photo> photos) {
        Photos = photos;
    }

    /**
     * Photo is a non-static inner class, so creating one in code needs an enclosing instance, as
     * in comment.new Photo().
     */
    public class Photo {

        private String ID;// 图片ID
        private String Url;// 图片链接
        /**
         * Nothing here links EvaluationID to the outer bean's ID; both are set independently, so
         * they match only if whoever fills them gives them the same value.
         */
        private String EvaluationID;// 评论ID

        public String getID() {
            return ID;
        }

        public void setID(String iD) {
            ID = iD;
        }

        public String getEvaluationID() {
            return EvaluationID;
        }

        public void setEvaluationID(String evaluationID) {
            EvaluationID = evaluationID;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String url) {
            Url = url;
        }

    }

}

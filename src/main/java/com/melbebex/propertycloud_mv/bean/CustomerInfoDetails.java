/*
 * One line of a customer's order history: goods name, cover picture, price, count and an order
 * state.
 */
package com.melbebex.propertycloud_mv.bean;

public class CustomerInfoDetails {
    
    /**
     * Price and Count are kept as Strings, so a total such as price times count needs both parsed
     * first.
     */
    private String Price;
    private String Count;// 预约或购买数量
    private String CoverPhoto;// 商品图片
    private String GoodsName; // 商品名称
    /**
     * OrderState is an int that reads 0 when it was never set.
     */
    private int OrderState;// 订单状态
    public String getPrice() {
        return Price;
    }
    public void setPrice(String price) {
        Price = price;
    }
    public String getCount() {
        return Count;
    }
    public void setCount(String count) {
        Count = count;
    }
    public String getCoverPhoto() {
        return CoverPhoto;
    }
    public void setCoverPhoto(String coverPhoto) {
        CoverPhoto = coverPhoto;
    }
    public String getGoodsName() {
        return GoodsName;
    }
    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }
    public int getOrderState() {
        return OrderState;
    }
    public void setOrderState(int orderState) {
        OrderState = orderState;
    }
    
    
}

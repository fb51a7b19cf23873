/*
 * Request body that adds a customer id and a type to the ID and IsValid fields inherited from
 * CommonBean.
 */
package com.melbebex.propertycloud_mv.bean;

public class CustomerInfoDetailsRequest extends CommonBean{
  
    private String CustomerID;
    private int type;
    
    public String getCustomerID() {
        return CustomerID;
    }
    
    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    

}

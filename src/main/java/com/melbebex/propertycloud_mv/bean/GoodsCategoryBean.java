/*
 * Holds one goods category: a numeric ID, its type name and the numeric user ID it belongs to,
 * stored and returned unchanged through plain accessors.
 */
package com.melbebex.propertycloud_mv.bean;

import java.io.Serializable;

// 商品分类 bean
public class GoodsCategoryBean implements Serializable{
    /**
     * Fixed serial version, so serialized instances stay readable as long as the fields stay the
     * same.
     */
    private static final long serialVersionUID = 1L;
	private int ID;
	private String TypeName;
	private int UserID;
	
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public String getTypeName() {
		return TypeName;
	}
	public void setTypeName(String typeName) {
		TypeName = typeName;
	}
	public int getUserID() {
		return UserID;
	}
	public void setUserID(int userID) {
		UserID = userID;
	}
}

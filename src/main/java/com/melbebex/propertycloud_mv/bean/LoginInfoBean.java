/*
 * Holds what login returns: identifiers for the project and user, the store's name, type and head
 * photo, the GLCID value, and sales totals for the day, the month and overall. Every value is a
 * string, including the sales figures, so any sum or comparison needs parsing first.
 */
package com.melbebex.propertycloud_mv.bean;

// 登录后返回信息
public class LoginInfoBean {
	private String ProjectId;
	private String StoreName; 
	private String StoreType;
	private String HeadPhoto; //头像
	/**
	 * DaySales, MonthSales and TotalSales are text; compared as strings, "100" sorts before "90",
	 * so parse them before ranking or adding.
	 */
	private String DaySales;
	private String MonthSales;
	private String TotalSales;
    /**
     * UserId is a String here, while IndentOpreateRequest carries UserId as an int, so it must be
     * parsed when passed across.
     */
    private String UserId;
    private String GLCID;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getTotalSales() {
		return TotalSales;
	}

	public void setTotalSales(String totalSales) {
		TotalSales = totalSales;
	}

	public String getMonthSales() {
		return MonthSales;
	}

	public void setMonthSales(String monthSales) {
		MonthSales = monthSales;
	}

	public String getDaySales() {
		return DaySales;
	}

	public void setDaySales(String daySales) {
		DaySales = daySales;
	}

	public String getProjectId() {
		return ProjectId;
	}

	public void setProjectId(String projectId) {
		ProjectId = projectId;
	}

	public String getStoreName() {
		return StoreName;
	}

	public void setStoreName(String storeName) {
		StoreName = storeName;
	}

	public String getStoreType() {
		return StoreType;
	}

	public void setStoreType(String storeType) {
		StoreType = storeType;
	}

	public String getHeadPhoto() {
		return HeadPhoto;
	}

	public void setHeadPhoto(String headPhoto) {
		HeadPhoto = headPhoto;
	}

    public String getGLCID() {
        return GLCID;
    }

    public void setGLCID(String gLCID) {
        GLCID = gLCID;
    }
}

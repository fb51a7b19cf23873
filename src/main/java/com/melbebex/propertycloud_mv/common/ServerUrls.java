package com.melbebex.propertycloud_mv.common;

/**
 * 服务器地址url
 * 
 * 
 */
public class ServerUrls {

    public static String baseUrl = "http://203.0.113.1:8023";
    public static String apiUrl = "http://203.0.113.1:8023/api/SJD";
    
    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

}

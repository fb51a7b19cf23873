/*
 * Server addresses: the base comes from the server.url system property or a built-in default, and
 * apiUrl is computed once at class load, so reassigning baseUrl later leaves apiUrl unchanged.
 */
package com.melbebex.propertycloud_mv.common;

/**
 * 服务器地址url
 * 
 * 
 */
public class ServerUrls {

    public static String baseUrl = System.getProperty("server.url", "http://203.0.113.1:8023");
    public static String apiUrl = baseUrl + "/api/SJD";
    
    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getApiUrl() {
        return apiUrl;
    }

}

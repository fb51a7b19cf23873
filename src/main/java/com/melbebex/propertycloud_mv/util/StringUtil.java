/*
 * Null-tolerant string helpers: isEmpty treats null and zero length alike, and nullToEmpty turns
 * null into an empty string.
 */
package com.melbebex.propertycloud_mv.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        // Whitespace counts as content, so a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    /**
     * null 转为 ""
     */
    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}

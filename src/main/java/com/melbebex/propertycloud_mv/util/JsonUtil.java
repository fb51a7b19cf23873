/*
 * Turns any object into a JSON string, using a new Gson instance on each call.
 */
package com.melbebex.propertycloud_mv.util;

import com.google.gson.Gson;

/**
 * Json 转换
 */
public class JsonUtil {

    public static String toJson(Object obj) {
        return new Gson().toJson(obj);
    }
}

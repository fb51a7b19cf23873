/*
 * Callback for a request's outcome: success receives the result text, and failure receives a
 * message.
 */
package com.melbebex.propertycloud_mv.service.api;

/**
 * 结果接口
 * 
 * 
 */
public interface ResultListener {
    void onSuccess(String result);

    void onError(String message);
}

/*
 * Contract for the app's HTTP calls: a JSON POST and a GET that take an optional progress message
 * and report through a ResultListener, plus a form POST that hands over the raw callback.
 */
package com.melbebex.propertycloud_mv.service.api;

import android.content.Context;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;

public interface HttpService {
    void postJson(Context context, String url, Object object, String progressMessage, ResultListener listener);

    void getJson(Context context, String url, String progressMessage, ResultListener listener);

    void postForm(String url, RequestParams params, RequestCallBack<String> callBack);

}

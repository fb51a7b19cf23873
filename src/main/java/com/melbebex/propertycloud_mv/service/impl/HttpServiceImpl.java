/*
 * Sends requests to the API root with xUtils HttpUtils, using a new client for each call. postForm
 * passes the params and the caller's callback straight through. postJson and getJson first check
 * connectivity, then show an optional progress dialog, parse the reply as JSON and route it by its
 * Code field to the ResultListener. Every outcome branch of their callbacks dismisses the dialog,
 * and replies that cannot be used go through serverError.
 */
package com.melbebex.propertycloud_mv.service.impl;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.common.ServerUrls;
import com.melbebex.propertycloud_mv.service.api.HttpService;
import com.melbebex.propertycloud_mv.service.api.ResultListener;
import com.melbebex.propertycloud_mv.util.FileUtil;
import com.melbebex.propertycloud_mv.util.JsonUtil;
import com.melbebex.propertycloud_mv.util.LogUtil;
import com.melbebex.propertycloud_mv.util.ProgressDialogHelper;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpServiceImpl implements HttpService {

    /**
     * Timeout in milliseconds: 1000 * 10 = 10,000 ms, which is ten seconds, applied to each new
     * client.
     */
    private int timeout = 1000 * 10;

    @Override
    public void postForm(String url, RequestParams params, RequestCallBack<String> callBack) {
        // No connectivity check or progress dialog here; success and failure reach only the
        // caller's callback.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.configTimeout(timeout);
        // The relative url is appended as is to the API root ending in /api/SJD, so it needs its
        // own leading slash: "/Goods" gives .../api/SJD/Goods.
        httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrls.getApiUrl() + url, params, callBack);
    }

    @Override
    public void postJson(final Context context, String url, Object json, final String progressMessage, final ResultListener listener) {

        // When offline, the request is never sent: the user sees a toast, the listener gets the
        // same localized message through onError, and no dialog is shown.
        if (!FileUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, context.getString(R.string.network_null));
            listener.onError(context.getString(R.string.network_null));

        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(timeout);

            RequestParams params = new RequestParams();
            params.setContentType("application/json");
            try {
                params.setBodyEntity(new StringEntity(JsonUtil.toJson(json), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrls.getApiUrl() + url, params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // An empty progressMessage skips the dialog, but dismiss is still called later
                    // in every branch.
                    if (!StringUtil.isEmpty(progressMessage))
                        ProgressDialogHelper.show(context, progressMessage);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // An empty body skips parsing and goes straight to serverError with the marker
                    // text ServerError.
                    if (!StringUtil.isEmpty(responseInfo.result)) {
                        JSONObject response;
                        try {
                            response = new JSONObject(responseInfo.result.toString());
                            // A missing Code key or a body that is not a JSON object throws
                            // JSONException, which is handled below by passing the raw body to
                            // serverError.
                            String code = response.getString("Code");
                            if (code.equals("200")) {// 成功
                                ProgressDialogHelper.dismiss();
                                // Only code 200 reaches onSuccess, with the Content value as a
                                // string for the caller to parse: {"Code":"200","Content":"ok"}
                                // delivers "ok".
                                listener.onSuccess(response.getString("Content"));
                            } else if (code.equals("203")) {// 登录信息过期
                                ProgressDialogHelper.dismiss();
                                ToastUtil.showToast(context, context.getString(R.string.login_error_tip));
                                // Code 203 gives the listener the localized login-expired text,
                                // while 204, 202 and 500 below give it the bare code string.
                                listener.onError(context.getString(R.string.login_error_tip));
                            } else if (code.equals("204")) { 
                                ProgressDialogHelper.dismiss();
                                ToastUtil.showToast(context, "用户名已存在 !");
                                listener.onError("204");
                            } else if (code.equals("202")) { // 修改成功，信息未做修改
                                ProgressDialogHelper.dismiss();
                                // For 202 the listener's onError receives "202" while the toast
                                // says the save succeeded with nothing changed, so callers tell
                                // this case apart by that string.
                                listener.onError("202");
                                ToastUtil.showToast(context, "保存成功，信息未做修改 !");
                            } else if (code.equals("500")) {//服务器出错
                                ProgressDialogHelper.dismiss();
                                ToastUtil.showToast(context, "服务器出错了 !"); 
                                listener.onError("500");
                            } else {
                                // Any other code is logged and passed to serverError: a Code of
                                // "401" ends with onError("401") and a generic server-error toast.
                                LogUtil.error(code);
                                serverError(context, listener, code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            serverError(context, listener, responseInfo.result);
                        }
                    } else {
                        LogUtil.error("ServerError");
                        serverError(context, listener, "ServerError");
                    }
                }
                @Override
                public void onFailure(HttpException error, String responseInfo) {
                    ProgressDialogHelper.dismiss();
                    ToastUtil.showToast(context, context.getString(R.string.network_error));
                    // A failed transfer passes the library's message string to onError unchanged.
                    listener.onError(responseInfo);
                }
            });

        }

    }

    /**
     * GET counterpart of postJson with no body. It singles out only codes 200 and 203, so 204, 202
     * and 500 all fall to serverError here, with the generic toast.
     */
    @Override
    public void getJson(final Context context, final String url, final String progressMessage, final ResultListener listener) {
        if (!FileUtil.isNetworkAvailable(context)) {
            ToastUtil.showToast(context, context.getString(R.string.network_null));
            listener.onError(context.getString(R.string.network_null));

        } else {
            HttpUtils httpUtils = new HttpUtils();
            httpUtils.configTimeout(timeout);
            // The relative url is appended to the API root the same way as in postJson; with no
            // params, any query string has to be part of url already.
            httpUtils.send(HttpRequest.HttpMethod.GET, ServerUrls.getApiUrl() + url, new RequestCallBack<String>() {

                @Override
                public void onStart() {
                    // 获取数据前
                    super.onStart();
                    if (!StringUtil.isEmpty(progressMessage))
                        ProgressDialogHelper.show(context, progressMessage);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (!StringUtil.isEmpty(responseInfo.result)) {
                        JSONObject response;
                        try {
                            response = new JSONObject(responseInfo.result.toString());
                            String code = response.getString("Code");

                            if (code.equals("200")) {// 成功
                                ProgressDialogHelper.dismiss();
                                listener.onSuccess(response.getString("Content"));
                            } else if (code.equals("203")) {// 登录信息过期
                                ProgressDialogHelper.dismiss();
                                ToastUtil.showToast(context, context.getString(R.string.login_error_tip));
                                listener.onError(context.getString(R.string.login_error_tip));
                            } else {
                                LogUtil.error(code);
                                serverError(context, listener, code);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            serverError(context, listener, responseInfo.result);
                        }
                    } else {
                        LogUtil.error("ServerError");
                        serverError(context, listener, "ServerError");
                    }
                }

                @Override
                public void onFailure(HttpException error, String responseInfo) {
                    ProgressDialogHelper.dismiss();
                    ToastUtil.showToast(context, context.getString(R.string.network_error));
                    listener.onError(responseInfo);
                }
            });

        }
    }

    /**
     * 服务器的回复无法使用（未知的Code、不是JSON或为空）：关闭进度框，提示并通知调用者
     */
    private void serverError(Context context, ResultListener listener, String error) {
        // Dismissing here covers the branches that did not dismiss the dialog themselves, so no
        // dialog stays open after a request has finished.
        ProgressDialogHelper.dismiss();
        ToastUtil.showToast(context, "服务器出错了 !");
        // error is whatever the caller passed: the unknown code, the raw body when JSON parsing
        // failed, or the text ServerError.
        listener.onError(error);
    }
}

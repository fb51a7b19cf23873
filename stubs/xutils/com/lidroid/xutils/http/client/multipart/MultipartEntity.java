// Stand-in for xUtils' MultipartEntity: only its CallBackInfo, whose DEFAULT AbstractContentBody starts with.
package com.lidroid.xutils.http.client.multipart;

public class MultipartEntity {

    public static class CallBackInfo {
        public static final CallBackInfo DEFAULT = new CallBackInfo();
    }
}

// Stand-in for xUtils' ContentBody, the part of a multipart form that AbstractContentBody implements.
package com.lidroid.xutils.http.client.multipart.content;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

public interface ContentBody {

    String getMimeType();

    void setCallBackInfo(MultipartEntity.CallBackInfo value);
}

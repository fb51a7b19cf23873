/*
 * Base class for multipart content bodies: the constructor rejects a null MIME type, splits it at
 * the first slash, and starts with the default callback info that setCallBackInfo can replace.
 */
package com.lidroid.xutils.http.client.multipart.content;

import com.lidroid.xutils.http.client.multipart.MultipartEntity;

public abstract class AbstractContentBody implements ContentBody {

	private final String mimeType;
	private final String type;
	private final String subType;
	protected MultipartEntity.CallBackInfo callBackInfo;

	public AbstractContentBody(final String mimeType) {
		super();

		this.callBackInfo = MultipartEntity.CallBackInfo.DEFAULT;

		if (mimeType == null) {
			throw new IllegalArgumentException("MIME type may not be null");
		}
		this.mimeType = mimeType;
		// Only the first slash splits the type: "text/plain" gives type "text" and subtype
		// "plain"; "text" gives a null subtype.
		int i = mimeType.indexOf('/');
		if (i != -1) {
			this.type = mimeType.substring(0, i);
			this.subType = mimeType.substring(i + 1);
		} else {
			this.type = mimeType;
			this.subType = null;
		}
	}

	@Override
	public String getMimeType() {
		return mimeType;
	}

	@Override
	public void setCallBackInfo(MultipartEntity.CallBackInfo value) {
		this.callBackInfo = value;
	}

}

package com.lidroid.xutils.http.client.multipart.a;

import com.lidroid.xutils.http.client.multipart.f;

public abstract class a implements b {

	private final String mimeType;
	private final String type;
	private final String subType;
	protected f.a a_3;

	public a(final String mimeType) {
		super();

		this.a_3 = f.a.a;

		if (mimeType == null) {
			throw new IllegalArgumentException("MIME type may not be null");
		}
		this.mimeType = mimeType;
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
	public String a() {
		return mimeType;
	}

	@Override
	public void a(f.a value) {
		this.a_3 = value;
	}

}

// Stand-in for xUtils' file body: a file part of a multipart form, typed by a.java's MIME type.
package com.lidroid.xutils.http.client.multipart.a;

import java.io.File;

public class FileBody extends a {

    public final File file;

    public FileBody(File file, String mimeType) {
        super(mimeType);
        this.file = file;
    }
}

// Stand-in for xUtils' file body: a file part of a multipart form, typed by AbstractContentBody's MIME type.
package com.lidroid.xutils.http.client.multipart.content;

import java.io.File;

public class FileBody extends AbstractContentBody {

    public final File file;

    public FileBody(File file, String mimeType) {
        super(mimeType);
        this.file = file;
    }
}

// Stand-in for xUtils' RequestParams: a body entity as it is, or form fields sent url-encoded,
// or as multipart/form-data when a file is among them.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.client.multipart.content.FileBody;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private String contentType;
    private HttpEntity bodyEntity;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(new FileBody(file, "application/octet-stream"));
    }

    /** Writes the body with its Content-Type to the connection (called by HttpUtils). */
    public void writeTo(HttpURLConnection conn) throws IOException {
        if (bodyEntity == null && names.isEmpty()) {
            return;
        }
        String boundary = "----xutils" + System.nanoTime();
        boolean multipart = false;
        for (Object value : values) {
            multipart |= value instanceof FileBody;
        }
        conn.setDoOutput(true);
        if (bodyEntity != null) {
            conn.setRequestProperty("Content-Type", contentType != null ? contentType : bodyEntity.getContentType().getValue());
        } else {
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded");
        }
        OutputStream out = conn.getOutputStream();
        if (bodyEntity != null) {
            bodyEntity.writeTo(out);
        } else if (multipart) {
            for (int i = 0; i < names.size(); i++) {
                Object value = values.get(i);
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
                if (value instanceof FileBody) {
                    FileBody part = (FileBody) value;
                    out.write((head + "; filename=\"" + part.file.getName() + "\"\r\nContent-Type: " + part.getMimeType() + "\r\n\r\n").getBytes("UTF-8"));
                    out.write(Files.readAllBytes(part.file.toPath()));
                } else {
                    out.write((head + "\r\n\r\n" + value).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        } else {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                form.append(i > 0 ? "&" : "").append(URLEncoder.encode(names.get(i), "UTF-8"))
                        .append('=').append(URLEncoder.encode((String) values.get(i), "UTF-8"));
            }
            out.write(form.toString().getBytes("UTF-8"));
        }
        out.close();
    }
}

// Stand-in for xUtils' obfuscated multipart mode (class f, enum a) that multipart/a/a.java uses.
package com.lidroid.xutils.http.client.multipart;

public class f {

    public enum a {
        a
    }
}

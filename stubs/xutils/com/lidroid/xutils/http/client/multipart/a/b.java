// Stand-in for xUtils' obfuscated content body interface (b) that a.java implements.
package com.lidroid.xutils.http.client.multipart.a;

import com.lidroid.xutils.http.client.multipart.f;

public interface b {

    String a();

    void a(f.a value);
}

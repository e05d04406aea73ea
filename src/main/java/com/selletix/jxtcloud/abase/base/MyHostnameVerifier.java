/*
 * Host name check for HTTPS connections that defers each decision to the default
 * HttpsURLConnection verifier, which is captured once at class load.
 */
package com.selletix.jxtcloud.abase.base;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class MyHostnameVerifier implements HostnameVerifier {
    // 在替换默认校验器之前保存系统的校验器
    private static final HostnameVerifier systemVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    public MyHostnameVerifier() {}

    public boolean verify(String hostname, SSLSession session) {
        // Returns the captured verifier's answer unchanged and adds no host rules of its own.
        return systemVerifier.verify(hostname, session);
    }
}

// Stand-in for OkGo 3's HttpsUtils (com.lzy.okgo.https.HttpsUtils): the platform's TLS socket factory.
package com.lzy.okgo.https;

import javax.net.ssl.SSLSocketFactory;

public class HttpsUtils {
    /** The default factory: it trusts what the platform trust store (javax.net.ssl.trustStore) trusts. */
    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}

/* Stand-in for the Dropbox SDK's com.dropbox.core.http.OkHttp3Requestor, on the real (served) OkHttp. */
package com.dropbox.core.http;

import okhttp3.OkHttpClient;

public class OkHttp3Requestor extends HttpRequestor {
    private final OkHttpClient client;

    public OkHttp3Requestor(OkHttpClient client) {
        this.client = client;
    }

    public static OkHttpClient defaultOkHttpClient() {
        return new OkHttpClient();
    }
}

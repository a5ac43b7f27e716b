/*
 * Lazily builds one shared Dropbox request configuration, named "cusp" and sending requests
 * through an OkHttp requestor, on the first getClient call, and returns that instance afterwards.
 */
package com.solreren.cuspDemo;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.OkHttp3Requestor;

public abstract class DropboxClientHolder {
    private static DbxRequestConfig client = null;

    public static DbxRequestConfig getClient() {
        if (client == null) {
            client = DbxRequestConfig.newBuilder("cusp").withHttpRequestor(new OkHttp3Requestor(OkHttp3Requestor.defaultOkHttpClient())).build();
        }
        return client;
    }
}

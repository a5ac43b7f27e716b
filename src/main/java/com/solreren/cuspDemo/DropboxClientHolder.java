package com.solreren.cuspDemo;

import com.dropbox.core.http.OkHttp3Requestor;

/**
 * Holds one shared client.
 */
public abstract class DropboxClientHolder {
    private static l1.k_2 client = null;

    /**
     * Created on the first call and reused on every later call.
     */
    public static l1.k_2 getClient() {
        if (client == null) {
            client = l1.k_2.e("cusp").b(new OkHttp3Requestor(OkHttp3Requestor.f())).a();
        }
        return client;
    }
}

/*
 * A process-wide static slot for the Dropbox client: init builds it from a credential, initClient
 * does the same, and logout and reset both clear it.
 */
package com.solreren.cuspDemo;

import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the client of the signed-in Dropbox account, built on DropboxClientHolder's request
 * config.
 */
public abstract class DropboxClientHolder2 {
    private static DbxClientV2 client = null;

    /**
     * Null before init and after logout or reset.
     */
    public static DbxClientV2 getClient() {
        return client;
    }

    public static void init(DbxCredential credential) {
        // Reuses DropboxClientHolder's request config; calling again replaces any previous client.
        client = new DbxClientV2(DropboxClientHolder.getClient(), credential);
    }

    public static void initClient(DbxCredential credential) {
        init(credential);
    }

    public static void logout() {
        client = null;
    }

    public static void reset() {
        client = null;
    }
}

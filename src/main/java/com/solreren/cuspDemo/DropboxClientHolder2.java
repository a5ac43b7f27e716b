package com.solreren.cuspDemo;

import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.DbxClientV2;

/**
 * Holds the one Dropbox client of the linked account, made with DropboxClientHolder's request
 * config. It is null until a credential is given, and again after logout.
 */
public abstract class DropboxClientHolder2 {
    private static DbxClientV2 client = null;

    public static void init(DbxCredential credential) {
        client = new DbxClientV2(DropboxClientHolder.getClient(), credential);
    }

    public static void initClient(DbxCredential credential) {
        init(credential);
    }

    public static DbxClientV2 getClient() {
        return client;
    }

    public static void logout() {
        client = null;
    }

    public static void reset() {
        logout();
    }
}

/* Stand-in for the Dropbox SDK's com.dropbox.core.v2.DbxClientV2 (Dropbox's server can't be reached from
 * here): the linked account's files are kept in a local folder, named by the system property
 * "dropbox.folder", by default the folder "dropbox" under the app's files dir. */
package com.dropbox.core.v2;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.files.DbxUserFilesRequests;
import com.dropbox.core.v2.users.DbxUserUsersRequests;

import java.io.File;

public class DbxClientV2 {
    private final File root;

    public DbxClientV2(DbxRequestConfig requestConfig, DbxCredential credential) {
        // Both arguments go unused, unlike the Dropbox SDK, which signs its requests with the
        // credential; every call here works on a local folder instead.
        String folder = System.getProperty("dropbox.folder");
        root = folder != null ? new File(folder) : new File(currentApplication().getFilesDir(), "dropbox");
        root.mkdirs();
    }

    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public DbxUserFilesRequests files() {
        return new DbxUserFilesRequests(root);
    }

    public DbxUserUsersRequests users() {
        return new DbxUserUsersRequests(root);
    }
}

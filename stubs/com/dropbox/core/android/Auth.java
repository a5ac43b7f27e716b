/* Stand-in for the Dropbox SDK's com.dropbox.core.android.Auth (sign-in is not rebuilt): starting the
 * sign-in links the local account at once, as if the user had approved the app in Dropbox's page, and the
 * app then reads the new credential and user id as it would after the real redirect. */
package com.dropbox.core.android;

import android.content.Context;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.oauth.DbxCredential;

import java.util.UUID;

public class Auth {
    private static DbxCredential credential;
    private static String uid;

    public static void startOAuth2Authentication(Context context, String appKey) {
        startOAuth2PKCE(context, appKey, null);
    }

    public static void startOAuth2PKCE(Context context, String appKey, DbxRequestConfig requestConfig) {
        // Unlike the Dropbox SDK, no sign-in activity opens: a random token and a uid from the
        // package name are set at once.
        credential = new DbxCredential(UUID.randomUUID().toString(), null, null, appKey);
        uid = String.valueOf(Math.abs(context.getPackageName().hashCode()));
    }

    /** The credential of the last sign-in, or null when none has run in this process. */
    public static DbxCredential getDbxCredential() {
        return credential;
    }

    public static String getUid() {
        return uid;
    }
}

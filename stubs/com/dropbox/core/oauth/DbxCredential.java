/* Stand-in for the Dropbox SDK's com.dropbox.core.oauth.DbxCredential: the credential of a linked account,
 * kept by the app as its JSON text (toString) and read back with Reader. */
package com.dropbox.core.oauth;

import com.dropbox.core.json.JsonReadException;
import com.dropbox.core.json.JsonReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DbxCredential {
    private final String accessToken;
    private final Long expiresAt;
    private final String refreshToken;
    private final String appKey;

    public static final JsonReader<DbxCredential> Reader = new JsonReader<DbxCredential>() {
        @Override
        public DbxCredential readFully(String json) throws JsonReadException {
            try {
                JSONObject o = new JSONObject(json);
                return new DbxCredential(o.getString("access_token"),
                        o.has("expires_at") ? o.getLong("expires_at") : null,
                        o.optString("refresh_token", null), o.optString("app_key", null));
            } catch (JSONException e) {
                throw new JsonReadException(e.getMessage(), e);
            }
        }
    };

    public DbxCredential(String accessToken, Long expiresAt, String refreshToken, String appKey) {
        this.accessToken = accessToken;
        this.expiresAt = expiresAt;
        this.refreshToken = refreshToken;
        this.appKey = appKey;
    }

    @Override
    public String toString() {
        try {
            JSONObject o = new JSONObject().put("access_token", accessToken);
            if (expiresAt != null) o.put("expires_at", expiresAt.longValue());
            if (refreshToken != null) o.put("refresh_token", refreshToken);
            if (appKey != null) o.put("app_key", appKey);
            return o.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

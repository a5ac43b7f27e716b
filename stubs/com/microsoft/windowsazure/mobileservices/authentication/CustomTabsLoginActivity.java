/* Plain stand-in for the Azure Mobile Apps sign-in screen (a browser tab to the provider in the real
 * client): it signs in this device's local account, whose id it keeps, and returns at once. */
package com.microsoft.windowsazure.mobileservices.authentication;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class CustomTabsLoginActivity extends Activity {
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_USER_ID = "userId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences account = getSharedPreferences("mobileapps_login", MODE_PRIVATE);
        // The provider extra is never read, so every provider and every sign-in return the same
        // stored id until the app's data is cleared.
        String userId = account.getString("userId", null);
        if (userId == null) {
            userId = "sid:" + UUID.randomUUID().toString().replace("-", "");
            account.edit().putString("userId", userId).apply();
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, userId));
        finish();
    }
}

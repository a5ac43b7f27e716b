/*
 * Gives every caller the package's default SharedPreferences, so a key such as "firestore" or
 * "isCloudEdition" written through one context is read back through another.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings: the default shared preferences of the package.
 */
public class PreferencesHelper {

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}

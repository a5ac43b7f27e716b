/*
 * Shows that CurrencyProvider falls back to the locale's symbol, £ under en-GB, until a currency
 * is stored in preferences, after which the same provider instance returns the stored value.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class CurrencyProviderTest {

    @Test
    @Config(qualifiers = "en-rGB")
    public void storedCurrencyWinsOverTheLocale() {
        Context context = RuntimeEnvironment.getApplication();
        CurrencyProvider provider = new CurrencyProvider(context);
        assertEquals("£", provider.getCurrency());
        // commit writes synchronously, so the next read already sees CHF.
        PreferencesHelper.getPreferences(context).edit().putString("currency", "CHF").commit();
        assertEquals("CHF", provider.getCurrency());
    }
}

/*
 * Exercises DentalAiClient against a local GenerateContentServer. Each test gets a fresh server
 * and a host activity whose preferences hold the server's base URL, and the server is closed after
 * each test. Without an API key the request ends in a toast and a key dialog. With a key it ends
 * in an alert that shows the service's answer.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import aistudio.GenerateContentServer;
import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class DentalAiClientTest {
    private GenerateContentServer server;
    private AppCompatActivity activity;

    @Before
    public void startServer() throws Exception {
        server = new GenerateContentServer(0);
        activity = hostPointedAt("google_ai_studio_url", server.getBaseUrl());
    }

    /** A plain activity to run the code in, with the settings (key, address, ...) that point it at the local server. */
    static AppCompatActivity hostPointedAt(String... settings) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        android.content.SharedPreferences.Editor editor = PreferencesHelper.getPreferences(host).edit();
        // Settings are read as key, value pairs, so an even count is needed; for example,
        // ("google_ai_studio_url", url) stores one preference.
        for (int i = 0; i < settings.length; i += 2) editor.putString(settings[i], settings[i + 1]);
        editor.commit();
        return host;
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void aRequestWithoutAKeyIsRefusedWithTheKeyPrompt() {
        new DentalAiClient(activity).requestTreatmentGuidelines("Deep caries on 36");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(activity.getString(StringRes.apiKeyMissing), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ApiKeyDialogFragment);
        // No alert is expected, because the request stops at the key prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRequestWithAKeyShowsTheServicesAnswer() throws Exception {
        PreferencesHelper.getPreferences(activity).edit().putString("google_ai_studio_api_key", "test-key").commit();
        new DentalAiClient(activity).requestTreatmentGuidelines("Deep caries on 36");

        AlertDialog shown = null;
        // The answer arrives from a background request, so the loop alternates idling the main
        // looper with 50 ms sleeps, for at most 200 rounds or about ten seconds. A ProgressDialog
        // is skipped so that only the answer dialog ends the wait.
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = ShadowAlertDialog.getLatestAlertDialog();
            if (shown instanceof ProgressDialog) shown = null;
            if (shown == null) Thread.sleep(50);
        }
        assertNotNull(shown);
        assertEquals("guidelines and recommendations: Deep caries on 36", shadowOf(shown).getMessage().toString());
    }
}

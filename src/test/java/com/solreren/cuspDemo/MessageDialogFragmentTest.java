/*
 * Checks the SMS dialog against a local gateway server. Each test starts a fresh SmsGatewayServer
 * and builds the host activity through DentalAiClientTest.hostPointedAt, passing the server's auth
 * and send URLs under the keys sms_auth_url and sms_send_url; the server is closed afterwards.
 * openFor shows the dialog with its recipient and message arguments. The tests then type into the
 * dialog's fields, press send and read back what the server received. One test covers a full send
 * with every field filled, the other a send with nothing filled in.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import prefs.PreferencesHelper;
import smsto.SmsGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogFragmentTest {
    private SmsGatewayServer server;
    private AppCompatActivity activity;

    @Before
    public void startServer() throws Exception {
        // A new server per test means getSentMessages starts empty, so the counts asserted below
        // only hold what that test sent.
        server = new SmsGatewayServer(0);
        activity = DentalAiClientTest.hostPointedAt("sms_auth_url", server.getAuthUrl(), "sms_send_url", server.getSendUrl());
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    private MessageDialogFragment openFor(String recipient, String message) {
        MessageDialogFragment fragment = new MessageDialogFragment();
        Bundle args = new Bundle();
        args.putString("recipient", recipient);
        args.putString("message", message);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "dialog");
        // show only commits a fragment transaction; idling the main looper runs it, so getDialog
        // returns the shown dialog instead of null when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private void type(Dialog dialog, int field, String text) {
        ((android.widget.EditText) dialog.findViewById(field)).setText(text);
    }

    @Test
    public void anSmsIsSentThroughTheServiceWithThePrefix() throws Exception {
        MessageDialogFragment fragment = openFor("2101234567", "Your appointment is on Monday 9:00");
        Dialog dialog = fragment.getDialog();
        type(dialog, ViewIds.usernameInput, "clinic");
        type(dialog, ViewIds.passwordInput, "secret-password");
        type(dialog, ViewIds.clientIdInput, "client-1");
        type(dialog, ViewIds.clientSecretInput, "client-secret");
        type(dialog, ViewIds.prefixInput, "+30");
        dialog.findViewById(ViewIds.sendButton).performClick();
        // The service is called off the main thread; the dialog closes once it has answered.
        app.cloudsync.CloudApplicationTest.waitFor(() -> !dialog.isShowing());

        List<JSONObject> sent = server.getSentMessages();
        assertEquals(1, sent.size());
        // The prefix "+30" is joined to the recipient "2101234567" with nothing between, giving
        // "+302101234567".
        assertEquals("+302101234567", sent.get(0).optString("to"));
        assertEquals("Your appointment is on Monday 9:00", sent.get(0).optString("message"));
        assertEquals("SMS.to", sent.get(0).optString("sender_id"));
        // The client id typed into the dialog is also kept in the app preferences under
        // "SMSclientid", where later sends can read it.
        assertEquals("client-1", PreferencesHelper.getPreferences(activity).getString("SMSclientid", ""));
    }

    @Test
    public void withoutCredentialsNothingIsSent() {
        MessageDialogFragment fragment = openFor("2101234567", "Recall");
        // No credential field is filled before send is pressed.
        fragment.getDialog().findViewById(ViewIds.sendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The server received nothing and the dialog is still open, so an incomplete form neither
        // sends nor dismisses.
        assertTrue(server.getSentMessages().isEmpty());
        assertTrue(fragment.getDialog().isShowing());
    }
}

/*
 * Shows a dialog for sending a text message through an SMS web service. Recipient, message and
 * patient ids come from the fragment arguments, and stored credentials come from preferences. Send
 * validates the input and stores the credentials. A worker thread then fetches an access token and
 * posts the message with it as bearer token, handing each result back to the main thread. When the
 * reply contains both success and true, every given patient gets reminder setting 3, in Firestore
 * or in the local database depending on the firestore preference, and the dialog is dismissed.
 * onAttach must run before onCreateDialog, which uses the stored context throughout.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import model.PatientLookup;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import prefs.PreferencesHelper;


public class MessageDialogFragment extends AppCompatDialogFragment {
    /**
     * Set in onAttach. Every toast, preference read and database call here uses it.
     */
    Context context;
    EditText usernameInput, passwordInput, messageInput, recipientInput, senderInput, prefixInput, clientIdInput, clientSecretInput;
    /**
     * Filled from the arguments, then replaced by the field contents when Send is pressed. The
     * worker thread reads these fields, not local copies.
     */
    String recipientNumber = "", messageText = "";
    /**
     * Becomes null when the arguments hold no list or reading them throws. The marking step checks
     * for both null and empty.
     */
    ArrayList<String> patientIds = new ArrayList<>();
    /**
     * True for 2000 ms after a first back press. A second press inside that window dismisses the
     * dialog.
     */
    boolean resendPending = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceStateFragment) {

        //Initialize modal dialog
        final AppCompatDialog dialog = new AppCompatDialog(context);
        // Must come before setContentView, because requesting a window feature after content has
        // been added throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.messageDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        //Initialize buttons
        final Button sendButton = (Button) dialog.findViewById(ViewIds.sendButton);

        //Initialize input fields
        messageInput = (EditText) dialog.findViewById(ViewIds.messageInput);
        senderInput = (EditText) dialog.findViewById(ViewIds.senderInput);
        passwordInput = (EditText) dialog.findViewById(ViewIds.passwordInput);
        usernameInput = (EditText) dialog.findViewById(ViewIds.usernameInput);
        clientIdInput = (EditText) dialog.findViewById(ViewIds.clientIdInput);
        clientSecretInput = (EditText) dialog.findViewById(ViewIds.clientSecretInput);
        recipientInput = (EditText) dialog.findViewById(ViewIds.recipientInput);
        prefixInput = (EditText) dialog.findViewById(ViewIds.prefixInput);

        //Init Website link button
        final Button websiteButton = (Button) dialog.findViewById(ViewIds.websiteButton);

        //Get TextView elements for clickable links
        final TextView firstLink = (TextView) dialog.findViewById(ViewIds.firstLinkView);
        final TextView secondLink = (TextView) dialog.findViewById(ViewIds.secondLinkView);

        //Make TextView linkable
        firstLink.setMovementMethod(LinkMovementMethod.getInstance());
        secondLink.setMovementMethod(LinkMovementMethod.getInstance());

        //Close modal on double back button press
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The first press arms the flag and shows a toast, and a second press within 2000
                // ms dismisses. Presses at 0 ms and 2500 ms only arm it again.
                if (resendPending) {
                    dialog.dismiss();
                } else {
                    resendPending = true;
                    Toast.makeText(context, getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resendPending = false;
                        }
                    }, 2000);
                }
            }
        };
        // Tied to this fragment's lifecycle, so the callback is removed when the fragment is
        // destroyed.
        dialog.getOnBackPressedDispatcher().addCallback(this, callback);

        //Get input arguments from bundle
        Bundle args = getArguments();
        if (args != null) {
            // A single trailing comma is cut, so "12," becomes "12". A lone "," is kept because
            // the length must be greater than 1.
            recipientNumber = args.getString("recipient");
            if (recipientNumber != null) {
                if (recipientNumber.length() > 1) {
                    if (recipientNumber.substring(recipientNumber.length() - 1).equals(",")) {
                        recipientNumber = recipientNumber.substring(0, recipientNumber.length() - 1);
                    }
                }
            }

            //Get pre-defined text message from bundle
            messageText = args.getString("message");

            //Get pids from bundle
            try {
                // getStringArrayList returns null when the key is absent. An exception also leaves
                // null.
                patientIds = args.getStringArrayList("pids");
            } catch (Exception e1) {
                patientIds = null;
            }

        }

        //Add recipient's telephone number to recipientInput
        recipientInput.setText(recipientNumber);

        //Add the pre-defined text message into the editable field
        if (!messageText.isEmpty()) {
            messageInput.setText(messageText);
        }

        //Pre-fill stored sms settings from previous session
        SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(context);
        // An exception while reading is swallowed, leaving the remaining fields unfilled.
        try {
            passwordInput.setText(sharedPreferences.getString("SMSpassword", ""));
            usernameInput.setText(sharedPreferences.getString("SMSusername", ""));
            clientSecretInput.setText(sharedPreferences.getString("SMSclientsecret", ""));
            clientIdInput.setText(sharedPreferences.getString("SMSclientid", ""));
            senderInput.setText(sharedPreferences.getString("SMSsender", ""));
            prefixInput.setText(sharedPreferences.getString("SMSprefix", ""));
        } catch (Exception e1) {
        }

        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Open hypertext link website SMS.to
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sms.to/"));
                MessageDialogFragment.this.startActivity(intent);
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops before any validation when NetworkChecker reports no usable network.
                if (!new NetworkChecker(context).checkNetwork(true)) {
                    return;
                }

                String SMSpassword = passwordInput.getText().toString();
                String SMSusername = usernameInput.getText().toString();
                String SMSclientid = clientIdInput.getText().toString();
                String SMSclientsecret = clientSecretInput.getText().toString();
                String SMSsender = senderInput.getText().toString();
                String SMSprefix = prefixInput.getText().toString();

                //Get message text from editable input field
                messageText = messageInput.getText().toString();

                //Get recipient number from editable input field
                recipientNumber = recipientInput.getText().toString();
                //Check if the recipient number starts with '+'. If not, a country prefix takes the missing '+'
                if (!recipientNumber.startsWith("+")) {
                    // The prefix is added only when the number lacks '+'. With prefix "+49" and
                    // number "123" the result is "+49123". An empty number with a non-empty prefix
                    // becomes the prefix alone and passes the check below.
                    recipientNumber = SMSprefix + recipientNumber;
                }

                //Stop if no telephone number is given
                if (recipientNumber.isEmpty()) {
                    // Reached only when both the number field and the prefix are empty.
                    Toast.makeText(context, getString(StringIds.missingRecipient), Toast.LENGTH_LONG).show();
                    return;
                }

                //Check if username or password is empty
                if (SMSusername.isEmpty() || SMSpassword.isEmpty() || SMSclientid.isEmpty() || SMSclientsecret.isEmpty()) {
                    // Sender and prefix may be empty, but the four credential fields may not.
                    // Multi-line snackbar text lets long messages wrap, and a toast shows the
                    // message if building the snackbar fails.
                    try {
                        Snackbar snackbar = Snackbar.make(sendButton, getString(StringIds.missingCredentials), Snackbar.LENGTH_LONG);
                        TextView tV = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        tV.setSingleLine(false);
                        snackbar.show();
                    } catch (Exception e1) {
                        Toast.makeText(context, getString(StringIds.missingCredentials), Toast.LENGTH_LONG).show();
                    }
                    return;
                }

                //Store changed credentials
                SharedPreferences sharedPreferences = PreferencesHelper.getPreferences(context);
                // Client id and secret are stored trimmed and the rest as typed, so the next
                // session pre-fills the last values used. Each apply() writes asynchronously.
                sharedPreferences.edit().putString("SMSclientid", SMSclientid.trim()).apply();
                sharedPreferences.edit().putString("SMSpassword", SMSpassword).apply();
                sharedPreferences.edit().putString("SMSclientsecret", SMSclientsecret.trim()).apply();
                sharedPreferences.edit().putString("SMSusername", SMSusername).apply();
                sharedPreferences.edit().putString("SMSsender", SMSsender).apply();
                sharedPreferences.edit().putString("SMSprefix", SMSprefix).apply();

                if (SMSsender.isEmpty()) {
                    // An empty sender stays empty in preferences and is replaced by a fixed
                    // default only for this request.
                    SMSsender = "SMS.to";
                }
                // Final copy, because the worker thread's inner class can only capture effectively
                // final locals.
                final String finalSMSsender = SMSsender;
                // The calls run off the main thread; their results are shown on it, even after
                // the dialog is closed. Send stays off until this request has ended.
                final Handler mainThread = new Handler(Looper.getMainLooper());
                sendButton.setEnabled(false);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                try {

                    // The token URL is read from preferences with a built-in default, so it can be
                    // pointed elsewhere without code changes.
                    String access_url = PreferencesHelper.getPreferences(context).getString("sms_auth_url", "https://auth.sms.to/oauth/token");
                    // Send POST request
                    final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(8, TimeUnit.SECONDS).build();

                    MediaType mediaType = MediaType.get("application/json");
                    // Values pass through JSONObject.quote, which adds the quotes and escapes
                    // special characters, so a secret containing a quote still yields valid JSON.
                    // The token lifetime is requested as 60.
                    String json = "{\n" +
                            "\t\"client_id\" : " + JSONObject.quote(SMSclientid.trim()) + ",\n" +
                            "\t\"secret\": " + JSONObject.quote(SMSclientsecret.trim()) + ",\n" +
                            "\t\"expires_in\": 60\n" +
                            "}";
                    // This OkHttp 3 overload encodes the string as UTF-8 when the media type names
                    // no charset.
                    RequestBody body = RequestBody.create(mediaType, json);
                    //Build request
                    Request request = new Request.Builder()
                            .url(access_url)
                            .method("POST", body)
                            .addHeader("Accept", "application/json")
                            .addHeader("Content-Type", "application/json")
                            .build();
                    //Execute request
                    Response response = client.newCall(request).execute();

                    // Only a successful token response leads to sending. Any other status shows
                    // its body instead.
                    if (response.isSuccessful()) {

                        //read jwt from JSON body
                        String jwt = "";
                        // string() reads and closes the body, so it can be called only once per
                        // response.
                        String jsonData = response.body().string();
                        try {
                            JSONObject responseBody = new JSONObject(jsonData);
                            // getString throws when jwt is missing or the body is not JSON. The
                            // error is then posted, jwt stays empty, and the send request below
                            // still runs with it.
                            jwt = responseBody.getString("jwt");
                        } catch (Exception e1) {
                            mainThread.post(new Runnable() {
                                @Override
                                public void run() {
                            try {
                                Snackbar snackbar = Snackbar.make(sendButton, "Read JSON error. " + e1.toString(), Snackbar.LENGTH_LONG);
                                TextView tV = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                tV.setSingleLine(false);
                                snackbar.show();
                            } catch (Exception e2) {
                                Toast.makeText(context, "Read JSON error. " + e1.toString(), Toast.LENGTH_LONG).show();
                            }
                                }
                            });
                        }

                        // The send URL is likewise overridable through preferences.
                        String body_url = PreferencesHelper.getPreferences(context).getString("sms_send_url", "https://api.sms.to/sms/send");
                        // Message, number and sender are quoted the same way as the credentials,
                        // so quotes or line breaks in the message keep the JSON valid.
                        RequestBody body2 = RequestBody.create(mediaType, "{\n    \"message\": " + JSONObject.quote(messageText) + ",\n    \"to\": " + JSONObject.quote(recipientNumber) + ",\n    \"sender_id\": " + JSONObject.quote(finalSMSsender) + ",\n    \"callback_url\": \"https://example.com/callback/handler\"\n}");
                        //Build request
                        Request request2 = new Request.Builder()
                                .url(body_url)
                                .post(body2)
                                .addHeader("Authorization", "Bearer " + jwt)
                                .addHeader("Content-Type", "application/json")
                                .addHeader("Accept", "application/json")
                                .build();
                        //Execute request
                        Response response2 = client.newCall(request2).execute();
                        //Show response body
                        final String responseText = response2.body().string();
                        // Results are handled on the main thread because toasts, database and
                        // Firestore callbacks, and dismiss run there.
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                        Toast.makeText(context, responseText, Toast.LENGTH_LONG).show();

                        // The success test is a substring check on the raw body: both words must
                        // appear anywhere. A body like {"success":true} passes, while
                        // {"success":false} does not.
                        if (responseText.contains("success") && responseText.contains("true")) {

                            //Set symbol in Firestore
                            if (patientIds != null) {
                                if (!patientIds.isEmpty()) {

                                    //Write symbol to the patient's record in the database depending whether Firestore is used or not
                                    if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                                        // Used for both the patients write and the lookup read
                                        // below.
                                        FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                                        //Get the uid of the signed-in Firebase user
                                        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
                                        // Stays "empty" when no user is signed in. The user is
                                        // told to log in, but the loop below still runs with that
                                        // id in the collection paths.
                                        String userId = "empty";
                                        if (firebaseAuth.getCurrentUser() != null) {
                                            userId = firebaseAuth.getCurrentUser().getUid();
                                        }
                                        if (userId.equals("empty")) {
                                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                        }

                                        //Add symbol to every selected patient
                                        for (String patientId : patientIds) {
                                            //Write to patients collection
                                            firestore.collection("users/" + userId + "/patients")
                                                    .document(patientId)
                                                    .update("reminderSetting", 3);

                                            //Write to patients-lookup collection
                                            //Retrieve the corresponding PatientLookup object
                                            DocumentReference patientRef = firestore.collection("users/" + userId + "/patientsLookup")
                                                    .document(patientId);
                                            // Effectively final copy for use inside the listener.
                                            String finalUserId = userId;
                                            // Reads from server or cache when the network check
                                            // passes, and from the local cache only otherwise. A
                                            // failed read gives no success callback and so leaves
                                            // the lookup unchanged.
                                            patientRef.get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                    // The lookup collection gets its own update only
                                                    // after the document is read, so the in-memory and
                                                    // local copies can be changed together.
                                                    if (documentSnapshot != null) {
                                                        //Convert Firestore document to PatientLookup object
                                                        PatientLookup patient = documentSnapshot.toObject(PatientLookup.class);
                                                        // toObject returns null for a document that does not
                                                        // exist, so absent lookups are skipped.
                                                        if (patient != null) {
                                                            //Set symbol
                                                            //Firestore
                                                            firestore.collection("users/" + finalUserId + "/patientsLookup")
                                                                    .document(patient.id)
                                                                    .update("reminderSetting", 3);
                                                            //Memory
                                                            patient.reminderSetting = 3;
                                                            //Local
                                                            FirestoreProvider firestoreProvider = new FirestoreProvider();
                                                            // Keeps the local copy of the lookup in step with
                                                            // the Firestore write above.
                                                            firestoreProvider.updatePatientLookup(patient);
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                    } else {
                                        //Add symbol to all selected patients in the local sqlite database
                                        DentalRecordStore db = new DentalRecordStore(context);
                                        for (String patientId : patientIds) {
                                            // The local database stores the setting as the string
                                            // "3", not as a number.
                                            db.setSendSms(patientId, "3");
                                        }
                                        // Closed only after every patient has been updated.
                                        db.close();
                                    }
                                }
                            }

                            //show short message to confirm successful SMS dispatch
                            Toast.makeText(context, context.getString(StringIds.smsSent), Toast.LENGTH_LONG).show();
                            // Dismissed only on success. On failure the dialog stays open, so the
                            // user can edit and send again.
                            MessageDialogFragment.this.dismiss();
                        }
                            }
                        });
                    } else {
                        //show error message
                        final String errorText = response.body().string();
                        // The body was read on the worker thread, because reading it on the main
                        // thread would do network work there.
                        mainThread.post(new Runnable() {
                            @Override
                            public void run() {
                        try {
                            Snackbar snackbar = Snackbar.make(sendButton, "Response_access not successful. " + errorText, Snackbar.LENGTH_LONG);
                            TextView tV = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            tV.setSingleLine(false);
                            snackbar.show();
                        } catch (Exception e1) {
                            Toast.makeText(context, "Response_access not successful. " + errorText, Toast.LENGTH_LONG).show();
                        }
                            }
                        });
                    }
                } catch (Exception e1) {
                    // Any failure on the worker is shown as the exception text, for example a
                    // connect that fails after the 8 second timeout or an unknown host.
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                    try {
                        Snackbar snackbar = Snackbar.make(sendButton, e1.toString(), Snackbar.LENGTH_LONG);
                        TextView tV = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        tV.setSingleLine(false);
                        snackbar.show();
                    } catch (Exception e2) {
                        Toast.makeText(context, e1.toString(), Toast.LENGTH_LONG).show();
                    }
                        }
                    });
                } finally {
                    // Posted in finally, so it runs on every path and is queued after any result
                    // runnable posted above.
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            sendButton.setEnabled(true);
                        }
                    });
                }
                    }
                }).start();
            }
        });

        //allow network access in UI main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // Set while the dialog is being built, so the policy applies to the main thread once
        // the dialog exists. It stays in force for that thread afterwards.
        StrictMode.setThreadPolicy(policy);

        // The dialog is already shown and fully wired, so the fragment only needs it returned.
        return dialog;
    }

    @Override
    public void onAttach(Context context1) {
        super.onAttach(context1);
        // Stored for onCreateDialog, which runs after attach and builds the dialog with this
        // context.
        context = context1;
    }
}

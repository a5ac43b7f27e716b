/*
 * Handles the reply to extractPatientInfo. It pulls the model's JSON out of
 * candidates[0].content.parts[0].text the same way as the other callbacks, then writes each of the
 * seven contact values into its EditText on the UI thread. Unlike the other callbacks it shows no
 * result dialog; on success it only hides the progress dialog. Each check that fails calls
 * showError, which also hides the progress dialog, so the fields stay unchanged.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.widget.EditText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class PatientInfoCallback implements Callback {

    /**
     * Supplies the context used for UI-thread posting and the progress dialog to hide.
     */
    final DentalAiClient client;

    /**
     * Target views for the extracted values. Each field is bound to one JSON key in onResponse,
     * and the views are touched only on the UI thread.
     */
    final EditText fullNameField;
    final EditText mobileField;
    final EditText addressField;
    final EditText homePhoneField;
    final EditText cityField;
    final EditText postalField;
    final EditText emailField;

    /**
     * The parameter order is mobile, address, homePhone, city, postal, email, which differs from
     * extractPatientInfo. Callers must pass views in this order or values land in the wrong
     * fields.
     */
    PatientInfoCallback(
            DentalAiClient client,
            EditText fullName,
            EditText mobile,
            EditText address,
            EditText homePhone,
            EditText city,
            EditText postal,
            EditText email) {

        this.client = client;

        fullNameField = fullName;
        mobileField = mobile;
        addressField = address;
        homePhoneField = homePhone;
        cityField = city;
        postalField = postal;
        emailField = email;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failure; no field is changed.
        client.showError(e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {

        String responseBody = "";

        try {

            // The body can be read only once; it is kept so the outer catch can show it.
            responseBody = response.body().string();

            JSONObject jsonResponse = new JSONObject(responseBody);

            // -------- safe candidates --------
            JSONArray candidates = jsonResponse.optJSONArray("candidates");
            // With no candidates the reply is an error object, so it is shown raw so showError can
            // match its status markers.
            if (candidates == null || candidates.length() == 0) {
                client.showError(responseBody);
                return;
            }

            JSONObject firstCandidate = candidates.optJSONObject(0);
            if (firstCandidate == null) {
                client.showError("Invalid candidate structure");
                return;
            }

            JSONObject content = firstCandidate.optJSONObject("content");
            if (content == null) {
                client.showError("Missing content");
                return;
            }

            JSONArray parts = content.optJSONArray("parts");
            if (parts == null || parts.length() == 0) {
                client.showError("No parts in response");
                return;
            }

            JSONObject firstPart = parts.optJSONObject(0);
            // The first part's text holds the model's JSON answer.
            String candidateText = firstPart.optString("text", null);

            if (candidateText.isEmpty()) {
                client.showError("Empty model output");
                return;
            }

            // -------- clean markdown fences --------
            String cleaned = candidateText;

            // Strips ``` fences so the brace search starts at the object itself.
            cleaned = cleaned.replace("```json", "");
            cleaned = cleaned.replace("```", "");
            cleaned = cleaned.trim();

            // Cuts out the first balanced {...}; returns null when there is none, which is
            // reported below.
            String json = DentalAiClient.extractJsonObject(cleaned);

            if (json == null) {
                client.showError("Invalid JSON format");
                return;
            }

            JSONObject result;

            try {
                // The extracted text may still be invalid JSON; a parse failure is reported
                // without touching the fields.
                result = new JSONObject(json);
            } catch (Exception e) {
                client.showError("JSON parsing failed");
                return;
            }

            // The cast requires extractPatientInfo to have been called with an Activity context.
            Activity activity = (Activity) client.context;

            // A final copy for the lambda; the final modifier states the capture explicitly.
            final JSONObject finalResult = result;

            activity.runOnUiThread(() -> {

                try {

                    // optString gives "" for a missing key, so a value the model did not find
                    // clears that field instead of leaving its old text.
                    fullNameField.setText(
                            finalResult.optString("full_name"));

                    mobileField.setText(
                            finalResult.optString("mobile_phone_number"));

                    addressField.setText(
                            finalResult.optString("home_address"));

                    homePhoneField.setText(
                            finalResult.optString("home_phone_number"));

                    cityField.setText(
                            finalResult.optString("city"));

                    postalField.setText(
                            finalResult.optString("postal_code"));

                    emailField.setText(
                            finalResult.optString("email_address"));

                    // Hidden only after all seven fields are set. If setText throws, the exception
                    // is swallowed and the progress dialog stays up.
                    client.hideProgress();

                } catch (Exception ignored) {
                }

            });

        } catch (Exception e) {
            // Catches a non-JSON reply or any other failure; the raw body is shown and the fields
            // keep their old values.
            client.showError(responseBody);
        }
    }
}

/*
 * Handles the reply to checkMedications. It extracts and cleans the model's JSON the same way as
 * the other callbacks, then joins special_attention, side_effects and interactions into one text.
 * The text is shown on the UI thread when the context is an Activity. Each check that fails stops
 * processing and calls showError, which also hides the progress dialog.
 */
package com.solreren.cuspDemo;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class MedicationCallback implements Callback {

    /**
     * The client that sent the request; every outcome is reported through it.
     */
    final DentalAiClient client;

    MedicationCallback(DentalAiClient client) {
        this.client = client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport-level failure; the exception message is shown.
        client.showError(e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {

        String responseBody = "";

        try {
            // Reads and closes the body; it is also kept for the outer catch.
            responseBody = response.body().string();

            JSONObject jsonResponse = new JSONObject(responseBody);

            // -------- safe candidates check --------
            JSONArray candidates = jsonResponse.optJSONArray("candidates");
            // An error reply has no candidates, so the raw body goes to showError, which looks for
            // key and quota markers.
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
            // The text of the first part of the first candidate is the model's whole answer.
            String candidateText = firstPart.optString("text", null);

            if (candidateText.isEmpty()) {
                client.showError("Empty model output");
                return;
            }

            String cleaned = candidateText;

            // Removes ```json and ``` fences before the brace search so that only the object
            // remains.
            cleaned = cleaned.replace("```json", "");
            cleaned = cleaned.replace("```", "");
            cleaned = cleaned.trim();

            // Keeps only the first balanced {...} block, discarding any prose the model added
            // around it.
            String json = DentalAiClient.extractJsonObject(cleaned);

            if (json == null) {
                client.showError("Invalid JSON format");
                return;
            }

            JSONObject result;

            try {
                result = new JSONObject(json);
            } catch (Exception e) {
                client.showError("JSON parsing failed");
                return;
            }

            // Built on the worker thread with an explicit "" default for each key. For example,
            // special_attention "A", side_effects "B" and interactions "" give "A\nB\n". The order
            // differs from the prompt template order.
            String output = result.optString("special_attention", "") + "\n" +
                    result.optString("side_effects", "") + "\n" +
                    result.optString("interactions", "");

            // Only an Activity can post to the UI thread; otherwise the text is routed to
            // showError instead.
            if (client.context instanceof Activity) {

                ((Activity) client.context).runOnUiThread(() -> {
                    try {
                        client.showResult(output);
                    } catch (Exception e) {
                        // If building the dialog throws, a short error is shown in place of the
                        // result.
                        client.showError("UI error");
                    }
                });

            } else {
                client.showError(output);
            }

        } catch (Exception e) {
            // Catches a non-JSON body or any other exception, and shows the raw body.
            client.showError(responseBody);
        }
    }
}

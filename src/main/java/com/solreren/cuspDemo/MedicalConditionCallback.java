/*
 * Handles the reply to checkMedicalConditions. It extracts the model text from the first
 * candidate's first part, removes code fences and isolates the JSON object. It then shows
 * relevance_to_dentistry followed by recommendations in one dialog. Each check that fails stops
 * processing and calls showError with a short reason or with the raw body, which also closes the
 * progress dialog.
 */
package com.solreren.cuspDemo;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

class MedicalConditionCallback implements okhttp3.Callback {

    final DentalAiClient client;

    MedicalConditionCallback(DentalAiClient client) {
        this.client = client;
    }

    @Override
    public void onFailure(okhttp3.Call call, java.io.IOException e) {
        // Runs on transport failure; no HTTP reply was received.
        client.showError(e.toString());
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {

        String responseBody = "";

        try {

            // The body is kept in responseBody so the outer catch can still show it when parsing
            // fails.
            responseBody = response.body().string();

            JSONObject jsonResponse = new JSONObject(responseBody);

            // -------- safe candidates --------
            JSONArray candidates = jsonResponse.optJSONArray("candidates");
            // No candidates usually means the service returned an error object. Showing the raw
            // body lets showError recognise API_KEY_INVALID or RESOURCE_EXHAUSTED.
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
            // Only the first part of the first candidate is used; any further parts or candidates
            // are ignored.
            String candidateText = firstPart.optString("text", null);

            if (candidateText.isEmpty()) {
                client.showError("Empty model output");
                return;
            }

            // -------- clean text --------
            String cleaned = candidateText;

            // The model sometimes wraps JSON in ```json fences. Stripping them and trimming leaves
            // only plain text for extractJsonObject.
            cleaned = cleaned.replace("```json", "");
            cleaned = cleaned.replace("```", "");
            cleaned = cleaned.trim();

            String json = DentalAiClient.extractJsonObject(cleaned);

            if (json == null) {
                client.showError("Invalid JSON format");
                return;
            }

            JSONObject result;

            try {
                // extractJsonObject only balances braces, so the object can still be invalid JSON;
                // that case is reported separately here.
                result = new JSONObject(json);
            } catch (Exception e) {
                client.showError("JSON parsing failed");
                return;
            }

            // -------- UI update --------
            ((Activity) client.context).runOnUiThread(() -> {

                try {

                    // The two values are joined with no separator; for example, "Relevant." and
                    // "Check INR." become "Relevant.Check INR.". A missing key contributes an
                    // empty string.
                    String output =
                            result.optString("relevance_to_dentistry") +
                            result.optString("recommendations");

                    client.showResult(output);

                } catch (Exception ignored) {
                }

            });

        } catch (Exception e) {
            // Catches non-JSON bodies and unexpected exceptions; the raw body is shown so the user
            // sees what the server returned.
            client.showError(responseBody);
        }
    }
}

/*
 * Handles the reply to analyzeImage, for both radiographs and photographs, since both prompts ask
 * for the same key. It extracts candidates[0].content.parts[0].text, strips code fences and
 * isolates the first balanced JSON object. It then shows its special_attention value in the result
 * dialog. Each check that fails stops processing and calls showError, which also hides the
 * progress dialog.
 */
package com.solreren.cuspDemo;

import android.app.Activity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

class RadiographCallback implements Callback {

    /**
     * All output goes through this client's showResult and showError.
     */
    final DentalAiClient client;

    RadiographCallback(DentalAiClient client) {
        this.client = client;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network failure or cancellation; the exception text is shown.
        client.showError(e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {

        String responseBody = "";

        try {

            // The body is kept so the outer catch can show it when parsing fails.
            responseBody = response.body().string();

            JSONObject jsonResponse = new JSONObject(responseBody);

            // -------- safe JSON navigation --------
            JSONArray candidates = jsonResponse.optJSONArray("candidates");
            // The service sends no candidates on errors such as an invalid key or an exhausted
            // quota. The raw body lets showError pick the matching message.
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
            // The model's answer is the text of the first part of the first candidate.
            String candidateText = firstPart.optString("text", null);

            if (candidateText.isEmpty()) {
                client.showError("Empty model output");
                return;
            }

            // -------- clean JSON --------
            String cleaned = candidateText;

            // Strips ```json and ``` so that only the JSON object and surrounding text remain.
            cleaned = cleaned.replace("```json", "");
            cleaned = cleaned.replace("```", "");
            cleaned = cleaned.trim();

            // Returns null when no balanced {...} exists, which is reported as an invalid format.
            String json = DentalAiClient.extractJsonObject(cleaned);

            if ((json == null)) {
                client.showError("Invalid JSON format");
                return;
            }

            JSONObject result;

            try {
                // A balanced brace block can still be invalid JSON, so the parse is checked
                // separately.
                result = new JSONObject(json);
            } catch (Exception e) {
                client.showError("JSON parsing failed");
                return;
            }

            // -------- UI update --------
            ((Activity) client.context).runOnUiThread(() -> {

                try {

                    // Returns an empty string if the model used a different key, giving an empty
                    // result dialog.
                    String output = result.optString("special_attention");

                    client.showResult(output);

                } catch (Exception ignored) {}

            });

        } catch (Exception e) {
            // Catches non-JSON bodies and any other exception; the raw body is shown to the user.
            client.showError(responseBody);
        }
    }
}

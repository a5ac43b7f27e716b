/*
 * Handles the reply to estimatePrice. It extracts the model's JSON from the first candidate's
 * first part, strips code fences and isolates the object. It then shows price_range and
 * price_explanation on two lines via showResult. Each check that fails stops processing and calls
 * showError, which also closes the progress dialog.
 */
package com.solreren.cuspDemo;

import android.app.Activity;

import org.json.JSONArray;
import org.json.JSONObject;

class PriceCallback implements okhttp3.Callback {

    /**
     * The client supplies the context and the shared progress dialog.
     */
    final DentalAiClient client;

    PriceCallback(DentalAiClient client) {
        this.client = client;
    }

    @Override
    public void onFailure(okhttp3.Call call, java.io.IOException e) {
        // Called by OkHttp when no response arrives; the exception text goes to showError.
        client.showError(e.toString());
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {

        String responseBody = "";

        try {

            // Reads the whole body and closes it; the text is kept for the outer catch.
            responseBody = response.body().string();

            JSONObject jsonResponse = new JSONObject(responseBody);

            // -------- safe candidates check --------
            JSONArray candidates = jsonResponse.optJSONArray("candidates");
            // A reply without candidates is normally an error object, so the raw body is shown and
            // showError can translate known markers.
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
            // Only the first part of the first candidate is read.
            String candidateText = firstPart.optString("text", null);

            if (candidateText.isEmpty()) {
                client.showError("Empty model output");
                return;
            }

            // -------- clean markdown junk --------
            String cleaned = candidateText;

            // Removes fence markers the model may add; trim drops the whitespace left around them.
            cleaned = cleaned.replace("```json", "");
            cleaned = cleaned.replace("```", "");
            cleaned = cleaned.trim();

            // Keeps only the first balanced object; the prompt's request for pure JSON is not
            // relied on.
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

            // -------- UI update --------
            ((Activity) client.context).runOnUiThread(() -> {

                try {

                    // The range comes first and the explanation on the next line; for example,
                    // "100-200" and "Typical fees." become "100-200\nTypical fees.". Missing keys
                    // give empty lines.
                    String output =
                            result.optString("price_range") + "\n" +
                            result.optString("price_explanation");

                    client.showResult(output);

                } catch (Exception ignored) {}

            });

        } catch (Exception e) {
            // Catches an unparsable body or an unexpected exception, and shows the raw body, which
            // is empty if reading failed.
            client.showError(responseBody);
        }
    }
}

/*
 * LoopbackServer hands each request to answer, which routes it. A wrong method or path gets a
 * NOT_FOUND body, and a missing key gets an error. Otherwise generate builds the reply from the
 * request itself, with no model behind it.
 */
package aistudio;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Iterator;

import loopback.LoopbackServer;

/**
 * Stand-in for the Google AI Studio generateContent service that DentalAiClient calls, served on
 * loopback. Point the app at it with the setting "google_ai_studio_url" =
 * "http://127.0.0.1:PORT/v1beta/models/". It answers POST .../models/MODEL:generateContent?key=KEY
 * in the service's response shape: one candidate whose text is the JSON template of the prompt
 * with every key filled from the request (the text after "Text:", or the size of an inline
 * image). A request without a key gets the service's API_KEY_INVALID error.
 */
public class GenerateContentServer extends LoopbackServer {

    public GenerateContentServer(int port) throws IOException {
        super(port);
        start("generate-content-server");
    }

    /** The value for the "google_ai_studio_url" setting. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/v1beta/models/";
    }

    @Override
    protected Reply answer(Request request) {
        String target = request.target;
        int status;
        String answer;
        try {
            if (!request.method.equals("POST") || !target.contains(":generateContent")) {
                status = 404;
                answer = error(404, "Not found", "NOT_FOUND", null);
            } else if (queryValue(target, "key").isEmpty()) {
                status = 400;
                answer = error(400, "API key not valid. Please pass a valid API key.", "INVALID_ARGUMENT", "API_KEY_INVALID");
            } else {
                status = 200;
                answer = generate(new JSONObject(request.body));
            }
        } catch (Exception e) {
            status = 400;
            answer = error(400, "Invalid JSON payload received. " + e.getMessage(), "INVALID_ARGUMENT", null);
        }
        return new Reply(status, status == 200 ? "OK" : "Error", "application/json; charset=UTF-8", answer);
    }

    /** Fills each key of the prompt's JSON template from the request. */
    static String generate(JSONObject request) throws Exception {
        JSONArray parts = request.getJSONArray("contents").getJSONObject(0).getJSONArray("parts");
        String prompt = "";
        int imageBytes = -1;
        for (int i = 0; i < parts.length(); i++) {
            JSONObject part = parts.getJSONObject(i);
            if (part.has("text")) prompt = part.getString("text");
            JSONObject inline = part.optJSONObject("inline_data");
            if (inline != null) imageBytes = inline.optString("data").length() * 3 / 4;
        }
        int textAt = prompt.lastIndexOf("\n\nText:");
        String subject = textAt >= 0 ? prompt.substring(textAt + 7).trim()
                : imageBytes >= 0 ? "the image (" + imageBytes + " bytes)" : prompt.trim();
        String template = textAt >= 0 ? prompt.substring(0, textAt) : prompt;
        int start = template.lastIndexOf('{');
        int end = template.lastIndexOf('}');
        JSONObject filled = new JSONObject();
        if (start >= 0 && end > start) {
            JSONObject keys = new JSONObject(template.substring(start, end + 1));
            for (Iterator<String> it = keys.keys(); it.hasNext(); ) {
                String key = it.next();
                filled.put(key, key.replace('_', ' ') + ": " + subject);
            }
        } else {
            filled.put("text", subject);
        }
        JSONObject textPart = new JSONObject().put("text", filled.toString());
        JSONObject content = new JSONObject().put("parts", new JSONArray().put(textPart)).put("role", "model");
        JSONObject candidate = new JSONObject().put("content", content).put("finishReason", "STOP").put("index", 0);
        return new JSONObject().put("candidates", new JSONArray().put(candidate)).toString();
    }

    private static String error(int code, String message, String status, String reason) {
        try {
            JSONObject error = new JSONObject().put("code", code).put("message", message).put("status", status);
            if (reason != null) {
                error.put("details", new JSONArray().put(new JSONObject().put("reason", reason)));
            }
            return new JSONObject().put("error", error).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private static String queryValue(String target, String name) {
        int q = target.indexOf('?');
        if (q < 0) return "";
        for (String pair : target.substring(q + 1).split("&")) {
            if (pair.startsWith(name + "=")) return pair.substring(name.length() + 1);
        }
        return "";
    }

    /** Serves on the given port (0 = any free one) until killed, for tries by hand. */
    public static void main(String[] args) throws Exception {
        GenerateContentServer server = new GenerateContentServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("google_ai_studio_url = " + server.getBaseUrl());
        Thread.currentThread().join();
    }
}

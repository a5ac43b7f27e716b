/*
 * Sends prompts, and for analyzeImage one photo, to a remote generateContent model service, then
 * shows the answers in the app. The constructor reads the API key, model name, base address and
 * answer language from preferences, and builds one shared progress dialog. Each public request
 * method checks the key, shows that dialog, and builds a JSON body whose prompt asks for a fixed
 * JSON shape. It then enqueues the request on OkHttp with a matching callback class. Those
 * callbacks run on an OkHttp worker thread and report back through showResult, showError or
 * hideProgress, which post to the UI thread through the context, so the context has to be an
 * Activity.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DentalAiClient {


    /**
     * Used for preferences, strings, dialogs and UI-thread posting. The callback classes read this
     * field directly and cast it to Activity.
     */
    Context context;
    /**
     * An empty value means no key is stored. Every request method checks this and shows the
     * missing-key prompt instead of sending. Otherwise the key is appended to the request URL as
     * the key query parameter.
     */
    String apiKey = "";
    /**
     * Default name, replaced in the constructor by the stored google_ai_studio_model setting. It
     * becomes a path segment of the request URL and is also shown, reformatted, in the progress
     * message.
     */
    String model = "gemini-3.1-flash-lite-preview";
    // Address of the generateContent service; a setting can point it at another server.
    String apiBase = "https://generativelanguage.googleapis.com/v1beta/models/";
    /**
     * A single dialog shared by all requests. It is shown when a request starts and hidden through
     * hideProgress, which showResult, showError and PatientInfoCallback call.
     */
    ProgressDialog progressDialog;
    /**
     * A language name spliced into every prompt as "The answer must be in language: ...".
     */
    String language;

    /**
     * Settings are read only here, so a preference changed later only affects a newly created
     * client.
     */
    public DentalAiClient(Context context)
    {
            this.context = context;

            apiKey = prefs.PreferencesHelper.getPreferences(context).getString("google_ai_studio_api_key","");

            try {
                // The value "Auto" means follow the device locale; any other stored value is used
                // verbatim as the language name in prompts.
                String appLanguage = prefs.PreferencesHelper.getPreferences(this.context).getString("appLanguage", "Auto");
                if (!appLanguage.equals("Auto")) {
                    this.language = appLanguage;
                } else {
                    // getDisplayLanguage names the language in the device's own display language,
                    // for example "English" or "Deutsch".
                    this.language = Locale.getDefault().getDisplayLanguage();
                }
            }
            catch (Exception e)
            {
                // Used only if reading the preference throws.
                this.language = "ENGLISH";
            }

            model = prefs.PreferencesHelper.getPreferences(this.context).getString("google_ai_studio_model", "gemini-3.1-flash-lite-preview");
            // The model name is appended directly to this value, so a stored address has to end
            // with the "models/" path and its trailing slash.
            apiBase = prefs.PreferencesHelper.getPreferences(this.context).getString("google_ai_studio_url", apiBase);

            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(context.getString(StringRes.progressTitle));
            // Capitalises the first letter and turns dashes into spaces, so
            // "gemini-3.1-flash-lite-preview" is shown as "Gemini 3.1 flash lite preview". The
            // model name has to be non-empty here, because substring(0, 1) throws on an empty
            // string.
            String modelText = model.substring(0, 1).toUpperCase() + model.substring(1).replace("-", " ");
            progressDialog.setMessage(modelText + "\n" + context.getString(StringRes.progressMessage) + " " + context.getString(StringRes.progressMessageSuffix));

    }

    
    /**
     * Always shows a toast. Only when the context is a FragmentActivity does it also open
     * ApiKeyDialogFragment so a key can be entered; a plain Activity gets just the toast.
     */
    private void showApiKeyMissing()
    {
        Toast.makeText(context, StringRes.apiKeyMissing, Toast.LENGTH_LONG).show();
        if (context instanceof FragmentActivity)
        {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            ApiKeyDialogFragment dialog = new ApiKeyDialogFragment();
            dialog.show(fm, "dialog");

        }
    }



    /**
     * Produces the Base64 JPEG that analyzeImage sends as inline_data. The image is downscaled by
     * a power of two until both sides are at most 1700 pixels, then recompressed at quality 85.
     * For example, a 4000x3000 photo at scale 2 is 2000x1500, still too wide; at scale 4 it is
     * 1000x750, so inSampleSize becomes 4.
     */
    public static String encodeImage(String imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight; no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        int maxDim = 1700;
        int scale = 1;

        // Uses integer division. The loop stops once both the scaled width and the scaled height
        // fit in maxDim.
        while ((options.outWidth / scale) > maxDim || (options.outHeight / scale) > maxDim) {
            scale *= 2;
        }

        BitmapFactory.Options finalOptions = new BitmapFactory.Options();
        // With inSampleSize the decoder skips pixels, so the full-resolution bitmap is never held
        // in memory.
        finalOptions.inSampleSize = scale;

        // If the file cannot be decoded this is null, and the exception thrown by compress is
        // caught by analyzeImage's try block.
        android.graphics.Bitmap bitmap =
                android.graphics.BitmapFactory.decodeFile(imagePath, finalOptions);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // compress as JPEG with 85 quality
        bitmap.compress(
                android.graphics.Bitmap.CompressFormat.JPEG,
                85,
                byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream.toByteArray();

        // encode to Base64
        return android.util.Base64.encodeToString(byteArray, android.util.Base64.NO_WRAP);
    }

    /**
     * Returns the text from the first '{' to the brace that balances it, counting nesting depth,
     * so any prose before or after the object is dropped. Returns null when there is no '{' or the
     * braces never balance. Braces inside string values are counted as well. Example: "Sure:
     * {"a":{"b":1}} done" yields {"a":{"b":1}}.
     */
    public static String extractJsonObject(String text) {

        int start = text.indexOf("{");
        if (start == -1) return null;

        int depth = 0;
        for (int i = start; i < text.length(); i++) {

            char c = text.charAt(i);

            if (c == '{') depth++;
            if (c == '}') depth--;

            // Depth first returns to zero at the brace that closes the opening one, so the first
            // complete object wins even if more text follows.
            if (depth == 0) {
                return text.substring(start, i + 1);
            }
        }

        return null; // broken JSON
    }

    /**
     * Posts to the UI thread, so OkHttp callback threads can call it. hide() keeps the dialog
     * instance, so the next request's show() reuses it, and exceptions from the dialog are
     * swallowed.
     */
    final void hideProgress() {

        final DentalAiClient outer = this;

        ((Activity) context).runOnUiThread(() -> {

            try {
                outer.progressDialog.hide();
            } catch (Exception ignored) {
            }

        });
    }



    /**
     * Sends one image with a prompt to generateContent. whatToAnalyze equal to "radiograph"
     * selects the radiograph prompt; any other value selects the photograph prompt. Both prompts
     * ask only for a special_attention field, which RadiographCallback reads and displays.
     */
    public void analyzeImage(File image, String whatToAnalyze) {

        // Without a context nothing can be shown, so the call is dropped silently.
        if (this.context == null) {
            return;
        }

        if (apiKey.isEmpty())
        {
            showApiKeyMissing();
            return;
        }



        String imageBase64;
        try {
            // Encoding runs on the calling thread before the progress dialog appears. On failure
            // the error is shown and nothing is sent.
            imageBase64 = encodeImage(image.getPath());
        }
        catch (Exception err)
        {
            showError("Error encoding image " + err);
            return;
        }

        OkHttpClient client = new OkHttpClient();
        progressDialog.show();
        try {
            JSONObject textPart = new JSONObject();
            if (whatToAnalyze.equals("radiograph")) {
                // The empty JSON template at the end of the prompt tells the model which key to
                // fill. The callback reads that exact key name, so both places must change
                // together.
                textPart.put("text",
                        "You are given a patient's dental radiograph.\n" +
                                "Examine the radiograph carefully and identify any dental or bone pathology such as: caries, periapical lesions, bone loss, impacted teeth, abnormalities.\n"+
                                "The answer must be in language: " + language + ". "+
                                "Return ONLY pure JSON with no markdown and no explanation. Do not include code blocks, markdown, or extra text. Ensure valid JSON format.\n\n" +
                                "{ \"special_attention\":\"\"}"
                );
            }
            else
            {
                textPart.put("text",
                        "You are given a dental photograph of a patient. This photograph may be an intraoral, extraoral, or facial photograph.\n" +
                                "Carefully examine the photograph and identify any dental or oral pathologies or orthodontic problems." +
                                "The answer must be in language: " + language + ". "+
                        "Return ONLY pure JSON with no markdown and no explanation. Do not include code blocks, markdown, or extra text. Ensure valid JSON format.\n\n" +
                        "{ \"special_attention\":\"\"}"
                );
            }

            // image
            JSONObject imagePart = new JSONObject();
            // The image part carries mime_type image/jpeg, which matches what encodeImage
            // produces.
            JSONObject inlineData = new JSONObject();

            inlineData.put("mime_type", "image/jpeg");
            inlineData.put("data", imageBase64);

            imagePart.put("inline_data", inlineData);

            // parts
            JSONArray parts = new JSONArray();
            // The text part comes first and the image part second, both in the same single content
            // entry.
            parts.put(textPart);
            parts.put(imagePart);

            // content
            JSONObject content = new JSONObject();
            content.put("parts", parts);

            JSONArray contentsArray = new JSONArray();
            contentsArray.put(content);

            // final body
            JSONObject bodyJson = new JSONObject();
            // The finished body has the shape
            // {"contents":[{"parts":[{"text":...},{"inline_data":{...}}]}]}; the text-only methods
            // below use the same layout with a single part.
            bodyJson.put("contents", contentsArray);

            RequestBody body = RequestBody.create(
                    bodyJson.toString(),
                    MediaType.get("application/json")
            );


            // The URL is apiBase, then the model, then ":generateContent?key=" and the key, for
            // example ".../models/<model>:generateContent?key=<key>".
            String apiUrl = apiBase +
                    model +
                    ":generateContent?key=" +
                    apiKey;

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .build();


            // enqueue returns at once. The reply is handled on an OkHttp thread, and that path
            // ends in showResult or showError, which closes the progress dialog.
            client.newCall(request).enqueue(new RadiographCallback(this));

    } catch (Exception e) {
        // Catches errors while building the JSON or the request. showError also hides the dialog
        // that was shown above.
        showError(e.toString());
    }

}

    /**
     * Text-only request that asks for a guidelines_and_recommendations key. The description is
     * appended after "Text:" at the end of the prompt, and GuidelinesCallback shows the returned
     * value.
     */
    public void requestTreatmentGuidelines(String description)
    {

        if (this.context == null)
        {
            return;
        }
        if (apiKey.isEmpty())
        {
            showApiKeyMissing();
            return;
        }

        OkHttpClient client = new OkHttpClient();
        progressDialog.show();
        try {
            // text prompt
            JSONObject textPart = new JSONObject();
            textPart.put("text",
                    "The following text describes conditions, situations, and/or diseases affecting a patient’s teeth and/or oral cavity." +
                            "Provide treatment recommendations and guidelines for the treating dentist. " +
                            "The answer must be in language: " + language + ". "+
                            "Return ONLY pure JSON with no markdown and no explanation. Do not include code blocks, markdown, or extra text. Ensure valid JSON format.\n\n" +
                            "{ \"guidelines_and_recommendations\":\"\"}" +
                            "\n\nText:" + description
            );

            // parts
            JSONArray parts = new JSONArray();
            parts.put(textPart);

            // content
            JSONObject content = new JSONObject();
            content.put("parts", parts);

            JSONArray contentsArray = new JSONArray();
            contentsArray.put(content);

            // final body
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("contents", contentsArray);

            RequestBody body = RequestBody.create(
                    bodyJson.toString(),
                    MediaType.get("application/json")
            );


            String apiUrl = apiBase +
                    model +
                    ":generateContent?key=" +
                    apiKey;

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .build();


            okhttp3.Call call = client.newCall(request);
            // GuidelinesCallback parses the reply and shows the guidelines_and_recommendations
            // text.
            call.enqueue(new GuidelinesCallback(this));
        }
        catch (Exception err)
        {
            showError(err.toString());
        }
    }

    /**
     * Asks for three keys: interactions, side_effects and special_attention. MedicationCallback
     * joins them with newlines in a different order: special_attention, then side_effects, then
     * interactions.
     */
    public void checkMedications(String medicationText)
    {

        if (this.context == null)
        {
            return;
        }
        if (apiKey.isEmpty())
        {
            showApiKeyMissing();
            return;
        }

        OkHttpClient client = new OkHttpClient();
        progressDialog.show();
        try {
            // text prompt
            JSONObject textPart = new JSONObject();
            textPart.put("text",
                    "The text below lists the medications a patient is taking. Identify any potential drug interactions between these medications. " +
                            "Identify any potential side effects of these medications that affect only: the mouth, teeth, or salivary glands and saliva production. " +
                            "Indicate whether any of these medications have any significant implications or require special attention in dental treatments." +
                            "The answer must be in language: " + language + ". "+
                            "Return ONLY pure JSON with no markdown and no explanation. Do not include code blocks, markdown, or extra text. Ensure valid JSON format.\n\n" +
                            "{ \"interactions\":\"\", \"side_effects\":\"\" , \"special_attention\":\"\" }" +
                            "\n\nText:" + medicationText
            );

            // parts
            JSONArray parts = new JSONArray();
            parts.put(textPart);

            // content
            JSONObject content = new JSONObject();
            content.put("parts", parts);

            JSONArray contentsArray = new JSONArray();
            contentsArray.put(content);

            // final body
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("contents", contentsArray);

            RequestBody body = RequestBody.create(
                    bodyJson.toString(),
                    MediaType.get("application/json")
            );


            String apiUrl = apiBase +
                    model +
                    ":generateContent?key=" +
                    apiKey;

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .build();


            okhttp3.Call call = client.newCall(request);
            // MedicationCallback handles the reply.
            call.enqueue(new MedicationCallback(this));
        }
        catch (Exception err)
        {
            showError(err.toString());
        }

    }

    /**
     * Asks for relevance_to_dentistry and recommendations. MedicalConditionCallback concatenates
     * the two values directly, with no separator.
     */
    public void checkMedicalConditions(String medicalConditionsText)
    {

        if (this.context == null)
        {
            return;
        }
        if (apiKey.isEmpty())
        {
            showApiKeyMissing();
            return;
        }

        OkHttpClient client = new OkHttpClient();
        progressDialog.show();
        try {
            // text prompt
            JSONObject textPart = new JSONObject();
            textPart.put("text",
                    "The following text describes a patient’s medical conditions, circumstances and/or diseases. " +
                            "Indicate whether and how these are relevant to dentistry. " +
                            "Provide recommendations for the treating dentist. " +
                            "The answer must be in language: " + language + ". "+
                            "Return ONLY pure JSON with no markdown and no explanation. Do not include code blocks, markdown, or extra text. Ensure valid JSON format.\n\n" +
                            "{ \"relevance_to_dentistry\":\"\", \"recommendations\":\"\" }" +
                            "\n\nText:" + medicalConditionsText
            );

            // parts
            JSONArray parts = new JSONArray();
            parts.put(textPart);

            // content
            JSONObject content = new JSONObject();
            content.put("parts", parts);

            JSONArray contentsArray = new JSONArray();
            contentsArray.put(content);

            // final body
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("contents", contentsArray);

            RequestBody body = RequestBody.create(
                    bodyJson.toString(),
                    MediaType.get("application/json")
            );


            String apiUrl = apiBase +
                    model +
                    ":generateContent?key=" +
                    apiKey;

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .build();


            okhttp3.Call call = client.newCall(request);
            call.enqueue(new MedicalConditionCallback(this));
        }
        catch (Exception err)
        {
            showError(err.toString());
        }

    }

    /**
     * Asks the model to pull contact details out of a doctor-patient transcript. The seven
     * EditTexts are handed to PatientInfoCallback, which fills them on the UI thread; no result
     * dialog is shown on success.
     */
    public void extractPatientInfo(String text, EditText fullName, EditText homePhone, EditText mobile, EditText email,
                                   EditText address, EditText postal, EditText city) {


            if (this.context == null)
            {
                return;
            }

            if (apiKey.isEmpty())
            {
                showApiKeyMissing();
                return;
            }
            // The dialog is hidden by PatientInfoCallback after the fields are filled, or by
            // showError on failure.
            progressDialog.show();

            OkHttpClient client = new OkHttpClient();

            try {

                JSONObject textPart = new JSONObject();
                // The seven JSON keys in the template must match the keys PatientInfoCallback
                // reads. Renaming one requires changing both.
                textPart.put("text",
                        "The following text is an introductory conversation between a doctor and a patient concerning the recording of necessary patient information in the patient's medical file." +
                                " The information that the doctor may have asked the patient for includes: patient's full name, mobile phone number, home phone number, home address, city of residence, postal code, their email address." +
                                "The doctor may not have asked the patient for all of the above information, and the patient may not have answered all of the doctor's questions.\n" +
                                "Using the text, identify and export patient's full name, mobile phone number, home phone number, home address, city, postal code, email address.\n" +
                                "The answer must be in language: " + this.language + "" +
                                "Capitalize the first letter of each separate String.. " +
                                "Return ONLY pure JSON with no markdown and no explanation. Do not include code blocks, markdown, or extra text. Ensure valid JSON format.\n\n" +
                                "{ \"full_name\":\"\", \"mobile_phone_number\":\"\", \"home_address\":\"\" , \"home_phone_number\":\"\" , \"postal_code\":\"\" , \"email_address\":\"\" , \"city\":\"\" }" +
                                "\n\nText:" + text
                );

                JSONArray parts = new JSONArray();
                parts.put(textPart);

                JSONObject content = new JSONObject();
                content.put("parts", parts);

                JSONArray contentsArray = new JSONArray();
                contentsArray.put(content);

                JSONObject bodyJson = new JSONObject();
                bodyJson.put("contents", contentsArray);

                RequestBody body = RequestBody.create(
                        bodyJson.toString(),
                        MediaType.get("application/json")
                );

                String apiUrl = apiBase +
                        model +
                        ":generateContent?key=" +
                        apiKey;

                Request request = new Request.Builder()
                        .url(apiUrl)
                        .post(body)
                        .build();

                okhttp3.Call call = client.newCall(request);

                // The callback constructor takes mobile, address, homePhone, city, postal and
                // email in a different order from this method's parameters. The arguments are
                // listed here by role to match that order.
                call.enqueue(new PatientInfoCallback(
                        this,
                        fullName,
                        mobile,
                        address,
                        homePhone,
                        city,
                        postal,
                        email
                ));

            } catch (Exception e) {
                showError(e.toString());
            }
    }


    /**
     * Sends the treatment name together with the network country so the model answers for local
     * prices. It asks for price_range and price_explanation, which PriceCallback joins with a
     * newline.
     */
    public void estimatePrice(String dentalTreatment)
    {
        if (this.context == null)
        {
            return;
        }

        if (apiKey.isEmpty())
        {
            showApiKeyMissing();
            return;
        }

        OkHttpClient client = new OkHttpClient();
        progressDialog.show();
        try {

            String countryCode;

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Returns the lower-case two-letter country code of the current network, such as
                // "us", and may be an empty string when there is no network. The "USA" fallback is
                // used only when the lookup throws.
                countryCode = tm.getNetworkCountryIso();
            } catch (Exception e) {
                countryCode = "USA";
            }

            // text prompt
            JSONObject textPart = new JSONObject();
            textPart.put("text",
                    " I am a dentist and I would like to know the price range for the following dental treatment in the country where I work." +
                            "I want to know how much other dentists charge for the same treatment so that I can set a reasonable and competitive price." +
                            "My country code is:"+countryCode+ ". " +
                            "The answer must be in language: " + language + ". "+
                            "Include a brief explanation of the price range in the specific country in the answer. "+
                            "Return ONLY pure JSON with no markdown and no explanation. Do not include code blocks, markdown, or extra text. Ensure valid JSON format.\n\n" +
                            "{ \"price_range\":\"\", \"price_explanation\":\"\" }" +
                            "\n\nDental treatment:" + dentalTreatment
            );

            // parts
            JSONArray parts = new JSONArray();
            parts.put(textPart);

            // content
            JSONObject content = new JSONObject();
            content.put("parts", parts);

            JSONArray contentsArray = new JSONArray();
            contentsArray.put(content);

            // final body
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("contents", contentsArray);

            RequestBody body = RequestBody.create(
                    bodyJson.toString(),
                    MediaType.get("application/json")
            );


            String apiUrl = apiBase +
                    model +
                    ":generateContent?key=" +
                    apiKey;

            Request request = new Request.Builder()
                    .url(apiUrl)
                    .post(body)
                    .build();


            okhttp3.Call call = client.newCall(request);
            call.enqueue(new PriceCallback(this));
        }
        catch (Exception err)
        {
            showError(err.toString());
        }

    }

    /**
     * Hides the progress dialog, then shows the text in an AlertDialog with a close button and a
     * copy button. Both steps post to the UI thread, so callers may run on any thread.
     */
    public void showResult(String text) {

        hideProgress();

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

            TypedValue typedValue = new TypedValue();
            // AttrRes.dialogTheme is a theme attribute. resolveAttribute fills resourceId with the
            // style it points to, and the builder uses that style.
            context.getTheme().resolveAttribute(AttrRes.dialogTheme, typedValue, true);

            AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
            builder.setMessage(text);
            // Not cancelable, so a tap outside or the back key does not close it; only the two
            // buttons do.
            builder.setCancelable(false);
            // A null listener means the button only dismisses the dialog.
            builder.setPositiveButton(context.getString(StringRes.dialogClose), null);
            builder.setNegativeButton(context.getString(StringRes.copyText), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the same text that the dialog displays, as plain text.
                    ClipData clip = ClipData.newPlainText("label", text);
                    clipboard.setPrimaryClip(clip);
                }
            });
            builder.show();

            }
        });

    }



    /**
     * Hides the progress dialog and shows the message in an indefinite Snackbar. Messages
     * containing API_KEY_INVALID or RESOURCE_EXHAUSTED are replaced with localized strings, and
     * their action button opens a matching help page in the browser. Any other message, often a
     * raw response body, is shown as given, and its action only dismisses.
     */
    public void showError(String err)
    {
        this.hideProgress();

        String text = err;
        // Callbacks pass the whole error response body, so a substring test finds the status
        // marker anywhere in the error JSON.
        if ((err != null) && (err.contains("API_KEY_INVALID")))
        {
            text = context.getString(StringRes.apiKeyInvalid);
        }
        else if ((err != null) && (err.contains("RESOURCE_EXHAUSTED")))
        {
            text = context.getString(StringRes.rateLimitReached);
        }

        final String finalText = text;

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                String dismiss = "";
                try
                {
                    dismiss = context.getString(android.R.string.ok);

                    // LENGTH_INDEFINITE keeps the message up until the user taps the action or
                    // another Snackbar replaces it.
                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), finalText, Snackbar.LENGTH_INDEFINITE).setAction(dismiss, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Tests the original err string, because finalText may already be the
                            // translated message and no longer contain the marker.
                            if (err.contains("API_KEY_INVALID"))
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://aistudio.google.com/api-keys"));
                                context.startActivity(browserIntent);
                            }
                            else if (err.contains("RESOURCE_EXHAUSTED"))
                            {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://aistudio.google.com/rate-limit"));
                                context.startActivity(browserIntent);
                            }

                        }
                    });
                    snackbar.setActionTextColor(context.getResources().getColor(ColorRes.snackbarActionColor));

                    View snackbarView = snackbar.getView();
                    TextView textView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                    // Allows multiple lines so a long response body is not cut to a single line.
                    textView.setSingleLine(false);
                    snackbar.show();

                }
                catch (Exception e)
                {
                    // Used when the Snackbar cannot be built, for example when the Activity has no
                    // content view yet.
                    Toast.makeText(context, finalText, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}

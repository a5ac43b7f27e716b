/*
 * Shows a patient's medical details: the user's type-0 conditions as a two-column list of toggle
 * checkboxes, plus free-text fields for ICD codes, comments, drugs and other notes. Each resume
 * reloads the conditions from Firestore, writing four defaults when the server holds none. It then
 * rebuilds the checkboxes and ticks those whose id matches a condition on the host activity's
 * patient. Ticking a box or editing a field writes straight back into that patient object, and
 * touching a field or changing a box sets the activity's madeChanges flag; patient edits are not
 * saved to Firestore here. Speech buttons append recognised text to a field through
 * onActivityResult, and two buttons pass field text to DentalAiClient; the hosting activity must
 * be a PatientActivity, since context is cast to it throughout.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import model.Condition;

public class ConditionsFragment extends Fragment {
    EditText commentsField, otherField, drugsField;
    ProgressBar progressBar;
    /**
     * Pairs each drawn checkbox with the Condition it stands for; it is refilled by
     * populateConditions and read by saveCheckedConditions and the anything-AI button.
     */
    ArrayList<CheckBoxItem> checkItems = new ArrayList<>();
    LinearLayout leftConditionsLayout, rightConditionsLayout;
    /**
     * The user's type-0 conditions in the query's name order, replaced at the start of every
     * loadConditions.
     */
    ArrayList<Condition> conditions = new ArrayList<>();
    /**
     * Set in onAttach and used for toasts, new views and every cast to PatientActivity.
     */
    Context context;
    View rootView;
    /**
     * Request codes tell onActivityResult which text field a speech result belongs to, so each one
     * must differ from the others.
     */
    private final int SPEECH_REQUEST_COMMENTS=1000;
    private final int SPEECH_REQUEST_DRUGS=1001;
    private final int SPEECH_REQUEST_OTHER=1002;
    private final int noRequestCode = 0;

    /**
     * Guarded because it is also called from Firestore callbacks; any exception from the
     * visibility change is swallowed so the caller carries on.
     */
    private void hideProgress() {

        if (progressBar != null) {
           try {
               progressBar.setVisibility(View.GONE);
           } catch (Exception e) {
           }
        }
    }
    private void loadConditions() {

        // A fresh list is made first so that a repeated onResume does not append a second copy of
        // the conditions.
        conditions = new ArrayList<>();
        showProgress();
        final FirebaseFirestore db = FirestoreProvider.getFirestore();
        final String p_id;
        // With no signed-in user the id becomes "empty"; the toast below is shown but the query
        // still runs against that path.
        if (FirebaseAuth.getInstance().getCurrentUser() == null) p_id = "empty";
        else p_id = FirebaseAuth.getInstance().getCurrentUser().getUid();

        if (p_id.equals("empty")) Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();

        LicenseChecker licenseChecker = new LicenseChecker(context, false);
        com.google.firebase.firestore.Source firecache;
        // Source.DEFAULT tries the server and falls back to the cache, while CACHE reads only
        // local data; the server is tried only when the license is valid and the device is online.
        if (licenseChecker.isValid() && new NetworkChecker(context).isOnline(false)) firecache = com.google.firebase.firestore.Source.DEFAULT;
        else firecache = com.google.firebase.firestore.Source.CACHE;

            // Only type-0 conditions are read, ordered by name ascending, so the checkbox columns
            // come out alphabetical.
            db.collection("users/" + p_id + "/conditions")
                .whereEqualTo("type", 0).orderBy("name", com.google.firebase.firestore.Query.Direction.ASCENDING).get(firecache).addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
            @Override
            public void onSuccess(com.google.firebase.firestore.QuerySnapshot documentSnapshots) {
                // A late result returns early on a null snapshot, a null context, or when isAdded() is
                // false, so no views are touched.
                if (documentSnapshots == null || !ConditionsFragment.this.isAdded() || context == null) return;
                if (!documentSnapshots.isEmpty()) {

                    for (com.google.firebase.firestore.QueryDocumentSnapshot d: documentSnapshots) {
                        // Each document is mapped onto a Condition by field name.
                        Condition condition = d.toObject(Condition.class);
                        conditions.add(condition);
                    }
                    populateConditions();

                    hideProgress();
                } else if (documentSnapshots.getMetadata().isFromCache()) {

                    // An empty cache does not show that the server holds no conditions, so no
                    // defaults are written from it.
                    populateConditions();
                    hideProgress();
                } else {

                    // No conditions stored yet: create the default set
                    com.google.firebase.firestore.WriteBatch batch = db.batch();
                    ArrayList<String> defaultConditions = new ArrayList<>();
                    // The four default names come from string resources, so they follow the app's
                    // locale.
                    defaultConditions.add(getString(StringIds.defaultCondition1));defaultConditions.add(getString(StringIds.defaultCondition2));defaultConditions.add(getString(StringIds.defaultCondition3));defaultConditions.add(getString(StringIds.defaultCondition4));

                    for (String condition: defaultConditions) {

                        // document() with no argument makes a reference with a fresh generated id
                        // before anything is written; that id is stored inside the Condition and
                        // reused for the local copy, so populateConditions can match ticks by id.
                        com.google.firebase.firestore.DocumentReference userConditionRef = db.collection("users/" + p_id + "/conditions").document();
                        batch.set(userConditionRef, new Condition(condition, userConditionRef.getId(), 0));
                        // The local list is filled before the commit finishes and is drawn at
                        // once, because an offline commit completes only when the server is
                        // reached; on failure, a toast is shown.
                        conditions.add(new Condition(condition, userConditionRef.getId(),0));
                    }

                    hideProgress();
                    populateConditions();
                    batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {

                            // On failure only a toast is shown; the defaults stay drawn from the
                            // local list.
                            if (!task.isSuccessful()) {
                                Toast.makeText(context, task.getException().toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // On a failed read the list stays empty and populateConditions is not called, so
                // any checkboxes from an earlier load stay on screen.
                Toast.makeText(context, e.toString(),Toast.LENGTH_LONG).show();
                hideProgress();
            }
        });
    }
    /**
     * The argument is passed as the request code, so the result comes back to onActivityResult
     * with the same value. Free-form mode and the default locale are asked of the recogniser; if
     * no activity can handle the intent, a toast is shown instead.
     */
    private void startSpeechInput(int responseCode){

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE , Locale.getDefault());
        try {
            startActivityForResult(intent, responseCode);

        } catch (ActivityNotFoundException ignored) {
            Toast.makeText(context,"Your device cannot do this.",Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Same guard and swallowed exception as hideProgress.
     */
    private void showProgress() {

        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception e) {
            }
        }
    }
    /**
     * Rebuilds the patient's condition list from the current checkboxes. Entries whose type is not
     * 0 are kept, then every ticked box adds its condition. Example: patient [A type 0, X type 1],
     * A unticked and B ticked gives [X, B]. It runs on every checkbox change, so the patient's
     * list tracks the screen.
     */
    private void saveCheckedConditions() {

        if (checkItems != null) {
            ArrayList<Condition> updatedPersonalConditions = new ArrayList<>();
            for (Condition cond: ((PatientActivity)context).patient.conditions) {
                if (cond.type != 0) {
                    updatedPersonalConditions.add(cond);
                }
            }
            ((PatientActivity)context).patient.conditions.clear();
            ((PatientActivity)context).patient.conditions = updatedPersonalConditions;

            for (CheckBoxItem cb: checkItems) {
                if (cb.checkBox.isChecked()) {
                    ((PatientActivity)context).patient.conditions.add(cb.condition);
                }
            }
            ((PatientActivity)context).madeChanges = true;
        }
    }
    /**
     * Redraws all checkboxes from conditions. It needs rootView, so it can only run after
     * onCreateView.
     */
    private void populateConditions() {

        checkItems.clear();

        leftConditionsLayout = (LinearLayout) rootView.findViewById(ViewIds.leftConditionsLayout);
        rightConditionsLayout = (LinearLayout) rootView.findViewById(ViewIds.rightConditionsLayout);
        // Both columns are emptied first so a reload replaces the old boxes instead of adding to
        // them.
        leftConditionsLayout.removeAllViews();
        rightConditionsLayout.removeAllViews();

        // Starting at 2 puts the first condition in the left column; for [A, B, C], A and C go
        // left and B goes right.
        int inc = 2;
        for (Condition cond: conditions) {

            CheckBox cb = new CheckBox(this.context);
            ImageView sep = new ImageView(this.context);
            checkItems.add(new CheckBoxItem(cb, cond));
            // The separator and the checkbox both get the 1-based position of the item in
            // checkItems as their id.
            sep.setId(checkItems.size());
            cb.setId(checkItems.size());
            // Each separator spans the column width and is 3 px tall.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 3);
            sep.setLayoutParams(lp);
            cb.setBackgroundResource(DrawableRes.conditionBackground);
            cb.setTextColor(androidx.core.content.ContextCompat.getColorStateList(this.context, ColorIds.conditionText));
            cb.setGravity(Gravity.CENTER);
            // Removes the standard check-mark glyph: the condition background and text colour
            // (both selectors on state_checked) show whether the condition is ticked.
            cb.setButtonDrawable(null);
            cb.setText(cond.name);
            cb.setPadding(5,3,5,3);

            // Alternate conditions between the two columns
            if (inc % 2 == 0){
                leftConditionsLayout.addView(cb);
                leftConditionsLayout.addView(sep);
            } else {
                rightConditionsLayout.addView(cb);
                rightConditionsLayout.addView(sep);
            }

            inc++;
            // Ticks the box when any patient condition has the same id. This runs before the
            // listener is attached, so the initial ticks do not call saveCheckedConditions or set
            // madeChanges.
            if (((PatientActivity)context).patient.conditions != null) {
                for (Condition c: ((PatientActivity)context).patient.conditions) {
                    // cond.id must not be null here, or the comparison throws.
                    if (cond.id.equals(c.id)) {
                        cb.setChecked(true);
                    }
                }
            }

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    saveCheckedConditions();
                }
            });
        }
    }
    @Override
    public void onResume() {

        // Reloading on every resume lets changes made in ConditionListActivity, opened from the
        // edit icon, show up when the user comes back.
        loadConditions();
        super.onResume();
    }
    /**
     * Routes a speech result by request code; cancelled or empty results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {

        if(requestCode == SPEECH_REQUEST_COMMENTS) {
            if (responseCode == Activity.RESULT_OK && data != null){
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first, best-ranked match is appended after a space and the whole text is
                // trimmed again. Example: an empty field plus "aspirin" gives " aspirin", then
                // "aspirin". Setting the text fires the field's TextWatcher, which copies it into
                // the patient.
                commentsField.setText(String.format("%s %s",commentsField.getText().toString().trim(),result.get(0)));
                commentsField.setText(commentsField.getText().toString().trim());
            }}

        else if (requestCode == SPEECH_REQUEST_OTHER) {
            if (responseCode == Activity.RESULT_OK && data != null){
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                otherField.setText(String.format("%s %s",otherField.getText().toString().trim(),result.get(0)));
                otherField.setText(otherField.getText().toString().trim());
            }}

        else if (requestCode == SPEECH_REQUEST_DRUGS) {
            if (responseCode == Activity.RESULT_OK && data != null){
                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                drugsField.setText(String.format("%s %s",drugsField.getText().toString().trim(),result.get(0)));
                drugsField.setText(drugsField.getText().toString().trim());
            }}
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the fragment's lifetime; everything that casts to PatientActivity relies on it.
        this.context = context;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutIds.fragmentConditions, container, false);
        EditText icdField;
        commentsField = rootView.findViewById(ViewIds.commentsField);
        progressBar = (ProgressBar)rootView.findViewById(ViewIds.progressBar);
        icdField = (EditText)rootView.findViewById(ViewIds.icdField);
        ImageButton voiceCommentsButton = (ImageButton) rootView.findViewById(ViewIds.voiceCommentsButton);
        ImageButton voiceOtherButton = (ImageButton) rootView.findViewById(ViewIds.voiceOtherButton);
        ImageButton voiceDrugsButton = (ImageButton) rootView.findViewById(ViewIds.voiceDrugsButton);
        ImageButton aiDrugsButton = (ImageButton) rootView.findViewById(ViewIds.aiDrugsButton);
        ImageButton aiAnythingButton = (ImageButton) rootView.findViewById(ViewIds.aiAnythingButton);
        ImageView editConditions = (ImageView)rootView.findViewById(ViewIds.editConditions);
        otherField = (EditText)rootView.findViewById(ViewIds.otherField);
        drugsField = (EditText)rootView.findViewById(ViewIds.drugsField);

        // The fields are filled before their TextWatchers are added below, so this first fill is
        // not written back into the patient.
        icdField.setText(((PatientActivity)context).patient.medicalICD);
        commentsField.setText(((PatientActivity)context).patient.medicalComments);
        drugsField.setText(((PatientActivity)context).patient.medicalDrugs);
        otherField.setText(((PatientActivity)context).patient.medicalOther);

        // Prefix the hints with an icon
        try {
            // The hint gets three leading spaces and the ImageSpan replaces the middle one (index
            // 1), leaving a space on each side of the icon.
            String prepender = icdField.getHint().toString();
            Drawable d = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
            SpannableStringBuilder ssb = new SpannableStringBuilder("   " + prepender);
            // The icon is a square 1.25 times the text size; a 40 px text size gives a 50 px icon.
            int linesize = (int)(icdField.getTextSize()*1.25);
            d.setBounds(0, 0, linesize, linesize);
            ImageSpan imageSpan = new ImageSpan(d);
            ssb.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            icdField.setHint(ssb);
            prepender = commentsField.getHint().toString();
            d = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            ssb = new SpannableStringBuilder("   " + prepender);
            // The top bound of -3 makes the edit icon 3 px taller, extending above the span's top.
            d.setBounds(0, - 3, linesize, linesize);
            imageSpan = new ImageSpan(d);
            ssb.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentsField.setHint(ssb);
        } catch (Exception ignored){
        }

        voiceCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechInput(SPEECH_REQUEST_COMMENTS);
            }
        });
        voiceOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechInput(SPEECH_REQUEST_OTHER);
            }
        });
        voiceDrugsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeechInput(SPEECH_REQUEST_DRUGS);
            }
        });
        // With an empty drugs field a snackbar asks for input; otherwise the field text is sent
        // for a medication check.
        aiDrugsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (drugsField.getText().toString().isEmpty()) {
                    Snackbar snackBar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringIds.drugsEmptyMessage), Snackbar.LENGTH_LONG);
                    View snackView = snackBar.getView();
                    TextView textView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                    // Allows the snackbar message to wrap over several lines instead of being cut
                    // to one.
                    textView.setSingleLine(false);
                    snackBar.show();
                } else {
                    DentalAiClient dentalai = new DentalAiClient(context);
                    dentalai.checkMedications(drugsField.getText().toString());
                }
            }
        });
        aiAnythingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Ticked names are joined with " , ", which also leads the string; ticked A and B
                // give " , A , B". The string stays empty only when nothing is ticked.
                String personalConditions = "";
                if (checkItems != null) {
                    for (CheckBoxItem cb: checkItems) {
                        if (cb.checkBox.isChecked()) {
                            personalConditions = String.format("%s , %s", personalConditions, cb.condition.name);
                        }
                    }
                }
                // A check is sent only if the other field or the ticked list has something.
                if (otherField.getText().toString().isEmpty() && personalConditions.isEmpty()) {
                    Snackbar snackBar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringIds.conditionsEmptyMessage), Snackbar.LENGTH_LONG);
                    View snackView = snackBar.getView();
                    TextView textView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    snackBar.show();
                } else {
                    DentalAiClient dentalai = new DentalAiClient(context);
                    // The other-field text and the ticked list are joined by two spaces.
                    dentalai.checkMedicalConditions(otherField.getText().toString() + "  " + personalConditions);
                }
            }
        });
        icdField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // On the first touch the field takes focus and the activity is marked changed;
                // returning false keeps the normal click handling, which opens the ICD dialog.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.requestFocus();
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        icdField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a dialog for picking an ICD entry from suggestions and appending it to the
                // field.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);

                View selectOneLayout = getActivity().getLayoutInflater().inflate(LayoutIds.dialogSelectOne, null);
                AutoCompleteTextView actv = (AutoCompleteTextView) selectOneLayout.findViewById(ViewIds.selectOneText);
                try {
                    String prepender = actv.getHint().toString();
                    Drawable d = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
                    SpannableStringBuilder ssb = new SpannableStringBuilder("   " + prepender);
                    int linesize = (int)(actv.getTextSize()*1.25);
                    d.setBounds(0, 0, linesize, linesize);
                    ImageSpan imageSpan = new ImageSpan(d);
                    ssb.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    actv.setHint(ssb);
                } catch (Exception ignored){
                }

                // The suggestions come from a string-array resource, copied into a mutable list
                // for the adapter.
                ArrayList<String> cspList = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayRes.icdSuggestions)));

                ArrayAdapter<String> dropDownAdapter = new ArrayAdapter<String>(context ,android.R.layout.simple_spinner_dropdown_item, cspList);
                Button clearButton = selectOneLayout.findViewById(ViewIds.clearButton);
                Button confirmButton = selectOneLayout.findViewById(ViewIds.confirmButton);

                dropDownAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                actv.setAdapter(dropDownAdapter);


                builder.setView(selectOneLayout);

                final androidx.appcompat.app.AlertDialog dialog = builder.show();
                // Taps outside the dialog do not close it; confirm does.
                dialog.setCanceledOnTouchOutside(false);

                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        actv.setText("");
                    }
                });

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // An empty choice closes the dialog without changing the field.
                            if (!actv.getText().toString().isEmpty()) {

                                // The first entry goes in bare and later ones each on a new line;
                                // "A" then "B" gives "A\nB".
                                if (icdField.getText().toString().isEmpty()) {
                                    icdField.setText(String.format("%s%s",icdField.getText().toString(),actv.getText().toString()));
                                }
                                else {
                                    icdField.setText(String.format("%s\n%s",icdField.getText().toString(),actv.getText().toString()));
                                }
                            }

                            dialog.dismiss();
                        } catch (Exception e) {
                            Snackbar snackBar = Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                            View snackView = snackBar.getView();
                            TextView textView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);
                            snackBar.show();
                        }
                    }
                });
            }
        });
        // Each watcher copies the full text into the patient after every change; setting
        // madeChanges is left to the touch listeners.
        icdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) ((PatientActivity)context).patient.medicalICD = editable.toString();
            }
        });
        commentsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) ((PatientActivity)context).patient.medicalComments = editable.toString();
            }
        });

        commentsField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // While a finger is down the parent may not take over the gesture, so this
                        // multi-line field can scroll its own text inside a scrolling parent; up
                        // or cancel gives control back.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        ((PatientActivity)context).madeChanges = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Returning false lets the field still handle the touch itself (cursor, focus,
                // scrolling).
                return false;
            }
        });
        otherField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) ((PatientActivity)context).patient.medicalOther = editable.toString();
            }
        });
        otherField.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        ((PatientActivity)context).madeChanges = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }

                return false;
            }
        });
        drugsField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                if (editable != null) ((PatientActivity)context).patient.medicalDrugs = editable.toString();
            }
        });
        drugsField.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Only marks the activity as changed; unlike the ICD and comments fields, it
                // neither requests focus nor holds off the parent.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });

        editConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent conditionsIntent = new Intent(context, ConditionListActivity.class);
                // Type 0 matches the condition type this fragment loads.
                conditionsIntent.putExtra("type", 0);
                context.startActivity(conditionsIntent);
            }
        });

        return rootView;
    }
}

/*
 * Shows and edits a patient's medical history inside a PatientActivity host, which every handler
 * reaches by casting hostContext. onAttach stores the host, onCreateView finds the views and
 * installs listeners, and onResume fills the form from the host's medical record. Each text field
 * copies its text into both the host's medical and patient objects after every change, each
 * checkbox stores 1 or 0, and touches or checkbox flips set the host's madeChanges flag. Extra
 * input comes from speech recognition, appended to the comments, and from an ICD picker dialog,
 * appended to the ICD field.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class MedicalHistoryFragment extends Fragment {

    /**
     * Form views, assigned in onCreateView; loadFormValues and the listeners read them, so they
     * must not be used before then.
     */
    EditText drugsInput, medicalOtherInput, commentsInput, icdInput;

    ImageButton addIcdButton;

    CheckBox diabetesCheck, hepatitisCheck, pregnancyCheck, hivCheck;

    /**
     * The attaching context, cast to PatientActivity everywhere below; any other host makes those
     * casts throw ClassCastException.
     */
    Context hostContext;

    /**
     * Tags the speech request so onActivityResult can tell its result apart.
     */
    private final int speechRequestCode = 1000;

    /**
     * Starts a free-form recognizer in the device's default language, and the reply arrives in
     * onActivityResult. With no recognizer app installed the launch throws and a toast is shown
     * instead.
     */
    private void startSpeechRecognition(){

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent,speechRequestCode);
        }
        catch(ActivityNotFoundException e){
            Toast.makeText(hostContext,"Your device cannot do this.",Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Other request codes, cancellation and missing data are ignored.
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // Candidate transcriptions; only the first one is used.
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            try {

                // Appends the top result after a space, then trims, so empty comments plus "hello"
                // become "hello" rather than " hello". Each setText also runs the comments
                // watcher, which updates the host's records.
                commentsInput.setText(String.format("%s %s", commentsInput.getText().toString().trim(), result.get(0)));
                commentsInput.setText(commentsInput.getText().toString().trim());
            }
            catch(Exception e){
                // A null or empty result list ends up here, and the exception text is shown in a
                // multi-line snackbar.
                Snackbar snackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                View snackBarView = snackbar.getView();
                TextView textView = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setSingleLine(false);
                snackbar.show();
            }
        }
    }

    @Override
    public void onResume(){
        // Refills the views from the host each time the fragment resumes, before calling super.
        loadFormValues();
        super.onResume();
    }

    /**
     * Each setText fires that field's TextWatcher, which writes the same value back into medical
     * and patient. The touch listeners do not fire, so loading text leaves madeChanges alone.
     */
    public void loadFormValues(){
        drugsInput.setText(((PatientActivity)hostContext).medical.mDrugs);
        medicalOtherInput.setText(((PatientActivity)hostContext).medical.mMedicalOther);
        commentsInput.setText(((PatientActivity)hostContext).medical.mMedicalComments);
        icdInput.setText(((PatientActivity)hostContext).medical.mIcd);

        // Boxes are only ever checked here, never cleared, so a 0 leaves the current state. A box
        // that actually flips fires its change listener, which also sets madeChanges.
        if(((PatientActivity)hostContext).medical.mHepatitis == 1) hepatitisCheck.setChecked(true);
        if(((PatientActivity)hostContext).medical.mDiabetes == 1) diabetesCheck.setChecked(true);
        if(((PatientActivity)hostContext).medical.mHiv == 1) hivCheck.setChecked(true);
        if(((PatientActivity)hostContext).medical.mPregnancy == 1) pregnancyCheck.setChecked(true);
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Stored before onCreateView runs, so the listeners and dialogs created there can use it.
        hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every listener below depends on these lookups having filled the fields first.
        View v = inflater.inflate(LayoutIds.medicalFragment, container, false);

        drugsInput = (EditText)v.findViewById(ViewIds.medicalDrugs);
        medicalOtherInput = (EditText)v.findViewById(ViewIds.medicalOther);
        icdInput = (EditText)v.findViewById(ViewIds.medicalIcd);
        commentsInput = (EditText)v.findViewById(ViewIds.medicalComments);

        pregnancyCheck = (CheckBox)v.findViewById(ViewIds.pregnancyCheck);
        diabetesCheck = (CheckBox)v.findViewById(ViewIds.diabetesCheck);
        hivCheck = (CheckBox)v.findViewById(ViewIds.hivCheck);
        hepatitisCheck = (CheckBox)v.findViewById(ViewIds.hepatitisCheck);

        ImageButton buttonSpeak = v.findViewById(ViewIds.speakButton);

        addIcdButton = (ImageButton)v.findViewById(ViewIds.addIcdButton);

        // Puts an edit icon into the hint: three spaces followed by the hint, with an ImageSpan
        // over index 1 to 2 replacing the middle space. The icon is a square 1.25 times the text
        // size, so 40 px text gives a 50 px icon. Any failure, such as a missing hint, keeps the
        // plain hint.
        try {
            String hint = commentsInput.getHint().toString();
            Drawable d = ResourcesCompat.getDrawable(
                    this.getResources(),
                    android.R.drawable.ic_menu_edit,
                    hostContext.getTheme()
            );
            SpannableStringBuilder hintBuilder = new SpannableStringBuilder("   ");
            hintBuilder.append(hint);
            int textHeight = (int) (commentsInput.getTextSize() * 1.25);
            d.setBounds(0, 0, textHeight, textHeight);
            hintBuilder.setSpan(new ImageSpan(d), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            commentsInput.setHint(hintBuilder);
        }
        catch(Exception e){}

        // After every edit the drugs text goes to both medical.mDrugs and patient.medicalDrugs.
        drugsInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s!=null) {
                    ((PatientActivity)hostContext).medical.mDrugs = s.toString();
                    ((PatientActivity)hostContext).patient.medicalDrugs = s.toString();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // A finger down marks the host as changed; returning false lets the EditText still handle
        // the touch for focus and cursor.
        drugsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((PatientActivity)hostContext).madeChanges = true;
                        break;
                }
                return false;
            }
        });

        // Copied into medical.mMedicalOther and patient.medicalOther.
        medicalOtherInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s!=null){
                    ((PatientActivity)hostContext).medical.mMedicalOther = s.toString();
                    ((PatientActivity)hostContext).patient.medicalOther = s.toString();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        medicalOtherInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((PatientActivity)hostContext).madeChanges = true;
                        break;
                }
                return false;
            }
        });

        // Copied into medical.mIcd and patient.medicalICD, including text appended by the picker
        // dialog.
        icdInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s!=null){
                    ((PatientActivity)hostContext).medical.mIcd = s.toString();
                    ((PatientActivity)hostContext).patient.medicalICD = s.toString();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        icdInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((PatientActivity)hostContext).madeChanges = true;
                        break;
                }
                return false;
            }
        });

        // Copied into medical.mMedicalComments and patient.medicalComments, including dictated
        // text.
        commentsInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if(s!=null){
                    ((PatientActivity)hostContext).medical.mMedicalComments = s.toString();
                    ((PatientActivity)hostContext).patient.medicalComments = s.toString();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        commentsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ((PatientActivity)hostContext).madeChanges = true;
                            break;
                }
                return false;
            }
        });

        // Maps the checked state to 1 or 0 and marks the host changed on any flip, including flips
        // made by loadFormValues; the three boxes below work the same way.
        pregnancyCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((PatientActivity)hostContext).madeChanges = true;
                if(b){
                    ((PatientActivity)hostContext).medical.mPregnancy = 1;
                }
                else{
                    ((PatientActivity)hostContext).medical.mPregnancy = 0;
                }
            }
        });
        hivCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((PatientActivity)hostContext).madeChanges = true;
                if(b){
                    ((PatientActivity)hostContext).medical.mHiv = 1;
                }
                else{
                    ((PatientActivity)hostContext).medical.mHiv = 0;
                }
            }
        });
        hepatitisCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((PatientActivity)hostContext).madeChanges = true;
                if(b){
                    ((PatientActivity)hostContext).medical.mHepatitis = 1;
                }
                else{
                    ((PatientActivity)hostContext).medical.mHepatitis = 0;
                }
            }
        });
        diabetesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ((PatientActivity)hostContext).madeChanges = true;
                if(b){
                    ((PatientActivity)hostContext).medical.mDiabetes = 1;
                }
                else{
                    ((PatientActivity)hostContext).medical.mDiabetes = 0;
                }
            }
        });

        // Opens a picker for one ICD code chosen from the icdCodes string array; the chosen text
        // is appended to icdInput.
        addIcdButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(hostContext);
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View dialogView = inflater.inflate(LayoutIds.icdDialog, null);
                final AutoCompleteTextView icdSuggest = (AutoCompleteTextView)dialogView.findViewById(ViewIds.icdSuggest);
                // Same hint icon as the comments field, using a search icon and no theme.
                try {
                    String hint = icdSuggest.getHint().toString();
                    Drawable d = ResourcesCompat.getDrawable(
                            MedicalHistoryFragment.this.getResources(),
                            android.R.drawable.ic_menu_search,
                            null
                    );
                    SpannableStringBuilder hintBuilder = new SpannableStringBuilder("   ");
                    hintBuilder.append(hint);
                    int textHeight = (int) (icdSuggest.getTextSize() * 1.25);
                    d.setBounds(0, 0, textHeight, textHeight);
                    hintBuilder.setSpan(new ImageSpan(d), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    icdSuggest.setHint(hintBuilder);
                }
                catch(Exception e){}

                // Copying into an ArrayList gives the adapter a resizable list, since
                // Arrays.asList alone is fixed-size.
                ArrayAdapter<String> icdListAdapter = new ArrayAdapter<>(
                        hostContext,
                        android.R.layout.simple_spinner_dropdown_item,
                        new ArrayList<>(Arrays.asList(MedicalHistoryFragment.this.getResources().getStringArray(ArrayRes.icdCodes)))
                );
                final Button clearButton, confirmButton;
                clearButton = (Button)dialogView.findViewById(ViewIds.clearButton);
                confirmButton = (Button)dialogView.findViewById(ViewIds.confirmButton);
                // Replaces the dropdown row layout that the constructor's layout had also set.
                icdListAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                icdSuggest.setAdapter(icdListAdapter);
                builder.setView(dialogView);
                // show creates and displays the dialog; outside taps do not close it, so it ends
                // through confirm or the back button.
                final AlertDialog dialog = builder.show();
                dialog.setCanceledOnTouchOutside(false);

                clearButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Empties only the suggestion box; icdInput is untouched.
                        icdSuggest.setText("");
                    }
                });

                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try{
                            // An empty pick just closes the dialog. Otherwise the code is used as
                            // is when icdInput is empty, or added on a new line, so "A01" then
                            // "B02" gives "A01\nB02". Setting icdInput runs its watcher, which
                            // updates the host.
                            if(!icdSuggest.getText().toString().isEmpty()){
                                if(icdInput.getText().toString().isEmpty()){
                                    icdInput.setText(String.format("%s%s", icdInput.getText().toString(), icdSuggest.getText().toString()));
                                }
                                else {
                                    icdInput.setText(String.format("%s\n%s", icdInput.getText().toString(), icdSuggest.getText().toString()));
                                }
                            }
                            dialog.dismiss();
                        }
                        catch(Exception e){
                            // Errors while appending are shown in a multi-line snackbar, and the
                            // dialog stays open.
                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                            View snackBarView = snackbar.getView();
                            TextView textView = (TextView) snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);
                            snackbar.show();
                        }
                    }
                });
            }
        });

        buttonSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays the button animation, then launches speech recognition.
                view.startAnimation(AnimationUtils.loadAnimation(hostContext, AnimIds.darkThemeRes));
                startSpeechRecognition();
            }
        });
        return v;
    }
}

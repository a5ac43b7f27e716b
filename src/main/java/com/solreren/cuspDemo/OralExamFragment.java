/*
 * Shows an oral-exam form and keeps it in two-way sync with the host PatientActivity, whose oral
 * record holds the form's values. onCreateView looks up the widgets and attaches listeners that
 * write each edit straight into that record, and for the two text fields into the patient record
 * too, while setting the activity's madeChanges flag. populateFields runs the other way: it loads
 * the record into the widgets on each onResume and after the prescription dialog reports saved
 * comments. Speech input reaches the free-text field through startSpeechRecognition and
 * onActivityResult. Two buttons open dialogs, but only once the patient has a non-empty id.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;


import java.util.ArrayList;
import java.util.Locale;

/**
 * Every handler casts hostContext to PatientActivity, so the fragment must be attached to that
 * activity; any other host fails with a ClassCastException on first use.
 */
public class OralExamFragment extends Fragment implements CommentDateDialog.OnSubmitListener, PrescriptionFragment.OnCommentsSavedListener {
    EditText oralOtherEdit;
    EditText oralCommentsEdit;
    CheckBox gingivitisCheck;
    CheckBox periodontitisCheck;
    CheckBox abscessCheck;
    CheckBox herpesCheck;
    CheckBox xerostomiaCheck;
    CheckBox erosionCheck;

    /**
     * Tri-state widgets are read and written through getState and setState rather than the plain
     * checked flag, so their values round-trip as the record's own state values.
     */
    CheckBoxTriStates salivaryGlandsCheck;
    CheckBoxTriStates mucosaCheck;
    CheckBoxTriStates palateCheck;
    CheckBoxTriStates occlusionCheck;
    CheckBoxTriStates gingivaCheck;
    CheckBoxTriStates tongueCheck;
    CheckBoxTriStates lipsCheck;

    /**
     * Set in onAttach; it is the host activity, cast to PatientActivity wherever the record is
     * read or written.
     */
    Context hostContext;
    /**
     * Passed to startActivityForResult and matched in onActivityResult to pick out the speech
     * result.
     */
    private final int speechRequestCode = 1002;

    /**
     * Asks any installed recognizer for free-form speech in the device's default locale; the text
     * comes back later through onActivityResult, not from this method.
     */
    private void startSpeechRecognition() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException a) {
            // Thrown when no activity on the device handles the recognize-speech intent; the user
            // gets a toast and nothing else changes.
            Toast.makeText(hostContext,"Your device cannot do this.", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onResume() {
        // The views exist by now because onCreateView runs before onResume, so the record can be
        // pushed into them, picking up any values changed while the fragment was paused.
        populateFields();
        super.onResume();
    }

    /**
     * Copies the activity's oral record into the widgets. Text fields and tri-state boxes are
     * overwritten outright, but a plain checkbox is only ever set to checked: a stored 1 checks
     * it, and any other value leaves it as it currently is.
     */
    public void populateFields() {
        // setText fires the text watcher added in onCreateView, which writes the same text back
        // into the oral and patient records.
        oralOtherEdit.setText(((PatientActivity) hostContext).oral.mOralOther);
        oralCommentsEdit.setText(((PatientActivity) hostContext).oral.mOralComments);
        salivaryGlandsCheck.setState(((PatientActivity) hostContext).oral.mSalivaryGlands);
        mucosaCheck.setState(((PatientActivity) hostContext).oral.mMucosa);
        palateCheck.setState(((PatientActivity) hostContext).oral.mPalate);
        occlusionCheck.setState(((PatientActivity) hostContext).oral.mOcclusion);
        gingivaCheck.setState(((PatientActivity) hostContext).oral.mGingiva);
        tongueCheck.setState(((PatientActivity) hostContext).oral.mTongue);
        lipsCheck.setState(((PatientActivity) hostContext).oral.mLips);
        // A setChecked that changes the box fires its change listener, which sets madeChanges to
        // true and stores 1 again.
        if (((PatientActivity) hostContext).oral.mPeriodontitis == 1) {
            periodontitisCheck.setChecked(true);
        }
        if (((PatientActivity) hostContext).oral.mGingivitis == 1) {
            gingivitisCheck.setChecked(true);
        }
        if (((PatientActivity) hostContext).oral.mAbscess == 1) {
            abscessCheck.setChecked(true);
        }
        if (((PatientActivity) hostContext).oral.mHerpes == 1) {
            herpesCheck.setChecked(true);
        }
        if (((PatientActivity) hostContext).oral.mXerostomia == 1) {
            xerostomiaCheck.setChecked(true);
        }
        if (((PatientActivity) hostContext).oral.mErosion == 1) {
            erosionCheck.setChecked(true);
        }
    }

    @Override
    public void onCommentsSaved() {
        populateFields();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The first candidate is appended after a
        // space, and the result is trimmed again so an empty field does not start with one. For
        // example, "" plus "caries" gives " caries", stored as "caries".
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            // EXTRA_RESULTS holds the recognizer's candidates, best match first.
            ArrayList<String> result = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
            String temp = oralOtherEdit.getText().toString().trim();
            // Each setText here fires the field's text watcher, so the record's mOralOther and the
            // patient's mouthOther end up holding the final trimmed text.
            oralOtherEdit.setText(String.format("%s %s", temp, result.get(0)));
            temp = oralOtherEdit.getText().toString().trim();
            oralOtherEdit.setText(temp);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreateView and onResume in the fragment lifecycle, so the listeners and
        // populateFields always find the host set.
        this.hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_oral_exam, container, false);
        oralOtherEdit = view.findViewById(R.id.patientOral);
        oralCommentsEdit = view.findViewById(R.id.patientOralComment);
        salivaryGlandsCheck = view.findViewById(R.id.OralCheckSalivary);
        mucosaCheck = view.findViewById(R.id.OralCheckMucosa);
        palateCheck = view.findViewById(R.id.OralCheckPalate);
        occlusionCheck = view.findViewById(R.id.OralCheckOcclusion);
        gingivaCheck = view.findViewById(R.id.OralCheckGingiva);
        tongueCheck = view.findViewById(R.id.OralCheckTongue);
        lipsCheck = view.findViewById(R.id.OralCheckLips);
        gingivitisCheck = view.findViewById(R.id.patientOralCheckGingivitis);
        periodontitisCheck = view.findViewById(R.id.patientOralCheckPeriodontitis);
        abscessCheck = view.findViewById(R.id.patientOralCheckAbscess);
        herpesCheck = view.findViewById(R.id.patientOralCheckHerpes);
        xerostomiaCheck = view.findViewById(R.id.patientOralCheckXerostomia);
        erosionCheck = view.findViewById(R.id.patientOralCheckErosion);
        ImageButton oralSpeech = view.findViewById(R.id.micOral);
        Button commentsBtn = view.findViewById(R.id.buttonOralComments);
        Button patientInfoBtn = view.findViewById(R.id.patientInfoBtn5);

        // Prefix the hint with an edit icon
        try {
            // A null hint or a missing drawable throws in this block, and the empty catch below
            // leaves the plain hint in place.
            String oralOtherEditHintText = oralOtherEdit.getHint().toString();
            Drawable draw = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            // Three spaces give the icon a slot: the span covers only index 1, so one space sits
            // on each side of the icon, ahead of the hint text.
            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
            ssb.append(oralOtherEditHintText);
            // The icon is drawn square at 1.25 times the text size; for example, 40 px text gives
            // a 50 by 50 px icon.
            int textSize = (int) (oralOtherEdit.getTextSize() * 1.25);
            draw.setBounds(0, 0, textSize, textSize);
            ssb.setSpan(new ImageSpan(draw), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            oralOtherEdit.setHint(ssb);
        } catch (Exception ignored) {
        }

        oralOtherEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change stores the full text in both records, so both always hold the
                // field's current text.
                if (s != null) {
                    ((PatientActivity) hostContext).oral.mOralOther = s.toString();
                    ((PatientActivity) hostContext).patient.mouthOther = s.toString();
                }
            }
        });

        // Marks the record changed on the first touch, before any text changes; returning false
        // lets the EditText still handle the touch for focus and cursor placement.
        oralOtherEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity) hostContext).madeChanges = true;
                }
                return false;
            }
        });

        // Comments follow the same pattern as the free-text field, going to oral.mOralComments and
        // patient.mouthComments on every change.
        oralCommentsEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    ((PatientActivity) hostContext).oral.mOralComments = s.toString();
                    ((PatientActivity) hostContext).patient.mouthComments = s.toString();
                }
            }
        });

        oralCommentsEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity) hostContext).madeChanges = true;
                }
                return false;
            }
        });

        // Plain checkboxes are stored as 1 for checked and 0 for unchecked, the encoding
        // populateFields tests against 1; any change, including one made by populateFields, sets
        // madeChanges.
        gingivitisCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                if (isChecked) {
                    ((PatientActivity) hostContext).oral.mGingivitis = 1;
                } else {
                    ((PatientActivity) hostContext).oral.mGingivitis = 0;
                }
            }
        });

        periodontitisCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                if (isChecked) {
                    ((PatientActivity) hostContext).oral.mPeriodontitis = 1;
                } else {
                    ((PatientActivity) hostContext).oral.mPeriodontitis = 0;
                }
            }
        });

        abscessCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                if (isChecked) {
                    ((PatientActivity) hostContext).oral.mAbscess = 1;
                } else {
                    ((PatientActivity) hostContext).oral.mAbscess = 0;
                }
            }
        });

        herpesCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                if (isChecked) {
                    ((PatientActivity) hostContext).oral.mHerpes = 1;
                } else {
                    ((PatientActivity) hostContext).oral.mHerpes = 0;
                }
            }
        });

        xerostomiaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                if (isChecked) {
                    ((PatientActivity) hostContext).oral.mXerostomia = 1;
                } else {
                    ((PatientActivity) hostContext).oral.mXerostomia = 0;
                }
            }
        });

        erosionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                if (isChecked) {
                    ((PatientActivity) hostContext).oral.mErosion = 1;
                } else {
                    ((PatientActivity) hostContext).oral.mErosion = 0;
                }
            }
        });

        // For tri-state boxes the callback's boolean is ignored; the field takes getState(), the
        // value populateFields later hands back to setState.
        salivaryGlandsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                ((PatientActivity) hostContext).oral.mSalivaryGlands = salivaryGlandsCheck.getState();
            }
        });

        mucosaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                ((PatientActivity) hostContext).oral.mMucosa = mucosaCheck.getState();
            }
        });

        palateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                ((PatientActivity) hostContext).oral.mPalate = palateCheck.getState();
            }
        });

        occlusionCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                ((PatientActivity) hostContext).oral.mOcclusion = occlusionCheck.getState();
            }
        });

        gingivaCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                ((PatientActivity) hostContext).oral.mGingiva = gingivaCheck.getState();
            }
        });

        tongueCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                ((PatientActivity) hostContext).oral.mTongue = tongueCheck.getState();
            }
        });

        lipsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity) hostContext).madeChanges = true;
                ((PatientActivity) hostContext).oral.mLips = lipsCheck.getState();
            }
        });

        // Opens the comment-date dialog only for a saved patient, one whose id is neither null nor
        // empty; otherwise a toast asks the user to save first.
        commentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = hostContext;
                if (((PatientActivity) context).patient.id == null || ((PatientActivity) context).patient.id.isEmpty()) {
                    Toast.makeText(hostContext, getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    CommentDateDialog dialog = new CommentDateDialog();
                    // Registers this fragment as the dialog's target with request code 100, so the
                    // dialog can reach it through getTargetFragment.
                    dialog.setTargetFragment(OralExamFragment.this, 100);
                    dialog.show(fm, "dialog");
                }
            }
        });

        // Applies the same saved-patient check, then opens PrescriptionFragment with contact
        // details and medical alerts passed as arguments.
        patientInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = hostContext;
                if (((PatientActivity) context).patient.id == null || ((PatientActivity) context).patient.id.isEmpty()) {
                    Toast.makeText(hostContext, getString(R.string.save_patient_first), Toast.LENGTH_LONG).show();
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    PrescriptionFragment dialog = new PrescriptionFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("patientphone1", ((PatientActivity) hostContext).patient.phone1);
                    bundle.putString("patientphone2", ((PatientActivity) hostContext).patient.phone2);
                    bundle.putString("patientemail", ((PatientActivity) hostContext).patient.email);
                    // Builds one display string: the name, then both phones joined by a dash, then
                    // the labelled address and postcode, each on its own line; for example, phones
                    // 111 and 222 give the line "✆: 111 - 222", and string concatenation renders a
                    // null field as the text null.
                    bundle.putString("patientinfo", ((PatientActivity) hostContext).patient.name + "\n✆: " + ((PatientActivity) hostContext).patient.phone1 + " - " + ((PatientActivity) hostContext).patient.phone2 + "\n" + getString(R.string.address_label) + " " + ((PatientActivity) hostContext).patient.address + "\n" + getString(R.string.postcode_label) + " " + ((PatientActivity) hostContext).patient.postcode);
                    bundle.putString("patientalerts", ((PatientActivity) hostContext).patient.medicalAlerts);
                    dialog.setArguments(bundle);
                    dialog.setTargetFragment(OralExamFragment.this, 100);
                    dialog.show(fm, "dialog");
                }
            }
        });

        oralSpeech.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click animation is only visual feedback; recognition starts right after the
                // animation begins, without waiting for it to end.
                Animation animationDown = AnimationUtils.loadAnimation(hostContext, R.anim.button_click);
                v.startAnimation(animationDown);
                startSpeechRecognition();
            }
        });

        return view;
    }
}

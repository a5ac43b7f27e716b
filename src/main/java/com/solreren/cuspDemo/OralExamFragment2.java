/*
 * Shows the oral-exam tab of a patient screen: seven tri-state mouth checkboxes, two free-text
 * fields and a two-column grid of type-1 conditions read from Firestore under the signed-in user.
 * Each edit is written straight into the host PatientActivity's patient object (and its oral
 * object for the text fields) and raises its madeChanges flag; the only database write here is the
 * starter list created when a server read finds no conditions. onCreateView must run before
 * onResume, which reloads the conditions and refills the mouth controls from the patient each time
 * the tab resumes. The share button sends the other text plus the ticked condition names to
 * DentalAiClient, and the mic button fills the other field through the platform speech recognizer.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.WriteBatch;


import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Condition;

/**
 * Implements the dialog listener interfaces so CommentDateDialog and PrescriptionFragment, shown
 * with this fragment as their target, can call back into it.
 */
public class OralExamFragment2 extends Fragment implements  CommentDateDialog.OnSubmitListener, PrescriptionFragment.OnCommentsSavedListener{

    /**
     * Inflated layout; populateConditionBoxes looks up the two condition columns in it again on
     * every refill.
     */
    View rootView;
    EditText oralOtherInput;
    EditText oralCommentsInput;
    ProgressBar progressBar;
    /**
     * Tri-state boxes whose index in the name matches the index into
     * patient.mouthCheckboxesTriStates, in both restoreMouthState and the change listeners.
     */
    CheckBoxTriStates mouthCheckbox0;
    CheckBoxTriStates mouthCheckbox1;
    CheckBoxTriStates mouthCheckbox2;
    CheckBoxTriStates mouthCheckbox3;
    CheckBoxTriStates mouthCheckbox4;
    CheckBoxTriStates mouthCheckbox5;
    CheckBoxTriStates mouthCheckbox6;



    LinearLayout leftColumn;
    LinearLayout rightColumn;


    /**
     * Set in onAttach; the handlers cast it to PatientActivity, so the host activity must be one.
     */
    Context activity;

    /**
     * One entry per drawn condition box, pairing the CheckBox with its Condition; rebuilt on each
     * populateConditionBoxes call and read by saveSelectedConditions and the share button.
     */
    ArrayList<CheckBoxItem> checkBoxItems = new ArrayList<>();
    /**
     * The type-1 conditions from the last load, in name order; emptied at the start of each
     * loadConditions call.
     */
    ArrayList<Condition> conditions = new ArrayList<>();
    //For speech recog
    private final int speechRequestCode = 1002;

    final int conditionType = 1;


    public OralExamFragment2(){
        // Required empty public constructor
    }
    private void hideProgress(){
        if(progressBar != null)
            this.progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Reloads the conditions list and then redraws the boxes asynchronously; it runs on every
     * resume, so conditions edited in ConditionListActivity show up on return.
     */
    private void loadConditions() {

        if (conditions == null)
            conditions = new ArrayList<>();


        // Cleared before the query so results are not appended to those of an earlier resume.
        this.conditions.clear();

        showProgress();


        final FirebaseFirestore db = FirestoreProvider.getFirestore();
        //grab user id
        String tempUid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The placeholder id is still used in the collection path below after this message.
        if(tempUid.equals("empty"))
            Toast.makeText(activity,"Please restart the app and login.",Toast.LENGTH_LONG).show();
        final String userId = tempUid;
        //read from the server only when both checks pass, otherwise from the cache
        LicenseChecker license = new LicenseChecker(activity,false);
        // Source.DEFAULT lets Firestore try the server and fall back to its cache; Source.CACHE
        // never contacts the server.
        Source src = license.isTrialOver() && new NetworkChecker(activity).checkNetwork(false)
                ?
                Source.DEFAULT
                :
                Source.CACHE;
        // Create a reference to the  collection
        CollectionReference conditionsRef = db.collection("users/"+userId+"/conditions");

        // Only type 1 entries are fetched, the same type that saveSelectedConditions treats as
        // owned by this tab, and they come back sorted by name.
        Query query = conditionsRef.whereEqualTo("type",1).orderBy("name", Query.Direction.ASCENDING);

        // Both listeners run on the main thread after the fragment may have been detached, hence
        // the isAdded check below.
        query.get(src).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot snapshots) {
                // A non-empty result fills the boxes; an empty one from the server creates and
                // stores the starter list.
                if (snapshots != null) {
                    //make sure fragment is attached to an activity
                    if (isAdded() && activity != null)
                        if (!snapshots.isEmpty()) {
                            // Each document is mapped to a Condition and added in the query's name
                            // order, which is the order the boxes are drawn in.
                            for (final QueryDocumentSnapshot document : snapshots) {
                                final Condition condition = document.toObject(Condition.class);
                                conditions.add(condition);
                            }
                            populateConditionBoxes();
                            hideProgress();

                        } else if (snapshots.getMetadata().isFromCache()) {
                            // An empty cache does not show that the server holds no conditions,
                            // so no starter list is written from it.
                            populateConditionBoxes();
                            hideProgress();
                        } else {
                            //create starter list
                            WriteBatch batch = db.batch();

                            // Four localized starter names; each gets a fresh document id that is
                            // used both as the stored id and in the local copy, so later id
                            // matches in populateConditionBoxes line up with the stored data.
                            List<String> ls = new ArrayList<>();
                           ls.add(getString(ResourceIds3.starterCondition1));
                           ls.add(getString(ResourceIds3.starterCondition2));
                           ls.add(getString(ResourceIds3.starterCondition3));
                           ls.add(getString(ResourceIds3.starterCondition4));


                            for (String condName : ls) {
                                DocumentReference ref = db.collection("users/" + userId + "/conditions").document();
                                // The third argument stores the condition as type 1, so the next
                                // type-1 query finds it.
                                batch.set(ref, new Condition(condName, ref.getId(), 1));
                                // The local list is filled before the commit finishes.
                                conditions.add(new Condition(condName, ref.getId(), 1));
                            }

                            // The boxes are drawn at once, because an offline commit completes
                            // only when the server is reached; on failure the task text is shown.
                            populateConditionBoxes();
                            hideProgress();
                            batch.commit().addOnCompleteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete(Task task) {
                                    if (!task.isSuccessful()) {
                                        // Only failure is reported; a successful commit needs no
                                        // UI change because the boxes are already drawn.
                                        Toast.makeText(activity, task.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });

                        }
                }else{
                    //if the snapshot is null above we hide the progress bar here
                    hideProgress();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // The progress bar is hidden on failure too, and the boxes keep whatever was drawn
                // before, since conditions was already cleared but the views were not.
                Toast.makeText(activity,e.toString(), Toast.LENGTH_LONG).show();
                hideProgress();
            }
        });





    }



    /**
     * Fire an intent to start the speech recognition activity.
     */
    private void startSpeechRecognition() {
        // Uses the free-form model and the device's default locale; the result arrives in
        // onActivityResult under speechRequestCode.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, speechRequestCode);
        }
        //in case no speech recognizer is available on this device
        catch (ActivityNotFoundException a) {
            Toast.makeText(activity,
                    "Your device cannot do this.",
                    Toast.LENGTH_LONG).show();
        }
    }



    private void showProgress(){
        if(progressBar != null)
        {
            try {
                this.progressBar.setVisibility(View.VISIBLE);
            }catch(Exception e){

            }
        }
    }

    /**
     * Rebuilds patient.conditions from the boxes: every non-type-1 condition is kept, then each
     * ticked box's condition is appended in box order. For example, with patient conditions [A
     * type 2, B type 1] and boxes B unticked, C ticked, the list becomes [A, C].
     */
    private void saveSelectedConditions(){

        if(checkBoxItems != null) {
            // Collects the conditions this tab does not manage so they survive the rebuild.
            ArrayList<Condition> stash = new ArrayList<>();


            for(Condition c : ((PatientActivity)this.activity).patient.conditions){
                if(c.type != 1){ //type 1 conditions are the ones managed here
                    stash.add(c);
                }
            }

            //remove all and add back what we saved
            ((PatientActivity)this.activity).patient.conditions.clear();

            ((PatientActivity)this.activity).patient.conditions = stash;

            // Duplicate conditions cannot appear from this loop because each box holds one
            // condition, but a condition listed twice in conditions would be added twice if both
            // boxes are ticked.
            for(CheckBoxItem cView: checkBoxItems){
                if(cView.checkBox.isChecked()){
                    ((PatientActivity)this.activity).patient.conditions.add(cView.condition);
                }
            }

            //Flag for the save button
            ((PatientActivity)this.activity).madeChanges = true;
        }




    }

    /**
     * Draws one borderless checkbox plus a 3-pixel divider per loaded condition, alternating
     * between the columns, ticks the boxes whose id is in patient.conditions, and only then wires
     * the change listener.
     */
    private void populateConditionBoxes(){
        // Old pairs are dropped with the old views, so saveSelectedConditions never reads boxes
        // that are no longer on screen.
        this.checkBoxItems.clear();

        leftColumn = this.rootView.findViewById(ViewIds.conditionsLeftColumn);
        rightColumn = this.rootView.findViewById(ViewIds.conditionsRightColumn);

        leftColumn.removeAllViews();
        rightColumn.removeAllViews();

        // Starting at 2 puts the first condition in the left column; with five conditions, items
        // 1, 3 and 5 go left and 2 and 4 go right.
        int counter = 2;
        for (final Condition condition : conditions) {
            final CheckBox checkBox = new CheckBox(activity);
            ImageView line = new ImageView(activity);
            checkBoxItems.add(new CheckBoxItem(checkBox,condition));
            // Ids run 1..n in draw order, and the box and its divider share the same id.
            int index = checkBoxItems.size();
            checkBox.setId(index);
            line.setId(index);

            line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,3));
            checkBox.setBackgroundResource(DrawableIds.conditionCheckboxBackground);
            checkBox.setTextColor(ContextCompat.getColorStateList(activity, ColorRes.conditionTextColor));

            checkBox.setGravity(Gravity.CENTER);
            // Removing the button drawable leaves the background resource's states to show whether
            // a box is ticked.
            checkBox.setButtonDrawable(null);
            checkBox.setText(condition.name);
            checkBox.setPadding(5,3,5,3);

            if (counter % 2 == 0) {
                leftColumn.addView(checkBox);
                leftColumn.addView(line);
            } else {
                rightColumn.addView(checkBox);
                rightColumn.addView(line);
            }


            //this handles ticking the boxes if the conditions match
            if (((PatientActivity)this.activity).patient.conditions != null) {
                for (Condition c : ((PatientActivity)this.activity).patient.conditions) {
                    if(condition.id.equals(c.id))
                        checkBox.setChecked(true);
                }
            }

            counter++;
            // The listener is attached after the initial ticking, so setting the saved state does
            // not itself call saveSelectedConditions or raise madeChanges.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    saveSelectedConditions();
                }
            });


        }

    }

    @Override
    public void onResume(){
        // Order matters only loosely: the condition load is asynchronous, so restoreMouthState
        // finishes before the boxes are drawn.
        loadConditions();
        restoreMouthState();
        super.onResume();
    }



    /**
     * Copies the patient's mouth text and the first seven tri-state values into the views;
     * mouthCheckboxesTriStates must hold at least seven entries.
     */
    public void restoreMouthState(){
        //restore the mouth tab from the patient
        oralOtherInput.setText(((PatientActivity)this.activity).patient.mouthOther);
        oralCommentsInput.setText(((PatientActivity)this.activity).patient.mouthComments);

        // If setState fires the change listener, the stored value already equals the new state, so
        // madeChanges is left alone.
        mouthCheckbox0.setState(((PatientActivity)this.activity).patient.mouthCheckboxesTriStates.get(0));
        mouthCheckbox1.setState(((PatientActivity)this.activity).patient.mouthCheckboxesTriStates.get(1));
        mouthCheckbox2.setState(((PatientActivity)this.activity).patient.mouthCheckboxesTriStates.get(2));
        mouthCheckbox3.setState(((PatientActivity)this.activity).patient.mouthCheckboxesTriStates.get(3));
        mouthCheckbox4.setState(((PatientActivity)this.activity).patient.mouthCheckboxesTriStates.get(4));
        mouthCheckbox5.setState(((PatientActivity)this.activity).patient.mouthCheckboxesTriStates.get(5));
        mouthCheckbox6.setState(((PatientActivity)this.activity).patient.mouthCheckboxesTriStates.get(6));




    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {

        // Inflate your layout
        rootView = inflater.inflate(LayoutIds.oralExamFragment, container, false);

        oralOtherInput = rootView.findViewById(ViewIds.oralOtherInput);

        oralCommentsInput = rootView.findViewById(ViewIds.oralCommentsInput);

        mouthCheckbox0 = rootView.findViewById(ViewIds.mouthCheckbox0);
        mouthCheckbox1 = rootView.findViewById(ViewIds.mouthCheckbox1);
        mouthCheckbox2 = rootView.findViewById(ViewIds.mouthCheckbox2);
        mouthCheckbox3 = rootView.findViewById(ViewIds.mouthCheckbox3);
        mouthCheckbox4 = rootView.findViewById(ViewIds.mouthCheckbox4);
        mouthCheckbox5 = rootView.findViewById(ViewIds.mouthCheckbox5);
        mouthCheckbox6 = rootView.findViewById(ViewIds.mouthCheckbox6);

        // Every mouth box gets the same type string, which CheckBoxTriStates receives through
        // setType.
        mouthCheckbox0.setType("oral_fragment");
        mouthCheckbox1.setType("oral_fragment");
        mouthCheckbox2.setType("oral_fragment");
        mouthCheckbox3.setType("oral_fragment");
        mouthCheckbox4.setType("oral_fragment");
        mouthCheckbox5.setType("oral_fragment");
        mouthCheckbox6.setType("oral_fragment");




        //conditions selection
        this.progressBar = rootView.findViewById(ViewIds.conditionsProgressBar);


        final ImageButton mic = rootView.findViewById(ViewIds.micButton);
        final Button addCondition =  rootView.findViewById(ViewIds.addConditionButton);
        final Button ePatientInfo = rootView.findViewById(ViewIds.patientInfoButton);
        final ImageView modifyConditions = rootView.findViewById(ViewIds.modifyConditionsButton);
        final ImageButton share = rootView.findViewById(ViewIds.shareButton);
        //put an icon in front of the hint text
        try{
            // The hint becomes three spaces plus the original hint, with the middle space (index 1
            // to 2) replaced by an edit icon; any exception here, such as a missing hint, leaves
            // the plain hint in place.
            String oralHint = oralOtherInput.getHint().toString();
            Drawable imgMic = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit,null);





            SpannableStringBuilder builder2 = new SpannableStringBuilder("   ");
            builder2.append(oralHint);

            //make the drawable match the the size of the text hint
            int customTextSize = (int)(oralOtherInput.getTextSize()*1.25);
            imgMic.setBounds(0, 0, customTextSize, customTextSize);

            builder2.setSpan(new ImageSpan(imgMic), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            oralOtherInput.setHint(builder2);
        }catch(Exception e){

        }

        // Each text change is mirrored into both the oral object and the patient, so whichever the
        // activity saves sees the latest text.
        oralOtherInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    ((PatientActivity)activity).oral.mOralOther = s.toString();
                    ((PatientActivity)activity).patient.mouthOther = s.toString();
                }
            }
        });

        // Lets the multi-line field scroll its own text inside a scrolling parent; returning false
        // keeps the EditText's normal touch handling.
        oralOtherInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        //disallow parent scrollview to intercept motion for this uielement.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        //Flag for the save button
                        ((PatientActivity)activity).madeChanges = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //just in case something goes wrong , allow parent scrollview to intercept motion events again
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });



        // Same mirroring as the other field, for the comments text.
        oralCommentsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    ((PatientActivity)activity).oral.mOralComments = s.toString();
                    ((PatientActivity)activity).patient.mouthComments = s.toString();
                }
            }
        });

        oralCommentsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        //disallow parent scrollview to intercept motion for this uielement.
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        //Flag for the save button
                        ((PatientActivity)activity).madeChanges = true;
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //just in case something goes wrong , allow parent scrollview to intercept motion events again
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });



        // Each mouth listener compares the stored Integer with the box's current state and only
        // writes and raises madeChanges when they differ.
        mouthCheckbox0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(((PatientActivity)activity).patient.mouthCheckboxesTriStates.get(0).intValue()  != mouthCheckbox0.getState())
                {
                    ((PatientActivity)activity).madeChanges = true;
                    ((PatientActivity)activity).patient.mouthCheckboxesTriStates.set(0,mouthCheckbox0.getState());
                }
            }
        });
        mouthCheckbox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(((PatientActivity)activity).patient.mouthCheckboxesTriStates.get(1).intValue()  != mouthCheckbox1.getState())
                {
                    ((PatientActivity)activity).madeChanges = true;
                    ((PatientActivity)activity).patient.mouthCheckboxesTriStates.set(1,mouthCheckbox1.getState());
                }
            }
        });
        mouthCheckbox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(((PatientActivity)activity).patient.mouthCheckboxesTriStates.get(2).intValue()  != mouthCheckbox2.getState())
                {
                    ((PatientActivity)activity).madeChanges = true;
                    ((PatientActivity)activity).patient.mouthCheckboxesTriStates.set(2,mouthCheckbox2.getState());
                }
            }
        });
        mouthCheckbox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(((PatientActivity)activity).patient.mouthCheckboxesTriStates.get(3).intValue()  != mouthCheckbox3.getState())
                {
                    ((PatientActivity)activity).madeChanges = true;
                    ((PatientActivity)activity).patient.mouthCheckboxesTriStates.set(3,mouthCheckbox3.getState());
                }
            }
        });
        mouthCheckbox4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(((PatientActivity)activity).patient.mouthCheckboxesTriStates.get(4).intValue()  != mouthCheckbox4.getState())
                {
                    ((PatientActivity)activity).madeChanges = true;
                    ((PatientActivity)activity).patient.mouthCheckboxesTriStates.set(4,mouthCheckbox4.getState());
                }
            }
        });
        mouthCheckbox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(((PatientActivity)activity).patient.mouthCheckboxesTriStates.get(5).intValue()  != mouthCheckbox5.getState())
                {
                    ((PatientActivity)activity).madeChanges = true;
                    ((PatientActivity)activity).patient.mouthCheckboxesTriStates.set(5,mouthCheckbox5.getState());
                }
            }
        });
        mouthCheckbox6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(((PatientActivity)activity).patient.mouthCheckboxesTriStates.get(6).intValue()  != mouthCheckbox6.getState())
                {
                    ((PatientActivity)activity).madeChanges = true;
                    ((PatientActivity)activity).patient.mouthCheckboxesTriStates.set(6,mouthCheckbox6.getState());
                }
            }
        });



        // Requires a saved patient id; without one only a message is shown and no dialog opens.
        addCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //don't allow this to execute if patient id is blank
                if(((PatientActivity)activity).patient.id == null || ((PatientActivity)activity).patient.id.isEmpty()){
                    Toast.makeText(activity, getString(ResourceIds3.patientIdMissingMessage),Toast.LENGTH_LONG).show();
                    return;
                }

                // Create an instance of the dialog fragment and show it
                FragmentManager manager = (getActivity()).getSupportFragmentManager();
                CommentDateDialog dialog = new CommentDateDialog();

                // Request code 100 with this fragment as target lets the dialog reach this
                // fragment's listener methods.
                dialog.setTargetFragment(OralExamFragment2.this, 100);
                dialog.show(manager, "dialog");
            }
        });

        ePatientInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //don't allow this to execute if patient id is blank
                if(((PatientActivity)activity).patient.id == null || ((PatientActivity)activity).patient.id.isEmpty()){
                    Toast.makeText(activity, getString(ResourceIds3.patientIdMissingMessage),Toast.LENGTH_LONG).show();
                    return;
                }

                // Create an instance of the dialog fragment and show it
                FragmentManager manager = (getActivity()).getSupportFragmentManager();
                // The dialog gets the patient's phones, email and medical alerts as separate
                // strings plus one multi-line summary of name, phones, address and postcode.
                PrescriptionFragment dialog = new PrescriptionFragment();
                Bundle myBundle = new Bundle();
                myBundle.putString("patientphone1",((PatientActivity)activity).patient.phone1);
                myBundle.putString("patientphone2",((PatientActivity)activity).patient.phone2);
                myBundle.putString("patientemail",((PatientActivity)activity).patient.email);
                myBundle.putString("patientinfo",

                        ((PatientActivity)activity).patient.name + "\n" +
                                "\u2706: " + ((PatientActivity)activity).patient.phone1 + " - "+ ((PatientActivity)activity).patient.phone2 + "\n" +
                                 getString(ResourceIds3.addressLabel) + " "+ ((PatientActivity)activity).patient.address + "\n" +
                                 getString(ResourceIds3.postcodeLabel) + " "+ ((PatientActivity)activity).patient.postcode);
                myBundle.putString("patientalerts",((PatientActivity)activity).patient.medicalAlerts);
                dialog.setArguments(myBundle);
                dialog.setTargetFragment(OralExamFragment2.this, 100);
                dialog.show(manager, "dialog");
            }
        });

        //send the typed text and the ticked conditions on
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each ticked name is appended with a leading separator, so ticking A then B gives
                // " , A , B".
                String selectedConditions = "";

                if(checkBoxItems != null) {
                    for (CheckBoxItem cView : checkBoxItems) {
                        if (cView.checkBox.isChecked()) {
                            selectedConditions = String.format("%s , %s", selectedConditions, cView.condition.name);
                        }
                    }
                }

                // Sharing is refused only when both the other text and the condition list are
                // empty; the snackbar text is allowed to wrap over several lines.
                if(((oralOtherInput.getText().toString()).isEmpty() && (selectedConditions.isEmpty()))){
                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content),   getString(ResourceIds3.nothingToShareMessage)
                                    , Snackbar.LENGTH_LONG);

                    TextView tv = (TextView)snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);

                            snackbar.show();

                }else{
                    DentalAiClient dac = new DentalAiClient(activity);
                    // The message is the other text, two spaces, then the condition list; with no
                    // other text and A ticked it is "   , A".
                    String finalMessage = oralOtherInput.getText().toString() + "  " + selectedConditions;
                    dac.requestTreatmentGuidelines(finalMessage);
                }



            }
        });


        //speech input for the 'other' field
        mic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //animate the onclick
                view.startAnimation(AnimationUtils.loadAnimation(activity, IdConstants.darkThemeRes));
                startSpeechRecognition();

            }
        });

        //To show db conditions modification panel
        modifyConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type extra is 1, the condition type this tab lists; on return onResume
                // reloads the boxes.
                Intent intent = new Intent(activity, ConditionListActivity.class);
                intent.putExtra("type",1);
                activity.startActivity(intent);


            }
        });


        return rootView;
    }

    //called back by the dialog
    @Override
    public void onCommentsSaved(){
        // Refills the mouth text and tri-state boxes from the patient, picking up whatever the
        // dialog changed there.
        restoreMouthState();


    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the speech request code is handled; other results fall through and are ignored.
        switch (requestCode) {
            case speechRequestCode: {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first recognition result is appended after the trimmed current text, and
                    // the second trim removes the leading space left when the field was empty, so
                    // "" plus "gum" ends as "gum"; each setText also updates patient.mouthOther
                    // through the watcher.
                    oralOtherInput.setText(String.format("%s %s", oralOtherInput.getText().toString().trim(), result.get(0)));
                    oralOtherInput.setText(oralOtherInput.getText().toString().trim());

                }
                break;
            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored as soon as the fragment is attached, before onCreateView, so every handler and
        // loadConditions can use it.
        activity= context;
    } //when fragment is attached to activity

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
}

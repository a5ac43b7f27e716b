/*
 * Shows and records ratings for the patient held by the hosting PatientActivity, stored in
 * Firestore under the signed-in user's ratings collection when the "firestore" preference is on.
 * loadRatings queries the documents whose pid matches the patient and fills the shared ratings
 * list. refreshList then sorts that list newest first and rebuilds the list rows and the count and
 * average label. The save button averages the non-zero values of eight rating bars, writes a new
 * Rating with the note and reloads from the cache. Tapping a row opens a dialog whose close button
 * deletes that rating and reloads. Speech recognition results come back through onActivityResult
 * and are appended to the note.
 */
package com.solreren.cuspDemo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import model.Rating;

public class RatingFragment extends Fragment {
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public RatingFragment() {
    }

    /**
     * Set in onAttach; every patient and Firestore lookup casts it to PatientActivity, so the host
     * activity must be of that type.
     */
    Context context;
    View rootView;
    ListView listView;
    TextView emptyLabel,countLabel;
    EditText noteInput;
    private ProgressBar progressBar;

    DateFormatter dateFormatter = new DateFormatter();
    /**
     * Shared by loadRatings (fills it), refreshList (sorts it in place) and the row click listener
     * (indexes it by position), so row positions match list indices only because refreshList sorts
     * before building rows.
     */
    ArrayList<Rating>ratings = new ArrayList<>();

    /**
     * Elapsed-realtime timestamp of the last accepted row click, used for the two-second click
     * guard.
     */
    private long lastClickTime = 0;

    /**
     * Clears the list first so repeated loads don't duplicate entries; when the "firestore"
     * preference is off nothing is fetched and the view is not refreshed. The source picks server
     * or local cache.
     */
    private void loadRatings(Source source) {
        ratings.clear();
        if ((androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firestore", false))){
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            String userId;
            // A missing user becomes the "empty" id; the toast is shown but the query below still
            // runs against users/empty/ratings.
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                userId = "empty";
            } else {
                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (userId.equals("empty")){
                Toast toast = Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG);
                toast.show();
            }

            showProgress();
            // Only documents whose pid equals the current patient's id are returned, read from the
            // given source.
            db.collection("users/" + userId + "/ratings").
                    whereEqualTo("pid", ((PatientActivity)context).patient.id).
                    get(source).
                    addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        @Override
                        public void onSuccess(QuerySnapshot documentSnapshots) {
                            if (documentSnapshots != null) {
                                // The result arrives asynchronously, so the fragment may already
                                // be detached; isAdded and a non-null context are checked before
                                // touching views.
                                if (isAdded()) {
                                    if (context !=null) {
                                        if (documentSnapshots.isEmpty()) {
                                            hideProgress();
                                        }
                                        // Documents that map to null are skipped; refreshList runs
                                        // once per document and once more after the loop, so an
                                        // empty result still updates the count label to zero.
                                        for (QueryDocumentSnapshot d : documentSnapshots) {
                                            final Rating rating = d.toObject(Rating.class);
                                            if (rating != null) {
                                                ratings.add(rating);
                                            }
                                            refreshList();
                                        }
                                        refreshList();
                                        hideProgress();
                                    }
                                }
                            } else {
                                hideProgress();
                            }
                        }
                    }).
                    addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // On failure the list is redrawn from whatever ratings holds, which is
                            // empty because loadRatings cleared it, and the error text is shown in
                            // a snackbar.
                            hideProgress();
                            refreshList();
                            showError(e.toString());
                        }
                    });
        }
    }

    /**
     * progressBar is only assigned in onCreateView, hence the null check; any exception from
     * changing visibility is ignored.
     */
    private void hideProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception ignored){
            }
        }
    }

    private void showProgress() {

        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Ties the request made in startVoiceInput to the check in onActivityResult.
     */
    private static final int requestCode = 1007;

    /**
     * Asks for free-form speech in the device's default locale; if no activity can handle
     * recognition, a toast is shown instead.
     */
    private void startVoiceInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Your device cannot do this.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The message stays on screen until OK is tapped. The TextView found by com.google.android.material.R.id.snackbar_text is centred
     * and allowed to wrap over several lines. If any step throws, the same text falls back to a
     * long Toast.
     */
    private void showError(String error){
        try {
            final Snackbar snackbar = Snackbar.make(rootView, error, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(android.R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //dismiss is automatic
                        }
                    }).
                    setActionTextColor(Color.YELLOW);
            ((TextView)snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
            ((TextView)snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);

            snackbar.show();
        } catch (Exception e) {
            try {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            } catch (Exception __) {
            }
        }
    }

    /**
     * Relies on countLabel, listView and emptyLabel found in onCreateView. Sorts the shared list
     * in place, builds one text row per rating and puts a new adapter on the list each time.
     */
    private void refreshList () {
        final ArrayList<String> dateList = new ArrayList<>();

        if (ratings != null) {
            // Label first shows "<s391 text> (count)"; it is replaced below when at least one
            // rating has a positive median.
            countLabel.setText(String.format(Locale.US, "%s (%d)", getString(R.string.s391), ratings.size()));
        }
        // Newest first: dateMillis 2000 sorts before 1000.
        final Comparator<Rating> groupComparator = new Comparator<Rating>() {
            @SuppressWarnings("ComparatorMethodParameterNotUsed")
            @Override
            public int compare(Rating o1, Rating o2) {
                /* reverse the order*/
                return Long.compare(o2.dateMillis, o1.dateMillis);
            }
        };

        Collections.sort(ratings, groupComparator);
        float sum = 0.0f;
        int goodRatings = 0;

        for (Rating r: ratings) {
            String summary = r.summary;
            // r.summary must be non-null. A newline is prefixed only to non-empty summaries, so
            // the length check uses r.summary while the cut is applied to the prefixed text: a
            // 201-character summary becomes the newline, its first 199 characters and "[…]".
            if (!summary.isEmpty()){
                summary = "\n" + summary;
            }
            if (r.summary.length() > 200){
                summary = summary.substring(0, 200) + "[…]";
            }
            // A median of 3.5 gives "★3.50".
            String stars = "★" + String.format(Locale.ENGLISH, "%.2f", r.median);

            dateList.add(dateFormatter.formatDate(r.dateMillis, true) + summary + " " + stars);

            // Only positive medians count toward the average: medians 4, 0 and 3 give sum 7 and
            // goodRatings 2, so the label shows the count 3 and "3.50★".
            if (r.median > 0.0f){
                sum += r.median;
                goodRatings++;
            }
        }

        if ( sum > 0.0f && goodRatings > 0) {
            countLabel.setText(String.format(Locale.US, "%s (%d) %s", getString(R.string.s391), ratings.size(), " " + String.format(Locale.ENGLISH, "%.2f", sum / goodRatings) + "★"));
        }

        ListAdapter listAdapter = new DocumentAdapter(context, dateList, null, null, 3);
        listView.setAdapter(listAdapter);
        // The empty label is hidden once rows exist; nothing here makes it visible again.
        if (!dateList.isEmpty()) {
            emptyLabel.setVisibility(View.GONE);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts only this fragment's request code, RESULT_OK and non-null data. The first
        // recognition result is appended after the trimmed note with a space, then trimmed again,
        // so an empty note plus "hello" gives "hello" rather than " hello".
        if (requestCode == RatingFragment.requestCode &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            final ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            noteInput.setText(String.format("%s %s", noteInput.getText().toString().trim(), results.get(0)));
            noteInput.setText(noteInput.getText().toString().trim());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for later use in views, toasts, preferences and the PatientActivity casts.
        this.context = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Button clearButton, saveButton;
        final ImageButton voiceButton;
        final RatingBar rb1,rb2,rb3,rb4,rb5,rb6,rb7,rb8;
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.f7, container, false);
        clearButton = rootView.findViewById(R.id.submitButton);
        saveButton = rootView.findViewById(R.id.saveButton);
        listView = rootView.findViewById(R.id.ratingsList);
        emptyLabel = rootView.findViewById(R.id.emptyLabel);
        countLabel = rootView.findViewById(R.id.countLabel);
        progressBar = rootView.findViewById(R.id.progress);

        voiceButton = rootView.findViewById(R.id.voiceButton);
        rb1 = rootView.findViewById(R.id.ratingBar1);
        rb2 = rootView.findViewById(R.id.ratingBar2);
        rb3 = rootView.findViewById(R.id.ratingBar3);
        rb4 = rootView.findViewById(R.id.ratingBar4);
        rb5 = rootView.findViewById(R.id.ratingBar5);
        rb6 = rootView.findViewById(R.id.ratingBar6);
        rb7 = rootView.findViewById(R.id.ratingBar7);
        rb8 = rootView.findViewById(R.id.ratingBar8);
        noteInput = rootView.findViewById(R.id.noteInput);

        // Reads from the server only when isTrialOver() is true and checkNetwork(false) reports a
        // network; otherwise only the local Firestore cache is read.
        final LicenseChecker licChecker = new LicenseChecker(context, false);
        if (licChecker.isTrialOver() && new NetworkChecker(context).checkNetwork(false)) {
            loadRatings(Source.DEFAULT);
        } else {
            loadRatings(Source.CACHE);
        }

        // Resets all eight bars and the note and reveals the form scrolled to the top; without a
        // non-empty patient id only the s218 toast is shown.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( ((PatientActivity)context).patient.id != null &&
                        !((PatientActivity)context).patient.id.isEmpty()) {
                    rb1.setRating(0);
                    rb2.setRating(0);
                    rb3.setRating(0);
                    rb4.setRating(0);
                    rb5.setRating(0);
                    rb6.setRating(0);
                    rb7.setRating(0);
                    rb8.setRating(0);
                    noteInput.setText("");
                    final ScrollView sv = rootView.findViewById(R.id.scrollView);
                    sv.setVisibility(View.VISIBLE);
                    sv.scrollTo(0,0);
                } else {
                    Toast ts = Toast.makeText(context,getString(R.string.s218),Toast.LENGTH_LONG);
                    ts.show();
                }
            }
        });

        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceInput();
            }
        });

        // On touch down the parent is stopped from intercepting so the note can scroll inside the
        // ScrollView, and the activity is marked as changed; returning false lets the EditText
        // handle the event as usual.
        noteInput.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                switch (event.getActionMasked()) {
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

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( ((PatientActivity)context).patient.id != null &&
                        !((PatientActivity)context).patient.id.isEmpty()) {
                    // The note is trimmed and line separators removed; replaceAll treats the
                    // separator as a regular expression.
                    final String noteText = noteInput.getText().toString().trim().replaceAll(System.getProperty("line.separator"), "");
                    final ArrayList<Float> ratings = new ArrayList<>();
                    final float median;
                    // Only bars set above zero are collected: bars 4, 0, 3 and 5 with the rest at
                    // 0 give [4, 3, 5], sum 12 and a stored value of 4.0.
                    if (rb1.getRating() > 0){
                        ratings.add(rb1.getRating());
                    }
                    if (rb2.getRating() > 0){
                        ratings.add(rb2.getRating());
                    }
                    if (rb3.getRating() > 0){
                        ratings.add(rb3.getRating());
                    }
                    if (rb4.getRating() > 0){
                        ratings.add(rb4.getRating());
                    }
                    if (rb5.getRating() > 0){
                        ratings.add(rb5.getRating());
                    }
                    if (rb6.getRating() > 0){
                        ratings.add(rb6.getRating());
                    }
                    if (rb7.getRating() > 0){
                        ratings.add(rb7.getRating());
                    }
                    if (rb8.getRating() > 0){
                        ratings.add(rb8.getRating());
                    }

                    // average of the ratings that were set
                    if (!ratings.isEmpty()) {
                        float sum = 0;
                        for (float r : ratings) {
                            sum += r;
                        }
                        median = sum / ratings.size();
                    } else {
                        median = 0;
                    }

                    // Nothing is written unless there is note text or at least one bar was set;
                    // the form is hidden either way.
                    if (!noteText.isEmpty() ||
                            median > 0
                    ) {
                        if ((androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firestore", false))) {
                            FirebaseFirestore db = FirestoreProvider.getFirestore();
                            String userId;
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                userId = "empty";
                            } else {
                                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }
                            // Unlike loadRatings, saving stops here without a login, and the form
                            // stays visible.
                            if (userId.equals("empty")){
                                Toast toast = Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG);
                                toast.show();
                                return;
                            }
                            // The value from doc.getId() is stored in the Rating as its id. The item
                            // click later uses that id to reach this same document.
                            final DocumentReference doc = db.collection("users/" + userId + "/ratings").document();
                            // document-id key field rating and note
                            Rating rating = new Rating (
                                    doc.getId(),
                                    ((PatientActivity) context).patient.id,
                                    noteText,
                                    Calendar.getInstance().getTimeInMillis(),
                                    median
                            );
                            // The write is asynchronous: the success toast and the cache reload
                            // below run at once without waiting, and only a failed write shows a
                            // second toast.
                            doc.set(rating)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (!task.isSuccessful()) {
                                                Toast toast = Toast.makeText(context, task.toString(), Toast.LENGTH_LONG);
                                                toast.show();
                                            }
                                        }
                                    });
                            Toast toast = Toast.makeText(context, getString(R.string.s31), Toast.LENGTH_SHORT);
                            toast.show();
                            loadRatings(Source.CACHE);
                        }
                    }
                    // Hides the form after a save attempt, whether or not anything was written.
                    final ScrollView sv = rootView.findViewById(R.id.scrollView);
                    sv.setVisibility(View.GONE);
                } else {
                    Toast ts = Toast.makeText(context,getString(R.string.s218),Toast.LENGTH_LONG);
                    ts.show();
                }
            }
        });

        /* Rating detail is shown when the item was clicked */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Preventing multiple clicks, using threshold of 2 seconds
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000){
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                // The position indexes the shared ratings list, so an empty list can't be shown in
                // the dialog.
                if (ratings == null || ratings.isEmpty()) {
                    Toast ts = Toast.makeText(context, "Error. Please reopen patient folder.", Toast.LENGTH_LONG);
                    ts.show();
                    return;
                }
                final AppCompatDialog dialog = new AppCompatDialog(context);
                final Button closeButton;
                final TextView textView;

                // Android requires window features to be requested before content is set.
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.rating_dialog);
                dialog.setCancelable(true);

                closeButton = dialog.findViewById(R.id.dialogClose);
                textView = dialog.findViewById(R.id.dialogText);
                // Shows the s68 text, the rating value with two decimals and the full, untruncated
                // summary.
                textView.setText (getString(R.string.s68) + "\n"
                        + String.format(Locale.ENGLISH, "%.2f", ratings.get(position).median) + "★\n"
                        + ratings.get(position).summary
                );

                dialog.show();
                closeButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With the "firestore" preference on, this button deletes the document
                        // whose id is stored in the clicked Rating (even when the user id is
                        // "empty") and reloads from the cache without waiting for the delete; the
                        // dialog is dismissed in every case.
                        if ((androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firestore", false))) {
                            FirebaseFirestore db = FirestoreProvider.getFirestore();
                            String userId;
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                userId = "empty";
                            } else {
                                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }
                            if (userId.equals("empty")){
                                Toast toast = Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG);
                                toast.show();
                            }
                            db.collection("users/" + userId + "/ratings").
                                    document(ratings.get(position).id).
                                    delete();
                            loadRatings(Source.CACHE);
                        }
                        dialog.dismiss();
                    }
                });

            }
        });

        // The same view is kept in rootView for the snackbar and the scroll view lookups.
        return rootView;
    }

}

/*
 * Edits one patient record held by the hosting PatientActivity: onCreateView binds the form,
 * populateFields copies the patient into it, and only then are watchers attached that write each
 * edit back into that same patient object, plus touch listeners that set the activity's
 * madeChanges flag. The "firestore" preference decides where parent contact info lives: either in
 * patient.parentNamePhones or in a marker-encoded suffix on referredBy, which parentInfoSuffix
 * carries between populateFields, the parent info dialog and the referred-by watcher. Photos and
 * the signature are read from a per-patient folder under FileStorage's root, and a camera capture
 * saved there is turned into a thumbnail and can be uploaded to Dropbox. Speech, contact and
 * camera results come back through onActivityResult and are dispatched by request code. The host
 * is cast to PatientActivity throughout, so the fragment must be attached to one.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dropbox.core.v2.files.FileMetadata;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import model.Patient;
import model.PatientLookup;


/**
 * The fragment holds no patient data of its own. Every read and write goes through
 * ((PatientActivity) context).patient, so the form and the activity share one object, and a save
 * done elsewhere in the activity sees edits as soon as the watchers have run.
 */
public class PatientEditFragment extends Fragment {

    /**
     * Host context, stored in onAttach. Methods cast it to PatientActivity to reach patient,
     * madeChanges and dropboxSignedIn, or to Activity to find the content view for snackbars. It
     * is null before attachment, which is why a few callbacks check it.
     */
    Context context;
    /**
     * View references bound in onCreateView before populateFields runs. Several click listeners
     * later re-find some of them from the root view and reassign these fields before reading them.
     */
    EditText idInput, nameInput, phone1Input, phone2Input;
    EditText emailInput, addressInput, cityInput, insuranceCompanyInput;
    /**
     * Points at the text field of the most recently opened medical alert dialog, not at the main
     * form. onActivityResult appends dictation for notesSpeechRequestCode to it, and it stays null
     * until that dialog has been shown once.
     */
    EditText insuranceNumberInput, patientCodeInput, medicalAlertDialogInput;
    RadioButton maleRadio, femaleRadio, otherGenderRadio, inactiveRadio, activeRadio;
    /**
     * Third option of the status radio group. Checking it maps to patient.status 2 and makes the
     * parent info icon opaque, and clicking it also opens the parent info dialog.
     */
    RadioButton parentInfoButton;
    EditText occupationInput;
    EditText commentsInput;
    EditText birthdateInput;
    EditText registrationDateInput;
    EditText postcodeInput;
    /**
     * parentInfoIcon uses its alpha as an indicator: 1 when parent info is stored or the parent
     * status is chosen, 0.4 otherwise. Clicking it opens the parent info dialog.
     */
    ImageView profileImage, signatureImage, parentInfoIcon;
    /**
     * Clicking the toggle opens the medical alert dialog. Its background is switched between the
     * on and off drawables depending on whether the alert text is empty, and the on state also
     * gets a repeating animation.
     */
    ToggleButton medicalAlertToggle;
    AutoCompleteTextView referredByInput;
    RadioGroup genderGroup, statusGroup;
    TextView ageLabel;
    EditText medicalAlertsInput;
    /**
     * Shown while the Firestore patient lookup list is being read for the referred-by suggestions,
     * and hidden again on success or failure.
     */
    private ProgressBar loadingProgress;
    CheckBox deadCheckBox;
    ImageView speechButton;
    /**
     * Request codes for the two dictation targets: 1001 appends to the general comments and 1002
     * to the medical alert dialog. AI dictation uses the literal 100, and the contact picker and
     * camera use 4 and 5, so all five are distinct for onActivityResult.
     */
    private final int descriptionSpeechRequestCode = 1001;
    private final int notesSpeechRequestCode = 1002;
    DateFormatter dateFormatter = new DateFormatter();
    /**
     * These static codes are not final. If either ever equals another request code, its results
     * are routed into whichever branch of onActivityResult is tested first.
     */
    static int photoRequestCode = 5;
    static int contactRequestCode = 4;
    /**
     * Marker-encoded parent info, e.g. "*parentInfo:Parent*parentPhone1:111*parentPhone2:222",
     * kept out of the visible referred-by text when Firestore is off. populateFields and the
     * parent dialog's OK button set it, and the referred-by watcher appends it again. It stays
     * empty until one of them runs.
     */
    String parentInfoSuffix = "";
    /**
     * Raw list of PatientLookup objects behind the referred-by suggestions. It is filled from the
     * FirestoreProvider cache or from a full collection read, and buildLookupAdapter casts each
     * element back to PatientLookup.
     */
    ArrayList patientLookups = new ArrayList();

    /**
     * Writes a square JPEG thumbnail of the given image as <base name>.thumb into the current
     * patient's photo folder, replacing any earlier one. The image may sit in any folder; only its
     * name is reused. The method returns at once when the patient has no id, because the folder
     * path is built from that id.
     */
    private void savePhotoThumbnail(File file) {
        if(((PatientActivity)context).patient.id == null || ((PatientActivity)context).patient.id.isEmpty()){
            return;
        }
        try {
            float density = context.getResources().getDisplayMetrics().density;
            // A zero density would give a zero-size thumbnail, so it is reported and treated as 1.
            if (density == 0){
                Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
                density = 1;
            }
            // Yields <root>/photos/<patient id>, the same folder that loadProfilePhoto,
            // loadSignature and the upload code read.
            String path = new FileStorage(context).getRootPath() + "/photos/" + ((PatientActivity)context).patient.id;
            File rootDirectory = new File(path);

            // Thumbnail
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inSampleSize makes the decoder return a subsampled bitmap to save memory. The
            // platform rounds values that are not powers of two down, so 3 decodes at half width
            // and height.
            options.inSampleSize = 3;
            options.inPurgeable = true;
            Bitmap unscaledThumbnail = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // Edge length in pixels, 116 dp scaled by density: density 2.0 gives 232, and 2.625
            // gives Math.round(304.5) = 305.
            int pr = Math.round(density * 116);
            // extractThumbnail scales and centre-crops to a pr by pr square, so the long side of a
            // non-square photo loses its edges.
            unscaledThumbnail = ThumbnailUtils.extractThumbnail(unscaledThumbnail, pr, pr);

            // Drops only the last extension: "profile.jpg" becomes "profile" and "scan.v2.png"
            // becomes "scan.v2", while a name without a dot stays whole. Adding ".thumb" gives the
            // name confirmAndUploadPhoto checks for before it regenerates thumbnails.
            String fileNameFirstPartFirebasePhoto = file.getName().replaceFirst("[.][^.]+$", "");
            String fullPath = fileNameFirstPartFirebasePhoto + ".thumb";

            File thumbnailFile = new File(rootDirectory, fullPath);
            // Any old thumbnail is removed and an empty file is created, so the stream below
            // writes into a fresh file.
            if (thumbnailFile.exists()){
                thumbnailFile.delete();
            }
            thumbnailFile.createNewFile();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Compresses at quality 100 into memory first, then writes all the bytes to the file
            // in one call.
            unscaledThumbnail.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            byte[] data = bos.toByteArray();

            FileOutputStream fout = new FileOutputStream(thumbnailFile);
            fout.write(data);
            fout.close();
        }
        catch (OutOfMemoryError e) {
            Toast.makeText(context, "Image too large! Error: " + e.toString(), Toast.LENGTH_SHORT).show();
        }
        catch(Exception e){
            // Other failures, such as I/O errors, show the exception text in a snackbar over the
            // activity's content view.
            Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
            TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            // The snackbar_text view is looked up so its single-line limit can be lifted and long
            // exception text wraps. The same pattern recurs for every snackbar in this class.
            snackTextView.setSingleLine(false);
            snackbar.show();
        }
    }

    /**
     * Opens an editor for the medical alerts on a copy of the text. Edits stay in the dialog field
     * until OK copies them to medicalAlertsInput, whose watchers then update
     * patient.medicalAlerts. Dictation and the AI check both work on the dialog's text, not on the
     * main field.
     */
    private void showMedicalAlertDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.medicalAlertDialog, null);
        // Stored in the field rather than a local so that onActivityResult can append dictated
        // text to this dialog's input.
        medicalAlertDialogInput = (EditText)dialogView.findViewById(ViewIds.medicalAlertsInput);
        Button okButton = (Button)dialogView.findViewById(ViewIds.medicalAlertOkButton);
        ImageButton speechButton = (ImageButton)dialogView.findViewById(ViewIds.medicalAlertSpeechButton);
        ImageButton aiButton = (ImageButton)dialogView.findViewById(ViewIds.medicalAlertAiButton);
        // set text
        medicalAlertDialogInput.setText(medicalAlertsInput.getText().toString());
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();
        // Outside touches do not close the dialog, so edits are committed only through OK. The
        // back key still cancels it, which leaves the main field unchanged.
        dialog.setCanceledOnTouchOutside(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This setText runs both watchers on medicalAlertsInput, which copy the text into
                // patient.medicalAlerts. The branch below sets the toggle's background and starts
                // or clears its animation, which the watchers do not touch.
                medicalAlertsInput.setText(medicalAlertDialogInput.getText().toString());
                if (!medicalAlertsInput.getText().toString().isEmpty()){
                    medicalAlertToggle.setBackgroundResource(DrawableRes.medicalAlertOn);
                    Animation dialogAnimation = AnimationUtils.loadAnimation(context, AnimIds.lightThemeRes);
                    medicalAlertToggle.startAnimation(dialogAnimation);
                }
                else{
                    medicalAlertToggle.setBackgroundResource(DrawableRes.medicalAlertOff);
                    medicalAlertToggle.clearAnimation();
                }
                // Dismisses only after the text has been committed and the toggle updated.
                dialog.dismiss();
            }
        });
        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dictation result arrives in onActivityResult under notesSpeechRequestCode
                // and is appended to this dialog's text, not to the main field.
                startSpeechRecognition(notesSpeechRequestCode);
            }
        });
        aiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty alert text is refused with a snackbar. Otherwise the current dialog text
                // is passed to DentalAiClient.checkMedicalConditions, created with the host
                // context.
                if (medicalAlertDialogInput.getText().toString().isEmpty()){
                    Snackbar snackbar2 = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringRes.medicalAlertsEmpty), Snackbar.LENGTH_LONG);
                    TextView snackTextView4 = (TextView) snackbar2.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    snackTextView4.setSingleLine(false);
                    snackbar2.show();
                }
                else {
                    DentalAiClient dx = new DentalAiClient(context);
                    dx.checkMedicalConditions(medicalAlertDialogInput.getText().toString());
                }
            }
        });
    }

    /**
     * Edits the patient's parent name and two phone numbers in a dialog. With the "firestore"
     * preference on, the values live in patient.parentNamePhones as a three-entry list; otherwise
     * they follow the referred-by text after the markers *parentInfo:, *parentPhone1: and
     * *parentPhone2:. Picking a suggested name fills the phones from the lookup store, and OK
     * writes the values back and sets madeChanges.
     */
    private void showParentInfoDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View dialogView = inflater.inflate(LayoutIds.parentInfoDialog, null);
        AutoCompleteTextView parentName = (AutoCompleteTextView)dialogView.findViewById(ViewIds.parentNameInput);
        TextView title = (TextView)dialogView.findViewById(ViewIds.parentInfoTitle);
        EditText parentPhone1 = (EditText)dialogView.findViewById(ViewIds.parentPhone1Input);
        // The phone fields and both call buttons are forced visible, and the delete button hidden,
        // whatever the layout sets for them.
        parentPhone1.setVisibility(View.VISIBLE);
        EditText parentPhone2 = (EditText)dialogView.findViewById(ViewIds.parentPhone2Input);
        parentPhone2.setVisibility(View.VISIBLE);
        ImageButton call1 = (ImageButton)dialogView.findViewById(ViewIds.parentCall1Button);
        call1.setVisibility(View.VISIBLE);
        ImageButton call2 = (ImageButton)dialogView.findViewById(ViewIds.parentCall2Button);
        call2.setVisibility(View.VISIBLE);
        Button deleteParentInfoButton = (Button)dialogView.findViewById(ViewIds.deleteParentInfoButton);
        Button okButton = (Button)dialogView.findViewById(ViewIds.parentInfoOkButton);
        // change hint text
        parentName.setHint(StringRes.parentNameHint);
        // Clears any adapter so the name field starts without suggestions.
        parentName.setAdapter(null);
        parentName.setWidth(50);
        title.setText(StringRes.parentInfoTitle);
        deleteParentInfoButton.setVisibility(View.GONE);
        builder.setView(dialogView);
        AlertDialog dialog = builder.show();

        // Outside touches do not dismiss it, so values reach the patient only through the OK
        // button.
        dialog.setCanceledOnTouchOutside(false);

        // Set Text (for searching)
        try {
            // Prefixes the hint with three spaces and places a search icon in an ImageSpan over
            // the middle space (index 1 to 2), leaving one space before the icon and one before
            // the text. The icon is a square 1.25 times the text size, e.g. 40 px text gives a 50
            // px icon. Any failure, such as a missing hint, leaves the plain hint.
            String searchText = parentName.getHint().toString();
            Drawable searchIcon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
            ssb.append(searchText);
            int textSize = (int) (parentName.getTextSize() * 1.25);
            searchIcon.setBounds(0, 0, textSize, textSize);
            ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            parentName.setHint(ssb);
        }
        catch (Exception ex){

        }

        // Readjust existing name + phone info
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            // Index 0 is the name, 1 and 2 are the phones. A shorter or null list throws inside
            // the try and leaves the later fields blank; for example, a one-entry list fills only
            // the name.
            ArrayList<String> parentNamePhone = ((PatientActivity)context).patient.parentNamePhones;
            try {
                parentName.setText(parentNamePhone.get(0));
                parentPhone1.setText(parentNamePhone.get(1));
                parentPhone2.setText(parentNamePhone.get(2));
            }
            catch (Exception ex){

            }
        }
        else {
            String referredBy = ((PatientActivity)context).patient.referredBy;
            if (referredBy != null) {
                // All three markers must be present. Parsing assumes they appear in the order
                // name, phone1, phone2, which is the order the OK handler writes them.
                if(referredBy.contains("*parentInfo:") && referredBy.contains("*parentPhone1:") && referredBy.contains("*parentPhone2:")) {
                    int parentInfoIndex = referredBy.indexOf("*parentInfo:");
                    int parentPhone1Index = referredBy.indexOf("*parentPhone1:");
                    int parentPhone2Index = referredBy.indexOf("*parentPhone2:");
                    // The offsets 12 and 14 are the marker lengths. For
                    // "Clinic*parentInfo:Parent*parentPhone1:111*parentPhone2:222" this yields
                    // name "Parent", phone1 "111" and phone2 "222".
                    String parentNameStr = referredBy.substring(parentInfoIndex + 12, parentPhone1Index);
                    String parentPhone1Str = referredBy.substring(parentPhone1Index + 14, parentPhone2Index);
                    String parentPhone2Str = referredBy.substring(parentPhone2Index + 14);
                    parentName.setText(parentNameStr);
                    parentPhone1.setText(parentPhone1Str);
                    parentPhone2.setText(parentPhone2Str);
                }
            }
        }

        // Events
        parentName.setOnTouchListener(new PatientLookupTouchListener(PatientEditFragment.this, parentName));
        parentName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Runs when a suggested name is picked. It fills both phone fields from the stored
                // lookup for exactly that trimmed name, from Firestore or from the local database
                // depending on the preference.
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {


                    String parentNameStr = parentName.getText().toString().trim();
                    // Firestore
                    FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                    // Without a signed-in user the uid stays "empty". The toast does not return,
                    // so the query below is built with that string in its path.
                    String currentUID = "empty";
                    if(FirebaseAuth.getInstance().getCurrentUser() == null){
                        currentUID = "empty";
                    }
                    else {
                        currentUID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    }
                    if (currentUID.equals("empty")){
                        Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                    }
                    // Reads at most one document from users/<uid>/patientsLookup whose name equals
                    // the trimmed text. Without network it reads from the local cache only, so it
                    // finds a match only if that document was cached earlier.
                    firestore.collection("users/" + currentUID + "/patientsLookup")
                            .whereEqualTo("name", parentNameStr).limit(1)
                            .get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                            .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                public void handleSnapshot(QuerySnapshot queryDocumentSnapshots) {
                                    // The callback is asynchronous and may arrive after the
                                    // fragment is detached, so views are touched only while it is
                                    // still added and has a context. With limit(1) the loop runs
                                    // at most once, and no match leaves the phone fields as they
                                    // were.
                                    if (queryDocumentSnapshots != null && PatientEditFragment.this.isAdded() && context != null) {
                                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                            PatientLookup patientLookup = document.toObject(PatientLookup.class);
                                            parentPhone1.setText(patientLookup.phone1);
                                            parentPhone2.setText(patientLookup.phone2);
                                        }
                                    }
                                }

                                @Override
                                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                    handleSnapshot(queryDocumentSnapshots);
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // A failed query only shows the exception text; the phone
                                    // fields keep their values.
                                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                }
                            });
                }
                else {
                    // SQL Lite Lookups
                    DentalRecordStore myDB = new DentalRecordStore(context);
                    myDB.open();
                    String parentNameStr = parentName.getText().toString().trim();
                    // getParentPhones returns an array whose first two entries become phone1 and
                    // phone2. The database is opened and closed around this single call.
                    String[] parentInfoStrArr =  myDB.getParentPhones(parentNameStr);
                    myDB.close();

                    // Show phone info
                    parentPhone1.setText(parentInfoStrArr[0]);
                    parentPhone2.setText(parentInfoStrArr[1]);
                }
            }
        });
        call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Strips spaces, hyphens, parentheses and dots before building the tel: URI, so "
                // (555) 123-4567 " becomes "tel:5551234567"; a leading + is kept.
                String parent1str = "tel:" +  parentPhone1.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                // ACTION_CALL dials directly and needs the call permission. A missing permission
                // or dialer surfaces as an exception and is shown in a snackbar.
                Intent callPatient = new Intent(Intent.ACTION_CALL, Uri.parse(parent1str));
                try {
                    startActivity(callPatient);
                }
                catch(Exception e){
                    Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    snackTextView.setSingleLine(false);
                    snackbar.show();
                }
            }
        });
        call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same normalisation and direct call as the first button, applied to the second
                // parent phone.
                String parent2str = "tel:" +  parentPhone2.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                Intent callPatient = new Intent(Intent.ACTION_CALL, Uri.parse(parent2str));
                try {
                    startActivity(callPatient);
                }
                catch (Exception e){
                    Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    snackTextView.setSingleLine(false);
                    snackbar.show();
                }
            }
        });
        // Commits the dialog using the same "firestore" preference as the reading code above, so
        // each mode stores parent info only in its own place. Both paths set madeChanges before
        // dismissing.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Readjust existing name + phone info
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    ((PatientActivity)context).patient.parentNamePhones.clear();
                    ((PatientActivity)context).patient.parentNamePhones.add(parentName.getText().toString().trim());
                    ((PatientActivity)context).patient.parentNamePhones.add(parentPhone1.getText().toString().trim());
                    ((PatientActivity)context).patient.parentNamePhones.add(parentPhone2.getText().toString().trim());
                    // The list holds exactly three entries afterwards, even if all are empty, and
                    // the icon is made opaque either way.
                    parentInfoIcon.setAlpha(1f);
                }
                else {
                    // All three fields empty means clearing: only the part of referredBy before
                    // *parentInfo: is kept, e.g. "Clinic*parentInfo:..." becomes "Clinic", and the
                    // icon dims to 0.4.
                    if (parentName.getText().toString().isEmpty() && parentPhone1.getText().toString().isEmpty() && parentPhone2.getText().toString().isEmpty()) {
                        // Clear
                        // Check if already field exists
                        if (((PatientActivity)context).patient.referredBy != null) {
                            if (((PatientActivity)context).patient.referredBy.contains("*parentInfo:")) {
                                String originalReferredBy = ((PatientActivity)context).patient.referredBy.substring(0, ((PatientActivity)context).patient.referredBy.indexOf("*parentInfo:"));
                                ((PatientActivity)context).patient.referredBy = originalReferredBy;
                            }
                        }
                        // parentInfoSuffix keeps its old value here. The referred-by watcher
                        // appends it only while patient.referredBy still contains the marker, so a
                        // cleared suffix does not return through typing.
                        parentInfoIcon.setAlpha(0.4f);
                    }
                    else {
                        // We have parent info
                        parentInfoSuffix = "*parentInfo:" + parentName.getText().toString() + "*parentPhone1:" + parentPhone1.getText().toString().trim() + "*parentPhone2:" + parentPhone2.getText().toString().trim();

                        // Check if already field exists
                        if (((PatientActivity)context).patient.referredBy != null) {
                            // An existing suffix is replaced, otherwise the new one is appended.
                            // For example, "Clinic" with name "Parent" and phones "111" and "222"
                            // becomes
                            // "Clinic*parentInfo:Parent*parentPhone1:111*parentPhone2:222". The
                            // name goes in untrimmed while the phones are trimmed. If referredBy
                            // is null the patient is left as is, though parentInfoSuffix is still
                            // updated.
                            if (((PatientActivity)context).patient.referredBy.contains("*parentInfo:")) {
                                String originalReferredBy = ((PatientActivity)context).patient.referredBy.substring(0, ((PatientActivity)context).patient.referredBy.indexOf("*parentInfo:"));
                                ((PatientActivity)context).patient.referredBy = originalReferredBy + parentInfoSuffix;
                            }
                            else {
                                ((PatientActivity)context).patient.referredBy = ((PatientActivity)context).patient.referredBy + parentInfoSuffix;
                            }
                        }
                        // Opaque icon signals that parent info is now stored.
                        parentInfoIcon.setAlpha(1f);
                    }
                }
                ((PatientActivity)context).madeChanges = true;
                // Dismisses after madeChanges is set, so the activity sees the edit even though no
                // text watcher fired.
                dialog.dismiss();
            }
        });
    }

    /**
     * Launches the platform speech recogniser for free-form dictation in the default locale. The
     * result returns to onActivityResult under the given request code, and that code decides which
     * field receives the text. Only code 100, the AI dictation, adds a prompt; when no recogniser
     * activity exists a short toast is shown instead.
     */
    private void startSpeechRecognition(int requestCode){
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        if(requestCode == 100){
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(StringRes.speechPrompt));
        }
        try {
            startActivityForResult(intent, requestCode);
        }
        catch(ActivityNotFoundException e){
            Toast.makeText(context, "not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Both indicator helpers tolerate a missing view and swallow any failure, since they are
     * called from asynchronous Firestore callbacks that can outlive the view.
     */
    final void showLoadingIndicator(){
        if(loadingProgress != null) {
            try {
                loadingProgress.setVisibility(View.VISIBLE);
            } catch (Exception ex) {

            }
        }
    }

    final void hideLoadingIndicator(){
        if(loadingProgress != null){
            try {
                // INVISIBLE keeps the bar's space in the layout, so hiding it does not shift the
                // surrounding views.
                loadingProgress.setVisibility(View.INVISIBLE);
            } catch (Exception ex){
            }
        }
    }

    /**
     * Reloads the signature image every time this runs, after the superclass call. A signature
     * saved through PatientOverviewActivity shows up on the next run.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadSignature();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the default state is saved. Form contents live in the activity's patient object and
        // are put back by populateFields when onCreateView rebuilds the view.
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * True when at least one activity answers ACTION_IMAGE_CAPTURE; the profile photo click
     * returns silently when this is false.
     */
    protected boolean hasCameraApp(){
        Intent myIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(myIntent, 0);
        return !list.isEmpty();
    }

    public boolean isExternalStorageMounted(){
        // Only the exact MEDIA_MOUNTED state passes, so read-only media (MEDIA_MOUNTED_READ_ONLY)
        // counts as not mounted.
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * Shows profile.jpg from the patient's photo folder as a square thumbnail in profileImage. It
     * does nothing when the patient has no id or the file does not exist, which leaves any earlier
     * image in place.
     */
    public void loadProfilePhoto(){
        if(((PatientActivity)context).patient.id == null || ((PatientActivity)context).patient.id.isEmpty()){
            return;
        }
        float density = context.getResources().getDisplayMetrics().density;
        if (density == 0){
            Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
            density = 1;
        }

        File patientPhotoDirectory = new File(new FileStorage(context).getRootPath() + "/photos/" + ((PatientActivity)context).patient.id);
        File profilePhotoFile = new File(patientPhotoDirectory, "profile.jpg");
        if (profilePhotoFile.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 3;
                options.inPurgeable = true;
                Bitmap profileBitmap = BitmapFactory.decodeFile(profilePhotoFile.getPath(), options);
                // Edge of 115 dp scaled by density: density 3.0 gives 345 px and 1.5 gives 172.5,
                // rounded to 173.
                int pr = Math.round(density * 115);
                profileBitmap = ThumbnailUtils.extractThumbnail(profileBitmap, pr, pr);
                profileImage.setImageBitmap(profileBitmap);
            }
            catch (OutOfMemoryError e){
                Toast.makeText(context, "Picture is too large: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            catch (Exception ex){
                Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), ex.toString(), Snackbar.LENGTH_LONG);
                TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                snackTextView.setSingleLine(false);
                // Same text view as snackTextView, looked up again to centre the message.
                TextView tv = ((TextView)snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text));
                tv.setGravity(Gravity.CENTER);
                snackbar.show();
            }
        }
    }

    /**
     * Looks in the patient's photo folder for a file whose name contains "sign" but not "thumb"
     * and shows it at full size in signatureImage. When several match, the last one in listFiles
     * order wins, and the platform does not define that order. With no match the image view is
     * left unchanged.
     */
    public void loadSignature(){
        String patientId = "";
        if(((PatientActivity)context).patient.id != null && !((PatientActivity)context).patient.id.isEmpty()){
            patientId = ((PatientActivity)context).patient.id;
        }
        else{
            return;
        }

        try {
            // Signature
            FileStorage fileStorage = new FileStorage(context);
            File patientPhotoDirectory = new File(fileStorage.getRootPath() + "/photos/" + patientId);
            File signatureFile = null;
            if (patientPhotoDirectory.exists()){
                File[] directoryContents = patientPhotoDirectory.listFiles();
                for (int i = 0; i < directoryContents.length; i++){
                    // Name tests are substring matches, so "signature.png" and "design.jpg" both
                    // qualify, while "sign.thumb" is skipped.
                    if (directoryContents[i].getName().contains("sign") && !directoryContents[i].getName().contains("thumb")){
                        signatureFile = directoryContents[i].getAbsoluteFile();
                    }
                }
            }
            if (signatureFile != null){
                // Display signature
                Bitmap signatureBitmap = BitmapFactory.decodeFile(signatureFile.getPath());
                signatureImage.setImageBitmap( signatureBitmap);
            }
        }
        catch(Exception e){
            Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
            TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            snackTextView.setSingleLine(false);
            snackbar.show();
        }
    }

    /**
     * Copies the activity's patient into the form. It runs in onCreateView before any watcher or
     * touch listener is attached, so these setText calls neither write back into the patient nor
     * mark changes. Called later, the same setText calls would run the watchers.
     */
    public void populateFields(){
        if(context != null){
            if(((PatientActivity)context).patient != null){
                if(((PatientActivity)context).patient.id != null && !((PatientActivity)context).patient.id.isEmpty()){
                    // Shown as "id: <id>", e.g. "id: 42". A patient without an id leaves the field
                    // as the layout set it.
                    idInput.setText(String.format("id: %s", ((PatientActivity)context).patient.id));
                }
                nameInput.setText(((PatientActivity)context).patient.name);
                // An empty name marks a new patient: the name field takes focus and the soft
                // keyboard is forced visible for the window.
                if (nameInput.getText().toString().isEmpty()){
                    nameInput.requestFocus();
                    // display keyboard if new patient
                    if(nameInput.requestFocus()) {
                        try {
                            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                        catch(Exception e){

                        }
                    }
                }
                phone1Input.setText(((PatientActivity)context).patient.phone1);
                phone2Input.setText(((PatientActivity)context).patient.phone2);
                emailInput.setText(((PatientActivity)context).patient.email);
                addressInput.setText(((PatientActivity)context).patient.address);
                postcodeInput.setText(((PatientActivity)context).patient.postcode);
                cityInput.setText(((PatientActivity)context).patient.city);
                insuranceCompanyInput.setText(((PatientActivity)context).patient.insuranceCompany);
                insuranceNumberInput.setText(((PatientActivity)context).patient.insuranceNumber);
                patientCodeInput.setText(((PatientActivity)context).patient.patientCode);
                commentsInput.setText(((PatientActivity)context).patient.generalComments);
                medicalAlertsInput.setText(((PatientActivity)context).patient.medicalAlerts);
                occupationInput.setText(((PatientActivity)context).patient.occupation);
                // The older text dates are shown first and are replaced below when the millisecond
                // fields hold usable values.
                birthdateInput.setText(((PatientActivity)context).patient.birthdateOld);
                registrationDateInput.setText(((PatientActivity)context).patient.registrationDateOld);
                // Registration millis below 31556926 leave the old text in place; at or above that
                // value DateFormatter formats the millis instead.
                if (((PatientActivity)context).patient.registrationDateMillis >= 31556926){
                    DateFormatter dateFormatter = new DateFormatter();
                    registrationDateInput.setText(dateFormatter.formatDate(((PatientActivity)context).patient.registrationDateMillis, true));
                }
                // Any non-zero birthdate millis, including a negative one, overrides the old text.
                if (((PatientActivity)context).patient.birthdateMillis != 0){
                    DateFormatter dateFormatter = new DateFormatter();
                    birthdateInput.setText(dateFormatter.formatDate(((PatientActivity)context).patient.birthdateMillis, true));
                }
                // Gender codes: 1 male, 0 female, 2 other. Any other value clears all three
                // radios.
                if (((PatientActivity)context).patient.gender == 1) {
                    maleRadio.setChecked(true);
                }
                else if (((PatientActivity)context).patient.gender == 0) {
                    femaleRadio.setChecked(true);
                }
                else if (((PatientActivity)context).patient.gender == 2){
                    otherGenderRadio.setChecked(true);
                }
                else{
                    maleRadio.setChecked(false);
                    femaleRadio.setChecked(false);
                    otherGenderRadio.setChecked(false);
                }
                // Status codes: 1 active, 0 inactive, 2 the parent option. Any other value clears
                // the group.
                if (((PatientActivity)context).patient.status == 1) {
                    activeRadio.setChecked(true);
                }
                else if (((PatientActivity)context).patient.status == 0){
                    inactiveRadio.setChecked(true);
                }
                else if (((PatientActivity)context).patient.status == 2){
                    // Status 2 also shows the parent icon fully opaque, matching what the status
                    // group listener does on a manual choice.
                    parentInfoButton.setChecked(true);
                    parentInfoIcon.setVisibility(View.VISIBLE);
                    parentInfoIcon.setAlpha(1f);
                }
                else{
                    activeRadio.setChecked(false);
                    inactiveRadio.setChecked(false);
                    parentInfoButton.setChecked(false);
                }
                // Setting the check here does fire the checkbox listener, but that listener is
                // attached later, so nothing is written back yet.
                deadCheckBox.setChecked(((PatientActivity)context).patient.dead);
                // The watchers that set the toggle background are not attached yet, so the on
                // state and its animation are applied here directly. patient.medicalAlerts must be
                // non-null at this point.
                if (!((PatientActivity)context).patient.medicalAlerts.isEmpty()){
                    medicalAlertToggle.setBackgroundResource(DrawableRes.medicalAlertOn);
                    Animation dialogAnimation = AnimationUtils.loadAnimation(context, AnimIds.lightThemeRes);
                    medicalAlertToggle.startAnimation(dialogAnimation);
                }
                // Update parent info icon
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)){
                    // FIRESTORE
                    referredByInput.setText(((PatientActivity)context).patient.referredBy);
                    // In Firestore mode any non-empty parentNamePhones list counts as parent info,
                    // including the three empty strings the dialog's OK button can store.
                    if (((PatientActivity)context).patient.parentNamePhones != null && !((PatientActivity)context).patient.parentNamePhones.isEmpty()) {
                        parentInfoIcon.setAlpha(1f);
                    }
                }
                else {
                    // Parent info is stored as a suffix of referredBy
                    String referredBy = ((PatientActivity)context).patient.referredBy;
                    // Without Firestore the visible field shows only the text before *parentInfo:,
                    // and the rest is kept in parentInfoSuffix so the referred-by watcher can
                    // reattach it. For example,
                    // "Clinic*parentInfo:Parent*parentPhone1:111*parentPhone2:222" shows "Clinic".
                    if (referredBy != null) {
                        if(referredBy.contains("*parentInfo:")) {
                            referredBy = referredBy.substring(0, referredBy.indexOf("*parentInfo:"));
                            parentInfoSuffix = ((PatientActivity)context).patient.referredBy.substring(((PatientActivity)context).patient.referredBy.indexOf("*parentInfo:"));
                            parentInfoIcon.setAlpha(1f);
                        }
                    }
                    referredByInput.setText(referredBy);
                }
                // Age is always derived from birthdateMillis, never from the birthdate text.
                ageLabel.setText(String.format("%s%s", getString(StringRes.agePrefix), dateFormatter.formatAge(((PatientActivity)context).patient.birthdateMillis)));
                if(((PatientActivity)context).patient.id != null && !((PatientActivity)context).patient.id.isEmpty()){
                    loadProfilePhoto();
                }
            }
        }
    }

    /**
     * Asks whether to upload and, on confirmation, sends the full image and the thumbnail that
     * match imageUri to Dropbox. Nothing happens without network. With the "firestore" preference
     * off, it proceeds only when "isCloudEdition" is true and LicenseChecker.isTrialOver() also
     * returns true.
     */
    public void confirmAndUploadPhoto(Uri imageUri){
        if (new NetworkChecker(context).checkNetwork(false)) {
            // Without Firestore an active cloud edition is required
            if (!PreferencesHelper.getPreferences(context).getBoolean("firestore", false)){
                boolean trialOver = new LicenseChecker(context, false).isTrialOver();
                if(!PreferencesHelper.getPreferences(context).getBoolean("isCloudEdition", false) || !trialOver){
                    return;
                }
            }
            // A null URI is reported and ends the method before any dialog appears.
            if (imageUri == null) {
                Toast.makeText(context, "imageUri is null!", Toast.LENGTH_LONG).show();
                return;
            }

            // Show dialog
            TypedValue typedValue = new TypedValue();
            // Resolves the theme's dialog theme attribute, then reuses the same TypedValue for the
            // icon attribute, so the title icon follows the current theme.
            context.getTheme().resolveAttribute(AttrRes.alertDialogTheme, typedValue, true);
            int dialogTheme = typedValue.resourceId;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme);
            context.getTheme().resolveAttribute(AttrRes.dialogIcon, typedValue, true);
            builder.setTitle(getString(StringRes.uploadTitle))
                    .setIcon(ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme()))
                    .setMessage(getString(StringRes.uploadMessage))
                    .setNegativeButton(getString(StringRes.cancelLabel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // do nothing. dialog is dismissed.
                        }
                    })
                    .setPositiveButton(getString(StringRes.upload) + " " + getString(StringRes.uploadButtonSuffix), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // Without a Dropbox sign-in, a snackbar shown for 8000 ms offers an
                            // action that calls unlinkDropbox on the activity, and no upload is
                            // attempted.
                            if (!(((PatientActivity)context).dropboxSignedIn)) {
                                // Not signed in to Dropbox
                                Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringRes.dropboxNotLinked), 8000)
                                        .setAction(getString(StringRes.dropboxAction), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((PatientActivity)context).unlinkDropbox();
                                            }
                                        }).setActionTextColor(Color.YELLOW);
                                TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                tv.setSingleLine(false);
                                snackbar.show();
                            } else {
                                // GET ALL FILES TO UPLOAD TO DROPBOX
                                ArrayList<String> filesToUpload = new ArrayList<String>();
                                // First pass: each file whose name contains neither "stl" nor
                                // "thumb" gets a <base>.thumb from savePhotoThumbnail if none
                                // exists yet, so each image has a thumbnail before the list is
                                // built.
                                File patientPhotoDirectory = new File(new FileStorage(context).getRootPath() + "/photos/" + ((PatientActivity)context).patient.id);
                                if (patientPhotoDirectory.exists()) {
                                    File[] directoryContents = patientPhotoDirectory.listFiles();
                                    if (directoryContents != null) {
                                        for (File file : directoryContents) {
                                            if(!file.getName().contains("stl") && !file.getName().contains("thumb")){
                                                // Create thumbnails if they don't already exist
                                                String fileNameFirstPartFirebasePhoto = file.getName().replaceFirst("[.][^.]+$", "");
                                                File thumbnailFile = new File(patientPhotoDirectory, fileNameFirstPartFirebasePhoto + ".thumb");
                                                if (!thumbnailFile.exists()) {
                                                    savePhotoThumbnail(file);
                                                }
                                            }
                                        }
                                    }

                                    // Second pass rereads the folder so the new thumbnails are
                                    // included, and collects the absolute paths of all "thumb" and
                                    // "stl" files. A name containing both is added twice.
                                    File patientPhotosDirectory = new File(new FileStorage(context).getRootPath() + "/photos/" + ((PatientActivity)context).patient.id);
                                    directoryContents = patientPhotosDirectory.listFiles();
                                    if (directoryContents != null) {
                                        for (File file : directoryContents) {
                                            if (file.getName().contains("thumb")){
                                                filesToUpload.add(file.getAbsolutePath());
                                            }
                                            if (file.getName().contains("stl")){
                                                filesToUpload.add(file.getAbsolutePath());
                                            }
                                        }
                                    }
                                }

                                // Find the uploaded file matching the image
                                File imageFileNew = new File(imageUri.getPath());
                                // Matches the picked image by its last path segment with "jpg"
                                // replaced by "thumb": "profile.jpg" finds ".../profile.thumb".
                                // With no match, imageFilename stays the bare name.
                                String imageFilename = imageFileNew.getName();
                                for (String uploadFile : filesToUpload){
                                    if(uploadFile.contains(imageFilename.replace("jpg", "thumb"))){
                                        imageFilename = uploadFile;
                                        break;
                                    }
                                }

                                // Slot 0 holds the full-size .jpg path beside the matched
                                // thumbnail, slot 1 the thumbnail itself; ".../profile.thumb"
                                // yields ".../profile.jpg" and ".../profile.thumb". For a name
                                // containing "stl", slot 0 stays an empty string.
                                String[] imagesToUpload = new String[2];
                                // The camera file has been handed over by this point, so the
                                // pending reference is cleared.
                                pendingPhotoFile = null;  // Clear pending file

                                imagesToUpload[0] = "";
                                if (!imageFilename.contains("stl")){
                                    // full-size image next to the thumbnail
                                    String fileNameFirstPartFirebasePhoto = imageFilename.replaceFirst("[.][^.]+$", "");
                                    imagesToUpload[0] = fileNameFirstPartFirebasePhoto + ".jpg";
                                }
                                imagesToUpload[1] = imageFilename;

                                // Remote folder "/cuspCloud/photos/<patient id>", keyed by the
                                // same id as the local folder.
                                String patientPhotoPath = "/cuspCloud/photos/" + ((PatientActivity)context).patient.id;
                                // The progress strip belongs to the activity's layout, not this
                                // fragment's, so it is found through the host.
                                final LinearLayout progressLayout = (LinearLayout)((PatientActivity)context).findViewById(ViewIds.uploadProgressLayout);
                                final TextView progressText = (TextView)((PatientActivity)context).findViewById(ViewIds.uploadProgressText);
                                progressText.setText(String.format("%s %s", getString(StringRes.upload), getString(StringRes.uploadProgressSuffix)));
                                progressLayout.setVisibility(View.VISIBLE);

                                // The task runs on the shared thread-pool executor rather than the
                                // default serial one, so it does not queue behind other
                                // AsyncTasks. Both callbacks hide the progress strip, and a
                                // non-null result also shows the done toast.
                                new CloudUploadTask(DropboxClientHolder2.getClient(), imagesToUpload, patientPhotoPath, new CloudUploadTask.UploadCallback() {
                                    @Override
                                    public void onUploadCompleted(FileMetadata result) {
                                        // The try blocks cover a callback that arrives after the
                                        // fragment has left its host, when getString and the views
                                        // are no longer usable.
                                        try {
                                            if (result != null) {
                                                Toast.makeText(context, getString(StringRes.uploadDone), Toast.LENGTH_SHORT).show();
                                            }
                                            progressLayout.setVisibility(View.GONE);
                                        }
                                        catch (Exception e){

                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        try {
                                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                            progressLayout.setVisibility(View.GONE);
                                        }
                                        catch (Exception ex){

                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

            // The title divider is located by the platform id name "titleDivider" and made
            // transparent if this dialog has one. Where the lookup finds nothing, the dialog is
            // left as is.
            Dialog dialog = builder.show();
            // Set title divider color
            try {
                int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View titleDivider = dialog.findViewById(titleDividerId);
                if (titleDivider != null) {
                    titleDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
            }
            catch(Exception ex){

            }
        }
    }

    /**
     * Dispatches results by request code: 100 extracts patient details from dictation, 1002 and
     * 1001 append dictation, the contact code fills contact fields, and the photo code builds a
     * thumbnail and offers an upload. Each branch needs RESULT_OK, so any cancelled request falls
     * through to the last branch and shows the cancelled toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This branch does no null check on data before reading the
        // extras.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            try{
                // Only the first, most likely transcript is used. It and the seven contact fields
                // go to DentalAiClient.extractPatientInfo, and any failure, including an empty
                // result list, becomes a toast.
                String rsp = matches.get(0);
                DentalAiClient dc = new DentalAiClient(context);
                dc.extractPatientInfo(rsp, nameInput, phone1Input, phone2Input, emailInput, addressInput, postcodeInput, cityInput);
            }
            catch(Exception ex){
                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == notesSpeechRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches != null) {
                    // Appends with a space, then trims: "penicillin" plus "asthma" gives
                    // "penicillin asthma", and an empty field plus "asthma" gives "asthma".
                    medicalAlertDialogInput.setText(String.format("%s %s", medicalAlertDialogInput.getText().toString().trim(), matches.get(0)));
                    medicalAlertDialogInput.setText(medicalAlertDialogInput.getText().toString().trim());
                } else {
                    Toast.makeText(context, "Error: result is empty.", Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (requestCode == descriptionSpeechRequestCode && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                if (matches != null) {
                    // Same append-then-trim rule for the general comments field, which its watcher
                    // then copies into patient.generalComments.
                    commentsInput.setText(String.format("%s %s", commentsInput.getText().toString().trim(), matches.get(0)));
                    commentsInput.setText(commentsInput.getText().toString().trim());
                } else {
                    Toast.makeText(context, "Error: result is empty.", Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (requestCode == contactRequestCode  && resultCode == Activity.RESULT_OK) {
            // A live view is needed because the fields are re-found from it.
            if(context != null && getView() != null) {
                EditText inputName = ((EditText) getView().findViewById(ViewIds.nameInput));
                EditText inputPhone1 = ((EditText) getView().findViewById(ViewIds.phone1Input));
                EditText inputPhone2 = ((EditText) getView().findViewById(ViewIds.phone2Input));
                TextView inputEmail = ((EditText) getView().findViewById(ViewIds.emailInput));
                TextView inputAddress = ((EditText) getView().findViewById(ViewIds.addressInput));
                // CLEAR FIELDS
                inputPhone1.setText("");
                inputName.setText("");
                inputPhone2.setText("");
                inputEmail.setText("");
                inputAddress.setText("");

                Uri contactData = data.getData();
                Cursor cursor = null;
                try{
                    // The first query reads only the display name of the picked contact.
                    cursor = context.getContentResolver().query(contactData, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, null, null, null);
                    if (cursor != null) {
                        boolean hasname = cursor.moveToFirst();
                        if (hasname) {
                            String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                            inputName.setText(name);
                            // Name Captured. Now get the rest of contact info
                            String[] projection = {
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.Data.MIMETYPE
                            };
                            // The second query selects every data row whose display name equals
                            // that name, so rows of different contacts that share a name are
                            // merged into the form.
                            String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?";
                            String[] selectionArgs = {name};
                            // The first cursor is closed before the variable is reused for the
                            // second query.
                            cursor.close();
                            cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                                    projection,
                                    selection,
                                    selectionArgs,
                                    null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int mimeTypeIdx = cursor.getColumnIndexOrThrow(ContactsContract.Data.MIMETYPE);
                                // Phone.NUMBER is the generic data1 column, which on email rows
                                // holds the address and on postal rows the formatted address, so
                                // one index serves all three kinds.
                                int dataIdx = cursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                do {
                                    String mimeType = cursor.getString(mimeTypeIdx);
                                    // Each email row overwrites the field, so the last email row
                                    // wins.
                                    if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType)) {
                                        inputEmail.setText(cursor.getString(dataIdx));
                                    }
                                    // The first phone row fills phone1 and each later phone row
                                    // overwrites phone2: with rows A, B and C, phone1 gets A and
                                    // phone2 gets C. Numbers pass through
                                    // PhoneNumberUtils.formatNumber.
                                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType) && inputPhone1.getText().toString().isEmpty()) {
                                        inputPhone1.setText(PhoneNumberUtils.formatNumber(cursor.getString(dataIdx)));
                                    }
                                    else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType) && !inputPhone1.getText().toString().isEmpty()) {
                                        inputPhone2.setText(PhoneNumberUtils.formatNumber(cursor.getString(dataIdx)));
                                    }
                                    // As with email, the last postal row wins.
                                    if (ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE.equalsIgnoreCase(mimeType)) {
                                        inputAddress.setText(cursor.getString(dataIdx));
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                catch (Exception ex){
                    Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), ex.toString(), Snackbar.LENGTH_LONG);
                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    snackTextView.setSingleLine(false);
                    snackbar.show();
                }
            }
            else{
                Toast.makeText(context, "Error: GetView() = null", Toast.LENGTH_LONG).show();
            }
        }
        else if (requestCode == photoRequestCode && resultCode == Activity.RESULT_OK) {
            // Save thumbnail
            File patientPhotoDirectory = new File(new FileStorage(context).getRootPath() + "/photos/" + ((PatientActivity)context).patient.id);
            // The folder normally exists because the camera click created it; it is created again
            // here if missing.
            if (!patientPhotoDirectory.isDirectory()) {
                patientPhotoDirectory.mkdirs();
            }
            File profilePhotoFile = new File(patientPhotoDirectory, "profile.jpg");
            // The camera wrote profile.jpg through EXTRA_OUTPUT, so the thumbnail is built from
            // that file and named profile.thumb.
            savePhotoThumbnail(profilePhotoFile);

            // Reloads the profile image from the new profile.jpg before the confirmation snackbar.
            loadProfilePhoto();
            Snackbar snackbarx = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.photoSaved), Snackbar.LENGTH_LONG);
            TextView snackTextView = (TextView) snackbarx.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            snackTextView.setSingleLine(false);
            snackbarx.show();

            // Continue: Upload Photo to Dropbox
            try {
                // Builds a content URI for the file saved when the camera was launched and offers
                // the upload dialog. Any failure here is swallowed, so the photo stays saved
                // locally without an upload prompt.
                Uri imageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", pendingPhotoFile);
                confirmAndUploadPhoto(imageUri);  // Call popup on return from camera
            }
            catch (Exception ex) {

            }
        }
        else if (resultCode == Activity.RESULT_CANCELED) {
            // Reached for any cancelled request, whatever its code.
            Toast.makeText(context, StringRes.cancelled, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onCreate and onCreateView, so context is set by the time the views are built
        // and populated.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Builds a one-line dropdown adapter of the names in patientLookups, in list order. Every
     * element must be a PatientLookup or the cast throws.
     */
    final ArrayAdapter buildLookupAdapter(){
        ArrayList items = new ArrayList();
        for(Object lookup : patientLookups){
            items.add(((PatientLookup) lookup).name);
        }
        return new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, items);
    }

    /**
     * The file the camera was told to write. It is set when the camera is launched, read in
     * onActivityResult to build the upload URI, and cleared once an upload is confirmed.
     */
    File pendingPhotoFile = null;  // Store file until we get back Uri

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(LayoutIds.generalFragment, container, false);
        // Binds every field populateFields reads before it runs. Watchers and touch listeners are
        // attached only after populateFields, so its setText calls do not fire them.
        idInput = rootView.findViewById(ViewIds.idText);
        nameInput = rootView.findViewById(ViewIds.nameInput);
        phone1Input = rootView.findViewById(ViewIds.phone1Input);
        phone2Input = rootView.findViewById(ViewIds.phone2Input);
        emailInput = rootView.findViewById(ViewIds.emailInput);
        addressInput = rootView.findViewById(ViewIds.addressInput);
        cityInput = rootView.findViewById(ViewIds.cityInput);
        insuranceCompanyInput = rootView.findViewById(ViewIds.insuranceCompanyInput);
        insuranceNumberInput = rootView.findViewById(ViewIds.insuranceNumberInput);
        patientCodeInput = rootView.findViewById(ViewIds.patientCodeInput);
        medicalAlertsInput = (EditText)rootView.findViewById(ViewIds.medicalAlertsInput);
        maleRadio = rootView.findViewById(ViewIds.maleRadio);
        femaleRadio = rootView.findViewById(ViewIds.femaleRadio);
        otherGenderRadio = rootView.findViewById(ViewIds.otherGenderRadio);
        inactiveRadio = rootView.findViewById(ViewIds.inactiveRadio);
        activeRadio = rootView.findViewById(ViewIds.activeRadio);
        parentInfoButton = rootView.findViewById(ViewIds.parentStatusRadio);
        occupationInput = rootView.findViewById(ViewIds.occupationInput);
        commentsInput = (EditText)rootView.findViewById(ViewIds.commentsInput);
        birthdateInput = (EditText)rootView.findViewById(ViewIds.birthdateInput);
        profileImage = rootView.findViewById(ViewIds.profileImage);
        signatureImage = rootView.findViewById(ViewIds.signatureImage);
        medicalAlertToggle = rootView.findViewById(ViewIds.medicalAlertToggle);
        parentInfoIcon = rootView.findViewById(ViewIds.parentInfoIcon);
        // Starts dimmed; populateFields raises it to 1 when parent info is found.
        parentInfoIcon.setAlpha(0.4f);
        referredByInput = rootView.findViewById(ViewIds.referredByInput);
        genderGroup = rootView.findViewById(ViewIds.genderGroup);
        statusGroup = rootView.findViewById(ViewIds.statusGroup);
        ageLabel = rootView.findViewById(ViewIds.ageLabel);
        registrationDateInput = rootView.findViewById(ViewIds.registrationDateInput);
        postcodeInput = rootView.findViewById(ViewIds.postcodeInput);
        ImageButton descriptionSpeechButton = rootView.findViewById(ViewIds.commentsSpeechButton);
        ImageButton parentInfoImageButton = rootView.findViewById(ViewIds.parentInfoImageButton);
        loadingProgress = rootView.findViewById(ViewIds.loadingProgress);
        deadCheckBox = rootView.findViewById(ViewIds.deadCheckBox);
        speechButton = rootView.findViewById(ViewIds.aiSpeechButton);
        populateFields();

        // Same icon-in-hint technique as the parent dialog, for the referred-by and comments
        // fields. Both share one try, so a failure on the first leaves the second unstyled too.
        try{
            // Style the hint text with icons
            String referedbyHintTxt = referredByInput.getHint().toString();
            Drawable searchIcon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
            ssb.append(referedbyHintTxt);
            int textSize = (int) (referredByInput.getTextSize() * 1.25);
            searchIcon.setBounds(0, 0, textSize, textSize);
            ssb.setSpan(new ImageSpan(searchIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            referredByInput.setHint(ssb);
            String commentsHintTxt = commentsInput.getHint().toString();
            Drawable notesIcon = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            SpannableStringBuilder ssb2 = new SpannableStringBuilder("   ");
            ssb2.append(commentsHintTxt);
            // The notes icon reuses the referred-by text size, and its top bound of -3 makes it 3
            // px taller, reaching above the text line.
            notesIcon.setBounds(0, -3, textSize, textSize);
            ssb2.setSpan(new ImageSpan(notesIcon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentsInput.setHint(ssb2);
        }
        catch (Exception ex){

        }

        // Events
        descriptionSpeechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dictation for the comments field returns under descriptionSpeechRequestCode.
                startSpeechRecognition(descriptionSpeechRequestCode);
            }
        });
        speechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AI dictation needs a stored "google_ai_studio_api_key". Without one, the key
                // dialog is shown instead, and only when the host is a FragmentActivity.
                if(PreferencesHelper.getPreferences(context).getString("google_ai_studio_api_key", "").isEmpty()){
                    if(context instanceof FragmentActivity){
                        FragmentManager manager = ((FragmentActivity)context).getSupportFragmentManager();
                        ApiKeyDialogFragment dialog = new ApiKeyDialogFragment();
                        dialog.show(manager, "dialog");
                    }
                }
                else {
                    startSpeechRecognition(100);
                }
            }
        });

        birthdateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom dialog with a DatePicker and its own OK button; nothing is stored
                // unless OK is pressed.
                final View dialogView = getLayoutInflater().inflate(LayoutIds.datePickerDialog, null);
                final DatePicker datePicker = (DatePicker) dialogView.findViewById(ViewIds.birthdatePicker);
                final Button okButton = (Button) dialogView.findViewById(ViewIds.birthdateOkButton);
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.show();

                okButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v){
                        // DatePicker months are zero-based (0 is January) and are passed on
                        // unchanged to formatFullDate and Calendar.set.
                        String dateStr = dateFormatter.formatFullDate(datePicker.getDayOfMonth(), datePicker.getMonth(), datePicker.getYear());
                        try {
                            // setText fires the birthdate watcher, which stores the text and
                            // computes the age from the previous birthdateMillis. The label is
                            // recomputed further down, after the new millis are stored.
                            birthdateInput.setText(dateStr);
                        }
                        catch(Exception e){
                            Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                            TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            snackTextView.setSingleLine(false);
                            snackbar.show();
                        }
                        long birthdateMillis;
                        // Calendar.set(year, month, day) keeps the current time of day, so the
                        // stored millis carry the hour and minute of the moment OK was pressed.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                        birthdateMillis = calendar.getTimeInMillis();
                        ((PatientActivity)context).patient.birthdateMillis = birthdateMillis;

                        // AGE
                        ageLabel.setText(String.format("%s%s", getString(StringRes.agePrefix), dateFormatter.formatAge(calendar.getTimeInMillis())));
                        ((PatientActivity)context).madeChanges = true;
                        dialog.dismiss();
                    }
                });
            }
        });
        registrationDateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The registration picker always opens on today's date, not on the stored
                // registration date.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Both the text and registrationDateMillis are updated, and the text also
                        // reaches registrationDateOld through its watcher.
                        String dateStr = dateFormatter.formatFullDate(dayOfMonth, monthOfYear, year);
                        registrationDateInput.setText(dateStr);
                        ((PatientActivity)context).madeChanges = true;
                        long registrationDateMillis;
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        registrationDateMillis = calendar.getTimeInMillis();
                        ((PatientActivity)context).patient.registrationDateMillis = registrationDateMillis;
                        ((PatientActivity)context).madeChanges = true;
                    }
                }, year, month, day);
                datePickerDialog.setTitle(StringRes.registrationDateTitle);
                datePickerDialog.show();
            }
        });
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap animation plays before any check, so it also shows when the method
                // returns early.
                Animation dialogAnimation = AnimationUtils.loadAnimation(context, AnimIds.dialogThemeRes);
                v.startAnimation(dialogAnimation);

                // Without a camera app the click does nothing further and shows no message.
                if (!(hasCameraApp())) {
                    return;
                }

                // The photo folder is named after the patient id, so an unsaved patient cannot
                // take a photo.
                if(((PatientActivity)context).patient.id == null || ((PatientActivity)context).patient.id.isEmpty()){
                    Toast.makeText(context, StringRes.patientNotSaved, Toast.LENGTH_LONG).show();
                    return;
                }

                // The photo folder sits under FileStorage's root path, which this check expects
                // to be on mounted external storage.
                if(isExternalStorageMounted()){
                    try {
                        final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                        // Get photo directory
                        File patientPhotoDirectory = new File(new FileStorage(context).getRootPath() + "/photos/" + ((PatientActivity)context).patient.id);
                        if (!patientPhotoDirectory.isDirectory()) {
                            patientPhotoDirectory.mkdirs();
                        }
                        // An existing profile.jpg is renamed to "pic", then the current millis,
                        // then ".jpg". Earlier photos stay in the folder, and the camera writes a
                        // fresh profile.jpg.
                        File profilePhotoFile = new File(patientPhotoDirectory, "profile.jpg");
                        // If we already have a photo, archive it (rename to "pic..unique date.jpg")
                        if (profilePhotoFile.exists()) {
                            String newFilename = "pic" + String.valueOf(System.currentTimeMillis()) + ".jpg"; //create a unique filename
                            File newFile = new File(patientPhotoDirectory, newFilename);
                            File oldFile = profilePhotoFile;
                            oldFile.renameTo(newFile);
                        }
                        profilePhotoFile = new File(patientPhotoDirectory, "profile.jpg");
                        pendingPhotoFile = profilePhotoFile;  // Save file for later Uri usage
                        Uri photoURI = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", profilePhotoFile) :
                                Uri.fromFile(profilePhotoFile);
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Grants the camera app access to the URI; the result returns under
                        // photoRequestCode.
                        cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivityForResult(cameraIntent, photoRequestCode);
                    }
                    catch (SecurityException e){
                        Toast.makeText(context, getString(StringRes.permissionDenied), Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e) {
                        Toast.makeText(context, "Sorry, cannot take picture! Error: " + e.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                else{
                    Toast.makeText(context, "Sorry, cannot take picture! EXTERNAL STORAGE NOT WRITABLE.", Toast.LENGTH_LONG).show();
                }
            }
        });
        medicalAlertToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the toggle and the alerts field open the same dialog, so the text is edited
                // only through it.
                showMedicalAlertDialog();
            }
        });
        medicalAlertsInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMedicalAlertDialog();
            }
        });
        // Each form field below pairs a watcher, which copies its text into the matching patient
        // field, with a touch listener that sets madeChanges on ACTION_DOWN. Only touches set the
        // flag, so programmatic setText calls update the patient without marking changes.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.name = s.toString();
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the field still gets focus and cursor
        // handling.
        nameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.phone1 equal to the field's text, including the empty string.
        phone1Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.phone1 = s.toString();
                }
            }
        });
        phone1Input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.phone2 equal to the second phone field.
        phone2Input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.phone2 = s.toString();
                }
            }
        });
        phone2Input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.email equal to the email field; the email button reads the field, not this
        // value.
        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.email = s.toString();
                }
            }
        });
        emailInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.address equal to the address field, including text set by the contact
        // picker.
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.address = s.toString();
                }
            }
        });
        addressInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.postcode equal to the postcode field.
        postcodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.postcode = s.toString();
                }
            }
        });
        postcodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.city equal to the city field.
        cityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.city = s.toString();
                }
            }
        });
        cityInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.insuranceCompany equal to its field.
        insuranceCompanyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.insuranceCompany = s.toString();
                }
            }
        });
        insuranceCompanyInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.insuranceNumber equal to its field.
        insuranceNumberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.insuranceNumber = s.toString();
                }
            }
        });
        insuranceNumberInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // First of two watchers on medicalAlertsInput; this one only copies the text into
        // patient.medicalAlerts.
        medicalAlertsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.medicalAlerts = s.toString();
                }
            }
        });
        medicalAlertsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.patientCode equal to its field.
        patientCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.patientCode = s.toString();
                }
            }
        });
        patientCodeInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Second watcher on medicalAlertsInput; both run on every change. This one also switches
        // the toggle background by whether the text is empty and writes the same value to
        // patient.medicalAlerts, but leaves the animation alone.
        medicalAlertsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    if (!s.toString().isEmpty()){
                        medicalAlertToggle.setBackgroundResource(DrawableRes.medicalAlertOn);
                        ((PatientActivity)context).patient.medicalAlerts = s.toString();
                    }
                    else{
                        medicalAlertToggle.setBackgroundResource(DrawableRes.medicalAlertOff);
                        ((PatientActivity)context).patient.medicalAlerts = s.toString();
                    }
                }
            }
        });
        // Keeps patient.occupation equal to its field.
        occupationInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.occupation = s.toString();
                }
            }
        });
        occupationInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Keeps patient.generalComments equal to the comments field, including appended dictation.
        commentsInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.generalComments = s.toString();
                }
            }
        });
        // On ACTION_DOWN the parent is asked not to intercept, so scrolling inside the multi-line
        // comments field is not taken over by an enclosing scroll container. ACTION_UP or
        // ACTION_CANCEL hands the gesture back, and madeChanges is set on the down event.
        commentsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        ((PatientActivity)context).madeChanges = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Stores the birthdate text in birthdateOld. The age shown is still computed from
        // birthdateMillis, not from this text.
        birthdateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.birthdateOld = s.toString();
                    // ageLabel is re-found from the root view before it is updated.
                    ageLabel = (TextView) rootView.findViewById(ViewIds.ageLabel);
                    ageLabel.setText(String.format("%s%s", getString(StringRes.agePrefix), dateFormatter.formatAge(((PatientActivity)context).patient.birthdateMillis)));
                }
            }
        });
        birthdateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        registrationDateInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    ((PatientActivity)context).patient.registrationDateOld = s.toString();
                }
            }
        });
        registrationDateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Mirrors the checkbox into patient.dead on every change.
        deadCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((PatientActivity)context).patient.dead = deadCheckBox.isChecked();
            }
        });
        // Keeps the hidden parent suffix attached. While patient.referredBy already holds
        // *parentInfo:, the typed text is stored with parentInfoSuffix appended, so typing "Clinic
        // B" stores "Clinic B*parentInfo:...". When patient.referredBy is null the typed text is
        // not stored.
        referredByInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(s!= null){
                    if (((PatientActivity)context).patient.referredBy != null){
                        if (((PatientActivity)context).patient.referredBy.contains("*parentInfo:")) {
                            // Add parentInfo suffix back
                            ((PatientActivity)context).patient.referredBy = s.toString() + parentInfoSuffix;
                        }
                        else{
                            ((PatientActivity)context).patient.referredBy = s.toString();
                        }
                    }
                }
            }
        });
        referredByInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                return false;
            }
        });
        // Maps the checked radio to patient.gender: male 1, female 0, anything else 2, including
        // when no radio is checked. The radios are re-found from the root view each time.
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                maleRadio = rootView.findViewById(ViewIds.maleRadio);
                femaleRadio = rootView.findViewById(ViewIds.femaleRadio);
                if (maleRadio.isChecked()) {
                    ((PatientActivity)context).patient.gender = 1;
                }
                else if (femaleRadio.isChecked()){
                    ((PatientActivity)context).patient.gender = 0;
                }
                else{
                    ((PatientActivity)context).patient.gender = 2;
                }
            }
        });
        // Maps the status radios to 1, 0 or 2 and sets the parent icon's alpha to match. With none
        // checked, the stored status is left as it was.
        statusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                inactiveRadio = rootView.findViewById(ViewIds.inactiveRadio);
                activeRadio = rootView.findViewById(ViewIds.activeRadio);
                parentInfoButton = rootView.findViewById(ViewIds.parentStatusRadio);
                if (activeRadio.isChecked()) {
                    ((PatientActivity)context).patient.status = 1;
                    parentInfoIcon.setAlpha(0.4f);
                }
                else if (inactiveRadio.isChecked()){
                    ((PatientActivity)context).patient.status = 0;
                    parentInfoIcon.setAlpha(0.4f);
                }
                else if (parentInfoButton.isChecked()){
                    ((PatientActivity)context).patient.status = 2;
                    parentInfoIcon.setAlpha(1f);
                }
            }
        });
        // Clicking the parent option opens the dialog, in addition to the status change above.
        parentInfoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParentInfoDialog();
            }
        });
        Button contactButton = (Button)rootView.findViewById(ViewIds.pickContactButton);
        // Opens the system contact picker; the chosen contact returns under contactRequestCode.
        contactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, contactRequestCode);
                } catch (ActivityNotFoundException e){
                    Toast.makeText(context, "App missing! " + e.toString(), Toast.LENGTH_LONG).show();
                } catch (Exception e){
                    Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    snackTextView.setSingleLine(false);
                    snackbar.show();
                }
            }
        });
        ImageButton phone1CallIcon = (ImageButton)rootView.findViewById(ViewIds.phone1CallButton);
        // Dials the patient's first phone directly, after the same normalisation as the parent
        // call buttons.
        phone1CallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                // " (555) 123-4567 " becomes "tel:5551234567"; a leading + is kept.
                String phoneStr = "tel:" +  phone1Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneStr));
                try {
                    startActivity(callIntent);
                }
                catch(ActivityNotFoundException e){
                    Toast.makeText(context, getString(StringRes.appNotFound), Toast.LENGTH_LONG).show();
                }
                catch(SecurityException e){
                    Toast.makeText(context, getString(StringRes.permissionDenied), Toast.LENGTH_LONG).show();
                }
                catch(Exception e){
                    Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    snackTextView.setSingleLine(false);
                    snackbar.show();
                }
            }
        });
        ImageButton phone2CallIcon = (ImageButton)rootView.findViewById(ViewIds.phone2CallButton);
        phone2CallIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                String phoneStr = "tel:" +  phone2Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(phoneStr));
                try {
                    startActivity(callIntent);
                }
                catch(ActivityNotFoundException e){
                    Toast.makeText(context, getString(StringRes.appNotFound), Toast.LENGTH_LONG).show();
                }
                catch(SecurityException e){
                    Toast.makeText(context, getString(StringRes.permissionDenied), Toast.LENGTH_LONG).show();
                }
                catch(Exception e){
                    Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    snackTextView.setSingleLine(false);
                    snackbar.show();
                }
            }
        });
        ImageButton phone1SmsIcon = (ImageButton)rootView.findViewById(ViewIds.phone1SmsButton);
        // Offers two ways to text phone1. The number is normalised when the menu opens, and an
        // empty number makes either choice do nothing.
        phone1SmsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                final String phone1Str = phone1Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                // Menu ids 1 and 2 select an external SMS app or the in-app MessageDialogFragment.
                androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, v);
                popup.getMenu().add(0, 1, 1, getString(StringRes.sendSms));
                popup.getMenu().add(0, 2, 2, getString(StringRes.sendSmsInApp));

                popup.setOnMenuItemClickListener(new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()){
                            case 1:
                                if (!phone1Str.isEmpty()) {
                                    try {
                                        // An smsto: URI with an empty sms_body opens the chosen
                                        // SMS app on a blank message to that number.
                                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone1Str));
                                        smsIntent.putExtra("sms_body", "");
                                        startActivity(smsIntent);
                                        // The snackbar appears once the SMS app has been started,
                                        // not after any message is sent.
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.smsOpened) + " " + getString(StringRes.smsOpenedSuffix), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                    catch(ActivityNotFoundException e){
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.smsAppNotFound), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                    catch(SecurityException e){
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                    catch(Exception e){
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                }
                                break;
                            case 2:
                                // The in-app path passes the number and an empty message to
                                // MessageDialogFragment through its arguments.
                                if (!phone1Str.isEmpty()) {
                                    FragmentManager manager = getActivity().getSupportFragmentManager();
                                    MessageDialogFragment dialog = new MessageDialogFragment();
                                    Bundle args = new Bundle();
                                    args.putString("recipient", phone1Str);
                                    args.putString("message", "");
                                    dialog.setArguments(args);
                                    dialog.show(manager, "dialog");
                                }
                                break;
                        }
                        return true;

                    }
                });
                popup.show();
            }
        });
        ImageButton phone1ViberIcon = (ImageButton)rootView.findViewById(ViewIds.phone1ViberButton);
        // Opens a chat for phone1 in the app with package "com.viber.voip" through its chat URI.
        phone1ViberIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                final String phoneStr = phone1Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                if (!phoneStr.isEmpty()) {
                    try {
                        // getPackageInfo throws NameNotFoundException when the app is absent,
                        // which jumps to the not-installed snackbar before any intent starts.
                        context.getPackageManager().getPackageInfo("com.viber.voip", PackageManager.GET_META_DATA);
                        Intent viberIntent = new Intent(Intent.ACTION_VIEW);
                        viberIntent.setData(Uri.parse("viber://chat?number=" + phoneStr));
                        // A number not in +digits form, e.g. "5551234567" rather than
                        // "+15551234567", gets a format toast, but the chat is still opened.
                        if(!phoneStr.matches("^\\+[0-9]+$")){
                            Toast.makeText(context, context.getString(StringRes.viberNumberFormat), Toast.LENGTH_LONG).show();
                        }
                        startActivity(viberIntent);
                    }
                    catch(PackageManager.NameNotFoundException | ActivityNotFoundException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.viberNotInstalled), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(SecurityException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(Exception e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                }
            }
        });
        ImageButton phone1WhatsAppIcon = (ImageButton)rootView.findViewById(ViewIds.phone1WhatsAppButton);
        // Menu item 0 targets "com.whatsapp" and item 1 "com.whatsapp.w4b"; the number is read
        // when an item is picked.
        phone1WhatsAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                // A one-element array lets the anonymous listener assign the package name, since
                // captured locals must be effectively final.
                final String[] whatsappPackageName = {"com.whatsapp"};
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenu().add(0, 0, 0, "WhatsApp");
                popup.getMenu().add(0, 1, 1, "WhatsApp Business");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 0) {
                            // WhatsApp
                            whatsappPackageName[0] = "com.whatsapp";
                            String phoneStr = phone1Input.getText().toString().trim().replace(" ", "")
                                    .replace("-", "").replace("(", "").replace(")","").replace(".", "");
                            if (!phoneStr.isEmpty()) {
                                try {
                                    context.getPackageManager().getPackageInfo(whatsappPackageName[0], PackageManager.GET_META_DATA);
                                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                                    // The send URL carries the normalised number and an empty
                                    // text.
                                    whatsappIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneStr + "&text="));
                                    // setPackage restricts the intent to the chosen app, so a
                                    // missing app raises ActivityNotFoundException and the
                                    // not-installed snackbar instead of a browser opening.
                                    whatsappIntent.setPackage(whatsappPackageName[0]);
                                    startActivity(whatsappIntent);
                                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.whatsappNotInstalled), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (SecurityException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (Exception e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                }
                            }
                        }
                        if (item.getItemId() == 1) {
                            // WhatsApp Business
                            whatsappPackageName[0] = "com.whatsapp.w4b";
                            String phoneStr = phone1Input.getText().toString().trim().replace(" ", "").replace("-", "")
                                    .replace("(", "").replace(")","").replace(".", "");
                            if (!phoneStr.isEmpty()) {
                                try {
                                    context.getPackageManager().getPackageInfo(whatsappPackageName[0], PackageManager.GET_META_DATA);
                                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                                    whatsappIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneStr + "&text="));
                                    whatsappIntent.setPackage(whatsappPackageName[0]);
                                    startActivity(whatsappIntent);
                                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.whatsappBusinessNotInstalled), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (SecurityException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (Exception e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                }
                            }
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        ImageButton phone1EmailIcon = (ImageButton)rootView.findViewById(ViewIds.phone1MessageButton);
        // Opens the message list for this patient, using phone1 as the target number. The patient
        // must be saved and at least one phone filled.
        phone1EmailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                if(((PatientActivity)context).patient.id == null || ((PatientActivity)context).patient.id.isEmpty()){
                    Toast.makeText(context, getString(StringRes.patientNotSaved), Toast.LENGTH_LONG).show();
                    return;
                }
                if(phone1Input.getText().toString().isEmpty() && phone2Input.getText().toString().isEmpty()){
                    Toast.makeText(context, getString(StringRes.noPhoneNumber),  Toast.LENGTH_LONG).show();
                    return;
                }
                String patientName = nameInput.getText().toString();
                String phone1 = phone1Input.getText().toString();
                String phone2 = phone2Input.getText().toString();
                String patientPhone = phone1Input.getText().toString();
                // The first entry of the message date placeholder array stands in for an
                // appointment date in the message item.
                String placeholderDateForSms = getResources().getStringArray(ArrayRes.messageDatePlaceholders)[0];
                String patientId = ((PatientActivity)context).patient.id;
                List<MessageItem> eventsItems = new ArrayList<>();
                // patientPhone is phone1 here; the second phone's button builds the same item with
                // phone2 instead.
                MessageItem eventItem = new MessageItem(patientName, phone1, phone2, patientPhone, placeholderDateForSms,
                        "", patientId, "", "", ((PatientActivity)context).patient.email);
                eventsItems.add(eventItem);
                FragmentManager manager = getActivity().getSupportFragmentManager();
                MessageListDialogFragment dialog = new MessageListDialogFragment();
                Bundle args = new Bundle();
                // The list is created as an ArrayList, so the cast succeeds and the item travels
                // as a parcelable list under "messageitems".
                args.putParcelableArrayList("messageitems", (ArrayList<? extends Parcelable>) eventsItems);
                args.putString("from", "GeneralFragment");
                dialog.setArguments(args);
                dialog.show(manager, "dialog");
            }
        });
        ImageButton phone1ShareIcon = (ImageButton)rootView.findViewById(ViewIds.phone1ShareButton);
        // Shares plain text with an empty body and the number in an "address" extra; the receiving
        // app decides whether to use it.
        phone1ShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                final String phoneStr = phone1Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                if (!phoneStr.isEmpty()) {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                        shareIntent.putExtra("address", phoneStr);
                        shareIntent.setType("text/plain");
                        startActivity(shareIntent);
                    }
                    catch(ActivityNotFoundException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.appNotFound), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(SecurityException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(Exception e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                }
            }
        });
        ImageButton phone2SmsIcon = (ImageButton)rootView.findViewById(ViewIds.phone2SmsButton);
        // Same two SMS choices as for phone1, using the normalised second phone.
        phone2SmsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                final String phoneStr = phone2Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(context, v);
                popup.getMenu().add(0, 1, 1, getString(StringRes.sendSms));
                popup.getMenu().add(0, 2, 2, getString(StringRes.sendSmsInApp));

                popup.setOnMenuItemClickListener(new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch(item.getItemId()){
                            case 1:
                                if (!phoneStr.isEmpty()) {
                                    try {
                                        Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneStr));
                                        smsIntent.putExtra("sms_body", "");
                                        startActivity(smsIntent);
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.smsOpened) + " " + getString(StringRes.smsOpenedSuffix), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                    catch(ActivityNotFoundException e){
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.smsAppNotFound), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                    catch(SecurityException e){
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                    catch(Exception e){
                                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                        snackTextView.setSingleLine(false);
                                        snackbar.show();
                                    }
                                }
                                break;
                            case 2:
                                if (!phoneStr.isEmpty()) {
                                    FragmentManager manager = getActivity().getSupportFragmentManager();
                                    MessageDialogFragment dialog = new MessageDialogFragment();
                                    Bundle args = new Bundle();
                                    args.putString("recipient", phoneStr);
                                    args.putString("message", "");
                                    dialog.setArguments(args);
                                    dialog.show(manager, "dialog");
                                }
                                break;
                        }
                        return true;

                    }
                });
                popup.show();
            }
        });
        ImageButton phone2ViberIcon = (ImageButton)rootView.findViewById(ViewIds.phone2ViberButton);
        // Same chat launch as the first phone's button, using phone2 and the same +digits format
        // hint.
        phone2ViberIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                final String phoneStr = phone2Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                if (!phoneStr.isEmpty()) {
                    try {
                        context.getPackageManager().getPackageInfo("com.viber.voip", PackageManager.GET_META_DATA);
                        Intent viberIntent = new Intent(Intent.ACTION_VIEW);
                        viberIntent.setData(Uri.parse("viber://chat?number=" + phoneStr));
                        if(!phoneStr.matches("^\\+[0-9]+$")){
                            Toast.makeText(context, context.getString(StringRes.viberNumberFormat), Toast.LENGTH_LONG).show();
                        }
                        startActivity(viberIntent);
                    }
                    catch(PackageManager.NameNotFoundException | ActivityNotFoundException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.viberNotInstalled), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(SecurityException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(Exception e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                }
            }
        });
        ImageButton phone2WhatsAppIcon = (ImageButton)rootView.findViewById(ViewIds.phone2WhatsAppButton);
        // Same two-app menu as for phone1, reading phone2 when an item is picked.
        phone2WhatsAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                final String[] whatsappPackageName = {"com.whatsapp"};
                PopupMenu popup = new PopupMenu(context, v);
                popup.getMenu().add(0, 0, 0, "WhatsApp");
                popup.getMenu().add(0, 1, 1, "WhatsApp Business");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 0) {
                            // WhatsApp
                            whatsappPackageName[0] = "com.whatsapp";
                            String phoneStr = phone2Input.getText().toString().trim().replace(" ", "")
                                    .replace("-", "").replace("(", "").replace(")","").replace(".", "");
                            if (!phoneStr.isEmpty()) {
                                try {
                                    context.getPackageManager().getPackageInfo(whatsappPackageName[0], PackageManager.GET_META_DATA);
                                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                                    whatsappIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneStr + "&text="));
                                    whatsappIntent.setPackage(whatsappPackageName[0]);
                                    startActivity(whatsappIntent);
                                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.whatsappNotInstalled), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (SecurityException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (Exception e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                }
                            }
                        }
                        if (item.getItemId() == 1) {
                            // WhatsApp Business
                            whatsappPackageName[0] = "com.whatsapp.w4b";
                            String phoneStr = phone2Input.getText().toString().trim().replace(" ", "").replace("-", "")
                                    .replace("(", "").replace(")","").replace(".", "");
                            if (!phoneStr.isEmpty()) {
                                try {
                                    context.getPackageManager().getPackageInfo(whatsappPackageName[0], PackageManager.GET_META_DATA);
                                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                                    whatsappIntent.setData(Uri.parse("http://api.whatsapp.com/send?phone=" + phoneStr + "&text="));
                                    whatsappIntent.setPackage(whatsappPackageName[0]);
                                    startActivity(whatsappIntent);
                                } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.whatsappBusinessNotInstalled), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (SecurityException e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                } catch (Exception e) {
                                    Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), getString(StringRes.errorPrefix) + e.toString(), Snackbar.LENGTH_LONG);
                                    TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    snackTextView.setSingleLine(false);
                                    snackbar.show();
                                }
                            }
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
        ImageButton phone2EmailIcon = (ImageButton)rootView.findViewById(ViewIds.phone2MessageButton);
        // Same message list as the first phone's button, but with phone2 as the target number.
        // nameInput is re-found before reading.
        phone2EmailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone1Input = rootView.findViewById(ViewIds.phone1Input);
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                nameInput = rootView.findViewById(ViewIds.nameInput);
                if(((PatientActivity)context).patient.id == null || ((PatientActivity)context).patient.id.isEmpty()){
                    Toast.makeText(context, getString(StringRes.patientNotSaved), Toast.LENGTH_LONG).show();
                    return;
                }
                if(phone1Input.getText().toString().isEmpty() && phone2Input.getText().toString().isEmpty()){
                    Toast.makeText(context, getString(StringRes.noPhoneNumber),  Toast.LENGTH_LONG).show();
                    return;
                }
                String patientName = nameInput.getText().toString();
                String phone1 = phone1Input.getText().toString();
                String phone2 = phone2Input.getText().toString();
                // The target number for this entry is the second phone.
                String patientPhone = phone2Input.getText().toString();
                String placeholderDateForSms = getResources().getStringArray(ArrayRes.messageDatePlaceholders)[0];
                String patientId = ((PatientActivity)context).patient.id;
                List<MessageItem> eventsItems = new ArrayList<>();
                MessageItem eventItem = new MessageItem(patientName, phone1, phone2, patientPhone, placeholderDateForSms,
                        "", patientId, "", "", ((PatientActivity)context).patient.email);
                eventsItems.add(eventItem);
                FragmentManager manager = getActivity().getSupportFragmentManager();
                MessageListDialogFragment dialog = new MessageListDialogFragment();
                Bundle args = new Bundle();
                args.putParcelableArrayList("messageitems", (ArrayList<? extends Parcelable>) eventsItems);
                args.putString("from", "GeneralFragment");
                dialog.setArguments(args);
                dialog.show(manager, "dialog");
            }
        });
        ImageButton phone2ShareIcon = (ImageButton)rootView.findViewById(ViewIds.phone2ShareButton);
        // Same share intent as for phone1, carrying the second phone.
        phone2ShareIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone2Input = rootView.findViewById(ViewIds.phone2Input);
                final String phoneStr = phone2Input.getText().toString().trim().replace(" ", "").replace("-", "")
                        .replace("(", "").replace(")", "").replace(".", "");
                if (!phoneStr.isEmpty()) {
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                        shareIntent.putExtra("address", phoneStr);
                        shareIntent.setType("text/plain");
                        startActivity(shareIntent);
                    }
                    catch(ActivityNotFoundException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.appNotFound), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(SecurityException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.permissionDenied), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    catch(Exception e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                }
            }
        });
        ImageButton phone1EmailButton = (ImageButton)rootView.findViewById(ViewIds.emailButton);
        // Opens a chooser for an email app addressed to the trimmed email, and nothing happens
        // when the field is empty.
        phone1EmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailInput = (EditText)rootView.findViewById(ViewIds.emailInput);
                String emailStr = emailInput.getText().toString().trim();
                if (!emailStr.isEmpty()) {
                    Intent emailIntent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the chooser to apps that handle email.
                    emailIntent.setType("message/rfc822") ;
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {emailStr});
                    try {
                        startActivity(Intent.createChooser(emailIntent, "E-mail app"));
                    }
                    catch(ActivityNotFoundException e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), getString(StringRes.appNotFound), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                }
            }
        });
        // The parent info image button is handled by ParentInfoClickListener, which is given this
        // fragment and the root view.
        ParentInfoClickListener pil = new ParentInfoClickListener(PatientEditFragment.this, rootView);
        parentInfoImageButton.setOnClickListener(pil);
        // Replaces the earlier referred-by touch listener. Each touch marks changes and refreshes
        // the suggestion adapter from Firestore or from the local database, and returning false
        // lets the field handle the touch as usual.
        referredByInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((PatientActivity)context).madeChanges = true;
                }
                // In Firestore mode, suggestions come from the list cached in FirestoreProvider. Only when
                // that list is null or empty is the user's whole patientsLookup collection read,
                // and the result is stored back through setPatientLookups so later touches reuse
                // it.
                if(PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    // Refresh lookups
                    FirestoreProvider provider = new FirestoreProvider();
                    // A new FirestoreProvider is created on each touch, and the list it returns
                    // replaces patientLookups.
                    patientLookups = provider.getPatientLookups();
                    if(patientLookups == null || patientLookups.isEmpty()) {
                        patientLookups = new ArrayList();
                        // Firestore
                        FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                        String currentUID = "empty";
                        if(FirebaseAuth.getInstance().getCurrentUser() == null){
                            currentUID = "empty";
                        }
                        else {
                            currentUID = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }
                        if (currentUID.equals("empty")){
                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                        }
                        // The spinner covers the full collection read and is hidden on success or
                        // failure.
                        showLoadingIndicator();
                        // Reads every document in users/<uid>/patientsLookup, from the cache only
                        // when there is no network.
                        firestore.collection("users/" + currentUID + "/patientsLookup")
                                .get(new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                                    public void handleSnapshot(QuerySnapshot queryDocumentSnapshots) {
                                        if (queryDocumentSnapshots != null) {
                                            // Documents are added only while the fragment is
                                            // attached, and then the adapter is rebuilt and the
                                            // list stored back in FirestoreProvider for later
                                            // touches.
                                            if (PatientEditFragment.this.isAdded() && context != null) {
                                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                                    PatientLookup patientLookup = document.toObject(PatientLookup.class);
                                                    patientLookups.add(patientLookup);
                                                }
                                                hideLoadingIndicator();
                                                referredByInput.setAdapter(buildLookupAdapter());
                                                FirestoreProvider provider = new FirestoreProvider();
                                                provider.setPatientLookups(patientLookups);
                                            }
                                        }
                                        else {
                                            hideLoadingIndicator();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                                        handleSnapshot(queryDocumentSnapshots);
                                    }
                                })
                                .addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        hideLoadingIndicator();
                                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                    }
                                });
                    }
                    else{
                        // A cached list is used directly without reading Firestore.
                        referredByInput.setAdapter(buildLookupAdapter());
                    }
                }
                else {
                    // SQL
                    DentalRecordStore myDB = new DentalRecordStore(context);
                    // Without Firestore, every touch reads all patient names from the local
                    // database's "_name" column, skipping nulls, and builds a fresh adapter from
                    // them.
                    myDB.open();
                    ArrayList<String> cols = new ArrayList<String>();
                    Cursor res = myDB.getPatientNames();
                    if (res != null){
                        boolean hasNext = res.moveToFirst();
                        if (hasNext){
                            do {
                                // Add patient to list
                                String referredBy = res.getString(res.getColumnIndexOrThrow("_name"));
                                if (referredBy != null){
                                    cols.add(referredBy);
                                }
                            } while (res.moveToNext());
                        }
                        // The cursor is closed before the database itself.
                        res.close();
                    }
                    myDB.close();
                    ArrayAdapter a = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, cols);
                    try {
                        // The field is re-found from the root view before the adapter is set; a
                        // failure leaves the previous adapter.
                        referredByInput = rootView.findViewById(ViewIds.referredByInput);
                        referredByInput.setAdapter(a);
                    }
                    catch (Exception ex){

                    }
                }
                return false;
            }
        });
        signatureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // PatientOverviewActivity, the signature screen, is given the patient id and name, so the patient must be saved
                // first. Otherwise the toast below is shown.
                if(((PatientActivity)context).patient.id != null && !((PatientActivity)context).patient.id.isEmpty()){
                    try {
                        Intent signatureIntent = new Intent(context, PatientOverviewActivity.class);
                        String patientId = ((PatientActivity)context).patient.id;
                        String patientName = ((PatientActivity)context).patient.name;
                        // Only the id and name are sent, wrapped in a new Patient under the
                        // "patient" extra.
                        signatureIntent.putExtra("patient", new Patient(patientId, patientName));
                        startActivity(signatureIntent);
                    }
                    catch (Exception e){
                        Snackbar snackbar = Snackbar.make(((Activity)context).findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
                        TextView snackTextView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        snackTextView.setSingleLine(false);
                        snackbar.show();
                    }
                    return;
                }
                Toast.makeText(context, StringRes.patientNotSaved, Toast.LENGTH_LONG).show();
            }
        });
        // The parent icon opens the same dialog as the parent status option.
        parentInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showParentInfoDialog();
            }
        });
        // Every listener above captures rootView, so they keep re-finding views from this same
        // hierarchy.
        return rootView;
    }

}

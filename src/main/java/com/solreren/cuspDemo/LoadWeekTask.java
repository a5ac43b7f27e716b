/*
 * Shows the patient list and runs bulk actions on it. Patients come from a local DentalRecordStore
 * or, when the "firestore" preference is true, from the signed-in user's patientsLookup
 * collection. Either way they land in the shared patients list, which updateAdapter or
 * showPatientList render with search suggestions and a count. Firestore loads pass from
 * loadPatients through SyncWaitTask (waits off the UI thread while FirestoreProvider.isSyncing is
 * set), then SyncTask on the UI thread, then the sync listeners, which clear loading. While
 * loading is true the menu refuses its sort, refresh, export, print and settings items.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;
import androidx.appcompat.app.AppCompatActivity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.print.PrintManager;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import app.cloudsync.CloudApplication;
import model.PatientLookup;
import model.ProgressPayment;
import model.User;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.CollectionReference;
import java.util.Iterator;

public class LoadWeekTask extends AppCompatActivity {
    ListView patientListView;
    TextView emptyText;
    TextView lastSyncText;
    TextView statusText;
    PatientAdapter adapter;
    /**
     * Raw list of PatientLookup objects shared by the whole screen. Loads replace or refill it,
     * sortPatients and the local payment sort reorder it in place, and the adapter, search
     * suggestions, CSV export, printing and contacts export all read it.
     */
    ArrayList patients = new ArrayList();
    private ProgressBar progressView;
    /**
     * Read whenever a PatientAdapter is built. loadPatients, sortPatients and the settings dialog
     * set it from the "patientsShowProfilePicture" preference.
     */
    boolean showProfilePicture = true;
    /**
     * Passed to each new PatientAdapter. The payment sorts set it true, while lookup syncs and the
     * recent-progress sort set it false.
     */
    boolean showPaymentSummary = false;
    /**
     * True while an asynchronous load or sort runs. onOptionsItemSelected answers every item
     * handled after the delete branch with a loading toast while it is set.
     */
    boolean loading = false;
    /**
     * Elapsed-realtime value of the last accepted list click, used by the two-second click guard.
     */
    private long lastItemClickTime = 0;
    /**
     * Set only in local mode when the "isCloudEdition" preference is true. onActivityResult passes
     * request-code-1 results to it.
     */
    CloudApplication imagePicker = null;
    public FileStorage fileStorage;
    AutoCompleteTextView searchInput;
    Toolbar toolbar;
    /**
     * Running total of Firestore documents deleted by DeleteSuccessListener, summed across every
     * collection in a deletion; nothing in this class resets it.
     */
    int counter = 0;
    /**
     * Carries the currency string from sortByTotalPayments to PaymentSuccessListener, which
     * appends it to each total label.
     */
    String clinicLabel;

    /**
     * Any exception from setVisibility is swallowed, so callers on every path can hide the bar
     * without checks of their own.
     */
    final void hideProgress() {
        if (progressView != null) {
            try {
                progressView.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Although the query only reads, the success listener deletes every returned document. After
     * two seconds it calls this method again with the same arguments, so a collection is deleted
     * in batches of limit until a query returns nothing. For example, 1200 documents with limit
     * 500 take fetches of 500, 500 and 200, then an empty one that stops the loop. groupBy becomes
     * DeleteSuccessListener.removeFromList.
     */
    final void loadCollection(com.google.firebase.firestore.CollectionReference collection, int limit, boolean groupBy) {
        showProgress();
        collection.limit(limit)
                .get(com.google.firebase.firestore.Source.DEFAULT)
                .addOnSuccessListener(new DeleteSuccessListener(LoadWeekTask.this, groupBy, collection, limit))
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A failed fetch shows the exception text in an indefinite snackbar whose
                        // OK action only dismisses it. The text view is made multi-line and
                        // centred so long messages stay readable.
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), view -> {
                                }).setActionTextColor(Color.YELLOW);
                        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                        ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                        snackbar.show();
                    }
                });
    }

    /**
     * Deletes children before the directory itself, because File.delete removes a directory only
     * when it is empty. Child directories whose names contain "logo" or "mysignature" get one
     * delete without recursion, so they go only if already empty and otherwise keep their files. A
     * kept child leaves the parent non-empty, so the final delete of the parent then returns
     * false. A null listing returns before anything is deleted.
     */
    public static void deleteRecursively(File fileOrDirectory) {
        File[] allContents;
        if (fileOrDirectory.exists()) {
            allContents = fileOrDirectory.listFiles();
            if (allContents == null) return;
            for (File file : allContents) {
                if (file.isDirectory()) {
                    // Such a directory is not descended into, so nothing inside it is removed.
                    if (file.getName().contains("logo") || file.getName().contains("mysignature")) {
                        file.delete();
                    } else {
                        deleteRecursively(file);
                    }
                } else {
                    file.delete();
                }
            }
        }
        fileOrDirectory.delete();
    }

    /**
     * A stored value of 0 (the default) means no sync time has been recorded yet.
     */
    private long getLastSyncTime() {
        return PreferencesHelper.getPreferences(this)
                .getLong("lastSyncPatientsList", 0);
    }

    /**
     * Request code 1 goes to imagePicker's auth handling. A canceled result with any request code
     * shows the cancel toast.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (imagePicker != null)
                    imagePicker.handleAuthResult(data);
                break;
        }
        if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, R.string.action_cancelled, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on one background thread and writes each patient as its own applyBatch of contact rows,
     * then posts the outcome to the main thread. errormsg keeps only the most recent failure, so
     * an empty message means no account lookup and no batch threw.
     */
    private void exportPatientsToContacts() {
        final Executor executorService = Executors.newSingleThreadExecutor();
        final Handler h = new Handler(Looper.getMainLooper());
        showProgress();
        executorService.execute(() -> {
            String errormsg = "";
            String name = "";
            String number1 = "";
            String number2 = "";
            for (Object patoLookObj : patients) {
                PatientLookup patoLook = (PatientLookup) patoLookObj;
                // Null fields become empty strings, so every insert below receives a non-null name
                // and numbers.
                name = patoLook.name != null ? patoLook.name : "";
                number1 = patoLook.phone1 != null ? patoLook.phone1 : "";
                number2 = patoLook.phone2 != null ? patoLook.phone2 : "";

                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                //Adding insert operation to operations list
                //to insert a new raw contact in the table ContactsContract.RawContacts
                SharedPreferences preferences = PreferencesHelper.getPreferences(LoadWeekTask.this);
                String selectedContactsAccount;
                String account_type = "";
                String account_name = "";
                try {
                    selectedContactsAccount = preferences.getString("selectedContactsName", "none");
                    Account[] accounts = AccountManager.get(this).getAccounts();
                    // The stored preference is matched by substring. An account whose name and
                    // type both occur in it is taken and ends the search; otherwise the last
                    // account whose name alone occurs is kept. For example, with accounts (A, x)
                    // then (A, y) and a stored value containing A and y, (A, y) is taken; if
                    // neither type occurs, (A, x) is replaced by the later (A, y) anyway.
                    for (Account i : accounts) {
                        if (selectedContactsAccount.contains(i.name)) {
                            if (selectedContactsAccount.contains(i.type)) {
                                account_name = i.name;
                                account_type = i.type;
                                break;
                            }
                            account_name = i.name;
                            account_type = i.type;
                        }
                    }
                } catch (Exception e) {
                    errormsg = e.toString();
                    selectedContactsAccount = "none";
                }
                // With "none" stored, or after an account lookup error, the raw contact gets a
                // null account name, and account_type keeps whatever was found or stays empty.
                if (selectedContactsAccount.equals("none")) {
                    account_name = null;
                }

                // This raw-contact insert must stay first in the batch: every following row takes
                // its RAW_CONTACT_ID from result index 0.
                operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, account_type)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, account_name)
                        .build());

                //Adding insert operation to operations list
                //to insert display name in the table ContactsContract.Data
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                        .build());

                //Adding insert operation to operations list
                //to insert the first number as home phone in the table ContactsContract.Data
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number1)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                        .build());

                //Adding insert operation to operations list
                //to insert the second number as mobile phone in the table ContactsContract.Data
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number2)
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                        .build());

                //Adding insert operation to operations list
                //to insert an empty work e-mail in the table ContactsContract.Data
                operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, "")
                        .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                        .build());

                PatientLookup currentPatient = patoLook;
                // add photo
                fileStorage = new FileStorage(this);
                // The profile photo is read from photos/<patient id>/profile.jpg under the
                // FileStorage base directory; a patient without that file gets no photo row.
                File profileFolder = new File(fileStorage.getBaseDir() + "/photos/" + currentPatient.id);
                File fp = new File(profileFolder, "profile.jpg");
                if (fp.exists()) {
                    Bitmap bitmap = null;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 4; // Scale down image
                    options.inPurgeable = true;
                    try {
                        // inSampleSize 4 decodes a quarter of the width and height, so a 4000×3000
                        // image arrives as 1000×750 before thumbnailing.
                        Bitmap originalbBitmap = BitmapFactory.decodeFile(fp.getAbsolutePath(), options);
                        // Square thumbnail of 116 dp
                        float scale = getResources().getDisplayMetrics().density;
                        // A zero density would ask for a zero-sized thumbnail, so 1 is used
                        // instead.
                        if (scale == 0) scale = 1;
                        float dps = 116;
                        // For example, density 2.0 gives round(116 × 2.0) = 232, and
                        // extractThumbnail returns a centred 232×232 crop.
                        int dpsInPixels = Math.round(dps * scale);
                        bitmap = ThumbnailUtils.extractThumbnail(originalbBitmap, dpsInPixels, dpsInPixels);
                    } catch (Exception ignored) {
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument has no effect. If decoding failed,
                    // the stream stays empty and the photo row below is added with an empty byte
                    // array.
                    if (bitmap != null)
                        bitmap.compress(Bitmap.CompressFormat.PNG, 98, stream);
                    byte[] imageInByte = stream.toByteArray();
                    // Adding insert operation to operations list
                    operations.add(ContentProviderOperation
                            .newInsert(ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                            .withValue(ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO,
                                    imageInByte).build());
                }

                //Ask the contacts provider to execute the above operations
                try {
                    // A failing batch records its message and the loop moves on to the next
                    // patient, so later patients are still exported.
                    getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
                } catch (Exception e) {
                    errormsg = e.toString();
                }
            }
            final String tempErrormsg = errormsg;
            // Progress and snackbar views are touched only from the main thread, hence the post
            // through the main-looper Handler.
            h.post(() -> {
                hideProgress();
                if (!tempErrormsg.isEmpty()) {
                    Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.error) + " " + tempErrormsg, Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new NoOpClickListener(LoadWeekTask.this)).setActionTextColor(getResources().getColor(R.color.snackbarActionColor));
                    ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                    snb.show();
                } else {
                    Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.contacts_exported), Snackbar.LENGTH_LONG);
                    snb.show();
                }
            });
        });
    }

    /**
     * Deletes everything stored for the current mode. Firestore mode removes each progress-payment
     * year collection listed in the user document and five fixed collections in batches via
     * loadCollection, then the local photos, x-rays and documents folders; it neither shows a
     * result nor closes the screen. Local mode clears the record store and the same folders on a
     * background thread, then toasts and finishes.
     */
    private void deleteAllData() {
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            String patientsref = "empty";
            if (FirebaseAuth.getInstance().getCurrentUser() == null) patientsref = "empty";
            else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                patientsref = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            // With no signed-in user, every path below uses the literal uid "empty", and the
            // deletes are still issued after the toast.
            if (patientsref.equals("empty")) {
                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            String tempref = patientsref;
            NetworkChecker networkChecker = new NetworkChecker(LoadWeekTask.this);
            // Reads the user document from server-or-cache when online, otherwise from the local
            // cache only.
            com.google.firebase.firestore.Source g = networkChecker.checkNetwork(false) ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE;

            db.collection("users").document(tempref)
                    .get(g)
                    .addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
                        @Override
                        public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
                            if (documentSnapshot != null) {
                                User user = documentSnapshot.toObject(User.class);
                                if (user != null) {
                                    // Each year string names a collection users/<uid>/<year>. Its
                                    // progresspayments document holds the payments subcollection,
                                    // which is deleted 1000 documents at a time.
                                    for (String year : user.progressPaymentsYears) {
                                        com.google.firebase.firestore.CollectionReference newColl = db.collection("users/" + tempref + "/" + year).document("progresspayments")
                                                .collection("progresspayments");
                                        loadCollection(newColl, 1000, false);
                                    }
                                }
                            }
                        }
                    });

            loadCollection(db.collection("users/" + patientsref + "/treatmentPlans"), 500, false);
            loadCollection(db.collection("users/" + patientsref + "/unscheduledAndMissedAppointments"), 1000, false);
            loadCollection(db.collection("users/" + patientsref + "/orthoVisits"), 1000, false);
            loadCollection(db.collection("users/" + patientsref + "/patients"), 500, false);
            // Only patientsLookup passes true, so its deleted documents are also dropped from the
            // FirestoreProvider lookups and from the on-screen patients list.
            loadCollection(db.collection("users/" + patientsref + "/patientsLookup"), 1000, true);

            // waitForPendingWrites covers only the writes pending at the moment of the call.
            // Deletes issued later by the delayed re-queries are not included.
            db.waitForPendingWrites()
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            hideProgress();
                        }
                    });

            fileStorage = new FileStorage(this);

            File imgDir = new File(fileStorage.getBaseDir() + "/photos/");
            File rdgDir = new File(fileStorage.getBaseDir() + "/xrays/");
            File dgDir = new File(fileStorage.getBaseDir() + "/documents/");
            // Each folder is removed only if it currently exists as a directory.
            if (imgDir.isDirectory()) {
                deleteRecursively(imgDir);
            }
            if (rdgDir.isDirectory()) {
                deleteRecursively(rdgDir);
            }
            if (dgDir.isDirectory()) {
                deleteRecursively(dgDir);
            }

        } else {
            Executor executorService = Executors.newSingleThreadExecutor();
            final Handler h = new Handler(Looper.getMainLooper());
            showProgress();
            executorService.execute(() -> {
                DentalRecordStore recordStore = new DentalRecordStore(this);
                String actionWord = "";
                try {
                    recordStore.open();
                    recordStore.clearAll();
                    actionWord = getString(R.string.data_deleted);
                } catch (Exception | Error e) {
                    actionWord = getString(R.string.error) + " " + e.toString();
                } finally {
                    recordStore.close();
                }

                fileStorage = new FileStorage(this);
                File imgDir = new File(fileStorage.getBaseDir() + "/photos/");
                File rdgDir = new File(fileStorage.getBaseDir() + "/xrays/");
                File dgDir = new File(fileStorage.getBaseDir() + "/documents/");
                if (imgDir.isDirectory()) {
                    deleteRecursively(imgDir);
                }
                if (rdgDir.isDirectory()) {
                    deleteRecursively(rdgDir);
                }
                if (dgDir.isDirectory()) {
                    deleteRecursively(dgDir);
                }

                String finalActionWord = actionWord;
                // The toast shows either the success text or the error. The activity finishes in
                // both cases.
                h.post(() -> {
                    hideProgress();
                    Toast.makeText(this, finalActionWord, Toast.LENGTH_LONG).show();
                    finish();
                });
            });
        }
    }

    /**
     * Firestore mode hands the work to SyncWaitTask on a new thread and returns with loading still
     * true; the sync listeners clear it. Local mode ignores the Source argument and fills patients
     * synchronously on the calling thread, ordered by the stored "patientsSortBy" value, which
     * defaults to "IDdesc".
     */
    private void loadPatients(com.google.firebase.firestore.Source g) {
        showProgress();
        loading = true;
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            emptyText.setVisibility(View.GONE);
            statusText.setText(getString(R.string.loading));
            new Thread(new SyncWaitTask(this, g)).start();
        } else {
            patients = new ArrayList();
            SharedPreferences prefs = PreferencesHelper.getPreferences(this);
            String sortby = prefs.getString("patientsSortBy", "IDdesc");
            showProfilePicture = prefs.getBoolean("patientsShowProfilePicture", true);
            emptyText.setVisibility(View.VISIBLE);
            DentalRecordStore recordStore = new DentalRecordStore(this);
            recordStore.open();
            Cursor c = null;
            // "name" and any unrecognised value sort by name in the store. "IDasc" and "IDdesc"
            // pass their direction to getPatientsOrderedById.
            switch (sortby) {
                case "name":
                    c = recordStore.getPatientsSortedByName();
                    break;
                case "IDasc":
                    c = recordStore.getPatientsOrderedById("asc");
                    break;
                case "IDdesc":
                    c = recordStore.getPatientsOrderedById("desc");
                    break;
                default:
                    c = recordStore.getPatientsSortedByName();
                    break;
            }
            recordStore.close();
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        String pid = c.getString(c.getColumnIndexOrThrow("_pid"));
                        String name = c.getString(c.getColumnIndexOrThrow("_name"));
                        // A null name is replaced with a visible placeholder, so suggestions and
                        // name comparisons never receive null.
                        if (name == null) name = "error: name is null";
                        String phone1 = c.getString(c.getColumnIndexOrThrow("_phone1"));
                        if (phone1 == null) phone1 = "";
                        String phone2 = c.getString(c.getColumnIndexOrThrow("_phone2"));
                        if (phone2 == null) phone2 = "";
                        String email = c.getString(c.getColumnIndexOrThrow("_email"));
                        if (email == null) email = "";
                        // Local rows fill only id, name, phones and email; the remaining fields
                        // are empty strings or zero.
                        PatientLookup addCandidate = new PatientLookup(pid, name, phone1, phone2, email, "", "", 0, 0, 0);
                        patients.add(addCandidate);
                    } while (c.moveToNext());
                }
                c.close();
            }
            // Local loads finish here, so loading is cleared before the adapter is rebuilt.
            loading = false;
            updateAdapter();
            hideProgress();
        }
    }

    /**
     * Refreshes only in Firestore mode. Offline it reloads from the cache. Online, when
     * LicenseChecker.isTrialOver() returns false, it shows the upgrade dialog and reloads from the
     * cache. Otherwise it loads only if SyncThrottle.canSync() allows, and does nothing when it
     * does not.
     */
    private void refreshData() {
        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            Toast.makeText(this, getString(R.string.refresh_cloud_only), Toast.LENGTH_SHORT).show();
        } else {
            boolean connectivity = new NetworkChecker(LoadWeekTask.this).checkNetwork(true);
            if (!connectivity) {
                loadPatients(com.google.firebase.firestore.Source.CACHE);
            } else {
                if (!new LicenseChecker(LoadWeekTask.this, false).isTrialOver()) {
                    new LicenseChecker(LoadWeekTask.this, false).showUpgradeDialog();
                    loadPatients(com.google.firebase.firestore.Source.CACHE);
                } else if (new SyncThrottle(LoadWeekTask.this).canSync()) {
                    // The network is checked again here with checkNetwork(false); a negative
                    // answer falls back to CACHE.
                    com.google.firebase.firestore.Source g = new NetworkChecker(LoadWeekTask.this).checkNetwork(false) ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE;
                    loadPatients(g);
                }
            }
        }
    }

    /**
     * The stored time is updated only for DEFAULT or SERVER loads while a network is present, so
     * cache-only reads keep the older value. The label shows day, short month name, year and
     * 24-hour time, or just the prefix when nothing is stored.
     */
    final void updateLastSyncLabel(com.google.firebase.firestore.Source temp) {
        SharedPreferences prefs = PreferencesHelper.getPreferences(this);
        if (temp.equals(com.google.firebase.firestore.Source.DEFAULT) || temp.equals(com.google.firebase.firestore.Source.SERVER)) {
            NetworkChecker networkChecker = new NetworkChecker(this);
            boolean connectivity = networkChecker.checkNetwork(false);
            if (connectivity) {
                prefs.edit().putLong("lastSyncPatientsList", Calendar.getInstance().getTimeInMillis()).apply();
            }
        }
        long lastsynctime = getLastSyncTime();
        if (lastsynctime != 0) {
            String lastupdate = DateFormat.format("d MMM yyyy HH:mm:ss ", lastsynctime).toString();
            lastSyncText.setText(String.format("%s %s", getString(R.string.last_sync), lastupdate));
        } else {
            lastSyncText.setText(String.format("%s %s", getString(R.string.last_sync), ""));
        }
    }

    /**
     * Mirrors hideProgress: a missing bar is skipped and exceptions are swallowed.
     */
    final void showProgress() {
        if (progressView != null) {
            try {
                progressView.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sorts patients in place by the stored preference, then rebuilds the adapter, clears loading
     * and hides progress. "name" compares names ignoring case. "IDasc" and "IDdesc" compare
     * registrationDateMillis, oldest first or newest first. Any other stored value leaves the list
     * unsorted, the adapter as it was, and loading still set.
     */
    final void sortPatients() {
        SharedPreferences prefs = PreferencesHelper.getPreferences(this);
        String sortby = prefs.getString("patientsSortBy", "IDdesc");
        showProfilePicture = prefs.getBoolean("patientsShowProfilePicture", true);
        // The empty-text view is shown first for an empty list; updateAdapter hides it again when
        // patients exist.
        if (patients.isEmpty()) emptyText.setVisibility(View.VISIBLE);
        switch (sortby) {
            case "name":
                Collections.sort(patients, new Comparator<PatientLookup>() {
                    @Override
                    public int compare(PatientLookup m1, PatientLookup m2) {
                        return m1.name.compareToIgnoreCase(m2.name);
                    }
                });
                updateAdapter();
                loading = false;
                hideProgress();
                break;
            case "IDasc":
                Collections.sort(patients, new Comparator<PatientLookup>() {
                    @Override
                    public int compare(PatientLookup m1, PatientLookup m2) {
                        return Long.compare(m1.registrationDateMillis, m2.registrationDateMillis);
                    }
                });
                updateAdapter();
                hideProgress();
                loading = false;
                break;
            case "IDdesc":
                Collections.sort(patients, new Comparator<PatientLookup>() {
                    @Override
                    public int compare(PatientLookup m1, PatientLookup m2) {
                        return Long.compare(m2.registrationDateMillis, m1.registrationDateMillis);
                    }
                });
                updateAdapter();
                hideProgress();
                loading = false;
                break;
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem refItem = menu.findItem(R.id.refresh);
            TypedValue typedValue = new TypedValue();
            // The labelled block chooses between two theme icons. break theme jumps past the
            // inactive-icon lookup only when isTrialOver() and checkNetwork(false) both return
            // true.
            theme:
            {
                LicenseChecker licenseChecker = new LicenseChecker(this, false);
                if (licenseChecker.isTrialOver()) {
                    NetworkChecker networkChecker = new NetworkChecker(this);
                    if (networkChecker.checkNetwork(false)) {
                        getTheme().resolveAttribute(R.attr.refreshIconActive, typedValue, true);
                        break theme;
                    }
                }
                getTheme().resolveAttribute(R.attr.refreshIconInactive, typedValue, true);
            }
            // Any exception, for example a menu without the refresh item, leaves the icon
            // unchanged; the menu is still shown.
            refItem.setIcon(typedValue.resourceId);
        } catch (Exception ignored) {
        }
        return true;
    }

    /**
     * Orders patients by total paid, highest first. Firestore mode starts the UserSuccessListener
     * chain, which queries each payment year and renders once all years have answered. Local mode
     * sums each patient with sumProgressPaid on a worker thread and swaps patients in step with
     * the sums. Both end in showPatientList with total-paid labels and showPaymentSummary true.
     */
    private void sortByTotalPayments() {
        showProgress();
        loading = true;
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            FirebaseFirestore store = FirestoreProvider.getFirestore();
            String patientsref = null;
            final ArrayList PIDS = new ArrayList();
            final ArrayList yearsums = new ArrayList();
            final ArrayList yearsTemp = new ArrayList();
            final AmountFormatter amountFormatter = new AmountFormatter();
            NetworkChecker networkChecker = new NetworkChecker(LoadWeekTask.this);
            networkChecker.checkNetwork(true);
            CurrencyProvider currencyProvider = new CurrencyProvider(this);
            String currency = currencyProvider.getCurrency();
            // The currency is stored in clinicLabel because PaymentSuccessListener appends it to
            // each label later, after this method has returned.
            clinicLabel = currency;
            emptyText.setVisibility(View.GONE);
            statusText.setText(getString(R.string.loading));
            // With no patients there is nothing to sum, so progress is hidden at once; the query
            // chain still runs.
            if (patients.isEmpty()) {
                hideProgress();
            }

            if (FirebaseAuth.getInstance().getCurrentUser() == null) patientsref = "empty";
            else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                patientsref = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (patientsref.equals("empty")) {
                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            String tempref = patientsref;
            NetworkChecker networkChecker2 = new NetworkChecker(LoadWeekTask.this);
            com.google.firebase.firestore.Source g = networkChecker2.checkNetwork(false) ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE;
            // The constructor maps yearsTemp to totals, yearsums to lookups and PIDS to labels
            // inside UserSuccessListener.
            UserSuccessListener userListener = new UserSuccessListener(LoadWeekTask.this, store, tempref, yearsTemp, yearsums, PIDS, amountFormatter);
            store.collection("users").document(tempref)
                    .get(g)
                    .addOnSuccessListener(userListener)
                    .addOnFailureListener(new LoadFailureListener(userListener));
        } else {
            final ArrayList amounts = new ArrayList();
            final Executor executorService = Executors.newSingleThreadExecutor();
            final Handler h = new Handler(Looper.getMainLooper());
            executorService.execute(() -> {
                ArrayList moneyTemp = new ArrayList();
                CurrencyProvider currencyProvider = new CurrencyProvider(this);
                String currency2 = currencyProvider.getCurrency();
                DentalRecordStore recordStore = new DentalRecordStore(this);
                recordStore.open();
                for (Object patDObj : patients) {
                    PatientLookup patData = (PatientLookup) patDObj;
                    String pid = patData.id;
                    // sumProgressPaid is called once per loaded patient, so moneyTemp[i] is the
                    // total for patients[i] before sorting.
                    Double currentPatientSum = recordStore.sumProgressPaid(pid, 0, false);
                    moneyTemp.add(currentPatientSum);
                }
                recordStore.close();
                // Bubble sort by paid sum, descending, keeping the patients list in step
                int n = moneyTemp.size();
                // Swaps happen only when the left sum is strictly smaller, so equal sums keep
                // their previous order. For example, sums [10, 30, 20] become [30, 10, 20] and
                // then [30, 20, 10] in the first pass, and patients are moved the same way.
                for (int i = 0; i < n - 1; i++)
                    for (int j = 0; j < n - i - 1; j++)
                        if ((double) moneyTemp.get(j) < (double) moneyTemp.get(j + 1)) {
                            Double temp = (Double) moneyTemp.get(j);
                            moneyTemp.set(j, moneyTemp.get(j + 1));
                            moneyTemp.set(j + 1, temp);
                            PatientLookup tempPat = (PatientLookup) patients.get(j);
                            patients.set(j, patients.get(j + 1));
                            patients.set(j + 1, tempPat);
                        }
                AmountFormatter amountFormatter = new AmountFormatter();
                for (Object sumObj : moneyTemp) {
                    Double sum2 = (Double) sumObj;
                    // Each label is the total-paid text, a space, the formatted sum and the
                    // currency with no space before it. amounts is filled in sorted order, so
                    // label i belongs to patients[i].
                    amounts.add(getString(R.string.total_paid) + " " + amountFormatter.formatAmount(String.valueOf(sum2)) + currency2);
                }
                // loading is cleared on the worker thread before the list update is posted to the
                // main thread.
                loading = false;
                h.post(() -> {
                    hideProgress();
                    showPaymentSummary = true;
                    showPatientList(patients, amounts);
                });
            });
        }
    }

    /**
     * Opens PatientActivity with no pid extra and closes this screen, unless the int preference
     * "ad" equals 2, in which case the click does nothing.
     */
    public void addPatientClick(View view) {
        SharedPreferences preferences = PreferencesHelper.getPreferences(this);
        final String ad = "ad";
        int didI = preferences.getInt(ad, 0);
        if (didI != 2) {
            Intent i = new Intent(this, PatientActivity.class);
            startActivity(i);
            finish();
        }
    }

    /**
     * Rebuilds the list adapter from patients with no amount column, then refreshes the search
     * dropdown and the count. Each patient contributes name, phone1 and phone2 as three separate
     * suggestions, duplicates included, so 4 patients give 12 entries.
     */
    public void updateAdapter() {
        adapter = new PatientAdapter(this, patients, null, showProfilePicture, showPaymentSummary);
        patientListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ArrayList patientsTemp;
        // A null or empty list ends up as a fresh empty list, and the empty-text view is left as
        // it was.
        if (patients == null || patients.isEmpty()) {
            patientsTemp = new ArrayList();
            patients = new ArrayList();
        } else {
            patientsTemp = patients;
            emptyText.setVisibility(View.GONE);
        }
        ArrayList allSuggestions = new ArrayList();
        for (Object lkpObj : patientsTemp) {
            PatientLookup lkp = (PatientLookup) lkpObj;
            allSuggestions.add(lkp.name);
            allSuggestions.add(lkp.phone1);
            allSuggestions.add(lkp.phone2);
        }
        FilterableStringAdapter adapter = new FilterableStringAdapter(this, android.R.layout.simple_dropdown_item_1line, allSuggestions);
        searchInput.setAdapter(adapter);
        try {
            // The local TextView named patients hides the field inside this block. The count reads
            // "<n> <suffix>", and a missing view is ignored.
            TextView patients = (TextView) findViewById(R.id.patients_count);
            patients.setText(String.valueOf(patientsTemp.size()));
            patients.append(" " + getString(R.string.patients_suffix));
        } catch (Exception ignored) {}
    }

    /**
     * Works like updateAdapter, but renders the given list with a per-row second column (payment
     * labels or dates) and leaves the patients field untouched. Callers build moneyTemp so that
     * entry i belongs to pats[i].
     */
    public void showPatientList(ArrayList pats, ArrayList moneyTemp) {
        adapter = new PatientAdapter(this, pats, moneyTemp, showProfilePicture, showPaymentSummary);
        patientListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        ArrayList patientsTemp = null;
        if (pats == null || pats.isEmpty()) {
            patientsTemp = new ArrayList();
        } else {
            patientsTemp = pats;
            emptyText.setVisibility(View.GONE);
        }
        ArrayList allSuggestions = new ArrayList();
        for (Object lkpObj : patientsTemp) {
            PatientLookup lkp = (PatientLookup) lkpObj;
            allSuggestions.add(lkp.name);
            allSuggestions.add(lkp.phone1);
            allSuggestions.add(lkp.phone2);
        }
        FilterableStringAdapter adapter = new FilterableStringAdapter(this, android.R.layout.simple_dropdown_item_1line, allSuggestions);
        searchInput.setAdapter(adapter);
        try {
            TextView patients = (TextView) findViewById(R.id.patients_count);
            patients.setText(String.valueOf(patientsTemp.size()));
            patients.append(" " + getString(R.string.patients_suffix));
        } catch (Exception ignored) {}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme runs before super.onCreate and setContentView so the chosen style applies to
        // the inflated views. Names are matched with contains in the order Classic, Molar, Acid; a
        // value matching none keeps the default theme.
        SharedPreferences prefs = PreferencesHelper.getPreferences(this);
        try {
            String themeSaved = prefs.getString("appTheme", "Classic");
            if (themeSaved.contains("Classic")) setTheme(R.style.second);
            else if (themeSaved.contains("Molar")) setTheme(R.style.sixth);
            else if (themeSaved.contains("Acid")) setTheme(R.style.first);
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        super.onCreate(savedInstanceState);
        try {
            String appLanguage = prefs.getString("appLanguage", "Auto");
            // A value such as "pt-BR" splits into language "pt" and country "BR"; one without a
            // hyphen uses an empty country. The locale also becomes the JVM default and sets the
            // layout direction, so right-to-left languages mirror the layout.
            if (!appLanguage.equals("Auto")) {
                String country = "";
                if (appLanguage.contains("-")) {
                    country = appLanguage.split("-")[1];
                    appLanguage = appLanguage.split("-")[0];
                }
                Locale myLocale = new Locale(appLanguage, country);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = myLocale;
                Locale.setDefault(myLocale);
                conf.setLayoutDirection(myLocale);
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.language_error) + e.toString(), Toast.LENGTH_LONG).show();
        }
        setContentView(R.layout.molar_theme);


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        progressView = (ProgressBar) findViewById(R.id.progress_bar);

        patientListView = (ListView) findViewById(R.id.patientsListView);
        emptyText = (TextView) findViewById(R.id.empty_text);
        lastSyncText = (TextView) findViewById(R.id.last_sync_text);
        // statusText and the count label updated by updateAdapter are the same patients_count
        // view.
        statusText = (TextView) findViewById(R.id.patients_count);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        searchInput = (AutoCompleteTextView) findViewById(R.id.search_input);
        // The dropdown spans the full width only above API 23.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            searchInput.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setTitle(R.string.patients_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }

        // The first load asks for the cache source. In Firestore mode SyncTask still queries when
        // no cached lookups exist.
        loadPatients(com.google.firebase.firestore.Source.CACHE);

        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            if (prefs.getBoolean("isCloudEdition", false)) {
                // An existing CloudApplication instance is reused; a new one is created only when
                // none is returned.
                imagePicker = CloudApplication.getInstance();
                if (imagePicker == null)
                    imagePicker = new CloudApplication(this, true);
            }
        }


        try {
            String pho = searchInput.getHint().toString();
            Drawable magnifyingGlass = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
            // The span covers index 1 to 2 of the three leading spaces, so the icon replaces the
            // middle space and keeps one space on each side. Its size is 1.25 times the text size,
            // so 40 px text gives a 50 px square icon.
            SpannableStringBuilder hint = new SpannableStringBuilder("   "); // Use a string for spacing
            hint.append(pho);
            int pixels1 = (int) (searchInput.getTextSize() * 1.25);
            int pixels2 = (int) (searchInput.getTextSize() * 1.25);
            magnifyingGlass.setBounds(0, 0, pixels1, pixels2);
            ImageSpan imageSpan = new ImageSpan(magnifyingGlass);
            hint.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchInput.setHint(hint);
        } catch (Exception ignored) {
        }
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares the selected text for exact equality with each patient's name and both
                // phones. Suggestions come from those same three fields, so a picked suggestion
                // normally matches at least one patient.
                final ArrayList nameMatchesPatients = new ArrayList();
                final ArrayList phoneMatchesPatients = new ArrayList();
                String lastSelectedPhoneNumber = searchInput.getText().toString();
                for (Object patObj : patients) {
                    PatientLookup patTemp = (PatientLookup) patObj;
                    if (patTemp.name.equals(lastSelectedPhoneNumber)) nameMatchesPatients.add(patTemp);
                    if (patTemp.phone1.equals(lastSelectedPhoneNumber) || patTemp.phone2.equals(lastSelectedPhoneNumber))
                        phoneMatchesPatients.add(patTemp);
                }
                // With exactly one name match, the loop opens the first patient in list order
                // whose name or either phone equals the text, then closes this screen.
                if (nameMatchesPatients.size() == 1) {
                    for (Object patKeyObj : patients) {
                        PatientLookup patTemp = (PatientLookup) patKeyObj;
                        String matchTerm = "";
                        if (patTemp.name.equals(lastSelectedPhoneNumber)) matchTerm = "name";
                        if (patTemp.phone1.equals(lastSelectedPhoneNumber) || patTemp.phone2.equals(lastSelectedPhoneNumber))
                            matchTerm = "phone";
                        if (!matchTerm.isEmpty()) {
                            Intent i = new Intent(LoadWeekTask.this, PatientActivity.class);
                            i.putExtra("pid", patTemp.id);
                            i.putExtra("currentTab", 0);
                            startActivity(i);
                            finish();
                            break;
                        }
                    }

                } else if (nameMatchesPatients.size() > 1) {
                    // Several name matches open a chooser that shows name, phones, email and
                    // registration date for each, so same-named patients can be told apart. The
                    // chosen index maps straight back into nameMatchesPatients.
                    CharSequence[] choicesPS;
                    choicesPS = new CharSequence[nameMatchesPatients.size()];
                    for (int i = 0; i < nameMatchesPatients.size(); i++)
                        choicesPS[i] = ((PatientLookup) nameMatchesPatients.get(i)).name
                                + "\n" + getString(R.string.phone1) + " " + ((PatientLookup) nameMatchesPatients.get(i)).phone1
                                + "\n" + getString(R.string.phone2) + " " + ((PatientLookup) nameMatchesPatients.get(i)).phone2
                                + "\n" + getString(R.string.email) + " " + ((PatientLookup) nameMatchesPatients.get(i)).email
                                + "\n" + getString(R.string.registration_date) + " " + new DateFormatter().formatDate(((PatientLookup) nameMatchesPatients.get(i)).registrationDateMillis, true)
                                + "\n";
                    TypedValue typedValue = new TypedValue();
                    LoadWeekTask.this.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
                    AlertDialog.Builder choicePat = new AlertDialog.Builder(LoadWeekTask.this, typedValue.resourceId);
                    choicePat.setCancelable(true).setItems(choicesPS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(LoadWeekTask.this, PatientActivity.class);
                            i.putExtra("pid", ((PatientLookup) nameMatchesPatients.get(which)).id);
                            i.putExtra("currentTab", 0);
                            startActivity(i);
                            finish();
                            dialog.dismiss();
                        }
                    });
                    Dialog alert;
                    alert = choicePat.show();
                    try {
                        // Looks up the platform title divider by name and makes it transparent.
                        // When the id is unknown, findViewById yields no view and nothing changes.
                        int dividerId = LoadWeekTask.this.getResources().getIdentifier("titleDivider", "id", "android");
                        View divider = alert.findViewById(dividerId);
                        if (divider != null) {
                            int dividerColor = androidx.core.content.ContextCompat.getColor(LoadWeekTask.this, android.R.color.transparent);
                            divider.setBackgroundColor(dividerColor);
                        }
                    } catch (Exception ignored) {
                    }
                }
                // The phone checks run after the name branch, not instead of it.
                if (phoneMatchesPatients.size() == 1) {
                    for (Object patKeyObj : patients) {
                        PatientLookup patTemp = (PatientLookup) patKeyObj;
                        String matchTerm = "";
                        if (patTemp.phone1.equals(lastSelectedPhoneNumber) || patTemp.phone2.equals(lastSelectedPhoneNumber))
                            matchTerm = "phone";
                        if (!matchTerm.isEmpty()) {
                            Intent i = new Intent(LoadWeekTask.this, PatientActivity.class);
                            i.putExtra("pid", patTemp.id);
                            i.putExtra("currentTab", 0);
                            startActivity(i);
                            finish();
                            break;
                        }
                    }
                } else if (phoneMatchesPatients.size() > 1) {
                    // Same chooser as for names, built from patients whose phone1 or phone2 equals
                    // the text.
                    CharSequence[] choicesPS;
                    choicesPS = new CharSequence[phoneMatchesPatients.size()];
                    for (int i = 0; i < phoneMatchesPatients.size(); i++)
                        choicesPS[i] = ((PatientLookup) phoneMatchesPatients.get(i)).name
                                + "\n" + getString(R.string.phone1) + " " + ((PatientLookup) phoneMatchesPatients.get(i)).phone1
                                + "\n" + getString(R.string.phone2) + " " + ((PatientLookup) phoneMatchesPatients.get(i)).phone2
                                + "\n" + getString(R.string.email) + " " + ((PatientLookup) phoneMatchesPatients.get(i)).email
                                + "\n" + getString(R.string.registration_date) + " " + new DateFormatter().formatDate(((PatientLookup) phoneMatchesPatients.get(i)).registrationDateMillis, true)
                                + "\n";
                    TypedValue typedValue = new TypedValue();
                    LoadWeekTask.this.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
                    AlertDialog.Builder choicePat = new AlertDialog.Builder(LoadWeekTask.this, typedValue.resourceId);
                    choicePat.setCancelable(true).setItems(choicesPS, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(LoadWeekTask.this, PatientActivity.class);
                            i.putExtra("pid", ((PatientLookup) phoneMatchesPatients.get(which)).id);
                            i.putExtra("currentTab", 0);
                            startActivity(i);
                            finish();
                            dialog.dismiss();
                        }
                    });
                    Dialog alert;
                    alert = choicePat.show();
                    try {
                        int dividerId = LoadWeekTask.this.getResources().getIdentifier("titleDivider", "id", "android");
                        View divider = alert.findViewById(dividerId);
                        if (divider != null) {
                            int dividerColor = androidx.core.content.ContextCompat.getColor(LoadWeekTask.this, android.R.color.transparent);
                            divider.setBackgroundColor(dividerColor);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        });

        patientListView.setOnItemClickListener((parent, view, position, id) -> {
            // Preventing multiple clicks, 2 second threshold
            if (SystemClock.elapsedRealtime() - lastItemClickTime < 2000) {
                return;
            }
            // Only accepted clicks move the timestamp. An accepted click at 10000 ms causes one at
            // 11500 ms to be ignored, while one at 12000 ms passes.
            lastItemClickTime = SystemClock.elapsedRealtime();
            // Reads from the adapter currently shown, which may hold a filtered list from
            // showPatientList rather than patients.
            PatientLookup cl = (PatientLookup) ((PatientAdapter) patientListView.getAdapter()).getItem(position);
            Intent i = new Intent(LoadWeekTask.this, PatientActivity.class);
            i.putExtra("pid", cl.id);
            i.putExtra("currentTab", 0);
            startActivity(i);
            finish();
        });

        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    refreshData();
                    // The swipe spinner stops immediately; loads started by refreshData show the
                    // progress bar instead.
                    swipeRefreshLayout.setRefreshing(false);
                }
        );

        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        // Back always finishes this activity directly.
        getOnBackPressedDispatcher().addCallback(this, callback);
        // Triggers onPrepareOptionsMenu so the refresh icon reflects the current license and
        // network state.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // On a MenuBuilder, overflow items show their icons too.
        if (menu instanceof androidx.appcompat.view.menu.MenuBuilder) {
            androidx.appcompat.view.menu.MenuBuilder m = (androidx.appcompat.view.menu.MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        getMenuInflater().inflate(R.menu.patients_list_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and delete-all are handled before the loading check, so they still work while a
        // load runs.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.delete_all) {
            // Accounts flagged "asEmployee" may not delete all data; they only see a snackbar.
            if (PreferencesHelper.getPreferences(this).getBoolean("asEmployee", false)) {
                Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.employee_not_allowed), Snackbar.LENGTH_LONG);
                ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
                snb.show();
                return true;
            }
            final androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(LoadWeekTask.this);
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.password_dialog);
            dialog.setCancelable(true);
            Button okbtn = (Button) dialog.findViewById(R.id.dialog_ok);
            TextView labelT = (TextView) dialog.findViewById(R.id.dialog_message);
            labelT.setText("\u26A0\uFE0F" + " " + getString(R.string.delete_all_warning) + "\n");
            EditText et = (EditText) dialog.findViewById(R.id.dialog_password);
            et.setVisibility(View.VISIBLE);
            dialog.show();
            okbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deleting requires the account password again. The current user's email and
                    // the trimmed input are signed in, and only a successful sign-in calls
                    // deleteAllData and closes the dialog. An empty field shows the
                    // password-required toast instead.
                    FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                    if (user == null) {
                        Toast.makeText(LoadWeekTask.this, "Please repeat sign-in.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!et.getText().toString().isEmpty()) {
                        FirebaseAuth.getInstance().signInWithEmailAndPassword(user.getEmail(), et.getText().toString().trim())
                                .addOnCompleteListener(new OnCompleteListener() {
                                    @Override
                                    public void onComplete(Task task) {
                                        if (task.isSuccessful()) {
                                            deleteAllData();
                                            dialog.dismiss();
                                        }
                                        if (!task.isSuccessful()) {
                                            // Messages containing "incorrect, malformed or has
                                            // expired" become the localised wrong-password text.
                                            // Other messages are shown as they are, and a missing
                                            // message falls back to the exception string.
                                            String toastMsg = task.getException() != null ?
                                                    (task.getException().getMessage() != null ?
                                                            (task.getException().getMessage().contains("incorrect, malformed or has expired") ?
                                                                    getString(R.string.wrong_password) + "\n" :
                                                                    task.getException().getMessage() + "\n")
                                                            : task.getException().toString())
                                                    : "Null task.getException()";
                                            Toast.makeText(LoadWeekTask.this, toastMsg, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                String toastMsg = e.getMessage() != null ?
                                        (e.getMessage().contains("incorrect, malformed or has expired") ?
                                                getString(R.string.wrong_password) + "\n" :
                                                e.getMessage() + "\n")
                                        : e.toString();
                                Toast.makeText(LoadWeekTask.this, toastMsg, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        Toast.makeText(LoadWeekTask.this, LoadWeekTask.this.getString(R.string.password_required), Toast.LENGTH_LONG).show();
                    }
                }
            });
            return true;
        }
        // Every item below is refused with a toast while a load or sort is running.
        if (loading) {
            Toast.makeText(getApplicationContext(), getString(R.string.loading), Toast.LENGTH_LONG).show();
            return true;
        } else if (id == R.id.sort_id_desc) {
            // Each sort choice stores the key that loadPatients and sortPatients read, then
            // reloads with the cache source. In Firestore mode that sorts the cached lookups when
            // any exist.
            PreferencesHelper.getPreferences(this).edit().putString("patientsSortBy", "IDdesc").apply();
            loadPatients(com.google.firebase.firestore.Source.CACHE);
            Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.sorted_id_desc), 3000);
            ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snb.show();
            return true;
        } else if (id == R.id.sort_id_asc) {
            PreferencesHelper.getPreferences(this).edit().putString("patientsSortBy", "IDasc").apply();
            loadPatients(com.google.firebase.firestore.Source.CACHE);
            Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.sorted_id_asc), 3000);
            ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snb.show();
            return true;
        } else if (id == R.id.sort_name) {
            PreferencesHelper.getPreferences(this).edit().putString("patientsSortBy", "name").apply();
            loadPatients(com.google.firebase.firestore.Source.CACHE);
            Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.sorted_name), 3000);
            ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snb.show();
            return true;
        } else if (id == R.id.sort_payments) {
            // The payment sort does not touch the stored preference, so the next reload returns to
            // the saved order.
            sortByTotalPayments();
            Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.sorted_payments), 3000);
            ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snb.show();
            return true;
        } else if (id == R.id.refresh) {
            refreshData();
            return true;
        } else if (id == R.id.export_contacts) {
            // Export needs loaded patients, at least one device account and a chosen contacts
            // account. With "none" stored, it opens AccountPickerDialog and stops; export must
            // then be selected again.
            if (patients.size() > 0) {
                int nc = AccountManager.get(this).getAccounts().length;
                if (nc == 0) {
                    String toastCon = "Warning! No account found!";
                    Toast.makeText(this, toastCon, Toast.LENGTH_LONG).show();
                    return true;
                }

                SharedPreferences prefs = PreferencesHelper.getPreferences(this);
                String selectedContactsAccount = "";
                try {
                    selectedContactsAccount = prefs.getString("selectedContactsName", "none");
                } catch (Exception e) {
                    String toastRet = e.toString();
                    selectedContactsAccount = "none";
                    Toast.makeText(this, toastRet, Toast.LENGTH_LONG).show();
                }
                if (selectedContactsAccount.equals("none")) {
                    FragmentManager fm = LoadWeekTask.this.getSupportFragmentManager();
                    AccountPickerDialog accountPickerDialog = new AccountPickerDialog();
                    accountPickerDialog.show(fm, "dialog");
                    String toastNone = getString(R.string.select_contacts_account);
                    Toast.makeText(this, toastNone, Toast.LENGTH_LONG).show();
                    return true;
                }
                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
                final AlertDialog.Builder dialog2 = new AlertDialog.Builder(LoadWeekTask.this, typedValue.resourceId);
                TypedValue typedValue2 = new TypedValue();
                getTheme().resolveAttribute(R.attr.exportContactsIcon, typedValue2, true);
                // The confirmation text names the stored account string, which is the same value
                // exportPatientsToContacts later matches against device accounts.
                String mainText = getString(R.string.export_contacts_message) + "\n";
                mainText = mainText + "\n";
                mainText += getString(R.string.account) + ": " + selectedContactsAccount;
                dialog2
                        .setTitle(R.string.export_contacts_title)
                        .setIcon(typedValue2.resourceId)
                        .setMessage(mainText)
                        .setPositiveButton(R.string.export, (dialog1, which) -> exportPatientsToContacts())
                        .setNegativeButton(android.R.string.cancel, (dialog1, which) -> dialog1.dismiss());

                Dialog alert;
                alert = dialog2.show();
                try {
                    int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                    View divider = alert.findViewById(dividerId);
                    if (divider != null) {
                        int dividerColor = androidx.core.content.ContextCompat.getColor(this, android.R.color.transparent);
                        divider.setBackgroundColor(dividerColor);
                    }
                } catch (Exception ignored) {
                }
            } else {
                String toastEmpty = getString(R.string.no_patients);
                Toast.makeText(this, toastEmpty, Toast.LENGTH_LONG).show();
            }
            return true;
        } else if (id == R.id.print) {
            PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
            String jobName = "Cusp_patients_list";
            // Prints the patients list in its current order.
            printManager.print(jobName, new PatientListPrintAdapter(this, patients), null);
            return true;
        } else if (id == R.id.export_csv) {
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, typedValue.resourceId);
            builder.setMessage(getString(R.string.export_csv_message))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {

                            // getExternalFilesDir returns null when shared storage is unavailable;
                            // the export stops with a toast in that case.
                            if (getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null) {
                                Toast.makeText(LoadWeekTask.this, "Error. Disconnect from computer and restart the application.", Toast.LENGTH_LONG).show();
                                return;
                            }
                            File patientsDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());

                            if (!patientsDir.exists())
                                patientsDir.mkdirs();
                            // Every export overwrites patients.csv in the app's external Pictures
                            // folder.
                            File file = new File(patientsDir, "patients.csv");

                            ArrayList patientsId = new ArrayList();
                            ArrayList patientsPhone1 = new ArrayList();
                            ArrayList patientsPhone2 = new ArrayList();
                            ArrayList patientNames = new ArrayList();
                            ArrayList patientsBirthDate = new ArrayList();
                            ArrayList patientsEmail = new ArrayList();
                            ArrayList patientsAddress = new ArrayList();
                            ArrayList patientsOccupation = new ArrayList();
                            ArrayList patientsCity = new ArrayList();
                            ArrayList patientsInsuranceCompany = new ArrayList();
                            ArrayList patientsInsuranceNumber = new ArrayList();
                            ArrayList patientsExtra = new ArrayList();
                            ArrayList patientsPostalCode = new ArrayList();
                            ArrayList patientsRegisterDate = new ArrayList();
                            ArrayList patientsReferredBy = new ArrayList();
                            ArrayList patientsStatus = new ArrayList();
                            ArrayList patientsGender = new ArrayList();

                            // Firestore mode writes six columns straight from the loaded lookups:
                            // name, both phones, email, birth date and registration date. Each
                            // field is wrapped in double quotes, and ':' is stripped from the
                            // header labels.
                            if (PreferencesHelper.getPreferences(LoadWeekTask.this)
                                    .getBoolean("firestore", false)) {
                                try {
                                    FileOutputStream fOut = new FileOutputStream(file);
                                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                                    myOutWriter.append("\"").append(getString(R.string.name).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.phone1).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.phone2).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.email).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.birthdate).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.registration_date).replace(":", "")).append("\"");
                                    myOutWriter.append("\n");
                                    int pats = patients.size();
                                    for (int i = 0; i < pats; i++) {
                                        DateFormatter dateFormatHelper = new DateFormatter();
                                        String birthld;
                                        birthld = dateFormatHelper.formatDate(((PatientLookup) patients.get(i)).birthdateMillis, true);
                                        String date = dateFormatHelper.formatDate(((PatientLookup) patients.get(i)).registrationDateMillis, true);
                                        myOutWriter.append("\"").append(((PatientLookup) patients.get(i)).name).append("\"").append(",").append("\"").append(((PatientLookup) patients.get(i)).phone1).append("\"").append(",").append("\"").append(((PatientLookup) patients.get(i)).phone2).append("\"").append(",").append("\"").append(((PatientLookup) patients.get(i)).email).append("\"").append(",").append("\"").append(birthld).append("\"").append(",").append("\"").append(date).append("\"");
                                        myOutWriter.append("\n");
                                    }
                                    myOutWriter.close();
                                    fOut.close();
                                    Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved_to) + " " + file.getPath(), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setActionTextColor(getResources().getColor(R.color.snackbarActionColor));
                                    ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                                    snb.show();
                                } catch (Exception e) {

                                    Snackbar snb = Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setActionTextColor(getResources().getColor(R.color.snackbarActionColor));
                                    ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                                    snb.show();
                                }
                                Uri path;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    path = FileProvider.getUriForFile(LoadWeekTask.this, getApplicationContext().getPackageName() + ".provider", file);
                                } else {
                                    path = Uri.fromFile(file);
                                }
                                Intent objIntent = new Intent(Intent.ACTION_VIEW);
                                objIntent.setDataAndType(path, getContentResolver().getType(path));
                                objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(objIntent, getString(R.string.open_with)));
                                hideProgress();
                            } else {
                                // Local mode reads every stored patient in getPatientsByName
                                // order, not the loaded list, and writes 17 columns including
                                // address, insurance, referral, gender and status.
                                DentalRecordStore recordStore = new DentalRecordStore(LoadWeekTask.this);
                                recordStore.open();
                                Cursor cpatient = recordStore.getPatientsByName();
                                if (cpatient != null) {
                                    if (cpatient.moveToFirst()) {
                                        do {
                                            String pID = cpatient.getString(cpatient.getColumnIndexOrThrow("_pid"));
                                            String patientName = cpatient.getString(cpatient.getColumnIndexOrThrow("_name"));
                                            String phone1 = cpatient.getString(cpatient.getColumnIndexOrThrow("_phone1"));
                                            if (phone1 == null) phone1 = "";
                                            String phone2 = cpatient.getString(cpatient.getColumnIndexOrThrow("_phone2"));
                                            if (phone2 == null) phone2 = "";
                                            String birthDate = cpatient.getString(cpatient.getColumnIndexOrThrow("_birthdate"));
                                            String email = cpatient.getString(cpatient.getColumnIndexOrThrow("_email"));
                                            String address = cpatient.getString(cpatient.getColumnIndexOrThrow("_address"));
                                            String occupation = cpatient.getString(cpatient.getColumnIndexOrThrow("_occupation"));
                                            String city = cpatient.getString(cpatient.getColumnIndexOrThrow("_city"));
                                            String icompany = cpatient.getString(cpatient.getColumnIndexOrThrow("_insurance_company"));
                                            String iniumber = cpatient.getString(cpatient.getColumnIndexOrThrow("_insurance_number"));
                                            String extra = cpatient.getString(cpatient.getColumnIndexOrThrow("_extra_2"));
                                            String postalcode = cpatient.getString(cpatient.getColumnIndexOrThrow("_postalcode"));
                                            String regdate = cpatient.getString(cpatient.getColumnIndexOrThrow("_registration_date"));
                                            int status = cpatient.getInt(cpatient.getColumnIndexOrThrow("_status"));
                                            int gender = cpatient.getInt(cpatient.getColumnIndexOrThrow("_gender"));
                                            String referredby = cpatient.getString(cpatient.getColumnIndexOrThrow("_referred"));
                                            patientsId.add(pID);
                                            patientNames.add(patientName);
                                            patientsPhone1.add(phone1);
                                            patientsPhone2.add(phone2);
                                            patientsBirthDate.add(birthDate);
                                            patientsEmail.add(email);
                                            patientsAddress.add(address);
                                            patientsOccupation.add(occupation);
                                            patientsCity.add(city);
                                            patientsInsuranceCompany.add(icompany);
                                            patientsInsuranceNumber.add(iniumber);
                                            patientsExtra.add(extra);
                                            patientsPostalCode.add(postalcode);
                                            patientsRegisterDate.add(regdate);
                                            patientsReferredBy.add(referredby);
                                            String tempStatus = "";
                                            // Status codes 1, 0 and 3 have labels. Any other
                                            // value, such as 2, becomes the not-specified text
                                            // without its colon; gender does the same for values
                                            // other than 1 and 0.
                                            if (status == 1) {
                                                tempStatus = getString(R.string.patient_status_1);
                                            } else if (status == 0) {
                                                tempStatus = getString(R.string.patient_status_0);
                                            } else if (status == 3) {
                                                tempStatus = getString(R.string.patient_status_3);
                                            } else {
                                                tempStatus = getString(R.string.not_specified).replace(":", "");
                                            }
                                            patientsStatus.add(tempStatus);

                                            String tempGender = "";
                                            if (gender == 1) {
                                                tempGender = getString(R.string.gender_1);
                                            } else if (gender == 0) {
                                                tempGender = getString(R.string.gender_0);
                                            } else {
                                                tempGender = getString(R.string.not_specified).replace(":", "");
                                            }
                                            patientsGender.add(tempGender);
                                        } while (cpatient.moveToNext());
                                    }
                                    cpatient.close();
                                }


                                try {
                                    FileOutputStream fOut = new FileOutputStream(file);
                                    OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
                                    myOutWriter.append("\"").append("ID").append("\"").append(",").append("\"").append(getString(R.string.name).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.phone1).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.phone2).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.email).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.birthdate).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.address).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.city).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.postal_code).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.occupation).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.insurance_company).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.insurance_number).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.extra_info).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.referred_by).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.registration_date).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.gender).replace(":", "")).append("\"").append(",").append("\"").append(getString(R.string.status).replace(":", "")).append("\"");
                                    myOutWriter.append("\n");
                                    int pats = patientsId.size();
                                    for (int i = 0; i < pats; i++) {
                                        // Fields are written in header order (ID, name, phones,
                                        // email, birth date, address, city, postal code,
                                        // occupation, insurance, extra, referred by, registration
                                        // date, gender, status), which differs from the order they
                                        // were read.
                                        myOutWriter.append("\"").append((String) patientsId.get(i)).append("\"").append(",").append("\"").append((String) patientNames.get(i)).append("\"").append(",").append("\"").append((String) patientsPhone1.get(i)).append("\"").append(",").append("\"").append((String) patientsPhone2.get(i)).append("\"").append(",").append("\"").append((String) patientsEmail.get(i)).append("\"").append(",").append("\"").append((String) patientsBirthDate.get(i)).append("\"").append(",").append("\"").append((String) patientsAddress.get(i)).append("\"").append(",").append("\"").append((String) patientsCity.get(i)).append("\"").append(",").append("\"").append((String) patientsPostalCode.get(i)).append("\"").append(",").append("\"").append((String) patientsOccupation.get(i)).append("\"").append(",").append("\"").append((String) patientsInsuranceCompany.get(i)).append("\"").append(",").append("\"").append((String) patientsInsuranceNumber.get(i)).append("\"").append(",").append("\"").append((String) patientsExtra.get(i)).append("\"").append(",").append("\"").append((String) patientsReferredBy.get(i)).append("\"").append(",").append("\"").append((String) patientsRegisterDate.get(i)).append("\"").append(",").append("\"").append((String) patientsGender.get(i)).append("\"").append(",").append("\"").append((String) patientsStatus.get(i)).append("\"");
                                        myOutWriter.append("\n");
                                    }
                                    // List the IDs of deleted patients up to the latest ID
                                    int latestPatID = 0;
                                    try {
                                        String latestPatIDStr = recordStore.getLatestPatientId();
                                        latestPatID = Integer.parseInt(latestPatIDStr);
                                        // Each number from 1 to the latest ID that is missing from
                                        // patientsId gets a row with the quoted ID and an unquoted
                                        // deleted label. For example, stored IDs "1", "2", "4",
                                        // "5" with latest "5" add a single row for 3. The check
                                        // compares decimal strings.
                                        for (int i = 1; i <= latestPatID; i++) {
                                            String iStr = Integer.toString(i);
                                            if (!patientsId.contains(iStr)) {
                                                myOutWriter.append("\"").append(Integer.toString(i)).append("\"").append(",").append(getString(R.string.deleted));
                                                myOutWriter.append("\n");
                                            }
                                        }
                                    } catch (NumberFormatException ex) {
                                        // A non-numeric latest ID skips only the deleted rows. The
                                        // finally block closes the writer either way.
                                        Toast.makeText(LoadWeekTask.this, "Deleted patients IDs will not be displayed.", Toast.LENGTH_LONG).show();
                                    } catch (Exception ee) {
                                        Toast.makeText(LoadWeekTask.this, ee.toString(), Toast.LENGTH_LONG).show();
                                    } finally {
                                        myOutWriter.close();
                                        fOut.close();
                                    }
                                    Snackbar snb = Snackbar.make(findViewById(android.R.id.content), getString(R.string.saved_to) + " " + file.getPath(), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setActionTextColor(getResources().getColor(R.color.snackbarActionColor));
                                    ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                                    snb.show();
                                } catch (Exception e) {

                                    Snackbar snb = Snackbar.make(findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                        }
                                    }).setActionTextColor(getResources().getColor(R.color.snackbarActionColor));
                                    ((TextView) snb.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                                    snb.show();
                                }


                                // The store stays open through the CSV write because
                                // getLatestPatientId is read after the patient rows.
                                recordStore.close();
                                Uri path;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    path = FileProvider.getUriForFile(LoadWeekTask.this, getApplicationContext().getPackageName() + ".provider", file);
                                } else {
                                    path = Uri.fromFile(file);
                                }
                                Intent objIntent = new Intent(Intent.ACTION_VIEW);
                                objIntent.setDataAndType(path, getContentResolver().getType(path));
                                objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                startActivity(Intent.createChooser(objIntent, getString(R.string.open_with)));
                            }
                        }
                    }).setNegativeButton("INSTALL WPS", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            try {
                                final Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cn.wps.moffice_eng");
                                final Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(i);
                            } catch (final Exception e) {
                                Toast.makeText(LoadWeekTask.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
            builder.show();

            return true;
        } else if (id == R.id.list_settings) {
            // Saves the profile-picture switch when OK is pressed. The list is not rebuilt here,
            // so the change appears on the next adapter build.
            final SharedPreferences prefs = PreferencesHelper.getPreferences(this);
            View bbtnhourly = getLayoutInflater().inflate(R.layout.patients_settings_dialog, null);
            Button mok = (Button) bbtnhourly.findViewById(R.id.settings_ok);
            final SwitchCompat swipes = (SwitchCompat) bbtnhourly.findViewById(R.id.show_profile_picture);
            swipes.setChecked(prefs.getBoolean("patientsShowProfilePicture", true));

            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setView(bbtnhourly);
            final android.app.AlertDialog dialog = builder.show();
            mok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipes.isChecked()) {
                        prefs.edit().putBoolean("patientsShowProfilePicture", true).apply();
                        showProfilePicture = true;
                    }
                    if (!swipes.isChecked()) {
                        prefs.edit().putBoolean("patientsShowProfilePicture", false).apply();
                        showProfilePicture = false;
                    }
                    Toast.makeText(LoadWeekTask.this, getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Lists patients with recorded progress, most recent first, with the date of each patient's
     * latest entry as the second column. Firestore mode reads only the current calendar year's
     * payments and keeps only already-loaded patients. Local mode reads every progress row.
     */
    public void sortPatientsByRecentProgress(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes));
        loading = true;
        showProgress();
        // Firestore
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            final ArrayList recentDates = new ArrayList();
            final ArrayList makeOneAppear = new ArrayList();
            final DateFormatter dateFormatHelper = new DateFormatter();
            NetworkChecker networkChecker = new NetworkChecker(LoadWeekTask.this);
            networkChecker.checkNetwork(true);
            emptyText.setVisibility(View.GONE);
            statusText.setText(getString(R.string.loading));

            FirebaseFirestore store = FirestoreProvider.getFirestore();
            String patientsref = null;
            if (FirebaseAuth.getInstance().getCurrentUser() == null) patientsref = "empty";
            else if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                patientsref = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (patientsref.equals("empty")) {
                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            // Server-or-cache is used only when isTrialOver() and checkNetwork(false) both return
            // true; otherwise only the cache is read.
            com.google.firebase.firestore.Source g = new LicenseChecker(LoadWeekTask.this, false).isTrialOver()
                    && new NetworkChecker(LoadWeekTask.this).checkNetwork(false)
                    ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE;
            store.collection("users/" + patientsref + "/" + Calendar.getInstance().get(Calendar.YEAR))
                    .document("progresspayments")
                    .collection("progresspayments")
                    .orderBy("dateMillis", com.google.firebase.firestore.Query.Direction.DESCENDING)
                    .get(g)
                    .addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
                        @Override
                        public void onSuccess(com.google.firebase.firestore.QuerySnapshot querySnapshot) {
                            if (querySnapshot != null) {
                                // Payments arrive newest first, so the first payment seen for a
                                // patient supplies its date and later ones are skipped. Patients
                                // with no payment this year are left out. For example, payments
                                // for B, A, B give the order B, A.
                                for (com.google.firebase.firestore.QueryDocumentSnapshot document : (Iterable<com.google.firebase.firestore.QueryDocumentSnapshot>) querySnapshot) {
                                    ProgressPayment progressPayment = document.toObject(ProgressPayment.class);
                                    String pid = progressPayment.pid;
                                    for (Object patObj : patients) {
                                        PatientLookup pat = (PatientLookup) patObj;
                                        if (pat.id.equals(pid) && !makeOneAppear.contains(pat)) {
                                            makeOneAppear.add(pat);
                                            recentDates.add(dateFormatHelper.formatDate(progressPayment.dateMillis, true));
                                        }
                                    }
                                }
                            }
                            hideProgress();
                            showPaymentSummary = false;
                            loading = false;
                            // Shows the filtered list without replacing patients, so the next sort
                            // or reload starts from the full set.
                            showPatientList(makeOneAppear, recentDates);
                            Snackbar snack = Snackbar.make(findViewById(android.R.id.content), getString(R.string.sorted_recent_progress), 5000);
                            ((TextView) snack.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                            snack.show();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Toast.makeText(LoadWeekTask.this, e.toString(), Toast.LENGTH_LONG).show();
                            // On failure the list is left as it was; only progress and loading are
                            // reset.
                            hideProgress();
                            loading = false;
                        }
                    });
        } else {
            // SQLite
            final ArrayList progressPatients = new ArrayList();
            // patients is refilled on the UI thread with only the patients that have
            // progress rows, in getProgress order. The others stay out of it until the next
            // loadPatients.
            final ArrayList recentDates = new ArrayList();
            final Executor executorService = Executors.newSingleThreadExecutor();
            Handler h = new Handler(Looper.getMainLooper());
            executorService.execute(() -> {
                final DateFormatter dateFormatHelper = new DateFormatter();
                DentalRecordStore recordStore = new DentalRecordStore(LoadWeekTask.this);
                recordStore.open();
                final ArrayList pidTemp = new ArrayList();

                Cursor cProgress = recordStore.getProgress();
                if (cProgress != null) {
                    if (cProgress.moveToFirst()) {
                        do {

                            String pid = cProgress.getString(cProgress.getColumnIndexOrThrow("_pid"));
                            // getProgress order decides both the list order and which row's date
                            // is shown, since only the first row per pid is used. A pid whose
                            // general record is missing is still marked as seen, so its later rows
                            // are skipped too.
                            if (!pidTemp.contains(pid)) {
                                pidTemp.add(pid);
                                String progressDate = cProgress.getString(cProgress.getColumnIndexOrThrow("_progress_date"));
                                Cursor c = recordStore.getGeneralRecord(pid);
                                if (c != null) {

                                    if (c.moveToFirst()) {
                                        String patientName = c.getString(c.getColumnIndexOrThrow("_name"));
                                        if (patientName == null) patientName = "error: name is null";
                                        String phone1 = c.getString(c.getColumnIndexOrThrow("_phone1"));
                                        if (phone1 == null) phone1 = "";
                                        String phone2 = c.getString(c.getColumnIndexOrThrow("_phone2"));
                                        if (phone2 == null) phone2 = "";
                                        String email = c.getString(c.getColumnIndexOrThrow("_email"));
                                        if (email == null) email = "";

                                        PatientLookup patTemp = new PatientLookup(pid, patientName, phone1, phone2, email, "", "", 0, 0, 0);
                                        progressPatients.add(patTemp);
                                        // Local progress dates are strings and go through
                                        // formatCompactDate rather than formatDate.
                                        recentDates.add(dateFormatHelper.formatCompactDate(progressDate, true));
                                    }

                                    c.close();
                                }
                            }
                        } while (cProgress.moveToNext());
                    }

                    cProgress.close();

                }
                recordStore.close();
                // loading is cleared on the worker thread before the list update is posted to the
                // main thread.
                loading = false;
                h.post(() -> {
                    hideProgress();
                    showPaymentSummary = false;
                    patients.clear();
                    patients.addAll(progressPatients);
                    showPatientList(patients, recentDates);
                    Snackbar snack = Snackbar.make(findViewById(android.R.id.content), getString(R.string.sorted_recent_progress), 5000);
                    ((TextView) snack.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
                    snack.show();
                });
            });
        }
    }


    // ---- from LoadWeekTask.java ----

    class NoOpClickListener implements View.OnClickListener {

        /**
         * onClick is empty. A Snackbar closes itself when its action is tapped, so this only gives
         * the OK button something to do.
         */
        final LoadWeekTask loadWeekTask;

        NoOpClickListener(LoadWeekTask loadWeekTask1) {
            loadWeekTask = loadWeekTask1;
        }

        @Override
        public void onClick(View v) {
        }
    }

    class DelayedReloadTask implements Runnable {

        /**
         * Carries the collection, limit and flag to re-query.
         */
        final DeleteSuccessListener deleteSuccessListener;

        DelayedReloadTask(DeleteSuccessListener deleteSuccessListener1) {
            deleteSuccessListener = deleteSuccessListener1;
        }

        @Override
        public void run() {
            try {
                // Runs on its own thread. The two-second sleep spaces out the batch queries. An
                // exception, including an interruption, skips the re-query, so that collection's
                // loop stops.
                Thread.sleep(2000);
                deleteSuccessListener.loadWeekTask.loadCollection(deleteSuccessListener.reference, deleteSuccessListener.position, deleteSuccessListener.removeFromList);
            } catch (Exception e) {
            }
        }
    }

    class DeleteSuccessListener implements OnSuccessListener {

        final LoadWeekTask loadWeekTask;

        /**
         * True only for the patientsLookup collection in deleteAllData.
         */
        final boolean removeFromList;
        final CollectionReference reference;
        /**
         * Holds the query limit, not a list position; DelayedReloadTask passes it back to
         * loadCollection unchanged.
         */
        final int position;


        DeleteSuccessListener(LoadWeekTask this1,boolean flag,CollectionReference documentreference, int i) {
             loadWeekTask = this1;
            removeFromList = flag;
            reference = documentreference;
            position = i;
        }

        /**
         * A non-empty page deletes each document, schedules the next page and updates the deleting
         * status. An empty page ends that collection's loop: it shows the patient count and hides
         * progress only when patients is empty. A null snapshot does nothing beyond showing
         * progress.
         */
        void handleDelete(QuerySnapshot querysnapshot) {

            loadWeekTask.showProgress();

            if (querysnapshot != null) {

                if (!querysnapshot.isEmpty()){

                    for(QueryDocumentSnapshot documentSnapshot : querysnapshot)
                    {
                        if(removeFromList)
                        {
                            PatientLookup keyword1 = documentSnapshot.toObject(model.PatientLookup.class);
                            // Each lookup document is converted and removed from FirestoreProvider
                            // and from patients; ArrayList.remove finds the entry through
                            // PatientLookup.equals.
                            new FirestoreProvider().removePatientLookup(keyword1);
                            loadWeekTask.patients.remove(keyword1);
                        }

                        // The delete is issued without waiting for it. The counter counts issued
                        // deletes, not confirmed ones.
                        documentSnapshot.getReference().delete();
                        loadWeekTask.counter += 1;

                    }

                    new Thread(new DelayedReloadTask(this)).start();

                    try{

                        // The status reads "<deleting label>… 1500" after 1500 issued deletes
                        // across all collections so far. Errors from the status view are ignored.
                        loadWeekTask.statusText.setText(String.format("%s%s %s",loadWeekTask.getString(ResourceIds3.deletingLabel),"…",String.valueOf(loadWeekTask.counter)));


                    }catch (Exception e){}

                    return;

                }

                // The count is written with a leading space, e.g. " 12".
                loadWeekTask.statusText.setText(String.format(" %d", loadWeekTask.patients.size()));

                if(loadWeekTask.patients.isEmpty()) {
                    loadWeekTask.hideProgress();
                }

            }

        }

        @Override
        public void onSuccess(Object o) {
            handleDelete((QuerySnapshot) o);
        }
    }

    class PaymentSuccessListener implements OnSuccessListener {


        final UserSuccessListener userSuccessListener;
        /**
         * Shared by every year's listener; each year's payments are appended as they arrive.
         */
        final ArrayList payments;
        /**
         * A one-element array lets every year's listener increment the same count. Firestore
         * callbacks registered without an executor run on the main thread.
         */
        final int[] counter;
        final User user;

        PaymentSuccessListener(UserSuccessListener this1,ArrayList arraylist, int ai[], User user1) {
            userSuccessListener = this1;
            payments = arraylist;
            counter = ai;
            user = user1;
        }

        /**
         * Every successful reply, even with a null snapshot, advances the counter. Totals are
         * computed once the count equals the number of years, from all payments gathered: with two
         * years, the second reply triggers it. A failed year query goes to LoadFailureListener
         * instead and does not advance the counter.
         */
        void handlePayments(QuerySnapshot querysnapshot) {

            if (querysnapshot == null) ;
            else {

                userSuccessListener.loadWeekTask.showProgress();

                QueryDocumentSnapshot documentsnapshot;
                // The add sits in the for-update clause, so it runs after the body has assigned
                // documentsnapshot, converting each document once.
                for (Iterator iterator = querysnapshot.iterator(); iterator.hasNext(); payments.add(documentsnapshot.toObject(model.ProgressPayment.class))) {
                    documentsnapshot = (QueryDocumentSnapshot) iterator.next();
                }

            }

            counter[0] = 1 + counter[0];

            if (counter[0] == user.progressPaymentsYears.size()) {

                userSuccessListener.loadWeekTask.loading = false;

                double dtotal = 0;
                String label;

                for(Object condition : userSuccessListener.loadWeekTask.patients){

                    PatientLookup lookup = (PatientLookup) condition;

                    for(Object paymentItem : payments){

                        ProgressPayment pay = (ProgressPayment) paymentItem;

                        // Payments are matched to patients by pid, and amounts that do not parse
                        // as numbers are skipped. For example, "100" and "50.5" give 150.5, while
                        // "n/a" adds nothing.
                        if(lookup.id.equals(pay.pid)) {

                            try{
                                dtotal += Double.parseDouble(pay.payment);
                            }catch(Exception e){}
                        }
                    }

                    // totals, lookups and labels each gain one entry per patient in the same
                    // order, so index i describes the same patient in all three.
                    userSuccessListener.totals.add(dtotal);
                    userSuccessListener.lookups.add(lookup);
                    label = userSuccessListener.loadWeekTask.getString(ResourceIds3.totalLabel)+ " "+  userSuccessListener.formatter.formatAmount(String.valueOf(dtotal)) + userSuccessListener.loadWeekTask.clinicLabel;
                    userSuccessListener.labels.add(label);

                    // Reset so the next patient's total starts from zero.
                    dtotal = 0;

                }

                // Bubble sort by total, descending, keeping lookups and labels aligned
                int n = userSuccessListener.totals.size();

                for (int i = 0; i < n-1; i++)
                {
                    for (int j = 0; j < n-i-1; j++){

                        // A strict less-than keeps equal totals in their original order, and all
                        // three lists are swapped together. For example, totals [0, 150.5] become
                        // [150.5, 0], with lookups and labels following.
                        if ((Double) userSuccessListener.totals.get(j) < (Double) userSuccessListener.totals.get(j+1))
                        {
                            // swap arr[j+1] and arr[j]
                            Double temp1 = (Double) userSuccessListener.totals.get(j);
                            userSuccessListener.totals.set(j, userSuccessListener.totals.get(j+1));
                            userSuccessListener.totals.set(j+1,temp1);

                            PatientLookup temp2 = (PatientLookup) userSuccessListener.lookups.get(j);

                            userSuccessListener.lookups.set(j,userSuccessListener.lookups.get(j+1));
                            userSuccessListener.lookups.set(j+1,temp2);

                            String temp3 = (String) userSuccessListener.labels.get(j);
                            userSuccessListener.labels.set(j,userSuccessListener.labels.get(j+1));
                            userSuccessListener.labels.set(j+1,temp3);
                        }
                    }

                }

                userSuccessListener.loadWeekTask.hideProgress();
                userSuccessListener.loadWeekTask.showPaymentSummary = true;
                // Renders the sorted lookups and labels; the patients field keeps its previous
                // order.
                userSuccessListener.loadWeekTask.showPatientList(userSuccessListener.lookups,userSuccessListener.labels);

            }

        }

        @Override
        public void onSuccess(Object obj) {
            handlePayments((QuerySnapshot) obj);
        }
    }

    class LoadFailureListener implements OnFailureListener {

        final UserSuccessListener userSuccessListener;

        LoadFailureListener(UserSuccessListener this1) {
            userSuccessListener = this1;
        }

        @Override
        public void onFailure(Exception exception) {
            // Shared by the user-document query and every year query. It toasts the exception,
            // hides progress and clears loading.
            Toast.makeText(userSuccessListener.loadWeekTask, exception.toString(), Toast.LENGTH_LONG).show();
            userSuccessListener.loadWeekTask.hideProgress();
            userSuccessListener.loadWeekTask.loading = false;
        }
    }

    class UserSuccessListener implements OnSuccessListener {

        final LoadWeekTask loadWeekTask;
        final FirebaseFirestore firestore;
        final String uid;
        final ArrayList totals;
        final ArrayList lookups;
        final ArrayList labels;
        final AmountFormatter formatter;


        UserSuccessListener(LoadWeekTask task,FirebaseFirestore db, String s, ArrayList arraylist, ArrayList arraylist1, ArrayList arraylist2, AmountFormatter amountformatter) {

            loadWeekTask = task;
            firestore = db;
            uid = s;
            totals = arraylist;
            lookups = arraylist1;
            labels = arraylist2;
            formatter = amountformatter;
        }

        /**
         * A missing user document, or a missing or empty years list, stops here with progress
         * hidden and loading cleared. Otherwise one payments query is issued per year, and all of
         * them share a fresh counter and payments list.
         */
        void handleUser(DocumentSnapshot doc) {
            User user = doc == null ? null : doc.toObject(model.User.class);
            if (user == null || user.progressPaymentsYears == null || user.progressPaymentsYears.isEmpty()) {
                loadWeekTask.hideProgress();
                loadWeekTask.loading = false;
                return;
            }
            int counter[] = new int[1];
            counter[0] = 0;
            ArrayList payments = new ArrayList();
            for (Iterator iterator = user.progressPaymentsYears.iterator(); iterator.hasNext(); ) {
                String year = (String) iterator.next();
                Source source;
                // The source is chosen separately for each year, so years queried after the
                // network drops are read from the cache.
                if (new NetworkChecker(loadWeekTask).checkNetwork(false))
                    source = Source.DEFAULT;
                else
                    source = Source.CACHE;
                firestore.collection((new StringBuilder()).append("users/").append(uid).append("/").append(year).toString())
                        .document("progresspayments")
                        .collection("progresspayments")
                        .get(source).addOnSuccessListener(new PaymentSuccessListener(this, payments, counter, user))
                        .addOnFailureListener(new LoadFailureListener(this));
            }

        }

        @Override
        public void onSuccess(Object obj) {
            handleUser((DocumentSnapshot) obj);
        }
    }

    class SyncFailureListener implements OnFailureListener {

        final LoadWeekTask.SyncTask syncTask;

        SyncFailureListener(LoadWeekTask.SyncTask synctask) {
            syncTask = synctask;
        }

        @Override
        public void onFailure(Exception exception) {
            // Clears loading and isSyncing so any waiting SyncWaitTask can proceed; without this
            // reset it would keep polling.
            syncTask.syncWaitTask.loadWeekTask.loading = false;
            FirestoreProvider.isSyncing = false;
            Toast.makeText(syncTask.syncWaitTask.loadWeekTask, exception.toString(), Toast.LENGTH_LONG).show();
            syncTask.syncWaitTask.loadWeekTask.hideProgress();
        }
    }

    class SyncSuccessListener implements OnSuccessListener {

        final SyncTask syncTask;

        SyncSuccessListener(SyncTask synctask) {
            syncTask = synctask;
        }

        void handleSnapshot(QuerySnapshot querysnapshot) {

            // SyncTask reset patients to an empty list before the query, so the documents below
            // are appended to a fresh list.
            syncTask.syncWaitTask.loadWeekTask.loading = false;

            if (querysnapshot != null) {

                if (querysnapshot.isEmpty())
                    syncTask.syncWaitTask.loadWeekTask.hideProgress();

                // The provider's lookups are cleared here and replaced below with the sorted list,
                // so the stored copy matches the on-screen order.
                new FirestoreProvider().clearPatientLookups();

                QueryDocumentSnapshot documentsnapshot;
                for (Iterator iterator = querysnapshot.iterator(); iterator.hasNext(); syncTask.syncWaitTask.loadWeekTask.patients.add(documentsnapshot.toObject(model.PatientLookup.class))) {
                    documentsnapshot = (QueryDocumentSnapshot) iterator.next();
                }

                // Sorting also rebuilds the adapter and hides progress.
                syncTask.syncWaitTask.loadWeekTask.sortPatients();

                syncTask.syncWaitTask.loadWeekTask.showPaymentSummary = false;

                new FirestoreProvider().setPatientLookups(syncTask.syncWaitTask.loadWeekTask.patients);

                // Cleared only after the lookups are stored, so a waiting SyncWaitTask sees the
                // new data when it resumes.
                FirestoreProvider.isSyncing = false;

                // Reloads from the cache just written; an empty list needs no reload.
                if (!syncTask.syncWaitTask.loadWeekTask.patients.isEmpty())
                    syncTask.syncWaitTask.loadWeekTask.loadPatients(Source.CACHE);

                return;
            }
            else {
                syncTask.syncWaitTask.loadWeekTask.hideProgress();
            }
        }

        @Override
        public void onSuccess(Object obj) {
            handleSnapshot((QuerySnapshot) obj);
        }
    }

    class SyncTask implements Runnable {

        final LoadWeekTask.SyncWaitTask syncWaitTask;

        SyncTask(LoadWeekTask.SyncWaitTask syncwaittask) {
            syncWaitTask = syncwaittask;
        }

        @Override
        public void run() {

            // Runs on the UI thread. It starts from the provider's cached lookups. A query
            // replaces them when the cache is null or empty, or when the source is DEFAULT or
            // SERVER; otherwise the cached list is only sorted. For example, CACHE with 40 cached
            // lookups sorts without a query, while DEFAULT with the same 40 queries again.
            syncWaitTask.loadWeekTask.patients = new FirestoreProvider().getPatientLookups();

            if (syncWaitTask.loadWeekTask.patients == null || syncWaitTask.loadWeekTask.patients.isEmpty() || syncWaitTask.source.equals(Source.DEFAULT) ||  syncWaitTask.source.equals(Source.SERVER)) {

                syncWaitTask.loadWeekTask.patients = new ArrayList();
                // Set before the query, so any SyncWaitTask started meanwhile waits until a sync
                // listener clears it.
                FirestoreProvider.isSyncing = true;
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseFirestore db = FirestoreProvider.getFirestore();
                String uid = "";

                // When auth.getCurrentUser() is null, the uid becomes "empty" and a toast asks for login. The
                // query still runs, against users/empty/patientsLookup.
                if(auth.getCurrentUser() == null)
                    uid = "empty";
                else
                    uid = auth.getCurrentUser().getUid();

                if(uid.equals("empty"))
                    Toast.makeText(syncWaitTask.loadWeekTask.getApplicationContext(),"Please restart the app and login.",Toast.LENGTH_LONG).show();

                // Queries users/<uid>/patientsLookup with the requested source.
                db.collection((new StringBuilder()).append("users/").append(uid).append("/").append("patientsLookup").toString())
                        .get(syncWaitTask.source).addOnSuccessListener(new SyncSuccessListener(this))

                .addOnFailureListener(new SyncFailureListener(this));
            }else {
                syncWaitTask.loadWeekTask.sortPatients();
            }

            // Only displays the stored last-sync time; this path never writes it.
            SharedPreferences mySP = PreferencesHelper.getPreferences(syncWaitTask.loadWeekTask);
            long title0 = mySP.getLong("lastSyncPatientsList", 0);

            if (title0 != 0) {
                String relativeDate = DateFormat.format("d MMM yyyy HH:mm:ss ", title0).toString();
                syncWaitTask.loadWeekTask.lastSyncText.setText(String.format("%s %s", syncWaitTask.loadWeekTask.getString(ResourceIds3.lastSyncLabel), relativeDate));
            }
        }
    }

    class SyncWaitTask implements Runnable {

        final LoadWeekTask loadWeekTask;
        /**
         * Passed unchanged to SyncTask, where DEFAULT or SERVER forces a fresh query.
         */
        final Source source;

        SyncWaitTask(LoadWeekTask a, Source source) {
            this.loadWeekTask = a;
            this.source = source;

        }

        @Override
        public void run() {
            // Wait until any running sync has finished
            for (; FirestoreProvider.isSyncing; ) {
                try {
                    // Polls every 100 ms on this background thread. An interruption is ignored and
                    // polling continues.
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            // SyncTask touches views and starts Firestore queries, so it is posted to the UI
            // thread.
            loadWeekTask.runOnUiThread(new SyncTask(this));

        }
    }
}

package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.print.PrintManager;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import model.Patient;
import model.UnscheduledAppointment;

/**
 * Patient folder screen. Most menu actions first require a loaded patient, meaning patient is
 * non-null and patient.id is non-null and non-empty. Otherwise they show the "folder not ready"
 * message instead.
 */
public class PatientActivity extends AppCompatActivity {

    /**
     * These tab positions are compared with the selected tab in the print dialog to decide which
     * sections start checked. They all default to 0, so with nothing assigned, tab 0 pre-checks
     * every section except the first.
     */
    public int offsetX = 0;
    public int currentTab = 0;
    public int fifthTab = 0;
    public int pageHeight = 0;
    public int firstTab = 0;
    public int eighthTab = 0;


    public int eleventhTab = 0;

    /**
     * Starts non-null. An empty id means the patient has not been stored yet, which
     * menuSavePatient treats as a new record.
     */
    public Patient patient = new Patient();

    public boolean syncPending = false;
    public boolean cloudEdition = false;
    /**
     * Set to true only by the Dropbox account callback in this class. It is never cleared here.
     */
    public boolean dropboxSignedIn = false;
    public boolean autoRecall = false;

    private TabLayout tabLayout;




    /**
     * Handles the toolbar menu. Every branch returns true except menuRestart and unknown ids,
     * which reach the super call at the end.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {


        int id = item.getItemId();
        // The home button opens a jump menu. Item ids 2 to 10 select tab id-1, id 11 selects tab
        // 0, 12 selects tab 11 and 13 selects tab 12. No entry selects tab 10.
        if (id == android.R.id.home) {
            View v = findViewById(R.id.toolbar);
            PopupMenu popupMenu = new PopupMenu(this, (Toolbar) v);
            popupMenu.getMenu().add(0, 1, 1, getString(R.string.start_exam));
            popupMenu.getMenu().add(0, 2, 2, getString(R.string.current_status));
            popupMenu.getMenu().add(0, 3, 3, getString(R.string.sub_xrays));
            popupMenu.getMenu().add(0, 4, 4, getString(R.string.computed_tab));
            popupMenu.getMenu().add(0, 5, 5, getString(R.string.user_tab));
            popupMenu.getMenu().add(0, 6, 6, getString(R.string.photos));
            popupMenu.getMenu().add(0, 7, 7, getString(R.string.imaging));
            popupMenu.getMenu().add(0, 8, 8, getString(R.string.left_tab));
            popupMenu.getMenu().add(0, 9, 9, getString(R.string.right_tab));
            popupMenu.getMenu().add(0, 10, 10, getString(R.string.jaw_tab));
            popupMenu.getMenu().add(0, 11, 11, getString(R.string.notes_tab));
            popupMenu.getMenu().add(0, 12, 12, getString(R.string.treatment_plan));
            popupMenu.getMenu().add(0, 13, 13, getString(R.string.periodontal_chart));
            popupMenu.getMenu().add(0, 14, 14, getString(R.string.financial_tab));
            popupMenu.setOnMenuItemClickListener(item1 -> {
                Intent myIntent2;
                // Reordering tabs in the TabLayout changes where these fixed indexes land, so the
                // two mappings must be changed together.
                switch (item1.getItemId()) {
                    case 1:
                        onClickStartOrtho(null);
                        return true;
                    case 2:
                        try {
                            // getTabAt returns null for an index past the last tab. The resulting
                            // exception is swallowed, so a missing tab makes the entry do nothing.
                            tabLayout.getTabAt(1).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 3:
                        try {
                            tabLayout.getTabAt(2).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 4:
                        try {
                            tabLayout.getTabAt(3).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 5:
                        try {
                            tabLayout.getTabAt(4).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 6:
                        try {
                            tabLayout.getTabAt(5).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 7:
                        try {
                            tabLayout.getTabAt(6).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 8:
                        try {
                            tabLayout.getTabAt(7).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 9:
                        try {
                            tabLayout.getTabAt(8).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 10:
                        try {
                            tabLayout.getTabAt(9).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 11:
                        try {
                            tabLayout.getTabAt(0).l();
                        } catch (Exception ignored) {
                        }
                        return true;
                    case 12:

                        try {
                            tabLayout.getTabAt(11).l();
                        } catch (Exception ignored) {
                        }
                        return true;



                    case 13:
                        try {
                            tabLayout.getTabAt(12).l();
                        } catch (Exception ignored) {
                        }
                        return true;

                    case 14:
                        // Leaves for MainActivity through the save prompt rather than finishing
                        // directly, so unsaved edits can be offered for saving.
                        myIntent2 = new Intent(PatientActivity.this, MainActivity.class);
                        exitWithSavePrompt(myIntent2);
                        return true;
                    case 15:
                        exitWithSavePrompt(null);

                }
                return true;
            });
            popupMenu.show();
            return true;

        } else if (id == R.id.menuSignIn) {
            // When the "firestore" preference is true, unlinkDropbox runs without any edition or
            // license check.
            boolean useLocalOnly = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firestore", false);
            if (useLocalOnly) {
                unlinkDropbox();
            } else {
                if (cloudEdition) {
                    LicenseChecker licenseChecker = new LicenseChecker(this, false);
                    // Only the cloud edition gets here. An over trial unlinks, and anything else
                    // shows the upgrade dialog instead.
                    if (licenseChecker.isTrialOver()) {
                        unlinkDropbox();
                    } else {
                        LicenseChecker licenseChecker1 = new LicenseChecker(context, false);
                        licenseChecker1.showUpgradeDialog();
                    }
                } else {
                    showMessage(getString(R.string.sync_requires_cloud_edition), false);
                }


            }
            return true;

        } else if (id == R.id.menuDropbox) {

            // Runs on the shared thread pool, so repeated taps can run several lookups in parallel
            // rather than queueing behind other AsyncTasks.
            try {
                (new DropboxAccountTask(DropboxClientHolder.getClient(), new DropboxAccountTask.AccountCallback() {
                    @Override
                    public void onAccount(FullAccount account) {
                        dropboxSignedIn = true;
                        // Any failure while formatting the account details is dropped, so
                        // dropboxSignedIn stays true even if no message appears.
                        try {
                            String num = account.d().a();
                            String msg = "Signed-in to Dropbox as: " + account.c() + "\n" + num + "\nAccount Type: " + account.a().name() + "\nCountry: " + account.b();
                            showMessage(msg, false);
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        try {

                            showMessage("Failed to get Dropbox account details. " + error.toString(), true);
                        } catch (Exception ignored) {
                        }
                    }
                }

                )).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

            } catch (Exception e) {

                // Covers failures while creating or starting the task. Errors inside the task
                // arrive through onError instead.
                showMessage(getString(R.string.failed_to_get_account_details) + " " + e.getMessage(), true);
            }
            return true;
        } else if (id == R.id.menuBackup) {
            StorageUsageTask storageUsageTask = new StorageUsageTask(this);
            storageUsageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return true;
        } else if (id == R.id.menuSavePatient) {
            // A null id saves nothing. An empty id creates a new record, and any other id updates
            // that record.
            if (patient.id != null) {
                if (patient.id.isEmpty()) {
                    saveNewPatient();
                } else {
                    savePatient(patient.id);
                }
            }
            return true;

        } else if (id == R.id.menuRestart) {
            // This branch has no return, so it falls through to super.onOptionsItemSelected
            // whether or not the dialog was shown.
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {
                        showRestartDialog();
                    }
                }
            }


        } else if (id == R.id.menuAppointment) {

            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        AddAppointmentDialog addAppointmentDialog = new AddAppointmentDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", patient.name);
                        bundle.putString("notes", "");
                        bundle.putString("parentActivity", "ActivityPatientFolder");
                        // 0 is passed as the date, and an empty lookup list, so the dialog gets
                        // only this patient's name as its title.
                        bundle.putLong("selectedDateMillis", 0);
                        bundle.putSerializable("patientsLookup", new ArrayList<Patient>());

                        addAppointmentDialog.A1(bundle);
                        addAppointmentDialog.f2(fragmentManager, "dialog");
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar
                    .make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.G().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.W();

            return true;
        } else if (id == R.id.menuCalendar) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {
                        String[] data = new String[1];
                        data[0] = patient.name;
                        CalendarEventTask calendarEventTask = new CalendarEventTask(this);
                        calendarEventTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.G().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.W();
            return true;
        } else if (id == R.id.menuDelete) {
            // Unlike the other branches, a patient that is not ready gets no message here.
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        // this.context must already be assigned when this runs. The same holds for
                        // the print, sign-in and unscheduled paths that use it.
                        final AppCompatDialog customDialog = new AppCompatDialog(this.context);
                        customDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        customDialog.setContentView(R.layout.dialog_yes_no);
                        // Cancelling by back or outside touch closes the dialog without deleting.
                        // Only dialogButton triggers the delete.
                        customDialog.setCancelable(true);

                        final Button dialogButton = (Button) customDialog.findViewById(R.id.dialogButton);
                        TextView dialogText = (TextView) customDialog.findViewById(R.id.dialogText);
                        dialogText.setText(String.format("%s\n%s", getString(R.string.confirm_patient_delete), patient.name));
                        customDialog.show();
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletes before dismissing. An exception from deletePatient would
                                // leave the dialog open.
                                deletePatient();
                                customDialog.dismiss();

                            }
                        });
                    }
                }
            }

            return true;

        } else if (id == R.id.menuContactExport) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {
                        // 99 is passed as given. What it selects is decided inside
                        // showContactExportDialog.
                        showContactExportDialog(99);
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.G().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.W();
            return true;
        } else if (id ==  R.id.menuInfo) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            HealthplanInfoDialog healthplanInfoDialog = new HealthplanInfoDialog();
            Bundle args = new Bundle();
            args.putString("text", getString(R.string.info_text_health));
            healthplanInfoDialog.A1(args);
            healthplanInfoDialog.f2(fragmentManager, "dialog");
            return true;

        } else if (id == R.id.menuNavigate) {
            showNavigateMenu();
            return true;
        } else if (id == R.id.menuRename) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        RenamePatientDialog renamePatientDialog = new RenamePatientDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", patient.name);
                        renamePatientDialog.A1(bundle);
                        renamePatientDialog.f2(fragmentManager, "dialog");
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.G().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.W();
            return true;
        } else if (id == R.id.menuDetails) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        FragmentManager fragmentManager = getSupportFragmentManager();
                        PrintDialogFragment printDialogFragment = new PrintDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", patient.name);
                        printDialogFragment.A1(bundle);
                        printDialogFragment.f2(fragmentManager, "dialog");
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.G().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.W();
            return true;
        } else if (id == R.id.menuSignature) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {

                        // capture signature function
                        try {
                            Intent intent = new Intent(PatientActivity.this, SignatureActivity.class);
                            // Passes a Patient built from only the id and name, not the whole
                            // loaded object.
                            intent.putExtra("patient", new Patient(patient.id, patient.name));
                            startActivity(intent);
                            return true;
                        } catch (Exception e) {
                            Toast.makeText(this, getString(R.string.failed_to_launch) + " " + e.toString(), Toast.LENGTH_LONG).show();
                            return true;
                        }


                    }
                }
            }

            Toast.makeText(this, R.string.folder_not_ready, Toast.LENGTH_LONG).show();
            return true;
        } else if (id == R.id.menuPrint) {
            if (patient != null) {
                if (patient.id != null) {
                    if (!patient.id.isEmpty()) {


                        try {
                            Locale loc = Locale.getDefault();
                            // The array positions 0 to 7 are the section flags passed in the same
                            // order to both print documents below. Adding or moving an entry
                            // shifts every flag after it.
                            final CharSequence[] items = {context.getString(R.string.patient_tab).toUpperCase(loc),//0
                                    context.getString(R.string.current_status).toUpperCase(loc),//1
                                    context.getString(R.string.sub_xrays).toUpperCase(loc),//2
                                    context.getString(R.string.computed_xrays).toUpperCase(loc),//3
                                    context.getString(R.string.panelGrp3).toUpperCase(loc),//4
                                    context.getString(R.string.panelHist0).toUpperCase(loc),//5
                                    context.getString(R.string.computed_tab).toUpperCase(loc),//6
                                    context.getString(R.string.user_tab).toUpperCase(loc)//7
                            };

                            int curIndex = 0;
                            if (tabLayout != null) {
                                curIndex = tabLayout.getSelectedTabPosition();
                            }

                            // pre-check the items that belong to the currently selected tab
                            final boolean[] checkedItem = {false, curIndex == offsetX, curIndex == pageHeight, curIndex == pageHeight, curIndex == eighthTab, curIndex == eighthTab, curIndex == currentTab, curIndex == fifthTab};

                            TypedValue outValue = new TypedValue();
                            getTheme().resolveAttribute(R.attr.value01, outValue, true);
                            final AlertDialog.Builder builder = new AlertDialog.Builder(this, outValue.resourceId);
                            LayoutInflater inflater = getLayoutInflater();
                            final View titleDisplay = inflater.inflate(R.layout.custom_dialog_title, null);
                            // Only the two buttons close the dialog.
                            builder.setCancelable(false);
                            builder.setTitle(R.string.include_items);
                            // The listener keeps no state. The positive button reads the checks
                            // back from the ListView, which tracks them itself.
                            builder.setMultiChoiceItems(items, checkedItem, (dialogInterface, which, isChecked) -> {


                            });
                            builder.setCustomTitle(titleDisplay);
                            builder.setPositiveButton(R.string.copy, (dialogInterface, i) -> {
                                PrintManager printManager = (PrintManager) this.context.getSystemService(Context.PRINT_SERVICE);
                                CheckBox advanceTooth = titleDisplay.findViewById(R.id.printCheckbox);
                                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                                ListView listView = alertDialog.getListView();
                                SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

                                String[] xrayFacts = null;
                                Bitmap[] popupBitmaps = null;

                                // Tab bitmaps and field values are gathered only when section 6 or
                                // 7 is chosen, and are null otherwise.
                                if (checkedItems.get(6) || checkedItems.get(7)) {
                                    popupBitmaps = collectTabBitmaps();
                                    xrayFacts = getFieldValues();
                                }

                                // periodontal chart
                                String[] perioLabels = null;
                                Bitmap[] perioBitmaps = null;
                                HashMap perioValues = null;
                                HashMap perioValues2 = null;
                                // The same preference picks both the perio value source and the
                                // print document type below, so the two choices always agree.
                                boolean firestore = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("firestore", false);
                                if (checkedItems.get(7)) {
                                    perioLabels = buildSummaryLines();
                                    perioBitmaps = collectToolbarBitmaps();
                                    if (!firestore) {
                                        // These are static fields read at click time, so the
                                        // values printed are whatever the chart fragment last
                                        // stored.
                                        perioValues = PerioChartFragment2.firstPeriodMap;
                                        perioValues2 = PerioChartFragment2.leftValues;
                                    } else {
                                        perioValues = PerioChartFragment.primaryValues;
                                        perioValues2 = PerioChartFragment.secondaryValues;
                                    }
                                }
                                String patientFirstName = patient.name;

                                // The "firestore" print path receives the whole patient object,
                                // while the local path receives only its id.
                                if (firestore) {
                                    printManager.print(patientFirstName, new PatientPdfPrintAdapter(PatientActivity.this.context, patient, checkedItems.get(0), checkedItems.get(1), checkedItems.get(2), checkedItems.get(3), checkedItems.get(4), checkedItems.get(5), checkedItems.get(6), checkedItems.get(7), popupBitmaps, perioLabels, perioBitmaps, xrayFacts, perioValues, perioValues2, advanceTooth.isChecked()), null);
                                } else {
                                    printManager.print(patientFirstName, new LocalPrintDocument(PatientActivity.this.context, patient.id, checkedItems.get(0), checkedItems.get(1), checkedItems.get(2), checkedItems.get(3), checkedItems.get(4), checkedItems.get(5), checkedItems.get(6), checkedItems.get(7), popupBitmaps, perioLabels, perioBitmaps, xrayFacts, perioValues, perioValues2, advanceTooth.isChecked()), null);
                                }
                                dialogInterface.dismiss();
                            });
                            builder.setNegativeButton(getString(android.R.string.cancel), (dialogInterface, which) ->
                                    dialogInterface.dismiss()
                            );
                            // The dialog is built through a Builder, so the divider tweak can only
                            // be applied after show().
                            Dialog alertDialog = builder.show();
                            // hide the title divider
                            try {
                                // getIdentifier returns 0 when the platform has no such id.
                                // findViewById then gives null, which the check below skips.
                                int resourceId = this.getResources().getIdentifier("titleDivider", "id", "android");
                                View titleDividerView = alertDialog.findViewById(resourceId);
                                if (titleDividerView != null) {
                                    titleDividerView.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
                                }
                            } catch (Exception ignored) {
                            }
                        } catch (Exception e) {
                            showMessage(e.toString(), true);
                        }
                        return true;
                    }
                }
            }
            // patient not ready
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(R.string.folder_not_ready), Snackbar.LENGTH_LONG);
            TextView textView = (TextView) snackbar.G().findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setGravity(Gravity.CENTER);
            snackbar.W();

            return true;
        } else if (id == R.id.menuUnscheduled) {
            // Resolved before the branch split because the asynchronous callback below also uses
            // it for its dialog theme.
            TypedValue outValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.value01, outValue, true);
            if (patient == null) {
                Toast.makeText(this, getString(R.string.folder_not_ready), Toast.LENGTH_LONG).show();
                return true;
            } else if (patient.id == null) {
                Toast.makeText(this, getString(R.string.folder_not_ready), Toast.LENGTH_LONG).show();
                return true;
            } else if (patient.id.isEmpty()) {
                Toast.makeText(this, getString(R.string.folder_not_ready), Toast.LENGTH_LONG).show();
                return true;
            }

            // This list is filled either by the cursor loop or by the asynchronous callback, never
            // by both.
            ArrayList<String> notes = new ArrayList<>();
            boolean firestore = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firestore", false);
            if (!firestore) {
                DentalRecordStore mDentalRecordStore = new DentalRecordStore(this);
                mDentalRecordStore.open();
                Cursor nCursor = mDentalRecordStore.getUnscheduled();
                if (nCursor != null) {
                    // loop through list
                    if (nCursor.moveToFirst()) {
                        do {
                            String apptName = nCursor.getString(nCursor.getColumnIndexOrThrow("_uns_name"));
                            String apptNotes = nCursor.getString(nCursor.getColumnIndexOrThrow("uns_notes"));
                            String extra1 = nCursor.getString(nCursor.getColumnIndexOrThrow("_extra_1"));
                            // Matches case-insensitively. A row counts only when _extra_1 is
                            // exactly "1".
                            boolean isMatching = apptName.equals(patient.id) || apptName.toLowerCase().equals(patient.id.toLowerCase());
                            if (isMatching) {
                                if (extra1 != null) {
                                    if (extra1.equals("1")) {
                                        notes.add(apptNotes);
                                    }
                                }
                            }
                        } while (nCursor.moveToNext());
                    }
                    // The cursor is closed before the store, so no open cursor outlives its
                    // database.
                    nCursor.close();
                }
                mDentalRecordStore.close();
                // The count is taken before the placeholder is added. With no matches the title
                // ends in ": 0" while the list shows one "not found" row.
                int apptCount = notes.size();
                if (apptCount <= 0) {
                    notes.add(getString(R.string.no_uns_appts_found));
                }

                // When the placeholder was added, the array sized apptCount is too small, and
                // toArray then allocates a correctly sized one.
                CharSequence[] listItems = notes.toArray(new CharSequence[apptCount]);
                AlertDialog.Builder builderX = new AlertDialog.Builder(this, outValue.resourceId);
                builderX.setCancelable(true)
                        .setTitle(patient.name + " " + getString(R.string.unsched_appt) + ": " + apptCount)
                        .setItems(listItems, null);
                Dialog alertDialog = builderX.show();
                try {
                    int resourceId = this.getResources().getIdentifier("titleDivider",
                            "id", "android");
                    View titleDividerView = alertDialog.findViewById(resourceId);
                    if (titleDividerView != null) {
                        titleDividerView.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
                    }
                } catch (Exception ignored) {
                }
                return true;
            } else {
                final FirebaseFirestore db = FirestoreProvider.getFirestore();
                FirebaseAuth mAuth = FirebaseAuth.getInstance();
                // "empty" marks a signed-out user. The toast below does not stop the query, which
                // is then built with "empty" in its path.
                String uid = "empty";
                if (mAuth.getCurrentUser() == null) {
                    uid = "empty";
                } else {
                    uid = mAuth.getCurrentUser().o();
                }
                if (uid.equals("empty")) {
                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }
                final String emptyMessage = getString(R.string.no_uns_appts_found);
                final String unSch = getString(R.string.unsched_appt);
                CollectionReference rootRef = db.collection("users/" + uid + "/unscheduledAndMissedAppointments");
                final NetworkChecker networkChecker = new NetworkChecker(this.context);
                // Offline reads come only from the local cache. Otherwise DEFAULT tries the server
                // and falls back to the cache.
                Source src = Source.CACHE;
                if (networkChecker.checkNetwork(false)) {
                    src = Source.DEFAULT;
                } else {
                    src = Source.CACHE;
                }


                rootRef.get(src).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot appPageList) {

                        if (appPageList == null) {
                            return;
                        }
                        // This path filters on isMissed and ignores case when comparing
                        // patientNameOrId with patient.id. The local path instead requires
                        // _extra_1 to be "1".
                        for (QueryDocumentSnapshot document : appPageList) {
                            if (document == null) continue;
                            UnscheduledAppointment appPage = document.toObject(UnscheduledAppointment.class);
                            if (appPage.isMissed) {
                                if (appPage.patientNameOrId != null) {
                                    if (patient != null) {
                                        if (appPage.patientNameOrId.equalsIgnoreCase(patient.id)) {
                                            notes.add(appPage.notes);
                                        }
                                    }

                                }
                            }
                        }
                        // As in the local path, the count excludes the placeholder row, so an
                        // empty result shows ": 0".
                        int apptCount = notes.size();
                        if (apptCount == 0) {
                            notes.add(emptyMessage);
                        }
                        CharSequence[] listItems = notes.toArray(new CharSequence[apptCount]);
                        // The listener runs on the main thread, possibly after the activity has
                        // gone. Any failure building the dialog is dropped.
                        try {
                            AlertDialog.Builder builderX = new AlertDialog.Builder(PatientActivity.this, outValue.resourceId);
                            builderX.setCancelable(true)
                                    .setTitle(patient.name + " " + unSch + ": " + apptCount)
                                    .setItems(listItems, null);
                            Dialog alertDialog = builderX.show();
                            int resourceId = PatientActivity.this.getResources().getIdentifier("titleDivider",
                                    "id", "android");
                            View titleDividerView = alertDialog.findViewById(resourceId);
                            if (titleDividerView != null) {
                                titleDividerView.setBackgroundColor(ContextCompat.getColor(PatientActivity.this.context, android.R.color.transparent));
                            }
                        } catch (Exception ignored) {

                        }
                    }


                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Shows the raw exception text and leaves the list unshown.
                        Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
                    }
                });

            }
        }


        // Ids not handled above, and menuRestart, are passed to the default handling.
        return super.onOptionsItemSelected(item);
    }

    Context context;
    g1.a_2 manager;

}

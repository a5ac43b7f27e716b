/*
 * Imports patients from a semicolon-separated file named import.csv in the Dropbox root.
 * doInBackground first writes the app's external pictures directory path into a private
 * import.csv, then downloads the Dropbox file over it, asks the media scanner to index it, and
 * reads it line by line. Each row of exactly 18 fields is saved either as a Patient plus a
 * PatientLookup in Firestore under users/<uid>, or as a record in the local DentalRecordStore,
 * chosen by the "firestore" preference. Failures are kept in the error field instead of being
 * thrown, and onPostExecute reports them through onError, otherwise onImportComplete with the row
 * count.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.dropbox.core.v2.DbxClientV2;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import model.Patient;
import model.PatientLookup;
import prefs.PreferencesHelper;

public class CsvImportTask extends AsyncTask<Void, Integer, Integer> {

    private final DbxClientV2 dropboxClient;

    private final Context context;
    private final ImportCallback callback;
    /**
     * Written on the background thread and read in onPostExecute; any non-null value makes the
     * task report onError even when some rows were already saved.
     */
    private Exception error;

    /**
     * Month names come from these symbols for the default locale, so a date only matches full
     * month names in that language.
     */
    DateFormatSymbols dfs = new DateFormatSymbols();
    Locale locale = Locale.getDefault();

    /**
     * onPatientImported is called from doInBackground, on the worker thread and only on the
     * local-store path; the other two run on the main thread from onPostExecute.
     */
    public interface ImportCallback {
        void onImportComplete(int count);
        void onError(Exception error);
        void onPatientImported(String name);
    }

    public CsvImportTask(Context context, DbxClientV2 dropboxClient, ImportCallback callback) {
        this.context = context;
        this.dropboxClient = dropboxClient;
        this.callback = callback;
    }

    /**
     * Returns 0 unless a year, a month name and a day of the month are all found.
     */
    private long parseBirthdate(String datum) {

        long result = 0;

        // The calendar starts at the current date and time, so the time of day in the result is
        // the moment of parsing, not midnight.
        if (datum != null && !datum.isEmpty()) {

            Calendar cal = Calendar.getInstance();

            boolean datumComplete, monthSet, yearSet, dayOfTheMonthSet;

            // Find year
            int currentYear = cal.get(Calendar.YEAR);
            yearSet = false;
            // Years are tried from the current year down to 1901 and the first one whose digits
            // appear wins; removing it keeps its digits from being read as a day later, e.g. "12
            // March 1985" becomes "12 March ".
            for (int y = currentYear; y > 1900; y--) {
                if (datum.contains(String.valueOf(y))) {
                    cal.set(Calendar.YEAR, y);
                    datum = datum.replace(String.valueOf(y), "");
                    yearSet = true;
                    break;
                }
            }

            // Find month
            monthSet = false;
            for (int i = 0; i < 12; i++) {
                // Case-insensitive substring match on the full month name, so "March" matches but
                // "Mar" or a numeric month does not.
                if (datum.toUpperCase(locale).contains(dfs.getMonths()[i].toUpperCase(locale))) {
                    cal.set(Calendar.MONTH, i);
                    monthSet = true;
                    break;
                }
            }

            // Find day of month
            dayOfTheMonthSet = false;
            // Two-digit days are tried before single digits so that "25" is not taken as "2"; the
            // match is removed so the second loop finds no digit left from it.
            for (int i = 10; i < 32; i++) {
                if (datum.contains(String.valueOf(i))) {
                    cal.set(Calendar.DAY_OF_MONTH, i);
                    datum = datum.replace(String.valueOf(i), "");
                    dayOfTheMonthSet = true;
                    break;
                }
            }
            // Runs even when a two-digit day was found, so any digit still left in the text can
            // set the day again.
            for (int i = 1; i < 10; i++) {
                if (datum.contains(String.valueOf(i))) {
                    cal.set(Calendar.DAY_OF_MONTH, i);
                    dayOfTheMonthSet = true;
                    break;
                }
            }

            // Example: "12 March 1985" sets all three flags and returns that date; "12/03/1985"
            // finds no month name and returns 0.
            datumComplete = monthSet && dayOfTheMonthSet && yearSet;

            if (datumComplete) {
                result = cal.getTimeInMillis();
            }
        }
        return result;
    }

    /**
     * Unlike parseBirthdate, any non-empty text yields a timestamp: fields not found keep today's
     * values, e.g. "March 2015" gives March of 2015 on today's day of the month.
     */
    private long parseRegistrationDate(String datum) {
        if (datum != null && !datum.isEmpty()) {
            Calendar cal = Calendar.getInstance();

            // Find year
            int currentYear = cal.get(Calendar.YEAR);
            // Only years from the current year down to 2006 are searched; an older year is ignored
            // and the current year kept.
            for (int y = currentYear; y > 2005; y--) {  // Only years after 2005 are searched
                if (datum.contains(String.valueOf(y))) {
                    cal.set(Calendar.YEAR, y);
                    datum = datum.replace(String.valueOf(y), "");
                    break;
                }
            }

            // Find month
            for (int i = 0; i < 12; i++) {
                if (datum.toUpperCase(locale).contains(dfs.getMonths()[i].toUpperCase(locale))) {
                    cal.set(Calendar.MONTH, i);
                    break;
                }
            }

            // Find day of month
            for (int i = 10; i < 32; i++) {
                if (datum.contains(String.valueOf(i))) {
                    cal.set(Calendar.DAY_OF_MONTH, i);
                    // Returns at once on a two-digit day, so the single-digit pass below never
                    // overrides it.
                    return cal.getTimeInMillis();
                }
            }
            for (int i = 1; i < 10; i++) {
                if (datum.contains(String.valueOf(i))) {
                    cal.set(Calendar.DAY_OF_MONTH, i);
                    break;
                }
            }

            // Example: "5 June 2019" strips 2019, finds June, finds no two-digit day, then takes
            // 5.
            return cal.getTimeInMillis();

        } else
            return 0;
    }

    @Override
    protected Integer doInBackground(Void... unused) {
        // Counts rows accepted so far; it also supplies the line number in format error messages.
        int importedCount = 0;

        String userId = "";
        Patient patient;
        FirebaseFirestore firestore = null;
        DocumentReference patientRef = null;
        InputStream in = null;
        BufferedReader br;

        // Download CSV file from Dropbox to local storage

        try {
            // Points at the same private file that openFileOutput("import.csv") writes below.
            File localFile = context.getFileStreamPath("import.csv");

            // Write the pictures directory path to the local import file
            FileOutputStream fos;
            File patientImages;
            // MODE_PRIVATE replaces any earlier import.csv.
            fos = context.openFileOutput("import.csv", Context.MODE_PRIVATE);
            // getExternalFilesDir can return null when storage is unavailable; the exception from
            // getAbsolutePath then reaches the outer catch and the task returns null.
            patientImages = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            String pathName = patientImages.getAbsolutePath();
            fos.write(pathName.getBytes());
            fos.close();

            // Set up local store
            DentalRecordStore store = new DentalRecordStore(context);
            store.open();
            // Set up firestore if storing to firestore
            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                // Without a signed-in user the documents are written under users/empty.
                firestore = FirestoreProvider.getFirestore();
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    userId = "empty";
                } else
                    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            // A failure here is only recorded; the download still runs, and the recorded error
            // later makes onPostExecute call onError.
            if (!localFile.exists() && !localFile.mkdirs()) {
                error = new RuntimeException("Unable to create file: " + localFile);
            }
            // Download the file.
            dropboxClient.files()
                    .download("/" + "import.csv")
                    .download(new FileOutputStream(localFile));

            // Tell android about the file
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(localFile));
            context.sendBroadcast(intent);

            // ContentResolver.openInputStream accepts file URIs, so the downloaded file is read
            // back through this URI.
            Uri fileUri = Uri.fromFile(localFile);

            // Access downloaded file
            // Split lines and store into db

            try {
                in = context.getContentResolver().openInputStream(fileUri);
                br = new BufferedReader(new InputStreamReader(in));

                String line;
                String[] fields;
                String name, phone1, phone2, email, address, city, postcode, birthdate, insuranceCompany, insuranceNumber,
                        medAlerts, generalComments,
                        referredBy, registerDate, patientCode, occupation;
                String patientStatusString;
                String genderTypeString;

                while ((line = br.readLine()) != null) {
                    // The -1 limit keeps trailing empty columns, so a row with 17 semicolons
                    // always yields 18 fields even when its last columns are blank.
                    fields = line.split(";", -1);

                    // Any row without exactly 18 fields stops the whole import; rows before it
                    // stay saved.
                    if (fields.length == 18) {
                        name = fields[0];
                    } else {
                        // The message uses importedCount + 1 as the line number, which is correct
                        // because every earlier line was accepted and counted.
                        if (fields.length == 0)
                            error = new RuntimeException("Incompatible CSV file. (Found empty line?) Error found in line: " +
                                    Integer.toString(importedCount + 1) +
                                    ":\n" + line);
                        else
                            error = new RuntimeException("Incompatible CSV file. Error found in line: " +
                                    Integer.toString(importedCount + 1) +
                                    ":\n" + line);
                        break;
                    }
                    // A blank name is replaced by a string resource so no patient is saved without
                    // a name.
                    if (name == null || name.isEmpty())
                        name = context.getString(AppStrings.id);

                    phone1 = fields[1];
                    if (phone1 == null) phone1 = "";

                    phone2 = fields[2];
                    if (phone2 == null) phone2 = "";

                    email = fields[3];
                    if (email == null) email = "";

                    address = fields[4];
                    if (address == null) address = "";

                    city = fields[5];
                    if (city == null) city = "";

                    postcode = fields[6];
                    if (postcode == null) postcode = "";

                    birthdate = fields[7];
                    if (birthdate == null) birthdate = "";

                    insuranceCompany = fields[8];
                    if (insuranceCompany == null) insuranceCompany = "";

                    insuranceNumber = fields[9];
                    if (insuranceNumber == null) insuranceNumber = "";

                    medAlerts = fields[10];
                    if (medAlerts == null) medAlerts = "";

                    genderTypeString = "0";
                    // Empty gender and status default to "0"; non-numeric text makes
                    // Integer.parseInt throw, which the inner catch records, ending the loop.
                    if (fields[11] != null && !fields[11].isEmpty())
                        genderTypeString = fields[11];

                    patientStatusString = "0";
                    if (fields[12] != null && !fields[12].isEmpty())
                        patientStatusString = fields[12];

                    occupation = fields[13];
                    if (occupation == null) occupation = "";

                    generalComments = fields[14];
                    if (generalComments == null) generalComments = "";

                    referredBy = fields[15];
                    if (referredBy == null) referredBy = "";

                    registerDate = fields[16];
                    if (registerDate == null) registerDate = "";

                    patientCode = fields[17];
                    if (patientCode == null) patientCode = "";

                    // Counted before the save, so the count includes a row whose save throws.
                    importedCount++;

                    if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                        // document() with no path creates a reference with a new generated id; the
                        // lookup document reuses that id so the two documents pair up.
                        patientRef =
                                firestore.collection("users/" +
                                        userId +
                                        "/patients").document();
                        patient = new Patient();

                        patient.id = patientRef.getId();
                        patient.name = name;
                        patient.phone1 = phone1;
                        patient.phone2 = phone2;
                        patient.email = email;

                        patient.address = address;
                        patient.city = city;
                        patient.postcode = postcode;

                        // Becomes 0 when the text lacks a year, month name or day.
                        patient.birthdateMillis = parseBirthdate(birthdate);

                        patient.insuranceCompany = insuranceCompany;
                        patient.insuranceNumber = insuranceNumber;
                        patient.medicalAlerts = medAlerts;

                        patient.gender = Integer.parseInt(genderTypeString);
                        patient.status = Integer.parseInt(patientStatusString);

                        patient.occupation = occupation;
                        patient.generalComments = generalComments;
                        patient.referredBy = referredBy;

                        patient.registrationDateMillis = parseRegistrationDate(registerDate);

                        patient.patientCode = patientCode;

                        // Reference to the lookup document of this patient.
                        DocumentReference snRef = firestore.collection("users/" + userId + "/patientsLookup").document(patient.id);

                        // set returns a Task that is not awaited here, so the row counts whether
                        // or not the write later succeeds.
                        patientRef.set(patient);

                        // recallDate, remindDaysEarlier and reminderSetting are not set by the
                        // import and keep the values of a newly constructed Patient.
                        PatientLookup patientLookup =
                                new PatientLookup(
                                        patient.id,
                                        patient.name,
                                        patient.phone1,
                                        patient.phone2,
                                        patient.email,
                                        patient.recallDate,
                                        patient.remindDaysEarlier,
                                        patient.reminderSetting,
                                        patient.birthdateMillis,
                                        patient.registrationDateMillis);

                        snRef.set(patientLookup);

                        // Add PatientLookup through the provider
                        FirestoreProvider firestoreProvider = new FirestoreProvider();
                        firestoreProvider.addPatientLookup(patientLookup);

                    } else {

                        // The local store receives the raw birthdate and registration text rather
                        // than the parsed timestamps used for Firestore.
                        store.saveGeneralRecord(name, phone1, phone2, email,
                                address, city, birthdate, insuranceCompany,
                                insuranceNumber, medAlerts, Integer.parseInt(genderTypeString), Integer.parseInt(patientStatusString), occupation, generalComments, referredBy,
                                "", "", "",
                                "",
                                patientCode,
                                registerDate,
                                postcode);

                        // A failing callback must not abort the import, so its exceptions are
                        // swallowed.
                        try {
                            callback.onPatientImported(name);
                        } catch (Exception ignore) {
                            // ignore (UI is gone)
                        }
                    }
                }

                // The preference is read again here, so a change made during the import can skip
                // this close.
                if (!PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                    // Close local database only if storing locally
                    store.close();
                }
            } catch (Exception e) {
                // Kept rather than rethrown, so importedCount is still returned and onPostExecute
                // reports this error.
                error = e;

            } finally {
                // Closing can throw, which the outer catch records before returning null.
                if (in != null)
                    in.close();
            }
        } catch (Exception e) {
            error = e;
            // The null result is never unboxed, because error is set and onPostExecute takes the
            // onError branch.
            return null;
        }

        return importedCount;
    }

    @Override
    protected void onPostExecute(Integer importedCount) {
        super.onPostExecute(importedCount);
        // onImportComplete runs only when no error was recorded anywhere in doInBackground.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onImportComplete(importedCount);
        }
    }
}

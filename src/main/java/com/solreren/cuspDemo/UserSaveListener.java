/*
 * Seeds a new account with demo data once its user document has been written. On success it stores
 * the e-mail in preferences and builds one sample patient with its lookup entry, two progress
 * payments, teeth and a treatment plan. It also adds procedures, a material, a task and a drug
 * under users/{uid}, and writes two sample images with thumbnails to local storage. The Firestore
 * writes are started without waiting for their results, and exceptions in the seeding block are
 * swallowed, so the handoff to LoginActivity does not depend on seeding. On failure the error
 * message is shown on the sign-up screen, which stays open.
 */
package com.solreren.cuspDemo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import model.CanalParameter;
import model.Drug;
import model.Material;
import model.Patient;
import model.PatientLookup;
import model.PerioExam;
import model.PerioIndexPD;
import model.Procedure;
import model.ProgressPayment;
import model.TodoTask;
import model.Tooth;
import model.TreatmentPlan;
import model.TreatmentPlanContent;
import model.User;
import prefs.PreferencesHelper;

class UserSaveListener implements OnCompleteListener {

    /**
     * Gives access to the activity and to the e-mail and password, which are forwarded to
     * LoginActivity at the end.
     */
    final SignUpListener signUpListener;
    final User user;
    final String userId;

    UserSaveListener(final SignUpListener signUpListener, final User user, final String userId) {
        this.signUpListener = signUpListener;
        this.user = user;
        this.userId = userId;
    }

    @Override
    public void onComplete(Task task) {
        // Hidden before branching, so the bar shown by createAccount disappears whether or not the
        // user document was saved.
        signUpListener.activity.hideProgress();
        if (task.isSuccessful()) {

            // Stored outside the try below, so the e-mail is kept even if seeding fails.
            PreferencesHelper.getPreferences(signUpListener.activity).edit().putString("useremail", user.email).apply();

            try {
                FirebaseFirestore db = FirestoreProvider.getFirestore();
                // document() with no argument generates a random id on the client, so
                // patientRef.getId() is known before anything is written.
                DocumentReference patientRef = db.collection("users/" + userId + "/patients").document();

                // The lookup entry is keyed by the same patientRef.getId() value as the patient, so
                // the two share an id.
                DocumentReference patientLookupRef = db.collection("users/" + userId + "/patientsLookup").document(patientRef.getId());

                Patient patient = new Patient(patientRef.getId(), "Jane Sample (Demo)", Calendar.getInstance().getTimeInMillis());
                patient.phone1 = "555010199";
                // Sets entries 0 and 2 of the tri-state list to 1 and -1; List.set needs the list
                // to already hold at least three entries, otherwise the exception ends the seeding
                // block.
                patient.mouthCheckboxesTriStates.set(0, 1);
                patient.mouthCheckboxesTriStates.set(2, -1);

                // Calendar.MONTH is zero-based and the day is today's DATE plus two. Both are
                // padded to two digits: DATE 7 gives "9", padded to "09"; MONTH 3 becomes "03";
                // recallDate is then the year digits followed by "03" and "09".
                String newDay = Integer.toString(Calendar.getInstance().get(Calendar.DATE) + 2);
                String newMonth = Integer.toString(Calendar.getInstance().get(Calendar.MONTH));

                if (newDay.length() < 2) newDay = "0" + newDay;
                if (newMonth.length() < 2) newMonth = "0" + newMonth;

                patient.recallDate = Integer.toString(Calendar.getInstance().get(Calendar.YEAR)) + newMonth + newDay;

                patient.reminderSetting = 1;
                patient.remindDaysEarlier = "3";
                patient.gender = 0;
                patient.status = 1;
                patient.medicalAlerts = signUpListener.activity.getString(R.string.demoMedicalAlerts);
                Calendar bdCalendar = Calendar.getInstance();
                // A fixed epoch-millisecond value supplies the demo birthdate.
                bdCalendar.setTimeInMillis(941493600000L);
                patient.birthdateMillis = bdCalendar.getTimeInMillis();
                // The lookup only receives the values passed here; what is added to the patient
                // afterwards (progress ids, teeth, the treatment plan) does not reach it.
                PatientLookup lookup = new PatientLookup(patient.id, patient.name, patient.phone1, patient.phone2, patient.email, patient.recallDate, patient.remindDaysEarlier, patient.reminderSetting, patient.birthdateMillis, patient.registrationDateMillis);


                Calendar calendar = Calendar.getInstance();
                //Years with progress records
                ArrayList<String> progressYearsArrayList = new ArrayList<>();
                // Current date
                DocumentReference progressPaymentRef = db.collection("users/" + userId + "/" + calendar.get(Calendar.YEAR)).document("progresspayments").collection("progresspayments").document();
                ProgressPayment progressPayment = new ProgressPayment(progressPaymentRef.getId(), patientRef.getId());
                progressPayment.name = signUpListener.activity.getString(R.string.rootCanalProcedure);
                progressPayment.cost = "200";
                progressPayment.teeth = "11";
                progressPayment.payment = "200";
                progressPayment.paymentMethod = 1;
                progressPayment.category = 2;
                progressPayment.notes = "No. 10 K-File";
                progressPayment.dateMillis = calendar.getTimeInMillis();

                // The patient records each payment id with its year, and progressYearsArrayList
                // gathers the years that hold payments.
                patient.addProgress(progressPaymentRef.getId(), calendar.get(Calendar.YEAR));
                progressYearsArrayList.add(String.valueOf(calendar.get(Calendar.YEAR)));

                // 40 days before
                calendar.add(Calendar.DATE, -40);
                // calendar now points 40 days back and stays there: this payment and the treatment
                // plan's dateMillis below both use it.
                DocumentReference progressPaymentRef2 = db.collection("users/" + userId + "/" + calendar.get(Calendar.YEAR)).document("progresspayments").collection("progresspayments").document();
                ProgressPayment progressPayment2 = new ProgressPayment(progressPaymentRef2.getId(), patientRef.getId());
                progressPayment2.name = signUpListener.activity.getString(R.string.whiteningProcedure);
                progressPayment2.cost = "300";
                progressPayment2.payment = "180";
                progressPayment2.paymentMethod = 2;
                progressPayment2.category = 17;
                progressPayment2.notes = "30 min. 38% H₂O₂";
                progressPayment2.dateMillis = calendar.getTimeInMillis();

                patient.addProgress(progressPaymentRef2.getId(), calendar.get(Calendar.YEAR));

                // A second year is added only when the earlier date falls in the previous year:
                // within a year's first 40 days the list holds both years, otherwise just one.
                if (!progressYearsArrayList.contains(String.valueOf(calendar.get(Calendar.YEAR))))
                    progressYearsArrayList.add(String.valueOf(calendar.get(Calendar.YEAR)));

                Tooth tooth1 = new Tooth();
                tooth1.numberNotation = 16;
                tooth1.mesial = 3;
                tooth1.distal = 3;
                tooth1.occlusal = 3;

                tooth1.endoCurrentCondition = 1;
                tooth1.endoCanalParameters.add(new CanalParameter("MB1", "30", "19.5", ""));
                tooth1.endoCanalParameters.add(new CanalParameter("MB2", "30", "18.5", ""));
                tooth1.endoCanalParameters.add(new CanalParameter("D", "30", "19", ""));
                tooth1.endoCanalParameters.add(new CanalParameter("P", "35", "21", ""));

                // Each perio exam takes its timestamp from a fresh Calendar, not from the shifted
                // calendar.
                long perioExamTimestamp = Calendar.getInstance().getTimeInMillis();
                PerioExam perioExam = new PerioExam(perioExamTimestamp);
                perioExam.perioIndexPD = new PerioIndexPD(2, 6, 3, 5, 9, 6);

                tooth1.perioExamArrayList.add(perioExam);
                // Each tooth is passed to addOrUpdateTooth only after its fields and exams are
                // filled in.
                patient.addOrUpdateTooth(tooth1);

                Tooth tooth2 = new Tooth();
                tooth2.numberNotation = 11;
                tooth2.mesial = 1;
                tooth2.buccal = 1;
                tooth2.endoCurrentCondition = 2;
                tooth2.endoCanalParameters.add(new CanalParameter("P1", "35", "21", ""));

                long perioExam2Timestamp = Calendar.getInstance().getTimeInMillis();
                PerioExam perioExam2 = new PerioExam(perioExam2Timestamp);
                perioExam2.perioIndexPD = new PerioIndexPD(3, 4, 2, 5, 6, 6);
                tooth2.perioExamArrayList.add(perioExam2);

                patient.addOrUpdateTooth(tooth2);

                Tooth tooth3 = new Tooth();
                tooth3.numberNotation = 13;
                tooth3.crown = 1;
                tooth3.implantType = 1;

                patient.addOrUpdateTooth(tooth3);

                Tooth tooth4 = new Tooth();
                tooth4.numberNotation = 15;
                tooth4.crown = 1;
                tooth4.implantType = 1;

                patient.addOrUpdateTooth(tooth4);

                Tooth tooth5 = new Tooth();
                tooth5.numberNotation = 14;
                tooth5.crown = 8;

                patient.addOrUpdateTooth(tooth5);

                TreatmentPlan treatmentPlan = new TreatmentPlan();
                DocumentReference treatmentPlanRef = db.collection("users/" + userId + "/treatmentPlans").document();
                // The plan's id is the generated document id, and pid below ties it to the demo
                // patient.
                treatmentPlan.id = treatmentPlanRef.getId();
                treatmentPlan.notes = signUpListener.activity.getString(R.string.crownProcedure) + " #36";
                // Uses the calendar moved 40 days back, so the plan carries the same date as the
                // second payment.
                treatmentPlan.dateMillis = calendar.getTimeInMillis();
                treatmentPlan.discount = "";
                treatmentPlan.pid = patientRef.getId();

                TreatmentPlanContent treatmentPlanContent = new TreatmentPlanContent();
                treatmentPlanContent.procedure = signUpListener.activity.getString(R.string.crownProcedure);

                treatmentPlanContent.price = "270";
                treatmentPlanContent.lab = "120";
                treatmentPlan.contents.add(treatmentPlanContent);
                // The plan is written before its id is added to the patient; the patient document
                // itself is written further down.
                treatmentPlanRef.set(treatmentPlan);

                patient.addTreatmentPlan(treatmentPlanRef.getId());

                // The patient is written only after every addProgress, addOrUpdateTooth and
                // addTreatmentPlan call above, so its document holds those additions; the lookup
                // goes under the same id in patientsLookup.
                patientRef.set(patient);
                patientLookupRef.set(lookup);

                progressPaymentRef.set(progressPayment);
                progressPaymentRef2.set(progressPayment2);

                // Each procedure, material, task and drug gets its own generated id, which is also
                // stored inside the object written there.
                DocumentReference procedureRCT = db.collection("users/" + userId + "/procedures").document();
                String procedureIdRCT = procedureRCT.getId();
                String nameRCT = signUpListener.activity.getString(R.string.rootCanalProcedure);
                procedureRCT.set(new Procedure(procedureIdRCT, nameRCT, "200", "", "", "2"));

                DocumentReference procedureCrown = db.collection("users/" + userId + "/procedures").document();
                String procedureIdCrown = procedureCrown.getId();
                String nameCrown = signUpListener.activity.getString(R.string.crownProcedure);
                procedureCrown.set(new Procedure(procedureIdCrown, nameCrown, "250", "70", "", "3"));

                DocumentReference procedureXray = db.collection("users/" + userId + "/procedures").document();
                String procedureIdXray = procedureXray.getId();
                String nameXray = signUpListener.activity.getString(R.string.xrayProcedure);
                procedureXray.set(new Procedure(procedureIdXray, nameXray, "40", "", "", "7"));

                DocumentReference procedureAnesth = db.collection("users/" + userId + "/procedures").document();
                String procedureIdAnesth = procedureAnesth.getId();
                String nameAnesth = signUpListener.activity.getString(R.string.anesthesiaProcedure);
                procedureAnesth.set(new Procedure(procedureIdAnesth, nameAnesth, "50", "", "", "5"));

                DocumentReference materialFiltek = db.collection("users/" + userId + "/materials").document();
                String materialIdFiltek = materialFiltek.getId();
                materialFiltek.set(new Material(materialIdFiltek, "3M Filtek A1", "12/2028", "60", 1));

                DocumentReference taskRef = db.collection("users/" + userId + "/tasksToDo").document();
                String taskIdDemo = taskRef.getId();
                String nameTaskDemo = signUpListener.activity.getString(R.string.demoTaskName);
                long taskDate = Calendar.getInstance().getTimeInMillis();
                taskRef.set(new TodoTask(taskIdDemo, nameTaskDemo, taskDate, true));

                DocumentReference drugs = db.collection("users/" + userId + "/drugs").document();
                String drugIdIbu = drugs.getId();
                drugs.set(new Drug(drugIdIbu, "Ibuprofen 400mg"));

                // update only changes fields of an existing document; it can run here because this
                // branch is reached only after the users/{uid} document was saved.
                db.collection("users").document(userId).update("infoprint", "Dr. John Doe DDS\n100 Example Street, Springfield\n(555) 010-0100");

                // Saves the one or two payment years gathered above on the user document.
                db.collection("users").document(userId).update("progressPaymentsYears", progressYearsArrayList);

                //Saving 2 demo photos

                try {
                    // Images go under the FileStorage base path in photos/{patientId}, keyed by
                    // the same generated patient id as the Firestore patient.
                    String patientPhotosPath = new FileStorage(signUpListener.activity).getBasePath() + "/photos/" + patientRef.getId();
                    File file = new File(patientPhotosPath);
                    File mediaFile = new File(file, "profile.jpg");
                    Bitmap imageContentBitmap = BitmapFactory.decodeResource(signUpListener.activity.getResources(), DrawableIds.defaultProfileImage);

                    // mkdirs creates the patient folder and any missing parents first;
                    // createNewFile returns false without error when the file exists, and the
                    // stream below then overwrites it.
                    file.mkdirs();
                    mediaFile.createNewFile();

                    OutputStream fOut = new FileOutputStream(mediaFile);
                    // Written with PNG compression; decodeFile below detects the format from the
                    // content, not from the file name.
                    imageContentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    // Save thumbnail:
                    float scalingFactor = signUpListener.activity.getResources().getDisplayMetrics().density;
                    // A density of 0 would give a 0-pixel thumbnail, so it falls back to 1.
                    if( scalingFactor==0f ) scalingFactor = 1f;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 2 decodes at half the width and height, a quarter of the
                    // pixels, before the thumbnail is cut.
                    options.inSampleSize = 2;
                    options.inPurgeable = true;
                    imageContentBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
                    // extractThumbnail crops the center to a 116 dp square: at density 2.0 that is
                    // 232 by 232 pixels, at 1.5 it is 174 by 174.
                    imageContentBitmap = ThumbnailUtils.extractThumbnail(imageContentBitmap, Math.round(116 * scalingFactor), Math.round(116 * scalingFactor));
                    file = new File(patientPhotosPath);
                    // The regex strips the last extension, so "profile.jpg" becomes "profile" and
                    // the thumbnail is "profile.thumb" beside the full image.
                    String fileName = mediaFile.getName().replaceFirst("[.][^.]+$", "") + ".thumb";
                    mediaFile = new File(file, fileName);
                    // An older thumbnail is deleted so the new one replaces it.
                    if (mediaFile.exists()) mediaFile.delete();
                    mediaFile.createNewFile();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The thumbnail is encoded as JPEG at quality 100 into memory and then written
                    // to the file in one call.
                    imageContentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] imageByteArray = stream.toByteArray();
                    FileOutputStream outFile = new FileOutputStream(mediaFile);
                    outFile.write(imageByteArray);
                    outFile.close();


                } catch (IOException e) {
                    // The IOException is rethrown as RuntimeException, which the outer catch
                    // swallows, so an I/O failure here also skips the X-ray image; any other
                    // exception is ignored here and the X-ray is still attempted.
                    throw new RuntimeException(e);
                } catch (Exception ignore) {
                }

                try {
                    // Same steps as the profile photo, under xrays/{patientId}, producing
                    // xray01.jpg and xray01.thumb.
                    String patientPhotosPath = new FileStorage(signUpListener.activity).getBasePath() + "/xrays/" + patientRef.getId();
                    File file = new File(patientPhotosPath);
                    File mediaFile = new File(file, "xray01.jpg");
                    Bitmap imageContentBitmap = BitmapFactory.decodeResource(signUpListener.activity.getResources(), DrawableIds.xrayImage);

                    file.mkdirs();
                    mediaFile.createNewFile();

                    OutputStream fOut = new FileOutputStream(mediaFile);
                    imageContentBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();

                    // Save thumbnail:
                    float scalingFactor = signUpListener.activity.getResources().getDisplayMetrics().density;
                    if( scalingFactor==0f ) scalingFactor = 1f;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 2;
                    options.inPurgeable = true;

                    imageContentBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
                    imageContentBitmap = ThumbnailUtils.extractThumbnail(imageContentBitmap, Math.round(116 * scalingFactor), Math.round(116 * scalingFactor));
                    file = new File(patientPhotosPath);
                    String fileName = mediaFile.getName().replaceFirst("[.][^.]+$", "") + ".thumb";
                    mediaFile = new File(file, fileName);
                    if (mediaFile.exists()) mediaFile.delete();
                    mediaFile.createNewFile();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    imageContentBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] imageByteArray = stream.toByteArray();
                    FileOutputStream outFile = new FileOutputStream(mediaFile);
                    outFile.write(imageByteArray);
                    outFile.close();


                } catch (IOException e) {
                    // Here every exception, rethrown or not, reaches the outer catch and ends
                    // seeding silently.
                    throw new RuntimeException(e);
                }

            } catch (Exception ignore) {
            }

            // Guarded so a failure to show the toast cannot stop the handoff below.
            try {
                Toast.makeText(signUpListener.activity, signUpListener.activity.getString(R.string.demoAccountCreated), Toast.LENGTH_LONG).show();
            } catch (Exception ignore) {
            }

            // Runs whether or not seeding succeeded; the Firestore writes started above may still
            // be pending when LoginActivity opens.
            signUpListener.activity.openMainActivity(signUpListener.email, signUpListener.password);

        } else {
            // The user document was not saved: the progress bar is already hidden and the sign-up
            // screen stays open with the message; a null exception or message shows nothing.
            if (task.getException() != null) {
                if (task.getException().getMessage() != null) {
                    signUpListener.activity.showSnackbar(task.getException().getMessage());
                }
            }
        }
    }
}

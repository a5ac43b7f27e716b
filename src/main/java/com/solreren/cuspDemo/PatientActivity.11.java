package com.solreren.cuspDemo;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.SpaceUsage;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import java.lang.ref.WeakReference;
import model.Patient;
import model.PatientLookup;
import prefs.PreferencesHelper;

public class PatientActivity extends AppCompatActivity {

	Context context;

	public Patient patient = new Patient();
	public PatientMedical medical = new PatientMedical();
	public PatientOral oral = new PatientOral();
	public boolean madeChanges = false;
	public boolean newRecord = false;
	public boolean autoRecall = false;

	public int firstTab;
	private TabLayout tabLayout;

	/**
	 * Validates the name, then saves to Firestore or to the local store, chosen by the "firestore"
	 * preference, which defaults to the local store.
	 */
	public void savePatient() {
		try {
			tabLayout.getSelectedTabPosition();
		} catch (Exception e) {
			// NOP
		}

		// A missing or empty name shows a message and saves nothing. The change flags keep their
		// values.
		if (patient.name == null || patient.name.isEmpty()) {
			Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), getString(StringIds.resIdNameRequired), Snackbar.LENGTH_LONG);
			TextView textView = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
			// Lets the snackbar text wrap, so a long message is not cut to one line.
			textView.setSingleLine(false);
			snackbar.show();
		} else {
			patient.name = patient.name.trim();
			try {
				tabLayout.y(0).l();
			} catch (Exception e) {
				// NOP
			}

			if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) { // Firestore
				FirebaseFirestore firestore = FirestoreProvider.getFirestore();
				String uid = "";
				// With no signed-in user the save stops here, before any write is queued.
				if ( null == FirebaseAuth.getInstance().getCurrentUser() ) {
					uid = "empty";
				} else {
					uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
				}
				if (uid.equals("empty")) {
					Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
					return;
				}
				DocumentReference patientDocumentRef = firestore.collection("users/" + uid + "/patients").document();
				patient.id = patientDocumentRef.getId();

				DocumentReference patientsLookupRef = firestore.collection("users/" + uid + "/patientsLookup").document(patient.id);
				PatientLookup patientLookup = new PatientLookup(patient.id, patient.name, patient.phone1, patient.phone2,
						patient.email, patient.recallDate, patient.remindDaysEarlier, patient.reminderSetting,
						patient.birthdateMillis, patient.registrationDateMillis);

				// Neither write is awaited. The flags are cleared and "saved" is shown at once,
				// and any failure is reported later through the listeners below.
				Task<Void> t1 = patientDocumentRef.set(patient);
				Task<Void> t2 = patientsLookupRef.set(patientLookup);

				FirestoreProvider firestoreProvider = new FirestoreProvider();
				firestoreProvider.addPatientLookup(patientLookup);

				try {
					tabLayout.y(0).l();
					tabLayout.y(0).l();
				} catch (Exception e) {
					// NOP
				}
				refreshTitle();

				madeChanges = false;
				newRecord = false;
				Toast.makeText(context, context.getString(StringIds.resIdSaved), Toast.LENGTH_SHORT).show();
				showContactExportDialog(0);
				// Listeners on a Task still fire when they are added after it has already
				// completed.
				t1.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						showMessage(e.getMessage(), true);
					}
				});
				t2.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						showMessage(e.getMessage(), true);
					}
				});

			} else { // Local database
				try {
					DentalRecordStore dental = new DentalRecordStore(this);
					dental.open();
					// A result of "0" skips all further saving without a message. An empty result
					// reaches the failure message below.
					String strId = dental.saveGeneralRecord(patient.name,
						patient.phone1, patient.phone2,
						patient.email, patient.address, patient.city,
						patient.birthdateOld, patient.insuranceCompany,
						patient.insuranceNumber, patient.medicalAlerts,
						patient.gender, patient.status, patient.occupation,
						patient.generalComments, patient.referredBy,
						patient.remindDaysEarlier, patient.recallNotes,
						patient.recallDate, Integer.toString(patient.reminderSetting),
						patient.patientCode, patient.registrationDateOld, patient.postcode);
					if (!strId.equals("0")) {
						try {
							tabLayout.y(0).l();
						} catch (Exception e) {
							// NOP
						}
						patient.id = strId;
						try {
							tabLayout.y(0).l();
						} catch (Exception e) {
							// NOP
						}
						if (!strId.isEmpty()) {
							// A medical row is written only when some field differs from its
							// default, so an untouched medical tab creates no record.
							if (!medical.mDrugs.isEmpty() ||
								medical.mHeart != 0 ||
								medical.mAllergy != 0 ||
								medical.mPsychological != 0 ||
								medical.mArthritis != 0 ||
								medical.mAsthma != 0 ||
								medical.mBleeding != 0 ||
								medical.mCancer != 0 ||
								medical.mSurgery != 0 ||
								medical.mReumaticFever != 0 ||
								medical.mDiabetes != 0 ||
								medical.mKidney != 0 ||
								medical.mEndocrine != 0 ||
								medical.mAnemia != 0 ||
								medical.mEpilepsy != 0 ||
								medical.mHeadaches != 0 ||
								medical.mPregnancy != 0 ||
								medical.mHiv != 0 ||
								medical.mSmoker != 0 ||
								medical.mHepatitis != 0 ||
								medical.mTuberculosis != 0 ||
								medical.mStomachUlcer != 0 ||
								medical.mBloodPressure != 0 ||
								!medical.mMedicalOther.isEmpty() ||
								!medical.mMedicalComments.isEmpty() ||
								!medical.mIcd.isEmpty()) {
								String strIdMedical = dental.saveMedicalRecord(strId,
									medical.mDrugs, medical.mHeart,
									medical.mAllergy, medical.mPsychological,
									medical.mArthritis, medical.mAsthma,
									medical.mBleeding, medical.mCancer,
									medical.mSurgery, medical.mReumaticFever,
									medical.mDiabetes, medical.mKidney,
									medical.mEndocrine, medical.mAnemia,
									medical.mEpilepsy, medical.mHeadaches,
									medical.mPregnancy, medical.mHiv,
									medical.mSmoker, medical.mHepatitis,
									medical.mTuberculosis, medical.mStomachUlcer,
									medical.mBloodPressure, medical.mMedicalOther,
									medical.mMedicalComments, medical.mIcd);
								// An empty id means only the medical part failed. The general
								// record is already stored.
								if (strIdMedical.isEmpty()) {
									Toast.makeText(this, context.getString(StringIds.resIdMedicalSaveFailed), Toast.LENGTH_LONG).show();
								}
							}
							// Same rule for the oral record. It is written only when something was
							// entered.
							if (oral.mSalivaryGlands != 0 ||
								oral.mMucosa != 0 ||
								oral.mPalate != 0 ||
								oral.mOcclusion != 0 ||
								oral.mGingiva != 0 ||
								oral.mTongue != 0 ||
								oral.mLips != 0 ||
								oral.mGingivitis != 0 ||
								oral.mAbscess != 0 ||
								oral.mPeriodontitis != 0 ||
								oral.mHerpes != 0 ||
								oral.mXerostomia != 0 ||
								oral.mErosion != 0 ||
								!oral.mOralOther.isEmpty() ||
								!oral.mOralComments.isEmpty()) {
								String strIdOral = dental.saveOralRecord(strId,
									oral.mSalivaryGlands,
									oral.mMucosa, oral.mPalate,
									oral.mOcclusion, oral.mGingiva,
									oral.mTongue, oral.mLips, oral.mGingivitis,
									oral.mAbscess, oral.mPeriodontitis,
									oral.mHerpes, oral.mXerostomia,
									oral.mErosion, oral.mOralOther,
									oral.mOralComments);
								if (strIdOral.isEmpty()) {
									Toast.makeText(this, context.getString(StringIds.resIdOralSaveFailed), Toast.LENGTH_LONG).show();
								}
							}
							// The store is closed before sync starts.
							dental.close();
							startSync();
							refreshTitle();
							madeChanges = false;
							Toast.makeText(this, context.getString(StringIds.resIdSaved), Toast.LENGTH_SHORT).show();
							showContactExportDialog(0);
						} else {
							Toast.makeText(this, context.getString(StringIds.resIdSaveFailed), Toast.LENGTH_LONG).show();
						}
					}
					
				} catch (Exception e) {
					// Any exception from the local store is shown to the user as its own text.
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Reads Dropbox space usage off the UI thread. The weak reference lets a finished activity be
	 * collected while the request runs.
	 */
	private static class StorageUsageTask extends AsyncTask<Void, Void, String[]> {
		private final WeakReference<PatientActivity> activityRef;
		Exception eFail = null;
		StorageUsageTask(PatientActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				DbxClientV2 dbxClient = DropboxClientHolder.getClient();
				SpaceUsage spaceUsage = dbxClient.users().getSpaceUsage();
				long allocated = spaceUsage.getAllocation().c().a();
				long used = spaceUsage.getUsed();
				// Integer division truncates. For example, 2,147,483,648 bytes gives 2048 MB.
				allocated = allocated / 1024 / 1024; // Allocated MB
				used = used / 1024 / 1024; // Used MB
				long free = allocated - used; // Free MB
				// Free space is clamped to 0 when used exceeds the allocation.
				if (free <= 0) {
					free = 0;
				}
				// Also truncates. For example, 1536 MB gives 1 GB.
				long allocatedGB = allocated / 1024; // Allocated GB
				return new String[] {String.valueOf(free), String.valueOf(allocatedGB)};
			} catch (Exception e) {
				// The exception is kept so that onPostExecute can report it on the UI thread. The
				// null result suppresses the usage message.
				eFail = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(String[] results) {
			PatientActivity activity = activityRef.get();
			// If the activity is gone, nothing is shown.
			if (activity != null) {
				if (results != null) {
					activity.showMessage(String.format("%s %s MB %s %s GB",
						activity.getString(StringIds.resIdFreeSpace), results[0],
						activity.getString(StringIds.resIdTotalSpace), results[1]),
						true);
				}
				if (eFail != null) {
					activity.showMessage(activity.getString(StringIds.resIdError) +
						" " +
						eFail.getMessage(), true);
				}
			}
		}
	}

}

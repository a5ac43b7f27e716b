/*
 * Lets a user draw, save and optionally upload a signature, either for one patient or, when the
 * patient id is empty, for the user's own "mysignature" folder. onCreate applies the saved theme
 * and language and reads the patient from the start intent. It then fills the terms text and title
 * from either Firestore or the local DentalRecordStore, and loads any saved signature image into
 * the drawing view. Saving from the menu writes sign.jpg plus a thumbnail and then may offer a
 * Dropbox upload. Dropbox state lives in the dropboxLinked flag and the "dropbox" preferences,
 * which onResume re-reads so that a finished OAuth login is picked up.
 */
package com.solreren.cuspDemo;
import prefs.PreferencesHelper;
import androidx.appcompat.app.AppCompatActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import com.dropbox.core.android.Auth;
import com.dropbox.core.oauth.DbxCredential;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.users.FullAccount;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;


import model.Patient;
import model.User;

import signatureview.SignatureView;

/**
 * Screen that holds one signature canvas together with the user's terms text. Its state is filled
 * in by onCreate and then changed by the menu handler and the dialogs.
 */
public class PatientOverviewActivity extends AppCompatActivity {
	
	/**
	 * Drawing surface for the signature. It is bound in onCreate, and the load, clear and save
	 * methods all go through it.
	 */
	private SignatureView mSignatureView;
	/**
	 * Shows the current terms text. It is filled in onCreate and refreshed when editTerms saves.
	 */
	private TextView currentTermsView;
	/**
	 * Set by the first back press inside the terms dialog and cleared two seconds later, so that
	 * only a second press within that window dismisses the dialog.
	 */
	boolean mBackPressedOnce = false;
	// Currently selected patient passed through the start intent
	Patient selectedPatient = new Patient("","");
	/**
	 * Replaced by the Firestore user document when that lookup succeeds. Only its terms field is
	 * read here.
	 */
	User user = new User();
	/**
	 * True only after fetchDropboxAccount has fetched the account. startDropboxLogin resets it to
	 * false, and the upload button refuses to upload while it is false.
	 */
	boolean dropboxLinked;

	/**
	 * Prefixes the action bar title with the theme's title icon. Three spaces go first, and the
	 * character at index 1 is replaced by an ImageSpan, so the icon sits between two spaces ahead
	 * of the title text.
	 */
	private void setTitleWithIcon() {
		try{
			TypedValue typedValue = new TypedValue();
			this.getTheme().resolveAttribute(ThemeAttrIds.attrTitleIcon, typedValue, true);
			Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, this.getTheme());
			String str = "   ";
			SpannableStringBuilder ssb = new SpannableStringBuilder(str);
			ssb.append(getSupportActionBar().getTitle().toString());
			// Bounds are given in dp and converted with the screen density. At a density of 2.0
			// they become -10, 0, 34, 38 pixels, so the icon extends slightly to the left of its
			// own span.
			float scale = getResources().getDisplayMetrics().density;
			drawable.setBounds(-Math.round(5 * scale), 0, Math.round(17 * scale), Math.round(19 * scale));

			ImageSpan imageSpan = new ImageSpan(drawable);
			ssb.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Span to replace the character(s) at index 1 - 2
			getSupportActionBar().setTitle(ssb);
		}catch(Exception ex)
		{
		}
	}

	/**
	 * Writes a small JPEG thumbnail of an image file as "<name>.thumb" inside the patient's photos
	 * folder. Failures, including running out of memory, are reported in a toast instead of being
	 * thrown.
	 */
	private void saveThumbnail(File file) {
		try
		{
			float scale = getResources().getDisplayMetrics().density;
			// A zero density would make the thumbnail 0 by 0 pixels, so the code falls back to a
			// scale of 1.
			if(scale==0.0f){Toast.makeText(this, "Screen density is zero.", Toast.LENGTH_SHORT).show(); scale=1.0f;}
			File folder = new File(new FileStorage(this).getRootDir() + "/photos/" + selectedPatient.id);

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each dimension to save memory. A 4000x3000 image decodes as
			// 1000x750 before it is cropped to the thumbnail.
			options.inSampleSize = 4;
			options.inPurgeable = true;
			Bitmap theImage = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

			// Center-crops to a square of 100 dp per side, which is 200 by 200 pixels at a density
			// of 2.0.
			theImage = ThumbnailUtils.extractThumbnail(theImage,Math.round(100 * scale),Math.round(100 * scale));

			// Removes only the final extension, so "sign.jpg" becomes "sign" and the file written
			// is "sign.thumb", the same name showUploadDialog builds for the upload.
			String fileNameClear = file.getName().replaceFirst("[.][^.]+$", "");// strips the extension

			File thumbnailFile = new File(folder, fileNameClear +".thumb");
			// Any existing thumbnail is deleted and recreated, so a new save always replaces the
			// old one.
			if (thumbnailFile.exists()){
				thumbnailFile.delete();
			}

			thumbnailFile.createNewFile();

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			theImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			byte[] data = bos.toByteArray();
			FileOutputStream fos = new FileOutputStream(thumbnailFile);
			fos.write(data);
			fos.close();
		}
		catch (OutOfMemoryError e){
			Toast.makeText(this, "Image too large!"+e.toString(), Toast.LENGTH_SHORT).show();
		}
		catch(Exception ex){
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}		
	}
	
	/**
	 * Installs the credential in the shared Dropbox client holder, then checks it by fetching the
	 * account, which is the step that sets dropboxLinked.
	 */
	private void applyCredential(DbxCredential credential) {
		DropboxClientHolder2.initClient(credential);
		fetchDropboxAccount();
	}

	/**
	 * Restarts the Dropbox link from scratch. The stored credential, token and user id are cleared
	 * first so that restoreDropboxSession cannot reuse them. The old client is logged out off the
	 * UI thread, and the OAuth flow is then launched from onPostExecute on the UI thread.
	 */
	public void startDropboxLogin(){
		NetworkChecker nc = new NetworkChecker(this);
		if(nc.checkNetwork(false)){
			SharedPreferences dropboxPref = this.getSharedPreferences("dropbox", Context.MODE_PRIVATE);
			dropboxPref.edit().putString("credential", null).apply();
			dropboxPref.edit().putString("access-token", null).apply();
			dropboxPref.edit().putString("user-id", null).apply();

			new AsyncTask<Void,Void,Void>(){
				@Override
				protected Void doInBackground(Void... params) {
					// Sign out the current Dropbox client
					DropboxClientHolder2.logout();
					return null;
				};
				@Override
				protected void onPostExecute(Void param) {
					// Reset the linked flag and re-launch for the login
					dropboxLinked = false;
					try{
						// Opens the Dropbox OAuth screen. The result is not returned here; it is
						// collected in onResume through Auth.getDbxCredential when the user comes
						// back.
						Auth.startOAuth2Authentication(PatientOverviewActivity.this, "YOUR_DROPBOX_APP_KEY");
					}
					catch(final Exception ex)
					{
						// A launch failure is shown in a dialog. If the window is no longer valid,
						// the BadTokenException is swallowed.
						PatientOverviewActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(PatientOverviewActivity.this);
								builder.setMessage(ex.getMessage());
								builder.setNeutralButton(android.R.string.ok, null);
								try{
									builder.create().show();
								}
								catch(WindowManager.BadTokenException e){}
							}
						});
					}
					Toast.makeText(PatientOverviewActivity.this, PatientOverviewActivity.this.getString(StringIds.resIdDropboxRelink), Toast.LENGTH_LONG).show();
				};

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}else{
			Toast.makeText(this, this.getString(StringIds.resIdNoInternet), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Restores the Dropbox client on each resume. A saved credential is used when present.
	 * Otherwise the code takes a credential just produced by the OAuth flow and stores it. Either
	 * path ends in applyCredential, and if neither credential exists the client stays unset.
	 */
	public void restoreDropboxSession(){
		SharedPreferences dropboxPref = getSharedPreferences("dropbox", Context.MODE_PRIVATE);
		String storedCredential = dropboxPref.getString("credential", null);
		if (storedCredential == null) {
			// Take the credential from the finished OAuth flow, if any
			DbxCredential exchangedCredential = Auth.getDbxCredential();
			if (exchangedCredential != null) {
				// Save OAuth credential
				dropboxPref.edit().putString("credential", exchangedCredential.toString()).apply();
				applyCredential(exchangedCredential);
			}
		} else {
			try {
				// Parse the stored credential
				DbxCredential credential = DbxCredential.Reader.readFully(storedCredential);
				applyCredential(credential);
			}catch (Exception ee) {
				Toast.makeText(this, "Credential data corrupted: "+ee.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
		// The Dropbox uid is written only when it is non-null and differs from the stored one,
		// which avoids redundant preference writes.
		String uid = Auth.getUid();
		String storedUid = dropboxPref.getString("user-id", null);
		if (uid != null && !uid.equals(storedUid)) dropboxPref.edit().putString("user-id", uid).apply();
	}
	
	/**
	 * Runs the account lookup with the current shared client on the thread pool. Only a successful
	 * lookup marks Dropbox as linked; an error only shows a toast and leaves the flag as it was.
	 */
	protected void fetchDropboxAccount()
	{
		new DropboxAccountTask(DropboxClientHolder2.getClient(), new DropboxAccountTask.AccountCallback(){
			@Override 
			public void onError(Exception ex) {
				Toast.makeText(getApplicationContext(), ex.toString(), Toast.LENGTH_LONG).show();
			}
			@Override 
			public void onSuccess(FullAccount result) {
				dropboxLinked = true;
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Looks in the same folder that the save path writes to and loads a file whose name contains
	 * "sign" but not "thumb" into the canvas. If several match, the last one in listFiles order
	 * wins. Decoding as mutable lets the signature view keep drawing on the bitmap.
	 */
	public void loadSavedSignature() {
		FileStorage fs = new FileStorage(this);
		File currentDir;
		if (selectedPatient.id.isEmpty()) {
			currentDir = new File(fs.getRootDir() + "/photos/mysignature");
		} else {
			currentDir = new File(fs.getRootDir() + "/photos/" + selectedPatient.id);
		}
		File f_to_load = null;
		if (currentDir.exists()) {
			File[] files = currentDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].getName().contains("sign")&&!files[i].getName().contains("thumb")) {
					f_to_load = files[i].getAbsoluteFile();
				}
			}
		}
		if(f_to_load!=null)try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inMutable = true;
			Bitmap bmp = BitmapFactory.decodeFile(f_to_load.getPath(), options);
			mSignatureView.setBitmap(bmp);
		} catch (Exception ex) {
			com.google.android.material.snackbar.Snackbar sn = com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content), ex.toString(), com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
			((TextView)sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
			((TextView) sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
			sn.show();
		}
	}



	/**
	 * Offers to upload a saved signature file. The dialog appears only when a network is available
	 * and either the "firestore" preference is on or the trial is over in the cloud edition;
	 * otherwise nothing happens and the activity stays open. Skip finishes the activity, while
	 * Upload checks the Dropbox link first.
	 */
	public void showUploadDialog(final File file){
		NetworkChecker nc = new NetworkChecker(this);
		if(nc.checkNetwork(false)) {
			if (PreferencesHelper.getPreferences(this).getBoolean("firestore", false)||( new LicenseChecker(this,false).isTrialOver() && PreferencesHelper.getPreferences(this).getBoolean("isCloudEdition",false) )) {
			TypedValue typedValue = new TypedValue();
			this.getTheme().resolveAttribute(ThemeAttrIds.attrDialogTheme, typedValue, true);
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, typedValue.resourceId);
			this.getTheme().resolveAttribute(ThemeAttrIds.attrUploadIcon, typedValue, true);
			builder.setTitle(getString(StringIds.resIdUploadTitle))
					.setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, this.getTheme()))
					.setMessage(getString(StringIds.resIdUploadMessage))
					.setNegativeButton(getString(StringIds.resIdSkipUpload), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							finish();
						}
					}).setPositiveButton(getString(StringIds.resIdUpload) + " " + getString(StringIds.resIdUploadTarget), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							// Without a linked account, a long snackbar offers a link action that
							// calls startDropboxLogin, and the upload is abandoned. The user has
							// to save again after linking.
							if (!dropboxLinked){
								com.google.android.material.snackbar.Snackbar sn = com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content), PatientOverviewActivity.this.getString(StringIds.resIdDropboxNotLinked), 8000).setAction(PatientOverviewActivity.this.getString(StringIds.resIdLinkDropbox), new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												startDropboxLogin();
											}

										}).setActionTextColor(Color.YELLOW);
								((TextView) sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
								sn.show();
								return;
							}

							com.google.android.material.snackbar.Snackbar sn = com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content), PatientOverviewActivity.this.getString(StringIds.resIdUpload) + " " + PatientOverviewActivity.this.getString(StringIds.resIdUploadStarted), 2500);
							((TextView) sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
							((TextView) sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
							sn.show();

							//now upload
							String[] files = new String[2];
							files[0] = file.getPath();
							files[1] = null;

							String loc = "";
							if (selectedPatient.id.isEmpty()) {
								loc = "/cuspCloud/photos/" + "mysignature";
							} else {
								loc = "/cuspCloud/photos/" + selectedPatient.id;
								// Turns "sign.jpg" into "sign.thumb" in the patient folder,
								// matching the file saveThumbnail wrote.
								files[1] = new FileStorage(PatientOverviewActivity.this).getRootDir() + "/photos/" + selectedPatient.id + "/" + file.getName().replace(".jpg", ".thumb");
							}

							// Uploads to the remote folder in loc. On success a toast appears when
							// metadata came back, and the activity finishes even when it did not;
							// errors only show a snackbar.
							new CloudUploadTask(DropboxClientHolder2.getClient(), files, loc, new CloudUploadTask.UploadCallback() {
								@Override
								public void onError(Exception e) {
									try{
										com.google.android.material.snackbar.Snackbar sn = com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content), e.toString(), 7000);
										((TextView) sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
										sn.show();
									}catch(Exception exx){}
								}

								@Override
								public void onSuccess(FileMetadata result) {
									try{
										if (result != null) {
											Toast.makeText(getApplicationContext(), getString(StringIds.resIdUploadDone), Toast.LENGTH_SHORT).show();
										}
										finish();
									}catch(Exception ex){
									}
								}
							}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

						}
					});
			Dialog dialog = builder.show();
			try{
				// Looks up the platform's title divider by name and makes it transparent when the
				// current dialog theme has one. Lookup failures are ignored.
				int dividerId = this.getResources()
						.getIdentifier("titleDivider", "id", "android");
				View divider = dialog.findViewById(dividerId);
				if(divider!=null)divider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, android.R.color.transparent));
			}catch(Exception e){}
		}
		}
	}

	/**
	 * Clear the current signature canvas.
	 */
	public void clearCanvas(View v) {
		mSignatureView.clear();
	}

				/**
				 * Opens a modal dialog for editing the terms text. The text is prefilled from the
				 * Firestore user cached in FirestoreProvider or from the local store, depending on
				 * the "firestore" preference that is read on each call. Touches outside the dialog
				 * do not close it.
				 */
				public void editTerms(View v) {

				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

					LayoutInflater inflater = getLayoutInflater();
					View dialogView = inflater.inflate(LayoutIds.resIdTermsDialogLayout, null);
					builder.setView(dialogView);
					final EditText termsEditText = (EditText) dialogView.findViewById(WidgetIds.resIdTermsEdit);
					Button dialogSaveButton = (Button) dialogView.findViewById(WidgetIds.resIdTermsSave);

					final androidx.appcompat.app.AlertDialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);

					if (PreferencesHelper.getPreferences(PatientOverviewActivity.this).getBoolean("firestore", false)) {
						termsEditText.setText( FirestoreProvider.currentUser.terms);
					} else {
						final DentalRecordStore storage = new DentalRecordStore(PatientOverviewActivity.this);
						storage.open();
						termsEditText.setText(storage.getUserTerms());
						storage.close();
					}

					dialog.show();
					// The back callback is tied to this activity's lifecycle and uses the shared
					// mBackPressedOnce flag. A single press only shows a toast, and a second press
					// within 2000 ms dismisses the dialog.
					dialog.getOnBackPressedDispatcher().addCallback(PatientOverviewActivity.this, new androidx.activity.OnBackPressedCallback(true) {
						@Override
						public void handleOnBackPressed() {
							// A second back press within two seconds closes the dialog
							if (mBackPressedOnce) {
								dialog.dismiss();
								return;
							}
							mBackPressedOnce = true;
							Toast.makeText(PatientOverviewActivity.this, PatientOverviewActivity.this.getString(StringIds.resIdPressBackAgain), Toast.LENGTH_SHORT).show();

							new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									mBackPressedOnce = false;
								}
							}, 2000);
						}
					});
					// Save writes the text to the same backend the dialog was filled from, updates
					// the on-screen terms and closes the dialog.
					dialogSaveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (PreferencesHelper.getPreferences(PatientOverviewActivity.this).getBoolean("firestore", false)) {

								FirebaseFirestore firestore = FirestoreProvider.getFirestore();
								String current_user_ID = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
								if (current_user_ID.equals("empty")) {
									Toast.makeText(PatientOverviewActivity.this, "Please restart the app and login.", Toast.LENGTH_LONG).show();
								}
								// Updates the "terms" field of the user's document and mirrors the
								// value into the cached currentUser, so a later editTerms call
								// shows it without a refetch.
								firestore.collection("users/").document(current_user_ID).update("terms", termsEditText.getText().toString());
								FirestoreProvider.currentUser.terms = termsEditText.getText().toString();
							} else {
								DentalRecordStore storage = new DentalRecordStore(PatientOverviewActivity.this);
								storage.open();
								storage.setUserTerms(termsEditText.getText().toString());
								storage.close();
							}
							PatientOverviewActivity.this.currentTermsView.setText(termsEditText.getText().toString());

							Toast.makeText(PatientOverviewActivity.this, PatientOverviewActivity.this.getString(StringIds.resIdSaved), Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						}
					});


	}

	/**
	 * Setup order matters here. The theme must be set before super.onCreate, and the locale before
	 * setContentView, so that inflated views pick up both. The patient is read before its id and
	 * name are used, and data loading runs last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		SharedPreferences preferences = PreferencesHelper.getPreferences(this);
		try {
			// Apply the chosen theme
			String theme = preferences.getString("appTheme", "Classic");

			// Matching is by substring, so any stored value containing "Classic", "Molar" or
			// "Acid" picks that theme, and any other value keeps the manifest theme.
			if (theme.contains("Classic")) {
				this.setTheme(StyleIds.resIdClassicTheme);
			} else if (theme.contains("Molar")) {
				this.setTheme(StyleIds.resIdMolarTheme);
			} else if (theme.contains("Acid")) {
				this.setTheme(StyleIds.resIdAcidTheme);
			}
		} catch (Exception pe) {
			Toast.makeText(this, pe.toString(), Toast.LENGTH_LONG).show();
		}
		super.onCreate(savedInstanceState);
		
		try {
			String lang = preferences.getString("appLanguage", "Auto");

			if (!lang.equals("Auto")) {
				String country = "";
				// A value like "pt-BR" is split into language "pt" and country "BR". A value
				// without a dash gets an empty country.
				if (lang.contains("-")) {
					country = lang.split("-")[1];
					lang = lang.split("-")[0];
				}
				Locale locale = new Locale(lang, country);
				android.content.res.Resources resources = getResources();
				android.util.DisplayMetrics dm = resources.getDisplayMetrics();
				android.content.res.Configuration config = resources.getConfiguration();
				config.locale = locale;
				//locale is for language
				Locale.setDefault(locale);
				//now layout direction is based on language
				config.setLayoutDirection(locale);
				resources.updateConfiguration(config, dm);
			}
		}catch(Exception e){
			Toast.makeText(this, this.getString(StringIds.resIdLanguageError)+e.toString(), Toast.LENGTH_LONG).show();
		}

		setContentView(LayoutIds.resIdPoActivityLayout);

		mSignatureView = (SignatureView) findViewById(WidgetIds.resIdSignatureView);
		currentTermsView = (TextView) findViewById(WidgetIds.resIdTermsView);
		
		@ColorInt int black = androidx.core.content.ContextCompat.getColor(this, android.R.color.black);
		mSignatureView.setPenColor(black);

		CheckBox insertdoctorsignatureCheckbox = (CheckBox) findViewById(WidgetIds.resIdDoctorSignatureCheckbox);
		CheckBox insertpatientsignatureCheckbox = (CheckBox) findViewById(WidgetIds.resIdPatientSignatureCheckbox);
		// The checkboxes start from the stored preferences and are written back only when the save
		// menu item runs.
		insertdoctorsignatureCheckbox.setChecked(preferences.getBoolean("insertdoctorsignature", false));
		insertpatientsignatureCheckbox.setChecked(preferences.getBoolean("insertpatientsignature", false));

		//this makes the back button go back to parent activity
		Toolbar toolbar = (Toolbar) findViewById(WidgetIds.resIdAppBar);
		setSupportActionBar(toolbar);
		if (toolbar != null) {
			getSupportActionBar().setSubtitle(StringIds.resIdOverviewTitle);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		try {
			// The patient arrives as a Serializable extra named "patient". A missing patient
			// finishes the activity right away. Missing extras or a failed cast go to the catch
			// below.
			Patient p = (Patient) getIntent().getExtras().getSerializable("patient");
			selectedPatient = p;
			if (p == null) {
				finish();
				return;
			}
		} catch (Exception ee) {
			com.google.android.material.snackbar.Snackbar sn = com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content), this.getString(StringIds.resIdPatientLoadError)+" "+ee.toString(), com.google.android.material.snackbar.Snackbar.LENGTH_LONG);
			((TextView) sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
			sn.show();
			finish();
		}

		if (PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
			FirebaseFirestore firestore = FirestoreProvider.getFirestore();
			String current_user_ID = (FirebaseAuth.getInstance().getCurrentUser() == null) ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
			if (current_user_ID.equals("empty")) {
				Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
			}

			// Reads from the server when the network check passes and only from the local cache
			// when it does not. The title, terms and signature are filled in only inside the
			// success callback, so they appear after the read completes.
			firestore.collection("users").document(current_user_ID).get(new NetworkChecker(this).checkNetwork(false) ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE)
					.addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.DocumentSnapshot>() {
						@Override
						public void onSuccess(com.google.firebase.firestore.DocumentSnapshot documentSnapshot) {
							if (documentSnapshot != null) {
								//Yes, User is found.
								user = documentSnapshot.toObject(User.class);

								if (user != null) {
									currentTermsView.setText(user.terms);
								}
								// An empty patient name falls back to the default title string,
								// and setTitleWithIcon then prefixes whichever title was set.
								if (!selectedPatient.name.isEmpty()) {
									getSupportActionBar().setTitle(selectedPatient.name);
								} else {
									getSupportActionBar().setTitle(PatientOverviewActivity.this.getString(StringIds.resIdDefaultTitle));
								}
								setTitleWithIcon();

								loadSavedSignature();
							}
						}
					});

		} else {
			// In local mode the terms come from DentalRecordStore, and the store is opened and
			// closed around the read.
			DentalRecordStore store = new DentalRecordStore(this);
			store.open();
			currentTermsView.setText(store.getUserTerms());
			if (!selectedPatient.name.isEmpty()) {
				getSupportActionBar().setTitle(selectedPatient.name);
			} else {
				getSupportActionBar().setTitle(this.getString(StringIds.resIdDefaultTitle));
			}
			store.close();
			setTitleWithIcon();
			
			loadSavedSignature();
		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuIds.resIdPatientOverviewMenu, menu);
		return true;
	}

	/**
	 * Home finishes the activity. Save replaces every file with "sign" in its name in the target
	 * folder with a new sign.jpg and its thumbnail, then offers the upload. It also stores the two
	 * checkbox states whether or not the image was written.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
			return true;
		}
		else if (id == WidgetIds.resIdSave) {
			if (selectedPatient == null) {						
				return false;
			}
			
			FileStorage fs = new FileStorage(this);
			File currentDir;
			if (selectedPatient.id.isEmpty()) {
				currentDir = new File(fs.getRootDir() + "/photos/" + "mysignature");
			} else {
				currentDir = new File(fs.getRootDir() + "/photos/" + selectedPatient.id);
			}
			// mkdirs creates the whole photos path when needed, so a fresh install can save on the
			// first try.
			if (!currentDir.isDirectory()) {
				currentDir.mkdirs();
			}
			if (currentDir.exists()) {
				File[] files = currentDir.listFiles();
				for (int i = 0; i < files.length; i++) {
					// This removes the old thumbnail as well, since "sign.thumb" also contains
					// "sign".
					if (files[i].getName().contains("sign")) {
						files[i].getAbsoluteFile().delete();
					}
				}
			} 

			File image = new File(currentDir, "sign.jpg");

			FileOutputStream outputStream = null;
			Bitmap lb = mSignatureView.getSignatureBitmap();
			try {
				outputStream = new FileOutputStream(image);
				if (lb != null) {
					// The bitmap is encoded as PNG into the file named sign.jpg. The name ending
					// in ".jpg" is what the thumbnail and upload naming rely on.
					lb.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
				} else {
					// A null bitmap goes to the empty catch. Because the stream was already
					// opened, the finally block still closes it, but it skips the thumbnail, toast
					// and upload.
					throw new FileNotFoundException();
				}
			} catch (Exception ex) {
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
						if (lb != null) {
							saveThumbnail(image);
							if (selectedPatient.id.isEmpty()) {
								Toast.makeText(getApplicationContext(), getString(StringIds.resIdSaved), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getApplicationContext(), getString(StringIds.resIdPatientSignatureSaved), Toast.LENGTH_LONG).show();
							}

							ArrayList<String> files = new ArrayList<String>();
							files.add(image.getAbsolutePath());

							// Asks the media scanner to index the new file so that gallery apps
							// can see it.
							MediaScannerConnection.scanFile(
									this, files.toArray(new String[files.size()]), null, null);
							// The upload dialog receives the full-size image. showUploadDialog
							// derives the thumbnail path from its name.
							this.showUploadDialog(image);
						}
					} catch (IOException e) {
						com.google.android.material.snackbar.Snackbar sn = com.google.android.material.snackbar.Snackbar.make(findViewById(android.R.id.content), e.toString(), 4000);
						((TextView)sn.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);						
						sn.show();
					}
				}
			}
			
			CheckBox insertdoctorsignatureCheckbox = (CheckBox) findViewById(WidgetIds.resIdDoctorSignatureCheckbox);
			CheckBox insertpatientsignatureCheckbox = (CheckBox) findViewById(WidgetIds.resIdPatientSignatureCheckbox);
			SharedPreferences prefs = PreferencesHelper.getPreferences(this);
			prefs.edit().putBoolean("insertdoctorsignature", insertdoctorsignatureCheckbox.isChecked()).apply();
			prefs.edit().putBoolean("insertpatientsignature", insertpatientsignatureCheckbox.isChecked()).apply();
			
			return true;
		}
		else
			return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Runs on every return to the screen, including after the Dropbox OAuth browser closes. That
	 * is how a completed login gets stored and applied.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		restoreDropboxSession();
	}

}

/*
 * Runs the login screen. It picks the theme and language from preferences before any layout is
 * built, then wires the password field, the role radio group, the "remember" and show-password
 * checkboxes, and the menu hint. loginClick compares the typed text with a password that depends
 * on role: the PIN from DentalRecordStore for role 0, and the stored assistant password for role
 * 1. An exact match or a reversed match both open MainActivity, and the "hide" preference records
 * which one was used. showError is the shared error path: it tries a snackbar, then an alert
 * dialog, then a toast. Each failing preference step is tagged with its own "ErrorL" code.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.util.Locale;

import prefs.PreferencesHelper;

public class LoginActivity2 extends AppCompatActivity {

	/**
	 * Consulted only in onActivityResult for request code 1, and skipped while it is null.
	 */
	app.cloudsync.CloudApplication resultHandler;

	Context context;
	boolean cloudEdition=false;
	/**
	 * 0 selects the owner, who is checked against the database PIN. 1 selects the employee, who is
	 * checked against the "assistantPass" preference. The value is saved as "currentRole" on an
	 * exact login.
	 */
	int role=0;
	EditText passwordInput;
	CheckBox rememberBox;

	void showError(final String errorString){
		//let's try a snackbar for now
		try {
			View contentView = findViewById(android.R.id.content);
			// An indefinite snackbar stays on screen until its OK action is tapped; the action
			// needs no code because tapping it dismisses the bar.
			Snackbar snackbar = Snackbar
					.make(contentView, errorString, Snackbar.LENGTH_INDEFINITE)
					.setAction(getString(android.R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							//Do nothing, disappears automagically
						}
					})
					.setActionTextColor(getResources().getColor(ColorRes.snackbarAction));
			TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
			// Allows long error texts to wrap instead of being cut to one line.
			textView.setSingleLine(false);
			snackbar.show();
		} catch (Exception ex){
			try {
				// Fallback when the snackbar cannot be built. The alert is posted to the UI
				// thread, and a BadTokenException from a window that is already gone is swallowed.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder dlgAlert;
						dlgAlert = new AlertDialog.Builder(context);
						dlgAlert.setMessage(errorString);
						dlgAlert.setNeutralButton(android.R.string.ok, null);
						try {
							dlgAlert.create().show();
						} catch (WindowManager.BadTokenException ex){
							//Ignore
						}
					}
				});
			} catch (Exception exe){
				// Last resort if even posting the alert fails.
				Toast.makeText(this,errorString,Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Probes the classpath by name; returns true only if the class can be loaded.
	 */
	public boolean isClassAvailable(String className) {
		try {
			Class.forName(className);
			return true;
		} catch(ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * Switches to LoginActivity with the "oldLogin" flag and closes this screen so that back does
	 * not return here.
	 */
	public void alreadyRegisterClick(View view){
		Intent intent = new Intent(this,LoginActivity.class);
		intent.putExtra("oldLogin",true);
		startActivity(intent);
		finish();
	}

	public void loginClick(View view){
		Intent intent = new Intent(this,MainActivity.class);
		SharedPreferences preferences = PreferencesHelper.getPreferences(context);
		String password="";
		// For role 0 (and any role other than 1) the PIN comes from the record store. The store is
		// closed in finally even when the read fails, and a failure aborts the login attempt.
		if (role!=1){
			DentalRecordStore db = new DentalRecordStore(this);
			db.open();
			try {
				password = db.getPin();
			} catch (Exception ex) {
				String message = "ErrorL5:" + ex.toString();
				showError(message);
				return;
			} finally {
				db.close();
			}
		} else {
			//assistant
			try {
				// Falls back to a fixed default when no assistant password has been saved.
				password=preferences.getString("assistantPass","0000");
			} catch (Exception ex) {
				String message = "ErrorL4:" + ex.toString();
				showError(message);
			}
		}
		// An exact match clears the hidden flag and saves the role and the remember choice before
		// opening MainActivity.
		if (passwordInput.getText().toString().equals(password)) {
			//hidden state
			try {
				// Each write has its own try block, so one failing write shows its ErrorL code
				// without stopping the steps that follow.
				preferences.edit().putBoolean("hide", false).apply();
			} catch (Exception ex) {
				String message = "ErrorL6:" + ex.toString();
				showError(message);
			}
			//role of the user
			try {
				preferences.edit().putInt("currentRole",role).apply();
			} catch (Exception ex) {
				String message = "ErrorL7:" + ex.toString();
				showError(message);
			}
			// When the box is checked, the password is saved together with remember=true; when it
			// is unchecked, both are cleared. onCreate reads them back to prefill the field.
			if (rememberBox.isChecked()) {
				try {
					preferences.edit().putString("pass", password).apply();
					preferences.edit().putBoolean("remember",true).apply();
				} catch (Exception ex) {
					String message = "ErrorL8:" + ex.toString();
					showError(message);
				}
			}
			if (!rememberBox.isChecked()) {
				try {
					preferences.edit().putString("pass", "").apply();
					preferences.edit().putBoolean("remember",false).apply();
				} catch (Exception ex) {
					String message = "ErrorL9:" + ex.toString();
					showError(message);
				}
			}
			startActivity(intent);
			// Finishing removes the login screen from the back stack.
			finish();
		} else if (passwordInput.getText().toString().equals(new StringBuffer(password).reverse().toString())){
			//hidden state
			try {
				// Entering the password reversed also logs in but sets "hide" to true and saves
				// neither role nor remember. With PIN "1234", typing "4321" takes this path. A
				// palindrome PIN such as "1221" always matches the exact branch first.
				preferences.edit().putBoolean("hide",true).apply();
			} catch (Exception ex) {
				String message = "ErrorL10:" + ex.toString();
				showError(message);
			}
			startActivity(intent);
			finish();
		} else {
			// A wrong entry clears the field and stays on this screen.
			passwordInput.setText("");
			Toast.makeText(this,getString(StringIds.wrongPassword),Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (resultHandler!=null)
				resultHandler.handleAuthResult(data);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so that views inflate
		// with it. The checks run in order, and a value that matches none of them keeps the theme
		// from the manifest.
		try {
			SharedPreferences sharedPref = PreferencesHelper.getPreferences(this);
			String currentTheme=sharedPref.getString("appTheme","Classic");
			if (currentTheme.contains("Classic")) {
				setTheme(StyleIds.classicTheme);
			} else if (currentTheme.contains("Molar")) {
				setTheme(StyleIds.molarTheme);
			} else if (currentTheme.contains("Acid")) {
				setTheme(StyleIds.acidTheme);
			}
		} catch (Exception ex){
			Toast.makeText(this,ex.toString(),Toast.LENGTH_LONG).show();
		}
		super.onCreate(savedInstanceState);

		try {
			SharedPreferences sharedPref= PreferencesHelper.getPreferences(this);
			// "Auto" leaves the system locale. A value such as "en-UK" splits into language "en"
			// and country "UK"; a value without a dash is used as the language with an empty
			// country.
			String lang = sharedPref.getString("appLanguage", "Auto");
			String country="";
			//if lang = auto then change nothing
			//else do the usual app language change stuff
			if (!lang.equals("Auto")) {
				//local language format is: (for example) en-UK, here UK refers to country
				if (lang.contains("-")){
					country=lang.split("-")[1];
					lang=lang.split("-")[0];
				}
				Locale locale = new Locale(lang,country);
				Resources resources = this.getResources();
				DisplayMetrics displayMetrics = resources.getDisplayMetrics();
				Configuration configuration = resources.getConfiguration();
				// The locale is applied to the configuration, the JVM default and the layout
				// direction before setContentView, so the layout inflates in the chosen language.
				configuration.locale = locale;
				Locale.setDefault(locale);
				configuration.setLayoutDirection(locale);
				resources.updateConfiguration(configuration, displayMetrics);
			}
		} catch (Exception ex){
			String message = getString(StringIds.languageError);
			showError(message);
		}

		setContentView(AppResourceIds.login);

		// Assigned only here; the showError alert fallback and several handlers use it.
		context=this;
		passwordInput=(EditText)findViewById(ViewIds.passwordInput);
		rememberBox=(CheckBox)findViewById(ViewIds.rememberCheckBox);
		RadioGroup radioGroup=(RadioGroup)findViewById(ViewIds.roleRadioGroup);
		CheckBox hideBox= (CheckBox)findViewById(ViewIds.showPasswordCheckBox);
		SharedPreferences preferences = PreferencesHelper.getPreferences(context);

		TextView tv=(TextView)findViewById(ViewIds.nextCloudUpdateText);
        // 5*1000*60*60*24 is 432,000,000 ms, which is five days. When no update time has been
        // stored, the previous value is 0 and the date shown is five days after the epoch.
        long days60 = (long)5*1000*60*60*24;
        Long previousCloud = preferences.getLong("timeOfFirestoreUpdate", 0);
        Long nextCloud = previousCloud + days60;
        String nextCloudString = new DateFormatter().formatDate(nextCloud, false);
        tv.setText(String.format(getString(StringIds.nextCloudUpdate), nextCloudString));

		String message;
		try {
			cloudEdition = preferences.getBoolean("isCloudEdition", false);
		} catch (Exception ex){
			message = "ErrorL1:" + ex.toString();
			showError(message);
		}
		// The version name has "-latest" removed, so "x-latest" becomes "Cusp  v.x". If the
		// package lookup fails, the text ends at "v.".
		String appVersion="Cusp "+" v.";
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion+=pInfo.versionName.replace("-latest","");
		} catch (Exception ex){
			//Ignore
		}
		String versionString = appVersion
				+"\nCopyright \u00a9 2014-2026 Example Apps ";
		TextView versionText=(TextView)findViewById(ViewIds.versionText);
		versionText.setText(versionString);

		// Checks the platform billing interface first and only then the local in-app purchase
		// class.
		if (isClassAvailable("com.android.vending.billing.IInAppBillingService")){
			ImageView defaultBilling =(ImageView)findViewById(ViewIds.billingImage);
		} else if (isClassAvailable("iap.SampleIapManager")){
			// local iap build
			ImageView localBilling =(ImageView)findViewById(ViewIds.localBillingImage);
		}

		WhatsNewDialogHelper whatsNewDialogHelper=new WhatsNewDialogHelper(this);
		whatsNewDialogHelper.showWhatsNewDialog();

		passwordInput.setOnEditorActionListener(
				new EditText.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// Masks the action bits so that only the action part is compared with
						// DONE; pressing Done submits just like the login button.
						if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
							loginClick(passwordInput);
							return true;
						}
						return false;
					}

				});

		try{
			// Prefills the field and checks the box only when a previous exact login saved the
			// remember choice.
			if (preferences.getBoolean("remember",false))
			{
				String pass=preferences.getString("pass","");
				passwordInput.setText(pass);
				rememberBox.setChecked(true);
			}
		} catch (Exception ex){
			message = "ErrorL2:" + ex.toString();
			showError(message);
		}

		//roles
		if (PreferencesHelper.getPreferences(this).getBoolean("asEmployee",false)){
			// The saved role is restored before the listener is attached, so this check does not
			// write the preference back.
			radioGroup.check(ViewIds.employeeRadioButton);
			role=1;
		} else {
			radioGroup.check(ViewIds.ownerRadioButton);
		}
		// Persists every role change, so the same role is preselected on the next launch.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId==ViewIds.ownerRadioButton){
					role=0;
					PreferencesHelper.getPreferences(LoginActivity2.this).edit().putBoolean("asEmployee",false).apply();
				} else if (checkedId==ViewIds.employeeRadioButton){
					PreferencesHelper.getPreferences(LoginActivity2.this).edit().putBoolean("asEmployee",true).apply();
					role=1;
				}
			}
		});

		hideBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The input type changes only while the field has text, so toggling on an empty
				// field has no effect.
				if (passwordInput!=null) {
					if (!passwordInput.getText().toString().isEmpty()) {
						if (!isChecked) {
							passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
						} else {
							//without the text class the field is not handled as a password, so the text shows
							passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(MenuIds.login, menu);
		// Returning true makes the inflated menu visible.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id==ViewIds.passwordHintItem) {
			TypedValue typedValue = new TypedValue();
			Resources.Theme theme = this.getTheme();
			theme.resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);
			// Builds the hint dialog with the alert dialog theme resolved from the current theme.
			AlertDialog.Builder builder = new AlertDialog.Builder(this,typedValue.resourceId);
			builder.setMessage("default password is 0000");
			Dialog dialog = builder.show();
			dialog.setCanceledOnTouchOutside(true);
			dialog.setCancelable(true);
			try {
				// Looks up the title divider by name in the platform package. When it is not
				// present, the lookup or null check leaves things unchanged and any exception is
				// ignored.
				int dividerId = this.getResources().getIdentifier("titleDivider", "id", "android");
				View divider = dialog.findViewById(dividerId);
				if (divider != null) {
					divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
				}
			} catch (Exception ex){ /* ignore */ }
		}

		// Reports every menu item as handled, including items other than the hint.
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the role is owner, the owner button is forced back on and the employee button off
		// on every resume.
		if (role==0){
			((RadioButton)findViewById(ViewIds.ownerRadioButton)).setChecked(true);
			((RadioButton)findViewById(ViewIds.employeeRadioButton)).setChecked(false);
		}
	}

	/**
	 * Opens ContactsActivity and finishes this screen.
	 */
	public void registerClick(View view){
		Intent intent = new Intent(this,ContactsActivity.class);
		startActivity(intent);
		finish();
	}
}

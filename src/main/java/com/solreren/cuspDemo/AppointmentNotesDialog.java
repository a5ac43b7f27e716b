/*
 * Books a patient appointment from a dialog. It reads a preset name, notes, host name and start
 * time from its arguments, and lets the user pick the date, times, color, reminder and notes. The
 * add button then either stores an unscheduled entry or writes an event to the device calendar.
 * Patient and procedure suggestions for the two autocomplete fields come from Firestore or from
 * the local SQLite store, chosen by the "firestore" preference. loadData must run after the views
 * are found, because refreshAdapters writes to them. The hour, minute, date and durationMinutes
 * fields are shared by the pickers, the plus buttons and the add handler, and onAttach must store
 * the context before onCreateDialog runs.
 */
package com.solreren.cuspDemo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncRequest;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import model.Patient;
import model.PatientLookup;
import model.Procedure;
import model.UnscheduledAppointment;

/**
 * All dialog state lives in package-private fields that the anonymous listeners below read and
 * write, so a change made in one listener is seen by the next one that runs.
 */
public class AppointmentNotesDialog extends androidx.appcompat.app.AppCompatDialogFragment {

	/**
	 * Set in onAttach and used by every view lookup, store, adapter and toast call in this class.
	 */
	Context context;
	TextView startTimeView, endTimeView, dateView;
	CheckBox reminderCheck, addToCalendarCheck, unscheduledCheck;
	AutoCompleteTextView patientNameInput, notesInput;
	/**
	 * Start and end time as an hour from 0 to 23 and a minute. They stay 0 until a preset start
	 * time or a picker sets them, and they are boxed so toString and equals can be called on them.
	 */
	Integer startHour = 0, startMinute = 0, endHour = 0, endMinute = 0;
	/**
	 * Appointment date; month is zero-based as in Calendar, so January is 0.
	 */
	Integer year, month, dayOfMonth;
	String title = "";
	String notes = "";
	/**
	 * Name of the hosting screen, passed in the arguments; after a save it decides which activity
	 * cast and refresh runs.
	 */
	String parentActivity = "";
	/**
	 * Procedure names offered as completions in the notes field; loadData refills it.
	 */
	ArrayList procedureNames = new ArrayList();
	TextView newPatientPrompt;
	LinearLayout newPatientPromptLayout;
	/**
	 * Completion entries for the name field, three per patient in the order name, phone1, phone2.
	 * updateNewPatientPrompt also checks typed text against it to decide whether a patient is
	 * already known.
	 */
	ArrayList suggestions = new ArrayList();
	/**
	 * Local SQLite store. loadData replaces it with a new instance on the SQLite path, and the add
	 * handler opens and closes it for unscheduled saves.
	 */
	DentalRecordStore database;
	private ProgressBar progressBar;
	/**
	 * Lookup records used to map a picked phone number back to a name. Only the Firestore path of
	 * loadData fills it, so with SQLite it stays empty.
	 */
	ArrayList patientLookups = new ArrayList();
	/**
	 * This must match the request code checked in onActivityResult.
	 */
	private final int speechRequestCode = 1003;
	DateFormatter dateFormatter = new DateFormatter();
	/**
	 * Preset start time from the arguments. 0 means none was given; then today's date is used and
	 * the times stay at 0.
	 */
	long selectedDateMillis = 0;
	/**
	 * Minutes added so far by the plus buttons, counted from the start time; picking a start or
	 * end time resets it to 0. Example: +10 then +20 gives 30, so a 9:00 start ends at 9:30.
	 */
	int durationMinutes = 0;
	/**
	 * One-based color choice, equal to the spinner position plus one, so the values 1 to 11 match
	 * the cases of the color switch in the add handler.
	 */
	int colorIndex = 1;
	/**
	 * Set by the first back press and cleared 2000 ms later; a second press while it is set closes
	 * the dialog.
	 */
	boolean backPressed = false;

	@Override
	public Dialog onCreateDialog(Bundle b) {

		// Built from the context stored by onAttach; it is opened and closed around each use
		// below.
		database = new DentalRecordStore(context);
		Bundle mArgs = getArguments();
		// getArguments must return a bundle here. title and notes may come back null, and
		// selectedDateMillis reads as 0 when the key is absent.
		title = mArgs.getString("title");
		notes = mArgs.getString("notes");
		parentActivity = mArgs.getString("parentActivity");
		selectedDateMillis = mArgs.getLong("selectedDateMillis");


		// A plain AppCompatDialog with a custom layout, so every button and its behaviour comes
		// from the listeners set up below.
		final androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(context);
		// requestFeature has to be called before setContentView, otherwise the window throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialogLayout);
		dialog.setCancelable(true);
		// Touches outside do not close the dialog; the back key is handled by the double-press
		// callback registered below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Resizes the window for the keyboard and shows the keyboard when the dialog appears.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
		);

		patientNameInput = (AutoCompleteTextView) dialog.findViewById(R.id.patientNameInputId);
		patientNameInput.setHint(getString(R.string.patientNameHint));

		// An empty or missing title means a new booking, so the name field gets focus.
		if(title != null) {
			if(title.isEmpty()) patientNameInput.requestFocus();
		} else{
			patientNameInput.requestFocus();
		}

		// The condition calls requestFocus again, so whenever the name field can take focus, the
		// host activity's window is set to keep the keyboard visible. A failure, such as no
		// activity being attached, is ignored.
		if(patientNameInput.requestFocus()) {
			try{
				getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			}catch (Exception e){
				//do nothing
			}
		}

		// Views are looked up on the dialog after setContentView; each id must exist in the
		// layout, or the later calls on it throw.
		Button addButton = (Button)dialog.findViewById(R.id.addButtonId);

		Spinner colorSpinner = (Spinner) dialog.findViewById(R.id.spinnerId);

		Button plus10Button = (Button)dialog.findViewById(R.id.plus10Id);
		Button plus20Button = (Button)dialog.findViewById(R.id.plus20Id);
		Button plus30Button = (Button)dialog.findViewById(R.id.plus30Id);

		dateView = (TextView)dialog.findViewById(R.id.dateViewId);
		startTimeView = (TextView)dialog.findViewById(R.id.startTimeViewId);
		endTimeView = (TextView)dialog.findViewById(R.id.endTimeViewId);

		notesInput = (AutoCompleteTextView)dialog.findViewById(R.id.notesInputId);
		reminderCheck = (CheckBox)dialog.findViewById(R.id.reminderCheckId);
		addToCalendarCheck = (CheckBox)dialog.findViewById(R.id.addToCalendarCheckId);
		unscheduledCheck = (CheckBox) dialog.findViewById(R.id.unscheduledCheckId);
		ImageButton voiceButton = (ImageButton) dialog.findViewById(R.id.voiceButtonId);
		newPatientPrompt = (TextView) dialog.findViewById(R.id.newPatientPromptId);
		newPatientPromptLayout = (LinearLayout) dialog.findViewById(R.id.newPatientPromptLayoutId);
		// Prefills the notes field from the arguments; a null value leaves the field empty.
		notesInput.setText(notes);
		progressBar = (ProgressBar)dialog.findViewById(R.id.progressBarId);

		// Registered on the dialog's own dispatcher with this fragment as lifecycle owner, so the
		// callback is removed when the fragment is destroyed.
		dialog.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				// Handle the back button event: a second press within 2 seconds closes the dialog
				if(backPressed){
					dialog.dismiss();
				} else {
					backPressed = true;
					Toast.makeText(context, getString(R.string.pressBackAgain), Toast.LENGTH_SHORT).show();
					// The flag is cleared on the main looper after 2000 ms, so a second press
					// later than that only shows the toast again.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							backPressed = false;
						}
					}, 2000);
				}
			}
		});

//search icon in the hint:
		try {
			// The hint is prefixed with three spaces, and the second one (index 1 to 2) is
			// replaced by a search icon sized at 1.25 times the text size. For a 40 px text the
			// icon is 50 by 50 px. Any failure keeps the plain hint.
			String hintMsg = patientNameInput.getHint().toString();
			Drawable icon = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
			SpannableStringBuilder sBuilder = new SpannableStringBuilder("   "+hintMsg);
			int textSize = (int) (patientNameInput.getTextSize() * 1.25);
			icon.setBounds(0, 0, textSize, textSize);
			sBuilder.setSpan(new ImageSpan(icon), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			patientNameInput.setHint(sBuilder);
		}catch (Exception e){
			//do nothing
		}

		// Runs before the text watcher is attached, so when refreshAdapters sets the title during
		// this call, the new-patient prompt is not triggered. Firestore results that arrive later
		// do trigger it.
		loadData();

		patientNameInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// pass
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// pass
			}
			@Override
			public void afterTextChanged(Editable editable) {
				// Every edit re-checks whether the typed text is an unknown patient.
				if(editable != null) {
					updateNewPatientPrompt(editable.toString());
				}
			}
		});

		try {
			SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
			// The stored calendar name has the form display name(account) id:number, as the add
			// handler builds it. Only the part before the first parenthesis is shown, so
			// Clinic(account) id:3 shows Clinic; an empty preference shows nothing.
			String cName = prefs.getString("selectedCalendarName","");
			if(cName.contains("(")) {
				cName = cName.substring(0, cName.indexOf("("));
			}
			TextView cNameView = (TextView) dialog.findViewById(R.id.calendarNameId);
			cNameView.setText( String.format("%s", cName) );
		}catch (Exception e){
			// do nothing
		}

		patientNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){

				// The dropdown holds names and phone numbers, so the picked text is matched
				// against each lookup's name and both phones and replaced by that patient's name.
				// The first match wins; with no match the text stays as picked.
				String selectedString = patientNameInput.getText().toString();
				for(Object pO:patientLookups){
					PatientLookup p = (PatientLookup)pO;
					if(p.name.equals(selectedString) || p.phone1.equals(selectedString) || p.phone2.equals(selectedString)) {
						patientNameInput.setText(p.name);
						break;
					}
				}
			}
		});

		notesInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While a finger is down on the notes field, ancestor views are told not to
				// intercept, so the field keeps the drag; the flag is released on up or cancel.
				// Returning false lets the field handle the event as usual.
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
				}
				return false;
			}
		});

		newPatientPrompt.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Resolves the theme's dialogTheme attribute to a style resource for the
				// confirmation dialog.
				TypedValue typedValue = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.dialogTheme, typedValue, true);
				AlertDialog.Builder ad = new AlertDialog.Builder(context, typedValue.resourceId)
						.setTitle(getString(R.string.addNewPatient))
						.setMessage(getString(R.string.patientName) + ":\n" + patientNameInput.getText().toString() + "\n\n" + getString(R.string.addNewPatient))
						.setCancelable(true)
						.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirming creates a patient record from the typed name alone,
								// in Firestore or SQLite, chosen by the same preference loadData
								// uses.
								DateFormatter df = new DateFormatter();
								Calendar now = Calendar.getInstance();

								SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
								if(prefs.getBoolean("firestore",false)) {
									FirebaseFirestore db = FirestoreProvider.getFirestore();
									String s = "";
									// A missing signed-in user gives the marker value empty, which
									// shows the login toast; the code below runs in either case.
									if(FirebaseAuth.getInstance().getCurrentUser() == null){
										s = "empty";
									}else{
										s = FirebaseAuth.getInstance().getCurrentUser().getUid();
									}
									if(s.equals("empty")){
										Toast.makeText(context,"Please restart the app and login.",Toast.LENGTH_LONG).show();
									}
									// The patient document gets a generated id, and the lookup
									// document reuses that id so the two stay paired.
									com.google.firebase.firestore.DocumentReference docRefPatients = db.collection("users/" + s + "/patients").document();
									com.google.firebase.firestore.DocumentReference docRefLookups = db.collection("users/" + s + "/patientsLookup").document(docRefPatients.getId());
									Patient newPatient = new Patient(
											docRefPatients.getId(),//id
											patientNameInput.getText().toString(),
											now.getTimeInMillis()
									);
									// set returns a Task at once. The success toast below is shown
									// before either write completes, and only failures are
									// reported, through the listeners.
									Task<Void> task1 = docRefPatients.set(newPatient);

									// The lookup copies the summary fields of the new patient,
									// which hold whatever values the Patient constructor gave
									// them.
									PatientLookup p_lookup = new PatientLookup(
											docRefPatients.getId(),//id
											newPatient.name,
											newPatient.phone1,
											newPatient.phone2,
											newPatient.email,
											newPatient.recallDate,
											newPatient.remindDaysEarlier,
											newPatient.reminderSetting,
											newPatient.birthdateMillis,
											newPatient.registrationDateMillis
									);
									Task<Void> task2 = docRefLookups.set(p_lookup);
//update lookups locally:
									FirestoreProvider fireProvider = new FirestoreProvider();
									// Also adds the lookup to the list FirestoreProvider holds, so
									// later loadData calls can see it without a network read.
									fireProvider.addPatientLookup(p_lookup);

									try {
										Toast.makeText(context, getString(R.string.newPatient) + " " + getString(R.string.saved), Toast.LENGTH_LONG).show();
									}catch (Exception e){
										//do nothing
									}
									task1.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(@NonNull Exception e) {
											Toast.makeText(context, "error saving new patient." + e.getMessage(), Toast.LENGTH_LONG).show();
										}
									});
									task2.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(@NonNull Exception e) {
											Toast.makeText(context, "error saving new patient." + e.getMessage(), Toast.LENGTH_LONG).show();
										}
									});

								} else {
//save in sqlite
									String date = df.formatFullDate(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));

									DentalRecordStore d = new DentalRecordStore(context);
									d.open();
									// Everything but the name and registration date is passed
									// blank, with -1 for the two numeric arguments. A returned id
									// of "0" is treated as failure. On success the suggestions are
									// reloaded, so the new name counts as known, and the prompt is
									// hidden.
									String patientId = d.saveGeneralRecord(patientNameInput.getText().toString(),
											"", "", "", "", "", "", "", "", "",
											-1, -1,
											"", "", "", "", "", "",
											"0",
											"",
											date,
											"");
									if (!patientId.equals("0")) {
										loadData();
										Toast.makeText(context, getString(R.string.newPatient) + " " + getString(R.string.saved), Toast.LENGTH_SHORT).show();
										newPatientPromptLayout.setVisibility(View.GONE);
									}
									d.close();
								}
							}
						})
						.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Do nothing
							}
						});
				// The instance returned by show is needed to look up the title divider.
				Dialog dialog = ad.show();
//set the color of the divider:
				try{
					// Looks up the platform's titleDivider id at runtime and makes that view
					// transparent when present; if the id or view is missing, nothing changes.
					int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
					View divider = dialog.findViewById(dividerId);
					if (divider != null) {
						divider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context,android.R.color.transparent));
					}
				}catch (Exception e){
					//do nothing
				}
			}
		});

		Calendar cal = Calendar.getInstance();
		// With a preset, the start comes from it and the end follows the appointmentsActivity
		// preference. A value containing 20 or 30 adds that many minutes; anything else, including
		// the default tableView60, adds one hour.
		if(selectedDateMillis != 0){
			cal.setTimeInMillis(selectedDateMillis);
			Calendar calNow = Calendar.getInstance();
			calNow.setTimeInMillis(selectedDateMillis);
			startHour = calNow.get(Calendar.HOUR_OF_DAY);
			startMinute = calNow.get(Calendar.MINUTE);
			SharedPreferences prefApps = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
			String appt = prefApps.getString("appointmentsActivity","tableView60");
			// Example: a 9:40 start with a 20-minute setting gives 9:60, which the check rolls to
			// 10:00. Only a sum of exactly 60 is rolled over here.
			if(appt.contains("20")){
				endMinute = startMinute + 20;
				endHour = startHour;
				if(endMinute==60){
					endMinute = 00;
					endHour = startHour + 1;
				}
			}else if(appt.contains("30")){
				endMinute = startMinute + 30;
				endHour = startHour;
				if(endMinute==60){
					endMinute = 00;
					endHour = startHour + 1;
				}
			} else {
				// One-hour default: a 14:15 start ends at 15:15. A start hour of 23 gives an end
				// hour of 24, which the lenient HH:mm parse below displays as 00:15.
				endHour = startHour + 1;
				endMinute = startMinute;
			}
			// Zero-padded minute, used only by the fallback text if the parse below throws.
			String minuteText = startMinute.toString();
			if(startMinute < 10){
				minuteText = "0" + minuteText;
			}
			try {
				// The time is formatted as HH:mm, parsed, and formatted again with the same
				// pattern in the default locale, so a valid time comes out unchanged: 9 and 5 give
				// 09:05. Any exception falls back to hour:minute without padding the hour.
				String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);
				SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
				Date date = parser.parse(formattedTime);
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
				String localizedTime = formatter.format(date);
				startTimeView.setText(localizedTime);
			}catch (Exception e){
				startTimeView.setText(startHour + ":" + minuteText);
			}
			minuteText = endMinute.toString();
			if(endMinute < 10){
				minuteText = "0" + minuteText;
			}

			try {
				String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
				SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
				Date date = parser.parse(formattedTime);
				SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
				String localizedTime = formatter.format(date);
				endTimeView.setText(localizedTime);
			}catch (Exception e){
				endTimeView.setText(endHour + ":" + minuteText);
			}
		}

		// Without a preset, cal is the current moment, so the date defaults to today.
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		dayOfMonth = cal.get(Calendar.DATE);
		Calendar todayCal = Calendar.getInstance();
		// The date view is filled from a midnight timestamp built from year, month and day.
		todayCal.set(year, month, dayOfMonth,0,0,0);
		long millis = todayCal.getTimeInMillis();
		dateView.setText(dateFormatter.formatDate(millis,true));

		dateView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The picker opens on the stored day and writes the choice back into year, month
				// and dayOfMonth, which the add handler and updateEndTime read.
				DatePickerDialog datePicker = new DatePickerDialog(context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int y, int m,
												  int d) {
								month = m;
								year = y;
								dayOfMonth = d;
								Calendar cal = Calendar.getInstance();
								cal.set(y,m,d,0,0,0);
								long millis = cal.getTimeInMillis();
								dateView.setText(dateFormatter.formatDate(millis,true));
							}
						}, year, month, dayOfMonth);
				datePicker.setTitle(R.string.selectDate);
				datePicker.show();
			}
		});

		startTimeView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Picking a start time resets the end to one hour later at the same minute and
				// clears durationMinutes, so the plus buttons count again from the new start.
				TimePickerDialog timePicker = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int h, int m) {
								startHour = h;
								startMinute = m;

								String minuteText = startMinute.toString();
								if(startMinute < 10){
									minuteText = "0" + minuteText;
								}
								try {
									String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);
									SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
									Date date = parser.parse(formattedTime);
									SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
									String localizedTime = formatter.format(date);
									startTimeView.setText(localizedTime);
								}catch (Exception e){
									startTimeView.setText(startHour + ":" + minuteText);
								}
								// Example: a start of 10:25 sets the end to 11:25.
								endHour = startHour + 1;
								endMinute = startMinute;

								minuteText = endMinute.toString();
								if(endMinute < 10){
									minuteText = "0" + minuteText;
								}
								try {
									String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
									SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
									Date date = parser.parse(formattedTime);
									SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
									String localizedTime = formatter.format(date);
									endTimeView.setText(localizedTime);
								}catch (Exception e){
									endTimeView.setText(endHour + ":" + minuteText);
								}
								durationMinutes = 0;
							}
						}, startHour, startMinute,
						DateFormat.is24HourFormat(context));
				timePicker.setTitle(R.string.selectTime);
				timePicker.show();
			}
		});

		endTimeView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The end picker opens on the current end time.
				TimePickerDialog timePicker = new TimePickerDialog(context,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int h, int m) {
								endHour = h;
								endMinute = m;
								String minuteText = endMinute.toString();
								// An end hour before the start hour resets the end to one hour
								// after the start. An end in the same hour at or before the start
								// minute becomes start minute plus one, so start 10:30 with a pick
								// of 10:20 becomes 10:31. Only the valid branch rewrites the end
								// view and clears durationMinutes.
								if(endHour < startHour){
									Toast.makeText(context,getString(R.string.invalidEndTime),Toast.LENGTH_SHORT).show();
									endHour = startHour + 1;
									endMinute = startMinute;
								}else if( endHour.equals(startHour) && (endMinute <= startMinute) ){
									Toast.makeText(context,getString(R.string.invalidEndTime),Toast.LENGTH_SHORT).show();
									endMinute = startMinute + 1;
								} else{
									if(endMinute < 10){
										minuteText = "0" + minuteText;
									}
									try {
										String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
										SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
										Date date = parser.parse(formattedTime);
										SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
										String localizedTime = formatter.format(date);
										endTimeView.setText(localizedTime);
									}catch (Exception e){
										endTimeView.setText(endHour + ":" + minuteText);
									}
									durationMinutes = 0;
								}

							}
						}, endHour, endMinute,
						DateFormat.is24HourFormat(context));
				timePicker.setTitle(R.string.selectTime);
				timePicker.show();
			}
		});

		// Each plus button adds to the running duration rather than replacing it, and
		// updateEndTime recomputes the end from the start time.
		plus10Button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				durationMinutes = durationMinutes + 10;
				updateEndTime();
			}
		});

		plus20Button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				durationMinutes = durationMinutes + 20;
				updateEndTime();
			}
		});

		plus30Button.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				durationMinutes = durationMinutes + 30;
				updateEndTime();
			}
		});

		// Eleven empty labels paired with eleven color-dot drawables, so the spinner shows only
		// icons. The order must match the color cases in the add handler, since position 0 maps to
		// colorIndex 1.
		ArrayList<String> list = new ArrayList<String>() {{
			add("");
			add("");
			add("");
			add("");
			add("");
			add("");
			add("");
			add("");
			add("");
			add("");
			add("");
		}};

		ArrayList<Integer> imageList = new ArrayList<Integer>() {{
			add(R.drawable.colorDot1);
			add(R.drawable.colorDot2);
			add(R.drawable.colorDot3);
			add(R.drawable.colorDot4);
			add(R.drawable.colorDot5);
			add(R.drawable.colorDot6);
			add(R.drawable.colorDot7);
			add(R.drawable.colorDot8);
			add(R.drawable.colorDot9);
			add(R.drawable.colorDot10);
			add(R.drawable.colorDot11);
		}};

		IconArrayAdapter adapter = new IconArrayAdapter(context,list, imageList);
		colorSpinner.setAdapter(adapter);
		// Preselects the first color before the listener is attached, so colorIndex keeps its
		// initial 1, which matches position 0.
		colorSpinner.setSelection(0,true);
		colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Spinner positions 0 to 10 become colorIndex 1 to 11.
				colorIndex = pos+1;
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});

		// The check state is only read when saving, so this listener does nothing.
		addToCalendarCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			}
		});

		addButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Unscheduled entries skip the time checks and the device calendar, and store only
				// the name and notes.
				if(unscheduledCheck.isChecked()){
					SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
					boolean bUseFirestore = prefs.getBoolean("firestore",false);
					if(!bUseFirestore) {
						database.open();
						// addUnscheduled returns an id string, and an empty one counts as failure.
						// The last argument is passed blank.
						String id = database.addUnscheduled(patientNameInput.getText().toString(),
								notesInput.getText().toString(),
								"");
						if(!id.isEmpty()) {
							// A host whose name contains List is cast to AppointmentsListActivity
							// and reloaded; the context must be that activity for the cast to
							// succeed.
							if(parentActivity.contains("List")){
								((AppointmentsListActivity)context).refreshAppointments();
							}
							Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(context, "Error adding unscheduled appointment", Toast.LENGTH_LONG).show();
						}
						database.close();
						// The local path dismisses whether or not the save succeeded.
						dismiss();
					} else {
						FirebaseFirestore db = FirestoreProvider.getFirestore();
						String s = "";
						if(FirebaseAuth.getInstance().getCurrentUser() == null){
							s = "empty";
						}else{
							s = FirebaseAuth.getInstance().getCurrentUser().getUid();
						}
						if(s.equals("empty")){
							Toast.makeText(context,"Please restart the app and login.",Toast.LENGTH_LONG).show();
						}
						com.google.firebase.firestore.DocumentReference docRefUnscheduledAppts = db.collection("users/" + s + "/unscheduledAndMissedAppointments").document();
						// The entry reuses the generated document id and passes false for its
						// flag. The saved toast, host refresh and dismiss happen without waiting
						// for the write, and only a failure is reported later.
						Task<Void> task0 = docRefUnscheduledAppts.set(new UnscheduledAppointment(
								docRefUnscheduledAppts.getId(),//id
								patientNameInput.getText().toString(),
								notesInput.getText().toString(),
								false
						));
						task0.addOnFailureListener(new OnFailureListener() {
							@Override
							public void onFailure(@NonNull Exception e) {
								Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
							}
						});
						try {
							Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
						}catch (Exception e){
							//do nothing
						}
						if(parentActivity.contains("List")){
							((AppointmentsListActivity)context).refreshAppointments();
						}
						dismiss();
					}
				} else {
					String subject = patientNameInput.getText().toString();
					// A scheduled booking needs a name and, when both times fall in the same hour,
					// an end minute after the start minute before any calendar work starts.
					if(subject.isEmpty()){
						Toast.makeText(context, getString(R.string.enterPatientName), Toast.LENGTH_SHORT).show();
					} else if(endHour == startHour && endMinute <= startMinute){
						Toast.makeText(context,getString(R.string.invalidEndTime), Toast.LENGTH_SHORT).show();
					}else{
//adding the event:
						SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
						String sTime = startTimeView.getText().toString();
						String eTime = endTimeView.getText().toString();
						// Empty time texts block the save.
						if( ( sTime.isEmpty() ) || ( eTime.isEmpty() ) ){
							Toast.makeText(context, getString(R.string.enterTimes), Toast.LENGTH_SHORT).show();
						} else {

							try {
								Calendar startCal = Calendar.getInstance();
								// Calendar.set replaces only year through minute; seconds and
								// milliseconds keep those of the current moment.
								startCal.set(year,month,dayOfMonth,startHour,startMinute);

								Calendar endCal = Calendar.getInstance();
								endCal.set(year,month,dayOfMonth,endHour,endMinute);

								String []calIds,calDisplayNames, accountNames;
								int i, selectedCalIndex = -1;

								// Reads every calendar on the device with its id, account name and
								// display name; no selection means all rows are returned.
								Cursor cursor = context.getContentResolver().query(
										CalendarContract.Calendars.CONTENT_URI,
										new String[] {
												CalendarContract.Calendars._ID,
												CalendarContract.Calendars.ACCOUNT_NAME,
												CalendarContract.Calendars.CALENDAR_DISPLAY_NAME},
										null,
										null,
										null,
										null);

								// With no calendars the user is told so and the dialog stays open.
								if(cursor == null || cursor.getCount()<=0) {
									Snackbar snackbar = Snackbar.make(startTimeView,getString(R.string.noCalendarFound),4000);
									View snackbarView = snackbar.getView();
									TextView snackTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
									snackTextView.setSingleLine(false);
									snackbar.show();
								}else{
									cursor.moveToFirst();
									// Three parallel arrays indexed by cursor row: id, display
									// name and account name.
									calIds = new String[cursor.getCount()];
									calDisplayNames = new String[cursor.getCount()];
									accountNames = new String[cursor.getCount()];
									for (i = 0; i < calIds.length; i++) {
										calIds[i] = cursor.getString(0);
										calDisplayNames[i] = cursor.getString(2);
										accountNames[i] = cursor.getString(1);
										cursor.moveToNext();
									}
									cursor.close();

									String calNamePreference;
									try{
										// The preference stores the chosen calendar as display
										// name(account) id:number, and the loop below rebuilds
										// that string for each row to find its index.
										calNamePreference = prefs.getString("selectedCalendarName","none");
									}catch (Exception e){
										calNamePreference = "none";
										Toast.makeText(context,e.toString(), Toast.LENGTH_LONG).show();
									}

									for (i = 0; i < calIds.length; i++) {
										String temp = calDisplayNames[i] + "(" + accountNames[i] + ") id:" + calIds[i];
										if(temp.equals(calNamePreference)){
											selectedCalIndex = i;
											break;
										}
									}
									// With no stored choice, or a stored one that matches no row,
									// the calendar picker opens instead of saving. The booking
									// dialog stays open, so add can be pressed again.
									if( (calNamePreference.equals("none")) || (selectedCalIndex == -1)) {
										FragmentManager fm = getActivity().getSupportFragmentManager();
										CalendarPickerDialog pickCalDialog = new CalendarPickerDialog();
										pickCalDialog.show(fm, "dialog");
									} else {

										String operatory = "";
										try{
											// operatory is appended to a fixed location prefix; an
											// unreadable preference leaves it empty.
											operatory = prefs.getString("operatory","");
										}catch (Exception e){
											//do nothing
										}

										String eventUriString = "content://com.android.calendar/events";
										// With add to calendar checked, the calendar app is asked
										// to insert the event so the user can edit and confirm it
										// there. The times are passed both as begin/end extras and
										// as DTSTART/DTEND. The result comes back with request
										// code 0, which onActivityResult ignores.
										if (addToCalendarCheck.isChecked()) {
											Intent intent = new Intent(Intent.ACTION_INSERT);
											intent.setData(CalendarContract.Events.CONTENT_URI);
											intent.putExtra("beginTime", startCal.getTimeInMillis());
											intent.putExtra("endTime", endCal.getTimeInMillis());
											intent.putExtra(CalendarContract.Events.DTSTART, startCal.getTimeInMillis());
											intent.putExtra(CalendarContract.Events.DTEND, endCal.getTimeInMillis());
											intent.putExtra(CalendarContract.Events.CALENDAR_ID, calIds[selectedCalIndex]);
											intent.putExtra(CalendarContract.Events.EVENT_LOCATION, "Cusp" + operatory);
											intent.putExtra(CalendarContract.Events.TITLE, subject.trim());
											intent.putExtra(CalendarContract.Events.DESCRIPTION, notesInput.getText().toString());
											intent.putExtra(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
											intent.putExtra(CalendarContract.Events.EVENT_COLOR_KEY, colorIndex);

											try {
												startActivityForResult(intent, 0);
											} catch (ActivityNotFoundException e) {
												// When no app handles the insert, the dialog is
												// closed and the user is told no calendar was found.
												dismiss();
												Snackbar snackbar = Snackbar.make(addToCalendarCheck,getString(R.string.noCalendarFound),4000);
												View snackbarView = snackbar.getView();
												TextView snackTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
												snackTextView.setSingleLine(false);
												snackbar.show();
											} catch (Exception e) {
												Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
												dismiss();
											}
										} else {

											// Direct insert through the calendar provider; the
											// reminder, account sync and host navigation that
											// follow happen only on this path.
											ContentValues event = new ContentValues();
											event.put(CalendarContract.Events.CALENDAR_ID, calIds[selectedCalIndex]);
											event.put(CalendarContract.Events.EVENT_LOCATION, "Cusp" + operatory);
											event.put(CalendarContract.Events.TITLE, subject.trim());
											event.put(CalendarContract.Events.DESCRIPTION, notesInput.getText().toString());
											event.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
											event.put(CalendarContract.Events.DTSTART, startCal.getTimeInMillis());
											event.put(CalendarContract.Events.DTEND, endCal.getTimeInMillis());
											// DURATION is set to null because the event has a
											// fixed DTEND.
											event.put(CalendarContract.Events.DURATION, (Integer) null);
											event.put(CalendarContract.Events.EVENT_COLOR_KEY, colorIndex);

											// Sets an explicit color for each colorIndex from 1 to
											// 11 alongside the color key; any other index leaves
											// EVENT_COLOR unset.
											switch(colorIndex){
													case 1:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#A4BDfC"));
														break;
													case 2:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#7AE7BF"));
														break;
													case 3:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#DBADFF"));
														break;
													case 4:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#FF887C"));
														break;
													case 5:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#FBD75B"));
														break;
													case 6:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#FFB878"));
														break;
													case 7:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#46D6DB"));
														break;
													case 8:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#E1E1E1"));
														break;
													case 9:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#5484ED"));
														break;
													case 10:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#51B749"));
														break;
													case 11:
														event.put(CalendarContract.Events.EVENT_COLOR, Color.parseColor("#DC2127"));
														break;
												}

											String id = null;
											try {
												// The last path segment of the returned uri is the
												// new event id. If insert throws with a message
												// containing Color or color, the insert is tried
												// once more with an empty color key. Any other
												// failure, or a second failure, is shown in a
												// snackbar and leaves id null.
												id = context.getContentResolver().insert(Uri.parse(eventUriString), event).getLastPathSegment();
											} catch (Exception e) {
												String s = e.toString();
												if( (s.contains("Color")) || (s.contains("color")) ){
													// retry without the color index
													event.put(CalendarContract.Events.EVENT_COLOR_KEY, "");
													try {
														id = context.getContentResolver().insert(Uri.parse(eventUriString), event).getLastPathSegment();
													}catch (Exception f){
														Snackbar snackbar = Snackbar.make(startTimeView, f.toString(),5000);
														View snackbarView = snackbar.getView();
														TextView snackTextView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
														snackTextView.setSingleLine(false);
														snackbar.show();
													}
												} else {
													String info = "Error insert event:" + e.toString();
													Snackbar snackbar = Snackbar.make(startTimeView, info,5000);
													View snackbarView = snackbar.getView();
													TextView snackTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
													snackTextView.setSingleLine(false);
													snackbar.show();
												}
											}

											// A non-null id is parsed as a long and used to attach
											// the reminder.
											if(id != null) {
												Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
												long eventID = Long.parseLong(id);

												if(reminderCheck.isChecked() ){
													try {
														// Adds one alert reminder, 60 minutes before the
														// event start.
														ContentValues reminders = new ContentValues();
														reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
														reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
														reminders.put(CalendarContract.Reminders.MINUTES, 60);
														Uri uri = getActivity().getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), reminders);
														// A null uri means the provider did not insert the
														// reminder, and the user is told with a toast.
														if(uri == null) {
															Toast.makeText(context, "idr is null", Toast.LENGTH_LONG).show();
														}
													}catch (Exception ex){
														Snackbar snackbar = Snackbar.make(startTimeView, "Error insert reminder:" + ex.toString(),5000);
														View snackbarView = snackbar.getView();
														TextView snackTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
														snackTextView.setSingleLine(false);
														snackbar.show();
													}
												}
											}else{
												Toast.makeText(context, getString(R.string.eventNotSaved) + " id is NULL", Toast.LENGTH_LONG).show();
											}
											// request a sync of the calendar account
											try{
												// Every device account whose name appears inside the
												// stored calendar preference gets a one-time,
												// expedited, manual sync request for the calendar
												// provider's authority. Any exception here is shown
												// in a snackbar.
												AccountManager accountManager = AccountManager.get(context);
												Account[] accounts = accountManager.getAccounts();
												String authority = CalendarContract.Calendars.CONTENT_URI.getAuthority();
												for (Account a : accounts) {
													if (calNamePreference.contains(a.name)) {
														SyncRequest.Builder builder = new SyncRequest.Builder();
														builder.setSyncAdapter(a, authority);
														builder.setExpedited(true);
														builder.setManual(true);
														builder.syncOnce();
														Bundle extras = new Bundle();
														builder.setExtras(extras);
														SyncRequest request = builder.build();
														ContentResolver.requestSync(request);

													}
												}
											}catch (Exception e){
												Snackbar snackbar = Snackbar.make(startTimeView, e.toString(), Snackbar.LENGTH_LONG);
												View snackbarView = snackbar.getView();
												TextView snackTextView = (TextView) snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
												snackTextView.setSingleLine(false);
												snackbar.show();
											}

											// These casts depend on parentActivity naming the
											// hosting activity. "Appointments20Activity" is that week grid,
											// which jumps to the week of the new appointment. A
											// "List" host other than ActivityPatientFolder reloads
											// its appointments.
											if(parentActivity.equals("Appointments20Activity")) {
												((Appointments20Activity)context).calendar.setTimeInMillis(startCal.getTimeInMillis());
												((Appointments20Activity) context).goToDate(startCal);
											}else if(
													!parentActivity.equalsIgnoreCase("ActivityPatientFolder")
													&& parentActivity.contains("List")
											){
												((AppointmentsListActivity)context).refreshAppointments();
											}
										}

										// Closes the dialog after either calendar path; the
										// no-calendar and picker cases do not reach this line, so
										// the dialog stays open for them.
										dismiss();
									}
								}
							}catch (Exception e){
								// Any other exception on the booking path is shown in a
								// six-second, multi-line snackbar, and the dialog stays open.
								Snackbar s1 = Snackbar.make(startTimeView,e.toString(),6000);
								View snackBarView = s1.getView();
								TextView tv = snackBarView.findViewById(com.google.android.material.R.id.snackbar_text);
								tv.setSingleLine(false);
								s1.show();
							}
						}
					}
				}
			}
		});

		unscheduledCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unscheduled mode disables the date, time and reminder controls, since the
				// unscheduled save does not read them; the color spinner and calendar check stay
				// enabled.
				if(isChecked){
					dateView.setEnabled(false);
					startTimeView.setEnabled(false);
					endTimeView.setEnabled(false);
					reminderCheck.setEnabled(false);
				} else {
					dateView.setEnabled(true);
					startTimeView.setEnabled(true);
					endTimeView.setEnabled(true);
					reminderCheck.setEnabled(true);
				}
			}
		});

		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the fade animation and starts speech recognition; onActivityResult appends
				// the result to the notes.
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.animIdFadeIn));
				startVoiceInput();
			}
		});

		return dialog;
	}//end onCreateDialog

	/**
	 * Recomputes the end as start plus durationMinutes with Calendar arithmetic, so minutes roll
	 * into hours and past midnight: a 9:50 start with 30 minutes gives 10:20, and 23:50 with 20
	 * gives 0:10. The view text uses the same HH:mm round trip as the pickers, with a
	 * padded-minute fallback.
	 */
	public void updateEndTime(){

		Calendar cal = Calendar.getInstance();
		cal.set(year,month,dayOfMonth,startHour,startMinute);
		cal.add(Calendar.MINUTE, durationMinutes);
		endHour = cal.get(Calendar.HOUR_OF_DAY);
		endMinute = cal.get(Calendar.MINUTE);
		String minuteText = endMinute.toString();
		if(endMinute < 10){
			minuteText = "0" + minuteText;
		}
		try {
			String formattedTime = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
			SimpleDateFormat parser = new SimpleDateFormat("HH:mm", Locale.getDefault());
			Date date = parser.parse(formattedTime);
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
			String localizedTime = formatter.format(date);
			endTimeView.setText(localizedTime);
		}catch (Exception e){
			endTimeView.setText(String.format(Locale.getDefault(), "%d:%s", endHour, minuteText));
		}
	}

	/**
	 * Refills suggestions and procedureNames and rebuilds both adapters. With the firestore
	 * preference, names come from the lookups FirestoreProvider holds when it has any; otherwise
	 * they come from a query whose results refill that store, and procedures come from Firestore's
	 * cache only. On the SQLite path, both lists are read synchronously from the local store.
	 */
	public void loadData(){
		// Cleared first so a reload after adding a patient does not duplicate entries.
		procedureNames.clear();
		suggestions.clear();
		String s = "";
		SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
		if(prefs.getBoolean("firestore",false)) {
			if(FirebaseAuth.getInstance().getCurrentUser() == null){
				s = "empty";
			}else{
				s = FirebaseAuth.getInstance().getCurrentUser().getUid();
			}
			if(s.equals("empty")){
				Toast.makeText(context,"Please restart the app and login.",Toast.LENGTH_LONG).show();
			}

			FirebaseFirestore db = FirestoreProvider.getFirestore();

			// Hidden again once names are ready, either from the held lookups or when the query
			// returns a snapshot.
			showProgress();

//read from local first:
			FirestoreProvider fireProvider = new FirestoreProvider();
			// Replaced by the list the provider holds, which may be null or empty; either case
			// falls through to the query.
			patientLookups = fireProvider.getPatientLookups();
			if(patientLookups!=null && !patientLookups.isEmpty()){
				for(Object p1:patientLookups){
					PatientLookup pLookup = (PatientLookup) p1;
					suggestions.add(pLookup.name);
					suggestions.add(pLookup.phone1);
					suggestions.add(pLookup.phone2);
				}

				refreshAdapters();
				hideProgress();
			}else{
				com.google.firebase.firestore.Source source_update = com.google.firebase.firestore.Source.DEFAULT;//default: try network and then cache
				String userId = s;
				// The query uses the default source, server then cache, only when both the
				// LicenseChecker and NetworkChecker calls return true; otherwise it reads the
				// cache only.
				Boolean mIsOnline = new LicenseChecker(context, false).isTrialOver()
						&& new NetworkChecker(context).checkNetwork(false);
				if(!mIsOnline){
					source_update = com.google.firebase.firestore.Source.CACHE;
				}
				db.collection("users/" + userId + "/patientsLookup")
						.get(source_update)
						.addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
						@Override
						public void onSuccess(com.google.firebase.firestore.QuerySnapshot value) {
							if(value != null) {
								hideProgress();
								// The callback can arrive after the dialog is gone, so results are
								// used only while the fragment is still added and has a context.
								if ( isAdded() && (context != null) ) {
									patientLookups = new ArrayList();
									for (com.google.firebase.firestore.QueryDocumentSnapshot doc : value) {
										PatientLookup p = doc.toObject(PatientLookup.class);
										patientLookups.add(p);
										suggestions.add(p.name);
										suggestions.add(p.phone1);
										suggestions.add(p.phone2);
									}

									refreshAdapters();

//write back to local lookups:
									new FirestoreProvider().setPatientLookups(patientLookups);
								}
							} else {
								hideProgress();
							}
						}
				});

			}

			// Procedure names are read from the Firestore cache only; a failure is shown as a
			// toast.
			db.collection("users/" + s + "/procedures")
					.get(com.google.firebase.firestore.Source.CACHE)
					.addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
						@Override
						public void onSuccess(com.google.firebase.firestore.QuerySnapshot value) {
							if(value != null){
								if(isAdded() && (context != null) ){
									for(com.google.firebase.firestore.QueryDocumentSnapshot doc:value){
										Procedure p = doc.toObject(Procedure.class);
										procedureNames.add(p.name);
									}
									refreshAdapters();
								}
							}
						}
					}).addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
						}
					}
			);

		} else {

			// A fresh store replaces the one built in onCreateDialog and is closed at the end of
			// this branch.
			database = new DentalRecordStore(context);
			database.open();
			Cursor cursor = database.getPatientsSortedByName();
			if(cursor != null) {
				if(cursor.moveToFirst()){// data?
					do{
						String name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
						// A null name is replaced by a visible placeholder and null phones by
						// empty strings, so every patient still adds three entries.
						if(name == null) name = "error: name is null";
						String phone1 = cursor.getString(cursor.getColumnIndexOrThrow("_phone1"));
						if(phone1 == null) phone1 = "";
						String phone2 = cursor.getString(cursor.getColumnIndexOrThrow("_phone2"));
						if(phone2 == null) phone2 = "";

						suggestions.add(name);
						suggestions.add(phone1);
						suggestions.add(phone2);

					} while(cursor.moveToNext());//end do-while
				}//end if cursor
				cursor.close();
			}//end if cursor
			procedureNames.clear();
			try {
				// A procedure read failure is shown as a toast and does not stop the adapters from
				// refreshing.
				cursor = database.getProcedures();
				if(cursor != null) {
					if(cursor.moveToFirst()){// data?
						do{
							String procedure_name = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_name"));
							procedureNames.add(procedure_name);
						} while(cursor.moveToNext());//end do-while
					}//end if cursor
					cursor.close();
				}
			}catch (Exception e){
				Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
			}

			database.close();

			refreshAdapters();
		}
	}


	/**
	 * Shows the add-as-new-patient row only for text longer than three characters that is not
	 * exactly a known name or phone. Ann stays hidden because it has only three characters; Anna
	 * Lee is shown unless it is in suggestions. Empty text hides the row, and the match is
	 * case-sensitive.
	 */
	public void updateNewPatientPrompt(String s) {
		if( s == null ) return;
		if( s.isEmpty() ) {
			newPatientPromptLayout.setVisibility(View.GONE);
			return;
		}
		if( (s.length() > 3) && (!suggestions.contains(s)) ) {
			newPatientPromptLayout.setVisibility(View.VISIBLE);
			s = getString(R.string.addAsNewPatient) + " " + s;
			newPatientPrompt.setText(s);
		} else {
			newPatientPromptLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Builds new adapters over the current lists on each call, so it has to run after every change
	 * to suggestions or procedureNames. It also writes the preset title back into the name field
	 * each time, which fires the text watcher once it is attached.
	 */
	private void refreshAdapters(){
		FilterableStringAdapter autocompleteAdapter = new FilterableStringAdapter(context, android.R.layout.simple_dropdown_item_1line, suggestions);
		patientNameInput.setAdapter(autocompleteAdapter);
		if (title != null && !title.isEmpty()) {
			patientNameInput.setText(title);
		}

		ArrayAdapter<String> adapterProcedures = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, procedureNames);
		notesInput.setAdapter(adapterProcedures);
	}

	/**
	 * Does nothing when the bar was not found and ignores any exception from setVisibility;
	 * hideProgress below behaves the same way.
	 */
	private void showProgress(){
		if(progressBar != null) {
			try{
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				//do nothing:
			}
		}
	}

	private void hideProgress(){
		if(progressBar != null) {
			try{
				progressBar.setVisibility(View.GONE);
			} catch (Exception e) {
				//do nothing:
			}
		}
	}

	/**
	 * Starts free-form speech recognition in the default locale through this fragment, so the
	 * result reaches onActivityResult below; with no recognizer installed, a toast is shown.
	 */
	private void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		// Specify free form input
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		try {
			startActivityForResult(intent, speechRequestCode);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(context,"Your device cannot do this.",Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful speech result is used. The first match is appended to the trimmed
		// notes after a space, and the whole text is trimmed again, so empty notes plus the result
		// crown give crown without a leading space.
		if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
			ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			notesInput.setText(notesInput.getText().toString().trim() + " " + result.get(0));
			notesInput.setText(notesInput.getText().toString().trim());
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The context kept here is used throughout onCreateDialog and its listeners, so it must be set before
		// the dialog is built.
		this.context = context;
	}
}

/*
 * Edits one existing calendar-provider event inside a dialog fragment. onCreateDialog copies the
 * event's id, title, notes, begin and end times, color and host screen name from the arguments,
 * fills the form and wires every button. Save writes the form back to the event row through the
 * ContentResolver, requests a calendar sync and asks the host screen to refresh. The "firestore"
 * preference decides where data comes from: Firestore or the local DentalRecordStore. That covers
 * the patient and procedure suggestions and the phone, id and email lookups behind the call,
 * message, folder and missed-appointment buttons. The pickers and quick-add buttons change shared
 * date and time fields that save and message read, and context is set in onAttach, so attachment
 * must come before the dialog is built.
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
import android.content.ContentUris;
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
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import model.PatientLookup;
import model.Procedure;
import prefs.PreferencesHelper;

public class AppointmentEditDialog extends AppCompatDialogFragment {

	/**
	 * Start and end in epoch milliseconds as passed in the arguments; a missing "begin" or "end"
	 * key gives 0. Once onCreateDialog splits them into the int fields below, edits go to those
	 * fields, and only the missed-appointment step still reads startMillis.
	 */
	Long startMillis, endMillis, eventId;
	/**
	 * The appointment's day, with the month zero-based as Calendar uses it. Save builds both the
	 * start and the end from this one date.
	 */
	int year, month, dayOfMonth;
	int startHour, startMinute;
	int endHour, endMinute;
	TextView startTimeView, endTimeView;
	AutoCompleteTextView notesInput;
	AutoCompleteTextView patientInput;
	ImageButton voiceButton;
	Context context;
	private ProgressBar progressBar;
	/**
	 * patients holds PatientLookup objects and is filled only in Firestore mode; the name-matching
	 * handlers search it. contactNames is the flat suggestion list with three entries per patient,
	 * name then phone1 then phone2, so typing a phone number in the patient field also finds
	 * suggestions.
	 */
	ArrayList patients = new ArrayList();;
	ArrayList contactNames = new ArrayList();;
	/**
	 * Defaults until onCreateDialog copies the arguments in; Bundle.getString gives null for an
	 * absent key, so any of these can become null there. colorKey holds "1" to "11", one more than
	 * the spinner position.
	 */
	String description="",title="",eventIdText="0",colorKey="1",color="",parentActivity="",eventLocation="";
	String account="";
	/**
	 * Minutes added to the start time by the quick-add buttons. Clicks add up, and picking a start
	 * or end time resets it to 0.
	 */
	int minuteOffset;
	TextView dateView2, reminderView;
	/**
	 * Request code that onActivityResult checks before reading a speech result.
	 */
	private final int speechRequestCode2 = 1004;
	/**
	 * Procedure names offered as suggestions in the notes field, filled from Firestore's cache or
	 * from the local store.
	 */
	ArrayList procedureNames = new ArrayList();
	DateFormatter dateFormatter = new DateFormatter();
	/**
	 * True for two seconds after a first back press; a second press inside that window closes the
	 * dialog.
	 */
	boolean backPressedOnce=false;

	/**
	 * Runs after onAttach. Every listener below closes over the returned dialog and this
	 * fragment's fields, and the dialog is already shown before it is returned.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		eventIdText = bundle.getString("eventID");
		description = bundle.getString("description");
		title = bundle.getString("title");
		startMillis = bundle.getLong("begin");
		endMillis = bundle.getLong("end");
		// parseLong throws NumberFormatException when "eventID" is missing or not a number, so
		// callers have to pass a numeric id string.
		eventId = Long.parseLong(eventIdText);
		colorKey = bundle.getString("colorKey");
		color = bundle.getString("color");
		parentActivity = bundle.getString("parentActivity");
		eventLocation = bundle.getString("eventLocation");
		try{
			account = bundle.getString("account");
		}catch(Exception e){}

		// Built on the attached context rather than on a layout owned by the fragment; every view
		// below is looked up in this dialog.
		final AppCompatDialog dialog = new AppCompatDialog(context);
		// requestFeature has to come before setContentView, because Android rejects window
		// features once content is set.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(AppResourceIds.dialog_edit_appointment);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// Opens the keyboard at once and resizes the window so the focused field stays visible
		// above it.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		patientInput = (AutoCompleteTextView) dialog.findViewById(ViewIds.patient_name);
		patientInput.setHint(getString(R.string.patient_name_phone));
		Button saveButton = (Button) dialog.findViewById(ViewIds.save_button);
		ImageButton callButton = (ImageButton) dialog.findViewById(ViewIds.call_button);
		ImageButton ibTopbar = (ImageButton)dialog.findViewById(ViewIds.patient_folder_button);
		Button min10 = (Button) dialog.findViewById(ViewIds.add_10_min);
		Button min20 = (Button) dialog.findViewById(ViewIds.add_20_min);
		Button min30 = (Button) dialog.findViewById(ViewIds.add_30_min);
		ImageButton messageButton = (ImageButton) dialog.findViewById(ViewIds.message_button);
		dateView2 = (TextView) dialog.findViewById(ViewIds.date_text);
		startTimeView = (TextView) dialog.findViewById(ViewIds.start_time_text);
		endTimeView = (TextView) dialog.findViewById(ViewIds.end_time_text);
		notesInput = (AutoCompleteTextView) dialog.findViewById(ViewIds.notes_text);
		reminderView = (TextView) dialog.findViewById(ViewIds.reminder_text);
		// voiceButton is the view with id delete_button and, further down, opens the delete
		// confirmation; info is the view with id voice_button and starts speech input.
		voiceButton = (ImageButton) dialog.findViewById(ViewIds.delete_button);
		Spinner colorSpinner = (Spinner) dialog.findViewById(ViewIds.color_spinner);
		ImageButton info = (ImageButton) dialog.findViewById(ViewIds.voice_button);
		ImageButton missedButton = (ImageButton) dialog.findViewById(ViewIds.missed_button);
		progressBar = (ProgressBar) dialog.findViewById(ViewIds.progress_bar);
		TextView tvAccount = (TextView) dialog.findViewById(ViewIds.account_text);
		tvAccount.setText(account);

		int pixelSize;

		// Puts a search icon inside the hint. The text becomes three spaces plus the hint, and an
		// ImageSpan over index 1 to 2 replaces the middle space. The icon is 1.25 times the
		// field's text size, so a 16 px text size gives a 20 px square. Any failure leaves the
		// plain hint set above.
		try {
			String hint = patientInput.getHint().toString();
			Drawable originalDrawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null );
			SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
			ssb.append(hint);
			pixelSize = (int)((patientInput.getTextSize()*1.25));
			originalDrawable.setBounds( 0, 0, pixelSize, pixelSize );
			ImageSpan span = new ImageSpan( originalDrawable );
			ssb.setSpan( span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			patientInput.setHint(ssb);
		} catch (Exception e) {
		}

		patientInput.setText(title);
		notesInput.setText(description);
		startTimeView.setText(formatTime(startMillis, "HH:mm"));
		endTimeView.setText(formatTime(endMillis, "HH:mm"));
		// Splits the stored times into the editable fields. The end's date is dropped and only its
		// hour and minute are kept, so save places the end on the start's date.
		Calendar timeNow = Calendar.getInstance();
		timeNow.setTimeInMillis(startMillis);
		year = timeNow.get(Calendar.YEAR);
		month = timeNow.get(Calendar.MONTH);
		dayOfMonth = timeNow.get(Calendar.DAY_OF_MONTH);
		startHour = timeNow.get(Calendar.HOUR_OF_DAY);
		startMinute = timeNow.get(Calendar.MINUTE);
		timeNow.setTimeInMillis(endMillis);
		endHour = timeNow.get(Calendar.HOUR_OF_DAY);
		endMinute = timeNow.get(Calendar.MINUTE);
		// Reads the event's reminder rows. The first row's minutes are appended after a space to
		// the label's existing text, and an event without reminders gets an empty label. Save
		// writes no reminder values.
		Cursor cursor = Reminders.query(getActivity().getContentResolver(), eventId, new String[]{Reminders.MINUTES});
		if(cursor != null && cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				int minutesColumn = cursor.getColumnIndexOrThrow(Reminders.MINUTES);
				reminderView.append(" " + String.valueOf(cursor.getInt(minutesColumn)));
			}
			cursor.close();
		}else {
			reminderView.setText("");
		}

		// contactNames includes phone numbers, so picking one would leave a number in the field.
		// This swaps in the name of the first patient whose name or either phone equals the picked
		// text. In local mode patients stays empty, so the picked text is kept as it is.
		patientInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
											public void onItemClick(AdapterView<?> parent, View v, int pos, long row){
												String value = patientInput.getText().toString(); //The value the user selected
												for (Object o : patients){
													PatientLookup p = (PatientLookup) o;
													if(p.name.equals(value) || p.phone1.equals(value) || p.phone2.equals(value)){
														patientInput.setText(p.name);
														break;
													}
												}
											}
										}
		);

		// While a finger is down, the parent is told not to intercept touches, so dragging scrolls
		// the multi-line notes instead of the dialog. Returning false leaves normal handling to
		// the field.
		notesInput.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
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

		//for handling back button
		dialog.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				// The first press sets the flag and shows a hint toast, and a main-thread handler
				// clears the flag after 2000 ms. A press while the flag is still set dismisses the
				// dialog.
				if (backPressedOnce) {
					dialog.dismiss();
				}else {
					backPressedOnce = true;
					Toast.makeText(context, getString(R.string.exit_2x), Toast.LENGTH_SHORT).show();
					//the time within which back must be pressed again to exit (in ms)
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							backPressedOnce = false;
						}
					}, 2000);
				}
			}
		});

		// The date label starts from the original start time; the date picker rewrites it later.
		dateView2.setText(dateFormatter.formatDate(startMillis, true));

		// Picks the source for the suggestions here. The same preference is read again at click
		// time by the call, message, folder and missed-appointment handlers.
		boolean firestoreEnable = PreferencesHelper.getPreferences(context).getBoolean("firestore",false);
		if (firestoreEnable){
			FirebaseFirestore db = FirestoreProvider.getFirestore();

			showProgress();
			// The FirestoreProvider list serves as a cache across dialogs. Only when it is null or
			// empty is the patientsLookup collection queried, and then the suggestions arrive
			// later in the success listener.
			patients = new FirestoreProvider().getPatientLookups();
			if(patients == null || patients.isEmpty()){
				patients = new ArrayList();
				String userId;
				// Without a signed-in user the id becomes "empty"; the toast asks for a new login,
				// and the query below still runs under that path.
				if (FirebaseAuth.getInstance().getCurrentUser() == null){
					userId = "empty";
				}else{
					userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
				}
				if (userId.equals("empty")){
					Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
				}
				// Reads from the server, with Firestore's own cache fallback, only when
				// LicenseChecker reports the trial over and NetworkChecker finds a network. In
				// every other case only the local cache is read.
				com.google.firebase.firestore.Source source = new LicenseChecker(context, false).isTrialOver() && new NetworkChecker(context).checkNetwork(false) ? com.google.firebase.firestore.Source.DEFAULT : com.google.firebase.firestore.Source.CACHE;
				db.collection("users/" + userId + "/patientsLookup")
						.get(source)
						.addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
							@Override
							public void onSuccess(com.google.firebase.firestore.QuerySnapshot queryDocumentSnapshots) {
								if (queryDocumentSnapshots != null) {
									// Results are used only when isAdded() holds and context is set.
									// The filled list is then stored with setPatientLookups, so
									// the next dialog skips this query.
									if (isAdded()) {
										if (context != null) {
											for (com.google.firebase.firestore.QueryDocumentSnapshot pl : queryDocumentSnapshots) {
												PatientLookup p = pl.toObject(PatientLookup.class);
												patients.add(p);
												contactNames.add(p.name);
												contactNames.add(p.phone1);
												contactNames.add(p.phone2);
											}
											refreshSuggestions();
											hideProgress();
											new FirestoreProvider().setPatientLookups(patients);
										}
									}
								} else {
									hideProgress();
								}
							}
						});

			}else {
				// With a cached list, contactNames is rebuilt from it in the same name, phone1,
				// phone2 order and the suggestions show at once.
				for (Object o : patients){
					PatientLookup pl = (PatientLookup) o;
					contactNames.add(pl.name);
					contactNames.add(pl.phone1);
					contactNames.add(pl.phone2);
				}
				refreshSuggestions();
				hideProgress();
			}

			// Procedures are read from the local Firestore cache only; a failure shows the
			// exception text.
			procedureNames.clear();

			String userId;
			if (FirebaseAuth.getInstance().getCurrentUser() == null){
				userId = "empty";
			}else{
				userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
			}
			if (userId.equals("empty")){
				Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
			}
			db.collection("users/" + userId + "/procedures")
				.get(com.google.firebase.firestore.Source.CACHE)
				.addOnSuccessListener(new OnSuccessListener<com.google.firebase.firestore.QuerySnapshot>() {
				@Override
				public void onSuccess(com.google.firebase.firestore.QuerySnapshot queryDocumentSnapshots) {
					if (queryDocumentSnapshots != null) {
						if (isAdded()) {
							if (context != null) {
								for (com.google.firebase.firestore.QueryDocumentSnapshot doc : queryDocumentSnapshots) {
									Procedure procedure = doc.toObject(Procedure.class);
									procedureNames.add(procedure.name);
								}
								refreshSuggestions();
							}
						}
					}
				}
			}).addOnFailureListener(new OnFailureListener() {
				@Override
				public void onFailure(@androidx.annotation.NonNull Exception e) {
					Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				}
			});


		}else {
			// Local mode reads names and phones from the local store, sorted by name. A null phone
			// becomes an empty string and a null name a placeholder text, so the suggestion list
			// holds no nulls. patients is left empty in this mode.
			DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
			dentalRecordStore.open();
			Cursor cursor2 = dentalRecordStore.getPatientsSortedByName();
			String name,phone1,phone2;
			if (cursor2 != null) {
				if (cursor2.moveToFirst()) {
					do {
						name = cursor2.getString(cursor2.getColumnIndexOrThrow("_name"));
						if (name == null) {
							name = "error: name is null";
						}
						phone1 = cursor2.getString(cursor2.getColumnIndexOrThrow("_phone1"));
						if (phone1 == null) {
							phone1 = "";
						}
						phone2 = cursor2.getString(cursor2.getColumnIndexOrThrow("_phone2"));
						if (phone2 == null) {
							phone2 = "";
						}
						contactNames.add(name);
						contactNames.add(phone1);
						contactNames.add(phone2);

					} while (cursor2.moveToNext());
				}
				cursor2.close();
			}
			// A failure while reading procedures is shown as a toast; the store is still closed
			// and the suggestions are still refreshed afterwards.
			try {
				Cursor cursor3 = dentalRecordStore.getProcedures();
				String procedureName;

				if (cursor3 != null) {

					if (cursor3.moveToFirst()) {
						do {
							procedureName = cursor3.getString(cursor3.getColumnIndexOrThrow("_procedure_name"));
							procedureNames.add(procedureName);
						} while (cursor3.moveToNext());
					}
					cursor3.close();

				}
			}catch(Exception e){
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
			dentalRecordStore.close();
			refreshSuggestions();
		}

		// Changes only the date fields and the label, leaving hours and minutes as they are; the
		// picker opens on the current date fields.
		dateView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dDateStart = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
						// The listener's parameters shadow the fields, hence the qualified
						// assignments.
						AppointmentEditDialog.this.month = month;
						AppointmentEditDialog.this.year = year;
						AppointmentEditDialog.this.dayOfMonth = dayOfMonth;
						final Calendar beginTime = Calendar.getInstance();
						// Builds midnight of the picked day only to format the label.
						beginTime.set(year, month, dayOfMonth, 0, 0, 0);
						dateView2.setText(dateFormatter.formatDate(beginTime.getTimeInMillis(), true));

					}
				}, year, month, dayOfMonth);
				dDateStart.setTitle(R.string.DateTime);
				dDateStart.show();
			}
		});

		// Picking a start also moves the end to one hour later at the same minute and clears
		// minuteOffset. For example, a start of 09:15 sets the end to 10:15.
		startTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dDateStart = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker time, int hour, int minute) {
						startHour = hour;
						startMinute = minute;
						// Zero-padded minute text, used only by the fallback labels below.
						String minutes = String.valueOf(minute);
						if(startMinute < 10){
							minutes = "0" + minutes;
						}
						try {
							// The time is formatted as two-digit "HH:mm", then parsed and
							// formatted again. If parsing throws, the fallback builds the label
							// from the raw fields.
							String time12HourString = String.format(Locale.getDefault(), "%02d:%02d", startHour, startMinute);
							Date time24Hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time12HourString);
							String time24HourString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time24Hour);
							startTimeView.setText(time24HourString);
						}catch(Exception e){
							startTimeView.setText(startHour+":"+minutes);
						}

						endHour = startHour+1;
						endMinute = startMinute;
						try {
							String time12HourString = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
							Date time24Hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time12HourString);
							String time24HourString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time24Hour);
							endTimeView.setText(time24HourString);
						}catch(Exception e){
							endTimeView.setText(endHour+":"+minutes);
						}
						minuteOffset = 0;

					}
				}, startHour, startMinute, true);
				dDateStart.setTitle(R.string.time_start);
				dDateStart.show();
			}
		});

		// An end before the start is refused with a toast. An earlier hour resets the end fields
		// to one hour after the start. In the same hour, an equal or earlier minute sets the end
		// minute to one past the start's. Both cases return before the label is updated, so it
		// keeps its previous text. For example, start 10:30 and a pick of 10:20 leave endMinute at
		// 31 and the label unchanged.
		endTimeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog dDateStart = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker time, int hour, int minute) {
						endHour = hour;
						endMinute = minute;
						String minutes = String.valueOf(minute);
						if(endHour < startHour){
							Toast.makeText(context,getString(R.string.starttime_exceeds_endtime),Toast.LENGTH_SHORT).show();
							endHour = startHour + 1;
							endMinute = startMinute;
							return;
						}else if(endHour == startHour){
							if(endMinute <= startMinute){
								Toast.makeText(context,getString(R.string.starttime_exceeds_endtime),Toast.LENGTH_SHORT).show();
								endMinute = startMinute + 1;
								return;
							}
						}
						if(endMinute < 10){
							minutes = "0" + minutes;
						}
						try {
							String time12HourString = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
							Date time24Hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(time12HourString);
							String time24HourString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time24Hour);
							endTimeView.setText(time24HourString);
						}catch(Exception e){
							endTimeView.setText(endHour+":"+minutes);
						}
						minuteOffset = 0;
					}
				}, endHour, endMinute, true);
				dDateStart.setTitle(R.string.time_start);
				dDateStart.show();
			}
		});

		// The three quick-add buttons add to one running total, counted from the start time and
		// not from the current end. Pressing 10 and then 20 gives an end 30 minutes after the
		// start.
		min10.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minuteOffset = minuteOffset + 10;
				updateEndTimeText();
			}
		});

		min20.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minuteOffset = minuteOffset + 20;
				updateEndTimeText();
			}
		});

		min30.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				minuteOffset = minuteOffset + 30;
				updateEndTimeText();
			}
		});

		// Eleven empty labels beside eleven color drawables, so the spinner shows icons only;
		// position p stands for colorKey p + 1.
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
		ArrayList<Integer> images = new ArrayList<Integer>() {{
			add(DrawableIds.event_color_1);
			add(DrawableIds.event_color_2);
			add(DrawableIds.event_color_3);
			add(DrawableIds.event_color_4);
			add(DrawableIds.event_color_5);
			add(DrawableIds.event_color_6);
			add(DrawableIds.event_color_7);
			add(DrawableIds.event_color_8);
			add(DrawableIds.event_color_9);
			add(DrawableIds.event_color_10);
			add(DrawableIds.event_color_11);
		}};

		IconArrayAdapter adapter = new IconArrayAdapter(context, list, images );
		colorSpinner.setAdapter(adapter);
		// A key "n" selects spinner position n - 1; parseInt throws on a non-numeric key.
		if (colorKey != null && !colorKey.isEmpty()) {
			colorSpinner.setSelection(Integer.parseInt(colorKey) - 1, true);
		}
		// When no usable key came in, the event's integer color is compared with the eleven table
		// colors in spinner order. A match sets both the spinner and colorKey, and no match leaves
		// them as they are.
		if (colorKey == null || colorKey.isEmpty() &&
			color != null){
			if(Integer.parseInt(color) ==  Color.parseColor("#A4BDfC")){colorSpinner.setSelection(0, true);colorKey="1";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#7AE7BF")){colorSpinner.setSelection(1, true);colorKey="2";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#DBADFF")){colorSpinner.setSelection(2, true);colorKey="3";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#FF887C")){colorSpinner.setSelection(3, true);colorKey="4";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#FBD75B")){colorSpinner.setSelection(4, true);colorKey="5";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#FFB878")){colorSpinner.setSelection(5, true);colorKey="6";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#46D6DB")){colorSpinner.setSelection(6, true);colorKey="7";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#E1E1E1")){colorSpinner.setSelection(7, true);colorKey="8";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#5484ED")){colorSpinner.setSelection(8, true);colorKey="9";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#51B749")){colorSpinner.setSelection(9, true);colorKey="10";}
			else if(Integer.parseInt(color) ==  Color.parseColor("#DC2127")){colorSpinner.setSelection(10, true);colorKey="11";}
		}
		// Keeps colorKey one more than the selected position, so save can map it back to a color.
		colorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
				colorKey = String.valueOf(position + 1);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses an end at or before the start within the same hour.
				if (endHour == startHour && endMinute <= startMinute) {
					Toast.makeText(context, getString(R.string.starttime_exceeds_endtime), Toast.LENGTH_SHORT).show();
					return;
				}

				Calendar beginTime = Calendar.getInstance();
				beginTime.set(year, month, dayOfMonth, startHour, startMinute);
				Calendar endTime = Calendar.getInstance();
				endTime.set(year, month, dayOfMonth, endHour, endMinute);

				Uri updateUri = null;
				updateUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
				ContentResolver cr = context.getContentResolver();
				// The event row is read first for its calendar id and location. If the id no
				// longer exists, the cursor is empty and the snackbar branch runs instead of an
				// update.
				Cursor cursor = cr.query(updateUri, new String[]{"calendar_id", "eventLocation"}, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					int calendar_id = 0;
					if (cursor.moveToFirst()) {
						do {
							calendar_id = cursor.getInt(cursor.getColumnIndexOrThrow("calendar_id"));
							// The screens pass no "eventLocation", so the event keeps its own.
							if (eventLocation == null) eventLocation = cursor.getString(cursor.getColumnIndexOrThrow("eventLocation"));
						} while (cursor.moveToNext());
					}
					cursor.close();
					ContentValues values = new ContentValues();
					// Taken from the event's own row, so the update keeps the event in the
					// calendar it already belongs to.
					values.put(Events.CALENDAR_ID, calendar_id);
					values.put(Events.EVENT_LOCATION, eventLocation);
					values.put(Events.TITLE, patientInput.getText().toString().trim());
					values.put(Events.DESCRIPTION, notesInput.getText().toString());
					// Times are stored in the device's current time zone.
					values.put(Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getID());
					values.put(Events.DTSTART, beginTime.getTimeInMillis());
					values.put(Events.DTEND, endTime.getTimeInMillis());
					values.put(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
					// Clears any duration, so the row's length comes from DTSTART and DTEND alone.
					values.put(Events.DURATION, (Integer) null);
					values.put(Events.EVENT_COLOR_KEY, colorKey);

					// Maps keys 1 to 11 to the same color table, in the same order, as the spinner
					// images. Any other number stores the key but no EVENT_COLOR, and parseInt
					// throws on a non-numeric key.
					switch (Integer.parseInt(colorKey)) {
						case 1:
							values.put(Events.EVENT_COLOR, Color.parseColor("#A4BDfC"));
							break;
						case 2:
							values.put(Events.EVENT_COLOR, Color.parseColor("#7AE7BF"));
							break;
						case 3:
							values.put(Events.EVENT_COLOR, Color.parseColor("#DBADFF"));
							break;
						case 4:
							values.put(Events.EVENT_COLOR, Color.parseColor("#FF887C"));
							break;
						case 5:
							values.put(Events.EVENT_COLOR, Color.parseColor("#FBD75B"));
							break;
						case 6:
							values.put(Events.EVENT_COLOR, Color.parseColor("#FFB878"));
							break;
						case 7:
							values.put(Events.EVENT_COLOR, Color.parseColor("#46D6DB"));
							break;
						case 8:
							values.put(Events.EVENT_COLOR, Color.parseColor("#E1E1E1"));
							break;
						case 9:
							values.put(Events.EVENT_COLOR, Color.parseColor("#5484ED"));
							break;
						case 10:
							values.put(Events.EVENT_COLOR, Color.parseColor("#51B749"));
							break;
						case 11:
							values.put(Events.EVENT_COLOR, Color.parseColor("#DC2127"));
							break;
					}

					// If the update throws an error whose text mentions color, it is retried once
					// with an empty color key while EVENT_COLOR stays set. Other errors, and a
					// failed retry, are shown as toasts.
					try {
						updateUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
						context.getContentResolver().update(updateUri, values, null, null);
					} catch (Exception e) {
						if (e.toString().contains("Color") || e.toString().contains("color")) {
							// retry without the color key
							values.put(Events.EVENT_COLOR_KEY, "");
							try {
								updateUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
								context.getContentResolver().update(updateUri, values, null, null);
							} catch (Exception ex) {
								Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
						}
					}

					// Runs after the update attempt and is followed by the saved toast.
					syncCalendar();

					Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();

					// parentActivity names the host: "Appointments20Activity" refreshes that week grid
					// and a name containing "List" refreshes AppointmentsListActivity. Both casts hold only when
					// context is that activity. The patient folder needs no refresh.
					if (parentActivity.equals("Appointments20Activity")) {
						((Appointments20Activity) context).calendar.setTimeInMillis(beginTime.getTimeInMillis());
						((Appointments20Activity) context).goToDate(beginTime);
					} else if (parentActivity.equalsIgnoreCase("ActivityPatientFolder")) {
					} else if (parentActivity.contains("List")) {
						((AppointmentsListActivity) context).refreshAppointments();
					}
					// Closes the dialog once the host screen has been refreshed.
					dismiss();
				} else {
					// With no row for eventId, the form stays open and a multi-line snackbar shows
					// the error.
					Snackbar snackbar = Snackbar.make(saveButton, getString(R.string.appointment_error), 4000);
					((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
					snackbar.show();
				}
			}
		});

		// Opens a second dialog to confirm the delete. Its message shows the title from the
		// arguments, not the edited field, and only its OK button leads to deleteEvent.
		voiceButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AppCompatDialog dialog2 = new AppCompatDialog(context);
				dialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog2.setContentView(AppResourceIds.dialog_confirm_delete);
				dialog2.setCancelable(true);
				Button okButton = (Button) dialog2.findViewById(ViewIds.confirm_delete_button);
				TextView message = (TextView) dialog2.findViewById(ViewIds.confirm_delete_text);
				message.setText(getString(R.string.gcal_delete) + "\n" + title);
				dialog2.show();
				okButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog2.dismiss();
						deleteEvent();
					}
				});
			}
		});

		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The patient is found by an exact match of the field's text against the name. In
				// Firestore mode, no match leaves a new empty PatientLookup in place.
				String selectedPatientName = patientInput.getText().toString();
				if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
					PatientLookup selectedPatient = new PatientLookup();
					for (Object o : patients) {
						PatientLookup p = (PatientLookup) o;
						if (p.name.equals(selectedPatientName)) {
							selectedPatient = p;
							break;
						}
					}

					String phone1 = selectedPatient.phone1;
					String phone2 = selectedPatient.phone2;

					List<CharSequence> tempPhones = new ArrayList<CharSequence>();
					if (!phone1.isEmpty()) {
						tempPhones.add(phone1);
					}
					if (!phone2.isEmpty()) {
						tempPhones.add(phone2);
					}

					// Empty numbers are dropped, so the list has one or two entries in phone1,
					// phone2 order, and which indexes straight into it.
					final CharSequence[] phones = tempPhones.toArray(new CharSequence[tempPhones.size()]);

					if (phone1.isEmpty() && phone2.isEmpty()) {
						Snackbar snackbar = Snackbar.make(patientInput, patientInput.getText().toString() + " " + getString(R.string.patientno), Snackbar.LENGTH_LONG);
						((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
						snackbar.show();
						return;
					}

					TypedValue typedValue = new TypedValue();
					context.getTheme().resolveAttribute(R.attr.attrValue01, typedValue, true);
					AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
					builder.setTitle(context.getString(R.string.select_phone))
							.setCancelable(true)
							.setIcon(android.R.drawable.ic_menu_call)
							.setItems(phones, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// Spaces, dashes, parentheses and dots are stripped before
									// dialing, so "(555) 123-4567" becomes "tel:5551234567".
									String phoneNo = "tel:" + phones[which].toString().replace(" ", "")
											.replace("-", "")
											.replace("(", "")
											.replace(")", "")
											.replace(".", "");

									try {
										// ACTION_CALL dials with no confirmation step and needs
										// the call permission. A missing permission arrives as
										// SecurityException and gets its own toast.
										startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phoneNo)));
									} catch (ActivityNotFoundException activityException) {
										Toast.makeText(context, getString(R.string.callcannotbeplaced), Toast.LENGTH_LONG).show();
									} catch (SecurityException securityException) {
										Toast.makeText(context, getString(R.string.permissionnotavailable), Toast.LENGTH_LONG).show();
									} catch (Exception e) {
										Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
									}
									dialog.dismiss();
								}
							});
					AlertDialog d = builder.show();
					try {
						// The title divider id is looked up by name in the platform package at run
						// time. Where it exists it is made transparent, and any failure is
						// ignored.
						int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
						View divider = d.findViewById(dividerId);
						if (divider != null)
							divider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
					} catch (Exception e) {
					}
				}else{

					// The local store returns an array holding the two phones first, then the
					// patient id and then the email, as the handlers below index it.
					String[] phoneNumbers = getPhoneNumbers(selectedPatientName);

					String phone1 = phoneNumbers[0].trim();
					String phone2 = phoneNumbers[1].trim();

					List<CharSequence> tempPhones = new ArrayList<>();
					if (!phone1.isEmpty()) {
						tempPhones.add(phone1);
					}
					if (!phone2.isEmpty()) {
						tempPhones.add(phone2);
					}

					final CharSequence[] phones = tempPhones.toArray(new CharSequence[tempPhones.size()]);

					if (phone1.isEmpty() && phone2.isEmpty()) {
						Snackbar snackbar = Snackbar.make(patientInput, patientInput.getText().toString() + " " + getString(R.string.patientno), Snackbar.LENGTH_LONG);
						((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
						snackbar.show();
						return;
					}

					TypedValue typedValue = new TypedValue();
					context.getTheme().resolveAttribute(R.attr.attrValue01, typedValue, true);
					AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
					builder.setCancelable(true)
							.setTitle(R.string.select_phone)
							.setItems(phones, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									String phoneNo = "tel:" + phones[which].toString().replace(" ", "")
											.replace("-", "")
											.replace("(", "")
											.replace(")", "")
											.replace(".", "");
									try {
										startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(phoneNo)));
									} catch (ActivityNotFoundException activityException) {
										Toast.makeText(context, getString(R.string.callcannotbeplaced), Toast.LENGTH_LONG).show();
									} catch (SecurityException securityException) {
										Toast.makeText(context, getString(R.string.permissionnotavailable), Toast.LENGTH_LONG).show();
									} catch (Exception e) {
										Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
									}

									dialog.dismiss();
								}
							});
					AlertDialog d = builder.show();
					try {
						int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
						View divider = d.findViewById(dividerId);
						if (divider != null)
							divider.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
					} catch (Exception e) {
					}
				}

			}
		});

		messageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The message carries the appointment time from the current date and start fields,
				// so picker changes not yet saved are included.
				Calendar beginTime = Calendar.getInstance();
				beginTime.set(year, month, dayOfMonth, startHour, startMinute);
				String eventDate = "" + dateFormatter.formatLocalDateTime(beginTime.getTimeInMillis());

				String selectedPatientName = patientInput.getText().toString();
				if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
					PatientLookup selectedPatient = new PatientLookup();
					for (Object o : patients) {
						PatientLookup p = (PatientLookup) o;
						if (p.name.equals(selectedPatientName)) {
							selectedPatient = p;
							break;
						}
					}

					String phone1 = selectedPatient.phone1;
					String phone2 = selectedPatient.phone2;
					String patientEmail = selectedPatient.email;
					String pid = selectedPatient.id;

					// Uses the first entry of the country-code array along with the patient's id
					// and email, and hands a one-item list to the message dialog tagged
					// "editappointment".
					MessageItem messageItem = new MessageItem(selectedPatientName, phone1, phone2, "", getResources().getStringArray(R.array.aCountryCodes)[0], "", pid, eventDate, "", patientEmail);

					ArrayList<MessageItem> messages = new ArrayList<>();
					messages.add(messageItem);

					FragmentManager fm = getActivity().getSupportFragmentManager();
					MessageListDialogFragment globalFragment = new MessageListDialogFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putParcelableArrayList("messageitems", messages);
					bundle1.putString("from", "editappointment");
					globalFragment.setArguments(bundle1);
					globalFragment.show(fm, "dialog");

				}else{

					// Builds the same item from the local store's contact array.
					String[] phoneNumbers = getPhoneNumbers(selectedPatientName);

					String phone1 = phoneNumbers[0].trim();
					String phone2 = phoneNumbers[1].trim();
					String pid = phoneNumbers[2];
					String patientEmail = phoneNumbers[3];

					MessageItem item = new MessageItem(
							selectedPatientName,
							phone1,
							phone2,
							"",
							getResources().getStringArray(R.array.aCountryCodes)[0],
							"",
							pid,
							eventDate,
							"",
							patientEmail);
					ArrayList<MessageItem> data = new ArrayList<MessageItem>();
					data.add(item);


					FragmentManager fm = getActivity().getSupportFragmentManager();
					MessageListDialogFragment globalFragment = new MessageListDialogFragment();
					Bundle bundle1 = new Bundle();
					bundle1.putParcelableArrayList("messageitems", data);
					bundle1.putString("from", "editappointment");
					globalFragment.setArguments(bundle1);
					globalFragment.show(fm, "dialog");

				}
			}
		});

		// Opens the patient's record on its first tab. Without a matching patient id, a snackbar
		// shows the typed text instead.
		ibTopbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String selectedPatientName = patientInput.getText().toString();
				if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
					PatientLookup selectedPatient = new PatientLookup();
					for (Object o : patients) {
						PatientLookup p = (PatientLookup) o;
						if (p.name.equals(selectedPatientName)) {
							selectedPatient = p;
							break;
						}
					}

					String pid = selectedPatient.id;

					if (pid == null || pid.isEmpty()) {
						Snackbar snackbar = Snackbar.make(patientInput, selectedPatientName + ": " + getString(R.string.patient_and_pid_not_found), Snackbar.LENGTH_LONG);
						((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
						snackbar.show();
						return;
					} else {
						Intent patientDetailsIntent = new Intent(context, PatientActivity.class);
						patientDetailsIntent.putExtra("pid", pid);
						patientDetailsIntent.putExtra("currentTab", 0);
						context.startActivity(patientDetailsIntent);
					}



				} else {

					String[] phoneNumbers = getPhoneNumbers(selectedPatientName);

					String pid = phoneNumbers[2];

					if (pid == null || pid.isEmpty()) {
						Snackbar snackbar = Snackbar.make(patientInput, selectedPatientName + ": " + getString(R.string.patient_and_pid_not_found), Snackbar.LENGTH_LONG);
						((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
						snackbar.show();
						return;
					} else {
						Intent patientDetailsIntent = new Intent(context, PatientActivity.class);
						patientDetailsIntent.putExtra("pid", pid);
						patientDetailsIntent.putExtra("currentTab", 0);
						context.startActivity(patientDetailsIntent);
					}

				}

			}
		});

		// The listener gets this fragment and the button, so the confirm step can read the form
		// and disable the button after saving.
		missedButton.setOnClickListener(new MissedAppointmentClickListener(this, missedButton));

		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Plays an animation on the tapped button, then hands off to speech recognition.
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.dark_theme_res);
				v.startAnimation(animation);

				startVoiceInput();

			}
		});

		return dialog;
	}

	/**
	 * Computes the end as the start plus minuteOffset through Calendar.add, which carries into the
	 * next hour and past midnight, so 23:50 plus 20 gives 00:10. Only hour and minute are kept,
	 * and the end's date is not tracked here.
	 */
	private void updateEndTimeText() {
		Calendar cal = Calendar.getInstance();
		cal.set(year, month, dayOfMonth, startHour, startMinute);
		cal.add(Calendar.MINUTE, minuteOffset);
		endHour = cal.get(Calendar.HOUR_OF_DAY);
		endMinute = cal.get(Calendar.MINUTE);
		String minutes = String.valueOf(endMinute);
		if (endMinute < 10) {
			minutes = "0" + minutes;
		}
		try {
			String timeFormatted = String.format(Locale.getDefault(), "%02d:%02d", endHour, endMinute);
			Date time24Hour = new SimpleDateFormat("HH:mm", Locale.getDefault()).parse(timeFormatted);

			String time24HourString = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(time24Hour);
			endTimeView.setText(time24HourString);
		} catch (Exception e) {
			endTimeView.setText(String.format(Locale.getDefault(), "%d:%s", endHour, minutes));
		}
	}

	/**
	 * Opens the local store for each call and closes it before returning. Callers index the result
	 * as phone1, phone2, id, email.
	 */
	final String[] getPhoneNumbers(String pName){
		DentalRecordStore dentalRecordStore = new DentalRecordStore(context);
		dentalRecordStore.open();
		String[] numbers = dentalRecordStore.findPatientContacts(pName);
		dentalRecordStore.close();
		return numbers;
	}

	/**
	 * Formats in the default locale and time zone, which decides how the event times appear when
	 * the dialog opens.
	 */
	public String formatTime(long millis, String format) {

		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

		Calendar calendar = Calendar.getInstance();

		calendar.setTimeInMillis(millis);

		return sdf.format(calendar.getTime());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first recognition result is appended to the notes after a space, and the whole text
		// is trimmed. Empty notes plus "hello" becomes just "hello".
		if (requestCode == speechRequestCode2 && resultCode == Activity.RESULT_OK && data != null) {
			// for voice recognition
			ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			notesInput.setText(String.format("%s %s", notesInput.getText().toString().trim(), thingsYouSaid.get(0)));
			notesInput.setText(notesInput.getText().toString().trim());
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Kept for every toast, dialog, store and adapter in this class; the missed-appointment
		// listeners also read this field.
		this.context = context;
	}

	/**
	 * Deletes the event row by id, requests a sync and then lets the host screen refresh. In this
	 * dialog it is reached through the delete confirmation's OK button.
	 */
	public void deleteEvent() {
		Uri deleteUri = null;
		// A null or 0 id is refused with a toast. The parent refresh and dismiss() still run whenever
		// parentActivity is set.
		if (eventId != null && eventId != 0) {
			try {
				deleteUri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
				context.getContentResolver().delete(deleteUri, null, null);
				Toast.makeText(context, getString(R.string.deletedsuccessfully), Toast.LENGTH_LONG).show();
				syncCalendar();
			} catch (Exception e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(context, getString(R.string.deletingerror_gdeleted), Toast.LENGTH_LONG).show();
		}
		if (parentActivity != null && !parentActivity.isEmpty()) {

			// "Appointments20Activity" is sent goToDate(null), whereas save passes the new start.
			if (parentActivity.equals("Appointments20Activity")) {
				((Appointments20Activity) context).goToDate(null);
			} else if (parentActivity.equalsIgnoreCase("ActivityPatientFolder")) {
				//
			} else if (parentActivity.contains("List")) {
				((AppointmentsListActivity) context).refreshAppointments();
			}
			dismiss();
		}

	}

	/**
	 * Requests a one-off, expedited manual sync of the calendar authority for each device account
	 * whose name appears inside the saved "selectedCalendarName" text. With the default "none", an
	 * account matches only if its name is a substring of that text. Any error shows in a snackbar
	 * on the activity's content view.
	 */
	private void syncCalendar(){
		SharedPreferences stAppPreferences = PreferencesHelper.getPreferences(context);
		AccountManager mgr = null;
		try {
			String accountName = stAppPreferences.getString("selectedCalendarName", "none");
			mgr = AccountManager.get(context);

			Account[] accs = mgr.getAccounts();
			String authority = CalendarContract.Calendars.CONTENT_URI.getAuthority();

			for (Account acc : accs) {
				if (accountName.contains(acc.name)) {
					SyncRequest.Builder builder = new SyncRequest.Builder();
					builder.setSyncAdapter(acc, authority);
					builder.setExpedited(true);
					builder.setManual(true);
					builder.syncOnce();
					builder.setExtras(new Bundle());  // provide extras
					// Now make a sync request
					ContentResolver.requestSync(builder.build());
				}
			}


		}catch(Exception e){
			Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_LONG);
			TextView snackbarText = (TextView) snackbar.getView()
					.findViewById(com.google.android.material.R.id.snackbar_text);
			snackbarText.setSingleLine(false);
			snackbar.show();
		}


	}

	/**
	 * The result comes back to onActivityResult under speechRequestCode2. A device without a recognizer gets a
	 * toast.
	 */
	private void startVoiceInput(){
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
		try {
			startActivityForResult(intent, speechRequestCode2);
		} catch (ActivityNotFoundException a) {
			Toast.makeText(context, "Your device cannot do this.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds fresh adapters over the current lists. It runs after each load, including the
	 * asynchronous Firestore callbacks, so late results still reach the dropdowns.
	 */
	private void refreshSuggestions(){
		FilterableStringAdapter nameAdapter = new FilterableStringAdapter(context,
				android.R.layout.simple_dropdown_item_1line, contactNames);
		patientInput.setAdapter(nameAdapter);
		ArrayAdapter<String> procedureAdapter = new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, procedureNames);
		notesInput.setAdapter(procedureAdapter);

	}

	/**
	 * Guarded against a missing progress bar view; any error while changing visibility is ignored,
	 * here and in hideProgress.
	 */
	private void showProgress() {
		if(progressBar != null) {
			try {
				progressBar.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
		}
	}

	private void hideProgress() {
		if(progressBar != null) {
			try {
				progressBar.setVisibility(View.GONE);
			} catch (Exception ignored) {
			}
		}
	}

}

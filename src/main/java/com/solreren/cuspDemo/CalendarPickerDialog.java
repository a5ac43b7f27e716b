/*
 * Builds a dialog that lists the device's calendars as radio buttons and saves the user's choice
 * in shared preferences. The context stored by onAttach is what onCreateDialog uses to query the
 * calendar provider, resolve theme colors and read preferences, so attach must come first. Each
 * button's label is built from the calendar's display name, account and id. That same label is
 * stored under "selectedCalendarName" and compared when the dialog opens again. The field
 * selectedCalendar links the restore step, the radio group listener and the confirm button:
 * confirm saves it only when it is non-empty.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import prefs.PreferencesHelper;

public class CalendarPickerDialog extends AppCompatDialogFragment {

	/**
	 * Set in onAttach, and read by onCreateDialog and the confirm handler, which also cast it to
	 * Activity.
	 */
	Context context;
	/**
	 * Holds the full label text of the chosen button, for example "Work(acct) id:3". An empty
	 * value means nothing is chosen yet.
	 */
	String selectedCalendar="";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		//Create the Dialog here
		final AppCompatDialog dialog = new AppCompatDialog(context,StyleResIds.DialogTheme);
		dialog.setTitle(getString(StringIds.selectCalendar));
		dialog.setContentView(AppResourceIds.calendarDialog);
		dialog.setCancelable(true);
		// The back key can still cancel the dialog, but a tap outside it cannot.
		dialog.setCanceledOnTouchOutside(false);

		TextView messageText=(TextView)dialog.findViewById(ViewIds.calendarMessageText);
		final RadioGroup calendarRadioGroup=(RadioGroup)dialog.findViewById(ViewIds.calendarRadioGroup);
		final View confirmButton=(Button)dialog.findViewById(ViewIds.calendarConfirmButton);
		messageText.setText(StringIds.calendarDialogMessage);

		// Stays null when the query throws, which leads to the "no calendars" snackbar further
		// down.
		Cursor cursor = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// The column order sets the indices read in the loop: 0 is the id, 1 the account name
			// and 2 the display name.
			String[] projection = new String[] {
					CalendarContract.Calendars._ID,
					CalendarContract.Calendars.ACCOUNT_NAME,
					CalendarContract.Calendars.CALENDAR_DISPLAY_NAME
			};
			cursor = cr.query(CalendarContract.Calendars.CONTENT_URI, projection, null, null, null, null);
		} catch (SecurityException ex){
			Toast.makeText(context, getString(StringIds.calendarPermissionDenied), Toast.LENGTH_LONG).show();
		} catch (Exception ex) {
			Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
		}

		// Resolves the theme attribute to a color resource id, which is then used for both the
		// button tint and the label text.
		TypedValue typedValue = new TypedValue();
		context.getTheme().resolveAttribute(ThemeAttrIds.radioButtonColor, typedValue,true);
		RadioButton[] allRadiobuttons=null;
		if (cursor!=null) {

			if (cursor.getCount()>0){

				cursor.moveToFirst();
				int calender_total = cursor.getCount();
				final String[] calenderIds = new String[calender_total];
				// The first state matches disabled buttons and the second matches enabled ones.
				// Both map to the same color, so the tint does not change with the enabled state.
				final int[][] states = new int[][] {
						new int[] {-android.R.attr.state_enabled},
						new int[] {android.R.attr.state_enabled}};
				final int[] colors = new int[] {
						ContextCompat.getColor(context,typedValue.resourceId),
						ContextCompat.getColor(context,typedValue.resourceId)};
				ColorStateList colorStateList = new ColorStateList(states, colors);
				// One params object is shared by every button. Its margins are in pixels: 10 left,
				// 20 top, 10 right, 15 bottom.
				ViewGroup.MarginLayoutParams buttonParams = new RadioGroup.LayoutParams(context, null);
				buttonParams.setMargins(10, 20, 10, 15);
				allRadiobuttons=new RadioButton[calender_total];
				// Each pass reads the current row and then advances, so the loop runs exactly
				// getCount times starting from moveToFirst.
				for (int i = 0; i < calender_total; i++) {
					String calName = cursor.getString(2);
					String calAccount = cursor.getString(1);
					String calId = cursor.getString(0);
					allRadiobuttons[i] = new RadioButton(context);
					allRadiobuttons[i].setButtonTintList(colorStateList);
					allRadiobuttons[i].setTextColor(ContextCompat.getColor(context, typedValue.resourceId));
					allRadiobuttons[i].setLayoutParams(buttonParams);
					calendarRadioGroup.addView(allRadiobuttons[i]);
					// A calendar named "Work" on account "acct" with id 3 is labeled "Work(acct)
					// id:3". This exact string is what gets saved and matched later.
					allRadiobuttons[i].setText(String.format("%s(%s) id:%s", calName, calAccount, calId));
					cursor.moveToNext();
				}
				cursor.close();

				if (calender_total > 0){
					//ok
				} else {
					Snackbar snackbar=Snackbar.make(messageText,getString(StringIds.noCalendarsFound),6000);
					TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
					textView.setSingleLine(false);
					textView.setGravity(Gravity.CENTER);
					snackbar.show();
				}
			} else {
				// The query succeeded but returned no rows; the message stays up for 6000 ms and
				// may wrap over several lines.
				Snackbar snackbar=Snackbar.make(messageText,getString(StringIds.noCalendarsFound),6000);
				TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
				textView.setSingleLine(false);
				snackbar.show();
			}
		} else {
			// The query threw or returned null, so there is nothing to list.
			Snackbar snackbar=Snackbar.make(messageText,getString(StringIds.noCalendarsFound),6000);
			TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
			textView.setSingleLine(false);
			snackbar.show();
		}

		// Non-null only when at least one calendar row was turned into a button.
		if (allRadiobuttons!=null) {
			SharedPreferences sharedPref= PreferencesHelper.getPreferences(context);
			// The default "none" matches no label, so no button is preselected until a choice has
			// been saved.
			String savedCalendar=sharedPref.getString("selectedCalendarName","none");
			for (int i=0;i<allRadiobuttons.length;i++){
				try {
					// Matching is done on the whole label, so a calendar whose name, account or id
					// has changed will no longer be preselected.
					if (allRadiobuttons[i].getText().toString().equals(savedCalendar)) {
						// The listener is registered only after this loop, so selectedCalendar is
						// set directly here instead of through the listener.
						calendarRadioGroup.check(allRadiobuttons[i].getId());
						selectedCalendar=allRadiobuttons[i].getText().toString();
					}
				} catch (Exception ex){ /* ignore */ }
			}

			calendarRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Walks the group's children to find the button with the checked id and read
					// its label.
					for (int i = 0; i < group.getChildCount(); i++) {
						RadioButton btn = (RadioButton) group.getChildAt(i);
						if (btn.getId() == checkedId) {
							selectedCalendar=btn.getText().toString();
						}
					}
				}
			});
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Confirming with nothing chosen only shows a toast; the dialog stays open.
				if (selectedCalendar.isEmpty()){
					Toast.makeText(context,getString(StringIds.selectCalendar),Toast.LENGTH_LONG).show();
				} else {
					//store calendar
					SharedPreferences shPref= PreferencesHelper.getPreferences(context);
					shPref.edit().putString("selectedCalendarName",selectedCalendar).apply();
					//show snackbar with calendar name
					Snackbar snackbar=Snackbar.make(((Activity)context).findViewById(android.R.id.content),getString(StringIds.calendarSelectedPrefix)+" "+selectedCalendar+" "+getString(StringIds.calendarSelectedSuffix),5000);
					TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
					textView.setSingleLine(false);
					snackbar.show();
					dialog.dismiss();
				}
			}
		});

		dialog.show();
		return dialog;
	}

	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		// Kept for onCreateDialog, which the fragment calls only after it has been attached.
		context=ctx;
	}
}

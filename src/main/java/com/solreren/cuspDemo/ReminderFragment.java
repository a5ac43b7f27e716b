/*
 * Lets the user edit a patient's recall date, recall notes, how many days ahead to remind, and
 * whether a reminder is on, writing each change straight into the patient object of the host
 * activity, which is cast to PatientActivity. onAttach stores the host context, and onCreateView
 * depends on it: it inflates the layout, copies the current patient values into the widgets, then
 * attaches the listeners that write user edits back and set the host's madeChanges flag. Any new
 * date resets the reminder to inactive, so the user must turn it on again against the new date.
 * Speech input goes out through startSpeechRecognition and comes back through onActivityResult,
 * which appends the first recognized phrase to the notes.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Must be attached to a PatientActivity: every handler casts hostContext to that type and would
 * throw ClassCastException under any other host.
 */
public class ReminderFragment extends Fragment {


    /**
     * Renders stored date strings and millisecond times for display in dateInput.
     */
    DateFormatter dateFormatter = new DateFormatter();

    /**
     * Set in onAttach and read by every handler, so nothing here may run before the fragment is
     * attached.
     */
    Context hostContext;
    EditText dateInput;
    EditText notesInput;
    Button addOneYearButton;
    Button addOneMonthButton;
    Button addThreeMonthsButton;
    Button addSixMonthsButton;
    CheckBox reminderCheckBox;
    TextView reminderStatus;
    /**
     * Being a final field set from a constant, this counts as a compile-time constant, which is
     * what lets onActivityResult use it as a switch case label.
     */
    private final int speechRequestCode = 1007;


    // handle speech input

    private void startSpeechRecognition() {

        // Free-form model in the device's default locale; results come back in onActivityResult
        // under speechRequestCode.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        try {
            // Devices with no speech recognizer throw ActivityNotFoundException here; the toast
            // replaces the crash.
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(hostContext, "Your device cannot do this.", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Only the speech request is handled; other request codes fall through the switch untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        switch (requestCode) {

            case speechRequestCode: {

                if (resultCode == Activity.RESULT_OK && null != data) {

                    // Only the first entry of the result list is used; the recognizer puts its
                    // best match there.
                    ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // capture only the first result the recognizer returns
                    notesInput.setText(String.format("%s %s", notesInput.getText().toString().trim(), result.get(0)));

                    // The second trim removes the leading space added when the notes were empty,
                    // e.g. notes "" plus result "call back" gives " call back", then "call back".
                    // Each setText also fires the notes TextWatcher, which copies the text into
                    // patient.recallNotes.
                    notesInput.setText(notesInput.getText().toString().trim());
                }
                break;
            }
        }
    }


    /**
     * Called from the check box handler when a reminder is already on; sets the flag to 0 and
     * shows the grey inactive look that onCreateView also uses for setting 0.
     */
    public void clearReminder() {

        // this routine sets the recall flag to inactive

        ((PatientActivity) hostContext).patient.reminderSetting = 0;
        reminderStatus.setText(R.string.reminder_inactive);
        reminderStatus.setBackgroundColor(Color.parseColor("#5a5a5a"));
        reminderCheckBox.setChecked(false);

    }

    /**
     * Turns the reminder on only if the patient has at least one non-empty phone number and
     * dateInput holds a date; otherwise it unchecks the box, keeps the setting at 0, and explains
     * why in a snackbar.
     */
    public void scheduleReminder() {

        // this routine sets the recall flag to active

        String phone1 = ((PatientActivity) hostContext).patient.phone1;
        String phone2 = ((PatientActivity) hostContext).patient.phone2;

        // check that a phone number has been specified
        if ((phone1 == null || phone1.isEmpty()) && (phone2 == null || phone2.isEmpty())) {
            // The check box has already toggled itself before its click handler runs, so it has to
            // be unchecked here by hand.
            reminderCheckBox.setChecked(false);

            ((PatientActivity) hostContext).patient.reminderSetting = 0;

            Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                    getString(R.string.phone_number_required), Snackbar.LENGTH_LONG);

            View v = mySnackbar.getView();
            TextView tv = v.findViewById(com.google.android.material.R.id.snackbar_text);
            // Lets the snackbar message wrap over several lines instead of being cut to one.
            tv.setSingleLine(false);
            mySnackbar.show();
        }
        else {
            // a reminder needs a recall date
            if (dateInput.getText().toString().isEmpty()) {
                // Tests the displayed text, not patient.recallDate, so this relies on the two
                // being kept in step by the date handlers.
                reminderCheckBox.setChecked(false);
                ((PatientActivity) hostContext).patient.reminderSetting = 0;

                Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                        getString(R.string.recall_date_required), Snackbar.LENGTH_LONG);
                TextView tv = mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                mySnackbar.show();
            } else {
                // Setting 1 is the value this fragment writes for an active reminder; onCreateView
                // also shows setting 2 as active.
                reminderStatus.setText(R.string.reminder_active);
                reminderStatus.setBackgroundColor(ContextCompat.getColor(hostContext, android.R.color.holo_green_light));
                ((PatientActivity) hostContext).patient.reminderSetting = 1;

                // Duration given as 5000 ms instead of a LENGTH constant, so the longer two-part
                // message stays visible longer.
                Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                        getString(R.string.reminder_scheduled) + " " + getString(R.string.reminder_scheduled_details), 5000);
                TextView tv = mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                mySnackbar.show();
            }
        }
    }

    /**
     * Fragments need a public no-argument constructor so the system can re-create them.
     */
    public ReminderFragment() {
    }


    /**
     * Keeps the context so the handlers can reach the PatientActivity and its patient.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        hostContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    /**
     * Order matters: the fields are filled from the patient before any listener is attached, so
     * loading the saved values does not trip the TextWatchers or set madeChanges.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This fragment displays reminder options

        // Inflate the layout for the fragment
        View v = inflater.inflate(R.layout.fragment_reminder, container, false);


        dateInput = v.findViewById(R.id.recall_date);
        notesInput = v.findViewById(R.id.recall_notes);
        addOneYearButton = v.findViewById(R.id.add_one_year);
        addOneMonthButton = v.findViewById(R.id.add_one_month);
        addSixMonthsButton = v.findViewById(R.id.add_six_months);
        addThreeMonthsButton = v.findViewById(R.id.add_three_months);
        reminderCheckBox = v.findViewById(R.id.reminder_check_box);
        reminderStatus = v.findViewById(R.id.reminder_status);

        ImageButton speakButton = v.findViewById(R.id.speak_button);
        Spinner daysBeforeSpinner = v.findViewById(R.id.days_before_spinner);

        // recallDate is stored as yyyyMMdd with a zero-based month (see the date handlers);
        // formatCompactDate turns it into the displayed text.
        dateInput.setText(dateFormatter.formatCompactDate(((PatientActivity) hostContext).patient.recallDate, true));
        // With no input type the soft keyboard never opens, so the date can only come from the
        // picker or the interval buttons.
        dateInput.setInputType(InputType.TYPE_NULL);

        // Set before the notes TextWatcher exists, so loading does not write the value back.
        notesInput.setText(((PatientActivity) hostContext).patient.recallNotes);

        // Any failure in here, such as a missing hint making toString throw, is swallowed and
        // leaves the plain hint; if the notes part fails, the date hint keeps its icon.
        try {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.recall_date_icon, hostContext.getTheme());
            String hintText = dateInput.getHint().toString();
            // The ImageSpan covers the middle of three spaces (index 1), leaving one space on each
            // side of the icon before the hint text.
            SpannableStringBuilder spannableString = new SpannableStringBuilder("   ");
            spannableString.append(hintText);
            // Icon is a square 1.25 times the text size, e.g. 40 px text gives a 50 px icon; the
            // notes icon reuses the same size.
            int spacing = (int) ((dateInput.getTextSize()) * 1.25);
            drawable.setBounds(0, 0, spacing, spacing);
            ImageSpan imageSpan = new ImageSpan(drawable);
            spannableString.setSpan(imageSpan, 1, 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            dateInput.setHint(spannableString);

            drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, hostContext.getTheme());
            hintText = notesInput.getHint().toString();
            spannableString = new SpannableStringBuilder("   ");
            spannableString.append(hintText);
            drawable.setBounds(0, 0, spacing, spacing);
            imageSpan = new ImageSpan(drawable);
            spannableString.setSpan(imageSpan, 1, 1 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notesInput.setHint(spannableString);
        } catch (Exception ignored) { }

        // if there is a recall time, set the appropriate value as selected
        if (((PatientActivity) hostContext).patient.remindDaysEarlier != null && ((PatientActivity) hostContext).patient.remindDaysEarlier.equals("1"))
            daysBeforeSpinner.setSelection(2, false);

        // Spinner positions run from the earliest reminder down: 0 is 5 days, 1 is 3 days, 2 is 1
        // day, matching the listener below; any other stored value leaves the layout's default
        // selection. Passing false skips the selection animation.
        if (((PatientActivity) hostContext).patient.remindDaysEarlier != null && ((PatientActivity) hostContext).patient.remindDaysEarlier.equals("3"))
            daysBeforeSpinner.setSelection(1, false);

        if (((PatientActivity) hostContext).patient.remindDaysEarlier != null && ((PatientActivity) hostContext).patient.remindDaysEarlier.equals("5"))
            daysBeforeSpinner.setSelection(0, false);


        // if there is a reminder scheduled, turn it on and set the message indicator
        if (((PatientActivity) hostContext).patient.reminderSetting != 0) {
            // Any non-zero setting, including values the status text below does not handle, shows
            // the box as checked.
            reminderCheckBox.setChecked(true);
        }
        // 0 is inactive, 1 and 2 show as active, 3 has its own label and colour; other values keep
        // the layout's status text.
        if (((PatientActivity) hostContext).patient.reminderSetting == 0) {
            reminderStatus.setText(R.string.reminder_inactive);
            reminderStatus.setBackgroundColor(Color.parseColor("#5a5a5a"));
        } else if (((PatientActivity) hostContext).patient.reminderSetting == 1 || ((PatientActivity) hostContext).patient.reminderSetting == 2) {
            reminderStatus.setText(R.string.reminder_active);
            reminderStatus.setBackgroundColor(ContextCompat.getColor(hostContext, android.R.color.holo_green_light));
        } else if (((PatientActivity) hostContext).patient.reminderSetting == 3) {
            reminderStatus.setText(R.string.reminder_setting_three);
            reminderStatus.setBackgroundColor(ContextCompat.getColor(hostContext, R.color.reminder_setting_three));
        }


        // if the user clicks on the date edit text, show a calendar date picker

        dateInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Get Current Date
                final Calendar c = Calendar.getInstance();

                // The picker opens on today's date, not on the stored recall date.
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);


                // DatePickerDialog reports month_ zero-based (January is 0), and it is stored that
                // way, padded to two digits; e.g. picking 5 March 2024 gives "20240205", matching
                // what the interval buttons write.
                DatePickerDialog datePickerDialog = new DatePickerDialog(hostContext,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker datePicker, int year, int month_,
                                                  int day) {

                                // Padding day and month to two digits keeps the strings the same
                                // length so they sort in date order, e.g. day 5 becomes "05".
                                String dayString = Integer.toString(day);
                                String monthString = Integer.toString(month_);
                                String yearString = Integer.toString(year);

                                // adjust entered date for chronological sort ability
                                if (dayString.length() < 2) {
                                    dayString = "0" + dayString;
                                }
                                if (monthString.length() < 2) {
                                    monthString = "0" + monthString;
                                }

                                // Same string as the one stored into recallDate on the next lines.
                                String myValue = yearString + monthString + dayString;
                                dateInput.setText(dateFormatter.formatCompactDate(myValue,true));

                                ((PatientActivity) hostContext).patient.recallDate = Integer.toString(year) + monthString + dayString;


                                // if the check box is set, force a reset
                                ((PatientActivity) hostContext).madeChanges = true;
                                ((PatientActivity) hostContext).patient.reminderSetting = 0;
                                // The setting was already forced to 0 above, so the box and status
                                // are brought into line, and the snackbar appears only when a
                                // reminder had been on.
                                if (reminderCheckBox.isChecked()) {
                                    reminderCheckBox.setChecked(false);
                                    reminderStatus.setText(R.string.reminder_inactive);
                                    reminderStatus.setBackgroundColor(Color.parseColor("#5a5a5a"));

                                    Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                                            getString(R.string.reminder_reset), 5000);
                                    TextView tv = mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    tv.setSingleLine(false);
                                    mySnackbar.show();
                                }
                            }
                        }, mYear, mMonth, mDay);

                // Each click builds and shows a new dialog.
                datePickerDialog.setTitle(R.string.select_recall_date);
                datePickerDialog.show();
            }

        });

        // Gives the field focus on first touch; returning false lets the normal click handling go
        // on and open the picker.
        dateInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the initial press is acted on, so one gesture requests focus once.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            }
        });

        // if the user clicks on the following...
        addOneYearButton.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {
                // Intervals count from today, not from the current recall date.
                Calendar calendar = Calendar.getInstance();
                // Calendar.add moves the year and adjusts the day when needed, e.g. 29 February
                // plus one year gives 28 February.
                calendar.add(Calendar.YEAR, 1);

                // The displayed text comes from the millisecond time, while recallDate is built
                // from the Calendar fields below.
                dateInput.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), true));
                String dayString = (calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))
                        : Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                // Calendar.MONTH is zero-based, so this writes the same month form as the date
                // picker; e.g. a date in October gives month 9, padded to "09".
                String monthString = (calendar.get(Calendar.MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.MONTH)))
                        : Integer.toString(calendar.get(Calendar.MONTH));

                ((PatientActivity) hostContext).patient.recallDate = Integer.toString(calendar.get(Calendar.YEAR)) + monthString + dayString;

                // if the check box is set, force a reset
                ((PatientActivity) hostContext).patient.reminderSetting = 0;
                // Same reset rule as the date picker: any new date turns the reminder off, and the
                // user is told only if it had been on.
                if (reminderCheckBox.isChecked()) {
                    reminderCheckBox.setChecked(false);
                    reminderStatus.setText(R.string.reminder_inactive);
                    reminderStatus.setBackgroundColor(Color.parseColor("#5a5a5a"));
                    Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                            getString(R.string.reminder_reset), 5000);
                    TextView tv = mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    mySnackbar.show();
                }
                ((PatientActivity) hostContext).madeChanges = true;

            }
        });

        // Same steps as the one-year button, with one month added instead.
        addOneMonthButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                // Calendar clamps the day to the new month's length, e.g. 31 January plus one
                // month becomes 28 or 29 February.
                calendar.add(Calendar.MONTH, 1);

                dateInput.setText(dateFormatter.formatDate(calendar.getTimeInMillis(),true));
                String dayString = (calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))
                        : Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                String monthString = (calendar.get(Calendar.MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.MONTH)))
                        : Integer.toString(calendar.get(Calendar.MONTH));
                ((PatientActivity) hostContext).patient.recallDate = Integer.toString(calendar.get(Calendar.YEAR)) + monthString + dayString;


                // if the check box is set, force a reset
                ((PatientActivity) hostContext).patient.reminderSetting = 0;
                if (reminderCheckBox.isChecked()) {
                    reminderCheckBox.setChecked(false);
                    reminderStatus.setText(R.string.reminder_inactive);
                    reminderStatus.setBackgroundColor(Color.parseColor("#5a5a5a"));
                    Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                            getString(R.string.reminder_reset), 5000);
                    TextView tv = mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    mySnackbar.show();
                }
                ((PatientActivity) hostContext).madeChanges = true;

            }
        });


        // Same steps as the one-year button, with three months added.
        addThreeMonthsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                calendar.add(Calendar.MONTH, 3);

                dateInput.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), true));
                String dayString = (calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))
                        : Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                String monthString = (calendar.get(Calendar.MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.MONTH)))
                        : Integer.toString(calendar.get(Calendar.MONTH));
                ((PatientActivity) hostContext).patient.recallDate = Integer.toString(calendar.get(Calendar.YEAR)) + monthString + dayString;

                // if the check box is set, force a reset
                ((PatientActivity) hostContext).patient.reminderSetting = 0;
                if (reminderCheckBox.isChecked()) {
                    reminderCheckBox.setChecked(false);
                    reminderStatus.setText(R.string.reminder_inactive);
                    reminderStatus.setBackgroundColor(Color.parseColor("#5a5a5a"));
                    Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                            getString(R.string.reminder_reset), 5000);
                    TextView tv = mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    mySnackbar.show();
                }
                ((PatientActivity) hostContext).madeChanges = true;

            }
        });


        // Same steps as the one-year button, with six months added.
        addSixMonthsButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();

                // e.g. 31 August plus six months becomes 28 or 29 February, clamped as with the
                // other month buttons.
                calendar.add(Calendar.MONTH, 6);

                dateInput.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), true));
                String dayString = (calendar.get(Calendar.DAY_OF_MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)))
                        : Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
                String monthString = (calendar.get(Calendar.MONTH) < 10) ? ("0" + Integer.toString(calendar.get(Calendar.MONTH)))
                        : Integer.toString(calendar.get(Calendar.MONTH));
                ((PatientActivity) hostContext).patient.recallDate = Integer.toString(calendar.get(Calendar.YEAR)) + monthString + dayString;

                // if the check box is set, force a reset
                ((PatientActivity) hostContext).patient.reminderSetting = 0;
                if (reminderCheckBox.isChecked()) {
                    reminderCheckBox.setChecked(false);
                    reminderStatus.setText(R.string.reminder_inactive);
                    reminderStatus.setBackgroundColor(Color.parseColor("#5a5a5a"));
                    Snackbar mySnackbar = Snackbar.make(((Activity) hostContext).findViewById(android.R.id.content),
                            getString(R.string.reminder_reset), 5000);
                    TextView tv = mySnackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    mySnackbar.show();
                }

                ((PatientActivity) hostContext).madeChanges = true;

            }
        });


        // Writes the reverse of the mapping used when loading; a spinner change sets no
        // madeChanges flag.
        daysBeforeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only positions 0 to 2 are mapped; any other position leaves remindDaysEarlier as
                // it was.
                switch (position) {

                    case 0:
                        ((PatientActivity) hostContext).patient.remindDaysEarlier = "5";
                        break;
                    case 1:
                        ((PatientActivity) hostContext).patient.remindDaysEarlier = "3";
                        break;
                    case 2:
                        ((PatientActivity) hostContext).patient.remindDaysEarlier = "1";
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The check box's own checked state is not read; the patient's reminderSetting alone
        // decides whether this click schedules or clears.
        reminderCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // if the value of the patient id is "", then the user has not saved this record yet
                if (((PatientActivity) hostContext).patient.id == null || ((PatientActivity) hostContext).patient.id.isEmpty()) {
                    Toast.makeText(hostContext, getString(R.string.save_record_first), Toast.LENGTH_LONG).show();
                    reminderCheckBox.setChecked(false);
                } else {

                    // Any non-zero setting, including 3, is treated as on, so a click clears it.
                    if (((PatientActivity) hostContext).patient.reminderSetting == 0) {
                        scheduleReminder();
                    } else {
                        clearReminder();
                    }

                    ((PatientActivity) hostContext).madeChanges = true;
                }
            }
        });

        // Catches every change of the date text, including ones made by the picker and the
        // buttons.
        dateInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ((PatientActivity) hostContext).madeChanges = true;
            }
        });

        // Keeps patient.recallNotes equal to the field text; unlike the date watcher it does not
        // set madeChanges.
        notesInput.addTextChangedListener(new TextWatcher() {


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // On Android the Editable passed here is normally not null; the check only guards the
            // assignment.
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    ((PatientActivity) hostContext).patient.recallNotes = s.toString();
                }
            }
        });

        notesInput.setOnTouchListener(new View.OnTouchListener() {
            // keep the parent from intercepting touches while the notes are being touched
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // While a finger is on the notes, the parent is asked not to take over the
                // gesture, so scrolling inside the notes does not scroll the page; the request is
                // lifted on up or cancel.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the touch request for parent scroll on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        ((PatientActivity) hostContext).madeChanges = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                // Returning false leaves the normal text editing behaviour of the EditText in
                // place.
                return false;
            }
        });


        // The recognized text arrives later through onActivityResult, not from this call.
        speakButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // start handling speech recognition
                startSpeechRecognition();

            }
        });


        // The listeners above hold references to these views and to hostContext for as long as the
        // view exists.
        return v;
    }


}

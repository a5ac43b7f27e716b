package com.solreren.cuspDemo;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class Appointments20Activity extends AppCompatActivity {

    private RelativeLayout dayRow1;
    private RelativeLayout afternoonRow;
    private RelativeLayout dayRow3;
    private RelativeLayout dayRow4;
    private RelativeLayout dayRow5;
    private RelativeLayout dayRow6;
    private RelativeLayout dayRow7;
    Calendar calendar;

    long rangeStart = 0;
    long rangeEnd = 0;
    String[] locationNames;
    String selectedLabel = "";
    int dayStartY;
    int dayEndY;
    int viewMode = 0;
    private TextView timeLabel;
    private TextView dayHeaderLabel;
    private TextView weekLabel;

    public ArrayList<CalendarEvent> appointments;
    public static final ArrayList<String> appointmentColumns = new ArrayList<String>();

    public static ArrayList<AppointmentSlot> colorSlots = new ArrayList<AppointmentSlot>();


    public class LoadAppointmentsTask extends AsyncTask<String, Void, Boolean> {
        private final WeakReference<Appointments20Activity> activityRef;
        private ProgressDialog progressDialog;
        private Context context;
        private Exception error;

        public LoadAppointmentsTask(Appointments20Activity context) {
            this.activityRef = new WeakReference<Appointments20Activity>(context);
            this.context = Appointments20Activity.this;
            this.progressDialog = new ProgressDialog(this.context, R.style.ProgressDialogTheme);
        }

        @Override
        protected Boolean doInBackground(String... arg0) {
            try {
                // Each run replaces the list. It is filled on the background thread and is read in
                // onPostExecute only after doInBackground returns.
                appointments = new ArrayList<CalendarEvent>();
                Long eventID;
                Long startDate;
                Long endDate;
                String eventTitle;
                String eventLocation;
                String eventColor;
                int microHour;
                int microMinute;
                int microEndHour;
                int microEndMinute;
                int dayOfWeekStart;
                int dayOfWeekEnd;
                String eventDetails;
                Calendar calStart = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                // Adding one day before snapping to the first day of the week selects the week
                // that contains the day after the stored date. For example, with a Sunday start
                // and a Saturday the 10th, day becomes 11, a Sunday, so the range starts on Sunday
                // the 11th.
                int day = calendar.get(Calendar.DAY_OF_MONTH)+1;
                int firstDayOfWeek = calendar.getFirstDayOfWeek();
                calStart.set(Calendar.YEAR, year);
                calStart.set(Calendar.MONTH, month);
                calStart.set(Calendar.DAY_OF_MONTH, day);
                // forces the calendar to recompute its fields before the day of week is set
                calStart.get(Calendar.DAY_OF_MONTH);
                // This moves the date back to the locale's first day within that week, and the
                // fields below set it to midnight.
                calStart.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
                calStart.set(Calendar.HOUR_OF_DAY, 0);
                calStart.set(Calendar.MINUTE, 0);
                calStart.set(Calendar.SECOND, 0);
                calStart.set(Calendar.MILLISECOND, 0);
                rangeStart = calStart.getTimeInMillis();
                // The range is exactly one week, from rangeStart at midnight to the same time
                // seven days later.
                calStart.add(Calendar.WEEK_OF_YEAR, 1);
                rangeEnd = calStart.getTimeInMillis();

                // get the content resolver for the calendar provider
                ContentResolver calResolver = getContentResolver();

                // In mode 1 both the selection and its arguments are cleared, so every instance in
                // the week is returned. The fields stay null for later runs.
                if(viewMode == 1)
                {
                    locationNames = null;
                    selectedLabel = null;
                }
                Uri.Builder eventsUriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                // The Instances URI expects the range begin and end in milliseconds as path
                // segments, in this order.
                ContentUris.appendId(eventsUriBuilder, rangeStart);
                ContentUris.appendId(eventsUriBuilder, rangeEnd);

                // The cursor is read by position below: 0 id, 1 begin, 2 title, 3 location, 4 end,
                // 8 color. The column list must keep that order and have at least nine entries.
                String[] appointmentColumnsArray = new String[appointmentColumns.size()];
                appointmentColumnsArray = appointmentColumns.toArray(appointmentColumnsArray);

                Cursor cur = calResolver.query(
                        eventsUriBuilder.build(),
                        appointmentColumnsArray,
                        selectedLabel,
                        locationNames,
                        "begin");

                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // fetching the event id
                            eventID = cur.getLong(0);
                            startDate = cur.getLong(1);
                            endDate = cur.getLong(4);
                            eventTitle = cur.getString(2);
                            eventLocation = cur.getString(3);
                            eventColor = cur.getString(8);
                            if (startDate != null){
                                calStart.setTimeInMillis(startDate);
                                microHour = calStart.get(Calendar.HOUR_OF_DAY);
                                microMinute = calStart.get(Calendar.MINUTE);
                                dayOfWeekStart = calStart.get(Calendar.DAY_OF_WEEK);
                                dayStartY = computeStartY(microHour,microMinute);
                                calStart.setTimeInMillis(endDate);
                                microEndHour = calStart.get(Calendar.HOUR_OF_DAY);
                                microEndMinute = calStart.get(Calendar.MINUTE);
                                dayOfWeekEnd = calStart.get(Calendar.DAY_OF_WEEK);
                                // Only the day of week is compared. An event that ends on a later
                                // weekday is drawn up to 23:59 of its start day.
                                int microDayDiff = dayOfWeekEnd - dayOfWeekStart;

                                // events running into another day are cut off at the end of their first day
                                if(microDayDiff != 0){
                                    microEndHour = 23;
                                    microEndMinute = 59;
                                }
                                dayEndY = computeEndY(microHour,microMinute, microEndHour,microEndMinute);
                                if (eventTitle == null) {
                                    eventTitle = "";
                                }
                                if (eventLocation == null) {
                                    eventLocation = "";
                                }

                                // Titles longer than 16 characters are cut to the first 16.
                                if(eventTitle.length() > 16){
                                    eventTitle = eventTitle.substring(0,16);
                                }

                                // The location line is added only when there is a location, so an
                                // event has either two or three lines.
                                if(eventLocation.equals("")){
                                    eventDetails =
                                            eventTitle + "\n" +
                                                    formatDate(startDate,"HH:mm") + " - " + formatDate(endDate,"HH:mm");
                                } else{
                                    eventDetails =
                                            eventTitle + "\n" +
                                                    formatDate(startDate,"HH:mm") + " - " + formatDate(endDate,"HH:mm") + "\n" +
                                                    eventLocation;
                                }
                                if (eventColor == null){
                                    // The default color is stored as the decimal string of the
                                    // ARGB int, matching the string form read from column 8.
                                    eventColor = String.valueOf(Color.parseColor("#A4BDfC"));
                                }
                                // The day code is Calendar.DAY_OF_WEEK as text, from "1" (Sunday)
                                // to "7" (Saturday). The switches below parse it back.
                                appointments.add(createEvent(Integer.toString(dayOfWeekStart),eventID, eventDetails, dayStartY, dayEndY, eventColor));
                            }
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            } catch (Exception ex) {
                error = ex;
                return false;
            }
            return true;
        }

        @Override
        protected void onPreExecute() {
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (error != null) {
                // The alert needs a live, non-finishing activity to attach to. The toast below is
                // shown in either case.
                if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);
                    alertDialog.l("Error");
                    alertDialog.g(error.toString());
                    alertDialog.i(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    alertDialog.a().show();
                }
                Toast.makeText(this.context, error.toString(), Toast.LENGTH_LONG).show();
            }
            // The result is false only after an exception, and the error is already reported by
            // then.
            if (result) {
                try {
                    int count = appointments.size();
                    if (count != 0) {
                        // With a Sunday start, Sunday goes in the first column. The slot number
                        // equals the day code, 1 to 7.
                        if(calendar.getFirstDayOfWeek() == Calendar.SUNDAY)
                        {
                            for (int i = 0; i < appointments.size(); i++) {
                                CalendarEvent i_e = appointments.get(i);

                                switch (Integer.parseInt(i_e.dayCode)) {
                                    case 1:
                                        // The same id, i+1000, is given to the button and to its
                                        // color slot, which pairs them. colorSlots is static, so
                                        // its entries outlive this activity instance.
                                        dayRow1.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 1));
                                        colorSlots.add(createColorSlot(1,i+1000));
                                        break;
                                    case 2:
                                        afternoonRow.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 2));
                                        colorSlots.add(createColorSlot(2,i+1000));
                                        break;
                                    case 3:
                                        dayRow3.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 3));
                                        colorSlots.add(createColorSlot(3,i+1000));
                                        break;
                                    case 4:
                                        dayRow4.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 4));
                                        colorSlots.add(createColorSlot(4,i+1000));
                                        break;
                                    case 5:
                                        dayRow5.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 5));
                                        colorSlots.add(createColorSlot(5,i+1000));
                                        break;
                                    case 6:
                                        dayRow6.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 6));
                                        colorSlots.add(createColorSlot(6,i+1000));
                                        break;
                                    case 7:
                                        dayRow7.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 7));
                                        colorSlots.add(createColorSlot(7,i+1000));
                                        break;
                                }
                            }
                        }

                        // With a Monday start, Monday goes in the first column and Sunday in the
                        // last. Slots run 0 to 6 in column order.
                        if(calendar.getFirstDayOfWeek() == Calendar.MONDAY)
                        {
                            for (int i = 0; i < appointments.size(); i++) {
                                CalendarEvent i_e = appointments.get(i);

                                switch (Integer.parseInt(i_e.dayCode)) {
                                    case 1:
                                        dayRow7.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 6));
                                        colorSlots.add(createColorSlot(6,i+1000));
                                        break;
                                    case 2:
                                        dayRow1.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 0));
                                        colorSlots.add(createColorSlot(0,i+1000));
                                        break;
                                    case 3:
                                        afternoonRow.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 1));
                                        colorSlots.add(createColorSlot(1,i+1000));
                                        break;
                                    case 4:
                                        dayRow3.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 2));
                                        colorSlots.add(createColorSlot(2,i+1000));
                                        break;
                                    case 5:
                                        dayRow4.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 3));
                                        colorSlots.add(createColorSlot(3,i+1000));
                                        break;
                                    case 6:
                                        dayRow5.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 4));
                                        colorSlots.add(createColorSlot(4,i+1000));
                                        break;
                                    case 7:
                                        dayRow6.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 5));
                                        colorSlots.add(createColorSlot(5,i+1000));
                                        break;
                                }
                            }
                        }

                        // With a Saturday start, Saturday goes in dayRow1 and Friday in dayRow7.
                        // The slot numbers follow the rotation given in each case.
                        if(calendar.getFirstDayOfWeek() == Calendar.SATURDAY)
                        {
                            for (int i = 0; i < appointments.size(); i++) {
                                CalendarEvent i_e = appointments.get(i);

                                switch (Integer.parseInt(i_e.dayCode)) {
                                    case 1:
                                        afternoonRow.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 3));
                                        colorSlots.add(createColorSlot(3,i+1000));
                                        break;
                                    case 2:
                                        dayRow3.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 4));
                                        colorSlots.add(createColorSlot(4,i+1000));
                                        break;
                                    case 3:
                                        dayRow4.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 5));
                                        colorSlots.add(createColorSlot(5,i+1000));
                                        break;
                                    case 4:
                                        dayRow5.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 6));
                                        colorSlots.add(createColorSlot(6,i+1000));
                                        break;
                                    case 5:
                                        dayRow6.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 7));
                                        colorSlots.add(createColorSlot(7,i+1000));
                                        break;
                                    case 6:
                                        dayRow7.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 1));
                                        colorSlots.add(createColorSlot(1,i+1000));
                                        break;
                                    case 7:
                                        dayRow1.addView(Appointments20Activity.this.createAppointmentButton(i_e.top, i_e.height, i_e.title, i_e.eventId, i+1000, i_e.colorHex, 2));
                                        colorSlots.add(createColorSlot(2,i+1000));
                                        break;
                                }
                            }
                        }
                    }
                    // This has its own catch, so a failure while showing the count does not raise
                    // the toast below. With any other first day of the week, no buttons are added
                    // but the count is still reported.
                    try {
                        C().A(Integer.toString(count) + " " + getString(R.string.records));
                    } catch (Exception e) {
                    }
                }catch(Exception e){
                    Toast.makeText(this.context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
            // The dialog is dismissed on every path, including failure and an empty result.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}

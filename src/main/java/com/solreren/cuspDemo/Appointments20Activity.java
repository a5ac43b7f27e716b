package com.solreren.cuspDemo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Appointments20Activity extends AppCompatActivity {

    private TextView titleLabel;
    private TextView subtitleLabel;
    private TextView statusLabel;

    private TextView dateLabel;
    private TextView monthLabel;
    private TextView timeLabel;
    private TextView weekLabel;
    Toolbar toolbar;

    Calendar calendar;
    private TextView currentTimeLabel;
    private ScrollView scrollView;
    private RelativeLayout dayRow1;
    private RelativeLayout afternoonRow;
    private RelativeLayout dayRow3;
    private RelativeLayout dayRow4;
    private RelativeLayout dayRow5;
    private RelativeLayout dayRow6;
    private RelativeLayout dayRow7;
    long rangeStart = 0;
    long rangeEnd = 0;
    long selectedDateMillis = 0;
    String operatory = "";
    public ArrayList<AppointmentItem> appointments;
    int dayStartY;
    int dayEndY;

    Context appContext;
    String[] locationNames;
    String selectedLabel = "";
    int selectedIndex = 0;
    public static final ArrayList<String> appointmentColumns = new ArrayList<>();
    /**
     * appointmentSlots describe the position of the appointment buttons
     * when they are drawn on the screen. Each slot represents the
     * appointment with id = slot.appointmentId.
     * This is used when generating buttons in order to determine their
     * position relative to other slots and to set margins according to
     * how many overlapping slots there are in each column.
     */
    public static ArrayList<AppointmentSlot> appointmentSlots = new ArrayList<>();
    public static ArrayList<AppointmentSlot> colorSlots = new ArrayList<>();

    private TextView dayHeaderLabel;


    @TargetApi(Build.VERSION_CODES.M)
    public boolean addIfPermissionMissing(List<String> permissions, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            permissions.add(permission);
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestCalendarPermissions(boolean callFromOnResume){
        // Below API 23, permissions are granted at install and checkSelfPermission is unavailable.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }

        final ArrayList<String> message = new ArrayList<String>();

        // Request permissions
        List<String> permissions = new ArrayList<String>();
        if (!addIfPermissionMissing(permissions, Manifest.permission.READ_CALENDAR)) {
            message.add(getString(R.string.permission_read_calendar) + "\n");
        }
        if (!addIfPermissionMissing(permissions, Manifest.permission.WRITE_CALENDAR)) {
            message.add(getString(R.string.permission_write_calendar) + "\n");
        }
        if (!addIfPermissionMissing(permissions, Manifest.permission.GET_ACCOUNTS)) {
            message.add("Get account details" + "\n");
        }

        if (!addIfPermissionMissing(permissions, Manifest.permission.CALL_PHONE)) {
            message.add(getString(R.string.permission_call_phone) + "\n");
        }

        int permissionsSize = permissions.size();
        int messageSize = message.size();
        if ( permissionsSize > 0 && messageSize > 0) {
            // Some permission are not granted, ask the user.
            String[] permissionsArray = new String[permissions.size()];
            // Grant results come back with request code 12345.
            requestPermissions(permissions.toArray(permissionsArray), 12345);
        } else {
            // All permissions are granted
            reloadScreen();
            if(permissionsSize == 0 && messageSize == 0){
                // Already have permission
                reloadScreen();
                return;
            }
        }
    }
    public static AppointmentSlot createColorSlot(int columnNumber, int numberOfAppointments){
        AppointmentSlot newAppointmentSlot = new AppointmentSlot();
        newAppointmentSlot.columnNumber = columnNumber;
        return newAppointmentSlot;
    }
    /**
     * slotHeight and slotY are in pixels, the same units as the button's height and top margin.
     */
    public static AppointmentSlot createSlot(long appointmentId, int slotId, int slotHeight, int slotY, int columnNumber){
        AppointmentSlot newAppointmentSlot = new AppointmentSlot();
        newAppointmentSlot.appointmentId = appointmentId;
        newAppointmentSlot.slotId = slotId;
        newAppointmentSlot.slotHeight = slotHeight;
        newAppointmentSlot.slotY = slotY;
        newAppointmentSlot.columnNumber = columnNumber;
        return newAppointmentSlot;
    }
    public static AppointmentItem createEvent(String eventTitle, long eventDurationInMillis, String eventDescription, int yAxisValue, int eventId, String color){
        AppointmentItem newAppointmentItem = new AppointmentItem();
        newAppointmentItem.title = eventTitle;
        newAppointmentItem.durationInMillis = eventDurationInMillis;
        newAppointmentItem.description = eventDescription;
        newAppointmentItem.yAxisValue = yAxisValue;
        newAppointmentItem.eventId = eventId;
        newAppointmentItem.color = color;
        return newAppointmentItem;
    }
    /**
     * Every button gets appointmentClickListener. The click handler finds the event through the
     * slot recorded at the end of this method, keyed by buttonId, so button ids must be unique
     * among the current slots.
     */
    public Button createAppointmentButton(int durationPixels, int positionY, String eventTitle, long appointmentId, int buttonId, String appointmentColorString, int columnNumber) {
        int leftMarginDivisor = 0;
        Boolean overlap = false;
        for (AppointmentSlot slot : appointmentSlots) {
            int otherDurationPixels = slot.slotHeight;
            int otherPositionY = slot.slotY;

            // The else-if chain counts each earlier slot at most once. Edges that only touch are
            // not overlaps: a button ending exactly where another starts matches no case. Only
            // earlier slots in the same column are compared.
            if (columnNumber == slot.columnNumber){
                // An overlap occurs when one of the following conditions is met
                // 1)  The candidate button has the same Y axis position as another
                //      button
                // 2)  The candidate button ends at the same Y axis position as another
                //      button
                // 3)  It lies within another button
                // 4)  It spans another button
                // 5)  It starts above another button and ends inside it
                // 6)  It starts inside another button and ends below it
                // Only cases 1) to 4) shift the left margin.

                if(positionY == otherPositionY) {
                    // 1)  The candidate button has the same Y axis position as another
                    //      button
                    leftMarginDivisor += 1;
                    overlap = true;
                }else if ((positionY + durationPixels == otherPositionY + otherDurationPixels)){
                    // 2)  The candidate button ends at the same Y axis position as another
                    //      button
                    leftMarginDivisor += 1;
                    overlap = true;
                }else if ((positionY > otherPositionY) && (positionY + durationPixels < otherPositionY + otherDurationPixels)) {
                    // 3)  It lies within another button
                    leftMarginDivisor += 1;
                    overlap = true;
                } else if ((positionY < otherPositionY) && (positionY + durationPixels > otherPositionY + otherDurationPixels)) {
                    // 4)  It spans another button
                    leftMarginDivisor += 1;
                    overlap = true;
                } else if ((positionY < otherPositionY) && (positionY + durationPixels > otherPositionY)
                        && (positionY + durationPixels < otherPositionY + otherDurationPixels)) {
                    // 5)  It starts above another button and ends inside it
                    overlap = true;
                }
                else if ((positionY > otherPositionY) && (positionY + durationPixels > otherPositionY + otherDurationPixels)
                        && (positionY < otherPositionY + otherDurationPixels)) {
                    // 6)  It starts inside another button and ends below it
                    overlap = true;
                }

            }
        }

        RelativeLayout.LayoutParams appointmentButtonLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, durationPixels);

        int leftRightMargin = 1;
        // dayRow7's width is used as the column width for every column.
        int appointmentColumnWidth = dayRow7.getWidth();
        // The top margin is offset by 1 px and the right margin is 2 px. This keeps adjacent
        // buttons visually separated.
        appointmentButtonLayout.setMargins(leftRightMargin, positionY + 1, 2, 0);

        // appointmentColumnWidth is divided by number of buttons (leftMarginDivisor) in the given column
        // in case there are 2 overlaps for example.
        if (leftMarginDivisor > 0){
            // Multiplying before dividing keeps the fraction from truncating to zero. With a 300
            // px column, one earlier overlap gives a left margin of 300*1/2 = 150 and two give
            // 300*2/3 = 200, so each later button starts further right.
            appointmentButtonLayout.setMargins(appointmentColumnWidth * leftMarginDivisor / (leftMarginDivisor + 1), positionY + 1, 2, 0);
        }

        Button newButton = new Button(this);
        newButton.setLayoutParams(appointmentButtonLayout);
        // Colors are stored as the decimal string of a signed ARGB int, so negative values like
        // opaque colors parse correctly.
        newButton.setBackgroundColor(Integer.parseInt(appointmentColorString));
        if (overlap){
            int colorInt = Integer.parseInt(appointmentColorString);
            // Colors without a matching shade keep their original background
            String darkenedColor = null;
            // Color.parseColor returns fully opaque values. Only an exactly matching opaque color
            // gets the alternate shade.
            if (colorInt == Color.parseColor("#A4BDfC")){
                darkenedColor = "#B9Cefd";
            }
            else if(colorInt == Color.parseColor("#7AE7BF")){
                darkenedColor ="#6Ad7af";
            }
            else if(colorInt == Color.parseColor("#DBADFF")){
                darkenedColor ="#eBbDff";
            }
            else if(colorInt == Color.parseColor("#FF887C")){
                darkenedColor = "#FF988c";
            }
            else if(colorInt == Color.parseColor("#FBD75B")){
                darkenedColor = "#ebc74b";
            }
            else if(colorInt == Color.parseColor("#FFB878")){
                darkenedColor ="#FFc989";
            }
            else if(colorInt == Color.parseColor("#46D6DB")){
                darkenedColor ="#56e6cf";
            }
            else if(colorInt == Color.parseColor("#E1E1E1")){
                darkenedColor ="#d1d1d1";
            }
            else if(colorInt == Color.parseColor("#5484ED")){
                darkenedColor ="#6594fe";
            }
            else if(colorInt == Color.parseColor("#51B749")){
                darkenedColor ="#62c860";
            }
            else if(colorInt == Color.parseColor("#DC2127")){
                darkenedColor ="#ed4139";
            }
            if (darkenedColor != null) {
                newButton.setBackgroundColor(Color.parseColor(darkenedColor));
            }
        }
        newButton.setText(eventTitle);
        newButton.setTextSize(10);
        newButton.setPadding(0, -3, 0, 0);
        newButton.setTextColor(Color.parseColor("#FFFFFF"));
        newButton.setId(buttonId);
        newButton.setOnClickListener(appointmentClickListener);

        // Add the newly created slot
        appointmentSlots.add(Appointments20Activity.createSlot(appointmentId, buttonId, durationPixels, positionY, columnNumber));

        return newButton;
    }

    public String formatDate(long date, String dateFormat){
        // This uses the default locale and time zone. A new formatter is made per call because
        // SimpleDateFormat is not thread-safe.
        DateFormat formatter = new SimpleDateFormat(dateFormat);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }

    public int timeRangeToPixels(int startHour, int startMinute, int endHour, int endMinute){
        float density = getResources().getDisplayMetrics().density;
        // Every hour is 210 dp. The minute terms use integer division before scaling by density.
        // For example, 9:30 to 10:15 gives 210 - 105 + 52 = 157 dp, which is 314 px at density 2.
        // The 15 minutes become 52, not 52.5.
        float pixelEquivalent = (((endHour - startHour) * 70 * 3) - (startMinute * 70 * 3 / 60) + (endMinute * 70 * 3/ 60)) * density;
        return Math.round(pixelEquivalent);
    }

    public void addAppointmentClick(View view) {
        // Create a dialog to edit the appointment
        FragmentManager fm = getSupportFragmentManager();
        EditUnscheduledDialog unscheduledAppointmentDialog = new EditUnscheduledDialog();
        Bundle args = new Bundle();

        args.putString("title", "");
        args.putString("notes", "");
        args.putString("parentActivity", "Appointments20Activity");
        // A value of 0 means no date has been selected; goToDate resets it to 0.
        args.putLong("selectedDateMillis", selectedDateMillis);
        unscheduledAppointmentDialog.setArguments(args);

        unscheduledAppointmentDialog.show(fm, "dialog");
    }

    public int durationToPixels(int durationHours, int durationMinutes){
        float density = getResources().getDisplayMetrics().density;
        // Here the minute term is floating point at 3.5 dp per minute, and one extra pixel is
        // added. For example, 1 h 30 min at density 2 gives 420 + 1 + 210 = 631 px.
        float pixelEquivalent = ((durationHours * density * 70 * 3) + 1.0f) + (durationMinutes * density * 70 / 20);
        return Math.round(pixelEquivalent);
    }

    public void reloadScreen() {
        calendar = Calendar.getInstance();

        // Old buttons and slots must be cleared before loading. Otherwise stale buttons stay on
        // screen and stale slots are counted as overlaps.
        clearAppointmentViews();
        setToWeekStart();

        // Get selected operatory
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String eventLocation = "eventLocation";
        // getString throws ClassCastException if the preference was stored as another type.
        try {
            operatory = sharedPrefs.getString("operatory", "");
        }catch (Exception e){
            // Fall back to all operatories if the preference can't be read
            operatory = "";
        }

        // An empty operatory matches every listed location spelling. Otherwise only the three
        // spellings for that operatory are matched.
        if(operatory.equals("")){
            locationNames = new String[]{"CUSP", "cusp", "Cusp", "CUSP1", "cusp1", "Cusp1",
                    "CUSP2", "cusp2", "Cusp2",
                    "CUSP3", "cusp3", "Cusp3",
                    "CUSP4", "cusp4", "Cusp4"};
            // The number of "?" placeholders must equal the length of locationNames: 15 here and 3
            // in the operatory branch. A mismatch makes the calendar query fail.
            selectedLabel = eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?";
        }
        else{
            locationNames = new String[]{"CUSP" + operatory, "cusp" + operatory, "Cusp" + operatory};
            selectedLabel = eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?"
                    + " OR " + eventLocation + " = ?";
        }

        // Indicate to user which operatory is being examined on this screen
        toolbar = findViewById(R.id.appointments_20_toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            if(operatory.equals("")){
                getSupportActionBar().setTitle(getString(R.string.title_activity_appointments));
            }
            else{
                getSupportActionBar().setTitle(getString(R.string.operatory) + " " + operatory);
            }
        }

        // Display the date of the week
        updateDayHeader(calendar.get(Calendar.DAY_OF_MONTH));

        // Posting defers the scroll until after layout, when currentTimeLabel.getTop() has its
        // real value.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, currentTimeLabel.getTop());
            }
        });
        try{
            LoadAppointmentsTask loadAppointmentsTask = new LoadAppointmentsTask(this);
            loadAppointmentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e){
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    @SuppressLint("NewApi")
    public void loadEventsInRange(long rangeStart, long rangeEnd){
        Long[] startAndEndTimes = {rangeStart, rangeEnd};
        DeleteAppointmentsTask async = new DeleteAppointmentsTask(this);
        async.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, startAndEndTimes);
    }
    public void goToDate(Calendar targetCalendar){
        // If a date has been selected by the user then
        // use that. If not, set the 'calendar' member
        // variable to the current date.
        calendar = Calendar.getInstance();
        if(targetCalendar != null){
            // The caller's Calendar object is reused, not copied, so the field changes below also
            // alter the caller's instance.
            calendar = targetCalendar;
        }
        // The date is moved to the locale's first day of the same week at midnight. Every load
        // starts from a week boundary.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Reset the selectedDateMillis member variable.
        selectedDateMillis = 0;

        // Update the day header at the top of the screen.
        updateDayHeader(calendar.get(Calendar.DAY_OF_MONTH));
        // Remove the existing Appointments column views
        clearAppointmentViews();
        try{
            LoadAppointmentsTask loadAppointmentsTask = new LoadAppointmentsTask(this);
            loadAppointmentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        catch (Exception e){
            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
        }
    }
    public void clearAppointmentViews() {
        // Remove the existing Appointments column views
        for (int i = 0, size = appointmentSlots.size(); i < size; i++) {
            // A slot's id may no longer match a view in this layout. Those slots are skipped.
            View buttonToRemove = findViewById(appointmentSlots.get(i).slotId);
            if (buttonToRemove != null){
                ((ViewGroup)buttonToRemove.getParent()).removeView(buttonToRemove);
            }
        }
        // Both static lists are shared by every instance of this activity. They are cleared only
        // after the views whose ids they hold are removed.
        appointmentSlots.clear();
        colorSlots.clear();
    }
    public void setToWeekStart() {
        calendar = Calendar.getInstance();

        // The first day of the week depends on the default locale.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
    /**
     * Opens the edit dialog for the appointment behind the clicked button.
     * */
    public View.OnClickListener appointmentClickListener = new View.OnClickListener(){
        final public void onClick(View v) {
            final Button clickedButton = (Button) v;
            Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.image_click);
            v.startAnimation(anim);

            Long buttonEventID = 0L;
            // Before a button is clicked, its unique ID must be used
            // to get the corresponding calendar data.
            // Retrieve the event ID for the given button.
            int slotId = 0;
            int slotSize = appointmentSlots.size();
            for(int slotIndex = 0; slotIndex < slotSize; slotIndex++){
                AppointmentSlot slot = appointmentSlots.get(slotIndex);
                if(clickedButton.getId() == slot.slotId){
                    slotId = slotIndex;
                    break;
                }
            }
            // If no slot has the clicked button's id, index 0 is used and the first slot's
            // appointment opens. If appointmentSlots is empty, get(0) throws
            // IndexOutOfBoundsException.
            buttonEventID = Appointments20Activity.appointmentSlots.get(slotId).appointmentId;
            Long eventBeginTime = 0L;
            Long eventEndTime = eventBeginTime;
            String eventTitle = "";
            String eventDescription = "";
            String allDay = "";
            String colorKey = "1";
            // This default color is sent only when the query returns no row.
            String eventColor = String.valueOf(Color.parseColor("#ACACAA"));

            // Get calendar event data for the selected button
            String eventID = buttonEventID.toString();
            ContentResolver cr = getContentResolver();
            String selection = "event_id = ?";
            String[] args = new String[]{eventID};
            Calendar calendar = Calendar.getInstance();
            int thisYear = calendar.get(Calendar.YEAR);
            // Instances queries require a begin and end time in the URI. The range runs from the
            // first of January of the fixed year to ten years past the current year, keeping the
            // current time of day.
            calendar.set(2013, 0, 1);
            rangeStart = calendar.getTimeInMillis();
            calendar.set(thisYear + 10, 0, 1);
            rangeEnd = calendar.getTimeInMillis();
            Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, rangeStart);
            ContentUris.appendId(builder, rangeEnd);
            // The cursor reads below use fixed indexes up to 9. They assume appointmentColumns
            // holds at least ten columns in the order listed in the comment below.
            String[] projectionArray = new String[appointmentColumns.size()];
            String[] projection = appointmentColumns.toArray(projectionArray);
            Cursor cur = cr.query(builder.build(), projection, selection, args, null);
            if (cur != null) {
                // A recurring event returns one Instances row per occurrence. The loop keeps the
                // values of the last row read.
                if (cur.moveToFirst()) {
                    do {
                        // Column data
                        // 1 start date
                        // 2 event title
                        // 3 description
                        // 4 end date
                        // 6 all day
                        // 8 event color
                        // 9 colorKey
                        eventBeginTime = cur.getLong(1);
                        eventEndTime = cur.getLong(4);
                        eventDescription = cur.getString(3);
                        eventTitle = cur.getString(2);
                        allDay = cur.getString(6);
                        colorKey = cur.getString(9);
                        eventColor = cur.getString(8);
                    } while (cur.moveToNext());
                }
                cur.close();
            }
            // prevent null values
            if (eventDescription == null) eventDescription = "";
            if (eventTitle == null) eventTitle = "";
            if (allDay == null) allDay = "";

            FragmentManager fm = getSupportFragmentManager();
            EditAppointmentDialog editNameDialog = new EditAppointmentDialog();
            Bundle args2 = new Bundle();
            args2.putString("eventID", eventID);
            args2.putString("description", eventDescription);
            args2.putString("title", eventTitle);
            args2.putLong("begin", eventBeginTime);
            args2.putLong("end", eventEndTime);
            args2.putString("has_alarm", allDay);
            args2.putString("parentActivity", "Appointments20Activity");

            // A null color key falls back to "1", and a null color falls back to the first color
            // in the shade table.
            if (colorKey != null){
                args2.putString("colorKey", colorKey);
            }else{ args2.putString("colorKey", "1"); }

            if (eventColor != null){
                args2.putString("color", eventColor);
            }else{ args2.putString("color", String.valueOf(Color.parseColor("#A4BDfC"))); }

            editNameDialog.setArguments(args2);
            editNameDialog.show(fm, "dialog");
        }
    };
}

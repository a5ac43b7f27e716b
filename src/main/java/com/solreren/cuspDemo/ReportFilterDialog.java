/*
 * Builds a report filter dialog that gathers a date range, a sale mode, optional category and sort
 * choices, and summary, count and amount flags, then hands them to the hosting context's
 * refreshList. onAttach stores the host context before onCreateDialog runs, and every widget,
 * adapter and theme lookup depends on it. The date pickers and spinner listeners write the chosen
 * dates and indexes into fields, and the apply button reads those fields. Both spinners start
 * disabled until their check boxes are ticked. A second back press within two seconds closes the
 * dialog.
 */
package com.solreren.cuspDemo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

@SuppressWarnings("ALL")
public class ReportFilterDialog extends AppCompatDialogFragment {

    /**
     * Set in onAttach; used to build the dialog and adapters, and cast to PaymentHost when the
     * filter is applied.
     */
    Context context;
    /**
     * Dates are kept as Calendar parts with a 0-based month. onCreateDialog sets both ends to
     * today, and the pickers overwrite them.
     */
    Integer fromYear = 0, fromMonth = 0, fromDay = 0, toYear = 0, toMonth = 0, toDay = 0;
    EditText fromDateField, toDateField;
    Button dialogBtn;
    /**
     * -1 means no filter. categoryIndex holds the spinner position; sortIndex holds the position
     * plus one, so the first sort option sends 1.
     */
    Integer categoryIndex = -1, sortIndex = -1;
    RadioButton onlyEarningsSaleBtn, onlyExpenseSaleBtn, sortByAmountBtn, sortByDateBtn;
    CheckBox summary;
    Spinner catSpinner, sortSpinner;
    /**
     * True for two seconds after the first back press; a back press while it is true dismisses the
     * dialog.
     */
    boolean exitWarningShown = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Depends on context from onAttach; the fragment shows and returns this dialog rather than
        // a default one.
        final AppCompatDialog dialog = new AppCompatDialog(context);

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE); //it must precede 'setContentView' call

        dialog.setContentView(AppResourceIds.report_filter_dialog);

        dialog.setCancelable(true);
        // Back still cancels (through the callback below), but touches outside the window do not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // These lookups search the content view set above, so they must run after setContentView.
        fromDateField = dialog.findViewById(ViewIds.from_date);
        toDateField = dialog.findViewById(ViewIds.to_date);
        dialogBtn = dialog.findViewById(ViewIds.apply_button);
        onlyEarningsSaleBtn = dialog.findViewById(ViewIds.only_earnings);
        onlyExpenseSaleBtn = dialog.findViewById(ViewIds.only_expenses);
        sortByAmountBtn = dialog.findViewById(ViewIds.sort_by_amount);
        sortByDateBtn = dialog.findViewById(ViewIds.sort_by_date);
        summary = dialog.findViewById(ViewIds.summary_check);
        final CheckBox count = dialog.findViewById(ViewIds.count_check);
        final CheckBox amount = dialog.findViewById(ViewIds.amount_check);
        final CheckBox cat = dialog.findViewById(ViewIds.category_check);
        final CheckBox sort = dialog.findViewById(ViewIds.sort_check);
        catSpinner = dialog.findViewById(ViewIds.category_spinner);
        sortSpinner = dialog.findViewById(ViewIds.sort_spinner);
        // Both spinners start disabled and dimmed to 0.3 alpha; the cat and sort check-box
        // handlers toggle them.
        catSpinner.setEnabled(false);
        catSpinner.setAlpha(0.3f);
        sortSpinner.setEnabled(false);
        sortSpinner.setAlpha(0.3f);

        final Calendar cal = Calendar.getInstance();

        //set current date
        toYear = cal.get(Calendar.YEAR);
        toMonth = cal.get(Calendar.MONTH);
        toDay = cal.get(Calendar.DAY_OF_MONTH);
        // The displayed text is year/month/day with no zero padding, e.g. month index 2 and day 7
        // show as Y/3/7. The apply button builds its own padded form instead.
        StringBuilder date = new StringBuilder()
                // Month is 0 based, so you have to add 1
                .append(toYear).append("/")
                .append(toMonth + 1).append("/")
                .append(toDay);
        String strDate = date.toString();
        toDateField.setText(strDate);

        //from date starts at the same day
        fromYear = toYear;
        fromMonth = toMonth;
        fromDay = toDay;
        date = new StringBuilder()
                // Month is 0 based, so you have to add 1
                .append(fromYear).append("/")
                .append(fromMonth + 1).append("/")
                .append(fromDay);
        strDate = date.toString();

        fromDateField.setText(strDate);

        // Registered with this fragment as lifecycle owner, so the callback is dropped when the
        // fragment is destroyed. The first back press only warns and sets exitWarningShown; a
        // second before the reset dismisses the dialog.
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitWarningShown) {
                    dialog.dismiss();
                    return;
                }
                exitWarningShown = true;
                Toast.makeText(context, getString(ResourceIds3.back_press_warning), Toast.LENGTH_SHORT).show();
                // Posted on the main looper, so the flag is cleared on the UI thread, the same
                // thread the back callback runs on.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitWarningShown = false;
                    }
                }, 2000); // Reset after 2 seconds
            }
        });

        // Labels and icons are matched by position through IconArrayAdapter, so the two lists must
        // keep the same order and length, 19 each.
        ArrayList<String> catList = new ArrayList<String>() {{
            add(getString(ResourceIds3.category_1));
            add(getString(ResourceIds3.category_2));
            add(getString(ResourceIds3.category_3));
            add(getString(ResourceIds3.category_4));
            add(getString(ResourceIds3.category_5));
            add(getString(ResourceIds3.category_6));
            add(getString(ResourceIds3.category_7));
            add(getString(ResourceIds3.category_8));
            add(getString(ResourceIds3.category_9));
            add(getString(ResourceIds3.category_10));
            add(getString(ResourceIds3.category_11));
            add(getString(ResourceIds3.category_12));
            add(getString(ResourceIds3.category_13));
            add(getString(ResourceIds3.category_14));
            add(getString(ResourceIds3.category_15));
            add(getString(ResourceIds3.category_16));
            add(getString(ResourceIds3.category_17));
            add(getString(ResourceIds3.category_18));
            add(getString(ResourceIds3.category_19));
        }};

        ArrayList<Integer> catImageList = new ArrayList<Integer>() {{
            add(DrawableRes.category_icon_1);
            add(DrawableRes.category_icon_2);
            add(DrawableRes.category_icon_3);
            add(DrawableRes.category_icon_4);
            add(DrawableRes.category_icon_5);
            add(DrawableRes.category_icon_6);
            add(DrawableRes.category_icon_7);
            add(DrawableRes.category_icon_8);
            add(DrawableRes.category_icon_9);
            add(DrawableRes.category_icon_10);
            add(DrawableRes.category_icon_11);
            add(DrawableRes.category_icon_12);
            add(DrawableRes.category_icon_13);
            add(DrawableRes.category_icon_14);
            add(DrawableRes.category_icon_15);
            add(DrawableRes.category_icon_16);
            add(DrawableRes.category_icon_17);
            add(DrawableRes.category_icon_18);
            add(DrawableRes.category_icon_19);
        }};

        IconArrayAdapter catAdapter = new IconArrayAdapter(context, catList, catImageList);
        catSpinner.setAdapter(catAdapter);
        // Applies the stored categoryIndex, which the listener below keeps current while the
        // dialog is open.
        catSpinner.setSelection(categoryIndex, true);

        catSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Records the position even while the category box is unchecked; the apply button
                // then replaces it with -1.
                categoryIndex = pos;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayList<String> sortList = new ArrayList<String>() {{
            add(getString(ResourceIds3.sort_option_1));
            add(getString(ResourceIds3.sort_option_2));
            add(getString(ResourceIds3.sort_option_3));
            add(getString(ResourceIds3.sort_option_4));
        }};
        // Sort icons come from theme attributes, resolved to resource ids so they follow the
        // active theme.
        TypedValue muteImageId = new TypedValue();
        context.getTheme().resolveAttribute(AttrRes.mute_image, muteImageId, true);
        TypedValue unMuteImageId = new TypedValue();
        context.getTheme().resolveAttribute(AttrRes.unmute_image, unMuteImageId, true);
        TypedValue warnImageId = new TypedValue();
        context.getTheme().resolveAttribute(AttrRes.warn_image, warnImageId, true);
        TypedValue normImageId = new TypedValue();
        context.getTheme().resolveAttribute(AttrRes.norm_image, normImageId, true);
        // Icons match the four sort options by position: unmute, warn, mute, norm.
        ArrayList<Integer> sortImageList = new ArrayList<Integer>() {{
            add(unMuteImageId.resourceId);
            add(warnImageId.resourceId);
            add(muteImageId.resourceId);
            add(normImageId.resourceId);
        }};

        IconArrayAdapter sortAdapter = new IconArrayAdapter(context, sortList, sortImageList);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setSelection(sortIndex, true);

        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Stored one-based: position 0 becomes sortIndex 1, which keeps -1 free for no
                // sort.
                sortIndex = pos + 1;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each tap opens a new picker on today's date, not on the from-date chosen earlier.
        // Confirming updates the fields and the text; cancelling leaves both as they were.
        fromDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is 0-based and stored as is; only the displayed text
                                // adds one.
                                fromMonth = monthOfYear;
                                fromYear = year;
                                fromDay = dayOfMonth;

                                int monthWithOffset = fromMonth + 1;
                                fromDateField.setText(new StringBuilder()
                                        .append(fromYear).append("/")
                                        .append(monthWithOffset).append("/")
                                        .append(fromDay));

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.setTitle(ResourceIds3.date_picker_title);
                datePickerDialog.show();
            }
        });

        // Works like the from-date field above but writes toYear, toMonth, toDay and the to-date
        // text.
        toDateField.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR);
                int mMonth = c.get(Calendar.MONTH);
                int mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                toMonth = monthOfYear;
                                toYear = year;
                                toDay = dayOfMonth;

                                int monthWithOffset = toMonth + 1;
                                toDateField.setText(new StringBuilder()
                                        .append(toYear).append("/")
                                        .append(monthWithOffset).append("/")
                                        .append(toDay));

                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.setTitle(ResourceIds3.date_picker_title);
                datePickerDialog.show();
            }
        });

        // isChecked is read after the click has toggled the box, so the spinner follows the new
        // state.
        cat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cat.isChecked()) {
                    catSpinner.setEnabled(true);
                    catSpinner.setAlpha(1.0f);
                } else {
                    catSpinner.setEnabled(false);
                    catSpinner.setAlpha(0.3f);
                }
            }
        });

        // Same toggle as the category box, applied to the sort spinner.
        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sort.isChecked()) {
                    sortSpinner.setEnabled(true);
                    sortSpinner.setAlpha(1.0f);
                } else {
                    sortSpinner.setEnabled(false);
                    sortSpinner.setAlpha(0.3f);
                }
            }
        });

        dialogBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The range must stay within one year. Years are boxed Integers, so equals
                // compares their values; != would compare object identity.
                if (!fromYear.equals(toYear)) {
                    Toast.makeText(context, getString(ResourceIds3.years_must_match), Toast.LENGTH_LONG).show();
                    return;
                }

                // 0 means both kinds. If both radio buttons were checked, the later test would win
                // and give 2.
                int saleMode = 0;
                if (onlyEarningsSaleBtn.isChecked())
                    saleMode = 1;
                if (onlyExpenseSaleBtn.isChecked())
                    saleMode = 2;

                // A spinner choice is sent only while its box is ticked; otherwise the -1 sentinel
                // goes to the host.
                if (!cat.isChecked())
                    categoryIndex = -1;

                if (!sort.isChecked())
                    sortIndex = -1;

                // Stays "date" when neither radio button is checked.
                String sortBy = "date";
                if (sortByAmountBtn.isChecked())
                    sortBy = "amount";
                if (sortByDateBtn.isChecked())
                    sortBy = "date";

                //setting date in this format is important because the Strings are compared
                String dayTo, monthTo, dayFrom, monthFrom, yearFrom;
                dayTo = toDay.toString();
                monthTo = toMonth.toString();
                dayFrom = fromDay.toString();
                monthFrom = fromMonth.toString();
                yearFrom = fromYear.toString();
                // Pads day and month index to two digits so each part has a fixed width: day 5
                // becomes "05", and month index 11 stays "11".
                if (toDay < 10)
                    dayTo = "0" + toDay.toString();
                if (toMonth < 10)
                    monthTo = "0" + toMonth.toString();
                if (fromDay < 10)
                    dayFrom = "0" + fromDay.toString();
                if (fromMonth < 10)
                    monthFrom = "0" + fromMonth.toString();
                // Only years below 10 are padded; four-digit years pass through unchanged, and
                // toYear is never padded.
                if (fromYear < 10)
                    yearFrom = "000" + fromYear.toString();

                // The result is year, month index and day joined, e.g. year + "0205". The host
                // cast throws ClassCastException if the host is not a PaymentHost.
                String dateFrom = yearFrom + monthFrom + dayFrom;
                // For the 3rd day of month index 2 in a four-digit year Y, the result is Y +
                // "0203". Both strings then have the same length, so comparing them as strings
                // orders them like the dates.
                String dateTo = toYear.toString() + monthTo + dayTo;

                ((PaymentHost) context).refreshList(dateFrom, dateTo,
                        summary.isChecked(), count.isChecked(), amount.isChecked(), saleMode,
                        categoryIndex, sortIndex, true, sortBy);

                // Runs only after refreshList returns. A failed year check returns earlier and
                // leaves the dialog open so the range can be corrected.
                dismiss();

            }
        });

        // The dialog was already shown above, before its views were looked up.
        return dialog;
    }

    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        context = activity;
    }
}

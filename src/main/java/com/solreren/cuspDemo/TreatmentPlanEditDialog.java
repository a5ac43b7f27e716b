/*
 * Builds a dialog where the user lays out a treatment plan as a growing list of procedure rows.
 * The user can total those rows, save them as one plan, or turn each row into a progress payment.
 * onCreateDialog sets up the layout, reads the plan from the arguments and wires every button. It
 * then calls loadData, which fills the procedure and health-plan lists from Firestore or from the
 * local DentalRecordStore, depending on the "firestore" preference. When the procedure load
 * finishes, refreshProcedureAdapter rebuilds the autocomplete adapter and clicks the add-row
 * button, so the first row appears only after loading. Each row's views sit at the same index in a
 * set of parallel lists, and that index is also each view's id; every handler reads the rows
 * through those lists in order.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.Healthplan;
import model.Procedure;
import model.ProgressPayment;
import model.TreatmentPlan;
import model.TreatmentPlanContent;
import model.User;
import prefs.PreferencesHelper;

/**
 * Dialog for creating a treatment plan and for adding its rows as progress payments.
 */
public class TreatmentPlanEditDialog extends AppCompatDialogFragment {

    /**
     * Parallel per-row lists: index i holds row i's view, and every view of that row is given i as
     * its id. Listeners map a tapped view back to its row through getId(), so all these lists must
     * grow and shrink together. Rows are removed only from the end, which keeps ids equal to
     * positions.
     */
    ArrayList procedureInputs = new ArrayList();
    ArrayList priceInputs = new ArrayList();
    ArrayList labInputs = new ArrayList();
    ArrayList otherCostInputs = new ArrayList();
    ArrayList insuranceInputs = new ArrayList();
    ArrayList copayLabels = new ArrayList();
    ArrayList priceLabels = new ArrayList();
    ArrayList labLabels = new ArrayList();
    ArrayList otherCostLabels = new ArrayList();
    ArrayList feeLabels = new ArrayList();
    ArrayList rowDividers = new ArrayList();

    /**
     * Procedure and Healthplan objects filled by loadData and cleared at the start of each load.
     * procedures feeds both the autocomplete names and the price lookup when a suggestion is
     * chosen. healthplans backs the insurance popup, where a menu item's id is the plan's index in
     * this list.
     */
    ArrayList procedures = new ArrayList();
    ArrayList healthplans = new ArrayList();
    /**
     * One horizontal LinearLayout per row, holding the procedure icon and the procedure input,
     * kept at the same index as the input lists above.
     */
    ArrayList rowLayouts = new ArrayList();

    /**
     * Assigned on each add-row click. The remove handler uses it only after checking that at least
     * one row exists, and a row can exist only if the add handler has already run.
     */
    LinearLayout procedureRowsLayout;
    Button addRowButton;
    EditText totalField;
    EditText labTotalField;
    EditText otherCostTotalField;
    EditText insuranceTotalField;
    EditText dateField;
    EditText notesField;
    EditText discountField;
    private ProgressBar loadingIndicator;

    /**
     * Filled from CurrencyProvider in onCreateDialog, and again in the local branch of loadData.
     * It is appended to the row labels, to the fixed-copay menu text and to the four totals.
     */
    String currencySymbol = "";

    /**
     * Rebuilt by refreshProcedureAdapter. Each new row receives the adapter that is current when
     * the row is created, so rows made earlier keep the adapter they were given.
     */
    ArrayAdapter procedureAdapter;

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateDialog. Nearly every call
     * here depends on it, and the async callbacks in loadData check it for null before they touch
     * the lists.
     */
    Context context;

    /**
     * Month is zero-based, as Calendar.MONTH returns it. selectedYear also names the Firestore
     * collection that progress payments are filed under, and it is the year added to the user's
     * progressPaymentsYears.
     */
    int selectedMonth;
    int selectedYear;
    int selectedDay;
    Calendar selectedDate;
    /**
     * Key made of the year, a two-digit zero-based month and a two-digit day; for example, month
     * index 2 and day 7 give a key ending in "0207". The local save appends a three-digit row
     * number to it, and the local payment branch parses it back into y, m and d.
     */
    String selectedDateKey = "";
    /**
     * Request code passed to startActivityForResult and matched in onActivityResult to recognise
     * the speech result.
     */
    private final int speechRequestCode = 1006;

    DateFormatter dateConverter = new DateFormatter();
    /**
     * True for two seconds after the first back press. A second press inside that window dismisses
     * the dialog.
     */
    boolean exitPending = false;
    /**
     * Replaced by the serialized plan from the arguments. Its dateMillis follows the chosen date,
     * its id is set on a Firestore save, and its pid is copied into each progress payment.
     */
    TreatmentPlan treatmentPlan = new TreatmentPlan();

    /**
     * Public no-argument constructor, as fragments require so the framework can re-create them.
     * State arrives through the "treatmentPlan" argument, not through constructor parameters.
     */
    public TreatmentPlanEditDialog() {
    }

    /**
     * Builds and shows the dialog, finds its views and attaches every handler. loadData is called
     * at the very end: its local branch synchronously clicks the add-row button, which needs that
     * button's listener already set.
     */
    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        final AppCompatDialog dialog = new AppCompatDialog(context, StyleRes.dialogTheme);
        // The title bar is removed before setContentView, the order Window requires for
        // requestFeature.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //popup layout view
        dialog.setContentView(LayoutIds.treatmentPlanEdit);

        // The dialog stays cancelable, but back presses go to the dispatcher callback registered
        // below, which asks for a second press.
        dialog.setCancelable(true);

        //Keep the dialog open when touched outside
        dialog.setCanceledOnTouchOutside(false);

        //Show the popup
        dialog.show();

        //Get the add row and remove row buttons
        addRowButton = dialog.findViewById(ViewIds.addRowButtonId);
        Button removeRowButton = dialog.findViewById(ViewIds.removeRowButtonId);

        //Get the remaining buttons
        Button saveButton = dialog.findViewById(ViewIds.saveButtonId);
        // Buttons are local to this method. They are captured by the anonymous listeners, so the
        // save button can be disabled and re-enabled from inside its own async callbacks.
        Button totalsButton = dialog.findViewById(ViewIds.totalsButtonId);
        ImageButton infoButton = dialog.findViewById(ViewIds.infoButtonId);
        Button addPaymentButton = dialog.findViewById(ViewIds.addPaymentButtonId);
        ImageButton speechButton = dialog.findViewById(ViewIds.speechButtonId);

        //Get the total fields
        totalField = dialog.findViewById(ViewIds.totalFieldId);
        labTotalField = dialog.findViewById(ViewIds.labTotalFieldId);
        otherCostTotalField = dialog.findViewById(ViewIds.otherCostTotalFieldId);
        insuranceTotalField = dialog.findViewById(ViewIds.insuranceTotalFieldId);

        // Date, notes, discount and loading views are fields because loadData, onActivityResult
        // and the handlers all read them after this method returns.
        dateField = dialog.findViewById(ViewIds.dateFieldId);
        notesField = dialog.findViewById(ViewIds.notesFieldId);
        discountField = dialog.findViewById(ViewIds.discountFieldId);
        loadingIndicator = dialog.findViewById(ViewIds.loadingIndicatorId);

        // A missing arguments bundle, or a value of another type, throws here. The error is
        // toasted and dismiss() is requested, but the rest of setup still runs with the default
        // plan.
        try {
            treatmentPlan = (TreatmentPlan) getArguments().getSerializable("treatmentPlan");
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            dismiss();
        }

        // Day, month and year of today, used as the selection until the user picks another date.
        Calendar cal = Calendar.getInstance();
        selectedMonth = cal.get(Calendar.MONTH);
        selectedYear = cal.get(Calendar.YEAR);
        selectedDay = cal.get(Calendar.DAY_OF_MONTH);
        // Symbol resolved once per dialog; row labels built later by the add-row handler read this
        // value.
        CurrencyProvider currencyProvider = new CurrencyProvider(context);
        currencySymbol = currencyProvider.getCurrency();

        // The first back press sets exitPending and shows a hint. A press within the next 2000 ms
        // dismisses the dialog, and the delayed runnable clears the flag once that window has
        // passed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitPending) {
                    dialog.dismiss();
                } else {
                    exitPending = true;
                    Toast.makeText(context, getString(StringIds.pressBackAgain), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
            }
        };
        // The callback is added with this fragment as its lifecycle owner, so it is bound to the
        // fragment's lifecycle.
        dialog.getOnBackPressedDispatcher().addCallback(this, callback);

        //Add a drawable icon on the notes field hint
        try {
            // The hint gets a prefix of three spaces, and the ImageSpan covers index 1 to 2 (the
            // middle space), so the edit icon appears between blanks before the hint text. Any
            // failure, such as a null hint, leaves the plain hint in place.
            String hintText = notesField.getHint().toString();
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("   " + hintText);
            // The icon is 1.25 times the text size in pixels; for example, 16 px text gives a 20
            // px square.
            int iconSize = (int) (notesField.getTextSize() * 1.25);
            drawable.setBounds(0, 0, iconSize, iconSize);
            ImageSpan imageSpan = new ImageSpan(drawable);
            builder.setSpan(imageSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notesField.setHint(builder);
        } catch (Exception e) {
        }

        //Set the date field default value to current date that user can change it
        selectedDate = Calendar.getInstance();
        // The plan's timestamp defaults to now and is replaced when a date is picked.
        treatmentPlan.dateMillis = selectedDate.getTimeInMillis();
        String date = Integer.toString(selectedDate.get(Calendar.DAY_OF_MONTH));
        // The month stays zero-based in the key. Day and month are padded to two digits so that
        // keys sort correctly as strings; for example, day 7 becomes "07".
        String month = Integer.toString(selectedDate.get(Calendar.MONTH));
        String year = Integer.toString(selectedDate.get(Calendar.YEAR));
        if (date.length() < 2) {
            date = "0" + date;
        }
        if (month.length() < 2) {
            month = "0" + month;
        }
        selectedDateKey = year + month + date;
        // The field shows the formatted key. The date picker handler builds keys the same way and
        // formats them with the same call.
        dateField.setText(dateConverter.formatCompactDate(selectedDateKey, false));

        //Add the new input fields on row
        addRowButton.setOnClickListener(new View.OnClickListener() {
            // Builds one row. An icon and the autocomplete procedure input go into a horizontal
            // LinearLayout; then labels and inputs for price, lab and other cost, the fee and
            // copay labels, the insurance input and a divider are appended to procedureRowsLayout.
            // Every view is added to its list before ids are set, so the new index is the list
            // size minus one.
            public void onClick(View v) {

                //Keep the current screen orientation while rows are added
                int currentOrientation = context.getResources().getConfiguration().orientation;
                switch (currentOrientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        break;
                }

                // Looked up on each click. The remove handler reuses the stored reference.
                procedureRowsLayout = dialog.findViewById(ViewIds.procedureRowsLayoutId);

                TextView priceLabel = new TextView(context);
                TextView labLabel = new TextView(context);
                TextView otherCostLabel = new TextView(context);
                TextView feeLabel = new TextView(context);
                TextView copayLabel = new TextView(context);

                //new input fields for every row
                AutoCompleteTextView procedureInput = new AutoCompleteTextView(context);
                // Plain EditText fields for the amounts; the procedure field alone is an
                // AutoCompleteTextView, so only it shows suggestions.
                EditText priceInput = new EditText(context);
                EditText labInput = new EditText(context);
                EditText otherCostInput = new EditText(context);
                EditText insuranceInput = new EditText(context);
                ImageView rowDivider = new ImageView(context);

                //new layout to put icon and edit text from procedures on a cell of table row
                final LinearLayout rowLayout = new LinearLayout(context);
                // The row background frames the icon and the borderless procedure input as one
                // cell.
                rowLayout.setBackgroundResource(DrawableRes.rowBackground);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setGravity(Gravity.CENTER_VERTICAL);

                //Relative layout to manage the size of icon
                RelativeLayout.LayoutParams ivlayoutParams = new RelativeLayout.LayoutParams(Math.round(getResources().getDisplayMetrics().density * 23), Math.round(getResources().getDisplayMetrics().density * 23));
                // The icon is 23 dp square, converted to pixels by multiplying by the display
                // density. Its drawable is the resource id that the theme attribute procedureIcon
                // resolves to.
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(AttrRes.procedureIcon, typedValue, true);
                final ImageView iv = new ImageView(context);
                iv.setImageDrawable(ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme()));
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setLayoutParams(ivlayoutParams);
                iv.setAdjustViewBounds(true);
                iv.setAlpha((float) 0.8);
                rowLayout.addView(iv);

                //Add the procedure input to the layout
                rowLayout.addView(procedureInput);

                //add this rowLayout made for new row to rowLayouts array
                rowLayouts.add(rowLayout);

                //add the new inputs from every row to the input arrays
                procedureInputs.add(procedureInput);
                // Each of the eleven per-row lists gets this row's view at the same position.
                // Skipping one would shift ids against positions and break every getId()-based
                // lookup.
                priceInputs.add(priceInput);
                labInputs.add(labInput);
                otherCostInputs.add(otherCostInput);
                insuranceInputs.add(insuranceInput);
                copayLabels.add(copayLabel);
                priceLabels.add(priceLabel);
                labLabels.add(labLabel);
                otherCostLabels.add(otherCostLabel);
                feeLabels.add(feeLabel);
                rowDividers.add(rowDivider);

                //Set the id index of new inputs that represents the row's index
                int newIndex = procedureInputs.size() - 1;

                // Every view of the row shares one id, the row index; for example, all of the
                // third row's views get id 2. Listeners use that id to index into the parallel
                // lists.
                rowLayout.setId(newIndex);
                procedureInput.setId(newIndex);
                priceInput.setId(newIndex);
                labInput.setId(newIndex);
                otherCostInput.setId(newIndex);
                insuranceInput.setId(newIndex);
                priceLabel.setId(newIndex);
                labLabel.setId(newIndex);
                otherCostLabel.setId(newIndex);
                feeLabel.setId(newIndex);
                copayLabel.setId(newIndex);
                rowDivider.setId(newIndex);

                // Suggestions appear after the first typed character.
                procedureInput.setThreshold(1);//will start working from first  character

                //layout params of divider
                final LinearLayout.LayoutParams rowDividerParamenters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5);
                // The divider spans the full width, is 5 px tall and has small margins; it
                // separates this row's block from the next.
                rowDividerParamenters.setMargins(3, 3, 3, 5);
                rowDivider.setLayoutParams(rowDividerParamenters);
                rowDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

                //properties of procedure field
                procedureInput.setHint(StringIds.procedureHint);
                procedureInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);//make text bigger
                procedureInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

                //properties of price field
                priceInput.setHint(StringIds.priceHint);
                // Only price allows a sign, so a negative price can be typed. Lab, other cost and
                // insurance accept unsigned decimals.
                priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                priceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);//make text bigger

                //properties of lab field
                labInput.setHint(StringIds.labHint);
                labInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                labInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);//make text bigger

                //properties of other cost field
                otherCostInput.setHint(StringIds.otherCostHint);
                otherCostInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                otherCostInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);//make text bigger

                //properties of insurance field
                insuranceInput.setHint(StringIds.insuranceHint);
                insuranceInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);//make text bigger
                insuranceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                // Each label joins the localized text with the currency symbol and then drops any
                // colon; for example, "Price:" and "$" become "Price $".
                priceLabel.setText(String.format("%s %s", getString(StringIds.priceLabel), currencySymbol).replace(":", ""));
                priceLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                labLabel.setText(String.format("%s %s", getString(StringIds.labLabel), currencySymbol).replace(":", ""));
                labLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                otherCostLabel.setText(String.format("%s %s", getString(StringIds.otherCostLabel), currencySymbol).replace(":", ""));
                otherCostLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                feeLabel.setText(String.format("%s %s", getString(StringIds.feeLabel), currencySymbol).replace(":", ""));
                feeLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                // The copay label starts with generic text. Choosing a health plan overwrites it
                // with that plan's menu title, and the payment handlers store it as the
                // health-plan description.
                copayLabel.setText(String.format("%s", getString(StringIds.copayLabel)));
                copayLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

                //create a border for the edit texts
                procedureInput.setBackground(null);
                priceInput.setBackgroundResource(DrawableRes.inputBackground);
                labInput.setBackgroundResource(DrawableRes.inputBackground);
                otherCostInput.setBackgroundResource(DrawableRes.inputBackground);
                insuranceInput.setBackgroundResource(DrawableRes.inputBackground);

                //resolve a color of text for the new created view (edit texts and text views)
                TypedValue idTextColor = new TypedValue();
                // The theme's textColor attribute is resolved once per row, and its data field
                // holds the color value applied to the inputs and labels.
                context.getTheme().resolveAttribute(AttrRes.textColor, idTextColor, true);
                procedureInput.setTextColor(idTextColor.data);
                labInput.setTextColor(idTextColor.data);
                otherCostInput.setTextColor(idTextColor.data);
                insuranceInput.setTextColor(idTextColor.data);
                priceLabel.setTextColor(idTextColor.data);
                labLabel.setTextColor(idTextColor.data);
                otherCostLabel.setTextColor(idTextColor.data);
                feeLabel.setTextColor(idTextColor.data);
                copayLabel.setTextColor(idTextColor.data);

                // One TypedValue is reused. costIcon serves the other-cost and lab hints before
                // insuranceIcon overwrites it, so the order of these calls matters.
                TypedValue ressource = new TypedValue();
                context.getTheme().resolveAttribute(AttrRes.costIcon, ressource, true);
                setIconHint(otherCostInput, ressource.resourceId, otherCostInput.getHint().toString());
                setIconHint(labInput, ressource.resourceId, labInput.getHint().toString());
                context.getTheme().resolveAttribute(AttrRes.insuranceIcon, ressource, true);
                setIconHint(insuranceInput, ressource.resourceId, insuranceInput.getHint().toString());
                // setIconHint puts each icon inside the hint text; the procedure field uses the
                // platform search icon.
                setIconHint(procedureInput, android.R.drawable.ic_menu_search, procedureInput.getHint().toString());

                // The row is given the adapter current at creation. If loadData rebuilds the
                // adapter later, only rows created afterwards see the new list.
                procedureInput.setAdapter(procedureAdapter);
                // -1 is the MATCH_PARENT value, which lets the suggestion list take the available
                // height.
                procedureInput.setDropDownHeight(-1);

                //Add the new inputs to the row
                procedureRowsLayout.addView(rowLayout);
                // After the row layout, views go into procedureRowsLayout in a fixed order: the
                // price, lab and other-cost label and input pairs, then the fee label, copay
                // label, insurance input and divider.
                procedureRowsLayout.addView(priceLabel);
                procedureRowsLayout.addView(priceInput);
                procedureRowsLayout.addView(labLabel);
                procedureRowsLayout.addView(labInput);
                procedureRowsLayout.addView(otherCostLabel);
                procedureRowsLayout.addView(otherCostInput);
                procedureRowsLayout.addView(feeLabel);
                procedureRowsLayout.addView(copayLabel);
                procedureRowsLayout.addView(insuranceInput);
                procedureRowsLayout.addView(rowDivider);
                rowDivider.setFocusable(true);
                rowDivider.setFocusableInTouchMode(true);

                // When a suggestion is chosen, the handler finds the focused procedure input and
                // matches its text exactly against Procedure.name. A match fills that row's price,
                // lab cost and other cost, using the input's id as the row index. If several
                // procedures share a name, the last one wins, because the loop keeps going after a
                // match.
                procedureInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

                        //scan all the procedureInputs
                        for (AutoCompleteTextView procedureInput : (ArrayList<AutoCompleteTextView>) procedureInputs) {
                            //find the procedureInput which is on focus, focus is on when user tap on it
                            if (procedureInput.isFocused()) {
                                String inputText = procedureInput.getText().toString();
                                for (int i = 0, l = procedures.size(); i < l; i++) {
                                    //find price in procedures
                                    if (((Procedure) procedures.get(i)).name.equals(inputText)) {
                                        ((EditText) priceInputs.get(procedureInput.getId())).setText(((Procedure) procedures.get(i)).price);
                                        ((EditText) labInputs.get(procedureInput.getId())).setText(((Procedure) procedures.get(i)).labCost);
                                        ((EditText) otherCostInputs.get(procedureInput.getId())).setText(((Procedure) procedures.get(i)).otherCost);
                                    }
                                }
                            }
                        }
                    }
                });

                //Insurance field on click
                insuranceInput.setOnClickListener(new View.OnClickListener() {
                    // Builds a popup with one item per health plan; each item's id and order are
                    // its index in healthplans. Type 0 shows the percentage text with the value,
                    // type 1 shows the fixed text, the currency symbol and a formatted amount, and
                    // type 2 shows the name alone.
                    public void onClick(View v) {
                        final PopupMenu popup = new PopupMenu(context, v);
                        for (int i = 0; i < healthplans.size(); i++) {
                            // Name, value and type are read fresh on each tap, so plans loaded
                            // after the row was built still appear.
                            String hpName = ((Healthplan) healthplans.get(i)).name;
                            String hpValue = ((Healthplan) healthplans.get(i)).copayValue;
                            String hpType = "";
                            if (((Healthplan) healthplans.get(i)).type == 0) {
                                hpType = getString(StringIds.percentageCopay);
                            } else if (((Healthplan) healthplans.get(i)).type == 1) {
                                hpType = getString(StringIds.fixedCopay) + " " + currencySymbol;
                                AmountFormatter amountFormatter = new AmountFormatter();
                                hpValue = amountFormatter.formatAmount(hpValue);
                            } else if (((Healthplan) healthplans.get(i)).type == 2) {
                                hpValue = "";
                                hpType = "";
                            }
                            // The whole title (name, type text and value) later becomes the row's
                            // copay label.
                            popup.getMenu().add(0, i, i, hpName + " " + hpType + " " + hpValue);
                        }
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                //scan all the insuranceInputs
                                for (EditText insuranceInput : (ArrayList<EditText>) insuranceInputs) {
                                    //find the insuranceInput which is on focus, focus is on when user tap on it
                                    if (insuranceInput.isFocused()) {
                                        // Insurance amount for the focused row. Type 0 gives price
                                        // times (100 minus copay) over 100; for example, price 200
                                        // and copay 30 give 140. Type 2, or an unparsable price or
                                        // copay, leaves 0.
                                        double i = 0;
                                        if (((Healthplan) healthplans.get(item.getItemId())).type == 0) {
                                            try {
                                                double priceValue = Double.parseDouble(((EditText) priceInputs.get(insuranceInput.getId())).getText().toString());
                                                i = ((100 - Double.parseDouble(((Healthplan) healthplans.get(item.getItemId())).copayValue)) * priceValue) / 100;
                                            } catch (Exception e) {
                                            }
                                        }
                                        // Type 1 gives price minus copay; for example, 200 minus
                                        // 50 gives 150. For any type, the result is written with
                                        // Locale.ENGLISH and two decimals, such as "150.00", so
                                        // the decimal point stays readable by Double.parseDouble
                                        // in the totals handler. The copay label then takes the
                                        // tapped item's title.
                                        if (((Healthplan) healthplans.get(item.getItemId())).type == 1) {
                                            try {
                                                double priceValue = Double.parseDouble(((EditText) priceInputs.get(insuranceInput.getId())).getText().toString());
                                                i = priceValue - Double.parseDouble(((Healthplan) healthplans.get(item.getItemId())).copayValue);
                                            } catch (Exception e) {
                                            }
                                        }
                                        ((EditText) insuranceInputs.get(insuranceInput.getId())).setText(String.format(Locale.ENGLISH, "%.2f", i));
                                        ((TextView) copayLabels.get(insuranceInput.getId())).setText(item.getTitle().toString());
                                    }

                                }
                                return true;
                            }
                        });
                        popup.show();
                    }
                });

            }

        });

        //Remove the last created row
        removeRowButton.setOnClickListener(new View.OnClickListener() {
            // Removes only the last row, so the remaining rows keep ids equal to their positions.
            public void onClick(View v) {

                // With no rows the index is -1 and the click does nothing.
                int index = procedureInputs.size() - 1;
                if (index <= -1) {
                    return;
                }

                // Each lookup searches procedureRowsLayout by the row-index id shared by the last
                // row's views. Any exception is toasted, and the steps after it are skipped.
                try {
                    //Remove the last created inputs from the row
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((AutoCompleteTextView) procedureInputs.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((EditText) priceInputs.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((EditText) labInputs.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((EditText) otherCostInputs.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((EditText) insuranceInputs.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((TextView) priceLabels.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((TextView) labLabels.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((TextView) otherCostLabels.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((TextView) feeLabels.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((TextView) copayLabels.get(index)).getId()));
                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((ImageView) rowDividers.get(index)).getId()));

                    procedureRowsLayout.removeView(procedureRowsLayout.findViewById(((LinearLayout) rowLayouts.get(index)).getId()));
                    // rowLayouts is trimmed first, then the eleven input and label lists, all at
                    // the same last index.
                    rowLayouts.remove(index);

                    procedureInputs.remove(index);
                    priceInputs.remove(index);
                    labInputs.remove(index);
                    otherCostInputs.remove(index);
                    insuranceInputs.remove(index);
                    priceLabels.remove(index);
                    labLabels.remove(index);
                    otherCostLabels.remove(index);
                    feeLabels.remove(index);
                    copayLabels.remove(index);
                    rowDividers.remove(index);

                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        //On totals button click calculate the totals of the price, lab, other cost and insurance fields
        totalsButton.setOnClickListener(new View.OnClickListener() {
            // Sums each column over all rows. An empty field adds nothing; an unparsable one is
            // toasted and skipped without stopping the loop.
            public void onClick(View v) {

                if (priceLabels == null || priceInputs == null) {
                    return;
                }

                // All four totals start at zero on each click, so pressing the button again
                // recomputes from the current fields rather than accumulating.
                double total = 0;
                double labTotal = 0;
                double otherCostTotal = 0;
                double insuranceTotal = 0;
                // priceLabels has one entry per row, like every other per-row list, so its size
                // serves as the row count.
                for (int i = 0; i < priceLabels.size(); i++) {

                    try {
                        if (!((EditText) priceInputs.get(i)).getText().toString().isEmpty()) {
                            total += Double.parseDouble(((EditText) priceInputs.get(i)).getText().toString());
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    try {
                        if (!((EditText) labInputs.get(i)).getText().toString().isEmpty()) {
                            labTotal += Double.parseDouble(((EditText) labInputs.get(i)).getText().toString());
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    try {
                        if (!((EditText) otherCostInputs.get(i)).getText().toString().isEmpty()) {
                            otherCostTotal += Double.parseDouble(((EditText) otherCostInputs.get(i)).getText().toString());
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }

                    try {
                        if (!((EditText) insuranceInputs.get(i)).getText().toString().isEmpty()) {
                            insuranceTotal += Double.parseDouble(((EditText) insuranceInputs.get(i)).getText().toString());
                        }
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }

                }
                //apply discount
                try {
                    // The discount percentage reduces only the price total; for example, 200 with
                    // a discount of 10 gives 180. Lab, other-cost and insurance totals are not
                    // discounted. An empty or invalid discount clears the field and leaves the
                    // total unchanged.
                    double discount = Double.parseDouble(discountField.getText().toString());
                    total -= (discount / 100) * total;
                } catch (Exception e) {
                    discountField.setText("");
                }

                AmountFormatter amountFormatter = new AmountFormatter();
                // Each total is first fixed to two decimals with a point and then passed to
                // AmountFormatter; the currency symbol follows the amount.
                totalField.setText(String.format("%s%s", amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", total)), currencySymbol));
                otherCostTotalField.setText(String.format("%s%s", amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", otherCostTotal)), currencySymbol));
                labTotalField.setText(String.format("%s%s", amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", labTotal)), currencySymbol));
                insuranceTotalField.setText(String.format("%s%s", amountFormatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", insuranceTotal)), currencySymbol));
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            // Checks the rows, ignores repeated taps and normalizes the discount. It then saves
            // either one Firestore treatment-plan document or one local plan record per procedure
            // row.
            public void onClick(View v) {
                // With no rows, dismiss() is called and the toast says why.
                if (procedureInputs == null || procedureInputs.isEmpty()) {
                    dismiss();
                    Toast.makeText(context, getString(StringIds.noProcedures), Toast.LENGTH_SHORT).show();
                    return;
                }
                //check that the inputs are not empty
                for (int i = 0; i < procedureInputs.size(); i++) {
                    // Any blank procedure name stops the save, and the procedure hint text serves
                    // as the message.
                    String text = ((AutoCompleteTextView) procedureInputs.get(i)).getText().toString().trim();
                    if (text.isEmpty()) {
                        Toast.makeText(context, getString(StringIds.procedureHint), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // Taps within 2000 ms of the last accepted save are ignored. lastSaveTime is
                // updated only after the row checks pass, so a rejected tap does not start the
                // window.
                if (SystemClock.elapsedRealtime() - lastSaveTime < 2000) {// 2 sec
                    return;
                }
                lastSaveTime = SystemClock.elapsedRealtime();

                if (discountField.getText().toString().isEmpty() || discountField.getText().toString().equals(".") || discountField.getText().toString().equals(",")) {
                    // A blank discount, or a lone "." or ",", becomes "0" so that both save paths
                    // store a number.
                    discountField.setText("0");
                }

                // Firestore path when the "firestore" preference is true; otherwise the local
                // DentalRecordStore path further below.
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false) == true) {

                    //Disable the save button to avoid multiple clicks to create duplicate plans
                    saveButton.setEnabled(false);

                    // The save button disabled above stays off on success, because the dialog is
                    // dismissed. Only the online failure listeners turn it back on.
                    final FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                    String userKey;
                    // When getCurrentUser() returns null the key becomes the literal "empty". The toast only
                    // warns; the save still goes on with that key in the path.
                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                        // Without a signed-in user, the path uses the literal "empty" as the user
                        // key.
                        userKey = "empty";
                    } else {
                        userKey = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    }
                    if (userKey.equals("empty")) {
                        Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                    }

                    final String userId = userKey;
                    // document() with no argument creates a new auto-id reference, so each
                    // accepted save makes a new plan document. Its id is copied into the plan
                    // before writing.
                    final DocumentReference docRef = firestore.collection("users/" + userId + "/treatmentPlans").document();

                    treatmentPlan.id = docRef.getId();
                    // Notes and discount are stored trimmed in the plan itself; per-row values go
                    // into contents.
                    treatmentPlan.notes = notesField.getText().toString().trim();
                    treatmentPlan.discount = discountField.getText().toString().trim();
                    // contents is cleared so rows from an earlier attempt on this plan object are
                    // not kept, then rebuilt in row order.
                    treatmentPlan.contents.clear();
                    //for every inputarray add the input's text as a contents element of treatmentPlan
                    for (int i = 0; i < procedureInputs.size(); i++) {
                        TreatmentPlanContent tpc = new TreatmentPlanContent();

                        tpc.procedure = ((AutoCompleteTextView) procedureInputs.get(i)).getText().toString().trim();
                        // An amount is stored only if isValidAmount accepts it; otherwise that
                        // field keeps TreatmentPlanContent's default. Empty text counts as valid
                        // and is stored as empty.
                        if (isValidAmount(((EditText) priceInputs.get(i)).getText().toString().trim())) {
                            tpc.price = ((EditText) priceInputs.get(i)).getText().toString().trim();
                        }
                        if (isValidAmount(((EditText) labInputs.get(i)).getText().toString().trim())) {
                            tpc.lab = ((EditText) labInputs.get(i)).getText().toString().trim();
                        }
                        if (isValidAmount(((EditText) otherCostInputs.get(i)).getText().toString().trim())) {
                            tpc.otherCost = ((EditText) otherCostInputs.get(i)).getText().toString().trim();
                        }
                        if (isValidAmount(((EditText) insuranceInputs.get(i)).getText().toString().trim())) {
                            tpc.insurance = ((EditText) insuranceInputs.get(i)).getText().toString().trim();
                        }

                        treatmentPlan.contents.add(tpc);
                    }

                    // The write is issued at once. The network check below only decides whether to
                    // wait for its result.
                    final Task<Void> saveTask = docRef.set(treatmentPlan);

                    NetworkChecker networkChecker = new NetworkChecker(context);
                    if (!networkChecker.checkNetwork(false)) {
                        ((PatientActivity) context).patient.addTreatmentPlan(docRef.getId());
                        firestore.collection("users/" + userId + "/patients").document(((PatientActivity) context).patient.id).update("treatmentPlanIds", ((PatientActivity) context).patient.treatmentPlanIds);
                        try {
                            ((RefreshListener) getTargetFragment()).refresh();
                        } catch (Exception e) {
                        }
                        try {
                            Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {
                        }
                        dismiss();
                    } else {
                        saveTask.addOnFailureListener(new OnFailureListener() {
                            public void onFailure(Exception e) {
                                showMessage(e.toString());
                                try {
                                    // A failed plan write shows a snackbar and re-enables saving,
                                    // so the user can retry with the same rows.
                                    saveButton.setEnabled(true);
                                } catch (Exception ignored) {
                                }
                            }
                        })
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    public void onSuccess(Void aVoid) {
                                        ((PatientActivity) context).patient.addTreatmentPlan(docRef.getId());
                                        firestore.collection("users/" + userId + "/patients").document(((PatientActivity) context).patient.id)
                                                .update("treatmentPlanIds", ((PatientActivity) context).patient.treatmentPlanIds)
                                                .addOnFailureListener(new OnFailureListener() {
                                                    public void onFailure(Exception e) {
                                                        showMessage(e.toString());
                                                        try {
                                                            saveButton.setEnabled(true);
                                                        } catch (Exception ignored) {
                                                        }
                                                    }
                                                })
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    public void onSuccess(Void aVoid) {
                                                        // A target fragment that is missing or does not
                                                        // implement RefreshListener is ignored.
                                                        try {
                                                            ((RefreshListener) getTargetFragment()).refresh();
                                                        } catch (Exception e) {
                                                        }
                                                        try {
                                                            Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                                                        } catch (Exception ignored) {
                                                        }
                                                        try {
                                                            // dismissAllowingStateLoss lets this async callback
                                                            // close the dialog even if the fragment's state has
                                                            // already been saved.
                                                            dismissAllowingStateLoss();
                                                        } catch (Exception e) {
                                                        }
                                                    }
                                                });
                                    }
                                });
                    }

                } else {
                    // Local path: creation time in seconds since the epoch, shared by every row of
                    // this save.
                    long date_ms = System.currentTimeMillis() / 1000;//time in seconds from 1 Jan 1970
                    // One database connection serves every row and is closed on both the error
                    // return and normal completion.
                    DentalRecordStore db = new DentalRecordStore(context);
                    db.open();
                    for (int i = 0; i < procedureInputs.size(); i++) {
                        // Blank or lone-separator amounts are rewritten to "0" in the fields
                        // themselves before being stored.
                        if (((EditText) priceInputs.get(i)).getText().toString().isEmpty() || ((EditText) priceInputs.get(i)).getText().toString().equals(".") || ((EditText) priceInputs.get(i)).getText().toString().equals(",")) {
                            ((EditText) priceInputs.get(i)).setText("0");
                        }
                        if (((EditText) labInputs.get(i)).getText().toString().isEmpty() || ((EditText) labInputs.get(i)).getText().toString().equals(".") || ((EditText) labInputs.get(i)).getText().toString().equals(",")) {
                            ((EditText) labInputs.get(i)).setText("0");
                        }
                        if (((EditText) otherCostInputs.get(i)).getText().toString().isEmpty() || ((EditText) otherCostInputs.get(i)).getText().toString().equals(".") || ((EditText) otherCostInputs.get(i)).getText().toString().equals(",")) {
                            ((EditText) otherCostInputs.get(i)).setText("0");
                        }
                        if (((EditText) insuranceInputs.get(i)).getText().toString().isEmpty() || ((EditText) insuranceInputs.get(i)).getText().toString().equals(".") || ((EditText) insuranceInputs.get(i)).getText().toString().equals(",")) {
                            ((EditText) insuranceInputs.get(i)).setText("0");
                        }
                        // Each row's key is selectedDateKey plus a padded row number; for example,
                        // row 3 gives "003" and row 42 gives "042".
                        boolean finished = false;
                        String index = "";
                        if ((i) < 10) {
                            index = "00" + i;
                        } else if ((i) >= 10 && (i) < 99) {
                            index = "0" + i;
                        } else {
                            index = "" + i;
                        }
                        // finished is true only on the last row, which tells addPlan that the plan
                        // is complete.
                        if (i == procedureInputs.size() - 1) {
                            finished = true;
                        }
                        // An empty string from addPlan means failure. The loop stops, rows already
                        // written stay, and the dialog stays open.
                        if (db.addPlan(((PatientActivity) context).patient.id, Long.toString(date_ms), (selectedDateKey + index), notesField.getText().toString(),
                                ((AutoCompleteTextView) procedureInputs.get(i)).getText().toString(),
                                ((EditText) priceInputs.get(i)).getText().toString(),
                                ((EditText) labInputs.get(i)).getText().toString(), ((EditText) otherCostInputs.get(i)).getText().toString(), ((EditText) insuranceInputs.get(i)).getText().toString(),
                                discountField.getText().toString(), finished).isEmpty()) {
                            Toast.makeText(context, "Error insertPlan", Toast.LENGTH_SHORT).show();
                            db.close();
                            return;
                        }

                    }
                    db.close();
                    Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                    try {
                        ((RefreshListener) getTargetFragment()).refresh();
                    } catch (Exception e) {
                    }
                    // All rows written: the target fragment refreshes if it implements
                    // RefreshListener, then the dialog closes.
                    dismiss();
                }
            }
        });

        dateField.setOnClickListener(new View.OnClickListener() {
            // Opens a date picker that starts at today. On confirmation, the key, selectedDate and
            // the plan timestamp are updated together.
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                final DatePickerDialog dialog = new DatePickerDialog(
                        context, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        selectedMonth = month;
                        selectedYear = year;
                        selectedDay = dayOfMonth;
                        // Builds the key the same way as the default date: zero-based month and
                        // two-digit padding.
                        String date = Integer.toString(selectedDay);
                        String monthString = Integer.toString(selectedMonth);
                        String yearString = Integer.toString(selectedYear);
                        if (date.length() < 2) {
                            date = "0" + date;
                        }
                        if (monthString.length() < 2) {
                            monthString = "0" + monthString;
                        }
                        selectedDateKey = yearString + monthString + date;

                        // parseDateParts turns the key back into year, month and day for
                        // Calendar.set. The time of day comes from when the picker was opened.
                        int s[] = dateConverter.parseDateParts(selectedDateKey);
                        selectedDate.set(s[0], s[1], s[2], c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                        dateField.setText(dateConverter.formatCompactDate(selectedDateKey, false));
                        // dateMillis is set only here and in onCreateDialog, and the payment path
                        // copies it into each progress payment.
                        treatmentPlan.dateMillis = selectedDate.getTimeInMillis();
                    }
                }, year, month, day);
                // The title is a string resource id, not literal text.
                dialog.setTitle(StringIds.selectDate);
                dialog.show();
            }
        });

        infoButton.setOnClickListener(new View.OnClickListener() {
            // The snackbar's text view is made multiline so the info text is not cut to one line.
            public void onClick(View v) {
                Snackbar snackbar = Snackbar.make(infoButton, getString(StringIds.infoMessage), Snackbar.LENGTH_LONG);
                TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
            }
        });

        ImageButton infoButton2 = dialog.findViewById(ViewIds.infoButton2Id);
        // Second info button with the same multiline snackbar and the same message.
        infoButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Snackbar snackbar = Snackbar.make(infoButton2, getString(StringIds.infoMessage), Snackbar.LENGTH_LONG);
                TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                tv.setSingleLine(false);
                snackbar.show();
            }
        });

        speechButton.setOnClickListener(new View.OnClickListener() {
            // Shakes the button, then launches speech input; the result arrives in
            // onActivityResult and is appended to the notes.
            public void onClick(View v) {
                Animation shakeAnim = AnimationUtils.loadAnimation(context, AnimIds.shake);
                v.startAnimation(shakeAnim);
                startSpeechRecognition();
            }
        });

        addPaymentButton.setOnClickListener(new View.OnClickListener() {
            // Runs the same row checks as save, then asks for confirmation. On OK, each row
            // becomes one progress payment, in Firestore or in the local store.
            public void onClick(View v) {
                if (procedureInputs == null || procedureInputs.size() == 0) {
                    Toast.makeText(context, getString(StringIds.noProcedures), Toast.LENGTH_SHORT).show();
                    return;
                }

                //check that the inputs are not empty
                for (int i = 0; i < procedureInputs.size(); i++) {
                    String text = ((AutoCompleteTextView) procedureInputs.get(i)).getText().toString().trim();
                    if (text.isEmpty()) {
                        Toast.makeText(context, getString(StringIds.procedureHint), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                TypedValue typedValue = new TypedValue();
                // The alert dialog's theme is the resource the current theme's alertDialogTheme
                // attribute resolves to.
                context.getTheme().resolveAttribute(AttrRes.alertDialogTheme, typedValue, true);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
                builder.setMessage(StringIds.addPaymentConfirm)
                        .setCancelable(true)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                // Same preference switch as save: Firestore when "firestore" is
                                // true, otherwise DentalRecordStore.
                                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false) == true) {

                                    final FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                                    String userKey;
                                    // Without a signed-in user, the key becomes the literal
                                    // "empty" and the writes still go ahead under that path.
                                    if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                        userKey = "empty";
                                    } else {
                                        userKey = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                    }
                                    if (userKey.equals("empty")) {
                                        Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                    }

                                    //for every row add a progress payment
                                    for (int i = 0; i < procedureInputs.size(); i++) {
                                        final String userId = userKey;
                                        String pName = ((AutoCompleteTextView) procedureInputs.get(i)).getText().toString();
                                        // A blank name is skipped with a toast rather than
                                        // stopping the other rows.
                                        if (pName.isEmpty()) {
                                            Toast.makeText(context, getString(StringIds.emptyProcedure), Toast.LENGTH_SHORT).show();
                                            continue;
                                        }
                                        // The payment name is the localized prefix, a colon and
                                        // the procedure name.
                                        String name = getString(StringIds.procedurePrefix) + ": " + pName;

                                        // Raw field texts are taken as typed; only the cost is
                                        // changed below by the discount.
                                        String cost = ((EditText) priceInputs.get(i)).getText().toString();
                                        String lab = ((EditText) labInputs.get(i)).getText().toString();
                                        String otherCost = ((EditText) otherCostInputs.get(i)).getText().toString();
                                        String copay;
                                        String copayDescr;
                                        copay = ((EditText) insuranceInputs.get(i)).getText().toString();
                                        copayDescr = ((TextView) copayLabels.get(i)).getText().toString();
                                        // A zero or empty copay drops the health-plan description,
                                        // so an unused label is not stored.
                                        if (copay.isEmpty() || copay.equals("0") || copay.equals("0.00")) {
                                            copayDescr = "";
                                        }
                                        String prepNotes = "";
                                        String discount = discountField.getText().toString();
                                        // A non-zero discount is noted in the payment notes as the
                                        // label and the percentage, for example "10%".
                                        if (discount.isEmpty() || discount.equals("0") || discount.equals("0.00")) {
                                            prepNotes = "";
                                        } else {
                                            prepNotes = getString(StringIds.discountLabel) + " " + discount + "%";
                                        }
                                        // The notes always get a space and the discount note
                                        // appended, even when both are empty.
                                        String notes = notesField.getText().toString() + " " + prepNotes;
                                        try {
                                            // The discount applies to each row's cost; for
                                            // example, 200 with 10 gives "180.0", as
                                            // Double.toString writes it. An unparsable cost or
                                            // discount leaves the cost text unchanged.
                                            double dCost = Double.parseDouble(cost);
                                            dCost = dCost - (Double.parseDouble(discountField.getText().toString()) / 100) * dCost;
                                            cost = Double.toString(dCost);
                                        } catch (Exception ignored) {
                                        }
                                        ProgressPayment pr = new ProgressPayment();
                                        // Payments are filed under a collection named after
                                        // selectedYear, each with a new auto id. pid and
                                        // dateMillis come from the treatment plan.
                                        final DocumentReference docRef = firestore.collection("users/" + userId + "/" + selectedYear).document("progresspayments").collection("progresspayments").document();
                                        pr.id = docRef.getId();
                                        pr.pid = treatmentPlan.pid;
                                        pr.dateMillis = treatmentPlan.dateMillis;
                                        pr.name = name;
                                        pr.cost = cost;
                                        pr.notes = notes;
                                        pr.lab = lab;
                                        pr.otherCost = otherCost;
                                        pr.healthplanDescription = copayDescr;
                                        pr.healthplanCopay = copay;
                                        // Each payment write is issued immediately, one per row,
                                        // without waiting for earlier rows.
                                        final Task<Void> saveTask = docRef.set(pr);

                                        final String uId = userId;
                                        NetworkChecker networkChecker = new NetworkChecker(context);
                                        // Offline: the payment id is recorded in the patient's map
                                        // under selectedYear and the patient document is updated
                                        // without waiting. Online: this happens only after the
                                        // payment write succeeds, and failures show a snackbar.
                                        if (!networkChecker.checkNetwork(false)) {
                                            ((PatientActivity) context).patient.addProgress(docRef.getId(), selectedYear);
                                            firestore.collection("users/" + userId + "/patients").document(((PatientActivity) context).patient.id)
                                                    .update("progressPaymentsIdHashmap", ((PatientActivity) context).patient.progressPaymentsIdHashmap);
                                            try {
                                                Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                                            } catch (Exception ignored) {
                                            }
                                        } else {
                                            saveTask.addOnSuccessListener(new OnSuccessListener<Void>() {
                                                public void onSuccess(Void aVoid) {
                                                    ((PatientActivity) context).patient.addProgress(docRef.getId(), selectedYear);
                                                    firestore.collection("users/" + uId + "/patients").document(((PatientActivity) context).patient.id)
                                                            .update("progressPaymentsIdHashmap", ((PatientActivity) context).patient.progressPaymentsIdHashmap)
                                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                public void onSuccess(Void aVoid) {
                                                                    try {
                                                                        Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                                                                    } catch (Exception ignored) {
                                                                    }
                                                                }
                                                            })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                public void onFailure(Exception e) {
                                                                    showMessage(e.toString());
                                                                }
                                                            });

                                                }
                                            })
                                                    .addOnFailureListener(new OnFailureListener() {
                                                        public void onFailure(Exception e) {
                                                            showMessage(e.toString());
                                                        }
                                                    });
                                        }
                                    }
                                    // After the loop, the user document is read once, and
                                    // selectedYear is added to progressPaymentsYears if it is not
                                    // already there.
                                    final FirebaseFirestore firestore1 = firestore;
                                    final String userId1 = userKey;
                                    //add the payments year to the user's list of years
                                    DocumentReference ref = firestore.collection("users").document(userKey);
                                    // The user document is read from the cache when the network
                                    // check fails, and from the default source otherwise.
                                    Source source;
                                    NetworkChecker networkChecker = new NetworkChecker(context);
                                    if (!networkChecker.checkNetwork(false)) {
                                        source = Source.CACHE;
                                    } else {
                                        source = Source.DEFAULT;
                                    }
                                    ref.get(source).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        public void onSuccess(DocumentSnapshot snapshot) {
                                            if (snapshot != null) {
                                                User user = snapshot.toObject(User.class);
                                                if (user != null) {
                                                    // Years are stored as strings, so the check and the
                                                    // addition both use String.valueOf(selectedYear).
                                                    if (!user.progressPaymentsYears.contains(String.valueOf(selectedYear))) {
                                                        user.progressPaymentsYears.add(String.valueOf(selectedYear));
                                                        firestore1.collection("users").document(userId1).update("progressPaymentsYears", user.progressPaymentsYears);

                                                    }
                                                }
                                            }
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        public void onFailure(Exception e) {
                                            showMessage(e.toString());
                                        }
                                    });

                                } else {
                                    // Local payment path: y, m and d start at 2000, 0 and 1 and
                                    // are refreshed from selectedDateKey for each row.
                                    int y = 2000, m = 0, d = 1;
                                    // One connection for all rows; it is closed on the error
                                    // return and after the loop.
                                    DentalRecordStore db = new DentalRecordStore(context);
                                    db.open();
                                    for (int i = 0; i < procedureInputs.size(); i++) {

                                        String pName = ((AutoCompleteTextView) procedureInputs.get(i)).getText().toString();
                                        if (pName.isEmpty()) {
                                            Toast.makeText(context, getString(StringIds.emptyProcedure), Toast.LENGTH_SHORT).show();
                                            continue;
                                        }
                                        String name = getString(StringIds.procedurePrefix) + ": " + pName;

                                        // Same cost, copay, discount and notes rules as the
                                        // Firestore branch above.
                                        String cost = ((EditText) priceInputs.get(i)).getText().toString();
                                        String lab = ((EditText) labInputs.get(i)).getText().toString();
                                        String otherCost = ((EditText) otherCostInputs.get(i)).getText().toString();
                                        String copay;
                                        String copayDescr;
                                        copay = ((EditText) insuranceInputs.get(i)).getText().toString();
                                        copayDescr = ((TextView) copayLabels.get(i)).getText().toString();
                                        if (copay.isEmpty() || copay.equals("0") || copay.equals("0.00")) {
                                            copayDescr = "";
                                        }
                                        String prepNotes = "";
                                        String discount = discountField.getText().toString();
                                        if (discount.isEmpty() || discount.equals("0") || discount.equals("0.00")) {
                                            prepNotes = "";
                                        } else {
                                            prepNotes = getString(StringIds.discountLabel) + " " + discount + "%";
                                        }
                                        String notes = notesField.getText().toString() + " " + prepNotes;
                                        try {
                                            double dCost = Double.parseDouble(cost);
                                            dCost = dCost - (Double.parseDouble(discountField.getText().toString()) / 100) * dCost;
                                            cost = Double.toString(dCost);
                                        } catch (Exception ignored) {
                                        }
                                        try {
                                            // The key's month part is zero-based, so m is the
                                            // zero-based month. If parsing fails, y and m reset to
                                            // 2000 and 0, while d keeps its previous value.
                                            y = Integer.parseInt(selectedDateKey.substring(0, 4));
                                            m = Integer.parseInt(selectedDateKey.substring(4, 6));
                                            d = Integer.parseInt(selectedDateKey.substring(6, 8));
                                        } catch (Exception e) {
                                            y = 2000;
                                            m = 0;
                                        }
                                        // An empty string from addProgress stops the loop with an
                                        // error toast; earlier rows remain saved.
                                        if (db.addProgress(((PatientActivity) context).patient.id, name, cost, "", notes, y, m, d, "0", "", lab, otherCost, "0", copayDescr, copay, 0, 0, 0, false).isEmpty()) {
                                            Toast.makeText(context, getString(StringIds.saveError), Toast.LENGTH_LONG).show();
                                            db.close();
                                            return;
                                        } else {
                                            // Each saved row shows its own toast, so several rows
                                            // give several toasts.
                                            Toast.makeText(context, getString(StringIds.saved), Toast.LENGTH_SHORT).show();
                                        }


                                    }
                                    db.close();
                                }
                            }
                        });
                builder.show();
            }
        });

        // Called last so its synchronous local branch can click the add-row button after that
        // button's listener is set.
        loadData();

        return dialog;
    }

    /**
     * Fills procedures and healthplans and hides the loading indicator. The Firestore branch
     * issues two independent queries whose callbacks may finish in either order, and only the
     * procedures callback rebuilds the adapter and adds a row. The local branch reads both tables
     * synchronously.
     */
    private void loadData() {

        // The indicator stays visible until a callback or the local read hides it.
        showLoading();

        // Clearing first means a repeat load does not duplicate entries.
        procedures.clear();
        healthplans.clear();

        // read from Firestore when enabled, otherwise from the local database
        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false) == true) {

            // Each query below reads from the server only when LicenseChecker reports the trial
            // over and the network check passes; otherwise it reads the local cache.
            final FirebaseFirestore firestore = FirestoreProvider.getFirestore();

            String userId;
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                // Same "empty" key fallback as the save paths, which only warns with a toast.
                userId = "empty";
            } else {
                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }
            if (userId.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            //read the procedures from the server or from the local cache
            firestore.collection("users/" + userId + "/procedures")
                    .get(new LicenseChecker(context, false).isTrialOver() && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                    // A null snapshot only hides the indicator and leaves procedures empty, so no
                    // row is added automatically.
                    if (queryDocumentSnapshots != null) {
                        // Results that arrive after isAdded() is false, or once the context is null,
                        // are dropped, and the loading indicator is left as it is.
                        if (isAdded() == false || context == null) {
                            return;
                        }

                        // Each document maps to a Procedure; refreshProcedureAdapter then rebuilds
                        // the names and adds a row.
                        for (QueryDocumentSnapshot document : queryDocumentSnapshots) {

                            Procedure p = document.toObject(Procedure.class);
                            procedures.add(p);

                        }
                        refreshProcedureAdapter();
                        hideLoading();
                    } else {
                        hideLoading();
                    }
                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        public void onFailure(Exception e) {
                            // A failed query toasts the error and hides the indicator, leaving
                            // procedures empty.
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            hideLoading();
                        }
                    });

            //read the health plans ordered by name from the server or from the local cache
            firestore.collection("users/" + userId + "/healthplans").orderBy("name", Query.Direction.ASCENDING)
                    .get(new LicenseChecker(context, false).isTrialOver() && new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                    .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                        // Health plans come sorted by name from the query, so the popup lists them
                        // alphabetically.
                        public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
                            if (queryDocumentSnapshots != null) {
                                if (isAdded() == false || context == null) {
                                    return;
                                }

                                for (QueryDocumentSnapshot document : queryDocumentSnapshots) {
                                    Healthplan hp = document.toObject(Healthplan.class);
                                    healthplans.add(hp);
                                }
                                // Either callback may hide the indicator first, even while the
                                // other query is still running.
                                hideLoading();
                            } else {
                                hideLoading();
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        public void onFailure(Exception e) {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            hideLoading();
                        }
                    });

        } else {

            CurrencyProvider currencyProvider = new CurrencyProvider(context);
            currencySymbol = currencyProvider.getCurrency();

            // Local branch: one connection reads both tables and is closed after the adapter
            // refresh.
            DentalRecordStore db = new DentalRecordStore(context);
            db.open();
            try {
                Cursor cursor = db.getProcedures();//get all procedures
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Column names map to Procedure fields, with _extra_1 holding the
                            // other cost. An exception ends this table's read with a toast but
                            // still lets the health plans load.
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_name"));
                            String price = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_cost"));
                            String lab = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_lab"));
                            String otherCost = cursor.getString(cursor.getColumnIndexOrThrow("_extra_1"));
                            Procedure p = new Procedure("", name, price, lab, otherCost, "");
                            procedures.add(p);
                        }
                        while (cursor.moveToNext());
                    }
                    // Cursors are closed after a successful read; an exception skips the close.
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }

            try {
                Cursor cursor = db.getHealthPlans();//get all healthplans
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("_hp_name"));
                            // A null name becomes "" and a null copay becomes "0", so the popup
                            // and the copay math always get strings.
                            if (name == null) {
                                name = "";
                            }
                            // The type decides the popup text and the formula: 0 percentage, 1
                            // fixed amount, 2 no copay value.
                            int type = cursor.getInt(cursor.getColumnIndexOrThrow("_hp_type"));
                            String cover = cursor.getString(cursor.getColumnIndexOrThrow("_hp_copay"));
                            if (cover == null) {
                                cover = "0";
                            }
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("_hpid"));
                            Healthplan hp = new Healthplan(id, name, cover, type);
                            healthplans.add(hp);
                        }
                        while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }
            // The adapter refresh, and so the automatic first row, happens once both tables have
            // been read.
            refreshProcedureAdapter();

            db.close();
            hideLoading();
        }
    }

    /**
     * Requests free-form recognition in the device's default language. A missing recognizer
     * activity, or any other error, gives a toast.
     */
    private void startSpeechRecognition() {
        try {
            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
            // The fragment's own startActivityForResult delivers the result to this fragment's
            // onActivityResult.
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Your device cannot do this.", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, "Your device cannot do this. " + e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same layout as the notes hint: three spaces with the icon over the middle one. The
     * icon is sized to the text height, with a top bound of -3. Failures, such as an unresolved
     * resource, leave the hint unchanged.
     */
    public void setIconHint(EditText editText, int iconResId, String hintText) {
        try {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), iconResId, null);
            // Alpha 190 out of 255 dims the icon against the hint text.
            drawable.setAlpha(190);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("   " + hintText);
            int buttonHeight = (int) (editText.getTextSize() * 1);// icon size follows the text size
            drawable.setBounds(0, -3, buttonHeight, buttonHeight);
            ImageSpan imageSpan = new ImageSpan(drawable);
            builder.setSpan(imageSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(builder);
        } catch (Exception e) {
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the first result, the top-ranked one, is appended to the notes after a space. The
        // second setText removes the leading space when the notes were empty; for example, "" and
        // "hello" give "hello".
        if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList s = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            notesField.setText(String.format("%s %s", notesField.getText().toString().trim(), s.get(0)));
            notesField.setText(notesField.getText().toString().trim());
        }
    }

    /**
     * Both loading helpers skip a null indicator and swallow any error while changing its
     * visibility.
     */
    private void showLoading() {
        if (loadingIndicator != null) {
            try {
                loadingIndicator.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    private void hideLoading() {
        if (loadingIndicator != null) {
            try {
                loadingIndicator.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Called on the target fragment after a save. Callers cast getTargetFragment() and ignore a
     * target that is missing or does not implement this interface.
     */
    public interface RefreshListener {
        void refresh();
    }

    /**
     * Stores the context used throughout; the save and payment paths cast it to PatientActivity to
     * reach the current patient.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Delegates to the superclass with nothing added, so row views and their contents are not
     * written to the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Rebuilds the adapter from the current procedure names, keeping the procedures' order.
     */
    private void refreshProcedureAdapter() {
        ArrayList<String> procedureNames = new ArrayList<String>();
        for (Procedure procedure : (ArrayList<Procedure>) procedures) {
            procedureNames.add(procedure.name);
        }
        procedureAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, procedureNames);
        // The programmatic click adds a new row with the fresh adapter, so every call to this
        // method also adds a row.
        addRowButton.performClick();
    }

    /**
     * Shows an indefinite snackbar anchored on the add-row button. Its OK action has an empty
     * body, so tapping it only dismisses.
     */
    private void showMessage(String message) {
        try {
            Snackbar snackbar = Snackbar.make(addRowButton, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(getString(android.R.string.ok), new View.OnClickListener() {
                        public void onClick(View view) {
                        }
                    }).setActionTextColor(Color.YELLOW);
            TextView tv = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
            // The message is centered and may wrap, since error texts from the callbacks can be
            // long.
            tv.setGravity(Gravity.CENTER);
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snackbar.show();
        } catch (Exception e) {
            try {
                // If the snackbar cannot be made, a long toast shows the same message, and its own
                // errors are ignored.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Elapsed-realtime stamp of the last accepted save tap; the starting value 0 lets the first
     * tap through.
     */
    private long lastSaveTime = 0;

    /**
     * Empty is valid, and a trailing point is rejected, as in "13.". Otherwise BigDecimal decides,
     * so "12.5" and "-3" pass while "1,5" fails. Null reaches BigDecimal, whose exception makes it
     * invalid.
     */
    private boolean isValidAmount(String value) {
        if (value != null && value.isEmpty()) return true; // empty fine
        if (value != null && value.endsWith(".")) return false; // "13." invalid
        try {
            new BigDecimal(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}

/*
 * Edits one stored progress payment in a dialog. onCreateDialog reads the ProgressPayment and
 * patient name from the fragment arguments, fills the inputs, loads the procedure, healthplan and
 * material lists, and attaches the listeners. Touch and click listeners set userEdited, which
 * decides whether save writes anything. When the "firestore" preference is true, save and delete
 * work on Firestore documents grouped by year, using progressYear (the year at load) to find the
 * stored document; otherwise they use DentalRecordStore. After a successful write, the target
 * fragment and the host activity are asked to refresh, and then the dialog closes.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.print.PrintManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.Healthplan;
import model.Material;
import model.Patient;
import model.Procedure;
import model.ProgressPayment;
import model.User;
import prefs.PreferencesHelper;

/**
 * Acts as the click and long-click handler for the tooth buttons, and receives amounts back from
 * AmountsDialogFragment through onAmountsChosen; every other listener is an anonymous class
 * created in onCreateDialog.
 */
public class EditPaymentDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment implements AmountsDialogFragment.AmountsCallback, View.OnClickListener, View.OnLongClickListener {

    /**
     * Set in onAttach, so it is available by the time onCreateDialog runs. It serves preferences,
     * toasts and the local store, and is cast to PatientActivity, PaymentHost or
     * PracticeBookActivity to choose host-specific refresh and patient-update paths.
     */
    Context activityContext;

    /**
     * These views are looked up in onCreateDialog and read directly by every listener and by save,
     * so none of them may be used before that method has run.
     */
    AutoCompleteTextView procedureNameInput;
    EditText costInput;
    EditText paymentInput;
    EditText notesInput;
    EditText dateInput;
    EditText commentsInput;
    EditText teethInput;
    EditText labInput;
    EditText otherCostInput;
    Spinner categorySpinner;
    Spinner healthplanSpinner;
    Spinner notesShortcutSpinner;
    ToggleButton receiptToggle;
    RadioButton paymentMethod1Radio;
    RadioButton paymentMethod2Radio;
    RadioButton paymentMethod3Radio;
    RadioButton paymentMethod4Radio;
    EditText copayInput;
    EditText balanceInput;
    CheckBox healthplanCompletedCheck;

    /**
     * Mirrors the record's date. The date picker opens on it, onDateSet resets it from dateMillis,
     * and the local save takes year, zero-based month and day from it.
     */
    Calendar dateCalendar;
    DateFormatter dateFormatter;

    /**
     * The record being edited, replaced by the "progress" argument in onCreateDialog. Listeners
     * write into it before any save: category on every spinner selection, dateMillis on each
     * picked date, payment and paymentMethod from the local options button, and
     * healthplanDescription from the share button.
     */
    ProgressPayment progressPayment;
    /**
     * Raw list of Procedure objects, cast on each read. refreshProcedureAdapter builds the
     * autocomplete names from it, and the autocomplete pick searches it by name.
     */
    ArrayList procedures;
    /**
     * Kept index for index with the healthplan spinner rows, so the spinner listener, save and
     * share read healthplans.get(position) directly. loadLists fills it in this order: the
     * record's own plan (type 2) if it has one, an empty type 3 entry, then the stored plans.
     */
    ArrayList<Healthplan> healthplans;
    /**
     * Material names from the store, shown after an empty row and a default row in the notes
     * shortcut spinner.
     */
    ArrayList<String> materialNames;

    /**
     * Year of the record's date when the dialog opened. Firestore keeps records under a per-year
     * collection, so delete and the year-move save use this value to reach the stored document
     * even after the date has been changed.
     */
    int progressYear;

    /**
     * Used only in the printed share text.
     */
    String patientName;

    private ProgressBar loadingBar;
    /**
     * elapsedRealtime of the last accepted save tap. A tap less than 2000 ms later is ignored:
     * taps at 10000 and 11500 ms save once, and a tap at 12100 ms saves again. It is set before
     * the write, so it also blocks retries after a failed local write.
     */
    private long lastSaveTime;

    /**
     * Request codes passed to startSpeechInput. onActivityResult uses them to route the recognised
     * text to notes, comments or the procedure name.
     */
    private final int notesSpeechRequest = 1005;
    private final int commentsSpeechRequest = 1006;
    private final int nameSpeechRequest = 1007;

    boolean hideEmptyFields;

    /**
     * True for two seconds after a first back press; a back press while it is true dismisses the
     * dialog.
     */
    boolean exitPending;

    /**
     * Set once the user picks either item of the payment popup; after that, clicks on the payment
     * field no longer offer the cost. Dismissing the popup without a choice leaves it false.
     */
    boolean procedurePopupShown;

    /**
     * Set by finger-down on the inputs, by tooth taps, and by the payment, date, speech, amounts
     * and local options clicks. The setText calls made while loading never touch it, so nothing
     * the dialog does by itself counts as an edit.
     */
    boolean userEdited;

    /**
     * Implemented by a target fragment that reloads after a save or delete here. Each call is a
     * cast inside try, so a target without the interface, or no target at all, is simply skipped.
     */
    public interface Refreshable {
        void refresh();
    }

    /**
     * Gives every field a non-null starting value. progressPayment is replaced from the arguments
     * in onCreateDialog, and the lists are cleared and refilled by loadLists.
     */
    public EditPaymentDialogFragment() {

        // Set defaults
        progressPayment = new ProgressPayment();
        dateFormatter = new DateFormatter();
        procedures = new ArrayList();
        healthplans = new ArrayList<>();
        materialNames = new ArrayList<>();
        patientName = "";
        hideEmptyFields = false;
        lastSaveTime = 0;
        exitPending = false;
        procedurePopupShown = false;
        userEdited = false;
    }

    /**
     * Called from Firestore callbacks that can complete after the dialog is gone. The null check
     * and the empty catch make such late calls do nothing.
     */
    private void hideLoading() {
        try {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Sleeps 500 ms on the calling thread, which is the UI thread for the local save and delete.
     * It does so only when "firestore" is false and "isCloudEdition" is true; otherwise it returns
     * at once.
     */
    private void delayIfCloudEdition() {
        if (!(PreferencesHelper.getPreferences(activityContext).getBoolean("firestore", false))) {
            if ((PreferencesHelper.getPreferences(activityContext).getBoolean("isCloudEdition", false))) {
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Callers strip commas first, so "1,250.50" arrives as "1250.50" and is valid. An empty string
     * is accepted. "12." is rejected even though BigDecimal would parse it, and "abc" fails
     * parsing. null passes both checks and then fails in the BigDecimal constructor, giving false.
     */
    private boolean isValidAmount(String amount) {
        // Accept empty amount
        if (amount != null && amount.isEmpty()) {
            return true;
        }
        // Amount cannot end with dot to be valid
        if (amount != null && amount.endsWith(".")) {
            return false;
        }
        // If the amount can be parsed by BigDecimal class it is valid
        try {
            BigDecimal number = new BigDecimal(amount);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Builds and shows the dialog, reads the record from the arguments, fills every input, then
     * attaches the listeners; later methods rely on the view fields assigned here. The dialog
     * stays cancelable by back, but the back callback registered below turns that into a two-press
     * exit.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Create dialog with its style
        final AppCompatDialog dialog = new AppCompatDialog(activityContext, StringResIds.dialogStyle);

        // Request feature
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Set the content view
        dialog.setContentView(LayoutIds.editPaymentDialog);

        // Cancelable
        dialog.setCancelable(true);

        // Not cancelable outside
        dialog.setCanceledOnTouchOutside(false);

        // Show dialog
        dialog.show();

        // Buttons
        final ImageButton amountsButton = (ImageButton) dialog.findViewById(WidgetIds.amountsButton);
        final Button saveButton = (Button) dialog.findViewById(WidgetIds.saveButton);
        final ImageButton deleteButton = (ImageButton) dialog.findViewById(WidgetIds.deleteButton);
        final ImageButton notesSpeechButton = (ImageButton) dialog.findViewById(WidgetIds.notesSpeechButton);
        final ImageButton commentsSpeechButton = (ImageButton) dialog.findViewById(WidgetIds.commentsSpeechButton);

        procedureNameInput = (AutoCompleteTextView) dialog.findViewById(WidgetIds.procedureNameInput);
        costInput = (EditText) dialog.findViewById(WidgetIds.costInput);
        paymentInput = (EditText) dialog.findViewById(WidgetIds.paymentInput);
        notesInput = (EditText) dialog.findViewById(WidgetIds.notesInput);
        dateInput = (EditText) dialog.findViewById(WidgetIds.dateInput);
        commentsInput = (EditText) dialog.findViewById(WidgetIds.commentsInput);
        teethInput = (EditText) dialog.findViewById(WidgetIds.teethInput);
        labInput = (EditText) dialog.findViewById(WidgetIds.labInput);
        otherCostInput = (EditText) dialog.findViewById(WidgetIds.otherCostInput);
        categorySpinner = (Spinner) dialog.findViewById(WidgetIds.categorySpinner);
        notesShortcutSpinner = (Spinner) dialog.findViewById(WidgetIds.materialSpinner);
        healthplanSpinner = (Spinner) dialog.findViewById(WidgetIds.healthplanSpinner);
        copayInput = (EditText) dialog.findViewById(WidgetIds.copayInput);
        balanceInput = (EditText) dialog.findViewById(WidgetIds.balanceInput);
        healthplanCompletedCheck = (CheckBox) dialog.findViewById(WidgetIds.healthplanCompletedCheck);
        paymentMethod4Radio = (RadioButton) dialog.findViewById(WidgetIds.paymentMethod4Radio);
        paymentMethod1Radio = (RadioButton) dialog.findViewById(WidgetIds.paymentMethod1Radio);
        paymentMethod2Radio = (RadioButton) dialog.findViewById(WidgetIds.paymentMethod2Radio);
        paymentMethod3Radio = (RadioButton) dialog.findViewById(WidgetIds.paymentMethod3Radio);
        receiptToggle = (ToggleButton) dialog.findViewById(WidgetIds.receiptToggle);
        ImageView categoryImage = (ImageView) dialog.findViewById(WidgetIds.categoryImage);
        // Assigned before loadLists runs, so showLoading and hideLoading can reach the bar.
        loadingBar = (ProgressBar) dialog.findViewById(WidgetIds.loadingBar);
        ImageButton shareButton = (ImageButton) dialog.findViewById(WidgetIds.shareButton);
        ImageButton patientPageButton = (ImageButton) dialog.findViewById(WidgetIds.patientPageButton);
        ImageButton procedureSpeechButton = (ImageButton) dialog.findViewById(WidgetIds.procedureSpeechButton);

        // Scroll to center
        try {
            // Each layout pass scrolls the teeth row to its midpoint: content 1200 px wide in a
            // 600 px view gives an offset of 600 and a scroll to 300. The listener stays attached,
            // so later layout passes re-centre the row too. A missing scroll view is caught here
            // and leaves the row unscrolled.
            final HorizontalScrollView scroll = (HorizontalScrollView) dialog.findViewById(WidgetIds.teethScroll);
            scroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int offset = (scroll.getChildAt(0).getWidth() - scroll.getWidth());
                    scroll.scrollTo(offset / 2, 0);
                }
            });
        } catch (Exception ex) {
        }

        // Teeth insert (click)
        dialog.findViewById(WidgetIds.toothButton1).setOnClickListener(this);
        // All 32 buttons share onClick below, which reads the view's tag as the tooth label and
        // toggles it in the teeth field.
        dialog.findViewById(WidgetIds.toothButton2).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton3).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton4).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton5).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton6).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton7).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton8).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton9).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton10).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton11).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton12).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton13).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton14).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton15).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton16).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton17).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton18).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton19).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton20).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton21).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton22).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton23).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton24).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton25).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton26).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton27).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton28).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton29).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton30).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton31).setOnClickListener(this);
        dialog.findViewById(WidgetIds.toothButton32).setOnClickListener(this);

        // Teeth insert (long click)
        dialog.findViewById(WidgetIds.toothButton1).setOnLongClickListener(this);
        // A long press also adds the tooth, then opens a tooth dialog unless this dialog was
        // itself opened from one.
        dialog.findViewById(WidgetIds.toothButton2).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton3).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton4).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton5).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton6).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton7).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton8).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton9).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton10).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton11).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton12).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton13).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton14).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton15).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton16).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton17).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton18).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton19).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton20).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton21).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton22).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton23).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton24).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton25).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton26).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton27).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton28).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton29).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton30).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton31).setOnLongClickListener(this);
        dialog.findViewById(WidgetIds.toothButton32).setOnLongClickListener(this);

        // Get progress and patient name
        try {
            // Any failure here, such as no bundle or a missing or wrong "progress" value, shows
            // the exception text and asks for dismissal.
            Bundle bundle = this.getArguments();
            progressPayment = (ProgressPayment) bundle.getSerializable("progress");
            patientName = bundle.getString("name");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(progressPayment.dateMillis);
            // progressYear is fixed here from the loaded date; later date changes only touch
            // dateMillis and dateCalendar.
            progressYear = calendar.get(Calendar.YEAR);
        } catch (Exception e) {
            Toast.makeText(activityContext, e.toString(), Toast.LENGTH_LONG).show();
            dismiss();
        }

        // Load procedures, healthplans and materials
        loadLists();

        // Hide patient page button if necessary
        try {
            // Hides the whole row holding the patient page button but keeps its space (INVISIBLE)
            // when opened from the payment list fragment or a tooth dialog. With no target
            // fragment the checks are false and the row stays visible.
            if (getTargetFragment() instanceof ProgressPaymentFragment || getTargetFragment() instanceof ToothRecordDialog || getTargetFragment() instanceof ToothEditDialogFragment) {
                ((View) patientPageButton.getParent()).setVisibility(View.INVISIBLE);
            }
        } catch (Exception ex) {
        }

        // Hide healthplan section if necessary
        try {
            // Removes the healthplan section entirely (GONE) when opened from a tooth dialog, so
            // copay and plan are neither shown nor changed there.
            if (this.getTargetFragment() instanceof ToothRecordDialog || this.getTargetFragment() instanceof ToothEditDialogFragment) {
                dialog.findViewById(WidgetIds.healthplanSection).setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }

        // Load prefs
        SharedPreferences prefs = PreferencesHelper.getPreferences(activityContext);

        // Get field visibility flag
        try {
            hideEmptyFields = prefs.getBoolean("hide", false);
        } catch (Exception ex) {
        }

        // Hint icons; a failure stops the remaining ones
        try {
            // Search icon at procedure name input
            String procedureNameHint = procedureNameInput.getHint().toString();
            // Each hint becomes three spaces plus the hint text, and an ImageSpan replaces the
            // second character (span 1 to 2), so the icon sits between two single spaces. The
            // search icon is a square of 1.25 times the text size: 40 px text gives 50 px.
            Drawable searchDrawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_search, null);
            SpannableStringBuilder searchHint = new SpannableStringBuilder("   " + procedureNameHint);
            int searchSize = (int) (procedureNameInput.getTextSize() * 1.25);
            searchDrawable.setBounds(0, 0, searchSize, searchSize);
            ImageSpan searchSpan = new ImageSpan(searchDrawable);
            searchHint.setSpan(searchSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            procedureNameInput.setHint(searchHint);

            // Cost icon at payment input
            String paymentHint = paymentInput.getHint().toString();
            TypedValue paymentValue = new TypedValue();
            // The icon is looked up through a theme attribute, so the drawable resolved depends on
            // the activity's current theme.
            activityContext.getTheme().resolveAttribute(ThemeAttrIds.paymentIconAttr, paymentValue, true);
            Drawable paymentDrawable = ResourcesCompat.getDrawable(getResources(), paymentValue.resourceId, activityContext.getTheme());
            paymentDrawable.setAlpha(190);
            SpannableStringBuilder paymentHintText = new SpannableStringBuilder("   " + paymentHint);
            // One size, equal to the payment field's text size, serves every later icon. Top
            // offsets of -3 and -6 raise the icons slightly against the hint text.
            int size = (int) (paymentInput.getTextSize() * 1.0);
            paymentDrawable.setBounds(0, -3, size, size);
            paymentHintText.setSpan(new ImageSpan(paymentDrawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            paymentInput.setHint(paymentHintText);

            // Lab icon at lab input
            String labHint = labInput.getHint().toString();
            TypedValue labValue = new TypedValue();
            activityContext.getTheme().resolveAttribute(ThemeAttrIds.labIconAttr, labValue, true);
            Drawable labDrawable = ResourcesCompat.getDrawable(getResources(), labValue.resourceId, activityContext.getTheme());
            labDrawable.setAlpha(190);
            SpannableStringBuilder labHintText = new SpannableStringBuilder("   " + labHint);
            labDrawable.setBounds(0, -3, size, size);
            labHintText.setSpan(new ImageSpan(labDrawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            labInput.setHint(labHintText);

            // Same icon at other cost input
            String otherCostHint = otherCostInput.getHint().toString();
            // The lab drawable object is reused here, so both hints share one drawable with its
            // alpha and bounds; the two ImageSpans differ but draw the same instance.
            labDrawable.setAlpha(190);
            SpannableStringBuilder otherCostHintText = new SpannableStringBuilder("   " + otherCostHint);
            labDrawable.setBounds(0, -3, size, size);
            otherCostHintText.setSpan(new ImageSpan(labDrawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            otherCostInput.setHint(otherCostHintText);

            // Tooth icon at teeth input
            String teethHint = teethInput.getHint().toString();
            TypedValue teethValue = new TypedValue();
            activityContext.getTheme().resolveAttribute(ThemeAttrIds.teethIconAttr, teethValue, true);
            Drawable teethDrawable = ResourcesCompat.getDrawable(getResources(), teethValue.resourceId, activityContext.getTheme());
            teethDrawable.setAlpha(190);
            SpannableStringBuilder teethHintText = new SpannableStringBuilder("   " + teethHint);
            teethDrawable.setBounds(0, -6, size, size);
            teethHintText.setSpan(new ImageSpan(teethDrawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            teethInput.setHint(teethHintText);

            // Edit icon at notes input
            String notesHint = notesInput.getHint().toString();
            Drawable notesDrawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
            SpannableStringBuilder notesHintText = new SpannableStringBuilder("   " + notesHint);
            notesDrawable.setBounds(0, -3, size, size);
            notesHintText.setSpan(new ImageSpan(notesDrawable), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notesInput.setHint(notesHintText);
        } catch (Exception ex) {
        }

        // Set current date from retrieved progress
        dateCalendar = Calendar.getInstance();
        // Both the date picker and the local save start from this calendar, so it has to match
        // dateMillis from the start.
        dateCalendar.setTimeInMillis(progressPayment.dateMillis);
        dateInput.setText(dateFormatter.formatDate(progressPayment.dateMillis, true));

        // Fill fields from progress
        if (progressPayment.paymentMethod == 1) {
            // Values 1 to 4 check one radio. Any other value leaves all of them unchecked, and
            // save then demands a method whenever the payment is neither empty nor exactly "0".
            paymentMethod1Radio.setChecked(true);
        }
        if (progressPayment.paymentMethod == 2) {
            paymentMethod2Radio.setChecked(true);
        }
        if (progressPayment.paymentMethod == 3) {
            paymentMethod3Radio.setChecked(true);
        }
        if (progressPayment.paymentMethod == 4) {
            paymentMethod4Radio.setChecked(true);
        }
        // A receipt of 1 only ticks the toggle. A non-empty mydataMark or a receipt of 2 also
        // disables it, so the user cannot untick it.
        if (progressPayment.receipt == 1) {
            receiptToggle.setChecked(true);
        }
        // Save keeps receipt at 2 when it already is. With a mark present but receipt not 2, the
        // disabled, ticked toggle makes save store 1.
        if ((progressPayment.mydataMark != null && !progressPayment.mydataMark.isEmpty()) || progressPayment.receipt == 2) {
            receiptToggle.setChecked(true);
            receiptToggle.setEnabled(false);
        }
        procedureNameInput.setText(progressPayment.name);
        costInput.setText(progressPayment.cost);
        paymentInput.setText(progressPayment.payment);
        notesInput.setText(progressPayment.notes);
        commentsInput.setText(progressPayment.comments);
        labInput.setText(progressPayment.lab);
        otherCostInput.setText(progressPayment.otherCost);
        copayInput.setText(progressPayment.healthplanCopay);

        // Set balance on load
        try {
            // Stored amounts have no commas, so cost "100" and copay "30" give balance "70.0". An
            // empty or non-numeric value throws, and the balance field keeps its layout value.
            Double cost = Double.parseDouble(progressPayment.cost);
            Double copay = Double.parseDouble(progressPayment.healthplanCopay);
            Double balance = cost - copay;
            balanceInput.setText(String.valueOf(balance));
        } catch (Exception ex) {
        }

        // Set complete payment check on load (if completed)
        if (progressPayment.healthplanCompleted == 1) {
            // The copay field turns green at once. The checkbox is ticked 300 ms later on the main
            // thread; its listener, attached further down by then, repaints the same green.
            copayInput.setBackgroundColor(ContextCompat.getColor(activityContext, android.R.color.holo_green_light));
            final Handler handler = new Handler();
            final Runnable r = new Runnable() {
                public void run() {
                    healthplanCompletedCheck.setChecked(true);
                }
            };
            handler.postDelayed(r, 300);
        }
        // Set after the completed block. No text watcher is attached to the teeth field yet, so
        // this does not trigger the reset-all logic.
        teethInput.setText(progressPayment.teeth);

        // Mark the tooth views whose numbers are in the teeth text
        String teethString = teethInput.getText().toString();
        try {
            // Each run of digits in the teeth text names a view "tooth_<number>", so "11,21.36"
            // marks tooth_11, tooth_21 and tooth_36. The try wraps the whole loop, so the first
            // number that fails stops marking the rest.
            Pattern pattern = Pattern.compile("\\d+");
            Matcher matcher = pattern.matcher(teethString);
            while (matcher.find()) {
                String toothNumber = matcher.group();
                String id = "tooth_" + toothNumber;
                int myResId = getActivity().getResources().getIdentifier(id, "id", activityContext.getPackageName());
                View tooth = dialog.findViewById(myResId);
                tooth.setBackgroundResource(DrawableIds.toothSelectedBackground);
            }
        } catch (Exception ex) {
        }

        // Procedure array list
        final ArrayList procedureCategories = new ArrayList() {{
            // The 19 labels share index positions with procedureImages and with
            // progressPayment.category, so category values have to stay within 0 to 18.
            add(getContext().getString(StringIds.categoryName0));
            add(getContext().getString(StringIds.categoryName1));
            add(getContext().getString(StringIds.categoryName2));
            add(getContext().getString(StringIds.categoryName3));
            add(getContext().getString(StringIds.categoryName4));
            add(getContext().getString(StringIds.categoryName5));
            add(getContext().getString(StringIds.categoryName6));
            add(getContext().getString(StringIds.categoryName7));
            add(getContext().getString(StringIds.categoryName8));
            add(getContext().getString(StringIds.categoryName9));
            add(getContext().getString(StringIds.categoryName10));
            add(getContext().getString(StringIds.categoryName11));
            add(getContext().getString(StringIds.categoryName12));
            add(getContext().getString(StringIds.categoryName13));
            add(getContext().getString(StringIds.categoryName14));
            add(getContext().getString(StringIds.categoryName15));
            add(getContext().getString(StringIds.categoryName16));
            add(getContext().getString(StringIds.categoryName17));
            add(getContext().getString(StringIds.categoryName18));
        }};

        // Procedure images
        final ArrayList procedureImages = new ArrayList() {{
            // Resource ids in the same order as the category labels; the category image always
            // shows procedureImages.get(category).
            add(DrawableIds.categoryIcon0);
            add(DrawableIds.categoryIcon1);
            add(DrawableIds.categoryIcon2);
            add(DrawableIds.categoryIcon3);
            add(DrawableIds.categoryIcon4);
            add(DrawableIds.categoryIcon5);
            add(DrawableIds.categoryIcon6);
            add(DrawableIds.categoryIcon7);
            add(DrawableIds.categoryIcon8);
            add(DrawableIds.categoryIcon9);
            add(DrawableIds.categoryIcon10);
            add(DrawableIds.categoryIcon11);
            add(DrawableIds.categoryIcon12);
            add(DrawableIds.categoryIcon13);
            add(DrawableIds.categoryIcon14);
            add(DrawableIds.categoryIcon15);
            add(DrawableIds.categoryIcon16);
            add(DrawableIds.categoryIcon17);
            add(DrawableIds.categoryIcon18);
        }};

        // Custom array adapter for procedure categories
        IconArrayAdapter iconArrayAdapter = new IconArrayAdapter(getActivity(), procedureCategories, procedureImages);
        categorySpinner.setAdapter(iconArrayAdapter);

        // Procedure category - Set default from progress
        categorySpinner.setSelection(progressPayment.category, true);
        // Procedure category - Set image from progress
        categoryImage.setImageResource((Integer) procedureImages.get(progressPayment.category));

        // Category spinner
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Runs for the initial selection and every later one. It writes the position into
            // progressPayment.category immediately, before any save.
            @Override
            public void onItemSelected(AdapterView< ? > arg0, View arg1, int position, long id) {
                // Save category to progress
                progressPayment.category = position;
                categoryImage.setImageResource((Integer) procedureImages.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView< ? > arg0) {
            }
        });

        // Material shortcut spinner
        notesShortcutSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView< ? > arg0, View arg1, int position, long id) {

                // Read selected material
                String typedPrice = notesShortcutSpinner.getSelectedItem().toString();

                // Append material name to notes
                notesInput.setText(notesInput.getText() + typedPrice);

                // Set first spinner position
                notesShortcutSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView< ? > arg0) {
                // Do nothing
            }
        });

        // Complete payment checkbox listener
        healthplanCompletedCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // The copay field is green while the box is ticked and red once unticked. The cost
            // watcher and the healthplan listener both untick it, so editing either one turns the
            // copay field red.
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    copayInput.setBackgroundColor(ContextCompat.getColor(activityContext, android.R.color.holo_green_light));
                } else {
                    copayInput.setBackgroundColor(ContextCompat.getColor(activityContext, android.R.color.holo_red_light));
                }
            }
        });

        // Healthplan spinner listener
        healthplanSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Recomputes copay and balance from the cost and the chosen plan, then unticks the
            // completed check. With cost "1,200": type 0 with copayValue "25" gives balance
            // 1200/100*25 = 300 and copay 900. Type 1 with "50" gives balance 50 and copay 1150.
            // Type 2 with saved copay "400" gives copay 400 and balance 800. Type 3, or an empty
            // cost, leaves both at 0.00.
            @Override
            public void onItemSelected(AdapterView< ? > arg0, View arg1, int position, long id) {

                // Read cost
                String procedureAmount = costInput.getText().toString();
                // Commas are dropped before parsing. A cost that still fails to parse shows a
                // toast and counts as 0 for the rest of the calculation.
                procedureAmount = procedureAmount.replace(",", "");
                double amount = 0;
                double balance = 0;
                double copay = 0;
                if (procedureAmount != null && !procedureAmount.isEmpty()) {
                    try {
                        amount = Double.parseDouble(procedureAmount);
                    } catch (Exception e) {
                        Toast.makeText(activityContext, getString(StringIds.errorLabel) + " Invalid number: " + procedureAmount, Toast.LENGTH_LONG).show();
                    }
                    // position indexes healthplans, which refreshHealthplanAdapter keeps in step
                    // with the spinner rows.
                    if (healthplans.get(position).type == 0) {
                        double percentage = amount / 100;
                        try {
                            balance = percentage * Double.parseDouble(healthplans.get(position).copayValue);
                        } catch (Exception e) {
                            Toast.makeText(activityContext, getString(StringIds.errorLabel) + " Invalid number: " + healthplans.get(position).copayValue, Toast.LENGTH_LONG).show();
                        }
                        copay = amount - balance;
                    } else if (healthplans.get(position).type == 1) {
                        try {
                            balance = Double.parseDouble(healthplans.get(position).copayValue);
                        } catch (Exception e) {
                            Toast.makeText(activityContext, getString(StringIds.errorLabel) + " Invalid number: " + healthplans.get(position).copayValue, Toast.LENGTH_LONG).show();
                        }
                        copay = amount - balance;
                    } else if (healthplans.get(position).type == 2) {
                        // Set copay and balance from progress
                        try {
                            // A saved copay that is null or empty leaves both values at 0 for the
                            // type 2 entry.
                            if (progressPayment.healthplanCopay != null && !progressPayment.healthplanCopay.isEmpty()) {
                                balance = amount - Double.parseDouble(progressPayment.healthplanCopay);
                                copay = Double.parseDouble(progressPayment.healthplanCopay);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(activityContext, getString(StringIds.errorLabel) + " Invalid number: " + progressPayment.healthplanCopay, Toast.LENGTH_LONG).show();
                        }
                    } else if (healthplans.get(position).type == 3) {
                        // Do nothing
                    }
                }

                // Set copay
                copayInput.setText(String.format(Locale.ENGLISH, "%.2f", copay));

                // Set balance
                balanceInput.setText(String.format(Locale.ENGLISH, "%.2f", balance));

                // Clear complete payment check
                healthplanCompletedCheck.setChecked(false);
            }

            @Override
            public void onNothingSelected(AdapterView< ? > arg0) {
                // Do nothing
            }
        });

        // Show patient
        patientPageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A record without a patient id only shows a multi-line snackbar. Otherwise
                // PatientActivity opens on tab 0 for that pid.
                if (progressPayment.pid == null || progressPayment.pid.isEmpty()) {
                    Snackbar snackbar = Snackbar.make(patientPageButton, getString(StringIds.noPatientMessage), Snackbar.LENGTH_LONG);
                    // Allow the snackbar textview to wrap text
                    TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    snackbar.show();
                }
                else {
                    Intent intent = new Intent(activityContext, PatientActivity.class);
                    intent.putExtra("pid", progressPayment.pid);
                    intent.putExtra("currentTab", 0);
                    activityContext.startActivity(intent);
                }
            }

        });

        // Attached after the fields were filled, so loading does not trigger it. Procedure picks
        // and onAmountsChosen do trigger it, because they set the cost text.
        costInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher removes itself while formatAmountField replaces the text, so that
                // setText does not call this method again, and then adds itself back.
                costInput.removeTextChangedListener(this);
                formatAmountField(costInput, editable);
                costInput.addTextChangedListener(this);

                // Clear complete payment check that may have been set
                copayInput.setText("0");
                balanceInput.setText("0");
                // Any cost change zeroes copay and balance and unticks the completed check 300 ms
                // later, so a healthplan has to be chosen again to recompute them.
                final Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        healthplanCompletedCheck.setChecked(false);
                    }
                };
                handler.postDelayed(r, 300);

            }
        });

        // Same self-removing reformat as the cost field, without touching copay or balance.
        paymentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                paymentInput.removeTextChangedListener(this);
                formatAmountField(paymentInput, editable);
                paymentInput.addTextChangedListener(this);
            }
        });

        labInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                labInput.removeTextChangedListener(this);
                formatAmountField(labInput, editable);
                labInput.addTextChangedListener(this);
            }
        });

        otherCostInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                otherCostInput.removeTextChangedListener(this);
                formatAmountField(otherCostInput, editable);
                otherCostInput.addTextChangedListener(this);
            }
        });

        // Clicking the payment field offers the current cost text, commas included, as a one-tap
        // value. No popup appears once a choice has been made or while the cost is empty.
        paymentInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userEdited = true;
                if (!procedurePopupShown) {
                    // Offer the cost as payment in a popup anchored to the clicked view
                    String costText = costInput.getText().toString();
                    if (costText != null && !costText.isEmpty()) {
                        PopupMenu popup = new PopupMenu(activityContext, view);
                        popup.getMenu().add(0, 1, 1, costText);
                        // The option label is the other-amount string with its colons removed.
                        popup.getMenu().add(0, 2, 2, view.getContext().getString(StringIds.otherAmountOption).replace(":", ""));
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    // Item 1 copies the cost into payment, which the payment
                                    // watcher then reformats; item 2 only closes the popup.
                                    case 1:
                                        paymentInput.setText(costText);
                                        break;
                                    case 2:
                                        // Do nothing
                                        break;
                                }
                                procedurePopupShown = true;
                                return true;
                            }
                        });
                        popup.show();
                    }
                }
            }
        });

        // Returns false, so the field's own touch handling, including focus and clicks, goes on as
        // usual.
        paymentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                    v.requestFocus();
                }
                return false;
            }
        });

        // Compares the chosen text with procedure names in list order and copies the first match's
        // price, lab cost, other cost and category. Setting the cost triggers the cost watcher,
        // which zeroes copay and balance. An unparsable category leaves the spinner as it was.
        procedureNameInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
                String selectedName = procedureNameInput.getText().toString();
                int size = procedures.size();
                for (int i = 0; i < size; i++) {
                    if (procedures != null && procedures.get(i) != null && ((Procedure) procedures.get(i)).name.equals(selectedName)) {
                        costInput.setText(((Procedure) procedures.get(i)).price);
                        labInput.setText(((Procedure) procedures.get(i)).labCost);
                        otherCostInput.setText(((Procedure) procedures.get(i)).otherCost);
                        try {
                            categorySpinner.setSelection(Integer.parseInt(((Procedure) procedures.get(i)).category), true);
                        } catch (Exception ex) {
                        }
                        break;
                    }
                }
            }
        });

        dateInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View contentView) {

                userEdited = true;

                // Create a new DatePickerDialog
                int year = dateCalendar.get(Calendar.YEAR);
                int month = dateCalendar.get(Calendar.MONTH);
                int dayOfMonth = dateCalendar.get(Calendar.DAY_OF_MONTH);
                // The picker opens on dateCalendar's day. Cancelling it leaves the date unchanged,
                // although userEdited is already set.
                DatePickerDialog datePickerDialog = new DatePickerDialog(
                        activityContext,
                        new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            // The chosen day keeps the current time of day, not the record's old
                            // time: a record at 09:00 re-dated at 15:30 gets 15:30 on the new day.
                            // dateMillis is written at once, so save compares its year against
                            // progressYear.
                            Calendar c = Calendar.getInstance();
                            c.set(year, month, dayOfMonth, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                            dateInput.setText(dateFormatter.formatDate(c.getTimeInMillis(), true));
                            progressPayment.dateMillis = c.getTimeInMillis();
                            // Get again current date from retrieved record
                            dateCalendar.setTimeInMillis(progressPayment.dateMillis);
                        }
                    }, year, month, dayOfMonth);

                // Set title
                datePickerDialog.setTitle(StringIds.selectDateTitle);

                // Show the DatePickerDialog
                datePickerDialog.show();
            }
        });

        // Each speech button sets userEdited and starts recognition with its own request code.
        notesSpeechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userEdited = true;
                startSpeechInput(notesSpeechRequest);
            }
        });

        commentsSpeechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userEdited = true;
                startSpeechInput(commentsSpeechRequest);
            }
        });

        procedureSpeechButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userEdited = true;
                startSpeechInput(nameSpeechRequest);
            }
        });

        amountsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Set user edited
                userEdited = true;

                // Index 0 holds the cost, 1 the lab cost, 2 the other cost and 3 the tooth count;
                // onAmountsChosen reads indices 0 to 2 back.
                String[] stringArguments = new String[4];

                // Count teeth by counting teeth input commas and periods
                String teethString = teethInput.getText().toString();
                teethString = teethString.replace(".", "");
                teethString = teethString.replace(",", "");
                // Counts separators plus one: "11,12.21" loses two characters when commas and
                // periods are removed, giving 3. An empty field still gives 1, and a trailing
                // comma counts as an extra tooth.
                int teethCount = (teethInput.getText().toString().length() - teethString.length()) + 1;

                // Open amounts dialog
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // The raw field texts are passed, commas included.
                stringArguments[0] = costInput.getText().toString();
                stringArguments[1] = labInput.getText().toString();
                stringArguments[2] = otherCostInput.getText().toString();
                stringArguments[3] = String.valueOf(teethCount);

                // Create an instance of amounts dialog
                AmountsDialogFragment amountsDialog = AmountsDialogFragment.newInstance(stringArguments);

                // Set the target fragment for the dialog
                amountsDialog.setTargetFragment(EditPaymentDialogFragment.this, 300);

                // Show the dialog
                amountsDialog.show(ft, "dialog");
            }
        });

        // On back pressed
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            // A first press arms exitPending and shows a toast; a second press within two seconds
            // dismisses the dialog.
            @Override
            public void handleOnBackPressed() {
                if (exitPending) {
                    dialog.dismiss();
                } else {
                    // Set flag
                    exitPending = true;

                    // Show toast
                    Toast.makeText(activityContext, getString(StringIds.pressBackAgainMessage), Toast.LENGTH_SHORT).show();

                    // Reset flag after 2 sec
                    android.os.Handler h = new android.os.Handler(Looper.getMainLooper());
                    // Posted to the main looper so the reset runs on the UI thread that reads the
                    // flag.
                    h.postDelayed(new Runnable() {
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000); // 2 Seconds delay
                }
            }
        });

        // Delete
        deleteButton.setOnClickListener(new View.OnClickListener() {
            // Delete asks for confirmation in a separate dialog that names the record; only its
            // confirm button deletes.
            @Override
            public void onClick(View view) {

                // Confirm dialog
                final AppCompatDialog confirmDialog = new AppCompatDialog(activityContext);

                // Request feature
                confirmDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

                // Set the content view
                confirmDialog.setContentView(LayoutIds.confirmDeleteDialog);

                // Cancelable
                confirmDialog.setCancelable(true);

                // Buttons
                Button confirmDeleteButton = (Button) confirmDialog.findViewById(WidgetIds.confirmDeleteButton);

                // Title
                TextView title = (TextView) confirmDialog.findViewById(WidgetIds.confirmDeleteText);

                // Set confirm text
                title.setText(getString(StringIds.deleteQuestion) + "\n" + progressPayment.name);

                // Show dialog
                confirmDialog.show();

                // Confirm delete
                confirmDeleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Get preferences
                        SharedPreferences prefs = PreferencesHelper.getPreferences(activityContext);

                        // The same "firestore" preference as in loadLists and save decides between
                        // the cloud and local stores.
                        boolean isFirestoreDatabase = false;
                        isFirestoreDatabase = prefs.getBoolean("firestore", false);

                        if (isFirestoreDatabase) {
                            // Initialize firestore
                            FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                            // When no user is signed in, the uid is the literal "empty" and a
                            // toast asks the user to log in.
                            String user = "empty";
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                user = "empty";
                            } else {
                                user = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }

                            if (user.equals("empty")) {
                                Toast.makeText(activityContext, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            }

                            // Final copy of the uid for the callbacks below; user itself cannot be
                            // captured because it is reassigned.
                            final String uid = user;

                            // The year the progress was loaded from
                            final int year = progressYear;

                            // Delete progress
                            firestore.collection("users/" + user + "/" + year).document("progresspayments").collection("progresspayments").document(progressPayment.id).delete();

                            // Update patient's progress ids (in case patient page is displayed and deletion is made from there)
                            try {
                                // The delete above targets
                                // users/<uid>/<progressYear>/progresspayments/progresspayments/<id>,
                                // the year the record was loaded from. With a PatientActivity
                                // host, its in-memory patient loses the id and the map is written
                                // back. Any other host makes the cast throw ClassCastException,
                                // and the patient is fetched instead.
                                ArrayList<String> progressIds = new ArrayList<String>();
                                if (((PatientActivity) activityContext).patient.progressPaymentsIdHashmap.containsKey(String.valueOf(year))) {
                                    progressIds = ((PatientActivity) activityContext).patient.progressPaymentsIdHashmap.get(String.valueOf(year));
                                }
                                if (progressIds == null) {
                                    progressIds = new ArrayList<String>();
                                }
                                // The year key is the one the progress was loaded from. A missing or null
                                // list becomes an empty one, so the put still writes a list for
                                // that year.
                                progressIds.remove(progressPayment.id);
                                ((PatientActivity) activityContext).patient.progressPaymentsIdHashmap.put(String.valueOf(year), progressIds);
                                // Writes the whole progressPaymentsIdHashmap field, not just the
                                // list for the changed year.
                                firestore.collection("users/" + user + "/patients").document(((PatientActivity) activityContext).patient.id).update("progressPaymentsIdHashmap", ((PatientActivity) activityContext).patient.progressPaymentsIdHashmap);
                            } catch (ClassCastException e) {
                                // Get patient from cloud
                                firestore.collection("users/" + user + "/patients").document(progressPayment.pid).get(new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener< DocumentSnapshot>() {
                                    public void onSuccess(DocumentSnapshot snapshot) {
                                        if (snapshot != null) {
                                            Patient patient = snapshot.toObject(Patient.class);
                                            if (patient != null) {
                                                // Remove the deleted progress from patient's progress ids
                                                ArrayList<String> progressIds = new ArrayList<String>();
                                                // Same removal on the fetched patient; uid is used
                                                // inside the callback because it is final.
                                                if (patient.progressPaymentsIdHashmap.containsKey(String.valueOf(year))) {
                                                    progressIds = patient.progressPaymentsIdHashmap.get(String.valueOf(year));
                                                }
                                                if (progressIds == null) {
                                                    progressIds = new ArrayList<String>();
                                                }
                                                progressIds.remove(progressPayment.id);
                                                patient.progressPaymentsIdHashmap.put(String.valueOf(year), progressIds);
                                                firestore.collection("users/" + uid + "/patients").document(patient.id).update("progressPaymentsIdHashmap", patient.progressPaymentsIdHashmap);
                                            } else {
                                                showMessage("Fail. Patient is null!");
                                            }
                                        }
                                    }
                                });
                            }

                            // Get user
                            firestore.collection("users").document(user).get(new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                                .addOnSuccessListener(new OnSuccessListener< DocumentSnapshot>() {
                                    // Adds the record's year to the user's progressPaymentsYears
                                    // when it is missing and writes the whole list back; a year
                                    // already present writes nothing.
                                    public void onSuccess(DocumentSnapshot snapshot) {
                                        if (snapshot != null) {
                                            User user = snapshot.toObject(User.class);
                                            // Update user's progress years with current year added (if not found in array)
                                            if (user != null && !user.progressPaymentsYears.contains(String.valueOf(year))) {
                                                user.progressPaymentsYears.add(String.valueOf(year));
                                                firestore.collection("users").document(uid).update("progressPaymentsYears", user.progressPaymentsYears);
                                            }
                                        }
                                    }
                                });

                            // Refresh lists
                            try {
                                ((Refreshable) getTargetFragment()).refresh(); // Triggered through the interface
                            } catch (Exception ex) {
                            }
                            // Each refresh is a cast inside try: Refreshable.refresh on the target
                            // fragment and PaymentHost.refreshList on the host each run only when
                            // the object has that type.
                            try {
                                ((PaymentHost) activityContext).refreshList("", "", false, false, false, 0, -1, -1, false, "date");
                            } catch (Exception ex) {
                            }
                        } else {
                            // Delete progress from local database
                            DentalRecordStore dentalRecordStore = new DentalRecordStore(activityContext);
                            // The local delete opens the store, deletes by id, toasts the outcome
                            // and closes the store; the refreshes below run whether or not the
                            // delete succeeded.
                            dentalRecordStore.open();
                            boolean deleteSuccess = dentalRecordStore.deleteProgress(progressPayment.id);
                            if (deleteSuccess) {
                                String toastText = view.getContext().getString(StringIds.deletedMessage);
                                Toast.makeText(activityContext, toastText, Toast.LENGTH_LONG).show();
                            } else {
                                String toastText = view.getContext().getString(StringIds.deleteFailedMessage);
                                Toast.makeText(activityContext, toastText, Toast.LENGTH_LONG).show();
                            }
                            dentalRecordStore.close();

                            // Wait briefly on the cloud edition
                            delayIfCloudEdition();

                            // Refresh payment list
                            try {
                                ((Refreshable) getTargetFragment()).refresh(); // Triggered through the interface
                            } catch (Exception ex) {
                            }
                            try {
                                ((PaymentHost) activityContext).refreshList("", "", false, false, false, 0, -1, -1, false, "date");
                            } catch (Exception ex) {
                            }
                            // The practice book lists the local payments too.
                            if (activityContext instanceof PracticeBookActivity)
                                ((PracticeBookActivity) activityContext).reloadList();
                        }

                        // Dismiss dialog
                        confirmDialog.dismiss();

                        // Dismiss fragment in any case
                        dismiss();
                    }
                });
            }
        });

        // Save
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the touch and click listeners set userEdited. Without one of them, save
                // closes the dialog and writes nothing.
                if (!userEdited) {
                    dismiss();
                }
                else {
                    // Validate procedure name
                    String name = procedureNameInput.getText().toString().trim().replaceAll(System.getProperty("line.separator"), "");
                    if (name.isEmpty()) {
                        Toast.makeText(activityContext, getString(StringIds.nameRequiredMessage), Toast.LENGTH_LONG).show();
                    } else {
                        // The name and the four amounts are copied into progressPayment with
                        // commas removed before validation. A rejected amount therefore leaves
                        // them changed on the in-memory record while nothing is written.
                        progressPayment.name = name;
                        progressPayment.cost = costInput.getText().toString().replace(",", "");
                        progressPayment.otherCost = otherCostInput.getText().toString().replace(",", "");
                        progressPayment.lab = labInput.getText().toString().replace(",", "");
                        progressPayment.payment = paymentInput.getText().toString().replace(",", "");

                        // Validate amount
                        if (!isValidAmount(progressPayment.payment) || !isValidAmount(progressPayment.cost) || !isValidAmount(progressPayment.otherCost) || !isValidAmount(progressPayment.lab)) {
                            // Any one invalid amount, such as "12." or "1.2.3", rejects the save
                            // with a toast.
                            Toast.makeText(activityContext, getString(StringIds.invalidAmountMessage), Toast.LENGTH_LONG).show();
                        } else {
                            // Validate payment method
                            if ((progressPayment.payment.equals("0") || progressPayment.payment.isEmpty()) || paymentMethod1Radio.isChecked() || paymentMethod2Radio.isChecked() || paymentMethod3Radio.isChecked() || paymentMethod4Radio.isChecked()) {

                                // Prevent saving twice
                                if (SystemClock.elapsedRealtime() - lastSaveTime < 2000) {
                                    // A second tap has come too fast, do not save
                                } else {
                                    // Save last tap time
                                    lastSaveTime = SystemClock.elapsedRealtime();

                                    // Save notes
                                    progressPayment.notes = notesInput.getText().toString().trim();

                                    // Save comments
                                    progressPayment.comments = commentsInput.getText().toString().trim();

                                    // Save teeth
                                    progressPayment.teeth = teethInput.getText().toString().toString().replace(".", ",");

                                    // Save copay
                                    progressPayment.healthplanCopay = copayInput.getText().toString().trim();
                                    // -1 means no row is selected and keeps the loaded
                                    // description; choosing the empty type 3 row stores an empty
                                    // name. The teeth were stored just above with periods turned
                                    // into commas, so "11.12" becomes "11,12".
                                    if (healthplanSpinner.getSelectedItemPosition() != -1) {
                                        progressPayment.healthplanDescription = healthplans.get(healthplanSpinner.getSelectedItemPosition()).name;
                                    }

                                    // If copay is zero, set empty entry
                                    if (progressPayment.healthplanCopay.equals("0") || progressPayment.healthplanCopay.equals("0.00") || progressPayment.healthplanCopay.equals(".") || progressPayment.healthplanCopay.equals(",")) {
                                        // The healthplan listener writes "0.00" and the cost
                                        // watcher writes "0", so both mean no copay and are stored
                                        // as empty. Other zero forms, such as "0.0", are kept as
                                        // typed.
                                        progressPayment.healthplanCopay = "";
                                    }

                                    // Set healthplan completed
                                    progressPayment.healthplanCompleted = (healthplanCompletedCheck.isChecked()) ? 1 : 0;

                                    // With no radio checked, the loaded paymentMethod stays. That
                                    // can only happen here when the payment is empty or exactly
                                    // "0".
                                    if (paymentMethod1Radio.isChecked()) {
                                        progressPayment.paymentMethod = 1;
                                    } else if (paymentMethod2Radio.isChecked()) {
                                        progressPayment.paymentMethod = 2;
                                    } else if (paymentMethod3Radio.isChecked()) {
                                        progressPayment.paymentMethod = 3;
                                    } else if (paymentMethod4Radio.isChecked()) {
                                        progressPayment.paymentMethod = 4;
                                    }

                                    // A receipt of 2 is never overwritten here; otherwise the
                                    // toggle stores 1 or 0.
                                    if (progressPayment.receipt != 2) {
                                        progressPayment.receipt = (receiptToggle.isChecked()) ? 1 : 0;
                                    }

                                    // Get preferences
                                    SharedPreferences prefs = PreferencesHelper.getPreferences(activityContext);

                                    boolean isFirestoreDatabase = false;
                                    isFirestoreDatabase = prefs.getBoolean("firestore", false);

                                    if (isFirestoreDatabase) {
                                        // Disabled so a second tap cannot start another write;
                                        // only the failure listeners enable it again.
                                        saveButton.setEnabled(false);

                                        // Show loading
                                        showLoading();

                                        // Init firestore
                                        FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                                        String user = "empty";
                                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                            user = "empty";
                                        } else {
                                            user = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                        }

                                        if (user.equals("empty")) {
                                            Toast.makeText(activityContext, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                        }

                                        final String uid = user;

                                        // Get the year of this progress
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.setTimeInMillis(progressPayment.dateMillis);
                                        // Year of the possibly edited date. It is compared with
                                        // progressYear to choose between updating in place and
                                        // moving the record.
                                        final int year = calendar.get(Calendar.YEAR);

                                        // For the same year, the listed fields of the existing
                                        // document are updated, and fields not listed, such as pid
                                        // or mydataMark, keep their stored values. For a different
                                        // year, a document with a new id is created under the new
                                        // year and the old one is deleted.
                                        if (year == progressYear) {
                                            // Update progress
                                            DocumentReference newProgressRef = firestore.collection("users/" + user + "/" + year).document("progresspayments").collection("progresspayments").document(progressPayment.id);
                                            // A Firestore update fails rather than creating
                                            // anything if the document no longer exists. Offline,
                                            // the dialog closes at once without waiting for this
                                            // task; online, it waits for success or failure.
                                            Task updateTask = newProgressRef.update(
                                                "name", progressPayment.name,
                                                "cost", progressPayment.cost,
                                                "otherCost", progressPayment.otherCost,
                                                "notes", progressPayment.notes,
                                                "comments", progressPayment.comments,
                                                "teeth", progressPayment.teeth,
                                                "lab", progressPayment.lab,
                                                "dateMillis", progressPayment.dateMillis,
                                                "payment", progressPayment.payment,
                                                "category", progressPayment.category,
                                                "healthplanDescription", progressPayment.healthplanDescription,
                                                "healthplanCopay", progressPayment.healthplanCopay,
                                                "healthplanCompleted", progressPayment.healthplanCompleted,
                                                "paymentMethod", progressPayment.paymentMethod,
                                                "receipt", progressPayment.receipt
                                            );

                                            // If offline, close without waiting for the server
                                            if (!new NetworkChecker(activityContext).checkNetwork(false)) {
                                                // Refresh lists
                                                closeAndRefresh();

                                                // Hide loading
                                                hideLoading();

                                                // Dismiss fragment
                                                dismiss();
                                            } else {

                                                // Add on failure
                                                updateTask.addOnFailureListener(new OnFailureListener() {
                                                    // Keeps the dialog open with the message and
                                                    // re-enables save for another try.
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        showMessage(e.toString());
                                                        try {
                                                            saveButton.setEnabled(true);
                                                        } catch (Exception ex) {
                                                        }
                                                    }
                                                }).addOnSuccessListener(new OnSuccessListener< Void >() {
                                                    @Override
                                                    public void onSuccess(Void unused) {
                                                        // Refresh lists
                                                        closeAndRefresh();

                                                        // Hide loading
                                                        hideLoading();

                                                        // Dismiss fragment
                                                        try {
                                                            // dismissAllowingStateLoss tolerates a callback that
                                                            // arrives after the activity saved its state; the
                                                            // catch covers a fragment that is already detached.
                                                            dismissAllowingStateLoss();
                                                        } catch (Exception ex) {
                                                        }
                                                    }
                                                });
                                            }

                                        } else {

                                            // Get new progress ref
                                            DocumentReference newProgressRef = firestore.collection("users/" + user + "/" + year).document("progresspayments").collection("progresspayments").document();

                                            // Save old progress id
                                            String oldProgressId = progressPayment.id;

                                            // Create new progress id
                                            progressPayment.id = newProgressRef.getId();

                                            // Save new progress with new year
                                            Task updateTask = newProgressRef.set(progressPayment);

                                            // If offline, close without waiting for the server
                                            if (!new NetworkChecker(activityContext).checkNetwork(false)) {
                                                // Delete previous progress in old year
                                                firestore.collection("users/" + user + "/" + progressYear).document("progresspayments").collection("progresspayments").document(oldProgressId).delete();

                                                // Offline year move: the old document is deleted
                                                // right away. For a PatientActivity host, the
                                                // in-memory patient gains the new id under the new
                                                // year and loses the old id under progressYear
                                                // before the map is written back. A record moved
                                                // from year Y to Y+1 ends up listed only under Y+1.
                                                if (activityContext instanceof PatientActivity) {
                                                    ((PatientActivity) activityContext).patient.addProgress(newProgressRef.getId(), year);
                                                    if (((PatientActivity) activityContext).patient.progressPaymentsIdHashmap.containsKey(String.valueOf(progressYear))) {
                                                        ((PatientActivity) activityContext).patient.progressPaymentsIdHashmap.get(String.valueOf(progressYear)).remove(oldProgressId);
                                                    }
                                                    // The whole map is written. closeWithToast then
                                                    // refreshes only the target fragment, and dismiss
                                                    // follows.
                                                    firestore.collection("users/" + user + "/patients").document(((PatientActivity) activityContext).patient.id).update("progressPaymentsIdHashmap", ((PatientActivity) activityContext).patient.progressPaymentsIdHashmap);

                                                    // Refresh list
                                                    closeWithToast();

                                                    // Hide loading
                                                    hideLoading();

                                                    // Dismiss fragment
                                                    dismiss();
                                                } else if (activityContext instanceof PaymentHost) {
                                                    // Get patient from cloud
                                                    final int oldYear = year;
                                                    // For a PaymentHost, the patient is read with
                                                    // Source.DEFAULT only when both isTrialOver() and
                                                    // the network check are true, and with Source.CACHE
                                                    // otherwise. oldYear holds year, the edited date's
                                                    // year.
                                                    firestore.collection("users/" + user + "/patients").document(progressPayment.pid).get(new LicenseChecker(activityContext, false).isTrialOver() && new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener< DocumentSnapshot>() {
                                                        public void onSuccess(DocumentSnapshot snapshot) {
                                                            if (snapshot != null) {
                                                                Patient patient = snapshot.toObject(Patient.class);
                                                                if (patient != null) {
                                                                    patient.addProgress(newProgressRef.getId(), oldYear);
                                                                    if (patient.progressPaymentsIdHashmap.containsKey(String.valueOf(progressYear))) {
                                                                        patient.progressPaymentsIdHashmap.get(String.valueOf(progressYear)).remove(oldProgressId);
                                                                    }
                                                                    // Uses uid because user cannot be captured in the
                                                                    // callback.
                                                                    firestore.collection("users/" + uid + "/patients").document(patient.id).update("progressPaymentsIdHashmap", patient.progressPaymentsIdHashmap);

                                                                    // Refresh payment list
                                                                    closeAndRefresh();

                                                                    // Hide loading
                                                                    hideLoading();

                                                                    // Dismiss fragment
                                                                    try {
                                                                        dismissAllowingStateLoss();
                                                                    } catch (Exception ex) {
                                                                    }
                                                                } else {
                                                                    showMessage("Fail. Patient is null!");
                                                                }
                                                            }
                                                        }
                                                    }).addOnFailureListener(new OnFailureListener() {
                                                        @Override
                                                        public void onFailure(Exception e) {
                                                            // A cache miss ("Failed to get document from cache")
                                                            // shows the license message when the trial is not
                                                            // over and the offline message when offline; any
                                                            // other error shows the exception. In every case the
                                                            // lists refresh and the dialog closes, although the
                                                            // patient map was not updated.
                                                            if (e.getMessage() == null || !e.getMessage().contains("Failed to get document from cache")) {
                                                                try {
                                                                    Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View v) {
                                                                        }
                                                                    }).setActionTextColor(Color.YELLOW);
                                                                    // Allow the snackbar textview to wrap text
                                                                    TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                                    textView.setSingleLine(false);
                                                                    snackbar.show();
                                                                } catch (Exception ex) {
                                                                }
                                                            } else {
                                                                if (!new LicenseChecker(activityContext, false).isTrialOver()) {
                                                                    try {
                                                                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringIds.licenseMessage), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                            }
                                                                        }).setActionTextColor(Color.YELLOW);
                                                                        // Allow the snackbar textview to wrap text
                                                                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                                        textView.setSingleLine(false);
                                                                        snackbar.show();
                                                                    } catch (Exception ex) {
                                                                    }
                                                                }
                                                                if (!new NetworkChecker(activityContext).checkNetwork(false)) {
                                                                    try {
                                                                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringIds.offlineMessage), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                            }
                                                                        }).setActionTextColor(Color.YELLOW);
                                                                        // Allow the snackbar textview to wrap text
                                                                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                                        textView.setSingleLine(false);
                                                                        snackbar.show();
                                                                    } catch (Exception ex) {
                                                                    }
                                                                }
                                                            }

                                                            // Refresh lists
                                                            closeAndRefresh();

                                                            // Hide loading
                                                            hideLoading();

                                                            // Dismiss fragment
                                                            try {
                                                                dismissAllowingStateLoss();
                                                            } catch (Exception ex) {
                                                            }
                                                        }
                                                    });
                                                }
                                            } else {

                                                // Add on failure
                                                final int oldYear = year;
                                                // Online year move: nothing else happens until set()
                                                // finishes. On failure the record's id goes back to
                                                // the old one, so a retry creates a fresh document
                                                // again. On success the old-year document is deleted
                                                // and the patient map is updated.
                                                updateTask.addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        showMessage(e.toString());
                                                        // Restores the id so the in-memory record still
                                                        // points at the document stored under progressYear.
                                                        progressPayment.id = oldProgressId;
                                                        try {
                                                            saveButton.setEnabled(true);
                                                        } catch (Exception ex) {
                                                        }
                                                    }
                                                }).addOnSuccessListener(new OnSuccessListener< Void >() {
                                                    @Override
                                                    public void onSuccess(Void unused) {
                                                        // Delete previous progress in old year
                                                        firestore.collection("users/" + uid + "/" + progressYear).document("progresspayments").collection("progresspayments").document(oldProgressId).delete();

                                                        if (activityContext instanceof PatientActivity) {
                                                            ((PatientActivity) activityContext).patient.addProgress(newProgressRef.getId(), oldYear);
                                                            if (((PatientActivity) activityContext).patient.progressPaymentsIdHashmap.containsKey(String.valueOf(progressYear))) {
                                                                ((PatientActivity) activityContext).patient.progressPaymentsIdHashmap.get(String.valueOf(progressYear)).remove(oldProgressId);
                                                            }
                                                            // Waits for the patient map write before closing; if
                                                            // it fails, save is re-enabled and the message is
                                                            // shown.
                                                            firestore.collection("users/" + uid + "/patients").document(((PatientActivity) activityContext).patient.id).update("progressPaymentsIdHashmap", ((PatientActivity) activityContext).patient.progressPaymentsIdHashmap).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    showMessage(e.toString());
                                                                    try {
                                                                        saveButton.setEnabled(true);
                                                                    } catch (Exception ex) {
                                                                    }
                                                                }
                                                            }).addOnSuccessListener(new OnSuccessListener< Void >() {
                                                                @Override
                                                                public void onSuccess(Void unused) {
                                                                    // Refresh list
                                                                    closeWithToast();

                                                                    // Hide loading
                                                                    hideLoading();

                                                                    // Dismiss fragment
                                                                    try {
                                                                        dismissAllowingStateLoss();
                                                                    } catch (Exception ex) {
                                                                    }
                                                                }
                                                            });
                                                        } else if (activityContext instanceof PaymentHost) {
                                                            // Get patient from cloud
                                                            final int oldYear = year;
                                                            // Same patient fetch as the offline branch, but here
                                                            // the map write is awaited, and its failure keeps
                                                            // the dialog open.
                                                            firestore.collection("users/" + uid + "/patients").document(progressPayment.pid).get(new LicenseChecker(activityContext, false).isTrialOver() && new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE).addOnSuccessListener(new OnSuccessListener< DocumentSnapshot>() {
                                                                public void onSuccess(DocumentSnapshot snapshot) {
                                                                    if (snapshot != null) {
                                                                        Patient patient = snapshot.toObject(Patient.class);
                                                                        if (patient != null) {
                                                                            patient.addProgress(newProgressRef.getId(), oldYear);
                                                                            if (patient.progressPaymentsIdHashmap.containsKey(String.valueOf(progressYear))) {
                                                                                patient.progressPaymentsIdHashmap.get(String.valueOf(progressYear)).remove(oldProgressId);
                                                                            }
                                                                            firestore.collection("users/" + uid + "/patients").document(patient.id).update("progressPaymentsIdHashmap", patient.progressPaymentsIdHashmap).addOnFailureListener(new OnFailureListener() {
                                                                                @Override
                                                                                public void onFailure(Exception e) {
                                                                                    showMessage(e.toString());
                                                                                    try {
                                                                                        saveButton.setEnabled(true);
                                                                                    } catch (Exception ex) {
                                                                                    }
                                                                                }
                                                                            }).addOnSuccessListener(new OnSuccessListener< Void >() {
                                                                                @Override
                                                                                public void onSuccess(Void unused) {
                                                                                    // Refresh payment list
                                                                                    closeAndRefresh();

                                                                                    // Hide loading
                                                                                    hideLoading();

                                                                                    // Dismiss fragment
                                                                                    try {
                                                                                        dismissAllowingStateLoss();
                                                                                    } catch (Exception ex) {
                                                                                    }
                                                                                }
                                                                            });
                                                                        } else {
                                                                            showMessage("Fail. Patient is null!");
                                                                        }
                                                                    }
                                                                }
                                                            }).addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    // Same message choice as the offline branch; after
                                                                    // any of these, the lists refresh and the dialog
                                                                    // closes.
                                                                    if (e.getMessage() == null || !e.getMessage().contains("Failed to get document from cache")) {
                                                                        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), e.toString(), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View v) {
                                                                            }
                                                                        }).setActionTextColor(Color.YELLOW);
                                                                        // Allow the snackbar textview to wrap text
                                                                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                                        textView.setSingleLine(false);
                                                                        snackbar.show();
                                                                    } else {
                                                                        if (!new LicenseChecker(activityContext, false).isTrialOver()) {
                                                                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringIds.licenseMessage), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                }
                                                                            }).setActionTextColor(Color.YELLOW);
                                                                            // Allow the snackbar textview to wrap text
                                                                            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                                            textView.setSingleLine(false);
                                                                            snackbar.show();
                                                                        }
                                                                        if (!new NetworkChecker(activityContext).checkNetwork(false)) {
                                                                            Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(StringIds.offlineMessage), Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(View v) {
                                                                                }
                                                                            }).setActionTextColor(Color.YELLOW);
                                                                            // Allow the snackbar textview to wrap text
                                                                            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                                                            textView.setSingleLine(false);
                                                                            snackbar.show();
                                                                        }
                                                                    }

                                                                    // Refresh lists
                                                                    closeAndRefresh();

                                                                    // Hide loading
                                                                    hideLoading();

                                                                    // Dismiss fragment
                                                                    try {
                                                                        dismissAllowingStateLoss();
                                                                    } catch (Exception ex) {
                                                                    }
                                                                }
                                                            });
                                                        }
                                                    }
                                                });
                                            }
                                        }

                                        // Get user
                                        final int oldYear = year;
                                        // Runs for both the same-year and the moved-year paths
                                        // without waiting for the save. It adds the edited date's
                                        // year to the user's year list when missing; oldYear is a
                                        // copy of year.
                                        firestore.collection("users").document(user).get(new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                                            .addOnSuccessListener(new OnSuccessListener< DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot snapshot) {
                                                    if (snapshot != null) {
                                                        User user = snapshot.toObject(User.class);
                                                        // Update user's progress years with current year added (if not found in array)
                                                        if (user != null && !user.progressPaymentsYears.contains(String.valueOf(oldYear))) {
                                                            user.progressPaymentsYears.add(String.valueOf(oldYear));
                                                            firestore.collection("users").document(uid).update("progressPaymentsYears", user.progressPaymentsYears);
                                                        }
                                                    }
                                                }
                                            });

                                    } else {

                                        // Save progress to local database
                                        DentalRecordStore dentalRecordStore = new DentalRecordStore(activityContext);
                                        // The store receives year, month and day separately from
                                        // dateCalendar, which onDateSet keeps equal to dateMillis,
                                        // and the category as a string.
                                        dentalRecordStore.open();
                                        boolean updateSuccess = dentalRecordStore.updateProgress(
                                            progressPayment.id,
                                            progressPayment.name,
                                            progressPayment.teeth,
                                            progressPayment.notes,
                                            progressPayment.cost,
                                            progressPayment.payment,
                                            dateCalendar.get(Calendar.YEAR),
                                            dateCalendar.get(Calendar.MONTH),
                                            dateCalendar.get(Calendar.DAY_OF_MONTH),
                                            progressPayment.comments,
                                            progressPayment.lab,
                                            progressPayment.otherCost,
                                            String.valueOf(progressPayment.category),
                                            progressPayment.healthplanDescription,
                                            progressPayment.healthplanCopay,
                                            progressPayment.healthplanCompleted,
                                            progressPayment.paymentMethod,
                                            progressPayment.receipt
                                        );
                                        // On success the store is closed, the lists refresh and
                                        // the dialog is dismissed. On failure the code only toasts
                                        // and closes the store, leaving the dialog open, and
                                        // lastSaveTime still blocks another tap for two seconds.
                                        if (updateSuccess) {
                                            String toastText = v.getContext().getString(StringIds.updatedMessage);
                                            Toast.makeText(activityContext, toastText, Toast.LENGTH_SHORT).show();
                                            dentalRecordStore.close();

                                            // Wait briefly on the cloud edition
                                            delayIfCloudEdition();

                                            // Refresh payment list
                                            try {
                                                ((Refreshable) getTargetFragment()).refresh(); // Triggered through the interface
                                            } catch (Exception ex) {
                                            }
                                            try {
                                                ((PaymentHost) activityContext).refreshList("", "", false, false, false, 0, -1, -1, false, "date");
                                            } catch (Exception ex) {
                                            }
                                            // PracticeBookActivity also reloads its own list of
                                            // local payments.
                                            if (activityContext instanceof PracticeBookActivity)
                                                ((PracticeBookActivity) activityContext).reloadList();

                                            // Dismiss fragment
                                            dismiss();
                                        } else {
                                            String toastText = v.getContext().getString(StringIds.updateFailedMessage);
                                            Toast.makeText(activityContext, toastText, Toast.LENGTH_LONG).show();
                                            dentalRecordStore.close();
                                        }
                                    }
                                }
                            } else {
                                // Show message for invalid payment method
                                Toast.makeText(activityContext, getString(StringIds.paymentMethodLabel), Toast.LENGTH_SHORT).show();
                                // Reached when the payment is neither empty nor exactly "0" and no
                                // method is checked, so "0.00" still needs one. The method row
                                // gets the error background, which stays until the dialog closes.
                                LinearLayout layout = (LinearLayout) dialog.findViewById(WidgetIds.paymentMethodLayout);
                                if (layout != null) {
                                    layout.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableIds.errorBackground, null));
                                }
                            }
                        }
                    }
                }
            }
        });

        // Show local options button
        ImageButton localOptionsButton = (ImageButton) dialog.findViewById(WidgetIds.localOptionsButton);

        // The local options row shows when the default language is "el". For any other language it
        // is hidden unless the "showLocalOptions" preference is true.
        try {
            Locale defaultLocale = Locale.getDefault();
            Locale greekLocale = new Locale("el");
            if (!defaultLocale.getLanguage().equals(greekLocale.getLanguage())) {
                ((View) localOptionsButton.getParent()).setVisibility(View.GONE);
                if (PreferencesHelper.getPreferences(activityContext).getBoolean("showLocalOptions", false)) {
                    ((View) localOptionsButton.getParent()).setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception ex) {
        }

        // Local options button
        localOptionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Set user edited
                userEdited = true;

                // Read amount paid
                progressPayment.payment = paymentInput.getText().toString().replace(",", "");
                // The payment has to be a non-zero number. "0.00" shows the zero message and "12."
                // the invalid one. An empty field passes isValidAmount but fails parseDouble, so
                // it lands in the catch with the invalid message.
                try {
                    if (isValidAmount(progressPayment.payment)) {
                        if (Double.parseDouble(progressPayment.payment) == 0) {
                            Toast.makeText(activityContext, getString(StringIds.zeroPaymentMessage), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else {
                        Toast.makeText(activityContext, getString(StringIds.invalidAmountMessage), Toast.LENGTH_LONG).show();
                        return;
                    }
                } catch (Exception ex) {
                    Toast.makeText(activityContext, getString(StringIds.invalidAmountMessage), Toast.LENGTH_LONG).show();
                    return;
                }

                // Validate payment method
                if (paymentMethod1Radio.isChecked() || paymentMethod2Radio.isChecked() || paymentMethod3Radio.isChecked() || paymentMethod4Radio.isChecked()) {
                    // Set payment method
                    if (paymentMethod1Radio.isChecked()) {
                        progressPayment.paymentMethod = 1;
                    } else if (paymentMethod2Radio.isChecked()) {
                        progressPayment.paymentMethod = 2;
                    } else if (paymentMethod3Radio.isChecked()) {
                        progressPayment.paymentMethod = 3;
                    } else if (paymentMethod4Radio.isChecked()) {
                        progressPayment.paymentMethod = 4;
                    } else {
                        progressPayment.paymentMethod = 1;
                    }

                    // Show local invoice
                    Intent intent = new Intent(activityContext, InvoiceActivity.class);
                    // The invoice activity gets the record as it stands in memory, and then
                    // saveButton.performClick() runs the whole save path. userEdited was set
                    // above, so that save is not skipped.
                    intent.putExtra("amountPaid", String.valueOf(progressPayment.payment));
                    intent.putExtra("date", progressPayment.dateMillis);
                    intent.putExtra("method", progressPayment.paymentMethod);
                    intent.putExtra("progressid", progressPayment.id);
                    intent.putExtra("mark_aa_qr", progressPayment.mydataMark);
                    intent.putExtra("pid", progressPayment.pid);
                    intent.putExtra("procedure", progressPayment.name);
                    activityContext.startActivity(intent);

                    // Save record
                    saveButton.performClick();
                } else {
                    // Show message for invalid payment method
                    Toast.makeText(activityContext, getString(StringIds.paymentMethodLabel), Toast.LENGTH_SHORT).show();
                    LinearLayout layout = (LinearLayout) dialog.findViewById(WidgetIds.paymentMethodLayout);
                    if (layout != null) {
                        layout.setBackground(ResourcesCompat.getDrawable(getResources(), DrawableIds.errorBackground, null));
                    }
                }

            }
        });

        // Share button
        shareButton.setOnClickListener(new View.OnClickListener() {
            // Builds a plain-text summary from the fields as shown and sends it to the system
            // print service through PaymentPrintAdapter; nothing is saved.
            @Override
            public void onClick(View v) {

                // Payment method name
                String paymentMethod = "";
                if (paymentMethod1Radio.isChecked()) {
                    paymentMethod = getString(StringIds.paymentMethod1Name);
                } else if (paymentMethod2Radio.isChecked()) {
                    paymentMethod = getString(StringIds.paymentMethod2Name);
                } else if (paymentMethod3Radio.isChecked()) {
                    paymentMethod = getString(StringIds.paymentMethod3Name);
                } else if (paymentMethod4Radio.isChecked()) {
                    paymentMethod = getString(StringIds.paymentMethod4Name);
                }

                // Read healthplan
                if (healthplanSpinner.getSelectedItemPosition() != -1) {
                    // This writes the selected plan's name into progressPayment even though
                    // sharing saves nothing, so a later save uses it too.
                    progressPayment.healthplanDescription = healthplans.get(healthplanSpinner.getSelectedItemPosition()).name;
                }

                // The currency is appended after the cost and payment texts in the summary.
                String currency = (new CurrencyProvider(getActivity())).getCurrency();

                // Build print data string
                String printDataString = getString(StringIds.dateLabel) + " " + dateInput.getText().toString() + "\n" + "\n" + "\n" +
                        getString(StringIds.patientLabel) + " " + patientName + "\n" +
                        procedureNameInput.getText().toString() + "  # " + teethInput.getText().toString() + "\n" +
                        getString(StringIds.notesLabel) + " " + notesInput.getText().toString() + "\n" + "\n" +
                        getString(StringIds.costLabel) + " " + costInput.getText().toString() + " " + currency + "\n" +
                        getString(StringIds.paymentLabel) + " " + paymentInput.getText().toString() + " " + currency + "\n" +
                        getString(StringIds.paymentMethodLabel) + " " + paymentMethod + "\n" +
                        getString(StringIds.healthplanLabel) + " " + progressPayment.healthplanDescription + "\n" +
                        getString(StringIds.copayLabel) + " " + copayInput.getText().toString() + "\n";

                // Send data to printer
                PrintManager printManager = (PrintManager) activityContext.getSystemService(Context.PRINT_SERVICE);
                String jobName = "payment_share";
                PaymentPrintAdapter printAdapter = new PaymentPrintAdapter(activityContext, printDataString);
                // Null attributes let the print framework use its defaults.
                printManager.print(jobName, printAdapter, null);
            }
        });

        // Event listener to set user edited flag when user touches item
        procedureNameInput.setOnTouchListener(new View.OnTouchListener() {
            // This touch listener and the ones below mark the dialog as edited on finger-down and
            // return false, so each view still handles the touch itself.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        teethInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        // When the teeth text is emptied, every tooth view from tooth_11 to tooth_48 gets the
        // default background. Numbers that resolve to no view fail inside the per-iteration try
        // and are skipped.
        teethInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Non-empty edits leave the backgrounds to onClick and onLongClick.
                if (teethInput.getText().toString().isEmpty()) {
                    for (int teethCount = 11; teethCount <= 48; teethCount++) {
                        try {
                            // Set teeth colors to default
                            String id = "tooth_" + String.valueOf(teethCount);
                            int myResId = getActivity().getResources().getIdentifier(id, "id", activityContext.getPackageName());
                            View tooth = dialog.findViewById(myResId);
                            tooth.setBackgroundResource(DrawableIds.toothDefaultBackground);
                        } catch (Exception ex) {
                        }
                    }
                }
            }
        });
        // While a finger is down on the notes field, the parent is told not to intercept, so drags
        // stay with the field; the request is lifted on up or cancel.
        notesInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        userEdited = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        // Same gesture handling for the comments field.
        commentsInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        userEdited = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        healthplanSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        notesShortcutSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        healthplanCompletedCheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        paymentMethod1Radio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        paymentMethod2Radio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        paymentMethod3Radio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        paymentMethod4Radio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        receiptToggle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        costInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        otherCostInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        labInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });
        // The comments speech button's click already sets userEdited; this also sets it on
        // finger-down.
        commentsSpeechButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    userEdited = true;
                }
                return false;
            }
        });

        // Return the dialog
        return dialog;
    }

    /**
     * Shows an indefinite snackbar anchored at the procedure name field, centred and multi-line,
     * whose OK action only dismisses it. If that fails it falls back to a toast, and if that fails
     * too it does nothing.
     */
    private void showMessage(String message)
    {
        try {
            Snackbar snackbar = Snackbar.make(procedureNameInput, message, Snackbar.LENGTH_INDEFINITE).setAction(getString(android.R.string.ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }).setActionTextColor(Color.YELLOW);
            // Center snackbar inner text
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setGravity(Gravity.CENTER);
            // Allow the snackbar textview to wrap text
            ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
            snackbar.show();
        } catch (Exception ex) {
            try {
                Toast.makeText(activityContext, message, Toast.LENGTH_LONG).show();
            }
            catch (Exception e) {
            }
        }
    }

    /**
     * Skips empty text and text ending in "." so a decimal point can be typed without being
     * reformatted away. After reformatting, the cursor moves by the length change: with the cursor
     * at 4 in a 4-character text that becomes 5 characters, it goes to 5. A result out of range
     * puts it at newLength - 1.
     */
    private void formatAmountField(final EditText amountInput, final Editable editable)
    {
        if (editable != null && !editable.toString().isEmpty() && !editable.toString().endsWith(".")) {
            try {
                AmountFormatter formatter = new AmountFormatter();

                // Read before setText replaces the text, so the length difference reflects the
                // formatting alone.
                int oldLength = amountInput.getText().toString().length();
                int cursorLocation = amountInput.getSelectionStart();
                amountInput.setText(formatter.formatAmount(editable.toString()));
                int newLength = amountInput.getText().length();
                int calculatedCursorLocation = cursorLocation + (newLength - oldLength);

                if (calculatedCursorLocation > 0 && calculatedCursorLocation <= newLength) {
                    amountInput.setSelection(calculatedCursorLocation);
                } else {
                    amountInput.setSelection(newLength - 1);
                }
            } catch (Exception ex) {
                Toast.makeText(activityContext, ex.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rebuilds the three lists from the same store that save uses. With Firestore the three
     * queries run concurrently, and each rebuilds its own adapter when it succeeds, so lists can
     * fill after the dialog is shown. The local path reads them one after another, synchronously.
     */
    private void loadLists() {

        // Show loading
        showLoading();

        // Clear lists
        procedures.clear();
        // Cleared before the seeds are added, so list positions start at the seeded entries.
        healthplans.clear();
        materialNames.clear();

        // Add healthplan from progress to healthplanlist
        if (!progressPayment.healthplanDescription.isEmpty()) {
            // The record's own plan goes first, as type 2 with no copay value. Position 0 is the
            // spinner's initial selection, so the listener starts from the saved copay.
            Healthplan healthplan = new Healthplan("", progressPayment.healthplanDescription, "", 2);
            healthplans.add(healthplan);
        }

        // Add empty option to healthplanlist
        Healthplan healthplan = new Healthplan("", "", "", 3);
        // Type 3 adds an empty row whose selection sets copay and balance to 0.00; without a saved
        // plan it is row 0.
        healthplans.add(healthplan);

        // Get preferences
        SharedPreferences prefs = PreferencesHelper.getPreferences(activityContext);

        boolean isFirestoreDatabase = false;
        isFirestoreDatabase = prefs.getBoolean("firestore", false);

        // Check edition type
        if (isFirestoreDatabase) {

            // Initialize firestore
            FirebaseFirestore firestore = FirestoreProvider.getFirestore();

            String user = "empty";
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                user = "empty";
            } else {
                user = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (user.equals("empty")) {
                Toast.makeText(activityContext, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            // Load procedures from cloud
            firestore.collection("users/" + user + "/procedures")
                .get(new LicenseChecker(activityContext, false).isTrialOver() && new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                .addOnSuccessListener(new OnSuccessListener< QuerySnapshot >() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        // Get query child snapshots
                        if (queryDocumentSnapshots != null) {

                            // Continue only while the fragment is added
                            if (!isAdded()) {
                                // Results that arrive after the fragment is no longer added are
                                // dropped before any view is touched.
                                return;
                            }

                            // Get procedures
                            if (activityContext != null) {
                                for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                                    Procedure procedure = doc.toObject(Procedure.class);
                                    procedures.add(procedure);
                                }

                                // Update procedure adapter to show updated view
                                refreshProcedureAdapter();

                                // Hide loading
                                hideLoading();
                            }
                        } else {
                            // Hide loading
                            hideLoading();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    // Each query hides the loading bar when it finishes, so the bar can disappear
                    // before the other queries are done.
                    @Override
                    public void onFailure(Exception e) {

                        // Show toast to inform user
                        Toast.makeText(activityContext, e.toString(), Toast.LENGTH_LONG).show();

                        // Hide loading
                        hideLoading();
                    }
                });

            // Load healthplans from cloud
            firestore.collection("users/" + user + "/healthplans")
                .orderBy("name", Query.Direction.ASCENDING)
                .get(new LicenseChecker(activityContext, false).isTrialOver() && new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                .addOnSuccessListener(new OnSuccessListener< QuerySnapshot >() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        // Get query child snapshots
                        if (queryDocumentSnapshots != null) {

                            // Continue only while the fragment is added
                            if (!isAdded()) {
                                return;
                            }

                            // Get healthplans
                            if (activityContext != null) {
                                for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                                    Healthplan healthplan = doc.toObject(Healthplan.class);
                                    // Cloud plans follow the one or two seeded entries, ordered by
                                    // name.
                                    healthplans.add(healthplan);
                                }

                                // Update healthplan adapter to show updated view
                                refreshHealthplanAdapter();

                                // Hide loading
                                hideLoading();
                            }
                        } else {
                            // Hide loading
                            hideLoading();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        // Show toast to inform user
                        Toast.makeText(activityContext, e.toString(), Toast.LENGTH_LONG).show();

                        // Hide loading
                        hideLoading();
                    }
                });

            // Load materials from cloud
            firestore.collection("users/" + user + "/materials")
                .orderBy("name", Query.Direction.ASCENDING)
                .get(new LicenseChecker(activityContext, false).isTrialOver() && new NetworkChecker(activityContext).checkNetwork(false) ? Source.DEFAULT : Source.CACHE)
                .addOnSuccessListener(new OnSuccessListener< QuerySnapshot >() {
                    @Override
                    public void onSuccess(QuerySnapshot queryDocumentSnapshots) {

                        // Get query child snapshots
                        if (queryDocumentSnapshots != null) {

                            // Continue only while the fragment is added
                            if (!isAdded()) {
                                return;
                            }

                            // Get materials
                            if (activityContext != null) {
                                for (QueryDocumentSnapshot doc : queryDocumentSnapshots) {
                                    Material material = doc.toObject(Material.class);
                                    // Only the material name is kept.
                                    materialNames.add(material.name);
                                }

                                // Update material adapter to show updated view
                                refreshMaterialAdapter();

                                // Hide loading
                                hideLoading();
                            }
                        } else {
                            // Hide loading
                            hideLoading();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Show toast to inform user
                        Toast.makeText(activityContext, e.toString(), Toast.LENGTH_LONG).show();

                        // Hide loading
                        hideLoading();
                    }
                });

        } else {

            // Read lists from local db
            DentalRecordStore dentalRecordStore = new DentalRecordStore(activityContext);
            dentalRecordStore.open();

            // Procedures
            try {
                Cursor cursor = dentalRecordStore.getProceduresCursor();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // The stored category comes from "_extra_2" and defaults to "0" when
                            // null or empty; "_extra_1" is passed as the fifth constructor
                            // argument.
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_name"));
                            String cost = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_cost"));
                            String lab = cursor.getString(cursor.getColumnIndexOrThrow("_procedure_lab"));
                            String extra1 = cursor.getString(cursor.getColumnIndexOrThrow("_extra_1"));
                            String extra2 = cursor.getString(cursor.getColumnIndexOrThrow("_extra_2"));
                            String category = extra2 != null && !extra2.isEmpty() ? extra2 : "0";
                            procedures.add(new Procedure("", name, cost, lab, extra1, category));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(activityContext, e.toString(), Toast.LENGTH_LONG).show();
            }

            // Update procedure adapter to show updated view
            refreshProcedureAdapter();

            // Healthplans
            try {
                Cursor cursor = dentalRecordStore.getHealthplansCursor();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            // A null name becomes "" and a null copay becomes "0", so
                            // refreshHealthplanAdapter and the spinner listener never get null for
                            // these two fields from local rows.
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("_hp_name")) != null
                                    ? cursor.getString(cursor.getColumnIndexOrThrow("_hp_name")) : "";
                            int type = cursor.getInt(cursor.getColumnIndexOrThrow("_hp_type"));
                            String copay = cursor.getString(cursor.getColumnIndexOrThrow("_hp_copay")) != null
                                    ? cursor.getString(cursor.getColumnIndexOrThrow("_hp_copay")) : "0";
                            // The plan id is read as a string from "_hpid" and becomes the first
                            // constructor argument.
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("_hpid"));
                            Healthplan localHealthplan = new Healthplan(id, name, copay, type);
                            healthplans.add(localHealthplan);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(activityContext, e.toString(), Toast.LENGTH_LONG).show();
            }

            // Update healthplan adapter to show updated view
            refreshHealthplanAdapter();

            // Materials
            try {
                Cursor cursor = dentalRecordStore.getMaterialsCursor();
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String name = cursor.getString(cursor.getColumnIndexOrThrow("_material_name"));
                            materialNames.add(name);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            } catch (Exception e) {
                Toast.makeText(activityContext, e.toString(), Toast.LENGTH_LONG).show();
            }

            // Update material adapter to show updated view
            refreshMaterialAdapter();

            // The store is closed once, after all three reads. Each read has its own try, so one
            // failing table still lets the others load.
            dentalRecordStore.close();

            // Hide loading
            hideLoading();
        }
    }

    /**
     * Names are listed in procedures order. The autocomplete filters them, and the pick listener
     * maps the chosen text back to a Procedure by name.
     */
    private void refreshProcedureAdapter() {
        // Read procedure names for autocomplete
        ArrayList procedureNames = new ArrayList();
        for (Object procedure : procedures) {
            procedureNames.add(((Procedure) procedure).name);
        }
        // Populate autocomplete text view
        final ArrayAdapter autocompleteAdapter = new ArrayAdapter(activityContext, android.R.layout.simple_list_item_1, procedureNames);
        procedureNameInput.setAdapter(autocompleteAdapter);
    }

    /**
     * Each row is the name, a type label and the copay joined by single spaces, in healthplans
     * order. Type 0 shows the percent label and the raw copayValue. Type 1 shows the fixed label
     * with the currency and the formatted amount. Type 2 shows only the name. Type 3 shows the
     * name and its copayValue, which is empty for the seeded row.
     */
    private void refreshHealthplanAdapter() {

        // Read currency
        String currency = (new CurrencyProvider(activityContext)).getCurrency();

        // Build healthplan names list with copay string per type
        ArrayList healthplanDescriptions = new ArrayList();
        for (Healthplan planDetails : healthplans) {
            String planName = planDetails.name;
            String planText = "";
            String copayText = planDetails.copayValue;
            if (planDetails.type == 0) {
                // Percentage
                planText = getString(StringIds.healthplanPercentLabel);
            } else if (planDetails.type == 1) {
                // Fixed amount
                planText = getString(StringIds.healthplanFixedLabel) + " " + currency;
                // Only fixed-amount copays go through AmountFormatter; percentages are shown as
                // stored.
                copayText = (new AmountFormatter()).formatAmount(copayText);
            } else if (planDetails.type == 2) {
                // Existing copay
                planText = "";
                // Type 2 rows show no label or copay; the spinner listener takes their copay from
                // the record.
                copayText = "";
            } else if (planDetails.type == 3) {
                planText = "";
            }
            String planDescription = planName + " " + planText + " " + copayText;
            healthplanDescriptions.add(planDescription);
        }

        // Custom array adapter for healthplans
        IconArrayAdapter iconArrayAdapter = new IconArrayAdapter(activityContext, healthplanDescriptions, null); // no procedureImages
        healthplanSpinner.setAdapter(iconArrayAdapter);
    }

    /**
     * Row 0 is empty, so selecting it appends nothing. Row 1 is the default option text, and the
     * material names follow.
     */
    private void refreshMaterialAdapter() {

        // Empty option, default option, then material names
        ArrayList materialOptions = new ArrayList();
        materialOptions.add("");
        materialOptions.add(getString(StringIds.defaultMaterialOption));
        materialOptions.addAll(materialNames);

        // Custom array adapter for materials
        IconArrayAdapter adapterMaterials = new IconArrayAdapter(getActivity(), materialOptions, null); // no procedureImages

        // Apply the adapter to material spinner
        notesShortcutSpinner.setAdapter(adapterMaterials);
    }

    private void showLoading() {
        try {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Refreshes only the target fragment and shows the saved toast. It does not dismiss, so
     * callers follow it with dismiss. It is used on the PatientActivity paths, where
     * PaymentHost.refreshList is not called.
     */
    private void closeWithToast() {
        try {
            ((Refreshable) getTargetFragment()).refresh(); // Triggered through the interface
        } catch (Exception ex) {
        }
        try {
            Toast.makeText(activityContext, getString(StringIds.savedMessage), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Same as closeWithToast plus the host's refreshList; callers dismiss afterwards.
     */
    private void closeAndRefresh() {
        // Refresh payment list
        try {
            ((Refreshable) getTargetFragment()).refresh(); // Triggered through the interface
        } catch (Exception ex) {
        }
        try {
            ((PaymentHost) activityContext).refreshList("", "", false, false, false, 0, -1, -1, false, "date");
        } catch (Exception ex) {
        }
        try {
            Toast.makeText(activityContext, getString(StringIds.savedMessage), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Asks for free-form recognition in the default locale, and the result returns to
     * onActivityResult with requestCode. Without an activity that handles recognition, the launch
     * throws ActivityNotFoundException and a toast says so.
     */
    private void startSpeechInput(int requestCode) {
        // Create intent
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

        // Start activity
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(activityContext, "Your device cannot do this.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Indices 0 to 2 match the array built by the amounts button. Setting the cost runs the cost
     * watcher, which reformats it and zeroes copay and balance.
     */
    @Override
    public void onAmountsChosen( String[] passedInStrings ) {

        costInput.setText(passedInStrings[0]);
        labInput.setText(passedInStrings[1]);
        otherCostInput.setText(passedInStrings[2]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == notesSpeechRequest) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // A missing results list makes result.get throw inside the try below, which shows
                // the exception text.
                ArrayList< String > result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Append speech results to existing notes
                try {
                    // The first result is appended after a space, and the second trim drops that
                    // space when the field was empty: "" plus "filling" gives "filling".
                    notesInput.setText(String.format("%s %s", notesInput.getText().toString().trim(), result.get(0)));
                    notesInput.setText(notesInput.getText().toString().trim());
                } catch (Exception ex) {
                    Toast.makeText(activityContext, ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == commentsSpeechRequest) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList< String > result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Append speech results to existing comments
                try {
                    commentsInput.setText(String.format("%s %s", commentsInput.getText().toString().trim(), result.get(0)));
                    commentsInput.setText(commentsInput.getText().toString().trim());
                } catch (Exception ex) {
                    Toast.makeText(activityContext, ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == nameSpeechRequest) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList< String > result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                // Set speech results to procedure name
                try {
                    // The procedure name is replaced, not appended to.
                    procedureNameInput.setText(result.get(0));
                } catch (Exception ex) {
                    Toast.makeText(activityContext, ex.toString(), Toast.LENGTH_LONG).show();
                }
            }
        }
    }



    /**
     * Toggles the tapped tooth. Its tag text is added to the teeth field, comma-separated, when
     * not found in the text, and removed otherwise along with one adjacent comma. For "11,21,36",
     * tapping 21 gives "11,36", tapping 36 then gives "11", and tapping 11 gives "", which the
     * teeth watcher turns into a reset of every tooth view.
     */
    @Override
    public void onClick(View imageView) {

        try {
            // Only the tooth image buttons are registered here, and any cast or other failure is
            // swallowed by the catch.
            ImageView image = (ImageView) imageView;
            String tooth = "";
            if (image.getTag() != null) {
                tooth = image.getTag().toString();
                if (tooth != null) {
                    userEdited = true;
                    if (!teethInput.getText().toString().contains(tooth)) {
                        imageView.setBackgroundResource(DrawableIds.toothSelectedBackground);
                        if (teethInput.getText().toString().isEmpty()) {
                            teethInput.append(tooth);
                        } else {
                            teethInput.append("," + tooth);
                        }
                    } else {
                        // Removal tries "tag," first, then ",tag", then the bare tag, so no
                        // doubled or dangling comma is left behind.
                        imageView.setBackgroundResource(DrawableIds.toothUnselectedBackground);
                        String teethString = teethInput.getText().toString();
                        teethString = teethString.replace(tooth + ",", "");
                        teethString = teethString.replace("," + tooth, "");
                        teethString = teethString.replace(tooth, "");
                        teethInput.setText(teethString);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * When opened from a tooth dialog, returns false and does nothing else. Otherwise it adds the
     * tooth if absent and never removes it. It then opens ToothEditDialogFragment when "firestore"
     * is true or ToothRecordDialog when false, passing the tooth tag, the category as "shortcut",
     * hideHistory and the patient id. It returns true to consume the press.
     */
    @Override
    public boolean onLongClick(View imageView) {

        try {
            if (this.getTargetFragment() instanceof ToothRecordDialog || this.getTargetFragment() instanceof ToothEditDialogFragment) {
                return false;
            }
        } catch (Exception ex) {
            Toast.makeText(activityContext, ex.toString(), Toast.LENGTH_LONG).show();
        }

        try {
            ImageView image = (ImageView) imageView;
            String tooth = "";
            if (image.getTag() != null) {
                tooth = image.getTag().toString();
                if (tooth != null) {
                    userEdited = true;
                    if (!teethInput.getText().toString().contains(tooth)) {
                        imageView.setBackgroundResource(DrawableIds.toothSelectedBackground);
                        if (teethInput.getText().toString().isEmpty()) {
                            teethInput.append(tooth);
                        } else {
                            teethInput.append("," + tooth);
                        }
                    }
                    // Get preferences
                    SharedPreferences prefs = PreferencesHelper.getPreferences(getActivity());
                    boolean isFirestore = prefs.getBoolean("firestore", false);
                    if (isFirestore) {
                        // Display tooth edit dialog
                        FragmentManager ft = getActivity().getSupportFragmentManager();
                        ToothEditDialogFragment toothEditDialog = new ToothEditDialogFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("toothStringNotation", tooth);
                        bundle.putString("shortcut", String.valueOf(progressPayment.category));
                        bundle.putBoolean("hideHistory", true);
                        bundle.putString("pid", progressPayment.pid);
                        // The patient is passed explicitly as null.
                        bundle.putSerializable("patient", null);
                        // Set arguments
                        toothEditDialog.setArguments(bundle);
                        toothEditDialog.show(ft, "dialog");
                    } else {
                        // Display tooth record dialog
                        FragmentManager ft = getActivity().getSupportFragmentManager();
                        ToothRecordDialog toothRecordDialog = new ToothRecordDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("toothStringNotation", tooth);
                        bundle.putString("shortcut", String.valueOf(progressPayment.category));
                        bundle.putBoolean("hideHistory", true);
                        bundle.putString("pid", progressPayment.pid);
                        // Set arguments
                        toothRecordDialog.setArguments(bundle);
                        toothRecordDialog.show(ft, "dialog");
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(activityContext, ex.toString(), Toast.LENGTH_LONG).show();
        }

        return true;
    }

    /**
     * onAttach runs before onCreateDialog, so activityContext is set before any view or listener
     * here uses it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityContext = context;
    }
}

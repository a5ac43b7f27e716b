/*
 * Edits one treatment plan of the hosting PatientActivity's patient, in a dialog fragment whose
 * rows of procedure, price, lab, other-cost and insurance inputs are built in code. onCreateDialog
 * binds the layout, calls loadPlan and wires the buttons. Loading and every write branch on the
 * "firestore" preference, between Firestore under the signed-in user and the local
 * DentalRecordStore. Each row's views sit at the same index in twelve parallel lists and carry
 * that index as their view id, which is how a focused input is mapped back to its row. Writes end
 * by calling refresh on the target fragment through PlanRefreshListener.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.print.PrintManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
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
import androidx.annotation.NonNull;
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

public class TreatmentPlanDialog extends AppCompatDialogFragment
{

	/**
	 * Keeps the context for the whole dialog. Code below casts it to PatientActivity to reach the
	 * patient, so the fragment must be attached to that activity.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
	}

	/**
	 * Implemented by the target fragment, which reloads its plan list when refresh is called. Save
	 * and delete call it, and the surrounding try blocks ignore a target that is missing or does
	 * not implement this interface.
	 */
	public interface PlanRefreshListener {
		void refresh();
	}

	// yyyymmdd for use with calendar
	String dateKey = "";

	/**
	 * Date parts of the plan, filled from plan.dateMillis in onCreateDialog or by the date picker
	 * callback. year also names the Firestore collection that receives progress payments, and
	 * stays 0 when neither source set it.
	 */
	int month, year, day;
	/**
	 * Local key of the plan, taken from the "planid" argument. The local save and the local delete
	 * remove the stored plan by this key.
	 */
	String planId = "";
	/**
	 * Date string read from the local rows, cut to its first 8 characters in loadPlan and used for
	 * the date field and the print job name.
	 */
	String planDate;
	/**
	 * Notes taken from the local rows in loadPlan and shown in notesEdit.
	 */
	String planNotes;
	String currencySymbol = "";
	/**
	 * Discount percent as text, overwritten from the local rows before it is shown.
	 */
	String discount = "0";
	/**
	 * Inputs of each row, index-aligned with the other per-row lists. The row index is also each
	 * view's id, so the lists only grow at the end and shrink from the end, which keeps ids equal
	 * to indices.
	 */
	ArrayList<AutoCompleteTextView> procedureInputs = new ArrayList<>();
	ArrayList<EditText> priceInputs = new ArrayList<>();
	ArrayList<EditText> labInputs = new ArrayList<>();
	ArrayList<EditText> otherCostInputs = new ArrayList<>();
	ArrayList<EditText> insuranceInputs = new ArrayList<>();

	/**
	 * Captions, one per row at the same index as the inputs. Each is placed above the input that
	 * follows it in the container.
	 */
	ArrayList<TextView> procedureLabels = new ArrayList<>();
	ArrayList<TextView> priceLabels = new ArrayList<>();
	ArrayList<TextView> labLabels = new ArrayList<>();
	ArrayList<TextView> otherCostLabels = new ArrayList<>();
	ArrayList<TextView> insuranceNameViews = new ArrayList<>();
	ArrayList<ImageView> rowSeparators = new ArrayList<>();

	/**
	 * Discount in percent, applied to the price total and to each payment cost. Empty, "." and ","
	 * are turned into "0" on save.
	 */
	EditText discountEdit;
	EditText totalEdit;
	EditText labTotalEdit;
	EditText otherCostTotalEdit;
	EditText insuranceTotalEdit;
	EditText notesEdit;
	EditText dateEdit;
	ImageButton printButton;
	ImageButton shareButton;
	ImageButton deleteButton;
	Button addRowButton;
	Button removeRowButton;
	Button addPaymentButton;
	private ProgressBar loadingBar;
	/**
	 * Time of the last accepted save click on the elapsed-realtime clock. It starts at 0, so the
	 * first click passes the 2 second gate.
	 */
	private long lastSaveClickTime = 0;

	/**
	 * Procedure catalogue. It supplies the autocomplete names and the costs copied into a row when
	 * a name is chosen, and loadPlan clears and refills it.
	 */
	ArrayList<Procedure> procedures = new ArrayList<>();
	/**
	 * Health plans offered in each row's insurance popup. A menu item's id is its index in this
	 * list, so the list must not change between showing the popup and picking an item.
	 */
	ArrayList<Healthplan> healthPlans = new ArrayList<>();

	/**
	 * Autocomplete adapter built by refreshProcedureAdapter. Each row receives the adapter that
	 * exists at the moment the row is created.
	 */
	ArrayAdapter procedureAdapter;
	/**
	 * True for 2 seconds after a first back press. A second press inside that window closes the
	 * dialog.
	 */
	boolean backPressed = false;
	boolean hasChanges = false;
	/**
	 * Starts true for a fresh dialog and turns false once a row is added or a procedure is picked,
	 * because print and share render plan rather than the inputs on screen.
	 */
	boolean canPrint = true;
	/**
	 * Plan model, replaced by the "treatmentPlan" argument and, with Firestore, by the stored
	 * document. Its id addresses the Firestore document, and the date picker rewrites its
	 * dateMillis.
	 */
	TreatmentPlan plan = new TreatmentPlan();
	LinearLayout rowContainer;
	ArrayList<LinearLayout> rowLayouts = new ArrayList<>();
	Context context;

	/**
	 * Request code passed to startActivityForResult for speech input and checked in
	 * onActivityResult.
	 */
	final private int speechRequestCode = 1006;

	/**
	 * Builds and shows the dialog, loads the plan into it and attaches every listener. It returns
	 * the same dialog that is already showing.
	 */
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//Prevent screen orientation change
		final int orientation = context.getResources().getConfiguration().orientation;
		// Locks the activity to its current orientation while the dialog is open. Rows built in
		// code live only in views and lists, so a rotation that recreated the dialog would rebuild
		// them from storage and drop unsaved input.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
		}
		else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
		}

		// "planid" keys the local plan. "dateyyyymmdd" becomes dateKey, the prefix of every local
		// row key and the source of the local payment date.
		Bundle extras = getArguments();
		planId = extras.getString("planid");
		dateKey = extras.getString("dateyyyymmdd");

		// The serialized plan replaces the default model. If reading or casting it throws, the
		// exception text is shown and the dialog is dismissed.
		try {
			plan = (TreatmentPlan) getArguments().getSerializable ("treatmentPlan");
		} catch (Exception e) {
			Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			dismiss();
		}

		//Initial calendar values
		final Calendar c = Calendar.getInstance();
		// Only a positive dateMillis fills month, year and day; otherwise they keep their current
		// values, which are 0 for a new instance. Calendar c is later handed to the date picker
		// listener, whose callback writes the picked date into it.
		if (plan.dateMillis > 0) {
			c.setTimeInMillis(plan.dateMillis);
			month = c.get(Calendar.MONTH);
			year = c.get(Calendar.YEAR);
			day = c.get(Calendar.DAY_OF_MONTH);
		}

		//Create dialog
		final AppCompatDialog dialog = new AppCompatDialog(context,
				R.style.DialogTheme);

		//Make the dialog title invisible
		dialog.getWindow().requestFeature (Window.FEATURE_NO_TITLE);

		//Set content view to dialog layout
		dialog.setContentView(R.layout.dialog_treatment_plan);

		//Allow cancelling the dialog
		dialog.setCancelable (true);

		//Do not cancel the dialog when the user clicks outside the dialog window
		dialog.setCanceledOnTouchOutside(false);

		//Show dialog
		dialog.show();

		// Set all button ID's to their variables
		addRowButton = (Button) dialog.findViewById (R.id.add_row_button);
		removeRowButton = (Button) dialog.findViewById (R.id.remove_row_button);
		final Button saveButton = (Button) dialog.findViewById (R.id.save_button);
		Button calculateButton = (Button) dialog.findViewById (R.id.calculate_button);
		ImageButton speechButton = (ImageButton) dialog.findViewById (R.id.speech_button);
		totalEdit = (EditText) dialog.findViewById (R.id.total_text);
		labTotalEdit = (EditText) dialog.findViewById (R.id.lab_total_text);
		otherCostTotalEdit = (EditText) dialog.findViewById (R.id.other_cost_total_text);
		dateEdit = (EditText) dialog.findViewById (R.id.date_text);
		notesEdit = (EditText) dialog.findViewById (R.id.notes_text);
		insuranceTotalEdit = (EditText) dialog.findViewById (R.id.insurance_total_text);
		deleteButton = (ImageButton) dialog.findViewById (R.id.delete_button);
		// The delete button is made visible for every plan opened in this dialog.
		deleteButton.setVisibility(View.VISIBLE);
		printButton = (ImageButton) dialog.findViewById (R.id.print_button);
		shareButton = (ImageButton) dialog.findViewById (R.id.share_button);
		addPaymentButton = (Button) dialog.findViewById (R.id.add_payment_button);
		loadingBar = (ProgressBar) dialog.findViewById(R.id.progress_bar);
		discountEdit = (EditText) dialog.findViewById(R.id.discount_text);
		// rowContainer and currencySymbol must be set before loadPlan runs, because the local
		// branch builds rows synchronously and every row caption ends with the currency symbol.
		rowContainer = (LinearLayout) dialog.findViewById(R.id.rows_layout);
		currencySymbol = new CurrencyProvider(context).getCurrency();

		//Set hint in plan notes field
		try {
			// Prefixes the notes hint with three spaces and draws the edit icon over the second
			// one (span 1 to 2), sized at 1.25 times the text size. For example, 40 px text gives
			// a 50 px icon. Any failure leaves the plain hint.
			String hint = notesEdit.getHint().toString();
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_edit, null);
			SpannableStringBuilder sb = new SpannableStringBuilder("   " + hint);
			int size = (int) (notesEdit.getTextSize() * 1.25);
			drawable.setBounds(0, 0, size, size);
			ImageSpan imageSpan = new ImageSpan(drawable);
			sb.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			notesEdit.setHint(sb);
		}
		catch (Exception e) {
			//do nothing
		}

		//Close the dialog if no patient was selected
		if (((PatientActivity) context).patient.id == null) {
			// Without a patient id there is no patient to attach the plan to, so the dialog is
			// dismissed.
			dismiss();
		}

		//Load plan history from local DB or firestore
		loadPlan();

		//Capture the "Back" key press (btn and swipe)
		dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) { // `this` is lifecycle owner
			// Back needs two presses within 2 seconds. The first press sets backPressed, shows a
			// hint and posts a reset on the main looper; the second press dismisses the dialog.
			@Override
			public void handleOnBackPressed() {
				// Handle the back button press here
				if (backPressed) {
					dialog.dismiss();
				}
				else {
					backPressed = true;

					Toast.makeText(context,
							getString(R.string.press_back_again),
							Toast.LENGTH_SHORT
					).show();

					//Reset backPressed if second back key press wasn't pressed within 2 seconds
					new Handler(Looper.getMainLooper()).postDelayed(
							new Runnable() {
								@Override
								public void run() {
									backPressed = false;
								}
							}, 2000);
				}
			}
		});

		//Add procedure row button
		addRowButton.setOnClickListener(new View.OnClickListener() {
			// Builds one empty row. It adds a line holding the icon and the procedure input, then
			// the price, lab, other-cost and insurance inputs, each under its caption, then a
			// separator. addContentRow builds the same views from stored content.
			@Override
			public void onClick(View v) {

				// Reference the LinearLayout from the dialog layout
				rowContainer = dialog.findViewById(R.id.rows_layout);

				// Create the TextViews
				TextView procedureLabel = new TextView(context);
				TextView priceLabel = new TextView(context);
				TextView labLabel = new TextView(context);
				TextView otherCostLabel = new TextView(context);
				TextView insuranceNameView = new TextView(context);

				// Create the EditText programmatically
				AutoCompleteTextView procedure = new AutoCompleteTextView(context);
				EditText price = new EditText(context);
				EditText lab = new EditText(context);
				EditText otherCost = new EditText(context);
				EditText insurance = new EditText(context);
				ImageView separator = new ImageView(context);
				LinearLayout formRow = new LinearLayout(context);
				formRow.setBackgroundResource(R.drawable.row_background);
				formRow.setOrientation(LinearLayout.HORIZONTAL);
				formRow.setGravity(Gravity.CENTER_VERTICAL);

				// The icon is 23 dp square, converted to pixels with the display density. For
				// example, a density of 2.0 gives 46 px.
				RelativeLayout.LayoutParams iconParameters = (RelativeLayout.LayoutParams)
						new RelativeLayout.LayoutParams(
								Math.round(23 * getResources().getDisplayMetrics().density),
								Math.round(23 * getResources().getDisplayMetrics().density)
						);

				// The procedure icon is resolved from the current theme's procedureIcon attribute,
				// so it follows the active theme.
				final TypedValue iconAttr = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.procedureIcon, iconAttr, true);

				ImageView icon = new ImageView(context);
				icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), iconAttr.resourceId, context.getTheme()));
				icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
				icon.setLayoutParams (iconParameters);
				icon.setAdjustViewBounds(true);
				icon.setAlpha (0.8f);
				formRow.addView(icon);
				formRow.addView(procedure);

				// All twelve lists grow together here, so the new row's views share one index.
				rowLayouts.add(formRow);
				procedureInputs.add(procedure);
				priceInputs.add(price);
				labInputs.add(lab);
				otherCostInputs.add(otherCost);
				insuranceInputs.add(insurance);

				procedureLabels.add(procedureLabel);
				priceLabels.add(priceLabel);
				labLabels.add(labLabel);
				otherCostLabels.add(otherCostLabel);
				insuranceNameViews.add(insuranceNameView);
				rowSeparators.add(separator);

				// The new row's index becomes the id of every view in it, so the third row gets id
				// 2. Listeners use getId() to find the matching price, lab, other-cost and
				// insurance inputs, and the remove button finds views by this id.
				int id = procedureInputs.size() - 1;
				formRow.setId(id);
				procedure.setId(id);
				price.setId(id);
				lab.setId(id);
				otherCost.setId(id);
				insurance.setId(id);

				procedureLabel.setId(id);
				priceLabel.setId(id);
				labLabel.setId(id);
				otherCostLabel.setId(id);
				insuranceNameView.setId(id);

				separator.setId(id);

				// Set the inputType to text and set attributes before inserting the EditText into the layout
				procedure.setThreshold(1);//min number of chars before dropdown appears

				// The separator is full width and 5 px high, with 3 px margins on the sides and
				// top and 5 px below. These are raw pixels, not density-scaled values.
				LinearLayout.LayoutParams separatorParams =
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								5
						);

				separatorParams.setMargins(3, 3, 3, 5);
				separator.setLayoutParams(separatorParams);
				separator.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

				procedure.setHint(R.string.procedure);
				procedure.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
				procedure.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

				price.setHint(R.string.price);
				// Only the price input accepts a minus sign. The lab, other-cost and insurance
				// inputs take unsigned decimals.
				price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
				price.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);

				lab.setHint(R.string.lab_cost);
				lab.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				lab.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);

				otherCost.setHint(R.string.other_cost);
				otherCost.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				otherCost.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);

				insurance.setHint(R.string.insurance);
				insurance.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
				insurance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

				// Each caption names the input placed after it in the container. So procedureLabel
				// carries the price caption, priceLabel the lab caption, and so on. Colons are
				// stripped and the currency symbol is appended.
				procedureLabel.setText(String.format("%s %s", getString(R.string.price_label), currencySymbol).replace(":", ""));
				procedureLabel.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
				priceLabel.setText(String.format("%s %s", getString(R.string.lab_cost_label), currencySymbol).replace(":", ""));
				priceLabel.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
				labLabel.setText(String.format("%s %s", getString(R.string.other_cost_label), currencySymbol).replace(":", ""));
				labLabel.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
				otherCostLabel.setText(String.format("%s %s", getString(R.string.insurance_label), currencySymbol).replace(":", ""));
				otherCostLabel.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
				insuranceNameView.setText(String.format("%s", getString(R.string.health_plan)));
				insuranceNameView.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);

				procedure.setBackground(null);
				price.setBackgroundResource(R.drawable.input_background);
				lab.setBackgroundResource(R.drawable.input_background);
				otherCost.setBackgroundResource(R.drawable.input_background);
				insurance.setBackgroundResource(R.drawable.input_background);

				// Text colour comes from the theme's formTextColor attribute; data holds the
				// resolved colour value.
				final TypedValue textColor = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.formTextColor, textColor, true);

				procedure.setTextColor(textColor.data);
				price.setTextColor(textColor.data);
				lab.setTextColor(textColor.data);
				otherCost.setTextColor(textColor.data);
				insurance.setTextColor(textColor.data);

				procedureLabel.setTextColor(textColor.data);
				priceLabel.setTextColor(textColor.data);
				labLabel.setTextColor(textColor.data);
				otherCostLabel.setTextColor(textColor.data);
				insuranceNameView.setTextColor(textColor.data);

				// hintColor is reused: it is first resolved to costIcon for lab and other cost,
				// then re-resolved to insuranceIcon. Only its resourceId is read, as the hint
				// icon.
				final TypedValue hintColor = new TypedValue();
				context.getTheme().resolveAttribute(R.attr.costIcon, hintColor, true);

				setHintWithIcon(otherCost, hintColor.resourceId, otherCost.getHint().toString());
				setHintWithIcon(lab, hintColor.resourceId, lab.getHint().toString());

				context.getTheme().resolveAttribute(R.attr.insuranceIcon, hintColor, true);
				setHintWithIcon(insurance, hintColor.resourceId, insurance.getHint().toString());

				setHintWithIcon(procedure, android.R.drawable.ic_menu_search, procedure.getHint().toString());

				// The input keeps this adapter. A later refreshProcedureAdapter creates a new
				// adapter object that this input does not receive.
				procedure.setAdapter(procedureAdapter);
				procedure.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);

				// Add the EditText to the LinearLayout
				rowContainer.addView(formRow);
				rowContainer.addView(procedureLabel);
				rowContainer.addView(price);
				rowContainer.addView(priceLabel);
				rowContainer.addView(lab);
				rowContainer.addView(labLabel);
				rowContainer.addView(otherCost);
				rowContainer.addView(otherCostLabel);
				rowContainer.addView(insuranceNameView);
				rowContainer.addView(insurance);
				rowContainer.addView(separator);

				separator.setFocusable(true);
				separator.setFocusableInTouchMode(true);

				//Content changed: disable pdf print & share
				canPrint = false;
				//Procedure selected: fill in its costs
				procedure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Matches the chosen text against procedure names for the focused input's row
					// and copies price, lab and other cost into that row. With duplicate names the
					// last match wins, and an unknown name changes nothing. canPrint is cleared on
					// every pass of the loop.
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//Find out which autocompleteinput is in focus
						for (AutoCompleteTextView autoCompleteTextView : procedureInputs) {
							if (autoCompleteTextView.isFocused()) {
								//Get name of the procedure string
								String selectedProcedureName = autoCompleteTextView.getText().toString();
								for (int index = 0; index < procedures.size(); index++) {
									//If the procedure name equals the procedure name in the list add the prices the the correct fields
									if (procedures.get(index).name.equals(selectedProcedureName)) {
										priceInputs.get(autoCompleteTextView.getId()).setText(procedures.get(index).price);
										labInputs.get(autoCompleteTextView.getId()).setText(procedures.get(index).labCost);
										otherCostInputs.get(autoCompleteTextView.getId()).setText(procedures.get(index).otherCost);
									}
								}
							}
							canPrint = false;
						}
					}
				});

				//Insurance click
				insurance.setOnClickListener(new View.OnClickListener() {
					// Lists each health plan as a menu item whose id and order are its index. Type
					// 0 shows the percent copay label, type 1 shows the amount label with currency
					// and a formatted copay, and type 2 shows the name only.
					@Override
					public void onClick(View v) {
						PopupMenu popupMenu = new PopupMenu(context, v);
						for (int i = 0; i < healthPlans.size(); i++) {
							String hpName = healthPlans.get(i).name;
							String hpCopay = healthPlans.get(i).copayValue;
							String hpCopayType = "";

							if (healthPlans.get(i).type == 0) {
								hpCopayType = getString(R.string.copay_percent);
							}
							else if (healthPlans.get(i).type == 1) {
								hpCopayType = getString(R.string.copay_amount) + " " + currencySymbol;
								hpCopay = new AmountFormatter().formatAmount(hpCopay);
							}
							else if (healthPlans.get(i).type == 2) {
								hpCopayType = "";
								hpCopay = "";
							}
							// The title joins name, type label and copay with spaces. When the
							// item is picked, the title is copied into the row's insurance name
							// view.
							popupMenu.getMenu().add(Menu.NONE, i, i, hpName + " " + hpCopayType + " " + hpCopay);
						}
						popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
							// Writes the insured amount into the focused insurance input's row.
							// Type 0 pays price × (100 − copay) / 100, so 200 with copay 20 gives
							// 160. Type 1 pays price − copay, so 200 − 50 gives 150. Type 2, or an
							// unparsable price, leaves 0.
							@Override
							public boolean onMenuItemClick(MenuItem item) {
								for (EditText shownInsurance : insuranceInputs) {
									//Find out which insurance field is in focus
									if (shownInsurance.isFocused()) {
										double insuranceAmount = 0;

										//Calculate insurance amount percantage
										if (healthPlans.get(item.getItemId()).type == 0) {
											try {
												double itemPrice = Double.parseDouble(priceInputs.get(shownInsurance.getId()).getText().toString());
												insuranceAmount = itemPrice * (100 - Double.parseDouble(healthPlans.get(item.getItemId()).copayValue)) / 100;
											}
											catch (Exception e) {
												//
											}
										}
										//Calculate insurance amount currency
										if (healthPlans.get(item.getItemId()).type == 1) {
											try {
												double itemPrice = Double.parseDouble(priceInputs.get(shownInsurance.getId()).getText().toString());
												insuranceAmount = itemPrice - Double.parseDouble(healthPlans.get(item.getItemId()).copayValue);
											}
											catch (Exception e) {
												//
											}
										}

										// Locale.ENGLISH keeps a dot as the decimal separator, as
										// in "160.00", so the calculate button's
										// Double.parseDouble can read the value back on any device
										// locale.
										insuranceInputs.get(shownInsurance.getId()).setText(String.format(Locale.ENGLISH, "%.2f", insuranceAmount));
										insuranceNameViews.get(shownInsurance.getId()).setText(item.getTitle().toString());
									}
								}
								return true;
							}
						});
						//show dropdown menu
						popupMenu.show();
					}
				});
			}
		});

		//Remove procedure row button
		removeRowButton.setOnClickListener(new View.OnClickListener() {
			// Removes only the last row, which keeps the remaining rows' ids equal to their list
			// indices. An empty list returns at once.
			@Override
			public void onClick(View v) {
				int currentRowIndex = procedureInputs.size() - 1;
				if (currentRowIndex <= -1) return;

				try {
					// Every view of the row has the row index as its id. Each findViewById returns
					// the first still-attached match in the container, so the repeated calls take
					// the row's views off one by one. The procedure input sits inside the row
					// layout and leaves with it.
					rowContainer.removeView(rowContainer.findViewById(procedureInputs.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(priceInputs.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(labInputs.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(otherCostInputs.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(insuranceInputs.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(procedureLabels.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(priceLabels.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(labLabels.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(otherCostLabels.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(insuranceNameViews.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(rowSeparators.get(currentRowIndex).getId()));
					rowContainer.removeView(rowContainer.findViewById(rowLayouts.get(currentRowIndex).getId()));

					// List entries are dropped after the views, at the same index in every list,
					// so the lists stay aligned.
					rowLayouts.remove(currentRowIndex);
					procedureInputs.remove(currentRowIndex);
					priceInputs.remove(currentRowIndex);
					labInputs.remove(currentRowIndex);
					otherCostInputs.remove(currentRowIndex);
					insuranceInputs.remove(currentRowIndex);
					procedureLabels.remove(currentRowIndex);
					priceLabels.remove(currentRowIndex);
					labLabels.remove(currentRowIndex);
					otherCostLabels.remove(currentRowIndex);
					insuranceNameViews.remove(currentRowIndex);
					rowSeparators.remove(currentRowIndex);
				}
				catch (Exception e) {
					Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});

		//Calculate button
		calculateButton.setOnClickListener(new View.OnClickListener() {
			// Sums each column over all rows, so prices 120 and 80 give a total of 200. Empty
			// fields are skipped; an unparsable field shows its exception and adds nothing.
			@Override
			public void onClick(View v) {
				double total = 0;
				double labTotal = 0;
				double otherCostTotal = 0;
				double insuranceTotal = 0;

				for (int i = 0; i < priceInputs.size(); i++) {
					try {
						if (!priceInputs.get(i).getText().toString().isEmpty()) {
							total = total + Double.parseDouble(priceInputs.get(i).getText().toString());
						}
					}
					catch (Exception e) {
						Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
					}
					try {
						if (!labInputs.get(i).getText().toString().isEmpty()) {
							labTotal = labTotal + Double.parseDouble(labInputs.get(i).getText().toString());
						}
					}
					catch (Exception e) {
						Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
					}
					try {
						if (!otherCostInputs.get(i).getText().toString().isEmpty()) {
							otherCostTotal = otherCostTotal + Double.parseDouble(otherCostInputs.get(i).getText().toString());
						}
					}
					catch (Exception e) {
						Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
					}
					try {
						if (!insuranceInputs.get(i).getText().toString().isEmpty()) {
							insuranceTotal = insuranceTotal + Double.parseDouble(insuranceInputs.get(i).getText().toString());
						}
					}
					catch (Exception e) {
						Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
					}
				}

				// The discount percent reduces only the price total: 200 with discount 10 becomes
				// 200 − 10/100 × 200 = 180. Lab, other-cost and insurance totals are not
				// discounted. An unparsable discount is reset to "0" and the total stays
				// undiscounted.
				try {
					total = total - (Double.parseDouble(discountEdit.getText().toString()) / 100 * total);
				}
				catch (Exception e) {
					discountEdit.setText("0");
				}

				// Each total is first rounded to two decimals with a dot separator, then passed to
				// AmountFormatter and followed by the currency symbol. For example, 180 becomes
				// "180.00" before formatting.
				AmountFormatter formatter = new AmountFormatter();
				//Set the TextViews to their calculated amounts
				totalEdit.setText(String.format("%s%s", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", total)), currencySymbol));
				otherCostTotalEdit.setText(String.format("%s%s", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", otherCostTotal)), currencySymbol));
				labTotalEdit.setText(String.format("%s%s", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", labTotal)), currencySymbol));
				insuranceTotalEdit.setText(String.format("%s%s", formatter.formatAmount(String.format(Locale.ENGLISH, "%.2f", insuranceTotal)), currencySymbol));
			}
		});

		//Save treatment plan
		saveButton.setOnClickListener(new View.OnClickListener() {

			//Only allow one click per 2 seconds
			@Override
			public void onClick(View v) {
				//Close the dialog if the row list is missing
				if (procedureInputs == null) {
					dismiss();
					Toast.makeText(context, getString(R.string.no_procedures), Toast.LENGTH_SHORT).show();
					return;
				}

				// elapsedRealtime ignores wall-clock changes, so a clock adjustment cannot open or
				// block the gate. A click inside the window is dropped with no feedback.
				long currentTime = SystemClock.elapsedRealtime();
				if (currentTime - lastSaveClickTime < 2000) {
					// Ignore the click if it happened within 2 seconds
					return;
				}
				lastSaveClickTime = currentTime;

				//Set Discount if empty
				if (discountEdit.getText().toString().isEmpty() ||
						discountEdit.getText().toString().equals(".") ||
						discountEdit.getText().toString().equals(","))
				{
					// An empty discount or a lone separator becomes "0", so the stored discount
					// and later parses see a number.
					discountEdit.setText("0");
				}

				// ******************************* Firestore **************************************
				if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

					//Disable save button.  Used when double clicking save treatment plan
					saveButton.setEnabled(false);

					//Get user auth
					final FirebaseFirestore firestore = FirestoreProvider.getFirestore();
					// userAuth is the signed-in user's uid and forms the root of every Firestore
					// path used in this branch.
					String userAuth = FirebaseAuth.getInstance().getCurrentUser() == null
							? "empty"
							: FirebaseAuth.getInstance().getCurrentUser().getUid();

					if (userAuth.equals("empty")) {
						Toast.makeText(
								context,
								"Please restart the app and login.",
								Toast.LENGTH_LONG
						).show();
					}

					// contents is rebuilt from the rows on screen. An amount that fails
					// isValidAmount, such as "12." or "1,5", is not copied, and the content keeps
					// its default for that field.
					plan.contents.clear();

					for (int i = 0; i < procedureInputs.size(); i++) {
						//Add procedure values to plan model
						TreatmentPlanContent content = new TreatmentPlanContent();
						content.procedure = ((AutoCompleteTextView)procedureInputs.get(i)).getText().toString().trim();
						if (isValidAmount(((EditText)priceInputs.get(i)).getText().toString().trim())) {
							content.price = ((EditText)priceInputs.get(i)).getText().toString().trim();
						}
						if (isValidAmount(((EditText)labInputs.get(i)).getText().toString().trim())) {
							content.lab = ((EditText)labInputs.get(i)).getText().toString().trim();
						}
						if (isValidAmount(((EditText)otherCostInputs.get(i)).getText().toString().trim())) {
							content.otherCost = ((EditText)otherCostInputs.get(i)).getText().toString().trim();
						}
						if (isValidAmount(((EditText)insuranceInputs.get(i)).getText().toString().trim())) {
							content.insurance = ((EditText)insuranceInputs.get(i)).getText().toString().trim();
						}
						//Add the procedure to the plan
						plan.contents.add(content);
					}

					// Updates only contents, notes, dateMillis and discount of the existing
					// document plan.id. A Firestore update does not create a missing document.
					final Task firestoreTask = firestore
							.collection("users/" + userAuth + "/treatmentPlans")
							.document(plan.id)
							.update(
							"contents", plan.contents,
							"notes", notesEdit.getText().toString().trim(),
							"dateMillis", plan.dateMillis,
							"discount", discountEdit.getText().toString().trim()
					);
					//If offline, finish without waiting for the server
					if (!(new NetworkChecker(context).checkNetwork(false))) {
						// Firestore applies the write to its local cache at once and sends it
						// later, but the task completes only when the server confirms. Offline,
						// the dialog therefore refreshes, reports success and closes without
						// waiting.
						try {
							((PlanRefreshListener) getTargetFragment()).refresh();
						}
						catch (Exception e) {
							//
						}
						try {
							Toast.makeText(context,
									getString(R.string.saved),
									Toast.LENGTH_SHORT
							).show();
						}
						catch (Exception e) {
							//
						}
						dismiss();
					}
					else {
						// Online, the dialog stays open until the server answers. Failure shows
						// the error and re-enables save; success refreshes, shows a toast and
						// closes.
						firestoreTask.addOnFailureListener(new OnFailureListener() {
									@Override
									public void onFailure(@NonNull Exception e) {
										showMessage(e.toString());

										//Re-enable the save button after a failed save
										try {
											saveButton.setEnabled(true);
										} catch(Exception ex) {
											//
										}
									}
								})
								//On firestore success
								.addOnSuccessListener(new OnSuccessListener() {
									@Override
									public void onSuccess(Object o) {
										//Refresh parent activity
										try {
											((PlanRefreshListener) getTargetFragment()).refresh();
										}
										catch (Exception e) {
											//Do nothing
										}
										try {
											Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
										}
										catch (Exception e) {
											//Do nothing
										}
										try {
											// The success callback can arrive after the host has
											// saved its state, when a plain dismiss would throw.
											// This variant closes the dialog anyway.
											dismissAllowingStateLoss(); //close dialog
										}
										catch (Exception e) {
											//Do nothing
										}
									}
								});
					}
				}
				// ******************************** Local DB **************************************
				else {
					// The local branch rewrites the plan row by row. Each input row becomes one
					// database row keyed by dateKey plus a three-digit index, and the old plan
					// under planId is deleted.
					DentalRecordStore db = new DentalRecordStore(context);
					//Open database to work with
					db.open();

					// Creation time in whole seconds, shared by every row written in this save.
					long dateLong = System.currentTimeMillis() / 1000;
					boolean lastRow = false;

					for (int i = 0; i < procedureInputs.size(); i++) {
						//Check if price is empty
						if (
								((EditText)priceInputs.get(i)).getText().toString().isEmpty() ||
								((EditText)priceInputs.get(i)).getText().toString().equals(".") ||
								((EditText)priceInputs.get(i)).getText().toString().equals(",")
						) {
							((EditText)priceInputs.get(i)).setText("0");
						}
						//Check if labcost is empty
						if (
								((EditText)labInputs.get(i)).getText().toString().isEmpty() ||
								((EditText)labInputs.get(i)).getText().toString().equals(".") ||
								((EditText)labInputs.get(i)).getText().toString().equals(",")
						) {
							((EditText)labInputs.get(i)).setText("0");
						}
						//Check if otherCost is empty
						if (
								((EditText)otherCostInputs.get(i)).getText().toString().isEmpty() ||
								((EditText)otherCostInputs.get(i)).getText().toString().equals(".") ||
								((EditText)otherCostInputs.get(i)).getText().toString().equals(",")
						) {
							((EditText)otherCostInputs.get(i)).setText("0");
						}
						//Check if insurance is empty
						if (
								((EditText)insuranceInputs.get(i)).getText().toString().isEmpty() ||
								((EditText)insuranceInputs.get(i)).getText().toString().equals(".") ||
								((EditText)insuranceInputs.get(i)).getText().toString().equals(",")
						) {
							((EditText)insuranceInputs.get(i)).setText("0");
						}

						//Add 0's to string (key in db)
						String numLeadZero = "";
						// Row suffix: index 3 becomes "003" and 42 becomes "042". It is appended
						// to dateKey so each row of the plan gets its own key.
						if (i < 10) numLeadZero = "00" + i;
						if (i >= 10 && i < 99) numLeadZero = "0" + i;
						if (i >= 99) numLeadZero = i + "";
						// lastRow turns true only at the final index and is passed to addPlan with
						// that row.
						if (i == procedureInputs.size() - 1) lastRow = true;

						//Don't add row if procedure is empty and "0" price
						if (
								((AutoCompleteTextView)procedureInputs.get(i)).getText().toString().isEmpty() &&
								(
										((EditText)priceInputs.get(i)).getText().toString().isEmpty() ||
										((EditText)priceInputs.get(i)).getText().toString().equals("0")
								) &&
								(
										(((EditText)labInputs.get(i)).getText().toString().isEmpty() ||
										((EditText)labInputs.get(i)).getText().toString().equals("0"))
								) &&
								(
										(((EditText)otherCostInputs.get(i)).getText().toString().isEmpty() ||
										((EditText)otherCostInputs.get(i)).getText().toString().equals("0"))
								) &&
								(
										(notesEdit.getText().toString().isEmpty())
								)
						) {
							// A row with no procedure, an empty or zero price, lab and other cost,
							// and empty notes is not stored; the old plan is deleted instead. The
							// insurance value is not part of this test.
							db.deletePlan(planId);
						}
						else {
							//Add the row to the local database
							String newDentId = db.addPlan(
									((PatientActivity)context).patient.id,
									Long.toString(dateLong),
									dateKey + numLeadZero,
									notesEdit.getText().toString().trim(),
									((AutoCompleteTextView)procedureInputs.get(i)).getText().toString().trim(),
									((EditText)priceInputs.get(i)).getText().toString().trim(),
									((EditText)labInputs.get(i)).getText().toString().trim(),
									((EditText)otherCostInputs.get(i)).getText().toString().trim(),
									((EditText)insuranceInputs.get(i)).getText().toString().trim(),
									discountEdit.getText().toString().trim(),
									lastRow
							);
							// An empty id means the insert failed. The save stops here, the rows
							// written so far stay in the database, and the dialog stays open.
							if (newDentId.isEmpty()) {
								Toast.makeText(context, "Error insertPlan", Toast.LENGTH_SHORT).show();
								//Close the database
								db.close();
								return;
							}
							//Remove the old plan
							db.deletePlan(planId);
						}
					}
					//Close the database
					db.close();
					((PatientActivity)context).searchText = planId;

					//Refresh the treatment plan listview
					try {
						((PlanRefreshListener) getTargetFragment()).refresh();
					}
					catch (Exception e) {
						//Do nothing
					}
					try {
						Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
					}
					catch (Exception e) {
						//Do nothing
					}
					dismiss();
				}
			}
		});

		//Confirm delete of treatment plan
		deleteButton.setOnClickListener(new View.OnClickListener() {
			// Asks for confirmation in a second dialog that shows the plan's notes. This local
			// dialog shadows the outer one, so dialog.dismiss below closes only the confirmation,
			// and dismiss() then closes the fragment.
			@Override
			public void onClick(View v) {
				//Create alert dialog
				final AppCompatDialog dialog = new AppCompatDialog(context);
				dialog.getWindow().requestFeature (Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_delete_plan);
				dialog.setCancelable(true);
				Button okButton = (Button) dialog.findViewById (R.id.ok_button);
				TextView deleteMessage = (TextView) dialog.findViewById (R.id.message_text);
				deleteMessage.setText(getString(R.string.delete_plan_confirm) + "\n" + plan.notes);
				dialog.show();
				okButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v1) {

						// ******************************* Firestore **********************************
						if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

							final FirebaseFirestore firestore = FirestoreProvider.getFirestore();
							String userAuth = FirebaseAuth.getInstance().getCurrentUser() == null
									? "empty"
									: FirebaseAuth.getInstance().getCurrentUser().getUid();

							if (userAuth.equals("empty")) {
								Toast.makeText(
										context,
										"Please restart the app and login.",
										Toast.LENGTH_LONG
								).show();
							}
							// Deletes the plan document, then writes the patient's
							// treatmentPlanIds without it. Neither write is awaited, so the toast
							// and refresh follow immediately.
							firestore.collection("users/" + userAuth + "/treatmentPlans").document(plan.id).delete();

							//Remove plan from patient.treatmentPlanIds
							((PatientActivity)context).patient.treatmentPlanIds.remove(plan.id);
							firestore
								.collection("users/" + userAuth + "/patients")
								.document(((PatientActivity)context)
										.patient
										.id
								)
								.update(
									"treatmentPlanIds",
									((PatientActivity)context).patient.treatmentPlanIds
							);

							Toast.makeText(
									context,
									getString(R.string.deleted),
									Toast.LENGTH_LONG
							).show();

							try {
								((PlanRefreshListener) getTargetFragment()).refresh();
							}
							catch (Exception e) {
								//Do nothing
							}
						} else {
							//Delete the plan from the local database
							DentalRecordStore db = new DentalRecordStore(context);
							db.open();
							// deletePlan reports success as a boolean, which chooses between the
							// deleted and failed toasts.
							boolean result = db.deletePlan(planId);

							if (result) {
								Toast.makeText(context, getString(R.string.deleted), Toast.LENGTH_LONG).show();
							}
							else {
								Toast.makeText(context, getString(R.string.delete_failed), Toast.LENGTH_LONG).show();
							}

							//Refresh plan listview
							try {
								((PlanRefreshListener) getTargetFragment()).refresh();
							}
							catch (Exception e) {
								//Do nothing
							}
							db.close();
						}
						dialog.dismiss();
						dismiss();
					}
				});
			}
		});

		//Edit date
		dateEdit.setOnClickListener(new DatePickerClickListener(TreatmentPlanDialog.this, c));

		// Print works only while canPrint holds. The document is built by PlanPrintAdapter from
		// the patient, planId and plan, and its false argument selects printing rather than
		// sharing.
		printButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (canPrint) {

					// Get a PrintManager instance
					PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

					// Set job name, which will be displayed in the print queue
					DateFormatter dateFormatter = new DateFormatter();
					// The patient's name for the job title is read from the local database in both
					// storage modes.
					DentalRecordStore db = new DentalRecordStore(context);
					db.open();
					String patientName = db.getPatientName(((PatientActivity) context).patient.id);
					db.close();

					PlanPrintAdapter printAdapter = new PlanPrintAdapter (
							context,
							((PatientActivity) context).patient,
							planId,
							plan,
							false
					);
					// The job name is "Plan_" followed by the compact plan date and the patient
					// name; it is shown in the print queue.
					String jobName = "Plan_" + dateFormatter.formatCompactDate(planDate, false) + "_" + patientName;

					// Start a print job, passing in a PrintDocumentAdapter
					// implementation to handle the generation of a print document
					printManager.print(jobName, printAdapter, null);
				}
				else {
					Toast.makeText(context, getString(R.string.save_before_printing), Toast.LENGTH_LONG).show();
				}
			}
		});

		//Share report as pdf
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share uses the same adapter with its last argument set to true, under a fixed
				// job name.
				if (canPrint) {
					// Get a PrintManager instance
					PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

					// Set job name, which will be displayed in the print queue
					String jobName = "Treatment_Plan_share";
					PlanPrintAdapter printAdapter = new PlanPrintAdapter(
							context,
							((PatientActivity) context).patient,
							planId,
							plan,
							true
					);
					// Start a print job, passing in a PrintDocumentAdapter
					// implementation to handle the generation of a print document
					printManager.print(jobName, printAdapter, null);
				} else {
					Toast.makeText(context, getString(R.string.save_before_printing), Toast.LENGTH_LONG).show();
				}
			}
		});

		//Speech to text
		speechButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays the click animation and starts speech recognition; the recognized text
				// arrives in onActivityResult.
				v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.button_click));
				startVoiceInput();
			}
		});

		//Add payment on correct date
		addPaymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Payments need at least one row, and every row needs a procedure name.
				if (procedureInputs == null || procedureInputs.size() == 0) {
					Toast.makeText(context, getString(R.string.no_procedures), Toast.LENGTH_SHORT).show();
					return;
				}

				//Check for empty row
				for (int i = 0; i < procedureInputs.size(); i++) {
					//Check if rows are not empty
					if (((AutoCompleteTextView)procedureInputs.get(i)).getText().toString().trim().isEmpty()) {
						Toast.makeText(context, getString(R.string.procedure), Toast.LENGTH_SHORT).show();
						// The first row without a name stops the action with a toast showing the
						// procedure label, so no payment is created.
						return;
					}
				}

				//Get themestyle
				final TypedValue theme = new TypedValue();
				// The confirmation dialog takes its theme from the confirmDialogTheme attribute.
				context.getTheme().resolveAttribute(R.attr.confirmDialogTheme, theme, true);

				AlertDialog.Builder builder = new AlertDialog.Builder(context, theme.resourceId);
				builder.setMessage(R.string.add_payments_confirm)
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								// On confirm, each named row becomes one progress payment, stored
								// in Firestore or in the local database.
								public void onClick(DialogInterface dialog, int id) {

									// ****************************** Firestore *******************************
									if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

										final FirebaseFirestore firestore = FirestoreProvider.getFirestore();
										String userAuth = FirebaseAuth.getInstance().getCurrentUser() == null
												? "empty"
												: FirebaseAuth.getInstance().getCurrentUser().getUid();

										if (userAuth.equals("empty")) {
											Toast.makeText(
													context,
													"Please restart the app and login.",
													Toast.LENGTH_LONG
											).show();
										}

										for (int i = 0; i < procedureInputs.size(); i++) {
											//Check if there are procedureinputs
											final String procedureValue = ((AutoCompleteTextView)procedureInputs.get(i)).getText().toString();
											if (procedureValue.isEmpty()) {
												Toast.makeText(context, getString(R.string.procedure_empty), Toast.LENGTH_SHORT).show();
											}
											else {
												// The payment name is the treatment plan label
												// followed by the procedure.
												String progressName = getString(R.string.treatment_plan) + ": " + procedureValue;
												String progressCost = ((EditText)priceInputs.get(i)).getText().toString();
												String progressLab = ((EditText)labInputs.get(i)).getText().toString();
												String progressOtherCost = ((EditText)otherCostInputs.get(i)).getText().toString();
												String progressInsurance = ((EditText)insuranceInputs.get(i)).getText().toString();
												String progressInsuranceName = ((TextView)insuranceNameViews.get(i)).getText().toString();
												// An insurance amount that is empty, "0" or "0.00"
												// clears the health plan name, so a name is stored
												// only with a non-zero amount string.
												if (progressInsurance.isEmpty() || progressInsurance.equals("0") || progressInsurance.equals("0.00")) {
													progressInsuranceName = "";
												}
												String progressExtra1 = discountEdit.getText().toString();
												String progressExtra2 = "";

												// Notes become the plan notes, a space and, for a
												// non-zero discount, the discount label with the
												// percent. For example, notes "crown" and discount
												// 10 give "crown", the label and "10%".
												if (!progressExtra1.isEmpty() && !progressExtra1.equals("0") && !progressExtra1.equals("0.00")) {
													progressExtra2 = getString(R.string.discount) + " " + progressExtra1 + "%" ;
												}
												progressExtra2 = notesEdit.getText().toString() + " " + progressExtra2;
												// Cost is the discounted price written with
												// Double.toString, so 200 with discount 10 gives
												// "180.0". An unparsable price or discount leaves
												// the raw price text.
												try {
													double cost = Double.parseDouble(progressCost);
													progressCost = Double.toString(cost - ((Double.parseDouble(discountEdit.getText().toString()) / 100) * cost));
												}
												catch (Exception e) {
													//
												}
												ProgressPayment newProgress = new ProgressPayment();
												// document() with no argument creates a reference
												// with a new random id before any write, so the id
												// can be stored inside the payment itself. The
												// collection is named by year under the user.
												final DocumentReference firestoreTask = firestore
														.collection("users/" + userAuth + "/" + year)
														.document("progresspayments")
														.collection("progresspayments")
														.document();
												newProgress.id = firestoreTask.getId();
												newProgress.pid = plan.pid;
												newProgress.dateMillis = plan.dateMillis;
												newProgress.name = progressName;
												newProgress.cost = progressCost;
												newProgress.notes = progressExtra2;
												newProgress.lab = progressLab;
												newProgress.otherCost = progressOtherCost;
												newProgress.healthplanDescription = progressInsuranceName;
												newProgress.healthplanCopay = progressInsurance;

												// set writes the whole payment object to the new
												// document.
												Task task = firestoreTask.set(newProgress);

												//If offline, update the patient without waiting for the server
												if (!(new NetworkChecker(context).checkNetwork(false))) {
													((PatientActivity)context).patient.addProgress(firestoreTask.getId(), year);

													// Offline, the id is added to the patient's progress
													// map under year and the patient document is updated
													// at once, without waiting for the payment write to
													// reach the server.
													firestore
															.collection("users/" + userAuth + "/patients")
															.document(((PatientActivity)context)
																	.patient
																	.id
															)
															.update(
															"progressPaymentsIdHashmap",
															((PatientActivity)context).patient.progressPaymentsIdHashmap
													);

												}
												else {
													// Online, the patient map is updated only after the
													// payment write succeeds. A failure at either step
													// shows the error.
													task.addOnSuccessListener(new OnSuccessListener() {
														@Override
														public void onSuccess(Object o) {
															//Add to year
															((PatientActivity)context).patient.addProgress(firestoreTask.getId(), year);
															firestore
																	.collection("users/" + userAuth + "/patients")
																	.document(((PatientActivity)context)
																			.patient
																			.id
																	)
																	.update(
																	"progressPaymentsIdHashmap",
																	((PatientActivity)context).patient.progressPaymentsIdHashmap
															).addOnSuccessListener(new OnSuccessListener() {
																@Override
																public void onSuccess(Object o) {
																	try {
																		Toast.makeText(context, getString(R.string.saved),
																				Toast.LENGTH_SHORT
																		).show();
																	}
																	catch (Exception e) {
																		//Do nothing
																	}
																}
															}).addOnFailureListener(new OnFailureListener() {
																@Override
																public void onFailure(@NonNull Exception e) {
																	showMessage(e.toString());
																}
															});

														}
													}).addOnFailureListener(new OnFailureListener() {
														@Override
														public void onFailure(@NonNull Exception e) {
															showMessage(e.toString());
														}
													});
												}
											}
										}
										final FirebaseFirestore finalFirestore = firestore;
										final String finalUserAuth = userAuth;
										// After the loop, the user document is read (from cache
										// when offline). The year is added to
										// progressPaymentsYears only when it is missing, so it is
										// listed once. A saved toast follows whenever the read
										// returns a document.
										firestore
											.collection("users")
											.document(userAuth)
											.get(
												!(new NetworkChecker(context).checkNetwork(false))
												? Source.CACHE
												: Source.DEFAULT
										).addOnSuccessListener(new OnSuccessListener() {
											@Override
											public void onSuccess(Object o) {
												if (o != null) {
													// toObject maps the snapshot onto the User model; a
													// null result skips the year update but not the
													// toast.
													User user = ((DocumentSnapshot)o).toObject(User.class);
													if (user != null) {
														if (!user.progressPaymentsYears
																.contains(String.valueOf(year))
														) {
															user.progressPaymentsYears.add(
																	String.valueOf(year)
															);
															finalFirestore
																	.collection("users")
																	.document(finalUserAuth)
																	.update(
																	"progressPaymentsYears",
																	user.progressPaymentsYears
															);
														}
													}
													try {
														Toast.makeText(context, getString(R.string.saved),
																Toast.LENGTH_SHORT
														).show();
													} catch (Exception e) {
														//Do nothing
													}
												}
											}
										}).addOnFailureListener(new OnFailureListener() {
											@Override
											public void onFailure(@NonNull Exception e) {
												showMessage(e.toString());
											}
										});

									}

									// ************************** local DB ***********************************
									else {
										// The local branch stores each row with addProgress, using
										// the plan date taken from dateKey.
										DentalRecordStore db = new DentalRecordStore(context);
										db.open();

										for (int i = 0; i < procedureInputs.size(); i++) {
											//Check if there are procedureinputs
											String procedureValue = ((AutoCompleteTextView)procedureInputs.get(i)).getText().toString();
											if (procedureValue.isEmpty()) {
												Toast.makeText(context, getString(R.string.procedure_empty), Toast.LENGTH_SHORT).show();
											}
											else {
												String progressName = getString(R.string.treatment_plan) + ": " + procedureValue;
												String progressCost = ((EditText)priceInputs.get(i)).getText().toString();
												String progressLab = ((EditText)labInputs.get(i)).getText().toString();
												String progressOtherCost = ((EditText)otherCostInputs.get(i)).getText().toString();
												String progressInsurance = ((EditText)insuranceInputs.get(i)).getText().toString();
												String progressInsuranceName = ((TextView)insuranceNameViews.get(i)).getText().toString();

												if (progressInsurance.isEmpty() || progressInsurance.equals("0") || progressInsurance.equals("0.00")) {
													progressInsuranceName = "";
												}
												String progressExtra1 = discountEdit.getText().toString();
												String progressExtra2 = "";
												if (!progressExtra1.isEmpty() && !progressExtra1.equals("0") && !progressExtra1.equals("0.00")) {
													progressExtra2 = getString(R.string.discount) + " " + progressExtra1 + "%" ;
												}
												progressExtra2 = notesEdit.getText().toString() + " " + progressExtra2;
												try {
													double cost = Double.parseDouble(progressCost);
													progressCost = Double.toString(cost - ((Double.parseDouble(discountEdit.getText().toString()) / 100) * cost));
												}
												catch (Exception e) {
													//
												}
												// These locals shadow the year, month and day
												// fields. dateKey "yyyymmdd" is split at characters
												// 0–4, 4–6 and 6–8, and month is used as stored; the
												// date picker callback writes it zero-based. Any
												// parse failure falls back to year 2000 and month 0,
												// and day stays 1 unless it was parsed.
												int year = 2000;
												int month = 0;
												int day = 1;
												try {
													year = Integer.parseInt(dateKey.substring(0, 4));
													month = Integer.parseInt(dateKey.substring(4, 6));
													day = Integer.parseInt(dateKey.substring(6, 8));
												}
												catch (Exception e) {
													year = 2000;
													month = 0;
												}

												String newProgressId = db.addProgress(
														((PatientActivity)context).patient.id,
													progressName,
													progressCost,
													"",
													progressExtra2,
													year,
														month,
														day,
														"0",
													"",
														progressLab,
														progressOtherCost,
														"0",
														progressInsuranceName,
														progressInsurance,
														0,
														0,
														0,
														false
												);

												// An empty id stops the loop. Later rows are not
												// stored, and rows already stored remain.
												if (newProgressId.isEmpty()) {
													Toast.makeText(context, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
													db.close();
													return;
												}
												Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
											}
										}
										//Close the database
										db.close();
									}
								}
						});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		return dialog;
	}

	/**
	 * Appends the first recognition result to the notes. The second setText trims the leading
	 * space left when the notes were empty, so "" becomes " hello" and then "hello".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == speechRequestCode && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// Get the text from the intent data
				ArrayList arrayList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				String resultText = (String) arrayList.get(0);

				// Update your UI with the recognized text
				notesEdit.setText(notesEdit.getText().toString().trim() + " " + resultText);
				notesEdit.setText(notesEdit.getText().toString().trim());
			}
		}
	}

	//Add procedure row
	private void addContentRow (final TreatmentPlanContent content) {

		// Create the TextViews
		TextView procedureLabel = new TextView(context);
		// Builds the same row as the add-row button, but fills the inputs from stored content. It
		// does not clear canPrint, so loaded rows leave print and share available.
		TextView priceLabel = new TextView(context);
		TextView labLabel = new TextView(context);
		TextView otherCostLabel = new TextView(context);
		TextView insuranceNameView = new TextView(context);

		// Create the EditText programmatically
		AutoCompleteTextView procedure = new AutoCompleteTextView(context);
		EditText price = new EditText(context);
		EditText lab = new EditText(context);
		EditText otherCost = new EditText(context);
		EditText insurance = new EditText(context);
		ImageView separator = new ImageView(context);
		LinearLayout formRow = new LinearLayout(context);
		formRow.setBackgroundResource(R.drawable.row_background);
		formRow.setOrientation(LinearLayout.HORIZONTAL);
		formRow.setGravity(Gravity.CENTER_VERTICAL);

		RelativeLayout.LayoutParams iconParameters = (RelativeLayout.LayoutParams)
				new RelativeLayout.LayoutParams(
						Math.round(23 * getResources().getDisplayMetrics().density),
						Math.round(23 * getResources().getDisplayMetrics().density)
				);

		final TypedValue iconAttr = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.procedureIcon, iconAttr, true);

		ImageView icon = new ImageView(context);
		icon.setImageDrawable(ResourcesCompat.getDrawable(getResources(), iconAttr.resourceId, context.getTheme()));
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setLayoutParams (iconParameters);
		icon.setAdjustViewBounds(true);
		icon.setAlpha (0.8f);
		formRow.addView(icon);
		formRow.addView(procedure);

		rowLayouts.add(formRow);
		procedureInputs.add(procedure);
		priceInputs.add(price);
		labInputs.add(lab);
		otherCostInputs.add(otherCost);
		insuranceInputs.add(insurance);

		procedureLabels.add(procedureLabel);
		priceLabels.add(priceLabel);
		labLabels.add(labLabel);
		otherCostLabels.add(otherCostLabel);
		insuranceNameViews.add(insuranceNameView);
		rowSeparators.add(separator);

		// As with the add-row button, the row's list index becomes the id of every view in it.
		int id = procedureInputs.size() - 1;
		formRow.setId(id);
		procedure.setId(id);
		price.setId(id);
		lab.setId(id);
		otherCost.setId(id);
		insurance.setId(id);

		procedureLabel.setId(id);
		priceLabel.setId(id);
		labLabel.setId(id);
		otherCostLabel.setId(id);
		insuranceNameView.setId(id);

		separator.setId(id);

		// Set the inputType to text and set attributes before inserting the EditText into the layout
		procedure.setThreshold(1);//min number of chars before dropdown appears
		LinearLayout.LayoutParams separatorParams =
				new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				5
		);
		separatorParams.setMargins(3, 3, 3, 5);
		separator.setLayoutParams(separatorParams);
		separator.setBackgroundColor(ContextCompat.getColor(context, android.R.color.white));

		procedure.setHint(R.string.procedure);
		procedure.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
		procedure.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

		price.setHint(R.string.price);
		price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
		price.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);

		lab.setHint(R.string.lab_cost);
		lab.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		lab.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);

		otherCost.setHint(R.string.other_cost);
		otherCost.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		otherCost.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);

		insurance.setHint(R.string.insurance);
		insurance.setTextSize (TypedValue.COMPLEX_UNIT_DIP, 17);
		insurance.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

		// Stored values go straight into the inputs; TextView shows a null value as empty text.
		procedure.setText(content.procedure);
		price.setText(content.price);
		lab.setText(content.lab);
		otherCost.setText(content.otherCost);
		insurance.setText(content.insurance);

		// Captions are shifted as in the add-row button: each one names the input placed after it.
		procedureLabel.setText(String.format("%s %s", getString(R.string.price_label), currencySymbol).replace(":", ""));
		priceLabel.setText(String.format("%s %s", getString(R.string.lab_cost_label), currencySymbol).replace(":", ""));
		labLabel.setText(String.format("%s %s", getString(R.string.other_cost_label), currencySymbol).replace(":", ""));
		otherCostLabel.setText(String.format("%s %s", getString(R.string.insurance_label), currencySymbol).replace(":", ""));
		insuranceNameView.setText(String.format("%s", getString(R.string.health_plan)));

		procedure.setBackground(null);
		price.setBackgroundResource(R.drawable.input_background);
		lab.setBackgroundResource(R.drawable.input_background);
		otherCost.setBackgroundResource(R.drawable.input_background);
		insurance.setBackgroundResource(R.drawable.input_background);

		final TypedValue textColor = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.formTextColor, textColor, true);

		procedure.setTextColor(textColor.data);
		price.setTextColor(textColor.data);
		lab.setTextColor(textColor.data);
		otherCost.setTextColor(textColor.data);
		insurance.setTextColor(textColor.data);

		procedureLabel.setTextColor(textColor.data);
		priceLabel.setTextColor(textColor.data);
		labLabel.setTextColor(textColor.data);
		otherCostLabel.setTextColor(textColor.data);
		insuranceNameView.setTextColor(textColor.data);

		final TypedValue hintColor = new TypedValue();
		context.getTheme().resolveAttribute(R.attr.costIcon, hintColor, true);

		setHintWithIcon(otherCost, hintColor.resourceId, otherCost.getHint().toString());
		setHintWithIcon(lab, hintColor.resourceId, lab.getHint().toString());

		context.getTheme().resolveAttribute(R.attr.insuranceIcon, hintColor, true);
		setHintWithIcon(insurance, hintColor.resourceId, insurance.getHint().toString());
		setHintWithIcon(procedure, android.R.drawable.ic_menu_search, procedure.getHint().toString());

		procedure.setAdapter(procedureAdapter);
		procedure.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		// Add the EditText to the LinearLayout
		rowContainer.addView(formRow);
		rowContainer.addView(procedureLabel);
		rowContainer.addView(price);
		rowContainer.addView(priceLabel);
		rowContainer.addView(lab);
		rowContainer.addView(labLabel);
		rowContainer.addView(otherCost);
		rowContainer.addView(otherCostLabel);
		rowContainer.addView(insuranceNameView);
		rowContainer.addView(insurance);
		rowContainer.addView(separator);

		separator.setFocusable(true);
		separator.setFocusableInTouchMode(true);

		//Procedure selected: fill in its costs
		procedure.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Same lookup as for button-added rows: copies the matching procedure's costs into the
			// focused input's row.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Find out which autocompleteinput is in focus
				for (AutoCompleteTextView autoCompleteTextView : procedureInputs) {
					if (autoCompleteTextView.isFocused()) {
						//Get name of the procedure string
						String selectedProcedureName = autoCompleteTextView.getText().toString();
						for (int index = 0; index < procedures.size(); index++) {
							//If the procedure name equals the procedure name in the list add the prices to the correct fields
							if (procedures.get(index).name.equals(selectedProcedureName)) {
								priceInputs.get(autoCompleteTextView.getId()).setText(procedures.get(index).price);
								labInputs.get(autoCompleteTextView.getId()).setText(procedures.get(index).labCost);
								otherCostInputs.get(autoCompleteTextView.getId()).setText(procedures.get(index).otherCost);
							}
						}
					}
					canPrint = false;
				}
			}
		});

		//Insurance click
		insurance.setOnClickListener(new View.OnClickListener() {
			// Same health-plan popup as for button-added rows, with menu item ids equal to indices
			// in healthPlans.
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(context, v);
				for (int i = 0; i < healthPlans.size(); i++) {
					String hpName = healthPlans.get(i).name;
					String hpCopay = healthPlans.get(i).copayValue;
					String hpCopayType = "";

					if (healthPlans.get(i).type == 0) {
						hpCopayType = getString(R.string.copay_percent);
					}
					else if (healthPlans.get(i).type == 1) {
						hpCopayType = getString(R.string.copay_amount) + " " + currencySymbol;
						hpCopay = new AmountFormatter().formatAmount(hpCopay);
					}
					else if (healthPlans.get(i).type == 2) {
						hpCopayType = "";
						hpCopay = "";
					}
					popupMenu.getMenu().add(Menu.NONE, i, i, hpName + " " + hpCopayType + " " + hpCopay);
				}
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					// Same insured-amount rule as above. For example, the percent type with copay
					// 30 on a price of 100 gives "70.00".
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						for (EditText shownInsurance : insuranceInputs) {
							//Find out which insurance field is in focus
							if (shownInsurance.isFocused()) {
								double insuranceAmount = 0;

								//Calculate insurance amount percantage
								if (healthPlans.get(item.getItemId()).type == 0) {
									try {
										double itemPrice = Double.parseDouble(priceInputs.get(shownInsurance.getId()).getText().toString());
										insuranceAmount = itemPrice * (100 - Double.parseDouble(healthPlans.get(item.getItemId()).copayValue)) / 100;
									}
									catch (Exception e) {
										//
									}
								}
								//Calculate insurance amount currency
								if (healthPlans.get(item.getItemId()).type == 1) {
									try {
										double itemPrice = Double.parseDouble(priceInputs.get(shownInsurance.getId()).getText().toString());
										insuranceAmount = itemPrice - Double.parseDouble(healthPlans.get(item.getItemId()).copayValue);
									}
									catch (Exception e) {
										//
									}
								}

								insuranceInputs.get(shownInsurance.getId()).setText(String.format(Locale.ENGLISH, "%.2f", insuranceAmount));
								insuranceNameViews.get(shownInsurance.getId()).setText(item.getTitle().toString());
							}
						}
						return true;
					}
				});
				//show dropdown menu
				popupMenu.show();
			}
		});
	}

	/**
	 * Both loading helpers ignore a missing bar and swallow view errors, because loadPlan's
	 * failure callbacks call them without first checking that the fragment is still added.
	 */
	private void showLoading () {
		if (loadingBar != null) {
			try {
				loadingBar.setVisibility(View.VISIBLE);
			}
			catch (Exception e) {
				//Do nothing
			}
		}
	}

	private void hideLoading () {
		if (loadingBar != null) {
			try {
				loadingBar.setVisibility(View.GONE);
			}
			catch (Exception e) {
				//Do nothing
			}
		}
	}

	/**
	 * Empty text counts as valid, so blank fields pass. Text ending in a dot is rejected, and
	 * anything else must parse as a BigDecimal. "12.5" and "-3" pass; "12.", "1,5" and "abc" fail;
	 * null fails through the caught exception.
	 */
	private boolean isValidAmount (String amount) {
		if (amount != null && amount.isEmpty()) {
			return true;
		}
		else if (amount != null && amount.endsWith(".")) {
			return false;
		}

		try {
			//Check if it is number with decimal after all.
			BigDecimal checkDecimal = new BigDecimal(amount);
			return true;
		}
		catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shows the message in an indefinite Snackbar anchored to the add-row button, centred and
	 * allowed to wrap. Its OK action only dismisses it. If the Snackbar cannot be built, a long
	 * toast is tried instead.
	 */
	private void showMessage (String message) {
		try {
			final Snackbar snackbar = Snackbar.make(
					addRowButton,
					message,
					Snackbar.LENGTH_INDEFINITE
			).setAction(
					getString(android.R.string.ok),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//
						}
					}).setActionTextColor(
					Color.YELLOW
			);
			TextView textView = (TextView) snackbar
					.getView()
					.findViewById(com.google.android.material.R.id.snackbar_text);
			textView.setGravity(Gravity.CENTER);
			((TextView) snackbar
					.getView()
					.findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
			snackbar.show();
		} catch (Exception e) {
			try {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			} catch (Exception f) {
				//do nothing
			}
		}
	}

	//Load the plan data
	private void loadPlan () {
		// Clears both catalogues, then fills rows, fields, procedures and health plans from
		// Firestore or from the local database. The local branch finishes synchronously; the
		// Firestore branch finishes in callbacks.
		showLoading();
		// 1: Load procedures
		procedures.clear();
		// 2: Load healthplans
		healthPlans.clear();


		// ******************************* Firestore **************************************
		if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

			final FirebaseFirestore firestore = FirestoreProvider.getFirestore();
			String userAuth = FirebaseAuth.getInstance().getCurrentUser() == null
					? "empty"
					: FirebaseAuth.getInstance().getCurrentUser().getUid();

			if (userAuth.equals("empty")) {
				Toast.makeText(
						context,
						"Please restart the app and login.",
						Toast.LENGTH_LONG
				).show();
			}

			// The plan document is addressed by plan.id from the arguments, not by planId.
			DocumentReference docRef = firestore
					.collection("users/" + userAuth + "/treatmentPlans")
					.document(plan.id);

			// Offline reads go to the cache only. Source.DEFAULT asks the server and falls back to
			// the cache when it cannot reach it.
			final Source source = !(new NetworkChecker(context).checkNetwork(false))
					? Source.CACHE
					: Source.DEFAULT;

			final String finalUserAuth = userAuth; //required to use in nested callback
			docRef.get(source)
					.addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {

						@Override
						public void onSuccess(DocumentSnapshot documentSnapshot) {
							if (documentSnapshot != null) {
								// The callback can arrive after the fragment is detached; these
								// checks stop it from touching views then.
								if (!isAdded()) return;
								if (context == null) return;
								TreatmentPlan value = documentSnapshot.toObject(TreatmentPlan.class);
								if (value != null) {
									// The stored document replaces plan, so later saves and prints
									// use it. If the document does not map, rows still come from
									// the argument plan.
									plan = value;
									DateFormatter dateFormatter = new DateFormatter();
									dateEdit.setText(dateFormatter.formatDate(plan.dateMillis, true));
									notesEdit.setText(plan.notes);
									discountEdit.setText(plan.discount);
								}
								// Rows are appended after any rows already in the lists.
								for (TreatmentPlanContent content : plan.contents) {
									addContentRow(content);
								}

								// The bar is hidden as soon as the plan is shown; the catalogue
								// reads started below hide it again when they end.
								hideLoading();
							}
							else {
								hideLoading();
							}

							//Load procedures
							firestore
									.collection("users/" + finalUserAuth + "/procedures")
									.get(new LicenseChecker(context, false).isTrialOver()
											&& (new NetworkChecker(context).checkNetwork(false))
													? Source.DEFAULT
													: Source.CACHE)
									.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {

										// Procedures are read only after the plan read succeeds.
										// They come from the server only when isTrialOver and the
										// network check both hold, and from the cache otherwise.
										// The adapter is rebuilt when they arrive.
										@Override
										public void onSuccess(QuerySnapshot documentSnapshot) {
											if (documentSnapshot != null) {
												if (!isAdded()) return;
												if (context == null) return;

												for (QueryDocumentSnapshot document : documentSnapshot) {
													Procedure procedure = document.toObject(Procedure.class);
													procedures.add(procedure);
												}
												refreshProcedureAdapter();
												hideLoading();
											}
											else {
												hideLoading();
											}
										}
									})
									.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(@NonNull Exception e) {
											// A failed catalogue read shows the error; rows
											// already shown stay as they are.
											showMessage(e.toString());
											hideLoading();
										}
									});

							//Load healthplans
							firestore
									.collection("users/" + finalUserAuth + "/healthplans")
									.orderBy("name", Query.Direction.ASCENDING)
									.get(new LicenseChecker(context, false).isTrialOver()
											&& (new NetworkChecker(context).checkNetwork(false))
													? Source.DEFAULT
													: Source.CACHE)
									.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {

										// Health plans arrive sorted by name, so popup item
										// indices follow that order.
										@Override
										public void onSuccess(QuerySnapshot documentSnapshot) {
											if (documentSnapshot != null) {
												if (!isAdded()) return;
												if (context == null) return;

												for (QueryDocumentSnapshot document : documentSnapshot) {
													Healthplan healthPlan = document.toObject(Healthplan.class);
													healthPlans.add(healthPlan);
												}
												hideLoading();
											}
											else {
												hideLoading();
											}
										}
									})
									.addOnFailureListener(new OnFailureListener() {
										@Override
										public void onFailure(@NonNull Exception e) {
											showMessage(e.toString());
											hideLoading();
										}
									});
						}
					})
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							showMessage(e.toString());
							hideLoading();
						}
					});
		}

		// ************************** local DB ****************************************************
		else {
			// The local branch reads every stored row of planId in order, and each one becomes an
			// input row.
			DentalRecordStore db = new DentalRecordStore(context);
			currencySymbol = new CurrencyProvider(context).getCurrency();
			db.open();

			//Load plan local database
			Cursor cursorPlan = db.getPlanHistory(planId);
			if (cursorPlan != null) {				//values from resultset
				if (cursorPlan.moveToFirst()) {
					do {
						String procedure = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_plan_procedure"));
						String cost = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_plan_cost"));
						String other = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_plan_other"));
						String lab = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_plan_lab"));
						String insurance = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_plan_insurance"));
						// Notes, discount and date are stored on every row, and the values of the
						// last row read are the ones shown.
						planNotes = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_extra_1"));

						discount = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_extra_2"));

						planDate = cursorPlan.getString(cursorPlan.getColumnIndexOrThrow("_plan_date"));
						// A row without a date is skipped. continue in a do-while jumps to the
						// moveToNext condition, so the loop still advances.
						if (planDate == null || planDate.isEmpty()) continue;

						//Dates shorter than 8 characters would make substring crash
						if (planDate.length() < 8) {
							// A date shorter than 8 characters gets a fixed fallback, then every
							// date is cut to yyyymmdd; an 11-character value keeps its first 8.
							planDate = "19800101";
						}
						planDate = planDate.substring(0, 8);

						addContentRow(new TreatmentPlanContent(procedure, cost, lab, other, insurance));

					} while (cursorPlan.moveToNext());
				}
				cursorPlan.close();
			}
			db.close();

			//Load date
			DateFormatter dateFormatter = new DateFormatter();
			dateEdit.setText(dateFormatter.formatCompactDate(planDate, false));
			//Load note
			notesEdit.setText(planNotes);
			//Show discount
			discountEdit.setText(discount);

			// Reopens the database for the catalogue reads after it was closed above.
			db.open();

			// Load procedures from local data
			try {
				Cursor cursorProcedures = db.getProcedures();
				if (cursorProcedures != null) {				//values from resultset
					if (cursorProcedures.moveToFirst()) {
						do {
							String procedureName = cursorProcedures.getString(cursorProcedures.getColumnIndexOrThrow("_procedure_name"));
							String procedureCost = cursorProcedures.getString(cursorProcedures.getColumnIndexOrThrow("_procedure_cost"));
							String procedureLab = cursorProcedures.getString(cursorProcedures.getColumnIndexOrThrow("_procedure_lab"));
							String procedureOther = cursorProcedures.getString(cursorProcedures.getColumnIndexOrThrow("_extra_1"));
							// Local procedures get an empty id and an empty last field; the
							// _extra_1 column supplies the other cost.
							procedures.add(new Procedure("", procedureName, procedureCost, procedureLab, procedureOther, ""));
						} while (cursorProcedures.moveToNext());
					}
					cursorProcedures.close();
				}
			}
			catch (Exception e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}

			try {
				Cursor cursorHealthplans = db.getHealthPlans();
				if (cursorHealthplans != null) {				//values from resultset
					if (cursorHealthplans.moveToFirst()) {
						do {
							//Check and copy name from cursor in model
							String healthPlanName = "";
							// A null name becomes "" and a null copay becomes "0", so the popup
							// title and the copay parse get text instead of null.
							if (cursorHealthplans.getString(cursorHealthplans.getColumnIndexOrThrow("_hp_name")) != null) {
								healthPlanName = cursorHealthplans.getString(cursorHealthplans.getColumnIndexOrThrow("_hp_name"));
							}

							//Copy type from cursor to model
							int healthPlanType = cursorHealthplans.getInt(cursorHealthplans.getColumnIndexOrThrow("_hp_type"));

							//Check and copy copay from cursor to model
							String healthPlanCopay = "0";
							if (cursorHealthplans.getString(cursorHealthplans.getColumnIndexOrThrow("_hp_copay")) != null) {
								healthPlanCopay = cursorHealthplans.getString(cursorHealthplans.getColumnIndexOrThrow("_hp_copay"));
							}

							//Copy id from cursor to model
							String healthPlanId = cursorHealthplans.getString(cursorHealthplans.getColumnIndexOrThrow("_hpid"));
							Healthplan healthPlan = new Healthplan(healthPlanId, healthPlanName, healthPlanCopay, healthPlanType);
							healthPlans.add(healthPlan);
						} while (cursorHealthplans.moveToNext());
					}
					cursorHealthplans.close();
				}
			}
			catch (Exception e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}

			// The adapter is rebuilt after all procedures are read; rows created after this point
			// receive it.
			refreshProcedureAdapter();
			db.close();
			hideLoading();
		}
	}

	/**
	 * Asks for free-form recognition in the device's default language. The result returns to
	 * onActivityResult under speechRequestCode, and a device without a recognizer gets a toast.
	 */
	private void startVoiceInput() {
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());

		try {
			startActivityForResult(intent, speechRequestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "Your device cannot do this.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a new adapter of procedure names in catalogue order. Inputs that already hold the
	 * previous adapter keep it.
	 */
	private void refreshProcedureAdapter() {
		// Extract the "name" attribute of each Procedure object
		final ArrayList<String> procedureNames = new ArrayList<>();
		for (Procedure procedure : procedures) {
			procedureNames.add(procedure.name);
		}

		// Create an ArrayAdapter to populate the AutoCompleteTextView with the names of procedures
		procedureAdapter = new ArrayAdapter<>(
				context,
				android.R.layout.simple_list_item_1,
				procedureNames
		);
	}

	/**
	 * Draws an icon at alpha 190 of 255 over the second of three leading spaces in the hint, sized
	 * to the text size and raised 3 px. If the drawable cannot be loaded, the hint stays as it
	 * was.
	 */
	public void setHintWithIcon (EditText autoCompleteTextView, int iconRes, String hintText) {
		try {
			Drawable drawable = ResourcesCompat.getDrawable(
					getResources(),
					iconRes,
					null
			);
			drawable.setAlpha (190);

			SpannableStringBuilder sb = new SpannableStringBuilder("   " + hintText);
			int size = (int) (autoCompleteTextView.getTextSize() * 1);
			drawable.setBounds(0, -3, size, size);
			ImageSpan imageSpan = new ImageSpan(drawable);
			sb.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			autoCompleteTextView.setHint(sb);
		}
		catch (Exception e) {
			//
		}
	}
}

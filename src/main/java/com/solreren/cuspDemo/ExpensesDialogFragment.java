/*
 * Shows a dialog where up to thirty signed amounts, each with a text explanation, are entered in
 * three sections of ten for one row and year taken from the fragment arguments, and writes them
 * back through DentalRecordStore. onCreateDialog does all the work. It inflates and styles the
 * fields, fills them from queryExpenses, attaches autocomplete suggestions built from
 * queryExpenseNames, and wires the section button, the save button and the back key. Row 12 turns
 * the form into a single amount and explanation. Saving converts each amount to whole hundredths
 * and writes each section with saveExpenses, falling back to insertExpense, then asks the host
 * activity to refresh and dismisses the dialog.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Every view is held as a final local inside onCreateDialog and reached from the listeners through
 * their closures rather than through fields, so any new listener that needs a field must be
 * created inside that method. Only the back-press flag, the store and the suggestion adapter live
 * on the instance.
 */
public class ExpensesDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment
{
	/**
	 * Set by the first back press and never cleared in this class, so once the warning toast has
	 * appeared, any later back press closes the dialog at once, however much later it comes.
	 */
	boolean backPressedOnce = false;
	/**
	 * Reassigned to a new store twice, once while the dialog is built and once in the save
	 * handler, and each use opens it and closes it before the method returns. The suggestion
	 * runnable reads this field, so it must run while the store is still open.
	 */
	DentalRecordStore database;
	/**
	 * One adapter shared by all thirty explanation fields. It is built only when queryExpenseNames
	 * returns at least one row; otherwise no field gets an adapter and no suggestions appear.
	 */
	ArrayAdapter suggestionAdapter;
	
    /**
     * Builds and shows the dialog in one pass. The order of steps matters. The plain hint is read
     * before any icon replaces it, the suggestion runnable must finish before database.close(),
     * and the listeners are created last so they capture the finished views. The fragment must be
     * given an arguments Bundle holding currency, pressedRow and year, because getArguments() is
     * used without a check.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
		// custom layout for expenses
		final Context context = getActivity();
		// The layout is inflated with no parent because AlertDialog.Builder.setView attaches it
		// later. With a null parent, the root's layout_ attributes from the XML are not applied.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogLayout = inflater.inflate(AppResourceIds.expensesDialog, null);
		final TextView title = dialogLayout.findViewById(ViewIds.expensesTitleView);
		final TextView subtitle = dialogLayout.findViewById(ViewIds.expensesSubtitleView);
		// first section
		final EditText expence0 = dialogLayout.findViewById(ViewIds.firstAmount1);
		// expence0 to expence9 and explanation fields 1 to 10 form section 0. The same position
		// pairs them everywhere below: cursor columns _exp1 to _exp10 and _explan1 to _explan10
		// when loading, and the first ten amount and explanation arguments when saving.
		final EditText expence1 = dialogLayout.findViewById(ViewIds.firstAmount2);
		final EditText expence2 = dialogLayout.findViewById(ViewIds.firstAmount3);
		final EditText expence3 = dialogLayout.findViewById(ViewIds.firstAmount4);
		final EditText expence4 = dialogLayout.findViewById(ViewIds.firstAmount5);
		final EditText expence5 = dialogLayout.findViewById(ViewIds.firstAmount6);
		final EditText expence6 = dialogLayout.findViewById(ViewIds.firstAmount7);
		final EditText expence7 = dialogLayout.findViewById(ViewIds.firstAmount8);
		final EditText expence8 = dialogLayout.findViewById(ViewIds.firstAmount9);
		final EditText expence9 = dialogLayout.findViewById(ViewIds.firstAmount10);
		final AutoCompleteTextView explanationTextView1 = dialogLayout.findViewById(ViewIds.firstExplanation1);
		final AutoCompleteTextView explanationTextView2 = dialogLayout.findViewById(ViewIds.firstExplanation2);
		final AutoCompleteTextView explanationTextView3 = dialogLayout.findViewById(ViewIds.firstExplanation3);
		final AutoCompleteTextView explanationTextView4 = dialogLayout.findViewById(ViewIds.firstExplanation4);
		final AutoCompleteTextView explanationTextView5 = dialogLayout.findViewById(ViewIds.firstExplanation5);
		final AutoCompleteTextView explanationTextView6 = dialogLayout.findViewById(ViewIds.firstExplanation6);
		final AutoCompleteTextView explanationTextView7 = dialogLayout.findViewById(ViewIds.firstExplanation7);
		final AutoCompleteTextView explanationTextView8 = dialogLayout.findViewById(ViewIds.firstExplanation8);
		final AutoCompleteTextView explanationTextView9 = dialogLayout.findViewById(ViewIds.firstExplanation9);
		final AutoCompleteTextView explanationTextView10 = dialogLayout.findViewById(ViewIds.firstExplanation10);
		// This single button reveals the second section and then the third. Its click listener
		// holds the two-step order and removes the button once both sections are showing.
		final Button secondSectionButton = dialogLayout.findViewById(ViewIds.moreSectionsButton);
		final Button saveButton = dialogLayout.findViewById(ViewIds.saveExpensesButton);
		// second section
		final RelativeLayout secondSectionLayout = dialogLayout.findViewById(ViewIds.secondSection);
		// Section 1 uses expence10 to expence19 and explanations 11 to 20 inside
		// secondSectionLayout. This code only ever sets that layout to VISIBLE and never hides it,
		// so its starting visibility comes from the layout resource.
		final EditText expence10 = dialogLayout.findViewById(ViewIds.secondAmount1);
		final EditText expence11 = dialogLayout.findViewById(ViewIds.secondAmount2);
		final EditText expence12 = dialogLayout.findViewById(ViewIds.secondAmount3);
		final EditText expence13 = dialogLayout.findViewById(ViewIds.secondAmount4);
		final EditText expence14 = dialogLayout.findViewById(ViewIds.secondAmount5);
		final EditText expence15 = dialogLayout.findViewById(ViewIds.secondAmount6);
		final EditText expence16 = dialogLayout.findViewById(ViewIds.secondAmount7);
		final EditText expence17 = dialogLayout.findViewById(ViewIds.secondAmount8);
		final EditText expence18 = dialogLayout.findViewById(ViewIds.secondAmount9);
		final EditText expence19 = dialogLayout.findViewById(ViewIds.secondAmount10);
		final AutoCompleteTextView explanationTextView11 = dialogLayout.findViewById(ViewIds.secondExplanation1);
		final AutoCompleteTextView explanationTextView12 = dialogLayout.findViewById(ViewIds.secondExplanation2);
		final AutoCompleteTextView explanationTextView13 = dialogLayout.findViewById(ViewIds.secondExplanation3);
		final AutoCompleteTextView explanationTextView14 = dialogLayout.findViewById(ViewIds.secondExplanation4);
		final AutoCompleteTextView explanationTextView15 = dialogLayout.findViewById(ViewIds.secondExplanation5);
		final AutoCompleteTextView explanationTextView16 = dialogLayout.findViewById(ViewIds.secondExplanation6);
		final AutoCompleteTextView explanationTextView17 = dialogLayout.findViewById(ViewIds.secondExplanation7);
		final AutoCompleteTextView explanationTextView18 = dialogLayout.findViewById(ViewIds.secondExplanation8);
		final AutoCompleteTextView explanationTextView19 = dialogLayout.findViewById(ViewIds.secondExplanation9);
		final AutoCompleteTextView explanationTextView20 = dialogLayout.findViewById(ViewIds.secondExplanation10);
		// third section
		final RelativeLayout thirdSectionLayout = dialogLayout.findViewById(ViewIds.thirdSection);
		// Section 2 uses expence20 to expence29 and explanations 21 to 30 inside
		// thirdSectionLayout. Like the second layout, it is only ever made visible here: by a
		// stored section 2 row or by the section button.
		final EditText expence20 = dialogLayout.findViewById(ViewIds.thirdAmount1);
		final EditText expence21 = dialogLayout.findViewById(ViewIds.thirdAmount2);
		final EditText expence22 = dialogLayout.findViewById(ViewIds.thirdAmount3);
		final EditText expence23 = dialogLayout.findViewById(ViewIds.thirdAmount4);
		final EditText expence24 = dialogLayout.findViewById(ViewIds.thirdAmount5);
		final EditText expence25 = dialogLayout.findViewById(ViewIds.thirdAmount6);
		final EditText expence26 = dialogLayout.findViewById(ViewIds.thirdAmount7);
		final EditText expence27 = dialogLayout.findViewById(ViewIds.thirdAmount8);
		final EditText expence28 = dialogLayout.findViewById(ViewIds.thirdAmount9);
		final EditText expence29 = dialogLayout.findViewById(ViewIds.thirdAmount10);
		final AutoCompleteTextView explanationTextView21 = dialogLayout.findViewById(ViewIds.thirdExplanation1);
		final AutoCompleteTextView explanationTextView22 = dialogLayout.findViewById(ViewIds.thirdExplanation2);
		final AutoCompleteTextView explanationTextView23 = dialogLayout.findViewById(ViewIds.thirdExplanation3);
		final AutoCompleteTextView explanationTextView24 = dialogLayout.findViewById(ViewIds.thirdExplanation4);
		final AutoCompleteTextView explanationTextView25 = dialogLayout.findViewById(ViewIds.thirdExplanation5);
		final AutoCompleteTextView explanationTextView26 = dialogLayout.findViewById(ViewIds.thirdExplanation6);
		final AutoCompleteTextView explanationTextView27 = dialogLayout.findViewById(ViewIds.thirdExplanation7);
		final AutoCompleteTextView explanationTextView28 = dialogLayout.findViewById(ViewIds.thirdExplanation8);
		final AutoCompleteTextView explanationTextView29 = dialogLayout.findViewById(ViewIds.thirdExplanation9);
		final AutoCompleteTextView explanationTextView30 = dialogLayout.findViewById(ViewIds.thirdExplanation10);
		// set signed decimal numerical keypad for data
		expence0.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		// The three flags together request a number keyboard that also offers a minus sign and a
		// decimal point. The save handler still accepts a comma, because parseAmount turns it into
		// a dot before parsing.
		expence1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence2.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence3.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence4.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence5.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence6.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence7.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence8.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence9.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence10.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence11.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence12.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence13.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence14.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence15.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence16.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence17.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence18.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence19.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence20.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence21.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence22.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence23.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence24.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence25.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence26.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence27.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence28.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		expence29.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
		// force explanation as single line
		explanationTextView1.setSingleLine(true);
		// Single-line mode keeps Enter from adding line breaks, which keeps each explanation to
		// one line in the form. The row 12 branch later turns this off for the first explanation
		// only.
		explanationTextView2.setSingleLine(true);
		explanationTextView3.setSingleLine(true);
		explanationTextView4.setSingleLine(true);
		explanationTextView5.setSingleLine(true);
		explanationTextView6.setSingleLine(true);
		explanationTextView7.setSingleLine(true);
		explanationTextView8.setSingleLine(true);
		explanationTextView9.setSingleLine(true);
		explanationTextView10.setSingleLine(true);
		explanationTextView11.setSingleLine(true);
		explanationTextView12.setSingleLine(true);
		explanationTextView13.setSingleLine(true);
		explanationTextView14.setSingleLine(true);
		explanationTextView15.setSingleLine(true);
		explanationTextView16.setSingleLine(true);
		explanationTextView17.setSingleLine(true);
		explanationTextView18.setSingleLine(true);
		explanationTextView19.setSingleLine(true);
		explanationTextView20.setSingleLine(true);
		explanationTextView21.setSingleLine(true);
		explanationTextView22.setSingleLine(true);
		explanationTextView23.setSingleLine(true);
		explanationTextView24.setSingleLine(true);
		explanationTextView25.setSingleLine(true);
		explanationTextView26.setSingleLine(true);
		explanationTextView27.setSingleLine(true);
		explanationTextView28.setSingleLine(true);
		explanationTextView29.setSingleLine(true);
		explanationTextView30.setSingleLine(true);
		// to not show the keypad on start
		title.setFocusableInTouchMode(true);
		
		// add icon to the data hint
		String data_msg;
		// The hint is read once, as plain text, before any icon is added. Every setHintWithIcon
		// call below, and the row 12 call, reuses this same string, so an icon is never layered
		// onto an earlier icon hint. Only expence0's hint is read, so all thirty amount fields end
		// up with the same hint text.
		data_msg = expence0.getHint().toString();
		// get icon resource for the text field hints
		final TypedValue typedValue = new TypedValue();
		final Context contextThemeWrapper = getActivity();
		// resolveAttribute is called with resolveRefs true, so theme references are followed down
		// to a final drawable resource id. That single id is then passed for all thirty amount
		// fields.
		contextThemeWrapper.getTheme().resolveAttribute(ThemeAttrIds.expenseHintIcon, typedValue, true);
		setHintWithIcon(expence0, typedValue.resourceId, data_msg);
		setHintWithIcon(expence1, typedValue.resourceId, data_msg);
		setHintWithIcon(expence2, typedValue.resourceId, data_msg);
		setHintWithIcon(expence3, typedValue.resourceId, data_msg);
		setHintWithIcon(expence4, typedValue.resourceId, data_msg);
		setHintWithIcon(expence5, typedValue.resourceId, data_msg);
		setHintWithIcon(expence6, typedValue.resourceId, data_msg);
		setHintWithIcon(expence7, typedValue.resourceId, data_msg);
		setHintWithIcon(expence8, typedValue.resourceId, data_msg);
		setHintWithIcon(expence9, typedValue.resourceId, data_msg);
		setHintWithIcon(expence10, typedValue.resourceId, data_msg);
		setHintWithIcon(expence11, typedValue.resourceId, data_msg);
		setHintWithIcon(expence12, typedValue.resourceId, data_msg);
		setHintWithIcon(expence13, typedValue.resourceId, data_msg);
		setHintWithIcon(expence14, typedValue.resourceId, data_msg);
		setHintWithIcon(expence15, typedValue.resourceId, data_msg);
		setHintWithIcon(expence16, typedValue.resourceId, data_msg);
		setHintWithIcon(expence17, typedValue.resourceId, data_msg);
		setHintWithIcon(expence18, typedValue.resourceId, data_msg);
		setHintWithIcon(expence19, typedValue.resourceId, data_msg);
		setHintWithIcon(expence20, typedValue.resourceId, data_msg);
		setHintWithIcon(expence21, typedValue.resourceId, data_msg);
		setHintWithIcon(expence22, typedValue.resourceId, data_msg);
		setHintWithIcon(expence23, typedValue.resourceId, data_msg);
		setHintWithIcon(expence24, typedValue.resourceId, data_msg);
		setHintWithIcon(expence25, typedValue.resourceId, data_msg);
		setHintWithIcon(expence26, typedValue.resourceId, data_msg);
		setHintWithIcon(expence27, typedValue.resourceId, data_msg);
		setHintWithIcon(expence28, typedValue.resourceId, data_msg);
		setHintWithIcon(expence29, typedValue.resourceId, data_msg);
		// build dialog and fill it
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog stays cancelable, but the key listener below consumes the first back press.
		// Back therefore takes two presses before the dialog closes.
		builder.setCancelable(true);
		builder.setView(dialogLayout);

        // get arguments and use them
		final Bundle args = getArguments();
		// getString returns null when currency is missing, and String.format then prints the text
		// null. A missing pressedRow or year reads as 0 through getInt's default.
		final String currencyString = args.getString("currency");
		// cursor row/year
		final int pressedRow = args.getInt("pressedRow");
		// pressedRow is zero-based and the subtitle shows pressedRow + 1, so pressedRow 4 gives a
		// subtitle of "5/<year> (<currency>)". Only the value 12 changes the form: it switches the
		// title and, in the block below, reduces the dialog to one field.
		final int year = args.getInt("year");
		// set subtitle
		subtitle.setText(String.format(Locale.getDefault(), "%s/%d (%s)", Integer.toString(pressedRow + 1), (year),
							currencyString));
		// get title data
		String myString = getString(ResourceIds3.expensesTitle);
		// row 12 has its own title
		if(pressedRow == 12)
			myString = getString(ResourceIds3.annualTitle);
		title.setText(myString);
		// row 12 shows only the first expense
		if(pressedRow == 12)
		{
			// allow a multi-line explanation for the first expense
			explanationTextView1.setSingleLine(false);
			// get resource id for the row 12 icon
			final TypedValue typedValue2 = new TypedValue();
			// A second theme attribute supplies the row 12 icon. Calling setHintWithIcon again
			// replaces expence0's hint completely, because it rebuilds from the same plain
			// data_msg rather than from the current hint.
			getActivity().getTheme().resolveAttribute(ThemeAttrIds.annualHintIcon, typedValue2, true);
			setHintWithIcon(expence0, typedValue2.resourceId, data_msg);
			// hide the other expense fields
			expence1.setVisibility(View.GONE);
			// Fields are hidden with GONE so they take no space. The section layouts themselves
			// are left alone, so in row 12 a stored section 1 or 2 row still makes its layout
			// visible while every field inside it stays gone.
			expence2.setVisibility(View.GONE);
			expence3.setVisibility(View.GONE);
			expence4.setVisibility(View.GONE);
			expence5.setVisibility(View.GONE);
			expence6.setVisibility(View.GONE);
			expence7.setVisibility(View.GONE);
			expence8.setVisibility(View.GONE);
			expence9.setVisibility(View.GONE);
			explanationTextView2.setVisibility(View.GONE);
			explanationTextView3.setVisibility(View.GONE);
			explanationTextView4.setVisibility(View.GONE);
			explanationTextView5.setVisibility(View.GONE);
			explanationTextView6.setVisibility(View.GONE);
			explanationTextView7.setVisibility(View.GONE);
			explanationTextView8.setVisibility(View.GONE);
			explanationTextView9.setVisibility(View.GONE);
			explanationTextView10.setVisibility(View.GONE);
			// button and sections
			secondSectionButton.setVisibility(View.GONE);
			// second section
			expence11.setVisibility(View.GONE);
			expence12.setVisibility(View.GONE);
			expence13.setVisibility(View.GONE);
			expence14.setVisibility(View.GONE);
			expence15.setVisibility(View.GONE);
			expence16.setVisibility(View.GONE);
			expence17.setVisibility(View.GONE);
			expence18.setVisibility(View.GONE);
			expence10.setVisibility(View.GONE);
			expence19.setVisibility(View.GONE);
			explanationTextView11.setVisibility(View.GONE);
			explanationTextView12.setVisibility(View.GONE);
			explanationTextView13.setVisibility(View.GONE);
			explanationTextView14.setVisibility(View.GONE);
			explanationTextView15.setVisibility(View.GONE);
			explanationTextView16.setVisibility(View.GONE);
			explanationTextView17.setVisibility(View.GONE);
			explanationTextView18.setVisibility(View.GONE);
			explanationTextView19.setVisibility(View.GONE);
			explanationTextView20.setVisibility(View.GONE);
			// third section
			expence21.setVisibility(View.GONE);
			expence22.setVisibility(View.GONE);
			expence23.setVisibility(View.GONE);
			expence24.setVisibility(View.GONE);
			expence25.setVisibility(View.GONE);
			expence26.setVisibility(View.GONE);
			expence27.setVisibility(View.GONE);
			expence28.setVisibility(View.GONE);
			expence20.setVisibility(View.GONE);
			expence29.setVisibility(View.GONE);
			explanationTextView21.setVisibility(View.GONE);
			explanationTextView22.setVisibility(View.GONE);
			explanationTextView23.setVisibility(View.GONE);
			explanationTextView24.setVisibility(View.GONE);
			explanationTextView25.setVisibility(View.GONE);
			explanationTextView26.setVisibility(View.GONE);
			explanationTextView27.setVisibility(View.GONE);
			explanationTextView28.setVisibility(View.GONE);
			explanationTextView29.setVisibility(View.GONE);
			explanationTextView30.setVisibility(View.GONE);
			// This replaces the annual title set a few lines above with the heading, the year and
			// the currency in one line, because the subtitle that would otherwise carry the year
			// is hidden next.
			title.setText(String.format(Locale.getDefault(), "%s %d (%s)",
						getString(ResourceIds3.annualHeading), year, currencyString));
			// hide the subtitle
			subtitle.setVisibility(View.GONE);
		}

		// get data from database
		database = new DentalRecordStore(context);
		// Both queryExpenses below and queryExpenseNames in the runnable run while this store is
		// open. It is closed right after the runnable, so any new query that needs it has to be
		// placed before that close.
		database.open();
		// The cursor can hold several rows for this row and year. If it is null, or has no rows,
		// every field stays blank and shows its hint.
		final Cursor cur = database.queryExpenses(pressedRow, year);
		if(cur != null)
		{
			// add the data to the text fields
			if(cur.getCount() > 0)
			{
				if(cur.moveToFirst())
				{
					do
					{
						// _expextra_2 picks the section a row fills: 0, 1 or 2. Any other value is
						// skipped by all three checks. When two rows carry the same value, the
						// later row overwrites the earlier one's non-zero amounts and all of its
						// explanations, in cursor order.
						int expextra2 = cur.getInt(cur.getColumnIndexOrThrow("_expextra_2"));
						// check what section the expenses belong to
						if(expextra2 == 0)
						{
							try {
								// alloc memory
								double expence[] = {0,0,0,0,0,0,0,0,0,0};
								// _expextra_1 sets the scale. With 1, the columns hold hundredths
								// and are divided by 100, which matches the save handler's
								// conversion. With any other value, the numbers are shown as
								// stored.
								int expextra_1 = cur.getInt(cur.getColumnIndexOrThrow("_expextra_1"));
								// Each amount is read with getInt and only widened into the double
								// array so the division below produces a fraction. All ten values
								// are read before any field is written.
								expence[0] = cur.getInt(cur.getColumnIndexOrThrow("_exp1"));
								expence[1] = cur.getInt(cur.getColumnIndexOrThrow("_exp2"));
								expence[2] = cur.getInt(cur.getColumnIndexOrThrow("_exp3"));
								expence[3] = cur.getInt(cur.getColumnIndexOrThrow("_exp4"));
								expence[4] = cur.getInt(cur.getColumnIndexOrThrow("_exp5"));
								expence[5] = cur.getInt(cur.getColumnIndexOrThrow("_exp6"));
								expence[6] = cur.getInt(cur.getColumnIndexOrThrow("_exp7"));
								expence[7] = cur.getInt(cur.getColumnIndexOrThrow("_exp8"));
								expence[8] = cur.getInt(cur.getColumnIndexOrThrow("_exp9"));
								expence[9] = cur.getInt(cur.getColumnIndexOrThrow("_exp10"));
								// generate string
								if(expextra_1 == 1)
								{
									// values stored in hundredths
									if(expence[0] != 0.0)
										expence0.setText(String.format(Locale.ENGLISH, "%.2f", expence[0]/100.0));
									// Worked example: a stored 1234 shows as 12.34 and -50 shows
									// as -0.50. A stored 0 leaves the field empty, so its icon
									// hint stays visible instead of 0.00. Locale.ENGLISH keeps a
									// dot as the decimal separator on every device, which
									// parseAmount reads back without trouble.
									if(expence[1] != 0.0)
										expence1.setText(String.format(Locale.ENGLISH, "%.2f", expence[1]/100.0));
									if(expence[2] != 0.0)
										expence2.setText(String.format(Locale.ENGLISH, "%.2f", expence[2]/100.0));
									if(expence[3] != 0.0)
										expence3.setText(String.format(Locale.ENGLISH, "%.2f", expence[3]/100.0));
									if(expence[4] != 0.0)
										expence4.setText(String.format(Locale.ENGLISH, "%.2f", expence[4]/100.0));
									if(expence[5] != 0.0)
										expence5.setText(String.format(Locale.ENGLISH, "%.2f", expence[5]/100.0));
									if(expence[6] != 0.0)
										expence6.setText(String.format(Locale.ENGLISH, "%.2f", expence[6]/100.0));
									if(expence[7] != 0.0)
										expence7.setText(String.format(Locale.ENGLISH, "%.2f", expence[7]/100.0));
									if(expence[8] != 0.0)
										expence8.setText(String.format(Locale.ENGLISH, "%.2f", expence[8]/100.0));
									if(expence[9] != 0.0)
										expence9.setText(String.format(Locale.ENGLISH, "%.2f", expence[9]/100.0));
								}
								else
								{
									// values stored as they are
									if(expence[0] != 0.0)
										expence0.setText(String.format(Locale.ENGLISH, "%.2f", expence[0]));
									// Unscaled values keep their magnitude: a stored 12 shows as
									// 12.00. On the next save the dialog turns 12.00 into 1200, so
									// the field text and the saved number differ by the factor of
									// 100.
									if(expence[1] != 0.0)
										expence1.setText(String.format(Locale.ENGLISH, "%.2f", expence[1]));
									if(expence[2] != 0.0)
										expence2.setText(String.format(Locale.ENGLISH, "%.2f", expence[2]));
									if(expence[3] != 0.0)
										expence3.setText(String.format(Locale.ENGLISH, "%.2f", expence[3]));
									if(expence[4] != 0.0)
										expence4.setText(String.format(Locale.ENGLISH, "%.2f", expence[4]));
									if(expence[5] != 0.0)
										expence5.setText(String.format(Locale.ENGLISH, "%.2f", expence[5]));
									if(expence[6] != 0.0)
										expence6.setText(String.format(Locale.ENGLISH, "%.2f", expence[6]));
									if(expence[7] != 0.0)
										expence7.setText(String.format(Locale.ENGLISH, "%.2f", expence[7]));
									if(expence[8] != 0.0)
										expence8.setText(String.format(Locale.ENGLISH, "%.2f", expence[8]));
									if(expence[9] != 0.0)
										expence9.setText(String.format(Locale.ENGLISH, "%.2f", expence[9]));
								}
							}catch(Exception e)
							{
								// Only a failure inside the amount block ends up here, such as a
								// column missing for getColumnIndexOrThrow. The toast shows the
								// exception, and because the explanations are set after the catch,
								// the loop still fills them and moves on to the next row.
								Toast.makeText(context,"illegal number in expenses "+e.toString(),Toast.LENGTH_LONG).show();
							}
							// explanation
							explanationTextView1.setText(cur.getString(cur.getColumnIndexOrThrow("_explan1")));
							// Explanations are set without filtering. A null column shows as an
							// empty field, since TextView treats null text as empty. The same
							// column names _explan1 to _explan10 serve all three sections; only
							// the target fields change.
							explanationTextView2.setText(cur.getString(cur.getColumnIndexOrThrow("_explan2")));
							explanationTextView3.setText(cur.getString(cur.getColumnIndexOrThrow("_explan3")));
							explanationTextView4.setText(cur.getString(cur.getColumnIndexOrThrow("_explan4")));
							explanationTextView5.setText(cur.getString(cur.getColumnIndexOrThrow("_explan5")));
							explanationTextView6.setText(cur.getString(cur.getColumnIndexOrThrow("_explan6")));
							explanationTextView7.setText(cur.getString(cur.getColumnIndexOrThrow("_explan7")));
							explanationTextView8.setText(cur.getString(cur.getColumnIndexOrThrow("_explan8")));
							explanationTextView9.setText(cur.getString(cur.getColumnIndexOrThrow("_explan9")));
							explanationTextView10.setText(cur.getString(cur.getColumnIndexOrThrow("_explan10")));
						}
						// A stored section 1 row makes its layout visible right away. The section
						// button's first press then finds the second layout already visible and
						// goes straight to showing the third.
						if(expextra2 == 1)
						{
							// make section 2 visible
							secondSectionLayout.setVisibility(View.VISIBLE);
							try {
								// alloc memory
								double expence[] = {0,0,0,0,0,0,0,0,0,0};
								int expextra_1 = cur.getInt(cur.getColumnIndexOrThrow("_expextra_1"));
								// Decoding works as in section 0, but the values go to expence10
								// to expence19: column _exp1 fills expence10, and so on up to
								// _exp10 filling expence19.
								expence[0] = cur.getInt(cur.getColumnIndexOrThrow("_exp1"));
								expence[1] = cur.getInt(cur.getColumnIndexOrThrow("_exp2"));
								expence[2] = cur.getInt(cur.getColumnIndexOrThrow("_exp3"));
								expence[3] = cur.getInt(cur.getColumnIndexOrThrow("_exp4"));
								expence[4] = cur.getInt(cur.getColumnIndexOrThrow("_exp5"));
								expence[5] = cur.getInt(cur.getColumnIndexOrThrow("_exp6"));
								expence[6] = cur.getInt(cur.getColumnIndexOrThrow("_exp7"));
								expence[7] = cur.getInt(cur.getColumnIndexOrThrow("_exp8"));
								expence[8] = cur.getInt(cur.getColumnIndexOrThrow("_exp9"));
								expence[9] = cur.getInt(cur.getColumnIndexOrThrow("_exp10"));
								// generate string
								if(expextra_1 == 1)
								{
									// values stored in hundredths
									if(expence[0] != 0.0)
										expence10.setText(String.format(Locale.ENGLISH, "%.2f", expence[0]/100.0));
									if(expence[1] != 0.0)
										expence11.setText(String.format(Locale.ENGLISH, "%.2f", expence[1]/100.0));
									if(expence[2] != 0.0)
										expence12.setText(String.format(Locale.ENGLISH, "%.2f", expence[2]/100.0));
									if(expence[3] != 0.0)
										expence13.setText(String.format(Locale.ENGLISH, "%.2f", expence[3]/100.0));
									if(expence[4] != 0.0)
										expence14.setText(String.format(Locale.ENGLISH, "%.2f", expence[4]/100.0));
									if(expence[5] != 0.0)
										expence15.setText(String.format(Locale.ENGLISH, "%.2f", expence[5]/100.0));
									if(expence[6] != 0.0)
										expence16.setText(String.format(Locale.ENGLISH, "%.2f", expence[6]/100.0));
									if(expence[7] != 0.0)
										expence17.setText(String.format(Locale.ENGLISH, "%.2f", expence[7]/100.0));
									if(expence[8] != 0.0)
										expence18.setText(String.format(Locale.ENGLISH, "%.2f", expence[8]/100.0));
									if(expence[9] != 0.0)
										expence19.setText(String.format(Locale.ENGLISH, "%.2f", expence[9]/100.0));
								}
								else
								{
									// values stored as they are
									if(expence[0] != 0.0)
										expence10.setText(String.format(Locale.ENGLISH, "%.2f", expence[0]));
									if(expence[1] != 0.0)
										expence11.setText(String.format(Locale.ENGLISH, "%.2f", expence[1]));
									if(expence[2] != 0.0)
										expence12.setText(String.format(Locale.ENGLISH, "%.2f", expence[2]));
									if(expence[3] != 0.0)
										expence13.setText(String.format(Locale.ENGLISH, "%.2f", expence[3]));
									if(expence[4] != 0.0)
										expence14.setText(String.format(Locale.ENGLISH, "%.2f", expence[4]));
									if(expence[5] != 0.0)
										expence15.setText(String.format(Locale.ENGLISH, "%.2f", expence[5]));
									if(expence[6] != 0.0)
										expence16.setText(String.format(Locale.ENGLISH, "%.2f", expence[6]));
									if(expence[7] != 0.0)
										expence17.setText(String.format(Locale.ENGLISH, "%.2f", expence[7]));
									if(expence[8] != 0.0)
										expence18.setText(String.format(Locale.ENGLISH, "%.2f", expence[8]));
									if(expence[9] != 0.0)
										expence19.setText(String.format(Locale.ENGLISH, "%.2f", expence[9]));
								}
							}catch(Exception e)
							{
								Toast.makeText(context,"illegal number in expenses "+e.toString(),Toast.LENGTH_LONG).show();
							}
							// explanation
							explanationTextView11.setText(cur.getString(cur.getColumnIndexOrThrow("_explan1")));
							explanationTextView12.setText(cur.getString(cur.getColumnIndexOrThrow("_explan2")));
							explanationTextView13.setText(cur.getString(cur.getColumnIndexOrThrow("_explan3")));
							explanationTextView14.setText(cur.getString(cur.getColumnIndexOrThrow("_explan4")));
							explanationTextView15.setText(cur.getString(cur.getColumnIndexOrThrow("_explan5")));
							explanationTextView16.setText(cur.getString(cur.getColumnIndexOrThrow("_explan6")));
							explanationTextView17.setText(cur.getString(cur.getColumnIndexOrThrow("_explan7")));
							explanationTextView18.setText(cur.getString(cur.getColumnIndexOrThrow("_explan8")));
							explanationTextView19.setText(cur.getString(cur.getColumnIndexOrThrow("_explan9")));
							explanationTextView20.setText(cur.getString(cur.getColumnIndexOrThrow("_explan10")));
						}
						// A stored section 2 row shows the third layout without showing the
						// second. The button's first press then only reveals the second layout,
						// and a second press removes the button, so two presses are still needed
						// to reach the end state.
						if(expextra2 == 2)
						{
							// make section 3 visible
							thirdSectionLayout.setVisibility(View.VISIBLE);
							try {
								// alloc memory
								double expence[] = {0,0,0,0,0,0,0,0,0,0};
								int expextra_1 = cur.getInt(cur.getColumnIndexOrThrow("_expextra_1"));
								// Decoding works as in section 0, but the values go to expence20
								// to expence29: column _exp1 fills expence20, and so on up to
								// _exp10 filling expence29.
								expence[0] = cur.getInt(cur.getColumnIndexOrThrow("_exp1"));
								expence[1] = cur.getInt(cur.getColumnIndexOrThrow("_exp2"));
								expence[2] = cur.getInt(cur.getColumnIndexOrThrow("_exp3"));
								expence[3] = cur.getInt(cur.getColumnIndexOrThrow("_exp4"));
								expence[4] = cur.getInt(cur.getColumnIndexOrThrow("_exp5"));
								expence[5] = cur.getInt(cur.getColumnIndexOrThrow("_exp6"));
								expence[6] = cur.getInt(cur.getColumnIndexOrThrow("_exp7"));
								expence[7] = cur.getInt(cur.getColumnIndexOrThrow("_exp8"));
								expence[8] = cur.getInt(cur.getColumnIndexOrThrow("_exp9"));
								expence[9] = cur.getInt(cur.getColumnIndexOrThrow("_exp10"));
								// generate string
								if(expextra_1 == 1)
								{
									// values stored in hundredths
									if(expence[0] != 0.0)
										expence20.setText(String.format(Locale.ENGLISH, "%.2f", expence[0]/100.0));
									if(expence[1] != 0.0)
										expence21.setText(String.format(Locale.ENGLISH, "%.2f", expence[1]/100.0));
									if(expence[2] != 0.0)
										expence22.setText(String.format(Locale.ENGLISH, "%.2f", expence[2]/100.0));
									if(expence[3] != 0.0)
										expence23.setText(String.format(Locale.ENGLISH, "%.2f", expence[3]/100.0));
									if(expence[4] != 0.0)
										expence24.setText(String.format(Locale.ENGLISH, "%.2f", expence[4]/100.0));
									if(expence[5] != 0.0)
										expence25.setText(String.format(Locale.ENGLISH, "%.2f", expence[5]/100.0));
									if(expence[6] != 0.0)
										expence26.setText(String.format(Locale.ENGLISH, "%.2f", expence[6]/100.0));
									if(expence[7] != 0.0)
										expence27.setText(String.format(Locale.ENGLISH, "%.2f", expence[7]/100.0));
									if(expence[8] != 0.0)
										expence28.setText(String.format(Locale.ENGLISH, "%.2f", expence[8]/100.0));
									if(expence[9] != 0.0)
										expence29.setText(String.format(Locale.ENGLISH, "%.2f", expence[9]/100.0));
								}
								else
								{
									// values stored as they are
									if(expence[0] != 0.0)
										expence20.setText(String.format(Locale.ENGLISH, "%.2f", expence[0]));
									if(expence[1] != 0.0)
										expence21.setText(String.format(Locale.ENGLISH, "%.2f", expence[1]));
									if(expence[2] != 0.0)
										expence22.setText(String.format(Locale.ENGLISH, "%.2f", expence[2]));
									if(expence[3] != 0.0)
										expence23.setText(String.format(Locale.ENGLISH, "%.2f", expence[3]));
									if(expence[4] != 0.0)
										expence24.setText(String.format(Locale.ENGLISH, "%.2f", expence[4]));
									if(expence[5] != 0.0)
										expence25.setText(String.format(Locale.ENGLISH, "%.2f", expence[5]));
									if(expence[6] != 0.0)
										expence26.setText(String.format(Locale.ENGLISH, "%.2f", expence[6]));
									if(expence[7] != 0.0)
										expence27.setText(String.format(Locale.ENGLISH, "%.2f", expence[7]));
									if(expence[8] != 0.0)
										expence28.setText(String.format(Locale.ENGLISH, "%.2f", expence[8]));
									if(expence[9] != 0.0)
										expence29.setText(String.format(Locale.ENGLISH, "%.2f", expence[9]));
								}
							}catch(Exception e)
							{
								Toast.makeText(context,"illegal number in expenses "+e.toString(),Toast.LENGTH_LONG).show();
							}
							// explanation
							explanationTextView21.setText(cur.getString(cur.getColumnIndexOrThrow("_explan1")));
							explanationTextView22.setText(cur.getString(cur.getColumnIndexOrThrow("_explan2")));
							explanationTextView23.setText(cur.getString(cur.getColumnIndexOrThrow("_explan3")));
							explanationTextView24.setText(cur.getString(cur.getColumnIndexOrThrow("_explan4")));
							explanationTextView25.setText(cur.getString(cur.getColumnIndexOrThrow("_explan5")));
							explanationTextView26.setText(cur.getString(cur.getColumnIndexOrThrow("_explan6")));
							explanationTextView27.setText(cur.getString(cur.getColumnIndexOrThrow("_explan7")));
							explanationTextView28.setText(cur.getString(cur.getColumnIndexOrThrow("_explan8")));
							explanationTextView29.setText(cur.getString(cur.getColumnIndexOrThrow("_explan9")));
							explanationTextView30.setText(cur.getString(cur.getColumnIndexOrThrow("_explan10")));
						}
					}while(cur.moveToNext());
				}
				// The cursor is closed once moveToNext returns false after the last row, before
				// the suggestion query opens its own cursor on the same store.
				cur.close();
			}
		}
		
		// suggest previously typed explanations in the explanation fields
		getActivity().runOnUiThread(new Runnable()
		{
			// onCreateDialog runs on the main thread, so runOnUiThread executes this runnable
			// immediately instead of queueing it. It therefore finishes before the
			// database.close() call that follows; if it were queued, it would run after the store
			// had been closed.
			@Override
			public void run()
			{
				try 
				{
					final List<String> suggestions_num = new ArrayList<String>();
					// Every non-null, non-empty value in _explan1 to _explan10 of every row this
					// query returns becomes a suggestion candidate, whatever section or row it
					// came from.
					final Cursor cur = database.queryExpenseNames();
					if(cur != null)
					{
						// add the data to the text fields
						if(cur.getCount() > 0)
						{
							if(cur.moveToFirst())
							{
								do
								{
									String explanation;
									// store explanation
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan1"));
									// Null or empty explanations are skipped, so blank fields from
									// saved sections never show up as suggestions. The same test
									// repeats for each of the ten columns.
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan2"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan3"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan4"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan5"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan6"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan7"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan8"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan9"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
									explanation = cur.getString(cur.getColumnIndexOrThrow("_explan10"));
									if(explanation != null)
									{
										if(!explanation.isEmpty())
											suggestions_num.add(explanation);
									}
								}while(cur.moveToNext());
							}
							cur.close();
							// add suggestions to the text view
							// remove duplicates
							Set<String> uniqueCounatiesSet = new HashSet<>(suggestions_num);
							suggestions_num.clear();
							suggestions_num.addAll(uniqueCounatiesSet);
							// create adapter
							suggestionAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_list_item_1,suggestions_num);
							// set autocomplete
							explanationTextView1.setAdapter(suggestionAdapter);
							explanationTextView2.setAdapter(suggestionAdapter);
							explanationTextView3.setAdapter(suggestionAdapter);
							explanationTextView4.setAdapter(suggestionAdapter);
							explanationTextView5.setAdapter(suggestionAdapter);
							explanationTextView6.setAdapter(suggestionAdapter);
							explanationTextView7.setAdapter(suggestionAdapter);
							explanationTextView8.setAdapter(suggestionAdapter);
							explanationTextView9.setAdapter(suggestionAdapter);
							explanationTextView21.setAdapter(suggestionAdapter);
							explanationTextView22.setAdapter(suggestionAdapter);
							explanationTextView23.setAdapter(suggestionAdapter);
							explanationTextView24.setAdapter(suggestionAdapter);
							explanationTextView25.setAdapter(suggestionAdapter);
							explanationTextView26.setAdapter(suggestionAdapter);
							explanationTextView27.setAdapter(suggestionAdapter);
							explanationTextView28.setAdapter(suggestionAdapter);
							explanationTextView29.setAdapter(suggestionAdapter);
							explanationTextView30.setAdapter(suggestionAdapter);
							explanationTextView10.setAdapter(suggestionAdapter);
							explanationTextView11.setAdapter(suggestionAdapter);
							explanationTextView12.setAdapter(suggestionAdapter);
							explanationTextView13.setAdapter(suggestionAdapter);
							explanationTextView14.setAdapter(suggestionAdapter);
							explanationTextView15.setAdapter(suggestionAdapter);
							explanationTextView16.setAdapter(suggestionAdapter);
							explanationTextView17.setAdapter(suggestionAdapter);
							explanationTextView18.setAdapter(suggestionAdapter);
							explanationTextView19.setAdapter(suggestionAdapter);
							explanationTextView20.setAdapter(suggestionAdapter);
						}
					}
				}catch(Exception e)
				{
					// Any failure while building suggestions is reported in a toast and leaves the
					// explanation fields without an adapter. Values already loaded into the fields
					// are not affected.
					Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
				}
			}
		});
		// close database
		database.close();
		
		// show the next section on click
		secondSectionButton.setOnClickListener(new View.OnClickListener()
		{
			// The first press shows the second layout. The second press finds it visible, shows
			// the third layout, and disables and removes the button. The button is disabled as
			// well as hidden, so no further click can reach this listener.
			@Override
			public void onClick(View paramView)
			{
				// check what section wer want to show
				if(secondSectionLayout.getVisibility() == View.VISIBLE)
				{
					thirdSectionLayout.setVisibility(View.VISIBLE);
					secondSectionButton.setEnabled(false);
					secondSectionButton.setVisibility(View.GONE);
				}
				// This runs on every press. On the first press it reveals section 1; on later
				// presses it leaves the already-visible layout as it is.
				secondSectionLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// save expenses on click
		saveButton.setOnClickListener(new View.OnClickListener()
		{
			// Save reads all thirty fields, hidden or not, so sections never opened are written as
			// ten zeros with their empty explanations. Each amount goes from field text through
			// parseAmount to a two-decimal string, then to an int of hundredths. Each section is
			// written by saveExpenses, or by insertExpense when that returns false. The host
			// activity must be a PracticeBookActivity or a PaymentHost, because the refresh step
			// casts to one of the two.
			@Override
			public void onClick(View paramView)
			{
				// check if empty inputs
				if(expence0.getText().toString().isEmpty() || expence0.getText().toString().equals(".") ||
					expence0.getText().toString().equals(",")) expence0.setText("0");
				// Empty text, or a lone dot or comma, is written back into the field as 0 so
				// parseAmount always has a number to parse. The user sees the 0 only in the moment
				// before the dialog is dismissed.
				if(expence1.getText().toString().isEmpty() || expence1.getText().toString().equals(".") ||
					expence1.getText().toString().equals(",")) expence1.setText("0");
				if(expence2.getText().toString().isEmpty() || expence2.getText().toString().equals(".") ||
					expence2.getText().toString().equals(",")) expence2.setText("0");
				if(expence3.getText().toString().isEmpty() || expence3.getText().toString().equals(".") ||
					expence3.getText().toString().equals(",")) expence3.setText("0");
				if(expence4.getText().toString().isEmpty() || expence4.getText().toString().equals(".") ||
					expence4.getText().toString().equals(",")) expence4.setText("0");
				if(expence5.getText().toString().isEmpty() || expence5.getText().toString().equals(".") ||
					expence5.getText().toString().equals(",")) expence5.setText("0");
				if(expence6.getText().toString().isEmpty() || expence6.getText().toString().equals(".") ||
					expence6.getText().toString().equals(",")) expence6.setText("0");
				if(expence7.getText().toString().isEmpty() || expence7.getText().toString().equals(".") ||
					expence7.getText().toString().equals(",")) expence7.setText("0");
				if(expence8.getText().toString().isEmpty() || expence8.getText().toString().equals(".") ||
					expence8.getText().toString().equals(",")) expence8.setText("0");
				if(expence9.getText().toString().isEmpty() || expence9.getText().toString().equals(".") ||
					expence9.getText().toString().equals(",")) expence9.setText("0");
				// get data
				String exp0 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence0));
				// %.2f rounds to two decimals before the hundredths step, so extra digits are
				// rounded here rather than at the int cast. For input 12,3, parseAmount gives
				// 12.3, the string becomes 12.30, and the next step yields 1230; input -7 gives
				// -7.00 and then -700.
				String exp1 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence1));
				String exp2 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence2));
				String exp3 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence3));
				String exp4 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence4));
				String exp5 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence5));
				String exp6 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence6));
				String exp7 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence7));
				String exp8 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence8));
				String exp9 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence9));
				// expences
				int exp_numbers0 = (int)Math.round(Double.parseDouble(exp0) * 100.0);
				// Math.round absorbs binary error in the multiplication: 0.29 times 100 comes out
				// as 28.999999999999996, which rounds to 29 where a plain cast would give 28. The
				// cast to int holds exact values only up to Integer.MAX_VALUE hundredths, about
				// 21,474,836.47 in units.
				int exp_numbers1 = (int)Math.round(Double.parseDouble(exp1) * 100.0);
				int exp_numbers2 = (int)Math.round(Double.parseDouble(exp2) * 100.0);
				int exp_numbers3 = (int)Math.round(Double.parseDouble(exp3) * 100.0);
				int exp_numbers4 = (int)Math.round(Double.parseDouble(exp4) * 100.0);
				int exp_numbers5 = (int)Math.round(Double.parseDouble(exp5) * 100.0);
				int exp_numbers6 = (int)Math.round(Double.parseDouble(exp6) * 100.0);
				int exp_numbers7 = (int)Math.round(Double.parseDouble(exp7) * 100.0);
				int exp_numbers8 = (int)Math.round(Double.parseDouble(exp8) * 100.0);
				int exp_numbers9 = (int)Math.round(Double.parseDouble(exp9) * 100.0);
				
				// check if empty inputs
				if(expence10.getText().toString().isEmpty() || expence10.getText().toString().equals(".") ||
					expence10.getText().toString().equals(",")) expence10.setText("0");
				// Section 1 fields are normalized and converted exactly like section 0, even when
				// their layout was never shown, so their empty fields become 0 and then 0
				// hundredths.
				if(expence11.getText().toString().isEmpty() || expence11.getText().toString().equals(".") ||
					expence11.getText().toString().equals(",")) expence11.setText("0");
				if(expence12.getText().toString().isEmpty() || expence12.getText().toString().equals(".") ||
					expence12.getText().toString().equals(",")) expence12.setText("0");
				if(expence13.getText().toString().isEmpty() || expence13.getText().toString().equals(".") ||
					expence13.getText().toString().equals(",")) expence13.setText("0");
				if(expence14.getText().toString().isEmpty() || expence14.getText().toString().equals(".") ||
					expence14.getText().toString().equals(",")) expence14.setText("0");
				if(expence15.getText().toString().isEmpty() || expence15.getText().toString().equals(".") ||
					expence15.getText().toString().equals(",")) expence15.setText("0");
				if(expence16.getText().toString().isEmpty() || expence16.getText().toString().equals(".") ||
					expence16.getText().toString().equals(",")) expence16.setText("0");
				if(expence17.getText().toString().isEmpty() || expence17.getText().toString().equals(".") ||
					expence17.getText().toString().equals(",")) expence17.setText("0");
				if(expence18.getText().toString().isEmpty() || expence18.getText().toString().equals(".") ||
					expence18.getText().toString().equals(",")) expence18.setText("0");
				if(expence19.getText().toString().isEmpty() || expence19.getText().toString().equals(".") ||
					expence19.getText().toString().equals(",")) expence19.setText("0");
				// get data 2 section
				String exp10 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence10));
				String exp11 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence11));
				String exp12 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence12));
				String exp13 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence13));
				String exp14 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence14));
				String exp15 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence15));
				String exp16 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence16));
				String exp17 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence17));
				String exp18 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence18));
				String exp19 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence19));
				// expences 2 section
				int exp_numbers10 = (int)Math.round(Double.parseDouble(exp10) * 100.0);
				int exp_numbers11 = (int)Math.round(Double.parseDouble(exp11) * 100.0);
				int exp_numbers12 = (int)Math.round(Double.parseDouble(exp12) * 100.0);
				int exp_numbers13 = (int)Math.round(Double.parseDouble(exp13) * 100.0);
				int exp_numbers14 = (int)Math.round(Double.parseDouble(exp14) * 100.0);
				int exp_numbers15 = (int)Math.round(Double.parseDouble(exp15) * 100.0);
				int exp_numbers16 = (int)Math.round(Double.parseDouble(exp16) * 100.0);
				int exp_numbers17 = (int)Math.round(Double.parseDouble(exp17) * 100.0);
				int exp_numbers18 = (int)Math.round(Double.parseDouble(exp18) * 100.0);
				int exp_numbers19 = (int)Math.round(Double.parseDouble(exp19) * 100.0);
				
				// check if empty inputs
				if(expence20.getText().toString().isEmpty() || expence20.getText().toString().equals(".") ||
					expence20.getText().toString().equals(",")) expence20.setText("0");
				if(expence21.getText().toString().isEmpty() || expence21.getText().toString().equals(".") ||
					expence21.getText().toString().equals(",")) expence21.setText("0");
				if(expence22.getText().toString().isEmpty() || expence22.getText().toString().equals(".") ||
					expence22.getText().toString().equals(",")) expence22.setText("0");
				if(expence23.getText().toString().isEmpty() || expence23.getText().toString().equals(".") ||
					expence23.getText().toString().equals(",")) expence23.setText("0");
				if(expence24.getText().toString().isEmpty() || expence24.getText().toString().equals(".") ||
					expence24.getText().toString().equals(",")) expence24.setText("0");
				if(expence25.getText().toString().isEmpty() || expence25.getText().toString().equals(".") ||
					expence25.getText().toString().equals(",")) expence25.setText("0");
				if(expence26.getText().toString().isEmpty() || expence26.getText().toString().equals(".") ||
					expence26.getText().toString().equals(",")) expence26.setText("0");
				if(expence27.getText().toString().isEmpty() || expence27.getText().toString().equals(".") ||
					expence27.getText().toString().equals(",")) expence27.setText("0");
				if(expence28.getText().toString().isEmpty() || expence28.getText().toString().equals(".") ||
					expence28.getText().toString().equals(",")) expence28.setText("0");
				if(expence29.getText().toString().isEmpty() || expence29.getText().toString().equals(".") ||
					expence29.getText().toString().equals(",")) expence29.setText("0");
				// get data 3 section
				String exp20 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence20));
				String exp21 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence21));
				String exp22 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence22));
				String exp23 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence23));
				String exp24 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence24));
				String exp25 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence25));
				String exp26 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence26));
				String exp27 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence27));
				String exp28 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence28));
				String exp29 = String.format(Locale.ENGLISH, "%.2f", parseAmount(expence29));
				// expences 3 section
				int exp_numbers20 = (int)Math.round(Double.parseDouble(exp20) * 100.0);
				int exp_numbers21 = (int)Math.round(Double.parseDouble(exp21) * 100.0);
				int exp_numbers22 = (int)Math.round(Double.parseDouble(exp22) * 100.0);
				int exp_numbers23 = (int)Math.round(Double.parseDouble(exp23) * 100.0);
				int exp_numbers24 = (int)Math.round(Double.parseDouble(exp24) * 100.0);
				int exp_numbers25 = (int)Math.round(Double.parseDouble(exp25) * 100.0);
				int exp_numbers26 = (int)Math.round(Double.parseDouble(exp26) * 100.0);
				int exp_numbers27 = (int)Math.round(Double.parseDouble(exp27) * 100.0);
				int exp_numbers28 = (int)Math.round(Double.parseDouble(exp28) * 100.0);
				int exp_numbers29 = (int)Math.round(Double.parseDouble(exp29) * 100.0);
				
				// save expenses
				database = new DentalRecordStore(context);
				database.open();
				// The boolean from saveExpenses decides the fallback: false sends the same values
				// to insertExpense. The last argument is 0 here and 1 and 2 in the next two calls,
				// the same numbers the load loop compares with _expextra_2. The 1 before it equals
				// the value the load loop treats as hundredths.
				if(!database.saveExpenses(exp_numbers0, exp_numbers1, exp_numbers2, exp_numbers3, exp_numbers4, exp_numbers5, exp_numbers6,
										exp_numbers7, exp_numbers8, exp_numbers9,
										explanationTextView1.getText().toString(), explanationTextView2.getText().toString(),
										explanationTextView3.getText().toString(), explanationTextView4.getText().toString(), 
										explanationTextView5.getText().toString(), explanationTextView6.getText().toString(),
										explanationTextView7.getText().toString(), explanationTextView8.getText().toString(),
										explanationTextView9.getText().toString(), explanationTextView10.getText().toString(),
										pressedRow, year, 1, 0))
				{
					// add expences
					database.insertExpense(exp_numbers0, exp_numbers1, exp_numbers2, exp_numbers3, exp_numbers4, exp_numbers5, exp_numbers6,
										exp_numbers7, exp_numbers8, exp_numbers9,
										explanationTextView1.getText().toString(), explanationTextView2.getText().toString(),
										explanationTextView3.getText().toString(), explanationTextView4.getText().toString(), 
										explanationTextView5.getText().toString(), explanationTextView6.getText().toString(),
										explanationTextView7.getText().toString(), explanationTextView8.getText().toString(),
										explanationTextView9.getText().toString(), explanationTextView10.getText().toString(),
										pressedRow, year, 1, 0);
				}
				// Section 1 is written the same way, with explanations 11 to 20 and a final
				// argument of 1, the section number the load loop uses to fill expence10 to
				// expence19.
				if(!database.saveExpenses(exp_numbers10, exp_numbers11, exp_numbers12, exp_numbers13, exp_numbers14, exp_numbers15, exp_numbers16,
										exp_numbers17, exp_numbers18, exp_numbers19,
										explanationTextView11.getText().toString(), explanationTextView12.getText().toString(),
										explanationTextView13.getText().toString(), explanationTextView14.getText().toString(), 
										explanationTextView15.getText().toString(), explanationTextView16.getText().toString(),
										explanationTextView17.getText().toString(), explanationTextView18.getText().toString(),
										explanationTextView19.getText().toString(), explanationTextView20.getText().toString(),
										pressedRow, year, 1, 1))
				{
					// add expences
					database.insertExpense(exp_numbers10, exp_numbers11, exp_numbers12, exp_numbers13, exp_numbers14, exp_numbers15, exp_numbers16,
										exp_numbers17, exp_numbers18, exp_numbers19,
										explanationTextView11.getText().toString(), explanationTextView12.getText().toString(),
										explanationTextView13.getText().toString(), explanationTextView14.getText().toString(), 
										explanationTextView15.getText().toString(), explanationTextView16.getText().toString(),
										explanationTextView17.getText().toString(), explanationTextView18.getText().toString(),
										explanationTextView19.getText().toString(), explanationTextView20.getText().toString(),
										pressedRow, year, 1, 1);
				}
				// Section 2 is written the same way, with explanations 21 to 30 and a final
				// argument of 2. After this call, the store is closed, the host refreshes its year
				// view, and the dialog is dismissed.
				if(!database.saveExpenses(exp_numbers20, exp_numbers21, exp_numbers22, exp_numbers23, exp_numbers24, exp_numbers25, exp_numbers26,
										exp_numbers27, exp_numbers28, exp_numbers29,
										explanationTextView21.getText().toString(), explanationTextView22.getText().toString(),
										explanationTextView23.getText().toString(), explanationTextView24.getText().toString(), 
										explanationTextView25.getText().toString(), explanationTextView26.getText().toString(),
										explanationTextView27.getText().toString(), explanationTextView28.getText().toString(),
										explanationTextView29.getText().toString(), explanationTextView30.getText().toString(),
										pressedRow, year, 1, 2))
				{
					// add expences
					database.insertExpense(exp_numbers20, exp_numbers21, exp_numbers22, exp_numbers23, exp_numbers24, exp_numbers25, exp_numbers26,
										exp_numbers27, exp_numbers28, exp_numbers29,
										explanationTextView21.getText().toString(), explanationTextView22.getText().toString(),
										explanationTextView23.getText().toString(), explanationTextView24.getText().toString(), 
										explanationTextView25.getText().toString(), explanationTextView26.getText().toString(),
										explanationTextView27.getText().toString(), explanationTextView28.getText().toString(),
										explanationTextView29.getText().toString(), explanationTextView30.getText().toString(),
										pressedRow, year, 1, 2);
				}
				// close database
				database.close();
				// refresh year: in the payments book, or in the practice book whose month row opened it
				if(getActivity() instanceof PracticeBookActivity)
					((PracticeBookActivity)getActivity()).refreshYearReport(true);
				else
					((PaymentHost)getActivity()).refreshCurrentYear();
				// exit dlg
				dismiss();
			}
        });
		// overwritte on key listener
        builder.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
		// This implements a two-press back. The first back ACTION_DOWN shows a toast, sets
		// backPressedOnce and returns true, so the dialog is not cancelled. Any later back
		// ACTION_DOWN dismisses it. Key-up events and other keys return false and get the default
		// handling. With no activity attached, both checks fail and back also falls through to the
		// default handling.
		@Override
		public boolean onKey(DialogInterface dialog,int keyCode, KeyEvent event)
		{
		if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
		{
			if(getActivity() != null && backPressedOnce)
			{
				dismiss();
				return true;
			}
		}
		// check second click?
		if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
		{
			if(getActivity() != null && !backPressedOnce)
			{
				Toast.makeText(getActivity(), getString(ResourceIds3.pressBackAgainMessage), Toast.LENGTH_SHORT).show();
				backPressedOnce = true;
				return true;
			}
		}
		return false;
		}
		});
		
		// The dialog is created and shown here, and its window is then given ADJUST_RESIZE, which
		// shrinks the dialog to make room for the on-screen keyboard, and STATE_VISIBLE, which
		// asks for the keyboard when the window gains focus.
		final AlertDialog dialog = builder.create();
		dialog.show();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE| WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

	/**
	 * Replaces the field's hint with three spaces followed by data, and draws the icon over the
	 * middle space so the outer spaces pad it from the edge and from the text. If the drawable is
	 * null or loading it throws, nothing changes and the field keeps whatever hint it had. Because
	 * the hint is rebuilt from plain text each time, calling this twice on the same field replaces
	 * the icon instead of adding a second one.
	 */
	public void setHintWithIcon(EditText editText, int drawableResId, String data) 
	{
		try 
		{
			Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), drawableResId, null);
			if (drawable != null) 
			{
				// Alpha 190 out of 255 draws the icon at about three quarters opacity, so it stays
				// subdued like the rest of the hint.
				drawable.setAlpha(190);
				SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("   ");
				spannableStringBuilder.append(data);
				// The icon is sized from the field's text size in pixels. With 42 px text, the
				// bounds run from 0,-3 to 42,42: 42 px wide and 45 px tall, reaching 3 px above
				// the top of the span.
				float scale = editText.getTextSize() * 1.0f;
				drawable.setBounds(0, -3, (int)scale, (int)scale);
				ImageSpan imageSpan = new ImageSpan(drawable);
				// The span covers only index 1, the middle of the three leading spaces.
				spannableStringBuilder.setSpan(imageSpan, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				editText.setHint(spannableStringBuilder);
			}
		}
		catch (Exception e) 
		{
			// keep the plain hint
		}
		return;
	}

	/**
	 * Reads an amount field, accepting a decimal comma; a lone sign counts as zero.
	 */
	private static double parseAmount(EditText editText)
	{
		// Commas become dots, so 12,5 reads as 12.5. Text with both separators, such as 1,234.5,
		// becomes 1.234.5, which Double.parseDouble rejects with a NumberFormatException that this
		// method does not catch.
		String text = editText.getText().toString().replace(',', '.');
		// A lone minus sign, or a minus sign followed by a separator (after conversion "-."),
		// counts as 0 because parseDouble would reject it. The caller has already replaced empty
		// text and a lone "." or "," with 0 before calling this method.
		if(text.equals("-") || text.equals("-.")) return 0.0;
		return Double.parseDouble(text);
	}
}

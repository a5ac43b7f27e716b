/*
 * Builds a dialog for editing one month's expenses, or a whole year's when the month argument is
 * 12, from a list passed in the fragment arguments. Each matching expense becomes an amount field
 * and a details field with autocomplete. Every row is recorded in expenseRows with its Firestore
 * id, or empty for a new row, and its index into the two field lists. On OK, all amounts are
 * validated, then each row is created, updated or deleted under the signed-in user's per-year
 * collection, the host is notified through PaymentHost, and the dialog closes.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

import model.Expense;

public class ExpenseEditDialogFragment extends AppCompatDialogFragment {
    /**
     * Looked up in onCreateDialog and null before that; both progress helpers ignore a null bar
     * and any exception thrown while changing its visibility.
     */
    private ProgressBar progressBar;


    /** @noinspection SpellCheckingInspection*/
    private boolean isValidAmount(String input) {
        if (input != null && input.isEmpty()) {
            return true;
        }
        try {
            if (input != null && input.endsWith(".")) {
                return false;
            }
            new BigDecimal(input);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            } catch (Exception ignored) {
            }
        }
    }
    private void showProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Set by the first back press and cleared two seconds later on the main thread; while it is
     * set, another back press dismisses the dialog.
     */
    boolean toastCooldown = false;
    /**
     * amountFields and detailsFields grow together, so one index addresses both halves of a row;
     * that index is also each view's id and the count stored in the row's ExpenseRow.
     */
    ArrayList<EditText> amountFields = new ArrayList<>();
    ArrayList<AutoCompleteTextView> detailsFields = new ArrayList<>();
    LinearLayout detailsContainer, amountContainer;
    Context context;
    ArrayList<Expense> expenses = new ArrayList<>();
    /**
     * Built only after the loop over existing expenses, from the distinct details of all expenses
     * in the list.
     */
    ArrayAdapter detailsAdapter;
    /**
     * One entry per row: label holds the Firestore document id of an existing expense, or an empty
     * string for a row added here, and count is the row's index into the field lists.
     */
    ArrayList<ExpenseRow> expenseRows = new ArrayList<>();
    String currencySymbol;
    /**
     * Elapsed-realtime value of the last accepted save, used by the two-second guard in the OK
     * handler.
     */
    private long lastSaveTime = 0L;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // context is set in onAttach, which runs before onCreateDialog.
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.ExpenseDialog);
        // This must run before setContentView, because requesting a window feature after content
        // has been added throws.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_edit_expenses);
        dialog.setCancelable(true);
        // Back presses go through the callback registered below, and touches outside the dialog
        // never dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView title = dialog.findViewById(R.id.expense_title);
        TextView dateContext = dialog.findViewById(R.id.expense_subtitle);
        Button addRow = dialog.findViewById(R.id.add_expense_row);
        Button buttonOK = dialog.findViewById(R.id.expense_ok);
        title.setFocusableInTouchMode(true);
        progressBar = dialog.findViewById(R.id.expense_progress);

        currencySymbol = new CurrencyProvider(context).getCurrency();

        Bundle bundle = getArguments();

        // pressedRow is a zero-based month from 0 to 11, or 12 for the whole year; the expenses
        // list must not be null, since it is sorted below.
        int month = bundle.getInt("pressedRow");
        int year = bundle.getInt("year");
        expenses = (ArrayList<Expense>) bundle.getSerializable("expenses");

        // A first back press only warns; a second one within two seconds closes the dialog
        dialog.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (toastCooldown) {
                    dialog.dismiss();
                } else {
                    toastCooldown = true;
                    Toast.makeText(context, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                    new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toastCooldown = false;
                        }
                    }, 2000);
                }
            }
        });

        // Yearly mode puts the year in the subtitle. Monthly mode appends the one-based month and
        // the year to the title, so a pressedRow of 2 is shown as 3.
        if (month == 12) {
            title.setText(getString(R.string.yearly_expenses_title));
            dateContext.setText(String.format(Locale.getDefault(), "%s %d (%s)", getString(R.string.year_label), year, currencySymbol));
        } else {
            title.setText(getString(R.string.monthly_expenses_title));
            title.setText(String.format(Locale.getDefault(), "%s: %d/%d (%s)", title.getText().toString(), month+1, year, currencySymbol));
        }

        // Sorting by details while ignoring case fixes the order of the rows built below;
        // compareToIgnoreCase needs every details value to be non-null.
        Collections.sort(expenses, new Comparator<Expense>() {
            @Override
            public int compare(Expense expense, Expense t1) {
                return expense.details.compareToIgnoreCase(t1.details);
            }
        });

        ArrayList<String> detailsList = new ArrayList<>();

        showProgress();

        // Every expense adds its details to the suggestion list, but only those with the same
        // month and year get a row.
        for (Expense expense : expenses) {

            detailsList.add(expense.details);
            if (expense.month == month && expense.year == year) {
                amountContainer = dialog.findViewById(R.id.amount_container);
                detailsContainer = dialog.findViewById(R.id.details_container);
                EditText amountField = new EditText(context);
                AutoCompleteTextView detailsField = new AutoCompleteTextView(context);

                ImageView amountFillLine = new ImageView(context);
                ImageView detailsFillLine = new ImageView(context);

                detailsFields.add(detailsField);
                amountFields.add(amountField);

                // All four views of a row share the row's index as their id.
                amountField.setId(amountFields.size() - 1);
                detailsField.setId(amountFields.size() - 1);
                amountFillLine.setId(amountFields.size() - 1);
                detailsFillLine.setId(amountFields.size() - 1);

                // The height is in pixels, giving a 3-pixel line under each field of an existing
                // row.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3);

                amountFillLine.setLayoutParams(layoutParams);
                detailsFillLine.setLayoutParams(layoutParams);

                amountField.setHint(getString(R.string.amount_hint) + " " + currencySymbol);
                detailsField.setHint(getString(R.string.details_hint));

                amountField.setText(expense.amount);
                detailsField.setText(expense.details);

                detailsField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

                amountField.setBackgroundResource(R.drawable.edit_text_background);
                detailsField.setBackgroundResource(R.drawable.edit_text_background);

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.inputTextColor, typedValue, true);

                amountField.setTextColor(typedValue.data);
                detailsField.setTextColor(typedValue.data);

                detailsField.setAdapter(detailsAdapter);

                // The plain hint is captured once, so the second setHintWithIcon call in yearly
                // mode replaces the icon without doubling the leading spaces.
                String content = amountField.getHint().toString();
                int resIdCurrency;

                typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.amountHintIcon, typedValue, true);
                resIdCurrency = typedValue.resourceId;
                setHintWithIcon(amountField, resIdCurrency, content);

                // In yearly mode the add button is hidden once any row exists, and the icon comes
                // from yearlyAmountHintIcon instead.
                if (month == 12) {

                    addRow.setVisibility(View.GONE);

                    typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.yearlyAmountHintIcon, typedValue, true);
                    resIdCurrency = typedValue.resourceId;
                    setHintWithIcon(amountField, resIdCurrency, content);

                }

                // The fields are added before their lines, so in both columns each field is
                // followed by its own separator.
                amountContainer.addView(amountField);
                detailsContainer.addView(detailsField);

                amountContainer.addView(amountFillLine);
                detailsContainer.addView(detailsFillLine);

                // The row keeps the expense's id, so saving updates or deletes that document
                // instead of creating a new one.
                expenseRows.add(new ExpenseRow(expense.id, amountFields.size() - 1));



            }
        }

        // The HashSet removes duplicate details but does not keep the sorted order.
        HashSet<String> hashSet = new HashSet<>(detailsList);
        detailsList.clear();
        detailsList.addAll(hashSet);
        detailsAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, detailsList);

        hideProgress();

        addRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With 30 rows already present, a size of 30 is greater than 29, so the button
                // only warns; rows from existing expenses count toward this limit.
                if(amountFields.size() > 29) {

                    Toast.makeText(context, "Max: 30 ", Toast.LENGTH_LONG).show();
                    return;

                }

                amountContainer = dialog.findViewById(R.id.amount_container);
                detailsContainer = dialog.findViewById(R.id.details_container);
                EditText amountField = new EditText(context);

                AutoCompleteTextView detailsField = new AutoCompleteTextView(context);

                ImageView amountFillLine = new ImageView(context);
                ImageView detailsFillLine = new ImageView(context);

                detailsFields.add(detailsField);
                amountFields.add(amountField);

                amountField.setId(amountFields.size() - 1);
                detailsField.setId(amountFields.size() - 1);
                amountFillLine.setId(amountFields.size() - 1);
                detailsFillLine.setId(amountFields.size() - 1);

                amountField.setHint(getString(R.string.amount_hint) + " " + currencySymbol);
                // Added rows use 5-pixel separators and a 17 dip text size, unlike rows built from
                // existing expenses.
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 5);

                amountFillLine.setLayoutParams(layoutParams);
                detailsFillLine.setLayoutParams(layoutParams);

                amountField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
                amountField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                detailsField.setHint(getString(R.string.details_hint));
                detailsField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

                amountField.setBackgroundResource(R.drawable.edit_text_background);
                detailsField.setBackgroundResource(R.drawable.edit_text_background);

                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.inputTextColor, typedValue, true);

                amountField.setTextColor(typedValue.data);
                detailsField.setTextColor(typedValue.data);

                detailsField.setAdapter(detailsAdapter);

                String content = amountField.getHint().toString();
                int resIdCurrency;

                typedValue = new TypedValue();
                context.getTheme().resolveAttribute(R.attr.amountHintIcon, typedValue, true);
                resIdCurrency = typedValue.resourceId;
                setHintWithIcon(amountField, resIdCurrency, content);

                if (month == 12) {

                    typedValue = new TypedValue();
                    context.getTheme().resolveAttribute(R.attr.yearlyAmountHintIcon, typedValue, true);
                    resIdCurrency = typedValue.resourceId;

                    // Hiding the button after one added row limits yearly mode to a single new
                    // row.
                    addRow.setVisibility(View.GONE);
                    setHintWithIcon(amountField, resIdCurrency, content);

                }

                amountContainer.addView(amountField);
                detailsContainer.addView(detailsField);

                amountContainer.addView(amountFillLine);
                detailsContainer.addView(detailsFillLine);

                // The empty label marks the row as new, and the save loop turns it into a newly
                // created document.
                expenseRows.add(new ExpenseRow("", amountFields.size() - 1));

            }
        });
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Validate all amount fields before saving
                for (int i = 0; i < expenseRows.size(); i++) {
                    // Every row is validated before anything is written, so one bad amount blocks
                    // the whole save.
                    String amountText = amountFields.get(expenseRows.get(i).count).getText().toString().trim();

                    if (!isValidAmount(amountText)) {
                        Toast.makeText(context, getString(R.string.invalid_amount), Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                // Validation runs before this guard, so an invalid attempt does not start the
                // two-second window; a valid tap within 2000 ms of the last accepted one does
                // nothing.
                if (SystemClock.elapsedRealtime() - lastSaveTime < 2000) {
                    return;
                }
                lastSaveTime = SystemClock.elapsedRealtime();

                FirebaseFirestore db = FirestoreProvider.getFirestore();

                // Requires a signed-in user; documents go under the collection users/uid/year, in
                // the document expenses and its subcollection expenses.
                String userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                for (int i = 0; i < expenseRows.size(); i++) {
                    if (expenseRows.get(i).label != null) {

                        // A new row is written only when its amount or details is non-blank after
                        // trimming; a blank new row is skipped.
                        if (expenseRows.get(i).label.isEmpty()) {

                            if (!amountFields.get(expenseRows.get(i).count).getText().toString().trim().isEmpty() || !detailsFields.get(expenseRows.get(i).count).getText().toString().trim().isEmpty()) {



                                // Calling document() with no argument generates a fresh id, which
                                // is also stored in the Expense before it is written.
                                DocumentReference docreference = db.collection("users/" + userId + "/" + year).document("expenses").collection("expenses").document();

                                Expense expense = new Expense();
                                expense.id = docreference.getId();
                                expense.year = year;
                                expense.month = month;
                                expense.details = detailsFields.get(expenseRows.get(i).count).getText().toString().trim();
                                expense.amount = amountFields.get(expenseRows.get(i).count).getText().toString().trim();
                                docreference.set(expense);


                            }

                        } else {

                            // We are updating

                            if (!amountFields.get(expenseRows.get(i).count).getText().toString().isEmpty() || !detailsFields.get(expenseRows.get(i).count).getText().toString().isEmpty()) {

                                DocumentReference docreference = db.collection("users/" + userId + "/" + year).document("expenses").collection("expenses").document(expenseRows.get(i).label);
                                String amount = amountFields.get(expenseRows.get(i).count).getText().toString().trim();
                                String details = detailsFields.get(expenseRows.get(i).count).getText().toString().trim();

                                // Only amount and details are changed; the stored month and year
                                // of the document stay as they were.
                                db.collection("users/" + userId + "/" + year).document("expenses").collection("expenses").document(docreference.getId()).update("amount", amount, "details", details);

                            } else {

                                // Delete item because both is empty
                                DocumentReference docreference = db.collection("users/" + userId + "/" + year).document("expenses").collection("expenses").document(expenseRows.get(i).label);
                                // Clearing both fields of an existing row deletes its document.
                                db.collection("users/" + userId + "/" + year).document("expenses").collection("expenses").document(docreference.getId()).delete();
                            }

                        }
                    }

                }

                ((PaymentHost) context).onExpensesChanged();
                // The writes are started without waiting for their results, so the host is
                // notified and the dialog closes before Firestore confirms them.
                dismiss();

            }
        });

        // Monthly mode always opens with one empty row, added by running the add handler once;
        // yearly mode adds none here.
        if (month != 12) {
            addRow.performClick();
        }
        return dialog;


    }

    /**
     * Builds a hint of three spaces plus the text, with the icon drawn over the second space. The
     * icon is sized to a square matching the field's text size in pixels and shifted up by 3
     * pixels, and an alpha of 190 out of 255 makes it partly transparent. Any exception leaves the
     * field's existing hint as it was.
     */
    public void setHintWithIcon(EditText editText, int iconResId, String text) {

        try {
            // Creation of our drawable
            Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                    iconResId, null);
            drawable.setAlpha(190); // From 0 (transparent) to 255 (opaque)

            // Just to be able to add a space character before the hint text, to fit our hint image
            SpannableStringBuilder builder = new SpannableStringBuilder("   ");

            builder.append(text);


            // Setting textSize to the drawable to adapt drawable size to our editText
            int textSize = (int) (editText.getTextSize() * 1.0);

            // The first argument of the following method is the left bound of the drawable's rect
            // The second argument is the top bound of the drawable's rect
            // The third argument is the right bound of the drawable's rect
            // The fourth argument is the bottom bound of the drawable's rect
            //(0,-3) allows to shift the drawable to the top
            drawable.setBounds(0, -3, textSize, textSize);

            // We will then set the image to the second space character
            // The flag Spannable.SPAN_EXCLUSIVE_EXCLUSIVE guarantees that text style doesn't to spread to neighboring characters
            builder.setSpan(new ImageSpan(drawable), 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Setting the hint to our EditText
            editText.setHint(builder);

        } catch (Exception e) {

        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for creating views, resolving theme attributes, showing toasts and the PaymentHost
        // cast on save.
        this.context = context;
    }

}

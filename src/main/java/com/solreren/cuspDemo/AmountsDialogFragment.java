/*
 * Lets the user scale three amounts by a whole-number multiplier from 0 to 28 and returns the
 * scaled amounts. onCreate unpacks the array given to newInstance into the amount fields and the
 * starting multiplier, removing commas. onCreateDialog then builds the dialog, shows the
 * multiplied totals and recomputes them whenever the seek bar moves. Save reads the totals back
 * from the labels, removes the currency text and passes them to the target fragment. The fragment
 * lifecycle runs onCreate before onCreateDialog, and the totals depend on the fields that onCreate
 * sets.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows three amounts multiplied by a factor chosen with a seek bar and hands
 * the results to the target fragment through {@link AmountsCallback}.
 */
public class AmountsDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment {
    /**
     * The raw amount text, with commas removed in onCreate. It stays null when the arguments hold
     * fewer than four entries, and parsing null is caught so the total becomes 0.
     */
    String firstAmount;
    String secondAmount;
    String thirdAmount;
    /**
     * The currency text appended to each label and removed again on save. It stays empty until
     * onCreateDialog reads it from CurrencyProvider.
     */
    String currency = "";
    /**
     * The starting seek bar position. It stays 0 when the arguments are missing or short, and
     * becomes 1 when the fourth entry is not an integer.
     */
    int progressStart;

    /**
     * The array holds the three amounts followed by the starting multiplier as text. onCreate reads
     * nothing from an array shorter than four entries.
     */
    public static AmountsDialogFragment newInstance(String[] amounts) {
        AmountsDialogFragment dialogFragment =
                new AmountsDialogFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads.
        args.putStringArray("amounts", amounts);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    /**
     * Implemented by the target fragment. It receives the three totals as shown in the labels,
     * without the currency text.
     */
    public interface AmountsCallback {
        void onAmountsChosen(String[] amounts);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(this.getActivity());
        dialog.setContentView(AppResourceIds.amountsDialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView amount1 = dialog.findViewById(ViewIds.firstAmountText);
        TextView amount2 = dialog.findViewById(ViewIds.secondAmountText);
        TextView amount3 = dialog.findViewById(ViewIds.thirdAmountText);
        TextView multiplier = dialog.findViewById(ViewIds.multiplierText);
        SeekBar seekBar = dialog.findViewById(ViewIds.multiplierSeekBar);
        Button saveButton = dialog.findViewById(ViewIds.amountsSaveButton);

        final CurrencyProvider currencyProvider = new CurrencyProvider(getActivity());
        currency = currencyProvider.getCurrency();
        // These labels are overwritten further down with the multiplied totals.
        amount1.setText(String.format("%s%s", firstAmount, currency));
        amount2.setText(String.format("%s%s", secondAmount, currency));
        amount3.setText(String.format("%s%s", thirdAmount, currency));

        // Progress runs from 0 to 28, so a multiplier of 0x is possible and gives totals of 0.
        seekBar.setMax(28);
        seekBar.setKeyProgressIncrement(1);
        // The change listener is attached only later, so the totals for this starting position are
        // computed by the code below instead.
        seekBar.setProgress(progressStart);
        multiplier.setText(String.format("%dx", seekBar.getProgress()));

        double firstTotal;
        // Any parse failure, including a null amount, gives 0. For example, "12.5" at 3x gives
        // 37.5.
        try{
            firstTotal = Double.parseDouble(firstAmount)*seekBar.getProgress();
        } catch (Exception e){
            firstTotal = 0;
        }
        double secondTotal;
        try{
            secondTotal = Double.parseDouble(secondAmount)*seekBar.getProgress();
        } catch (Exception e){
            secondTotal = 0;
        }
        double thirdTotal;
        try{
            thirdTotal = Double.parseDouble(thirdAmount)*seekBar.getProgress();
        } catch (Exception e){
            thirdTotal = 0;
        }

        // String.valueOf on a double always includes a decimal part, such as 37.5 or 0.0, before
        // the formatter turns it into display text.
        String[] amounts = new String[]{
                String.valueOf(firstTotal),
                String.valueOf(secondTotal),
                String.valueOf(thirdTotal)
        };

        AmountFormatter amountFormatter = new AmountFormatter();
        amount1.setText(String.format("%s%s", amountFormatter.formatAmount(amounts[0]), currency));
        amount2.setText(String.format("%s%s", amountFormatter.formatAmount(amounts[1]), currency));
        amount3.setText(String.format("%s%s", amountFormatter.formatAmount(amounts[2]), currency));
        final TextView multiplierLabel = multiplier;
        final TextView amountLabel1 = amount1;
        final TextView amountLabel2 = amount2;
        final TextView amountLabel3 = amount3;

        // Each move recomputes the totals from the unchanged original amounts, so the multipliers
        // never compound. For example, 10 at 2x and then 3x shows 30, not 60.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                multiplierLabel.setText(String.format("%dx", progress));
                double firstTotal;
                try{
                    firstTotal = Double.parseDouble(firstAmount)*seekBar.getProgress();
                } catch (Exception e){
                    firstTotal = 0;
                }
                double secondTotal;
                try{
                    secondTotal = Double.parseDouble(secondAmount)*seekBar.getProgress();
                } catch (Exception e){
                    secondTotal = 0;
                }
                double thirdTotal;
                try{
                    thirdTotal = Double.parseDouble(thirdAmount)*seekBar.getProgress();
                } catch (Exception e){
                    thirdTotal = 0;
                }

                String[] amounts = new String[]{

                        String.valueOf(firstTotal),
                        String.valueOf(secondTotal),
                        String.valueOf(thirdTotal)
                };
                AmountFormatter amountFormatter = new AmountFormatter();
                amountLabel1.setText(String.format("%s%s", amountFormatter.formatAmount(amounts[0]), currency));
                amountLabel2.setText(String.format("%s%s", amountFormatter.formatAmount(amounts[1]), currency));
                amountLabel3.setText(String.format("%s%s", amountFormatter.formatAmount(amounts[2]), currency));
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        saveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The object returned by getTargetFragment() must implement AmountsCallback or the cast
                        // throws ClassCastException. A null result skips the callback.
                        AmountsCallback amountsCallback = (AmountsCallback) AmountsDialogFragment.this.getTargetFragment();
                        // The totals are read back from the label text instead of being
                        // recomputed, so the callback gets exactly the formatted text shown, minus
                        // the currency.
                        String[] amounts = {amountLabel1.getText().toString().replace(currency, ""),
                                amountLabel2.getText().toString().replace(currency, ""),
                                amountLabel3.getText().toString().replace(currency, "")};
                        if(amountsCallback != null){
                            amountsCallback.onAmountsChosen(amounts);
                        }
                        // The dialog closes whether or not a callback was delivered.
                        AmountsDialogFragment.this.dismiss();
                    }
                });
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            String[] amounts = args.getStringArray("amounts");
            // The entries are read only when at least four exist. Otherwise every field keeps its
            // default.
            if(amounts != null && amounts.length >= 4){
                firstAmount = amounts[0];
                if(firstAmount != null){
                    //drop thousands separators so the amount can be parsed
                    firstAmount = firstAmount.replace(",", "");
                } else {
                    // A null entry becomes "0", so its total is 0 at any multiplier.
                    firstAmount = "0";
                }
                secondAmount = amounts[1];
                if(secondAmount != null){
                    secondAmount = secondAmount.replace(",", "");
                } else {
                    secondAmount = "0";
                }
                thirdAmount = amounts[2];
                if(thirdAmount != null){
                    thirdAmount = thirdAmount.replace(",", "");
                } else {
                    thirdAmount = "0";
                }
                try{
                    // The fourth entry is the starting multiplier. For example, "3" starts the
                    // seek bar at 3x.
                    progressStart = Integer.parseInt(amounts[3]);
                } catch (NumberFormatException numberFormatException){
                    progressStart = 1;
                }
            }
        }
    }
}

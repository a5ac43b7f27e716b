/*
 * Lists ProgressPayment entries, one row each. A row shows the date, an extra text looked up by
 * payment id, the procedure name with tooth numbers, the payment with receipt marks, the lab cost,
 * and category and payment-method icons. The constructor reads the currency symbol and resolves
 * the tooth tag drawable from the current theme. getView recycles rows through a PaymentRowHolder
 * tag and rebuilds every field from the item at the given position; two private helpers map
 * numeric category and payment-method codes to drawable resource ids.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.HashMap;

import model.ProgressPayment;

public class ProgressPaymentAdapter extends ArrayAdapter {
    String currencySymbol = "";
    /**
     * Keyed by payment id; a missing id gives a null lookup, which leaves the row's extra text
     * empty.
     */
    HashMap extraTexts = new HashMap<>();
    DateFormatter dateFormatter = new DateFormatter();
    AmountFormatter moneyFormatter = new AmountFormatter();
    /**
     * One drawable is shared by all rows, and getView sets its alpha and bounds before each use.
     */
    Drawable tagIcon;
    /**
     * Taken from the first inflated row's name text size in pixels and used as the icon's width
     * and height; recycled rows keep the same value.
     */
    int textSize;
    private final Activity activity;
    private final ArrayList items;

    public ProgressPaymentAdapter(Activity activity, ArrayList items, HashMap extraTexts) {
        super(activity, AppResourceIds.progressPaymentRow, items);

        this.activity = activity;
        this.items = items;
        this.extraTexts = extraTexts;

        currencySymbol = new CurrencyProvider(activity).getCurrency();

        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(ThemeAttrIds.toothTagIcon, typedValue, true);
        // Resolves the theme attribute, following references, to a resource id and loads that
        // drawable for the current theme.
        tagIcon = ResourcesCompat.getDrawable(activity.getResources(), typedValue.resourceId, activity.getTheme());
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;

        PaymentRowHolder viewHolder;
        if (view == null) {
            LayoutInflater inflater = activity.getLayoutInflater();
            rowView = inflater.inflate(AppResourceIds.progressPaymentRow, null, true);

            viewHolder = new PaymentRowHolder();
            viewHolder.codeView = rowView.findViewById(ViewIds.paymentCode);
            viewHolder.idView = rowView.findViewById(ViewIds.paymentExtraText);
            viewHolder.amountView = rowView.findViewById(ViewIds.paymentAmount);
            viewHolder.nameView = rowView.findViewById(ViewIds.paymentName);
            viewHolder.dateView = rowView.findViewById(ViewIds.paymentDate);
            viewHolder.labView = rowView.findViewById(ViewIds.paymentLab);
            viewHolder.categoryIconView = rowView.findViewById(ViewIds.paymentCategoryIcon);
            viewHolder.paymentMethodIconView = rowView.findViewById(ViewIds.paymentMethodIcon);

            rowView.setTag(viewHolder);
            textSize = (int) (viewHolder.nameView.getTextSize() * 1);
        } else {
            viewHolder = (PaymentRowHolder) view.getTag();
        }

        viewHolder.dateView.setText(dateFormatter.formatDate(((ProgressPayment) items.get(position)).dateMillis, true));
        viewHolder.idView.setText((CharSequence) extraTexts.get(((ProgressPayment) items.get(position)).id));
        // The id is set as a hint, so it only shows while the code view has no text.
        viewHolder.codeView.setHint(((ProgressPayment) items.get(position)).id);

        // This plain name stays when there are no tooth numbers or when building the spannable
        // below fails.
        viewHolder.nameView.setText(((ProgressPayment) items.get(position)).name);

        // Builds the name line: tooth numbers go on a second line after " #", newlines in the name
        // become spaces, and a null name gets fixed error text. For the name "Crown\nfix" with
        // teeth "14", the result is "Crown fix\n #14".
        String s1 = "";
        if (((ProgressPayment) items.get(position)).teeth != null) {
            s1 = ((ProgressPayment) items.get(position)).teeth;
        }
        if (!s1.isEmpty()) s1 = "\n" + " #" + s1;

        s1 = ((((ProgressPayment) items.get(position)).name != null) ? ((ProgressPayment) items.get(position)).name : ("error! procedure name is null")).replace('\n', ' ') + s1;

        // Writes "0" back into the item itself, so later reads of this payment see zero instead of
        // null or empty.
        if (((ProgressPayment) items.get(position)).payment == null || ((ProgressPayment) items.get(position)).payment.isEmpty()) {
            ((ProgressPayment) items.get(position)).payment = "0";
        }

        if (s1.contains("\n" + " #")) {
            try {
                // Alpha 190 of 255 dims the icon; bounds starting at -6 lift it, and its size
                // matches the name text.
                tagIcon.setAlpha(190);
                SpannableStringBuilder sb = new SpannableStringBuilder("");
                sb.append(s1);
                tagIcon.setBounds(0, -6, textSize, textSize);
                // The icon takes the place of the space before the tooth numbers
                sb.setSpan(new ImageSpan(tagIcon), s1.indexOf(" #"), s1.indexOf(" #") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Any exception leaves the plain name set earlier.
                viewHolder.nameView.setText(sb);
            } catch (Exception ex) {
            }
        }

        // With payment "50", the text is the payment label, a space, the formatter's output for
        // "50" and the currency symbol.
        String s = activity.getString(ResourceIds3.paymentLabel) + " " + moneyFormatter.formatAmount((((ProgressPayment) items.get(position)).payment)) + currencySymbol;

        // Receipt 1 adds a check mark. Receipt 2 adds the mark and " myDATA", plus the text after
        // "_AA_" up to "_QR_" or to the end, so "x_AA_123_QR_y" appends "  A/A:123".
        if (((ProgressPayment) items.get(position)).receipt == 1) s = s + "  " + "\u2713";
        if (((ProgressPayment) items.get(position)).receipt == 2) {
            s = s + "  " + "\u2713" + " myDATA";
            String mydataMark = ((ProgressPayment) items.get(position)).mydataMark;
            if (mydataMark != null && !mydataMark.isEmpty()) {
                if (mydataMark.contains("_AA_") && mydataMark.contains("_QR_")) {
                    s = s + "  A/A:" + mydataMark.substring(mydataMark.indexOf("_AA_") + 4, mydataMark.indexOf("_QR_"));
                } else if (mydataMark.contains("_AA_") && !mydataMark.contains("_QR_")) {
                    s = s + "  A/A:" + mydataMark.substring(mydataMark.indexOf("_AA_") + 4);
                }
            }
        }

        viewHolder.amountView.setText(s);

        // The lab cost shows only when it is non-null, non-empty and not "0". Otherwise the text
        // is cleared and the view hidden, undoing what a recycled row may have shown.
        if (((ProgressPayment) items.get(position)).lab != null && !((ProgressPayment) items.get(position)).lab.isEmpty() && !((ProgressPayment) items.get(position)).lab.equals("0")) {
            viewHolder.labView.setText(String.format("%s %s%s", activity.getString(ResourceIds3.labLabel), moneyFormatter.formatAmount((((ProgressPayment) items.get(position)).lab)), currencySymbol));
            viewHolder.labView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.labView.setText(null);
            viewHolder.labView.setVisibility(View.GONE);
        }

        viewHolder.categoryIconView.setImageResource(categoryIcon(((ProgressPayment) items.get(position)).category));
        viewHolder.paymentMethodIconView.setImageResource(paymentMethodIcon(((ProgressPayment) items.get(position)).paymentMethod));

        return rowView;
    }

    /**
     * Codes 0 to 18 each have their own drawable, and any other code falls back to the code-0
     * icon.
     */
    private int categoryIcon(int category) {
        int icon = DrawableIds.categoryIcon0;

        switch (category) {
            case 0:
                icon = DrawableIds.categoryIcon0;
                break;
            case 1:
                icon = DrawableIds.categoryIcon1;
                break;
            case 2:
                icon = DrawableIds.categoryIcon2;
                break;
            case 3:
                icon = DrawableIds.categoryIcon3;
                break;
            case 4:
                icon = DrawableIds.categoryIcon4;
                break;
            case 5:
                icon = DrawableIds.categoryIcon5;
                break;
            case 6:
                icon = DrawableIds.categoryIcon6;
                break;
            case 7:
                icon = DrawableIds.categoryIcon7;
                break;
            case 8:
                icon = DrawableIds.categoryIcon8;
                break;
            case 9:
                icon = DrawableIds.categoryIcon9;
                break;
            case 10:
                icon = DrawableIds.categoryIcon10;
                break;
            case 11:
                icon = DrawableIds.categoryIcon11;
                break;
            case 12:
                icon = DrawableIds.categoryIcon12;
                break;
            case 13:
                icon = DrawableIds.categoryIcon13;
                break;
            case 14:
                icon = DrawableIds.categoryIcon14;
                break;
            case 15:
                icon = DrawableIds.categoryIcon15;
                break;
            case 16:
                icon = DrawableIds.categoryIcon16;
                break;
            case 17:
                icon = DrawableIds.categoryIcon17;
                break;
            case 18:
                icon = DrawableIds.categoryIcon18;
                break;
        }

        return icon;
    }

    /**
     * Resolves all four theme attributes on every call. Type n uses the paymentMethodnIcon
     * attribute, and any other type returns 0, which setImageResource treats as no image.
     */
    private int paymentMethodIcon(int type) {
        int icon = 0;

        TypedValue value1 = new TypedValue();
        activity.getTheme().resolveAttribute(ThemeAttrIds.paymentMethod3Icon, value1, true);

        TypedValue value3 = new TypedValue();
        activity.getTheme().resolveAttribute(ThemeAttrIds.paymentMethod1Icon, value3, true);

        TypedValue value2 = new TypedValue();
        activity.getTheme().resolveAttribute(ThemeAttrIds.paymentMethod2Icon, value2, true);

        TypedValue value4 = new TypedValue();
        activity.getTheme().resolveAttribute(ThemeAttrIds.paymentMethod4Icon, value4, true);

        switch (type) {
            case 1:
                icon = value3.resourceId;
                break;
            case 2:
                icon = value2.resourceId;
                break;
            case 3:
                icon = value1.resourceId;
                break;
            case 4:
                icon = value4.resourceId;
                break;
        }

        return icon;
    }

    static class PaymentRowHolder {
        public TextView dateView;
        public TextView idView;
        public TextView codeView;
        public TextView amountView;
        public TextView nameView;
        public TextView labView;
        public ImageView categoryIconView;
        public ImageView paymentMethodIconView;
    }
}

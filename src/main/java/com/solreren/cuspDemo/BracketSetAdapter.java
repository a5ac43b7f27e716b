/*
 * Binds each BracketSet in a list to a reusable row showing its name and prescription, a two-line
 * text chart of which of the 28 tooth positions hold a value, a material icon and two buttons. The
 * row layout is shared with other lists, so the elastic and archwire sections are hidden once when
 * a row is first inflated, and reused rows find their child views through a ViewHolder tag. The
 * toggle button flips the item's isLoaded flag and reports the change to the hosting activity
 * through ArchwireListener. The edit button opens a BracketSetDialog seeded from the item, then
 * dismisses the popup passed in at construction.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import model.BracketSet;

/**
 * Row adapter for BracketSet items. The context must be an Activity that implements
 * ArchwireListener and extends OrthoVisitActivity, because it is cast to each.
 */
public class BracketSetAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * The same list is given to the superclass, so positions here match the adapter's count, and
     * isLoaded changes made by the toggle are written into these objects.
     */
    private final ArrayList bracketSets;
    private final ArchwireListener listener;

    public BracketSetAdapter(Context context, ArrayList bracketSets, PopupWindow popup) {
        super(context, AppResourceIds.bracketRowResId, bracketSets);
        this.context = context;
        this.bracketSets = bracketSets;
        // Cast once here, so a context that does not implement ArchwireListener fails with
        // ClassCastException when the adapter is built, not on the first click.
        this.listener = (ArchwireListener)context;
        this.popup = popup;
    }
    /**
     * Package-private and assigned only in the constructor; it is dismissed after the edit dialog
     * is shown.
     */
    PopupWindow popup;

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // A recycled row keeps whatever its previous item set, so every view bound below is reset
        // or overwritten on each call, not only when the row is new.
        View rowView = convertView;
        ViewHolder viewHolder = null;
        if (rowView == null) {
            viewHolder = new ViewHolder();
            // With a null root the row is inflated without parent layout params; the ids looked up
            // below come from the shared bracket row layout.
            rowView = ((Activity) context).getLayoutInflater().inflate(AppResourceIds.bracketRowLayout, null, true);
            viewHolder.topView = rowView.findViewById(ViewIds.topView);
            viewHolder.bottomView = rowView.findViewById(ViewIds.bottomView);
            viewHolder.noteView = rowView.findViewById(ViewIds.noteView);
            viewHolder.statusView = rowView.findViewById(ViewIds.statusView);

            viewHolder.chartView = rowView.findViewById(ViewIds.chartView);
            viewHolder.footerView = rowView.findViewById(ViewIds.footerView);
            viewHolder.nameView = rowView.findViewById(ViewIds.nameView);
            viewHolder.materialIcon = rowView.findViewById(ViewIds.materialIcon);
            viewHolder.checkIcon = rowView.findViewById(ViewIds.checkIcon);
            viewHolder.toggleButton = rowView.findViewById(ViewIds.toggleButton);
            viewHolder.editButton = rowView.findViewById(ViewIds.editButton);
            // The shared row's elastic and archwire views are not bound here.
            rowView.findViewById(R.id.elasticViews).setVisibility(View.GONE);
            rowView.findViewById(R.id.archwireViews).setVisibility(View.GONE);

            // The holder is stored on the row so the else branch can skip the findViewById lookups
            // when the list hands this row back as convertView.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The title joins name and prescription, so a set named Roth with prescription 022 shows
        // Roth (022); String.format prints a null field as null.
        viewHolder.nameView.setText(String.format("%s (%s)", ((BracketSet) bracketSets.get(position)).name, ((BracketSet) bracketSets.get(position)).prescription));

        // These views are hidden and the chart is cleared on every bind; without the reset, chart
        // appends from an earlier item would pile up on a reused row.
        viewHolder.noteView.setVisibility(View.GONE);
        viewHolder.statusView.setVisibility(View.GONE);
        viewHolder.checkIcon.setVisibility(View.INVISIBLE);
        viewHolder.footerView.setVisibility(View.GONE);
        viewHolder.chartView.setText("");

        // Forced visible on every bind so the icon chosen below is shown whatever state the reused
        // row had.
        viewHolder.materialIcon.setVisibility(View.VISIBLE);

        // The icon shows what the toggle would do next: a close icon for a loaded set, an add icon
        // otherwise.
        if (((BracketSet) bracketSets.get(position)).isLoaded) {
            viewHolder.toggleButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        } else {
            viewHolder.toggleButton.setBackgroundResource(android.R.drawable.ic_input_add);
        }

        // Each tooth field prints |n when it is non-null and non-empty and |- otherwise. The order
        // is upper right from 7 down to 1, three spaces, then upper left from 1 up to 7, and the
        // lower arch follows the same pattern on a second line. With only ur1 and ur2 set, the
        // first half of line one reads |-|-|-|-|-|2|1|.
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ur7 != null && !((BracketSet) bracketSets.get(position)).ur7.isEmpty()) ? "|7" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ur6 != null && !((BracketSet) bracketSets.get(position)).ur6.isEmpty()) ? "|6" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ur5 != null && !((BracketSet) bracketSets.get(position)).ur5.isEmpty()) ? "|5" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ur4 != null && !((BracketSet) bracketSets.get(position)).ur4.isEmpty()) ? "|4" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ur3 != null && !((BracketSet) bracketSets.get(position)).ur3.isEmpty()) ? "|3" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ur2 != null && !((BracketSet) bracketSets.get(position)).ur2.isEmpty()) ? "|2" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ur1 != null && !((BracketSet) bracketSets.get(position)).ur1.isEmpty()) ? "|1" : "|-");
        viewHolder.chartView.append("|");
        viewHolder.chartView.append("   ");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ul1 != null && !((BracketSet) bracketSets.get(position)).ul1.isEmpty()) ? "|1" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ul2 != null && !((BracketSet) bracketSets.get(position)).ul2.isEmpty()) ? "|2" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ul3 != null && !((BracketSet) bracketSets.get(position)).ul3.isEmpty()) ? "|3" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ul4 != null && !((BracketSet) bracketSets.get(position)).ul4.isEmpty()) ? "|4" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ul5 != null && !((BracketSet) bracketSets.get(position)).ul5.isEmpty()) ? "|5" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ul6 != null && !((BracketSet) bracketSets.get(position)).ul6.isEmpty()) ? "|6" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ul7 != null && !((BracketSet) bracketSets.get(position)).ul7.isEmpty()) ? "|7" : "|-");
        viewHolder.chartView.append("|");
        // Line break between the upper and lower arch.
        viewHolder.chartView.append("\n");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).lr7 != null && !((BracketSet) bracketSets.get(position)).lr7.isEmpty()) ? "|7" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).lr6 != null && !((BracketSet) bracketSets.get(position)).lr6.isEmpty()) ? "|6" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).lr5 != null && !((BracketSet) bracketSets.get(position)).lr5.isEmpty()) ? "|5" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).lr4 != null && !((BracketSet) bracketSets.get(position)).lr4.isEmpty()) ? "|4" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).lr3 != null && !((BracketSet) bracketSets.get(position)).lr3.isEmpty()) ? "|3" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).lr2 != null && !((BracketSet) bracketSets.get(position)).lr2.isEmpty()) ? "|2" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).lr1 != null && !((BracketSet) bracketSets.get(position)).lr1.isEmpty()) ? "|1" : "|-");
        viewHolder.chartView.append("|");
        viewHolder.chartView.append("   ");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ll1 != null && !((BracketSet) bracketSets.get(position)).ll1.isEmpty()) ? "|1" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ll2 != null && !((BracketSet) bracketSets.get(position)).ll2.isEmpty()) ? "|2" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ll3 != null && !((BracketSet) bracketSets.get(position)).ll3.isEmpty()) ? "|3" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ll4 != null && !((BracketSet) bracketSets.get(position)).ll4.isEmpty()) ? "|4" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ll5 != null && !((BracketSet) bracketSets.get(position)).ll5.isEmpty()) ? "|5" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ll6 != null && !((BracketSet) bracketSets.get(position)).ll6.isEmpty()) ? "|6" : "|-");
        viewHolder.chartView.append((((BracketSet) bracketSets.get(position)).ll7 != null && !((BracketSet) bracketSets.get(position)).ll7.isEmpty()) ? "|7" : "|-");
        viewHolder.chartView.append("|");

        // Matching is exact and case-sensitive: null, a different spelling such as gold, and
        // unknown materials all get the default icon, while Composite, Plastic and Ceramic share
        // one icon.
        if (((BracketSet) bracketSets.get(position)).material == null) {
            viewHolder.materialIcon.setImageResource(DrawableIds.materialDefault);
        } else if (((BracketSet) bracketSets.get(position)).material.equals("Gold")) {
            viewHolder.materialIcon.setImageResource(DrawableIds.materialGold);
        } else if (((BracketSet) bracketSets.get(position)).material.equals("Composite") || ((BracketSet) bracketSets.get(position)).material.equals("Plastic") || ((BracketSet) bracketSets.get(position)).material.equals("Ceramic")) {
            viewHolder.materialIcon.setImageResource(DrawableIds.materialAesthetic);
        } else if (((BracketSet) bracketSets.get(position)).material.equals("CoCr")) {
            viewHolder.materialIcon.setImageResource(DrawableIds.materialCoCr);
        } else {
            viewHolder.materialIcon.setImageResource(DrawableIds.materialDefault);
        }

        // A new listener is set on every bind, replacing the one from the row's previous item, so
        // a click acts on the position this row now shows.
        viewHolder.toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read at click time, not bind time, so repeated clicks alternate
                // between removing and adding.
                if (((BracketSet) bracketSets.get(position)).isLoaded) {

                    // The listener is notified before the icon and flag change, so an exception
                    // thrown from it leaves the item's state as it was.
                    listener.onMaterialRemoved(((BracketSet) bracketSets.get(position)).id, ((BracketSet) bracketSets.get(position)).name);
                    // The clicked view is the toggle button itself, so its background is updated
                    // directly without rebinding the row.
                    v.setBackgroundResource(android.R.drawable.ic_input_add);
                    ((BracketSet) bracketSets.get(position)).isLoaded = false;
                } else {
                    // Adding passes the whole BracketSet, while removal passes only its id and
                    // name.
                    listener.onBracketSetAdded((BracketSet) bracketSets.get(position), 7);
                    v.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((BracketSet) bracketSets.get(position)).isLoaded = true;
                }
            }
        });

        viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the context to be an OrthoVisitActivity; if it is not, the cast fails
                // at click time.
                FragmentManager fm = ((OrthoVisitActivity) context).getSupportFragmentManager();
                BracketSetDialog bracketSetDialog = new BracketSetDialog();
                Bundle args = new Bundle();
                // The id is blank and the name gets a trailing underscore, so the dialog receives
                // this set's teeth under a different name and with no id. Null tooth fields are
                // put into the bundle as null.
                args.putString("id", "");
                args.putString("name", ((BracketSet) bracketSets.get(position)).name + "_");
                args.putInt("materialtype", 7);
                args.putString("ur7", ((BracketSet) bracketSets.get(position)).ur7);
                args.putString("ur6", ((BracketSet) bracketSets.get(position)).ur6);
                args.putString("ur5", ((BracketSet) bracketSets.get(position)).ur5);
                args.putString("ur4", ((BracketSet) bracketSets.get(position)).ur4);
                args.putString("ur3", ((BracketSet) bracketSets.get(position)).ur3);
                args.putString("ur2", ((BracketSet) bracketSets.get(position)).ur2);
                args.putString("ur1", ((BracketSet) bracketSets.get(position)).ur1);
                args.putString("ul7", ((BracketSet) bracketSets.get(position)).ul7);
                args.putString("ul6", ((BracketSet) bracketSets.get(position)).ul6);
                args.putString("ul5", ((BracketSet) bracketSets.get(position)).ul5);
                args.putString("ul4", ((BracketSet) bracketSets.get(position)).ul4);
                args.putString("ul3", ((BracketSet) bracketSets.get(position)).ul3);
                args.putString("ul2", ((BracketSet) bracketSets.get(position)).ul2);
                args.putString("ul1", ((BracketSet) bracketSets.get(position)).ul1);
                args.putString("lr7", ((BracketSet) bracketSets.get(position)).lr7);
                args.putString("lr6", ((BracketSet) bracketSets.get(position)).lr6);
                args.putString("lr5", ((BracketSet) bracketSets.get(position)).lr5);
                args.putString("lr4", ((BracketSet) bracketSets.get(position)).lr4);
                args.putString("lr3", ((BracketSet) bracketSets.get(position)).lr3);
                args.putString("lr2", ((BracketSet) bracketSets.get(position)).lr2);
                args.putString("lr1", ((BracketSet) bracketSets.get(position)).lr1);
                args.putString("ll7", ((BracketSet) bracketSets.get(position)).ll7);
                args.putString("ll6", ((BracketSet) bracketSets.get(position)).ll6);
                args.putString("ll5", ((BracketSet) bracketSets.get(position)).ll5);
                args.putString("ll4", ((BracketSet) bracketSets.get(position)).ll4);
                args.putString("ll3", ((BracketSet) bracketSets.get(position)).ll3);
                args.putString("ll2", ((BracketSet) bracketSets.get(position)).ll2);
                args.putString("ll1", ((BracketSet) bracketSets.get(position)).ll1);

                bracketSetDialog.setArguments(args);
                bracketSetDialog.show(fm, "dialog");

                // close the popup hosting this list once the dialog is shown
                try {
                    popup.dismiss();
                } catch (Exception e) {

                }
            }
        });

        // The same row object is returned whether it was inflated or recycled.
        return rowView;
    }

    /**
     * Holds the child views of one inflated row, so rebinding a recycled row needs no view
     * lookups.
     */
    static class ViewHolder {
        public TextView statusView;
        public TextView topView;
        public TextView bottomView;
        public TextView footerView;
        public TextView nameView;
        public TextView noteView;
        public TextView chartView;
        public ImageView materialIcon;
        public ImageView checkIcon;
        public ImageView toggleButton;
        public ImageView editButton;
    }
}

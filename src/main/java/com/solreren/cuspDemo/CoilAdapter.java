/*
 * Binds a list of Coil objects to list rows, inflating each row once and reusing it through a
 * CoilViewHolder kept in the row's tag. Each bind fills the coil's text fields, picks an upper or
 * lower direction icon, and draws a background bitmap tinted with the coil's color and marked with
 * its type. The load button flips the coil's isLoaded flag and reports the change to the context
 * as an ArchwireListener. It refuses a load while another coil with the same tooth start and end
 * is loaded. The edit button opens an OrthoItemDialog prefilled from the coil, then dismisses the
 * popup window.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import model.Coil;

public class CoilAdapter extends ArrayAdapter {

    private final Context context;
    /**
     * Rows read their coil by position from this list, and the load button writes isLoaded
     * straight into its Coil objects.
     */
    private final ArrayList coils;
    private final ArchwireListener listener;
    /**
     * Closed after the edit dialog opens; any exception from that dismiss is ignored.
     */
    PopupWindow popupWindow;

    public CoilAdapter(Context context, ArrayList coils, PopupWindow popupWindow) {
        // Rows do not use the layout id passed here, because getView inflates coilRowLayout
        // itself.
        super(context, AppResourceIds.bracketRowResId, coils);
        this.context = context;
        this.coils = coils;
        // The cast throws ClassCastException unless the context implements ArchwireListener;
        // getView also casts it to Activity, and the edit button casts it to OrthoVisitActivity.
        this.listener = (ArchwireListener)context;
        this.popupWindow = popupWindow;
    }

    /**
     * Caches each row's child views so that findViewById runs only when a row is first inflated,
     * not on every rebind.
     */
    static class CoilViewHolder {
        public TextView diameterView;
        public TextView labelView;
        public TextView materialView;
        public TextView forceView;
        public TextView toothStartView;
        public TextView toothEndView;
        public TextView nameView;
        public ImageView backgroundImage;
        public ImageView loadButton;
        public ImageView toothDirectionIcon;
        public ImageView editButton;
    }

    /**
     * getView(position, convertView, parent)
     *
     * maps view for the adapter
     *
     * @param position standard for adapter
     * @param convertView standard for adapter
     * @param parent standard for adapter
     * @return view for the adapter
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        CoilViewHolder holder;
        String toothStartText;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored as the tag; a recycled row gives its holder back from the tag.
        if(rowView == null) {
            holder = new CoilAdapter.CoilViewHolder();
            LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
            // With a null root nothing is attached, so the returned view is the inflated row
            // itself.
            rowView = inflater.inflate(AppResourceIds.coilRowLayout, null, true);
            holder.diameterView = rowView.findViewById(ViewIds.coilDiameter);
            holder.labelView = rowView.findViewById(ViewIds.coilLabel);
            holder.forceView = rowView.findViewById(ViewIds.coilForce);
            holder.materialView = rowView.findViewById(ViewIds.coilMaterial);
            holder.toothStartView = rowView.findViewById(ViewIds.coilToothStart);
            holder.toothEndView = rowView.findViewById(ViewIds.coilToothEnd);
            holder.nameView = rowView.findViewById(ViewIds.coilName);
            holder.backgroundImage = rowView.findViewById(ViewIds.coilImage);
            holder.loadButton = rowView.findViewById(ViewIds.coilLoadButton);
            holder.toothDirectionIcon = rowView.findViewById(ViewIds.coilDirectionIcon);
            holder.editButton = rowView.findViewById(ViewIds.coilEditButton);
            rowView.setTag(holder);
        }
        else {
            holder = (CoilViewHolder)rowView.getTag();
        }

        holder.diameterView.setText(((Coil)this.coils.get(position)).diameter);
        holder.forceView.setText(((Coil)this.coils.get(position)).force);
        holder.materialView.setText(((Coil)this.coils.get(position)).material);
        // Together with the start text this renders a range such as "| U3 | U6 |" for toothStart
        // "U3" and toothEnd "U6".
        holder.toothEndView.setText(String.format("%s |", ((Coil)this.coils.get(position)).toothEnd));
        holder.toothStartView.setText(String.format("| %s | ", ((Coil)this.coils.get(position)).toothStart));
        holder.nameView.setText(((Coil)this.coils.get(position)).name);

        toothStartText = ((Coil)this.coils.get(position)).toothStart;

        // The first letter picks the icon: a start beginning with "U" gets the upper icon, one
        // beginning with "L" gets the lower icon, and any other start leaves the icon as it is.
        if(toothStartText.startsWith("U")) {
            holder.toothDirectionIcon.setImageResource(DrawableIds.upperToothIcon);
        }
        else if(toothStartText.startsWith("L")) {
            holder.toothDirectionIcon.setImageResource(DrawableIds.lowerToothIcon);
        }

        BitmapDrawable drawable;
        Bitmap bitmap;
        Bitmap mutableBitmap;

        // tints the row image with the coil's color and overlays its type
        holder.backgroundImage.setImageResource(DrawableIds.coilBackground);
        // Assumes the background resource yields a BitmapDrawable; resource bitmaps are immutable,
        // so a mutable ARGB_8888 copy is needed before a Canvas can draw on it.
        drawable = (BitmapDrawable)holder.backgroundImage.getDrawable();
        bitmap = drawable.getBitmap();
        mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(mutableBitmap);
        // The whole copy is filled with the coil color, then the original image is drawn over it,
        // so the color shows only where the background image is transparent or translucent.
        canvas.drawColor(((Coil)coils.get(position)).color);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // A type starting with "C" or "O" adds its overlay, decoded from resources on each bind;
        // other types get no overlay.
        if(((Coil)coils.get(position)).type.startsWith("C")) {
            canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.coilTypeCOverlay), 0, 0, null);
        }
        else if(((Coil)coils.get(position)).type.startsWith("O")) {
            canvas.drawBitmap(BitmapFactory.decodeResource(this.context.getResources(), DrawableIds.coilTypeOOverlay), 0, 0, null);
        }
        holder.backgroundImage.setImageBitmap(mutableBitmap);

        // Sets the button icon from the stored flag, so a recycled row shows the current coil's
        // state.
        if(((Coil)this.coils.get(position)).isLoaded) {
            holder.loadButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
        else {
            holder.loadButton.setBackgroundResource(android.R.drawable.ic_input_add);
        }

        // A new listener is set on every bind and captures this call's position, so a click acts
        // on the coil the row currently shows.
        holder.loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((Coil) coils.get(position)).isLoaded) {
                    // The label is name, space, start, dash and end, e.g. "NiTi U3-U6"; the icon
                    // and flag are then updated directly on this view and coil.
                    listener.onMaterialRemoved(((Coil) coils.get(position)).id, ((Coil) coils.get(position)).name + " " + ((Coil) coils.get(position)).toothStart + "-" + ((Coil) coils.get(position)).toothEnd);
                    v.setBackgroundResource(android.R.drawable.ic_input_add);
                    ((Coil) coils.get(position)).isLoaded = false;
                }
                else {
                    // only one loaded coil per tooth range
                    for(Object aCoils : coils) {
                        Coil checkCoil = (Coil) aCoils;
                        // In this branch the clicked coil is not loaded, so it cannot match
                        // itself; the first loaded coil with equal start and end strings shows the
                        // toast, and the return leaves everything unchanged.
                        if(checkCoil.isLoaded && checkCoil.toothStart.equals(((Coil) coils.get(position)).toothStart) && checkCoil.toothEnd.equals(((Coil) coils.get(position)).toothEnd)) {
                            Toast.makeText(context, checkCoil.toothStart + "-" + checkCoil.toothEnd + " " + context.getString(ResourceIds3.alreadyLoadedMessage), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Passes the constant 2, the same value the edit button sends as materialtype.
                    listener.onMaterialAdded(((Coil) coils.get(position)).id, 2);
                    v.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((Coil) coils.get(position)).isLoaded = true;
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the context to be an OrthoVisitActivity; any other activity makes this
                // cast throw ClassCastException.
                FragmentManager fm = ((OrthoVisitActivity)context).getSupportFragmentManager();
                OrthoItemDialog orthoItemDialog = new OrthoItemDialog();
                Bundle bundle = new Bundle();
                // The dialog gets an empty id and the name with "_" appended, so "NiTi" becomes
                // "NiTi_"; the other fields are copied from the coil unchanged.
                bundle.putString("id", "");
                bundle.putString("name", ((Coil) coils.get(position)).name + "_");
                bundle.putString("toothStart", ((Coil) coils.get(position)).toothStart);
                bundle.putString("toothEnd", ((Coil) coils.get(position)).toothEnd);
                bundle.putString("diameter", ((Coil) coils.get(position)).diameter);
                bundle.putString("type", ((Coil) coils.get(position)).type);
                bundle.putInt("arch", ((Coil) coils.get(position)).arch);
                bundle.putString("material", ((Coil) coils.get(position)).material);
                bundle.putString("force", ((Coil) coils.get(position)).force);
                bundle.putInt("materialtype", 2);
                bundle.putInt("color", ((Coil)coils.get(position)).color);
                orthoItemDialog.setArguments(bundle);
                orthoItemDialog.show(fm, "dialog");

                // Any exception from dismissing the popup is swallowed, so the dialog already
                // shown stays open either way.
                try {
                    popupWindow.dismiss();
                }
                catch(Exception e) {

                }
            }
        });

        return rowView;
    }

}

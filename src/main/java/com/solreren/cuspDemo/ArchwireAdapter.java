/*
 * Turns a list of Archwire records into rows of a shared item layout for a list shown inside a
 * PopupWindow. Each row shows the wire's slot size, material, curve, tooth range and name, an
 * upper or lower arch icon, and a preview picture tinted with the wire colour and overlaid with a
 * shape picture. The load button loads or unloads a wire through the ArchwireListener that the
 * host context must implement, and refuses a second loaded wire on the same tooth range. The edit
 * button opens OrthoItemDialog prefilled with a copy of the wire and closes the popup. Load state
 * lives in the Archwire objects themselves, so the isLoaded flags set here are what other rows and
 * later redraws read.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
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

import model.Archwire;

public class ArchwireAdapter extends ArrayAdapter {

    /**
     * Must be an Activity that implements ArchwireListener: the constructor casts it to the
     * listener, getView casts it to Activity for the inflater, and the edit handler casts it to
     * OrthoVisitActivity.
     */
    private final Context context;
    /**
     * The same list given to the ArrayAdapter superclass; click handlers read and change its
     * Archwire items in place through this reference.
     */
    private final ArrayList archwires;
    private final ArchwireListener listener;
    /**
     * Dismissed when an edit dialog is opened from a row.
     */
    private final PopupWindow popup;

    public ArchwireAdapter(Context context, ArrayList archwires, PopupWindow popup) {
        // The superclass gets a row resource id, but getView inflates its own layout and never
        // calls super.getView.
        super(context, AppResourceIds.bracketRowResId, archwires);
        this.context = context;
        this.archwires = archwires;
        this.listener = (ArchwireListener) context;
        this.popup = popup;
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        public TextView slotSizeView;
        public TextView materialView;
        public TextView shapeView;
        public TextView curveView;
        public TextView toothStartView;
        public TextView toothEndView;
        public TextView nameView;
        public ImageView previewView;
        public ImageView loadButton;
        public ImageView archIcon;
        public ImageView editButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View rowView = convertView;
        // A null convertView means there is no recycled row, so a fresh row is inflated and its
        // holder is stored in its tag; otherwise the recycled row's holder is read back.
        if (null == convertView) {
            holder = new ViewHolder();
            final LayoutInflater inflater;
            inflater = ((Activity) context).getLayoutInflater();
            // The parent is null, so the attachToRoot flag has no effect and the layout root's own
            // layout params are not applied.
            rowView = inflater.inflate(AppResourceIds.bracketRowLayout, null, true);
            holder.slotSizeView = (TextView) rowView.findViewById(ViewIds.slotSizeText);
            holder.materialView = (TextView) rowView.findViewById(ViewIds.materialText);
            holder.curveView = (TextView) rowView.findViewById(ViewIds.curveText);
            holder.shapeView = (TextView) rowView.findViewById(ViewIds.shapeText);
            holder.toothStartView = (TextView) rowView.findViewById(ViewIds.toothStartText);
            holder.toothEndView = (TextView) rowView.findViewById(ViewIds.toothEndText);
            holder.nameView = (TextView) rowView.findViewById(ViewIds.nameText);
            holder.previewView = (ImageView) rowView.findViewById(ViewIds.previewImage);
            holder.loadButton = (ImageView) rowView.findViewById(ViewIds.loadButton);
            holder.archIcon = (ImageView) rowView.findViewById(ViewIds.archIcon);
            holder.editButton = (ImageView) rowView.findViewById(ViewIds.editButton);
            // The shared row's elastic and bracket set views are not bound here.
            rowView.findViewById(R.id.elasticViews).setVisibility(View.GONE);
            rowView.findViewById(R.id.bracketSetViews).setVisibility(View.GONE);
            rowView.setTag(holder);
        } else {
            // reuse views
            holder = (ViewHolder) rowView.getTag();
        }
        holder.slotSizeView.setText(((Archwire)archwires.get(position)).slotSize);
        holder.materialView.setText(((Archwire)archwires.get(position)).material);
        holder.curveView.setText(((Archwire)archwires.get(position)).curve);
        holder.shapeView.setText(((Archwire)archwires.get(position)).shape);
        // Start and end teeth are framed with bars, so start "U3" and end "U5" show as "| U3 | "
        // and "U5 |".
        holder.toothEndView.setText(String.format("%s |", ((Archwire)archwires.get(position)).toothEnd));
        holder.toothStartView.setText(String.format("| %s | ", ((Archwire)archwires.get(position)).toothStart));
        holder.nameView.setText(((Archwire)archwires.get(position)).name);
        // The shape text is set but hidden; the shape is shown through the preview overlay
        // instead.
        holder.shapeView.setVisibility(View.GONE);

        String toothStart = ((Archwire)archwires.get(position)).toothStart;
        // The icon is chosen from the first letter of the start tooth; a start tooth that begins
        // with neither letter leaves the icon the recycled row already had.
        if(toothStart.startsWith("U"))
            holder.archIcon.setImageResource(DrawableIds.upperArchIcon);
        else if(toothStart.startsWith("L"))
            holder.archIcon.setImageResource(DrawableIds.lowerArchIcon);

        // tint the preview with the wire colour and overlay the shape picture
        holder.previewView.setImageResource(DrawableIds.archwirePreview);
        // The resource bitmap is copied into a mutable ARGB_8888 bitmap because a Canvas can only
        // draw into a mutable bitmap, and the original is left unchanged.
        Bitmap bm = ((BitmapDrawable)holder.previewView.getDrawable()).getBitmap();
        Bitmap mutableBitmap = bm.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(mutableBitmap);
        // Fills the whole copy with the wire colour and then draws the original on top, so the
        // colour shows through the preview's transparent pixels.
        canvas.drawColor(((Archwire)archwires.get(position)).color);
        canvas.drawBitmap(bm, 0, 0, null);

        // The shape is compared with entries 1 to 3 of the string array, each selecting one
        // overlay, so the array needs at least four entries; entry 0 or any other shape goes to
        // the else branch, which paints a fixed grey over everything and redraws the plain
        // preview.
        String[] shapes = context.getResources().getStringArray(ResourceIds.shapeNames);
        if (((Archwire) archwires.get(position)).shape.equals(shapes[1])) {
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.firstShapeOverlay), 0, 0, null);
        } else if (((Archwire) archwires.get(position)).shape.equals(shapes[2])) {
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.secondShapeOverlay), 0, 0, null);
        } else if(((Archwire) archwires.get(position)).shape.equals(shapes[3])) {
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.thirdShapeOverlay), 0, 0, null);
        } else {
            canvas.drawColor(Color.parseColor("#C2BDBA"));
            canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), DrawableIds.archwirePreview), 0, 0, null);
        }
        // Replaces the resource drawable with the composited copy.
        holder.previewView.setImageBitmap(mutableBitmap);

        // The button icon follows isLoaded: a close icon when the wire is loaded and an add icon
        // when it is not.
        if(((Archwire)archwires.get(position)).isLoaded)
            holder.loadButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        else
            holder.loadButton.setBackgroundResource(android.R.drawable.ic_input_add);

        // The handler captures the final position and reads the item again at click time.
        holder.loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Unloading reports the id and a label like "name U3-U5" to the listener, then
                // switches the icon and clears the flag.
                if(((Archwire)archwires.get(position)).isLoaded)
                {
                    listener.onMaterialRemoved(((Archwire)archwires.get(position)).id,
                            ((Archwire)archwires.get(position)).name + " " +
                            ((Archwire)archwires.get(position)).toothStart + "-" +
                            ((Archwire)archwires.get(position)).toothEnd);
                    v.setBackgroundResource(android.R.drawable.ic_input_add);
                    ((Archwire)archwires.get(position)).isLoaded = false;
                }
                else {
                    // only one wire may be loaded for the same tooth range
                    for(Object arch : archwires) {
                        // The scan also visits the clicked wire, but that wire is not loaded in
                        // this branch; the first loaded wire whose start and end strings match
                        // stops the load with a toast, for example when loading a second U3-U5
                        // wire while one is already loaded.
                        Archwire a = (Archwire)arch;
                        if(a.toothStart.equals(((Archwire)archwires.get(position)).toothStart) &&
                                a.toothEnd.equals(((Archwire)archwires.get(position)).toothEnd))
                            if(a.isLoaded)
                            {
                                Toast.makeText(context, a.toothStart + "-" + a.toothEnd + " "
                                        + context.getString(StringIds.alreadyLoadedMessage), Toast.LENGTH_SHORT).show();
                                return;
                            }
                    }
                    // This adapter always passes 1 as the second argument; the icon and flag
                    // change only after the listener call.
                    listener.onMaterialAdded(((Archwire)archwires.get(position)).id, 1);
                    v.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((Archwire)archwires.get(position)).isLoaded = true;
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The host must be an OrthoVisitActivity; the dialog receives every wire field as
                // an argument, with an empty id, an underscore appended to the name, and
                // materialtype 1.
                FragmentManager fm = ((OrthoVisitActivity)context).getSupportFragmentManager();
                OrthoItemDialog editItemDialogFrag = new OrthoItemDialog();
                Bundle b = new Bundle();
                b.putString("id", "");
                b.putString("name", ((Archwire)archwires.get(position)).name + "_");
                b.putString("toothStart", ((Archwire)archwires.get(position)).toothStart);
                b.putString("toothEnd", ((Archwire)archwires.get(position)).toothEnd);
                b.putString("material", ((Archwire)archwires.get(position)).material);
                b.putString("slotSize", ((Archwire)archwires.get(position)).slotSize);
                b.putString("shape", ((Archwire)archwires.get(position)).shape);
                b.putString("curve", ((Archwire)archwires.get(position)).curve);
                b.putInt("arch",  ((Archwire)archwires.get(position)).arch);
                b.putInt("color", ((Archwire)archwires.get(position)).color);
                b.putInt("materialtype", 1);
                editItemDialogFrag.setArguments(b);
                editItemDialogFrag.show(fm, "dialog");
                // Any exception from dismissing the popup is ignored, so the edit dialog that was
                // already shown stays open.
                try{
                    popup.dismiss();
                }catch(Exception e){}
            }
        });

        return rowView;
    }
}

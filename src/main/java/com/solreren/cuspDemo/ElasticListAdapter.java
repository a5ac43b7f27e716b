/*
 * Binds each Elastic in the supplied list to a recycled row that shows its points, name, size and
 * type, with an icon tinted in its color and covered by one of several pattern overlays. The add
 * button toggles the item's isLoaded flag and reports the change to the hosting context through
 * ArchwireListener. It refuses to load an item whose six points match one already loaded. The edit
 * button opens an ElasticDetailFragment filled from the item and dismisses the popup holding the
 * list. The context must be an Activity that implements ArchwireListener, and editing also needs
 * it to be an OrthoVisitActivity.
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

import model.Elastic;

/**
 * Items come from a raw list and are cast to Elastic on every access, so the list must hold only
 * Elastic objects or binding throws ClassCastException.
 */
public class ElasticListAdapter extends ArrayAdapter
{
    private final Context context;

    /**
     * The context is cast to ArchwireListener here, so a context without that interface fails at
     * construction rather than on the first click.
     */
    public ElasticListAdapter(Context context, ArrayList elastics, PopupWindow popup)
    {
        super(context, AppResourceIds.bracketRowResId, elastics);

        this.context=context;
        this.elastics=elastics;
        this.listener = (ArchwireListener)context;

        this.popup=popup;
    }

    /**
     * The popup is dismissed after the edit dialog is shown; if null was passed, the resulting
     * exception is caught and ignored there.
     */
    private final PopupWindow popup;
    private final ArchwireListener listener;
    private final ArrayList elastics;

    /**
     * Caches the row's child views so a recycled row is rebound without repeated findViewById
     * lookups; it is stored as the row view's tag.
     */
    static class ViewHolder
    {
        public TextView infoText;
        public TextView hiddenText;
        public TextView nameText;
        public ImageView photoImage;
        public ImageView addButton;
        public TextView sizeTypeText;
        public ImageView hiddenIcon;
        public ImageView editButton;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent)
    {
        View rowView=view;

        // Only a newly inflated row looks up its children and hides the unused sections; a
        // recycled row keeps the holder and visibility it got when first created.
        if (rowView==null)
        {
            final ViewHolder holder=new ViewHolder();

            final LayoutInflater inflater=((Activity)context).getLayoutInflater();
            // With a null parent the attach flag has no effect, so the row comes back unattached
            // and the list adds it itself.
            rowView=inflater.inflate(AppResourceIds.bracketRowLayout, null, true);

            holder.infoText=rowView.findViewById(ViewIds.elasticPointsText);
            holder.hiddenText=rowView.findViewById(ViewIds.elasticHiddenText);
            holder.nameText=rowView.findViewById(ViewIds.elasticNameText);

            holder.photoImage=rowView.findViewById(ViewIds.elasticImage);
            holder.addButton=rowView.findViewById(ViewIds.elasticAddButton);
            holder.sizeTypeText=rowView.findViewById(ViewIds.elasticSizeTypeText);

            holder.hiddenIcon=rowView.findViewById(ViewIds.elasticHiddenIcon);
            holder.editButton=rowView.findViewById(ViewIds.elasticEditButton);
            // The shared row's edit button and views of archwires and bracket sets are not bound here.
            rowView.findViewById(ViewIds.editButton).setVisibility(View.GONE);
            rowView.findViewById(R.id.archwireViews).setVisibility(View.GONE);
            rowView.findViewById(R.id.bracketSetViews).setVisibility(View.GONE);

            rowView.setTag(holder);
        }

        // Everything from here runs on every bind, new or recycled, so each view and listener is
        // reset for the current position.
        final ViewHolder holder=(ViewHolder)rowView.getTag();

        String s="";

        // Each non-empty point adds itself plus a separator, and only point1 gets a leading bar;
        // points "A" and "B" with the rest empty give s = "| A  |  B  |  ".
        String point1=((Elastic)elastics.get(position)).point1.isEmpty() ? "" : "| "+((Elastic)elastics.get(position)).point1+"  |  ";
        String point2=((Elastic)elastics.get(position)).point2.isEmpty() ? "" : ((Elastic)elastics.get(position)).point2+"  |  ";
        String point3=((Elastic)elastics.get(position)).point3.isEmpty() ? "" : ((Elastic)elastics.get(position)).point3+"  |  ";
        String point4=((Elastic)elastics.get(position)).point4.isEmpty() ? "" : ((Elastic)elastics.get(position)).point4+"  |  ";
        String point5=((Elastic)elastics.get(position)).point5.isEmpty() ? "" : ((Elastic)elastics.get(position)).point5+"  |  ";
        String point6=((Elastic)elastics.get(position)).point6.isEmpty() ? "" : ((Elastic)elastics.get(position)).point6+"  |  ";

        s+=point1;
        s+=point2;
        s+=point3;
        s+=point4;
        s+=point5;
        s+=point6;

        holder.infoText.setText(s);

        holder.nameText.setText(((Elastic)elastics.get(position)).name);
        holder.sizeTypeText.setText(String.format("%s  %s", ((Elastic)elastics.get(position)).size, ((Elastic)elastics.get(position)).type));

        // These two views are hidden on every bind; no item state turns them on.
        holder.hiddenIcon.setVisibility(View.GONE);
        holder.hiddenText.setVisibility(View.GONE);

        // Setting the resource again before reading the drawable makes the tint start from the
        // plain icon, not from the bitmap a previous bind left on this recycled row; the cast
        // needs the resource to decode to a BitmapDrawable.
        holder.photoImage.setImageResource(DrawableIds.elasticIcon);

        final BitmapDrawable drawable=(BitmapDrawable)holder.photoImage.getDrawable();
        Bitmap originalBitmap=drawable.getBitmap();
        // A Canvas needs a mutable bitmap, so the icon is copied; filling the copy with the color
        // and then drawing the original over it lets the color show through the icon's transparent
        // pixels.
        Bitmap modifiedBitmap=originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        final Canvas canvas=new Canvas(modifiedBitmap);
        canvas.drawColor(((Elastic)elastics.get(position)).color);
        canvas.drawBitmap(originalBitmap, 0, 0, null);

        // Pattern values 2 to 8 each draw their matching overlay from the top-left corner over the
        // tinted icon; any other value leaves the icon tinted only.
        if (((Elastic)elastics.get(position)).pattern==2)
        {
            final Bitmap pattern2=BitmapFactory.decodeResource(context.getResources(), DrawableIds.patternOverlay2);
            canvas.drawBitmap(pattern2, 0, 0, null);
        }
        else if (((Elastic)elastics.get(position)).pattern==3)
        {
            final Bitmap pattern3=BitmapFactory.decodeResource(context.getResources(), DrawableIds.patternOverlay3);
            canvas.drawBitmap(pattern3, 0, 0, null);
        }
        else if (((Elastic)elastics.get(position)).pattern==4)
        {
            final Bitmap pattern4=BitmapFactory.decodeResource(context.getResources(), DrawableIds.patternOverlay4);
            canvas.drawBitmap(pattern4, 0, 0, null);
        }
        else if (((Elastic)elastics.get(position)).pattern==5)
        {
            final Bitmap pattern5=BitmapFactory.decodeResource(context.getResources(), DrawableIds.patternOverlay5);
            canvas.drawBitmap(pattern5, 0, 0, null);
        }
        else if (((Elastic)elastics.get(position)).pattern==6)
        {
            final Bitmap pattern6=BitmapFactory.decodeResource(context.getResources(), DrawableIds.patternOverlay6);
            canvas.drawBitmap(pattern6, 0, 0, null);
        }
        else if (((Elastic)elastics.get(position)).pattern==7)
        {
            final Bitmap pattern7=BitmapFactory.decodeResource(context.getResources(), DrawableIds.patternOverlay7);
            canvas.drawBitmap(pattern7, 0, 0, null);
        }
        else if (((Elastic)elastics.get(position)).pattern==8)
        {
            final Bitmap pattern8=BitmapFactory.decodeResource(context.getResources(), DrawableIds.patternOverlay8);
            canvas.drawBitmap(pattern8, 0, 0, null);
        }

        holder.photoImage.setImageBitmap(modifiedBitmap);

        // The button image reflects the stored state: a close icon when loaded, an add icon
        // otherwise.
        if (((Elastic)elastics.get(position)).isLoaded)
        {
            holder.addButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
        else
        {
            holder.addButton.setBackgroundResource(android.R.drawable.ic_input_add);
        }

        // A fresh listener is set on each bind so the captured position belongs to the row's
        // current item; the item is read from the list at click time.
        holder.addButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (((Elastic)elastics.get(position)).isLoaded)
                {
                    // The removal text is the name and points joined by spaces, with point1 and
                    // point2 always present and later points only when non-empty; name "Class II"
                    // with points "A" and "B" gives "Class II A B".
                    listener.onMaterialRemoved(((Elastic)elastics.get(position)).id, ((Elastic)elastics.get(position)).name+" "+
                                   ((Elastic)elastics.get(position)).point1+" "+
                                   ((Elastic)elastics.get(position)).point2+
                                   (((Elastic)elastics.get(position)).point3.isEmpty() ? "" : " "+((Elastic)elastics.get(position)).point3)+
                                   (((Elastic)elastics.get(position)).point4.isEmpty() ? "" : " "+((Elastic)elastics.get(position)).point4)+
                                   (((Elastic)elastics.get(position)).point5.isEmpty() ? "" : " "+((Elastic)elastics.get(position)).point5)+
                                   (((Elastic)elastics.get(position)).point6.isEmpty() ? "" : " "+((Elastic)elastics.get(position)).point6));

                    // The icon and flag change only after the listener call, and the flag is
                    // written on the item itself, so the state survives row recycling.
                    v.setBackgroundResource(android.R.drawable.ic_input_add);
                    ((Elastic)elastics.get(position)).isLoaded=false;
                }
                else
                {
                    // Every loaded item is compared on all six points; the clicked item is not
                    // loaded in this branch, so it cannot match itself. A match shows a toast with
                    // the points joined by hyphens and returns without calling the listener or
                    // changing state.
                    for (final Object object : elastics)
                    {
                        if (((Elastic)object).isLoaded && ((Elastic)object).point1.equals(((Elastic)elastics.get(position)).point1) &&
                                                          ((Elastic)object).point2.equals(((Elastic)elastics.get(position)).point2) &&
                                                          ((Elastic)object).point3.equals(((Elastic)elastics.get(position)).point3) &&
                                                          ((Elastic)object).point4.equals(((Elastic)elastics.get(position)).point4) &&
                                                          ((Elastic)object).point5.equals(((Elastic)elastics.get(position)).point5) && ((Elastic)object).point6.equals(((Elastic)elastics.get(position)).point6))
                        {
                            Toast.makeText(context, ((Elastic)object).point1+"-"+
                                                    ((Elastic)object).point2+"-"+
                                                    ((Elastic)object).point3+"-"+
                                                    ((Elastic)object).point4+"-"+
                                                    ((Elastic)object).point5+"-"+
                                                    ((Elastic)object).point6+" "+context.getString(ResourceIds3.duplicateElasticMessage), Toast.LENGTH_SHORT).show();

                            return;
                        }
                    }

                    // The second argument is the same value passed as materialtype when the edit
                    // dialog is opened.
                    listener.onMaterialAdded(((Elastic)elastics.get(position)).id, 6);

                    v.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((Elastic)elastics.get(position)).isLoaded=true;
                }
            }
        });

        holder.editButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This cast needs the context to be an OrthoVisitActivity, not only an
                // ArchwireListener.
                final FragmentManager fm=((OrthoVisitActivity)context).getSupportFragmentManager();
                final ElasticDetailFragment dialog=new ElasticDetailFragment();

                final Bundle bundle=new Bundle();
                // The dialog gets an empty id and the name with an underscore appended, together
                // with the item's points, type, size, color and pattern.
                bundle.putString("id", "");
                bundle.putString("name", ((Elastic)elastics.get(position)).name+"_");
                bundle.putString("point1", ((Elastic)elastics.get(position)).point1);
                bundle.putString("point2", ((Elastic)elastics.get(position)).point2);
                bundle.putString("point3", ((Elastic)elastics.get(position)).point3);
                bundle.putString("point4", ((Elastic)elastics.get(position)).point4);
                bundle.putString("point5", ((Elastic)elastics.get(position)).point5);
                bundle.putString("point6", ((Elastic)elastics.get(position)).point6);
                bundle.putString("elastictype", ((Elastic)elastics.get(position)).type);
                bundle.putString("size", ((Elastic)elastics.get(position)).size);
                bundle.putInt("color", ((Elastic)elastics.get(position)).color);

                bundle.putInt("materialtype", 6);
                bundle.putInt("pattern", ((Elastic)elastics.get(position)).pattern);

                dialog.setArguments(bundle);
                dialog.show(fm, "dialog");

                // Any exception from dismissing the popup, including one from a null popup, is
                // caught, so the dialog shown above stays open either way.
                try
                {
                    popup.dismiss();
                }
                catch (final Exception e)
                {
                    // Do nothing.
                }
            }
        });

        return rowView;
    }
}

/*
 * Binds a list of Bracket records to rows of an Android list, one row per bracket. getView
 * inflates or recycles a row and caches its widgets in a ViewHolder. It fills the text fields and
 * picks an arch image and a tooth-label color from the tooth code. It then chooses a bracket
 * picture by tooth code, type, hook flag and material, and paints a colored dot onto a copy of
 * that picture. Each row's add button toggles the bracket's isLoaded flag and reports the change
 * to the hosting activity as an ArchwireListener, refusing a second loaded bracket on the same
 * tooth; the info button opens an OrthoItemDialog filled from the same record and then dismisses
 * the popup window passed in.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import model.Bracket;

/**
 * Uses the raw ArrayAdapter and raw ArrayList, so every element is read as Object and cast to
 * Bracket at each use. Anything other than a Bracket in the list fails with a ClassCastException
 * when its row is drawn or clicked.
 */
public class BracketListAdapter extends ArrayAdapter {

    /**
     * The same context is cast three ways: to Activity for the layout inflater, to
     * ArchwireListener in the constructor, and to OrthoVisitActivity when the info button is
     * tapped. For all of these paths to work it must be an OrthoVisitActivity that implements
     * ArchwireListener. It also supplies label strings, colors and toasts.
     */
    private final Context context;
    /**
     * The same list is also handed to the superclass. Rows read it by position on every bind and
     * every click, and the add button writes isLoaded back into its elements, so those changes are
     * visible to anyone holding the same list.
     */
    private final ArrayList brackets;
    /**
     * Receives onMaterialAdded and onMaterialRemoved calls from the add buttons; it is the context
     * itself, cast once at construction.
     */
    private final ArchwireListener actionListener;
    /**
     * Closed right after a bracket's info dialog is shown; any exception from that dismiss call is
     * swallowed.
     */
    private final PopupWindow popupWindow;

    /**
     * Holds a row's widgets, looked up once at inflation, so recycled rows skip the findViewById
     * calls. The holder is stored as the row view's tag and read back whenever the list hands in a
     * convertView.
     */
    static class ViewHolder{
        public ImageView bracketImage;
        public ImageView addButton;
        public ImageView toothImage;
        public ImageView infoButton;
        public TextView nameText;
        public TextView typeText;
        public TextView toothText;
        public TextView materialText;
        public TextView morphologyText;
        public TextView slotSizeText;
        public TextView hookText;
        public TextView offsetPadText;
        public TextView inOutText;
        public TextView tipText;
        public TextView torqueText;
        public TextView offsetText;
        public TextView prescriptionText;
    }

    /**
     * The context must implement ArchwireListener, or construction throws ClassCastException at
     * the cast below. The popup window is the one to close when any row's info dialog opens.
     */
    public BracketListAdapter(Context context,
                       ArrayList brackets,
                       PopupWindow popupWindow) {
        super(context, AppResourceIds.bracketRowResId, brackets);
        this.context = context;
        this.brackets = brackets;
        actionListener = (ArchwireListener) context;
        this.popupWindow = popupWindow;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View rowView = convertView;
        // A null convertView means no recycled row is available, so a new one is inflated and
        // every widget is looked up once. Otherwise the holder stored in the tag from an earlier
        // inflation is reused, and the code below rebinds its widgets to this position.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            // Inflated with a null root, so the attach flag has no effect and the row comes back
            // detached; the list adds it as a child itself.
            rowView = inflater.inflate(AppResourceIds.bracketItemLayout, null, true);

            viewHolder.nameText = (TextView) rowView.findViewById(ViewIds.nameText);
            viewHolder.slotSizeText = (TextView) rowView.findViewById(ViewIds.slotSizeText);
            viewHolder.materialText = (TextView) rowView.findViewById(ViewIds.materialText);
            viewHolder.morphologyText = (TextView) rowView.findViewById(ViewIds.morphologyText);
            viewHolder.hookText = (TextView) rowView.findViewById(ViewIds.hookText);
            viewHolder.toothText = (TextView) rowView.findViewById(ViewIds.toothText);
            viewHolder.typeText = (TextView) rowView.findViewById(ViewIds.typeText);
            viewHolder.offsetText = (TextView) rowView.findViewById(ViewIds.offsetText);
            viewHolder.offsetPadText = (TextView) rowView.findViewById(ViewIds.offsetPadText);
            viewHolder.inOutText = (TextView) rowView.findViewById(ViewIds.inOutText);
            viewHolder.tipText = (TextView) rowView.findViewById(ViewIds.tipText);
            viewHolder.torqueText = (TextView) rowView.findViewById(ViewIds.torqueText);
            viewHolder.prescriptionText = (TextView) rowView.findViewById(ViewIds.prescriptionText);

            viewHolder.bracketImage = (ImageView) rowView.findViewById(ViewIds.bracketImage);
            viewHolder.addButton = (ImageView) rowView.findViewById(ViewIds.addButton);
            viewHolder.toothImage = (ImageView) rowView.findViewById(ViewIds.toothImage);
            viewHolder.infoButton = (ImageView) rowView.findViewById(ViewIds.infoButton);

            // Tagging the holder onto the row lets the else branch recover all widgets from
            // convertView without new lookups.
            rowView.setTag(viewHolder);
        }
        else{
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // Plain fields go straight into their TextViews. The tooth text written here is read back
        // further down as bracketName, so it also drives the bracket picture choice.
        viewHolder.nameText.setText(((Bracket) brackets.get(position)).name);
        viewHolder.typeText.setText(((Bracket) brackets.get(position)).type);
        viewHolder.slotSizeText.setText(((Bracket) brackets.get(position)).slotSize);
        viewHolder.materialText.setText(((Bracket) brackets.get(position)).material);
        viewHolder.morphologyText.setText(((Bracket) brackets.get(position)).morphology);
        viewHolder.toothText.setText(((Bracket) brackets.get(position)).tooth);
        viewHolder.prescriptionText.setText(((Bracket) brackets.get(position)).prescription);

        // These four values get a label from string resources joined by a colon with no space: a
        // label L with inOut "0.5" shows "L:0.5". A null field is concatenated as the text "null".
        viewHolder.inOutText.setText(context.getString(ResourceIds3.inOutLabel)+":"+((Bracket) brackets.get(position)).inOut);
        viewHolder.torqueText.setText(context.getString(ResourceIds3.torqueLabel)+":"+((Bracket) brackets.get(position)).torque);
        viewHolder.tipText.setText(context.getString(ResourceIds3.tipLabel)+":"+((Bracket) brackets.get(position)).tip);
        viewHolder.offsetText.setText(context.getString(ResourceIds3.offsetLabel)+":"+((Bracket) brackets.get(position)).offset);

        // Only the exact string "1" shows the offset-pad marker; "0", "" or any other text hides
        // it with GONE, which also frees its space. Both branches set visibility, so a recycled
        // row never keeps the previous bracket's state. offsetPad must be non-null because equals
        // is called on it.
        if(((Bracket) brackets.get(position)).offsetPad.equals("1")){
            viewHolder.offsetPadText.setVisibility(View.VISIBLE);
        } else{
            viewHolder.offsetPadText.setVisibility(View.GONE);
        }
        // The hook marker follows the same rule: "1" shows it, anything else hides it. The hook
        // flag is compared the same way again when the bracket picture is chosen.
        if(((Bracket) brackets.get(position)).hook.equals("1")){
            viewHolder.hookText.setVisibility(View.VISIBLE);
        } else{
            viewHolder.hookText.setVisibility(View.GONE);
        }

        // Tooth codes are read as an arch letter first and a digit last, such as "UL6" or "LR2".
        // The first letter picks the upper or lower arch image; a code starting with neither
        // letter leaves toothImage as it is.
        String toothCode = ((Bracket) brackets.get(position)).tooth;
        if(toothCode.startsWith("U")){
            viewHolder.toothImage.setImageResource(DrawableIds.upperArch);
        }
        else if(toothCode.startsWith("L")){
            viewHolder.toothImage.setImageResource(DrawableIds.lowerArch);
        }
        // The label background depends on the last digit, tested in this order: 6 or 7, then 4,
        // then 5, then 3, then 1 or 2. Only digits 1 and 2 are split further by arch, so "UR5" and
        // "LL5" get the same color.
        if (toothCode.endsWith("6") || toothCode.endsWith("7")) {
            viewHolder.toothText.setBackgroundColor(Color.parseColor("#807F7F"));
        }
        else if (toothCode.endsWith("4")) {
            viewHolder.toothText.setBackgroundColor(Color.parseColor("#CC00FF"));
        }
        else if (toothCode.endsWith("5")) {
            viewHolder.toothText.setBackgroundColor(Color.parseColor("#4169E1"));
        }
        else if (toothCode.endsWith("3")) {
            // Digit 3 takes its color from a color resource through ContextCompat instead of a
            // parsed hex string.
            viewHolder.toothText.setBackgroundColor(ContextCompat.getColor(context, ColorRes.toothThreeColor));
        }
        else if (toothCode.endsWith("1") || toothCode.endsWith("2")) {
            // Lower incisors ending in 1 or 2 share one color, while upper 1 and upper 2 each get
            // their own. A code ending in 1 or 2 that starts with neither U nor L sets no color
            // here.
            if(toothCode.startsWith("L")) {
                viewHolder.toothText.setBackgroundColor(Color.parseColor("#CCCC00"));
            }
            else if(toothCode.startsWith("U")) {
                if (toothCode.endsWith("1")) {
                    viewHolder.toothText.setBackgroundColor(Color.parseColor("#669900"));
                } else if (toothCode.endsWith("2")) {
                    viewHolder.toothText.setBackgroundColor(Color.parseColor("#FF6666"));
                }
            }
        }

        // Stores the bracket's color int as the image view's tag, where it can be read back from
        // the view; the dot drawn below uses the record's color directly.
        viewHolder.bracketImage.setTag(((Bracket) brackets.get(position)).color);

        // bracketName is the tooth code just written to toothText, so the chain below branches on
        // the full code, for example "UL6". Reading it back from the view yields the same
        // characters as the record's tooth field.
        String bracketName = viewHolder.toothText.getText().toString();

        // The picture is chosen in up to four levels: tooth-code group, then type ("Bracket",
        // "Tube" or "Band"), then the hook flag for brackets, then material. Ceramic, Plastic and
        // Composite share one picture, CoCr and Gold have their own, and any other material gets
        // the Other picture. Example: tooth "UL6", type "Bracket", hook "1" and material "Plastic"
        // end at ulPosteriorHookCeramic. All comparisons are exact and case-sensitive, so
        // "bracket" falls to the final else of its group.
        if(bracketName.equals("UL7") || bracketName.equals("UL6")){
            // In this group type, hook and material are compared by calling equals on the field,
            // so each must be non-null for a UL6 or UL7 row.
            if(((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ulTubeCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ulTubeCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ulTubeGold);
                }
                else{ //IF NOT YET DEFINED
                    viewHolder.bracketImage.setImageResource(DrawableIds.ulTubeOther);
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Band")){
                // Bands ignore both hook and material and show the one band picture for these
                // teeth.
                viewHolder.bracketImage.setImageResource(DrawableIds.ul67Band);
            }
            else{
                // Any other type, including an empty string, falls back to the hooked posterior
                // Other picture.
                viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookOther);
            }
        }
        else if(bracketName.equals("UL5") || bracketName.equals("UL4")){
            if(((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Band")){
                viewHolder.bracketImage.setImageResource(DrawableIds.ul45Band);
            }
            else if(((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ulTubeCeramic);
                }
                else{
                    viewHolder.bracketImage.setImageResource(DrawableIds.ulTubeOther);
                }
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.ulPosteriorHookOther);
            }
        }
        else if(bracketName.equals("UL3")){
            if(((Bracket) brackets.get(position)).hook.equals("1")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3HookCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3HookCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3HookGold);
                }
                else{
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3HookOther);
                }           }
            else{
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3Ceramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3CoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3Gold);
                }
                else{
                    viewHolder.bracketImage.setImageResource(DrawableIds.ul3Other);
                }
            }
        }
        else if(bracketName.equals("UL1") || bracketName.equals("UL2")){
            if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                    || ((Bracket) brackets.get(position)).material.equals("Plastic")
                    || ((Bracket) brackets.get(position)).material.equals("Composite")){
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorCeramic);
            }
            else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorCoCr);
            }
            else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorGold);
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorOther);
            }
        }
        else if(bracketName.equals("UR1") || bracketName.equals("UR2")){
            if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                    || ((Bracket) brackets.get(position)).material.equals("Plastic")
                    || ((Bracket) brackets.get(position)).material.equals("Composite")){
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorCeramic);
            }
            else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorCoCr);
            }
            else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorGold);
            }
            else{ //IF NOT YET DEFINED
                viewHolder.bracketImage.setImageResource(DrawableIds.upperIncisorOther);
            }
        }
        else if(bracketName.equals("UR3")){
            // UR3 follows the UL3 pattern with its own pictures. The hook test checks for null
            // first, so a null hook picks the no-hook pictures, as any value other than "1" does.
            if(((Bracket) brackets.get(position)).hook != null && ((Bracket) brackets.get(position)).hook.equals("1")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3HookCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3HookCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3HookGold);
                }
                else{
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3HookOther);
                }            }
            else{
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3Ceramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3CoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3Gold);
                }
                else{
                    viewHolder.bracketImage.setImageResource(DrawableIds.ur3Other);
                }
            }
        }
        else if(bracketName.equals("UR4") || bracketName.equals("UR5")){
            // UR4 and UR5 follow the UL4/UL5 logic with right-side pictures, but each type test
            // here checks for null first, so a null type reaches the final fallback. Unlike
            // UL4/UL5, tubes here have separate CoCr and Gold pictures.
            if(((Bracket) brackets.get(position)).type != null && ((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type != null && ((Bracket) brackets.get(position)).type.equals("Band")){
                viewHolder.bracketImage.setImageResource(DrawableIds.ur45Band);
            }
            else if(((Bracket) brackets.get(position)).type != null && ((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeGold);
                }
                else{ //IF NOT YET DEFINED
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeOther);
                }
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookOther);
            }
        }
        else if(bracketName.equals("UR6") || bracketName.equals("UR7")){
            // Upper-right molars use the same posterior bracket and tube pictures as UR4/UR5; only
            // the band picture differs.
            if(((Bracket) brackets.get(position)).type != null && ((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type != null && ((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeGold);
                }
                else{ //IF NOT YET DEFINED
                    viewHolder.bracketImage.setImageResource(DrawableIds.urTubeOther);
                }
            }
            else if(((Bracket) brackets.get(position)).type != null && ((Bracket) brackets.get(position)).type.equals("Band")){
                viewHolder.bracketImage.setImageResource(DrawableIds.ur67Band);
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.urPosteriorHookOther);
            }
        }
        else if(bracketName.equals("LR1") || bracketName.equals("LR2")){
            // Lower incisors choose by material only, and these pictures are shared with LL1/LL2.
            if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                    || ((Bracket) brackets.get(position)).material.equals("Plastic")
                    || ((Bracket) brackets.get(position)).material.equals("Composite")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorCeramic);
            }
            else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorCoCr);
            }
            else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorGold);
            }
            else{ //IF NOT YET DEFINED
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorOther);
            }
        }
        else if(bracketName.equals("LR3") || bracketName.equals("LR4") || bracketName.equals("LR5")){
            // The lower-right canine is grouped with the premolars, unlike UL3 and UR3. So LR3
            // gets posterior bracket and tube pictures and the shared lr345 band picture.
            if(((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeGold);
                }
                else{ 
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeOther);
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Band")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lr345Band);
            }
            else{
                // An unknown type in this group gets the no-hook Other picture, whereas the
                // LR6/LR7 group falls back to the hooked one.
                viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorOther);
            }
        }
        else if(bracketName.equals("LR6") || bracketName.equals("LR7")){
            // Lower-right molars use the same bracket and tube pictures as LR3 to LR5; only the
            // band picture and the fallback differ.
            if(((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeGold);
                }
                else{ //IF NOT YET DEFINED
                    viewHolder.bracketImage.setImageResource(DrawableIds.lrTubeOther);
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Band")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lr67Band);
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.lrPosteriorHookOther);
            }
        }
        else if(bracketName.equals("LL1") || bracketName.equals("LL2")){
            // These are the same lower incisor pictures as for LR1/LR2, so left and right incisors
            // look identical for a given material.
            if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                    || ((Bracket) brackets.get(position)).material.equals("Plastic")
                    || ((Bracket) brackets.get(position)).material.equals("Composite")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorCeramic);
            }
            else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorCoCr);
            }
            else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorGold);
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.lowerIncisorOther);
            }
        }
        else if(bracketName.equals("LL3") || bracketName.equals("LL4") || bracketName.equals("LL5")){
            // LL3 to LL5 follow the LR3 to LR5 logic with ll pictures. Band is tested before Tube
            // here, but the type tests exclude each other, so the order does not change the
            // result.
            if(((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Band")){
                viewHolder.bracketImage.setImageResource(DrawableIds.ll345Band);
            }
            else if(((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeGold);
                }
                else{
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeOther);
                }
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorOther);
            }
        }
        else if(bracketName.equals("LL6") || bracketName.equals("LL7")){
            // Lower-left molars follow LR6/LR7 with ll pictures, including the hooked Other
            // fallback for unknown types.
            if(((Bracket) brackets.get(position)).type.equals("Bracket")){
                if(((Bracket) brackets.get(position)).hook.equals("1")){
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookGold);
                    }
                    else{ //IF NOT YET DEFINED
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookOther);
                    }
                }
                else{
                    if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                            || ((Bracket) brackets.get(position)).material.equals("Plastic")
                            || ((Bracket) brackets.get(position)).material.equals("Composite")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorCeramic);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorCoCr);
                    }
                    else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorGold);
                    }
                    else{
                        viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorOther);
                    }
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Tube")){
                if(((Bracket) brackets.get(position)).material.equals("Ceramic")
                        || ((Bracket) brackets.get(position)).material.equals("Plastic")
                        || ((Bracket) brackets.get(position)).material.equals("Composite")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeCeramic);
                }
                else if(((Bracket) brackets.get(position)).material.equals("CoCr")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeCoCr);
                }
                else if(((Bracket) brackets.get(position)).material.equals("Gold")){
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeGold);
                }
                else{
                    viewHolder.bracketImage.setImageResource(DrawableIds.llTubeOther);
                }
            }
            else if(((Bracket) brackets.get(position)).type.equals("Band")){
                viewHolder.bracketImage.setImageResource(DrawableIds.ll67Band);
            }
            else{
                viewHolder.bracketImage.setImageResource(DrawableIds.llPosteriorHookOther);
            }
        }
        else{
            // Any tooth code outside the listed groups, such as "" or "UL8", shows the default
            // picture.
            viewHolder.bracketImage.setImageResource(DrawableIds.defaultDrawable);
        }

        // START COLORING
        Drawable drawable = viewHolder.bracketImage.getDrawable();

        // The drawable set above must be a BitmapDrawable; any other drawable type here throws
        // ClassCastException. Bitmaps decoded from resources are immutable, so the pixels are
        // copied into a mutable ARGB_8888 bitmap that a Canvas can draw on.
        Bitmap image = ((BitmapDrawable) drawable).getBitmap();
        // CONVERTS THE IMAGEVIEW TO A MUTABLE BITMAP
        Bitmap mutableBitmap = image.copy(Bitmap.Config.ARGB_8888, true);
        // A canvas built on a bitmap takes that bitmap's density, and getScaledWidth(canvas) below
        // relies on this.
        Canvas canvas = new Canvas(mutableBitmap);

        canvas.drawBitmap(image, 0, 0, null);

        // Fill style stays at the Paint default, so the circles below are drawn as solid dots in
        // the bracket's color.
        Paint paint = new Paint();
        paint.setStrokeWidth(6);
        // A color of 0 means no dot: the paint becomes transparent, so the circle drawn below
        // leaves the picture unchanged under the default blending.
        if (((Bracket) brackets.get(position)).color != 0){
            paint.setColor((((Bracket) brackets.get(position)).color));
        }
        else{
            paint.setColor(Color.TRANSPARENT);
        }
        // scale is the display density factor, 2.0 on a 320 dpi screen, and turns the fixed
        // offsets below into pixels.
        float scale = context.getResources().getDisplayMetrics().density;

        // Since the canvas density equals the bitmap's own, this is simply the bitmap's pixel
        // width.
        int bitmapWidth = mutableBitmap.getScaledWidth(canvas);
        // Despite its name, this is also a width: the same bitmap's width rescaled to the screen's
        // dpi. The ratio bitmapWidth/displayDensity is 1 when the bitmap's density equals the
        // screen dpi, and otherwise scales the offsets to the bitmap's actual size.
        int displayDensity = mutableBitmap.getScaledWidth(context.getResources().getDisplayMetrics().densityDpi);

        // substring(2) takes everything after the two-letter prefix, so "UR6" gives "6" and "LL4"
        // gives "4"; the tooth code must be at least two characters long and type non-null. Molar
        // bands get a radius-5 dot at offset (37, 23). With scale 2.0 and a ratio of 1, that is a
        // centre at (74, 46) and a radius of 10 px.
        if(((Bracket) brackets.get(position)).type.equals("Band") && (toothCode.substring(2).equals("6") || toothCode.substring(2).equals("7"))){
            canvas.drawCircle(37*scale*bitmapWidth/displayDensity, 23*scale*bitmapWidth/displayDensity, 5.0f*scale*bitmapWidth/displayDensity, paint);
        }
        else if(((Bracket) brackets.get(position)).type.equals("Band") && (toothCode.substring(2).equals("4") || toothCode.substring(2).equals("5"))){
            // Premolar bands use the same height and radius but a smaller x offset, 25, which
            // gives x = 50 px at scale 2.0 and a ratio of 1.
            canvas.drawCircle(25*scale*bitmapWidth/displayDensity, 23*scale*bitmapWidth/displayDensity, 5.0f*scale*bitmapWidth/displayDensity, paint);
        }
        else if(((Bracket) brackets.get(position)).type.equals("Bracket") &&
                (toothCode.equals("UL7") || toothCode.equals("UR7") || toothCode.equals("UL6") || toothCode.equals("UR6")
                        || toothCode.equals("UL5") || toothCode.equals("UL4") || toothCode.equals("UR5") || toothCode.equals("UR4")
                        || toothCode.equals("LL7") || toothCode.equals("LR7") || toothCode.equals("LL6") || toothCode.equals("LR6")
                        || toothCode.equals("LL5") || toothCode.equals("LL4") || toothCode.equals("LL3")
                        || toothCode.equals("LR5") || toothCode.equals("LR4") || toothCode.equals("LR3"))){
            // Brackets on the posterior teeth listed in the condition, which include the lower
            // canines but not the upper ones, get a larger dot. Its offset is (72, 64) with radius
            // 12, so at scale 2.0 and a ratio of 1 it is centred at (144, 128) with a radius of 24
            // px.
            canvas.drawCircle(72*scale*bitmapWidth/displayDensity, 64*scale*bitmapWidth/displayDensity, 12.0f*scale*bitmapWidth/displayDensity, paint);

        }
        else{
            // Everything else gets the (44, 66) dot with radius 10: incisors, upper canines,
            // tubes, and bands on teeth other than 4 to 7. Example: "LR3" with type "Band" fails
            // both band tests because "3" is not 4 to 7, is not a Bracket, and lands here.
            canvas.drawCircle(44*scale*bitmapWidth/displayDensity, 66*scale*bitmapWidth/displayDensity, 10.0f*scale*bitmapWidth/displayDensity, paint);
        }
        // The view now shows the painted copy. When this recycled row is bound again,
        // setImageResource first replaces it with a fresh resource picture, so dots from an
        // earlier bracket do not pile up.
        viewHolder.bracketImage.setImageBitmap(mutableBitmap);
        //END COLORING

        if(((Bracket) brackets.get(position)).isLoaded){
            // The add button's icon follows isLoaded on every bind: a loaded bracket shows the
            // close icon and an unloaded one the add icon. The click handler below swaps the icons
            // as it toggles the flag.
            viewHolder.addButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
        else{
            viewHolder.addButton.setBackgroundResource(android.R.drawable.ic_input_add);
        }

        // A new listener replaces the old one on every bind, so a recycled button always acts on
        // the position it currently shows.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(((Bracket) brackets.get(position)).isLoaded){

                    // On removal the listener gets the bracket id and a label of name, a space and
                    // tooth; name "A" on tooth "UL3" gives "A UL3". The icon is then swapped on
                    // the clicked view directly and isLoaded is cleared, without asking the
                    // adapter to redraw.
                    actionListener.onMaterialRemoved(((Bracket) brackets.get(position)).id, ((Bracket) brackets.get(position)).name + " " + ((Bracket) brackets.get(position)).tooth);
                    v.setBackgroundResource(android.R.drawable.ic_input_add);
                    ((Bracket) brackets.get(position)).isLoaded = false;

                }
                else{

                    // Only one loaded bracket per tooth
                    for (Object object : brackets) {
                        // Example: the bracket at index 0 is on "UL3" and loaded, and add is
                        // tapped on index 2, also on "UL3". The loop finds index 0, shows the
                        // toast and returns, leaving index 2 unloaded and the listener uncalled.
                        // The tapped bracket cannot match itself because it is not loaded on this
                        // path. Each loaded bracket's tooth must be non-null for the equals call.
                        Bracket bracket = (Bracket) object;
                        if (bracket.isLoaded && bracket.tooth.equals(((Bracket) brackets.get(position)).tooth)) {
                            String bracketName1 = bracket.tooth;
                            // The message is the occupied tooth code, a space character, then the
                            // localized occupied text from resources.
                            Toast.makeText(context, bracketName1 + ' ' + context.getString(ResourceIds3.toothOccupiedMessage), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // The listener is told only after the loop finds no conflict, and the model
                    // and icon change after the callback returns. The constant 5 passed here is
                    // the same value the info dialog receives as materialtype.
                    actionListener.onMaterialAdded(((Bracket) brackets.get(position)).id, 5);
                    v.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
                    ((Bracket) brackets.get(position)).isLoaded = true;
                }

            }

        });

        viewHolder.infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The context must be an OrthoVisitActivity so that its support fragment manager
                // can host the dialog.
                FragmentManager fragmentManager = ((OrthoVisitActivity) context).getSupportFragmentManager();
                OrthoItemDialog orthoItemDialog = new OrthoItemDialog();
                Bundle args = new Bundle();
                // The dialog gets an empty id and the bracket's name with an underscore appended,
                // so "Alpha" arrives as "Alpha_". The remaining keys copy the record's fields one
                // to one under fixed key names.
                args.putString("id", "");
                args.putString("name", ((Bracket) brackets.get(position)).name + "_");
                args.putString("toothStart", ((Bracket) brackets.get(position)).tooth);
                // arch and color are stored as ints and the other fields as strings; a null string
                // field is stored as null in the Bundle.
                args.putInt("arch", ((Bracket) brackets.get(position)).arch);
                args.putInt("materialtype", 5);
                args.putString("type", ((Bracket) brackets.get(position)).type);
                args.putString("material", ((Bracket) brackets.get(position)).material);
                args.putString("slotSize", ((Bracket) brackets.get(position)).slotSize);
                args.putString("morphology", ((Bracket) brackets.get(position)).morphology);
                args.putString("hook", ((Bracket) brackets.get(position)).hook);
                args.putInt("color", ((Bracket) brackets.get(position)).color);
                args.putString("offsetPad", ((Bracket) brackets.get(position)).offsetPad);

                args.putString("inOut", ((Bracket) brackets.get(position)).inOut);
                args.putString("tip", ((Bracket) brackets.get(position)).tip);
                args.putString("torque", ((Bracket) brackets.get(position)).torque);
                args.putString("offset", ((Bracket) brackets.get(position)).offset);
                args.putString("prescription", ((Bracket) brackets.get(position)).prescription);
                // Arguments are attached before show so the dialog fragment already has them when
                // it is added.
                orthoItemDialog.setArguments(args);
                orthoItemDialog.show(fragmentManager, "dialog");
                // The popup is dismissed only after the dialog has been requested, and any
                // exception from dismiss is caught and ignored, so the tap still opens the dialog.
                try{
                    popupWindow.dismiss();
                } catch(Exception e){}

            }
        });

        // Returns the newly inflated or recycled row, now bound to this position.
        return rowView;

    }

}

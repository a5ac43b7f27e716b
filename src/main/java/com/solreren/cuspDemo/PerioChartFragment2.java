/*
 * Shows and edits a periodontal chart for the patient selected in the host PatientActivity, keyed
 * to one date code held in currentCode. Seven measurement buttons set the static lastToothKey,
 * zero the static per-tooth maps with resetValueMaps, query the store tooth by tooth, write two
 * dash-separated text rows per tooth, fill the maps and then redraw the chart bitmap with
 * drawPerioChart, drawSurfaceMarkers or drawMiddleMarkers; the attachment button empties the key
 * and shows summed values without drawing. A tap on a tooth image opens showToothDialog, which
 * preselects its button rows from that tooth's two fields through parseIntValues; save, next and
 * back all go through onDatePicked, which writes the store, clicks the active measurement button
 * to reload, then rewrites the two fields. onCreate must run first, since it builds the store, the
 * calendar, the first date code and the zero maps that every draw method looks up unguarded.
 */
package com.solreren.cuspDemo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.HashMap;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import androidx.core.content.ContextCompat;
import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.List;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.graphics.Color;

/**
 * Periodontal chart screen. A measurement button loads that measurement for teeth 11-48 into two
 * text rows per tooth and records its key in lastToothKey. A tap on a tooth image then passes the
 * tooth number and its two fields to applyToothValue. Every handler casts the host to
 * PatientActivity, so the fragment must live in one.
 * This fragment builds the per-tooth dialog of the chart. What the dialog shows depends on the
 * static lastToothKey and on the current text of the two fields passed in, and the date picker
 * starts from currentCode.
 * Holds the editable fields, the buttons of each measurement category and the date code that chart
 * reads and writes are keyed to.
 */
/** @noinspection ALL*/
public class PerioChartFragment2 extends Fragment {
    /**
     * Static, so these references outlive a single inflated layout; onCreateView rebinds every one
     * of them to the newest view tree, and the dialog and handlers write through whichever views
     * they point at when they run.
     */
    static EditText fieldEditText, firstDate12, firstDate13, firstDate14;
    /** Per-tooth lingual-side measurements */
    public static HashMap leftValues = new HashMap<Integer,PerioValues>();
    /** Per-tooth facial-side measurements */
    public static HashMap firstPeriodMap = new HashMap<Integer,PerioValues>();
    // Our database helper instance
    DentalRecordStore dbHelper;

    /**
     * Draws one text row's values as a line chart over the chart image: flag 1 plots
     * firstPeriodMap in the theme color attrValue02, flag 2 plots leftValues in attrValue03. Each
     * tooth gives three points, distal, middle and mesial, spread around the tooth's chart
     * position and raised by value times a layout scale (lowered for the lower jaw), joined inside
     * the tooth and to the tooth before. It starts from the image's current bitmap, so a second
     * call draws over the first; the handlers clear the image before the pair so it starts blank.
     */
    public void drawPerioChart(int flag){

        //could happen that all results here are empty
        if(firstPeriodMap == null||leftValues== null){
            return;
        }else{
            // Both maps must hold entries because the loop below looks up all 32 teeth without a
            // null check; resetValueMaps fills every tooth with zeros, so an empty map means it
            // has not run yet and nothing is drawn.
            if(firstPeriodMap.size()==0||leftValues.size()==0){
                return;
            }
        }

        //get the screen density
        DisplayMetrics displaymetrics = getActivity().getResources().getDisplayMetrics();
        // Every chart position and offset below is in dp and is multiplied by this factor before
        // drawing; at density 2 a table position of 245 lands on pixel 490.
        float density = displaymetrics.density;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // Only a starting value: the loop sets 4 dp before drawing the lines of each tooth and 6
        // dp before its dots.
        paint.setStrokeWidth(Math.round(3*density));

        // Replaced by one of the two static maps for flags 1 and 2, so the loop reads the shared
        // map itself; entries written there by the handlers are what gets drawn.
        HashMap  valueMap = new HashMap<Integer,PerioValues>();
        if (flag == 1) {
            valueMap = firstPeriodMap;

            /**** theme code ****/
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getActivity().getTheme();
            // With resolveRefs true the attribute is followed to its final value, and
            // typedValue.data then holds the color as a packed ARGB int that Paint.setColor takes
            // directly.
            theme.resolveAttribute(ThemeAttrIds.attrValue02, typedValue, true);
            @ColorInt int color = typedValue.data;
            /**** theme code *****/

            paint.setColor(color);
        }
        else if (flag == 2) {
            valueMap = leftValues;

            /**** theme code ****/
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getActivity().getTheme();
            theme.resolveAttribute(ThemeAttrIds.attrValue03, typedValue, true);
            @ColorInt int color = typedValue.data;
            /**** theme code *****/

            paint.setColor(color);
        }


        // Found through the activity, not rootView. Its tag string names the layout variant in
        // use, and the fallback size, the value scale, the xOffset overrides and the
        // getPointPosition table are all chosen by comparing against that same tag.
        ImageView chartImage = (ImageView) getActivity().findViewById(R.id.chart_image);
        String tag = chartImage.getTag().toString();
        int xOffset, imageWidth, imageHeight;
        float yOffset;

        //chart size and value scale for the layout in use
        if(tag.equals("sw600dp")) {
            // Width and height in dp are used only to create a blank bitmap when the image holds
            // none; yOffset converts a measured value into dp of vertical travel, so under sw600dp
            // a value of 4 moves its point 4 × 6.5 = 26 dp from the tooth position.
            imageWidth = 1520;
            imageHeight = 500;
            yOffset = 6.5f;
        }
        else if(tag.equals("sw720dp")){
            imageWidth = 1500;
            imageHeight = 535;
            yOffset = 7.4f;
        }
        else if(tag.equals("w300dp-land")){
            imageWidth = 1500;
            imageHeight = 500;
            yOffset = 5.2f;
        }
        else if(tag.equals("w700dp-land")){
            imageWidth = 1600;
            imageHeight = 500;
            yOffset = 5.5f;
        }
        else if(tag.equals("default")){
            imageWidth = 1500;
            imageHeight = 500;
            yOffset = 5.5f;
        }
        else{
            // Any other tag keeps width 0, so a blank fallback bitmap cannot be created here
            // (Bitmap.createBitmap rejects a width of 0), and getPointPosition answers {0, 0} for
            // every tooth under such a tag.
            imageWidth = 0;
            imageHeight = 500;
            yOffset = 6.0f;
        }

        //use the chart image's bitmap, or an empty one sized for the layout
        Bitmap bitmap = null;
        // A null drawable reaches getBitmap as null and throws, and a drawable of another class
        // fails the cast; either way the catch builds a blank transparent ARGB bitmap of the
        // layout size, which is what happens right after a handler has cleared the image.
        try {
            BitmapDrawable drawable = (BitmapDrawable) chartImage.getDrawable();
            bitmap = drawable.getBitmap();
        } catch (Exception ex) {

            bitmap = Bitmap.createBitmap(Math.round(imageWidth * density), Math.round(imageHeight * density), Bitmap.Config.ARGB_8888);
        }
        // A BitmapDrawable can still carry no bitmap, so this second check covers the case the
        // catch above does not see.
        if (bitmap == null) {
            //create the bitmap
            bitmap = Bitmap.createBitmap(Math.round(imageWidth * density), Math.round(imageHeight * density), Bitmap.Config.ARGB_8888);
        }


        // Canvas needs a mutable bitmap; copying also leaves the drawable's own bitmap unchanged
        // until the copy is set back on the image at the end of each tooth.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(mutableBitmap);

        PerioValues periovals;
        String distal;
        String mesial;
        String middle;
        float distalValue;
        float mesialValue;
        float middleValue;
        // +1 moves a point up from the tooth position, -1 down; the loop sets it back to 1 at the
        // start of every tooth before the jaw tests choose.
        int dir = 1;
        // Pixel end point of the last drawn tooth; 0 means there is nothing to join, which holds
        // for the first tooth and again for the first lower tooth after 28 resets it.
        float prevX = 0;
        float prevY = 0;

        float x, y;

        //tooth numbers in drawing order: upper jaw 18 to 28, then lower jaw 48 to 38
        ArrayList<Integer> toothNumbers = new ArrayList<Integer>() {{
            add(18); add(17); add(16); add(15); add(14); add(13); add(12); add(11);
            add(21); add(22); add(23); add(24); add(25); add(26); add(27); add(28);
            add(48); add(47); add(46); add(45); add(44); add(43); add(42); add(41);
            add(31); add(32); add(33); add(34); add(35); add(36); add(37); add(38);
        }};

        for (Integer toothNumber : toothNumbers) {

            // No null check: every tooth in this list must be present in the map, which
            // resetValueMaps ensures before any handler puts its own values in.
            periovals = (PerioValues) valueMap.get(toothNumber);
            distal = periovals.distal;
            middle = periovals.middle;
            mesial = periovals.mesial;

            // Both coordinates come from separate getPointPosition calls with the same arguments
            // and are rounded to whole pixels after scaling, so later offsets are added to integer
            // positions.
            x = (float) Math.round((getPointPosition(toothNumber, tag))[0]*density);
            y = (float) Math.round(((getPointPosition(toothNumber, tag))[1] )*density);
            // xOffset is half the horizontal spread, in dp, between a tooth's distal and mesial
            // points, chosen by tooth group and tag; each later block overwrites earlier ones.
            // Under tag default, 16, 17, 18, 26, 27 and 28 get 28; 36, 37, 46 and 47 get 28 here
            // and then 33 in the block below; 38 and 48 start at 22 and also end at 33.
            if (toothNumber == 18 || toothNumber == 17 || toothNumber == 16 || toothNumber == 28 || toothNumber == 27 || toothNumber == 26 || toothNumber == 37 || toothNumber == 36 || toothNumber == 47 || toothNumber == 46)
            {
                if(tag.equals("default")){
                    xOffset = 28;
                }else{
                    xOffset = 30;
                }

                if(tag.equals("w700dp-land")==true){
                    xOffset = 26;
                }

                if(tag.equals("w300dp-land")==true){
                    xOffset = 27;
                }

                if(tag.equals("sw720dp")==true){
                    xOffset = 36;
                }
            }
            else
                xOffset = 22;

            // Runs after the block above, so 36, 37, 46 and 47 end with this value rather than the
            // one set for their group there: 40 under sw720dp, 37 under w300dp-land, and 33 under
            // every other tag.
            if (toothNumber == 38 || toothNumber == 37 || toothNumber == 36 || toothNumber == 48 || toothNumber == 47 || toothNumber == 46) {
                if(tag.equals("sw720dp")){
                    xOffset = 40;
                }
                else if(tag.equals("w300dp-land")){
                    xOffset = 37;
                }else{
                    xOffset = 33;
                }

            }

            // Teeth 12, 14, 15 and their counterparts in the other three quadrants: 14 dp under
            // default, 19 under sw720dp and 17 under the remaining tags.
            if (toothNumber == 15 || toothNumber == 14 || toothNumber == 12 || toothNumber == 25 || toothNumber == 24 || toothNumber == 22 || toothNumber == 35 || toothNumber == 34 || toothNumber == 45 || toothNumber == 44)
            {
                if(tag.equals("default")){
                    xOffset = 14;
                }
                else
                    xOffset = 17;

                if(tag.equals("sw720dp")){
                    xOffset = 19;
                }
            }
            // 31, 32, 41 and 42: 14 dp under default and 16 under every other tag, sw720dp
            // included, since this block has no separate sw720dp case.
            if (toothNumber == 31 || toothNumber == 41 || toothNumber == 32 || toothNumber == 42)
            {
                if(tag.equals("default")){
                    xOffset = 14;
                }
                else
                    xOffset = 16;

            }

            // No else branch here: under sw600dp these four teeth keep the 22 set above, while the
            // four named tags each set their own value.
            if (toothNumber == 13 || toothNumber == 23 || toothNumber == 33 || toothNumber == 43)
            {
                if(tag.equals("default")){
                    xOffset = 17;
                }
                if(tag.equals("w700dp-land")){
                    xOffset = 15;
                }
                if(tag.equals("sw720dp")){
                    xOffset = 24;
                }
                if(tag.equals("w300dp-land")){
                    xOffset = 20;
                }

            }

            // Only default and sw720dp change 11 and 21; the other three tags leave the base 22 in
            // place.
            if (toothNumber == 11 || toothNumber == 21) //just for 11 and 21
            {
                if(tag.equals("default")){
                    xOffset = 20;
                }
                if(tag.equals("sw720dp")){
                    xOffset = 25;
                }
            }

            // Reset per tooth because the lower-jaw branches set -1 and the next upper tooth would
            // otherwise inherit the downward direction.
            dir = 1;

            //teeth 11 to 18 and 41 to 48: distal point left of the tooth, mesial point right of it
            if (toothNumber < 21 || toothNumber >= 41) {
                if (toothNumber >= 41) {	//lower jaw draws downwards
                    dir = -1;
                }
                try {
                    // Distal and middle are multiplied by yOffset here, mesial only where it is
                    // used below; the pixel result is the same. Tag default, density 2, tooth 16
                    // at (245, 120) with xOffset 28 and distal 3, middle 4, mesial 5: distal point
                    // (434, 207), middle (490, 196), mesial (546, 185).
                    distalValue = (Float.parseFloat(distal) * yOffset);
                    middleValue = (Float.parseFloat(middle) * yOffset);
                    mesialValue = (Float.parseFloat(mesial));
                    //skip teeth whose values can't be parsed
                }catch(Exception ex){
                    // If any of the three strings is not a number the whole tooth is skipped:
                    // nothing is drawn for it and prevX, prevY keep the last drawn tooth, so the
                    // next tooth's joining line spans the gap.
                    continue;
                }

                // Lines are drawn at 4 dp; the dots drawn afterwards are wider so they cover the
                // line ends.
                paint.setStrokeWidth(Math.round(4 * density));

                // Distal point to middle point; subtracting value times dir moves a point up for
                // the upper jaw and, with dir -1, down for the lower jaw, so larger values always
                // move away from the tooth row.
                c.drawLine(x - Math.round(xOffset * density), y - Math.round(distalValue * density) * dir,/* endX, endY*/ x, y - Math.round(middleValue * density) * dir, paint);

                // Middle point to mesial point; mesial is scaled by yOffset inside the expression
                // because it was parsed without it above.
                c.drawLine(x, y - Math.round(middleValue * density) * dir,/* endX, endY*/ x + Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);


                // A real end point always lies at x plus a positive xOffset, so 0 cannot occur for
                // a drawn tooth and serves as the no-previous marker.
                if (prevX != 0) {	//if its not the very first value
                    //we have to draw from the last point
                    c.drawLine(prevX, prevY, x - Math.round(xOffset * density), y - Math.round(distalValue * density) * dir, paint);
                }

                // Dots at 6 dp are drawn after the lines so they sit on top of the three joints of
                // each tooth.
                paint.setStrokeWidth(Math.round(6 * density));
                c.drawPoint(x - Math.round(xOffset * density), y - Math.round(distalValue * density) * dir, paint);
                c.drawPoint(x, y - Math.round(middleValue * density) * dir, paint);
                c.drawPoint(x + Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);

                // The next tooth joins from this tooth's mesial point, which is its rightmost
                // point in 11–18 and 41–48; with the example above prevX becomes 546 and prevY
                // 185.
                prevX = x + Math.round(xOffset * density);
                prevY = y - (dir * Math.round(mesialValue * yOffset * density));
            }

            //teeth 21 to 28 and 31 to 38: distal point right of the tooth, mesial point left of it
            if (toothNumber >= 21 && toothNumber < 41) {
                if (toothNumber >= 31) {    //lower jaw draws downwards
                    dir = -1;
                }
                // Always true inside the test above for the tooth numbers in the list, which are
                // no higher than 38 when below 41.
                if (toothNumber >= 21 && toothNumber <= 38) {
                    try {
                        distalValue = (Float.parseFloat(distal) * yOffset);
                        middleValue = (Float.parseFloat(middle) * yOffset);
                        mesialValue = (Float.parseFloat(mesial));
                    }catch(Exception ex){
                        continue;
                    }
                    paint.setStrokeWidth(Math.round(4 * density));

                    // In this half distal is the right-hand point: x plus xOffset at the distal
                    // height, joined to the middle point.
                    c.drawLine(x + Math.round(xOffset * density), y - (dir * Math.round(distalValue * density)),/* endX, endY*/ x, y - (dir * Math.round(middleValue * density)), paint);

                    c.drawLine(x, y - Math.round(middleValue * density) * dir,/* endX, endY*/ x - Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);

                    // Here the joining line goes to x minus xOffset at the mesial height, the
                    // tooth's left end; after 11 the line runs from 11's mesial point to 21's
                    // mesial point across the midline.
                    if (prevX != 0) {	//if its not the very first value
                        //we have to draw from the last point
                        c.drawLine(prevX, prevY, x - Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);
                    }

                    paint.setStrokeWidth(Math.round(6 * density));

                    // Same three dots as in the other branch, with distal on the right and mesial
                    // on the left.
                    c.drawPoint(x + Math.round(xOffset * density), y - Math.round(distalValue * density) * dir, paint);
                    c.drawPoint(x, y - Math.round(middleValue * density) * dir, paint);
                    c.drawPoint(x - Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);

                    // Stored end is the right-hand distal point at the distal height, which the
                    // next tooth in 22–28 or 32–38 joins from.
                    prevX = x + Math.round(xOffset * density);
                    prevY = y - (dir * Math.round(distalValue * density));
                    // After 28 the list jumps to 48 on the lower chart; clearing the end point
                    // keeps the upper line from running down to it, and 48 starts a fresh line.
                    if (toothNumber == 28) {
                        prevX = 0;
                        prevY = 0;
                    }

                }
            }

            // Inside the loop, so it runs for each drawn tooth with the same bitmap object; a
            // skipped tooth misses this call, but any later drawn tooth sets the same bitmap
            // again.
            chartImage.setImageBitmap(mutableBitmap);
        }
    }

    /**
     * Reads three numbers, each an optional minus sign and digits, joined by one separator, so
     * "-10-02-03" also parses. For 11 to 18 and 41 to 48 the order is reversed: pairs
     * 03, 04, 05 give {5, 4, 3} for tooth 16 but {3, 4, 5} for tooth 26.
     */
    public int[] parseIntValues(int tooth, String perioValues) {

        // Also the answer for null, empty or the eight-dash placeholder, so a tooth with no stored
        // row opens the dialog with every row preselected at 0.
        int[] values = {0,0,0};
        if (perioValues == null  || perioValues.isEmpty() || perioValues.equals("--------")) {
            return values;
        }
        try {
            // A non-digit splits only when a digit precedes it, so a minus sign after a separator
            // stays with its number: "03--04--05" gives "03", "-04", "-05". Text with fewer than
            // three numbers fails at f[1] or f[2].
            String[] f = perioValues.split("(?<=\\d)\\D");
            if ((tooth <= 18 && tooth >= 11) || (tooth <= 48 && tooth >= 41)) {
                values[2] = Integer.parseInt(f[0]);
                values[1] = Integer.parseInt(f[1]);
                values[0] = Integer.parseInt(f[2]);
            }
            // A tooth number outside both ranges, such as 19, leaves {0, 0, 0} without any parsing
            // error.
            if ((tooth <=28 && tooth >= 21) || (tooth <=38 && tooth >= 31)) {
                values[0] = Integer.parseInt(f[0]);
                values[1] = Integer.parseInt(f[1]);
                values[2] = Integer.parseInt(f[2]);
            }
        } catch (Exception ex) {
            // Values parsed before the failure are kept: for tooth 26 the text "03-04" fills 3 and
            // 4, then f[2] throws, the toast appears and {3, 4, 0} is returned.
            Toast.makeText(getActivity(),"exportIntValuesFromText" + ex.toString(), Toast.LENGTH_LONG).show();
        }
        return values;
    }

    /**
     * Returns a tooth's anchor point on the chart in dp as {x, y} for one layout tag; all upper
     * teeth share one y and all lower teeth another, and callers multiply by density. An unknown
     * tag, or a tooth missing from a table, falls through to {0, 0}.
     */
    public float[] getPointPosition(int id, String tag){
        //chart position of each tooth for the given layout tag

        if(tag.equals("sw600dp")){
            switch (id)
            {
                case 11:
                    // sw600dp: upper teeth at y 121 and lower at y 389, with x rising from 60 for
                    // 18 and 48 to 1458 for 28 and 38, inside the 1520 dp fallback width.
                    return new float[]{702, 121};
                case 12:
                    return new float[]{605, 121};
                case 13:
                    return new float[]{517, 121};
                case 14:
                    return new float[]{427, 121};
                case 15:
                    return new float[]{335, 121};
                case 16:
                    return new float[]{245, 121};
                case 17:
                    return new float[]{150, 121};
                case 18:
                    return new float[]{60, 121};
                case 21:
                    return new float[]{813, 121};
                case 22:
                    return new float[]{910, 121};
                case 23:
                    return new float[]{1000, 121};
                case 24:
                    return new float[]{1089, 121};
                case 25:
                    return new float[]{1186, 121};
                case 26:
                    return new float[]{1276, 121};
                case 27:
                    return new float[]{1370, 121};
                case 28:
                    return new float[]{1458, 121};
                case 48:
                    return new float[]{60, 389};
                case 47:
                    return new float[]{150, 389};
                case 46:
                    return new float[]{245, 389};
                case 45:
                    return new float[]{335, 389};
                case 44:
                    return new float[]{427, 389};
                case 43:
                    return new float[]{519, 389};
                case 42:
                    return new float[]{609, 389};
                case 41:
                    return new float[]{705, 389};
                case 31:
                    return new float[]{813, 389};
                case 32:
                    return new float[]{905, 389};
                case 33:
                    return new float[]{997, 389};
                case 34:
                    return new float[]{1087, 389};
                case 35:
                    return new float[]{1186, 389};
                case 36:
                    return new float[]{1270, 389};
                case 37:
                    return new float[]{1365, 389};
                case 38:
                    return new float[]{1458, 389};
            }
        }

        if(tag.equals("default")){
            switch (id)
            {
                case 11:
                    // default: upper y 120, lower y 379, x from 60 for 18 and 48 to about 1458 for
                    // 28 and 38, inside the 1500 dp fallback width.
                    return new float[]{708, 120};
                case 12:
                    return new float[]{614, 120};
                case 13:
                    return new float[]{520, 120};
                case 14:
                    return new float[]{429, 120};
                case 15:
                    return new float[]{335, 120};
                case 16:
                    return new float[]{245, 120};
                case 17:
                    return new float[]{150, 120};
                case 18:
                    return new float[]{60, 120};
                case 21:
                    return new float[]{804, 120};
                case 22:
                    return new float[]{899, 120};
                case 23:
                    return new float[]{992, 120};
                case 24:
                    return new float[]{1085, 120};
                case 25:
                    return new float[]{1178, 120};
                case 26:
                    return new float[]{1273, 120};
                case 27:
                    return new float[]{1368, 120};
                case 28:
                    return new float[]{1458, 120};
                case 48:
                    return new float[]{60, 379};
                case 47:
                    return new float[]{151, 379};
                case 46:
                    return new float[]{245, 379};
                case 45:
                    return new float[]{337, 379};
                case 44:
                    return new float[]{429, 379};
                case 43:
                    return new float[]{524, 379};
                case 42:
                    return new float[]{617, 379};
                case 41:
                    return new float[]{712, 379};
                case 31:
                    return new float[]{803, 379};
                case 32:
                    return new float[]{896, 379};
                case 33:
                    return new float[]{990, 379};
                case 34:
                    return new float[]{1083, 379};
                case 35:
                    return new float[]{1178, 379};
                case 36:
                    return new float[]{1268, 379};
                case 37:
                    return new float[]{1363, 379};
                case 38:
                    return new float[]{1457, 379};
            }
        }

        //for landscape of 700
        if(tag.equals("w700dp-land")){
            switch (id)
            {
                case 11:
                    // w700dp-land: upper y 138, lower y 360, x from 65 to 1538, the widest table,
                    // matching this tag's 1600 dp fallback width.
                    return new float[]{754, 138};
                case 12:
                    return new float[]{656, 138};
                case 13:
                    return new float[]{561, 138};
                case 14:
                    return new float[]{471, 138};
                case 15:
                    return new float[]{373, 138};
                case 16:
                    return new float[]{273, 138};
                case 17:
                    return new float[]{164, 138};
                case 18:
                    return new float[]{65, 138};
                case 21:
                    return new float[]{850, 138};
                case 22:
                    return new float[]{947, 138};
                case 23:
                    return new float[]{1042, 138};
                case 24:
                    return new float[]{1135, 138};
                case 25:
                    return new float[]{1232, 138};
                case 26:
                    return new float[]{1330, 138};
                case 27:
                    return new float[]{1439, 138};
                case 28:
                    return new float[]{1538, 138};
                case 48:
                    return new float[]{65, 360};
                case 47:
                    return new float[]{172, 360};
                case 46:
                    return new float[]{276, 360};
                case 45:
                    return new float[]{373, 360};
                case 44:
                    return new float[]{471, 360};
                case 43:
                    return new float[]{563, 360};
                case 42:
                    return new float[]{660, 360};
                case 41:
                    return new float[]{757, 360};
                case 38:
                    return new float[]{1538, 360};
                case 37:
                    return new float[]{1434, 360};
                case 36:
                    return new float[]{1330, 360};
                case 35:
                    return new float[]{1232, 360};
                case 34:
                    return new float[]{1135, 360};
                case 33:
                    return new float[]{1042, 360};
                case 32:
                    return new float[]{947, 360};
                case 31:
                    return new float[]{850, 360};
            }
        }

        //for landscape of 300
        if(tag.equals("w300dp-land")){
            switch (id)
            {
                case 11:
                    // w300dp-land: upper y 117, lower y 379, x from about 58 on the outer left
                    // teeth to 1458 on the outer right.
                    return new float[]{696, 117};
                case 12:
                    return new float[]{601, 117};
                case 13:
                    return new float[]{515, 117};
                case 14:
                    return new float[]{429, 117};
                case 15:
                    return new float[]{333, 117};
                case 16:
                    return new float[]{243, 117};
                case 17:
                    return new float[]{146, 117};
                case 18:
                    return new float[]{59, 117};
                case 21:
                    return new float[]{817, 117};
                case 22:
                    return new float[]{910, 117};
                case 23:
                    return new float[]{1000, 117};
                case 24:
                    return new float[]{1087, 117};
                case 25:
                    return new float[]{1181, 117};
                case 26:
                    return new float[]{1270, 117};
                case 27:
                    return new float[]{1368, 117};
                case 28:
                    return new float[]{1458, 117};
                case 48:
                    return new float[]{57, 379};
                case 47:
                    return new float[]{151, 379};
                case 46:
                    return new float[]{245, 379};
                case 45:
                    return new float[]{336, 379};
                case 44:
                    return new float[]{427, 379};
                case 43:
                    return new float[]{518, 379};
                case 42:
                    return new float[]{608, 379};
                case 41:
                    return new float[]{697, 379};
                case 38:
                    return new float[]{1458, 379};
                case 37:
                    return new float[]{1363, 379};
                case 36:
                    return new float[]{1267, 379};
                case 35:
                    return new float[]{1180, 379};
                case 34:
                    return new float[]{1089, 379};
                case 33:
                    return new float[]{996, 379};
                case 32:
                    return new float[]{908, 379};
                case 31:
                    return new float[]{817, 379};
            }
        }

        if(tag.equals("sw720dp")){
            switch (id)
            {
                case 11:
                    // sw720dp: upper y 104, lower y 434, the largest vertical gap, matching this
                    // tag's 535 dp fallback height.
                    return new float[]{706, 104};
                case 12:
                    return new float[]{614, 104};
                case 13:
                    return new float[]{528, 104};
                case 14:
                    return new float[]{444, 104};
                case 15:
                    return new float[]{355, 104};
                case 16:
                    return new float[]{263, 104};
                case 17:
                    return new float[]{160, 104};
                case 18:
                    return new float[]{65, 104};
                case 21:
                    return new float[]{809, 104};
                case 22:
                    return new float[]{900, 104};
                case 23:
                    return new float[]{987, 104};
                case 24:
                    return new float[]{1068, 104};
                case 25:
                    return new float[]{1158, 104};
                case 26:
                    return new float[]{1251, 104};
                case 27:
                    return new float[]{1355, 104};
                case 28:
                    return new float[]{1449, 104};
                case 48:
                    return new float[]{62, 434};
                case 47:
                    return new float[]{166, 434};
                case 46:
                    return new float[]{269, 434};
                case 45:
                    return new float[]{360, 434};
                case 44:
                    return new float[]{447, 434};
                case 43:
                    return new float[]{534, 434};
                case 42:
                    return new float[]{620, 434};
                case 41:
                    return new float[]{711, 434};
                case 31:
                    return new float[]{802, 434};
                case 32:
                    return new float[]{892, 434};
                case 33:
                    return new float[]{980, 434};
                case 34:
                    return new float[]{1067, 434};
                case 35:
                    return new float[]{1155, 434};
                case 36:
                    return new float[]{1243, 434};
                case 37:
                    return new float[]{1347, 434};
                case 38:
                    return new float[]{1452, 434};
            }
        }
        // Reached for an unknown tag or tooth number; drawing then places that tooth's points
        // around the chart's top-left corner.
        return new float[]{0, 0};
    }


    /**
     * Returns each _perio_date string the store gives for the patient, in cursor order, or an
     * empty list when there are none. It opens and closes dbHelper itself, so dbHelper must
     * already exist, which onCreate provides.
     */
    public ArrayList getPerioDates(String patientId){
        ArrayList dates = new ArrayList<String>();

        dbHelper.open();
        Cursor cursor = dbHelper.getPerioDates(patientId);
        if(cursor!=null){
            if(cursor.moveToFirst()){
                //add it all to the list
                do{
                    // getColumnIndexOrThrow throws when the query lacks the column, and this
                    // method does not catch it, so the caller sees the exception.
                    dates.add(cursor.getString(cursor.getColumnIndexOrThrow("_perio_date")));
                }while(cursor.moveToNext());
            }

            // The cursor is closed before the store, and only when it is non-null; a null cursor
            // still returns the empty list.
            cursor.close();
        }
        dbHelper.close();

        return dates;
    }


    /**
     * The layout inflated in onCreateView; the dialog's next and back buttons search it for the
     * tooth view they click.
     */
    View rootView;
    /**
     * Guards the dialog's back key: while false, back shows a toast and sets it true, and the next
     * back press closes the dialog. Nothing here sets it false again, so only the first dialog
     * after the fragment is created needs two presses.
     */
    boolean chartReady = false;

    static EditText firstDate28;
    static EditText secondDate15;

    /**
     * Static key of the active measurement button, such as "BtnPD", or empty for none. Being
     * static it survives view rebuilding, and onCreateView re-highlights from it; tooth taps, the
     * dialog layout and onDatePicked's store call all switch on it.
     */
    static String lastToothKey = "";

    Button mobButton;

    static EditText fieldEditText2;
    static EditText fieldEditText4;

    /**
     * This is passed to dateFormatter.parseDateParts to seed the date picker each time a dialog
     * opens.
     */
    String currentCode = "";
    /**
     * Converts date codes into picker parts and milliseconds into display text; the dialog,
     * onDatePicked and showDateList share this one instance.
     */
    DateFormatter dateFormatter = new DateFormatter();

    /**
     * Opens the value picker for one tooth under the current key. Six rows of buttons for values 0
     * to 13, three rows per text field, write into one-element arrays; the arrays are preselected
     * from the fields' text, then handed to onDatePicked by save, next or back. The title, hidden
     * rows and sign radios depend on lastToothKey as it is when the dialog opens.
     */
    public void showToothDialog(final Integer toothIndex, final EditText mesField, final EditText disField) {

        // No dialog is built without a selected patient, and an id that is null or empty counts as
        // none. The cast requires getActivity() to return a PatientActivity.
        if (((PatientActivity) getActivity()).patient.id == null ||
                ((PatientActivity) getActivity()).patient.id.isEmpty()) {

            Toast.makeText(getActivity(), getString(R.string.u_need_to_select_patient_first), Toast.LENGTH_SHORT).show();
            return;
        }

        // A plain Dialog with a custom theme and layout; every control below is looked up inside
        // this dialog's own layout.
        final Dialog dialog = new Dialog(getActivity(), R.style.TransparentDialogTheme);

        dialog.setContentView(R.layout.activity_periodontalchart_dialog);
        // Not cancelable, so touches outside do nothing and back is decided only by the key
        // listener below.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                 KeyEvent event) {
                // Only the key-down half of back is handled; key-up and every other key return
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:

                            // When the fragment is detached there is no context for a toast, so
                            // the key is handed back unhandled.
                            if (getActivity() == null) {
                                return false;
                            }

                            // Once chartReady is true, back closes the dialog without saving
                            // anything.
                            if (chartReady) {
                                dialog.dismiss();
                                return true;
                            }

                            // First back press only warns and flips the flag; the following press
                            // reaches the branch above and closes the dialog.
                            if (getActivity() != null && !chartReady) {
                                Toast.makeText(getActivity(), getString(R.string.disable_event), Toast.LENGTH_SHORT).show();
                                PerioChartFragment2.this.chartReady = true; // sono pronto quindi il dialog interno può essere chiuso
                                return true;
                            }
                            break;

                    }
                }
                return false;
            }


        });

        // All looked up in the dialog's layout; the field references for the chosen tooth come in
        // as parameters instead.
        final Button saveButton = (Button) dialog.findViewById(R.id.button_save);
        final Button nextButton = (Button) dialog.findViewById(R.id.button_next);
        final Button backButton = (Button) dialog.findViewById(R.id.button_previous);
        final TextView titleTextView = (TextView) dialog.findViewById(R.id.perio_dialog_tooth);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker_perio);
        final RadioGroup firstRadioGroup = (RadioGroup) dialog.findViewById(R.id.first_radio_group);
        final RadioGroup secondRadioGroup = (RadioGroup) dialog.findViewById(R.id.second_radio_group);
        final RadioButton negativeRadioButton = (RadioButton) dialog.findViewById(R.id.radio_negative);
        final RadioButton positiveRadioButton = (RadioButton) dialog.findViewById(R.id.radio_positive);

        // Row buttons are named by row and value: the fmes, fmid, fdis rows take the first field's
        // three numbers, the lmes, lmid, ldis rows the second field's, and the number suffix 0 to
        // 13 is the value; the preselection below finds them again by these resource names.
        final Button button0fmes = (Button) dialog.findViewById(R.id.button_fmes_0);
        final Button button1fmes = (Button) dialog.findViewById(R.id.button_fmes_1);
        final Button button2fmes = (Button) dialog.findViewById(R.id.button_fmes_2);
        final Button button3fmes = (Button) dialog.findViewById(R.id.button_fmes_3);
        final Button button4fmes = (Button) dialog.findViewById(R.id.button_fmes_4);
        final Button button5fmes = (Button) dialog.findViewById(R.id.button_fmes_5);
        final Button button6fmes = (Button) dialog.findViewById(R.id.button_fmes_6);
        final Button button7fmes = (Button) dialog.findViewById(R.id.button_fmes_7);
        final Button button8fmes = (Button) dialog.findViewById(R.id.button_fmes_8);
        final Button button9fmes = (Button) dialog.findViewById(R.id.button_fmes_9);
        final Button button10fmes = (Button) dialog.findViewById(R.id.button_fmes_10);
        final Button button11fmes = (Button) dialog.findViewById(R.id.button_fmes_11);
        final Button button12fmes = (Button) dialog.findViewById(R.id.button_fmes_12);
        final Button button13fmes = (Button) dialog.findViewById(R.id.button_fmes_13);

        final Button button0fmid = (Button) dialog.findViewById(R.id.button_fmid_0);
        final Button button1fmid = (Button) dialog.findViewById(R.id.button_fmid_1);
        final Button button2fmid = (Button) dialog.findViewById(R.id.button_fmid_2);
        final Button button3fmid = (Button) dialog.findViewById(R.id.button_fmid_3);
        final Button button4fmid = (Button) dialog.findViewById(R.id.button_fmid_4);
        final Button button5fmid = (Button) dialog.findViewById(R.id.button_fmid_5);
        final Button button6fmid = (Button) dialog.findViewById(R.id.button_fmid_6);
        final Button button7fmid = (Button) dialog.findViewById(R.id.button_fmid_7);
        final Button button8fmid = (Button) dialog.findViewById(R.id.button_fmid_8);
        final Button button9fmid = (Button) dialog.findViewById(R.id.button_fmid_9);
        final Button button10fmid = (Button) dialog.findViewById(R.id.button_fmid_10);
        final Button button11fmid = (Button) dialog.findViewById(R.id.button_fmid_11);
        final Button button12fmid = (Button) dialog.findViewById(R.id.button_fmid_12);
        final Button button13fmid = (Button) dialog.findViewById(R.id.button_fmid_13);

        final Button button0fdis = (Button) dialog.findViewById(R.id.button_fdis_0);
        final Button button1fdis = (Button) dialog.findViewById(R.id.button_fdis_1);
        final Button button2fdis = (Button) dialog.findViewById(R.id.button_fdis_2);
        final Button button3fdis = (Button) dialog.findViewById(R.id.button_fdis_3);
        final Button button4fdis = (Button) dialog.findViewById(R.id.button_fdis_4);
        final Button button5fdis = (Button) dialog.findViewById(R.id.button_fdis_5);
        final Button button6fdis = (Button) dialog.findViewById(R.id.button_fdis_6);
        final Button button7fdis = (Button) dialog.findViewById(R.id.button_fdis_7);
        final Button button8fdis = (Button) dialog.findViewById(R.id.button_fdis_8);
        final Button button9fdis = (Button) dialog.findViewById(R.id.button_fdis_9);
        final Button button10fdis = (Button) dialog.findViewById(R.id.button_fdis_10);
        final Button button11fdis = (Button) dialog.findViewById(R.id.button_fdis_11);
        final Button button12fdis = (Button) dialog.findViewById(R.id.button_fdis_12);
        final Button button13fdis = (Button) dialog.findViewById(R.id.button_fdis_13);

        final Button button0lmes = (Button) dialog.findViewById(R.id.button_lmes_0);
        final Button button1lmes = (Button) dialog.findViewById(R.id.button_lmes_1);
        final Button button2lmes = (Button) dialog.findViewById(R.id.button_lmes_2);
        final Button button3lmes = (Button) dialog.findViewById(R.id.button_lmes_3);
        final Button button4lmes = (Button) dialog.findViewById(R.id.button_lmes_4);
        final Button button5lmes = (Button) dialog.findViewById(R.id.button_lmes_5);
        final Button button6lmes = (Button) dialog.findViewById(R.id.button_lmes_6);
        final Button button7lmes = (Button) dialog.findViewById(R.id.button_lmes_7);
        final Button button8lmes = (Button) dialog.findViewById(R.id.button_lmes_8);
        final Button button9lmes = (Button) dialog.findViewById(R.id.button_lmes_9);
        final Button button10lmes = (Button) dialog.findViewById(R.id.button_lmes_10);
        final Button button11lmes = (Button) dialog.findViewById(R.id.button_lmes_11);
        final Button button12lmes = (Button) dialog.findViewById(R.id.button_lmes_12);
        final Button button13lmes = (Button) dialog.findViewById(R.id.button_lmes_13);

        final Button button0lmid = (Button) dialog.findViewById(R.id.button_lmid_0);
        final Button button1lmid = (Button) dialog.findViewById(R.id.button_lmid_1);
        final Button button2lmid = (Button) dialog.findViewById(R.id.button_lmid_2);
        final Button button3lmid = (Button) dialog.findViewById(R.id.button_lmid_3);
        final Button button4lmid = (Button) dialog.findViewById(R.id.button_lmid_4);
        final Button button5lmid = (Button) dialog.findViewById(R.id.button_lmid_5);
        final Button button6lmid = (Button) dialog.findViewById(R.id.button_lmid_6);
        final Button button7lmid = (Button) dialog.findViewById(R.id.button_lmid_7);
        final Button button8lmid = (Button) dialog.findViewById(R.id.button_lmid_8);
        final Button button9lmid = (Button) dialog.findViewById(R.id.button_lmid_9);
        final Button button10lmid = (Button) dialog.findViewById(R.id.button_lmid_10);
        final Button button11lmid = (Button) dialog.findViewById(R.id.button_lmid_11);
        final Button button12lmid = (Button) dialog.findViewById(R.id.button_lmid_12);
        final Button button13lmid = (Button) dialog.findViewById(R.id.button_lmid_13);

        final Button button0ldis = (Button) dialog.findViewById(R.id.button_ldis_0);
        final Button button1ldis = (Button) dialog.findViewById(R.id.button_ldis_1);
        final Button button2ldis = (Button) dialog.findViewById(R.id.button_ldis_2);
        final Button button3ldis = (Button) dialog.findViewById(R.id.button_ldis_3);
        final Button button4ldis = (Button) dialog.findViewById(R.id.button_ldis_4);
        final Button button5ldis = (Button) dialog.findViewById(R.id.button_ldis_5);
        final Button button6ldis = (Button) dialog.findViewById(R.id.button_ldis_6);
        final Button button7ldis = (Button) dialog.findViewById(R.id.button_ldis_7);
        final Button button8ldis = (Button) dialog.findViewById(R.id.button_ldis_8);
        final Button button9ldis = (Button) dialog.findViewById(R.id.button_ldis_9);
        final Button button10ldis = (Button) dialog.findViewById(R.id.button_ldis_10);
        final Button button11ldis = (Button) dialog.findViewById(R.id.button_ldis_11);
        final Button button12ldis = (Button) dialog.findViewById(R.id.button_ldis_12);
        final Button button13ldis = (Button) dialog.findViewById(R.id.button_ldis_13);


        // Title text after the tooth number; " (mm)" is appended for MGJ, CA, GM and PD. An
        // unknown key falls back to the date prompt text, although tooth taps never open the
        // dialog with an empty key.
        String measureLabel;
        switch (lastToothKey) {
            case "BtnMOB":
                measureLabel = getString(R.string.smallMOB);
                break;
            case "BtnMGJ":
                measureLabel = getString(R.string.smallMGJ) + " (mm)";
                break;
            case "BtnBL":
                measureLabel = getString(R.string.smallBL);
                break;
            case "BtnCA":
                measureLabel = getString(R.string.smallCA) + " (mm)";
                break;
            case "BtnFURC":
                measureLabel = getString(R.string.smallFURC);
                break;
            case "BtnSUP":
                measureLabel = getString(R.string.smallSUP);
                break;
            case "BtnGM":
                measureLabel = getString(R.string.smallGM) + " (mm)";
                break;
            case "BtnPD":
                measureLabel = getString(R.string.PD) + " (mm)";
                break;

            default:
                measureLabel = getString(R.string.SELECT_THE_DATE);
                break;
        }

        // With key BtnPD and tooth 16 the title reads "#16 " followed by the PD label and " (mm)".
        titleTextView.setText("#" + toothIndex + " " + measureLabel);


        // Both start at 11, so a tooth outside every case below would point both buttons at 11.
        int nextToothNumber = 11;
        int backToothNumber = 11;

        // && binds tighter than ||, so this reads as 12–17 or 42–47; here next steps toward the
        // midline, so 16 gives next 15 and back 17.
        if (toothIndex < 18 && toothIndex > 11 || toothIndex < 48 && toothIndex > 41) {
            nextToothNumber = toothIndex - 1;
            backToothNumber = toothIndex + 1;
        }

        // For 22–27 and 32–37 next steps away from the midline: 26 gives next 27 and back 25.
        if (toothIndex < 28 && toothIndex > 21 || toothIndex < 38 && toothIndex > 31) {
            nextToothNumber = toothIndex + 1;
            backToothNumber = toothIndex - 1;
        }


        // Quadrant ends are set after the ranges. Following next from 18 gives 17 … 11, 21 … 28,
        // then 38; following next from 48 gives 47 … 41, 31 … 38.
        if (toothIndex == 11) {
            backToothNumber = 12;
            nextToothNumber = 21;
        }
        if (toothIndex == 21) {
            nextToothNumber = 22;
            backToothNumber = 11;
        }
        if (toothIndex == 31) {
            nextToothNumber = 32;
            backToothNumber = 41;
        }
        if (toothIndex == 41) {
            backToothNumber = 42;
            nextToothNumber = 31;
        }
        // Back from 18 goes to 48, and back from 48 returns to 18, so back alternates between
        // these two teeth.
        if (toothIndex == 18) {
            nextToothNumber = 17;
            backToothNumber = 48;
        }
        // Next from 28 goes to 38, and next from 38 returns to 28, so next alternates between
        // these two teeth.
        if (toothIndex == 28) {
            backToothNumber = 27;
            nextToothNumber = 38;
        }
        // Back from 38 steps to 37, continuing the lower-left run toward 31.
        if (toothIndex == 38) {
            backToothNumber = 37;
            nextToothNumber = 28;
        }
        // 48 starts the lower-right run: next 47, back 18.
        if (toothIndex == 48) {
            nextToothNumber = 47;
            backToothNumber = 18;
        }


        // The buttons carry their target tooth as text, which the click handlers read back to
        // build the tooth view's resource name.
        nextButton.setText(String.valueOf(nextToothNumber));
        backButton.setText(String.valueOf(backToothNumber));

        // One-element arrays because the anonymous listeners can only capture final locals; each
        // array holds the value 0 to 13 last picked in its row and starts at 0 until the
        // preselection below clicks a button.
        final int[] buttonSelectfmes = {
                0
        };
        final int[] buttonSelectfmid = {
                0
        };
        final int[] buttonSelectfdis = {
                0
        };
        final int[] buttonSelectlmes = {
                0
        };
        final int[] buttonSelectlmid = {
                0
        };
        final int[] buttonSelectldis = {
                0
        };

        // Every button in a row does the same two things: highlight itself through
        // highlightSelection, which first clears the whole row, and store its value. The
        // preselection below depends on this, since it clicks buttons to set both.
        button0fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 0;
            }
        });

        button1fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 1;
            }
        });

        button2fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 2;
            }
        });

        button3fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 3;
            }
        });

        button4fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 4;
            }
        });

        button5fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 5;
            }
        });

        button6fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 6;
            }
        });

        button7fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 7;
            }
        });

        button8fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 8;
            }
        });

        button9fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 9;
            }
        });

        button10fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 10;
            }
        });

        button11fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 11;
            }
        });

        button12fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 12;
            }
        });


        // 13 is the highest value any row offers; a stored value above 13 has no button to
        // preselect.
        button13fmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmes", clk);
                buttonSelectfmes[0] = 13;
            }
        });


        // fmid row, the middle number of the first field; it is the only row whose value
        // onDatePicked stores for BtnMOB and BtnFURC.
        button0fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 0;
            }
        });

        button1fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 1;
            }
        });

        button2fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 2;
            }
        });

        button3fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 3;
            }
        });

        button4fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 4;
            }
        });

        button5fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 5;
            }
        });

        button6fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 6;
            }
        });

        button7fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 7;
            }
        });

        button8fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 8;
            }
        });

        button9fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 9;
            }
        });

        button10fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 10;
            }
        });

        button11fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 11;
            }
        });

        button12fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 12;
            }
        });


        button13fmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fmid", clk);
                buttonSelectfmid[0] = 13;
            }
        });

        // fdis row, filled from the third value parseIntValues returns for the first field.
        button0fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 0;
            }
        });

        button1fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 1;
            }
        });

        button2fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 2;
            }
        });

        button3fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 3;
            }
        });

        button4fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 4;
            }
        });

        button5fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 5;
            }
        });

        button6fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 6;
            }
        });

        button7fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 7;
            }
        });

        button8fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 8;
            }
        });

        button9fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 9;
            }
        });

        button10fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 10;
            }
        });

        button11fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 11;
            }
        });

        button12fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 12;
            }
        });


        button13fdis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "fdis", clk);
                buttonSelectfdis[0] = 13;
            }
        });


        // lmes row, the first value parsed from the second field; under BtnGM with the negative
        // radio checked, onDatePicked stores it negated.
        button0lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 0;
            }
        });

        button1lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 1;
            }
        });

        button2lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 2;
            }
        });

        button3lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 3;
            }
        });

        button4lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 4;
            }
        });

        button5lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 5;
            }
        });

        button6lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 6;
            }
        });

        button7lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 7;
            }
        });

        button8lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 8;
            }
        });

        button9lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 9;
            }
        });

        button10lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 10;
            }
        });

        button11lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 11;
            }
        });

        button12lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 12;
            }
        });


        button13lmes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmes", clk);
                buttonSelectlmes[0] = 13;
            }
        });


        // lmid row; under BtnBL and BtnSUP only its 0 and 1 buttons stay visible.
        button0lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 0;
            }
        });

        button1lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 1;
            }
        });

        button2lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 2;
            }
        });

        button3lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 3;
            }
        });

        button4lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 4;
            }
        });

        button5lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 5;
            }
        });

        button6lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 6;
            }
        });

        button7lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 7;
            }
        });

        button8lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 8;
            }
        });

        button9lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 9;
            }
        });

        button10lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 10;
            }
        });

        button11lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 11;
            }
        });

        button12lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 12;
            }
        });


        button13lmid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "lmid", clk);
                buttonSelectlmid[0] = 13;
            }
        });

        // ldis row, the third value parsed from the second field.
        button0ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 0;
            }
        });

        button1ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 1;
            }
        });

        button2ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 2;
            }
        });

        button3ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 3;
            }
        });

        button4ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 4;
            }
        });

        button5ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 5;
            }
        });

        button6ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 6;
            }
        });

        button7ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 7;
            }
        });

        button8ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 8;
            }
        });

        button9ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 9;
            }
        });

        button10ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 10;
            }
        });

        button11ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 11;
            }
        });

        button12ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 12;
            }
        });


        button13ldis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                highlightSelection(dialog, "ldis", clk);
                buttonSelectldis[0] = 13;
            }
        });

        // Only BtnGM shows the sign radios; under the other keys the radio states still reach
        // onDatePicked, which applies them only in its BtnGM case.
        if (!lastToothKey.equals("BtnGM")) {
            secondRadioGroup.setVisibility(View.GONE);
            firstRadioGroup.setVisibility(View.GONE);
        }

        // BtnFURC and BtnMOB store a single value, the fmid pick: the site labels and several
        // named views are hidden and the fmid row keeps only 0 to 4. INVISIBLE rather than GONE
        // keeps the rows' layout spacing.
        if (lastToothKey.equals("BtnFURC") || lastToothKey.equals("BtnMOB")) {
            dialog.findViewById(R.id.button_MLMV).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_LMID).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_DLDM).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_VL12).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_MD12).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_disfirst).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_midfirst).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_mesfirst).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_dissecond).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_midsecond).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.textview_messecond).setVisibility(View.INVISIBLE);

            // Hiding fmid buttons 5 to 13 also means a stored value above 4 has no visible button,
            // though the preselection can still click the hidden one by name.
            button5fmid.setVisibility(View.INVISIBLE);
            button6fmid.setVisibility(View.INVISIBLE);
            button7fmid.setVisibility(View.INVISIBLE);
            button8fmid.setVisibility(View.INVISIBLE);
            button9fmid.setVisibility(View.INVISIBLE);
            button10fmid.setVisibility(View.INVISIBLE);
            button11fmid.setVisibility(View.INVISIBLE);
            button12fmid.setVisibility(View.INVISIBLE);
            button13fmid.setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_MLMV2).setVisibility(View.INVISIBLE);
            dialog.findViewById(R.id.button_distanzalambda).setVisibility(View.INVISIBLE);

        }

        // Under BtnBL and BtnSUP every row keeps only its 0 and 1 buttons, so each site is stored
        // as 0 or 1.
        if (lastToothKey.equals("BtnBL") || lastToothKey.equals("BtnSUP")) {

            button2lmid.setVisibility(View.INVISIBLE);
            button3lmid.setVisibility(View.INVISIBLE);
            button4lmid.setVisibility(View.INVISIBLE);
            button5lmid.setVisibility(View.INVISIBLE);
            button6lmid.setVisibility(View.INVISIBLE);
            button7lmid.setVisibility(View.INVISIBLE);
            button8lmid.setVisibility(View.INVISIBLE);
            button9lmid.setVisibility(View.INVISIBLE);
            button10lmid.setVisibility(View.INVISIBLE);
            button11lmid.setVisibility(View.INVISIBLE);
            button12lmid.setVisibility(View.INVISIBLE);
            button13lmid.setVisibility(View.INVISIBLE);

            button2lmes.setVisibility(View.INVISIBLE);
            button3lmes.setVisibility(View.INVISIBLE);
            button4lmes.setVisibility(View.INVISIBLE);
            button5lmes.setVisibility(View.INVISIBLE);
            button6lmes.setVisibility(View.INVISIBLE);
            button7lmes.setVisibility(View.INVISIBLE);
            button8lmes.setVisibility(View.INVISIBLE);
            button9lmes.setVisibility(View.INVISIBLE);
            button10lmes.setVisibility(View.INVISIBLE);
            button11lmes.setVisibility(View.INVISIBLE);
            button12lmes.setVisibility(View.INVISIBLE);
            button13lmes.setVisibility(View.INVISIBLE);

            button2ldis.setVisibility(View.INVISIBLE);
            button3ldis.setVisibility(View.INVISIBLE);
            button4ldis.setVisibility(View.INVISIBLE);
            button5ldis.setVisibility(View.INVISIBLE);
            button6ldis.setVisibility(View.INVISIBLE);
            button7ldis.setVisibility(View.INVISIBLE);
            button8ldis.setVisibility(View.INVISIBLE);
            button9ldis.setVisibility(View.INVISIBLE);
            button10ldis.setVisibility(View.INVISIBLE);
            button11ldis.setVisibility(View.INVISIBLE);
            button12ldis.setVisibility(View.INVISIBLE);
            button13ldis.setVisibility(View.INVISIBLE);

            button2fmid.setVisibility(View.INVISIBLE);
            button3fmid.setVisibility(View.INVISIBLE);
            button4fmid.setVisibility(View.INVISIBLE);
            button5fmid.setVisibility(View.INVISIBLE);
            button6fmid.setVisibility(View.INVISIBLE);
            button7fmid.setVisibility(View.INVISIBLE);
            button8fmid.setVisibility(View.INVISIBLE);
            button9fmid.setVisibility(View.INVISIBLE);
            button10fmid.setVisibility(View.INVISIBLE);
            button11fmid.setVisibility(View.INVISIBLE);
            button12fmid.setVisibility(View.INVISIBLE);
            button13fmid.setVisibility(View.INVISIBLE);

            button2fmes.setVisibility(View.INVISIBLE);
            button3fmes.setVisibility(View.INVISIBLE);
            button4fmes.setVisibility(View.INVISIBLE);
            button5fmes.setVisibility(View.INVISIBLE);
            button6fmes.setVisibility(View.INVISIBLE);
            button7fmes.setVisibility(View.INVISIBLE);
            button8fmes.setVisibility(View.INVISIBLE);
            button9fmes.setVisibility(View.INVISIBLE);
            button10fmes.setVisibility(View.INVISIBLE);
            button11fmes.setVisibility(View.INVISIBLE);
            button12fmes.setVisibility(View.INVISIBLE);
            button13fmes.setVisibility(View.INVISIBLE);


            button2fdis.setVisibility(View.INVISIBLE);
            button3fdis.setVisibility(View.INVISIBLE);
            button4fdis.setVisibility(View.INVISIBLE);
            button5fdis.setVisibility(View.INVISIBLE);
            button6fdis.setVisibility(View.INVISIBLE);
            button7fdis.setVisibility(View.INVISIBLE);
            button8fdis.setVisibility(View.INVISIBLE);
            button9fdis.setVisibility(View.INVISIBLE);
            button10fdis.setVisibility(View.INVISIBLE);
            button11fdis.setVisibility(View.INVISIBLE);
            button12fdis.setVisibility(View.INVISIBLE);
            button13fdis.setVisibility(View.INVISIBLE);

        }


        // Seeds the picker from currentCode, so saving without touching the picker keeps the
        // chart's date. The code's month digits come from zero-based Calendar.MONTH and
        // DatePicker.getMonth, the same base updateDate takes.
        int[] dateData = dateFormatter.parseDateParts(currentCode);
        int year = dateData[0];
        int monthOfYear = dateData[1];
        int dayOfMonth = dateData[2];

        datePicker.updateDate(year, monthOfYear, dayOfMonth);

        // The first field feeds the f rows and the second field the l rows. For 11–18 and 41–48
        // the text is read back to front, so on tooth 16 the text "05-04-03" preselects fmes 3,
        // fmid 4 and fdis 5.
        final int[] fmesData = parseIntValues(toothIndex, mesField.getText().toString());
        final int[] fdisData = parseIntValues(toothIndex, disField.getText().toString());

        // i valori negativi diventano positivi e selezionano il radio button
        if (fmesData[0] < 0) {
            // Buttons hold magnitudes only, so a negative is flipped and its sign moves to a
            // radio: any negative in the first field checks positiveRadioButton, mirroring
            // onDatePicked, which negates the three f values when that radio is checked.
            fmesData[0] = fmesData[0] * -1;  // rendo numeri positivi
            positiveRadioButton.setChecked(true);

        }
        if (fmesData[1] < 0) {
            fmesData[1] = fmesData[1] * -1;  // rendo numeri positivi
            positiveRadioButton.setChecked(true);
        }

        if (fmesData[2] < 0) {
            fmesData[2] = fmesData[2] * -1;  // rendo numeri positivi
            positiveRadioButton.setChecked(true);
        }

        // Negatives in the second field check negativeRadioButton instead, which onDatePicked maps
        // to the three l values.
        if (fdisData[0] < 0) {
            fdisData[0] = fdisData[0] * -1;  // rendo numeri positivi
            negativeRadioButton.setChecked(true);
        }

        if (fdisData[1] < 0) {
            fdisData[1] = fdisData[1] * -1;  // rendo numeri positivi
            negativeRadioButton.setChecked(true);
        }
        if (fdisData[2] < 0) {
            fdisData[2] = fdisData[2] * -1;  // rendo numeri positivi
            negativeRadioButton.setChecked(true);
        }


        // Clicking the matching buttons runs their listeners, so highlights and all six arrays
        // start from the stored values. getIdentifier gives 0 for a name that does not exist, such
        // as a value of 14; any exception here skips the remaining rows, which keep 0, and shows a
        // toast.
        try {

            // Resource names are looked up in the app's own package, the one the dialog layout was
            // inflated from.
            final int fmesFirstId = this.getResources().getIdentifier("button_fmes_" + fmesData[0], "id", this.getActivity().getPackageName());
            View fmesFirst = dialog.findViewById(fmesFirstId);
            fmesFirst.performClick();

            final int fmesSecondId = this.getResources().getIdentifier("button_fmid_" + fmesData[1], "id", this.getActivity().getPackageName());
            View fmesSecond = dialog.findViewById(fmesSecondId);
            fmesSecond.performClick();

            final int fmesThirdId = this.getResources().getIdentifier("button_fdis_" + fmesData[2], "id", this.getActivity().getPackageName());
            View fmesThird = dialog.findViewById(fmesThirdId);
            fmesThird.performClick();

            // The second field's three numbers select lmes, lmid and ldis in the same order as the
            // first field's do for the f rows.
            final int fdisFirstId = this.getResources().getIdentifier("button_lmes_" + fdisData[0], "id", this.getActivity().getPackageName());
            View fdisFirst = dialog.findViewById(fdisFirstId);
            fdisFirst.performClick();

            final int fdisSecondId = this.getResources().getIdentifier("button_lmid_" + fdisData[1], "id", this.getActivity().getPackageName());
            View fdisSecond = dialog.findViewById(fdisSecondId);
            fdisSecond.performClick();

            final int fdisThirdId = this.getResources().getIdentifier("button_ldis_" + fdisData[2], "id", this.getActivity().getPackageName());
            View fdisThird = dialog.findViewById(fdisThirdId);
            fdisThird.performClick();
        } catch (Exception speExc) {
            // Preselection errors only toast; the dialog still opens and can be saved with
            // whatever rows were set.
            Toast.makeText(this.getActivity(), "error performclick: " + speExc.toString(), Toast.LENGTH_LONG).show();
        }

        // Saves first with modified false, which writes the store, reloads the active measurement
        // and dismisses this dialog; then it clicks the view named periotooth_ plus this button's
        // number inside rootView, whose click handler runs as if it were tapped.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                onDatePicked(datePicker, toothIndex, buttonSelectfmes, buttonSelectfmid, buttonSelectfdis, buttonSelectlmes, buttonSelectlmid, buttonSelectldis, negativeRadioButton.isChecked(), positiveRadioButton.isChecked(), mesField, disField, dialog, false);

                try {

                    // The target number is read from the button text set when the dialog was
                    // built.
                    final String nextBtnId = "periotooth_" + nextButton.getText().toString();
                    final int nextToothId = getResources().
                        getIdentifier(nextBtnId, "id", getActivity().
                        getPackageName());

                    // findViewById gives null when no view with that id is in rootView; the call
                    // then throws and the catch shows a toast, after the save has already
                    // happened.
                    View nextBtn = rootView.findViewById(nextToothId);
                    nextBtn.callOnClick();
                } catch (Exception speExc) {
                    Toast.makeText(getActivity(), "error clicknext: " + speExc.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });


        // Same save-then-move as next, toward the tooth shown on the back button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {

                 onDatePicked(datePicker, toothIndex, buttonSelectfmes, buttonSelectfmid, buttonSelectfdis, buttonSelectlmes, buttonSelectlmid, buttonSelectldis, negativeRadioButton.isChecked(), positiveRadioButton.isChecked(), mesField, disField, dialog, false);

                 try {

                     final String backBtnId = "periotooth_" + backButton.getText().toString();
                     final int backToothId = getResources().
            getIdentifier(backBtnId, "id", getActivity().
            getPackageName());

                     View backBtn = rootView.findViewById(backToothId);
                     backBtn.callOnClick();

                 } catch (Exception speExc) {
                     Toast.makeText(getActivity(), "error clickprevious: " + speExc.toString(), Toast.LENGTH_LONG).show();
                 }

            }
        });

        // The only caller that passes modified true; onDatePicked passes it unchanged to the store
        // call for the current key and then dismisses the dialog.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clk) {
                onDatePicked(datePicker, toothIndex, buttonSelectfmes, buttonSelectfmid, buttonSelectfdis, buttonSelectlmes, buttonSelectlmid, buttonSelectldis, negativeRadioButton.isChecked(), positiveRadioButton.isChecked(), mesField, disField, dialog, true);
            }
        });

        // Shown last, after every listener and preselection is in place, so the first visible
        // state already reflects the stored values.
        dialog.show();

    }

    static EditText fieldEditText3;
    static EditText fieldEditText5;
    // Header fields
    static EditText dateDisplay;

    Button supButton;
    Button furcButton;
    Button gmButton;
    Button mgjButton;
    Button pdButton;
    Button blButton;
    DateFormatSymbols dateFormatSymbols;
    /**
     * One shared Calendar reused for every date conversion: set to a date, then read as
     * milliseconds; onDatePicked and showDateList both change it.
     */
    Calendar calendar;

    /**
     * Resets the buttons in the row chosen by id and highlights the pressed view
     */
    public void highlightSelection(Dialog dialog, String id, View viewPressed) {
        // A null id does nothing at all, not even the highlight of the pressed view.
        if (id != null) {
            // pick the button row for the given id
            LinearLayout vi;
            // One of these six ids picks the row; any other id leaves vi null, so getChildCount
            // below throws into the catch, which shows a toast, and the pressed view is still
            // highlighted afterwards.
            if (id.equals("fmes")) {
                vi = (LinearLayout) dialog.findViewById(ViewIds.fmesRow);
            } else vi = null;
            if (id.equals("fmid"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.fmidRow);
            if (id.equals("fdis"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.fdisRow);

            if (id.equals("lmes"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.lmesRow);
            if (id.equals("lmid"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.lmidRow);
            if (id.equals("ldis"))
                vi = (LinearLayout) dialog.findViewById(ViewIds.ldisRow);

            try {
                // Only direct children are walked; children that are not Buttons, such as labels,
                // keep their background.
                int count = vi.getChildCount();
                for (int j = 0; j < count; j++) {
                    View v = vi.getChildAt(j);

                    if (v instanceof Button) {

                        Button tb = (Button) v;
                        tb.setBackgroundResource(DrawableIds.buttonDefault);
                    }
                }
            } catch (Exception ex) {
                Toast
                        .makeText(getActivity(),
                                "Error vi.setBackgroundResource "
                                        + ex.toString(), Toast.LENGTH_LONG)
                        .show();
            }

            try {
                // Applied after the row reset, so the pressed button ends highlighted even though
                // it is itself a child of the row just reset.
                viewPressed.setBackgroundResource(DrawableIds.buttonSelected);
            } catch (Exception ex) {
                Toast.makeText(getActivity(),
                        "Error viewPressed.setBackgroundResource "
                                + ex.toString(), Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Reinitialize the hashmaps
     */
    public void resetValueMaps() {
        // Cleared and refilled rather than replaced, so every holder of these static maps keeps
        // seeing the same map objects. After it runs all 32 teeth hold "0", "0", "0", which
        // drawPerioChart plots as flat lines on the tooth row and the marker methods skip.
        firstPeriodMap.clear();
        leftValues.clear();

        List<Integer> toothNums = new ArrayList<Integer>() {{
            add(18);
            add(17);
            add(16);
            add(15);
            add(14);
            add(13);
            add(12);
            add(11);
            add(21);
            add(22);
            add(23);
            add(24);
            add(25);
            add(26);
            add(27);
            add(28);
            add(48);
            add(47);
            add(46);
            add(45);
            add(44);
            add(43);
            add(42);
            add(41);
            add(31);
            add(32);
            add(33);
            add(34);
            add(35);
            add(36);
            add(37);
            add(38);
        }};

        // Only the 32 listed tooth numbers become keys; numbers such as 19 or 30 are never
        // entered, and the draw methods never ask for them.
        for (int intNum : toothNums) {
            // A separate PerioValues per map, so putting a new value into one map never touches
            // the other.
            leftValues.put(intNum, new PerioValues(intNum, "0", "0", "0"));
            firstPeriodMap.put(intNum, new PerioValues(intNum, "0", "0", "0"));
        }
    }

    /**
     * Stores the values of the tooth for the picked date and shows them in
     * the two fields
     */
    public void onDatePicked(DatePicker datePicker, int tooth,
                             int[] firstValue1, int[] firstValue2, int[] firstValue3,
                             int[] firstValue4, int[] firstValue5, int[] firstValue6,
                             boolean implantRight, boolean implantLeft,
                             EditText fieldEditText, EditText fieldEditText2, Dialog dialog,
                             boolean modified) {
        // The six arrays are the dialog's row picks in the order fmes, fmid, fdis, lmes, lmid,
        // ldis; implantRight is the negative radio's state and implantLeft the positive radio's,
        // as the dialog passes them. Without a patient id nothing is stored and the dialog stays
        // open.
        if (((PatientActivity) getActivity()).patient.id == null
                || ((PatientActivity) getActivity()).patient.id.isEmpty()) {
            Toast.makeText(getActivity(), getString(StringIds.noPatientSelected),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // The variable month holds the day of month and day holds the zero-based month from
        // getMonth; the code below is still assembled as year, month, day.
        String month = Integer.toString(datePicker.getDayOfMonth());
        String day = Integer.toString(datePicker.getMonth());
        String year = Integer.toString(datePicker.getYear());

        // Zero pad single digits
        if (month.length() < 2) {
            month = "0" + month;
        }
        // Padding keeps the code's fixed width: a zero-based month 3 and a day of month 7 append
        // "03" and then "07" to the year. The new code also becomes currentCode, so after saving
        // on another date every button loads that date.
        if (day.length() < 2) {
            day = "0" + day;
        }

        // date code: year, month, day of month
        currentCode = year + day + month;

        // set the current date to the date that was selected in the date picker
        calendar.set(datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth());
        // Store the new current date in the display
        dateDisplay.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), false));

        // Open the database
        dbHelper = new DentalRecordStore(getActivity());
        // A new store object is created on every save, replacing the one from onCreate; the
        // measurement button clicked below opens and closes this same object.
        dbHelper.open();

        // Finds the row for patient, tooth number and date code; when there is none, addPerioChart
        // creates one before the key-specific update below.
        Cursor c = dbHelper.findPerioEntry(((PatientActivity) getActivity()).patient.id, Integer.toString(tooth), currentCode);

        // add an entry for this tooth and date if there is none yet
        if (c != null) {
            // moveToFirst is false for an empty cursor, so the count test never decides alone; a
            // null cursor skips the insert entirely.
            if (!c.moveToFirst() || c.getCount() == 0) {
                dbHelper.addPerioChart(((PatientActivity) getActivity()).patient.id, Integer.toString(tooth), currentCode);
                c.close();
            }
        }

        // update values
        switch (lastToothKey) {
            // The six picks go to the store in row order. Clicking pdButton afterwards runs its
            // handler at once, which zeroes the maps, reloads every tooth's fields for currentCode
            // with this same store and redraws both lines.
            case "BtnPD":
               dbHelper.updatePerioChartPdf(((PatientActivity) getActivity()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(getActivity(), getString(StringIds.valuesSaved),
                       Toast.LENGTH_SHORT).show();
                // performClick calls the listener synchronously, so the reload and redraw finish
                // before the fields are rewritten below.
                pdButton.performClick();
                break;
            // Signs come from the radios here: the positive radio negates the three first-field
            // values and, below, the negative radio the three second-field ones; fmes 3 with the
            // positive radio checked is stored as -3. The arrays change in place, so the field
            // text written below shows the sign too.
            case "BtnGM":
                if (implantLeft) {
                    firstValue1[0] *= -1;
                    firstValue2[0] *= -1;
                    firstValue3[0] *= -1;
                }
                // With both radios checked, all six values would be negated; the dialog only sets
                // a radio when a stored value was negative or the user checks one.
                if (implantRight) {
                    firstValue4[0] *= -1;
                    firstValue5[0] *= -1;
                    firstValue6[0] *= -1;
                }
                dbHelper.setGingivalMargins(((PatientActivity) getActivity()).patient.id,
                        Integer.toString(tooth),
                        firstValue1[0], firstValue2[0],  firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(getActivity(), getString(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                gmButton.performClick();
                break;
            // Values arrive as 0 or 1 from the trimmed rows; clicking blButton reloads the fields
            // and draws the dots.
            case "BtnBL":
                dbHelper.savePerioChart(((PatientActivity) getActivity()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(getActivity(), getString(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                blButton.performClick();

                break;
            // Only the fmid pick is stored for this key; the other five arrays are ignored by the
            // store call but still written into the fields below.
            case "BtnMOB":
                dbHelper.setMobility(((PatientActivity) getActivity()).patient.id,
                        Integer.toString(tooth),
                        firstValue2[0], currentCode, modified);
                Toast.makeText(getActivity(), getString(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                mobButton.performClick();

                break;
            // Stored with updatePerioChartMgj; mgjButton's handler reads the _mgj columns back and
            // draws them.
            case "BtnMGJ":
                dbHelper.updatePerioChartMgj(((PatientActivity) getActivity()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(getActivity(), getString(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                mgjButton.performClick();


                break;
            // Like mobility, only the fmid pick is stored; furcButton then redraws the outlined
            // circles.
            case "BtnFURC":
                dbHelper.setFurcation(((PatientActivity) getActivity()).patient.id,
                        Integer.toString(tooth),
                        firstValue2[0], currentCode, modified);
                Toast.makeText(getActivity(), getString(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                furcButton.performClick();


                break;
            // Stored with updatePerioChartSup and read back by supButton through
            // queryPerioSupport.
            case "BtnSUP":
                dbHelper.updatePerioChartSup(((PatientActivity) getActivity()).patient.id,
                        Integer.toString(tooth), firstValue1[0],
                        firstValue2[0], firstValue3[0], firstValue4[0],
                        firstValue5[0], firstValue6[0], currentCode, modified);
                Toast.makeText(getActivity(), getString(StringIds.valuesSaved),
                        Toast.LENGTH_SHORT).show();
                supButton.performClick();


                break;
        }
        // Closes the store after the clicked handler's own open and close, which already ran
        // inside performClick above.
        dbHelper.close();


        // Pads single characters only: 3 becomes "03", while -3 stays "-3" and 12 stays "12".
        String firstTooth1Value = String.valueOf(firstValue1[0]);
        if (firstTooth1Value.length() < 2) {
            firstTooth1Value = "0" + firstTooth1Value;
        }

        String firstTooth2Value = String.valueOf(firstValue2[0]);
        if (firstTooth2Value.length() < 2) {
            firstTooth2Value = "0" + firstTooth2Value;
        }

        String firstTooth3Value = String.valueOf(firstValue3[0]);
        if (firstTooth3Value.length() < 2) {
            firstTooth3Value = "0" + firstTooth3Value;
        }

        String firstTooth4Value = String.valueOf(firstValue4[0]);
        if (firstTooth4Value.length() < 2) {
            firstTooth4Value = "0" + firstTooth4Value;
        }

        String firstTooth5Value = String.valueOf(firstValue5[0]);
        if (firstTooth5Value.length() < 2) {
            firstTooth5Value = "0" + firstTooth5Value;
        }

        String firstTooth6Value = String.valueOf(firstValue6[0]);
        if (firstTooth6Value.length() < 2) {
            firstTooth6Value = "0" + firstTooth6Value;
        }

        // show the values in the two fields, ordered by quadrant
        if ((tooth <= 18) && (tooth >= 11) || (tooth <= 48) && (tooth >= 41)) {
            // 11–18 and 41–48 show distal first, so the order reverses: fmes 3, fmid 4, fdis 5 on
            // tooth 16 gives "05-04-03", which parseIntValues reads back as the same three picks.
            // This runs after the reload, so the fields end with the dialog's values.
            fieldEditText.setText(firstTooth3Value + "-" + firstTooth2Value
                    + "-" + firstTooth1Value);
            fieldEditText2.setText(firstTooth6Value + "-" + firstTooth5Value
                    + "-" + firstTooth4Value);
        }
        // For 21–28 and 31–38 the picks go out in row order: the same picks on tooth 26 give
        // "03-04-05".
        if ((tooth <= 28) && (tooth >= 21) || (tooth <= 38) && (tooth >= 31)) {
            fieldEditText.setText(firstTooth1Value + "-" + firstTooth2Value
                    + "-" + firstTooth3Value);
            fieldEditText2.setText(firstTooth4Value + "-" + firstTooth5Value
                    + "-" + firstTooth6Value);
        }

        // Dismissed last, after the store and both fields are updated; next and back then click
        // the target tooth, which opens a fresh dialog.
        dialog.dismiss();
    }

    /**
     * Lists the patient's stored chart dates as readable labels; picking one makes it currentCode
     * and loads probing depths for it through pdButton. Each label is built by parsing the code
     * into parts, setting the shared calendar and formatting its milliseconds.
     */
    public void showDateList() {
        final ArrayList dates = getPerioDates(((PatientActivity) getActivity())
                .patient.id);

        // With no stored dates only a toast appears; currentCode and the display keep their
        // previous date.
        if (dates.isEmpty()) {
            Toast.makeText(getActivity(), getString(StringIds.noChartDates),
                    Toast.LENGTH_LONG).show();

        } else {

            // Labels line up with dates by index, so a picked item index reads the matching code
            // back from dates.
            final CharSequence[] labels = new CharSequence[dates.size()];

            for (int i = 0; i < dates.size(); i++) {
                // the stored date code
                String date = (String) dates.get(i);

                // The shared calendar is overwritten for every label; after the loop it holds the
                // last date listed.
                int[] parsedDate = dateFormatter.parseDateParts(date);
                // Set a calendar instance to the date found in date
                calendar.set(parsedDate[0], parsedDate[1], parsedDate[2]);
                // Get it formated and store in date
                date = dateFormatter.formatDate(calendar.getTimeInMillis(), false);

                labels[i] = date;
            }

            TypedValue t = new TypedValue();
            // The dialog theme is the resource id the theme attribute resolves to;
            // AlertDialog.Builder takes 0 there as the default alert theme.
            getActivity().getTheme().resolveAttribute(AttrRes.dialogTheme, t, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                    t.resourceId);
            builder.setCancelable(true).setTitle(StringIds.chooseChartDate)
                    .setItems(labels, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // Get the chosen date
                            currentCode = (String) dates.get(item);
                            dateDisplay.setText(labels[item].toString());
                            dialog.dismiss();
                            // The date button emptied lastToothKey before opening this list; this
                            // click sets it to BtnPD and loads the probing depths for the chosen
                            // date.
                            pdButton.performClick();

                        }
                    });

            // builder.show builds and shows the dialog and returns it, so its title divider can be
            // looked up afterwards.
            Dialog dialog = builder.show();
            try {
                // titleDivider is looked up by name in the android package; when no such id exists
                // getIdentifier gives 0, no view is found and nothing changes, and the empty catch
                // covers any other failure.
                int dividerId = getResources().getIdentifier(
                        "titleDivider", "id",
                        "android");
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(getActivity(),
                            android.R.color.transparent));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onCreateView, which formats calendar for the date display; the map reset at
        // the end lets the draw methods run before any query has filled the maps.
        super.onCreate(savedInstanceState);

        // Initialize the database helper
        dbHelper = new DentalRecordStore(getActivity());

        // Holds the current time; onCreateView formats it for the date display, matching the code
        // built below.
        calendar = Calendar.getInstance();
        dateFormatSymbols = new DateFormatSymbols();

        // store current date
        String month = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
        // As in onDatePicked, month holds the day of month and day holds the zero-based
        // Calendar.MONTH; currentCode is the year followed by two month digits and two day digits.
        String day = Integer.toString(calendar.get(Calendar.MONTH));
        String year = Integer.toString(calendar.get(Calendar.YEAR));

        // Zero pad single digits
        if (month.length() < 2) {
            month = "0" + month;
        }
        if (day.length() < 2) {
            day = "0" + day;
        }
        // Calculate the current date code
        currentCode = year + day + month;

        // The maps are static, so this also drops values left behind by an earlier instance of
        // this fragment.
        resetValueMaps();
    }

    
	ImageButton deleteButton;
    Button attachmentButton, dateListButton;
    // Measurement fields for each tooth position
    static EditText secondDate38, secondDate37, secondDate36, secondDate35, secondDate34, secondDate33, secondDate32, secondDate31;
    static EditText secondDate48, secondDate47, secondDate46, secondDate45, secondDate44, secondDate43, secondDate42, secondDate41;
    static EditText firstDate18, firstDate17, firstDate16, firstDate15, firstDate11;
    static EditText firstDate27, firstDate26, firstDate25, firstDate24, firstDate23, firstDate22, firstDate21;
    static EditText secondDate18, secondDate17, secondDate16, secondDate14, secondDate13, secondDate12, secondDate11;
    static EditText secondDate28, secondDate27, secondDate26, secondDate25, secondDate24, secondDate23, secondDate22, secondDate21;
    static EditText firstDate31, firstDate32, firstDate33, firstDate34, firstDate35, firstDate36, firstDate37, firstDate38;
    static EditText firstDate48, firstDate47, firstDate46, firstDate45, firstDate44, firstDate43, firstDate42, firstDate41;
    // Tooth images
    public static ImageView slotImage18, slotImage17, slotImage16, slotImage15, slotImage14, slotImage13, slotImage12, slotImage11;
    public static ImageView slotImage21, slotImage22, slotImage23, slotImage24, slotImage25, slotImage26, slotImage27, slotImage28;
    public static ImageView slotImage31, slotImage32, slotImage33, slotImage34, slotImage35, slotImage36, slotImage37, slotImage38;
    public static ImageView slotImage41, slotImage42, slotImage43, slotImage44, slotImage45, slotImage46, slotImage47, slotImage48;
	
    
	/**
	 * Inflates the chart, binds the static fields and images, restores the active button
	 * highlight, copies the tooth pictures, and wires the delete, date list, seven measurement
	 * buttons, the attachment button and all 32 tooth images.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot false: the fragment manager adds the returned view to the container itself.
		rootView = inflater.inflate(LayoutIds.perioChartLayout, container, false);
		
		
	    try {
	        // A missing scroll view only skips the centring; the empty catch also covers a null
	        // view from findViewById.
	        final HorizontalScrollView scrollView = (HorizontalScrollView) rootView.findViewById(ViewIds.chartScroll);
	
	        // Wait for the screen to calculate the sizes/widths
	        ViewTreeObserver vto = scrollView.getViewTreeObserver();
	        // The listener is never removed, so every later layout pass of this view tree scrolls
	        // the chart back to the middle.
	        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
	            @Override
	            public void onGlobalLayout() {
	                // Total width of chart - width of screen
	                int totalWidth = scrollView.getChildAt(0).getWidth();
	                int screenWidth = scrollView.getWidth();
	                // Content 1500 px wide in a 900 px view leaves 600 px hidden, so the scroll
	                // moves to 300 and equal parts are cut off at each side.
	                int hiddenWidth = totalWidth - screenWidth;
	
	                // Scroll exactly to the middle of the hidden area
	                scrollView.scrollTo(hiddenWidth / 2, 0);
	            }
	        });
	    } catch (Exception e) {
	        // Safely ignore if not found
	    }
	    
	    
	    
		// Tooth images
		slotImage11   = (ImageView)this.rootView.findViewById(ViewIds.slotImage11);
		// Static image fields: the click listeners set below are attached to these objects, and a
		// later inflate rebinds the fields to new views.
		slotImage12   = (ImageView)this.rootView.findViewById(ViewIds.slotImage12);
		slotImage13   = (ImageView)this.rootView.findViewById(ViewIds.slotImage13);
		slotImage14   = (ImageView)this.rootView.findViewById(ViewIds.slotImage14);
		slotImage15   = (ImageView)this.rootView.findViewById(ViewIds.slotImage15);
		slotImage16   = (ImageView)this.rootView.findViewById(ViewIds.slotImage16);
		slotImage17   = (ImageView)this.rootView.findViewById(ViewIds.slotImage17);
		slotImage18   = (ImageView)this.rootView.findViewById(ViewIds.slotImage18);
		slotImage21   = (ImageView)this.rootView.findViewById(ViewIds.slotImage21);
		slotImage22   = (ImageView)this.rootView.findViewById(ViewIds.slotImage22);
		slotImage23   = (ImageView)this.rootView.findViewById(ViewIds.slotImage23);
		slotImage24   = (ImageView)this.rootView.findViewById(ViewIds.slotImage24);
		slotImage25   = (ImageView)this.rootView.findViewById(ViewIds.slotImage25);
		slotImage26   = (ImageView)this.rootView.findViewById(ViewIds.slotImage26);
		slotImage27   = (ImageView)this.rootView.findViewById(ViewIds.slotImage27);
		slotImage28   = (ImageView)this.rootView.findViewById(ViewIds.slotImage28);
		slotImage31   = (ImageView)this.rootView.findViewById(ViewIds.slotImage31);
		slotImage32   = (ImageView)this.rootView.findViewById(ViewIds.slotImage32);
		slotImage33   = (ImageView)this.rootView.findViewById(ViewIds.slotImage33);
		slotImage34   = (ImageView)this.rootView.findViewById(ViewIds.slotImage34);
		slotImage35   = (ImageView)this.rootView.findViewById(ViewIds.slotImage35);
		slotImage36   = (ImageView)this.rootView.findViewById(ViewIds.slotImage36);
		slotImage37   = (ImageView)this.rootView.findViewById(ViewIds.slotImage37);
		slotImage38   = (ImageView)this.rootView.findViewById(ViewIds.slotImage38);
		slotImage41   = (ImageView)this.rootView.findViewById(ViewIds.slotImage41);
		slotImage42   = (ImageView)this.rootView.findViewById(ViewIds.slotImage42);
		slotImage43   = (ImageView)this.rootView.findViewById(ViewIds.slotImage43);
		slotImage44   = (ImageView)this.rootView.findViewById(ViewIds.slotImage44);
		slotImage45   = (ImageView)this.rootView.findViewById(ViewIds.slotImage45);
		slotImage46   = (ImageView)this.rootView.findViewById(ViewIds.slotImage46);
		slotImage47   = (ImageView)this.rootView.findViewById(ViewIds.slotImage47);
		slotImage48   = (ImageView)this.rootView.findViewById(ViewIds.slotImage48);
		// Second fields, upper right
		secondDate18  = (EditText)this.rootView.findViewById(ViewIds.secondDate18);
		// Every measurement handler writes values[1] into these second fields and values[0] into
		// the firstDate fields of the same tooth.
		secondDate17  = (EditText)this.rootView.findViewById(ViewIds.secondDate17);
		secondDate16  = (EditText)this.rootView.findViewById(ViewIds.secondDate16);
		secondDate15  = (EditText)this.rootView.findViewById(ViewIds.secondDate15);
		secondDate14  = (EditText)this.rootView.findViewById(ViewIds.secondDate14);
		secondDate13  = (EditText)this.rootView.findViewById(ViewIds.secondDate13);
		secondDate12  = (EditText)this.rootView.findViewById(ViewIds.secondDate12);
		secondDate11  = (EditText)this.rootView.findViewById(ViewIds.secondDate11);
		// Second fields, upper left
		secondDate28  = (EditText)this.rootView.findViewById(ViewIds.secondDate28);
		secondDate27  = (EditText)this.rootView.findViewById(ViewIds.secondDate27);
		secondDate26  = (EditText)this.rootView.findViewById(ViewIds.secondDate26);
		secondDate25  = (EditText)this.rootView.findViewById(ViewIds.secondDate25);
		secondDate24  = (EditText)this.rootView.findViewById(ViewIds.secondDate24);
		secondDate23  = (EditText)this.rootView.findViewById(ViewIds.secondDate23);
		secondDate22  = (EditText)this.rootView.findViewById(ViewIds.secondDate22);
		secondDate21  = (EditText)this.rootView.findViewById(ViewIds.secondDate21);
		// Second fields, lower left
		secondDate38  = (EditText)this.rootView.findViewById(ViewIds.secondDate38);
		secondDate37  = (EditText)this.rootView.findViewById(ViewIds.secondDate37);
		secondDate36  = (EditText)this.rootView.findViewById(ViewIds.secondDate36);
		secondDate35  = (EditText)this.rootView.findViewById(ViewIds.secondDate35);
		secondDate34  = (EditText)this.rootView.findViewById(ViewIds.secondDate34);
		secondDate33  = (EditText)this.rootView.findViewById(ViewIds.secondDate33);
		secondDate32  = (EditText)this.rootView.findViewById(ViewIds.secondDate32);
		secondDate31  = (EditText)this.rootView.findViewById(ViewIds.secondDate31);
		// Second fields, lower right
		secondDate48  = (EditText)this.rootView.findViewById(ViewIds.secondDate48);
		secondDate47  = (EditText)this.rootView.findViewById(ViewIds.secondDate47);
		secondDate46  = (EditText)this.rootView.findViewById(ViewIds.secondDate46);
		secondDate45  = (EditText)this.rootView.findViewById(ViewIds.secondDate45);
		secondDate44  = (EditText)this.rootView.findViewById(ViewIds.secondDate44);
		secondDate43  = (EditText)this.rootView.findViewById(ViewIds.secondDate43);
		secondDate42  = (EditText)this.rootView.findViewById(ViewIds.secondDate42);
		secondDate41  = (EditText)this.rootView.findViewById(ViewIds.secondDate41);
		// First fields, upper right
		firstDate18   = (EditText)this.rootView.findViewById(ViewIds.firstDate18);
		firstDate17   = (EditText)this.rootView.findViewById(ViewIds.firstDate17);
		firstDate16   = (EditText)this.rootView.findViewById(ViewIds.firstDate16);
		firstDate15   = (EditText)this.rootView.findViewById(ViewIds.firstDate15);
		firstDate14   = (EditText)this.rootView.findViewById(ViewIds.firstDate14);
		firstDate13   = (EditText)this.rootView.findViewById(ViewIds.firstDate13);
		firstDate12   = (EditText)this.rootView.findViewById(ViewIds.firstDate12);
		firstDate11   = (EditText)this.rootView.findViewById(ViewIds.firstDate11);
		// First fields, upper left
		firstDate28   = (EditText)this.rootView.findViewById(ViewIds.firstDate28);
		firstDate27   = (EditText)this.rootView.findViewById(ViewIds.firstDate27);
		firstDate26   = (EditText)this.rootView.findViewById(ViewIds.firstDate26);
		firstDate25   = (EditText)this.rootView.findViewById(ViewIds.firstDate25);
		firstDate24   = (EditText)this.rootView.findViewById(ViewIds.firstDate24);
		firstDate23   = (EditText)this.rootView.findViewById(ViewIds.firstDate23);
		firstDate22   = (EditText)this.rootView.findViewById(ViewIds.firstDate22);
		firstDate21   = (EditText)this.rootView.findViewById(ViewIds.firstDate21);
		// First fields, lower left
		firstDate38   = (EditText)this.rootView.findViewById(ViewIds.firstDate38);
		firstDate37   = (EditText)this.rootView.findViewById(ViewIds.firstDate37);
		firstDate36   = (EditText)this.rootView.findViewById(ViewIds.firstDate36);
		firstDate35   = (EditText)this.rootView.findViewById(ViewIds.firstDate35);
		firstDate34   = (EditText)this.rootView.findViewById(ViewIds.firstDate34);
		firstDate33   = (EditText)this.rootView.findViewById(ViewIds.firstDate33);
		firstDate32   = (EditText)this.rootView.findViewById(ViewIds.firstDate32);
		firstDate31   = (EditText)this.rootView.findViewById(ViewIds.firstDate31);
		// First fields, lower right
		firstDate48   = (EditText)this.rootView.findViewById(ViewIds.firstDate48);
		firstDate47   = (EditText)this.rootView.findViewById(ViewIds.firstDate47);
		firstDate46   = (EditText)this.rootView.findViewById(ViewIds.firstDate46);
		firstDate45   = (EditText)this.rootView.findViewById(ViewIds.firstDate45);
		firstDate44   = (EditText)this.rootView.findViewById(ViewIds.firstDate44);
		firstDate43   = (EditText)this.rootView.findViewById(ViewIds.firstDate43);
		firstDate42   = (EditText)this.rootView.findViewById(ViewIds.firstDate42);
		firstDate41   = (EditText)this.rootView.findViewById(ViewIds.firstDate41);
		// The record's print reads the first fields of tooth 11 and teeth 24 to 27 under these names
		fieldEditText  = firstDate11;
		// Plain aliases of existing EditText objects, so a write through either name changes the
		// same view.
		fieldEditText5 = firstDate24;
		fieldEditText4 = firstDate25;
		fieldEditText3 = firstDate26;
		fieldEditText2 = firstDate27;
		// Date field
		dateDisplay    = (EditText) this.rootView.findViewById(ViewIds.dateDisplay);
		// Measurement buttons
		pdButton   = (Button)this.rootView.findViewById(ViewIds.pdButton);
		blButton       = (Button) this.rootView.findViewById(ViewIds.blButton);
		gmButton   = (Button)this.rootView.findViewById(ViewIds.gmButton);
		mgjButton   = (Button)this.rootView.findViewById(ViewIds.mgjButton);
		furcButton    = (Button) this.rootView.findViewById(ViewIds.furcButton);
		supButton    = (Button) this.rootView.findViewById(ViewIds.supButton);
		attachmentButton   = (Button)this.rootView.findViewById(ViewIds.attachmentButton);
		mobButton   = (Button)this.rootView.findViewById(ViewIds.mobButton);
		dateListButton   = (Button)this.rootView.findViewById(ViewIds.dateListButton);
		// Get delete button
		deleteButton     = (ImageButton)this.rootView.findViewById(ViewIds.deleteButton);
		// Show the chart date
		dateDisplay.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), false));
		// If a button was selected before, re-highlight it
		if (lastToothKey.equals("BtnPD")) {
			// Only the background is restored; the fields and the chart stay as inflated until a
			// button is pressed, and the button's text color is not set here.
			pdButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if(lastToothKey.equals("BtnBL")){
			blButton.setBackgroundResource(DrawableRes.selectedBg);
		}else if (lastToothKey.equals("BtnGM")) {
			gmButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnMGJ")) {
			mgjButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnSUP")) {
			supButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnFURC")) {
			furcButton.setBackgroundResource(DrawableRes.selectedBg);
		} else if (lastToothKey.equals("BtnMOB")) {
			mobButton.setBackgroundResource(DrawableRes.selectedBg);
		}
		// All 32 copies share one try, so the first exception skips every slot after it. Slots
		// already set keep their new image; the rest keep the layout's plain tooth picture. When the
		// user goes straight to this tab, the tooth chart tab is built after this one, so its static
		// views are still unset or an earlier patient's screen's: then nothing is copied.
		try {
			if (ToothChartFragment.toothImage11.getContext() != getActivity()) throw new IllegalStateException("tooth chart not built yet");
			this.slotImage11.setImageDrawable(ToothChartFragment.toothImage11.getDrawable());
			this.slotImage12.setImageDrawable(ToothChartFragment.toothImage12.getDrawable());
			this.slotImage13.setImageDrawable(ToothChartFragment.toothImage13.getDrawable());
			this.slotImage14.setImageDrawable(ToothChartFragment.toothImage14.getDrawable());
			this.slotImage15.setImageDrawable(ToothChartFragment.toothImage15.getDrawable());
			this.slotImage16.setImageDrawable(ToothChartFragment.toothImage16.getDrawable());
			this.slotImage17.setImageDrawable(ToothChartFragment.toothImage17.getDrawable());
			this.slotImage18.setImageDrawable(ToothChartFragment.toothImage18.getDrawable());
			this.slotImage21.setImageDrawable(ToothChartFragment.toothImage21.getDrawable());
			this.slotImage22.setImageDrawable(ToothChartFragment.toothImage22.getDrawable());
			this.slotImage23.setImageDrawable(ToothChartFragment.toothImage23.getDrawable());
			this.slotImage24.setImageDrawable(ToothChartFragment.toothImage24.getDrawable());
			this.slotImage25.setImageDrawable(ToothChartFragment.toothImage25.getDrawable());
			this.slotImage26.setImageDrawable(ToothChartFragment.toothImage26.getDrawable());
			this.slotImage27.setImageDrawable(ToothChartFragment.toothImage27.getDrawable());
			this.slotImage28.setImageDrawable(ToothChartFragment.toothImage28.getDrawable());
			this.slotImage31.setImageDrawable(ToothChartFragment.toothImage31.getDrawable());
			this.slotImage32.setImageDrawable(ToothChartFragment.toothImage32.getDrawable());
			this.slotImage33.setImageDrawable(ToothChartFragment.toothImage33.getDrawable());
			this.slotImage34.setImageDrawable(ToothChartFragment.toothImage34.getDrawable());
			this.slotImage35.setImageDrawable(ToothChartFragment.toothImage35.getDrawable());
			this.slotImage36.setImageDrawable(ToothChartFragment.toothImage36.getDrawable());
			this.slotImage37.setImageDrawable(ToothChartFragment.toothImage37.getDrawable());
			this.slotImage38.setImageDrawable(ToothChartFragment.toothImage38.getDrawable());
			this.slotImage41.setImageDrawable(ToothChartFragment.toothImage41.getDrawable());
			this.slotImage42.setImageDrawable(ToothChartFragment.toothImage42.getDrawable());
			this.slotImage43.setImageDrawable(ToothChartFragment.toothImage43.getDrawable());
			this.slotImage44.setImageDrawable(ToothChartFragment.toothImage44.getDrawable());
			this.slotImage45.setImageDrawable(ToothChartFragment.toothImage45.getDrawable());
			this.slotImage46.setImageDrawable(ToothChartFragment.toothImage46.getDrawable());
			this.slotImage47.setImageDrawable(ToothChartFragment.toothImage47.getDrawable());
			this.slotImage48.setImageDrawable(ToothChartFragment.toothImage48.getDrawable());
		}
		catch (Exception localException)
		{
		}
		// Set up delete button handler
		this.deleteButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    
				// Make sure a patient is selected
				if (((PatientActivity)PerioChartFragment2.this.getActivity()).patient.id == null || ((PatientActivity)PerioChartFragment2.this.getActivity()).patient.id.isEmpty()) {
					// Without a patient id no confirmation appears and nothing is deleted.
					Toast.makeText(PerioChartFragment2.this.getActivity(), PerioChartFragment2.this.getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Show confirmation dialog
				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.dialogTheme, typedValue, true);

				// The prompt names the displayed date while the delete uses currentCode; both stay
				// in step because onDatePicked and showDateList set them together.
				Dialog d = new AlertDialog.Builder(PerioChartFragment2.this.getActivity(), typedValue.resourceId)
						.setCancelable(true)
						.setMessage(PerioChartFragment2.this.getString(StringRes.deleteChartPrompt) + " " + dateDisplay.getText().toString() + "?")
						.setPositiveButton( StringRes.confirmDelete, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// dbHelper is normally created in onCreate and replaced by
								// onDatePicked; this guard covers a null one.
								if (dbHelper == null) dbHelper = new DentalRecordStore(PerioChartFragment2.this.getActivity());
								dbHelper.open();
								// Passes the patient id and currentCode; the boolean result only
								// chooses which toast appears.
								boolean status = dbHelper.deletePerioChart(((PatientActivity)PerioChartFragment2.this.getActivity()).patient.id, currentCode);
								dbHelper.close();
								
								// Remove highlight from any previously highlighted button
								pdButton.setBackgroundResource(DrawableRes.defaultBg);
								blButton.setBackgroundResource(DrawableRes.defaultBg);
								gmButton.setBackgroundResource(DrawableRes.defaultBg);
								mgjButton.setBackgroundResource(DrawableRes.defaultBg);
								furcButton.setBackgroundResource(DrawableRes.defaultBg);
								supButton.setBackgroundResource(DrawableRes.defaultBg);
								mobButton.setBackgroundResource(DrawableRes.defaultBg);
								attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

								TypedValue typedValue = new TypedValue();
								PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
								attachmentButton.setTextColor(typedValue.data);
								pdButton.setTextColor(typedValue.data);
								blButton.setTextColor(typedValue.data);
								gmButton.setTextColor(typedValue.data);
								mgjButton.setTextColor(typedValue.data);
								furcButton.setTextColor(typedValue.data);
								supButton.setTextColor(typedValue.data);
								mobButton.setTextColor(typedValue.data);
								
								// Reset last used
								PerioChartFragment2.lastToothKey = "";
								
								// Show confirmation
								if(status){
									// A true status shows the success toast, false the failure
									// toast; no other state depends on it.
									Toast.makeText(PerioChartFragment2.this.getActivity(), PerioChartFragment2.this.getString(StringRes.deleteSuccess), Toast.LENGTH_LONG).show();
								} else{
									Toast.makeText(PerioChartFragment2.this.getActivity(), PerioChartFragment2.this.getString(StringRes.deleteFailed), Toast.LENGTH_LONG).show();

								}
							}
						}).show();
					// Same divider hiding as in showDateList, applied to the confirmation dialog.
					try {
						int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
						View titleDivider = d.findViewById(titleDividerId);
						if (titleDivider != null)
						titleDivider.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
					} catch (Exception ex) {
					}

				
			}
		});
		
		 // Clears every highlight and lastToothKey before listing dates, so a cancelled list
		 // leaves no measurement active.
		 dateListButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Make sure a patient is selected
					if (((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
						return;
					}

					// Remove highlight from any previously highlighted button
					pdButton.setBackgroundResource(DrawableRes.defaultBg);
					blButton.setBackgroundResource(DrawableRes.defaultBg);
					gmButton.setBackgroundResource(DrawableRes.defaultBg);
					mgjButton.setBackgroundResource(DrawableRes.defaultBg);
					furcButton.setBackgroundResource(DrawableRes.defaultBg);
					supButton.setBackgroundResource(DrawableRes.defaultBg);
					mobButton.setBackgroundResource(DrawableRes.defaultBg);
					attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

					TypedValue typedValue = new TypedValue();
					PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
					attachmentButton.setTextColor(typedValue.data);
					pdButton.setTextColor(typedValue.data);
					blButton.setTextColor(typedValue.data);
					gmButton.setTextColor(typedValue.data);
					mgjButton.setTextColor(typedValue.data);
					furcButton.setTextColor(typedValue.data);
					supButton.setTextColor(typedValue.data);
					mobButton.setTextColor(typedValue.data);
					// Reset last used
					PerioChartFragment2.lastToothKey = "";
					// Picking a date in the list clicks pdButton, which sets lastToothKey to BtnPD
					// again.
					showDateList();
				}
		        	
		
					});
		
		// Probing depth: clears the chart and maps, queries each tooth for currentCode, writes
		// both text rows, fills both maps, then draws both rows as line charts.
		pdButton.setOnClickListener(new View.OnClickListener()
    	{
			// Reads the probing depths of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readPdValues(Cursor cursor, String side, int tooth) {
				// Both rows start as eight dashes, the text parseIntValues treats as empty, and
				// stay so for a tooth whose cursor has no rows.
				String[] values = {"--------", "--------"};
				// An empty cursor is closed and the dashes returned; a non-empty one is read to
				// its end, so with several rows the last one decides both the text and the map
				// entries.
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						int pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmes"));
						String next1 = Integer.toString(pdfmes);
						// Zero shows as "00" and other single characters get a leading 0, so 7
						// shows "07" and 12 stays "12".
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmid"));
						String next2 = Integer.toString(pdfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfdis"));
						String next3 = Integer.toString(pdfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmes"));
						String next4 = Integer.toString(pdlmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmid"));
						String next5 = Integer.toString(pdlmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdldis"));
						String next6 = Integer.toString(pdldis);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						// Side L, used for 11–18 and 41–48, lists fdis-fmid-fmes: fmes 5, fmid 4,
						// fdis 3 give "03-04-05", while side R gives "05-04-03". parseIntValues
						// undoes this order when the dialog opens.
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							// The second row follows the same order with the l columns.
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
				// Returns the dashes when the cursor was empty, otherwise the text built from its
				// last row.
				return values;
			}

			@Override
    		public void onClick(View v)
    		{
			// Make sure a patient is selected
    			if (((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty()) {
    				Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
    				return;
    			}

			// Set the highlight to the selected button and remove it from any other button
			pdButton.setBackgroundResource(DrawableRes.selectedBg);
			blButton.setBackgroundResource(DrawableRes.defaultBg);
			gmButton.setBackgroundResource(DrawableRes.defaultBg);
			mgjButton.setBackgroundResource(DrawableRes.defaultBg);
			furcButton.setBackgroundResource(DrawableRes.defaultBg);
			supButton.setBackgroundResource(DrawableRes.defaultBg);
			mobButton.setBackgroundResource(DrawableRes.defaultBg);
			attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
			
			TypedValue typedValue = new TypedValue();
			PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
			attachmentButton.setTextColor(typedValue.data);
			// The selected button's text turns white; every other button gets the theme's
			// buttonTextColor resolved just above.
			pdButton.setTextColor(getResources().getColor(android.R.color.white));
			blButton.setTextColor(typedValue.data);
			gmButton.setTextColor(typedValue.data);
			mgjButton.setTextColor(typedValue.data);
			furcButton.setTextColor(typedValue.data);
			supButton.setTextColor(typedValue.data);
			mobButton.setTextColor(typedValue.data);
			// Set before the query, so tooth taps afterwards open the dialog for this key;
			// onDatePicked clicks this button after saving PD values.
			PerioChartFragment2.lastToothKey = "BtnPD";
			
			// Clear measurements
			ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
	        // Clearing the image makes the draw calls below start from a new blank bitmap, since
	        // they fall back to one when the image has no bitmap.
	        toothImage.setImageBitmap(null);
	        resetValueMaps();
			// Query measurements
			String db_id = ((PatientActivity)getActivity()).patient.id;
			
	        // db_id was already checked non-empty above, so the query loop always runs here.
	        if (!db_id.isEmpty()) {
	        	// Open database if needed
	        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
		        dbHelper.open();
		        // Loop through all the teeth
		        for (int tooth = 11; tooth <= 48; tooth++) {
		        	// Each query asks for one patient, tooth and date code; the date comes from
		        	// currentCode as it stands at the click.
		        	Cursor cursor = dbHelper.getPeriodontalMeasurements(db_id, Integer.toString(tooth), currentCode);
					// Draw the measurements of each tooth on its fields
					if (cursor != null) {
						switch (tooth) {
							// Quadrant 1 teeth use side L, distal first.
							case 11: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate11.setText(values[1]);
								firstDate11.setText(values[0]);
								break;
							}
							case 12: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate12.setText(values[1]);
								firstDate12.setText(values[0]);
								break;
							}
							case 13: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate13.setText(values[1]);
								firstDate13.setText(values[0]);
								break;
							}
							case 14: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate14.setText(values[1]);
								firstDate14.setText(values[0]);
								break;
							}
							case 15: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate15.setText(values[1]);
								firstDate15.setText(values[0]);
								break;
							}
							case 16: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate16.setText(values[1]);
								firstDate16.setText(values[0]);
								break;
							}
							case 17: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate17.setText(values[1]);
								firstDate17.setText(values[0]);
								break;
							}
							case 18: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate18.setText(values[1]);
								firstDate18.setText(values[0]);
								break;
							}
							// Quadrants 2 and 3 use side R, mesial first.
							case 21: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate21.setText(values[1]);
								firstDate21.setText(values[0]);
								break;
							}
							case 22: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate22.setText(values[1]);
								firstDate22.setText(values[0]);
								break;
							}
							case 23: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate23.setText(values[1]);
								firstDate23.setText(values[0]);
								break;
							}
							case 24: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate24.setText(values[1]);
								firstDate24.setText(values[0]);
								break;
							}
							case 25: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate25.setText(values[1]);
								firstDate25.setText(values[0]);
								break;
							}
							case 26: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate26.setText(values[1]);
								firstDate26.setText(values[0]);
								break;
							}
							case 27: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate27.setText(values[1]);
								firstDate27.setText(values[0]);
								break;
							}
							case 28: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate28.setText(values[1]);
								firstDate28.setText(values[0]);
								break;
							}
							// Quadrant 3 shares side R with quadrant 2, matching the order
							// onDatePicked writes for 31–38.
							case 31: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate31.setText(values[1]);
								firstDate31.setText(values[0]);
								break;
							}
							case 32: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate32.setText(values[1]);
								firstDate32.setText(values[0]);
								break;
							}
							case 33: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate33.setText(values[1]);
								firstDate33.setText(values[0]);
								break;
							}
							case 34: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate34.setText(values[1]);
								firstDate34.setText(values[0]);
								break;
							}
							case 35: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate35.setText(values[1]);
								firstDate35.setText(values[0]);
								break;
							}
							case 36: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate36.setText(values[1]);
								firstDate36.setText(values[0]);
								break;
							}
							case 37: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate37.setText(values[1]);
								firstDate37.setText(values[0]);
								break;
							}
							case 38: {
								String[] values = readPdValues(cursor, "R", tooth);
								secondDate38.setText(values[1]);
								firstDate38.setText(values[0]);
								break;
							}
							// Quadrant 4 returns to side L, matching the read-back order in
							// parseIntValues and onDatePicked.
							case 41: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate41.setText(values[1]);
								firstDate41.setText(values[0]);
								break;
							}
							case 42: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate42.setText(values[1]);
								firstDate42.setText(values[0]);
								break;
							}
							case 43: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate43.setText(values[1]);
								firstDate43.setText(values[0]);
								break;
							}
							case 44: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate44.setText(values[1]);
								firstDate44.setText(values[0]);
								break;
							}
							case 45: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate45.setText(values[1]);
								firstDate45.setText(values[0]);
								break;
							}
							case 46: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate46.setText(values[1]);
								firstDate46.setText(values[0]);
								break;
							}
							case 47: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate47.setText(values[1]);
								firstDate47.setText(values[0]);
								break;
							}
							case 48: {
								String[] values = readPdValues(cursor, "L", tooth);
								secondDate48.setText(values[1]);
								firstDate48.setText(values[0]);
								break;
							}
							default:
								// Tooth numbers between the quadrants only close their cursor; no
								// field exists for them.
								cursor.close();
								break;
						}
					}	 
		        }
	        }
	        // Outside the if, after the loop; with the check above it always follows the open.
	        dbHelper.close();
	        
        	// Redraw the numbers on tooth center
        	drawPerioChart(1);
        	// The second call starts from the bitmap the first one set, so both rows end in one
        	// image, each in its own theme color.
        	drawPerioChart(2);
        	
		}
		
    	});
		
		// Bleeding: same load as probing depth but from getPerioToothBl and the _bl columns, then
		// drawn as dots with drawSurfaceMarkers status 1 instead of lines.
		blButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the bleeding values of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readBlValues(Cursor cursor, String side, int tooth) {
				// Same shape as the PD reader; values saved from the dialog are 0 or 1, so each
				// site reads "00" or "01".
				String[] values = {"--------", "--------"};
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						int blfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_blfmes"));
						String next1 = Integer.toString(blfmes);
						// A stored 1 becomes "01", which Float.parseFloat later reads as 1, above
						// zero, so a dot is drawn.
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int blfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_blfmid"));
						String next2 = Integer.toString(blfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int blfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_blfdis"));
						String next3 = Integer.toString(blfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int bllmes = cursor.getInt(cursor.getColumnIndexOrThrow("_bllmes"));
						String next4 = Integer.toString(bllmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int bllmid = cursor.getInt(cursor.getColumnIndexOrThrow("_bllmid"));
						String next5 = Integer.toString(bllmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int blldis = cursor.getInt(cursor.getColumnIndexOrThrow("_blldis"));
						String next6 = Integer.toString(blldis);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.selectedBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(getResources().getColor(android.R.color.white));
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);

				// onDatePicked's BtnBL case clicks this button again after saving.
				PerioChartFragment2.lastToothKey = "BtnBL";
				
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        toothImage.setImageBitmap(null);
		        // Zeroed first so a tooth without a row draws no dots; only teeth with a row get
		        // their values put back.
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
				        // Same patient, tooth and date code arguments as every other query here.
				        Cursor cursor = dbHelper.getPerioToothBl(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null) {
							switch (tooth) {
								case 11: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readBlValues(cursor, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readBlValues(cursor, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									cursor.close();
									break;
							}
						}	 
			        }
		        }
		        dbHelper.close();
		        
	        	// Status 1 selects the bleeding color; row 1 and row 2 dots land on the same tooth
	        	// points, so a site shows a dot when either row has a value above 0.
	        	drawSurfaceMarkers(1, 1);
	            drawSurfaceMarkers(2, 1);
	            
			}
			
    	});
		
		// Gingival margin: values keep their sign, so a value stored negative shows as "-3" and
		// plots on the other side of the tooth row in the line chart.
		gmButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the gingival margin values of one tooth, keeping the sign; side "L" lists distal first, "R" mesial first
			private String[] readGmValues(Cursor cursor, String side, int tooth) {
				// Same dashes default as the other readers for a tooth without a row.
				String[] values = {"--------", "--------"};
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						int pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_gmfmes"));
						String next1 = Integer.toString(pdfmes);
						// Integer.toString already writes the minus sign; this rebuilds the same
						// text from the magnitude, so -3 stays "-3" and skips the padding because
						// it has two characters, and -12 gives "-12".
						if (pdfmes < 0) next1 = "-" + Integer.toString(pdfmes * -1);
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						
						int pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_gmfmid"));
						String next2 = Integer.toString(pdfmid);
						if (pdfmid < 0) next2 = "-" + Integer.toString(pdfmid * -1);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						
						int pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_gmfdis"));
						String next3 = Integer.toString(pdfdis);
						if (pdfdis < 0) next3 = "-" + Integer.toString(pdfdis * -1);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						
						int pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_gmlmes"));
						String next4 = Integer.toString(pdlmes);
						if (pdlmes < 0) next4 = "-" + Integer.toString(pdlmes * -1);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						
						int pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_gmlmid"));
						String next5 = Integer.toString(pdlmid);
						if (pdlmid < 0) next5 = "-" + Integer.toString(pdlmid * -1);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						
						int pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_gmldis"));
						String next6 = Integer.toString(pdldis);
						if (pdldis < 0) next6 = "-" + Integer.toString(pdldis * -1);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						firstPeriodMap.remove(Integer.valueOf(tooth));
						leftValues.remove(Integer.valueOf(tooth));
						leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
					// Returns from inside the branch; the return below serves the empty-cursor
					// case.
					return values;
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				
				// Make sure a patient is selected
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.selectedBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(getResources().getColor(android.R.color.white));
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);

				// onDatePicked applies the radio signs only for this key, and the dialog shows the
				// radios only for it.
				PerioChartFragment2.lastToothKey = "BtnGM";
				
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        toothImage.setImageBitmap(null);
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
			        	// Query measurements
				        Cursor cursor = dbHelper.getPerioToothGm(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null) {
							// Every case passes the same tooth number to the reader that the query
							// used.
							switch (tooth) {
								case 11: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readGmValues(cursor, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readGmValues(cursor, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									cursor.close();
									break;
							}
						}	 
			        }
		        }
		        dbHelper.close();
		        
	        	// Redraw the numbers on tooth center
	        	drawPerioChart(1);
	        	// Negative values plot toward the other side: with dir 1 a value of -3 moves an
	        	// upper point down.
	        	drawPerioChart(2);
	        	
				}
				
	    	});
		
		// Attachment: adds the probing depth and gingival margin site by site and writes the sums
		// into the fields. It empties lastToothKey, so tooth taps afterwards ask for a
		// measurement, and it clears the chart without redrawing or filling the maps.
		attachmentButton.setOnClickListener(new View.OnClickListener() {
			
			// Adds the probing depth and gingival margin of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readCombinedValues(Cursor cursor, Cursor cursor2, String side, int tooth) {
				// Same dashes default, but replaced below in any case, since the sums are always
				// formatted.
				String[] values = {"--------", "--------"};
				
				// Sums start at 0, so a tooth with a PD row but no GM row shows just its depths.
				int pdfmes =0, pdfmid=0, pdfdis=0, pdlmes=0, pdlmid=0, pdldis=0;
				int pdfmes1 =0, pdfmid1=0, pdfdis1=0, pdlmes1=0, pdlmid1=0, pdldis1=0;
				
				// Each cursor is read to its last row and closed; an empty one is closed and its
				// six values stay 0.
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmes"));
						pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfmid"));
						pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdfdis"));
						pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmes"));
						pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_pdlmid"));
						pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_pdldis"));
					} while (cursor.moveToNext());
					cursor.close();
				}
				
				// The GM cursor is read the same way into the second set of six values.
				if (cursor2 != null && !cursor2.moveToFirst()) {
					cursor2.close();
				} else if (cursor2 != null) {
					do {
						pdfmes1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmfmes"));
						pdfmid1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmfmid"));
						pdfdis1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmfdis"));
						pdlmes1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmlmes"));
						pdlmid1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmlmid"));
						pdldis1 = cursor2.getInt(cursor2.getColumnIndexOrThrow("_gmldis"));
					} while (cursor2.moveToNext());
					cursor2.close();
				}
				
				// Examples: depth 4 and margin -2 give "02"; depth 3 and margin 0 give "03"; both
				// 0 give "00".
				pdfmes = pdfmes+pdfmes1;
				String next1 = Integer.toString(pdfmes);
				pdfmid = pdfmid+pdfmid1;
				String next2 = Integer.toString(pdfmid);
				pdfdis = pdfdis+pdfdis1;
				String next3 = Integer.toString(pdfdis);
				pdlmes = pdlmes+pdlmes1;
				String next4 = Integer.toString(pdlmes);
				pdlmid = pdlmid+pdlmid1;
				String next5 = Integer.toString(pdlmid);
				pdldis = pdldis+pdldis1;
				String next6 = Integer.toString(pdldis);
				
				// Format the next set of numbers
				if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
				if (next3.length() < 2) next3 = "0" + next3;
				
				if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
				if (next6.length() < 2) next6 = "0" + next6;
				
				if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
				if (next1.length() < 2) next1 = "0" + next1;
				
				if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
				if (next4.length() < 2) next4 = "0" + next4;
				
				if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
				if (next2.length() < 2) next2 = "0" + next2;
					
				if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
				if (next5.length() < 2) next5 = "0" + next5;
				
				// Side L returns early; side R falls through to the same final return.
				if (side.equals("L")) {
					values[0] = next3+"-"+next2+"-"+next1;
					values[1] = next6+"-"+next5+"-"+next4;
					return values;
				}
				// Right side
				if (side.equals("R")) {
					values[0] = next1+"-"+next2+"-"+next3;
					values[1] = next4+"-"+next5+"-"+next6;
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				// Make sure a patient is selected
				if (((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty()) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}
				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.selectedBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(getResources().getColor(android.R.color.white));
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);
				// Reset last used
				PerioChartFragment2.lastToothKey = "";
				
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        // The image is cleared but nothing redraws it here, so the chart stays blank after
		        // this button.
		        toothImage.setImageBitmap(null);
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
			        	// Query measurements
			        	Cursor cursor = dbHelper.getPeriodontalMeasurements(db_id, Integer.toString(tooth), currentCode);
			        	// Two queries per tooth: the GM one goes through getPerioToothGm, as in
			        	// the GM handler.
			        	Cursor cursor2 = dbHelper.getPerioToothGm(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null && cursor2 != null) {
							// Both cursors must be non-null to get here; otherwise the tooth keeps
							// its old text. Nothing is put into the maps, which stay all zero.
							switch (tooth) {
								case 11: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readCombinedValues(cursor, cursor2, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readCombinedValues(cursor, cursor2, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									cursor.close();
									cursor2.close();
									break;
							}
						}
			        }
		        }
		        // The store closes after the loop; with no redraw calls, only the text fields
		        // change.
		        dbHelper.close();
			}
	    	});
		
		
    	
		// MGJ: reads the _mgj columns through getGingivalMargin and draws them as line charts;
		// onDatePicked saves them with updatePerioChartMgj and clicks this button again.
		mgjButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the mucogingival junction values of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readMgjValues(Cursor cursor, String side, int tooth) {
				// Same reader shape as PD, with zero shown as "00" and single digits padded.
				String[] values = {"--------", "--------"};
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						int pdfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjfmes"));
						String next1 = Integer.toString(pdfmes);
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int pdfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjfmid"));
						String next2 = Integer.toString(pdfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int pdfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjfdis"));
						String next3 = Integer.toString(pdfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int pdlmes = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjlmes"));
						String next4 = Integer.toString(pdlmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int pdlmid = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjlmid"));
						String next5 = Integer.toString(pdlmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int pdldis = cursor.getInt(cursor.getColumnIndexOrThrow("_mgjldis"));
						String next6 = Integer.toString(pdldis);
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						if (next6.length() < 2) next6 = "0" + next6;
						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}
				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.selectedBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);

				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(getResources().getColor(android.R.color.white));
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);
				
				// Under this key the dialog shows all fourteen buttons in every row and no sign
				// radios.
				PerioChartFragment2.lastToothKey = "BtnMGJ";
			    
				// Clear measurements
				ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
		        toothImage.setImageBitmap(null);
		        resetValueMaps();
				// Query measurements
				String db_id = ((PatientActivity)getActivity()).patient.id;
				
		        if (!db_id.isEmpty()) {
		        	// Open database if needed
		        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
			        dbHelper.open();
			        // Loop through all the teeth
			        for (int tooth = 11; tooth <= 48; tooth++) {
				        // This is the query the MGJ columns are read from; the GM handler queries
				        // getPerioToothGm instead.
				        Cursor cursor = dbHelper.getGingivalMargin(db_id, Integer.toString(tooth), currentCode);
						// Draw the measurements of each tooth on its fields
						if (cursor != null) {
							// Each case writes the second row to secondDate and the first to
							// firstDate, as in every handler.
							switch (tooth) {
								case 11: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate11.setText(values[1]);
									firstDate11.setText(values[0]);
									break;
								}
								case 12: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate12.setText(values[1]);
									firstDate12.setText(values[0]);
									break;
								}
								case 13: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate13.setText(values[1]);
									firstDate13.setText(values[0]);
									break;
								}
								case 14: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate14.setText(values[1]);
									firstDate14.setText(values[0]);
									break;
								}
								case 15: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate15.setText(values[1]);
									firstDate15.setText(values[0]);
									break;
								}
								case 16: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate16.setText(values[1]);
									firstDate16.setText(values[0]);
									break;
								}
								case 17: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate17.setText(values[1]);
									firstDate17.setText(values[0]);
									break;
								}
								case 18: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate18.setText(values[1]);
									firstDate18.setText(values[0]);
									break;
								}
								case 21: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate21.setText(values[1]);
									firstDate21.setText(values[0]);
									break;
								}
								case 22: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate22.setText(values[1]);
									firstDate22.setText(values[0]);
									break;
								}
								case 23: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate23.setText(values[1]);
									firstDate23.setText(values[0]);
									break;
								}
								case 24: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate24.setText(values[1]);
									firstDate24.setText(values[0]);
									break;
								}
								case 25: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate25.setText(values[1]);
									firstDate25.setText(values[0]);
									break;
								}
								case 26: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate26.setText(values[1]);
									firstDate26.setText(values[0]);
									break;
								}
								case 27: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate27.setText(values[1]);
									firstDate27.setText(values[0]);
									break;
								}
								case 28: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate28.setText(values[1]);
									firstDate28.setText(values[0]);
									break;
								}
								case 31: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate31.setText(values[1]);
									firstDate31.setText(values[0]);
									break;
								}
								case 32: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate32.setText(values[1]);
									firstDate32.setText(values[0]);
									break;
								}
								case 33: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate33.setText(values[1]);
									firstDate33.setText(values[0]);
									break;
								}
								case 34: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate34.setText(values[1]);
									firstDate34.setText(values[0]);
									break;
								}
								case 35: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate35.setText(values[1]);
									firstDate35.setText(values[0]);
									break;
								}
								case 36: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate36.setText(values[1]);
									firstDate36.setText(values[0]);
									break;
								}
								case 37: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate37.setText(values[1]);
									firstDate37.setText(values[0]);
									break;
								}
								case 38: {
									String[] values = readMgjValues(cursor, "R", tooth);
									secondDate38.setText(values[1]);
									firstDate38.setText(values[0]);
									break;
								}
								case 41: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate41.setText(values[1]);
									firstDate41.setText(values[0]);
									break;
								}
								case 42: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate42.setText(values[1]);
									firstDate42.setText(values[0]);
									break;
								}
								case 43: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate43.setText(values[1]);
									firstDate43.setText(values[0]);
									break;
								}
								case 44: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate44.setText(values[1]);
									firstDate44.setText(values[0]);
									break;
								}
								case 45: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate45.setText(values[1]);
									firstDate45.setText(values[0]);
									break;
								}
								case 46: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate46.setText(values[1]);
									firstDate46.setText(values[0]);
									break;
								}
								case 47: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate47.setText(values[1]);
									firstDate47.setText(values[0]);
									break;
								}
								case 48: {
									String[] values = readMgjValues(cursor, "L", tooth);
									secondDate48.setText(values[1]);
									firstDate48.setText(values[0]);
									break;
								}
								default:
									cursor.close();
									break;
							}
						}	 
			        }
		        }
		        dbHelper.close();
		        
	        	// Redraw the numbers on tooth center
	        	drawPerioChart(1);
	        	// Both rows are plotted, in the two theme colors used by drawPerioChart.
	        	drawPerioChart(2);
	        	
				}
				
	    	});
		// Furcation: one value per tooth, shown as the middle of the first row and drawn by
		// drawMiddleMarkers with status 0 as outlined circles 38 dp off the tooth point.
		furcButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the furcation value of one tooth into the middle position
			private String[] readFurcationValues(Cursor cursor, int tooth) {
				// Dashes stay for both rows when the tooth has no row.
				String[] values = {"--------", "--------"};
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						// The single _furc column supplies the value.
						String next2 = Integer.toString(cursor.getInt(cursor.getColumnIndexOrThrow("_furc")));
						if (next2 == null || next2.isEmpty() || next2.equals("0")) {
							next2 = "00";
						}
						if (next2.length() < 2) next2 = "0" + next2;

						// The first row becomes "00-NN-00" and the second stays dashes, so
						// parseIntValues gives middle NN when the dialog opens and the second row
						// reads as zeros.
						values[0] = "00-" + next2 + "-00";
						values[1] = "--------";

						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						// Only firstPeriodMap receives the value, as the second of the three
						// texts; drawMiddleMarkers reads only that map.
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, "0", next2, "0"));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, "0", "0", "0"));
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.selectedBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
				
				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(getResources().getColor(android.R.color.white));
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(typedValue.data);
				// Tooth taps refuse this key on 11–15, 21–25, 31–35 and 41–45.
				PerioChartFragment2.lastToothKey = "BtnFURC";

					// Clear measurements
					ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
			        // Cleared before the markers are drawn on a blank bitmap.
			        toothImage.setImageBitmap(null);
			        resetValueMaps();
					String db_id = ((PatientActivity)getActivity()).patient.id;
			        if (!db_id.isEmpty()) {
			        	// Open database if needed
			        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
				        dbHelper.open();
				        // Loop through all the teeth
				        for (int tooth = 11; tooth <= 48; tooth++) {
				        	// Query measurements
				        	 Cursor cursor = dbHelper.getPerioToothFurcation(db_id, Integer.toString(tooth), currentCode);
							// Draw the measurements of each tooth on its fields
							if (cursor != null) {
								// No side argument: "00-NN-00" reads the same in both directions.
								switch (tooth) {
									case 11: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate11.setText(values[1]);
										firstDate11.setText(values[0]);
										break;
									}
									case 12: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate12.setText(values[1]);
										firstDate12.setText(values[0]);
										break;
									}
									case 13: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate13.setText(values[1]);
										firstDate13.setText(values[0]);
										break;
									}
									case 14: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate14.setText(values[1]);
										firstDate14.setText(values[0]);
										break;
									}
									case 15: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate15.setText(values[1]);
										firstDate15.setText(values[0]);
										break;
									}
									case 16: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate16.setText(values[1]);
										firstDate16.setText(values[0]);
										break;
									}
									case 17: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate17.setText(values[1]);
										firstDate17.setText(values[0]);
										break;
									}
									case 18: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate18.setText(values[1]);
										firstDate18.setText(values[0]);
										break;
									}
									case 21: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate21.setText(values[1]);
										firstDate21.setText(values[0]);
										break;
									}
									case 22: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate22.setText(values[1]);
										firstDate22.setText(values[0]);
										break;
									}
									case 23: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate23.setText(values[1]);
										firstDate23.setText(values[0]);
										break;
									}
									case 24: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate24.setText(values[1]);
										firstDate24.setText(values[0]);
										break;
									}
									case 25: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate25.setText(values[1]);
										firstDate25.setText(values[0]);
										break;
									}
									case 26: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate26.setText(values[1]);
										firstDate26.setText(values[0]);
										break;
									}
									case 27: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate27.setText(values[1]);
										firstDate27.setText(values[0]);
										break;
									}
									case 28: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate28.setText(values[1]);
										firstDate28.setText(values[0]);
										break;
									}
									case 31: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate31.setText(values[1]);
										firstDate31.setText(values[0]);
										break;
									}
									case 32: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate32.setText(values[1]);
										firstDate32.setText(values[0]);
										break;
									}
									case 33: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate33.setText(values[1]);
										firstDate33.setText(values[0]);
										break;
									}
									case 34: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate34.setText(values[1]);
										firstDate34.setText(values[0]);
										break;
									}
									case 35: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate35.setText(values[1]);
										firstDate35.setText(values[0]);
										break;
									}
									case 36: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate36.setText(values[1]);
										firstDate36.setText(values[0]);
										break;
									}
									case 37: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate37.setText(values[1]);
										firstDate37.setText(values[0]);
										break;
									}
									case 38: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate38.setText(values[1]);
										firstDate38.setText(values[0]);
										break;
									}
									case 41: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate41.setText(values[1]);
										firstDate41.setText(values[0]);
										break;
									}
									case 42: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate42.setText(values[1]);
										firstDate42.setText(values[0]);
										break;
									}
									case 43: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate43.setText(values[1]);
										firstDate43.setText(values[0]);
										break;
									}
									case 44: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate44.setText(values[1]);
										firstDate44.setText(values[0]);
										break;
									}
									case 45: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate45.setText(values[1]);
										firstDate45.setText(values[0]);
										break;
									}
									case 46: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate46.setText(values[1]);
										firstDate46.setText(values[0]);
										break;
									}
									case 47: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate47.setText(values[1]);
										firstDate47.setText(values[0]);
										break;
									}
									case 48: {
										String[] values = readFurcationValues(cursor, tooth);
										secondDate48.setText(values[1]);
										firstDate48.setText(values[0]);
										break;
									}
									default:
										cursor.close();
										break;
								}
							}
				        }
			        }
			        dbHelper.close();
			        
		        	// Both calls read firstPeriodMap, so the second draws the same circles again
		        	// over the first.
		        	drawMiddleMarkers(1, 0);
		        	drawMiddleMarkers(2, 0);
		        	
				}
				
	    	});
		// Mobility: same as furcation but from the _mobility column, drawn by drawMiddleMarkers
		// status 1 as filled circles 4 dp off the tooth point.
		mobButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the mobility value of one tooth into the middle position
			private String[] readMobilityValues(Cursor cursor, int tooth) {
				// Dashes stay when the tooth has no row.
				String[] values = {"--------", "--------"};
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						// A single column per tooth, formatted like the furcation value.
						String next2 = Integer.toString(cursor.getInt(cursor.getColumnIndexOrThrow("_mobility")));
						if (next2 == null || next2.isEmpty() || next2.equals("0")) {
							next2 = "00";
						}
						if (next2.length() < 2) next2 = "0" + next2;

						values[0] = "00-" + next2 + "-00";
						values[1] = "--------";

						// Set values to maps
						PerioChartFragment2.firstPeriodMap.remove(Integer.valueOf(tooth));
						PerioChartFragment2.leftValues.remove(Integer.valueOf(tooth));
						// Only firstPeriodMap carries the value; the second map stays zero.
						PerioChartFragment2.firstPeriodMap.put(tooth, new PerioValues(tooth, "0", next2, "0"));
						PerioChartFragment2.leftValues.put(tooth, new PerioValues(tooth, "0", "0", "0"));
					} while (cursor.moveToNext());
					cursor.close();
				}
				return values;
			}

			@Override
			public void onClick(View v) {
				if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}
				// Set the highlight to the selected button and remove it from any other button
				pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.defaultBg);
				mobButton.setBackgroundResource(DrawableRes.selectedBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
				
				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(typedValue.data);
				mobButton.setTextColor(getResources().getColor(android.R.color.white));
				// Unlike BtnFURC this key is accepted on every tooth tap.
				PerioChartFragment2.lastToothKey = "BtnMOB";

					// Clear measurements
					ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
			        toothImage.setImageBitmap(null);
			        resetValueMaps();
					String db_id = ((PatientActivity)getActivity()).patient.id;
					
			        if (!db_id.isEmpty()) {
			        	// Open database if needed
			        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
				        dbHelper.open();
				      
				        // Loop through all the teeth
				        for (int tooth = 11; tooth <= 48; tooth++) {
				        	// Query measurements
				        	 Cursor cursor = dbHelper.getMobility(db_id, Integer.toString(tooth), currentCode);
							// Draw the measurements of each tooth on its fields
							if (cursor != null) {
								// All cases use the same reader and write both fields.
								switch (tooth) {
									case 11: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate11.setText(values[1]);
										firstDate11.setText(values[0]);
										break;
									}
									case 12: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate12.setText(values[1]);
										firstDate12.setText(values[0]);
										break;
									}
									case 13: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate13.setText(values[1]);
										firstDate13.setText(values[0]);
										break;
									}
									case 14: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate14.setText(values[1]);
										firstDate14.setText(values[0]);
										break;
									}
									case 15: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate15.setText(values[1]);
										firstDate15.setText(values[0]);
										break;
									}
									case 16: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate16.setText(values[1]);
										firstDate16.setText(values[0]);
										break;
									}
									case 17: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate17.setText(values[1]);
										firstDate17.setText(values[0]);
										break;
									}
									case 18: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate18.setText(values[1]);
										firstDate18.setText(values[0]);
										break;
									}
									case 21: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate21.setText(values[1]);
										firstDate21.setText(values[0]);
										break;
									}
									case 22: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate22.setText(values[1]);
										firstDate22.setText(values[0]);
										break;
									}
									case 23: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate23.setText(values[1]);
										firstDate23.setText(values[0]);
										break;
									}
									case 24: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate24.setText(values[1]);
										firstDate24.setText(values[0]);
										break;
									}
									case 25: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate25.setText(values[1]);
										firstDate25.setText(values[0]);
										break;
									}
									case 26: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate26.setText(values[1]);
										firstDate26.setText(values[0]);
										break;
									}
									case 27: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate27.setText(values[1]);
										firstDate27.setText(values[0]);
										break;
									}
									case 28: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate28.setText(values[1]);
										firstDate28.setText(values[0]);
										break;
									}
									case 31: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate31.setText(values[1]);
										firstDate31.setText(values[0]);
										break;
									}
									case 32: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate32.setText(values[1]);
										firstDate32.setText(values[0]);
										break;
									}
									case 33: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate33.setText(values[1]);
										firstDate33.setText(values[0]);
										break;
									}
									case 34: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate34.setText(values[1]);
										firstDate34.setText(values[0]);
										break;
									}
									case 35: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate35.setText(values[1]);
										firstDate35.setText(values[0]);
										break;
									}
									case 36: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate36.setText(values[1]);
										firstDate36.setText(values[0]);
										break;
									}
									case 37: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate37.setText(values[1]);
										firstDate37.setText(values[0]);
										break;
									}
									case 38: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate38.setText(values[1]);
										firstDate38.setText(values[0]);
										break;
									}
									case 41: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate41.setText(values[1]);
										firstDate41.setText(values[0]);
										break;
									}
									case 42: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate42.setText(values[1]);
										firstDate42.setText(values[0]);
										break;
									}
									case 43: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate43.setText(values[1]);
										firstDate43.setText(values[0]);
										break;
									}
									case 44: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate44.setText(values[1]);
										firstDate44.setText(values[0]);
										break;
									}
									case 45: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate45.setText(values[1]);
										firstDate45.setText(values[0]);
										break;
									}
									case 46: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate46.setText(values[1]);
										firstDate46.setText(values[0]);
										break;
									}
									case 47: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate47.setText(values[1]);
										firstDate47.setText(values[0]);
										break;
									}
									case 48: {
										String[] values = readMobilityValues(cursor, tooth);
										secondDate48.setText(values[1]);
										firstDate48.setText(values[0]);
										break;
									}
									default:
										cursor.close();
										break;
								}
							}
				        }
			        }
			        dbHelper.close();
			        
		        	// Status 1: filled circles near the tooth point, with value 1 drawn at 1.5
		        	// units.
		        	drawMiddleMarkers(1, 1);
		        	drawMiddleMarkers(2, 1);
		        	
				}
				
	    	});
		// Suppuration: the _sup columns through queryPerioSupport, drawn as dots with
		// drawSurfaceMarkers status 0.
		supButton.setOnClickListener(new View.OnClickListener() {
			
			// Reads the suppuration values of one tooth; side "L" lists distal first, "R" mesial first
			private String[] readSupValues(Cursor cursor, String side, int tooth) {
				// Same dashes default for a tooth with no row.
				String[] values = {"--------", "--------"};
				if (cursor != null && !cursor.moveToFirst()) {
					cursor.close();
				} else if (cursor != null) {
					do {
						int supfmes = cursor.getInt(cursor.getColumnIndexOrThrow("_supfmes"));
						String next1 = Integer.toString(supfmes);
						if (next1 == null || next1.isEmpty() || next1.equals("0")) next1 = "00";
						if (next1.length() < 2) next1 = "0" + next1;
						int supfmid = cursor.getInt(cursor.getColumnIndexOrThrow("_supfmid"));
						String next2 = Integer.toString(supfmid);
						if (next2 == null || next2.isEmpty() || next2.equals("0")) next2 = "00";
						if (next2.length() < 2) next2 = "0" + next2;
						int supfdis = cursor.getInt(cursor.getColumnIndexOrThrow("_supfdis"));
						String next3 = Integer.toString(supfdis);
						if (next3 == null || next3.isEmpty() || next3.equals("0")) next3 = "00";
						if (next3.length() < 2) next3 = "0" + next3;
						int suplmes = cursor.getInt(cursor.getColumnIndexOrThrow("_suplmes"));
						String next4 = Integer.toString(suplmes);
						if (next4 == null || next4.isEmpty() || next4.equals("0")) next4 = "00";
						if (next4.length() < 2) next4 = "0" + next4;
						int suplmid = cursor.getInt(cursor.getColumnIndexOrThrow("_suplmid"));
						String next5 = Integer.toString(suplmid);
						if (next5 == null || next5.isEmpty() || next5.equals("0")) next5 = "00";
						if (next5.length() < 2) next5 = "0" + next5;
						int supldis = cursor.getInt(cursor.getColumnIndexOrThrow("_supldis"));
						String next6 = Integer.toString(supldis);
						// next6 is padded only after the map put below.
						if (next6 == null || next6.isEmpty() || next6.equals("0")) next6 = "00";
						// Set values to maps
						firstPeriodMap.remove(Integer.valueOf(tooth));
						leftValues.remove(Integer.valueOf(tooth));
						firstPeriodMap.put(tooth, new PerioValues(tooth, next3, next2, next1));
						leftValues.put(tooth, new PerioValues(tooth, next6, next5, next4));
						// So leftValues may hold "1" where the other texts hold "01";
						// Float.parseFloat reads both as 1, so drawing is the same, while the
						// field text gets the padded form.
						if (next6.length() < 2) next6 = "0" + next6;
						if (side.equals("L")) {
							values[0] = next3+"-"+next2+"-"+next1;
							values[1] = next6+"-"+next5+"-"+next4;
						}
						// Right side
						else if (side.equals("R")) {
							values[0] = next1+"-"+next2+"-"+next3;
							values[1] = next4+"-"+next5+"-"+next6;
						}
					} while (cursor.moveToNext());
					cursor.close();
					return values;
				}
				return values;
			}

			@Override
			public void onClick(View v) {
					if ((((PatientActivity)getActivity()).patient.id == null || ((PatientActivity)getActivity()).patient.id.isEmpty())) {
					Toast.makeText(getActivity(), getString(StringRes.noPatientSelected), Toast.LENGTH_SHORT).show();
					return;
				}

				// Set the highlight to the selected button and remove it from any other button
					pdButton.setBackgroundResource(DrawableRes.defaultBg);
				blButton.setBackgroundResource(DrawableRes.defaultBg);
				gmButton.setBackgroundResource(DrawableRes.defaultBg);
				mgjButton.setBackgroundResource(DrawableRes.defaultBg);
				furcButton.setBackgroundResource(DrawableRes.defaultBg);
				supButton.setBackgroundResource(DrawableRes.selectedBg);
				mobButton.setBackgroundResource(DrawableRes.defaultBg);
				attachmentButton.setBackgroundResource(DrawableRes.defaultBg);
				
				TypedValue typedValue = new TypedValue();
				PerioChartFragment2.this.getActivity().getTheme().resolveAttribute(AttrRes.buttonTextColor, typedValue, true);
				attachmentButton.setTextColor(typedValue.data);
				pdButton.setTextColor(typedValue.data);
				blButton.setTextColor(typedValue.data);
				gmButton.setTextColor(typedValue.data);
				mgjButton.setTextColor(typedValue.data);
				furcButton.setTextColor(typedValue.data);
				supButton.setTextColor(getResources().getColor(android.R.color.white));
				mobButton.setTextColor(typedValue.data);
				// onDatePicked stores this key's six values with updatePerioChartSup and clicks
				// this button again.
				PerioChartFragment2.lastToothKey = "BtnSUP";

					// Clear measurements
					ImageView toothImage = (ImageView)getActivity().findViewById(ViewIds.chartImage);
			        toothImage.setImageBitmap(null);
			        resetValueMaps();
					String db_id = ((PatientActivity)getActivity()).patient.id;
			        if (!db_id.isEmpty()) {
			        	// Open database if needed
			        	if (dbHelper == null) dbHelper = new DentalRecordStore(getActivity());
				        dbHelper.open();
				        // Loop through all the teeth
				        for (int tooth = 11; tooth <= 48; tooth++) {
				        	// Query measurements
					        Cursor cursor = dbHelper.queryPerioSupport(db_id, Integer.toString(tooth), currentCode);
							// Draw the measurements of each tooth on its fields
							if (cursor != null) {
								// Same side assignment as PD: L for 11–18 and 41–48, R for 21–38.
								switch (tooth) {
									case 11: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate11.setText(values[1]);
										firstDate11.setText(values[0]);
										break;
									}
									case 12: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate12.setText(values[1]);
										firstDate12.setText(values[0]);
										break;
									}
									case 13: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate13.setText(values[1]);
										firstDate13.setText(values[0]);
										break;
									}
									case 14: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate14.setText(values[1]);
										firstDate14.setText(values[0]);
										break;
									}
									case 15: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate15.setText(values[1]);
										firstDate15.setText(values[0]);
										break;
									}
									case 16: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate16.setText(values[1]);
										firstDate16.setText(values[0]);
										break;
									}
									case 17: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate17.setText(values[1]);
										firstDate17.setText(values[0]);
										break;
									}
									case 18: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate18.setText(values[1]);
										firstDate18.setText(values[0]);
										break;
									}
									case 21: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate21.setText(values[1]);
										firstDate21.setText(values[0]);
										break;
									}
									case 22: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate22.setText(values[1]);
										firstDate22.setText(values[0]);
										break;
									}
									case 23: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate23.setText(values[1]);
										firstDate23.setText(values[0]);
										break;
									}
									case 24: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate24.setText(values[1]);
										firstDate24.setText(values[0]);
										break;
									}
									case 25: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate25.setText(values[1]);
										firstDate25.setText(values[0]);
										break;
									}
									case 26: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate26.setText(values[1]);
										firstDate26.setText(values[0]);
										break;
									}
									case 27: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate27.setText(values[1]);
										firstDate27.setText(values[0]);
										break;
									}
									case 28: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate28.setText(values[1]);
										firstDate28.setText(values[0]);
										break;
									}
									case 31: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate31.setText(values[1]);
										firstDate31.setText(values[0]);
										break;
									}
									case 32: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate32.setText(values[1]);
										firstDate32.setText(values[0]);
										break;
									}
									case 33: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate33.setText(values[1]);
										firstDate33.setText(values[0]);
										break;
									}
									case 34: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate34.setText(values[1]);
										firstDate34.setText(values[0]);
										break;
									}
									case 35: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate35.setText(values[1]);
										firstDate35.setText(values[0]);
										break;
									}
									case 36: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate36.setText(values[1]);
										firstDate36.setText(values[0]);
										break;
									}
									case 37: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate37.setText(values[1]);
										firstDate37.setText(values[0]);
										break;
									}
									case 38: {
										String[] values = readSupValues(cursor, "R", tooth);
										secondDate38.setText(values[1]);
										firstDate38.setText(values[0]);
										break;
									}
									case 41: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate41.setText(values[1]);
										firstDate41.setText(values[0]);
										break;
									}
									case 42: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate42.setText(values[1]);
										firstDate42.setText(values[0]);
										break;
									}
									case 43: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate43.setText(values[1]);
										firstDate43.setText(values[0]);
										break;
									}
									case 44: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate44.setText(values[1]);
										firstDate44.setText(values[0]);
										break;
									}
									case 45: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate45.setText(values[1]);
										firstDate45.setText(values[0]);
										break;
									}
									case 46: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate46.setText(values[1]);
										firstDate46.setText(values[0]);
										break;
									}
									case 47: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate47.setText(values[1]);
										firstDate47.setText(values[0]);
										break;
									}
									case 48: {
										String[] values = readSupValues(cursor, "L", tooth);
										secondDate48.setText(values[1]);
										firstDate48.setText(values[0]);
										break;
									}
									default:
										cursor.close();
										break;
								}
							}
							
				        }
			        }
			        dbHelper.close();
			        
		        	// Status 0 picks the other dot color; dots sit on the tooth row as for BtnBL.
		        	drawSurfaceMarkers(1, 0);
		        	drawSurfaceMarkers(2, 0);
		        	
				}
				
	    	});		
		
		// Tap on tooth 11: plays the animation, then refuses under BtnFURC, under BtnCA, or with
		// no key, else opens the dialog with this tooth's two fields. Furcation is refused on
		// 11–15, 21–25, 31–35 and 41–45, so it can only be entered on 16–18, 26–28, 36–38 and
		// 46–48.
		this.slotImage11.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					// The animation plays on every tap, including taps the checks below refuse.
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    // This check comes before the empty-key check, so under BtnFURC the toast is
				    // "N/A" rather than the selection prompt.
				    if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    // BtnCA returns silently; none of this class's buttons sets that key.
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						// An empty key means no measurement button is active, as after delete, the
						// date list or the attachment button.
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// firstDate11 becomes the dialog's first field and secondDate11 the second;
					// onDatePicked rewrites exactly these two.
					showToothDialog(11, firstDate11, secondDate11);
				
				}
	    });
		// Tooth 12 follows the same three checks as tooth 11.
		this.slotImage12.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// The dialog for 12 gets next 11 and back 13.
					showToothDialog(12, firstDate12, secondDate12);
				}
	    });
		this.slotImage13.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}

					// Tooth 13's fields are passed; its dialog points next to 12 and back to 14.
					showToothDialog(13, firstDate13, secondDate13);
					
				}
	    });
		this.slotImage14.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 14 with its two fields; furcation was refused above.
					showToothDialog(14, firstDate14, secondDate14);
					
				}
	    });
		this.slotImage15.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 15, the last of quadrant 1 where furcation is refused.
					showToothDialog(15, firstDate15, secondDate15);
					
				}
	    });
		this.slotImage16.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    // No furcation check for 16, 17 and 18, so under BtnFURC the dialog opens with
				    // the fmid row cut to 0 to 4.
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}

					// Tooth 16's dialog gets next 15 and back 17.
					showToothDialog(16, firstDate16, secondDate16);
					
				}
	    });
		this.slotImage17.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 17, furcation allowed.
					showToothDialog(17, firstDate17, secondDate17);
					
				}
	    });
		this.slotImage18.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 18, furcation allowed; its back button points to 48.
					showToothDialog(18, firstDate18, secondDate18);
					
				}
	    });
		this.slotImage21.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Here the CA test comes before the furcation test; each returns, so the order
					// does not change the outcome.
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 21's dialog points next to 22 and back to 11.
					showToothDialog(21, firstDate21, secondDate21);
					
				}
	    });
		this.slotImage22.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(22, firstDate22, secondDate22);
					
				}
	    });
		this.slotImage23.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(23, firstDate23, secondDate23);
					
				}
	    });
		this.slotImage24.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 24 opens with its fields; under BtnGM both radios may be preset from
					// negative values.
					showToothDialog(24, firstDate24, secondDate24);
					
				}
	    });
		this.slotImage25.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					
					showToothDialog(25, firstDate25, secondDate25);
					
				}
	    });
		this.slotImage26.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    // 26–28 accept furcation like 16–18.
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 26 reads its fields in row order, mesial first.
					showToothDialog(26, firstDate26, secondDate26);
					
				}
	    });
	this.slotImage27.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 27; its first field is also referenced by the static alias
					// fieldEditText2.
					showToothDialog(27, firstDate27, secondDate27);
					
				}
	    });
	this.slotImage28.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 28's dialog points next to 38.
					showToothDialog(28, firstDate28, secondDate28);
					
				}
	    });
		this.slotImage31.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 31's dialog points next to 32 and back to 41.
					showToothDialog(31, firstDate31, secondDate31);
					
				}
	    });
		this.slotImage32.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 32 with the lower-left fields, read in row order.
					showToothDialog(32, firstDate32, secondDate32);
					
				}
	    });
		this.slotImage33.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(33, firstDate33, secondDate33);
					
				}
	    });
		this.slotImage34.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 34, furcation refused above.
					showToothDialog(34, firstDate34, secondDate34);
					
				}
	    });
		this.slotImage35.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(35, firstDate35, secondDate35);
					
				}
	    });
		this.slotImage36.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// 36–38 accept furcation; tooth 36 opens with its fields.
					showToothDialog(36, firstDate36, secondDate36);
					
				}
	    });
		this.slotImage37.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(37, firstDate37, secondDate37);
					
				}
	    });
		this.slotImage38.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 38's dialog points next to 28 and back to 37.
					showToothDialog(38, firstDate38, secondDate38);
					
				}
	    });
		this.slotImage41.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					// 41–45 refuse furcation, as 31–35 do.
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 41's dialog points next to 31 and back to 42.
					showToothDialog(41, firstDate41, secondDate41);
					
				}
	    });
		this.slotImage42.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(42, firstDate42, secondDate42);
					
				}
	    });
		this.slotImage43.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 43 reads its fields back to front, distal first.
					showToothDialog(43, firstDate43, secondDate43);
					
				}
	    });
		this.slotImage44.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}
					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(44, firstDate44, secondDate44);
					
				}
	    });
			this.slotImage45.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}
					
					if (PerioChartFragment2.lastToothKey.equals("BtnFURC")) {
						Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 45, the last lower-right tooth where furcation is refused.
					showToothDialog(45, firstDate45, secondDate45);
					
				}
	    });
		this.slotImage46.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// 46–48 accept furcation; tooth 46 opens with its fields.
					showToothDialog(46, firstDate46, secondDate46);
					
				}
	    });
		this.slotImage47.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					showToothDialog(47, firstDate47, secondDate47);
					
				}
	    });
		this.slotImage48.setOnClickListener(new View.OnClickListener()
	    {
				@Override
				public void onClick(View v)
				{
					Animation animated2 = AnimationUtils.loadAnimation(getActivity(), IdConstants.darkThemeRes);
					v.startAnimation(animated2);
					
				    if (PerioChartFragment2.lastToothKey.equals("BtnCA")) {
				        return;
					}

					// Make sure something is selected already
					if (PerioChartFragment2.lastToothKey.isEmpty()) {
						Toast.makeText(getActivity(), getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
						return;
					}
					// Tooth 48's dialog points next to 47 and back to 18.
					showToothDialog(48, firstDate48, secondDate48);
					
				}
	    });


		// The static fields now point into this view tree until the next inflate.
		return rootView;
		
	}

    Button buttonN0;
    Button buttonS0;

    boolean scannedLowerLeftMolar = false;

    /**
     * Draws a dot at each site whose value is above 0, on the tooth row itself rather than raised
     * by the value: distal, middle and mesial side by side, distal on the left for 11–18 and 41–48
     * and on the right for 21–38. periodIndex picks firstPeriodMap (1) or leftValues (2);
     * bleedingStatus 1 and 0 pick two fixed colors. It starts from the current chart bitmap like
     * drawPerioChart.
     */
    public void drawSurfaceMarkers(int periodIndex, int bleedingStatus) {if (firstPeriodMap == null || leftValues == null ||
                firstPeriodMap.size() == 0 || leftValues.size() == 0){
            // nothing to draw without values
        } else{

            HashMap perioMap;
            HashMap tempMap = new HashMap();

            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            // Dot radius 8 dp, so 16 px at density 2; cStorkeWidth matters little since the style
            // is FILL.
            float cSize = 8;
            float cStorkeWidth = 2;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(Math.round(cStorkeWidth * density));
            // Any other status keeps Paint's default color, black.
            if (bleedingStatus == 0) {
                paint.setColor(Color.parseColor("#7300e6"));
            } else if (bleedingStatus == 1) {
                paint.setColor(Color.parseColor("#e60000"));
            }
            // Only 1 and 2 select a static map; other values select the empty tempMap.
            if (periodIndex == 1) {
                perioMap = firstPeriodMap;
            } else if (periodIndex == 2) {
                perioMap = leftValues;
            } else perioMap = tempMap;

            // The same chart image and tag as drawPerioChart, looked up through the activity.
            ImageView chartImage = (ImageView) getActivity().findViewById(ViewIds.chartImage);

            String tag = chartImage.getTag().toString();

            // Used only for a blank fallback bitmap; an unknown tag keeps width 0.
            int dialogWidth = 0;
            int dialogHeight = 500;

            switch (tag) {
                case "sw600dp":
                    dialogWidth = 1520;
                    dialogHeight = 500;
                    break;
                case "sw720dp":
                    dialogWidth = 1500;
                    dialogHeight = 535;
                    break;
                case "default":
                    dialogWidth = 1500;
                    dialogHeight = 500;
                    break;
                case "w300dp-land":
                    dialogWidth = 1500;
                    dialogHeight = 500;
                    break;
                case "w700dp-land":
                    dialogWidth = 1600;
                    dialogHeight = 500;
                    break;
            }

            // Same two fallbacks as drawPerioChart: a failing cast or null drawable, then a null
            // bitmap.
            Bitmap bmap;
            try {
                bmap = ((BitmapDrawable) chartImage.getDrawable()).getBitmap();
            } catch (Exception exception) {
                bmap = Bitmap.createBitmap(Math.round(dialogWidth * density), Math.round(dialogHeight * density), Bitmap.Config.ARGB_8888);
            }
            if (bmap == null) {
                bmap = Bitmap.createBitmap(Math.round(dialogWidth * density), Math.round(dialogHeight * density), Bitmap.Config.ARGB_8888);
            }
            // Copied to a mutable bitmap before drawing; the copy is set back on the image per
            // tooth.
            bmap = bmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmap);

            // tooth numbers in chart order
            ArrayList teeth = new ArrayList() {{
                add(18);
                add(17);
                add(16);
                add(15);
                add(14);
                add(13);
                add(12);
                add(11);
                add(21);
                add(22);
                add(23);
                add(24);
                add(25);
                add(26);
                add(27);
                add(28);
                add(48);
                add(47);
                add(46);
                add(45);
                add(44);
                add(43);
                add(42);
                add(41);
                add(31);
                add(32);
                add(33);
                add(34);
                add(35);
                add(36);
                add(37);
                add(38);
            }};

            // The raw list is cast and each element unboxed to int; the map lookup boxes it back
            // to Integer, matching the Integer keys.
            for (int teethList : (ArrayList<Integer>) teeth) {
                int number = teethList;
                // No null check here either: every tooth in the list must be a key of the chosen
                // map.
                PerioValues value = (PerioValues) perioMap.get(teethList);
                String dString = value.distal;
                String mString = value.middle;
                String meString = value.mesial;
                // Anchor point in pixels, rounded after scaling by density.
                float cx = Math.round(getPointPosition(number, tag)[0] * density);
                float cy = Math.round(getPointPosition(number, tag)[1] * density);
                float offset = 0;

                // Same spread table as drawPerioChart's xOffset, but with a base of 23 and one
                // subtracted afterwards; tooth 16 under default gets 28 - 1 = 27 dp, and teeth
                // left at the base end with 22, as in drawPerioChart.
                if (number == 18 || number == 17 || number == 16 || number == 28 || number == 27 || number == 26 || number == 37 || number == 36 || number == 47 || number == 46) {
                    offset = 30;
                    if (tag.equals("default")) {
                        offset = 28;
                    }
                    if (tag.equals("w700dp-land")) {
                        offset = 26;
                    }
                    if (tag.equals("w300dp-land")) {
                        offset = 27;
                    }
                    if (tag.equals("sw720dp")) {
                        offset = 36;
                    }
                } else {
                    offset = 23;
                }
                // Runs after the block above, so 36, 37, 46 and 47 end at 33, or 40 under sw720dp
                // and 37 under w300dp-land, before the decrement.
                if (number == 38 || number == 37 || number == 36 || number == 48 || number == 47 || number == 46) {
                    offset = 33;
                    if (tag.equals("sw720dp")) {
                        offset=40;
                    }
                    if (tag.equals("w300dp-land")) {
                        offset = 37;
                    }
                }
                if (number == 15 || number == 14 || number == 12 || number == 25 || number == 24 || number == 22 || number == 35 || number == 34 || number == 45 || number == 44) {
                    offset = 17;
                    if (tag.equals("default")) {
                        offset = 14;
                    }
                    if (tag.equals("sw720dp")) {
                        offset = 19;
                    }
                }
                // | on booleans evaluates both sides but gives the same truth value as ||.
                if (number == 31 || number == 41 || number == 42 | number == 32) {
                    offset = 16;
                    if (tag.equals("default")) {
                        offset = 14;
                    }
                }
                if (number == 13 || number == 23 || number == 43 | number == 33) {
                    if (tag.equals("default")) {
                        offset = 17;
                    }
                    if (tag.equals("w700dp-land")) {
                        offset = 15;
                    }
                    if (tag.equals("sw720dp")) {
                        offset = 24;
                    }
                    if (tag.equals("w300dp-land")) {
                        offset = 20;
                    }
                }
                if (number == 11 || number == 21) {
                    if (tag.equals("default")) {
                        offset = 20;
                    }
                    if (tag.equals("sw720dp")) {
                        offset = 25;
                    }
                }
                // Decrement applies after every override, so each value listed above is one less
                // when drawn.
                offset--;
                float disPopulation;
                float midPopulation;
                float meziPopulation;

                // The two branches are disjoint for 11–48, so each tooth enters exactly one.
                if ((number < 21) || (number >= 41)) {

                    try {
                        disPopulation = Float.parseFloat(dString);
                        midPopulation = Float.parseFloat(mString);
                        meziPopulation = Float.parseFloat(meString);
                    } catch (Exception exception) {
                        // A non-numeric string skips the whole tooth, including the image update
                        // at the end of the loop.
                        continue;
                    }
                    // Tooth 16 under default at density 2: point (490, 240), spread 27 dp = 54 px;
                    // a mesial value above 0 draws a 16 px dot at (544, 240), a distal one at
                    // (436, 240).
                    if (meziPopulation > 0) {
                        canvas.drawCircle(cx + Math.round(offset * density), cy, Math.round(cSize * density), paint);

                    }
                    if (midPopulation > 0) {
                        canvas.drawCircle(cx, cy, Math.round(cSize * density), paint);

                    }
                    if (disPopulation > 0) {
                        canvas.drawCircle(cx - Math.round(offset * density), cy, Math.round(cSize * density), paint);

                    }
                }
                // For 21–38 distal takes the right side, mirroring the branch above.
                if ((number >= 21) && (number <= 38)) {

                    try {
                        disPopulation = Float.parseFloat(dString);
                        midPopulation = Float.parseFloat(mString);
                        meziPopulation = Float.parseFloat(meString);
                    } catch (Exception exception) {
                        continue;
                    }
                    // Distal on the right: x plus the spread.
                    if (disPopulation > 0) {
                        canvas.drawCircle(cx + Math.round(offset * density), cy, Math.round(cSize * density), paint);
                    }
                    if (midPopulation > 0) {
                        canvas.drawCircle(cx, cy, Math.round(cSize * density), paint);
                    }
                    if (meziPopulation > 0) {
                        canvas.drawCircle(cx - Math.round(offset * density), cy, Math.round(cSize * density), paint);
                    }
                }
                // Set per tooth with the same bitmap object, as in drawPerioChart.
                chartImage.setImageBitmap(bmap);


            }
        }
    }

    /**
     * Nothing of this fragment's own is saved; a recreated fragment's onCreate sets currentCode to
     * the current date again, while the static lastToothKey and maps stay in the process.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Draws one circle per tooth whose first-row middle value is above 0, above the tooth point
     * for the upper jaw and below it for the lower, with radius 5.5 dp per unit. status 1 draws
     * filled circles 4 dp off the point, status 0 outlined circles 38 dp off; the date argument
     * does not change what is drawn.
     */
    public void drawMiddleMarkers(int date, int status) {
        if (firstPeriodMap == null || leftValues == null ||
                firstPeriodMap.size() == 0 || leftValues.size() == 0) {
            // nothing to draw without values
        } else {
            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            // Outline width 4 dp, visible only with the STROKE style that status 0 sets.
            float cStorkeWidth = 4;

            int offset2 = 0;
            // A value of 1 is drawn as 1.5 units, a radius of 8.25 dp instead of 5.5.
            float adjSize = 1.5F;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(Math.round(cStorkeWidth * density));
            // Any other status leaves offset2 at 0 and the default fill style and color, so
            // circles sit right on the tooth point.
            if (status == 1) {
                paint.setColor(Color.parseColor("#248f24"));
                paint.setStyle(Paint.Style.FILL);
                offset2 = 4;
            } else if (status == 0) {
                paint.setColor(Color.parseColor("#b300b3"));
                paint.setStyle(Paint.Style.STROKE);
                // Far enough from the point that outlined circles sit clear of the tooth row.
                offset2 = 38;
            }
            // the markers always come from the first period's values
            HashMap perioMap = firstPeriodMap;

            // Same chart image and tag lookup as the other draw methods.
            ImageView chartImage = (ImageView) getActivity().findViewById(ViewIds.chartImage);

            String tag = chartImage.getTag().toString();

            int dialogWidth = 0;
            int dialogHeight = 500;

            switch (tag) {
                case "sw600dp":
                    dialogWidth = 1520;
                    dialogHeight = 500;
                    break;
                case "sw720dp":
                    dialogWidth = 1500;
                    dialogHeight = 535;
                    break;
                case "default":
                    dialogWidth = 1500;
                    dialogHeight = 500;
                    break;
                case "w300dp-land":
                    dialogWidth = 1500;
                    dialogHeight = 500;
                    break;
                case "w700dp-land":
                    dialogWidth = 1600;
                    dialogHeight = 500;
                    break;
            }

            Bitmap bmap;
            try {
                bmap = ((BitmapDrawable) chartImage.getDrawable()).getBitmap();
            } catch (Exception exception) {
                bmap = Bitmap.createBitmap(Math.round(dialogWidth * density), Math.round(dialogHeight * density), Bitmap.Config.ARGB_8888);
            }
            if (bmap == null) {
                bmap = Bitmap.createBitmap(Math.round(dialogWidth * density), Math.round(dialogHeight * density), Bitmap.Config.ARGB_8888);
            }
            // Copy to a mutable bitmap before drawing, as in the other methods.
            bmap = bmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bmap);

            // tooth numbers in chart order
            ArrayList teeth = new ArrayList() {{
                add(18);
                add(17);
                add(16);
                add(15);
                add(14);
                add(13);
                add(12);
                add(11);
                add(21);
                add(22);
                add(23);
                add(24);
                add(25);
                add(26);
                add(27);
                add(28);
                add(48);
                add(47);
                add(46);
                add(45);
                add(44);
                add(43);
                add(42);
                add(41);
                add(31);
                add(32);
                add(33);
                add(34);
                add(35);
                add(36);
                add(37);
                add(38);
            }};

            // Same tooth order as the other methods; only the middle value is used.
            for (int teethList : (ArrayList<Integer>) teeth) {
                int number = teethList;
                // Always firstPeriodMap, so the second row never produces circles.
                PerioValues value = (PerioValues) perioMap.get(teethList);

                String mString = value.middle;
                float cx = Math.round(getPointPosition(number, tag)[0] * density);
                // Anchor point in pixels, rounded after scaling.
                float cy = Math.round(getPointPosition(number, tag)[1] * density);

                // Reset to 1.5 for every tooth, so one tooth's value does not carry into the next.
                float adjSize2 = adjSize;
                // 1 draws above the tooth point, -1 below
                int direction;

                float midPopulation;

                // 21–40 skip this first branch; the else covers 11–18 with direction 1 and 41–48
                // with direction -1.
                if ((number >= 21) && (number < 41)) {
                    direction = 1;
                } else {
                    if (number >= 41) {
                        direction = -1;
                    } else {
                        direction = 1;
                    }
                    // A non-numeric middle skips the tooth, including its image update.
                    try {
                        midPopulation = Float.parseFloat(mString);
                    } catch (Exception exception) {
                        continue;
                    }
                    // Tooth 16, value 2, density 2, status 1: centre (490, 232), radius round(2 ×
                    // 2 × 5.5) = 22 px; value 1 becomes 1.5 and gives round(16.5) = 17 px.
                    if (midPopulation == 1) {midPopulation = adjSize;}
                    if (midPopulation > 0) {
                        // cy minus direction × density × offset2: above the point for the upper
                        // jaw, below it for the lower.
                        canvas.drawCircle(cx, cy - Math.round(direction * density * offset2), Math.round(density * midPopulation * 5.5), paint);
                    }
                }
                // Second branch for 21–38; direction stays 1 from above unless the tooth is 31 or
                // higher.
                if ((number >= 21) && (number <= 38)) {
                    if (number >= 31) {
                        direction = -1;
                    }
                    try {
                        midPopulation = Float.parseFloat(mString);
                    } catch (Exception exception) {
                        continue;
                    }
                    // The same rule as in the first branch, written the other way round: adjSize2
                    // keeps 1.5 when the value is 1 and takes the value otherwise.
                    if (midPopulation != 1) {adjSize2 = midPopulation;}
                    if (adjSize2 > 0) {
                        // Value 0 leaves adjSize2 at 0 and draws nothing; a negative value also
                        // draws nothing.
                        canvas.drawCircle(cx, (cy - Math.round(direction * density * offset2)), Math.round(density * adjSize2 * 5.5), paint);
                    }
                }
                // Set per tooth with the same bitmap object, so the image shows every circle drawn
                // so far.
                chartImage.setImageBitmap(bmap);
            }
        }
    }
}

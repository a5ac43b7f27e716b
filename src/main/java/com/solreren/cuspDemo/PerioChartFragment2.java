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

public class PerioChartFragment2 extends Fragment {
    static EditText fieldEditText, firstDate12, firstDate13, firstDate14;
    /**
     * Both maps are static, so every instance shares them; they are keyed by tooth number with
     * PerioValues entries.
     */
    public static HashMap leftValues = new HashMap<Integer,PerioValues>();
    public static HashMap firstPeriodMap = new HashMap<Integer,PerioValues>();
    DentalRecordStore dbHelper;

    public void drawPerioChart(int flag){

        //could happen that all results here are empty
        if(firstPeriodMap == null||leftValues== null){
            return;
        }else{
            if(firstPeriodMap.size()==0||leftValues.size()==0){
                return;
            }
        }

        //get the screen density
        DisplayMetrics displaymetrics = q().getResources().getDisplayMetrics();
        float density = displaymetrics.density;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.round(3*density));

        HashMap  valueMap = new HashMap<Integer,PerioValues>();
        // flag 1 draws firstPeriodMap in the attrValue02 colour, flag 2 draws leftValues in the
        // attrValue03 colour.
        if (flag == 1) {
            valueMap = firstPeriodMap;

            /**** theme code ****/
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = q().getTheme();
            theme.resolveAttribute(ThemeAttrIds.attrValue02, typedValue, true);
            @ColorInt int color = typedValue.data;
            /**** theme code *****/

            paint.setColor(color);
        }
        else if (flag == 2) {
            valueMap = leftValues;

            /**** theme code ****/
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = q().getTheme();
            theme.resolveAttribute(ThemeAttrIds.attrValue03, typedValue, true);
            @ColorInt int color = typedValue.data;
            /**** theme code *****/

            paint.setColor(color);
        }


        ImageView chartImage = (ImageView) q().findViewById(R.id.chart_image);
        // The view's tag picks one of the size and position sets here and in getPointPosition; the
        // strings must match exactly.
        String tag = chartImage.getTag().toString();
        int xOffset, imageWidth, imageHeight;
        float yOffset;

        //chart size and value scale for the layout in use
        if(tag.equals("sw600dp")) {
            // Width and height are in dp and are only used when a new bitmap has to be created;
            // yOffset is dp per unit of a chart value. Example: sw600dp at density 2 gives a 3040
            // x 1000 px bitmap.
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
            imageWidth = 0;
            imageHeight = 500;
            yOffset = 6.0f;
        }

        //use the chart image's bitmap, or an empty one sized for the layout
        Bitmap bitmap = null;
        try {
            // A drawable that isn't a BitmapDrawable, or no drawable at all, lands in the catch
            // and gets an empty bitmap of the layout's size instead.
            BitmapDrawable drawable = (BitmapDrawable) chartImage.getDrawable();
            bitmap = drawable.getBitmap();
        } catch (Exception ex) {

            bitmap = Bitmap.createBitmap(Math.round(imageWidth * density), Math.round(imageHeight * density), Bitmap.Config.ARGB_8888);
        }
        if (bitmap == null) {
            //create the bitmap
            bitmap = Bitmap.createBitmap(Math.round(imageWidth * density), Math.round(imageHeight * density), Bitmap.Config.ARGB_8888);
        }


        // Canvas needs a mutable bitmap, so drawing goes onto a copy. Because the copy is set back
        // on chartImage, a later call starts from the image with the earlier line already on it;
        // calling with flag 1 and then 2 shows both lines.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas c = new Canvas(mutableBitmap);

        PerioValues periovals;
        String distal;
        String mesial;
        String middle;
        float distalValue;
        float mesialValue;
        float middleValue;
        int dir = 1;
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

            // valueMap needs an entry for every tooth in toothNumbers, because the entry is read
            // without a null check. distal, middle and mesial are strings parsed below.
            periovals = (PerioValues) valueMap.get(toothNumber);
            distal = periovals.distal;
            middle = periovals.middle;
            mesial = periovals.mesial;

            x = (float) Math.round((getPointPosition(toothNumber, tag))[0]*density);
            y = (float) Math.round(((getPointPosition(toothNumber, tag))[1] )*density);
            // xOffset is the horizontal distance in dp from a tooth's x to its distal and mesial
            // points; it is multiplied by density like the positions.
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

            // The order of these blocks matters: each later block overwrites the xOffset set
            // above. 36, 37, 46 and 47 get their value here rather than from the molar block, and
            // 38 and 48 rely on this block alone. Example: tooth 36 on sw720dp has 36 after the
            // first block, then 40 here.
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
            if (toothNumber == 31 || toothNumber == 41 || toothNumber == 32 || toothNumber == 42)
            {
                if(tag.equals("default")){
                    xOffset = 14;
                }
                else
                    xOffset = 16;

            }

            // Canines on sw600dp match none of these tags and keep 22 from the else above.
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

            // Teeth 11 and 21 keep 22 on sw600dp, w700dp-land and w300dp-land.
            if (toothNumber == 11 || toothNumber == 21) //just for 11 and 21
            {
                if(tag.equals("default")){
                    xOffset = 20;
                }
                if(tag.equals("sw720dp")){
                    xOffset = 25;
                }
            }

            dir = 1;

            //teeth 11 to 18 and 41 to 48: distal point left of the tooth, mesial point right of it
            if (toothNumber < 21 || toothNumber >= 41) {
                if (toothNumber >= 41) {	//lower jaw draws downwards
                    dir = -1;
                }
                try {
                    distalValue = (Float.parseFloat(distal) * (float) yOffset);
                    middleValue = (Float.parseFloat(middle) * (float) yOffset);
                    // Mesial is kept unscaled here and multiplied by yOffset where it is drawn, so
                    // all three values end up scaled the same way. Example on sw600dp (yOffset
                    // 6.5) at density 2: a value of 4 gives 26 dp, round(52) = 52 px from the
                    // tooth's y, above it on the upper jaw and below it on the lower.
                    mesialValue = (Float.parseFloat(mesial));
                    //skip teeth whose values can't be parsed
                }catch(Exception ex){
                    continue;
                }

                // Lines are 4 dp wide and points 6 dp; the width is set again per tooth because
                // the points of the previous tooth leave it at 6.
                paint.setStrokeWidth(Math.round(4 * density));

                c.drawLine(x - Math.round(xOffset * density), y - Math.round(distalValue * density) * dir,/* endX, endY*/ x, y - Math.round(middleValue * density) * dir, paint);

                c.drawLine(x, y - Math.round(middleValue * density) * dir,/* endX, endY*/ x + Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);


                // prevX is 0 only before the first drawn tooth and after the reset at 28, since a
                // drawn point lies at x + xOffset and both are never negative, with xOffset at
                // least 14. A tooth skipped by continue leaves the previous point in place, so the
                // connector spans the gap to the next drawn tooth.
                if (prevX != 0) {	//if its not the very first value
                    //we have to draw from the last point
                    c.drawLine(prevX, prevY, x - Math.round(xOffset * density), y - Math.round(distalValue * density) * dir, paint);
                }

                paint.setStrokeWidth(Math.round(6 * density));
                c.drawPoint(x - Math.round(xOffset * density), y - Math.round(distalValue * density) * dir, paint);
                c.drawPoint(x, y - Math.round(middleValue * density) * dir, paint);
                c.drawPoint(x + Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);

                // The next connector starts from this tooth's mesial point, which is the
                // right-hand one on this side of the chart.
                prevX = x + Math.round(xOffset * density);
                prevY = y - (dir * Math.round(mesialValue * yOffset * density));
            }

            //teeth 21 to 28 and 31 to 38: distal point right of the tooth, mesial point left of it
            if (toothNumber >= 21 && toothNumber < 41) {
                if (toothNumber >= 31) {    //lower jaw draws downwards
                    dir = -1;
                }
                if (toothNumber >= 21 && toothNumber <= 38) {
                    try {
                        distalValue = (Float.parseFloat(distal) * (float) yOffset);
                        middleValue = (Float.parseFloat(middle) * (float) yOffset);
                        mesialValue = (Float.parseFloat(mesial));
                    }catch(Exception ex){
                        continue;
                    }
                    paint.setStrokeWidth(Math.round(4 * density));

                    c.drawLine(x + Math.round(xOffset * density), y - (dir * Math.round(distalValue * density)),/* endX, endY*/ x, y - (dir * Math.round(middleValue * density)), paint);

                    c.drawLine(x, y - Math.round(middleValue * density) * dir,/* endX, endY*/ x - Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);

                    // The connector ends at this tooth's mesial point, on its left, while
                    // prevX/prevY hold the distal point on its right, so the line runs left to
                    // right across 21 to 28 and 31 to 38. Teeth 21 and 31 are joined mesial to
                    // mesial with 11 and 41, whose stored point is their right-hand mesial one.
                    if (prevX != 0) {	//if its not the very first value
                        //we have to draw from the last point
                        c.drawLine(prevX, prevY, x - Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);
                    }

                    paint.setStrokeWidth(Math.round(6 * density));

                    c.drawPoint(x + Math.round(xOffset * density), y - Math.round(distalValue * density) * dir, paint);
                    c.drawPoint(x, y - Math.round(middleValue * density) * dir, paint);
                    c.drawPoint(x - Math.round(xOffset * density), y - Math.round(mesialValue * yOffset * density) * dir, paint);

                    // On this side the right-hand point is the distal one, so the next connector
                    // starts from there.
                    prevX = x + Math.round(xOffset * density);
                    prevY = y - (dir * Math.round(distalValue * density));
                    // Clearing the previous point after 28 ends the upper line, so 48, the next
                    // tooth drawn, starts a new line instead of joining onto the top row.
                    if (toothNumber == 28) {
                        prevX = 0;
                        prevY = 0;
                    }

                }
            }

            chartImage.setImageBitmap(mutableBitmap);
        }
    }

    /**
     * Reads three two-digit numbers at positions 0-1, 3-4 and 6-7 of an 8-character string; the
     * characters at 2 and 5 are never read. For 11 to 18 and 41 to 48 the order is reversed: pairs
     * 03, 04, 05 give {5, 4, 3} for tooth 16 but {3, 4, 5} for tooth 26.
     */
    public int[] parseIntValues(int tooth, String perioValues) {

        int[] values = {0,0,0};
        // A tooth outside the four ranges also returns {0, 0, 0}, without a toast.
        if (perioValues == null  || perioValues.isEmpty() || perioValues.equals("--------")) {
            return values;
        }
        try {
            if ((tooth <= 18 && tooth >= 11) || (tooth <= 48 && tooth >= 41)) {
                values[2] = Integer.parseInt(perioValues.substring(0, 2));
                values[1] = Integer.parseInt(perioValues.substring(3, 5));
                values[0] = Integer.parseInt(perioValues.substring(6, 8));
            }
            if ((tooth <=28 && tooth >= 21) || (tooth <=38 && tooth >= 31)) {
                values[0] = Integer.parseInt(perioValues.substring(0, 2));
                values[1] = Integer.parseInt(perioValues.substring(3, 5));
                values[2] = Integer.parseInt(perioValues.substring(6, 8));
            }
        } catch (Exception ex) {
            // A pair that fails to parse shows a toast; pairs parsed before it are kept, and it
            // and the later pairs stay 0.
            Toast.makeText(q(),"exportIntValuesFromText" + ex.toString(), Toast.LENGTH_LONG).show();
        }
        return values;
    }

    /**
     * Returns a tooth's chart point in dp, which the caller multiplies by density; y is the same
     * for every tooth of one jaw. An unknown tag or tooth number gives {0, 0}.
     */
    public float[] getPointPosition(int id, String tag){
        //chart position of each tooth for the given layout tag

        if(tag.equals("sw600dp")){
            switch (id)
            {
                case 11:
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
        return new float[]{0, 0};
    }


    /**
     * Returns the "_perio_date" value of every row in cursor order; a null or empty cursor gives
     * an empty list. dbHelper must be set before this is called, and it is opened here and closed
     * after the cursor.
     */
    public ArrayList getPerioDates(String patientId){
        ArrayList dates = new ArrayList<String>();

        dbHelper.open();
        Cursor cursor = dbHelper.getPerioDates(patientId);
        if(cursor!=null){
            if(cursor.moveToFirst()){
                //add it all to the list
                do{
                    dates.add(cursor.getString(cursor.getColumnIndexOrThrow("_perio_date")));
                }while(cursor.moveToNext());
            }

            cursor.close();
        }
        dbHelper.close();

        return dates;
    }
}

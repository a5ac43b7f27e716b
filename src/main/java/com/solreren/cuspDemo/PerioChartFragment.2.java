package com.solreren.cuspDemo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws the primary and secondary per-tooth measurements as connected lines over a tooth chart
 * image, using two-digit tooth numbers 11-48.
 */
public class PerioChartFragment extends Fragment {

    // Declare file-level variables
    public View rootView;
    /**
     * This must be set before drawChart runs, since it dereferences it at once. parseToothValues
     * uses it only when an entry fails to parse.
     */
    Context context;

    /**
     * This is the same eight-character width as a full "NN-NN-NN" entry. parseToothValues treats
     * it as "no values".
     */
    String blankValue ="--------";

    /**
     * These are static, so every instance of this fragment shares them. Values are PerioValues
     * keyed by Integer tooth number.
     */
    public static HashMap secondaryValues = new HashMap();
    /**
     * drawChart reads both maps on every call. Either one being empty suppresses the whole chart.
     */
    public static HashMap primaryValues = new HashMap();

    public static EditText firstInput;
    public static EditText secondInput;
    public static EditText thirdInput;
    /**
     * When true, drawChart adds its lines to the last drawn bitmap instead of a fresh copy.
     */
    boolean isSelected = false;
    Bitmap cachedBitmap;

    public void drawChart(boolean p, boolean s){

        // Have values to draw?
        if (primaryValues == null || secondaryValues == null || primaryValues.isEmpty() || secondaryValues.isEmpty()){
            // Both maps must hold values even when only one of them is requested. Otherwise
            // nothing is drawn.
            return;
        }

        // Every coordinate, length and stroke width below is in dp and is multiplied by this
        // density to get pixels.
        float dp = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.round(3 * dp));

        ArrayList mapsToDraw = new ArrayList();
        // Primary is added first so the secondary lines end up on top.
        if (p){mapsToDraw.add(primaryValues);}
        if (s){mapsToDraw.add(secondaryValues);}

        ImageView toothBackground = rootView.findViewById(ViewIds.toothChart);
        // The view's tag picks the layout and must be set, or toString throws. It must be one of
        // the strings handled in this switch and in getToothCoordinates.
        String type = toothBackground.getTag().toString();
        // hBI and wBI are the dp size of the blank bitmap, used only when the view holds no
        // bitmap. ttBaseZoom is the dp per measured unit.
        int hBI = 500;
        int wBI = 1500;
        float ttBaseZoom = 5.5f;

        switch (type) {
            // unknown layout
            default:
                // With a width of 0 the fallback createBitmap below throws
                // IllegalArgumentException. An unknown layout therefore needs the view to already
                // hold a bitmap drawable. getToothCoordinates also returns {0,0} for such a
                // layout, so every tooth is drawn at the top-left.
                hBI = 500;
                wBI = 0;
                ttBaseZoom = 6f;
                break;
            case "default":
                break;
            case "w300dp-land":
                ttBaseZoom = 5.2f;
                break;
            case "w700dp-land":
                hBI = 500;
                wBI = 1600;
                break;
            case "sw600dp":
                ttBaseZoom = 6.5f;
                hBI = 500;
                wBI = 1520;
                break;
            case "sw720dp":
                ttBaseZoom = 7.4f;
                hBI = 535;
                wBI = 1500;
                break;
        }

        // In case Bitmap is ZERO scale actual chart size by dp
        Bitmap bitmap;

        // Draw chart on bitmap
        for (Object mapToDraw : mapsToDraw) {
            HashMap map = (HashMap) mapToDraw;

            // Create bitmap from image
            try {
                // A ClassCastException for a non-bitmap drawable, or a NullPointerException for
                // none, is caught below.
                BitmapDrawable bd = (BitmapDrawable) toothBackground.getDrawable();
                bitmap = bd.getBitmap();
            } catch (Exception e) {
                // This is reached when the drawable is not a BitmapDrawable or is null. A blank
                // bitmap of wBI x hBI dp is drawn on instead of the chart image.
                bitmap = Bitmap.createBitmap(Math.round(wBI * dp), Math.round(hBI * dp), Bitmap.Config.ARGB_8888);
            }

            // A BitmapDrawable may hold no bitmap. That case gets the same blank fallback.
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.round(wBI * dp), Math.round(hBI * dp), Bitmap.Config.ARGB_8888);
            }

            // Canvas accepts only a mutable bitmap, and a bitmap taken from a drawable may be
            // immutable. The copy also leaves the displayed source untouched until setImageBitmap
            // below swaps it. At 1500 x 500 dp and density 2, a copy is 3000 x 1000 px x 4 bytes,
            // about 12 MB per pass.
            Bitmap tmpBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Draw over the previously drawn chart when requested
            if(isSelected && cachedBitmap != null){
                // This draws straight into the bitmap already on screen instead of a fresh copy.
                // It is always a mutable copy made in an earlier pass, so the Canvas accepts it.
                tmpBitmap = cachedBitmap;
            }

            Canvas canvas = new Canvas(tmpBitmap);



            // Variables to store previous point
            float xPos = 0;
            float yPos = 0;

            ArrayList<Integer> pts = new ArrayList<Integer>() {{
                // The order matters: each tooth's connector starts from the point saved by the
                // tooth before it. Each arch runs across the chart from its leftmost tooth (18,
                // then 48) through the midline to the right (28, then 38). Lower quadrant 4 comes
                // first so that 41 joins 31 across the midline.
                int[] arr = {18,17,16,15,14,13,12,11,21,22,23,24,25,26,27,28,48,47,46,45,44,43,42,41,31,32,33,34,35,36,37,38};
                for (int i : arr) add(i);
            }};

            // HashMap.equals compares contents. A pass picks its colour by whichever of the two
            // maps it equals first.
            if(map.equals(primaryValues)){
                TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(ThemeAttrIds.primaryChartColor, tv, true);

                paint.setColor(tv.data);
            }else if(map.equals(secondaryValues)){
                TypedValue tv = new TypedValue();
                context.getTheme().resolveAttribute(ThemeAttrIds.secondaryChartColor, tv, true);
                paint.setColor(tv.data);
            }

            for(Object o : pts){
                // Auto-unboxing the Integer list entry.
                int pos = (int)o;
                // Keys must be Integer tooth numbers. A Long or String key with the same digits is
                // not found, and that tooth is skipped.
                PerioValues v = (PerioValues)map.get(pos);
                if (v == null){continue;}

                // Declare variables per tooth
                float valRow1 ;
                float valRow2 ;
                float valRow3 ;

                String val1 = v.distal;
                String val2 = v.middle;
                String val3 = v.mesial;

                float curX = Math.round(getToothCoordinates(pos, type)[0] * dp);
                float curY = Math.round(getToothCoordinates(pos, type)[1] * dp);
                // This is the half-width in dp from the tooth centre to its two outer points. It
                // applies to every tooth and layout not changed by the checks below.
                int markerLength = 22;
                // These are the molar positions. The default layout uses 28 dp, and every other
                // layout uses 30 dp unless one of the checks below names it.
                if (pos== 18 || pos== 17 || pos== 16 || pos== 28 || pos==27 || pos==26 || pos==37 || pos==36 || pos==47 || pos== 46){
                    if (type.equals("default")){
                        markerLength = 28;
                    }else{
                        markerLength = 30;
                    }
                    if (type.equals("w700dp-land")){markerLength = 26;}
                    if (type.equals("w300dp-land")){markerLength = 27;}
                    if (type.equals("sw720dp")){markerLength = 36;}
                }

                // This chain runs after the block above and overrides it for 36, 37, 46 and 47.
                // Teeth 38 and 48 get their length only here. Within each group the later type
                // checks take precedence.
                if (pos== 38 || pos== 37 || pos== 36 || pos== 48 || pos==47 ||  pos==46){
                    markerLength = 33;
                    if (type.equals("sw720dp")){markerLength = 40;}
                    if (type.equals("w300dp-land")){markerLength = 37;}

                }else if (pos== 15 || pos== 14 || pos== 12 || pos== 25 || pos==24 ||pos== 22 ||pos== 35 || pos== 34 || pos== 45 ||  pos==44){
                    markerLength = 17;
                    if (type.equals("default")){markerLength = 14;}
                    if (type.equals("sw720dp")){markerLength = 19;}
                }else if (pos== 31 || pos== 41 || pos== 42 ||  pos==32){
                    if (type.equals("default")){
                        markerLength = 14;
                    }else{
                        markerLength = 16;
                    }

                }else if (pos== 13 || pos== 23 || pos== 33 ||  pos==43){
                    // other layouts keep the length set above
                    if (type.equals("default")){markerLength = 17;}
                    if (type.equals("w700dp-land")){markerLength = 15;}
                    if (type.equals("sw720dp")){markerLength = 24;}
                    if (type.equals("w300dp-land")){markerLength = 20;}
                }else if (pos== 11 || pos== 21){
                    if (type.equals("default")){markerLength = 20;}
                    if (type.equals("sw720dp")){markerLength = 25;}
                }

                // Skip teeth whose values are not numbers
                try {
                    // valRow1 and valRow2 are scaled by the zoom here, and valRow3 at each use
                    // below, so all three end up as value * ttBaseZoom * dp pixels. For example,
                    // "4" with zoom 5.5 at density 2 gives round(22 * 2) = 44 px from the tooth
                    // baseline. A null or non-numeric field skips the whole tooth. A negative
                    // value draws on the opposite side of the baseline.
                    valRow1 = Float.parseFloat(val1) * ttBaseZoom;
                    valRow2 = Float.parseFloat(val2) * ttBaseZoom;
                    valRow3 = Float.parseFloat(val3);
                } catch (Exception e) {
                    continue;
                }

                // Teeth 21-38 put the distal point on the right (+markerLength) and the mesial
                // point on the left; the else branch mirrors this for 11-18 and 41-48. In both
                // cases the leftmost point receives the connector from the previous tooth, and the
                // rightmost point is saved for the next one.
                if (pos>=21 && pos <41) {
                    // adjust y-coord of 2nd & 3rd: top = positive & bottom = negative
                    int adJ = 1;
                    if (pos >= 31) {
                        adJ = -1;
                    }
                    // The stroke width is set again for each tooth because the points below leave
                    // it at 6 dp.
                    paint.setStrokeWidth(Math.round(4 * dp));
                    canvas.drawLine(curX + Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawLine(curX, curY - Math.round(valRow2 * dp) * adJ, curX - Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);
                    // An xPos of 0 means there is no previous point yet. A skipped tooth does not
                    // clear it, so the line bridges from the last drawn tooth across any gap.
                    if (xPos != 0) {
                        // The connector ends at the left-hand point, which here is the mesial one.
                        canvas.drawLine(xPos, yPos, curX - Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);
                    }
                    // The points use a wider stroke than the 4 dp lines, so each measurement shows
                    // as a dot on its line.
                    paint.setStrokeWidth(Math.round(6 * dp));

                    canvas.drawPoint(curX + Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, paint);
                    canvas.drawPoint(curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawPoint(curX - Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);


                    // In this branch the rightmost point is the distal one, so the row 1 height is
                    // saved.
                    xPos = curX + Math.round(markerLength * dp);
                    yPos = curY - Math.round(valRow1 * dp) * adJ;
                    // After the last upper tooth the saved point is cleared, so the first lower
                    // tooth (48) is not joined to 28 by a line across the chart.
                    if (pos==28){xPos = 0;yPos = 0;}
                }else {

                    // adjust y-coord of 2nd & 3rd: top = positive & bottom = negative
                    int adJ = 1;
                    if (pos >= 41) {
                        adJ = -1;
                    }
                    paint.setStrokeWidth(Math.round(4 * dp));
                    canvas.drawLine(curX - Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawLine(curX, curY - Math.round(valRow2 * dp) * adJ, curX + Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);
                    if (xPos != 0) {
                            // The connector ends at the left-hand point, which here is the distal
                            // one.
                            canvas.drawLine(xPos, yPos, curX - Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, paint);
                    }
                    paint.setStrokeWidth(Math.round(6 * dp));

                    canvas.drawPoint(curX - Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, paint);
                    canvas.drawPoint(curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawPoint(curX + Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);


                    // Saves the right-hand point for the next tooth's connector. In this branch
                    // that is the mesial point, at the row 3 height.
                    xPos = curX + Math.round(markerLength * dp);
                    yPos = curY - adJ * Math.round(valRow3 * ttBaseZoom * dp);
                }

                cachedBitmap = tmpBitmap;
                // setImageBitmap wraps tmpBitmap in a BitmapDrawable, so the cast at the top of
                // the next pass succeeds and copies this drawing. The secondary pass is therefore
                // drawn over the primary lines. A later call to drawChart also starts from the
                // last chart shown, not from the plain background.
                toothBackground.setImageBitmap(tmpBitmap);
            }
        }

    }

    /**
     * Splits an eight-character entry such as "03-02-04" into three ints. The fields are at
     * offsets 0-2, 3-5 and 6-8, and positions 2 and 5 may hold any separator. A null, empty or
     * blankValue entry, or a tooth outside 11-48, gives {0,0,0}.
     */
    public int[] parseToothValues(int tooth,String value) {
        int[] array;
        array = new int[]{0, 0,0};
        if (value == null || value.isEmpty() || value.equals(blankValue)){
            return array;
        }

        try{
            // For quadrants 1 and 4 the fields are stored reversed. "03-02-04" gives {4,2,3} here,
            // but {3,2,4} for quadrants 2 and 3.
            if ((tooth <= 18 && tooth >= 11) || (tooth <= 48 && tooth >= 41)) {
                // row 1
                array[2] = Integer.parseInt(value.substring(0, 2));
                // row 2
                array[1] = Integer.parseInt(value.substring(3, 5));
                // row 3
                array[0] = Integer.parseInt(value.substring(6, 8));
            }
            if ((tooth <= 28 && tooth >= 21) || (tooth <= 38 && tooth >= 31)) {
                // row 1
                array[0] = Integer.parseInt(value.substring(0, 2));
                // row 2
                array[1] = Integer.parseInt(value.substring(3, 5));
                // row 3
                array[2] = Integer.parseInt(value.substring(6, 8));
            }
            return array;
        }catch (Exception e){
            // The array returned keeps the fields parsed before the failure. For example,
            // "03-xx-04" on tooth 11 returns {0,0,3}. An entry shorter than eight characters or
            // with single-digit fields also lands here. Showing a Toast requires context to be set
            // and the call to be made on the main thread.
            Toast.makeText(context, "exportIntValuesFromText" + e.toString(), Toast.LENGTH_LONG).show();
        }
        return array;
    }

    /**
     * Returns the tooth centre in dp on the chart image for the given layout tag. All teeth of an
     * arch share one y value. An unknown layout or tooth number gives {0,0}. The case strings must
     * match the tags handled in drawChart.
     */
    public  float[] getToothCoordinates(int tooth, String displayType){

        float[] coordinates;
        coordinates = new float[]{0,0};

        switch (displayType) {

            case "default":
                switch (tooth) {

                    // upper arch
                    // begin with front teeth
                    case 11:
                        coordinates[0] = 708;
                        coordinates[1] = 120;
                        break;
                    case 12:
                        coordinates[0] = 614;
                        coordinates[1] = 120;
                        break;
                    case 13:
                        coordinates[0] = 520;
                        coordinates[1] = 120;
                        break;
                    case 14:
                        coordinates[0] = 429;
                        coordinates[1] = 120;
                        break;
                    case 15:
                        coordinates[0] = 335;
                        coordinates[1] = 120;
                        break;
                    case 16:
                        coordinates[0] = 245;
                        coordinates[1] = 120;
                        break;
                    case 17:
                        coordinates[0] = 150;
                        coordinates[1] = 120;
                        break;
                    case 18:
                        coordinates[0] = 60;
                        coordinates[1] = 120;
                        break;
                    case 21:
                        coordinates[0] = 804;
                        coordinates[1] = 120;
                        break;
                    case 22:
                        coordinates[0] = 899;
                        coordinates[1] = 120;
                        break;
                    case 23:
                        coordinates[0] = 992;
                        coordinates[1] = 120;
                        break;
                    case 24:
                        coordinates[0] = 1085;
                        coordinates[1] = 120;
                        break;
                    case 25:
                        coordinates[0] = 1178;
                        coordinates[1] = 120;
                        break;
                    case 26:
                        coordinates[0] = 1273;
                        coordinates[1] = 120;
                        break;
                    case 27:
                        coordinates[0] = 1368;
                        coordinates[1] = 120;
                        break;
                    case 28:
                        coordinates[0] = 1458;
                        coordinates[1] = 120;
                        break;

                    // lower arch
                    case 31:
                        coordinates[0] = 803;
                        coordinates[1] = 379;
                        break;
                    case 32:
                        coordinates[0] = 896;
                        coordinates[1] = 379;
                        break;
                    case 33:
                        coordinates[0] = 990;
                        coordinates[1] = 379;
                        break;
                    case 34:
                        coordinates[0] = 1083;
                        coordinates[1] = 379;
                        break;
                    case 35:
                        coordinates[0] = 1178;
                        coordinates[1] = 379;
                        break;
                    case 36:
                        coordinates[0] = 1268;
                        coordinates[1] = 379;
                        break;
                    case 37:
                        coordinates[0] = 1363;
                        coordinates[1] = 379;
                        break;
                    case 38:
                        coordinates[0] = 1457;
                        coordinates[1] = 379;
                        break;
                    case 41:
                        coordinates[0] = 712;
                        coordinates[1] = 379;
                        break;
                    case 42:
                        coordinates[0] = 617;
                        coordinates[1] = 379;
                        break;
                    case 43:
                        coordinates[0] = 524;
                        coordinates[1] = 379;
                        break;
                    case 44:
                        coordinates[0] = 429;
                        coordinates[1] = 379;
                        break;
                    case 45:
                        coordinates[0] = 337;
                        coordinates[1] = 379;
                        break;
                    case 46:
                        coordinates[0] = 245;
                        coordinates[1] = 379;
                        break;
                    case 47:
                        coordinates[0] = 151;
                        coordinates[1] = 379;
                        break;
                    case 48:
                        coordinates[0] = 60;
                        coordinates[1] = 379;
                        break;
                }
                break;

            case "w700dp-land":
                switch (tooth) {

                    // upper arch
                    // begin with front teeth
                    case 11:
                        coordinates[0] = 754;
                        coordinates[1] = 138;
                        break;
                    case 12:
                        coordinates[0] = 656;
                        coordinates[1] = 138;
                        break;
                    case 13:
                        coordinates[0] = 561;
                        coordinates[1] = 138;
                        break;
                    case 14:
                        coordinates[0] = 471;
                        coordinates[1] = 138;
                        break;
                    case 15:
                        coordinates[0] = 373;
                        coordinates[1] = 138;
                        break;
                    case 16:
                        coordinates[0] = 273;
                        coordinates[1] = 138;
                        break;
                    case 17:
                        coordinates[0] = 164;
                        coordinates[1] = 138;
                        break;
                    case 18:
                        coordinates[0] = 65;
                        coordinates[1] = 138;
                        break;
                    case 21:
                        coordinates[0] = 850;
                        coordinates[1] = 138;
                        break;
                    case 22:
                        coordinates[0] = 947;
                        coordinates[1] = 138;
                        break;
                    case 23:
                        coordinates[0] = 1042;
                        coordinates[1] = 138;
                        break;
                    case 24:
                        coordinates[0] = 1135;
                        coordinates[1] = 138;
                        break;
                    case 25:
                        coordinates[0] = 1232;
                        coordinates[1] = 138;
                        break;
                    case 26:
                        coordinates[0] = 1330;
                        coordinates[1] = 138;
                        break;
                    case 27:
                        coordinates[0] = 1439;
                        coordinates[1] = 138;
                        break;
                    case 28:
                        coordinates[0] = 1538;
                        coordinates[1] = 138;
                        break;

                    // lower arch
                    case 31:
                        coordinates[0] = 850;
                        coordinates[1] = 360;
                        break;
                    case 32:
                        coordinates[0] = 947;
                        coordinates[1] = 360;
                        break;
                    case 33:
                        coordinates[0] = 1042;
                        coordinates[1] = 360;
                        break;
                    case 34:
                        coordinates[0] = 1135;
                        coordinates[1] = 360;
                        break;
                    case 35:
                        coordinates[0] = 1232;
                        coordinates[1] = 360;
                        break;
                    case 36:
                        coordinates[0] = 1330;
                        coordinates[1] = 360;
                        break;
                    case 37:
                        coordinates[0] = 1434;
                        coordinates[1] = 360;
                        break;
                    case 38:
                        coordinates[0] = 1538;
                        coordinates[1] = 360;
                        break;
                    case 41:
                        coordinates[0] = 757;
                        coordinates[1] = 360;
                        break;
                    case 42:
                        coordinates[0] = 660;
                        coordinates[1] = 360;
                        break;
                    case 43:
                        coordinates[0] = 563;
                        coordinates[1] = 360;
                        break;
                    case 44:
                        coordinates[0] = 471;
                        coordinates[1] = 360;
                        break;
                    case 45:
                        coordinates[0] = 373;
                        coordinates[1] = 360;
                        break;
                    case 46:
                        coordinates[0] = 276;
                        coordinates[1] = 360;
                        break;
                    case 47:
                        coordinates[0] = 172;
                        coordinates[1] = 360;
                        break;
                    case 48:
                        coordinates[0] = 65;
                        coordinates[1] = 360;
                        break;

                }
                break;



            case "w300dp-land":
                switch (tooth) {

                    // upper arch
                    // begin with front teeth
                    case 11:
                        coordinates[0] = 696;
                        coordinates[1] = 117;
                        break;
                    case 12:
                        coordinates[0] = 601;
                        coordinates[1] = 117;
                        break;
                    case 13:
                        coordinates[0] = 515;
                        coordinates[1] = 117;
                        break;
                    case 14:
                        coordinates[0] = 429;
                        coordinates[1] = 117;
                        break;
                    case 15:
                        coordinates[0] = 333;
                        coordinates[1] = 117;
                        break;
                    case 16:
                        coordinates[0] = 243;
                        coordinates[1] = 117;
                        break;
                    case 17:
                        coordinates[0] = 146;
                        coordinates[1] = 117;
                        break;
                    case 18:
                        coordinates[0] = 59;
                        coordinates[1] = 117;
                        break;
                    case 21:
                        coordinates[0] = 817;
                        coordinates[1] = 117;
                        break;
                    case 22:
                        coordinates[0] = 910;
                        coordinates[1] = 117;
                        break;
                    case 23:
                        coordinates[0] = 1000;
                        coordinates[1] = 117;
                        break;
                    case 24:
                        coordinates[0] = 1087;
                        coordinates[1] = 117;
                        break;
                    case 25:
                        coordinates[0] = 1181;
                        coordinates[1] = 117;
                        break;
                    case 26:
                        coordinates[0] = 1270;
                        coordinates[1] = 117;
                        break;
                    case 27:
                        coordinates[0] = 1368;
                        coordinates[1] = 117;
                        break;
                    case 28:
                        coordinates[0] = 1458;
                        coordinates[1] = 117;
                        break;

                    // lower arch
                    case 31:
                        coordinates[0] = 817;
                        coordinates[1] = 379;
                        break;
                    case 32:
                        coordinates[0] = 908;
                        coordinates[1] = 379;
                        break;
                    case 33:
                        coordinates[0] = 996;
                        coordinates[1] = 379;
                        break;
                    case 34:
                        coordinates[0] = 1089;
                        coordinates[1] = 379;
                        break;
                    case 35:
                        coordinates[0] = 1180;
                        coordinates[1] = 379;
                        break;
                    case 36:
                        coordinates[0] = 1267;
                        coordinates[1] = 379;
                        break;
                    case 37:
                        coordinates[0] = 1363;
                        coordinates[1] = 379;
                        break;
                    case 38:
                        coordinates[0] = 1458;
                        coordinates[1] = 379;
                        break;
                    case 41:
                        coordinates[0] = 697;
                        coordinates[1] = 379;
                        break;
                    case 42:
                        coordinates[0] = 608;
                        coordinates[1] = 379;
                        break;
                    case 43:
                        coordinates[0] = 518;
                        coordinates[1] = 379;
                        break;
                    case 44:
                        coordinates[0] = 427;
                        coordinates[1] = 379;
                        break;
                    case 45:
                        coordinates[0] = 336;
                        coordinates[1] = 379;
                        break;
                    case 46:
                        coordinates[0] = 245;
                        coordinates[1] = 379;
                        break;
                    case 47:
                        coordinates[0] = 151;
                        coordinates[1] = 379;
                        break;
                    case 48:
                        coordinates[0] = 57;
                        coordinates[1] = 379;
                        break;

                }
                break;

            case "sw720dp":
                switch (tooth) {

                    // upper arch
                    // begin with front teeth
                    case 11:
                        coordinates[0] = 706;
                        coordinates[1] = 104;
                        break;
                    case 12:
                        coordinates[0] = 614;
                        coordinates[1] = 104;
                        break;
                    case 13:
                        coordinates[0] = 528;
                        coordinates[1] = 104;
                        break;
                    case 14:
                        coordinates[0] = 444;
                        coordinates[1] = 104;
                        break;
                    case 15:
                        coordinates[0] = 355;
                        coordinates[1] = 104;
                        break;
                    case 16:
                        coordinates[0] = 263;
                        coordinates[1] = 104;
                        break;
                    case 17:
                        coordinates[0] = 160;
                        coordinates[1] = 104;
                        break;
                    case 18:
                        coordinates[0] = 65;
                        coordinates[1] = 104;
                        break;
                    case 21:
                        coordinates[0] = 809;
                        coordinates[1] = 104;
                        break;
                    case 22:
                        coordinates[0] = 900;
                        coordinates[1] = 104;
                        break;
                    case 23:
                        coordinates[0] = 987;
                        coordinates[1] = 104;
                        break;
                    case 24:
                        coordinates[0] = 1068;
                        coordinates[1] = 104;
                        break;
                    case 25:
                        coordinates[0] = 1158;
                        coordinates[1] = 104;
                        break;
                    case 26:
                        coordinates[0] = 1251;
                        coordinates[1] = 104;
                        break;
                    case 27:
                        coordinates[0] = 1355;
                        coordinates[1] = 104;
                        break;
                    case 28:
                        coordinates[0] = 1449;
                        coordinates[1] = 104;
                        break;

                    // lower arch
                    case 31:
                        coordinates[0] = 802;
                        coordinates[1] = 434;
                        break;
                    case 32:
                        coordinates[0] = 892;
                        coordinates[1] = 434;
                        break;
                    case 33:
                        coordinates[0] = 980;
                        coordinates[1] = 434;
                        break;
                    case 34:
                        coordinates[0] = 1067;
                        coordinates[1] = 434;
                        break;
                    case 35:
                        coordinates[0] = 1155;
                        coordinates[1] = 434;
                        break;
                    case 36:
                        coordinates[0] = 1243;
                        coordinates[1] = 434;
                        break;
                    case 37:
                        coordinates[0] = 1347;
                        coordinates[1] = 434;
                        break;
                    case 38:
                        coordinates[0] = 1452;
                        coordinates[1] = 434;
                        break;
                    case 41:
                        coordinates[0] = 711;
                        coordinates[1] = 434;
                        break;
                    case 42:
                        coordinates[0] = 620;
                        coordinates[1] = 434;
                        break;
                    case 43:
                        coordinates[0] = 534;
                        coordinates[1] = 434;
                        break;
                    case 44:
                        coordinates[0] = 447;
                        coordinates[1] = 434;
                        break;
                    case 45:
                        coordinates[0] = 360;
                        coordinates[1] = 434;
                        break;
                    case 46:
                        coordinates[0] = 269;
                        coordinates[1] = 434;
                        break;
                    case 47:
                        coordinates[0] = 166;
                        coordinates[1] = 434;
                        break;
                    case 48:
                        coordinates[0] = 62;
                        coordinates[1] = 434;
                        break;

                }
                break;




            case "sw600dp":
                switch (tooth) {

                    // upper arch
                    // begin with front teeth
                    case 11:
                        coordinates[0] = 702;
                        coordinates[1] = 121;
                        break;
                    case 12:
                        coordinates[0] = 605;
                        coordinates[1] = 121;
                        break;
                    case 13:
                        coordinates[0] = 517;
                        coordinates[1] = 121;
                        break;
                    case 14:
                        coordinates[0] = 427;
                        coordinates[1] = 121;
                        break;
                    case 15:
                        coordinates[0] = 335;
                        coordinates[1] = 121;
                        break;
                    case 16:
                        coordinates[0] = 245;
                        coordinates[1] = 121;
                        break;
                    case 17:
                        coordinates[0] = 150;
                        coordinates[1] = 121;
                        break;
                    case 18:
                        coordinates[0] = 60;
                        coordinates[1] = 121;
                        break;
                    case 21:
                        coordinates[0] = 813;
                        coordinates[1] = 121;
                        break;
                    case 22:
                        coordinates[0] = 910;
                        coordinates[1] = 121;
                        break;
                    case 23:
                        coordinates[0] = 1000;
                        coordinates[1] = 121;
                        break;
                    case 24:
                        coordinates[0] = 1089;
                        coordinates[1] = 121;
                        break;
                    case 25:
                        coordinates[0] = 1186;
                        coordinates[1] = 121;
                        break;
                    case 26:
                        coordinates[0] = 1276;
                        coordinates[1] = 121;
                        break;
                    case 27:
                        coordinates[0] = 1370;
                        coordinates[1] = 121;
                        break;
                    case 28:
                        coordinates[0] = 1458;
                        coordinates[1] = 121;
                        break;

                    // lower arch
                    case 31:
                        coordinates[0] = 813;
                        coordinates[1] = 389;
                        break;
                    case 32:
                        coordinates[0] = 905;
                        coordinates[1] = 389;
                        break;
                    case 33:
                        coordinates[0] = 997;
                        coordinates[1] = 389;
                        break;
                    case 34:
                        coordinates[0] = 1087;
                        coordinates[1] = 389;
                        break;
                    case 35:
                        coordinates[0] = 1186;
                        coordinates[1] = 389;
                        break;
                    case 36:
                        coordinates[0] = 1270;
                        coordinates[1] = 389;
                        break;
                    case 37:
                        coordinates[0] = 1365;
                        coordinates[1] = 389;
                        break;
                    case 38:
                        coordinates[0] = 1458;
                        coordinates[1] = 389;
                        break;
                    case 41:
                        coordinates[0] = 705;
                        coordinates[1] = 389;
                        break;
                    case 42:
                        coordinates[0] = 609;
                        coordinates[1] = 389;
                        break;
                    case 43:
                        coordinates[0] = 519;
                        coordinates[1] = 389;
                        break;
                    case 44:
                        coordinates[0] = 427;
                        coordinates[1] = 389;
                        break;
                    case 45:
                        coordinates[0] = 335;
                        coordinates[1] = 389;
                        break;
                    case 46:
                        coordinates[0] = 245;
                        coordinates[1] = 389;
                        break;
                    case 47:
                        coordinates[0] = 150;
                        coordinates[1] = 389;
                        break;
                    case 48:
                        coordinates[0] = 60;
                        coordinates[1] = 389;
                        break;

                }
                break;

        }

        return coordinates;
    }
}

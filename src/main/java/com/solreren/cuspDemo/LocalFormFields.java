package com.solreren.cuspDemo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/** @noinspection ALL*/
public class LocalFormFields extends Fragment {

    static String lastToothKey = "";

    View rootView;
    DatabaseHelper dbHelper;
    /**
     * Keys are boxed Integer tooth numbers and values are PerioValues. The lookup uses an
     * autoboxed int, so String keys such as "16" would never match.
     */
    public static HashMap firstPeriodMap = new HashMap();
    public static HashMap leftValues = new HashMap();
    Button mobButton;
    Button buttonN0;
    Button buttonS0;
    Button mgjButton;
    Button supButton;
    Button furcButton;
    Button gmButton;
    Button pdButton;
    Button blButton;

    String currentCode="";
    Calendar calendar;
    DateFormatSymbols dateFormatSymbols;
    static EditText dateDisplay;
    ImageButton deleteButton;

    public static ImageView slotImage11, slotImage12, slotImage13, slotImage14, slotImage15, slotImage16, slotImage17, slotImage18,
            slotImage21, slotImage22, slotImage23, slotImage24, slotImage25, slotImage26, slotImage27, slotImage28,
            slotImage31, slotImage32, slotImage33, slotImage34, slotImage35, slotImage36, slotImage37, slotImage38,
            slotImage41, slotImage42, slotImage43, slotImage44, slotImage45, slotImage46, slotImage47, slotImage48;
    static   EditText firstDate11,firstDate12,firstDate13,firstDate14,firstDate15,firstDate16,firstDate17,firstDate18,
            firstDate21,firstDate22,firstDate23,firstDate24,firstDate25,firstDate26,firstDate27,firstDate28,
            firstDate34,firstDate33,firstDate32,firstDate31,firstDate44,firstDate43,firstDate42,firstDate41,
            firstDate38,firstDate37,firstDate36,firstDate35,firstDate48,firstDate47,firstDate46,firstDate45;
    static   EditText secondDate11,secondDate12,secondDate13,secondDate14,secondDate15,secondDate16,secondDate17,secondDate18,
            secondDate21,secondDate22,secondDate23,secondDate24,secondDate25,secondDate26,secondDate27,secondDate28,
            secondDate34,secondDate33,secondDate32,secondDate31,secondDate44,secondDate43,secondDate42,secondDate41,
            secondDate38,secondDate37,secondDate36,secondDate35,secondDate48,secondDate47,secondDate46,secondDate45;

    boolean scannedLowerLeftMolar = false;
    DateFormatHelper chartState = new DateFormatHelper();

    /**
     * Draws up to three dots per tooth (distal, middle, mesial) onto the chart image, one for each
     * site whose value parses to more than zero. It does nothing unless both static maps hold
     * values, even though only one of them is read.
     */
    public void drawSurfaceMarkers(int periodIndex, int bleedingStatus) {if (firstPeriodMap == null || leftValues == null ||
                firstPeriodMap.size() == 0 || leftValues.size() == 0){
            // nothing to draw without values
        } else{

            HashMap perioMap;
            HashMap tempMap = new HashMap();

            DisplayMetrics displayMetrics = q().getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            float cSize = 8;
            float cStorkeWidth = 2;

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(Math.round(cStorkeWidth * density));
            // Any other status keeps Paint's default colour, which is black.
            if (bleedingStatus == 0) {
                paint.setColor(Color.parseColor("#7300e6"));
            } else if (bleedingStatus == 1) {
                paint.setColor(Color.parseColor("#e60000"));
            }
            if (periodIndex == 1) {
                perioMap = firstPeriodMap;
            } else if (periodIndex == 2) {
                perioMap = leftValues;
            } else perioMap = tempMap;

            ImageView chartImage = (ImageView) q().findViewById(ViewIds.chartImage);

            // This tag picks the layout variant. The switch below and the offset checks compare
            // against these exact strings.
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

            // The fallback bitmap is the variant size in dp scaled to pixels. For example, 1500 x
            // 500 at density 2.0 gives 3000 x 1000 px.
            Bitmap bmap;
            try {
                bmap = ((BitmapDrawable) chartImage.getDrawable()).getBitmap();
            } catch (Exception exception) {
                bmap = Bitmap.createBitmap(Math.round(dialogWidth * density), Math.round(dialogHeight * density), Bitmap.Config.ARGB_8888);
            }
            if (bmap == null) {
                bmap = Bitmap.createBitmap(Math.round(dialogWidth * density), Math.round(dialogHeight * density), Bitmap.Config.ARGB_8888);
            }
            // Canvas needs a mutable bitmap, and one taken from a drawable may be immutable.
            // Drawing goes onto a copy of the current image, so markers from earlier calls stay
            // and new ones add on top.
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

            // The order only decides drawing order. Overlapping dots from later teeth cover
            // earlier ones.
            for (int teethList : (ArrayList<Integer>) teeth) {
                int number = teethList;
                PerioValues value = (PerioValues) perioMap.get(teethList);
                String dString = value.distal;
                String mString = value.middle;
                String meString = value.mesial;
                // Positions are multiplied by density, so they are in dp and rounded to whole
                // pixels.
                float cx = Math.round(getPointPosition(number, tag)[0] * density);
                float cy = Math.round(getPointPosition(number, tag)[1] * density);
                float offset = 0;

                // The offset rules run in sequence, and a later matching block overrides an
                // earlier one. Lower molars 36, 37, 46 and 47 match both this block and the next,
                // so the next one wins (33 dp, or 40 on sw720dp).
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
                // Where no tag-specific value matches, teeth keep the value set earlier, for
                // example 23 from the general else branch.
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
                // This applies after every override, so each table value ends up 1 dp smaller. For
                // example, tooth 16 on "default" gives 28 - 1 = 27 dp, which is 54 px at density
                // 2.0.
                offset--;
                float disPopulation;
                float midPopulation;
                float meziPopulation;

                // Teeth 11–18 and 41–48 put the mesial dot at +offset and the distal dot at
                // -offset. Teeth 21–38 below use the mirror image.
                if ((number < 21) || (number >= 41)) {

                    // If any of the three values fails to parse, the whole tooth is skipped,
                    // including its middle dot. Zero or negative values draw nothing.
                    try {
                        disPopulation = Float.parseFloat(dString);
                        midPopulation = Float.parseFloat(mString);
                        meziPopulation = Float.parseFloat(meString);
                    } catch (Exception exception) {
                        continue;
                    }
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
                if ((number >= 21) && (number <= 38)) {

                    try {
                        disPopulation = Float.parseFloat(dString);
                        midPopulation = Float.parseFloat(mString);
                        meziPopulation = Float.parseFloat(meString);
                    } catch (Exception exception) {
                        continue;
                    }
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
                // This runs after every tooth, so the view always shows the bitmap with all dots
                // drawn so far.
                chartImage.setImageBitmap(bmap);


            }
        }
    }

    @Override
    public void P0(Bundle savedInstanceState) {
        super.P0(savedInstanceState);
    }

    /**
     * Draws one middle-site circle per tooth from firstPeriodMap, whatever periodIndex the other
     * method used. Status 1 draws filled green circles 4 dp from the point, and status 0 draws
     * purple outlines 38 dp away. The date argument is not read.
     */
    public void drawMiddleMarkers(int date, int status) {
        if (firstPeriodMap == null || leftValues == null ||
                firstPeriodMap.size() == 0 || leftValues.size() == 0) {
            // nothing to draw without values
        } else {
            DisplayMetrics displayMetrics = q().getResources().getDisplayMetrics();
            float density = displayMetrics.density;
            float cStorkeWidth = 4;

            int offset2 = 0;
            float adjSize = 1.5F;
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStrokeWidth(Math.round(cStorkeWidth * density));
            // With any other status the offset stays 0, so circles sit on the point itself.
            if (status == 1) {
                paint.setColor(Color.parseColor("#248f24"));
                paint.setStyle(Paint.Style.FILL);
                offset2 = 4;
            } else if (status == 0) {
                paint.setColor(Color.parseColor("#b300b3"));
                paint.setStyle(Paint.Style.STROKE);
                offset2 = 38;
            }
            // the markers always come from the first period's values
            HashMap perioMap = firstPeriodMap;

            ImageView chartImage = (ImageView) q().findViewById(ViewIds.chartImage);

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

            for (int teethList : (ArrayList<Integer>) teeth) {
                int number = teethList;
                PerioValues value = (PerioValues) perioMap.get(teethList);

                String mString = value.middle;
                float cx = Math.round(getPointPosition(number, tag)[0] * density);
                float cy = Math.round(getPointPosition(number, tag)[1] * density);

                // A value of exactly 1 is drawn as 1.5, and any other value is used as is. Radius
                // is value × 5.5 dp: a value of 1 gives 8.25 dp, which rounds to 17 px at density
                // 2.0, and a value of 2 gives 11 dp.
                float adjSize2 = adjSize;
                // 1 draws above the tooth point, -1 below
                int direction;

                float midPopulation;

                // Teeth 21–40 skip this block and are handled by the one below. The else branch
                // covers 11–18 (upward) and 41–48 (downward).
                if ((number >= 21) && (number < 41)) {
                    direction = 1;
                } else {
                    if (number >= 41) {
                        direction = -1;
                    } else {
                        direction = 1;
                    }
                    try {
                        midPopulation = Float.parseFloat(mString);
                    } catch (Exception exception) {
                        continue;
                    }
                    if (midPopulation == 1) {midPopulation = adjSize;}
                    if (midPopulation > 0) {
                        // Canvas y grows downward, so subtracting direction × offset moves the
                        // circle up when direction is 1 and down when it is -1.
                        canvas.drawCircle(cx, cy - Math.round(direction * density * offset2), Math.round(density * midPopulation * 5.5), paint);
                    }
                }
                // In this block, 21–28 keep direction 1 and 31–38 flip to -1. The upper and lower
                // halves of the chart therefore place circles on opposite sides.
                if ((number >= 21) && (number <= 38)) {
                    if (number >= 31) {
                        direction = -1;
                    }
                    try {
                        midPopulation = Float.parseFloat(mString);
                    } catch (Exception exception) {
                        continue;
                    }
                    // An unparseable value skips the tooth. A value of zero or below draws
                    // nothing.
                    if (midPopulation != 1) {adjSize2 = midPopulation;}
                    if (adjSize2 > 0) {
                        canvas.drawCircle(cx, (cy - Math.round(direction * density * offset2)), Math.round(density * adjSize2 * 5.5), paint);
                    }
                }
                chartImage.setImageBitmap(bmap);
            }
        }
    }

}

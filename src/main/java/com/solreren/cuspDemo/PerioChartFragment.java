/*
 * Records per-site tooth measurements for the patient held by the host PatientActivity, and shows
 * them both as two text rows per tooth and as marks on a chart image. A tap on a tooth image opens
 * a dialog whose numbered site buttons fill six int holders. recordMeasurements writes those
 * holders into that tooth's exam for the chart's day, clicks the current index button, and
 * rewrites the tooth's rows. The index buttons' shared listener rebuilds every row and both static
 * value maps from the stored exams, and the draw methods paint those maps. onAttach must set
 * context and onCreate must create calendar before onCreateView runs.
 */
package com.solreren.cuspDemo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.CompoundButton;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import android.widget.Toast;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.app.Dialog;
import android.os.Bundle;
import model.PerioExam;
import model.PerioIndexBL;
import model.PerioIndexFURC;
import model.PerioIndexGM;
import model.PerioIndexMGJ;
import model.PerioIndexMOB;
import model.PerioIndexPD;
import model.PerioIndexSUP;
import model.Tooth;

/**
 * Perio chart screen. The edit texts, the two value maps and the selected index tag are static, so
 * every instance of this fragment shares them, and the last one created resets them.
 * Draws the primary and secondary per-tooth measurements as connected lines over a tooth chart
 * image, using two-digit tooth numbers 11-48.
 * Hosts the tooth-by-tooth charting dialog. The measurement type it shows is taken from the static
 * selectedButtonTag.
 */
public class PerioChartFragment extends Fragment {
    /**
     * onCreateView binds the sixty-five valueInput fields to the layout views with matching ids.
     * valueInput1 to valueInput64 make up its rows array, two per tooth in teeth order, so
     * valueInput(2k+1) and valueInput(2k+2) hold teeth[k]'s two rows. valueInput65 is bound but is
     * not part of that array.
     */
    public static EditText valueInput18;
    public static EditText valueInput19;
    public static EditText valueInput20;
    /**
     * toothImage1 to toothImage32 follow the order of the teeth array in onCreateView. toothImage1
     * opens tooth 18, toothImage9 opens tooth 21, toothImage17 opens tooth 48 and toothImage32
     * opens tooth 38.
     */
    public static ImageView toothImage1;
    public static EditText valueInput21;
    public static ImageView toothImage2;
    public static EditText valueInput22;
    public static ImageView toothImage3;
    public static EditText valueInput23;
    public static ImageView toothImage4;
    public static EditText valueInput24;
    public static ImageView toothImage5;
    public static EditText valueInput25;
    public static ImageView toothImage6;
    public static EditText valueInput26;
    public static ImageView toothImage7;
    public static EditText valueInput27;
    public static ImageView toothImage8;
    public static EditText valueInput28;
    public static ImageView toothImage9;
    public static EditText valueInput29;
    public static ImageView toothImage10;
    public static EditText valueInput30;
    public static ImageView toothImage11;
    public static EditText valueInput31;
    public static ImageView toothImage12;
    public static EditText valueInput32;
    public static ImageView toothImage13;
    public static EditText valueInput33;
    public static ImageView toothImage14;
    public static EditText valueInput34;
    public static ImageView toothImage15;
    public static EditText valueInput35;
    public static ImageView toothImage16;
    public static EditText valueInput36;
    public static ImageView toothImage17;
    public static EditText valueInput37;
    public static ImageView toothImage18;
    public static EditText valueInput38;
    public static ImageView toothImage19;
    public static EditText valueInput39;
    public static ImageView toothImage20;
    public static EditText valueInput40;
    public static ImageView toothImage21;
    public static EditText valueInput41;
    public static ImageView toothImage22;
    public static EditText valueInput42;
    public static ImageView toothImage23;
    public static EditText valueInput43;
    public static ImageView toothImage24;
    public static EditText valueInput44;
    public static ImageView toothImage25;
    public static EditText valueInput45;
    public static ImageView toothImage26;
    public static EditText valueInput46;
    public static ImageView toothImage27;
    public static EditText valueInput47;
    public static ImageView toothImage28;
    public static EditText valueInput48;
    public static ImageView toothImage29;
    public static EditText valueInput49;
    public static ImageView toothImage30;
    public static EditText valueInput50;
    public static ImageView toothImage31;
    public static EditText valueInput51;
    public static ImageView toothImage32;
    public static EditText valueInput52;
    public static EditText valueInput1;
    public static EditText valueInput53;
    public static EditText valueInput2;
    public static EditText valueInput54;
    public static EditText valueInput3;
    public static EditText valueInput55;
    public static EditText valueInput4;
    public static EditText valueInput56;
    public static EditText valueInput5;
    public static EditText valueInput57;
    public static EditText valueInput6;
    public static EditText valueInput58;
    public static EditText valueInput7;
    public static EditText valueInput59;
    public static EditText valueInput8;
    public static EditText valueInput60;
    public static EditText valueInput9;
    public static EditText valueInput61;
    public static EditText valueInput10;
    public static EditText valueInput62;
    public static EditText valueInput11;
    public static EditText valueInput63;
    public static EditText valueInput12;
    public static EditText valueInput64;
    public static EditText valueInput13;
    public static EditText valueInput65;
    public static EditText valueInput14;
    /**
     * Holds the tag of the last index button clicked, such as "BtnPD". updateButtonStyles,
     * showToothDialog, storedSites and recordMeasurements all branch on it, and the tooth image
     * taps refuse to open a dialog while it is "", "BtnCA" or "BtnGM_PD". onCreate resets it to
     * "".
     */
    static String selectedButtonTag = "";
    public static EditText valueInput15;
    public static EditText valueInput16;
    public static EditText valueInput17;
    /**
     * Raw maps from an Integer tooth number to PerioValues. initValues fills all 32 teeth in both
     * maps with "0" entries. The index listener then replaces a tooth's entry only when
     * storedSites finds an exam: primaryValues gets the first three sites and secondaryValues the
     * last three.
     */
    public static HashMap secondaryValues = new HashMap<>();
    public static HashMap primaryValues = new HashMap<>();

    /**
     * The two check boxes choose whether drawChart draws primaryValues and secondaryValues. A
     * change to either one redraws using both current states.
     */
    CheckBox secondCheckBox;
    /**
     * One button per measurement index, each with a tag that the shared index listener copies into
     * selectedButtonTag. recordMeasurements clicks the matching button after storing, so that
     * every row and map is reloaded from the exams.
     */
    Button pdButton;
    Button blButton;
    Button gmButton;
    Button caButton;
    Button mgjButton;
    Button furcButton;
    Button supButton;
    Button mobButton;
    Button actionButton;
    Button gmPdButton;
    /**
     * Holds the day the chart shows and stores to. onCreate sets it to the current moment.
     * recordMeasurements moves it to the dialog's picked date with set(year, month, day), which
     * keeps the time of day, so new exam timestamps carry the hour and minute at which onCreate
     * ran.
     */
    Calendar calendar;
    // Declare file-level variables
    public View rootView;
    ImageButton toolbarButton;
    /**
     * The host activity, stored by onAttach. Every patient access casts it to PatientActivity, so
     * attaching this fragment to any other activity makes those casts throw ClassCastException.
     */
    Context context;
    Bitmap chartBitmap;
    CheckBox firstCheckBox;
    DateFormatter dateFormatter = new DateFormatter();
    /**
     * Row text for a tooth with no exam on the chart's day. It equals blankValue, so when the
     * dialog reopens such a row, parseToothValues returns {0,0,0} and every site button starts on
     * 0.
     */
    String emptyValue = "--------";
    /**
     * When this is true and drawChart has drawn before, drawChart paints straight onto
     * cachedBitmap instead of a fresh copy of the image's current bitmap.
     */
    boolean isSelected = false;

    /**
     * Shows the button whose tag equals selectedButtonTag with the blue selector and white text,
     * and every other button with the grey selector and the theme's text colour. When the tag is
     * "" or matches none of the nine, all buttons are grey. It reads context, so it can only run
     * after onAttach.
     */
    private void updateButtonStyles() {
        TypedValue typedValue = new TypedValue();
        // Resolved once and reused for the text of every unselected button. Passing true follows a
        // reference in the theme down to its final value, so typedValue.data holds the colour
        // itself.
        context.getTheme().resolveAttribute(R.attr.buttonTextColor, typedValue, true);

        // Set pdButton style
        if (selectedButtonTag.equals("BtnPD")) {
            // The selected style uses the platform white, which does not depend on the theme, so
            // the highlighted button's text is white in every theme.
            pdButton.setBackgroundResource(R.drawable.button_selector_blue);
            pdButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            pdButton.setBackgroundResource(R.drawable.button_selector_grey);
            pdButton.setTextColor(typedValue.data);
        }

        // Set blButton style
        if (selectedButtonTag.equals("BtnBL")) {
            blButton.setBackgroundResource(R.drawable.button_selector_blue);
            blButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            blButton.setBackgroundResource(R.drawable.button_selector_grey);
            blButton.setTextColor(typedValue.data);
        }

        // Set gmButton style
        if (selectedButtonTag.equals("BtnGM")) {
            gmButton.setBackgroundResource(R.drawable.button_selector_blue);
            gmButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            gmButton.setBackgroundResource(R.drawable.button_selector_grey);
            gmButton.setTextColor(typedValue.data);
        }

        // Set mgjButton style
        if (selectedButtonTag.equals("BtnMGJ")) {
            mgjButton.setBackgroundResource(R.drawable.button_selector_blue);
            mgjButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            mgjButton.setBackgroundResource(R.drawable.button_selector_grey);
            mgjButton.setTextColor(typedValue.data);
        }

        // Set furcButton style
        if (selectedButtonTag.equals("BtnFURC")) {
            furcButton.setBackgroundResource(R.drawable.button_selector_blue);
            furcButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            furcButton.setBackgroundResource(R.drawable.button_selector_grey);
            furcButton.setTextColor(typedValue.data);
        }

        // Set supButton style
        if (selectedButtonTag.equals("BtnSUP")) {
            supButton.setBackgroundResource(R.drawable.button_selector_blue);
            supButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            supButton.setBackgroundResource(R.drawable.button_selector_grey);
            supButton.setTextColor(typedValue.data);
        }

        // Set mobButton style
        if (selectedButtonTag.equals("BtnMOB")) {
            mobButton.setBackgroundResource(R.drawable.button_selector_blue);
            mobButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            mobButton.setBackgroundResource(R.drawable.button_selector_grey);
            mobButton.setTextColor(typedValue.data);
        }

        // Set caButton style
        if (selectedButtonTag.equals("BtnCA")) {
            caButton.setBackgroundResource(R.drawable.button_selector_blue);
            caButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            caButton.setBackgroundResource(R.drawable.button_selector_grey);
            caButton.setTextColor(typedValue.data);
        }

        // Set gmPdButton style
        if (selectedButtonTag.equals("BtnGM_PD")) {
            gmPdButton.setBackgroundResource(R.drawable.button_selector_blue);
            gmPdButton.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            gmPdButton.setBackgroundResource(R.drawable.button_selector_grey);
            gmPdButton.setTextColor(typedValue.data);
        }
    }

    /**
     * Shows message for 5000 ms anchored on rootView, so onCreateView must have set rootView
     * first. Turning single-line off on the snackbar's own text view lets a long message wrap onto
     * several lines instead of being cut at one.
     */
    private void showSnackbar(String message) { // show Snackbar
        try {
            Snackbar snackbar = Snackbar.make (rootView, message, 5000);
            View sbView = snackbar.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
            snackbar.show();
        } catch (Exception e) {
            showSnackbar(getString(R.string.general_input_error));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Draws a filled circle of radius 8 dp on each site whose value is above 0. p picks the map (1
     * for primary, 2 for secondary) and g picks the colour (0 or 1). It does nothing unless both
     * maps hold entries, even though only one of them is read.
     */
    public void drawPerioCircles(int p, int g) {
        if (primaryValues != null && secondaryValues != null) {
            if (!primaryValues.isEmpty() && !secondaryValues.isEmpty()) {

                HashMap values = new HashMap();

                // Layout numbers here are in dp, and multiplying by the display density turns them
                // into pixels. For example, tooth 11's x of 708 on a density-2 screen lands at
                // 1416 px.
                float scale = context.getResources().getDisplayMetrics().density;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(Math.round(2f * scale));

                // Any g other than 0 or 1 leaves the new Paint's default colour in place.
                if (g == 0) {
                    paint.setColor(Color.parseColor("#7300e6"));
                } else if (g == 1) {
                    paint.setColor(Color.parseColor("#e60000"));
                }

                // Any p other than 1 or 2 keeps the new empty map, so every lookup returns null,
                // every tooth is skipped, and the image is never set.
                if (p == 1) {
                    values = primaryValues;
                } else if (p == 2) {
                    values = secondaryValues;
                }

                // The chart image's tag names the layout variant in use. It selects both the
                // fallback bitmap size below and the tooth centres from getToothCoordinates, and
                // any tag outside the five known cases places every tooth at 0,0.
                ImageView imageToBeDrawn = (ImageView) rootView.findViewById(R.id.tcImage);
                String sz = imageToBeDrawn.getTag().toString();

                int width;
                int height;

                // Fallback canvas size in dp, used only when the image holds no bitmap. For
                // example, w700dp-land at density 2 gives 3200 by 1000 px. Unknown tags get a
                // width of 0.
                switch (sz) {
                    case "default":
                        width = 1500;
                        height = 500;
                        break;
                    case "w300dp-land":
                        width = 1500;
                        height = 500;
                        break;
                    case "w700dp-land":
                        width = 1600;
                        height = 500;
                        break;
                    case "sw600dp":
                        width = 1520;
                        height = 500;
                        break;
                    case "sw720dp":
                        width = 1500;
                        height = 535;
                        break;
                    default:
                        width = 0;
                        height = 500;
                }

                Bitmap scrBitmap;

                // When the image's drawable is not a BitmapDrawable, the cast throws, and the
                // circles go onto a blank transparent bitmap of the fallback size instead.
                try {
                    scrBitmap = ((BitmapDrawable) imageToBeDrawn.getDrawable()).getBitmap();
                } catch (Exception e) {
                    scrBitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale), Bitmap.Config.ARGB_8888);
                }

                int cWidth = Math.round(width * scale);
                int cHeight = Math.round(height * scale);

                // getBitmap can hand back null, for instance from a BitmapDrawable created without
                // a bitmap. This second fallback covers that case with the same size as the catch
                // above.
                if (scrBitmap == null) {
                    scrBitmap = Bitmap.createBitmap(cWidth, cHeight, Bitmap.Config.ARGB_8888);
                }

                // Canvas accepts only a mutable bitmap, and a bitmap decoded from resources can be
                // immutable, so drawing goes onto a mutable ARGB_8888 copy. The finished copy is
                // set back on the image, so the next call starts from it and marks from earlier
                // calls stay visible.
                Bitmap destBitmap = scrBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas c = new Canvas(destBitmap);

                // The order in which teeth are visited: 18 down to 11, 21 up to 28, then 48 down
                // to 41 and 31 up to 38. The circles do not depend on this order, but drawChart
                // uses the same list to chain its lines.
                ArrayList toothArray = new ArrayList() {
                    {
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
                    }
                };

                for (Object toothObject : toothArray) {

                    int tooth = (int) toothObject;

                    // A tooth with no entry in the chosen map is skipped without drawing. The keys
                    // are the Integer tooth numbers that initValues and the index listener put in.
                    PerioValues toothValues = (PerioValues) values.get(tooth);

                    if (toothValues == null) {
                        continue;
                    }

                    // All three sites are Strings. The index listener writes zero-padded ones such
                    // as "03" and "-2", which parseFloat reads as 3 and -2.
                    String distal = toothValues.distal;
                    String middle = toothValues.middle;
                    String mesial = toothValues.mesial;

                    // getToothCoordinates returns the tooth centre in dp for this layout, and the
                    // scaled value is rounded to a whole pixel. Tooth 11 on "default" at density 2
                    // comes out at 1416, 240.
                    float x = Math.round(getToothCoordinates(tooth, sz)[0] * scale);
                    float y = Math.round(getToothCoordinates(tooth, sz)[1] * scale);

                    // horizontal distance of the distal and mesial marks from the tooth centre,
                    // depending on tooth type and layout
                    int offset = 23;

                    // The checks run in order and a later match overrides an earlier one. The
                    // lower molars 36, 37, 46 and 47 first take this block's value and then the
                    // 33-based block below. For example, tooth 46 on "default" goes 30, 28, 33,
                    // and finally 32 after the decrement.
                    if (tooth == 18 || tooth == 17 || tooth == 16 || tooth == 28 || tooth == 27 || tooth == 26 ||
                            tooth == 37 || tooth == 36 || tooth == 47 || tooth == 46) {
                        offset = 30;
                        if (sz.equals("w700dp-land")) {offset = 26;}
                        if (sz.equals("w300dp-land")) {offset = 27;}
                        if (sz.equals("default")) {offset = 28;}
                        if (sz.equals("sw720dp")) {offset = 36;}
                    }

                    if (tooth == 38 || tooth == 37 || tooth == 36 || tooth == 48 || tooth == 47 || tooth == 46) {
                        offset = 33;
                        if (sz.equals("sw720dp")) {offset = 40;}
                        if (sz.equals("w300dp-land")) {offset = 37;}
                    }

                    // The premolars and the upper lateral incisors use 17, or 14 on "default" and
                    // 19 on "sw720dp". Tooth 14 on "default" at density 2 thus ends at 13 dp, or
                    // 26 px from the centre.
                    if (tooth == 15 || tooth == 14 || tooth == 12 || tooth == 25 || tooth == 24 ||
                            tooth == 22 || tooth == 35 || tooth == 34 || tooth == 45 || tooth == 44) {
                        offset = 17;
                        if (sz.equals("default")) {offset = 14;}
                        if (sz.equals("sw720dp")) {offset = 19;}
                    }

                    // The lower incisors use 16, or 14 on "default". Tooth 31 on "w300dp-land"
                    // ends at 15 dp after the decrement.
                    if (tooth == 31 || tooth == 41 || tooth == 32 | tooth == 42) {
                        offset = 16;
                        if (sz.equals("default")) {offset = 14;}
                    }

                    // The canines have no base value of their own, so on "sw600dp" none of these
                    // checks matches and they keep the starting 23, which becomes 22.
                    if (tooth == 13 || tooth == 23 | tooth == 43 | tooth == 33) {
                        if (sz.equals("default")) {offset = 17;}
                        if (sz.equals("w700dp-land")) {offset = 15;}
                        if (sz.equals("sw720dp")) {offset = 24;}
                        if (sz.equals("w300dp-land")) {offset = 20;}
                    }

                    // The central incisors change only on "default" (20) and "sw720dp" (25). Every
                    // other layout keeps 23, which becomes 22.
                    if (tooth == 11 || tooth == 21) {
                        if (sz.equals("default")) {offset = 20;}
                        if (sz.equals("sw720dp")) {offset = 25;}
                    }

                    // Every offset, including the starting 23, is reduced by one here. The circles
                    // therefore sit one dp closer to the centre than the value chosen above.
                    offset = offset - 1;

                    // For teeth 11-18 and 41-48 the mesial circle goes at x plus offset and the
                    // distal circle at x minus offset. The 21-38 branch below swaps the two,
                    // matching the sides drawChart uses for its points.
                    if (tooth < 21 || tooth >= 41) {

                        float distalValue;
                        float middleValue;
                        float mesialValue;

                        // If any one of the three strings fails to parse, the whole tooth is
                        // skipped, not just that site. A null site throws NullPointerException
                        // from parseFloat and is skipped the same way.
                        try {
                            distalValue = Float.parseFloat(distal);
                            middleValue = Float.parseFloat(middle);
                            mesialValue = Float.parseFloat(mesial);
                        } catch (Exception exception) {
                            continue;
                        }

                        // Worked example: tooth 11 on "default" at density 2 with mesial "4",
                        // middle "0" and distal "3". The offset is 19 dp (38 px), so circles of
                        // radius 16 px are drawn at x 1454 and 1378. The middle is not drawn
                        // because 0 is not above 0.
                        if (mesialValue > 0) {
                            c.drawCircle(Math.round(offset * scale) + x, y, Math.round(8 * scale), paint);
                        }

                        if (middleValue > 0) {
                            c.drawCircle(x, y, Math.round(8 * scale), paint);
                        }

                        if (distalValue > 0) {
                            c.drawCircle(x - Math.round(offset * scale), y, Math.round(8 * scale), paint);
                        }
                    }

                    // Teeth 21 to 38 mirror the branch above, with distal to the right and mesial
                    // to the left. Tooth 21 on "default" at density 2 puts its distal circle at
                    // 1608 + 38 = 1646 px.
                    if (tooth >= 21 && tooth <= 38) {

                        float distalValue;
                        float middleValue;
                        float mesialValue;

                        try {
                            distalValue = Float.parseFloat(distal);
                            middleValue = Float.parseFloat(middle);
                            mesialValue = Float.parseFloat(mesial);
                        } catch (Exception exception) {
                            continue;
                        }

                        if (distalValue > 0) {
                            c.drawCircle(Math.round(offset * scale) + x, y, Math.round(8 * scale), paint);
                        }

                        if (middleValue > 0) {
                            c.drawCircle(x, y, Math.round(8 * scale), paint);
                        }

                        if (mesialValue > 0) {
                            c.drawCircle(x - Math.round(offset * scale), y, Math.round(8 * scale), paint);
                        }
                    }

                    // The same destBitmap is set after each drawn tooth rather than once at the
                    // end, so after the loop the image shows every circle. A tooth left by
                    // continue does not reach this line.
                    imageToBeDrawn.setImageBitmap(destBitmap);
                }
            }
        }
    }

    /**
     * Marks only the middle site of each tooth in primaryValues, as a circle whose radius is 5.5
     * dp per unit of value. g = 1 draws a filled circle 4 dp from the centre, and g = 0 draws an
     * outlined circle 38 dp away. Upper teeth place it above the centre and lower teeth below.
     */
    public void drawMiddleMarks(int p, int g) {
        if (primaryValues != null && secondaryValues != null) {
            if (!primaryValues.isEmpty() && !secondaryValues.isEmpty()) {

                HashMap values = new HashMap();

                float scale = context.getResources().getDisplayMetrics().density;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStrokeWidth(Math.round(4 * scale));

                // The vertical distance in dp between the tooth centre and the mark. For any g
                // other than 0 or 1 it stays 0, and the mark sits on the centre in the Paint's
                // default colour and fill style.
                int o = 0;

                if (g == 1) {
                    paint.setColor(Color.parseColor("#248f24"));
                    paint.setStyle(Paint.Style.FILL);
                    o = 4;
                } else if (g == 0) {
                    paint.setColor(Color.parseColor("#b300b3"));
                    paint.setStyle(Paint.Style.STROKE);
                    o = 38;
                }

                // Unlike drawPerioCircles, the map here is fixed to primaryValues whatever value
                // the first argument has.
                values = primaryValues;

                ImageView imageToBeDrawn = (ImageView) rootView.findViewById(R.id.tcImage);
                String sz = imageToBeDrawn.getTag().toString();

                int width;
                int height;

                switch (sz) {
                    case "default":
                        width = 1500;
                        height = 500;
                        break;
                    case "w300dp-land":
                        width = 1500;
                        height = 500;
                        break;
                    case "w700dp-land":
                        width = 1600;
                        height = 500;
                        break;
                    case "sw600dp":
                        width = 1520;
                        height = 500;
                        break;
                    case "sw720dp":
                        width = 1500;
                        height = 535;
                        break;
                    default:
                        width = 0;
                        height = 500;
                }

                Bitmap scrBitmap;

                try {
                    scrBitmap = ((BitmapDrawable) imageToBeDrawn.getDrawable()).getBitmap();
                } catch (Exception e) {
                    scrBitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale), Bitmap.Config.ARGB_8888);
                }

                int cWidth = Math.round(width * scale);
                int cHeight = Math.round(height * scale);

                if (scrBitmap == null) {
                    scrBitmap = Bitmap.createBitmap(cWidth, cHeight, Bitmap.Config.ARGB_8888);
                }

                Bitmap destBitmap = scrBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas c = new Canvas(destBitmap);

                ArrayList toothArray = new ArrayList() {
                    {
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
                    }
                };

                for (Object toothObject : toothArray) {

                    int tooth = (int) toothObject;

                    PerioValues toothValues = (PerioValues) values.get(tooth);

                    if (toothValues == null) {
                        continue;
                    }

                    // Only the middle value is read, so the distal and mesial strings may hold
                    // anything without affecting this method.
                    String middle = toothValues.middle;

                    float x = Math.round(getToothCoordinates(tooth, sz)[0] * scale);
                    float y = Math.round(getToothCoordinates(tooth, sz)[1] * scale);

                    float middleValue;
                    int multiplier = 1; // -1 draws the mark on the other side

                    if (tooth < 21 || tooth >= 41) {
                        // For 41-48 the factor -1 turns y - o into y + o, so lower-arch marks sit
                        // below the centre. With g = 0, tooth 41 on "default" at density 2 gives
                        // 758 + 76 = 834 px.
                        if (tooth >= 41) {
                            multiplier = -1;
                        }

                        try {
                            middleValue = Float.parseFloat(middle);
                            // A value of exactly 1 is drawn as 1.5 so the smallest mark stays
                            // visible. Its radius is 1.5 × 5.5 = 8.25 dp, which is 17 px at
                            // density 2 after 16.5 rounds up, compared with 11 dp for a value of
                            // 2.
                            if (middleValue == 1) {
                                middleValue = 1.5f;
                            }
                        } catch (Exception exception) {
                            continue;
                        }

                        // Zero and negative values draw nothing, so a "00" site or a negative GM
                        // value leaves no middle mark.
                        if (middleValue > 0) {
                            c.drawCircle(x, y - Math.round((o * multiplier) * scale), Math.round(middleValue * 5.5 * scale), paint);
                        }
                    }

                    // Teeth 21 to 28 keep the multiplier at 1 and teeth 31 to 38 get -1, the same
                    // upper and lower split as above.
                    if (tooth >= 21 && tooth <= 38) {
                        if (tooth >= 31) {
                            multiplier = -1;
                        }

                        try {
                            middleValue = Float.parseFloat(middle);
                            if (middleValue == 1) {
                                middleValue = 1.5f;
                            }
                        } catch (Exception exception) {
                            continue;
                        }

                        if (middleValue > 0) {
                            c.drawCircle(x, y - Math.round((o * multiplier) * scale), Math.round(middleValue * 5.5 * scale), paint);
                        }
                    }

                    // The image is set after each drawn tooth with the same bitmap, so it ends up
                    // showing every mark.
                    imageToBeDrawn.setImageBitmap(destBitmap);
                }
            }
        }
    }



    /**
     * The text parseToothValues treats as "no entry". It matches emptyValue, which the index
     * listener writes for a tooth with no exam.
     */
    String blankValue ="--------";

    public static EditText firstInput;
    public static EditText secondInput;
    public static EditText thirdInput;
    /**
     * The last bitmap that drawChart set on the image. drawChart uses it as the canvas only when
     * isSelected is true.
     */
    Bitmap cachedBitmap;

    /**
     * Draws each checked map as a polyline. Every tooth gets three points (distal, middle, mesial)
     * whose distance above or below the tooth centre is the value times a per-layout zoom, and
     * each tooth is joined to the previous tooth's last point. With both boxes unchecked,
     * mapsToDraw is empty and the image stays as it is.
     */
    public void drawChart(boolean p, boolean s){

        // Have values to draw?
        if (primaryValues == null || secondaryValues == null || primaryValues.isEmpty() || secondaryValues.isEmpty()){
            return;
        }

        // Here dp is the display density, not a length. Every layout number and every scaled value
        // is multiplied by it and rounded to whole pixels.
        float dp = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        // This 3 dp width is only a starting value. Before each line the width is set to 4 dp, and
        // before each point to 6 dp.
        paint.setStrokeWidth(Math.round(3 * dp));

        // The primary map is drawn before the secondary one, so where the two lines cross the
        // secondary line is on top.
        ArrayList mapsToDraw = new ArrayList();
        if (p){mapsToDraw.add(primaryValues);}
        if (s){mapsToDraw.add(secondaryValues);}

        // The tag names the layout. ttBaseZoom sets how many dp one unit of value spans. For
        // example, a value of 4 on "sw720dp" reaches 4 × 7.4 = 29.6 dp, which is 59 px at density
        // 2. wBI and hBI are only the fallback bitmap size.
        ImageView toothBackground = rootView.findViewById(ViewIds.toothChart);
        String type = toothBackground.getTag().toString();
        int hBI = 500;
        int wBI = 1500;
        float ttBaseZoom = 5.5f;

        // Writing the default branch first does not change matching: it still runs only for tags
        // outside every case. The "default" string is its own case and keeps 500, 1500 and 5.5.
        switch (type) {
            // unknown layout
            default:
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
                // Each map reads the image's current drawable again. For the second map that is
                // the bitmap the first map just produced, so secondary is drawn over primary
                // instead of over the bare chart, and lines from earlier calls also stay visible.
                BitmapDrawable bd = (BitmapDrawable) toothBackground.getDrawable();
                bitmap = bd.getBitmap();
            } catch (Exception e) {
                bitmap = Bitmap.createBitmap(Math.round(wBI * dp), Math.round(hBI * dp), Bitmap.Config.ARGB_8888);
            }

            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.round(wBI * dp), Math.round(hBI * dp), Bitmap.Config.ARGB_8888);
            }

            // A mutable copy is taken because Canvas accepts only a mutable bitmap. When
            // isSelected is set, the copy is replaced just below.
            Bitmap tmpBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            // Draw over the previously drawn chart when requested
            if(isSelected && cachedBitmap != null){
                // Drawing then goes straight onto the cached bitmap, the one already on screen,
                // without copying it.
                tmpBitmap = cachedBitmap;
            }

            Canvas canvas = new Canvas(tmpBitmap);



            // Variables to store previous point
            float xPos = 0;
            // xPos at 0 means there is no previous point, so the first tooth drawn in each run
            // adds no joining segment.
            float yPos = 0;

            // Same tooth order as the other draw methods. Here the order matters, because each
            // drawn tooth is joined to the one drawn before it.
            ArrayList<Integer> pts = new ArrayList<Integer>() {{
                int[] arr = {18,17,16,15,14,13,12,11,21,22,23,24,25,26,27,28,48,47,46,45,44,43,42,41,31,32,33,34,35,36,37,38};
                for (int i : arr) add(i);
            }};

            // HashMap.equals compares entries, not identity, so the colour is picked by comparing
            // contents with the static maps. Both colours come from theme attributes that are
            // resolved here.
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
                int pos = (int)o;
                // A missing tooth is skipped while xPos and yPos are kept, so the next drawn tooth
                // joins the last drawn one across the gap.
                PerioValues v = (PerioValues)map.get(pos);
                if (v == null){continue;}

                // Declare variables per tooth
                float valRow1 ;
                float valRow2 ;
                float valRow3 ;

                String val1 = v.distal;
                String val2 = v.middle;
                String val3 = v.mesial;

                // The tooth centre in pixels. getToothCoordinates is called once for x and once
                // for y, and each call builds a new array.
                float curX = Math.round(getToothCoordinates(pos, type)[0] * dp);
                float curY = Math.round(getToothCoordinates(pos, type)[1] * dp);
                // The distance in dp of the distal and mesial points from the centre. Teeth no
                // branch below changes, such as 13 on "sw600dp", keep 22.
                int markerLength = 22;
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

                // This chain runs after the molar block above and overrides it for 36, 37, 46 and
                // 47. Tooth 46 on "default" is first set to 28 and then to 33. Teeth 38 and 48 are
                // set only here.
                if (pos== 38 || pos== 37 || pos== 36 || pos== 48 || pos==47 ||  pos==46){
                    markerLength = 33;
                    if (type.equals("sw720dp")){markerLength = 40;}
                    if (type.equals("w300dp-land")){markerLength = 37;}

                }else if (pos== 15 || pos== 14 || pos== 12 || pos== 25 || pos==24 ||pos== 22 ||pos== 35 || pos== 34 || pos== 45 ||  pos==44){
                    markerLength = 17;
                    if (type.equals("default")){markerLength = 14;}
                    if (type.equals("sw720dp")){markerLength = 19;}
                }else if (pos== 31 || pos== 41 || pos== 42 ||  pos==32){
                    // The lower incisors get 14 on "default" and 16 on every other layout.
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
                    // valRow1 and valRow2 are multiplied by the zoom here, while valRow3 is
                    // multiplied where it is used, so all three end up as value × ttBaseZoom dp.
                    // Any string that does not parse skips the tooth and keeps the previous point.
                    valRow1 = Float.parseFloat(val1) * ttBaseZoom;
                    valRow2 = Float.parseFloat(val2) * ttBaseZoom;
                    valRow3 = Float.parseFloat(val3);
                } catch (Exception e) {
                    continue;
                }

                // Teeth 21 to 38 draw distal at the right (curX + markerLength) and mesial at the
                // left. adJ is -1 for 31 to 38, so those teeth drop below the centre while 21 to
                // 28 rise above it.
                if (pos>=21 && pos <41) {
                    // adjust y-coord of 2nd & 3rd: top = positive & bottom = negative
                    int adJ = 1;
                    if (pos >= 31) {
                        adJ = -1;
                    }
                    paint.setStrokeWidth(Math.round(4 * dp));
                    // Worked example: tooth 21 on "default" at density 2 with distal 3, middle 2
                    // and mesial 4. curX is 1608, curY is 240 and markerLength is 20. The points
                    // are (1648, 207), (1608, 218) and (1568, 196).
                    canvas.drawLine(curX + Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawLine(curX, curY - Math.round(valRow2 * dp) * adJ, curX - Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);
                    // The joining segment runs from the previous tooth's stored point to this
                    // tooth's left (mesial) point. After tooth 11 from the example below, it runs
                    // from (1456, 196) to 21's (1568, 196).
                    if (xPos != 0) {
                        canvas.drawLine(xPos, yPos, curX - Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);
                    }
                    // Points use a wider stroke than lines (6 dp against 4 dp), so each site shows
                    // as a dot on the line.
                    paint.setStrokeWidth(Math.round(6 * dp));

                    canvas.drawPoint(curX + Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, paint);
                    canvas.drawPoint(curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawPoint(curX - Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);


                    // The right (distal) point becomes the previous point for the next tooth.
                    // Tooth 28 ends the upper run, so resetting to 0 keeps 48, which comes next in
                    // the list, from joining it.
                    xPos = curX + Math.round(markerLength * dp);
                    yPos = curY - Math.round(valRow1 * dp) * adJ;
                    if (pos==28){xPos = 0;yPos = 0;}
                }else {

                    // adjust y-coord of 2nd & 3rd: top = positive & bottom = negative
                    int adJ = 1;
                    if (pos >= 41) {
                        adJ = -1;
                    }
                    paint.setStrokeWidth(Math.round(4 * dp));
                    // For 11-18 and 41-48 distal is on the left and mesial on the right. Tooth 11
                    // on "default" at density 2 with distal 3, middle 2 and mesial 4 gives (1376,
                    // 207), (1416, 218) and (1456, 196).
                    canvas.drawLine(curX - Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawLine(curX, curY - Math.round(valRow2 * dp) * adJ, curX + Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);
                    if (xPos != 0) {
                            // The segment ends at this tooth's left (distal) point. For 18, which
                            // starts the list, and 48, which follows the reset at 28, xPos is 0
                            // and no segment is drawn.
                            canvas.drawLine(xPos, yPos, curX - Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, paint);
                    }
                    paint.setStrokeWidth(Math.round(6 * dp));

                    canvas.drawPoint(curX - Math.round(markerLength * dp), curY - Math.round(valRow1 * dp) * adJ, paint);
                    canvas.drawPoint(curX, curY - Math.round(valRow2 * dp) * adJ, paint);
                    canvas.drawPoint(curX + Math.round(markerLength * dp), curY - Math.round(valRow3 * ttBaseZoom * dp) * adJ, paint);


                    // Here the right point is the mesial one, so its position is kept. Tooth 21
                    // after tooth 11, and tooth 31 after tooth 41, join from it.
                    xPos = curX + Math.round(markerLength * dp);
                    yPos = curY - adJ * Math.round(valRow3 * ttBaseZoom * dp);
                }

                // The bitmap is cached and set on the image after each drawn tooth. A tooth
                // skipped by continue reaches neither line.
                cachedBitmap = tmpBitmap;
                toothBackground.setImageBitmap(tmpBitmap);
            }
        }

    }

    /**
     * Splits an entry such as "03-02-04" into three ints. Each field is an optional minus sign and
     * digits, so "-10-02-03" also parses, and the fields may be joined by any single separator. A
     * null, empty or blankValue entry, or a tooth outside 11-48, gives {0,0,0}.
     */
    public int[] parseToothValues(int tooth,String value) {
        // Starts at {0,0,0}, so an early return and an entry that matches no quadrant both give
        // zeros.
        int[] array;
        array = new int[]{0, 0,0};
        if (value == null || value.isEmpty() || value.equals(blankValue)){
            return array;
        }

        try{
            String[] f = splitToothFields(value);
            // Teeth 11-18 and 41-48 are written last-to-first, so their fields are read back in
            // reverse. On tooth 11, "04-02-03" gives {3, 2, 4}, which undoes recordMeasurements
            // writing s2, s1, s0.
            if ((tooth <= 18 && tooth >= 11) || (tooth <= 48 && tooth >= 41)) {
                // row 1
                array[2] = Integer.parseInt(f[0]);
                // row 2
                array[1] = Integer.parseInt(f[1]);
                // row 3
                array[0] = Integer.parseInt(f[2]);
            }
            // Teeth 21-28 and 31-38 keep field order, so "03-02-04" on tooth 21 gives {3, 2, 4}.
            // Numbers such as 19 or 30 match neither test and keep {0,0,0}.
            if ((tooth <= 28 && tooth >= 21) || (tooth <= 38 && tooth >= 31)) {
                // row 1
                array[0] = Integer.parseInt(f[0]);
                // row 2
                array[1] = Integer.parseInt(f[1]);
                // row 3
                array[2] = Integer.parseInt(f[2]);
            }
            // Reached only when every parse for the matching quadrant succeeds.
            return array;
        }catch (Exception e){
            // The array returned keeps the fields parsed before the failure. For example,
            // "03-xx-04" on tooth 11 returns {0,0,3}. An entry with fewer than three fields also
            // lands here. Showing a Toast requires context to be set
            // and the call to be made on the main thread.
            Toast.makeText(context, "exportIntValuesFromText" + e.toString(), Toast.LENGTH_LONG).show();
        }
        return array;
    }

    /**
     * Cuts value into three fields, each an optional leading minus followed by digits, and steps
     * over one character after each field. "03-02-04" gives "03", "02", "04". "-3--2--1" gives
     * "-3", "-2", "-1": the first minus after a field is the separator and the next one is the
     * sign.
     */
    private String[] splitToothFields(String value) {
        String[] f = new String[3];
        int pos = 0;
        for (int i = 0; i < 3; i++) {
            int start = pos;
            if (pos < value.length() && value.charAt(pos) == '-') pos++;
            while (pos < value.length() && Character.isDigit(value.charAt(pos))) pos++;
            f[i] = value.substring(start, pos);
            // Math.min stops pos at the end of the string. A value that is too short then yields
            // "" for the later fields instead of an index error, and parseInt rejects "".
            pos = Math.min(pos + 1, value.length());
        }
        return f;
    }

    /**
     * Returns the tooth's centre in dp on the chart for the layout named by displayType. Callers
     * multiply both numbers by the display density. Within each layout, upper teeth share one y
     * and lower teeth another, such as 120 and 379 on "default".
     */
    public  float[] getToothCoordinates(int tooth, String displayType){

        float[] coordinates;
        coordinates = new float[]{0,0};

        // A layout tag or tooth number with no case leaves {0, 0}, which puts every mark at the
        // top-left corner of the canvas.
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

            // The draw methods give w700dp-land a fallback width of 1600 dp. Its centres run from
            // 65 to 1538 dp, with rows at y 138 and 360.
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



            // On w300dp-land the rows sit at y 117 and 379, and drawChart uses a zoom of 5.2 here
            // instead of 5.5.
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

            // On sw720dp the rows sit at y 104 and 434. This layout's fallback height is 535 dp
            // rather than 500, and its zoom is 7.4.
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




            // On sw600dp the rows sit at y 121 and 389, with a fallback width of 1520 dp and a
            // zoom of 6.5.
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

        // A new array is built on every call, so callers may keep or change it without affecting
        // later lookups.
        return coordinates;
    }


    /**
     * Static aliases that onCreateView binds to some of the valueInput rows. Inside
     * recordMeasurements, the parameters named firstEditText and secondEditText hide the first two
     * of these.
     */
    public static EditText firstEditText;
    public static EditText secondEditText;
    public static EditText thirdEditText;
    public static EditText fourthEditText;
    public static EditText fifthEditText;



    /**
     * Builds and shows the charting dialog for tooth id; mesedit_left and distedit_right are that
     * tooth's two chart rows. It presets the site buttons from the rows' current text. Save, next
     * and previous all pass the picks to recordMeasurements, which writes them back into these
     * rows. With no patient id it only shows a toast.
     */
    public void showToothDialog(Integer id, EditText mesedit_left, EditText distedit_right) {


        if (((PatientActivity) context).patient.id == null || ((PatientActivity) context).patient.id.isEmpty()) {

            Toast.makeText(context, getString(ResourceIds3. noPatientSelected), Toast.LENGTH_SHORT).show();
            return;

        }


        // The int argument is the dialog's theme resource. Being a ComponentDialog gives the
        // dialog its own back-press dispatcher, which is used further down.
        final androidx.activity.ComponentDialog dialog = new androidx.activity.ComponentDialog(context, StringResIds. thirdStringRes);

        dialog.setContentView(AppResourceIds. toothDialogLayout);
        // Not cancelable, so a touch outside does not close the dialog. Back presses go to the
        // double-press callback registered below.
        dialog.setCancelable(false);

        final Button saveButton = dialog.findViewById(ViewIds. btn_save);
        final Button btnnext = dialog.findViewById(ViewIds. btn_next);
        final Button btnprev   = dialog.findViewById(ViewIds. btn_prev);
        final TextView textView = dialog.findViewById(ViewIds. tooth_title);
        final DatePicker datepicker = dialog.findViewById(ViewIds. tooth_date_picker);

        final RadioGroup tablazatgroup = dialog.findViewById(ViewIds. tablazat_group);
        final RadioGroup nemjool_group = dialog.findViewById(ViewIds. nemjool_group);

        final RadioButton radio_btn_left =  dialog.findViewById(ViewIds. radio_btn_left);
        final RadioButton  radio_btn_right =  dialog.findViewById(ViewIds. radio_btn_right);

        // Buttons 4 to 87 are the six site groups in the order fmes, fmid, fdis, lmes, lmid, ldis,
        // with fourteen buttons each for the values 0 to 13. For example, button4 is fmes 0,
        // button18 is fmid 0, button60 is lmid 0 and button87 is ldis 13.
        final Button button4 =  dialog.findViewById(ViewIds. button_fmes_0);
        final Button button5 =    dialog.findViewById(ViewIds. button_fmes_1);
        final Button button6 =     dialog.findViewById(ViewIds. button_fmes_2);
        final Button button7 =  dialog.findViewById(ViewIds. button_fmes_3);
        final Button button8 =   dialog.findViewById(ViewIds. button_fmes_4);
        final Button button9 =  dialog.findViewById(ViewIds. button_fmes_5);
        final Button button10 =  dialog.findViewById(ViewIds. button_fmes_6);
        final Button button11 = dialog.findViewById(ViewIds. button_fmes_7);
        final Button button12 =  dialog.findViewById(ViewIds. button_fmes_8);
        final Button button13 =  dialog.findViewById(ViewIds. button_fmes_9);
        final Button button14 =   dialog.findViewById(ViewIds. button_fmes_10);
        final Button button15 =  dialog.findViewById(ViewIds. button_fmes_11);
        final Button button16 = dialog.findViewById(ViewIds. button_fmes_12);
        final Button button17 =  dialog.findViewById(ViewIds. button_fmes_13);
        final Button button18 =   dialog.findViewById(ViewIds. button_fmid_0);
        final Button button19 = dialog.findViewById(ViewIds. button_fmid_1);
        final Button button20 =  dialog.findViewById(ViewIds. button_fmid_2);
        final Button button21 =  dialog.findViewById(ViewIds. button_fmid_3);
        final Button button22 =  dialog.findViewById(ViewIds. button_fmid_4);
        final Button button23 =   dialog.findViewById(ViewIds. button_fmid_5);
        final Button button24 =   dialog.findViewById(ViewIds. button_fmid_6);
        final Button button25 =  dialog.findViewById(ViewIds. button_fmid_7);
        final Button button26 =   dialog.findViewById(ViewIds. button_fmid_8);
        final Button button27 =  dialog.findViewById(ViewIds. button_fmid_9);
        final Button button28 =  dialog.findViewById(ViewIds. button_fmid_10);
        final Button button29 =   dialog.findViewById(ViewIds. button_fmid_11);
        final Button button30 =  dialog.findViewById(ViewIds. button_fmid_12);
        final Button button31 =  dialog.findViewById(ViewIds. button_fmid_13);
        final Button button32 =  dialog.findViewById(ViewIds. button_fdis_0);
        final Button button33 =   dialog.findViewById(ViewIds. button_fdis_1);
        final Button button34 =  dialog.findViewById(ViewIds. button_fdis_2);
        final Button button35 =  dialog.findViewById(ViewIds. button_fdis_3);
        final Button button36 =  dialog.findViewById(ViewIds. button_fdis_4);
        final Button button37 =  dialog.findViewById(ViewIds. button_fdis_5);
        final Button button38 =   dialog.findViewById(ViewIds. button_fdis_6);
        final Button button39 =   dialog.findViewById(ViewIds. button_fdis_7);
        final Button button40 =  dialog.findViewById(ViewIds. button_fdis_8);
        final Button button41 =  dialog.findViewById(ViewIds. button_fdis_9);
        final Button button42 =  dialog.findViewById(ViewIds. button_fdis_10);
        final Button button43 =   dialog.findViewById(ViewIds. button_fdis_11);
        final Button button44 =  dialog.findViewById(ViewIds. button_fdis_12);
        final Button button45 =  dialog.findViewById(ViewIds. button_fdis_13);
        final Button button46 =  dialog.findViewById(ViewIds. button_lmes_0);
        final Button button47 =  dialog.findViewById(ViewIds. button_lmes_1);
        final Button button48 = dialog.findViewById(ViewIds. button_lmes_2);
        final Button button49 =  dialog.findViewById(ViewIds. button_lmes_3);
        final Button button50 =  dialog.findViewById(ViewIds. button_lmes_4);
        final Button button51 =  dialog.findViewById(ViewIds. button_lmes_5);
        final Button button52 = dialog.findViewById(ViewIds. button_lmes_6);
        final Button button53 = dialog.findViewById(ViewIds. button_lmes_7);
        final Button button54 =  dialog.findViewById(ViewIds. button_lmes_8);
        final Button button55 =  dialog.findViewById(ViewIds. button_lmes_9);
        final Button button56 =   dialog.findViewById(ViewIds. button_lmes_10);
        final Button button57 =   dialog.findViewById(ViewIds. button_lmes_11);
        final Button button58 =  dialog.findViewById(ViewIds. button_lmes_12);
        final Button button59 = dialog.findViewById(ViewIds. button_lmes_13);
        final Button button60 =  dialog.findViewById(ViewIds. button_lmid_0);
        final Button button61 =  dialog.findViewById(ViewIds. button_lmid_1);
        final Button button62 = dialog.findViewById(ViewIds. button_lmid_2);
        final Button button63 = dialog.findViewById(ViewIds. button_lmid_3);
        final Button button64 = dialog.findViewById(ViewIds. button_lmid_4);
        final Button button65 = dialog.findViewById(ViewIds. button_lmid_5);
        final Button button66 = dialog.findViewById(ViewIds. button_lmid_6);
        final Button button67 = dialog.findViewById(ViewIds. button_lmid_7);
        final Button button68 = dialog.findViewById(ViewIds. button_lmid_8);
        final Button button69 = dialog.findViewById(ViewIds. button_lmid_9);
        final Button button70 = dialog.findViewById(ViewIds. button_lmid_10);
        final Button button71 =  dialog.findViewById(ViewIds. button_lmid_11);
        final Button button72 = dialog.findViewById(ViewIds. button_lmid_12);
        final Button button73 = dialog.findViewById(ViewIds. button_lmid_13);


        Button button74 =  dialog.findViewById(ViewIds. button_ldis_0);
        Button button75 =  dialog.findViewById(ViewIds. button_ldis_1);
        Button button76 = dialog.findViewById(ViewIds. button_ldis_2);
        Button button77 =  dialog.findViewById(ViewIds. button_ldis_3);
        Button button78 =  dialog.findViewById(ViewIds. button_ldis_4);
        Button button79 =  dialog.findViewById(ViewIds. button_ldis_5);
        Button button80 =  dialog.findViewById(ViewIds. button_ldis_6);
        Button button81 = dialog.findViewById(ViewIds. button_ldis_7);
        Button button82 = dialog.findViewById(ViewIds. button_ldis_8);
        Button button83 = dialog.findViewById(ViewIds. button_ldis_9);
        Button button84 =  dialog.findViewById(ViewIds. button_ldis_10);
        Button button85 =  dialog.findViewById(ViewIds. button_ldis_11);


        Button button86 = dialog.findViewById(ViewIds. button_ldis_12);
        Button button87 =   dialog.findViewById(ViewIds. button_ldis_13);



        int stringid =0;
        // measurement types given in millimetres get a unit suffix in the title
        String unit = "";

        // BtnCA, BtnGM_PD and "" fall to the default title. The image taps in onCreateView do not
        // open the dialog for those tags, but other callers can.
        switch (selectedButtonTag) {
            case "BtnPD": {



                stringid = ResourceIds3. titlePd;
                unit = " (mm)";
            } break;
            case "BtnCA":{

                stringid = ResourceIds3. titleCa;
                unit = " (mm)";



            }break;
            case "BtnFURC":{


                stringid = ResourceIds3. titleFurc;
            } break;

            case "BtnBL":  {

                stringid = ResourceIds3. titleBl;
            } break;

            case "BtnGM":  {

                stringid = ResourceIds3. titleGm;
                unit = " (mm)";
            } break;


            case "BtnMOB":{

                stringid = ResourceIds3. titleMob;
            } break;


            case "BtnSUP":{


                stringid = ResourceIds3. titleSup;

            } break;

            case "BtnMGJ":{


                stringid = ResourceIds3. titleMgj;
                unit = " (mm)";
            } break;

            default:  stringid = ResourceIds3. titleDefault;

        }


        // For tooth 21 with BtnPD, the title reads "#21 " followed by the PD title string and "
        // (mm)". FURC, BL, MOB and SUP get no unit.
        textView.setText( String.format("#%s %s", String.valueOf(id), getString(stringid) + unit));


        // Used only for the 20 dp padding beside the neighbour images, which is 60 px at density
        // 3.
        float scale =  getResources().getDisplayMetrics().density;

        final int margint = 0;
        final int marginb = 0;
        final int marginl = 0;
        final int marginr = 0;





        // id1 is the tooth the next button offers and id2 the one the previous button offers. The
        // start value 11 is replaced for every tooth in 11-18, 21-28, 31-38 and 41-48 by the
        // checks below.
        int id1 =11;
        int id2 =11;

        // Inside quadrants 1 and 4, next counts down and previous counts up: tooth 14 gives next
        // 13 and previous 15, and tooth 44 gives next 43 and previous 45.
        if ((id <18 && id > 11) || (id <48 && id > 41)) {
            id1 = id -1;
            id2 = id +1;
        }



        // Quadrants 2 and 3 count the other way: tooth 24 gives next 25 and previous 23, and tooth
        // 34 gives next 35 and previous 33.
        if ((id <28 && id > 21) || (id <38 && id > 31)) {
            id1 = id +1;
            id2 = id -1;
        }


        // The end teeth of each quadrant link across quadrants. 11 and 21 point to each other, as
        // do 31 and 41. 18 and 48 are each other's previous tooth, and 28 and 38 are each other's
        // next tooth.
        if (id == 11) {
            id1 = 21;
            id2 = 12;



        }

        if (id == 21) {
            id1 = 22;
            id2 = 11;




        }

        if (id == 31) {
            id1 = 32;
            id2 = 41;



        }

        if (id == 41) {
            id1 = 31;
            id2 = 42;




        }


        // These two checks run after the quadrant ranges, which leave out 18, 28, 38 and 48, so
        // these teeth take only the values set here.
        if (id == 18) {
            id1 = 17;
            id2 = 48;




        }

        if (id == 28) {
            id1 = 38;
            id2 = 27;




        }

        if (id == 38) {
            id1 = 28;
            id2 = 37;




        }

        if (id == 48) {
            id1 = 47;
            id2 = 18;



        }


        // The next button's text is the neighbour's number. Its click handler reads the text back
        // to find the chart view periotooth_<n>, so the text must stay a bare tooth number.
        btnnext.setText(String.valueOf(id1));
        final int FACTOR = 4;
        // Tooth pictures are found by the resource name "tooth_" plus the number. Each neighbour's
        // drawable must also be a BitmapDrawable for the cast below.
        String pic_id2 = "tooth_"+id1;

        int resId = context.getResources().getIdentifier(pic_id2, "drawable", context.getPackageName());
        android.graphics.drawable.Drawable drawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId, null);


        Bitmap b2=((BitmapDrawable)drawable).getBitmap();
        // The neighbour image is shrunk to a quarter in each dimension with integer division and
        // filtered while scaling. For example, 402 by 600 px becomes 100 by 150.
        android.graphics.drawable.Drawable d2 = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b2, b2.getWidth()/FACTOR , b2.getHeight()/FACTOR, true));




        btnnext.setCompoundDrawablesWithIntrinsicBounds(null, null, d2, null);
        // The next image sits on the button's right, so the 20 dp padding goes on the right and
        // the other sides get the zero margins.
        btnnext.setPadding(marginl, margint, Math.round(20 * scale), marginb);



        btnprev.setText(String.valueOf( id2));
        String pic_id = "tooth_"+id2;

        int resId1 = context.getResources().getIdentifier(pic_id, "drawable", context.getPackageName());
        android.graphics.drawable.Drawable drawable1 =  androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId1, null);

        Bitmap b=((BitmapDrawable)drawable1).getBitmap();

        android.graphics.drawable.Drawable d = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(b, b.getWidth()/FACTOR , b.getHeight()/FACTOR, true));

        btnprev.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        // The previous image sits on the left, so the padding goes on the left.
        btnprev.setPadding(Math.round(20 * scale),margint, marginr, marginb);


        // The dialog's main picture is the tooth's own drawable. It is set without a cast, so any
        // drawable type works here.
        String imgname = "tooth_"+id;
        int resId3 = context.getResources().getIdentifier(imgname, "drawable", context.getPackageName());
        android.graphics.drawable.Drawable mydrawable = androidx.core.content.res.ResourcesCompat.getDrawable(context.getResources(), resId3, null);


        ImageView imageView = dialog.findViewById(ViewIds. tooth_image);
        imageView.setImageDrawable(mydrawable);




        // One-element arrays act as mutable ints that the anonymous listeners can change. They
        // start at 0, and recordMeasurements receives them by reference, in this order, as zero to
        // five.
        final int[] left_mes_selected = {0};
        final int [] left_mid_selected ={0};
        final int [] left_dist_selected ={0};
        final int [] right_mes_selected ={0} ;
        final int [] right_mid_selected ={0} ;
        final int [] right_dist_selected ={0} ;



        // Each site button highlights itself within its group and stores its number, 0 to 13, in
        // that group's holder. The last click in a group wins, including the preset clicks further
        // down.
        button4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 0;


            }
        });

        button5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 1;


            }
        });

        button6.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 2;


            }
        });

        button7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 3;


            }
        });

        button8.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 4;


            }
        });

        button9.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 5;


            }
        });

        button10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 6;


            }
        });

        button11.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 7;


            }
        });

        button12.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 8;


            }
        });

        button13.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 9;


            }
        });




        button14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 10;


            }
        });

        button15.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 11;


            }
        });

        button16.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 12;


            }
        });

        button17.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmes", v);
                left_mes_selected[0] = 13;


            }
        });




        // The fmid group fills left_mid_selected, which is the single value FURC and MOB store.
        button18.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);

                left_mid_selected[0] = 0;


            }
        });

        button19.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 1;


            }
        });

        button20.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 2;


            }
        });

        button21.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 3;


            }
        });

        button22.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 4;


            }
        });

        button23.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 5;


            }
        });

        button24.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 6;


            }
        });

        button25.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 7;


            }
        });

        button26.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 8;


            }
        });

        button27.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 9;


            }
        });


        button28.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 10;


            }
        });

        button29.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 11;


            }
        });

        button30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);
                left_mid_selected[0] = 12;


            }
        });

        button31.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fmid", v);

                left_mid_selected[0] = 13;


            }
        });




        // The fdis group fills left_dist_selected, which reaches recordMeasurements as two.
        button32.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);

                left_dist_selected[0] = 0;


            }
        });

        button33.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 1;


            }
        });

        button34.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 2;


            }
        });

        button35.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 3;


            }
        });

        button36.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 4;


            }
        });

        button37.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 5;


            }
        });

        button38.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 6;


            }
        });

        button39.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 7;


            }
        });

        button40.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 8;


            }
        });

        button41.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 9;


            }
        });


        button42.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 10;


            }
        });

        button43.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 11;


            }
        });

        button44.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 12;


            }
        });

        button45.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "fdis", v);
                left_dist_selected[0] = 13;


            }
        });




        // The l groups fill the right_ holders, which reach recordMeasurements as three, four and
        // five. Under BtnGM, a checked radio_btn_left negates all three.
        button46.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);

                right_mes_selected[0] = 0;


            }
        });

        button47.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 1;


            }
        });

        button48.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 2;


            }
        });

        button49.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 3;


            }
        });

        button50.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 4;


            }
        });

        button51.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 5;


            }
        });

        button52.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 6;


            }
        });

        button53.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 7;


            }
        });

        button54.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);

                right_mes_selected[0] = 8;


            }
        });

        button55.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "lmes", v);

                right_mes_selected[0] = 9;


            }
        });


        button56.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 10;


            }
        });

        button57.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 11;


            }
        });

        button58.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 12;


            }
        });

        button59.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmes", v);
                right_mes_selected[0] = 13;


            }
        });



        // The lmid group fills right_mid_selected, passed as four.
        button60.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 0;


            }
        });

        button61.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 1;


            }
        });

        button62.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 2;


            }
        });

        button63.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 3;


            }
        });

        button64.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 4;


            }
        });


        button65.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 5;


            }
        });

        button66.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 6;


            }
        });

        button67.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 7;


            }
        });

        button68.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);

                right_mid_selected[0] = 8;


            }
        });

        button69.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 9;


            }
        });

        button70.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 10;


            }
        });

        button71.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 11;


            }
        });

        button72.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 12;


            }
        });

        button73.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "lmid", v);
                right_mid_selected[0] = 13;


            }
        });





        // The ldis group fills right_dist_selected, passed as five. These six buttons are declared
        // without final, since nothing reassigns them.
        button74.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 0;


            }
        });

        button75.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 1;


            }
        });

        button76.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 2;


            }
        });

        button77.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 3;


            }
        });

        button78.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 4;


            }
        });

        button79.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 5;


            }
        });


        button80.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 6;


            }
        });

        button81.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 7;


            }
        });

        button82.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 8;


            }
        });


        button83.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 9;


            }
        });

        button84.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 10;


            }
        });

        button85.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 11;


            }
        });

        button86.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 12;


            }
        });

        button87.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                highlightSite(dialog, "ldis", v);
                right_dist_selected[0] = 13;


            }
        });


        // The two radio groups only set the sign under BtnGM, and for every other tag they are
        // hidden. Their checked states are still passed to recordMeasurements, which reads them
        // only in its BtnGM case.
        if (!selectedButtonTag.equals("BtnGM")) {

            nemjool_group.setVisibility(View.GONE);
            tablazatgroup.setVisibility(View.GONE);


        }

        // FURC and MOB store a single degree. The views named furc_mob_hidden_1 to 13 are hidden,
        // along with the fmid buttons for 5 to 13 below.
        if (selectedButtonTag.equals("BtnFURC") || selectedButtonTag.equals("BtnMOB")) {

            dialog.findViewById(ViewIds.furc_mob_hidden_1).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_2).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_3).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_4).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_5).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_6).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_7).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_8).setVisibility(View.GONE);


            dialog.findViewById(ViewIds.furc_mob_hidden_9).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_10).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_11).setVisibility(View.GONE);


            // button23 to button31 are fmid 5 to 13, so only fmid 0 to 4 remain to pick from in
            // this dialog.
            button25.setVisibility(View.GONE);
            button26.setVisibility(View.GONE);
            button27.setVisibility(View.GONE);
            button28.setVisibility(View.GONE);
            button29.setVisibility(View.GONE);
            button30.setVisibility(View.GONE);
            button31.setVisibility(View.GONE);
            button23.setVisibility(View.GONE);
            button24.setVisibility(View.GONE);

            dialog.findViewById(ViewIds.furc_mob_hidden_12).setVisibility(View.GONE);
            dialog.findViewById(ViewIds.furc_mob_hidden_13).setVisibility(View.GONE);

            // New params centre the remaining row horizontally. RelativeLayout rules like this one
            // take effect only when the row's parent is a RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            LinearLayout l = dialog.findViewById(ViewIds.furc_mob_center_row);
            l.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            l.setLayoutParams(lp);
        }

        // BL and SUP hide the values 2 to 13 in all six groups, leaving only 0 and 1 for each
        // site.
        if (selectedButtonTag.equals("BtnBL") || selectedButtonTag.equals("BtnSUP")) {

            button62.setVisibility(View.GONE);
            button63.setVisibility(View.GONE);
            button64.setVisibility(View.GONE);
            button65.setVisibility(View.GONE);
            button66.setVisibility(View.GONE);
            button67.setVisibility(View.GONE);
            button68.setVisibility(View.GONE);
            button69.setVisibility(View.GONE);
            button70.setVisibility(View.GONE);
            button71.setVisibility(View.GONE);
            button72.setVisibility(View.GONE);
            button73.setVisibility(View.GONE);

            button48.setVisibility(View.GONE);
            button49.setVisibility(View.GONE);
            button50.setVisibility(View.GONE);
            button51.setVisibility(View.GONE);
            button52.setVisibility(View.GONE);
            button53.setVisibility(View.GONE);
            button54.setVisibility(View.GONE);
            button55.setVisibility(View.GONE);
            button56.setVisibility(View.GONE);
            button57.setVisibility(View.GONE);
            button58.setVisibility(View.GONE);
            button59.setVisibility(View.GONE);

            button76.setVisibility(View.GONE);
            button77.setVisibility(View.GONE);
            button78.setVisibility(View.GONE);
            button79.setVisibility(View.GONE);
            button80.setVisibility(View.GONE);
            button81.setVisibility(View.GONE);
            button82.setVisibility(View.GONE);
            button83.setVisibility(View.GONE);
            button84.setVisibility(View.GONE);
            button85.setVisibility(View.GONE);
            button86.setVisibility(View.GONE);
            button87.setVisibility(View.GONE);


            button20.setVisibility(View.GONE);
            button21.setVisibility(View.GONE);
            button22.setVisibility(View.GONE);
            button23.setVisibility(View.GONE);
            button24.setVisibility(View.GONE);
            button25.setVisibility(View.GONE);
            button26.setVisibility(View.GONE);
            button27.setVisibility(View.GONE);
            button28.setVisibility(View.GONE);
            button29.setVisibility(View.GONE);
            button30.setVisibility(View.GONE);
            button31.setVisibility(View.GONE);


            button6.setVisibility(View.GONE);
            button7.setVisibility(View.GONE);
            button8.setVisibility(View.GONE);
            button9.setVisibility(View.GONE);
            button10.setVisibility(View.GONE);
            button11.setVisibility(View.GONE);
            button12.setVisibility(View.GONE);
            button13.setVisibility(View.GONE);
            button14.setVisibility(View.GONE);
            button15.setVisibility(View.GONE);
            button16.setVisibility(View.GONE);
            button17.setVisibility(View.GONE);

            button34.setVisibility(View.GONE);
            button35.setVisibility(View.GONE);
            button36.setVisibility(View.GONE);
            button37.setVisibility(View.GONE);
            button38.setVisibility(View.GONE);
            button39.setVisibility(View.GONE);
            button40.setVisibility(View.GONE);
            button41.setVisibility(View.GONE);
            button42.setVisibility(View.GONE);
            button43.setVisibility(View.GONE);
            button44.setVisibility(View.GONE);
            button45.setVisibility(View.GONE);

        }



        // The picker starts on calendar's day, the chart's day, so saving without changing it
        // stores into the same exam date the rows were loaded from.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        datepicker.updateDate(year, month, day);

        // --- EDIT MODE: populate all controls from existing values ---

        int[] leftVals  = parseToothValues(id, mesedit_left.getText() .toString());
        // Both rows are read with this tooth's field order, so leftVals holds zero, one and two,
        // and rightVals holds three, four and five, as recordMeasurements last wrote them. An
        // empty or "--------" row gives zeros.
        int[] rightVals = parseToothValues(id, distedit_right.getText().toString());

        // a negative value is stored as its absolute value and checks the matching radio button
        if (leftVals[0]  < 0) { leftVals[0]  *= -1; radio_btn_right.setChecked(true); }
        if (leftVals[1]  < 0) { leftVals[1]  *= -1; radio_btn_right.setChecked(true); }
        if (leftVals[2]  < 0) { leftVals[2]  *= -1; radio_btn_right.setChecked(true); }
        // A negative right value checks radio_btn_left, the flag recordMeasurements receives as
        // swapRightSide. A reopened GM entry therefore saves again with the same sign.
        if (rightVals[0] < 0) { rightVals[0] *= -1; radio_btn_left.setChecked(true);  }
        if (rightVals[1] < 0) { rightVals[1] *= -1; radio_btn_left.setChecked(true);  }
        if (rightVals[2] < 0) { rightVals[2] *= -1; radio_btn_left.setChecked(true);  }

        // fire the existing button click handlers to visually select the right site
        // button IDs are like: button_fmes_3
        // performClick() also updates left_mes_selected[0] etc. through the click handlers
        try {
            // Site buttons are looked up by resource name. A value that names no button makes this
            // chain fail into the catch, and the clicks after it do not run, so their holders stay
            // 0.
            dialog.findViewById(getResources().getIdentifier("button_fmes_"+leftVals[0],  "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_fmid_"+leftVals[1],  "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_fdis_"+leftVals[2],  "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_lmes_"+rightVals[0], "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_lmid_"+rightVals[1], "id", context.getPackageName())).performClick();
            dialog.findViewById(getResources().getIdentifier("button_ldis_"+rightVals[2], "id", context.getPackageName())).performClick();
        } catch (Exception e) {
            Toast.makeText(context, "error performclick: " + e.toString(), Toast.LENGTH_LONG).show();
        }

        final DatePicker           dp         = datepicker;
        final androidx.activity.ComponentDialog       finalDialog = dialog;
        final RadioButton          finalRadioRight  = radio_btn_right;
        final RadioButton          finalRadioNone   = radio_btn_left;
        final EditText             finalLeftEdit    = mesedit_left;
        final EditText             finalRightEdit   = distedit_right;






        // --- BUTTON: next tooth ---
        btnnext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Recording runs first and dismisses this dialog. The neighbour's chart view is
                // clicked afterwards, and its handler is what opens the next dialog.
                recordMeasurements(dp, id, left_mes_selected, left_mid_selected, left_dist_selected,
                        right_mes_selected, right_mid_selected, right_dist_selected,
                        finalRadioNone.isChecked(), finalRadioRight.isChecked(),
                        finalLeftEdit, finalRightEdit, finalDialog);

                try
                {
                    // the button text holds the number of the tooth to open next
                    String id2 = "periotooth_"+btnnext.getText().toString();
                    // The neighbour view is found by resource name inside rootView. If it is
                    // missing, the lookup fails into the catch, which shows a toast.
                    View v2 = rootView.findViewById(getResources().getIdentifier(id2, "id", context.getPackageName()));
                    v2.callOnClick();
                } catch (Exception e) {
                    Toast.makeText(context, "error clicknext: " + e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });

        // --- BUTTON: previous tooth ---
        btnprev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same steps as the next button, with the neighbour number taken from btnprev's
                // text.
                recordMeasurements(dp, id, left_mes_selected, left_mid_selected, left_dist_selected,
                        right_mes_selected, right_mid_selected, right_dist_selected,
                        finalRadioNone.isChecked(), finalRadioRight.isChecked(),
                        finalLeftEdit, finalRightEdit, finalDialog);

                try
                {
                    String id2 = "periotooth_"+btnprev.getText().toString();
                    View v2 = rootView.findViewById(getResources().getIdentifier(id2, "id", context.getPackageName()));
                    v2.callOnClick();
                } catch (Exception e) {
                    Toast.makeText(context, "error clickprevious: " + e.toString(), Toast.LENGTH_LONG).show();
                }

            }
        });

        // Save records the picks and closes the dialog without opening another tooth. It passes
        // the original locals, which are the same objects the final copies point to.
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                recordMeasurements(datepicker, id, left_mes_selected, left_mid_selected, left_dist_selected,
                        right_mes_selected, right_mid_selected, right_dist_selected,
                        radio_btn_left.isChecked(), radio_btn_right.isChecked(),
                        mesedit_left, distedit_right, dialog);



            }
        });


        // --- BACK BUTTON: require double-press to close ---
        // Add a OnBackPressedCallback
        androidx.activity.OnBackPressedCallback callback = new androidx.activity.OnBackPressedCallback(true) {
            private long lastBackPressedTime = 0;

            @Override
            public void handleOnBackPressed() {
                // Two presses within 2000 ms close the dialog without recording anything. A slower
                // second press only restarts the window: presses at 0 and 1500 ms close it,
                // presses at 0 and 2500 ms do not.
                if (System.currentTimeMillis() - lastBackPressedTime < 2000) {
                    // This is the second rapid back press, dismiss the dialog
                    finalDialog.dismiss();
                } else {
                    // This is the first press, show a message and record time
                    lastBackPressedTime = System.currentTimeMillis();
                    // The int overload of makeText shows the string resource with that id.
                    Toast.makeText(context, ResourceIds3. pressBackAgain, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Register the callback on the dialog's dispatcher with this fragment as the lifecycle owner
        dialog.getOnBackPressedDispatcher().addCallback(this, callback);


        // --- DISMISS LISTENER: clean up callback when dialog closes ---
        dialog.setOnDismissListener(dialogInterface -> {
            // Remove the callback when the dialog is dismissed.
            callback.remove();
        });


        // All listeners and preset clicks are in place before the dialog appears.
        dialog.show();

    }


    public static EditText firstEdit;
    public static EditText secondEdit;
    public static EditText thirdEdit;
    public static EditText fourthEdit;
    /**
     * dateEdit shows the chart's day. onCreateView fills it from calendar, and recordMeasurements
     * rewrites it after every save.
     */
    public static EditText dateEdit;

    /**
     * Resets every direct Button child of the group layout chosen by viewTag to the normal
     * background, then gives viewPressed the pressed background. Buttons nested deeper in the
     * group are not reset. A null viewTag does nothing, and any other unknown tag leaves vi null
     * and ends in the first catch.
     */
    public void highlightSite(Dialog dialog, String viewTag, View viewPressed) {
        if (viewTag != null) {
            LinearLayout vi = null;

            if (viewTag.equals("fmes"))
                vi = dialog.findViewById(ViewIds.fmesLayout);
            if (viewTag.equals("fmid"))
                vi = dialog.findViewById(ViewIds.fmidLayout);
            if (viewTag.equals("fdis"))
                vi = dialog.findViewById(ViewIds.fdisLayout);
            if (viewTag.equals("lmes"))
                vi = dialog.findViewById(ViewIds.lmesLayout);
            if (viewTag.equals("lmid"))
                vi = dialog.findViewById(ViewIds.lmidLayout);
            if (viewTag.equals("ldis"))
                vi = dialog.findViewById(ViewIds.ldisLayout);

            try {
                // Only direct children are visited, so the group layouts must hold their buttons
                // directly for the reset to reach them.
                for (int s = 0; s < vi.getChildCount(); s++) {
                    View vii = vi.getChildAt(s);
                    if (vii instanceof Button) {
                        vii.setBackgroundResource(DrawableIds.siteButtonBackground);
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "Error vi.setBackgroundResource " + e.toString(), Toast.LENGTH_LONG).show();
            }

            try {
                // The pressed background is applied after the reset, so the reset does not clear
                // the button just clicked.
                viewPressed.setBackgroundResource(DrawableIds.siteButtonPressedBackground);
            } catch (Exception e) {
                Toast.makeText(context, "Error viewPressed.setBackgroundResource " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Empties both static maps and gives each of the 32 teeth an entry with all three sites "0".
     * Afterwards every tooth is found in both maps and the draw methods' both-non-empty checks
     * pass. Because the maps are static, every instance sees the cleared values.
     */
    public void initValues() {
        primaryValues.clear();
        secondaryValues.clear();

        ArrayList<Integer> a = new ArrayList<Integer>() {
            {
                //for right side
                add(18);
                add(17);
                add(16);
                add(15);
                add(14);
                add(13);
                add(12);
                add(11);

                //for left side
                add(21);
                add(22);
                add(23);
                add(24);
                add(25);
                add(26);
                add(27);
                add(28);

                //for right side
                add(48);
                add(47);
                add(46);
                add(45);
                add(44);
                add(43);
                add(42);
                add(41);

                //for left side
                add(31);
                add(32);
                add(33);
                add(34);
                add(35);
                add(36);
                add(37);
                add(38);
            }
        };

        // The same 32 teeth as the draw lists. A tooth number left out here would be missing from
        // both maps after each index click.
        for (int teeth : a) {
            secondaryValues.put(teeth, new PerioValues(teeth, "0", "0", "0"));
            primaryValues.put(teeth, new PerioValues(teeth, "0", "0", "0"));
        }
    }

    /**
     * The six sites (facial mesial, middle, distal, lingual mesial, middle, distal, as
     * recordMeasurements passes them) of the selected index in the tooth's exam on the chart's
     * day, or null when the tooth has no exam that day. Furcation and mobility keep their degree
     * in the middle site, the one recordMeasurements stores.
     */
    int[] storedSites(int tooth) {
        // The first tooth with this number decides the result, via the first of its exams that
        // falls on calendar's day. When that exam's day holds a tag with no case here, such as
        // BtnCA, the search moves on to later exams and ends in null.
        for (Tooth t : ((PatientActivity) context).patient.teeth) {
            if (t.numberNotation != tooth) continue;
            for (PerioExam e : t.perioExamArrayList) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(e.date);
                // The same-day test uses YEAR and DAY_OF_YEAR, both in the default time zone.
                // recordMeasurements tests YEAR, MONTH and DAY_OF_MONTH, which selects the same
                // day.
                if (c.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) || c.get(Calendar.DAY_OF_YEAR) != calendar.get(Calendar.DAY_OF_YEAR)) continue;
                switch (selectedButtonTag) {
                    case "BtnPD": return new int[]{e.perioIndexPD.facialMesial, e.perioIndexPD.facialMiddle, e.perioIndexPD.facialDistal, e.perioIndexPD.lingualMesial, e.perioIndexPD.lingualMiddle, e.perioIndexPD.lingualDistal};
                    case "BtnBL": return new int[]{e.perioIndexBL.facialMesial, e.perioIndexBL.facialMiddle, e.perioIndexBL.facialDistal, e.perioIndexBL.lingualMesial, e.perioIndexBL.lingualMiddle, e.perioIndexBL.lingualDistal};
                    case "BtnGM": return new int[]{e.perioIndexGM.facialMesial, e.perioIndexGM.facialMiddle, e.perioIndexGM.facialDistal, e.perioIndexGM.lingualMesial, e.perioIndexGM.lingualMiddle, e.perioIndexGM.lingualDistal};
                    case "BtnMGJ": return new int[]{e.perioIndexMGJ.facialMesial, e.perioIndexMGJ.facialMiddle, e.perioIndexMGJ.facialDistal, e.perioIndexMGJ.lingualMesial, e.perioIndexMGJ.lingualMiddle, e.perioIndexMGJ.lingualDistal};
                    case "BtnSUP": return new int[]{e.perioIndexSUP.facialMesial, e.perioIndexSUP.facialMiddle, e.perioIndexSUP.facialDistal, e.perioIndexSUP.lingualMesial, e.perioIndexSUP.lingualMiddle, e.perioIndexSUP.lingualDistal};
                    case "BtnFURC": return new int[]{0, e.perioIndexFURC.degree, 0, 0, 0, 0};
                    case "BtnMOB": return new int[]{0, e.perioIndexMOB.degree, 0, 0, 0, 0};
                }
            }
        }
        return null;
    }

    /**
     * Stores the six picks into the selected index of the tooth's exam for the picked day, writes
     * them into the tooth's two rows, and closes the dialog. zero to two come from the f groups
     * and three to five from the l groups. With no patient id it only shows a toast and leaves the
     * dialog open.
     */
    public void recordMeasurements(DatePicker datePicker, int toothNumberNotation, int[] zero,
                                    int[] one, int[] two, int[] three, int[] four, int[] five,
                                    boolean swapRightSide, boolean swapLeftSide, EditText firstEditText, EditText secondEditText,
                                    Dialog dialog) {
        if (((PatientActivity) context).patient.id != null && !((PatientActivity) context).patient.id.isEmpty()) {
            boolean toothFound = false;

            // Makes sure a tooth with this number exists before the switch searches for it. A
            // tooth that is missing gets added at the end of the patient's list.
            for (Tooth t : ((PatientActivity) context).patient.teeth) {
                if (t.numberNotation == toothNumberNotation) {
                    toothFound = true; //there is already a tooth added
                }
            }

            // Only the tooth number is given here, and the exam list is then filled by the
            // branches below.
            if (!toothFound) {
                //create and add the default tooth
                ((PatientActivity) context).patient.teeth.add(new Tooth(toothNumberNotation));
            }

            // This must run before the switch, which compares exams against calendar's day and
            // stamps new exams with its millis.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            dateEdit.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), false));

            // An unmatched tag, including the "" set in onCreate, stores nothing. The text fields,
            // madeChanges and the dismiss below still run.
            switch (selectedButtonTag) {
                case "BtnPD":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            // Only the first exam on the same day is updated, and the loop breaks
                            // after it.
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    // Only the PD index of an existing exam is replaced, and its
                                    // other indices stay. The pdButton click then runs the index
                                    // listener, which reloads every row and both maps from the
                                    // exams, so the click has to come after the store.
                                    e.perioIndexPD = new PerioIndexPD(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    pdButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                // With no exam that day, a new one is stamped with calendar's
                                // millis and added, so storedSites finds it on the next index
                                // click.
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexPD = new PerioIndexPD(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                pdButton.performClick();
                            }
                            // Only the first tooth with this number is updated.
                            break; //one tooth found, no need to looping other tooth
                        }
                    }
                    break;
                case "BtnBL":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) { //looping every dates for current tooth
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    // BL stores all six sites, though this dialog offers only 0
                                    // and 1 for each of them.
                                    e.perioIndexBL = new PerioIndexBL(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    blButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexBL = new PerioIndexBL(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                blButton.performClick();
                            }
                            break;  //one tooth found, no need to looping other tooth
                        }
                    }
                    break;
                case "BtnGM":
                    // The sign is applied in place to the caller's holder arrays, so the rows
                    // below are written with the minus. Right picks 2, 0, 3 become -2, 0, -3, and
                    // on tooth 21 the second row reads "-2-00--3". A site of 0 stays "00" and
                    // carries no sign.
                    if (swapRightSide) {
                        three[0] *= -1;
                        four[0] *= -1;
                        five[0] *= -1;
                    }
                    if (swapLeftSide) {
                        zero[0] *= -1;
                        one[0] *= -1;
                        two[0] *= -1;
                    }
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexGM = new PerioIndexGM(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    gmButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexGM = new PerioIndexGM(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                gmButton.performClick();
                            }
                            break;  //one tooth found, no need to looping other tooth
                        }
                    }
                    break;
                case "BtnMGJ":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    e.perioIndexMGJ = new PerioIndexMGJ(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    mgjButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexMGJ = new PerioIndexMGJ(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                mgjButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
                case "BtnFURC":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    // Only one[0], the fmid pick, is stored as the degree. The
                                    // other holders still reach the rows written below.
                                    e.perioIndexFURC = new PerioIndexFURC(one[0]);
                                    furcButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexFURC = new PerioIndexFURC(one[0]);
                                t.perioExamArrayList.add(ex);
                                furcButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
                case "BtnMOB":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    // Same as FURC: the fmid pick becomes the stored degree.
                                    e.perioIndexMOB = new PerioIndexMOB(one[0]);
                                    mobButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexMOB = new PerioIndexMOB(one[0]);
                                t.perioExamArrayList.add(ex);
                                mobButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
                case "BtnSUP":
                    for (Tooth t : ((PatientActivity) context).patient.teeth) {
                        if (t.numberNotation == toothNumberNotation) {
                            boolean dateExists = false;
                            for (PerioExam e : t.perioExamArrayList) {
                                Calendar c = Calendar.getInstance();
                                c.setTimeInMillis(e.date);
                                final int year = calendar.get(Calendar.YEAR);
                                final int month = calendar.get(Calendar.MONTH);
                                final int day = calendar.get(Calendar.DAY_OF_MONTH);
                                if (year == c.get(Calendar.YEAR)
                                        && month == c.get(Calendar.MONTH)
                                        && day == c.get(Calendar.DAY_OF_MONTH)) {
                                    dateExists = true;
                                    // SUP stores all six sites, like BL, and the dialog offers
                                    // only 0 and 1 for each.
                                    e.perioIndexSUP = new PerioIndexSUP(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                    supButton.performClick();
                                    break;
                                }
                            }
                            if (!dateExists) {
                                PerioExam ex = new PerioExam(calendar.getTimeInMillis());
                                ex.perioIndexSUP = new PerioIndexSUP(zero[0], one[0], two[0], three[0], four[0], five[0]);
                                t.perioExamArrayList.add(ex);
                                supButton.performClick();
                            }
                            break;
                        }
                    }
                    break;
            }

            // Values 0 to 9 get a leading zero, so a row looks like "04-02-03". Negatives such as
            // -3 already have two characters and stay "-3", and 10 to 13 stay as they are.
            String s0, s1, s2, s3, s4, s5;
            s0 = String.valueOf(zero[0]);

            if (s0.length() < 2) {
                s0 = "0" + s0;
            }

            s1 = String.valueOf(one[0]);

            if (s1.length() < 2) {
                s1 = "0" + s1;
            }

            s2 = String.valueOf(two[0]);

            if (s2.length() < 2) {
                s2 = "0" + s2;
            }

            s3 = String.valueOf(three[0]);

            if (s3.length() < 2) {
                s3 = "0" + s3;
            }

            s4 = String.valueOf(four[0]);

            if (s4.length() < 2) {
                s4 = "0" + s4;
            }

            s5 = String.valueOf(five[0]);

            if (s5.length() < 2) {
                s5 = "0" + s5;
            }

            // Teeth 11-18 and 41-48 write each triple last-to-first, the order parseToothValues
            // and the index listener use for them. zero 3, one 2 and two 4 give "04-02-03" on
            // tooth 11 but "03-02-04" on tooth 21.
            if (toothNumberNotation <= 18 && toothNumberNotation >= 11 || toothNumberNotation <= 48 && toothNumberNotation >= 41) {
                firstEditText.setText(String.format("%s-%s-%s", s2, s1, s0));
                secondEditText.setText(String.format("%s-%s-%s", s5, s4, s3));
            }
            if (toothNumberNotation <= 28 && toothNumberNotation >= 21 || toothNumberNotation <= 38 && toothNumberNotation >= 31) {
                firstEditText.setText(String.format("%s-%s-%s", s0, s1, s2));
                secondEditText.setText(String.format("%s-%s-%s", s3, s4, s5));
            }

            ((PatientActivity) context).madeChanges = true;
            ((PatientActivity) context).madeChangesTeeth = true;

            // Dismissing here also removes the back callback through the dialog's dismiss
            // listener.
            dialog.dismiss();
        } else {
            // Without a patient, nothing is stored and the dialog stays open.
            Toast.makeText(context, getString(ResourceIds3.noPatientSelected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inflates the chart and binds the fields. Each tooth image k opens the charting dialog for its
     * tooth with the tooth's two rows, valueInput(2k-1) and valueInput(2k), when an index that
     * recordMeasurements stores is selected. An index button makes
     * its tag the selected one; the two check boxes choose which measurements drawChart draws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept for later lookups by the draw methods, showSnackbar and the next and
        // previous handlers.
        rootView = inflater.inflate(LayoutIds.perioChartFragment, container, false);

        valueInput1 = rootView.findViewById(ViewIds.valueInput1);
        valueInput2 = rootView.findViewById(ViewIds.valueInput2);
        valueInput3 = rootView.findViewById(ViewIds.valueInput3);
        valueInput4 = rootView.findViewById(ViewIds.valueInput4);
        valueInput5 = rootView.findViewById(ViewIds.valueInput5);
        valueInput6 = rootView.findViewById(ViewIds.valueInput6);
        valueInput7 = rootView.findViewById(ViewIds.valueInput7);
        valueInput8 = rootView.findViewById(ViewIds.valueInput8);
        valueInput9 = rootView.findViewById(ViewIds.valueInput9);
        valueInput10 = rootView.findViewById(ViewIds.valueInput10);
        valueInput11 = rootView.findViewById(ViewIds.valueInput11);
        valueInput12 = rootView.findViewById(ViewIds.valueInput12);
        valueInput13 = rootView.findViewById(ViewIds.valueInput13);
        valueInput14 = rootView.findViewById(ViewIds.valueInput14);
        valueInput15 = rootView.findViewById(ViewIds.valueInput15);
        valueInput16 = rootView.findViewById(ViewIds.valueInput16);
        valueInput17 = rootView.findViewById(ViewIds.valueInput17);
        valueInput18 = rootView.findViewById(ViewIds.valueInput18);
        valueInput19 = rootView.findViewById(ViewIds.valueInput19);
        valueInput20 = rootView.findViewById(ViewIds.valueInput20);
        valueInput21 = rootView.findViewById(ViewIds.valueInput21);
        valueInput22 = rootView.findViewById(ViewIds.valueInput22);
        valueInput23 = rootView.findViewById(ViewIds.valueInput23);
        valueInput24 = rootView.findViewById(ViewIds.valueInput24);
        valueInput25 = rootView.findViewById(ViewIds.valueInput25);
        valueInput26 = rootView.findViewById(ViewIds.valueInput26);
        valueInput27 = rootView.findViewById(ViewIds.valueInput27);
        valueInput28 = rootView.findViewById(ViewIds.valueInput28);
        valueInput29 = rootView.findViewById(ViewIds.valueInput29);
        valueInput30 = rootView.findViewById(ViewIds.valueInput30);
        valueInput31 = rootView.findViewById(ViewIds.valueInput31);
        valueInput32 = rootView.findViewById(ViewIds.valueInput32);
        valueInput33 = rootView.findViewById(ViewIds.valueInput33);
        valueInput34 = rootView.findViewById(ViewIds.valueInput34);
        valueInput35 = rootView.findViewById(ViewIds.valueInput35);
        valueInput36 = rootView.findViewById(ViewIds.valueInput36);
        valueInput37 = rootView.findViewById(ViewIds.valueInput37);
        valueInput38 = rootView.findViewById(ViewIds.valueInput38);
        valueInput39 = rootView.findViewById(ViewIds.valueInput39);
        valueInput40 = rootView.findViewById(ViewIds.valueInput40);
        valueInput41 = rootView.findViewById(ViewIds.valueInput41);
        valueInput42 = rootView.findViewById(ViewIds.valueInput42);
        valueInput43 = rootView.findViewById(ViewIds.valueInput43);
        valueInput44 = rootView.findViewById(ViewIds.valueInput44);
        valueInput45 = rootView.findViewById(ViewIds.valueInput45);
        valueInput46 = rootView.findViewById(ViewIds.valueInput46);
        valueInput47 = rootView.findViewById(ViewIds.valueInput47);
        valueInput48 = rootView.findViewById(ViewIds.valueInput48);
        valueInput49 = rootView.findViewById(ViewIds.valueInput49);
        valueInput50 = rootView.findViewById(ViewIds.valueInput50);
        valueInput51 = rootView.findViewById(ViewIds.valueInput51);
        valueInput52 = rootView.findViewById(ViewIds.valueInput52);
        valueInput53 = rootView.findViewById(ViewIds.valueInput53);
        valueInput54 = rootView.findViewById(ViewIds.valueInput54);
        valueInput55 = rootView.findViewById(ViewIds.valueInput55);
        valueInput56 = rootView.findViewById(ViewIds.valueInput56);
        valueInput57 = rootView.findViewById(ViewIds.valueInput57);
        valueInput58 = rootView.findViewById(ViewIds.valueInput58);
        valueInput59 = rootView.findViewById(ViewIds.valueInput59);
        valueInput60 = rootView.findViewById(ViewIds.valueInput60);
        valueInput61 = rootView.findViewById(ViewIds.valueInput61);
        valueInput62 = rootView.findViewById(ViewIds.valueInput62);
        valueInput63 = rootView.findViewById(ViewIds.valueInput63);
        valueInput64 = rootView.findViewById(ViewIds.valueInput64);
        valueInput65 = rootView.findViewById(ViewIds.valueInput65);
        // The rows that the record's print summary reads under these names
        firstInput = rootView.findViewById(ViewIds.valueInput20);
        firstEditText = rootView.findViewById(ViewIds.valueInput21);
        thirdInput = rootView.findViewById(ViewIds.valueInput22);
        secondEditText = rootView.findViewById(ViewIds.valueInput23);
        firstEdit = rootView.findViewById(ViewIds.valueInput24);
        secondEdit = rootView.findViewById(ViewIds.valueInput25);
        fourthEditText = rootView.findViewById(ViewIds.valueInput26);
        fifthEditText = rootView.findViewById(ViewIds.valueInput36);
        fourthEdit = rootView.findViewById(ViewIds.valueInput41);
        toothImage1 = rootView.findViewById(ViewIds.toothImage1);
        toothImage2 = rootView.findViewById(ViewIds.toothImage2);
        toothImage3 = rootView.findViewById(ViewIds.toothImage3);
        toothImage4 = rootView.findViewById(ViewIds.toothImage4);
        toothImage5 = rootView.findViewById(ViewIds.toothImage5);
        toothImage6 = rootView.findViewById(ViewIds.toothImage6);
        toothImage7 = rootView.findViewById(ViewIds.toothImage7);
        toothImage8 = rootView.findViewById(ViewIds.toothImage8);
        toothImage9 = rootView.findViewById(ViewIds.toothImage9);
        toothImage10 = rootView.findViewById(ViewIds.toothImage10);
        toothImage11 = rootView.findViewById(ViewIds.toothImage11);
        toothImage12 = rootView.findViewById(ViewIds.toothImage12);
        toothImage13 = rootView.findViewById(ViewIds.toothImage13);
        toothImage14 = rootView.findViewById(ViewIds.toothImage14);
        toothImage15 = rootView.findViewById(ViewIds.toothImage15);
        toothImage16 = rootView.findViewById(ViewIds.toothImage16);
        toothImage17 = rootView.findViewById(ViewIds.toothImage17);
        toothImage18 = rootView.findViewById(ViewIds.toothImage18);
        toothImage19 = rootView.findViewById(ViewIds.toothImage19);
        toothImage20 = rootView.findViewById(ViewIds.toothImage20);
        toothImage21 = rootView.findViewById(ViewIds.toothImage21);
        toothImage22 = rootView.findViewById(ViewIds.toothImage22);
        toothImage23 = rootView.findViewById(ViewIds.toothImage23);
        toothImage24 = rootView.findViewById(ViewIds.toothImage24);
        toothImage25 = rootView.findViewById(ViewIds.toothImage25);
        toothImage26 = rootView.findViewById(ViewIds.toothImage26);
        toothImage27 = rootView.findViewById(ViewIds.toothImage27);
        toothImage28 = rootView.findViewById(ViewIds.toothImage28);
        toothImage29 = rootView.findViewById(ViewIds.toothImage29);
        toothImage30 = rootView.findViewById(ViewIds.toothImage30);
        toothImage31 = rootView.findViewById(ViewIds.toothImage31);
        toothImage32 = rootView.findViewById(ViewIds.toothImage32);
        dateEdit = rootView.findViewById(ViewIds.dateEdit);
        // calendar is already set here because onCreate runs before onCreateView.
        dateEdit.setText(dateFormatter.formatDate(calendar.getTimeInMillis(), false));
        firstCheckBox = rootView.findViewById(ViewIds.firstCheckBox);
        secondCheckBox = rootView.findViewById(ViewIds.secondCheckBox);
        pdButton = rootView.findViewById(ViewIds.pdButton);
        blButton = rootView.findViewById(ViewIds.blButton);
        gmButton = rootView.findViewById(ViewIds.gmButton);
        caButton = rootView.findViewById(ViewIds.caButton);
        mgjButton = rootView.findViewById(ViewIds.mgjButton);
        furcButton = rootView.findViewById(ViewIds.furcButton);
        supButton = rootView.findViewById(ViewIds.supButton);
        mobButton = rootView.findViewById(ViewIds.mobButton);
        gmPdButton = rootView.findViewById(ViewIds.gmPdButton);

        // For example, k = 8 is tooth 21 with valueInput17 and valueInput18, and k = 31 is tooth
        // 38 with valueInput63 and valueInput64.
        final EditText[] rows = {
                valueInput1, valueInput2, valueInput3, valueInput4, valueInput5, valueInput6, valueInput7, valueInput8, valueInput9, valueInput10, valueInput11, valueInput12, valueInput13, valueInput14, valueInput15, valueInput16, valueInput17, valueInput18, valueInput19, valueInput20, valueInput21, valueInput22, valueInput23, valueInput24, valueInput25, valueInput26, valueInput27, valueInput28, valueInput29, valueInput30, valueInput31, valueInput32, valueInput33, valueInput34, valueInput35, valueInput36, valueInput37, valueInput38, valueInput39, valueInput40, valueInput41, valueInput42, valueInput43, valueInput44, valueInput45, valueInput46, valueInput47, valueInput48, valueInput49, valueInput50, valueInput51, valueInput52, valueInput53, valueInput54, valueInput55, valueInput56, valueInput57, valueInput58, valueInput59, valueInput60, valueInput61, valueInput62, valueInput63, valueInput64};
        // The same chart order the draw methods and initValues use. The images and rows arrays
        // must stay aligned with it.
        final int[] teeth = {18, 17, 16, 15, 14, 13, 12, 11, 21, 22, 23, 24, 25, 26, 27, 28, 48, 47, 46, 45, 44, 43, 42, 41, 31, 32, 33, 34, 35, 36, 37, 38};
        final ImageView[] images = {toothImage1, toothImage2, toothImage3, toothImage4, toothImage5, toothImage6, toothImage7, toothImage8, toothImage9, toothImage10, toothImage11, toothImage12, toothImage13, toothImage14, toothImage15, toothImage16, toothImage17, toothImage18, toothImage19, toothImage20, toothImage21, toothImage22, toothImage23, toothImage24, toothImage25, toothImage26, toothImage27, toothImage28, toothImage29, toothImage30, toothImage31, toothImage32};
        for (int k = 0; k < images.length; k++) {
            // A final copy of k made on each pass, so each listener keeps its own tooth index.
            final int tooth = k;
            images[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An exam holds no CA or GM+PD index, so recordMeasurements stores none for
                    // them, nor before an index is chosen: such a tap opens no dialog, as in the
                    // local edition.
                    if (selectedButtonTag.isEmpty() || selectedButtonTag.equals("BtnCA") || selectedButtonTag.equals("BtnGM_PD")) {
                        Toast.makeText(context, getString(StringRes.noMeasurementSelected), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // rows[2 * tooth] reaches the dialog as mesedit_left and rows[2 * tooth + 1]
                    // as distedit_right.
                    showToothDialog(teeth[tooth], rows[2 * tooth], rows[2 * tooth + 1]);
                }
            });
        }

        View.OnClickListener indexListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's tag becomes the selection, so each index button needs a tag in the
                // layout.
                selectedButtonTag = v.getTag().toString();
                updateButtonStyles();
                // recordMeasurements clicks the index after storing a tooth, and a reopened chart
                // shows its stored values through this click: every tooth's two rows, in
                // recordMeasurements' order, and the two maps drawChart reads take the index of
                // the tooth's exam on the chart's day; a tooth without one reads emptyValue.
                initValues();
                // Every tooth's rows are rewritten, including teeth that have no exam that day,
                // which show emptyValue.
                for (int k = 0; k < teeth.length; k++) {
                    int[] sites = storedSites(teeth[k]);
                    String[] s = new String[6];
                    for (int i = 0; i < 6 && sites != null; i++) {
                        // Pads the same way as recordMeasurements: 3 gives "03", -3 stays "-3" and
                        // 12 stays "12".
                        s[i] = (String.valueOf(sites[i]).length() < 2 ? "0" : "") + sites[i];
                    }
                    // Same reversed order as recordMeasurements for 11-18 and 41-48. Tooth 11 with
                    // sites 3, 2, 4, 1, 0, 5 shows "04-02-03" and "05-00-01".
                    boolean reversed = teeth[k] < 20 || teeth[k] > 40;
                    rows[2 * k].setText(sites == null ? emptyValue : reversed ? s[2] + "-" + s[1] + "-" + s[0] : s[0] + "-" + s[1] + "-" + s[2]);
                    rows[2 * k + 1].setText(sites == null ? emptyValue : reversed ? s[5] + "-" + s[4] + "-" + s[3] : s[3] + "-" + s[4] + "-" + s[5]);
                    if (sites != null) {
                        // Each map receives its three sites from the highest index down, s[2] to
                        // s[0] and s[5] to s[3]. A tooth with no exam keeps the "0" entries from
                        // initValues.
                        primaryValues.put(teeth[k], new PerioValues(teeth[k], s[2], s[1], s[0]));
                        secondaryValues.put(teeth[k], new PerioValues(teeth[k], s[5], s[4], s[3]));
                    }
                }
            }
        };
        // All nine buttons share this listener. Under BtnCA or BtnGM_PD, storedSites finds nothing
        // for any tooth, so every row shows emptyValue and both maps stay at "0".
        Button[] indexButtons = {pdButton, blButton, gmButton, caButton, mgjButton, furcButton, supButton, mobButton, gmPdButton};
        for (Button b : indexButtons) {
            b.setOnClickListener(indexListener);
        }

        // Either box changing redraws with both boxes' current states, so it does not matter which
        // box fired.
        CompoundButton.OnCheckedChangeListener drawListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                drawChart(firstCheckBox.isChecked(), secondCheckBox.isChecked());
            }
        };
        firstCheckBox.setOnCheckedChangeListener(drawListener);
        secondCheckBox.setOnCheckedChangeListener(drawListener);
        // With the tag reset to "" in onCreate, this greys every index button.
        updateButtonStyles();
        return rootView;
    }

    @Override
    public void onAttach(Context cont) {
        super.onAttach(cont);
        // Set before onCreate and onCreateView. updateButtonStyles at the end of onCreateView
        // already reads it.
        this.context = cont;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // calendar starts at the current moment and stays the chart's day until a save moves it.
        calendar = Calendar.getInstance();
        initValues();
        // initValues and this reset act on static state, so creating another instance clears the
        // maps and the selection every instance sees.
        selectedButtonTag = "";
    }
}

package com.solreren.cuspDemo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.View;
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

public class PerioChartFragment extends Fragment {
    public static EditText valueInput18;
    public static EditText valueInput19;
    public static EditText valueInput20;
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
     * Shared by all instances because it is static. The empty initial value matches no tag, so
     * every button starts grey.
     */
    static String selectedButtonTag = "";
    public static EditText valueInput15;
    public static EditText valueInput16;
    public static EditText valueInput17;
    /**
     * Maps keyed by tooth number (Integer) to PerioValues, as the casts in the draw methods
     * expect.
     */
    public static HashMap secondaryValues = new HashMap<>();
    public static HashMap primaryValues = new HashMap<>();

    CheckBox secondCheckBox;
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
    Calendar calendar;
    public View rootView;
    ImageButton toolbarButton;
    Context context;
    Bitmap chartBitmap;
    CheckBox firstCheckBox;
    PerioChartHelper chartHelper = new PerioChartHelper();
    String emptyValue = "--------";
    boolean isSelected = false;

    /**
     * Only the button whose tag equals selectedButtonTag is shown blue with white text. All others
     * are grey with the theme's buttonTextColor.
     */
    private void updateButtonStyles() {
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the resolved colour rather than a
        // reference.
        context.getTheme().resolveAttribute(R.attr.buttonTextColor, typedValue, true);

        // Set pdButton style
        if (selectedButtonTag.equals("BtnPD")) {
            pdButton.setBackgroundResource(R.drawable.button_selector_blue);
            pdButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            pdButton.setBackgroundResource(R.drawable.button_selector_grey);
            pdButton.setTextColor(typedValue.data);
        }

        // Set blButton style
        if (selectedButtonTag.equals("BtnBL")) {
            blButton.setBackgroundResource(R.drawable.button_selector_blue);
            blButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            blButton.setBackgroundResource(R.drawable.button_selector_grey);
            blButton.setTextColor(typedValue.data);
        }

        // Set gmButton style
        if (selectedButtonTag.equals("BtnGM")) {
            gmButton.setBackgroundResource(R.drawable.button_selector_blue);
            gmButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            gmButton.setBackgroundResource(R.drawable.button_selector_grey);
            gmButton.setTextColor(typedValue.data);
        }

        // Set mgjButton style
        if (selectedButtonTag.equals("BtnMGJ")) {
            mgjButton.setBackgroundResource(R.drawable.button_selector_blue);
            mgjButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            mgjButton.setBackgroundResource(R.drawable.button_selector_grey);
            mgjButton.setTextColor(typedValue.data);
        }

        // Set furcButton style
        if (selectedButtonTag.equals("BtnFURC")) {
            furcButton.setBackgroundResource(R.drawable.button_selector_blue);
            furcButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            furcButton.setBackgroundResource(R.drawable.button_selector_grey);
            furcButton.setTextColor(typedValue.data);
        }

        // Set supButton style
        if (selectedButtonTag.equals("BtnSUP")) {
            supButton.setBackgroundResource(R.drawable.button_selector_blue);
            supButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            supButton.setBackgroundResource(R.drawable.button_selector_grey);
            supButton.setTextColor(typedValue.data);
        }

        // Set mobButton style
        if (selectedButtonTag.equals("BtnMOB")) {
            mobButton.setBackgroundResource(R.drawable.button_selector_blue);
            mobButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            mobButton.setBackgroundResource(R.drawable.button_selector_grey);
            mobButton.setTextColor(typedValue.data);
        }

        // Set caButton style
        if (selectedButtonTag.equals("BtnCA")) {
            caButton.setBackgroundResource(R.drawable.button_selector_blue);
            caButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            caButton.setBackgroundResource(R.drawable.button_selector_grey);
            caButton.setTextColor(typedValue.data);
        }

        // Set gmPdButton style
        if (selectedButtonTag.equals("BtnGM_PD")) {
            gmPdButton.setBackgroundResource(R.drawable.button_selector_blue);
            gmPdButton.setTextColor(R().getColor(android.R.color.white));
        } else {
            gmPdButton.setBackgroundResource(R.drawable.button_selector_grey);
            gmPdButton.setTextColor(typedValue.data);
        }
    }

    private void showSnackbar(String message) { // show Snackbar
        try {
            Snackbar snackbar = Snackbar.k0 (rootView, message, 5000);
            View sbView = snackbar.G();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            // Lets long messages wrap instead of being cut to one line.
            textView.setSingleLine(false);
            snackbar.W();
        } catch (Exception e) {
            showSnackbar(X(R.string.general_input_error));
        }
    }

    @Override
    public void O0() {
        super.O0();
    }

    public void drawPerioCircles(int p, int g) {
        // Nothing is drawn unless both maps are non-null and non-empty, even though only one of
        // them is read.
        if (primaryValues != null && secondaryValues != null) {
            if (!primaryValues.isEmpty() && !secondaryValues.isEmpty()) {

                HashMap values = new HashMap();

                float scale = context.getResources().getDisplayMetrics().density;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(Math.round(2f * scale));

                // Any g other than 0 or 1 keeps the Paint's default colour.
                if (g == 0) {
                    paint.setColor(Color.parseColor("#7300e6"));
                } else if (g == 1) {
                    paint.setColor(Color.parseColor("#e60000"));
                }

                // Any other p leaves values empty. Then every lookup misses, nothing is drawn and
                // the image is left as it was.
                if (p == 1) {
                    values = primaryValues;
                } else if (p == 2) {
                    values = secondaryValues;
                }

                ImageView imageToBeDrawn = (ImageView) rootView.findViewById(R.id.tcImage);
                // The tag must be set on tcImage in every layout. It also selects the coordinates
                // from getToothCoordinates and the offsets below.
                String sz = imageToBeDrawn.getTag().toString();

                int width;
                int height;

                // The tag on tcImage names the layout variant. Sizes are in dp and are multiplied
                // by density below. Example: sw720dp at density 2.0 gives 3000 x 1070 px.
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

                // If the drawable is not a BitmapDrawable or is missing, this falls back to a
                // blank canvas of the layout size.
                try {
                    scrBitmap = ((BitmapDrawable) imageToBeDrawn.getDrawable()).getBitmap();
                } catch (Exception e) {
                    scrBitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(height * scale), Bitmap.Config.ARGB_8888);
                }

                // Pixel size of the blank canvas, used when getBitmap returns null.
                int cWidth = Math.round(width * scale);
                int cHeight = Math.round(height * scale);

                if (scrBitmap == null) {
                    scrBitmap = Bitmap.createBitmap(cWidth, cHeight, Bitmap.Config.ARGB_8888);
                }

                // Canvas needs a mutable bitmap, so the current image is copied and drawn over.
                // Marks therefore build on whatever the ImageView already shows, and repeated
                // calls accumulate.
                Bitmap destBitmap = scrBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas c = new Canvas(destBitmap);

                // Drawing order only; each tooth's position comes from getToothCoordinates, not
                // from its index here.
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

                    // The int is autoboxed to Integer for the lookup. Keys stored under another
                    // type, such as String or Long, will never match.
                    PerioValues toothValues = (PerioValues) values.get(tooth);

                    if (toothValues == null) {
                        continue;
                    }

                    String distal = toothValues.distal;
                    String middle = toothValues.middle;
                    String mesial = toothValues.mesial;

                    float x = Math.round(getToothCoordinates(tooth, sz)[0] * scale);
                    float y = Math.round(getToothCoordinates(tooth, sz)[1] * scale);

                    // horizontal distance of the distal and mesial marks from the tooth centre,
                    // depending on tooth type and layout
                    int offset = 23;

                    if (tooth == 18 || tooth == 17 || tooth == 16 || tooth == 28 || tooth == 27 || tooth == 26 ||
                            tooth == 37 || tooth == 36 || tooth == 47 || tooth == 46) {
                        offset = 30;
                        if (sz.equals("w700dp-land")) {offset = 26;}
                        if (sz.equals("w300dp-land")) {offset = 27;}
                        if (sz.equals("default")) {offset = 28;}
                        if (sz.equals("sw720dp")) {offset = 36;}
                    }

                    // Teeth 37, 36, 47 and 46 also match the block above. Because this block runs
                    // later, it overrides that value, so those four teeth get 33 dp (40 on
                    // sw720dp, 37 on w300dp-land). Keep these blocks in this order or the molar
                    // offsets change.
                    if (tooth == 38 || tooth == 37 || tooth == 36 || tooth == 48 || tooth == 47 || tooth == 46) {
                        offset = 33;
                        if (sz.equals("sw720dp")) {offset = 40;}
                        if (sz.equals("w300dp-land")) {offset = 37;}
                    }

                    if (tooth == 15 || tooth == 14 || tooth == 12 || tooth == 25 || tooth == 24 ||
                            tooth == 22 || tooth == 35 || tooth == 34 || tooth == 45 || tooth == 44) {
                        offset = 17;
                        if (sz.equals("default")) {offset = 14;}
                        if (sz.equals("sw720dp")) {offset = 19;}
                    }

                    if (tooth == 31 || tooth == 41 || tooth == 32 | tooth == 42) {
                        offset = 16;
                        if (sz.equals("default")) {offset = 14;}
                    }

                    // For layouts not listed here, such as sw600dp, these teeth keep the base
                    // offset of 23.
                    if (tooth == 13 || tooth == 23 | tooth == 43 | tooth == 33) {
                        if (sz.equals("default")) {offset = 17;}
                        if (sz.equals("w700dp-land")) {offset = 15;}
                        if (sz.equals("sw720dp")) {offset = 24;}
                        if (sz.equals("w300dp-land")) {offset = 20;}
                    }

                    // Teeth 11 and 21 keep 23 on every layout except default and sw720dp.
                    if (tooth == 11 || tooth == 21) {
                        if (sz.equals("default")) {offset = 20;}
                        if (sz.equals("sw720dp")) {offset = 25;}
                    }

                    // The one dp is taken off after all overrides. Example: tooth 46 on sw720dp
                    // gets 23, then 36, then 40, and ends at 39 dp. At density 2.0 that is 78 px
                    // from the tooth centre.
                    offset = offset - 1;

                    // Teeth 11–18 and 41–48 draw mesial to the right of the centre and distal to
                    // the left. The branch below mirrors this for 21–38. For the numbers in
                    // toothArray exactly one branch runs.
                    if (tooth < 21 || tooth >= 41) {

                        float distalValue;
                        float middleValue;
                        float mesialValue;

                        // If any one of the three values fails to parse, the whole tooth is
                        // skipped, including the valid ones.
                        try {
                            distalValue = Float.parseFloat(distal);
                            middleValue = Float.parseFloat(middle);
                            mesialValue = Float.parseFloat(mesial);
                        } catch (Exception exception) {
                            continue;
                        }

                        // Only values above zero get a circle. Zero and negative values draw
                        // nothing.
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

                    // Mirror of the branch above: distal goes to the right of the centre and
                    // mesial to the left.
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

                    // The same bitmap is set again after each tooth that has values. The image
                    // only changes if at least one tooth was found.
                    imageToBeDrawn.setImageBitmap(destBitmap);
                }
            }
        }
    }

    public void drawMiddleMarks(int p, int g) {
        if (primaryValues != null && secondaryValues != null) {
            if (!primaryValues.isEmpty() && !secondaryValues.isEmpty()) {

                HashMap values = new HashMap();

                float scale = context.getResources().getDisplayMetrics().density;

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStrokeWidth(Math.round(4 * scale));

                int o = 0;

                // g 1 gives a small filled green mark 4 dp from the centre. g 0 gives a purple
                // ring 38 dp away. Any other g leaves o at 0 and keeps the Paint defaults.
                if (g == 1) {
                    paint.setColor(Color.parseColor("#248f24"));
                    paint.setStyle(Paint.Style.FILL);
                    o = 4;
                } else if (g == 0) {
                    paint.setColor(Color.parseColor("#b300b3"));
                    paint.setStyle(Paint.Style.STROKE);
                    o = 38;
                }

                // Middle marks are read from primaryValues only.
                values = primaryValues;

                ImageView imageToBeDrawn = (ImageView) rootView.findViewById(R.id.tcImage);
                String sz = imageToBeDrawn.getTag().toString();

                int width;
                int height;

                // Same size table as drawPerioCircles. Keep the two in step.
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

                    String middle = toothValues.middle;

                    float x = Math.round(getToothCoordinates(tooth, sz)[0] * scale);
                    float y = Math.round(getToothCoordinates(tooth, sz)[1] * scale);

                    float middleValue;
                    // With multiplier -1 the mark moves to y + o, which is below the tooth centre
                    // on the canvas.
                    int multiplier = 1; // -1 draws the mark on the other side

                    if (tooth < 21 || tooth >= 41) {
                        // Teeth 41–48, like 31–38 below, get their mark on the opposite side from
                        // 11–28.
                        if (tooth >= 41) {
                            multiplier = -1;
                        }

                        try {
                            middleValue = Float.parseFloat(middle);
                            // Radius is value × 5.5 dp, so a value of 1 would give only 5.5 dp.
                            // Raising it to 1.5 gives 8.25 dp.
                            if (middleValue == 1) {
                                middleValue = 1.5f;
                            }
                        } catch (Exception exception) {
                            continue;
                        }

                        if (middleValue > 0) {
                            // Example: a value of 3 at density 2.0 gives a radius of 33 px, placed
                            // o dp above the centre, or below it when multiplier is -1.
                            c.drawCircle(x, y - Math.round((o * multiplier) * scale), Math.round(middleValue * 5.5 * scale), paint);
                        }
                    }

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

                    imageToBeDrawn.setImageBitmap(destBitmap);
                }
            }
        }
    }
}

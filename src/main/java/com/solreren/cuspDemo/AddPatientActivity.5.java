package com.solreren.cuspDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Activity that renders a tooth chart. drawTooth redraws one tooth's image, surfaces view, preview
 * and visibility from that tooth's state codes.
 */
public class AddPatientActivity extends AppCompatActivity {
    /**
     * Multiplies every per-tooth offset in drawTooth and sets the label text size to scale * 2 +
     * 13.
     */
    float scale;
    /**
     * drawTooth decodes every drawable through this context's Resources and reads the display's
     * densityDpi from it. It must be set before drawTooth asks for an implant, a restoration or an
     * overlay.
     */
    Context context;
    public String inputText = "";
    public Integer currentTooth;
    public Integer currentState;

    /**
     * Redraws one tooth from its state codes. toothNumber is a two-digit number: 11 to 18, 21 to
     * 28, 31 to 38 and 41 to 48 for permanent teeth, and 51 to 55, 61 to 65, 71 to 75 and 81 to 85
     * for primary ones. The image is built in a fixed order: base tooth, implant, endo image,
     * restoration, overlays, arrows, crown, cross. Each whole-image step discards everything
     * before it. Every Integer code is unboxed with intValue, so a null code throws inside the
     * try.
     */
    public void drawTooth(boolean surfacesOnly, String toothNumber, Integer visibilityMode, Integer implantType,
            Integer surface1, Integer surface2, Integer surface3, Integer surface4, Integer surface5,
            Integer restoration, Integer crown, Integer defectiveCrown, Integer endoTreatment, Integer endoState,
            Integer post, Integer periapical, Integer arrow, Integer reverseArrow, Integer rootCrack,
            Integer incisalCrack, Integer crownCrack) {
        String number;
        if (toothNumber != null) {
            number = toothNumber;
        } else {
            number = "0";
        }
        // A null or empty number counts as "0", which means no tooth. The method returns without
        // drawing anything and without calling updateChart.
        String tooth = number.equals("") ? "0" : number;
        if (tooth.equals("0")) {
            return;
        }
        // This is reached only for a non-empty string other than "0". parseInt throws
        // NumberFormatException on non-numeric text. That happens before the try block, so the
        // exception goes to the caller with no toast and no updateChart. Leading zeros are
        // accepted: "011" draws tooth 11, while "00" parses to 0 and falls to the default case.
        Integer toothId = Integer.parseInt(tooth);
        ImageView previewView;
        ImageView toothView;
        ImageView surfacesView;
        ImageView otherToothView;
        ImageView otherSurfacesView;
        TextView otherLabelView;
        TextView labelView;
        float labelX;
        float labelY;
        float implantX;
        float implantY;
        int quadrant;
        int toothRes;
        int missingRes;
        int implantRes;
        int implant2Res;
        int implant3Res;
        int implant4Res;
        int postRes;
        int arrowRes;
        int reverseArrowRes;
        int endoGoodRes;
        int endoBadRes;
        int endoUnderRes;
        int endoNecrosisRes;
        int endoPulpRes;
        int crownRes;
        int defectiveCrownRes;
        int veneerRes;
        int onlayRes;
        int crownUnderConRes;
        int veneerUnderConRes;
        int onlayUnderConRes;
        int rootCrackRes;
        int incisalCrackRes;
        int crownCrackRes;
        int periapicalRes;
        int greyXRes;
        int redXRes;
        // Pick the views, drawing offsets and drawables for the tooth number
        switch (toothId) {
            // Upper permanent teeth 11 to 18 and 21 to 28 use the upward implant drawables,
            // arrow_up as the arrow and arrow_down as the reverse arrow. Teeth 11 to 15 pair with
            // primary teeth 51 to 55 as counterparts for the visibility switch at the end.
            case 11:
                toothView = ToothViews.tooth11;
                surfacesView = ToothViews.toothSurfaces11;
                previewView = ToothPreviews.tooth11;
                otherToothView = ToothViews.tooth51;
                otherSurfacesView = ToothViews.toothSurfaces51;
                otherLabelView = ToothViews.toothLabel51;
                labelView = ToothViews.toothLabel11;
                // Offsets are multiplied by scale here and by the density ratio when drawn. At
                // scale 2, tooth 11's label baseline is 280 and its implant sits at (-38, -50).
                // labelX and labelY place the restoration label, and implantX and implantY place
                // the implant.
                labelY = scale * 140.0F;
                implantY = scale * -25.0F;
                implantX = scale * -19.0F;
                labelX = scale * 21.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_11;
                missingRes = R.drawable.tooth_11_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_11;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_11_endo_good;
                endoBadRes = R.drawable.tooth_11_endo_bad;
                endoUnderRes = R.drawable.tooth_11_endo_under;
                endoNecrosisRes = R.drawable.tooth_11_endo_necr;
                endoPulpRes = R.drawable.tooth_11_endo_pulp;
                crownRes = R.drawable.crown_11;
                defectiveCrownRes = R.drawable.crown_11_defective;
                veneerRes = R.drawable.veneer_11;
                onlayRes = R.drawable.onlay_11;
                crownUnderConRes = R.drawable.crown_11_under_con;
                veneerUnderConRes = R.drawable.veneer_11_under_con;
                onlayUnderConRes = R.drawable.onlay_11_under_con;
                rootCrackRes = R.drawable.root_crack_11;
                incisalCrackRes = R.drawable.incisal_crack_11;
                crownCrackRes = R.drawable.crown_crack_11;
                periapicalRes = R.drawable.periapical_11;
                // The grey and red cross drawables are shared by the mirrored pair 11 and 21, so
                // editing one changes the cross on both teeth.
                greyXRes = R.drawable.greyx_11_21;
                redXRes = R.drawable.redx_11_21;
                break;
            case 12:
                toothView = ToothViews.tooth12;
                surfacesView = ToothViews.toothSurfaces12;
                previewView = ToothPreviews.tooth12;
                otherToothView = ToothViews.tooth52;
                otherSurfacesView = ToothViews.toothSurfaces52;
                otherLabelView = ToothViews.toothLabel52;
                labelView = ToothViews.toothLabel12;
                labelY = scale * 120.0F;
                implantY = scale * -37.0F;
                implantX = scale * -23.0F;
                labelX = scale * 15.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_12;
                missingRes = R.drawable.tooth_12_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_12;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_12_endo_good;
                endoBadRes = R.drawable.tooth_12_endo_bad;
                endoUnderRes = R.drawable.tooth_12_endo_under;
                endoNecrosisRes = R.drawable.tooth_12_endo_necr;
                endoPulpRes = R.drawable.tooth_12_endo_pulp;
                crownRes = R.drawable.crown_12;
                defectiveCrownRes = R.drawable.crown_12_defective;
                veneerRes = R.drawable.veneer_12;
                onlayRes = R.drawable.onlay_12;
                crownUnderConRes = R.drawable.crown_12_under_con;
                veneerUnderConRes = R.drawable.veneer_12_under_con;
                onlayUnderConRes = R.drawable.onlay_12_under_con;
                rootCrackRes = R.drawable.root_crack_12;
                incisalCrackRes = R.drawable.incisal_crack_12;
                crownCrackRes = R.drawable.crown_crack_12;
                periapicalRes = R.drawable.periapical_12;
                greyXRes = R.drawable.greyx_12_22;
                redXRes = R.drawable.redx_12_22;
                break;
            case 13:
                toothView = ToothViews.tooth13;
                surfacesView = ToothViews.toothSurfaces13;
                previewView = ToothPreviews.tooth13;
                otherToothView = ToothViews.tooth53;
                otherSurfacesView = ToothViews.toothSurfaces53;
                otherLabelView = ToothViews.toothLabel53;
                labelView = ToothViews.toothLabel13;
                labelY = scale * 167.0F;
                implantY = scale * -2.0F;
                implantX = scale * -17.0F;
                labelX = scale * 23.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_13;
                missingRes = R.drawable.tooth_13_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_13;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_13_endo_good;
                endoBadRes = R.drawable.tooth_13_endo_bad;
                endoUnderRes = R.drawable.tooth_13_endo_under;
                endoNecrosisRes = R.drawable.tooth_13_endo_necr;
                endoPulpRes = R.drawable.tooth_13_endo_pulp;
                crownRes = R.drawable.crown_13;
                defectiveCrownRes = R.drawable.crown_13_defective;
                veneerRes = R.drawable.veneer_13;
                onlayRes = R.drawable.onlay_13;
                crownUnderConRes = R.drawable.crown_13_under_con;
                veneerUnderConRes = R.drawable.veneer_13_under_con;
                onlayUnderConRes = R.drawable.onlay_13_under_con;
                rootCrackRes = R.drawable.root_crack_13;
                incisalCrackRes = R.drawable.incisal_crack_13;
                crownCrackRes = R.drawable.crown_crack_13;
                periapicalRes = R.drawable.periapical_13;
                greyXRes = R.drawable.greyx_13_23;
                redXRes = R.drawable.redx_13_23;
                break;
            case 14:
                toothView = ToothViews.tooth14;
                surfacesView = ToothViews.toothSurfaces14;
                previewView = ToothPreviews.tooth14;
                otherToothView = ToothViews.tooth54;
                otherSurfacesView = ToothViews.toothSurfaces54;
                otherLabelView = ToothViews.toothLabel54;
                labelView = ToothViews.toothLabel14;
                labelY = scale * 145.0F;
                implantY = scale * -26.0F;
                implantX = scale * -17.0F;
                labelX = scale * 22.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_14;
                missingRes = R.drawable.tooth_14_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_14;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_14_endo_good;
                endoBadRes = R.drawable.tooth_14_endo_bad;
                endoUnderRes = R.drawable.tooth_14_endo_under;
                endoNecrosisRes = R.drawable.tooth_14_endo_necr;
                endoPulpRes = R.drawable.tooth_14_endo_pulp;
                crownRes = R.drawable.crown_14;
                defectiveCrownRes = R.drawable.crown_14_defective;
                veneerRes = R.drawable.veneer_14;
                onlayRes = R.drawable.onlay_14;
                crownUnderConRes = R.drawable.crown_14_under_con;
                veneerUnderConRes = R.drawable.veneer_14_under_con;
                onlayUnderConRes = R.drawable.onlay_14_under_con;
                rootCrackRes = R.drawable.root_crack_14;
                incisalCrackRes = R.drawable.incisal_crack_14;
                crownCrackRes = R.drawable.crown_crack_14;
                periapicalRes = R.drawable.periapical_14;
                greyXRes = R.drawable.greyx_14_24;
                redXRes = R.drawable.redx_14_24;
                break;
            case 15:
                toothView = ToothViews.tooth15;
                surfacesView = ToothViews.toothSurfaces15;
                previewView = ToothPreviews.tooth15;
                otherToothView = ToothViews.tooth55;
                otherSurfacesView = ToothViews.toothSurfaces55;
                otherLabelView = ToothViews.toothLabel55;
                labelView = ToothViews.toothLabel15;
                labelY = scale * 145.0F;
                implantY = scale * -21.0F;
                implantX = scale * -21.0F;
                labelX = scale * 21.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_15;
                missingRes = R.drawable.tooth_15_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_15;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_15_endo_good;
                endoBadRes = R.drawable.tooth_15_endo_bad;
                endoUnderRes = R.drawable.tooth_15_endo_under;
                endoNecrosisRes = R.drawable.tooth_15_endo_necr;
                endoPulpRes = R.drawable.tooth_15_endo_pulp;
                crownRes = R.drawable.crown_15;
                defectiveCrownRes = R.drawable.crown_15_defective;
                veneerRes = R.drawable.veneer_15;
                onlayRes = R.drawable.onlay_15;
                crownUnderConRes = R.drawable.crown_15_under_con;
                veneerUnderConRes = R.drawable.veneer_15_under_con;
                onlayUnderConRes = R.drawable.onlay_15_under_con;
                rootCrackRes = R.drawable.root_crack_15;
                incisalCrackRes = R.drawable.incisal_crack_15;
                crownCrackRes = R.drawable.crown_crack_15;
                periapicalRes = R.drawable.periapical_15;
                greyXRes = R.drawable.greyx_15_25;
                redXRes = R.drawable.redx_15_25;
                break;
            case 16:
                toothView = ToothViews.tooth16;
                surfacesView = ToothViews.toothSurfaces16;
                previewView = ToothPreviews.tooth16;
                // Tooth 16 has no counterpart. The null other views make the visibility switch
                // leave only this tooth's own views to change, and the same holds for 17, 18 and
                // the other molars numbered 6 to 8.
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel16;
                labelY = scale * 160.0F;
                implantY = scale * -2.0F;
                implantX = scale * -4.0F;
                labelX = scale * 45.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_16;
                missingRes = R.drawable.tooth_16_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_16;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_16_endo_good;
                endoBadRes = R.drawable.tooth_16_endo_bad;
                endoUnderRes = R.drawable.tooth_16_endo_under;
                endoNecrosisRes = R.drawable.tooth_16_endo_necr;
                endoPulpRes = R.drawable.tooth_16_endo_pulp;
                crownRes = R.drawable.crown_16;
                defectiveCrownRes = R.drawable.crown_16_defective;
                veneerRes = R.drawable.veneer_16;
                onlayRes = R.drawable.onlay_16;
                crownUnderConRes = R.drawable.crown_16_under_con;
                veneerUnderConRes = R.drawable.veneer_16_under_con;
                onlayUnderConRes = R.drawable.onlay_16_under_con;
                rootCrackRes = R.drawable.root_crack_16;
                incisalCrackRes = R.drawable.incisal_crack_16;
                crownCrackRes = R.drawable.crown_crack_16;
                periapicalRes = R.drawable.periapical_16;
                greyXRes = R.drawable.greyx_16_26;
                redXRes = R.drawable.redx_16_26;
                break;
            case 17:
                toothView = ToothViews.tooth17;
                surfacesView = ToothViews.toothSurfaces17;
                previewView = ToothPreviews.tooth17;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel17;
                labelY = scale * 145.0F;
                implantY = scale * -16.0F;
                implantX = scale * -8.0F;
                labelX = scale * 40.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_17;
                missingRes = R.drawable.tooth_17_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_17;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_17_endo_good;
                endoBadRes = R.drawable.tooth_17_endo_bad;
                endoUnderRes = R.drawable.tooth_17_endo_under;
                endoNecrosisRes = R.drawable.tooth_17_endo_necr;
                endoPulpRes = R.drawable.tooth_17_endo_pulp;
                crownRes = R.drawable.crown_17;
                defectiveCrownRes = R.drawable.crown_17_defective;
                veneerRes = R.drawable.veneer_17;
                onlayRes = R.drawable.onlay_17;
                crownUnderConRes = R.drawable.crown_17_under_con;
                veneerUnderConRes = R.drawable.veneer_17_under_con;
                onlayUnderConRes = R.drawable.onlay_17_under_con;
                rootCrackRes = R.drawable.root_crack_17;
                incisalCrackRes = R.drawable.incisal_crack_17;
                crownCrackRes = R.drawable.crown_crack_17;
                periapicalRes = R.drawable.periapical_17;
                greyXRes = R.drawable.greyx_17_27;
                redXRes = R.drawable.redx_17_27;
                break;
            case 18:
                toothView = ToothViews.tooth18;
                surfacesView = ToothViews.toothSurfaces18;
                previewView = ToothPreviews.tooth18;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel18;
                labelY = scale * 121.0F;
                implantY = scale * -39.0F;
                implantX = scale * -8.0F;
                labelX = scale * 35.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_18;
                missingRes = R.drawable.tooth_18_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_18;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_18_endo_good;
                endoBadRes = R.drawable.tooth_18_endo_bad;
                endoUnderRes = R.drawable.tooth_18_endo_under;
                endoNecrosisRes = R.drawable.tooth_18_endo_necr;
                endoPulpRes = R.drawable.tooth_18_endo_pulp;
                crownRes = R.drawable.crown_18;
                defectiveCrownRes = R.drawable.crown_18_defective;
                veneerRes = R.drawable.veneer_18;
                onlayRes = R.drawable.onlay_18;
                crownUnderConRes = R.drawable.crown_18_under_con;
                veneerUnderConRes = R.drawable.veneer_18_under_con;
                onlayUnderConRes = R.drawable.onlay_18_under_con;
                rootCrackRes = R.drawable.root_crack_18;
                incisalCrackRes = R.drawable.incisal_crack_18;
                crownCrackRes = R.drawable.crown_crack_18;
                periapicalRes = R.drawable.periapical_18;
                greyXRes = R.drawable.greyx_18_28;
                redXRes = R.drawable.redx_18_28;
                break;
            // Quadrant 2 mirrors quadrant 1. Teeth 21 to 28 reuse the crack drawables of 11 to 18
            // and share the grey and red cross drawables with them, while their tooth, endo,
            // crown, veneer, onlay, periapical and post drawables are their own. Teeth 21 to 25
            // pair with primary teeth 61 to 65.
            case 21:
                toothView = ToothViews.tooth21;
                surfacesView = ToothViews.toothSurfaces21;
                previewView = ToothPreviews.tooth21;
                otherToothView = ToothViews.tooth61;
                otherSurfacesView = ToothViews.toothSurfaces61;
                otherLabelView = ToothViews.toothLabel61;
                labelView = ToothViews.toothLabel21;
                labelY = scale * 140.0F;
                implantY = scale * -25.0F;
                implantX = scale * -19.0F;
                labelX = scale * 19.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_21;
                missingRes = R.drawable.tooth_21_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_21;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_21_endo_good;
                endoBadRes = R.drawable.tooth_21_endo_bad;
                endoUnderRes = R.drawable.tooth_21_endo_under;
                endoNecrosisRes = R.drawable.tooth_21_endo_necr;
                endoPulpRes = R.drawable.tooth_21_endo_pulp;
                crownRes = R.drawable.crown_21;
                defectiveCrownRes = R.drawable.crown_21_defective;
                veneerRes = R.drawable.veneer_21;
                onlayRes = R.drawable.onlay_21;
                crownUnderConRes = R.drawable.crown_21_under_con;
                veneerUnderConRes = R.drawable.veneer_21_under_con;
                onlayUnderConRes = R.drawable.onlay_21_under_con;
                // Crack drawables come from the matching quadrant 1 tooth, so a change to
                // root_crack_11 also changes tooth 21.
                rootCrackRes = R.drawable.root_crack_11;
                incisalCrackRes = R.drawable.incisal_crack_11;
                crownCrackRes = R.drawable.crown_crack_11;
                periapicalRes = R.drawable.periapical_21;
                greyXRes = R.drawable.greyx_11_21;
                redXRes = R.drawable.redx_11_21;
                break;
            case 22:
                toothView = ToothViews.tooth22;
                surfacesView = ToothViews.toothSurfaces22;
                previewView = ToothPreviews.tooth22;
                otherToothView = ToothViews.tooth62;
                otherSurfacesView = ToothViews.toothSurfaces62;
                otherLabelView = ToothViews.toothLabel62;
                labelView = ToothViews.toothLabel22;
                labelY = scale * 120.0F;
                implantY = scale * -37.0F;
                implantX = scale * -23.0F;
                labelX = scale * 16.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_22;
                missingRes = R.drawable.tooth_22_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_22;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_22_endo_good;
                endoBadRes = R.drawable.tooth_22_endo_bad;
                endoUnderRes = R.drawable.tooth_22_endo_under;
                endoNecrosisRes = R.drawable.tooth_22_endo_necr;
                endoPulpRes = R.drawable.tooth_22_endo_pulp;
                crownRes = R.drawable.crown_22;
                defectiveCrownRes = R.drawable.crown_22_defective;
                veneerRes = R.drawable.veneer_22;
                onlayRes = R.drawable.onlay_22;
                crownUnderConRes = R.drawable.crown_22_under_con;
                veneerUnderConRes = R.drawable.veneer_22_under_con;
                onlayUnderConRes = R.drawable.onlay_22_under_con;
                rootCrackRes = R.drawable.root_crack_12;
                incisalCrackRes = R.drawable.incisal_crack_12;
                crownCrackRes = R.drawable.crown_crack_12;
                periapicalRes = R.drawable.periapical_22;
                greyXRes = R.drawable.greyx_12_22;
                redXRes = R.drawable.redx_12_22;
                break;
            case 23:
                toothView = ToothViews.tooth23;
                surfacesView = ToothViews.toothSurfaces23;
                previewView = ToothPreviews.tooth23;
                otherToothView = ToothViews.tooth63;
                otherSurfacesView = ToothViews.toothSurfaces63;
                otherLabelView = ToothViews.toothLabel63;
                labelView = ToothViews.toothLabel23;
                labelY = scale * 167.0F;
                implantY = scale * -2.0F;
                implantX = scale * -17.0F;
                labelX = scale * 20.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_23;
                missingRes = R.drawable.tooth_23_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_23;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_23_endo_good;
                endoBadRes = R.drawable.tooth_23_endo_bad;
                endoUnderRes = R.drawable.tooth_23_endo_under;
                endoNecrosisRes = R.drawable.tooth_23_endo_necr;
                endoPulpRes = R.drawable.tooth_23_endo_pulp;
                crownRes = R.drawable.crown_23;
                defectiveCrownRes = R.drawable.crown_23_defective;
                veneerRes = R.drawable.veneer_23;
                onlayRes = R.drawable.onlay_23;
                crownUnderConRes = R.drawable.crown_23_under_con;
                veneerUnderConRes = R.drawable.veneer_23_under_con;
                onlayUnderConRes = R.drawable.onlay_23_under_con;
                rootCrackRes = R.drawable.root_crack_13;
                incisalCrackRes = R.drawable.incisal_crack_13;
                crownCrackRes = R.drawable.crown_crack_13;
                periapicalRes = R.drawable.periapical_23;
                greyXRes = R.drawable.greyx_13_23;
                redXRes = R.drawable.redx_13_23;
                break;
            case 24:
                toothView = ToothViews.tooth24;
                surfacesView = ToothViews.toothSurfaces24;
                previewView = ToothPreviews.tooth24;
                otherToothView = ToothViews.tooth64;
                otherSurfacesView = ToothViews.toothSurfaces64;
                otherLabelView = ToothViews.toothLabel64;
                labelView = ToothViews.toothLabel24;
                labelY = scale * 145.0F;
                implantY = scale * -26.0F;
                implantX = scale * -17.0F;
                labelX = scale * 19.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_24;
                missingRes = R.drawable.tooth_24_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_24;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_24_endo_good;
                endoBadRes = R.drawable.tooth_24_endo_bad;
                endoUnderRes = R.drawable.tooth_24_endo_under;
                endoNecrosisRes = R.drawable.tooth_24_endo_necr;
                endoPulpRes = R.drawable.tooth_24_endo_pulp;
                crownRes = R.drawable.crown_24;
                defectiveCrownRes = R.drawable.crown_24_defective;
                veneerRes = R.drawable.veneer_24;
                onlayRes = R.drawable.onlay_24;
                crownUnderConRes = R.drawable.crown_24_under_con;
                veneerUnderConRes = R.drawable.veneer_24_under_con;
                onlayUnderConRes = R.drawable.onlay_24_under_con;
                rootCrackRes = R.drawable.root_crack_14;
                incisalCrackRes = R.drawable.incisal_crack_14;
                crownCrackRes = R.drawable.crown_crack_14;
                periapicalRes = R.drawable.periapical_24;
                greyXRes = R.drawable.greyx_14_24;
                redXRes = R.drawable.redx_14_24;
                break;
            case 25:
                toothView = ToothViews.tooth25;
                surfacesView = ToothViews.toothSurfaces25;
                previewView = ToothPreviews.tooth25;
                otherToothView = ToothViews.tooth65;
                otherSurfacesView = ToothViews.toothSurfaces65;
                otherLabelView = ToothViews.toothLabel65;
                labelView = ToothViews.toothLabel25;
                labelY = scale * 145.0F;
                implantY = scale * -21.0F;
                implantX = scale * -21.0F;
                labelX = scale * 21.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_25;
                missingRes = R.drawable.tooth_25_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_25;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_25_endo_good;
                endoBadRes = R.drawable.tooth_25_endo_bad;
                endoUnderRes = R.drawable.tooth_25_endo_under;
                endoNecrosisRes = R.drawable.tooth_25_endo_necr;
                endoPulpRes = R.drawable.tooth_25_endo_pulp;
                crownRes = R.drawable.crown_25;
                defectiveCrownRes = R.drawable.crown_25_defective;
                veneerRes = R.drawable.veneer_25;
                onlayRes = R.drawable.onlay_25;
                crownUnderConRes = R.drawable.crown_25_under_con;
                veneerUnderConRes = R.drawable.veneer_25_under_con;
                onlayUnderConRes = R.drawable.onlay_25_under_con;
                rootCrackRes = R.drawable.root_crack_15;
                incisalCrackRes = R.drawable.incisal_crack_15;
                crownCrackRes = R.drawable.crown_crack_15;
                periapicalRes = R.drawable.periapical_25;
                greyXRes = R.drawable.greyx_15_25;
                redXRes = R.drawable.redx_15_25;
                break;
            case 26:
                toothView = ToothViews.tooth26;
                surfacesView = ToothViews.toothSurfaces26;
                previewView = ToothPreviews.tooth26;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel26;
                labelY = scale * 160.0F;
                implantY = scale * -2.0F;
                implantX = scale * -4.0F;
                labelX = scale * 15.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_26;
                missingRes = R.drawable.tooth_26_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_26;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_26_endo_good;
                endoBadRes = R.drawable.tooth_26_endo_bad;
                endoUnderRes = R.drawable.tooth_26_endo_under;
                endoNecrosisRes = R.drawable.tooth_26_endo_necr;
                endoPulpRes = R.drawable.tooth_26_endo_pulp;
                crownRes = R.drawable.crown_26;
                defectiveCrownRes = R.drawable.crown_26_defective;
                veneerRes = R.drawable.veneer_26;
                onlayRes = R.drawable.onlay_26;
                crownUnderConRes = R.drawable.crown_26_under_con;
                veneerUnderConRes = R.drawable.veneer_26_under_con;
                onlayUnderConRes = R.drawable.onlay_26_under_con;
                rootCrackRes = R.drawable.root_crack_16;
                incisalCrackRes = R.drawable.incisal_crack_16;
                crownCrackRes = R.drawable.crown_crack_16;
                periapicalRes = R.drawable.periapical_26;
                greyXRes = R.drawable.greyx_16_26;
                redXRes = R.drawable.redx_16_26;
                break;
            case 27:
                toothView = ToothViews.tooth27;
                surfacesView = ToothViews.toothSurfaces27;
                previewView = ToothPreviews.tooth27;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel27;
                labelY = scale * 145.0F;
                implantY = scale * -16.0F;
                implantX = scale * -8.0F;
                labelX = scale * 15.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_27;
                missingRes = R.drawable.tooth_27_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_27;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_27_endo_good;
                endoBadRes = R.drawable.tooth_27_endo_bad;
                endoUnderRes = R.drawable.tooth_27_endo_under;
                endoNecrosisRes = R.drawable.tooth_27_endo_necr;
                endoPulpRes = R.drawable.tooth_27_endo_pulp;
                crownRes = R.drawable.crown_27;
                defectiveCrownRes = R.drawable.crown_27_defective;
                veneerRes = R.drawable.veneer_27;
                onlayRes = R.drawable.onlay_27;
                crownUnderConRes = R.drawable.crown_27_under_con;
                veneerUnderConRes = R.drawable.veneer_27_under_con;
                onlayUnderConRes = R.drawable.onlay_27_under_con;
                rootCrackRes = R.drawable.root_crack_17;
                incisalCrackRes = R.drawable.incisal_crack_17;
                crownCrackRes = R.drawable.crown_crack_17;
                periapicalRes = R.drawable.periapical_27;
                greyXRes = R.drawable.greyx_17_27;
                redXRes = R.drawable.redx_17_27;
                break;
            case 28:
                toothView = ToothViews.tooth28;
                surfacesView = ToothViews.toothSurfaces28;
                previewView = ToothPreviews.tooth28;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel28;
                labelY = scale * 120.0F;
                implantY = scale * -39.0F;
                implantX = scale * -8.0F;
                labelX = scale * 14.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_28;
                missingRes = R.drawable.tooth_28_missing;
                implantRes = R.drawable.implant_up;
                implant2Res = R.drawable.implant2_up;
                implant3Res = R.drawable.implant3_up;
                implant4Res = R.drawable.implant4_up;
                postRes = R.drawable.post_28;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_28_endo_good;
                endoBadRes = R.drawable.tooth_28_endo_bad;
                endoUnderRes = R.drawable.tooth_28_endo_under;
                endoNecrosisRes = R.drawable.tooth_28_endo_necr;
                endoPulpRes = R.drawable.tooth_28_endo_pulp;
                crownRes = R.drawable.crown_28;
                defectiveCrownRes = R.drawable.crown_28_defective;
                veneerRes = R.drawable.veneer_28;
                onlayRes = R.drawable.onlay_28;
                crownUnderConRes = R.drawable.crown_28_under_con;
                veneerUnderConRes = R.drawable.veneer_28_under_con;
                onlayUnderConRes = R.drawable.onlay_28_under_con;
                rootCrackRes = R.drawable.root_crack_18;
                incisalCrackRes = R.drawable.incisal_crack_18;
                crownCrackRes = R.drawable.crown_crack_18;
                periapicalRes = R.drawable.periapical_28;
                greyXRes = R.drawable.greyx_18_28;
                redXRes = R.drawable.redx_18_28;
                break;
            // Lower permanent teeth 31 to 38 and 41 to 48 use the downward implant drawables,
            // arrow_down as the arrow and arrow_up as the reverse, and a positive implantY. Teeth
            // 31 to 35 pair with primary teeth 71 to 75.
            case 31:
                toothView = ToothViews.tooth31;
                surfacesView = ToothViews.toothSurfaces31;
                previewView = ToothPreviews.tooth31;
                otherToothView = ToothViews.tooth71;
                otherSurfacesView = ToothViews.toothSurfaces71;
                otherLabelView = ToothViews.toothLabel71;
                labelView = ToothViews.toothLabel31;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -21.0F;
                labelX = scale * 9.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_31;
                missingRes = R.drawable.tooth_31_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_31;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_31_endo_good;
                endoBadRes = R.drawable.tooth_31_endo_bad;
                endoUnderRes = R.drawable.tooth_31_endo_under;
                endoNecrosisRes = R.drawable.tooth_31_endo_necr;
                endoPulpRes = R.drawable.tooth_31_endo_pulp;
                crownRes = R.drawable.crown_31;
                defectiveCrownRes = R.drawable.crown_31_defective;
                veneerRes = R.drawable.veneer_31;
                onlayRes = R.drawable.onlay_31;
                crownUnderConRes = R.drawable.crown_31_under_con;
                veneerUnderConRes = R.drawable.veneer_31_under_con;
                onlayUnderConRes = R.drawable.onlay_31_under_con;
                rootCrackRes = R.drawable.root_crack_31;
                incisalCrackRes = R.drawable.incisal_crack_31;
                crownCrackRes = R.drawable.crown_crack_31;
                periapicalRes = R.drawable.periapical_31;
                greyXRes = R.drawable.greyx_31_41;
                redXRes = R.drawable.redx_31_41;
                break;
            case 32:
                toothView = ToothViews.tooth32;
                surfacesView = ToothViews.toothSurfaces32;
                previewView = ToothPreviews.tooth32;
                otherToothView = ToothViews.tooth72;
                otherSurfacesView = ToothViews.toothSurfaces72;
                otherLabelView = ToothViews.toothLabel72;
                labelView = ToothViews.toothLabel32;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -23.0F;
                labelX = scale * 8.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_32;
                missingRes = R.drawable.tooth_32_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_32;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_32_endo_good;
                endoBadRes = R.drawable.tooth_32_endo_bad;
                endoUnderRes = R.drawable.tooth_32_endo_under;
                endoNecrosisRes = R.drawable.tooth_32_endo_necr;
                endoPulpRes = R.drawable.tooth_32_endo_pulp;
                crownRes = R.drawable.crown_32;
                defectiveCrownRes = R.drawable.crown_32_defective;
                veneerRes = R.drawable.veneer_32;
                onlayRes = R.drawable.onlay_32;
                crownUnderConRes = R.drawable.crown_32_under_con;
                veneerUnderConRes = R.drawable.veneer_32_under_con;
                onlayUnderConRes = R.drawable.onlay_32_under_con;
                rootCrackRes = R.drawable.root_crack_32;
                incisalCrackRes = R.drawable.incisal_crack_32;
                crownCrackRes = R.drawable.crown_crack_32;
                periapicalRes = R.drawable.periapical_32;
                greyXRes = R.drawable.greyx_32_42;
                redXRes = R.drawable.redx_32_42;
                break;
            case 33:
                toothView = ToothViews.tooth33;
                surfacesView = ToothViews.toothSurfaces33;
                previewView = ToothPreviews.tooth33;
                otherToothView = ToothViews.tooth73;
                otherSurfacesView = ToothViews.toothSurfaces73;
                otherLabelView = ToothViews.toothLabel73;
                labelView = ToothViews.toothLabel33;
                labelY = scale * 21.0F;
                implantY = scale * 63.0F;
                implantX = scale * -16.0F;
                labelX = scale * 14.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_33;
                missingRes = R.drawable.tooth_33_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_33;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_33_endo_good;
                endoBadRes = R.drawable.tooth_33_endo_bad;
                endoUnderRes = R.drawable.tooth_33_endo_under;
                endoNecrosisRes = R.drawable.tooth_33_endo_necr;
                endoPulpRes = R.drawable.tooth_33_endo_pulp;
                crownRes = R.drawable.crown_33;
                defectiveCrownRes = R.drawable.crown_33_defective;
                veneerRes = R.drawable.veneer_33;
                onlayRes = R.drawable.onlay_33;
                crownUnderConRes = R.drawable.crown_33_under_con;
                veneerUnderConRes = R.drawable.veneer_33_under_con;
                onlayUnderConRes = R.drawable.onlay_33_under_con;
                rootCrackRes = R.drawable.root_crack_33;
                incisalCrackRes = R.drawable.incisal_crack_33;
                crownCrackRes = R.drawable.crown_crack_33;
                periapicalRes = R.drawable.periapical_33;
                greyXRes = R.drawable.greyx_33_43;
                redXRes = R.drawable.redx_33_43;
                break;
            case 34:
                toothView = ToothViews.tooth34;
                surfacesView = ToothViews.toothSurfaces34;
                previewView = ToothPreviews.tooth34;
                otherToothView = ToothViews.tooth74;
                otherSurfacesView = ToothViews.toothSurfaces74;
                otherLabelView = ToothViews.toothLabel74;
                labelView = ToothViews.toothLabel34;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -15.0F;
                labelX = scale * 15.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_34;
                missingRes = R.drawable.tooth_34_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_34;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_34_endo_good;
                endoBadRes = R.drawable.tooth_34_endo_bad;
                endoUnderRes = R.drawable.tooth_34_endo_under;
                endoNecrosisRes = R.drawable.tooth_34_endo_necr;
                endoPulpRes = R.drawable.tooth_34_endo_pulp;
                crownRes = R.drawable.crown_34;
                defectiveCrownRes = R.drawable.crown_34_defective;
                veneerRes = R.drawable.veneer_34;
                onlayRes = R.drawable.onlay_34;
                crownUnderConRes = R.drawable.crown_34_under_con;
                veneerUnderConRes = R.drawable.veneer_34_under_con;
                onlayUnderConRes = R.drawable.onlay_34_under_con;
                rootCrackRes = R.drawable.root_crack_34;
                incisalCrackRes = R.drawable.incisal_crack_34;
                crownCrackRes = R.drawable.crown_crack_34;
                periapicalRes = R.drawable.periapical_34;
                greyXRes = R.drawable.greyx_34_44;
                redXRes = R.drawable.redx_34_44;
                break;
            case 35:
                toothView = ToothViews.tooth35;
                surfacesView = ToothViews.toothSurfaces35;
                previewView = ToothPreviews.tooth35;
                otherToothView = ToothViews.tooth75;
                otherSurfacesView = ToothViews.toothSurfaces75;
                otherLabelView = ToothViews.toothLabel75;
                labelView = ToothViews.toothLabel35;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -15.0F;
                labelX = scale * 14.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_35;
                missingRes = R.drawable.tooth_35_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_35;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_35_endo_good;
                endoBadRes = R.drawable.tooth_35_endo_bad;
                endoUnderRes = R.drawable.tooth_35_endo_under;
                endoNecrosisRes = R.drawable.tooth_35_endo_necr;
                endoPulpRes = R.drawable.tooth_35_endo_pulp;
                crownRes = R.drawable.crown_35;
                defectiveCrownRes = R.drawable.crown_35_defective;
                veneerRes = R.drawable.veneer_35;
                onlayRes = R.drawable.onlay_35;
                crownUnderConRes = R.drawable.crown_35_under_con;
                veneerUnderConRes = R.drawable.veneer_35_under_con;
                onlayUnderConRes = R.drawable.onlay_35_under_con;
                rootCrackRes = R.drawable.root_crack_35;
                incisalCrackRes = R.drawable.incisal_crack_35;
                crownCrackRes = R.drawable.crown_crack_35;
                periapicalRes = R.drawable.periapical_35;
                greyXRes = R.drawable.greyx_35_45;
                redXRes = R.drawable.redx_35_45;
                break;
            case 36:
                toothView = ToothViews.tooth36;
                surfacesView = ToothViews.toothSurfaces36;
                previewView = ToothPreviews.tooth36;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel36;
                labelY = scale * 19.0F;
                implantY = scale * 48.0F;
                implantX = scale * -2.0F;
                labelX = scale * 10.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_36;
                missingRes = R.drawable.tooth_36_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_36;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_36_endo_good;
                endoBadRes = R.drawable.tooth_36_endo_bad;
                endoUnderRes = R.drawable.tooth_36_endo_under;
                endoNecrosisRes = R.drawable.tooth_36_endo_necr;
                endoPulpRes = R.drawable.tooth_36_endo_pulp;
                crownRes = R.drawable.crown_36;
                defectiveCrownRes = R.drawable.crown_36_defective;
                veneerRes = R.drawable.veneer_36;
                onlayRes = R.drawable.onlay_36;
                crownUnderConRes = R.drawable.crown_36_under_con;
                veneerUnderConRes = R.drawable.veneer_36_under_con;
                onlayUnderConRes = R.drawable.onlay_36_under_con;
                rootCrackRes = R.drawable.root_crack_36;
                incisalCrackRes = R.drawable.incisal_crack_36;
                crownCrackRes = R.drawable.crown_crack_36;
                periapicalRes = R.drawable.periapical_36;
                greyXRes = R.drawable.greyx_36_46;
                redXRes = R.drawable.redx_36_46;
                break;
            case 37:
                toothView = ToothViews.tooth37;
                surfacesView = ToothViews.toothSurfaces37;
                previewView = ToothPreviews.tooth37;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel37;
                labelY = scale * 19.0F;
                implantY = scale * 42.0F;
                implantX = scale * -2.0F;
                labelX = scale * 10.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_37;
                missingRes = R.drawable.tooth_37_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_37;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_37_endo_good;
                endoBadRes = R.drawable.tooth_37_endo_bad;
                endoUnderRes = R.drawable.tooth_37_endo_under;
                endoNecrosisRes = R.drawable.tooth_37_endo_necr;
                endoPulpRes = R.drawable.tooth_37_endo_pulp;
                crownRes = R.drawable.crown_37;
                defectiveCrownRes = R.drawable.crown_37_defective;
                veneerRes = R.drawable.veneer_37;
                onlayRes = R.drawable.onlay_37;
                crownUnderConRes = R.drawable.crown_37_under_con;
                veneerUnderConRes = R.drawable.veneer_37_under_con;
                onlayUnderConRes = R.drawable.onlay_37_under_con;
                rootCrackRes = R.drawable.root_crack_37;
                incisalCrackRes = R.drawable.incisal_crack_37;
                crownCrackRes = R.drawable.crown_crack_37;
                periapicalRes = R.drawable.periapical_37;
                greyXRes = R.drawable.greyx_37_47;
                redXRes = R.drawable.redx_37_47;
                break;
            case 38:
                toothView = ToothViews.tooth38;
                surfacesView = ToothViews.toothSurfaces38;
                previewView = ToothPreviews.tooth38;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel38;
                labelY = scale * 20.0F;
                implantY = scale * 40.0F;
                implantX = scale * -6.0F;
                labelX = scale * 10.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_38;
                missingRes = R.drawable.tooth_38_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_38;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_38_endo_good;
                endoBadRes = R.drawable.tooth_38_endo_bad;
                endoUnderRes = R.drawable.tooth_38_endo_under;
                endoNecrosisRes = R.drawable.tooth_38_endo_necr;
                endoPulpRes = R.drawable.tooth_38_endo_pulp;
                crownRes = R.drawable.crown_38;
                defectiveCrownRes = R.drawable.crown_38_defective;
                veneerRes = R.drawable.veneer_38;
                onlayRes = R.drawable.onlay_38;
                crownUnderConRes = R.drawable.crown_38_under_con;
                veneerUnderConRes = R.drawable.veneer_38_under_con;
                onlayUnderConRes = R.drawable.onlay_38_under_con;
                rootCrackRes = R.drawable.root_crack_38;
                incisalCrackRes = R.drawable.incisal_crack_38;
                crownCrackRes = R.drawable.crown_crack_38;
                periapicalRes = R.drawable.periapical_38;
                greyXRes = R.drawable.greyx_38_48;
                redXRes = R.drawable.redx_38_48;
                break;
            // Quadrant 4 mirrors quadrant 3 the same way. Teeth 41 to 48 reuse the crack drawables
            // of 31 to 38 and share their cross drawables, and 41 to 45 pair with primary teeth 81
            // to 85.
            case 41:
                toothView = ToothViews.tooth41;
                surfacesView = ToothViews.toothSurfaces41;
                previewView = ToothPreviews.tooth41;
                otherToothView = ToothViews.tooth81;
                otherSurfacesView = ToothViews.toothSurfaces81;
                otherLabelView = ToothViews.toothLabel81;
                labelView = ToothViews.toothLabel41;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -21.0F;
                labelX = scale * 8.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_41;
                missingRes = R.drawable.tooth_41_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_41;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_41_endo_good;
                endoBadRes = R.drawable.tooth_41_endo_bad;
                endoUnderRes = R.drawable.tooth_41_endo_under;
                endoNecrosisRes = R.drawable.tooth_41_endo_necr;
                endoPulpRes = R.drawable.tooth_41_endo_pulp;
                crownRes = R.drawable.crown_41;
                defectiveCrownRes = R.drawable.crown_41_defective;
                veneerRes = R.drawable.veneer_41;
                onlayRes = R.drawable.onlay_41;
                crownUnderConRes = R.drawable.crown_41_under_con;
                veneerUnderConRes = R.drawable.veneer_41_under_con;
                onlayUnderConRes = R.drawable.onlay_41_under_con;
                rootCrackRes = R.drawable.root_crack_31;
                incisalCrackRes = R.drawable.incisal_crack_31;
                crownCrackRes = R.drawable.crown_crack_31;
                periapicalRes = R.drawable.periapical_41;
                greyXRes = R.drawable.greyx_31_41;
                redXRes = R.drawable.redx_31_41;
                break;
            case 42:
                toothView = ToothViews.tooth42;
                surfacesView = ToothViews.toothSurfaces42;
                previewView = ToothPreviews.tooth42;
                otherToothView = ToothViews.tooth82;
                otherSurfacesView = ToothViews.toothSurfaces82;
                otherLabelView = ToothViews.toothLabel82;
                labelView = ToothViews.toothLabel42;
                labelY = scale * 18.0F;
                implantY = scale * 54.0F;
                implantX = scale * -23.0F;
                labelX = scale * 8.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_42;
                missingRes = R.drawable.tooth_42_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_42;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_42_endo_good;
                endoBadRes = R.drawable.tooth_42_endo_bad;
                endoUnderRes = R.drawable.tooth_42_endo_under;
                endoNecrosisRes = R.drawable.tooth_42_endo_necr;
                endoPulpRes = R.drawable.tooth_42_endo_pulp;
                crownRes = R.drawable.crown_42;
                defectiveCrownRes = R.drawable.crown_42_defective;
                veneerRes = R.drawable.veneer_42;
                onlayRes = R.drawable.onlay_42;
                crownUnderConRes = R.drawable.crown_42_under_con;
                veneerUnderConRes = R.drawable.veneer_42_under_con;
                onlayUnderConRes = R.drawable.onlay_42_under_con;
                rootCrackRes = R.drawable.root_crack_32;
                incisalCrackRes = R.drawable.incisal_crack_32;
                crownCrackRes = R.drawable.crown_crack_32;
                periapicalRes = R.drawable.periapical_42;
                greyXRes = R.drawable.greyx_32_42;
                redXRes = R.drawable.redx_32_42;
                break;
            case 43:
                toothView = ToothViews.tooth43;
                surfacesView = ToothViews.toothSurfaces43;
                previewView = ToothPreviews.tooth43;
                otherToothView = ToothViews.tooth83;
                otherSurfacesView = ToothViews.toothSurfaces83;
                otherLabelView = ToothViews.toothLabel83;
                labelView = ToothViews.toothLabel43;
                labelY = scale * 21.0F;
                implantY = scale * 63.0F;
                implantX = scale * -16.0F;
                labelX = scale * 14.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_43;
                missingRes = R.drawable.tooth_43_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_43;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_43_endo_good;
                endoBadRes = R.drawable.tooth_43_endo_bad;
                endoUnderRes = R.drawable.tooth_43_endo_under;
                endoNecrosisRes = R.drawable.tooth_43_endo_necr;
                endoPulpRes = R.drawable.tooth_43_endo_pulp;
                crownRes = R.drawable.crown_43;
                defectiveCrownRes = R.drawable.crown_43_defective;
                veneerRes = R.drawable.veneer_43;
                onlayRes = R.drawable.onlay_43;
                crownUnderConRes = R.drawable.crown_43_under_con;
                veneerUnderConRes = R.drawable.veneer_43_under_con;
                onlayUnderConRes = R.drawable.onlay_43_under_con;
                rootCrackRes = R.drawable.root_crack_33;
                incisalCrackRes = R.drawable.incisal_crack_33;
                crownCrackRes = R.drawable.crown_crack_33;
                periapicalRes = R.drawable.periapical_43;
                greyXRes = R.drawable.greyx_33_43;
                redXRes = R.drawable.redx_33_43;
                break;
            case 44:
                toothView = ToothViews.tooth44;
                surfacesView = ToothViews.toothSurfaces44;
                previewView = ToothPreviews.tooth44;
                otherToothView = ToothViews.tooth84;
                otherSurfacesView = ToothViews.toothSurfaces84;
                otherLabelView = ToothViews.toothLabel84;
                labelView = ToothViews.toothLabel44;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -12.0F;
                labelX = scale * 16.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_44;
                missingRes = R.drawable.tooth_44_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_44;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_44_endo_good;
                endoBadRes = R.drawable.tooth_44_endo_bad;
                endoUnderRes = R.drawable.tooth_44_endo_under;
                endoNecrosisRes = R.drawable.tooth_44_endo_necr;
                endoPulpRes = R.drawable.tooth_44_endo_pulp;
                crownRes = R.drawable.crown_44;
                defectiveCrownRes = R.drawable.crown_44_defective;
                veneerRes = R.drawable.veneer_44;
                onlayRes = R.drawable.onlay_44;
                crownUnderConRes = R.drawable.crown_44_under_con;
                veneerUnderConRes = R.drawable.veneer_44_under_con;
                onlayUnderConRes = R.drawable.onlay_44_under_con;
                rootCrackRes = R.drawable.root_crack_34;
                incisalCrackRes = R.drawable.incisal_crack_34;
                crownCrackRes = R.drawable.crown_crack_34;
                periapicalRes = R.drawable.periapical_44;
                greyXRes = R.drawable.greyx_34_44;
                redXRes = R.drawable.redx_34_44;
                break;
            case 45:
                toothView = ToothViews.tooth45;
                surfacesView = ToothViews.toothSurfaces45;
                previewView = ToothPreviews.tooth45;
                otherToothView = ToothViews.tooth85;
                otherSurfacesView = ToothViews.toothSurfaces85;
                otherLabelView = ToothViews.toothLabel85;
                labelView = ToothViews.toothLabel45;
                labelY = scale * 20.0F;
                implantY = scale * 54.0F;
                implantX = scale * -15.0F;
                labelX = scale * 19.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_45;
                missingRes = R.drawable.tooth_45_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_45;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_45_endo_good;
                endoBadRes = R.drawable.tooth_45_endo_bad;
                endoUnderRes = R.drawable.tooth_45_endo_under;
                endoNecrosisRes = R.drawable.tooth_45_endo_necr;
                endoPulpRes = R.drawable.tooth_45_endo_pulp;
                crownRes = R.drawable.crown_45;
                defectiveCrownRes = R.drawable.crown_45_defective;
                veneerRes = R.drawable.veneer_45;
                onlayRes = R.drawable.onlay_45;
                crownUnderConRes = R.drawable.crown_45_under_con;
                veneerUnderConRes = R.drawable.veneer_45_under_con;
                onlayUnderConRes = R.drawable.onlay_45_under_con;
                rootCrackRes = R.drawable.root_crack_35;
                incisalCrackRes = R.drawable.incisal_crack_35;
                crownCrackRes = R.drawable.crown_crack_35;
                periapicalRes = R.drawable.periapical_45;
                greyXRes = R.drawable.greyx_35_45;
                redXRes = R.drawable.redx_35_45;
                break;
            case 46:
                toothView = ToothViews.tooth46;
                surfacesView = ToothViews.toothSurfaces46;
                previewView = ToothPreviews.tooth46;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel46;
                labelY = scale * 19.0F;
                implantY = scale * 48.0F;
                implantX = scale * -2.0F;
                labelX = scale * 43.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_46;
                missingRes = R.drawable.tooth_46_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_46;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_46_endo_good;
                endoBadRes = R.drawable.tooth_46_endo_bad;
                endoUnderRes = R.drawable.tooth_46_endo_under;
                endoNecrosisRes = R.drawable.tooth_46_endo_necr;
                endoPulpRes = R.drawable.tooth_46_endo_pulp;
                crownRes = R.drawable.crown_46;
                defectiveCrownRes = R.drawable.crown_46_defective;
                veneerRes = R.drawable.veneer_46;
                onlayRes = R.drawable.onlay_46;
                crownUnderConRes = R.drawable.crown_46_under_con;
                veneerUnderConRes = R.drawable.veneer_46_under_con;
                onlayUnderConRes = R.drawable.onlay_46_under_con;
                rootCrackRes = R.drawable.root_crack_36;
                incisalCrackRes = R.drawable.incisal_crack_36;
                crownCrackRes = R.drawable.crown_crack_36;
                periapicalRes = R.drawable.periapical_46;
                greyXRes = R.drawable.greyx_36_46;
                redXRes = R.drawable.redx_36_46;
                break;
            case 47:
                toothView = ToothViews.tooth47;
                surfacesView = ToothViews.toothSurfaces47;
                previewView = ToothPreviews.tooth47;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel47;
                labelY = scale * 19.0F;
                implantY = scale * 42.0F;
                implantX = scale * -2.0F;
                labelX = scale * 43.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_47;
                missingRes = R.drawable.tooth_47_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_47;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_47_endo_good;
                endoBadRes = R.drawable.tooth_47_endo_bad;
                endoUnderRes = R.drawable.tooth_47_endo_under;
                endoNecrosisRes = R.drawable.tooth_47_endo_necr;
                endoPulpRes = R.drawable.tooth_47_endo_pulp;
                crownRes = R.drawable.crown_47;
                defectiveCrownRes = R.drawable.crown_47_defective;
                veneerRes = R.drawable.veneer_47;
                onlayRes = R.drawable.onlay_47;
                crownUnderConRes = R.drawable.crown_47_under_con;
                veneerUnderConRes = R.drawable.veneer_47_under_con;
                onlayUnderConRes = R.drawable.onlay_47_under_con;
                rootCrackRes = R.drawable.root_crack_37;
                incisalCrackRes = R.drawable.incisal_crack_37;
                crownCrackRes = R.drawable.crown_crack_37;
                periapicalRes = R.drawable.periapical_47;
                greyXRes = R.drawable.greyx_37_47;
                redXRes = R.drawable.redx_37_47;
                break;
            case 48:
                toothView = ToothViews.tooth48;
                surfacesView = ToothViews.toothSurfaces48;
                previewView = ToothPreviews.tooth48;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = ToothViews.toothLabel48;
                labelY = scale * 20.0F;
                implantY = scale * 40.0F;
                implantX = scale * -6.0F;
                labelX = scale * 42.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_48;
                missingRes = R.drawable.tooth_48_missing;
                implantRes = R.drawable.implant_down;
                implant2Res = R.drawable.implant2_down;
                implant3Res = R.drawable.implant3_down;
                implant4Res = R.drawable.implant4_down;
                postRes = R.drawable.post_48;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_48_endo_good;
                endoBadRes = R.drawable.tooth_48_endo_bad;
                endoUnderRes = R.drawable.tooth_48_endo_under;
                endoNecrosisRes = R.drawable.tooth_48_endo_necr;
                endoPulpRes = R.drawable.tooth_48_endo_pulp;
                crownRes = R.drawable.crown_48;
                defectiveCrownRes = R.drawable.crown_48_defective;
                veneerRes = R.drawable.veneer_48;
                onlayRes = R.drawable.onlay_48;
                crownUnderConRes = R.drawable.crown_48_under_con;
                veneerUnderConRes = R.drawable.veneer_48_under_con;
                onlayUnderConRes = R.drawable.onlay_48_under_con;
                rootCrackRes = R.drawable.root_crack_38;
                incisalCrackRes = R.drawable.incisal_crack_38;
                crownCrackRes = R.drawable.crown_crack_38;
                periapicalRes = R.drawable.periapical_48;
                greyXRes = R.drawable.greyx_38_48;
                redXRes = R.drawable.redx_38_48;
                break;
            // Primary teeth 51 to 85 have no preview view, every offset set to 0, and implant ids
            // of 0. Each takes the quadrant of the permanent tooth it pairs with: 5x is quadrant
            // 1, 6x is 2, 7x is 3 and 8x is 4. That quadrant is what drawSurfaces receives.
            case 51:
                toothView = ToothViews.tooth51;
                surfacesView = ToothViews.toothSurfaces51;
                previewView = null;
                otherToothView = ToothViews.tooth11;
                otherSurfacesView = ToothViews.toothSurfaces11;
                otherLabelView = ToothViews.toothLabel11;
                labelView = ToothViews.toothLabel51;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_51;
                missingRes = R.drawable.tooth_51_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_51_endo_good;
                endoBadRes = R.drawable.tooth_51_endo_bad;
                endoUnderRes = R.drawable.tooth_51_endo_under;
                endoNecrosisRes = R.drawable.tooth_51_endo_necr;
                endoPulpRes = R.drawable.tooth_51_endo_pulp;
                crownRes = R.drawable.crown_51;
                defectiveCrownRes = R.drawable.crown_51_defective;
                veneerRes = R.drawable.veneer_51;
                onlayRes = R.drawable.onlay_51;
                crownUnderConRes = R.drawable.crown_51_under_con;
                veneerUnderConRes = R.drawable.veneer_51_under_con;
                onlayUnderConRes = R.drawable.onlay_51_under_con;
                rootCrackRes = R.drawable.root_crack_51;
                incisalCrackRes = R.drawable.incisal_crack_51;
                crownCrackRes = R.drawable.crown_crack_51;
                periapicalRes = R.drawable.periapical_51;
                greyXRes = R.drawable.greyx_51_61;
                redXRes = R.drawable.redx_51_61;
                break;
            case 52:
                toothView = ToothViews.tooth52;
                surfacesView = ToothViews.toothSurfaces52;
                previewView = null;
                otherToothView = ToothViews.tooth12;
                otherSurfacesView = ToothViews.toothSurfaces12;
                otherLabelView = ToothViews.toothLabel12;
                labelView = ToothViews.toothLabel52;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_52;
                missingRes = R.drawable.tooth_52_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_52_endo_good;
                endoBadRes = R.drawable.tooth_52_endo_bad;
                endoUnderRes = R.drawable.tooth_52_endo_under;
                endoNecrosisRes = R.drawable.tooth_52_endo_necr;
                endoPulpRes = R.drawable.tooth_52_endo_pulp;
                crownRes = R.drawable.crown_52;
                defectiveCrownRes = R.drawable.crown_52_defective;
                veneerRes = R.drawable.veneer_52;
                onlayRes = R.drawable.onlay_52;
                crownUnderConRes = R.drawable.crown_52_under_con;
                veneerUnderConRes = R.drawable.veneer_52_under_con;
                onlayUnderConRes = R.drawable.onlay_52_under_con;
                rootCrackRes = R.drawable.root_crack_52;
                incisalCrackRes = R.drawable.incisal_crack_52;
                crownCrackRes = R.drawable.crown_crack_52;
                periapicalRes = R.drawable.periapical_52;
                greyXRes = R.drawable.greyx_52_62;
                redXRes = R.drawable.redx_52_62;
                break;
            case 53:
                toothView = ToothViews.tooth53;
                surfacesView = ToothViews.toothSurfaces53;
                previewView = null;
                otherToothView = ToothViews.tooth13;
                otherSurfacesView = ToothViews.toothSurfaces13;
                otherLabelView = ToothViews.toothLabel13;
                labelView = ToothViews.toothLabel53;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_53;
                missingRes = R.drawable.tooth_53_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_53_endo_good;
                endoBadRes = R.drawable.tooth_53_endo_bad;
                endoUnderRes = R.drawable.tooth_53_endo_under;
                endoNecrosisRes = R.drawable.tooth_53_endo_necr;
                endoPulpRes = R.drawable.tooth_53_endo_pulp;
                crownRes = R.drawable.crown_53;
                defectiveCrownRes = R.drawable.crown_53_defective;
                veneerRes = R.drawable.veneer_53;
                onlayRes = R.drawable.onlay_53;
                crownUnderConRes = R.drawable.crown_53_under_con;
                veneerUnderConRes = R.drawable.veneer_53_under_con;
                onlayUnderConRes = R.drawable.onlay_53_under_con;
                rootCrackRes = R.drawable.root_crack_53;
                incisalCrackRes = R.drawable.incisal_crack_53;
                crownCrackRes = R.drawable.crown_crack_53;
                periapicalRes = R.drawable.periapical_53;
                greyXRes = R.drawable.greyx_53_63;
                redXRes = R.drawable.redx_53_63;
                break;
            case 54:
                toothView = ToothViews.tooth54;
                surfacesView = ToothViews.toothSurfaces54;
                previewView = null;
                otherToothView = ToothViews.tooth14;
                otherSurfacesView = ToothViews.toothSurfaces14;
                otherLabelView = ToothViews.toothLabel14;
                labelView = ToothViews.toothLabel54;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_54;
                missingRes = R.drawable.tooth_54_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_54_endo_good;
                endoBadRes = R.drawable.tooth_54_endo_bad;
                endoUnderRes = R.drawable.tooth_54_endo_under;
                endoNecrosisRes = R.drawable.tooth_54_endo_necr;
                endoPulpRes = R.drawable.tooth_54_endo_pulp;
                crownRes = R.drawable.crown_54;
                defectiveCrownRes = R.drawable.crown_54_defective;
                veneerRes = R.drawable.veneer_54;
                onlayRes = R.drawable.onlay_54;
                crownUnderConRes = R.drawable.crown_54_under_con;
                veneerUnderConRes = R.drawable.veneer_54_under_con;
                onlayUnderConRes = R.drawable.onlay_54_under_con;
                rootCrackRes = R.drawable.root_crack_54;
                incisalCrackRes = R.drawable.incisal_crack_54;
                crownCrackRes = R.drawable.crown_crack_54;
                periapicalRes = R.drawable.periapical_54;
                greyXRes = R.drawable.greyx_54_64;
                redXRes = R.drawable.redx_54_64;
                break;
            case 55:
                toothView = ToothViews.tooth55;
                surfacesView = ToothViews.toothSurfaces55;
                previewView = null;
                otherToothView = ToothViews.tooth15;
                otherSurfacesView = ToothViews.toothSurfaces15;
                otherLabelView = ToothViews.toothLabel15;
                labelView = ToothViews.toothLabel55;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 1;
                toothRes = R.drawable.tooth_55;
                missingRes = R.drawable.tooth_55_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_55_endo_good;
                endoBadRes = R.drawable.tooth_55_endo_bad;
                endoUnderRes = R.drawable.tooth_55_endo_under;
                endoNecrosisRes = R.drawable.tooth_55_endo_necr;
                endoPulpRes = R.drawable.tooth_55_endo_pulp;
                crownRes = R.drawable.crown_55;
                defectiveCrownRes = R.drawable.crown_55_defective;
                veneerRes = R.drawable.veneer_55;
                onlayRes = R.drawable.onlay_55;
                crownUnderConRes = R.drawable.crown_55_under_con;
                veneerUnderConRes = R.drawable.veneer_55_under_con;
                onlayUnderConRes = R.drawable.onlay_55_under_con;
                rootCrackRes = R.drawable.root_crack_55;
                incisalCrackRes = R.drawable.incisal_crack_55;
                crownCrackRes = R.drawable.crown_crack_55;
                periapicalRes = R.drawable.periapical_55;
                greyXRes = R.drawable.greyx_55_65;
                redXRes = R.drawable.redx_55_65;
                break;
            // Quadrant 6 reuses the crack drawables of 51 to 55 and shares their cross drawables.
            case 61:
                toothView = ToothViews.tooth61;
                surfacesView = ToothViews.toothSurfaces61;
                previewView = null;
                otherToothView = ToothViews.tooth21;
                otherSurfacesView = ToothViews.toothSurfaces21;
                otherLabelView = ToothViews.toothLabel21;
                labelView = ToothViews.toothLabel61;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_61;
                missingRes = R.drawable.tooth_61_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_61_endo_good;
                endoBadRes = R.drawable.tooth_61_endo_bad;
                endoUnderRes = R.drawable.tooth_61_endo_under;
                endoNecrosisRes = R.drawable.tooth_61_endo_necr;
                endoPulpRes = R.drawable.tooth_61_endo_pulp;
                crownRes = R.drawable.crown_61;
                defectiveCrownRes = R.drawable.crown_61_defective;
                veneerRes = R.drawable.veneer_61;
                onlayRes = R.drawable.onlay_61;
                crownUnderConRes = R.drawable.crown_61_under_con;
                veneerUnderConRes = R.drawable.veneer_61_under_con;
                onlayUnderConRes = R.drawable.onlay_61_under_con;
                rootCrackRes = R.drawable.root_crack_51;
                incisalCrackRes = R.drawable.incisal_crack_51;
                crownCrackRes = R.drawable.crown_crack_51;
                periapicalRes = R.drawable.periapical_61;
                greyXRes = R.drawable.greyx_51_61;
                redXRes = R.drawable.redx_51_61;
                break;
            case 62:
                toothView = ToothViews.tooth62;
                surfacesView = ToothViews.toothSurfaces62;
                previewView = null;
                otherToothView = ToothViews.tooth22;
                otherSurfacesView = ToothViews.toothSurfaces22;
                otherLabelView = ToothViews.toothLabel22;
                labelView = ToothViews.toothLabel62;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_62;
                missingRes = R.drawable.tooth_62_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_62_endo_good;
                endoBadRes = R.drawable.tooth_62_endo_bad;
                endoUnderRes = R.drawable.tooth_62_endo_under;
                endoNecrosisRes = R.drawable.tooth_62_endo_necr;
                endoPulpRes = R.drawable.tooth_62_endo_pulp;
                crownRes = R.drawable.crown_62;
                defectiveCrownRes = R.drawable.crown_62_defective;
                veneerRes = R.drawable.veneer_62;
                onlayRes = R.drawable.onlay_62;
                crownUnderConRes = R.drawable.crown_62_under_con;
                veneerUnderConRes = R.drawable.veneer_62_under_con;
                onlayUnderConRes = R.drawable.onlay_62_under_con;
                rootCrackRes = R.drawable.root_crack_52;
                incisalCrackRes = R.drawable.incisal_crack_52;
                crownCrackRes = R.drawable.crown_crack_52;
                periapicalRes = R.drawable.periapical_62;
                greyXRes = R.drawable.greyx_52_62;
                redXRes = R.drawable.redx_52_62;
                break;
            case 63:
                toothView = ToothViews.tooth63;
                surfacesView = ToothViews.toothSurfaces63;
                previewView = null;
                otherToothView = ToothViews.tooth23;
                otherSurfacesView = ToothViews.toothSurfaces23;
                otherLabelView = ToothViews.toothLabel23;
                labelView = ToothViews.toothLabel63;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_63;
                missingRes = R.drawable.tooth_63_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_63_endo_good;
                endoBadRes = R.drawable.tooth_63_endo_bad;
                endoUnderRes = R.drawable.tooth_63_endo_under;
                endoNecrosisRes = R.drawable.tooth_63_endo_necr;
                endoPulpRes = R.drawable.tooth_63_endo_pulp;
                crownRes = R.drawable.crown_63;
                defectiveCrownRes = R.drawable.crown_63_defective;
                veneerRes = R.drawable.veneer_63;
                onlayRes = R.drawable.onlay_63;
                crownUnderConRes = R.drawable.crown_63_under_con;
                veneerUnderConRes = R.drawable.veneer_63_under_con;
                onlayUnderConRes = R.drawable.onlay_63_under_con;
                rootCrackRes = R.drawable.root_crack_53;
                incisalCrackRes = R.drawable.incisal_crack_53;
                crownCrackRes = R.drawable.crown_crack_53;
                periapicalRes = R.drawable.periapical_63;
                greyXRes = R.drawable.greyx_53_63;
                redXRes = R.drawable.redx_53_63;
                break;
            case 64:
                toothView = ToothViews.tooth64;
                surfacesView = ToothViews.toothSurfaces64;
                previewView = null;
                otherToothView = ToothViews.tooth24;
                otherSurfacesView = ToothViews.toothSurfaces24;
                otherLabelView = ToothViews.toothLabel24;
                labelView = ToothViews.toothLabel64;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_64;
                missingRes = R.drawable.tooth_64_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_64_endo_good;
                endoBadRes = R.drawable.tooth_64_endo_bad;
                endoUnderRes = R.drawable.tooth_64_endo_under;
                endoNecrosisRes = R.drawable.tooth_64_endo_necr;
                endoPulpRes = R.drawable.tooth_64_endo_pulp;
                crownRes = R.drawable.crown_64;
                defectiveCrownRes = R.drawable.crown_64_defective;
                veneerRes = R.drawable.veneer_64;
                onlayRes = R.drawable.onlay_64;
                crownUnderConRes = R.drawable.crown_64_under_con;
                veneerUnderConRes = R.drawable.veneer_64_under_con;
                onlayUnderConRes = R.drawable.onlay_64_under_con;
                rootCrackRes = R.drawable.root_crack_54;
                incisalCrackRes = R.drawable.incisal_crack_54;
                crownCrackRes = R.drawable.crown_crack_54;
                periapicalRes = R.drawable.periapical_64;
                greyXRes = R.drawable.greyx_54_64;
                redXRes = R.drawable.redx_54_64;
                break;
            case 65:
                toothView = ToothViews.tooth65;
                surfacesView = ToothViews.toothSurfaces65;
                previewView = null;
                otherToothView = ToothViews.tooth25;
                otherSurfacesView = ToothViews.toothSurfaces25;
                otherLabelView = ToothViews.toothLabel25;
                labelView = ToothViews.toothLabel65;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 2;
                toothRes = R.drawable.tooth_65;
                missingRes = R.drawable.tooth_65_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_up;
                reverseArrowRes = R.drawable.arrow_down;
                endoGoodRes = R.drawable.tooth_65_endo_good;
                endoBadRes = R.drawable.tooth_65_endo_bad;
                endoUnderRes = R.drawable.tooth_65_endo_under;
                endoNecrosisRes = R.drawable.tooth_65_endo_necr;
                endoPulpRes = R.drawable.tooth_65_endo_pulp;
                crownRes = R.drawable.crown_65;
                defectiveCrownRes = R.drawable.crown_65_defective;
                veneerRes = R.drawable.veneer_65;
                onlayRes = R.drawable.onlay_65;
                crownUnderConRes = R.drawable.crown_65_under_con;
                veneerUnderConRes = R.drawable.veneer_65_under_con;
                onlayUnderConRes = R.drawable.onlay_65_under_con;
                rootCrackRes = R.drawable.root_crack_55;
                incisalCrackRes = R.drawable.incisal_crack_55;
                crownCrackRes = R.drawable.crown_crack_55;
                periapicalRes = R.drawable.periapical_65;
                greyXRes = R.drawable.greyx_55_65;
                redXRes = R.drawable.redx_55_65;
                break;
            // Lower primary teeth keep the lower arrow order, arrow_down first and arrow_up as the
            // reverse, like 31 to 48.
            case 71:
                toothView = ToothViews.tooth71;
                surfacesView = ToothViews.toothSurfaces71;
                previewView = null;
                otherToothView = ToothViews.tooth31;
                otherSurfacesView = ToothViews.toothSurfaces31;
                otherLabelView = ToothViews.toothLabel31;
                labelView = ToothViews.toothLabel71;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_71;
                missingRes = R.drawable.tooth_71_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_71_endo_good;
                endoBadRes = R.drawable.tooth_71_endo_bad;
                endoUnderRes = R.drawable.tooth_71_endo_under;
                endoNecrosisRes = R.drawable.tooth_71_endo_necr;
                endoPulpRes = R.drawable.tooth_71_endo_pulp;
                crownRes = R.drawable.crown_71;
                defectiveCrownRes = R.drawable.crown_71_defective;
                veneerRes = R.drawable.veneer_71;
                onlayRes = R.drawable.onlay_71;
                crownUnderConRes = R.drawable.crown_71_under_con;
                veneerUnderConRes = R.drawable.veneer_71_under_con;
                onlayUnderConRes = R.drawable.onlay_71_under_con;
                rootCrackRes = R.drawable.root_crack_71;
                incisalCrackRes = R.drawable.incisal_crack_71;
                crownCrackRes = R.drawable.crown_crack_71;
                periapicalRes = R.drawable.periapical_71;
                greyXRes = R.drawable.greyx_71_81;
                redXRes = R.drawable.redx_71_81;
                break;
            case 72:
                toothView = ToothViews.tooth72;
                surfacesView = ToothViews.toothSurfaces72;
                previewView = null;
                otherToothView = ToothViews.tooth32;
                otherSurfacesView = ToothViews.toothSurfaces32;
                otherLabelView = ToothViews.toothLabel32;
                labelView = ToothViews.toothLabel72;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_72;
                missingRes = R.drawable.tooth_72_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_72_endo_good;
                endoBadRes = R.drawable.tooth_72_endo_bad;
                endoUnderRes = R.drawable.tooth_72_endo_under;
                endoNecrosisRes = R.drawable.tooth_72_endo_necr;
                endoPulpRes = R.drawable.tooth_72_endo_pulp;
                crownRes = R.drawable.crown_72;
                defectiveCrownRes = R.drawable.crown_72_defective;
                veneerRes = R.drawable.veneer_72;
                onlayRes = R.drawable.onlay_72;
                crownUnderConRes = R.drawable.crown_72_under_con;
                veneerUnderConRes = R.drawable.veneer_72_under_con;
                onlayUnderConRes = R.drawable.onlay_72_under_con;
                rootCrackRes = R.drawable.root_crack_72;
                incisalCrackRes = R.drawable.incisal_crack_72;
                crownCrackRes = R.drawable.crown_crack_72;
                periapicalRes = R.drawable.periapical_72;
                greyXRes = R.drawable.greyx_72_82;
                redXRes = R.drawable.redx_72_82;
                break;
            case 73:
                toothView = ToothViews.tooth73;
                surfacesView = ToothViews.toothSurfaces73;
                previewView = null;
                otherToothView = ToothViews.tooth33;
                otherSurfacesView = ToothViews.toothSurfaces33;
                otherLabelView = ToothViews.toothLabel33;
                labelView = ToothViews.toothLabel73;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_73;
                missingRes = R.drawable.tooth_73_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_73_endo_good;
                endoBadRes = R.drawable.tooth_73_endo_bad;
                endoUnderRes = R.drawable.tooth_73_endo_under;
                endoNecrosisRes = R.drawable.tooth_73_endo_necr;
                endoPulpRes = R.drawable.tooth_73_endo_pulp;
                crownRes = R.drawable.crown_73;
                defectiveCrownRes = R.drawable.crown_73_defective;
                veneerRes = R.drawable.veneer_73;
                onlayRes = R.drawable.onlay_73;
                crownUnderConRes = R.drawable.crown_73_under_con;
                veneerUnderConRes = R.drawable.veneer_73_under_con;
                onlayUnderConRes = R.drawable.onlay_73_under_con;
                rootCrackRes = R.drawable.root_crack_73;
                incisalCrackRes = R.drawable.incisal_crack_73;
                crownCrackRes = R.drawable.crown_crack_73;
                periapicalRes = R.drawable.periapical_73;
                greyXRes = R.drawable.greyx_73_83;
                redXRes = R.drawable.redx_73_83;
                break;
            case 74:
                toothView = ToothViews.tooth74;
                surfacesView = ToothViews.toothSurfaces74;
                previewView = null;
                otherToothView = ToothViews.tooth34;
                otherSurfacesView = ToothViews.toothSurfaces34;
                otherLabelView = ToothViews.toothLabel34;
                labelView = ToothViews.toothLabel74;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_74;
                missingRes = R.drawable.tooth_74_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_74_endo_good;
                endoBadRes = R.drawable.tooth_74_endo_bad;
                endoUnderRes = R.drawable.tooth_74_endo_under;
                endoNecrosisRes = R.drawable.tooth_74_endo_necr;
                endoPulpRes = R.drawable.tooth_74_endo_pulp;
                crownRes = R.drawable.crown_74;
                defectiveCrownRes = R.drawable.crown_74_defective;
                veneerRes = R.drawable.veneer_74;
                onlayRes = R.drawable.onlay_74;
                crownUnderConRes = R.drawable.crown_74_under_con;
                veneerUnderConRes = R.drawable.veneer_74_under_con;
                onlayUnderConRes = R.drawable.onlay_74_under_con;
                rootCrackRes = R.drawable.root_crack_74;
                incisalCrackRes = R.drawable.incisal_crack_74;
                crownCrackRes = R.drawable.crown_crack_74;
                periapicalRes = R.drawable.periapical_74;
                greyXRes = R.drawable.greyx_74_84;
                redXRes = R.drawable.redx_74_84;
                break;
            case 75:
                toothView = ToothViews.tooth75;
                surfacesView = ToothViews.toothSurfaces75;
                previewView = null;
                otherToothView = ToothViews.tooth35;
                otherSurfacesView = ToothViews.toothSurfaces35;
                otherLabelView = ToothViews.toothLabel35;
                labelView = ToothViews.toothLabel75;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 3;
                toothRes = R.drawable.tooth_75;
                missingRes = R.drawable.tooth_75_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_75_endo_good;
                endoBadRes = R.drawable.tooth_75_endo_bad;
                endoUnderRes = R.drawable.tooth_75_endo_under;
                endoNecrosisRes = R.drawable.tooth_75_endo_necr;
                endoPulpRes = R.drawable.tooth_75_endo_pulp;
                crownRes = R.drawable.crown_75;
                defectiveCrownRes = R.drawable.crown_75_defective;
                veneerRes = R.drawable.veneer_75;
                onlayRes = R.drawable.onlay_75;
                crownUnderConRes = R.drawable.crown_75_under_con;
                veneerUnderConRes = R.drawable.veneer_75_under_con;
                onlayUnderConRes = R.drawable.onlay_75_under_con;
                rootCrackRes = R.drawable.root_crack_75;
                incisalCrackRes = R.drawable.incisal_crack_75;
                crownCrackRes = R.drawable.crown_crack_75;
                periapicalRes = R.drawable.periapical_75;
                greyXRes = R.drawable.greyx_75_85;
                redXRes = R.drawable.redx_75_85;
                break;
            // Quadrant 8 reuses the crack drawables of 71 to 75 and shares their cross drawables.
            case 81:
                toothView = ToothViews.tooth81;
                surfacesView = ToothViews.toothSurfaces81;
                previewView = null;
                otherToothView = ToothViews.tooth41;
                otherSurfacesView = ToothViews.toothSurfaces41;
                otherLabelView = ToothViews.toothLabel41;
                labelView = ToothViews.toothLabel81;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_81;
                missingRes = R.drawable.tooth_81_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_81_endo_good;
                endoBadRes = R.drawable.tooth_81_endo_bad;
                endoUnderRes = R.drawable.tooth_81_endo_under;
                endoNecrosisRes = R.drawable.tooth_81_endo_necr;
                endoPulpRes = R.drawable.tooth_81_endo_pulp;
                crownRes = R.drawable.crown_81;
                defectiveCrownRes = R.drawable.crown_81_defective;
                veneerRes = R.drawable.veneer_81;
                onlayRes = R.drawable.onlay_81;
                crownUnderConRes = R.drawable.crown_81_under_con;
                veneerUnderConRes = R.drawable.veneer_81_under_con;
                onlayUnderConRes = R.drawable.onlay_81_under_con;
                rootCrackRes = R.drawable.root_crack_71;
                incisalCrackRes = R.drawable.incisal_crack_71;
                crownCrackRes = R.drawable.crown_crack_71;
                periapicalRes = R.drawable.periapical_81;
                greyXRes = R.drawable.greyx_71_81;
                redXRes = R.drawable.redx_71_81;
                break;
            case 82:
                toothView = ToothViews.tooth82;
                surfacesView = ToothViews.toothSurfaces82;
                previewView = null;
                otherToothView = ToothViews.tooth42;
                otherSurfacesView = ToothViews.toothSurfaces42;
                otherLabelView = ToothViews.toothLabel42;
                labelView = ToothViews.toothLabel82;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_82;
                missingRes = R.drawable.tooth_82_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_82_endo_good;
                endoBadRes = R.drawable.tooth_82_endo_bad;
                endoUnderRes = R.drawable.tooth_82_endo_under;
                endoNecrosisRes = R.drawable.tooth_82_endo_necr;
                endoPulpRes = R.drawable.tooth_82_endo_pulp;
                crownRes = R.drawable.crown_82;
                defectiveCrownRes = R.drawable.crown_82_defective;
                veneerRes = R.drawable.veneer_82;
                onlayRes = R.drawable.onlay_82;
                crownUnderConRes = R.drawable.crown_82_under_con;
                veneerUnderConRes = R.drawable.veneer_82_under_con;
                onlayUnderConRes = R.drawable.onlay_82_under_con;
                rootCrackRes = R.drawable.root_crack_72;
                incisalCrackRes = R.drawable.incisal_crack_72;
                crownCrackRes = R.drawable.crown_crack_72;
                periapicalRes = R.drawable.periapical_82;
                greyXRes = R.drawable.greyx_72_82;
                redXRes = R.drawable.redx_72_82;
                break;
            case 83:
                toothView = ToothViews.tooth83;
                surfacesView = ToothViews.toothSurfaces83;
                previewView = null;
                otherToothView = ToothViews.tooth43;
                otherSurfacesView = ToothViews.toothSurfaces43;
                otherLabelView = ToothViews.toothLabel43;
                labelView = ToothViews.toothLabel83;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_83;
                missingRes = R.drawable.tooth_83_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_83_endo_good;
                endoBadRes = R.drawable.tooth_83_endo_bad;
                endoUnderRes = R.drawable.tooth_83_endo_under;
                endoNecrosisRes = R.drawable.tooth_83_endo_necr;
                endoPulpRes = R.drawable.tooth_83_endo_pulp;
                crownRes = R.drawable.crown_83;
                defectiveCrownRes = R.drawable.crown_83_defective;
                veneerRes = R.drawable.veneer_83;
                onlayRes = R.drawable.onlay_83;
                crownUnderConRes = R.drawable.crown_83_under_con;
                veneerUnderConRes = R.drawable.veneer_83_under_con;
                onlayUnderConRes = R.drawable.onlay_83_under_con;
                rootCrackRes = R.drawable.root_crack_73;
                incisalCrackRes = R.drawable.incisal_crack_73;
                crownCrackRes = R.drawable.crown_crack_73;
                periapicalRes = R.drawable.periapical_83;
                greyXRes = R.drawable.greyx_73_83;
                redXRes = R.drawable.redx_73_83;
                break;
            case 84:
                toothView = ToothViews.tooth84;
                surfacesView = ToothViews.toothSurfaces84;
                previewView = null;
                otherToothView = ToothViews.tooth44;
                otherSurfacesView = ToothViews.toothSurfaces44;
                otherLabelView = ToothViews.toothLabel44;
                labelView = ToothViews.toothLabel84;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_84;
                missingRes = R.drawable.tooth_84_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_84_endo_good;
                endoBadRes = R.drawable.tooth_84_endo_bad;
                endoUnderRes = R.drawable.tooth_84_endo_under;
                endoNecrosisRes = R.drawable.tooth_84_endo_necr;
                endoPulpRes = R.drawable.tooth_84_endo_pulp;
                crownRes = R.drawable.crown_84;
                defectiveCrownRes = R.drawable.crown_84_defective;
                veneerRes = R.drawable.veneer_84;
                onlayRes = R.drawable.onlay_84;
                crownUnderConRes = R.drawable.crown_84_under_con;
                veneerUnderConRes = R.drawable.veneer_84_under_con;
                onlayUnderConRes = R.drawable.onlay_84_under_con;
                rootCrackRes = R.drawable.root_crack_74;
                incisalCrackRes = R.drawable.incisal_crack_74;
                crownCrackRes = R.drawable.crown_crack_74;
                periapicalRes = R.drawable.periapical_84;
                greyXRes = R.drawable.greyx_74_84;
                redXRes = R.drawable.redx_74_84;
                break;
            case 85:
                toothView = ToothViews.tooth85;
                surfacesView = ToothViews.toothSurfaces85;
                previewView = null;
                otherToothView = ToothViews.tooth45;
                otherSurfacesView = ToothViews.toothSurfaces45;
                otherLabelView = ToothViews.toothLabel45;
                labelView = ToothViews.toothLabel85;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 4;
                toothRes = R.drawable.tooth_85;
                missingRes = R.drawable.tooth_85_missing;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = R.drawable.tooth_51_missing;
                arrowRes = R.drawable.arrow_down;
                reverseArrowRes = R.drawable.arrow_up;
                endoGoodRes = R.drawable.tooth_85_endo_good;
                endoBadRes = R.drawable.tooth_85_endo_bad;
                endoUnderRes = R.drawable.tooth_85_endo_under;
                endoNecrosisRes = R.drawable.tooth_85_endo_necr;
                endoPulpRes = R.drawable.tooth_85_endo_pulp;
                crownRes = R.drawable.crown_85;
                defectiveCrownRes = R.drawable.crown_85_defective;
                veneerRes = R.drawable.veneer_85;
                onlayRes = R.drawable.onlay_85;
                crownUnderConRes = R.drawable.crown_85_under_con;
                veneerUnderConRes = R.drawable.veneer_85_under_con;
                onlayUnderConRes = R.drawable.onlay_85_under_con;
                rootCrackRes = R.drawable.root_crack_75;
                incisalCrackRes = R.drawable.incisal_crack_75;
                crownCrackRes = R.drawable.crown_crack_75;
                periapicalRes = R.drawable.periapical_85;
                greyXRes = R.drawable.greyx_75_85;
                redXRes = R.drawable.redx_75_85;
                break;
            // Any other number, such as 0 from "00", 19, 56 or 86, gets null views and zero
            // resource ids. Nothing is drawn for it: the first call on surfacesView throws inside
            // the try, the toast shows the number, and updateChart still runs.
            default:
                toothView = null;
                surfacesView = null;
                previewView = null;
                otherToothView = null;
                otherSurfacesView = null;
                otherLabelView = null;
                labelView = null;
                labelY = 0.0F;
                implantY = 0.0F;
                implantX = 0.0F;
                labelX = 0.0F;
                quadrant = 0;
                toothRes = 0;
                missingRes = 0;
                implantRes = 0;
                implant2Res = 0;
                implant3Res = 0;
                implant4Res = 0;
                postRes = 0;
                arrowRes = 0;
                reverseArrowRes = 0;
                endoGoodRes = 0;
                endoBadRes = 0;
                endoUnderRes = 0;
                endoNecrosisRes = 0;
                endoPulpRes = 0;
                crownRes = 0;
                defectiveCrownRes = 0;
                veneerRes = 0;
                onlayRes = 0;
                crownUnderConRes = 0;
                veneerUnderConRes = 0;
                onlayUnderConRes = 0;
                rootCrackRes = 0;
                incisalCrackRes = 0;
                crownCrackRes = 0;
                periapicalRes = 0;
                greyXRes = 0;
                redXRes = 0;
                break;
        }
        // One try covers all the drawing, so a failure at any step stops the remaining steps but
        // still lets updateChart run afterwards.
        try {
            // surface3 is passed last, after surface5, not third. Keep this argument order in step
            // with drawSurfaces' parameters. For a number with no case above, surfacesView is
            // null: Java still evaluates the drawSurfaces argument first, with quadrant 0, and
            // only then does the call on null throw into the catch below.
            surfacesView.setImageBitmap(drawSurfaces(quadrant, surface1, surface2, surface4, surface5, surface3));
            // This return also skips updateChart at the end of the method. A surfaces-only call
            // refreshes just the surfaces view, and the tooth image, overlays, preview and
            // visibility keep whatever the last full call set.
            if (surfacesOnly) {
                return;
            }
            // Starting from the plain tooth drawable means nothing from an earlier call survives.
            // The whole image is rebuilt from the arguments on every full call, so every flag must
            // be passed again each time, not only the one that changed.
            toothView.setImageResource(toothRes);
            // The preview view only exists for permanent teeth
            try {
                // For primary teeth previewView is null. The swallowed exception skips just this
                // update, and every later preview update below uses the same guard.
                previewView.setImageResource(toothRes);
            } catch (Exception ignored) {}
            // Any non-zero implantType swaps the tooth for its missing-tooth image. Types 1, 2 or
            // 4, 3 and 5 then draw an implant on top of it. Any other non-zero value, for example
            // 6, leaves just the missing tooth.
            if (implantType.intValue() != 0) {
                // decodeResource returns an immutable bitmap and a Canvas can only draw into a
                // mutable one, hence the ARGB_8888 copy with the mutable flag set.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), missingRes)
                        .copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(bitmap);
                // The Canvas takes its density from the bitmap, so scaledWidth is the bitmap's own
                // width. densityWidth is that width rescaled to the display's densityDpi. Their
                // ratio converts the scale-based offsets, and it is 1 when the bitmap's density
                // equals the display's. Example: tooth 11 at scale 2 has implantX -38 and implantY
                // -50. With widths 120 and 160 these become -38 * 120 / 160 = -28.5 and -37.5. The
                // expression is float throughout, so nothing is truncated.
                int scaledWidth = bitmap.getScaledWidth(canvas);
                int densityWidth = bitmap.getScaledWidth(context.getResources().getDisplayMetrics().densityDpi);
                // Only one of these implant checks can match, because each tests a different value
                // of the same code.
                if (implantType.intValue() == 1) {
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implantRes);
                    // The offsets give the implant image's top-left corner relative to the tooth
                    // image. Upper teeth use a negative implantY and lower teeth a positive one.
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                if (implantType.intValue() == 2 || implantType.intValue() == 4) {
                    // Types 2 and 4 draw the same implant2 drawable, so nothing in this method
                    // tells them apart.
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implant2Res);
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                if (implantType.intValue() == 3) {
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implant3Res);
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                if (implantType.intValue() == 5) {
                    // Type 5 maps to implant4Res; there is no fifth implant drawable.
                    Bitmap implant = BitmapFactory.decodeResource(context.getResources(), implant4Res);
                    canvas.drawBitmap(implant, implantX * scaledWidth / densityWidth,
                            implantY * scaledWidth / densityWidth, null);
                }
                // This composed bitmap is what later layers read back from toothView, unless an
                // endo image replaces it first.
                toothView.setImageBitmap(bitmap);
                try {
                    previewView.setImageBitmap(bitmap);
                } catch (Exception ignored) {}
            }
            // Each of the five endo checks replaces the whole image with a resource, which drops
            // any implant drawn above. They run in a fixed order and the last match wins, so the
            // effective priority is endoState 3, endoState 2, endoTreatment 2, endoState 1,
            // endoTreatment 1. For example, endoTreatment 1 with endoState 2 shows the necrosis
            // image, and endoTreatment 2 with endoState 1 shows the under image.
            if (endoTreatment.intValue() == 1) {
                toothView.setImageResource(endoGoodRes);
                try {
                    previewView.setImageResource(endoGoodRes);
                } catch (Exception ignored) {}
            }
            // Each endo image is a resource, so this discards the implant bitmap set above.
            if (endoState.intValue() == 1) {
                toothView.setImageResource(endoBadRes);
                try {
                    previewView.setImageResource(endoBadRes);
                } catch (Exception ignored) {}
            }
            if (endoTreatment.intValue() == 2) {
                toothView.setImageResource(endoUnderRes);
                try {
                    previewView.setImageResource(endoUnderRes);
                } catch (Exception ignored) {}
            }
            if (endoState.intValue() == 2) {
                toothView.setImageResource(endoNecrosisRes);
                try {
                    previewView.setImageResource(endoNecrosisRes);
                } catch (Exception ignored) {}
            }
            if (endoState.intValue() == 3) {
                toothView.setImageResource(endoPulpRes);
                try {
                    previewView.setImageResource(endoPulpRes);
                } catch (Exception ignored) {}
            }
            if (restoration.intValue() != 0) {
                // Every overlay from here on reads back the image the previous step left in
                // toothView, so the order of these blocks is the stacking order: restoration,
                // defective crown, periapical, post, crown crack, incisal crack, root crack, then
                // the two arrows. Moving a block moves its layer. The cast assumes the current
                // drawable is a BitmapDrawable. Any other kind throws ClassCastException, which
                // the outer catch turns into a toast, and the remaining layers are not drawn.
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                // Drawing goes into a mutable ARGB_8888 copy. The bitmap currently shown is not
                // drawn on, and the copy replaces it.
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                Paint paint = new Paint();
                paint.setColor(Color.WHITE);
                // The size grows with scale: at scale 1.5 the text is 1.5 * 2 + 13 = 16 pixels.
                paint.setTextSize(scale * 2.0F + 13.0F);
                paint.setTypeface(Typeface.create("Arial", Typeface.BOLD));
                // This is the same width ratio as in the implant block, taken from this bitmap, so
                // the label follows the same density conversion.
                int scaledWidth = result.getScaledWidth(canvas);
                int densityWidth = result.getScaledWidth(context.getResources().getDisplayMetrics().densityDpi);
                // Some crown and veneer types also get a short text label
                String label = null;
                // Codes 1 and 11 to 16 draw the crown drawable, 2 and 21 the veneer, and 3 the
                // onlay. Codes 4, 5 and 6 draw crownUnderConRes, veneerUnderConRes and
                // onlayUnderConRes. Only 11 to 16, 2 and 21 add a label, and codes 12 and 2 both
                // print "C" over different drawables. Any other non-zero code draws nothing, but
                // the unchanged copy still replaces the image and the preview.
                int type = restoration.intValue();
                if (type == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                } else if (type == 11) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "MC";
                } else if (type == 12) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "C";
                } else if (type == 13) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "Z";
                } else if (type == 14) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "ZC";
                } else if (type == 15) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "M";
                } else if (type == 16) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownRes), 0.0F, 0.0F,
                            null);
                    label = "MA";
                } else if (type == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), veneerRes), 0.0F, 0.0F,
                            null);
                    label = "C";
                } else if (type == 21) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), veneerRes), 0.0F, 0.0F,
                            null);
                    label = "CO";
                } else if (type == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), onlayRes), 0.0F, 0.0F,
                            null);
                } else if (type == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownUnderConRes), 0.0F,
                            0.0F, null);
                } else if (type == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), veneerUnderConRes), 0.0F,
                            0.0F, null);
                } else if (type == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), onlayUnderConRes), 0.0F,
                            0.0F, null);
                }
                if (label != null) {
                    // labelX is the text's left end and labelY its baseline, scaled by the same
                    // density ratio as the implant. Example: tooth 11 at scale 2, with a ratio of
                    // 1, starts the text at x 42 with its baseline at y 280.
                    canvas.drawText(label, labelX * scaledWidth / densityWidth, labelY * scaledWidth / densityWidth,
                            paint);
                }
                // The labelled result also goes to the preview, so the preview matches toothView
                // up to this layer.
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // This overlay and the ones below act only when their flag is exactly 1. Any other
            // value, 2 included, is ignored. Each one draws over the full result of the blocks
            // before it.
            if (defectiveCrown.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), defectiveCrownRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            if (periapical.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), periapicalRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // The post is drawn over the periapical and defective-crown layers and under the
            // cracks.
            if (post.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), postRes), 0.0F, 0.0F, null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            if (crownCrack.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), crownCrackRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            if (incisalCrack.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), incisalCrackRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // The root crack is the last overlay that the preview also receives.
            if (rootCrack.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), rootCrackRes), 0.0F, 0.0F,
                        null);
                toothView.setImageBitmap(result);
                try {
                    previewView.setImageBitmap(result);
                } catch (Exception ignored) {}
            }
            // The arrows are drawn on toothView only. The preview keeps the image from the last
            // step before them, so it never shows either arrow.
            if (arrow.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                // Lower teeth get the arrow near the top, upper teeth near the bottom
                if (toothId.intValue() > 28 && (toothId.intValue() < 51 || toothId.intValue() > 65)) {
                    if (toothId.intValue() >= 31 && toothId.intValue() <= 48 || toothId.intValue() >= 71) {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), arrowRes);
                        // x and y are the arrow's top-left corner, not its centre. Both are int
                        // arithmetic: a width of 61 gives 61 / 2 - 4 = 26, and a height of 150
                        // gives y = 37 here.
                        float x = canvas.getWidth() / 2 - 4;
                        int y = canvas.getHeight() / 4;
                        canvas.drawBitmap(arrowBitmap, x, y, null);
                    }
                } else {
                    // This branch takes every number up to 28 and 51 to 65, which are the upper
                    // permanent and primary teeth.
                    Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), arrowRes);
                    float x = canvas.getWidth() / 2 - 4;
                    // The multiply runs before the divide. A height of 150 gives 300 / 3 = 100,
                    // and a height of 100 gives 200 / 3 = 66.
                    int y = canvas.getHeight() * 2 / 3;
                    canvas.drawBitmap(arrowBitmap, x, y, null);
                }
                toothView.setImageBitmap(result);
            }
            // Same placement as the arrow, with the opposite drawable. If both flags are 1, both
            // are drawn at the same corner, and the reverse arrow lands on top.
            if (reverseArrow.intValue() == 1) {
                Bitmap source = ((BitmapDrawable) toothView.getDrawable()).getBitmap();
                Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(result);
                canvas.drawBitmap(source, 0.0F, 0.0F, null);
                if (toothId.intValue() > 28 && (toothId.intValue() < 51 || toothId.intValue() > 65)) {
                    if (toothId.intValue() >= 31 && toothId.intValue() <= 48 || toothId.intValue() >= 71) {
                        Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), reverseArrowRes);
                        float x = canvas.getWidth() / 2 - 4;
                        int y = canvas.getHeight() / 4;
                        canvas.drawBitmap(arrowBitmap, x, y, null);
                    }
                } else {
                    Bitmap arrowBitmap = BitmapFactory.decodeResource(context.getResources(), reverseArrowRes);
                    float x = canvas.getWidth() / 2 - 4;
                    int y = canvas.getHeight() * 2 / 3;
                    canvas.drawBitmap(arrowBitmap, x, y, null);
                }
                toothView.setImageBitmap(result);
            }
            // setImageResource replaces the whole image, so when crown is 1 every layer drawn
            // above is discarded: implant, endo image, restoration, overlays and arrows. Only the
            // cross from visibility modes 1 and 3 can still change the image after this.
            if (crown.intValue() == 1) {
                toothView.setImageResource(crownRes);
                try {
                    previewView.setImageResource(crownRes);
                } catch (Exception ignored) {}
            }
            // 0 shows this tooth and hides its counterpart, 2 does the reverse,
            // 1 and 3 cover the tooth with a grey or a red cross
            if (visibilityMode.intValue() == 0) {
                toothView.setVisibility(View.VISIBLE);
                surfacesView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                // Teeth 16 to 18, 26 to 28, 36 to 38 and 46 to 48 have no counterpart. Every case
                // in the switch sets the three other views together, either all to null or all to
                // views, so checking otherToothView alone guards the other two.
                if (otherToothView != null) {
                    otherToothView.setVisibility(View.INVISIBLE);
                    otherSurfacesView.setVisibility(View.INVISIBLE);
                    otherLabelView.setVisibility(View.INVISIBLE);
                }
            } else if (visibilityMode.intValue() == 2) {
                toothView.setVisibility(View.INVISIBLE);
                surfacesView.setVisibility(View.INVISIBLE);
                labelView.setVisibility(View.INVISIBLE);
                // For a tooth without a counterpart, mode 2 just hides the tooth, its surfaces and
                // its label, and shows nothing in their place.
                if (otherToothView != null) {
                    otherToothView.setVisibility(View.VISIBLE);
                    otherSurfacesView.setVisibility(View.VISIBLE);
                    otherLabelView.setVisibility(View.VISIBLE);
                }
            } else if (visibilityMode.intValue() == 1 || visibilityMode.intValue() == 3) {
                // A mode outside 0 to 3 also matches none of these branches, so every view's
                // visibility stays as it was.
                int markRes = visibilityMode.intValue() == 1 ? greyXRes : redXRes;
                toothView.setVisibility(View.VISIBLE);
                // The cross replaces the tooth image after everything else has been drawn, so a
                // crossed tooth shows only the cross, whatever layers the flags asked for. The
                // counterpart's views keep the visibility an earlier call gave them.
                toothView.setImageResource(markRes);
                surfacesView.setVisibility(View.VISIBLE);
                labelView.setVisibility(View.VISIBLE);
                try {
                    // The preview gets the cross too; for primary teeth the null preview is
                    // skipped as above.
                    previewView.setImageResource(markRes);
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            // Any exception from the drawing steps ends the drawing at that step and is reported
            // in a long toast with the tooth number and the exception text. This covers a call on
            // a null view for an unmatched number and a null Integer code being unboxed by
            // intValue. Steps already applied stay on screen.
            Toast.makeText(this, "Tooth:" + tooth + "\n" + e.toString(), Toast.LENGTH_LONG).show();
        }
        // This runs after every full redraw, whether it finished or failed into the toast. It does
        // not run after the early return for a null, empty or "0" number, nor after a
        // surfaces-only call.
        updateChart();
    }
}

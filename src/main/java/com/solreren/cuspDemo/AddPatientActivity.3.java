package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Screen for adding or editing a patient. It gathers chart images, pd values and tooth images for
 * saving, and asks whether to save when the user leaves with unsaved changes.
 */
public class AddPatientActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    Context context;
    /**
     * These condition values are boxed and stay null until assigned. Unboxing one before then
     * throws NullPointerException.
     */
    public Integer herpes;
    public Integer gingivitis;
    public Integer periodontitis;
    public Integer abscess;
    public Integer occlusion;
    public Integer salivaryGlands;
    //flag to check if patients info have been modified, in order to save them
    public boolean busy;
    //current patient id
    public String patientId = "";
    /**
     * label starts empty rather than null, so string calls on it do not throw before it is set.
     */
    public String label = "";

    /**
     * Collects the 32 chart images in index order, so slot i comes from chartImage i. Each view's
     * drawable must be a BitmapDrawable, or the cast throws ClassCastException. A null view throws
     * before the array is returned.
     */
    public Bitmap[] chartBitmaps() {
        Bitmap[] toothBitmaps = new Bitmap[32];

        toothBitmaps[0] = ((BitmapDrawable)ToothDataHolder.chartImage0.getDrawable()).getBitmap();
        toothBitmaps[1] = ((BitmapDrawable)ToothDataHolder.chartImage1.getDrawable()).getBitmap();
        toothBitmaps[2] = ((BitmapDrawable)ToothDataHolder.chartImage2.getDrawable()).getBitmap();
        toothBitmaps[3] = ((BitmapDrawable)ToothDataHolder.chartImage3.getDrawable()).getBitmap();
        toothBitmaps[4] = ((BitmapDrawable)ToothDataHolder.chartImage4.getDrawable()).getBitmap();
        toothBitmaps[5] = ((BitmapDrawable)ToothDataHolder.chartImage5.getDrawable()).getBitmap();
        toothBitmaps[6] = ((BitmapDrawable)ToothDataHolder.chartImage6.getDrawable()).getBitmap();
        toothBitmaps[7] = ((BitmapDrawable)ToothDataHolder.chartImage7.getDrawable()).getBitmap();
        toothBitmaps[8] = ((BitmapDrawable)ToothDataHolder.chartImage8.getDrawable()).getBitmap();
        toothBitmaps[9] = ((BitmapDrawable)ToothDataHolder.chartImage9.getDrawable()).getBitmap();
        toothBitmaps[10] = ((BitmapDrawable)ToothDataHolder.chartImage10.getDrawable()).getBitmap();
        toothBitmaps[11] = ((BitmapDrawable)ToothDataHolder.chartImage11.getDrawable()).getBitmap();
        toothBitmaps[12] = ((BitmapDrawable)ToothDataHolder.chartImage12.getDrawable()).getBitmap();
        toothBitmaps[13] = ((BitmapDrawable)ToothDataHolder.chartImage13.getDrawable()).getBitmap();
        toothBitmaps[14] = ((BitmapDrawable)ToothDataHolder.chartImage14.getDrawable()).getBitmap();
        toothBitmaps[15] = ((BitmapDrawable)ToothDataHolder.chartImage15.getDrawable()).getBitmap();
        toothBitmaps[16] = ((BitmapDrawable)ToothDataHolder.chartImage16.getDrawable()).getBitmap();
        toothBitmaps[17] = ((BitmapDrawable)ToothDataHolder.chartImage17.getDrawable()).getBitmap();
        toothBitmaps[18] = ((BitmapDrawable)ToothDataHolder.chartImage18.getDrawable()).getBitmap();
        toothBitmaps[19] = ((BitmapDrawable)ToothDataHolder.chartImage19.getDrawable()).getBitmap();
        toothBitmaps[20] = ((BitmapDrawable)ToothDataHolder.chartImage20.getDrawable()).getBitmap();
        toothBitmaps[21] = ((BitmapDrawable)ToothDataHolder.chartImage21.getDrawable()).getBitmap();
        toothBitmaps[22] = ((BitmapDrawable)ToothDataHolder.chartImage22.getDrawable()).getBitmap();
        toothBitmaps[23] = ((BitmapDrawable)ToothDataHolder.chartImage23.getDrawable()).getBitmap();
        toothBitmaps[24] = ((BitmapDrawable)ToothDataHolder.chartImage24.getDrawable()).getBitmap();
        toothBitmaps[25] = ((BitmapDrawable)ToothDataHolder.chartImage25.getDrawable()).getBitmap();
        toothBitmaps[26] = ((BitmapDrawable)ToothDataHolder.chartImage26.getDrawable()).getBitmap();
        toothBitmaps[27] = ((BitmapDrawable)ToothDataHolder.chartImage27.getDrawable()).getBitmap();
        toothBitmaps[28] = ((BitmapDrawable)ToothDataHolder.chartImage28.getDrawable()).getBitmap();
        toothBitmaps[29] = ((BitmapDrawable)ToothDataHolder.chartImage29.getDrawable()).getBitmap();
        toothBitmaps[30] = ((BitmapDrawable)ToothDataHolder.chartImage30.getDrawable()).getBitmap();
        toothBitmaps[31] = ((BitmapDrawable)ToothDataHolder.chartImage31.getDrawable()).getBitmap();

        return toothBitmaps;
    }

    public String[] chartValues() {
        // The 66 slots are fixed. Indices 0 to 63 hold the pd values in order, 64 holds the field
        // text, and 65 holds the field's display name with units. Callers that read by index rely
        // on this layout.
        String[] chartValues = new String[66]; //64 pd values, the pd field and the field's name and units

        // tabIndex stays 0 if getSelectedTabPosition throws, so the restore step would then select
        // the first tab.
        int tabIndex = 0;
        //ensure the tab is displayed in order to have the values up to date for saving
        try{
            //keep this tab active for later restore
            tabIndex = tabLayout.getSelectedTabPosition();
            // getTabAt is zero-based, so index 4 is the fifth tab.
            tabLayout.getTabAt(4).select();
        }
        catch (Exception e) {

        }

        //PD fields of Tab-4
        chartValues[0] = ToothDataHolder.pdValue0.getText().toString();
        chartValues[1] = ToothDataHolder.pdValue1.getText().toString();
        chartValues[2] = ToothDataHolder.pdValue2.getText().toString();
        chartValues[3] = ToothDataHolder.pdValue3.getText().toString();
        chartValues[4] = ToothDataHolder.pdValue4.getText().toString();
        chartValues[5] = ToothDataHolder.pdValue5.getText().toString();
        chartValues[6] = ToothDataHolder.pdValue6.getText().toString();
        chartValues[7] = ToothDataHolder.pdValue7.getText().toString();
        chartValues[8] = ToothDataHolder.pdValue8.getText().toString();
        chartValues[9] = ToothDataHolder.pdValue9.getText().toString();
        chartValues[10] = ToothDataHolder.pdValue10.getText().toString();
        chartValues[11] = ToothDataHolder.pdValue11.getText().toString();
        chartValues[12] = ToothDataHolder.pdValue12.getText().toString();
        chartValues[13] = ToothDataHolder.pdValue13.getText().toString();
        chartValues[14] = ToothDataHolder.pdValue14.getText().toString();
        chartValues[15] = ToothDataHolder.pdValue15.getText().toString();
        chartValues[16] = ToothDataHolder.pdValue16.getText().toString();
        chartValues[17] = ToothDataHolder.pdValue17.getText().toString();
        chartValues[18] = ToothDataHolder.pdValue18.getText().toString();
        chartValues[19] = ToothDataHolder.pdValue19.getText().toString();
        chartValues[20] = ToothDataHolder.pdValue20.getText().toString();
        chartValues[21] = ToothDataHolder.pdValue21.getText().toString();
        chartValues[22] = ToothDataHolder.pdValue22.getText().toString();
        chartValues[23] = ToothDataHolder.pdValue23.getText().toString();
        chartValues[24] = ToothDataHolder.pdValue24.getText().toString();
        chartValues[25] = ToothDataHolder.pdValue25.getText().toString();
        chartValues[26] = ToothDataHolder.pdValue26.getText().toString();
        chartValues[27] = ToothDataHolder.pdValue27.getText().toString();
        chartValues[28] = ToothDataHolder.pdValue28.getText().toString();
        chartValues[29] = ToothDataHolder.pdValue29.getText().toString();
        chartValues[30] = ToothDataHolder.pdValue30.getText().toString();
        chartValues[31] = ToothDataHolder.pdValue31.getText().toString();
        chartValues[32] = ToothDataHolder.pdValue32.getText().toString();
        chartValues[33] = ToothDataHolder.pdValue33.getText().toString();
        chartValues[34] = ToothDataHolder.pdValue34.getText().toString();
        chartValues[35] = ToothDataHolder.pdValue35.getText().toString();
        chartValues[36] = ToothDataHolder.pdValue36.getText().toString();
        chartValues[37] = ToothDataHolder.pdValue37.getText().toString();
        chartValues[38] = ToothDataHolder.pdValue38.getText().toString();
        chartValues[39] = ToothDataHolder.pdValue39.getText().toString();
        chartValues[40] = ToothDataHolder.pdValue40.getText().toString();
        chartValues[41] = ToothDataHolder.pdValue41.getText().toString();
        chartValues[42] = ToothDataHolder.pdValue42.getText().toString();
        chartValues[43] = ToothDataHolder.pdValue43.getText().toString();
        chartValues[44] = ToothDataHolder.pdValue44.getText().toString();
        chartValues[45] = ToothDataHolder.pdValue45.getText().toString();
        chartValues[46] = ToothDataHolder.pdValue46.getText().toString();
        chartValues[47] = ToothDataHolder.pdValue47.getText().toString();
        chartValues[48] = ToothDataHolder.pdValue48.getText().toString();
        chartValues[49] = ToothDataHolder.pdValue49.getText().toString();
        chartValues[50] = ToothDataHolder.pdValue50.getText().toString();
        chartValues[51] = ToothDataHolder.pdValue51.getText().toString();
        chartValues[52] = ToothDataHolder.pdValue52.getText().toString();
        chartValues[53] = ToothDataHolder.pdValue53.getText().toString();
        chartValues[54] = ToothDataHolder.pdValue54.getText().toString();
        chartValues[55] = ToothDataHolder.pdValue55.getText().toString();

        //PD fields of Tab-5

        chartValues[56] = ToothDataHolder.pdValue56.getText().toString();
        chartValues[57] = ToothDataHolder.pdValue57.getText().toString();
        chartValues[58] = ToothDataHolder.pdValue58.getText().toString();
        chartValues[59] = ToothDataHolder.pdValue59.getText().toString();
        chartValues[60] = ToothDataHolder.pdValue60.getText().toString();
        chartValues[61] = ToothDataHolder.pdValue61.getText().toString();
        chartValues[62] = ToothDataHolder.pdValue62.getText().toString();
        chartValues[63] = ToothDataHolder.pdValue63.getText().toString();

        //PD field
        chartValues[64] = ToothDataHolder.fieldText.getText().toString();

        //PD field's name and units
        String field = ToothDataHolder.selectedFieldButton;
        // A null selection is treated as empty so that the equals calls below cannot throw. An
        // empty selection falls through to an empty label.
        if (field == null) {field = "";};
        // Button ids are matched exactly and case-sensitively. Any id not listed gives an empty
        // label. " (mm)" is appended only for PD, GM and MGJ; the other fields get the bare name.
        if (field.equals("BtnPD"))
            chartValues[65] = context.getString(R.string.probing_depth) + " (mm)";
        else if (field.equals("BtnBL"))
            chartValues[65] = context.getString(R.string.bleeding);
        else if (field.equals("BtnGM"))
            chartValues[65] = context.getString(R.string.gingival_margin) + " (mm)";
        else if (field.equals("BtnMGJ"))
            chartValues[65] = context.getString(R.string.mucogingival_junction) + " (mm)";
        else if (field.equals("BtnSUP"))
            chartValues[65] = context.getString(R.string.suppuration);
        else if (field.equals("BtnFURC"))
            chartValues[65] = context.getString(R.string.furcation);
        else if (field.equals("BtnMOB"))
            chartValues[65] = context.getString(R.string.mobility);
        else chartValues[65] = "";

        // Reselects the tab that was active before the switch. Failures are swallowed here too, so
        // the method always returns the array.
        try{
            //restore default state of current tab
            tabLayout.getTabAt(tabIndex).select();
        }
        catch (Exception e) {

        }
        return chartValues;
    }


    /**
     * Builds 64 bitmaps from two tooth charts of 32 each. Within a chart the order is quadrant 1
     * to 4, and within each quadrant tooth 1 to 8, so the index is (quadrant - 1) * 8 + (tooth -
     * 1). For example, tooth 36 lands at 2 * 8 + 5 = 21, and secondTooth36 lands at 21 + 32 = 53.
     * Whatever reads this array depends on that fixed order.
     */
    public Bitmap[] toothBitmaps() {
        int tabIndex = 0;
        //ensure the tab is displayed in order to have the values up to date for saving
        try{
            //keep this tab active for later restore
            tabIndex = tabLayout.getSelectedTabPosition();
            // Index 3 is the fourth tab (zero-based). It is selected before reading the tooth
            // views and restored afterwards.
            tabLayout.getTabAt(3).select();
        }
        catch (Exception e) {

        }
        // Every slot from 0 to 63 is assigned below. A failure in any single view aborts the whole
        // method before the tab is restored.
        Bitmap[] toothBitmaps = new Bitmap[64];
        // Teeth 1 to 5 of each quadrant swap between the main view and its Alt view. Any
        // visibility other than VISIBLE (INVISIBLE or GONE) selects the Alt drawable. Both
        // drawables must be BitmapDrawable, or the cast throws ClassCastException.
        toothBitmaps[0] = (ToothChartViews.tooth11.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth11.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth11Alt.getDrawable())).getBitmap();
        toothBitmaps[1] = (ToothChartViews.tooth12.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth12.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth12Alt.getDrawable())).getBitmap();
        toothBitmaps[2] = (ToothChartViews.tooth13.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth13.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth13Alt.getDrawable())).getBitmap();
        toothBitmaps[3] = (ToothChartViews.tooth14.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth14.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth14Alt.getDrawable())).getBitmap();
        toothBitmaps[4] = (ToothChartViews.tooth15.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth15.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth15Alt.getDrawable())).getBitmap();
        // Teeth 6 to 8 of each quadrant have no Alt view. When the main view is hidden, a
        // "missing" image is decoded from resources instead of taken from a view. This makes a new
        // bitmap on every call and needs context to be set. decodeResource gives null if the
        // resource cannot be decoded, so that slot would be null.
        toothBitmaps[5] = ToothChartViews.tooth16.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth16.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_16_missing, null);
        toothBitmaps[6] = ToothChartViews.tooth17.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth17.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_17_missing, null);
        toothBitmaps[7] = ToothChartViews.tooth18.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth18.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_18_missing, null);
        toothBitmaps[8] = (ToothChartViews.tooth21.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth21.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth21Alt.getDrawable())).getBitmap();
        toothBitmaps[9] = (ToothChartViews.tooth22.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth22.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth22Alt.getDrawable())).getBitmap();
        toothBitmaps[10] = (ToothChartViews.tooth23.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth23.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth23Alt.getDrawable())).getBitmap();
        toothBitmaps[11] = (ToothChartViews.tooth24.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth24.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth24Alt.getDrawable())).getBitmap();
        toothBitmaps[12] = (ToothChartViews.tooth25.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth25.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth25Alt.getDrawable())).getBitmap();
        toothBitmaps[13] = ToothChartViews.tooth26.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth26.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_26_missing, null);
        toothBitmaps[14] = ToothChartViews.tooth27.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth27.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_27_missing, null);
        toothBitmaps[15] = ToothChartViews.tooth28.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth28.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_28_missing, null);
        toothBitmaps[16] = (ToothChartViews.tooth31.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth31.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth31Alt.getDrawable())).getBitmap();
        toothBitmaps[17] = (ToothChartViews.tooth32.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth32.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth32Alt.getDrawable())).getBitmap();
        toothBitmaps[18] = (ToothChartViews.tooth33.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth33.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth33Alt.getDrawable())).getBitmap();
        toothBitmaps[19] = (ToothChartViews.tooth34.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth34.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth34Alt.getDrawable())).getBitmap();
        toothBitmaps[20] = (ToothChartViews.tooth35.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth35.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth35Alt.getDrawable())).getBitmap();
        toothBitmaps[21] = ToothChartViews.tooth36.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth36.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_36_missing, null);
        toothBitmaps[22] = ToothChartViews.tooth37.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth37.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_37_missing, null);
        toothBitmaps[23] = ToothChartViews.tooth38.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth38.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_38_missing, null);
        toothBitmaps[24] = (ToothChartViews.tooth41.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth41.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth41Alt.getDrawable())).getBitmap();
        toothBitmaps[25] = (ToothChartViews.tooth42.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth42.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth42Alt.getDrawable())).getBitmap();
        toothBitmaps[26] = (ToothChartViews.tooth43.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartViews.tooth43.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth43Alt.getDrawable())).getBitmap();
        toothBitmaps[27] = (ToothChartViews.tooth44.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth44.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth44Alt.getDrawable())).getBitmap();
        toothBitmaps[28] = (ToothChartViews.tooth45.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth45.getDrawable()) : ((BitmapDrawable)ToothChartViews.tooth45Alt.getDrawable())).getBitmap();
        toothBitmaps[29] = ToothChartViews.tooth46.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth46.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_46_missing, null);
        toothBitmaps[30] = ToothChartViews.tooth47.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth47.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_47_missing, null);
        toothBitmaps[31] = ToothChartViews.tooth48.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.tooth48.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_48_missing, null);

        // The second chart repeats the first chart's order, offset by 32. Its missing-tooth
        // fallbacks reuse the same tooth_NN_missing resources as the first chart.
        toothBitmaps[32] = (ToothChartViews.secondTooth11.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth11.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth11Alt.getDrawable())).getBitmap();
        toothBitmaps[33] = (ToothChartViews.secondTooth12.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth12.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth12Alt.getDrawable())).getBitmap();
        toothBitmaps[34] = (ToothChartViews.secondTooth13.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth13.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth13Alt.getDrawable())).getBitmap();
        toothBitmaps[35] = (ToothChartViews.secondTooth14.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth14.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth14Alt.getDrawable())).getBitmap();
        toothBitmaps[36] = (ToothChartViews.secondTooth15.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth15.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth15Alt.getDrawable())).getBitmap();
        toothBitmaps[37] = ToothChartViews.secondTooth16.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth16.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_16_missing, null);
        toothBitmaps[38] = ToothChartViews.secondTooth17.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth17.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_17_missing, null);
        toothBitmaps[39] = ToothChartViews.secondTooth18.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth18.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_18_missing, null);
        toothBitmaps[40] = (ToothChartViews.secondTooth21.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth21.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth21Alt.getDrawable())).getBitmap();
        toothBitmaps[41] = (ToothChartViews.secondTooth22.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth22.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth22Alt.getDrawable())).getBitmap();
        toothBitmaps[42] = (ToothChartViews.secondTooth23.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth23.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth23Alt.getDrawable())).getBitmap();
        toothBitmaps[43] = (ToothChartViews.secondTooth24.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth24.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth24Alt.getDrawable())).getBitmap();
        toothBitmaps[44] = (ToothChartViews.secondTooth25.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth25.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth25Alt.getDrawable())).getBitmap();
        toothBitmaps[45] = ToothChartViews.secondTooth26.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth26.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_26_missing, null);
        toothBitmaps[46] = ToothChartViews.secondTooth27.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth27.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_27_missing, null);
        toothBitmaps[47] = ToothChartViews.secondTooth28.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth28.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_28_missing, null);
        toothBitmaps[48] = (ToothChartViews.secondTooth31.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth31.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth31Alt.getDrawable())).getBitmap();
        toothBitmaps[49] = (ToothChartViews.secondTooth32.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth32.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth32Alt.getDrawable())).getBitmap();
        toothBitmaps[50] = (ToothChartViews.secondTooth33.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartViews.secondTooth33.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth33Alt.getDrawable())).getBitmap();
        toothBitmaps[51] = (ToothChartViews.secondTooth34.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth34.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth34Alt.getDrawable())).getBitmap();
        toothBitmaps[52] = (ToothChartViews.secondTooth35.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth35.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth35Alt.getDrawable())).getBitmap();
        toothBitmaps[53] = ToothChartViews.secondTooth36.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth36.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_36_missing, null);
        toothBitmaps[54] = ToothChartViews.secondTooth37.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth37.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_37_missing, null);
        toothBitmaps[55] = ToothChartViews.secondTooth38.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth38.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_38_missing, null);
        toothBitmaps[56] = (ToothChartViews.secondTooth41.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth41.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth41Alt.getDrawable())).getBitmap();
        toothBitmaps[57] = (ToothChartViews.secondTooth42.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth42.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth42Alt.getDrawable())).getBitmap();
        toothBitmaps[58] = (ToothChartViews.secondTooth43.getVisibility() == View.VISIBLE  ? ((BitmapDrawable)ToothChartViews.secondTooth43.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth43Alt.getDrawable())).getBitmap();
        toothBitmaps[59] = (ToothChartViews.secondTooth44.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth44.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth44Alt.getDrawable())).getBitmap();
        toothBitmaps[60] = (ToothChartViews.secondTooth45.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth45.getDrawable()) : ((BitmapDrawable)ToothChartViews.secondTooth45Alt.getDrawable())).getBitmap();
        toothBitmaps[61] = ToothChartViews.secondTooth46.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth46.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_46_missing, null);
        toothBitmaps[62] = ToothChartViews.secondTooth47.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth47.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_47_missing, null);
        toothBitmaps[63] = ToothChartViews.secondTooth48.getVisibility() == View.VISIBLE ? ((BitmapDrawable)ToothChartViews.secondTooth48.getDrawable()).getBitmap() : BitmapFactory.decodeResource(context.getResources(), R.drawable.tooth_48_missing, null);

        // Reselects the tab that was active before the switch to index 3. Errors are ignored, as
        // on entry.
        try{
            //restore default state of current tab
            tabLayout.getTabAt(tabIndex).select();
        }
        catch (Exception e) {

        }
        return toothBitmaps;
    }


    //to check if a string is integer and to parse it
    public int parseIntOrZero(String value) {
        // Returns 0 for null, empty, non-numeric, or out-of-range input such as "99999999999".
        // Surrounding spaces also fail, so " 5" gives 0. A leading "+" or "-" is accepted, so "-3"
        // gives -3. A genuine "0" cannot be told apart from bad input.
        Integer result = 0;
        if (value != null && !value.equals("")) {
            try {
                result = Integer.parseInt(value);
            }
            catch (Exception e) {}
        }
        return result;
    }


    //wrapper of finish() method in order to display an alertDialog to ask for saving the patient's info, if process was busy
    public void closeActivity(final Intent startNextActivity) {
        // The dialog appears only while busy is true. Otherwise the activity closes at once
        // without saving.
        if (busy) {
            // context must be set before this call. It is used both to build the dialog and to
            // fetch the "no" label.
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
            // Because the dialog is cancelable, back or an outside tap dismisses it without
            // running either button. The activity then stays open and busy is unchanged.
            builder.setMessage(R.string.save_changes)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // A null patientId skips saving but still closes. An empty patientId
                            // is treated as a new patient; any other value is passed to
                            // savePatient.
                            if (patientId != null) {
                                if (patientId.equals("")) //the case of 1st time addition
                                    addPatient();
                                else //existing patient
                                    savePatient(patientId);
                            }

                            // finish() only requests the close and returns, so startActivity still
                            // runs from this activity afterwards. With a null intent the activity
                            // just closes.
                            if (startNextActivity == null)
                                finish();
                            else {
                                AddPatientActivity.this.finish();
                                AddPatientActivity.this.startActivity(startNextActivity);
                            }
                        }
                    })
                    .setNegativeButton(context.getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // "No" closes, or moves on, without saving anything.
                            if (startNextActivity == null)
                                finish();
                            else {
                                AddPatientActivity.this.finish();
                                AddPatientActivity.this.startActivity(startNextActivity);
                            }
                        }
                    });


            builder.show();
        }
        else {
            // Same close-then-start order as the dialog branches, used when there is nothing to
            // save.
            finish();
            if (startNextActivity != null)
                AddPatientActivity.this.startActivity(startNextActivity);
        }

    }

}

package com.solreren.cuspDemo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.dropbox.core.oauth.DbxCredential;
import com.google.android.material.tabs.TabLayout;
import model.Patient;
import prefs.PreferencesHelper;

/**
 * Patient screen built around a TabLayout. It gathers tooth chart images, controls the progress
 * overlay, links Dropbox, restarts itself after a confirmation and offers a tab navigation dialog.
 */
public class PatientActivity extends AppCompatActivity  {

    Context context;

    private ProgressBar progressBar;

    /**
     * Its id is passed as "pid" when the screen restarts itself.
     */
    public Patient patient = new Patient();
    public boolean stateFlag = false;

    private TabLayout tabLayout;

    /**
     * Tab selected while collectTabBitmaps reads the chart views.
     */
    public int currentTab;

    //Return an array of all bitmaps on the tooth fragment
    private Bitmap[] collectTabBitmaps()
    {
        // Stays 0 if reading the current selection throws, so the restore at the end then selects
        // tab 0 rather than the tab the user was on.
        int oldCurrentTab = 0;

        try
        {
            // Remember the visible tab, then switch to currentTab while the chart views are read.
            // getTabAt returns null for an index outside the tab count; the resulting exception is
            // swallowed and reading goes on with whatever tab is showing.
            oldCurrentTab = tabLayout.getSelectedTabPosition();
            tabLayout.getTabAt(currentTab).select();
        }
        catch (Exception ignored){}

        Bitmap b_0;
        Bitmap b_1;
        Bitmap b_2;
        Bitmap b_3;
        Bitmap b_4;
        Bitmap b_5;
        Bitmap b_6;
        Bitmap b_7;
        Bitmap b_8;
        Bitmap b_9;
        Bitmap b_10;
        Bitmap b_11;
        Bitmap b_12;
        Bitmap b_13;
        Bitmap b_14;
        Bitmap b_15;
        Bitmap b_16;
        Bitmap b_17;
        Bitmap b_18;
        Bitmap b_19;
        Bitmap b_20;
        Bitmap b_21;
        Bitmap b_22;
        Bitmap b_23;
        Bitmap b_24;
        Bitmap b_25;
        Bitmap b_26;
        Bitmap b_27;
        Bitmap b_28;
        Bitmap b_29;
        Bitmap b_30;
        Bitmap b_31;
        Bitmap b_32;
        Bitmap b_33;
        Bitmap b_34;
        Bitmap b_35;
        Bitmap b_36;
        Bitmap b_37;
        Bitmap b_38;
        Bitmap b_39;
        Bitmap b_40;
        Bitmap b_41;
        Bitmap b_42;
        Bitmap b_43;
        Bitmap b_44;
        Bitmap b_45;
        Bitmap b_46;
        Bitmap b_47;
        Bitmap b_48;
        Bitmap b_49;
        Bitmap b_50;
        Bitmap b_51;
        Bitmap b_52;
        Bitmap b_53;
        Bitmap b_54;
        Bitmap b_55;
        Bitmap b_56;
        Bitmap b_57;
        Bitmap b_58;
        Bitmap b_59;
        Bitmap b_60;
        Bitmap b_61;
        Bitmap b_62;
        Bitmap b_63;

        // Returned layout: indices 0-31 come from the toothImage views and 32-63 from the matching
        // toothActionImage views. Each half runs through quadrants 1x, 2x, 3x and 4x, eight
        // positions per quadrant, so index = (quadrant - 1) * 8 + (position - 1), plus 32 for the
        // action half. Reordering these blocks reorders the array.
        ImageView temp;

        //region b_0
        temp = (ToothChartFragment.toothImage11.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage11 : ToothChartFragment.toothImage51;
        // Every view read here must hold a BitmapDrawable. A null drawable or another drawable
        // type throws out of this method, and the tab restore below is then never reached.
        b_0 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_1
        temp = (ToothChartFragment.toothImage12.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage12 : ToothChartFragment.toothImage52;
        // For positions 1 to 5 the 5x-8x view is used whenever the 1x-4x view is not VISIBLE,
        // whatever the 5x-8x view's own visibility is.
        b_1 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        // region b_2
        temp = (ToothChartFragment.toothImage13.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage13 : ToothChartFragment.toothImage53;
        b_2 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        // region b_3
        temp = (ToothChartFragment.toothImage14.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage14 : ToothChartFragment.toothImage54;
        b_3 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        // endregion

        // region b_4
        temp = (ToothChartFragment.toothImage15.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage15 : ToothChartFragment.toothImage55;
        // Positions 6 to 8 of each quadrant have no paired view. When hidden, a default image is
        // decoded from resources instead, giving a new bitmap on every call; decodeResource
        // returns null if decoding fails, so those entries can be null.
        b_4 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_5
        if(ToothChartFragment.toothImage16.getVisibility() == View.VISIBLE) b_5 = ((BitmapDrawable)ToothChartFragment.toothImage16.getDrawable()).getBitmap();
        else b_5 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrown, null);
        //endregion

        //region b_6
        if(ToothChartFragment.toothImage17.getVisibility() == View.VISIBLE) b_6 = ((BitmapDrawable)ToothChartFragment.toothImage17.getDrawable()).getBitmap();
        else b_6 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFilling, null);
        //endregion

        //region b_7
        if(ToothChartFragment.toothImage18.getVisibility() == View.VISIBLE) b_7 = ((BitmapDrawable)ToothChartFragment.toothImage18.getDrawable()).getBitmap();
        else b_7 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultExtraction, null);
        //endregion

        //region b_8
        temp = (ToothChartFragment.toothImage21.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage21 : ToothChartFragment.toothImage61;
        // Quadrant 2 starts at index 8; for example tooth 24 is (2 - 1) * 8 + 3 = 11.
        b_8 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_9
        temp = (ToothChartFragment.toothImage22.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage22 : ToothChartFragment.toothImage62;
        b_9 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_10
        temp = (ToothChartFragment.toothImage23.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage23 : ToothChartFragment.toothImage63;
        b_10 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_11
        temp = (ToothChartFragment.toothImage24.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage24 : ToothChartFragment.toothImage64;
        b_11 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_12
        temp = (ToothChartFragment.toothImage25.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage25 : ToothChartFragment.toothImage65;
        b_12 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_13
        if(ToothChartFragment.toothImage26.getVisibility() == View.VISIBLE) b_13 = ((BitmapDrawable)ToothChartFragment.toothImage26.getDrawable()).getBitmap();
        else b_13 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultRootCanal, null);
        //endregion

        //region b_14
        if(ToothChartFragment.toothImage27.getVisibility() == View.VISIBLE) b_14 = ((BitmapDrawable)ToothChartFragment.toothImage27.getDrawable()).getBitmap();
        else b_14 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultBridge, null);
        //endregion

        //region b_15
        if(ToothChartFragment.toothImage28.getVisibility() == View.VISIBLE) b_15 = ((BitmapDrawable)ToothChartFragment.toothImage28.getDrawable()).getBitmap();
        else b_15 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultImplant, null);
        //endregion

        //region b_16
        temp = (ToothChartFragment.toothImage31.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage31 : ToothChartFragment.toothImage71;
        // Quadrant 3 starts at index 16; tooth 36 is (3 - 1) * 8 + 5 = 21.
        b_16 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_17
        temp = (ToothChartFragment.toothImage32.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage32 : ToothChartFragment.toothImage72;
        b_17 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_18
        temp = (ToothChartFragment.toothImage33.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage33 : ToothChartFragment.toothImage73;
        b_18 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_19
        temp = (ToothChartFragment.toothImage34.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage34 : ToothChartFragment.toothImage74;
        b_19 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_20
        temp = (ToothChartFragment.toothImage35.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage35 : ToothChartFragment.toothImage75;
        b_20 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_21
        if(ToothChartFragment.toothImage36.getVisibility() == View.VISIBLE) b_21 = ((BitmapDrawable)ToothChartFragment.toothImage36.getDrawable()).getBitmap();
        else b_21 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrack, null);
        //endregion

        //region b_22
        if(ToothChartFragment.toothImage37.getVisibility() == View.VISIBLE) b_22 = ((BitmapDrawable)ToothChartFragment.toothImage37.getDrawable()).getBitmap();
        else b_22 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultDecay, null);
        //endregion

        //region b_23
        if(ToothChartFragment.toothImage38.getVisibility() == View.VISIBLE) b_23 = ((BitmapDrawable)ToothChartFragment.toothImage38.getDrawable()).getBitmap();
        else b_23 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFracture, null);
        //endregion

        //region b_24
        temp = (ToothChartFragment.toothImage41.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage41 : ToothChartFragment.toothImage81;
        // Quadrant 4 starts at index 24; tooth 48 is the last entry of this half, 31.
        b_24 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_25
        temp = (ToothChartFragment.toothImage42.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage42 : ToothChartFragment.toothImage82;
        b_25 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_26
        temp = (ToothChartFragment.toothImage43.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage43 : ToothChartFragment.toothImage83;
        b_26 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_27
        temp = (ToothChartFragment.toothImage44.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage44 : ToothChartFragment.toothImage84;
        b_27 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_28
        temp = (ToothChartFragment.toothImage45.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothImage45 : ToothChartFragment.toothImage85;
        b_28 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_29
        if(ToothChartFragment.toothImage46.getVisibility() == View.VISIBLE) b_29 = ((BitmapDrawable)ToothChartFragment.toothImage46.getDrawable()).getBitmap();
        else b_29 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultSealant, null);
        //endregion

        //region b_30
        if(ToothChartFragment.toothImage47.getVisibility() == View.VISIBLE) b_30 = ((BitmapDrawable)ToothChartFragment.toothImage47.getDrawable()).getBitmap();
        else b_30 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultVeneer, null);
        //endregion

        //region b_31
        if(ToothChartFragment.toothImage48.getVisibility() == View.VISIBLE) b_31 = ((BitmapDrawable)ToothChartFragment.toothImage48.getDrawable()).getBitmap();
        else b_31 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultOther, null);
        //endregion

        //region b_32
        temp = (ToothChartFragment.toothActionImage11.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage11 : ToothChartFragment.toothActionImage51;
        // Action half: same order as above offset by 32, so toothActionImage36 is 21 + 32 = 53.
        // The hidden-view defaults repeat the same resources per position as the first half.
        b_32 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_33
        temp = (ToothChartFragment.toothActionImage12.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage12 : ToothChartFragment.toothActionImage52;
        b_33 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_34
        temp = (ToothChartFragment.toothActionImage13.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage13 : ToothChartFragment.toothActionImage53;
        b_34 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_35
        temp = (ToothChartFragment.toothActionImage14.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage14 : ToothChartFragment.toothActionImage54;
        b_35 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_36
        temp = (ToothChartFragment.toothActionImage15.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage15 : ToothChartFragment.toothActionImage55;
        b_36 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_37
        if(ToothChartFragment.toothActionImage16.getVisibility() == View.VISIBLE) b_37 = ((BitmapDrawable)ToothChartFragment.toothActionImage16.getDrawable()).getBitmap();
        else b_37 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrown, null);
        //endregion

        //region b_38
        if(ToothChartFragment.toothActionImage17.getVisibility() == View.VISIBLE) b_38 = ((BitmapDrawable)ToothChartFragment.toothActionImage17.getDrawable()).getBitmap();
        else b_38 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFilling, null);
        //endregion

        //region b_39
        if(ToothChartFragment.toothActionImage18.getVisibility() == View.VISIBLE) b_39 = ((BitmapDrawable)ToothChartFragment.toothActionImage18.getDrawable()).getBitmap();
        else b_39 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultExtraction, null);
        //endregion

        //region b_40
        temp = (ToothChartFragment.toothActionImage21.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage21 : ToothChartFragment.toothActionImage61;
        b_40 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_41
        temp = (ToothChartFragment.toothActionImage22.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage22 : ToothChartFragment.toothActionImage62;
        b_41 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_42
        temp = (ToothChartFragment.toothActionImage23.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage23 : ToothChartFragment.toothActionImage63;
        b_42 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_43
        temp = (ToothChartFragment.toothActionImage24.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage24 : ToothChartFragment.toothActionImage64;
        b_43 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_44
        temp = (ToothChartFragment.toothActionImage25.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage25 : ToothChartFragment.toothActionImage65;
        b_44 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_45
        if(ToothChartFragment.toothActionImage26.getVisibility() == View.VISIBLE) b_45 = ((BitmapDrawable)ToothChartFragment.toothActionImage26.getDrawable()).getBitmap();
        else b_45 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultRootCanal, null);
        //endregion

        //region b_46
        if(ToothChartFragment.toothActionImage27.getVisibility() == View.VISIBLE) b_46 = ((BitmapDrawable)ToothChartFragment.toothActionImage27.getDrawable()).getBitmap();
        else b_46 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultBridge, null);
        //endregion

        //region b_47
        if(ToothChartFragment.toothActionImage28.getVisibility() == View.VISIBLE) b_47 = ((BitmapDrawable)ToothChartFragment.toothActionImage28.getDrawable()).getBitmap();
        else b_47 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultImplant, null);
        //endregion

        //region b_48
        temp = (ToothChartFragment.toothActionImage31.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage31 : ToothChartFragment.toothActionImage71;
        b_48 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_49
        temp = (ToothChartFragment.toothActionImage32.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage32 : ToothChartFragment.toothActionImage72;
        b_49 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_50
        temp = (ToothChartFragment.toothActionImage33.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage33 : ToothChartFragment.toothActionImage73;
        b_50 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_51
        temp = (ToothChartFragment.toothActionImage34.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage34 : ToothChartFragment.toothActionImage74;
        b_51 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_52
        temp = (ToothChartFragment.toothActionImage35.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage35 : ToothChartFragment.toothActionImage75;
        b_52 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_53
        if(ToothChartFragment.toothActionImage36.getVisibility() == View.VISIBLE) b_53 = ((BitmapDrawable)ToothChartFragment.toothActionImage36.getDrawable()).getBitmap();
        else b_53 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultCrack, null);
        //endregion

        //region b_54
        if(ToothChartFragment.toothActionImage37.getVisibility() == View.VISIBLE) b_54 = ((BitmapDrawable)ToothChartFragment.toothActionImage37.getDrawable()).getBitmap();
        else b_54 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultDecay, null);
        //endregion

        //region b_55
        if(ToothChartFragment.toothActionImage38.getVisibility() == View.VISIBLE) b_55 = ((BitmapDrawable)ToothChartFragment.toothActionImage38.getDrawable()).getBitmap();
        else b_55 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultFracture, null);
        //endregion

        //region b_56
        temp = (ToothChartFragment.toothActionImage41.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage41 : ToothChartFragment.toothActionImage81;
        b_56 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_57
        temp = (ToothChartFragment.toothActionImage42.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage42 : ToothChartFragment.toothActionImage82;
        b_57 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_58
        temp = (ToothChartFragment.toothActionImage43.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage43 : ToothChartFragment.toothActionImage83;
        b_58 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_59
        temp = (ToothChartFragment.toothActionImage44.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage44 : ToothChartFragment.toothActionImage84;
        b_59 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_60
        temp = (ToothChartFragment.toothActionImage45.getVisibility() == View.VISIBLE) ? ToothChartFragment.toothActionImage45 : ToothChartFragment.toothActionImage85;
        b_60 = ((BitmapDrawable) temp.getDrawable()).getBitmap();
        //endregion

        //region b_61
        if(ToothChartFragment.toothActionImage46.getVisibility() == View.VISIBLE) b_61 = ((BitmapDrawable)ToothChartFragment.toothActionImage46.getDrawable()).getBitmap();
        else b_61 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultSealant, null);
        //endregion

        //region b_62
        if(ToothChartFragment.toothActionImage47.getVisibility() == View.VISIBLE) b_62 = ((BitmapDrawable)ToothChartFragment.toothActionImage47.getDrawable()).getBitmap();
        else b_62 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultVeneer, null);
        //endregion

        //region b_63
        if(ToothChartFragment.toothActionImage48.getVisibility() == View.VISIBLE) b_63 = ((BitmapDrawable)ToothChartFragment.toothActionImage48.getDrawable()).getBitmap();
        else b_63 = BitmapFactory.decodeResource(context.getResources(), Drawables.defaultOther, null);
        //endregion

        Bitmap[] resultBitmaps = {
                b_0,
                b_1,
                b_2,
                b_3,
                b_4,
                b_5,
                b_6,
                b_7,
                b_8,
                b_9,
                b_10,
                b_11,
                b_12,
                b_13,
                b_14,
                b_15,
                b_16,
                b_17,
                b_18,
                b_19,
                b_20,
                b_21,
                b_22,
                b_23,
                b_24,
                b_25,
                b_26,
                b_27,
                b_28,
                b_29,
                b_30,
                b_31,
                b_32,
                b_33,
                b_34,
                b_35,
                b_36,
                b_37,
                b_38,
                b_39,
                b_40,
                b_41,
                b_42,
                b_43,
                b_44,
                b_45,
                b_46,
                b_47,
                b_48,
                b_49,
                b_50,
                b_51,
                b_52,
                b_53,
                b_54,
                b_55,
                b_56,
                b_57,
                b_58,
                b_59,
                b_60,
                b_61,
                b_62,
                b_63,
        };

        // Put back the tab that was selected on entry; a failure here is ignored and the result is
        // still returned.
        try
        {
            tabLayout.getTabAt(oldCurrentTab).select();
        }
        catch (Exception ignored){}
        // Always 64 entries, in the order given by the index formula; entries from decoded
        // defaults may be null.
        return resultBitmaps;
    }

    private void hideProgressBar()
    {
        // Does nothing until progressBar has been assigned.
        if(progressBar != null)
        {
            try
            {
                // INVISIBLE keeps the bar's space in the layout, unlike GONE. A missing progress
                // layout throws a ClassCastException or NullPointerException here; it is
                // swallowed, leaving the bar hidden.
                progressBar.setVisibility(View.INVISIBLE);
                LinearLayout progressLayout = (LinearLayout) findViewById(ViewIds.progressLayout);
                progressLayout.setVisibility(View.INVISIBLE);
            }
            catch (Exception ignored){}
        }
    }

    private void saveDropboxCredential(DbxCredential credential)
    {
        // The client must be initialized before the sync that uses it.
        DropboxClientHolder.initClient(credential);
        syncDropbox(false);
    }

    private boolean isDropboxAppAvailable()
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The connect URI has the form "db-" + key + "://1/connect"; only activities registered
        // for that scheme match.
        intent.setData(Uri.parse("db-" + "DROPBOX_APP_KEY" + "://" + 1 + "/connect"));

        PackageManager manager = getPackageManager();
        // True only when more than one activity answers the URI; a single match returns false.
        return manager.queryIntentActivities(intent, 0).size() > 1;
    }

    private void showRestartDialog()
    {
        // Guards run in order and each one returns early. A missing "firestore" preference counts
        // as false and only shows a toast.
        if(!PreferencesHelper.getPreferences(this).getBoolean("firestore", false) )
        {
            Toast.makeText(this, this.getString(ResourceIds.firestoreDisabledMessage), Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog is reached only when isTrialOver() returns true; otherwise the upgrade dialog
        // is shown instead.
        if(!new LicenseChecker(this, false).isTrialOver())
        {
            new LicenseChecker(this, false).showUpgradeDialog();
            return;
        }

        // checkNetwork(true) returning false ends here without a dialog.
        if(!new NetworkChecker(context).checkNetwork(true)) return;

        TypedValue typedValue = new TypedValue();
        // If the attribute does not resolve, resourceId stays 0 and the builder falls back to the
        // default alert dialog theme.
        getTheme().resolveAttribute(ThemeAttrIds.dialogThemeAttr, typedValue, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
        builder.setMessage(ResourceIds.restartDialogMessage)
                .setCancelable(true)
                .setPositiveButton(ResourceIds.reloadButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The result of this second check is not used; the restart goes ahead
                        // either way.
                        new NetworkChecker(context).checkNetwork(true);

                        Intent intent = new Intent(PatientActivity.this, PatientActivity.class);
                        // These extra keys must match the ones the receiving activity reads. The
                        // restarted screen opens on the same tab with the fast navigate menu off.
                        intent.putExtra("pid", patient.id);
                        intent.putExtra("currentTab", tabLayout.getSelectedTabPosition());
                        intent.putExtra("showFastNavigateMenu", false);
                        // Start the new instance before finishing this one so the task never drops
                        // to the previous activity in between.
                        startActivity(intent);

                        PatientActivity.this.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog; no state changes.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    public void showNavigateMenu()
    {
        // Use the Builder class for convenient dialog construction
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);

        LayoutInflater factory = getLayoutInflater();

        // Inflated with a null parent, so the root's layout params are ignored and the dialog
        // sizes the view.
        final View patientNavigateMenuLayout = factory.inflate(AppResourceIds.navigateMenuLayout, null);
        builder.setView(patientNavigateMenuLayout);

        final androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before the listeners are attached; all of this runs on the UI
        // thread, so no click can arrive in between.
        dialog.show();

        // Setup showed at start checkbox
        CheckBox showAtStartCheckBox = patientNavigateMenuLayout.findViewById(ViewIds.showAtStartCheckBox);
        // A missing preference shows unchecked. The value is set before the listener is attached,
        // so this initial setChecked writes nothing back.
        showAtStartCheckBox.setChecked(
                PreferencesHelper.getPreferences(context).getBoolean("patient_navigate_menu_show_at_start", false)
        );
        showAtStartCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle writes the new state at once; apply() stores it asynchronously.
                SharedPreferences.Editor editor = PreferencesHelper.getPreferences(context).edit();
                editor.putBoolean("patient_navigate_menu_show_at_start", showAtStartCheckBox.isChecked());
                editor.apply();
            }
        });

        // Set onclick listener to layout
        patientNavigateMenuLayout.findViewById(ViewIds.navItem0).setOnClickListener(v -> {
            try
            {
                // Menu items map to tab indices by their number. If the tab does not exist, the
                // exception is swallowed before dismiss(), so the dialog stays open.
                PatientActivity.this.tabLayout.getTabAt(0).select();
                dialog.dismiss();
            }
            catch (Exception ignored)
            {

            }
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem1).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(1).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem2).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(2).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem3).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(3).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem4).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(4).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem5).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(5).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem6).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(6).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem7).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(7).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem8).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(8).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem9).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(9).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        // Index 10 is not a tab jump: this item starts ortho instead, and the dialog closes after
        // the call even if no tab changes.
        patientNavigateMenuLayout.findViewById(ViewIds.navStartOrtho).setOnClickListener(v -> {
            onClickStartOrtho(null);
            try
            {
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem11).setOnClickListener(v -> {
            try
            {
                // Numbering resumes at 11 after the ortho item; these indices must match the tab
                // order in tabLayout.
                PatientActivity.this.tabLayout.getTabAt(11).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
        patientNavigateMenuLayout.findViewById(ViewIds.navItem12).setOnClickListener(v -> {
            try
            {
                PatientActivity.this.tabLayout.getTabAt(12).select();
                dialog.dismiss();
            }
            catch (Exception ignored){}
        });
    }

}

/*
 * Draws a chart of 52 teeth and turns taps on them into changes to the current patient's chart.
 * The teeth are numbered 11–48 and 51–85, and each has an image, a label and an action icon. A tap
 * on a tooth image opens showToothMenu's popup, whose buttons change the crown, implant, endo and
 * missing values. A tap on an action icon opens ToothSurfaceDialogFragment. Every handler casts
 * the host Context from onAttach to PatientActivity to reach the patient, updateTooth and the
 * dirty flag. The missing-state handlers edit either the in-memory patient or DentalRecordStore
 * rows, depending on the "firestore" preference.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import prefs.PreferencesHelper;
import model.Tooth;

/**
 * The fragment keeps no collection of teeth. Each tooth has its own named fields and its own
 * listener, and all are tied together by the two-digit notation strings that the listeners pass
 * on. A tooth added to the layout needs a bitmap field, three view lookups, two listeners, a
 * branch in setToothVisibility, and a notation that mirrorToothNotation can map.
 */
public class ToothChartFragment extends Fragment {
    /**
     * The base bitmap of each tooth, named by its notation: toothBitmap11 holds tooth_11 and is
     * shown in toothImage11. actionIconBitmap is the one theme icon shared by all action images.
     */
    Bitmap toothBitmap11,toothBitmap12,
            actionIconBitmap,
            toothBitmap32,toothBitmap33,toothBitmap34,toothBitmap35,toothBitmap36,toothBitmap37,toothBitmap38,toothBitmap41,
            toothBitmap42,toothBitmap43,toothBitmap44,toothBitmap45,toothBitmap46,toothBitmap47,toothBitmap48,
            toothBitmap51,toothBitmap52,toothBitmap53,toothBitmap54,toothBitmap55,toothBitmap61,toothBitmap62,toothBitmap63,
            toothBitmap64,toothBitmap65,toothBitmap71,toothBitmap72,toothBitmap73,toothBitmap74,toothBitmap75,toothBitmap81,
            toothBitmap82,toothBitmap83,toothBitmap84,toothBitmap85,
            toothBitmap13,toothBitmap14,toothBitmap15,toothBitmap16,toothBitmap17,toothBitmap18,
            toothBitmap21,toothBitmap22,toothBitmap23,toothBitmap24,toothBitmap25,toothBitmap26,
            toothBitmap27,toothBitmap28,toothBitmap31;

    /**
     * Set only in onAttach, so it is null until the fragment is attached. onCreateView reads it at
     * once for the configuration and theme. Every handler casts it to PatientActivity, so a host
     * of any other class fails with ClassCastException on the first tap or on loadSavedTeeth.
     */
    Context hostContext;
    /**
     * Holds the layout inflated by the latest onCreateView call. All chart views are looked up
     * from it. The popup buttons are looked up from the popup's own inflated view instead.
     */
    View rootView;
    /**
     * The labels are static, so they belong to the class rather than to one fragment. Each
     * onCreateView overwrites them with the views of the newest inflation. This file changes them
     * only in setToothVisibility, and sets no text on them.
     */
    static TextView toothLabel11,toothLabel12,toothLabel13,toothLabel14,toothLabel15,toothLabel16,toothLabel17,toothLabel18,
            toothLabel21,toothLabel22,toothLabel23,toothLabel24,toothLabel25,toothLabel26,toothLabel27,toothLabel28,
            toothLabel31,toothLabel32,toothLabel33,toothLabel34,toothLabel35,toothLabel36,toothLabel37,toothLabel38,
            toothLabel41,toothLabel42,toothLabel43,toothLabel44,toothLabel45,toothLabel46,toothLabel47,toothLabel48,
            toothLabel51,toothLabel52,toothLabel53,toothLabel54,toothLabel55,
            toothLabel61,toothLabel62,toothLabel63,toothLabel64,toothLabel65,
            toothLabel71,toothLabel72,toothLabel73,toothLabel74,toothLabel75,
            toothLabel81,toothLabel82,toothLabel83,toothLabel84,toothLabel85;
    /**
     * The tooth images are also static and are reassigned on every onCreateView. Each one gets a
     * click listener that calls showToothMenu with its own notation, and setToothVisibility hides
     * or shows it together with its label and action icon.
     */
    static ImageView toothImage11, toothImage12, toothImage13, toothImage14, toothImage15, toothImage16, toothImage17, toothImage18,
            toothImage21, toothImage22, toothImage23, toothImage24, toothImage25, toothImage26, toothImage27, toothImage28,
            toothImage31, toothImage32, toothImage33, toothImage34, toothImage35, toothImage36, toothImage37, toothImage38,
            toothImage41, toothImage42, toothImage43, toothImage44, toothImage45, toothImage46, toothImage47, toothImage48,
            toothImage51, toothImage52, toothImage53, toothImage54, toothImage55,
            toothImage61, toothImage62, toothImage63, toothImage64, toothImage65,
            toothImage71, toothImage72, toothImage73, toothImage74, toothImage75,
            toothImage81, toothImage82, toothImage83, toothImage84, toothImage85;

    /**
     * One action icon per tooth. All of them get the same bitmap, actionIconBitmap.
     */
    static ImageView toothActionImage11,toothActionImage12,toothActionImage13,toothActionImage14,toothActionImage15,toothActionImage16,toothActionImage17,toothActionImage18,
            toothActionImage21,toothActionImage22,toothActionImage23,toothActionImage24,toothActionImage25,toothActionImage26,toothActionImage27,toothActionImage28,
            toothActionImage31,toothActionImage32,toothActionImage33,toothActionImage34,toothActionImage35,toothActionImage36,toothActionImage37,toothActionImage38,
            toothActionImage41,toothActionImage42,toothActionImage43,toothActionImage44,toothActionImage45,toothActionImage46,toothActionImage47,toothActionImage48,
            toothActionImage51,toothActionImage52,toothActionImage53,toothActionImage54,toothActionImage55,
            toothActionImage61,toothActionImage62,toothActionImage63,toothActionImage64,toothActionImage65,
            toothActionImage71,toothActionImage72,toothActionImage73,toothActionImage74,toothActionImage75,
            toothActionImage81,toothActionImage82,toothActionImage83,toothActionImage84,toothActionImage85;

    /**
     * Only calls the superclass. The saved-instance Bundle is not read, so chart state after
     * recreation comes from loadSavedTeeth alone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only calls the superclass. The chart is repainted from stored state only in onCreateView,
     * through loadSavedTeeth, so returning to a fragment whose view still exists reloads nothing.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The steps run in a fixed order: inflate the layout, set up scroll centering, hide the
     * orientation toggle on wide screens, decode the bitmaps, look up the views, attach bitmaps
     * and listeners, set the orientation hint, then load stored teeth. Each view must be found
     * before it is given a bitmap or a listener; a missing id leaves a null field and throws
     * NullPointerException at its first use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager adds the returned view to
        // the container itself.
        rootView = inflater.inflate(AppResourceIds.tooth_chart_fragment, container, false);

        // Any exception here is swallowed, so a layout without the scroll view still builds the
        // rest of the chart, just without automatic centering.
        try {
            final HorizontalScrollView scroller = rootView.findViewById(ViewIds.tooth_chart_scroll);

            // Widths are zero until layout has run, so the centering waits for a global layout
            // callback. The listener is never removed, so it fires on every later layout pass and
            // scrolls back to the center each time.
            scroller.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Only the first child is measured. The chart is assumed to sit inside one
                    // wide child of the HorizontalScrollView.
                    View mTreble = scroller.getChildAt(0);
                    final int screenWidth = scroller.getWidth();
                    int trebleWidth = mTreble.getWidth();
                    // The offset is the part of the chart wider than the visible area. For
                    // example, a child 1600 px wide in a scroller 1000 px wide leaves 600 px off
                    // screen.
                    int trebleLeft =  trebleWidth - screenWidth;
                    // Half of that overflow goes on each side. With 600 px of overflow, scrolling
                    // to 300 shows pixels 300 to 1300, which puts the chart's middle in the middle
                    // of the screen. When the child is narrower than the scroller, the value is
                    // negative, and HorizontalScrollView clamps it to its child's bounds.
                    int trebleCenter = trebleLeft / 2;
                    scroller.scrollTo(trebleCenter, 0);

                }
            });
        }catch (Exception e) {

        }

        // This button switches the activity between portrait and landscape; its listener is
        // attached further down.
        ImageButton horizontalZoomButton = rootView.findViewById(ViewIds.horizontal_zoom_button);

        // On devices whose smallest width is at least 600dp, the orientation toggle is hidden with its label.
        if(hostContext.getResources().getConfiguration().smallestScreenWidthDp>=600) {
            ((View) horizontalZoomButton.getParent()).setVisibility(View.GONE);
        }

        // open base teeth bitmaps
        toothBitmap11 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_11);
        // All 52 tooth bitmaps are decoded again on every onCreateView, so a rotation decodes the
        // full set anew and replaces the fields. Each bitmap is decoded from the drawable of the
        // same notation and later shown in the image view with the same number.
        toothBitmap12 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_12);
        toothBitmap13 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_13);
        toothBitmap14 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_14);
        toothBitmap15 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_15);
        toothBitmap16 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_16);
        toothBitmap17 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_17);
        toothBitmap18 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_18);
        toothBitmap21 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_21);
        toothBitmap22 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_22);
        toothBitmap23 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_23);
        toothBitmap24 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_24);
        toothBitmap25 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_25);
        toothBitmap26 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_26);
        toothBitmap27 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_27);
        toothBitmap28 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_28);
        // Tooth 31 is decoded in this block but is shown with the lower teeth. The order of
        // decoding does not matter, as long as every decode finishes before the setImageBitmap
        // calls below.
        toothBitmap31 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_31);

        // Lower-jaw permanent bitmaps, 32 to 48.
        toothBitmap32 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_32);
        toothBitmap33 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_33);
        toothBitmap34 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_34);
        toothBitmap35 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_35);
        toothBitmap36 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_36);
        toothBitmap37 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_37);
        toothBitmap38 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_38);
        toothBitmap41 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_41);
        toothBitmap42 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_42);
        toothBitmap43 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_43);
        toothBitmap44 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_44);
        toothBitmap45 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_45);
        toothBitmap46 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_46);
        toothBitmap47 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_47);
        toothBitmap48 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_48);

        // Bitmaps for the teeth numbered 51 to 85, which the listeners below group as children
        // teeth.
        toothBitmap51 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_51);
        toothBitmap52 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_52);
        toothBitmap53 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_53);
        toothBitmap54 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_54);
        toothBitmap55 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_55);
        toothBitmap61 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_61);
        toothBitmap62 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_62);
        toothBitmap63 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_63);
        toothBitmap64 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_64);
        toothBitmap65 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_65);
        toothBitmap71 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_71);
        toothBitmap72 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_72);
        toothBitmap73 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_73);
        toothBitmap74 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_74);
        toothBitmap75 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_75);
        toothBitmap81 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_81);
        toothBitmap82 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_82);
        toothBitmap83 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_83);
        toothBitmap84 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_84);
        toothBitmap85 = BitmapFactory.decodeResource(getResources(), DrawableIds.tooth_85);

        // The action icon is taken from a theme attribute rather than a fixed drawable, so it
        // follows the active theme. resolveAttribute is called with resolveRefs true, so
        // resourceId holds the final drawable id that decodeResource needs.
        TypedValue background = new TypedValue();
        hostContext.getTheme().resolveAttribute(AttrRes.toothActionIcon, background, true);
        // Decoded once. The same Bitmap instance is then given to all 52 action image views, so
        // changing this bitmap would change every icon at once.
        actionIconBitmap = BitmapFactory.decodeResource(getResources(), background.resourceId);
        // find tooth views
        toothImage11 = rootView.findViewById(ViewIds.tooth_image_11); toothImage12 = rootView.findViewById(ViewIds.tooth_image_12); toothImage13 = rootView.findViewById(ViewIds.tooth_image_13); toothImage14 = rootView.findViewById(ViewIds.tooth_image_14);
        // The lookups run permanent images, then permanent action icons, then the primary teeth.
        // Only their completion before the setImageBitmap and setOnClickListener calls matters.
        toothImage15 = rootView.findViewById(ViewIds.tooth_image_15); toothImage16 = rootView.findViewById(ViewIds.tooth_image_16); toothImage17 = rootView.findViewById(ViewIds.tooth_image_17); toothImage18 = rootView.findViewById(ViewIds.tooth_image_18);
        toothImage21 = rootView.findViewById(ViewIds.tooth_image_21); toothImage22 = rootView.findViewById(ViewIds.tooth_image_22); toothImage23 = rootView.findViewById(ViewIds.tooth_image_23); toothImage24 = rootView.findViewById(ViewIds.tooth_image_24);
        toothImage25 = rootView.findViewById(ViewIds.tooth_image_25); toothImage26 = rootView.findViewById(ViewIds.tooth_image_26); toothImage27 = rootView.findViewById(ViewIds.tooth_image_27); toothImage28 = rootView.findViewById(ViewIds.tooth_image_28);
        toothImage31 = rootView.findViewById(ViewIds.tooth_image_31); toothImage32 = rootView.findViewById(ViewIds.tooth_image_32); toothImage33 = rootView.findViewById(ViewIds.tooth_image_33); toothImage34 = rootView.findViewById(ViewIds.tooth_image_34);
        toothImage35 = rootView.findViewById(ViewIds.tooth_image_35); toothImage36 = rootView.findViewById(ViewIds.tooth_image_36); toothImage37 = rootView.findViewById(ViewIds.tooth_image_37); toothImage38 = rootView.findViewById(ViewIds.tooth_image_38);
        toothImage41 = rootView.findViewById(ViewIds.tooth_image_41); toothImage42 = rootView.findViewById(ViewIds.tooth_image_42); toothImage43 = rootView.findViewById(ViewIds.tooth_image_43); toothImage44 = rootView.findViewById(ViewIds.tooth_image_44);
        toothImage45 = rootView.findViewById(ViewIds.tooth_image_45); toothImage46 = rootView.findViewById(ViewIds.tooth_image_46); toothImage47 = rootView.findViewById(ViewIds.tooth_image_47); toothImage48 = rootView.findViewById(ViewIds.tooth_image_48);

        // Action icons for teeth 11 to 48. Each is a separate view that shares the single action
        // bitmap.
        toothActionImage11 = rootView.findViewById(ViewIds.tooth_action_11); toothActionImage12 = rootView.findViewById(ViewIds.tooth_action_12); toothActionImage13 = rootView.findViewById(ViewIds.tooth_action_13); toothActionImage14 = rootView.findViewById(ViewIds.tooth_action_14);
        toothActionImage15 = rootView.findViewById(ViewIds.tooth_action_15); toothActionImage16 = rootView.findViewById(ViewIds.tooth_action_16); toothActionImage17 = rootView.findViewById(ViewIds.tooth_action_17); toothActionImage18 = rootView.findViewById(ViewIds.tooth_action_18);
        toothActionImage21 = rootView.findViewById(ViewIds.tooth_action_21); toothActionImage22 = rootView.findViewById(ViewIds.tooth_action_22); toothActionImage23 = rootView.findViewById(ViewIds.tooth_action_23); toothActionImage24 = rootView.findViewById(ViewIds.tooth_action_24);
        toothActionImage25 = rootView.findViewById(ViewIds.tooth_action_25); toothActionImage26 = rootView.findViewById(ViewIds.tooth_action_26); toothActionImage27 = rootView.findViewById(ViewIds.tooth_action_27); toothActionImage28 = rootView.findViewById(ViewIds.tooth_action_28);
        toothActionImage31 = rootView.findViewById(ViewIds.tooth_action_31); toothActionImage32 = rootView.findViewById(ViewIds.tooth_action_32); toothActionImage33 = rootView.findViewById(ViewIds.tooth_action_33); toothActionImage34 = rootView.findViewById(ViewIds.tooth_action_34);
        toothActionImage35 = rootView.findViewById(ViewIds.tooth_action_35); toothActionImage36 = rootView.findViewById(ViewIds.tooth_action_36); toothActionImage37 = rootView.findViewById(ViewIds.tooth_action_37); toothActionImage38 = rootView.findViewById(ViewIds.tooth_action_38);
        toothActionImage41 = rootView.findViewById(ViewIds.tooth_action_41); toothActionImage42 = rootView.findViewById(ViewIds.tooth_action_42); toothActionImage43 = rootView.findViewById(ViewIds.tooth_action_43); toothActionImage44 = rootView.findViewById(ViewIds.tooth_action_44);
        toothActionImage45 = rootView.findViewById(ViewIds.tooth_action_45); toothActionImage46 = rootView.findViewById(ViewIds.tooth_action_46); toothActionImage47 = rootView.findViewById(ViewIds.tooth_action_47); toothActionImage48 = rootView.findViewById(ViewIds.tooth_action_48);

        // Image views for teeth 51 to 85, five per quadrant.
        toothImage51 = rootView.findViewById(ViewIds.tooth_image_51); toothImage52 = rootView.findViewById(ViewIds.tooth_image_52); toothImage53 = rootView.findViewById(ViewIds.tooth_image_53); toothImage54 = rootView.findViewById(ViewIds.tooth_image_54); toothImage55 = rootView.findViewById(ViewIds.tooth_image_55);
        toothImage61 = rootView.findViewById(ViewIds.tooth_image_61); toothImage62 = rootView.findViewById(ViewIds.tooth_image_62); toothImage63 = rootView.findViewById(ViewIds.tooth_image_63); toothImage64 = rootView.findViewById(ViewIds.tooth_image_64); toothImage65 = rootView.findViewById(ViewIds.tooth_image_65);
        toothImage71 = rootView.findViewById(ViewIds.tooth_image_71); toothImage72 = rootView.findViewById(ViewIds.tooth_image_72); toothImage73 = rootView.findViewById(ViewIds.tooth_image_73); toothImage74 = rootView.findViewById(ViewIds.tooth_image_74); toothImage75 = rootView.findViewById(ViewIds.tooth_image_75);
        toothImage81 = rootView.findViewById(ViewIds.tooth_image_81); toothImage82 = rootView.findViewById(ViewIds.tooth_image_82); toothImage83 = rootView.findViewById(ViewIds.tooth_image_83); toothImage84 = rootView.findViewById(ViewIds.tooth_image_84); toothImage85 = rootView.findViewById(ViewIds.tooth_image_85);

        // Action icons for teeth 51 to 85.
        toothActionImage51 = rootView.findViewById(ViewIds.tooth_action_51); toothActionImage52 = rootView.findViewById(ViewIds.tooth_action_52); toothActionImage53 = rootView.findViewById(ViewIds.tooth_action_53); toothActionImage54 = rootView.findViewById(ViewIds.tooth_action_54); toothActionImage55 = rootView.findViewById(ViewIds.tooth_action_55);
        toothActionImage61 = rootView.findViewById(ViewIds.tooth_action_61); toothActionImage62 = rootView.findViewById(ViewIds.tooth_action_62); toothActionImage63 = rootView.findViewById(ViewIds.tooth_action_63); toothActionImage64 = rootView.findViewById(ViewIds.tooth_action_64); toothActionImage65 = rootView.findViewById(ViewIds.tooth_action_65);
        toothActionImage71 = rootView.findViewById(ViewIds.tooth_action_71); toothActionImage72 = rootView.findViewById(ViewIds.tooth_action_72); toothActionImage73 = rootView.findViewById(ViewIds.tooth_action_73); toothActionImage74 = rootView.findViewById(ViewIds.tooth_action_74); toothActionImage75 = rootView.findViewById(ViewIds.tooth_action_75);
        toothActionImage81 = rootView.findViewById(ViewIds.tooth_action_81); toothActionImage82 = rootView.findViewById(ViewIds.tooth_action_82); toothActionImage83 = rootView.findViewById(ViewIds.tooth_action_83); toothActionImage84 = rootView.findViewById(ViewIds.tooth_action_84); toothActionImage85 = rootView.findViewById(ViewIds.tooth_action_85);

        // Binds each permanent tooth view to the bitmap of the same number, for example
        // toothImage36 to toothBitmap36. A mismatched pair would show the wrong tooth without any
        // error.
        toothImage11.setImageBitmap(toothBitmap11); toothImage12.setImageBitmap(toothBitmap12); toothImage13.setImageBitmap(toothBitmap13); toothImage14.setImageBitmap(toothBitmap14);
        toothImage15.setImageBitmap(toothBitmap15); toothImage16.setImageBitmap(toothBitmap16); toothImage17.setImageBitmap(toothBitmap17); toothImage18.setImageBitmap(toothBitmap18);
        toothImage21.setImageBitmap(toothBitmap21); toothImage22.setImageBitmap(toothBitmap22); toothImage23.setImageBitmap(toothBitmap23); toothImage24.setImageBitmap(toothBitmap24);
        toothImage25.setImageBitmap(toothBitmap25); toothImage26.setImageBitmap(toothBitmap26); toothImage27.setImageBitmap(toothBitmap27); toothImage28.setImageBitmap(toothBitmap28);
        toothImage31.setImageBitmap(toothBitmap31); toothImage32.setImageBitmap(toothBitmap32); toothImage33.setImageBitmap(toothBitmap33); toothImage34.setImageBitmap(toothBitmap34);
        toothImage35.setImageBitmap(toothBitmap35); toothImage36.setImageBitmap(toothBitmap36); toothImage37.setImageBitmap(toothBitmap37); toothImage38.setImageBitmap(toothBitmap38);
        toothImage41.setImageBitmap(toothBitmap41); toothImage42.setImageBitmap(toothBitmap42); toothImage43.setImageBitmap(toothBitmap43); toothImage44.setImageBitmap(toothBitmap44);
        toothImage45.setImageBitmap(toothBitmap45); toothImage46.setImageBitmap(toothBitmap46); toothImage47.setImageBitmap(toothBitmap47); toothImage48.setImageBitmap(toothBitmap48);


        // Every permanent action icon gets the same shared bitmap.
        toothActionImage11.setImageBitmap(actionIconBitmap); toothActionImage12.setImageBitmap(actionIconBitmap); toothActionImage13.setImageBitmap(actionIconBitmap); toothActionImage14.setImageBitmap(actionIconBitmap);
        toothActionImage15.setImageBitmap(actionIconBitmap); toothActionImage16.setImageBitmap(actionIconBitmap); toothActionImage17.setImageBitmap(actionIconBitmap); toothActionImage18.setImageBitmap(actionIconBitmap);
        toothActionImage21.setImageBitmap(actionIconBitmap); toothActionImage22.setImageBitmap(actionIconBitmap); toothActionImage23.setImageBitmap(actionIconBitmap); toothActionImage24.setImageBitmap(actionIconBitmap);
        toothActionImage25.setImageBitmap(actionIconBitmap); toothActionImage26.setImageBitmap(actionIconBitmap); toothActionImage27.setImageBitmap(actionIconBitmap); toothActionImage28.setImageBitmap(actionIconBitmap);
        toothActionImage31.setImageBitmap(actionIconBitmap); toothActionImage32.setImageBitmap(actionIconBitmap); toothActionImage33.setImageBitmap(actionIconBitmap); toothActionImage34.setImageBitmap(actionIconBitmap);
        toothActionImage35.setImageBitmap(actionIconBitmap); toothActionImage36.setImageBitmap(actionIconBitmap); toothActionImage37.setImageBitmap(actionIconBitmap); toothActionImage38.setImageBitmap(actionIconBitmap);
        toothActionImage41.setImageBitmap(actionIconBitmap); toothActionImage42.setImageBitmap(actionIconBitmap); toothActionImage43.setImageBitmap(actionIconBitmap); toothActionImage44.setImageBitmap(actionIconBitmap);
        toothActionImage45.setImageBitmap(actionIconBitmap); toothActionImage46.setImageBitmap(actionIconBitmap); toothActionImage47.setImageBitmap(actionIconBitmap); toothActionImage48.setImageBitmap(actionIconBitmap);

        // Binds teeth 51 to 85 to their own bitmaps, in the same number-to-number pattern.
        toothImage51.setImageBitmap(toothBitmap51); toothImage52.setImageBitmap(toothBitmap52); toothImage53.setImageBitmap(toothBitmap53); toothImage54.setImageBitmap(toothBitmap54);
        toothImage55.setImageBitmap(toothBitmap55); toothImage61.setImageBitmap(toothBitmap61); toothImage62.setImageBitmap(toothBitmap62); toothImage63.setImageBitmap(toothBitmap63);
        toothImage64.setImageBitmap(toothBitmap64); toothImage65.setImageBitmap(toothBitmap65); toothImage71.setImageBitmap(toothBitmap71); toothImage72.setImageBitmap(toothBitmap72);
        toothImage73.setImageBitmap(toothBitmap73); toothImage74.setImageBitmap(toothBitmap74); toothImage75.setImageBitmap(toothBitmap75); toothImage81.setImageBitmap(toothBitmap81);
        toothImage82.setImageBitmap(toothBitmap82); toothImage83.setImageBitmap(toothBitmap83); toothImage84.setImageBitmap(toothBitmap84); toothImage85.setImageBitmap(toothBitmap85);


        // The primary-tooth action icons get the same shared bitmap as the permanent ones.
        toothActionImage51.setImageBitmap(actionIconBitmap); toothActionImage52.setImageBitmap(actionIconBitmap); toothActionImage53.setImageBitmap(actionIconBitmap); toothActionImage54.setImageBitmap(actionIconBitmap);
        toothActionImage55.setImageBitmap(actionIconBitmap); toothActionImage61.setImageBitmap(actionIconBitmap); toothActionImage62.setImageBitmap(actionIconBitmap); toothActionImage63.setImageBitmap(actionIconBitmap);
        toothActionImage64.setImageBitmap(actionIconBitmap); toothActionImage65.setImageBitmap(actionIconBitmap); toothActionImage71.setImageBitmap(actionIconBitmap); toothActionImage72.setImageBitmap(actionIconBitmap);
        toothActionImage73.setImageBitmap(actionIconBitmap); toothActionImage74.setImageBitmap(actionIconBitmap); toothActionImage75.setImageBitmap(actionIconBitmap); toothActionImage81.setImageBitmap(actionIconBitmap);
        toothActionImage82.setImageBitmap(actionIconBitmap); toothActionImage83.setImageBitmap(actionIconBitmap); toothActionImage84.setImageBitmap(actionIconBitmap); toothActionImage85.setImageBitmap(actionIconBitmap);


        // Labels are looked up only so that setToothVisibility can hide or show them with their
        // tooth. No text or listener is set on them in this file.
        toothLabel11 = rootView.findViewById(ViewIds.tooth_label_11); toothLabel12 = rootView.findViewById(ViewIds.tooth_label_12); toothLabel13 = rootView.findViewById(ViewIds.tooth_label_13); toothLabel14 = rootView.findViewById(ViewIds.tooth_label_14);
        toothLabel15 = rootView.findViewById(ViewIds.tooth_label_15); toothLabel16 = rootView.findViewById(ViewIds.tooth_label_16); toothLabel17 = rootView.findViewById(ViewIds.tooth_label_17); toothLabel18 = rootView.findViewById(ViewIds.tooth_label_18);
        toothLabel21 = rootView.findViewById(ViewIds.tooth_label_21); toothLabel22 = rootView.findViewById(ViewIds.tooth_label_22); toothLabel23 = rootView.findViewById(ViewIds.tooth_label_23); toothLabel24 = rootView.findViewById(ViewIds.tooth_label_24);
        toothLabel25 = rootView.findViewById(ViewIds.tooth_label_25); toothLabel26 = rootView.findViewById(ViewIds.tooth_label_26); toothLabel27 = rootView.findViewById(ViewIds.tooth_label_27); toothLabel28 = rootView.findViewById(ViewIds.tooth_label_28);
        toothLabel31 = rootView.findViewById(ViewIds.tooth_label_31); toothLabel32 = rootView.findViewById(ViewIds.tooth_label_32); toothLabel33 = rootView.findViewById(ViewIds.tooth_label_33); toothLabel34 = rootView.findViewById(ViewIds.tooth_label_34);
        toothLabel35 = rootView.findViewById(ViewIds.tooth_label_35); toothLabel36 = rootView.findViewById(ViewIds.tooth_label_36); toothLabel37 = rootView.findViewById(ViewIds.tooth_label_37); toothLabel38 = rootView.findViewById(ViewIds.tooth_label_38);
        toothLabel41 = rootView.findViewById(ViewIds.tooth_label_41); toothLabel42 = rootView.findViewById(ViewIds.tooth_label_42); toothLabel43 = rootView.findViewById(ViewIds.tooth_label_43); toothLabel44 = rootView.findViewById(ViewIds.tooth_label_44);
        toothLabel45 = rootView.findViewById(ViewIds.tooth_label_45); toothLabel46 = rootView.findViewById(ViewIds.tooth_label_46); toothLabel47 = rootView.findViewById(ViewIds.tooth_label_47); toothLabel48 = rootView.findViewById(ViewIds.tooth_label_48);

        // Labels for teeth 51 to 85.
        toothLabel51 = rootView.findViewById(ViewIds.tooth_label_51); toothLabel52 = rootView.findViewById(ViewIds.tooth_label_52); toothLabel53 = rootView.findViewById(ViewIds.tooth_label_53); toothLabel54 = rootView.findViewById(ViewIds.tooth_label_54); toothLabel55 = rootView.findViewById(ViewIds.tooth_label_55);
        toothLabel61 = rootView.findViewById(ViewIds.tooth_label_61); toothLabel62 = rootView.findViewById(ViewIds.tooth_label_62); toothLabel63 = rootView.findViewById(ViewIds.tooth_label_63); toothLabel64 = rootView.findViewById(ViewIds.tooth_label_64); toothLabel65 = rootView.findViewById(ViewIds.tooth_label_65);
        toothLabel71 = rootView.findViewById(ViewIds.tooth_label_71); toothLabel72 = rootView.findViewById(ViewIds.tooth_label_72); toothLabel73 = rootView.findViewById(ViewIds.tooth_label_73); toothLabel74 = rootView.findViewById(ViewIds.tooth_label_74); toothLabel75 = rootView.findViewById(ViewIds.tooth_label_75);
        toothLabel81 = rootView.findViewById(ViewIds.tooth_label_81); toothLabel82 = rootView.findViewById(ViewIds.tooth_label_82); toothLabel83 = rootView.findViewById(ViewIds.tooth_label_83); toothLabel84 = rootView.findViewById(ViewIds.tooth_label_84); toothLabel85 = rootView.findViewById(ViewIds.tooth_label_85);

        // click listeners for the permanent teeth
        toothImage11.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each image passes a hard-coded two-digit string rather than reading its own id.
                // That string is the key used by getTooth, DentalRecordStore, setToothVisibility
                // and mirrorToothNotation, so it must match the notation of the view it is
                // attached to.
                showToothMenu(v, "11");
            }
        });
        toothImage12.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "12");
            }
        });
        toothImage13.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "13");
            }
        });
        toothImage14.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "14");
            }
        });
        toothImage15.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "15");
            }
        });
        toothImage16.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "16");
            }
        });
        toothImage17.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "17");
            }
        });
        toothImage18.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tooth 18 is one of the four notations for which showToothMenu makes the
                // wisdom-teeth button visible. The others are 28, 38 and 48.
                showToothMenu(v, "18");
            }
        });
        toothImage21.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper-left quadrant 2 starts here. Its listeners follow the same pattern as
                // quadrant 1.
                showToothMenu(v, "21");
            }
        });
        toothImage22.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "22");
            }
        });
        toothImage23.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "23");
            }
        });
        toothImage24.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "24");
            }
        });
        toothImage25.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "25");
            }
        });
        toothImage26.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "26");
            }
        });
        toothImage27.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "27");
            }
        });
        toothImage28.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "28");
            }
        });
        toothImage31.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower quadrant 3. describeTooth adds the lower-jaw string for the notations that
                // start with 3.
                showToothMenu(v, "31");
            }
        });
        toothImage32.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "32");
            }
        });
        toothImage33.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "33");
            }
        });
        toothImage34.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "34");
            }
        });
        toothImage35.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "35");
            }
        });
        toothImage36.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "36");
            }
        });
        toothImage37.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "37");
            }
        });
        toothImage38.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "38");
            }
        });
        toothImage41.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quadrant 4. Notations 46, 47 and 48 are refused by the exchange button, like the
                // other molar positions 6 to 8.
                showToothMenu(v, "41");
            }
        });
        toothImage42.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "42");
            }
        });
        toothImage43.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "43");
            }
        });
        toothImage44.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "44");
            }
        });
        toothImage45.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "45");
            }
        });
        toothImage46.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "46");
            }
        });
        toothImage47.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "47");
            }
        });
        toothImage48.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "48");
            }
        });

        // click listeners for the tooth action icons
        toothActionImage11.setOnClickListener( new View.OnClickListener() {
            // Action icons open the surface dialog instead of the popup menu. The same notation
            // string picks the Tooth that goes into the dialog's arguments.
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "11"); }
        });
        toothActionImage12.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "12"); }
        });
        toothActionImage13.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "13"); }
        });
        toothActionImage14.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "14"); }
        });
        toothActionImage15.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "15"); }
        });
        toothActionImage16.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "16"); }
        });
        toothActionImage17.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "17"); }
        });
        toothActionImage18.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "18"); }
        });
        toothActionImage21.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "21"); }
        });
        toothActionImage22.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "22"); }
        });
        toothActionImage23.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "23"); }
        });
        toothActionImage24.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "24"); }
        });
        toothActionImage25.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "25"); }
        });
        toothActionImage26.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "26"); }
        });
        toothActionImage27.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "27"); }
        });
        toothActionImage28.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "28"); }
        });
        toothActionImage31.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "31"); }
        });
        toothActionImage32.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "32"); }
        });
        toothActionImage33.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "33"); }
        });
        toothActionImage34.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "34"); }
        });
        toothActionImage35.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "35"); }
        });
        toothActionImage36.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "36"); }
        });
        toothActionImage37.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "37"); }
        });
        toothActionImage38.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "38"); }
        });
        toothActionImage41.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "41"); }
        });
        toothActionImage42.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "42"); }
        });
        toothActionImage43.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "43"); }
        });
        toothActionImage44.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "44"); }
        });
        toothActionImage45.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "45"); }
        });
        toothActionImage46.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "46"); }
        });
        toothActionImage47.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "47"); }
        });
        toothActionImage48.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last permanent action icon. It behaves the same as the one-line listeners above.
                showToothDetailsDialog(v, "48");
            }
        });

        // children teeth
        toothImage51.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Primary tooth 51. Its mirror is permanent tooth 11, and mirrorToothNotation maps
                // first digits 5 to 8 back to 1 to 4.
                showToothMenu(v, "51");
            }
        });
        toothImage52.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "52");
            }
        });
        toothImage53.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tooth 53's menu works like the permanent menus. The implant button refuses it,
                // because its numberNotation is above 48.
                showToothMenu(v, "53");
            }
        });
        toothImage54.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "54");
            }
        });
        toothImage55.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "55");
            }
        });
        toothImage61.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "61");
            }
        });
        toothImage62.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "62");
            }
        });
        toothImage63.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "63");
            }
        });
        toothImage64.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "64");
            }
        });
        toothImage65.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "65");
            }
        });
        toothImage71.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quadrant 7 starts here. describeTooth names slots 4 and 5 in quadrants 5 to 8 as
                // molars, not premolars.
                showToothMenu(v, "71");
            }
        });
        toothImage72.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "72");
            }
        });
        toothImage73.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "73");
            }
        });
        toothImage74.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "74");
            }
        });
        toothImage75.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "75");
            }
        });
        toothImage81.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "81");
            }
        });
        toothImage82.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "82");
            }
        });
        toothImage83.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "83");
            }
        });
        toothImage84.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "84");
            }
        });
        toothImage85.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToothMenu(v, "85");
            }
        });

        toothActionImage51.setOnClickListener( new View.OnClickListener() {
            // The primary-tooth action icons open the same surface dialog, with the notation as
            // the only difference.
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "51"); }
        });
        toothActionImage52.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "52"); }
        });
        toothActionImage53.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "53"); }
        });
        toothActionImage54.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "54"); }
        });
        toothActionImage55.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "55"); }
        });
        toothActionImage61.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "61"); }
        });
        toothActionImage62.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "62"); }
        });
        toothActionImage63.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "63"); }
        });
        toothActionImage64.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "64"); }
        });
        toothActionImage65.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "65"); }
        });
        toothActionImage71.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "71"); }
        });
        toothActionImage72.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "72"); }
        });
        toothActionImage73.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "73"); }
        });
        toothActionImage74.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "74"); }
        });
        toothActionImage75.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "75"); }
        });
        toothActionImage81.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "81"); }
        });
        toothActionImage82.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "82"); }
        });
        toothActionImage83.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "83"); }
        });
        toothActionImage84.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) { showToothDetailsDialog(v, "84"); }
        });
        toothActionImage85.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Last action icon listener. It completes the 52 pairs of image and action
                // listeners.
                showToothDetailsDialog(v, "85");
            }
        });

        // Switches between user-landscape and user-portrait. The request can lead to a
        // configuration change, after which the orientation hint below is set again from the new
        // orientation.
        horizontalZoomButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Configuration orientation values other than portrait and landscape match no
                // case, so the tap does nothing.
                switch (hostContext.getResources().getConfiguration().orientation) {
                    case Configuration.ORIENTATION_PORTRAIT:
                        // The USER_ variants let the sensor choose between the two landscape or
                        // portrait directions, while the user's rotation lock is still respected.
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                        break;
                    case Configuration.ORIENTATION_LANDSCAPE:
                        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                        break;

                }
            }
        });

        // The hint is shown in portrait and hidden in landscape. Any exception, including a
        // NullPointerException from a layout without the hint view, is swallowed so the chart
        // still loads.
        try {
            switch (hostContext.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    TextView hint = rootView.findViewById(ViewIds.orientation_hint);
                    hint.setVisibility(View.VISIBLE);
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    TextView hint2 = rootView.findViewById(ViewIds.orientation_hint);
                    hint2.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {

        }

        // Runs last, after every static view field points at this inflation's views, so stored
        // chart state is replayed onto a fully built chart. It returns early when no patient is
        // selected.
        loadSavedTeeth();
        return rootView;
    }

    /**
     * Sets the same visibility on the image, label and action icon of one tooth. The parameter
     * takes a View visibility constant such as View.INVISIBLE or View.VISIBLE. Matching is by
     * exact string, so "11" hides toothImage11, toothLabel11 and toothActionImage11. Any other
     * string, such as the "0" that mirrorToothNotation returns for an unknown notation, matches no
     * branch and changes nothing. A null notation throws on the first equals call.
     */
    private void setToothVisibility(String stringNotation, int matter) {
        if(stringNotation.equals("11")) { toothImage11.setVisibility(matter);toothLabel11.setVisibility(matter);toothActionImage11.setVisibility(matter); }
        else if(stringNotation.equals("12")) { toothImage12.setVisibility(matter);toothLabel12.setVisibility(matter);toothActionImage12.setVisibility(matter); }
        else if(stringNotation.equals("13")) { toothImage13.setVisibility(matter);toothLabel13.setVisibility(matter);toothActionImage13.setVisibility(matter); }
        else if(stringNotation.equals("14")) { toothImage14.setVisibility(matter);toothLabel14.setVisibility(matter);toothActionImage14.setVisibility(matter); }
        else if(stringNotation.equals("15")) { toothImage15.setVisibility(matter);toothLabel15.setVisibility(matter);toothActionImage15.setVisibility(matter); }
        else if(stringNotation.equals("21")) { toothImage21.setVisibility(matter);toothLabel21.setVisibility(matter);toothActionImage21.setVisibility(matter); }
        else if(stringNotation.equals("22")) { toothImage22.setVisibility(matter);toothLabel22.setVisibility(matter);toothActionImage22.setVisibility(matter); }
        else if(stringNotation.equals("23")) { toothImage23.setVisibility(matter);toothLabel23.setVisibility(matter);toothActionImage23.setVisibility(matter); }
        else if(stringNotation.equals("24")) { toothImage24.setVisibility(matter);toothLabel24.setVisibility(matter);toothActionImage24.setVisibility(matter); }
        else if(stringNotation.equals("25")) { toothImage25.setVisibility(matter);toothLabel25.setVisibility(matter);toothActionImage25.setVisibility(matter); }
        else if(stringNotation.equals("31")) { toothImage31.setVisibility(matter);toothLabel31.setVisibility(matter);toothActionImage31.setVisibility(matter); }
        else if(stringNotation.equals("32")) { toothImage32.setVisibility(matter);toothLabel32.setVisibility(matter);toothActionImage32.setVisibility(matter); }
        else if(stringNotation.equals("33")) { toothImage33.setVisibility(matter);toothLabel33.setVisibility(matter);toothActionImage33.setVisibility(matter); }
        else if(stringNotation.equals("34")) { toothImage34.setVisibility(matter);toothLabel34.setVisibility(matter);toothActionImage34.setVisibility(matter); }
        else if(stringNotation.equals("35")) { toothImage35.setVisibility(matter);toothLabel35.setVisibility(matter);toothActionImage35.setVisibility(matter); }
        else if(stringNotation.equals("41")) { toothImage41.setVisibility(matter);toothLabel41.setVisibility(matter);toothActionImage41.setVisibility(matter); }
        else if(stringNotation.equals("42")) { toothImage42.setVisibility(matter);toothLabel42.setVisibility(matter);toothActionImage42.setVisibility(matter); }
        else if(stringNotation.equals("43")) { toothImage43.setVisibility(matter);toothLabel43.setVisibility(matter);toothActionImage43.setVisibility(matter); }
        else if(stringNotation.equals("44")) { toothImage44.setVisibility(matter);toothLabel44.setVisibility(matter);toothActionImage44.setVisibility(matter); }
        else if(stringNotation.equals("45")) { toothImage45.setVisibility(matter);toothLabel45.setVisibility(matter);toothActionImage45.setVisibility(matter); }
        else if(stringNotation.equals("51")) { toothImage51.setVisibility(matter);toothLabel51.setVisibility(matter);toothActionImage51.setVisibility(matter); }
        else if(stringNotation.equals("52")) { toothImage52.setVisibility(matter);toothLabel52.setVisibility(matter);toothActionImage52.setVisibility(matter); }
        else if(stringNotation.equals("53")) { toothImage53.setVisibility(matter);toothLabel53.setVisibility(matter);toothActionImage53.setVisibility(matter); }
        else if(stringNotation.equals("54")) { toothImage54.setVisibility(matter);toothLabel54.setVisibility(matter);toothActionImage54.setVisibility(matter); }
        else if(stringNotation.equals("55")) { toothImage55.setVisibility(matter);toothLabel55.setVisibility(matter);toothActionImage55.setVisibility(matter); }
        else if(stringNotation.equals("61")) { toothImage61.setVisibility(matter);toothLabel61.setVisibility(matter);toothActionImage61.setVisibility(matter); }
        else if(stringNotation.equals("62")) { toothImage62.setVisibility(matter);toothLabel62.setVisibility(matter);toothActionImage62.setVisibility(matter); }
        else if(stringNotation.equals("63")) { toothImage63.setVisibility(matter);toothLabel63.setVisibility(matter);toothActionImage63.setVisibility(matter); }
        else if(stringNotation.equals("64")) { toothImage64.setVisibility(matter);toothLabel64.setVisibility(matter);toothActionImage64.setVisibility(matter); }
        else if(stringNotation.equals("65")) { toothImage65.setVisibility(matter);toothLabel65.setVisibility(matter);toothActionImage65.setVisibility(matter); }
        else if(stringNotation.equals("71")) { toothImage71.setVisibility(matter);toothLabel71.setVisibility(matter);toothActionImage71.setVisibility(matter); }
        else if(stringNotation.equals("72")) { toothImage72.setVisibility(matter);toothLabel72.setVisibility(matter);toothActionImage72.setVisibility(matter); }
        else if(stringNotation.equals("73")) { toothImage73.setVisibility(matter);toothLabel73.setVisibility(matter);toothActionImage73.setVisibility(matter); }
        else if(stringNotation.equals("74")) { toothImage74.setVisibility(matter);toothLabel74.setVisibility(matter);toothActionImage74.setVisibility(matter); }
        else if(stringNotation.equals("75")) { toothImage75.setVisibility(matter);toothLabel75.setVisibility(matter);toothActionImage75.setVisibility(matter); }
        else if(stringNotation.equals("81")) { toothImage81.setVisibility(matter);toothLabel81.setVisibility(matter);toothActionImage81.setVisibility(matter); }
        else if(stringNotation.equals("82")) { toothImage82.setVisibility(matter);toothLabel82.setVisibility(matter);toothActionImage82.setVisibility(matter); }
        else if(stringNotation.equals("83")) { toothImage83.setVisibility(matter);toothLabel83.setVisibility(matter);toothActionImage83.setVisibility(matter); }
        else if(stringNotation.equals("84")) { toothImage84.setVisibility(matter);toothLabel84.setVisibility(matter);toothActionImage84.setVisibility(matter); }
        else if(stringNotation.equals("85")) { toothImage85.setVisibility(matter);toothLabel85.setVisibility(matter);toothActionImage85.setVisibility(matter); }
        else if(stringNotation.equals("16")) { toothImage16.setVisibility(matter);toothLabel16.setVisibility(matter);toothActionImage16.setVisibility(matter); }
        else if(stringNotation.equals("17")) { toothImage17.setVisibility(matter);toothLabel17.setVisibility(matter);toothActionImage17.setVisibility(matter); }
        else if(stringNotation.equals("18")) { toothImage18.setVisibility(matter);toothLabel18.setVisibility(matter);toothActionImage18.setVisibility(matter); }
        else if(stringNotation.equals("26")) { toothImage26.setVisibility(matter);toothLabel26.setVisibility(matter);toothActionImage26.setVisibility(matter); }
        else if(stringNotation.equals("27")) { toothImage27.setVisibility(matter);toothLabel27.setVisibility(matter);toothActionImage27.setVisibility(matter); }
        else if(stringNotation.equals("28")) { toothImage28.setVisibility(matter);toothLabel28.setVisibility(matter);toothActionImage28.setVisibility(matter); }
        else if(stringNotation.equals("36")) { toothImage36.setVisibility(matter);toothLabel36.setVisibility(matter);toothActionImage36.setVisibility(matter); }
        else if(stringNotation.equals("37")) { toothImage37.setVisibility(matter);toothLabel37.setVisibility(matter);toothActionImage37.setVisibility(matter); }
        else if(stringNotation.equals("38")) { toothImage38.setVisibility(matter);toothLabel38.setVisibility(matter);toothActionImage38.setVisibility(matter); }
        else if(stringNotation.equals("46")) { toothImage46.setVisibility(matter);toothLabel46.setVisibility(matter);toothActionImage46.setVisibility(matter); }
        else if(stringNotation.equals("47")) { toothImage47.setVisibility(matter);toothLabel47.setVisibility(matter);toothActionImage47.setVisibility(matter); }
        else if(stringNotation.equals("48")) { toothImage48.setVisibility(matter);toothLabel48.setVisibility(matter);toothActionImage48.setVisibility(matter); }
    }

    /**
     * The tapped view plays the animation before the patient check, so the icon animates even when
     * the toast is shown instead of a dialog. The dialog receives the patient's Tooth for this
     * notation under the key "tooth" and the patient id under "pid". It is shown under the tag
     * "dialog".
     */
    public void showToothDetailsDialog(View view, String stringNotation) {
        Animation popUpCard = AnimationUtils.loadAnimation(hostContext, IdConstants.darkThemeRes);
        view.startAnimation(popUpCard);

        // A null or empty patient id counts as no patient selected. The null check comes first, so
        // isEmpty is never called on null.
        if ( (((PatientActivity) hostContext).patient.id == null) || (((PatientActivity) hostContext).patient.id.isEmpty())) {
            Toast t = Toast.makeText(hostContext, getString(ResourceIds3.no_patient_selected), Toast.LENGTH_LONG);
            t.show();
        } else {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            ToothSurfaceDialogFragment tooth_surface_dialog_fragment = new ToothSurfaceDialogFragment();
            Bundle toothBundle = new Bundle();
            // The Tooth comes from the patient's getTooth, so the dialog works on that object as
            // getTooth returns it. It is stored as a Serializable in the arguments.
            toothBundle.putSerializable("tooth", ((PatientActivity) hostContext).patient.getTooth(stringNotation));
            toothBundle.putString("pid", ((PatientActivity) hostContext).patient.id);
            tooth_surface_dialog_fragment.setArguments(toothBundle);
            tooth_surface_dialog_fragment.show(fm, "dialog");
        }
    }

    /**
     * Builds a popup menu for one tooth, after the same no-patient check as the details dialog.
     * Unlike that method, the animation plays only when a patient is selected. Every button
     * handler closes over stringNotation, lPopupView and popupWindow. The handlers re-read the
     * Tooth from the patient on each tap, so repeated taps see the latest values.
     */
    public void showToothMenu(View view, String stringNotation) {
        if (((PatientActivity) hostContext).patient.id == null || (((PatientActivity) hostContext).patient.id.isEmpty())) {
            Toast.makeText(hostContext, getString(ResourceIds3.no_patient_selected), Toast.LENGTH_LONG).show();
        } else {
            Animation popUpCard = AnimationUtils.loadAnimation(hostContext, IdConstants.darkThemeRes);
            view.startAnimation(popUpCard);

            // The inflater is taken from the host Context, which makes the popup use the
            // activity's theme.
            LayoutInflater layoutInflater = (LayoutInflater) hostContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Inflated with a null parent, so any layout params on the popup's root are ignored
            // and the PopupWindow's WRAP_CONTENT sizes are used.
            View lPopupView = layoutInflater.inflate(AppResourceIds.tooth_menu_popup, null);

            // The last constructor argument makes the window focusable from the start. The
            // setFocusable call below repeats it.
            final PopupWindow popupWindow = new PopupWindow(
                    lPopupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    true
            );

            // Outside touches together with a non-null background drawable let a tap outside the
            // popup dismiss it. A BitmapDrawable built with a null bitmap is used here as the
            // background.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            // Centered in the window of the tapped view, so the menu appears in the same place
            // whichever tooth was tapped. The view provides only the window token.
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

            TextView selected_tooth = lPopupView.findViewById(ViewIds.selected_tooth);
            // The popup heading shows the raw notation, for example "36".
            selected_tooth.setText(stringNotation);

            // The wisdom-teeth button is made visible only for 18, 28, 38 and 48; for other teeth
            // its visibility is the layout's own. Its click listener is attached further down for
            // every tooth.
            if (stringNotation.equals("18") || stringNotation.equals("28") || stringNotation.equals("38") || stringNotation.equals("48")) {
                Button set_wisdom_teeth_missing = lPopupView.findViewById(ViewIds.set_wisdom_teeth_missing);
                set_wisdom_teeth_missing.setVisibility(View.VISIBLE);
            }

            // if missing update button
            if (((PatientActivity) hostContext).patient.getTooth(stringNotation).missing == 1) {
                // Only missing value 1 switches the button to its undo text and the revert icon.
                // Values 0, 2 and 3 keep the layout's default text.
                Button set_tooth_missing_button = lPopupView.findViewById(ViewIds.set_tooth_missing_button);
                set_tooth_missing_button.setText(getString(ResourceIds3.undo_tooth_missing));
                set_tooth_missing_button.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_revert, null), null, null, null);
            }


            // add crown
            View set_tooth_crown_button = lPopupView.findViewById(ViewIds.set_tooth_crown_button);
            // Sets crown 1 and clears implantType on the in-memory patient, passes the tooth to
            // updateTooth, and marks the activity dirty. This handler does not read the
            // "firestore" preference and writes nothing to DentalRecordStore. The popup stays open
            // after the toast.
            set_tooth_crown_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);
                    tooth.crown = 1;
                    tooth.implantType = 0;
                    ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                    ((PatientActivity) hostContext).updateTooth(false, tooth);
                    ((PatientActivity) hostContext).dirty = true;

                    Toast t = Toast.makeText(hostContext, getString(ResourceIds3.crown_added), Toast.LENGTH_SHORT);
                    t.show();
                }
            });

            // add implant
            View set_implant_button = lPopupView.findViewById(ViewIds.set_implant_button);
            set_implant_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);
                    // Notations above 48 are the primary teeth 51 to 85, which are refused with an
                    // "N/A" toast. For 11 to 48 the handler sets implantType 2, clears
                    // endoCurrentCondition and sets crown 1 in one step.
                    if (tooth.numberNotation > 48) {
                        Toast.makeText(getActivity(), "N/A", Toast.LENGTH_LONG).show();
                    } else {
                        tooth.implantType = 2;
                        tooth.endoCurrentCondition = 0;
                        tooth.crown = 1;

                        ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                        ((PatientActivity) hostContext).updateTooth(false, tooth);
                        ((PatientActivity) hostContext).dirty = true;

                        Toast t = Toast.makeText(hostContext, getString(ResourceIds3.implant_added), Toast.LENGTH_SHORT);
                        t.show();
                    }
                }
            });

            // root canal
            View rootcanal_button = lPopupView.findViewById(ViewIds.rootcanal_button);
            // Sets endoCurrentCondition to 1. A crown value of 8, the value the remove-crown
            // handler writes, is reset to 0 at the same time; other crown values are kept.
            rootcanal_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);

                    tooth.endoCurrentCondition = 1;
                    if (tooth.crown == 8) {
                        tooth.crown = 0;
                    }

                    ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                    ((PatientActivity) hostContext).updateTooth(false, tooth);
                    ((PatientActivity) hostContext).dirty = true;

                    Toast t = Toast.makeText(hostContext, getString(ResourceIds3.root_canal_added), Toast.LENGTH_SHORT);
                    t.show();
                }
            });

            // non-vital
            View extraction_button = lPopupView.findViewById(ViewIds.non_vital_button);
            // The variable is named extraction_button but is bound to the non-vital button, which
            // sets endoCurrentCondition to 3. A crown value of 8 is reset to 0, as in the
            // root-canal handler.
            extraction_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);
                    tooth.endoCurrentCondition = 3;
                    if (tooth.crown == 8) {
                        tooth.crown = 0;
                    }
                    ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                    ((PatientActivity) hostContext).updateTooth(false, tooth);
                    ((PatientActivity) hostContext).dirty = true;

                    Toast t = Toast.makeText(hostContext, getString(ResourceIds3.non_vital_added), Toast.LENGTH_SHORT);
                    t.show();
                }
            });

            // remove crown
            View remove_crown_button = lPopupView.findViewById(ViewIds.remove_crown_button);
            remove_crown_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);

                    // Writes 8 rather than 0. The root-canal and non-vital handlers check for this
                    // value and reset it to 0, while remove-all-conditions clears crown to 0
                    // directly.
                    tooth.crown = 8;
                    ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                    ((PatientActivity) hostContext).updateTooth(false, tooth);
                    ((PatientActivity) hostContext).dirty = true;

                    Toast t = Toast.makeText(hostContext, getString(ResourceIds3.crown_removed), Toast.LENGTH_SHORT);
                    t.show();
                }
            });

            // remove all conditions
            View remove_all_conditions_button = lPopupView.findViewById(ViewIds.remove_all_conditions_button);
            // Resets crown, endoCurrentCondition and implantType to 0. The missing value is left
            // as it is, so a tooth marked missing or not erupted stays that way.
            remove_all_conditions_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);
                    tooth.crown = 0;
                    tooth.endoCurrentCondition = 0;
                    tooth.implantType = 0;

                    ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                    ((PatientActivity) hostContext).updateTooth(false, tooth);
                    ((PatientActivity) hostContext).dirty = true;

                    Toast t = Toast.makeText(hostContext, getString(ResourceIds3.conditions_removed), Toast.LENGTH_SHORT);
                    t.show();
                }
            });

            View set_tooth_missing_button = lPopupView.findViewById(ViewIds.set_tooth_missing_button);
            // Toggles the missing state. The in-memory and DentalRecordStore paths use the same
            // transitions: 0 becomes 1, 1 becomes 0, 3 becomes 1, and 2 becomes 1 while the mirror
            // tooth is set to 2. The in-memory path also updates this button's text and icon; the
            // store path does not.
            set_tooth_missing_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Holds the missing value that the store path finally sends to updateTooth. It
                    // stays 0 when a stored 1 is toggled off, or when the stored value is not one
                    // of 0 to 3.
                    int assignedValue = 0;
                    // getBoolean returns a primitive that is boxed here. When the key is absent
                    // the default is false, which selects the DentalRecordStore path.
                    Boolean useFirestore = PreferencesHelper.getPreferences(hostContext).getBoolean("firestore", false);
                    if (useFirestore) {

                        Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);
                        if(tooth.missing == 0) {
                            tooth.missing = 1;
                        } else if(tooth.missing == 1) {
                            tooth.missing = 0;
                        } else if(tooth.missing == 2) {
                            // From state 2 this tooth becomes missing and the mirror becomes 2.
                            // For "15", for example, tooth 55 is set to 2. The mirror is saved to
                            // the patient, but only this tooth is passed to updateTooth.
                            tooth.missing = 1;
                            // swap with the corresponding primary/permanent tooth
                            Tooth mirrorTooth = ((PatientActivity) hostContext).patient.getTooth(mirrorToothNotation(stringNotation));
                            mirrorTooth.missing = 2;
                            ((PatientActivity) hostContext).patient.addOrUpdateTooth(mirrorTooth);
                        } else if (tooth.missing == 3) {
                            tooth.missing = 1;
                        }

                        ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                        ((PatientActivity) hostContext).updateTooth(false, tooth);
                        ((PatientActivity) hostContext).dirty = true;

                        // update missing button
                        if (((PatientActivity) hostContext).patient.getTooth(stringNotation).missing == 1) {
                            // The clicked view v is this same button. The lookup by id gets the
                            // button whose text and icon then follow the new value.
                            Button set_tooth_missing_button = lPopupView.findViewById(ViewIds.set_tooth_missing_button);
                            set_tooth_missing_button.setText(getString(ResourceIds3.undo_tooth_missing));
                            set_tooth_missing_button.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_revert, null), null, null, null);
                        } else if (((PatientActivity) hostContext).patient.getTooth(stringNotation).missing == 0) {
                            Button set_tooth_missing_button = lPopupView.findViewById(ViewIds.set_tooth_missing_button);
                            set_tooth_missing_button.setText(getString(ResourceIds3.set_tooth_missing));
                            // The icon for "set missing" comes from a theme attribute, so it
                            // matches the theme, while the undo state uses the platform's revert
                            // icon.
                            TypedValue color = new TypedValue();
                            hostContext.getTheme().resolveAttribute(AttrRes.missingButtonIcon, color, true);

                            set_tooth_missing_button.setCompoundDrawablesWithIntrinsicBounds(ResourcesCompat.getDrawable(getResources(), color.resourceId, null), null, null, null);
                        }
                        // Returns so that the in-memory path never touches DentalRecordStore.
                        return;
                    }
                    // The store is opened for this tap and closed at the end of the handler.
                    DentalRecordStore db = new DentalRecordStore(hostContext);
                    db.open();

                    Cursor cursor = db.findChartTooth(((PatientActivity) hostContext).patient.id, stringNotation);
                    // A non-null cursor with no first row means this tooth has no chart row yet,
                    // so a new row is inserted. A null cursor falls through to the getChart branch
                    // instead.
                    if (cursor != null && (!cursor.moveToFirst() || cursor.getCount() == 0)) {
                        // no chart record for this tooth yet
                        String result = db.insertChartTooth(((PatientActivity) hostContext).patient.id, stringNotation, "",
                                1,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                "", "", "", "", "", "", "",
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                        );
                        // insertChartTooth reports failure with an empty string. Any non-empty
                        // result counts as saved.
                        if (!result.isEmpty()) {
                            Toast.makeText(hostContext, getString(ResourceIds3.tooth_missing_saved), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(hostContext, getString(ResourceIds3.chart_save_error), Toast.LENGTH_LONG).show();
                        }
                        cursor.close();
                        // Set to 1 whether or not the insert succeeded, so updateTooth below
                        // receives missing 1 in both cases.
                        assignedValue = 1;
                    } else {
                        try {
                            // Reads the stored row again through getChart and closes the cursor
                            // before any setMissing call. The transition uses only the _missing
                            // column.
                            Cursor cursor1 = db.getChart(((PatientActivity) hostContext).patient.id, stringNotation);
                            if(cursor1 != null) {
                                if (cursor1.moveToFirst()) { // if tooth data exists
                                    int missing = cursor1.getInt(cursor1.getColumnIndexOrThrow("_missing"));
                                    cursor1.close();
                                    if(missing == 0) {
                                        assignedValue = 1;
                                        db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 1);
                                    } else if(missing == 1) {
                                        // Toggling from 1 to 0 leaves assignedValue at its initial
                                        // 0.
                                        db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 0);
                                    } else if(missing == 2) {
                                        assignedValue = 1;
                                        db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 1);
                                        // swap with the corresponding primary/permanent tooth record
                                        db.setMissing(((PatientActivity) hostContext).patient.id, mirrorToothNotation(stringNotation), 2);
                                    } else if(missing == 3) {
                                        assignedValue = 1;
                                        db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 1);
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            // An exception shows its text in a long toast and is not rethrown. The
                            // saved toast below follows in both cases.
                            Toast.makeText(hostContext, ex.toString(), Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(hostContext, getString(ResourceIds3.tooth_missing_saved), Toast.LENGTH_SHORT).show();
                    }
                    // The store is closed here on both branches.
                    db.close();

                    // A new Tooth is built from the parsed notation, for example "36" becomes 36,
                    // with only missing set. On this path the patient object is neither updated
                    // nor marked dirty; only updateTooth receives the value.
                    Tooth tooth = new Tooth(Integer.parseInt(stringNotation));
                    tooth.missing = assignedValue;
                    ((PatientActivity) hostContext).updateTooth(false, tooth);
                }
            });

            View set_tooth_not_erupted_button = lPopupView.findViewById(ViewIds.set_tooth_not_erupted_button);
            // Toggles not-erupted. Values 0, 1 and 2 become 3, and 3 becomes 0. From state 2, the
            // mirror tooth is also set to 2, as in the missing handler. Unlike that handler, this
            // one leaves the popup's button labels unchanged.
            set_tooth_not_erupted_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int assignedValue = 0;
                    Boolean useFirestore = PreferencesHelper.getPreferences(hostContext).getBoolean("firestore", false);
                    if (useFirestore) {
                        // The in-memory branch applies the same transitions as the store branch
                        // below and returns before DentalRecordStore is opened.
                        Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);
                        if(tooth.missing == 0) {
                            tooth.missing = 3;
                        } else if(tooth.missing == 1) {
                            tooth.missing = 3;
                        } else if(tooth.missing == 2) {
                            tooth.missing = 3;
                            // swap with the corresponding primary/permanent tooth
                            Tooth mirrorTooth = ((PatientActivity) hostContext).patient.getTooth(mirrorToothNotation(stringNotation));
                            mirrorTooth.missing = 2;
                            ((PatientActivity) hostContext).patient.addOrUpdateTooth(mirrorTooth);
                        } else if (tooth.missing == 3) {
                            tooth.missing = 0;
                        }

                        ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                        ((PatientActivity) hostContext).updateTooth(false, tooth);
                        ((PatientActivity) hostContext).dirty = true;
                        return;
                    }
                    DentalRecordStore db = new DentalRecordStore(hostContext);
                    db.open();

                    Cursor cursor = db.findChartTooth(((PatientActivity) hostContext).patient.id, stringNotation);
                    if (cursor != null && (!cursor.moveToFirst() || cursor.getCount() == 0)) {
                        // no chart record for this tooth yet
                        String result = db.insertChartTooth(((PatientActivity) hostContext).patient.id, stringNotation, "",
                                3,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                "", "", "", "", "", "", "",
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                        );
                        if (!result.isEmpty()) {
                            Toast.makeText(hostContext, getString(ResourceIds3.tooth_not_erupted_saved), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(hostContext, getString(ResourceIds3.chart_save_error), Toast.LENGTH_LONG).show();
                        }
                        cursor.close();
                        // Set to 3 whether or not the insert succeeded.
                        assignedValue = 3;
                    } else {
                        try {
                            Cursor cursor1 = db.getChart(((PatientActivity) hostContext).patient.id, stringNotation);
                            if(cursor1 != null) {
                                if (cursor1.moveToFirst()) { // if tooth data exists
                                    // The stored _missing value is read straight into
                                    // assignedValue. If there is no row, or the cursor is null,
                                    // assignedValue stays 0.
                                    assignedValue = cursor1.getInt(cursor1.getColumnIndexOrThrow("_missing"));
                                    cursor1.close();
                                }
                            }
                            // without chart data the tooth counts as present
                            if(assignedValue == 0) {
                                assignedValue = 3;
                                db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 3);
                            } else if(assignedValue == 1) {
                                assignedValue = 3;
                                db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 3);
                            } else if(assignedValue == 2) {
                                // A stored 2 becomes 3 on this tooth and 2 on the mirror. For
                                // "14", for example, the rows for 14 and 54 are written as 3 and
                                // 2.
                                assignedValue = 3;
                                db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 3);
                                // swap with the corresponding primary/permanent tooth record
                                db.setMissing(((PatientActivity) hostContext).patient.id, mirrorToothNotation(stringNotation),2);
                            } else if(assignedValue == 3) {
                                // A second tap on a not-erupted tooth returns it to 0, both in the
                                // row and in the value passed to updateTooth.
                                assignedValue = 0;
                                db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, 0);
                            }
                        } catch (Exception ex) {
                            // An exception is shown as a long toast and is not rethrown. The saved
                            // toast below still appears.
                            Toast.makeText(hostContext, ex.toString(), Toast.LENGTH_LONG).show();
                        }
                        Toast.makeText(hostContext, getString(ResourceIds3.tooth_not_erupted_saved), Toast.LENGTH_SHORT).show();
                    }
                    db.close();

                    // As in the missing handler, only a fresh Tooth with the resulting missing
                    // value reaches updateTooth. The patient object and the dirty flag are not
                    // touched.
                    Tooth tooth = new Tooth(Integer.parseInt(stringNotation));
                    tooth.missing = assignedValue;

                    ((PatientActivity) hostContext).updateTooth(false, tooth);
                }
            });

            View set_tooth_exchange_button = lPopupView.findViewById(ViewIds.set_tooth_exchange_button);
            // Swaps a tooth with its mirror, setting the tapped tooth to missing 2 and the mirror
            // to 0. This is not a toggle: repeated taps give the same result.
            set_tooth_exchange_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Positions 6, 7 and 8 in quadrants 1 to 4 are refused with "N/A", because
                    // mirrorToothNotation would give 56 to 88, which are not shown in this chart.
                    // All primary notations 51 to 85 pass this check.
                    if(stringNotation.equals("36") || stringNotation.equals("37") || stringNotation.equals("38")
                        || stringNotation.equals("26") || stringNotation.equals("27") || stringNotation.equals("28")
                        || stringNotation.equals("16") || stringNotation.equals("17") || stringNotation.equals("18")
                        || stringNotation.equals("46") || stringNotation.equals("47") || stringNotation.equals("48")
                    ) {
                        Toast.makeText(hostContext, "N/A", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Exchange always writes 2 for the tapped tooth, on both paths.
                    int assignedValue = 2;
                    Boolean useFirestore = PreferencesHelper.getPreferences(hostContext).getBoolean("firestore", false);
                    if (useFirestore) {
                        // The in-memory branch saves both teeth and dismisses the popup before
                        // calling updateTooth for the tapped tooth only. It does not call
                        // setToothVisibility, so the views on screen are left to updateTooth.
                        Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(stringNotation);
                        tooth.missing = 2;

                        Tooth mirrorTooth = ((PatientActivity) hostContext).patient.getTooth(mirrorToothNotation(stringNotation));
                        mirrorTooth.missing = 0;
                        ((PatientActivity) hostContext).patient.addOrUpdateTooth(mirrorTooth);

                        ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                        popupWindow.dismiss();
                        ((PatientActivity) hostContext).updateTooth(false, tooth);
                        ((PatientActivity) hostContext).dirty = true;
                        return;
                    }
                    DentalRecordStore db = new DentalRecordStore(hostContext);
                    db.open();

                    // Computed once and used for both the mirror row and the visibility swap. For
                    // "12" it is "52", and for "52" it is "12".
                    String mirrorNotation = mirrorToothNotation(stringNotation);
                    // When setMissing returns false, a new row is inserted carrying the same value
                    // 2.
                    boolean save_exchange_tooth = db.setMissing(((PatientActivity) hostContext).patient.id, stringNotation, assignedValue);
                    if(!save_exchange_tooth) {
                        String result = db.insertChartTooth(((PatientActivity) hostContext).patient.id, stringNotation, "",
                                assignedValue,
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                "", "", "", "", "", "", "",
                                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                        );
                        // Only the failure case shows a toast, and it includes the notation. A
                        // successful exchange in the store path shows no toast.
                        if(result.isEmpty()) {
                            Toast.makeText(hostContext, "insertPatientChart error + tooth:" + stringNotation, Toast.LENGTH_LONG).show();
                        }
                    }

                    // Skips the mirror when the mapping gives "0". For the notations this chart
                    // passes, whose first digit is 1 to 8, the mapping always gives a real tooth
                    // number.
                    if(!mirrorNotation.equals("0")) {
                        // The mirror is written as 0, and a new row with 0 is inserted if
                        // setMissing returns false.
                        boolean save_exchange_tooth_mirrorNotation = db.setMissing(((PatientActivity) hostContext).patient.id, mirrorNotation, 0);
                        if(!save_exchange_tooth_mirrorNotation) {
                            String result = db.insertChartTooth(((PatientActivity) hostContext).patient.id, mirrorNotation, "",
                                    0,
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                    "", "", "", "", "", "", "",
                                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                    "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                            );
                            if(result.isEmpty()) {
                                Toast.makeText(hostContext, "insertPatientChart error + exchangetooth:" + mirrorNotation, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    // Closed before the view updates, which need no store access.
                    db.close();

                    // Hides all three views of the tapped tooth and shows those of its mirror.
                    // Exchanging "15" hides 15 and shows 55, and exchanging "55" afterwards
                    // reverses it. The popup is not dismissed on this path.
                    setToothVisibility(stringNotation, View.INVISIBLE);
                    setToothVisibility(mirrorNotation, View.VISIBLE);

                }
            });

            View open_record_button = lPopupView.findViewById(ViewIds.open_record_button);
            // Opens the full record editor. The preference picks ToothEditDialogFragment, which
            // also receives the whole patient as a Serializable, or ToothRecordDialog. Both get
            // the notation, the pid, an empty "shortcut" and hideHistory false, and the popup is
            // dismissed once the dialog is shown.
            open_record_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();

                    Boolean useFirestore = PreferencesHelper.getPreferences(hostContext).getBoolean("firestore", false);
                    if(useFirestore) {
                        ToothEditDialogFragment tedf = new ToothEditDialogFragment();
                        Bundle b1 = new Bundle();
                        // putSerializable is given the notation String, which is Serializable. The
                        // editor reads it under the same key that ToothRecordDialog receives
                        // through putString.
                        b1.putSerializable("toothStringNotation", stringNotation);
                        b1.putString("pid", ((PatientActivity) hostContext).patient.id);
                        b1.putString("shortcut", "" );
                        b1.putBoolean("hideHistory", false);
                        b1.putSerializable("patient", ((PatientActivity) hostContext).patient);
                        tedf.setArguments(b1);
                        tedf.show(fm, "dialog");
                        popupWindow.dismiss();
                    } else {
                        ToothRecordDialog fragment = new ToothRecordDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("toothStringNotation", stringNotation);
                        bundle.putString("pid", ((PatientActivity) hostContext).patient.id);
                        bundle.putString("shortcut", "");
                        bundle.putBoolean("hideHistory", false);
                        fragment.setArguments(bundle);
                        fragment.show(fm, "dialog");

                        popupWindow.dismiss();
                    }
                }
            });

            View open_photo_record_button = lPopupView.findViewById(ViewIds.open_photo_record_button);
            // The photo dialog receives the notation and a title built by describeTooth. It is
            // shown the same way on both storage paths, without reading the preference.
            open_photo_record_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    PhotoThumbnailDialogFragment fragment2 = new PhotoThumbnailDialogFragment();
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("tooth", stringNotation );
                    // The photo dialog title is built by describeTooth, so it always
                    // starts with "0".
                    bundle2.putString("title", describeTooth(stringNotation));
                    fragment2.setArguments(bundle2);
                    fragment2.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

            View set_wisdoms_missing_button = lPopupView.findViewById(ViewIds.set_wisdom_teeth_missing);
            // Sets teeth 18, 28, 38 and 48 to missing 1, whatever their current values. It is not
            // a toggle and does not touch mirror teeth. The in-memory path calls updateTooth for
            // each tooth and sets dirty once after the loop. The store path writes each row, then
            // sends a fresh Tooth for it. Both paths dismiss the popup.
            set_wisdoms_missing_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Used only by the setMissing calls. Inserted rows pass the literal 1, and the
                    // Tooth objects sent to updateTooth are also set to 1 directly.
                    int assignedValue = 1;
                    String[] wisdomTeeth = {
                            "18","28","38","48"
                    };

                    Boolean useFirestore = PreferencesHelper.getPreferences(hostContext).getBoolean("firestore", false);
                    if (useFirestore) {
                        for (String wisdom : wisdomTeeth) {
                            Tooth tooth = ((PatientActivity) hostContext).patient.getTooth(wisdom);
                            tooth.missing = 1;

                            ((PatientActivity) hostContext).patient.addOrUpdateTooth(tooth);
                            ((PatientActivity) hostContext).updateTooth(false, tooth);
                        }
                        ((PatientActivity) hostContext).dirty = true;
                    } else {
                        DentalRecordStore db = new DentalRecordStore(hostContext);
                        db.open();

                        for (String wisdom : wisdomTeeth) {
                            Cursor cursor = db.findChartTooth(((PatientActivity) hostContext).patient.id, wisdom);
                            // The same no-row test as the single-tooth handlers: a non-null cursor
                            // without a first row leads to an insert, and any other case to
                            // setMissing.
                            if (cursor != null && (!cursor.moveToFirst() || cursor.getCount() == 0)) {
                                // no chart record for this tooth yet
                                String result = db.insertChartTooth(((PatientActivity) hostContext).patient.id, wisdom, "",
                                        1,
                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                        "", "", "", "", "", "", "",
                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                        "", "", "", "", "", "", "", "", "", "", "", "", "", ""
                                );
                                // A failed insert shows its own toast for that tooth, and the loop
                                // goes on to the remaining wisdom teeth.
                                if (result.isEmpty()) {
                                    Toast.makeText(hostContext, "error set wisdoms missing: " + getString(ResourceIds3.chart_save_error), Toast.LENGTH_LONG).show();
                                }
                                cursor.close();
                            }
                            else {
                                db.setMissing(((PatientActivity) hostContext).patient.id, wisdom, assignedValue);
                            }

                            // Each wisdom tooth is sent to updateTooth as missing 1, even when its
                            // insert failed.
                            Tooth tooth = new Tooth(Integer.parseInt(wisdom));
                            tooth.missing = 1;
                            ((PatientActivity) hostContext).updateTooth(false, tooth);
                        }

                        // A single success toast covers all four teeth, and is shown after the
                        // loop.
                        Toast t = Toast.makeText(hostContext, getString(ResourceIds3.wisdom_teeth_missing_saved), Toast.LENGTH_SHORT);
                        t.show();

                        db.close();
                    }



                    // Dismisses on both paths, unlike the single-tooth missing and not-erupted
                    // handlers, which leave the popup open.
                    popupWindow.dismiss();
                }
            });
        }
    }

    /**
     * Saves the context before onCreateView runs, because onCreateView reads the configuration and
     * the theme from it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    /**
     * Only calls the superclass. The static view fields keep the references from the last
     * onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Replays the stored chart through the host activity so that each tooth shows its saved state.
     * It does nothing when no patient id is set. The in-memory path sends every Tooth in
     * patient.teeth to updateTooth. The store path reads each chart row and passes its columns to
     * saveToothRecord with false as the first argument.
     */
    private void loadSavedTeeth() {
        if((((PatientActivity) hostContext).patient.id == null) || (((PatientActivity) hostContext).patient.id.isEmpty())) {
            return;
        }

        Boolean useFirestore = PreferencesHelper.getPreferences(hostContext).getBoolean("firestore", false);
        if (useFirestore) {
            // Iterates the patient's own list directly, in list order.
            ArrayList<Tooth> teeth = ((PatientActivity) hostContext).patient.teeth;
            for (Tooth tooth : teeth) {
                ((PatientActivity) hostContext).updateTooth(false, tooth);
            }
            return;
        }

        DentalRecordStore db = new DentalRecordStore(hostContext);
        db.open();
        // Returns all chart rows for this patient. A null cursor skips the loop, but the store is
        // still closed below.
        Cursor cursor = db.getPatientChart(((PatientActivity) hostContext).patient.id);
        if (cursor != null) {
            // moveToFirst guards against an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()) {
                do {
                    // getColumnIndexOrThrow throws IllegalArgumentException for an absent column.
                    // Nothing here catches it, so a table without any of these columns aborts the
                    // whole load.
                    String toothNotation = cursor.getString(cursor.getColumnIndexOrThrow("_tooth"));
                    int missing = cursor.getInt(cursor.getColumnIndexOrThrow("_missing"));
                    int implant = cursor.getInt(cursor.getColumnIndexOrThrow("_implant"));
                    int decay_mesial = cursor.getInt(cursor.getColumnIndexOrThrow("_decay_mesial"));
                    int decay_distal = cursor.getInt(cursor.getColumnIndexOrThrow("_decay_distal"));
                    int decay_occlusal = cursor.getInt(cursor.getColumnIndexOrThrow("_decay_occlusal"));
                    int decay_buccal = cursor.getInt(cursor.getColumnIndexOrThrow("_decay_buccal"));
                    int decay_lingual = cursor.getInt(cursor.getColumnIndexOrThrow("_decay_lingual"));
                    // The three fracture values are read in the order root, crown, incisal. They
                    // are passed to saveToothRecord as root, incisal, crown, after the
                    // overerrupted value. A new column must be placed in the call by parameter
                    // position, not by its position in these reads.
                    int fr_root = cursor.getInt(cursor.getColumnIndexOrThrow("_fracture_root"));
                    int fr_crown = cursor.getInt(cursor.getColumnIndexOrThrow("_fracture_crown"));
                    int fr_incisal = cursor.getInt(cursor.getColumnIndexOrThrow("_fracture_incisal"));
                    // Crown, pontic, defective_crown and the root-canal values are passed in this
                    // order, between lingual decay and post.
                    int crown = cursor.getInt(cursor.getColumnIndexOrThrow("_crown"));
                    int pontic = cursor.getInt(cursor.getColumnIndexOrThrow("_pontic"));
                    int defective_crown = cursor.getInt(cursor.getColumnIndexOrThrow("_defective_crown"));
                    int proper_root_canal = cursor.getInt(cursor.getColumnIndexOrThrow("_proper_root_canal"));
                    int bad_root_canal = cursor.getInt(cursor.getColumnIndexOrThrow("_bad_root_canal"));
                    int post = cursor.getInt(cursor.getColumnIndexOrThrow("_post"));
                    int peririzitida = cursor.getInt(cursor.getColumnIndexOrThrow("_peririzitida"));
                    int impacted = cursor.getInt(cursor.getColumnIndexOrThrow("_impacted"));
                    int overerrupted = cursor.getInt(cursor.getColumnIndexOrThrow("_overerrupted"));

                    ((PatientActivity) hostContext).saveToothRecord(false, toothNotation, missing, implant, decay_mesial, decay_distal, decay_occlusal, decay_buccal, decay_lingual, crown, pontic, defective_crown, proper_root_canal, bad_root_canal, post, peririzitida, impacted, overerrupted, fr_root, fr_incisal, fr_crown);

                } while (cursor.moveToNext());
            }
            // Closed only when non-null. The store itself is closed on both paths.
            cursor.close();
        }
        db.close();
    }

    /**
     * Builds a title of the form "0 <tooth type> <jaw>" from a two-digit notation. The second
     * digit picks the tooth type, and the first digit picks upper or lower. "36", for example,
     * gives "0 " plus the first-molar string and the lower-jaw string. A null notation, or any
     * length other than 2, returns "0" alone.
     */
    private String describeTooth(String id) {
        String msg = "0";
        if (id != null) {
            if (id.length() == 2) {
                String quadrant = id.substring(0,1);
                String slot = id.substring(1,2);
                if(slot.equals("1")) {
                    // Assigns rather than appends. msg is still "0" at this point, so the result
                    // is the same as appending.
                    msg = "0 " + getResources().getString(ResourceIds3.tooth_central_incisor);
                }
                if(slot.equals("2")) {
                    msg += " " + getResources().getString(ResourceIds3.tooth_lateral_incisor);
                }
                if(slot.equals("3")) {
                    msg += " " + getResources().getString(ResourceIds3.tooth_canine);
                }
                if(slot.equals("4")) {
                    // In quadrants 5 to 8, slot 4 is named first molar instead of first premolar.
                    // So "54" gives first molar and upper jaw.
                    if(quadrant.equals("5") || quadrant.equals("6") || quadrant.equals("7") || quadrant.equals("8")) {
                        msg += " " + getResources().getString(ResourceIds3.tooth_first_molar);
                    } else msg += " " + getResources().getString(ResourceIds3.tooth_first_premolar);
                }
                if(slot.equals("5")) {
                    // Slot 5 follows the same rule: second molar in quadrants 5 to 8, second
                    // premolar otherwise.
                    if(quadrant.equals("5") || quadrant.equals("6") || quadrant.equals("7") || quadrant.equals("8")) {
                        msg += " " + getResources().getString(ResourceIds3.tooth_second_molar);
                    } else msg += " " + getResources().getString(ResourceIds3.tooth_second_premolar);
                }
                if(slot.equals("6")) {
                    // Slots 6 to 8 have no quadrant check. Notations such as 56 never reach here
                    // from this chart's listeners.
                    msg += " " + getResources().getString(ResourceIds3.tooth_first_molar);
                }
                if(slot.equals("7")) {
                    msg += " " + getResources().getString(ResourceIds3.tooth_second_molar);
                }
                if(slot.equals("8")) {
                    msg += " " + getResources().getString(ResourceIds3.tooth_third_molar);
                }
                // Quadrants 1, 2, 5 and 6 add the upper-jaw string. Quadrants 3, 4, 7 and 8 add
                // the lower-jaw string. A first digit outside 1 to 8 adds no jaw at all.
                if(quadrant.equals("1")||quadrant.equals("2")||quadrant.equals("5")||quadrant.equals("6")) {
                    msg += " " + getResources().getString(ResourceIds3.jaw_upper);
                }
                if(quadrant.equals("3")||quadrant.equals("4")||quadrant.equals("7")||quadrant.equals("8")) {
                    msg += " " + getResources().getString(ResourceIds3.jaw_lower);
                }
            }
        }
        // A slot of 0 or 9 adds no type, so the result can be just "0" followed by a jaw, or "0"
        // alone.
        return msg;
    }

    // maps a permanent tooth to the primary tooth in the same position and back, "0" if there is none
    private String mirrorToothNotation(String stringNotation) {
        // Swaps the first digit 1 with 5, 2 with 6, 3 with 7 and 4 with 8, and keeps the second
        // digit. So "13" maps to "53" and "53" back to "13". "16" maps to "56", which
        // setToothVisibility ignores.
        if((stringNotation != null) && (stringNotation.length() == 2)) {
            String exchangeTooth = "0";
            if(stringNotation.startsWith("1"))
                exchangeTooth = "5" + stringNotation.substring(1);
            else if(stringNotation.startsWith("2"))
                exchangeTooth = "6" + stringNotation.substring(1);
            else if(stringNotation.startsWith("3"))
                exchangeTooth = "7" + stringNotation.substring(1);
            else if(stringNotation.startsWith("4"))
                exchangeTooth = "8" + stringNotation.substring(1);
            else if(stringNotation.startsWith("5"))
                exchangeTooth = "1" + stringNotation.substring(1);
            else if(stringNotation.startsWith("6"))
                exchangeTooth = "2" + stringNotation.substring(1);
            else if(stringNotation.startsWith("7"))
                exchangeTooth = "3" + stringNotation.substring(1);
            else if(stringNotation.startsWith("8"))
                exchangeTooth = "4" + stringNotation.substring(1);

            // A two-digit notation whose first digit is outside 1 to 8 returns "0", as do null
            // input and any other length.
            return exchangeTooth;
        }
        else return "0";
    }
}

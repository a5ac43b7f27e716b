/*
 * Collects one elastic record in a dialog: the fragment arguments prefill a name field and
 * spinners for type, size, color and up to six attachment points. The save button writes the
 * chosen values either to a per-user Firestore collection or to the local DentalRecordStore,
 * chosen by the boolean "firestore" preference. onAttach has to run before onCreateDialog, because
 * every view, adapter, toast and the IntCallback cast read the stored context. The spinners are
 * filled first, then the type listener is installed, and only then is the stored pattern selected,
 * so that listener sets up rows, preview and elasticType for the record. A null or empty id marks
 * a new record.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.DocumentReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Elastic;
import prefs.PreferencesHelper;

/**
 * Creates or edits one elastic in a dialog. The arguments prefill the fields. Save writes to
 * Firestore or the local store, delete removes the item, and the attached IntCallback is told
 * to refresh its list.
 */
public class ElasticDetailFragment extends androidx.appcompat.app.AppCompatDialogFragment {
    /**
     * Plain strings copied from the arguments in onCreateDialog. elasticType is later rewritten by
     * the type spinner listener to "Chain", "Rubber band" or "", and save stores that field rather
     * than the spinner's text. The point and size strings are used only to preselect spinner rows.
     */
    String id , elasticType, size, point1, point2, point3, point4, point5, point6, name ;
    /**
     * Assigned only in onAttach and null before it, so onCreateDialog relies on the fragment
     * already being attached.
     */
    Context context ;
    /**
     * pattern is a stored type code; the prefill below handles 2 to 8, and any other value,
     * including the Bundle default 0, leaves the type prompt selected. color is an ARGB int, and 0
     * skips color preselection. materialType is never shown; it goes back to the listener and into
     * the local insert and update calls.
     */
    int pattern, color, materialType;
    /**
     * Every spinner uses position 0 as a prompt row, and each check in save treats position 0 as
     * "nothing chosen".
     */
    Spinner typeSpinner, sizeSpinner, point1Spinner, point2Spinner, point3Spinner, point4Spinner, point5Spinner, point6Spinner, colorSpinner ;
    /**
     * The type listener switches these rows: row1 is visible for type positions 3 to 7, row2 for 5
     * to 7, and row3 and row4 only for 7. At every other position all four are GONE.
     */
    RelativeLayout row1Layout, row2Layout, row3Layout, row4Layout;
    /**
     * Receives a per-type drawable as its background whenever the type selection changes, or no
     * background for the prompt.
     */
    ImageView previewImage;
    EditText nameEdit;
    /**
     * Set by the first back press and cleared two seconds later; a back press while it is true
     * dismisses the dialog.
     */
    boolean exitWarningShown = false;

    /**
     * Filled from the context at the start of onCreateDialog and called with materialType after a
     * completed save or delete.
     */
    private IntCallback listener;

    /**
     * The fields start non-null, as empty strings, with elasticType as "Rubber band".
     * onCreateDialog overwrites all of them from the arguments before using them.
     */
    public ElasticDetailFragment() {
        id =""; name="";
        point1=""; point2=""; point3=""; point4=""; point5=""; point6=""; elasticType="Rubber band"; size="";
    }

    /**
     * Builds the dialog, fills every spinner from the arguments, then wires up back, delete and
     * save. It reads the context field, so onAttach must already have stored it.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // The attached context must implement IntCallback, or this cast throws. It receives
        // onSelected after successful saves and deletes.
        listener = (IntCallback) context;

        // The arguments must have been set by whoever creates the fragment. A missing string key
        // yields null and a missing int key yields 0, following the usual Bundle behavior.
        Bundle bundle = getArguments();
        this.id = bundle.getString("id");
        // materialType is never shown in the dialog. It is only handed back to the listener and
        // passed to the local insert and update calls.
        this.materialType = bundle.getInt("materialtype");

        // This value only lasts until the type listener first runs for a selection, which replaces
        // it.
        this.elasticType = bundle.getString("elastictype");

        // Copied into the name field below only when it is non-empty.
        this.name = bundle.getString("name");

        // Compared below as a decimal string against the color labels.
        this.color = bundle.getInt("color");
        this.pattern = bundle.getInt("pattern");
        this.point1 = bundle.getString("point1");
        this.point2 = bundle.getString("point2");
        this.point3 = bundle.getString("point3");
        this.point4 = bundle.getString("point4");
        this.point5 = bundle.getString("point5");
        this.point6 = bundle.getString("point6");
        this.size = bundle.getString("size");

        // The dialog is built directly on the attached context, so every view below is found on
        // the dialog rather than on a fragment view.
        final androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(context);
        // requestFeature has to be called before setContentView, which is why the title is removed
        // on the line before the layout is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_fragment_elastic_detail);
        dialog.setCancelable(true);
        // Touches outside the dialog do not close it. Back presses reach the callback registered
        // further down.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The size is applied after show(), so the window spans the screen width and wraps its
        // content height.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //Buttons - Save, Delete
        Button saveBtn = dialog.findViewById(R.id.button_save_elastic_detail);
        // Its parent container, not the button itself, is hidden for new records below.
        ImageButton deleteBtn = dialog.findViewById(R.id.button_delete_elastic_detail);
        nameEdit = dialog.findViewById(R.id.edittext_name_elastic_detail);

        typeSpinner = dialog.findViewById(R.id.spinner_type_elastic_detail);
        point1Spinner = dialog.findViewById(R.id.spinner_point1_elastic_detail);
        point2Spinner = dialog.findViewById(R.id.spinner_point2_elastic_detail);
        point3Spinner = dialog.findViewById(R.id.spinner_point3_elastic_detail);
        point4Spinner = dialog.findViewById(R.id.spinner_point4_elastic_detail);
        point5Spinner = dialog.findViewById(R.id.spinner_point5_elastic_detail);
        point6Spinner = dialog.findViewById(R.id.spinner_point6_elastic_detail);
        sizeSpinner = dialog.findViewById(R.id.spinner_size_elastic_detail);

        colorSpinner = dialog.findViewById(R.id.spinner_color_elastic_detail);

        row1Layout = dialog.findViewById(R.id.row1_spinner_elastic_detail);
        row2Layout = dialog.findViewById(R.id.row2_spinner_elastic_detail);
        row3Layout = dialog.findViewById(R.id.row3_spinner_elastic_detail);
        row4Layout = dialog.findViewById(R.id.row4_spinner_elastic_detail);

        previewImage = dialog.findViewById(R.id.preview_image_elastic_detail);

        // For a new record the delete control's parent is made INVISIBLE, which keeps its space in
        // the layout, unlike GONE. The click handler repeats the id check, so the button does
        // nothing for a new record.
        if (id == null || this.id.isEmpty()) {
            ((View) deleteBtn.getParent()).setVisibility(View.INVISIBLE);
        }

        //Implementation Type spinner
        String[] botlabels2 = getResources().getStringArray(R.array.elastic_types);
        // The first entry of the resource array is replaced by a prompt string, so that entry
        // itself never appears. Save rejects position 0 with the same prompt text as its message.
        botlabels2[0] = getString(R.string.select_elastic_type);
        List<String> chainList = new ArrayList<String>(Arrays.asList(botlabels2));
        // There are eight entries, one per type position. 0 sits at the prompt, and positions 1 to
        // 7 use the same drawables the listener sets as the preview for those positions.
        List<Integer> imagesChain = new ArrayList<Integer>() {{
            {
                add(0);
                add(R.drawable.image_image_visible_1);
                add(R.drawable.image_image_visible_2);
                add(R.drawable.image_image_visible_3);
                add(R.drawable.image_image_visible_4);
                add(R.drawable.image_image_visible_5);
                add(R.drawable.image_image_visible_6);
                add(R.drawable.image_image_visible_7);
            }
        }};
        IconTextAdapter adapterChain = new IconTextAdapter(context, chainList, imagesChain);
        typeSpinner.setAdapter(adapterChain);
        // Selects the prompt without animating. The stored pattern is applied later, once the
        // selection listener exists, so that choice runs through the listener.
        typeSpinner.setSelection(0, false);

        //Implementation Size spinner
        String[] botlabels6 = getResources().getStringArray(R.array.elastic_sizes);
        // The size list gets the same prompt replacement as the type list, and save writes "" when
        // the prompt is still selected.
        botlabels6[0] = getString(R.string.select_size);
        List<String> sizeList = new ArrayList<String>(Arrays.asList(botlabels6));
        // The size spinner has no icons, so null is passed where the other adapters get an image
        // list.
        List<Integer> imagesSize = null;
        IconTextAdapter adapterSize = new IconTextAdapter(context, sizeList, imagesSize);
        sizeSpinner.setAdapter(adapterSize);

        //Colors spinner
        List<Integer> colorImages = new ArrayList<Integer>() {{ add(0); }};
        // Each label after the prompt is the decimal form of an ARGB int; Color.BLACK gives
        // "-16777216" and Color.RED gives "-65536". Save turns the label back into an int with
        // Integer.parseInt, so these labels must stay plain integers.
        IconTextAdapter adapter = new IconTextAdapter(context,  new ArrayList<String>() {{
            add(getString(R.string.select_color));
            add(Integer.toString(Color.BLACK)); //BLACK
            add(Integer.toString(Color.CYAN)); //CYAN
            add(Integer.toString(Color.BLUE)); //BLUE
            add(Integer.toString(Color.GREEN)); //GREEN
            add(Integer.toString(Color.MAGENTA)); //MAGENTA
            add(Integer.toString(Color.RED)); //RED
            add(Integer.toString(Color.YELLOW)); //YELLOW
            add(Integer.toString(Color.parseColor("#666633"))); //OLIVE
            add(Integer.toString(Color.parseColor("#660033")));
            add(Integer.toString(Color.parseColor("#ff8300"))); //ORANGE
            add(Integer.toString(Color.parseColor("#2874A6"))); //MUTED BLUE
            add(Integer.toString(Color.parseColor("#148F77"))); // MUTED GREEN
            add(Integer.toString(Color.parseColor("#CB4335"))); //MUTED RED
        }}, colorImages);

        colorSpinner.setAdapter(adapter);
        // Preselection compares decimal strings. A stored Color.RED (-65536) matches the label at
        // position 6. A color not in the list leaves the prompt selected, and saving then writes
        // Color.BLACK.
        if (this.color != 0) {
            for (int i = 0, l = adapter.getCount(); i < l; i++) {
                if (colorSpinner.getItemAtPosition(i).toString().equals(Integer.toString(this.color))) {
                    colorSpinner.setSelection(i);
                }
            }
        }

        // Implementation point1spinner
        List<Integer> imageList = new ArrayList<Integer>() {{
            add(0);

            add(R.drawable.v_b_01_00_5dd35d_top_right_ur7);
            add(0);
            add(R.drawable.v_b_01_01_5dd35d_top_right_ur6);
            add(0);
            add(R.drawable.v_b_01_02_5dd35d_top_right_ur5);
            add(0);
            add(R.drawable.v_b_01_03_5dd35d_top_right_ur4);
            add(0);
            add(R.drawable.v_b_01_04_5dd35d_top_right_ur3);
            add(0);
            add(R.drawable.v_b_01_05_5dd35d_top_right_ur2);
            add(0);
            add(R.drawable.v_b_01_06_5dd35d_top_right_ur1);
            add(0);
            add(R.drawable.v_b_01_07_5dd35d_top_right_ul1);
            add(0);
            add(R.drawable.v_b_01_08_5dd35d_top_right_ul2);
            add(0);
            add(R.drawable.v_b_01_09_5dd35d_top_right_ul3);
            add(0);
            add(R.drawable.v_b_01_10_5dd35d_top_right_ul4);
            add(0);
            add(R.drawable.v_b_01_11_5dd35d_top_right_ul5);
            add(0);
            add(R.drawable.v_b_01_12_5dd35d_top_right_ul6);
            add(0);
            add(R.drawable.v_b_01_13_5dd35d_top_right_ul7);

            // Index 28 starts the second block and pairs with the label "LR7". No 0 separates the
            // blocks, because the labels go straight from "UL7" to "LR7".
            add(R.drawable.v_b_02_00_5dd35d_bot_right_lr7);
            add(0);
            add(R.drawable.v_b_02_01_5dd35d_bot_right_lr6);
            add(0);
            add(R.drawable.v_b_02_02_5dd35d_bot_right_lr5);
            add(0);
            add(R.drawable.v_b_02_03_5dd35d_bot_right_lr4);
            add(0);
            add(R.drawable.v_b_02_04_5dd35d_bot_right_lr3);
            add(0);
            add(R.drawable.v_b_02_05_5dd35d_bot_right_lr2);
            add(0);
            add(R.drawable.v_b_02_06_5dd35d_bot_right_lr1);
            add(0);
            add(R.drawable.v_b_02_07_5dd35d_bot_left_ll1);
            add(0);
            add(R.drawable.v_b_02_08_5dd35d_bot_left_ll2);
            add(0);
            add(R.drawable.v_b_02_09_5dd35d_bot_left_ll3);
            add(0);
            add(R.drawable.v_b_02_10_5dd35d_bot_left_ll4);
            add(0);
            add(R.drawable.v_b_02_11_5dd35d_bot_left_ll5);
            add(0);
            add(R.drawable.v_b_02_12_5dd35d_bot_left_ll6);
            add(0);
            add(R.drawable.v_b_02_13_5dd35d_bot_left_ll7);
        }};

        // The labels are the values that get stored. Save writes getSelectedItem().toString() for
        // the chosen row, and prefill finds a row by comparing that same text.
        IconTextAdapter adapterPoint1 = new IconTextAdapter(context, new ArrayList<String>() {{
            // Only this prompt differs between the six point spinners. The other 54 labels are
            // identical, so a stored point value lands at the same position in every spinner.
            add(getString(R.string.point) + " 1");
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            // Hyphenated labels in the left-hand runs put the higher number first; "UL2-UL1" sits
            // between "UL1" and "UL2". Prefill compares whole strings, so stored values must use
            // exactly this spelling.
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");

            // Lower labels begin with "L" and upper labels with "U". Save compares these first
            // letters of points 1 and 2 to decide whether a chain may stay a chain.
            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }}, imageList);

        point1Spinner.setAdapter(adapterPoint1);
        // Scans the labels and stops at the first exact match; a stored "UR6-UR5" selects position
        // 4. A value that matches no label leaves the prompt selected.
        if (!this.point1.isEmpty()) {
            for (int i = 0, l = adapterPoint1.getCount(); i < l; i++) {
                if (point1Spinner.getItemAtPosition(i).toString().equals(this.point1)) {
                    point1Spinner.setSelection(i);
                    break;
                }
            }
        }
        // End implementation point1Spinner

        // Implementation point2spinner
        List<Integer> imageList2 = new ArrayList<Integer>() {{
            add(0);

            add(R.drawable.v_b_01_00_5dd35d_top_right_ur7);
            add(0);
            add(R.drawable.v_b_01_01_5dd35d_top_right_ur6);
            add(0);
            add(R.drawable.v_b_01_02_5dd35d_top_right_ur5);
            add(0);
            add(R.drawable.v_b_01_03_5dd35d_top_right_ur4);
            add(0);
            add(R.drawable.v_b_01_04_5dd35d_top_right_ur3);
            add(0);
            add(R.drawable.v_b_01_05_5dd35d_top_right_ur2);
            add(0);
            add(R.drawable.v_b_01_06_5dd35d_top_right_ur1);
            add(0);
            add(R.drawable.v_b_01_07_5dd35d_top_right_ul1);
            add(0);
            add(R.drawable.v_b_01_08_5dd35d_top_right_ul2);
            add(0);
            add(R.drawable.v_b_01_09_5dd35d_top_right_ul3);
            add(0);
            add(R.drawable.v_b_01_10_5dd35d_top_right_ul4);
            add(0);
            add(R.drawable.v_b_01_11_5dd35d_top_right_ul5);
            add(0);
            add(R.drawable.v_b_01_12_5dd35d_top_right_ul6);
            add(0);
            add(R.drawable.v_b_01_13_5dd35d_top_right_ul7);

            add(R.drawable.v_b_02_00_5dd35d_bot_right_lr7);
            add(0);
            add(R.drawable.v_b_02_01_5dd35d_bot_right_lr6);
            add(0);
            add(R.drawable.v_b_02_02_5dd35d_bot_right_lr5);
            add(0);
            add(R.drawable.v_b_02_03_5dd35d_bot_right_lr4);
            add(0);
            add(R.drawable.v_b_02_04_5dd35d_bot_right_lr3);
            add(0);
            add(R.drawable.v_b_02_05_5dd35d_bot_right_lr2);
            add(0);
            add(R.drawable.v_b_02_06_5dd35d_bot_right_lr1);
            add(0);
            add(R.drawable.v_b_02_07_5dd35d_bot_left_ll1);
            add(0);
            add(R.drawable.v_b_02_08_5dd35d_bot_left_ll2);
            add(0);
            add(R.drawable.v_b_02_09_5dd35d_bot_left_ll3);
            add(0);
            add(R.drawable.v_b_02_10_5dd35d_bot_left_ll4);
            add(0);
            add(R.drawable.v_b_02_11_5dd35d_bot_left_ll5);
            add(0);
            add(R.drawable.v_b_02_12_5dd35d_bot_left_ll6);
            add(0);
            add(R.drawable.v_b_02_13_5dd35d_bot_left_ll7);
        }};

        IconTextAdapter adapterPoint2 = new IconTextAdapter(context, new ArrayList<String>() {{
            // Point 2 is required for every type, like point 1. Its first letter is also compared
            // with point 1's for the chain check in save.
            add(getString(R.string.point) + " 2");
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");

            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }}, imageList2);

        point2Spinner.setAdapter(adapterPoint2);
        // Uses the same first-exact-match prefill as point 1.
        if (!this.point2.isEmpty()) {
            for (int i = 0, l = adapterPoint2.getCount(); i < l; i++) {
                if (point2Spinner.getItemAtPosition(i).toString().equals(this.point2)) {
                    point2Spinner.setSelection(i);
                    break;
                }
            }
        }
        // End implementation point2Spinner

        // Implementation point3spinner
        List<Integer> imageList3 = new ArrayList<Integer>() {{
            add(0);

            add(R.drawable.v_b_01_00_5dd35d_top_right_ur7);
            add(0);
            add(R.drawable.v_b_01_01_5dd35d_top_right_ur6);
            add(0);
            add(R.drawable.v_b_01_02_5dd35d_top_right_ur5);
            add(0);
            add(R.drawable.v_b_01_03_5dd35d_top_right_ur4);
            add(0);
            add(R.drawable.v_b_01_04_5dd35d_top_right_ur3);
            add(0);
            add(R.drawable.v_b_01_05_5dd35d_top_right_ur2);
            add(0);
            add(R.drawable.v_b_01_06_5dd35d_top_right_ur1);
            add(0);
            add(R.drawable.v_b_01_07_5dd35d_top_right_ul1);
            add(0);
            add(R.drawable.v_b_01_08_5dd35d_top_right_ul2);
            add(0);
            add(R.drawable.v_b_01_09_5dd35d_top_right_ul3);
            add(0);
            add(R.drawable.v_b_01_10_5dd35d_top_right_ul4);
            add(0);
            add(R.drawable.v_b_01_11_5dd35d_top_right_ul5);
            add(0);
            add(R.drawable.v_b_01_12_5dd35d_top_right_ul6);
            add(0);
            add(R.drawable.v_b_01_13_5dd35d_top_right_ul7);

            add(R.drawable.v_b_02_00_5dd35d_bot_right_lr7);
            add(0);
            add(R.drawable.v_b_02_01_5dd35d_bot_right_lr6);
            add(0);
            add(R.drawable.v_b_02_02_5dd35d_bot_right_lr5);
            add(0);
            add(R.drawable.v_b_02_03_5dd35d_bot_right_lr4);
            add(0);
            add(R.drawable.v_b_02_04_5dd35d_bot_right_lr3);
            add(0);
            add(R.drawable.v_b_02_05_5dd35d_bot_right_lr2);
            add(0);
            add(R.drawable.v_b_02_06_5dd35d_bot_right_lr1);
            add(0);
            add(R.drawable.v_b_02_07_5dd35d_bot_left_ll1);
            add(0);
            add(R.drawable.v_b_02_08_5dd35d_bot_left_ll2);
            add(0);
            add(R.drawable.v_b_02_09_5dd35d_bot_left_ll3);
            add(0);
            add(R.drawable.v_b_02_10_5dd35d_bot_left_ll4);
            add(0);
            add(R.drawable.v_b_02_11_5dd35d_bot_left_ll5);
            add(0);
            add(R.drawable.v_b_02_12_5dd35d_bot_left_ll6);
            add(0);
            add(R.drawable.v_b_02_13_5dd35d_bot_left_ll7);
        }};

        IconTextAdapter adapterPoint3 = new IconTextAdapter(context, new ArrayList<String>() {{
            // Same labels as the other point spinners; only the prompt text changes.
            add(getString(R.string.point) + " 3");
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");

            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }}, imageList3);

        point3Spinner.setAdapter(adapterPoint3);
        // Same prefill rule: first exact label match, otherwise the prompt remains.
        if (!this.point3.isEmpty()) {
            for (int i = 0, l = adapterPoint3.getCount(); i < l; i++) {
                if (point3Spinner.getItemAtPosition(i).toString().equals(this.point3)) {
                    point3Spinner.setSelection(i);
                    break;
                }
            }
        }
        // End implementation point3Spinner

        // Implementation point4spinner
        List<Integer> imageList4 = new ArrayList<Integer>() {{
            add(0);

            add(R.drawable.v_b_01_00_5dd35d_top_right_ur7);
            add(0);
            add(R.drawable.v_b_01_01_5dd35d_top_right_ur6);
            add(0);
            add(R.drawable.v_b_01_02_5dd35d_top_right_ur5);
            add(0);
            add(R.drawable.v_b_01_03_5dd35d_top_right_ur4);
            add(0);
            add(R.drawable.v_b_01_04_5dd35d_top_right_ur3);
            add(0);
            add(R.drawable.v_b_01_05_5dd35d_top_right_ur2);
            add(0);
            add(R.drawable.v_b_01_06_5dd35d_top_right_ur1);
            add(0);
            add(R.drawable.v_b_01_07_5dd35d_top_right_ul1);
            add(0);
            add(R.drawable.v_b_01_08_5dd35d_top_right_ul2);
            add(0);
            add(R.drawable.v_b_01_09_5dd35d_top_right_ul3);
            add(0);
            add(R.drawable.v_b_01_10_5dd35d_top_right_ul4);
            add(0);
            add(R.drawable.v_b_01_11_5dd35d_top_right_ul5);
            add(0);
            add(R.drawable.v_b_01_12_5dd35d_top_right_ul6);
            add(0);
            add(R.drawable.v_b_01_13_5dd35d_top_right_ul7);

            add(R.drawable.v_b_02_00_5dd35d_bot_right_lr7);
            add(0);
            add(R.drawable.v_b_02_01_5dd35d_bot_right_lr6);
            add(0);
            add(R.drawable.v_b_02_02_5dd35d_bot_right_lr5);
            add(0);
            add(R.drawable.v_b_02_03_5dd35d_bot_right_lr4);
            add(0);
            add(R.drawable.v_b_02_04_5dd35d_bot_right_lr3);
            add(0);
            add(R.drawable.v_b_02_05_5dd35d_bot_right_lr2);
            add(0);
            add(R.drawable.v_b_02_06_5dd35d_bot_right_lr1);
            add(0);
            add(R.drawable.v_b_02_07_5dd35d_bot_left_ll1);
            add(0);
            add(R.drawable.v_b_02_08_5dd35d_bot_left_ll2);
            add(0);
            add(R.drawable.v_b_02_09_5dd35d_bot_left_ll3);
            add(0);
            add(R.drawable.v_b_02_10_5dd35d_bot_left_ll4);
            add(0);
            add(R.drawable.v_b_02_11_5dd35d_bot_left_ll5);
            add(0);
            add(R.drawable.v_b_02_12_5dd35d_bot_left_ll6);
            add(0);
            add(R.drawable.v_b_02_13_5dd35d_bot_left_ll7);
        }};

        IconTextAdapter adapterPoint4 = new IconTextAdapter(context, new ArrayList<String>() {{
            // Prompt for point 4; the 54 labels below match every other point spinner.
            add(getString(R.string.point) + " 4");
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");

            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }}, imageList4);

        point4Spinner.setAdapter(adapterPoint4);
        // Same exact-match prefill as the other points.
        if (!this.point4.isEmpty()) {
            for (int i = 0, l = adapterPoint4.getCount(); i < l; i++) {
                if (point4Spinner.getItemAtPosition(i).toString().equals(this.point4)) {
                    point4Spinner.setSelection(i);
                    break;
                }
            }
        }
        // End implementation point4Spinner

        // Implementation point5spinner
        List<Integer> imageList5 = new ArrayList<Integer>() {{
            add(0);

            add(R.drawable.v_b_01_00_5dd35d_top_right_ur7);
            add(0);
            add(R.drawable.v_b_01_01_5dd35d_top_right_ur6);
            add(0);
            add(R.drawable.v_b_01_02_5dd35d_top_right_ur5);
            add(0);
            add(R.drawable.v_b_01_03_5dd35d_top_right_ur4);
            add(0);
            add(R.drawable.v_b_01_04_5dd35d_top_right_ur3);
            add(0);
            add(R.drawable.v_b_01_05_5dd35d_top_right_ur2);
            add(0);
            add(R.drawable.v_b_01_06_5dd35d_top_right_ur1);
            add(0);
            add(R.drawable.v_b_01_07_5dd35d_top_right_ul1);
            add(0);
            add(R.drawable.v_b_01_08_5dd35d_top_right_ul2);
            add(0);
            add(R.drawable.v_b_01_09_5dd35d_top_right_ul3);
            add(0);
            add(R.drawable.v_b_01_10_5dd35d_top_right_ul4);
            add(0);
            add(R.drawable.v_b_01_11_5dd35d_top_right_ul5);
            add(0);
            add(R.drawable.v_b_01_12_5dd35d_top_right_ul6);
            add(0);
            add(R.drawable.v_b_01_13_5dd35d_top_right_ul7);

            add(R.drawable.v_b_02_00_5dd35d_bot_right_lr7);
            add(0);
            add(R.drawable.v_b_02_01_5dd35d_bot_right_lr6);
            add(0);
            add(R.drawable.v_b_02_02_5dd35d_bot_right_lr5);
            add(0);
            add(R.drawable.v_b_02_03_5dd35d_bot_right_lr4);
            add(0);
            add(R.drawable.v_b_02_04_5dd35d_bot_right_lr3);
            add(0);
            add(R.drawable.v_b_02_05_5dd35d_bot_right_lr2);
            add(0);
            add(R.drawable.v_b_02_06_5dd35d_bot_right_lr1);
            add(0);
            add(R.drawable.v_b_02_07_5dd35d_bot_left_ll1);
            add(0);
            add(R.drawable.v_b_02_08_5dd35d_bot_left_ll2);
            add(0);
            add(R.drawable.v_b_02_09_5dd35d_bot_left_ll3);
            add(0);
            add(R.drawable.v_b_02_10_5dd35d_bot_left_ll4);
            add(0);
            add(R.drawable.v_b_02_11_5dd35d_bot_left_ll5);
            add(0);
            add(R.drawable.v_b_02_12_5dd35d_bot_left_ll6);
            add(0);
            add(R.drawable.v_b_02_13_5dd35d_bot_left_ll7);
        }};

        IconTextAdapter adapterPoint5 = new IconTextAdapter(context, new ArrayList<String>() {{
            // The prompt carries the optional marker, matching save, which never rejects an
            // unselected point 5.
            add(getString(R.string.point) + " 5 " + getString(R.string.optional));
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");

            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }}, imageList5);

        point5Spinner.setAdapter(adapterPoint5);
        // Same exact-match prefill, but save for any type below position 7 clears what is loaded
        // here.
        if (!this.point5.isEmpty()) {
            for (int i = 0, l = adapterPoint5.getCount(); i < l; i++) {
                if (point5Spinner.getItemAtPosition(i).toString().equals(this.point5)) {
                    point5Spinner.setSelection(i);
                    break;
                }
            }
        }
        // End implementation point5Spinner

        // Implementation point6spinner
        List<Integer> imageList6 = new ArrayList<Integer>() {{
            add(0);

            add(R.drawable.v_b_01_00_5dd35d_top_right_ur7);
            add(0);
            add(R.drawable.v_b_01_01_5dd35d_top_right_ur6);
            add(0);
            add(R.drawable.v_b_01_02_5dd35d_top_right_ur5);
            add(0);
            add(R.drawable.v_b_01_03_5dd35d_top_right_ur4);
            add(0);
            add(R.drawable.v_b_01_04_5dd35d_top_right_ur3);
            add(0);
            add(R.drawable.v_b_01_05_5dd35d_top_right_ur2);
            add(0);
            add(R.drawable.v_b_01_06_5dd35d_top_right_ur1);
            add(0);
            add(R.drawable.v_b_01_07_5dd35d_top_right_ul1);
            add(0);
            add(R.drawable.v_b_01_08_5dd35d_top_right_ul2);
            add(0);
            add(R.drawable.v_b_01_09_5dd35d_top_right_ul3);
            add(0);
            add(R.drawable.v_b_01_10_5dd35d_top_right_ul4);
            add(0);
            add(R.drawable.v_b_01_11_5dd35d_top_right_ul5);
            add(0);
            add(R.drawable.v_b_01_12_5dd35d_top_right_ul6);
            add(0);
            add(R.drawable.v_b_01_13_5dd35d_top_right_ul7);

            add(R.drawable.v_b_02_00_5dd35d_bot_right_lr7);
            add(0);
            add(R.drawable.v_b_02_01_5dd35d_bot_right_lr6);
            add(0);
            add(R.drawable.v_b_02_02_5dd35d_bot_right_lr5);
            add(0);
            add(R.drawable.v_b_02_03_5dd35d_bot_right_lr4);
            add(0);
            add(R.drawable.v_b_02_04_5dd35d_bot_right_lr3);
            add(0);
            add(R.drawable.v_b_02_05_5dd35d_bot_right_lr2);
            add(0);
            add(R.drawable.v_b_02_06_5dd35d_bot_right_lr1);
            add(0);
            add(R.drawable.v_b_02_07_5dd35d_bot_left_ll1);
            add(0);
            add(R.drawable.v_b_02_08_5dd35d_bot_left_ll2);
            add(0);
            add(R.drawable.v_b_02_09_5dd35d_bot_left_ll3);
            add(0);
            add(R.drawable.v_b_02_10_5dd35d_bot_left_ll4);
            add(0);
            add(R.drawable.v_b_02_11_5dd35d_bot_left_ll5);
            add(0);
            add(R.drawable.v_b_02_12_5dd35d_bot_left_ll6);
            add(0);
            add(R.drawable.v_b_02_13_5dd35d_bot_left_ll7);
        }};

        IconTextAdapter adapterPoint6 = new IconTextAdapter(context, new ArrayList<String>() {{
            // Same optional marker as point 5's prompt.
            add(getString(R.string.point) + " 6 " + getString(R.string.optional));
            add("UR7");
            add("UR7-UR6");
            add("UR6");
            add("UR6-UR5");
            add("UR5");
            add("UR5-UR4");
            add("UR4");
            add("UR4-UR3");
            add("UR3");
            add("UR3-UR2");
            add("UR2");
            add("UR2-UR1");
            add("UR1");
            add("UR1-UL1");
            add("UL1");
            add("UL2-UL1");
            add("UL2");
            add("UL3-UL2");
            add("UL3");
            add("UL4-UL3");
            add("UL4");
            add("UL5-UL4");
            add("UL5");
            add("UL6-UL5");
            add("UL6");
            add("UL7-UL6");
            add("UL7");

            add("LR7");
            add("LR7-LR6");
            add("LR6");
            add("LR6-LR5");
            add("LR5");
            add("LR5-LR4");
            add("LR4");
            add("LR4-LR3");
            add("LR3");
            add("LR3-LR2");
            add("LR2");
            add("LR2-LR1");
            add("LR1");
            add("LR1-LL1");
            add("LL1");
            add("LL2-LL1");
            add("LL2");
            add("LL3-LL2");
            add("LL3");
            add("LL4-LL3");
            add("LL4");
            add("LL5-LL4");
            add("LL5");
            add("LL6-LL5");
            add("LL6");
            add("LL7-LL6");
            add("LL7");
        }}, imageList6);

        point6Spinner.setAdapter(adapterPoint6);
        // Same prefill loop as the other five point spinners.
        if (!this.point6.isEmpty()) {
            for (int i = 0, l = adapterPoint6.getCount(); i < l; i++) {
                if (point6Spinner.getItemAtPosition(i).toString().equals(this.point6)) {
                    point6Spinner.setSelection(i);
                    break;
                }
            }
        }
        // End implementation point6Spinner

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 1 is the only one that sets "Chain"; no point rows are shown for it.
                if (position == 1) {
                    row1Layout.setVisibility(View.GONE);
                    row2Layout.setVisibility(View.GONE);
                    row3Layout.setVisibility(View.GONE);
                    row4Layout.setVisibility(View.GONE);
                    elasticType = "Chain";
                    previewImage.setBackgroundResource(R.drawable.image_image_visible_1);
                } else if (position == 2) {
                    // Position 2 shows no extra rows, like position 1, but stores "Rubber band".
                    row1Layout.setVisibility(View.GONE);
                    row2Layout.setVisibility(View.GONE);
                    row3Layout.setVisibility(View.GONE);
                    row4Layout.setVisibility(View.GONE);
                    elasticType = "Rubber band";
                    previewImage.setBackgroundResource(R.drawable.image_image_visible_2);
                } else if (position == 3) {
                    // Positions 3 and 4 show only row1, and save requires three points for them.
                    row1Layout.setVisibility(View.VISIBLE);
                    row2Layout.setVisibility(View.GONE);
                    row3Layout.setVisibility(View.GONE);
                    row4Layout.setVisibility(View.GONE);
                    elasticType = "Rubber band";
                    previewImage.setBackgroundResource(R.drawable.image_image_visible_3);
                } else if (position == 4) {
                    row1Layout.setVisibility(View.VISIBLE);
                    row2Layout.setVisibility(View.GONE);
                    row3Layout.setVisibility(View.GONE);
                    row4Layout.setVisibility(View.GONE);
                    elasticType = "Rubber band";
                    previewImage.setBackgroundResource(R.drawable.image_image_visible_4);
                } else if (position == 5) {
                    // Positions 5 and 6 add row2, and save requires four points for them.
                    row1Layout.setVisibility(View.VISIBLE);
                    row2Layout.setVisibility(View.VISIBLE);
                    row3Layout.setVisibility(View.GONE);
                    row4Layout.setVisibility(View.GONE);
                    elasticType = "Rubber band";
                    previewImage.setBackgroundResource(R.drawable.image_image_visible_5);
                } else if (position == 6) {
                    row1Layout.setVisibility(View.VISIBLE);
                    row2Layout.setVisibility(View.VISIBLE);
                    row3Layout.setVisibility(View.GONE);
                    row4Layout.setVisibility(View.GONE);
                    elasticType = "Rubber band";
                    previewImage.setBackgroundResource(R.drawable.image_image_visible_6);
                } else if (position == 7) {
                    // Position 7 shows all four rows; save requires points 1 to 4 and keeps 5 and
                    // 6 if chosen.
                    row1Layout.setVisibility(View.VISIBLE);
                    row2Layout.setVisibility(View.VISIBLE);
                    row3Layout.setVisibility(View.VISIBLE);
                    row4Layout.setVisibility(View.VISIBLE);
                    elasticType = "Rubber band";
                    previewImage.setBackgroundResource(R.drawable.image_image_visible_7);
                } else {
                    // The prompt, and any position outside 1 to 7, hides every row and sets
                    // elasticType to "". Save refuses the prompt, so this type value is only
                    // stored if another position is never chosen.
                    row1Layout.setVisibility(View.GONE);
                    row2Layout.setVisibility(View.GONE);
                    row3Layout.setVisibility(View.GONE);
                    row4Layout.setVisibility(View.GONE);
                    elasticType = "";
                    // Resource id 0 removes the background, so no preview shows.
                    previewImage.setBackgroundResource(0);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // An empty stored name leaves the field blank, and save refuses a blank name.
        if (!this.name.isEmpty()) {
            nameEdit.setText(this.name);
        }

        // Stored pattern n selects type spinner position n - 1
        if (this.pattern == 2) {
            typeSpinner.setSelection(1);
        } else if (this.pattern == 3) {
            typeSpinner.setSelection(2);
        } else if (this.pattern == 4) {
            typeSpinner.setSelection(3);
        } else if (this.pattern == 5) {
            typeSpinner.setSelection(4);
        } else if (this.pattern == 6) {
            typeSpinner.setSelection(5);
        } else if (this.pattern == 7) {
            typeSpinner.setSelection(6);
        } else if (this.pattern == 8) {
            typeSpinner.setSelection(7);
        }

        // The stored size must equal a label exactly; the first match wins, and no match leaves
        // the prompt.
        if (!this.size.isEmpty()) {
            int l = sizeList.size();
            for (int i = 0; i < l; i++) {
                if (sizeSpinner.getItemAtPosition(i).toString().equals(this.size)) {
                    sizeSpinner.setSelection(i);
                    break;
                }
            }
        }

        // Back must be pressed twice within two seconds to close the dialog
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Only a second press inside the two-second window reaches this branch and closes
                // the dialog.
                if (exitWarningShown) {
                    dialog.dismiss();
                } else {
                    // The flag is set before the toast and the delayed reset are scheduled, so any
                    // press inside the window takes the dismiss branch.
                    exitWarningShown = true;
                    Toast.makeText(context, getString(R.string.press_back_again), Toast.LENGTH_SHORT).show();
                    // The reset is posted to the main looper, the same thread that reads the flag
                    // in handleOnBackPressed(). After 2000 ms, a single press warns again instead of closing.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitWarningShown = false;
                        }
                    }, 2000);
                }
            }
        });

        // Action button delete from database
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new record has nothing stored to delete, so the click returns without asking.
                if (id == null || id.isEmpty()) {
                    return;
                } else {
                    // The confirmation is a second dialog. Only its yes button has a listener
                    // here, so closing it any other way deletes nothing.
                    final androidx.appcompat.app.AppCompatDialog dialog2 = new androidx.appcompat.app.AppCompatDialog(context);
                    dialog2.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialog2.setContentView(R.layout.dialog_warning_message);
                    dialog2.setCancelable(true);

                    Button yesBtn = dialog2.findViewById(R.id.button_yes_dialog_warning);
                    TextView header = dialog2.findViewById(R.id.textview_header_dialog_warning);
                    // Only the header text is set; the rest of the warning layout comes from the
                    // resource as it stands.
                    header.setText(getString(R.string.delete_confirmation));
                    dialog2.show();

                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Picks the backend the same way save does: the "firestore"
                            // preference, false by default, which selects the local store.
                            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                                FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                                String userUid;
                                // With no signed-in user, userUid becomes "empty" and the login
                                // toast is shown.
                                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                    userUid = "empty";
                                } else {
                                    userUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                }

                                if (userUid.equals("empty")) {
                                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                }

                                // The document path is users/<uid>/elastics/<id>. delete() runs
                                // asynchronously, and the deleted toast and the listener call
                                // follow at once, before the outcome is known.
                                firestore.collection("users/" + userUid + "/elastics").document(id)
                                        .delete();
                                Toast.makeText(context, getString(R.string.item_deleted), Toast.LENGTH_LONG).show();
                                listener.onSelected(materialType);
                            } else {
                                // The local store is opened for this single delete and closed
                                // afterwards on both outcomes. The listener is called only when
                                // deleteElastic returns true.
                                DentalRecordStore mRecord = new DentalRecordStore(context);
                                mRecord.open();

                                if (mRecord.deleteElastic(id)) {
                                    Toast.makeText(context, getString(R.string.item_deleted), Toast.LENGTH_LONG).show();
                                    listener.onSelected(materialType);
                                } else {
                                    Toast.makeText(context, "Error deleting item", Toast.LENGTH_LONG).show();
                                }
                                mRecord.close();
                            }
                            // Both the confirmation and the detail dialog close whatever the
                            // outcome, including a failed local delete.
                            dialog2.dismiss();
                            dismiss();
                        }
                    });
                }
            }
        });

        // Button insert or update entry into the database
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation checks the name first, then the type, then the points. Each failure
                // shows a toast and returns with the dialog still open.
                if (nameEdit.getText().toString().isEmpty()) {
                    Toast.makeText(context, getString(R.string.enter_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (typeSpinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(context, getString(R.string.select_elastic_type), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A chain (position 1) whose first two points start with different letters is
                // saved as a rubber band. Points "UR3" and "LR3" compare 'U' with 'L', so the type
                // moves to position 2. elasticType is also set directly, so the value written
                // below does not depend on when the spinner's listener runs.
                if (!point1Spinner.getSelectedItem().toString().substring(0, 1).equals(point2Spinner.getSelectedItem().toString().substring(0, 1))
                        && typeSpinner.getSelectedItemPosition() == 1) {
                    typeSpinner.setSelection(2);
                    elasticType = "Rubber band";
                }

                // How many points are required depends on the type position: positions 1 and 2
                // need points 1 and 2, 3 and 4 need points 1 to 3, 5 to 7 need points 1 to 4.
                // Points beyond that count are reset to the prompt first, so values left from an
                // earlier type choice are stored as "".
                if (typeSpinner.getSelectedItemPosition() == 1 || typeSpinner.getSelectedItemPosition() == 2) {
                    point3Spinner.setSelection(0);
                    point4Spinner.setSelection(0);
                    point5Spinner.setSelection(0);
                    point6Spinner.setSelection(0);

                    if (point1Spinner.getSelectedItemPosition() == 0 || point2Spinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(context, getString(R.string.point), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (typeSpinner.getSelectedItemPosition() == 3 || typeSpinner.getSelectedItemPosition() == 4) {
                    point4Spinner.setSelection(0);
                    point5Spinner.setSelection(0);
                    point6Spinner.setSelection(0);

                    if (point1Spinner.getSelectedItemPosition() == 0 || point2Spinner.getSelectedItemPosition() == 0
                            || point3Spinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(context, getString(R.string.point), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (typeSpinner.getSelectedItemPosition() == 5 || typeSpinner.getSelectedItemPosition() == 6) {
                    point5Spinner.setSelection(0);
                    point6Spinner.setSelection(0);

                    if (point1Spinner.getSelectedItemPosition() == 0 || point2Spinner.getSelectedItemPosition() == 0
                            || point3Spinner.getSelectedItemPosition() == 0 || point4Spinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(context, getString(R.string.point), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (typeSpinner.getSelectedItemPosition() == 7) {
                    if (point1Spinner.getSelectedItemPosition() == 0 || point2Spinner.getSelectedItemPosition() == 0
                            || point3Spinner.getSelectedItemPosition() == 0 || point4Spinner.getSelectedItemPosition() == 0) {
                        Toast.makeText(context, getString(R.string.point), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The stored pattern is the type position plus one, the inverse of the prefill
                // above. Position 1 (Chain) is saved as 2 and position 7 as 8. The local store
                // receives it as a string, Firestore as an int.
                int pattern = typeSpinner.getSelectedItemPosition() + 1;
                String patternString = Integer.toString(pattern);

                // The same preference read as in delete decides the backend at the moment of
                // saving.
                if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

                    FirebaseFirestore firestore = FirestoreProvider.getFirestore();
                    // Without an id the Firestore branch creates a document; otherwise it updates
                    // the document named by id.
                    if (id == null || id.isEmpty()) {
                        //Firestore push - new user item

                        String userUid;
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            userUid = "empty";
                        } else {
                            userUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }

                        // Without a signed-in user nothing is written, and the dialog stays open.
                        if (userUid.equals("empty")) {
                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // document() without a path creates a reference with a new random id
                        // locally, before anything is written, so the id can be put into the
                        // Elastic object itself.
                        DocumentReference docRef = firestore.collection("users/" + userUid + "/elastics").document();

                        // Unused points are stored as "" through the prompt check. Color falls
                        // back to Color.BLACK when the prompt is selected; otherwise the decimal
                        // label is parsed back into its int.
                        Elastic elastic =
                                new Elastic(docRef.getId(),
                                        nameEdit.getText().toString().trim(),
                                        point1Spinner.getSelectedItem().toString(),
                                        point2Spinner.getSelectedItem().toString(),
                                        point3Spinner.getSelectedItemPosition() == 0 ? "" : point3Spinner.getSelectedItem().toString(),
                                        point4Spinner.getSelectedItemPosition() == 0 ? "" : point4Spinner.getSelectedItem().toString(),
                                        point5Spinner.getSelectedItemPosition() == 0 ? "" : point5Spinner.getSelectedItem().toString(),
                                        point6Spinner.getSelectedItemPosition() == 0 ? "" : point6Spinner.getSelectedItem().toString(),
                                        typeSpinner.getSelectedItemPosition() + 1,
                                        colorSpinner.getSelectedItemPosition() == 0 ? Color.BLACK : Integer.parseInt(colorSpinner.getSelectedItem().toString()),
                                        elasticType,
                                        sizeSpinner.getSelectedItemPosition() == 0 ? "" : sizeSpinner.getSelectedItem().toString(), false);

                        // set() runs asynchronously and only a failure is reported, as a later
                        // toast with the task's string form, after the dialog has already closed.
                        docRef.set(elastic).addOnCompleteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete(Task task) {
                                if (!task.isSuccessful()) {
                                    Toast.makeText(context, task.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                        // The saved toast and dismiss() happen immediately, before set()
                        // completes.
                        Toast.makeText(context, getString(R.string.item_saved), Toast.LENGTH_SHORT).show();
                        dismiss();
                    } else {
                        //Firestore push - existing user item

                        String userUid;
                        if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                            userUid = "empty";
                        } else {
                            userUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }

                        // Same login check as for a new record: no write, and the dialog stays
                        // open.
                        if (userUid.equals("empty")) {
                            Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Points at the existing document under the same per-user collection,
                        // using the id from the arguments.
                        DocumentReference docRef = firestore.collection("users/" + userUid + "/elastics").document(id);

                        // update() takes alternating field names and values and changes only these
                        // fields, leaving others on the document untouched. It runs
                        // asynchronously, and Firestore rejects an update to a document that does
                        // not exist. Color is written as an int, while the local paths store it as
                        // a string.
                        docRef.update("name", nameEdit.getText().toString().trim(),
                                "point1", point1Spinner.getSelectedItem().toString(),
                                "point2", point2Spinner.getSelectedItem().toString(),
                                "point3", point3Spinner.getSelectedItemPosition() == 0 ? "" : point3Spinner.getSelectedItem().toString(),
                                "point4", point4Spinner.getSelectedItemPosition() == 0 ? "" : point4Spinner.getSelectedItem().toString(),
                                "point5", point5Spinner.getSelectedItemPosition() == 0 ? "" : point5Spinner.getSelectedItem().toString(),
                                "point6", point6Spinner.getSelectedItemPosition() == 0 ? "" : point6Spinner.getSelectedItem().toString(),
                                "pattern", typeSpinner.getSelectedItemPosition() + 1,
                                "color", colorSpinner.getSelectedItemPosition() == 0 ? Color.BLACK : Integer.parseInt(colorSpinner.getSelectedItem().toString()),
                                "type", elasticType,
                                "size", sizeSpinner.getSelectedItemPosition() == 0 ? "" : sizeSpinner.getSelectedItem().toString()
                        );

                        // Reported as saved and closed right away, as with a new document.
                        Toast.makeText(context, getString(R.string.item_saved), Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                } else {
                    // The local store is opened once for either the insert or the update and
                    // closed on every exit, including both error returns.
                    DentalRecordStore mRecord = new DentalRecordStore(context);
                    mRecord.open();

                    // insertOrthoMaterial returns the new row's id as a string, and an empty
                    // string means the insert failed. The two leading false flags, the trailing
                    // empty strings and materialType are passed as they stand.
                    if (id == null || id.isEmpty()) {
                        //DB push - new user item
                        String cid = mRecord.insertOrthoMaterial(false, false, nameEdit.getText().toString(),
                                point1Spinner.getSelectedItem().toString(),
                                point2Spinner.getSelectedItem().toString(),
                                point3Spinner.getSelectedItemPosition() == 0 ? "" : point3Spinner.getSelectedItem().toString(),
                                point4Spinner.getSelectedItemPosition() == 0 ? "" : point4Spinner.getSelectedItem().toString(),
                                point5Spinner.getSelectedItemPosition() == 0 ? "" : point5Spinner.getSelectedItem().toString(),
                                point6Spinner.getSelectedItemPosition() == 0 ? "" : point6Spinner.getSelectedItem().toString(),
                                patternString,
                                colorSpinner.getSelectedItemPosition() == 0 ? Integer.toString(Color.BLACK) : colorSpinner.getSelectedItem().toString(),
                                elasticType,
                                sizeSpinner.getSelectedItemPosition() == 0 ? "" : sizeSpinner.getSelectedItem().toString(),
                                "", "", "", "", "", "", "", "", "", "",
                                "", "", "", "", "", "", "", "", materialType);

                        // On failure the store is closed and the method returns before dismiss(),
                        // so the dialog stays open and the listener is not called.
                        if (cid.isEmpty()) {
                            Toast.makeText(context, "Error INSERT new item in database", Toast.LENGTH_LONG).show();
                            mRecord.close();
                            return;
                        } else {
                            Toast.makeText(context, getString(R.string.item_saved), Toast.LENGTH_SHORT).show();
                        }
                    } else if (id != null && !id.isEmpty()) {
                        //DB push - existing user item
                        if (!(id == null || id.isEmpty())) {

                            // updateElastic is keyed by id and takes the same value arguments as
                            // the insert. A false result closes the store and returns with the
                            // dialog open.
                            if (!mRecord.updateElastic(id, nameEdit.getText().toString(),
                                    point1Spinner.getSelectedItem().toString(),
                                    point2Spinner.getSelectedItem().toString(),
                                    point3Spinner.getSelectedItemPosition() == 0 ? "" : point3Spinner.getSelectedItem().toString(),
                                    point4Spinner.getSelectedItemPosition() == 0 ? "" : point4Spinner.getSelectedItem().toString(),
                                    point5Spinner.getSelectedItemPosition() == 0 ? "" : point5Spinner.getSelectedItem().toString(),
                                    point6Spinner.getSelectedItemPosition() == 0 ? "" : point6Spinner.getSelectedItem().toString(),
                                    patternString,
                                    colorSpinner.getSelectedItemPosition() == 0 ? Integer.toString(Color.BLACK) : colorSpinner.getSelectedItem().toString(),
                                    elasticType,
                                    sizeSpinner.getSelectedItemPosition() == 0 ? "" : sizeSpinner.getSelectedItem().toString(),
                                    "", "", "", "", "", "", "", "", "", "",
                                    "", "", "", "", "", "", "", "", materialType
                            )) {
                                Toast.makeText(context, "Error UPDATE item in database", Toast.LENGTH_LONG).show();
                                mRecord.close();
                                return;
                            } else {
                                // The update toast uses its own string, distinct from the insert's
                                // saved message.
                                Toast.makeText(context, getString(R.string.item_updated), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Reached only after a successful insert or update; the store closes before
                    // the dialog is dismissed.
                    mRecord.close();
                    dismiss();
                }
                // Runs after every successful save on either backend, after dismiss(), and hands
                // back the same materialType the arguments supplied. Every early return above
                // skips it.
                listener.onSelected(materialType);
            }
        });
        // The returned dialog is the one all views and listeners above were bound to.
        return dialog;
    }

    /**
     * Keeps the context for W1, which casts it to IntCallback and uses it for every view,
     * toast and store.
     */
    @Override
    public void onAttach(Context context) {
        // super.onAttach is called first, as fragment subclasses are required to do, before the
        // context is kept.
        super.onAttach(context);
        this.context = context;
    }

}

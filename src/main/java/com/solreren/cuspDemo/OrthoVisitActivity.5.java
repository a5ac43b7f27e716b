package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import java.util.HashMap;

/**
 * Screen for editing slot images on a tooth layout. It handles crop and archwire callbacks and
 * asks before closing when there are unsaved edits.
 */
public class OrthoVisitActivity extends AppCompatActivity implements CropActivityListener, ArchwireListener {

    // region - global
    Context context;
    HashMap slotCache = new HashMap();
    /**
     * Set when the user edits something. showSaveDialog uses it to decide whether closing needs a
     * prompt.
     */
    boolean changed = false;
    // endregion

    // region - layout selection
    String layoutTag = "";
    // endregion

    // region - events
    public void showSaveDialog() {
        // Without edits the activity closes straight away, with no prompt.
        if (changed) {
            // Reads the dialog theme from the current activity theme. The builder takes the
            // resolved resource id, so a theme lacking saveDialogTheme leaves resourceId at 0.
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = getTheme();
            theme.resolveAttribute(R.attr.saveDialogTheme, typedValue, true);
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), android.R.drawable.ic_menu_save, null);

            // Initialize alert builder.
            AlertDialog.Builder alert = new AlertDialog.Builder(context, typedValue.resourceId);

            // Cancelable means back or an outside tap only dismisses the dialog: the activity
            // stays open and changed remains set.
            alert.setTitle(R.string.saveChangesTitle).setCancelable(true).setIcon(drawable).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                        // onClickSaveButton is given null as its view, because no button view
                        // exists on this path.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // User clicked Yes: save, then close.
                            onClickSaveButton(null);
                            // Finish runs only after the save call returns, so the save runs
                            // before the activity starts closing.
                            finish();
                        }
                    }
            )            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                        // No discards the edits by closing without saving.
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    }
            );

            // show does not block. This method returns before the user picks, and finish happens
            // only inside the listeners.
            alert.show();
        } else {
            finish();
        }
    }

    // Position of a tooth slot, or of the gap between two slots, for the current layout bucket.
    public float[] getSlotPosition(String slot) {
        // Along each row, x runs from the UR8/LR8 end at small values, through the midline, to
        // UL8/LL8 at the large end.
        if (layoutTag.equals("sw300dp")) {
            // Upper teeth share one y, and upper gaps share a smaller y above them. Lower teeth
            // share one y, and lower gaps share a larger y below them.
            switch (slot) {
                case "UL8":
                    return new float[]{1550, 177};
                case "UL7":
                    return new float[]{1460, 177};
                case "UL6":
                    return new float[]{1360, 177};
                case "UL5":
                    return new float[]{1247, 177};
                case "UL4":
                    return new float[]{1141, 177};
                case "UL3":
                    return new float[]{1060, 177};
                case "UL2":
                    return new float[]{965, 177};
                case "UL1":
                    return new float[]{855, 177};
                case "UR8":
                    return new float[]{25, 177};
                case "UR7":
                    return new float[]{115, 177};
                case "UR6":
                    return new float[]{220, 177};
                case "UR5":
                    return new float[]{345, 177};
                case "UR4":
                    return new float[]{440, 177};
                case "UR3":
                    return new float[]{520, 177};
                case "UR2":
                    return new float[]{625, 177};
                case "UR1":
                    return new float[]{725, 177};
                case "LL8":
                    return new float[]{1550, 326};
                case "LL7":
                    return new float[]{1465, 326};
                case "LL6":
                    return new float[]{1355, 326};
                case "LL5":
                    return new float[]{1260, 326};
                case "LL4":
                    return new float[]{1165, 326};
                case "LL3":
                    return new float[]{1060, 326};
                case "LL2":
                    return new float[]{965, 326};
                case "LL1":
                    return new float[]{870, 326};
                case "LR8":
                    return new float[]{20, 326};
                case "LR7":
                    return new float[]{120, 326};
                case "LR6":
                    return new float[]{225, 326};
                case "LR5":
                    return new float[]{318, 326};
                case "LR4":
                    return new float[]{418, 326};
                case "LR3":
                    return new float[]{523, 326};
                case "LR2":
                    return new float[]{620, 326};
                case "LR1":
                    return new float[]{715, 326};
                // Gap keys name the higher-numbered tooth first, except at the midline, which uses
                // "UR1-UL1" and "LR1-LL1". Callers must build keys in exactly this form. A gap
                // sits between its two teeth: UR2-UR1 at 685 lies between UR2 at 625 and UR1 at
                // 725.
                case "UL8-UL7":
                    return new float[]{1510, 130};
                case "UL7-UL6":
                    return new float[]{1405, 130};
                case "UL6-UL5":
                    return new float[]{1298, 130};
                case "UL5-UL4":
                    return new float[]{1195, 130};
                case "UL4-UL3":
                    return new float[]{1100, 130};
                case "UL3-UL2":
                    return new float[]{1000, 130};
                case "UL2-UL1":
                    return new float[]{900, 130};
                case "UR1-UL1":
                    return new float[]{810, 130};
                case "UR2-UR1":
                    return new float[]{685, 130};
                case "UR3-UR2":
                    return new float[]{580, 130};
                case "UR4-UR3":
                    return new float[]{485, 130};
                case "UR5-UR4":
                    return new float[]{393, 130};
                case "UR6-UR5":
                    return new float[]{283, 130};
                case "UR7-UR6":
                    return new float[]{182, 130};
                case "UR8-UR7":
                    return new float[]{82, 130};
                case "LL8-LL7":
                    return new float[]{0, 0};
                case "LL7-LL6":
                    return new float[]{1390, 375};
                case "LL6-LL5":
                    return new float[]{1290, 375};
                case "LL5-LL4":
                    return new float[]{1195, 375};
                case "LL4-LL3":
                    return new float[]{1100, 375};
                case "LL3-LL2":
                    return new float[]{1000, 375};
                case "LL2-LL1":
                    return new float[]{900, 375};
                case "LR1-LL1":
                    return new float[]{810, 375};
                case "LR2-LR1":
                    return new float[]{668, 375};
                case "LR3-LR2":
                    return new float[]{570, 375};
                case "LR4-LR3":
                    return new float[]{481, 375};
                case "LR5-LR4":
                    return new float[]{380, 375};
                case "LR6-LR5":
                    return new float[]{277, 375};
                case "LR7-LR6":
                    return new float[]{170, 375};
                case "LR8-LR7":
                    return new float[]{60, 375};
            }
        }

        // Tags are matched exactly. A tag matched above but with an unknown slot also ends at the
        // final {0, 0}, because the later tag checks fail.
        if (layoutTag.equals("sw400dp")) {
            switch (slot) {
                case "UL8":
                    return new float[]{1520, 160};
                case "UL7":
                    return new float[]{1405, 160};
                case "UL6":
                    return new float[]{1282, 160};
                case "UL5":
                    return new float[]{1178, 160};
                case "UL4":
                    return new float[]{1077, 160};
                case "UL3":
                    return new float[]{1020, 160};
                case "UL2":
                    return new float[]{944, 160};
                case "UL1":
                    return new float[]{854, 160};
                case "UR8":
                    return new float[]{40, 160};
                case "UR7":
                    return new float[]{165, 160};
                case "UR6":
                    return new float[]{287, 160};
                case "UR5":
                    return new float[]{404, 160};
                case "UR4":
                    return new float[]{494, 160};
                case "UR3":
                    return new float[]{548, 160};
                case "UR2":
                    return new float[]{632, 160};
                case "UR1":
                    return new float[]{710, 160};
                case "LL8":
                    return new float[]{1520, 360};
                case "LL7":
                    return new float[]{1405, 360};
                case "LL6":
                    return new float[]{1282, 360};
                case "LL5":
                    return new float[]{1192, 360};
                case "LL4":
                    return new float[]{1110, 360};
                case "LL3":
                    return new float[]{1022, 360};
                case "LL2":
                    return new float[]{938, 360};
                case "LL1":
                    return new float[]{858, 360};
                case "LR8":
                    return new float[]{40, 360};
                case "LR7":
                    return new float[]{168, 360};
                case "LR6":
                    return new float[]{290, 360};
                case "LR5":
                    return new float[]{379, 360};
                case "LR4":
                    return new float[]{463, 360};
                case "LR3":
                    return new float[]{555, 360};
                case "LR2":
                    return new float[]{632, 360};
                case "LR1":
                    return new float[]{711, 360};
                case "UL8-UL7":
                    return new float[]{1470, 132};
                case "UL7-UL6":
                    return new float[]{1348, 132};
                case "UL6-UL5":
                    return new float[]{1220, 132};
                case "UL5-UL4":
                    return new float[]{1150, 132};
                case "UL4-UL3":
                    return new float[]{1065, 132};
                case "UL3-UL2":
                    return new float[]{975, 132};
                case "UL2-UL1":
                    return new float[]{895, 132};
                case "UR1-UL1":
                    return new float[]{780, 132};
                case "UR2-UR1":
                    return new float[]{676, 132};
                case "UR3-UR2":
                    return new float[]{602, 132};
                case "UR4-UR3":
                    return new float[]{519, 132};
                case "UR5-UR4":
                    return new float[]{432, 132};
                case "UR6-UR5":
                    return new float[]{345, 132};
                case "UR7-UR6":
                    return new float[]{226, 132};
                case "UR8-UR7":
                    return new float[]{100, 132};
                case "LL8-LL7":
                    return new float[]{1470, 385};
                case "LL7-LL6":
                    return new float[]{1343, 385};
                case "LL6-LL5":
                    return new float[]{1215, 385};
                case "LL5-LL4":
                    return new float[]{1140, 385};
                case "LL4-LL3":
                    return new float[]{1058, 385};
                case "LL3-LL2":
                    return new float[]{975,385};
                case "LL2-LL1":
                    return new float[]{895, 385};
                case "LR1-LL1":
                    return new float[]{780, 385};
                case "LR2-LR1":
                    return new float[]{678, 385};
                case "LR3-LR2":
                    return new float[]{609, 385};
                case "LR4-LR3":
                    return new float[]{525, 385};
                case "LR5-LR4":
                    return new float[]{438, 385};
                case "LR6-LR5":
                    return new float[]{347, 385};
                case "LR7-LR6":
                    return new float[]{229, 385};
                case "LR8-LR7":
                    return new float[]{100, 385};
            }
        }

        if (layoutTag.equals("sw600dp")) {
            switch (slot) {
                case "UL8":
                    return new float[]{1410, 190};
                case "UL7":
                    return new float[]{1310, 190};
                case "UL6":
                    return new float[]{1205, 190};
                case "UL5":
                    return new float[]{1097, 190};
                case "UL4":
                    return new float[]{1013, 190};
                case "UL3":
                    return new float[]{950, 190};
                case "UL2":
                    return new float[]{865, 190};
                case "UL1":
                    return new float[]{780, 190};
                case "UR8":
                    return new float[]{50, 190};
                case "UR7":
                    return new float[]{145, 190};
                case "UR6":
                    return new float[]{250, 190};
                case "UR5":
                    return new float[]{353, 190};
                case "UR4":
                    return new float[]{437, 190};
                case "UR3":
                    return new float[]{500, 190};
                case "UR2":
                    return new float[]{585, 190};
                case "UR1":
                    return new float[]{670, 190};
                case "LL8":
                    return new float[]{1410, 337};
                case "LL7":
                    return new float[]{1310, 337};
                case "LL6":
                    return new float[]{1205, 337};
                case "LL5":
                    return new float[]{1115, 337};
                case "LL4":
                    return new float[]{1030, 337};
                case "LL3":
                    return new float[]{950, 337};
                case "LL2":
                    return new float[]{865, 337};
                case "LL1":
                    return new float[]{780, 337};
                case "LR8":
                    return new float[]{50, 337};
                case "LR7":
                    return new float[]{145, 337};
                case "LR6":
                    return new float[]{253, 337};
                case "LR5":
                    return new float[]{335, 337};
                case "LR4":
                    return new float[]{420, 337};
                case "LR3":
                    return new float[]{500, 337};
                case "LR2":
                    return new float[]{585, 337};
                case "LR1":
                    return new float[]{663, 337};
                case "UL8-UL7":
                    return new float[]{1350, 156};
                case "UL7-UL6":
                    return new float[]{1254, 156};
                case "UL6-UL5":
                    return new float[]{1142, 156};
                case "UL5-UL4":
                    return new float[]{1051, 156};
                case "UL4-UL3":
                    return new float[]{978, 156};
                case "UL3-UL2":
                    return new float[]{890, 156};
                case "UL2-UL1":
                    return new float[]{813, 156};
                case "UR1-UL1":
                    return new float[]{727, 156};
                case "UR2-UR1":
                    return new float[]{639, 156};
                case "UR3-UR2":
                    return new float[]{555, 156};
                case "UR4-UR3":
                    return new float[]{470, 156};
                case "UR5-UR4":
                    return new float[]{395, 156};
                case "UR6-UR5":
                    return new float[]{303, 156};
                case "UR7-UR6":
                    return new float[]{201, 156};
                case "UR8-UR7":
                    return new float[]{100, 156};
                case "LL8-LL7":
                    return new float[]{1347, 371};
                case "LL7-LL6":
                    return new float[]{1247, 371};
                case "LL6-LL5":
                    return new float[]{1142, 371};
                case "LL5-LL4":
                    return new float[]{1051, 371};
                case "LL4-LL3":
                    return new float[]{978, 371};
                case "LL3-LL2":
                    return new float[]{890, 371};
                case "LL2-LL1":
                    return new float[]{813, 371};
                case "LR1-LL1":
                    return new float[]{727, 371};
                case "LR2-LR1":
                    return new float[]{639, 371};
                case "LR3-LR2":
                    return new float[]{555, 371};
                case "LR4-LR3":
                    return new float[]{470, 371};
                case "LR5-LR4":
                    return new float[]{395, 371};
                case "LR6-LR5":
                    return new float[]{307, 371};
                case "LR7-LR6":
                    return new float[]{203, 371};
                case "LR8-LR7":
                    return new float[]{103, 371};
            }
        }

        // {0, 0} is the single fallback for any unknown tag or slot.
        return new float[]{0, 0};
    }
    // endregion

    public Bitmap[] collectBitmaps() {
        // collect the bitmaps of up to 32 slots
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.slotLayout);
        // The array always has 32 entries. Entries past the last image child stay null, so callers
        // must handle null elements.
        Bitmap[] bmp = new Bitmap[32];
        int childCount = layout.getChildCount();
        // j counts only children that produced a bitmap. Array index j is therefore not the child
        // index once a non-image child has been skipped.
        int j = 0;

        // Children are taken in layout order, so the returned order follows the order in which
        // slot views were added to slotLayout. slotLayout must exist in the current content view,
        // because getChildCount is outside the try.
        for (int i = 0; i < childCount; i++) {
            try {
                View view = layout.getChildAt(i);
                // A non-ImageView child throws here, and the outer catch skips it without
                // advancing j.
                ImageView imgView = (ImageView) view;
                Bitmap bmptmp = null;

                try {
                    // This throws when the view has no drawable or a drawable that is not a
                    // BitmapDrawable.
                    bmptmp = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                } catch (Exception e) {
                    // The placeholder is written into the view itself, so an empty slot shows the
                    // placeholder from then on, not just in the returned array.
                    imgView.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.placeholder));
                    // The bitmap is read back from the view, so the array holds the same bitmap
                    // the view now displays.
                    bmptmp = ((BitmapDrawable) imgView.getDrawable()).getBitmap();
                }
                // A BitmapDrawable can hold a null bitmap. Here the placeholder goes only into the
                // array, and the view is left as it was.
                if (bmptmp == null) {
                    bmptmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.placeholder);
                }
                // Once j reaches 32, this assignment throws and the outer catch drops the child.
                // Image children after the 32nd are never collected.
                bmp[j++] = bmptmp;
            } catch (Exception e) {
                // child is not an image slot, or the array is full
            }
        }

        return bmp;
    }
}

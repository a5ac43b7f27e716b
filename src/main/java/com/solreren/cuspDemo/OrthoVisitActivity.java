package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.firestore.Source;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;

import model.Archwire;
import model.Attachment;
import model.Bracket;
import model.BracketSet;
import model.Chain;
import model.Coil;
import model.Elastic;
import model.OrthoVisit;
import model.Patient;

public class OrthoVisitActivity extends AppCompatActivity
        implements ActivityCallbacks, ElasticListener
{
    Context context;
    Patient patient = new Patient();
    OrthoVisit visit = new OrthoVisit("", "", 0, "", "");
    ArrayList<OrthoPairVisitMaterial> visitMaterials = new ArrayList<>();
    ArrayList<OrthoPairVisitMaterial> removedMaterials = new ArrayList<>();
    ArrayList visits = new ArrayList();
    ArrayList<OrthoPairVisitMaterial> visitMaterials2 = new ArrayList<>();
    ArrayList<BracketSet> bracketSets = new ArrayList<>();
    HashMap<String, OrthoGenericMaterial> genericMaterials = new HashMap<>();
    boolean isLoading = false, changed = false;
    boolean editorVisible = false;
    SeekBar visitSeekBar;
    TextView titleView, patientNameView;
    ImageView statusImage;
    String patientId = "", dialogTitle = "", layoutTag = "";
    EditText notesEdit, notesInput, dateInput;
    boolean bracketsLoaded = false, bracketSetsLoaded = false, archwiresLoaded = false, attachmentsLoaded = false, chainsLoaded = false, attachmentsLoaded2=false, elasticsLoaded = false, bracketsLoaded2= false;
    Source fetchSource = Source.DEFAULT;
    private ProgressBar progressBar;
    private long lastClickTime = 0;
    private final int layoutRes = 1001;

    /**
     * Copies a bitmap by passing its pixels through a memory-mapped temp file in the cache
     * directory; the copy keeps the source's width, height and config.
     */
    public static Bitmap copyBitmap(Context context, Bitmap aBitmap)
    {
        Bitmap bm;
        int w = aBitmap.getWidth();
        int h = aBitmap.getHeight();
        Bitmap.Config config = aBitmap.getConfig();

        File f = null;
        try {
            File outputDir = context.getCacheDir();
            f = File.createTempFile(Long.toString(System.currentTimeMillis()),null,outputDir);
            f.deleteOnExit();

            RandomAccessFile memoryFile = new RandomAccessFile(f,"rw");
            FileChannel ch = memoryFile.getChannel();

            // The mapped region holds exactly one copy of the pixels, rowBytes times height; a
            // bitmap of 100 rows of 400 bytes maps 40,000 bytes.
            MappedByteBuffer buf = ch.map(FileChannel.MapMode.READ_WRITE,0,aBitmap.getRowBytes() * h);
            aBitmap.copyPixelsToBuffer(buf);


            bm = Bitmap.createBitmap(w, h, config);
            // copyPixelsToBuffer leaves the buffer position at its end, so it must be rewound
            // before copyPixelsFromBuffer reads it back; without this the read starts past the
            // pixels and fails.
            buf.position(0);
            bm.copyPixelsFromBuffer(buf);

            ch.close();
            memoryFile.close();

            f.delete();

            return bm;
        } catch (Exception e) {
            if(null != f)
                f.delete();
            // Any failure falls back to an in-memory mutable copy, which is always ARGB_8888
            // rather than the source config.
            return aBitmap.copy(Bitmap.Config.ARGB_8888, true);
        } finally {
            // Runs on every path, so the temp file is removed whether the copy succeeded or not.
            if(null != f)
                f.delete();
        }
    }
    /**
     * Swaps the first digit 1-4 with 5-8 and back, keeping the second character; "16" gives "56"
     * and "73" gives "33".
     */
    private String oppositeToothCode(String tooth)
    {
        // Null, any length other than two, or a first digit outside 1-8 all give "0".
        if(tooth==null || tooth.length()!=2)
            return "0";
        // if starts with 1 switch to 5 4 to 8 2 to 6 3 to 7 if start with 5 switch to 1 8 to 4 6 to 2 7 to 3
        if (tooth.startsWith("1")) return "5" + tooth.substring(1);
        if (tooth.startsWith("2")) return "6" + tooth.substring(1);
        if (tooth.startsWith("3")) return "7" + tooth.substring(1);
        if (tooth.startsWith("4")) return "8" + tooth.substring(1);
        if (tooth.startsWith("5")) return "1" + tooth.substring(1);
        if (tooth.startsWith("6")) return "2" + tooth.substring(1);
        if (tooth.startsWith("7")) return "3" + tooth.substring(1);
        if (tooth.startsWith("8")) return "4" + tooth.substring(1);
        return "0";
    }

    private void hideProgress()
    {
        // Does nothing while the progress bar is null.
        if(progressBar != null) {
            progressBar.setVisibility(ViewGroup.INVISIBLE);
        }
    }
    final void showTitleDialog()
    {
        TypedValue value = new TypedValue();
        // The dialog style comes from the theme attribute, so it follows the active theme.
        this.getTheme().resolveAttribute(R.attr.appAlertDialogStyle, value, true);
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(context, value.resourceId);
        builder
                .setIcon(R.drawable.ic_iconfinder_cabinet_1564571)
                .setTitle(dialogTitle)
                .setPositiveButton(R.string.new_visit, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The positive button starts a new visit the same way as the new visit
                        // button, with no view.
                        onClickNewVisitButton(null);

                    }
                });
        Dialog dialog;
        dialog = builder.show();
        try {
            // The divider is looked up by name in the android package and may not exist, hence the
            // null check and the catch.
            int titleDividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View titleDivider = dialog.findViewById(titleDividerId);
            if (titleDivider != null) {
                titleDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            }
        } catch(Exception e)
        {
        }
    }

    private void showProgress()
    {
        // Does nothing while the progress bar is null; errors while showing it are ignored.
        if(progressBar != null)
        {
            try{
                progressBar.setVisibility(ViewGroup.VISIBLE);
            } catch (Exception e)
            {
            }
        }
    }

    private void updateToothView(String toothNo, int action) {
        // if action is 0 - it is drawing teeth
        // if action is 1 - it is highlighting teeth
        // if action is 2 - it is hiding teeth
        ViewGroup tview;
        ImageView tooth;

        tview = (RelativeLayout) findViewById(R.id.layout_drawer);
        // loop through children and find teeth with tag and then select those that need highlighting or hiding
        int noOfChildren = tview.getChildCount();

        // Children that are not ImageViews throw on the cast and are skipped by the catch below.
        for (int i = 0; i < noOfChildren; i++) {
            try {
                tooth = (ImageView) tview.getChildAt(i);
                Object tag=tooth.getTag();
                if (tag!=null && tag.toString().equals(toothNo)) {
                    // restore color
                    if (action==0) {
                        int teethResourceId = getResources().getIdentifier("tooth_" + tag.toString(), "drawable", getPackageName());
                        Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), teethResourceId);
                        tooth.setImageBitmap(tempBitmap);
                        tooth.setAlpha(1f);
                    }
                    //highlight teeth
                    if (action==1) {
                        Bitmap redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tooth_highlight);
                        tooth.setImageBitmap(redBitmap);
                        tooth.setAlpha(0.16f);
                    }
                    //hide teeth
                    if (action==2) {
                        tooth.setVisibility(View.INVISIBLE);
                    }
                }
                // find opposite tooth using oppositeToothCode and highlight it too
                if (tag!=null && tag.toString().equals(oppositeToothCode(toothNo))) {
                    if (action==1) {
                        Bitmap redBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tooth_highlight);
                        tooth.setImageBitmap(redBitmap);
                        tooth.setAlpha(0.16f);
                    }
                    if (action==2) {
                        tooth.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void appendNote(String note, boolean removed)
    {
        if(removed)
            notesEdit.append("\n" + getString(R.string.note_removed) + " " + note);
        else
            notesEdit.append("\n" + getString(R.string.note_added) + " " + note);

        // Moves the cursor to the end so the latest note stays in view.
        notesEdit.setSelection(notesEdit.getText().length());
    }

    @Override
    public void onMaterialAdded(String id, int type)
    {
        addItem(id, null, type, true);
    }

    @Override
    public void onMaterialRemoved(String id, String note)
    {
        // Marks the visit as edited before the lists change.
        changed = true;

        // remove id from the visit material lists
        // if id is a bracket set remove all its teeth too
        ArrayList removalSet = new ArrayList();

        for(OrthoPairVisitMaterial mat : visitMaterials2) {
            // Only entries of the current visit are removed; the same material in other visits
            // stays.
            if (mat != null && mat.materialId.equals(id) && mat.visitId.equals(visit.id)) {
                removalSet.add(mat);
            }
        }
        for(OrthoPairVisitMaterial mat : visitMaterials) {
            if (mat != null && mat.materialId.equals(id) && mat.visitId.equals(visit.id)) {
                removalSet.add(mat);
            }
        }
        // look for bracket set and remove its ids too
            for (BracketSet bs : bracketSets) {
                if (bs.id.equals(id)) {
                    ArrayList<String> toothIds = new ArrayList<String>(){{
                        // Tooth fields that are null match nothing, because
                        // materialId.equals(null) is false.
                        add(bs.ur7);add(bs.ur6);add(bs.ur5);add(bs.ur4);add(bs.ur3);add(bs.ur2);add(bs.ur1);add(bs.ul7);add(bs.ul6);add(bs.ul5);add(bs.ul4);add(bs.ul3);add(bs.ul2);add(bs.ul1);
                        add(bs.lr7);add(bs.lr6);add(bs.lr5);add(bs.lr4);add(bs.lr3);add(bs.lr2);add(bs.lr1);add(bs.ll7);add(bs.ll6);add(bs.ll5);add(bs.ll4);add(bs.ll3);add(bs.ll2);add(bs.ll1);
                    }};

                    for (String tid : toothIds) {
                        for (OrthoPairVisitMaterial mat : visitMaterials) {

                            if (mat != null && mat.visitId.equals(visit.id) && mat.materialId.equals(tid)) {
                                removalSet.add(mat);
                            }
                        }
                        for (OrthoPairVisitMaterial mat : visitMaterials2) {

                            if (mat != null && mat.visitId.equals(visit.id) && mat.materialId.equals(tid)) {
                                removalSet.add(mat);
                            }
                        }
                    }

                }
            }
        // Removed entries are kept in removedMaterials so the removal can be recorded later;
        // updateMaterial takes them out again if the item is re-added.
        visitMaterials2.removeAll(removalSet);
        visitMaterials.removeAll(removalSet);
        removedMaterials.addAll(removalSet);

        String txt = notesEdit.getText().toString();
        visitSeekBar.setMax(1000);
        // The maximum is visits.size() - 1 so each position indexes a visit; with one visit it is
        // 0.
        visitSeekBar.setMax(visits.size() - 1);
        notesEdit.setText(txt);
        appendNote(note, true);
        return;
    }

    @Override
    public void onBracketSetAdded(BracketSet brackSet, int appliance)
    {
        addItem(null, brackSet, appliance, true);
    }

    /**
     * Records the material for the current visit once, setting changed only when a new pair is
     * added.
     */
    public void updateMaterial(String id, boolean added)
    {
        if(added)
        {
            boolean already = false;

            for (OrthoPairVisitMaterial mat2 : visitMaterials) {

                if (mat2 != null && mat2.visitId.equals(visit.id) && mat2.materialId.equals(id)) {
                    already = true;
                    break;
                }
            }
            if(!already)
            {
                visitMaterials.add(new OrthoPairVisitMaterial(visit.id, id));
                changed = true;
            }

        }
        // if material is already in removedList
        ArrayList removalSet = new ArrayList();
        for (OrthoPairVisitMaterial mat : removedMaterials) {
            if (mat != null && mat.materialId.equals(id) && mat.visitId.equals(visit.id)) {
                removalSet.add(mat);
            }
        }
        removedMaterials.removeAll(removalSet);

    }
    /**
     * With an id, looks up the generic material, builds its model object and calls itself with
     * that object; with an object, draws it, records it and notes it. Any other combination does
     * nothing.
     */
    public void addItem(String id, Object ob, int aType, boolean added)
    {
        OrthoGenericMaterial item;

        if(id!=null && ob== null)
        {
            // An unknown id, or a type outside 1-7, adds nothing.
            item = (OrthoGenericMaterial)genericMaterials.get(id);

            if(item!=null)
            {
                Archwire a;
                Coil c;
                Attachment t;
                Bracket b;
                Chain ch;
                Elastic e;
                BracketSet bs;

                // Type codes: 1 archwire, 2 coil, 3 chain, 4 attachment, 5 bracket, 6 elastic, 7
                // bracket set. The generic params are passed by position, so each argument order
                // must match its constructor.
                switch(item.type)
                {
                    case 1:
                        a = new Archwire(item.id, item.param1, item.arch, item.param3, item.param4, item.param7, item.param5,
                                item.param6, item.param8, item.color, true);
                        // The recursive call passes item.type, so the aType given in id mode is
                        // not used.
                        addItem(null, a, item.type, added);
                        break;
                    case 2:
                        c = new Coil(item.id, item.param1, item.param5, item.param6, item.param3, item.param4, item.arch,
                                item.color, item.param7, item.param8, true);
                        addItem(null, c, item.type, added);
                        break;
                    case 3:
                        ch = new Chain(item.id, item.param1, item.param5, item.param3, item.param4, item.arch,
                                item.color, true);
                        addItem(null, ch, item.type, added);
                        break;
                    case 4:
                        t = new Attachment(item.id, item.param1, item.arch, item.param3, item.param5, true);
                        addItem(null, t, item.type, added);
                        break;
                    case 5:
                        b = new Bracket(item.id, item.param1, item.param5, item.param3, item.color, item.param7,
                                item.param8, item.param6, item.arch, item.param15, item.param14, item.param10,
                                item.param12, item.param11, item.param13, item.param4, true);
                        addItem(null, b, item.type, added);
                        break;
                    case 6:
                        e = new Elastic(item.id, item.param1, item.param2, item.param3, item.param4, item.param5, item.param6,
                                item.param7, item.pattern, item.color, item.param10, item.param11, true);
                        addItem(null, e, item.type, added);
                        break;
                    case 7:
                        bs = new BracketSet(item.id, item.param1, item.param2, item.param3, item.param4, item.param5, item.param6,
                                item.param7, item.param8, item.param9, item.param10, item.param11, item.param12, item.param13,
                                item.param14, item.param15, item.param16, item.param17, item.param18, item.param19, item.param20, item.param21,
                                item.param22, item.param23, item.param24, item.param25, item.param26, item.param27, item.param28,
                                item.param29, true, "", "");
                        addItem(null, bs, item.type, added);
                        break;
                }
            }


            return;
        }

        if(id == null && ob != null) {

            switch(aType)
            {
                // archwire - 1
                case 1:
                    Archwire a = (Archwire)ob;
                    drawAppliance(a, aType);
                    updateMaterial(a.id, added);
                    appendNote(a.name + " " + a.toothStart + "-" + a.toothEnd, false);
                    return;
                // coils - 2
                case 2:
                    Coil c = (Coil)ob;
                    drawAppliance(c, aType);
                    updateMaterial(c.id, added);
                    appendNote(c.name + " " + c.toothStart + "-" + c.toothEnd, false);
                    return;
                // chains - 3
                case 3:
                    Chain ch = (Chain)ob;
                    drawAppliance(ch, aType);
                    updateMaterial(ch.id, added);
                    appendNote(ch.name + " " + ch.toothStart + "-" + ch.toothEnd, false);
                    return;
                // attachments - 4
                case 4:
                    Attachment t = (Attachment)ob;
                    drawAppliance(t, aType);
                    updateMaterial(t.id, added);
                    appendNote(t.name + " " + t.toothStartEnd, false);
                    return;
                // brackets - 5
                case 5:
                    Bracket b = (Bracket)ob;
                    drawAppliance(b, aType);
                    updateMaterial(b.id, added);
                    appendNote(b.name + " " + b.tooth, false);
                    return;

                // elastics - 6
                case 6:
                    Elastic e = (Elastic)ob;
                    drawAppliance(e, aType);
                    updateMaterial(e.id, added);
                    // Empty optional points are left out so the note has no doubled spaces; points
                    // "a", "b", "" and "" give "a b".
                    String point3 = e.point3.isEmpty() ? "" : " " + e.point3;
                    String point4 = e.point4.isEmpty() ? "" : " " + e.point4;
                    String point5 = e.point5.isEmpty() ? "" : " " + e.point5;
                    String point6 = e.point6.isEmpty() ? "" : " " + e.point6;
                    String points = e.point1 + " " + e.point2 + point3 + point4 + point5 + point6;
                    appendNote(e.name + " " + points, false);
                    return;

                case 7:
                    BracketSet bs = (BracketSet)ob;

                    // check whether the set is already in the visit material lists
                    boolean bfound = false;

                    for (OrthoPairVisitMaterial meh : visitMaterials) {
                        if(meh!=null && bs.id.equals(meh.materialId) && visit.id.equals(meh.visitId))
                        {
                            bfound = true;
                            break;
                        }
                    }
                    for (OrthoPairVisitMaterial meh : visitMaterials2) {
                        if(meh!=null && bs.id.equals(meh.materialId) && visit.id.equals(meh.visitId))
                        {
                            bfound = true;
                            break;
                        }
                    }
                    // draw and add individual brackets for the teeth of the set
                    ArrayList<String> toothIds = new ArrayList<String>(){{
                        add(bs.ur7);add(bs.ur6);add(bs.ur5);add(bs.ur4);add(bs.ur3);add(bs.ur2);add(bs.ur1);add(bs.ul7);add(bs.ul6);add(bs.ul5);add(bs.ul4);add(bs.ul3);add(bs.ul2);add(bs.ul1);
                        add(bs.lr7);add(bs.lr6);add(bs.lr5);add(bs.lr4);add(bs.lr3);add(bs.lr2);add(bs.lr1);add(bs.ll7);add(bs.ll6);add(bs.ll5);add(bs.ll4);add(bs.ll3);add(bs.ll2);add(bs.ll1);
                    }};

                    for (HashMap.Entry<String, OrthoGenericMaterial> entry : genericMaterials.entrySet())
                    {
                        OrthoGenericMaterial mat = entry.getValue();
                        // Only brackets whose id is one of the set's tooth fields are drawn, and
                        // only when adding.
                        if(added && mat.type == 5 && toothIds.contains(mat.id))
                        {
                            Bracket brack = new Bracket(mat.id, "", mat.param5, mat.param3, mat.color, mat.param7,
                                    "", "", 0, mat.param15, "", "", "", "", "", "", bfound);
                            drawAppliance(brack, 5);
                            updateMaterial(mat.id, added);
                        }

                    }

                    updateMaterial(bs.id, added);

                    // The set is appended on every call, so onMaterialRemoved can later find its
                    // tooth ids.
                    bracketSets.add(bs);
                    appendNote(bs.name, false);
                    return;
                default:
                    return;
            }
        }
    }
    public void showConfirmDialog()
    {
        try {
            // Nothing is shown while access is blocked.
            if (!new LicenseChecker(this, false).isAccessBlocked()) {
                // Taps within 2000 ms of the last accepted one are ignored; elapsedRealtime is
                // used because it does not jump when the wall clock is changed.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                new CloudInfoDialog().show(getSupportFragmentManager(), "dialog");
                patientNameView.setText(dialogTitle);
            }
        } catch(Exception e)
        {

        }
    }


}

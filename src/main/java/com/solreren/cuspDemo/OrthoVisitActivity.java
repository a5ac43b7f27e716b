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
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import prefs.PreferencesHelper;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import androidx.core.content.res.ResourcesCompat;
import android.database.Cursor;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import java.util.Calendar;
import java.util.Collections;
import model.OrthoNote;
import model.Tooth;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;
import androidx.fragment.app.FragmentManager;
import java.util.List;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import java.util.Iterator;
import java.lang.reflect.Field;
import android.app.DatePickerDialog;
import android.text.method.LinkMovementMethod;
import android.widget.DatePicker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import java.util.Arrays;
import java.util.Map;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import androidx.activity.OnBackPressedCallback;
import com.google.android.material.snackbar.Snackbar;
import java.util.Locale;
import android.content.ActivityNotFoundException;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.SparseBooleanArray;
import java.util.Set;

public class OrthoVisitActivity extends AppCompatActivity
        implements ArchwireListener, IntCallback
{
    Context context;
    Patient patient = new Patient();
    OrthoVisit visit = new OrthoVisit("", "", 0, "", "");
    ArrayList<OrthoPairVisitMaterial> visitMaterials = new ArrayList<>();
    ArrayList<OrthoPairVisitMaterial> removedMaterials = new ArrayList<>();
    ArrayList<OrthoVisit> visits = new ArrayList<>();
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
    private final int speechRequestCode = 1001;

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
            item = genericMaterials.get(id);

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

    // ---- from OrthoVisitActivity.2.java ----


	// vars
	
	/**
	 * Raw list, but updatePanels reads every element as an OrthoPairVisitMaterial, so anything
	 * else fails with a ClassCastException there.
	 */
	
	/**
	 * Keyed by the materialId of a visit material; updatePanels casts each value to
	 * OrthoGenericMaterial.
	 */
	
	/** update notes */
	
	public void updatePanels(int updateView)
	{
		// updateView 1 to 5 keeps that panel untouched, clears the others and rebuilds its note; 0
		// clears every panel and shows no note.
		int i;
		int numViews;
		
	    RelativeLayout viewGroup;
	    ImageView view;
	    
	    // CLEAR STEP
	    	
		if (updateView != 1)
		{
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel1Layout);
			
			numViews = viewGroup.getChildCount();
				
			// Every child of these layouts must be an ImageView, or the cast throws.
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setVisibility(View.INVISIBLE); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel1SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			// The labels are reset inside the loop, so they only change when this layout has at
			// least one child.
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setVisibility(View.INVISIBLE); ((TextView)findViewById(ViewIds.panel1Label)).setText(""); ((TextView)findViewById(ViewIds.panel1SecondLabel)).setText(""); }
		}
		
		if (updateView != 2)
		{		
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel2Layout);
			
			numViews = viewGroup.getChildCount();
				
			// The default slot bitmap is decoded again for each child.
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel2SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
			
			((ImageView)findViewById(ViewIds.panel2Image)).setImageBitmap(null);
		}
		
		if (updateView != 3)
		{			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel3Layout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel3SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(BitmapFactory.decodeResource(getResources(),DrawableIds.defaultSlot)); }
		}
		
		if (updateView != 4)
		{			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel4Layout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setBackgroundResource(0); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel4SecondLayout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setBackgroundResource(0); }
		}
		
		if (updateView != 5)
		{			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel5Layout);
			
			numViews = viewGroup.getChildCount();
				
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(null); }
			
			viewGroup = (RelativeLayout)findViewById(ViewIds.panel5SecondLayout);
			
			numViews = viewGroup.getChildCount();
			
			for (i = 0; i < numViews; i++) { view = (ImageView)viewGroup.getChildAt(i); view.setImageBitmap(null); }
		}
		
		// UPDATE STEP
		
		if (updateView != 0)
		{
			OrthoGenericMaterial m;
			
			// header for the selected panel
			//
			String backNote  =  ( (updateView==1) ? (getString(ResourceIds3.panel1Title) + ":\n") :
								( (updateView==2) ? (getString(ResourceIds3.panel2TitleStart) + " " + getString(ResourceIds3.panel2TitleMiddle) + " " + getString(ResourceIds3.panel2TitleEnd) + ":\n") :
								( (updateView==3) ? (getString(ResourceIds3.panel3Title) + ":\n") :
								( (updateView==4) ? (getString(ResourceIds3.panel4Title) + ":\n") :
								( (updateView==5) ? (getString(ResourceIds3.panel5Title) + ":\n") : "" )))));
			
			// panel 2 also lists materials of type 6
			int updateViewTM = (updateView==2 ? 6 : 0);
			
			// fill visit materials
			//
			String textNotes = "";
			
			if (updateView != 5) {
				// visitMaterials2 is read before visitMaterials, so its entries come first in the
				// note. Null entries and entries of other visits are skipped.
				for (OrthoPairVisitMaterial _visitMaterial : visitMaterials2) 
				{
					if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
					
					m = materialsById.get(_visitMaterial.materialId);
					if (m == null) continue;
					// Panel 2 also accepts type 6. For the other panels the second test compares
					// with 0, so type 0 materials are listed too.
					if (m.type != updateView && m.type != updateViewTM) continue;
					
					// Type 6 adds param11 and param2 and drops param8. Empty fields still leave
					// their separating spaces.
					textNotes = textNotes + getString(ResourceIds3.noteBullet) + m.param1
					+ " " +    (m.type == 6 ? m.param11 : "")
					+ " " +    (m.type == 6 ? m.param2  : "")
					+ " " +    m.param3
					+ " " +    m.param4
					+ " " +    m.param5
					+ " " +    m.param6
					+ " " +    m.param7
					+ " " +    ( (m.type == 6) ? "" : m.param8 ) + "\n";
				}
				
				for (OrthoPairVisitMaterial _visitMaterial : visitMaterials) 
				{
					if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
					
					m = materialsById.get(_visitMaterial.materialId);
					if (m == null) continue;
					if (m.type != updateView && m.type != updateViewTM) continue;
						
					textNotes = textNotes + getString(ResourceIds3.noteBullet) + m.param1
					+ " " +    (m.type == 6 ? m.param11 : "")
					+ " " +    (m.type == 6 ? m.param2  : "")
					+ " " +    m.param3
					+ " " +    m.param4
					+ " " +    m.param5
					+ " " +    m.param6
					+ " " +    m.param7
					+ " " +    ( (m.type == 6) ? "" : m.param8 ) + "\n";
				}
				
			}
			
			// per-tooth entries, in tooth order
			//
			if (updateView == 5) 
			{ 
				// Fixes the note order: upper teeth UR7 to UL7, then lower LR7 to LL7. Materials
				// whose param3 is an 8 or any other code are never listed in panel 5.
				ArrayList<String> teeth = new ArrayList<String>()
				{
					{
						add("UR7"); add("UR6"); add("UR5"); add("UR4"); add("UR3"); add("UR2"); add("UR1"); add("UL1"); add("UL2"); add("UL3"); add("UL4"); add("UL5"); add("UL6"); add("UL7");
						add("LR7"); add("LR6"); add("LR5"); add("LR4"); add("LR3"); add("LR2"); add("LR1"); add("LL1"); add("LL2"); add("LL3"); add("LL4"); add("LL5"); add("LL6"); add("LL7");
					}
				};
				
				for (String s : teeth)
				{
					// For each tooth, visitMaterials2 comes before visitMaterials, and every
					// matching material is listed, so a tooth can have several lines.
					for (OrthoPairVisitMaterial _visitMaterial : visitMaterials2) 
					{
						if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
						
						m = materialsById.get(_visitMaterial.materialId);
						if (m == null) continue;
						if (m.type != updateView) continue;
						// Exact, case-sensitive match with the tooth code. param3 must not be
						// null.
						if (m.param3.equals(s) != true) continue;
						
						textNotes = textNotes + getString(ResourceIds3.noteBullet) + s + ": "
						+ m.param1 
						+ " " + m.param4
						+ " " + m.param5
						+ " " + m.param6
						+ " " + m.param7
						+ " " + m.param8
						+ (m.param10.isEmpty() ? "" : " i/o:" + m.param10)
						+ (m.param11.isEmpty() ? "" : " t°" + m.param11)
						+ (m.param12.isEmpty() ? "" : " a°" + m.param12)
						+ (m.param13.isEmpty() ? "" : " offset:" + m.param13)
						+ ( m.param14.equals("1") ? (" " + getString(ResourceIds3.param14Label)) : "")
						+ ( m.param15.equals("1") ? (" " + getString(ResourceIds3.param15Label)) : "")
						+ "\n";
					}
					
					for (OrthoPairVisitMaterial _visitMaterial : visitMaterials) 
					{
						if ((_visitMaterial == null) || (!_visitMaterial.visitId.equals(visit.id))) continue;
						
						m = materialsById.get(_visitMaterial.materialId);
						if (m == null) continue;
						if (m.type != updateView) continue;
						if (m.param3.equals(s) != true) continue;
						
						textNotes = textNotes + getString(ResourceIds3.noteBullet) + s + ": "
						+ m.param1 
						+ " " + m.param4
						+ " " + m.param5
						+ " " + m.param6
						+ " " + m.param7
						+ " " + m.param8
						+ (m.param10.isEmpty() ? "" : " i/o:" + m.param10)
						+ (m.param11.isEmpty() ? "" : " t°" + m.param11)
						+ (m.param12.isEmpty() ? "" : " a°" + m.param12)
						+ (m.param13.isEmpty() ? "" : " offset:" + m.param13)
						+ ( m.param14.equals("1") ? (" " + getString(ResourceIds3.param14Label)) : "")
						+ ( m.param15.equals("1") ? (" " + getString(ResourceIds3.param15Label)) : "")
						+ "\n";
					}
				}
			}

			// header plus entries, or a placeholder text when there are none
			if (textNotes.isEmpty()) textNotes = backNote + getString(ResourceIds3.noNotes); 
			else textNotes = backNote + textNotes;
			
			// view notes
			//
			showNote( textNotes );
		}
	}
	
	/**
	 * Maps a tooth code to slot 1..32 going round both arches, e.g. "UR8" -> 1, "UL8" -> 16, "LL8"
	 * -> 17, "LR8" -> 32. Any other code gives 0.
	 */
	public int getSlotIndex(String _param3) {
	  // A null code throws NullPointerException here, before the switch.
	  _param3.getClass();
	  switch(_param3) {
		  case "UR8": return 1; case "UR7": return 2; case "UR6": return 3; case "UR5": return 4; case "UR4": return 5; case "UR3": return 6; case "UR2": return 7; case "UR1": return 8; case "UL1": return 9;
		  case "UL2": return 10; case "UL3": return 11; case "UL4": return 12; case "UL5": return 13; case "UL6": return 14; case "UL7": return 15; case "UL8": return 16;
		  case "LL8": return 17; case "LL7": return 18; case "LL6": return 19; case "LL5": return 20; case "LL4": return 21; case "LL3": return 22; case "LL2": return 23; case "LL1": return 24; case "LR1": return 25;
		  case "LR2": return 26; case "LR3": return 27; case "LR4": return 28; case "LR5": return 29; case "LR6": return 30; case "LR7": return 31; case "LR8": return 32;
	  }
	  return 0;
	}

    // ---- from OrthoVisitActivity.3.java ----


    /**
     * A placeholder with an empty id. confirmDeleteVisit treats an empty id as "nothing to
     * delete".
     */

    /**
     * Raw lists: every element must be an OrthoPairVisitMaterial, or the casts in
     * confirmDeleteVisit throw ClassCastException. The same holds for visitMaterials2, and visits
     * must hold only OrthoVisit.
     */



    /**
     * Inserts a fixed set of sample materials, one group per option value. It then adds a combined
     * record that links all the bracket and tube records. The store stays open for every insert
     * and is closed only after resetOrthoOnly.
     */
    public void sendOrder(){

        DentalRecordStore drs = new DentalRecordStore(OrthoVisitActivity.this);
        drs.open();

        // Every insert passes the current option as its last argument. Each reassignment below
        // must therefore stay directly before the group of inserts it applies to.
        int option = 5;

        // Only the single-tooth bracket and tube records use false, true. The combined record uses
        // true, false, and every other record uses false, false. The second string is "1" with
        // UL/UR teeth and "2" with LL/LR teeth.
        String oshr1 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.66", "+17", "4", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr2 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.66", "+17", "4", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr3 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.88", "+10", "8", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr4 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.88", "+10", "8", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr5 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.53", "-7", "8", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr6 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.53", "-7", "8", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr7 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.73", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr8 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.73", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr9 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.30", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr10 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.30", "-7", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr11 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr12 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR1", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr13 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr14 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR2", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "1.14", "-6", "0", "0", "0", "0", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr15 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.51", "-6", "3", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr16 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL3", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.51", "-6", "3", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr17 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.76", "-12", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr18 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL4", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.76", "-12", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr19 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.86", "-17", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr20 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR5", "MBT", "Bracket", "022", "SS", "Low profile", "-0",
                "0.86", "-17", "2", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr21 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr22 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr23 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-20", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr24 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL6", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-20", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr25 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UR7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr26 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "1", "UL7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-14", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr27 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LL7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-10", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

        String oshr28 = drs.insertOrthoMaterial(false, true, "CuspOrtho\u00AE",
                "2", "LR7", "MBT", "Tube", "022", "SS", "Low profile", "-0",
                "", "-10", "0", "0", "0", "1", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", option);

            // From here on, the returned ids are not kept. Only the 28 bracket and tube records
            // are referenced by the combined record at the end.
            option = 6;

        // Colours are stored as the decimal string of the ARGB int, so opaque colours come out
        // negative. For example, Color.GREEN (0xFF00FF00) becomes "-16711936", Color.BLACK becomes
        // "-16777216" and Color.TRANSPARENT becomes "0".
        drs.insertOrthoMaterial(false, false, "Class II elastics regular (L)",
                "LL6", "UL3", "", "", "", "", "3",
                Integer.toString(Color.GREEN), "Rubber band", "3/16\" 6.0oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Class II elastics regular (R)",
                "LR6", "UR3", "", "", "", "", "3",
                Integer.toString(Color.GREEN), "Rubber band", "3/16\" 6.0oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Class II elastics triangular (L)",
                "LL6", "UL3", "LL4", "", "", "", "5",
                Integer.toString(Color.BLUE), "Rubber band", "3/16\" 4.5oz (4.76mm 127g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Class II elastics triangular (R)",
                "LR6", "UR3", "LR4", "", "", "", "5",
                Integer.toString(Color.BLUE), "Rubber band", "3/16\" 4.5oz (4.76mm 127g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Anterior box class III",
                "UR2", "UL2", "LL1", "LR1", "", "", "7",
                Integer.toString(Color.RED), "Rubber band", "3/16\" 6oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Finishing W for class III (L)",
                "UL3", "LL3", "UL4", "LL4", "UL5", "LL5", "8",
                Integer.toString(Color.BLUE), "Rubber band", "3/16\" 6oz (4.76mm 170g)", "",
                "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", option);


        option = 2;

        drs.insertOrthoMaterial(false, false, "CuspCoil\u00AE for molar distalization (R)",
                "2", "LR6", "LR3", getResources().getStringArray(ResourceIds.coilTypes)[2],
                "010", "NiTi",
                "150g", Integer.toString(Color.parseColor("#660033")), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "CuspCoil\u00AE for canine retraction (L)",
                "2", "LL6-LL5", "LL3", getResources().getStringArray(ResourceIds.coilTypes)[1],
                "010", "NiTi",
                "100g", Integer.toString(Color.parseColor("#CB4335")), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        option = 3;

        drs.insertOrthoMaterial(false, false, "CuspPowerChain\u00AE",
                "1", "UR6", "UL6", getResources().getStringArray(ResourceIds.powerChainTypes)[3],
                "", "",
                "", Integer.toString(Color.parseColor("#148F77")), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "CuspPowerChain\u00AE",
                "2", "LR6", "LL6", getResources().getStringArray(ResourceIds.powerChainTypes)[1],
                "", "",
                "", Integer.toString(Color.MAGENTA), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);


        option = 1;

           drs.insertOrthoMaterial(false, false, "CuspWire\u00AE",
                "2", "LR7", "LL7", getResources().getStringArray(ResourceIds.wireTypes)[1],
                "022", getResources().getStringArray(ResourceIds.wireMaterials)[1],
                "Tapered", Integer.toString(Color.BLACK), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

            drs.insertOrthoMaterial(false, false, "CuspWire\u00AE",
                "1", "UR7", "UL7", getResources().getStringArray(ResourceIds.wireTypes)[2],
                "022", getResources().getStringArray(ResourceIds.wireMaterials)[1],
                "Tapered", Integer.toString(Color.BLACK), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        option = 4;

        drs.insertOrthoMaterial(false, false, "CuspLoop\u00AE",
                "1", "UR3-UR2", "", "LB Loop Bull Keyhole", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);


        drs.insertOrthoMaterial(false, false, "CuspLoop\u00AE",
                "1", "UL3-UL2", "", "LB Loop Bull Keyhole", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Wire Attachment",
                "1", "UR7-UR6", "", "A Attachment", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

        drs.insertOrthoMaterial(false, false, "Mini-implant",
                "2", "LL6-LL5", "", "I Mini-implant", "",
                "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", option);

            option = 8;

           drs.insertOrthoMaterial(false, false, getString(ResourceIds3.otherMaterialName),
                    "0", "", "", "", "",
                    "", "",Integer.toString(Color.TRANSPARENT), "", "", "", "",
                    "", "", "", "", "",
                    "", "", "", "", "", "", "", "", "", "", "", option);

            // The 28 ids returned above are passed here in a fixed order, not in insertion order.
            // The upper arch runs UR7 down to UR1 and then UL1 up to UL7. The lower arch runs LL7
            // down to LL1 and then LR1 up to LR7. Keep this order when adding or moving a bracket
            // or tube.
            option = 7;

            // Combined record referencing every bracket and tube inserted above
            drs.insertOrthoMaterial(true, false, "CuspOrtho\u00AE",
                    oshr25,oshr21,oshr10,oshr7,oshr5,oshr4,oshr2,oshr1,oshr3,oshr6,oshr8,oshr9,oshr22,oshr26,
                    oshr27,oshr24,oshr19,oshr18,oshr16,oshr13,oshr11,oshr12,oshr14,oshr15,oshr17,oshr20,oshr23,oshr28,option);


        // Pauses the calling thread for 200 ms before the reset. Any exception from the sleep,
        // including an interrupt, is ignored, and the method continues.
        try {
         Thread.sleep(200);
        }catch (Exception e){

        }

        // resetOrthoOnly runs before close, the same order used after a local delete.
        drs.resetOrthoOnly();
        drs.close();

    }

    /**
     * Asks for confirmation, then deletes the current visit from Firestore or from the local
     * store, depending on the "firestore" preference. It then drops the visit and its materials
     * from the in-memory lists and refreshes the seek bar.
     */
    public void confirmDeleteVisit() {

        // A visit without an id has never been saved, so there is nothing to delete and no dialog
        // is shown.
        if (visit.id == null || visit.id.isEmpty()) {
            return;
        }

        final AppCompatDialog myDialog = new AppCompatDialog(context);
        // requestFeature must run before setContentView, because Android rejects feature requests
        // once content has been added. The findViewById calls below also depend on the layout
        // already being set.
        myDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.dialog_delete_confirmation);
        myDialog.setCancelable(true);
        Button okBtn = (Button) myDialog.findViewById(ResourceIds2.dialogOkButton);

        TextView info = (TextView) myDialog.findViewById(ResourceIds2.dialogInfoText);
        // The prompt shows whatever text is currently in the date field, not a value read from the
        // visit.
        info.setText(getString(ResourceIds3.deleteVisitPrompt)+": \n"+dateInput.getText().toString());

        myDialog.show();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the preference is missing, it defaults to false, so the local database path
                // is taken.
                SharedPreferences saveSharedPreferences = PreferencesHelper.getPreferences(context);
                boolean firestore = saveSharedPreferences.getBoolean("firestore",false);

                if (firestore) {

                    FirebaseFirestore firestore_db = FirestoreProvider.getFirestore();
                    // With no signed-in user, the id falls back to the literal "empty", and that
                    // value goes into the collection path below.
                    String userID = (FirebaseAuth.getInstance().getCurrentUser()==null)?"empty":
                            FirebaseAuth.getInstance().getCurrentUser().getUid();
                    if(userID.equals("empty")){
                        Toast.makeText(context,"Please restart the app and login.", Toast.LENGTH_LONG).show();
                    }
                    // delete() only starts an asynchronous request, and its outcome is not
                    // checked. The local list update and the "deleted" toast below happen whatever
                    // the server result is.
                    firestore_db.collection("users/" + userID + "/orthoVisits").
                            document(visit.id).delete();

                    // The break right after remove() is required. Advancing this for-each iterator
                    // after a structural change would throw ConcurrentModificationException.
                    // Because of the break, only the first visit with a matching id is removed.
                    for (Object oi : visits) {
                        OrthoVisit orthoVisit = (OrthoVisit) oi;
                        if (visit.id.equals(orthoVisit.id)) {
                            visits.remove(orthoVisit);
                            break;
                        }
                    }

                    Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.visitDeleted), Toast.LENGTH_SHORT).show();

                }else{

                    DentalRecordStore drs = new DentalRecordStore(OrthoVisitActivity.this);
                    drs.open();

                    boolean deleted = drs.deleteOrthoVisit(visit.id);

                    // The in-memory list is changed only when the local delete reports success. On
                    // failure, the visit remains listed.
                    if (deleted) {
                        Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.visitDeleted), Toast.LENGTH_SHORT).show();

                        // Same single-removal rule as in the Firestore branch. The break must stay
                        // to avoid ConcurrentModificationException.
                        for (Object oi : visits) {
                            OrthoVisit orthoVisit = (OrthoVisit) oi;
                            if (visit.id.equals(orthoVisit.id)) {
                                visits.remove(orthoVisit);
                                break;
                            }
                        }

                    } else
                        Toast.makeText(OrthoVisitActivity.this, "Error deleting visit", Toast.LENGTH_LONG).show();

                    // Runs whether or not the delete succeeded, so the store is always reset and
                    // closed on this path.
                    drs.resetOrthoOnly();
                    drs.close();
                }

                // Matches are collected first and removed afterwards, so neither list is changed
                // while it is being iterated. Null entries are skipped. Entries from both lists go
                // into one batch, and that batch is passed to removeAll on each list.
                ArrayList itemsToRemove = new ArrayList<OrthoPairVisitMaterial>();

                for (Object oo : visitMaterials) {
                    OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) oo;
                    if (visitMaterial != null && visit.id.equals(visitMaterial.visitId))
                        itemsToRemove.add(visitMaterial);
                }

                for (Object oo : visitMaterials2) {
                    OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) oo;
                    if (visitMaterial != null && visit.id.equals(visitMaterial.visitId))
                        itemsToRemove.add(visitMaterial);
                }

                visitMaterials2.removeAll(itemsToRemove);

                visitMaterials.removeAll(itemsToRemove);

                // When the last visit has just been removed, visits.size() - 1 is -1. The title is
                // then set to "0" below.
                visitSeekBar.setMax(1000);
                visitSeekBar.setMax(visits.size() - 1);

                if (visits.isEmpty())
                    titleView.setText("0");

                myDialog.dismiss();
            }
        });
    }

    // ---- from OrthoVisitActivity.4.java ----


    /**
     * Draws one appliance, with "what" selecting its kind. 1 is an archwire, 2 a coil, 3 a chain,
     * 4 an attachment, 5 a bracket and 6 an elastic; any other value draws nothing. "app" must be
     * an instance of the matching model class, or the cast throws ClassCastException.
     */
    public void drawAppliance(Object app, int what) {
        if (what == 1) {
            Archwire aw = (Archwire) app;

            int x = getSlotIndex(aw.toothStart);
            int y = getSlotIndex(aw.toothEnd);
            int color = aw.color;
            String size = aw.slotSize;
            String shape = aw.shape;
            String material = aw.material;

            // Both arch layouts are tested against the same index range; which views change
            // depends only on their numeric tags.
            RelativeLayout uTeeth = findViewById(ViewIds.upperArchwireLayout);
            int uNum = uTeeth.getChildCount();
            for (int i = 0; i < uNum; i++) {
                ImageView v = (ImageView) uTeeth.getChildAt(i);
                int id = Integer.parseInt(v.getTag().toString());
                // Inclusive at the lower index, exclusive at the upper, whichever of start and end
                // is larger. With x=3 and y=7, ids 3 to 6 match; with x=7 and y=3, ids 3 to 6
                // match as well. Equal start and end match no id.
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    v.setBackgroundColor(color);
                    v.setVisibility(View.VISIBLE);
                }
            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerArchwireLayout);
            int lNum = lTeeth.getChildCount();
            for (int i = 0; i < lNum; i++) {
                ImageView v = (ImageView) lTeeth.getChildAt(i);
                int id = Integer.parseInt(v.getTag().toString());
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    v.setBackgroundColor(color);
                    v.setVisibility(View.VISIBLE);
                }
            }

            // Start indices up to 14 label the upper wire and 15 and above the lower wire, so a
            // non-empty shape gives exactly one label. An empty shape leaves both labels
            // unchanged. The two spaces on each side are padding inside the TextView.
            if (x <= 14 && !shape.isEmpty()) {
                TextView wire = findViewById(ViewIds.upperArchwireText);
                wire.setText("  " + String.format("%s: %s %s", getString(StringIds.archwireLabel), material, size) + "  ");
            }
            if (x >= 15 && !shape.isEmpty()) {
                TextView wire = findViewById(ViewIds.lowerArchwireText);
                wire.setText("  " + String.format("%s: %s %s", getString(StringIds.archwireLabel), material, size) + "  ");
            }


        }

        if (what == 2) {
            Coil coil = (Coil) app;

            int x = getSlotIndex(coil.toothStart);
            int y = getSlotIndex(coil.toothEnd);
            int color = coil.color;

            float scale = getResources().getDisplayMetrics().density;

            // Zigzag points in dp across the tooth image are 2, 9, 16, 23, 30, 37, 44, 53 and 60,
            // with a final diagonal to 67; the height is 30dp. At scale 2 the first vertical runs
            // at x 4 px from y 0 to 60, and its diagonal ends at x 18.
            int paraOuterElem = 30;
            int paraOuterLine = 2;

            int paraInnerElem = 9;
            int paraInnerLine = 16;

            int paraColocElem = 23;
            int paraColocLine = 30;


            int paraCAElem = 37;
            int paraCALine = 44;

            int paraCProxElem = 53;
            int paraCPLine = 60;

            int paraCDLine = 67;

            Paint p = new Paint();

            int paraLine;
            int paraElem;
            paraLine = 2;
            p.setStrokeWidth(Math.round(paraLine * scale));

            // A color of 0 falls back to black, so a coil without a set color is still visible.
            // The chain paint below uses its color with no such fallback.
            if (color != 0) {
                p.setColor(color);
            } else {
                p.setColor(Color.BLACK);
            }

            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);

            // Type O draws a zigzag inside each tooth image of the coil layouts. Type C draws a
            // run of circles between two slot positions on the shared overlay. Any other type
            // draws nothing.
            if (coil.type.startsWith("O")) {
                Bitmap bitmap;
                RelativeLayout uTeeth = findViewById(ViewIds.upperCoilLayout);
                int uNum = uTeeth.getChildCount();
                for (int i = 0; i < uNum; i++) {

                    ImageView tooth = (ImageView) uTeeth.getChildAt(i);

                    // Falls back when the drawable is not a BitmapDrawable or is absent. The tooth
                    // gets the empty-tooth resource and its bitmap is read again, so drawing
                    // always has a base image.
                    try {
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                    }

                    // The drawing goes onto bitmapCanvas, which is then set as the tooth's image.
                    // The next call starts from that image, so repeated calls layer new strokes
                    // over earlier ones.
                    Bitmap bitmapCanvas = copyBitmap(context, bitmap);

                    Canvas canvas = new Canvas(bitmapCanvas);

                    int id = Integer.parseInt(tooth.getTag().toString());
                    if ((id >= x && id < y) || (id < x && id >= y)) {
                        tooth.setVisibility(View.VISIBLE);
                        // zigzag of the coil: a vertical stroke at each point, then a diagonal to the next point
                        paraElem = Math.round(paraOuterElem * scale);

                        paraLine = Math.round(paraOuterLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerElem * scale), paraElem, p);

                        paraLine = Math.round(paraInnerElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerLine * scale), paraElem, p);

                        paraLine = Math.round(paraInnerLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocElem * scale), paraElem, p);

                        paraLine = Math.round(paraColocElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocLine * scale), paraElem, p);

                        paraLine = Math.round(paraColocLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCAElem * scale), paraElem, p);

                        paraLine = Math.round(paraCAElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCALine * scale), paraElem, p);

                        paraLine = Math.round(paraCALine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCProxElem * scale), paraElem, p);

                        paraLine = Math.round(paraCProxElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCPLine * scale), paraElem, p);

                        paraLine = Math.round(paraCPLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCDLine * scale), paraElem, p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

                RelativeLayout lTeeth = findViewById(ViewIds.lowerCoilLayout);
                int lNum = lTeeth.getChildCount();
                for (int j = 0; j < lNum; j++) {
                    ImageView tooth = (ImageView) lTeeth.getChildAt(j);


                    try {
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                    }

                    Bitmap bitmapCanvas = copyBitmap(context, bitmap);

                    Canvas canvas = new Canvas(bitmapCanvas);

                    int id = Integer.parseInt(tooth.getTag().toString());
                    if ((id >= x && id < y) || (id < x && id >= y)) {
                        tooth.setVisibility(View.VISIBLE);
                        paraElem = Math.round(paraOuterElem * scale);

                        paraLine = Math.round(paraOuterLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerElem * scale), paraElem, p);

                        paraLine = Math.round(paraInnerElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerLine * scale), paraElem, p);

                        paraLine = Math.round(paraInnerLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocElem * scale), paraElem, p);

                        paraLine = Math.round(paraColocElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocLine * scale), paraElem, p);

                        paraLine = Math.round(paraColocLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCAElem * scale), paraElem, p);

                        paraLine = Math.round(paraCAElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCALine * scale), paraElem, p);

                        paraLine = Math.round(paraCALine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCProxElem * scale), paraElem, p);

                        paraLine = Math.round(paraCProxElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCPLine * scale), paraElem, p);

                        paraLine = Math.round(paraCPLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCDLine * scale), paraElem, p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

            } else if (coil.type.startsWith("C")) {
                ImageView uTeeth = findViewById(ViewIds.overlayImage);

                int width = 0;

                // The overlay fallback width in dp depends on layoutTag. Only these three tags set
                // it; any other leaves width at 0, and Bitmap.createBitmap throws for a zero
                // width.
                if (layoutTag.equals("sw400dp")) {
                    width = 1570;
                }
                if (layoutTag.equals("sw600dp")) {
                    width = 1450;
                }
                if (layoutTag.equals("sw300dp")) {
                    width = 1600;
                }

                Bitmap bitmap;

                try {
                    bitmap = ((BitmapDrawable) uTeeth.getDrawable()).getBitmap();
                } catch (Exception e) {
                    // The fallback overlay is width by 500 dp in pixels. For sw400dp at scale 2
                    // that is 3140 by 1000 px.
                    bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
                }
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
                }

                Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                Canvas canvas = new Canvas(bitmapCanvas);

                float startX = Math.round(getSlotPosition(coil.toothStart)[0] * scale);
                float startY = Math.round(getSlotPosition(coil.toothStart)[1] * scale);
                float endX = Math.round(getSlotPosition(coil.toothEnd)[0] * scale);
                float endY = Math.round(getSlotPosition(coil.toothEnd)[1] * scale);

                p.setStrokeWidth(Math.round(3 * scale));

                // dx and dy are whole pixels, since the rounded coordinates are cast to int before
                // subtracting. The slope is taken as a magnitude, and the branch below supplies
                // the sign.
                int dx = ((int) endX - (int) startX);
                int dy = ((int) endY - (int) startY);

                double angle = Math.abs((double) dy / dx);

                int radius = Math.round(8 * scale);
                int stepX = Math.round(7 * scale);

                // When the endpoints are less than 10 px apart in x, the x step drops to 1dp so
                // the circles stay close together along a near-vertical run.
                if (Math.abs(dx) < 10) {
                    stepX = Math.round(1 * scale);
                }

                float posX = startX;
                float posY = startY;

                // One branch per direction of travel. Each loop stops as soon as either coordinate
                // passes its end, so the last circle is at or before the end point.
                if (dx >= 0 && dy >= 0) {
                    while (posX <= endX && posY <= endY) {
                        // For example, at scale 1 with start (100, 50) and end (240, 120): the
                        // slope is 0.5 and each step moves 7 px in x and 3.5 px in y, giving 21
                        // circles from x 100 to x 240.
                        canvas.drawCircle(posX, posY, radius, p);
                        posX += stepX;
                        posY += stepX * (float) angle;
                    }
                } else if (dx >= 0 && dy <= 0) {
                    while (posX <= endX && posY >= endY) {
                        canvas.drawCircle(posX, posY, radius, p);
                        posX += stepX;
                        posY -= stepX * (float) angle;
                    }

                } else if (dx <= 0 && dy >= 0) {
                    while (posX >= endX && posY <= endY) {
                        canvas.drawCircle(posX, posY, radius, p);
                        posX -= stepX;
                        posY += stepX * (float) angle;
                    }

                } else if (dx <= 0 && dy <= 0) {
                    while (posX >= endX && posY >= endY) {
                        canvas.drawCircle(posX, posY, radius, p);
                        posX -= stepX;
                        posY -= stepX * (float) angle;
                    }
                }


                uTeeth.setImageBitmap(bitmapCanvas);

            }

        }

        if (what == 3) {
            Chain c = (Chain) app;

            int x = getSlotIndex(c.toothStart);
            int y = getSlotIndex(c.toothEnd);
            String type = c.type;
            int color = c.color;

            float scale = getResources().getDisplayMetrics().density;

            int paraElem;
            int paraLine;

            Paint p = new Paint();
            paraLine = 5;
            // A 5dp stroke for the chain links. The S, L and X shapes change the width temporarily
            // and set it back to 5 before the next tooth.
            p.setStrokeWidth(Math.round(paraLine * scale));

            p.setColor(color);
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);

            Bitmap bitmap;
            RelativeLayout uTeeth = findViewById(ViewIds.upperChainLayout);
            int uNum = uTeeth.getChildCount();

            for (int i = 0; i < uNum; i++) {
                ImageView tooth = (ImageView) uTeeth.getChildAt(i);

                try {
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                } catch (Exception e) {
                    tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                }

                Bitmap bitmapCanvas = copyBitmap(context, bitmap);

                Canvas canvas = new Canvas(bitmapCanvas);
                int id = Integer.parseInt(tooth.getTag().toString());
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    tooth.setVisibility(View.VISIBLE);

                    // A chain type matching none of C, S, L or X still makes the tooth visible,
                    // but leaves its image unchanged.
                    if (type.startsWith("C")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 35;
                        int yLine = 30;

                        // The first oval starts at -18dp, beyond the left edge, so only its right
                        // part shows and it appears to continue from the previous tooth. The
                        // second oval ends at 80dp.
                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);
                        canvas.drawOval(new RectF(Math.round(yElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    } else if (type.startsWith("S")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 31;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 41;
                        int cLine = 17;
                        int paraColocElem = 7;



                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        // The connector between the two ovals uses a thicker 7dp stroke.
                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        // Sets the stroke back to 5dp, the width set before the loop. The next
                        // tooth's first oval therefore draws at the same width as on the first
                        // tooth, although this Paint is shared across every tooth.
                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);

                    } else if (type.startsWith("L")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 25;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 45;
                        int cLine = 17;
                        int paraColocElem = 7;


                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    } else if (type.startsWith("X")) {
                        int xElem = 2;
                        int xLine = 10;
                        int yElem = 20;
                        int yLine = 30;

                        int cElem = 50;
                        int cLine = 17;
                        int paraColocElem = 7;

                        int paraLine5 = 17;


                        // Type X uses a narrower first oval (-10 to 20dp) and a longer 7dp
                        // connector, from x 20 to 50dp at y 17dp.
                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(paraLine5 * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }
            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerChainLayout);
            int lNum = lTeeth.getChildCount();
            for (int j = 0; j < lNum; j++) {
                ImageView tooth = (ImageView) lTeeth.getChildAt(j);

                try {
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                } catch (Exception e) {
                    tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                }

                Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                Canvas canvas = new Canvas(bitmapCanvas);

                int id = Integer.parseInt(tooth.getTag().toString());
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    tooth.setVisibility(View.VISIBLE);

                    // The lower arch uses the same shapes and measurements as the upper arch.
                    if (type.startsWith("C")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 35;
                        int yLine = 30;

                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);
                        canvas.drawOval(new RectF(Math.round(yElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    } else if (type.startsWith("S")) {

                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 31;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 41;
                        int cLine = 17;
                        int paraColocElem = 7;


                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);

                    } else if (type.startsWith("L")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 25;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 45;
                        int cLine = 17;
                        int paraColocElem = 7;


                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);

                    } else if (type.startsWith("X")) {
                        int xElem = 2;
                        int xLine = 10;
                        int yElem = 20;
                        int yLine = 30;

                        int cElem = 50;
                        int cLine = 17;
                        int paraColocElem = 7;

                        int paraLine5 = 17;

                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(paraLine5 * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }
            }
        }

        if (what == 4) {
            Attachment at = (Attachment) app;

            // Attachments match on the tag string itself, not on a parsed slot index, so the tag
            // must equal toothStartEnd exactly.
            String t = at.toothStartEnd;
            String type = at.type;

            RelativeLayout uTeeth = findViewById(ViewIds.upperAttachmentLayout);
            int uNum = uTeeth.getChildCount();

            for (int i = 0; i < uNum; i++) {
                ImageView tooth = (ImageView) uTeeth.getChildAt(i);
                if (tooth.getTag().toString().equals(t)) {
                    tooth.setVisibility(View.VISIBLE);

                    if (type.startsWith("A")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentA);
                    } else if (type.startsWith("I")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentI);
                    } else if (type.startsWith("LRV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLrv);
                    } else if (type.startsWith("LOV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLov);
                    } else if (type.startsWith("LCV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLcv);
                    } else if (type.startsWith("LB")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLb);
                    } else if (type.startsWith("LRHV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLrhv);
                    } else if (type.startsWith("LORHV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLorhv);
                    } else if (type.startsWith("LCHV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLchv);
                    } else if (type.startsWith("LTD")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLtd);
                    } else if (type.startsWith("LT")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLt);
                    }
                }
            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerAttachmentLayout);
            int lNum = lTeeth.getChildCount();

            for (int j = 0; j < lNum; j++) {
                ImageView tooth = (ImageView) lTeeth.getChildAt(j);
                if (tooth.getTag().toString().equals(t)) {
                    tooth.setVisibility(View.VISIBLE);
                    if (type.startsWith("A")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentA);
                    } else if (type.startsWith("I")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentI);
                    } else if (type.startsWith("LRV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLrv);
                    } else if (type.startsWith("LOV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLov);
                    } else if (type.startsWith("LCV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLcv);
                    } else if (type.startsWith("LB")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLb);
                    } else if (type.startsWith("LRHV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLrhv);
                    } else if (type.startsWith("LORHV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLorhv);
                    } else if (type.startsWith("LCHV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLchv);
                    } else if (type.startsWith("LTD")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLtd);
                    } else if (type.startsWith("LT")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLt);
                    }
                }
            }
        }

        if (what == 5) {
            Bracket b = (Bracket) app;

            String t = b.tooth;
            String type = b.type;
            String m = b.material;
            String hook = b.hook;
            int back = b.color;

            // Brackets match the numeric slot index of the tooth name against each child's tag.
            int id = getSlotIndex(t);

            RelativeLayout uTeeth = findViewById(ViewIds.upperBracketLayout);
            int uNum = uTeeth.getChildCount();
            for (int i = 0; i < uNum; i++) {
                ImageView tooth = (ImageView) uTeeth.getChildAt(i);
                int currId = Integer.parseInt(tooth.getTag().toString());

                if (currId == id) {
                    // A switch on a String throws NullPointerException on null, so the tooth name,
                    // material and type must be non-null. Only upper tooth names have cases here;
                    // any other name gets the placeholder image.
                    switch (t) {
                        // Incisors vary only by material; type and hook do not affect their image.
                        case "UL1", "UL2", "UR1", "UR2" -> {
                            switch (m) {
                                // Ceramic, Composite and Plastic share one image, and any material
                                // not listed gets the default image.
                                case "Ceramic", "Composite", "Plastic" ->
                                        tooth.setImageResource(DrawableRes.upperIncisorCeramic);
                                case "CoCr" ->
                                        tooth.setImageResource(DrawableRes.upperIncisorCoCr);
                                case "Gold" ->
                                        tooth.setImageResource(DrawableRes.upperIncisorGold);
                                default ->
                                        tooth.setImageResource(DrawableRes.upperIncisorDefault);
                            }
                        }
                        case "UL3" -> {
                            // Only the exact string "1" selects the hooked image; any other value,
                            // including an empty string, gives the plain one.
                            if (hook.equals("1")) {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookDefault);
                                }
                            } else {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineDefault);
                                }
                            }
                        }
                        // Premolar tubes distinguish only the ceramic group; CoCr and Gold fall to
                        // the default tube image, unlike molar tubes.
                        case "UL4", "UL5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperLeftPremolarBand);
                                case "Tube" -> {
                                    if (b.material.equals("Ceramic") || b.material.equals("Plastic") || b.material.equals("Composite")) {
                                        tooth.setImageResource(DrawableRes.upperLeftTubeCeramic);
                                    } else {
                                        tooth.setImageResource(DrawableRes.upperLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketDefault);
                                        }
                                    }
                                }
                                // An unknown type on upper premolars and molars shows the default
                                // hooked bracket.
                                default ->
                                        tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                            }
                        }
                        case "UL6", "UL7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperLeftMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                            }
                        }
                        case "UR3" -> {
                            if (hook.equals("1")) {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookDefault);
                                }
                            } else {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineDefault);
                                }
                            }
                        }
                        case "UR4", "UR5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperRightPremolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                            }
                        }
                        case "UR6", "UR7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperRightMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                            }
                        }
                        default ->
                                tooth.setImageResource(DrawableRes.toothPlaceholder);
                    }

                    // A color of 0 means no color dot; any other value draws a filled dot in that
                    // color over the bracket image.
                    if (back != 0) {
                        // The cast needs the resource just set by the switch above to yield a
                        // BitmapDrawable; unlike the coil and chain paths, there is no fallback
                        // here.
                        Bitmap bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                        Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                        Canvas canvas = new Canvas(bitmapCanvas);
                        Paint p = new Paint();
                        p.setColor(back);
                        // The dot coordinates are multiplied by sizeX/sizeXOrig. For example, with
                        // sizeX 120 and sizeXOrig 240 the band dot at (37, 23), radius 5, lands at
                        // (18.5, 11.5), radius 2.5.
                        int sizeX = bitmapCanvas.getScaledWidth(canvas);
                        int sizeXOrig = bitmapCanvas.getScaledWidth(getResources().getDisplayMetrics().densityDpi);

                        // Dot placement depends on type and tooth. Bands on 6 or 7 use (37, 23),
                        // radius 5. Bands on 4 or 5 use (25, 23), radius 5. Brackets on upper 4 to
                        // 7 use (72, 64), radius 12. Everything else, including tubes, incisors
                        // and canine brackets, uses (45, 67), radius 10.
                        if (b.type.equals("Band") && (t.endsWith("6") || t.endsWith("7"))) {
                            canvas.drawCircle(37.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, sizeX * 5.0F / sizeXOrig, p);
                        } else if (b.type.equals("Band") && (t.endsWith("4") || t.endsWith("5"))) {
                            canvas.drawCircle(25.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, sizeX * 5.0F / sizeXOrig, p);
                        } else if (b.type.equals("Bracket") && (t.equals("UL7") || t.equals("UL6") || t.equals("UR7") || t.equals("UR6") || t.equals("UL5") || t.equals("UL4") || t.equals("UR5") || t.equals("UR4"))) {
                            canvas.drawCircle(72.0F * sizeX / sizeXOrig, 64.0F * sizeX / sizeXOrig, 12.0F * sizeX / sizeXOrig, p);
                        } else {
                            canvas.drawCircle(45.0F * sizeX / sizeXOrig, 67.0F * sizeX / sizeXOrig, 10.0F * sizeX / sizeXOrig, p);
                        }

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerBracketLayout);
            int lNum = lTeeth.getChildCount();
            for (int j = 0; j < lNum; j++) {
                ImageView tooth = (ImageView) lTeeth.getChildAt(j);


                int currId = Integer.parseInt(tooth.getTag().toString());

                if (currId == id) {
                    switch (t) {
                        case "LL1", "LL2", "LR1", "LR2" -> {
                            switch (m) {
                                case "Ceramic", "Composite", "Plastic" ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorCeramic);
                                case "CoCr" ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorCoCr);
                                case "Gold" ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorGold);
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorDefault);
                            }
                        }
                        // Lower canines share the premolar images. Unlike the upper arch, their
                        // brackets depend on type and hook.
                        case "LL3", "LL4", "LL5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerLeftPremolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketDefault);
                                        }
                                    }
                                }
                                // An unknown type on lower 3 to 5 shows the plain default bracket,
                                // while lower molars below show the hooked default.
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerLeftBracketDefault);
                            }
                        }
                        case "LL6", "LL7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerLeftMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerLeftBracketHookDefault);
                            }
                        }
                        case "LR3", "LR4", "LR5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerRightPremolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerRightBracketDefault);
                            }
                        }
                        case "LR6", "LR7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerRightMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerRightBracketHookDefault);
                            }
                        }
                        default ->
                                tooth.setImageResource(DrawableRes.toothPlaceholder);
                    }

                    if (back != 0) {
                        Bitmap bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                        Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                        Canvas canvas = new Canvas(bitmapCanvas);
                        Paint p = new Paint();
                        p.setColor(back);
                        int sizeX = bitmapCanvas.getScaledWidth(canvas);
                        int sizeXOrig = bitmapCanvas.getScaledWidth(getResources().getDisplayMetrics().densityDpi);

                        // The same placement rules as the upper arch, except that brackets on
                        // lower 3 to 7 take the (72, 64) dot.
                        if (b.type.equals("Band") && (t.endsWith("6") || t.endsWith("7"))) {
                            canvas.drawCircle(37.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, 5.0F * sizeX / sizeXOrig, p);
                        } else if (b.type.equals("Band") && (t.endsWith("4") || t.endsWith("5"))) {
                            canvas.drawCircle(25.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, sizeX * 5.0F / sizeXOrig, p);
                        } else if (b.type.equals("Bracket") && (t.equals("LL7") || t.equals("LL6") || t.equals("LR7") || t.equals("LR6") || t.equals("LL5") || t.equals("LL4") || t.equals("LL3") || t.equals("LR5") || t.equals("LR4") || t.equals("LR3"))) {
                            canvas.drawCircle(72.0F * sizeX / sizeXOrig, 64.0F * sizeX / sizeXOrig, 12.0F * sizeX / sizeXOrig, p);
                        } else {
                            canvas.drawCircle(45.0F * sizeX / sizeXOrig, 67.0F * sizeX / sizeXOrig, 10.0F * sizeX / sizeXOrig, p);
                        }

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

            }
        }

        // Elastics draw onto the shared overlay and read its current image first, so they layer
        // over coils and earlier elastics.
        if (what == 6) {
            Elastic e = (Elastic) app;
            String teeth1 = e.point1;
            String teeth2 = e.point2;

            String teeth3 = e.point3;
            String teeth4 = e.point4;

            String teeth5 = e.point5;
            String teeth6 = e.point6;
            int color = e.color;


            ImageView uTeeth = findViewById(ViewIds.overlayImage);
            int width = 0;

            if (layoutTag.equals("sw400dp")) {
                width = 1570;
            }
            if (layoutTag.equals("sw600dp")) {
                width = 1450;
            }
            if (layoutTag.equals("sw300dp")) {
                width = 1600;
            }

            float scale = getResources().getDisplayMetrics().density;

            Bitmap bitmap;

            try {
                bitmap = ((BitmapDrawable) uTeeth.getDrawable()).getBitmap();
            } catch (Exception exception) {
                // Same fallback size as the closed coil, for example 3140 by 1000 px for sw400dp
                // at scale 2.
                bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
            }

            Bitmap bitmapCanvas = copyBitmap(context, bitmap);

            Canvas canvas = new Canvas(bitmapCanvas);

            Paint p = new Paint();
            // A 6dp stroke for patterns 3 to 8. Pattern 2 narrows it to 4dp.
            p.setStrokeWidth(Math.round(6 * scale));
            p.setStyle(Paint.Style.STROKE);

            // As for coils, a color of 0 falls back to black.
            if (color != 0) {
                p.setColor(color);
            } else {
                p.setColor(Color.BLACK);
            }

            p.setAntiAlias(true);

            // Patterns 2 to 8 are drawn; any other value leaves the overlay image unchanged apart
            // from being set again below.
            int pattern = e.pattern;

            if (pattern == 2) {
                int paraLine = 50;


                float startX = Math.round(getSlotPosition(e.point1)[0] * scale);
                float startY = Math.round(getSlotPosition(e.point1)[1] * scale);
                float endX = Math.round(getSlotPosition(e.point2)[0] * scale);
                float endY = Math.round(getSlotPosition(e.point2)[1] * scale);

                p.setStrokeWidth(Math.round(4 * scale));

                int radius = Math.round(8 * scale);

                int dx = ((int) endX - (int) startX);
                int dy = ((int) endY - (int) startY);

                double angle = Math.abs((double) dy / dx);

                // Each link is a 50dp oval with a 60dp step, which leaves a 10dp gap for the
                // connecting line.
                int stepX = Math.round(60 * scale);

                float x = startX;
                float y = startY;

                if (dx >= 0 && dy >= 0) {
                    while (x <= endX && y <= endY) {

                        // The ovals are radius px tall, placed on the far side of the current
                        // point in the direction of travel.
                        canvas.drawOval(new RectF(x, y, x + Math.round(paraLine * scale), y + radius), p);

                        // A connector is drawn only if the oval ends before endX. For example, at
                        // scale 1 from x 100 to x 300, ovals start at 100, 160, 220 and 280, and
                        // only the first three get connectors.
                        if (x + Math.round(paraLine * scale)<endX){
                            canvas.drawLine(x+Math.round(paraLine* scale),y+radius/2,x+Math.round((paraLine+10) * scale),y+radius/2,p);
                        }
                        x += Math.round(stepX);
                        y += Math.round(stepX) * (float) angle;
                    }
                } else if (dx >= 0 && dy <= 0) {
                    while (x <= endX && y >= endY) {
                        canvas.drawOval(new RectF(x, y, x + Math.round(paraLine * scale), y - radius), p);
                        if (x + Math.round(paraLine * scale)<endX){
                            canvas.drawLine(x+Math.round(paraLine* scale),y-radius/2,x+Math.round((paraLine+10) * scale),y-radius/2,p);
                        }
                        x += Math.round(stepX);
                        y -= Math.round(stepX) * (float) angle;

                    }

                } else if (dx <= 0 && dy >= 0) {
                    while (x >= endX && y <= endY) {
                        canvas.drawOval(new RectF(x, y, x - Math.round(paraLine * scale), y + radius), p);
                        if (x - Math.round(paraLine * scale)>endX){
                            canvas.drawLine(x-Math.round(paraLine* scale),y+radius/2,x-Math.round((paraLine+10) * scale),y+radius/2,p);
                        }
                        x -= Math.round(stepX);
                        y += Math.round(stepX) * (float) angle;
                    }

                } else if (dx <= 0 && dy <= 0) {
                    while (x >= endX && y >= endY) {
                        canvas.drawOval(new RectF(x, y, x - Math.round(paraLine * scale), y - radius), p);
                        if (x - Math.round(paraLine * scale)>endX){
                            canvas.drawLine(x-Math.round(paraLine* scale),y-radius/2,x-Math.round((paraLine+10) * scale),y-radius/2,p);
                        }
                        x -= Math.round(stepX);
                        y -= Math.round(stepX) * (float) angle;
                    }
                }

            } else if (pattern == 3) {
                float startX;
                float startY;
                float endX;
                float endY;
                double paraElem = -4;

                // the point further right is the start; the offset sign follows that order
                if (getSlotPosition(teeth1)[0] > getSlotPosition(teeth2)[0]) {
                    paraElem = 4;
                    startX = getSlotPosition(teeth1)[0];
                    startY = getSlotPosition(teeth1)[1];
                    endX = getSlotPosition(teeth2)[0];
                    endY = getSlotPosition(teeth2)[1];
                } else {
                    endX = getSlotPosition(teeth1)[0];
                    endY = getSlotPosition(teeth1)[1];
                    startX = getSlotPosition(teeth2)[0];
                    startY = getSlotPosition(teeth2)[1];
                }

                // The offset is already in pixels, while the slot coordinates are multiplied by
                // scale below. For example, at scale 2 the offset is 3*2*4 = 24 px to either side
                // of the line between the two points. Swapping start and end while negating the
                // offset yields the same four edges, so both branches outline the same band.
                double offset = 3 * scale * paraElem;

                Path path = new Path();
                path.moveTo(Math.round(startX * scale + Math.round(offset)), Math.round(startY * scale));
                path.lineTo(Math.round(endX * scale + Math.round(offset)), Math.round(endY * scale));

                path.moveTo(Math.round(endX * scale + Math.round(offset)), Math.round(endY * scale));
                path.lineTo(Math.round(endX * scale - Math.round(offset)), Math.round(endY * scale));

                path.moveTo(Math.round(endX * scale - Math.round(offset)), Math.round(endY * scale));
                path.lineTo(Math.round(startX * scale - Math.round(offset)), Math.round(startY * scale));

                path.moveTo(Math.round(startX * scale - Math.round(offset)), Math.round(startY * scale));
                path.lineTo(Math.round(startX * scale + Math.round(offset)), Math.round(startY * scale));

                canvas.drawPath(path, p);
                path.close();

            } else if (pattern == 4) {
                // Pattern 4 draws an open path 1 to 2 to 3.
                float startX = Math.round(getSlotPosition(teeth1)[0] * scale);
                float startY = Math.round(getSlotPosition(teeth1)[1] * scale);
                float endX = Math.round(getSlotPosition(teeth2)[0] * scale);
                float endY = Math.round(getSlotPosition(teeth2)[1] * scale);
                canvas.drawLine(startX, startY, endX, endY, p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
            } else if (pattern == 5) {
                // Pattern 5 draws a closed triangle through points 1, 2 and 3.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), p);
            } else if (pattern == 6) {
                // Pattern 6 draws an open path through points 1 to 4.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), p);
            } else if (pattern == 7) {
                // Pattern 7 draws a closed quadrilateral, returning from point 4 to point 1.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), p);
            } else if (pattern == 8) {

                // Pattern 8 draws an open path through 1 to 4, continued to 5 and 6 when they are
                // set.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), p);

                // A slot whose y coordinate is 0 counts as an unused point. The fifth segment is
                // drawn only when point5 has a nonzero y, and the sixth only when point5 and
                // point6 both do.
                if (getSlotPosition(teeth5)[1] != 0) {
                    canvas.drawLine(Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), Math.round(getSlotPosition(teeth5)[0] * scale), Math.round(getSlotPosition(teeth5)[1] * scale), p);
                    if (getSlotPosition(teeth6)[1] != 0) {
                        canvas.drawLine(Math.round(getSlotPosition(teeth5)[0] * scale), Math.round(getSlotPosition(teeth5)[1] * scale), Math.round(getSlotPosition(teeth6)[0] * scale), Math.round(getSlotPosition(teeth6)[1] * scale), p);
                    }
                }
            }

            // The drawn bitmap replaces the overlay image, so the next coil or elastic starts from
            // it.
            uTeeth.setImageBitmap(bitmapCanvas);
        }
    }

    // ---- from OrthoVisitActivity.5.java ----


    // region - global
    HashMap slotCache = new HashMap();
    /**
     * Set when the user edits something. showSaveDialog uses it to decide whether closing needs a
     * prompt.
     */
    // endregion

    // region - layout selection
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

    // ---- from OrthoVisitActivity.6.java ----



    /**
     * Pairs of visit id and material id for every loaded visit. Cleared together with visits.
     */

    /**
     * Material id to OrthoGenericMaterial, for all material types.
     */



    // Load state of each Firestore material collection

    /**
     * Source used only for the material collections.
     */

    /**
     * Reloads any mix of visits, the teeth view and materials for patientId. selectedMaterialType
     * reopens one material list once its data is in: 1 archwires, 2 coils, 3 chains, 4
     * attachments, 5 brackets, 6 elastics, 7 bracket sets, 8 notes. Firestore results arrive later
     * in listeners, while local reads finish before this method returns.
     */
    public void reloadData(boolean loadVisits, boolean loadTeethView, boolean loadMaterials, int selectedMaterialType) {
        // Only warns. The loads below still run with the empty id.
        if (patientId == null || patientId.isEmpty()) {
            Toast.makeText(this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
        }

        // Cleared before any material query starts, so the completion checks wait for a full new
        // set.
        bracketsLoaded = false;
        bracketSetsLoaded = false;
        archwiresLoaded = false;
        attachmentsLoaded = false;
        chainsLoaded = false;
        attachmentsLoaded2 = false;
        elasticsLoaded = false;
        bracketsLoaded2 = false;

        if (loadVisits) {
            visits.clear();
            visitMaterials2.clear();
            SharedPreferences prefs = PreferencesHelper.getPreferences(context);
            boolean firestoreData = prefs.getBoolean("firestore", false);
            if (firestoreData) {
                FirebaseFirestore db = FirestoreProvider.getFirestore();
                // Without a signed-in user, the path uses "empty" as the uid. The toast warns, but
                // the query below still runs.
                String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                if (uid.equals("empty")) {
                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }
                CollectionReference collectionReference = db.collection("users/" + uid + "/orthoVisits");
                // Visits and teeth choose their source from the network check. The material
                // collections use fetchSource instead.
                Source source = new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE;
                // Filters on patient.id, while the teeth query and the local queries use
                // patientId. Both must name the same patient.
                collectionReference.whereEqualTo("patientId", patient.id)
                        .get(source).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot snapshots) {
                        if (snapshots != null) {
                            for (QueryDocumentSnapshot snapshot : snapshots) {
                                OrthoVisit orthoVisit = snapshot.toObject(OrthoVisit.class);
                                visits.add(orthoVisit);
                                ArrayList<String> orthoMaterials = orthoVisit.materialsIds;
                                for (String materialId : orthoMaterials) {
                                    visitMaterials2.add(new OrthoPairVisitMaterial(orthoVisit.id, materialId));
                                }
                            }

                            // Sorted ascending by date, so the last index, where the progress is
                            // set, is the newest visit.
                            Collections.sort(visits, (OrthoVisit orthoVisit, OrthoVisit t1) -> Long.valueOf(orthoVisit.date).compareTo(Long.valueOf(t1.date)));
                            if (visits.isEmpty()) {
                                visitSeekBar.setMax(0);
                                visitSeekBar.setProgress(0);
                                titleView.setText("0");
                            } else {
                                visitSeekBar.setMax(visits.size() - 1);
                                visitSeekBar.setProgress(visits.size() - 1);
                            }

                            // Only a single visit is selected and shown here. With several visits,
                            // this method sets neither the title nor the panels.
                            if (visits.size() == 1) {
                                titleView.setText("1/1");
                                visit = visits.get(0);
                                updatePanels(0);
                                visitMaterials.clear();
                            }
                        }

                    }
                });
            } else {
                DentalRecordStore dentalRecordStore = new DentalRecordStore(this);
                dentalRecordStore.open();
                // No sort here. Visits keep the order the cursor returns.
                Cursor cursor = dentalRecordStore.getOrthoVisits(patientId);
                if (cursor != null) {
                    if(cursor.moveToFirst()) {
                        do {
                            String id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
                            long date = cursor.getLong(cursor.getColumnIndexOrThrow("_date"));
                            String userNotes = cursor.getString(cursor.getColumnIndexOrThrow("_usernotes"));
                            String bracketHeight = cursor.getString(cursor.getColumnIndexOrThrow("_bracketheight"));
                            OrthoVisit orthoVisit = new OrthoVisit(id, patientId, date, userNotes, bracketHeight);
                            visits.add(orthoVisit);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                // Material ids are read per visit after the visit cursor is closed, while the
                // store is still open.
                for (Object visitObj : visits) {
                    OrthoVisit orthoVisit = (OrthoVisit) visitObj;
                    Cursor c = dentalRecordStore.getVisitMaterials(orthoVisit.id);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            do {
                                String result = c.getString(c.getColumnIndexOrThrow("_materialid"));
                                visitMaterials2.add(new OrthoPairVisitMaterial(orthoVisit.id, result));
                            } while (c.moveToNext());
                        }
                        c.close();
                    }
                }
                // Closed only after both the visit query and the visit-material queries, which
                // share this store.
                dentalRecordStore.close();

                if (visits.isEmpty()) {
                    visitSeekBar.setMax(0);
                    visitSeekBar.setProgress(0);
                    titleView.setText("0");
                } else {
                    visitSeekBar.setMax(visits.size() - 1);
                    visitSeekBar.setProgress(visits.size() - 1);
                }
                if (visits.size() == 1) {
                    titleView.setText("1/1");
                    visit = visits.get(0);
                    updatePanels(0);
                    visitMaterials.clear();
                }
            }
        }

        if (loadTeethView) {
            SharedPreferences prefs = PreferencesHelper.getPreferences(context);
            boolean firestoreData = prefs.getBoolean("firestore", false);
            if (firestoreData) {
                FirebaseFirestore db = FirestoreProvider.getFirestore();
                String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                if (uid.equals("empty")) {
                    Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }
                CollectionReference collectionRef = db.collection("users/" + uid + "/patients");
                Source source = new NetworkChecker(context).checkNetwork(false) ? Source.DEFAULT : Source.CACHE;
                collectionRef.document(patientId)
                        .get(source).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                    @Override
                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                        if (documentSnapshot != null) {
                            Patient patient = documentSnapshot.toObject(Patient.class);
                            if (patient != null) {
                                ArrayList<Tooth> teeth = patient.teeth;
                                // Each tooth view is keyed by numberNotation as a string.
                                for (Tooth tooth : teeth) {
                                    updateToothView(String.valueOf(tooth.numberNotation), tooth.missing);
                                }
                            } else {
                                Toast.makeText(context, "Patient is null!", Toast.LENGTH_LONG).show();
                            }

                        }
                    }
                });
            } else {
                DentalRecordStore dentalRecordStore = new DentalRecordStore(this);
                dentalRecordStore.open();
                Cursor cursor = dentalRecordStore.queryMissingTeeth(patientId);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            String tooth = cursor.getString(cursor.getColumnIndexOrThrow("_tooth"));
                            // Local rows hold the missing state as an int column.
                            int missingTooth = cursor.getInt(cursor.getColumnIndexOrThrow("_missing"));
                            updateToothView(tooth, missingTooth);
                        } while (cursor.moveToNext());
                    }

                    cursor.close();
                }

                dentalRecordStore.close();
            }
        }

        // Visits and teeth do not depend on this flag. The material map is cleared only when
        // materials are reloaded.
        if (!loadMaterials) {
            return;
        }
        materials.clear();

        SharedPreferences prefs = PreferencesHelper.getPreferences(context);
        boolean firestoreData = prefs.getBoolean("firestore", false);
        if (firestoreData) {
            showProgress();
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            if (uid.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }
            CollectionReference collectionRef = db.collection("users/" + uid + "/brackets");
            Source source = fetchSource;
            collectionRef.get(source).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            Bracket bracket = snapshot.toObject(Bracket.class);
                            // Type code 5. Arch and color appear both as ints and as strings.
                            // Materials of every type share one map keyed by id, so a repeated id
                            // keeps the entry put last.
                            materials.put(bracket.id, new OrthoGenericMaterial(bracket.id, bracket.color, bracket.arch, 0, bracket.name, Integer.toString(bracket.arch), bracket.tooth, bracket.prescription, bracket.type, bracket.slotSize, bracket.material, bracket.morphology, Integer.toString(bracket.color), bracket.inOut, bracket.torque, bracket.tip, bracket.offset, bracket.offsetPad, bracket.hook, "", "", "", "", "", "", "", "", "", "", "", "", "", "", 5));
                        }
                        bracketsLoaded = true;
                        // Each listener sets its own flag and then checks the other seven. So only
                        // the last collection to arrive hides the progress indicator and may
                        // record the sync time. A fetch that fails never sets its flag, so this
                        // block does not run for that reload.
                        if (bracketSetsLoaded && archwiresLoaded && attachmentsLoaded && chainsLoaded && attachmentsLoaded2 && elasticsLoaded && bracketsLoaded2) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            // A cache-only read does not count as a sync. The time is stored only
                            // for DEFAULT or SERVER reads while the network check passes.
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        // Reopens the brackets list as soon as brackets arrive, whether or not the
                        // other collections have finished.
                        if (selectedMaterialType == 5) {
                            onClickBracketsButton(null);
                        }
                        // The max ends as visits.size() - 1, taken from whatever the visit list
                        // holds when this collection arrives. The visit query may still be running
                        // at that point.
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });

            CollectionReference collectionRef2 = db.collection("users/" + uid + "/archwires");
            Source source2 = fetchSource;
            collectionRef2.get(source2).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            Archwire archwire = snapshot.toObject(Archwire.class);
                            materials.put(archwire.id, new OrthoGenericMaterial(archwire.id, archwire.color, archwire.arch, 0, archwire.name, Integer.toString(archwire.arch), archwire.toothStart, archwire.toothEnd, archwire.shape, archwire.slotSize, archwire.material, archwire.curve, Integer.toString(archwire.color), "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 1));
                        }
                        archwiresLoaded = true;
                        if (bracketsLoaded && bracketSetsLoaded && attachmentsLoaded && chainsLoaded && attachmentsLoaded2 && elasticsLoaded && bracketsLoaded2) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        if (selectedMaterialType == 1) {
                            onClickArchwiresButton(null);
                        }
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });

            CollectionReference collectionRef3 = db.collection("users/" + uid + "/coils");
            Source source3 = fetchSource;
            collectionRef3.get(source3).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            Coil coil = snapshot.toObject(Coil.class);
                            materials.put(coil.id, new OrthoGenericMaterial(coil.id, coil.color, coil.arch, 0, coil.name, Integer.toString(coil.arch), coil.toothStart, coil.toothEnd, coil.type, coil.diameter, coil.material, coil.force, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 2));
                        }
                        // Coils mark completion in attachmentsLoaded2, not in a flag of their own.
                        // The seven-way check in every listener depends on this naming.
                        attachmentsLoaded2 = true;
                        if (bracketsLoaded && bracketSetsLoaded && archwiresLoaded && attachmentsLoaded && chainsLoaded && elasticsLoaded && bracketsLoaded2) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        if (selectedMaterialType == 2) {
                            onClickCoilsButton(null);
                        }
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });

            CollectionReference collectionRef4 = db.collection("users/" + uid + "/chains");
            Source source4 = fetchSource;
            collectionRef4.get(source4).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            Chain chain = snapshot.toObject(Chain.class);
                            materials.put(chain.id, new OrthoGenericMaterial(chain.id, chain.color, chain.arch, 0, chain.name, Integer.toString(chain.arch), chain.toothStart, chain.toothEnd, chain.type, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 3));
                        }
                        chainsLoaded = true;
                        if (bracketsLoaded && bracketSetsLoaded && archwiresLoaded && attachmentsLoaded && attachmentsLoaded2 && elasticsLoaded && bracketsLoaded2) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        if (selectedMaterialType == 3) {
                            onClickChainsButton(null);
                        }
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });

            CollectionReference collectionRef5 = db.collection("users/" + uid + "/attachments");
            Source source5 = fetchSource;
            collectionRef5.get(source5).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            Attachment attachment = snapshot.toObject(Attachment.class);
                            materials.put(attachment.id, new OrthoGenericMaterial(attachment.id, 0, attachment.arch, 0, attachment.name, Integer.toString(attachment.arch), attachment.toothStartEnd, "", attachment.type, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 4));
                        }
                        attachmentsLoaded = true;
                        if (bracketsLoaded && bracketSetsLoaded && archwiresLoaded && chainsLoaded && attachmentsLoaded2 && elasticsLoaded && bracketsLoaded2) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        if (selectedMaterialType == 4) {
                            onClickAttachmentsButton(null);
                        }
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });

            CollectionReference collectionRef6 = db.collection("users/" + uid + "/elastics");
            Source source6 = fetchSource;
            collectionRef6.get(source6).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            Elastic elastic = snapshot.toObject(Elastic.class);
                            // Elastics leave arch at 0 and put pattern in the fourth slot. Their
                            // six points fill strings two to seven, and type and size fill ten and
                            // eleven.
                            materials.put(elastic.id, new OrthoGenericMaterial(elastic.id, elastic.color, 0, elastic.pattern, elastic.name, elastic.point1, elastic.point2, elastic.point3, elastic.point4, elastic.point5, elastic.point6, "", "", elastic.type, elastic.size, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 6));
                        }
                        elasticsLoaded = true;
                        if (bracketsLoaded && bracketSetsLoaded && archwiresLoaded && attachmentsLoaded && chainsLoaded && attachmentsLoaded2 && bracketsLoaded2) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        if (selectedMaterialType == 6) {
                            onClickElasticsButton(null);
                        }
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });

            CollectionReference collectionRef7 = db.collection("users/" + uid + "/orthoNotes");
            Source source7 = fetchSource;
            collectionRef7.get(source7).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            OrthoNote orthoNote = snapshot.toObject(OrthoNote.class);
                            // Notes carry only id and name, with type code 8.
                            materials.put(orthoNote.id, new OrthoGenericMaterial(orthoNote.id, 0, 0, 0, orthoNote.name, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", 8));
                        }
                        // Ortho notes mark completion in bracketsLoaded2. With the coils flag,
                        // this gives one flag for each of the eight collections queried.
                        bracketsLoaded2 = true;
                        if (bracketsLoaded && bracketSetsLoaded && archwiresLoaded && attachmentsLoaded && chainsLoaded && attachmentsLoaded2 && elasticsLoaded) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        if (selectedMaterialType == 8) {
                            onClickNotes(null);
                        }
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });

            CollectionReference collectionRef8 = db.collection("users/" + uid + "/bracketSets");
            Source source8 = fetchSource;
            collectionRef8.get(source8).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                @Override
                public void onSuccess(QuerySnapshot snapshots) {
                    if (snapshots != null) {
                        for (QueryDocumentSnapshot snapshot : snapshots) {
                            BracketSet bracketSet = snapshot.toObject(BracketSet.class);
                            // Bracket sets put the name in string one. The 28 tooth positions fill
                            // strings two to twenty-nine, from upper right 7 through lower right
                            // 7.
                            materials.put(bracketSet.id, new OrthoGenericMaterial(bracketSet.id, 0, 0, 0, bracketSet.name,
                                    bracketSet.ur7, bracketSet.ur6, bracketSet.ur5, bracketSet.ur4, bracketSet.ur3, bracketSet.ur2, bracketSet.ur1,
                                    bracketSet.ul1, bracketSet.ul2, bracketSet.ul3, bracketSet.ul4, bracketSet.ul5, bracketSet.ul6, bracketSet.ul7,
                                    bracketSet.ll7, bracketSet.ll6, bracketSet.ll5, bracketSet.ll4, bracketSet.ll3, bracketSet.ll2, bracketSet.ll1,
                                    bracketSet.lr1, bracketSet.lr2, bracketSet.lr3, bracketSet.lr4, bracketSet.lr5, bracketSet.lr6, bracketSet.lr7, 7));
                        }
                        bracketSetsLoaded = true;
                        if (bracketsLoaded && archwiresLoaded && attachmentsLoaded && chainsLoaded && attachmentsLoaded2 && elasticsLoaded && bracketsLoaded2) {
                            hideProgress();
                            SharedPreferences prefs = PreferencesHelper.getPreferences(OrthoVisitActivity.this);
                            if (fetchSource.equals(Source.DEFAULT) || fetchSource.equals(Source.SERVER)) {
                                if (new NetworkChecker(OrthoVisitActivity.this).checkNetwork(false)) {
                                    prefs.edit().putLong("lastSyncOrthoMaterials", Calendar.getInstance().getTimeInMillis()).apply();
                                }
                            }
                        }
                        if (selectedMaterialType == 7) {
                            onClickBracketsSetButton(null);
                        }
                        visitSeekBar.setMax(1000);
                        visitSeekBar.setMax(visits.size() - 1);
                    }
                }
            });
        } else {
            DentalRecordStore dentalRecordStore = new DentalRecordStore(this);
            dentalRecordStore.open();

            Cursor cursor = dentalRecordStore.getOrthoMaterials();
            if (cursor != null) {
                // An empty table triggers sendOrder before the read below. The table is queried
                // again as cursor2 rather than reusing this cursor, so rows stored by sendOrder
                // before it returns are included.
                if (cursor.getCount() == 0) {
                    sendOrder();
                }

                cursor.close();
            }

            Cursor cursor2 = dentalRecordStore.getOrthoMaterials();
            if (cursor2 != null) {
                if (cursor2.moveToFirst()) {
                    do {
                        String id = cursor2.getString(cursor2.getColumnIndexOrThrow("_id"));
                        String param1 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param1"));
                        int param2Int = cursor2.getInt(cursor2.getColumnIndexOrThrow("_param2"));
                        // _param2 is read twice: as an int for the arch slot and as a string.
                        String param2 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param2"));
                        String param3 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param3"));
                        String param4 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param4"));
                        String param5 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param5"));
                        String param6 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param6"));
                        String param7 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param7"));
                        String param8 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param8"));
                        String param9 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param9"));
                        int param9Int = cursor2.getInt(cursor2.getColumnIndexOrThrow("_param9"));
                        int materialType = cursor2.getInt(cursor2.getColumnIndexOrThrow("_materialtype"));
                        String param10 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param10"));
                        String param11 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param11"));
                        String param12 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param12"));
                        String param13 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param13"));
                        String param14 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param14"));
                        String param15 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param15"));
                        String param16 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param16"));
                        String param17 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param17"));
                        String param18 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param18"));
                        String param19 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param19"));
                        String param20 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param20"));
                        String param21 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param21"));
                        String param22 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param22"));
                        String param23 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param23"));
                        String param24 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param24"));
                        String param25 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param25"));
                        String param26 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param26"));
                        String param27 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param27"));
                        String param28 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param28"));
                        String param29 = cursor2.getString(cursor2.getColumnIndexOrThrow("_param29"));
                        // Stays 0 when reading _param8 as an int throws, so one row does not stop
                        // the loop.
                        int param8Int = 0;
                        try {
                            param8Int = cursor2.getInt(cursor2.getColumnIndexOrThrow("_param8"));
                        } catch (Exception ex) { }
                        // The three int slots take _param9, _param2 and _param8, matching the
                        // Firestore path. There, brackets put color in slot two and as string
                        // nine, and arch in slot three and as string two. Elastics put their
                        // pattern in slot four. The last argument is the type code that
                        // selectedMaterialType is compared with.
                        materials.put(id, new OrthoGenericMaterial(id, param9Int, param2Int, param8Int, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11, param12, param13, param14, param15, param16, param17, param18, param19, param20, param21, param22, param23, param24, param25, param26, param27, param28, param29, materialType));
                    } while (cursor2.moveToNext());
                }
                cursor2.close();
            }
            // Same type codes as the Firestore listeners. Here the list reopens once, after all
            // local materials are read.
            if (selectedMaterialType == 1) {
                onClickArchwiresButton(null);
            } else if (selectedMaterialType == 2) {
                onClickCoilsButton(null);
            } else if (selectedMaterialType == 3) {
                onClickChainsButton(null);
            } else if (selectedMaterialType == 4) {
                onClickAttachmentsButton(null);
            } else if (selectedMaterialType == 5) {
                onClickBracketsButton(null);
            } else if (selectedMaterialType == 6) {
                onClickElasticsButton(null);
            } else if (selectedMaterialType == 7) {
                onClickBracketsSetButton(null);
            } else if (selectedMaterialType == 8) {
                onClickNotes(null);
            }

            dentalRecordStore.close();
            visitSeekBar.setMax(1000);
            visitSeekBar.setMax(visits.size() - 1);
        }
    }

    // ---- from OrthoVisitActivity.7.java ----


    public void showNote(String text){
        editorVisible = true;
        EditText editText = findViewById(R.id.note_text);
        editText.setVisibility(View.VISIBLE);
        editText.setText(text);
    }
    private int presetValue;
    //arraylist containing all visits

    HashMap<String, OrthoGenericMaterial> materialsByKey = genericMaterials;

    /**
     * Each slot tagged in the notes as "#" plus its name, e.g. "#UL3", gets a filled dark-gray
     * circle with a yellow "#" on the teeth image. Slots are drawn one after another onto the same
     * bitmap, so markers build up.
     */
    public void drawToothMarkers(){
        // The first letter is the arch (U or L) and the second is the side (R or L). The order
        // runs UR8 to UR1, UL1 to UL8, LL8 to LL1, then LR1 to LR8.
        ArrayList<String> teeth = new ArrayList<String>(){{add("UR8");add("UR7");add("UR6");add("UR5");add("UR4");add("UR3");add("UR2");add("UR1");add("UL1");add("UL2");add("UL3");add("UL4");add("UL5");add("UL6");add("UL7");add("UL8");add("LL8");add("LL7");add("LL6");add("LL5");add("LL4");add("LL3");add("LL2");add("LL1");add("LR1");add("LR2");add("LR3");add("LR4");add("LR5");add("LR6");add("LR7");add("LR8");}};
        for(String slot: teeth){
            if(visit.userNotes.contains("#"+slot)) {


                float DENSITY = this.getResources().getDisplayMetrics().density;
                Paint paint = new Paint();
                paint.setStrokeWidth(Math.round(3 * DENSITY));
                ImageView miv = findViewById(R.id.teeth_image);
                int defaultWidth = 0;
                int defaultHeight = 500;
                Bitmap bm = null;


                // vertical distance of the marker from the tooth position
                int defaultYOff = 110;

                // The layout tag picks the fallback canvas size in dp and the marker's vertical
                // distance. An unrecognised tag gives width 0 and no vertical offset.
                if(layoutTag.equals("sw400dp")) {
                    defaultWidth = 1570;
                    defaultHeight = 500;
                }else if(layoutTag.equals("sw600dp")){
                    defaultWidth = 1450;
                    defaultHeight = 500;
                }else if(layoutTag.equals("sw300dp")){
                    defaultWidth = 1600;
                    defaultHeight = 500;
                    defaultYOff = 70;
                }else{
                    defaultYOff = 0;
                }



                // Converts dp to pixels. For example, 1570 x 500 dp at density 2.0 gives 3140 x
                // 1000 px.
                int width = Math.round(defaultWidth * DENSITY);
                int height = Math.round(defaultHeight * DENSITY);

                // The image's current bitmap is reused so that markers from earlier slots stay. A
                // missing drawable, or one that isn't a BitmapDrawable, throws here and is
                // replaced by a blank bitmap.
                try {
                    bm = ((android.graphics.drawable.BitmapDrawable) miv.getDrawable()).getBitmap();
                } catch (Exception e) {
                    bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                // getBitmap() may return null, which also falls back to a blank bitmap.
                if(bm == null) {
                    bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }

                Bitmap bitmap = copyBitmap(context,bm);
                Canvas c = new Canvas(bitmap);

                float rectSize = 17*DENSITY;


                // The slot position is in unscaled units. Offsets are added before the density
                // scaling below.
                float centerX = getSlotPosition(slot)[0];
                float centerY = getSlotPosition(slot)[1];



                int centerXOff = 0;
                int centerYOff = defaultYOff;

                // The multiplier is always 1, so the sign comes only from the arch letter.
                int centerYOffDirection = 1;

                // lower teeth get the marker below, upper teeth above
                if(slot.startsWith("L")) {
                    centerYOff = centerYOffDirection * Math.abs(centerYOff);
                }else{
                    centerYOff = centerYOffDirection * -Math.abs(centerYOff);
                }

                // Left-side teeth move 22 units left. Right-side teeth don't move.
                if(slot.substring(1).startsWith("L")) {
                    centerXOff = -22;
                }else if(slot.substring(1).startsWith("R")) {
                    centerXOff = 0;
                }else{
                    centerXOff = 0;
                }

                centerX += centerXOff;
                centerY += centerYOff;

                int letterSize = Math.round(32*DENSITY);


                // The offsets are scaled together with the position. For example, UL3 at sw400dp
                // moves by (-22, -110), which is (-66, -330) px at density 3.
                centerX *= DENSITY;
                centerY *= DENSITY;

                centerX = Math.round(centerX);
                centerY = Math.round(centerY);

                float circleOffset = 11*DENSITY;



                paint.setColor(Color.DKGRAY);

                // drawText uses x as the left edge and y as the baseline. Shifting the circle
                // centre up and right by 11dp puts the 17dp-radius circle behind the glyph. The
                // paint is still in FILL style here, so the circle is filled. STROKE is set
                // afterwards and applies only to the text.
                c.drawCircle(centerX + Math.round(circleOffset), centerY - Math.round(circleOffset), Math.round(rectSize), paint);
                paint.setTextSize(letterSize);
                paint.setColor(Color.YELLOW);
                paint.setStyle(Paint.Style.STROKE);

                c.drawText("#",centerX,centerY, paint);
                // The next tagged slot reads this bitmap back through getDrawable().
                miv.setImageBitmap(bitmap);
            }
        }
    }




    /**
     * With one visit, this only shows "1/1" and its date. With more, it asks whether to copy
     * materials from the most recent other visit. With none, nothing happens.
     */
    public void copyMaterialsFromLatestVisit(){
        if(visits.size() == 1){
            titleView.setText("1/1");
            dateInput.setText(new DateFormatter().formatDateTime(visit.date,true));
            Toast.makeText(this, getString(R.string.visit_added), Toast.LENGTH_SHORT).show();
        }else if(visits.size() > 1){
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.visitDialogTheme, typedValue, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(OrthoVisitActivity.this, typedValue.resourceId);
            builder.setMessage(getString(R.string.copy_materials_prompt)).setCancelable(false).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    long latestVisitDate = visits.get(0).date;
                    String latestVisitId = visits.get(0).id;


                    //find the latest visit other than the current one
                    for(OrthoVisit v : visits){
                        // Using >= lets a later list entry with the same date win.
                        if(!v.id.equals(visit.id) && v.date >= latestVisitDate){
                            //visit date newer
                            latestVisitDate = v.date;
                            latestVisitId = v.id;
                        }
                    }

                    //copy the latest visit's materials to the current visit (pairs of visit id + material id)
                    ArrayList<OrthoPairVisitMaterial> addme = new ArrayList<OrthoPairVisitMaterial>();
                    // Both pair lists are searched. Each match is rebuilt with the current visit's
                    // id.
                    for(OrthoPairVisitMaterial pvm : visitMaterials2){
                        if(pvm!=null){
                            if(pvm.visitId.equals(latestVisitId)){
                                addme.add(new OrthoPairVisitMaterial(visit.id,pvm.materialId));
                            }
                        }
                    }
                    for(OrthoPairVisitMaterial pvm : visitMaterials){
                        if(pvm!=null){
                            if(pvm.visitId.equals(latestVisitId)){
                                addme.add(new OrthoPairVisitMaterial(visit.id,pvm.materialId));
                            }
                        }
                    }




                    //MATERIALS SAVE
                    if(PreferencesHelper.getPreferences(context).getBoolean("firestore", false)){
                        //add the material ids to visit.materialsIds
                        for(OrthoPairVisitMaterial pvm : addme){
                            if(pvm != null){
                                visit.materialsIds.add(pvm.materialId);
                                visitMaterials2.add(new OrthoPairVisitMaterial(visit.id,pvm.materialId));
                            }
                        }

                        FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                        // "empty" marks that no user is signed in. The toast below tells the user
                        // to log in again.
                        String userId = "empty";

                        if(FirebaseAuth.getInstance().getCurrentUser()==null){

                        }else{
                            userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                        }
                        if(userId.equals("empty")){
                            Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                        }
                        // update() changes only the materialsIds field. Firestore rejects an
                        // update when the document does not exist.
                        firestore.collection("users/" + userId + "/orthoVisits").document(visit.id).update("materialsIds",visit.materialsIds);
                    }else {
                        //store the visit/material pairs in the local database
                        DentalRecordStore td = new DentalRecordStore(OrthoVisitActivity.this);
                        // The store is opened before the inserts and closed after them.
                        td.open();
                        for(OrthoPairVisitMaterial pvm : addme){
                            if(pvm != null){
                                td.insertVisitMaterial(visit.id,pvm.materialId);
                                visitMaterials2.add(new OrthoPairVisitMaterial(visit.id,pvm.materialId));
                            }
                        }
                        td.close();
                    }
                    visitMaterials.removeAll(addme);

                    // Both answers grow the seek bar by one and move to the last index,
                    // visits.size()-1.
                    visitSeekBar.setMax(visitSeekBar.getMax()+1);
                    visitSeekBar.setProgress(visits.size()-1);
                    Toast.makeText(OrthoVisitActivity.this, getString(R.string.visit_added), Toast.LENGTH_SHORT).show();
                }
            }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    visitSeekBar.setMax(visitSeekBar.getMax()+1);
                    visitSeekBar.setProgress(visits.size()-1);
                    Toast.makeText(OrthoVisitActivity.this, getString(R.string.visit_added), Toast.LENGTH_SHORT).show();
                }
            });
            builder.show();
        }
    }

    @Override
    public void appendText(String toothId) {
        notesInput.append("\n" + toothId);
    }

    /**
     * Any exception from stepping past the end is ignored.
     */
    public void next(View v){
        try {
            visitSeekBar.setProgress(visitSeekBar.getProgress() + 1);
        }catch(Exception e){}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the speech request are read as speech input.
        if(requestCode == speechRequestCode && resultCode == RESULT_OK) {


            // If Voice Recognition is successful then it returns RESULT_OK
            if(data != null) {
                List<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (textMatchList != null) {
                    // The top-ranked match is appended after a space. The text is then trimmed
                    // again so that empty notes don't start with a space: "" and "hello" give "
                    // hello", then "hello".
                    notesInput.setText(String.format("%s %s", notesInput.getText().toString().trim(),textMatchList.get(0)));
                    notesInput.setText(notesInput.getText().toString().trim());
                }
                else{
                    Toast.makeText(context, "Error: result is empty.", Toast.LENGTH_LONG).show();
                }
            }
        }else if(resultCode == RESULT_CANCELED){
            Toast.makeText(context, R.string.speech_cancelled, Toast.LENGTH_SHORT).show();

    }



    }
    /**
     * The archwire popup needs a visit id. Without one, the title dialog is shown instead.
     */
    public void onClickArchwiresButton(View view){
        final boolean exists = !(visit.id == null || visit.id.isEmpty());
        if(exists) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.archwire_popup, null);

            int width = LinearLayout.LayoutParams.MATCH_PARENT;
            int height = LinearLayout.LayoutParams.WRAP_CONTENT;
            boolean focusable = true; // lets taps outside the popup also dismiss it
            final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // A background drawable is set so that touches outside the popup dismiss it on older
            // Android versions as well.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // show the popup window
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            final Button addNewArchwire = popupView.findViewById(R.id.add_archwire_button);
            final ListView listView = popupView.findViewById(R.id.archwire_list);


            TextView archwireTab = (TextView)popupView.findViewById(R.id.popup_title);
            archwireTab.setText(R.string.archwires_title);

            final ToggleButton arch = popupView.findViewById(R.id.arch_toggle);
            arch.setText(getString(R.string.arch_label));

            final ToggleButton loaded = popupView.findViewById(R.id.loaded_toggle);


            // An archwire counts as loaded when either pair list links its material to this visit.
            final ArrayList<Archwire> archwires = new ArrayList<Archwire>();
            for(HashMap.Entry<String, OrthoGenericMaterial> item : materialsByKey.entrySet()){
                OrthoGenericMaterial material = item.getValue();



                // Only type-1 materials are listed. Both dialogs below are opened with
                // materialtype 1 to match.
                if(material.type == 1) {
                    boolean isLoaded = false;

                    for (OrthoPairVisitMaterial pvm : visitMaterials) {
                        if (pvm != null) {
                            if (material.id.equals(pvm.materialId) && visit.id.equals(pvm.visitId)) {
                                isLoaded = true;
                                break;
                            }
                        }
                    }

                    for (OrthoPairVisitMaterial pvm2 : visitMaterials2) {
                        if (pvm2 != null) {

                            if (material.id.equals(pvm2.materialId) && visit.id.equals(pvm2.visitId)) {
                                isLoaded = true;
                                break;
                            }
                        }
                    }



                    Archwire aw = new Archwire(material.id, material.param1, material.arch, material.param3, material.param4, material.param7, material.param5, material.param6, material.param8,material.color, isLoaded);

                    archwires.add(aw);
                }
            }

            final ArchwireAdapter adapter = new ArchwireAdapter(this, archwires, popupWindow);
            listView.setAdapter(adapter);

            // The filters clear and refill the list shared with the adapter, so this copy is the
            // only full set left.
            final ArrayList<Archwire> entiredataset = new ArrayList<Archwire>(archwires);

            // The empty-list text is hidden only from the initial list. Filtering down to nothing
            // does not show it again.
            if (archwires.size() > 0) {
                popupView.findViewById(R.id.empty_list_text).setVisibility(View.GONE);

            }


            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog alertDialog = new OrthoItemDialog();
                    Bundle args = new Bundle();
                    // The position indexes the currently filtered list, which is the list the
                    // adapter shows.
                    args.putString("id", archwires.get(position).id);
                    args.putString("name", archwires.get(position).name);
                    args.putString("toothStart", archwires.get(position).toothStart);
                    args.putString("toothEnd", archwires.get(position).toothEnd);
                    args.putString("material", archwires.get(position).material);
                    args.putString("slotSize", archwires.get(position).slotSize);
                    args.putString("shape", archwires.get(position).shape);
                    args.putString("curve", archwires.get(position).curve);
                    args.putInt("arch", archwires.get(position).arch);
                    args.putInt("color", archwires.get(position).color);
                    args.putInt("materialtype", 1);
                    alertDialog.setArguments(args);
                    alertDialog.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            addNewArchwire.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v4) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog alertDialog = new OrthoItemDialog();
                    Bundle args = new Bundle();

                    // All fields start blank, with arch and color set to 0.
                    args.putString("id", "");
                    args.putString("name", "");
                    args.putString("toothStart", "");
                    args.putString("toothEnd", "");
                    args.putString("material", "");
                    args.putString("slotSize", "");
                    args.putString("shape", "");
                    args.putString("curve", "");
                    args.putInt("arch", 0);
                    args.putInt("color", 0);
                    args.putInt("materialtype", 1);
                    alertDialog.setArguments(args);
                    alertDialog.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });


            // Each toggle rebuilds the list from the full set, so the two filters never combine.
            // Checked shows arch 1 and unchecked shows arch 2. Archwires with any other arch value
            // appear only before the first toggle.
            arch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        archwires.clear();
                        for (Archwire archwire : entiredataset) {
                            if (archwire.arch == 1) {
                                archwires.add(archwire);
                            }
                        }
                    } else {
                        archwires.clear();
                        for (Archwire archwire : entiredataset) {
                            if (archwire.arch == 2) {
                                archwires.add(archwire);
                            }
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });

            // Checked shows only loaded archwires. Unchecked shows only unloaded ones.
            loaded.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        archwires.clear();
                        for (Archwire archwire : entiredataset) {
                            if (archwire.isLoaded) {
                                archwires.add(archwire);
                            }
                        }
                    } else {
                        archwires.clear();
                        for (Archwire archwire : entiredataset) {
                            if (!archwire.isLoaded) {
                                archwires.add(archwire);
                            }
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }else{
            showTitleDialog();
        }
    }

    // ---- from OrthoVisitActivity.8.java ----


    /**
     * Starts with an empty id, which both popup buttons treat as having no visit yet.
     */
    /**
     * Entries are cast to OrthoPairVisitMaterial unless they are null.
     */
    /**
     * Values are cast to OrthoGenericMaterial when listed, and any other value type throws
     * ClassCastException.
     */




    /**
     * Opens a popup listing every type 4 material, with toggles filtering by arch and by loaded
     * state. Tapping a row edits that material, and the new-item button adds one.
     */
    public void onClickAttachmentsButton(View view) {
        // Materials are listed only against a visit with an id. With a null or empty id the title
        // dialog is shown instead.
        if (visit.id != null && !visit.id.isEmpty()) {



            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(AppResourceIds.popupMaterialList, null);

            final PopupWindow popup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            // A background drawable lets touches outside the popup dismiss it.
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            final Button closeButton = (Button) popupView.findViewById(ViewIds.newItemButton);
            final ListView attachmentList = (ListView) popupView.findViewById(ViewIds.materialList);
            TextView title = popupView.findViewById(ViewIds.popupTitle);
            title.setText(StringIds.attachments);

            ToggleButton filterOnOff = (ToggleButton) popupView.findViewById(ViewIds.archToggle);
            filterOnOff.setText(getString(StringIds.archToggleLabel));
            ToggleButton filterOnOff2 = (ToggleButton) popupView.findViewById(ViewIds.loadedToggle);

            final ArrayList<Attachment> attachments = new ArrayList<Attachment>();


            // HashMap order is unspecified, so the list order can differ between openings.
            Iterator it = materials.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry)it.next();
                OrthoGenericMaterial material = (OrthoGenericMaterial) pair.getValue();

                // Type 4 marks attachments, and the same value goes to the dialog as materialtype.
                if (material.type == 4) {
                    // whether this material is already paired with the current visit
                    boolean added = false;

                    // A material counts as added if either pairing list holds an entry with its id
                    // for this visit. Null entries are skipped. visit.id is non-null here because
                    // of the guard above, but material.id must also be non-null.
                    for (Object obj : visitMaterials) {
                        if (obj != null) {
                            OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) obj;

                            if (material.id.equals(visitMaterial.materialId) && visit.id.equals(visitMaterial.visitId)) {
                                added = true;
                                break;
                            }
                        }

                    }

                    for(Object obj : visitMaterials2) {

                        if (obj != null) {
                            OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) obj;

                            if (material.id.equals(visitMaterial.materialId) && visit.id.equals(visitMaterial.visitId)) {
                                added = true;
                                break;
                            }

                        }

                    }

                    attachments.add(new Attachment(material.id, material.param1, material.arch, material.param3, material.param5, added));

                }

            }

            final AttachmentAdapter attachmentAdapter = new AttachmentAdapter(this, attachments, popup);

            attachmentList.setAdapter(attachmentAdapter);

            // The filters clear and refill attachments in place. This copy of the full set, taken
            // once when the popup opens, is what they rebuild from.
            final ArrayList<Attachment> allAttachments = new ArrayList<>(attachments);


            // The empty-list text is hidden only if something matched when the popup opened.
            // Filtering down to an empty list later does not show it again.
            if (!attachments.isEmpty()) {
                TextView noAttachments = (TextView) popupView.findViewById(ViewIds.emptyText);
                noAttachments.setVisibility(View.GONE);
            }

            attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog editNameDialog = new OrthoItemDialog();
                    Bundle args = new Bundle();

                    // position indexes the current, possibly filtered, attachments list, which is
                    // the list handed to the adapter.
                    args.putString("id", attachments.get(position).id);
                    args.putString("name", attachments.get(position).name);
                    args.putString("toothStart", attachments.get(position).toothStartEnd);
                    args.putString("type", attachments.get(position).type);
                    args.putInt("arch", attachments.get(position).arch);
                    args.putInt("materialtype", 4);

                    editNameDialog.setArguments(args);
                    editNameDialog.show(fm, "dialog");

                    popup.dismiss();

                }
            });

            attachmentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }

            });

            // This button opens a blank dialog for a new attachment rather than only closing the
            // popup. The popup is dismissed after the dialog is shown.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog editNameDialog = new OrthoItemDialog();
                    Bundle args = new Bundle();
                    args.putString("id", "");
                    args.putString("name", "");
                    args.putString("toothStart", "");
                    args.putString("toothEnd", "");
                    args.putString("type", "");
                    args.putInt("arch", 0);
                    args.putInt("materialtype", 4);

                    editNameDialog.setArguments(args);
                    editNameDialog.show(fm, "dialog");

                    popup.dismiss();

                }
            });


            // Each change restarts from allAttachments. Checked keeps arch 1 only and unchecked
            // keeps arch 2 only. The loaded toggle works the same way, so whichever toggle changed
            // last decides the list.
            filterOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {


                        attachments.clear();

                        for(Attachment att : allAttachments) {
                            if(att.arch == 1) {
                                attachments.add(att);
                            }
                        }

                    } else {

                        attachments.clear();

                        for(Attachment att : allAttachments) {
                            if(att.arch == 2) {
                                attachments.add(att);
                            }
                        }

                    }

                    // Setting the adapter again and notifying it makes the list redraw from the
                    // refilled attachments.
                    attachmentList.setAdapter(attachmentAdapter);
                    attachmentAdapter.notifyDataSetChanged();

                }
            });

            filterOnOff2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {

                        attachments.clear();
                        for(Attachment att : allAttachments) {
                            if(att.isLoaded == true) {
                                attachments.add(att);
                            }
                        }
                    } else {
                        attachments.clear();
                        for(Attachment att : allAttachments) {
                            if(att.isLoaded == false) {
                                attachments.add(att);
                            }
                        }
                    }

                    attachmentList.setAdapter(attachmentAdapter);
                    attachmentAdapter.notifyDataSetChanged();
                }
            });

        }  else {
            showTitleDialog();
        }
    }

    /**
     * Same flow as the attachments popup, plus a tooth spinner. The spinner's choice becomes the
     * base that the arch and loaded toggles filter within.
     */
    public void onClickBracketsButton(View view) {
        if (visit.id != null && !visit.id.isEmpty()) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(AppResourceIds.popupMaterialList, null);

            final PopupWindow popup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popup.setOutsideTouchable(true);
            popup.setFocusable(true);
            popup.setBackgroundDrawable(new BitmapDrawable());
            popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            final Button closeButton = (Button) popupView.findViewById(ViewIds.newItemButton);
            final ListView bracketList = (ListView) popupView.findViewById(ViewIds.materialList);
            TextView title = popupView.findViewById(ViewIds.popupTitle);
            title.setText(StringIds.brackets);

            ToggleButton filterOnOff = (ToggleButton) popupView.findViewById(ViewIds.archToggle);
            filterOnOff.setText(getString(StringIds.archToggleLabel));

            final Spinner toothSpinner = (Spinner) popupView.findViewById(ViewIds.toothSpinner);

            RelativeLayout spinnerLayout = (RelativeLayout) popupView.findViewById(ViewIds.toothSpinnerLayout);
            spinnerLayout.setVisibility(View.VISIBLE);

            // Position 0 means every tooth. Positions 1 to 7 are the tooth numbers matched in the
            // spinner listener, so the entry order must follow the labels.
            final ArrayList<String> spinnerArray = new ArrayList<String>() {
               {
                   add(getString(StringIds.allTeeth));
                   add("#1");
                   add("#2");
                   add("#3");
                   add("#4");
                   add("#5");
                   add("#6");
                   add("#7");
               }
            };

            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this, AppResourceIds.spinnerItem, spinnerArray);
            toothSpinner.setAdapter(spinnerAdapter);


            ToggleButton filterOnOff2 = (ToggleButton) popupView.findViewById(ViewIds.loadedToggle);
            final ArrayList<Bracket> brackets = new ArrayList<Bracket>();

            Iterator it = materials.entrySet().iterator();
            while (it.hasNext()) {
                HashMap.Entry pair = (HashMap.Entry)it.next();
                final OrthoGenericMaterial material = (OrthoGenericMaterial) pair.getValue();

                // Type 5 marks brackets, matching the materialtype 5 sent to the dialog.
                if(material.type == 5) {

                    // whether this material is already paired with the current visit
                    boolean added = false;

                    for(Object obj : visitMaterials) {
                        if (obj != null) {
                            OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) obj;

                            if (material.id.equals(visitMaterial.materialId) && visit.id.equals(visitMaterial.visitId)) {
                                added = true;
                                break;
                            }

                        }

                    }

                    for(Object obj : visitMaterials2) {

                        if (obj != null) {
                            OrthoPairVisitMaterial visitMaterial = (OrthoPairVisitMaterial) obj;

                            if (material.id.equals(visitMaterial.materialId) && visit.id.equals(visitMaterial.visitId)) {
                                added = true;
                                break;
                            }

                        }

                    }


                    brackets.add(new Bracket(material.id, material.param1, material.param5, material.param3, material.color, material.param7, material.param8, material.param6, material.arch, material.param15, material.param14, material.param10, material.param12, material.param11, material.param13, material.param4, added));

                }

            }


            final BracketListAdapter bracketAdapter = new BracketListAdapter(this, brackets, popup);

            bracketList.setAdapter(bracketAdapter);

            // The full set is kept for rebuilding, because every filter clears and refills
            // brackets.
            final ArrayList<Bracket> allBrackets = new ArrayList<>(brackets);

            // brackets left by the tooth filter, which the toggle filters narrow further
            final ArrayList<Bracket> archFilterBase = new ArrayList<>(brackets);


            if (!brackets.isEmpty()) {
                TextView noAttachments = (TextView) popupView.findViewById(ViewIds.emptyText);
                noAttachments.setVisibility(View.GONE);
            }

            bracketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog editNameDialog = new OrthoItemDialog();
                    Bundle args = new Bundle();

                    // position indexes the current, possibly filtered, brackets list.
                    args.putString("id", brackets.get(position).id);
                    args.putString("name", brackets.get(position).name);
                    args.putString("toothStart", brackets.get(position).tooth);
                    args.putInt("arch", brackets.get(position).arch);
                    args.putInt("materialtype", 5);
                    args.putString("type", brackets.get(position).type);
                    args.putString("material", brackets.get(position).material);
                    args.putString("slotSize", brackets.get(position).slotSize);
                    args.putString("morphology", brackets.get(position).morphology);
                    args.putString("hook", brackets.get(position).hook);
                    args.putInt("color", brackets.get(position).color);
                    args.putString("offsetPad", brackets.get(position).offsetPad);

                    args.putString("inOut", brackets.get(position).inOut);
                    args.putString("tip", brackets.get(position).tip);
                    args.putString("torque", brackets.get(position).torque);
                    args.putString("offset", brackets.get(position).offset);
                    args.putString("prescription", brackets.get(position).prescription);

                    editNameDialog.setArguments(args);
                    editNameDialog.show(fm, "dialog");

                    popup.dismiss();

                }
            });

            bracketList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    return false;
                }

            });

            // Opens a blank dialog for a new bracket, with every text field empty, arch and color
            // 0, and materialtype 5.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog editNameDialog = new OrthoItemDialog();
                    Bundle args = new Bundle();
                    args.putString("id", "");
                    args.putString("name", "");
                    args.putString("toothStart", "");
                    args.putString("toothEnd", "");
                    args.putString("type", "");
                    args.putString("material", "");
                    args.putString("slotSize", "");
                    args.putString("morphology", "");
                    args.putString("hook", "");
                    args.putString("offsetPad", "");

                    args.putString("inOut", "");
                    args.putString("tip", "");
                    args.putString("torque", "");
                    args.putString("offset", "");
                    args.putString("prescription", "");

                    args.putInt("arch", 0);
                    args.putInt("color", 0);
                    args.putInt("materialtype", 5);

                    editNameDialog.setArguments(args);
                    editNameDialog.show(fm, "dialog");

                    popup.dismiss();

                }
            });


            // Each selection resets brackets and archFilterBase from allBrackets. Any toggle
            // filter is dropped, and the toggles' checked states no longer match the list until
            // one is flipped again.
            toothSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Clearing the selected view's text leaves the closed spinner blank after
                    // every selection, including the one reported when the spinner is first laid
                    // out.
                    TextView tv = (TextView) view;
                    tv.setText(null);
                    if (position == 0) {
                        brackets.clear();
                        brackets.addAll(allBrackets);
                        archFilterBase.clear();
                        archFilterBase.addAll(allBrackets);
                    }
                    if (position > 0) {
                        brackets.clear();
                        archFilterBase.clear();

                        for (Bracket b : allBrackets) {
                            if (b != null) {
                                if (b.tooth != null) {
                                    // The tooth number only has to end the tooth string, so
                                    // picking #3 keeps a tooth of "3", "13" or "23". Brackets with
                                    // a null tooth drop out once a tooth is picked but stay listed
                                    // under all teeth.
                                    if (b.tooth.endsWith(Integer.toString(position))) {
                                        brackets.add(b);
                                        archFilterBase.add(b);
                                    }

                                }
                            }

                        }
                    }


                    bracketList.setAdapter(bracketAdapter);
                    bracketAdapter.notifyDataSetChanged();

                    // Flipping a toggle replaces its text with its on or off label, so the arch
                    // label is set again here.
                    filterOnOff.setText(getString(StringIds.archToggleLabel));

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Rebuilds from allBrackets but keeps only ids also in archFilterBase, so the arch
            // filter narrows the tooth selection. It replaces, rather than narrows, any result of
            // the loaded filter. Checked keeps arch 1 and unchecked keeps arch 2, so both arches
            // together come back only through the tooth spinner.
            filterOnOff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {


                        brackets.clear();
                        for(Bracket br : allBrackets) {
                            if(br.arch == 1) {
                                for (Bracket bracket : archFilterBase) {
                                    if (bracket.id.equals(br.id)) {
                                        brackets.add(br);
                                        break;
                                    }
                                }
                            }
                        }
                    } else {

                        brackets.clear();

                        for (Bracket br : allBrackets) {
                            if (br.arch == 2) {

                                for (Bracket bracket : archFilterBase) {

                                    if (bracket.id.equals(br.id)) {
                                        brackets.add(br);
                                        break;
                                    }

                                }

                            }
                        }

                    }

                    bracketList.setAdapter(bracketAdapter);
                    bracketAdapter.notifyDataSetChanged();

                }
            });

            // Same pattern as the arch toggle, keyed on isLoaded. The toggle used last decides the
            // list, because the two toggles never combine with each other.
            filterOnOff2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {

                        brackets.clear();
                        for(Bracket br : allBrackets) {
                            if(br.isLoaded == true) {

                                for(Bracket bracket : archFilterBase) {

                                    if(bracket.id.equals(br.id)) {
                                        brackets.add(br);
                                        break;
                                    }

                                }

                            }
                        }
                    } else {
                        brackets.clear();
                        for(Bracket br : allBrackets) {
                            if(br.isLoaded == false) {

                                for(Bracket bracket : archFilterBase) {

                                    if(bracket.id.equals(br.id)) {
                                        brackets.add(br);
                                        break;
                                    }

                                }

                            }
                        }
                    }
                    bracketList.setAdapter(bracketAdapter);
                    bracketAdapter.notifyDataSetChanged();
                }
            });

        } else {
            showTitleDialog();
        }
    }

    // ---- from OrthoVisitActivity.9.java ----




    /**
     * The visit starts with an empty id. Both popup handlers treat an empty or null id as unsaved
     * and show the title dialog instead, so the visit.id.equals checks below never run on null.
     */

    /**
     * Both lists hold OrthoPairVisitMaterial entries; a material counts as loaded for this visit
     * if a pair in either list matches it. Null entries are skipped.
     */

    HashMap materialMap = genericMaterials;


    /**
     * Lists every type 7 material as a bracket set, with its loaded flag and a summary of its
     * bracket param4 and param7 values.
     */
    public void onClickBracketsSetButton(View v) {
        if (visit.id == null || visit.id.isEmpty()) {
            showTitleDialog();
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(AppResourceIds.bracketRowResId, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // A background drawable is set so touches outside the popup dismiss it. Older platform
        // versions ignore outside touches without one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        Button closeButton = (Button) popupView.findViewById(ViewIds.closeButtonId);
        ListView listView = (ListView) popupView.findViewById(ViewIds.listViewId);
        TextView titleView = (TextView) popupView.findViewById(ViewIds.titleTextId);
        titleView.setText(ResourceIds3.bracketSetsTitle);
        // The popup layout is shared with the chains list; bracket sets use neither filter toggle.
        ToggleButton firstToggle = (ToggleButton) popupView.findViewById(ViewIds.firstToggleId);
        firstToggle.setVisibility(View.GONE);
        ToggleButton secondToggle = (ToggleButton) popupView.findViewById(ViewIds.secondToggleId);
        secondToggle.setVisibility(View.GONE);
        popupView.findViewById(ViewIds.notesGroup).setVisibility(View.GONE);
        final ArrayList<BracketSet> bracketSets = new ArrayList<>();
        OrthoGenericMaterial material;
        String id = "";
        boolean loaded = false;
        // HashMap iteration order is unspecified, so the order of rows in the popup is not stable
        // between runs.
        Iterator materialMapIter = materialMap.entrySet().iterator();
        while (materialMapIter.hasNext()) {
            HashMap.Entry materialMapEntry = (HashMap.Entry) materialMapIter.next();
            material = (OrthoGenericMaterial) materialMapEntry.getValue();
            if (material.type == 7) {
                // Every remaining String field of a bracket set holds the id of a bracket material;
                // collect their param4 and param7 values, marking differing values as mixed.
                Field[] declaredFields = material.getClass().getDeclaredFields();
                // An empty summary takes the next pattern; a later differing one marks it mixed.
                // Patterns "A","A","B" give the mixed label, "","A" gives "A", but "A","" gives
                // mixed. getDeclaredFields returns fields in no set order, so with empty patterns
                // the result can depend on that order.
                String ur7 = "";
                String ul7 = "";
                for (Field field : declaredFields) {
                    String name = field.getName();
                    // Excluded fields are not bracket ids. Every other declared field is cast to
                    // String, so a non-String field throws, is toasted and is skipped. Only fields
                    // declared on the runtime class itself are seen.
                    if ((!name.equals("param1")) && (!name.equals("arch")) && (!name.equals("color")) && (!name.equals("id")) && (!name.equals("type")) && (!name.equals("pattern"))) {
                        // Needed to read fields that are not public.
                        field.setAccessible(true);
                        try {
                            id = (String) field.get(material);
                            OrthoGenericMaterial currentMaterial = (OrthoGenericMaterial) materialMap.get(id);
                            // Field values that are not keys in materialMap, such as empty ones,
                            // add nothing to the summary.
                            if (currentMaterial != null) {
                                String pattern = currentMaterial.param4;
                                if (ur7.isEmpty()) {
                                    ur7 = pattern;
                                }
                                if (!pattern.equals(ur7)) {
                                    ur7 = getString(ResourceIds3.mixedLabel);
                                }
                                pattern = currentMaterial.param7;
                                if (ul7.isEmpty()) {
                                    ul7 = pattern;
                                }
                                if (!pattern.equals(ul7)) {
                                    // param7 mismatches are marked with "x", not with the
                                    // localized mixed label used for param4.
                                    ul7 = "x";
                                }
                            }
                        } catch (Exception ex) {
                            // Any failure on one field is shown as a toast and the loop goes on
                            // with the next field, so a bracket set is still listed with a partial
                            // summary.
                            Toast toast = Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                }
                // Reset for each material so one material's match does not carry over to the next.
                loaded = false;
                for (Object item : visitMaterials) {
                    OrthoPairVisitMaterial ortho = (OrthoPairVisitMaterial) item;
                    if (ortho != null) {
                        if (material.id.equals(ortho.materialId) && visit.id.equals(ortho.visitId)) {
                            loaded = true;
                            break;
                        }
                    }
                }
                for (Object item : visitMaterials2) {
                    OrthoPairVisitMaterial ortho2 = (OrthoPairVisitMaterial) item;
                    if (ortho2 != null) {
                        if (material.id.equals(ortho2.materialId) && visit.id.equals(ortho2.visitId)) {
                            loaded = true;
                            break;
                        }
                    }
                }
                // Arguments are positional and must follow the BracketSet constructor order:
                // param1 to param29, then loaded and the two summaries.
                bracketSets.add(new BracketSet(material.id, material.param1, material.param2, material.param3, material.param4, material.param5, material.param6, material.param7, material.param8, material.param9, material.param10, material.param11, material.param12, material.param13, material.param14, material.param15, material.param16, material.param17, material.param18, material.param19, material.param20, material.param21, material.param22, material.param23, material.param24, material.param25, material.param26, material.param27, material.param28, material.param29, loaded, ur7, ul7));
            }
        }
        listView.setAdapter(new BracketSetAdapter(this,bracketSets, popupWindow));
        // The empty-list text stays visible only when no type 7 material exists.
        if (!bracketSets.isEmpty()) {
            TextView emptyText = (TextView) popupView.findViewById(ViewIds.emptyTextId);
            emptyText.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fm = OrthoVisitActivity.this.getSupportFragmentManager();
                BracketSetDialog vd = new BracketSetDialog();
                Bundle args = new Bundle();
                // The position indexes bracketSets directly. This holds because this popup never
                // filters the list after the adapter is set.
                args.putString("id", bracketSets.get(position).id);
                args.putString("name", bracketSets.get(position).name);
                args.putInt("materialtype", 7);
                args.putString("ur7", bracketSets.get(position).ur7);
                args.putString("ur6", bracketSets.get(position).ur6);
                args.putString("ur5", bracketSets.get(position).ur5);
                args.putString("ur4", bracketSets.get(position).ur4);

                args.putString("ur3", bracketSets.get(position).ur3);
                args.putString("ur2", bracketSets.get(position).ur2);
                args.putString("ur1", bracketSets.get(position).ur1);
                args.putString("ul7", bracketSets.get(position).ul7);
                args.putString("ul6", bracketSets.get(position).ul6);
                args.putString("ul5", bracketSets.get(position).ul5);
                args.putString("ul4", bracketSets.get(position).ul4);
                args.putString("ul3", bracketSets.get(position).ul3);
                args.putString("ul2", bracketSets.get(position).ul2);
                args.putString("ul1", bracketSets.get(position).ul1);
                args.putString("lr7", bracketSets.get(position).lr7);
                args.putString("lr6", bracketSets.get(position).lr6);
                args.putString("lr5", bracketSets.get(position).lr5);
                args.putString("lr4", bracketSets.get(position).lr4);

                args.putString("lr3", bracketSets.get(position).lr3);
                args.putString("lr2", bracketSets.get(position).lr2);
                args.putString("lr1", bracketSets.get(position).lr1);
                args.putString("ll7", bracketSets.get(position).ll7);
                args.putString("ll6", bracketSets.get(position).ll6);
                args.putString("ll5", bracketSets.get(position).ll5);
                args.putString("ll4", bracketSets.get(position).ll4);
                args.putString("ll3", bracketSets.get(position).ll3);
                args.putString("ll2", bracketSets.get(position).ll2);
                args.putString("ll1", bracketSets.get(position).ll1);
                vd.setArguments(args);
                vd.show(fm, "dialog");
                popupWindow.dismiss();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Despite its id, this button opens a blank bracket set dialog (materialtype 7, every
        // field empty) and then dismisses the popup.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = OrthoVisitActivity.this.getSupportFragmentManager();
                BracketSetDialog vd = new BracketSetDialog();
                Bundle args = new Bundle();
                args.putString("id", "");
                args.putString("name", "");
                args.putInt("materialtype", 7);
                args.putString("ur7", "");
                args.putString("ur6", "");
                args.putString("ur5", "");
                args.putString("ur4", "");
                args.putString("ur3", "");
                args.putString("ur2", "");
                args.putString("ur1", "");
                args.putString("ul7", "");
                args.putString("ul6", "");
                args.putString("ul5", "");
                args.putString("ul4", "");
                args.putString("ul3", "");
                args.putString("ul2", "");
                args.putString("ul1", "");
                args.putString("lr7", "");
                args.putString("lr6", "");
                args.putString("lr5", "");
                args.putString("lr4", "");
                args.putString("lr3", "");
                args.putString("lr2", "");
                args.putString("lr1", "");
                args.putString("ll7", "");
                args.putString("ll6", "");
                args.putString("ll5", "");
                args.putString("ll4", "");
                args.putString("ll3", "");
                args.putString("ll2", "");
                args.putString("ll1", "");
                vd.setArguments(args);
                vd.show(fm, "dialog");
                popupWindow.dismiss();
                }

        });

    }
    
    /**
     * Lists every type 3 material as a chain, with two toggles that filter the shown list.
     */
    public void onClickChainsButton(View v) {
        if (visit.id == null || visit.id.isEmpty()) {
            showTitleDialog();
            return;
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View popupView = inflater.inflate(AppResourceIds.bracketRowResId, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        Button closeButton = (Button) popupView.findViewById(ViewIds.closeButtonId);
        final ListView listView = (ListView) popupView.findViewById(ViewIds.listViewId);
        TextView titleView = (TextView) popupView.findViewById(ViewIds.titleTextId);
        titleView.setText(ResourceIds3.chainsTitle);
        ToggleButton firstToggle = (ToggleButton) popupView.findViewById(ViewIds.firstToggleId);
        firstToggle.setText(this.getString(ResourceIds3.archToggleLabel));
        final ToggleButton secondToggle = (ToggleButton) popupView.findViewById(ViewIds.secondToggleId);
        popupView.findViewById(ViewIds.notesGroup).setVisibility(View.GONE);
        final ArrayList<Chain> chains = new ArrayList<Chain>();
        OrthoGenericMaterial material;
        boolean loaded = false;
        Iterator materialMapIter = materialMap.entrySet().iterator();
        while (materialMapIter.hasNext()) {
            HashMap.Entry materialMapEntry = (HashMap.Entry)materialMapIter.next();
            material = (OrthoGenericMaterial) materialMapEntry.getValue();
            if (material.type == 3) {
                loaded = false;
                for (Object item : visitMaterials) {
                    OrthoPairVisitMaterial ortho = (OrthoPairVisitMaterial) item;
                    if (ortho != null) {
                        if (material.id.equals(ortho.materialId) && visit.id.equals(ortho.visitId)) {
                            loaded = true;
                            break;
                        }
                    }
                }
                for (Object item : visitMaterials2) {
                    OrthoPairVisitMaterial ortho2 = (OrthoPairVisitMaterial) item;
                    if (ortho2 != null) {
                        if (material.id.equals(ortho2.materialId) && visit.id.equals(ortho2.visitId)) {
                            loaded = true;
                            break;
                        }
                    }
                }
                // Positional arguments. param5 goes in the third slot, and arch and color are
                // passed as ints for the filters and dialog.
                chains.add(new Chain(material.id, material.param1, material.param5, material.param3, material.param4, material.arch, material.color, loaded));
            }
        }
        final ChainAdapter chainAdapter = new ChainAdapter(this,chains, popupWindow);
        listView.setAdapter(chainAdapter);
        // chains is cleared and refilled by the toggles, so this snapshot of the full list is the
        // only source the filters rebuild from.
        final ArrayList<Chain> copyChains = new ArrayList<Chain>(chains);
        // Checked only once. After a toggle empties the list, the empty-list text stays hidden.
        if (!chains.isEmpty()) {
            TextView emptyText = (TextView) popupView.findViewById(ViewIds.emptyTextId);
            emptyText.setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FragmentManager fm = OrthoVisitActivity.this.getSupportFragmentManager();
                OrthoItemDialog vd = new OrthoItemDialog();
                Bundle args = new Bundle();
                // The position indexes the current, possibly filtered, chains list, which is the
                // same list the adapter was given.
                args.putString("id", chains.get(position).id);
                args.putString("name", chains.get(position).name);
                args.putString("toothStart", chains.get(position).toothStart);
                args.putString("toothEnd", chains.get(position).toothEnd);
                args.putString("type", chains.get(position).type);
                args.putInt("arch", chains.get(position).arch);
                args.putInt("color", chains.get(position).color);
                args.putInt("materialtype", 3);
                vd.setArguments(args);
                vd.show(fm, "dialog");
                popupWindow.dismiss();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        // Opens a blank chain dialog (materialtype 3, empty strings, arch and color 0) rather than
        // only closing the popup.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = OrthoVisitActivity.this.getSupportFragmentManager();
                OrthoItemDialog vd = new OrthoItemDialog();
                Bundle args = new Bundle();
                args.putString("id", "");
                args.putString("name", "");
                args.putString("toothStart", "");
                args.putString("toothEnd", "");
                args.putString("type", "");
                args.putInt("arch", 0);
                args.putInt("color", 0);
                args.putInt("materialtype", 3);
                vd.setArguments(args);
                vd.show(fm, "dialog");
                popupWindow.dismiss();
            }

        });

        // Checked shows arch 1 chains, unchecked shows arch 2 chains.
        firstToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Each toggle filters on its own criterion alone and ignores the other
                    // toggle's state. Once either toggle changes, chains with an arch other than 1
                    // or 2 are not shown.
                    chains.clear();
                    for (Chain chain : copyChains) {
                        if (chain.arch == 1) {
                            chains.add(chain);
                        }
                    }
                }
                else {
                    chains.clear();
                    for (Chain chain : copyChains) {
                        if (chain.arch == 2) {
                            chains.add(chain);
                        }
                    }
                }
                // The list is refilled in place rather than replaced, because the adapter and the
                // click handler were both given this same list.
                listView.setAdapter(chainAdapter);
                chainAdapter.notifyDataSetChanged();
            }
        });

        // Checked shows only loaded chains, unchecked shows only chains not loaded for this visit.
        secondToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chains.clear();
                    for (Chain chain : copyChains) {
                        if (chain.isLoaded) {
                            chains.add(chain);
                        }
                    }
                }
                else {
                    chains.clear();
                    for (Chain chain : copyChains) {
                        if (!chain.isLoaded) {
                            chains.add(chain);
                        }
                    }
                }
                listView.setAdapter(chainAdapter);
                chainAdapter.notifyDataSetChanged();
            }
        });
    }

    // ---- from OrthoVisitActivity.10.java ----


    //Objects
    /**
     * This placeholder has an empty id. Every material and date handler treats a null or empty id
     * as having no visit yet, and shows the title dialog instead.
     */
    /**
     * This second list of visit and material pairs is searched together with visitMaterials when
     * the loaded flag is computed.
     */
    /**
     * The materials are keyed by map key. The type field picks which popup lists a material: 2 for
     * coils and 6 for elastics.
     */
    HashMap<String, OrthoGenericMaterial> materials = genericMaterials;


    //Flags

    //Patient

    //Views

    /**
     * This handler opens a popup listing coil materials for the current visit. The list can be
     * filtered by arch or by loaded state, and it gives entry points to view or add a coil.
     */
    public void onClickCoilsButton(View view) {
        if (visit.id == null || visit.id.isEmpty()) {
            showTitleDialog();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(LayoutIds.bracketRowResId, null);

            // The popup is focusable and closes on an outside touch. Its non-null background is
            // what lets an outside touch dismiss it on older Android releases.
            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            Button addButton = popupView.findViewById(ViewIds.addButton);

            final ListView listView = popupView.findViewById(ViewIds.materialList);

            TextView textView = popupView.findViewById(ViewIds.popupTitle);
            textView.setText(StringIds.coilsTitle);

            ToggleButton toggleButtonArch = popupView.findViewById(ViewIds.archToggle);
            toggleButtonArch.setText(getString(StringIds.archLabel));

            ToggleButton toggleButton = popupView.findViewById(ViewIds.loadedToggle);

            final ArrayList<Coil> coils = new ArrayList<>();

            // HashMap iteration order is unspecified, so the list order is not guaranteed to stay
            // the same between openings.
            Iterator iterator = materials.entrySet().iterator();
            while (iterator.hasNext()) {
                OrthoGenericMaterial mat = (OrthoGenericMaterial) ((Map.Entry) iterator.next()).getValue();
                if (mat.type == 2) {
                    boolean isLoaded = false;
                    // A coil counts as loaded when any pair in either list links this material to
                    // the current visit. Null entries are skipped. Only the first match matters,
                    // so each loop stops as soon as it finds one.
                    for (OrthoPairVisitMaterial v : visitMaterials) {
                        if (v == null) {
                            continue;
                        }
                        if (mat.id.equals(v.materialId) && visit.id.equals(v.visitId)) {
                            isLoaded = true;
                            break;
                        }
                    }
                    for (OrthoPairVisitMaterial v : visitMaterials2) {
                        if (v == null) {
                            continue;
                        }
                        if (mat.id.equals(v.materialId) && visit.id.equals(v.visitId)) {
                            isLoaded = true;
                            break;
                        }
                    }
                    coils.add(new Coil(mat.id, mat.param1, mat.param5, mat.param6, mat.param3, mat.param4, mat.arch, mat.color, mat.param7, mat.param8, isLoaded));
                }

            }

            // The filters below clear and refill this same coils list, then set this adapter again
            // and notify it.
            final CoilAdapter adapter = new CoilAdapter(this, coils, popupWindow);
            listView.setAdapter(adapter);

            // This snapshot is taken once, when the popup opens. Every filter below rebuilds coils
            // from it, so a filter starts from the full set and never from an earlier filtered
            // list. For example, with 5 coils of which 2 have arch 1, checking shows those 2 and
            // unchecking shows only the arch 2 ones. A coil with any other arch value shows under
            // neither state.
            final ArrayList<Coil> allCoils = new ArrayList<>(coils);

            // The empty hint is hidden only when the list has entries at the time the popup opens.
            // Filtering down to nothing later does not show it again.
            if (!coils.isEmpty()) {
                TextView help = popupView.findViewById(ViewIds.emptyHint);
                help.setVisibility(View.GONE);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The position indexes the currently filtered coils list, which is the list
                    // the rows were built from. A filtered view therefore opens the coil the user
                    // tapped.
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog dialog = new OrthoItemDialog();
                    Bundle arg = new Bundle();
                    arg.putString("id", coils.get(position).id);
                    arg.putString("name", coils.get(position).name);
                    arg.putString("toothStart", coils.get(position).toothStart);
                    arg.putString("toothEnd", coils.get(position).toothEnd);
                    arg.putString("diameter", coils.get(position).diameter);
                    arg.putString("type", coils.get(position).type);
                    arg.putInt("arch", coils.get(position).arch);
                    arg.putString("material", coils.get(position).material);
                    arg.putString("force", coils.get(position).force);
                    arg.putInt("materialtype", 2);
                    arg.putInt("color", coils.get(position).color);
                    dialog.setArguments(arg);
                    dialog.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog dialog = new OrthoItemDialog();
                    Bundle arg = new Bundle();
                    // Empty strings and zeros open the dialog with a blank coil entry.
                    arg.putString("id", "");
                    arg.putString("name", "");
                    arg.putString("toothStart", "");
                    arg.putString("toothEnd", "");
                    arg.putString("diameter", "");
                    arg.putString("type", "");
                    arg.putInt("arch", 0);
                    arg.putString("material", "");
                    arg.putString("force", "");
                    arg.putInt("materialtype", 2);
                    dialog.setArguments(arg);
                    dialog.show(fm, "dialog");
                    arg.putInt("color", 0);
                    popupWindow.dismiss();
                }
            });

            toggleButtonArch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The arch toggle and the loaded toggle each refill coils from allCoils on
                    // their own. Whichever toggle changed last decides the list, and the two
                    // filters are never combined.
                    if (isChecked) {
                        coils.clear();
                        for (Coil c : allCoils) {
                            if (c.arch == 1) {
                                coils.add(c);
                            }
                        }
                    } else {
                        coils.clear();
                        for (Coil c : allCoils) {
                            if (c.arch == 2) {
                                coils.add(c);
                            }
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });

            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        coils.clear();
                        for (Coil c : allCoils) {
                            if (c.isLoaded) {
                                coils.add(c);
                            }
                        }
                    } else {
                        coils.clear();
                        for (Coil c : allCoils) {
                            if (!c.isLoaded) {
                                coils.add(c);
                            }
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * This handler lets the user pick a new date for the current visit. It updates the field and
     * the in-memory visits.
     */
    public void onClickDate(View view) {
        if (visit.id == null || visit.id.isEmpty()) {
            showTitleDialog();
        } else {
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
            // unchanged.
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            Dialog dlg = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view,
                                      int year,
                                      int month,
                                      int day) {
                    Calendar c = Calendar.getInstance();
                    // Only the date comes from the picker. The current hour, minute and second are
                    // kept. Picking 3 March at 14:05:30 stores 3 March at 14:05:30, and the
                    // milliseconds come from the current instant.
                    c.set(year, month, day, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                    long millis = c.getTimeInMillis();

                    DateFormatter formatter = new DateFormatter();
                    String dateText = formatter.formatDateTime(millis, true);

                    dateInput.setText(dateText);

                    // Entries in visits may be separate objects from visit. Every entry with the
                    // same id gets the new date so the list stays in step. No store is written
                    // here.
                    visit.date = millis;
                    for (int i = 0; i < visits.size(); i++) {
                        if (visits.get(i).id.equals(visit.id)) {
                            visits.get(i).date = visit.date;
                        }
                    }
                }
            }, mYear, mMonth, mDay);
            dlg.setTitle(StringIds.dateDialogTitle);
            dlg.show();
        }
    }

    public void onClickDeleteVisit(View view) {
        confirmDeleteVisit();
    }

    /**
     * This handler opens a popup listing elastic materials for the current visit. The list can be
     * filtered by pattern or by loaded state.
     */
    public void onClickElasticsButton(View view) {

        if (visit.id == null || visit.id.isEmpty()) {
            showTitleDialog();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(LayoutIds.bracketRowResId, null);

            final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            Button add = popupView.findViewById(ViewIds.addButton);
            final ListView listView = popupView.findViewById(ViewIds.materialList);

            TextView tv1 = popupView.findViewById(ViewIds.popupTitle);
            tv1.setText(StringIds.elasticsTitle);

            ToggleButton t = popupView.findViewById(ViewIds.archToggle);
            // Elastics are not filtered by arch, so the arch toggle is hidden.
            t.setVisibility(View.GONE);

            Spinner s1 = popupView.findViewById(ViewIds.patternSpinner);
            RelativeLayout r1 = popupView.findViewById(ViewIds.patternLayout);
            r1.setVisibility(View.VISIBLE);

            // The first entry of the pattern array is replaced by the all-patterns label, so
            // position 0 means no pattern filter.
            ArrayList<String> nameList = new ArrayList<>(Arrays.asList(getResources().getStringArray(ArrayRes.elasticPatterns)));
            nameList.set(0, getString(StringIds.allPatternsLabel));
            ArrayAdapter adap = new ArrayAdapter(OrthoVisitActivity.this, LayoutIds.spinnerItem, nameList);
            s1.setAdapter(adap);

            ToggleButton toggleButton = popupView.findViewById(ViewIds.loadedToggle);

            final ArrayList<Elastic> elastics = new ArrayList<>();

            Iterator iterator = materials.entrySet().iterator();
            while (iterator.hasNext()) {
                OrthoGenericMaterial mat = (OrthoGenericMaterial) ((Map.Entry) iterator.next()).getValue();
                if (mat.type == 6) {
                    boolean isLoaded = false;
                    for (OrthoPairVisitMaterial v : visitMaterials) {
                        if (v == null) {
                            continue;
                        }
                        if (mat.id.equals(v.materialId) && visit.id.equals(v.visitId)) {
                            isLoaded = true;
                            break;
                        }
                    }
                    for (OrthoPairVisitMaterial v : visitMaterials2) {
                        if (v == null) {
                            continue;
                        }
                        if (mat.id.equals(v.materialId) && visit.id.equals(v.visitId)) {
                            isLoaded = true;
                            break;
                        }
                    }
                    elastics.add(new Elastic(mat.id, mat.param1, mat.param2, mat.param3, mat.param4, mat.param5, mat.param6, mat.param7, mat.pattern, mat.color, mat.param10, mat.param11, isLoaded));
                }
            }

            final ElasticListAdapter adapter = new ElasticListAdapter(this, elastics, popupWindow);
            listView.setAdapter(adapter);

            final ArrayList<Elastic> allElastics = new ArrayList<>(elastics);

            if (!elastics.isEmpty()) {
                TextView help = popupView.findViewById(ViewIds.emptyHint);
                help.setVisibility(View.GONE);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentManager fm = getSupportFragmentManager();
                    ElasticDetailFragment dialog = new ElasticDetailFragment();
                    Bundle arg = new Bundle();
                    arg.putString("id", elastics.get(position).id);
                    arg.putString("name", elastics.get(position).name);
                    arg.putString("point1", elastics.get(position).point1);
                    arg.putString("point2", elastics.get(position).point2);
                    arg.putString("point3", elastics.get(position).point3);
                    arg.putString("point4", elastics.get(position).point4);
                    arg.putString("point5", elastics.get(position).point5);
                    arg.putString("point6", elastics.get(position).point6);
                    arg.putString("elastictype", elastics.get(position).type);
                    arg.putString("size", elastics.get(position).size);
                    arg.putInt("color", elastics.get(position).color);
                    arg.putInt("materialtype", 6);
                    arg.putInt("pattern", elastics.get(position).pattern);
                    dialog.setArguments(arg);
                    dialog.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int pos, long id) {
                    return false;
                }
            });

            add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getSupportFragmentManager();
                    ElasticDetailFragment dialog = new ElasticDetailFragment();
                    Bundle arg = new Bundle();
                    arg.putString("id", "");
                    arg.putString("name", "");
                    arg.putString("point1", "");
                    arg.putString("point2", "");
                    arg.putString("point3", "");
                    arg.putString("point4", "");
                    arg.putString("point5", "");
                    arg.putString("point6", "");
                    arg.putString("elastictype", "");
                    arg.putString("size", "");
                    arg.putInt("color", 0);
                    arg.putInt("materialtype", 6);
                    arg.putInt("pattern", 0);
                    dialog.setArguments(arg);
                    dialog.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

            s1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    TextView tView = (TextView) view;
                    tView.setText(null);

                    // Position 0 restores the full list of elastics.
                    if (position == 0) {
                        elastics.clear();
                        elastics.addAll(allElastics);
                    }

                    if (position > 0) {
                        elastics.clear();
                        for (Elastic e : allElastics) {
                            if (e == null) {
                                continue;
                            }
                            if (e.pattern == position + 1) {
                                elastics.add(e);
                            }
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Like the pattern spinner, this toggle refills elastics from allElastics alone. A
            // pattern selection is discarded when the toggle changes, and the reverse also holds.
            toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        elastics.clear();
                        for (Elastic c : allElastics) {
                            if (c.isLoaded) {
                                elastics.add(c);
                            }
                        }
                    } else {
                        elastics.clear();
                        for (Elastic c : allElastics) {
                            if (!c.isLoaded) {
                                elastics.add(c);
                            }
                        }
                    }
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    public void onClickHelp(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(LayoutIds.helpPopup, null);

        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView textView = popupView.findViewById(ViewIds.helpText1);
        TextView textView2 = popupView.findViewById(ViewIds.helpText2);
        // These make links inside the help texts tappable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView2.setMovementMethod(LinkMovementMethod.getInstance());

        View button = popupView.findViewById(ViewIds.closeButton);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // The popup is shown centred in the window. The clicked view only supplies the window to
        // attach to.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * This handler creates a new visit for the patient, either in Firestore or in the local
     * database, and then copies materials over from the latest visit.
     */
    public void onClickNewVisitButton(View view) {
        LicenseChecker checker = new LicenseChecker(this, false);
        // When access is not blocked and there are more than two visits, the cloud info dialog is
        // shown and no visit is created.
        if (!checker.isAccessBlocked() && visits.size() > 2) {
            FragmentManager fm = getSupportFragmentManager();
            CloudInfoDialog dialog = new CloudInfoDialog();
            dialog.show(fm, "dialog");
        } else if (patientId == null || patientId.isEmpty()) {
            Toast.makeText(this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
        } else {
            // The new visit inherits the bracket height of the visit being shown, in both storage
            // branches.
            String bracketHeight = visit.bracketHeight;
            long millis = Calendar.getInstance().getTimeInMillis();
            // This preference picks the storage backend. When it is missing, it defaults to false
            // and the local database is used.
            if (PreferencesHelper.getPreferences(this.context).getBoolean("firestore", false)) {
                FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                String userId;
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    userId = "empty";
                } else {
                    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }

                if (userId.equals("empty")) {
                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                    return;
                }

                visit = new OrthoVisit("", patient.id, millis, "", bracketHeight);
                DocumentReference docRef = firestore.collection("users/" + userId + "/orthoVisits").document();
                visit.id = docRef.getId();
                docRef.set(visit).addOnCompleteListener(new OnCompleteListener<Void>() {
                    public void onComplete(Task<Void> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(OrthoVisitActivity.this.context, task.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
                // The visit is added and materials are copied right away, without waiting for the
                // write to finish. A failed write only shows a toast.
                visits.add(visit);
                copyMaterialsFromLatestVisit();
                // The return keeps the local database branch below from also running when the
                // Firestore preference is on.
                return;
            }
            DentalRecordStore store = new DentalRecordStore(this);
            store.open();
            visit = new OrthoVisit("", patientId, millis, "", bracketHeight);
            // In the local store the id comes from the insert. The creation time is stored as a
            // decimal string of epoch milliseconds.
            visit.id = store.insertOrthoVisit(patientId, Long.toString(millis), "", "");
            visits.add(visit);
            // The store is closed before the materials are copied.
            store.close();
            copyMaterialsFromLatestVisit();
        }
    }

    // ---- from OrthoVisitActivity.11.java ----




    /**
     * The tag of tv holds the tooth code. The popup view is inflated fresh on each tap, so every
     * visibility is set explicitly before the quadrant checks hide some of them.
     */
    public void onClickTooth(View tv) {

        Animation animation = AnimationUtils.loadAnimation(this, IdConstants.darkThemeRes);
        tv.startAnimation(animation);
        String tCode = tv.getTag().toString();

        LayoutInflater inflater = (LayoutInflater) getSystemService(this.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(LayoutIds.toothPopup, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;

        boolean focusable = true;
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // On older platform versions an outside touch dismisses the popup only when a background
        // drawable is set, so this empty BitmapDrawable goes with setOutsideTouchable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(tv, android.view.Gravity.CENTER, 0, 0);

        String tTitle = "";
        final TextView toothView = (TextView) popupView.findViewById(ViewIds.toothTitle);
        ListView lv = popupView.findViewById(ViewIds.materialsList);

        final ArrayList textArray = new ArrayList();
        Button add = (Button) popupView.findViewById(ViewIds.toggleMissingButton);
        Button missing = (Button) popupView.findViewById(ViewIds.wisdomsMissingButton);
        Button missing4teeth = (Button) popupView.findViewById(ViewIds.toothOptionsButton);

        Button missingSwap = (Button) popupView.findViewById(ViewIds.missingSwapButton);
        Button patologiesInfo = (Button) popupView.findViewById(ViewIds.pathologiesInfoButton);
        Button curaInfo = (Button) popupView.findViewById(ViewIds.treatmentInfoButton);
        Button notesBtn = (Button) popupView.findViewById(ViewIds.notesButton);

        LinearLayout toggleBtns = popupView.findViewById(ViewIds.toggleButtonsLayout);

        toggleBtns.setVisibility(View.GONE);
        missingSwap.setVisibility(View.GONE);
        patologiesInfo.setVisibility(View.GONE);
        curaInfo.setVisibility(View.GONE);

        lv.setVisibility(View.VISIBLE);
        notesBtn.setVisibility(View.VISIBLE);
        missing4teeth.setVisibility(View.VISIBLE);
        missing.setVisibility(View.VISIBLE);
        toothView.setVisibility(View.VISIBLE);
        // The first digit of the tag picks the quadrant. 1 to 4 become UR, UL, LL and LR plus the
        // rest of the code, e.g. "13" becomes "UR3". Codes starting 5 to 8 keep the raw code as
        // their title and lose the notes, toggle, wisdom and options buttons.
        if (tCode.startsWith("1")) {
            tTitle = ("UR" + tCode.substring(1));
        }
        else if (tCode.startsWith("2")) {
            tTitle = ("UL" + tCode.substring(1));
        }
        else if (tCode.startsWith("3")) tTitle = ("LL" + tCode.substring(1));
        else if (tCode.startsWith("4")) tTitle = ("LR" + tCode.substring(1));

        else if (tCode.startsWith("5") || tCode.startsWith("6") || tCode.startsWith("7") || tCode.startsWith("8")) {
            // GONE removes a view from the layout while INVISIBLE keeps its space, so add and
            // missing still hold their place in the popup.
            notesBtn.setVisibility(View.GONE);
            add.setVisibility(View.INVISIBLE);
            missing.setVisibility(View.INVISIBLE);
            missing4teeth.setVisibility(View.GONE);
            tTitle = tCode;
        }
        toothView.setText(tTitle);

        // The header color comes from the last character of the title, so "UR6" and "LL7" share
        // the gray. For positions 1 and 2, only titles with a U or L prefix get a color, so a raw
        // code such as "51" keeps the default background.
        int color = 0;
        if (tTitle.endsWith("6") || tTitle.endsWith("7")) {
            color = Color.parseColor("#807F7F");
            toothView.setBackgroundColor(color);
        }
        else if  (tTitle.endsWith("4")) {
            color = Color.parseColor("#CC00FF");
            toothView.setBackgroundColor(color);
        }
        else if  (tTitle.endsWith("5")) {
            color = Color.parseColor("#4169E1");
            toothView.setBackgroundColor(color);
        }
        else if  (tTitle.endsWith("3")) {
            color = androidx.core.content.ContextCompat.getColor(this, ColorRes.canineColor);
            toothView.setBackgroundColor(color);
        }
        else if (tTitle.endsWith("1") || tTitle.endsWith("2")) {
            if (tTitle.startsWith("L")) {
                toothView.setBackgroundColor(Color.parseColor("#CCCC00"));
            }
            else if (tTitle.startsWith("U")) {
                if (tTitle.endsWith("1")) {
                    toothView.setBackgroundColor(Color.parseColor("#669900"));
                }
                else if (tTitle.endsWith("2")) {
                    toothView.setBackgroundColor(Color.parseColor("#FF6666"));
                }
            }

        }


        String itemCaption;
        // Materials from visitMaterials2 are listed before those from visitMaterials. Only pairs
        // of the current visit whose material is found in genericMaterials count. A material
        // paired in both lists appears twice.
        for (Object aVisitMaterials2 : visitMaterials2) {
            OrthoPairVisitMaterial vma = (OrthoPairVisitMaterial) aVisitMaterials2;
            if (vma != null) {
                if (vma.visitId.equals(visit.id)) {
                    OrthoGenericMaterial mat = genericMaterials.get(vma.materialId);
                    if (mat != null) {
                        // A material is listed for this tooth when any of param2 to param7
                        // contains the title as a substring, e.g. "UR3" inside "UR3 UR4". If the
                        // title stays empty because the tag does not start with 1 to 8,
                        // contains("") is always true, and every material of the visit is listed.
                        if (mat.param2.contains(tTitle) || mat.param3.contains(tTitle) || mat.param4.contains(tTitle) || mat.param5.contains(tTitle) || mat.param6.contains(tTitle) || mat.param7.contains(tTitle))  {

                            itemCaption = "";

                            // The caption layout depends on type, and types 1 to 3 share one. A
                            // type outside 1 to 6 is still added, with an empty caption.
                            if (mat.type == 1 || mat.type == 2 || mat.type == 3) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 ;
                            }
                            if (mat.type == 4) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param5 ;
                            }
                            if (mat.type == 5) {
                                // The optional fields param10 to param13 are appended only when
                                // non-empty. The param14 and param15 labels are appended only when
                                // the field is exactly "1".
                                itemCaption =  mat.param1 + "  " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 + " " + (mat.param10.isEmpty() ? "" : " i/o:" + mat.param10) + (mat.param11.isEmpty() ? "" : " t" + '\u00B0' + mat.param11) + (mat.param12.isEmpty() ? "" : " a" + '\u00B0' + mat.param12) + (mat.param13.isEmpty() ? "" : " offset:" + mat.param13) + (mat.param14.equals("1") ? " " + getString(ResourceIds3.param14Label) : "") + (mat.param15.equals("1") ? " " + getString(ResourceIds3.param15Label) : "") ;
                            }
                            if (mat.type == 6) {
                                itemCaption =  mat.param1 + "  " + mat.param11 + " " + mat.param2 + "  " + mat.param3 + "  " + mat.param4 + "  " + mat.param5 + "  " + mat.param6 + "  " + mat.param7 ;
                            }
                            textArray.add(new ListItem(mat.id, itemCaption, true));

                        }
                    }
                }
            }
        }
        for (Object aVisitMaterials : visitMaterials) {
            OrthoPairVisitMaterial vma = (OrthoPairVisitMaterial) aVisitMaterials;
            if (vma != null) {
                if (vma.visitId.equals(visit.id)) {
                    OrthoGenericMaterial mat = genericMaterials.get(vma.materialId);
                    if (mat != null) {
                        if (mat.param2.contains(tTitle) || mat.param3.contains(tTitle) || mat.param4.contains(tTitle) || mat.param5.contains(tTitle) || mat.param6.contains(tTitle) || mat.param7.contains(tTitle))  {
                            itemCaption = "";

                            if (mat.type == 1 || mat.type == 2 || mat.type == 3) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 ;
                            }
                            if (mat.type == 4) {
                                itemCaption =  mat.param1 + " " + mat.param3 + " " + mat.param5;
                            }
                            if (mat.type == 5) {
                                itemCaption =  mat.param1 + "  " + mat.param4 + " " + mat.param5 + " " + mat.param6 + " " + mat.param7 + " " + mat.param8 + " " + (mat.param10.isEmpty() ? "" : " i/o:" + mat.param10) + (mat.param11.isEmpty() ? "" : " t" + '\u00B0' + mat.param11) + (mat.param12.isEmpty() ? "" : " a" + '\u00B0' + mat.param12) + (mat.param13.isEmpty() ? "" : " offset:" + mat.param13) + (mat.param14.equals("1") ? " " + getString(ResourceIds3.param14Label) : "") + (mat.param15.equals("1") ? " " + getString(ResourceIds3.param15Label) : "") ;
                            }
                            if (mat.type == 6) {
                                itemCaption =  mat.param1 + "  " + mat.param11 + " " + mat.param2 + "  " + mat.param3 + "  " + mat.param4 + "  " + mat.param5 + "  " + mat.param6 + "  " + mat.param7 ;
                            }
                            textArray.add(new ListItem(mat.id, itemCaption, true));

                        }
                    }
                }
            }
        }

        ListItemAdapter listItemAdapter = new ListItemAdapter(this, textArray);
        lv.setAdapter(listItemAdapter);

        // Copies for the anonymous listeners below, which run after this method returns and may
        // only capture final locals.
        final PopupWindow finalPopupWindow = popupWindow;
        final String finalTCode = tCode;
        final String finalTTitle = tTitle;

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int toothC = 1;
                Integer one = 1;
                Integer zero = 0;

                // With no visit id yet, every popup action opens showTitleDialog and changes
                // nothing.
                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    // Every write below is keyed by patientId, so an empty id only shows an error
                    // and leaves the popup open.
                    if (patientId != null && !patientId.isEmpty()) {

                        // The "firestore" preference picks one store: the patient document in the
                        // cloud or the local DentalRecordStore, never both.
                        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

                            String userId;
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                userId = "empty";
                            }
                            else {
                                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }

                            //get Patient
                            Patient p = OrthoVisitActivity.this.patient;

                            Tooth thisTooth = p.getTooth(finalTCode);


                            // cycle the tooth's missing state
                            switch (thisTooth.missing) {
                                // Cycle for the Firestore copy: 0 and 3 become 1, 1 becomes 0, and
                                // 2 becomes 1 while the opposite tooth takes the 2. Any other
                                // value is left unchanged but is still written back.
                                case 0:
                                    thisTooth.missing = 1;
                                    break;
                                case 1:
                                    thisTooth.missing = 0;
                                    break;
                                case 2:
                                    thisTooth.missing = 1;
                                    Tooth otherTooth = p.getTooth(oppositeToothCode(finalTCode));
                                    otherTooth.missing = 2;
                                    p.addOrUpdateTooth(otherTooth);
                                    break;
                                case 3:
                                    thisTooth.missing = 1;
                                    break;
                            }
                            p.addOrUpdateTooth(thisTooth);

                            updateToothView(finalTCode, thisTooth.missing);


                            //add or update patient in cloud
                            FirebaseFirestore db = FirestoreProvider.getFirestore();
                            if (userId.equals("empty")) {
                                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            }
                            // The whole teeth collection of the in-memory patient is written, so
                            // any other in-memory tooth changes go along with this one.
                            db.collection("users/" + userId + "/patients").document(p.id).update("teeth", OrthoVisitActivity.this.patient.teeth);
                        }
                        else {
                            DentalRecordStore dbHelper = new DentalRecordStore(OrthoVisitActivity.this);
                            dbHelper.openDb();
                            Cursor c1 = dbHelper.getToothChart(patientId , finalTCode);

                            // True only when the cursor exists but has no row. A new chart row is
                            // then inserted with the missing value 1, the first numeric argument.
                            // A null cursor falls through to the update path below.
                            if (c1 != null && (!c1.moveToFirst() || c1.getCount() == 0)) {
                                // insertPatientChart signals failure with an empty string.
                                if (dbHelper.insertChartTooth(patientId, finalTCode, "", one, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "").isEmpty()) {
                                    Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.chartInsertError), Toast.LENGTH_LONG).show();
                                }
                                c1.close();
                            }
                            else {
                                // Starts at 0, so a failed or empty read of the stored value
                                // counts as not missing and the tooth gets marked missing.
                                int storedMissing = 0;
                                try {
                                    Cursor c2 = dbHelper.getToothMissing(patientId , finalTCode);
                                    if (c2 != null && c2.moveToFirst()) {
                                        storedMissing = c2.getInt(c2.getColumnIndexOrThrow("_missing"));
                                        c2.close();
                                    }
                                } catch (Exception err) {
                                    Toast.makeText(OrthoVisitActivity.this, err.toString(), Toast.LENGTH_LONG).show();
                                }

                                // Same cycle as the Firestore branch. toothC stays 1 unless the
                                // tooth was cleared to 0 or held an unknown value, which is then
                                // shown as it is.
                                if (storedMissing == 0) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, one);
                                }
                                else if (storedMissing == 1) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, zero);
                                    toothC = 0;
                                }
                                else if (storedMissing == 2) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, one);
                                    dbHelper.updateToothMissing(patientId, oppositeToothCode(finalTCode), 2);
                                }
                                else if (storedMissing == 3) {
                                    dbHelper.updateToothMissing(patientId, finalTCode, one);
                                }
                                else {
                                    toothC = storedMissing;
                                }
                            }
                            dbHelper.closeDb();

                            updateToothView(finalTCode, toothC);
                        }
                        finalPopupWindow.dismiss();
                    }
                    else {
                        Toast.makeText(OrthoVisitActivity.this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });


        popupView.findViewById(ViewIds.exchangeToothButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer two = 2;
                Integer zero = 0;

                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    if (patientId != null && !patientId.isEmpty()) {

                        // Exchange is refused for positions 6, 7 and 8 of quadrants 1 to 4.
                        // Primary-tooth codes and positions 1 to 5 go through.
                        if (tCode.equals("36") || tCode.equals("37") || tCode.equals("38") || tCode.equals("26") || tCode.equals("27") || tCode.equals("28") || tCode.equals("16") || tCode.equals("17") || tCode.equals("18") || tCode.equals("46") || tCode.equals("47") || tCode.equals("48")) {

                            Toast.makeText(OrthoVisitActivity.this, "N/A", Toast.LENGTH_LONG).show();
                        }
                        else {
                            if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {

                                String userId;
                                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                    userId = "empty";
                                }
                                else {
                                    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                                }

                                //get Patient
                                Patient p = OrthoVisitActivity.this.patient;

                                Tooth thisTooth = p.getTooth(finalTCode);


                                // The chosen tooth gets 2 and its opposite gets 0, both in memory
                                // and on screen, before the teeth are written.
                                thisTooth.missing = 2;
                                Tooth otherTooth = p.getTooth(oppositeToothCode(finalTCode));
                                otherTooth.missing = 0;
                                p.addOrUpdateTooth(otherTooth);
                                p.addOrUpdateTooth(thisTooth);

                                updateToothView(oppositeToothCode(finalTCode), 0);
                                updateToothView(finalTCode, 2);


                                //add or update patient in cloud
                                FirebaseFirestore db = FirestoreProvider.getFirestore();
                                if (userId.equals("empty")) {
                                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                                }
                                db.collection("users/" + userId + "/patients").document(p.id).update("teeth", OrthoVisitActivity.this.patient.teeth);

                            }
                            else {

                                DentalRecordStore dbHelper = new DentalRecordStore(OrthoVisitActivity.this);
                                dbHelper.openDb();
                                // Short-circuit: an insert is tried only when updateToothMissing
                                // returns false. The toast appears only when the update returns
                                // false and the insert also returns an empty string.
                                if (!dbHelper.updateToothMissing(patientId, finalTCode, two)
                                        && dbHelper.insertChartTooth(patientId, finalTCode, "", two, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "").isEmpty()) {
                                    Toast.makeText(OrthoVisitActivity.this, "insertPatientChart error + tooth:" + finalTCode, Toast.LENGTH_LONG).show();
                                }

                                //same for the other Maxillary
                                String opositeTooth = oppositeToothCode(finalTCode);
                                // In the local store the opposite tooth is skipped when
                                // oppositeToothCode returns "0". Otherwise it is set to 0 the same
                                // way, by update first and then insert.
                                if (!opositeTooth.equals("0") && !dbHelper.updateToothMissing(patientId, opositeTooth, zero)
                                        && dbHelper.insertChartTooth(patientId, opositeTooth, "", zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                        zero, zero, zero, zero, zero, zero, zero, zero,
                                        zero, "", "", "", "", "", "", "",
                                        "", "", "", "", "", "", "").isEmpty()) {
                                    Toast.makeText(OrthoVisitActivity.this, "insertPatientChart error + exchangetooth:"+ opositeTooth, Toast.LENGTH_LONG).show();
                                }
                                dbHelper.closeDb();
                                updateToothView(oppositeToothCode(finalTCode), 0);
                                updateToothView(finalTCode, 2);
                            }
                            finalPopupWindow.dismiss();
                        }
                    }
                    else {
                        Toast.makeText(OrthoVisitActivity.this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        //missing
        missing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer one = 1;
                Integer zero = 0;

                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    if (patientId != null && !patientId.isEmpty()) {
                        String[] wisdoms = {"18", "28", "38", "48"};

                        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
                            // All four wisdom teeth are set to missing in memory first, then sent
                            // in a single update.
                            for (String s : wisdoms) {
                                Patient p = OrthoVisitActivity.this.patient;

                                Tooth thisTooth = p.getTooth(s);


                                thisTooth.missing = 1;
                                p.addOrUpdateTooth(thisTooth);
                                updateToothView(s, 1);
                            }

                            FirebaseFirestore db = FirestoreProvider.getFirestore();
                            String userId;
                            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                                userId = "empty";
                            }
                            else {
                                userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }
                            if (userId.equals("empty")) {
                                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                            }
                            db.collection("users/" + userId + "/patients").document(OrthoVisitActivity.this.patient.id).update("teeth", OrthoVisitActivity.this.patient.teeth);
                        }
                        else {


                            DentalRecordStore dbHelper = new DentalRecordStore(OrthoVisitActivity.this);
                            dbHelper.openDb();

                            // A wisdom tooth with no chart row gets one inserted as missing. An
                            // existing row only has its missing value set to 1.
                            for (String s : wisdoms) {
                                Cursor c11 = dbHelper.getToothChart(patientId, s);
                                if (c11 != null && (!c11.moveToFirst() || c11.getCount() == 0)) {
                                    if (dbHelper.insertChartTooth(patientId, s, "", one, zero, zero, zero, zero,
                                            zero, zero, zero, zero, zero, zero, zero, zero,
                                            zero, zero, zero, zero, zero, zero, zero, zero,
                                            zero, zero, zero, "", "", "", "", "", "", "", zero, zero,
                                            zero, zero, zero, zero, zero, zero, zero, zero,
                                            zero, "", "", "", "", "", "", "",
                                            "", "", "", "", "", "", "").isEmpty()) {
                                        Toast.makeText(OrthoVisitActivity.this, "error set wisdoms missing: " + getString(ResourceIds3.chartInsertError), Toast.LENGTH_LONG).show();
                                    }
                                    c11.close();
                                }
                                else {
                                    dbHelper.updateToothMissing(patientId, s, one);
                                }
                                updateToothView(s, 1);
                            }

                            Toast.makeText(OrthoVisitActivity.this, getString(ResourceIds3.wisdomsSetMissing), Toast.LENGTH_SHORT).show();

                            dbHelper.closeDb();
                        }
                        finalPopupWindow.dismiss();
                    }
                    else {
                        Toast.makeText(OrthoVisitActivity.this, "Error loading patient. pid is empty", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });



        notesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (visit.id == null || visit.id.isEmpty()) {
                    showTitleDialog();
                }
                else {
                    notesInput.requestFocus();
                    // Adds a tag such as "#UR3 " on a new line and puts the caret after it, so
                    // typing continues for that tooth.
                    notesInput.append("\n#" + finalTTitle + " ");
                    notesInput.setSelection(notesInput.getText().length());

                    drawToothMarkers();
                    // Marks the notes as changed.
                    changed = true;
                    finalPopupWindow.dismiss();
                }
            }
        });

        // The options button hands the title and this popup to HeightEditClickListener.
        missing4teeth.setOnClickListener(new HeightEditClickListener(this, tTitle, popupWindow));

    }

    // ---- from OrthoVisitActivity.12.java ----




    public void onClickValuesTable(View view) {
        // Needs a current visit with an id; with an empty id the title dialog opens instead of the
        // table.
        if (visit.id == null || visit.id.isEmpty()) {
            showTitleDialog();
            return;
        }

        // Collects the type 5 materials linked to the current visit from both pair lists. Every
        // list element must be an OrthoPairVisitMaterial or the cast throws. A material linked in
        // both lists is added twice.
        ArrayList<OrthoGenericMaterial> bondingMaterials = new ArrayList<>();
        for (Object o : visitMaterials2) {
            OrthoPairVisitMaterial m = (OrthoPairVisitMaterial) o;
            if (m != null && m.visitId.equals(visit.id)) {
                OrthoGenericMaterial mat = materialsById.get(m.materialId);
                if (mat != null && mat.type == 5) bondingMaterials.add(mat);
            }
        }
        for (Object o : visitMaterials) {
            OrthoPairVisitMaterial m = (OrthoPairVisitMaterial) o;
            if (m != null && m.visitId.equals(visit.id)) {
                OrthoGenericMaterial mat = materialsById.get(m.materialId);
                if (mat != null && mat.type == 5) bondingMaterials.add(mat);
            }
        }
        // With no matching materials only a toast is shown and no dialog is built.
        if (bondingMaterials.isEmpty()) {
            Toast.makeText(this, getString(R.string.noToothmarkers), Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout contentV = new LinearLayout(this);
        LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        b.gravity = Gravity.CENTER;
        contentV.setLayoutParams(b);
        contentV.setOrientation(LinearLayout.VERTICAL);
        // The order of this list is the left-to-right order of the cells. Ids starting with "U"
        // fill the top row and ids starting with "L" fill the bottom row, so each row has 14
        // cells.
        ArrayList<String> toothIds = new ArrayList<String>() {{

            add("UR7");
            add("UR6");
            add("UR5");
            add("UR4");
            add("UR3");
            add("UR2");
            add("UR1");
            add("UL1");
            add("UL2");
            add("UL3");
            add("UL4");
            add("UL5");
            add("UL6");
            add("UL7");
            add("LR7");
            add("LR6");
            add("LR5");
            add("LR4");
            add("LR3");
            add("LR2");
            add("LR1");
            add("LL1");
            add("LL2");
            add("LL3");
            add("LL4");
            add("LL5");
            add("LL6");
            add("LL7");


        }};

        // one section per value row: three material parameters and the bracket height
        for (int i = 0; i < 4; i++) {
            LinearLayout l1 = new LinearLayout(this);
            LinearLayout l2 = new LinearLayout(this);
            l2.setLayoutParams(b);
            l1.setLayoutParams(b);
            l2.setOrientation(LinearLayout.HORIZONTAL);
            l1.setOrientation(LinearLayout.HORIZONTAL);
            // Width 1 with weight 1 gives every cell the same share of the row, whatever its text
            // length.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            // Spacer of 1 by 2 pixels, placed after each cell and after each row.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(1, 2);
            for (String toothid : toothIds) {
                TextView tv = new TextView(this);
                tv.setTextColor(Color.WHITE);
                tv.setGravity(Gravity.CENTER);
                tv.setLayoutParams(lp);
                // The "-" stays when no material or height matches the tooth.
                tv.setText("-");

                // Rows 0 to 2 show param12, param11 and param10 of the material whose param3
                // equals the tooth id. When several materials match, the last one in
                // bondingMaterials wins, so a match from visitMaterials overrides one from
                // visitMaterials2.
                if (i < 3) {
                    for (OrthoGenericMaterial m : bondingMaterials) {
                        if (m.param3.equals(toothid)) {
                            if (i == 0) {
                                tv.setText(m.param12);
                            } else if (i == 1) {
                                tv.setText(m.param11);
                            } else {
                                tv.setText(m.param10);
                            }

                        }
                    }

                }
                if (i == 3) {

                    // bracketHeight is read as tooth ids, each followed by a three-character
                    // value. For "UR7045UR6050", UR6 is found at index 6 and the cell shows
                    // substring(9, 12) = "050". Only the first occurrence of an id is used.
                    String toothHeights = visit.bracketHeight;
                    int index = toothHeights.indexOf(toothid);
                    if (index > -1) {

                        // When fewer than three characters follow the id, substring throws and the
                        // cell keeps "-".
                        try {
                            tv.setText(toothHeights.substring(index + 3, index + 6));
                        } catch (Exception e) {

                        }

                    }
                }
                //colors for teeth
                if (toothid.endsWith("6") || toothid.endsWith("7")) {
                    // The colour depends on the last digit of the id. Digits 6 and 7 share one
                    // colour, and digits 1 and 2 are further split by the first letter.
                    tv.setBackgroundColor(Color.parseColor("#807F7F"));
                } else if (toothid.endsWith("4")) {
                    tv.setBackgroundColor(Color.parseColor("#CC00FF"));
                } else if (toothid.endsWith("5")) {
                    tv.setBackgroundColor(Color.parseColor("#4169E1"));
                } else if (toothid.endsWith("3")) {
                    tv.setBackgroundColor(ContextCompat.getColor(this, R.color.cyanblue));
                } else if (toothid.endsWith("1") || toothid.endsWith("2")) {
                    if (toothid.startsWith("L")) {
                        tv.setBackgroundColor(Color.parseColor("#CCCC00"));
                    } else if (toothid.startsWith("U")) {
                        if (toothid.endsWith("1")) {
                            tv.setBackgroundColor(Color.parseColor("#669900"));
                        } else if (toothid.endsWith("2")) {
                            tv.setBackgroundColor(Color.parseColor("#FF6666"));

                        }
                    }
                }


                // Each cell goes into the row of its jaw prefix, followed by a spacer. An id with
                // neither prefix would be dropped.
                if (toothid.startsWith("U")) {
                    l1.addView(tv);
                    View v1 = new View(this);
                    v1.setLayoutParams(lp1);
                    l1.addView(v1);
                }
                if (toothid.startsWith("L")) {
                    l2.addView(tv);
                    View v1 = new View(this);
                    v1.setLayoutParams(lp1);
                    l2.addView(v1);
                }
            }
            // Each section is added as a label, the top row, a spacer, the bottom row and a
            // spacer, in that order.
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(b);

            if (i == 0) {
                tv.setText(getString(R.string.bcomposite));
            } else if (i == 1) {
                tv.setText(getString(R.string.ucomposite2));
            } else if (i == 2) {
                tv.setText(getString(R.string.option5_4));
            } else {
                tv.setText(getString(R.string.height));
            }
            contentV.addView(tv);
            contentV.addView(l1);
            View v = new View(this);
            v.setLayoutParams(lp1);
            contentV.addView(v);
            contentV.addView(l2);
            View v2 = new View(this);
            v2.setLayoutParams(lp1);
            contentV.addView(v2);


        }


        TypedValue tv = new TypedValue();
        // The dialog theme is taken from the theme attribute, so it follows the theme chosen in
        // onCreate.
        this.getTheme().resolveAttribute(R.attr.dialogTheme, tv, true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this, tv.resourceId);
        builder.setView(contentV).setCancelable(true);
        AlertDialog alertDialog = builder.create();
        // The window attributes are changed after show(). The copy keeps the other attributes and
        // only widens the dialog to full width.
        alertDialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(alertDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        alertDialog.getWindow().setAttributes(lp);

    }
    /**
     * A placeholder with an empty id. Code that needs a visit treats an empty id as no visit
     * selected.
     */
    /**
     * Maps a materialId to its OrthoGenericMaterial; both pair lists are looked up through it.
     */
    /**
     * Becomes true on the first user interaction. Until then the spinner listener ignores
     * selections, including the one made when the adapter is set.
     */






    @Override
    protected void onCreate(final Bundle savedInstanceState) {


        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);

        // The theme has to be set before super.onCreate and setContentView to affect the inflated
        // views. A value matching none of the names keeps the default theme, and matching uses
        // contains, not equals.
        final SharedPreferences sharedPref = PreferencesHelper.getPreferences(this);
        try {
            String str = sharedPref.getString("appTheme", "Classic");

            if (str.contains("Classic")) {
                setTheme(R.style.Theme_Classic);
            } else if (str.contains("Molar")) {
                setTheme(R.style.Theme_Molar);
            } else if (str.contains("Acid")) {
                setTheme(R.style.Theme_ARPD);
            }
        }catch(Exception err){

        }

        super.onCreate(savedInstanceState);

        try {
            // A value such as "pt-BR" becomes Locale("pt", "BR"), while "Auto" keeps the system
            // locale. This runs before setContentView so the layout picks up the strings and
            // layout direction. On failure a toast shows the exception and startup continues.
            String language = sharedPref.getString("appLanguage", "Auto");
            if (!language.equals("Auto")) {
                String country = "";
                if( language.contains("-")){
                    String[] s = language.split("-");
                    language = s[0];
                    country = s[1];
                }
                Locale locale = new Locale(language, country);
                Resources res = getResources();
                DisplayMetrics dm = res.getDisplayMetrics();
                Configuration conf = res.getConfiguration();
                conf.locale = locale;
                Locale.setDefault(locale);
                conf.setLayoutDirection(locale);
                res.updateConfiguration(conf, dm);
            }
        } catch (Exception ex) {
            Toast.makeText(this, getString(R.string.errorlanguage) + ex.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(R.layout.activityorthovisit);
        context = this;
        RelativeLayout mainLay = findViewById(R.id.mainOrthoVisitLayout);
        // The layout must give the root view a tag, or toString() throws.
        layoutTag = mainLay.getTag().toString();
        notesEdit = findViewById(R.id.editorthovisitnotes2);
        notesInput = findViewById(R.id.editorthovisitnotes);
        dateInput = findViewById(R.id.orthodate2);
        visitSeekBar=findViewById(R.id.visitSeekBar);
        patientNameView=findViewById(R.id.patientName);
        titleView=findViewById(R.id.visitTitle);
        statusImage=findViewById(R.id.statusImageView2);
        progressBar = findViewById(R.id.progressBar1);
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        // Spinner positions match these entries. Position 0 is the plain visit view, and other
        // positions are passed to updatePanels.
        ArrayList items = new ArrayList<String>() {{
            add(getString(R.string.ordinalVisit));
            add(getString(R.string.History));
            add(getString(R.string.wire2)+" "+getString(R.string.andLabel)+" "+getString(R.string.bracket2));
            add(getString(R.string.Radiograph));
            add(getString(R.string.add_attach));
            add(getString(R.string.xrayparameters));
        }};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.spinnerlayout, items);
        spinner.setAdapter(adapter);
        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            patientId =  (String)extras.get("pid");
            dialogTitle = (String)extras.get("name");
            patient = (Patient)extras.getSerializable("patient");
            if (extras.getBoolean("syncOrthoMaterials")) {
                fetchSource = com.google.firebase.firestore.Source.DEFAULT;
            }
        }

        // On a fresh start savedInstanceState is null, so the first call throws and the catch
        // keeps the values from the extras. After recreation the saved values replace them.
        try {
            visit = (OrthoVisit)savedInstanceState.getSerializable("currentVisit");
           patientId = (String)savedInstanceState.get("pid");
            dialogTitle = (String)savedInstanceState.get("name");
           patient = (Patient)savedInstanceState.getSerializable("patient");
        } catch (Exception ex) {
        }

        patientNameView.setText(dialogTitle);
        visitSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


                // The title uses a 1-based index, for example progress 2 with 5 visits shows
                // "3/5".
                titleView.setText(String.format(Locale.getDefault(),"%s/%d",(progress + 1),visits.size()));
                notesEdit.setText("");
                updatePanels(0);
                // A progress past the end of the list, as with no visits, gives a blank visit
                // carrying patientId and an empty id, so later actions ask for a title.
                if(visits.size()>progress) {

                    visit = visits.get(progress);

                    notesInput.setText(visit.userNotes);
                    dateInput.setText(new DateFormatter().formatDate(visit.date, true));
                }else{
                    visit = new OrthoVisit("",patientId,0,"","");
                    notesEdit.setText("");
                    notesInput.setText("");
                    dateInput.setText(getString(R.string.nodate));
                }

                // The materials of the selected visit are re-added from both lists,
                // visitMaterials2 first.
                for (Object v : visitMaterials2) {
                    OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)v;
                    if (vm != null && vm.visitId.equals(visit.id)) {


                        addItem(vm.materialId, null, 0, false);

                    }
                }

                for (Object v : visitMaterials) {
                    OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)v;
                    if (vm != null && vm.visitId.equals(visit.id)) {



                        addItem(vm.materialId, null, 0, false);




                    }
                }
                drawToothMarkers();




            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        //First data load
        reloadData(true, true, true, 0);



        notesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Copies the edited notes into the list entry with the same id, so moving away and
                // back keeps the text. Nothing is copied while the visit has no id. Setting
                // notesInput when switching visits also ends up here and writes back the same
                // text.
                if (visit.id != null && !visit.id.isEmpty() && s != null) {
                    for (int i = 0; i < visits.size(); i++) {
                        if (visits.get(i).id.equals(visit.id)) {
                            visits.get(i).userNotes = s.toString();
                        }
                    }
                }
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                              @Override
                                              public void onItemSelected(final AdapterView<?> parentView, View selectedItemView, final int position, long id) {
                                                  // Clears the label of the chosen item in the closed
                                                  // spinner. The catch covers a null or non-TextView
                                                  // item view.
                                                  try
                                                  {
                                                      ((TextView) selectedItemView).setText(null);

                                                  }
                                                  catch (Exception ex)
                                                  {
                                                  }
                                                  if (isLoading) {
                                                      if (visit == null || visit.id == null || visit.id.isEmpty()) {
                                                          showTitleDialog();
                                                          return;
                                                      }


                                                      updatePanels(0);


                                                      // The notesEdit text is taken before the panels and
                                                      // materials are rebuilt and restored afterwards.
                                                      String txt = notesEdit != null ? notesEdit.getText().toString() : "";


                                                      if (visitMaterials2 !=null) {
                                                          for (Object v : visitMaterials2) {
                                                              OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)v;
                                                              if (vm != null && vm.visitId.equals(visit.id)) {

                                                                  addItem(vm.materialId, null, 0, false);

                                                              }
                                                          }
                                                      }
                                                      if (visitMaterials !=null) {
                                                          for (Object vv : visitMaterials) {
                                                              OrthoPairVisitMaterial vm = (OrthoPairVisitMaterial)vv;
                                                              if (vm != null && vm.visitId.equals(visit.id)) {

                                                                  addItem(vm.materialId, null, 0, false);

                                                              }
                                                          }
                                                      }

                                                      if (position != 0) {
                                                          updatePanels(position);
                                                      }
                                                      // Position 0 also hides the editor and clears
                                                      // editorVisible, which the back handler checks.
                                                      if (position == 0) {
                                                          ((EditText) findViewById(R.id.dynamicimageview2)).setVisibility(View.GONE);
                                                          editorVisible = false;
                                                      }
                                                      if (notesEdit != null) {
                                                          notesEdit.setText(txt);
                                                      }
                                                  }
                                              }

                                              @Override
                                              public void onNothingSelected(AdapterView<?> parent) {
                                              }
                                          }

        );

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Back closes an open editor first. Only when none is open does it ask to save,
                // and cancel just dismisses the prompt.
                if(editorVisible){
                    ((EditText) findViewById(R.id.dynamicimageview2)).setVisibility(View.GONE);
                    editorVisible=false;
                    return;

                }
                TypedValue tv=new TypedValue();
                getTheme().resolveAttribute(R.attr.dialogTheme, tv, true);
                AlertDialog.Builder builder = new AlertDialog.Builder(OrthoVisitActivity.this, tv.resourceId);
                Drawable d= ResourcesCompat.getDrawable(getResources(), R.drawable.ic_exit_to_app, null);
                builder.setTitle(getString(R.string.pleaseSave)).setCancelable(true)
                        .setIcon(d)
                        .setPositiveButton(getString(R.string.Save), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                showSaveDialog();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });


        try {
            ImageView tx = findViewById(R.id.appIcon2);
            TypedValue tv = new TypedValue();

           final LicenseChecker licenseChecker = new LicenseChecker(this, false);

            // The lock icon is used only when the trial is over and the network check passes.
            if (licenseChecker.isTrialOver() && new NetworkChecker(this).checkNetwork(false)) {
                    getTheme().resolveAttribute(R.attr.lockonIcon, tv, true);

            } else {
                getTheme().resolveAttribute(R.attr.lockoffIcon, tv, true);
            }
            tx.setImageResource(tv.resourceId);
        } catch (Exception ignored) {

        }
    }
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try{

            // Stored with putLong, so getSerializable returns a Long that the cast unboxes. Any
            // failure here shows a multi-line snackbar and finishes the activity.
            lastClickTime = (long)savedInstanceState.getSerializable("mLastClickTime");
            patient = (Patient)savedInstanceState.getSerializable("patient");
            dialogTitle = (String)savedInstanceState.getSerializable("name");
            patientId = (String)savedInstanceState.getSerializable("pid");
            visit = (OrthoVisit)savedInstanceState.getSerializable("currentVisit");

        } catch (Exception ex) {

              Snackbar sb=  Snackbar.make(findViewById(android.R.id.content), getString(R.string.remdataloss)+" "+ex.toString(), Snackbar.LENGTH_LONG);
             View sbView = sb.getView();
            TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
            textView.setSingleLine(false);
             sb.show();
           finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from other screens.
        showConfirmDialog();



    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


        savedInstanceState.putString("pid",patientId);
        savedInstanceState.putString("name",dialogTitle);
        savedInstanceState.putLong("mLastClickTime",lastClickTime);
        savedInstanceState.putSerializable("patient",patient);
        savedInstanceState.putSerializable("currentVisit",visit);


    }
    @Override
    public void onUserInteraction(){
        super.onUserInteraction();
        // Only user interaction sets this flag, which enables the spinner listener.
        isLoading = true;
    }
    public void previous(View v){
try{
    // At progress 0 this asks for -1, which the SeekBar clamps to its minimum.
    visitSeekBar.setProgress(visitSeekBar.getProgress()-1);
}catch(Exception ex){

}
    }


    @Override
    public void removeText(String text) {
        // Removes every occurrence of the text, not only the first.
        if(notesInput.getText().toString().contains(text)){
            String txt = notesInput.getText().toString();
            notesInput.setText(txt.replace(text,""));
        }
    }
    @Override
    public void onSelected(int index) {

        try {

            // Waits 100 ms on the calling thread. The reload in finally runs even if the sleep is
            // interrupted.
            Thread.sleep(100);
        } catch (Exception ex) {

        } finally {
            reloadData(false, false, true, index);
        }
    }

    // ---- from OrthoVisitActivity.java ----


    /**
     * Material links added since the last save. Save writes them out, copies them into
     * visitMaterials2 and then clears this list.
     */
    /**
     * Material links removed since the last save. Save deletes them and then clears this list.
     */
    /**
     * Links already saved. Print marks elastics from this list as saved and those from
     * visitMaterials as unsaved.
     */

    HashMap<String,OrthoGenericMaterial> materialsById = genericMaterials;


    /**
     * Notes, print and save all need a visit id. Notes and print ask for a title first when there
     * is none.
     */
    public void onClickNotes(View view) {
        if (visit.id != null && !visit.id.isEmpty()) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(AppResourceIds.bracketRowResId, null);
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            // On older Android versions a PopupWindow only dismisses on an outside touch if it has
            // a background, so an empty drawable is set.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

            Button addButton = popupView.findViewById(ViewIds.notesAddButton);
            ListView materialsList = popupView.findViewById(ViewIds.notesList);
            TextView title = popupView.findViewById(ViewIds.popupTitle);
            title.setText(ResourceIds3.notesTitle);
            ToggleButton switchB = popupView.findViewById(ViewIds.switchB);
            switchB.setVisibility(View.GONE);
            ToggleButton switchA = popupView.findViewById(ViewIds.switchA);
            switchA.setVisibility(View.GONE);
            popupView.findViewById(ViewIds.materialsGroup).setVisibility(View.GONE);

            final ArrayList<OrthoNote> notes = new ArrayList<>();

            // materials of type 8 are notes
            Set set = materialsById.entrySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                Map.Entry mentry = (Map.Entry) iterator.next();
                OrthoGenericMaterial i = (OrthoGenericMaterial) mentry.getValue();
                if (i.type == 8) {
                    // A note starts checked when its text already appears in the notes field.
                    boolean selected = notesInput.getText().toString().contains(i.param1) ? true : false;
                    OrthoNote note = new OrthoNote(i.id, i.param1, selected);
                    notes.add(note);
                }
            }

            OrthoNoteAdapter adapter = new OrthoNoteAdapter(this, notes);
            materialsList.setAdapter(adapter);
            // The empty-list message stays visible only when no type 8 material exists.
            if (!notes.isEmpty()) popupView.findViewById(ViewIds.emptyListText).setVisibility(View.GONE);

            materialsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog dialogFragment = new OrthoItemDialog();
                    Bundle args = new Bundle();
                    args.putString("id", notes.get(position).id);
                    args.putString("name", notes.get(position).name);
                    args.putInt("materialtype", 8);
                    dialogFragment.setArguments(args);
                    dialogFragment.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

            materialsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    // Returning false leaves the long press unconsumed, so nothing happens beyond
                    // the default behaviour.
                    return false;
                }
            });

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentManager fm = getSupportFragmentManager();
                    OrthoItemDialog dialogFragment = new OrthoItemDialog();
                    Bundle args = new Bundle();
                    // Empty id and name open the same dialog for a new note instead of an existing
                    // one.
                    args.putString("id", "");
                    args.putString("name", "");
                    args.putInt("materialtype", 8);
                    dialogFragment.setArguments(args);
                    dialogFragment.show(fm, "dialog");
                    popupWindow.dismiss();
                }
            });

        } else {
            showTitleDialog();
        }
    }

    public void onClickPrint(View view) {
        if (visit.id != null && !visit.id.isEmpty()) {
            final ArrayList<Elastic> allLinks = new ArrayList<>();

            // Both loops keep only type 6 materials linked to the current visit. The last Elastic
            // argument is true for saved links and false for unsaved ones.
            for (Object elasticObject : visitMaterials2) { //saved materials of the visit
                OrthoPairVisitMaterial vM = (OrthoPairVisitMaterial) elasticObject;
                if (vM != null && vM.visitId.equals(visit.id)) {
                    OrthoGenericMaterial m = materialsById.get(vM.materialId);
                    if (m != null && m.type == 6) {
                        Elastic link1 = new Elastic(m.id, m.param1, m.param2, m.param3, m.param4, m.param5, m.param6, m.param7, m.pattern, m.color, m.param10, m.param11, true);
                        allLinks.add(link1);
                    }
                }
            }

            for (Object elasticObject : visitMaterials) { //current visit materials
                OrthoPairVisitMaterial vM = (OrthoPairVisitMaterial) elasticObject;
                if (vM != null && vM.visitId.equals(visit.id)) {
                    OrthoGenericMaterial m = materialsById.get(vM.materialId);
                    if (m != null && m.type == 6) {
                        Elastic link1 = new Elastic(m.id, m.param1, m.param2, m.param3, m.param4, m.param5, m.param6, m.param7, m.pattern, m.color, m.param10, m.param11, false);
                        allLinks.add(link1);
                    }
                }
            }

            // Fixed tooth order passed to the print adapters: upper right 8 to 1, upper left 1 to
            // 8, lower right 8 to 1, lower left 1 to 8. That makes 32 entries, so reordering
            // changes the printout.
            final ArrayList<String> allTeeth = new ArrayList<String>() {{
                add("UR8");
                add("UR7");
                add("UR6");
                add("UR5");
                add("UR4");
                add("UR3");
                add("UR2");
                add("UR1");
                add("UL1");
                add("UL2");
                add("UL3");
                add("UL4");
                add("UL5");
                add("UL6");
                add("UL7");
                add("UL8");
                add("LR8");
                add("LR7");
                add("LR6");
                add("LR5");
                add("LR4");
                add("LR3");
                add("LR2");
                add("LR1");
                add("LL1");
                add("LL2");
                add("LL3");
                add("LL4");
                add("LL5");
                add("LL6");
                add("LL7");
                add("LL8");
            }};

            try {

                final CharSequence[] itemsP = new CharSequence[]{getString(ResourceIds3.printOptionFirst).toUpperCase(Locale.getDefault()),
                        getString(ResourceIds3.printOptionSecond).toUpperCase(Locale.getDefault())};
                // The first print option starts checked and the second unchecked.
                boolean[] bvals = new boolean[]{true, false};
                TypedValue typedValue = new TypedValue();
                this.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);
                AlertDialog.Builder popUpBuilder = new AlertDialog.Builder(OrthoVisitActivity.this, typedValue.resourceId);
                popUpBuilder.setCancelable(true);
                popUpBuilder.setTitle(ResourceIds3.printDialogTitle);

                // The checked state is read from the dialog's list when Print is pressed, so this
                // listener has nothing to do.
                popUpBuilder.setMultiChoiceItems(itemsP, bvals, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {

                    }
                });

                // The bitmaps are captured when the dialog opens, not when Print is pressed.
                final Bitmap[] bitmaps = collectBitmaps();

                popUpBuilder.setPositiveButton(ResourceIds3.printButton, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                            final PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                            AlertDialog alertDialog = (AlertDialog) dialog;
                            final ListView list = alertDialog.getListView();
                            // Positions 0 and 1 match the two entries of itemsP.
                            SparseBooleanArray checked = list.getCheckedItemPositions();

                        boolean firestore = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);
                        // The same preference that picks the save backend also picks the print
                        // adapter class.
                        if (firestore) {
                            PrintDocumentAdapter printAdapter = new OrthoPrintAdapter(OrthoVisitActivity.this, patientNameView.getText().toString(), bitmaps, allTeeth, allLinks, checked.get(0), checked.get(1));
                            pm.print("Ortho_" + dialogTitle, printAdapter, null);
                            } else {
                            PrintDocumentAdapter printAdapter = new OrthoPdfAdapter(OrthoVisitActivity.this, patientNameView.getText().toString(), bitmaps, allTeeth, allLinks, checked.get(0), checked.get(1));
                            pm.print("Ortho_" + dialogTitle, printAdapter, null);
                        }

                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = popUpBuilder.show();
                try {
                    // getIdentifier returns 0 when the platform has no such view. Any failure here
                    // is ignored because hiding the divider is only cosmetic.
                    final int idTextViewDivider = this.getResources().getIdentifier("titleDivider", "id", "android");
                    final View viewTextViewDivider = alertDialog.findViewById(idTextViewDivider);
                    //proper the color to hide titleDivider
                    if (viewTextViewDivider != null)
                        viewTextViewDivider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                } catch (Exception exTitleDivider) {

                }
            } catch (Exception e) {
                // Any exception while building the print dialog ends in this message instead of a
                // crash.
                Toast.makeText(this, getString(ResourceIds3.errorPrefix) + " Cannot print! " + e.toString(), Toast.LENGTH_LONG).show();
            }
        } else {
            showTitleDialog();
        }
    }

    public void onClickSaveButton(View view) {

        // With no visit id, Save does nothing and shows no prompt.
        if (visit.id != null && !visit.id.isEmpty()) {
            boolean firestore = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);
            if (firestore) {
                FirebaseFirestore firestore2 = FirestoreProvider.getFirestore();
                // When no user is signed in, nothing is written and the pending changes are kept.
                String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
                if (uid.equals("empty")) { Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show(); return; }
                // For each visit, pending additions are applied to materialsIds before pending
                // removals. The whole list is then written back.
                for (OrthoVisit visit : visits) {
                    firestore2.collection("users/" + uid + "/orthoVisits")
                        .document(visit.id)
                        .update("date", visit.date, "userNotes", visit.userNotes, "bracketHeight", visit.bracketHeight);
                    for (OrthoPairVisitMaterial vM : visitMaterials) {
                        // This filter on the visit id means each pending pair is copied into
                        // visitMaterials2 once per matching visit.
                        if (vM != null && visit.id.equals(vM.visitId)) {
                            visit.materialsIds.add(vM.materialId);// add materialId
                            visitMaterials2.add(new OrthoPairVisitMaterial(vM.visitId, vM.materialId));
                        }
                    }
                    for (OrthoPairVisitMaterial vM : removedMaterials) {
                        if (vM != null && vM.materialId != null && visit.id.equals(vM.visitId)) {
                            visit.materialsIds.remove(vM.materialId);// remove materialId
                        }
                    }

                    firestore2.collection("users/" + uid + "/orthoVisits").document(visit.id).update("materialsIds", visit.materialsIds);
                }
            } else {
                DentalRecordStore dbHelper1 = new DentalRecordStore(this);
                dbHelper1.open();
                for (OrthoVisit visit : visits) {
                    dbHelper1.updateOrthoVisit(visit.id, Long.toString(visit.date),
                            visit.userNotes, visit.bracketHeight);
                }
                // Unlike the Firestore branch, every non-null pending pair is inserted, whatever
                // its visit id.
                for (Object elastic2visit : visitMaterials) { //save the new links also, we have to save materialIds
                    OrthoPairVisitMaterial vM = (OrthoPairVisitMaterial) elastic2visit;
                    if (vM != null) {
                        dbHelper1.insertVisitMaterial(vM.visitId, vM.materialId);
                        visitMaterials2.add(new OrthoPairVisitMaterial(vM.visitId, vM.materialId));
                    }
                }

                // delete
                for (Object m : removedMaterials) {
                    OrthoPairVisitMaterial vmat = (OrthoPairVisitMaterial) m;
                    if (vmat != null && vmat.visitId != null && vmat.materialId != null) {
                        dbHelper1.deleteOrthoVisitMaterial(vmat.visitId, vmat.materialId);
                    }
                }
                // This runs after all inserts and deletes and before the store is closed.
                dbHelper1.resetOrthoOnly();
                dbHelper1.close();
            }

            // The pending lists are cleared right after the writes are issued, without waiting for
            // the Firestore tasks to finish.
            visitMaterials.clear();
            removedMaterials.clear();
            Toast.makeText(this, getString(ResourceIds3.savedMessage), Toast.LENGTH_SHORT).show();
            changed = false;
        }
    }

    /**
     * startActivityForResult throws ActivityNotFoundException when no speech recognizer is
     * installed. That case is reported with a toast.
     */
    public void onClickSpeechRecognition(View view) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        try {
            startActivityForResult(intent, speechRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context,
                    "not supported",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sync is offered only in Firestore mode, and only while isTrialOver() returns true. Otherwise
     * the upgrade dialog is shown.
     */
    public void onClickSync(View view) {
        boolean firestore = PreferencesHelper.getPreferences(this).getBoolean("firestore", false);
        if (!firestore) {
            Toast.makeText(this, getString(ResourceIds3.syncNotAvailable), Toast.LENGTH_SHORT).show();
            return;
        }
        LicenseChecker licenseChecker = new LicenseChecker(this, false);
        boolean online = licenseChecker.isTrialOver();
        if (!online) {
            new LicenseChecker(this, false).showUpgradeDialog();
            return;
        }
        NetworkChecker nC = new NetworkChecker(context);
        nC.checkNetwork(true);
        TypedValue typedValue = new TypedValue();
        this.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, typedValue.resourceId);
        dialog.setMessage(ResourceIds3.syncConfirmMessage)
                .setCancelable(true).setPositiveButton(ResourceIds3.syncConfirmButton, new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, int id) {
                NetworkChecker nC = new NetworkChecker(context);
                nC.checkNetwork(true);
                // The activity restarts itself with the same patient and the syncOrthoMaterials
                // flag. finish() keeps the old instance off the back stack.
                Intent intent = new Intent(OrthoVisitActivity.this, OrthoVisitActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("patient", patient);
                bundle.putString("pid", patient.id);
                bundle.putString("name", patient.name);
                bundle.putBoolean("syncOrthoMaterials", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        new NetworkChecker(this).checkNetwork(true);
    }
}

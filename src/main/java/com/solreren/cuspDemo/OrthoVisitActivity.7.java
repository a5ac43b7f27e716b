package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.Archwire;
import model.OrthoVisit;
import prefs.PreferencesHelper;

/**
 * Activity for one orthodontic visit: notes with tooth tags, markers drawn on the teeth image, and
 * a popup listing archwires with their loaded state for this visit.
 */
public class OrthoVisitActivity extends AppCompatActivity implements ArchwireListener, IntCallback {

    boolean editorVisible = false;
    EditText notesInput;
    public void showNote(String text){
        editorVisible = true;
        EditText editText = findViewById(R.id.note_text);
        editText.setVisibility(View.VISIBLE);
        editText.setText(text);
    }
    Context context;
    String layoutTag = "";
    OrthoVisit visit = new OrthoVisit("","", 0,"","");
    boolean bracketsLoaded2 = false;
    private final int presetValue;
    ArrayList<OrthoPairVisitMaterial> visitMaterials = new ArrayList<OrthoPairVisitMaterial>();
    //arraylist containing all visits
    ArrayList<OrthoVisit> visits = new ArrayList<OrthoVisit>();
    ArrayList<OrthoPairVisitMaterial> visitMaterials2 = new ArrayList<OrthoPairVisitMaterial>();

    HashMap<String, OrthoGenericMaterial> materialsByKey = new HashMap<String, OrthoGenericMaterial>();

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

                copyBitmap(context,bm);
                Bitmap bitmap = bm;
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

    SeekBar visitSeekBar;
    EditText dateInput;
    TextView titleView;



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
        // Only results for request code 1001 are read as speech input.
        if(requestCode == 1001 && resultCode == RESULT_OK) {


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
}

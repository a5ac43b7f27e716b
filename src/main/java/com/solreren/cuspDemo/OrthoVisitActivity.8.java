package com.solreren.cuspDemo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import model.Attachment;
import model.Bracket;
import model.OrthoVisit;

/**
 * Shows a visit's attachments and brackets in popups and marks which materials are already paired
 * with the visit. It opens OrthoItemDialog to edit a listed material or add a new one.
 */
public class OrthoVisitActivity extends AppCompatActivity implements ArchwireListener, IntCallback  {

    /**
     * Starts with an empty id, which both popup buttons treat as having no visit yet.
     */
    OrthoVisit visit = new OrthoVisit("", "", 0L, "", "");
    /**
     * Entries are cast to OrthoPairVisitMaterial unless they are null.
     */
    ArrayList visitMaterials = new ArrayList();
    ArrayList visitMaterials2 = new ArrayList();
    /**
     * Values are cast to OrthoGenericMaterial when listed, and any other value type throws
     * ClassCastException.
     */
    HashMap materials = new HashMap();
    private ProgressBar progressBar;

    TextView titleView;

    private final int layoutRes;

    boolean attachmentsLoaded2 = false;
    boolean bracketsLoaded2 = false;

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



}

package com.solreren.cuspDemo;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import model.BracketSet;
import model.Chain;
import model.OrthoVisit;

public class OrthoVisitActivity extends AppCompatActivity  implements ArchwireListener, IntCallback {

    private final int layoutRes;

    TextView titleView;

    /**
     * The visit starts with an empty id. Both popup handlers treat an empty or null id as unsaved
     * and show the title dialog instead, so the visit.id.equals checks below never run on null.
     */
    OrthoVisit visit = new OrthoVisit("", "", 0L,"", "");

    /**
     * Both lists hold OrthoPairVisitMaterial entries; a material counts as loaded for this visit
     * if a pair in either list matches it. Null entries are skipped.
     */
    ArrayList visitMaterials  = new ArrayList();
    ArrayList visitMaterials2 = new ArrayList();

    HashMap materialMap = new HashMap();

    boolean bracketsLoaded2 = false;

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

}

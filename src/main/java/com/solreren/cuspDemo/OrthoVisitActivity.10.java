package com.solreren.cuspDemo;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import prefs.PreferencesHelper;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import model.Coil;
import model.Elastic;
import model.OrthoVisit;
import model.Patient;

/**
 * This screen edits one orthodontic visit. Its coils, elastics and date actions stay locked until
 * the visit has an id.
 */
public class OrthoVisitActivity extends AppCompatActivity implements ActivityCallbacks, MaterialListCallbacks {

    //Objects
    private final int layoutRes;
    Patient patient = new Patient();
    /**
     * This placeholder has an empty id. Every material and date handler treats a null or empty id
     * as having no visit yet, and shows the title dialog instead.
     */
    OrthoVisit visit = new OrthoVisit("", "", 0, "", "");
    ArrayList<OrthoPairVisitMaterial> visitMaterials = new ArrayList<>();
    ArrayList<OrthoVisit> visits = new ArrayList<>();
    /**
     * This second list of visit and material pairs is searched together with visitMaterials when
     * the loaded flag is computed.
     */
    ArrayList<OrthoPairVisitMaterial> visitMaterials2 = new ArrayList<>();
    /**
     * The materials are keyed by map key. The type field picks which popup lists a material: 2 for
     * coils and 6 for elastics.
     */
    HashMap<String, OrthoGenericMaterial> materials = new HashMap<>();

    Context context;

    //Flags
    boolean attachmentsLoaded2 = false;
    boolean bracketsLoaded2 = false;

    //Patient
    String patientId = "";

    //Views
    EditText dateInput;
    TextView titleView;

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
                visit = new OrthoVisit("", patient.id, millis, "", bracketHeight);
                FirebaseFirestore firestore = FirestoreProvider.getFirestore();

                String userId;
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    userId = "empty";
                } else {
                    userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
                }

                if (userId.equals("empty")) {
                    Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
                }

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
}

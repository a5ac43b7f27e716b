package com.solreren.cuspDemo;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

import model.Archwire;
import model.Attachment;
import model.Bracket;
import model.BracketSet;
import model.Chain;
import model.Coil;
import model.Elastic;
import model.OrthoNote;
import model.OrthoVisit;
import model.Patient;
import model.Tooth;
import prefs.PreferencesHelper;

/**
 * Activity for one patient's orthodontic visits, chosen with a seek bar, and for the materials
 * used at those visits. Data comes from Firestore or from the local store, depending on the
 * "firestore" preference.
 */
public class OrthoVisitActivity extends AppCompatActivity implements ArchwireListener, YesNoCallback {

    Patient patient = new Patient();
    OrthoVisit visit = new OrthoVisit("","",0L,"","");

    ArrayList visitMaterials = new ArrayList();
    ArrayList visits = new ArrayList();
    /**
     * Pairs of visit id and material id for every loaded visit. Cleared together with visits.
     */
    ArrayList visitMaterials2 = new ArrayList();
    ArrayList bracketSets = new ArrayList();

    /**
     * Material id to OrthoGenericMaterial, for all material types.
     */
    HashMap materials = new HashMap();

    SeekBar visitSeekBar;
    TextView titleView;

    Context context;
    boolean isLoading = false;
    String patientId = "";

    // Load state of each Firestore material collection
    boolean bracketsLoaded = false, bracketSetsLoaded = false, archwiresLoaded = false, attachmentsLoaded = false, chainsLoaded = false, attachmentsLoaded2 = false, elasticsLoaded = false, bracketsLoaded2 = false;

    /**
     * Source used only for the material collections.
     */
    Source fetchSource = Source.DEFAULT;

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
                                visit = (OrthoVisit) visits.get(0);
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
                    visit = (OrthoVisit) visits.get(0);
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
}

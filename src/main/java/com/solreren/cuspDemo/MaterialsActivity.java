/*
 * Keeps one list of Material objects as the screen's only state. refreshMaterials refills that
 * list, either from a Firestore query that finishes later or from a local cursor read at once.
 * showMaterials then rebuilds the ListView from the list in the same order, so a tapped row
 * position indexes straight back into it. Adding and editing both go through openMaterial, which
 * hands a single Material to the edit dialog.
 */
package com.solreren.cuspDemo;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;

import model.Material;
import prefs.PreferencesHelper;

/**
 * The materials list that MainActivity's Materials item opens. The rows come from the local
 * DentalRecordStore, or from users/<uid>/materials when the "firestore" preference is on, the same
 * choice MaterialEditDialog makes when it saves. A row opens the editor for that material, the add
 * button opens it empty; the editor calls refreshMaterials when it is done.
 */
public class MaterialsActivity extends AppCompatActivity {
    /**
     * Row i of the list view is built from element i, so every refresh must refill this list
     * before showMaterials runs.
     */
    ArrayList<Material> materials = new ArrayList<>();
    ListView materialsList;
    TextView emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_materials);
        Toolbar toolbar = findViewById(R.id.my_materials_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.action_materials);
        materialsList = findViewById(R.id.materials_list);
        emptyView = findViewById(R.id.empty_materials_list);
        materialsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This works only because the adapter rows were built from materials in the same
                // order; the element itself is handed to the dialog.
                openMaterial(materials.get(position));
            }
        });
        // Source.DEFAULT lets the Firestore path reach the server when it can; the local path
        // ignores the source.
        refreshMaterials(Source.DEFAULT);
    }

    /**
     * The View argument is not read, so null can be passed. The empty Material fills the same five
     * slots the cursor loop fills: the _whid column, name, expiration and price as empty strings,
     * and a quantity of 0.
     */
    public void addMaterialClick(View v) {
        openMaterial(new Material("", "", "", "", 0));
    }

    void openMaterial(Material material) {
        MaterialEditDialog dialog = new MaterialEditDialog();
        Bundle arguments = new Bundle();
        // The dialog reads the Material back under the key "material", and the "dialog" tag lets
        // the fragment be found again through the fragment manager.
        arguments.putSerializable("material", material);
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    public void refreshMaterials(Source source) {
        // The store is chosen on every call, so changing the preference changes where the next
        // refresh reads from.
        if (PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            // Without a signed-in user the collection path uses the literal segment "empty".
            String user = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The list is cleared only once the query succeeds, so the old rows stay on screen
            // until then; results come ordered by the name field.
            FirestoreProvider.getFirestore().collection("users/" + user + "/materials").orderBy("name").get(source)
                    .addOnSuccessListener(snapshot -> {
                        materials.clear();
                        for (QueryDocumentSnapshot document : snapshot) {
                            materials.add(document.toObject(Material.class));
                        }
                        showMaterials();
                    });
            // Returning here skips the local read, so one refresh never mixes rows from both
            // sources.
            return;
        }
        materials.clear();
        DentalRecordStore store = new DentalRecordStore(this);
        store.open();
        Cursor cursor = store.getMaterials();
        // An empty cursor leaves the list empty, which showMaterials shows as the empty view and a
        // count of 0.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent,
                // so the cursor must carry all five columns.
                materials.add(new Material(cursor.getString(cursor.getColumnIndexOrThrow("_whid")),
                        cursor.getString(cursor.getColumnIndexOrThrow("_material_name")),
                        cursor.getString(cursor.getColumnIndexOrThrow("_material_expiration")),
                        cursor.getString(cursor.getColumnIndexOrThrow("_material_price")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("_material_quantity"))));
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // The store is closed only after the cursor it produced has been read and closed.
        store.close();
        showMaterials();
    }

    void showMaterials() {
        ArrayList<String> rows = new ArrayList<>();
        for (Material material : materials) {
            // The first line is the name; the second is the formatted string filled with quantity,
            // price and expiration date, in that order.
            rows.add(material.name + "\n" + getString(R.string.materialRowDetails, material.quantity, material.price, material.expirationDate));
        }
        // A new adapter on each call replaces all earlier rows.
        materialsList.setAdapter(new DocumentAdapter(this, rows, null, null, 0));
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        // For example, three materials give "3 " followed by the records string.
        getSupportActionBar().setSubtitle(rows.size() + " " + getString(R.string.records));
    }
}

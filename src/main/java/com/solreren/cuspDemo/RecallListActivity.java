/*
 * Builds today's date in the same compact yyyyMMdd form as the stored recall dates and gathers the
 * patient lookups. It keeps those whose recall date is not after today and shows their names with
 * formatted dates in a plain list. The due list and the row texts are filled in the same order, so
 * a clicked position indexes both.
 */
package com.solreren.cuspDemo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.PatientLookup;
import prefs.PreferencesHelper;

/**
 * The patients whose recall date (yyyyMMdd) has come, from the reminders pop-up; a row opens the
 * patient. The cloud edition reads the Firestore patient list, the local edition DentalRecordStore.
 */
public class RecallListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.recallList);
        Calendar now = Calendar.getInstance();
        // compact dates hold the month from 0, as Calendar does
        String today = String.format(Locale.US, "%04d%02d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        final ArrayList<PatientLookup> due = new ArrayList<>();
        ArrayList<String> rows = new ArrayList<>();
        DateFormatter formatter = new DateFormatter();
        ArrayList<PatientLookup> patients = new FirestoreProvider().getPatientLookups();
        // Unless the "firestore" setting is on, the list from FirestoreProvider is replaced by one
        // read from the local store's recall cursor. Columns 0, 1 and 3 are copied into each
        // lookup, and the other fields are left empty or zero.
        if (!PreferencesHelper.getPreferences(this).getBoolean("firestore", false)) {
            patients = new ArrayList<>();
            DentalRecordStore store = new DentalRecordStore(this).open();
            Cursor c = store.getRecallCursor();
            for (; c != null && !c.isAfterLast(); c.moveToNext()) patients.add(new PatientLookup(c.getString(0), c.getString(1), "", "", "", c.getString(3), "", 0, 0, 0));
            if (c != null) c.close();
            store.close();
        }
        for (PatientLookup lookup : patients) {
            // Equal-width digit strings compare in date order, so a recall of "20240207" against a
            // today of "20240307" is due. A null date, or one shorter than 8 characters, is
            // skipped.
            if (lookup.recallDate == null || lookup.recallDate.length() < 8 || lookup.recallDate.compareTo(today) > 0) continue;
            due.add(lookup);
            rows.add(lookup.name + "  " + formatter.formatCompactDate(lookup.recallDate, true));
        }
        ListView list = findViewById(ViewIds.recallListView);
        TextView empty = findViewById(ViewIds.recallEmptyText);
        // The empty text shows only when no patient is due.
        empty.setVisibility(due.isEmpty() ? View.VISIBLE : View.GONE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, PatientActivity.class);
            intent.putExtra("pid", due.get(position).id);
            intent.putExtra("currentTab", 0);
            startActivity(intent);
        });
    }
}

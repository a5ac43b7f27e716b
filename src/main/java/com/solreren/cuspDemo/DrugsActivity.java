/*
 * Lists the user's drugs and opens an edit dialog for a new or chosen one. loadDrugs fills two
 * parallel lists, names and ids at matching indexes, from either the Firestore local cache under
 * the signed-in user's path or the SQLite store. It then calls updateViews, which rebuilds the
 * list adapter, the search dropdown, the empty-state text and the record count in the subtitle.
 * onCreate must set up the views and the store before loadDrugs runs, because loadDrugs uses both.
 * Tapping a row or picking a search suggestion finds the drug by index or by name and hands its id
 * and a Drug to DrugEditDialogFragment.
 */
package com.solreren.cuspDemo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;

import model.Drug;

public class DrugsActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Parallel to drugIds: index i in both lists describes the same drug. Both click listeners
     * rely on this to pair a shown name with its id.
     */
    ArrayList<String> drugNames = new ArrayList<>();
    ArrayList<String> drugIds = new ArrayList<>();
    DocumentAdapter drugsAdapter;
    /**
     * Created in onCreate before the first load, and opened and closed around each SQLite read in
     * loadDrugs.
     */
    DentalRecordStore db;
    ListView drugsList;
    /**
     * Lives in the inflated search_actionbar view that is placed in the toolbar, not in the
     * activity layout.
     */
    AutoCompleteTextView searchText;
    TextView emptyView;

    /**
     * Refills drugNames and drugIds from one of the two sources and then refreshes the screen
     * through updateViews.
     */
    public void loadDrugs(){
        // With the "firestore" preference the editor saves under users/<uid>/drugs, so the list
        // is read from there too.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firestore", false)) {
            // With no signed-in user the path segment falls back to "empty", so the query reads
            // users/empty/drugs.
            String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            // Source.CACHE reads only the device's cached copy, sorted by name. The success
            // listener runs later, so the lists are cleared and refilled inside it, and
            // updateViews is called from there. If the read fails, the lists keep their previous
            // contents.
            FirestoreProvider.getFirestore().collection("users/" + uid + "/drugs").orderBy("name").get(Source.CACHE).addOnSuccessListener(snapshot -> {
                drugNames.clear();
                drugIds.clear();
                for (QueryDocumentSnapshot document : snapshot) {
                    Drug drug = document.toObject(Drug.class);
                    drugNames.add(drug.name);
                    drugIds.add(drug.id);
                }
                updateViews();
            });
            // Returning here keeps the SQLite read from also filling the lists while the cache
            // read is still pending.
            return;
        }
        // Cleared first so that calling loadDrugs again replaces the lists instead of appending a
        // second copy.
        drugNames.clear();
        drugIds.clear();
        
            db.openDatabase();
            String drugid = "";
            String drugname = "";
            
            // A null cursor, or one whose moveToFirst is false because there are no rows, leaves
            // both lists empty.
            Cursor ImproblemCursor = db.getDrugs();	         
            if(ImproblemCursor!=null ) {
                if  (ImproblemCursor.moveToFirst()) {
                    do {
                        // Name and id are read from the same row and added together, which keeps
                        // the two lists the same length.
                        drugname = ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_drug_name"));
                        drugNames.add(drugname);
                        drugid = ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_drugid"));
                        drugIds.add(drugid);
                    }
                    while (ImproblemCursor.moveToNext());
                }
                ImproblemCursor.close();
            }
            db.closeDatabase();
        
        updateViews();
    }
    
    /**
     * Rebuilds everything shown from drugNames. It is safe to call after either load path
     * finishes.
     */
    public void updateViews(){
            emptyView.setVisibility(View.VISIBLE);
            if(drugNames != null && drugNames.size() != 0){
                emptyView.setVisibility(View.GONE);
            }
            // A fresh adapter is built on each call rather than the old one being notified.
            drugsAdapter = new DocumentAdapter(this, drugNames, null, null, 0);
            drugsList.setAdapter(drugsAdapter);
            // The dropdown suggests from the same drugNames list, so the search text matches the
            // names exactly as stored.
            ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, drugNames);
            searchText.setAdapter(searchAdapter);
            if (drugNames != null) {
                // For example, three loaded drugs give the subtitle "3 " followed by the records
                // string.
                getSupportActionBar().setSubtitle(String.valueOf(drugNames.size()) + " " + getString(R.string.records));
            } 
    }
    
    /**
     * Opens the editor for a new drug: the id 0 and an empty Drug("", "") carry no existing
     * record.
     */
    public void addDrugClick(View v) {
        androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
        DrugEditDialogFragment df = new DrugEditDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("drugid", 0);
        arguments.putSerializable("drug", new model.Drug("", ""));
        df.setArguments(arguments); 
        df.show(ft, "dialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs);

        drugsList = (ListView)findViewById(R.id.drugs_list);
        emptyView = (TextView)findViewById(R.id.empty_drug_list);

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent; at 134 it becomes the toolbar's custom view, which is where the
        // search field appears.
        View v = inflator.inflate(R.layout.search_actionbar, null);
        searchText =(AutoCompleteTextView)v.findViewById(R.id.auto_search);
        // get the ActionBar of this activity and set the custom search layout on it
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_drugs_toolbar);
        setSupportActionBar(myToolbar);
        // Without the toolbar the custom search view is never attached, although searchText still
        // exists.
        if(myToolbar != null){
            myToolbar.setTitle(R.string.action_drugs);
            myToolbar.setSubtitle(R.string.subtitle_activity_drugs);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
        
        // Puts a search icon inside the hint text. The hint is prefixed with three spaces, and the
        // middle one becomes the icon.
        try {
            String  nHint = searchText.getHint().toString();
            Drawable drawable  = getResources().getDrawable(android.R.drawable.ic_menu_search);
            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
            ssb.append(nHint);
            float textSize = searchText.getTextSize();
            double cFactor = 1.25;

            // The icon is a square 1.25 times the text size, so 40 px text gives a 50 px icon.
            int textSizeInt = (int)(textSize * cFactor);
            drawable.setBounds(0, 0, textSizeInt, textSizeInt); 
            // Characters 1 to 2 are the second of the three leading spaces, so a space remains on
            // each side of the icon.
            ssb.setSpan(new android.text.style.ImageSpan(drawable), 1, 2 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            searchText.setHint(ssb);
            
        } catch (Exception e1) {
        }
        
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        try{
            sharedPref.getBoolean("subscribed", false);
            sharedPref.getBoolean("isCloudEdition", false);
        }catch (Exception e){
        }
        
        // Create a DentalRecordStore instance
        db = new DentalRecordStore(this);

        // load existing drugs
        loadDrugs();

        try {
            String  nHint = searchText.getHint().toString();
            Drawable drawable  = getResources().getDrawable(android.R.drawable.ic_menu_search);
            SpannableStringBuilder ssb = new SpannableStringBuilder("   ");
            ssb.append(nHint);
            float textSize = searchText.getTextSize();
            double cFactor = 1.25;

            int textSizeInt = (int)(textSize * cFactor);
            drawable.setBounds(0, 0, textSizeInt, textSizeInt); 
            ssb.setSpan(new android.text.style.ImageSpan(drawable), 1, 2 , Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            searchText.setHint(ssb);
            
        } catch (Exception e1) {
        }
        
        // In Firestore mode loadDrugs returns before the cache read completes. This adapter
        // therefore shows the lists as they stand, possibly empty, until the callback calls
        // updateViews.
        drugsAdapter = new DocumentAdapter(this, drugNames, null, null, 0);
        drugsList.setAdapter(drugsAdapter);
        
        if (drugNames != null) {
            getSupportActionBar().setSubtitle(String.valueOf(drugNames.size()) + " " + getString(R.string.records));
        } 
        
        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The match uses the chosen text, not position, because position counts within the
                // dropdown's filtered suggestions.
                String searchItem = searchText.getText().toString();
                String arg1, arg2;
                androidx.fragment.app.FragmentManager ft;
                DrugEditDialogFragment df; 
                int recordSize = drugNames.size();
                Bundle arguments;
                // Every entry whose name equals the text opens its own dialog, so two drugs with
                // the same name open two dialogs.
                for (int i = 0; i < recordSize; i++) {
                    if (drugNames.get(i).equals(searchItem)) {
                        ft = getSupportFragmentManager();
                        df = new DrugEditDialogFragment();
                        arguments = new Bundle();
                        arg1 = drugIds.get(i);
                        arg2 = drugNames.get(i);
                        arguments.putString("drugid", arg1);
                        arguments.putSerializable("drug", new model.Drug(arg1, arg2));
                        df.setArguments(arguments); 
                        df.show(ft, "dialog");
                        
                        // Clearing the field closes the dropdown and leaves the search ready for
                        // the next lookup.
                        searchText.setText("");
                    }
                }
            }
        });
        
        // ListView Item Click Listener
        drugsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
                DrugEditDialogFragment df = new DrugEditDialogFragment();
                Bundle arguments = new Bundle();
                // position indexes the full list the adapter was built from, which matches drugIds
                // because both come from the same load.
                String arg1 = drugIds.get(position);
                String arg2  = drugNames.get(position);
                arguments.putString("drugid", arg1);
                arguments.putSerializable("drug", new model.Drug(arg1, arg2));
                df.setArguments(arguments); 
                df.show(ft, "dialog");
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_drugs, menu);
        return true;
    }


    /**
     * The help item shows its text in a themed alert. All other items, including the up button, go
     * to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.drugs_action_help: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setMessage(R.string.drugs_action_help );
                builder.show();

                break;
            }
            default: {
                return super.onOptionsItemSelected(item);
            }
        }

        return true;
    }
}

/*
 * Lists health plans with their copay and type, and opens an editor for a new or chosen plan.
 * loadHealthplans fills five parallel lists with name, id, raw copay, type number and a three-line
 * display text. It reads from the Firestore local cache or the SQLite store, then calls
 * updateViews. The list shows the display texts, while the search dropdown and the search lookup
 * use the plain names. Both the row click and the search pick send the plan's id, name, copay and
 * type to HealthplanEditFragment, as separate arguments and as a Healthplan.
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

import model.Healthplan;

public class HealthplanActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * healthplanNames, healthplanIds, copayValues, healthplanTypes and displayTexts are parallel:
     * index i in each describes the same plan.
     */
    ArrayList<String> healthplanNames = new ArrayList<>();
    ArrayList<String> healthplanIds = new ArrayList<>();
    /**
     * Holds the copay as stored, unformatted, so the editor receives the raw value rather than the
     * displayed one.
     */
    ArrayList<String> copayValues = new ArrayList<>();
    ArrayList<Integer> healthplanTypes = new ArrayList<>();
    /**
     * Each entry is name, copay line and type line joined by newlines; this is what the list rows
     * show.
     */
    ArrayList<String> displayTexts = new ArrayList<>();
    DocumentAdapter healthplanAdapter;
    DentalRecordStore db;
    ListView healthplanList;
    AutoCompleteTextView searchText;
    TextView emptyView;

    /**
     * Rebuilds all five lists, formatting fixed copays as amounts with a currency, and then
     * refreshes the views.
     */
    public void loadHealthplans() {
        AmountFormatter amountFormatter = new AmountFormatter();
        // With the "firestore" preference the editor saves under users/<uid>/healthplans, so the
        // list is read from there too.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("firestore", false)) {
            // With no signed-in user the query reads users/empty/healthplans.
            String uid = FirebaseAuth.getInstance().getCurrentUser() == null ? "empty" : FirebaseAuth.getInstance().getCurrentUser().getUid();
            // The currency symbol is fetched before the asynchronous read so the callback can
            // reuse it for every plan.
            String symbol = new CurrencyProvider(this).getCurrency();
            // Only the cached copy is read, sorted by name. The lists are cleared and refilled in
            // the success callback, because it runs after this method returns.
            FirestoreProvider.getFirestore().collection("users/" + uid + "/healthplans").orderBy("name").get(Source.CACHE).addOnSuccessListener(snapshot -> {
                healthplanNames.clear();
                healthplanIds.clear();
                copayValues.clear();
                healthplanTypes.clear();
                displayTexts.clear();
                for (QueryDocumentSnapshot document : snapshot) {
                    Healthplan plan = document.toObject(Healthplan.class);
                    healthplanNames.add(plan.name);
                    healthplanIds.add(plan.id);
                    copayValues.add(plan.copayValue);
                    healthplanTypes.add(plan.type);
                    // Type 1 is shown as the fixed label, the symbol and the formatted amount. Any
                    // other type is shown as the percentage label with the raw value.
                    String copay = plan.type == 1 ? getString(R.string.healthplan_fixed) + " " + symbol + " " + amountFormatter.formatAmount(plan.copayValue) : getString(R.string.healthplan_percentage) + " " + plan.copayValue;
                    // plan.type indexes healthplan_types_array directly, so it must be a valid
                    // position in that array.
                    displayTexts.add(plan.name + "\n" + copay + "\n" + getString(R.string.type) + " " + getResources().getStringArray(R.array.healthplan_types_array)[plan.type]);
                }
                updateViews();
            });
            // Returning here keeps the SQLite path from also loading.
            return;
        }
        healthplanNames.clear();
        healthplanIds.clear();
        copayValues.clear();
        healthplanTypes.clear();
        displayTexts.clear();
        db.openDatabase();
        // In this path the currency text comes from the store, read while the database is open,
        // rather than from CurrencyProvider.
        String currency = db.getCurrency();
        String hpname = "";
        String hptype;
        String hpcopay;
        String hpid;
        int hptypenumber;

        Cursor ImproblemCursor = db.getHealthplans();	         
        if(ImproblemCursor!=null ) {
            if  (ImproblemCursor.moveToFirst()) {
                do {
                    hpname = ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_hp_name"));
                    // A null name becomes an empty string, so the name lists and the search
                    // comparison never hold null.
                    if(ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_hp_name")) == null){
                        hpname = "";
                    }else{
                        hpname = ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_hp_name"));
                    }
                    hptypenumber = ImproblemCursor.getInt(ImproblemCursor.getColumnIndex("_hp_type"));
                    hptype = "";
                    // A null copay becomes "0", so formatAmount and the editor always get a
                    // string.
                    if(ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_hp_copay")) == null){
                        hpcopay = "0";
                    }else{
                        hpcopay = ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_hp_copay"));
                    }
                    hpid = ImproblemCursor.getString(ImproblemCursor.getColumnIndex("_hpid"));
                    // The name is added before the truncation below, so the search and the editor
                    // keep the full name.
                    healthplanNames.add(hpname);
                    healthplanIds.add(hpid);
                    copayValues.add(hpcopay);

                    healthplanTypes.add(hptypenumber);
                    // Only the display text is shortened. A name of 62 characters becomes its
                    // first 60, while one of exactly 61 stays whole.
                    if (hpname != null && hpname.length()>61){
                        hpname = hpname.substring(0, 60);
                    }
                    // Type 0 shows the percentage label with the raw copay, for example the label
                    // followed by "10".
                    if (hptypenumber == 0) {
                        hptype = getString(R.string.healthplan_percentage);
                    }
                    // Type 1 shows the fixed label with the currency, and the copay is replaced by
                    // its formatted amount for display only. Other type numbers leave an empty
                    // label.
                    if(hptypenumber == 1) {
                        hptype = getString(R.string.healthplan_fixed) + " " + currency;
                        hpcopay = amountFormatter.formatAmount(hpcopay);
                    }
                    // hptypenumber also picks the type name from healthplan_types_array, so it
                    // must fall within that array.
                    displayTexts.add(hpname + "\n" + hptype + " " + hpcopay + "\n" + getString(R.string.type) + " " + getResources().getStringArray(R.array.healthplan_types_array)[hptypenumber]);
                }
                while (ImproblemCursor.moveToNext());
            }
            ImproblemCursor.close();
        }
        db.closeDatabase();

        updateViews();
    }

    /**
     * The list uses displayTexts and the dropdown uses healthplanNames, so a suggestion is a plain
     * name while a row shows all three lines.
     */
    public void updateViews(){
        emptyView.setVisibility(View.VISIBLE);
        if(healthplanNames != null && healthplanNames.size() != 0){
            emptyView.setVisibility(View.GONE);
        }
        healthplanAdapter = new DocumentAdapter(this, displayTexts, null, null, 0);
        healthplanList.setAdapter(healthplanAdapter);
        ArrayAdapter<String> searchAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line, healthplanNames);
        searchText.setAdapter(searchAdapter);
        if (displayTexts != null) {
            // The count comes from displayTexts, which gets one entry per plan, the same as the
            // other lists.
            getSupportActionBar().setSubtitle(String.valueOf(displayTexts.size()) + " " + getString(R.string.records));
        }
    }

    /**
     * Opens the editor for a new plan: id 0, empty name and value, and type 0, plus an empty
     * Healthplan with the same values.
     */
    public void addHealthplanClick(View v) {
        androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
        HealthplanEditFragment df = new HealthplanEditFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("id", 0);
        arguments.putString("name", "");
        arguments.putString("value", "");
        arguments.putInt("type", 0);
        arguments.putSerializable("healthplan", new model.Healthplan("", "", "", 0));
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
        setContentView(R.layout.activity_healthplan);

        healthplanList = (ListView)findViewById(R.id.healthplan_list);
        emptyView = (TextView)findViewById(R.id.empty_healthplan_list);

        LayoutInflater inflator = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and attached to the toolbar as its custom view at 450.
        View v = inflator.inflate(R.layout.search_actionbar, null);
        searchText =(AutoCompleteTextView)v.findViewById(R.id.auto_search);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        try{
            sharedPref.getBoolean("subscribed", false);
            sharedPref.getBoolean("isCloudEdition", false);
        }catch (Exception e){
        }

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_healthplans_toolbar);
        setSupportActionBar(myToolbar);
        if(myToolbar != null){
            myToolbar.setTitle(R.string.action_healthplan);
            myToolbar.setSubtitle(R.string.subtitle_activity_healthplan);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setCustomView(v);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }

        // Replaces the second of three leading spaces in the hint with the search icon, sized at
        // 1.25 times the text size. Any exception leaves the hint as it was.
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
        // Create a DentalRecordStore instance
        db = new DentalRecordStore(this);
        // The store must exist before this call, because the SQLite path opens it.
        loadHealthplans();

        searchText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The plan is found by comparing the chosen text with each name, because the
                // dropdown's position counts only the filtered suggestions.
                String searchItem = searchText.getText().toString();
                String arg1, arg2;
                int type;
                String copay;
                androidx.fragment.app.FragmentManager ft;
                HealthplanEditFragment df;
                int recordSize = healthplanNames.size();
                Bundle arguments;
                for (int i = 0; i < recordSize; i++) {
                    // Every plan with an equal name opens a dialog, so duplicate names open one
                    // dialog each.
                    if (healthplanNames.get(i).equals(searchItem)) {
                        ft = getSupportFragmentManager();
                        df = new HealthplanEditFragment();
                        arguments = new Bundle();
                        arg1 = healthplanIds.get(i);
                        arg2 = healthplanNames.get(i);
                        type  = healthplanTypes.get(i);
                        copay = copayValues.get(i);
                        arguments.putString("id", arg1);
                        arguments.putString("name", arg2);
                        arguments.putInt("type", type);
                        // The raw copay is passed, not the formatted text, so the editor sees the
                        // value as it was loaded.
                        arguments.putString("value", copay);
                        arguments.putSerializable("healthplan", new model.Healthplan(arg1, arg2, copay, type));
                        df.setArguments(arguments); 
                        df.show(ft, "dialog");

                        // Emptying the field dismisses the suggestion and readies the next search.
                        searchText.setText("");
                    }
                }
            }
        });

        // ListView Item Click Listener
        healthplanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                androidx.fragment.app.FragmentManager ft = getSupportFragmentManager();
                HealthplanEditFragment df = new HealthplanEditFragment();
                Bundle arguments = new Bundle();
                // position maps directly into the parallel lists, because the list adapter was
                // built from displayTexts in the same load.
                String arg1 = healthplanIds.get(position);
                String arg2  = healthplanNames.get(position);
                String arg3  = copayValues.get(position);
                int arg4  = healthplanTypes.get(position);
                arguments.putString("id", arg1);
                arguments.putString("name", arg2);
                arguments.putString("value", arg3);
                arguments.putInt("type", arg4);
                arguments.putSerializable("healthplan", new model.Healthplan(arg1, arg2, arg3, arg4));
                df.setArguments(arguments); 
                df.show(ft, "dialog");
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_healthplan, menu);
        return true;
    }


    /**
     * The help item opens a themed alert with the help text and returns true. Any other item,
     * including up navigation, goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.healthplan_action_help: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
                builder.setMessage(R.string.healthplan_action_help );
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

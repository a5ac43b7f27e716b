/*
 * Lists the patients of a DentalRecordStore and lets the user search, sort, open a patient, dial a
 * patient's phone, export all patients to CSV, and copy the listed patients into the device
 * contacts. Loading runs in one of three AsyncTasks, which read the store off the UI thread into
 * their own lists. In onPostExecute each task swaps those lists into the activity and calls
 * refreshLists to rebuild the list and search adapters. The four lists share positions: names,
 * patientIds and lastVisitDates hold one entry per patient, and searchEntries holds three per
 * patient (name, phone1, phone2), so a list position or a search hit maps back to a patient id.
 * The sort key and the two display toggles are kept in the default shared preferences and read
 * again in onCreate, and each store read is wrapped in its own open and close calls.
 */
package com.solreren.cuspDemo;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import androidx.core.content.FileProvider;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The activity's four lists are replaced wholesale by the sort tasks and cleared and refilled by
 * sortPatientsByRecentProgress, so code that keeps a position must read the lists again rather
 * than hold on to an old list.
 */
public class PatientsActivity extends AppCompatActivity {

    ListView patientsList;
    Toolbar toolbar;
    AutoCompleteTextView  searchView;
    /**
     * Display names, one per patient, in the same order as patientIds; a null name from the store
     * is stored as a placeholder so the positions stay aligned.
     */
    ArrayList<String> names = new ArrayList<>();
    /**
     * Three entries per patient in the order name, phone1, phone2, so entry i belongs to patient
     * i/3; missing values are stored as "" to keep that spacing.
     */
    ArrayList<String> searchEntries = new ArrayList<>();
    /**
     * Patient ids as strings, indexed by list position; the click and long-press handlers and the
     * contacts task look up patients through this list.
     */
    ArrayList<String> patientIds = new ArrayList<>();
    /**
     * One date text per patient: a formatted date, "" when no progress row exists, or "-" when
     * last visits are hidden.
     */
    ArrayList<String> lastVisitDates = new ArrayList<>();
    TextView emptyListView;
    PatientListAdapter adapter;
    Context context;
    DateFormatter dateFormatter;
    /**
     * Passed to each sort task as its single parameter; changing it from the menu affects only the
     * next load.
     */
    boolean showLastVisit;
    /**
     * Read by refreshLists when it builds the adapter, so a change shows on the next rebuild.
     */
    boolean showProfilePicture;
    /**
     * Reassigned with a new FileStorage each time a photo path is needed, both on long press and
     * in the contacts task.
     */
    public FileStorage storage;
    /**
     * Opened and closed around each read; AddToContactsTask replaces it with a fresh instance,
     * which later reads then use.
     */
    DentalRecordStore database;

    /**
     * Sets defaults that hold until onCreate reads the stored preferences.
     */
    public PatientsActivity() {
        dateFormatter = new DateFormatter();
        showLastVisit = true;
        showProfilePicture = true;
    }

    /**
     * Builds a new adapter over the current lists instead of changing the old one, because the
     * sort tasks replace the list objects; an adapter holding the old lists would keep showing
     * stale data.
     */
    public void refreshLists(){
        adapter = new PatientListAdapter(this, names, patientIds, lastVisitDates, showProfilePicture);
        patientsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // The empty-list text is hidden once at least one name is loaded; this method does not
        // make it visible again.
        if(names != null)
            if(names.size() != 0)
                emptyListView.setVisibility(View.GONE);
        // The search drop-down is rebuilt over the new searchEntries list so suggestions match
        // what the list shows.
        FilterableStringAdapter searchAdapter = new FilterableStringAdapter(this, android.R.layout.simple_dropdown_item_1line, searchEntries);
        searchView.setAdapter(searchAdapter);
    }

    /**
     * Builds the screen, reads the display and sort preferences, starts the matching load task,
     * and wires the search, click and long-press handlers. The load runs in the background, so the
     * lists are still empty when this method returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_patients);

        patientsList = (ListView)findViewById(R.id.patients_list);
        emptyListView = (TextView) findViewById(R.id.empty_list_patients);

        // The search bar layout is inflated without a parent because it is installed below as the
        // action bar's custom view, not added to the activity layout.
        LayoutInflater inflator = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View actionBarView = inflator.inflate(R.layout.search_actionbar, null);

        // The search field belongs to the custom action bar view, so it is looked up there rather
        // than through findViewById on the activity.
        searchView = (AutoCompleteTextView) actionBarView.findViewById(R.id.auto_search);
        searchView.setHint(getString(R.string.namesphonenumbers));

        // Above API level M the suggestion drop-down spans the full width; on older levels it
        // keeps its default width.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
            searchView.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        toolbar = (Toolbar) findViewById(R.id.my_patients_toolbar);
        setSupportActionBar(toolbar);

        // The action bar is set up only when the toolbar exists in the layout, since
        // getSupportActionBar depends on setSupportActionBar having been given a toolbar.
        if(toolbar!=null){

            toolbar.setTitle(R.string.title_activity_patients);
            toolbar.setSubtitle(R.string.subtitle_activity_patients);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setCustomView(actionBarView);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        try{
            sharedPref.getBoolean("subscribed", false);
            sharedPref.getBoolean("isCloudEdition", false);
        }catch(Exception e){}

        // prefix the hint with a search icon
        try {
            // Builds a hint such as "   Names" and places the search icon over the character at
            // index 1, the middle of the three leading spaces, so one space stays on each side of
            // the icon. Any exception here leaves the plain hint unchanged.
            String sNhint = searchView.getHint().toString();

            Drawable dr = getResources().getDrawable(android.R.drawable.ic_menu_search);
            SpannableStringBuilder ssb = new SpannableStringBuilder ("   "+sNhint);
            double dabl = searchView.getTextSize();
            // The icon is a square 1.25 times the text size, so a 32 px text size gives a 40 px
            // icon.
            int wh =  (int) (dabl  * 1.25);
            dr.setBounds(0,0,wh,wh);

            ImageSpan span = new ImageSpan(dr);
            ssb.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            searchView.setHint(ssb);
        }catch(Exception e){}

        // Only the store object is created here; every reader opens and closes it around its own
        // queries.
        database = new DentalRecordStore(this);

        showLastVisit = true;
        try{
            // SharedPreferences.getBoolean throws ClassCastException when the key holds a value of
            // another type; the catch shows the error and falls back to showing last visits.
            showLastVisit = sharedPref.getBoolean("patientsShowLastVisit", true);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            showLastVisit = true;
        }

        showProfilePicture = true;
        try{
            // Same fallback as above: a bad stored value is reported and profile pictures stay on.
            showProfilePicture = sharedPref.getBoolean("patientsShowProfilePicture", true);
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            showProfilePicture = true;
        }

        String sortBy = "name";
        try{
            // The stored value is written by the sort tasks in onPostExecute: "name", "IDasc" or
            // "IDdesc".
            sortBy = sharedPref.getString("patientsSortBy", "name");
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            sortBy = "name";
        }

        // A stored value other than the three known keys starts no task, so the list stays empty
        // until a sort is picked from the menu.
        if(sortBy.equals("name")){
            new SortByNameTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, showLastVisit);
        }else if(sortBy.equals("IDasc")){
            new SortByIdAscTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, showLastVisit);
        }else if(sortBy.equals("IDdesc")){
            new SortByIdDescTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, showLastVisit);
        }

        // The match uses the text now in the field, compared with every entry in searchEntries,
        // rather than the drop-down position passed to the listener.
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String searchText = searchView.getText().toString();
                int size = searchEntries.size();
                for(int i = 0; i < size; i++){
                    String tmp = searchEntries.get(i);
                    if(tmp.equals(searchText)){
                        Intent addPatientIntent = new Intent(PatientsActivity.this, AddPatientActivity.class);
                        // each patient has three search entries: name, phone1, phone2
                        int position2 = i/3;
                        // With entries [A, a1, a2, B, b1, b2], choosing b1 matches at i = 4, and 4
                        // / 3 = 1 selects patientIds.get(1), patient B's id.
                        addPatientIntent.putExtra("pid", patientIds.get(position2));
                        startActivity(addPatientIntent);
                        // Finishing removes this screen from the back stack, so returning here
                        // goes through onCreate and reloads the list from the store.
                        finish();
                    }
                }
            }
        });

        // The position in the list equals the index in patientIds because the adapter was built
        // from lists of the same order.
        patientsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent addPatientIntent = new Intent(PatientsActivity.this, AddPatientActivity.class);
                addPatientIntent.putExtra("pid", patientIds.get(position));
                startActivity(addPatientIntent);
                finish();
            }
        });

        // Long press shows a dialog with the patient's name, an optional profile photo, and two
        // buttons that open the dialer for phone2 and phone1.
        patientsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View v,
                                           final int position, long id) {

                ImageView profile = new ImageView(context);
                storage = new FileStorage(context);
                // Photos are looked up at <root>/photos/<patient id>/profile.jpg; when that file
                // is missing, the dialog has no image.
                File pFilePath = new File(storage.getRootDirectory() + "/photos/" + patientIds.get(position));
                File pFile = new File(pFilePath,"profile.jpg");
                if(pFile.exists()){
                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
                    int width = displaymetrics.widthPixels;
                    int height = displaymetrics.heightPixels;

                    // The photo is sized from the shorter screen side: on a 1080 by 1920 screen,
                    // min is 1080 and the thumbnail is 540 by 540.
                    int min = width;
                    if(height < width)
                        min = height;

                    try{

                        BitmapFactory.Options options = new BitmapFactory.Options();

                        options.inSampleSize = 4;
                        options.inPurgeable = true;
                        // The file is decoded and then cropped to a centered square by
                        // extractThumbnail, sized to half of the shorter screen side.
                        Bitmap photo = BitmapFactory.decodeFile(pFile.getAbsolutePath(),null);

                        Bitmap scaledBitmap = ThumbnailUtils.extractThumbnail(photo, (int)(min*0.5), (int)(min*0.5));

                        profile.setImageBitmap(scaledBitmap);

                    } catch ( OutOfMemoryError e2) {
                        // After an OutOfMemoryError the image view is kept without a bitmap, so
                        // the dialog still gets an empty view; after any other exception the view
                        // is dropped.
                        Toast.makeText(context, "Profile picture is too large! " + e2.toString(), Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                        profile = null;

                    }
                }else{
                    profile = null;
                }

                // The positive button dials phone2 and the negative button dials phone1; both
                // labels come from the phone string resources with colons removed, so "Phone 1:"
                // becomes "Phone 1".
                final AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

                String phone1 = getString(R.string.phone1);
                phone1 = phone1.replace(":","");
                String phone2 = getString(R.string.phone2);
                phone2 = phone2.replace(":","");
                AlertDialog d = dialog.setMessage(names.get(position))
                        .setCancelable(true)
                        .setPositiveButton(phone2, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {

                                // The store is closed between uses, so it is opened here for this
                                // one lookup and closed right after.
                                database.open();
                                String uri = "tel:";
                                Cursor cursor;
                                // The position captured at long press is used against the current
                                // patientIds list to fetch this patient's row.
                                cursor = database.getPatient(patientIds.get(position));
                                if(cursor != null){
                                    if(cursor.moveToFirst()){
                                        do{
                                            uri+=cursor.getString(cursor.getColumnIndex("_phone2"));
                                            uri.replace(" ","").replace("-","").replace("(","").replace(")","").replace(".","");
                                        }while(cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                                database.close();

                                // A URI that is still "tel:" means no row was found. ACTION_DIAL
                                // opens the dialer with the number filled in and places no call
                                // itself.
                                if(!uri.equals("tel:") && !uri.equals("") && !uri.equals(" ") )
                                {
                                    try{
                                        Intent callNumber = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                                        startActivity(callNumber);
                                    }catch (ActivityNotFoundException e){
                                        // A missing dialer app or a refused launch is reported as
                                        // a toast instead of ending the activity.
                                        Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                                    }catch (SecurityException e){
                                        Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(context,getString(R.string.not_found),Toast.LENGTH_LONG).show();
                                }
                            }
                        })

                        .setNegativeButton(phone1, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, final int id) {
                                // Same steps as the phone2 button, reading the _phone1 column.
                                database.open();
                                String uri = "tel:";
                                Cursor cursor;
                                cursor = database.getPatient(patientIds.get(position));
                                if(cursor != null){
                                    if(cursor.moveToFirst()){
                                        do{
                                            uri+=cursor.getString(cursor.getColumnIndex("_phone1"));
                                            uri.replace(" ","").replace("-","").replace("(","").replace(")","").replace(".","");
                                        }while(cursor.moveToNext());
                                    }
                                    cursor.close();
                                }
                                database.close();

                                // Same rule as above: with no number appended, the not-found
                                // message is shown instead of the dialer.
                                if(!uri.equals("tel:") && !uri.equals("") && !uri.equals(" ") ) {
                                    try{
                                        Intent callNumber = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
                                        startActivity(callNumber);
                                    }catch (ActivityNotFoundException e){
                                        Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                                    }catch (SecurityException e){
                                        Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(context,getString(R.string.not_found),Toast.LENGTH_LONG).show();
                                }
                            }
                        })

                        .create();

                  // The view is attached only when a photo file existed and did not fail with a
                  // general exception.
                  if(profile != null)
                      d.setView(profile);
                  d.show();

                return true;
            }
        });

    }

    /**
     * Adds the sort, display-toggle, contacts and CSV export items that onOptionsItemSelected
     * handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_patients, menu);
        return true;
    }

    /**
     * Each handled item returns true; any other item falls through to the superclass, which covers
     * the home-as-up arrow enabled in onCreate.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each sort item starts a new task with the current showLastVisit; that task also stores
        // its sort key for the next launch.
        if (id == R.id.action_sort_by_name) {
            new SortByNameTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, showLastVisit);
            return true;
        } else if (id == R.id.action_sort_by_id_asc) {
            new SortByIdAscTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, showLastVisit);
            return true;
        } else if (id == R.id.action_sort_by_id_desc) {
            new SortByIdDescTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, showLastVisit);
            return true;
        } else if (id == R.id.action_recent_visit) {
            // The choice is saved and the field updated, but nothing is reloaded; the next sort
            // task uses the new value.
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setMessage(getString(R.string.most_recent_visit_message))
                    .setPositiveButton(getString(R.string.show), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            sharedPref.edit().putBoolean("patientsShowLastVisit",true).apply();

                            showLastVisit = true;
                            Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(getString(R.string.hide), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            sharedPref.edit().putBoolean("patientsShowLastVisit",false).apply();

                            showLastVisit = false;
                            Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
                        }
                    });

            alert.show();
            return true;
        } else if (id == R.id.action_show_photo) {
            // Saved the same way; the next refreshLists call builds the adapter with the new
            // setting.
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

            final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setMessage(getString(R.string.show_profile_picture_message))
                    .setPositiveButton(getString(R.string.show), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            sharedPref.edit().putBoolean("patientsShowProfilePicture",true).apply();

                            showProfilePicture = true;
                            Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setNegativeButton(getString(R.string.hide), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            sharedPref.edit().putBoolean("patientsShowProfilePicture",false).apply();

                            showProfilePicture = false;
                            Toast.makeText(context, getString(R.string.saved), Toast.LENGTH_SHORT).show();
                        }
                    });

            alert.show();
            return true;
        }  else if (id == R.id.action_add_all_patients_in_contacts) {

            // Only patients already loaded into patientIds are copied, so an empty list stops here
            // with the not-found message.
            if(!(patientIds.size() > 0)){
                Toast.makeText(context, getString(R.string.not_found), Toast.LENGTH_LONG).show();
                return true;
            }

            // At least one device account must be visible before an account can be matched to the
            // stored choice.
            AccountManager manager = AccountManager.get(this);
            Account[] accounts = manager.getAccounts();
            final int size = accounts.length;
            String [] names = new String[size];
            if(size == 0){
                Toast.makeText(this, "Warning! No account found!", Toast.LENGTH_LONG).show();
                return true;
            }

            // "none" is the default when no contacts account has been chosen, and in that case the
            // copy is refused.
            String name = "none";
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            try{
                name = sharedPref.getString("selectedContactsName","none");
            }catch (Exception e) {
                Toast.makeText(this,e.toString(), Toast.LENGTH_LONG).show();
            }
            if(name.equals("none")){
                Toast.makeText(context, getString(R.string.please_select_account), Toast.LENGTH_LONG).show();
                return true;
            }

            final AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AlertDialogTheme);
            alert.setTitle(R.string.add_patients_in_contacts);
            // The dialog shows the chosen account name, and only its yes button starts the copy.
            alert.setMessage(getString(R.string.add_patients_in_contacts_message) + "\n" + getString(R.string.action_google_account) + ": " + name);
            alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // The task reads the activity's current patientIds while it runs, so it copies
                    // the patients as listed at that moment.
                    new AddToContactsTask(PatientsActivity.this).execute();
                }
            });

            alert.show();

            return true;
        } else if (id == R.id.action_export_csv) {
            // The positive button writes the CSV and offers it to an editor app; the negative
            // button opens a store page for installing a spreadsheet app.
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AlertDialogTheme);

            dialog.setMessage(getString(R.string.export_to_csv_info))
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {
                            // getExternalFilesDir returns null when shared storage is unavailable,
                            // for example while it is mounted on a computer, so export stops with
                            // a message.
                            if(getExternalFilesDir(Environment.DIRECTORY_PICTURES) == null){
                                Toast.makeText(context,"Error. Disconnect from computer and restart the application.",Toast.LENGTH_LONG).show();
                                return;
                            }

                            // The file goes to the app's own external pictures directory as
                            // patients.csv, replacing any earlier export.
                            File dir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
                            if(!dir.exists())
                                dir.mkdirs();

                            File f = new File (dir,"patients.csv");

                            database.open();
                            Cursor cursor;
                            cursor = database.getAllPatients();

                            // Parallel lists filled from one cursor, so index i in each list
                            // describes the same patient row.
                            ArrayList<String> patientIdsList = new ArrayList<>();
                            ArrayList<String> phone1s = new ArrayList<>();
                            ArrayList<String> phone2s = new ArrayList<>();
                            ArrayList<String> patientNames = new ArrayList<>();
                            ArrayList<String> birthdates = new ArrayList<>();
                            ArrayList<String> emails = new ArrayList<>();

                            if(cursor != null){
                                if(cursor.moveToFirst()){
                                    do{
                                        patientIdsList.add(cursor.getString(cursor.getColumnIndex("_pid")));

                                        patientNames.add(cursor.getString(cursor.getColumnIndex("_name")));

                                        // Null phones become "" so they export as empty quoted
                                        // fields; the other columns are added as read, and a null
                                        // one is written as the text null by the string
                                        // concatenation below.
                                        String phone1 = cursor.getString(cursor.getColumnIndex("_phone1"));
                                        if(phone1 == null)
                                            phone1 = "";
                                        String phone2 = cursor.getString(cursor.getColumnIndex("_phone2"));
                                        if(phone2 == null)
                                            phone2 = "";
                                        phone1s.add(phone1);
                                        phone2s.add(phone2);

                                        birthdates.add(cursor.getString(cursor.getColumnIndex("_birthdate")));

                                        emails.add(cursor.getString(cursor.getColumnIndex("_email")));

                                    }while(cursor.moveToNext());
                                }
                                cursor.close();
                            }
                            database.close();

                            try {

                                FileOutputStream of = new FileOutputStream(f);

                                OutputStreamWriter osw = new OutputStreamWriter(of);

                                // Header labels come from string resources with colons stripped
                                // and each wrapped in double quotes; the column order is ID, name,
                                // phone1, phone2, email, birthdate, matching each row below.
                                String header = "\"ID\",\"" + getString(R.string.patient_name).replace(":","") +
                                        "\",\"" + getString(R.string.phone1).replace(":","") +
                                        "\",\"" + getString(R.string.phone2).replace(":","") +
                                        "\",\"" + getString(R.string.email_address).replace(":","") +
                                        "\",\"" + getString(R.string.birth_day).replace(":","") + "\"";
                                osw.append(header);
                                osw.append("\n");
                                int size = patientIdsList.size();
                                for( int i = 0; i < size; i ++ ) {
                                    // Each value is placed between double quotes and rows are
                                    // separated by "\n".
                                    String row = "\"" + patientIdsList.get(i) + "\",\"" + patientNames.get(i) + "\",\"" + phone1s.get(i) + "\",\"" + phone2s.get(i)  + "\",\"" + emails.get(i) + "\",\"" + birthdates.get(i) +"\"";
                                    osw.append(row);
                                    osw.append("\n");
                                }

                                // Reopened because it was closed after the read above; it is
                                // closed again after the write.
                                database.open();
                                // list the IDs up to the last one that no longer have a patient
                                try{
                                    // Ids from 1 to the last one are written as deleted rows when
                                    // no listed patient has them; with patients 1, 2 and 5 and a
                                    // last id of "5", rows are added for 3 and 4.
                                    int lastId = Integer.parseInt(database.getLastPatientId());

                                    // The check compares decimal strings, so a stored id matches
                                    // only if it is written exactly as Integer.toString gives it;
                                    // a last id of 0 or less writes no extra rows.
                                    for(int i = 1; i <= lastId; i++){
                                        String val = Integer.toString(i);
                                        if(!patientIdsList.contains(val)){
                                            // A deleted row has two fields: the quoted id and the
                                            // deleted-record label.
                                            String deletedRow = "\"" + Integer.toString(i) + "\"," + getString(R.string.deleted_record);
                                            osw.append(deletedRow);
                                            osw.append("\n");
                                        }
                                    }
                                }catch(NumberFormatException nfe){
                                    // A last id that is not a number skips the deleted rows but
                                    // keeps the file written so far.
                                    Toast.makeText(context, "Deleted patients IDs will not be displayed.", Toast.LENGTH_LONG).show();
                                }catch(Exception e){
                                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                }

                                // Closing the writer flushes its buffered text into the file
                                // before the stream is closed.
                                osw.close();
                                of.close();

                                Toast.makeText(context, getString(R.string.saved_csv) + f.getPath().toString(), Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                            }
                            database.close();

                            Uri path;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", f);
                            } else {
                                path = Uri.fromFile(f);
                            }

                            // ACTION_EDIT with read and write grants lets the chosen app open and
                            // save the CSV through the content URI.
                            Intent intent = new Intent(Intent.ACTION_EDIT);
                            intent.setDataAndType(path, "text/csv");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            startActivity(Intent.createChooser(intent, getString(R.string.open_csv_with)));
                        }
                    })

                    .setNegativeButton("INSTALL WPS", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, final int id) {

                            try{
                                // ACTION_VIEW on the store URL opens the store app or a browser; a
                                // failure is shown as a toast.
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=cn.wps.moffice_eng");
                                Intent openUri = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(openUri);

                            }catch (Exception e){
                                Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    });

            dialog.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads the lists on the UI thread from patients that have progress records, using the order
     * the store returns. Only the first row seen for each patient id is kept, so its date is the
     * one shown. Every branch adds three search entries and one name per patient, so the i/3
     * mapping holds.
     */
    public void sortPatientsByRecentProgress(View view){
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.image_click);
        view.startAnimation(anim);

        // The lists are cleared in place rather than replaced, so the adapter built by
        // refreshLists below is the one that shows the new contents.
        searchEntries.clear();
        patientIds.clear();
        names.clear();
        lastVisitDates.clear();

        DateFormatter dateFormatter = new DateFormatter();

        database.open();
        Cursor cursor;
        // One row per progress record; a patient with several records appears several times, hence
        // the contains check.
        cursor = database.getPatientsWithRecentProgress();

        if(cursor != null){
            if(cursor.moveToFirst()){
                do{

                    String id = cursor.getString(cursor.getColumnIndex("_pid"));

                    if(!patientIds.contains(id)){
                        patientIds.add(id);

                        String date = cursor.getString(cursor.getColumnIndex("_progress_date"));
                        // Dates are shown here in the compact format, while the sort tasks use
                        // formatFullDate.
                        date = dateFormatter.formatCompactDate(date, false);
                        lastVisitDates.add(date);

                        // A second query per patient fetches name and phones while the outer
                        // cursor stays open.
                        Cursor cursor2 = database.getPatient(id);
                        String phone2 = "";
                        if(cursor2 != null){
                            if(cursor2.moveToFirst()){

                                // A null name is replaced by a placeholder so names stays aligned
                                // with patientIds.
                                String patientName = cursor2.getString(cursor2.getColumnIndex("_name"));
                                if(patientName == null)
                                    patientName = "error: name is null";
                                names.add(patientName);

                                String phone1 = cursor2.getString(cursor2.getColumnIndex("_phone1"));
                                if(phone1 == null)
                                    phone1 = "";

                                phone2 = cursor2.getString(cursor2.getColumnIndex("_phone2"));
                                if(phone2 == null)
                                    phone2 = "";

                                searchEntries.add(patientName);
                                searchEntries.add(phone1);
                            }else{
                                // A missing patient row adds an empty name and two empty entries,
                                // and phone2 (still "") is added after, keeping three entries.
                                names.add("");
                                searchEntries.add("");
                                searchEntries.add("");
                            }
                            searchEntries.add(phone2);

                            cursor2.close();
                        }else{
                            // With no cursor at all, three empty entries keep the search list
                            // aligned.
                            names.add("");
                            searchEntries.add("");
                            searchEntries.add("");
                            searchEntries.add("");
                        }
                    }

                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        database.close();
        refreshLists();

        // The subtitle shows the count, for example 12 patients gives "12 " followed by the
        // records string; failures are ignored so the list still shows.
        try{
            if(patientIds != null){
                getSupportActionBar().setSubtitle(String.valueOf(patientIds.size()) + " " + getString(R.string.records));
            }
        }catch (Exception e){
        }
    }

    public void addPatientClick(View v){

    }

    //ASYNC TASKS
    private class SortByNameTask extends AsyncTask<Boolean, Void, Boolean>
    {
        /**
         * The activity whose store, formatter and lists the task reads and then replaces.
         */
        final PatientsActivity activity;
        // Filled off the UI thread and handed to the activity in onPostExecute.
        private final ArrayList<String> searchEntries = new ArrayList<>();
        private final ArrayList<String> patientIds = new ArrayList<>();
        private final ArrayList<String> names = new ArrayList<>();
        private final ArrayList<String> lastVisitDates = new ArrayList<>();
        /**
         * Shown in onPreExecute and dismissed in onPostExecute.
         */
        private ProgressDialog progressDialog;
        private Context context;

        public SortByNameTask(PatientsActivity a) {
            activity = a;
            context = activity;
            progressDialog = new ProgressDialog(context);
        }

        /**
         * params[0] is the showLastVisit flag; every caller passes one Boolean. Each patient row
         * adds one id, one name, three search entries and one date, and the latest-progress query
         * runs only when last visits are shown.
         */
        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean showLastVisit = params[0].booleanValue();
            // Reads run off the UI thread, and the store is closed again before returning; a null
            // cursor leaves all four lists empty.
            activity.database.open();

            searchEntries.clear();
            patientIds.clear();
            names.clear();
            lastVisitDates.clear();
            Cursor cursor;
            cursor = activity.database.getPatientsSortedByName();

            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{
                        String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                        patientIds.add(patientId);
                        String patientName = cursor.getString(cursor.getColumnIndex("_name"));
                        // The placeholder keeps names the same length as patientIds.
                        if(patientName == null)
                            patientName = "error: name is null";
                        names.add(patientName);

                        String phone1 = cursor.getString(cursor.getColumnIndex("_phone1"));
                        if(phone1 == null)
                            phone1 = "";

                        String phone2 = cursor.getString(cursor.getColumnIndex("_phone2"));
                        if(phone2 == null)
                            phone2 = "";

                        // Three entries per patient, in the order the search handler relies on for
                        // i/3.
                        searchEntries.add(patientName);
                        searchEntries.add(phone1);
                        searchEntries.add(phone2);

                        // Day, month and year are read as integers from the latest progress row
                        // and formatted; no progress gives "".
                        if(showLastVisit){
                            Cursor cursor2 = activity.database.getLatestProgress(patientId);
                            if (cursor2 != null){
                                if(cursor2.moveToFirst()){
                                    int day = cursor2.getInt(cursor2.getColumnIndex("_progress_day"));
                                    int month = cursor2.getInt(cursor2.getColumnIndex("_progress_month"));
                                    int year = cursor2.getInt(cursor2.getColumnIndex("_progress_year"));

                                    String date = activity.dateFormatter.formatFullDate(day, month, year);
                                    lastVisitDates.add(date);
                                }else{
                                    lastVisitDates.add("");
                                }
                                cursor2.close();
                            }else{
                                lastVisitDates.add("");
                            }
                        }else{
                            // "-" marks dates as hidden, unlike "" which marks a patient without
                            // progress.
                            lastVisitDates.add("-");
                        }

                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
            activity.database.close();
            // The result is not used by onPostExecute, which hands over the lists whatever it
            // receives.
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {

            // Dismissal errors, for example when the dialog's window is already gone, are ignored
            // so the lists are still handed over.
            if (progressDialog != null && progressDialog.isShowing()) {
                try{
                    progressDialog.dismiss();
                }catch (Exception e){
                }
            }

            // Releases the orientation lock set in onPreExecute.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            // The lists were filled in the background, so they are handed over and the adapters
            // are rebuilt here on the UI thread.
            activity.searchEntries = searchEntries;
            activity.patientIds = patientIds;
            activity.names = names;
            activity.lastVisitDates = lastVisitDates;
            activity.refreshLists();

            // Subtitle shows the number of loaded patients; exceptions are ignored.
            try{
                if(activity.patientIds != null)
                    activity.getSupportActionBar().setSubtitle(String.valueOf(activity.patientIds.size()) + " " + activity.getString(R.string.records));
            }catch (Exception e){
            }

            // The saved key lets onCreate start the same sort next time.
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            sharedPref.edit().putString("patientsSortBy", "name").apply();
        }

        @Override
        protected void onPreExecute() {
            // Locks the screen to its current orientation so the activity is not rotated and
            // recreated while the task holds it. The USER_ variants exist from API 18, hence the
            // check; an orientation that is neither portrait nor landscape sets no lock.
            int screenSize = activity.getResources().getConfiguration().orientation;

            switch (screenSize) {
                case Configuration.ORIENTATION_PORTRAIT:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
            }

            // Cancelling only dismisses the dialog; no cancel listener is set, so the task still
            // finishes and posts its lists.
            progressDialog.setCancelable(true);
            progressDialog.setMessage(activity.getString(R.string.sort_by_name));
            progressDialog.show();
        }
    }

    /**
     * Same flow as SortByNameTask, but uses the store's ascending id query and saves "IDasc".
     */
    private class SortByIdAscTask extends AsyncTask<Boolean, Void, Boolean>
    {
        final PatientsActivity activity;
        // Filled off the UI thread and handed to the activity in onPostExecute.
        private final ArrayList<String> searchEntries = new ArrayList<>();
        private final ArrayList<String> patientIds = new ArrayList<>();
        private final ArrayList<String> names = new ArrayList<>();
        private final ArrayList<String> lastVisitDates = new ArrayList<>();

        private ProgressDialog progressDialog;
        private Context context;

        public SortByIdAscTask(PatientsActivity a) {
            activity = a;
            context = activity;
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            // Takes the same single showLastVisit flag as the name sort.
            boolean showLastVisit = params[0].booleanValue();

            searchEntries.clear();
            patientIds.clear();
            names.clear();
            lastVisitDates.clear();
            activity.database.open();
            Cursor cursor;
            // The row order comes from the store query; this task keeps it as returned.
            cursor = activity.database.getPatientsSortedByIdAsc();

            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{

                        String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                        patientIds.add(patientId);
                        String patientName = cursor.getString(cursor.getColumnIndex("_name"));
                        if(patientName == null)
                            patientName = "error: name is null";
                        names.add(patientName);

                        String phone1 = cursor.getString(cursor.getColumnIndex("_phone1"));
                        if(phone1 == null)
                            phone1 = "";

                        String phone2 = cursor.getString(cursor.getColumnIndex("_phone2"));
                        if(phone2 == null)
                            phone2 = "";

                        searchEntries.add(patientName);
                        searchEntries.add(phone1);
                        searchEntries.add(phone2);

                        if(showLastVisit){
                            Cursor cursor2 = activity.database.getLatestProgress(patientId);
                            if (cursor2 != null){
                                if(cursor2.moveToFirst()){
                                    int day = cursor2.getInt(cursor2.getColumnIndex("_progress_day"));
                                    int month = cursor2.getInt(cursor2.getColumnIndex("_progress_month"));
                                    int year = cursor2.getInt(cursor2.getColumnIndex("_progress_year"));

                                    String date = activity.dateFormatter.formatFullDate(day, month, year);
                                    lastVisitDates.add(date);
                                }else{
                                    lastVisitDates.add("");
                                }
                                cursor2.close();
                            }else{
                                lastVisitDates.add("");
                            }
                        }else{
                            lastVisitDates.add("-");
                        }
                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
            activity.database.close();
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {

            if (progressDialog != null && progressDialog.isShowing()) {
                try{
                    progressDialog.dismiss();
                }catch (Exception e){
                }
            }

            // Lifts the orientation lock and hands the background lists to the activity, as the
            // name sort does.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            activity.searchEntries = searchEntries;
            activity.patientIds = patientIds;
            activity.names = names;
            activity.lastVisitDates = lastVisitDates;
            activity.refreshLists();

            try{
                if(activity.patientIds != null)
                    activity.getSupportActionBar().setSubtitle(String.valueOf(activity.patientIds.size()) + " " + activity.getString(R.string.records));
            }catch (Exception e){
            }

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            // Stored so onCreate starts the ascending id sort next time.
            sharedPref.edit().putString("patientsSortBy", "IDasc").apply();
        }

        /**
         * Same orientation lock and progress dialog as the name sort, with its own message.
         */
        @Override
        protected void onPreExecute() {
            int screenSize = activity.getResources().getConfiguration().orientation;

            switch (screenSize) {
                case Configuration.ORIENTATION_PORTRAIT:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
            }

            progressDialog.setCancelable(true);
            progressDialog.setMessage(activity.getString(R.string.sort_by_id_asc));
            progressDialog.show();
        }
    }

    /**
     * Same flow as SortByNameTask, but uses the store's descending id query and saves "IDdesc".
     */
    private class SortByIdDescTask extends AsyncTask<Boolean, Void, Boolean>
    {
        final PatientsActivity activity;
        // Filled off the UI thread and handed to the activity in onPostExecute.
        private final ArrayList<String> searchEntries = new ArrayList<>();
        private final ArrayList<String> patientIds = new ArrayList<>();
        private final ArrayList<String> names = new ArrayList<>();
        private final ArrayList<String> lastVisitDates = new ArrayList<>();

        private ProgressDialog progressDialog;
        private Context context;

        public SortByIdDescTask(PatientsActivity a) {
            activity = a;
            context = activity;
            progressDialog = new ProgressDialog(context);
        }

        @Override
        protected Boolean doInBackground(Boolean... params) {
            boolean showLastVisit = params[0].booleanValue();

            searchEntries.clear();
            patientIds.clear();
            names.clear();
            lastVisitDates.clear();
            activity.database.open();
            Cursor cursor;
            // Rows are kept in the order the descending query returns them.
            cursor = activity.database.getPatientsSortedByIdDesc();

            if(cursor != null){
                if(cursor.moveToFirst()){
                    do{

                        String patientId = cursor.getString(cursor.getColumnIndex("_pid"));
                        patientIds.add(patientId);
                        String patientName = cursor.getString(cursor.getColumnIndex("_name"));
                        if(patientName == null)
                            patientName = "error: name is null";
                        names.add(patientName);

                        String phone1 = cursor.getString(cursor.getColumnIndex("_phone1"));
                        if(phone1 == null)
                            phone1 = "";

                        String phone2 = cursor.getString(cursor.getColumnIndex("_phone2"));
                        if(phone2 == null)
                            phone2 = "";

                        searchEntries.add(patientName);
                        searchEntries.add(phone1);
                        searchEntries.add(phone2);

                        if(showLastVisit){
                            Cursor cursor2 = activity.database.getLatestProgress(patientId);
                            if (cursor2 != null){
                                if(cursor2.moveToFirst()){
                                    int day = cursor2.getInt(cursor2.getColumnIndex("_progress_day"));
                                    int month = cursor2.getInt(cursor2.getColumnIndex("_progress_month"));
                                    int year = cursor2.getInt(cursor2.getColumnIndex("_progress_year"));

                                    String date = activity.dateFormatter.formatFullDate(day, month, year);
                                    lastVisitDates.add(date);
                                }else{
                                    lastVisitDates.add("");
                                }
                                cursor2.close();
                            }else{
                                lastVisitDates.add("");
                            }
                        }else{
                            lastVisitDates.add("-");
                        }

                    }while(cursor.moveToNext());
                }
                cursor.close();
            }
            activity.database.close();
            return true;
        }
        @Override
        protected void onPostExecute(final Boolean success) {
            if (progressDialog != null && progressDialog.isShowing()) {
                try{
                    progressDialog.dismiss();
                }catch (Exception e){
                }
            }

            // Hands the new lists to the activity and rebuilds the adapters on the UI thread.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            activity.searchEntries = searchEntries;
            activity.patientIds = patientIds;
            activity.names = names;
            activity.lastVisitDates = lastVisitDates;
            activity.refreshLists();

            try{
                if(activity.patientIds != null)
                    activity.getSupportActionBar().setSubtitle(String.valueOf(activity.patientIds.size()) + " " + activity.getString(R.string.records));
            }catch (Exception e){
            }

            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
            // Stored so onCreate starts the descending id sort next time.
            sharedPref.edit().putString("patientsSortBy", "IDdesc").apply();
        }

        /**
         * Same orientation lock and progress dialog as the other sort tasks.
         */
        @Override
        protected void onPreExecute() {
            int screenSize = activity.getResources().getConfiguration().orientation;

            switch (screenSize) {
                case Configuration.ORIENTATION_PORTRAIT:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
            }

            progressDialog.setCancelable(true);
            progressDialog.setMessage(activity.getString(R.string.sort_by_id_desc));
            progressDialog.show();
        }
    }

    /**
     * Copies each patient listed in the activity into the device contacts, one batch of inserts
     * per patient.
     */
    private class AddToContactsTask extends AsyncTask<String, Void, Boolean>
    {
        final PatientsActivity activity;
        /**
         * Checked in onPostExecute so dialogs are shown only while the activity exists and is not
         * finishing.
         */
        private final WeakReference<PatientsActivity> activityRef;
        /**
         * Holds the most recent exception; a later failure replaces an earlier one, and processing
         * goes on after each.
         */
        private Exception error;

        private ProgressDialog progressDialog;
        private Context context;

        /**
         * Created on the UI thread from the menu dialog, which also creates the progress dialog
         * here.
         */
        public AddToContactsTask(PatientsActivity a) {
            activity = a;
            activityRef = new WeakReference<PatientsActivity>(a);
            context = activity;
            progressDialog = new ProgressDialog(context);
        }

        /**
         * For each id in the activity's patientIds, reads the row, builds contact inserts and
         * applies them; one patient's failure does not stop the rest.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            // A new store instance replaces the activity's, and later opens by the activity use
            // this instance.
            activity.database = new DentalRecordStore(context);
            activity.database.open();

            // The size is read on each pass from the activity's current list.
            for (int i=0; i<activity.patientIds.size(); i++) {
                Cursor cursor;
                cursor = activity.database.getPatient(activity.patientIds.get(i));
                if(cursor != null){
                    if (cursor.moveToFirst()) {
                        do {
                            String name = cursor.getString(cursor.getColumnIndex("_name"));
                            if(name == null)
                                name = "";

                            String phone1 = cursor.getString(cursor.getColumnIndex("_phone1"));
                            if(phone1 == null)
                                phone1 = "";

                            String phone2 = cursor.getString(cursor.getColumnIndex("_phone2"));
                            if(phone2 == null)
                                phone2 = "";

                            String email = cursor.getString(cursor.getColumnIndex("_email"));
                            if(email == null)
                                email = "";

                            // Creates a new array of ContentProviderOperation objects.
                            ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();

                            // The account found here goes into op 0, the raw-contact insert; each
                            // later op refers back to index 0 through withValueBackReference, so
                            // the raw contact must stay first in the list.
                            String accName = "";
                            String accType = "";

                            // The stored account choice and the account list are read again for
                            // every patient.
                            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                            String  selContactsName = "none";
                            try{
                                selContactsName = sharedPref.getString("selectedContactsName","none");
                                AccountManager manager = AccountManager.get(context);
                                Account[] accounts = manager.getAccounts();
                                final int size = accounts.length;

                                // With a stored text containing name N and type T, an account (N,
                                // other type) is taken for now and the search goes on, while an
                                // account (N, T) is taken and ends the loop. With no match, both
                                // stay "".
                                for(int j = 0; j < size; j++){
                                    Account account = accounts[j];

                                    if(selContactsName.contains(account.name)){
                                        if(selContactsName.contains(account.type)){
                                            accName = account.name.toString();
                                            accType = account.type.toString();
                                            break;
                                        }else{
                                            accName = account.name.toString();
                                            accType = account.type.toString();
                                        }
                                    }
                                }

                            }catch (Exception e) {
                                error = e;
                                selContactsName = "none";
                            }

                            // "none" sets a null account name, so the raw contact is inserted
                            // without an account name.
                            if(selContactsName.equals("none")){
                                accName = null;
                            }

                            //Set the Account
                            ops.add(ContentProviderOperation.newInsert(
                                    ContactsContract.RawContacts.CONTENT_URI)
                                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accType)
                                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accName)
                                    .build());

                            //Set Name
                            ops.add(ContentProviderOperation.newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                    .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
                                    .build());

                            //set Phone
                            ops.add(ContentProviderOperation.newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                    .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone1)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                            ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                                    .build());

                            //set Phone2
                            ops.add(ContentProviderOperation.newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                    .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone2)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
                                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                                    .build());

                            //set email
                            ops.add(ContentProviderOperation.newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                    .withValue(ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                    .withValue(ContactsContract.CommonDataKinds.Email.DATA1, email)
                                    .withValue(ContactsContract.CommonDataKinds.Email.TYPE,
                                            ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                                    .build());

                            //add profile picture
                            Bitmap bitmapToTransfer = null;

                            // The photo path follows the same <root>/photos/<id>/profile.jpg
                            // layout as the long-press dialog.
                            activity.storage = new FileStorage(context);
                            File pFile = new File(activity.storage.getRootDirectory() + "/photos/" + activity.patientIds.get(i) + "/profile.jpg");
                            // inSampleSize 4 decodes at a quarter of each side, so a 4000 by 3000
                            // image loads as 1000 by 750. The thumbnail is a square of 116 dp: a
                            // density of 2.0 gives 232 px, and a density of 0 is treated as 1.
                            if(pFile.exists()){
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 4;
                                options.inPurgeable = true;
                                try{
                                    Bitmap b = BitmapFactory.decodeFile(pFile.getAbsolutePath(), options);
                                    float temp = context.getResources().getDisplayMetrics().density;
                                    if(temp == 0)
                                        temp = 1;
                                    int dim = Math.round(116*temp);
                                    bitmapToTransfer = ThumbnailUtils.extractThumbnail(b, dim, dim);
                                }catch (Exception e){
                                }

                                // When decoding fails, bitmapToTransfer stays null and an empty
                                // byte array is still inserted as the photo.
                                ByteArrayOutputStream out = new ByteArrayOutputStream();
                                if(bitmapToTransfer != null)
                                    bitmapToTransfer.compress(Bitmap.CompressFormat.PNG, 100, out);

                                byte[] mBytes = out.toByteArray();

                                ops.add(ContentProviderOperation.newInsert(
                                        ContactsContract.Data.CONTENT_URI)
                                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                                        .withValue(ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                                        .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, mBytes)
                                        .build());
                            }

                            // Ask the Platform to create the new contact
                            try {
                                // One applyBatch per patient, so a failure loses only that
                                // patient's inserts; the exception is recorded and the loop moves
                                // on.
                                context.getContentResolver().applyBatch(
                                        ContactsContract.AUTHORITY,
                                        ops);
                            } catch(Exception e) {
                                error = e;
                            }

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }
            }
            // Returns true once the loop finishes, whether or not an error was recorded.
            activity.database.close();
            return true;

        }
        /**
         * A recorded error is reported as a toast and, while the activity is alive, also as a
         * dialog, and the completion message follows because success comes from doInBackground's
         * return value.
         */
        @Override
        protected void onPostExecute(final Boolean success) {

            if (progressDialog != null && progressDialog.isShowing()) {
                try{
                    progressDialog.dismiss();
                }catch (Exception e){
                }
            }

            if(error != null){
                if(activityRef.get() != null && !activityRef.get().isFinishing()){
                    try{
                        Toast.makeText(context,error.toString(), Toast.LENGTH_LONG).show();

                        final AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        dialog.setCancelable(false)
                                .setMessage(error.toString())
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {

                                    }
                                });
                        dialog.show();

                    }catch (Exception e){
                    }
                }
                // Shown whether or not the activity is still alive, since a toast needs only the
                // context.
                Toast.makeText(context,error.toString(), Toast.LENGTH_LONG).show();
            }
            if(success){
                if(activityRef.get()!= null && !activityRef.get().isFinishing()){
                    try{
                        Toast.makeText(context, activity.getString(R.string.completed), Toast.LENGTH_LONG).show();

                        final AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        dialog.setCancelable(false)
                                .setMessage(activity.getString(R.string.completed))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, final int id) {

                                    }
                                });
                        dialog.show();
                    }catch (Exception e){}
                }
            }else{
                Toast.makeText(context,"Error.", Toast.LENGTH_LONG).show();
            }

            // Releases the orientation lock set in onPreExecute.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);

        }

        @Override
        protected void onPreExecute() {
            // Same orientation lock as the sort tasks, so the activity this task holds stays on
            // screen while contacts are written.
            int screenSize = activity.getResources().getConfiguration().orientation;

            switch (screenSize) {
                case Configuration.ORIENTATION_PORTRAIT:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    }
                    break;
            }

            // Unlike the sort tasks, this dialog cannot be dismissed, so it stays up until the
            // copy ends.
            progressDialog.setCancelable(false);
            progressDialog.setMessage(activity.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

    }

}

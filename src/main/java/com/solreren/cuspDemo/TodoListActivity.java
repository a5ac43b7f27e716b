/*
 * Screen that lists the current user's to-do tasks from Firestore, newest first, and lets the user
 * open, add and sync them. onCreate applies the stored theme and language before any view exists,
 * sets up the toolbar, then calls loadTasks with a cache or network source chosen through
 * LicenseChecker and NetworkChecker. loadTasks fills the shared tasks list asynchronously, and
 * refreshTaskList rebuilds the rows from it in the same order, so a row's position indexes tasks
 * directly. Manual sync from the menu or a swipe goes through syncTasks, and a network-sourced
 * load stores the timestamp that updateLastSyncText shows.
 */
package com.solreren.cuspDemo;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import model.TodoTask;
import prefs.PreferencesHelper;

public class TodoListActivity extends AppCompatActivity {


    /**
     * Null-checked before use in showProgress and hideProgress, so a layout without this view
     * still works.
     */
    private ProgressBar progressBar;

    ListView listView;
    /**
     * Holds the last successful load in query order; list row positions index into it, so it must
     * only be replaced together with a refreshTaskList call.
     */
    ArrayList<TodoTask> tasks = new ArrayList<>();
    TextView lastSyncText;


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.todoList, menu);
        return true;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Any failure while choosing the icon is swallowed, leaving the current icon and still
        // showing the menu.
        try {
            MenuItem item = menu.findItem(ViewIds.syncItem);

            TypedValue typedValue = new TypedValue();

            // The sync icon shows whether online sync is currently possible
            if (!new LicenseChecker(this, false).isTrialOver()) {
                // Offline icon when isTrialOver() returns false, whatever the network state; the
                // online icon needs both isTrialOver() and checkNetwork(false) to be true.
                this.getTheme().resolveAttribute(ThemeAttrIds.syncOfflineIcon, typedValue, true);
            }
            else if (!new NetworkChecker(this).checkNetwork(false)) {
                this.getTheme().resolveAttribute(ThemeAttrIds.syncOfflineIcon, typedValue, true);
            }
            else {
                this.getTheme().resolveAttribute(ThemeAttrIds.syncOnlineIcon, typedValue, true);
            }

            item.setIcon(typedValue.resourceId);
        }
        catch (Exception e) {
        }

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == ViewIds.infoItem) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            HealthplanInfoDialog newFragment = new HealthplanInfoDialog();
            Bundle args = new Bundle();
            // The dialog reads its body from the "text" argument.
            args.putString("text", getString(StringIds.todoListInfo));
            newFragment.setArguments(args);
            newFragment.show(fragmentManager, "dialog");

            return true;
        }
        else if (item.getItemId() == ViewIds.syncItem) {

            syncTasks();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Read before super.onCreate because the theme must be set before the activity creates its
        // views.
        SharedPreferences prefs = PreferencesHelper.getPreferences(TodoListActivity.this);

        try {
            String id = prefs.getString("appTheme", "Classic");

            // Matched with contains and checked in this order, so a stored value naming both
            // "Classic" and "Acid" picks Classic; a value matching none keeps the manifest theme.
            if (id.contains("Classic")) {
                this.setTheme(StringResIds.themeClassic);
            }
            else if (id.contains("Molar")) {
                this.setTheme(StringResIds.themeMolar);
            }
            else if (id.contains("Acid")) {
                this.setTheme(StringResIds.themeAcid);
            }
        }
        catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }

        super.onCreate(savedInstanceState);

        try {
            String language = prefs.getString("appLanguage", "Auto");
            if (!language.equals("Auto")) {
                // A value such as "pt-BR" splits into language "pt" and region "BR"; "de" keeps
                // region empty and so gives a locale with no country.
                String region = "";
                if (language.contains("-")) {
                    region = language.split("-")[1];
                    language = language.split("-")[0];
                }

                Locale locale = new Locale(language, region);
                Resources resources = this.getResources();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                Configuration configuration = resources.getConfiguration();
                configuration.locale = locale;
                Locale.setDefault(locale);
                configuration.setLayoutDirection(locale);

                // Applied before setContentView so the layout and getString calls below resolve in
                // the chosen language.
                resources.updateConfiguration(configuration, displayMetrics);
            }
        }
        catch (Exception e) {
            Toast.makeText(this, getString(StringIds.languageError) + e.toString(), Toast.LENGTH_LONG).show();
        }

        setContentView(AppResourceIds.classicTheme);

        listView = (ListView) this.findViewById(ViewIds.taskList);

        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);

        final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.swipeRefresh);

        lastSyncText = (TextView) findViewById(ViewIds.lastSyncText);

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        this.setSupportActionBar(toolbar);

        if (toolbar != null) {
            // Title and subtitle are set before the try below, which reads the title back to
            // rebuild it.
            this.getSupportActionBar().setTitle(StringIds.todoListTitle);
            this.getSupportActionBar().setSubtitle(StringIds.todoListSubtitle);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
            this.getSupportActionBar().setDisplayShowCustomEnabled(true);

            try {
                TypedValue typedValue = new TypedValue();

                this.getTheme().resolveAttribute(ThemeAttrIds.toolbarIcon, typedValue, true);
                Drawable image = ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, this.getTheme());

                // Put the themed icon in front of the toolbar title
                SpannableStringBuilder builder = new SpannableStringBuilder();
                // Three spaces so the image span has a character of its own (index 1) with a space
                // on each side of it.
                builder.append("   ");
                builder.append(this.getSupportActionBar().getTitle().toString());

                float density = getResources().getDisplayMetrics().density;
                // Bounds are in pixels scaled from dp: at density 2 this is (-10, 0, 36, 44),
                // shifting the icon 10 px left and making it 46 px wide and 44 px tall.
                image.setBounds(-Math.round(5 * density), 0, Math.round(18 * density), Math.round(22 * density));

                ImageSpan span = new ImageSpan(image);
                builder.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                this.getSupportActionBar().setTitle(builder);
            }
            catch (Exception e) {
            }
        }

        // Same source choice as the sync icon: cache only unless isTrialOver() is true and the
        // network check passes.
        if (!new LicenseChecker(this, false).isTrialOver()) {
            loadTasks(Source.CACHE);
        }
        else {
            if (new NetworkChecker(this).checkNetwork(false)) {
                loadTasks(Source.DEFAULT);
            }
            else {
                loadTasks(Source.CACHE);
            }
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView parent, View view, final int position, long id) {

                FragmentManager fragmentManager = getSupportFragmentManager();
                TodoEditDialog newFragment = new TodoEditDialog();
                Bundle args = new Bundle();
                // Works only because refreshTaskList builds the rows from tasks in the same order,
                // so position maps to the tapped task.
                args.putSerializable("todoTask", (Serializable)tasks.get(position));
                newFragment.setArguments(args);
                newFragment.show(fragmentManager, "dialog");
            }
        });

        refreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        syncTasks();

                        // Turned off straight away since loadTasks returns before the query ends;
                        // the progress bar shows the load instead.
                        refreshLayout.setRefreshing(false);
                    }
                }
        );

        // Forces onPrepareOptionsMenu to run again so the sync icon reflects the checks done here.
        supportInvalidateOptionsMenu();
    }


    /**
     * Does nothing unless the "firestore" preference is true; otherwise it starts an asynchronous
     * query whose listeners update tasks, the rows and the sync label.
     */
    public void loadTasks(final Source source) {

        SharedPreferences prefs = PreferencesHelper.getPreferences(TodoListActivity.this);

        if (prefs.getBoolean("firestore", false)) {

            showProgress();

            FirebaseFirestore db = FirestoreProvider.getFirestore();
            String uid;
            if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                // With no signed-in user the path becomes users/empty/tasksToDo, and the query
                // below still runs after the toast.
                uid = "empty";
            }
            else {
                uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
            }

            if (uid.equals("empty")) {
                Toast.makeText(getApplicationContext(), "Please restart the app and login.", Toast.LENGTH_LONG).show();
            }

            // Descending on createdAt puts the newest task first; Source.CACHE reads only the
            // local cache, while Source.DEFAULT asks the server and falls back to the cache.
            db.collection("users/" + uid + "/tasksToDo").orderBy("createdAt", Query.Direction.DESCENDING).get(source).addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {

                public void handleSnapshot(QuerySnapshot snapshot) {
                    if (snapshot != null) {
                        if (snapshot.isEmpty()) {
                            // An empty result still goes through the clear and refresh below, so
                            // the empty-list text appears and the count shows 0.
                            hideProgress();
                        }
                        // Cleared as the result arrives, so that repeated loads never append
                        // duplicates and the list view's rows stay in step with tasks.
                        tasks.clear();
                        for (QueryDocumentSnapshot document : snapshot) {
                            TodoTask todoTask = document.toObject(TodoTask.class);
                            // The document id is not part of the stored fields, so it is copied in
                            // separately.
                            todoTask.id = document.getId();
                            tasks.add(todoTask);
                        }

                        refreshTaskList();

                        updateLastSyncText(source);

                        hideProgress();
                    }
                    else {

                        hideProgress();
                    }
                }

				@Override
                public void onSuccess(QuerySnapshot querySnapshot) {
                    handleSnapshot(querySnapshot);
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {

                    // On failure tasks and the rows keep the previous load, and the error text
                    // is shown as a toast.
                    Toast.makeText(TodoListActivity.this, e.toString(), Toast.LENGTH_LONG).show();

                    hideProgress();
                }
            });
        }
    }


    public void addTodoTaskClick(View view) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        TodoEditDialog newFragment = new TodoEditDialog();
        Bundle args = new Bundle();
        // A blank, not-done task stamped with the current time; the dialog receives it the same
        // way as an existing task.
        args.putSerializable("todoTask", new TodoTask("", "", Calendar.getInstance().getTimeInMillis(), false));
        newFragment.setArguments(args);
        newFragment.show(fragmentManager, "dialog");
    }


    private void updateLastSyncText(Source source) {

        SharedPreferences prefs = PreferencesHelper.getPreferences(TodoListActivity.this);

        // Only a load asked of the server with the network up counts as a sync; cache loads just
        // redisplay the stored time.
        if ((source.equals(Source.DEFAULT) || source.equals(Source.SERVER)) && new NetworkChecker(this).checkNetwork(false)) {
            prefs.edit().putLong("lastSyncTasksTodoList", Calendar.getInstance().getTimeInMillis()).apply();
        }

        long lastSync = getLastSyncTime();

        // 0 is the default from getLastSyncTime, meaning no sync was ever recorded, so only the
        // label is shown.
        if (lastSync != 0) {
            String date = DateFormat.format("d MMM yyyy HH:mm:ss ", lastSync).toString();
            lastSyncText.setText(String.format("%s %s", getString(StringIds.lastSync), date));
        } else {
            lastSyncText.setText(String.format("%s %s", getString(StringIds.lastSync), ""));
        }
    }


    private long getLastSyncTime() {

        SharedPreferences prefs = PreferencesHelper.getPreferences(TodoListActivity.this);

        // Returns 0 when no sync time has been stored.
        return prefs.getLong("lastSyncTasksTodoList", 0);
    }


    public void refreshTaskList() {

        // One display string per task, in the same order as tasks, so adapter positions match task
        // indexes.
        ArrayList<String> taskList = new ArrayList<>();

        for (TodoTask task: tasks) {
            String info = "";
            if (task.done) {
                info = "\u2705 ";
            }
            // Each row is an optional check mark, the name, then on a second line the created
            // label and the formatted creation time.
            info = info + task.name + "\n" + getString(StringIds.createdLabel) + " " + new DateFormatter().formatDate(task.createdAt, false);
            taskList.add(info);
        }

        // A new adapter is built on each call rather than updating the old one.
        final DocumentAdapter adapter = new DocumentAdapter(TodoListActivity.this, taskList, null, null, 0);

        listView.setAdapter(adapter);

        TextView textView = (TextView) findViewById(ViewIds.emptyText);
        // Shown by default and hidden only when at least one task is loaded.
        textView.setVisibility(View.VISIBLE);
        if (tasks != null) {
            try {
                TextView countView = (TextView) findViewById(ViewIds.countText);
                // For three tasks the text becomes "3" followed by a space and the tasks label.
                countView.setText(String.valueOf(tasks.size()));
                countView.append(" " + getString(StringIds.tasksLabel));
            }
            catch (Exception e) {
            }
            if (!tasks.isEmpty()) {
                textView.setVisibility(View.GONE);
            }
        }
    }


    private void syncTasks() {

        SharedPreferences prefs = PreferencesHelper.getPreferences(TodoListActivity.this);

        // With Firestore disabled only a toast is shown; no load happens.
        if (!prefs.getBoolean("firestore", false)) {
            Toast.makeText(this, getString(StringIds.firestoreDisabled), Toast.LENGTH_SHORT).show();
        }
        else {
            if (!new LicenseChecker(this, false).isTrialOver()) {
                // This branch shows the upgrade dialog and then reloads from the cache only.
                new LicenseChecker(this, false).showUpgradeDialog();
                loadTasks(Source.CACHE);
            }
            else {
                // The throttle decides whether a load starts at all; when it allows one, the
                // network check picks server or cache.
                if(new SyncThrottle(this).canSync()) {
                    loadTasks(new NetworkChecker(this).checkNetwork(false) ? Source.DEFAULT : Source.CACHE);
                }
                // Runs with true whether or not the throttle allowed a load.
                new NetworkChecker(this).checkNetwork(true);
            }
        }
    }


    private void showProgress() {
        if (progressBar != null) {
            try {
                // Any failure to change visibility is swallowed, so progress display never
                // interrupts a load.
                progressBar.setVisibility(View.VISIBLE);
            }
            catch (Exception e) {
            }
        }
    }


    private void hideProgress() {
        if (progressBar != null) {
            try {
                progressBar.setVisibility(View.GONE);
            }
            catch (Exception e) {
            }
        }
    }
}

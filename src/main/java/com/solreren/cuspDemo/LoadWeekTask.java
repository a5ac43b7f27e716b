package com.solreren.cuspDemo;

import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import prefs.PreferencesHelper;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.h_2;

import java.util.ArrayList;
import java.util.Iterator;

import model.PatientLookup;
import model.ProgressPayment;
import model.User;

/**
 * Loads patient lookups and per-year progress payments through Firestore callbacks. Every nested
 * listener reaches back into the enclosing instance for its lists, views and flags.
 */
@SuppressWarnings("all")
class LoadWeekTask {

    /**
     * Consumes clicks without acting on them.
     */
    class NoOpClickListener implements View.OnClickListener {

        final LoadWeekTask loadWeekTask;

        NoOpClickListener(LoadWeekTask loadWeekTask1) {
            loadWeekTask = loadWeekTask1;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * DeleteSuccessListener starts this on a plain thread. It waits 2 s and then calls reloadList
     * from that worker thread, so any view work in reloadList runs off the UI thread. An
     * interrupt, or any exception from reloadList, drops the reload silently.
     */
    class DelayedReloadTask implements Runnable {

        final DeleteSuccessListener deleteSuccessListener;

        DelayedReloadTask(DeleteSuccessListener deleteSuccessListener1) {
            deleteSuccessListener = deleteSuccessListener1;
        }

        @Override
        public void run() {
            try {
                Thread.sleep(2000);
                deleteSuccessListener.loadWeekTask.reloadList(deleteSuccessListener.reference, deleteSuccessListener.position, deleteSuccessListener.removeFromList);
            } catch (Exception e) {
            }
        }
    }

    class DeleteSuccessListener implements OnSuccessListener {

        final LoadWeekTask loadWeekTask;

        final boolean removeFromList;
        final h_2 reference;
        final int position;


        DeleteSuccessListener(LoadWeekTask this1,boolean flag,h_2 documentreference, int i) {
             loadWeekTask = this1;
            removeFromList = flag;
            reference = documentreference;
            position = i;
        }

        /**
         * A null snapshot only updates progress. A non-empty one counts each document and may drop
         * it from the cache and list; it then schedules a reload and returns early. An empty one
         * shows the list size and hides progress once the list is empty.
         */
        void handleDelete(QuerySnapshot querysnapshot) {

            loadWeekTask.updateProgress();

            if (querysnapshot != null) {

                if (!querysnapshot.isEmpty()){

                    for(QueryDocumentSnapshot documentSnapshot : querysnapshot)
                    {
                        if(removeFromList)
                        {
                            PatientLookup keyword1 = documentSnapshot.toObject(model.PatientLookup.class);
                            new FirestoreProvider().removePatientLookup(keyword1);
                            // Removal relies on PatientLookup.equals matching a freshly
                            // deserialized copy; identity equality would remove nothing.
                            loadWeekTask.conditions.remove(keyword1);
                        }

                        documentSnapshot.g().m();
                        // deletedCount is never reset here, so it keeps growing across calls.
                        loadWeekTask.deletedCount += 1;

                    }

                    new Thread(new DelayedReloadTask(this)).start();

                    try{

                        // Renders as label, ellipsis, space and count, e.g. "<label>… 3" after
                        // three documents. Failures while setting the text are ignored.
                        loadWeekTask.countText.setText(String.format("%s%s %s",loadWeekTask.getString(ResourceIds3.deletingLabel),"…",String.valueOf(loadWeekTask.deletedCount)));


                    }catch (Exception e){}

                    return;

                }

                // Has a leading space, e.g. " 4" for four lookups.
                loadWeekTask.countText.setText(String.format(" %d", loadWeekTask.conditions.size()));

                if(loadWeekTask.conditions.isEmpty()) {
                    loadWeekTask.hideProgress();
                }

            }

        }

        @Override
        public void onSuccess(Object o) {
            handleDelete((QuerySnapshot) o);
        }
    }

    /**
     * One instance exists per year query. All instances share the same payments list and counter
     * array, so results accumulate until every year has answered.
     */
    class PaymentSuccessListener implements OnSuccessListener {


        final UserSuccessListener userSuccessListener;
        final ArrayList payments;
        final int[] counter;
        final User user;

        PaymentSuccessListener(UserSuccessListener this1,ArrayList arraylist, int ai[], User user1) {
            userSuccessListener = this1;
            payments = arraylist;
            counter = ai;
            user = user1;
        }

        void handlePayments(QuerySnapshot querysnapshot) {

            // A null snapshot adds no payments but still counts as an answered year below.
            if (querysnapshot == null) ;
            else {

                userSuccessListener.loadWeekTask.updateProgress();

                QueryDocumentSnapshot documentsnapshot;
                for (Iterator iterator = querysnapshot.iterator(); iterator.hasNext(); payments.add((ProgressPayment) documentsnapshot.toObject(model.ProgressPayment.class))) {
                    documentsnapshot = (QueryDocumentSnapshot) iterator.next();
                }

            }

            // Firestore delivers these callbacks on the main thread by default, so this increment
            // does not race with other years' listeners.
            counter[0] = 1 + counter[0];

            // Runs once, when the last year arrives. With no years, no query is issued and this is
            // never reached.
            if (counter[0] == user.progressPaymentsYears.size()) {

                userSuccessListener.loadWeekTask.conditionType = false;

                double dtotal = 0;
                String label;

                for(Object condition : userSuccessListener.loadWeekTask.conditions){

                    PatientLookup lookup = (PatientLookup) condition;

                    for(Object paymentItem : payments){

                        ProgressPayment pay = (ProgressPayment) paymentItem;

                        // Sums every payment whose pid matches this lookup and skips unparseable
                        // amounts. For example, "10.5" and "4" give 14.5.
                        if(lookup.id.equals(pay.pid)) {

                            try{
                                dtotal += Double.parseDouble(pay.payment);
                            }catch(Exception e){}
                        }
                    }

                    userSuccessListener.totals.add(dtotal);
                    userSuccessListener.lookups.add(lookup);
                    // The currency is appended with no separating space.
                    label = userSuccessListener.loadWeekTask.getString(ResourceIds3.totalLabel)+ " "+  userSuccessListener.formatter.formatAmount(String.valueOf(dtotal)) + userSuccessListener.loadWeekTask.currency;
                    userSuccessListener.labels.add(label);

                    // Reset so each lookup gets its own total.
                    dtotal = 0;

                }

                // Bubble sort by total, descending, keeping lookups and labels aligned
                int n = userSuccessListener.totals.size();

                for (int i = 0; i < n-1; i++)
                {
                    for (int j = 0; j < n-i-1; j++){

                        // The strict comparison keeps equal totals in their original order: [5,
                        // 20, 20] becomes [20, 20, 5].
                        if ((Double) userSuccessListener.totals.get(j) < (Double) userSuccessListener.totals.get(j+1))
                        {
                            // swap arr[j+1] and arr[j]
                            Double temp1 = (Double) userSuccessListener.totals.get(j);
                            userSuccessListener.totals.set(j, userSuccessListener.totals.get(j+1));
                            userSuccessListener.totals.set(j+1,temp1);

                            PatientLookup temp2 = (PatientLookup) userSuccessListener.lookups.get(j);

                            userSuccessListener.lookups.set(j,userSuccessListener.lookups.get(j+1));
                            userSuccessListener.lookups.set(j+1,temp2);

                            String temp3 = (String) userSuccessListener.labels.get(j);
                            userSuccessListener.labels.set(j,userSuccessListener.labels.get(j+1));
                            userSuccessListener.labels.set(j+1,temp3);
                        }
                    }

                }

                userSuccessListener.loadWeekTask.hideProgress();
                userSuccessListener.loadWeekTask.lastSyncText = true;
                userSuccessListener.loadWeekTask.showSummary(userSuccessListener.lookups,userSuccessListener.labels);

            }

        }

        @Override
        public void onSuccess(Object obj) {
            handlePayments((QuerySnapshot) obj);
        }
    }

    class LoadFailureListener implements OnFailureListener {

        final UserSuccessListener userSuccessListener;

        LoadFailureListener(UserSuccessListener this1) {
            userSuccessListener = this1;
        }

        @Override
        public void onFailure(Exception exception) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(userSuccessListener.loadWeekTask, exception.toString(), 1).show();
            userSuccessListener.loadWeekTask.hideProgress();
            userSuccessListener.loadWeekTask.conditionType = false;
        }
    }

    /**
     * Handles the user document by issuing one payments query per entry in progressPaymentsYears.
     */
    class UserSuccessListener implements OnSuccessListener {

        final LoadWeekTask loadWeekTask;
        final FirebaseFirestore firestore;
        final String uid;
        final ArrayList totals;
        final ArrayList lookups;
        final ArrayList labels;
        final AmountFormatter formatter;


        UserSuccessListener(LoadWeekTask task,FirebaseFirestore db, String s, ArrayList arraylist, ArrayList arraylist1, ArrayList arraylist2, AmountFormatter amountformatter) {

            loadWeekTask = task;
            firestore = db;
            uid = s;
            totals = arraylist;
            lookups = arraylist1;
            labels = arraylist2;
            formatter = amountformatter;
        }

        void handleUser(DocumentSnapshot doc) {
            if (doc == null)
                return;
            User user = (User) doc.toObject(model.User.class);
            if (user == null)
                return;
            // A one-element array gives every PaymentSuccessListener the same mutable count.
            int counter[] = new int[1];
            counter[0] = 0;
            ArrayList payments = new ArrayList();
            for (Iterator iterator = user.progressPaymentsYears.iterator(); iterator.hasNext(); ) {
                String year = (String) iterator.next();
                Source source;
                // Checked per year. Online reads use DEFAULT; offline reads come only from the
                // local cache.
                if (new NetworkChecker(loadWeekTask).checkNetwork(false))
                    source = Source.DEFAULT;
                else
                    source = Source.CACHE;
                // The path is users/<uid>/<year>.
                firestore.g((new StringBuilder()).append("users/").append(uid).append("/").append(year).toString())
                        .L("progresspayments")
                        .l("progresspayments")
                        .m(source).addOnSuccessListener(new PaymentSuccessListener(this, payments, counter, user))
                        .addOnFailureListener(new LoadFailureListener(this));
            }

        }

        @Override
        public void onSuccess(Object obj) {
            handleUser((DocumentSnapshot) obj);
        }
    }

    /**
     * Clearing isSyncing here releases any SyncWaitTask polling on it; without that they would
     * wait forever.
     */
    class SyncFailureListener implements OnFailureListener {

        final LoadWeekTask.SyncTask syncTask;

        SyncFailureListener(LoadWeekTask.SyncTask synctask) {
            syncTask = synctask;
        }

        @Override
        public void onFailure(Exception exception) {
            syncTask.syncWaitTask.loadWeekTask.conditionType = false;
            FirestoreProvider.isSyncing = false;
            Toast.makeText(syncTask.syncWaitTask.loadWeekTask, exception.toString(), 1).show();
            syncTask.syncWaitTask.loadWeekTask.hideProgress();
        }
    }

    class SyncSuccessListener implements OnSuccessListener {

        final SyncTask syncTask;

        SyncSuccessListener(SyncTask synctask) {
            syncTask = synctask;
        }

        /**
         * conditions was replaced with an empty list before the query, so it is filled from
         * scratch here. An empty result still hides progress and stores an empty list.
         */
        void handleSnapshot(QuerySnapshot querysnapshot) {

            syncTask.syncWaitTask.loadWeekTask.conditionType = false;

            if (querysnapshot != null) {

                if (querysnapshot.isEmpty())
                    syncTask.syncWaitTask.loadWeekTask.hideProgress();

                new FirestoreProvider().clearPatientLookups();

                QueryDocumentSnapshot documentsnapshot;
                for (Iterator iterator = querysnapshot.iterator(); iterator.hasNext(); syncTask.syncWaitTask.loadWeekTask.conditions.add((PatientLookup) documentsnapshot.toObject(model.PatientLookup.class))) {
                    documentsnapshot = (QueryDocumentSnapshot) iterator.next();
                }

                syncTask.syncWaitTask.loadWeekTask.refreshList();

                syncTask.syncWaitTask.loadWeekTask.lastSyncText = false;

                // The cache is written before isSyncing is cleared, so a released SyncWaitTask
                // reads the fresh list.
                new FirestoreProvider().setPatientLookups(syncTask.syncWaitTask.loadWeekTask.conditions);

                FirestoreProvider.isSyncing = false;

                // Reloads with the same source that triggered the sync.
                syncTask.syncWaitTask.loadWeekTask.loadConditions(syncTask.syncWaitTask.source);

                return;
            }
            else {
                syncTask.syncWaitTask.loadWeekTask.hideProgress();
            }
        }

        @Override
        public void onSuccess(Object obj) {
            handleSnapshot((QuerySnapshot) obj);
        }
    }

    /**
     * SyncWaitTask posts this to the UI thread.
     */
    class SyncTask implements Runnable {

        final LoadWeekTask.SyncWaitTask syncWaitTask;

        SyncTask(LoadWeekTask.SyncWaitTask syncwaittask) {
            syncWaitTask = syncwaittask;
        }

        @Override
        public void run() {

            syncWaitTask.loadWeekTask.conditions = new FirestoreProvider().getPatientLookups();

            // Only a non-empty cache read with Source.CACHE skips the query; DEFAULT and SERVER
            // always refetch.
            if (syncWaitTask.loadWeekTask.conditions == null || syncWaitTask.loadWeekTask.conditions.isEmpty() || syncWaitTask.source.equals(Source.DEFAULT) ||  syncWaitTask.source.equals(Source.SERVER)) {

                syncWaitTask.loadWeekTask.conditions = new ArrayList();
                // Set before the query so other SyncWaitTasks block until a listener clears it.
                FirestoreProvider.isSyncing = true;
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseFirestore db = FirestoreProvider.getFirestore();
                String uid = "";

                // When auth.h() is null, the uid becomes "empty" and a toast asks for login. The
                // query still runs, against users/empty/patientsLookup.
                if(auth.h() == null)
                    uid = "empty";
                else
                    uid = auth.h().o();

                if(uid.equals("empty"))
                    Toast.makeText(syncWaitTask.loadWeekTask.getApplicationContext(),"Please restart the app and login.",Toast.LENGTH_LONG).show();

                db.g((new StringBuilder()).append("users/").append(uid).append("/").append("patientsLookup").toString())
                        .m(syncWaitTask.source).addOnSuccessListener(new SyncSuccessListener(this))

                .addOnFailureListener(new SyncFailureListener(this));
            }else {
                syncWaitTask.loadWeekTask.refreshList();
            }

            SharedPreferences mySP = PreferencesHelper.getPreferences(syncWaitTask.loadWeekTask);
            long title0 = mySP.getLong("lastSyncPatientsList", 0);

            // 0 is the default when no sync time is stored, and then the label is left as it is.
            if (title0 != 0) {
                // The pattern gives an unpadded day, a short month name and 24-hour time, followed
                // by a trailing space.
                String relativeDate = DateFormat.format("d MMM yyyy HH:mm:ss ", title0).toString();
                syncWaitTask.loadWeekTask.syncStatusText.setText(String.format("%s %s", syncWaitTask.loadWeekTask.getString(ResourceIds3.lastSyncLabel), relativeDate));
            }
        }
    }

    /**
     * Must run off the UI thread, because it polls isSyncing every 100 ms before posting SyncTask
     * to the UI thread. Interrupts are ignored and polling continues.
     */
    class SyncWaitTask implements Runnable {

        final LoadWeekTask loadWeekTask;
        final Source source;

        SyncWaitTask(LoadWeekTask a, Source source) {
            this.loadWeekTask = a;
            this.source = source;

        }

        @Override
        public void run() {
            // Wait until any running sync has finished
            for (; FirestoreProvider.isSyncing; ) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }

            loadWeekTask.runOnUiThread(new SyncTask(this));

        }
    }

}

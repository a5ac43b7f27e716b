/*
 * Holds one Mobile Service client with its online and offline sync tables, signs the user in with
 * the Google provider, defines the local SQLite schema and runs table sync in background
 * AsyncTasks. The constructor builds the client and then either starts a login, after which
 * handleAuthResult calls initTables, or calls initTables at once. initTables binds every table
 * handle, queues SchemaInitTask to define the local store and initialize the sync context, and
 * publishes the object through the static instance. sync() checks licence, network, user id, the
 * busy flags and token age before queuing SyncTask, which pulls tables since the last full sync or
 * pushes pending changes. ResetTask rewrites every local row so it is queued again. The tasks
 * coordinate through the public syncing flag, the errorLog string and the preference keys
 * tokenLastRefresh, lastSyncAzure, forceGoogleAuth and invaliduserid.
 */
package app.cloudsync;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import azure.ChartItem;
import azure.DrugsItem;
import azure.ErrorItem;
import azure.ExpensesItem;
import azure.GeneralItem;
import azure.HealthplansItem;
import azure.MedicalItem;
import azure.OralItem;
import azure.OrthoMaterialItem;
import azure.OrthoPairVisitMaterialItem;
import azure.OrthoVisitItem;
import azure.PeriochartItem;
import azure.PlansItem;
import azure.ProceduresItem;
import azure.ProgressItem;
import azure.UnscheduledItem;
import azure.UserItem;
import azure.WarehouseItem;

import com.solreren.cuspDemo.LicenseChecker;
import com.solreren.cuspDemo.NetworkChecker;
import com.solreren.cuspDemo.StringIds;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.JsonObject;
import com.microsoft.windowsazure.mobileservices.MobileServiceActivityResult;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.MobileServiceException;
import com.microsoft.windowsazure.mobileservices.MobileServiceList;
import com.microsoft.windowsazure.mobileservices.UserAuthenticationCallback;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceAuthenticationProvider;
import com.microsoft.windowsazure.mobileservices.authentication.MobileServiceUser;
import com.microsoft.windowsazure.mobileservices.http.NextServiceFilterCallback;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilter;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterRequest;
import com.microsoft.windowsazure.mobileservices.http.ServiceFilterResponse;
import com.microsoft.windowsazure.mobileservices.table.MobileServiceTable;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncContext;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.ColumnDataType;
import com.microsoft.windowsazure.mobileservices.table.sync.localstore.SQLiteLocalStore;
import com.microsoft.windowsazure.mobileservices.table.sync.operations.TableOperationError;
import com.microsoft.windowsazure.mobileservices.table.sync.push.MobileServicePushFailedException;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.SimpleSyncHandler;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;


import prefs.PreferencesHelper;

import com.microsoft.windowsazure.mobileservices.table.sync.localstore.MobileServiceLocalStoreException;
import com.microsoft.windowsazure.mobileservices.table.sync.synchandler.MobileServiceSyncHandlerException;

import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;

/**
 * Cloud client holder: sign-in, local store setup and table sync.
 */
public class CloudApplication {
	/**
	 * Set only at the end of a successful initTables, so getInstance returns null before that;
	 * refreshAuth starts its follow-up SyncTask through this field rather than through the current
	 * object.
	 */
	private static CloudApplication instance = null;

    /**
     * Assigned in the constructor through setClient; if building the client throws, it stays null
     * and every later table call on it fails.
     */
    public MobileServiceClient client;

	/**
	 * The string "empty" marks a missing or rejected sign-in: getUserId substitutes it for null,
	 * validateUserId and refreshAuth set it on failure, and sync returns early while it holds.
	 */
	public  String userId;
	/**
	 * The constructor, sync and showErrorOnUi cast this to Activity, so callers must pass an
	 * Activity here, not a service or application context.
	 */
	Context context;
	/**
	 * Application-wide context used for toasts, string resources, the package manager and
	 * preferences, so these calls do not depend on the Activity being alive.
	 */
	public Context appContext;
    /**
     * Mobile Service Table used to access data
     */
    public MobileServiceTable<UserItem> userTable;
    /**
     * Online-only table; SyncTask inserts the accumulated errorLog into it at the end of each run.
     */
    public MobileServiceTable<ErrorItem> errorTable;
    /**
     * initTables assigns this; sync and refreshAuth treat a non-null value as the sign that table
     * handles exist before they queue SyncTask.
     */
    public MobileServiceSyncTable<GeneralItem> generalTable;
    /**
     * Each sync table below is bound in initTables to a cloud table name, and SchemaInitTask
     * defines a local table with that same name in the SQLite store.
     */
    public MobileServiceSyncTable<OralItem> oralTable;
    public MobileServiceSyncTable<MedicalItem> medicalTable;
    
    public MobileServiceSyncTable<ChartItem> chartTable;
  
    public MobileServiceSyncTable<ProgressItem> progressTable;
    public MobileServiceSyncTable<ProceduresItem> proceduresTable;
    public MobileServiceSyncTable<UnscheduledItem> unscheduledTable;
    public MobileServiceSyncTable<PeriochartItem> periochartTable;
    public MobileServiceSyncTable<PlansItem> plansTable;
    /**
     * Offline view of the same "usercloud" table that userTable reads online; doSync uses it for a
     * lookup before pulling.
     */
    public MobileServiceSyncTable<UserItem> userSyncTable;
    public MobileServiceSyncTable<DrugsItem> drugsTable;
    public MobileServiceSyncTable<WarehouseItem> warehouseTable;
    public MobileServiceSyncTable<HealthplansItem> healthplansTable;
    
    public MobileServiceSyncTable<ExpensesItem> expensesTable;
    
    public MobileServiceSyncTable<OrthoMaterialItem> orthoMaterialsTable;

    public MobileServiceSyncTable<OrthoVisitItem> orthoVisitsTable;

    public MobileServiceSyncTable<OrthoPairVisitMaterialItem> orthoVisitMaterialsTable;

    /**
     * Local Storage
     */
    public SQLiteLocalStore localStore;

    /**
     * Passed to the constructor; validateUserId returns immediately when it is false, so no user
     * check or preference change happens offline.
     */
    public boolean online = false;
    /**
     * True while a SyncTask is pulling or a push thread is running; sync and startSync only report
     * pending operations while it is set, and ConcurrentUpdate keeps publishing progress until it
     * is cleared.
     */
    public boolean syncing = false; 
    /**
     * When true, sync returns without starting a task, showing the blocked message only if the
     * caller asked for messages.
     */
    public boolean syncBlocked = false; 
    /**
     * Set by sync from its third argument; SyncTask.onPreExecute shows its progress dialog only
     * when this is true.
     */
    public boolean cloudUpgrade = false; 
    /**
     * Collects coded error fragments such as "E3:" or "E14:" from sign-in and sync; doSync inserts
     * it into errorTable and clears it only if that insert call does not throw.
     */
    public String errorLog = "";
    
    /**
     * Order matters: contexts are stored first because the filter's failure callback and the
     * checks below use appContext; then either login is started and tables are left for
     * handleAuthResult, or initTables runs straight away.
     */
    public CloudApplication(Context context, boolean online) {
    	this.appContext = context.getApplicationContext();
    	this.context = context;
    	this.online = online;
    	
    	
    	// Base address of the backend; a MalformedURLException from the client constructor is
    	// caught below and reported through reportException.
    	String cloudUri = "https://cloud-backend.example";
    	try{
            // The assignment inside the argument and setClient both store the same filtered
            // client; the filter forwards each request unchanged and only observes the response
            // future.
            setClient(client = new MobileServiceClient(cloudUri, context).withFilter(new ServiceFilter() {
                @Override
                public ListenableFuture<ServiceFilterResponse> handleRequest(ServiceFilterRequest request, NextServiceFilterCallback nextServiceFilterCallback) {
                    request.getUrl();
                    request.getContent();

                    // Send the request
                    final ListenableFuture<ServiceFilterResponse> future = nextServiceFilterCallback.onNext(request);

                    // directExecutor runs these callbacks on whichever thread completes the
                    // request future, not on a separate pool.
                    Futures.addCallback(future, new FutureCallback<ServiceFilterResponse>() {
                        @Override
                        public void onSuccess(ServiceFilterResponse response) {
                            if (response != null) {
                                response.getContent();
                            }
                        }

                        @Override
                        public void onFailure(Throwable thrown) {
        	                 // Runs for any request whose future fails during the client's
        	                 // lifetime, not only during construction, with the throwable's
        	                 // message appended.
        	                 showMessage("Error creating the Mobile Service. " + thrown.getMessage(), "Error");
                        }

						
                    }, MoreExecutors.directExecutor());

                    // Returning the original future lets the caller see the same response or
                    // failure that the next filter produced.
                    return future;
                }
            }));
    	} catch (MalformedURLException e) {
        	// The new exception has no cause, so reportException uses it as its own cause and the
        	// toast shows its toString twice, separated by a space.
        	reportException(new Exception("There was an error creating the Mobile Service. Verify the URL"), "Error");
        } catch (Exception e){
        	showMessage("There was an error creating the Mobile Service. " + e.toString(), "Error");
        } 
    	
        // Login is attempted only when LicenseChecker.isTrialOver() returns true, the network
        // check passes and exactly one activity handles the auth callback; otherwise the tables
        // are initialized without signing in.
        if ((new LicenseChecker( (Activity) context, false)).isTrialOver() && (new NetworkChecker(appContext)).checkNetwork(false) && ! isCallbackAmbiguous()) {
    	         // Tables are not created on this path; handleAuthResult must be called with the
    	         // sign-in result so that it can run initTables.
    	         login(1);
        }
        else {
			// On this path userId stays null, so getUserId yields "empty" and sync returns early
			// until a sign-in succeeds.
			initTables();
			if(!(new NetworkChecker(appContext)).checkNetwork(false))showMessage(appContext.getString(StringIds.networkUnavailable), "");

			// More than one handler for the callback URI means the sign-in redirect may reach
			// another app, so the user is warned instead of being sent to login.
			if (isCallbackAmbiguous()) {
				if (context instanceof Activity) {
					try {
						// Show the warning in a multi-line snackbar
						final Snackbar snackbar = Snackbar.make(((Activity) context).getWindow().findViewById(android.R.id.content), appContext.getString(StringIds.callbackConflictWarning), 5000);
						((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).setSingleLine(false);
						snackbar.show();
					} catch (Exception e) {
						// Any exception while finding the content view or text view falls back to
						// a long toast with the same warning.
						Toast.makeText(appContext, appContext.getString(StringIds.callbackConflictWarning), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(appContext, appContext.getString(StringIds.callbackConflictWarning), Toast.LENGTH_LONG).show();
				}
			}
        }

    }

    /**
     * Builds a VIEW intent for the sign-in callback URI and counts the activities that resolve it;
     * for example two installed handlers give a list of size 2 and return true, while one handler
     * or a null list returns false.
     */
    private boolean isCallbackAmbiguous() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("cuspcloud://easyauth.callback"));
        final List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos == null) {
            return false;
        } else return resolveInfos.size() > 1;
    }

    /**
     * Refresh the current user authentication token.
     */
    private void refreshAuth() {
        // The callback runs when the token renewal completes; success records the time that sync
        // compares against its 55-minute limit, and failure marks the user as "empty".
        client.refreshUser(new UserAuthenticationCallback() {

            @Override
            public void onCompleted(MobileServiceUser user,
                                    Exception exception, ServiceFilterResponse response) {
                if (user != null && exception == null) {
                    SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
                    try {
                        long timeMillis = Calendar.getInstance().getTimeInMillis();
                        // Storing tokenLastRefresh resets the elapsed time in sync, so the next
                        // sync call proceeds instead of refreshing again.
                        prefs.edit().putLong("tokenLastRefresh", timeMillis).apply();
                    } catch (Exception ignored){}
                    if (getGeneralTable()!= null) {
                        SyncTask task = new SyncTask(instance);
                        // Parameters (null, "0") ask doSync to pull every table incrementally; the
                        // task goes through the static instance and the serial executor, so it
                        // runs after any task already queued.
                        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, null, "0");
                    }

                } else {
                    // The failure is logged as E14, and setting userId to "empty" makes sync
                    // return early until a new sign-in succeeds.
                    String errMsg = exception.getMessage();
                    errorLog += "E14:" + errMsg;
                    showToast("Authentication refresh failed." + errMsg);
                    userId = "empty";
                }
            }
        });
    }


    /**
     * Reached from handleAuthResult after a successful sign-in; it stores the signed-in id and
     * records tokenLastRefresh so the first sync does not immediately renew the fresh token.
     */
    private void recordLogin () {
        /**
         * Extract the userId from the authenticated client object.
         * Save the userId for later use.
         */
        userId = client.getCurrentUser().getUserId();
        showMessage("Connected: " + userId, "");
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        PreferencesHelper.getPreferences(appContext).edit().putLong("tokenLastRefresh", timeMillis).apply();

    }

    /**
     * authComplete 1 requests offline access and, when forceGoogleAuth is set, a consent prompt; 2
     * starts a plain Google login; any other value does nothing. Both calls use the "cuspcloud"
     * callback scheme and request code 1.
     */
    private void login (int authComplete) {
        // Login using the Google provider.
        if (authComplete ==1) {
			HashMap<String, String> loginMap = new HashMap<>();
        	// Google's offline access type asks for a refresh token, which is what lets
        	// refreshUser renew the session later without a new interactive login.
        	loginMap.put("access_type", "offline");
            SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
            try {
                // validateUserId sets forceGoogleAuth when the signed-in id has no user row; a
                // consent prompt makes Google show its permission screen again. If reading the
                // flag throws, the prompt is added anyway.
                if (prefs.getBoolean("forceGoogleAuth", false)) {
                    loginMap.put("prompt", "consent");
                }
            } catch (Exception e){
                loginMap.put("prompt", "consent");
            }

        	client.login(MobileServiceAuthenticationProvider.Google, "cuspcloud", 1, loginMap );
        }
        if (authComplete ==2) {
            client.login(MobileServiceAuthenticationProvider.Google, "cuspcloud", 1);
        }

    }

    /**
     * Called on SchemaInitTask's background thread after the local store is initialized, because
     * the online query below blocks on get(). A matching user row clears forceGoogleAuth and
     * invaliduserid; no row sets both and marks the user "empty"; a null list changes nothing; any
     * exception marks the user "empty".
     */
    private void validateUserId() {
        if (! online) return;
        try {
            // The result of this first lookup is not used
            String userIdValue = getUserId();
            List<UserItem> userItems = userTable.where().field("userId").eq(userIdValue).top(1).execute().get();
        } catch (Exception ignored){}

        try {
            String userIdValue = getUserId();
            // Looks up at most one row of the online user table whose userId column equals the
            // current id, which is "empty" when nobody is signed in.
            List<UserItem> userItems = userTable.where().field("userId").eq(userIdValue).top(1).execute().get();
            // A null result leaves the preference flags and userId as they were.
            if (userItems !=null) {
                if (userItems.size() > 0) {
                    SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
                    prefs.edit().putBoolean("forceGoogleAuth", false).apply();
                    prefs.edit().putBoolean("invaliduserid", false).apply();

                } else {
                    // Unknown user: force the Google consent prompt on the next login
                    SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
                    // Separate edit() calls each apply their own change; both flags end up true
                    // before the next login reads forceGoogleAuth.
                    prefs.edit().putBoolean("forceGoogleAuth", true).apply();
                    prefs.edit().putBoolean("invaliduserid", true).apply();
                    // With the id marked "empty", sync returns before starting any task until a
                    // new login succeeds.
                    userId = "empty";
                }
            }
        }catch(Exception e) {
            // Network errors count as failures here too, so an unreachable server also blocks sync
            // until the next sign-in.
            userId = "empty";
        }
    }


    /**
     * Prefers the wrapped cause when one exists; for an ExecutionException wrapping an IOException
     * the toast shows the IOException text followed by the ExecutionException text, with message
     * as the type prefix.
     */
    private void reportException(Exception exception, String message) {
        Throwable cause = exception.getCause() != null ? exception.getCause() : exception;
        showMessage(cause.toString() + " " + exception.toString(), message);

    }

	/**
	 * Returns null until initTables has completed without throwing.
	 */
	public static CloudApplication getInstance() {
		return instance;
	}

	public MobileServiceSyncTable<ProgressItem> getProgressTable() {
		return progressTable;
	}

	/**
	 * Online tables use getTable and offline ones getSyncTable, each with the cloud table name.
	 * AsyncTask.execute uses the same serial executor that SyncTask and ResetTask are queued on,
	 * so tasks queued afterwards start only after schema initialization ends.
	 */
	public void initTables() {
        try {
            userTable = client.getTable("usercloud", UserItem.class);
            errorTable = client.getTable("errorcloud", ErrorItem.class);

            generalTable = client.getSyncTable("generalcloud", GeneralItem.class);
            medicalTable = client.getSyncTable("medicalcloud", MedicalItem.class);
            oralTable = client.getSyncTable("oralcloud", OralItem.class);
            chartTable = client.getSyncTable("chartcloud", ChartItem.class);
            progressTable = client.getSyncTable("progresscloud", ProgressItem.class);
            proceduresTable = client.getSyncTable("procedurescloud", ProceduresItem.class);
			unscheduledTable = client.getSyncTable("unscheduledcloud", UnscheduledItem.class);
            periochartTable = client.getSyncTable("periochartcloud", PeriochartItem.class);
            plansTable = client.getSyncTable("planscloud", PlansItem.class);

            userSyncTable = client.getSyncTable("usercloud", UserItem.class);
            drugsTable = client.getSyncTable("drugscloud", DrugsItem.class);
            healthplansTable = client.getSyncTable("healthplanscloud", HealthplansItem.class);
            warehouseTable = client.getSyncTable("warehousecloud", WarehouseItem.class);
            expensesTable = client.getSyncTable("expensescloud", ExpensesItem.class);
            orthoMaterialsTable = client.getSyncTable("orthomaterialscloud", OrthoMaterialItem.class);
            orthoVisitsTable = client.getSyncTable("orthovisitscloud", OrthoVisitItem.class);
            orthoVisitMaterialsTable = client.getSyncTable("orthovisitmaterialscloud", OrthoPairVisitMaterialItem.class);
            SchemaInitTask si_task = new SchemaInitTask(this);
            si_task.execute();

            // The static instance is published only after the schema task is queued, so
            // getInstance stays null if any getTable or getSyncTable call throws.
            instance = this;
        } catch (Exception exception) {
        	// The failure is shown as a toast labelled "Error at initLocalStore()", and the static
        	// instance keeps its previous value.
        	reportException(exception,"Error at initLocalStore()");
        }

    }


	public MobileServiceSyncTable<UnscheduledItem> getUnscheduledTable() {
		return unscheduledTable;
	}

	public MobileServiceSyncTable<UserItem> getUserSyncTable() {
		return userSyncTable;
	}

	/**
	 * Converts a null id to "empty" and stores it, so callers never get null and comparisons with
	 * "empty" are enough.
	 */
	public String getUserId() {
        if (userId == null) {
            userId = "empty";
        }
		return  userId;
	}

	public MobileServiceSyncTable<WarehouseItem> getWarehouseTable() {
		return warehouseTable;
	}

    /**
     * Takes the sign-in activity's result intent. A successful result records the login, a refused
     * one logs E16, and a parse failure logs E15; in every case, including a null intent,
     * initTables then runs so that table handles exist.
     */
    public void handleAuthResult(Intent data) {
        if (data == null) {
            Toast.makeText(appContext, "onActivityResult() returned data null", Toast.LENGTH_LONG).show();
        } else {
            try {
                MobileServiceActivityResult result = client.onActivityResult(data);

                if (result.isLoggedIn()) {
                    recordLogin();
                } else {
                    String fault = result.getErrorMessage();
                    showMessage(fault, "Error sign-in");
                    Toast.makeText(appContext, fault, Toast.LENGTH_LONG).show();
                    errorLog += "E16:" + fault;

                }
            } catch (Exception e){
                errorLog += "E15:" + e.toString();
            }
        }
        // now initialize tables
        initTables();
    }

	public void setClient(MobileServiceClient client) {
		this.client = client;
		
	}


	/**
	 * Runs ResetTask on the serial executor unless a sync is in progress; it checks neither
	 * licence, network nor user id, and it does not set the syncing flag itself.
	 */
	public void startSync() {
        if (syncing) {
            Toast.makeText(appContext, appContext.getString(StringIds.syncWaitMessage) + " " + appContext.getString(StringIds.syncRunningMessage), Toast.LENGTH_SHORT).show();
            try {
                // The pending count comes from the sync context's operation queue; any Throwable,
                // for example from an uninitialized context, only suppresses the count message.
                int syncop = client.getSyncContext().getPendingOperations();
                if (syncop > 0) {
                    showMessage("Pending operations: " + String.valueOf(syncop), "");
                }
            } catch (Throwable t){}
        } else {
            ResetTask r_task = new ResetTask(this);
            r_task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Long toast of the message alone, with no type prefix, unlike showMessage.
     */
    public void showToast(String message) {
        Toast.makeText(appContext,message, Toast.LENGTH_LONG).show();
    }

    /**
     * Puts the type before the message with a space between; ("Connected: abc", "") shows "
     * Connected: abc" as a short toast.
     */
    public void showMessage(String message, String type) {
        Toast.makeText(appContext, type + " " + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the toast to the Activity's UI thread so background tasks can call it. A null error
     * shows only the type, which is how status text is passed: (null, "50%") calls showMessage("",
     * "50%") and shows "50% ".
     */
    public void showErrorOnUi(final Exception error, final String type)  {
        Activity activity = (Activity) context;
        try {
            activity.runOnUiThread(new Runnable () {
                @Override
                public void run() {
                    if (error == null) {
                        showMessage("", type);
                    } else {
                        showMessage(error.toString(), type);
                    }
                }
            });
        } catch(Exception e){}
    }

    /**
     * Entry point for a sync. Checks run in this order: licence, network and user id, running
     * sync, blocked flag, token age; only then is SyncTask queued with aTable as the table
     * selector and cloudUpgrad as its mode ("0" pull, "1" push, "CloudUpgrade" full pull).
     */
    public void sync(boolean message, String aTable, String cloudUpgrad) {
    	// The sync proceeds only when LicenseChecker.isTrialOver() returns true; otherwise syncing
    	// is cleared and the method returns.
    	if(!(new LicenseChecker( (Activity)  context, false)).isTrialOver()){
			syncing = false;
    		// The string resource name is formed at run time by reversing a literal and resolved
    		// with getIdentifier; any lookup failure suppresses the toast.
    		if(message)try{showMessage(appContext.getString(appContext.getResources().getIdentifier(new StringBuffer("on_noitpircsbus_duolc").reverse().toString(), "string", appContext.getPackageName())),"");}catch(Exception e){}
    		return;
    	}
    	// Returns without any message when the network check fails or getUserId reports "empty".
    	if(!(new NetworkChecker(context)).checkNetwork(false) || getUserId().equals("empty")) return;
        
        // When message is false a sync already in progress makes this call return silently.
        if (syncing) {
            if(message){
            Toast.makeText(appContext, appContext.getString(StringIds.syncWaitMessage) + " " + appContext.getString(StringIds.syncRunningMessage), Toast.LENGTH_SHORT).show();
            try {
                int syncop = client.getSyncContext().getPendingOperations();
                if (syncop > 0) {
                    showMessage("Pending operations: " + String.valueOf(syncop), "");
                }
            } catch (Throwable t){}
            }
            return;
        }
        if(syncBlocked){
            if(message) {
                Toast.makeText(appContext, appContext.getString(StringIds.syncWaitMessage) + " " + appContext.getString(StringIds.syncBlockedMessage), Toast.LENGTH_SHORT).show();
            }
        	return;
        }
        SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
        long lastRefresh = 0;
        try {
            // A missing preference or a read failure leaves lastRefresh at 0, so the elapsed time
            // equals the current epoch time and the first sync always renews the token first.
            lastRefresh = prefs.getLong("tokenLastRefresh", 0);
        } catch (Exception ignored){}
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        // The limit is 55*60*1000 = 3,300,000 ms; a refresh 40 minutes ago gives 2,400,000 ms and
        // the sync proceeds, while 56 minutes gives 3,360,000 ms and triggers refreshAuth.
        long timeElapsed = (timeMillis - lastRefresh);
        // Refresh the token every 55 minutes
        if (timeElapsed >= 55 * 60 * 1000) {
            // refreshAuth starts its own SyncTask with (null, "0") on success, so a single-table,
            // push or upgrade request made in this call is replaced by a full incremental pull.
            refreshAuth();
            return;
        }

        // Only the exact string "CloudUpgrade" enables the progress dialog; "0" and "1" both clear
        // it.
        if(cloudUpgrad.equals("CloudUpgrade")){
        	cloudUpgrade  = true;
        }else{
        	cloudUpgrade  = false;
        }
        // A null general table means initTables has not run or threw, so no task is queued.
        if(getGeneralTable()!= null){
			// Setting the flag here on the calling thread means a second sync call made before the
			// task starts is already rejected.
			syncing = true;
			SyncTask task = new SyncTask(this);
			// aTable becomes params[0] and cloudUpgrad params[1] in doSync.
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, aTable, cloudUpgrad);
		}else {
			Toast.makeText(appContext, appContext.getString(StringIds.errorTitle) + ":" + "getGeneralSyncTable() is null", Toast.LENGTH_LONG).show();
		}

		
	}

	public MobileServiceSyncTable<ChartItem> getChartTable() {
		return chartTable;
	}

	public MobileServiceClient getClient() {
		return client;
	}

	public Context getContext() {
		return context;
	}

	public MobileServiceSyncTable<DrugsItem> getDrugsTable() {
		return drugsTable;
	}

	public MobileServiceSyncTable<ExpensesItem> getExpensesTable() {
		return expensesTable;
	}

	public MobileServiceSyncTable<GeneralItem> getGeneralTable() {
		return generalTable;
	}

	public MobileServiceSyncTable<HealthplansItem> getHealthplansTable() {
		return healthplansTable;
	}

	public MobileServiceSyncTable<MedicalItem> getMedicalTable() {
		return medicalTable;
	}

	public MobileServiceSyncTable<OralItem> getOralTable() {
		return oralTable;
	}

	public MobileServiceSyncTable<OrthoMaterialItem> getOrthoMaterialsTable() {
		return orthoMaterialsTable;
	}

	public MobileServiceSyncTable<OrthoPairVisitMaterialItem> getOrthoVisitMaterialsTable() {
		return orthoVisitMaterialsTable;
	}

	public MobileServiceSyncTable<OrthoVisitItem> getOrthoVisitsTable() {
		return orthoVisitsTable;
	}

	public MobileServiceSyncTable<PeriochartItem> getPeriochartTable() {
		return periochartTable;
	}

	public MobileServiceSyncTable<PlansItem> getPlansTable() {
		return plansTable;
	}

	public MobileServiceSyncTable<ProceduresItem> getProceduresTable() {
		return proceduresTable;
	}
	
    /**
     * Defines the local SQLite schema and initializes the sync context on a background thread. The
     * weak reference lets the task end quietly if the CloudApplication has been garbage collected.
     */
    private static class SchemaInitTask extends AsyncTask<Void, Integer,  Void> {
        private WeakReference<CloudApplication> appRef;

        SchemaInitTask(CloudApplication cloudApp) {
            appRef = new WeakReference<>(cloudApp);
        }
        
        @Override
        protected Void doInBackground(Void... params) {

            CloudApplication cloudAppRef = appRef.get();
            if (cloudAppRef == null) {
                return null;
            }

            try {
                MobileServiceSyncContext syncContext = cloudAppRef.client.getSyncContext();
                // The context is first initialized without a store. If isInitialized() then returns true, the
                // method returns here and no tables are defined.
                syncContext.initialize(null, null);
                if (syncContext.isInitialized()){
                	return null;
                }
                SQLiteLocalStore localStore = new SQLiteLocalStore(cloudAppRef.client.getContext(), "CuspDB", null, 15);
                // A fresh map is built for each table; its column names and types become the local
                // columns for the sync table of the same name bound in initTables, and every table
                // gets a String "id".
                Map<String, ColumnDataType> tableDefinition = new HashMap<String, ColumnDataType>();

                
                tableDefinition.put("id", ColumnDataType.String);
    			
                tableDefinition.put("user", ColumnDataType.String);
    			tableDefinition.put("name", ColumnDataType.String);
    			tableDefinition.put("password", ColumnDataType.String);
    			tableDefinition.put("message", ColumnDataType.String);
    			tableDefinition.put("infoprint", ColumnDataType.String);
    			tableDefinition.put("color1", ColumnDataType.String);
    			tableDefinition.put("color2", ColumnDataType.String);
    			tableDefinition.put("color3", ColumnDataType.String);
    			tableDefinition.put("color4", ColumnDataType.String);
    			tableDefinition.put("color5", ColumnDataType.String);
    			tableDefinition.put("color6", ColumnDataType.String);
    			tableDefinition.put("color7", ColumnDataType.String);
    			tableDefinition.put("color8", ColumnDataType.String);
    			tableDefinition.put("currency", ColumnDataType.String);
    			tableDefinition.put("terms", ColumnDataType.String);
    			tableDefinition.put("specialty", ColumnDataType.String);
    			tableDefinition.put("degree", ColumnDataType.String);
    			tableDefinition.put("website", ColumnDataType.String);
    			tableDefinition.put("fb", ColumnDataType.String);
    			tableDefinition.put("linkdin", ColumnDataType.String);
    			tableDefinition.put("email", ColumnDataType.String);
    			tableDefinition.put("country", ColumnDataType.String);
    			
    	        // The user table is defined once locally and serves userSyncTable; the online
    	        // userTable reads the server directly and does not use it.
    	        localStore.defineTable("usercloud", tableDefinition);
                tableDefinition = new HashMap<String, ColumnDataType>();

                tableDefinition.put("id", ColumnDataType.String);
				tableDefinition.put("name", ColumnDataType.String);
				tableDefinition.put("email", ColumnDataType.String);
				tableDefinition.put("phone1", ColumnDataType.String);
				tableDefinition.put("phone2", ColumnDataType.String);
				tableDefinition.put("address", ColumnDataType.String);
				tableDefinition.put("occupation", ColumnDataType.String);
				tableDefinition.put("insurance_company", ColumnDataType.String);
				tableDefinition.put("insurance_number", ColumnDataType.String);
				tableDefinition.put("city", ColumnDataType.String);
				tableDefinition.put("status", ColumnDataType.Integer);
				tableDefinition.put("medical_alerts", ColumnDataType.String);
				tableDefinition.put("gender", ColumnDataType.Integer);
				tableDefinition.put("general_comments", ColumnDataType.String);
				tableDefinition.put("birthdate", ColumnDataType.String);
				tableDefinition.put("referred", ColumnDataType.String);
				tableDefinition.put("recall_date", ColumnDataType.String);
				tableDefinition.put("recall_date_2", ColumnDataType.String);
				tableDefinition.put("recall_notes", ColumnDataType.String);
				tableDefinition.put("sms_status", ColumnDataType.String);
				tableDefinition.put("patient_code", ColumnDataType.String);
				tableDefinition.put("registration_date", ColumnDataType.String);
				tableDefinition.put("postalcode", ColumnDataType.String);
				tableDefinition.put("created",ColumnDataType.String);

                // Patient record columns; status and gender are the only Integer columns here,
                // everything else is stored as text.
                localStore.defineTable("generalcloud", tableDefinition);
    	    	tableDefinition= new HashMap<String, ColumnDataType>();
    	        
        	    tableDefinition.put("id", ColumnDataType.String);
        	    tableDefinition.put("pid", ColumnDataType.String);
        	    tableDefinition.put("drugs", ColumnDataType.String);
        	    tableDefinition.put("diabetes", ColumnDataType.Integer);
        	    tableDefinition.put("asthma", ColumnDataType.Integer);
        	    tableDefinition.put("heart", ColumnDataType.Integer);
        	    tableDefinition.put("allergy", ColumnDataType.Integer);
        	    tableDefinition.put("psychological", ColumnDataType.Integer);
        	    tableDefinition.put("arthritis", ColumnDataType.Integer);
        	    tableDefinition.put("bleeding", ColumnDataType.Integer);
        	    tableDefinition.put("cancer", ColumnDataType.Integer);
        	    tableDefinition.put("surgery", ColumnDataType.Integer);
        	    tableDefinition.put("reumatic_fever", ColumnDataType.Integer);
        	    tableDefinition.put("kidney", ColumnDataType.Integer);
        	    tableDefinition.put("endocrine", ColumnDataType.Integer);
        	    tableDefinition.put("anemia", ColumnDataType.Integer);
        	    tableDefinition.put("epilepsy", ColumnDataType.Integer);
        	    tableDefinition.put("headaches", ColumnDataType.Integer);
        	    tableDefinition.put("pregnancy", ColumnDataType.Integer);
        	    tableDefinition.put("hiv", ColumnDataType.Integer);
        	    tableDefinition.put("smoker", ColumnDataType.Integer);
        	    tableDefinition.put("hepatitis", ColumnDataType.Integer);
        	    tableDefinition.put("tuberculosis", ColumnDataType.Integer);
        	    tableDefinition.put("medical_other", ColumnDataType.String);
				tableDefinition.put("medical_comments", ColumnDataType.String);
				tableDefinition.put("stomach_ulcer",ColumnDataType.String);
				tableDefinition.put("blood_pressure", ColumnDataType.String);
				tableDefinition.put("medical_icd", ColumnDataType.String);

				// Condition columns are typed Integer and free-text or mixed columns String.
				localStore.defineTable("medicalcloud", tableDefinition);
    	    	tableDefinition= new HashMap<String, ColumnDataType>();
        	    tableDefinition.put("id", ColumnDataType.String);
        	    tableDefinition.put("pid", ColumnDataType.String);
        	    tableDefinition.put("salivary_glands", ColumnDataType.Integer);
        	    tableDefinition.put("mucosa", ColumnDataType.Integer);
        	    tableDefinition.put("occlusion", ColumnDataType.Integer);
        	    tableDefinition.put("palate", ColumnDataType.Integer);
        	    tableDefinition.put("gingiva", ColumnDataType.Integer);
        	    tableDefinition.put("tongue", ColumnDataType.Integer);
        	    tableDefinition.put("lips", ColumnDataType.Integer);
        	    tableDefinition.put("gingivitis", ColumnDataType.Integer);
        	    tableDefinition.put("periodontitis", ColumnDataType.Integer);
        	    tableDefinition.put("abscess", ColumnDataType.Integer);
        	    tableDefinition.put("herpes", ColumnDataType.Integer);
        	    
        	    tableDefinition.put("oral_other", ColumnDataType.String);
				tableDefinition.put("oral_comments", ColumnDataType.String);
				tableDefinition.put("xerostomia",ColumnDataType.String);
				tableDefinition.put("erosion", ColumnDataType.String);
    			
    	        localStore.defineTable("oralcloud", tableDefinition);
    			
    	    	tableDefinition= new HashMap<String, ColumnDataType>();
    	    	
        	    tableDefinition.put("id", ColumnDataType.String);
        	    tableDefinition.put("pid", ColumnDataType.String);
        	    tableDefinition.put("tooth", ColumnDataType.String);
        	    tableDefinition.put("tooth_special_notes", ColumnDataType.String);
        	    
        	    tableDefinition.put("missing", ColumnDataType.Integer);
        	    tableDefinition.put("implant", ColumnDataType.Integer);
        	    tableDefinition.put("decay_mesial", ColumnDataType.Integer);
        	    tableDefinition.put("decay_distal", ColumnDataType.Integer);
        	    tableDefinition.put("decay_occlusal", ColumnDataType.Integer);
        	    tableDefinition.put("decay_buccal", ColumnDataType.Integer);
        	    tableDefinition.put("decay_lingual", ColumnDataType.Integer);
        	    tableDefinition.put("fracture_root", ColumnDataType.Integer);
                tableDefinition.put("fracture_crown", ColumnDataType.Integer);
				tableDefinition.put("fracture_incisal", ColumnDataType.Integer);
				tableDefinition.put("composite", ColumnDataType.Integer);
				tableDefinition.put("amalgam", ColumnDataType.Integer);
				tableDefinition.put("defective_filling", ColumnDataType.Integer);
				tableDefinition.put("crown", ColumnDataType.Integer);
				tableDefinition.put("pontic", ColumnDataType.Integer);
				tableDefinition.put("defective_crown", ColumnDataType.Integer);
				tableDefinition.put("no_root_canal", ColumnDataType.Integer);
				tableDefinition.put("proper_root_canal", ColumnDataType.Integer);
				tableDefinition.put("bad_root_canal",ColumnDataType.Integer);
				tableDefinition.put("post",ColumnDataType.Integer);
				tableDefinition.put("periapicitis",ColumnDataType.Integer);
				tableDefinition.put("occludes", ColumnDataType.Integer);
				tableDefinition.put("impacted", ColumnDataType.Integer);
				tableDefinition.put("overerrupted",ColumnDataType.Integer);
				tableDefinition.put("discoloration",ColumnDataType.Integer);
				tableDefinition.put("cervical_abrasion",ColumnDataType.Integer);
				tableDefinition.put("fistula",ColumnDataType.Integer);
				tableDefinition.put("endo_canal_param",ColumnDataType.String);
				tableDefinition.put("endo_fil_mater",ColumnDataType.String);
				tableDefinition.put("endo_fil_cement",ColumnDataType.String);
				tableDefinition.put("endo_fil_techniq",ColumnDataType.String);
				tableDefinition.put("endo_prepar_techniq",ColumnDataType.String);
				tableDefinition.put("endo_medicament",ColumnDataType.String);
				tableDefinition.put("endo_irrigant",ColumnDataType.String);
				tableDefinition.put("endo_calcification",ColumnDataType.Integer);
				tableDefinition.put("endo_step",ColumnDataType.Integer);
				tableDefinition.put("endo_perforation",ColumnDataType.Integer);
				tableDefinition.put("endo_broken_file",ColumnDataType.Integer);
				tableDefinition.put("endo_hot_test",ColumnDataType.Integer);
				tableDefinition.put("endo_cold_test",ColumnDataType.Integer);
				tableDefinition.put("endo_electric_test",ColumnDataType.Integer);
				tableDefinition.put("endo_percussion",ColumnDataType.Integer);
				tableDefinition.put("endo_pulp_exposure",ColumnDataType.Integer);
				tableDefinition.put("swelling",ColumnDataType.Integer);
				tableDefinition.put("endo_resorption",ColumnDataType.Integer);
				tableDefinition.put("endo_diagnosis",ColumnDataType.String);
				tableDefinition.put("endo_comments",ColumnDataType.String);
				tableDefinition.put("implant_type",ColumnDataType.String);
				tableDefinition.put("implant_brand",ColumnDataType.String);

				tableDefinition.put("implant_size",ColumnDataType.String);
				tableDefinition.put("implant_info",ColumnDataType.String);
				tableDefinition.put("implant_prosthodont",ColumnDataType.String);
				tableDefinition.put("restorative_info",ColumnDataType.String);
				tableDefinition.put("prosthodont_material",ColumnDataType.String);
				tableDefinition.put("prosthodont_info",ColumnDataType.String);
				tableDefinition.put("post_type",ColumnDataType.String);
				tableDefinition.put("buildup_material",ColumnDataType.String);
				tableDefinition.put("tooth_color",ColumnDataType.String);
				tableDefinition.put("extra_1",ColumnDataType.String);


				// Per-tooth chart columns; the Integer columns are flags and counts, the endo,
				// implant and prosthodont detail fields are text.
				localStore.defineTable("chartcloud", tableDefinition);
				tableDefinition= new HashMap<String, ColumnDataType>();


        	    tableDefinition.put("id", ColumnDataType.String);
        	    tableDefinition.put("pid", ColumnDataType.String);
        	    tableDefinition.put("progress_procedure", ColumnDataType.String);
        	    tableDefinition.put("progress_cost", ColumnDataType.String);
        	    tableDefinition.put("progress_tooth", ColumnDataType.String);
        	    tableDefinition.put("progress_notes", ColumnDataType.String);
        	    tableDefinition.put("progress_year", ColumnDataType.Integer);
        	    tableDefinition.put("progress_month", ColumnDataType.Integer);
        	    tableDefinition.put("progress_day", ColumnDataType.Integer);
        	    tableDefinition.put("progress_paid", ColumnDataType.String);
        	    tableDefinition.put("progress_comments", ColumnDataType.String);
        	    tableDefinition.put("progress_date", ColumnDataType.String);
        	    tableDefinition.put("progress_lab", ColumnDataType.String);
        	    tableDefinition.put("progress_other", ColumnDataType.String);
				tableDefinition.put("progress_category", ColumnDataType.String);
				tableDefinition.put("progress_payment_method", ColumnDataType.Integer);

				tableDefinition.put("progress_receipt", ColumnDataType.Integer);
				tableDefinition.put("healthplan_description", ColumnDataType.String);
				tableDefinition.put("healthplan_copay", ColumnDataType.String);
				tableDefinition.put("healthplan_completed", ColumnDataType.Integer);
				tableDefinition.put("mydata_mark",ColumnDataType.String);

				// Progress entries keep their date twice: as separate Integer year, month and day
				// columns and as a String progress_date.
				localStore.defineTable("progresscloud", tableDefinition);
    			tableDefinition= new HashMap<String, ColumnDataType>();

    			tableDefinition.put("id", ColumnDataType.String);
    			tableDefinition.put("procedure_name", ColumnDataType.String);
    			tableDefinition.put("procedure_cost", ColumnDataType.String);
    			tableDefinition.put("procedure_lab", ColumnDataType.String);
    			tableDefinition.put("procedure_other", ColumnDataType.String);
                tableDefinition.put("procedure_category", ColumnDataType.String);
				
    	        localStore.defineTable("procedurescloud", tableDefinition);
    			tableDefinition= new HashMap<String, ColumnDataType>();
    			
    			tableDefinition.put("id", ColumnDataType.String);
    			tableDefinition.put("uns_name", ColumnDataType.String);
    			tableDefinition.put("uns_notes", ColumnDataType.String);
    			tableDefinition.put("extra_1", ColumnDataType.String);
    			tableDefinition.put("extra_2", ColumnDataType.String);
                localStore.defineTable("unscheduledcloud", tableDefinition);
    			tableDefinition= new HashMap<String, ColumnDataType>();
    			
            	tableDefinition.put("id", ColumnDataType.String);
            	tableDefinition.put("pid", ColumnDataType.String);
            	tableDefinition.put("tooth", ColumnDataType.String);
            	tableDefinition.put("date", ColumnDataType.String);

            	tableDefinition.put("pdfmes",ColumnDataType.Integer);
				tableDefinition.put("pdfmid",ColumnDataType.Integer);
				tableDefinition.put("pdfdis",ColumnDataType.Integer);
				tableDefinition.put("pdlmes",ColumnDataType.Integer);
				tableDefinition.put("pdlmid",ColumnDataType.Integer);
				tableDefinition.put("pdldis",ColumnDataType.Integer);
				tableDefinition.put("gmfmes",ColumnDataType.Integer);
				tableDefinition.put("gmfmid",ColumnDataType.Integer);
				tableDefinition.put("gmfdis",ColumnDataType.Integer);
				tableDefinition.put("gmlmes",ColumnDataType.Integer);
				tableDefinition.put("gmlmid",ColumnDataType.Integer);
				tableDefinition.put("gmldis",ColumnDataType.Integer);
				tableDefinition.put("mgjfmes",ColumnDataType.Integer);
				tableDefinition.put("mgjfmid",ColumnDataType.Integer);
				tableDefinition.put("mgjfdis",ColumnDataType.Integer);
				tableDefinition.put("mgjlmes",ColumnDataType.Integer);
				tableDefinition.put("mgjlmid",ColumnDataType.Integer);
				tableDefinition.put("mgjldis",ColumnDataType.Integer);
				tableDefinition.put("furc",ColumnDataType.Integer);

				tableDefinition.put("blfmes",ColumnDataType.Integer);
				tableDefinition.put("blfmid",ColumnDataType.Integer);
				tableDefinition.put("blfdis",ColumnDataType.Integer);
				tableDefinition.put("bllmes",ColumnDataType.Integer);
				tableDefinition.put("bllmid",ColumnDataType.Integer);
				tableDefinition.put("blldis",ColumnDataType.Integer);

				tableDefinition.put("supfmes",ColumnDataType.Integer);
				tableDefinition.put("supfmid",ColumnDataType.Integer);
				tableDefinition.put("supfdis",ColumnDataType.Integer);
				tableDefinition.put("suplmes",ColumnDataType.Integer);
				tableDefinition.put("suplmid",ColumnDataType.Integer);
				tableDefinition.put("supldis",ColumnDataType.Integer);

				tableDefinition.put("mobility",ColumnDataType.Integer);
				tableDefinition.put("extra_1", ColumnDataType.Integer);
            	tableDefinition.put("extra_2", ColumnDataType.Integer);
    	        // Periodontal chart rows are keyed by pid, tooth and date, with Integer
    	        // measurement columns.
    	        localStore.defineTable("periochartcloud", tableDefinition);
    			tableDefinition= new HashMap<String, ColumnDataType>();

        	    tableDefinition.put("id", ColumnDataType.String);
        	    tableDefinition.put("pid", ColumnDataType.String);
        	    tableDefinition.put("planid", ColumnDataType.String);
        	    tableDefinition.put("plan_date", ColumnDataType.String);
        	    tableDefinition.put("plan_procedure", ColumnDataType.String);
        	    tableDefinition.put("plan_cost", ColumnDataType.String);
        	    tableDefinition.put("plan_lab", ColumnDataType.String);
        	    tableDefinition.put("plan_other", ColumnDataType.String);
        	    tableDefinition.put("plan_notes", ColumnDataType.String);
                tableDefinition.put("extra_2", ColumnDataType.String);
                tableDefinition.put("plan_insurance", ColumnDataType.String);

                localStore.defineTable("planscloud", tableDefinition);
    			tableDefinition= new HashMap<String, ColumnDataType>();
    			
    			tableDefinition.put("id", ColumnDataType.String);
    			tableDefinition.put("drug_name", ColumnDataType.String);
    			tableDefinition.put("extra_1", ColumnDataType.String);
    			tableDefinition.put("extra_2", ColumnDataType.String);
    			
                localStore.defineTable("drugscloud", tableDefinition);
                tableDefinition= new HashMap<String, ColumnDataType>();
                
        	    tableDefinition.put("id", ColumnDataType.String);
        	    tableDefinition.put("material_name", ColumnDataType.String);
        	    tableDefinition.put("material_quantity", ColumnDataType.Integer);
        	    tableDefinition.put("material_expiration", ColumnDataType.String);
				tableDefinition.put("material_price", ColumnDataType.String);
				tableDefinition.put("material_rating", ColumnDataType.String);
				tableDefinition.put("material_review", ColumnDataType.String);
				tableDefinition.put("material_problems", ColumnDataType.String);
        	    tableDefinition.put("material_category", ColumnDataType.String);
        	    tableDefinition.put("extra_1", ColumnDataType.String);
	
                localStore.defineTable("warehousecloud",tableDefinition);
                tableDefinition= new HashMap<String, ColumnDataType>(); 
    			
            	tableDefinition.put("id", ColumnDataType.String);
            	tableDefinition.put("healthplan_name", ColumnDataType.String);
	    		tableDefinition.put("healthplan_copay", ColumnDataType.String);
	    		tableDefinition.put("healthplan_type", ColumnDataType.Integer);
	
	            localStore.defineTable("healthplanscloud", tableDefinition);
                        
                tableDefinition= new HashMap<String, ColumnDataType>();

				tableDefinition.put("id", ColumnDataType.String);
				tableDefinition.put("param1", ColumnDataType.String);
				tableDefinition.put("param2", ColumnDataType.String);
				tableDefinition.put("param3", ColumnDataType.String);
				tableDefinition.put("param4", ColumnDataType.String);
				tableDefinition.put("param5", ColumnDataType.String);
				tableDefinition.put("param6", ColumnDataType.String);
				tableDefinition.put("param7", ColumnDataType.String);
				tableDefinition.put("param8", ColumnDataType.String);
				tableDefinition.put("param9", ColumnDataType.String);
				tableDefinition.put("param10", ColumnDataType.String);
				tableDefinition.put("param11", ColumnDataType.String);
				tableDefinition.put("param12", ColumnDataType.String);
				tableDefinition.put("param13", ColumnDataType.String);
				tableDefinition.put("param14", ColumnDataType.String);
				tableDefinition.put("param15", ColumnDataType.String);
				tableDefinition.put("param16", ColumnDataType.String);
				tableDefinition.put("param17", ColumnDataType.String);
				tableDefinition.put("param18", ColumnDataType.String);
				tableDefinition.put("param19", ColumnDataType.String);
				tableDefinition.put("param20", ColumnDataType.String);
				tableDefinition.put("param21", ColumnDataType.String);
				tableDefinition.put("param22", ColumnDataType.String);
				tableDefinition.put("param23", ColumnDataType.String);
				tableDefinition.put("param24", ColumnDataType.String);
				tableDefinition.put("param25", ColumnDataType.String);
				tableDefinition.put("param26", ColumnDataType.String);
				tableDefinition.put("param27", ColumnDataType.String);
				tableDefinition.put("param28", ColumnDataType.String);
				tableDefinition.put("param29", ColumnDataType.String);
				tableDefinition.put("materialtype", ColumnDataType.Integer);

				// Ortho material rows hold twenty-nine String parameters and an Integer
				// materialtype.
				localStore.defineTable("orthomaterialscloud", tableDefinition);

				tableDefinition= new HashMap<String, ColumnDataType>();

				tableDefinition.put("id", ColumnDataType.String);
				tableDefinition.put("pid", ColumnDataType.String);
				tableDefinition.put("date", ColumnDataType.String);
				tableDefinition.put("usernotes", ColumnDataType.String);
				tableDefinition.put("bracketheight", ColumnDataType.String);

				localStore.defineTable("orthovisitscloud", tableDefinition);

				tableDefinition= new HashMap<String, ColumnDataType>();

				tableDefinition.put("id", ColumnDataType.String);
				tableDefinition.put("visitid", ColumnDataType.String);
				tableDefinition.put("materialid", ColumnDataType.String);

				// Link table between ortho visits and materials, holding only the two ids.
				localStore.defineTable("orthovisitmaterialscloud", tableDefinition);

                tableDefinition= new HashMap<String, ColumnDataType>();
    			
            	tableDefinition.put("id", ColumnDataType.String);
            	tableDefinition.put("month", ColumnDataType.Integer);
            	tableDefinition.put("year", ColumnDataType.Integer);

            	tableDefinition.put("exp1", ColumnDataType.Integer);
            	tableDefinition.put("exp2", ColumnDataType.Integer);
            	tableDefinition.put("exp3", ColumnDataType.Integer);
            	tableDefinition.put("exp4", ColumnDataType.Integer);
            	tableDefinition.put("exp5", ColumnDataType.Integer);
            	tableDefinition.put("exp6", ColumnDataType.Integer);
            	tableDefinition.put("exp7", ColumnDataType.Integer);
            	tableDefinition.put("exp8", ColumnDataType.Integer);
            	tableDefinition.put("exp9", ColumnDataType.Integer);
            	tableDefinition.put("exp10", ColumnDataType.Integer);
            	
            	tableDefinition.put("explan1", ColumnDataType.String);
            	tableDefinition.put("explan2", ColumnDataType.String);
            	tableDefinition.put("explan3", ColumnDataType.String);
            	tableDefinition.put("explan4", ColumnDataType.String);
            	tableDefinition.put("explan5", ColumnDataType.String);
            	tableDefinition.put("explan6", ColumnDataType.String);
            	tableDefinition.put("explan7", ColumnDataType.String);
            	tableDefinition.put("explan8", ColumnDataType.String);
            	tableDefinition.put("explan9", ColumnDataType.String);
            	tableDefinition.put("explan10", ColumnDataType.String);
            	
            	tableDefinition.put("multiplied", ColumnDataType.Integer);
            	tableDefinition.put("expextra_2", ColumnDataType.Integer);
            	
                // Expenses rows hold ten Integer amounts with matching String explanation columns,
                // keyed by month and year.
                localStore.defineTable("expensescloud", tableDefinition);


    			// Stored on the instance before the sync context is initialized with it.
    			cloudAppRef.localStore = localStore;
                // All tables must be defined before the context is initialized with the store,
                // which is why this call comes last; get() blocks until initialization finishes,
                // and its ExecutionException is handled below.
                syncContext.initialize(localStore, new SimpleSyncHandler()).get();
                // Runs after the context is ready; its online query blocks, which is allowed
                // because this is the task's background thread.
                cloudAppRef.validateUserId();

            } catch (ExecutionException e) {
                // Initialization failures are not reported
                e.toString().contains("JsonNull");
            } catch (Exception exception) {
						// Other failures, including store creation and table definition errors,
						// are shown on the UI thread labelled E17.
						cloudAppRef.showErrorOnUi(exception,"E17:");
				}
            return null;
        }

    }

    /**
     * For each sync table except the user table, reads all local rows and passes each one to
     * update, so they are queued as changes for the next push. Each table has its own try block,
     * so a failure is reported and the next table still runs.
     */
    private static class ResetTask extends AsyncTask<String, Integer, Boolean> {
        private final WeakReference<CloudApplication> appRef;
        /**
         * Counts progress toasts so each one shows a growing number.
         */
        private int updateCount;

        ResetTask(CloudApplication cloudApp) {
            appRef = new WeakReference<>(cloudApp);
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... upgrading) {

            // Returns false only when the CloudApplication has already been garbage collected.
            CloudApplication cloudAppRef = appRef.get();
            if (cloudAppRef == null) {
                return false;
            }


            // A where() with no conditions matches every row; this one query object is reused to
            // read each of the sync tables below.
            Query query = cloudAppRef.client.getTable(ProgressItem.class).where();

            try {
                // Blocks until the local read completes, which is allowed because doInBackground
                // runs off the main thread.
                MobileServiceList<ProgressItem> resultProgress = cloudAppRef .getProgressTable().read(query).get();

                    // Progress is published after each successful read and before its rows are
                    // updated, once per table.
                    publishProgress();
                for (ProgressItem item : resultProgress) {
                    cloudAppRef.getProgressTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<GeneralItem> resultGeneral = cloudAppRef .getGeneralTable().read(query).get(); 
                
                publishProgress();
                for (GeneralItem item : resultGeneral) {
                    cloudAppRef.getGeneralTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<OralItem> resultOral = cloudAppRef .getOralTable().read(query).get();
                publishProgress();
                for (OralItem item : resultOral) {
                    cloudAppRef.getOralTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<MedicalItem> resultMedical = cloudAppRef .getMedicalTable().read(query).get();
                publishProgress();
                for (MedicalItem item : resultMedical) {
                    cloudAppRef.getMedicalTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<ChartItem> resultChart = cloudAppRef .getChartTable().read(query).get(); 
                publishProgress();
                for (ChartItem item : resultChart) {
                    cloudAppRef.getChartTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }

            try {
                MobileServiceList<PeriochartItem> resultPeriochart = cloudAppRef .getPeriochartTable().read(query).get();
                publishProgress();
                for (PeriochartItem item : resultPeriochart) {
                    cloudAppRef.getPeriochartTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }

            try {
                MobileServiceList<PlansItem> resultPlans = cloudAppRef .getPlansTable().read(query).get();
                    publishProgress();
                for (PlansItem item : resultPlans) {
                    cloudAppRef.getPlansTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }

            try {
            	MobileServiceList<DrugsItem> resultDrugs = cloudAppRef .getDrugsTable().read(query).get();
                publishProgress();
                for (DrugsItem item : resultDrugs) {
                    cloudAppRef.getDrugsTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<UnscheduledItem> resultUnscheduled = cloudAppRef .getUnscheduledTable().read(query).get(); 
                publishProgress();
                for (UnscheduledItem item : resultUnscheduled) {
                    cloudAppRef.getUnscheduledTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<WarehouseItem> resultWarehouse = cloudAppRef.getWarehouseTable().read(query).get(); 
                publishProgress();
                for (WarehouseItem item : resultWarehouse) {
                    cloudAppRef.getWarehouseTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<ProceduresItem> resultProcedures = cloudAppRef .getProceduresTable().read(query).get();
                publishProgress();
                for (ProceduresItem item : resultProcedures) {
                    cloudAppRef.getProceduresTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            
            try {
            	MobileServiceList<ExpensesItem> resultExpenses = cloudAppRef .getExpensesTable().read(query).get();
                publishProgress();
                for (ExpensesItem item : resultExpenses) {
                    cloudAppRef.getExpensesTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
            try {
            	MobileServiceList<HealthplansItem> resultHealthplans = cloudAppRef .getHealthplansTable().read(query).get();
                publishProgress();
                for (HealthplansItem item : resultHealthplans) {
                    cloudAppRef.getHealthplansTable().update(item);
                }
            } catch (ExecutionException e) {
                cloudAppRef.showErrorOnUi(e, "");
            } catch (InterruptedException e) {
                cloudAppRef.showMessage(e.toString(), "");
            }
			try {
				MobileServiceList<OrthoMaterialItem> resultOrthomaterials = cloudAppRef .getOrthoMaterialsTable().read(query).get();
				publishProgress();
				for (OrthoMaterialItem item : resultOrthomaterials) {
					cloudAppRef.getOrthoMaterialsTable().update(item);
				}
			} catch (ExecutionException e) {
				cloudAppRef.showErrorOnUi(e, "");
			} catch (InterruptedException e) {
				cloudAppRef.showMessage(e.toString(), "");
			}

			try {
				MobileServiceList<OrthoVisitItem> resultOrthovisits = cloudAppRef .getOrthoVisitsTable().read(query).get();
				publishProgress();
				for (OrthoVisitItem item : resultOrthovisits) {
					cloudAppRef.getOrthoVisitsTable().update(item);
				}
			} catch (ExecutionException e) {
				cloudAppRef.showErrorOnUi(e, "");
			} catch (InterruptedException e) {
				cloudAppRef.showMessage(e.toString(), "");
			}

			try {
				MobileServiceList<OrthoPairVisitMaterialItem> resultOrthovisitmaterials = cloudAppRef .getOrthoVisitMaterialsTable().read(query).get();
				publishProgress();
				for (OrthoPairVisitMaterialItem item : resultOrthovisitmaterials) {
					cloudAppRef.getOrthoVisitMaterialsTable().update(item);
				}
			} catch (ExecutionException e) {
				cloudAppRef.showErrorOnUi(e, "");
			} catch (InterruptedException e) {
				cloudAppRef.showMessage(e.toString(), "");
			}
            // Returned whether or not any table failed, so onPostExecute always receives true
            // here.
            return true;

        }


        /**
         * Called from onPostExecute on the main thread; it waits 1500 ms before showing the
         * completion toast that asks the user to sync.
         */
        protected void showCompletion(Boolean synced) {
            super.onPostExecute(synced);
            CloudApplication cloudAppRef = appRef.get();
            try {
                Thread.sleep(1500);
                cloudAppRef.showMessage("Operation complete. Please Sync.", "");
            } catch (InterruptedException e){}

        }


        /**
         * Each progress update waits 1000 ms and shows a counter starting at 0; with all sixteen
         * reads succeeding the counter runs from 0 to 15.
         */
        protected void showUpdating(Integer... item) {
            CloudApplication cloudAppRef = appRef.get();
            try {
                Thread.sleep(1000);
                cloudAppRef.showMessage("Updating..." + (updateCount++) + ".Please press Sync when complete.","");
            } catch (InterruptedException e){}

        }

        @Override
        protected void onPostExecute(Boolean synced) {
            // Delegates so the completion logic lives in showCompletion.
            showCompletion(synced);

        }

        @Override
        protected void onProgressUpdate(Integer... item) {
            // Delegates to showUpdating for each published progress step.
            showUpdating(item);
        }
    }


    /**
     * Runs one sync pass for SyncTask's two string parameters: a table selector and a mode. doSync
     * pulls the selected tables in the background or starts a delayed push, handleSyncError
     * classifies failures, and the progress dialog is configured before the run and dismissed
     * after it.
     */
    private static class SyncTask extends AsyncTask<String, Integer,  Boolean> {
    	private final  WeakReference<CloudApplication> appRef;
        /**
         * Set by any pull or push failure; it suppresses the final success message and keeps
         * lastSyncAzure from advancing.
         */
        private boolean syncFailed = false;
        /**
         * Counts tables handled, successful or not, and drives the percentage messages.
         */
        private int progressCount = 0;
        private final ProgressDialog dialog;

        /**
         * Time of the last complete full sync, read from lastSyncAzure; it is both the 10-minute
         * check base and the cutoff for incremental pulls.
         */
        private long lastSyncTime;
        /**
         * Filter for pulls: an updatedAt cutoff, or null for a full pull; handleSyncError can set
         * it to null in the middle of a run.
         */
        private Query query;

    	
    	SyncTask(CloudApplication cloudApp) {
    		appRef = new WeakReference<>(cloudApp);
            // The dialog is built from the instance's Activity context at construction, so the
            // task has to be created while the CloudApplication is still reachable.
            dialog = new ProgressDialog(appRef.get().context);
    	}

        /**
         * Returns a code that tells the pull loop what to do: -1 for a "validation failed" message
         * (stop), 1 for anything mentioning "token" (refresh the token and stop), 2 once a push
         * failure's operation errors have been resolved (skip to the next table), 0 otherwise
         * (retry once). Each path appends a coded entry to errorLog, except code 2 when every
         * error resolves.
         */
        private int handleSyncError(Exception exception) {
            // need to examine contents of exceptions to avoid meaningless messages
            CloudApplication cloudAppRef = appRef.get();
            String eXmsg = exception.getMessage();
            if (eXmsg != null) {
                    // The message text is checked before the cause chain, so a validation message
                    // returns -1 even when the cause is a push failure.
                    if (eXmsg.contains("validation failed")) {
                        cloudAppRef.showErrorOnUi(null, "Please check Time and Date." + eXmsg);
                        cloudAppRef.errorLog += "Please check Time and Date. " + eXmsg;
                        return -1;
                    }

                    // Both the message and the full toString are searched, so any failure whose
                    // text contains "token" is treated as an expired token.
                    if (eXmsg.contains("token") || exception.toString().contains("token")) {
                        cloudAppRef.errorLog += " token expired. " + eXmsg;
                        // Caller refreshes the token and syncs again
                        return 1;
                    }
                } else {
                    // A null message is logged and classification continues with the cause.
                    cloudAppRef.errorLog += "getMessage=null " + exception.toString();
                }


                try {
                    // A null cause casts without error, so an exception with no cause takes this
                    // branch and ends as E3; only a cause of another type throws
                    // ClassCastException and reaches the next level.
                    MobileServicePushFailedException pushException = (MobileServicePushFailedException) exception.getCause();

                    // Requires the push completion result and its error list to be present before
                    // any operation error is resolved.
                    if (pushException != null && pushException.getPushCompletionResult() != null && pushException.getPushCompletionResult().getOperationErrors() != null) {
                        // A push failure that carries an empty error list is logged as E1 with the
                        // value of getStatus().name(), and is treated as a plain failure (0).
                        if (pushException.getPushCompletionResult().getOperationErrors().size() < 1) {
                            String item = "E1:" + pushException.getPushCompletionResult().getStatus().name();
                            cloudAppRef.errorLog += " " + item;
                            return 0;
                        }
                        // Each operation error is resolved independently; getItemId and
                        // getOperationKind are read but their values are not kept.
                        for (TableOperationError operationError : pushException.getPushCompletionResult().getOperationErrors()) {
                            String serverError = operationError.getErrorMessage();
                            JsonObject itemData = operationError.getServerItem();
                            String serverTable = operationError.getTableName();
                            operationError.getItemId();
                            operationError.getOperationKind().toString();
                             try {
                                // With no server item data the operation error goes to cancelAndDiscardItem.
                                // Otherwise cancelAndUpdateItem replaces the local item with the server copy, and
                                // getSyncTable(serverTable).update writes it to the same table.
                                if (itemData == null) {
                                    cloudAppRef.client.getSyncContext().cancelAndDiscardItem(operationError);
                                } else {
                                    cloudAppRef.client.getSyncContext().cancelAndUpdateItem(operationError, itemData);
                                    cloudAppRef.client.getSyncTable(serverTable).update(itemData);

                                }

                            } catch (Throwable t2) {
                                // A failure resolving one operation is logged as E2 with the table
                                // and server message, and the loop moves on to the rest.
                                String item = "E2:" + serverTable + " Item:" + serverError + " " + t2.toString();
                                cloudAppRef.errorLog += " " + item;
                            }
                        }
                        // Returned after all operation errors have been tried, even if some of
                        // them logged E2.
                        return 2;
                    } else {
                        // A push failure without a completion result or error list is logged as E3
                        // and treated as a plain failure.
                        String item = "E3:" + exception.toString();
                        cloudAppRef.errorLog += " " + item;
                        return 0;
                    }
                } catch (ClassCastException cce) {
                    try {
                        // Second level: a MobileServiceException cause is logged as E12 with its
                        // inner cause, or E10 when it has none.
                        MobileServiceException mse = (MobileServiceException) exception.getCause();
                        String item = "";
                        if (mse != null) {
                            if (mse.getCause() != null) {
                                item = "E12:" + mse.getCause().toString();
                            } else
                                item = "E10:" + mse.toString();
                        } else {
                            item = "E11:" + exception.toString();
                        }

                        cloudAppRef.errorLog += " " + item;
                        // The whole errorLog is searched, so a "datetimeoffset" fragment left from
                        // an earlier entry also triggers this fallback. Setting query to null
                        // makes the retry and later pulls in this run fetch every row.
                        if (cloudAppRef.errorLog.contains("datetimeoffset")) {
                            // Fall back to a full pull
                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(lastSyncTime);
                            cloudAppRef.errorLog += " Locale=" + Locale.getDefault().toString();
                            query = null;
                        }
                        return 0;
                    } catch (ClassCastException cce1) {
                        try {
                            // Third level: local store failures are logged as E6 with their inner
                            // cause, or E7 with the outer exception.
                            MobileServiceLocalStoreException storeException =  (MobileServiceLocalStoreException) exception.getCause();
                            String item;
                            if (storeException != null && storeException.getCause() != null) {
                                item = "E6:" + storeException.getCause().toString();
                            } else {
                                item = "E7:" + exception.toString();
                            }

                            cloudAppRef.errorLog += " " + item;
                            return 0;
                        } catch (ClassCastException ignored) {
                            try {
                                // Fourth level: sync handler failures are logged as E8 or E9 in
                                // the same way.
                                MobileServiceSyncHandlerException syncHandlerException =  (MobileServiceSyncHandlerException) exception.getCause();
                                String item;
                                if (syncHandlerException != null && syncHandlerException.getCause() != null) {
                                    item = "E8:" + syncHandlerException.getCause().toString();
                                } else {
                                    item = "E9:" + exception.toString();
                                }

                                cloudAppRef.errorLog += " " + item;
                                return 0;

                            } catch (ClassCastException cce2) {
                                // Any other cause type is logged as E4 with its text.
                                Throwable e =  exception.getCause();
                                if (e != null) {
                                    String item = "E4:" + e.toString();
                                    cloudAppRef.errorLog += " " + item;
                                } else {
                                    String item = "E5:" + exception.toString();
                                    cloudAppRef.errorLog += " " + item;
                                }
                                return 0;
                            }
                        }
                    }
                }
        }
    	
         
    		/**
    		 * params[0] selects tables: null for all, "ortho_only", "patient_folder" or one cloud
    		 * table name. params[1] is the mode: "1" pushes, "0" pulls, and "CloudUpgrade" pulls
    		 * everything with progress. The return value is true except when the instance is gone
    		 * or the initial lookup fails.
    		 */
    		protected Boolean doSync(String... params) {


                final CloudApplication cloudAppRef = appRef.get();
                if (cloudAppRef == null) {
                    return false;
                }

                try {
                    lastSyncTime = PreferencesHelper.getPreferences(cloudAppRef.appContext).getLong("lastSyncAzure", 0);
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    // 10*60*1000 = 600,000 ms; on a first run lastSyncTime is 0, so the lookup
                    // always happens. Its result is discarded, and any exception from it ends the
                    // task before anything is pulled.
                    if ((currentTime - lastSyncTime) > 10*60*1000) {
                        cloudAppRef.getUserSyncTable().lookUp("abc").get();
                    }
                } catch (Exception exception){
                    cloudAppRef.errorLog += " DUMMYSEARCH " + exception.toString();
                    return false;
                }
                // Set again here because refreshAuth queues this task without going through sync,
                // which is where the flag is otherwise raised.
                cloudAppRef.syncing = true;
                final MobileServiceSyncContext syncContext = cloudAppRef.client.getSyncContext();

                String syncTable = params[0];
                String message = params[1];

                // The push runs on its own thread after a 4000 ms delay, so doSync does not wait
                // for it: it skips the pull block, flushes errorLog and returns while the push may
                // still be pending.
                if (message.equals("1")) {
                    // Push pending local changes after a short delay
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(4000);
                                try {
                                    syncContext.push().get();
                                    // Only the push thread clears the flag in push mode, so later
                                    // sync calls are refused until the push finishes or fails.
                                    cloudAppRef.syncing = false;
                                    cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.uploadComplete));
                                } catch (Exception pushException) {
                                    syncFailed = true;
                                    // A token failure during push triggers a token refresh, which
                                    // on success queues a full incremental pull.
                                    if (handleSyncError(pushException) == 1) {
                                        cloudAppRef.refreshAuth();
                                    }
                                    cloudAppRef.syncing = false;
                                    cloudAppRef.showErrorOnUi(null, pushException.toString());
                                }
                            } catch (Exception ignored) {}
                        }
                    }).start();
                }

                // Seventeen tables are listed; HashMap gives no fixed iteration order, so the pull
                // order between tables is not defined.
                if(message.equals("0") || message.equals("CloudUpgrade")){
                    Map<String, Class<?>> tabs = new HashMap<String, Class<?>>();
                    tabs.put("usercloud", UserItem.class);
                    tabs.put("generalcloud", GeneralItem.class);
                    tabs.put("medicalcloud", MedicalItem.class);
                    tabs.put("oralcloud", OralItem.class);
                    tabs.put("chartcloud", ChartItem.class);
                    tabs.put("progresscloud", ProgressItem.class);
                    tabs.put("planscloud", PlansItem.class);
                    tabs.put("periochartcloud", PeriochartItem.class);
                    tabs.put("procedurescloud", ProceduresItem.class);
                    tabs.put("unscheduledcloud", UnscheduledItem.class);
                    tabs.put("drugscloud", DrugsItem.class);
                    tabs.put("warehousecloud", WarehouseItem.class);
                    tabs.put("expensescloud", ExpensesItem.class);
                    tabs.put("healthplanscloud", HealthplansItem.class);
					tabs.put("orthomaterialscloud", OrthoMaterialItem.class);
					tabs.put("orthovisitscloud", OrthoVisitItem.class);
					tabs.put("orthovisitmaterialscloud", OrthoPairVisitMaterialItem.class);

                    if(message.equals("CloudUpgrade")) {
                        // Publishes progress every 2 s while syncing is true, which moves the
                        // horizontal dialog shown for upgrades.
                        ConcurrentUpdate up_Thread = new ConcurrentUpdate();
                        up_Thread.start();
                    }

                    // A null selector keeps all tables and only announces the sync; the named
                    // groups replace the map with their three tables.
                    if (syncTable == null) {
                        cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncTitle)+"...");

                    } else if (syncTable.equals("ortho_only")) {
						cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) +
								" Ortho"+"...");
						tabs.clear();
							tabs.put("orthomaterialscloud", OrthoMaterialItem.class);
							tabs.put("orthovisitscloud", OrthoVisitItem.class);
							tabs.put("orthovisitmaterialscloud", OrthoPairVisitMaterialItem.class);

                    } else if(syncTable.equals("patient_folder")) {
                        cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) +" "+ cloudAppRef.appContext.getString(StringIds.patientFolderLabel)+"...");
                        tabs.clear();
                        tabs.put("generalcloud", GeneralItem.class);
                        tabs.put("medicalcloud", MedicalItem.class);
                        tabs.put("oralcloud", OralItem.class);
					} else {
                            // Any other selector keeps just the entry for that name; the switch
                            // only picks the label for the status toast.
                            Class<?>  codeClass = tabs.get(syncTable);
                            tabs.clear();
                            tabs.put(syncTable, codeClass);
            		   	switch (syncTable) {
            			case ("usercloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix));
            				break;
            			case ("generalcloud"):
							cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) +" "+  cloudAppRef.appContext.getString(StringIds.patientFolderLabel));
            				break;
            			case ("medicalcloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " "+ cloudAppRef.appContext.getString(StringIds.medicalLabel));
            				break;
            			case ("oralcloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " "+ cloudAppRef.appContext.getString(StringIds.oralLabel));
            				break;
            			case ("chartcloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " "+ cloudAppRef.appContext.getString(StringIds.chartLabel));
            				break;
            			case ("progresscloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix)+ " "+ cloudAppRef.appContext.getString(StringIds.progressLabel));
            				break;
						case ("planscloud"):
							cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " " + cloudAppRef.appContext.getString(StringIds.plansLabel));
							break;
						case ("periochartcloud"):
							cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " " + cloudAppRef.appContext.getString(StringIds.periochartLabel));
							break;
						case ("procedurescloud"):
                            cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " " + cloudAppRef.appContext.getString(StringIds.proceduresLabel));
							break;
                        case ("unscheduledcloud"):
                            cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " " + cloudAppRef.appContext.getString(StringIds.unscheduledLabel));
                            break;
            			case ("drugscloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix) + " " + cloudAppRef.appContext.getString(StringIds.drugsLabel));
            				break;
            			case ("warehousecloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix)+ " "+ cloudAppRef.appContext.getString(StringIds.warehouseLabel));
            				break;
            			case ("expensescloud"):
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix)+ " "+ cloudAppRef.appContext.getString(StringIds.expensesLabel));
            				break;
                        case ("healthplanscloud"):
                            cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix)+ " "+ cloudAppRef.appContext.getString(StringIds.healthplansLabel));
                            break;
            			default: 
            				cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncingPrefix));
            		   	}


                    }




                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(lastSyncTime);
                    // The cutoff is the time of the last complete full sync, so rows changed after
                    // it are pulled again.
                    java.util.Date cutoff = cal.getTime();

                    // Pull only rows updated since the last sync
                     query = QueryOperations.field("updatedAt").gt(cutoff);
                    // With no recorded full sync or in upgrade mode the filter is dropped; for
                    // example lastSyncTime 0 pulls every row of every selected table.
                    if (lastSyncTime == 0 || message.equals("CloudUpgrade")) query = null;

                       for(Map.Entry<String, Class<?>> entry : tabs.entrySet())
                            {try {
                            // Blocks until the pull of this table finishes; pull pushes pending
                            // local changes first as part of the sync library's pull behaviour.
                            cloudAppRef.getClient().getSyncTable(entry.getKey(), entry.getValue()).pull(query).get();
                            progressCount++;
                            // A percentage is shown for every second table: with 17 tables the
                            // counts 2, 4 and 16 show 11%, 23% and 94% after integer division,
                            // while a three-table group shows 66% at count 2.
                            if (progressCount%2 == 0)
                                cloudAppRef.showErrorOnUi(null, Integer.toString(progressCount*100/tabs.size())+"%");
                            } catch (Exception exception) {
                                syncFailed = true;
                                progressCount++;
                                if (progressCount%2 == 0)
                                    cloudAppRef.showErrorOnUi(null, Integer.toString(progressCount*100/tabs.size())+"%");
                                // The code from handleSyncError decides what happens next: 1 stops
                                // the loop and refreshes the token, -1 stops it, 2 moves to the
                                // next table, and 0 retries the same pull once with the current
                                // query.
                                int message_id = handleSyncError(exception);

                                if (message_id ==1) {
                                    cloudAppRef.syncing = false;
                                    cloudAppRef.refreshAuth();
                                    break;
                                }
                                if (message_id == -1) {
                                    cloudAppRef.syncing = false;
                                    break;
                                }
                                if (message_id == 2)
                                    continue;

                                try {
                                    // The retry uses the query field as it stands now, which is
                                    // null if handleSyncError has just met a datetimeoffset error.
                                    cloudAppRef.getClient().getSyncTable(entry.getKey(), entry.getValue()).pull(query).get();
                                } catch (Exception exception2) {
                                    message_id = handleSyncError(exception2);
                                    if (message_id ==1) {
                                        cloudAppRef.syncing = false;
                                        cloudAppRef.refreshAuth();
                                        break;
                                    }
                                    if (message_id ==-1) {
                                        cloudAppRef.syncing = false;
                                        break;
                                    }
                                    if (message_id == 2)
                                        continue;

                                    // A second plain failure is only logged; the loop continues
                                    // with the next table.
                                    cloudAppRef.errorLog += " retryPullFailed " + entry.getKey();
                                }

                            }
                            }
                       while(!syncFailed && progressCount < tabs.size()) cloudAppRef.syncing = true;
                       // Clearing the flag after the loop ends ConcurrentUpdate's polling and lets
                       // the next sync start.
                       cloudAppRef.syncing = false;
                    }


                    // Only a full pull of every table with no failure shows the done message and
                    // advances lastSyncAzure; group or single-table pulls leave the cutoff
                    // unchanged.
                    if(!syncFailed && syncTable == null && (message.equals("0") || message.equals("CloudUpgrade"))){
                        cloudAppRef.showErrorOnUi(null, cloudAppRef.appContext.getString(StringIds.syncDonePrefix) + " " + cloudAppRef.appContext.getString(StringIds.syncTitle) + " " +cloudAppRef.appContext.getString(StringIds.syncDoneSuffix));
                        PreferencesHelper.getPreferences(cloudAppRef.appContext).edit().putLong("lastSyncAzure", Calendar.getInstance().getTimeInMillis()).apply();
                    }
                
                // Errors from this run and from earlier sign-in or refresh failures are sent
                // together as a single ErrorItem to the online error table.
                if (!cloudAppRef.errorLog.isEmpty()) {
                    try {
                        ErrorItem errorItem = new ErrorItem(cloudAppRef.errorLog);
                        cloudAppRef.errorTable.insert(errorItem);
                        cloudAppRef.errorLog = "";
                    } catch (Exception e) {}
                }
                return true;
    		}


        /**
         * Background poller started in upgrade mode; it calls publishProgress every 2 s so
         * updateProgress runs on the main thread, and it stops once syncing is false.
         */
        class ConcurrentUpdate extends Thread {

            public void run() {
                CloudApplication cloudAppRef = appRef.get();
                while (cloudAppRef.syncing) {
                    try {
                        Thread.sleep(2000);
                        publishProgress();
                    } catch (InterruptedException e) { }
                }
            }
        }

    	/**
    	 * Called from onPostExecute; in push mode this runs when doSync returns, which can be
    	 * before the delayed push finishes.
    	 */
    	protected void dismissDialog(Boolean synced) {
    		super.onPostExecute(synced);
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
            
    	    
	    }
    	

    	/**
    	 * Shows completed operations as max minus pending; with max 10 captured at start and 4
    	 * still pending the bar reads 6. Any Throwable is ignored.
    	 */
    	protected void updateProgress(Integer... item) {

                try {
                    CloudApplication cloudAppRef = appRef.get();
                    int pending = cloudAppRef.client.getSyncContext().getPendingOperations();
                    int max = dialog.getMax();
                    dialog.setProgress(max - pending);
                } catch (Throwable t){}

	    }
    	

    	/**
    	 * Reads the pending operation count on the main thread before the run: zero or less
    	 * selects a spinner, more selects a horizontal bar with that count as its maximum. The
    	 * dialog is shown only in upgrade mode.
    	 */
    	@Override
        protected void onPreExecute() {
            CloudApplication cloudAppRef = appRef.get();
	    try {
			dialog.setTitle(cloudAppRef.appContext.getString(StringIds.syncTitle));
			dialog.setMessage(cloudAppRef.appContext.getString(StringIds.syncWaitMessage));
			dialog.setCanceledOnTouchOutside(false);
	        int pending = 0;
            try {
                pending = cloudAppRef.client.getSyncContext().getPendingOperations();
            } catch (Throwable t) { }

            if (pending <= 0 ) {
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            } else {
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            }
	        dialog.setMax(pending);
	        if (cloudAppRef.cloudUpgrade) dialog.show();
	    } catch(Exception e){}

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Delegates the background work to doSync.
            return doSync(params);
        }



        @Override
        protected void onPostExecute(Boolean synced) {
            // Delegates to dismissDialog, which closes the dialog if it is still showing.
            dismissDialog(synced);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Delegates each published step to updateProgress.
            updateProgress(values);
        }
        
        
    }
	
}

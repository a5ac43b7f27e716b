package com.solreren.cuspDemo;

import android.net.TrafficStats;
import android.os.AsyncTask;

import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.users.FullAccount;

/**
 * Fetches the client's account off the main thread and reports either the account or the error
 * through the callback on the main thread.
 */
public class DropboxAccountTask extends AsyncTask<Void, Void, FullAccount> {

    /**
     * Callers name the success onAccount, onAccountLoaded or onSuccess; each implements one.
     */
    public interface AccountCallback {
        default void onAccount(FullAccount account) { onAccountLoaded(account); }
        default void onAccountLoaded(FullAccount account) { onSuccess(account); }
        default void onSuccess(FullAccount account) {}
        void onError(Exception error);
    }

    private final DbxClientV2 client;
    private Exception error;
    private final AccountCallback callback;

    public DropboxAccountTask(DbxClientV2 client, AccountCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    protected FullAccount doInBackground(Void... params) {
        try {
            // Tag this thread's socket traffic for network statistics
            TrafficStats.setThreadStatsTag(123456);

            return client.users().getCurrentAccount();
        } catch (Exception e) {
            // A null client (no linked account) fails here too. The error is kept so onPostExecute
            // reports it instead of the null account.
            error = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FullAccount account) {
        super.onPostExecute(account);
        // Exactly one callback method runs per execution.
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onAccount(account);
        }
    }
}

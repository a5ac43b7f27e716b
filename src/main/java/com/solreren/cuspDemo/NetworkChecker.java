/*
 * Asks the ConnectivityManager for the active network and reports whether it is connected,
 * optionally warning the user with a toast.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells whether the device has a connected network; with showMessage set, an offline answer also
 * shows the no-network toast.
 */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean checkNetwork(boolean showMessage) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and a missing active network both count as offline rather than
        // failing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean connected = info != null && info.isConnected();
        if (!connected && showMessage) {
            Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_LONG).show();
        }
        return connected;
    }

    /**
     * Gives the same answer as checkNetwork, including the toast.
     */
    public boolean isOnline(boolean showMessage) {
        return checkNetwork(showMessage);
    }
}

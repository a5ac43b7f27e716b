package com.solreren.cuspDemo;

import com.google.android.gms.tasks.OnFailureListener;

import java.util.Locale;

class TodoTasksFailure implements OnFailureListener {

    final SyncStartListener listener;

    TodoTasksFailure(SyncStartListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception error) {
        try {
            // The percent shows the count before this failure. A throw here is swallowed, so the
            // counter and error flag below still update.
            listener.activity.percentView.setText(String.format(Locale.US, listener.activity.getString(R.string.small_pc)
                    + " " + String.format(Locale.ENGLISH, "%.2f", listener.activity.completedCount * 4.34)) + " %");
            listener.activity.logView.append("\n" + listener.activity.getString(R.string.sync_error) + " collection todoTasks"
                    + error.getMessage());
        } catch (Exception ex) {
            // errors while updating the progress display are ignored
        }

        // The counter advances even on failure, so later percentages include this collection.
        // hasFailed marks the run as having failed parts.
        listener.activity.completedCount++;
        listener.activity.hasFailed = true;
    }
}

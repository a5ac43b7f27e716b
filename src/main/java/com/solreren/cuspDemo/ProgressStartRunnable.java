/*
 * Posted to the UI thread by DelayedRestoreTask to show the 0% restore text; any exception from
 * the dialog is ignored.
 */
package com.solreren.cuspDemo;

class ProgressStartRunnable implements Runnable {
    final DelayedRestoreTask task;
    ProgressStartRunnable(DelayedRestoreTask delayedRestoreTask) {
        task = delayedRestoreTask;
    }

    @Override
    public void run()
    {
        try {
            task.dialog.setMessage(task.activity.getString(StringIds.restoreInProgress) + " (0%) " + task.activity.getString(StringIds.pleaseWait));
        } catch (Exception e) {}
    }
}

/*
 * Builds a three-item list dialog whose taps go straight to MainActivity's backup, restore and
 * reload methods; the dialog itself keeps no state.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

/**
 * The main screen's cloud backup menu (role 0): back up to Dropbox, restore from it, or reload the
 * account's data from the cloud, through MainActivity's own backup methods.
 */
public class BackupSelectionFragment extends AppCompatDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast requires MainActivity as host; any other activity throws ClassCastException
        // when the dialog is created.
        final MainActivity activity = (MainActivity) getActivity();
        String[] choices = {getString(StringIds.dropbox_backup), getString(StringIds.dropbox_restore), getString(StringIds.reloadFromCloud)};
        return new AlertDialog.Builder(activity)
                .setTitle(StringIds.cloudBackupTitle)
                .setItems(choices, (dialog, which) -> {
                    // The index follows the order of choices, and any index other than 0 or 1
                    // falls through to reload.
                    if (which == 0) activity.backupToDropbox(false);
                    else if (which == 1) activity.restoreFromDropbox(false);
                    else activity.reloadFromCloud();
                })
                .create();
    }
}

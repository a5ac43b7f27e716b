package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import prefs.PreferencesHelper;
import update.VersionServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void theCurrencyDialogsOkStoresTheCurrencyThePricesRead() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_currency);
        // No looper idle: Robolectric's Spinner.setSelection calls the item listener at once, and
        // the dialog's listener sets the selection again.
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(ViewIds.currencyInput)).setText(" CHF ");
        dialog.findViewById(ViewIds.currencySaveButton).performClick();
        assertEquals("CHF", new CurrencyProvider(activity).getCurrency());
    }

    @Test
    public void theChosenThemeIsStored() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_themes);
        Dialog dialog = ShadowAlertDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.radio_rotten_molar)).setChecked(true);
        dialog.findViewById(R.id.theme_confirm_button).performClick();
        assertEquals("Rotten Molar", PreferencesHelper.getPreferences(activity).getString("appTheme", ""));
    }

    @Test
    public void theDrugsButtonOpensTheDrugsList() {
        MainActivity activity = open();
        shadowOf(activity).clickMenuItem(R.id.action_drugs);
        assertEquals(DrugsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Runs the manual update check against a version server offering the given code. */
    private CharSequence checkAgainst(int versionCode, MainActivity activity) throws Exception {
        VersionServer server = new VersionServer(0, versionCode, "Faster charts");
        try {
            PreferencesHelper.getPreferences(activity).edit().putString("update_url", "http://127.0.0.1:" + server.getPort() + "/version.txt").apply();
            Dialog before = ShadowAlertDialog.getLatestDialog();
            activity.checkForUpdates(true);
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestDialog() == before; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
        } finally {
            server.close();
        }
    }

    @Test
    public void theUpdateCheckReportsANewerVersionAndNoUpdate() throws Exception {
        MainActivity activity = open();
        String newer = checkAgainst(2, activity).toString();
        assertTrue(newer, newer.startsWith(activity.getString(R.string.update_title)) && newer.contains("Faster charts"));
        assertTrue(PreferencesHelper.getPreferences(activity).getBoolean("isUpdateAvailable", false));

        String current = checkAgainst(1, activity).toString();
        assertTrue(current, current.endsWith(activity.getString(StringIds.noUpdateMessage)));
        assertEquals(false, PreferencesHelper.getPreferences(activity).getBoolean("isUpdateAvailable", true));
    }
}

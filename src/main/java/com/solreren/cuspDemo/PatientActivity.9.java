package com.solreren.cuspDemo;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.material.tabs.TabLayout;
import model.Patient;
import prefs.PreferencesHelper;

/**
 * Patient editing screen. It holds the patient, medical and oral records and their unsaved-change
 * flags, and keeps them across activity recreation under the bundle keys used in
 * onSaveInstanceState and onRestoreInstanceState.
 */
public class PatientActivity extends AppCompatActivity {

    private TabLayout tabLayout;

    Context context;

    public Patient patient = new Patient();
    public PatientMedical medical = new PatientMedical();
    public PatientOral oral = new PatientOral();

    /**
     * Both change flags are written to the saved state and read back from it, so they survive
     * recreation.
     */
    public boolean madeChanges = false;
    public boolean madeChangesTeeth = false;
    /**
     * Tab that getFieldValues switches to before it reads the tooth labels.
     */
    public int currentTab;

    public boolean cloudEdition = false;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            MenuItem cloud = menu.findItem(ViewIds.menuCloud);
            TypedValue typedValue = new TypedValue();
            // The active cloud icon needs both conditions: the trial is over and a network is
            // available. Otherwise the inactive icon is used.
            if (new LicenseChecker(this, false).isTrialOver() && new NetworkChecker(this).checkNetwork(false)) {
                getTheme().resolveAttribute(AttrRes.iconCloudActive, typedValue, true);
            } else {
                getTheme().resolveAttribute(AttrRes.iconCloudInactive, typedValue, true);
            }
            // If the menu has no cloud item, the resulting exception is swallowed and the rest of
            // the menu is still prepared.
            cloud.setIcon(typedValue.resourceId);
        } catch (Exception ignored) {
        }
        MenuItem scanner = menu.findItem(ViewIds.menuScanner);
        MenuItem player = menu.findItem(ViewIds.menuPlayer);
        // Outside the free limit, scanner and player are disabled, and their icons are dimmed to
        // alpha 130 of 255. Icon errors are ignored so the enabled state is still applied.
        if (new LicenseChecker(this, false).isWithinFreeLimit()) {
            scanner.setEnabled(true);
            player.setEnabled(true);
            try {
                scanner.getIcon().setAlpha(255);
                player.getIcon().setAlpha(255);
            } catch (Exception ignored) {
            }
        } else {
            scanner.setEnabled(false);
            player.setEnabled(false);
            try {
                scanner.getIcon().setAlpha(130);
                player.getIcon().setAlpha(130);
            } catch (Exception ignored) {
            }
        }
        // Returning true keeps the menu shown.
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // These keys must match those written in onSaveInstanceState. A failed cast shows the
            // error and finishes the activity.
            patient = (Patient) savedInstanceState.getSerializable("patient");
            medical = (PatientMedical) savedInstanceState.getSerializable("patientMedical");
            oral = (PatientOral) savedInstanceState.getSerializable("patientOral");
            madeChanges = savedInstanceState.getBoolean("made_changes");
            madeChangesTeeth = savedInstanceState.getBoolean("made_changes_teeth");
        } catch (Exception e) {
            showMessage(e.toString(), true);
            finish();
        }
        // Read again outside the try so the change flags are set even when a cast above throws. A
        // missing key yields false.
        madeChanges = savedInstanceState.getBoolean("made_changes");
        madeChangesTeeth = savedInstanceState.getBoolean("made_changes_teeth");
        refreshTitle();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Called only for its effect; the returned value is not used here.
        new LicenseChecker(this, true).isWithinFreeLimit();

        boolean firestore = PreferencesHelper.getPreferences(this).getBoolean("firestore", false);

        // The else-if below both assigns cloudEdition and tests it. That happens only when
        // firestore is off; with firestore on, cloudEdition keeps its previous value.
        if (firestore) {
            // Without a network, resume ends here and no credential is loaded.
            if (!new NetworkChecker(context).checkNetwork(false)) {
                return;
            }
            if (!isDropboxAppAvailable()) {
                loadDropboxCredential();
            }
        }
        // Cloud Edition: requires a network connection on resume.
        else if (cloudEdition = PreferencesHelper.getPreferences(this).getBoolean("isCloudEdition", false)) {

            if (!new NetworkChecker(context).checkNetwork(false)) {
                return;
            }

            // Only after the trial is over: if isDropboxAppAvailable() is true, the unavailable
            // message is shown, otherwise the credential is loaded.
            if (new LicenseChecker(this, false).isTrialOver()) {
                if (isDropboxAppAvailable()) {
                    showMessage(getString(StringIds.cloudUnavailableMessage), true);
                } else {
                    loadDropboxCredential();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        try {
            savedInstanceState.putSerializable("patient",patient);
            savedInstanceState.putSerializable("patientMedical",medical);
            savedInstanceState.putSerializable("patientOral", oral);
            savedInstanceState.putBoolean("made_changes", madeChanges);
            savedInstanceState.putBoolean("made_changes_teeth", madeChangesTeeth);
        } catch (Exception e) {
            // On failure the activity finishes, and the error text is still shown as a toast.
            finish();
            Toast.makeText(this,e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns 32 tooth label texts in quadrant order 1 to 4, eight per quadrant (positions 1 to
     * 8). The labels are read while the tab at currentTab is selected, and the previously selected
     * tab is selected again afterwards.
     */
    public String[] getFieldValues () {
        String curTabText = "  ";

        int pos = 0;

        // Remember the selected tab and switch to the tab at currentTab
        try {
            pos = tabLayout.getSelectedTabPosition();
            // If tabLayout is unset or either index has no tab, the exception is swallowed and the
            // labels are read from whatever is currently showing.
            tabLayout.getTabAt(currentTab).select();
        } catch (Exception e) {

        }

        // Read out the field values
        curTabText = (CellViews.toothLabel11.getVisibility() == View.VISIBLE) ? CellViews.toothLabel11.getText().toString() : CellViews.toothLabel51.getText().toString();
        String id11 = curTabText;
        curTabText = (CellViews.toothLabel12.getVisibility() == View.VISIBLE) ? CellViews.toothLabel12.getText().toString() : CellViews.toothLabel52.getText().toString();
        String id12 = curTabText;
        curTabText = (CellViews.toothLabel13.getVisibility() == View.VISIBLE) ? CellViews.toothLabel13.getText().toString() : CellViews.toothLabel53.getText().toString();
        String id13 = curTabText;
        curTabText = (CellViews.toothLabel14.getVisibility() == View.VISIBLE) ? CellViews.toothLabel14.getText().toString() : CellViews.toothLabel54.getText().toString();
        String id14 = curTabText;
        curTabText = (CellViews.toothLabel15.getVisibility() == View.VISIBLE) ? CellViews.toothLabel15.getText().toString() : CellViews.toothLabel55.getText().toString();
        String id15 = curTabText;
        // Positions 1 to 5 fall back to the matching 5x/6x/7x/8x label when the main label is
        // hidden. Positions 6 to 8 have no such label and yield two spaces instead.
        curTabText = (CellViews.toothLabel16.getVisibility() == View.VISIBLE) ? CellViews.toothLabel16.getText().toString() : "  ";
        String id16 = curTabText;
        curTabText = (CellViews.toothLabel17.getVisibility() == View.VISIBLE) ? CellViews.toothLabel17.getText().toString() : "  ";
        String id17 = curTabText;
        curTabText = (CellViews.toothLabel18.getVisibility() == View.VISIBLE) ? CellViews.toothLabel18.getText().toString() : "  ";
        String id18 = curTabText;
        curTabText = (CellViews.toothLabel21.getVisibility() == View.VISIBLE) ? CellViews.toothLabel21.getText().toString() : CellViews.toothLabel61.getText().toString();
        String id21 = curTabText;
        curTabText = (CellViews.toothLabel22.getVisibility() == View.VISIBLE) ? CellViews.toothLabel22.getText().toString() : CellViews.toothLabel62.getText().toString();
        String id22 = curTabText;
        curTabText = (CellViews.toothLabel23.getVisibility() == View.VISIBLE) ? CellViews.toothLabel23.getText().toString() : CellViews.toothLabel63.getText().toString();
        String id23 = curTabText;
        curTabText = (CellViews.toothLabel24.getVisibility() == View.VISIBLE) ? CellViews.toothLabel24.getText().toString() : CellViews.toothLabel64.getText().toString();
        String id24 = curTabText;
        curTabText = (CellViews.toothLabel25.getVisibility() == View.VISIBLE) ? CellViews.toothLabel25.getText().toString() : CellViews.toothLabel65.getText().toString();
        String id25 = curTabText;
        curTabText = (CellViews.toothLabel26.getVisibility() == View.VISIBLE) ? CellViews.toothLabel26.getText().toString() :"  ";
        String id26 = curTabText;
        curTabText = (CellViews.toothLabel27.getVisibility() == View.VISIBLE) ? CellViews.toothLabel27.getText().toString() : "  ";
        String id27 = curTabText;
        curTabText = (CellViews.toothLabel28.getVisibility() == View.VISIBLE) ? CellViews.toothLabel28.getText().toString() : "  ";
        String id28 = curTabText;
        curTabText = (CellViews.toothLabel31.getVisibility() == View.VISIBLE) ? CellViews.toothLabel31.getText().toString() : CellViews.toothLabel71.getText().toString();
        String id31 = curTabText;
        curTabText = (CellViews.toothLabel32.getVisibility() == View.VISIBLE) ? CellViews.toothLabel32.getText().toString() : CellViews.toothLabel72.getText().toString();
        String id32 = curTabText;
        curTabText = (CellViews.toothLabel33.getVisibility() == View.VISIBLE) ? CellViews.toothLabel33.getText().toString() : CellViews.toothLabel73.getText().toString();
        String id33 = curTabText;
        curTabText = (CellViews.toothLabel34.getVisibility() == View.VISIBLE) ? CellViews.toothLabel34.getText().toString() : CellViews.toothLabel74.getText().toString();
        String id34 = curTabText;
        curTabText = (CellViews.toothLabel35.getVisibility() == View.VISIBLE) ? CellViews.toothLabel35.getText().toString() : CellViews.toothLabel75.getText().toString();
        String id35 = curTabText;
        curTabText = (CellViews.toothLabel36.getVisibility() == View.VISIBLE) ? CellViews.toothLabel36.getText().toString() : "  ";
        String id36 = curTabText;
        curTabText = (CellViews.toothLabel37.getVisibility() == View.VISIBLE) ? CellViews.toothLabel37.getText().toString() : "  ";
        String id37 = curTabText;
        curTabText = (CellViews.toothLabel38.getVisibility() == View.VISIBLE) ? CellViews.toothLabel38.getText().toString() : "  ";
        String id38 = curTabText;
        curTabText = (CellViews.toothLabel41.getVisibility() == View.VISIBLE) ? CellViews.toothLabel41.getText().toString() : CellViews.toothLabel81.getText().toString();
        String id41 = curTabText;
        curTabText = (CellViews.toothLabel42.getVisibility() == View.VISIBLE) ? CellViews.toothLabel42.getText().toString() : CellViews.toothLabel82.getText().toString();
        String id42 = curTabText;
        curTabText = (CellViews.toothLabel43.getVisibility() == View.VISIBLE) ? CellViews.toothLabel43.getText().toString() : CellViews.toothLabel83.getText().toString();
        String id43 = curTabText;
        curTabText = (CellViews.toothLabel44.getVisibility() == View.VISIBLE) ? CellViews.toothLabel44.getText().toString() : CellViews.toothLabel84.getText().toString();
        String id44 = curTabText;
        curTabText = (CellViews.toothLabel45.getVisibility() == View.VISIBLE) ? CellViews.toothLabel45.getText().toString() : CellViews.toothLabel85.getText().toString();
        String id45 = curTabText;
        curTabText = (CellViews.toothLabel46.getVisibility() == View.VISIBLE) ? CellViews.toothLabel46.getText().toString() : "  ";
        String id46 = curTabText;
        curTabText = (CellViews.toothLabel47.getVisibility() == View.VISIBLE) ? CellViews.toothLabel47.getText().toString() : "  ";
        String id47 = curTabText;
        curTabText = (CellViews.toothLabel48.getVisibility() == View.VISIBLE) ? CellViews.toothLabel48.getText().toString() : "  ";
        String id48 = curTabText;

        // Index = (quadrant - 1) * 8 + (position - 1). For example, id23 is at (2-1)*8 + (3-1) =
        // 10.
        String[] toothIds = {
                id11, id12, id13, id14, id15,
                id16, id17, id18,
                id21, id22, id23, id24, id25,
                id26, id27, id28,
                id31, id32, id33, id34, id35,
                id36, id37, id38,
                id41, id42, id43, id44, id45,
                id46, id47, id48};

        // Select previous tab
        try {
            tabLayout.getTabAt(pos).select();
        } catch (Exception ex) {

        }
        return toothIds;
    }

}

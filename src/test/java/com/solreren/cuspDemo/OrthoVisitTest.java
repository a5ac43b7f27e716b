/*
 * Exercises the orthodontic visit screen end to end under Robolectric. openFromPatientMenu saves a
 * patient, sets the plugin purchase flag through BillingManager and starts OrthoVisitActivity from
 * the record's home popup menu. Tests then open material popups, fill item dialogs with saveItem
 * and toggle rows with clickRow. saveAndReopen rebuilds the activity from the same intent so
 * stored data is read back. The print tests reuse InvoiceActivityTest's print and PDF shadows and
 * its printedPdf helper. The helpers read the most recent popup window and the fragment tagged
 * "dialog", so each step must follow the one that opened what it reads.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import model.Patient;

@RunWith(RobolectricTestRunner.class)
public class OrthoVisitTest {

    /** A new patient is saved and the ortho screen is opened from the record's home menu ("start exam"). */
    private static OrthoVisitActivity openFromPatientMenu(boolean pluginBought) {
        // A fresh patient record. The typed name is what the print tests later search for in the
        // PDF.
        PatientActivity record = Robolectric.buildActivity(PatientActivity.class).setup().get();
        ((EditText) record.findViewById(R.id.nameInput)).setText("Nikos Ortho");
        shadowOf(record).clickMenuItem(R.id.menuSavePatient);
        // the store stand-in answers unpaid once connected; only then does the test's own call set the flag
        BillingManager billing = new BillingManager(record, 0);
        ShadowLooper.idleMainLooper();
        billing.savePurchaseCode(pluginBought);
        shadowOf(record).clickMenuItem(android.R.id.home);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu item with id 1 is the start-exam entry. Clicking it only records the intent on
        // the record activity, so the ortho activity is then built from that intent by hand.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(1));
        Intent started = shadowOf(record).getNextStartedActivity();
        // past the offer's 2 s debounce from boot
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        OrthoVisitActivity ortho = Robolectric.buildActivity(OrthoVisitActivity.class, started).setup().get();
        // Runs tasks posted during setup, so any dialog the screen shows is committed before the
        // caller looks it up.
        ShadowLooper.idleMainLooper();
        return ortho;
    }

    @Test
    public void lockedPluginShowsTheOfferAndBoughtItDoesNot() {
        OrthoVisitActivity locked = openFromPatientMenu(false);
        // With the flag unset, the screen shows a CloudInfoDialog under the tag "dialog".
        DialogFragment offer = (DialogFragment) locked.getSupportFragmentManager().findFragmentByTag("dialog");
        assertTrue(offer instanceof CloudInfoDialog);
        assertEquals("Open setup", ((TextView) offer.getDialog().findViewById(ViewIds.openSetupButton)).getText().toString());
        offer.getDialog().findViewById(ViewIds.openSetupButton).performClick();
        // The setup button starts ThemedActivity.
        assertEquals(ThemedActivity.class.getName(), shadowOf(locked).getNextStartedActivity().getComponent().getClassName());
        // locked, a patient gets three visits; the fourth is refused
        for (int i = 0; i < 4; i++) locked.findViewById(R.id.orthoNewVisitButton).performClick();
        // The fourth click adds nothing, so the count stays at three.
        assertEquals(3, locked.visits.size());

        // With the flag set, no dialog fragment is added at all.
        assertNull(openFromPatientMenu(true).getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void materialPutOnTheVisitIsPairedOnceAndTakenOff() {
        Patient patient = new Patient();
        patient.id = "p1";
        patient.name = "Nikos";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrthoVisitActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("patient", patient);
        bundle.putString("pid", patient.id);
        bundle.putString("name", patient.name);
        // Material syncing is switched off for this screen started directly, without the patient
        // menu.
        bundle.putBoolean("syncOrthoMaterials", false);
        intent.putExtras(bundle);
        OrthoVisitActivity activity = Robolectric.buildActivity(OrthoVisitActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // This visit was never saved, so it is given an id by hand before materials are paired
        // with it.
        activity.visit.id = "v1";

        activity.updateMaterial("m1", true);
        // The same material added twice must leave a single pairing while marking the visit
        // changed.
        activity.updateMaterial("m1", true);
        assertTrue(activity.changed);
        assertTrue(activity.visitMaterials.size() == 1);

        // taken off, it is kept as removed so that the save can record the removal
        activity.onMaterialRemoved("m1", "Archwire 0.014");
        assertFalse(activity.visitMaterials.stream().anyMatch(p -> p.materialId.equals("m1")));
        assertTrue(activity.removedMaterials.size() == 1);
    }

    private static PopupWindow popup() {
        // Returns the most recently shown popup window. Each call reads it again, so a popup
        // reopened after a save is found.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The item dialog (OrthoItemDialog) that a popup's add button opened, filled in and saved. */
    private static void saveItem(OrthoVisitActivity ortho, String name, int... spinners) {
        Dialog d = ((DialogFragment) ortho.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) d.findViewById(R.id.name)).setText(name);
        // Spinner values are applied in this order. Fewer values leave the later spinners as they
        // are: three values set arch, type and tooth_start only, and none set only the name.
        int[] ids = {R.id.arch, R.id.type, R.id.tooth_start, R.id.tooth_end};
        for (int i = 0; i < spinners.length; i++) ((Spinner) d.findViewById(ids[i])).setSelection(spinners[i]);
        d.findViewById(R.id.save_button).performClick();
        // Lets the save's posted work finish and the list popup open again before the caller reads
        // it.
        ShadowLooper.idleMainLooper();
    }

    /** The position of the list row that shows the name, or -1. */
    private static int rowOf(ListView list, int nameId, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView builds a new row for each position. startsWith also matches rows that show
            // extra text after the name.
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(nameId)).getText().toString().startsWith(name)) return i;
        }
        return -1;
    }

    /** Clicks the button of the list row that shows the name (the adapters' load/add toggles). */
    private static void clickRow(ListView list, int nameId, String name, int buttonId) {
        // A missing row fails with the name in the message instead of an index error.
        int i = rowOf(list, nameId, name);
        if (i < 0) throw new AssertionError(name + " not listed");
        // The button is clicked on a row built by getView, not on a row attached to the list.
        list.getAdapter().getView(i, null, list).findViewById(buttonId).performClick();
    }

    @Test
    public void anArchwireAndABracketSetAreRecordedOnAVisitAndReadBack() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoArchwiresButton).performClick();
        // The archwire popup's toggle starts out labelled Loaded.
        assertEquals("Loaded", ((TextView) popup().getContentView().findViewById(R.id.loaded_toggle)).getText().toString());
        popup().getContentView().findViewById(R.id.add_archwire_button).performClick();
        ShadowLooper.idleMainLooper();
        // Spinner positions 1, 1, 1 and 5 for arch, type, start tooth and end tooth.
        saveItem(ortho, "NiTi 014", 1, 1, 1, 5);
        // saved, the list opens again with the new wire, which is loaded onto the visit
        clickRow(popup().getContentView().findViewById(R.id.archwire_list), ViewIds.nameText, "NiTi 014", ViewIds.loadButton);
        // UR7 to UR3 is drawn on the gaps from slot 2 to slot 5 of the upper wire row
        assertEquals(View.VISIBLE, ortho.findViewById(R.id.upperArchwireLayout).findViewWithTag("5").getVisibility());

        // Bracket sets use other list and row ids than archwires, hence the separate helper and
        // ids below.
        saveBracketSet(ortho, "Roth set");
        clickRow(popup().getContentView().findViewById(ViewIds.listViewId), ViewIds.nameView, "Roth set", ViewIds.toggleButton);

        OrthoVisitActivity reopened = saveAndReopen(ortho);
        java.util.List<String> names = new java.util.ArrayList<>();
        // Each paired material id is looked up in genericMaterials, whose param1 holds the name.
        for (OrthoPairVisitMaterial pair : reopened.visitMaterials2) names.add(reopened.genericMaterials.get(pair.materialId).param1);
        // The reopened screen must load the same visit, not start a new one.
        assertEquals(ortho.visit.id, reopened.visit.id);
        assertTrue(names.toString(), names.contains("NiTi 014") && names.contains("Roth set"));
    }

    @Test
    public void theFirstMaterialOfTheListIsPickedForAnArchwireAndShown() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoArchwiresButton).performClick();
        popup().getContentView().findViewById(R.id.add_archwire_button).performClick();
        ShadowLooper.idleMainLooper();
        ((Spinner) ((DialogFragment) ortho.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.material_spinner)).setSelection(1);
        saveItem(ortho, "First wire", 1, 1, 1, 5);
        ListView list = popup().getContentView().findViewById(R.id.archwire_list);
        View row = list.getAdapter().getView(rowOf(list, ViewIds.nameText, "First wire"), null, list);
        assertEquals("NiTi", ((TextView) row.findViewById(ViewIds.materialText)).getText().toString());
    }

    @Test
    public void aDemoCoilReopenedKeepsItsType() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoCoilsButton).performClick();
        ListView list = popup().getContentView().findViewById(ViewIds.materialList);
        // The row is found by the demo coil's full name, including the registered sign.
        int row = rowOf(list, ViewIds.coilName, "CuspCoil\u00AE for molar distalization");
        // An item click with the row's position opens that coil's dialog for editing.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
        Dialog d = ((DialogFragment) ortho.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        // The dialog opened from the stored coil must show its saved type and start tooth.
        assertEquals("Closed coil", ((Spinner) d.findViewById(R.id.type)).getSelectedItem());
        assertEquals("LR6", ((Spinner) d.findViewById(R.id.tooth_start)).getSelectedItem());
    }

    /** A new bracket set saved from the bracket sets list, which opens again. */
    private static void saveBracketSet(OrthoVisitActivity ortho, String name) {
        ortho.findViewById(R.id.orthoBracketSetsButton).performClick();
        // On the bracket sets popup, the button with id closeButtonId is the one that opens the
        // new set's dialog.
        popup().getContentView().findViewById(ViewIds.closeButtonId).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ((DialogFragment) ortho.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) d.findViewById(ViewIds.nameEdit)).setText(name);
        d.findViewById(ViewIds.saveButton).performClick();
        // Lets the save reopen the bracket sets popup, which the caller's clickRow then reads.
        ShadowLooper.idleMainLooper();
    }

    /** Opens the named row of the list in its dialog, deletes it and confirms with the confirmation's button. */
    private static void deleteRow(OrthoVisitActivity ortho, int listId, int nameId, String name, int deleteButton, int confirmButton) {
        ListView list = popup().getContentView().findViewById(listId);
        int row = rowOf(list, nameId, name);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        ShadowLooper.idleMainLooper();
        ((DialogFragment) ortho.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(deleteButton).performClick();
        // The confirmation is found as the latest shown Dialog, not by fragment tag.
        ShadowDialog.getLatestDialog().findViewById(confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        // After confirming, the name must no longer match any row of the reopened list.
        assertEquals(-1, rowOf(popup().getContentView().findViewById(listId), nameId, name));
    }

    @Test
    public void aBracketSetIsDeletedAfterConfirming() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        saveBracketSet(ortho, "Roth set");
        // Bracket sets are deleted with their own delete and confirm button ids.
        deleteRow(ortho, ViewIds.listViewId, ViewIds.nameView, "Roth set", ViewIds.deleteButton, ViewIds.confirmYesButton);
    }

    @Test
    public void aNoteIsDeletedAfterConfirming() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoNotesButton).performClick();
        popup().getContentView().findViewById(ViewIds.notesAddButton).performClick();
        ShadowLooper.idleMainLooper();
        saveItem(ortho, "Wear elastics at night");
        // Notes use other row, delete and confirm ids than bracket sets.
        deleteRow(ortho, ViewIds.notesList, ViewIds.row_name, "Wear elastics at night", R.id.delete_button, R.id.confirmYesButton);
    }

    @Test
    public void aSavedVisitIsDeletedFromAConfirmationThatAsksOnlyThat() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoSaveButton).performClick();
        ShadowLooper.idleMainLooper();
        ortho.findViewById(R.id.orthoDeleteVisitButton).performClick();
        // The confirmation must show exactly two views, asking only whether to delete the visit.
        assertEquals(2, PracticeListsTest.shownViews(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogOkButton).performClick();
        // Confirming removes the saved visit from the screen's list.
        assertEquals(0, ortho.visits.size());
    }

    @Test
    public void aBracketPutOnTheVisitShowsOnItsToothOfTheChart() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoBracketsButton).performClick();
        popup().getContentView().findViewById(ViewIds.newItemButton).performClick();
        ShadowLooper.idleMainLooper();
        Spinner arch = ((DialogFragment) ortho.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog().findViewById(R.id.arch);
        // Position 1 of the arch spinner is the upper arch, which saveItem then selects.
        assertEquals(ortho.getString(R.string.upper), arch.getAdapter().getItem(1));
        saveItem(ortho, "Roth 022", 1, 1, 1);
        // UR7 is slot 2 of the upper bracket row
        android.widget.ImageView ur7 = ortho.findViewById(R.id.upperBracketLayout).findViewWithTag("2");
        // Before the bracket is added, the tooth's slot has no image.
        assertNull(ur7.getDrawable());
        clickRow(popup().getContentView().findViewById(ViewIds.materialList), ViewIds.nameText, "Roth 022", ViewIds.addButton);
        // Adding the row must set an image on the same view and make it visible.
        assertTrue(ur7.getDrawable() != null && ur7.getVisibility() == View.VISIBLE);
    }

    @Test
    public void anAttachmentPutOnTheVisitShowsOnItsGapOfTheChart() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoAttachmentsButton).performClick();
        popup().getContentView().findViewById(ViewIds.newItemButton).performClick();
        ShadowLooper.idleMainLooper();
        // upper arch, the first shape, the third gap (UR5-UR4)
        saveItem(ortho, "Wire attachment", 1, 1, 3);
        // Gaps in the attachment row are tagged with their two tooth names.
        View gap = ortho.findViewById(R.id.upperAttachmentLayout).findViewWithTag("UR5-UR4");
        clickRow(popup().getContentView().findViewById(ViewIds.materialList), R.id.attachment_name, "Wire attachment", R.id.attachment_toggle);
        assertTrue(gap.getVisibility() == View.VISIBLE && gap.getBackground() != null);
    }

    private static EditText editText(View v) {
        // Depth-first search that returns the first EditText, because the height dialog's input is
        // reached without an id.
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = editText(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    @Test
    public void aBracketHeightIsEditedFromTheToothAndSavedWithTheVisit() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        // Taps the drawer view tagged 13 to open its tooth options popup.
        ortho.findViewById(R.id.layout_drawer).findViewWithTag("13").performClick();
        popup().getContentView().findViewById(ViewIds.toothOptionsButton).performClick();
        ShadowLooper.idleMainLooper();
        android.app.AlertDialog height = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Types the height into the AlertDialog's input and accepts it with the positive button.
        editText(height.getWindow().getDecorView()).setText("1.5");
        height.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        OrthoVisitActivity reopened = saveAndReopen(ortho);
        // The stored value joins the tooth name UR3 and the typed 1.5 with no separator.
        assertEquals("UR31.5", reopened.visit.bracketHeight);
    }

    private static OrthoVisitActivity saveAndReopen(OrthoVisitActivity ortho) {
        ortho.findViewById(R.id.orthoSaveButton).performClick();
        ShadowLooper.idleMainLooper();
        // A new activity built from the same intent reloads the visit from storage, so the checks
        // see saved data rather than in-memory state.
        OrthoVisitActivity reopened = Robolectric.buildActivity(OrthoVisitActivity.class, ortho.getIntent()).setup().get();
        ShadowLooper.idleMainLooper();
        return reopened;
    }

    /** Puts the named elastic (null: the first listed) on the visit or takes it off, from the elastics list. */
    private static String toggleElastic(OrthoVisitActivity ortho, String name) {
        ortho.findViewById(R.id.orthoElasticsButton).performClick();
        ListView elastics = popup().getContentView().findViewById(ViewIds.materialList);
        // With no name given, the first row's name is read, so the caller can later take off the
        // same elastic.
        if (name == null) name = ((android.widget.TextView) elastics.getAdapter().getView(0, null, elastics).findViewById(ViewIds.elasticNameText)).getText().toString();
        clickRow(elastics, ViewIds.elasticNameText, name, ViewIds.elasticAddButton);
        return name;
    }

    @Test
    public void anElasticAndANoteAreAddedToTheVisitAndRemoved() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        // The returned name is kept, so the same elastic can be toggled off after the reopen.
        String elastic = toggleElastic(ortho, null);

        ortho.findViewById(R.id.orthoNotesButton).performClick();
        popup().getContentView().findViewById(ViewIds.notesAddButton).performClick();
        ShadowLooper.idleMainLooper();
        saveItem(ortho, "Wear elastics at night");
        clickRow(popup().getContentView().findViewById(ViewIds.notesList), ViewIds.row_name, "Wear elastics at night", ViewIds.row_toggle);

        OrthoVisitActivity reopened = saveAndReopen(ortho);
        // The elastic is the only paired material. The note is kept as text in userNotes, not as a
        // pairing.
        assertEquals(1, reopened.visitMaterials2.size());
        assertTrue(reopened.visit.userNotes, reopened.visit.userNotes.contains("Wear elastics at night"));

        // Toggling the same rows again takes both off, and the last reopen must show neither.
        toggleElastic(reopened, elastic);
        reopened.findViewById(R.id.orthoNotesButton).performClick();
        clickRow(popup().getContentView().findViewById(ViewIds.notesList), ViewIds.row_name, "Wear elastics at night", ViewIds.row_toggle);
        OrthoVisitActivity last = saveAndReopen(reopened);
        assertEquals(0, last.visitMaterials2.size());
        assertFalse(last.visit.userNotes.contains("Wear elastics at night"));
    }

    @Test
    public void anElasticOnTheUl4Ul3GapIsStoredWithThatGap() {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        ortho.findViewById(R.id.orthoElasticsButton).performClick();
        popup().getContentView().findViewById(ViewIds.addButton).performClick();
        ShadowLooper.idleMainLooper();
        Dialog d = ((DialogFragment) ortho.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) d.findViewById(R.id.edittext_name_elastic_detail)).setText("Box elastic");
        // the last type uses points 1 to 4 and offers the optional points 5 and 6
        ((Spinner) d.findViewById(R.id.spinner_type_elastic_detail)).setSelection(7);
        int[] points = {R.id.spinner_point1_elastic_detail, R.id.spinner_point2_elastic_detail,
                R.id.spinner_point3_elastic_detail, R.id.spinner_point4_elastic_detail, R.id.spinner_point5_elastic_detail};
        Spinner first = d.findViewById(points[0]);
        int gap = 0;
        while (!"UL4-UL3".equals(first.getItemAtPosition(gap))) gap++;
        // points 1 to 4 on UR7 to UR6-UR5, point 5 on the row that point 1 names UL4-UL3
        for (int i = 0; i < points.length; i++) ((Spinner) d.findViewById(points[i])).setSelection(i < 4 ? i + 1 : gap);
        d.findViewById(R.id.button_save_elastic_detail).performClick();
        ShadowLooper.idleMainLooper();

        // The saved elastic is found by its name in param1 among the screen's materials.
        OrthoGenericMaterial saved = ortho.materials.values().stream().filter(m -> "Box elastic".equals(m.param1)).findFirst().get();
        // Point 5's choice is stored in param6.
        assertEquals("UL4-UL3", saved.param6);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void anUnreadableDoctorSignatureStillLetsTheOrthoRecordPrint() throws Exception {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        // the doctor's signature is on, and its file holds no image (as the platform does, it decodes to null)
        prefs.PreferencesHelper.getPreferences(ortho).edit().putBoolean("insertdoctorsignature", true).commit();
        // The signature file lives under the storage base path, in photos/mysignature/mysign.png,
        // and is created empty.
        java.io.File folder = new java.io.File(new FileStorage(ortho).getBasePath() + "/photos/mysignature");
        folder.mkdirs();
        assertTrue(new java.io.File(folder, "mysign.png").createNewFile());
        // Set after the file exists and before printing, so the signature decode sees the empty
        // file.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false);

        ortho.findViewById(R.id.orthoPrintButton).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The local edition must print through OrthoPdfAdapter, and the PDF must still include the
        // patient's name.
        String pdf = InvoiceActivityTest.printedPdf(OrthoPdfAdapter.class);
        assertTrue(pdf, pdf.contains("Nikos Ortho"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void theOrthoRecordPrintsToPdfWithThePatientAndTheChart() throws Exception {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        // Puts an elastic on the visit so that the option checked below has something to draw.
        toggleElastic(ortho, null);

        ortho.findViewById(R.id.orthoPrintButton).performClick();
        android.app.AlertDialog options = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // the second option draws the visit's elastics on the chart
        options.getListView().setItemChecked(1, true);
        options.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        String pdf = InvoiceActivityTest.printedPdf(OrthoPdfAdapter.class);
        // The test expects UR8 among the chart labels printed on the page.
        assertTrue(pdf, pdf.contains("Nikos Ortho") && pdf.contains("UR8"));

        // the cloud edition prints through OrthoPrintAdapter, which reads the practice from the user's document
        prefs.PreferencesHelper.getPreferences(ortho).edit().putBoolean("firestore", true).commit();
        ortho.findViewById(R.id.orthoPrintButton).performClick();
        ((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        pdf = InvoiceActivityTest.printedPdf(OrthoPrintAdapter.class);
        assertTrue(pdf, pdf.contains("Nikos Ortho") && pdf.contains("UR8"));
        // A second write on the cloud adapter must reproduce the content without a new layout.
        assertTrue(InvoiceActivityTest.writePdf(InvoiceActivityTest.CapturingPrintManager.adapter).contains("Nikos Ortho"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = {InvoiceActivityTest.CapturingPrintManager.class, InvoiceActivityTest.TextPdfDocument.class})
    public void aPracticeInfoLongerThanAPageGoesOnToTheNextPage() throws Exception {
        OrthoVisitActivity ortho = openFromPatientMenu(true);
        ortho.findViewById(R.id.orthoNewVisitButton).performClick();
        // the cloud practice's print info runs to 80 lines
        String uid = PracticeListsTest.signIn("doc@example.com");
        StringBuilder info = new StringBuilder();
        for (int i = 1; i <= 80; i++) info.append("Info line ").append(i).append('\n');
        // The user document's infoprint field holds the 80 lines plus one last line. The test
        // passes only if that last line and the chart both reach the PDF.
        FirestoreProvider.getFirestore().collection("users").document(uid).set(java.util.Collections.singletonMap("infoprint", info + "Last info line"));
        ShadowLooper.idleMainLooper();

        ortho.findViewById(R.id.orthoPrintButton).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // A signed-in user with a cloud practice document must print through OrthoPrintAdapter.
        String pdf = InvoiceActivityTest.printedPdf(OrthoPrintAdapter.class);
        assertTrue(pdf, pdf.contains("Last info line") && pdf.contains("UR8"));
    }
}

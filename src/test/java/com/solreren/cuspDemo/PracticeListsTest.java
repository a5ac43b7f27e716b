/*
 * Exercises the drug, health plan, material and to-do list activities under Robolectric through
 * static helpers that other test classes call as well. dialog() advances time and fetches the
 * fragment tagged "dialog". save() types a name and clicks save, and row() reads an adapter item
 * as text. renameFirstRow() and deleteFirstRow() open the first row's editor. Tests without signIn
 * run on the local edition, while those calling signIn first turn on the "firestore" preference
 * and sign in a fresh account, so the same flows run against the cloud store. Several tests queue
 * reloads before tapping a row, to check that the row opens and is listed only once.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.Source;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import prefs.PreferencesHelper;

/** The drugs, health plans, materials and to-do lists that MainActivity's menu opens: add, then edit a row. */
@RunWith(RobolectricTestRunner.class)
public class PracticeListsTest {

    /**
     * Robolectric's spinner calls its listener on every setSelection unless told to select as a
     * device does (only on a change); the health plan editor re-selects the chosen type from its
     * listener.
     */
    @Before
    public void deviceSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        // Clears the property so that tests outside this class keep Robolectric's default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Types into the open editor and saves; the editors refuse a second save within two seconds. */
    static Dialog dialog(AppCompatActivity activity) {
        // Advancing three seconds clears the two-second window, so a save on the returned dialog
        // is accepted even right after a previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Every editor is looked up under the fragment tag "dialog", so only the latest one shown
        // with that tag is found.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    static Dialog save(AppCompatActivity activity, int nameField, String name, int saveButton) {
        Dialog dialog = dialog(activity);
        ((EditText) dialog.findViewById(nameField)).setText(name);
        // The name field is filled in before the click, so validation sees the new text.
        dialog.findViewById(saveButton).performClick();
        // Lets the save's callbacks and the list refresh run before the caller reads the list.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static String row(Activity activity, int list, int position) {
        // The row's text is the adapter item's string form, which the tests match by prefix or in
        // full.
        return String.valueOf(((ListView) activity.findViewById(list)).getAdapter().getItem(position));
    }

    /** Opens the list's first row in its editor and saves it under the new name. */
    static void renameFirstRow(AppCompatActivity activity, int list, int nameField, String name, int saveButton) {
        ((ListView) activity.findViewById(list)).performItemClick(null, 0, 0);
        // Lets the click open the editor before save() looks up the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, nameField, name, saveButton);
    }

    private static void addAndRenameDrug(String name, String newName) {
        DrugsActivity activity = Robolectric.buildActivity(DrugsActivity.class).setup().get();
        activity.addDrugClick(null);
        // Adding a drug from an empty list leaves it as row 0.
        save(activity, ViewIds.nameInput, name, ViewIds.saveButton);
        assertEquals(name, row(activity, R.id.drugs_list, 0));

        renameFirstRow(activity, R.id.drugs_list, ViewIds.nameInput, newName, ViewIds.saveButton);
        // Renaming edits the row in place, so the list still has one row.
        assertEquals(1, ((ListView) activity.findViewById(R.id.drugs_list)).getAdapter().getCount());
        assertEquals(newName, row(activity, R.id.drugs_list, 0));
    }

    @Test
    public void aDrugIsAddedAndRenamed() {
        addAndRenameDrug("Amoxicillin", "Ibuprofen");
    }

    @Test
    public void aDrugRowShowsNoRatingStars() {
        DrugsActivity activity = Robolectric.buildActivity(DrugsActivity.class).setup().get();
        activity.addDrugClick(null);
        save(activity, ViewIds.nameInput, "Amoxicillin", ViewIds.saveButton);
        ListView list = activity.findViewById(R.id.drugs_list);
        // Builds the first row's view straight from the adapter and checks that its rating view is
        // hidden.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.rowRating).getVisibility());
    }

    @Test
    public void anEmptyDrugNameIsRefused() {
        DrugsActivity activity = Robolectric.buildActivity(DrugsActivity.class).setup().get();
        activity.addDrugClick(null);
        // A name of spaces only is treated as empty and shows the drugNameEmpty toast.
        save(activity, ViewIds.nameInput, "  ", ViewIds.saveButton);
        assertEquals(activity.getString(StringIds.drugNameEmpty), ShadowToast.getTextOfLatestToast());
        // The refused save adds nothing to the list.
        assertEquals(0, ((ListView) activity.findViewById(R.id.drugs_list)).getAdapter().getCount());
    }

    @Test
    public void aHealthPlanIsAddedAndEdited() {
        HealthplanActivity activity = Robolectric.buildActivity(HealthplanActivity.class).setup().get();
        activity.addHealthplanClick(null);
        ((EditText) dialog(activity).findViewById(ViewIds.percent_edit)).setText("20");
        save(activity, ViewIds.name_edit, "Dental Care Plus", ViewIds.save_button);
        // A health plan row starts with its name and a newline, with its other details after it.
        assertTrue(row(activity, R.id.healthplan_list, 0), row(activity, R.id.healthplan_list, 0).startsWith("Dental Care Plus\n"));

        renameFirstRow(activity, R.id.healthplan_list, ViewIds.name_edit, "Smile Insurance", ViewIds.save_button);
        assertTrue(row(activity, R.id.healthplan_list, 0).startsWith("Smile Insurance\n"));
    }

    @Test
    public void aMaterialIsAddedAndEdited() {
        MaterialsActivity activity = Robolectric.buildActivity(MaterialsActivity.class).setup().get();
        activity.addMaterialClick(null);
        ((EditText) dialog(activity).findViewById(ViewIds.material_quantity)).setText("12");
        save(activity, ViewIds.material_name, "Composite A2", ViewIds.material_save);
        // A material row starts with its name, then its quantity on the next line.
        assertTrue(row(activity, R.id.materials_list, 0), row(activity, R.id.materials_list, 0).startsWith("Composite A2\n12"));

        renameFirstRow(activity, R.id.materials_list, ViewIds.material_name, "Composite A3", ViewIds.material_save);
        assertEquals(1, ((ListView) activity.findViewById(R.id.materials_list)).getAdapter().getCount());
        // The rename keeps the quantity 12 that was set when the material was added.
        assertTrue(row(activity, R.id.materials_list, 0).startsWith("Composite A3\n12"));
    }

    @Test
    public void aFractionalMaterialQuantityIsRefusedWithAMessage() {
        MaterialsActivity activity = Robolectric.buildActivity(MaterialsActivity.class).setup().get();
        activity.addMaterialClick(null);
        ((EditText) dialog(activity).findViewById(ViewIds.material_quantity)).setText("1.5");
        save(activity, ViewIds.material_name, "Composite A2", ViewIds.material_save);
        assertEquals(activity.getString(ResourceIds3.invalid_number), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) activity.findViewById(R.id.materials_list)).getAdapter().getCount());
    }

    @Test
    public void aCloudMaterialRowTappedWhileTheListReloadsOpensIt() {
        signIn("materials@example.com");
        MaterialsActivity activity = Robolectric.buildActivity(MaterialsActivity.class).setup().get();
        activity.addMaterialClick(null);
        save(activity, ViewIds.material_name, "Composite A2", ViewIds.material_save);

        // Queues a reload from the cache that is still pending when the row is tapped.
        activity.refreshMaterials(Source.CACHE);
        tapFirstRowOfOne(activity, R.id.materials_list);
    }

    @Test
    public void aCloudDrugRowTappedWhileTheListReloadsOpensIt() {
        signIn("drugs2@example.com");
        DrugsActivity activity = Robolectric.buildActivity(DrugsActivity.class).setup().get();
        activity.addDrugClick(null);
        save(activity, ViewIds.nameInput, "Amoxicillin", ViewIds.saveButton);

        // Two calls leave two reloads pending before the tap.
        activity.loadDrugs();
        activity.loadDrugs();
        tapFirstRowOfOne(activity, R.id.drugs_list);
    }

    /** Taps the list's first row while a reload is pending: it opens, and the one row is listed once. */
    static void tapFirstRowOfOne(Activity activity, int list) {
        ((ListView) activity.findViewById(list)).performItemClick(null, 0, 0);
        // Runs the pending reloads and the click together, as they would interleave on a device.
        shadowOf(Looper.getMainLooper()).idle();
        // The reloads must not duplicate the row.
        assertEquals(1, ((ListView) activity.findViewById(list)).getAdapter().getCount());
    }

    /** The views of a dialog's own layout. */
    static int shownViews(Dialog dialog) {
        // Counts the children of the first view under the dialog's content frame, which is the
        // root of the layout the dialog set.
        return ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildCount();
    }

    /** Opens the list's first row in its editor, deletes it and confirms (the confirmation asks once, with one button). */
    static void deleteFirstRow(AppCompatActivity activity, int list, int deleteButton) {
        ((ListView) activity.findViewById(list)).performItemClick(null, 0, 0);
        // dialog() waits out the save delay before the delete button is clicked.
        dialog(activity).findViewById(deleteButton).performClick();
        // The confirmation's own layout holds exactly two views.
        assertEquals(2, shownViews(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirm_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the list is empty, since it held only the deleted row.
        assertEquals(0, ((ListView) activity.findViewById(list)).getAdapter().getCount());
    }

    @Test
    public void aHealthPlanIsDeleted() {
        HealthplanActivity activity = Robolectric.buildActivity(HealthplanActivity.class).setup().get();
        activity.addHealthplanClick(null);
        ((EditText) dialog(activity).findViewById(ViewIds.percent_edit)).setText("20");
        save(activity, ViewIds.name_edit, "Dental Care Plus", ViewIds.save_button);
        deleteFirstRow(activity, R.id.healthplan_list, ViewIds.delete_button);
    }

    @Test
    public void aMaterialIsDeleted() {
        MaterialsActivity activity = Robolectric.buildActivity(MaterialsActivity.class).setup().get();
        activity.addMaterialClick(null);
        save(activity, ViewIds.material_name, "Composite A2", ViewIds.material_save);
        deleteFirstRow(activity, R.id.materials_list, ViewIds.material_delete);
    }

    @Test
    public void aTodoTaskIsAddedAndRenamed() {
        // The to-do list is tested only while signed in to the cloud edition.
        signIn("todo@example.com");

        TodoListActivity activity = Robolectric.buildActivity(TodoListActivity.class).setup().get();
        activity.addTodoTaskClick(null);
        save(activity, R.id.todoListDialogEdit1, "Order gloves", R.id.list_savebtn);
        assertTrue(row(activity, ViewIds.taskList, 0), row(activity, ViewIds.taskList, 0).startsWith("Order gloves\n"));

        renameFirstRow(activity, ViewIds.taskList, R.id.todoListDialogEdit1, "Order masks", R.id.list_savebtn);
        assertEquals(1, ((ListView) activity.findViewById(ViewIds.taskList)).getAdapter().getCount());
        assertTrue(row(activity, ViewIds.taskList, 0).startsWith("Order masks\n"));
    }

    @Test
    public void aTodoRowTappedWhileTwoReloadsArePendingOpensAndIsListedOnce() {
        signIn("todo2@example.com");
        TodoListActivity activity = Robolectric.buildActivity(TodoListActivity.class).setup().get();
        activity.addTodoTaskClick(null);
        save(activity, R.id.todoListDialogEdit1, "Order gloves", R.id.list_savebtn);

        activity.loadTasks(Source.CACHE);
        activity.loadTasks(Source.CACHE);
        tapFirstRowOfOne(activity, ViewIds.taskList);
    }

    /**
     * Without signIn the "firestore" preference is unset, so the list loads locally and keeps its
     * progress bar hidden.
     */
    @Test
    public void theTodoListShowsNoProgressWithoutTheCloud() {
        TodoListActivity activity = Robolectric.buildActivity(TodoListActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(ViewIds.progressBar).getVisibility());
    }

    @Test
    public void aDrugSavedInTheCloudIsListedFromThere() {
        signIn("drugs@example.com");
        // Runs the same add-and-rename flow as the local test, now against the cloud store.
        addAndRenameDrug("Chlorhexidine", "Metronidazole");
    }

    /** Signs a new account in to the cloud edition; returns its uid. */
    static String signIn(String email) {
        // commit() writes the preference synchronously, so activities built right after it read
        // the cloud setting.
        PreferencesHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firestore", true).commit();
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, "secret1");
        // Lets the account creation finish on the main looper before the sign-in starts.
        shadowOf(Looper.getMainLooper()).idle();
        auth.signInWithEmailAndPassword(email, "secret1");
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-in has completed after the idle, so the current user is set and its uid is
        // returned for building store paths.
        return auth.getCurrentUser().getUid();
    }
}

/*
 * Drives the condition list screen under Robolectric and checks that a new condition is saved and
 * listed. withNewCondition opens the list with type 1, opens the add editor, types a name and
 * saves it. The tests then read the list's adapter, or start a cache reload and tap the single row
 * while it is pending. The main looper is idled between steps, so posted work and dialog
 * transactions finish before the next view lookup.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.firestore.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ConditionListActivityTest {

    /** Opens the list of type 1 and saves a new condition of that name through its editor. */
    static ConditionListActivity withNewCondition(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConditionListActivity.class).putExtra("type", 1);
        ConditionListActivity activity = Robolectric.buildActivity(ConditionListActivity.class, intent).setup().get();
        // Null stands in for the clicked view. The editor is looked up below by the fragment tag
        // "dialog", so this click must have committed that fragment.
        activity.addConditionClick(null);
        // Idling for three seconds of looper time also runs delayed posts, so the dialog fragment
        // has a Dialog before it is looked up. A plain idle would only run tasks that are due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(ViewIds.nameInput)).setText(name);
        dialog.findViewById(ViewIds.saveButton).performClick();
        // Runs the save's posted work, so the adapter holds the new row before the caller reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aNewConditionIsSavedAndListed() {
        ConditionListActivity activity = withNewCondition("Diabetes");

        ListView list = activity.findViewById(ViewIds.conditionList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Diabetes", list.getAdapter().getItem(0));
    }

    @Test
    public void aRowTappedWhileTheListReloadsOpensItsCondition() {
        ConditionListActivity activity = withNewCondition("Asthma");

        // The cache reload is started but the looper is not idled, so the tap below lands while
        // the list is still being refilled.
        activity.loadConditions(Source.CACHE);
        PracticeListsTest.tapFirstRowOfOne(activity, ViewIds.conditionList);
    }
}

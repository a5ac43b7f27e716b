/*
 * Checks the birthday reminder on the main screen: with the firestore preference on,
 * loadBirthdays(true) matches the activity's patientLookups against today's month and day and
 * shows a popup. Tapping the popup's title opens the tagged message dialog. Of two patients born
 * thirty years ago, one today and one a day later, only today's must be listed.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import model.PatientLookup;
import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class BirthdaysTest {

    @Test
    public void patientsBornTodayAreFoundAndListedForAMessage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Set after setup, so it governs only the explicit loadBirthdays call below.
        PreferencesHelper.getPreferences(activity).edit().putBoolean("firestore", true).commit();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -30);
        Calendar other = (Calendar) born.clone();
        // One day later keeps the birth year but misses today, so this patient must be left out.
        other.add(Calendar.DAY_OF_MONTH, 1);
        // Clearing drops whatever the activity loaded itself, leaving exactly the two lookups
        // below.
        activity.patientLookups.clear();
        activity.patientLookups.add(new PatientLookup("p1", "Anna Smith", "2101234567", "", "", "", "3", 1, born.getTimeInMillis(), 0));
        activity.patientLookups.add(new PatientLookup("p2", "Bo Lee", "2107654321", "", "", "", "3", 1, other.getTimeInMillis(), 0));

        activity.loadBirthdays(true);
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        TextView title = popup.getContentView().findViewById(R.id.birthday_popup_title);
        title.performClick();
        // The title tap commits the message dialog fragment, which only appears once the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView messages = list.getDialog().findViewById(ViewIds.messageList);
        assertEquals(1, messages.getAdapter().getCount());
        assertEquals("Anna Smith", ((MessageItem) messages.getAdapter().getItem(0)).name);
    }
}

/*
 * Checks recall reminders in both editions. Local tests save patients in DentalRecordStore with
 * recall dates counted from today, run RecallBirthdaysSearchTask inline and inspect the
 * message-list dialog it shows. Cloud tests hand patient lookups to SmsReminderFirestore or write
 * a user document through FirestoreProvider. A recall two days ahead is listed and one twenty days
 * ahead is not; a recall three days past appears in RecallListActivity.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Calendar;

import model.PatientLookup;
import model.User;

@RunWith(RobolectricTestRunner.class)
public class RecallRemindersTest {

    /** A recall date as the reminders tab stores it: year, month from 0, day. */
    private static String recallDate(int daysAhead) {
        // A negative daysAhead gives a past date. Fields are zero-padded into eight digits, so a
        // day in the first month has 00 in the month place.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        return String.format("%04d%02d%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void aPatientRemindedThroughViberIsNotListedAgain() {
        MainActivity activity = withTwoRecalls();
        // The package is installed before the search, so it is present when the message rows are
        // built.
        shadowOf(activity.getPackageManager()).installPackage(viberPackage());
        searchRecalls(activity);
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView messages = list.getDialog().findViewById(ViewIds.messageList);
        // Makes the list create its row views so they can be searched; the loop keeps the first
        // row that has a send button.
        shadowOf(messages).populateItems();
        shadowOf(Looper.getMainLooper()).idle();
        View row = null;
        for (int i = 0; i < messages.getChildCount() && row == null; i++) {
            if (messages.getChildAt(i).findViewById(ViewIds.sendButton) != null) row = messages.getChildAt(i);
        }
        Spinner methods = row.findViewById(ViewIds.methodSpinner);
        methods.setSelection(4);
        // After setSelection, the listener is called directly so the choice at position 4 takes
        // effect before the send click.
        methods.getOnItemSelectedListener().onItemSelected(methods, methods.getSelectedView(), 4, 4);
        row.findViewById(ViewIds.sendButton).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The phone was saved as 210 123-4567, but the link carries only the digits. Once
        // reminded, the patient must not turn up in a second search.
        Intent viber = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("viber://chat?number=2101234567", viber.getDataString());
        assertEquals(0, searchRecalls(activity));
    }

    private static android.content.pm.PackageInfo viberPackage() {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = "com.viber.voip";
        return info;
    }

    @Test
    public void inTheCloudEditionARecallDueWithinItsNoticeIsListedForAMessage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<PatientLookup> lookups = new ArrayList<>();
        // Both lookups are due in two days; apart from name and phone they differ only in the
        // first of the trailing ints, and only the first lookup is expected to be listed.
        lookups.add(new PatientLookup("p1", "Anna Smith", "2101234567", "", "", recallDate(2), "3", 1, 0, 0));
        lookups.add(new PatientLookup("p2", "Bo Lee", "2107654321", "", "", recallDate(2), "3", 0, 0, 0));
        // The −1 sentinels show the callback has not run. The loop idles up to 100 times until it
        // does; if it never fires, −1 remains and fails the count check.
        final int[] counts = new int[]{-1, -1};

        new SmsReminderFirestore(activity, true, lookups, new SmsReminderFirestore.ReminderCallback() {
            @Override
            public void onCounted(int messages, int due) {
                counts[0] = messages;
                counts[1] = due;
            }

            @Override
            public void onError(Exception exception) {
                throw new AssertionError(exception);
            }
        }).start();
        for (int i = 0; i < 100 && counts[0] < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, counts[0]);
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView messages = list.getDialog().findViewById(ViewIds.messageList);
        assertEquals("Anna Smith", ((MessageItem) messages.getAdapter().getItem(0)).name);
    }

    @Test
    public void inTheLocalEditionTheRemindersRecallsListAPatientWhoseRecallHasCome() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DentalRecordStore store = new DentalRecordStore(activity).open();
        String anna = store.saveGeneralRecord("Anna Smith", "2101234567", "", "", "", "", "", "", "", "", 1, 0, "", "", "",
                "3", "", recallDate(-3), "1", "", "", "");
        store.saveGeneralRecord("Bo Lee", "2107654321", "", "", "", "", "", "", "", "", 1, 0, "", "", "",
                "3", "", recallDate(20), "1", "", "", "");
        store.close();
        activity.findViewById(R.id.reminders_button).performClick();
        // The reminders button opens a popup window whose recalls entry starts RecallListActivity;
        // that started intent is used to build the activity below.
        shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.reminders_recalls).performClick();

        RecallListActivity recalls = Robolectric.buildActivity(RecallListActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = recalls.findViewById(ViewIds.recallListView);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Clicking the single row must start the patient screen with the id returned by the first
        // save.
        assertEquals(anna, shadowOf(recalls).getNextStartedActivity().getStringExtra("pid"));
    }

    @Test
    public void inTheCloudEditionClosingTheRecallMessagesBeforeTheyHaveLoadedKeepsThem() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signs in and writes that user's document, with the first reminder message changed,
        // before the editor is opened.
        String uid = PracticeListsTest.signIn("recalls@clinic.example");
        User user = new User();
        user.reminderMessages.set(0, "Your check-up is due on");
        FirestoreProvider.getFirestore().collection("users").document(uid).set(user);
        shadowOf(Looper.getMainLooper()).idle();

        shadowOf(activity).clickMenuItem(R.id.action_recall_message);
        activity.getSupportFragmentManager().executePendingTransactions();
        DialogFragment editor = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        // The editor is closed at once, before its messages have loaded.
        editor.getDialog().findViewById(ViewIds.closeButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Read back, the document keeps the changed first message and still holds three messages.
        User stored = FirestoreProvider.getFirestore().collection("users").document(uid).get().getResult().toObject(User.class);
        assertEquals("Your check-up is due on", stored.reminderMessages.get(0));
        assertEquals(3, stored.reminderMessages.size());
    }

    private MainActivity withTwoRecalls() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DentalRecordStore store = new DentalRecordStore(activity).open();
        store.saveGeneralRecord("Anna Smith", "210 123-4567", "", "", "", "", "", "", "", "", 1, 0, "", "", "",
                "3", "", recallDate(2), "1", "", "", "");
        store.saveGeneralRecord("Bo Lee", "2107654321", "", "", "", "", "", "", "", "", 1, 0, "", "", "",
                "3", "", recallDate(20), "1", "", "", "");
        store.close();
        // Makes paused AsyncTasks run their work at once on the calling thread, so searchRecalls
        // needs only a main-looper idle to receive its callback.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return activity;
    }

    /** Runs the local recall search; answers the number of messages it found. */
    private int searchRecalls(MainActivity activity) {
        // The array lets the anonymous callback hand back both counts; only the first is returned.
        final int[] counts = new int[2];
        new RecallBirthdaysSearchTask(activity, true, new RecallBirthdaysSearchTask.SearchCallback() {
            @Override
            public void onSearchDone(int totalRecalls, int dueRecalls) {
                counts[0] = totalRecalls;
                counts[1] = dueRecalls;
            }

            @Override
            public void onError(Exception exception) {
                throw new AssertionError(exception);
            }
        }).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        shadowOf(Looper.getMainLooper()).idle();
        return counts[0];
    }

    @Test
    public void aRecallDueWithinItsNoticeIsListedForAMessage() {
        MainActivity activity = withTwoRecalls();
        assertEquals(1, searchRecalls(activity));
        DialogFragment list = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ListView messages = list.getDialog().findViewById(ViewIds.messageList);
        int rows = 0;
        // Only MessageItem entries are counted and other adapter items are skipped. The single
        // match must carry the digits-only phone.
        for (int i = 0; i < messages.getAdapter().getCount(); i++) {
            if (messages.getAdapter().getItem(i) instanceof MessageItem) {
                assertEquals("Anna Smith", ((MessageItem) messages.getAdapter().getItem(i)).name);
                assertEquals("2101234567", ((MessageItem) messages.getAdapter().getItem(i)).phone1);
                rows++;
            }
        }
        assertEquals(1, rows);
    }
}

/*
 * Drives the Files and Rating tabs of a saved patient under Robolectric, reaching them through
 * PhotoGalleryTest.openSavedPatient and PhotoGalleryTest.tab. The Files test feeds two picked PDFs
 * back as clip data, then opens and deletes the copied letter through the row's pop-up menu. The
 * Rating test saves a rating with a spoken note, reads it back from Firestore, then deletes it
 * from its detail dialog. Results are handed back with receiveResult on the very intent the
 * activity started.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import androidx.core.content.FileProvider;

import com.google.firebase.firestore.QuerySnapshot;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import prefs.PreferencesHelper;

/** The Rating and Files tabs of the patient record, opened from PatientActivity's pager. */
@RunWith(RobolectricTestRunner.class)
public class PatientTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Picks an item of the pop-up menu that a row of the files list opens. */
    private void pickFromMenu(int item) {
        // Runs posted work first so the pop-up is showing before it is fetched; the idle after the
        // click lets the chosen action run before the caller checks its effect.
        ShadowLooper.idleMainLooper();
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aLocalFileIsAddedOpenedAndDeletedInTheFilesTab() throws Exception {
        // With STORAGE_LOC set to the files directory, picked files are copied to
        // files/documents/<patient id>/, which the assertions below read.
        PreferencesHelper.getPreferences(app).edit().putString("STORAGE_LOC", app.getFilesDir().getPath()).commit();
        PatientActivity activity = PhotoGalleryTest.openSavedPatient();
        FilesFragment files = (FilesFragment) PhotoGalleryTest.tab(activity, 12);
        files.getView().findViewById(R.id.uploadButton).performClick();
        // The upload button must start an ACTION_GET_CONTENT picker for a result; that same intent
        // is later passed to receiveResult.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // the picker allows several files: they arrive as clip data
        ClipData picked = null;
        // Each file holds two bytes, so a copy of length 2 shows its contents came across; the
        // first item creates the ClipData and the rest are appended to it.
        for (String name : new String[]{"letter.pdf", "referral.pdf"}) {
            File file = new File(app.getCacheDir(), name);
            Files.write(file.toPath(), new byte[]{5, 6});
            // getUriForFile needs the authority packageName + ".provider" to match a declared
            // FileProvider, and the expected view URI below is built with the same authority.
            ClipData.Item item = new ClipData.Item(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", file));
            if (picked == null) picked = new ClipData("files", new String[]{"application/pdf"}, item);
            else picked.addItem(item);
        }
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        File copy = new File(app.getFilesDir(), "documents/" + activity.patient.id + "/letter.pdf");
        assertEquals(2, copy.length());
        ListView list = files.getView().findViewById(R.id.fileList);
        assertEquals(2, list.getAdapter().getCount());
        // Only the count of two rows is fixed, not their order, so the letter's row is found by
        // name.
        int row = "letter.pdf".equals(list.getAdapter().getItem(0)) ? 0 : 1;

        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        pickFromMenu(0); // open
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Open starts a chooser; the wrapped ACTION_VIEW intent must carry the FileProvider URI of
        // the copy in the patient's folder, not of the cached original.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", copy), view.getData());

        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        pickFromMenu(2); // delete
        // Delete asks in a dialog; after its confirm button the copy is gone and one row remains.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_button).performClick();
        assertFalse(copy.exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void inTheCloudEditionARatingIsSavedListedAndDeletedFromItsDetail() {
        // signIn returns the user id, which names the users/<uid>/ratings collection checked after
        // saving.
        String uid = PracticeListsTest.signIn("rate@example.com");
        PatientActivity activity = PhotoGalleryTest.openSavedPatient();
        RatingFragment rating = (RatingFragment) PhotoGalleryTest.tab(activity, 11);

        rating.getView().findViewById(R.id.submitButton).performClick();
        ((RatingBar) rating.getView().findViewById(R.id.ratingBar1)).setRating(4);
        ((RatingBar) rating.getView().findViewById(R.id.ratingBar3)).setRating(3);
        ((EditText) rating.getView().findViewById(R.id.noteInput)).setText("Calm,");
        // The voice button starts a speech recognizer for a result; the recognized "on time" is
        // joined to the typed "Calm," with a space, giving the summary "Calm, on time".
        rating.getView().findViewById(R.id.voiceButton).performClick();
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("on time"))));
        rating.getView().findViewById(R.id.saveButton).performClick();
        ShadowLooper.idleMainLooper();

        String ratings = "users/" + uid + "/ratings";
        QuerySnapshot stored = FirestoreProvider.getFirestore().collection(ratings).get().getResult();
        assertEquals(1, stored.size());
        model.Rating saved = stored.iterator().next().toObject(model.Rating.class);
        assertEquals(activity.patient.id, saved.pid);
        assertEquals("Calm, on time", saved.summary);
        // The two bars set, 4 and 3, give (4 + 3) / 2 = 3.5.
        assertEquals(3.5f, saved.median, 0.001f);
        // the saved form closes; the list of the patient's ratings stays, its row with a bar of the average
        ListView list = rating.getView().findViewById(R.id.ratingsList);
        assertTrue(list.isShown());
        assertEquals(3.5f, ((RatingBar) list.getAdapter().getView(0, null, list).findViewById(R.id.rowRating)).getRating(), 0.001f);

        // the list ignores a tap within two seconds of the clock's start
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Tapping the row opens the rating's detail dialog; its dialogClose button removes the
        // rating from Firestore and from the list, as the last two checks show.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogClose).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(FirestoreProvider.getFirestore().collection(ratings).get().getResult().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }
}

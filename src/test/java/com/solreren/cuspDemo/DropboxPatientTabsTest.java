/*
 * Checks the Dropbox actions inside a patient's record: the Dropbox menu item with no linked
 * account, and the photo, files and x-ray tabs uploading to and listing from Dropbox under
 * cuspCloud. openSignedIn builds a PatientActivity for a saved patient in the Firestore edition
 * and waits until it reports dropboxSignedIn. The tests then feed picked content into a tab's
 * onActivityResult and use DropboxMainScreenTest.runUntil to wait until a grid, a list or the
 * remote folder under filesDir/dropbox reaches an expected count.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.core.content.FileProvider;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class DropboxPatientTabsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A saved patient's record in the Firestore edition, signed in to Dropbox. */
    private PatientActivity openSignedIn() throws Exception {
        // The storage location is filesDir, so the tab's local photos land in
        // filesDir/photos/<patient id>, as read further down.
        PreferencesHelper.getPreferences(app).edit().putString("STORAGE_LOC", app.getFilesDir().getPath()).commit();
        PracticeListsTest.signIn("dropbox@clinic.example");
        // Only the saved patient's intent is kept; a new PatientActivity is built from it after
        // the Dropbox sign-in has started, so it finds the credential when set up.
        Intent saved = PhotoGalleryTest.openSavedPatient().getIntent();
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        PatientActivity activity = Robolectric.buildActivity(PatientActivity.class, saved).setup().get();
        DropboxMainScreenTest.runUntil(() -> activity.dropboxSignedIn);
        return activity;
    }

    /** Picks an item of the menu that a cloud entry opens. */
    private void pickFromMenu(int item) {
        ShadowLooper.idleMainLooper();
        // The cloud entry opens a PopupWindow whose content is the ListView itself;
        // performItemClick with a freshly built row runs its click listener for that position.
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(item, null, menu), item, item);
    }

    @Test
    public void theDropboxItemWithNoLinkedAccountSaysTheAccountDetailsWereNotGot() throws Exception {
        // Resets the client holder, so no Dropbox account is linked when the menu item is clicked.
        DropboxClientHolder2.reset();
        PatientActivity activity = PhotoGalleryTest.openSavedPatient();
        shadowOf(activity).clickMenuItem(R.id.menuDropbox);
        // the account is looked up on a pool thread: an exception there would leave no message
        DropboxMainScreenTest.runUntil(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        TextView shown = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(shown.getText().toString().startsWith(activity.getString(R.string.failed_to_get_account_details)));
    }

    @Test
    public void aPhotoUploadedFromThePhotoTabIsListedFromDropboxAndDownloadedBack() throws Exception {
        PatientActivity activity = openSignedIn();
        // tab(activity, 5) returns the photo gallery fragment, as the cast requires.
        PhotoGalleryFragment gallery = (PhotoGalleryFragment) PhotoGalleryTest.tab(activity, 5);
        // One picked image gives the grid one local entry.
        gallery.onActivityResult(PhotoGalleryFragment.PICK_REQUEST, Activity.RESULT_OK, PhotoGalleryTest.pickedImages(1));
        GridView grid = gallery.getView().findViewById(R.id.photoGrid);
        DropboxMainScreenTest.runUntil(() -> grid.getAdapter().getCount() == 1);
        // the import syncs the tab; uploading once it is idle, as a user would, keeps that sync from listing a
        // half-written upload or emptying the shared temp folder under the sync that follows the upload
        DropboxMainScreenTest.runUntil(() -> gallery.downloadTask.getStatus() == AsyncTask.Status.FINISHED);

        // Selects the local photo, then presses upload.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.getView().findViewById(R.id.uploadButton).performClick();
        File remote = new File(app.getFilesDir(), "dropbox/cuspCloud/photos/" + activity.patient.id);
        // after the upload the tab syncs: the thumbnail comes back from Dropbox as a cloud entry
        DropboxMainScreenTest.runUntil(() -> grid.getAdapter().getCount() == 2);
        // The remote folder holds two files: the uploaded photo and its thumbnail.
        assertEquals(2, remote.listFiles().length);

        File local = new File(app.getFilesDir(), "photos/" + activity.patient.id);
        // The name of one local file is kept before all of them are deleted; replacing .thumb with
        // .jpg below gives the full photo's remote name whichever of the two was kept.
        File photo = local.listFiles()[0];
        for (File file : local.listFiles()) file.delete();
        // Grid entry 1 is the cloud entry added after the upload; item 0 of its menu downloads it.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        pickFromMenu(0); // download to the device
        File jpg = new File(remote, photo.getName().replace(".thumb", ".jpg"));
        // the file is there as soon as the download starts writing it: wait for the whole of it
        DropboxMainScreenTest.runUntil(() -> new File(local, jpg.getName()).length() == jpg.length());
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), Files.readAllBytes(new File(local, jpg.getName()).toPath()));
    }

    @Test
    public void aDocumentPickedInTheFilesTabIsUploadedListedFromDropboxAndDeletedThere() throws Exception {
        PatientActivity activity = openSignedIn();
        FilesFragment files = (FilesFragment) PhotoGalleryTest.tab(activity, 12);
        File letter = new File(app.getCacheDir(), "letter.pdf");
        Files.write(letter.toPath(), new byte[]{5});
        // The picked file comes in as this app's own FileProvider URI, and the dialog that follows
        // is accepted.
        files.onActivityResult(FilesFragment.PICK_FILE_REQUEST_CODE, Activity.RESULT_OK, new Intent().setData(FileProvider.getUriForFile(app, app.getPackageName() + ".provider", letter)));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        ListView list = files.getView().findViewById(R.id.fileList);
        // the local copy, then the uploaded file listed from Dropbox
        DropboxMainScreenTest.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        File remote = new File(app.getFilesDir(), "dropbox/cuspCloud/documents/" + activity.patient.id);
        // The patient's remote documents folder holds only letter.pdf.
        assertArrayEquals(new String[]{"letter.pdf"}, remote.list());

        // Entry 1 is the Dropbox copy; item 2 of its menu deletes it once the confirm button is
        // pressed.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        pickFromMenu(2); // delete
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_delete_button).performClick();
        DropboxMainScreenTest.runUntil(() -> list.getAdapter().getCount() == 1);
        // The remote folder is empty, and the list shows only the local copy again.
        assertEquals(0, remote.list().length);
    }

    @Test
    public void aPickedXrayIsOfferedForUploadAndGoesToDropbox() throws Exception {
        PatientActivity activity = openSignedIn();
        XrayFragment xrays = (XrayFragment) PhotoGalleryTest.tab(activity, 6);
        // The x-ray tab reads a single URI from getData, so the first ClipData item of a one-image
        // pick is passed in.
        Intent picked = new Intent().setData(PhotoGalleryTest.pickedImages(1).getClipData().getItemAt(0).getUri());
        xrays.onActivityResult(XrayFragment.galleryRequestCode, Activity.RESULT_OK, picked);
        ShadowLooper.idleMainLooper();
        // Accepts the offer to upload the picked x-ray.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        File remote = new File(app.getFilesDir(), "dropbox/cuspCloud/xrays/" + activity.patient.id);
        // the x-ray and its thumbnail
        DropboxMainScreenTest.runUntil(() -> remote.list() != null && remote.list().length == 2);
    }
}

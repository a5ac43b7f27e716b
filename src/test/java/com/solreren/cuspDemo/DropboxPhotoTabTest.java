package com.solreren.cuspDemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.dropbox.core.android.Auth;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import prefs.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class DropboxPhotoTabTest {

    @Test
    public void aPhotoUploadedFromThePhotoTabIsListedFromDropboxAndDownloadedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesHelper.getPreferences(app).edit().putString("STORAGE_LOC", app.getFilesDir().getPath()).commit();
        Intent saved = PhotoGalleryTest.openSavedPatient().getIntent();
        // the Firestore edition, signed in to Dropbox
        PreferencesHelper.getPreferences(app).edit().putBoolean("firestore", true).commit();
        Auth.startOAuth2PKCE(app, "app-key", DropboxClientHolder.getClient());
        PatientActivity activity = Robolectric.buildActivity(PatientActivity.class, saved).setup().get();
        DropboxMainScreenTest.runUntil(() -> activity.dropboxSignedIn);
        PhotoGalleryFragment gallery = (PhotoGalleryFragment) PhotoGalleryTest.tab(activity, 5);
        gallery.onActivityResult(PhotoGalleryFragment.PICK_REQUEST, Activity.RESULT_OK, PhotoGalleryTest.pickedImages(1));
        GridView grid = gallery.getView().findViewById(R.id.photoGrid);
        DropboxMainScreenTest.runUntil(() -> grid.getAdapter().getCount() == 1);

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.getView().findViewById(R.id.uploadButton).performClick();
        File remote = new File(app.getFilesDir(), "dropbox/cuspCloud/photos/" + activity.patient.id);
        // after the upload the tab syncs: the thumbnail comes back from Dropbox as a cloud entry
        DropboxMainScreenTest.runUntil(() -> grid.getAdapter().getCount() == 2);
        assertEquals(2, remote.listFiles().length);

        File local = new File(app.getFilesDir(), "photos/" + activity.patient.id);
        File photo = local.listFiles()[0];
        for (File file : local.listFiles()) file.delete();
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        ShadowLooper.idleMainLooper();
        // the cloud entry's menu: download to the device
        ListView menu = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        File jpg = new File(remote, photo.getName().replace(".thumb", ".jpg"));
        DropboxMainScreenTest.runUntil(() -> new File(local, jpg.getName()).exists());
        assertArrayEquals(Files.readAllBytes(jpg.toPath()), Files.readAllBytes(new File(local, jpg.getName()).toPath()));
    }
}

/*
 * Robolectric tests for the patient screen's photos tab (pager index 5) and x-rays tab (index 6).
 * Each test first saves a patient that has only a name and reopens it by id. It then selects a tab
 * and feeds the tab's fragment a picker result built from JPEG files written to the cache
 * directory. The helpers chain openSavedPatient, then tab, then pickedImages, then tabWithPicked,
 * and each UI step idles the main looper so posted work is done before views are read. The tests
 * click grid tiles, buttons and the latest dialog. They then check adapter counts, a decoded
 * pixel, button visibility, or the EXIF user comment stored in the saved JPEGs.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The photos and x-rays tabs of the patient record: images picked on the device are listed. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

    /**
     * Runs every task queued on the main looper. It is called after each click or result so that
     * saving, grid loading and dialog display have finished before the next step looks at the
     * views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh activity, types a name, saves through the options menu, then launches a
     * second instance for the stored record. Only the reopened instance is returned, so tests act
     * on a record that already exists.
     */
    static PatientActivity openSavedPatient() {
        PatientActivity activity = Robolectric.buildActivity(PatientActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientActivity.class)).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Maria Papadopoulou");
        shadowOf(activity).clickMenuItem(R.id.menuSavePatient);
        idle();
        // The "pid" extra carries the id that the save gave activity.patient; it is what makes the
        // second launch load the saved record instead of a blank one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatientActivity.class).putExtra("pid", activity.patient.id);
        PatientActivity reopened = Robolectric.buildActivity(PatientActivity.class, intent).setup().get();
        idle();
        return reopened;
    }

    /**
     * Selects the tab, idles so the pager settles on it, then asks the pager adapter for the
     * fragment at the same index, whose view the tests search.
     */
    static Fragment tab(PatientActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.patientTabs)).getTabAt(index).select();
        idle();
        ViewPager pager = activity.findViewById(R.id.patientPager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /**
     * Imitates a multi-select picker result: one 40x30 JPEG per image, each wrapped as a file Uri
     * item of a single ClipData on an otherwise empty Intent.
     */
    static Intent pickedImages(int count) throws Exception {
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Only the first image is red, which lets the native-graphics test recognise its tile
            // by colour; any later image is blue.
            bitmap.eraseColor(i == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(image)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ClipData.Item item = new ClipData.Item(Uri.fromFile(image));
            // The first item creates the ClipData with the image/jpeg type, and every later item
            // is appended to it.
            if (clip == null) clip = new ClipData("images", new String[]{"image/jpeg"}, item);
            else clip.addItem(item);
            Thread.sleep(2);
        }
        Intent data = new Intent();
        data.setClipData(clip);
        return data;
    }

    /** Opens the record's tab and hands it the images picked on the device, as the picker returns them. */
    static Fragment tabWithPicked(PatientActivity activity, int index, int requestCode, int count) throws Exception {
        Fragment fragment = tab(activity, index);
        // Delivers the result straight to the fragment with RESULT_OK. The request code decides
        // which of the fragment's handlers takes the images.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, pickedImages(count));
        idle();
        return fragment;
    }

    @Test
    public void twoPickedPhotosShowAsThumbnailsAndOneIsDeleted() throws Exception {
        // Two picked photos must give two grid entries. Deleting the selected one through its
        // confirmation dialog must leave exactly one.
        Fragment gallery = tabWithPicked(openSavedPatient(), 5, PhotoGalleryFragment.PICK_REQUEST, 2);
        GridView grid = gallery.getView().findViewById(R.id.photoGrid);
        assertEquals(2, grid.getAdapter().getCount());

        // The item click selects position 0, which is what the delete button then acts on.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.getView().findViewById(R.id.deletePhotoButton).performClick();
        idle();
        // Delete only asks for confirmation; the item goes only after the dialog's yes button, and
        // idling lets the grid refresh.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirmYesButton).performClick();
        idle();
        assertEquals(1, grid.getAdapter().getCount());
    }

    /** Native graphics (the start command's mode) decode the picked photo into its grid tile. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoShowsItsThumbnailUnderNativeGraphics() throws Exception {
        Fragment gallery = tabWithPicked(openSavedPatient(), 5, PhotoGalleryFragment.PICK_REQUEST, 1);
        GridView grid = gallery.getView().findViewById(R.id.photoGrid);
        ImageView tile = (ImageView) grid.getAdapter().getView(0, null, grid);
        // The tile must show the red first image. At JPEG quality 90, pixel (5,5) may drift, so
        // the red channel is allowed 8 below 255.
        assertEquals(255, Color.red(((BitmapDrawable) tile.getDrawable()).getBitmap().getPixel(5, 5)), 8);
    }

    @Test
    public void aPickedXrayIsListedAndDeleted() throws Exception {
        // The x-rays tab has its own request code and grid; one picked image gives one entry.
        Fragment xrays = tabWithPicked(openSavedPatient(), 6, XrayFragment.galleryRequestCode, 1);
        GridView grid = xrays.getView().findViewById(R.id.xrayGrid);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        xrays.getView().findViewById(ViewIds.deleteButton).performClick();
        // No idle comes between the delete click and the lookup, because the confirmation dialog
        // is already the latest dialog right after the click.
        ShadowDialog.getLatestDialog().findViewById(ViewIds.confirm_delete_button).performClick();
        idle();
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void theCropButtonsOfThePhotosAndXraysTabsStartHidden() {
        PatientActivity activity = openSavedPatient();
        View photos = tab(activity, 5).getView();
        View xrays = tab(activity, 6).getView();
        for (View button : new View[]{photos.findViewById(R.id.saveCropButton), photos.findViewById(R.id.cancelCropButton),
                xrays.findViewById(R.id.cropConfirmButton), xrays.findViewById(R.id.cropCancelButton)}) {
            assertEquals(View.INVISIBLE, button.getVisibility());
        }
    }

    /** The details dialog of the selected image: the hint shows its theme icon, a tag button and a comment are saved in the jpg. */
    private static void saveDetails(View tab, int gridId, int detailsButton, int tagButton, int textField, int tagsField, int okButton) {
        // Selects the first tile and opens its details dialog, then checks the hint. It clicks one
        // tag, types "Crown fitted" into the text field and confirms, idling so the save reaches
        // the file.
        GridView grid = tab.findViewById(gridId);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        tab.findViewById(detailsButton).performClick();
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        // The tags field's hint must be a Spanned with exactly one ImageSpan in its first three
        // characters, the icon at the start of the hint.
        assertEquals(1, ((Spanned) ((TextView) details.findViewById(tagsField)).getHint()).getSpans(0, 3, ImageSpan.class).length);
        details.findViewById(tagButton).performClick();
        ((TextView) details.findViewById(textField)).setText("Crown fitted");
        details.findViewById(okButton).performClick();
        idle();
    }

    /**
     * Joins the TAG_USER_COMMENT of every .jpg in the folder, each followed by ";". A file without
     * the tag adds "null;". The folder must exist, since listFiles returns null otherwise. File
     * order is not fixed, so callers use contains or endsWith.
     */
    private static String savedComment(File folder) throws Exception {
        String comments = "";
        for (File jpg : folder.listFiles((dir, name) -> name.endsWith(".jpg")))
            comments += new ExifInterface(jpg.getPath()).getAttribute(ExifInterface.TAG_USER_COMMENT) + ";";
        return comments;
    }

    @Test
    public void thePhotoDetailsSaveTheCommentAndTheClickedTag() throws Exception {
        PatientActivity activity = openSavedPatient();
        Fragment gallery = tabWithPicked(activity, 5, PhotoGalleryFragment.PICK_REQUEST, 2);
        saveDetails(gallery.getView(), R.id.photoGrid, R.id.showDetailsButton, R.id.teethTag,
                R.id.detailsComment, R.id.detailsTags, R.id.detailsOkButton);
        // Photos are kept under the storage root in photos/<patient id>. The saved comment is the
        // typed text, then "@", then the clicked tag's name.
        assertTrue(savedComment(new File(new FileStorage(activity).getRootPath() + "/photos/" + activity.patient.id))
                .contains("Crown fitted@teeth;"));
    }

    @Test
    public void aTagWhoseNameIsInsideAnotherTagIsAddedBesideIt() throws Exception {
        // Clicks "gums" and then "gum". Because "gum" is part of "gums", the saved tags must still
        // list both, comma-separated and in click order.
        PatientActivity activity = openSavedPatient();
        View gallery = tabWithPicked(activity, 5, PhotoGalleryFragment.PICK_REQUEST, 1).getView();
        GridView grid = gallery.findViewById(R.id.photoGrid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        gallery.findViewById(R.id.showDetailsButton).performClick();
        idle();
        Dialog details = ShadowDialog.getLatestDialog();
        details.findViewById(R.id.gumsTag).performClick();
        details.findViewById(R.id.gumTag).performClick();
        details.findViewById(R.id.detailsOkButton).performClick();
        idle();
        assertTrue(savedComment(new File(new FileStorage(activity).getRootPath() + "/photos/" + activity.patient.id))
                .endsWith("@gums,gum;"));
    }

    @Test
    public void theXrayDetailsSaveTheTitleAndTheClickedTagAsComment() throws Exception {
        // In the x-ray dialog, the text goes into the title field and tagButton1 stores "18". The
        // files live in xrays/<patient id>.
        PatientActivity activity = openSavedPatient();
        Fragment xrays = tabWithPicked(activity, 6, XrayFragment.galleryRequestCode, 2);
        saveDetails(xrays.getView(), R.id.xrayGrid, R.id.infoButton, R.id.tagButton1,
                R.id.infoTitle, R.id.infoComment, R.id.infoDoneButton);
        assertTrue(savedComment(new File(new FileStorage(activity).getRootPath() + "/xrays/" + activity.patient.id))
                .contains("Crown fitted@18;"));
    }
}

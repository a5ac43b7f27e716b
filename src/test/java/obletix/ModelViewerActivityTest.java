/*
 * Opens ModelViewerActivity on STL files written into the app's files folder and checks what it
 * shows: the action bar subtitle, the content description of the view added to the model
 * container, or the load-failed toast. Loading finishes off the main thread, so the tests poll,
 * sleeping and then running the main looper until a view or a toast appears. The last test passes
 * a file in through onActivityResult and recreates the Activity to check that the model is shown
 * again.
 */
package obletix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.solreren.cuspDemo.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModelViewerActivityTest {

    /**
     * Gives up after 200 rounds of 10 ms; it also stops early on a toast, so a failed load does
     * not wait the full time.
     */
    private ModelViewerActivity open(File file) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModelViewerActivity.class).setData(Uri.fromFile(file));
        ActivityController<ModelViewerActivity> controller = Robolectric.buildActivity(ModelViewerActivity.class, intent).setup();
        ModelViewerActivity activity = controller.get();
        // The model loads on an AsyncTask; wait for its result to reach the main thread.
        ViewGroup container = activity.findViewById(R.id.modelContainer);
        for (int i = 0; i < 200 && container.getChildCount() == 0 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void anStlCubeOpensWithItsTwelveFaces() throws Exception {
        // Writes twelve identical facets of three vertices each; the expected 36 vertices is 12
        // times 3, so repeated vertices are counted every time.
        StringBuilder stl = new StringBuilder("solid cube\n");
        for (int i = 0; i < 12; i++) {
            stl.append(" facet normal 0 0 1\n  outer loop\n   vertex 0 0 0\n   vertex 1 0 0\n   vertex 1 1 0\n  endloop\n endfacet\n");
        }
        stl.append("endsolid cube\n");
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cube.stl");
        Files.write(file.toPath(), stl.toString().getBytes(StandardCharsets.US_ASCII));

        ModelViewerActivity activity = open(file);

        ViewGroup container = activity.findViewById(R.id.modelContainer);
        assertEquals("cube", activity.getSupportActionBar().getSubtitle());
        assertEquals("cube: 12 faces, 36 vertices", container.getChildAt(0).getContentDescription());
    }

    @Test
    public void anUnreadableFileShowsTheLoadFailedMessage() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "broken.stl");
        // The text is not STL, so loading fails: the loop in open ends on the toast, the subtitle
        // stays unset and nothing is added to the container.
        Files.write(file.toPath(), "not a model".getBytes(StandardCharsets.US_ASCII));

        ModelViewerActivity activity = open(file);

        assertEquals(activity.getString(R.string.modelLoadFailed), ShadowToast.getTextOfLatestToast());
        assertNull(activity.getSupportActionBar().getSubtitle());
        assertTrue(((ViewGroup) activity.findViewById(R.id.modelContainer)).getChildCount() == 0);
    }

    @Test
    public void aModelPickedInTheViewerIsShownAgainAfterTheScreenTurns() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tri.stl");
        Files.write(file.toPath(), "solid tri\n facet normal 0 0 1\n  outer loop\n   vertex 0 0 0\n   vertex 1 0 0\n   vertex 1 1 0\n  endloop\n endfacet\nendsolid tri\n".getBytes(StandardCharsets.US_ASCII));
        ActivityController<ModelViewerActivity> controller = Robolectric.buildActivity(ModelViewerActivity.class).setup();
        // Calls onActivityResult directly with the file's Uri, as a picker's result would arrive,
        // instead of passing the file in the starting Intent.
        controller.get().onActivityResult(101, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        // Turn 0 checks the first load; turn 1 recreates the Activity, as a rotation would, and
        // the new instance must show the same file again.
        for (int turn = 0; turn < 2; turn++) {
            if (turn == 1) controller.recreate();
            ViewGroup container = controller.get().findViewById(R.id.modelContainer);
            // Waits on the child count only, with no toast exit, so a failure here takes the full
            // 2 s before the assertion fails.
            for (int i = 0; i < 200 && container.getChildCount() == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The single facet gives 1 face and 3 vertices.
            assertEquals("tri: 1 faces, 3 vertices", container.getChildAt(0).getContentDescription());
        }
    }
}

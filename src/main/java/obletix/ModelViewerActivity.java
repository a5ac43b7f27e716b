/*
 * Android screen that loads a 3D mesh from a content, file or http(s) URI and shows it in a
 * ModelSurfaceView placed inside a container layout. A URI comes from the launching intent, from
 * the system document picker (request code 101), or from saved instance state. loadModel shows the
 * progress bar and starts a ModelLoadTask, which reads the data on a background thread, picks a
 * parser by file extension and hands the result back on the UI thread to displayModel. modelUri
 * tracks the requested model and drives the open-with and save menu actions and state saving.
 */
package obletix;
import prefs.PreferencesHelper;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContentResolverCompat;

import com.solreren.cuspDemo.FileStorage;
import com.solreren.cuspDemo.LayoutIds;
import com.solreren.cuspDemo.MenuIds;
import com.solreren.cuspDemo.StringResIds;
import com.solreren.cuspDemo.StyleIds;
import com.solreren.cuspDemo.ViewIds;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import obj.ObjModel;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ply.PlyModel;
import stl.StlModel;
import util.StreamUtils;
import viewer.Model;
import viewer.ModelSurfaceView;

public class ModelViewerActivity extends AppCompatActivity {
    private static final String[] DEFAULT_MODELS = {"STL+Model+Lower.stl"};

    private ViewGroup container;

    private ProgressBar progressBar;
    private ModelSurfaceView glView;
    public FileStorage storage;

    /**
     * URI of the model last requested. It is set before loading finishes, cleared when a load
     * fails, and saved across recreation under the key "modelUri".
     */
    private Uri modelUri;


    /**
     * Each call starts a fresh task because an AsyncTask instance can execute only once; the
     * spinner is hidden again in displayModel or on failure.
     */
    private void loadModel(Uri uri) {
        progressBar.setVisibility(View.VISIBLE);
        new ModelLoadTask().execute(uri);
    }

    /**
     * Accepts any MIME type; the chosen URI comes back in onActivityResult under request code 101.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");

        startActivityForResult(intent, 101);
    }

    private void pickModel() {
        this.openFilePicker();
    }

    /**
     * Removes any earlier surface view so that only one lives in the container, and inserts the
     * new one at index 0 so it is drawn first, beneath the other children.
     */
    private void attachView(Model model) {
        if (glView != null) {
            container.removeView(glView);
        }
        glView = new ModelSurfaceView(this, model);
        container.addView(glView, 0);
    }

    /**
     * Called from onPostExecute on the UI thread; the subtitle shows the loaded model's title.
     */
    private void displayModel(Model model) {
        attachView(model);
        getSupportActionBar().setSubtitle(model.getTitle());
        progressBar.setVisibility(View.GONE);
    }




    /**
     * Loads one Uri off the UI thread and yields a Model, or null for any failure, including an
     * exception thrown inside a parser.
     */
    private class ModelLoadTask extends AsyncTask<Uri, Integer, Model> {

        private String queryDisplayName(ContentResolver contentResolver, Uri contentUri) {
            if (ContentResolver.SCHEME_CONTENT.equals(contentUri.getScheme())) {
                final String[] projection = { OpenableColumns.DISPLAY_NAME };
                CancellationSignal cancellationSignal = new CancellationSignal();
                Cursor c = ContentResolverCompat.query(contentResolver, contentUri, projection, null, null, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            return c.getString(0);
                        }
                    } finally {
                        c.close();
                    }
                }
            }

            // If we were unable to query the name for some reason, return the last path segment
            return contentUri.getLastPathSegment();
        }

        @Override
        protected Model doInBackground(Uri... uris) {
            InputStream inputStream = null;
            try {
                Uri uri = uris[0];

                ContentResolver contentResolver = getApplicationContext().getContentResolver();
                String name = queryDisplayName(contentResolver, uri);

                // Http(s) bodies are read fully into memory through OkHttp, so the parser reads
                // from an in-memory copy rather than the network.
                if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                    // HTTP file
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder().url(uri.toString()).build();
                    Response response = client.newCall(request).execute();
                    ResponseBody body = response.body();

                    inputStream = new ByteArrayInputStream(body.bytes());
                } else {
                    // Local file
                    inputStream = contentResolver.openInputStream(uri);
                }

                // openInputStream may return null, in which case the method falls through to
                // return null.
                if (inputStream != null) {
                    Model model;
                    // Pick the parser from the file name's extension
                    if (!TextUtils.isEmpty(name)) {
                        // STL sniffer
                        if (name.toLowerCase().endsWith(".stl")) {
                            model = new StlModel(inputStream);
                        }
                        // OBJ sniffer
                        else if (name.toLowerCase().endsWith(".obj")) {
                            model = new ObjModel(inputStream);
                        }
                        // Ply sniffer
                        else if (name.toLowerCase().endsWith(".ply")) {
                            model = new PlyModel(inputStream);
                        } else {
                            model = new StlModel(inputStream);
                        }
                        model.setFileName(name);
                    }
                    // STL sniffer when file has no name
                    else {
                        // With no name, STL is assumed and no file name is recorded on the model.
                        model = new StlModel(inputStream);
                    }
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Done with the file or stream
                StreamUtils.closeQuietly(inputStream);
            }

            return null;
        }

        protected void onProgress(Integer... progress) {

        }

        /**
         * A null result clears modelUri, so save and open-with then report that no model is
         * loaded.
         */
        protected void showLoadedModel(Model model) {
            if (model != null) {
                displayModel(model);
            } else {
                Toast.makeText(getApplicationContext(), StringResIds.modelLoadFailed, Toast.LENGTH_SHORT).show();
                modelUri = null;
                try {progressBar.setVisibility(View.GONE);} catch(Exception e) {}
            }
        }

        @Override
        protected void onPostExecute(Model result) {
            showLoadedModel(result);
        }

        @Override
        protected void onProgressUpdate(Integer[] values) {
            onProgress(values);
        }
    }

    /**
     * Copies the bytes behind inputFile to <base>/photos/<pid>/picNNN.stl, where pid comes from
     * the launching intent's extras and NNN is the current time in milliseconds. It then toasts
     * the file name and closes the activity.
     */
    public void saveCopyToPhotos(Uri inputFile) {
        try {
            File photosBase = new File(storage.getBaseDir() + "/photos/");
            File photosDir = new File(storage.getBaseDir() + "/photos/" +  getIntent().getExtras().getString("pid"));
            // Canonical paths resolve ".." segments, so a pid that climbs out of photos fails the
            // check below and raises an IOException before any directory is created.
            String basePath = photosBase.getCanonicalPath();
            String dirPath = photosDir.getCanonicalPath();
            if (!dirPath.equals(basePath) && !dirPath.startsWith(basePath + File.separator)) {
                throw new IOException("Invalid photo folder");
            }
            photosDir.mkdirs();

            // The extension is always .stl, whatever format the source was.
            String filename = "pic" + String.valueOf(System.currentTimeMillis()) + ".stl";

            File outputFile = new File(photosDir, filename);
            outputFile.createNewFile();

            InputStream in = getContentResolver().openInputStream(inputFile);
            OutputStream out = new FileOutputStream(outputFile);

            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            int read = 0;
            byte[] bytes = new byte[1024];

            while ((read = in.read(bytes)) > 0) {
                out.write(bytes, 0, read);
            }
            in.close();
            out.close();

            Toast.makeText(this, getString(StringResIds.savedAs) + " " + outputFile.getName(), Toast.LENGTH_SHORT).show();

            finish();
        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data.getData() != null) {
                Uri uri = data.getData();
                this.grantUriPermission(this.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                this.loadModel(uri);
                modelUri = uri;
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so that the views inflate
        // with it. A stored value containing none of the three keywords keeps the theme declared
        // for the activity.
        SharedPreferences prefs = PreferencesHelper.getPreferences(this);
        try {
            String appTheme = prefs.getString("appTheme", "Classic");
            if (appTheme.contains("Classic")) {
                setTheme(StyleIds.Theme_Specialheme);
            } else if (appTheme.contains("Molar")) {
                setTheme(StyleIds.Theme_Dialog);
            } else if (appTheme.contains("Acid")) {
                setTheme(StyleIds.Theme_Lollipop);
            }

        } catch (Exception e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
        }
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityModelViewer);
        storage = new FileStorage(this);

        container = (ViewGroup) findViewById(ViewIds.modelContainer);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        progressBar.setVisibility(View.GONE);

        // After recreation the saved URI is reloaded; the intent's data is not loaded again
        // because both branches below require savedInstanceState to be null.
        if (savedInstanceState != null) {
            modelUri = savedInstanceState.getParcelable("modelUri");
            if (modelUri != null) {
                loadModel(modelUri);
            }
        }

        // A fresh launch without data shows a hint and opens the picker at once.
        if (getIntent().getData() == null && savedInstanceState == null) {
            Toast.makeText(this, StringResIds.pickModelHint, Toast.LENGTH_LONG).show();
            pickModel();
        }

        // Load the requested model if specified in the intent
        if (getIntent().getData() != null && savedInstanceState == null) {
            loadModel(getIntent().getData());
            modelUri = getIntent().getData();
        }

        // A load may already be running, but onPostExecute runs on the UI thread only after
        // onCreate returns, so the action bar is set up before displayModel uses it.
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setTitle(getString(StringResIds.viewerTitle));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Back closes the viewer rather than returning through any earlier state.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {ModelViewerActivity.this.finish();}
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // On AppCompat's MenuBuilder, this makes item icons appear in the overflow list as well.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder)menu;
            m.setOptionalIconsVisible(true);

        }

        getMenuInflater().inflate(MenuIds.sweety, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Close the viewer when the Back button is pressed
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        if (id == ViewIds.actionOpen) {
            pickModel();
            return true;
        }

        // Hands modelUri to another app through a chooser, granting it read permission, and then
        // closes this viewer.
        if (id == ViewIds.actionOpenWith) {

            if (modelUri != null) {
                Toast.makeText(getApplicationContext(), StringResIds.openingExternally, Toast.LENGTH_LONG).show();

                Intent i = new Intent();
                i.setAction(android.content.Intent.ACTION_VIEW);
                i.setData(modelUri);
                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(Intent.createChooser(i, getResources().getString(StringResIds.openWith)));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), StringResIds.noModelLoaded, Toast.LENGTH_SHORT).show();
            }

            return true;
        }
        // A model whose URI matches the launching intent's data counts as already saved; only
        // other URIs are copied into the photos folder.
        if (id == ViewIds.actionSave) {
            if (modelUri != null) {
                if (!modelUri.equals(getIntent().getData())) {
                    saveCopyToPhotos(modelUri);
                } else {
                    Toast.makeText(this, StringResIds.alreadySaved, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, StringResIds.noModelLoaded, Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Distinct from the picker's request code 101.
     */
    private static final int MY_REQUEST_CODE = 100;
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When request 100 returns a grant as its first result, the picker opens. A denial, or an
        // empty result array, shows a toast instead.
        switch (requestCode) {
            case MY_REQUEST_CODE: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!
                    openFilePicker();


                } else {
                    Toast.makeText(this, StringResIds.permissionDenied, Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwards pause and resume to the current surface view, if one has been attached.
        if (glView != null) {
            glView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (glView != null) {
            glView.onResume();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores modelUri, possibly null, which onCreate reads back to reload the same model.
        outState.putParcelable("modelUri", modelUri);
    }
}

/*
 * Manages one patient's radiograph images. It shows a grid of local thumbnails stored under
 * <root>/xrays/<patient id>, plus images pulled from the Dropbox folder /cuspCloud/xrays/<patient
 * id>, with toolbar actions to capture, import, view, share, rotate, crop, re-encode, tag, delete
 * and upload them. Each local image is a pair of files sharing a stem: a full-size .jpg and a
 * .thumb preview. reloadImages rebuilds imagePaths from the .thumb files, and syncCloudImages then
 * appends "cloud_"-prefixed entries whose bitmaps go into the parallel bitmaps list. Grid taps set
 * selectedIndex, which the image actions read, and list rebuilds reset it to null. The host
 * context is cast to PatientActivity throughout for the patient record, the Dropbox sign-in flag
 * and the shared cloud progress bar, so the fragment works only inside that activity.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.canhub.cropper.CropImageView;
import com.dropbox.core.v2.files.FileMetadata;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class XrayFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds Strings in two parts: first the absolute paths of local .thumb files added by
     * reloadImages, then one "cloud_"+path entry for each image the sync task delivers. Grid
     * positions are indexes into this list, and the handlers use a "cloud_" substring test to tell
     * a remote item from a local one.
     */
    ArrayList imagePaths = new ArrayList();
    /**
     * Holds only the bitmaps of cloud entries, in the order they arrived. Its size therefore
     * equals the number of "cloud_" entries at the tail of imagePaths, and the adapter maps a grid
     * position into it by subtracting the count of local entries.
     */
    ArrayList bitmaps = new ArrayList();
    private XrayAdapter adapter;
    GridView grid;
    Context context;
    /**
     * Grid position of the selected item, or null when nothing is selected. reloadImages and each
     * cloud image arrival set it back to null, so a selection does not survive a list rebuild.
     */
    Integer selectedIndex;
    /**
     * The cell highlighted by the last tap, kept so that the next tap can restore its theme
     * background and padding.
     */
    View selectedView;
    /**
     * Output location handed to the camera app: a FileProvider content URI on API 24 and later, a
     * plain file URI before.
     */
    Uri cameraUri;
    /**
     * The file the camera is asked to write, or the last file imported from the gallery.
     * onActivityResult uses it to offer a cloud upload, and confirmCloudUpload clears it once the
     * user accepts the upload.
     */
    File pendingFile = null;
    /**
     * The request codes tell camera and gallery results apart in onActivityResult.
     */
    static int cameraRequestCode = 3;
    static int galleryRequestCode = 6;
    Button actionButton;
    TextView commentView, emptyView,statusText;


    //upload
    DropboxDownloadTask2 syncTask;
    /**
     * Kept in fields so onStop can cancel a running sync.
     */
    CloudUploadTask uploadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is stored here and later cast to PatientActivity in most methods,
        // so the fragment must be hosted by that activity.
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the layout and looks up the controls once. The listeners below capture these
        // locals, and the crop handlers look their views up again from the same inflated view.
        View view = inflater.inflate(AppResourceIds.fragmentXrays, container, false);
        actionButton = view.findViewById(ViewIds.refreshButton);
        grid = view.findViewById(ViewIds.xrayGrid);
        emptyView = view.findViewById(ViewIds.emptyText);
        statusText=view.findViewById(ViewIds.statusText);
        ImageButton camera = view.findViewById(ViewIds.cameraButton);
        ImageButton gallery = view.findViewById(ViewIds.galleryButton);
        ImageButton details = view.findViewById(ViewIds.viewButton);
        ImageButton info = view.findViewById(ViewIds.infoButton);
        ImageButton save_options = view.findViewById(ViewIds.saveOptionsButton);
        ImageButton email = view.findViewById(ViewIds.emailButton);
        ImageButton send = view.findViewById(ViewIds.sendButton);
        ImageButton delete = view.findViewById(ViewIds.deleteButton);
        ImageButton rotate = view.findViewById(ViewIds.rotateButton);
        ImageButton cloud = view.findViewById(ViewIds.cloudUploadButton);
        ImageButton crop = view.findViewById(ViewIds.cropButton);
        ImageButton xray = view.findViewById(ViewIds.exportButton);


        View crop_confirm = view.findViewById(ViewIds.cropConfirmButton);
        View crop_cancel =view.findViewById(ViewIds.cropCancelButton);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Refresh is ignored until a patient with a non-empty id is loaded, because both
                // the local folder and the remote folder are named after that id.
                if (((PatientActivity) context).patient.id != null && !((PatientActivity) context).patient.id.isEmpty()) {

                    // reloadImages clears both lists, so it has to run before the sync starts
                    // appending cloud entries. In the other order, the rebuild could wipe entries
                    // the sync had already added.
                    reloadImages();
                    syncCloudImages();


                }

            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int i, long id) {
                // selectedIndex is set before the toggle test below. The deselect branch clears it
                // again, so a second tap on the same cell leaves nothing selected.
                selectedIndex = i;
                v.startAnimation(AnimationUtils.loadAnimation(
                        context, AnimIds.itemClick
                ));
                v.setBackgroundResource(DrawableIds.gridItemSelectedBackground);


                // A tap on the cell that is already highlighted deselects it. Its theme background
                // is restored and its padding reset to 3 dp on each side; at density 2.0 that is
                // Math.round(6.0) = 6 px, the same padding the adapter gives unselected cells.
                if (selectedView != null && selectedView.equals(v)) {
                    TypedValue value = new TypedValue();
                    context.getTheme().
                            resolveAttribute(ThemeAttrIds.gridItemBackground, value, true);
                    selectedView.setBackgroundResource(value.resourceId);

                    float scale = context.getResources().getDisplayMetrics().density;
                    selectedView.setPadding(Math.round(3 * scale), Math.round(3 * scale),
                            Math.round(3 * scale), Math.round(3 * scale));
                    selectedView = null;
                    selectedIndex = null;
                } else {
                    // Tapping a different cell first removes the highlight from the previous cell
                    // the same way, then remembers the new cell.
                    if (selectedView != null) {
                        TypedValue value = new TypedValue();
                        context.getTheme().
                                resolveAttribute(ThemeAttrIds.gridItemBackground, value, true);
                        selectedView.setBackgroundResource(value.resourceId);
                        float scale = context.getResources().getDisplayMetrics().density;
                        selectedView.setPadding(Math.round(3 * scale), Math.round(3 * scale),
                                Math.round(3 * scale), Math.round(3 * scale));
                    }
                    selectedView = v;
                    // Cloud items open a popup of remote actions. Local items just stay selected
                    // for the toolbar buttons, which refuse cloud items.
                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {

                        androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(
                                context, v);

                        popup.getMenu().add(0, 0, 0, getString(ResourceIds3.download) + " " + getString(ResourceIds3.downloadViewLabel));
                        popup.getMenu().add(0, 1, 1, getString(ResourceIds3.download) + " " + getString(ResourceIds3.downloadSaveLabel));
                        popup.getMenu().add(0, 2, 2, getString(ResourceIds3.deleteFromCloud));

                        // Derives the remote JPEG name from the list entry. substring(6) drops the
                        // six-character "cloud_" prefix, and the regex drops the last extension.
                        // For an entry "cloud_xray17.thumb" this gives "xray17.thumb", then
                        // "xray17", then "xray17.jpg".
                        String _formattedFileName=((String) imagePaths.get(selectedIndex)).substring(6).replaceFirst
                                ("[.][^.]+$", "")
                                +".jpg";

                        popup.setOnMenuItemClickListener(new androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {

                                // Each menu choice needs a linked Dropbox account. Without one,
                                // the snackbar offers the link action and the choice is consumed
                                // by returning true.
                                if (!((PatientActivity) context).dropboxSignedIn) {


                                    Snackbar snackbar = Snackbar.make(
                                            getActivity()
                                                    .findViewById(android.R.id.content),
                                            getString(ResourceIds3.dropboxNotLinked), 4000).setAction(getString(ResourceIds3.linkAction), (new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {


                                                    ((PatientActivity) context).unlinkDropbox();
                                                }
                                            })).setActionTextColor(Color.YELLOW);

                                    // The snackbar's text view is found by the Material library's
                                    // id so that the message can wrap onto several lines instead
                                    // of being cut to one.
                                    TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);

                                    textView.setSingleLine(false);

                                    snackbar.show();

                                    return true;
                                }

                                // The progress bar and its label belong to the activity layout,
                                // not to this fragment's view, so they stay on screen until a
                                // callback or syncCloudImages hides them.
                                LinearLayout progressLayout = ((LinearLayout) ((PatientActivity) context).findViewById
                                        (ViewIds
                                .cloudProgressLayout));
                                TextView progressText=((TextView) ((PatientActivity) context).findViewById(ViewIds.cloudProgressText));
                                // Downloads land in the same per-patient folder as local images.
                                // The next reloadImages therefore generates a .thumb for a
                                // downloaded .jpg and lists it as a local image.
                                File _xrayCloudDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id + "/");

                                switch (item.getItemId()) {

                                    case 0:

                                        // The folder is created before downloading because it may
                                        // not exist yet when all of the patient's images are
                                        // remote.
                                        if (!_xrayCloudDir.isDirectory()) {
                                            _xrayCloudDir.mkdirs();
                                        }

                                        progressText.setText
                                                (getString(ResourceIds3.download) + " " +getString(ResourceIds3.downloadProgressLabel));
                                        progressLayout.setVisibility
                                                (View.VISIBLE);

                                        // Option 0 downloads the JPEG and then opens it in a
                                        // viewer the user picks. The remote path follows the
                                        // upload layout /cuspCloud/xrays/<patient id>/<name>.jpg.
                                        CloudDownloadFileTask task = new CloudDownloadFileTask(context, DropboxClientHolder2.getClient(),
                                                "/cuspCloud/xrays/" + ((PatientActivity) context).patient.id + "/" + _formattedFileName,
                                                new File(_xrayCloudDir + "/" + _formattedFileName), new CloudDownloadFileTask.CloudFileListener() {
                                            @Override
                                            public void onError(Exception e) {

                                                try {
                                                    Toast.makeText(context, getString(ResourceIds3.downloadError) + " : " + e.toString(), Toast.LENGTH_LONG).show();


                                                    // After an error, both lists are rebuilt and the
                                                    // sync rerun so the grid matches disk and cloud as
                                                    // they are now. The try block swallows failures,
                                                    // such as getString throwing IllegalStateException
                                                    // when the fragment is no longer attached.
                                                    reloadImages();
                                                    reloadImages();
                                                    syncCloudImages();
                                                } catch (Exception ex) {
                                                }

                                            }

                                            @Override
                                            public void onDownloaded(Boolean b, Uri uri, String path) {

                                                // Only a null result is treated as no download. Any
                                                // non-null Boolean, true or false, opens the viewer.
                                                if (b != null) {

                                                    try {
                                                        Toast.makeText(context, getString(ResourceIds3.downloadComplete), Toast.LENGTH_SHORT).show();


                                                        Intent newIntent = new Intent();
                                                        newIntent.setAction(android.content.Intent.ACTION_VIEW);
                                                        newIntent.setDataAndType(uri, "image/*");  // or /jpeg
                                                        // The read-grant flag lets the chosen viewer open
                                                        // the content URI without holding storage permission
                                                        // itself.
                                                        newIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        startActivity(Intent.createChooser(newIntent, context.getResources().getString(ResourceIds3.openWith)));
                                                        progressLayout.setVisibility(View.INVISIBLE);
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            }
                                        });
                                        // THREAD_POOL_EXECUTOR lets this download run alongside a
                                        // sync or upload task, instead of queuing behind them on
                                        // AsyncTask's default serial executor.
                                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                                        return true;

                                    // Option 1 downloads the same file but does not open it. It
                                    // rebuilds the lists instead, so the downloaded image is
                                    // picked up from local storage.
                                    case 1:

                                        if (!_xrayCloudDir.isDirectory()) {
                                            _xrayCloudDir.mkdirs();
                                        }

                                        progressText.setText
                                                (getString(ResourceIds3.download) + " " +getString(ResourceIds3.downloadProgressLabel));
                                        progressLayout.setVisibility
                                                (View.VISIBLE);

                                        CloudDownloadFileTask task2 = new CloudDownloadFileTask(context, DropboxClientHolder2.getClient(),
                                                "/cuspCloud/xrays/" + ((PatientActivity) context).patient.id + "/" + _formattedFileName,
                                                new File(_xrayCloudDir + "/" +_formattedFileName), new CloudDownloadFileTask.CloudFileListener() {
                                            @Override
                                            public void onError(Exception e) {

                                                try {
                                                    Toast.makeText(context,
                                                            getString(ResourceIds3.downloadError) + " : "
                                                                    + e.toString(), Toast.LENGTH_LONG)
                                                            .show();


                                                    reloadImages();
                                                    reloadImages();
                                                    syncCloudImages();
                                                } catch (Exception ex) {
                                                }

                                            }

                                            @Override
                                            public void onDownloaded(Boolean b, Uri uri, String path) {

                                                if (b != null) {

                                                    try {

                                                        // syncCloudImages hides the progress bar at its
                                                        // start, which is why this branch does not hide the
                                                        // bar itself.
                                                        reloadImages();
                                                        reloadImages();
                                                        syncCloudImages();
                                                    } catch (Exception e) {
                                                    }

                                                }
                                            }
                                        });
                                        task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                        return true;

                                    case 2:
                                        // Option 2 goes through the same confirmation dialog as
                                        // the delete button. deleteImage then sees the "cloud_"
                                        // prefix and deletes the remote files.
                                        confirmDelete();


                                        return true;

                                    default:
                                        // Returning true marks any other item id as handled, so
                                        // the popup closes without further action.
                                        return true;

                                }


                            }
                        });
                        popup.show();
                    }

                }


            }
        });

        cloud.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // The "firestore" preference skips both the edition check and the licence check.
                // Without it, the user needs the "isCloudEdition" flag and a valid licence before
                // any network or Dropbox check runs.
                if (!androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean
                        ("firestore",false)) {

                    if (!androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isCloudEdition", false)) {

                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.cloudEditionRequired), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);

                        snackbar.show();
                        return;
                    } else {

                        //check if cloudTrial expired

                        LicenseChecker checker = new LicenseChecker(context, false);


                        if (!checker.isLicensed()) {

                            // A second checker instance shows the licence dialog, and the upload
                            // stops here.
                            new LicenseChecker(context, false).showLicenseDialog();
                            return;
                        }


                    }

                }
                //check for a network connection
                NetworkChecker networkChecker = new NetworkChecker(context);
                // A false result from NetworkChecker ends the handler before any Dropbox work
                // starts.
                if (!networkChecker.checkNetwork(true))
                    return;
                //check if dropbox is linked
                if (!((PatientActivity) context).dropboxSignedIn) {

                    Snackbar snackbar = Snackbar.make(
                            getActivity()
                                    .findViewById(android.R.id.content),
                            getString(ResourceIds3.dropboxNotLinked), 7000).setAction(getString(ResourceIds3.linkDropbox), new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    ((PatientActivity) context).unlinkDropbox();
                                }
                            }).setActionTextColor(Color.YELLOW);

                    //allow multiple lines
                    TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    textView.setGravity(Gravity.CENTER);
                    snackbar.show();
                    return;
                } else {
                    //check that an image is selected and not already in the cloud
                    if (selectedIndex == null || emptyView.getVisibility() != View.GONE) {

                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.noImageSelectedForUpload), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        textView.setGravity(Gravity.CENTER);
                        snackbar.show();
                        return;
                    } else if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {

                        // Cloud entries are already remote, so they are refused rather than
                        // uploaded again.
                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();

                        return;
                    }

                    // Two paths go into one remote folder: index 0 holds the full-size JPEG and
                    // index 1 the thumbnail.
                    String[] fileName = new String[2];
                    String _selectedFile = (String) imagePaths.get(selectedIndex);
                    // The JPEG path comes from the absolute thumb path by swapping its last
                    // extension. For example, .../xrays/42/xray17.thumb becomes
                    // .../xrays/42/xray17.jpg.
                    String _formattedFileName=_selectedFile.replaceFirst("[.][^.]+$", "") + ".jpg";
                    //upload JPG
                    fileName[0]=_formattedFileName;
                    //upload thumb
                    fileName[1]=_selectedFile;
                    String _folder = "/cuspCloud/xrays/" + ((PatientActivity) context).patient.id;
                    LinearLayout progressLayout = ((LinearLayout) ((PatientActivity) context).findViewById
                            (ViewIds
                                    .cloudProgressLayout));
                    TextView progressText=((TextView) ((PatientActivity ) context).findViewById(ViewIds.cloudProgressText));
                    progressText.setText(getString(ResourceIds3.upload) + " " + getString(ResourceIds3.uploadProgressLabel)
                    );
                    progressLayout.setVisibility(View.VISIBLE);
                    // The task is kept in uploadTask. Its success callback refreshes the grid and
                    // reruns the sync, which also hides the progress bar; its error callback hides
                    // the bar directly.
                    uploadTask = new CloudUploadTask(DropboxClientHolder2.getClient(), fileName, _folder,
                            new CloudUploadTask.UploadCallback() {

                                @Override
                                public void onError(Exception e) {
                                    try {

                                        Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": "
                                                + e.toString(), Toast.LENGTH_LONG).show();
                                        progressLayout.setVisibility(View.INVISIBLE);
                                    } catch (Exception ex) {
                                    }

                                }

                                @Override
                                public void onUploaded(FileMetadata fileMetadata) {

                                    try {

                                        // A null FileMetadata skips the success toast but still
                                        // refreshes both lists.
                                        if (fileMetadata != null) {

                                            Toast.makeText(context, getString(ResourceIds3.uploadComplete), Toast.LENGTH_SHORT).show();
                                        }

                                        reloadImages();
                                        reloadImages();
                                        syncCloudImages();
                                    } catch (Exception ex) {
                                    }

                                }
                            });
                    uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                }

            }
        });

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> a, View v, int i, long id) {

                // A long press selects the item without the highlight or the popup. For a local
                // item it goes straight to the info dialog.
                selectedIndex = i;

                // The size guard avoids indexing an empty list. A cloud item only gets a snackbar.
                if (imagePaths != null && imagePaths.size() > 0) {

                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {

                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                        return true;

                    } else {

                        showImageInfo();

                    }

                }


                // Returning true consumes the long press, so the normal item click listener does
                // not fire as well.
                return true;

            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When no app handles ACTION_IMAGE_CAPTURE, the tap does nothing beyond any toast
                // isCameraAvailable shows for an exception.
                if (isCameraAvailable()) {


                    if (((PatientActivity) context).patient.id != null && !((
                            PatientActivity ) context).patient.id.isEmpty()) {

                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        try {

                            //take picture
                            File mediaDir = new File(new FileStorage(context).getRootPath() +
                                    "/xrays/" + ((PatientActivity) context).patient.id);
                            if (!mediaDir.isDirectory()) {
                                mediaDir.mkdirs();
                            }

                            // The file name is "xray" followed by the current time in milliseconds
                            // and ".jpg", so captures taken in different milliseconds get
                            // different names.
                            File photo = new File(mediaDir, "xray" + String.valueOf(System.currentTimeMillis()) + ".jpg");

                            // pendingFile is set before the camera launches because the camera app
                            // writes to the URI and returns only a result code. onActivityResult
                            // needs this field to know which file was captured.
                            pendingFile = photo;

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                                cameraUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + "" + "" + ".provider", photo);
                            } else {
                                cameraUri = Uri.fromFile(photo);                          //temp location:camera app
                            }

                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                            // setFlags replaces any flags already on the intent with the read
                            // grant alone.
                            takePictureIntent.setFlags
                                    (Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            startActivityForResult(takePictureIntent, cameraRequestCode);
                        } catch (SecurityException e) {
                            // A SecurityException is reported with the camera-permission message
                            // and ends the handler.
                            Toast.makeText(context, getString(ResourceIds3.cameraPermissionDenied), Toast.LENGTH_LONG).show();
                            return;
                        } catch (Exception e) {
                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    } else
                        Toast.makeText(context, ResourceIds3.noPatientSelected
                                , Toast.LENGTH_LONG).show();


                }

            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (((PatientActivity) context).patient.id != null && !((
                        PatientActivity) context).patient.id.isEmpty()) {

                    try {


                        Intent intObj = new Intent();
                        intObj.setType("image/*");
                        // EXTRA_ALLOW_MULTIPLE lets the picker return several images.
                        // onActivityResult then reads them from ClipData instead of from getData.
                        intObj.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intObj.setAction(Intent.ACTION_GET_CONTENT);

                        startActivityForResult(intObj, galleryRequestCode);

                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else
                    Toast.makeText(context, ResourceIds3.noPatientSelected
                            , Toast.LENGTH_LONG).show();


            }
        });

        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Viewing needs a listed local image: a non-null selection, a hidden emptyView and
                // no "cloud_" prefix.
                if (selectedIndex != null && emptyView.getVisibility() == View.GONE) {
                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {


                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();

                        return;
                    }
                    Intent newIntent = new Intent();
                    newIntent.setAction(android.content.Intent.ACTION_VIEW);

                    // The grid holds thumbnails, so the viewer gets the full-size .jpg with the
                    // same stem in the patient folder. For example, a selected xray17.thumb opens
                    // xray17.jpg.
                    File jpgImage = new File((String) imagePaths.get(selectedIndex));

                    File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);
                    String _fName = jpgImage.getName().replaceFirst("[.][^.]+$", "");
                    jpgImage = new File(mediaDir, _fName + ".jpg");

                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        // Same rule as the camera: a content URI from API 24 on, because file URIs
                        // may not be passed to other apps there.
                        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", jpgImage);
                    } else {

                        uri = Uri.fromFile(jpgImage);
                    }
                    newIntent.setDataAndType(uri, "image/*");  // or /jpeg
                    newIntent.setFlags(
                            Intent.
                                    FLAG_GRANT_READ_URI_PERMISSION
                    );
                    startActivity(Intent.createChooser(newIntent, context.getResources().getString(ResourceIds3.openWith)));
                } else
                    Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();

            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Info uses the same selection checks as the view button, then opens the editable
                // info dialog.
                if (selectedIndex != null && emptyView.getVisibility() == View.GONE) {
                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {

                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();

                        return;
                    }
                    showImageInfo();
                } else
                    Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();

            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete button and the cloud popup share confirmDelete, which runs its own
                // selection checks.
                confirmDelete();

            }
        });

        save_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedIndex != null && emptyView.getVisibility() == View.GONE) {
                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {
                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();


                        return;
                    }


                    // Save options re-encode the full-size JPEG. The thumb path is mapped to its
                    // .jpg both as a File, for reading EXIF, and as a URI, for decoding.
                    File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);

                    File photo = new File((String) imagePaths.get(selectedIndex));


                    String _fName = photo.getName().replaceFirst("[.][^.]+$", "");
                    photo = new File(mediaDir, _fName + ".jpg");


                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ""
                                + "" + ".provider", photo);
                    } else {

                        uri = Uri.fromFile(photo);
                    }


                    showSaveOptions(uri, photo);

                } else
                    Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();


            }
        });

        xray.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedIndex != null && emptyView.getVisibility() == View.GONE) {
                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {
                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();

                        return;
                    }


                    File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);
                    File photo = new File((String) imagePaths.get(selectedIndex));


                    String _fName = photo.getName().replaceFirst("[.][^.]+$", "");
                    photo = new File(mediaDir, _fName + ".jpg");


                    // Hands the full-size JPEG to DentalAiClient with the label "radiograph".
                    // Nothing is read back here.
                    new DentalAiClient(context).analyzeImage(photo, "radiograph");

                } else
                    Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();


            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedIndex != null && emptyView.getVisibility() == View.GONE) {
                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {
                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();


                        return;
                    }


                    File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);
                    File photo = new File((String) imagePaths.get(selectedIndex));


                    String _fName = photo.getName().replaceFirst("[.][^.]+$", "");


                    photo = new File(mediaDir, _fName + ".jpg");


                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                        uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ""
                                + "" + ".provider", photo);
                    } else {

                        uri = Uri.fromFile(photo);
                    }


                    //send image
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.setFlags
                            (Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // EXTRA_EMAIL pre-fills the patient's address for apps that honour it. The
                    // image travels as EXTRA_STREAM, readable through the grant flag.
                    shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{((PatientActivity) context).patient.email});

                    shareIntent.setType("image/jpg");
                    startActivity(Intent.createChooser(shareIntent, context.getResources().getString(ResourceIds3.sendWith)));

                } else
                    Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();


            }
        });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (
                        selectedIndex == null || emptyView.getVisibility() != View.GONE) {
                    Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {
                    Snackbar snackbar = Snackbar.make(
                            getActivity()
                                    .findViewById(android.R.id.content),
                            getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                    //allow multiple lines
                    TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setSingleLine(false);
                    snackbar.show();

                    return;
                }


                // Uses the same thumb-to-jpg mapping and URI rule as the other actions. emailImage
                // then builds the intent.
                File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);
                File photo = new File((String) imagePaths.get(selectedIndex));


                String _fName = photo.getName().replaceFirst("[.][^.]+$", "");


                photo = new File(mediaDir, _fName + ".jpg");


                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ""
                            + "" + ".provider", photo);
                } else {

                    uri = Uri.fromFile(photo);
                }


                //emailImage
                emailImage(uri);
            }
        });

        rotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedIndex != null && emptyView.getVisibility() == View.GONE) {
                    if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {


                        Snackbar snackbar = Snackbar.make(
                                getActivity()
                                        .findViewById(android.R.id.content),
                                getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                        //allow multiple lines
                        TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                        textView.setSingleLine(false);
                        snackbar.show();
                        return;
                    }


                    Bitmap bitmap;
                    // Rotation works on the file listed in the grid, which is the .thumb. The
                    // full-size .jpg is renamed below, but its pixels are not rewritten.
                    File photo = new File((String) imagePaths.get(selectedIndex));
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                    // createBitmap below uses those sizes.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(photo.getAbsolutePath(), opt);
                    // The second decode uses default options, so it loads the whole file at full
                    // size, and its width and height equal the bounds read above.
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    bitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(),
                            options);

                    try {
                        Matrix matrix = new Matrix();
                        // Rotates 90 degrees about the centre with filtering on. createBitmap
                        // sizes the output to the rotated bounds, so a 200 x 150 thumb becomes 150
                        // x 200.
                        matrix.setRotate(90, (float) bitmap.getWidth() / 2, (float) bitmap
                                .getHeight() / 2);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, opt.outWidth,
                                opt.outHeight, matrix, true);

                        ByteArrayOutputStream photoStream = new ByteArrayOutputStream();
                        // The rotated thumb is written back as PNG bytes under its .thumb name.
                        // BitmapFactory detects the format from the content, so the file still
                        // decodes in the adapter.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, photoStream);
                        byte[] photoData = photoStream.toByteArray();
                        FileOutputStream fos = new FileOutputStream(photo);
                        fos.write(photoData);
                        fos.close();

                        // Both files get one new millisecond stem so they still pair up. photo
                        // keeps its old path after renameTo, so _fName below is still the old stem
                        // and finds the old .jpg. For example, xray17.thumb and xray17.jpg become
                        // <millis>.thumb and <millis>.jpg.
                        String _time = String.valueOf(System.currentTimeMillis());
                        //rename thumb
                        photo.renameTo(new File(photo.getAbsoluteFile().getParentFile(), _time + ".thumb"));


                        //rename higher res jpg
                        String _fName = photo.getName().replaceFirst("[.][^.]+$", "");

                        File jpg = new File(photo.getAbsoluteFile().getParentFile(), _fName + ".jpg");
                        jpg.renameTo(new File(photo.getAbsoluteFile().getParentFile(), _time + ".jpg"));


                    } catch (OutOfMemoryError outOfMemoryError) {
                        Toast.makeText(
                                context, "Image too large!" + outOfMemoryError.toString(), Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {


                        Toast.makeText(context, "File not supported. " + e.toString(), Toast.LENGTH_LONG).show();
                    }


                    // The grid is rebuilt whether or not the rotation succeeded, which also clears
                    // the selection.
                    reloadImages();
                } else
                    Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();


            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cropping needs a loaded patient as well as a listed local selection, because the
                // new file goes into that patient's folder.
                if (((PatientActivity) context).patient.id != null && !((
                        PatientActivity) context).patient.id.isEmpty()) {
                    if (selectedIndex != null && emptyView.getVisibility() == View.GONE) {
                        if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {
                            Snackbar snackbar = Snackbar.make(
                                    getActivity()
                                            .findViewById(android.R.id.content),
                                    getString(ResourceIds3.imageInCloud), Snackbar.LENGTH_LONG);

                            //allow multiple lines
                            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                            textView.setSingleLine(false);
                            snackbar.show();


                            return;
                        }


                        File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);

                        File photo = new File((String) imagePaths.get(selectedIndex));


                        String _fName = photo.getName().replaceFirst("[.][^.]+$", "");
                        photo = new File(mediaDir, _fName + ".jpg");


                        Uri uri;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() +
                                    "" + "" + ".provider", photo);
                        } else {

                            uri = Uri.fromFile(photo);
                        }
                        //run load image async

                        CropImageView cropImageView = view.findViewById(ViewIds.cropImageView);

                        // Cropping runs in place. The confirm and cancel buttons are shown over
                        // the CropImageView, and their handlers below hide them again.
                        Button confirmButton = view.findViewById(ViewIds.cropConfirmButton);
                        Button cancelButton = view.findViewById(ViewIds.cropCancelButton);
                        cancelButton.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.VISIBLE);
                        // The image is loaded now and once more after the next layout pass, when
                        // the view has its real size.
                        cropImageView.setImageUriAsync(uri);
                        //load the image again once the view has been laid out


                        final CropImageView iv = cropImageView;
                        final Uri _uri = uri;
                        iv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself before reloading, so the reload
                                // happens once rather than on every later layout.
                                iv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                iv.setImageUriAsync(_uri);
                            }
                        });
                    } else
                        Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(context, ResourceIds3.noPatientSelected, Toast.LENGTH_LONG).show();


            }
        });

        crop_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CropImageView iv = view.findViewById(ViewIds.cropImageView);
                // A null crop result is reported, and the method returns before hiding the crop
                // controls, so they stay up for another try.
                Bitmap cropped = iv.getCroppedImage();
                if (cropped == null) {
                    Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": getCroppedImage returned null.", Toast.LENGTH_LONG).show();
                    return;
                }

                File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);

                // The crop is saved as a new image beside the original, which is kept. Its name is
                // "pic" plus the current milliseconds plus ".jpg".
                File photo = new File(mediaDir, "pic" + String.valueOf(System.currentTimeMillis()) + ".jpg");

                try {

                    ByteArrayOutputStream photoStream = new ByteArrayOutputStream();
                    // The bytes are PNG-encoded even though the name ends in .jpg. PNG ignores the
                    // quality argument of 0, so nothing is lost. reloadImages then creates the
                    // matching .thumb, because the new stem has none yet.
                    cropped.compress(Bitmap.CompressFormat.PNG, 0, photoStream);
                    byte[] photoData = photoStream.toByteArray();
                    FileOutputStream fos = new FileOutputStream(photo);
                    fos.write(photoData);
                    fos.flush();
                    fos.close();

                    Toast.makeText(context, ResourceIds3.imageSaved, Toast.LENGTH_SHORT).show();

                    reloadImages();

                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

                }

                // The crop controls are hidden and the view's image is cleared even when saving
                // failed.
                view.findViewById(ViewIds.cropConfirmButton).setVisibility(View.INVISIBLE);
                view.findViewById(ViewIds.cropCancelButton).setVisibility(View.INVISIBLE);

                iv.setImageBitmap(null);

            }
        });

        crop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cancel discards the crop view's image and writes nothing.
                CropImageView iv = view.findViewById(ViewIds.cropImageView);
                view.findViewById(ViewIds.cropConfirmButton).setVisibility(View.INVISIBLE);
                view.findViewById(ViewIds.cropCancelButton).setVisibility(View.INVISIBLE);

                iv.setImageBitmap(null);

            }
        });



        return view;


    }

    /**
     * Reports whether any installed activity can handle ACTION_IMAGE_CAPTURE. From API 30 the
     * query only sees apps visible to this package, so the result depends on the package
     * visibility the app declares. A SecurityException or any other exception shows a toast and
     * gives false.
     */
    protected boolean isCameraAvailable() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            return context.getPackageManager().
                    queryIntentActivities(takePictureIntent, 0).size() > 0;
        } catch (SecurityException e) {
            Toast.makeText(context, getString(ResourceIds3.cameraPermissionDenied), Toast.LENGTH_LONG).show();
            return false;
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
        return false;

    }

    /**
     * Checks that a listed item is selected, then opens the delete confirmation dialog. The
     * message switches to the cloud wording for "cloud_" entries. Deletion happens in deleteImage
     * only when the confirm button is pressed, so cancelling the dialog leaves files untouched.
     */
    public void confirmDelete() {

        if (selectedIndex == null || emptyView.getVisibility() != View.GONE) {
            Toast.makeText(context, ResourceIds3.noImageSelected, Toast.LENGTH_SHORT).show();
            return;
        }

        String title = getString(ResourceIds3.deleteTitle);
        String msg = getString(ResourceIds3.deleteMessage);

        if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {
            title = getString(ResourceIds3.deleteFromCloud);
            msg = getString(ResourceIds3.deleteFromCloudMessage);

        }

        final androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(context);
        // requestFeature must be called before content is added to the window, otherwise it
        // throws, so it runs before setContentView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.dialogConfirmDelete);
        dialog.setCancelable(true);
        Button confirmButton = dialog.findViewById(ViewIds.confirm_delete_button);
        TextView messageText = dialog.findViewById(ViewIds.confirm_delete_text);


        messageText.setText(msg);


        // The click listener is attached after show(). Both run on the main thread before any
        // click can be dispatched, so no click is missed.
        dialog.show();

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                deleteImage();

                dialog.dismiss();
            }
        });


    }

    /**
     * Deletes the selected item. For a "cloud_" entry it deletes both remote files through
     * DropboxDeleteTask and returns at once, with the refresh done in the callbacks. For a local
     * entry it deletes the thumb and the .jpg with the same stem and refreshes right away.
     */
    public void deleteImage() {

        if (selectedIndex == null)
            return;
        if (((String) imagePaths.get(selectedIndex)).contains("cloud_")) {

            String _remoteFolder = "/cuspCloud/xrays/" + ((PatientActivity) context).patient.id;
            // substring(6) removes "cloud_". Index 0 is the JPEG and index 1 the thumb, so
            // "cloud_xray17.thumb" gives <folder>/xray17.jpg and <folder>/xray17.thumb.
            String _fName = ((String) imagePaths.get(selectedIndex)).substring(6);
            String[] fileName = new String[2];
            fileName[0] = _remoteFolder + "/" + _fName.replaceFirst("[.][^.]+$", "") + ".jpg";
            fileName[1] = _remoteFolder + "/" + _fName;

            //cloud delete
            LinearLayout progressLayout = ((LinearLayout) ((PatientActivity) context).findViewById
                    (ViewIds
                            .cloudProgressLayout));
            TextView progressText=((TextView) ((PatientActivity ) context).findViewById(ViewIds.cloudProgressText));
            progressText.setText(getString(ResourceIds3.deletingFromCloud));
            progressLayout.setVisibility(View.VISIBLE);

            DropboxDeleteTask task2 = new DropboxDeleteTask(context, DropboxClientHolder2.getClient(),
                    fileName, new DropboxDeleteTask.DeleteCallback() {
                @Override
                public void onError(Exception e) {

                    try {

                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

                        reloadImages();
                        reloadImages();
                        syncCloudImages();
                    } catch (Exception ex) {
                    }

                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    try {
                        Toast.makeText(context, getString(ResourceIds3.imageDeleted), Toast.LENGTH_SHORT).show();

                        reloadImages();
                        reloadImages();
                        syncCloudImages();
                    } catch (Exception ex) {
                    }
                }
            });
            task2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            return;
        }

        File photo = new File((String) imagePaths.get(selectedIndex));
        File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).
                patient.id);
        String _fName = photo.getName().replaceFirst("[.][^.]+$", "") + ".jpg";
        File jpeg = new File(mediaDir, _fName);


        // File.delete returns false instead of throwing when a file is missing. A thumb without a
        // .jpg is therefore still removed, and the toast still shows.
        photo.delete();
        jpeg.delete();

        Toast.makeText(context, ResourceIds3.imageDeleted, Toast.LENGTH_SHORT).show();


        reloadImages();
        reloadImages();
        syncCloudImages();
    }

    /**
     * Rebuilds the grid from disk. It clears both lists, makes sure each non-thumb file in the
     * patient folder has a .thumb with the same stem, lists every name containing "thumb", and
     * attaches a fresh adapter. Cloud entries are dropped, so callers that want them follow this
     * with syncCloudImages. The selection is reset because positions may have changed.
     */
    public void reloadImages() {

        imagePaths.clear();
        bitmaps.clear();
        File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).
                patient.id);
        if (mediaDir.exists()) {

            File[] fileArray = mediaDir.listFiles();
            // emptyView is hidden as soon as the folder holds any file at all, even one that is
            // not an image.
            if (fileArray != null && fileArray.length > 0) {
                emptyView.setVisibility(View.GONE);

            }

            //generate missing thumbnails (if there are any)
            if (fileArray != null)
                for (File image : fileArray) {

                    // Any name containing "thumb" is skipped, not only the .thumb extension. For
                    // each other file, whatever its type, a thumbnail is generated when
                    // <stem>.thumb is missing.
                    if (image.getName().contains("thumb")) {
                        continue;
                    }


                    String _fName = image.getName().replaceFirst("[.][^.]+$", "");

                    File thumb = new File(mediaDir, _fName + ".thumb");

                    if (!thumb.exists()) {
                        //thumb does not exist. No need to check for jpg as if jpg exists but
                        //thumbnail doesn't, thumbnail will be generated from the jpg anyway
                        generateThumbnail(image);
                    }

                }


            // The folder is listed a second time so that thumbnails created by the loop above are
            // included.
            File RDirectory = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).
                    patient.id);

            // File.listFiles returns names in no guaranteed order, so the grid order follows
            // whatever the file system returns.
            File[] files = RDirectory.listFiles();

            if (files != null) {
                for (File f : files) {

                    String imagePath = f.getAbsolutePath();

                    if (f.getName().contains("thumb"))
                        imagePaths.add(imagePath);


                }

            }
        }


        // A new adapter is attached each time, which makes the grid redraw all of its cells.
        adapter = new XrayAdapter();

        grid.setAdapter(adapter);
        selectedIndex = null;
    }

    /**
     * Starts a download of the patient's cloud folder into <root>/temp/ and appends each image the
     * task reports as a "cloud_" grid entry. Without the "firestore" flag it returns silently
     * unless both the cloud edition flag and a licence are present. It also returns when
     * NetworkChecker rejects the network, or when Dropbox is not linked. A previous sync that has
     * not finished is cancelled, and the refresh button stays disabled until the new task reports
     * back.
     */
    private void syncCloudImages() {

        LinearLayout progressLayout = ((LinearLayout) ((PatientActivity) context).
                findViewById
                        (ViewIds
                                .cloudProgressLayout));
        TextView progressText=((TextView) ((PatientActivity ) context).findViewById(ViewIds.cloudProgressText));
        // The shared progress bar is hidden up front, so callers that showed it for an upload or
        // delete get it cleared even when the sync is skipped.
        progressLayout.setVisibility(View.INVISIBLE);


        SharedPreferences pref =androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);

        if (!pref.getBoolean("firestore",false)) {

            boolean licensed = new LicenseChecker(context, false).isLicensed();
            if (!pref.getBoolean("isCloudEdition", false) || !licensed)
            {
                return;
            }


        }


        // The not-linked snackbar does not return. The network check runs next, and only the
        // second sign-in test below stops the sync.
        if (!((PatientActivity) context).dropboxSignedIn) {


            Snackbar snackbar = Snackbar.make(
                    getActivity()
                            .findViewById(android.R.id.content),
                    getString(ResourceIds3.cloudSyncNotice) + " " + getString(ResourceIds3.dropboxNotLinked), 4000).setAction(getString(ResourceIds3.linkDropbox), (new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            ((PatientActivity) context).unlinkDropbox();
                        }
                    })).setActionTextColor(Color.YELLOW);

            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);

            textView.setSingleLine(false);

            snackbar.show();
        }


        NetworkChecker networkChecker = new NetworkChecker(context);
        if (!networkChecker.checkNetwork(true))
            return;

        if (!((PatientActivity) context).dropboxSignedIn)
            return;

        actionButton.setEnabled(false);
        statusText.setText(getString(ResourceIds3.syncing));

        File directory = new File(new FileStorage(context).getRootPath() + "/temp/");
        if (!directory.isDirectory()) {
            directory.mkdirs();
        }
        String _remoteFolder = "/cuspCloud/xrays/" + ((PatientActivity) context).patient.id;
        progressText.setText(getString(ResourceIds3.syncing));
        progressLayout.setVisibility(View.VISIBLE);

        // Only one sync runs at a time: a task that is not finished is cancelled before the field
        // is overwritten.
        if (syncTask != null && syncTask.getStatus() != AsyncTask.Status.FINISHED) {
            syncTask.cancel(true);
        }

        syncTask = new DropboxDownloadTask2(context, DropboxClientHolder2.getClient(), _remoteFolder, directory, new DropboxDownloadTask2.DownloadListener() {
            @Override
            public void onError(Exception e) {

                try {
                    actionButton.setEnabled(true);
                    statusText.setText(getString(ResourceIds3.syncIdle));

                    Toast.makeText(context, getString(ResourceIds3.syncLabel) + " " +
                            getString(ResourceIds3.errorLabel) + ": "
                            + e.toString(), Toast.LENGTH_LONG).show();
                    progressLayout.setVisibility(View.INVISIBLE);
                } catch (Exception ex) {
                }

            }

            @Override
            public void onFinished(Boolean b, ArrayList remoteFiles, ArrayList loadedFiles) {

                // Only a non-null result re-enables the refresh button, resets the status text and
                // hides the progress bar.
                if (b != null) {

                    try {
                        actionButton.setEnabled(true);
                        statusText.setText(getString(ResourceIds3.syncIdle));

                        // The completion toast is skipped only when the remote listing is an empty
                        // list. A null list still shows it.
                        if (remoteFiles == null || remoteFiles.size() != 0) {

                            Toast.makeText(context, getString(ResourceIds3.syncComplete), Toast.LENGTH_SHORT).show();
                        }

                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                    }

                }

            }

            @Override
            public void onImageLoaded(Bitmap b, String path) {
                if (b != null && path != null) {

                    try {


                        // Each arriving image hides the empty text and appends a "cloud_" entry
                        // together with its bitmap, keeping the two lists in step. A new adapter
                        // is then attached, so the grid grows by one cell per image.
                        emptyView.setVisibility(View.GONE);
                        //file name: cloud_+name

                        imagePaths.add("cloud_" + path);
                        bitmaps.add(b);
                        adapter = new XrayAdapter();

                        grid.setAdapter(adapter);
                        try {
                            // setSelection is given the list size, one past the last index, to
                            // move toward the end. Any exception it throws is ignored.
                            grid.setSelection(imagePaths.size());

                        } catch (Exception e) {
                        }
                        // The selection is cleared because a new adapter was just attached.
                        selectedIndex = null;

                    } catch (Exception ex) {
                    }

                }

            }
        });
        syncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


    }

    /**
     * Grid adapter over imagePaths. Local entries are decoded from their .thumb file on each
     * getView. Cloud entries come from bitmaps, with a cloud overlay drawn on top. Each cell is a
     * RecyclingImageView with the theme's grid-item background and 3 dp padding.
     */
    public class XrayAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public XrayAdapter() {

            inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);

        }


        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int i) {
            // getItem returns the position itself; the handlers read imagePaths directly instead.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            RecyclingImageView recyclingImageView;
            // A reused cell is cast back to RecyclingImageView. The cast holds because this
            // adapter creates no other view type.
            if (view == null) {


                recyclingImageView =
                        new RecyclingImageView(context);
            } else {
                recyclingImageView = (RecyclingImageView) view;
            }

            try {


                float scale = context.getResources().getDisplayMetrics().density;

                // A zero density would make every size below zero, so 1 is used in its place.
                if (scale == 0) {
                    Toast.makeText(context, "Screen density is zero.", Toast.LENGTH_SHORT).show();
                    scale = 1;
                }

                // Local entries decode their thumb file. Cloud entries sit after all local ones,
                // so the else branch indexes bitmaps with the position minus the number of local
                // entries. With 3 local and 2 cloud entries, position 4 gives 4 - (5 - 2) = 1, the
                // second cloud bitmap.
                if (!((String) imagePaths.get(i)).contains("cloud_")) {

                    // The thumb file is decoded in full on the UI thread for each bind, then
                    // cropped to 96 x 74 dp. At density 2.0 that is 192 x 148 px.
                    Bitmap bitmap = BitmapFactory.decodeFile((String) imagePaths.get(i), null);


                    // thumbnail


                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(bitmap, Math
                                    .round(96 * scale),
                            Math.round(74 * scale));

                    recyclingImageView.setImageBitmap(ThumbImage);


                } else {
                    //bitmap is in bitmaps
                    Bitmap ThumbImage = ThumbnailUtils.extractThumbnail((Bitmap) bitmaps.get(i - (imagePaths.size() -
                            bitmaps.size())), Math
                                    .round(96 * scale),
                            Math.round(74 * scale));

                    recyclingImageView.setImageBitmap(ThumbImage);


                    //put a download image over bitmap to indicate it's still in the cloud.
                    Drawable thumbnail = recyclingImageView.getDrawable();
                    // The overlay is loaded with the current theme on each bind, and the thumbnail
                    // just set becomes the layer under it.
                    Drawable cloudOverlay = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), DrawableIds.cloudOverlay,
                            context
                                    .getTheme());
                    // LayerDrawable draws layers in array order, so index 0 is painted first and
                    // index 1 on top of it, so the cloud overlay covers the thumbnail.
                    Drawable[] layers = new Drawable[2];
                    layers[1] = cloudOverlay;
                    layers[0] = thumbnail;
                    LayerDrawable layerDrawable = new LayerDrawable(layers);

                    // setImageDrawable does not go through the setImageBitmap override. The bitmap
                    // tracked for recycling therefore stays the thumbnail inside layer 0.
                    recyclingImageView.setImageDrawable(layerDrawable);

                }

                //apply padding
                TypedValue value = new TypedValue();
                context.getTheme().

                        resolveAttribute(ThemeAttrIds.gridItemBackground, value, true);
                // Every bound cell gets the unselected background and padding. A highlight applied
                // by a tap is lost whenever the adapter rebinds that cell.
                recyclingImageView.setBackgroundResource(value.resourceId);

                recyclingImageView.setPadding(Math.round(3 * scale), Math.round(3 * scale),
                        Math.round(3 * scale), Math.round(3 * scale));


            } catch (OutOfMemoryError outOfMemoryError) {
                // A decode failure shows a toast for that bind, and the cell is still returned so
                // the grid keeps its size.
                Toast.makeText(
                        context, "Image too large!" + outOfMemoryError.toString(), Toast.LENGTH_SHORT).show();

            } catch (Exception e) {

                Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
            }
            return recyclingImageView;

        }
    }

    /**
     * Image view that recycles the bitmap it showed before each new setImageBitmap. Grid cells
     * reused by the adapter therefore free their old thumbnail at once instead of waiting for
     * garbage collection.
     */
    public class RecyclingImageView extends androidx.appcompat.widget.AppCompatImageView {

        private Bitmap bitmap;

        public RecyclingImageView(Context context) {
            super(context);


        }

        @Override
        public void setImageBitmap(Bitmap bitmap) {
            // The new bitmap is installed before the old one is recycled, so the view never draws
            // a recycled bitmap.
            super.setImageBitmap(bitmap);
            if (this.bitmap != null)
                this.bitmap.recycle();
            this.bitmap = bitmap;

        }
    }


    /**
     * Writes <stem>.thumb into the current patient's folder for image file f. It decodes at a
     * quarter of each side, centre-crops to 100 x 100 dp and stores JPEG bytes at quality 100,
     * replacing any older thumb. Errors, including OutOfMemoryError, are shown as toasts.
     */
    private void generateThumbnail(File f) {

        try {

            float scale = context.getResources().getDisplayMetrics().density;

            if (scale == 0) {
                Toast.makeText(context, "Error: Screen density is zero.", Toast.LENGTH_SHORT).show();
                scale = 1;
            }


            File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).
                    patient.id);
            //generate thumbnail

            // Decode bitmap with inSampleSize set
            BitmapFactory.Options options = new BitmapFactory.Options();

            // inSampleSize 4 decodes every fourth pixel in each direction, so a 4000 x 3000 image
            // loads as 1000 x 750, a sixteenth of the memory.
            options.inSampleSize = 4;


            // inPurgeable is ignored from API 21 on.
            options.inPurgeable = true;

            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);


            // scale down to appr. 100 dp
            //add round because cast from float to int truncates value!
            int dpWidthInPx = Math.round(100 * scale);
            // At density 3.0 the target is Math.round(300.0) = 300 px square. extractThumbnail
            // scales and centre-crops to fill it.
            int dpHeightInPx = Math.round(100 * scale);


            bitmap = ThumbnailUtils.extractThumbnail(bitmap, dpWidthInPx,
                    dpHeightInPx);

            String _fName = f.getName().replaceFirst("[.][^.]+$", "");

            // The thumb goes to the patient folder rather than f's own folder. The callers in this
            // class pass files from that folder, so the two match.
            File thumb = new File(mediaDir, _fName + ".thumb");
            // An existing thumb is deleted and recreated so that no old bytes remain after the
            // write.
            if (thumb.exists()) {
                //delete thumb first
                thumb.delete();
            }
            thumb.createNewFile();
            ByteArrayOutputStream photoStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, photoStream);
            byte[] thumbBytes = photoStream.toByteArray();
            FileOutputStream fos = new FileOutputStream(thumb);
            fos.write(thumbBytes);
            fos.close();


        } catch (OutOfMemoryError outOfMemoryError) {
            Toast.makeText(
                    context, "Image too large!" + outOfMemoryError.toString(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Offers to upload a newly captured or imported image. It returns quietly when NetworkChecker
     * reports no network, or, without the "firestore" flag, when the cloud edition flag or licence
     * is missing; a null URI is reported. The dialog's negative button refreshes and resyncs. The
     * positive button starts a CloudUploadTask for the JPEG and its thumbnail, or shows the
     * Dropbox link snackbar when not signed in.
     */
    public void confirmCloudUpload(Uri imageUri) {

        NetworkChecker checker = new NetworkChecker(context);

        if (!checker.checkNetwork(false))
            return;

        SharedPreferences pref =androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);

        if (!pref.getBoolean("firestore",false)) {

            boolean licensed = new LicenseChecker(context, false).isLicensed();
            if (!pref.getBoolean("isCloudEdition", false) || !licensed
                    || !new NetworkChecker(context).checkNetwork(false))
                return;


        }

        if (imageUri == null) {
            Toast.makeText(context, "imageUri is null!", Toast.LENGTH_LONG).show();
            return;
        }


        // The dialog style comes from a theme attribute, so its look follows the active app theme.
        TypedValue typedValue = new TypedValue();
        context.getTheme().
                resolveAttribute(ThemeAttrIds.alertDialogStyle, typedValue, true);
        AlertDialog.Builder builder = new AlertDialog.Builder
                (context, typedValue.resourceId);


        String _message = getString(ResourceIds3.uploadPromptMessage);

        // typedValue is reused: this second resolve overwrites it with the icon attribute, after
        // the builder has already taken the style id.
        context.getTheme().
                resolveAttribute(ThemeAttrIds.uploadDialogIcon, typedValue, true);
        builder.setMessage(_message).setIcon(androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), typedValue.resourceId,
                context.getTheme())).
                setTitle(getString(ResourceIds3.uploadPromptTitle)).setNegativeButton(getString(ResourceIds3.uploadPromptNegative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        reloadImages();
                        reloadImages();
                        syncCloudImages();
                    }
                }).setPositiveButton(getString(ResourceIds3.upload) + " "+getString(ResourceIds3.uploadTargetLabel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        if (!((PatientActivity) context).dropboxSignedIn) {


                            Snackbar snackbar = Snackbar.make(
                                    getActivity()
                                            .findViewById(android.R.id.content),
                                    getString(ResourceIds3.linkDropboxToUpload), 8000).setAction(getString(ResourceIds3.linkDropbox), (new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {


                                            ((PatientActivity) context).unlinkDropbox();
                                        }
                                    })).setActionTextColor(Color.YELLOW);

                            TextView textView = (TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);

                            textView.setSingleLine(false);

                            snackbar.show();

                        } else

                        {

                            // The URI path's last segment is the file name. A content URI ending
                            // in /xrays/42/xray17.jpg gives "xray17.jpg", and the matching grid
                            // entry is the one containing "xray17.thumb".
                            File tmp = new File(imageUri.getPath());
                            String fileName = tmp.getName();
                            String _formattedFileName;
                            //look up the matching thumbnail path
                            for (Object o : imagePaths) {
                                String s = (String) o;
                                // replace swaps every "jpg" in the name, not only the extension.
                                // If no entry matches, fileName stays the bare name, such as
                                // "xray17.jpg".
                                if (s.contains(fileName.replace("jpg", "thumb"))) {
                                    fileName = s;
                                    break;
                                }
                            }

                            // pendingFile is cleared once the user accepts the upload while signed
                            // in.
                            pendingFile = null;
                            String[] fileParts = new String[2];


                            // For names containing "stl", index 0 is left empty and index 1 still
                            // carries the thumb path.
                            if (!fileName.contains("stl")) {
                                _formattedFileName = fileName.replaceFirst("[.][^.]+$", "") + ".jpg";
                                fileParts[0] = _formattedFileName;
                            }else
                                fileParts[0]="";

                            //upload thumb
                            fileParts[1] = fileName;


                            String _folder = "/cuspCloud/xrays/" + ((PatientActivity) context).patient.id;
                            LinearLayout progressLayout = ((LinearLayout) ((PatientActivity) context).findViewById(ViewIds
                                    .cloudProgressLayout));
                            TextView progressText=((TextView) ((PatientActivity ) context).findViewById(ViewIds.cloudProgressText));
                            progressText.setText(getString(ResourceIds3.upload)+ " " + getString(ResourceIds3.uploadProgressLabel)
                            );
                            progressLayout.setVisibility(View.VISIBLE);
                            uploadTask = new CloudUploadTask(DropboxClientHolder2.getClient(), fileParts, _folder,
                                    new CloudUploadTask.UploadCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            try {

                                                Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": "
                                                        + e.toString(), Toast.LENGTH_LONG).show();


                                                reloadImages();
                                                reloadImages();
                                                syncCloudImages();
                                            } catch (Exception ex) {
                                            }

                                        }

                                        @Override
                                        public void onUploaded(FileMetadata fileMetadata) {

                                            try {

                                                if (fileMetadata != null) {

                                                    Toast.makeText(context, getString(ResourceIds3.uploadComplete), Toast.LENGTH_SHORT).show();

                                                }

                                                reloadImages();
                                                reloadImages();
                                                syncCloudImages();
                                            } catch (Exception ex) {
                                            }

                                        }
                                    });
                            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        }
                    }
                });
        // Show the dialog
        Dialog dialog = builder.show();


        try {

            // getIdentifier looks up the platform's titleDivider id at run time and returns 0 when
            // no such id exists. The null check and the catch make the divider tint optional.
            int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor
                        (
                                androidx.core.content.ContextCompat.getColor(context, android.R.color.transparent));
            }
        } catch (Exception ex) {
        }

    }

    /**
     * Copies one picked image from its content URI into the patient folder as pic<millis>.jpg,
     * then builds its .thumb. pendingFile is set to the new file before the copy, so it stays set
     * even when the copy fails.
     */
    public void importImage(Uri _uri) {

        File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/"
                + ((PatientActivity) context).patient.id);

        // mkdirs only returns false when the folder already exists, so it can run unconditionally.
        mediaDir.mkdirs();

        File photo = new File(mediaDir, "pic" + String.valueOf(System.currentTimeMillis()) + ".jpg");

        pendingFile = photo;

        try {

            photo.createNewFile();

            //assign inbound file to photo
            InputStream in = context.getContentResolver().openInputStream(_uri);
            OutputStream out = new FileOutputStream(photo);

            // The copy moves 1 KB at a time. read returns -1 at the end of the stream, which ends
            // the loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            // The thumbnail is built right away, so the next reloadImages finds it and lists the
            // image.
            generateThumbnail(photo);

            Toast.makeText(context, getString(ResourceIds3.imageSaved) + " " +
                    photo.getName(), Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Handles camera and gallery results. A successful capture, or a single pick that leaves
     * pendingFile set, refreshes the grid, offers a cloud upload and returns. A multi-pick imports
     * each item and falls through. A cancelled result only shows a toast, and any other result
     * refreshes the lists and runs a sync.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful capture with pendingFile null skips this block and falls through to the
        // refresh and sync at the end.
        if (requestCode == cameraRequestCode && resultCode == Activity.RESULT_OK) {

            Toast.makeText(context,ResourceIds3.imageSaved, Toast.LENGTH_SHORT).show();


            if (pendingFile != null) {

                reloadImages();
                reloadImages();


                try {


                    // The URI is rebuilt with the FileProvider authority for the upload prompt. If
                    // that throws, the method returns without a sync.
                    Uri _u=FileProvider.getUriForFile(context, context.getApplicationContext().
                            getPackageName() + ".provider", pendingFile
                    );

                    confirmCloudUpload(_u);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        } else if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK) {
            // With EXTRA_ALLOW_MULTIPLE, several picks arrive in ClipData and getData is null. A
            // single pick arrives in getData.
            if (data.getData() == null) {
                //multiple images
                ClipData clipData = data.getClipData();
                // Each item is imported on its own, so one bad URI only loses that item. No upload
                // is offered for a multi-pick.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt
                            (i);
                    try {
                        Uri uri = item.getUri();
                        importImage(uri);
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                importImage(data.getData());
                if (pendingFile != null) {

                    reloadImages();
                    reloadImages();

                    try {

                        Uri _u=FileProvider.getUriForFile(context, context.getApplicationContext().
                                getPackageName() + ".provider", pendingFile
                        );

                        confirmCloudUpload(_u);
                        return;
                    } catch (Exception e) {
                        return;
                    }

                }

            }

        }

        // Reached after a multi-pick, a successful capture with no pendingFile, or any other
        // request or result code.
        if (resultCode == Activity.RESULT_CANCELED) {

            Toast.makeText(context, ResourceIds3.actionCancelled
                    , Toast.LENGTH_SHORT).show();
            return;
        }
        reloadImages();
        reloadImages();
        syncCloudImages();
    }

    /**
     * Opens a dialog to save a re-encoded copy of the selected full-size JPEG at quality 90 or
     * 100, optionally deleting the original pair. The copy is decoded at half size in each
     * dimension, written as pic<millis>.jpg with a fresh thumb, and given the original's EXIF user
     * comment and date. After OK the dialog closes, the grid is rebuilt and a sync runs, even if
     * neither quality was chosen.
     */
    private void showSaveOptions(Uri uri, File photo) {

        try {


            File mediaDir = new File(new FileStorage(context).getRootPath() + "/xrays/" + ((PatientActivity) context).
                    patient.id);


            mediaDir.mkdirs();


            // The target name is fixed when the dialog opens, not when OK is pressed.
            File photoJPG = new File(mediaDir, "pic" + String.valueOf(System.currentTimeMillis()) + ".jpg");
            final String path = photo.getPath();


            androidx.appcompat.app.AppCompatDialog dialog = new androidx.appcompat.app.AppCompatDialog(
                    context);

            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(AppResourceIds.dialogSaveOptions);
            dialog.setCancelable(true);

            Button okButton = dialog.findViewById(ViewIds.saveOptionsOkButton);
            RadioButton quality90Radio = dialog.findViewById(ViewIds.quality90Radio);
            RadioButton quality100Radio = dialog.findViewById(ViewIds.quality100Radio);


            final CheckBox deleteOriginalCheck = dialog.findViewById(ViewIds.deleteOriginalCheckBox);


            dialog.show();


            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    //save photo to JPG def dir

                    if (quality100Radio.isChecked()) {

                        // 100% quality

                        String _comment = "";
                        String _Date = "";
                        try {
                            // EXIF is read before the copy is written, because decoding and
                            // re-encoding a Bitmap keeps no metadata. Only the user comment and
                            // the date are carried over.
                            ExifInterface exif = new ExifInterface(path);

                            if (exif.getAttribute(ExifInterface.TAG_USER_COMMENT) != null) {

                                _comment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

                            }

                            //get also exif date

                            if (exif.getAttribute(ExifInterface.TAG_DATETIME) != null) {

                                _Date = exif.getAttribute(ExifInterface.TAG_DATETIME);

                            }

                            // saveAttributes rewrites the original file with the attributes just
                            // read from it.
                            exif.saveAttributes();

                        } catch (Exception ex) {
                            Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                        }

                        try {


                            InputStream is = context.getContentResolver().openInputStream(uri);
                            OutputStream os = new FileOutputStream(photoJPG);

                            BitmapFactory.Options option = new BitmapFactory.Options();
                            // inSampleSize 2 halves each dimension, so a 4000 x 3000 original is
                            // saved as 2000 x 1500.
                            option.inSampleSize = 2;

                            Bitmap myBitmap = BitmapFactory.decodeStream
                                    (is, null, option);


                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            os.close();


                            if (is != null)
                                is.close();

                            generateThumbnail(photoJPG);
                            // Deleting the original uses selectedIndex as it is at click time: the
                            // listed thumb and the .jpg with the same stem in the patient folder.
                            if (deleteOriginalCheck.isChecked()) {

                                File p = new File((String) imagePaths.get(selectedIndex));

                                p.delete();


                                File RDirectory = new File(new FileStorage(context).getRootPath() +
                                        "/xrays/" + ((PatientActivity) context).
                                        patient.id);

                                //also delete jpg
                                String _fName = p.getName().replaceFirst("[.][^.]+$", "");

                                File jpg = new File(RDirectory, _fName + ".jpg");
                                jpg.delete();


                            }


                            Toast.makeText(context, ResourceIds3.imageSaved, Toast.LENGTH_SHORT).show();


                        } catch (OutOfMemoryError outOfMemoryError) {
                            Toast.makeText(
                                    context, "Image is too large! " + outOfMemoryError.toString(), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {


                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }

                        try {
                            // The EXIF copy runs after the new JPEG is written. If writing failed,
                            // opening the file here fails too, and the empty catch ignores that.
                            ExifInterface newfile = new ExifInterface(photoJPG.getPath());
                            newfile.setAttribute
                                    (ExifInterface.TAG_USER_COMMENT, _comment);

                            newfile.setAttribute
                                    (ExifInterface.TAG_DATETIME, _Date);

                            newfile.saveAttributes();

                        } catch (Exception ex) {
                        }


                    } else if (quality90Radio.isChecked()) {

                        // 90% quality

                        String _comment = "";
                        String _Date = "";
                        try {
                            ExifInterface exif = new ExifInterface(path);

                            if (exif.getAttribute(ExifInterface.TAG_USER_COMMENT) != null) {

                                _comment = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);

                            }

                            //get also exif date

                            if (exif.getAttribute(ExifInterface.TAG_DATETIME) != null) {

                                _Date = exif.getAttribute(ExifInterface.TAG_DATETIME);

                            }

                            exif.saveAttributes();

                        } catch (Exception ex) {
                            Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                        }


                        try {


                            InputStream is = context.getContentResolver().openInputStream(uri);
                            OutputStream os = new FileOutputStream(photoJPG);

                            BitmapFactory.Options option = new BitmapFactory.Options();
                            option.inSampleSize = 2;

                            Bitmap myBitmap = BitmapFactory.decodeStream
                                    (is, null, option);


                            // Same steps as the quality 100 branch, with JPEG quality 90.
                            myBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                            os.close();


                            if (is != null)
                                is.close();

                            generateThumbnail(photoJPG);
                            if (deleteOriginalCheck.isChecked()) {

                                File p = new File((String) imagePaths.get(selectedIndex));

                                p.delete();


                                File RDirectory = new File(new FileStorage(context).
                                        getRootPath() + "/xrays/" + ((PatientActivity) context).patient.id);


                                //also delete jpg
                                String _fName = p.getName().replaceFirst("[.][^.]+$", "");

                                File jpg = new File(RDirectory, _fName + ".jpg");
                                jpg.delete();


                            }


                            Toast.makeText(context, ResourceIds3.imageSaved, Toast.LENGTH_SHORT).show();


                        } catch (OutOfMemoryError outOfMemoryError) {
                            Toast.makeText(
                                    context, "Image is too large! " + outOfMemoryError.toString(), Toast.LENGTH_LONG).show();

                        } catch (Exception e) {


                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                        }

                        try {
                            ExifInterface newfile = new ExifInterface(photoJPG.getPath());
                            newfile.setAttribute
                                    (ExifInterface.TAG_USER_COMMENT, _comment);


                            newfile.setAttribute
                                    (ExifInterface.TAG_DATETIME, _Date);

                            newfile.saveAttributes();

                        } catch (Exception ex) {
                        }


                    }

                    // The dialog closes and the lists refresh on OK whether or not a file was
                    // written.
                    dialog.dismiss();

                    reloadImages();
                    reloadImages();

                    syncCloudImages();
                }
            });

        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Shows the file name, size and EXIF date of the selected image's full-size JPEG in a dialog.
     * There the user can edit a title and a comment and toggle tag buttons. Title and comment are
     * stored together in the EXIF user comment as "title@comment". Done saves them, gives the pair
     * a new millisecond stem unless the name contains "profile", then refreshes and resyncs.
     */
    private void showImageInfo() {


        File RDirectory = new File(new FileStorage(context).getRootPath() +
                "/xrays/" + ((PatientActivity) context).patient.id);


        File pic;
        String dateStr = context.getResources().getString(ResourceIds3.dateLabel) + " ";
        String fileSizeStr = context.getResources().getString(ResourceIds3.fileSizeLabel) + " : ";
        String fileNameStr = context.getResources().getString(ResourceIds3.fileNameLabel) + " : ";


        // selectedIndex must be non-null here. The info button checks it, and the long press sets
        // it itself.
        File thumb = new File((String) imagePaths.get(selectedIndex));
        String _fName = thumb.getName();
        _fName = _fName.replaceFirst("[.][^.]+$", "");

        pic = new File(RDirectory, _fName + ".jpg");
        String titleText = "";
        String commentText = "";
        try {

            ExifInterface imageExif = new ExifInterface(pic.getPath());


            if (imageExif.getAttribute(ExifInterface.TAG_DATETIME) != null) {

                dateStr = dateStr + imageExif.getAttribute(ExifInterface.TAG_DATETIME);

            } else

                dateStr = dateStr + "not available";


            if (imageExif.getAttribute(ExifInterface.TAG_USER_COMMENT) != null) {

                String comment = imageExif.getAttribute(ExifInterface.TAG_USER_COMMENT);
                if (comment == null)
                    comment = "";
                // Text before the first '@' goes to titleText, which fills titleView. Text after it
                // goes to commentText, which fills commentView. This matches the order written
                // in btnDone's handler.
                int atIndex = comment.indexOf("@");
                if (atIndex != -1) {
                    commentText = comment.substring(atIndex + 1);
                    titleText = comment.substring(0, atIndex);
                } else
                    titleText = comment;
            }

        } catch (Exception ex) {
            Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();

        }

        fileNameStr = fileNameStr + pic.getName();

        // With si=true, sizes use 1000-based units. File.length returns 0 for a missing file,
        // which prints as "0 B".
        fileSizeStr = fileSizeStr + formatFileSize(pic.length(), true);

        androidx.activity.ComponentDialog dialog = new androidx.activity.ComponentDialog(
                context);

        View view = getActivity().getLayoutInflater().inflate
                (AppResourceIds.dialogImageInfo, null);
        Button btnDone = view.findViewById(ViewIds.infoDoneButton);

        TextView nameObj = view.findViewById(ViewIds.infoFileName);
        TextView fSizeObj = view.findViewById(ViewIds.infoFileSize);
        TextView dateObj = view.findViewById(ViewIds.infoDate);
        TextView titleView = view.findViewById(ViewIds.infoTitle);
        commentView = view.findViewById(ViewIds.infoComment);

        // All 32 tag buttons route to this fragment's onClick, which reads each button's tag text.
        view.findViewById(ViewIds.tagButton1).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton2).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton3).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton4).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton5).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton6).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton7).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton8).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton9).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton10).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton11).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton12).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton13).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton14).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton15).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton16).setOnClickListener(this);

        view.findViewById(ViewIds.tagButton17).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton18).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton19).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton20).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton21).setOnClickListener(this);

        view.findViewById(ViewIds.tagButton22).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton23).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton24).setOnClickListener(this);

        view.findViewById(ViewIds.tagButton25).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton26).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton27).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton28).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton29).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton30).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton31).setOnClickListener(this);
        view.findViewById(ViewIds.tagButton32).setOnClickListener(this);


        nameObj.setText(fileNameStr);
        fSizeObj.setText(fileSizeStr);
        dateObj.setText(dateStr);
        titleView.setText(titleText);
        if (!commentText.isEmpty())
            commentView.setText(commentText);


        try {


            String hint = commentView.getHint().toString();

            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();
            theme.resolveAttribute(ThemeAttrIds.commentHintIcon, typedValue, true);

            Drawable d = androidx.core.content.res.ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme());
            // Alpha 190 of 255 draws the hint icon at about three-quarters opacity.
            d.setAlpha(190);
            // The span below replaces the middle one of three leading spaces, putting the icon
            // between two spaces ahead of the hint text.
            final SpannableStringBuilder sb = new SpannableStringBuilder("   ");


            sb.append(hint);

            double scale = 1.0;

            final int textSize = (int) (commentView.getTextSize());
            // The icon is a square one text-size wide, shifted 6 px up. With a 42 px text size its
            // bounds are (0, -6, 42, 42).
            d.setBounds(0, -6, (int) (textSize * scale), (int) (textSize * scale));
            final ImageSpan span = new ImageSpan(d);
            sb.setSpan(span, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            commentView.setHint(sb);
        } catch (Exception e) {
        }


        dialog.setContentView(view);
        dialog.show();
        dialog.setCancelable(true);
        // Touches outside do not close the dialog, and back needs two presses within 2 seconds.
        dialog.setCanceledOnTouchOutside(false);
        final File photo = pic;


        // A one-element array lets the anonymous callback and the delayed runnable share the flag
        // and change it.
        final boolean[] pendingExit = {false};
        // The callback is registered with this fragment as lifecycle owner, so it is removed when
        // the fragment is destroyed.
        dialog
                .getOnBackPressedDispatcher()
                .addCallback(this, new androidx.activity.OnBackPressedCallback(true /* enabled by default */) {
                    @Override
                    public void handleOnBackPressed() {
                        // Handle the back button event
                        if (pendingExit[0]) {
                            dialog.dismiss();
                        } else {
                            pendingExit[0] = true;
                            Toast.makeText(getActivity(), getString(ResourceIds3.pressBackAgain), Toast.LENGTH_SHORT).show();

                            //reset variable after 2 seconds

                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    pendingExit[0] = false;
                                }
                            }, 2000);

                        }


                    }
                });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {


                    ExifInterface newfile = new ExifInterface(photo.getPath());
                    // Any '@' typed into either field becomes a space. The single '@' written
                    // below then stays the only separator, and the split earlier in this method
                    // reads the text back correctly.
                    if (commentView.getText().toString().contains("@")) {

                        commentView.setText(commentView.getText().toString().replace("@", " "));
                    }
                    if (titleView.getText().toString().contains("@")) {

                        titleView.setText(titleView.getText().toString().replace("@", " "));
                    }


                    newfile.setAttribute
                            (ExifInterface.TAG_USER_COMMENT, titleView.getText().toString() + "@" +
                                    commentView.getText().toString());
                    newfile.saveAttributes();


                    // For names without "profile", the pair is renamed to a new millisecond stem.
                    // thumb still holds its old path after renameTo, so _fName finds the old .jpg.
                    if (!thumb.getName().contains("profile")) {

                        String _time = String.valueOf(System.currentTimeMillis());
                        //rename thumb

                        thumb.renameTo(new File(thumb.getAbsoluteFile().getParentFile(), _time + ".thumb"));


                        //rename higher res jpg
                        String _fName = thumb.getName().replaceFirst("[.][^.]+$", "");

                        File jpg = new File(thumb.getAbsoluteFile().getParentFile(), _fName + ".jpg");
                        jpg.renameTo(new File(thumb.getAbsoluteFile().getParentFile(), _time + ".jpg"));


                    }

                } catch (Exception ex) {
                    Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show();
                }

                // The lists are rebuilt to pick up the renamed pair, and the sync is rerun.
                reloadImages();
                syncCloudImages();

                dialog.dismiss();
            }
        });


    }

    //format file size
    /**
     * Formats a content size to be in the form of bytes,
     * kB, MB, etc
     *
     * @param bytes the number of bytes to be converted
     * @param si    true to produce kB/MB, false to produce KiB/MiB
     * @return a human-readable display value (includes units)
     */

    public static String formatFileSize(long bytes, boolean si) {
        // Examples: 999 with si=true gives "999 B". 1536 with si=true gives exp 1 and "1.5 kB",
        // and with si=false "1.5 KiB". exp is the floor of the log to base unit, which stays at
        // most 6 for any long, so the prefix string's last letter "E" is the highest used.
        int unit = si ? 1000 : 1024;
        if (bytes < unit) return bytes + " B";
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        // String.format uses the default locale, so the decimal separator may be a comma.
        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The progress bar belongs to the activity, so it is hidden here; otherwise it would stay
        // on screen after this view is gone.
        LinearLayout progressLayout = ((LinearLayout) ((PatientActivity) context).findViewById
                (ViewIds
                .cloudProgressLayout));
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only a task in the RUNNING state is cancelled here. A pending or finished task is left
        // as it is.
        if (syncTask != null && syncTask.getStatus() == AsyncTask.Status.RUNNING) {
            syncTask.cancel(true);

        }

    }


    private void emailImage(Uri photo) {

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        // This MIME type replaces an image type, so the chooser lists the apps that declare a
        // filter for it.
        shareIntent.setType("vnd.android.cursor.dir/email");
        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{((PatientActivity) context).patient.email});

        shareIntent.putExtra(Intent.EXTRA_STREAM, photo);

        // The chooser title is a fixed English string rather than a resource.
        startActivity(Intent.createChooser(shareIntent, "E-mail image…"));

    }

    /**
     * Toggles a tag in the dialog's comment field. The tag text comes from the clicked button's
     * view tag. An absent tag is appended, comma-separated when the field is not empty, and the
     * button gets the selected background. A present tag is removed, and the button gets the
     * default background. Any exception, such as a click on a view that is not an ImageView, is
     * swallowed.
     */
    @Override
    public void onClick(View view) {


        try {

            Object obj = ((ImageView) view).getTag();

            if (obj != null) {

                String tag = obj.toString();

                // Presence is tested as a substring of the whole comment text.
                if (!commentView.getText().toString().contains(tag)) {

                    view.setBackgroundResource(DrawableIds.tagSelectedBackground);

                    if (commentView.getText().toString().isEmpty())
                        commentView.append(tag);
                    else
                        commentView.append("," + tag);

                } else {

                    view.setBackgroundResource(DrawableIds.tagDefaultBackground);

                    String comment = commentView.getText().toString();
                    // Removal tries "tag," first, then ",tag", then the bare tag, so the commas
                    // stay balanced. Removing b from "a,b,c" gives "a,c", and removing c from
                    // "a,c" gives "a".
                    comment = comment.replace(tag + ",", "");
                    comment = comment.replace("," + tag, "");
                    comment = comment.replace(tag, "");

                    commentView.setText(comment);


                }


            }
        } catch (Exception ex) {
        }

    }
}

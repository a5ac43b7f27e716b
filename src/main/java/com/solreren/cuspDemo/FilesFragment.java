/*
 * Shows one patient's documents as a single list that merges files from a local per-patient
 * documents folder with entries listed from a Dropbox folder, and lets the user open, upload,
 * download or delete each one. reloadFiles drives every refresh: it clears fileEntries, refills it
 * with absolute local paths, rebuilds the list, then starts loadCloudFiles, whose async callback
 * appends cloud names tagged with the "_dropbox_file_" prefix and rebuilds the list again.
 * fileEntries is shared by every handler, and its indexes must match the list rows, because click
 * handlers look entries up by row position. Files picked in the system chooser are copied into the
 * local folder by copyUriToDocuments, which records the copy in pendingFile so that confirmUpload
 * can send it to the cloud. Patient id, sign-in state and the progress overlay all come from the
 * host, reached by casting the attached context to PatientActivity.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.dropbox.core.v2.files.FileMetadata;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;


public class FilesFragment extends Fragment {
    Context context;
    /**
     * Raw list of strings, each either an absolute local path or "_dropbox_file_" followed by a
     * cloud file name. Every click handler indexes it by list position, so its order must stay the
     * same as the display rows that updateListView builds from it.
     */
    ArrayList fileEntries = new ArrayList();
    ListView fileList;
    Button refreshButton;
    TextView emptyView, countLabel;
    /**
     * Matched in onActivityResult to recognise results from the file picker that the upload button
     * starts.
     */
    static int PICK_FILE_REQUEST_CODE = 10000;
    /**
     * Local copy made by the latest copyUriToDocuments call, or null after a failed copy. The
     * upload button in confirmUpload reads it and then clears it.
     */
    File pendingFile = null;

    View rootView;
    /**
     * Replaced each time an upload starts, whether from the picker flow or from a local item's
     * menu.
     */
    CloudUploadTask uploadTask;
    FolderListTask listTask;


    /**
     * Hides the shared overlay first, then warns through a snackbar when no Dropbox session
     * exists. The listing starts only when the network check passes and the user is signed in.
     * Otherwise fileEntries keeps only the local entries that reloadFiles added.
     */
    private void loadCloudFiles() {

        LinearLayout progressLayout = ((PatientActivity) context).findViewById(ViewIds.progressLayout);
        TextView text = ((PatientActivity) context).findViewById(ViewIds.progressText);

        progressLayout.setVisibility(View.INVISIBLE);
        // Not signed in: the snackbar's action calls unlinkDropbox on the host. The method still
        // runs the network check, but the condition below then skips the listing.
        if (!((PatientActivity) context).dropboxSignedIn){
            String message = getString(ResourceIds3.loginNoticePrefix) + " " + getString(ResourceIds3.loginRequired);
            Snackbar snackbarL = Snackbar.make(getActivity().findViewById(android.R.id.content), message, 4000);
            snackbarL.setAction(getString(ResourceIds3.login), view -> {
                ((PatientActivity) context).unlinkDropbox();
            }).setActionTextColor(0xffffff00);
            View snackView = snackbarL.getView();
            TextView txtView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
            txtView.setSingleLine(false);
            snackbarL.show();
        }
        NetworkChecker netChecker = new NetworkChecker(context);
        // The result gates the cloud listing. The rest of the file uses the same checker before
        // every network action.
        boolean connected = netChecker.checkNetwork(false);

        if (connected && ((PatientActivity) context).dropboxSignedIn)
        {
            // Refresh stays disabled until one of the two callbacks enables it again, so the
            // button cannot start a second listing while one is running.
            refreshButton.setEnabled(false);
            countLabel.setText(getString(ResourceIds3.loading));
            // Remote folder for the current patient, e.g. patient id "42" gives
            // "/cuspCloud/documents/42". Upload, download and delete build their remote paths from
            // the same base.
            String dropboxPath = "/cuspCloud/documents" + "/" + ((PatientActivity) context).patient.id;
            text.setText(String.format("%s", getString(ResourceIds3.loading)));
            progressLayout.setVisibility(View.VISIBLE);
            listTask = new FolderListTask(DropboxClientHolder2.getClient(), dropboxPath, new FolderListTask.FolderListCallback() {
                @Override
                public void onError(Exception e) {
                    // Any exception in this callback, such as getString failing once the fragment
                    // is detached, is caught and ignored, so a late callback leaves the UI
                    // unchanged.
                    try {
                        refreshButton.setEnabled(true);
                        // The count reflects only the entries gathered so far, which at this point
                        // are the local ones.
                        countLabel.setText(String.format(Locale.US, "%s (%d)", getString(ResourceIds3.filesLabel), fileEntries.size()));
                        Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": " + e.toString(), Toast.LENGTH_LONG).show();
                        progressLayout.setVisibility(View.INVISIBLE);
                    } catch (Exception ex) {

                    }
                }

                @Override
                public void onResult(final Boolean result, ArrayList filesList) {
                    try {
                        // Entries are appended only for a non-null result. Local entries are
                        // already in the list, so cloud rows always follow local rows.
                        if (result != null) {
                            // cloud entries are marked with the _dropbox_file_ prefix
                            for (Object f_ :
                                    filesList) {
                                String f = (String) f_;
                                // For example "scan.pdf" becomes "_dropbox_file_scan.pdf". The
                                // display, delete and click code all test for this prefix to tell
                                // cloud entries from local ones.
                                fileEntries.add("_dropbox_file_" + f);
                            }
                            updateListView();
                            refreshButton.setEnabled(true);
                            countLabel.setText(String.format(Locale.US, "%s (%d)", getString(ResourceIds3.filesLabel), fileEntries.size()));
                            progressLayout.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception e) {

                    }

                }
            });
            // The thread pool lets the listing run alongside uploads or downloads instead of
            // queueing behind them on AsyncTask's serial default executor.
            listTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Builds a confirmation dialog whose OK button either deletes a local file at once on the UI
     * thread or starts an async cloud delete. Both paths reload the list afterwards.
     */
    private void confirmDelete(String path){

        String title = getString(ResourceIds3.deleteFileQuestion);
        // The prefix is tested with contains, so any entry with the marker anywhere in its string
        // is treated as a cloud file.
        if (path.contains("_dropbox_file_")){
            title = getString(ResourceIds3.deleteCloudFileQuestion);
        }
        final AppCompatDialog dialog_confirm_delete = new AppCompatDialog(context);
        dialog_confirm_delete.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog_confirm_delete.setContentView(AppResourceIds.dialogConfirmDelete);
        dialog_confirm_delete.setCancelable(true);

        Button ok = (Button)dialog_confirm_delete.findViewById(ViewIds.confirm_delete_button);
        TextView message = (TextView)dialog_confirm_delete.findViewById(ViewIds.confirm_delete_text);

        // For a cloud entry the string has no directory part, so getName returns the whole entry
        // string.
        String displayName = new File(path).getName();

        String messageStr = String.format("%s\n\n%s", title, displayName);
        message.setText(messageStr);
        dialog_confirm_delete.show();
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local branch: the file is removed synchronously, the list is reloaded, and only
                // then is the dialog dismissed.
                if (!path.contains("_dropbox_file_")){
                    new File(path).delete();
                    Toast.makeText(context, ResourceIds3.fileDeleted, Toast.LENGTH_SHORT).show();
                    reloadFiles();
                    dialog_confirm_delete.dismiss();
                }
                else{
                    // Strips the marker to recover the remote name, e.g. "_dropbox_file_scan.pdf"
                    // becomes "scan.pdf", which gives "/cuspCloud/documents/42/scan.pdf" for
                    // patient "42". The task receives a two-slot array whose first slot is empty.
                    String filename=path.replace("_dropbox_file_", "");
                    String[] source_target = {"","/cuspCloud/documents" + "/" + ((PatientActivity)context).patient.id +"/"+filename};
                    LinearLayout progressLayout = (LinearLayout)((PatientActivity)context).findViewById(ViewIds.progressLayout);
                    TextView text = ((PatientActivity) context).findViewById(ViewIds.progressText);
                    text.setText(String.format("%s", getString(ResourceIds3.deleting)));
                    progressLayout.setVisibility(View.VISIBLE);
                    DropboxDeleteTask deleteTask = new DropboxDeleteTask(context, DropboxClientHolder2.getClient(), source_target, new DropboxDeleteTask.DeleteCallback()
                    {
                        @Override
                        public void onError(Exception result) {
                            try {
                                // Error and success both dismiss the dialog and reload. The reload
                                // restarts the cloud listing, and loadCloudFiles hides the overlay
                                // shown above as its first step.
                                dialog_confirm_delete.dismiss();
                                Toast.makeText(context, getString(ResourceIds3.errorLabel) + ": " + result.toString(), Toast.LENGTH_LONG).show();
                                reloadFiles();
                            }catch (Exception e){

                            }
                        }

                        @Override
                        public void onSuccess(Boolean result){
                            try {
                                dialog_confirm_delete.dismiss();
                                Toast.makeText(context, getString(ResourceIds3.fileDeleted), Toast.LENGTH_SHORT).show();
                                reloadFiles();
                            }catch (Exception e){

                            }
                        }
                    });
                    deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Queries only the display-name column and returns the first row's value. The cursor is closed
     * in finally, so it is released whether the read succeeds or throws. Any failure propagates to
     * copyUriToDocuments, which catches it and abandons the copy.
     */
    private String getDisplayName(ContentResolver contentResolver, Uri uri){

        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME};
        Cursor metaCursor = contentResolver.query(uri, projection, null, null, null);

        try {
            metaCursor.moveToFirst();
            String s = metaCursor.getString(0);
            return s;
        } finally {
            metaCursor.close();
        }
    }

    /**
     * Maps every entry, in fileEntries order, to the text shown in its row: cloud entries get the
     * localized cloud prefix plus the name, and local entries get just the file name. A fresh
     * DocumentAdapter is set on each call.
     */
    private void updateListView(){

        ArrayList entries_noPath = new ArrayList();
        if (fileEntries != null) {

            countLabel.setText(String.format(Locale.US, "%s (%d)", getString(ResourceIds3.filesLabel), fileEntries.size()));
            for (Object entryPath : fileEntries) {
                String path = (String) entryPath;
                if (path.contains("_dropbox_file_")){
                    entries_noPath.add(getString(ResourceIds3.cloudPrefix)+" "+new File(path).getName());
                }else {
                    entries_noPath.add(new File(path).getName());
                }
            }

            DocumentAdapter adapter = new DocumentAdapter(context, entries_noPath, null, null, 0);
            fileList.setAdapter(adapter);

            // This method only hides the empty view. Showing it is left to reloadFiles, so an
            // empty local folder shows it until cloud entries arrive and this runs again.
            if (entries_noPath.size() > 0) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The progress overlay belongs to the activity, not to this fragment's view, so it is hidden
     * here to keep it from staying on screen after the fragment's view goes.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LinearLayout progressLayout = (LinearLayout)((PatientActivity)context).findViewById(ViewIds.progressLayout);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Clears fileEntries, refills it with the patient's local documents, then starts the cloud
     * listing, which appends its entries later. When the local folder does not exist, the list
     * view is rebuilt empty here and the cloud result fills it later.
     */
    public void reloadFiles(){

        // Clearing first keeps a reload from duplicating entries. Anything appended by a listing
        // started earlier is discarded here and listed again below.
        fileEntries.clear();
        // Local folder is "<storage root>/documents/<patient id>", e.g. "<root>/documents/42".
        File f = new File(new FileStorage(getContext()).getRootPath() + "/documents" + "/" + ((PatientActivity)context).patient.id);
        if (f.exists()) {
            File[] files = f.listFiles();

            // The empty view follows the local file count here. A later cloud result can still
            // hide it through updateListView.
            if (files != null && files.length > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }

            FileStorage fileHelper = new FileStorage(context);
            File documentFiles_dir = new File(fileHelper.getRootPath() + "/documents" + "/" + ((PatientActivity)context).patient.id);
            File[] child_files = documentFiles_dir.listFiles();
            if (child_files != null){
                // Every child, subdirectories included, is added by absolute path. The order
                // follows listFiles, which is not sorted.
                for (File fileObject : child_files) {

                    fileEntries.add(fileObject.getAbsolutePath());
                }
            }

            updateListView();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            updateListView();
        }

        // Started last so cloud entries are appended after the local ones. Because it is async,
        // the list first shows the local entries and grows when the result arrives.
        loadCloudFiles();
    }

    /**
     * The uri is only checked for null. The file actually uploaded is taken from pendingFile, so
     * copyUriToDocuments must have set it before the dialog's upload button is pressed. When
     * offline, the method returns without showing a dialog.
     */
    public void confirmUpload(Uri imageUri){

        NetworkChecker netChecker = new NetworkChecker(context);
        boolean connected = netChecker.checkNetwork(false);

        if (connected) {
            if (imageUri == null) {
                Toast.makeText(context, "imageUri is null!", Toast.LENGTH_LONG).show();
                return;
            }

            TypedValue typedValue = new TypedValue();
            // Resolves the themed dialog style to a resource id. The same TypedValue is then
            // reused to resolve the upload icon, overwriting this value after the builder has
            // taken it.
            context.getTheme().resolveAttribute(ThemeAttrIds.alertDialogTheme, typedValue, true);

            final AlertDialog.Builder builder = new AlertDialog.Builder(context, typedValue.resourceId);
            context.getTheme().resolveAttribute(ThemeAttrIds.uploadIcon, typedValue, true);
            builder.setTitle(getString(ResourceIds3.cloudStorage))
                    .setIcon(ResourcesCompat.getDrawable(getResources(), typedValue.resourceId, context.getTheme()))
                    .setMessage(getString(ResourceIds3.uploadQuestion))
                    .setNegativeButton(getString(ResourceIds3.cancel), new DialogInterface.OnClickListener() {
                        // Cancel only reloads the list. The copied file stays in the local folder,
                        // and pendingFile keeps pointing at it.
                        public void onClick(DialogInterface dialog, int which) {
                            reloadFiles();
                        }
                    })
                    .setPositiveButton(getString(ResourceIds3.upload) + " " + getString(ResourceIds3.cloudTarget), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // When not signed in, only the login snackbar is shown and pendingFile
                            // is left set.
                            if (!((PatientActivity) context).dropboxSignedIn) {
                                Snackbar snackbarL = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.notLoggedIn), 8000);
                                snackbarL.setAction(getString(ResourceIds3.login), view -> {
                                    ((PatientActivity) context).unlinkDropbox();
                                }).setActionTextColor(0xffffff00);
                                View snackView = snackbarL.getView();
                                TextView txtView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                txtView.setSingleLine(false);
                                snackbarL.show();
                            } else {
                                //Dropbox upload
                                String[] source_target = {"",""};
                                // pendingFile is read and cleared before the task starts, so a
                                // later pick cannot resend this file. Slot 1 of source_target
                                // holds the local path and slot 0 stays empty.
                                File f = new File(pendingFile.getPath());
                                pendingFile = null;
                                source_target[1] = f.getPath();
                                String dropboxPath = "/cuspCloud/documents" + "/" + ((PatientActivity)context).patient.id;
                                LinearLayout progressLayout = (LinearLayout)((PatientActivity)context).findViewById(ViewIds.progressLayout);
                                TextView text = ((PatientActivity) context).findViewById(ViewIds.progressText);
                                text.setText(String.format("%s %s", getString(ResourceIds3.upload), getString(ResourceIds3.uploadProgressSuffix)));
                                progressLayout.setVisibility(View.VISIBLE);

                                // Both callbacks reload, and the reload hides the overlay through
                                // loadCloudFiles. On success, a null metadata only skips the
                                // toast.
                                uploadTask = new CloudUploadTask(DropboxClientHolder2.getClient(), source_target, dropboxPath, new CloudUploadTask.UploadCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        try {
                                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                            reloadFiles();
                                        }catch (Exception ex){

                                        }
                                    }

                                    @Override
                                    public void onSuccess(FileMetadata metadata) {
                                        try {
                                            if (metadata != null) {
                                                Toast.makeText(context, getString(ResourceIds3.uploaded), Toast.LENGTH_SHORT).show();
                                            }
                                            reloadFiles();
                                        }catch (Exception e){

                                        }
                                    }
                                });
                                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

            // After the dialog is shown, the platform's "titleDivider" view is looked up by name
            // and made transparent. If no such view exists nothing changes, and any exception is
            // ignored because the step is purely visual.
            Dialog dlg = builder.show();
            try {
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = dlg.findViewById(dividerId);
                if(divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
            }catch( Exception e ){

            }
        }
    }

    /**
     * Creates the patient folder if needed, copies the content at the uri into it under the
     * provider's display name, and records the target in pendingFile. Both failure paths reset
     * pendingFile to null and show the exception as a toast.
     */
    public void copyUriToDocuments(Uri imageUri){

        File f = new File(new FileStorage(context).getRootPath() + "/documents"+ "/" + ((PatientActivity)context).patient.id);
        f.mkdirs();
        ContentResolver contentResolver = context.getContentResolver();
        // keep only the last path segment so the name cannot leave the documents folder
        String filename;
        try {
            filename = new File(getDisplayName(contentResolver, imageUri)).getName();
        } catch (Exception e) {
            pendingFile = null;
            Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
            return;
        }
        // If a file with this name already exists, createNewFile just returns false and
        // FileOutputStream truncates the file, so the copy overwrites it.
        File newfile = new File(f,filename);
        // Set before copying so the caller sees the target. The catch below nulls it again if the
        // copy fails.
        pendingFile = newfile;
        InputStream inputStream   = null;
        OutputStream outputStream = null;
        try {
            newfile.createNewFile();
            inputStream = contentResolver.openInputStream(imageUri);
            outputStream = new FileOutputStream(newfile);

            byte[] buf = new byte[1024];
            int len;
            // Copies through a 1 KB buffer. read returns -1 at end of stream, which ends the loop.
            while ((len=inputStream.read(buf))>0){
                outputStream.write(buf, 0, len);
            }
            inputStream.close();
            outputStream.close();
            Toast.makeText(context,getString(ResourceIds3.saved)+" "+newfile.getName(),Toast.LENGTH_SHORT).show();
        }catch (Exception e)
        {
            pendingFile = null;
            Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Picker results with OK are copied. Multiple selection arrives as ClipData with getData
        // null, and a single pick arrives through getData.
        if (requestCode == PICK_FILE_REQUEST_CODE && resultCode== Activity.RESULT_OK){
            Uri imageUri = null;

            if ( data.getData() == null ) {
                ClipData clipData = data.getClipData();
                // Each selected item is copied on its own, and a failure on one item is toasted
                // without stopping the rest. No upload is offered for a multiple selection.
                for (int i = 0; i < clipData.getItemCount(); i++) {

                    try {
                        imageUri = clipData.getItemAt(i).getUri();
                        copyUriToDocuments(imageUri);
                    }catch (Exception e)
                    {
                        Toast.makeText(context,e.toString(),Toast.LENGTH_SHORT).show();
                    }
                }
                reloadFiles();
            }else {
                imageUri = data.getData();
                copyUriToDocuments(imageUri);
                reloadFiles();

                // pendingFile is non-null only when the single copy succeeded. It is turned into a
                // content uri through the app's FileProvider authority, which is the package name
                // plus ".provider", and then passed to confirmUpload.
                if (pendingFile!=null){
                    try {
                        Uri pendingUri = null;
                        pendingUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider",pendingFile);
                        confirmUpload(pendingUri);
                    }catch (Exception e) {
                    }
                }
            }
        }
        else if (resultCode == Activity.RESULT_CANCELED)
        {
            Toast.makeText(context,ResourceIds3.canceled,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for every later call. All casts to PatientActivity in this fragment assume the
        // host is one.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(AppResourceIds.fragmentFiles, container, false);
        Button uploadButton = (Button) rootView.findViewById(ViewIds.uploadButton);
        refreshButton = (Button) rootView.findViewById(ViewIds.refreshButton);
        fileList = (ListView) rootView.findViewById(ViewIds.fileList);
        emptyView = (TextView) rootView.findViewById(ViewIds.emptyText);
        countLabel = (TextView) rootView.findViewById(ViewIds.countLabel);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // No patient selected: the picker is not opened, since the copied file needs a
                // patient folder.
                if ( ((PatientActivity)context).patient.id == null || ((PatientActivity)context).patient.id.isEmpty() ){
                    Toast.makeText(context,ResourceIds3.noClientSelected,Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Intent intent = new Intent();
                    intent.setType("application/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(intent, PICK_FILE_REQUEST_CODE);
                }catch (Exception e){
                    Toast.makeText(context,e.toString(),Toast.LENGTH_LONG).show();
                }
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same patient guard as the upload button, since reloadFiles builds both folder
                // paths from the patient id.
                if ( ((PatientActivity)context).patient.id == null || ((PatientActivity)context).patient.id.isEmpty() ){
                    Toast.makeText(context,ResourceIds3.noClientSelected,Toast.LENGTH_LONG).show();
                    return;
                }
                reloadFiles();
            }
        });

        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // The position indexes fileEntries directly. This holds because updateListView
                // builds the rows in the same order.
                String filePath = (String)fileEntries.get(position);

                if (filePath.contains("_dropbox_file_")){

                    PopupMenu popup = new PopupMenu(context, view);
                    // Item ids 0, 1 and 2 are the cases of the switch below: download only,
                    // download and open, and delete.
                    popup.getMenu().add(0, 0, 0, getString(ResourceIds3.download)+" "+getString(ResourceIds3.toDeviceSuffix));
                    popup.getMenu().add(0, 1, 1, getString(ResourceIds3.download)+" "+getString(ResourceIds3.andOpenSuffix));
                    popup.getMenu().add(0, 2, 2, getString(ResourceIds3.delete));
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            //Download from cloud
                            if (!((PatientActivity)context).dropboxSignedIn){
                                Snackbar snackbarL = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.loginRequired), 4000);
                                snackbarL.setAction(getString(ResourceIds3.signIn), view -> {
                                    ((PatientActivity)context).unlinkDropbox();
                                }).setActionTextColor(0xffffff00);
                                View snackView = snackbarL.getView();
                                TextView txtView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                txtView.setSingleLine(false);
                                snackbarL.show();
                                return true;
                            }
                            LinearLayout progressLayout = (LinearLayout)((PatientActivity)context).findViewById(ViewIds.progressLayout);
                            TextView text = ((PatientActivity) context).findViewById(ViewIds.progressText);
                            // The trailing "/" plus the "/" added later gives a double separator,
                            // which java.io.File normalises, e.g. "<root>/documents/42//scan.pdf"
                            // becomes "<root>/documents/42/scan.pdf".
                            File downloadPath = new File(new FileStorage(context).getRootPath() + "/documents" + "/" + ((PatientActivity)context).patient.id+"/");

                            switch (item.getItemId()) {

                                case 0: //download file, then refresh the list
                                    if (!downloadPath.isDirectory()) {
                                        downloadPath.mkdirs();
                                    }
                                    text.setText(getString(ResourceIds3.download)+" "+getString(ResourceIds3.downloadProgressSuffix));
                                    progressLayout.setVisibility(View.VISIBLE);
                                    // The download lands in the patient's local folder, so after
                                    // the reload the file is listed both as a local entry and,
                                    // still, as a cloud entry.
                                    String filename=((String)fileEntries.get(position)).replace("_dropbox_file_", "");
                                    CloudDownloadFileTask task = new CloudDownloadFileTask(context, DropboxClientHolder2.getClient(), "/cuspCloud/documents" + "/" + ((PatientActivity)context).patient.id+"/"+filename,
                                            new File(downloadPath +"/"+ filename), new CloudDownloadFileTask.CloudFileListener(){
                                        @Override
                                        public void onError(Exception result) {

                                            try {
                                                Toast.makeText(context, getString(ResourceIds3.downloadError)+" : " + result.toString(), Toast.LENGTH_LONG).show();
                                                reloadFiles();
                                            }catch (Exception e){

                                            }
                                        }

                                        @Override
                                        public void onSuccess(Boolean result, Uri uri, String path){
                                            // A null result skips the reload.
                                            if (result != null) {
                                                reloadFiles();
                                            }
                                        }
                                    });

                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    return true;

                                case 1: //download file, then open it
                                    if (!downloadPath.isDirectory()) {
                                        downloadPath.mkdirs();
                                    }
                                    text.setText(getString(ResourceIds3.download)+" "+getString(ResourceIds3.downloadProgressSuffix));
                                    progressLayout.setVisibility(View.VISIBLE);
                                    // filename and task were declared in case 0 and are only
                                    // reassigned here, which Java allows because all cases share
                                    // the switch block's scope.
                                    filename=((String)fileEntries.get(position)).replace("_dropbox_file_", "");
                                    task = new CloudDownloadFileTask(context, DropboxClientHolder2.getClient(), "/cuspCloud/documents" + "/" + ((PatientActivity)context).patient.id+"/"+filename,
                                            new File(downloadPath +"/"+ filename), new CloudDownloadFileTask.CloudFileListener(){
                                        @Override
                                        public void onError(Exception result) {
                                            try {
                                                Toast.makeText(context, getString(ResourceIds3.downloadError)+" : " + result.toString(), Toast.LENGTH_LONG).show();
                                                reloadFiles();
                                            }catch (Exception e){

                                            }
                                        }

                                        @Override
                                        public void onSuccess(Boolean result, Uri uri, String path) {
                                            try {
                                                if (result != null) {

                                                    Toast.makeText(context, getString(ResourceIds3.saved), Toast.LENGTH_SHORT).show();
                                                    Intent intent = new Intent();
                                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                                    // Opens the uri returned by the task with read
                                                    // permission granted to the chosen app. No reload
                                                    // follows, so the local row appears only at the next
                                                    // refresh.
                                                    intent.setDataAndType(uri, "application/*");
                                                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                    startActivity(Intent.createChooser(intent,context.getResources().getString(ResourceIds3.openWith)));
                                                    progressLayout.setVisibility(View.INVISIBLE);
                                                }
                                            }catch (Exception e){

                                            }
                                        }
                                    });

                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    return true;
                                // Deletion goes through confirmDelete, which sees the prefix and
                                // takes the cloud path.
                                case 2:
                                    confirmDelete((String)fileEntries.get(position));
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    });
                    popup.show();
                }else
                {
                    PopupMenu popup = new PopupMenu(context, view);
                    // Local items offer open, upload and delete, with ids matching the switch
                    // cases below.
                    popup.getMenu().add(0, 0, 0, getString(ResourceIds3.open));
                    popup.getMenu().add(0, 1, 1, getString(ResourceIds3.upload)+" "+getString(ResourceIds3.cloudStorage));
                    popup.getMenu().add(0, 2, 2, getString(ResourceIds3.delete));
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case 0:

                                    try {
                                        Intent intent = new Intent();
                                        intent.setAction(android.content.Intent.ACTION_VIEW);
                                        File file = new File((String)fileEntries.get(position));
                                        file = new File(file.toURI());
                                        Uri contentUri = null;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                                        } else {
                                            contentUri = Uri.fromFile(file);
                                        }
                                        intent.setDataAndType(contentUri, "application/*");
                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(Intent.createChooser(intent, context.getResources().getString(ResourceIds3.openWith)));
                                    } catch (Exception e) {
                                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                    }

                                    return true;
                                case 1://upload clicked
                                    NetworkChecker netChecker = new NetworkChecker(context);
                                    // This call passes true, unlike the other network checks in
                                    // this file, which pass false.
                                    boolean connected = netChecker.checkNetwork(true);

                                    if (!connected) {
                                        return true;
                                    }
                                    else if (!((PatientActivity)context).dropboxSignedIn) {
                                        Snackbar snackbarL = Snackbar.make(getActivity().findViewById(android.R.id.content), getString(ResourceIds3.loginRequired), 7000);
                                        snackbarL.setAction(getString(ResourceIds3.login), view -> {
                                            ((PatientActivity)context).unlinkDropbox();
                                        }).setActionTextColor(0xffffff00);
                                        View snackView = snackbarL.getView();
                                        TextView txtView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                                        txtView.setSingleLine(false);
                                        snackbarL.show();
                                    }
                                    else {
                                            //Dropbox upload
                                            String[] source_target = { "", (String)fileEntries.get(position) };
                                            String dropboxPath = "/cuspCloud/documents" + "/" + ((PatientActivity)context).patient.id;
                                            LinearLayout progressLayout = (LinearLayout)((PatientActivity)context).findViewById(ViewIds.progressLayout);
                                            TextView text = ((PatientActivity) context).findViewById(ViewIds.progressText);
                                            text.setText(getString(ResourceIds3.upload)+" "+getString(ResourceIds3.uploadProgressSuffix));

                                            progressLayout.setVisibility(View.VISIBLE);

                                            uploadTask = new CloudUploadTask(DropboxClientHolder2.getClient(), source_target, dropboxPath, new CloudUploadTask.UploadCallback() {
                                                @Override
                                                public void onError(Exception e) {
                                                    // Unlike the other error handlers, this one only
                                                    // hides the overlay and does not reload the list.
                                                    try {
                                                        Toast.makeText(context, getString(ResourceIds3.errorLabel)+": " + e.toString(), Toast.LENGTH_LONG).show();
                                                        progressLayout.setVisibility(View.INVISIBLE);
                                                    }
                                                    catch (Exception exception){

                                                    }
                                                }

                                                @Override
                                                public void onSuccess(FileMetadata metadata) {
                                                    try {
                                                        if (metadata != null) {
                                                            Toast.makeText(context, getString(ResourceIds3.uploaded), Toast.LENGTH_SHORT).show();
                                                        }
                                                        // Reloading brings in the new cloud entry and hides
                                                        // the overlay through loadCloudFiles.
                                                        reloadFiles();
                                                    }catch (Exception e){

                                                    }
                                                }
                                            });

                                            uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }

                                    return true;
                                case 2:
                                    confirmDelete((String)fileEntries.get(position));
                                    return true;
                                default:
                                    return true;
                            }
                        }
                    });
                    popup.show();

                }
            }
        });

        fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id){
                // For a cloud entry the string is the prefixed name rather than a real path, so
                // File.length returns 0 for the missing file and the snackbar shows that name.
                File f =new File((String)fileEntries.get(position));
                String length = Formatter.formatShortFileSize(context,f.length());
                String message = getString(ResourceIds3.pathLabel) + ": " + f.getPath();

                // The snackbar stays until dismissed. Tapping the OK action, whose handler is
                // empty, dismisses it, since a Snackbar action closes it by default.
                Snackbar snackbarL = Snackbar.make(getActivity().findViewById(android.R.id.content), message + "\n\n" + getString(ResourceIds3.sizeLabel) + ":  " + length, Snackbar.LENGTH_INDEFINITE);
                snackbarL.setAction(getString(android.R.string.ok), view1 -> {
                    //leave this blank
                }).setActionTextColor(0xffffff00);
                View snackView = snackbarL.getView();
                TextView txtView = (TextView) snackView.findViewById(com.google.android.material.R.id.snackbar_text);
                txtView.setSingleLine(false);
                snackbarL.show();
                return true;
            }
        });
        return rootView;
    }
}

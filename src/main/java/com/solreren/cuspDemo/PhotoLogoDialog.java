/*
 * Lets the user choose a logo image, preview it and save it as the single file logo.jpg in the
 * app's photos/logo folder, then offers to upload that file to Dropbox. The image comes either
 * from a GET_CONTENT picker, whose answer arrives in onActivityResult, or from a bundled drawable.
 * Both set selectedImageUri, which the save button reads, and the picker path clears it again for
 * images over 1280 pixels in either dimension. Uploading depends on network access and
 * preferences, asks for confirmation in an AlertDialog, and runs CloudUploadTask on the thread
 * pool, reporting into the logo dialog's text views.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.dropbox.core.v2.files.FileMetadata;
import com.google.android.material.snackbar.Snackbar;

import prefs.PreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoLogoDialog extends AppCompatDialogFragment {
    Context context;
    /**
     * Kept as a field so that the back handler, the upload callbacks and uploadLogoToCloud can
     * dismiss it or find its views.
     */
    AppCompatDialog dialog;
    ImageView logoView;
    /**
     * Null means nothing new has been chosen; in that case the save button only dismisses the
     * dialog.
     */
    Uri selectedImageUri;
    /**
     * Set by the first back press and cleared by a Runnable posted to run two seconds later.
     */
    boolean exitPending = false;

    /**
     * Used to match the picker's answer in onActivityResult; results with other request codes are
     * ignored.
     */
    static int imageRequestCode = 31;

    public FileStorage storage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View saveButton;
        View pickButton;
        View defaultLogo;

        // The storage base path decides where the logo folder lives.
        storage = new FileStorage(context);
        dialog = new AppCompatDialog(context);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.photoLogoLayout);
        dialog.setCancelable(true);
        // Touches outside do not close the dialog; back presses go through the callback registered
        // below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        logoView = dialog.findViewById(ViewIds.logoImage);
        saveButton = dialog.findViewById(ViewIds.saveButton);
        pickButton = dialog.findViewById(ViewIds.pickImageButton);
        defaultLogo = dialog.findViewById(ViewIds.defaultLogoButton);


        // Shows the currently saved logo, which is the first file found in the folder. The save
        // handler deletes every file there before writing logo.jpg, so normally the folder holds
        // at most one.
        try {
            File sdLogoFolder = new File(this.storage.getBasePath() + "/photos/logo");
            sdLogoFolder.mkdirs();
            File[] files = sdLogoFolder.listFiles();
            Bitmap bm = null;
            if (files.length > 0) {
                File sdLogoPhoto = files[0].getAbsoluteFile();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                if (imageWidth <= 1280 && imageHeight <= 1280) {
                    bm = BitmapFactory.decodeFile(sdLogoPhoto.getAbsolutePath(), null);
                }
                if (bm != null) {
                    logoView.setImageBitmap(bm);
                }
            } else {
                // When the folder is empty, the placeholder drawable is shown instead.
                logoView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), DrawableIds.placeholderLogo, null));
            }
        } catch (OutOfMemoryError oom) {
            Toast.makeText(context, "Image is too large!" + oom.toString(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
        }

        // A second back press within two seconds closes the dialog
        dialog.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (exitPending) {
                    dialog.dismiss();
                } else {
                    exitPending  = true;
                    Toast.makeText(context, getString(ResourceIds3.pressBackAgain), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending = false;
                        }
                    }, 2000);
                }
            }
        });


        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent pickPhotoIntent;
                    pickPhotoIntent = new Intent();
                    pickPhotoIntent.setType("image/*");
                    pickPhotoIntent.setAction("android.intent.action.GET_CONTENT");
                    startActivityForResult(pickPhotoIntent, imageRequestCode);
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        defaultLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageUri = Uri.parse("android.resource://"+
                        context.getResources().getResourcePackageName(DrawableIds.defaultLogo) +'/' +
                        context.getResources().getResourceTypeName(DrawableIds.defaultLogo) + '/' +
                        context.getResources().getResourceEntryName(DrawableIds.defaultLogo) );

                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageUri);
                    logoView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving replaces the folder contents: the old files are deleted, logo.jpg is
                // written from the selected URI, and the upload is offered only after the copy
                // succeeds.
                if (selectedImageUri!= null) {
                    File sdLogoFolder = new File(new FileStorage(context).getBasePath() + "/photos/logo");
                    sdLogoFolder.mkdirs();
                    File files[] = sdLogoFolder.listFiles();
                    if (files != null) {
                        for (File s : files) {
                            File file = s.getAbsoluteFile();
                            file.delete();

                        }
                    }

                    File photoFile = new File(sdLogoFolder, "logo.jpg");
                    try {
                        photoFile.createNewFile();

                        ContentResolver cr = context.getContentResolver();
                        InputStream inputStream = cr.openInputStream(selectedImageUri);
                        OutputStream fout = new FileOutputStream(photoFile);

                        // Copies in 1024-byte chunks; the loop stops when read returns -1 at the
                        // end of the stream, or 0.
                        byte[] buffer = new byte[1024];
                        int length = 0;

                        while ((length = inputStream.read(buffer)) > 0) {
                            fout.write(buffer, 0, length);
                        }

                        inputStream.close();
                        fout.close();
                        fout.flush();
                        // Any exception during the copy skips both the upload and the saved toast,
                        // and shows the error instead.
                        uploadLogoToCloud(photoFile);
                        Toast.makeText(context, getString(ResourceIds3.logoSaved),Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * Does nothing without network. If the "firestore" preference is true, the checks below are
     * skipped. Otherwise "isCloudEdition" must be true and isTrialOver must return true; for
     * example, isCloudEdition true with isTrialOver false returns early.
     */
    public void uploadLogoToCloud(File logoFile) {
        final NetworkChecker networkChecker = new NetworkChecker(context);
        if (networkChecker.checkNetwork(false)) {
            boolean firestoreEnabled = PreferencesHelper.getPreferences(context).getBoolean("firestore", false);
            // Reused to hold the answer from isTrialOver.
            boolean listener = false;
            LicenseChecker licenseChecker;
            if (!firestoreEnabled) {
                licenseChecker = new LicenseChecker(context,false);
                listener = licenseChecker.isTrialOver();
                if (!PreferencesHelper.getPreferences(context).getBoolean("isCloudEdition", false) || !listener) {
                    return;
                }
            }

            // Looked up before the AlertDialog is built, so both the sign-in Snackbar and the
            // upload status can use it.
            final TextView statusText = dialog.findViewById(ViewIds.uploadStatusText);

            TypedValue outValue = new TypedValue();
            // The AlertDialog's theme and icon come from theme attributes resolved into outValue,
            // which is reused for the second lookup.
            context.getTheme().resolveAttribute(ThemeAttrIds.dialogTheme, outValue, true);
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, outValue.resourceId);

            context.getTheme().resolveAttribute(ThemeAttrIds.dialogIcon, outValue, true);
            builder.setTitle(getString(ResourceIds3.uploadLogoTitle))
                    .setIcon(ResourcesCompat.getDrawable(getResources(), outValue.resourceId, context.getTheme()))
                    .setMessage(getString(ResourceIds3.uploadLogoMessage))
                    .setNegativeButton(getString(ResourceIds3.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The listener's own dialog parameter shadows the field, so the outer
                            // logo dialog is named explicitly; cancelling closes it as well as the
                            // AlertDialog.
                            PhotoLogoDialog.this.dialog.dismiss();
                        }
                    })

                    .setPositiveButton(getString(ResourceIds3.positiveLabel) + " " + getString(ResourceIds3.positiveLabelSuffix), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // The cast requires the host context to be MainActivity; dropboxLinked
                            // decides between asking the user to sign in and uploading.
                            if (!((MainActivity) context).dropboxLinked) {
                                // Stays for 8000 ms, and its action hands over to
                                // MainActivity.signInDropbox.
                                final Snackbar snackbar = Snackbar.make(statusText, getString(ResourceIds3.notSignedIn), 8000)
                                        .setAction(getString(ResourceIds3.signIn), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                ((MainActivity) context).signInDropbox();
                                            }
                                        })
                                        .setActionTextColor(Color.YELLOW);
                                // Lets the longer message wrap instead of being cut to one line.
                                TextView tv = snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                tv.setSingleLine(false);
                                snackbar.show();
                            } else {
                                // Passed to CloudUploadTask together with the remote folder
                                // "/cuspCloud/photos/logo"; the second slot stays null here.
                                final String[] logoPath = {logoFile.getPath(), null};
                                final TextView errorText = PhotoLogoDialog.this.dialog.findViewById(ViewIds.uploadErrorText);
                                statusText.setText(String.format("%s\n%s", getString(ResourceIds3.uploading), getString(ResourceIds3.uploadingHint)));
                                errorText.setText("");
                                new CloudUploadTask(DropboxClientHolder2.getClient(), logoPath, "/cuspCloud/photos/logo", new CloudUploadTask.UploadCallback() {
                                    @Override
                                    public void onUploadComplete(FileMetadata result) {
                                        // Failures in either callback are ignored, for example
                                        // getString throwing once the fragment is detached.
                                        try {
                                            PhotoLogoDialog.this.dialog.dismiss();
                                            // A null result closes the dialog without showing the
                                            // success toast.
                                            if (result != null) {
                                                Toast.makeText(context, getString(ResourceIds3.uploadSuccessful), Toast.LENGTH_SHORT).show();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        try {
                                            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
                                            errorText.setText(e.toString());
                                        } catch (Exception ex) {
                                        }
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    });

            // This local shadows the dialog field; it holds the AlertDialog just shown.
            AlertDialog dialog = builder.show();
            try {
                // Looks up the platform title divider by name. Where it exists it is made
                // transparent, and any failure in the lookup is ignored.
                int dividerId = getResources().getIdentifier("titleDivider", "id", "android");
                View divider = dialog.findViewById(dividerId);
                if (divider != null) {
                    divider.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only picker results with RESULT_OK are handled; a cancelled pick keeps the previous
        // selection.
        if (requestCode == imageRequestCode && resultCode == Activity.RESULT_OK) {
            selectedImageUri = data.getData();
            try {
                // The whole bitmap is decoded just to read its size, which is why OutOfMemoryError
                // is caught below.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageUri);
                int imageWidth = bitmap.getWidth();
                int imageHeight = bitmap.getHeight();
                // The limit is inclusive: 1280x1280 is accepted, while 1920x1080 is rejected with
                // a message ending in ":1920x1080".
                if (imageWidth > 1280 || imageHeight > 1280) {
                    String message = getString(ResourceIds3.imageTooLarge) + "\n" + getString(ResourceIds3.imageSize) + ":" + String.valueOf(imageWidth) + "x" + String.valueOf(imageHeight);
                    // Clearing the URI means Save will only dismiss the dialog until a smaller
                    // image is chosen.
                    selectedImageUri = null;
                    Snackbar sized = Snackbar.make(logoView, message, 5000);

                    TextView tv = sized.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                    tv.setSingleLine(false);
                    sized.show();
                } else {
                    logoView.setImageBitmap(bitmap);
                }
            } catch (OutOfMemoryError oom) {
                Toast.makeText(context, "Image too large!" + oom.toString(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        // onAttach runs before onCreateDialog, so context is set by the time the dialog is built.
        this.context = ctx;
    }
}

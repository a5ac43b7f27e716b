/*
 * Shows a dialog of thumbnails for one tooth, drawn from the current patient's photos and x-rays,
 * and opens the full image in an external viewer when one is tapped. onCreateDialog reads the
 * tooth and title arguments and scans the patient's photos and xrays folders. It keeps images
 * whose EXIF user comment mentions the tooth and adds a view for each matching ".thumb" file.
 * createThumbnailView decodes each thumbnail through decodeSampledBitmap and tags the view with
 * its path, which thumbnailClickListener maps back to the ".jpg" beside it. The host activity must
 * be a PatientActivity.
 */
package com.solreren.cuspDemo;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;

public class PhotoThumbnailDialogFragment extends AppCompatDialogFragment {

    /**
     * Set from the "tooth" argument. It is used in the title and as the text searched for in each
     * photo's EXIF comment.
     */
    String toothId;
    String title;
    TextView statusText;
    /**
     * True for two seconds after a first back press. A back press while it is true dismisses the
     * dialog.
     */
    boolean exitPending=false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tooth", toothId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // If the arguments bundle is missing, this throws and the error is shown as a toast.
        // toothId and title then stay null.
        try {
            Bundle args=getArguments();
            toothId=args.getString("tooth");
            title=args.getString("title");
        }
        catch (Exception e){
            Toast.makeText(getActivity(),e.toString(),Toast.LENGTH_LONG).show();
        }

        AppCompatDialog browsePhotoDialog=new AppCompatDialog(getActivity());
        browsePhotoDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        browsePhotoDialog.setContentView(R.layout.dialog_tooth_photos);
        browsePhotoDialog.setCancelable(true);
        browsePhotoDialog.setCanceledOnTouchOutside(false);
        browsePhotoDialog.show();

        TextView dialogTitle=browsePhotoDialog.findViewById(R.id.dialog_title);
        dialogTitle.setText(getString(R.string.tooth_photos_title)+" "+title+" ("+toothId+")");
        statusText=browsePhotoDialog.findViewById(R.id.status_text);

        LinearLayout mlf=browsePhotoDialog.findViewById(R.id.thumbnail_list);

        // the first back press only warns, a second one within two seconds closes the dialog
        browsePhotoDialog.getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true){
            @Override
            public void handleOnBackPressed(){
                if (exitPending){
                    browsePhotoDialog.dismiss();
                }
                else {
                    exitPending=true;
                    Toast.makeText(getActivity(), getString(R.string.press_back_again),Toast.LENGTH_SHORT).show();
                    // A main-looper Handler clears the flag after 2000 ms. Presses further apart
                    // each count as a first press again.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exitPending=false;
                        }
                    },2000);
                }

            }
        });

        // Casts the host to PatientActivity. With an empty patient id no folder is scanned, and
        // statusText stays as the layout sets it.
        if (!((PatientActivity)getActivity()).patient.id.isEmpty()) {

            // load and show photos if files are in the folder
            ArrayList<File> photoFolders = new ArrayList<File>();
            FileStorage mFileStorage=new FileStorage(getActivity());

            // Scans <storage>/photos/<id> and then <storage>/xrays/<id>, and only the folders that
            // exist.
            File photoFolder = new File(mFileStorage.getStoragePath() + File.separator + "photos" + File.separator + ((PatientActivity)getActivity()).patient.id);
            if (photoFolder.exists()){
                photoFolders.add(photoFolder);
            }
            File photoFolder2 = new File(mFileStorage.getStoragePath() + File.separator + "xrays" + File.separator + ((PatientActivity)getActivity()).patient.id);
            if (photoFolder2.exists()){
                photoFolders.add(photoFolder2);
            }
            for (int j = 0; j < photoFolders.size(); j++) {
                File[] filesList = photoFolders.get(j).listFiles();
                for (int i = 0; i < filesList.length; i++) {
                    // Names containing "thumb" are skipped so that only full images are matched.
                    // Their thumbnails are found by name further down.
                    if (filesList[i].getName().contains("thumb")){continue;}
                    String toothStatusString = "";
                    try {
                        ExifInterface ei = new ExifInterface(filesList[i].getPath().toString());
                        if (ei.getAttribute(ExifInterface.TAG_USER_COMMENT) != null) {
                            toothStatusString = ei.getAttribute(ExifInterface.TAG_USER_COMMENT);
                            // Keeps the text after the first "@". With no "@", indexOf gives -1
                            // and the whole comment is kept. For example, "note@11,12" becomes
                            // "11,12".
                            toothStatusString = toothStatusString.substring(toothStatusString.indexOf("@") + 1);
                        }
                    } catch (Exception exc) {
                        // Unreadable EXIF is reported but does not stop the scan. The status
                        // string stays empty, so the file matches only an empty tooth id.
                        Toast.makeText(getActivity(),exc.toString(),Toast.LENGTH_LONG).show();

                    }

                    // A plain substring test, so toothId "12" matches "11,12".
                    if (toothStatusString.contains(toothId)) {
                        // Strips only the last extension: "img.01.jpg" gives "img.01", whose
                        // thumbnail is "img.01.thumb" in the same folder.
                        String photoId = filesList[i].getName().replaceFirst("[.][^.]+$", "");
                        File thumbFile = new File(photoFolders.get(j), photoId+".thumb");
                        if (thumbFile.exists()) {
                            mlf.addView(createThumbnailView(thumbFile.getAbsolutePath()));
                            // The status text is hidden once a thumbnail is added. Matching images
                            // without a thumbnail file are not shown.
                            statusText.setVisibility(View.GONE);
                        }
                    }
                }

            }

        }
        return browsePhotoDialog;
    }
    /**
     * Each thumbnail view's tag holds its .thumb path. Swapping the last extension for ".jpg"
     * finds the full image in the same folder, so x.thumb opens x.jpg.
     */
    View.OnClickListener thumbnailClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v){
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.thumbnail_click);
            v.startAnimation(animation);

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);

            File thumbmFile = new File(v.getTag().toString());
            String fileName=thumbmFile.getName().replaceFirst("[.][^.]+$", ".jpg");
            String fileLocPath=thumbmFile.getParent();
            File fileLoc=new File(fileLocPath,fileName);

            Uri photoURI;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoURI= FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".provider", fileLoc);
            }
            else{
                photoURI=Uri.fromFile(fileLoc);
            }

            intent.setDataAndType(photoURI,"image/*");
            // Grants the viewer read access to the content URI. setFlags replaces any other flags
            // on the intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        }
    };

    /**
     * Two-pass decode to keep memory low. The first pass fills only outWidth and outHeight without
     * loading pixels, and the second decodes using the computed sample size.
     */
    public Bitmap decodeSampledBitmap(final String file, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Divides the smaller side by its requested size and rounds the result. For example, 400x300
     * with 160x160 requested: width is larger, so round(300/160) = round(1.875) = 2. An image
     * within both limits keeps 1. A 300x50 image gives round(50/160) = 0, which BitmapFactory
     * treats as 1.
     */
    public int calculateInSampleSize(final BitmapFactory.Options options, int reqWidth, int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }
        return inSampleSize;
    }

    View createThumbnailView(final String thumbPath){
        // Sizes are given in dp and converted to pixels with the display density. A zero density
        // falls back to 1, so no size becomes 0.
        float density=getActivity().getResources().getDisplayMetrics().density;
        if (density==0.0f){Toast.makeText(getActivity(),"Error: Screen density is zero.",Toast.LENGTH_SHORT).show();density=1.0f;}
        // The image is an 80dp square centred in a 90dp clickable square, leaving 5dp on each
        // side.
        int thumbSizeShrink=80;
        int thumbSizeGrow=90;

        Bitmap bmp = decodeSampledBitmap(thumbPath, Math.round(thumbSizeShrink*density), Math.round(thumbSizeShrink*density));

        LinearLayout linearLayout=new LinearLayout(getActivity().getApplicationContext());
        ActionBar.LayoutParams layoutParams=new ActionBar.LayoutParams(Math.round(thumbSizeGrow*density),Math.round(thumbSizeGrow*density));
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER);
        // The tag carries the thumbnail path to thumbnailClickListener.
        linearLayout.setTag(thumbPath);
        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(thumbnailClickListener);

        ImageView imageView=new ImageView(getActivity().getApplicationContext());
        ActionBar.LayoutParams imageLayoutParams=new ActionBar.LayoutParams(Math.round(thumbSizeShrink*density),Math.round(thumbSizeShrink*density));
        imageView.setLayoutParams(imageLayoutParams);
        // CENTER_CROP fills the square even when the sampled bitmap is larger than it or not
        // square.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        imageView.setImageBitmap(bmp);

        linearLayout.addView(imageView);

        return linearLayout;

    }
}

/*
 * Builds a dialog that shows a business card image and a share button that sends the card as a
 * PNG. The clinic text comes from the signed-in user's Firestore document or from the local
 * DentalRecordStore, depending on the "firestore" preference. When that text is missing or empty,
 * a string resource is used instead. drawCard paints the card on a fixed 500 by 301 bitmap with a
 * background, a logo from the photo store and the text lines. onAttach must run before
 * onCreateDialog, and onCreateDialog creates photoStore, which drawCard needs.
 */
package com.solreren.cuspDemo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.FileProvider;

import prefs.PreferencesHelper;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;

import model.User;

public class BusinessCardFragment extends AppCompatDialogFragment {

    /**
     * Host context stored by onAttach; onCreateDialog and drawCard use it for preferences,
     * resources and toasts.
     */
    Context context;
    /**
     * Clinic text drawn on the card, split into card lines at each newline; it is filled in before
     * drawCard is called.
     */
    String infoText = "";
    /**
     * Created in onCreateDialog; drawCard reads its base directory to find a logo, so drawCard
     * only works after onCreateDialog has run.
     */
    public FileStorage photoStore;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        photoStore = new FileStorage(getActivity());
        AppCompatDialog dialog = new AppCompatDialog(context);
        // requestFeature has to be called before setContentView, so the title bar is removed
        // before the layout is set.
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(AppResourceIds.businessCardLayout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        ImageView photoView = dialog.findViewById(ViewIds.photoView);
        ImageView shareButton = dialog.findViewById(ViewIds.cardShareButton);

        if (PreferencesHelper.getPreferences(context).getBoolean("firestore", false)) {
            FirebaseFirestore db = FirestoreProvider.getFirestore();
            // With nobody signed in the uid becomes "empty"; the toast below only warns, and the
            // lookup still runs with that value as the document id.
            String uid = FirebaseAuth.getInstance().getCurrentUser() ==
                    null ? "empty" :
                    Objects.requireNonNull(FirebaseAuth.getInstance().getCurrentUser()).getUid();
            if (uid.equals("empty")) {
                Toast.makeText(context, "Please restart the app and login.",
                        Toast.LENGTH_LONG).show();
            }
            // Reads from the server when the network check passes and only from the local
            // Firestore cache otherwise. The card is drawn in the success callback, so the image
            // stays blank until the read finishes, and stays blank if no user object comes back.
            db.collection("users")
                    .document(uid).get(new NetworkChecker(context).checkNetwork(
                    false) ? Source.DEFAULT : Source.CACHE
            ).addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot value) {
                    if (value != null) {
                        User user = value.toObject(User.class);
                        if (user != null) {
                            // Set the user clinic info string
                            infoText = user.infoprint;
                            if (infoText == null || infoText.isEmpty()) {
                                infoText = getResources().getString(StringIds.defaultClinicInfo);
                            }
                            photoView.setImageBitmap(drawCard(0));
                        }
                    }
                }
            });
        } else {
            // Local path: the store is opened, the office text is read, the store is closed, and
            // the card is drawn right away.
            DentalRecordStore userRepo = new DentalRecordStore(getActivity());
            userRepo.open();
            // Set the user clinic info string
            infoText = userRepo.getUserOffice();
            userRepo.close();
            if (infoText == null || infoText.isEmpty()) {
                infoText = getResources().getString(StringIds.defaultClinicInfo);
            }
            photoView.setImageBitmap(drawCard(0));
        }

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The PNG always goes to the same name in the external cache, so each share
                    // overwrites the previous file.
                    File sdcard = new File(context.getExternalCacheDir(), "businCard.png");
                    FileOutputStream outstr = new FileOutputStream(sdcard);

                    Uri scUri;
                    // From Android N on, file Uris passed to other apps are rejected, so a content
                    // Uri is taken from the FileProvider registered as the package name plus
                    // ".provider"; older versions get a plain file Uri.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        scUri = FileProvider.getUriForFile(
                                Objects.requireNonNull(getActivity()),
                                getActivity().getApplicationContext().getPackageName()
                                        + ".provider", sdcard);

                    } else {
                        scUri = Uri.fromFile(sdcard);
                    }

                    // The card is drawn again rather than reused from the view; the quality value
                    // 100 does not matter for PNG, which is lossless.
                    Bitmap finalBitmap = drawCard(0);
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr);
                    outstr.flush();
                    outstr.close();
                    // Make the file readable by other apps
                    sdcard.setReadable(true, false /* ownerOnly */);
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, scUri);
                    shareIntent.setType("image/png");
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //Grant temp permission
                    startActivity(Intent.createChooser(shareIntent, getActivity().getResources().getString(StringIds.shareVia)));
                } catch (Exception err) {
                    // Any failure while writing or sharing shows the exception text, and the
                    // dialog is dismissed in both cases.
                    Toast.makeText(context, err.toString(), Toast.LENGTH_LONG).show();
                }

                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * Returns a new card bitmap; style 0, 1, 2 or 3 picks the plain, blue, green or gold
     * background, and any other value keeps the plain one.
     */
    public Bitmap drawCard(int style) {
        // Create a bitmap and a canvas to draw on
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        int mWidth = 500, mHeight = 301;
        Bitmap mBitmap = Bitmap.createBitmap(mWidth, mHeight, conf);
        Bitmap mCBitmap;
        Canvas canvas = new Canvas(mBitmap);
        // Density 100 against the default 160 gives densityScale 0.625, which sizes the logo
        // below.
        canvas.setDensity(100);

        double densityScale = (double) canvas.getDensity() / DisplayMetrics.DENSITY_DEFAULT;
        Paint paint = new Paint();

        canvas.drawColor(Color.WHITE);

        BitmapFactory.Options option = new BitmapFactory.Options();
        // inScaled false keeps decoded resources at their stored pixel size instead of scaling
        // them for the screen density.
        option.inScaled = false;
        option.inDither = false;
        option.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap background;
        background = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.backgroundPlain, option);
        if (style == 0) {
            background = BitmapFactory.decodeResource(context.getResources(),
                    DrawableIds.backgroundPlain, option);
        } else if (style == 1) {
            background = BitmapFactory.decodeResource(context.getResources(),
                    DrawableIds.backgroundBlue, option);
        } else if (style == 2) {
            background = BitmapFactory.decodeResource(context.getResources(),
                    DrawableIds.backgroundGreen, option);
        } else if (style == 3) {
            background = BitmapFactory.decodeResource(context.getResources(),
                    DrawableIds.backgroundGold, option);
        }

        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        // Setting the canvas density to the bitmap's density stops drawBitmap from rescaling it,
        // so the background is drawn pixel for pixel from the top-left corner.
        canvas.setDensity(background.getDensity());
        canvas.drawBitmap(background, 0f, 0f, paint);

        // Add Logo to top right
        Bitmap logoBitmap;
        logoBitmap = BitmapFactory.decodeResource(context.getResources(),
                DrawableIds.defaultLogo, option);

        // The logo is drawn only inside the loop below, so when this folder is empty no logo
        // appears. The default logo is used only when the first file cannot be decoded.
        File fileDirectory = new File(photoStore.getBaseDir() + "/photos" + "/logo");
        fileDirectory.mkdirs();
        File[] files = fileDirectory.listFiles();

        // Only the first listed file is handled, because the body ends with a break.
        for (int i = 0; i < files.length; i++) {
            File filePath = files[i].getAbsoluteFile();
            try {
                // Update the logo bitmap, keeping the default one if the file can't be decoded
                Bitmap decodedLogo = BitmapFactory.decodeFile(filePath.getAbsolutePath(), option);
                if (decodedLogo != null) {
                    logoBitmap = decodedLogo;
                }

                // Example with a 200 by 100 logo: imgHeight is (int)(75 × 0.625) = 46 and imgWidth
                // is 92. Dividing by densityScale gives (int)147.2 = 147 by (int)73.6 = 73 px,
                // drawn at x = 500 − 147 − 10 = 343, y = 10.
                int imgHeight = (int) (75 * densityScale);
                // Height is 75 as measured from the canvas
                int imgWidth = imgHeight * logoBitmap.getWidth() / logoBitmap.getHeight();
                mCBitmap = Bitmap.createScaledBitmap(logoBitmap,
                        (int) (imgWidth * (1 / densityScale)),
                        (int) (imgHeight * (1 / densityScale)),
                        true);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                paint.setDither(true);
                canvas.setDensity(mCBitmap.getDensity());
                // Size 23 is only set here, so the first text line uses 23 only when a logo file
                // exists; otherwise Paint's default size applies.
                paint.setTextSize(23);
                canvas.drawBitmap(mCBitmap,
                        canvas.getWidth() - mCBitmap.getWidth() - 10, 10, paint);

            } catch (Exception err) {
                Toast.makeText(context, "Logo " + err.getMessage(), Toast.LENGTH_LONG).show();
            }
            break;
        }

        // Trace: line one is drawn at y 160, after which the size becomes 18 and the step 22. Line
        // two is at 182, then the size becomes 16 and the step 19. Line three is at 201, and every
        // later line steps 17.
        int yPos = 160;
        String[] lines = infoText.split("\n");
        // Define a paint skeleton for the lines to be used
        paint.setColor(Color.BLACK);
        int count = 0;
        int yMove = 0;
        for (String text : lines) {
            // From the fourth line on, text is right-aligned 7 px from the right edge and drawn 22
            // px below yPos; the alignment stays right for every later line.
            if (count > 2) {
                // Align the right lines from the right edge (-7)
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(text, canvas.getWidth() - 7, yPos + 22, paint);
            } else {
                canvas.drawText(text, 15, yPos, paint);
            }
            if (count == 0) {
                yMove = 22;
                paint.setTextSize(18);
            }
            if (count == 1) {
                yMove = 19;
                paint.setTextSize(16);
            }
            if (count > 1) {
                yMove = 17;
            }
            count += 1;
            yPos += yMove;
        }
        return mBitmap;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host context for onCreateDialog and drawCard, which run after attachment.
        this.context = context;
    }
}

package com.solreren.cuspDemo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;

/**
 * Only composeOcclusalBitmap is here; it reads the context field, so that field must be assigned
 * before the method runs.
 */
public class AddPatientActivity extends AppCompatActivity {
    /**
     * Every resource decode in composeOcclusalBitmap goes through this field, so a null context
     * throws NullPointerException at the first decode.
     */
    Context context;
    public String text = "";


    // Draws the marked surfaces over the occlusal base image; c_all selects which
    // surface images the other arguments are mapped to.
    public Bitmap composeOcclusalBitmap(Integer c_all, Integer m_right, Integer m_left, Integer m_down, Integer m_up, Integer m_center) {
        // All six arguments are Integer and are unboxed by the switch and by every == comparison,
        // so a null argument throws NullPointerException. A surface value of 0, or anything
        // outside 1 to 8, draws nothing for that surface.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal);
        // decodeResource returns an immutable bitmap, and a Canvas cannot be built on one
        // (IllegalStateException), so a mutable ARGB_8888 copy is drawn on and returned instead.
        bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bmp);


        // c_all picks how the surface arguments map to the overlay images. Horizontal means
        // right/left and vertical means down/up. Case 1 keeps horizontal as named and flips
        // vertical. Case 2 flips both. Case 3 flips horizontal only. Case 4 keeps both as named.
        // Any other c_all matches no case, so the undecorated base copy is returned.
        switch (c_all) {

            // Cases 1 and 2 draw in passes by value, 1 first and 8 last, so where overlays overlap
            // a higher value covers a lower one. Example: m_right = 2, m_center = 1. The center
            // decay image goes down in the value 1 pass and the right amalgam image covers it in
            // the value 2 pass. Cases 3 and 4 order by surface instead, so the same input ends
            // with the center image on top.
            case 1:

                // Values 1 to 4 use the decay, amalgam, composite and other images. Values 5 to 8
                // use the numbered color images. Every overlay is drawn at the origin with no
                // scaling, and with a null Paint it is blended over what is already there, so
                // transparent pixels leave earlier layers visible.
                if (m_right == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                }
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                }
                if (m_down == 1) {
                    // In this case m_down draws the up image and m_up draws the down image, for
                    // all four named values.
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                }
                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                }
                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                }


                if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                }
                if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                }
                if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                }
                if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                }
                if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                }

                if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                }
                if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                }
                if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                }
                if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                }
                if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                }

                if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                }
                if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                }
                if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                }
                if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                }
                if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                }
                // The color images are named top/bottom where values 1 to 4 use up/down. m_down
                // still maps to top and m_up to bottom, keeping the same vertical flip as values 1
                // to 4.
                if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                }
                if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                }
                if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                }
                if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                }
                if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                }
                if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                }
                if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                }
                if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                }
                if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                }
                if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                }
                if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                }
                if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                }
                if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                }
                if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                }
                if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                }
                if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }
                if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }
                if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }
                if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }
                if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }
                break;

            // Same value passes as case 1, but right and left are swapped: m_right draws the left
            // image and m_left the right one. The vertical flip of case 1 stays, so both axes are
            // swapped relative to the argument names.
            case 2:

                if (m_right == 1) {
                    // m_right uses the left image here; this swap applies to every value 1 to 8 in
                    // this case.
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                }
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                }
                if (m_down == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                }
                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                }
                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                }

                if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                }
                if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                }
                if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                }
                if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                }
                if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                }

                if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                }
                if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                }
                if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                }
                if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                }
                if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                }

                if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                }
                if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                }
                if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                }
                if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                }
                if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                }
                // The color images follow the same horizontal swap as values 1 to 4, and down
                // still maps to top.
                if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                }
                if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                }
                if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                }
                if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                }
                if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                }
                if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                }
                if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                }
                if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                }
                if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                }
                if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                }
                if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                }
                if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                }
                if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                }
                if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                }
                if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                }
                if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }
                if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }
                if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }
                if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }
                if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }
                break;
            // From here each surface is one else-if chain, so at most one overlay is drawn per
            // surface. Surfaces are drawn in the order right, left, down, up, center. Where
            // overlays overlap, a later surface covers an earlier one, and the center is always on
            // top.
            case 3:

                // Horizontal is swapped here: m_right draws the left images for every value 1 to
                // 8.
                if (m_right == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                } else if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                } else if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                } else if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                } else if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                } else if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                } else if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                } else if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }

                // m_left draws the right images, mirroring the chain above.
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                } else if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                } else if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                } else if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                } else if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                } else if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                } else if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                } else if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }

                // Unlike cases 1 and 2, vertical is not flipped here: m_down draws the down and
                // bottom images.
                if (m_down == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                } else if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                } else if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                } else if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                } else if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                } else if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                } else if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                } else if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }

                // m_up draws the up and top images, matching its name in this case.
                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                } else if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                } else if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                } else if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                } else if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                } else if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                } else if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                } else if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }

                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                } else if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                } else if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                } else if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                } else if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                } else if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                } else if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                } else if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }

                break;
            // Same per-surface order and one-overlay-per-surface rule as case 3, but nothing is
            // swapped: every argument draws the image of its own name. The only difference from
            // case 3 is right/left.
            case 4:

                if (m_right == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_right), 0, 0, null);
                } else if (m_right == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_right), 0, 0, null);
                } else if (m_right == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_right), 0, 0, null);
                } else if (m_right == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_right), 0, 0, null);
                } else if (m_right == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color5_small), 0, 0, null);
                } else if (m_right == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color6_small), 0, 0, null);
                } else if (m_right == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color7_small), 0, 0, null);
                } else if (m_right == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_right_color8_small), 0, 0, null);
                }

                // The checks run 6, 7, 5, 8 rather than in numeric order. Since m_left holds one
                // value, at most one branch can match, so the order does not change what is drawn.
                if (m_left == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_left), 0, 0, null);
                } else if (m_left == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_left), 0, 0, null);
                } else if (m_left == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_left), 0, 0, null);
                } else if (m_left == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_left), 0, 0, null);
                } else if (m_left == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color6_small), 0, 0, null);
                } else if (m_left == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color7_small), 0, 0, null);
                } else if (m_left == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color5_small), 0, 0, null);
                } else if (m_left == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_left_color8_small), 0, 0, null);
                }

                if (m_down == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_down), 0, 0, null);
                } else if (m_down == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_down), 0, 0, null);
                } else if (m_down == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_down), 0, 0, null);
                } else if (m_down == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_down), 0, 0, null);
                } else if (m_down == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color5_small), 0, 0, null);
                } else if (m_down == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color6_small), 0, 0, null);
                } else if (m_down == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color7_small), 0, 0, null);
                } else if (m_down == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_bottom_color8_small), 0, 0, null);
                }

                if (m_up == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_up), 0, 0, null);
                } else if (m_up == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_up), 0, 0, null);
                } else if (m_up == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_up), 0, 0, null);
                } else if (m_up == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_up), 0, 0, null);
                } else if (m_up == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color5_small), 0, 0, null);
                } else if (m_up == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color6_small), 0, 0, null);
                } else if (m_up == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color7_small), 0, 0, null);
                } else if (m_up == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_top_color8_small), 0, 0, null);
                }

                if (m_center == 1) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_decay_center), 0, 0, null);
                } else if (m_center == 2) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_amalgam_center), 0, 0, null);
                } else if (m_center == 3) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_composite_center), 0, 0, null);
                } else if (m_center == 4) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_other_center), 0, 0, null);
                } else if (m_center == 5) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color5_small), 0, 0, null);
                } else if (m_center == 6) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color6_small), 0, 0, null);
                } else if (m_center == 7) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color7_small), 0, 0, null);
                } else if (m_center == 8) {
                    canvas.drawBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.occlusal_center_color8_small), 0, 0, null);
                }
                break;


        }
        // A new mutable bitmap is produced on every call, and all overlays are decoded again each
        // time. The caller gets its own copy to hold or draw on further.
        return bmp;
    }

}

package com.solreren.cuspDemo;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import model.Archwire;
import model.Attachment;
import model.Bracket;
import model.Chain;
import model.Coil;
import model.Elastic;

/**
 * Activity that renders orthodontic appliances over the teeth views. Per-tooth appliances draw
 * into child ImageViews of per-arch layouts whose tags hold numeric slot indices or tooth names.
 * Spanning coils and elastics draw on one overlay image.
 */
public class OrthoVisitActivity extends AppCompatActivity implements ArchwireListener,
        IntCallback {
    Context context;
    String layoutTag = "";

    /**
     * Draws one appliance, with "what" selecting its kind. 1 is an archwire, 2 a coil, 3 a chain,
     * 4 an attachment, 5 a bracket and 6 an elastic; any other value draws nothing. "app" must be
     * an instance of the matching model class, or the cast throws ClassCastException.
     */
    public void drawAppliance(Object app, int what) {
        if (what == 1) {
            Archwire aw = (Archwire) app;

            int x = getSlotIndex(aw.toothStart);
            int y = getSlotIndex(aw.toothEnd);
            int color = aw.color;
            String size = aw.slotSize;
            String shape = aw.shape;
            String material = aw.material;

            // Both arch layouts are tested against the same index range; which views change
            // depends only on their numeric tags.
            RelativeLayout uTeeth = findViewById(ViewIds.upperArchwireLayout);
            int uNum = uTeeth.getChildCount();
            for (int i = 0; i < uNum; i++) {
                ImageView v = (ImageView) uTeeth.getChildAt(i);
                int id = Integer.parseInt(v.getTag().toString());
                // Inclusive at the lower index, exclusive at the upper, whichever of start and end
                // is larger. With x=3 and y=7, ids 3 to 6 match; with x=7 and y=3, ids 3 to 6
                // match as well. Equal start and end match no id.
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    v.setBackgroundColor(color);
                    v.setVisibility(View.VISIBLE);
                }
            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerArchwireLayout);
            int lNum = lTeeth.getChildCount();
            for (int i = 0; i < lNum; i++) {
                ImageView v = (ImageView) lTeeth.getChildAt(i);
                int id = Integer.parseInt(v.getTag().toString());
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    v.setBackgroundColor(color);
                    v.setVisibility(View.VISIBLE);
                }
            }

            // Start indices up to 14 label the upper wire and 15 and above the lower wire, so a
            // non-empty shape gives exactly one label. An empty shape leaves both labels
            // unchanged. The two spaces on each side are padding inside the TextView.
            if (x <= 14 && !shape.isEmpty()) {
                TextView wire = findViewById(ViewIds.upperArchwireText);
                wire.setText("  " + String.format("%s: %s %s", getString(StringIds.archwireLabel), material, size) + "  ");
            }
            if (x >= 15 && !shape.isEmpty()) {
                TextView wire = findViewById(ViewIds.lowerArchwireText);
                wire.setText("  " + String.format("%s: %s %s", getString(StringIds.archwireLabel), material, size) + "  ");
            }


        }

        if (what == 2) {
            Coil coil = (Coil) app;

            int x = getSlotIndex(coil.toothStart);
            int y = getSlotIndex(coil.toothEnd);
            int color = coil.color;

            float scale = getResources().getDisplayMetrics().density;

            // Zigzag points in dp across the tooth image are 2, 9, 16, 23, 30, 37, 44, 53 and 60,
            // with a final diagonal to 67; the height is 30dp. At scale 2 the first vertical runs
            // at x 4 px from y 0 to 60, and its diagonal ends at x 18.
            int paraOuterElem = 30;
            int paraOuterLine = 2;

            int paraInnerElem = 9;
            int paraInnerLine = 16;

            int paraColocElem = 23;
            int paraColocLine = 30;


            int paraCAElem = 37;
            int paraCALine = 44;

            int paraCProxElem = 53;
            int paraCPLine = 60;

            int paraCDLine = 67;

            Paint p = new Paint();

            int paraLine;
            int paraElem;
            paraLine = 2;
            p.setStrokeWidth(Math.round(paraLine * scale));

            // A color of 0 falls back to black, so a coil without a set color is still visible.
            // The chain paint below uses its color with no such fallback.
            if (color != 0) {
                p.setColor(color);
            } else {
                p.setColor(Color.BLACK);
            }

            p.setAntiAlias(true);
            p.setStyle(Paint.Style.STROKE);

            // Type O draws a zigzag inside each tooth image of the coil layouts. Type C draws a
            // run of circles between two slot positions on the shared overlay. Any other type
            // draws nothing.
            if (coil.type.startsWith("O")) {
                Bitmap bitmap;
                RelativeLayout uTeeth = findViewById(ViewIds.upperCoilLayout);
                int uNum = uTeeth.getChildCount();
                for (int i = 0; i < uNum; i++) {

                    ImageView tooth = (ImageView) uTeeth.getChildAt(i);

                    // Falls back when the drawable is not a BitmapDrawable or is absent. The tooth
                    // gets the empty-tooth resource and its bitmap is read again, so drawing
                    // always has a base image.
                    try {
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                    }

                    // The drawing goes onto bitmapCanvas, which is then set as the tooth's image.
                    // The next call starts from that image, so repeated calls layer new strokes
                    // over earlier ones.
                    Bitmap bitmapCanvas = copyBitmap(context, bitmap);

                    Canvas canvas = new Canvas(bitmapCanvas);

                    int id = Integer.parseInt(tooth.getTag().toString());
                    if ((id >= x && id < y) || (id < x && id >= y)) {
                        tooth.setVisibility(View.VISIBLE);
                        // zigzag of the coil: a vertical stroke at each point, then a diagonal to the next point
                        paraElem = Math.round(paraOuterElem * scale);

                        paraLine = Math.round(paraOuterLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerElem * scale), paraElem, p);

                        paraLine = Math.round(paraInnerElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerLine * scale), paraElem, p);

                        paraLine = Math.round(paraInnerLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocElem * scale), paraElem, p);

                        paraLine = Math.round(paraColocElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocLine * scale), paraElem, p);

                        paraLine = Math.round(paraColocLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCAElem * scale), paraElem, p);

                        paraLine = Math.round(paraCAElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCALine * scale), paraElem, p);

                        paraLine = Math.round(paraCALine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCProxElem * scale), paraElem, p);

                        paraLine = Math.round(paraCProxElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCPLine * scale), paraElem, p);

                        paraLine = Math.round(paraCPLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCDLine * scale), paraElem, p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

                RelativeLayout lTeeth = findViewById(ViewIds.lowerCoilLayout);
                int lNum = lTeeth.getChildCount();
                for (int j = 0; j < lNum; j++) {
                    ImageView tooth = (ImageView) lTeeth.getChildAt(j);


                    try {
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    } catch (Exception e) {
                        tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                        bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                    }
                    if (bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                    }

                    Bitmap bitmapCanvas = copyBitmap(context, bitmap);

                    Canvas canvas = new Canvas(bitmapCanvas);

                    int id = Integer.parseInt(tooth.getTag().toString());
                    if ((id >= x && id < y) || (id < x && id >= y)) {
                        tooth.setVisibility(View.VISIBLE);
                        paraElem = Math.round(paraOuterElem * scale);

                        paraLine = Math.round(paraOuterLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerElem * scale), paraElem, p);

                        paraLine = Math.round(paraInnerElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraInnerLine * scale), paraElem, p);

                        paraLine = Math.round(paraInnerLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocElem * scale), paraElem, p);

                        paraLine = Math.round(paraColocElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraColocLine * scale), paraElem, p);

                        paraLine = Math.round(paraColocLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCAElem * scale), paraElem, p);

                        paraLine = Math.round(paraCAElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCALine * scale), paraElem, p);

                        paraLine = Math.round(paraCALine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCProxElem * scale), paraElem, p);

                        paraLine = Math.round(paraCProxElem * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCPLine * scale), paraElem, p);

                        paraLine = Math.round(paraCPLine * scale);
                        canvas.drawLine(paraLine, 0, paraLine, paraElem, p);
                        canvas.drawLine(paraLine, 0, Math.round(paraCDLine * scale), paraElem, p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

            } else if (coil.type.startsWith("C")) {
                ImageView uTeeth = findViewById(ViewIds.overlayImage);

                int width = 0;

                // The overlay fallback width in dp depends on layoutTag. Only these three tags set
                // it; any other leaves width at 0, and Bitmap.createBitmap throws for a zero
                // width.
                if (layoutTag.equals("sw400dp")) {
                    width = 1570;
                }
                if (layoutTag.equals("sw600dp")) {
                    width = 1450;
                }
                if (layoutTag.equals("sw300dp")) {
                    width = 1600;
                }

                Bitmap bitmap;

                try {
                    bitmap = ((BitmapDrawable) uTeeth.getDrawable()).getBitmap();
                } catch (Exception e) {
                    // The fallback overlay is width by 500 dp in pixels. For sw400dp at scale 2
                    // that is 3140 by 1000 px.
                    bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
                }
                if (bitmap == null) {
                    bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
                }

                Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                Canvas canvas = new Canvas(bitmapCanvas);

                float startX = Math.round(getSlotPosition(coil.toothStart)[0] * scale);
                float startY = Math.round(getSlotPosition(coil.toothStart)[1] * scale);
                float endX = Math.round(getSlotPosition(coil.toothEnd)[0] * scale);
                float endY = Math.round(getSlotPosition(coil.toothEnd)[1] * scale);

                p.setStrokeWidth(Math.round(3 * scale));

                // dx and dy are whole pixels, since the rounded coordinates are cast to int before
                // subtracting. The slope is taken as a magnitude, and the branch below supplies
                // the sign.
                int dx = ((int) endX - (int) startX);
                int dy = ((int) endY - (int) startY);

                double angle = Math.abs((double) dy / dx);

                int radius = Math.round(8 * scale);
                int stepX = Math.round(7 * scale);

                // When the endpoints are less than 10 px apart in x, the x step drops to 1dp so
                // the circles stay close together along a near-vertical run.
                if (Math.abs(dx) < 10) {
                    stepX = Math.round(1 * scale);
                }

                float posX = startX;
                float posY = startY;

                // One branch per direction of travel. Each loop stops as soon as either coordinate
                // passes its end, so the last circle is at or before the end point.
                if (dx >= 0 && dy >= 0) {
                    while (posX <= endX && posY <= endY) {
                        // For example, at scale 1 with start (100, 50) and end (240, 120): the
                        // slope is 0.5 and each step moves 7 px in x and 3.5 px in y, giving 21
                        // circles from x 100 to x 240.
                        canvas.drawCircle(posX, posY, radius, p);
                        posX += stepX;
                        posY += stepX * (float) angle;
                    }
                } else if (dx >= 0 && dy <= 0) {
                    while (posX <= endX && posY >= endY) {
                        canvas.drawCircle(posX, posY, radius, p);
                        posX += stepX;
                        posY -= stepX * (float) angle;
                    }

                } else if (dx <= 0 && dy >= 0) {
                    while (posX >= endX && posY <= endY) {
                        canvas.drawCircle(posX, posY, radius, p);
                        posX -= stepX;
                        posY += stepX * (float) angle;
                    }

                } else if (dx <= 0 && dy <= 0) {
                    while (posX >= endX && posY >= endY) {
                        canvas.drawCircle(posX, posY, radius, p);
                        posX -= stepX;
                        posY -= stepX * (float) angle;
                    }
                }


                uTeeth.setImageBitmap(bitmapCanvas);

            }

        }

        if (what == 3) {
            Chain c = (Chain) app;

            int x = getSlotIndex(c.toothStart);
            int y = getSlotIndex(c.toothEnd);
            String type = c.type;
            int color = c.color;

            float scale = getResources().getDisplayMetrics().density;

            int paraElem;
            int paraLine;

            Paint p = new Paint();
            paraLine = 5;
            // A 5dp stroke for the chain links. The S, L and X shapes change the width temporarily
            // and set it back to 5 before the next tooth.
            p.setStrokeWidth(Math.round(paraLine * scale));

            p.setColor(color);
            p.setStyle(Paint.Style.STROKE);
            p.setAntiAlias(true);

            Bitmap bitmap;
            RelativeLayout uTeeth = findViewById(ViewIds.upperChainLayout);
            int uNum = uTeeth.getChildCount();

            for (int i = 0; i < uNum; i++) {
                ImageView tooth = (ImageView) uTeeth.getChildAt(i);

                try {
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                } catch (Exception e) {
                    tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                }

                Bitmap bitmapCanvas = copyBitmap(context, bitmap);

                Canvas canvas = new Canvas(bitmapCanvas);
                int id = Integer.parseInt(tooth.getTag().toString());
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    tooth.setVisibility(View.VISIBLE);

                    // A chain type matching none of C, S, L or X still makes the tooth visible,
                    // but leaves its image unchanged.
                    if (type.startsWith("C")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 35;
                        int yLine = 30;

                        // The first oval starts at -18dp, beyond the left edge, so only its right
                        // part shows and it appears to continue from the previous tooth. The
                        // second oval ends at 80dp.
                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);
                        canvas.drawOval(new RectF(Math.round(yElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    } else if (type.startsWith("S")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 31;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 41;
                        int cLine = 17;
                        int paraColocElem = 7;



                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        // The connector between the two ovals uses a thicker 7dp stroke.
                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        // Sets the stroke back to 5dp, the width set before the loop. The next
                        // tooth's first oval therefore draws at the same width as on the first
                        // tooth, although this Paint is shared across every tooth.
                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);

                    } else if (type.startsWith("L")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 25;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 45;
                        int cLine = 17;
                        int paraColocElem = 7;


                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    } else if (type.startsWith("X")) {
                        int xElem = 2;
                        int xLine = 10;
                        int yElem = 20;
                        int yLine = 30;

                        int cElem = 50;
                        int cLine = 17;
                        int paraColocElem = 7;

                        int paraLine5 = 17;


                        // Type X uses a narrower first oval (-10 to 20dp) and a longer 7dp
                        // connector, from x 20 to 50dp at y 17dp.
                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(paraLine5 * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }
            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerChainLayout);
            int lNum = lTeeth.getChildCount();
            for (int j = 0; j < lNum; j++) {
                ImageView tooth = (ImageView) lTeeth.getChildAt(j);

                try {
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                } catch (Exception e) {
                    tooth.setImageBitmap(BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth));
                    bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                }
                if (bitmap == null) {
                    bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.emptyTooth);
                }

                Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                Canvas canvas = new Canvas(bitmapCanvas);

                int id = Integer.parseInt(tooth.getTag().toString());
                if ((id >= x && id < y) || (id < x && id >= y)) {
                    tooth.setVisibility(View.VISIBLE);

                    // The lower arch uses the same shapes and measurements as the upper arch.
                    if (type.startsWith("C")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 35;
                        int yLine = 30;

                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);
                        canvas.drawOval(new RectF(Math.round(yElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    } else if (type.startsWith("S")) {

                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 31;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 41;
                        int cLine = 17;
                        int paraColocElem = 7;


                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);

                    } else if (type.startsWith("L")) {
                        int xElem = 2;
                        int xLine = 18;
                        int yElem = 25;
                        int yLine = 30;

                        int rElem = 17;
                        int cElem = 45;
                        int cLine = 17;
                        int paraColocElem = 7;


                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(rElem * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);

                    } else if (type.startsWith("X")) {
                        int xElem = 2;
                        int xLine = 10;
                        int yElem = 20;
                        int yLine = 30;

                        int cElem = 50;
                        int cLine = 17;
                        int paraColocElem = 7;

                        int paraLine5 = 17;

                        canvas.drawOval(new RectF(Math.round(-xLine * scale), Math.round(xElem * scale), Math.round(yElem * scale), Math.round(yLine * scale)), p);

                        paraLine = paraColocElem;
                        p.setStrokeWidth(Math.round(paraLine * scale));
                        canvas.drawLine(Math.round(yElem * scale), Math.round(paraLine5 * scale), Math.round(cElem * scale), Math.round(cLine * scale), p);

                        paraElem = 5;
                        p.setStrokeWidth(Math.round(paraElem * scale));
                        canvas.drawOval(new RectF(Math.round(cElem * scale), Math.round(xElem * scale), Math.round(80 * scale), Math.round(yLine * scale)), p);

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }
            }
        }

        if (what == 4) {
            Attachment at = (Attachment) app;

            // Attachments match on the tag string itself, not on a parsed slot index, so the tag
            // must equal toothStartEnd exactly.
            String t = at.toothStartEnd;
            String type = at.type;

            RelativeLayout uTeeth = findViewById(ViewIds.upperAttachmentLayout);
            int uNum = uTeeth.getChildCount();

            for (int i = 0; i < uNum; i++) {
                ImageView tooth = (ImageView) uTeeth.getChildAt(i);
                if (tooth.getTag().toString().equals(t)) {
                    tooth.setVisibility(View.VISIBLE);

                    if (type.startsWith("A")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentA);
                    } else if (type.startsWith("I")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentI);
                    } else if (type.startsWith("LRV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLrv);
                    } else if (type.startsWith("LOV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLov);
                    } else if (type.startsWith("LCV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLcv);
                    } else if (type.startsWith("LB")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLb);
                    } else if (type.startsWith("LRHV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLrhv);
                    } else if (type.startsWith("LORHV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLorhv);
                    } else if (type.startsWith("LCHV")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLchv);
                    } else if (type.startsWith("LTD")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLtd);
                    } else if (type.startsWith("LT")) {
                        tooth.setBackgroundResource(DrawableRes.upperAttachmentLt);
                    }
                }
            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerAttachmentLayout);
            int lNum = lTeeth.getChildCount();

            for (int j = 0; j < lNum; j++) {
                ImageView tooth = (ImageView) lTeeth.getChildAt(j);
                if (tooth.getTag().toString().equals(t)) {
                    tooth.setVisibility(View.VISIBLE);
                    if (type.startsWith("A")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentA);
                    } else if (type.startsWith("I")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentI);
                    } else if (type.startsWith("LRV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLrv);
                    } else if (type.startsWith("LOV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLov);
                    } else if (type.startsWith("LCV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLcv);
                    } else if (type.startsWith("LB")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLb);
                    } else if (type.startsWith("LRHV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLrhv);
                    } else if (type.startsWith("LORHV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLorhv);
                    } else if (type.startsWith("LCHV")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLchv);
                    } else if (type.startsWith("LTD")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLtd);
                    } else if (type.startsWith("LT")) {
                        tooth.setBackgroundResource(DrawableRes.lowerAttachmentLt);
                    }
                }
            }
        }

        if (what == 5) {
            Bracket b = (Bracket) app;

            String t = b.tooth;
            String type = b.type;
            String m = b.material;
            String hook = b.hook;
            int back = b.color;

            // Brackets match the numeric slot index of the tooth name against each child's tag.
            int id = getSlotIndex(t);

            RelativeLayout uTeeth = findViewById(ViewIds.upperBracketLayout);
            int uNum = uTeeth.getChildCount();
            for (int i = 0; i < uNum; i++) {
                ImageView tooth = (ImageView) uTeeth.getChildAt(i);
                int currId = Integer.parseInt(tooth.getTag().toString());

                if (currId == id) {
                    // A switch on a String throws NullPointerException on null, so the tooth name,
                    // material and type must be non-null. Only upper tooth names have cases here;
                    // any other name gets the placeholder image.
                    switch (t) {
                        // Incisors vary only by material; type and hook do not affect their image.
                        case "UL1", "UL2", "UR1", "UR2" -> {
                            switch (m) {
                                // Ceramic, Composite and Plastic share one image, and any material
                                // not listed gets the default image.
                                case "Ceramic", "Composite", "Plastic" ->
                                        tooth.setImageResource(DrawableRes.upperIncisorCeramic);
                                case "CoCr" ->
                                        tooth.setImageResource(DrawableRes.upperIncisorCoCr);
                                case "Gold" ->
                                        tooth.setImageResource(DrawableRes.upperIncisorGold);
                                default ->
                                        tooth.setImageResource(DrawableRes.upperIncisorDefault);
                            }
                        }
                        case "UL3" -> {
                            // Only the exact string "1" selects the hooked image; any other value,
                            // including an empty string, gives the plain one.
                            if (hook.equals("1")) {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineHookDefault);
                                }
                            } else {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperLeftCanineDefault);
                                }
                            }
                        }
                        // Premolar tubes distinguish only the ceramic group; CoCr and Gold fall to
                        // the default tube image, unlike molar tubes.
                        case "UL4", "UL5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperLeftPremolarBand);
                                case "Tube" -> {
                                    if (b.material.equals("Ceramic") || b.material.equals("Plastic") || b.material.equals("Composite")) {
                                        tooth.setImageResource(DrawableRes.upperLeftTubeCeramic);
                                    } else {
                                        tooth.setImageResource(DrawableRes.upperLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketDefault);
                                        }
                                    }
                                }
                                // An unknown type on upper premolars and molars shows the default
                                // hooked bracket.
                                default ->
                                        tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                            }
                        }
                        case "UL6", "UL7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperLeftMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.upperLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperLeftBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.upperLeftBracketHookDefault);
                            }
                        }
                        case "UR3" -> {
                            if (hook.equals("1")) {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineHookDefault);
                                }
                            } else {
                                switch (m) {
                                    case "Ceramic", "Composite", "Plastic" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineCeramic);
                                    case "CoCr" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineCoCr);
                                    case "Gold" ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineGold);
                                    default ->
                                            tooth.setImageResource(DrawableRes.upperRightCanineDefault);
                                }
                            }
                        }
                        case "UR4", "UR5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperRightPremolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                            }
                        }
                        case "UR6", "UR7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.upperRightMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.upperRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.upperRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.upperRightBracketHookDefault);
                            }
                        }
                        default ->
                                tooth.setImageResource(DrawableRes.toothPlaceholder);
                    }

                    // A color of 0 means no color dot; any other value draws a filled dot in that
                    // color over the bracket image.
                    if (back != 0) {
                        // The cast needs the resource just set by the switch above to yield a
                        // BitmapDrawable; unlike the coil and chain paths, there is no fallback
                        // here.
                        Bitmap bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                        Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                        Canvas canvas = new Canvas(bitmapCanvas);
                        Paint p = new Paint();
                        p.setColor(back);
                        // The dot coordinates are multiplied by sizeX/sizeXOrig. For example, with
                        // sizeX 120 and sizeXOrig 240 the band dot at (37, 23), radius 5, lands at
                        // (18.5, 11.5), radius 2.5.
                        int sizeX = bitmapCanvas.getScaledWidth(canvas);
                        int sizeXOrig = bitmapCanvas.getScaledWidth(getResources().getDisplayMetrics().densityDpi);

                        // Dot placement depends on type and tooth. Bands on 6 or 7 use (37, 23),
                        // radius 5. Bands on 4 or 5 use (25, 23), radius 5. Brackets on upper 4 to
                        // 7 use (72, 64), radius 12. Everything else, including tubes, incisors
                        // and canine brackets, uses (45, 67), radius 10.
                        if (b.type.equals("Band") && (t.endsWith("6") || t.endsWith("7"))) {
                            canvas.drawCircle(37.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, sizeX * 5.0F / sizeXOrig, p);
                        } else if (b.type.equals("Band") && (t.endsWith("4") || t.endsWith("5"))) {
                            canvas.drawCircle(25.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, sizeX * 5.0F / sizeXOrig, p);
                        } else if (b.type.equals("Bracket") && (t.equals("UL7") || t.equals("UL6") || t.equals("UR7") || t.equals("UR6") || t.equals("UL5") || t.equals("UL4") || t.equals("UR5") || t.equals("UR4"))) {
                            canvas.drawCircle(72.0F * sizeX / sizeXOrig, 64.0F * sizeX / sizeXOrig, 12.0F * sizeX / sizeXOrig, p);
                        } else {
                            canvas.drawCircle(45.0F * sizeX / sizeXOrig, 67.0F * sizeX / sizeXOrig, 10.0F * sizeX / sizeXOrig, p);
                        }

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

            }

            RelativeLayout lTeeth = findViewById(ViewIds.lowerBracketLayout);
            int lNum = lTeeth.getChildCount();
            for (int j = 0; j < lNum; j++) {
                ImageView tooth = (ImageView) lTeeth.getChildAt(j);


                int currId = Integer.parseInt(tooth.getTag().toString());

                if (currId == id) {
                    switch (t) {
                        case "LL1", "LL2", "LR1", "LR2" -> {
                            switch (m) {
                                case "Ceramic", "Composite", "Plastic" ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorCeramic);
                                case "CoCr" ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorCoCr);
                                case "Gold" ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorGold);
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerIncisorDefault);
                            }
                        }
                        // Lower canines share the premolar images. Unlike the upper arch, their
                        // brackets depend on type and hook.
                        case "LL3", "LL4", "LL5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerLeftPremolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketDefault);
                                        }
                                    }
                                }
                                // An unknown type on lower 3 to 5 shows the plain default bracket,
                                // while lower molars below show the hooked default.
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerLeftBracketDefault);
                            }
                        }
                        case "LL6", "LL7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerLeftMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerLeftTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerLeftBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerLeftBracketHookDefault);
                            }
                        }
                        case "LR3", "LR4", "LR5" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerRightPremolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerRightBracketDefault);
                            }
                        }
                        case "LR6", "LR7" -> {
                            switch (type) {
                                case "Band" ->
                                        tooth.setImageResource(DrawableRes.lowerRightMolarBand);
                                case "Tube" -> {
                                    switch (m) {
                                        case "Ceramic", "Composite", "Plastic" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCeramic);
                                        case "CoCr" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeCoCr);
                                        case "Gold" ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeGold);
                                        default ->
                                                tooth.setImageResource(DrawableRes.lowerRightTubeDefault);
                                    }
                                }
                                case "Bracket" -> {
                                    if (hook.equals("1")) {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketHookDefault);
                                        }
                                    } else {
                                        switch (m) {
                                            case "Ceramic", "Composite", "Plastic" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCeramic);
                                            case "CoCr" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketCoCr);
                                            case "Gold" ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketGold);
                                            default ->
                                                    tooth.setImageResource(DrawableRes.lowerRightBracketDefault);
                                        }
                                    }
                                }
                                default ->
                                        tooth.setImageResource(DrawableRes.lowerRightBracketHookDefault);
                            }
                        }
                        default ->
                                tooth.setImageResource(DrawableRes.toothPlaceholder);
                    }

                    if (back != 0) {
                        Bitmap bitmap = ((BitmapDrawable) tooth.getDrawable()).getBitmap();
                        Bitmap bitmapCanvas = copyBitmap(context, bitmap);
                        Canvas canvas = new Canvas(bitmapCanvas);
                        Paint p = new Paint();
                        p.setColor(back);
                        int sizeX = bitmapCanvas.getScaledWidth(canvas);
                        int sizeXOrig = bitmapCanvas.getScaledWidth(getResources().getDisplayMetrics().densityDpi);

                        // The same placement rules as the upper arch, except that brackets on
                        // lower 3 to 7 take the (72, 64) dot.
                        if (b.type.equals("Band") && (t.endsWith("6") || t.endsWith("7"))) {
                            canvas.drawCircle(37.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, 5.0F * sizeX / sizeXOrig, p);
                        } else if (b.type.equals("Band") && (t.endsWith("4") || t.endsWith("5"))) {
                            canvas.drawCircle(25.0F * sizeX / sizeXOrig, 23.0F * sizeX / sizeXOrig, sizeX * 5.0F / sizeXOrig, p);
                        } else if (b.type.equals("Bracket") && (t.equals("LL7") || t.equals("LL6") || t.equals("LR7") || t.equals("LR6") || t.equals("LL5") || t.equals("LL4") || t.equals("LL3") || t.equals("LR5") || t.equals("LR4") || t.equals("LR3"))) {
                            canvas.drawCircle(72.0F * sizeX / sizeXOrig, 64.0F * sizeX / sizeXOrig, 12.0F * sizeX / sizeXOrig, p);
                        } else {
                            canvas.drawCircle(45.0F * sizeX / sizeXOrig, 67.0F * sizeX / sizeXOrig, 10.0F * sizeX / sizeXOrig, p);
                        }

                        tooth.setImageBitmap(bitmapCanvas);
                    }
                }

            }
        }

        // Elastics draw onto the shared overlay and read its current image first, so they layer
        // over coils and earlier elastics.
        if (what == 6) {
            Elastic e = (Elastic) app;
            String teeth1 = e.point1;
            String teeth2 = e.point2;

            String teeth3 = e.point3;
            String teeth4 = e.point4;

            String teeth5 = e.point5;
            String teeth6 = e.point6;
            int color = e.color;


            ImageView uTeeth = findViewById(ViewIds.overlayImage);
            int width = 0;

            if (layoutTag.equals("sw400dp")) {
                width = 1570;
            }
            if (layoutTag.equals("sw600dp")) {
                width = 1450;
            }
            if (layoutTag.equals("sw300dp")) {
                width = 1600;
            }

            float scale = getResources().getDisplayMetrics().density;

            Bitmap bitmap;

            try {
                bitmap = ((BitmapDrawable) uTeeth.getDrawable()).getBitmap();
            } catch (Exception exception) {
                // Same fallback size as the closed coil, for example 3140 by 1000 px for sw400dp
                // at scale 2.
                bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
            }
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(Math.round(width * scale), Math.round(500 * scale), Bitmap.Config.ARGB_8888);
            }

            Bitmap bitmapCanvas = copyBitmap(context, bitmap);

            Canvas canvas = new Canvas(bitmapCanvas);

            Paint p = new Paint();
            // A 6dp stroke for patterns 3 to 8. Pattern 2 narrows it to 4dp.
            p.setStrokeWidth(Math.round(6 * scale));
            p.setStyle(Paint.Style.STROKE);

            // As for coils, a color of 0 falls back to black.
            if (color != 0) {
                p.setColor(color);
            } else {
                p.setColor(Color.BLACK);
            }

            p.setAntiAlias(true);

            // Patterns 2 to 8 are drawn; any other value leaves the overlay image unchanged apart
            // from being set again below.
            int pattern = e.pattern;

            if (pattern == 2) {
                int paraLine = 50;


                float startX = Math.round(getSlotPosition(e.point1)[0] * scale);
                float startY = Math.round(getSlotPosition(e.point1)[1] * scale);
                float endX = Math.round(getSlotPosition(e.point2)[0] * scale);
                float endY = Math.round(getSlotPosition(e.point2)[1] * scale);

                p.setStrokeWidth(Math.round(4 * scale));

                int radius = Math.round(8 * scale);

                int dx = ((int) endX - (int) startX);
                int dy = ((int) endY - (int) startY);

                double angle = Math.abs((double) dy / dx);

                // Each link is a 50dp oval with a 60dp step, which leaves a 10dp gap for the
                // connecting line.
                int stepX = Math.round(60 * scale);

                float x = startX;
                float y = startY;

                if (dx >= 0 && dy >= 0) {
                    while (x <= endX && y <= endY) {

                        // The ovals are radius px tall, placed on the far side of the current
                        // point in the direction of travel.
                        canvas.drawOval(new RectF(x, y, x + Math.round(paraLine * scale), y + radius), p);

                        // A connector is drawn only if the oval ends before endX. For example, at
                        // scale 1 from x 100 to x 300, ovals start at 100, 160, 220 and 280, and
                        // only the first three get connectors.
                        if (x + Math.round(paraLine * scale)<endX){
                            canvas.drawLine(x+Math.round(paraLine* scale),y+radius/2,x+Math.round((paraLine+10) * scale),y+radius/2,p);
                        }
                        x += Math.round(stepX);
                        y += Math.round(stepX) * (float) angle;
                    }
                } else if (dx >= 0 && dy <= 0) {
                    while (x <= endX && y >= endY) {
                        canvas.drawOval(new RectF(x, y, x + Math.round(paraLine * scale), y - radius), p);
                        if (x + Math.round(paraLine * scale)<endX){
                            canvas.drawLine(x+Math.round(paraLine* scale),y-radius/2,x+Math.round((paraLine+10) * scale),y-radius/2,p);
                        }
                        x += Math.round(stepX);
                        y -= Math.round(stepX) * (float) angle;

                    }

                } else if (dx <= 0 && dy >= 0) {
                    while (x >= endX && y <= endY) {
                        canvas.drawOval(new RectF(x, y, x - Math.round(paraLine * scale), y + radius), p);
                        if (x - Math.round(paraLine * scale)>endX){
                            canvas.drawLine(x-Math.round(paraLine* scale),y+radius/2,x-Math.round((paraLine+10) * scale),y+radius/2,p);
                        }
                        x -= Math.round(stepX);
                        y += Math.round(stepX) * (float) angle;
                    }

                } else if (dx <= 0 && dy <= 0) {
                    while (x >= endX && y >= endY) {
                        canvas.drawOval(new RectF(x, y, x - Math.round(paraLine * scale), y - radius), p);
                        if (x - Math.round(paraLine * scale)>endX){
                            canvas.drawLine(x-Math.round(paraLine* scale),y-radius/2,x-Math.round((paraLine+10) * scale),y-radius/2,p);
                        }
                        x -= Math.round(stepX);
                        y -= Math.round(stepX) * (float) angle;
                    }
                }

            } else if (pattern == 3) {
                float startX;
                float startY;
                float endX;
                float endY;
                double paraElem = -4;

                // the point further right is the start; the offset sign follows that order
                if (getSlotPosition(teeth1)[0] > getSlotPosition(teeth2)[0]) {
                    paraElem = 4;
                    startX = getSlotPosition(teeth1)[0];
                    startY = getSlotPosition(teeth1)[1];
                    endX = getSlotPosition(teeth2)[0];
                    endY = getSlotPosition(teeth2)[1];
                } else {
                    endX = getSlotPosition(teeth1)[0];
                    endY = getSlotPosition(teeth1)[1];
                    startX = getSlotPosition(teeth2)[0];
                    startY = getSlotPosition(teeth2)[1];
                }

                // The offset is already in pixels, while the slot coordinates are multiplied by
                // scale below. For example, at scale 2 the offset is 3*2*4 = 24 px to either side
                // of the line between the two points. Swapping start and end while negating the
                // offset yields the same four edges, so both branches outline the same band.
                double offset = 3 * scale * paraElem;

                Path path = new Path();
                path.moveTo(Math.round(startX * scale + Math.round(offset)), Math.round(startY * scale));
                path.lineTo(Math.round(endX * scale + Math.round(offset)), Math.round(endY * scale));

                path.moveTo(Math.round(endX * scale + Math.round(offset)), Math.round(endY * scale));
                path.lineTo(Math.round(endX * scale - Math.round(offset)), Math.round(endY * scale));

                path.moveTo(Math.round(endX * scale - Math.round(offset)), Math.round(endY * scale));
                path.lineTo(Math.round(startX * scale - Math.round(offset)), Math.round(startY * scale));

                path.moveTo(Math.round(startX * scale - Math.round(offset)), Math.round(startY * scale));
                path.lineTo(Math.round(startX * scale + Math.round(offset)), Math.round(startY * scale));

                canvas.drawPath(path, p);
                path.close();

            } else if (pattern == 4) {
                // Pattern 4 draws an open path 1 to 2 to 3.
                float startX = Math.round(getSlotPosition(teeth1)[0] * scale);
                float startY = Math.round(getSlotPosition(teeth1)[1] * scale);
                float endX = Math.round(getSlotPosition(teeth2)[0] * scale);
                float endY = Math.round(getSlotPosition(teeth2)[1] * scale);
                canvas.drawLine(startX, startY, endX, endY, p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
            } else if (pattern == 5) {
                // Pattern 5 draws a closed triangle through points 1, 2 and 3.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), p);
            } else if (pattern == 6) {
                // Pattern 6 draws an open path through points 1 to 4.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), p);
            } else if (pattern == 7) {
                // Pattern 7 draws a closed quadrilateral, returning from point 4 to point 1.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), p);
            } else if (pattern == 8) {

                // Pattern 8 draws an open path through 1 to 4, continued to 5 and 6 when they are
                // set.
                canvas.drawLine(Math.round(getSlotPosition(teeth1)[0] * scale), Math.round(getSlotPosition(teeth1)[1] * scale), Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth2)[0] * scale), Math.round(getSlotPosition(teeth2)[1] * scale), Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), p);
                canvas.drawLine(Math.round(getSlotPosition(teeth3)[0] * scale), Math.round(getSlotPosition(teeth3)[1] * scale), Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), p);

                // A slot whose y coordinate is 0 counts as an unused point. The fifth segment is
                // drawn only when point5 has a nonzero y, and the sixth only when point5 and
                // point6 both do.
                if (getSlotPosition(teeth5)[1] != 0) {
                    canvas.drawLine(Math.round(getSlotPosition(teeth4)[0] * scale), Math.round(getSlotPosition(teeth4)[1] * scale), Math.round(getSlotPosition(teeth5)[0] * scale), Math.round(getSlotPosition(teeth5)[1] * scale), p);
                    if (getSlotPosition(teeth6)[1] != 0) {
                        canvas.drawLine(Math.round(getSlotPosition(teeth5)[0] * scale), Math.round(getSlotPosition(teeth5)[1] * scale), Math.round(getSlotPosition(teeth6)[0] * scale), Math.round(getSlotPosition(teeth6)[1] * scale), p);
                    }
                }
            }

            // The drawn bitmap replaces the overlay image, so the next coil or elastic starts from
            // it.
            uTeeth.setImageBitmap(bitmapCanvas);
        }
    }
}

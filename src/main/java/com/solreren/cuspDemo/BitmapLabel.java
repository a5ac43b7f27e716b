/*
 * A pair of image and caption held in final fields; both references are stored as given, so either
 * may be null.
 */
package com.solreren.cuspDemo;

import android.graphics.Bitmap;

/**
 * One tile that DropboxDownloadTask2 publishes: the bitmap and the file name under it.
 */
public class BitmapLabel {
    public final Bitmap bitmap;
    public final String label;

    public BitmapLabel(Bitmap bitmap, String label) {
        this.bitmap = bitmap;
        this.label = label;
    }
}

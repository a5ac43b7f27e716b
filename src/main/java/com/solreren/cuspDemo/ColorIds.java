/*
 * Two colour resource ids; resolve them through Resources or ContextCompat to get the colour
 * values.
 */
package com.solreren.cuspDemo;

/**
 * Color resource ids.
 */
public abstract class ColorIds {
    public static int conditionText = R.color.condition_text;
    public static int previewCellColor = R.color.previewCellColor;
}

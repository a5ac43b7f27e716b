package com.solreren.cuspDemo;

/**
 * Colour resource ids.
 */
public abstract class ColorIds {
    public static int conditionText = R.color.conditionText;
}

package com.solreren.cuspDemo;

/**
 * Theme attribute ids.
 */
public abstract class AttrIds {
    public static int dialogTheme = R.attr.dialogTheme;
}

/*
 * Holds the ids of the classicTheme, molarTheme, acidTheme and dialogTheme styles, the same styles
 * that Styles and StyleIds.dialogTheme name.
 */
package com.solreren.cuspDemo;

public abstract class StyleRes {
    public static int acidTheme = R.style.acidTheme;
    public static int classicTheme = R.style.classicTheme;
    public static int molarTheme = R.style.molarTheme;
    public static int dialogTheme = R.style.dialogTheme;
}

package com.solreren.cuspDemo;

/**
 * Style and theme resource ids.
 */
public abstract class StyleRes {
    public static int acidTheme = R.style.acidTheme;
    public static int classicTheme = R.style.classicTheme;
    public static int molarTheme = R.style.molarTheme;
}

/*
 * Holds style ids as static ints. classicTheme, molarTheme and acidTheme point at Theme_Classic,
 * Theme_RottenMolar and Theme_PhosphoricAcid, the same ids ThemeIds holds, not at the styles of
 * the same names in StyleRes.
 */
package com.solreren.cuspDemo;

/**
 * Style and theme resource ids.
 */
public abstract class StyleIds {
    public static int Theme_Dialog = R.style.Theme_Dialog;
    public static int Theme_Lollipop = R.style.Theme_Lollipop;
    public static int Theme_Specialheme = R.style.Theme_Specialheme;
    public static int dialogTheme = R.style.dialogTheme;
    public static int resIdAcidTheme = R.style.resIdAcidTheme;
    public static int resIdClassicTheme = R.style.resIdClassicTheme;
    public static int resIdMolarTheme = R.style.resIdMolarTheme;
    public static int classicTheme = R.style.Theme_Classic;
    public static int molarTheme = R.style.Theme_RottenMolar;
    public static int acidTheme = R.style.Theme_PhosphoricAcid;
}

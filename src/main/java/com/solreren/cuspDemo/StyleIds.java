package com.solreren.cuspDemo;

/**
 * Style and theme resource ids.
 */
public abstract class StyleIds {
    public static int classicTheme = R.style.Theme_Classic;
    public static int molarTheme = R.style.Theme_RottenMolar;
    public static int acidTheme = R.style.Theme_PhosphoricAcid;
}

/*
 * Holds the same three style ids as StyleIds.classicTheme, molarTheme and acidTheme, so either
 * class yields one id.
 */
package com.solreren.cuspDemo;

/**
 * Theme resource ids.
 */
public abstract class ThemeIds {
    public static int classicTheme = R.style.Theme_Classic;
    public static int molarTheme = R.style.Theme_RottenMolar;
    public static int acidTheme = R.style.Theme_PhosphoricAcid;
}

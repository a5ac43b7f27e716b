/*
 * Holds the same three style ids as StyleRes, read from static fields without an instance.
 */
package com.solreren.cuspDemo;

/**
 * Theme resource ids read by the report screen.
 */
public abstract class Styles {
    public static int acidTheme = R.style.acidTheme;
    public static int classicTheme = R.style.classicTheme;
    public static int molarTheme = R.style.molarTheme;
}

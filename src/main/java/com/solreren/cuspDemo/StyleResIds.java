/*
 * Holds the id of the DialogTheme style, a different resource from the dialogTheme style in
 * StyleRes.
 */
package com.solreren.cuspDemo;

/**
 * Style and theme resource ids.
 */
public abstract class StyleResIds {
    public static int DialogTheme = R.style.DialogTheme;
}

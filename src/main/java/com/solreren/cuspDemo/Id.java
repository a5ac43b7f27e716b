/*
 * Exposes the default logo drawable id as a static field.
 */
package com.solreren.cuspDemo;

/**
 * Drawable resource ids read by the orthodontic print.
 */
public abstract class Id {
    public static int defaultLogo = R.drawable.default_logo;
}

package com.solreren.cuspDemo;

/**
 * Holds string resource ids; the fields are not final.
 */
public abstract class AppStrings {
    public static int id = R.string.no_name;
}

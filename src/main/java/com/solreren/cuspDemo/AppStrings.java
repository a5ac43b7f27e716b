/*
 * Exposes a single string id, read through getString or setText by whoever needs it.
 */
package com.solreren.cuspDemo;

/**
 * String resource ids.
 */
public abstract class AppStrings {
    public static int id = R.string.no_name;
}

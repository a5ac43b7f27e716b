package com.solreren.cuspDemo;

/**
 * String resource ids read by the screens.
 */
public abstract class StringIds {
    public static int languageError = R.string.languageError;
    public static int languageErrorPrefix = R.string.languageError;
}

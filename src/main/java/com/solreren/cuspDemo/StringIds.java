package com.solreren.cuspDemo;

public abstract class StringIds {
    public static int languageError = R.string.languageError;
    public static int languageErrorPrefix = R.string.languageError;
}

package com.solreren.cuspDemo;

public abstract class StyleRes {
    public static int dialogTheme = R.style.dialogTheme;
}

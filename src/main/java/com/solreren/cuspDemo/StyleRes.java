package com.solreren.cuspDemo;

<<<<<<< HEAD
public abstract class StyleRes {
    public static int dialogTheme = R.style.dialogTheme;
=======
/**
 * Style and theme resource ids.
 */
public abstract class StyleRes {
>>>>>>> main
}

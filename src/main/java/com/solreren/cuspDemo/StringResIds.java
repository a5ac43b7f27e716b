/*
 * Holds style and string resource identifiers as public static int fields for other classes to
 * read from one place; the class is abstract, so it is never instantiated.
 */
package com.solreren.cuspDemo;

public abstract class StringResIds
{
    /**
     * These six fields are set from integer literals, while the later fields are read from the
     * generated R class when this class initializes.
     */
    public static int firstStringRes=2131951616;
    public static int secondStringRes=2131951911;
    public static int thirdStringRes=2131951914;
    public static int fourthStringRes=2131951915;
    public static int fifthStringRes=2131951984;
    public static int sixthStringRes=2131951985;
    /**
     * Theme and dialog styles come from R.style and message texts from R.string; none of the
     * fields is final, so any code can assign a different id and every later reader sees it.
     */
    public static int acidTheme = R.style.Theme_PhosphoricAcid;
    public static int alreadySaved = R.string.alreadySaved;
    public static int classicTheme = R.style.Theme_Classic;
    public static int dialogStyle = R.style.dialogStyle;
    public static int dialogTheme = R.style.dialogTheme;
    public static int messageDialogTheme = R.style.messageDialogTheme;
    public static int modelLoadFailed = R.string.modelLoadFailed;
    public static int molarTheme = R.style.Theme_RottenMolar;
    public static int noModelLoaded = R.string.noModelLoaded;
    public static int openingExternally = R.string.openingExternally;
    public static int openWith = R.string.openWith;
    public static int permissionDenied = R.string.permissionDenied;
    public static int pickModelHint = R.string.pickModelHint;
    public static int pinDialogTheme = R.style.pinDialogTheme;
    public static int savedAs = R.string.savedAs;
    public static int themeAcid = R.style.themeAcid;
    public static int themeClassic = R.style.themeClassic;
    public static int themeMolar = R.style.themeMolar;
    public static int viewerTitle = R.string.viewerTitle;
}

package com.solreren.cuspDemo;

public abstract class ThemeAttrIds {
    public static int alertDialogStyle = R.attr.alertDialogStyle;
    public static int alertDialogTheme = R.attr.alertDialogTheme;
    public static int attrDialogTheme = R.attr.attrDialogTheme;
    public static int attrTitleIcon = R.attr.attrTitleIcon;
    public static int attrUploadIcon = R.attr.attrUploadIcon;
    public static int attrValue20 = R.attr.attrValue20;
    public static int commentHintIcon = R.attr.commentHintIcon;
    public static int dialogIcon = R.attr.dialogIcon;
    public static int dialogTheme = R.attr.dialogTheme;
    public static int dialogThemeAttr = R.attr.dialogThemeAttr;
    public static int gridItemBackground = R.attr.gridItemBackground;
    public static int itemBackground = R.attr.itemBackground;
    public static int statusIcon = R.attr.statusIcon;
    public static int tagHintIcon = R.attr.tagHintIcon;
    public static int uploadDialogIcon = R.attr.uploadDialogIcon;
    public static int uploadIcon = R.attr.uploadIcon;
    public static int costIcon = R.attr.costIcon;
    public static int labIconAttr = R.attr.labIconAttr;
    public static int paymentIcon = R.attr.paymentIcon;
    public static int paymentIconAttr = R.attr.paymentIconAttr;
    public static int paymentMethod1Icon = R.attr.paymentMethod1Icon;
    public static int paymentMethod2Icon = R.attr.paymentMethod2Icon;
    public static int paymentMethod3Icon = R.attr.paymentMethod3Icon;
    public static int paymentMethod4Icon = R.attr.paymentMethod4Icon;
    public static int teethIconAttr = R.attr.teethIconAttr;
    public static int toothIcon = R.attr.toothIcon;
    public static int toothTagIcon = R.attr.toothTagIcon;
}

package com.solreren.cuspDemo;

/**
 * Theme attribute ids.
 */
public abstract class ThemeAttrIds {
    public static int alertDialogTheme = R.attr.alertDialogTheme;
    public static int attrValue02 = R.attr.attrValue02;
    public static int attrValue03 = R.attr.attrValue03;
    public static int canalTextColor = R.attr.canalTextColor;
    public static int dialogThemeAttr = R.attr.dialogThemeAttr;
    public static int lengthIcon = R.attr.lengthIcon;
    public static int mafIcon = R.attr.mafIcon;
    public static int primaryChartColor = R.attr.primaryChartColor;
    public static int secondaryChartColor = R.attr.secondaryChartColor;
    public static int syncOffIcon = R.attr.syncOffIcon;
    public static int syncOnIcon = R.attr.syncOnIcon;
    public static int titleIcon = R.attr.titleIcon;
    public static int toothDiagramBase = R.attr.toothDiagramBase;
}

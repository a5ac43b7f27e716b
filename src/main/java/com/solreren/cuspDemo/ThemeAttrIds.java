package com.solreren.cuspDemo;

public abstract class ThemeAttrIds {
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

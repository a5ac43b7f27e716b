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
}

package com.solreren.cuspDemo;

public abstract class DrawableRes {
    public static int inputBackground = R.drawable.input_background;
    public static int logoRes = R.drawable.logo_res;
    public static int rowBackground = R.drawable.row_background;
}

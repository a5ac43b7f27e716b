/*
 * Copies view and menu ids from the generated R class into plain static fields, set when the class
 * loads, so other code can read them through this class.
 */
package com.solreren.cuspDemo;

/**
 * View and menu item ids read by the report screen and the document list.
 */
public abstract class Ids {
    public static int menuIncomes = R.id.menuIncomes;
    public static int menuNetProfit = R.id.menuNetProfit;
    public static int menuOutcomes = R.id.menuOutcomes;
    public static int menuTaxes = R.id.menuTaxes;
    public static int pieChart = R.id.pieChart;
    public static int rowExtra = R.id.rowExtra;
    public static int rowLayout = R.id.rowLayout;
    public static int rowRating = R.id.rowRating;
    public static int rowTitle = R.id.rowTitle;
    public static int rowValue = R.id.rowValue;
    public static int toolbar = R.id.toolbar;
}

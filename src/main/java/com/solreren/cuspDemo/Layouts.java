/*
 * Exposes the chart report and list row layout ids as static fields.
 */
package com.solreren.cuspDemo;

/**
 * Layout resource ids read by the report screen and the document list.
 */
public abstract class Layouts {
    public static int chartReport = R.layout.chart_report;
    public static int listRow = R.layout.list_row;
}

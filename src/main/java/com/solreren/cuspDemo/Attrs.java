/*
 * Two more attribute ids; what they yield depends on the theme they are resolved against.
 */
package com.solreren.cuspDemo;

/**
 * Theme attribute ids read by the report screen and the document list.
 */
public abstract class Attrs {
    public static int markerIcon = R.attr.markerIcon;
    public static int primaryTextColor = R.attr.primaryTextColor;
}

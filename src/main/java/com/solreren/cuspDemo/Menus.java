/*
 * Keeps the report menu resource id in one static field.
 */
package com.solreren.cuspDemo;

/**
 * Menu resource ids read by the report screen.
 */
public abstract class Menus {
    public static int reportMenu = R.menu.report_menu;
}

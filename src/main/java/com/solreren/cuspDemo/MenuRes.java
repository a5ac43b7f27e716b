/*
 * Keeps the home and patient menu resource ids in static fields.
 */
package com.solreren.cuspDemo;

/**
 * Menu resource ids.
 */
public abstract class MenuRes {
    public static int homeMenu = R.menu.home_menu;
    public static int patientMenu = R.menu.patient_menu;
}

/*
 * Keeps menu resource ids in static fields, so screens such as PaymentHost inflate menus through
 * MenuIds instead of R.
 */
package com.solreren.cuspDemo;

/**
 * Menu resource ids.
 */
public abstract class MenuIds {
    public static int login = R.menu.login_menu;
    public static int paymentsMenu = R.menu.payments_menu;
    public static int resIdPatientOverviewMenu = R.menu.res_id_patient_overview_menu;
    public static int sweety = R.menu.sweety;
    public static int todoList = R.menu.todo_list;
}

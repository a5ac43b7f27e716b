package com.solreren.cuspDemo;

/**
 * Menu resource ids.
 */
public abstract class MenuIds {
    public static int login = R.menu.login_menu;
}

/*
 * Copies generated view and menu ids into public static ints that other classes read without an
 * instance.
 */
package com.solreren.cuspDemo;

/**
 * Resource ids read by the cloud sync, condition list and orthodontic visit screens.
 */
public abstract class ResourceIds2 {
    public static int dialogInfoText = R.id.dialogInfoText;
    public static int dialogOkButton = R.id.dialogOkButton;
    public static int conditionListMenu = R.menu.condition_list_menu;
    public static int resourceId2 = R.menu.cloud_sync;
}

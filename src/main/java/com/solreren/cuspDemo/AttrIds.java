/*
 * These are attribute ids, not values: each must be resolved through the current theme to get the
 * dialog style, icon, colour or template it points to.
 */
package com.solreren.cuspDemo;

/**
 * Theme attribute ids.
 */
public abstract class AttrIds {
    public static int alertDialogTheme = R.attr.alertDialogTheme;
    public static int dialogTheme = R.attr.dialogTheme;
    public static int canalMeasureIcon = R.attr.canalMeasureIcon;
    public static int canalSizeIcon = R.attr.canalSizeIcon;
    public static int canalTextColor = R.attr.canalTextColor;
    public static int toothSurfaceTemplate = R.attr.toothSurfaceTemplate;
}

/*
 * Exposes color resource ids as static fields so other code can reach them through one class.
 * Several fields hold the same id, and none are final, so a reassignment changes the value every
 * later reader sees.
 */
package com.solreren.cuspDemo;

public abstract class ColorRes {
    public static int colorPrimary = R.color.colorPrimary;
    public static int colorAccent = R.color.colorAccent;
    public static int colorText = R.color.colorText;
    public static int colorBackground = R.color.colorBackground;
    public static int colorDivider = R.color.colorDivider;
    public static int colorHint = R.color.colorHint;
    /**
     * actionText, snackbarAction and snackbarActionColor all hold one and the same color id.
     */
    public static int actionText = R.color.snackbarActionColor;
    public static int snackbarAction = R.color.snackbarActionColor;
    public static int snackbarActionColor = R.color.snackbarActionColor;
    public static int canineColor = R.color.canineColor;
    public static int toothThreeColor = R.color.canineColor;
    public static int conditionTextColor = R.color.condition_text;
    public static int reminder_setting_three = R.color.reminder_setting_three;
}

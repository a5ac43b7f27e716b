package com.solreren.cuspDemo;

/**
 * Drawable resource ids.
 */
public abstract class DrawableRes {
    public static int medicalAlertOff = R.drawable.medical_alert_off;
    public static int medicalAlertOn = R.drawable.medical_alert_on;
}

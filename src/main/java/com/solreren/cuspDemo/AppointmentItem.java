/*
 * Plain data holder with public fields and no logic: strings start null and numbers zero until a
 * loader sets them.
 */
package com.solreren.cuspDemo;

/**
 * One loaded calendar occurrence, ready to be drawn in a week grid: its weekday, event id,
 * button text, top offset, height and colour (each grid names them its own way).
 */
public class AppointmentItem {
    public String caption;
    public String color;
    public String colorHex;
    public String day;
    public String dayCode;
    public String dayOfWeek;
    public long eventId;
    public int height;
    public String text;
    public String title;
    public int top;
}

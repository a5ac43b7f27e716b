/*
 * Mutable holder for one event button on a given day: its event id, vertical position, height,
 * colour, colour key and label.
 */
package com.solreren.cuspDemo;

public class WeekSets {
    public long eventID;
    public String day;
    public int topMargin;
    public int buttonHeight;
    public String buttonColor;
    public String buttonColorKey;
    public String eventText;
}

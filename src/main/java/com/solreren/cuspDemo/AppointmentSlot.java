/*
 * Plain public fields with no logic; every int and long starts at zero until set, so an id that
 * was never assigned reads as 0.
 */
package com.solreren.cuspDemo;

/**
 * Position of one appointment button in a week grid. The 20-minute grid names the fields
 * appointmentId/slotId/slotHeight/slotY/columnNumber, the 30- and 60-minute grids
 * eventId/buttonId/viewId/height/top/day.
 */
public class AppointmentSlot {
    public long appointmentId;
    public int buttonId;
    public int columnNumber;
    public int day;
    public long eventId;
    public int height;
    public int slotHeight;
    public int slotId;
    public int slotY;
    public int top;
    public int viewId;
}

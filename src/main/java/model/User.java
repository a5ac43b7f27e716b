/*
 * Serializable per-account settings record. It holds message templates, print and terms texts, a
 * tooth color palette, a list of years as Strings, username, key and pin fields, timestamps, and
 * transition status fields.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable {
    public ArrayList<String> reminderMessages;
    public String birthdayMessage;
    public String infoprint;
    public String email;
    public String terms;
    public ToothCirclePalette palette;
    public ArrayList<String> progressPaymentsYears;
    public String myDataUsername;
    public String myDataKey;
    public String pin;
    public long createdAt;
    public long lastSignIn;
    public String id;
    public String transitionToFirestoreResult;
    public long transitionToFirestoreDate;
    public String transitionToFirestoreAzureId;

    /**
     * Sets every String to empty and every long to 0, creates a fresh palette and two empty lists,
     * then adds three default reminder texts, so reminderMessages starts with exactly three
     * entries.
     */
    public User(){
        this.reminderMessages = new ArrayList<String>();
        this.birthdayMessage = "";
        this.infoprint = "";
        this.email = "";
        this.terms = "";
        this.palette = new ToothCirclePalette();
        this.progressPaymentsYears = new ArrayList<String>();
        this.myDataUsername = "";
        this.myDataKey = "";
        this.pin = "";
        this.createdAt = 0;
        this.lastSignIn = 0;
        this.id = "";
        this.transitionToFirestoreResult = "";
        this.transitionToFirestoreDate = 0;
        this.transitionToFirestoreAzureId = "";

        // Entries are appended in order, so the check-up text sits at index 0, the greeting at 1
        // and the reschedule notice at 2.
        this.reminderMessages.add("This is a reminder for your dental check-up at:");
        this.reminderMessages.add("Hi. This is a reminder for your appointment at:"); //Hello
        this.reminderMessages.add("Hi, your appointment has been rescheduled:"); //Appointment reschedule
    }
}

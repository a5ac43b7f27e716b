/*
 * Serializable lightweight patient record that holds the id, name, contact, recall and reminder
 * fields, with the two dates kept as long values.
 */
package model;

import java.io.Serializable;

public class PatientLookup implements Serializable {
    public String id;
    public String name;
    public long registrationDateMillis;
    public long birthdateMillis;
    public String phone1;
    public String phone2;
    public String email;
    public String recallDate;
    public String remindDaysEarlier;
    public int reminderSetting;

    /**
     * Strings start empty and both dates start at 0; reminderSetting keeps its default of 0.
     */
    public PatientLookup() {
        id = "";
        name = "";
        phone1 = "";
        phone2 = "";
        email = "";
        recallDate = "";
        remindDaysEarlier = "";
        this.birthdateMillis = 0;
        this.registrationDateMillis = 0;
    }

    /**
     * The arguments put the phones and email before the recall fields, and reminderSetting before
     * the dates, with birthdateMillis ahead of registrationDateMillis. Each value is assigned
     * directly, so callers must keep this exact positional order.
     */
    public PatientLookup(String id, String name, String phone1, String phone2, String email, String recallDate, String remindDaysEarlier, int reminderSetting, long birthdateMillis, long registrationDateMillis) {
        this.id = id;
        this.name = name;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.email = email;
        this.recallDate = recallDate;
        this.remindDaysEarlier = remindDaysEarlier;
        this.reminderSetting = reminderSetting;
        this.birthdateMillis = birthdateMillis;
        this.registrationDateMillis = registrationDateMillis;
    }
}

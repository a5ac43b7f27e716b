/*
 * Serializable record of one progress payment row. It carries an id and a pid, amounts, teeth,
 * notes and health plan fields as Strings, int codes for category, payment method, receipt and
 * health plan completion, and a long dateMillis. The two short constructors fill every String
 * field with an empty string, so callers can compare or concatenate without null checks. The full
 * constructor stores each argument as given.
 */
package model;

import java.io.Serializable;

public class ProgressPayment implements Serializable {
    public String id;
    public String pid;
    public String name;
    public String cost;
    public String teeth;
    public String notes;
    public long dateMillis;
    public String payment;
    public String comments;
    public int paymentMethod;
    public int receipt;
    public String lab;
    public String otherCost;
    public int category;
    public String healthplanDescription;
    public String healthplanCopay;
    public int healthplanCompleted;
    public String mydataMark;

    /**
     * The ints not named here (paymentMethod, receipt, healthplanCompleted) and dateMillis start
     * at 0 by Java default.
     */
    public ProgressPayment(){
        this.id = "";
        this.pid = "";
        this.name = "";
        this.cost = "";
        this.teeth = "";
        this.notes = "";
        this.payment = "";
        this.comments = "";
        this.lab = "";
        this.otherCost = "";
        this.category = 0;
        this.healthplanDescription = "";
        this.healthplanCopay = "";
        this.mydataMark = "";
    }

    /**
     * Same defaults as the empty constructor, but with the given id and pid.
     */
    public ProgressPayment(String id, String pid){
        this.id = id;
        this.pid = pid;
        this.name = "";
        this.cost = "";
        this.teeth = "";
        this.notes = "";
        this.payment = "";
        this.comments = "";
        this.lab = "";
        this.otherCost = "";
        this.category = 0;
        this.healthplanDescription = "";
        this.healthplanCopay = "";
        this.mydataMark = "";
    }

    /**
     * Argument order is not field order: paymentMethod and receipt come after healthplanCompleted,
     * and mydataMark is last. Null arguments are stored as passed.
     */
    public ProgressPayment(String id, String pid, String name, String cost, String teeth, String notes, long dateMillis,
                           String payment, String comments, String lab, String otherCost, int category,
                           String healthplanDescription, String healthplanCopay, int healthplanCompleted,
                           int paymentMethod, int receipt, String mydataMark){
        this.id = id;
        this.pid = pid;
        this.name = name;
        this.cost = cost;
        this.teeth = teeth;
        this.notes = notes;
        this.dateMillis = dateMillis;
        this.payment = payment;
        this.comments = comments;
        this.paymentMethod = paymentMethod;
        this.receipt = receipt;
        this.lab = lab;
        this.otherCost = otherCost;
        this.category = category;
        this.healthplanDescription = healthplanDescription;
        this.healthplanCopay = healthplanCopay;
        this.healthplanCompleted = healthplanCompleted;
        this.mydataMark = mydataMark;
    }

    public long getDateMillis() {
        return dateMillis;
    }

    public String getName() {
        return name;
    }
}

/*
 * A plain record with public fields and a no-argument constructor; amount is kept as text, and
 * Serializable lets an entry go into a Bundle or an Intent extra.
 */
package model;

import java.io.Serializable;

/**
 * One expense entry of a month, as stored under users/{uid}/{year}/expenses/expenses.
 */
public class Expense implements Serializable {
    public String id;
    public int year;
    public int month;
    public String details;
    public String amount;

    public Expense() {
    }
}

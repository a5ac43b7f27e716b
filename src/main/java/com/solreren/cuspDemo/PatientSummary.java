/*
 * Holds one patient's totals: a name, a count, a visit tally and two running sums that grow from
 * numeric text passed to the add methods.
 */
package com.solreren.cuspDemo;

public class PatientSummary {
    String name;
    Integer count;
    Integer visits;
    Double amount;
    Double balance;

    /**
     * Parameter order puts visits before count, and the primitive count, amount and balance are
     * boxed when assigned.
     */
    public PatientSummary(String name, Integer visits, int count, double amount, double balance) {
        this.name = name;
        this.count = count;
        this.visits = visits;
        this.amount = amount;
        this.balance = balance;
    }

    /**
     * Text that Double.parseDouble rejects, including null, adds zero, so the running total stays
     * as it was.
     */
    public void addAmount(String amount) {
        double a = 0;
        try {
            a = Double.parseDouble(amount);
        }catch (Exception ex){}
        this.amount += a;

    }

    public void incrementVisits() {
        this.visits++;
    }

    public void addBalance(String amount) {
        double a = 0;
        try {
            a = Double.parseDouble(amount);
        }catch (Exception ex){}
        this.balance += a;
    }

    public Double getAmount() {
        return amount;
    }

    public Integer getVisits() {
        return visits;
    }

    public int getCount() {
        return count;
    }

    public Double getBalance() {
        return balance;
    }

    public String getName() {
        return name;
    }
}

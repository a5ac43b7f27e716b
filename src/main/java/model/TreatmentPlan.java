/*
 * Holds a treatment plan for a pid, with a date, notes, a discount String and a list of
 * TreatmentPlanContent rows.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class TreatmentPlan implements Serializable {
    public String id = "";
    public String pid;
    public long dateMillis;
    public String notes;
    public String discount;
    /**
     * The full constructor replaces this list with the caller's list object itself, so a null
     * argument leaves contents null, and later changes to the caller's list show up here.
     */
    public ArrayList<TreatmentPlanContent> contents =  new ArrayList<>();

    public TreatmentPlan(String id, String pid, long dateMillis, String notes, String discount, ArrayList<TreatmentPlanContent> contents){
        this.id = id;
        this.pid = pid;
        this.dateMillis = dateMillis;
        this.notes = notes;
        this.discount = discount;
        this.contents = contents;
    }

    public TreatmentPlan() {
        this.contents =  new ArrayList<>();
    }
}

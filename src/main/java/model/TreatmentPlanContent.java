/*
 * One row of a treatment plan: a procedure name and four amounts, all held as Strings.
 */
package model;

import java.io.Serializable;

public class TreatmentPlanContent implements Serializable {
    public String procedure;
    public String price;
    public String lab;
    public String otherCost;
    public String insurance;

    /**
     * All five fields start as empty strings, so none is null after this constructor.
     */
    public TreatmentPlanContent(){
        this.procedure = "";
        this.price = "";
        this.lab = "";
        this.otherCost = "";
        this.insurance = "";
    }

    public TreatmentPlanContent(String procedure, String price, String lab, String otherCost, String insurance){
        this.procedure = procedure;
        this.lab = lab;
        this.otherCost = otherCost;
        this.insurance = insurance;
        this.price = price;
    }
}

/*
 * Pairs a visit id with a material id. Note that the constructor takes the visitId first.
 */
package com.solreren.cuspDemo;

public class OrthoPairVisitMaterial {
    public String materialId;
    public String visitId;

    public OrthoPairVisitMaterial(String visitId, String materialId) {
        this.materialId = materialId;
        this.visitId = visitId;
    }
}

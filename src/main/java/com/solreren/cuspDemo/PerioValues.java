/*
 * Stores one tooth number with three string readings for its distal, middle and mesial sites. All
 * fields are package-private.
 */
package com.solreren.cuspDemo;

public class PerioValues {

    String distal;
    String middle;
    String mesial;
    int tooth;

    public PerioValues(int tooth, String distal, String middle, String mesial) {
        this.tooth = tooth;
        this.distal = distal;
        this.middle = middle;
        this.mesial = mesial;
    }
}

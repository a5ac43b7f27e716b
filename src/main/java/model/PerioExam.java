/*
 * Serializable grouping of seven index objects and a long date for one exam. The PD, BL, GM and
 * MGJ indexes each hold six site values, and FURC and MOB each hold a single degree.
 */
package model;

import java.io.Serializable;

public class PerioExam implements Serializable {
    public PerioIndexPD perioIndexPD;
    public PerioIndexBL perioIndexBL;
    public PerioIndexGM perioIndexGM;
    public PerioIndexSUP perioIndexSUP;
    public PerioIndexMGJ perioIndexMGJ;
    public PerioIndexMOB perioIndexMOB;
    public PerioIndexFURC perioIndexFURC;
    public long date;

    /**
     * Builds a fresh instance of each index so that no index field is null; date stays 0.
     */
    public PerioExam() {
        perioIndexPD = new PerioIndexPD();
        perioIndexBL = new PerioIndexBL();
        perioIndexFURC = new PerioIndexFURC();
        perioIndexGM = new PerioIndexGM();
        perioIndexSUP = new PerioIndexSUP();
        perioIndexMGJ = new PerioIndexMGJ();
        perioIndexMOB = new PerioIndexMOB();
    }

    /**
     * The parameters come in a different order from the fields, with SUP before GM and FURC just
     * before date. The fresh instances built first are replaced by the arguments right after, so a
     * null argument leaves that field null.
     */
    public PerioExam(PerioIndexPD perioIndexPD, PerioIndexSUP perioIndexSUP, PerioIndexGM perioIndexGM, PerioIndexMGJ perioIndexMGJ, PerioIndexMOB perioIndexMOB, PerioIndexBL perioIndexBL, PerioIndexFURC perioIndexFURC, long date) {
        this.perioIndexPD = new PerioIndexPD();
        this.perioIndexBL = new PerioIndexBL();
        this.perioIndexFURC = new PerioIndexFURC();
        this.perioIndexGM = new PerioIndexGM();
        this.perioIndexSUP = new PerioIndexSUP();
        this.perioIndexMGJ = new PerioIndexMGJ();
        this.perioIndexMOB = new PerioIndexMOB();

        // Only references are stored, so the exam shares these index objects with the caller and
        // later changes to either are seen by both.
        this.perioIndexPD = perioIndexPD;
        this.perioIndexBL = perioIndexBL;
        this.perioIndexFURC = perioIndexFURC;
        this.perioIndexGM = perioIndexGM;
        this.perioIndexSUP = perioIndexSUP;
        this.perioIndexMGJ = perioIndexMGJ;
        this.perioIndexMOB = perioIndexMOB;
        this.date = date;
    }

    /**
     * Gives the same empty indexes as the no-arg constructor, but with the exam date set.
     */
    public PerioExam(long date) {
        this.perioIndexPD = new PerioIndexPD();
        this.perioIndexBL = new PerioIndexBL();
        this.perioIndexFURC = new PerioIndexFURC();
        this.perioIndexGM = new PerioIndexGM();
        this.perioIndexSUP = new PerioIndexSUP();
        this.perioIndexMGJ = new PerioIndexMGJ();
        this.perioIndexMOB = new PerioIndexMOB();
        this.date = date;
    }

}

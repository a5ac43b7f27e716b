/*
 * Serializable record of one patient's oral examination, keyed by a record id and a patient id. It
 * holds one int per examined structure or finding, plus "other" and comments text. The full
 * constructor assigns every field through final setters, while the empty constructor keeps the ""
 * and 0 defaults.
 */
package com.solreren.cuspDemo;

import java.io.Serializable;

public class PatientOral implements Serializable {

    /**
     * Here the record id is public, so it can be set directly as well as through setId.
     */
    public String mId = "";
    public String mPid = "";
    public int mSalivaryGlands;
    public int mMucosa;
    public int mPalate;
    public int mOcclusion;
    public int mGingiva;
    public int mTongue;
    public int mLips;
    public int mGingivitis;
    public int mAbscess;
    public int mPeriodontitis;
    public int mHerpes;
    public int mXerostomia;
    public int mErosion;
    public String mOralOther = "";
    public String mOralComments = "";

    /**
     * oralOther comes before oralComments in the parameter list. Because the finding ints are all
     * the same type, the compiler cannot catch two of them being swapped.
     */
    public PatientOral(String id, String pid, int salivaryGlands, int mucosa, int palate,
                       int occlusion, int gingiva, int tongue, int lips, int gingivitis,
                       int abscess, int periodontitis, int herpes, int xerostomia, int erosion,
                       String oralOther, String oralComments) {
        // The setters are final, so no subclass override can run during construction.
        setId(id);
        setPid(pid);
        setSalivaryGlands(salivaryGlands);
        setMucosa(mucosa);
        setPalate(palate);
        setOcclusion(occlusion);
        setGingiva(gingiva);
        setTongue(tongue);
        setLips(lips);
        setGingivitis(gingivitis);
        setAbscess(abscess);
        setPeriodontitis(periodontitis);
        setHerpes(herpes);
        setXerostomia(xerostomia);
        setErosion(erosion);
        // Comments are assigned before "other", but the two fields are independent, so the order
        // does not matter.
        setOralComments(oralComments);
        setOralOther(oralOther);
    }

    /**
     * Leaves every finding at 0 and each string at "" until it is assigned.
     */
    public PatientOral() {}

    public String getId(){
        return mId;
    }
    public final void setId(String id) {
        this.mId = id;
    }

    public String getPid(){return mPid;}
    public final void setPid(String pid) {
        this.mPid = pid;
    }

    public final void setSalivaryGlands(int salivaryGlands) {
        this.mSalivaryGlands = salivaryGlands;
    }


    public final void setMucosa(int mucosa) {
        this.mMucosa = mucosa;
    }

    public final void setPalate(int palate) {
        this.mPalate = palate;
    }

    public final void setOcclusion(int occlusion) {
        this.mOcclusion = occlusion;
    }

    public final void setGingiva(int gingiva) {
        this.mGingiva = gingiva;
    }

    public final void setTongue(int tongue) {
        this.mTongue = tongue;
    }

    public final void setLips(int lips) {
        this.mLips = lips;
    }

    public final void setGingivitis(int gingivitis) {
        this.mGingivitis = gingivitis;
    }

    public final void setAbscess(int abscess) {
        this.mAbscess = abscess;
    }

    public final void setPeriodontitis(int periodontitis) {
        this.mPeriodontitis = periodontitis;
    }

    public final void setHerpes(int herpes) {
        this.mHerpes = herpes;
    }

    public final void setXerostomia(int xerostomia) {
        this.mXerostomia = xerostomia;
    }

    public final void setErosion(int erosion) {
        this.mErosion = erosion;
    }

    public final void setOralOther(String oralOther) {
        this.mOralOther = oralOther;
    }

    public final void setOralComments(String oralComments) {
        this.mOralComments = oralComments;
    }

}

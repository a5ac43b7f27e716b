/*
 * Serializable record of one patient's medical history, keyed by a record id and a patient id. It
 * holds a drug-list string, one int field per listed condition, and three free-text fields. The
 * full constructor fills every field through the final setters. The no-argument constructor leaves
 * strings as "" and ints as 0, and the setters or public fields fill them in later.
 */
package com.solreren.cuspDemo;

import java.io.Serializable;

public class PatientMedical implements Serializable {

    /**
     * Unlike the other fields, the record id is private and can only be reached through getId and
     * setId.
     */
    private String mId = "";
    public String mPid = "";
    public String mDrugs = "";
    /**
     * The class stores each condition value exactly as given and applies no range or encoding
     * check. The meaning of each value is left to the code that reads and writes it.
     */
    public int mHeart;
    public int mAllergy;
    public int mPsychological;
    public int mArthritis;
    public int mAsthma;
    public int mBleeding;
    public int mCancer;
    public int mSurgery;
    public int mReumaticFever;
    public int mDiabetes;
    public int mKidney;
    public int mEndocrine;
    public int mAnemia;
    public int mEpilepsy;
    public int mHeadaches;
    public int mPregnancy;
    public int mHiv;
    public int mSmoker;
    public int mHepatitis;
    public int mTuberculosis;
    public int mStomachUlcer;
    public int mBloodPressure;
    public String mMedicalOther = "";
    public String mMedicalComments = "";
    public String mIcd = "";

    /**
     * The parameter order matters to callers: drugs, then the condition ints in field order, then
     * medicalOther, medicalComments and medicalIcd. Swapping two adjacent ints would compile, yet
     * it would store values under the wrong condition.
     */
    public PatientMedical(String id, String pid, String drugs, int heart,
                          int allergy, int psychological, int arthritis, int asthma, int bleeding,
                          int cancer, int surgery, int reumaticFever, int diabetes, int kidney,
                          int endocrine, int anemia, int epilepsy, int headaches, int pregnancy,
                          int hiv, int smoker, int hepatitis, int tuberculosis, int stomachUlcer,
                          int bloodPressure, String medicalOther, String medicalComments,
                          String medicalIcd) {
            // The setters are final, so a subclass cannot override them while this constructor is
            // still running on a partly built object.
            setId(id);
            setPid(pid);
            setDrugs(drugs);
            setHeart(heart);
            setAllergy(allergy);
            setPsychological(psychological);
            setArthritis(arthritis);
            setAsthma(asthma);
            setBleeding(bleeding);
            setCancer(cancer);
            setSurgery(surgery);
            setReumaticFever(reumaticFever);
            setDiabetes(diabetes);
            setKidney(kidney);
            setEndocrine(endocrine);
            setAnemia(anemia);
            setEpilepsy(epilepsy);
            setHeadaches(headaches);
            setPregnancy(pregnancy);
            setHiv(hiv);
            setSmoker(smoker);
            setHepatitis(hepatitis);
            setTuberculosis(tuberculosis);
            setStomachUlcer(stomachUlcer);
            setBloodPressure(bloodPressure);
            // Comments are set before "other" here, which is the reverse of the parameter order.
            // The order has no effect, because each setter writes a separate field.
            setMedicalComments(medicalComments);
            setMedicalOther(medicalOther);
            setMedicalIcd(medicalIcd);
        }

    /**
     * With this constructor every condition reads 0 and every string field reads "" until it is
     * assigned.
     */
    public PatientMedical() {}

    /**
     * No null check is made, so passing null replaces the "" default and getId then returns null.
     */
    public final void setId(String id) {
        this.mId = id;
    }

    public String getId(){
        return mId;
    }

    /**
     * getId and getPid are the only getters. All other values are read directly from the public
     * fields.
     */
    public String getPid(){return mPid;}

    public final void setPid(String pid) {
        this.mPid = pid;
    }

    public final void setDrugs(String drugs) {
        this.mDrugs = drugs;
    }

    public final void setHeart(int heart) {
        this.mHeart = heart;
    }

    public final void setAllergy(int allergy) {
        this.mAllergy = allergy;
    }

    public final void setPsychological(int psychological) {
        this.mPsychological = psychological;
    }

    public final void setArthritis(int arthritis) {
        this.mArthritis = arthritis;
    }

    public final void setAsthma(int asthma) {
        this.mAsthma = asthma;
    }

    public final void setBleeding(int bleeding) {
        this.mBleeding = bleeding;
    }

    public final void setCancer(int cancer) {
        this.mCancer = cancer;
    }

    public final void setSurgery(int surgery) {
        this.mSurgery = surgery;
    }

    public final void setReumaticFever(int reumaticFever) {
        this.mReumaticFever = reumaticFever;
    }

    public final void setDiabetes(int diabetes) {
        this.mDiabetes = diabetes;
    }

    public final void setKidney(int kidney) {
        this.mKidney = kidney;
    }

    public final void setEndocrine(int endocrine) {
        this.mEndocrine = endocrine;
    }

    public final void setAnemia(int anemia) {
        this.mAnemia = anemia;
    }

    public final void setEpilepsy(int epilepsy) {
        this.mEpilepsy = epilepsy;
    }

    public final void setHeadaches(int headaches) {
        this.mHeadaches = headaches;
    }

    public final void setPregnancy(int pregnancy) {
        this.mPregnancy = pregnancy;
    }

    public final void setHiv(int hiv) {
        this.mHiv = hiv;
    }

    public final void setSmoker(int smoker) {
        this.mSmoker = smoker;
    }

    public final void setHepatitis(int hepatitis) {
        this.mHepatitis = hepatitis;
    }

    public final void setTuberculosis(int tuberculosis) {
        this.mTuberculosis = tuberculosis;
    }

    public final void setStomachUlcer(int stomachUlcer) {
        this.mStomachUlcer = stomachUlcer;
    }

    public final void setBloodPressure(int bloodPressure) {
        this.mBloodPressure = bloodPressure;
    }

    public final void setMedicalOther(String medicalOther) {
        this.mMedicalOther = medicalOther;
    }

    public final void setMedicalComments(String medicalComments) {
        this.mMedicalComments = medicalComments;
    }

    /**
     * This setter writes mIcd, even though its name says MedicalIcd.
     */
    public final void setMedicalIcd(String icd) {
        this.mIcd = icd;
    }
}

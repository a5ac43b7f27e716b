/*
 * Holds one medical-history record as a Gson-mapped object. It has an id, a pid, a drugs text,
 * twenty int fields from heart through tuberculosis, and String fields for stomach ulcer, blood
 * pressure, comments, other notes and an ICD code. Objects come from Gson through the no-argument
 * constructor, or from the full constructor, which sends each value through a final setter. equals
 * and hashCode look only at mId, so pid and all the other values are ignored when comparing.
 */
package azure;

import com.google.gson.annotations.SerializedName;

    public class MedicalItem {

        /**
         * This is the only private field, so other classes must use getId and setId. Gson still
         * reads and writes it from the key id, because Gson accesses fields by reflection
         * regardless of access level.
         */
        @SerializedName("id")
        private String mId;

        /**
         * pid takes no part in equals or hashCode, so two records with the same id and different
         * pid values are equal.
         */
        @SerializedName("pid")
        public String mPid;

        @SerializedName("drugs")
        public String mDrugs;

        /**
         * The int fields from here through mTuberculosis accept any int; nothing limits them to 0
         * and 1. A key missing from the JSON leaves the field at 0.
         */
        @SerializedName("heart")
        public int mHeart;

        @SerializedName("allergy")
        public int mAllergy;

        @SerializedName("psychological")  //ψυχολογικα προβληματα
        public int mPsychological;

        @SerializedName("arthritis")
        public int mArthritis;

        @SerializedName("asthma")
        public int mAsthma;

        @SerializedName("bleeding")  //αιμορραγικες διαταραχες
        public int mBleeding;

        @SerializedName("cancer")
        public int mCancer;

        @SerializedName("surgery")
        public int mSurgery;

        @SerializedName("reumatic_fever")
        public int mReumaticFever;

        @SerializedName("diabetes")  //σακχαρο΄ διαβητνας
        public int mDiabetes;

        @SerializedName("kidney")
        public int mKidney;

        @SerializedName("endocrine")
        public int mEndocrine;

        @SerializedName("anemia")
        public int mAnemia;

        @SerializedName("epilepsy")
        public int mEpilepsy;

        @SerializedName("headaches")
        public int mHeadaches;

        @SerializedName("pregnancy")
        public int mPregnancy;

        @SerializedName("hiv")
        public int mHiv;

        @SerializedName("smoker")
        public int mSmoker;

        @SerializedName("hepatitis")
        public int mHepatitis;

        @SerializedName("tuberculosis")
        public int mTuberculosis;

        /**
         * Stomach ulcer and blood pressure are Strings, unlike the int fields above, so their
         * values are kept as text with no check.
         */
        @SerializedName("stomach_ulcer")
        public String mStomachUlcer;

        @SerializedName("blood_pressure")
        public String mBloodPressure;

        @SerializedName("medical_comments")
        public String mMedicalComments;

        @SerializedName("medical_other")
        public String mMedicalOther;

        /**
         * The field name mIcd matches neither its setter, setMedicalIcd, nor its key, medical_icd.
         */
        @SerializedName("medical_icd")  //icd
        public String mIcd;


        /**
         * MedicalItem constructor
         */
        public MedicalItem() {

        }

        /**
         * Arguments are positional. medical_other comes before medical_comments, the reverse of
         * the field order. Both are Strings, so swapping them still compiles. Setters are final,
         * so calling them here cannot run a subclass override.
         */
        public MedicalItem(String id, String pid, String drugs, int heart, int allergy, int psychological, int arthritis, int asthma,
                           int bleeding, int cancer, int surgery, int reumatic_fever, int diabetes, int kidney, int endocrine, int anemia,
                           int epilepsy, int headaches, int pregnancy, int hiv, int smoker, int hepatitis, int tuberculosis, String stomach_ulcer,
                           String blood_pressure, String medical_other, String medical_comments, String medical_icd) {

            this.setId(id);
            this.setPid(pid);
            this.setDrugs(drugs);
            this.setHeart(heart);
            this.setAllergy(allergy);
            this.setPsychological(psychological);
            this.setArthritis(arthritis);
            this.setAsthma(asthma);
            this.setBleeding(bleeding);
            this.setCancer(cancer);
            this.setSurgery(surgery);
            this.setReumaticFever(reumatic_fever);
            this.setDiabetes(diabetes);
            this.setKidney(kidney);
            this.setEndocrine(endocrine);
            this.setAnemia(anemia);
            this.setEpilepsy(epilepsy);
            this.setHeadaches(headaches);
            this.setPregnancy(pregnancy);
            this.setHiv(hiv);
            this.setSmoker(smoker);
            this.setHepatitis(hepatitis);
            this.setTuberculosis(tuberculosis);
            this.setStomachUlcer(stomach_ulcer);
            this.setBloodPressure(blood_pressure);
            // medical_comments is set before medical_other, the reverse of their parameter order.
            // Each setter writes its own field, so the result does not depend on this order.
            this.setMedicalComments(medical_comments);
            this.setMedicalOther(medical_other);
            this.setMedicalIcd(medical_icd);


        }

        @Override
        public boolean equals(Object o) {
            // Only ids are compared: two records with null ids are equal, and a null id here never
            // throws because the ternary checks it first. A null argument fails the instanceof
            // test and gives false.
            return o instanceof MedicalItem && (mId == null ? ((MedicalItem) o).mId == null : mId.equals(((MedicalItem) o).mId));
        }

        @Override
        public int hashCode() {
            // Hashes the id alone, so equal records share a hash. A null id gives 0, and the id
            // "ab" gives 97*31+98 = 3105.
            return mId == null ? 0 : mId.hashCode();
        }

        /**
         * Returns null after the no-argument constructor until setId is called.
         */
        public String getId() {
            return mId;
        }

        /**
         * Returns the pid as stored, which is null when neither setPid nor the JSON supplied one.
         */
        public String getPid() {
            return mPid;
        }

        /**
         * This is the only way other classes can change the private id. Changing it while the
         * record sits in a HashSet or as a HashMap key leaves it under its old hash.
         */
        public final void setId(String id) {
            this.mId = id;
        }

        public final void setPid(String pid){
            this.mPid = pid;
        }

        public final void setDrugs(String drugs){this.mDrugs = drugs;}
        public final void setHeart(int heart){ this.mHeart = heart;}
        public final void setAllergy(int allergy){this.mAllergy = allergy;}
        public final void setPsychological(int psychological){this.mPsychological = psychological;}
        public final void setArthritis(int arthritis){this.mArthritis = arthritis;}
        public final void setAsthma(int asthma){this.mAsthma = asthma;}
        public final void setBleeding(int bleeding){this.mBleeding = bleeding;}
        public final void setCancer(int cancer){this.mCancer = cancer;}
        public final void setSurgery(int surgery){this.mSurgery = surgery;}
        public final void setReumaticFever(int reumatic_fever){this.mReumaticFever = reumatic_fever;}
        public final void setDiabetes(int diabetes){this.mDiabetes = diabetes;}
        public final void setKidney(int kidney){this.mKidney = kidney;}
        public final void setEndocrine(int endocrine){this.mEndocrine = endocrine;}
        public final void setAnemia(int anemia){this.mAnemia = anemia;}
        public final void setEpilepsy(int epilepsy){this.mEpilepsy = epilepsy;}
        public final void setHeadaches(int headaches){this.mHeadaches = headaches;}
        public final void setPregnancy(int pregnancy){this.mPregnancy = pregnancy;}
        public final void setHiv(int hiv){this.mHiv = hiv;}
        public final void setSmoker(int smoker){this.mSmoker = smoker;}
        public final void setHepatitis(int hepatitis){this.mHepatitis = hepatitis;}
        public final void setTuberculosis(int tuberculosis){this.mTuberculosis = tuberculosis;}
        public final void setStomachUlcer(String stomach_ulcer){this.mStomachUlcer = stomach_ulcer;}
        public final void setBloodPressure(String blood_pressure){this.mBloodPressure = blood_pressure;}
        public final void setMedicalComments(String medical_comments){this.mMedicalComments = medical_comments;}
        public final void setMedicalOther(String medical_other){this.mMedicalOther = medical_other;}
        /**
         * Stores into mIcd, the field Gson maps to the key medical_icd.
         */
        public final void setMedicalIcd(String medical_icd){this.mIcd = medical_icd;}

    }

/*
 * Holds one person's general record as a Gson-mapped object: contact details, insurance, medical
 * alerts, recall, SMS status, codes and dates. Its public fields take JSON keys from
 * @SerializedName. Instances come either from Gson, which uses the no-argument constructor and
 * writes fields directly, or from the full constructor, which passes each value through a final
 * setter. Every value except gender and status is a String, dates included, so this class does no
 * parsing or format checking. equals and hashCode use only mId, so records sharing an id collapse
 * into one in sets and map keys.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class GeneralItem {

    @SerializedName("id")
    public String mId;

    @SerializedName("name")
    public String mName;

    @SerializedName("phone1")
    public String mPhone1;


    @SerializedName("phone2")
    public String mPhone2;

    @SerializedName("email")
    public String mEmail;

    @SerializedName("address")
    public String mAddress;

    @SerializedName("city")
    public String mCity;

    /**
     * The field mPostalcode maps to the key postalcode, but its setter is named setPostcode, so a
     * search by one spelling misses the other.
     */
    @SerializedName("postalcode")
    public String mPostalcode;

    @SerializedName("birthdate")
    public String mBirthdate;

    @SerializedName("insurance_company")
    public String mInsuranceCompany;

    @SerializedName("insurance_number")
    public String mInsuranceNumber;

    @SerializedName("medical_alerts")
    public String mMedicalAlerts;

    /**
     * Gender and status are the only int fields. A JSON record missing either key leaves it at 0,
     * the same value an explicit 0 gives.
     */
    @SerializedName("gender")
    public int mGender;

    @SerializedName("status")
    public int mStatus;

    @SerializedName("occupation")
    public String mOccupation;

    @SerializedName("general_comments")
    public String mGeneralComments;

    @SerializedName("referred")
    public String mReferred;


    @SerializedName("recall_date")
    public String mRecallDate;


    @SerializedName("recall_notes")
    public String mRecallNotes;


    @SerializedName("recall_date_2")
    public String mRecallDate2;


    /**
     * This field is written by setSendSMS, not by a setter named after sms_status.
     */
    @SerializedName("sms_status")
    public String mSmsStatus;


    @SerializedName("patient_code")
    public String mPatientCode;




    @SerializedName("registration_date")
    public String mRegistrationDate;



    @SerializedName("created")
    public String mCreated;

    /**
     * GeneralItem constructor
     */
    public GeneralItem() {

    }

    /**
     * Arguments are positional. postcode comes second to last, after registration_date, not after
     * city where its field sits. recall_notes sits between the two recall dates. Nearly all
     * arguments are Strings, so a swapped pair still compiles.
     * Setters are final, so calling them here cannot reach a subclass override.
     */
    public GeneralItem(String id, String name, String phone1, String phone2, String email, String address, String city, String birthdate, String insuranceCompany, String insuranceNumber, String medicalAlerts,
                       int gender, int status, String occupation, String generalComments, String referred, String recall_date, String recall_notes, String recall_date2, String sms_status, String patient_code, String registration_date, String postcode, String created) {

        this.setId(id);
        this.setName(name);
        this.setPhone1(phone1);
        this.setPhone2(phone2);
        this.setEmail(email);
        this.setAddress(address);
        this.setCity(city);
        this.setBirthdate(birthdate);
        this.setInsuranceCompany(insuranceCompany);
        this.setInsuranceNumber(insuranceNumber);
        this.setMedicalAlerts(medicalAlerts);
        this.setGender(gender);
        this.setStatus(status);
        this.setOccupation(occupation);
        this.setGeneralComments(generalComments);
        this.setReferred(referred);
        // The setter order differs from the parameter order here: recall date 2 is stored before
        // the recall notes. Each setter writes a distinct field, so the result is the same in any
        // order.
        this.setRecallDate(recall_date);
        this.setRecallDate2(recall_date2);
        this.setRecallNotes(recall_notes);
        // sms_status is stored through setSendSMS into mSmsStatus.
        this.setSendSMS(sms_status);
        this.setPatientCode(patient_code);
        this.setRegistrationDate(registration_date);
        // postcode, the second-to-last argument, lands in mPostalcode, the same field Gson fills
        // from the key postalcode.
        this.setPostcode(postcode);
        this.setCreated(created);      

    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so two records with null ids are equal and every other field is
        // ignored. The ternary checks for a null id before calling equals, so a null id never
        // throws.
        return o instanceof GeneralItem && (mId == null ? ((GeneralItem) o).mId == null : mId.equals(((GeneralItem) o).mId));
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals by hashing the id alone. A null id gives 0, and the id "7"
        // gives 55, the char value of '7'. Changing mId after adding the item to a hash-based
        // collection leaves it under the old hash.
        return mId == null ? 0 : mId.hashCode();
    }

    /**
     * Returns null after the no-argument constructor unless setId was called.
     */
    public String getId() {
        return mId;
    }

    /**
     * mId is public, so it can also change without this setter. The value is stored as passed,
     * null included.
     */
    public final void setId(String id) {
        this.mId = id;
    }
    public final void setName(String mName) { this.mName = mName;}

    public final void setPhone1(String mPhone1) { this.mPhone1 = mPhone1;}
    public final void setPhone2(String mPhone2) { this.mPhone2 = mPhone2;}
    public final void setAddress(String mAddress) { this.mAddress = mAddress;}
    public final void setEmail(String mEmail) { this.mEmail = mEmail;}
    public final void setCity(String mCity) { this.mCity = mCity;}
    public final void setBirthdate(String mBirthdate) { this.mBirthdate = mBirthdate;}
    public final void setInsuranceCompany(String mInsuranceCompany) { this.mInsuranceCompany = mInsuranceCompany;}
    public final void setInsuranceNumber(String mInsuranceNumber) { this.mInsuranceNumber = mInsuranceNumber;}
    public final void setMedicalAlerts(String mMedicalAlerts) { this.mMedicalAlerts = mMedicalAlerts;}
    public final void setGender(int mGender) { this.mGender = mGender;}
    public final void setStatus(int mStatus) { this.mStatus = mStatus;}
    public final void setOccupation(String mOccupation) { this.mOccupation = mOccupation;}
    public final void setGeneralComments(String mGeneralComments) { this.mGeneralComments = mGeneralComments;}
    public final void setReferred(String mReferred) { this.mReferred = mReferred;}
    public final void setRecallDate(String mRecallDate) { this.mRecallDate = mRecallDate;}
    public final void setRecallDate2(String mRecallDate2) { this.mRecallDate2 = mRecallDate2;}
    public final void setRegistrationDate(String mRegistrationDate) { this.mRegistrationDate = mRegistrationDate;} //registration_date
    public final void setRecallNotes(String mRecallNotes) { this.mRecallNotes = mRecallNotes;}
    /**
     * Despite its name, this only stores the given String in mSmsStatus, with no check and no side
     * effect.
     */
    public final void setSendSMS(String mSmsStatus) { this.mSmsStatus = mSmsStatus;}
    public final void setPatientCode(String mPatientCode) { this.mPatientCode = mPatientCode;}
    public final void setPostcode(String mPostalcode) { this.mPostalcode = mPostalcode;}
    public final void setCreated(String mCreated) { this.mCreated = mCreated;}


}

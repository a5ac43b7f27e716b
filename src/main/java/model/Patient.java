package model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class Patient implements Serializable {

    public String id = "";
    public String name = "";
    public String phone1 = "";
    public String phone2 = "";
    public String email = "";
    public String recallNotes = "";
    public String address = "";
    public String city = "";
    public String postcode = "";
    public String insuranceCompany = "";
    public String insuranceNumber = "";
    public String medicalAlerts = "";
    public String generalComments = "";
    public int gender = -1;
    public int status = -1;
    public String occupation = "";
    public String remindDaysEarlier = "";
    public String recallDate = "";
    public int reminderSetting = 0;
    public String patientCode = "";
    public long registrationDateMillis = 0;
    public long birthdateMillis = 0;
    public String registrationDateOld = "";
    public String birthdateOld = "";
    public String referredBy = "";
    public boolean dead = false;
    public ArrayList<String> parentNamePhones = new ArrayList<>();
    /**
     * These five collections are created in each constructor, not at the declaration, so any new
     * constructor must create them too; the checkbox list always starts with exactly seven zeros.
     */
    public ArrayList<Condition> conditions;
    public String medicalOther = "";
    public String medicalComments = "";
    public String medicalICD = "";
    public String medicalDrugs = "";
    public String mouthOther = "";
    public String mouthComments = "";
    public ArrayList<Integer> mouthCheckboxesTriStates;
    public ArrayList<Tooth> teeth;
    public ArrayList<String> treatmentPlanIds;
    public HashMap<String, ArrayList<String> > progressPaymentsIdHashmap;

    public Patient() {
        conditions = new ArrayList<>(); //the conditions that apply to the patient
        mouthCheckboxesTriStates = new ArrayList<Integer>(Arrays.asList(0,0,0,0,0,0,0));//tri-states of the checkboxes in the mouth exam section
        teeth = new ArrayList<Tooth>();
        treatmentPlanIds =new ArrayList<>();
        progressPaymentsIdHashmap = new HashMap<>();//<toothNumber, list of progress ids for tooth>
    }

    public Patient(String id, String name) {
        this.id = id;
        this.name = name;
        conditions = new ArrayList<>(); //the conditions that apply to the patient
        mouthCheckboxesTriStates = new ArrayList<Integer>(Arrays.asList(0,0,0,0,0,0,0));//tri-states of the checkboxes in the mouth exam section
        teeth = new ArrayList<Tooth>();
        treatmentPlanIds =new ArrayList<>();
        progressPaymentsIdHashmap = new HashMap<>();//<toothNumber, list of progress ids for tooth>
    }

    public Patient(String id, String name,long registrationDateMillis) {
        this.id = id;
        this.name = name;
        this.registrationDateMillis = registrationDateMillis;
        conditions = new ArrayList<>();//the conditions that apply to the patient
        mouthCheckboxesTriStates = new ArrayList<Integer>(Arrays.asList(0,0,0,0,0,0,0));//tri-states of the checkboxes in the mouth exam section
        teeth = new ArrayList<Tooth>();
        treatmentPlanIds =new ArrayList<>();
        progressPaymentsIdHashmap = new HashMap<>();//<toothNumber, list of progress ids for tooth>
    }

    /**
     * parentNamePhones is stored as given and replaces the empty default, so a null argument
     * leaves it null; fields not passed keep their declared defaults.
     */
    public Patient(String id,
                   String name,
                   String phone1,
                   String phone2,
                   String email,
                   String address,
                   String city,
                   long birthdateMillis,
                   String insuranceCompany,
                   String insuranceNumber,
                   String medicalAlerts,
                   int gender,
                   int status,
                   String occupation,
                   String generalComments,
                   String referredBy,
                   String remindDaysEarlier,
                   String recallNotes,
                   String recallDate,
                   int reminderSetting,
                   String patientCode,
                   long registrationDateMillis,
                   String postcode,
                   ArrayList<String> parentNamePhones) {
        this.id = id;
        this.name = name;
        this.phone1 = phone1;
        this.phone2 = phone2;
        this.email = email;
        this.address = address;
        this.city = city;
        this.birthdateMillis = birthdateMillis;
        this.registrationDateMillis = registrationDateMillis;
        this.insuranceCompany = insuranceCompany;
        this.insuranceNumber = insuranceNumber;
        this.medicalAlerts = medicalAlerts;
        this.gender = gender;
        this.status = status;
        this.occupation = occupation;
        this.generalComments = generalComments;
        this.referredBy = referredBy;
        this.parentNamePhones = parentNamePhones;
        this.remindDaysEarlier = remindDaysEarlier;
        this.recallDate = recallDate;
        this.recallNotes = recallNotes;
        this.reminderSetting = reminderSetting;
        this.patientCode = patientCode;
        this.postcode = postcode;
        conditions = new ArrayList<>();//the conditions that apply to the patient
        mouthCheckboxesTriStates = new ArrayList<Integer>(Arrays.asList(0,0,0,0,0,0,0));//tri-states of the checkboxes in the mouth exam section
        teeth = new ArrayList<Tooth>();
        treatmentPlanIds =new ArrayList<>();
        progressPaymentsIdHashmap = new HashMap<>();//<toothNumber, list of progress ids for tooth>
    }

    /**
     * Keeps ids unique in insertion order; the contains check is a linear scan.
     */
    public void addTreatmentPlan(String id) {
        if (!treatmentPlanIds.contains(id)) {
            treatmentPlanIds.add(id);
        }
    }

    /**
     * Returns the stored tooth with the parsed number, or else a new Tooth that is not added to
     * teeth, so changes to it are lost unless passed to addOrUpdateTooth. A non-numeric or empty
     * string throws NumberFormatException, even when teeth is empty.
     */
    public Tooth getTooth(String tootNumberStr) {
        for (Tooth tooth : teeth) {
            if (tooth.numberNotation == Integer.parseInt(tootNumberStr)) {
                return tooth;
            }
        }
        return new Tooth(Integer.parseInt(tootNumberStr));
    }

    //returns true if the id was already stored for this tooth
    public boolean addProgress(String progressIdsArrayListStr, int toothNumberNotation) {
        // Keys are the tooth number as a decimal string, so 11 is stored under "11" and lookups
        // must use that same string form.
        ArrayList<String> progressIdsArrayList = new ArrayList<>();
        //first get all the string ids
        if (progressPaymentsIdHashmap.containsKey(toothNumberNotation + "")) {
            progressIdsArrayList = progressPaymentsIdHashmap.get(toothNumberNotation + "");
        }
        // A key mapped to null is treated like a missing key.
        if (progressIdsArrayList == null) {
            progressIdsArrayList = new ArrayList<String>();
        }
        //now add the id to the arrayList of ids
        boolean alreadyExisted = false;
        // A duplicate id leaves the list unchanged, so each id appears at most once per tooth.
        if (!progressIdsArrayList.contains(progressIdsArrayListStr)) {
            progressIdsArrayList.add(progressIdsArrayListStr);
        } else {
            alreadyExisted = true;
        }

        //now update it in the hashmap. this will either create a new one or update an existing one
        progressPaymentsIdHashmap.put(toothNumberNotation + "", progressIdsArrayList);

        return alreadyExisted;
    }

    /**
     * Replaces at most one tooth with the same numberNotation, then appends, so an updated tooth
     * moves to the end and list order is not tooth order.
     */
    public void addOrUpdateTooth(Tooth tooth) {
        for (Tooth existingTooth : teeth) {
            if (existingTooth.numberNotation == tooth.numberNotation) {
                this.teeth.remove(existingTooth);
                break;//to avoid concurrent error (teeth.remove would be trying to modify it while still looping)
            }
        }
        this.teeth.add(tooth);
    }

    /**
     * Matches by numberNotation, not identity, so any Tooth with that number removes the stored
     * one; only the first match goes, and an absent number changes nothing.
     */
    public void removeTooth(Tooth tooth) {
        for (Tooth currentTooth : teeth) {
            if (currentTooth.numberNotation == tooth.numberNotation) {
                this.teeth.remove(currentTooth);
                break;//to avoid concurrent error (teeth.remove would be trying to modify it while still looping)
            }
        }
    }
}

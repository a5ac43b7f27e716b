package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Per-tooth chart record. Both constructors give every string an empty value and every flag false,
 * and they give each of the two lists a new empty list. None of them is null after construction.
 */
public class Tooth  implements Serializable {
    public int numberNotation;
    /**
     * An int rather than a boolean; both constructors start it at 0.
     */
    public int missing;
    public String color;
    public String notes;
    public String diagnosis;
    public int mesial;
    public int distal;
    public int buccal;
    public int occlusal;
    public int lingual;
    public int implantType;
    public int crown;
    public String implantSize;
    public String implantBrand;
    public String implantAbutment;
    public String implantInfo;
    public String implantProsthetics;
    public String prostheticMaterial;
    public String prostheticCement;
    public String prostheticBuildupMaterial;
    public String prostheticPostType;
    public String restorativeNotes;
    /**
     * Never null after either constructor; each tooth gets its own list instance.
     */
    public ArrayList<PerioExam> perioExamArrayList;
    public int occlusion;

    //ENDODONTIC EXAM
    public int endoCurrentCondition;
    /**
     * These int fields sit beside the boolean endoVitality and endoPercussion fields; both sets
     * are initialised and stored separately.
     */
    public int endoVitalityColdNew;
    public int endoVitalityHotNew;
    public int endoVitalityElectricNew;
    public int endoPercussionNew;
    public boolean endoVitalityHot;
    public boolean endoVitalityCold;
    public boolean endoVitalityElectric;
    public boolean endoPercussion;
    public boolean fractureRoot;
    public boolean fractureCrown;
    public boolean fractureIncisal;
    public boolean discoloration;
    public boolean cervicalAbrasion;
    public boolean endoRootPost;
    public boolean endoApicalLesion;
    public boolean endoCalcification;
    public boolean endoLedge;
    public boolean endoPerforation;
    public boolean endoBrokenFile;
    public boolean endoPulpExposure;
    public boolean endoFistula;
    /**
     * Keep the name as spelled. Default serialization matches fields by name, so renaming it stops
     * old stored values from loading into it.
     */
    public boolean endoSwellign;
    public boolean endoResorption;
    public String endoFillingMaterial;
    public String endoNotes;
    public String endoIrrigant;
    public String endoMedicament;
    public String endoPreparationTechn;
    public String endoFillingTechn;
    public String endoSealer;
    public ArrayList<CanalParameter> endoCanalParameters;

    /**
     * Gives the same defaults as Tooth(int) with numberNotation 0. A field added to the class must
     * be initialised in both constructors to keep them in step.
     */
    public Tooth(){
        this.numberNotation = 0;
        this.missing = 0;
        this.color = "";
        this.notes = "";
        this.diagnosis = "";
        this.mesial = 0;
        this.distal = 0;
        this.buccal = 0;
        this.occlusal = 0;
        this.lingual = 0;
        this.implantType = 0;
        this.implantSize = "";
        this.implantBrand = "";
        this.implantAbutment = "";
        this.implantInfo = "";
        this.implantProsthetics = "";
        this.prostheticMaterial = "";
        this.prostheticCement = "";
        this.prostheticBuildupMaterial = "";
        this.prostheticPostType = "";
        this.restorativeNotes = "";
        this.crown = 0;
        this.occlusion = 0;

        this.endoCurrentCondition = 0;
        this.endoVitalityColdNew = 0;
        this.endoVitalityHotNew = 0;
        this.endoVitalityElectricNew = 0;
        this.endoPercussionNew = 0;
        this.endoVitalityHot = false;
        this.endoVitalityCold = false;
        this.endoVitalityElectric = false;
        this.endoPercussion = false;
        this.fractureRoot = false;
        this.fractureCrown = false;
        this.fractureIncisal = false;
        this.discoloration = false;
        this.cervicalAbrasion = false;
        this.endoRootPost = false;
        this.endoApicalLesion = false;
        this.endoCalcification = false;
        this.endoLedge = false;
        this.endoPerforation = false;
        this.endoBrokenFile = false;
        this.endoPulpExposure = false;
        this.endoFistula = false;
        this.endoSwellign = false;
        this.endoResorption = false;
        this.endoFillingMaterial = "";
        this.endoNotes = "";
        this.endoIrrigant = "";
        this.endoMedicament = "";
        this.endoPreparationTechn = "";
        this.endoFillingTechn = "";
        this.endoSealer = "";
        this.endoCanalParameters = new ArrayList<CanalParameter>();
        this.perioExamArrayList = new ArrayList<PerioExam>();
    }

    /**
     * Only numberNotation differs from the no-arg constructor; every other field, the two lists
     * included, gets the same default.
     */
    public Tooth (int numberNotation){
        this.numberNotation = numberNotation;
        this.missing = 0;
        this.color = "";
        this.notes = "";
        this.diagnosis = "";
        this.mesial = 0;
        this.distal = 0;
        this.buccal = 0;
        this.occlusal = 0;
        this.lingual = 0;
        this.implantType = 0;
        this.implantSize = "";
        this.implantBrand = "";
        this.implantAbutment = "";
        this.implantInfo = "";
        this.implantProsthetics = "";
        this.prostheticMaterial = "";
        this.prostheticCement = "";
        this.prostheticBuildupMaterial = "";
        this.prostheticPostType = "";
        this.restorativeNotes = "";
        this.crown = 0;
        this.occlusion = 0;

        this.endoCurrentCondition = 0;
        this.endoVitalityColdNew = 0;
        this.endoVitalityHotNew = 0;
        this.endoVitalityElectricNew = 0;
        this.endoPercussionNew = 0;
        this.endoVitalityHot = false;
        this.endoVitalityCold = false;
        this.endoVitalityElectric = false;
        this.endoPercussion = false;
        this.fractureRoot = false;
        this.fractureCrown = false;
        this.fractureIncisal = false;
        this.discoloration = false;
        this.cervicalAbrasion = false;
        this.endoRootPost = false;
        this.endoApicalLesion = false;
        this.endoCalcification = false;
        this.endoLedge = false;
        this.endoPerforation = false;
        this.endoBrokenFile = false;
        this.endoPulpExposure = false;
        this.endoFistula = false;
        this.endoSwellign = false;
        this.endoResorption = false;
        this.endoFillingMaterial = "";
        this.endoNotes = "";
        this.endoIrrigant = "";
        this.endoMedicament = "";
        this.endoPreparationTechn = "";
        this.endoFillingTechn = "";
        this.endoSealer = "";
        this.endoCanalParameters = new ArrayList<CanalParameter>();
        this.perioExamArrayList = new ArrayList<PerioExam>();
    }

}

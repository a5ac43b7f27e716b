/*
 * Stores everything recorded for one tooth under its number. This covers per-surface int codes,
 * missing and crown codes, implant and prosthetic text fields, a list of periodontal exams, an
 * occlusion code, and an endodontic block of int scores, boolean findings, text fields and canal
 * parameters. Both constructors set the same defaults (zero, false, empty strings and new empty
 * lists) and differ only in numberNotation. Fields are public, and most also have a getter and
 * setter that read or write the field directly with no checks. The exceptions are numberNotation
 * and endoCanalParameters, which have only getters, and missing and perioExamArrayList, which have
 * neither.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class Tooth  implements Serializable {
    public int numberNotation;
    /**
     * An int rather than a boolean; both constructors start it at 0, and since the class has no
     * getter or setter for it, it is read and written only through the public field.
     */
    public int missing;
    public String color;
    public String notes;
    public String diagnosis;
    /**
     * Five per-surface int codes, each 0 after construction and each with a plain getter and
     * setter that accept any int.
     */
    public int mesial;
    public int distal;
    public int buccal;
    public int occlusal;
    public int lingual;
    /**
     * implantType and crown are int codes starting at 0, while the implant and prosthetic details
     * that follow are Strings starting empty.
     */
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
     * Created empty by both constructors; the class has no accessor for it, so callers reach the
     * list through this field and change it in place.
     */
    public ArrayList<PerioExam> perioExamArrayList;
    public int occlusion;

    //ENDODONTIC EXAM
    public int endoCurrentCondition;
    /**
     * Int counterparts of the four boolean test flags below (cold, hot, electric, percussion).
     * Both forms are stored side by side and set independently, so writing one form never updates
     * the other.
     */
    public int endoVitalityColdNew;
    public int endoVitalityHotNew;
    public int endoVitalityElectricNew;
    public int endoPercussionNew;
    /**
     * Boolean forms of the same four tests; all start false.
     */
    public boolean endoVitalityHot;
    public boolean endoVitalityCold;
    public boolean endoVitalityElectric;
    public boolean endoPercussion;
    /**
     * These flags, through endoResorption, each start false and each have an is-getter and a
     * setter.
     */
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
    public boolean endoSwellign;
    public boolean endoResorption;
    /**
     * Free text fields of the endodontic record, each starting as an empty string and each
     * replaced wholesale by its setter.
     */
    public String endoFillingMaterial;
    public String endoNotes;
    public String endoIrrigant;
    public String endoMedicament;
    public String endoPreparationTechn;
    public String endoFillingTechn;
    public String endoSealer;
    /**
     * Created empty by both constructors; only a getter exists, and it returns this same list
     * object.
     */
    public ArrayList<CanalParameter> endoCanalParameters;

    /**
     * Builds tooth 0 with every int code at 0, every flag false, every String empty and both lists
     * new and empty. No field is null until a caller stores null through a setter or the public
     * field.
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
     * Same defaults as the no-argument constructor. This is the only constructor that sets
     * numberNotation, and the class has no setter for it, so afterwards only a direct write to the
     * public field can change it.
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

    /**
     * The getters and setters from here on each touch one field with no validation, so a setter
     * can store null in a String field that the constructors started as empty, and any int code is
     * accepted.
     */
    public int getBuccal() {
        return buccal;
    }

    public void setBuccal(int buccal) {
        this.buccal = buccal;
    }

    public boolean isCervicalAbrasion() {
        return cervicalAbrasion;
    }

    public void setCervicalAbrasion(boolean cervicalAbrasion) {
        this.cervicalAbrasion = cervicalAbrasion;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public int getCrown() {
        return crown;
    }

    /**
     * No range of crown codes is enforced; the value is stored as passed.
     */
    public void setCrown(int crown) {
        this.crown = crown;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public boolean isDiscoloration() {
        return discoloration;
    }

    public void setDiscoloration(boolean discoloration) {
        this.discoloration = discoloration;
    }

    public int getDistal() {
        return distal;
    }

    public void setDistal(int distal) {
        this.distal = distal;
    }

    public boolean isEndoApicalLesion() {
        return endoApicalLesion;
    }

    public void setEndoApicalLesion(boolean endoApicalLesion) {
        this.endoApicalLesion = endoApicalLesion;
    }

    public boolean isEndoBrokenFile() {
        return endoBrokenFile;
    }

    public void setEndoBrokenFile(boolean endoBrokenFile) {
        this.endoBrokenFile = endoBrokenFile;
    }

    public boolean isEndoCalcification() {
        return endoCalcification;
    }

    public void setEndoCalcification(boolean endoCalcification) {
        this.endoCalcification = endoCalcification;
    }

    /**
     * Returns the live list, not a copy: adding or removing canal parameters through it changes
     * this tooth.
     */
    public ArrayList<CanalParameter> getEndoCanalParameters() {
        return endoCanalParameters;
    }

    public int getEndoCurrentCondition() {
        return endoCurrentCondition;
    }

    /**
     * No range check; the stored condition code is whatever the caller passes.
     */
    public void setEndoCurrentCondition(int endoCurrentCondition) {
        this.endoCurrentCondition = endoCurrentCondition;
    }

    public String getEndoFillingMaterial() {
        return endoFillingMaterial;
    }

    public void setEndoFillingMaterial(String endoFillingMaterial) {
        this.endoFillingMaterial = endoFillingMaterial;
    }

    public String getEndoFillingTechn() {
        return endoFillingTechn;
    }

    public void setEndoFillingTechn(String endoFillingTechn) {
        this.endoFillingTechn = endoFillingTechn;
    }

    public boolean isEndoFistula() {
        return endoFistula;
    }

    public void setEndoFistula(boolean endoFistula) {
        this.endoFistula = endoFistula;
    }

    public String getEndoIrrigant() {
        return endoIrrigant;
    }

    public void setEndoIrrigant(String endoIrrigant) {
        this.endoIrrigant = endoIrrigant;
    }

    public boolean isEndoLedge() {
        return endoLedge;
    }

    public void setEndoLedge(boolean endoLedge) {
        this.endoLedge = endoLedge;
    }

    public String getEndoMedicament() {
        return endoMedicament;
    }

    public void setEndoMedicament(String endoMedicament) {
        this.endoMedicament = endoMedicament;
    }

    public String getEndoNotes() {
        return endoNotes;
    }

    public void setEndoNotes(String endoNotes) {
        this.endoNotes = endoNotes;
    }

    public boolean isEndoPercussion() {
        return endoPercussion;
    }

    public void setEndoPercussion(boolean endoPercussion) {
        this.endoPercussion = endoPercussion;
    }

    /**
     * Reads the int form of the percussion test, kept apart from the boolean read by
     * isEndoPercussion.
     */
    public int getEndoPercussionNew() {
        return endoPercussionNew;
    }

    /**
     * Writes only the int form; endoPercussion keeps its own value.
     */
    public void setEndoPercussionNew(int endoPercussionNew) {
        this.endoPercussionNew = endoPercussionNew;
    }

    public boolean isEndoPerforation() {
        return endoPerforation;
    }

    public void setEndoPerforation(boolean endoPerforation) {
        this.endoPerforation = endoPerforation;
    }

    public String getEndoPreparationTechn() {
        return endoPreparationTechn;
    }

    public void setEndoPreparationTechn(String endoPreparationTechn) {
        this.endoPreparationTechn = endoPreparationTechn;
    }

    public boolean isEndoPulpExposure() {
        return endoPulpExposure;
    }

    public void setEndoPulpExposure(boolean endoPulpExposure) {
        this.endoPulpExposure = endoPulpExposure;
    }

    public boolean isEndoResorption() {
        return endoResorption;
    }

    public void setEndoResorption(boolean endoResorption) {
        this.endoResorption = endoResorption;
    }

    public boolean isEndoRootPost() {
        return endoRootPost;
    }

    public void setEndoRootPost(boolean endoRootPost) {
        this.endoRootPost = endoRootPost;
    }

    public String getEndoSealer() {
        return endoSealer;
    }

    public void setEndoSealer(String endoSealer) {
        this.endoSealer = endoSealer;
    }

    /**
     * The field and both accessors use the spelling endoSwellign, so callers must use that exact
     * name.
     */
    public boolean isEndoSwellign() {
        return endoSwellign;
    }

    public void setEndoSwellign(boolean endoSwellign) {
        this.endoSwellign = endoSwellign;
    }

    public boolean isEndoVitalityCold() {
        return endoVitalityCold;
    }

    public void setEndoVitalityCold(boolean endoVitalityCold) {
        this.endoVitalityCold = endoVitalityCold;
    }

    public int getEndoVitalityColdNew() {
        return endoVitalityColdNew;
    }

    /**
     * Writes only the int form; the boolean endoVitalityCold is left unchanged.
     */
    public void setEndoVitalityColdNew(int endoVitalityColdNew) {
        this.endoVitalityColdNew = endoVitalityColdNew;
    }

    public boolean isEndoVitalityElectric() {
        return endoVitalityElectric;
    }

    public void setEndoVitalityElectric(boolean endoVitalityElectric) {
        this.endoVitalityElectric = endoVitalityElectric;
    }

    public int getEndoVitalityElectricNew() {
        return endoVitalityElectricNew;
    }

    /**
     * Writes only the int form; the boolean endoVitalityElectric is left unchanged.
     */
    public void setEndoVitalityElectricNew(int endoVitalityElectricNew) {
        this.endoVitalityElectricNew = endoVitalityElectricNew;
    }

    public boolean isEndoVitalityHot() {
        return endoVitalityHot;
    }

    public void setEndoVitalityHot(boolean endoVitalityHot) {
        this.endoVitalityHot = endoVitalityHot;
    }

    public int getEndoVitalityHotNew() {
        return endoVitalityHotNew;
    }

    /**
     * Writes only the int form; the boolean endoVitalityHot is left unchanged.
     */
    public void setEndoVitalityHotNew(int endoVitalityHotNew) {
        this.endoVitalityHotNew = endoVitalityHotNew;
    }

    public boolean isFractureCrown() {
        return fractureCrown;
    }

    public void setFractureCrown(boolean fractureCrown) {
        this.fractureCrown = fractureCrown;
    }

    public boolean isFractureIncisal() {
        return fractureIncisal;
    }

    public void setFractureIncisal(boolean fractureIncisal) {
        this.fractureIncisal = fractureIncisal;
    }

    public boolean isFractureRoot() {
        return fractureRoot;
    }

    public void setFractureRoot(boolean fractureRoot) {
        this.fractureRoot = fractureRoot;
    }

    public String getImplantAbutment() {
        return implantAbutment;
    }

    public void setImplantAbutment(String implantAbutment) {
        this.implantAbutment = implantAbutment;
    }

    public String getImplantBrand() {
        return implantBrand;
    }

    public void setImplantBrand(String implantBrand) {
        this.implantBrand = implantBrand;
    }

    public String getImplantInfo() {
        return implantInfo;
    }

    public void setImplantInfo(String implantInfo) {
        this.implantInfo = implantInfo;
    }

    public String getImplantProsthetics() {
        return implantProsthetics;
    }

    public void setImplantProsthetics(String implantProsthetics) {
        this.implantProsthetics = implantProsthetics;
    }

    public String getImplantSize() {
        return implantSize;
    }

    public void setImplantSize(String implantSize) {
        this.implantSize = implantSize;
    }

    public int getImplantType() {
        return implantType;
    }

    public void setImplantType(int implantType) {
        this.implantType = implantType;
    }

    public int getLingual() {
        return lingual;
    }

    public void setLingual(int lingual) {
        this.lingual = lingual;
    }

    public int getMesial() {
        return mesial;
    }

    public void setMesial(int mesial) {
        this.mesial = mesial;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * There is no setNumberNotation, so the number set by the constructor stays unless the public
     * field is written directly.
     */
    public int getNumberNotation() {
        return numberNotation;
    }

    public int getOcclusal() {
        return occlusal;
    }

    public void setOcclusal(int occlusal) {
        this.occlusal = occlusal;
    }

    /**
     * occlusion is its own int code, separate from the occlusal surface value returned by
     * getOcclusal.
     */
    public int getOcclusion() {
        return occlusion;
    }

    public void setOcclusion(int occlusion) {
        this.occlusion = occlusion;
    }

    public String getProstheticBuildupMaterial() {
        return prostheticBuildupMaterial;
    }

    public void setProstheticBuildupMaterial(String prostheticBuildupMaterial) {
        this.prostheticBuildupMaterial = prostheticBuildupMaterial;
    }

    public String getProstheticCement() {
        return prostheticCement;
    }

    public void setProstheticCement(String prostheticCement) {
        this.prostheticCement = prostheticCement;
    }

    public String getProstheticMaterial() {
        return prostheticMaterial;
    }

    public void setProstheticMaterial(String prostheticMaterial) {
        this.prostheticMaterial = prostheticMaterial;
    }

    public String getProstheticPostType() {
        return prostheticPostType;
    }

    public void setProstheticPostType(String prostheticPostType) {
        this.prostheticPostType = prostheticPostType;
    }

    public String getRestorativeNotes() {
        return restorativeNotes;
    }

    public void setRestorativeNotes(String restorativeNotes) {
        this.restorativeNotes = restorativeNotes;
    }
}

/*
 * Holds one tooth's chart record as a flat data object that Gson reads from or writes to JSON,
 * with each field bound by its annotation to a fixed snake_case key. A record is built either by
 * Gson through the empty constructor or by the positional constructor, which passes every argument
 * through a final setter. Only mId takes part in equality and hashing, so collections treat two
 * records with the same id as one whatever their other values. Apart from getId and getPid,
 * callers read the public fields directly.
 */
package azure;

import com.google.gson.annotations.SerializedName;

public class ChartItem {
    /**
     * Identity of the record: equals and hashCode look only at this value, and it may be null.
     */
    @SerializedName(value = "id")
    public String mId;
    /**
     * Carried alongside mId and read back through getPid; nothing in this class checks it or links
     * it to mId.
     */
    @SerializedName(value = "pid")
    public String mPid;
    /**
     * The tooth is held as a String, so whatever text the JSON key tooth holds is kept as is,
     * without any parsing into a number.
     */
    @SerializedName(value = "tooth")
    public String mTooth;
    @SerializedName(value = "tooth_special_notes")
    public String mToothSpecialNotes;
    /**
     * From here on, each int field holds whatever number the JSON gives, and no range is checked.
     * When Gson builds the item through the empty constructor, a key absent from the JSON leaves
     * its field at 0.
     */
    @SerializedName(value = "missing")
    public int mMissing;
    @SerializedName(value = "implant")
    public int mImplant;
    @SerializedName(value = "decay_mesial")
    public int mDecayMesial;
    @SerializedName(value = "decay_distal")
    public int mDecayDistal;
    @SerializedName(value = "decay_occlusal")
    public int mDecayOcclusal;
    @SerializedName(value = "decay_buccal")
    public int mDecayBuccal;
    @SerializedName(value = "decay_lingual")
    public int mDecayLingual;
    @SerializedName(value = "fracture_root")
    public int mFractureRoot;
    @SerializedName(value = "fracture_crown")
    public int mFractureCrown;
    @SerializedName(value = "fracture_incisal")
    public int mFractureIncisal;
    @SerializedName(value = "composite")
    public int mComposite;
    @SerializedName(value = "amalgam")
    public int mAmalgam;
    /**
     * The Java name has one l while the key is defective_filling. The annotation fixes the key, so
     * renaming the field leaves the JSON unchanged, but editing the key string changes what is
     * read and written.
     */
    @SerializedName(value = "defective_filling")
    public int mDefectiveFiling;
    @SerializedName(value = "crown")
    public int mCrown;
    @SerializedName(value = "pontic")
    public int mPontic;
    @SerializedName(value = "defective_crown")
    public int mDefectiveCrown;
    @SerializedName(value = "no_root_canal")
    public int mNoRootCanal;
    @SerializedName(value = "proper_root_canal")
    public int mProperRootCanal;
    @SerializedName(value = "bad_root_canal")
    public int mBadRootCanal;
    @SerializedName(value = "post")
    public int mPost;
    /**
     * The field name and the JSON key differ here: setPeririzitida writes this field, while Gson
     * reads and writes it under periapicitis.
     */
    @SerializedName(value = "periapicitis")
    public int mPeririzitida;
    @SerializedName(value = "occludes")
    public int mOccludes;
    @SerializedName(value = "impacted")
    public int mImpacted;
    @SerializedName(value = "overerrupted")
    public int mOvererrupted;
    @SerializedName(value = "discoloration")
    public int mDiscoloration;
    @SerializedName(value = "cervical_abrasion")
    public int mCervicalAbrasion;
    @SerializedName(value = "fistula")
    public int mFistula;
    /**
     * The endo String fields take free text. Their setters use other names, for example
     * setEndoFilMaterial writes mEndoFilMater and setEndoSealer writes mEndoFilCement.
     */
    @SerializedName(value = "endo_canal_param")
    public String mEndoCanalParam;
    @SerializedName(value = "endo_fil_mater")
    public String mEndoFilMater;
    @SerializedName(value = "endo_fil_cement")
    public String mEndoFilCement;
    @SerializedName(value = "endo_fil_techniq")
    public String mEndoFilTechniq;
    @SerializedName(value = "endo_prepar_techniq")
    public String mEndoPreparTechniq;
    @SerializedName(value = "endo_medicament")
    public String mEndoMedicament;
    @SerializedName(value = "endo_irrigant")
    public String mEndoIrrigant;
    @SerializedName(value = "endo_calcification")
    public int mEndoCalcification;
    /**
     * Written by setLedge, since no setter is named after endo_step.
     */
    @SerializedName(value = "endo_step")
    public int mEndoStep;
    @SerializedName(value = "endo_perforation")
    public int mEndoPerforation;
    @SerializedName(value = "endo_broken_file")
    public int mEndoBrokenFile;
    /**
     * This field and the next two are written by setHot, setCold and setElectric, in that order.
     */
    @SerializedName(value = "endo_hot_test")
    public int mEndoHotTest;
    @SerializedName(value = "endo_cold_test")
    public int mEndoColdTest;
    @SerializedName(value = "endo_electric_test")
    public int mEndoElectricTest;
    @SerializedName(value = "endo_percussion")
    public int mEndoPercussion;
    @SerializedName(value = "endo_pulp_exposure")
    public int mEndoPulpExposure;
    @SerializedName(value = "swelling")
    public int mSwelling;
    @SerializedName(value = "endo_resorption")
    public int mEndoResorption;
    @SerializedName(value = "endo_diagnosis")
    public String mEndoDiagnosis;
    @SerializedName(value = "endo_comments")
    public String mEndoComments;
    /**
     * Written by setImplantAbutment, even though the key is implant_type.
     */
    @SerializedName(value = "implant_type")
    public String mImplantType;
    @SerializedName(value = "implant_brand")
    public String mImplantBrand;
    @SerializedName(value = "implant_size")
    public String mImplantSize;
    @SerializedName(value = "implant_info")
    public String mImplantInfo;
    @SerializedName(value = "implant_prosthodont")
    public String mImplantProsthodont;
    @SerializedName(value = "restorative_info")
    public String mRestorativeInfo;
    @SerializedName(value = "prosthodont_material")
    public String mProsthodontMaterial;
    @SerializedName(value = "prosthodont_info")
    public String mProsthodontInfo;
    @SerializedName(value = "post_type")
    public String mPostType;
    @SerializedName(value = "buildup_material")
    public String mBuildupMaterial;
    @SerializedName(value = "tooth_color")
    public String mToothColor;
    /**
     * Last field; the positional constructor takes its value as the final argument, extra1.
     */
    @SerializedName(value = "extra_1")
    public String mExtra1;

    //
    // Constructors
    //
    public ChartItem(String id, String pid, String tooth, String toothSpecialNotes, Integer missing, Integer implant, Integer decayMesial, Integer decayDistal, Integer decayOcclusal, Integer decayBuccal, Integer decayLingual, Integer fractureRoot, Integer fractureCrown, Integer fractureIncisal, Integer composite, Integer amalgam, Integer defectiveFilling, Integer crown, Integer pontic, Integer defectiveCrown, Integer noRootCanal, Integer properRootCanal, Integer badRootCanal, Integer post, Integer peririzitida, Integer occludes, Integer impacted, Integer overerrupted, Integer discoloration, Integer cervicalAbrasion, Integer fistula, String endoCanalParam, String endoFilMater, String endoFilCement, String endoFilTechniq, String endoPreparTechniq, String endoMedicament, String endoIrrigant, Integer endoCalcification, Integer endoStep, Integer endoPerforation, Integer endoBrokenFile, Integer endoHotTest, Integer endoColdTest, Integer endoElectricTest, Integer endoPercussion, Integer endoPulpExposure, Integer swelling, Integer endoResorption, String endoDiagnosis, String endoComments, String implantType, String implantBrand, String implantSize, String implantInfo, String implantProsthodont, String restorativeInfo, String prosthodontMaterial, String prosthodontInfo, String postType, String buildupMaterial, String toothColor, String extra1) {
        // Every Integer argument is unboxed to int on its way into its setter, so passing null for
        // any of them throws NullPointerException and no item is returned. Arguments are
        // positional and many neighbours share a type, so swapping two of them still compiles and
        // stores the values in the wrong fields. The setters are final, so a subclass cannot
        // override a call made here on an object that is not yet fully built.
        this.setId(id);
        this.setPid(pid);
        this.setTooth(tooth);
        this.setToothSpecialNotes(toothSpecialNotes);
        this.setMissing(missing);
        this.setImplant(implant);
        this.setDecayMesial(decayMesial);
        this.setDecayDistal(decayDistal);
        this.setDecayOcclusal(decayOcclusal);
        this.setDecayBuccal(decayBuccal);
        this.setDecayLingual(decayLingual);
        this.setFractureRoot(fractureRoot);
        this.setFractureCrown(fractureCrown);
        this.setFractureIncisal(fractureIncisal);
        this.setComposite(composite);
        this.setAmalgam(amalgam);
        this.setDefectiveFilling(defectiveFilling);
        this.setCrown(crown);
        this.setPontic(pontic);
        this.setDefectiveCrown(defectiveCrown);
        this.setNoRootCanal(noRootCanal);
        this.setProperRootCanal(properRootCanal);
        this.setBadRootCanal(badRootCanal);
        this.setPost(post);
        // The peririzitida argument fills mPeririzitida, which is serialized under periapicitis.
        this.setPeririzitida(peririzitida);
        this.setOccludes(occludes);
        this.setImpacted(impacted);
        this.setOvererrupted(overerrupted);
        this.setDiscoloration(discoloration);
        // Setter names drift from the parameters here: cervicalAbrasion goes to setCervical, and
        // further down endoFilCement goes to setEndoSealer and endoStep goes to setLedge.
        this.setCervical(cervicalAbrasion);
        this.setFistula(fistula);
        this.setCanalParam(endoCanalParam);
        this.setEndoFilMaterial(endoFilMater);
        this.setEndoSealer(endoFilCement);
        this.setEndoFillingTechnique(endoFilTechniq);
        this.setEndoPrepTechique(endoPreparTechniq);
        this.setEndoMedicament(endoMedicament);
        this.setEndoIrrigant(endoIrrigant);
        this.setCalcification(endoCalcification);
        // endoStep lands in mEndoStep through setLedge.
        this.setLedge(endoStep);
        this.setPerforation(endoPerforation);
        this.setBrokenFile(endoBrokenFile);
        this.setHot(endoHotTest);
        this.setCold(endoColdTest);
        this.setElectric(endoElectricTest);
        this.setPercussion(endoPercussion);
        this.setPulpExposure(endoPulpExposure);
        this.setSwelling(swelling);
        this.setResorption(endoResorption);
        this.setDiagnosis(endoDiagnosis);
        this.setEndoComments(endoComments);
        // implantType is stored into mImplantType by setImplantAbutment.
        this.setImplantAbutment(implantType);
        this.setImplantBrand(implantBrand);
        this.setImplantSize(implantSize);
        this.setImplantInfo(implantInfo);
        this.setImplantProsthodont(implantProsthodont);
        this.setRestorativeInfo(restorativeInfo);
        this.setProsthodontMaterial(prosthodontMaterial);
        this.setProsthodontInfo(prosthodontInfo);
        this.setPostType(postType);
        this.setBuildupMaterial(buildupMaterial);
        this.setToothColor(toothColor);
        // Each setter only assigns its own field, so the order of these calls has no effect on the
        // result.
        this.setExtra1(extra1);
    }

    /**
     * Lets Gson create an instance and then set the fields by reflection from the JSON. Built this
     * way, String fields start as null, int fields start at 0, and mId stays null unless the JSON
     * supplies an id.
     */
    public ChartItem() {
    }

    /**
     * getId and getPid are the only getters; all other values are read from the public fields.
     */
    public String getId() {
        return mId;
    }

    public String getPid() {
        return mPid;
    }

    /**
     * Two items are equal when both ids are null or when the ids are equal as Strings. Every other
     * field is ignored, so two items with the same id but different chart values compare equal.
     * instanceof accepts subclasses and yields false for null.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof ChartItem && (mId == null ? ((ChartItem) o).mId == null : mId.equals(((ChartItem) o).mId));
    }

    /**
     * Matches equals by hashing only mId, using 0 for a null id, so equal items always share a
     * hash code.
     */
    @Override
    public int hashCode() {
        return mId == null ? 0 : mId.hashCode();
    }


    /**
     * Each setter is final and only assigns, with no check or conversion. Gson writes the fields
     * directly by reflection, so values coming from JSON never pass through these setters.
     */
    public final void setId(final String id) {
        mId = id;
    }
    public final void setPid(final String pid) {
        mPid = pid;
    }
    public final void setTooth(final String tooth) {
        mTooth = tooth;
    }
    public final void setToothSpecialNotes(final String toothSpecialNotes) {
        mToothSpecialNotes = toothSpecialNotes;
    }
    /**
     * The int setters take a primitive, so calling one with a null Integer fails with
     * NullPointerException at the call, before the field changes.
     */
    public final void setMissing(final int missing) {
        mMissing = missing;
    }
    public final void setImplant(final int implant) {
        mImplant = implant;
    }
    public final void setDecayMesial(final int decayMesial) {
        mDecayMesial = decayMesial;
    }
    public final void setDecayDistal(final int decayDistal) {
        mDecayDistal = decayDistal;
    }
    public final void setDecayOcclusal(final int decayOcclusal) {
        mDecayOcclusal = decayOcclusal;
    }
    public final void setDecayBuccal(final int decayBuccal) {
        mDecayBuccal = decayBuccal;
    }
    public final void setDecayLingual(final int decayLingual) {
        mDecayLingual = decayLingual;
    }
    public final void setFractureRoot(final int fractureRoot) {
        mFractureRoot = fractureRoot;
    }
    public final void setFractureCrown(final int fractureCrown) {
        mFractureCrown = fractureCrown;
    }
    public final void setFractureIncisal(final int fractureIncisal) {
        mFractureIncisal = fractureIncisal;
    }
    public final void setComposite(final int composite) {
        mComposite = composite;
    }
    public final void setAmalgam(final int amalgam) {
        mAmalgam = amalgam;
    }
    /**
     * Writes mDefectiveFiling, the field whose key is defective_filling.
     */
    public final void setDefectiveFilling(final int defectiveFilling) {
        mDefectiveFiling = defectiveFilling;
    }
    public final void setCrown(final int crown) {
        mCrown = crown;
    }
    public final void setPontic(final int pontic) {
        mPontic = pontic;
    }
    public final void setDefectiveCrown(final int defectiveCrown) {
        mDefectiveCrown = defectiveCrown;
    }
    public final void setNoRootCanal(final int noRootCanal) {
        mNoRootCanal = noRootCanal;
    }
    public final void setProperRootCanal(final int properRootCanal) {
        mProperRootCanal = properRootCanal;
    }
    public final void setBadRootCanal(final int badRootCanal) {
        mBadRootCanal = badRootCanal;
    }
    public final void setPost(final int post) {
        mPost = post;
    }
    /**
     * Writes mPeririzitida, whose key is periapicitis.
     */
    public final void setPeririzitida(final int peririzitida) {
        mPeririzitida = peririzitida;
    }
    public final void setOccludes(final int occludes) {
        mOccludes = occludes;
    }
    public final void setImpacted(final int impacted) {
        mImpacted = impacted;
    }
    public final void setOvererrupted(final int overerrupted) {
        mOvererrupted = overerrupted;
    }
    public final void setDiscoloration(final int discoloration) {
        mDiscoloration = discoloration;
    }
    /**
     * Writes mCervicalAbrasion, despite the shorter setter name.
     */
    public final void setCervical(final int cervicalAbrasion) {
        mCervicalAbrasion = cervicalAbrasion;
    }
    public final void setFistula(final int fistula) {
        mFistula = fistula;
    }
    /**
     * Writes mEndoCanalParam, whose key is endo_canal_param.
     */
    public final void setCanalParam(final String endoCanalParam) {
        mEndoCanalParam = endoCanalParam;
    }
    public final void setEndoFilMaterial(final String endoFilMater) {
        mEndoFilMater = endoFilMater;
    }
    /**
     * Writes mEndoFilCement, whose key is endo_fil_cement.
     */
    public final void setEndoSealer(final String endoFilCement) {
        mEndoFilCement = endoFilCement;
    }
    public final void setEndoFillingTechnique(final String endoFilTechniq) {
        mEndoFilTechniq = endoFilTechniq;
    }
    /**
     * Writes mEndoPreparTechniq, whose key is endo_prepar_techniq.
     */
    public final void setEndoPrepTechique(final String endoPreparTechniq) {
        mEndoPreparTechniq = endoPreparTechniq;
    }
    public final void setEndoMedicament(final String endoMedicament) {
        mEndoMedicament = endoMedicament;
    }
    public final void setEndoIrrigant(final String endoIrrigant) {
        mEndoIrrigant = endoIrrigant;
    }
    public final void setCalcification(final int endoCalcification) {
        mEndoCalcification = endoCalcification;
    }
    /**
     * Writes mEndoStep, whose key is endo_step.
     */
    public final void setLedge(final int endoStep) {
        mEndoStep = endoStep;
    }
    public final void setPerforation(final int endoPerforation) {
        mEndoPerforation = endoPerforation;
    }
    public final void setBrokenFile(final int endoBrokenFile) {
        mEndoBrokenFile = endoBrokenFile;
    }
    /**
     * setHot, setCold and setElectric write endo_hot_test, endo_cold_test and endo_electric_test,
     * in that order.
     */
    public final void setHot(final int endoHotTest) {
        mEndoHotTest = endoHotTest;
    }
    public final void setCold(final int endoColdTest) {
        mEndoColdTest = endoColdTest;
    }
    public final void setElectric(final int endoElectricTest) {
        mEndoElectricTest = endoElectricTest;
    }
    public final void setPercussion(final int endoPercussion) {
        mEndoPercussion = endoPercussion;
    }
    public final void setPulpExposure(final int endoPulpExposure) {
        mEndoPulpExposure = endoPulpExposure;
    }
    public final void setSwelling(final int swelling) {
        mSwelling = swelling;
    }
    public final void setResorption(final int endoResorption) {
        mEndoResorption = endoResorption;
    }
    /**
     * Writes mEndoDiagnosis, whose key is endo_diagnosis.
     */
    public final void setDiagnosis(final String endoDiagnosis) {
        mEndoDiagnosis = endoDiagnosis;
    }
    public final void setEndoComments(final String endoComments) {
        mEndoComments = endoComments;
    }
    /**
     * Writes mImplantType, whose key is implant_type.
     */
    public final void setImplantAbutment(final String implantType) {
        mImplantType = implantType;
    }
    public final void setImplantBrand(final String implantBrand) {
        mImplantBrand = implantBrand;
    }
    public final void setImplantSize(final String implantSize) {
        mImplantSize = implantSize;
    }
    public final void setImplantInfo(final String implantInfo) {
        mImplantInfo = implantInfo;
    }
    public final void setImplantProsthodont(final String implantProsthodont) {
        mImplantProsthodont = implantProsthodont;
    }
    public final void setRestorativeInfo(final String restorativeInfo) {
        mRestorativeInfo = restorativeInfo;
    }
    public final void setProsthodontMaterial(final String prosthodontMaterial) {
        mProsthodontMaterial = prosthodontMaterial;
    }
    public final void setProsthodontInfo(final String prosthodontInfo) {
        mProsthodontInfo = prosthodontInfo;
    }
    public final void setPostType(final String postType) {
        mPostType = postType;
    }
    public final void setBuildupMaterial(final String buildupMaterial) {
        mBuildupMaterial = buildupMaterial;
    }
    public final void setToothColor(final String toothColor) {
        mToothColor = toothColor;
    }
    /**
     * Sets mExtra1, which is serialized under extra_1.
     */
    public final void setExtra1(final String extra1) {
        mExtra1 = extra1;
    }
}

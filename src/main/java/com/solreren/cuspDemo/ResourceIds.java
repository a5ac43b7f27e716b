/*
 * Collects int identifiers in one abstract class of public static fields, so code can refer to
 * them by these field names instead of reaching into the generated R class directly. Some fields
 * hold fixed literal values, and the rest copy ids from R.array and R.string when the class is
 * initialised. The fields are not final, so any code can reassign them, and none of them is a
 * compile-time constant that a switch case label could use.
 */
package com.solreren.cuspDemo;

/**
 * Being abstract with only static members, the class is used through its fields and is never
 * instantiated.
 */
public abstract class ResourceIds {
    /**
     * The literal values here are written into this source and do not follow any regeneration of
     * R. A change to resources leaves them as they are.
     */
    public static int resourceId7f03001b = 2130903067;
    public static int resourceId7f03001c = 2130903068;
    public static int resourceId7f03001d = 2130903069;
    public static int resourceId7f03001e = 2130903070;
    public static int resourceId7f03001f = 2130903071;
    public static int resourceId7f030020 = 2130903072;
    public static int resourceId7f030023 = 2130903075;
    public static int resourceId7f030024 = 2130903076;
    public static int resourceId7f030025 = 2130903077;
    public static int resourceId7f030026 = 2130903078;
    public static int resourceId7f030027 = 2130903079;
    public static int resourceId7f030028 = 2130903080;
    public static int resourceId7f030029 = 2130903081;
    public static int resourceId7f03002a = 2130903082;
    public static int resourceId7f03002b = 2130903083;
    public static int resourceId7f03002c = 2130903084;
    public static int resourceId7f03002e = 2130903086;
    /**
     * This second run of literal fields is not in ascending name order after the first run, so the
     * names cannot be relied on for ordering.
     */
    public static int resourceId7f030001 = 2130903041;
    public static int resourceId7f030002 = 2130903042;
    public static int resourceId7f030003 = 2130903043;
    public static int resourceId7f030004 = 2130903044;
    public static int resourceId7f030005 = 2130903045;
    public static int resourceId7f030006 = 2130903046;
    public static int resourceId7f030007 = 2130903047;
    public static int resourceId7f030008 = 2130903048;
    public static int resourceId7f030009 = 2130903049;
    public static int resourceId7f03000a = 2130903050;
    public static int resourceId7f03000b = 2130903051;
    public static int resourceId7f03000c = 2130903052;
    public static int resourceId7f03000d = 2130903053;
    public static int resourceId7f03000e = 2130903054;
    public static int resourceId7f03000f = 2130903055;
    public static int resourceId7f030010 = 2130903056;
    public static int resourceId7f030011 = 2130903057;
    public static int resourceId7f030012 = 2130903058;
    public static int resourceId7f030013 = 2130903059;
    public static int resourceId7f030014 = 2130903060;
    public static int resourceId7f030015 = 2130903061;
    public static int resourceId7f030016 = 2130903062;
    public static int resourceId7f030017 = 2130903063;
    public static int resourceId7f030018 = 2130903064;
    public static int resourceId7f030019 = 2130903065;
    public static int resourceId7f03001a = 2130903066;
    /**
     * From here on, each field copies the id of an R.array or R.string entry when ResourceIds is
     * initialised. The result is the same value R holds in this build.
     */
    public static int coilTypes = R.array.coilTypes;
    public static int currencies = R.array.currencies;
    public static int drugPresets = R.array.drugPresets;
    /**
     * This is one of the few R.string ids among the array ids, and it must be loaded with
     * getString, not as an array.
     */
    public static int firestoreDisabledMessage = R.string.firestoreDisabledMessage;
    public static int material_names = R.array.material_names;
    public static int materialValues = R.array.materialValues;
    public static int powerChainTypes = R.array.powerChainTypes;
    public static int prescriptionValues = R.array.prescriptionValues;
    /**
     * reloadButtonText and restartDialogMessage are also R.string ids, so getString is the
     * matching lookup for them.
     */
    public static int reloadButtonText = R.string.reloadButtonText;
    public static int restartDialogMessage = R.string.restartDialogMessage;
    /**
     * The fields from here to the end are again R.array ids and are read with the Resources array
     * lookups.
     */
    public static int abutments = R.array.abutments;
    public static int buildupMaterials = R.array.buildupMaterials;
    public static int cements = R.array.cements;
    public static int colors = R.array.colors;
    public static int commentPhrases = R.array.commentPhrases;
    public static int crownTypes = R.array.crownTypes;
    public static int defaultDrugNames = R.array.defaultDrugNames;
    public static int endoConditions = R.array.endoConditions;
    public static int fillingMaterials = R.array.fillingMaterials;
    public static int fillingTechniques = R.array.fillingTechniques;
    public static int implantBrands = R.array.implantBrands;
    public static int implantTypes = R.array.implantTypes;
    public static int irrigants = R.array.irrigants;
    public static int medicaments = R.array.medicaments;
    public static int messageCategories = R.array.messageCategories;
    public static int messageSettings = R.array.messageSettings;
    public static int occlusionTypes = R.array.occlusionTypes;
    public static int postTypes = R.array.postTypes;
    public static int preparationTechniques = R.array.preparationTechniques;
    public static int prostheticMaterials = R.array.prostheticMaterials;
    public static int sealers = R.array.sealers;
    public static int sendMethods = R.array.sendMethods;
    public static int shapeNames = R.array.shapeNames;
    public static int tipValues = R.array.tipValues;
    public static int typeValues = R.array.typeValues;
    public static int wireMaterials = R.array.wireMaterials;
    public static int wireTypes = R.array.wireTypes;
}

/*
 * Static ints copied from R.array when the class first loads; besides the message types and option
 * reasons, each field is named after the choice list it points to. None is final, so an assignment
 * anywhere changes the id for every later reader.
 */
package com.solreren.cuspDemo;

public abstract class ArrayIds {
    public static int messageTypes = R.array.messageTypes;
    public static int optionReasons = R.array.optionReasons;
    public static int buildupOptions = R.array.buildupOptions;
    public static int cementOptions = R.array.cementOptions;
    public static int crownOptions = R.array.crownOptions;
    public static int fillingMaterialOptions = R.array.fillingMaterialOptions;
    public static int fillingTechniqueOptions = R.array.fillingTechniqueOptions;
    /**
     * Brand, options and type of an implant are three separate arrays, so each list is resolved on
     * its own.
     */
    public static int implantBrandOptions = R.array.implantBrandOptions;
    public static int implantOptions = R.array.implantOptions;
    public static int implantTypeOptions = R.array.implantTypeOptions;
    public static int irrigantOptions = R.array.irrigantOptions;
    public static int medicamentOptions = R.array.medicamentOptions;
    public static int occlusionOptions = R.array.occlusionOptions;
    public static int postTypeOptions = R.array.postTypeOptions;
    public static int preparationOptions = R.array.preparationOptions;
    public static int prosthodontInfoOptions = R.array.prosthodontInfoOptions;
    public static int prosthodontMaterialOptions = R.array.prosthodontMaterialOptions;
    public static int rootCanalOptions = R.array.rootCanalOptions;
    public static int toothColorOptions = R.array.toothColorOptions;
}

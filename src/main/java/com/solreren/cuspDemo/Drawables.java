/*
 * Static, non-final ints copied from R.drawable when the class loads; a reader turns one into a
 * drawable through Resources or ContextCompat. Because none is final, code that assigns a field
 * changes the mark every later reader draws for that condition.
 */
package com.solreren.cuspDemo;

/**
 * Drawable resource ids of the default tooth-chart marks, read by PatientActivity.
 */
public abstract class Drawables {
    public static int defaultBridge = R.drawable.default_bridge;
    public static int defaultCrack = R.drawable.default_crack;
    public static int defaultCrown = R.drawable.default_crown;
    public static int defaultDecay = R.drawable.default_decay;
    public static int defaultExtraction = R.drawable.default_extraction;
    public static int defaultFilling = R.drawable.default_filling;
    public static int defaultFracture = R.drawable.default_fracture;
    public static int defaultImplant = R.drawable.default_implant;
    public static int defaultOther = R.drawable.default_other;
    public static int defaultRootCanal = R.drawable.default_root_canal;
    public static int defaultSealant = R.drawable.default_sealant;
    public static int defaultVeneer = R.drawable.default_veneer;
}

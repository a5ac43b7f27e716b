/*
 * Holds one ortho material as public fields with no behaviour of its own: both constructors only
 * copy their arguments, and the longer one forwards to the shorter. Callers read and write the
 * fields directly, so nothing checks the ranges of color, arch, pattern or type, and any of the 29
 * params may be null. materialId and visitId are set by neither constructor and start as empty
 * strings, not null.
 */
package com.solreren.cuspDemo;

/**
 * One ortho material of a visit (bracket, archwire, coil, chain, elastic, attachment …) as the ortho
 * screen keeps it: its id, colour, arch and pattern, 29 text parameters (param1 is the name) whose meaning
 * depends on the type, and the visit pairing (materialId, visitId).
 */
public class OrthoGenericMaterial {
    public String id;
    public int color;
    public int arch;
    public int pattern;
    /**
     * Free-text slots whose meaning depends on type; each constructor fills them in order, param1
     * to param29.
     */
    public String param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11, param12, param13, param14, param15, param16, param17, param18, param19, param20, param21, param22, param23, param24, param25, param26, param27, param28, param29;
    public int type;
    /**
     * Empty rather than null, so a material not yet tied to a visit can be concatenated or
     * compared without a null check.
     */
    public String materialId = "";
    public String visitId = "";

    /**
     * Takes one more String, between param29 and type, and passes every other argument on to the
     * constructor below; that String is not stored.
     */
    public OrthoGenericMaterial(String id, int color, int arch, int pattern, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9, String param10, String param11, String param12, String param13, String param14, String param15, String param16, String param17, String param18, String param19, String param20, String param21, String param22, String param23, String param24, String param25, String param26, String param27, String param28, String param29, String unused, int type) {
        this(id, color, arch, pattern, param1, param2, param3, param4, param5, param6, param7, param8, param9, param10, param11, param12, param13, param14, param15, param16, param17, param18, param19, param20, param21, param22, param23, param24, param25, param26, param27, param28, param29, type);
    }

    /**
     * Copies each argument into the field of the same name; materialId and visitId keep their
     * empty defaults.
     */
    public OrthoGenericMaterial(String id, int color, int arch, int pattern, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8, String param9, String param10, String param11, String param12, String param13, String param14, String param15, String param16, String param17, String param18, String param19, String param20, String param21, String param22, String param23, String param24, String param25, String param26, String param27, String param28, String param29, int type) {
        this.id = id;
        this.color = color;
        this.arch = arch;
        this.pattern = pattern;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
        this.param4 = param4;
        this.param5 = param5;
        this.param6 = param6;
        this.param7 = param7;
        this.param8 = param8;
        this.param9 = param9;
        this.param10 = param10;
        this.param11 = param11;
        this.param12 = param12;
        this.param13 = param13;
        this.param14 = param14;
        this.param15 = param15;
        this.param16 = param16;
        this.param17 = param17;
        this.param18 = param18;
        this.param19 = param19;
        this.param20 = param20;
        this.param21 = param21;
        this.param22 = param22;
        this.param23 = param23;
        this.param24 = param24;
        this.param25 = param25;
        this.param26 = param26;
        this.param27 = param27;
        this.param28 = param28;
        this.param29 = param29;
        this.type = type;
    }
}

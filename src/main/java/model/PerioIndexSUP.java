/*
 * Holds six public int readings for one tooth, three facial and three lingual, each at a mesial,
 * middle or distal site; all default to 0.
 */
package model;

import java.io.Serializable;

public class PerioIndexSUP implements Serializable {
    public int lingualMesial;
    public int lingualDistal;
    public int lingualMiddle;
    public int facialDistal;

    public int facialMiddle;
    public int facialMesial;

    public PerioIndexSUP(){

    }

    /**
     * Arguments come facial first and lingual second, each in mesial, middle, distal order, which
     * is not the order the fields are declared in.
     */
    public PerioIndexSUP(int facialMesial, int facialMiddle, int facialDistal,
                          int lingualMesial, int lingualMiddle, int lingualDistal){
        this.lingualMesial = lingualMesial;
        this.lingualDistal = lingualDistal;
        this.lingualMiddle = lingualMiddle;

        this.facialDistal = facialDistal;
        this.facialMiddle = facialMiddle;
        this.facialMesial = facialMesial;
    }
}

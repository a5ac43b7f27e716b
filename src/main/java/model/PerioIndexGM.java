/*
 * Serializable set of six int readings, three lingual and three facial, at the mesial, middle and
 * distal sites; all start at 0.
 */
package model;

import java.io.Serializable;

public class PerioIndexGM implements Serializable {
    public int lingualMesial;
    public int lingualDistal;
    public int lingualMiddle;
    public int facialDistal;
    public int facialMiddle;
    public int facialMesial;

    public PerioIndexGM() {
    }

    /**
     * The arguments run facial mesial, middle, distal, then lingual mesial, middle, distal;
     * callers must follow this order, not the field order.
     */
    public PerioIndexGM(int facialMesial,  int facialMiddle, int facialDistal, int lingualMesial, int lingualMiddle,
                        int lingualDistal) {
        this.lingualMesial = lingualMesial;
        this.lingualDistal = lingualDistal;
        this.lingualMiddle = lingualMiddle;
        this.facialDistal = facialDistal;
        this.facialMiddle = facialMiddle;
        this.facialMesial = facialMesial;
    }
}

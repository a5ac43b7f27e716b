/*
 * Serializable holder of four strings describing a named root; the empty constructor sets all four
 * to empty text.
 */
package model;

import java.io.Serializable;

public class CanalParameter implements Serializable{
    public String rootName;
    public String maf;
    public String fas;
    public String length;

    public CanalParameter() {
        rootName = "";
        maf = "";
        length = "";
        fas = "";
    }

    /**
     * Arguments come in the order rootName, maf, length, fas, which is not the field order.
     */
    public CanalParameter(String rootName,String maf,String length,String fas) {
        this.rootName = rootName;
        this.fas = fas;
        this.maf = maf;
        this.length = length;
    }
}

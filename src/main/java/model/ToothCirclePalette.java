/*
 * Holds eight color entries as Strings, one per named color; the empty constructor sets all eight
 * to empty strings.
 */
package model;

import java.io.Serializable;

public class ToothCirclePalette  implements Serializable {

    public String red;
    public String blue;
    public String aquamarine;
    public String blackBlue;
    public String purple;
    public String green;
    public String brown;
    public String yellow;

    public ToothCirclePalette(){
        red = "";
        blue = "";
        aquamarine = "";
        blackBlue = "";
        purple = "";
        green = "";
        brown = "";
        yellow = "";
    }

    /**
     * Takes blackBlue second, before blue and aquamarine, which is not the field declaration
     * order; passing values in field order would mix up these three colors.
     */
    public ToothCirclePalette(String red, String blackBlue, String blue, String aquamarine, String purple, String green, String brown, String yellow){
        this.red = red;
        this.blackBlue = blackBlue;
        this.blue = blue;
        this.aquamarine = aquamarine;
        this.purple = purple;
        this.green = green;
        this.brown = brown;
        this.yellow = yellow;
    }
}

/*
 * Serializable data holder for a chain item that spans toothStart to toothEnd on an arch. By
 * default the strings are empty, arch and color are 0, and isLoaded is false.
 */
package model;

import java.io.Serializable;

public class Chain implements Serializable{
    public String id;
    public String name;
    public String toothStart;
    public String toothEnd;
    public String type;
    public int arch;
    public int color;
    public boolean isLoaded;

    public Chain() {
        id = "";
        name = "";
        type = "";
        toothStart = "";
        toothEnd = "";
        color = 0;
        arch = 0;
    }

    /**
     * Here type comes before the tooth range and arch comes before color, so check the positions
     * when calling; every value is stored as given.
     */
    public Chain(String id, String name, String type, String toothStart,String toothEnd, int arch,int color, boolean isLoaded) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.toothEnd = toothEnd;
        this.toothStart = toothStart;
        this.color = color;
        this.arch = arch;
        this.isLoaded = isLoaded;
    }

}

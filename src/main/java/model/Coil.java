/*
 * Serializable data holder for a coil placed between two teeth, with diameter, material and force
 * kept as strings and arch and color as ints.
 */
package model;

import java.io.Serializable;

public class Coil implements Serializable {
    public String id;
    public String name;
    public String type;
    public int arch;
    public int color;
    public String diameter;
    public String toothEnd;
    public String toothStart;
    public String material;
    public String force;
    public boolean isLoaded;

    /**
     * arch and color are not set here and keep Java's default of 0; every string starts empty.
     */
    public Coil() {
        id = "";
        name = "";
        type = "";
        diameter = "";
        toothStart = "";
        toothEnd = "";
        material = "";
        force = "";
        isLoaded = false;
    }

    /**
     * The argument order is type, diameter, toothStart, toothEnd, arch, color, material, force,
     * and each value goes straight into its field without checks.
     */
    public Coil(String id, String name, String type, String diameter, String toothStart, String toothEnd, int arch, int color, String material, String force, boolean isLoaded) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.diameter = diameter;
        this.toothEnd = toothEnd;
        this.toothStart = toothStart;
        this.material = material;
        this.force = force;
        this.arch = arch;
        this.color = color;
        this.isLoaded = isLoaded;
    }
}

/*
 * Mutable data holder for one archwire record, with every field public. The no-arg constructor
 * sets every string to empty text and arch and color to 0, and isLoaded keeps Java's default
 * false.
 */
package model;

public class Archwire {
    public String id;
    public String name;
    public int arch;
    public String material;
    public String toothEnd;
    public String toothStart;
    public String slotSize;
    public String shape;
    public String curve;
    public int color;
    public boolean isLoaded;

    public Archwire() {
        id = "";
        name = "";
        arch = 0;
        material = "";
        shape = "";
        slotSize = "";
        curve = "";
        toothStart = "";
        toothEnd = "";
        color = 0;
    }

    /**
     * The argument order differs from the field order: toothStart comes before toothEnd, and color
     * and isLoaded come last. Positional callers must follow this signature, not the field list,
     * and each value is stored as given.
     */
    public Archwire(String id, String name, int arch, String toothStart,String toothEnd, String material, String shape, String slotSize, String curve,int color, boolean isLoaded) {
        this.id = id;
        this.arch = arch;
        this.toothEnd = toothEnd;
        this.toothStart = toothStart;
        this.material = material;
        this.shape = shape;
        this.slotSize = slotSize;
        this.curve = curve;
        this.color = color;
        this.name = name;
        this.isLoaded = isLoaded;
    }
}

/*
 * Mutable data holder for an attachment record; the empty constructor gives empty strings, arch 0
 * and isLoaded false.
 */
package model;

public class Attachment {
    public String id;
    public int arch;
    public String toothStartEnd;
    public String type;
    public String name;
    public boolean isLoaded;

    public Attachment() {
        id = "";
        name = "";
        arch = 0;
        type = "";
        toothStartEnd = "";
        isLoaded = false;
    }

    /**
     * toothStartEnd holds a single string for both ends of the span, unlike the separate
     * toothStart and toothEnd fields used elsewhere.
     */
    public Attachment(String id, String name, int arch, String toothStartEnd, String type,boolean isLoaded) {
        this.id = id;
        this.arch = arch;
        this.toothStartEnd = toothStartEnd;
        this.type = type;
        this.name = name;
        this.isLoaded = isLoaded;
    }
}

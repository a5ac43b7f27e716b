/*
 * Holds one priced procedure entry: an id, a name, a category and three amounts kept as Strings,
 * so any number parsing is left to the caller.
 */
package model;

import java.io.Serializable;

public class Procedure implements Serializable {
    public String id;
    public String name;
    public String price;
    public String labCost;
    public String otherCost;
    public String category;

    public Procedure(String id, String name, String price, String labCost, String otherCost, String category) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.labCost = labCost;
        this.otherCost = otherCost;
        this.category = category;
    }

    /**
     * Sets only id to an empty string; every other field stays null.
     */
    public Procedure(){
        this.id = "";
    }
}

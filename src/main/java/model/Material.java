/*
 * A material record with public fields, made either empty or with all five values; price and
 * expirationDate are kept as text and quantity as an int.
 */
package model;

import java.io.Serializable;

public class Material implements Serializable {
    public String id;
    public String name;
    public String expirationDate;
    public String price;
    public int quantity;

    /**
     * Starts id as an empty string, while name, expirationDate and price stay null and quantity
     * stays 0.
     */
    public Material() {
        id = "";
    }

    public Material(String id, String name, String expirationDate, String price, int quantity) {
        this.id = id;
        this.name = name;
        this.expirationDate = expirationDate;
        this.price = price;
        this.quantity = quantity;
    }

    public String getName() {
        return name;
    }
}

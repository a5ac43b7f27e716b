/*
 * Serializable holder for a named condition with an int type code; the empty constructor gives
 * empty strings and type 0.
 */
package model;

import java.io.Serializable;

public class Condition implements Serializable {
    public String id;
    public String name;
    public int type;

    public Condition() {
        id = "";
        name = "";
        type = 0;
    }

    /**
     * For a condition that has no id yet, id is set to empty text rather than null.
     */
    public Condition(String name, int type) {
        id = "";
        this.name = name;
        this.type = type;
    }

    /**
     * Note that name comes before id in this signature.
     */
    public Condition(String name, String id, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }
}

/*
 * Serializable id and name pair; the empty constructor sets id to empty but leaves name null.
 */
package model;

import java.io.Serializable;

public class Drug implements Serializable {
    public String id;
    public String name;


    public Drug() {
        id = "";
    }

    public Drug(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

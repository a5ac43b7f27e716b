package model;

import java.io.Serializable;

/**
 * Serializable health plan record; copayValue is kept as a string and type as an int code.
 */
public class Healthplan implements Serializable {
    public String id;
    public String name;
    public String copayValue;
    public int type;

    /**
     * Only id is set here; name and copayValue stay null and type stays 0.
     */
    public Healthplan() {
        id = "";
    }

    public Healthplan(String id, String name, String copayValue, int type) {
        this.id = id;
        this.name = name;
        this.copayValue = copayValue;
        this.type = type;
    }
}

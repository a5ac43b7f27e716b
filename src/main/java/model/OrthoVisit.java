/*
 * Serializable record of one visit for a patient, with the date held as a long and a list of
 * material ids.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class OrthoVisit implements Serializable {
    public String id = "";
    public String patientId = "";
    public long date = 0;
    public String userNotes = "";
    public String bracketHeight = "";
    /**
     * The list is created at its declaration, so both constructors start with an empty list; the
     * full constructor does not fill it.
     */
    public ArrayList<String> materialsIds = new ArrayList<>();

    public OrthoVisit() {
    }

    public OrthoVisit(String id, String patientId, long date, String userNotes, String bracketHeight) {
        this.id = id;
        this.patientId = patientId;
        this.bracketHeight = bracketHeight;
        this.date = date;
        this.userNotes = userNotes;
    }
}

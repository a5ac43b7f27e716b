/*
 * Holds an appointment that has not been placed in the schedule: an id, a patient name or id text,
 * notes and a missed flag.
 */
package model;

import java.io.Serializable;

public class UnscheduledAppointment  implements Serializable {
    public String id;
    public String patientNameOrId;
    public String notes;
    public boolean isMissed;

    /**
     * Only id is set; notes and patientNameOrId stay null and isMissed stays false.
     */
    public UnscheduledAppointment(){
        this.id = "";
    }

    public UnscheduledAppointment(String id, String patientNameOrId, String notes, boolean isMissed){
        this.id = id;
        this.patientNameOrId = patientNameOrId;
        this.notes = notes;
        this.isMissed = isMissed;
    }
}

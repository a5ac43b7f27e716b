/*
 * A plain holder whose public fields are set by the constructor without checks, so any of them may
 * be null.
 */
package com.solreren.cuspDemo;

/** A row of the ortho screen's material lists: the material's id, its caption, and whether it is on the visit. */
public class ListItem {
    public String id;
    public String label;
    public boolean inList;

    public ListItem(String id, String label, boolean inList) {
        this.id = id;
        this.label = label;
        this.inList = inList;
    }
}

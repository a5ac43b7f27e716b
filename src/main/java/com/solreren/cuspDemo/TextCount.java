/*
 * Mutable pair of a text label and its integer count.
 */
package com.solreren.cuspDemo;

public class TextCount {
    public TextCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public String label;
    public int count;

}

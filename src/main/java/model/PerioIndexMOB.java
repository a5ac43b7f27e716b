/*
 * Serializable holder of a single int degree that defaults to 0.
 */
package model;

import java.io.Serializable;

public class PerioIndexMOB implements Serializable{
    public int degree;

    public PerioIndexMOB() {
    }

    public PerioIndexMOB(int degree) {
        this.degree = degree;
    }
}

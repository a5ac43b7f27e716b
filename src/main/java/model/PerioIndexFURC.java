/*
 * Serializable holder of a single int degree that defaults to 0.
 */
package model;

import java.io.Serializable;

public class PerioIndexFURC implements Serializable {
    public int degree;

    public PerioIndexFURC() {
    }

    public PerioIndexFURC(int degree) {
        this.degree = degree;
    }
}

/*
 * Serializable data holder for an elastic item with six point strings, int color and pattern
 * codes, and type and size as strings.
 */
package model;

import java.io.Serializable;

public class Elastic implements Serializable {
    public String id;
    public String name;
    public int color;
    public String point1;
    public String point2;
    public String point3;
    public String point4;
    public String point5;
    public String point6;
    public int pattern;
    public String type;
    public String size;
    public boolean isLoaded;

    /**
     * All six points start empty, so an unused point reads as empty text, not null; isLoaded stays
     * false.
     */
    public Elastic() {
        id = "";
        name = "";
        point1 = "";
        point2 = "";
        point3 = "";
        point4 = "";
        point5 = "";
        point6 = "";
        type = "";
        size = "";
        color = 0;
        pattern = 0;
    }

    /**
     * pattern comes before color in the arguments even though color is declared first. Because
     * both are ints, swapping them at a call site would still compile.
     */
    public Elastic(String id, String name, String point1, String point2, String point3, String point4, String point5, String point6, int pattern, int color, String type, String size, boolean isLoaded) {
        this.id = id;
        this.name = name;
        this.color = color;
        this.point1 = point1;
        this.point2 = point2;
        this.point3 = point3;
        this.point4 = point4;
        this.point5 = point5;
        this.point6 = point6;
        this.isLoaded = isLoaded;
        this.pattern = pattern;
        this.type = type;
        this.size = size;
    }
}

package model;

import java.io.Serializable;

/**
 * Serializable note record with an id, a name and a load flag; by default the strings are empty
 * and the flag is false.
 */
public class OrthoNote implements Serializable {
  public String id;
  public String name;
  public boolean isLoaded;


  public OrthoNote() {
    id = "";
    name = "";
  }

  public OrthoNote(String id, String name, boolean isLoaded) {
    this.id = id;
    this.name = name;
    this.isLoaded = isLoaded;
  }
}

/*
 * Mutable data holder for a single bracket's attributes, with every field public. The no-arg
 * constructor fills all strings with empty text and sets arch and color to 0, and isLoaded stays
 * false.
 */
package model;

public class Bracket {
  public String id;
  public String name;
  public String type;
  public String material;
  public String morphology;
  public String slotSize;
  public String tooth;
  public int arch;
  public String hook;
  public String offsetPad;
  public String inOut;
  public String tip;
  public String torque;
  public String offset;
  public int color;
  public String prescription;
  public boolean isLoaded;

  public Bracket() {
    id = "";
    name = "";
    color = 0;
    type = "";
    material = "";
    morphology = "";
    slotSize = "";
    arch = 0;
    tooth = "";
    hook = "";
    offsetPad = "";
    inOut = "";
    tip = "";
    torque = "";
    offset = "";
    prescription = "";
  }

  /**
   * The parameters follow neither the field order nor a grouping by type. tooth and color sit
   * between type and material, and arch sits between slotSize and hook, so callers must match this
   * exact order. All seventeen values are stored as given, so a null string stays null.
   */
  public Bracket(String id,
            String name,
            String type,
            String tooth,
            int color,
            String material,
            String morphology,
            String slotSize,
            int arch,
            String hook,
            String offsetPad,
            String inOut,
            String tip,
            String torque,
            String offset,
            String prescription,
            boolean isLoaded) {
    this.id = id;
    this.name = name;
    this.tooth = tooth;
    this.type = type;
    this.color = color;
    this.material = material;
    this.morphology = morphology;
    this.slotSize = slotSize;
    this.arch = arch;
    this.hook = hook;
    this.offsetPad = offsetPad;
    this.inOut = inOut;
    this.tip = tip;
    this.torque = torque;
    this.offset = offset;
    this.prescription = prescription;
    this.isLoaded = isLoaded;
  }
}

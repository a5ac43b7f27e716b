/*
 * Serializable holder for a named set of bracket choices. It has one string per tooth position in
 * 28 fields, in four groups of seven named ur, ul, ll and lr and numbered 1 to 7. Shared
 * prescription and material strings and an isLoaded flag complete the record.
 */
package model;

import java.io.Serializable;

public class BracketSet implements Serializable {

  public String id;
  public String name;
  /**
   * The ur and ll groups are declared from 7 down to 1, and the ul and lr groups from 1 up to 7.
   */
  public String ur7;
  public String ur6;
  public String ur5;
  public String ur4;
  public String ur3;
  public String ur2;
  public String ur1;
  public String ul1;
  public String ul2;
  public String ul3;
  public String ul4;
  public String ul5;
  public String ul6;
  public String ul7;
  public String ll7;
  public String ll6;
  public String ll5;
  public String ll4;
  public String ll3;
  public String ll2;
  public String ll1;
  public String lr1;
  public String lr2;
  public String lr3;
  public String lr4;
  public String lr5;
  public String lr6;
  public String lr7;
  public String prescription;
  public String material;
  public boolean isLoaded;

  /**
   * Every string, including all 28 per-tooth fields, starts empty, so no slot is null after this
   * constructor; isLoaded stays false.
   */
  public BracketSet() {
    id = "";
    name = "";
    ur7 = "";
    ur6 = "";
    ur5 = "";
    ur4 = "";
    ur3 = "";
    ur2 = "";
    ur1 = "";
    ul7 = "";
    ul6 = "";
    ul5 = "";
    ul4 = "";
    ul3 = "";
    ul2 = "";
    ul1 = "";
    ll7 = "";
    ll6 = "";
    ll5 = "";
    ll4 = "";
    ll3 = "";
    ll2 = "";
    ll1 = "";
    lr7 = "";
    lr6 = "";
    lr5 = "";
    lr4 = "";
    lr3 = "";
    lr2 = "";
    lr1 = "";
    prescription = "";
    material = "";
  }

  /**
   * Takes the 28 tooth strings in their declared order, followed by isLoaded, prescription and
   * material, even though those three are declared after the tooth fields. The order of the
   * assignments inside does not matter because each one writes a distinct field.
   */
  public BracketSet(String id, String name, String ur7, String ur6, String ur5, String ur4, String ur3, String ur2, String ur1, String ul1, String ul2, String ul3, String ul4, String ul5, String ul6, String ul7, String ll7, String ll6, String ll5, String ll4, String ll3, String ll2, String ll1, String lr1, String lr2, String lr3, String lr4, String lr5, String lr6, String lr7, boolean isLoaded, String prescription, String material) {
    this.id = id;
    this.name = name;
    this.isLoaded = isLoaded;
    this.prescription = prescription;
    this.material = material;
    this.ur7 = ur7;
    this.ur6 = ur6;
    this.ur5 = ur5;
    this.ur4 = ur4;
    this.ur3 = ur3;
    this.ur2 = ur2;
    this.ur1 = ur1;
    this.ul7 = ul7;
    this.ul6 = ul6;
    this.ul5 = ul5;
    this.ul4 = ul4;
    this.ul3 = ul3;
    this.ul2 = ul2;
    this.ul1 = ul1;
    this.lr7 = lr7;
    this.lr6 = lr6;
    this.lr5 = lr5;
    this.lr4 = lr4;
    this.lr3 = lr3;
    this.lr2 = lr2;
    this.lr1 = lr1;
    this.ll7 = ll7;
    this.ll6 = ll6;
    this.ll5 = ll5;
    this.ll4 = ll4;
    this.ll3 = ll3;
    this.ll2 = ll2;
    this.ll1 = ll1;
  }
}

/*
 * Exposes three public static, non-final int values that callers read by field name.
 */
package app.res;

public abstract class AttrIds
   {
   public static int attrFirst = 2130968629;
   public static int attrSecond = 2130969390;
   public static int attrThird = 2130969629;
   }

/*
 * Holds two groups of public static int identifiers, one with upper-case suffixes and one with
 * lower-case suffixes, read by field name. The fields are neither final nor compile-time
 * constants, so any code can reassign them at runtime and readers see the current value. The
 * abstract class cannot be instantiated directly.
 */
package app.res;

public abstract class ResIds
   {
   /**
    * idUpperA to idUpperG rise by one from 2131296307; idUpperH to idUpperP rise by one from
    * 2131299487, and idUpperQ follows idUpperP after skipping one value.
    */
   public static int idUpperA = 2131296307;
   public static int idUpperB = 2131296308;
   public static int idUpperC = 2131296309;
   public static int idUpperD = 2131296310;
   public static int idUpperE = 2131296311;
   public static int idUpperF = 2131296312;
   public static int idUpperG = 2131296313;
   public static int idUpperH = 2131299487;
   public static int idUpperI = 2131299488;
   public static int idUpperJ = 2131299489;
   public static int idUpperK = 2131299490;
   public static int idUpperL = 2131299491;
   public static int idUpperM = 2131299492;
   public static int idUpperN = 2131299493;
   public static int idUpperO = 2131299494;
   public static int idUpperP = 2131299495;
   public static int idUpperQ = 2131299497;
   public static int idUpperR = 2131299498;
   public static int idUpperS = 2131299499;

   /**
    * The lower-case fields rise by one from 2131296281 to 2131296306, the value just below
    * idUpperA.
    */
   public static int idLowerA = 2131296281;
   public static int idLowerB = 2131296282;
   public static int idLowerC = 2131296283;
   public static int idLowerD = 2131296284;
   public static int idLowerE = 2131296285;
   public static int idLowerF = 2131296286;
   public static int idLowerG = 2131296287;
   public static int idLowerH = 2131296288;
   public static int idLowerI = 2131296289;
   public static int idLowerJ = 2131296290;
   public static int idLowerK = 2131296291;
   public static int idLowerL = 2131296292;
   public static int idLowerM = 2131296293;
   public static int idLowerN = 2131296294;
   public static int idLowerO = 2131296295;
   public static int idLowerP = 2131296296;
   public static int idLowerQ = 2131296297;
   public static int idLowerR = 2131296298;
   public static int idLowerS = 2131296299;
   public static int idLowerT = 2131296300;
   public static int idLowerU = 2131296301;
   public static int idLowerV = 2131296302;
   public static int idLowerW = 2131296303;
   public static int idLowerX = 2131296304;
   public static int idLowerY = 2131296305;
   public static int idLowerZ = 2131296306;
   }

package com.solreren.cuspDemo;

/**
 * Holder of int values only. The class has no methods or instance fields, and since it is abstract
 * it cannot be instantiated, so each value is read as ResourceIds3.resIdX or through a subclass
 * name. The fields are public static but not final, so any code can reassign one and every later
 * reader sees the new value. They are also not constant expressions, so none of them can serve as
 * a case label in a switch. Every value lies between 2131886080 (resIdSmallA) and 2131887707
 * (resIdSmallEe), a span of 1627, and no two fields hold the same value, so a value leads back to
 * exactly one field name.
 */
public abstract class ResourceIds3
{
    // RESOURCE IDs: A-Z
    public static int resIdA = 2131886169;
    /**
     * Values rise with the letter, but not by a fixed step. resIdB - resIdA is 1, resIdC - resIdB
     * is 2 and resIdG - resIdF is 4, so no value can be computed from its neighbour and each must
     * be kept exactly as written.
     */
    public static int resIdB = 2131886170;
    public static int resIdC = 2131886172;
    public static int resIdD = 2131886173;
    public static int resIdE = 2131886176;
    public static int resIdF = 2131886177;
    public static int resIdG = 2131886181;
    public static int resIdH = 2131886182;
    public static int resIdI = 2131886186;
    public static int resIdJ = 2131886189;
    public static int resIdK = 2131886190;
    public static int resIdL = 2131886191;
    public static int resIdM = 2131886192;
    public static int resIdN = 2131886193;
    public static int resIdO = 2131886194;
    public static int resIdP = 2131886196;
    public static int resIdQ = 2131886198;
    public static int resIdR = 2131886200;
    /**
     * The R0 to Rd series is declared here, between resIdR and resIdS, and not in the
     * two-character block below, which passes from the Q series straight to the S series. Its
     * values still fit that block's order: resIdQ0 is 2131886295, resIdR0 is 2131886296 and
     * resIdS0 is 2131886297.
     */
    public static int resIdR0 = 2131886296;
    public static int resIdR1 = 2131886424;
    public static int resIdR2 = 2131886489;
    public static int resIdR3 = 2131886559;
    public static int resIdR4 = 2131886676;
    public static int resIdR5 = 2131886870;
    public static int resIdR6 = 2131887015;
    public static int resIdR7 = 2131887089;
    public static int resIdR8 = 2131887175;
    public static int resIdR9 = 2131887256;
    public static int resIdRa = 2131887365;
    public static int resIdRb = 2131887444;
    public static int resIdRc = 2131887616;
    public static int resIdRd = 2131887687;
    /**
     * The single-letter run resumes here. resIdS (2131886203) is above resIdR (2131886200) and
     * below every value of the R0 to Rd series just above.
     */
    public static int resIdS = 2131886203;
    public static int resIdT = 2131886209;
    public static int resIdU = 2131886210;
    public static int resIdV = 2131886212;
    public static int resIdW = 2131886213;
    public static int resIdX = 2131886214;
    public static int resIdY = 2131886215;
    /**
     * resIdZ (2131886217) is the highest single-letter value. Every two-character field, capital
     * or small, is above it.
     */
    public static int resIdZ = 2131886217;

    // RESOURCE IDs: A0-Zd
    public static int resIdA0 = 2131886279;
    /**
     * Within each letter series the values rise with the suffix in the order 0 to 9, then a to d.
     * For one suffix they also rise from A to Z, so each suffix forms its own band. The 0 band
     * runs from 2131886279 (resIdA0) to 2131886321 (resIdZ0), and the 1 band from 2131886394
     * (resIdA1) to 2131886436 (resIdZ1). A value added to a band has to fall inside that band's
     * range to keep this order.
     */
    public static int resIdA1 = 2131886394;
    public static int resIdA2 = 2131886468;
    public static int resIdA3 = 2131886534;
    /**
     * The 4 band is the widest of the capital bands. It runs from 2131886623 (resIdA4) to
     * 2131886730 (resIdZ4), a span of 107, against 42 for the 0 band.
     */
    public static int resIdA4 = 2131886623;
    public static int resIdA5 = 2131886805;
    public static int resIdA6 = 2131886980;
    public static int resIdA7 = 2131887067;
    public static int resIdA8 = 2131887157;
    public static int resIdA9 = 2131887236;
    public static int resIdAa = 2131887332;
    public static int resIdAb = 2131887422;
    /**
     * resIdAc (2131887499) sits 98 below resIdBc (2131887597) and one above resIdSmallZc
     * (2131887498). The gaps within a band are therefore not even.
     */
    public static int resIdAc = 2131887499;
    public static int resIdAd = 2131887662;

    /**
     * Each series lines up column by column with the A series, but the offsets differ by column.
     * resIdB0 is one above resIdA0 (2131886280 against 2131886279), while resIdB6 is five above
     * resIdA6 (2131886985 against 2131886980).
     */
    public static int resIdB0 = 2131886280;
    public static int resIdB1 = 2131886395;
    public static int resIdB2 = 2131886469;
    public static int resIdB3 = 2131886536;
    public static int resIdB4 = 2131886624;
    public static int resIdB5 = 2131886806;
    public static int resIdB6 = 2131886985;
    public static int resIdB7 = 2131887070;
    public static int resIdB8 = 2131887158;
    public static int resIdB9 = 2131887237;
    public static int resIdBa = 2131887335;
    public static int resIdBb = 2131887423;
    public static int resIdBc = 2131887597;
    public static int resIdBd = 2131887663;

    public static int resIdC0 = 2131886281;
    public static int resIdC1 = 2131886396;
    public static int resIdC2 = 2131886470;
    public static int resIdC3 = 2131886537;
    public static int resIdC4 = 2131886625;
    public static int resIdC5 = 2131886810;
    public static int resIdC6 = 2131886986;
    public static int resIdC7 = 2131887071;
    public static int resIdC8 = 2131887159;
    public static int resIdC9 = 2131887238;
    public static int resIdCa = 2131887336;
    public static int resIdCb = 2131887425;
    public static int resIdCc = 2131887598;
    public static int resIdCd = 2131887664;

    public static int resIdD0 = 2131886282;
    public static int resIdD1 = 2131886397;
    public static int resIdD2 = 2131886471;
    public static int resIdD3 = 2131886538;
    public static int resIdD4 = 2131886626;
    public static int resIdD5 = 2131886811;
    public static int resIdD6 = 2131886993;
    public static int resIdD7 = 2131887072;
    public static int resIdD8 = 2131887161;
    public static int resIdD9 = 2131887239;
    public static int resIdDa = 2131887338;
    public static int resIdDb = 2131887426;
    public static int resIdDc = 2131887599;
    public static int resIdDd = 2131887668;

    public static int resIdE0 = 2131886283;
    public static int resIdE1 = 2131886398;
    public static int resIdE2 = 2131886472;
    public static int resIdE3 = 2131886539;
    public static int resIdE4 = 2131886627;
    public static int resIdE5 = 2131886813;
    public static int resIdE6 = 2131886994;
    public static int resIdE7 = 2131887074;
    public static int resIdE8 = 2131887162;
    public static int resIdE9 = 2131887240;
    public static int resIdEa = 2131887339;
    public static int resIdEb = 2131887428;
    public static int resIdEc = 2131887601;
    public static int resIdEd = 2131887669;

    public static int resIdF0 = 2131886284;
    public static int resIdF1 = 2131886399;
    public static int resIdF2 = 2131886473;
    public static int resIdF3 = 2131886540;
    public static int resIdF4 = 2131886629;
    public static int resIdF5 = 2131886814;
    public static int resIdF6 = 2131886995;
    public static int resIdF7 = 2131887075;
    public static int resIdF8 = 2131887163;
    public static int resIdF9 = 2131887241;
    public static int resIdFa = 2131887341;
    public static int resIdFb = 2131887430;
    public static int resIdFc = 2131887602;
    public static int resIdFd = 2131887670;

    public static int resIdG0 = 2131886285;
    public static int resIdG1 = 2131886401;
    public static int resIdG2 = 2131886474;
    public static int resIdG3 = 2131886541;
    public static int resIdG4 = 2131886630;
    public static int resIdG5 = 2131886817;
    public static int resIdG6 = 2131886996;
    public static int resIdG7 = 2131887076;
    public static int resIdG8 = 2131887164;
    public static int resIdG9 = 2131887245;
    public static int resIdGa = 2131887342;
    public static int resIdGb = 2131887431;
    public static int resIdGc = 2131887603;
    public static int resIdGd = 2131887671;

    public static int resIdH0 = 2131886286;
    public static int resIdH1 = 2131886403;
    public static int resIdH2 = 2131886475;
    public static int resIdH3 = 2131886543;
    public static int resIdH4 = 2131886631;
    public static int resIdH5 = 2131886836;
    public static int resIdH6 = 2131886997;
    public static int resIdH7 = 2131887077;
    public static int resIdH8 = 2131887165;
    public static int resIdH9 = 2131887246;
    public static int resIdHa = 2131887343;
    public static int resIdHb = 2131887432;
    public static int resIdHc = 2131887604;
    public static int resIdHd = 2131887673;

    public static int resIdI0 = 2131886287;
    public static int resIdI1 = 2131886405;
    public static int resIdI2 = 2131886476;
    public static int resIdI3 = 2131886545;
    public static int resIdI4 = 2131886643;
    public static int resIdI5 = 2131886839;
    public static int resIdI6 = 2131886998;
    public static int resIdI7 = 2131887078;
    public static int resIdI8 = 2131887166;
    public static int resIdI9 = 2131887247;
    public static int resIdIa = 2131887344;
    public static int resIdIb = 2131887433;
    public static int resIdIc = 2131887605;
    public static int resIdId = 2131887674;

    public static int resIdJ0 = 2131886288;
    public static int resIdJ1 = 2131886406;
    public static int resIdJ2 = 2131886477;
    public static int resIdJ3 = 2131886546;
    public static int resIdJ4 = 2131886645;
    /**
     * resIdJ5 is 23 above resIdI5 (2131886862 against 2131886839), while resIdK5 is only one above
     * resIdJ5. Steps inside a band vary too much to interpolate a missing value.
     */
    public static int resIdJ5 = 2131886862;
    public static int resIdJ6 = 2131886999;
    public static int resIdJ7 = 2131887079;
    public static int resIdJ8 = 2131887167;
    public static int resIdJ9 = 2131887248;
    public static int resIdJa = 2131887345;
    public static int resIdJb = 2131887434;
    public static int resIdJc = 2131887606;
    public static int resIdJd = 2131887677;

    public static int resIdK0 = 2131886289;
    public static int resIdK1 = 2131886407;
    public static int resIdK2 = 2131886478;
    public static int resIdK3 = 2131886548;
    public static int resIdK4 = 2131886647;
    public static int resIdK5 = 2131886863;
    public static int resIdK6 = 2131887001;
    public static int resIdK7 = 2131887080;
    public static int resIdK8 = 2131887168;
    public static int resIdK9 = 2131887249;
    public static int resIdKa = 2131887346;
    public static int resIdKb = 2131887435;
    public static int resIdKc = 2131887607;
    public static int resIdKd = 2131887678;

    public static int resIdL0 = 2131886290;
    public static int resIdL1 = 2131886411;
    public static int resIdL2 = 2131886481;
    public static int resIdL3 = 2131886549;
    public static int resIdL4 = 2131886648;
    public static int resIdL5 = 2131886864;
    public static int resIdL6 = 2131887003;
    public static int resIdL7 = 2131887081;
    public static int resIdL8 = 2131887169;
    public static int resIdL9 = 2131887250;
    public static int resIdLa = 2131887348;
    public static int resIdLb = 2131887436;
    public static int resIdLc = 2131887608;
    public static int resIdLd = 2131887679;

    public static int resIdM0 = 2131886291;
    public static int resIdM1 = 2131886413;
    public static int resIdM2 = 2131886482;
    public static int resIdM3 = 2131886551;
    public static int resIdM4 = 2131886650;
    public static int resIdM5 = 2131886865;
    public static int resIdM6 = 2131887005;
    public static int resIdM7 = 2131887082;
    public static int resIdM8 = 2131887170;
    public static int resIdM9 = 2131887251;
    public static int resIdMa = 2131887349;
    public static int resIdMb = 2131887437;
    public static int resIdMc = 2131887610;
    public static int resIdMd = 2131887681;

    public static int resIdN0 = 2131886292;
    public static int resIdN1 = 2131886416;
    public static int resIdN2 = 2131886484;
    public static int resIdN3 = 2131886552;
    public static int resIdN4 = 2131886662;
    public static int resIdN5 = 2131886866;
    public static int resIdN6 = 2131887006;
    public static int resIdN7 = 2131887085;
    public static int resIdN8 = 2131887171;
    public static int resIdN9 = 2131887252;
    public static int resIdNa = 2131887357;
    public static int resIdNb = 2131887438;
    public static int resIdNc = 2131887611;
    public static int resIdNd = 2131887682;

    public static int resIdO0 = 2131886293;
    public static int resIdO1 = 2131886417;
    public static int resIdO2 = 2131886486;
    public static int resIdO3 = 2131886554;
    public static int resIdO4 = 2131886664;
    public static int resIdO5 = 2131886867;
    public static int resIdO6 = 2131887007;
    public static int resIdO7 = 2131887086;
    public static int resIdO8 = 2131887172;
    public static int resIdO9 = 2131887253;
    public static int resIdOa = 2131887359;
    public static int resIdOb = 2131887439;
    public static int resIdOc = 2131887613;
    public static int resIdOd = 2131887683;

    public static int resIdP0 = 2131886294;
    public static int resIdP1 = 2131886422;
    public static int resIdP2 = 2131886487;
    public static int resIdP3 = 2131886555;
    public static int resIdP4 = 2131886667;
    public static int resIdP5 = 2131886868;
    public static int resIdP6 = 2131887008;
    public static int resIdP7 = 2131887087;
    public static int resIdP8 = 2131887173;
    public static int resIdP9 = 2131887254;
    public static int resIdPa = 2131887363;
    public static int resIdPb = 2131887440;
    public static int resIdPc = 2131887614;
    public static int resIdPd = 2131887684;

    public static int resIdQ0 = 2131886295;
    public static int resIdQ1 = 2131886423;
    public static int resIdQ2 = 2131886488;
    public static int resIdQ3 = 2131886556;
    public static int resIdQ4 = 2131886675;
    public static int resIdQ5 = 2131886869;
    public static int resIdQ6 = 2131887013;
    public static int resIdQ7 = 2131887088;
    public static int resIdQ8 = 2131887174;
    public static int resIdQ9 = 2131887255;
    public static int resIdQa = 2131887364;
    public static int resIdQb = 2131887442;
    public static int resIdQc = 2131887615;
    public static int resIdQd = 2131887685;

    /**
     * The S series follows Q directly in this block because the R0 to Rd series is declared in the
     * single-letter block above.
     */
    public static int resIdS0 = 2131886297;
    public static int resIdS1 = 2131886425;
    public static int resIdS2 = 2131886490;
    public static int resIdS3 = 2131886560;
    public static int resIdS4 = 2131886677;
    public static int resIdS5 = 2131886871;
    public static int resIdS6 = 2131887016;
    public static int resIdS7 = 2131887090;
    public static int resIdS8 = 2131887176;
    public static int resIdS9 = 2131887257;
    public static int resIdSa = 2131887366;
    public static int resIdSb = 2131887445;
    public static int resIdSc = 2131887617;
    public static int resIdSd = 2131887688;

    public static int resIdT0 = 2131886298;
    public static int resIdT1 = 2131886426;
    public static int resIdT2 = 2131886492;
    public static int resIdT3 = 2131886561;
    public static int resIdT4 = 2131886680;
    public static int resIdT5 = 2131886872;
    public static int resIdT6 = 2131887018;
    public static int resIdT7 = 2131887091;
    public static int resIdT8 = 2131887177;
    public static int resIdT9 = 2131887259;
    public static int resIdTa = 2131887367;
    public static int resIdTb = 2131887446;
    public static int resIdTc = 2131887618;
    public static int resIdTd = 2131887689;

    public static int resIdU0 = 2131886299;
    public static int resIdU1 = 2131886430;
    public static int resIdU2 = 2131886493;
    public static int resIdU3 = 2131886562;
    public static int resIdU4 = 2131886693;
    public static int resIdU5 = 2131886874;
    public static int resIdU6 = 2131887023;
    public static int resIdU7 = 2131887092;
    public static int resIdU8 = 2131887179;
    public static int resIdU9 = 2131887261;
    public static int resIdUa = 2131887368;
    public static int resIdUb = 2131887447;
    public static int resIdUc = 2131887620;
    public static int resIdUd = 2131887691;

    public static int resIdV0 = 2131886300;
    public static int resIdV1 = 2131886432;
    public static int resIdV2 = 2131886494;
    public static int resIdV3 = 2131886567;
    public static int resIdV4 = 2131886696;
    public static int resIdV5 = 2131886875;
    public static int resIdV6 = 2131887024;
    public static int resIdV7 = 2131887093;
    public static int resIdV8 = 2131887181;
    public static int resIdV9 = 2131887264;
    public static int resIdVa = 2131887370;
    public static int resIdVb = 2131887448;
    public static int resIdVc = 2131887621;
    public static int resIdVd = 2131887693;

    public static int resIdW0 = 2131886307;
    public static int resIdW1 = 2131886433;
    public static int resIdW2 = 2131886495;
    public static int resIdW3 = 2131886574;
    public static int resIdW4 = 2131886702;
    public static int resIdW5 = 2131886876;
    public static int resIdW6 = 2131887027;
    public static int resIdW7 = 2131887094;
    public static int resIdW8 = 2131887182;
    public static int resIdW9 = 2131887265;
    public static int resIdWa = 2131887371;
    public static int resIdWb = 2131887449;
    public static int resIdWc = 2131887622;
    public static int resIdWd = 2131887694;

    public static int resIdX0 = 2131886309;
    public static int resIdX1 = 2131886434;
    public static int resIdX2 = 2131886496;
    public static int resIdX3 = 2131886576;
    public static int resIdX4 = 2131886709;
    public static int resIdX5 = 2131886877;
    public static int resIdX6 = 2131887029;
    public static int resIdX7 = 2131887098;
    public static int resIdX8 = 2131887186;
    public static int resIdX9 = 2131887266;
    public static int resIdXa = 2131887372;
    public static int resIdXb = 2131887450;
    public static int resIdXc = 2131887623;
    public static int resIdXd = 2131887695;

    public static int resIdY0 = 2131886320;
    public static int resIdY1 = 2131886435;
    public static int resIdY2 = 2131886498;
    public static int resIdY3 = 2131886577;
    public static int resIdY4 = 2131886715;
    public static int resIdY5 = 2131886879;
    public static int resIdY6 = 2131887030;
    public static int resIdY7 = 2131887108;
    public static int resIdY8 = 2131887187;
    public static int resIdY9 = 2131887284;
    public static int resIdYa = 2131887374;
    public static int resIdYb = 2131887451;
    public static int resIdYc = 2131887624;
    public static int resIdYd = 2131887696;

    public static int resIdZ0 = 2131886321;
    public static int resIdZ1 = 2131886436;
    public static int resIdZ2 = 2131886499;
    public static int resIdZ3 = 2131886578;
    public static int resIdZ4 = 2131886730;
    public static int resIdZ5 = 2131886880;
    public static int resIdZ6 = 2131887032;
    public static int resIdZ7 = 2131887115;
    public static int resIdZ8 = 2131887188;
    public static int resIdZ9 = 2131887285;
    public static int resIdZa = 2131887377;
    public static int resIdZb = 2131887452;
    public static int resIdZc = 2131887628;
    /**
     * resIdZd (2131887697) is the highest capital value. It is below every small e value, which
     * start at 2131887699.
     */
    public static int resIdZd = 2131887697;

    // RESOURCE IDs: small a-z
    public static int resIdSmallA = 2131886080;
    /**
     * The small single letters hold the lowest values in the class. resIdSmallA to resIdSmallZ run
     * from 2131886080 to 2131886168, all below resIdA at 2131886169. Steps here are uneven as
     * well: resIdSmallB - resIdSmallA is 1, but resIdSmallC - resIdSmallB is 29.
     */
    public static int resIdSmallB = 2131886081;
    public static int resIdSmallC = 2131886110;
    public static int resIdSmallD = 2131886111;
    public static int resIdSmallE = 2131886112;
    public static int resIdSmallF = 2131886114;
    public static int resIdSmallG = 2131886117;
    public static int resIdSmallH = 2131886120;
    public static int resIdSmallI = 2131886121;
    public static int resIdSmallJ = 2131886125;
    public static int resIdSmallK = 2131886126;
    public static int resIdSmallL = 2131886128;
    public static int resIdSmallM = 2131886129;
    public static int resIdSmallN = 2131886130;
    public static int resIdSmallO = 2131886131;
    public static int resIdSmallP = 2131886136;
    public static int resIdSmallQ = 2131886137;
    public static int resIdSmallR = 2131886148;
    public static int resIdSmallS = 2131886151;
    public static int resIdSmallT = 2131886155;
    public static int resIdSmallU = 2131886156;
    public static int resIdSmallV = 2131886158;
    public static int resIdSmallW = 2131886159;
    public static int resIdSmallX = 2131886160;
    public static int resIdSmallY = 2131886167;
    public static int resIdSmallZ = 2131886168;

    // RESOURCE IDs: small a0-ze
    public static int resIdSmallA0 = 2131886219;
    /**
     * Each small band sits directly below the capital band with the same suffix. resIdSmallZ0
     * (2131886271) is below resIdA0 (2131886279), and resIdSmallZ1 (2131886393) is one below
     * resIdA1 (2131886394). Each capital band is in turn below the next small band: resIdZ1
     * (2131886436) is one below resIdSmallA2 (2131886437). The overall order is small singles,
     * capital singles, then for each suffix from 0 to 9 and a to d the small band followed by the
     * capital band, and last the small e band.
     */
    public static int resIdSmallA1 = 2131886322;
    public static int resIdSmallA2 = 2131886437;
    public static int resIdSmallA3 = 2131886501;
    public static int resIdSmallA4 = 2131886579;
    public static int resIdSmallA5 = 2131886731;
    public static int resIdSmallA6 = 2131886883;
    public static int resIdSmallA7 = 2131887033;
    public static int resIdSmallA8 = 2131887118;
    public static int resIdSmallA9 = 2131887190;
    public static int resIdSmallAa = 2131887286;
    public static int resIdSmallAb = 2131887378;
    public static int resIdSmallAc = 2131887458;
    public static int resIdSmallAd = 2131887629;
    /**
     * Only the A to E small series have an e suffix. Their values, from 2131887699 to 2131887707,
     * lie above every d value, capital or small.
     */
    public static int resIdSmallAe = 2131887699;

    public static int resIdSmallB0 = 2131886220;
    public static int resIdSmallB1 = 2131886323;
    public static int resIdSmallB2 = 2131886438;
    public static int resIdSmallB3 = 2131886504;
    public static int resIdSmallB4 = 2131886580;
    public static int resIdSmallB5 = 2131886732;
    public static int resIdSmallB6 = 2131886884;
    public static int resIdSmallB7 = 2131887036;
    public static int resIdSmallB8 = 2131887119;
    public static int resIdSmallB9 = 2131887192;
    public static int resIdSmallBa = 2131887288;
    public static int resIdSmallBb = 2131887379;
    public static int resIdSmallBc = 2131887459;
    public static int resIdSmallBd = 2131887630;
    public static int resIdSmallBe = 2131887701;

    public static int resIdSmallC0 = 2131886223;
    public static int resIdSmallC1 = 2131886324;
    public static int resIdSmallC2 = 2131886439;
    public static int resIdSmallC3 = 2131886505;
    public static int resIdSmallC4 = 2131886581;
    public static int resIdSmallC5 = 2131886733;
    public static int resIdSmallC6 = 2131886885;
    public static int resIdSmallC7 = 2131887037;
    public static int resIdSmallC8 = 2131887120;
    public static int resIdSmallC9 = 2131887193;
    public static int resIdSmallCa = 2131887292;
    public static int resIdSmallCb = 2131887381;
    public static int resIdSmallCc = 2131887460;
    public static int resIdSmallCd = 2131887631;
    public static int resIdSmallCe = 2131887702;

    public static int resIdSmallD0 = 2131886224;
    public static int resIdSmallD1 = 2131886325;
    public static int resIdSmallD2 = 2131886440;
    public static int resIdSmallD3 = 2131886506;
    public static int resIdSmallD4 = 2131886583;
    public static int resIdSmallD5 = 2131886763;
    public static int resIdSmallD6 = 2131886886;
    public static int resIdSmallD7 = 2131887039;
    public static int resIdSmallD8 = 2131887123;
    public static int resIdSmallD9 = 2131887194;
    public static int resIdSmallDa = 2131887297;
    public static int resIdSmallDb = 2131887382;
    public static int resIdSmallDc = 2131887462;
    public static int resIdSmallDd = 2131887632;
    public static int resIdSmallDe = 2131887703;

    public static int resIdSmallE0 = 2131886225;
    public static int resIdSmallE1 = 2131886326;
    public static int resIdSmallE2 = 2131886441;
    public static int resIdSmallE3 = 2131886507;
    public static int resIdSmallE4 = 2131886584;
    public static int resIdSmallE5 = 2131886766;
    public static int resIdSmallE6 = 2131886888;
    public static int resIdSmallE7 = 2131887040;
    public static int resIdSmallE8 = 2131887125;
    public static int resIdSmallE9 = 2131887195;
    public static int resIdSmallEa = 2131887298;
    public static int resIdSmallEb = 2131887383;
    public static int resIdSmallEc = 2131887463;
    public static int resIdSmallEd = 2131887633;
    /**
     * resIdSmallEe (2131887707) is the largest value in the class and the last of the e band.
     */
    public static int resIdSmallEe = 2131887707;

    public static int resIdSmallF0 = 2131886227;
    public static int resIdSmallF1 = 2131886327;
    public static int resIdSmallF2 = 2131886442;
    public static int resIdSmallF3 = 2131886508;
    public static int resIdSmallF4 = 2131886586;
    public static int resIdSmallF5 = 2131886767;
    public static int resIdSmallF6 = 2131886889;
    public static int resIdSmallF7 = 2131887041;
    public static int resIdSmallF8 = 2131887126;
    public static int resIdSmallF9 = 2131887196;
    public static int resIdSmallFa = 2131887299;
    public static int resIdSmallFb = 2131887385;
    public static int resIdSmallFc = 2131887466;
    /**
     * From the F series on, every small series ends at d. No e field exists beyond resIdSmallEe.
     */
    public static int resIdSmallFd = 2131887635;

    public static int resIdSmallG0 = 2131886228;
    public static int resIdSmallG1 = 2131886330;
    public static int resIdSmallG2 = 2131886443;
    public static int resIdSmallG3 = 2131886509;
    public static int resIdSmallG4 = 2131886587;
    public static int resIdSmallG5 = 2131886768;
    public static int resIdSmallG6 = 2131886890;
    public static int resIdSmallG7 = 2131887042;
    public static int resIdSmallG8 = 2131887128;
    public static int resIdSmallG9 = 2131887197;
    public static int resIdSmallGa = 2131887300;
    public static int resIdSmallGb = 2131887386;
    public static int resIdSmallGc = 2131887471;
    public static int resIdSmallGd = 2131887636;

    public static int resIdSmallH0 = 2131886229;
    public static int resIdSmallH1 = 2131886332;
    public static int resIdSmallH2 = 2131886444;
    public static int resIdSmallH3 = 2131886510;
    public static int resIdSmallH4 = 2131886589;
    public static int resIdSmallH5 = 2131886769;
    public static int resIdSmallH6 = 2131886953;
    public static int resIdSmallH7 = 2131887044;
    public static int resIdSmallH8 = 2131887133;
    public static int resIdSmallH9 = 2131887198;
    public static int resIdSmallHa = 2131887303;
    public static int resIdSmallHb = 2131887387;
    public static int resIdSmallHc = 2131887474;
    public static int resIdSmallHd = 2131887637;

    public static int resIdSmallI0 = 2131886230;
    public static int resIdSmallI1 = 2131886333;
    public static int resIdSmallI2 = 2131886445;
    public static int resIdSmallI3 = 2131886512;
    public static int resIdSmallI4 = 2131886590;
    public static int resIdSmallI5 = 2131886770;
    public static int resIdSmallI6 = 2131886955;
    public static int resIdSmallI7 = 2131887045;
    public static int resIdSmallI8 = 2131887135;
    public static int resIdSmallI9 = 2131887199;
    public static int resIdSmallIa = 2131887304;
    public static int resIdSmallIb = 2131887388;
    public static int resIdSmallIc = 2131887476;
    public static int resIdSmallId = 2131887638;

    public static int resIdSmallJ0 = 2131886232;
    public static int resIdSmallJ1 = 2131886339;
    public static int resIdSmallJ2 = 2131886446;
    public static int resIdSmallJ3 = 2131886514;
    public static int resIdSmallJ4 = 2131886592;
    public static int resIdSmallJ5 = 2131886773;
    public static int resIdSmallJ6 = 2131886957;
    public static int resIdSmallJ7 = 2131887046;
    public static int resIdSmallJ8 = 2131887136;
    public static int resIdSmallJ9 = 2131887200;
    public static int resIdSmallJa = 2131887305;
    public static int resIdSmallJb = 2131887398;
    public static int resIdSmallJc = 2131887477;
    public static int resIdSmallJd = 2131887639;

    public static int resIdSmallK0 = 2131886235;
    public static int resIdSmallK1 = 2131886341;
    public static int resIdSmallK2 = 2131886450;
    public static int resIdSmallK3 = 2131886516;
    public static int resIdSmallK4 = 2131886593;
    public static int resIdSmallK5 = 2131886774;
    public static int resIdSmallK6 = 2131886958;
    public static int resIdSmallK7 = 2131887047;
    public static int resIdSmallK8 = 2131887138;
    public static int resIdSmallK9 = 2131887201;
    public static int resIdSmallKa = 2131887306;
    public static int resIdSmallKb = 2131887400;
    public static int resIdSmallKc = 2131887478;
    public static int resIdSmallKd = 2131887640;

    public static int resIdSmallL0 = 2131886236;
    public static int resIdSmallL1 = 2131886342;
    public static int resIdSmallL2 = 2131886452;
    public static int resIdSmallL3 = 2131886517;
    public static int resIdSmallL4 = 2131886594;
    public static int resIdSmallL5 = 2131886778;
    public static int resIdSmallL6 = 2131886959;
    public static int resIdSmallL7 = 2131887048;
    public static int resIdSmallL8 = 2131887139;
    public static int resIdSmallL9 = 2131887202;
    public static int resIdSmallLa = 2131887307;
    public static int resIdSmallLb = 2131887401;
    public static int resIdSmallLc = 2131887480;
    public static int resIdSmallLd = 2131887641;

    public static int resIdSmallM0 = 2131886240;
    public static int resIdSmallM1 = 2131886348;
    public static int resIdSmallM2 = 2131886453;
    public static int resIdSmallM3 = 2131886518;
    public static int resIdSmallM4 = 2131886595;
    public static int resIdSmallM5 = 2131886780;
    public static int resIdSmallM6 = 2131886960;
    public static int resIdSmallM7 = 2131887049;
    public static int resIdSmallM8 = 2131887140;
    public static int resIdSmallM9 = 2131887203;
    public static int resIdSmallMa = 2131887308;
    public static int resIdSmallMb = 2131887402;
    public static int resIdSmallMc = 2131887481;
    public static int resIdSmallMd = 2131887642;

    public static int resIdSmallN0 = 2131886241;
    public static int resIdSmallN1 = 2131886353;
    public static int resIdSmallN2 = 2131886454;
    public static int resIdSmallN3 = 2131886520;
    public static int resIdSmallN4 = 2131886600;
    public static int resIdSmallN5 = 2131886781;
    public static int resIdSmallN6 = 2131886962;
    public static int resIdSmallN7 = 2131887050;
    public static int resIdSmallN8 = 2131887142;
    public static int resIdSmallN9 = 2131887204;
    public static int resIdSmallNa = 2131887314;
    public static int resIdSmallNb = 2131887405;
    public static int resIdSmallNc = 2131887482;
    public static int resIdSmallNd = 2131887643;

    public static int resIdSmallO0 = 2131886244;
    public static int resIdSmallO1 = 2131886355;
    public static int resIdSmallO2 = 2131886455;
    public static int resIdSmallO3 = 2131886521;
    public static int resIdSmallO4 = 2131886602;
    public static int resIdSmallO5 = 2131886782;
    public static int resIdSmallO6 = 2131886963;
    public static int resIdSmallO7 = 2131887051;
    public static int resIdSmallO8 = 2131887144;
    public static int resIdSmallO9 = 2131887205;
    public static int resIdSmallOa = 2131887315;
    public static int resIdSmallOb = 2131887409;
    public static int resIdSmallOc = 2131887484;
    public static int resIdSmallOd = 2131887644;

    public static int resIdSmallP0 = 2131886245;
    public static int resIdSmallP1 = 2131886356;
    public static int resIdSmallP2 = 2131886456;
    public static int resIdSmallP3 = 2131886522;
    public static int resIdSmallP4 = 2131886604;
    public static int resIdSmallP5 = 2131886783;
    public static int resIdSmallP6 = 2131886964;
    public static int resIdSmallP7 = 2131887054;
    public static int resIdSmallP8 = 2131887145;
    public static int resIdSmallP9 = 2131887206;
    public static int resIdSmallPa = 2131887316;
    public static int resIdSmallPb = 2131887410;
    public static int resIdSmallPc = 2131887485;
    public static int resIdSmallPd = 2131887651;

    public static int resIdSmallQ0 = 2131886246;
    public static int resIdSmallQ1 = 2131886359;
    public static int resIdSmallQ2 = 2131886457;
    public static int resIdSmallQ3 = 2131886523;
    public static int resIdSmallQ4 = 2131886606;
    public static int resIdSmallQ5 = 2131886784;
    public static int resIdSmallQ6 = 2131886965;
    public static int resIdSmallQ7 = 2131887055;
    public static int resIdSmallQ8 = 2131887146;
    public static int resIdSmallQ9 = 2131887207;
    public static int resIdSmallQa = 2131887317;
    public static int resIdSmallQb = 2131887411;
    public static int resIdSmallQc = 2131887486;
    public static int resIdSmallQd = 2131887652;

    public static int resIdSmallR0 = 2131886248;
    public static int resIdSmallR1 = 2131886362;
    public static int resIdSmallR2 = 2131886458;
    public static int resIdSmallR3 = 2131886524;
    public static int resIdSmallR4 = 2131886611;
    public static int resIdSmallR5 = 2131886785;
    public static int resIdSmallR6 = 2131886966;
    public static int resIdSmallR7 = 2131887056;
    public static int resIdSmallR8 = 2131887147;
    public static int resIdSmallR9 = 2131887208;
    public static int resIdSmallRa = 2131887318;
    public static int resIdSmallRb = 2131887412;
    public static int resIdSmallRc = 2131887487;
    public static int resIdSmallRd = 2131887653;

    public static int resIdSmallS0 = 2131886255;
    public static int resIdSmallS1 = 2131886363;
    public static int resIdSmallS2 = 2131886459;
    public static int resIdSmallS3 = 2131886525;
    public static int resIdSmallS4 = 2131886613;
    public static int resIdSmallS5 = 2131886786;
    public static int resIdSmallS6 = 2131886967;
    public static int resIdSmallS7 = 2131887058;
    public static int resIdSmallS8 = 2131887148;
    public static int resIdSmallS9 = 2131887209;
    public static int resIdSmallSa = 2131887319;
    public static int resIdSmallSb = 2131887413;
    public static int resIdSmallSc = 2131887488;
    public static int resIdSmallSd = 2131887654;

    public static int resIdSmallT0 = 2131886256;
    public static int resIdSmallT1 = 2131886364;
    public static int resIdSmallT2 = 2131886460;
    public static int resIdSmallT3 = 2131886526;
    public static int resIdSmallT4 = 2131886616;
    public static int resIdSmallT5 = 2131886789;
    public static int resIdSmallT6 = 2131886968;
    public static int resIdSmallT7 = 2131887059;
    public static int resIdSmallT8 = 2131887149;
    public static int resIdSmallT9 = 2131887210;
    public static int resIdSmallTa = 2131887322;
    public static int resIdSmallTb = 2131887414;
    public static int resIdSmallTc = 2131887490;
    public static int resIdSmallTd = 2131887655;

    public static int resIdSmallU0 = 2131886257;
    public static int resIdSmallU1 = 2131886365;
    public static int resIdSmallU2 = 2131886461;
    public static int resIdSmallU3 = 2131886527;
    public static int resIdSmallU4 = 2131886617;
    public static int resIdSmallU5 = 2131886790;
    public static int resIdSmallU6 = 2131886969;
    public static int resIdSmallU7 = 2131887060;
    public static int resIdSmallU8 = 2131887150;
    public static int resIdSmallU9 = 2131887211;
    public static int resIdSmallUa = 2131887323;
    public static int resIdSmallUb = 2131887416;
    public static int resIdSmallUc = 2131887491;
    public static int resIdSmallUd = 2131887656;

    public static int resIdSmallV0 = 2131886264;
    public static int resIdSmallV1 = 2131886366;
    public static int resIdSmallV2 = 2131886462;
    public static int resIdSmallV3 = 2131886528;
    public static int resIdSmallV4 = 2131886618;
    public static int resIdSmallV5 = 2131886792;
    public static int resIdSmallV6 = 2131886970;
    public static int resIdSmallV7 = 2131887061;
    public static int resIdSmallV8 = 2131887151;
    public static int resIdSmallV9 = 2131887217;
    public static int resIdSmallVa = 2131887324;
    public static int resIdSmallVb = 2131887417;
    public static int resIdSmallVc = 2131887492;
    public static int resIdSmallVd = 2131887657;

    public static int resIdSmallW0 = 2131886265;
    public static int resIdSmallW1 = 2131886367;
    public static int resIdSmallW2 = 2131886463;
    public static int resIdSmallW3 = 2131886529;
    public static int resIdSmallW4 = 2131886619;
    public static int resIdSmallW5 = 2131886795;
    public static int resIdSmallW6 = 2131886971;
    public static int resIdSmallW7 = 2131887062;
    public static int resIdSmallW8 = 2131887152;
    public static int resIdSmallW9 = 2131887219;
    public static int resIdSmallWa = 2131887325;
    public static int resIdSmallWb = 2131887418;
    public static int resIdSmallWc = 2131887495;
    public static int resIdSmallWd = 2131887658;

    public static int resIdSmallX0 = 2131886269;
    public static int resIdSmallX1 = 2131886387;
    public static int resIdSmallX2 = 2131886464;
    public static int resIdSmallX3 = 2131886530;
    public static int resIdSmallX4 = 2131886620;
    public static int resIdSmallX5 = 2131886801;
    public static int resIdSmallX6 = 2131886976;
    public static int resIdSmallX7 = 2131887063;
    public static int resIdSmallX8 = 2131887153;
    public static int resIdSmallX9 = 2131887222;
    public static int resIdSmallXa = 2131887327;
    public static int resIdSmallXb = 2131887419;
    public static int resIdSmallXc = 2131887496;
    public static int resIdSmallXd = 2131887659;

    public static int resIdSmallY0 = 2131886270;
    public static int resIdSmallY1 = 2131886388;
    public static int resIdSmallY2 = 2131886465;
    public static int resIdSmallY3 = 2131886531;
    public static int resIdSmallY4 = 2131886621;
    public static int resIdSmallY5 = 2131886802;
    public static int resIdSmallY6 = 2131886978;
    public static int resIdSmallY7 = 2131887064;
    public static int resIdSmallY8 = 2131887154;
    public static int resIdSmallY9 = 2131887233;
    public static int resIdSmallYa = 2131887328;
    public static int resIdSmallYb = 2131887420;
    public static int resIdSmallYc = 2131887497;
    public static int resIdSmallYd = 2131887660;

    public static int resIdSmallZ0 = 2131886271;
    public static int resIdSmallZ1 = 2131886393;
    public static int resIdSmallZ2 = 2131886466;
    public static int resIdSmallZ3 = 2131886532;
    public static int resIdSmallZ4 = 2131886622;
    public static int resIdSmallZ5 = 2131886803;
    public static int resIdSmallZ6 = 2131886979;
    public static int resIdSmallZ7 = 2131887065;
    public static int resIdSmallZ8 = 2131887156;
    public static int resIdSmallZ9 = 2131887234;
    public static int resIdSmallZa = 2131887329;
    public static int resIdSmallZb = 2131887421;
    public static int resIdSmallZc = 2131887498;
    /**
     * resIdSmallZd (2131887661) is one below resIdAd (2131887662). Although it is the last field
     * declared, it is not the largest value: that is resIdSmallEe.
     */
    public static int resIdSmallZd = 2131887661;
    public static int accountSelectedMessage = R.string.accountSelectedMessage;
    public static int accountsPermissionDenied = R.string.accountsPermissionDenied;
    public static int actionCancelled = R.string.actionCancelled;
    public static int addProcedurePrefix = R.string.addProcedurePrefix;
    public static int addressLabel = R.string.addressLabel;
    public static int alternateSyncStatus = R.string.alternateSyncStatus;
    public static int anamnesisLabel = R.string.anamnesisLabel;
    public static int andOpen = R.string.andOpen;
    public static int andOpenSuffix = R.string.andOpenSuffix;
    public static int annualHeading = R.string.annualHeading;
    public static int annualTitle = R.string.annualTitle;
    public static int appName = R.string.appName;
    public static int appointmentMessagesTitle = R.string.appointmentMessagesTitle;
    public static int authRequiredButton = R.string.authRequiredButton;
    public static int authRequiredMessage = R.string.authRequiredMessage;
    public static int authRequiredTitle = R.string.authRequiredTitle;
    public static int autoLoginDisabled = R.string.autoLoginDisabled;
    public static int autoLoginEnabled = R.string.autoLoginEnabled;
    public static int averageIncomeLabel = R.string.averageIncomeLabel;
    public static int back_press_warning = R.string.back_press_warning;
    public static int backAgainToClose = R.string.backAgainToClose;
    public static int backPressAgainMessage = R.string.backPressAgainMessage;
    public static int backPressHint = R.string.backPressHint;
    public static int balanceLabel = R.string.balanceLabel;
    public static int billingUnavailableHint = R.string.billingUnavailable;
    public static int birthdateLabel = R.string.birthdateLabel;
    public static int birthdaysTitle = R.string.birthdaysTitle;
    public static int buccal = R.string.buccal;
    public static int cacheLicenseError = R.string.cacheLicenseError;
    public static int cacheLicenseMessage = R.string.cacheLicenseMessage;
    public static int cacheNetworkError = R.string.cacheNetworkError;
    public static int cacheOfflineMessage = R.string.cacheOfflineMessage;
    public static int cameraPermissionDenied = R.string.cameraPermissionDenied;
    public static int canalHint = R.string.canalHint;
    public static int cancel = R.string.cancel;
    public static int canceled = R.string.canceled;
    public static int cancelled = R.string.cancelled;
    public static int cardSelected = R.string.cardSelected;
    public static int cashSelected = R.string.cashSelected;
    public static int category_1 = R.string.category_1;
    public static int category_10 = R.string.category_10;
    public static int category_11 = R.string.category_11;
    public static int category_12 = R.string.category_12;
    public static int category_13 = R.string.category_13;
    public static int category_14 = R.string.category_14;
    public static int category_15 = R.string.category_15;
    public static int category_16 = R.string.category_16;
    public static int category_17 = R.string.category_17;
    public static int category_18 = R.string.category_18;
    public static int category_19 = R.string.category_19;
    public static int category_2 = R.string.category_2;
    public static int category_3 = R.string.category_3;
    public static int category_4 = R.string.category_4;
    public static int category_5 = R.string.category_5;
    public static int category_6 = R.string.category_6;
    public static int category_7 = R.string.category_7;
    public static int category_8 = R.string.category_8;
    public static int category_9 = R.string.category_9;
    public static int categoryAmalgam = R.string.categoryAmalgam;
    public static int categoryAnatomical = R.string.categoryAnatomical;
    public static int categoryBridge = R.string.categoryBridge;
    public static int categoryCalculus = R.string.categoryCalculus;
    public static int categoryComposite = R.string.categoryComposite;
    public static int categoryCrown = R.string.categoryCrown;
    public static int categoryDentures = R.string.categoryDentures;
    public static int categoryDiastema = R.string.categoryDiastema;
    public static int categoryExtraction = R.string.categoryExtraction;
    public static int categoryGeneral = R.string.categoryGeneral;
    public static int categoryImplant = R.string.categoryImplant;
    public static int categoryLabel = R.string.categoryLabel;
    public static int categoryLabelSuffix = R.string.categoryLabelSuffix;
    public static int categoryMouthguard = R.string.categoryMouthguard;
    public static int categoryName0 = R.string.categoryName0;
    public static int categoryName1 = R.string.categoryName1;
    public static int categoryName10 = R.string.categoryName10;
    public static int categoryName11 = R.string.categoryName11;
    public static int categoryName12 = R.string.categoryName12;
    public static int categoryName13 = R.string.categoryName13;
    public static int categoryName14 = R.string.categoryName14;
    public static int categoryName15 = R.string.categoryName15;
    public static int categoryName16 = R.string.categoryName16;
    public static int categoryName17 = R.string.categoryName17;
    public static int categoryName18 = R.string.categoryName18;
    public static int categoryName2 = R.string.categoryName2;
    public static int categoryName3 = R.string.categoryName3;
    public static int categoryName4 = R.string.categoryName4;
    public static int categoryName5 = R.string.categoryName5;
    public static int categoryName6 = R.string.categoryName6;
    public static int categoryName7 = R.string.categoryName7;
    public static int categoryName8 = R.string.categoryName8;
    public static int categoryName9 = R.string.categoryName9;
    public static int categoryOrthodontics = R.string.categoryOrthodontics;
    public static int categoryPartial = R.string.categoryPartial;
    public static int categoryRootCanal = R.string.categoryRootCanal;
    public static int categoryScaling = R.string.categoryScaling;
    public static int categoryVeneers = R.string.categoryVeneers;
    public static int categoryWhitening = R.string.categoryWhitening;
    public static int categoryZirconia = R.string.categoryZirconia;
    public static int chart_save_error = R.string.chart_save_error;
    public static int checkingInfoMessage = R.string.checkingInfoMessage;
    public static int chequeSelected = R.string.chequeSelected;
    public static int chooseAccount = R.string.chooseAccount;
    public static int cloudEditionName = R.string.cloudEditionName;
    public static int cloudEditionOnly = R.string.cloudEditionOnly;
    public static int cloudEditionRequired = R.string.cloudEditionRequired;
    public static int cloudPrefix = R.string.cloudPrefix;
    public static int cloudReadyMessage = R.string.cloudReadyMessage;
    public static int cloudStorage = R.string.cloudStorage;
    public static int cloudSync = R.string.cloudSync;
    public static int cloudSyncNotice = R.string.cloudSyncNotice;
    public static int cloudTarget = R.string.cloudTarget;
    public static int collapseSection = R.string.collapseSection;
    public static int column1Label = R.string.column1Label;
    public static int column2Label = R.string.column2Label;
    public static int column3Label = R.string.column3Label;
    public static int column4Label = R.string.column4Label;
    public static int commentLabel = R.string.commentLabel;
    public static int conciseReportType = R.string.conciseReportType;
    public static int conditionListSubtitle = R.string.conditionListSubtitle;
    public static int conditionListTitle = R.string.conditionListTitle;
    public static int conditions_removed = R.string.conditions_removed;
    public static int conditionsLabel = R.string.conditionsLabel;
    public static int confirmButton = R.string.confirmButton;
    public static int confirmDeleteCloudPhoto = R.string.confirmDeleteCloudPhoto;
    public static int confirmDeletePhoto = R.string.confirmDeletePhoto;
    public static int confirmDeleteQuestion = R.string.confirmDeleteQuestion;
    public static int connectedStatus = R.string.connectedStatus;
    public static int contactDialogMessage = R.string.contactDialogMessage;
    public static int contactDialogTitle = R.string.contactDialogTitle;
    public static int contactsPermissionDenied = R.string.contactsPermissionDenied;
    public static int contactsPermissionNeeded = R.string.contactsPermissionNeeded;
    public static int copayAmountLabel = R.string.copayAmountLabel;
    public static int copayLabel = R.string.copayLabel;
    public static int copayPercentLabel = R.string.copayPercentLabel;
    public static int costLabel = R.string.costLabel;
    public static int costMissing = R.string.costMissing;
    public static int crown_added = R.string.crown_added;
    public static int crown_removed = R.string.crown_removed;
    public static int currencySaved = R.string.currencySaved;
    public static int date_picker_title = R.string.date_picker_title;
    public static int dateCaption = R.string.dateCaption;
    public static int dateLabel = R.string.dateLabel;
    public static int datePickerTitle = R.string.datePickerTitle;
    public static int defaultInfoPrint = R.string.defaultInfoPrint;
    public static int defaultPrintInfo = R.string.defaultPrintInfo;
    public static int defaultReminderMessage = R.string.defaultReminderMessage;
    public static int delete = R.string.delete;
    public static int delete_confirmation = R.string.delete_confirmation;
    public static int deleteCloudFileQuestion = R.string.deleteCloudFileQuestion;
    public static int deleteFailed = R.string.deleteFailed;
    public static int deleteFileQuestion = R.string.deleteFileQuestion;
    public static int deleteFromCloud = R.string.deleteFromCloud;
    public static int deleteFromCloudMessage = R.string.deleteFromCloudMessage;
    public static int deleteMessage = R.string.deleteMessage;
    public static int deleteTitle = R.string.deleteTitle;
    public static int deleteToothQuestion = R.string.deleteToothQuestion;
    public static int deleting = R.string.deleting;
    public static int deletingFromCloud = R.string.deletingFromCloud;
    public static int deletingLabel = R.string.deletingLabel;
    public static int diagramHelp = R.string.diagramHelp;
    public static int discountLabel = R.string.discountLabel;
    public static int distal = R.string.distal;
    public static int doctorSignatureLabel = R.string.doctorSignatureLabel;
    public static int documentTitle = R.string.documentTitle;
    public static int done = R.string.done;
    public static int download = R.string.download;
    public static int downloadComplete = R.string.downloadComplete;
    public static int downloadError = R.string.downloadError;
    public static int downloadFailed = R.string.downloadFailed;
    public static int downloading = R.string.downloading;
    public static int downloadingLabel = R.string.downloading_label;
    public static int downloadProgress = R.string.downloadProgress;
    public static int downloadProgressLabel = R.string.downloadProgressLabel;
    public static int downloadProgressSuffix = R.string.downloadProgressSuffix;
    public static int downloadSaveLabel = R.string.downloadSaveLabel;
    public static int downloadViewLabel = R.string.downloadViewLabel;
    public static int dropboxNotLinked = R.string.dropboxNotLinked;
    public static int drugsLabel = R.string.drugsLabel;
    public static int emailBody = R.string.emailBody;
    public static int emailSubject = R.string.emailSubject;
    public static int employeeModeInfo = R.string.employeeModeInfo;
    public static int emptyCredentials = R.string.emptyCredentials;
    public static int emptyReportNote = R.string.emptyReportNote;
    public static int enterEmail = R.string.enterEmail;
    public static int error = R.string.error;
    public static int error_loading_material = R.string.error_loading_material;
    public static int error_prefix = R.string.error_prefix;
    public static int errorLabel = R.string.errorLabel;
    public static int errorPrefix = R.string.errorPrefix;
    public static int errorTitle = R.string.errorLabel;
    public static int exit_confirm_message = R.string.exit_confirm_message;
    public static int exit_confirm_positive = R.string.exit_confirm_positive;
    public static int expandSection = R.string.expandSection;
    public static int expensesLabel = R.string.expensesLabel;
    public static int expensesTitle = R.string.expensesTitle;
    public static int fasHint = R.string.fasHint;
    public static int fileDeleted = R.string.fileDeleted;
    public static int fileNameLabel = R.string.fileNameLabel;
    public static int fileSizeLabel = R.string.fileSizeLabel;
    public static int filesLabel = R.string.filesLabel;
    public static int filesTabTitle = R.string.filesTabTitle;
    public static int fillerLine = R.string.fillerLine;
    public static int firestoreDisabled = R.string.firestoreDisabled;
    public static int firestoreDisabledMessage = R.string.firestoreDisabledMessage;
    public static int fromDateLabel = R.string.fromDateLabel;
    public static int generalMessagesTitle = R.string.generalMessagesTitle;
    public static int healthPlanInfoDetails = R.string.healthPlanInfoDetails;
    public static int healthPlanInfoIntro = R.string.healthPlanInfoIntro;
    public static int healthplanLabel = R.string.healthplanLabel;
    public static int healthplansLabel = R.string.healthplansLabel;
    public static int imageDeleted = R.string.imageDeleted;
    public static int imageInCloud = R.string.imageInCloud;
    public static int imageSaved = R.string.imageSaved;
    public static int imageSize = R.string.imageSize;
    public static int imageTooLarge = R.string.imageTooLarge;
    public static int implant_added = R.string.implant_added;
    public static int importFromDevice = R.string.importFromDevice;
    public static int importStl = R.string.importStl;
    public static int infoTabTitle = R.string.infoTabTitle;
    public static int insuranceLabel = R.string.insuranceLabel;
    public static int invalid_number = R.string.invalid_number;
    public static int invalidAmount = R.string.invalidAmount;
    public static int invalidCredentials = R.string.invalidCredentials;
    public static int item_deleted = R.string.item_deleted;
    public static int jaw_lower = R.string.jaw_lower;
    public static int jaw_upper = R.string.jaw_upper;
    public static int labCostLabel = R.string.labCostLabel;
    public static int labLabel = R.string.labLabel;
    public static int languageError = R.string.languageError;
    public static int languageErrorMessage = R.string.languageErrorMessage;
    public static int languageErrorText = R.string.languageError;
    public static int lastSyncLabel = R.string.lastSyncLabel;
    public static int leaveSetupMessage = R.string.leaveSetupMessage;
    public static int lengthHint = R.string.lengthHint;
    public static int lingual = R.string.lingual;
    public static int linkAction = R.string.linkAction;
    public static int linkDropbox = R.string.linkDropbox;
    public static int linkDropboxToUpload = R.string.linkDropboxToUpload;
    public static int loadErrorMessage = R.string.loadErrorMessage;
    public static int loadErrorTitle = R.string.loadErrorTitle;
    public static int loading = R.string.loading;
    public static int login = R.string.login;
    public static int loginNoticePrefix = R.string.loginNoticePrefix;
    public static int loginRequired = R.string.loginRequired;
    public static int mafHint = R.string.mafHint;
    public static int materialListHeader = R.string.materialListHeader;
    public static int materialsLabel = R.string.materialsLabel;
    public static int medicalHistoryTabTitle = R.string.medicalHistoryTabTitle;
    public static int mesial = R.string.mesial;
    public static int missingPatientIdMessage = R.string.missingPatientIdMessage;
    public static int monthLabel = R.string.monthLabel;
    public static int name_required = R.string.name_required;
    public static int nameLabel = R.string.nameLabel;
    public static int nameRequired = R.string.nameRequired;
    public static int netProfitLabel = R.string.netProfitLabel;
    public static int no_patient_selected = R.string.no_patient_selected;
    public static int noAccounts = R.string.noAccounts;
    public static int noBirthdaysText = R.string.noBirthdaysText;
    public static int noClientSelected = R.string.noClientSelected;
    public static int noEmailApp = R.string.noEmailApp;
    public static int noEmailAppMessage = R.string.noEmailAppMessage;
    public static int noImageSelected = R.string.noImageSelected;
    public static int noImageSelectedForUpload = R.string.noImageSelectedForUpload;
    public static int noMailAppText = R.string.noMailAppText;
    public static int non_vital_added = R.string.non_vital_added;
    public static int noPatientSelected = R.string.noPatientSelected;
    public static int noPhotoSelected = R.string.noPhotoSelected;
    public static int noRecallsMessage = R.string.noRecallsMessage;
    public static int noRemindersMessage = R.string.noRemindersMessage;
    public static int notAvailableForCloud = R.string.notAvailableForCloud;
    public static int notesLabel = R.string.notesLabel;
    public static int notesSymbol = R.string.notesSymbol;
    public static int notForStl = R.string.notForStl;
    public static int nothingToShareMessage = R.string.nothingToShareMessage;
    public static int notLoggedIn = R.string.notLoggedIn;
    public static int notNow = R.string.notNow;
    public static int notPrintedWarning = R.string.notPrintedWarning;
    public static int notSignedIn = R.string.notSignedIn;
    public static int officialReportType = R.string.officialReportType;
    public static int offlineStatus = R.string.offlineStatus;
    public static int oldPatientsTitle = R.string.oldPatientsTitle;
    public static int open = R.string.open;
    public static int openWith = R.string.openWith;
    public static int oralExamTabTitle = R.string.oralExamTabTitle;
    public static int orthoMaterialsLabel = R.string.orthoMaterialsLabel;
    public static int ownerLabel = R.string.ownerLabel;
    public static int packageLabel = R.string.packageLabel;
    public static int paidLabel = R.string.paidLabel;
    public static int paletteHint = R.string.paletteHint;
    public static int paletteTitle = R.string.paletteTitle;
    public static int passwordResetSent = R.string.passwordResetSent;
    public static int pathLabel = R.string.pathLabel;
    public static int patientIdMissingMessage = R.string.patientIdMissingMessage;
    public static int patientLabel = R.string.patientLabel;
    public static int patientLoadError = R.string.patientLoadError;
    public static int patientMissing = R.string.patientMissing;
    public static int patientsCountLabel = R.string.patientsCountLabel;
    public static int patientSignatureLabel = R.string.patientSignatureLabel;
    public static int patientsLabel = R.string.patientsLabel;
    public static int patientTabTitle = R.string.patientTabTitle;
    public static int paymentCountLabel = R.string.paymentCountLabel;
    public static int paymentIsZero = R.string.paymentIsZero;
    public static int paymentLabel = R.string.paymentLabel;
    public static int paymentMethodLabel = R.string.paymentMethodLabel;
    public static int paymentMethodMissing = R.string.paymentMethodMissing;
    public static int pendingPaymentsTitle = R.string.pendingPaymentsTitle;
    public static int perioChartTabTitle = R.string.perioChartTabTitle;
    public static int permissionDenied = R.string.permissionDenied;
    public static int phoneLabel = R.string.phoneLabel;
    public static int photoDeleted = R.string.photoDeleted;
    public static int photoGalleryTabTitle = R.string.photoGalleryTabTitle;
    public static int photoSaved = R.string.photoSaved;
    public static int pleaseWait = R.string.pleaseWait;
    public static int positiveLabel = R.string.positiveLabel;
    public static int positiveLabelSuffix = R.string.positiveLabelSuffix;
    public static int postcodeLabel = R.string.postcodeLabel;
    public static int prescriptionMessagesTitle = R.string.prescriptionMessagesTitle;
    public static int press_back_again = R.string.press_back_again;
    public static int pressBackAgain = R.string.pressBackAgain;
    public static int pressBackAgainMessage = R.string.pressBackAgainMessage;
    public static int pressBackAgainToExit = R.string.pressBackAgainToExit;
    public static int priceLabel = R.string.priceLabel;
    public static int printHeader = R.string.printHeader;
    public static int printHeaderTitle = R.string.printHeaderTitle;
    public static int printHeading = R.string.printHeading;
    public static int printJobName = R.string.printJobName;
    public static int printTitle = R.string.printTitle;
    public static int problemReportAppName = R.string.problemReportAppName;
    public static int problemReportText = R.string.problemReportText;
    public static int procedureDeleted = R.string.procedureDeleted;
    public static int procedureLabel = R.string.procedureLabel;
    public static int procedureNameMissing = R.string.procedureNameMissing;
    public static int procedureSaved = R.string.procedureSaved;
    public static int proceduresLabel = R.string.proceduresLabel;
    public static int productDetailsMissingHint = R.string.retryHint;
    public static int progressPaymentsLabel = R.string.progressPaymentsLabel;
    public static int progressPaymentTabTitle = R.string.progressPaymentTabTitle;
    public static int purchaseCompleted = R.string.purchaseCompleted;
    public static int ratingTabTitle = R.string.ratingTabTitle;
    public static int readOnlyMessage = R.string.readOnlyMessage;
    public static int recallDateLabel = R.string.recallDateLabel;
    public static int recallsTitle = R.string.recallsTitle;
    public static int referralCountPrefix = R.string.referralCountPrefix;
    public static int referralCountSuffix = R.string.referralCountSuffix;
    public static int referralEmptyHint = R.string.referralEmptyHint;
    public static int registrationDateLabel = R.string.registrationDateLabel;
    public static int reminder_days_prefix = R.string.reminder_days_prefix;
    public static int reminder_days_suffix = R.string.reminder_days_suffix;
    public static int reminder_default = R.string.reminder_default;
    public static int reminder_setting_four_five = R.string.reminder_setting_four_five;
    public static int reminder_setting_three = R.string.reminder_setting_three;
    public static int reminderTabTitle = R.string.reminderTabTitle;
    public static int reportHeader = R.string.reportHeader;
    public static int reportProblemItem = R.string.reportProblemItem;
    public static int reportTitle = R.string.reportTitle;
    public static int root_canal_added = R.string.root_canal_added;
    public static int rootNameHint = R.string.rootNameHint;
    public static int save = R.string.save;
    public static int saved = R.string.saved;
    public static int savedMessage = R.string.savedMessage;
    public static int saveFailed = R.string.saveFailed;
    public static int selectAccountMessage = R.string.selectAccountMessage;
    public static int selectAccountTitle = R.string.selectAccountTitle;
    public static int selectDate = R.string.selectDate;
    public static int selectPhotoToUpload = R.string.selectPhotoToUpload;
    public static int sendReportButton = R.string.sendReportButton;
    public static int sendWith = R.string.sendWith;
    public static int serverCheckErrorDetail = R.string.serverCheckErrorDetail;
    public static int serverCheckErrorText = R.string.serverCheckErrorText;
    public static int set_tooth_missing = R.string.set_tooth_missing;
    public static int setProfile = R.string.setProfile;
    public static int setProfileQuestion = R.string.setProfileQuestion;
    public static int setupCancelledText = R.string.setupCancelledText;
    public static int setupDialogTitle = R.string.setupDialogTitle;
    public static int setupOptionText = R.string.setupOptionText;
    public static int shareWith = R.string.shareWith;
    public static int signatureCaption = R.string.signatureCaption;
    public static int signIn = R.string.signIn;
    public static int signInShort = R.string.signInShort;
    public static int signInToUpload = R.string.signInToUpload;
    public static int sizeLabel = R.string.sizeLabel;
    public static int skipping = R.string.skipping;
    public static int sort_option_1 = R.string.sort_option_1;
    public static int sort_option_2 = R.string.sort_option_2;
    public static int sort_option_3 = R.string.sort_option_3;
    public static int sort_option_4 = R.string.sort_option_4;
    public static int speechNotSupported = R.string.speechNotSupported;
    public static int standardEditionName = R.string.standardEditionName;
    public static int starterCondition1 = R.string.starterCondition1;
    public static int starterCondition2 = R.string.starterCondition2;
    public static int starterCondition3 = R.string.starterCondition3;
    public static int starterCondition4 = R.string.starterCondition4;
    public static int statsExtraLabel = R.string.statsExtraLabel;
    public static int statsNoExtraHint = R.string.statsNoExtraHint;
    public static int statsTotalHint = R.string.statsTotalHint;
    public static int stepOneFailedText = R.string.stepOneFailedText;
    public static int stepOnePassedText = R.string.stepOnePassedText;
    public static int stepOneRequiredText = R.string.stepOneRequiredText;
    public static int stepTwoConfirmButton = R.string.stepTwoConfirmButton;
    public static int stepTwoDialogMessage = R.string.stepTwoDialogMessage;
    public static int stepTwoDialogTitle = R.string.stepTwoDialogTitle;
    public static int stepTwoFailedText = R.string.stepTwoFailedText;
    public static int stepTwoPassedText = R.string.stepTwoPassedText;
    public static int subtitle = R.string.subtitle;
    public static int suggestionItem = R.string.suggestionItem;
    public static int syncComplete = R.string.syncComplete;
    public static int syncCompleteStatus = R.string.syncCompleteStatus;
    public static int syncError = R.string.syncError;
    public static int syncErrorMessage = R.string.syncErrorMessage;
    public static int syncErrorToast = R.string.syncErrorToast;
    public static int syncIdle = R.string.syncIdle;
    public static int syncing = R.string.syncing;
    public static int syncingMessage = R.string.syncingMessage;
    public static int syncingMessageSuffix = R.string.syncingMessageSuffix;
    public static int syncingStatus = R.string.syncingStatus;
    public static int syncInProgress = R.string.syncInProgress;
    public static int syncLabel = R.string.syncLabel;
    public static int syncSuccessMessage = R.string.syncSuccessMessage;
    public static int syncSummaryTitle = R.string.syncSummaryTitle;
    public static int tasksTodoLabel = R.string.tasksTodoLabel;
    public static int taxesLabel = R.string.taxesLabel;
    public static int textAfterLastName = R.string.textAfterLastName;
    public static int textAfterPhone = R.string.textAfterPhone;
    public static int textBeforeFirstName = R.string.textBeforeFirstName;
    public static int textBeforeLastName = R.string.textBeforeLastName;
    public static int textBeforePhone = R.string.textBeforePhone;
    public static int titleBl = R.string.titleBl;
    public static int titleCa = R.string.titleCa;
    public static int titleDefault = R.string.titleDefault;
    public static int titleFurc = R.string.titleFurc;
    public static int titleGm = R.string.titleGm;
    public static int titleMgj = R.string.titleMgj;
    public static int titleMob = R.string.titleMob;
    public static int titlePd = R.string.titlePd;
    public static int titleSup = R.string.titleSup;
    public static int toDateLabel = R.string.toDateLabel;
    public static int toDevice = R.string.toDevice;
    public static int toDeviceSuffix = R.string.toDeviceSuffix;
    public static int toolbarSubtitle = R.string.toolbarSubtitle;
    public static int tooth_canine = R.string.tooth_canine;
    public static int tooth_central_incisor = R.string.tooth_central_incisor;
    public static int tooth_first_molar = R.string.tooth_first_molar;
    public static int tooth_first_premolar = R.string.tooth_first_premolar;
    public static int tooth_lateral_incisor = R.string.tooth_lateral_incisor;
    public static int tooth_missing_saved = R.string.tooth_missing_saved;
    public static int tooth_not_erupted_saved = R.string.tooth_not_erupted_saved;
    public static int tooth_second_molar = R.string.tooth_second_molar;
    public static int tooth_second_premolar = R.string.tooth_second_premolar;
    public static int tooth_third_molar = R.string.tooth_third_molar;
    public static int toothChartTabTitle = R.string.toothChartTabTitle;
    public static int toothDeletedMessage = R.string.toothDeletedMessage;
    public static int toothDialogTitle = R.string.toothDialogTitle;
    public static int toothLabel = R.string.toothLabel;
    public static int toothSurfacesTitle = R.string.toothSurfacesTitle;
    public static int totalLabel = R.string.totalLabel;
    public static int transferSelected = R.string.transferSelected;
    public static int transitionNotice = R.string.transitionNotice;
    public static int treatmentPlanTabTitle = R.string.treatmentPlanTabTitle;
    public static int undo_tooth_missing = R.string.undo_tooth_missing;
    public static int upload = R.string.upload;
    public static int uploadComplete = R.string.uploadComplete;
    public static int uploaded = R.string.uploaded;
    public static int uploading = R.string.uploading;
    public static int uploadingHint = R.string.uploadingHint;
    public static int uploadLogoMessage = R.string.uploadLogoMessage;
    public static int uploadLogoTitle = R.string.uploadLogoTitle;
    public static int uploadMessage = R.string.uploadMessage;
    public static int uploadProgress = R.string.uploadProgress;
    public static int uploadProgressLabel = R.string.uploadProgressLabel;
    public static int uploadProgressSuffix = R.string.uploadProgressSuffix;
    public static int uploadPromptMessage = R.string.uploadPromptMessage;
    public static int uploadPromptNegative = R.string.uploadPromptNegative;
    public static int uploadPromptTitle = R.string.uploadPromptTitle;
    public static int uploadQuestion = R.string.uploadQuestion;
    public static int uploadSuccessful = R.string.uploadSuccessful;
    public static int uploadTarget = R.string.uploadTarget;
    public static int uploadTargetLabel = R.string.uploadTargetLabel;
    public static int uploadTitle = R.string.uploadTitle;
    public static int vpnWarning = R.string.vpnWarning;
    public static int weeklyAverageLabel = R.string.weeklyAverageLabel;
    public static int welcomeMessage = R.string.welcomeMessage;
    public static int welcomeOk = R.string.welcomeOk;
    public static int welcomeTitle = R.string.welcomeTitle;
    public static int wisdom_teeth_missing_saved = R.string.wisdom_teeth_missing_saved;
    public static int wrongPin = R.string.wrongPin;
    public static int xrayTabTitle = R.string.xrayTabTitle;
    public static int years_must_match = R.string.years_must_match;
}

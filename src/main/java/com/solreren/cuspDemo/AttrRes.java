/*
 * Holds attribute resource identifiers as public static int fields on an abstract class, so
 * callers read them through the class name and no instance is created. The fields are not final,
 * so any code in the program can reassign them, and every later read sees the new value. The first
 * group holds fixed numeric literals, while the second copies its values from the generated R.attr
 * class when this class initializes.
 */
package com.solreren.cuspDemo;

// attribute resource ids
public abstract class AttrRes {
    /**
     * These literals do not depend on the resource table. If the attributes get other ids in
     * another build, these fields keep the old numbers, while the R.attr-based fields below follow
     * the build. Declaration order has no effect, since each field is read by name.
     */
    public static int attr7f04021d = 2130969117;

    public static int attr7f04021e = 2130969118;

    public static int attr7f04021f = 2130969119;

    public static int attr7f040221 = 2130969121;

    public static int attr7f040222 = 2130969122;

    public static int attr7f040223 = 2130969123;

    public static int attr7f040224 = 2130969124;

    public static int attr7f040225 = 2130969125;

    public static int attr7f040227 = 2130969127;

    public static int attr7f040229 = 2130969129;

    public static int attr7f04022a = 2130969130;

    public static int attr7f040232 = 2130969138;

    public static int attr7f040236 = 2130969142;

    public static int attr7f040237 = 2130969143;

    public static int attr7f040238 = 2130969144;

    public static int attr7f040239 = 2130969145;

    public static int attr7f0402fb = 2130969339;

    public static int attr7f040522 = 2130969890;

    public static int attr7f040523 = 2130969891;

    public static int attr7f040558 = 2130969944;

    public static int attr7f040030 = 2130968624;

    public static int attr7f040145 = 2130968901;

    public static int attr7f040146 = 2130968902;

    public static int attr7f0401db = 2130969051;

    public static int attr7f0401dd = 2130969053;

    public static int attr7f0401de = 2130969054;

    public static int attr7f0401df = 2130969055;

    public static int attr7f0401e1 = 2130969057;

    public static int attr7f0401e4 = 2130969060;

    public static int attr7f0401e8 = 2130969064;

    public static int attr7f0401e9 = 2130969065;

    public static int attr7f0401ec = 2130969068;

    public static int attr7f0401ed = 2130969069;

    public static int attr7f0401f0 = 2130969072;

    public static int attr7f0401f1 = 2130969073;

    public static int attr7f0401f3 = 2130969075;

    public static int attr7f0401fe = 2130969086;

    public static int attr7f040206 = 2130969094;

    public static int attr7f040207 = 2130969095;

    public static int attr7f04020f = 2130969103;

    public static int attr7f040212 = 2130969106;

    public static int attr7f040213 = 2130969107;

    public static int attr7f040214 = 2130969108;

    public static int attr7f040215 = 2130969109;

    public static int attr7f040216 = 2130969110;

    public static int attr7f04021b = 2130969115;

    /**
     * Because these fields are not final, they are not constant expressions in Java. They cannot
     * serve as switch case labels or annotation values, so compare them with if statements
     * instead. Each holds the value R.attr had when this class was initialized.
     */
    public static int dialogIcon = R.attr.dialogIcon;
    public static int alert_dialog_theme = R.attr.alert_dialog_theme;
    public static int alertDialogTheme = R.attr.alertDialogTheme;
    public static int dialogTheme = R.attr.dialogTheme;
    public static int homeAsUpIndicator = R.attr.homeAsUpIndicator;
    public static int iconCloudActive = R.attr.iconCloudActive;
    public static int iconCloudInactive = R.attr.iconCloudInactive;
    public static int mute_image = R.attr.mute_image;
    public static int norm_image = R.attr.norm_image;
    public static int tabIndicatorColor = R.attr.tabIndicatorColor;
    public static int tabSelectedTextColor = R.attr.tabSelectedTextColor;
    public static int tabTextColor = R.attr.tabTextColor;
    public static int costIcon = R.attr.costIcon;
    public static int insuranceIcon = R.attr.insuranceIcon;
    public static int procedureIcon = R.attr.procedureIcon;
    public static int textColor = R.attr.textColor;
    public static int buttonTextColor = R.attr.buttonTextColor;
    public static int missingButtonIcon = R.attr.missingButtonIcon;
    public static int toothActionIcon = R.attr.toothActionIcon;
    public static int unmute_image = R.attr.unmute_image;
    public static int warn_image = R.attr.warn_image;
}

/*
 * Holds public static int identifiers: three given as literal numbers and three taken from R.anim.
 */
package com.solreren.cuspDemo;

public abstract class IdConstants {
    public static int firstId = 2130771996;
    public static int secondId = 2130771998;
    public static int thirdId = 2130772014;
    public static int darkThemeRes = R.anim.dark_theme_res;
    public static int fadeIn = R.anim.fade_in;
    public static int clickAnimation = R.anim.click_animation;
}

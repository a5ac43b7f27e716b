/*
 * Static int fields copied from R.anim when the class loads; passing one to
 * AnimationUtils.loadAnimation gives the animation it names.
 */
package com.solreren.cuspDemo;

public abstract class AnimIds {
    public static int dialogThemeRes = R.anim.dialog_theme_res;
    public static int itemClick = R.anim.item_click;
    public static int lightThemeRes = R.anim.light_theme_res;
    public static int clickAnimation = R.anim.click_animation;
    public static int shake = R.anim.shake;
    public static int darkThemeRes = R.anim.dark_theme_res;
}

package com.solreren.cuspDemo;

public abstract class AnimIds {
    public static int clickAnimation = R.anim.click_animation;
    public static int shake = R.anim.shake;
    public static int darkThemeRes = R.anim.dark_theme_res;
}

package com.solreren.cuspDemo;

/**
 * Animation resource ids.
 */
public abstract class AnimIds {
    public static int darkThemeRes = R.anim.dark_theme_res;
}

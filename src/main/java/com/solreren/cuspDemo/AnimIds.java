package com.solreren.cuspDemo;

public abstract class AnimIds {
    public static int clickAnimation = R.anim.click_animation;
    public static int shake = R.anim.shake;
}

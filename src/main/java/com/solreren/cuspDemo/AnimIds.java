package com.solreren.cuspDemo;

<<<<<<< HEAD
public abstract class AnimIds {
    public static int clickAnimation = R.anim.click_animation;
    public static int shake = R.anim.shake;
=======
/**
 * Animation resource ids.
 */
public abstract class AnimIds {
>>>>>>> main
}

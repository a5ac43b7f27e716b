package com.solreren.cuspDemo;

<<<<<<< HEAD
public abstract class ArrayIds {
    public static int optionReasons = R.array.optionReasons;
=======
/**
 * String array resource ids of the tooth record options.
 */
public abstract class ArrayIds {
>>>>>>> main
}

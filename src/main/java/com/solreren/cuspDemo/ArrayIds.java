package com.solreren.cuspDemo;

public abstract class ArrayIds {
    public static int optionReasons = R.array.optionReasons;
}

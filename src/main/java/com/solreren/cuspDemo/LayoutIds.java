package com.solreren.cuspDemo;

public abstract class LayoutIds {
    public static int themedActivityLayout = R.layout.activity_themed;
}

/*
 * Further string-array ids as static ints; the field elasticPatterns reads the resource named
 * elastic_types, not one named after the field.
 */
package com.solreren.cuspDemo;

/**
 * String array resource ids.
 */
public abstract class ArrayRes {
    public static int copay_types = R.array.copay_types;
    public static int elasticPatterns = R.array.elastic_types;
    public static int messageDatePlaceholders = R.array.messageDatePlaceholders;
    public static int icdCodes = R.array.icdCodes;
    public static int icdSuggestions = R.array.icdSuggestions;
}

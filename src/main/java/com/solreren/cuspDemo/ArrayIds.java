package com.solreren.cuspDemo;

/**
 * String array resource ids of the tooth record options.
 */
public abstract class ArrayIds {
}

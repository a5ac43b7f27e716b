package com.solreren.cuspDemo;

/**
 * String array resource ids.
 */
public abstract class ArrayRes {
}

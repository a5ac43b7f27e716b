package com.solreren.cuspDemo;

/**
 * String resource ids.
 */
public abstract class StringRes {
}

package com.solreren.cuspDemo;

/**
 * String resource ids read by the screens.
 */
public abstract class StringIds {
}

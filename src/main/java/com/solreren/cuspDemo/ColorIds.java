package com.solreren.cuspDemo;

/**
 * Color resource ids.
 */
public abstract class ColorIds {
}

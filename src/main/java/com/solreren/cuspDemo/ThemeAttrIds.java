package com.solreren.cuspDemo;

/**
 * Theme attribute ids, resolved against the current theme.
 */
public abstract class ThemeAttrIds {
}

package com.solreren.cuspDemo;

/**
 * Theme resource ids.
 */
public abstract class ThemeIds {
}

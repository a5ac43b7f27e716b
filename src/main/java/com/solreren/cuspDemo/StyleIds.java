package com.solreren.cuspDemo;

/**
 * Style and theme resource ids.
 */
public abstract class StyleIds {
}

package com.solreren.cuspDemo;

/**
 * Theme attribute ids.
 */
public abstract class AttrIds {
}

package com.solreren.cuspDemo;

/**
 * Layout resource ids read by the screens and dialogs.
 */
public abstract class LayoutIds {
}

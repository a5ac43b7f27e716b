package com.solreren.cuspDemo;

/**
 * String resource ids read by the cloud sync screen.
 */
public abstract class TextIds {
}

package com.solreren.cuspDemo;

/**
 * Theme attribute ids read by the report screen and the document list.
 */
public abstract class Attrs {
}

package com.solreren.cuspDemo;

/**
 * Theme resource ids read by the report screen.
 */
public abstract class Styles {
}

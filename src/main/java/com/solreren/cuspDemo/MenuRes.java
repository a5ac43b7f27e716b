package com.solreren.cuspDemo;

/**
 * Menu resource ids.
 */
public abstract class MenuRes {
}

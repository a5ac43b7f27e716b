package com.solreren.cuspDemo;

/**
 * Animation resource ids.
 */
public abstract class AnimIds {
}

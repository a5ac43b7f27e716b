package com.solreren.cuspDemo;

/**
 * Drawable resource ids.
 */
public abstract class DrawableRes {
}

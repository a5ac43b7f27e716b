/*
 * Exposes two dimension resource ids as non-final static fields.
 */
package com.solreren.cuspDemo;

public abstract class DimenIds
{
    public static int textSizeRes=R.dimen.textsize;
    public static int smallSpaceRes=R.dimen.one_margin;
}

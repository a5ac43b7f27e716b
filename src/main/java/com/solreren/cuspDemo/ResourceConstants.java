/*
 * Holds one public static, non-final int that any code may read or reassign.
 */
package com.solreren.cuspDemo;

public abstract class ResourceConstants {

    public static int resourceId = 2131689478;
}

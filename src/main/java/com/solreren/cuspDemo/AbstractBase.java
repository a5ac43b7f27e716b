/*
 * Declares an empty abstract class with no fields or methods of its own.
 */
package com.solreren.cuspDemo;

public abstract class AbstractBase {
}

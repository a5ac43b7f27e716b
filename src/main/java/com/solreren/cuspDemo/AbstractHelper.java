/*
 * Empty abstract base type that declares no members.
 */
package com.solreren.cuspDemo;

public abstract
class AbstractHelper {
}

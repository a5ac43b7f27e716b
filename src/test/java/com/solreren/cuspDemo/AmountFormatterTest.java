/*
 * Checks formatAmount: numeric text, with or without commas already in it, is regrouped with
 * thousands commas and kept to at most two decimals, while non-numeric text comes back unchanged.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountFormatterTest {

    @Test
    public void amountsAreRegroupedAndRounded() {
        AmountFormatter formatter = new AmountFormatter();
        assertEquals("1,234.5", formatter.formatAmount("1234.5"));
        assertEquals("1,234,567.89", formatter.formatAmount("1,234,567.891"));
        assertEquals("abc", formatter.formatAmount("abc"));
    }
}

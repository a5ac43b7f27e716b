/*
 * Checks PatientSummary's totals: "12.5" and "-2" are added as numbers, "abc" and null leave the
 * amount unchanged, and one incrementVisits call leaves a visit count of one.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PatientSummaryTest {

    @Test
    public void unreadableAmountsCountAsZero() {
        PatientSummary summary = new PatientSummary("Ann", 0, 1, 0, 0);
        summary.addAmount("12.5");
        summary.addAmount("abc");
        summary.addAmount(null);
        summary.addBalance("-2");
        summary.incrementVisits();
        assertEquals(12.5, summary.getAmount(), 0.0);
        assertEquals(-2.0, summary.getBalance(), 0.0);
        assertEquals(Integer.valueOf(1), summary.getVisits());
    }
}

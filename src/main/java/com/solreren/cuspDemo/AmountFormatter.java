/*
 * Normalizes a US-style amount string to grouped thousands and at most two decimals.
 */
package com.solreren.cuspDemo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AmountFormatter {

	public String formatAmount (String amountString) {
		try {
			DecimalFormat decimalFormat = new DecimalFormat("#,###.##", DecimalFormatSymbols.getInstance(Locale.US));
			// Commas are stripped before parsing, and on any failure the input is returned
			// unchanged; for example "1234.5" becomes "1,234.5".
			Number number = decimalFormat.parse(amountString.replace(",", ""));
			amountString = decimalFormat.format(number);
		}
		catch (Exception ignore) {}
		
		return amountString;
	}
}

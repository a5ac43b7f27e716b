/*
 * Picks a currency symbol: a saved "currency" preference wins, else the symbol for the context's
 * locale, else "$".
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Currency;

import prefs.PreferencesHelper;

public class CurrencyProvider {

	Context context;
	
	public CurrencyProvider (Context context) {
		this.context = context;
	}
	
	public String getCurrency () {
		String currency = "$";
		try {
			// Throws for a locale with no country, such as a language-only one, so "$" stays as
			// the fallback.
			currency = Currency.getInstance(context.getResources().getConfiguration().locale).getSymbol();
		}
		catch (Exception ignore) {}
		
		SharedPreferences prefs = PreferencesHelper.getPreferences(context);
		currency = prefs.getString("currency", currency);
		return currency;
	}
}

/*
 * Callback contract a host implements to receive set values, name changes, bracket selections,
 * notices and errors.
 */
package com.solreren.cuspDemo;

import model.BracketSet;

public interface ActivityCallbacks {
    void onValueSet(String value, int code);
    void onNameChanged(String firstName, String lastName);
    void onBracketSelected(BracketSet bracketSet, int position);
    void onNotice(String message);
    void onError(String message);
}

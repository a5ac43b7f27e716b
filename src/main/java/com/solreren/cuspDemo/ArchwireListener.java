/*
 * Callback contract the material list adapters use to report additions and removals back to the
 * screen hosting them.
 */
package com.solreren.cuspDemo;

import model.BracketSet;

/**
 * What the orthodontic visit screen does for its material lists: the adapters cast their context
 * to it when a row's add or remove button is pressed.
 */
public interface ArchwireListener {
    /**
     * ChainAdapter passes type 3 for every chain.
     */
    void onMaterialAdded(String id, int type);

    void onMaterialRemoved(String id, String note);

    void onBracketSetAdded(BracketSet bracketSet, int appliance);

    void appendText(String text);

    void removeText(String text);
}

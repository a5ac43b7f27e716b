package com.solreren.cuspDemo;

import model.BracketSet;

/**
 * What the orthodontic visit screen does for its material lists: the adapters cast their context
 * to it when a row's add or remove button is pressed.
 */
public interface ArchwireListener {
    void onMaterialAdded(String id, int type);

    void onMaterialRemoved(String id, String note);

    void onBracketSetAdded(BracketSet bracketSet, int appliance);

    void loadMaterial(String id, int type);

    void unloadMaterial(String id, String note);

    void loadItem(String id, int type);

    void unloadItem(String id, String note);

    void addNote(String note);

    void removeNote(String note);
}

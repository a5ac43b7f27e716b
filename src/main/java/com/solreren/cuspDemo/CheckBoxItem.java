/*
 * Keeps a check box together with its condition, so code walking a list of these can read each
 * box's state and map it back to the model.
 */
package com.solreren.cuspDemo;

import android.widget.CheckBox;

import model.Condition;

/**
 * A condition's check box on the medical history and oral exam tabs, with the condition it stands
 * for.
 */
public class CheckBoxItem {
    CheckBox checkBox;
    Condition condition;

    public CheckBoxItem(CheckBox checkBox, Condition condition) {
        this.checkBox = checkBox;
        this.condition = condition;
    }
}

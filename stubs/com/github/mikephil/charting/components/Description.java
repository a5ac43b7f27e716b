// Stand-in for MPAndroidChart's Description (the library is not served by a registry): a chart's caption.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";
    private boolean enabled = true;

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        // MPAndroidChart returns the text even when disabled.
        return enabled ? text : "";
    }
}

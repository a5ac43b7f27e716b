/* Stand-in for the Dropbox SDK's com.dropbox.core.LocalizedText: the user message an API error may carry. */
package com.dropbox.core;

public final class LocalizedText {
    private final String text;

    public LocalizedText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}

/*
 * Extends the AppCompat edit text so that, after a context-menu cut, copy or paste has had its
 * default handling, one optional listener is told which action ran. With no listener set the
 * notify methods do nothing.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A modified EditText component that will notify listeners when text is cut, copied or pasted within
 * the EditText context menu.
 */
public class CutCopyPasteEditText extends androidx.appcompat.widget.AppCompatEditText {

    public interface CutCopyPasteListener {
        void onCopy();

        void onCut();

        void onPaste();
    }

    /**
     * Holds at most one listener; setting another replaces it, and null turns notifications off.
     */
    private CutCopyPasteListener listener;

    public void notifyCopy() {
        if (this.listener != null) {
            this.listener.onCopy();
        }
    }

    public void notifyCut() {
        if (this.listener != null) {
            this.listener.onCut();
        }
    }

    public void notifyPaste() {
        if (this.listener != null) {
            this.listener.onPaste();
        }
    }

    public CutCopyPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // Default handling runs first, so the text and clipboard are already updated when the
        // listener fires, even if super returned false.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id) {
            case android.R.id.cut:
                notifyCut();
                break;
            case android.R.id.copy:
                notifyCopy();
                break;
            case android.R.id.paste:
                notifyPaste();
                break;
            default:
                break;
        }
        // Passes the superclass result through unchanged.
        return consumed;
    }

    public void setOnCutCopyPasteListener(CutCopyPasteListener listener) {
        this.listener = listener;
    }
}

/*
 * Checks that CutCopyPasteEditText passes copy, cut and paste from its text context menu to the
 * listener in that order and reports nothing for select-all. It also checks that cutting and then
 * pasting the whole selection leaves the text unchanged.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CutCopyPasteEditTextTest {

    @Test
    public void contextMenuActionsReachTheListener() {
        // The field is built on a context themed with AppTheme rather than on the bare
        // application.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CutCopyPasteEditText field = new CutCopyPasteEditText(context, null);
        StringBuilder calls = new StringBuilder();
        field.setOnCutCopyPasteListener(new CutCopyPasteEditText.CutCopyPasteListener() {
            public void onCopy() { calls.append("copy "); }
            public void onCut() { calls.append("cut "); }
            public void onPaste() { calls.append("paste "); }
        });
        field.setText("tooth 16");
        field.selectAll();
        field.onTextContextMenuItem(android.R.id.copy);
        field.onTextContextMenuItem(android.R.id.cut);
        field.onTextContextMenuItem(android.R.id.paste);
        field.onTextContextMenuItem(android.R.id.selectAll);
        // Select-all adds nothing, so the trace ends with paste and its trailing space.
        assertEquals("copy cut paste ", calls.toString());
        assertEquals("tooth 16", field.getText().toString());
    }
}

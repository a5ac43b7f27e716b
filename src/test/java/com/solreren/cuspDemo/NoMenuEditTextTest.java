/*
 * Checks that NoMenuEditText and NoMenuAutocompleteTextView follow the "copyPasteEnabled" default
 * preference. While it is unset, both refuse long-press, suggestions and the selection action
 * mode. Once it is true, newly built ones allow long-press and suggestions.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NoMenuEditTextTest {

    @Test
    public void copyPastePreferenceSwitchesMenuLongPressAndSuggestions() {
        // The widgets are built in a context carrying the app theme rather than in the bare
        // application context.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        for (EditText field : new EditText[]{new NoMenuEditText(context), new NoMenuAutocompleteTextView(context)}) {
            assertFalse(field.isLongClickable());
            assertFalse(field.isSuggestionsEnabled());
            // onCreateActionMode returning false means the copy and paste bar is never started.
            assertFalse(field.getCustomSelectionActionModeCallback().onCreateActionMode(null, null));
        }

        // commit writes synchronously, so the widgets built on the next line already see true; new
        // widgets are built because the setting is checked as read when a widget is created.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("copyPasteEnabled", true).commit();
        for (EditText field : new EditText[]{new NoMenuEditText(context), new NoMenuAutocompleteTextView(context)}) {
            assertTrue(field.isLongClickable());
            assertTrue(field.isSuggestionsEnabled());
        }
    }
}

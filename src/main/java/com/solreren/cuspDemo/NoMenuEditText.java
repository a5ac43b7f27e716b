/*
 * This edit field lets the "copyPasteEnabled" shared preference, false by default, control its
 * text-selection action bar, its long-press and its suggestions. The preference is read once per
 * instance from either constructor through applyCopyPasteSetting, so fields already on screen
 * ignore later changes.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import androidx.appcompat.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public class NoMenuEditText extends AppCompatEditText {

    /**
     * The context is held so the default SharedPreferences can be looked up.
     */
    private final Context context;

    private boolean copyPasteEnabled = false;

    public NoMenuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        applyCopyPasteSetting();
    }

    public NoMenuEditText(Context context) {
        super(context);
        this.context = context;

        applyCopyPasteSetting();
    }

    private void applyCopyPasteSetting() {
        SharedPreferences sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this.context);

        try{
            // A non-boolean stored value makes getBoolean throw ClassCastException. The catch
            // leaves the flag false, keeping copy/paste off.
            copyPasteEnabled = sharedPreferences.getBoolean("copyPasteEnabled", false);
        }catch (Exception e){}

        // When disabled, the custom callback returns false from onCreateActionMode, so no
        // cut/copy/paste bar is ever created.
        if (!copyPasteEnabled){
            ActionMode.Callback callback = new NoMenuEditText.DisabledActionModeCallback();
            setCustomSelectionActionModeCallback(callback);
        }

        // Long-press is enabled or disabled to match the flag, so a disabled field cannot start a
        // selection that way.
        setLongClickable(copyPasteEnabled);
    }
    @Override
    public boolean isSuggestionsEnabled() {
        return copyPasteEnabled;
    }
    // Refuses to start the selection action mode, so no copy/paste menu appears
    private class DisabledActionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }
    }

}

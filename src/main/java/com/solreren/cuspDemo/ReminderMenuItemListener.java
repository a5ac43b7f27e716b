/*
 * Handles a choice in the reminder popup built by ReminderMenuOpener by writing the chosen text
 * into that row's message field. Items 1 to 4 use the texts captured when the menu was built, with
 * every occurrence of the reminderText string plus a space removed, so a fallback reminder shrinks
 * to just its date. Item 5 reads the adapter's birthdayText at click time instead.
 */
package com.solreren.cuspDemo;

import android.view.MenuItem;
import android.widget.PopupMenu;

class ReminderMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    final ReminderMenuOpener opener;
    final String reminder1Text;
    final String reminder2Text;
    final String reminder3Text;
    final String defaultText;

    ReminderMenuItemListener(ReminderMenuOpener opener, String reminder1Text, String reminder2Text, String reminder3Text, String defaultText) {
        this.opener = opener;
        this.reminder1Text = reminder1Text;
        this.reminder2Text = reminder2Text;
        this.reminder3Text = reminder3Text;
        this.defaultText = defaultText;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Every id, known or not, is reported as handled by returning true.
        switch (item.getItemId()) {
            case 1:
                // For a reminder1Text of "R D", where R is the reminderText string, the field gets
                // "D".
                opener.holder.messageField.setText(reminder1Text.replace(opener.adapter.context.getString(StringIds.reminderText) + " ", ""));
                return true;
            case 2:
                opener.holder.messageField.setText(reminder2Text.replace(opener.adapter.context.getString(StringIds.reminderText) + " ", ""));
                return true;
            case 3:
                opener.holder.messageField.setText(reminder3Text.replace(opener.adapter.context.getString(StringIds.reminderText) + " ", ""));
                return true;
            case 4:
                opener.holder.messageField.setText(defaultText.replace(opener.adapter.context.getString(StringIds.reminderText) + " ", ""));
                return true;
            case 5:
                opener.holder.messageField.setText(opener.adapter.birthdayText);
                return true;
            default:
                return true;
        }
    }
}

/*
 * Opens the reminder popup when a row's message field is clicked. Before building it, an empty
 * reminder2 or reminder3 on the adapter is filled with the reminderText string plus the first
 * message's date, and that value stays on the adapter for later clicks. Items get ids 1 to 4, plus
 * 5 with the birthday text on the birthday screen, and ReminderMenuItemListener maps those ids
 * back to texts.
 */
package com.solreren.cuspDemo;

import android.view.View;
import android.widget.PopupMenu;

class ReminderMenuOpener implements View.OnClickListener {
    final MessageListAdapter.ViewHolder holder;
    final MessageListAdapter adapter;

    ReminderMenuOpener(MessageListAdapter adapter, MessageListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (adapter.reminder2.isEmpty()) {
            // The fallback uses the first item's date, not the clicked row's, so the list must be
            // non-empty.
            adapter.reminder2 = adapter.context.getString(StringIds.reminderText) + " " + ((MessageItem) adapter.messages.get(0)).date;
        }
        if (adapter.reminder3.isEmpty()) {
            adapter.reminder3 = adapter.context.getString(StringIds.reminderText) + " " + ((MessageItem) adapter.messages.get(0)).date;
        }
        String reminder1Text = adapter.reminder1;
        String reminder2Text = adapter.reminder2;
        String reminder3Text = adapter.reminder3;
        String defaultText = adapter.context.getString(StringIds.reminderText) + " " + ((MessageItem) adapter.messages.get(0)).date;

        PopupMenu menu = new PopupMenu(adapter.context, v);
        menu.getMenu().add(0, 1, 1, adapter.reminder1);
        menu.getMenu().add(0, 2, 2, adapter.reminder2);
        menu.getMenu().add(0, 3, 3, adapter.reminder3);
        menu.getMenu().add(0, 4, 4, defaultText);
        if (adapter.screenName.equals("checkBirthdaysActivityMain")) {
            menu.getMenu().add(0, 5, 5, adapter.birthdayText);
        }
        // The listener receives the texts as they are now, so later changes to the adapter fields
        // do not alter what items 1 to 4 insert.
        menu.setOnMenuItemClickListener(new ReminderMenuItemListener(this, reminder1Text, reminder2Text, reminder3Text, defaultText));
        menu.show();
    }
}

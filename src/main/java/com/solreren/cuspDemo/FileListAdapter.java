package com.solreren.cuspDemo;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * One-line list rows for the lists of names, dates and payment lines. The second and third
 * arguments carry per-row extras some callers keep alongside (healthplan flags, plans); the mode
 * tells which list it serves.
 */
public class FileListAdapter extends ArrayAdapter<Object> {
    final Object extras;
    final Object plans;
    final int mode;

    public FileListAdapter(Context context, List items, Object extras, Object plans, int mode) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.extras = extras;
        this.plans = plans;
        this.mode = mode;
    }
}

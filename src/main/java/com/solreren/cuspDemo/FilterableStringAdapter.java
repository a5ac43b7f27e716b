/*
 * Adapts a list of strings whose filter keeps entries matching a typed prefix, either at the start
 * of the string or at the start of a later word, ignoring case and accents. The first filtering
 * run snapshots the current items as the full list; every run builds its result from that
 * snapshot, and publishResults swaps the result into items, which getItem and getCount read.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.text.Normalizer;
import java.util.ArrayList;

public class FilterableStringAdapter extends ArrayAdapter {

    /**
     * Full list captured on the first filter call and used as the source of every later filter;
     * null until then.
     */
    private ArrayList originalItems;
    /**
     * List currently shown; starts as the constructor's list and is replaced on each publish.
     */
    private ArrayList items;
    private final ItemFilter listFilter = new ItemFilter();

    public FilterableStringAdapter(Context context, int resourceId, ArrayList items) {
        super(context, resourceId, items);
        this.items = items;
    }

    private String stripAccents(String input) {
        // NFD splits letters from their accents and the combining marks are then deleted, e.g.
        // "ÉTER" becomes "ETER".
        return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}", "");
    }

    @Override
    public String getItem(int position) {
        return (String) this.items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return listFilter;
    }

    public class ItemFilter extends Filter {

        private final Object lock;

        public ItemFilter() {
            lock = new Object();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (originalItems == null) {
                synchronized (lock) {
                    // making a copy of the list.
                    originalItems = new ArrayList(items);
                }
            }
            if (constraint == null || constraint.length() == 0) {
                synchronized (lock) {
                    // setting original list hence all items are displayed initially.
                    results.values = originalItems;
                    results.count = originalItems.size();
                }
            } else {
                // accents are removed so that matching ignores them
                String prefixString = constraint.toString().toUpperCase();
                // Example: "para" becomes "PARA", which matches "Paracetamol" by the first test
                // and "Acid para" by the second, because " PARA" follows a space.
                prefixString = stripAccents(prefixString);

                ArrayList localitems = new ArrayList();
                for (Object obj : originalItems) {
                    String o = (String) obj;
                    String firstWord = stripAccents(o.toUpperCase());
                    if (firstWord.startsWith(prefixString)) {
                        localitems.add(o);
                    } else if (o.split(" ").length > 1 && stripAccents(o.toUpperCase()).contains(" " + prefixString)) {
                        localitems.add(o);
                    }

                }
                results.values = localitems;
                results.count = localitems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A result that is not an ArrayList leaves an empty list; zero results invalidate the
            // view, any other count refreshes it.
            if (results != null) {
                if (results.values instanceof ArrayList) {
                    items = (ArrayList) results.values;
                } else {
                    items = new ArrayList();
                }
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}

/*
 * Binds model Chain objects to rows holding a name label and a toggle image. Each row's click
 * handler reads and flips its chain's isLoaded flag, so the flags in the shared list are the only
 * record of which chains are on the visit. Before a load it scans that list for another loaded
 * chain with the same start and end tooth and refuses with a toast if it finds one. Every accepted
 * change is reported through the ArchwireListener cast from the context.
 */
package com.solreren.cuspDemo;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import model.Chain;

/**
 * Rows of the ortho screen's chains list: name and tooth range, and a button that puts the chain on
 * the visit or takes it off (one loaded chain per range). The context must implement
 * ArchwireListener.
 */
public class ChainAdapter extends ArrayAdapter {
    private final Context context;
    private final ArrayList chains;
    private final ArchwireListener listener;
    PopupWindow popupWindow;

    public ChainAdapter(Context context, ArrayList chains, PopupWindow popupWindow) {
        super(context, LayoutIds.listItemLayout, chains);
        this.context = context;
        this.chains = chains;
        // The cast fails at construction if the context does not implement ArchwireListener; the
        // same context is later cast to Activity to inflate rows, so it must be both.
        this.listener = (ArchwireListener) context;
        this.popupWindow = popupWindow;
    }

    /**
     * Caches a row's two child views in its tag so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        public TextView nameView;
        public ImageView addButton;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = ((Activity) context).getLayoutInflater().inflate(LayoutIds.listItemLayout, null, true);
            holder.nameView = convertView.findViewById(ViewIds.nameText);
            holder.addButton = convertView.findViewById(ViewIds.addButton);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Chain chain = (Chain) chains.get(position);
        holder.nameView.setText(chain.name + " " + chain.toothStart + "-" + chain.toothEnd);
        // Set on every bind because a recycled row still shows the previous chain's icon.
        holder.addButton.setBackgroundResource(chain.isLoaded ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_input_add);
        // A fresh listener replaces the old one on each bind and captures this position's chain,
        // so a recycled row never toggles a chain it no longer shows.
        holder.addButton.setOnClickListener(v -> {
            if (chain.isLoaded) {
                listener.onMaterialRemoved(chain.id, chain.name + " " + chain.toothStart + "-" + chain.toothEnd);
                chain.isLoaded = false;
            } else {
                // The scan also meets the clicked chain, but it is not loaded on this branch; e.g.
                // with a 13-23 chain loaded, another 13-23 chain is refused while a 13-22 one is
                // accepted.
                for (Object other : chains) {
                    Chain loaded = (Chain) other;
                    if (loaded.isLoaded && loaded.toothStart.equals(chain.toothStart) && loaded.toothEnd.equals(chain.toothEnd)) {
                        Toast.makeText(context, loaded.toothStart + "-" + loaded.toothEnd + " " + context.getString(ResourceIds3.alreadyLoadedMessage), Toast.LENGTH_SHORT).show();
                        // Leaves the flag and the icon unchanged, so the refused chain still shows
                        // the add icon.
                        return;
                    }
                }
                // The flag is set only after the listener has been told, so the next scan sees
                // this chain as taking its range.
                listener.onMaterialAdded(chain.id, 3);
                chain.isLoaded = true;
            }
            // Updates the clicked image in place rather than rebinding the list; other rows pick
            // up their flags on their next bind.
            v.setBackgroundResource(chain.isLoaded ? android.R.drawable.ic_menu_close_clear_cancel : android.R.drawable.ic_input_add);
        });
        return convertView;
    }
}

/*
 * A checkbox with three states (init, unselected and selected) that moves to the next one on every
 * click and redraws its background, text and text color to match. Clicks reach an internal
 * listener, which calls setState. setState stores the new state, tells the listener set from
 * outside, and then redraws. The outside listener is only ever called from setState. While the
 * view restores its saved instance state, a lock flag stops the restored checked flag from moving
 * the state.
 */
package com.solreren.cuspDemo;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CheckBoxTriStates extends androidx.appcompat.widget.AppCompatCheckBox {
    /**
     * getState returns one of these raw values, -1, 0 or 1, so callers compare against the numbers
     * themselves.
     */
    private static final int STATE_INIT = -1;
    private static final int STATE_UNSELECTED = 0;
    private static final int STATE_SELECTED = 1;

    private int state;
    /**
     * True only while onRestoreInstanceState runs, and setState ignores every change during that
     * time.
     */
    private boolean locked;
    // What the box stands for on its screen ("oral_fragment", "cold_test" ...), set by the screen.
    private String type;

    /**
     * Set from outside, this listener never receives clicks directly. It is called only by
     * setState, after the state has really changed.
     */
    private CompoundButton.OnCheckedChangeListener userCheckedListener;

    // Cycles the state on every click: init -> unselected -> selected -> init
    private final CompoundButton.OnCheckedChangeListener internalCheckedListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The boolean argument is ignored, because the next state comes from the
                    // stored state alone. Starting from init, two clicks give unselected and then
                    // selected, whatever the checked flag says.
                    switch (state) {
                        case STATE_UNSELECTED: {
                            setState(STATE_SELECTED);
                            break;
                        }
                        case STATE_SELECTED: {
                            setState(STATE_INIT);
                            break;
                        }
                        case STATE_INIT: {
                            setState(STATE_UNSELECTED);
                            break;
                        }
                    }
                }
            };

    public CheckBoxTriStates(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    private void initialize() {
        // Every box starts in init, so it shows the attention background and the
        // requires_attention text until it is first clicked.
        this.state = STATE_INIT;
        updateAppearance();

        super.setOnCheckedChangeListener(internalCheckedListener);
    }

    private void updateAppearance() {
        // These defaults are what remains when no case overrides them. For example, selected ends
        // with radio_flat_selected2, oral_abnormal and the default dialog_text_color, while
        // unselected keeps the regular background and normal text but changes the color.
        int backgroundResource = R.drawable.radio_flat_regular2;
        int textResource = R.string.oral_normal;
        int textColor = R.color.dialog_text_color;

        switch (state) {
            case STATE_UNSELECTED: {
                textColor = R.color.text_fragments_color;
                break;
            }
            case STATE_SELECTED: {
                backgroundResource = R.drawable.radio_flat_selected2;
                textResource = R.string.oral_abnormal;
                break;
            }
            case STATE_INIT: {
                backgroundResource = R.drawable.radio_flat_attention2;
                textResource = R.string.requires_attention;
                break;
            }
        }

        setBackgroundResource(backgroundResource);
        setText(textResource);
        setTextColor(getResources().getColor(textColor));
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Passing the internal listener back in leaves the stored outside listener as it was, and
        // passing null clears it. In both cases the internal listener stays registered, so clicks
        // keep cycling the state.
        if (internalCheckedListener != listener) {
            userCheckedListener = listener;
        }

        super.setOnCheckedChangeListener(internalCheckedListener);
    }

    // A rebuilt view gets back its checked flag, but the screens restore the state itself, so
    // that flag must not cycle the state again.
    @Override
    public void onRestoreInstanceState(Parcelable savedState) {
        locked = true;
        super.onRestoreInstanceState(savedState);
        locked = false;
    }

    public void setState(int newState) {
        // A call with the current state does nothing and sends no callback. The outside listener
        // receives the checked flag, not the new state, so it has to call getState to learn which
        // of the three it is.
        if (!locked && state != newState) {
            state = newState;

            if (userCheckedListener != null) {
                userCheckedListener.onCheckedChanged(this, this.isChecked());
            }

            // The redraw comes after the callback, so the listener runs while the old background
            // and text are still showing.
            updateAppearance();
        }
    }
}

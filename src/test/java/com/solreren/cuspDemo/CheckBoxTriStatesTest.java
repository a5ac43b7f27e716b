/*
 * Checks the click cycle of CheckBoxTriStates: state starts at -1 with the requires-attention
 * label, then each click steps to 0 with the normal label, to 1 with the abnormal label and back
 * to -1. The listener records the state seen at each change, so three clicks must fire it three
 * times, the wrap back to -1 included.
 */
package com.solreren.cuspDemo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.appcompat.view.ContextThemeWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckBoxTriStatesTest {

    @Test
    public void clicksCycleAttentionNormalAbnormal() {
        // The view is built on a themed context so its appcompat styling resolves without an
        // activity.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        CheckBoxTriStates box = new CheckBoxTriStates(context, null);
        List<Integer> seen = new ArrayList<>();
        // Reading getState inside the listener shows the state is already updated when the change
        // is reported.
        box.setOnCheckedChangeListener((CompoundButton b, boolean checked) -> seen.add(((CheckBoxTriStates) b).getState()));

        assertEquals(-1, box.getState());
        assertEquals(context.getString(R.string.requires_attention), box.getText().toString());
        box.performClick();
        assertEquals(0, box.getState());
        assertEquals(context.getString(R.string.oral_normal), box.getText().toString());
        box.performClick();
        assertEquals(1, box.getState());
        assertEquals(context.getString(R.string.oral_abnormal), box.getText().toString());
        box.performClick();
        assertEquals(-1, box.getState());
        assertEquals(3, seen.size());
    }
}

package com.ctrip.jkcar.activity;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug entry list: MainActivity lists the entries of assets/module_config.json, and a
 * button runs its ItemActionImpl; the CRN entry looks up the debug CRN page by name, which this
 * build does not hold, so nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugEntryListTest {

    @Test
    public void entriesComeFromModuleConfigAndButtonsRunTheirAction() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(com.ctrip.jikecar.R.id.list);
        RecyclerView.Adapter adapter = list.getAdapter();
        assertEquals(2, adapter.getItemCount());

        MainActivity.ActionItemHolder crn = bind(adapter, 0, list);
        assertEquals("CRN", crn.button.getText().toString());
        assertEquals("Login", bind(adapter, 1, list).button.getText().toString());

        crn.button.performClick();
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static MainActivity.ActionItemHolder bind(RecyclerView.Adapter adapter, int position, RecyclerView parent) {
        MainActivity.ActionItemHolder holder = (MainActivity.ActionItemHolder) adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }
}

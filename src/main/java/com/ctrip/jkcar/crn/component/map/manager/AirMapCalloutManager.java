package com.ctrip.jkcar.crn.component.map.manager;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.view.ReactViewGroup;

/**
 * Exposes the callout bubble of a marker to React as "AIRMapCallout": a plain view group that
 * holds the callout's children.
 */
public class AirMapCalloutManager extends ViewGroupManager<ReactViewGroup> {

    @Override
    public String getName() {
        return "AIRMapCallout";
    }

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext context) {
        return new ReactViewGroup(context);
    }
}

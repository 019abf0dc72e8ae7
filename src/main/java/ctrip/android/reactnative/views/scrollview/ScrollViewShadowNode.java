package ctrip.android.reactnative.views.scrollview;

import com.facebook.react.uimanager.LayoutShadowNode;

/**
 * Layout node of the custom scroll view and its header and footer: laid out by Yoga like any view.
 */
public class ScrollViewShadowNode extends LayoutShadowNode {
}

/*
 * Manages a React Native swipe-out row whose first child is a right-side action view and whose
 * second child is the content. The shadow node's "open" prop travels to the UI thread as a
 * SwipeUpdate through updateExtraData, which opens or closes the view after a delay and writes the
 * measured height back to the node. A listener on each view turns drag callbacks into
 * onSwipeBegin, onOpenStatusChange and onSwipeEnd events. When a view opens with autoClose on, a
 * full-screen mask is laid over the activity content, and a touch outside the right view closes
 * the row.
 */
package ctrip.android.reactnative.views.swipeview;

import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.UIViewOperationQueue;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.EventDispatcher;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.reactnative.events.OnOpenStatusChangeEvent;
import ctrip.android.reactnative.events.OnSwipeBeginEvent;
import ctrip.android.reactnative.events.OnSwipeEndEvent;
import ctrip.business.util.DeviceInfoUtil;

import java.util.Map;
import java.util.WeakHashMap;

public class SwipeViewManager extends ViewGroupManager<SwipeLayout> {

    /**
     * Set again each time a view is created; every listener reads this shared field when it fires.
     */
    private EventDispatcher eventDispatcher;
    private boolean initOpenStatus;

    @Override
    public String getName() {
        return "CRNSwipeoutView";
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new DemoNode();
    }

    @Override
    public Class<DemoNode> getShadowNodeClass() {
        return DemoNode.class;
    }

    @Override
    public void updateExtraData(SwipeLayout root, Object extraData) {
        super.updateExtraData(root, extraData);

        if (extraData instanceof SwipeUpdate) {
            final SwipeUpdate update = (SwipeUpdate) extraData;
            doOpen(root, update.open);
            // The update is kept as the view's tag and read back below to reach the shadow node.
            root.setTag(update);
            // Only once the view has been measured is the node height checked against the real
            // height; a mismatch is written back in pixels, as the node's style height takes.
            if (root.getHeight() > 0) {
                SwipeUpdate swipeUpdate = (SwipeUpdate) root.getTag();
                if (swipeUpdate.node.getLayoutHeight() != root.getHeight()) {
                    swipeUpdate.node
                            .setStyleHeight(root.getHeight());
                }
            }
        }
    }

    @Override
    protected SwipeLayout createViewInstance(ThemedReactContext themedReactContext) {
        final SwipeLayout swipeLayout = new SwipeLayout(themedReactContext);
        eventDispatcher = themedReactContext.getCatalystInstance()
                .getNativeModule(UIManagerModule.class)
                .getEventDispatcher();
        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener() {
            // Set when an open drag starts and cleared on release, so each onSwipeBegin is matched
            // by at most one onSwipeEnd; releases of a drag that did not start opening send
            // nothing.
            boolean isNowOpen = false;

            @Override
            public void onStartOpen(SwipeLayout layout) {
                isNowOpen = true;
                eventDispatcher.dispatchEvent(
                        new OnSwipeBeginEvent(swipeLayout.getId()));
            }

            @Override
            public void onOpen(SwipeLayout layout) {
                eventDispatcher.dispatchEvent(
                        new OnOpenStatusChangeEvent(swipeLayout.getId(), true));
                // The mask is added only after the open event has been dispatched.
                addMaskView(layout);
            }

            @Override
            public void onStartClose(SwipeLayout layout) {

            }

            @Override
            public void onClose(SwipeLayout layout) {
                eventDispatcher.dispatchEvent(
                        new OnOpenStatusChangeEvent(swipeLayout.getId(), false));
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (isNowOpen) {
                    eventDispatcher.dispatchEvent(
                            new OnSwipeEndEvent(swipeLayout.getId()));
                    isNowOpen = false;
                }
            }
        });

        return swipeLayout;

    }

    /**
     * Returns the view's rectangle in screen coordinates, or null for a null view; for example, a
     * 50x40 view at (100, 200) gives (100, 200, 150, 240).
     */
    public static RectF calcViewScreenLocation(View view) {
        if(view == null) return null;
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    // Covers the screen with a transparent view; a touch outside the right view closes the swipe.
    private void addMaskView(final SwipeLayout swipeLayout) {
        // Needs both children, the right view and the content, and autoClose enabled.
        if (swipeLayout.getChildCount() != 2 || !swipeLayout.isAutoClose()) {
            return;
        }
        CtripBaseActivity activity = findActivityContext(swipeLayout);
        final ViewGroup group = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        final View view = new View(swipeLayout.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Returning true consumes the touch. Outside the right view the row closes and the mask is
        // removed. Inside, the mask is removed and the event is passed to the right view,
        // returning false so it is not consumed. With no child at index 0 the mask stays and
        // swallows the touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean conserveTouchEvent = true;
                View rightView = swipeLayout.getChildAt(0);
                if(rightView!=null){
                    RectF rectF = calcViewScreenLocation(rightView);

                    // Raw coordinates are screen coordinates, matching getLocationOnScreen in
                    // calcViewScreenLocation.
                    if(!rectF.contains((int)event.getRawX(),(int)event.getRawY())){
                        doOpen(swipeLayout, false);
                        group.removeView(view);
                    }else{
                        group.removeView(view);
                        rightView.onTouchEvent(event);
                        conserveTouchEvent = false;
                    }
                }

                return conserveTouchEvent;
            }
        });
        // Added as the last child of the content frame so it is drawn on top and receives touches
        // first.
        group.addView(view, group.getChildCount());
    }

    /**
     * Walks the base-context chain until it reaches a CtripBaseActivity. It expects every wrapper
     * on the way to be a ThemedReactContext, since each step is cast to that type.
     */
    private CtripBaseActivity findActivityContext(final SwipeLayout swipeLayout) {
        ThemedReactContext themedReactContext = (ThemedReactContext) swipeLayout.getContext();
        while (!(themedReactContext.getBaseContext() instanceof CtripBaseActivity)) {
            themedReactContext = (ThemedReactContext) themedReactContext.getBaseContext();
        }
        return (CtripBaseActivity) themedReactContext.getBaseContext();
    }

    /**
     * Weak keys, so a stored spacing does not keep a dropped view in memory.
     */
    private final Map<SwipeLayout, Integer> maxRights = new WeakHashMap<>();

    @ReactProp(name = "maxRightSpacing")
    public void setMaxRightSpacing(SwipeLayout swipeLayout, float maxRightSpacing) {
        // The dp value from JS is converted to pixels and kept per swipe view.
        maxRights.put(swipeLayout, DeviceInfoUtil.getPixelFromDip(maxRightSpacing));
    }

    /**
     * Defaults to true, so the mask is used unless JS turns it off.
     */
    @ReactProp(defaultBoolean = true, name = "autoClose")
    public void autoClose(SwipeLayout swipeLayout, boolean autoClose) {
        swipeLayout.setAutoClose(autoClose);
    }

    /**
     * Index 0 becomes the right view and index 1 the content; children at any other index are not
     * attached.
     */
    @Override
    public void addView(SwipeLayout parent, View child, int index) {

        if (index == 0) {
            addRightView(parent, child);

        } else if (index == 1) {
            addContentView(parent, child);
            doOpen(parent, initOpenStatus);
        }

    }

    private void addRightView(SwipeLayout parent, View child) {
        parent.addView(child, 0);
        // The right view's width is this view's maxRightSpacing in pixels; the prop has to be set
        // before this child is added, or the width is 0.
        Integer right = maxRights.get(parent);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(right != null ? right : 0, FrameLayout.LayoutParams.MATCH_PARENT);
        child.setLayoutParams(lp);
        // Registers the child as the panel revealed by dragging from the right edge.
        parent.addDrag(SwipeLayout.DragEdge.Right, child);
    }

    private void addContentView(SwipeLayout parent, View child) {
        parent.addView(child, 1);
    }

    /**
     * Posts the open or close to the view's queue to run 100 ms later, animated. Each call posts
     * its own runnable, so several calls run in the order they were posted.
     */
    private void doOpen(final SwipeLayout swipeLayout, final boolean open) {
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (open) {
                    swipeLayout.open(true);
                } else {
                    swipeLayout.close(true);
                }
            }
        }, 100);
    }

    /**
     * Exposes the three events as direct events under the same names as the JS props that handle
     * them.
     */
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.of("onOpenStatusChange", MapBuilder.of("registrationName", "onOpenStatusChange"),
                "onSwipeEnd", MapBuilder.of("registrationName", "onSwipeEnd"),
                "onSwipeBegin", MapBuilder.of("registrationName", "onSwipeBegin"));
    }

    /**
     * Carries the open flag and the shadow node from the layout side to updateExtraData, which
     * needs the node to write a corrected height.
     */
    public static class SwipeUpdate {

        public boolean open;
        public DemoNode node;

        public SwipeUpdate(boolean open, DemoNode node) {
            this.open = open;
            this.node = node;
        }

    }

    public static class DemoNode extends LayoutShadowNode {

        private boolean open;

        /**
         * markUpdated flags the node, so the next batch includes it and the new open value is
         * queued again as extra data.
         */
        @ReactProp(defaultBoolean = false, name = "open")
        public void open(boolean open) {
            this.open = open;
            markUpdated();
        }

        @Override
        public void onCollectExtraUpdates(UIViewOperationQueue uiViewOperationQueue) {
            super.onCollectExtraUpdates(uiViewOperationQueue);
            // A new SwipeUpdate is queued for this tag on every collection, so each batch
            // re-applies open or close even if the value has not changed.
            uiViewOperationQueue.enqueueUpdateExtraData(getReactTag(),
                    new SwipeUpdate(open,this));
        }

    }

}

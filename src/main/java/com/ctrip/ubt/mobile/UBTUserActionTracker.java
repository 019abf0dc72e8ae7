/*
 * Reports user taps as "ubt.action" events from a hook run after a wrapped Activity method. after
 * copies the MotionEvent and hands the Activity's decor view to ubtUserActionTracker, which builds
 * the path string right away and queues a TrackerTask. getClickXPath does depth-first hit testing
 * from the parent of the content view and joins class names, sibling indices, ids, a title and dp
 * coordinates. In the background the task checks the action-track switch, adds the current page
 * and a log_from tag, and sends the event. The static prefix string doubles as the marker for "no
 * click found", and the static currentView is overwritten on every hook call.
 */
package com.ctrip.ubt.mobile;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.fx.ubt.missile.client.MethodWrapper;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.mobile.util.PxDipUtil;
import com.ctrip.ubt.mobile.util.SystemUtil;
import com.ctrip.ubt.mobile.util.TaskUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * After a wrapped Activity method returns, this hook takes the MotionEvent from the first
 * argument. It builds an XPath-like description of the touched view on the calling thread and
 * reports it from a background task as a "ubt.action" event.
 */
public class UBTUserActionTracker implements MethodWrapper {

    private static final String tag = "UBTUserActionTracker";

    /**
     * Set to the decor view of the target Activity on each after call.
     */
    public static View currentView = null;

    @Override
    public Map<String, Object> before(Object target, Object... objects) {
        LogCatUtil.i(tag, "invoke before method.");
        return null;
    }

    @Override
    public void after(Map<String, Object> beforeMap, Object result, Object target, Object... objects) {
        try {
            Activity activity = (Activity) target;

            WeakReference<Activity> weakRefActivity = new WeakReference<Activity>((Activity) target);
            // Casting a null target yields null, so this check covers a missing Activity.
            if (activity == null || weakRefActivity.get() == null) {
                LogCatUtil.d(tag, "Activity is null, so break.");
                return;
            }

            currentView = weakRefActivity.get().getWindow().getDecorView();

            // obtain makes a separate copy, so the event kept for the task does not change when
            // the framework recycles the original.
            MotionEvent motionEvent = MotionEvent.obtain((MotionEvent) objects[0]);
            View decorView = activity.getWindow().getDecorView();
            ubtUserActionTracker(decorView, motionEvent);

        } catch (Throwable e) {
            LogCatUtil.e(tag, e.getLocalizedMessage(), e);
        }
    }

    /**
     * Bundles the tapped root view, the copied event and the path, which ubtUserActionTracker
     * fills in before the task is executed.
     */
    private static class TrackerModle {
        private View view;
        private MotionEvent event;
        private String path;

        private TrackerModle(View view, MotionEvent event) {
            this.view = view;
            this.event = event;
        }

        public View getView() {
            return view;
        }

        public MotionEvent getMotionEvent() {
            return event;
        }
    }

    private static class TrackerTask extends AsyncTask<TrackerModle, Void, Boolean> {

        @Override
        protected Boolean doInBackground(TrackerModle... trackerModles) {
            try {
                if (trackerModles.length < 1) {
                    return Boolean.TRUE;
                }

                if (!DispatcherContext.getInstance().switchActionTrack()) {
                    return Boolean.TRUE;
                }

                View view = trackerModles[0].getView();
                MotionEvent event = trackerModles[0].getMotionEvent();

                String userActionContent = trackerModles[0].path;

                Map<String, Object> ubtData = new HashMap<String, Object>(4);
                // A path equal to the bare prefix means the event was not ACTION_UP or the touch
                // hit nothing, so no event is sent.
                if (!userActionPrefixPath.equals(userActionContent)) {
                    ubtData.put("path", userActionContent);
                    ubtData.put("page", getPage());

                    // The marker includes "[", so it matches only when the segment carries an
                    // index or an id. A ReactRootView that is an only child with no id gives no
                    // log_from.
                    if (userActionContent.contains("/ReactRootView[")) {
                        ubtData.put("log_from", "crn");
                    } else if (userActionContent.contains("/H5WebView[")) {
                        ubtData.put("log_from", "hybrid");
                    }

                    LogCatUtil.d(tag, ubtData.toString());
                    UBTMobileAgent.getInstance().sendEvent("ubt.action", "", "auto", ubtData);
                }

                return Boolean.TRUE;
            } catch (Exception ex) {
                LogCatUtil.e(tag, ex.getMessage(), ex);
            }

            return Boolean.FALSE;
        }

        /**
         * Gives "" when there is no current page, and null when the page map has no "page" key.
         */
        private String getPage(){
            String page = "";
            Map<String, String> cur = UBTMobileAgent.getInstance().getCurrentPage();
            if (cur != null) {
                page = cur.get("page");
            }
            return page;
        }

        private String getClickXPath(View view, MotionEvent event) {
            StringBuilder sbXPath = new StringBuilder();
            sbXPath.append(userActionPrefixPath);

            try {
                int[] screenLocation = new int[2];
                int screenX = (int) event.getRawX();
                int screenY = (int) event.getRawY();

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // start searching from the parent of the content view when it can be found
                    View startSearchView = view;
                    // When the content view's parent is found, the search starts there, and
                    // "/DecorView" is written in place of the levels skipped above it.
                    View contentView = filterUnuseView(view);
                    if (contentView == null) {
                        startSearchView = view;
                        LogCatUtil.e(tag, "Can't find the content view, so using decorView instead!");
                    } else {
                        startSearchView = contentView;
                    }

                    StringBuilder path = new StringBuilder();
                    // The starting segment is the plain class name with no index or id prefix; any
                    // id is appended inside the search.
                    ViewInfoPath viewInfoPath = searchClickViewAndPath(startSearchView, event, path, startSearchView.getClass().getSimpleName());
                    // A null result means the touch lies outside the start view, and the path
                    // stays the bare prefix.
                    if (viewInfoPath != null) {
                        View clickView = viewInfoPath.view;//search for the click view
                        if(startSearchView != view) {
                            sbXPath.append("/DecorView");
                        }
                        sbXPath.append(viewInfoPath.viewPath.toString());//concat the click path
                        if (clickView != null) {
                            // rx and ry are the touch offsets from the clicked view's top-left
                            // corner. A raw x of 540 px over a view whose left edge is 300 px
                            // gives rx from 240 px before the dp conversion.
                            clickView.getLocationOnScreen(screenLocation);
                            sbXPath.append(getViewTitle(clickView));//concat the click view title
                            //按px为单位的转为dp为单位的
                            String screenInfo = String.format("[@x=%d][@y=%d][@rx=%d][@ry=%d]", PxDipUtil.formatPxToDip(screenX), PxDipUtil.formatPxToDip(screenY), PxDipUtil.formatPxToDip(screenX - screenLocation[0]), PxDipUtil.formatPxToDip(screenY - screenLocation[1]));
                            sbXPath.append(screenInfo);
                        }
                    }
                }


            } catch (Throwable e) {
                // A throwable here returns whatever was appended so far, which differs from the
                // prefix and is still sent.
                LogCatUtil.e(tag, e.getMessage());
            }

            return sbXPath.toString();
        }

        /**
         * search for the target view at the specific click point
         *
         * @param view  represents the generally the top level view
         * @param event represents the click event
         * @return the clicked view and its path, or null if the point is outside the view
         */
        private ViewInfoPath searchClickViewAndPath(View view, MotionEvent event, StringBuilder path, String curViewPath) {
            // Children are visited from the last index to the first, because later children are
            // drawn on top, and the first hit wins. A child that passes isInView always returns a
            // result, so the shared builder gains segments only along the winning branch. With
            // three children, the child at index 2 is written as "[3]"; an only child gets no
            // index.
            if (view == null) {
                return null;
            }

            try {
                if (isInView(view, event)) {
                    path.append("/");
                    path.append(curViewPath);
                    int viewID = view.getId();
                    // -1 is View.NO_ID, so views without an id get no "[@id=...]" segment.
                    if (viewID != -1) {
                        path.append(String.format("[@id=%d]", viewID));
                    }

                    if (view instanceof ViewGroup) {
                        ViewGroup parentView = (ViewGroup) view;//parent view
                        int count = parentView.getChildCount();//child count

                        for (int i = count - 1; i >= 0; i--) { //start from the top layer
                            View child = parentView.getChildAt(i);
                            String childViewPath = child.getClass().getSimpleName();
                            if (count > 1) {
                                childViewPath = childViewPath + "[" + (i + 1) + "]";
                            }
                            ViewInfoPath viewInfoPath = searchClickViewAndPath(child, event, path, childViewPath);
                            if (viewInfoPath != null) {
                                return viewInfoPath;
                            }
                        }
                    }

                    return new ViewInfoPath(view, path);
                }
            } catch (Throwable throwable) {
                LogCatUtil.e(tag, throwable.getMessage());
            }

            return null;
        }

        /**
         * Bounds are inclusive on all edges. A view at x=100 with width 200 accepts touchX 300 but
         * not 301, so a point on a shared border goes to the sibling searched first. Only
         * INVISIBLE and GONE views are skipped; alpha and clipping are ignored.
         */
        private boolean isInView(View v, MotionEvent event) {
            if (v == null) {
                return false;
            }

            if (v.getVisibility() == View.INVISIBLE || v.getVisibility() == View.GONE) {
                return false;
            }

            try {
                float touchX = event.getRawX();
                float touchY = event.getRawY();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                int w = v.getWidth();
                int h = v.getHeight();

                if (touchX >= x && touchX <= (x + w) && touchY >= y && touchY <= (y + h)) {
                    return true;
                }
            } catch (Throwable e) {
                LogCatUtil.e(tag, e.getMessage());
            }

            return false;
        }

        /**
         * Breadth-first search for the first descendant whose id is android.R.id.content,
         * returning its parent. The root's own id is never checked, and null is returned when no
         * such view exists.
         */
        private View filterUnuseView(View rootView) {
            List<View> childrenList = new ArrayList<View>();
            childrenList.add(rootView);
            while (!childrenList.isEmpty()) {
                View view = childrenList.remove(0);
                if (view instanceof ViewGroup) {
                    ViewGroup rootLayoutView = (ViewGroup) view;
                    int childCount = rootLayoutView.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        View childView = rootLayoutView.getChildAt(index);
                        if (childView.getId() == android.R.id.content) {
                            return (View)childView.getParent();
                        } else {
                            childrenList.add(childView);
                        }
                    }
                }
            }

            return null;
        }
        /**
         * EditText reports its hint, not its text. A null hint gives no title; a null text becomes
         * the string "null" through String.valueOf and is emitted as a title.
         */
        public String getViewTitle(View view) {
            String viewInfo;
            String viewName = "";
            if (view instanceof EditText) {
                CharSequence hint = ((EditText) view).getHint();
                viewName = hint == null ? "" : hint.toString();
            } else if (view instanceof TextView || view instanceof Button) {
                viewName = String.valueOf(((TextView) view).getText());
            }

            // The text goes between the brackets as is: a TextView showing "OK" adds
            // "[@title=OK]", and an empty text adds nothing.
            if (!TextUtils.isEmpty(viewName)) {
                viewInfo = String.format("[@title=%s]", viewName);
            } else {
                viewInfo = "";
            }

            return viewInfo;
        }

    }

    /**
     * Pairs the hit view with the same builder used during the search; the no-argument constructor
     * leaves both null.
     */
    private static class ViewInfoPath {
        private View view;
        private StringBuilder viewPath;

        public ViewInfoPath() {

        }

        public ViewInfoPath(View rootView, StringBuilder xpath) {
            this.view = rootView;
            this.viewPath = xpath;
        }
    }

    /**
     * Besides starting every path, this exact string marks "nothing found" in doInBackground.
     */
    public static final String userActionPrefixPath = "//APP_ANDROID_VIEW/PhoneWindow";

    /**
     * Builds the path on the calling thread and enqueues the sending; failures are logged and
     * not thrown.
     */
    public void ubtUserActionTracker(View view, MotionEvent event) {

        try {
            TrackerTask task = new TrackerTask();
            TrackerModle modle = new TrackerModle(view, event);
            // The view tree and screen positions are read here, before the task is queued; the
            // task itself only reads the finished string.
            modle.path = task.getClickXPath(view, event);
            TaskUtils.executeAsyncTask(task, modle);
        } catch (Throwable e) {
            LogCatUtil.e(tag, SystemUtil.getStackTrace(e));
        }
    }
}

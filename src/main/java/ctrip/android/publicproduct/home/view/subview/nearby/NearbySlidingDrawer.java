/*
 * Shows a list of nearby items in a drawer that rests in one of two positions: Center, with its
 * top at half the container height, or Top, filling the container. LayoutClickListener, installed
 * in onSizeChanged, drags the drawer by calling layout() on each move. On release it either
 * toggles position after a quick tap or lets doAnimateMove pick move2Top or move2Center. Those
 * methods set `state` first, then start a translationY ObjectAnimator. DrawerAnimatorListener then
 * turns the final offset into real layout bounds and clears the translation, while `isAniating`
 * blocks touches in between. setListData supplies the rows, and a second tap on the same row opens
 * its url.
 */
package ctrip.android.publicproduct.home.view.subview.nearby;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.nineoldandroids.view.ViewHelper;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.adapter.HomeNearbyListAdapter;
import ctrip.android.publicproduct.home.view.model.HomeNearbyDataModel;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NearbySlidingDrawer extends FrameLayout {
    private static final String TAG = NearbySlidingDrawer.class.getSimpleName();

    /**
     * Callbacks to the host: onItemTouch fires on the first tap of a row, onTop and onCenter fire
     * before each animation starts, and onFinish fires from the back image.
     */
    public interface DrawerMoveListener {
        public void onItemTouch(int position);

        public void onTop();

        public void onCenter();

        public void onFinish();
    }

    /**
     * The only two resting positions. `state` is assigned before an animation starts, so during
     * the animation it already holds the target.
     */
    enum DrawerState {
        Top, Center
    }

    /**
     * When the animation ends, replaces the animated translationY with real layout bounds. Later
     * layout() math based on getTop() and touch hit-testing then see the drawer where it is drawn.
     */
    class DrawerAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
            isAniating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            isAniating = false;
            // Local name shadowing the field: this uses the container height from onSizeChanged,
            // not the device screen height.
            int screenHeight = containerHeight;
            switch (state) {
                case Center:
                    LogUtil.d(TAG, "onAnimationEnd Center");
                    // For example, with containerHeight 1600 the drawer spans 800..1600 and the
                    // list layout runs from DRAG_BAR_HEIGHT to 800 in drawer coordinates.
                    drawer.layout(0, containerHeight / 2, drawer.getWidth(), screenHeight);
                    ViewHelper.setTranslationY(drawer, 0);
                    drawer_list_layout.layout(0, DRAG_BAR_HEIGHT, drawer_list_layout.getWidth(), drawer.getBottom() - drawer.getTop());
                    setListHeight(defaultListHeight);
                    /* 需要处理defaultSelection */
                    if (defaultSelection != -1) {
                        drawer_list.setSelection(defaultSelection);
                    }

                    break;
                case Top:
                    // The back image is shown only in Top; ACTION_MOVE hides it as soon as the
                    // finger moves downward.
                    drawer_back_image.setVisibility(View.VISIBLE);
                    LogUtil.d(TAG, "onAnimationEnd Top");
                    drawer.layout(0, 0, drawer.getWidth(), screenHeight);
                    ViewHelper.setTranslationY(drawer, 0);
                    LogUtil.d(TAG, "onAnimationEnd Top drawer_list_layout.getTop()=="+drawer_list_layout.getTop());
                    // Keeps the list layout's current top and only stretches its bottom to the
                    // full drawer height.
                    drawer_list_layout.layout(0, drawer_list_layout.getTop(), drawer_list_layout.getWidth(), drawer.getBottom() - drawer.getTop());
                    setListHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {
            isAniating = true;
        }
    }

    public interface DrawerListTouchListener {
        public void onListItemTouch(int itemHeight);
    }

    /**
     * Attached to the list in setListData. It always returns false so the ListView still scrolls
     * and dispatches clicks; its only effect is a trace log with city, location and BU on
     * ACTION_UP.
     */
    class ItemTouchEvent implements OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                return false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("CityID", CurrentCityID);
                map.put("CityName", CurrentCityName);
                map.put("location", CurrentAddress);
                map.put("chooseBU", mBuType);
                CtripActionLogUtil.logTrace("c_nearby_list_slide", map);
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                return false;
            }
            return false;
        }

    }

    /**
     * Handles one gesture at a time on the drawer. orgY is the raw Y at ACTION_DOWN, lastY is the
     * raw Y of the previous event, and pressTimeMillis is used to detect a tap.
     */
    class LayoutClickListener implements OnTouchListener {
        boolean isMoved;

        boolean isPressing;

        int lastX;

        int lastY;
        int orgY;
        long pressTimeMillis;

        /**
         * Writes the outer containerWidth/containerHeight, which move2Top, move2Center and the
         * animator listener also read.
         */
        public LayoutClickListener(int screenW, int screenH) {
            containerWidth = screenW;
            containerHeight = screenH;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            LogUtil.d(TAG, "onTouch");
            // 动画的过程中屏蔽掉其他事件
            if (isAniating) {
                return true;
            }

            boolean result = true;
            int what = event.getAction();
            int curY = (int) event.getRawY();
            switch (what) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.d(TAG, "ACTION_DOWN");
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    orgY = lastY;
                    float relY = curY - orgY;
                    /* 遥感在中央位置并且不是上滑手势 */
                    if (state != DrawerState.Top && relY > 0) {
                        return false;
                    }

                    isPressing = true;
                    isMoved = false;
                    pressTimeMillis = System.currentTimeMillis();
                    // Extends the drawer to a full container height below its current top, so an
                    // upward drag has content to reveal. For example, top 800 with containerHeight
                    // 1600 gives bounds 800..2400.
                    drawer.layout(0, drawer.getTop(), drawer.getWidth(), drawer.getTop() + containerHeight);
                    drawer_list_layout.layout(0, drawer_list_layout.getTop(), drawer.getWidth(), drawer.getBottom() - drawer.getTop());
                    break;
                case MotionEvent.ACTION_MOVE:
                    LogUtil.d(TAG, "ACTION_MOVE");
                    if (!isPressing) {
                        return false;
                    }

                    // Total displacement since ACTION_DOWN; a positive value means the finger
                    // moved down.
                    float rely = curY - orgY;
                    if (rely > 0) {
                        /* 移开后退按钮 */
                        drawer_back_image.setVisibility(View.INVISIBLE);
                    }
                    // In Center the drawer refuses downward drags and leaves the event unhandled.
                    if (state != DrawerState.Top && rely > 0) {
                        return false;
                    }

                    // Step since the previous event, used to move the drawer incrementally.
                    int distanceNewY = (int) event.getRawY() - lastY;

                    // Uses the device screen height, not the container height: a downward drag
                    // whose last point is in the lower half of the screen does not move the
                    // drawer.
                    if (screenHeight / 2 < lastY && rely > 0) {
                        // 是否需要移动，小于半屏不动
                        return false;
                    }
                    // Only a downward step larger than 10 px marks the gesture as moved, which
                    // rules out the tap path on release.
                    if (distanceNewY > 10) {
                        isMoved = true;
                    }
                    // rectTop is clamped to [0, containerHeight - DRAG_BAR_HEIGHT] so the drag bar
                    // stays on screen. The bottom stays at the container height unless that is
                    // less than half the screen.
                    int rectTop = v.getTop() + distanceNewY;
                    int rectBottom = containerHeight;
                    if (rectTop < 0) {
                        rectTop = 0;
                    }
                    if (rectTop > rectBottom - DRAG_BAR_HEIGHT) {
                        rectTop = rectBottom - DRAG_BAR_HEIGHT;
                    }
                    if (rectBottom < screenHeight / 2) {
                        rectBottom = screenHeight / 2;
                    }

                    // Moves the drawer with layout() rather than translation; onLayout preserves
                    // these bounds across parent layout passes.
                    v.layout(0, rectTop, v.getWidth(), rectBottom);
                    drawer_list_layout.layout(0, drawer_list_layout.getTop(), drawer_list_layout.getWidth(), rectBottom);
                    setListHeight(rectBottom);

                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    // A release within 200 ms of ACTION_DOWN with no large downward step counts as
                    // a tap and toggles the position.
                    if (System.currentTimeMillis() - pressTimeMillis < 200 && !isMoved) {
                        clickAnimation();
                    } else {
                        float releaseDistance = curY - orgY;
                        /* 遥感在中央位置并且不是上滑手势 */
                        if (state != DrawerState.Top && releaseDistance > 0 && (drawer.getBottom() - drawer.getTop() - DRAG_BAR_HEIGHT == defaultListHeight)) {
                            return false;
                        }
                        doAnimateMove(orgY, curY);
                        isPressing = false;
                        result = false;
                    }
                    break;
                default:
                    result = false;
                    break;
            }
            return result;
        }

        /**
         * A tap toggles between the two positions using the slowest duration, so the longer
         * durations get the bounce.
         */
        private void clickAnimation() {
            LogUtil.d(TAG, "clickAnimation");
            if (state == DrawerState.Top) {
                move2Center(MAX_ANIMATION_DURATION, true);
            } else if (state == DrawerState.Center) {
                move2Top(MAX_ANIMATION_DURATION, true);
            }

        }

        /**
         * Notifies the listener first. With realMove, the drawer is stretched to a full container
         * height and the list is placed directly under the drag bar before animating.
         */
        public void move2Top(int time, boolean realMove) {
            LogUtil.d(TAG, "move2Top");
            mListener.onTop();
            if (realMove) {
                drawer.layout(0, drawer.getTop(), drawer.getWidth(), drawer.getTop() + containerHeight);
                drawer_list_layout.layout(0, DRAG_BAR_HEIGHT, drawer.getWidth(), drawer.getBottom() - drawer.getTop());
            }

            ObjectAnimator ani = null;
            int duration = time;
            // Durations are floored at 10 ms, so a non-positive value from doAnimateMove still
            // animates.
            if (duration < 10) {
                duration = 10;
            }

            state = DrawerState.Top;
            setListHeight(android.view.ViewGroup.LayoutParams.MATCH_PARENT);
            // Short runs (10 ms or anything under 20 ms) go straight to -top. Longer ones reach
            // -top, dip back down by ANIMATION_BOUND_HEIGHT, then settle at -top.
            if (duration == FAST_ANIMATION_DURATION || duration < 20) {
                ani = ObjectAnimator.ofFloat(drawer, "translationY", 0, -drawer.getTop()).setDuration(duration);
            } else {
                ani = ObjectAnimator.ofFloat(drawer, "translationY", 0, -drawer.getTop(), -drawer.getTop() + ANIMATION_BOUND_HEIGHT, -drawer.getTop()).setDuration(duration);
            }
            ani.addListener(new DrawerAnimatorListener());
            ani.start();
            // The transparent view is visible only while the drawer is at Top; move2Center hides
            // it.
            drawer_transparent_view.setVisibility(View.VISIBLE);
        }

        /**
         * Chooses the target from the release distance (end minus start; positive means the finger
         * moved down). Beyond MAX_MOVE_HEIGHT the drawer switches position; otherwise it snaps
         * back with the fast duration.
         */
        private void doAnimateMove(int startY, int endY) {
            LogUtil.d(TAG, "doAnimateMove");
            float distance = endY - startY;
            float duration = MAX_ANIMATION_DURATION;
            float screenHeight = containerHeight;
            switch (state) {
                case Center:
                    if (distance > 0) {
                        move2Center(FAST_ANIMATION_DURATION, true);
                    } else {
                        if (distance < -MAX_MOVE_HEIGHT) {
                            distance = -distance;
                            // Longer drags give shorter animations. With containerHeight 1600
                            // (half 800) and an upward drag of 400: (800-400)*60/800 = 30 ms,
                            // which bounces. A drag of 800 or more gives 0 or less, floored to 10
                            // ms.
                            duration = (((containerHeight >> 1) - distance) * duration / (containerHeight >> 1));
                            move2Top((int) duration, true);
                        } else {
                            move2Center(FAST_ANIMATION_DURATION, false);
                        }
                    }
                    break;
                case Top:
                    if (distance > MAX_MOVE_HEIGHT) {
                        // Same scaling for a downward release from Top. For example, a 600 px drag
                        // with half 800 gives 15 ms, which is under 20, so there is no bounce.
                        duration = (((containerHeight >> 1) - distance) * duration / (containerHeight >> 1));
                        move2Center((int) duration, false);
                    } else {
                        move2Top(FAST_ANIMATION_DURATION, true);
                    }
                    break;
            }
        }
    }

    /**
     * Overshoot of the bounce animations, 15 dp in pixels, set in onFinishInflate.
     */
    int ANIMATION_BOUND_HEIGHT;

    private HomeNearbyListAdapter adapter;
    private LinearLayout drawer;
    private ImageView drawer_back_image;
    private ListView drawer_list;
    private RelativeLayout drawer_list_layout;

    private RelativeLayout drawer_transparent_view;

    /**
     * Height of the area above the list (85 dp plus 1 px), also the smallest visible part of the
     * drawer while dragging.
     */
    int DRAG_BAR_HEIGHT;

    /**
     * Slowest animation in milliseconds; doAnimateMove scales it down by drag length, and taps use
     * it unscaled.
     */
    int MAX_ANIMATION_DURATION = 60;
    /**
     * Release threshold of 20 dp in pixels, separating a position switch from a snap-back.
     */
    int MAX_MOVE_HEIGHT;
    private DrawerMoveListener mListener;

    /**
     * Any duration equal to this or below 20 ms animates without a bounce.
     */
    int FAST_ANIMATION_DURATION = 10;
    private SlidingTabLayout drawer_tab;

    private Context mContext;

    /**
     * True from animation start to end or cancel; LayoutClickListener swallows touches while it is
     * set.
     */
    boolean isAniating;

    /**
     * Device screen height, distinct from containerHeight, which is this view's measured height.
     */
    int screenHeight = 0;

    private ArrayList<HomeNearbyDataModel> mList = new ArrayList<HomeNearbyDataModel>();

    int containerWidth;
    int containerHeight;
    /**
     * Row tapped or selected once, or -1 for none; a tap on the same row next opens its url.
     */
    int itemLastPosition = -1;
    /**
     * Null until onSizeChanged sets Center.
     */
    DrawerState state;
    private String mBuType = "";
    private String CurrentCityID = "";
    private String CurrentCityName = "";
    private String CurrentAddress = "";
    private View drawer_list_empty;
    /**
     * List height in Center: the drawer's half-container height minus DRAG_BAR_HEIGHT.
     */
    private int defaultListHeight = 0;
    private int defaultSelection = -1;

    /**
     * Each constructor records the device screen height and inflates the drawer layout into this
     * view.
     */
    public NearbySlidingDrawer(Context context) {
        super(context);
        mContext = context;
        screenHeight = DeviceUtil.getScreenHeight();
        LayoutInflater.from(context).inflate(R.layout.home_nearby_sldingdrawer, this, true);
    }

    public NearbySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        screenHeight = DeviceUtil.getScreenHeight();
        LayoutInflater.from(context).inflate(R.layout.home_nearby_sldingdrawer, this, true);
    }

    public NearbySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        screenHeight = DeviceUtil.getScreenHeight();
        LayoutInflater.from(context).inflate(R.layout.home_nearby_sldingdrawer, this, true);
    }

    /**
     * Relies on drawer_tab, which is looked up in onFinishInflate.
     */
    public void setTabCheckListener(SlidingTabLayout.OnCheckListener checkListener) {
        drawer_tab.setCheckListener(checkListener);
    }

    /**
     * Binds the child views and converts the dp thresholds to pixels; until this runs those
     * thresholds are zero.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer = (LinearLayout) findViewById(R.id.drawer_layout);
        drawer_tab = (SlidingTabLayout) findViewById(R.id.drawer_tab);
        drawer_transparent_view = (RelativeLayout) findViewById(R.id.drawer_transparent_view);
        drawer_back_image = (ImageView) findViewById(R.id.drawer_back_image);
        drawer_back_image.setOnClickListener(new OnClickListener() {

			@Override
            public void onClick(View v) {
				mListener.onFinish();
			}
		});
        drawer_list_layout = (RelativeLayout) findViewById(R.id.drawer_list_layout);
        drawer_list = (ListView) findViewById(R.id.drawer_list);
        drawer_list.setSelected(true);
        drawer_list_empty = findViewById(R.id.drawer_list_empty);
        // Returning true keeps touches on the empty placeholder from going any further.
        drawer_list_empty.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.e(TAG, "onTouch=event=" + event);
                return true;
            }
        });

        MAX_MOVE_HEIGHT = ResoucesUtils.getPixelFromDip(getContext(), 20);
        DRAG_BAR_HEIGHT = ResoucesUtils.getPixelFromDip(getContext(), 85) + 1;
        ANIMATION_BOUND_HEIGHT = ResoucesUtils.getPixelFromDip(getContext(), 15);
    }

    public void setEmptyView() {
        drawer_list.setVisibility(View.GONE);
        drawer_list_empty.setVisibility(View.VISIBLE);
    }

    public void setListView() {
        drawer_list.setVisibility(View.VISIBLE);
        drawer_list_empty.setVisibility(View.GONE);
    }

    /**
     * Replaces the rows in place, since mList is the list the new adapter reads. It also stores
     * the location fields used by the log events and resets itemLastPosition so the next tap
     * counts as a first tap.
     */
    public void setListData(ArrayList<HomeNearbyDataModel> listData, final CTCoordinate2D cd, final boolean isMapfragment, String BUType, String cityId, String cityName, String address) {
        if (itemLastPosition != -1) {
            // Clears the highlight on the previously chosen row before the old data is dropped.
            if (!HomeViewUtil.isListEmpty(mList) && mList.get(itemLastPosition) != null) {
                mList.get(itemLastPosition).isLight = false;
            }
        }

        mList.clear();
        mList.addAll(listData);
        mBuType = BUType;
        CurrentCityID = cityId;
        CurrentCityName = cityName;
        CurrentAddress = address;
        itemLastPosition = -1;
        adapter = new HomeNearbyListAdapter(mContext, mList, cd, isMapfragment);

        // getFooterViewsCount keeps repeated calls from adding a second footer.
        if (drawer_list.getFooterViewsCount() < 1 && listData.size() >= 0) {
            View footer = View.inflate(mContext, R.layout.home_nearby_list_footer, null);
            drawer_list.addFooterView(footer);
        }
        drawer_list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        drawer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With n rows the footer sits at position n, so taps on it are ignored.
                if (mList.size() == position)
                    return;
                HomeNearbyDataModel data = mList.get(position);
                // A second tap on the same row opens its url and logs with mapMode; a first tap
                // only notifies the listener and remembers the row.
                if (itemLastPosition == position) {
                    LogUtil.e(TAG, "第二次==" + position);
                    CtripH5Manager.openUrl(mContext, data.url, null);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("CityID", CurrentCityID);
                    map.put("CityName", CurrentCityName);
                    map.put("location", CurrentAddress);
                    map.put("chooseBU", mBuType);
                    map.put("mapMode", isMapfragment);
                    CtripActionLogUtil.logCode("c_nearby_map_list_go", map);
                } else {
                    LogUtil.e(TAG, "第一次==" + position);
                    mListener.onItemTouch(position);

                    itemLastPosition = position;
                }
            }
        });
        drawer_list.setOnTouchListener(new ItemTouchEvent());
    }

    /**
     * Highlights row i and clears lastPosition. It records i both as the remembered tap and as the
     * row to reselect after a move to Center. For a marker click, focus and selection are posted 5
     * ms later.
     */
    public void moveToPosition(int i, int lastPosition, boolean isMarkerClick) {
        setItemBackground(i, lastPosition);
        itemLastPosition = i;
        defaultSelection = i;
        if (isMarkerClick) {
            final int position = i;
            drawer_list.postDelayed(new Runnable() {

                @Override
                public void run() {
                    drawer_list.requestFocusFromTouch();
                    drawer_list.setSelection(position);
                }
            }, 5);
        }

    }

    public void setItemBackground(int position, int lastPosition) {
        mList.get(position).isLight = true;
        // A negative lastPosition means no previous row to clear.
        if (lastPosition >= 0) {
            mList.get(lastPosition).isLight = false;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each size change installs a fresh LayoutClickListener with the new size and resets the
     * drawer to Center in the lower half. For example, h=1600 and DRAG_BAR_HEIGHT 256 give
     * defaultListHeight 800-256 = 544.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        drawer.setOnTouchListener(new LayoutClickListener(w, h));
        drawer.layout(0, h / 2, w, h);
        state = DrawerState.Center;
        LogUtil.e(TAG, "onSizeChanged");

        defaultListHeight = drawer.getBottom() - drawer.getTop() - DRAG_BAR_HEIGHT;
        setListHeight(defaultListHeight);

        drawer_transparent_view.setVisibility(View.GONE);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // keep the drawer at its current position after the parent lays out its children
        int newTop = drawer.getTop();
        int newBottom = drawer.getBottom();
        int newLeft = drawer.getLeft();
        int newRight = drawer.getRight();
        LogUtil.e(TAG, "onLayout t==" + newTop);
        LogUtil.e(TAG, "onLayout b==" + newBottom);
        super.onLayout(changed, l, t, r, b);
        // Equal top and bottom means the drawer has not been placed yet, so the parent's layout is
        // kept.
        if (newTop != newBottom) {
            drawer.layout(newLeft, newTop, newRight, newBottom);
            LogUtil.d(TAG, "onAnimationEnd Top drawer_list_layout.getTop()=="+drawer_list_layout.getTop());
            LogUtil.d(TAG, "onAnimationEnd Top DRAG_BAR_HEIGHT=="+DRAG_BAR_HEIGHT);
            // The list layout's bottom is the drawer height, in the drawer's own coordinates.
            drawer_list_layout.layout(newLeft, drawer_list_layout.getTop(), newRight, newBottom - newTop);
        }

    }

    /**
     * Mirror of move2Top with target offset containerHeight/2 - top. With realMove the drawer is
     * first stretched to a full container height so no gap shows during the slide.
     */
    public void move2Center(final int time, boolean realMove) {
        LogUtil.d(TAG, "move2Center");
        mListener.onCenter();
        if (realMove) {
            drawer.layout(0, drawer.getTop(), drawer.getWidth(), drawer.getTop() + containerHeight);
            drawer_list_layout.layout(0, drawer_list_layout.getTop(), drawer_list_layout.getWidth(), drawer.getBottom() - drawer.getTop());
        }

        ObjectAnimator ani = null;
        int duration = time;
        if (duration < 10) {
            duration = 10;
        }
        state = DrawerState.Center;
        setListHeight(defaultListHeight);
        if (duration == FAST_ANIMATION_DURATION || duration < 20) {
            ani = ObjectAnimator.ofFloat(drawer, "translationY", 0, containerHeight / 2 - drawer.getTop()).setDuration(duration);
        } else {
            int bottom = containerHeight / 2 - drawer.getTop();
            // The bounce overshoots in the direction of travel. For example, top 0 with
            // containerHeight 1600 animates 0, 815, 785, 800 when ANIMATION_BOUND_HEIGHT is 15.
            if (bottom > 0)
                ani = ObjectAnimator.ofFloat(drawer, "translationY", 0, bottom + ANIMATION_BOUND_HEIGHT, bottom - ANIMATION_BOUND_HEIGHT, bottom).setDuration(duration);
            else
                ani = ObjectAnimator.ofFloat(drawer, "translationY", 0, bottom - ANIMATION_BOUND_HEIGHT, bottom + ANIMATION_BOUND_HEIGHT, bottom).setDuration(duration);
        }
        ani.addListener(new DrawerAnimatorListener());
        ani.start();
        drawer_transparent_view.setVisibility(View.GONE);

    }

    /**
     * Casts to RelativeLayout.LayoutParams, so the list must stay a direct child of a
     * RelativeLayout. setLayoutParams triggers a new layout pass.
     */
    private void setListHeight(int height) {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) drawer_list.getLayoutParams();
        linearParams.height = height;
        drawer_list.setLayoutParams(linearParams);
    }

    /**
     * Must be set before any touch or move: move2Top, move2Center, item taps and the back image
     * call mListener without a null check.
     */
    public void setDrawerMoveListener(DrawerMoveListener drawerMoveListener) {
        mListener = drawerMoveListener;
    }
}

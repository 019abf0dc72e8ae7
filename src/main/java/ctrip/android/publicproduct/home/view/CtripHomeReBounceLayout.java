package ctrip.android.publicproduct.home.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.fragment.CtripHomeIndexFragment;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.secondhome.flowview.HomeSecondFlowRecycleView;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class CtripHomeReBounceLayout extends ViewGroup implements NestedScrollingParent {
    public static final String TAG = CtripHomeReBounceLayout.class.getSimpleName();
    /**
     * Values of mTouchState: DEFALUT means no drag has been recognised yet, so
     * onInterceptTouchEvent lets children keep the events; SROLLING means the vertical movement
     * passed the touch slop and this layout takes the gesture.
     */
    public static final int TOUCH_STATE_DEFALUT = 0;
    public static final int TOUCH_STATE_SROLLING = 1;

    /**
     * Called from handler message 1, which startRebound posts once per refresh because
     * isRefreshing blocks further posts until the finish rebound ends.
     */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * Receives bottom-edge events: onScrollChanged with whether the flow list is near the bottom,
     * onScrollOver with finger distance pushed past the bottom, onScrollOverState on release or
     * fling about being at the bottom, and onReLayout when the laid-out content height changes.
     */
    public interface ComputeScrollListener {
        void onScrollChanged(boolean flag);

        void onScrollOver(int offset, boolean b);

        void onScrollOverState(boolean over);

        void onReLayout();
    }

    private int mTouchState = TOUCH_STATE_DEFALUT;
    private int mTouchSlop = 0;
    private int mMinVelocity = 0;
    private Scroller mScroller;
    /**
     * Damping for pulls above the top: a finger delta of 40 px moves the content 20 px; the int
     * cast truncates, so a delta of 1 moves nothing.
     */
    private double mScrollRatio = 0.5;
    /**
     * Duration in ms of the bottom rebound and of smoothScrollBy.
     */
    private int mDefaultReboundTime = 1000;
    /**
     * Used both as a duration and a delay in ms: the top rebound, the wait before onRefresh, the
     * early finish after checkRefreshFlag, and the scroll back in finishRefreshAnimation.
     */
    private int mShortDelayTime = 500;
    /**
     * Pull distance in pixels (120dp) at which a release starts a refresh; set in initScroller.
     */
    private int mRefreshLine;
    /**
     * Content height from onLayout, paddings and margins included; the largest in-bounds scrollY
     * is mTotalLength - getHeight().
     */
    private int mTotalLength = 0;
    private int mOffsetHeight = 0;
    /**
     * Height from the previous layout, compared with mTotalLength to decide whether onReLayout
     * fires.
     */
    private int mCacheTotalLength = 0;
    private VelocityTracker mVelocityTracker;
    private float mTouchY;
    private OnRefreshListener mRefreshListener;
    private ComputeScrollListener mScrollListener;
    private int mMaximumVelocity;
    /**
     * Pull distance in pixels past the top (PULL_DOWN_REFRESH) or past the bottom
     * (PULL_UP_REFRESH) that addActionUpDownLog needs before logging.
     */
    private static final int PULL_DOWN_REFRESH = 80;
    public static int PULL_UP_REFRESH = 110;
    private int mLastMontionY;
    /**
     * Scroller y at the previous SCROLLFLING frame; the difference to the current y tells
     * computeScroll which way the fling moves at the bottom.
     */
    private int mLastOutScroll;
    /**
     * Finger distance accumulated past the bottom edge in the current gesture; scrollByExtend adds
     * to it and ACTION_UP resets it to 0.
     */
    private int mLastScrollMoveScroll;
    private int mPointID = 0; //多点触摸，只跟踪一个手指
    private final int FLING_HEIGHT = 0;
    private CtripHomeIndexFragment mHomeFragment = null;
    private int mHotEventOffset = 0;
    /**
     * setSearchLayout ramps the search bar background alpha from mSearchAlphaDefault to
     * mSearchAlphaMoved across the first mMaxAlphaTranslate pixels of scroll.
     */
    public final float mSearchAlphaDefault = 0.f;
    public final float mSearchAlphaMoved = 0.95f;
    /**
     * Initialised with getContext(), which is usable here because field initialisers run after the
     * super constructor has stored the context.
     */
    private final float mMaxAlphaTranslate = ResoucesUtils.getPixelFromDip(getContext(), 60);
    /**
     * Set when onRefresh is posted and cleared only in computeScroll once the FINISH rebound ends,
     * so one pull cannot post onRefresh twice.
     */
    private boolean isRefreshing = false;

    FrameLayout mFlowListLayout;
    /**
     * When true, onNestedPreFling consumes the recycler's fling and starts nothing of its own.
     */
    private boolean mChildFlingBottom = false;

    /**
     * Refresh state; only switchRefreshState writes it, so after the initial NORMAL it moves among
     * PULL_REFRESH, RELEASE_REFRESH, REFRESHING and FINISH.
     */
    private State mState = State.NORMAL;
    /**
     * Bound to the main looper so delayed messages run on the UI thread. Message 0 is posted by
     * startRebound with a 3000 ms fallback and by checkRefreshFlag with a short delay after
     * removing pending ones; ACTION_DOWN in onInterceptTouchEvent removes it too.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 刷新结束
                case 0:
                    finishRefreshAnimation();
                    break;

                // 开始刷新
                case 1:
                    if (mRefreshListener != null)
                        mRefreshListener.onRefresh();
                    break;
            }
        }
    };
    /**
     * Action code logged when a holiday pull-down opens its link in gotoAdPage.
     */
    private String mPullDownType;

    /**
     * PULL_REFRESH and RELEASE_REFRESH are picked by pull distance against mRefreshLine,
     * REFRESHING is set on a release past that line, and FINISH by finishRefreshAnimation;
     * checkEdge only rebounds while the state is still NORMAL.
     */
    enum State {
        NORMAL, PULL_REFRESH, REFRESHING, RELEASE_REFRESH, FINISH;
    }

    public CtripHomeReBounceLayout(Context context) {
        this(context, null);
    }

    public CtripHomeReBounceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so initScroller runs once per instance before any touch or
     * layout.
     */
    public CtripHomeReBounceLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScroller();
    }

    public void initScroller() {
        mScroller = new Scroller(getContext());
        mScroller.computeScrollOffset();
        // mViewConfiguration has no initialiser, so it is null on this first call and is fetched
        // once.
        if (null == mViewConfiguration) {
            mViewConfiguration = ViewConfiguration.get(getContext());
        }
        mTouchSlop = mViewConfiguration.getScaledTouchSlop();
        mMinVelocity = mViewConfiguration.getScaledMinimumFlingVelocity();
        // 120dp converted to pixels for the device; the refresh threshold compared in
        // switchRefreshState and startRebound.
        mRefreshLine = DeviceInfoUtil.getPixelFromDip(120);
        mMaximumVelocity = mViewConfiguration.getScaledMaximumFlingVelocity();
    }

    /**
     * View calls this after every scrollTo or scrollBy, with t the new scrollY. The first positive
     * t hides the scroll tip and stores the time; each exposure flag below is set to the negation
     * of addShowLog, so a section is logged once and then skipped, while a section that was not
     * yet visible is retried on later scrolls.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (t > 0) {
            if (!mUserScrollUp) {
                mUserScrollUp = true;
                mHomeFragment.hideScrollTip();
                saveCurrentTime();
            }
        }
        setSearchLayout(t);
        if (mHomeFragment != null) {
            if (mHomeFragment.mCanAddHotSaleLog) {
                mHomeFragment.mCanAddHotSaleLog = !addShowLog(mHomeFragment.mHomeSaleLayout, "c_selling_show");
            }

            if (mHomeFragment.mCanAddHotEventLog) {
                mHomeFragment.mCanAddHotEventLog = !addShowLog(mHomeFragment.mHotEventView, "c_events_show");
            }

            if (mHomeFragment.mCanAddTicketLog) {
                mHomeFragment.mCanAddTicketLog = !addShowLog(mHomeFragment.mTicketView, "c_saleTicket_show");
            }

            if (mHomeFragment.mCanAddHotelLog) {
                mHomeFragment.mCanAddHotelLog = !addShowLog(mHomeFragment.mHotelView, "c_saleHotel_show");
            }

            if (mHomeFragment.mCanAddAitTicketLog) {
                mHomeFragment.mCanAddAitTicketLog = !addShowLog(mHomeFragment.mAirTicketView, "c_saleflight_show");
            }

            if (mHomeFragment.mCanAddRankingLog) {
                mHomeFragment.mCanAddRankingLog = !addShowLog(mHomeFragment.mRankingView, "c_ranking_show");
            }

            if (mHomeFragment.mCanAddFindAroundLog) {
                mHomeFragment.mCanAddFindAroundLog = !addShowLog(mHomeFragment.mFindAround, "c_nearby_show");
            }

            if (mHomeFragment.mCanAddNewSaleAreaLog) {
                mHomeFragment.mCanAddNewSaleAreaLog = !addShowLog(mHomeFragment.mNewScaleAreaView, "c_salearea_pro_show");
            }

            if (mHomeFragment.mCanAddBuEntranceLog) {
                mHomeFragment.mCanAddBuEntranceLog = !addShowLog(mHomeFragment.mNewScaleAreaView, "c_salearea_show");
            }

            if (mHomeFragment.mCanAddHomeFlowLog) {
                mHomeFragment.mCanAddHomeFlowLog = !addShowLog(mHomeFragment.mFlowRecycleView, "c_flow_show");
            }
        }

        // True once the flow list's height plus scrollY plus 90dp exceeds the content height: with
        // a 1000 px list, mTotalLength 3000 and 90dp as 270 px, scrollY must pass 1730.
        if (mScrollListener != null) {
            if (mFlowListLayout.getHeight() + getScrollY() + DeviceUtil.getPixelFromDip(90) > mTotalLength) {
                mScrollListener.onScrollChanged(true);
            } else {
                mScrollListener.onScrollChanged(false);
            }
        }
    }

    /**
     * Stores the current time in milliseconds under the fragment's key in the default shared
     * preferences; apply writes asynchronously.
     */
    public void saveCurrentTime() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mHomeFragment.getActivity());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(mHomeFragment.mScrollTimeTag, System.currentTimeMillis()).apply();
    }

    /**
     * Runs on ACTION_UP: opens the holiday link only when the holiday layout exists and the pull
     * passes 30% of this view's height, e.g. beyond 600 px for a 2000 px view; the pull-down code
     * is logged only when openUrl reports success.
     */
    private void gotoAdPage() {
        if (mHolidayRefreshLayout != null && -getActualScorllY() > getHeight() * 0.3) {
            boolean success = CtripH5Manager.openUrl(mHomeFragment.getContext(), mHolidayLinkUrl, null);
            if (success) {
                CtripActionLogUtil.logCode(mPullDownType);
            }
        }
    }

    /**
     * Set to true on the first positive scroll and not set back to false in this class, so the tip
     * is hidden and the time saved once.
     */
    private boolean mUserScrollUp = false;

    /**
     * Returns whether the exposure counts as done. A null or non-visible view gives false. With
     * the phone flag set, the trace is sent only when the view's bottom in window coordinates is
     * above the window height, else false; with the flag off a visible view returns true without
     * any trace call.
     */
    private boolean addShowLog(View view, String code) {
        boolean success = false;
        if (view != null && view.getVisibility() == VISIBLE) {
            success = true;
            if (HomeABTestUtil.mDevicePhone) { //手机端和pad端显示的判断方式有一点点区别
                int mScreenHeight = DeviceUtil.getWindowHeight();
                int location[] = new int[2];
                view.getLocationInWindow(location);
                int location_y = location[1]; //这个地方是计算从状态栏开始，左上角的为0。如果使用view.getLocationOnScreen() 则没有计算状态栏高度，所以相比大了。
                int vMeasuredHeight = view.getMeasuredHeight();
                int pvBottom = location_y + vMeasuredHeight;
                if (pvBottom < mScreenHeight) {
                    HashMap<String, Object> map = null;
                    // The tag, when present, is cast to HashMap and passed as trace data, so any
                    // other tag type throws ClassCastException here.
                    if (view.getTag() != null) {
                        map = (HashMap) view.getTag();
                    }

                    CtripActionLogUtil.logTrace(code, map);
                    LogUtil.d("home show log", "success : " + code);
                } else {
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * 改变搜索模块的透明度以及图标和框的样式
     *
     * @param top 滑动距离
     */
    public void setSearchLayout(int top) {
        // Returns early unless the fragment and its four search views exist.
        if (null == mHomeFragment || null == mHomeFragment.homeSearchLayout || null == mHomeFragment.mScanIcon || null == mHomeFragment.mMessageBoxIcon || null == mHomeFragment.mSearchButton)
            return;
        float alpha = mSearchAlphaDefault;
        if (top > 0) {
            mHomeFragment.homeSearchLayout.setVisibility(View.VISIBLE);
            // Linear fade: with mMaxAlphaTranslate at 180 px, top 30 gives 0.95 × 30 / 180 ≈
            // 0.158, set as alpha 40 of 255.
            if (top > 0 && top < mMaxAlphaTranslate) {
                alpha = mSearchAlphaMoved * top / mMaxAlphaTranslate;
            } else {
                alpha = mSearchAlphaMoved;
            }

            mHomeFragment.homeSearchLayoutBgDrawable.setAlpha((int) (alpha * 255));
            mHomeFragment.homeSearchShadowBgDrawable.setAlpha((int) (alpha * 255));

            // The icon and button styles change only on the transition, checked through the scan
            // icon's selected flag, so resources are not reset on every scroll step.
            if (!mHomeFragment.mScanIcon.isSelected()) {
                mHomeFragment.mScanIcon.setSelected(true);
                mHomeFragment.mMessageBoxIcon.setSelectedState(true, "#FF333333");
                mHomeFragment.mSearchButton.setBackgroundResource(R.drawable.home_search_text_scroll_bg);
            }
        } else if (0 == top) {
            mHomeFragment.homeSearchLayoutBgDrawable.setAlpha((int) (alpha * 255));
            mHomeFragment.homeSearchShadowBgDrawable.setAlpha((int) (alpha * 255));

            if (mHomeFragment.mScanIcon.isSelected()) {
                mHomeFragment.mSearchButton.setBackgroundResource(R.drawable.home_search_text_normal_bg);
                mHomeFragment.mScanIcon.setSelected(false);
                mHomeFragment.mMessageBoxIcon.setSelectedState(false, "#FFFFFFFF");
            }
            if (mHomeFragment.homeSearchLayout.getVisibility() != View.VISIBLE) {
                mHomeFragment.homeSearchLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (mHomeFragment.homeSearchLayout.getVisibility() != View.GONE) {
                mHomeFragment.homeSearchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Default refresh header views set by initRefreshView; refreshScroll uses the holiday style
     * whenever mRefreshContent is null.
     */
    private FrameLayout mRefreshContent;
    private ImageView mRefreshRound;
    private ImageView mRefreshFlight;
    private TextView mRefreshTv;

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Looks up the header parts by id inside headView; switchRefreshState later writes to
     * mRefreshTv without a null check, so this must run before the first pull.
     */
    public void initRefreshView(View headView) {
        mRefreshContent = (FrameLayout) headView.findViewById(R.id.refresh_content);
        mRefreshRound = (ImageView) headView.findViewById(R.id.refresh_round);
        mRefreshFlight = (ImageView) headView.findViewById(R.id.refresh_flight);
        mRefreshTv = (TextView) headView.findViewById(R.id.refresh_tv);
        mRefreshRound.setLayerType(LAYER_TYPE_SOFTWARE, null);
        mRefreshFlight.setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Does nothing while scrollY is positive, even for an explicit state. With null the pull
     * decides: with mRefreshLine 360, scrollY -200 gives PULL_REFRESH and -400 gives
     * RELEASE_REFRESH. FINISH has no case, so only mState changes for it.
     */
    private void switchRefreshState(State state) {
        if (getActualScorllY() <= 0) {
            // 未指定状态时，根据下拉距离判断
            if (state == null) {
                if (Math.abs(getActualScorllY()) < mRefreshLine)
                    mState = State.PULL_REFRESH;
                else
                    mState = State.RELEASE_REFRESH;
            } else
                mState = state;

            switch (mState) {
                case NORMAL:
                case PULL_REFRESH:
                    setRefreshVisible(true);
                    mRefreshTv.setText("下拉更新");
                    break;

                case RELEASE_REFRESH:
                    setRefreshVisible(true);
                    mRefreshTv.setText("松开立即更新");
                    break;

                case REFRESHING:
                    mRefreshTv.setText("更新中...");
                    break;
            }
        }
    }

    /**
     * Bitmask of flags reported through checkRefreshFlag during one refresh; cleared when the
     * refresh finishes or when called outside REFRESHING.
     */
    private int mRefreshFlag = 0;

    /**
     * 刷新状态检测，从而结束刷新动画
     */
    public boolean checkRefreshFlag(int flag) {
        boolean refreshState = true;

        if (mState == State.REFRESHING) {
            mRefreshFlag = mRefreshFlag | flag;

            if (mRefreshFlag == 1) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessageDelayed(0, mShortDelayTime);
            }
        } else {
            refreshState = false;
            mRefreshFlag = 0;
        }

        return refreshState;
    }

    /**
     * 回弹动画结束处理
     */
    private void finishRefreshAnimation() {
        mRefreshFlag = 0;
        switchRefreshState(State.FINISH);
        mScroller.startScroll(0, getActualScorllY(), 0, -getActualScorllY(), mShortDelayTime);
        invalidate();
    }

    /**
     * Duration in ms of one full turn of the spinning refresh images.
     */
    private int ROTATION_ANIMATION_DURATION = 3000;

    /**
     * Cancels the spin on each refresh image that exists, so it may be called before the header or
     * holiday layout is inflated.
     */
    private void stopRotateAnimation() {
        if (mRefreshRound != null && mRefreshRound.getAnimation() != null)
            mRefreshRound.getAnimation().cancel();

        if (mRefreshFlight != null && mRefreshFlight.getAnimation() != null)
            mRefreshFlight.getAnimation().cancel();

        if (mHolidayLoadingView != null && mHolidayLoadingView.getAnimation() != null)
            mHolidayLoadingView.getAnimation().cancel();

    }

    private Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    /**
     * A full-turn rotation about the view's centre with constant speed, repeating until cancelled.
     */
    private Animation getRotateAnimation(float fromDegrees, float toDegrees) {
        Animation animation = null;

        animation = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        animation.setInterpolator(ANIMATION_INTERPOLATOR);
        animation.setDuration(ROTATION_ANIMATION_DURATION);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        return animation;
    }


    /**
     * 控制下拉刷新的动画元素
     */
    public void refreshScroll() {
        // 中间点的y坐标
        int scrollY;
        // 偏移角度
        float offsetDegrees;

        // Only acts while the content is pulled above the top.
        if (getActualScorllY() < 0) {
            // During REFRESHING and FINISH the images spin on their own; in the other states their
            // rotation follows the pull distance.
            boolean startAnimatin = (mState == State.REFRESHING || mState == State.FINISH) ? true : false;
            if (mRefreshContent == null) {
                // 活动下拉样式
                scrollY = -getActualScorllY() / 3;

                // With 40dp as 120 px, a 300 px pull gives 100 - 120 = -20 and translation -20; a
                // 600 px pull gives 80, so translation stays 0.
                int minScrollY = DeviceInfoUtil.getPixelFromDip(40);
                scrollY = scrollY - minScrollY;

                //因为scrollY一直在增加，所以mHolidayLoadingContainer不应该一直增加
                mHolidayLoadingContainer.setTranslationY(scrollY < 0 ? scrollY : 0);

                // With 100dp as 300 px, scrollY 80 gives 80 / 2 / 300 × 360 = 48 degrees.
                offsetDegrees = scrollY / 2f / DeviceInfoUtil.getPixelFromDip(100) * 360;

                if (startAnimatin) {
                    if (mHolidayLoadingView.getAnimation() == null) {
                        mHolidayLoadingView.startAnimation(getRotateAnimation(0, 360));
                    } else {
                        mHolidayLoadingView.getAnimation().start();
                    }
                } else {
                    stopRotateAnimation();
                    mHolidayLoadingView.setRotation(offsetDegrees);
                }
            } else {
                // 默认下拉样式
                scrollY = -getActualScorllY();
                // 下拉刷新刷出框体移动部分高度
                scrollY = scrollY / 2;
                // 下拉刷新框体移动
                scrollY = scrollY - mRefreshContent.getHeight() / 2;
                // 框体移动
                mRefreshContent.setTranslationY(scrollY);
                // 图片运动角度计算
                offsetDegrees = mRefreshContent.getY() / 2 / DeviceInfoUtil.getPixelFromDip(100) * 360;
                // Both images sit at 171 degrees at rest (-189 + 360 = 171) and turn in opposite
                // directions: 30 degrees of offset gives 201 for the round image and 141 for the
                // flight image. getY() includes the translation set just above.
                float offsetDegreeRound = 171 + offsetDegrees;
                float offsetDegreeFlight = -189 + 360 - offsetDegrees;

                if (startAnimatin) {
                    if (mRefreshRound.getAnimation() == null) {
                        mRefreshRound.startAnimation(getRotateAnimation(0, 360));
                    } else {
                        mRefreshRound.getAnimation().start();
                    }

                    if (mRefreshFlight.getAnimation() == null) {
                        mRefreshFlight.startAnimation(getRotateAnimation(0, -360));
                    } else {
                        mRefreshFlight.getAnimation().start();
                    }
                } else {
                    stopRotateAnimation();
                    mRefreshRound.setRotation(offsetDegreeRound);
                    mRefreshFlight.setRotation(offsetDegreeFlight);
                }

            }
        }
    }

    /**
     * INVISIBLE keeps each view's layout space; visibility is written only when it differs, for
     * both the default header and the holiday layout.
     */
    private void setRefreshVisible(boolean visible) {
        int visibility = visible ? VISIBLE : INVISIBLE;
        if (mRefreshContent != null && mRefreshContent.getVisibility() != visibility) {
            mRefreshContent.setVisibility(visibility);
        }
        if (mHolidayRefreshLayout != null && mHolidayRefreshLayout.getVisibility() != visibility) {
            mHolidayRefreshLayout.setVisibility(visibility);
        }
    }

    /**
     * Negative while pulled above the top, positive while scrolled down into the content.
     */
    private int getActualScorllY() {
        return getScrollY();
    }

    public Bitmap mHolidayRefreshBg;
    private String mHolidayLinkUrl;
    private FrameLayout mHolidayRefreshLayout;
    private ImageView mHolidayLoadingView;
    private ImageView mHolidayBgView;
    private LinearLayout mHolidayLoadingContainer;

    /**
     * A null bitmap is ignored and earlier holiday values stay; otherwise the values are stored
     * and applied now if no refresh is running.
     */
    public void setHolidayRefreshBg(Bitmap bitmap, String url, String pulldownType) {
        if (bitmap != null) {
            mHolidayRefreshBg = bitmap;
            mHolidayLinkUrl = url;
            mPullDownType = pulldownType;
            initHolidayRefresh();
        }
    }

    /**
     * Called from the setter and from computeScroll once a finish rebound ends, so a bitmap set
     * mid-refresh is applied after it. The first successful call inflates the stub, logs its show
     * trace and drops the default header so refreshScroll switches style; later calls only refit
     * the new bitmap.
     */
    public void initHolidayRefresh() {
        //如果存在刷新页并且当前下拉刷新结束，可以替换
        if (mHolidayRefreshBg != null && (mState == State.FINISH || mState == State.NORMAL) && mHomeFragment != null && mHomeFragment.mHomeIndex != null) {
            if (mHolidayRefreshLayout != null) {
                if (mHolidayBgView != null) {
                    adjustImageView(mHolidayBgView, mHolidayRefreshBg);
                }
            } else {
                ViewStub holidayRefreshStub = (ViewStub) mHomeFragment.mHomeIndex.findViewById(R.id.home_holiday_refresh_stub);
                if (holidayRefreshStub != null) {
                    CtripActionLogUtil.logTrace("o_pulldown_show", null);
                    holidayRefreshStub.inflate();
                    mHolidayRefreshLayout = (FrameLayout) mHomeFragment.mHomeIndex.findViewById(R.id.home_holiday_refresh_layout);
                    mHolidayLoadingView = (ImageView) mHolidayRefreshLayout.findViewById(R.id.home_holiday_refresh_loading);
                    mHolidayLoadingContainer = (LinearLayout) mHolidayRefreshLayout.findViewById(R.id.home_holiday_loading_container);
                    mHolidayBgView = (ImageView) mHolidayRefreshLayout.findViewById(R.id.home_holiday_refresh_bg);

                    if (mHolidayBgView != null) {
                        adjustImageView(mHolidayBgView, mHolidayRefreshBg);
                        if (mRefreshContent != null) {
                            setRefreshVisible(false);
                            mRefreshContent = null;
                        }
                    }
                }
            }
        }
    }

    private void adjustImageView(ImageView bgView, Bitmap bitmap) {
        // 图片比例比本View更高时，截取顶部与本View同比例的部分；尺寸未知时按CENTER_CROP显示
        float layoutHeight = getHeight();
        float layoutWidth = getWidth();
        float bitmapHeight = bitmap.getHeight();
        float bitmapWidth = bitmap.getWidth();
        // The product is 0 when any size is 0, for example before this view is laid out.
        if (layoutHeight * layoutWidth * bitmapHeight * bitmapWidth == 0) {
            bgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bgView.setImageBitmap(bitmap);
            return;
        }

        // A 1080 × 1920 view (ratio 1.78) with a 1000 × 2500 bitmap (ratio 2.5) keeps the top 1000
        // × 1777 of it; a bitmap no taller in ratio than the view is shown whole.
        if ((layoutHeight / layoutWidth) < (bitmapHeight / bitmapWidth)) {
            Bitmap target = Bitmap.createBitmap(bitmap, 0, 0, (int) bitmapWidth, (int) ((layoutHeight / layoutWidth) * bitmapWidth));
            bgView.setImageBitmap(target);
        } else {
            bgView.setImageBitmap(bitmap);
        }
    }

    /**
     * Set to false when a LISTFLING hands its velocity to the recycler; the next onNestedPreFling
     * then lets the child fling and resets it to true.
     */
    public boolean mNeedCostChildFling = true;

    /**
     * 手指滑动处理：顶部按比例阻尼滑动，到达底部后把多余距离交给监听者
     */
    public void scrollByExtend(int x, int y) {
        // Above the top the move is damped by mScrollRatio.
        if (getScrollY() < 0) {
            scrollBy(x, (int) (y * mScrollRatio));
        } else {
            // Without a layout manager the recycler cannot take over, so scrolling is clamped:
            // mTotalLength 3000, height 2000, scrollY 900 and y 200 reach 3100, so it scrolls to
            // 1000.
            if (mFlowrecycleview.getLayoutManager() == null) {
                if (getScrollY() + getHeight() + y >= mTotalLength) {
                    scrollTo(x, mTotalLength - getHeight());
                } else {
                    scrollBy(x, y);
                }
            } else {
                if (getScrollY() + getHeight() == mTotalLength) {
                    LogUtil.d("home_scroll", "mTotalLength == getScrollY() + getHeight() ");
                }

                // At the bottom, finger moves are summed: while the sum stays non-negative the
                // listener gets y to pass on; once the finger reverses enough to make it negative,
                // this layout scrolls back up by the sum, e.g. sum 50 and y -80 give -30.
                if (getScrollY() + getHeight() >= mTotalLength) {
                    int nowScrollMoveScroll = mLastScrollMoveScroll + y;
                    if (nowScrollMoveScroll >= 0) {

                        if (mScrollListener != null) {
                            mScrollListener.onScrollOver(y, false);
                        }
                    } else {
                        if (mScrollListener != null) {
                            mScrollListener.onScrollOver(0, true);
                        }

                        scrollBy(x, nowScrollMoveScroll);
                    }

                    mLastScrollMoveScroll = nowScrollMoveScroll;
                } else if ((getScrollY() + getHeight()) < mTotalLength && (getScrollY() + getHeight() + y) >= mTotalLength) {
                    mLastScrollMoveScroll = y - (mTotalLength - getScrollY() - getHeight());
                    scrollBy(x, mTotalLength - getScrollY() - getHeight());

                    if (mScrollListener != null) {
                        mScrollListener.onScrollOver(mLastScrollMoveScroll, false);
                    }
                } else {
                    scrollBy(x, y);
                }
            }
        }
    }

    /**
     * Delegates to View.scrollBy, so every move here goes through onScrollChanged.
     */
    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = true;
        final int action = event.getAction();
        // At the bottom with a visible, ready recycler no event is intercepted, so the recycler
        // gets the gesture and the nested-scroll callbacks decide the split.
        if (getScrollY() + getHeight() >= mTotalLength && null != mFlowrecycleview.getLayoutManager() && mFlowrecycleview.getVisibility() == View.VISIBLE) {
            mTouchState = TOUCH_STATE_DEFALUT;
            ret = false;
        } else if (action != MotionEvent.ACTION_MOVE || mTouchState == TOUCH_STATE_DEFALUT) {
            int y = (int) event.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Drops a pending finish message so finishRefreshAnimation does not start its
                    // scroll back under the finger.
                    mHandler.removeMessages(0);
                    mLastMontionY = y;
                    LogUtil.e(TAG, mScroller.isFinished() + "");
                    // Stops a running fling or rebound so the touch holds the content where it is.
                    if (!mScroller.isFinished()) {
                        mScroller.abortAnimation();
                        mScroller.forceFinished(true);
                    }

                    mTouchState = TOUCH_STATE_DEFALUT;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTouchState = TOUCH_STATE_DEFALUT;
                    break;
                case MotionEvent.ACTION_MOVE:

                    int xDiff = Math.abs(mLastMontionY - y);
                    // Dragging starts only after the vertical distance from the down position
                    // exceeds the touch slop; until then the event stays with the children.
                    if (xDiff > mTouchSlop) {
                        mTouchState = TOUCH_STATE_SROLLING;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mPointID = event.getPointerId(event.getActionIndex());
                    mTouchY = event.getY();
                    break;

            }

            if (mTouchState == TOUCH_STATE_DEFALUT)
                ret = false;
        }
        return ret;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true for all actions except a MOVE whose tracked pointer is gone, so once the
        // gesture is here it is not handed back.
        int pointerIndex = event.getActionIndex();
        if (null == mVelocityTracker) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPointID = event.getPointerId(0);
                mLastMontionY = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Uses the tracked pointer's position; if that pointer is no longer in the event
                // the move is ignored.
                pointerIndex = event.findPointerIndex(mPointID);
                if (pointerIndex < 0)
                    return false;
                // Last minus current: a finger moving up gives a positive delta, which scrolls the
                // content down.
                int detaY = (int) (mLastMontionY - event.getY(pointerIndex));
                scrollByExtend(0, detaY);
                mLastMontionY = (int) event.getY(pointerIndex);
                // The refresh header is shown only while the content is above the top.
                setRefreshVisible(getActualScorllY() < 0);
                float nowY = 0f;
                nowY = event.getY();
                // A second delta from mTouchY, used only for the one-time scroll log below.
                int deltaY = (int) (mTouchY - event.getY());
                mTouchY = nowY;

                if (getScrollY() >= 0 && deltaY > 0 && mHomeFragment.mCanLogScrollAction) {
                    CtripActionLogUtil.logCode("c_hp_scroll");
                    mHomeFragment.mCanLogScrollAction = false;
                }

                // While pulled above the top, the state and header animation follow the pull on
                // each move.
                if (getActualScorllY() < 0) {
                    switchRefreshState(null);
                    refreshScroll();
                }

                if (mHomeFragment.getActivity() != null && mHomeFragment.getActivity() instanceof CtripHomeActivity) {
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_DEFALUT;
                break;
            case MotionEvent.ACTION_UP:
                // Clears the bottom overscroll sum for the next gesture, then logs and checks for
                // the holiday link before choosing fling or rebound.
                mLastScrollMoveScroll = 0;
                addActionUpDownLog();
                gotoAdPage();
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                // Velocity is in pixels per second, capped at the maximum fling velocity. A fast
                // release flings unless pulled above the top, where the rebound wins; the sign
                // flips because scroll runs opposite to the finger, and the fling is unbounded
                // because computeScroll clamps it.
                if (Math.abs(mVelocityTracker.getYVelocity()) > mMinVelocity && !checkIsBroad()) {
                    mFlingState = FlingState.SCROLLFLING;
                    mLastOutScroll = getScrollY();
                    mScroller.fling(getScrollX(), getScrollY(), 0,
                            -(int) mVelocityTracker.getYVelocity(), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    invalidate();
                } else {
                    startRebound();
                }
                mPointID = 0;
                mTouchState = TOUCH_STATE_DEFALUT;
                // Tells the listener on each release whether the content is at or past the bottom.
                if (getScrollY() + getHeight() >= mTotalLength) {
                    if (mScrollListener != null) {
                        mScrollListener.onScrollOverState(true);
                    }
                } else {
                    if (mScrollListener != null) {
                        mScrollListener.onScrollOverState(false);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mPointID = event.getPointerId(pointerIndex);
                mLastMontionY = (int) (event.getY(pointerIndex) + 0.5f);
                break;
            // If the tracked finger lifts, tracking moves to the other pointer (index 0 or 1).
            // Execution then falls through to default.
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(pointerIndex) == mPointID) {
                    int newIndex = (pointerIndex == 0) ? 1 : 0;
                    mPointID = event.getPointerId(newIndex);
                    mLastMontionY = (int) (event.getY(newIndex) + 0.5f);
                }
            default:
                break;
        }
        return true;
    }

    /**
     * Pulls of at least 80 px above the top log a pull-down; with height 2000 and mTotalLength
     * 3000, scrollY 1120 is 120 px past the bottom, which passes the 110 px pull-up threshold.
     */
    private void addActionUpDownLog() {
        int currentY = getActualScorllY();
        if (currentY < 0 && currentY <= -PULL_DOWN_REFRESH) {
            CtripActionLogUtil.logCode("c_homepage_pulldown");
        } else if (getHeight() + currentY > mTotalLength && (getHeight() + currentY - mTotalLength >= PULL_UP_REFRESH)) {
            CtripActionLogUtil.logCode("c_homepage_pullup");
        }
    }

    /**
     * Sets up an edge bounce and calls invalidate so computeScroll runs it.
     */
    public void startRebound() {
        final int vY = getActualScorllY();
        int move = -1;
        // Inside the content with content at least as tall as the view: only overscroll past the
        // bottom bounces back, e.g. scrollY 1150, height 2000 and mTotalLength 3000 scroll -150 to
        // 1000 over mDefaultReboundTime.
        if (vY >= 0 && getHeight() <= mTotalLength) {
            if (getScrollY() + getHeight() > mTotalLength) {
                LogUtil.d("sss_test", "底部回弹");
                mScroller.startScroll(0, vY, 0, -(vY + getHeight() - mTotalLength), mDefaultReboundTime);
            }
        } else {
            // A pull past the refresh line bounces only to the line: scrollY -500 with
            // mRefreshLine 360 moves 140 to -360, keeping the header shown while refreshing; the
            // 3000 ms message is the fallback finish.
            if (Math.abs(vY) >= mRefreshLine) {
                move = Math.abs(vY) - mRefreshLine;

                mHandler.sendEmptyMessageDelayed(0, 3000);

                switchRefreshState(State.REFRESHING);
                if (!isRefreshing) {
                    mHandler.sendEmptyMessageDelayed(1, mShortDelayTime);
                    isRefreshing = true;
                }
            }

            // A shorter pull scrolls straight back to 0.
            if (move == -1) {
                move = -vY;
            }

            mFlingState = FlingState.REBOUNCE;
            mScroller.startScroll(0, vY, 0, move, mShortDelayTime);
        }
        invalidate();
    }

    /**
     * Parameters are start x, start y, dx and dy for the Scroller; mFlingState is not changed, so
     * computeScroll handles the scroll per its current value.
     */
    public void smoothScrollBy(int HomeFlowScrollY, int scrollY, int translationX, int translationY) {
        mScroller.startScroll(HomeFlowScrollY, scrollY, translationX, translationY, mDefaultReboundTime);
        invalidate();
    }

    /**
     * 是否到达边界的检测
     */
    boolean checkIsBroad() {
        // True only while pulled above the top; onTouchEvent then rebounds instead of flinging.
        if (getScrollY() < 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // GONE children are skipped. A WRAP_CONTENT dimension is measured UNSPECIFIED with the
        // parent size as hint, so a child may grow taller than this view; other sizes go through
        // getChildMeasureSpec minus padding and, for MarginLayoutParams, margins. This view's own
        // size comes from super.onMeasure.
        int size = getChildCount();
        int parentWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int paretnHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                LayoutParams childLp = child.getLayoutParams();

                boolean isChildWidthWC = false;
                boolean isChildHeightWC = false;
                if (childLp.width == LayoutParams.WRAP_CONTENT) {
                    isChildWidthWC = true;
                }
                if (childLp.height == LayoutParams.WRAP_CONTENT) {
                    isChildHeightWC = true;
                }
                int childWidthMeasureSpec;
                int childHeightMeasureSpec;
                if (child.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams childMarginLp = (MarginLayoutParams) childLp;
                    if (isChildWidthWC) {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidthSize, MeasureSpec.UNSPECIFIED);
                    } else {
                        childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec,
                                getPaddingLeft() + getPaddingRight() + childMarginLp.leftMargin + childMarginLp.rightMargin,
                                childLp.width);
                    }
                    if (isChildHeightWC) {

                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(paretnHeightSize, MeasureSpec.UNSPECIFIED);
                    } else {
                        childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec,
                                getPaddingTop() + getPaddingBottom() + childMarginLp.topMargin + childMarginLp.bottomMargin,
                                childMarginLp.height);
                    }

                } else {
                    if (isChildWidthWC) {
                        childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentWidthSize, MeasureSpec.UNSPECIFIED);
                    } else {
                        childWidthMeasureSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), childLp.width);
                    }
                    if (isChildHeightWC) {
                        childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(paretnHeightSize, MeasureSpec.UNSPECIFIED);
                    } else {
                        childHeightMeasureSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), childLp.height);
                    }
                }
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 子元素的检测和layout
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children stack from the top padding, each centred horizontally inside its margins: width
        // 1080, margins 20 and 40, child width 900 give left (1080 - 60 - 900) / 2 + 20 = 80.
        // mTotalLength ends as paddings plus every visible child's height and vertical margins,
        // and stays 0 with no children.
        mTotalLength = 0;
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int childStartPostion = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child != null && child.getVisibility() != View.GONE) {

                int childLeft;

                LayoutParams lp = child.getLayoutParams();
                int childHeight = child.getMeasuredHeight();

                int leftMargin = 0;
                int rightMargin = 0;
                int topMargin = 0;
                int bottomMargin = 0;
                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams mlp = (MarginLayoutParams) lp;
                    leftMargin = mlp.leftMargin;
                    rightMargin = mlp.rightMargin;
                    topMargin = mlp.topMargin;
                    bottomMargin = mlp.bottomMargin;
                }
                childStartPostion = childStartPostion + topMargin;
                int startX = (getWidth() - leftMargin - rightMargin - child.getMeasuredWidth()) / 2 + leftMargin;
                childLeft = startX;

                child.layout(childLeft, childStartPostion, childLeft + child.getMeasuredWidth(), childStartPostion + childHeight);
                childStartPostion = childStartPostion + childHeight + bottomMargin;
            }
        }
        childStartPostion += getPaddingBottom();
        mTotalLength = childStartPostion;
        // onReLayout fires only when the content height changed since the last layout.
        if (mTotalLength != mCacheTotalLength && mScrollListener != null) {
            mScrollListener.onReLayout();
        }
        mCacheTotalLength = mTotalLength;
        // After a layout, content that shrank under the current scroll can bounce back into range
        // through checkEdge.
        checkEdge();
    }


    /**
     * Chooses what computeScroll does with the Scroller: LISTFLING for flings started from the
     * recycler's pre-fling, SCROLLFLING for flings from this view's own touch, REBOUNCE for edge
     * and refresh bounces; NOTIFYCHANGE does nothing.
     */
    public enum FlingState {
        LISTFLING, SCROLLFLING, REBOUNCE, NOTIFYCHANGE;
    }

    public FlingState mFlingState = FlingState.SCROLLFLING;

    /**
     * Called during drawing; each branch keeps the animation going by requesting another frame
     * while the Scroller runs, and stops when it returns without one.
     */
    @Override
    public void computeScroll() {

        // Follows the Scroller and the header animation. Once the Scroller is done the else branch
        // runs on each later call while in FINISH, and its steps can repeat without harm.
        if (FlingState.REBOUNCE == mFlingState) {
            if (mScroller.computeScrollOffset()) {
                scrollTo(0, mScroller.getCurrY());
                refreshScroll();

                if (mRefreshContent != null) {
                    mRefreshContent.invalidate();
                }

                postInvalidate();
            } else {
                if (mState == State.FINISH) {
                    stopRotateAnimation();

                    // Clears the guard so the next refresh can post onRefresh again.
                    isRefreshing = false;

                    // 回弹动画结束
                    initHolidayRefresh();
                    setRefreshVisible(false);
                }
            }
        } else if (FlingState.SCROLLFLING == mFlingState) {
            if (mScroller.computeScrollOffset()) {
                // A fling never goes above the top: if the view or the target is negative it snaps
                // to 0.
                if (getScrollY() >= 0 && mScroller.getCurrY() >= 0) {
                    if (null == mFlowrecycleview.getLayoutParams()) {
                        if (mScroller.getCurrY() + getHeight() >= mTotalLength) {
                            scrollTo(0, mTotalLength - getHeight());
                        } else {
                            scrollTo(0, mScroller.getCurrY());
                            mLastOutScroll = mScroller.getCurrY();
                            postInvalidate();
                            refreshScroll();
                            if (mRefreshContent != null) {
                                mRefreshContent.invalidate();
                            }
                        }
                    } else {
                        // At the bottom: an upward fling with the recycler at its own top moves
                        // this layout; otherwise the current velocity goes to the recycler, and
                        // this branch requests no further frame.
                        if (getScrollY() + getHeight() >= mTotalLength) {
                            int outScrollOffset = mScroller.getCurrY() - mLastOutScroll;
                            if (outScrollOffset < 0 && mFlowrecycleview.getScollYDistance() == 0) {
                                scrollTo(0, mScroller.getCurrY());
                                postInvalidate();
                            } else {
                                mFlowrecycleview.fling(0, (int) mScroller.getCurrVelocity());
                                mLastOutScroll = mScroller.getCurrY();

                                if (mScrollListener != null) {
                                    mScrollListener.onScrollOverState(true);
                                }
                            }
                        } else if ((getScrollY() + getHeight() < mTotalLength) && (mScroller.getCurrY() + getHeight()) >= mTotalLength) {
                            scrollTo(0, mTotalLength - getHeight());
                            mLastOutScroll = mScroller.getCurrY();
                            refreshScroll();
                            if (mRefreshContent != null) {
                                mRefreshContent.invalidate();
                            }
                            postInvalidate();
                        } else {
                            scrollTo(0, mScroller.getCurrY());
                            mLastOutScroll = mScroller.getCurrY();
                            postInvalidate();

                            if (mScrollListener != null) {
                                mScrollListener.onScrollOverState(false);
                            }

                            refreshScroll();
                            if (mRefreshContent != null) {
                                mRefreshContent.invalidate();
                            }
                        }
                    }
                } else {
                    scrollTo(0, 0);
                }

            } else {
                if (mState == State.FINISH) {
                    stopRotateAnimation();

                    isRefreshing = false;

                    // 回弹动画结束
                    initHolidayRefresh();
                    setRefreshVisible(false);
                }
            }
        } else if (FlingState.LISTFLING == mFlingState) {
            if (mFlowrecycleview.getVisibility() == View.VISIBLE && mScroller.computeScrollOffset()) {
                int offsetY = mScroller.getCurrY() - mLastListFlingY;

                // Upward movement reaches this layout only when the recycler is at its top or
                // would pass it.
                if (offsetY <= 0) {
                    if (mFlowrecycleview.getScollYDistance() <= 0 || mFlowrecycleview.getScollYDistance() + offsetY <= 0) {
                        if (mFlowrecycleview.getScollYDistance() > 0 && mFlowrecycleview.getScollYDistance() + offsetY < 0) {

                        } else {
                            // Moving up stops at 0; the return ends the fling without another
                            // frame.
                            if (getScrollY() >= 0 && getScrollY() + offsetY >= 0) {
                                scrollBy(0, offsetY);
                            } else {
                                scrollBy(0, 0);
                                return;
                            }
                        }
                    }
                } else if (getScrollY() + getHeight() + offsetY >= mTotalLength || getScrollY() + getHeight() >= mTotalLength) {
                    // Crossing the bottom snaps to the edge; already at the bottom the velocity
                    // goes to the recycler and mNeedCostChildFling is cleared so its next
                    // pre-fling is not consumed.
                    if (getScrollY() + getHeight() + offsetY > mTotalLength && getScrollY() + getHeight() < mTotalLength) {
                        scrollTo(0, mTotalLength - getHeight());
                    } else {
                        mNeedCostChildFling = false;
                        mFlowrecycleview.fling(0, (int) mScroller.getCurrVelocity());
                        return;
                    }
                } else {
                    scrollBy(0, mScroller.getCurrY() - mLastListFlingY);
                }
                // Records the Scroller position so the next frame's offset is relative to it.
                mLastListFlingY = mScroller.getCurrY();
                postInvalidate();
            }
        } else if (FlingState.NOTIFYCHANGE == mFlingState) {

        }
    }

    public void setHomeFragment(CtripHomeIndexFragment mHomeFragment) {
        this.mHomeFragment = mHomeFragment;
    }

    /**
     * Rebounds only when no drag is in progress and the refresh state is NORMAL.
     */
    public void checkEdge() {
        if (mTouchState == TOUCH_STATE_DEFALUT && mState == State.NORMAL) {
            startRebound();
        }
    }

    public void setComputeScrollListener(ComputeScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Only stops the Scroller; computeScroll applies positions only while computeScrollOffset
     * returns true, so the view stays at its current offset.
     */
    public void clearScroller() {
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * Scroller y at the previous LISTFLING frame, set when the fling starts and after each frame.
     */
    private int mLastListFlingY;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both lookups search this view's descendants; much of the class uses mFlowrecycleview
        // without a null check, so the layout must contain it.
        mFlowrecycleview = (HomeSecondFlowRecycleView) findViewById(R.id.flow_recycle_view);
        mFlowListLayout = (FrameLayout) findViewById(R.id.flow_list_layout);
    }

    /**
     * Keeps the axes of the accepted nested scroll for getNestedScrollAxes.
     */
    NestedScrollingParentHelper helper = new NestedScrollingParentHelper(this);

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Nested scrolls are taken only from the flow recycler, on any axis.
        return target instanceof HomeSecondFlowRecycleView;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        if (target instanceof HomeSecondFlowRecycleView) {
            // Where the recycler's top would be after moving by dy.
            float supposeY = mFlowrecycleview.getY() - dy;

            if (dy > 0) {
                // Downward content scrolling is taken by this layout first, until its bottom edge.
                // At the crossing point, only the part up to the edge is consumed. consumed[1] is
                // given that part, computed before scrollBy.
                if (getScrollY() + getHeight() + dy < mTotalLength) {
                    scrollBy(0, dy);
                    consumed[0] = 0;
                    consumed[1] = dy;
                } else if (getScrollY() + getHeight() < mTotalLength && getScrollY() + getHeight() + dy > mTotalLength) {
                    consumed[0] = 0;
                    // With mTotalLength 3000, height 2000, scrollY 980 and dy 50, only 20 is
                    // consumed and scrolled.
                    consumed[1] = mTotalLength - getHeight() - getScrollY();
                    scrollBy(0, consumed[1]);
                }
            }

            // Upward, with the recycler unable to scroll further up and its top still below 0
            // after the move, this layout scrolls up by dy; consumed is not written, so the child
            // still sees the full dy.
            if (dy < 0 && !ViewCompat.canScrollVertically(target, dy) && !(supposeY <= 0)) {
                scrollBy(0, dy);
                Log.d("buge_nested", "supposeY = " + supposeY);
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int nestedScrollAxes) {
        helper.onNestedScrollAccepted(child, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(View target) {
        helper.onStopNestedScroll(target);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Post-fling callbacks are not consumed.
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning true stops the recycler's own fling. After a hand-off the child flings and the
        // flag resets; with mChildFlingBottom set the fling is swallowed. Otherwise a LISTFLING
        // starts from the current scrollY with the child's velocity, and only a downward fling
        // (velocityY > 0) is consumed, e.g. -3000 runs both.
        boolean isCostFlying = false;
        if (target instanceof HomeSecondFlowRecycleView) {
            if (!mNeedCostChildFling) {
                isCostFlying = false;
                mNeedCostChildFling = true;
            } else if (mChildFlingBottom) {
                return true;
            } else {
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                mFlingState = FlingState.LISTFLING;
                mScroller.fling(getScrollX(), getScrollY(), 0, (int) velocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                mLastListFlingY = getScrollY();
                Log.d("bugebuge", "-1     " + mLastListFlingY + "    ");
                invalidate();

                Log.d("buge_fling", "fling normal = " + velocityY);

                // This branch is only reached with mNeedCostChildFling true, so isCostFlying
                // starts as true here.
                isCostFlying = mNeedCostChildFling;
                mNeedCostChildFling = true;

                if (velocityY < 0) {
                    isCostFlying = false;
                }

                if (isCostFlying) {
                    mFlowrecycleview.setFlingHaveDone(false);
                }
            }
        }
        return isCostFlying;
    }

    @Override
    public int getNestedScrollAxes() {
        return helper.getNestedScrollAxes();
    }


    private HomeSecondFlowRecycleView mFlowrecycleview;

    /**
     * Read by onNestedPreFling; true makes it consume the recycler's flings.
     */
    public void setChildFlingBottom(boolean isBottom) {
        mChildFlingBottom = isBottom;
    }

    /**
     * Filled lazily by initScroller during construction.
     */
    ViewConfiguration mViewConfiguration;

    /**
     * Content height from the last layout; 0 before the first layout or with no children.
     */
    public int getTotaleHeight() {
        return mTotalLength;
    }
}

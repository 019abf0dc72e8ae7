/*
 * Turns a downward pull at the top of the content into an expanding header and opens the history
 * dialog. Intercepting a downward drag starts the pull, onTouchEvent maps the damped drag into the
 * header height, and a release at 80 dip or more shows the dialog. A Scroller then retracts the
 * header to zero through computeScroll. Pulling needs pulling enabled, a non-empty bizType and
 * productId, and a content view, because setting the content view creates the dialog.
 */
package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**母viewGroup，对历史浏览等操作进行管理*/
public class HistoryPullLayout extends RelativeLayout {
    private PullHeaderView headerView;
    private View contentView;
    private HistoryDialog historyView;
    /**下拉阻尼系数*/
    private static final float FRICTION = 0.38f;
    /**
     * Header height, in dip, at which a release opens the dialog.
     */
    private static final int LOOSE_VALUE = 80;
    /**历史对话框上滑关闭的最小距离*/
    private static final int HISTORY_MIN_VALUE = 30;
    /**
     * Static, so it is shared by all instances and set again by each one.
     */
    private static int mTouchSlop;

    private boolean fromXmllayout;// 是否通过xml来调用

    public interface ScrollAtTopCallback {
        /**当前 ScrollView 是否滚动到顶部的回调，只有在true的情况下，才可以下拉*/
        boolean scrollAtTop();
    }

    public enum PullStatus {
        PULLING, // 正在滑动
        CAN_LOOSE, // 满足松手加载的条件
        NORMAL // 默认无状态
    }

    /**
     * Raw y where the current pull started; -1 means not set.
     */
    private float mLastY = -1; // 最后 y 的坐标
    /**
     * Header height the next drag continues from.
     */
    private int mInitTop = 0;
    private Scroller scroller; // 滑动控制器
    private ScrollAtTopCallback scrollAtTopCallback;

    private String bizType;
    private String productId;
    private int saleCityId;
    private int departCityId;
    private String sailingId;
    private HistoryInfoListener historyInfoListener;
    /**
     * Stays false for code-built layouts until setPullEnable(true) is called.
     */
    private boolean pullEnable;

    public HistoryPullLayout(Context context) {
        super(context);
        init();
    }

    public HistoryPullLayout(Context context, AttributeSet attr) {
        super(context, attr);
        init();
        // Layouts inflated from XML can be pulled at once.
        pullEnable = true;
        fromXmllayout = true;
    }

    private void init() {
        initScroller(); // 初始化滚动控制器
        addHeaderView();
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if(fromXmllayout) {
            // The header added in init() is child 0, so index 1 is the first child from XML.
            if(getChildAt(1) != null){
                contentView = getChildAt(1);
                setupContentView();
            }
        }
    }

    public void setPullEnable(boolean enable){
        pullEnable = enable;
    }

    /**添加头部的历史话语*/
    private void addHeaderView(){
        headerView = new PullHeaderView(getContext(), ResoucesUtils.getString(R.string.history_header_normal), ResoucesUtils.getString(R.string.history_header_loose));
        addView(headerView);
        headerView.setId(R.id.pull_history_header);
        // The header starts at height 0, which isReadyToPull requires.
        setContentTop(0);
    }

    /**
     * 设置业务类型
     * @param productId
     * @param saleCityId
     * @param departCityId
     * @param sailingId
     */
    public void updateHistoryParams(String bizType, String productId, int saleCityId, int departCityId, String sailingId){
        this.bizType = bizType;
        this.productId = productId;
        this.saleCityId = saleCityId;
        this.departCityId = departCityId;
        this.sailingId = sailingId;
    }

    /**
     * 设置业务类型
     * @param productId
     * @param callback
     */
    public void updateHistoryParams(String bizType, String productId, ScrollAtTopCallback callback){
        // Only bizType, productId and the callback are changed; the city ids and sailingId keep
        // their earlier values.
        this.bizType = bizType;
        this.scrollAtTopCallback = callback;
        this.productId = productId;
    }



    public void setHistoryListener(HistoryInfoListener historyInfoListener){
        this.historyInfoListener = historyInfoListener;
        if(historyView != null){
            historyView.setHistoryInfoListener(historyInfoListener);
        }
    }

    private boolean isHistoryParamsRight(){
        // Both the business type and the product id must be non-empty before pulling is allowed.
        return !StringUtil.isEmpty(bizType) && !StringUtil.isEmpty(productId);
    }

    public void setContentView(View contentView){
        this.contentView = contentView;
        // Added after the header and then placed below it.
        this.addView(contentView);
        setupContentView();
    }

    private void setupContentView(){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placing the content below the header lets a taller header push the content down.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.pull_history_header);
        contentView.setLayoutParams(layoutParams);
        addHistoryView();
    }

    private void addHistoryView(){
        // A new dialog is created each time a content view is set; onInterceptTouchEvent calls it
        // without a null check.
        historyView = new HistoryDialog(getContext(), HISTORY_MIN_VALUE);
        historyView.setHistoryInfoListener(historyInfoListener);
    }

    // 初始化 Scroller
    private void initScroller() {
        scroller = new Scroller(getContext());
    }

    /**当历史浏览对话框显示出来后，母布局不再拦截触摸事件，子view收到触摸事件即可*/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if(isHistoryParamsRight() && pullEnable){
            // While the dialog is open, no pull starts and touches go to the children.
            if(historyView.isShowing()){
                flag = super.onInterceptTouchEvent(ev);
            }else{
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastY = ev.getRawY(); // 移动开始的位置
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Intercepts only a downward move larger than the touch slop, and only
                        // when isReadyToPull holds.
                        if (ev.getRawY() - mLastY > mTouchSlop
                                && ev.getRawY() > mLastY && isReadyToPull()) {
                            mInitTop = 0;
                            flag = true;
                        }
                        break;
                }
                // 未拦截时交给父类处理
                if (!flag) {
                    flag = super.onInterceptTouchEvent(ev);
                }
            }
        }else {
            flag = super.onInterceptTouchEvent(ev);
        }

        return flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = event.getRawY();
                    break;
                }
                // 计算拉动了多长，此处使用了 raw 方法
                int topNew = (int) (event.getRawY() - mLastY);
                topNew = (int) (topNew * FRICTION);
                // 根据当前的 top 和 offset 得到应该移动到某个位置
                topNew = topNew + mInitTop;
                if (topNew < 0) {
                    // 处理是否真正需要拉动
                    contentView.setScrollY(-topNew);
                } else {
                    contentView.setScrollY(0);
                }
                if(topNew < 0){
                    topNew = 0;
                }
                setContentTop(topNew);
                break;
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // 手指放开时候还原位置
                if (getContentTop() >= DeviceInfoUtil.getPixelFromDip(LOOSE_VALUE)) {
                    notifyToHeight();
                }
                // Scrolls from the current height to 0; computeScroll applies each step.
                scroller.startScroll(0, getContentTop(), 0, -getContentTop());
                invalidate();
                mLastY = -1; // reset
                mInitTop = 0;
                break;
            default:
                mLastY = -1; // reset
                // For any other action, the drag restarts from the current header height, so the
                // header does not jump.
                mInitTop = getContentTop();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 滑动到指定位置时候执行的操作：显示历史浏览对话框
     */
    private void notifyToHeight(){
        if(historyView != null){
            historyView.show(bizType, productId, saleCityId, departCityId, sailingId);
        }
    }

    // 是否立即可以拉动
    private boolean isReadyToPull() {
        boolean canPullDown = false;
        if(scrollAtTopCallback == null) {
            canPullDown = contentView.getScrollY() == 0;
        }else{
            canPullDown = scrollAtTopCallback.scrollAtTop();
        }
        // Requires the header at height 0 (no pull still retracting) and the content at its top,
        // either scroll 0 or as reported by the callback.
        return headerView.getHeight() == 0 && canPullDown;
    }

    /**显示出来的高度*/
    private int getContentTop(){
        // The visible pull distance is the header's height.
        return headerView.getHeight();
    }

    private void setContentTop(int top){
        RelativeLayout.LayoutParams lp = (LayoutParams)headerView.getLayoutParams();
        if(lp == null){
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, top);
        }
        lp.height = top;
        headerView.setLayoutParams(lp);

        // Status goes CAN_LOOSE at 80 dip or more, NORMAL at 0, and PULLING in between.
        if(top >= DeviceInfoUtil.getPixelFromDip(LOOSE_VALUE)){
            headerView.updatePullStatus(PullStatus.CAN_LOOSE);
        }else if(top == 0){
            headerView.updatePullStatus(PullStatus.NORMAL);
        }else {
            headerView.updatePullStatus(PullStatus.PULLING);
        }
        headerView.updateHeight(top);
    }

    @Override
    public void computeScroll() {
        // 第一步先判断 scroller.computeScrollOffset() 是否还是真
        if (scroller.computeScrollOffset()) {
            // 第二步利用 getCurrY() 得到当前 Y 的坐标
            int i = scroller.getCurrY();
            // Negative scroller values are clamped so the header height never goes below 0.
            if (i < 0) {
                i = 0;
            }
            setContentTop(i);
            // 第三步 通过 postInvalidate 来不停调用 computeScroll
            postInvalidate();
        }
    }

}

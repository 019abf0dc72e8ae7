/*
 * Shows a top-anchored dialog with the user's browsing history and slides it in and out. show()
 * parses the business types, registers on the event bus, slides the content down and requests the
 * history 200 ms later. The reply arrives in onGetBrowserHistory, which fills the pager and
 * switches the visible state. Every close path (hide, upward swipes, tapping an entry) goes
 * through cancel(), which unregisters, slides the content up by its first measured height, and
 * dismisses when the animation ends.
 */
package ctrip.android.view.h5.view.history;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.view.h5.view.history.services.GetBrowserHistoryEvent;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import ctrip.android.view.h5.view.history.services.HistoryInfosManager;
import ctrip.business.R;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryDialog extends Dialog {

    /**
     * Stays -1 until the first layout of the content view, then holds its measured height, which
     * cancel() uses as the slide-out distance.
     */
    private int contentViewInitHeight = -1;
    /**
     * -1 means there is no baseline for the current gesture yet.
     */
    private float lastTouchY = -1;
    private static final float DISMISS_SNAP_HEIGHT = 20;
    /**
     * Static, so each new dialog overwrites it in pixels for every instance; only the content
     * view's touch listener reads it.
     */
    private static int MIN_SNAP_VALUE;

    private View[] viewsForShowAndHide;
    private View contentView;
    private View llContainer;
    private TextView tvNotLoginHint;
    private ProgressBar progressView;
    private View emptyLayout;
    private View loadFailedLayout;
    private TextView refreshTextView;
    private TextView titleView;

    private HistoryViewPager historyViewPager;
    private HistoryInfoListener historyInfoListeners;

    private String productId;
    private String sailingId;
    private List<String> bizTypes;
    private int saleCityId, departCityId;

    /**
     * 拖动关闭时，动画未完成，不允许第二次关闭
     */
    private boolean hideAnimateFlag = false;

    public HistoryDialog(Context context, float snapDismissHeight) {
        super(context, R.style.HistoryDialog);
        init();
        MIN_SNAP_VALUE = DeviceInfoUtil.getPixelFromDip(snapDismissHeight);
    }

    private void init() {
        setContentView(R.layout.pull_history_layout);
        this.contentView = findViewById(R.id.history_content);
        this.llContainer = findViewById(R.id.llContainer);
        tvNotLoginHint = (TextView) findViewById(R.id.tvNotLoginHint);
        this.titleView = (TextView) findViewById(R.id.title);
        this.progressView = (ProgressBar) findViewById(R.id.progress);
        this.emptyLayout = findViewById(R.id.empty_history_layout);
        this.loadFailedLayout = findViewById(R.id.load_failed_layout);
        this.refreshTextView = (TextView) findViewById(R.id.refresh_text);
        this.historyViewPager = (HistoryViewPager) findViewById(R.id.history_view_pager);
        //顺序与HistoryStatus的ordinal一一对应，对应状态下只显示其中一个view
        viewsForShowAndHide = new View[]{historyViewPager, progressView, loadFailedLayout, emptyLayout};
        // The window is anchored top-left at full screen width so the content can slide in from
        // the top edge.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //对话框满宽
        lp.width = getContext().getResources().getDisplayMetrics().widthPixels;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        getWindow().setAttributes(lp);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        setupViewPager();
        setupContentView();

        // 点击加载失败区域时重新加载
        loadFailedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown before the request goes out; the reply only reaches
                // onGetBrowserHistory while the dialog is still registered on the event bus.
                updateHistoryStatus(HistoryStatus.LOADING);
                reloadHistory();
            }
        });

        // The retry label is the resource text followed by a main_blue coloured span.
        SpannableStringBuilder refreshTextBuilder = new SpannableStringBuilder(ResoucesUtils.getString(R.string.history_refresh));
        refreshTextBuilder.append(ResoucesUtils.getColorString("点击重试", ResoucesUtils.getColor(R.color.main_blue)));
        refreshTextView.setText(refreshTextBuilder);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastTouchY == -1) {
                    // A MOVE without a baseline (after a DOWN was missed or after a close) only
                    // sets a new baseline.
                    lastTouchY = ev.getRawY();
                } else {
                    //上滑超过一定范围，隐藏该历史对话框
                    if (lastTouchY - ev.getRawY() > DeviceInfoUtil.getPixelFromDip(DISMISS_SNAP_HEIGHT)) {
                        if (!hideAnimateFlag) {
                            hide();
                        }
                        // Clearing the baseline stops the same gesture from calling hide() on
                        // every later MOVE.
                        lastTouchY = -1;
                    }
                }
                break;
            default:
                lastTouchY = -1;
        }
        // The event is always passed on, so the pager and buttons still receive it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 历史对话框中的viewPager，不停监听更新标题
     */
    private void setupViewPager() {
        historyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at zero while the title counter starts at one, so page 0
                // of 5 shows (1/5).
                updateHistoryTitle(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        historyViewPager.setHistoryInfoListener(new HistoryInfoListener() {
            @Override
            public void onHistoryInfoClicked(HistoryInfo historyInfo) {
                notifyHistoryListener(historyInfo);
                // The listener is notified first; cancel() then runs the slide-out animation.
                cancel();
            }
        });
    }

    /**历史对话框中，滑动关闭该对话框*/
    private void setupContentView() {
        contentView.setOnTouchListener(new View.OnTouchListener() {
            // Per-listener baseline, set on each DOWN.
            float lastY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //上滑超过一定范围，隐藏该历史对话框
                        if (lastY - event.getRawY() > MIN_SNAP_VALUE) {
                            if (!hideAnimateFlag) {
                                hide();
                            }
                            // With lastY at -1, later moves in the same gesture give a negative
                            // difference, so nothing fires again until the next DOWN.
                            lastY = -1;
                        }
                        break;
                }
                // Consuming every event keeps the rest of the gesture coming to this listener.
                return true;
            }
        });


        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                if (contentViewInitHeight == -1) {
                    // Captured only once, at the first layout, and the listener is then removed.
                    contentViewInitHeight = contentView.getMeasuredHeight();
                    //防止多次调用导致 contentViewInitHeight 被重复设值
                    contentView.removeOnLayoutChangeListener(this);
                }
            }
        });
    }

    public void setHistoryInfoListener(HistoryInfoListener listener) {
        this.historyInfoListeners = listener;
    }

    /**展示历史浏览对话框，并且滑入动画*/
    public void show(String bizType, String productId, int saleCityId, int departCityId, String sailingId) {
        // The dialog is shown first so that isShowing() is true; otherwise updateHistoryStatus
        // below would return without changing anything.
        super.show();

        // 优先按json数组解析业务类型，失败时作为单个业务类型
        List<String> bizTypes = new ArrayList<String>();
        try {
            //拆分json数组，"[\"RouteInnerClose\",\"RouteOuterVisa\",\"RouteTravelTogether\"]"
            List<String> bizTypesTmp = JSON.parseArray(bizType, String.class);
            // A JSON array such as ["A","B"] becomes two types. A plain value such as A fails to
            // parse and is kept as the single type.
            bizTypes.addAll(bizTypesTmp);
        } catch (Exception e) {
            bizTypes.add(bizType);
        }
        Map<String, Object> map = new HashMap<>();
        map.put("bizTypes", bizTypes);
        CtripActionLogUtil.logCode("history_component_init", map);

        this.productId = productId;
        this.bizTypes = bizTypes;
        this.saleCityId = saleCityId;
        this.departCityId = departCityId;
        this.sailingId = sailingId;
        //注册对话框，接收到浏览记录返回数据后，展示历史列表
        CtripEventBus.register(this);

        //contentView从顶部开始滑入
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(contentView, "translationY", 0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animatorY);
        set.start();
        updateHistoryStatus(HistoryStatus.LOADING);
        if (!CtripLoginManager.isMemberLogin()) {
            //没有登录时，显示提示未登录的文字
            llContainer.setVisibility(View.GONE);
            tvNotLoginHint.setVisibility(View.VISIBLE);
        } else {
            //登录状态下，显示浏览记录列表
            llContainer.setVisibility(View.VISIBLE);
            tvNotLoginHint.setVisibility(View.GONE);
        }
        // The request is posted 200 ms later on the pager's message queue, after the slide-in
        // animation has started.
        historyViewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadHistory();
            }
        }, 200);
    }

    private void reloadHistory() {
        // The reply comes back as a GetBrowserHistoryEvent handled by onGetBrowserHistory.
        HistoryInfosManager.getBrowerHistorys(bizTypes, productId, saleCityId, departCityId, sailingId);
    }

    @Override
    public void hide() {
        // hide() is routed to the animated cancel(), so the dialog is dismissed, not just hidden.
        this.cancel();
    }

    @Override
    public void cancel() {
        // Unregistering first keeps a late reply from updating the views while they slide out.
        CtripEventBus.unregister(this);

        // Slides the content up by its measured height; the window itself is dismissed only when
        // the animation ends.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(contentView, "translationY", -contentViewInitHeight);

        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // While this flag is true, both touch handlers skip hide(), so a second close
                // cannot start mid-animation.
                hideAnimateFlag = true;
            }

            /**动画结束后，隐藏对话框*/
            @Override
            public void onAnimationEnd(Animator animator) {
                // onAnimationEnd also runs after a cancel, and dismisses there as well.
                dismiss();
                hideAnimateFlag = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                hideAnimateFlag = false;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator);
        set.start();

    }

    /**
     * 监听浏览记录请求返回的的数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBrowserHistory(GetBrowserHistoryEvent event) {
        // The list is null when the response is missing. A failure shows the retry layout; a
        // success is logged, then shows the empty layout when there are no entries and the pager
        // otherwise.
        List<HistoryInfo> historyInfos = event.response == null ? null : event.response.historyInfos;
        if (!event.success) {
            updateHistoryViewPager(historyInfos, HistoryStatus.FAILED);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("bizTypes", bizTypes);
            CtripActionLogUtil.logCode("history_component_loaded", map);

            if (event.response == null || CommonUtil.isListEmpty(event.response.historyInfos)) {
                updateHistoryViewPager(historyInfos, HistoryStatus.EMPTY);
            } else {
                updateHistoryViewPager(historyInfos, HistoryStatus.SUCCESS);
            }
        }
    }

    //更新viewPager的数据和浏览记录的状态
    private void updateHistoryViewPager(List<HistoryInfo> historyInfoList, HistoryStatus historyStatus) {
        // The pager gets the list in every state, including null on failure.
        historyViewPager.setHistoryInfos(historyInfoList);
        updateHistoryStatus(historyStatus);
    }

    //更新浏览记录的状态：是否返回了历史记录
    private void updateHistoryStatus(HistoryStatus historyStatus) {
        // Does nothing once the dialog is no longer showing, so a reply that arrives after
        // dismissal leaves the views unchanged.
        if (historyStatus == null || !isShowing() || viewsForShowAndHide == null) {
            return;
        }
        for (int i = 0; i < viewsForShowAndHide.length; i++) {
            //历史浏览状态就是显示的控件的位置，其余控件不显示
            ResoucesUtils.setVisibility(viewsForShowAndHide[i], i == historyStatus.ordinal() ? View.VISIBLE : View.GONE);
        }

        switch (historyStatus) {
            case LOADING:
            case FAILED:
                // -1 drops the counter. SUCCESS shows (1/n) because the pager starts on its first
                // page, and EMPTY shows (0/count).
                updateHistoryTitle(-1);
                break;
            case SUCCESS:
                updateHistoryTitle(1);
                break;
            case EMPTY:
                updateHistoryTitle(0);
                break;
        }
    }

    //更新历史浏览viewPager的标题
    private void updateHistoryTitle(int currentIndex) {
        // For index 2 with 5 pages, the title is the history_count text, a space, then "(2/5)" at
        // size 12.
        SpannableStringBuilder titleStr = new SpannableStringBuilder(getContext().getResources().getString(R.string.history_count) + " ");
        if (currentIndex >= 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            stringBuilder.append(currentIndex);
            stringBuilder.append("/");
            // The count comes from the pager's adapter, so the adapter must be set before any
            // title with a counter is built.
            stringBuilder.append(historyViewPager.getAdapter().getCount());
            stringBuilder.append(")");
            //设置括号中的大小，与文字要有区分
            titleStr.append(ResoucesUtils.getSizeString(stringBuilder, 12));
        }
        titleView.setText(titleStr);
    }

    /**
     * The declaration order is the index into viewsForShowAndHide.
     */
    private enum HistoryStatus {
        SUCCESS, // 有数据的状态
        LOADING, // 加载的时候的状态
        FAILED, // 加载失败的状态
        EMPTY // 完成没有数据的状态
    }

    private void notifyHistoryListener(HistoryInfo historyInfo) {
        // The listener is optional; a click without one only closes the dialog.
        if (historyInfoListeners != null)
            historyInfoListeners.onHistoryInfoClicked(historyInfo);
    }
}

/*
 * Provides an abstract list-picking screen with a title, a top area, a list, and a right-hand
 * index strip that scrolls the list when touched. onCreateView calls initTypeData before inflating
 * anything and initTopLayout after the views are wired, so subclasses set the title, adapter and
 * top layout type first. On each resume, readDataFromDB runs on a background thread, then
 * initPageData, initIndexLayout and initListLayout run in that order on the UI thread. The click
 * and touch handlers share the data and indexData lists with subclasses, pass a tapped item to
 * processItemClick, and turn an index label into a list position through getPosByTouchIndex.
 */
package ctrip.android.pay.view.commonview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.ui.tab.CtripTabGroupButton;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ListChoiceFragment<T> extends CtripBaseFragment {

    /**
     * 当前是否选中了左侧按钮
     */
    protected boolean isLeftSelected = true;
    /**
     * These are the top layout type codes kept in mTopLayoutType. In this class only
     * TOP_LAYOUT_SEARCH_SWITCH changes anything: the index height estimate counts the search row
     * height twice for it.
     */
    protected static final int TOP_LAYOUT_NOTHING = 0;
    protected static final int TOP_LAYOUT_SEARCH = 1;
    protected static final int TOP_LAYOUT_SWITCH = 2;
    protected static final int TOP_LAYOUT_SEARCH_SWITCH = 4;


    /**
     * 顶部区域的布局类型
     */
    protected int mTopLayoutType = TOP_LAYOUT_SWITCH;

    /**
     * These are the rows behind the list. Clicks read this list by adapter position, so it has to
     * stay in step with what mChoiceAdapter shows.
     */
    protected List<T> data = new ArrayList<T>();

    /**
     * These are the index strip labels, one TextView each. The list's size divides the strip
     * height when a touch is mapped to a label.
     */
    protected List<String> indexData = new ArrayList<String>();

    /**
     * item文本高度
     */
    protected int itemHeight;

    /**
     * item索引高度
     */
    protected int itemTitleHeight;

    /**
     * Stored by setOnChoiceListener for subclasses to notify.
     */
    protected ChoiceListener<T> listener;

    protected CtripTabGroupButton mTabButton;

    protected LinearLayout mTopLayout;//查询布局父容器

    /**
     * Attached to the list in onCreateView. initTypeData runs before that, so it can assign this
     * field before setAdapter is called.
     */
    protected ListChoiceAdapter<T> mChoiceAdapter;

    protected String mTitleStr;

    protected String mHintStr;

    protected LinearLayout mIndexLayout;//索引布局的父容器

    /**
     * Holds the item tapped last while mIsNeedDismiss is false. The adapter is notified after each
     * assignment.
     */
    protected T currentModel;

    private CtripTitleView mCtripTitleView;

    protected String mActionCodePrefix;

    /**
     * When true, a tap closes the fragment. When false, the tapped item becomes currentModel and
     * the list stays open.
     */
    protected boolean mIsNeedDismiss = true;

    // 列表选中后回调
    public interface ChoiceListener<T> {
        public void onChoiceListener(T model);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before any view exists, so mTitleStr and mChoiceAdapter are ready for the steps
        // below.
        initTypeData();

        View view = inflater.inflate(R.layout.pay_credit_card_list_select_layout, null);
        mCtripTitleView = (CtripTitleView) view.findViewById(R.id.pay_card_title_view);

        mTopLayout = (LinearLayout) view.findViewById(R.id.pay_card_top_layout);
        mIndexLayout = (LinearLayout) view.findViewById(R.id.pay_card_view_index);
        mListView = (ListView) view.findViewById(R.id.pay_card_list_view);

        mCtripTitleView.setTitleText(mTitleStr);

        mListView.setAdapter(mChoiceAdapter);

        // Row and section heading heights in pixels, read from dimension resources and truncated
        // to int.
        itemHeight = (int) CtripBaseApplication.getInstance().getResources().getDimension(R.dimen.city_select_text_height);
        itemTitleHeight = (int) CtripBaseApplication.getInstance().getResources()
            .getDimension(R.dimen.city_select_index_height);

        mListView.setOnItemClickListener(itemClickListener);
        mIndexLayout.setOnTouchListener(indexTouchListener);

        // Runs last, so subclasses can add their search or tab views into mTopLayout after it has
        // been found.
        initTopLayout();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads data on every resume, not only when the view is first created.
        prepareData();
    }

    /**
     * 初始化数据，在initTopLayout 之前
     */
    abstract protected void initTypeData();


    /**
     * 初始化顶部布局（查询、选项卡），放在initTypeData 之后
     */
    abstract protected void initTopLayout();


    /**
     * 重新初始化页面显示数据,不再加载数据库
     */
    abstract protected void initPageData();

    /**
     * 从数据库读取基础数据
     */
    abstract protected void readDataFromDB();

    /**
     * 根据索引位置返回列表中对应的位置
     */
    abstract protected int getPosByTouchIndex(int titleIndex);

    private ListView mListView;

    /**
     * Passes the item to processItemClick first. It then either closes the page, or records the
     * item as currentModel and redraws the list.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            processItemClick(data.get(position));
            if (mIsNeedDismiss) {
                dismissSelf();
            } else {
                currentModel = data.get(position);
                mChoiceAdapter.notifyDataSetChanged();
            }

        }
    };


    /**
     * Reads on a new thread, then returns to the UI thread for the three view-building steps. If
     * the fragment has no activity by the time the read finishes, those steps are skipped.
     */
    protected void prepareData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                readDataFromDB();

                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initPageData();
                            initIndexLayout();
                            initListLayout();
                        }
                    });


                }
            }
        }).start();
    }


    /**
     * 刷新右侧字母索引列表
     */
    protected void initIndexLayout() {

        // A height of 0 with weight 1 gives every label an equal share of the strip. All labels
        // share this one params object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);

        // Old labels are removed first, so an empty indexData or a detached fragment leaves the
        // strip blank.
        mIndexLayout.removeAllViews();
        if (indexData.size() > 0 && getActivity() != null) {
            int count = indexData.size();
            for (int i = 0; i < count; i++) {
                TextView textView = new TextView(getActivity());
                textView.setText(indexData.get(i));
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(Color.parseColor("#515c68"));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_city_list_index));
                textView.setLayoutParams(layoutParams);
                mIndexLayout.addView(textView);
            }
        }
    }

    /**
     * 设置选中监听
     */
    public void setOnChoiceListener(ChoiceListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 初始化list列表区域信息
     */
    abstract protected void initListLayout();

    /**
     * Only down and move events are mapped, but every event is consumed by returning true.
     */
    private View.OnTouchListener indexTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (indexData.size() > 0) {
                        // Falls back to an estimated height when the strip has not been measured
                        // yet.
                        int indexLayoutHight = v.getHeight();
                        if (indexLayoutHight <= 0) {
                            indexLayoutHight = (int) getIndexLayoutHeight();
                        }
                        // Each label gets an equal slice of the strip. With a 1300 px strip and 26
                        // labels, a slice is 50 px: a touch at y = 275 gives 5, and y = 1320 gives
                        // 26, which is clamped to 25.
                        int touchIndex = (int) (event.getY() / (indexLayoutHight / indexData.size()));
                        if (touchIndex >= indexData.size()) {
                            touchIndex = indexData.size() - 1;
                        } else if (touchIndex < 0) {
                            touchIndex = 0;
                        }
                        int pos = getPosByTouchIndex(touchIndex);
                        // A negative position from getPosByTouchIndex is treated as the top of the
                        // list.
                        mListView.setSelection(pos >= 0 ? pos : 0);
                    }
                    break;
            }
            return true;
        }
    };

    /**
     * 计算索引iconfont布局高度
     */
    private float getIndexLayoutHeight() {
        // Estimates the strip height as the window height minus the status bar, the title bar and
        // one search row, or two search rows for TOP_LAYOUT_SEARCH_SWITCH.
        int topHeight = 1;
        if (mTopLayoutType == TOP_LAYOUT_SEARCH_SWITCH) {
            topHeight = 2;
        }
        return DeviceUtil.getWindowHeight()
            - ResoucesUtils.getStatusBarHeight()
            - getResources().getDimension(R.dimen.titlePreferredHeightNoShadow)
            - getResources().getDimension(R.dimen.city_select_search_height) * topHeight
            ;
    }


    /**
     * 处理item点击
     */
    abstract protected void processItemClick(T model);

    /**
     * 刷新布局
     */
    protected void refreshLayout() {
        // Repeats the UI steps of prepareData on the current data without reading again, on the
        // calling thread, then scrolls back to the first row.
        initPageData();
        initIndexLayout();
        initListLayout();
        mListView.setSelection(0);
    }

    /**
     * 跳转查询界面
     */
    protected abstract void skipSearchPage();

    /**
     * Callback the search page uses to hand a chosen item back.
     */
    public interface SearchPageItemClickListener<T> {
        public void searchPageItemClick(T model);
    }

}

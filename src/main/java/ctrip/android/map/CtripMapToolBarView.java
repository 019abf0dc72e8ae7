/*
 * A map toolbar that sits along the bottom of its parent. It shows up to three action items
 * inline, plus a "more" button that opens a bottom dialog listing the items after the third, and
 * optional locate and refresh buttons. setToolBarDateList tags each item view with its
 * ToolBarItemParams. The shared onClick handler branches on the clicked view's id, reads that tag
 * back, passes it to whichever selection listeners are set and logs a click metric carrying
 * mBizType. Every button starts GONE after inflation, so callers must show what they need. When
 * marked as CRN-hosted, each layout request also queues a manual measure-and-layout pass.
 */
package ctrip.android.map;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.map.baidu.CBaiduMapView;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the inline items, the "more" button, and the dialog's item and
 * cancel buttons, so onClick must tell them apart by view id.
 */
public class CtripMapToolBarView extends FrameLayout implements View.OnClickListener {

    private View mLocateView;
    private View mRefreshView;
    private View mToolBarMore;
    private TextView mToolBarItem1;
    private TextView mToolBarItem2;
    private TextView mToolBarItem3;
    /**
     * Created on the first "more" click and reused after that; showMoreItemToolBar gives it a new
     * content view each time it opens.
     */
    private Dialog mMoreItemDialog;
    private OnToolbarSelectListener mSelectListener;
    private OnToolbarSelectListenerForCRN mSelectListenerForCRN;
    /**
     * Put under "biztype" into every click metric map logged here; if callers never set it, null
     * is logged.
     */
    public String mBizType;
    private boolean mFromCRN;

    public interface OnToolbarSelectListenerForCRN {
        void toolBarItemSelect(CtripMapToolBarView view, ToolBarItemParams param);
    }

    public interface OnToolbarSelectListener {
        void toolBarItemSelect(ToolBarItemParams param);
    }

    /**
     * Receives "refresh" or "location" through the listeners that setActionItemClickListener
     * installs on the two buttons.
     */
    public interface OnActionItemClickListener {
        void onActionItemClick(CtripMapToolBarView view, String type);
    }

    public CtripMapToolBarView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CtripMapToolBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CtripMapToolBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this FrameLayout itself. The locate and refresh views do not get
     * this class as listener; they only react once setLocationButton or setRefreshButton is
     * called.
     */
    private void initViews() {
        View view = View.inflate(getContext(), R.layout.cmap_toolbar_view, this);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height, pinned to the
        // bottom.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, -2);
        layoutParams.gravity = Gravity.BOTTOM;
        setLayoutParams(layoutParams);
        mLocateView = view.findViewById(R.id.toolBarLocate);
        mRefreshView = view.findViewById(R.id.toolBarRefresh);
        mToolBarMore = view.findViewById(R.id.toolBarMore);
        mToolBarItem1 = (TextView) findViewById(R.id.toolBarItem1);
        mToolBarItem2 = (TextView) findViewById(R.id.toolBarItem2);
        mToolBarItem3 = (TextView) findViewById(R.id.toolBarItem3);

        mToolBarMore.setOnClickListener(this);
        mToolBarItem1.setOnClickListener(this);
        mToolBarItem2.setOnClickListener(this);
        mToolBarItem3.setOnClickListener(this);

        mRefreshView.setVisibility(GONE);
        mLocateView.setVisibility(GONE);
        mToolBarItem1.setVisibility(GONE);
        mToolBarItem2.setVisibility(GONE);
        mToolBarItem3.setVisibility(GONE);
        mToolBarMore.setVisibility(GONE);
    }

    public void setFromCRN(boolean fromCRN) {
        mFromCRN = fromCRN;
    }

    /**
     * The wrapper runs the caller's handler first and then logs a "refresh" metric. A null
     * listener is ignored and keeps any earlier one. Visibility is left unchanged, so
     * setRefreshVisibility is still needed to show the button.
     */
    public void setRefreshButton(final View.OnClickListener clickListener) {
        if (clickListener != null) {
            mRefreshView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v);
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("biztype", mBizType);
                    map.put("type", "refresh");
                    LogUtil.logMetric("o_map_component_operation_click", 0, map);
                }
            });
        }
    }

    public void removeLocateButton() {
        if (mLocateView != null) {
            mLocateView.setVisibility(GONE);
        }
    }

    public void setRefreshVisibility(boolean visible) {
        if (mRefreshView != null) {
            int visibility = visible ? VISIBLE : GONE;
            mRefreshView.setVisibility(visibility);
        }
    }

    /**
     * Unlike setRefreshVisibility(false), this also drops the click listener, so a later
     * performClick on the view does nothing.
     */
    public void removeRefreshButton() {
        if (mRefreshView != null) {
            mRefreshView.setVisibility(GONE);
            mRefreshView.setOnClickListener(null);
        }
    }

    /**
     * Unlike the refresh button, no metric is logged here; a null listener is ignored and keeps
     * the current one.
     */
    public void setLocationButton(View.OnClickListener clickListener) {
        if (clickListener != null) {
            mLocateView.setOnClickListener(clickListener);
        }
    }

    public void setLocationVisibility(boolean visible) {
        if (mLocateView != null) {
            int visibility = visible ? VISIBLE : GONE;
            mLocateView.setVisibility(visibility);
        }
    }

    public void performMyLocation() {
        // Skipped when CheckDoubleClick reports a fast repeat; otherwise it fires whatever
        // listener setLocationButton installed.
        if (!CheckDoubleClick.isFastDoubleClick() && mLocateView != null) {
            mLocateView.performClick();
        }
    }

    public void setToolBarSelectListener(OnToolbarSelectListener listener) {
        this.mSelectListener = listener;
    }

    public void setToolBarSelectListenerForCRN(OnToolbarSelectListenerForCRN listenerForCRN) {
        this.mSelectListenerForCRN = listenerForCRN;
    }

    public boolean isRefreshBtnVisible() {
        return mRefreshView != null && mRefreshView.getVisibility() == VISIBLE;
    }

    private OnActionItemClickListener mItemClickLister;

    /**
     * Replaces the refresh and locate listeners together. Refresh still logs its metric because it
     * goes through setRefreshButton. Both inner listeners read mItemClickLister when clicked, so a
     * later call takes effect on the existing buttons too.
     */
    public void setActionItemClickListener(OnActionItemClickListener listener) {
        if (listener != null) {
            mItemClickLister = listener;
            setRefreshButton(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickLister != null) {
                        mItemClickLister.onActionItemClick(CtripMapToolBarView.this, "refresh");
                    }
                }
            });
            setLocationButton(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mItemClickLister != null) {
                        mItemClickLister.onActionItemClick(CtripMapToolBarView.this, "location");
                    }
                }
            });
        }
    }

    /**
     * type is the key sent to listeners through the params, and title is the display label.
     * CUSTOM_TYPE has an empty title, so its items show ToolBarItemParams.mTitle instead.
     */
    public static enum ToolBarItemType {
        NAVIGATION("navigate", "导航"), INQUIRE_CARD("direction", "问路卡"), OTHER_MAP("otherMap", "其他地图"), SEARCH_AREA("search", "搜索该区域"), CUSTOM_TYPE("custom", "");
        public String title;
        public String type;

        ToolBarItemType(String type, String title) {
            this.title = title;
            this.type = type;
        }
    }

    /**
     * Carried as the view tag of each item button and handed unchanged to the selection listeners;
     * mItemId is not read in this class.
     */
    public static class ToolBarItemParams {
        public ToolBarItemType mItemType;
        public int mItemId;
        public String mTitle;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Object tag = view.getTag();
        if (id == R.id.toolBarMore) {
            // Only the first element is checked before the cast. The tag is the sublist stored by
            // setToolBarDateList, so the list is non-empty whenever the button is visible.
            if (tag instanceof List && !((List) tag).isEmpty() && ((List) tag).get(0) instanceof ToolBarItemParams) {
                showMoreItemToolBar((List<ToolBarItemParams>) tag);
                HashMap<String, Object> map = new HashMap<>();
                map.put("biztype", mBizType);
                map.put("type", "more");
                LogUtil.logMetric("o_map_component_operation_click", 0, map);
            }
        } else if (id == R.id.toolBarItem1 || id == R.id.toolBarItem2 ||
                id == R.id.toolBarItem3 || id == R.id.moreItem1 ||
                id == R.id.moreItem2 || id == R.id.moreItem3) {
            // Item views get their tags from setToolBarDateList or showMoreItemToolBar. An
            // untagged item skips both listeners and the metric, but a dialog item still closes
            // the dialog below.
            if (tag instanceof ToolBarItemParams) {
                // When both listeners are set, both get the same params: the plain one first, then
                // the CRN one.
                if (mSelectListener != null) {
                    mSelectListener.toolBarItemSelect((ToolBarItemParams) tag);
                }
                if (mSelectListenerForCRN != null) {
                    mSelectListenerForCRN.toolBarItemSelect(this, (ToolBarItemParams) tag);
                }
                // Stays empty when mItemType is null, so title-only items log the metric with an
                // empty "type".
                String type = "";
                ToolBarItemParams params = (ToolBarItemParams) tag;
                // items may come with only a title and no item type
                if (params.mItemType != null) {
                    switch (params.mItemType) {
                        case INQUIRE_CARD:
                            type = "card";
                            break;
                        case NAVIGATION:
                            type = "navi";
                            break;
                        case SEARCH_AREA:
                            type = "search";
                            break;
                        case OTHER_MAP:
                            type = "othermap";
                            break;
                        case CUSTOM_TYPE:
                            type = "custom_type";
                            break;
                        default:
                            break;
                    }
                }
                HashMap<String, Object> map = new HashMap<>();
                map.put("biztype", mBizType);
                map.put("type", type);
                LogUtil.logMetric("o_map_component_operation_click", 0, map);
            }
            // Dialog items close the dialog after dispatch; inline items leave any dialog as it
            // is. Errors from dismiss are swallowed.
            if (id == R.id.moreItem1 || id == R.id.moreItem2 || id == R.id.moreItem3) {
                if (mMoreItemDialog != null) {
                    try {
                        mMoreItemDialog.dismiss();
                    } catch (Throwable e) {
                    }
                }
            }
        } else if (id == R.id.cancelButton) {
            // The cancel button only gets this listener inside showMoreItemToolBar, after the
            // dialog has been created, so the field is already assigned here.
            try {
                mMoreItemDialog.dismiss();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Slots map by position: index 0 to item 1, 1 to item 2, 2 to item 3. A null element hides its
     * slot without shifting later items. Each label is the item type's title when non-empty,
     * otherwise mTitle. A null or empty list hides all three items and the "more" button.
     */
    public void setToolBarDateList(List<ToolBarItemParams> lists) {
        if (lists == null || lists.isEmpty()) {
            mToolBarItem1.setVisibility(GONE);
            mToolBarItem2.setVisibility(GONE);
            mToolBarItem3.setVisibility(GONE);
            mToolBarMore.setVisibility(GONE);
            return;
        }

        if (lists.size() >= 1 && lists.get(0) != null) {
            ToolBarItemParams params = lists.get(0);
            mToolBarItem1.setVisibility(VISIBLE);
            mToolBarItem1.setTag(params);
            mToolBarItem1.setText((params.mItemType != null && !TextUtils.isEmpty(params.mItemType.title))
                    ? params.mItemType.title :
                    params.mTitle);
        } else {
            mToolBarItem1.setVisibility(GONE);
        }

        if (lists.size() >= 2 && lists.get(1) != null) {
            ToolBarItemParams params = lists.get(1);
            mToolBarItem2.setVisibility(VISIBLE);
            mToolBarItem2.setTag(params);
            mToolBarItem2.setText((params.mItemType != null && !TextUtils.isEmpty(params.mItemType.title))
                    ? params.mItemType.title :
                    params.mTitle);
        } else {
            mToolBarItem2.setVisibility(GONE);
        }

        if (lists.size() >= 3 && lists.get(2) != null) {
            ToolBarItemParams params = lists.get(2);
            mToolBarItem3.setVisibility(VISIBLE);
            mToolBarItem3.setTag(params);
            mToolBarItem3.setText(
                    (params.mItemType != null && !TextUtils.isEmpty(params.mItemType.title)) ?
                            params.mItemType.title :
                            params.mTitle);
        } else {
            mToolBarItem3.setVisibility(GONE);
        }

        // Example: five items give three inline buttons and a visible "more" button tagged with
        // subList(3, 5), holding items 4 and 5. The tag is a view backed by the caller's list, not
        // a copy.
        if (lists.size() >= 4) {
            mToolBarMore.setVisibility(VISIBLE);
            mToolBarMore.setTag(lists.subList(3, lists.size()));
        } else {
            mToolBarMore.setVisibility(GONE);
        }
    }

    public void destoryView() {
    }

    /**
     * Shows at most the first three entries it is given. With seven items in the toolbar list, the
     * "more" sublist has four, and the fourth of them is never displayed.
     */
    private void showMoreItemToolBar(List<ToolBarItemParams> toolBarItemParamses) {
        if (toolBarItemParamses == null || toolBarItemParamses.isEmpty()) {
            return;
        }
        if (mMoreItemDialog == null) {
            mMoreItemDialog = new Dialog(getContext(), R.style.MoreToolBarItemDialog);
        }
        View moreBarView = View.inflate(getContext(), R.layout.cmap_toolbar_item_view, null);
        moreBarView.setMinimumWidth(2000);
        Button itemBtn1 = (Button) moreBarView.findViewById(R.id.moreItem1);
        View itemLine1 = moreBarView.findViewById(R.id.itemLine1);
        Button itemBtn2 = (Button) moreBarView.findViewById(R.id.moreItem2);
        View itemLine2 = moreBarView.findViewById(R.id.itemLine2);
        Button itemBtn3 = (Button) moreBarView.findViewById(R.id.moreItem3);
        Button itemBtnCancel = (Button) moreBarView.findViewById(R.id.cancelButton);
        itemBtnCancel.setOnClickListener(this);

        // The dividers appear only together with the second and third buttons, so one entry shows
        // no divider and two entries show one.
        if (toolBarItemParamses.size() > 0) {
            ToolBarItemParams params = toolBarItemParamses.get(0);
            itemBtn1.setVisibility(VISIBLE);
            itemBtn1.setTag(params);
            itemBtn1.setText((params.mItemType != null && !TextUtils.isEmpty(params.mItemType.title))
                    ? params.mItemType.title :
                    params.mTitle);
            itemBtn1.setOnClickListener(this);
        } else {
            itemBtn1.setVisibility(GONE);
        }

        if (toolBarItemParamses.size() > 1 && toolBarItemParamses.get(1) != null) {
            ToolBarItemParams params = toolBarItemParamses.get(1);
            itemLine1.setVisibility(VISIBLE);
            itemBtn2.setVisibility(VISIBLE);
            itemBtn2.setTag(params);
            itemBtn2.setText(
                    (params.mItemType != null && !TextUtils.isEmpty(params.mItemType.title)) ?
                            params.mItemType.title :
                            params.mTitle);
            itemBtn2.setOnClickListener(this);
        } else {
            itemLine1.setVisibility(GONE);
            itemBtn2.setVisibility(GONE);
        }

        if (toolBarItemParamses.size() > 2 && toolBarItemParamses.get(2) != null) {
            ToolBarItemParams params = toolBarItemParamses.get(2);
            itemLine2.setVisibility(VISIBLE);
            itemBtn3.setVisibility(VISIBLE);
            itemBtn3.setTag(params);
            itemBtn3.setText(
                    (params.mItemType != null && !TextUtils.isEmpty(params.mItemType.title)) ?
                            params.mItemType.title :
                            params.mTitle);
            itemBtn3.setOnClickListener(this);
        } else {
            itemLine2.setVisibility(GONE);
            itemBtn3.setVisibility(GONE);
        }
        // Bottom gravity on the dialog window, applied through onWindowAttributesChanged, places
        // the sheet at the screen's bottom edge.
        Window window = mMoreItemDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        mMoreItemDialog.onWindowAttributesChanged(layoutParams);
        // Tapping outside or pressing back closes the dialog without any listener call or metric.
        mMoreItemDialog.setCanceledOnTouchOutside(true);
        mMoreItemDialog.setCancelable(true);
        // A failure in setContentView or show is swallowed, so the dialog simply does not appear
        // and the "more" click still logs its metric.
        try {
            mMoreItemDialog.setContentView(moreBarView, new ViewGroup.LayoutParams(-1, -2));
            mMoreItemDialog.show();
        } catch (Throwable e) {
        }
    }

    @Override
    public void requestLayout() {
        // mFromCRN is false during construction. So any requestLayout call made by the superclass
        // constructor, before measureAndLayout is assigned, never posts the runnable.
        super.requestLayout();
        if (mFromCRN) {
            // Each call posts again, so several requests in one frame queue several runs. Each run
            // re-measures the children at the view's current size.
            post(measureAndLayout);
        }
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // EXACTLY specs at the current width and height keep this view's own size fixed, so
            // only the children are re-measured and placed. This happens without waiting for the
            // parent's layout pass.
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * Reads the head view's current height from its layout params and shrinks it by 17.5dp
     * converted to pixels. It then sets new full-width LinearLayout params. Each call shrinks the
     * height again: if 17.5dp is 35 px, 100 px becomes 65 and then 30.
     */
    public void ajustCtripMapToolBarView(CBaiduMapView cBaiduMapView) {
        if (cBaiduMapView != null) {
            FrameLayout headFrameLayout = (FrameLayout) cBaiduMapView.findViewById(R.id.headContentView);
            if (headFrameLayout != null) {
                int headHeight = headFrameLayout.getLayoutParams().height;
                ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, headHeight - DeviceUtil.getPixelFromDip((float) 17.5));
                headFrameLayout.setLayoutParams(layoutParams);
            }
        }
    }
}

/*
 * Shows region tags in two rows, non-inland regions on the first and inland ones on the second,
 * with a 换一换 tag that pages both rows and single-choice selection. init splits the regions and
 * rebuilds the tag views; refreshViews writes names from the two start offsets, then
 * refreshViewsStatus restyles tags by comparing their text with the selected region's name. A tag
 * tap is resolved back to a region by name in onSelect, which toggles the selection by id,
 * refreshes, notifies the listener with a list of zero or one region and logs the event.
 * cloneStatus and clear copy or reset the offsets and selection.
 */
package ctrip.android.publicproduct.home.view.subview.biviews;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.bimodel.RegionInfoModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DestScreenView extends LinearLayout {
    private TextView  mChangeTv;
    /**
     * Index into mFirstRegions shown by the first tag of the first row.
     */
    private int mFirstStart = 0;
    private int mSecondStart = 0;
    private List<TextView> mViewHolder;
    private List<RegionInfoModel> mFirstRegions;
    private List<RegionInfoModel> mSecondRegions;
    /**
     * Selected region or null; matched to tags by name for styling and by id for toggling.
     */
    private RegionInfoModel mCurrentSelectRegion = null;
    private OnSelectListener mSelectListener;
    private LinearLayout mFirstLineViewLl;
    private LinearLayout mSecondLineViewLl;
    /**
     * Tag count across both rows, 2 * count - 1 from init, not counting the 换一换 tag.
     */
    private int mSinglePageTagCount;

    public DestScreenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View rootView = LayoutInflater.from(context).inflate(R.layout.home_find_des_city_filter_view, this);
        mFirstLineViewLl = (LinearLayout) rootView.findViewById(R.id.first_subview_ll);
        mSecondLineViewLl = (LinearLayout) rootView.findViewById(R.id.second_subview_ll);
        mFirstRegions = new ArrayList<>();
        mSecondRegions = new ArrayList<>();
        mViewHolder = new ArrayList<>();
    }

    public void init(List<RegionInfoModel> regionInfoModels, int count) {
        // count is the first row's tag count; 1 leaves the second row with only the 换一换 tag.
        if (count < 1) {
            throw new IllegalArgumentException("count < 1");
        }
        mFirstRegions.clear();
        mSecondRegions.clear();
        // Removes the tags of a previous init from whichever row holds them, so calling init again
        // rebuilds rather than appends.
        for (TextView holder : mViewHolder) {
            ((LinearLayout) holder.getParent()).removeView(holder);
        }
        mViewHolder.clear();
        // Taken out so it can be added back after the new second-row tags, keeping it last.
        mSecondLineViewLl.removeView(getChangeTextView());
        if (regionInfoModels != null) {
            for (RegionInfoModel regionInfoModel : regionInfoModels) {
                // Inland regions go to the second line and all others to the first. Each init
                // call replaces the regions of the previous one.
                if (regionInfoModel.isInlandRegion) {
                    mSecondRegions.add(regionInfoModel);
                } else {
                    mFirstRegions.add(regionInfoModel);
                }
            }
        }

        // 单页TextView数量
        mSinglePageTagCount = 2 * count - 1;
        // Both rows split into count shares; on the second row count - 1 tags plus 换一换 fill them.
        mFirstLineViewLl.setWeightSum(count);
        mSecondLineViewLl.setWeightSum(count);
        addView(mFirstLineViewLl, mViewHolder, count, 0);
        // Second-row tags get click indices starting at count, continuing after the first row's
        // 0..count-1.
        addView(mSecondLineViewLl, mViewHolder, count - 1, count);
        mSecondLineViewLl.addView(getChangeTextView());
        setTagAttr(getChangeTextView());
        refreshViews();
    }

    /**
     * Copies the offsets and the selected region object; the offsets index this view's own region
     * lists, so they show the same names only when both views got the same regions and count.
     */
    public void cloneStatus(DestScreenView cloneView) {
        mFirstStart = cloneView.getFirstStart();
        mSecondStart = cloneView.getSecondStart();
        mCurrentSelectRegion = cloneView.getCurrentSelectRegion();
        refreshViews();
    }

    /**
     * Returns to the first page with nothing selected, without notifying the listener.
     */
    public void clear() {
        mCurrentSelectRegion = null;
        mFirstStart = 0;
        mSecondStart = 0;
        refreshViews();
    }

    public RegionInfoModel getCurrentSelectRegion() {
        return mCurrentSelectRegion;
    }

    int getFirstStart() {
        return mFirstStart;
    }

    int getSecondStart() {
        return mSecondStart;
    }

    /**
     * Appends count new tags to the row and to holders; setTagAttr comes after addView, since
     * layout params exist only once a view is added.
     */
    private void addView(LinearLayout layout, List<TextView> holders, int count, int baseIndex) {
        for (int i = 0; i < count; i++) {
            TextView textView = createTextView(baseIndex + i);
            layout.addView(textView);
            holders.add(textView);
            setTagAttr(textView);
        }
    }

    private void setTagAttr(TextView textView) {
        LayoutParams params = (LayoutParams) textView.getLayoutParams();
        params.bottomMargin = DeviceInfoUtil.getPixelFromDip(6);
        params.topMargin = DeviceInfoUtil.getPixelFromDip(6);
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(7);
        params.rightMargin = DeviceInfoUtil.getPixelFromDip(7);
        params.weight = 1;
        params.width = 0;
        params.height = DeviceInfoUtil.getPixelFromDip(24);
    }

    private void refreshViews() {
        // The first line shows count tags and the second count - 1 of the 2 * count - 1 tags.
        // A line with no regions shows blank tags.
        int firstCount = (mSinglePageTagCount + 1) / 2;
        for (int i = 0; i < firstCount; i++) {
            TextView holder = mViewHolder.get(i);
            if (mFirstRegions.isEmpty()) {
                holder.setText("");
                continue;
            }
            // Wraps by list size, so with 2 regions and 4 tags the names repeat as A, B, A, B.
            int index = (mFirstStart + i) % mFirstRegions.size();
            String tag = mFirstRegions.get(index).getName();
            holder.setText(tag);
        }

        for (int i = 0; i < firstCount - 1; i++) {
            TextView holder = mViewHolder.get(i + firstCount);
            if (mSecondRegions.isEmpty()) {
                holder.setText("");
                continue;
            }
            int index = (mSecondStart + i) % mSecondRegions.size();
            String tag = mSecondRegions.get(index).getName();
            holder.setText(tag);
        }
        refreshViewsStatus();
    }

    /**
     * Any tag whose text equals the selected name is highlighted, so a repeated name lights up on
     * every tag that shows it.
     */
    private void refreshViewsStatus() {
        for (int i = 0; i < mSinglePageTagCount; i++) {
            TextView holder = mViewHolder.get(i);
            if (mCurrentSelectRegion != null &&
                    holder.getText().toString().equals(mCurrentSelectRegion.getName())) {
                selectedStatus(holder);
            } else {
                unselectedStatus(holder);
            }
        }

    }

    private static void selectedStatus(TextView textView) {
        textView.setTextColor(0xFFFFFFFF);
        textView.setBackgroundResource(R.drawable.home_find_des_selected_tag_bg);
    }

    private static void unselectedStatus(TextView textView) {
        textView.setTextColor(0xFF333333);
        textView.setBackgroundResource(R.drawable.home_find_des_unselected_tag_bg);
    }

    private TextView createTextView(final int index) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(12);
        // Clicks pass the tag's current text and its fixed slot index; paging changes the text,
        // never the index.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = (TextView) v;
                onSelect(textView.getText().toString(), index);
            }
        });
        return textView;
    }

    private TextView getChangeTextView() {
        if (mChangeTv == null) {
            mChangeTv = createTextView(-1);
            mChangeTv.setText("换一换");
            mChangeTv.setTextColor(0xFF333333);
            mChangeTv.setBackgroundResource(R.drawable.home_find_des_change_tag_bg);
            // Replaces the listener set by createTextView, so this tag only pages and never
            // reaches onSelect.
            mChangeTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int firstCount = (mSinglePageTagCount + 1) / 2;
                    if (!mFirstRegions.isEmpty()) {
                        // With count 4 and 6 first-row regions the offset moves 0, 4, 2; the empty
                        // checks avoid a modulo by zero.
                        mFirstStart = (mFirstStart + firstCount) % mFirstRegions.size();
                    }
                    if (!mSecondRegions.isEmpty()) {
                        // The second row advances by its own tag count, count - 1.
                        mSecondStart = (mSecondStart + firstCount - 1) % mSecondRegions.size();
                    }
                    refreshViews();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("type", 0);
                    map.put("key", "huanyihuan");
                    CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
                }
            });
        }
        return mChangeTv;
    }

    private void onSelect(String select, int index) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", 0);
        RegionInfoModel selectedRegion = null;
        // Looks the text up in the first row's regions, then the second's; the first region with
        // that name wins, and text matching no region leaves selection, listener and log
        // untouched.
        for (RegionInfoModel regionInfoModel : mFirstRegions) {
            if (select.equals(regionInfoModel.getName())) {
                selectedRegion = regionInfoModel;
                break;
            }
        }
        if (selectedRegion == null) {
            for (RegionInfoModel regionInfoModel : mSecondRegions) {
                if (select.equals(regionInfoModel.getName())) {
                    selectedRegion = regionInfoModel;
                    break;
                }
            }
        }
        if (selectedRegion != null) {
            map.put("key", selectedRegion.getId());
            // The same id toggles the selection off; any other region replaces it.
            if (mCurrentSelectRegion != null &&
                    (mCurrentSelectRegion.getId().equals(selectedRegion.getId()))) {
                this.mCurrentSelectRegion = null;
                map.put("status", 0);
            } else {
                this.mCurrentSelectRegion = selectedRegion;
                map.put("status", 1);
            }
            refreshViews();
            if (mSelectListener != null) {
                ArrayList<RegionInfoModel> list = new ArrayList<>();
                if (mCurrentSelectRegion != null) {
                    list.add(mCurrentSelectRegion);
                }
                mSelectListener.onSelected(list);
            }
            // Logs a one-based slot number: with count 4, the first tag of the second row logs 5.
            map.put("position", index + 1);
            CtripActionLogUtil.logCode("c_discovery_dest_guide_home_filter_item", map);
        }
    }

    public void setOnSelectedListener(OnSelectListener selectedListener) {
        mSelectListener = selectedListener;
    }

    /**
     * Receives an empty list when the selection is cleared, otherwise a list holding the one
     * selected region.
     */
    public interface OnSelectListener {
        void onSelected(ArrayList<RegionInfoModel> regionInfoModelList);
    }
}

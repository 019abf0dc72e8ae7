/*
 * A dialog panel that shows a title, a 2-pixel rule, a list of arbitrary objects and an optional
 * footnote, and reports which row the user picks. setDatas copies the items into mObjectList and
 * sizes the list to at most 5.5 rows. The inner ListAdapter renders each object as a
 * CheckedTextView, checked by the selected index or, failing that, by matching the selected
 * object's text. A click on an allowed row stores the index, redraws and calls the item listener;
 * a detach without such a click calls the cancel listener. removeFragment dismisses the dialog
 * fragment stored by setBaseDialogFragment.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.base.component.dialog.CtripBaseDialogFragment;
import ctrip.base.component.dialog.ViewInDialogFragment;
import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CtripDropdownListView extends LinearLayout implements ViewInDialogFragment {
    protected static final int ITEM_PADDING = 20;   //item padding
    protected static final int LISTVIEW_MARGIN = 20;

    private CtripTextView mTitleText;
    private CtripTextView mBottomText;
    private View mTitleLine;
    protected ListView mListView;
    protected ListAdapter mListAdapter;
    /**
     * -1 means no index selection, so the adapter falls back to matching mObject.
     */
    protected int nIndex = -1;
    protected Object mObject;
    protected boolean bIsShowCheck = true;
    protected ArrayList<Object> mObjectList;
    /**
     * Visible row count used to size the list; setShowLines caps it at 5.5.
     */
    private float nLines = 5.5f;
    protected int nTextSize;
    /**
     * Holds positions that are disabled: clicks on them are ignored, and they are drawn unchecked
     * on a transparent background. When empty, every row is enabled.
     */
    protected int[] nEnabledIndexs = {};
    protected boolean bIsShowHighlight = true;
    protected int nColorResId = R.color.common_bg_dropdown_list_item_selector;
    /**
     * Set only when a click reaches a registered item listener; read on detach to decide whether
     * to report a cancel.
     */
    private boolean bIsItemSelected = false;
    /**
     * 44 dp in pixels; resources are already usable here because field initializers run after the
     * super constructor.
     */
    protected int nItemHeight = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 44); // item height
    private OnDropdownItemClickListener mDropdownItemClickListener;
    private CtripBaseDialogFragment mBaseDialogFragment;

    public CtripDropdownListView(Context context) {
        super(context);

        // Runs before mListAdapter exists, so setItemTextSize skips its notify.
        setItemTextSize(15);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.common_bg_alert);

        mTitleText = new CtripTextView(context);
        mTitleText.setGravity(Gravity.CENTER_VERTICAL);
        mTitleText.setCompoundDrawablePadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10));
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setTextAppearance(getContext(), R.style.text_18_1490c5);
        mTitleText.setPadding(DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 25), 0, 0, 0);
        this.addView(mTitleText, new LayoutParams(
                LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 50)));

        mTitleLine = new View(context);
        mTitleLine.setBackgroundResource(R.color.text_dialog_title);
        this.addView(mTitleLine, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 2)));

        mListView = new ListView(context);
        Drawable drawable = getResources().getDrawable(
                R.color.bg_sort_bar_line);
        mListView.setDivider(drawable);
        // Divider height is in raw pixels.
        mListView.setDividerHeight(2);
        mListView.setSelector(R.drawable.common_home_myctrip_info_selector);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // positions listed in nEnabledIndexs are disabled and ignore clicks
                if ((nEnabledIndexs != null) && (nEnabledIndexs.length > 0)) {
                    for (int i = 0; i < nEnabledIndexs.length; i++) {
                        if (position == nEnabledIndexs[i]) {
                            return;
                        }
                    }
                }
                // Overrides any object-based selection, because the adapter checks nIndex first.
                nIndex = position;
                mListAdapter.notifyDataSetChanged();

                // Without a registered listener, bIsItemSelected stays false, so a later detach
                // still reports a cancel.
                if (mDropdownItemClickListener != null) {
                    bIsItemSelected = true;
                    mDropdownItemClickListener.onDropdownItemClick(position, mObjectList.get(position));
                }
            }
        });
        mListView.setFocusable(true);
        // Height is nItemHeight * nLines + nLines: 88 px rows at 5.5 lines give 484 + 5.5,
        // truncated to 489 px.
        this.addView(mListView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                (int) (((nItemHeight) * nLines) + nLines)));

        mObjectList = new ArrayList<>();
        mListAdapter = new ListAdapter();
        mListView.setAdapter(mListAdapter);
        // A zero, transparent cache color hint stops the list from painting a solid color behind
        // rows while scrolling over the dialog background.
        mListView.setCacheColorHint(0);

        mBottomText = new CtripTextView(context);
        mBottomText.setGravity(Gravity.CENTER);
        int nBottomPadding = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), 10);
        mBottomText.setPadding(nBottomPadding, nBottomPadding, nBottomPadding, nBottomPadding);
        mBottomText.setTextAppearance(context, R.style.text_12_656565);
        mBottomText.setVisibility(View.GONE);
        this.addView(mBottomText);
    }

    @Override
    protected void onAttachedToWindow() {
        // When hosted in a FrameLayout, insets the panel 20 dp on each side.
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
            int margin = DeviceInfoUtil.getPixelFromDip(getResources().getDisplayMetrics(), LISTVIEW_MARGIN);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            setLayoutParams(lp);
        }

        if (mListView != null) {
            mListView.requestFocus();
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Fires for any detach that no item click came before, including a programmatic dismissal.
        if (!bIsItemSelected && mDropDownViewCalceledListener != null) {
            mDropDownViewCalceledListener.onDropdownViewCanceled();
        }

        super.onDetachedFromWindow();
    }

    public interface OnDropdownItemClickListener {
        void onDropdownItemClick(int itemIndex, Object object);
    }

    public void setOnDropdownItemClickListener(OnDropdownItemClickListener listener) {
        mDropdownItemClickListener = listener;
    }

    public interface OnDropdownViewCancelListener {
        void onDropdownViewCanceled();
    }

    private OnDropdownViewCancelListener mDropDownViewCalceledListener;

    public void setOnDropdownViewCanceledListener(OnDropdownViewCancelListener listener) {
        mDropDownViewCalceledListener = listener;
    }

    public void setListHighLight(boolean isHighlight, int colorResId) {
        bIsShowHighlight = isHighlight;
        nColorResId = colorResId;
    }

    /**
     * Null leaves the list unchanged. The height is resized first: 3 items give 3 rows, and 10 are
     * capped at 5.5. An empty list is ignored by setShowLines and keeps the previous height.
     */
    public void setDatas(List<?> objectList) {
        if (objectList != null) {
            setShowLines(objectList.size());
            mObjectList.clear();
            mObjectList.addAll(objectList);
            mListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Wraps the array as a list and delegates; the items are then copied into mObjectList.
     */
    public void setDatas(Object[] strings) {
        if (strings != null) {
            setDatas(Arrays.asList(strings));
        }
    }

    /**
     * Index selection; passing -1 returns to object matching.
     */
    public void setSelected(int index) {
        if (this.nIndex != index) {
            this.nIndex = index;
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void setSelected(Object object) {
        // Compared by reference, so an equal but distinct object still resets nIndex and triggers
        // a redraw.
        if (this.mObject != object) {
            this.mObject = object;
            // Clears the index so that the adapter matches rows by the object's text.
            this.nIndex = -1;
            mListAdapter.notifyDataSetChanged();

        }
    }

    public void setTitleText(String title) {
        if (StringUtil.emptyOrNull(title)) {
            mTitleText.setVisibility(View.GONE);
        } else {
            mTitleText.setVisibility(View.VISIBLE);
            mTitleText.setText(title);
        }
    }

    /**
     * A zero id hides the title.
     */
    public void setTitleText(int titleResId) {
        if (titleResId != 0) {
            setTitleText(getResources().getString(titleResId));
        } else {
            setTitleText(null);
        }
    }

    public void setTitleIcon(Drawable drawable) {
        if (drawable == null) {
            mTitleText.setCompoundDrawables(null, null, null, null);
        } else {
            mTitleText.setCompoundDrawable(drawable, 0, 0, 0);
        }
    }

    public void setTitleIcon(int resId) {
        if (resId != 0) {
            setTitleIcon(getResources().getDrawable(resId));
        } else {
            setTitleIcon(null);
        }
    }

    public void setBottomText(String bottomInfo) {
        if (StringUtil.emptyOrNull(bottomInfo)) {
            mBottomText.setVisibility(View.GONE);
        } else {
            mBottomText.setVisibility(View.VISIBLE);
            mBottomText.setText(bottomInfo);
        }
    }

    /**
     * Unlike the String overload, only null hides the text, so an empty sequence stays visible.
     * The link movement method lets clickable spans in the text respond to taps.
     */
    public void setBottomText(CharSequence bottomInfo) {
        if (bottomInfo == null) {
            mBottomText.setVisibility(View.GONE);
        } else {
            mBottomText.setMovementMethod(LinkMovementMethod.getInstance());
            mBottomText.setVisibility(View.VISIBLE);
            mBottomText.setText(bottomInfo);
        }
    }

    public void setBottomText(int bottomResId) {
        if (bottomResId != 0) {
            setBottomText(getResources().getString(bottomResId));
        } else {
            // Null selects the String overload as the more specific type, which hides the text.
            setBottomText(null);
        }
    }

    public void isShowCheck(boolean isShowCheck) {
        if (this.bIsShowCheck != isShowCheck) {
            this.bIsShowCheck = isShowCheck;
            mListAdapter.notifyDataSetChanged();
        }
    }

    public void setShowLines(float lines) {
        // Ignores values that are zero or below or unchanged, and clamps anything at or above 5.5
        // to 5.5, so setShowLines(8) stores 5.5.
        if (lines != this.nLines && lines > 0) {
            if (lines < 5.5f) {
                this.nLines = lines;
            } else {
                this.nLines = 5.5f;
            }
            // The list was added to this LinearLayout, so its params are
            // LinearLayout.LayoutParams.
            LayoutParams mListParams = (LayoutParams) mListView
                    .getLayoutParams();
            mListParams.height = (int) (((nItemHeight) * nLines) + nLines);

            mListView.setLayoutParams(mListParams);
        }
    }

    public void setListViewSelector(int resid) {
        // Ids of zero or below are ignored, leaving the current selector.
        if (resid > 0) {
            mListView.setSelector(resid);
        }
    }

    public void setListDividerHeight(int height) {
        mListView.setDividerHeight(height);
    }

    public void setEnabledItemPos(int[] indexs) {
        // Stores the array as given, not a copy. It takes effect on the next click and the next
        // row bind, since nothing is redrawn here.
        this.nEnabledIndexs = indexs;
    }

    @Override
    public void setBaseDialogFragment(CtripBaseDialogFragment baseDialogFragment) {
        this.mBaseDialogFragment = baseDialogFragment;
    }

    @Override
    public void removeFragment() {
        if (mBaseDialogFragment != null) {
            mBaseDialogFragment.dismiss();
        }
    }

    /**
     * Reads mObjectList, nIndex, mObject and the display flags of the enclosing view on every
     * bind, so setters only need to notify it.
     */
    public class ListAdapter extends BaseAdapter {
        public ListAdapter() {
        }

        @Override
        public int getCount() {
            return mObjectList.size();
        }

        @Override
        public Object getItem(int position) {
            return mObjectList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckedTextView itemView;
            // Height and color are set only on a fresh inflate. Recycled rows keep the settings
            // they were created with; text size is applied on every bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.common_list_item_drop_down_layout, null, false);

                itemView = (CheckedTextView) convertView;
                itemView.setHeight(nItemHeight);
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nTextSize);
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                if (bIsShowHighlight) {
                    if (nColorResId != 0) {
                        try {
                            itemView.setTextColor(getResources().getColorStateList(nColorResId));
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                itemView = (CheckedTextView) convertView;
                itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, nTextSize);
            }

            Object item = mObjectList.get(position);
            // CharSequence items keep their spans; anything else is shown through toString.
            if (item instanceof CharSequence) {
                itemView.setText((CharSequence) item);
            } else {
                itemView.setText(item.toString());
            }
            if (bIsShowCheck) {
                boolean bIsChecked = false;
                // Index selection wins when set. Otherwise text equality decides: an Integer 3 as
                // mObject checks a String item "3", and several rows with the same text are all
                // checked.
                if (nIndex >= 0) {
                    if (nIndex == position) {
                        bIsChecked = true;
                    } else {
                        bIsChecked = false;
                    }
                } else if (mObject != null) {
                    bIsChecked = mObject.toString().equals(item.toString());
                }
                itemView.setChecked(bIsChecked);
            } else {
                itemView.setChecked(false);
            }

            // When disabled positions exist, enabled rows get the selector background, while
            // disabled ones get a transparent background and setEnabled(false), and their check
            // mark is cleared even if selected.
            if ((nEnabledIndexs != null) && (nEnabledIndexs.length > 0)) {
                itemView.setBackgroundResource(R.drawable.common_home_myctrip_info_selector);
                boolean bIsEnable = true;
                for (int i = 0; i < nEnabledIndexs.length; i++) {
                    if (position == nEnabledIndexs[i]) {
                        bIsEnable = false;
                        itemView.setChecked(false);
                        itemView.setBackgroundResource(R.drawable.common_bg_transparent);
                        break;
                    }
                }
                itemView.setEnabled(bIsEnable);
            } else {
                itemView.setEnabled(true);
            }
            return convertView;
        }
    }

    /**
     * The size is applied in dp on every bind, so changing it after data is shown redraws the rows
     * at the new size.
     */
    public void setItemTextSize(int textSize) {
        this.nTextSize = textSize;
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }
    }

}

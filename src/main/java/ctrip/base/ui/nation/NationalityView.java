/*
 * A fragment that shows a searchable nation list, grouped under header rows, with a touchable
 * letter index down the side, and reports the tapped nation to a listener. The grouped list, the
 * index labels and each label's header row all come from the NationalityViewHelper singleton
 * fetched in onCreateView. onResume then fills the adapter and builds the index column. Typing in
 * the search field swaps in the helper's search results and hides the index, and clearing the
 * field restores the full list. Item clicks, the index touch handler and the adapter all read the
 * shared nations list, so it must always be the list the adapter is showing.
 */
package ctrip.base.ui.nation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.R;
import ctrip.business.citylist.model.OtherNationDataSynchronizeModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class NationalityView extends CtripBaseFragment {
    protected NationalityViewHelper nationalityViewHelper;
    /**
     * The list the adapter currently shows. Item clicks index into it, so every place that sets a
     * new adapter also reassigns this field.
     */
    protected ArrayList<OtherNationDataSynchronizeModel> nations = new ArrayList();
    /**
     * The full grouped list from the helper, kept so that clearing the search text can restore it
     * without a database reload.
     */
    protected ArrayList<OtherNationDataSynchronizeModel> nationListOrgin = new ArrayList();
    protected ListView listView;
    protected LinearLayout indexLayout;
    protected EditText actv;
    /**
     * Index labels in display order. Position i here is band i of the index column in the touch
     * handler.
     */
    private ArrayList<String> indexStrings = new ArrayList<>();
    protected NationAdapter adapter;
    private int cellHeight;
    private int hotNationHeight;
    /**
     * Set when a row is tapped, and also during rendering whenever a row's name equals
     * selectNationName, so it may hold the preselected nation before any tap.
     */
    protected OtherNationDataSynchronizeModel selectNationModel;
    protected OnNationSelectListener nationSelectListener = null;
    private int bussinessType;
    /**
     * One params object shared by every index label. Zero base height with weight 1 makes the
     * labels split the column height evenly.
     */
    private LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);
    private Activity activity;
    /**
     * Name of the nation to show with a check mark; a null or empty value marks no row.
     */
    private String selectNationName = "";
    private String title;

    private LayoutInflater inflater;

    public NationalityView() {
    }

    /**
     * Takes the preselected nation name, which is matched against each row's nationName, and a
     * business type read by the click and touch handlers.
     */
    public NationalityView(String selectNationName, int bussiness) {
        this.selectNationName = selectNationName;
        this.bussinessType = bussiness;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "widget_person_nationality";
        this.inflater = inflater;
        activity = getActivity();
        // getInstance reloads the nation data from the database on every call, so each new view
        // sees the current data.
        nationalityViewHelper = NationalityViewHelper.getInstance();

        // Row heights in pixels: 45dp for nation rows and 30dp for header rows, applied by the
        // adapter's setHeight calls.
        cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, getResources().getDisplayMetrics());
        hotNationHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());

        View view = inflater.inflate(R.layout.common_base_nation_select_layout, null);

        CtripTitleView titleView = (CtripTitleView) view.findViewById(R.id.title_view);
        // The title is applied only if setTitle was called before the view is created; a later
        // call does not change this view.
        if (!StringUtil.emptyOrNull(title)) {
            titleView.setTitleText(title);
        }
        // Moving focus to the title keeps the search field from starting out focused.
        titleView.setFocusableInTouchMode(true);
        titleView.requestFocus();
        titleView.setOnTitleClickListener(titleClick);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setFastScrollEnabled(true);
        listView.setOnItemClickListener(itemClickListener);
        actv = (EditText) view.findViewById(R.id.list_search);
        actv.addTextChangedListener(textWatch);
        actv.setHint(getResources().getString(R.string.nation_search));
        indexLayout = (LinearLayout) view.findViewById(R.id.list_view_index);
        return view;
    }

    private CtripTitleView.SimpleTitleClickListener titleClick = new CtripTitleView.SimpleTitleClickListener() {

        @Override
        public void onLogoClick(View v) {
            switch (bussinessType) {
            default:
                break;
            }
        }
    };

    /**
     * 初始化字母索引
     *
     */
    private void initIndex() {
        // Old labels are cleared first because onResume runs this method on every resume, and the
        // labels would otherwise stack up as duplicates.
        indexLayout.removeAllViews();

        indexStrings = nationalityViewHelper.getNationIndex();


        // 动态适配索引高度
        float indexHight = DeviceUtil.getWindowHeight() - ResoucesUtils.getStatusBarHeight()
                - getResources().getDimension(R.dimen.titlePreferredHeight)
                - getResources().getDimension(R.dimen.city_select_search_height);

        // Height available per label is the window height minus the status bar, title bar and
        // search bar, shared across the labels; for example, 1560px over 26 labels gives 60px.
        int itemH = (int) (indexHight / indexStrings.size());

        // The base text size is converted from pixels back to sp, because setTextSize below takes
        // sp.
        int baseTextSize = Math.round(getResources().getDimension(R.dimen.text_size_city_list_index)
                / getResources().getDisplayMetrics().scaledDensity);
        int textSize = baseTextSize;
        // 如果是2倍屏，按每个字母的高度等比放大textSize
        float factor = 1.2f;
        // At 2x density or more (densityDpi 320 and up), the size is scaled to the label height:
        // 60px at 3x gives 60 / (1.2 × 3) = 16. A result over three times the base size falls back
        // to the base size.
        if (getResources().getDisplayMetrics().densityDpi / 160f >= 2.0)
            textSize = (int) (itemH / (factor * (getResources().getDisplayMetrics().densityDpi / 160f)));

        /**
         * 如果自动等比放大的textSize大于原尺寸三倍，则以原尺寸显示
         */
        if (textSize > baseTextSize * 3)
            textSize = baseTextSize;

        int count = indexStrings.size();
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(activity);
            textView.setText(indexStrings.get(i));
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(textSize);
            layoutParams.height = indexLayout.getMeasuredHeight() / indexStrings.size();
            textView.setLayoutParams(layoutParams);
            indexLayout.addView(textView);
        }
        // The touch listener divides by indexStrings.size(), which this method has just refreshed.
        indexLayout.setOnTouchListener(ontouch);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CtripActionLogUtil.logCode("c_item");
            // Position maps into nations, which holds the search results while a query is typed.
            // Header rows never reach here because the adapter disables them.
            selectNationModel = nations.get(position);
            // doMethod notifies the listener only if one is set, but the keyboard is hidden either
            // way.
            doMethod();
            hideInputMethodWindows();
        }
    };

    /**
     * 返回索引对应的国家列表的位置
     * @param listPosition
     *            索引号
     */
    private int getIndexPosition(int listPosition) {
        int position = 0;
        // Label 0 always scrolls to the top of the list. Any other label is looked up in the
        // helper's map from label to header row; for example, with 5 nations in the first group,
        // label A maps to row 6.
        if (listPosition == 0) {
            position = 0;
        } else {
            position = nationalityViewHelper.getIndexMap().get(nationalityViewHelper.getNationIndex().get(listPosition));
        }
        return position;
    }

    /**
     * 当搜索国家时隐藏索引栏
     */
    private TextWatcher textWatch = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // A non-empty query replaces the list with the database search result, which has no
            // header rows, so the index column is hidden because it would no longer match.
            if (s.toString().length() > 0) {
                nations = nationalityViewHelper.getResultNation(s.toString());
                adapter = new NationAdapter(nations);
                listView.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();
                indexLayout.setVisibility(View.GONE);
            } else {
                // Empty text restores the grouped list kept by initAdapter and shows the index
                // again.
                nations = nationListOrgin;
                adapter = new NationAdapter(nationListOrgin);
                listView.setAdapter(adapter);
                adapter.notifyDataSetInvalidated();
                indexLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private View.OnTouchListener ontouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (bussinessType == 149) {
            }
            // Every touch on the index, including a drag, closes the keyboard.
            hideInputMethodWindows();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (indexStrings.size() > 0) {
                        // Maps the touch's y position to a label band. With a 780px column and 26
                        // labels, each band is 30px, so y = 95 gives label 3. A drag above or
                        // below the column is clamped to the first or last label.
                        int l = (int) (event.getY() / (indexLayout.getMeasuredHeight() / indexStrings.size()));
                        if (l >= indexStrings.size()) {
                            l = indexStrings.size() - 1;
                        } else if (l < 0) {
                            l = 0;
                        }

                        int index = getIndexPosition(l);
                        if (index >= 0) {
                            listView.setSelection(index);
                        } else {
                            listView.setSelection(0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            // Returning true consumes the down event, so this listener keeps receiving the move
            // events of the same drag.
            return true;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt before the index so both read the same helper data. This also
        // resets the list to the full set on each resume.
        initAdapter();
        initIndex();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化列表adapter
     */
    private void initAdapter() {
        // Both fields point to the same helper list, so nations is the full list until a search
        // replaces it.
        nationListOrgin = nationalityViewHelper.getNations();
        nations = nationListOrgin;
        adapter = new NationAdapter(nations);
        listView.setAdapter(adapter);
    }

    public void setNationSelectListener(OnNationSelectListener nationSelectListener) {
        this.nationSelectListener = nationSelectListener;
    }

    protected void doMethod() {
        // Without a listener, a tap only records selectNationModel. With a listener, the fragment
        // is dismissed before the listener receives the model.
        if (nationSelectListener != null) {
            dismissSelf();
            nationSelectListener.OnNationSelected(selectNationModel);
        }
    }

    private void hideInputMethodWindows() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Works through the search field's window token.
        imm.hideSoftInputFromWindow(actv.getWindowToken(), 0);// 收起软键盘
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the search field is still attached, before the view is torn
        // down.
        hideInputMethodWindows();
        super.onDestroyView();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface OnNationSelectListener {

        public void OnNationSelected(OtherNationDataSynchronizeModel model);

    }

    /**
     * Renders a list in which nationID -1 marks a header row and any other id is a nation.
     */
    class NationAdapter extends BaseAdapter {
        private ArrayList<OtherNationDataSynchronizeModel> list;

        public NationAdapter(ArrayList<OtherNationDataSynchronizeModel> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Header rows are disabled, so they ignore taps and never reach the item click
            // listener.
            return !(-1 == list.get(position).nationID);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CellViewHolder viewHolder;
            if (convertView == null) {
                // Views are recycled through the holder tag. Each branch below resets the text,
                // height, style and icon visibility, so a reused view shows nothing from its
                // previous row.
                convertView = inflater.inflate(R.layout.common_city_select_item, null);
                // 获得ViewHolder对象
                viewHolder = new CellViewHolder();
                viewHolder.nation_info = (TextView) convertView.findViewById(R.id.city_info);
                viewHolder.selected_item = (ImageView) convertView.findViewById(R.id.selected_item);
                viewHolder.splite_line = (ImageView) convertView.findViewById(R.id.splite_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CellViewHolder) convertView.getTag();
            }

            if (-1 == list.get(position).nationID) {
                viewHolder.nation_info.setTextAppearance(activity, R.style.text_16_white);
                viewHolder.nation_info.setText(list.get(position).nationName);
                viewHolder.nation_info.setHeight(hotNationHeight);
                viewHolder.selected_item.setVisibility(View.GONE);
                viewHolder.splite_line.setVisibility(View.GONE);
                convertView.setBackgroundResource(R.drawable.common_bg_ctiytitle);
            } else {
                viewHolder.nation_info.setTextAppearance(activity, R.style.text_16_black);
                viewHolder.nation_info.setHeight(cellHeight);

                convertView.setBackgroundResource(R.drawable.common_list_color_bg_state);

                int top = -1;
                int bottom = -1;

                // Neighbour ids default to -1 at the ends of the list, so the edges are treated
                // like a header.
                if (position > 0) {
                    top = list.get(position - 1).nationID;
                }

                if (position < getCount() - 1) {
                    bottom = list.get(position + 1).nationID;
                }

                // The divider shows only when the row above is a nation, so the first nation under
                // each header has none.
                if (top == -1 && bottom == -1) {
                    viewHolder.splite_line.setVisibility(View.GONE);
                    convertView.setBackgroundResource(R.drawable.common_no_angle_shape);
                } else if (top == -1) {
                    viewHolder.splite_line.setVisibility(View.GONE);
                    convertView.setBackgroundResource(R.drawable.common_no_angle_shape);
                } else if (bottom == -1) {
                    viewHolder.splite_line.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(R.drawable.common_no_angle_shape);
                } else {
                    viewHolder.splite_line.setVisibility(View.VISIBLE);
                    convertView.setBackgroundResource(R.drawable.common_no_angle_shape);
                }

                // Marks the row whose name matches the preselected name and records its model, so
                // selectNationModel is set once that row has been drawn.
                if (selectNationName != null && !"".equals(selectNationName)
                        && selectNationName.equals(list.get(position).nationName)) {
                    viewHolder.selected_item.setVisibility(View.VISIBLE);
                    selectNationModel = list.get(position);
                } else {
                    viewHolder.selected_item.setVisibility(View.INVISIBLE);
                }

                viewHolder.nation_info.setText(list.get(position).nationName);

            }
            return convertView;
        }

        class CellViewHolder { // 自定义控件集合
            TextView nation_info;
            ImageView selected_item;
            ImageView splite_line;
        }
    }

}

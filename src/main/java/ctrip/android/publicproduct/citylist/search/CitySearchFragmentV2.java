/*
 * Runs the city search screen: a search box, a list of locations, and controls to cancel, clear
 * the typed text and clear the search history. onCreateView builds the views, wires a
 * CitySearchPresenter to a repository over remote and local data sources, and starts it with the
 * fragment arguments. Text edits and search actions go to the presenter. The presenter calls back
 * into the package-private show methods to switch between the list, loading and no-result states.
 * The inner LocationAdapter shows either search results or history rows with a clear-history
 * footer. A tapped row is reported to the presenter and then to the registered
 * OnLocationSelectedListener.
 */
package ctrip.android.publicproduct.citylist.search;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.publicproduct.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public class CitySearchFragmentV2 extends CtripBaseFragment implements CtripHandleDialogFragmentEvent {
    /**
     * onCancelClicked removes the fragment from the activity's fragment manager by this tag, so it
     * has to match the tag the fragment was added under.
     */
    public static String TAG = "CitySearchFragmentV2";
    /**
     * Identifies the confirmation dialog built in onClearSearchHistory.
     */
    public static String DIALOG_TAG = "CitySearchFragmentV2Dialog";
    /**
     * Set from outside and may stay null; in that case a tapped row only reaches the presenter.
     */
    private OnLocationSelectedListener mOnLocationSelectedListener;

    /**
     * 目的地列表
     */
    private RecyclerView mDestRv;
    private LocationAdapter mLocationAdapter;

    /**
     * 搜索框
     */
    private EditText mSearchEt;

    /**
     * 清除搜索历史
     */
    private TextView mClearSearchHistoryTv;

    /**
     * 清除搜索框输入文字
     */
    private ImageView mClearSearchTextIv;

    /**
     * 无法找到相关城市
     */
    private TextView mNoResultTv;

    /**
     * 加载提示
     */
    private ProgressBar mLoadingPb;

    /**
     * Created in onCreateView, so every listener that calls it assumes the view has been built.
     */
    private CitySearchPresenter mPresenter;

    private Handler mMainHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView runs, because initSearchEditText posts the delayed
        // keyboard task on this handler.
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_city_search, container, false);
        // 初始化城市列表
        initLocationRecyclerView(view);
        // 初始化搜索框
        initSearchEditText(view);
        // 初始化取消按钮
        TextView cancelTv = (TextView) view.findViewById(R.id.home_city_cancel_tv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(v);
            }
        });
        // 初始化清空搜索框按钮
        mClearSearchTextIv = (ImageView) view.findViewById(R.id.home_city_clear_search_text_iv);
        mClearSearchTextIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearSearchClicked(v);
            }
        });

        mClearSearchHistoryTv = (TextView) view.findViewById(R.id.home_city_clear_search_history_tv);
        mClearSearchHistoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClearSearchHistory();
            }
        });

        mLoadingPb = (ProgressBar) view.findViewById(R.id.home_city_loading_pb);

        mNoResultTv = (TextView) view.findViewById(R.id.home_city_search_no_result_tv);

        // The presenter is built only after every view field has been looked up, so calls it makes
        // back into the show methods during start find them set.
        CitySearchRemoteDataSource remoteDataSource = new CitySearchRemoteDataSource();
        CitySearchLocalDataSource localDataSource = new CitySearchLocalDataSource(getContext());
        CitySearchRepository repository = new CitySearchRepository(remoteDataSource, localDataSource);
        mPresenter = new CitySearchPresenter(repository, CitySearchFragmentV2.this);
        mPresenter.start(getArguments());

        return view;
    }

    private void initLocationRecyclerView(View rootView) {
        mDestRv = (RecyclerView) rootView.findViewById(R.id.home_city_dest_list_rv);
        mDestRv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Any scroll state other than idle (0) hides the soft keyboard, so starting to drag the
        // list dismisses it.
        mDestRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState != 0 && mSearchEt != null) {
                    CtripInputMethodManager.hideSoftInput(mSearchEt);
                }
            }
        });
        mLocationAdapter = new LocationAdapter();
        mDestRv.setAdapter(mLocationAdapter);
    }

    private void initSearchEditText(View rootView) {
        mSearchEt = (EditText) rootView.findViewById(R.id.home_city_text_et);
        // Focus is taken first so that the delayed showSoftInput below has a focused field to open
        // the keyboard for.
        mSearchEt.requestFocus();
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false, so the editor's
                // default handling still runs for them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v);
                    mPresenter.search(v.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the one made by onClearSearchClicked, so the
                // presenter also sees the text turning empty.
                mPresenter.searchTextChanged(s.toString());
            }
        });

        // Waits 500 ms before showing the keyboard. The task is skipped if the fragment is no
        // longer attached, and is removed when the view is destroyed.
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = getContext();
                if (context == null) {
                    return;
                }
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mSearchEt, 0);
            }
        }, 500);
    }

    @Override
    public void onDestroyView() {
        // Passing null removes every pending callback and message on this handler, not just the
        // keyboard task.
        mMainHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }


    public void setOnLocationSelectedListener(OnLocationSelectedListener onLocationSelectedListener) {
        this.mOnLocationSelectedListener = onLocationSelectedListener;
    }

    /**
     * Reached from both the header TextView and the footer row; this fragment is passed as the
     * dialog's event handler, so its button callbacks land in onPositiveBtnClick and
     * onNegtiveBtnClick.
     */
    public void onClearSearchHistory() {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, DIALOG_TAG).
                setBussinessCancleable(true).setDialogContext("确定要清除搜索历史？").
                setPostiveText("清除").
                setNegativeText("取消");
        CtripDialogExchangeModel model = builder.creat();
        CtripDialogManager.showDialogFragment(getFragmentManager(), model, CitySearchFragmentV2.this, null);
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        mPresenter.clearSearchHistory();
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
    }

    /**
     * Picks which name field of a location getFormattedLocationName prints for it and for each
     * parent.
     */
    private interface LocationNameFilter {
        String name(CitySearchLocationModel citySearchLocationModel);
    }

    /**
     * Positions 0 to size-1 map to entries of mCitySearchLocationModels. In history mode, one
     * extra footer row follows them.
     */
    private class LocationAdapter extends RecyclerView.Adapter {
        private List<CitySearchLocationModel> mCitySearchLocationModels = new ArrayList<>();
        private String mSearchText;
        private boolean mIsShowHistory;
        private final int ITEM_NORMAL = 0;
        private final int ITEM_HISTORY = 1;
        /**
         * Indexed by geoCategoryId; onBindViewHolder only reads indices 1 to 5, so index 0 is
         * never shown.
         */
        private final String[] locationType = {"", "", "", "城市", "", "景区"};

        /**
         * Copies the elements into the adapter's own list rather than keeping the argument; the
         * caller must still call notifyDataSetChanged, as showLocationList does.
         */
        void setData(List<CitySearchLocationModel> citySearchLocationModels) {
            mCitySearchLocationModels.clear();
            mCitySearchLocationModels.addAll(citySearchLocationModels);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == ITEM_NORMAL ? new LocationHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.home_city_search_item, parent, false)) :
                    new ClearHistoryHolder(LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.home_city_search_clear_history_view, parent, false));
        }

        @Override
        public int getItemViewType(int position) {
            // For example, with 3 history items, positions 0 to 2 are ITEM_NORMAL and position 3
            // is the ITEM_HISTORY footer; outside history mode every position is ITEM_NORMAL.
            return mIsShowHistory && position >= mCitySearchLocationModels.size() ? ITEM_HISTORY : ITEM_NORMAL;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer has nothing to bind, because its click listener is set once in the
            // ClearHistoryHolder constructor.
            if (holder instanceof ClearHistoryHolder) {
                return;
            }
            LocationHolder locationHolder = (LocationHolder) holder;
            final CitySearchLocationModel citySearchLocationModel = mCitySearchLocationModels.get(position);
            // Lowercased because getHighLightSearchText compares against lowercased names. This
            // relies on showLocationList having set mSearchText before notifying the adapter.
            String searchText = mSearchText.toLowerCase();


            // A type label is shown only for entries of type "base" whose category falls in the 1
            // to 5 range; every other case hides the label view so a recycled row does not keep an
            // old label.
            if ("base".equals(citySearchLocationModel.getType())) {
                int geoCategoryId = citySearchLocationModel.getGeoCategoryId();
                if (geoCategoryId >= 1 && geoCategoryId <= 5) {
                    locationHolder.mTypeTv.setVisibility(View.VISIBLE);
                    locationHolder.mTypeTv.setText(locationType[geoCategoryId]);
                } else {
                    locationHolder.mTypeTv.setVisibility(View.GONE);
                }
            } else {
                locationHolder.mTypeTv.setVisibility(View.GONE);
            }

            // Mainland entries (flag 1) hide the English name. Others show it with matches
            // highlighted, and an empty search text leaves it unhighlighted.
            if (citySearchLocationModel.getIsMainLand() == 1) {
                locationHolder.mEngNameTv.setVisibility(View.GONE);
            } else {
                String eUnionName = citySearchLocationModel.getEUnionName();
                SpannableString name = getHighLightSearchText(eUnionName, searchText);
                locationHolder.mEngNameTv.setText(name);
                locationHolder.mEngNameTv.setVisibility(View.VISIBLE);
            }

            String unionName = citySearchLocationModel.getUnionName();
            // With no search text, the plain name is set; otherwise matches are highlighted.
            if (TextUtils.isEmpty(searchText)) {
                locationHolder.mChnNameTv.setText(unionName);
            } else {
                SpannableString name = getHighLightSearchText(unionName, searchText);
                locationHolder.mChnNameTv.setText(name);
            }

            // The listener is recreated on each bind so that it captures the model of the row now
            // shown. The presenter is told first, then the keyboard is hidden, then the outside
            // listener receives the row's CityMappingLocation.
            locationHolder.mContainerRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPresenter.locationSelected(citySearchLocationModel);
                    hideKeyboard(v);
                    if (mOnLocationSelectedListener != null) {
                        mOnLocationSelectedListener.onLocationSelected(citySearchLocationModel.getCityMappingLocation());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            int size = mCitySearchLocationModels.size();
            // The footer row is added only when history has entries, so an empty history shows no
            // rows at all.
            return mIsShowHistory && size != 0 ? size + 1 : size;
        }

        class LocationHolder extends RecyclerView.ViewHolder {
            RelativeLayout mContainerRl;
            TextView mChnNameTv;
            TextView mEngNameTv;
            TextView mTypeTv;

            LocationHolder(View itemView) {
                super(itemView);
                mContainerRl = (RelativeLayout) itemView.findViewById(R.id.home_city_item_container);
                mChnNameTv = (TextView) itemView.findViewById(R.id.home_city_chn_name_tv);
                mEngNameTv = (TextView) itemView.findViewById(R.id.home_city_eng_name_tv);
                mTypeTv = (TextView) itemView.findViewById(R.id.home_city_type_tv);
            }

        }

        /**
         * The footer's own clear button opens the same confirmation dialog as the header button.
         */
        class ClearHistoryHolder extends RecyclerView.ViewHolder {
            TextView mClearSearchHistoryTv;

            ClearHistoryHolder(View itemView) {
                super(itemView);
                mClearSearchHistoryTv = (TextView) itemView.findViewById(R.id.home_city_clear_search_history_tv);
                mClearSearchHistoryTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClearSearchHistory();
                    }
                });
            }
        }

        /**
         * Builds a display name from the parent chain, iterated from the last entry to the first.
         * It skips null parents and, for mainland locations, parents of geo category 1. Non-empty
         * names are joined with a full-width comma and the trailing comma is dropped. For example,
         * parents [A, B, C] with C in category 1 on a mainland location give "B，A".
         */
        private String getFormattedLocationName(CitySearchLocationModel citySearchLocationModel,
                                                LocationNameFilter locationNameFilter) {

            StringBuilder nameBuilder = new StringBuilder();
            String s;
            if (citySearchLocationModel.getDecodedParentList().isEmpty()) {
                s = locationNameFilter.name(citySearchLocationModel);
            } else {
                for (int i = citySearchLocationModel.getDecodedParentList().size() - 1; i >= 0; i--) {
                    CitySearchLocationModel model = citySearchLocationModel.getDecodedParentList().get(i);
                    if (model == null) {
                        continue;
                    }
                    // 如果是大陆省一级不添加国家名称
                    if (citySearchLocationModel.getIsMainLand() == 1 && model.getGeoCategoryId() == 1) {
                        continue;
                    }
                    String name = locationNameFilter.name(model);
                    if (!TextUtils.isEmpty(name)) {
                        nameBuilder.append(name).append("，");
                    }
                }
                int nameLength = nameBuilder.length();
                // Length 2 or less means at most one single-character name plus its comma, and in
                // that case the location's own name is used instead. For example, "B，" (length 2)
                // falls back, while "BB，" (length 3) becomes "BB".
                s = nameLength > 2 ? nameBuilder.substring(0, nameLength - 1) : locationNameFilter.name(citySearchLocationModel);

            }
            return s;
        }


        /**
         * Matches case-insensitively by lowercasing the name; searchText must already be
         * lowercase. The span offsets still apply to the original name because lowercasing is
         * assumed to keep the length.
         */
        private SpannableString getHighLightSearchText(String name, String searchText) {
            int start = 0;
            int pos, searchStringLength = searchText.length();
            String tempName = name.toLowerCase();
            SpannableString spanText = new SpannableString(name);
            if (searchStringLength != 0) {
                while ((pos = tempName.indexOf(searchText, start)) != -1) {
                    spanText.setSpan(new ForegroundColorSpan(0xff099FDE), pos, pos + searchStringLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Advancing by one instead of by the match length lets matches overlap. For
                    // example, "Aaa" with "aa" gets spans [0,2) and [1,3).
                    start = pos + 1; //next
                }
            }
            return spanText;
        }
    }


    public interface OnLocationSelectedListener {
        void onLocationSelected(CityMappingLocation cityMappingLocation);
    }

    /**
     * Hides the list, loading bar and clear-history button and shows the no-result text.
     */
    void showNoResult() {
        setViewStatus(mNoResultTv, View.VISIBLE);
        setViewStatus(mDestRv, View.GONE);
        setViewStatus(mLoadingPb, View.GONE);
        setViewStatus(mClearSearchHistoryTv, View.GONE);
    }

    /**
     * Leaves the views in the same state as showNoResult.
     */
    void showError() {
        setViewStatus(mNoResultTv, View.VISIBLE);
        setViewStatus(mDestRv, View.GONE);
        setViewStatus(mLoadingPb, View.GONE);
        setViewStatus(mClearSearchHistoryTv, View.GONE);
    }

    /**
     * Only turns the loading bar on; the list and no-result views keep their state until another
     * show call changes them.
     */
    void showLoading() {
        setViewStatus(mLoadingPb, View.VISIBLE);
    }

    void showClearSearchTextBtn() {
        setViewStatus(mClearSearchTextIv, View.VISIBLE);
    }

    /**
     * The adapter's data, search text and history flag are all set before notifyDataSetChanged, so
     * rows bind with a consistent state.
     */
    void showLocationList(List<CitySearchLocationModel> citySearchLocationModels, boolean isHistory) {
        mLocationAdapter.setData(citySearchLocationModels);
        // Trimmed so that surrounding spaces in the box do not stop names from being highlighted.
        mLocationAdapter.mSearchText = mSearchEt.getText().toString().trim();
        mLocationAdapter.mIsShowHistory = isHistory;
        mLocationAdapter.notifyDataSetChanged();
        setViewStatus(mNoResultTv, View.GONE);
        setViewStatus(mDestRv, View.VISIBLE);
        setViewStatus(mLoadingPb, View.GONE);
        // In history mode, the clear-text icon is hidden; for search results it is shown.
        if (isHistory) {
            setViewStatus(mClearSearchTextIv, View.GONE);
        } else {
            setViewStatus(mClearSearchTextIv, View.VISIBLE);
        }
    }

    private void onClearSearchClicked(View v) {
        // Setting empty text triggers afterTextChanged, which passes the empty string to the
        // presenter.
        mSearchEt.setText("");
    }

    private void onCancelClicked(View v) {
        hideKeyboard(v);
        CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), TAG);
    }

    /**
     * setVisibility is called only when the view is not already in the requested state.
     */
    private void setViewStatus(View view, int status) {
        if (view.getVisibility() != status) {
            view.setVisibility(status);
        }
    }

    private static void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only while the input method manager reports itself active, using the
        // window token of the given view.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

}

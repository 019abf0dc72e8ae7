/*
 * Runs a search page. Text typed into the input box is debounced by 100 ms on a Handler;
 * getMatchResultList then produces the rows, and getDataByPos turns each row into its display
 * text. Subclasses must set the hint, the listener and mNeedDismiss before onCreateView reads
 * them. Tapping a row hides the keyboard and passes the row to pageItemClickListener; cancel
 * closes the page, and the clear icon empties both the input and the results. The keyboard opens
 * when the entry animation ends, or at once if there is none, and any pending search is dropped
 * when the view is destroyed.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSearchFragment<T> extends CtripBaseFragment implements View.OnClickListener {

    private ListView mListView;

    private TextView mSearchBtn;

    private ImageView mClearImage;

    private EditText mInputView;

    private ProgressBar mProgressBar;

    /**
     * The current results, read by both the adapter and the click handler. The search runnable
     * replaces this list with a new one rather than filling it.
     */
    protected List<T> mSearchData = new ArrayList<T>();

    /**
     * The latest non-empty input with spaces removed, read by mRunnable when it fires.
     */
    private String mCacheInputText;

    private SearchResultAdapter mAdapter;

    /**
     * Bound to the thread that creates the fragment, so searches run there. Both scheduling and
     * cancelling go through this Handler.
     */
    private Handler mHandler = new Handler();

    protected ListChoiceFragment.SearchPageItemClickListener<T> pageItemClickListener;

    /**
     * 搜索页面显示的hint信息
     */
    protected String mHintStr;

    /**
     * 点击item返回本地页后是否dismiss,true-dismiss
     */
    protected boolean mNeedDismiss;

    protected String mActionCodePrefix;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The button is relabelled as cancel in onCreateView, so it only closes the page.
        if (id == R.id.pay_card_search_btn) {
            dismissSelf();
        } else if (id == R.id.pay_card_clean_view) {
            // Clearing the text also triggers the watcher's empty-input branch. The results are
            // cleared here as well.
            mInputView.setText("");
            if (mSearchData != null) {
                mSearchData.clear();
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_credit_card_list_search_layout, null);
        mInputView = (EditText) view.findViewById(R.id.pay_card_auto_input_text);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pay_card_search_progress);
        mClearImage = (ImageView) view.findViewById(R.id.pay_card_clean_view);
        mSearchBtn = (TextView) view.findViewById(R.id.pay_card_search_btn);
        mListView = (ListView) view.findViewById(R.id.pay_card_auto_fix_result);

        mAdapter = new SearchResultAdapter();
        mListView.setAdapter(mAdapter);

        mInputView.setHint(mHintStr);
        mSearchBtn.setText("取消");
        // Focus goes to the button rather than the input box. The keyboard is opened later, in
        // onViewCreated.
        mSearchBtn.requestFocus();

        mSearchBtn.setOnClickListener(this);
        mClearImage.setOnClickListener(this);
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.setOnItemClickListener(mItemClickListener);
        mInputView.addTextChangedListener(mTextWatcher);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the view enters with an animation, the keyboard waits until that animation ends.
        if (view != null && view.getAnimation() != null) {
            view.getAnimation().setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CtripInputMethodManager.showSoftInput(mInputView);
                }
            });
        } else {
            CtripInputMethodManager.showSoftInput(mInputView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CtripInputMethodManager.hideSoftInput(mInputView);
        // Drops any pending search so it cannot update the adapter after the view is gone.
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * 模糊见搜索数据结果集
     */
    protected abstract List<T> getMatchResultList(String inputStr);


    protected abstract String getDataByPos(int position);


    /**
     * Adapter over mSearchData. Row text comes from the subclass through getDataByPos, and
     * recycled row views are reused.
     */
    class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mSearchData.size();
        }

        @Override
        public Object getItem(int position) {
            return mSearchData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView =
                    LayoutInflater.from(CtripBaseApplication.getInstance()).
                        inflate(R.layout.pay_credit_card_list_search_auto_item,
                            null);
            }
            TextView bank_info = (TextView) convertView.findViewById(R.id.pay_search_bank_info);
            bank_info.setText(getDataByPos(position));
            return convertView;
        }

    }

    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Starting a drag or a fling hides the keyboard. The idle state does nothing.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                InputMethodManager im =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
            }
        }

        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    protected TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // Spaces are removed before matching, so "62 22" searches "6222" and input made only
            // of spaces counts as empty.
            String key = s.toString().replace(" ", "");
            if (key.equals("")) {
                mClearImage.setVisibility(View.GONE);
                // Cancels a queued search so stale results cannot reappear after the input is
                // cleared.
                mHandler.removeCallbacks(mRunnable);
                if (mSearchData != null) {
                    mSearchData.clear();
                }
                mAdapter.notifyDataSetChanged();
                return;
            } else {
                mClearImage.setVisibility(View.VISIBLE);
            }

            mCacheInputText = key;
            // Each keystroke cancels the previous search and schedules a new one 100 ms later. A
            // burst of typing therefore runs one search, using the last text.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postAtTime(mRunnable, SystemClock.uptimeMillis() + 100);
        }
    };


    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // When mNeedDismiss is set, the page is closed before the listener runs.
            if (mNeedDismiss) {
                dismissSelf();
            }
            CtripInputMethodManager.hideSoftInput(mInputView);
            pageItemClickListener.searchPageItemClick(mSearchData.get(position));
        }
    };


    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // A null result becomes an empty list, so getCount always has a list to measure.
            mSearchData = getMatchResultList(mCacheInputText);
            if (mSearchData == null) {
                mSearchData = new ArrayList<T>();
            }
            mAdapter.notifyDataSetChanged();
        }
    };
}

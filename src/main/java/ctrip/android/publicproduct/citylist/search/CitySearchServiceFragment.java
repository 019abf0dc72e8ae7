/*
 * Abstract base fragment for a city search screen: it builds the shared layout with a text field,
 * progress bar, clear and search buttons and a result list. Data loading, adapter creation,
 * matching and item handling are left to subclasses. onCreate calls initBusinessData before
 * onCreateView calls creatAdapter, so subclass data is ready when the adapter is built. Edits flow
 * from the text watcher to processTextChanged, and taps on results go to processItemClick. The
 * soft keyboard is shown once the view is up and hidden on scrolling, item taps and view teardown.
 */
package ctrip.android.publicproduct.citylist.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;

/**
 * @param <E>
 */
public abstract class CitySearchServiceFragment<E> extends CtripServiceFragment implements View.OnClickListener {
    protected EditText mEditText;
    /**
     * Result list that subclasses fill; the clear button empties it and refreshes resualtAdapter
     * so the list view goes blank at once.
     */
    protected ArrayList<E> mSearchCityList = new ArrayList<E>();
    protected ListView resultList;
    protected BaseAdapter resualtAdapter;
    /**
     * Applied as the text field hint in onCreateView, so it must be set through the constructor or
     * before the view is created to take effect.
     */
    protected String mHintStr = "";
    /**
     * Both strings are loaded from resources in onCreateView and stay empty until then.
     */
    protected String mNoHistory = "";
    protected String mClearHistory = "";
    protected ProgressBar mProcessBar;
    protected TextView searchBtn;
    protected ImageView clearImage;
    /**
     * When true, typed text goes to processTextChanged unchanged; otherwise every space is
     * stripped first.
     */
    protected boolean isHotelSearch = false;
    /**
     * Stored and exposed through the getter and setter; invoking it is left to subclasses.
     */
    protected SearchClickListener searchClickListener;

    public CitySearchServiceFragment() {
    }

    public CitySearchServiceFragment(String defualtText, String hint) {
        mHintStr = hint;
    }

    public interface SearchClickListener {
        public <E> void onSearch(E data);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // This button only logs through processSearchBtnTraceLog and closes the fragment; it does
        // not run a search.
        if (i == R.id.search_btn) {
            processSearchBtnTraceLog();
            dismissSelf();

        } else if (i == R.id.clean_search_text) {
            // Setting empty text fires the text watcher, so processTextChanged("") runs before the
            // list is cleared and refreshed.
            mEditText.setText("");
            mSearchCityList.clear();
            resualtAdapter.notifyDataSetChanged();

        }
    }

    /**
     * 搜索按钮点击埋点，子类可重写
     */
    public void processSearchBtnTraceLog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBusinessData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        View rootView = inflater.inflate(R.layout.common_city_search_layout, null);
        mEditText = (EditText) rootView.findViewById(R.id.auto_fix_text);
        mProcessBar = (ProgressBar) rootView.findViewById(R.id.search_progress);
        clearImage = (ImageView) rootView.findViewById(R.id.clean_search_text);
        mNoHistory = FoundationContextHolder.getApplication().getString(R.string.hotel_search_nohistory);
        mClearHistory = FoundationContextHolder.getApplication().getString(R.string.hotel_search_clear);
        searchBtn = (TextView) rootView.findViewById(R.id.search_btn);
        resultList = (ListView) rootView.findViewById(R.id.auto_fix_result_list);
        resultList.setOnScrollListener(onScrollListener);
        resualtAdapter = creatAdapter();
        resultList.setAdapter(resualtAdapter);
        mEditText.setHint(mHintStr);
        // The label is set in code, overriding whatever the layout gives the button.
        searchBtn.setText("取消");
        clearImage.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        resultList.setOnItemClickListener(mOnItemClickListener);
        mEditText.addTextChangedListener(cityTextWatcher);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the fragment enters with an animation, the keyboard waits for the animation to end
        // before opening; otherwise it opens at once.
        if (view != null && view.getAnimation()!= null) {
            view.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CtripInputMethodManager.showSoftInput(mEditText);
                }
            });
        } else {
            CtripInputMethodManager.showSoftInput(mEditText);
        }
    }
    @Override
    public void onDestroyView() {
        // Hidden before super tears down the view, so the keyboard closes along with this screen.
        CtripInputMethodManager.hideSoftInput(mEditText);
        super.onDestroyView();
    }

    public abstract BaseAdapter creatAdapter();

    protected abstract void initBusinessData();

    public AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a touch drag or a fling hides the keyboard; returning to idle leaves it alone.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                CtripInputMethodManager.hideSoftInput(mEditText);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    protected AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The keyboard is closed before the subclass handles the tapped position.
            CtripInputMethodManager.hideSoftInput(mEditText);
            processItemClick(position);
        }
    };

    protected abstract void processItemClick(int position);

    protected TextWatcher cityTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isHotelSearch) {
                processTextChanged(s.toString());
            } else {
                // Example: "new york" is passed as "newyork". Only the space character is removed,
                // not tabs or other whitespace.
                processTextChanged(s.toString().replace(" ", ""));
            }

        }
    };

    protected abstract void processTextChanged(String newStr);


    /**
     * Subclasses return the entries matching str; this base class never calls it.
     */
    public abstract ArrayList<E> getMatchedList(String str);

    public SearchClickListener getSearchClickListener() {
        return searchClickListener;
    }

    public void setSearchClickListener(SearchClickListener searchClickListener) {
        this.searchClickListener = searchClickListener;
    }
}

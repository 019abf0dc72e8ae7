/*
 * Runs the interactive part of a search home screen: an input box whose text drives autocomplete
 * requests, plus four panels (hot words with history, suggestions, loading or network error, and
 * no result) that manageShowView switches between. Views are bound in onViewCreated;
 * onActivityCreated then shows the hot/history panel, starts its requests and posts the initial
 * box text 80 ms later. Typing flows through mTextWatcher into doRequest, whose callback drops an
 * answer unless the box still holds the word that was sent. Most taps end in goH5ContainerJump and
 * record history through PreferenceManager, setting isHistoryDataChanged so the list reloads on
 * the next empty box or resume. onPause saves the text and time so that a later resume can clear
 * text older than a day.
 */
package ctrip.android.search;

import android.Manifest;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.location.CTLocationManager;
import ctrip.android.search.adapter.GlobalSearchHotHyAdapter;
import ctrip.android.search.adapter.NoResultAdapter;
import ctrip.android.search.adapter.SearchSuggestAdapter;
import ctrip.android.search.allsearch.GlobalSearchManager;
import ctrip.android.search.allsearch.SearchAutoResponse;
import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.data.SearchHotListEntity;
import ctrip.android.search.data.SearchTCityModel;
import ctrip.android.search.data.SearchTrafficEntity;
import ctrip.android.search.helper.Checker;
import ctrip.android.search.helper.GlobalSearchSensorShakeManager;
import ctrip.android.search.helper.PreferenceManager;
import ctrip.android.search.helper.SearchCommonHelper;
import ctrip.android.search.helper.SearchIconHelper;
import ctrip.android.search.helper.TraceUtil;
import ctrip.android.search.http.IDataEvent;
import ctrip.android.search.http.ghttp.GHttpRequestManager;
import ctrip.android.service.clientinfo.ClientID;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.login.User;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.search.SearchGetSearchTip;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Info 新首页搜索可点击部分Fragment
 */
public class GlobalHomeSearchFragment extends CtripServiceFragment {
    public static final String TAG= "GlobalHomeSearchFragment";

    /**
     * Intent extra key read in onCreate; loadViewWithInitValue puts its value into the box, and
     * the text watcher then starts an autocomplete request for it.
     */
    public static final String SEARCH_TEXT_FROM_HOME = "searchTextFromHome";
    public static final String LOG_TAG = "GlobalSearch";
    private static final String CLIENT_SYSTEM_ANDROID = "android";

    /**
     * Panel ids passed to manageShowView; any value outside 0 to 4 falls back to the hot/history
     * list.
     */
    private static final int GLOBAL_SHOW_VIEW_TYPE_LOADING = 0;
    private static final int GLOBAL_SHOW_VIEW_TYPE_SUGGEST = 1;
    private static final int GLOBAL_SHOW_VIEW_TYPE_HOT_HISTORY = 2;
    private static final int GLOBAL_SHOW_VIEW_TYPE_ERROR_NO_RESULT = 3;
    private static final int GLOBAL_SHOW_VIEW_TYPE_ERROR_NO_NET = 4;
    /**
     * When location has not succeeded, this exact input is answered locally by dealNearbyTextInfo
     * with the no-result panel in no-location mode, and no autocomplete request is sent.
     */
    private static final String sharkOkShowText = "附近";

    /**
     * Longest text the watcher keeps; longer input is cut back to this many characters before any
     * request is made.
     */
    private static final int maxLen = 40;
    /**
     * Passed as the last argument of the voice bus call in voiceIconClicked.
     */
    private static final int BUSINESS_TYPE = 121;
    /**
     * Request code for the location permission; onPermissionsGranted starts locating only for this
     * code.
     */
    public static final int REQUEST_LOCATION = 36;

    private Context context = null;
    private EditText mEditText = null;
    private View mClearBtn = null;
    private View mVoiceBtn = null;

    private View replaceLoadingLayout = null;
    private View replaceLLayoutLoading = null;
    private View replaceLLayoutNetError = null;
    private ListView listViewSuggest = null;
    private ListView listViewHotHistory = null;
    private ListView globalSearchNoResultList = null;
    private LinearLayout mainLayout = null;

    /**
     * Text handed in through the intent; loadViewWithInitValue uses it once and then sets it to
     * null, so a later rebuild of the view does not apply it again.
     */
    private String searchTextFromBundle = null;
    /**
     * Last trimmed text that started a request; the watcher sends a new request only when the
     * trimmed text differs, so adding trailing spaces does not query again. It is set to empty on
     * clear and to null in onDestroyView, so the next text always requests.
     */
    private String mLastInput = null;

    /**
     * Set to "t" by a voice result or a history click, and back to "f" after a successful
     * autocomplete render or history lookup.
     */
    private String voice = "f";

    /**
     * Count of network-error views shown; the current value goes to the trace and is then
     * incremented, so the first error reports 0.
     */
    private int outTimeCount = 0;
    /**
     * Set by updateHistoryListDelayed after a history write and cleared by setHistoryList;
     * onResume and the watcher's empty-text branch check it, so the history list is reloaded when
     * it is next shown instead of on each write.
     */
    private boolean isHistoryDataChanged = false;
    /**
     * Enabled by loadViewWithInitValue only when no intent text was given; it lets
     * checkAndClearPreText empty the box on resume.
     */
    private boolean canCheckPreValueTimeout = false;
    /**
     * Seconds since the epoch at which the box text was last kept; set in onPause and from the
     * saved preference in checkAndSetPreSearchWord.
     */
    private long timeForKeepPreWord = 0;
    /**
     * One day in seconds: 24 * 60 * 60 = 86,400. Text older than this is cleared.
     */
    private static final int timeIntervalInSecond = 24 * 60 * 60;

    /**
     * Built in initViewAndSetOnListener, registered in onResume and unregistered in onPause, so
     * shake events arrive only while the fragment is resumed.
     */
    private GlobalSearchSensorShakeManager shakeManager = null;
    /**
     * searchUrl and searchType come from the search tip callback; the search key opens searchUrl
     * when the box is empty.
     */
    private String searchUrl = null;
    private String searchType = null;

    /**
     * cacheLocation is the last location returned by getLocationInfo and is passed to suggestion
     * traces; cacheValidLocation is the last successful one, reused for up to 30 minutes when a
     * fresh fix fails.
     */
    private SearchCommonHelper.SearchLocation cacheLocation = null;
    private SearchCommonHelper.SearchLocation cacheValidLocation = null;
    /**
     * Fallback sizes in pixels, replaced in onCreate when DeviceUtil reports positive values; they
     * are sent as string request parameters.
     */
    private String screenWidth = "1080";
    private String screenHeight = "1920";

    /**
     * isTraffic comes from a feature switch and decides whether the hot/history adapter shows the
     * traffic row and whether the keyboard trace runs.
     */
    private boolean isTraffic = false;
    private boolean isClearVersion = true;
    /**
     * While true the voice button stays hidden, both at setup and in hideClearBtn.
     */
    private boolean isHiddenVoiceBtn = true;
    /**
     * Cleared when the location permission is denied or errors; after that startCallLocation never
     * asks again in this instance.
     */
    private boolean hasLocatinPermissions = true;
    /**
     * Set when the hot list is dragged, flung or touched, and cleared when the keyboard is seen
     * open; the layout listener uses it to trace a keyboard hidden by sliding.
     */
    private boolean isHotListViewSlide = false;
    private boolean isKeyboardShow = false;
    /**
     * Set when a saved word is restored into the box, so the first clear of that word also writes
     * the c_clear_keyword trace.
     */
    private boolean isCanFirstClearWord = false;
    /**
     * When false, showOrHiddenKeyboard hides the keyboard even for an empty box; goH5ContainerJump
     * sets it back to true.
     */
    private boolean canOperationKeyboard = true;
    /**
     * Stays 0 until the hot-word request ends; it becomes 1 on success with a string, on failure
     * or on a start error, and the layout listener moves it to 2 once it has traced the keyboard
     * and traffic row positions.
     */
    private int writeTrafficVisibleFlag = 0;
    /**
     * Read from a feature switch in onCreate; hotSearchListRequest sends nothing while it is
     * false.
     */
    private boolean isHotSearch = false;
    /**
     * Makes the search tip trace run only on the first tip callback of this instance.
     */
    private boolean isSaveTip = false;

    /**
     * Result page URL from the latest rendered autocomplete response; it is reset to empty before
     * each render and opened by the search key.
     */
    private String resultPageUrl = "";

    /**
     * Static, so these values are shared by all instances and outlive the fragment; fromHistory is
     * sent with every autocomplete request, and hotelId is updated from each tapped suggestion
     * URL.
     */
    private static String fromHistory = "f";
    private static String hotelId = "0";

    /**
     * One-based position of the last history entry looked up, written to the history trace.
     */
    private int historyId = 0;
    /**
     * Dialog currently shown by showSharkLocationErrorView, or null when none; while set, new
     * dialogs and shake handling are skipped.
     */
    private CtripBaseDialogFragmentV2 fragmentV2 = null;

    /**
     * Detects the soft keyboard by comparing the root view height with the visible window frame.
     * Example: root 1920 and visible frame 1100 give a difference of 820, above 1920 / 3 = 640, so
     * the keyboard counts as shown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            try {
                if (mainLayout != null) {
                    Rect r = new Rect();
                    mainLayout.getWindowVisibleDisplayFrame(r);
                    int screen = mainLayout.getRootView().getHeight();
                    int keyBoardH = r.bottom - r.top;
                    int heightDiff = screen - keyBoardH;
                    LogUtil.d(LOG_TAG,"get height diff: " + heightDiff + " screen: "+ screen+" "+r.bottom+" "+r.top);
                    if(heightDiff > screen/3.0f) {
                        isKeyboardShow = true;
                        isHotListViewSlide = false;
                        // Runs once the hot-word request has ended (flag 1) and the traffic row is
                        // enabled; the flag moves to 2 so these positions are traced only once per
                        // request.
                        if(writeTrafficVisibleFlag == 1 && isTraffic) {
                            writeTrafficVisibleFlag = 2;
                            int trafficTop = 0;
                            if(listViewHotHistory != null) {
                                GlobalSearchHotHyAdapter adapter = (GlobalSearchHotHyAdapter) SearchCommonHelper.getBodyAdapter(listViewHotHistory);
                                if(adapter != null) {
                                    View header = listViewHotHistory.getChildAt(adapter.getTrafficDataPosition());
                                    if (null != header) {
                                        // The traced row top is the child view's top plus 50 dp
                                        // converted to pixels; it stays 0 if the row child or the
                                        // adapter is missing.
                                        trafficTop = header.getTop() + DeviceInfoUtil.getPixelFromDip(50f);
                                    }
                                }
                            }
                            TraceUtil.writeTrafficKeyboardTop(keyBoardH, trafficTop);
                        }
                    } else {
                        // The keyboard is now closed after having been open while the user slid
                        // the visible hot list, so record a slide-hidden event.
                        if(isHotListViewSlide && isKeyboardShow && listViewHotHistory != null && listViewHotHistory.getVisibility() == View.VISIBLE) {
                            LogUtil.d(LOG_TAG,"++++ slide for keyboard hidden +++");
                            TraceUtil.writeSlideKeyboardHidden();
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e(LOG_TAG,"ERROR FOR key board listener");
            }
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        // Handles truncation, whitespace-only input and the switch between the hot list and
        // suggestions. Each branch that calls setText re-enters this method with the new text, and
        // that nested call does the panel and request work.
        @Override
        public void afterTextChanged(Editable editable) {
            LogUtil.d(LOG_TAG,"afterTextChanged "+editable.toString());
            int len = editable.length();

            // Over the limit, the first 40 characters are kept, or the last 40 when the text
            // starts with a space. Example: a 45-character string beginning with a space keeps
            // substring(5, 45).
            if (len > maxLen) {
                String str = editable.toString();
                String newStr = str.substring(0, maxLen);
				
				if(str.startsWith(" "))
				{
					newStr = str.substring(len - maxLen, len);
				}
				
                // The nested watcher call receives at most 40 characters and runs the normal
                // branches below.
                setEditTextAndSetSelectedEnd(newStr);
            } else {
                // Whitespace-only text is replaced by empty text; the nested call then takes the
                // empty branch below.
                if(editable.toString().equals(" ")||(len > 0&&TextUtils.isEmpty(editable.toString().trim()))){
                    mEditText.setText("");
                }else{
                    String searchText = editable.toString().trim();
                    // Empty box: show the hot/history panel and reload history only if a write
                    // happened since the last load.
                    if (TextUtils.isEmpty(searchText)) {
                        hideClearBtn();
                        manageShowView(GLOBAL_SHOW_VIEW_TYPE_HOT_HISTORY);
                        if (isHistoryDataChanged) {
                            setHistoryList();
                        }
                        // Going from some text to none counts as a clear; if the text was restored
                        // from a saved word, the first clear also writes c_clear_keyword.
                        if (mLastInput != null && mLastInput.length() > 0) {
                            TraceUtil.write("c_ck");
                            if (isCanFirstClearWord) {
                                isCanFirstClearWord = false;
                                TraceUtil.write("c_clear_keyword");
                            }
                        }
                        mLastInput = "";
                    } else {
                        showClearBtn();
                        showViewWhenHasSearchText();
                        // Requests only when the trimmed word changed; the loading panel stays
                        // until the response renders or fails.
                        if(mLastInput == null || !mLastInput.equals(searchText)) {
                            mLastInput = searchText;
                            manageShowView(GLOBAL_SHOW_VIEW_TYPE_LOADING);
                            onSuggestSearch(mEditText, listViewSuggest);
                        }
                    }
                }
            }
        }
    };
    
    /**
     * Set when a permission check starts so repeated startCallLocation calls from onCreate,
     * onResume and getLocationInfo do not stack; onPause resets it only while permission has not
     * been refused.
     */
    private boolean isReqLocatePermission = false;
    /**
     * Receives the location permission outcome: a grant starts locating, a denial or error stops
     * future checks, and a rationale prompt requests the permission again through the dispatcher.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
            LogUtil.d(LOG_TAG, "onPermissionsGranted " + requestCode);
            if (requestCode == REQUEST_LOCATION) {
                startLocatingPosition();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
            LogUtil.d(LOG_TAG, "onPermissionsDenied " + requestCode);
            hasLocatinPermissions = false;
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions) {
            LogUtil.d(LOG_TAG, "onShowRequestPermissionRationale " + requestCode);
            PermissionsDispatcher.requestPermissionsByFragment(GlobalHomeSearchFragment.this, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String errorMsg, String... permissions) {
            LogUtil.d(LOG_TAG, "onPermissionsError " + requestCode);
            hasLocatinPermissions = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "global_search_home";
        Bundle bundle = getActivity().getIntent().getExtras();
        if (bundle != null){
            String searchText = bundle.getString(SEARCH_TEXT_FROM_HOME);
            LogUtil.d(LOG_TAG,"get voice from other activity"+searchText);
            searchTextFromBundle = searchText;
        }
        int screenWidthInt = DeviceUtil.getScreenWidth();
        if (screenWidthInt > 0) {
            screenWidth = String.valueOf(screenWidthInt);
        }
        int screenHeightInt = DeviceUtil.getScreenHeight();
        if (screenHeightInt > 0) {
            screenHeight = String.valueOf(screenHeightInt);
        }
        startCallLocation();
        isTraffic = SearchCommonHelper.isTrainABTestVersion();
        isHotSearch = SearchCommonHelper.isHotSearchVersion();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the box text with the current time in seconds and keeps the same time in
        // timeForKeepPreWord, which checkAndClearPreText compares against on resume.
        searchHideSoftInput();
        LogUtil.d(LOG_TAG,"onPause");
        timeForKeepPreWord = System.currentTimeMillis() / 1000L;
        if (shakeManager != null) {
            shakeManager.unregisterListener();
        }
        saveEditTextValue();
        // After a refusal the flag stays set, so later resumes do not ask again.
        if(hasLocatinPermissions) {
            isReqLocatePermission = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(LOG_TAG,"onResume");
        // History written while the screen was away is reloaded before the box is checked for old
        // text.
        if(isHistoryDataChanged) {
            updateHistoryList();
        }
        // Runs before the cursor move and keyboard decision, so a box cleared for being older than
        // a day gets the keyboard shown.
        checkAndClearPreText();
        if (shakeManager != null) {
            shakeManager.registerListener();
        }
        // Needs mEditText bound; onViewCreated runs before the first resume, so it is set by then.
        mEditText.setSelection(mEditText.getText().length());
        showOrHiddenKeyboard();
        startCallLocation();
        initSearchTextTip();
        // Font scale is reset to 1 on every resume.
        setNormalFont();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        LogUtil.d(LOG_TAG,"onDestroyView");
        searchHideSoftInput();
        // Null makes the next text after a view rebuild always request, even if it equals the old
        // word.
        mLastInput = null;
        try{
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        }catch (Exception e) {
            LogUtil.e(LOG_TAG,"ImageLoader.getInstance() clear error");
        }
        // Detaches the keyboard listener added in initViewAndSetOnListener so it no longer runs
        // against this view.
        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroyView();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	LogUtil.d(LOG_TAG,"onHiddenChanged");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment system attaches the returned view.
        return inflater.inflate(R.layout.global_search_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(LOG_TAG,"onActivityCreated");
        // The 80 ms delay lets the initial text go into the box after this method has shown the
        // hot/history panel and started its requests.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadViewWithInitValue();
            }
        }, 80);
        manageShowView(GLOBAL_SHOW_VIEW_TYPE_HOT_HISTORY);
        showHotWordHistoryView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        if(view != null) {
            initViewAndSetOnListener(view);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the result to the dispatcher, which reports it through permissionListener.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d(LOG_TAG, "onRequestPermissionsResult " + requestCode);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * 设置为系统默认字体
     */
    private void setNormalFont(){
        // Sets font scale to 1 on the configuration of these Resources, so the system font size
        // setting does not enlarge text inflated or drawn afterwards.
        Resources res = getResources();
        Configuration config = res.getConfiguration();
        config.fontScale = 1f;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    private void initViewAndSetOnListener(View view){
        // The activity is kept as context; the keyboard helpers and the no-result adapter use it,
        // so they need this method to have run first.
        context = getActivity();
        initSensorShakeManager(context);

        mainLayout = (LinearLayout)view.findViewById(R.id.fragment_layout);
        // Keyboard detection begins here and ends in onDestroyView.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        mEditText = (EditText)view.findViewById(R.id.input);

        // 获取焦点
        mEditText.requestFocus();
        // Attached after focus is requested; text set later by loadViewWithInitValue, voice or
        // history flows through this watcher.
        mEditText.addTextChangedListener(mTextWatcher);

        //点击搜索按钮
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search key with an empty box opens the hint's URL from the tip callback and
                // traces the hint as the keyword. With text, it acts as a tap on the first
                // suggestion row with isSearchBtn true, which opens resultPageUrl instead of that
                // row.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LogUtil.d(LOG_TAG, "SEARCH BTN TOUCHED");
                    if(mEditText.getText().toString().length() < 1) {
                        searchHideSoftInput();
                        // A searchUrl equal to the text "null" is treated like no URL.
                        if (searchUrl != null && searchUrl.length() > 0 && !searchUrl.trim().equals("null")) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("keyword", mEditText.getHint().toString());
                            params.put("type", SearchCommonHelper.getNotNullStr(searchType));
                            TraceUtil.write("c_cm", params);

                            goH5ContainerJump(searchUrl);
                        }
                    } else {
                        if(listViewSuggest.getVisibility() == View.VISIBLE) {
                            SearchSuggestAdapter adapter = (SearchSuggestAdapter) SearchCommonHelper.getBodyAdapter(listViewSuggest);
                            if (adapter != null && adapter.getCount() > 0) {
                                onSuggestItemClick(listViewSuggest, 0, true);
                            }
                        }
                    }
                }else if(actionId == EditorInfo.IME_ACTION_DONE){
                    searchHideSoftInput();
                }
                // Every editor action is consumed, including ones other than search and done.
                return true;
            }
        });

        // 清除按钮
        mClearBtn = view.findViewById(R.id.clear_btn);
        mClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The watcher's empty branch runs during setText and shows the hot/history panel;
                // the keyboard is then reopened for new input.
                mEditText.setText("");
                mLastInput = "";
                searchShowSoftInput();
            }
        });

        // 语音按钮
        initVoiceButton(view);
        initInputView(view);
        initDefaultShowListView(view);
        initSuggestListView(view);
        initErrorShowView(view);
    }

    private void showOrHiddenKeyboard() {
        // After 100 ms the keyboard is shown only if the box is empty and canOperationKeyboard
        // allows it; otherwise it is hidden. Exceptions are logged so a detached view does not
        // crash the post.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (canOperationKeyboard && (mEditText.getText() == null || mEditText.getText().toString().length() <= 0)) {
                        LogUtil.d(LOG_TAG, "no word in edit text, show keyboard");
                        searchShowSoftInput();
                    } else {
                        LogUtil.d(LOG_TAG, "has word, hidden keyboard");
                        searchHideSoftInput();
                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "error happened when showOrHiddenKeyboard");
                }
            }
        }, 100);
    }

    private void initDefaultShowListView(View view) {
        listViewHotHistory = (ListView) view.findViewById(R.id.global_search_hot_history_list);
        listViewHotHistory.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A drag or fling hides the keyboard and marks a slide for the layout listener's
                // keyboard-hidden trace.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // 隐藏软键盘
                    searchHideSoftInput();
                    isHotListViewSlide = true;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        listViewHotHistory.setOnTouchListener(ontouchListenerForHiddenKeyboard);
        listViewHotHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cell type 3 is a history entry with its index in extendObject (0 when missing);
                // type 4 clears all history.
                Object item = parent.getAdapter().getItem(position);
                if (item != null && item instanceof GlobalSearchListCellData) {
                    GlobalSearchListCellData cellData = (GlobalSearchListCellData) item;
                    if(cellData.typeInt == 3) {
                        Integer ind = 0;
                         if(cellData.extendObject != null && (cellData.extendObject instanceof Integer)) {
                             ind = (Integer)cellData.extendObject;
                         }
                        onHistoryItemClickFilter(cellData, ind);
                    } else if(cellData.typeInt == 4) {
                        onClearHistoryClick();
                    }
                }
            }
        });

        GlobalSearchHotHyAdapter globalSearchHotHyAdapter = new GlobalSearchHotHyAdapter(getActivity(), isTraffic);
        // Cell callbacks by view type: 6 opens a recommendation with index default -1, 2 is the
        // traffic row, 7 clears history, 8 is a history entry and 9 a hot search entry, both with
        // index default 0.
        globalSearchHotHyAdapter.setGlobalSearchHHAContentListener(new GlobalSearchHotHyAdapter.GlobalSearchHHAContentListener() {
            @Override
            public void globalSearchHHACCellClicked(View view, int itemViewType, Object itemData) {
                if(itemViewType == 5) {

                } else if(itemViewType == 6) {
                    if(itemData != null && (itemData instanceof GlobalSearchListCellData)){
                        GlobalSearchListCellData dataItemCell = (GlobalSearchListCellData)itemData;
                        Integer ind = (Integer)dataItemCell.extendObject;
                        if(ind == null || !(ind instanceof Integer)) {
                            ind = -1;
                        }
                        onRecommendClick(ind, dataItemCell);
                    }
                } else if (itemViewType == 2) {
                    processTrafficClick(view, itemData);
                } else if(itemViewType == 7) {
                    onClearHistoryClick();
                } else if(itemViewType == 8) {
                    if(itemData != null && (itemData instanceof GlobalSearchListCellData)){
                        GlobalSearchListCellData dataItemCell = (GlobalSearchListCellData)itemData;
                        Integer ind = (Integer)dataItemCell.extendObject;
                        if(ind == null || !(ind instanceof Integer)) {
                            ind = 0;
                        }
                        onHistoryItemClickFilter(dataItemCell, ind);
                    }
                } else if(itemViewType == 9) {
                    if(itemData != null && (itemData instanceof GlobalSearchListCellData)){
                        GlobalSearchListCellData dataItemCell = (GlobalSearchListCellData)itemData;

                        Integer ind = (Integer)dataItemCell.extendObject;

                        if(ind == null || !(ind instanceof Integer)) {
                            ind = 0;
                        }

                        onSearchHotClick(ind, dataItemCell);
                    }
                }
            }
        });

        listViewHotHistory.setAdapter(globalSearchHotHyAdapter);

    }

    private void processTrafficClick(final View view, Object itemData) {
        // Keyboard handling is switched off first so the keyboard stays down while the traffic
        // flow takes over.
        canOperationKeyboard = false;
        LogUtil.d(LOG_TAG, "traffic click: " + view + itemData);
        mEditText.clearFocus();
        searchHideSoftInput();
        if(itemData != null && (itemData instanceof SearchTrafficEntity)) {
            final SearchTrafficEntity entity = (SearchTrafficEntity)itemData;
            // entity.type selects the action: 0 and 1 pick the departure or arrival city, 2
            // toggles return, 3 submits the search.
            switch (entity.type) {
                case 0:
                case 1:
                    // type, depart / arrive
                    Bus.asyncCallData(getActivity(), "train/city_list_callback", new BusObject.AsyncCallResultListener() {
                        @Override
                        public void asyncCallResult(String s, Object... objects) {
                            if (objects != null && objects.length > 0 && objects[0] != null) {
                                SearchTCityModel cityModel = SearchTCityModel.parseStation((String) objects[0]);
                                if (cityModel != null) {
                                    view.setTag(cityModel);
                                    LogUtil.d(LOG_TAG, "get back info: " + objects[0] + " parse city: " + cityModel.name);
                                    if (view instanceof TextView) {
                                        ((TextView) view).setText(cityModel.name);
                                    }

                                    // Type 0 stores the departure city, any other type reaching
                                    // here stores the arrival.
                                    if (entity.type == 0) {
                                        entity.depart = cityModel;
                                        PreferenceManager.writeTrafficTextValue(entity);
                                    } else {
                                        entity.arrive = cityModel;
                                        PreferenceManager.writeTrafficTextValue(entity);
                                    }
                                    TraceUtil.writeTraffic(entity);
                                }
                            }
                        }
                    });
                    break;
                case 2:
                    // return
                    TraceUtil.writeTraffic(entity);
                    PreferenceManager.writeTrafficTextValue(entity);
                    break;
                case 3:
                    // search
                    if(!entity.checkSearchValid()) {
                        showSharkLocationErrorView(getString(R.string.search_traffic_same_city_notice));
                        break;
                    }
                    // International routes need a code lookup before the flight URL can be built;
                    // others go straight to the traffic list with the entity's parameters.
                    if(entity.isInternational()) {
                        queryFlightCodeAndJump(entity);
                    } else {
                        Map<String, String> paramMap = entity.genParams();
                        LogUtil.d(LOG_TAG, entity.arrive + " "
                                + paramMap.get("departName") + " "
                                + paramMap.get("arriveName") + " "
                                + paramMap.get("departDate") + " "
                                + paramMap.get("departCode") + " "
                                + paramMap.get("arriveCode"));
                        Bus.callData(getActivity(), "train/traffic_list", paramMap);
                    }
                    TraceUtil.writeTraffic(entity);
                    break;
                default:
                    break;
            }
        }
    }

    private void initSuggestListView(View view) {
        listViewSuggest = (ListView) view.findViewById(R.id.global_search_suggest_list);
        listViewSuggest.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // 隐藏软键盘
                    searchHideSoftInput();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // The adapter is created after mEditText is bound, since onCreateAdapter passes it in.
        listViewSuggest.setAdapter(onCreateAdapter());
        listViewSuggest.setOnTouchListener(ontouchListenerForHiddenKeyboard);
        listViewSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps go through the same path as the search key, with isSearchBtn false so
                // the tapped row itself opens.
                onSuggestItemClick((ListView)parent, position, false);
            }
        });
    }

    private void initErrorShowView(View view) {
        // Binds the no-result list and the shared container that holds both the loading and
        // network-error children.
        globalSearchNoResultList = (ListView)view.findViewById(R.id.global_search_noresult_list);
        replaceLoadingLayout = view.findViewById(R.id.global_search_replace_error_loading);
		replaceLLayoutLoading = view.findViewById(R.id.global_search_replace_loading);
        replaceLLayoutNetError = view.findViewById(R.id.global_search_replace_error_net);
		replaceLLayoutNetError.setVisibility(View.GONE);
        replaceLLayoutNetError.setVisibility(View.GONE);
        replaceLLayoutLoading.setClickable(false);
        View refreashView = view.findViewById(R.id.load_layout_refreash_btn);
        refreashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the box's current text again; an empty box sends nothing.
                onSuggestSearch(mEditText, listViewSuggest);
                TraceUtil.write("c_pricecompare_retry");
            }
        });

        NoResultAdapter noresultAdapter = new NoResultAdapter(context);
        globalSearchNoResultList.setAdapter(noresultAdapter);
        globalSearchNoResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                searchHideSoftInput();
                // Taps at positions 0 and 1 are ignored; channelId is position minus 1, so
                // position 3 traces sort 2.
                if(position > 1) {
                    int channelId = position - 1;
                    GlobalSearchListCellData cellData = (GlobalSearchListCellData) parent.getAdapter().getItem(position);
                    String url = cellData.url;
                    String word = cellData.keyword;
                    // Only entries with both a URL and a keyword are saved to history and opened.
                    if(url != null && word != null) {
                        PreferenceManager.writeHistory(word, url, cellData.type, cellData.code);
                        goH5ContainerJump(url);
                        updateHistoryListDelayed();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("sort", channelId);
                        TraceUtil.write("c_channel", params);
                    }
                }
            }
        });
        globalSearchNoResultList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including idle, hides the keyboard.
                searchHideSoftInput();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // 加载 暂无结果，有网络等视图的容器背景的触摸事件处理
        replaceLoadingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 隐藏软键盘
                searchHideSoftInput();
                // Returning false lets the touch continue to the container's children, such as the
                // retry button.
                return false;
            }
        });

    }

    public SearchSuggestAdapter onCreateAdapter() {
        // Builds the suggestion adapter with two callbacks: tag taps either refill the box or open
        // the tag's URL and save history, and row taps open and save the row.
        SearchSuggestAdapter adapter = new SearchSuggestAdapter(getActivity(),mEditText);
        adapter.setCellListener(new SearchSuggestAdapter.SuggestListener() {

            @Override
            public void onTagClick(SearchAutoResponse.AutoCompleteData model, int index, SearchAutoResponse.TagInfo tag) {
                // For recommended-text types the tag word goes into the box, and the watcher then
                // requests suggestions for it.
                if(SearchIconHelper.isRecSearchTexts(model.type)) {
                    setEditTextAndSetSelectedEnd(tag.word);
                    TraceUtil.writeRecSearchMoreText(model.type, tag.word, mEditText.getText().toString());
                } else {
                    TraceUtil.writeSuggestTagInfo(model.word, model.type, mEditText.getText().toString(), cacheLocation, index, tag.word, model.code);
                    goH5ContainerJump(tag.url);
                    String historyWord = tag.historyWord;
                    // History is saved under the tag's history word, falling back to the tag word
                    // when that is null or empty.
                    if (historyWord == null || historyWord.length() <= 0) {
                        historyWord = tag.word;
                    }
                    PreferenceManager.writeHistory(historyWord, tag.url, model.type, model.code);
                    updateHistoryListDelayed();
                }
            }

            @Override
            public void onChildClick(int index, SearchAutoResponse.AutoCompleteData model) {
                LogUtil.d(LOG_TAG," cell item click: "+index);
                TraceUtil.writeSuggestTagInfo(model.word,model.type, mEditText.getText().toString(), cacheLocation, index, null, model.code);
                goH5ContainerJump(model.url);
                PreferenceManager.writeHistory(model.word, model.url, model.type, model.code);
                updateHistoryListDelayed();
            }
        });

        return adapter;
    }

    private void initVoiceButton(View view){
        mVoiceBtn = view.findViewById(R.id.voice_iv);
        mVoiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                voiceIconClicked();
                TraceUtil.write("c_vohp");
            }
        });
        // The button is bound even when hidden so that showClearBtn and hideClearBtn can toggle
        // it.
        if(isHiddenVoiceBtn) {
            mVoiceBtn.setVisibility(View.GONE);
        }
    }

    private void showClearBtn(){
        // Clear and voice buttons swap: text present shows clear and hides voice.
        if(mClearBtn != null)
            mClearBtn.setVisibility(View.VISIBLE);

        if(mVoiceBtn != null)
           mVoiceBtn.setVisibility(View.GONE);
    }
    private void hideClearBtn(){
        if(mClearBtn != null)
            mClearBtn.setVisibility(View.GONE);

        // Voice reappears on an empty box only when not hidden by isHiddenVoiceBtn.
        if(mVoiceBtn != null&& !isHiddenVoiceBtn )
            mVoiceBtn.setVisibility(View.VISIBLE);
    }

    private void saveEditTextValue() {
        // Time is stored in seconds, the unit checkAndSetPreSearchWord compares against.
        long timeForPreWord = System.currentTimeMillis()/1000L;
        PreferenceManager.writeLoginEditTextValue(mEditText.getText().toString(), timeForPreWord);
    }
    public void onSuggestSearch(EditText editText, ListView lv) {
        // Returns early when Checker.needBreak reports so, or when the trimmed text is empty; in
        // both cases no request or trace is written.
        if(Checker.needBreak(getActivity(),editText,lv))
            return;

        String searchText = editText.getEditableText().toString().trim();
        if (TextUtils.isEmpty(searchText)) {
            return;
        }
        doRequest(editText, lv, searchText);
        TraceUtil.write("c_search_entry");
    }

    private void doRequestAutocompleteRight(SearchAutoResponse response, EditText editText, ListView lv, String searchText) {
        // listview should be gone if there's no data, but visible if has.
        if(Checker.needBreak(getActivity(),editText,lv))
            return;

        if (!searchText.equals(editText.getEditableText().toString().trim())) {
            return;
        }

        manageShowView(GLOBAL_SHOW_VIEW_TYPE_SUGGEST);
        lv.requestFocusFromTouch();
        // Scrolls to the first body row past any headers.
        lv.setSelection(lv.getHeaderViewsCount() + 0);
        //request focus
        mEditText.requestFocusFromTouch();
        SearchSuggestAdapter adapter = (SearchSuggestAdapter) SearchCommonHelper.getBodyAdapter(lv);
        if (adapter != null) {
            resultPageUrl = "";
            // No rows switches to the no-result panel with location mode off; resultPageUrl stays
            // empty, so the search key opens nothing.
            if (response.data == null || response.data.size() == 0) {
                processNoResultListTitle(false);
            } else {
                // has data;
                if (response.data.size() > 0) {
                    adapter.setKeyword(searchText);
                    adapter.setHighLights(response.highLights);
                    adapter.addAll(response.data);
                }
                adapter.notifyDataSetChanged();
                // Kept for the search key, which opens it when non-empty.
                resultPageUrl = response.resultPageUrl;
                setSearchTextModel(!SearchCommonHelper.isStrEmpty(resultPageUrl));
            }
        }
    }

    private void doRequestAutocompleteError(EditText editText, ListView lv, String searchText) {
        // Same guards as the success path: a needBreak or a changed box text drops the error.
        if(Checker.needBreak(getActivity(),editText, lv))
            return;
        if (!searchText.equals(editText.getEditableText().toString().trim())) {
            return;
        }
        SearchSuggestAdapter adapter = (SearchSuggestAdapter) SearchCommonHelper.getBodyAdapter(lv);
        if (adapter != null) {
            // Old suggestions are cleared before the network-error panel is shown.
            adapter.clear();
            adapter.notifyDataSetChanged();
            setSearchTextModel(true);
            manageShowView(GLOBAL_SHOW_VIEW_TYPE_ERROR_NO_NET);
            showNetworkErrorView();
        }
    }

    //show replace loading layout
    public void showNetworkErrorView(){
        // Shows the error child of the shared container and hides the loading child.
        showReplaceLoadingProcess(false);
        TraceUtil.writeNoNetwork(outTimeCount++);
    }
    /**
     * 加载初始文字
     */
    private void loadViewWithInitValue(){
        // Runs 80 ms after onActivityCreated. Without bound views it only traces the input method
        // and returns.
        if(context == null || mEditText == null ) {
            writeTraceInputMethod();
            return;
        }
        // Intent text takes priority and is used once; otherwise the saved word is restored and
        // the one-day timeout check is enabled for later resumes.
        if (searchTextFromBundle != null && searchTextFromBundle.length() > 0){
            //handle the voice text
            LogUtil.d(LOG_TAG,"set text voice value: "+searchTextFromBundle);
            voiceParseFromService(searchTextFromBundle);
            searchTextFromBundle = null;
            TraceUtil.write("c_VO_0");
        }else{
            checkAndSetPreSearchWord();
            // 需要检查 上次输入的文字有没有超过一天时间
            canCheckPreValueTimeout = true;
        }
        //设置光标在最后
        mEditText.setSelection(mEditText.getText().length());

        writeTraceInputMethod();
    }

    private void writeTraceInputMethod() {
        try {
            // Reads the default input method from secure settings and traces it; any exception is
            // ignored, so this never interrupts start-up.
            String inputMethodName = Settings.Secure.getString(getActivity().getContentResolver(), "default_input_method");
            LogUtil.d(LOG_TAG, "get input : " + inputMethodName);
            Map<String, Object> map = new HashMap<>();
            map.put("method", inputMethodName);
            map.put("os", CLIENT_SYSTEM_ANDROID);
            TraceUtil.write("c_search_input", map);
        } catch (Exception e) {

        }
    }

    //获取位置信息
    private SearchCommonHelper.SearchLocation getLocationInfo() {
        // Prefers the helper's cached location. When that has failed, the last good location is
        // reused if younger than 30 * 60 * 1000 = 1,800,000 ms, and a new fix is requested; e.g.
        // one 20 minutes old is reused, one 31 minutes old is not.
        SearchCommonHelper.SearchLocation location = SearchCommonHelper.getCacheLocation();
        if (!location.isLocationSuccess()) {
            // cache invalid app switch foreground has cache valid location
            if(cacheValidLocation != null && System.currentTimeMillis() - cacheValidLocation.changeTime < 30 * 60 * 1000){
                location = cacheValidLocation;
                LogUtil.d(LOG_TAG," has use cache valid location " + cacheValidLocation.cityId);
            }
            startCallLocation();
        } else {
            // A good location is remembered with the current time written onto that location
            // object itself.
            cacheValidLocation = location;
            cacheValidLocation.changeTime = System.currentTimeMillis();
        }
        LogUtil.d(LOG_TAG, location.toString());
        // The returned value, good or not, is cached for later traces.
        cacheLocation = location;
        return location;
    }

    private void startCallLocation() {
        LogUtil.d(LOG_TAG,"startCallLocation");
        // At most one check is in flight, and none starts after a refusal.
        if(!isReqLocatePermission && hasLocatinPermissions) {
            isReqLocatePermission = true;
            PermissionsDispatcher.checkPermissionsByFragment(this, REQUEST_LOCATION, permissionListener, new String[]{Manifest.permission.ACCESS_FINE_LOCATION});
        }
    }

    //定位
    private void startLocatingPosition() {
        LogUtil.d(LOG_TAG,"startLocatingPosition");
        // Locating errors are only logged; the cached location stays as it was.
        try{
            CTLocationManager.getInstance(getActivity()).startLocating(15 * 1000, false,null,true);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG,"START LOCATING ERROR");
        }
    }

    private void manageShowView(int type) {
        // 默认展示历史搜索模块
        listViewHotHistory.setVisibility(View.GONE);
        listViewSuggest.setVisibility(View.GONE);
        replaceLoadingLayout.setVisibility(View.GONE);
        globalSearchNoResultList.setVisibility(View.GONE);

        if (type == GLOBAL_SHOW_VIEW_TYPE_LOADING) {
            replaceLoadingLayout.setVisibility(View.VISIBLE);
            showReplaceLoadingProcess(true);
        } else if (type == GLOBAL_SHOW_VIEW_TYPE_SUGGEST) {
            listViewSuggest.setVisibility(View.VISIBLE);
        } else if (type == GLOBAL_SHOW_VIEW_TYPE_HOT_HISTORY) {
            listViewHotHistory.setVisibility(View.VISIBLE);
        }  else if (type == GLOBAL_SHOW_VIEW_TYPE_ERROR_NO_RESULT) {
            globalSearchNoResultList.setVisibility(View.VISIBLE);
        }  else if (type == GLOBAL_SHOW_VIEW_TYPE_ERROR_NO_NET) {
            replaceLoadingLayout.setVisibility(View.VISIBLE);
            showReplaceLoadingProcess(false);
        }  else {
            listViewHotHistory.setVisibility(View.VISIBLE);
        }
        if(type != GLOBAL_SHOW_VIEW_TYPE_SUGGEST) {
            setSearchTextModel(true);
        }
    }

    private void showReplaceLoadingProcess(boolean isShowLoading) {
        replaceLoadingLayout.setVisibility(View.VISIBLE);
        if(isShowLoading) {
            replaceLLayoutLoading.setVisibility(View.VISIBLE);
            replaceLLayoutNetError.setVisibility(View.GONE);
        } else {
            replaceLLayoutLoading.setVisibility(View.GONE);
            replaceLLayoutNetError.setVisibility(View.VISIBLE);
        }
    }

    private void setSearchTextModel(boolean canJump) {
    }

    private void showViewWhenHasSearchText() {
        // Switches to suggestions only from the hot list; a loading, error or no-result panel
        // stays.
        if(listViewHotHistory.getVisibility() == AdapterView.VISIBLE)
            manageShowView(GLOBAL_SHOW_VIEW_TYPE_SUGGEST);
    }

    //显示输入框键盘
    private void searchShowSoftInput(){
        try {
            if (mEditText != null){
                // Forced show of the keyboard for the box; failures are logged instead of thrown.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            }

        } catch (Exception e){
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }
    //隐藏键盘
    private void searchHideSoftInput(){
        try {
            if (mEditText != null){
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard using the box's window token; failures are logged instead of
                // thrown.
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        } catch (Exception e){
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    private void voiceIconClicked(){
        // The box is emptied first, which runs the watcher's empty branch, and then the voice flow
        // starts unless it is a fast double click.
        mEditText.setText("");
        searchHideSoftInput();
        if (!Checker.isFastDoubleClick()) {
            TraceUtil.write("c_VO");
            Bus.asyncCallData(getActivity(), "voice/showVoiceFromInquireAndListener", new BusObject.AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String s, Object... objects) {
                    LogUtil.d(LOG_TAG,"get errorcode "+s);
                    // A string result is placed into the box, and the watcher then requests
                    // suggestions for it.
                    if(objects != null && objects.length > 0 && objects[0] instanceof String) {
                        voice = "t";
                        voiceParseFromService((String)objects[0]);
                        HashMap<String,Object> params=new HashMap<>();
                        params.put("inputkeyword",(String)objects[0]);
                        TraceUtil.write("c_VTXT",params);
                    }

                }
            },BUSINESS_TYPE);
        }
    }

    private void onSuggestItemClick(ListView lv, int position, boolean isSearchBtn) {
        // Shared by row taps and the search key. Rows of recommended-text types do nothing here;
        // their tags are handled by the adapter callback instead.
        if (Checker.needBreak(getActivity(), this))
            return;

        Object item = lv.getAdapter().getItem(position);
        if (item != null && item instanceof SearchAutoResponse.AutoCompleteData) {
            SearchAutoResponse.AutoCompleteData model = (SearchAutoResponse.AutoCompleteData) item;
            if (SearchIconHelper.isRecSearchTexts(model.type)) {
                return;
            }
            searchHideSoftInput();

            String dest = model.url;
            // 记录hotel id
            String hotelUId = SearchCommonHelper.getHotelIdFromUrl(dest);
            hotelId = SearchCommonHelper.getHotelId(hotelUId, hotelId);
            LogUtil.d(LOG_TAG, "GET HOTEL ID: " + hotelId + " huid: " + hotelUId +" url: "+ dest);
            // Makes sure a location is cached before the suggestion trace uses it.
            if(cacheLocation == null) {
                getLocationInfo();
            }
            // The search key opens resultPageUrl when one exists and writes no history; a row tap
            // traces, opens the row's URL and saves it to history.
            if(isSearchBtn) {
                if(!SearchCommonHelper.isStrEmpty(resultPageUrl)) {
                    LogUtil.d(LOG_TAG, "has jump page, url: " + resultPageUrl.length());
                    goH5ContainerJump(resultPageUrl);
                    TraceUtil.writeResultPage(mEditText.getText().toString());
                }
            } else {
                TraceUtil.writeSuggestWord(model.word, model.type, mEditText.getText().toString(), cacheLocation, hotelUId, dest, isSearchBtn, model.index,model.code);
                goH5ContainerJump(dest);
                PreferenceManager.writeHistory(model.word, dest, model.type, model.code);
                updateHistoryListDelayed();
            }
        }
    }

    private void onHistoryItemClickFilter(GlobalSearchListCellData cellData, int position) {
        if (Checker.needBreak(getActivity(), this))
            return;

        if (cellData != null) {
            String input = cellData.keyword;
            String url = cellData.url;
            voice = "t";
            // Marks later autocomplete requests as coming from history.
            fromHistory = "t";

            // A "#" URL marks a word-only entry: the word goes into the box, which starts a
            // suggestion request, and is saved to history again. Other entries are looked up again
            // through autocomplete before opening.
            if (url.trim().equals("#")) {
                setEditTextAndSetSelectedEnd(input);
                PreferenceManager.writeHistory(input, url, cellData.type, cellData.code);
                updateHistoryListDelayed();
            } else {
                doRequestClickHistoryItem(mEditText, listViewHotHistory, input, position, url, cellData.type, cellData.code);
            }
        }
    }

    //历史热词
    private void showHotWordHistoryView(){
        // Applies saved traffic data to the adapter first, then loads history and starts the
        // hot-word and hot-search requests, whose answers update the same adapter.
        SearchTrafficEntity recData = PreferenceManager.getTrafficValue();
        if (listViewHotHistory != null && recData != null ) {
            GlobalSearchHotHyAdapter adapter = (GlobalSearchHotHyAdapter) SearchCommonHelper.getBodyAdapter(listViewHotHistory);
            if (adapter != null) {
                adapter.setRecTrafficData(recData);
            }
        }
        setHistoryList();
        httpHotword();
        hotSearchListRequest();
    }

    //获取预热词缓存信息
    private PreferenceManager.PreManagerData getHotWordData() {
        return PreferenceManager.getRecWordTextValue();
    }

    //设置热词缓存信息
    private void writeHotWordData(String result, long timeForHotWordUpdate) {
        PreferenceManager.writeRecWordTextValue(result, timeForHotWordUpdate);
    }

    /**
     * 设置热词页面显示信息
     */
    private boolean setHotWordView(String result) {
        // Overloads lead to setRecommendView; isHistory is true when the text comes from the
        // cached copy rather than a fresh response.
        return setHotWordView(result, false);
    }
    private boolean setHotWordView(String result, boolean isHistory) {
        return setRecommendView(result, isHistory);
    }

    private boolean setRecommendView(String result, boolean isHistory) {
        // Returns the adapter's verdict on the text; null or empty text, or a missing list or
        // adapter, returns false.
        boolean recommendSet= false;
        if(result != null && result.length() > 0) {
            LogUtil.d(LOG_TAG,"set recommend view: " + result);

            if (listViewHotHistory != null) {
                GlobalSearchHotHyAdapter adapter = (GlobalSearchHotHyAdapter) SearchCommonHelper.getBodyAdapter(listViewHotHistory);
                if (adapter != null) {
                    recommendSet = adapter.setRecListData(result, isHistory);
                    adapter.notifyDataSetChanged();
                }
            }
        }
        return recommendSet;
    }

    private void setHotSearchListView(String result) {
        LogUtil.d(LOG_TAG, "get hot search list result: "+result);
        // An empty or null result leaves the current list; a result that fails to parse clears it
        // by passing null.
        if(result != null && result.length() > 0) {
            SearchHotListEntity hotListEntity = SearchHotListEntity.parseHotSearchListData(result);
            if (listViewHotHistory != null) {
                GlobalSearchHotHyAdapter adapter = (GlobalSearchHotHyAdapter) SearchCommonHelper.getBodyAdapter(listViewHotHistory);
                if (adapter != null) {
                    if(hotListEntity == null) {
                        adapter.setHotSearchListData(null);
                    } else {
                        LogUtil.d(LOG_TAG,"--- get hot search list size: " + hotListEntity.data.size());
                        adapter.setHotSearchListData(hotListEntity.data);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    //设置历史记录列表
    private void setHistoryList() {
        // The flag is cleared first, so writes made while loading mark the list as changed again.
        isHistoryDataChanged = false;
        List<GlobalSearchListCellData> list = PreferenceManager.getHistoryList(10);

        if (listViewHotHistory != null) {
            GlobalSearchHotHyAdapter adapter = (GlobalSearchHotHyAdapter) SearchCommonHelper.getBodyAdapter(listViewHotHistory);
            if (adapter != null) {
                //clear old history
                adapter.clearHistorySource();
                int count = list.size();
                if (list.size() > 0) {
                    adapter.setHistoryListData(list);
                }
                adapter.notifyDataSetChanged();

                Map<String, Object> map = new HashMap<String, Object>();
                // The count traced is the number of entries read, zero included.
                map.put("count", String.valueOf(count));
                TraceUtil.write("c_his_num", map);
            }
        }

    }

    private void initSearchTextTip() {
        // Callback items: [0] the hint text, [1] the URL for an empty search key, [2] the type for
        // tracing; each is read only when present and a String.
        SearchGetSearchTip.getInstance(true,
                new BusObject.AsyncCallResultListener() {
                    @Override
                    public void asyncCallResult(String s, Object... objects) {
                        String searchTip = null;
                        if(objects.length > 0 && objects[0] != null && objects[0] instanceof String) {
                            searchTip = (String)objects[0];
                            mEditText.setHint(searchTip);
                            LogUtil.d(LOG_TAG, "get search tip "+searchTip);
                        }
                        if(objects.length > 1 && objects[1] != null && objects[1] instanceof String) {
                            searchUrl = (String)objects[1];
                            LogUtil.d(LOG_TAG, "get search url "+searchUrl +" len:  "+searchUrl.length());
                        }

                        if(objects.length > 2 && objects[2] != null && objects[2] instanceof String) {
                            searchType = (String)objects[2];
                            LogUtil.d(LOG_TAG, "get search type "+searchType);
                        }
                        // The tip trace is written only on the first callback of this instance.
                        if(!isSaveTip) {
                            isSaveTip = true;
                            TraceUtil.writeTipInfo(searchType, searchTip);
                        }

                        if (s != null && s.equals("1")) {
                        }
                    }
                });
    }

    private void onRecommendClick(int position, GlobalSearchListCellData dataItemCell) {
        searchHideSoftInput();
        // Uses the cell's history word when non-empty, else its keyword.
        if(dataItemCell != null) {
            String historyWord = dataItemCell.keyword;
            if(!SearchCommonHelper.isStrEmpty(dataItemCell.historyWord)) {
                historyWord = dataItemCell.historyWord;
            }

            String url = dataItemCell.url;
            LogUtil.d(LOG_TAG, "recommend clicked: " + historyWord +" position: " + position +" url: "+url);
            // The trace gets the word before any star is removed.
            TraceUtil.writeRecWord(historyWord, position, dataItemCell);
            // A leading star removes every star in the word, since replace acts on all
            // occurrences; "*a*b" becomes "ab".
            if(historyWord.startsWith("*")) {
                historyWord = historyWord.replace("*", "");
            }
            PreferenceManager.writeHistory(historyWord, dataItemCell.url, dataItemCell.type, dataItemCell.code);
            updateHistoryListDelayed();
            setTextOrH5ContainerJump(historyWord, url);
        }
    }

    private void onSearchHotClick(int position, GlobalSearchListCellData dataItemCell) {
        searchHideSoftInput();
        if(dataItemCell != null) {
            // Hot search taps open the entry without saving it to history.
            String historyWord = dataItemCell.word;

            String url = dataItemCell.url;
            LogUtil.d(LOG_TAG, "hot search list clicked: " + historyWord +" position: " + position +" url: "+url);
            TraceUtil.writeHotSearch(historyWord, dataItemCell.type, dataItemCell.code, position);
            setTextOrH5ContainerJump(historyWord, url);
            // Set after the jump call, which sets it to true, so the keyboard stays down
            // afterwards.
            canOperationKeyboard = false;
        }
    }

    private void onHistoryItemClick(String word, String url, String type, String code) {

        searchHideSoftInput();
        // historyId has just been set from the tapped position by doRequestClickHistoryItem.
        TraceUtil.writeHistoryWord(word, historyId, type, code);
        PreferenceManager.writeHistory(word, url, type, code);
        setTextOrH5ContainerJump(word, url);
        updateHistoryListDelayed();
    }

    private void setTextOrH5ContainerJump(String word, String url) {
        // An empty URL does nothing; "#" only fills the box; any other URL is opened.
        if(!TextUtils.isEmpty(url)) {
            if (url.trim().equals("#")) {
                setEditTextAndSetSelectedEnd(word);
            } else {
                goH5ContainerJump(url);
            }
        }
    }


    private boolean goH5ContainerJump(final String url) {
        // Returns true as soon as the URL is non-empty, before the jump runs 30 ms later. A URL
        // starting with http, https included, opens in the web container; anything else goes to
        // IntentHandlerUtil. Jump errors are only logged.
        LogUtil.d(LOG_TAG, "---- " + url);
        canOperationKeyboard = true;
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            result = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if(url.trim().startsWith("http")) {
                            CtripH5Manager.goToH5Container(getActivity(), url,null);
                        } else {
                            IntentHandlerUtil.isJumpByUrl(url);
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "error jump"+e.toString());
                    }
                }
            }, 30);

        }
        return result;
    }
    /**
     * 搜索行为需要 更新历史记录列表
     */
    private void updateHistoryListDelayed(){
        // Only marks history as changed; the list reloads on the next empty box or resume.
        isHistoryDataChanged = true;
    }

    private void updateHistoryList(){
        setHistoryList();
    }

    public void onClearHistoryClick(){
        // Unlike other writes, clearing reloads the list right away so the empty history shows at
        // once.
        PreferenceManager.clearHistory();
        showCheckDataToast("清除成功");
        updateHistoryList();
        TraceUtil.write("c_clear_search_history");
    }

    /**
     * 设置文字框文字，并设置光标在结尾
     */
    private void setEditTextAndSetSelectedEnd(String str){
        // setText runs the text watcher before the cursor is moved, so a request for the new text
        // may already be started.
        mEditText.setText(str);
        mEditText.setSelection(mEditText.getText().length());
    }

    /**
     * 查看离上次输入是否超过了一天，超过的话需要清空文字
     */
    private void checkAndClearPreText(){
        // Example: text kept at 1,000 seconds is cleared on a resume at any time after 1,000 +
        // 86,400 = 87,400 seconds. Clearing runs the watcher's empty branch.
        if(canCheckPreValueTimeout){
            long nowTime = System.currentTimeMillis()/1000L;
            if(nowTime > (timeForKeepPreWord + timeIntervalInSecond)){
                mEditText.setText("");
            }
        }
    }

    private void checkAndSetPreSearchWord(){
        // While isClearVersion is set, the box is simply emptied and the saved value is not read.
        if(isClearVersion){
            mEditText.setText("");
            return;
        }

        String editTextValue = "";
        PreferenceManager.PreManagerData pmData = PreferenceManager.getLoginEditTextValue();
        editTextValue = pmData.pValue;
        timeForKeepPreWord = pmData.pTime;
        // A saved word older than a day is removed from storage; a fresher one is restored and
        // enables the first-clear trace.
        if(editTextValue != null) {
            if (editTextValue.length() > 0) {
                long nowTime = System.currentTimeMillis() / 1000L;
                if (nowTime > (timeForKeepPreWord + timeIntervalInSecond)) {
                    PreferenceManager.clearLoginEditTextValue();
                    editTextValue = "";
                }
            }
            LogUtil.d(LOG_TAG, "sharedPreferences editTextValue = " + editTextValue);

            mEditText.setText(editTextValue);

            if(editTextValue != null && editTextValue.length() > 0) {
                isCanFirstClearWord = true;
            }
        }
    }

    private void initSensorShakeManager(Context c) {
        shakeManager = new GlobalSearchSensorShakeManager(c);
        // Each sensor change the manager reports leads to showShakeView.
        shakeManager.setGssshakeEventListener(new GlobalSearchSensorShakeManager.GlobalSearchSensorShakeEventListener() {
            @Override
            public void globalSSShakeOnSensorChanged(SensorEvent event) {
                showShakeView();
            }

            @Override
            public void globalSSShakeOnAccuracyChanged(Sensor sensor, int accuracy) {

            }
        });
    }

    private void showShakeView() {
        // Handled only while no dialog is up and the hot/history panel is visible.
        if(fragmentV2 == null && listViewHotHistory.getVisibility() == View.VISIBLE) {
            searchHideSoftInput();
            // No network shows a dialog; a successful location with a valid city opens nearby
            // hotels, vibrates and traces; otherwise the dialog text depends on whether location
            // services are enabled.
            if (!NetworkStateUtil.checkNetworkState()) {
                showSharkLocationErrorView(getString(R.string.search_network_error_notice));
            } else {
                SearchCommonHelper.SearchLocation locationInfo = getLocationInfo();
                if (locationInfo.isLocationSuccess() && locationInfo.isCityValid()) {
                    jumpToNearbyHotel(locationInfo);
                    shakeManager.startVibrator();
                    TraceUtil.writeShake();
                    LogUtil.d(LOG_TAG, "摇一摇成功!!!");
                } else {
                    if (Checker.isLocationEnabled(context)) {
                        showSharkLocationErrorView(getString(R.string.search_shark_no_location_error_alert_text));
                    } else {
                        showSharkLocationErrorView(getString(R.string.search_shark_no_open_gps_error_alert_text));
                    }
                }
            }
        }
    }

    private void jumpToNearbyHotel(SearchCommonHelper.SearchLocation locationInfo) {
        if(locationInfo != null) {
            try {
                // The URL is built from the city id, coordinates and a string resource; any
                // failure is logged and nothing opens.
                String url = SearchCommonHelper.getNearbyHotelUrl(locationInfo.cityId, locationInfo.lat, locationInfo.lon, getResources().getString(R.string.search_rec_nearby_hotel_position));
                goH5ContainerJump(url);
                LogUtil.d(LOG_TAG, "NEARBY URL: "+ url);
            } catch (Exception e) {
                LogUtil.d(LOG_TAG, "jumpToNearbyHotel error");
            }
        }
    }

    public void showCheckDataToast(String message) {
        // Null or empty messages show nothing; others appear in a custom view 150 dp below the
        // top, using the application context.
        if(!StringUtil.emptyOrNull(message))
        {
            Toast toast = new Toast(FoundationContextHolder.getApplication());
            View responseView = LayoutInflater.from(FoundationContextHolder.getApplication()).inflate(R.layout.global_search_toast, null);
            TextView tv = (TextView) responseView.findViewById(R.id.toast_message);
            tv.setText(message);
            toast.setView(responseView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,DeviceInfoUtil.getPixelFromDip(150f));
            toast.show();
        }
    }

    private void showSharkLocationErrorView(String alertText) {
        // fragmentV2 holds the dialog until its dismiss callback clears it, so one dialog shows at
        // a time.
        if(fragmentV2 == null) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "");
            builder.setDialogContext(alertText);
            builder.setSingleText(getString(R.string.search_shark_error_alert_choose_title));
            builder.setSpaceable(false);
            CtripDialogExchangeModel dialog = builder.creat();
            fragmentV2 = CtripDialogManager.showDialogFragment(getFragmentManager(), dialog, this, getActivity());
            fragmentV2.dismissCallBack = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    fragmentV2 = null;
                }
            };
        }
    }

    private void initInputView(View view) {
        RelativeLayout recBackLayout = (RelativeLayout)view.findViewById(R.id.search_rec_back_btn);
        recBackLayout.setVisibility(View.VISIBLE);
        recBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Checker.isFastDoubleClick();
                LogUtil.d(LOG_TAG, "REC BACK CLICKED");
                // The back tap goes home through the bus and traces the box's current text as the
                // input keyword.
                Bus.callData(getActivity(), "common/base_goHome",new Integer(0));
                HashMap<String,Object> params=new HashMap<>();
                params.put("inputkeyword",mEditText.getEditableText().toString());
                TraceUtil.write("c_cl",params);
            }
        });
    }

    /**
     * 处理:附近的判断
     */
    private boolean dealNearbyTextInfo(String text, SearchCommonHelper.SearchLocation searchLocation) {
        // Returns true when handled locally: the text equals sharkOkShowText and a non-null
        // location has not succeeded, which shows the no-result panel in no-location mode.
        // doRequest sends a request only when this returns false.
        boolean handled = true;
        if(text != null && text.equals(sharkOkShowText) && searchLocation != null && !searchLocation.isLocationSuccess()) {
            processNoResultListTitle(true);
        } else {
            handled = false;
        }
        return handled;
    }

    private void processNoResultListTitle(boolean isNoLocation) {
        if(globalSearchNoResultList != null) {
            // The panel is switched even when the adapter is missing; only the no-location mode
            // then stays unset.
            manageShowView(GLOBAL_SHOW_VIEW_TYPE_ERROR_NO_RESULT);
            NoResultAdapter adapter = (NoResultAdapter) SearchCommonHelper.getBodyAdapter(globalSearchNoResultList);
            if(adapter != null) {
                adapter.setIsNoLocation(isNoLocation);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private final View.OnTouchListener ontouchListenerForHiddenKeyboard =new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent motionevent) {
            // 隐藏软键盘
            if(motionevent.getAction()== MotionEvent.ACTION_MOVE)
                searchHideSoftInput();

            if(listViewHotHistory != null && listViewHotHistory.getVisibility() == View.VISIBLE) {
                isHotListViewSlide = true;
            }
            return false;
        }

    };


    // 初始音频搜索文字
    private void voiceParseFromService(String voiceText) {
        // Voice text goes into the box with the cursor at the end; the watcher then requests
        // suggestions.
        setEditTextAndSetSelectedEnd(voiceText);
    }

    private void doRequest(final EditText editText, final ListView lv, final String searchText) {
        LogUtil.d(LOG_TAG, "doRequest " + searchText);
        // One location serves the nearby check, the request parameters and the cost trace.
        final SearchCommonHelper.SearchLocation searchLocation = getLocationInfo();

        if(!dealNearbyTextInfo(searchText, searchLocation)) {
            try {
                final long time = System.currentTimeMillis();
                GlobalSearchManager.getGlocalSearchService().autocompleteSearch(new IDataEvent<String>() {
                    @Override
                    public void onProcessFinish(int what, String result) {
                        // The answer is used only while the box still holds the word that was
                        // sent; later typing makes it stale.
                        if (searchText.equals(editText.getEditableText().toString().trim())) {
                            long costTime = System.currentTimeMillis() - time;
                            LogUtil.d(LOG_TAG, "request keyword cost " + costTime);
                            try {
                                LogUtil.d(LOG_TAG, "doRequest back " + String.valueOf(what) + " " + searchText);
                                // Code 0 is success: the response is parsed and rendered. Any
                                // other code shows the network-error panel and traces an
                                // autocomplete error.
                                if (what == 0) {
                                    long tempTime = System.currentTimeMillis();
                                    SearchAutoResponse response = SearchAutoResponse.parse(result);
                                    tempTime = System.currentTimeMillis()-tempTime;
                                    LogUtil.d(LOG_TAG, "cost parse json cost "+tempTime);
                                    tempTime = System.currentTimeMillis();
                                    doRequestAutocompleteRight(response, editText, lv, searchText);
                                    tempTime = System.currentTimeMillis()-tempTime;
                                    LogUtil.d(LOG_TAG, "cost render view cost "+tempTime);
                                    voice = "f";
                                } else {
                                    if(searchText != null) {
                                        doRequestAutocompleteError(editText, lv, searchText);
                                    }
                                    TraceUtil.writeErrorInfo("autocom");
                                }

                                long renderTime = System.currentTimeMillis() - time;
                                LogUtil.d(LOG_TAG, "cost all render view cost " + renderTime);
                                // The cost trace is written only if the text is still unchanged
                                // after rendering.
                                if (searchText.equals(editText.getEditableText().toString().trim())) {
                                    TraceUtil.writeReqCostTime(searchText, costTime, searchLocation, renderTime);
                                }
                            } catch (Exception e) {
                                LogUtil.e(LOG_TAG, "doRequest return ERROR");
                                e.printStackTrace();
                            }
                        }
                    }
                }, "autocomplete", "globalapp707", searchText, searchLocation.cityId, String.valueOf(searchLocation.lat),
                        String.valueOf(searchLocation.lon), fromHistory, ClientID.getClientID(), User.getUserID(), CLIENT_SYSTEM_ANDROID, screenWidth);
            } catch (Exception e) {
                // If the request cannot even start, the network-error panel is shown for this
                // word.
                LogUtil.e(LOG_TAG, "doRequest start ERROR");
                doRequestAutocompleteError(editText, lv, searchText);
            }
        }
    }

    private Map<String, String> getCommonParam(String action) {
        // Calls getLocationInfo, so building parameters can also trigger a location permission
        // check.
        final SearchCommonHelper.SearchLocation searchLocation = getLocationInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", action);
        params.put("source", "globalapp707");
        params.put("lat", String.valueOf(searchLocation.lat));
        params.put("lon", String.valueOf(searchLocation.lon));
        params.put("cityid", searchLocation.cityId);
        params.put("clientID", ClientID.getClientID());
        params.put("userID", User.getUserID());
        params.put("client-system", CLIENT_SYSTEM_ANDROID);
        return params;
    }

    private void httpHotword() {
        LogUtil.d(LOG_TAG,"httpHotWord request");
        try {
            Map<String, String> params = getCommonParam("hotword");
            params.put("swidth", screenWidth);
            params.put("sheight", screenHeight);
            // On a string response, hot words and history are shown; the response is cached with
            // the time in seconds only when the adapter accepted it, else the cached copy is
            // shown.
            GHttpRequestManager.getInstance().getRequest("https://api.example/restapi/h5api/searchapp/search", 3000, params, new GHttpRequestManager.GHttpRequestListener() {
                @Override
                public void onComplete(Object object) {
                    if (object != null && object instanceof String) {
                        String result = (String)object;

                        boolean isSetHotWordOk = setHotWordView(result);
                        setHistoryList();
                        writeTrafficVisibleFlag = 1;
                        if(isSetHotWordOk) {
                            long timeForHotWordUpdate = System.currentTimeMillis() / 1000L;
                            LogUtil.d(LOG_TAG, "hotWord resultTime " + timeForHotWordUpdate);
                            writeHotWordData(result, timeForHotWordUpdate);
                        } else {
                            processHotWordFailed();
                        }
                    }
                }

                @Override
                public void onFailed(Object object) {
                    // Failure falls back to the cached hot words and traces a recommendation
                    // error.
                    writeTrafficVisibleFlag = 1;
                    processHotWordFailed();
                    TraceUtil.writeErrorInfo("rec");
                }
            });
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "http Hot Word start ERROR" + e.toString());
            // A start error sets the flag but shows no cached hot words.
            writeTrafficVisibleFlag = 1;
        }
    }

    private void processHotWordFailed() {
        LogUtil.d(LOG_TAG, "get hot word info from file");
        // An empty cached value makes setRecommendView do nothing; history is reloaded either way.
        PreferenceManager.PreManagerData pmData = getHotWordData();
        setHotWordView(pmData.pValue, true);
        setHistoryList();
    }

    private void doRequestClickHistoryItem(final EditText editText, final ListView lv, final String input, final int position, final String url, final String type, final String code){

        // Re-queries autocomplete for the history word so the entry opens with a current URL when
        // one matches.
        SearchCommonHelper.SearchLocation searchLocation = getLocationInfo();

        try {

            {
                GlobalSearchManager.getGlocalSearchService().autocompleteSearch(new IDataEvent<String>() {
                    @Override
                    public void onProcessFinish(int what, String result) {
                        try {
                            if (what == 0) {
                                SearchAutoResponse clickHistoryMatchResponse = SearchAutoResponse.parse(result);

                                String matchedUrl = null;
                                String matchedType = "";
                                String matchedCode = "";
                                // Counts rows whose word equals the input exactly; the URL, type
                                // and code of the last match are kept.
                                int equalInputCounter = 0;
                                if(clickHistoryMatchResponse.data != null) {
                                    for (int i = 0; i < clickHistoryMatchResponse.data.size(); i++) {
                                        if (clickHistoryMatchResponse.data.get(i).word.equals(input)) {
                                            matchedUrl = clickHistoryMatchResponse.data.get(i).url;
                                            matchedType = clickHistoryMatchResponse.data.get(i).type;
                                            matchedCode = clickHistoryMatchResponse.data.get(i).code;
                                            equalInputCounter++;
                                        }
                                    }
                                }

                                // One-based position for the trace: position 0 becomes 1.
                                historyId = position + 1;
                                // 仅有唯一匹配时使用联想结果，否则沿用历史记录中的数据
                                if (matchedUrl != null && equalInputCounter == 1) {
                                    onHistoryItemClick(input, matchedUrl, matchedType, matchedCode);
                                } else {
                                    onHistoryItemClick(input, url, type, code);
                                }
                                voice = "f";
                            } else {
                                // A failed lookup still opens the stored entry and traces a
                                // history error.
                                onHistoryItemClick(input, url, type, code);
                                TraceUtil.writeErrorInfo("his");
                            }
                        } catch (Exception e) {
                            LogUtil.e(LOG_TAG, "doRequestClickHistoryItem ERROR");
                            e.printStackTrace();
                        }
                    }
                }, "autocomplete", "globalapp707", input, searchLocation.cityId, String.valueOf(searchLocation.lat), String.valueOf(searchLocation.lon), fromHistory, ClientID.getClientID(), User.getUserID(), CLIENT_SYSTEM_ANDROID, screenWidth);
            }
        } catch (Exception e) {
            // A start error shows the network-error panel for the history word.
            doRequestAutocompleteError(editText, lv, input);
        }
    }

    public void hotSearchListRequest() {
        // Sent only when the feature switch is on; a failed answer is ignored and leaves the list
        // as set by showHotWordHistoryView.
        if(isHotSearch) {
            LogUtil.d(LOG_TAG, "hot Search List Request");
            try {
                Map<String, String> params = getCommonParam("hotsearchlist");
                params.put("datatype", "CONFIGRESULT");
                GHttpRequestManager.getInstance().getRequest("https://api.example/restapi/h5api/globalsearch/search", 3000, params, new GHttpRequestManager.GHttpRequestListener() {
                    @Override
                    public void onComplete(Object object) {
                        if (object != null && object instanceof String) {
                            String result = (String) object;
                            setHotSearchListView(result);
                        }
                    }

                    @Override
                    public void onFailed(Object object) {

                    }
                });
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "http Hot search list start ERROR" + e.toString());
            }
        }
    }

    private void queryFlightCodeAndJump(SearchTrafficEntity entity) {
        if(entity != null) {
            LogUtil.d(LOG_TAG,"FLIGHT CITY CODE Request");
            try {
                Map<String, String> params = getCommonParam("trafficcode");
                // The entity adds its own route codes to the shared parameters before the request
                // is sent.
                entity.fillParamMap(params);
                LogUtil.d(LOG_TAG, entity.arrive.name +" "+entity.arrive.code +" "+ params.get("departurecode") +" "+ params.get("arrivalcode"));
                GHttpRequestManager.getInstance().getRequest("https://api.example/restapi/h5api/globalsearch/search", 3000, params, new GHttpRequestManager.GHttpRequestListener() {
                    @Override
                    public void onComplete(Object object) {
                        SearchTrafficEntity trafficEntity = null;
                        if (object != null && object instanceof String) {
                            String result = (String) object;
                            LogUtil.d(LOG_TAG,"-==--= "+ result);
                            // A non-string answer or a failed request leaves the entity null, and
                            // genFlightUrl receives null.
                            trafficEntity = SearchTrafficEntity.parseFlightCode(result);
                        }
                        goH5ContainerJump(SearchCommonHelper.genFlightUrl(trafficEntity));
                        // Set after the jump call, which sets it to true, so the keyboard stays
                        // down after the flight page opens.
                        canOperationKeyboard = false;
                    }

                    @Override
                    public void onFailed(Object object) {
                        goH5ContainerJump(SearchCommonHelper.genFlightUrl(null));
                        canOperationKeyboard = false;
                    }
                });
            } catch (Exception e) {
                LogUtil.e(LOG_TAG, "http Hot search list start ERROR" + e.toString());
            }
        }
    }
}

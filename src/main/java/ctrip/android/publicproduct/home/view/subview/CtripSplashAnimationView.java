/*
 * Shows a swipeable guide of one to three feature pages, plus an optional update-info page, and
 * routes the user onward when they leave it. onFinishInflate trims the pager to PAGE_COUNT pages,
 * adds the update page when the host activity asks for it, and wires the buttons. The scroll
 * listener maps the pager's scroll offset to a zero-based page index. That index drives dwell-time
 * totals, the top buttons and the indicator, and a chain of one-shot stages. Each stage reads the
 * next bitmap on a background thread and hands it to mHandler on the UI thread. Every exit
 * finishes the host activity; most also start the home activity, and those undo the page-count
 * increment.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.ui.CtripHorizontalPager;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.NewFunctionActivity;
import ctrip.android.publicproduct.home.view.utils.CtripSplashBitmapPool;
import ctrip.base.ui.viewpageindicator.CtripPageIndicator;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.HashMap;
import java.util.Map;

/**
 * The context must be a NewFunctionActivity: nearly every method casts mContext to it and reads or
 * writes its flags (bShowGreenHand, mShowUpdateInfo, mIsFirstUse, mSchemaurl and the event
 * fields).
 */
public class CtripSplashAnimationView extends RelativeLayout implements View.OnClickListener{

    /**
     * Static, so the value is shared across instances. It is raised by one when the update page is
     * shown and lowered again on the exits that clear mShowUpdateInfo, or when the view is
     * detached from its window while that flag is still set.
     */
    private static int PAGE_COUNT = 3;
    private Button registerButton;
    private Button loginButton;
    private Button closeAnimation;
    private LinearLayout enterHomeLayout;
    private LinearLayout buttonLayout;
    private TextView skipText;
    private ImageView skipIcon;
    private Button enterHomeBtn;
    private Button updateInfoBtn;
    /**
     * Image views and bitmaps pair by suffix: bitmap N is filled on a background thread and set on
     * image view N by mHandler. Image view p0 instead gets the activity's eventImg through the
     * image loader, so bv618p0 is never written here.
     */
    private ImageView iv618p0;
    private ImageView iv618p1;
    private ImageView iv618p2;
    private ImageView iv618p3;
    private Bitmap bv618p1;
    private Bitmap bv618p2;
    private Bitmap bv618p3;
    private Bitmap bv618p0;
    private Context mContext;
    /**
     * Pages are direct children of this pager, so removeView drops them from the swipe sequence
     * rather than just hiding them.
     */
    private CtripHorizontalPager newFunction;//页面滑动
    private CtripPageIndicator mNewFunctionPageIndicator;//页面指示器
    private RelativeLayout mPage1;//页1
    private RelativeLayout mPage2;//页2
    private RelativeLayout mPage3;//页3
    private RelativeLayout updateInfoPage;
    /**
     * Copied from the activity in onFinishInflate. It picks between the home routes and a plain
     * finish, and gates the update page, the button states and time logging.
     */
    private boolean bShowGreenHand = false;//是否显示绿手
    /**
     * In the code, a true flag marks that stage's loading as still due. onScroll runs a stage only
     * while its flag is true, then sets the next one, so the stages advance 1 to 2 to 3 to 4 and
     * each runs at most once.
     */
    private boolean isFirstAnimationExecuted = true; // 第1页动画是否执行过
    private boolean isSecondAnimationExecuted = false; // 第2页动画是否执行过
    private boolean isThirdAnimationExecuted = false; // 第3页动画是否执行过
    private boolean isForthAnimationExecuted = false; // 第4页动画是否执行过
    /**
     * Zero-based; setButtonState receives nowPage + 1, so page 0 is compared as 1 against
     * PAGE_COUNT.
     */
    public int nowPage = 0; //当前页号
    /** 标记第一页起始时间**/
    public long startP1Time = 0;
    /** 标记第一页消耗时间**/
    public long p1Time = 0;
    /** 标记第二页起始时间**/
    public long startP2Time = 0;
    /** 标记第二页消耗时间**/
    public long p2Time = 0;
    /** 标记第三页起始时间**/
    public long startP3Time = 0;
    /** 标记第三页消耗时间**/
    public long p3Time = 0;
    /** 标记第四页页起始时间**/
    public long startP4Time = 0;
    /** 标记第四页消耗时间**/
    public long p4Time = 0;


    /**
     * This constructor serves creation from XML. The layout is inflated into this view here, so
     * the lookups in onFinishInflate, which the framework calls afterwards, find its children.
     */
    public CtripSplashAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.common_new_function_item_1, this, true);
        // Page one's dwell time starts counting when the view is built, not when it is first
        // drawn.
        startP1Time = System.currentTimeMillis();
    }

    /**
     * Order matters here: PAGE_COUNT is trimmed and possibly raised before the indicator's count
     * is set at the end.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Throws ClassCastException if the view is inflated in any other activity.
        bShowGreenHand = ((NewFunctionActivity) mContext).bShowGreenHand;//是否显示绿手

        newFunction = (CtripHorizontalPager) findViewById(R.id.new_function_view);
        mNewFunctionPageIndicator = (CtripPageIndicator) findViewById(R.id.new_function_page);
        mPage1 = (RelativeLayout) findViewById(R.id.first_page);
        mPage2 = (RelativeLayout) findViewById(R.id.second_page);
        mPage3 = (RelativeLayout) findViewById(R.id.third_page);

        iv618p0 = (ImageView) findViewById(R.id.v616p0);
        iv618p1 = (ImageView) findViewById(R.id.v616p1);
        iv618p2 = (ImageView) findViewById(R.id.v616p2);
        iv618p3 = (ImageView) findViewById(R.id.v616p3);


        // With the static default of 3 only the last branch runs. The other branches drop pages
        // from the pager so swiping stops at the last kept page; a value above 3 matches none and
        // leaves all three.
        if (PAGE_COUNT == 1) {
            mPage1.setVisibility(View.VISIBLE);
            mPage2.setVisibility(View.GONE);
            mPage3.setVisibility(View.GONE);
            newFunction.removeView(mPage2);
            newFunction.removeView(mPage3);
        } else if (PAGE_COUNT == 2) {
            mPage1.setVisibility(View.VISIBLE);
            mPage2.setVisibility(View.VISIBLE);
            mPage3.setVisibility(View.GONE);
            newFunction.removeView(mPage3);
        } else if (PAGE_COUNT == 3) {
            mPage1.setVisibility(View.VISIBLE);
            mPage2.setVisibility(View.VISIBLE);
            mPage3.setVisibility(View.VISIBLE);
        }

        updateInfoPage = (RelativeLayout) findViewById(R.id.update_page);
        // The update page needs both flags. The increment makes the last page index match the
        // count, e.g. 3 becomes 4, which opens the fourth scroll band and moves the last-page
        // buttons to page 4.
        if (((NewFunctionActivity) mContext).mShowUpdateInfo && bShowGreenHand) {
            updateInfoPage.setVisibility(View.VISIBLE);
            PAGE_COUNT ++;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("eventID", ((NewFunctionActivity) mContext).eventID);
            map.put("eventName", ((NewFunctionActivity) mContext).eventName);
            map.put("eventUrl", ((NewFunctionActivity) mContext).eventUrl);
            // Logs a show event carrying the activity's eventID, eventName and eventUrl, once per
            // inflation with the update page.
            CtripActionLogUtil.logCode("c_new_verB_event_show", map);
        }else {
            updateInfoPage.setVisibility(View.GONE);
            // Removing it keeps the pager, the indicator and PAGE_COUNT in step at the unchanged
            // count.
            newFunction.removeView(updateInfoPage);
        }

        enterHomeLayout = (LinearLayout) findViewById(R.id.new_function_enter_home);
        buttonLayout = (LinearLayout) findViewById(R.id.new_function_layout);
        registerButton = (Button) findViewById(R.id.new_function_enter_register);
        loginButton = (Button) findViewById(R.id.new_function_enter_login);
        skipText = (TextView) findViewById(R.id.guide_skip_text);
        skipIcon = (ImageView) findViewById(R.id.guide_skip_icon);
        enterHomeBtn = (Button) findViewById(R.id.new_function_enter_home_new);
        updateInfoBtn = (Button) findViewById(R.id.update_info_btn);

        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        enterHomeLayout.setOnClickListener(this);
        enterHomeBtn.setOnClickListener(this);
        updateInfoBtn.setOnClickListener(this);

        // The close button's listener is set only on this path, so exitSplashView via the close
        // button is only reachable without the green hand.
        if (!bShowGreenHand) { //不显示绿手时加载关闭按钮
            closeAnimation = (Button) findViewById(R.id.new_function_close);
            closeAnimation.setOnClickListener(this);
            closeAnimation.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.INVISIBLE);
        }

        // Must come after the increment above so the indicator shows the update page as well.
        mNewFunctionPageIndicator.setPageCount(PAGE_COUNT);
        if (PAGE_COUNT == 1) {
            mNewFunctionPageIndicator.setVisibility(View.GONE);
        }

        newFunction.addOnScrollListener(onScrollListener);
    }

    /**
     * Undoes the onFinishInflate increment if no exit did so already. Every exit that decrements
     * also clears mShowUpdateInfo, so the count drops once: 3 to 4 on inflate, back to 3 on the
     * login exit, and detach then sees the flag false and leaves it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (((NewFunctionActivity) mContext).mShowUpdateInfo && bShowGreenHand) {
            PAGE_COUNT--;
            ((NewFunctionActivity) mContext).mShowUpdateInfo = false;
        }
    }


    @Override
    public void onClick(View v) {
        // Drops rapid repeat taps so the activity is not started or finished twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }

        int i = v.getId();
        // Skip: restyle the control, log only on first use, close the current page's time, then
        // route. With the green hand, a non-empty schema URL wins over the plain home page;
        // without it, the guide just closes.
        if (i == R.id.new_function_enter_home) {// 点击跳过
            enterHomeLayout.setBackgroundResource(R.drawable.common_guide_skip_border);
            skipText.setTextColor(Color.parseColor("#ffffff"));
            skipIcon.setBackgroundResource(R.drawable.common_guide_page_white_arrow);
            if (((NewFunctionActivity) mContext).mIsFirstUse) {
                CtripActionLogUtil.logCode("c_guide_first_login_cancel");
            }
            enterTimeLog();
            if (bShowGreenHand) {
                if (!StringUtil.emptyOrNull(((NewFunctionActivity) mContext).mSchemaurl)) {
                    gotoSenceReduction();
                } else {
                    gotoHomepage();
                }
            } else {
                exitSplashView();
            }
        } else if (i == R.id.new_function_close) {
            exitSplashView();
        } else if (i == R.id.new_function_enter_register) {
            registerButton.setBackgroundResource(R.drawable.common_guide_register_border_on);
            registerButton.setTextColor(Color.parseColor("#e58a12"));
            if (!((NewFunctionActivity) mContext).mIsFirstUse) {
                CtripActionLogUtil.logCode("c_guide_register");
            }
            enterTimeLog();
            Intent intent = new Intent(mContext, CtripHomeActivity.class);
            intent.putExtra("PushFromURL", true);
            intent.setAction("MYCTRIP_REGISTER_FROME_GUIDE");
            mContext.startActivity(intent);
            ((NewFunctionActivity) mContext).overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
            // Decrement before finish so the shared count is back to its base value when the next
            // instance inflates.
            if (((NewFunctionActivity) mContext).mShowUpdateInfo) {
                PAGE_COUNT --;
                ((NewFunctionActivity) mContext).mShowUpdateInfo = false;
            }
            ((NewFunctionActivity) mContext).finish();
        } else if (i == R.id.new_function_enter_login) {
            loginButton.setBackgroundResource(R.drawable.common_guide_login_border_on);
            loginButton.setTextColor(Color.parseColor("#e5e5e5"));
            if (!((NewFunctionActivity) mContext).mIsFirstUse) {
                CtripActionLogUtil.logCode("c_guide_login");
            }
            // 直接跳转到我的携程
            enterTimeLog();
            Intent intent = new Intent(mContext, CtripHomeActivity.class);
            intent.putExtra("PushFromURL", true);
            intent.setAction("MYCTRIP_LOGIN_FROME_GUIDE");
            mContext.startActivity(intent);
            ((NewFunctionActivity) mContext).overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
            if (((NewFunctionActivity) mContext).mShowUpdateInfo) {
                PAGE_COUNT --;
                ((NewFunctionActivity) mContext).mShowUpdateInfo = false;
            }
            ((NewFunctionActivity) mContext).finish();
        } else if (i == R.id.new_function_enter_home_new) {
            enterHomeBtn.setBackgroundResource(R.drawable.common_guide_login_border_on);
            enterHomeBtn.setTextColor(Color.parseColor("#e5e5e5"));
            if (((NewFunctionActivity) mContext).mIsFirstUse) {
                CtripActionLogUtil.logCode("c_guide_first_login_cancel");
            }
            enterTimeLog();
            if(bShowGreenHand){
                if (!StringUtil.emptyOrNull(((NewFunctionActivity) mContext).mSchemaurl)) {
                    gotoSenceReduction();
                } else {
                    gotoHomepage();
                }
            }else {
                exitSplashView();
            }
        }else if (i == R.id.update_info_btn) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("eventID", ((NewFunctionActivity) mContext).eventID);
            map.put("eventName", ((NewFunctionActivity) mContext).eventName);
            map.put("eventUrl", ((NewFunctionActivity) mContext).eventUrl);
            CtripActionLogUtil.logCode("c_new_verB_event_click", map);
            enterTimeLog();
            Intent intent = new Intent(mContext, CtripHomeActivity.class);
            intent.putExtra("PushFromURL", true);
            intent.putExtra("updateUrl", ((NewFunctionActivity) mContext).eventUrl);
            intent.setAction("UPDATE_INFO_FROME_GUIDE");
            mContext.startActivity(intent);
            ((NewFunctionActivity) mContext).overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
            if (((NewFunctionActivity) mContext).mShowUpdateInfo) {
                PAGE_COUNT--;
                ((NewFunctionActivity) mContext).mShowUpdateInfo = false;
            }
            ((NewFunctionActivity) mContext).finish();
        }
    }

    /**
     * 滚动监听
     * */
    private CtripHorizontalPager.OnScrollListener onScrollListener= new CtripHorizontalPager.OnScrollListener() {

        // scroll is the pager offset in pixels. The bands are: below 0.2W for page 0; 0.5W to 1.2W
        // for page 1; 1.5W to 2.1W for page 2; 2.5W to 3.1W for page 3. Offsets in the gaps change
        // nothing. With W=1080, scroll 600 lies in 540 to 1296, so page 1.
        @Override
        public void onScroll(final int scroll) {
            final int currentWidth = newFunction.getPageWidth();

            // Only a move back from page 1 is timed here; the interval since startP2Time is added
            // to p2Time and page one's clock restarts.
            if ((scroll < currentWidth * 0.2)) {
                if (nowPage == 1) {
                    nowPage = 0;
                    startP1Time = System.currentTimeMillis();
                    p2Time += System.currentTimeMillis() - startP2Time;

                }
                // Runs on every callback inside the band, not only on a page change, so buttons
                // and indicator are reapplied repeatedly.
                setButtonState(nowPage + 1);
                mNewFunctionPageIndicator.setCurrentPage(0);
                // With the update page shown, the first stage also starts image 0 from the event
                // URL. Either way bitmap 1 loads now and bitmap 2 is preloaded a page ahead.
                if (updateInfoPage.getVisibility() == View.VISIBLE){
                    if (isFirstAnimationExecuted) {
                        loadZeroViewBitMap();
                        loadFirstViewBitMap();
                        isFirstAnimationExecuted = false;
                        isSecondAnimationExecuted = true;
                        isThirdAnimationExecuted = false;
                        isForthAnimationExecuted = false;
                        loadSecondViewBitMap();
                    }
                }else {
                    if (isFirstAnimationExecuted){
                        loadFirstViewBitMap();
                        isFirstAnimationExecuted = false;
                        isSecondAnimationExecuted = true;
                        isThirdAnimationExecuted = false;
                        isForthAnimationExecuted = false;
                        loadSecondViewBitMap();
                    }
                }

            } else if (scroll > (currentWidth * 0.5) && scroll < (currentWidth * 1.2)) {
                // The PAGE_COUNT gates stop trimmed pages from being counted if the pager reports
                // offsets past the last kept page.
                if (PAGE_COUNT >= 2) {
                    // Entering page 1 closes the interval of the page it came from: page 0 adds to
                    // p1Time, page 2 adds to p3Time.
                    if (nowPage == 0) {
                        nowPage = 1;
                        startP2Time = System.currentTimeMillis();
                        p1Time += System.currentTimeMillis() - startP1Time;
                    } else if (nowPage == 2) {
                        nowPage = 1;
                        startP2Time = System.currentTimeMillis();
                        p3Time += System.currentTimeMillis() - startP3Time;
                    }
                    setButtonState(nowPage + 1);
                    mNewFunctionPageIndicator.setCurrentPage(1);

                    // The stage waits until the page has almost settled (beyond 0.9W, 972 px at
                    // W=1080) and then preloads bitmap 3.
                    if(isSecondAnimationExecuted && scroll > currentWidth * 0.9) {
                        startSecondViewAnimation();
                        isFirstAnimationExecuted = false;
                        isSecondAnimationExecuted = false;
                        isThirdAnimationExecuted = true;
                        isForthAnimationExecuted = false;
                        loadThirdViewBitMap();
                    }
                }
            } else if (scroll > (currentWidth * 1.5) && scroll < (currentWidth * 2.1)) {
                if (PAGE_COUNT >= 3) {
                    if (nowPage == 1) {
                        nowPage = 2;
                        startP3Time = System.currentTimeMillis();
                        p2Time += System.currentTimeMillis() - startP2Time;
                    } else if (nowPage == 3) {
                        nowPage = 2;
                        startP3Time = System.currentTimeMillis();
                        p4Time += System.currentTimeMillis() - startP4Time;
                    }
                    setButtonState(nowPage + 1);
                    mNewFunctionPageIndicator.setCurrentPage(2);

                    // Past 1.9W the third stage runs. Its load step only posts message 4, which
                    // the handler passes to its default case.
                    if(isThirdAnimationExecuted && scroll > currentWidth * 1.9) {
                        startThirdViewAnimation();
                        isFirstAnimationExecuted = false;
                        isSecondAnimationExecuted = false;
                        isThirdAnimationExecuted = false;
                        isForthAnimationExecuted = true;
                        loadForthViewBitMap();
                    }
                }
            } else if (scroll > (currentWidth * 2.5) && scroll < (currentWidth * 3.1)) {
                if (PAGE_COUNT >= 4) {
                    if (nowPage == 2) {
                        nowPage = 3;
                        startP4Time = System.currentTimeMillis();
                        p3Time += System.currentTimeMillis() - startP3Time;
                    }
                    setButtonState(nowPage + 1);
                    mNewFunctionPageIndicator.setCurrentPage(3);

                    // The last stage clears all four flags, so no further stage runs for this
                    // view.
                    if (isForthAnimationExecuted && scroll > currentWidth * 2.9) {
                        startForthViewAnimation();
                        isFirstAnimationExecuted = false;
                        isSecondAnimationExecuted = false;
                        isThirdAnimationExecuted = false;
                        isForthAnimationExecuted = false;
                    }

                }
            }
        }

        // Nothing is done when a scroll settles; all state changes happen in onScroll.
        @Override
        public void onViewScrollFinished(int currentPage) {
        }
    };

    /**
     * Each start method only clears its own stage flag; onScroll has usually cleared it already.
     */
    private void startFirstViewAnimation() {
        isFirstAnimationExecuted = false;
    }

    private void startSecondViewAnimation() {
        isSecondAnimationExecuted = false;
    }

    private void startThirdViewAnimation() {
        isThirdAnimationExecuted = false;
    }

    private void startForthViewAnimation() {
        isForthAnimationExecuted = false;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the view. Messages from the background runnables are therefore handled where image
     * views may be touched. Only what values 0 to 3 act.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 0:
                // The image loader fetches the URL itself; message 0 only triggers the request.
                ImageLoader.getInstance().displayImage(((NewFunctionActivity) mContext).eventImg, iv618p0, DisplayImageOptions.createSimple());
                startFirstViewAnimation();
                break;
            case 1:
                // bv618p1 was assigned on the background thread before this message was sent, so
                // it is set by the time the message is handled.
                iv618p1.setImageBitmap(bv618p1);
                startFirstViewAnimation();
                break;
            case 2:
                iv618p2.setImageBitmap(bv618p2);
                break;
            case 3:
                iv618p3.setImageBitmap(bv618p3);
                break;
            default:
                break;
            }
        };
    };


    /**
     * No bitmap is read for stage zero; hopping through a background thread only defers the image
     * request to a later main-thread message.
     */
    private void loadZeroViewBitMap() {
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Reading from the pool runs off the main thread. The message is sent only after the field is
     * assigned.
     */
    private void loadFirstViewBitMap() {

        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                bv618p1 = readBitMap(mContext, R.drawable.common_v622p1);
                mHandler.sendEmptyMessage(1);
            }
        });
    }


    private void loadSecondViewBitMap() {

        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                bv618p2 = readBitMap(mContext, R.drawable.common_v622p2);
                mHandler.sendEmptyMessage(2);
            }
        });
    }


    private void loadThirdViewBitMap() {
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                bv618p3 = readBitMap(mContext, R.drawable.common_v622p3);
                mHandler.sendEmptyMessage(3);
            }
        });
    }

    private void loadForthViewBitMap() {
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Every bitmap comes from the splash bitmap pool singleton, the same pool that
     * recyleBitMapResource clears.
     */
    private Bitmap readBitMap(Context context, int resId){
        return CtripSplashBitmapPool.getInstance(context).getBitmap(resId);
    }


    /**
     * Finishes without starting the home activity, using a different exit animation.
     * overridePendingTransition right after finish applies to this activity's closing transition.
     */
    private void exitSplashView() {
        Activity tempActivity = (Activity)mContext;
        tempActivity.finish();
        tempActivity.overridePendingTransition(R.anim.common_newfunction_activity_keep,
                R.anim.common_newfunction_activity_hide);
    }

    /**
     * 设置立即进入首页按钮可见性与状态
     *
     * @param visible
     *            是否立即进入首页
     */
    private void setHomeButtonVisibility(boolean visible) {
        // Uses GONE, whereas onFinishInflate hid the layout with INVISIBLE, so after the first
        // call the layout no longer takes up space.
        if (visible) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else
            buttonLayout.setVisibility(View.GONE);
    }

    /**
     * 根据是否登录，设置按钮状态，登录用户显示立即进入，非登录用户显示跳过
     * */
    private void setLoginStateButton(boolean showEnter) {
        // The enter button and the skip text with its arrow are exclusive: exactly one of the two
        // is visible after each call.
        if (showEnter) {
            enterHomeBtn.setVisibility(View.VISIBLE);
            skipIcon.setVisibility(View.GONE);
            skipText.setVisibility(View.GONE);
        } else {
            enterHomeBtn.setVisibility(View.GONE);
            skipIcon.setVisibility(View.VISIBLE);
            skipText.setVisibility(View.VISIBLE);
        }
    }

    /**
     *清除缓存图片
     * */
    public void recyleBitMapResource(){
        TaskController.get().executeRunnableOnThread(new Runnable() {
            @Override
            public void run() {
                CtripSplashBitmapPool.getInstance(mContext).clearAll();
                System.gc();
            }
        });
    }

    /**
     * 进入主页
     * */
    private void gotoHomepage() {
        LogUtil.d("JTIME_Ashby","clickNext start Time : " + System.currentTimeMillis());
        Intent goIntent = new Intent(mContext, CtripHomeActivity.class);
        mContext.startActivity(goIntent);
        ((NewFunctionActivity) mContext).overridePendingTransition(R.anim.common_anim_splash_in, R.anim.common_anim_splash_out);
        if (((NewFunctionActivity) mContext).mShowUpdateInfo) {
            PAGE_COUNT --;
            ((NewFunctionActivity) mContext).mShowUpdateInfo = false;
        }
        ((NewFunctionActivity) mContext).finish();
    }

    /**
     * Used only when mSchemaurl is non-empty; it is forwarded as schemaurl under its own action.
     */
    private void gotoSenceReduction() {
        LogUtil.d("JTIME_Ashby","clickNext start Time : " + System.currentTimeMillis());
        Intent intent = new Intent(mContext, CtripHomeActivity.class);
        intent.putExtra("PushFromURL", true);
        intent.putExtra("schemaurl", ((NewFunctionActivity) mContext).mSchemaurl);
        intent.setAction("SENCE_REDUCTION_ACTION");
        mContext.startActivity(intent);
        ((NewFunctionActivity) mContext).overridePendingTransition(R.anim.common_anim_splash_in,
                R.anim.common_anim_splash_out);
        if (((NewFunctionActivity) mContext).mShowUpdateInfo) {
            PAGE_COUNT--;
            ((NewFunctionActivity) mContext).mShowUpdateInfo = false;
        }
        ((NewFunctionActivity) mContext).finish();
    }

    /**
     * Called once per exit before the activity finishes. It closes the open interval of the
     * current page, e.g. startP1Time 10000 ms and a click at 14000 ms adds 4000 to p1Time, then
     * logs all three totals. Nothing happens without the green hand or on page index 3.
     */
    private void enterTimeLog(){

        if(bShowGreenHand){
            if (nowPage == 0) {
                p1Time += System.currentTimeMillis() - startP1Time;
                Map map = new HashMap<>();
                map.put("currentPage", nowPage + "");
                map.put("timeStayFirst",p1Time);
                map.put("timeStaySecond",p2Time);
                map.put("timeStayThird",p3Time);
                CtripActionLogUtil.logTrace("o_guide_enter_home", map);
            }else if (nowPage == 1){
                p2Time += System.currentTimeMillis() - startP2Time;
                Map map = new HashMap<>();
                map.put("currentPage", nowPage + "");
                map.put("timeStayFirst",p1Time);
                map.put("timeStaySecond",p2Time);
                map.put("timeStayThird",p3Time);
                CtripActionLogUtil.logTrace("o_guide_enter_home", map);
            }else if (nowPage == 2){
                p3Time += System.currentTimeMillis() - startP3Time;
                Map map = new HashMap<>();
                map.put("currentPage", nowPage + "");
                map.put("timeStayFirst",p1Time);
                map.put("timeStaySecond",p2Time);
                map.put("timeStayThird",p3Time);
                CtripActionLogUtil.logTrace("o_guide_enter_home", map);
            }
        }
    }

    /**
     * 设置滑动动画顶部按钮状态
     * */
    public void setButtonState(int nowPages) {
        if (PAGE_COUNT != nowPages) {
            setHomeButtonVisibility(false);
            setLoginStateButton(false);
        } else {
            boolean isMem = CtripLoginManager.isMemberLogin();
            if(bShowGreenHand && !isMem){
                setHomeButtonVisibility(true);
                setLoginStateButton(false);
            }else if(bShowGreenHand && isMem){
                setHomeButtonVisibility(false);
                setLoginStateButton(true);
            } else if (!bShowGreenHand){
                setHomeButtonVisibility(false);
                setLoginStateButton(true);
            }
        }

        // The update button is tied to the first position (nowPages 1) and shows only when the
        // update page is part of the pager.
        if (updateInfoPage.getVisibility() == View.VISIBLE && nowPages == 1) {
            updateInfoBtn.setVisibility(View.VISIBLE);
        }else {
            updateInfoBtn.setVisibility(View.GONE);
        }
    }
}

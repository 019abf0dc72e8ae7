package ctrip.android.publicproduct.home.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemView;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemViewWithLoading;
import ctrip.android.publicproduct.home.view.subview.HomeTimerView;
import ctrip.android.publicproduct.secondhome.flowview.CustomLinearLayoutManager;
import ctrip.android.publicproduct.secondhome.flowview.HomeSecondFlowRecycleView;
import ctrip.android.publicproduct.secondhome.flowview.adapter.HomeFlowAdapter;
import ctrip.android.publicproduct.secondhome.flowview.model.HomeFlowProductContainer;
import ctrip.android.publicproduct.secondhome.flowview.view.HomeFlowViewTabLayout;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.messagecenter.messageview.CtripMessagePressImageView;

import java.util.ArrayList;

/**
 * Home index fragment. Holds the home screen's views, flow list, scroll state,
 * logging flags and related handlers.
 */
public class CtripHomeIndexFragment extends CtripServiceFragment implements
        LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {

  public ArrayList<Integer> mAnimationButtonId;
  public CtripHomeReBounceLayout mScrollView;
  private HomeTimerView mTimer;
  private View mTipContent;
  /**
   * Final with no initializer, so every constructor must assign it; it cannot be changed
   * afterwards.
   */
  public final float mSearchAlphaDefault;

  /**
   * These public flags are read and written from outside the class as well. Changing one here
   * alone does not cover every place that sets it.
   */
  public boolean mCanLogScrollAction;
  public boolean mCanAddHotSaleLog; // 上报一次热门交易曝光数据
  public boolean mCanAddHotEventLog; // 上报一次热点事件曝光数据
  public boolean mCanAddTicketLog; // 上报一次门票数据
  public boolean mCanAddHotelLog; // 上报一次酒店数据
  public boolean mCanAddAitTicketLog; // 上报一次机票数据
  public boolean mCanAddRankingLog; // 上报一次排行榜数据
  public boolean mCanAddHeadLineLog; // 上报头条信息
  public boolean mCanAddFindAroundLog; // 上报口碑好去处信息
  public boolean mCanAddNewSaleAreaLog; // 上报新开口岸信息
  public boolean mCanAddBuEntranceLog; // 上报bu入口信息
  public boolean mCanAddHomeFlowLog;
  public int mGridLayoutMarginTop;
  public ImageView mScanIcon;
  public CtripMessageBox mMessageBox;
  public CtripMessagePressImageView mMessageBoxIcon;
  /**
   * A fixed request code for the camera permission or result. Support-library fragments only
   * accept request codes that fit in the lower 16 bits, so keep it small.
   */
  public static final int REQUEST_CODE_CAMERA = 16;
  /**
   * 获取首页首屏的时间戳
   */
  public static long timePointShowHomepage = 0;
  /**
   * 处理首页首次出现过程的log日志
   */
  private boolean isFirstTimeShowHomepage = true;
  //----------------------------初始化的view---------------
  private LinearLayout.LayoutParams mBannerParams;
  private ImageView bottomAdImage;
  private HomeSubjectItemView mArroundTripView;
  private PermissionListener permissionListener;
  //----------------------------懒加载view---------------
  public View mSearchButton, mSaleMultiView, mNewScaleAreaView, mTicketView, mHotelView, mAirTicketView, mRankingView;
  /**
   * These final message codes have no initializer, so each constructor must assign them exactly
   * once; keep them distinct so a single handler can tell the messages apart.
   */
  private final int UPDATE_SPLASH_ADS_B;
  private final int SHOW_SCROLL_TIP;
  private final int HIDE_SCROLL_TIP;
  private final int LAZY_LOAD_CREATE_SCHEDULE;
  private final int LAZY_LOAD_RESUME_SERVICE;
  private final int LAZY_LOAD_ANIMATION;
  public HomeSubjectItemView mHomeLocalItemView1_6;
  public HomeSubjectItemViewWithLoading mSubjectItemView1_5_c;
  private View mBannerView;
  private H5AdView mBannerWebView;
  public View mFindAround;
  public View mRoom, mSubjectViewG, mSubjectView, mEnhanceLayout, mHotEventView;
  public View mHomeIndex;
  public LinearLayout homeSearchLayout;
  public FrameLayout hotelShakeView;
  public Drawable homeSearchLayoutBgDrawable;
  public Drawable homeSearchShadowBgDrawable;
  private HomeFlowViewTabLayout mHomeFlowTabLayout;
  private ImageView mPlayLocalLoadingIcon;
  private TextView mPlayLocalCityText;
  private long mShowTipDelayTime;
  private View mShakeView, mFinger;

  private LinearLayout mGridContentLayout, mGridNotifyLayout, mHolidayPicLayout, mWebViewContainer;

  //----------------------------常量---------------
  private final String ON_PAUSE_TIME;
  private int mTipAnimationTime; // 动画时间
  public String mScrollTimeTag; //用于标记第一次进入页面的时间
  private long mMaxRemindTime;
  public boolean mIsHandlePost;
  private HomeFlowProductContainer mFlowProductContainer;
  private boolean mIsShowCopyFlowTitle;
  private HomeFlowAdapter mFlowRecycleAdapter;
  public HomeSecondFlowRecycleView mFlowRecycleView;
  private CustomLinearLayoutManager mLinearLayoutManager;
  public LinearLayout mHomeSaleLayout;

  private View.OnClickListener mHomeClickListener;
  private View.OnTouchListener mOnTouchListener;
  private Handler updateMessageHandler;
  private View.OnClickListener mBuEntranceClickListener;
  private CityMappingLocation mLocalCity;
  private boolean mIsFromCityListResume;
  private boolean mHasConfigServiceSuccess;
  /**
   * Holds this class's own record of its hidden state. It is separate from the Fragment's state
   * and is kept only through this field.
   */
  private boolean hidden;
}

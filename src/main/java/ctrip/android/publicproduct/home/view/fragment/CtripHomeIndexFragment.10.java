package ctrip.android.publicproduct.home.view.fragment;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.advs.CtripHomeAdsManager;
import ctrip.android.publicproduct.home.imagedownloader.HomeConfigLoader;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.model.HomeSaleCardModel;
import ctrip.android.publicproduct.home.view.subview.turner.PageTurnerView;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeSPUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.messagecenter.messageview.CtripMessageBox;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>,
        CtripHomeReBounceLayout.OnRefreshListener {

    public static long timePointShowHomepage = 0;
    private boolean isFirstTimeShowHomepage = true;

    public boolean mCanLogScrollAction ;
    public boolean mCanAddHotEventLog ;
    public CtripMessageBox mMessageBox;
    private Handler updateMessageHandler ;
    public View mHomeIndex;
    public CtripHomeReBounceLayout mScrollView;
    private boolean mHasConfigServiceSuccess;
    private long mShowTipDelayTime;
    /**
     * 节假日图片布局
     */
    private LinearLayout mHolidayPicLayout;

    /**
     * 需要执行动画的按钮ID
     */
    public ArrayList<Integer> mAnimationButtonId;
    private View mShakeView;

    /**
     * 设置行业卡位
     * @param code
     *          卡位埋点的code前缀
     * @param baseView
     *          标签容器
     * @param cardModels
     *          卡位数据
     */
    private void setupExtensionTags(final String code, View baseView, ArrayList<HomeSaleCardModel> cardModels) {
        if(baseView == null) {
            LogUtil.d("homeIndexSecond", "baseView null");
            return;
        }
        View tag1 = baseView.findViewById(R.id.extension_tag_1); //标签1
        View tag23 = baseView.findViewById(R.id.extension_tag_2_3); //标签2,3容器
        View tag2 = baseView.findViewById(R.id.extension_tag_2); //标签2
        View tag3 = baseView.findViewById(R.id.extension_tag_3); //标签3
        View tag4 = baseView.findViewById(R.id.extension_tag_4);  //标签4
        // With fewer than two cards the whole container is hidden, so tags never show partly
        // filled. The views are looked up first but left untouched in that case.
        if(cardModels == null || cardModels.size() < 2) {
            baseView.setVisibility(View.GONE);
            return;
        }
        final HomeSaleCardModel model1 = cardModels.get(0); // 标签1数据模型
        tag1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                // The log code is the caller's prefix plus the card's two-digit position.
                HomeIndexUtil.addHomeExtensionTagLog(code + "01", model1);

                CtripH5Manager.openUrl(getContext(), model1.getTagLinkUrl(), null);
            }
        });

        // 标题
        TextView tag1Title = (TextView) tag1.findViewById(R.id.extension_tag_title);
        tag1Title.setText(model1.getTagTitle());

        // 副标题
        TextView tag1SubTitle = (TextView) tag1.findViewById(R.id.extension_tag_subtitle);
        tag1SubTitle.setText(model1.getTagSubTitle());

        // 替换图标
        ImageView tag1Image = (ImageView) tag1.findViewById(R.id.extension_tag_image);
        DisImageLoader.displayImage(model1.getTagImageUrl(), tag1Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        // 有三条及以上数据时显示标签1、2、3，只有两条数据时显示标签1、4
        if(cardModels.size() >= 3) {
            tag23.setVisibility(View.VISIBLE);
            tag4.setVisibility(View.GONE);
            final HomeSaleCardModel model2 = cardModels.get(1); // 标签2数据模型
            final HomeSaleCardModel model3 = cardModels.get(2); // 标签3数据模型
            tag2.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    HomeIndexUtil.addHomeExtensionTagLog(code + "02", model2);

                    CtripH5Manager.openUrl(getContext(), model2.getTagLinkUrl(), null);
                }
            });
            // 标题
            TextView tag2Title = (TextView) tag2.findViewById(R.id.extension_tag_title);
            tag2Title.setText(model2.getTagTitle());

            // 副标题
            TextView tag2SubTitle = (TextView) tag2.findViewById(R.id.extension_tag_subtitle);
            tag2SubTitle.setText(model2.getTagSubTitle());

            // 替换图标
            ImageView tag2Image = (ImageView) tag2.findViewById(R.id.extension_tag_image);
            DisImageLoader.displayImage(model2.getTagImageUrl(), tag2Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

            tag3.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    HomeIndexUtil.addHomeExtensionTagLog(code + "03", model3);

                    CtripH5Manager.openUrl(getContext(), model3.getTagLinkUrl(), null);
                }
            });
            // 标题
            TextView tag3Title = (TextView) tag3.findViewById(R.id.extension_tag_title);
            tag3Title.setText(model3.getTagTitle());

            // 副标题
            TextView tag3SubTitle = (TextView) tag3.findViewById(R.id.extension_tag_subtitle);
            tag3SubTitle.setText(model3.getTagSubTitle());

            // 替换图标
            ImageView tag3Image = (ImageView) tag3.findViewById(R.id.extension_tag_image);
            DisImageLoader.displayImage(model3.getTagImageUrl(), tag3Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);

        } else if (cardModels.size() >= 2) {
            tag23.setVisibility(View.GONE);
            tag4.setVisibility(View.VISIBLE);
            final HomeSaleCardModel model4 = cardModels.get(1); // 标签4数据模型
            tag4.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view) {
                    // Tag 4 logs with suffix "02" because it shows the second card, the same data
                    // slot as tag 2.
                    HomeIndexUtil.addHomeExtensionTagLog(code + "02", model4);

                    CtripH5Manager.openUrl(getContext(), model4.getTagLinkUrl(), null);
                }
            });
            // 标题
            TextView tag4Title = (TextView) tag4.findViewById(R.id.extension_tag_title);
            tag4Title.setText(model4.getTagTitle());

            // 副标题
            TextView tag4SubTitle = (TextView) tag4.findViewById(R.id.extension_tag_subtitle);
            tag4SubTitle.setText(model4.getTagSubTitle());

            // 替换图标
            ImageView tag4Image = (ImageView) tag4.findViewById(R.id.extension_tag_image);
            DisImageLoader.displayImage(model4.getTagImageUrl(), tag4Image, R.drawable.home_extension_tag_horizontal_default, R.drawable.home_extension_tag_horizontal_default);
        }
    }

    @Override
    public void onRefresh() {
        refreshAllServices(true);
    }

    public void refreshAllServices(boolean refresh) { }

    /*返回首页：刷新消息，显示升级对话框和提示，记录日志*/
    private void backToHomePage() {
        mCanLogScrollAction = true ;
        mCanAddHotEventLog = true ;
        if(mMessageBox != null)
            mMessageBox.refresh();

        showUpgradeDialog();
        // 3: 延迟显示提示
        updateMessageHandler.sendEmptyMessageDelayed(3, mShowTipDelayTime);
        HomeIndexUtil.getInstance().sendGetDisStatus(true);
        CtripActionLogUtil.logTrace("o_home_page" , null);

        // The first visit skips the stale-data check. A return after more than a day triggers a
        // full refresh.
        if(!(isFirstTimeShowHomepage)) {
            checkAndRefreshHome();
        }
        ((CtripHomeActivity)this.getActivity()).checkTravelBlocked();
        if (mScrollView != null) {
            mScrollView.checkEdge();
        }
    }

    /**
     * 清除平台化下发的的配置信息缓存
     */
    private void clearHomeConfigCache() {
        ((CtripHomeActivity)getActivity()).clearTabCache();

        // 清空功能设置
        HomeIndexUtil.getInstance().mDynamicTabs = 0 ;

        HomeIndexUtil.getInstance().mHomeTabs = null;

        // 清空TAB颜色
        HomeIndexUtil.getInstance().mHomeTabColors = null;

        //清空图片加载失败次数
        HomeConfigLoader.getInstance().mPicRetryTimes = new int[HomeConfigLoader.blockNames.length];

        // mAnimationButtonId must be non-null here, or this line throws NullPointerException.
        mAnimationButtonId.clear();
    }

    private void leaveHomePageAndGetStayTime() {
        mCanLogScrollAction = false ;
        // This cancels the delayed tip that backToHomePage queued as message 3, so the tip does
        // not appear after the page is left.
        updateMessageHandler.removeMessages(3);
        //移除提示
        hideScrollTip();
        // 首次停留首页的时长（秒）
        if(isFirstTimeShowHomepage&&timePointShowHomepage!=0){
            double firstTimeStayHomepage =(System.currentTimeMillis()-timePointShowHomepage)/1000.0;
            CtripActionLogUtil.logMetrics("o_firsttime_stay_homepage",firstTimeStayHomepage, null);
            isFirstTimeShowHomepage = false;
        }
        stopButtonAnimation();
        // The leave time stored here is what checkAndRefreshHome compares against on the next
        // return.
        saveCurrentTime();
        if(getActivity() != null && getActivity() instanceof CtripHomeActivity) {
            ((CtripHomeActivity)getActivity()).mClickHomeCount = 0;
        }
        if (mScrollView != null) {
            mScrollView.checkEdge();
        }
    }

    /**
     * 显示按钮动画
     * type 0:升级服务成功；1:配置服务成功
     */
    public void startButtonAnimation(int type) {
        try {
            CtripHomeActivity homeActivity = (CtripHomeActivity) getActivity();
            CtripBaseApplication ctripBaseApplication = CtripBaseApplication.getInstance();
            if (type == 0) {
                homeActivity.mHasUpgradeServiceSuccess = true;
            } else if (type == 1) {
                mHasConfigServiceSuccess = true;
            }

            // The animation starts only after both conditions hold: the config service succeeded,
            // and the upgrade service either succeeded or failed. Either call order works, because
            // each call only sets its own flag before this check.
            if (mHasConfigServiceSuccess && (homeActivity.mHasUpgradeServiceSuccess || ctripBaseApplication.mUpdateServiceFailed)) {
                if (mAnimationButtonId != null && mAnimationButtonId.size() > 0) {
                    // Any running shake animation is cleared before the button animation is
                    // queued, so the two never run together.
                    if (mShakeView != null) {
                        mShakeView.clearAnimation();
                    }
                    // 7: 开始按钮动画，7.0及以上延迟1秒
                    if (Build.VERSION.SDK_INT >= 24) {
                        updateMessageHandler.sendEmptyMessageDelayed(7, 1000);
                    } else {
                        updateMessageHandler.sendEmptyMessage(7);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 停止按钮动画
     */
    public void stopButtonAnimation() {
        try {
            if (mAnimationButtonId != null && mAnimationButtonId.size() > 0) {
                // Only the first id in mAnimationButtonId is stopped, and it is assumed to be a
                // PageTurnerView. A cast failure or a missing view is caught below.
                PageTurnerView pageTurnerView = (PageTurnerView) mHomeIndex.findViewById(mAnimationButtonId.get(0));
                pageTurnerView.stopAnim();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 记录当前时间
     */
    private void saveCurrentTime() {
        //记录离开时间
        HomeSPUtil.setLongToDefaultSP("onPauseTime", System.currentTimeMillis());
    }

    /**
     * 检测并且刷新首页
     */
    private void checkAndRefreshHome() {
        //离开超过一天则刷新全部
        long lastOnPauseTime = HomeSPUtil.getLongFromDefaultSP("onPauseTime", 0);

        // A pause time of 0 (never saved) makes the gap larger than a day, so the first check
        // after a fresh install refreshes everything. 24 * 3600 * 1000 = 86,400,000 ms fits in an
        // int, so the product does not overflow.
        if (System.currentTimeMillis() - lastOnPauseTime > 24 * 3600 * 1000) {
            refreshAllServices(false);
        }

    }

    /**
     * 获取首页所有ABTest结果
     */
    private void getAndSetAllHomePageABTests(View homeIndex) {
        //设置首页布局的AB结果
        HomeABTestUtil.getHomeLayoutABResultAndSetFlags();
        //设置入口布局的AB结果
        HomeABTestUtil.getHomeSubjectLayoutABResult();
        //是否显示首页发现周边入口
        HomeABTestUtil.getHomeFindAroundABResult();
        HomeABTestUtil.getHomeEnhanceLayoutABResult();
        HomeABTestUtil.getHomeHotEventABResult();
    }

    /**
     * 初始化节假日图片，放在首页广告图底部
     */
    public void initHolidayPic() {
        ViewStub stub = (ViewStub) mHomeIndex.findViewById(R.id.home_holiday_stub);
        // The stub is null after the first inflate, so this method does its work at most once per
        // view tree.
        if (stub == null) {
            return;
        }
        stub.inflate();

        if (mHolidayPicLayout == null) {
            mHolidayPicLayout = (LinearLayout) mHomeIndex.findViewById(R.id.home_holiday_layout);
            int topMargin = ResoucesUtils.getPixelFromDip(getActivity(), 20);

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, topMargin);
            // The layout is 20dp tall and sits on the bottom 20dp of the banner. For example, with
            // a 300px banner and 20dp = 60px, the top margin is 240.
            layoutParams.topMargin = CtripHomeAdsManager.nBannerHeight - topMargin;
            mHolidayPicLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * 首页大促销图片的展示逻辑
     */
    public void initHomeSelling(final Bitmap bitmap) {
        if (!HomeABTestUtil.mDevicePhone) {
            return;
        }
        try {
            int nWidth = bitmap.getWidth();
            int nHeight = bitmap.getHeight();
            // Scales the image height to the window width, keeping the aspect ratio. For example,
            // a 750x300 bitmap on a 1080-pixel-wide window gives 1080 * 300 / 750 = 432. A zero
            // width throws ArithmeticException, and a null bitmap throws NullPointerException; the
            // catch below swallows both and shows nothing.
            nHeight = DeviceUtil.getWindowWidth() * nHeight / nWidth;

            ViewStub stub = (ViewStub) mHomeIndex.findViewById(R.id.home_sale_image);
            // A ViewStub is removed from the hierarchy once inflated, so a second call finds null
            // here and the promotion image is set up only once.
            if (stub != null) {
                stub.inflate();
                final ImageView imgBanner = (ImageView) mHomeIndex.findViewById(R.id.home_selling_img);
                LinearLayout.LayoutParams imgParams = (LinearLayout.LayoutParams) imgBanner.getLayoutParams();
                imgParams.width = DeviceUtil.getWindowWidth();
                imgParams.height = nHeight;
                imgBanner.setLayoutParams(imgParams);
                imgBanner.setImageBitmap(bitmap);

                imgBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        CtripActionLogUtil.logCode("c_insert_promotion");

                        // The application context is used, so a click still opens the link after
                        // the fragment is detached. Index 22 of blockLinkUrl must exist.
                        CtripH5Manager.openUrl(CtripBaseApplication.getInstance(),
                                HomeIndexUtil.blockLinkUrl[22], null);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

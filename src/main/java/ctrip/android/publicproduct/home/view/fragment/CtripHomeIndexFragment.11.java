package ctrip.android.publicproduct.home.view.fragment;

import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.model.HomeSaleLayoutModel;
import ctrip.android.publicproduct.home.view.utils.HomeSPUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.messagecenter.CtripMessageCenterManager;
import ctrip.business.messagecenter.GetNewMsgCount;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;

public class CtripHomeIndexFragment extends CtripServiceFragment implements LoaderManager.LoaderCallbacks<Object>, CtripHomeReBounceLayout.OnRefreshListener {
    private boolean hidden;
    private int mTipAnimationTime;//开始动画时长
    private long mMaxRemindTime;//tip显示最大间隔
    public String mScrollTimeTag;//记录SharePerference中存储上滑时间的key值
    public CtripHomeReBounceLayout mScrollView;
    private View mTipContent;
    private View mFinger;
    private PermissionListener permissionListener;
    public View mHomeIndex;

    //首页多项聚合产品位初始化
    public View mSaleMultiView;
    private LinearLayout mGridContentLayout;
    public LinearLayout homeSearchLayout;
    private Handler updateMessageHandler;

    /**
     * 初始化新版聚合首页
     */
    public void initHomeSelling(final HomeSaleLayoutModel act, final HashMap<String, Integer> hashMap) {
        if (act != null && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String layoutType = act.getLayoutType();

                    // Every slot from 1 up to the count mapped for this layout type must be
                    // present in the positions list; if any is missing the whole block is hidden
                    // and nothing is inflated. hashMap must hold an entry for layoutType, or
                    // unboxing the missing Integer throws.
                    for (int i = 0; i < hashMap.get(layoutType); i++) {
                        if (!act.getPositions().contains(i + 1)) {
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.GONE);
                            }
                            return;
                        }
                    }
                    final ArrayList<HomeSaleLayoutModel.SaleItem> items = act.getItemList();
                    ViewStub mSaleMulti = (ViewStub) mHomeIndex.findViewById(R.id.home_sale_multi);

                    // The stub is only found on the first successful call; once inflated it is
                    // replaced in the hierarchy, so later calls find null and leave the existing
                    // block untouched.
                    if (mSaleMulti != null) {
                        mSaleMulti.inflate();
                        mSaleMultiView = mHomeIndex.findViewById(R.id.home_sale_multi_Layout);
                        ImageView multi_sale_top = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_top);
                        LinearLayout multi_sale_bottom = (LinearLayout) mSaleMultiView.findViewById(R.id.multi_sale_bottom);
                        ImageView multi_sale_bottom_l = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_l);
                        ImageView multi_sale_bottom_m = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_m);
                        ImageView multi_sale_bottom_r = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_r);
                        ImageView multi_sale_bottom_four = (ImageView) mSaleMultiView.findViewById(R.id.multi_sale_bottom_four);

                        // Layout types A02 and A03 share one bottom row of up to three images with
                        // the fourth slot removed. The middle image's weight is 208 here, against
                        // 216 for A05 and A06 and 300 for A04.
                        if ("A02".equals(layoutType) || "A03".equals(layoutType)) {
                            multi_sale_bottom_four.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramsm = (LinearLayout.LayoutParams) multi_sale_bottom_m.getLayoutParams();
                            paramsm.weight = 208;
                            multi_sale_bottom_m.setLayoutParams(paramsm);

                            for (int i = 0; i < items.size(); i++) {
                                HomeSaleLayoutModel.SaleItem item = items.get(i);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getPosition() == 1) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_top, item);
                                    LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) multi_sale_top.getLayoutParams();
                                    // The top image spans the full window width, so its height is
                                    // width times the item's height-to-width ratio. For example, a
                                    // 1080 px window and a ratio of 0.4 give 432 px.
                                    paramsTop.height = (int) (DeviceUtil.getWindowWidth() * item.getHWRatio());
                                    multi_sale_top.setLayoutParams(paramsTop);
                                    multi_sale_top.setVisibility(View.VISIBLE);
                                } else if (item.getPosition() == 2) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_l, item);
                                    LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) multi_sale_bottom.getLayoutParams();
                                    // The bottom row height follows the width of one bottom image,
                                    // not the whole row: half the window for A02, 0.3375 of it for
                                    // A03. With a 1080 px window and a ratio of 1.0, that is 540
                                    // px or 364 px.
                                    double height = "A02".equalsIgnoreCase(layoutType) ? 0.5 : 0.3375;
                                    paramsBottom.height = (int) (DeviceUtil.getWindowWidth() * height * item.getHWRatio());
                                    multi_sale_bottom.setLayoutParams(paramsBottom);
                                    multi_sale_bottom_l.setVisibility(View.VISIBLE);
                                } else if (item.getPosition() == 3) {
                                    // In A02 the middle slot is hidden and the item for position 3
                                    // goes to the right image, so the row shows two halves.
                                    if ("A02".equalsIgnoreCase(layoutType)) {
                                        multi_sale_bottom_m.setVisibility(View.GONE);//填充空白
                                        setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                    } else {
                                        multi_sale_bottom_m.setVisibility(View.VISIBLE);
                                        setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_m, item);
                                    }
                                } else if (item.getPosition() == 4) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                    multi_sale_bottom_r.setVisibility(View.VISIBLE);
                                }
                            }
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Layout types A05 and A06 use a top image and a bottom row of four or
                        // three images; position 5 fills the fourth slot, which only A05 shows.
                        if ("A05".equals(layoutType) || "A06".equals(layoutType)) {
                            multi_sale_top.setVisibility(View.VISIBLE);
                            multi_sale_bottom_l.setVisibility(View.VISIBLE);
                            multi_sale_bottom_m.setVisibility(View.VISIBLE);
                            multi_sale_bottom_r.setVisibility(View.VISIBLE);
                            if ("A05".equals(layoutType)) {
                                multi_sale_bottom_four.setVisibility(View.VISIBLE);
                            } else if ("A06".equals(layoutType)) {
                                multi_sale_bottom_four.setVisibility(View.GONE);
                            }
                            LinearLayout.LayoutParams paramsm = (LinearLayout.LayoutParams) multi_sale_bottom_m.getLayoutParams();
                            paramsm.weight = 216;
                            multi_sale_bottom_m.setLayoutParams(paramsm);

                            for (int i = 0; i < items.size(); i++) {
                                HomeSaleLayoutModel.SaleItem item = items.get(i);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getPosition() == 1) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_top, item);
                                    LinearLayout.LayoutParams paramsTop = (LinearLayout.LayoutParams) multi_sale_top.getLayoutParams();
                                    paramsTop.height = (int) (DeviceUtil.getWindowWidth() * item.getHWRatio());
                                    multi_sale_top.setLayoutParams(paramsTop);
                                } else if (item.getPosition() == 2) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_l, item);
                                    LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) multi_sale_bottom.getLayoutParams();
                                    // One bottom image is a quarter of the window for A05 with
                                    // four images, or a third for A06 with three. With a 1080 px
                                    // window and a ratio of 1.2, that gives 324 px or 432 px.
                                    double height = "A05".equalsIgnoreCase(layoutType) ? 0.25 : 0.3333333333333333;
                                    paramsBottom.height = (int) (DeviceUtil.getWindowWidth() * height * item.getHWRatio());
                                    multi_sale_bottom.setLayoutParams(paramsBottom);
                                } else if (item.getPosition() == 3) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_m, item);
                                } else if (item.getPosition() == 4) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                } else if (item.getPosition() == 5) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_four, item);
                                }
                            }
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.VISIBLE);
                            }
                        }

                        //A04
                        if ("A04".equals(layoutType)) {
                            multi_sale_top.setVisibility(View.GONE);
                            multi_sale_bottom_l.setVisibility(View.VISIBLE);
                            multi_sale_bottom_m.setVisibility(View.VISIBLE);
                            multi_sale_bottom_r.setVisibility(View.VISIBLE);
                            multi_sale_bottom_four.setVisibility(View.GONE);
                            LinearLayout.LayoutParams paramsLl = (LinearLayout.LayoutParams) multi_sale_bottom_l.getLayoutParams();
                            paramsLl.weight = 225;
                            multi_sale_bottom_l.setLayoutParams(paramsLl);
                            LinearLayout.LayoutParams paramsLm = (LinearLayout.LayoutParams) multi_sale_bottom_m.getLayoutParams();
                            paramsLm.weight = 300;
                            multi_sale_bottom_m.setLayoutParams(paramsLm);
                            LinearLayout.LayoutParams paramsLr = (LinearLayout.LayoutParams) multi_sale_bottom_r.getLayoutParams();
                            paramsLr.weight = 225;
                            multi_sale_bottom_r.setLayoutParams(paramsLr);

                            for (int i = 0; i < items.size(); i++) {
                                HomeSaleLayoutModel.SaleItem item = items.get(i);
                                if (item == null) {
                                    continue;
                                }
                                if (item.getPosition() == 1) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_l, item);
                                    LinearLayout.LayoutParams paramsBottom = (LinearLayout.LayoutParams) multi_sale_bottom.getLayoutParams();
                                    // Row height is based on 0.3 of the window width, which is the
                                    // left image's share: 225 of 750 total weight.
                                    double height = 0.3;
                                    paramsBottom.height = (int) (DeviceUtil.getWindowWidth() * height * item.getHWRatio());
                                    multi_sale_bottom.setLayoutParams(paramsBottom);
                                } else if (item.getPosition() == 2) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_m, item);
                                } else if (item.getPosition() == 3) {
                                    setMultiSaleImageSrcAndEvent(act.getLayoutType(), multi_sale_bottom_r, item);
                                }
                            }
                            if (mSaleMultiView != null) {
                                mSaleMultiView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the item's bitmap and, on tap, logs the layout type and position and then opens the
     * item's link.
     */
    private void setMultiSaleImageSrcAndEvent(final String layout, ImageView img, final HomeSaleLayoutModel.SaleItem item) {
        img.setImageBitmap(item.getImgBitmap());
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("position", item.getPosition());
                map.put("layout", layout);
                CtripActionLogUtil.logCode("c_insert_promotion", map);
                CtripH5Manager.openUrl(getContext(), item.getLinkUrl(), null);
            }
        });
    }

    /**
     * 上滑提示tip初始化
     */
    private void initScrollTip() {
        try {
            // This is the time since the last stored upward scroll, and 0 is used when none is
            // stored. The tip shows only when that gap is longer than mMaxRemindTime.
            long mValue = System.currentTimeMillis() - HomeSPUtil.getLongFromDefaultSP(mScrollTimeTag, 0L);
            if (mValue > mMaxRemindTime) {
                ViewStub mScrollTipLayout = (ViewStub) mHomeIndex.findViewById(R.id.home_tip_stub);
                if (mScrollTipLayout != null) {
                    mScrollTipLayout.inflate();
                    mTipContent = mHomeIndex.findViewById(R.id.home_index_tip_content);
                    mTipContent.setVisibility(View.VISIBLE);
                    // The distance is measured when the tip is set up; it scrolls the grid's
                    // bottom up to the bottom of the search bar. If the layout gives a negative
                    // value, a tap scrolls 1000 instead.
                    final int scrollY = mGridContentLayout.getBottom() - homeSearchLayout.getBottom();
                    mTipContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int y = scrollY >= 0 ? scrollY : 1000;
                            mScrollView.smoothScrollBy(0, 0, 0, y);
                            CtripActionLogUtil.logCode("c_hp_scroll");
                            // Message 4 is sent to the handler after the tap-driven scroll;
                            // hideScrollTip removes any pending one.
                            updateMessageHandler.sendEmptyMessage(4);
                        }
                    });
                    mFinger = mTipContent.findViewById(R.id.common_home_tip_finger);
                    AnimationSet animationSet = new AnimationSet(getActivity(), null);
                    // The tip slides up 45 dp into place while fading in, and fill-after keeps it
                    // at its final position.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
                            ResoucesUtils.getPixelFromDip(getActivity(), 45.0F), 0);
                    translateAnimation.setDuration(mTipAnimationTime);
                    animationSet.addAnimation(translateAnimation);
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1.0f);
                    alphaAnimation.setDuration(mTipAnimationTime);
                    animationSet.addAnimation(alphaAnimation);
                    animationSet.setFillAfter(true);
                    mTipContent.startAnimation(animationSet);

                    // The finger bobs up 8 dp every 600 ms and repeats until its animation is
                    // cleared.
                    TranslateAnimation fingerAnimation = new TranslateAnimation(0, 0, 0, -ResoucesUtils.getPixelFromDip(getActivity(), 8.0F));
                    fingerAnimation.setDuration(600);
                    fingerAnimation.setRepeatCount(-1);
                    mFinger.startAnimation(fingerAnimation);

                    CtripActionLogUtil.logTrace("o_pullup_hint", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 上滑提示tip隐藏掉
     */
    public void hideScrollTip() {
        try {
            // Pending messages 3 and 4 are dropped so they cannot act on a tip that is being
            // hidden.
            updateMessageHandler.removeMessages(3);
            if (mTipContent != null) {
                // The tip stops taking taps at once, because it stays on screen during the
                // slide-out animation.
                mTipContent.setClickable(false);

                updateMessageHandler.removeMessages(4);
                mTipContent.clearAnimation();
                if (mFinger != null) {
                    mFinger.clearAnimation();
                    mFinger = null;
                }

                // The tip slides down 45 dp, the reverse of its entry, and stays there. The field
                // is then nulled so a second call does nothing.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
                        ResoucesUtils.getPixelFromDip(getActivity(), 45.0F));
                translateAnimation.setDuration(mTipAnimationTime);
                translateAnimation.setFillAfter(true);
                mTipContent.startAnimation(translateAnimation);
                mTipContent = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkPermissions(int reqCode, String[] permissions) {
        PermissionsDispatcher.checkPermissionsByFragment(this, reqCode, permissionListener, permissions);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the same listener that the permission check used.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    //收到推送消息时，如果当前Fragment是可见的，展示在消息提示栏上
    @Subscribe
    public void onEvent(GetNewMsgCount.GetNewMsgEvent event) {
        if (event.messages != null && event.messages.size() > 0) {
            // The first new message is shown only while this fragment is not hidden.
            if (!hidden) {
                CtripMessageCenterManager.getInstance().showMessageInnerNotify(event.messages.get(0));
            }
        }
    }

    /**
     * 打开定位模拟设置页
     */
    public void setLocation() {
        SettingLocationMockFragment mockbaffleFragment = new SettingLocationMockFragment();
        if (getFragmentManager() != null) {
            CtripFragmentExchangeController.addFragment(getFragmentManager(), mockbaffleFragment, getId(), "SettingLocationMockFragment");
        }
    }

}

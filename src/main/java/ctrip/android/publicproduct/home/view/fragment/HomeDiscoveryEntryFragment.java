/*
 * Hosts a discovery page and a travel-experience page as child fragments in one container, and
 * loads each page's data before the page is added. onCreateView starts discoverRefresh, whose
 * entry route callback picks the first page by city status and builds it through createDisFragment
 * or createExpFragment. A separate BI request reaches the discovery page through its arguments or
 * directly, depending on which finishes first. Each child page reports back through a listener
 * from createSwitchToExpListener or createSwitchToDisListener, which calls switchExpTravel or
 * switchDiscover; these refetch when needed and run applyRotation, whose animation end posts
 * SwapViews to hide one page and show the other. All these paths share the two fragment fields,
 * the two success flags and mCityStatus, and onHiddenChanged rebuilds everything after five
 * minutes or when setMCanRefresh asks.
 */
package ctrip.android.publicproduct.home.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.sender.CityInfoTypeModel;
import ctrip.android.publicproduct.home.sender.DisEntryRouteManager;
import ctrip.android.publicproduct.home.sender.HomeDiscoveryBIManager;
import ctrip.android.publicproduct.home.sender.HomeEntryDiscoveryManager;
import ctrip.android.publicproduct.home.sender.HomeEntryTravelExpManager;
import ctrip.android.publicproduct.home.view.guide.DisCoveryGuideUtil;
import ctrip.android.publicproduct.home.view.subview.subfragment.DiscoveryFilterFragment;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.transformer.Util_Rotate3DAnimation;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.UiHandler;

/**
 * 发现頁面的入口頁面,该类的作用,仅仅做一个入口,请求好数据以后将数据交给对应的显示界面
 *
 * @see HomeDiscoveryFragment
 * @see HomeTravelExpFragment
 */
@Deprecated
public class HomeDiscoveryEntryFragment extends CtripServiceFragment {
    private View mRootView;

    /**
     * Current discovery page. It is null until a discovery response creates it and set back to
     * null by reFresh; SwapViews, onHiddenChanged and the BI callback all act on whichever
     * instance it holds at the time.
     */
    private HomeDiscoveryFragment mDiscoveryFragment;
    /**
     * Current travel-experience page, with the same lifecycle as mDiscoveryFragment but built by
     * createExpFragment.
     */
    private HomeTravelExpFragment mTravelExpFragment;
    /**
     * Tag under which the discovery page is added to the activity's fragment manager; public and
     * static so it can be read without an instance.
     */
    public static String TAG_DISCOVERY = "TAG_DISCOVERY";
    private String TAG_EXPTRAVEL = "TAG_EXPTRAVEL";
    private CtripLoadingLayout mDisLoadingLayout;
    private FrameLayout mFragmentLayout;
    /**
     * Non-zero city status last reported by the entry route. switchExpTravel compares the
     * requested status with it and refetches when they differ; it stays 0 when the route reports
     * status 0, and reFresh resets it to 0.
     */
    private int mCityStatus = 0;

    /**
     * Handed to showErrorInfo on every error path in this class; onCreateView gives it error code
     * 10001.
     */
    private ResponseModel mResponseModel;
    private long mOnRefreshTime = 0L;
    /**
     * 5 * 60 * 1000 = 300000 ms, compared in onHiddenChanged against the time since
     * mOnRefreshTime.
     */
    private long mRefreshTime = 5 * 60 * 1000L;//5 min refresh
    private boolean mCanRefresh = false;//force refresh on next show

    //disCovery Data
    private boolean mDisDataSuccess;
    /**
     * Set true by the travel-experience page's onShowFragment callback and false by its
     * onDataError or by reFresh. Together with mDisDataSuccess for the discovery page, it decides
     * whether a switch refetches data and whether SwapViews shows the loading indicator.
     */
    private boolean mExpDataSuccess;

    //bi data
    private String mDiscoveryBIData = "";//返回的数据
    /**
     * Builds the view, prepares the loading layout and the container, and starts the first load;
     * the child pages are added into the container later, once their data arrives.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.home_dis_entry_fragment, null);
        ImageLoaderInitUtil.checkAndInitImageLoader();
        mDisLoadingLayout = (CtripLoadingLayout) mRootView.findViewById(R.id.dis_detail_loading_layout);
        mFragmentLayout = (FrameLayout) mRootView.findViewById(R.id.dis_detail_loading);
        // mutate() gives this view its own drawable state, so alpha 0 makes only this container's
        // background transparent and leaves other users of the same drawable unchanged.
        mFragmentLayout.getBackground().mutate().setAlpha(0);
        mResponseModel = new ResponseModel();
        mResponseModel.setErrorCode(10001);
        // The guide is shown on creation; onHiddenChanged later switches it on and off with
        // visibility.
        DisCoveryGuideUtil.getInstance(getActivity()).guide(true);
        discoverRefresh();
        HomeABTestUtil.getDisProductABResult();
        return mRootView;
    }

    /**
     * remove the current fragments and request the data again
     */
    public void reFresh() {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        if (mDiscoveryFragment != null) {
            //need to remove discoveryfilterfragment
            CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), DiscoveryFilterFragment.TAG);
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state, at the cost of the change not being part of that saved state.
            manager.beginTransaction().remove(mDiscoveryFragment).commitAllowingStateLoss();
        }
        if (mTravelExpFragment != null) {
            manager.beginTransaction().remove(mTravelExpFragment).commitAllowingStateLoss();
        }
        // Clearing both references and both flags makes the next entry callback or switch create
        // fresh pages, and stops onHiddenChanged from animating pages that were just removed.
        mDiscoveryFragment = null;
        mTravelExpFragment = null;
        mDisDataSuccess = false; mExpDataSuccess = false; mCityStatus = 0;
        discoverRefresh();
    }

    /**
     * request the entry route and the bi data
     */
    public void discoverRefresh() {
        // Recording the start here makes onHiddenChanged's timer count from the latest load;
        // clearing mCanRefresh uses up any pending forced reload.
        mOnRefreshTime = System.currentTimeMillis();
        mCanRefresh = false;

        mDisLoadingLayout.showProcess();
        DisEntryRouteManager entryRouteManager = new DisEntryRouteManager();
        entryRouteManager.setCallBackListener(new DisEntryRouteManager.DisEntryCallBack() {
            @Override
            public void disEntrySuccess(int cityStatus, boolean isLocationSuccess, CityInfoTypeModel cityInfo, String cityResult, long spotID, int saleCityID) {
                // Status 0 opens the discovery page; any other status opens the travel-experience
                // page directly. from = 1 marks both as created by the entry route, so their error
                // retry reruns discoverRefresh.
                if (cityStatus == 0) {
                    createDisFragment(cityResult, 1);
                } else {
                    mCityStatus = cityStatus;//record the cityStatus
                    // cityInfo is dereferenced here, so a non-zero status needs a non-null
                    // CityInfoTypeModel.
                    createExpFragment(spotID, saleCityID, cityInfo.cityID, cityInfo.cityName, cityInfo.countryID,
                            cityInfo.countryName, cityStatus, isLocationSuccess, cityResult, 1);
                }
            }

            @Override
            public void disEntryFailed() {
                // A failed route leaves both pages absent, so the retry button reruns the whole
                // entry load.
                mDisLoadingLayout.showError();
                mDisLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        discoverRefresh();
                    }
                });
                mDisLoadingLayout.showErrorInfo(mResponseModel);
            }
        });
        entryRouteManager.execute();

        // bi数据
        mDiscoveryBIData = "";
        // The BI request runs alongside the entry route, so either may finish first; the value was
        // cleared just before so a discovery page created before the new reply gets no stale data.
        HomeDiscoveryBIManager manager = new HomeDiscoveryBIManager();
        manager.sendGetDiscoveryData(new HomeDiscoveryBIManager.HomeDiscoveryBICallback() {
            @Override
            public void callbackSuccess(final String biData) {
                // The reply is moved to the UI thread before it touches fields or the page. If the
                // discovery page already exists it gets the data now; otherwise createDisFragment
                // puts the data into the new page's arguments.
                UiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mDiscoveryBIData = biData;
                        if (mDiscoveryFragment != null && !StringUtil.emptyOrNull(mDiscoveryBIData)) {
                            mDiscoveryFragment.parseHomeBIData(mDiscoveryBIData);
                        }
                    }
                });
            }

            // Failure is ignored; the discovery page is then created without the response_bi_data
            // argument.
            @Override
            public void callbackFailed() {

            }
        });
    }

    /**
     * Shows the travel-experience page, fetching its data first when there is no page yet, when
     * cityStatus differs from mCityStatus, or when the current page has not reported a successful
     * show. isShowProgress false starts the flip at once while the request is still pending; true
     * skips the flip and shows the loading indicator instead, as the error retry does.
     */
    public void switchExpTravel(boolean isShowProgress, final long spotID, final int saleCityID, final long desCityID, final String desCityName, final int desCountryID,
                                final String desCountryName, final int cityStatus, final boolean isLocationSuccess) {
        if (mTravelExpFragment == null || cityStatus != mCityStatus) {
            if (mDiscoveryFragment != null && !mDiscoveryFragment.isHidden()) {
            }
            if (!isShowProgress) {
                // position true with fragment id 0: the container turns from 0 to 80 degrees,
                // SwapViews hides the discovery page and shows this one, then the container turns
                // from -80 back to 0.
                applyRotation(true, 0, 0, 80);
            }
            if (isShowProgress)
                mDisLoadingLayout.showProcess();
            final HomeEntryTravelExpManager manager = new HomeEntryTravelExpManager();
            manager.sendGetTravelExpData(desCityID, desCityName, desCountryID, desCountryName, cityStatus,
                    new HomeEntryTravelExpManager.HomeEntryTravelExpCallBack() {
                        @Override
                        public void desDetailCallBack(boolean isSuccess, String desDetailResult) {
                            if (isSuccess) {
                                // from = 2 marks a page created by a switch, so its own error
                                // retry repeats the switch rather than the entry load.
                                createExpFragment(spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess, desDetailResult, 2);
                            } else {
                                mDisLoadingLayout.showError();
                                mDisLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retries with isShowProgress true, so no second flip runs
                                        // and the loading indicator covers the wait.
                                        switchExpTravel(true, spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess);
                                    }
                                });
                                mDisLoadingLayout.showErrorInfo(mResponseModel);
                            }
                        }
                    });
        } else if (!mExpDataSuccess) {
            // The page exists for this status but never showed successfully, so the data is
            // fetched again and the page is replaced.
            if (!isShowProgress) {
                applyRotation(true, 0, 0, 80);
            }
            if (isShowProgress)
                mDisLoadingLayout.showProcess();
            final HomeEntryTravelExpManager manager = new HomeEntryTravelExpManager();
            manager.sendGetTravelExpData(desCityID, desCityName, desCountryID, desCountryName, cityStatus,
                    new HomeEntryTravelExpManager.HomeEntryTravelExpCallBack() {
                        @Override
                        public void desDetailCallBack(boolean isSuccess, String desDetailResult) {
                            if (isSuccess) {
                                createExpFragment(spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess, desDetailResult, 2);
                            } else {
                                mDisLoadingLayout.showError();
                                mDisLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        switchExpTravel(true, spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess);
                                    }
                                });
                                mDisLoadingLayout.showErrorInfo(mResponseModel);
                            }
                        }
                    });
        } else {
            // Page and data are both current, so only the flip runs and SwapViews shows the
            // existing page.
            if (!isShowProgress) {
                applyRotation(true, 0, 0, 80);
            }
        }
    }

    /**
     * Counterpart of switchExpTravel for the discovery page. No city status is involved, so the
     * cache check is only whether the page exists and has shown successfully.
     */
    public void switchDiscover(boolean isShowProgress) {
        if (mDiscoveryFragment == null) {
            if (mTravelExpFragment != null && !mTravelExpFragment.isHidden()) {
            }
            if (!isShowProgress) {
                // position false with fragment id 1: 0 to -80 degrees, swap to the discovery page,
                // then 80 back to 0.
                applyRotation(false, 1, 0, -80);
            }
            if (isShowProgress)
                mDisLoadingLayout.showProcess();
            HomeEntryDiscoveryManager discoveryManager = new HomeEntryDiscoveryManager();
            discoveryManager.sendGetDiscoveryData(0, 1, null, new HomeEntryDiscoveryManager.HomeDiscoveryCallBack() {
                @Override
                public void disCallBack(boolean isSuccess, boolean isLocationSuccess, final String disResult) {
                    if (isSuccess) {
                        createDisFragment(disResult, 2);
                    } else {
                        mDisLoadingLayout.showError();
                        mDisLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switchDiscover(true);
                            }
                        });
                        mDisLoadingLayout.showErrorInfo(mResponseModel);
                    }
                }
            });
        } else if (!mDisDataSuccess) {
            if (!isShowProgress) {
                applyRotation(false, 1, 0, -80);
            }
            if (isShowProgress)
                mDisLoadingLayout.showProcess();
            HomeEntryDiscoveryManager discoveryManager = new HomeEntryDiscoveryManager();
            discoveryManager.sendGetDiscoveryData(0, 1, null, new HomeEntryDiscoveryManager.HomeDiscoveryCallBack() {
                @Override
                public void disCallBack(boolean isSuccess, boolean isLocationSuccess, final String disResult) {
                    if (isSuccess) {
                        createDisFragment(disResult, 2);
                    } else {
                        mDisLoadingLayout.showError();
                        mDisLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switchDiscover(true);
                            }
                        });
                        mDisLoadingLayout.showErrorInfo(mResponseModel);
                    }
                }
            });
        } else {
            if (!isShowProgress) {
                applyRotation(false, 1, 0, -80);
            }
        }
    }

    /**
     * Creates a new discovery page from the response text, and in the same transaction replaces
     * any existing one. The arguments carry the response under key reponseObj and, if it has
     * already arrived, the BI data under response_bi_data; from is kept in the page's listener to
     * choose the retry path on error.
     */
    public void createDisFragment(String discResult, int from) {
        if (mDiscoveryFragment == null) {
            mDiscoveryFragment = new HomeDiscoveryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("reponseObj", discResult);
            if(!StringUtil.emptyOrNull(mDiscoveryBIData)) {
                bundle.putString("response_bi_data", mDiscoveryBIData);
            }
            mDiscoveryFragment.setArguments(bundle);
            mDiscoveryFragment.setSwitchToExpListener(createSwitchToExpListener(from));
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // An IllegalStateException from the transaction is logged and the method returns
            // normally, with the field already pointing at the new page.
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.dis_detail_loading, mDiscoveryFragment, TAG_DISCOVERY);
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // The page already exists, so the old instance is removed and a new one is added in
            // the same container. The field always points to the newest instance, so later hide and show
            // calls act on it.
            HomeDiscoveryFragment oldFragment = mDiscoveryFragment;
            mDiscoveryFragment = new HomeDiscoveryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("reponseObj", discResult);
            if(!StringUtil.emptyOrNull(mDiscoveryBIData)) {
                bundle.putString("response_bi_data", mDiscoveryBIData);
            }
            mDiscoveryFragment.setArguments(bundle);
            mDiscoveryFragment.setSwitchToExpListener(createSwitchToExpListener(from));
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(oldFragment);
                transaction.add(R.id.dis_detail_loading, mDiscoveryFragment, TAG_DISCOVERY);
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same pattern as createDisFragment for the travel-experience page. The destination and
     * sale-city values go to newInstance and are also captured in the switch listener, so an error
     * retry can repeat the same request.
     */
    public void createExpFragment(final long spotID, final int saleCityID, long desCityID, String desCityName, int desCountryID, String desCountryName
            , int cityStatus, boolean isLocationSuccess, String desResult, int from) {
        if (mTravelExpFragment == null) {
            mTravelExpFragment = HomeTravelExpFragment.newInstance(spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess);
            Bundle bundle = new Bundle();
            bundle.putString("reponseObj", desResult);
            mTravelExpFragment.setArguments(bundle);
            mTravelExpFragment.setSwitchListener(createSwitchToDisListener(spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess, from));
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(R.id.dis_detail_loading, mTravelExpFragment, TAG_EXPTRAVEL);
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            // As in createDisFragment, the old page is removed and the new one added in a single
            // transaction, and the field points at the new page.
            HomeTravelExpFragment oldFragment = mTravelExpFragment;
            mTravelExpFragment = HomeTravelExpFragment.newInstance(spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess);
            Bundle bundle = new Bundle();
            bundle.putString("reponseObj", desResult);
            mTravelExpFragment.setArguments(bundle);
            mTravelExpFragment.setSwitchListener(createSwitchToDisListener(spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess, from));
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            try {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(oldFragment);
                transaction.add(R.id.dis_detail_loading, mTravelExpFragment, TAG_EXPTRAVEL);
                transaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listener the discovery page uses to report back. A switch request flips to the
     * travel-experience page without a progress view; an error clears mDisDataSuccess and a
     * successful show sets it.
     */
    public HomeDiscoveryFragment.SwitchToExpListener createSwitchToExpListener(final int from) {
        HomeDiscoveryFragment.SwitchToExpListener listener = new HomeDiscoveryFragment.SwitchToExpListener() {
            @Override
            public void onSwitchToExp(final long spotID, final int saleCityID, final long desCityID, final String desCityName, final int desCountryID,
                                      final String desCountryName, final int cityStatus, final boolean isLocationSuccess) {
                switchExpTravel(false, spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess);
            }

            @Override
            public void onDataError() {
                mDisLoadingLayout.showError();
                mDisLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // from 1 (created by the entry route) reloads everything; from 2 (created
                        // by switchDiscover) repeats only the discovery request. Any other value
                        // leaves the button doing nothing.
                        if (from == 1) {
                            discoverRefresh();
                        } else if (from == 2) {
                            switchDiscover(true);
                        }
                    }
                });
                mDisLoadingLayout.showErrorInfo(mResponseModel);
                mDisDataSuccess = false;
            }

            @Override
            public void onShowFragment() {
                // Only after this call do later switches to the discovery page reuse it without
                // refetching.
                mDisDataSuccess = true;
                mDisLoadingLayout.removeProcess();
            }
        };
        return listener;
    }

    /**
     * Listener for the travel-experience page; every destination argument is captured so an error
     * retry can repeat the same switchExpTravel call.
     */
    public HomeTravelExpFragment.SwitchToDiscoveryListener createSwitchToDisListener(final long spotID, final int saleCityID, final long desCityID, final String desCityName, final int desCountryID,
                                                                                     final String desCountryName, final int cityStatus, final boolean isLocationSuccess, final int from) {
        HomeTravelExpFragment.SwitchToDiscoveryListener listener = new HomeTravelExpFragment.SwitchToDiscoveryListener() {
            @Override
            public void onSwitchToDis() {
                switchDiscover(false);
            }

            @Override
            public void onDataError() {
                mDisLoadingLayout.showError();
                mDisLoadingLayout.setRefreashClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (from == 1) {
                            discoverRefresh();
                        } else if (from == 2) {
                            // Retries with isShowProgress false, so the flip toward the
                            // travel-experience page runs again before the data returns.
                            switchExpTravel(false, spotID, saleCityID, desCityID, desCityName, desCountryID, desCountryName, cityStatus, isLocationSuccess);
                        }
                    }
                });
                mDisLoadingLayout.showErrorInfo(mResponseModel);
                mExpDataSuccess = false;
            }

            @Override
            public void onShowFragment() {
                // Once set, switchExpTravel reuses this page while the city status stays the same,
                // and SwapViews shows it without the loading indicator.
                mExpDataSuccess = true;
                mDisLoadingLayout.removeProcess();
            }
        };
        return listener;
    }

    /**
     * The next time this fragment becomes visible it reloads everything, whatever the timer says.
     */
    public void setMCanRefresh() {
        mCanRefresh = true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The guide follows visibility: on when shown, off when hidden.
        DisCoveryGuideUtil.getInstance(getActivity()).guide(!hidden);
        // mOnRefreshTime is 0 only before the first discoverRefresh, so nothing reloads before the
        // first load. After that, becoming visible reloads everything if setMCanRefresh asked
        // for it, or if more than mRefreshTime (5 * 60 * 1000 = 300000 ms) has passed.
        if (mOnRefreshTime != 0 && !hidden && (mCanRefresh || System.currentTimeMillis() - mOnRefreshTime > mRefreshTime)) {
            // Example: a load at t = 0 and a show at t = 300001 ms gives 300001 > 300000, so
            // everything reloads; a show at exactly t = 300000 does not.
            reFresh();
            mCanRefresh = false;
            mOnRefreshTime = System.currentTimeMillis();
        }

        // Runs only for a child page that is loaded and visible; after a reFresh both fields are
        // null, so nothing animates until new pages arrive.
        if (mDisDataSuccess && mDiscoveryFragment != null && !mDiscoveryFragment.isHidden()) {
            mDiscoveryFragment.startSwitchAnim();
        }

        if (mExpDataSuccess && mTravelExpFragment != null && !mTravelExpFragment.isHidden()) {
            mTravelExpFragment.startSwitchAnim();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * First half of the flip. start and end are its angles in degrees; position picks the side the
     * second half starts from (true: -80, false: 80), and fragmentID picks the page SwapViews
     * shows (0: travel experience, 1: discovery).
     */
    public void applyRotation(boolean position, int fragmentID, float start, float end) {
        // Find the center of the container
        final float centerX = mFragmentLayout.getWidth() / 2.0f;
        final float centerY = mFragmentLayout.getHeight() / 2.0f;

        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        final Util_Rotate3DAnimation rotation = new Util_Rotate3DAnimation(start, end, centerX, centerY, 300f, true);
        // 100 ms here plus 200 ms in SwapViews gives a 300 ms flip. fillAfter holds the container
        // at its end angle until the second half starts, so the swap happens while the container
        // is turned to 80 degrees.
        rotation.setDuration(100);
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        // The listener carries position and fragmentID to SwapViews, because the swap must wait
        // until this half has finished.
        rotation.setAnimationListener(new DisplayNextView(position, fragmentID));

        mFragmentLayout.startAnimation(rotation);
    }

    /**
     * This class listens for the end of the first half of the animation.
     * It then posts a new action that swaps the views when the container
     * is rotated 80 degrees.
     */
    private final class DisplayNextView implements Animation.AnimationListener {
        private final boolean mPosition;
        private final int mFragmentId;

        private DisplayNextView(boolean position, int fragmentID) {
            mPosition = position;
            mFragmentId = fragmentID;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Posting to the container's queue runs the swap after this callback returns, instead
            // of starting a new animation from inside the end callback of the current one.
            mFragmentLayout.post(new SwapViews(mPosition, mFragmentId));
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * This class is responsible for swapping the views and start the second
     * half of the animation.
     */
    private final class SwapViews implements Runnable {
        private final boolean mPosition;
        private final int mFragmentId;

        public SwapViews(boolean position, int fragmentID) {
            mPosition = position;
            mFragmentId = fragmentID;
        }

        /**
         * Hides the page being left and shows the other one. When the target page does not exist
         * yet, or exists but has not reported a successful show, the loading indicator is shown,
         * and that page's onShowFragment callback removes it later.
         */
        public void run() {
            // The center is measured again at swap time rather than carried over from
            // applyRotation.
            final float centerX = mFragmentLayout.getWidth() / 2.0f;
            final float centerY = mFragmentLayout.getHeight() / 2.0f;
            FragmentManager manager = getActivity().getSupportFragmentManager();
            if (mFragmentId == 0) {
                manager.beginTransaction().hide(mDiscoveryFragment).commitAllowingStateLoss();
                if (mTravelExpFragment != null) {
                    if (mExpDataSuccess) {
                    } else {
                        mDisLoadingLayout.showProcess();
                    }
                    manager.beginTransaction().show(mTravelExpFragment).commitAllowingStateLoss();
                } else {
                    mDisLoadingLayout.showProcess();
                }
            } else {
                manager.beginTransaction().hide(mTravelExpFragment).commitAllowingStateLoss();
                if (mDiscoveryFragment != null) {
                    if (mDisDataSuccess) {
                    } else {
                        mDisLoadingLayout.showProcess();
                    }
                    manager.beginTransaction().show(mDiscoveryFragment).commitAllowingStateLoss();
                } else {
                    mDisLoadingLayout.showProcess();
                }
            }



            // Post the new 3D rotation to our container
            final Util_Rotate3DAnimation rotation;
            // Example for the switch to travel experience: the first half went from 0 to 80, so
            // this half runs from -80 to 0 and brings the new page in from the opposite side.
            if (mPosition) {
                rotation = new Util_Rotate3DAnimation(-80, 0, centerX, centerY, 300, false);
            } else {
                rotation = new Util_Rotate3DAnimation(80, 0, centerX, centerY, 300, false);
            }

            // Decelerating over 200 ms, twice the first half, so the flip slows as the new page
            // settles flat.
            rotation.setDuration(200);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());

            mFragmentLayout.startAnimation(rotation);
        }
    }
}

package ctrip.android.publicproduct.home.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.location.CTCtripCity;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.CtripHomeActivity;
import ctrip.android.publicproduct.home.view.CtripHomeReBounceLayout;
import ctrip.android.publicproduct.home.view.HomeCacheBean;
import ctrip.android.publicproduct.home.view.HomeNearbyActivity;
import ctrip.android.publicproduct.home.view.subview.HomeSubjectItemView;
import ctrip.android.publicproduct.home.view.subview.HomeTimerView;
import ctrip.android.publicproduct.home.view.utils.HomeABTestUtil;
import ctrip.android.publicproduct.home.view.utils.HomeIndexUtil;
import ctrip.android.publicproduct.home.view.utils.HomeLocationCityCacheUtil;
import ctrip.android.publicproduct.home.view.utils.HomeSPUtil;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.advertisement.H5AdView;
import ctrip.business.advs.AdURLModel;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.search.SearchGetSearchTip;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtripHomeIndexFragment
    extends CtripServiceFragment
    implements LoaderManager.LoaderCallbacks<Object>
    , CtripHomeReBounceLayout.OnRefreshListener {

    //local-city
    private CityMappingLocation mLocalCity;

    public View mHomeIndex;

    public View mSubjectView;

    public View mSubjectViewG;

    public View mFindAround;

    private ImageView mPlayLocalLoadingIcon;
    private TextView mPlayLocalCityText;

    private HomeTimerView mTimer;

    /**
     * set "play location"
     */
    public void setPlayLocating() {
        // Spins around the icon's own centre (0.5, 0.5 relative to self) once per 1000 ms. A
        // repeat count of -1 means it repeats until cleared, and fillAfter holds the last frame.
        final Animation rotateAnimation = new RotateAnimation(0.0F, 360.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setFillAfter(true);
        mPlayLocalLoadingIcon.startAnimation(rotateAnimation);

        // The cache is refreshed before the label is chosen, so a cached city name shows at once
        // instead of the placeholder.
        setLoatingState();

        if (mLocalCity != null && !TextUtils.isEmpty(mLocalCity.getName())) {
            mPlayLocalCityText.setText(mLocalCity.getName());
        } else {
            mPlayLocalCityText.setText("定位中...");
        }
    }

    /**
     * "play"location shows cached cities
     */
    public void setLoatingState() {
        String CountryName = "";
        String CityName = "";
        String ProvinceName = "";
        // -2 marks "no city id read". The check below rejects it, so a half-read cache never
        // replaces mLocalCity.
        int cityId = -2;
        CTCtripCity cachedCity = HomeLocationCityCacheUtil.getLastCity();
        try {
            if (cachedCity != null) {
                CountryName = cachedCity.CountryName;
                ProvinceName = cachedCity.ProvinceName;
                ArrayList<CTCtripCity.CityEntity> cityEntities = cachedCity.CityEntities;
                if (cityEntities != null && cityEntities.size() != 0 && cityEntities.get(0) != null) {
                    CityName = cityEntities.get(0).CityName;
                    // This throws NumberFormatException on a non-numeric id. The catch below keeps
                    // the names read so far but cityId stays -2, so nothing is stored.
                    cityId = Integer.parseInt(cityEntities.get(0).CityID);
                }
            } else {
                return;
            }
        } catch (Exception e) {
        }

        // All three names and a parsed id are required; otherwise the previous mLocalCity is kept
        // unchanged.
        if (TextUtils.isEmpty(CountryName) || TextUtils.isEmpty(CityName) || TextUtils.isEmpty(ProvinceName) || cityId == -2) {
            return;
        } else {
            CityMappingLocation city = new CityMappingLocation();
            city.setName(CityName);
            city.setGlobalid(cityId);
            city.setType(CTCityMappingUtils.BASE);
            city.setGeocategoryid(CTCityMappingUtils.CITY);
            // Inside the country, Hong Kong and Macau are matched by city name and Taiwan by
            // province name. They are flagged HKMoTW and are not mainland; every other city in the
            // country is mainland. Cities abroad get 0 for both flags.
            if (!TextUtils.isEmpty(CountryName) && CountryName.equals("中国")) {
                //inland
                if (CityName.equals("香港") || CityName.equals("澳门") || ProvinceName.equals("台湾")) {
                    //港澳台
                    city.setIsMainLand(0);
                    city.setIsHKMoTW(1);
                } else {
                    city.setIsMainLand(1);
                    city.setIsHKMoTW(0);
                }
            } else {
                city.setIsMainLand(0);
                city.setIsHKMoTW(0);
            }
            mLocalCity = city;
        }
    }

    @Override
    public void onDestroy() {
        // The banner web view is destroyed before super.onDestroy, together with stopping the
        // timer and unregistering from the event bus, so none of them outlives the fragment.
        if (mBannerWebView != null) {
            mBannerWebView.destroy();
        }
        HomeIndexUtil.stopTimer(mTimer);
        CtripEventBus.unregister(this);
        super.onDestroy();
    }

    private ImageView bottomAdImage;
    private H5AdView mBannerWebView;
    public void updateBottomSaleAd() {
        // The bottom sale ad is only shown on devices where mDevicePhone is false.
        if (!HomeABTestUtil.mDevicePhone) {
            final AdURLModel currentModel = HomeCacheBean.getInstance().saleAdFromResponse;
            // There is nothing to show without an ad, an image URL, or an inflated index view.
            if (currentModel == null || StringUtil.emptyOrNull(currentModel.imageURL) || mHomeIndex == null) {
                return;
            }
            // The image is loaded into an off-screen holder. The bitmap is then applied as the
            // hot-event block's background, not shown in this view.
            if (bottomAdImage == null) {
                bottomAdImage = new ImageView(getActivity());
            }

            ImageLoader.getInstance().displayImage(currentModel.imageURL, bottomAdImage, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                    try {
                        // The loader callback may arrive off the UI thread, so the view is updated
                        // on it. getActivity() returns null once the fragment is detached; the
                        // resulting exception is caught and only printed.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mHomeIndex.findViewById(R.id.home_index_hotevent)
                                        .setBackgroundDrawable(new BitmapDrawable(bitmap));
                                HomeIndexUtil.getInstance();
                                // Slot 14 of the shared link table gets the ad's action URL only
                                // after the image is shown, so the link and the picture change
                                // together.
                                HomeIndexUtil.blockLinkUrl[14] = currentModel.actionURL;
                                // The holder ImageView is dropped once its bitmap is applied; the
                                // next call creates a fresh one.
                                bottomAdImage = null;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    public void getSearchTip() {
        SearchGetSearchTip.getInstance(new BusObject.AsyncCallResultListener() {

            @Override
            public void asyncCallResult(String eventCode,
                                        Object... object) {
                try {
                    // Only a non-null String as the first result replaces the search hint; any
                    // other result leaves the current text in place.
                    if (object != null && object.length > 0 && object[0] != null && object[0] instanceof String) {
                        String showPlaceholder = (String) object[0];
                        TextView searchText = (TextView) mHomeIndex.findViewById(R.id.home_search_text);
                        searchText.setText(showPlaceholder);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showUpgradeDialog() {
        if (getActivity() != null && getActivity() instanceof CtripHomeActivity) {
            ((CtripHomeActivity) getActivity()).checkUpgradeImage(true);
        }
    }

    private void initHomeSubjects() {
        try {
            ViewStub mHomeSubjectStub = (ViewStub) mHomeIndex.findViewById(R.id.home_subject_a);
            // findViewById returns the stub only until it is inflated, because inflate replaces it
            // in the hierarchy. A second call therefore finds null and skips, which keeps
            // listeners from being set up twice.
            if (mHomeSubjectStub != null) {
                mHomeSubjectStub.inflate();
                final View.OnClickListener mHomeSubjectClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // A second tap within the double-click window is dropped so one entry does
                        // not open twice.
                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // index of the entry's configured link in HomeIndexUtil
                        int intent = -1;
                        String logCode = "";
                        String url = "";
                        int viewId = v.getId();
                        if (viewId == R.id.home_subject_1_1) {
                            intent = 33;
                            logCode = "c_diyfhx";
                        } else if (viewId == R.id.home_subject_1_2) {
                            intent = 34;
                            logCode = "c_vtm";
                            if (Env.isTestEnv()) {
                                // The returned value is discarded; the FAT and UAT checks below
                                // decide the url. When the test environment is neither FAT nor
                                // UAT, url stays empty.
                                HomeSPUtil.getTestEnvSP().getString("envType", "UAT");
                                if (Env.isFAT()) {
                                    url = "http://m.fat67.qa.travelcorp.example/webapp/vacations/vtm/index?isHideNavBar=YES";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/vacations/vtm/index?isHideNavBar=YES";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/vacations/vtm/index?isHideNavBar=YES";
                            }
                        } else if (viewId == R.id.home_subject_1_3) {
                            intent = 35;
                            logCode = "c_oneday";
                            url = "/activity/index.html#/daytour";
                        } else if (viewId == R.id.home_subject_1_3_b) {
                            intent = 58;
                            logCode = "c_overseas_leisure";
                            url = "https://m.travelapp.example/webapp/attractions/index.html#!/index?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_1_4) {
                            intent = 36;
                            logCode = "c_hhtravel";
                            if (Env.isTestEnv()) {
                                if (Env.isFAT()) {
                                    url = "https://w-m.fat208.qa.travelcorp.example/webapp/hhtravel?from=app_home#ctm_ref=hh_ct_chp_icon";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/hhtravel?from=app_home#ctm_ref=hh_ct_chp_icon";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/hhtravel?from=app_home#ctm_ref=hh_ct_chp_icon";
                            }
                        } else if (viewId == R.id.home_subject_2_1) {
                            intent = 37;
                            logCode = "c_jingjiu";
                            url = "/zhoumoyou/index.html#city0/combo.html?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_2_2) {
                            intent = 38;
                            logCode = "c_youxue";
                            url = "/tour/index.html#youxue_index&ctm_ref=C_vac_youxue";
                        } else if (viewId == R.id.home_subject_2_3) {
                            intent = 39;
                            logCode = "c_exchange";
                            if (Env.isTestEnv()) {
                                if (Env.isFAT()) {
                                    url = "http://m.fat568.qa.travelcorp.example/webapp/forex?bid=1&isHideNavBar=YES&1=1";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                            }
                        } else if (viewId == R.id.home_subject_2_4) {
                            intent = 40;
                            logCode = "c_cooperation";
                            // Unlike its siblings, this entry uses the UAT page for every test
                            // environment, FAT included.
                            if (Env.isTestEnv()) {
                                url = "http://m.uat.qa.travelcorp.example/webapp/more/cooperation.html";
                            } else {
                                url = "http://m.travelapp.example/webapp/more/cooperation.html";
                            }
                        } else if (viewId == R.id.home_subject_3_1) {
                            // Innovation entries carry no link index, so intent stays -1 and
                            // openUrl(-1) is expected to fail, leaving the url below as the
                            // target. A link pushed into the item view replaces the default only
                            // when isEffectiveUrl accepts it.
                            logCode = "c_innovation_2";
                            url = "https://m.travelapp.example/webapp/cloudbag?isHideNavBar=YES&channel=2";
                            HomeSubjectItemView homeSubjectItem = (HomeSubjectItemView) mSubjectView.findViewById(v.getId());
                            if (HomeIndexUtil.isEffectiveUrl(homeSubjectItem.getLinkUrl())) {
                                url = homeSubjectItem.getLinkUrl();
                            }
                        } else if (viewId == R.id.home_subject_3_2) {
                            logCode = "c_innovation_1";
                            url = "/parking/index.html#/v2/index?isHideNavBar=YES";
                            HomeSubjectItemView homeSubjectItem = (HomeSubjectItemView) mSubjectView.findViewById(v.getId());
                            if (HomeIndexUtil.isEffectiveUrl(homeSubjectItem.getLinkUrl())) {
                                url = homeSubjectItem.getLinkUrl();
                            }
                        } else if (viewId == R.id.home_subject_3_3) {
                            logCode = "c_innovation_3";
                            url = "https://m.travelapp.example/webapp/pinplay/home/indexv2?isHideNavBar=YES";
                            HomeSubjectItemView homeSubjectItem = (HomeSubjectItemView) mSubjectView.findViewById(v.getId());
                            if (HomeIndexUtil.isEffectiveUrl(homeSubjectItem.getLinkUrl())) {
                                url = homeSubjectItem.getLinkUrl();
                            }
                        } else if (viewId == R.id.home_subject_3_4) {
                            // This entry has no link index and no override; it always opens the
                            // relative more page through the fallback.
                            logCode = "c_hp_more";
                            url = "/more/index.html";
                        }

                        CtripActionLogUtil.logCode(logCode);

                        // openUrl is tried first with the entry's link index; only when it returns
                        // false does the hardcoded fallback run. Entry 33 falls back to a native
                        // bus route instead of a web page, because its url stays empty.
                        boolean success = HomeIndexUtil.openUrl(intent);
                        if (!success) {
                            if (intent == 33) {
                                Bus.callData(getActivity(), "tour/vacation_diy");
                            } else {
                                CtripH5Manager.openUrl(getActivity(), url, null);
                            }
                        }
                    }
                };
                // Read after inflate, since the content view only exists once the stub is
                // replaced.
                mSubjectView = mHomeIndex.findViewById(R.id.home_subject_content);
                mSubjectView.findViewById(R.id.home_subject_1_1).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_1_2).setOnClickListener(mHomeSubjectClickListener);
                // Layout variant "B" swaps entry 1_3 for 1_3_b. Only the visible one gets the
                // listener, so the hidden view never handles clicks.
                if ("B".equals(HomeABTestUtil.mHomeEnhanceLayout)) {
                    mSubjectView.findViewById(R.id.home_subject_1_3).setVisibility(View.GONE);
                    mSubjectView.findViewById(R.id.home_subject_1_3_b).setVisibility(View.VISIBLE);
                    mSubjectView.findViewById(R.id.home_subject_1_3_b).setOnClickListener(mHomeSubjectClickListener);
                } else {
                    mSubjectView.findViewById(R.id.home_subject_1_3_b).setVisibility(View.GONE);
                    mSubjectView.findViewById(R.id.home_subject_1_3).setVisibility(View.VISIBLE);
                    mSubjectView.findViewById(R.id.home_subject_1_3).setOnClickListener(mHomeSubjectClickListener);
                }
                mSubjectView.findViewById(R.id.home_subject_1_4).setOnClickListener(mHomeSubjectClickListener);

                mSubjectView.findViewById(R.id.home_subject_2_1).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_2_2).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_2_3).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_2_4).setOnClickListener(mHomeSubjectClickListener);

                mSubjectView.findViewById(R.id.home_subject_3_1).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_3_2).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_3_3).setOnClickListener(mHomeSubjectClickListener);
                mSubjectView.findViewById(R.id.home_subject_3_4).setOnClickListener(mHomeSubjectClickListener);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initGHomeSubjects() {
        try {
            ViewStub mHomeSubjectStub = (ViewStub) mHomeIndex.findViewById(R.id.home_subject_g);
            if (mHomeSubjectStub != null) {
                mHomeSubjectStub.inflate();
                final View.OnClickListener mHomeSubjectClickListenerG = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (CheckDoubleClick.isFastDoubleClick()) {
                            return;
                        }

                        // index of the entry's configured link in HomeIndexUtil
                        int intent = -1;
                        String logCode = "";
                        String url = "";
                        int viewId = v.getId();
                        if (viewId == R.id.home_subject_1_1_g) {
                            logCode = "c_wifi";
                            intent = 83;
                            url = "/activity/index.html#/wifi";
                        } else if (viewId == R.id.home_subject_1_2_g) {
                            logCode = "c_visa";
                            intent = 84;
                            url = "/tourvisa/index.html#entry&ctm_ref=C_vac_visa";
                        } else if (viewId == R.id.home_subject_1_3_g) {
                            logCode = "c_exchange";
                            intent = 85;
                            if (Env.isTestEnv()) {
                                if (Env.isFAT()) {
                                    url = "http://m.fat568.qa.travelcorp.example/webapp/forex?bid=1&isHideNavBar=YES&1=1";
                                } else if (Env.isUAT()) {
                                    url = "https://m.uat.qa.travelcorp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                                }
                            } else {
                                url = "https://m.travelapp.example/webapp/forex/index?bid=1&isHideNavBar=YES&1=1";
                            }
                        } else if (viewId == R.id.home_subject_1_4_g) {
                            logCode = "c_global_shopping";
                            intent = 86;
                            url = "/shopping/index.html#index?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_1_5_g) {
                            logCode = "c_trip_finance";
                            intent = 87;
                            url = "/lipin/index.html?isHideNavBar=YES";
                        } else if (viewId == R.id.home_subject_2_1_g) {
                            logCode = "c_diyfhx";
                            intent = 88;
                        } else if (viewId == R.id.home_subject_2_2_g) {
                            logCode = "c_hpgs_guide";
                            intent = 89;
                            url = "https://m.travelapp.example/webapp/vacations/pguider/homepage";
                        } else if (viewId == R.id.home_subject_2_3_g) {
                            logCode = "c_hpgs_credit";
                            intent = 90;
                            url = "https://m.travelapp.example/webapp/cc/index?bid=8&cid=2&pid=4";
                        } else if (viewId == R.id.home_subject_2_4_g) {
                            logCode = "c_hpgs_cooperation";
                            intent = 91;
                            url = "https://m.travelapp.example/webapp/more/cooperation.html";
                        } else if (viewId == R.id.home_subject_2_5_g) {
                            logCode = "c_hp_more";
                            intent = 92;
                            url = "/more/index.html";
                        }

                        // The action code is logged from the configured link first; the hardcoded
                        // logCode is a fallback used only when logCodeByConfigCode reports false,
                        // so a click is never logged twice.
                        if (!HomeIndexUtil.logCodeByConfigCode(intent)) {
                            CtripActionLogUtil.logCode(logCode);
                        }

                        boolean success = HomeIndexUtil.openUrl(intent);
                        if (!success) {
                            // Index 88 is the only entry here with no url, so it must take the
                            // native "tour/vacation_diy" route; sending it to CtripH5Manager would
                            // open an empty address.
                            if (intent == 88) {
                                Bus.callData(getActivity(), "tour/vacation_diy");
                            } else {
                                CtripH5Manager.openUrl(getActivity(), url, null);
                            }
                        }
                    }
                };
                mSubjectViewG = mHomeIndex.findViewById(R.id.home_subject_content_g);
                mSubjectViewG.findViewById(R.id.home_subject_1_1_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_2_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_3_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_4_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_1_5_g).setOnClickListener(mHomeSubjectClickListenerG);

                mSubjectViewG.findViewById(R.id.home_subject_2_1_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_2_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_3_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_4_g).setOnClickListener(mHomeSubjectClickListenerG);
                mSubjectViewG.findViewById(R.id.home_subject_2_5_g).setOnClickListener(mHomeSubjectClickListenerG);
            }
        } catch (Exception e) {
        }
    }

    private void initHomeFindAround() {
        // After the first inflate the stub is gone, so this lookup returns null and the setup is
        // skipped.
        ViewStub mHomeFindAroundStub = (ViewStub) mHomeIndex.findViewById(R.id.home_find_around);
        if (mHomeFindAroundStub != null) {
            mHomeFindAroundStub.inflate();
            mFindAround = mHomeIndex.findViewById(R.id.find_around_layout);
            // The city and address are captured once, when the stub is inflated. Later location
            // changes are not reflected in this map or in the click log.
            final Map<String, Object> map = new HashMap<>();
            map.put("CityID", HomeIndexUtil.getCurrentCityID());
            map.put("CityName", HomeIndexUtil.getCurrentCityName());
            map.put("location", HomeIndexUtil.getCurrentAddress());
            mFindAround.setTag(map);
            mFindAround.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CtripActionLogUtil.logCode("c_nearby_click", map);
                    Intent intent = new Intent(getActivity(), HomeNearbyActivity.class);

                    startActivity(intent);

                }
            });
        }
    }

}

/*
 * Renders a home-page album block with a title bar, a product carousel for the first album and up
 * to two more album covers, chosen by a category of 1, 2 or 3. The view must be built with the XML
 * (Context, AttributeSet) constructor, because only that one inflates the layout and reads the
 * screen width. After that, initFindTripViewPager is the single entry point. It sizes the
 * containers, fills titles and images, hands the first album's products to the HomeDesFindATrip
 * carousel and wires clicks. The shared click listener reads mAlbumCategory, mAlbumInfo, mBuName
 * and mCityId, which were set during that call, to open pages and log events.
 */
package ctrip.android.publicproduct.home.view.subview;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.assist.FailReason;
import com.ctrip.android.asyncimageloader.core.display.FadeInBitmapDisplayer;
import com.ctrip.android.asyncimageloader.core.listener.ImageLoadingListener;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.AlbumAndProductType;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 专辑和产品view,包括标题栏、产品轮播以及专辑封面
 */

public class AlbumAndProductView extends LinearLayout {
    private HomeDesFindATrip mFindTripView;
    private ImageView mAlbumImg2;
    private ImageView mAlbumImg3;
    private ArrayList<AlbumAndProductType> mAlbumInfo;
    private int mAlbumCategory = 0;//1.发现,2.热门,3.旅行
    /**
     * Id of the first city in the cached located-city list, or null when nothing is cached; it
     * becomes the depart_city_id of the category-2 "load more" URL.
     */
    private String mCityId;
    private int mScreenWidth;
    private Scroller mScroller;
    private Context mContext;
    private LayoutInflater mInflater;
    private RelativeLayout mContainer;
    private RelativeLayout mSubAlbumContainer2;
    private RelativeLayout mSubAlbumContainer3;
    /**
     * Last carousel page whose image was requested. It starts at 0, so the first time page 0 is
     * selected it is not requested, because it does not differ.
     */
    private int mPrePosition = 0;
    /**
     * An ImageView created in the constructor and never added to a layout in this class; carousel
     * page images are loaded into it.
     */
    private ImageView mCacheImageView;
    private View mRootView;
    /**
     * Tag written into every click log as "albumtype": "hotel", "weekend" or "travel" for
     * categories 1 to 3. It stays empty for any other category.
     */
    private String mBuName = "";
    private View mLoadMoreBtn;

    public AlbumAndProductView(Context context) {
        super(context);
        mContext = context;
    }

    public AlbumAndProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout to this LinearLayout, so mRootView is
        // this view and every findViewById below searches its children.
        mRootView = LayoutInflater.from(mContext).inflate(R.layout.album_and_product_view, this);
        mScreenWidth = DeviceUtil.getWindowWidth();
        mCacheImageView = new ImageView(context);
    }

    /**
     * Layout sizing and view lookups run before the empty-data check, so they happen even when the
     * block ends up hidden. A category outside 1 to 3 keeps the layout's own title texts and
     * leaves mBuName empty.
     */
    public void initFindTripViewPager(ArrayList<AlbumAndProductType> albumInfo, ViewGroup scrollView, int category) {
        setSubAlbumHeight();
        mFindTripView = (HomeDesFindATrip) mRootView.findViewById(R.id.find_trip_view);
        mAlbumImg2 = (ImageView) mRootView.findViewById(R.id.album_2_img);
        mAlbumImg3 = (ImageView) mRootView.findViewById(R.id.album_3_img);
        if (category == 1) {
            ((TextView) mRootView.findViewById(R.id.album_and_product_title)).setText("发现");
            ((TextView) mRootView.findViewById(R.id.album_and_product_sub_title)).setText("酒店");
            mBuName = "hotel";
        } else if (category == 2) {
            ((TextView) mRootView.findViewById(R.id.album_and_product_title)).setText("热门");
            ((TextView) mRootView.findViewById(R.id.album_and_product_sub_title)).setText("周边游");
            mBuName = "weekend";
        } else if (category == 3) {
            ((TextView) mRootView.findViewById(R.id.album_and_product_title)).setText("旅行");
            ((TextView) mRootView.findViewById(R.id.album_and_product_sub_title)).setText("排行榜");
            // Category 3 hides the "load more" button; the click handler also has no branch for
            // category 3.
            mRootView.findViewById(R.id. album_load_more_btn).setVisibility(View.GONE);
            mBuName = "travel";
        }

        mAlbumCategory = category;
        // The list is stored before validation, so the click handler's size guards still see it
        // when the block is hidden.
        mAlbumInfo = albumInfo;
        // The block is hidden when there is no album or the first album has no products, since the
        // carousel needs at least one product.
        if (albumInfo == null || albumInfo.size() < 1 || albumInfo.get(0).products == null || albumInfo.get(0).products.size() < 1) {
            setVisibility(GONE);
            return;
        } else {
            mScroller = new Scroller(mContext);
            ((TextView) mRootView.findViewById(R.id.main_album_title)).setText(albumInfo.get(0).title);
            // The second and third covers are shown together or not at all. With only two albums
            // the second one is hidden too, and its click guard (size < 2) never matters.
            if (albumInfo.size() < 3) {
                mRootView.findViewById(R.id.album_sec_third).setVisibility(GONE);
            } else {
                ImageLoader.getInstance().displayImage(albumInfo.get(1).imageUrl, mAlbumImg2, options, listener);
                ImageLoader.getInstance().displayImage(albumInfo.get(2).imageUrl, mAlbumImg3, options, listener);
                ((TextView) mRootView.findViewById(R.id.album_2_title_1)).setText(albumInfo.get(1).title);
                ((TextView) mRootView.findViewById(R.id.album_3_title_1)).setText(albumInfo.get(2).title);
            }
            mFindTripView.setVisibility(VISIBLE);
            // Only album 0 drives the carousel; its url and id are passed on for the carousel's
            // own navigation and logging.
            mFindTripView.initView(albumInfo.get(0).products,category, albumInfo.get(0).url);
            mFindTripView.initUbtData(albumInfo.get(0).id, mBuName);
            mFindTripView.setListView(scrollView);
            mFindTripView.setPageSelectListener(new HomeDesFindATrip.PageSelectedListener() {
                @Override
                public void onPageSelected(int position) {
                    // Images are requested only for the first three pages and only when the page
                    // differs from the last request. Example: selecting pages 1, 1, 2 loads page 1
                    // once and then page 2; page 4 loads nothing.
                    if (position < mAlbumInfo.get(0).products.size() && position < 3 && mPrePosition != position) {
                        mPrePosition = position;
                        ImageLoader.getInstance().displayImage(mAlbumInfo.get(0).products.get(position).imageUrl, mCacheImageView, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
                    }
                }
            });

            mRootView.findViewById(R.id.main_album_title).setOnClickListener(mClickListener);
            mRootView.findViewById(R.id.main_album_title_icon).setOnClickListener(mClickListener);
            mAlbumImg2.setOnClickListener(mClickListener);
            mAlbumImg3.setOnClickListener(mClickListener);
            mRootView.findViewById(R.id.album_load_more_btn).setOnClickListener(mClickListener);


            // Reads the cached location once, at init time; if it is absent or empty, mCityId
            // keeps its previous value, which starts as null.
            CTCtripCity cc = CTLocationUtil.getCachedCtripCity();
            if (cc != null) {
                ArrayList<CTCtripCity.CityEntity> cityList = cc.CityEntities;
                if (cityList != null && cityList.size() != 0) {
                    CTCtripCity.CityEntity mCityEntity = cityList.get(0);
                    if (mCityEntity != null) {
                        mCityId = mCityEntity.CityID;
                    }
                }
            }
        }
    }

    /**
     * Field initializers run before any constructor body, so these options and the listener below
     * exist before initFindTripViewPager uses them. Empty or failed URLs show the default loading
     * drawable, and images are cached in memory and on disc as RGB_565.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.common_home_sale_default_loading)
            .showImageOnFail(R.drawable.common_home_sale_default_loading)
            .cacheOnDisc(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(200))
            .build();

    ImageLoadingListener listener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        // Scale type switches to CENTER_CROP only once a bitmap arrives; the placeholder keeps the
        // layout's scale type.
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * One listener serves all five clickable views and branches on view id. Each branch opens a
     * URL and then logs an event with mBuName.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.album_load_more_btn){
                if (mAlbumCategory==1) {
                    CtripH5Manager.openUrl(mContext, "/inn/index.html#/webapp/inn/theme", null);
                    HashMap<String,Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("albumtype", mBuName);
                    CtripActionLogUtil.logCode("c_discovery_inspiration_album_more", hashMap);
                } else if (mAlbumCategory == 2) {
                    // A null city id becomes an empty parameter value rather than the text "null".
                    CtripH5Manager.openUrl(mContext, "/zhoumoyou/index.html#2/push-product.html?depart_city_id=" + (mCityId == null ? "" : mCityId), null);
                    HashMap<String,Object> hashMap = new HashMap<String, Object>();
                    hashMap.put("albumtype", mBuName);
                    CtripActionLogUtil.logCode("c_discovery_inspiration_album_more", hashMap);
                }
            } else if (v.getId() == R.id.main_album_title || v.getId() == R.id.main_album_title_icon){
                // Each cover branch first checks that its album exists. The index logged is
                // 1-based: the title, or its icon, logs 1 and the second and third covers log 2
                // and 3.
                if (mAlbumInfo == null || mAlbumInfo.size() < 1) return;
                CtripH5Manager.openUrl(mContext, mAlbumInfo.get(0).url, null);
                HashMap<String,Object> hashMap2 = new HashMap<String, Object>();
                hashMap2.put("MID",mAlbumInfo.get(0).id);
                hashMap2.put("albumtype",mBuName);
                hashMap2.put("index",1);
                CtripActionLogUtil.logCode("c_discovery_inspiration_album", hashMap2);
            } else if (v.getId() == R.id.album_2_img) {
                if (mAlbumInfo == null || mAlbumInfo.size() < 2) return;
                CtripH5Manager.openUrl(mContext, mAlbumInfo.get(1).url, null);
                HashMap<String,Object> hashMap2 = new HashMap<String, Object>();
                hashMap2.put("MID",mAlbumInfo.get(1).id);
                hashMap2.put("albumtype", mBuName);
                hashMap2.put("index",2);
                CtripActionLogUtil.logCode("c_discovery_inspiration_album", hashMap2);
            } else if (v.getId() == R.id.album_3_img) {
                if (mAlbumInfo == null || mAlbumInfo.size() < 3) return;
                CtripH5Manager.openUrl(mContext, mAlbumInfo.get(2).url, null);
                HashMap<String,Object> hashMap2 = new HashMap<String, Object>();
                hashMap2.put("MID",mAlbumInfo.get(2).id);
                hashMap2.put("albumtype",mBuName);
                hashMap2.put("index",3);
                CtripActionLogUtil.logCode("c_discovery_inspiration_album", hashMap2);
            }

        }
    };




    /**
     * Widths come from the screen width minus a fixed dip margin. With a 1080 px screen and 3 px
     * per dip: the main container is 1080 − 96 = 984 wide and 984 / 31 × 9 + 90 = 375 high after
     * truncation, and each cover is 1080 − 120 = 960 wide and 960 / 335 × 180 / 2 = 257 high.
     */
    private void setSubAlbumHeight() { //宽高比是31:9
        mContainer = (RelativeLayout) mRootView.findViewById(R.id.album_product_container);
        // The casts need both parents to be LinearLayouts; other parent types would throw
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        layoutParams.width = mScreenWidth - ResoucesUtils.getPixelFromDip(mContext, 32);
        layoutParams.height = (int) (layoutParams.width / 31d * 9) + ResoucesUtils.getPixelFromDip(mContext, 30);
        mContainer.setLayoutParams(layoutParams);

        mSubAlbumContainer2 = (RelativeLayout) mRootView.findViewById(R.id.album_2_container);
        mSubAlbumContainer3 = (RelativeLayout) mRootView.findViewById(R.id.album_3_container);
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) mSubAlbumContainer2.getLayoutParams();
        layoutParams2.width = mScreenWidth - ResoucesUtils.getPixelFromDip(mContext, 40);
        layoutParams2.height = (int)(layoutParams2.width / 335d * 180 / 2 );
        mSubAlbumContainer2.setLayoutParams(layoutParams2);
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) mSubAlbumContainer3.getLayoutParams();
        layoutParams3.width = mScreenWidth - ResoucesUtils.getPixelFromDip(mContext, 40);
        layoutParams3.height = (int)(layoutParams3.width / 335d * 180 / 2);
        mSubAlbumContainer3.setLayoutParams(layoutParams3);
    }
}

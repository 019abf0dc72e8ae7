/*
 * A LinearLayout section with two optional blocks, a favorites row (HomeDisFavoriteView) and a
 * list of hot articles. setData hides the whole view first and shows it again if either list has
 * items. The favorites row opens an H5 page built from a Base64-encoded path. The article block is
 * rebuilt on every call: rows added last time, tracked in mArticleViews, are removed and up to
 * three new rows are inflated, each showing its update time reformatted by getUpdateTime. The
 * child views are looked up only in onFinishInflate, so setData relies on this view having been
 * inflated from XML.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisHotArticleModel;
import ctrip.android.publicproduct.home.view.model.HomeDisReductionModel;
import ctrip.android.publicproduct.home.view.utils.DisImageLoader;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import com.ctrip.jkcar.h5.CtripH5Manager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
* @功能: 灵感 - 每日推荐 - 周内热点
*/
public class HomeDisHotOfWeekView extends LinearLayout {

    private Context mContext;

    private HomeDisFavoriteView mFavoriteView; // 促销单品-低价优惠
    private LinearLayout mHotVew; // 周内热点View
    private LayoutInflater mInflater;

    private String mStatus; // 埋点
    private final int ARTICLE_MAX_SIZE = 3; // 最多显示3个周内热点
    private ArrayList<HomeDisHotArticleModel> hotArticles; // 周内热点List
    private ArrayList<View> mArticleViews = new ArrayList<View>(); // 已添加的周内热点行
    /**
     * Parses the server's update time string; getUpdateTime then formats it with format1, which
     * drops the year and seconds.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    private SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
    private Calendar now;

    /**
     * Width given to each article image: screen width minus 63dp, split three ways. For example, a
     * 1080px screen at density 3 gives (1080 - 189) / 3 = 297px.
     */
    private int mImgWidth = 0;
    /**
     * Passed with mImgWidth to HomeViewUtil.scaleView for every article image.
     */
    private final float mImgRatio = 0.86538464f;

    public HomeDisHotOfWeekView(Context context) {
        super(context);
        this.init();
    }

    public HomeDisHotOfWeekView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.init();
    }

    private void init() {
        this.mContext = getContext();
        // Inflates the section layout and attaches it directly to this view.
        View.inflate(mContext, R.layout.home_dis_hot_of_week_layout, this);
        mImgWidth = (DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(), 63)) / 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children come from the layout inflated in init. setData uses them without a null
        // check.
        this.mFavoriteView = (HomeDisFavoriteView) findViewById(R.id.mFavoriteView);
        this.mHotVew = (LinearLayout) findViewById(R.id.mHotVew);
    }

    /**
     * Each block shows only when its list is non-null and non-empty. The status is kept in mStatus
     * for the article click logs.
     */
    public void setData(ArrayList<HomeDisReductionModel> favorites, ArrayList<HomeDisHotArticleModel> hotArticles, String status) {

        // Hiding first means the section stays GONE when both lists are null or empty.
        this.setVisibility(GONE);
        this.mStatus = status;

        // 聚合行-促销单品-低价优惠
        if (null != favorites && favorites.size() > 0) {
            this.setVisibility(VISIBLE);
            this.mFavoriteView.setVisibility(VISIBLE);
            this.mFavoriteView.setFavorites(favorites);

            // A new listener replaces the old one on every call. It logs the status captured from
            // this call's argument, not from the field.
            this.mFavoriteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 埋点
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("scene", status);
                    CtripActionLogUtil.logCode("c_discovery_inspiration_favorite", map);

                    String targetURI = "favorite/index.html?sortby=range_pricereduce";
                    // Flag 2 is Base64.NO_WRAP, so no line break ends up inside the query string.
                    String UrlData = Base64.encodeToString(targetURI.getBytes(), 2);
                    String url = "ctrip://wireless/h5?" + "url=" + UrlData + "&type=1";
                    CtripH5Manager.openUrl(mContext, url, null);
                }
            });
        } else {
            this.mFavoriteView.setVisibility(GONE);
        }

        // 聚合行-一周热点文章
        if (null != hotArticles && hotArticles.size() > 0) {
            this.setVisibility(VISIBLE);
            this.mHotVew.setVisibility(VISIBLE);
            // Stored for setHotArticle, which reads the list right away.
            this.hotArticles = hotArticles;
            setHotArticle();
        } else {
            this.mHotVew.setVisibility(GONE);
        }

    }

    // 周内热点文章
    private void setHotArticle() {
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
        format1 = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE);
        now = Calendar.getInstance();

        mInflater = LayoutInflater.from(mContext);
        // Only rows added by earlier calls are removed, so repeated setData calls don't stack
        // rows. Other children of mHotVew from the layout stay.
        for (View old : mArticleViews) {
            mHotVew.removeView(old);
        }
        mArticleViews.clear();
        // Caps the row count at ARTICLE_MAX_SIZE: 5 articles give 3 rows and 2 articles give 2.
        int size = hotArticles.size() > ARTICLE_MAX_SIZE ? ARTICLE_MAX_SIZE : hotArticles.size();
        for (int i = 0; i < size; i++) {
            // Inflated without a parent, so the row gets default layout parameters when added to
            // mHotVew below.
            View view = mInflater.inflate(R.layout.home_dis_hot_article_item, null ,false);
            ImageView mImg = (ImageView) view.findViewById(R.id.mImg);
            TextView mTitle = (TextView) view.findViewById(R.id.mTitle);
            TextView mUpdateTime = (TextView) view.findViewById(R.id.mUpdateTime);
            TextView mVisitNum = (TextView) view.findViewById(R.id.mVisitNum);
            TextView mTypeName = (TextView) view.findViewById(R.id.mHotArticleType);

            final HomeDisHotArticleModel model = hotArticles.get(i);
            HomeViewUtil.scaleView(mImg, mImgWidth, mImgRatio);
            DisImageLoader.displayImage(model.getImageUrl(), mImg);
            mTitle.setText(model.getTitle());
            mUpdateTime.setText(getUpdateTime(model.getUpdateTime()));

            // 去掉阅读数
            mVisitNum.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(model.getTypeName())) {
                mTypeName.setText(model.getTypeName());
            } else {
                // Each row is freshly inflated, so the GONE never needs undoing for later data.
                mTypeName.setVisibility(View.GONE);
            }

            // The index is 1-based for the log. The listener reads mStatus when clicked, so it
            // logs the latest status set.
            final int index = i + 1;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 埋点
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("scene", mStatus);
                    map.put("index", index);
                    map.put("id", model.getTypeId());
                    CtripActionLogUtil.logCode("c_discovery_inspiration_hot", map);
                    CtripH5Manager.openUrl(mContext, model.getUrl(), null);
                }
            });
            mHotVew.addView(view);
            mArticleViews.add(view);
        }

    }

    /**
     * Returns "" for an empty string, an unparseable string or a time before 1970. Otherwise it
     * returns month-day and hour-minute from the full date-time pattern.
     */
    private String getUpdateTime(String updateTime) {
        if (TextUtils.isEmpty(updateTime)) {
            return "";
        }
        try {
            Date date = format.parse(updateTime);
            long time = date.getTime();
            // A negative epoch value means a time before 1970 UTC, which is shown as blank.
            if (time < 0) {
                return "";
            }
            return format1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

}

/*
 * Shows a favorites card with a title whose highlighted word is colored, plus a price line built
 * from the largest price drop among the given models. init computes the image width from the
 * screen width before inflating, so onFinishInflate can scale the image when the child views are
 * bound. setFavorites stores the models and fills the title and price, or hides the card when the
 * list is null or empty.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.HomeDisReductionModel;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;

/**
 * Discovery目的地详情页-新版发现-精选目的地-定制我的收藏夹
 */
public class HomeDisFavoriteView extends LinearLayout {

    private Context mContext;
    private TextView mTitle;
    private TextView mPrice;
    private ImageView mImg;
    private ArrayList<HomeDisReductionModel> favorites;
    private int mImgWidth = 0;
    private final float mImgRatio = 0.86538464F;

    public HomeDisFavoriteView(Context context) {
        super(context);
        init();
    }

    public HomeDisFavoriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mContext = getContext();
        // Example: on a 1080 px screen at density 3, 63dp is 189 px, giving (1080 - 189) / 3 = 297
        // px.
        mImgWidth = (DeviceUtil.getScreenWidth() - ResoucesUtils.getPixelFromDip(getContext(),63)) / 3;
        LayoutInflater.from(mContext).inflate(R.layout.home_dis_favorite_layout, this, true);
    }

    public void setFavorites(ArrayList<HomeDisReductionModel> models) {
        if (models == null || models.size() == 0) {
            setVisibility(GONE);
        } else {
            this.favorites = models;
            setVisibility(VISIBLE);
            // The text views are bound only in onFinishInflate, so they are checked before use.
            if (mTitle != null) {
                mTitle.setText(getTitle());
            }

            if (mPrice != null) {
                mPrice.setText(getDownPrice());
            }
        }
    }

    private CharSequence getTitle() {
        String content = getResources().getString(R.string.home_dis_favorite_title);
        String highlight = getResources().getString(R.string.home_dis_favorite_price_down);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);

        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(
                R.color.home_dis_favorite_yellow));
        // The highlight string must occur inside the title string. Otherwise indexOf gives -1, and
        // setSpan rejects a negative start.
        int startIndex = content.indexOf(highlight);
        int endIndex = startIndex + highlight.length();

        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the span uncolored.
        spannableStringBuilder.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    private String getDownPrice() {
        // The maximum starts at 0, so negative or zero differences never raise it. Example:
        // differences 3, 12 and 7 give "直降￥12"; if all are below 5, only "降" is shown.
        int price = 0;
        for (HomeDisReductionModel model : favorites) {
            if (model.getPriceDiff() > price) {
                price = model.getPriceDiff();
            }
        }

        return price < 5 ? "降" : "直降￥" + price;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTitle = (TextView) findViewById(R.id.mTitle);
        mPrice = (TextView) findViewById(R.id.mPrice);
        mImg = (ImageView) findViewById(R.id.mImg);
        // The width comes from init and the ratio is the same value as mImgRatio.
        HomeViewUtil.scaleView(mImg, mImgWidth, 0.86538464F);
    }
}

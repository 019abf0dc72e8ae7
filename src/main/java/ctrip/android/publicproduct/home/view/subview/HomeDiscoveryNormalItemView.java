/*
 * Renders one shortcut tile with an optional icon, title and subtitle, choosing among three item
 * layouts from XML attributes. The attribute constructor reads the type, icon, title and subtitle,
 * then inflates the matching layout into itself. onFinishInflate finds the icon and text views and
 * hides each one whose value is missing. setSubTitle lets a parent replace the subtitle later,
 * once those views exist.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

public class HomeDiscoveryNormalItemView extends LinearLayout {
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mSubTitle;
    private String titleStr;
    private String subTitleStr;
    private int mIconResID;
    private int layoutType;

    public HomeDiscoveryNormalItemView(Context context) {
        super(context);
    }

    public HomeDiscoveryNormalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When attrs is null nothing is read, so layoutType stays 0, the icon ID stays 0 and both
        // strings stay null.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeTravelNecessary);
            // A missing type attribute defaults to 1. Any value other than 1 or 2, including the 0
            // left when attrs is null, selects the third layout.
            layoutType = a.getInteger(R.styleable.HomeTravelNecessary_travel_type, 1);
            mIconResID = a.getResourceId(R.styleable.HomeTravelNecessary_travel_icon, 0);
            titleStr = a.getString(R.styleable.HomeTravelNecessary_travel_title);
            subTitleStr = a.getString(R.styleable.HomeTravelNecessary_travel_subject_title);
            a.recycle();
        }

        int layoutID;
        if (layoutType == 1) {
            layoutID = R.layout.home_travel_exp_travel_necessary_item_1;
        } else if (layoutType == 2) {
            layoutID = R.layout.home_travel_exp_travel_necessary_item_2;
        } else {
            layoutID = R.layout.home_travel_exp_travel_necessary_item_3;
        }
        LayoutInflater.from(context).inflate(layoutID, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIcon = (ImageView) findViewById(R.id.icon);
        mTitle = (TextView) findViewById(R.id.title);
        mSubTitle = (TextView) findViewById(R.id.subTitle);
        // A resource ID of 0 means no icon attribute was given, so the image view is hidden rather
        // than set.
        if (mIconResID == 0) {
            mIcon.setVisibility(View.GONE);
        } else {
            mIcon.setVisibility(View.VISIBLE);
            mIcon.setImageResource(mIconResID);
        }
        if (TextUtils.isEmpty(titleStr)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(titleStr);
        }
        if (TextUtils.isEmpty(subTitleStr)) {
            mSubTitle.setVisibility(View.GONE);
        } else {
            mSubTitle.setVisibility(View.VISIBLE);
            mSubTitle.setText(subTitleStr);
        }
    }

    public void setSubTitle(String str) {
        // Before onFinishInflate the view is null and the call does nothing. An empty or null
        // string hides the subtitle but keeps the earlier subTitleStr.
        if (mSubTitle != null) {
            if (TextUtils.isEmpty(str)) {
                mSubTitle.setVisibility(View.GONE);
            } else {
                subTitleStr = str;
                mSubTitle.setVisibility(View.VISIBLE);
                mSubTitle.setText(subTitleStr);
            }
        }
    }

}

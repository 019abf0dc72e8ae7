/*
 * A navigation bar built on LinearLayout whose constructors inflate nothing. Every method finds
 * its title, left-slot or right-slot views by id among children that must already exist inside the
 * bar. The slot setters replace whatever a slot holds with a freshly inflated button and make the
 * slot visible. The cached title and icon views are only set by the setTitle overloads and the
 * two-argument icon setters. Call those first: setTitleColor and the one-argument icon setters
 * otherwise do nothing, and setTitleOnClickListener and getTitle would throw.
 */
package com.ctrip.jkcar.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;

public class NaviBar extends LinearLayout{
    /**
     * Null until the matching two-argument icon setter runs, and replaced each time it runs again.
     */
    private ImageView mLeftView;
    private ImageView mRightView;

    private TextView mTitleView;
    
    public NaviBar(Context context) {
        super(context);
    }

    public NaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
	public NaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void setTitle(String title) {
    	// Looked up again on each call and cached for the color, click and getter methods.
    	mTitleView = (TextView)this.findViewById(R.id.top_bar_title);
    	mTitleView.setVisibility(View.VISIBLE);
    	mTitleView.setText(title);
    }

    /**
     * Has no effect if neither setTitle overload has run yet.
     */
    public void setTitleColor(int color) {
        if (mTitleView != null) {
            mTitleView.setTextColor(color);
        }
    }

    public void setTitle(int resid) {
    	mTitleView = (TextView)this.findViewById(R.id.top_bar_title);
        // Only the resource overload makes the title fake bold; the String overload leaves the
        // paint as it is.
        mTitleView.getPaint().setFakeBoldText(true);
    	mTitleView.setVisibility(View.VISIBLE);
    	mTitleView.setText(resid);
    }
    
    /**
     * Requires an earlier setTitle call, or mTitleView is still null.
     */
    public void setTitleOnClickListener(View.OnClickListener listener) {
        mTitleView.setOnClickListener(listener);
    }

    public String getTitle() {
        return mTitleView.getText().toString();
    }
    
    public void setRightIcon(int resId, View.OnClickListener listener) {
    	LinearLayout rootLayout = (LinearLayout)this.findViewById(R.id.top_right_layout);
    	// Inflating with the slot as parent but not attached picks up the slot's layout params.
    	// removeAllViews below then ensures the slot holds only this one button.
    	View v = LayoutInflater.from(getContext()).inflate(R.layout.navi_bar_right_btn, rootLayout,false);
    	mRightView = (ImageView)v.findViewById(R.id.btn);
    	mRightView.setImageResource(resId);
    	mRightView.setOnClickListener(listener);
    	rootLayout.removeAllViews();
    	rootLayout.addView(v);
    	rootLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Changes only the image of the button added by setRightIcon(int, OnClickListener), and keeps
     * its listener.
     */
    public void setRightIcon(int res) {
    	if (mRightView != null) {
    		mRightView.setImageResource(res);
    	}
    }
    public void setLeftIcon(int resId, View.OnClickListener listener) {
    	LinearLayout rootLayout = (LinearLayout)this.findViewById(R.id.top_left_layout);
    	View v = LayoutInflater.from(getContext()).inflate(R.layout.navi_bar_left_btn, rootLayout,false);
    	mLeftView = (ImageView)v.findViewById(R.id.btn);
    	mLeftView.setImageResource(resId);
    	mLeftView.setOnClickListener(listener);
    	rootLayout.removeAllViews();
    	rootLayout.addView(v);
    	rootLayout.setVisibility(View.VISIBLE);
    }
    
    public void setLeftIcon(int res) {
        if (mLeftView != null) {
            mLeftView.setImageResource(res);
        }
    }
    
    /**
     * setEnabled on the container does not carry down to the button inside, which keeps its own
     * enabled state.
     */
    public void enableRightIcon(boolean enable) {
    	LinearLayout rootLayout = (LinearLayout)this.findViewById(R.id.top_right_layout);
    	rootLayout.setEnabled(enable);
    }
    
    /**
     * Puts a text button in the left slot, removing any icon button, but does not cache it, so
     * later left-icon calls cannot reach this view.
     */
    public void setLeftName(int resid, View.OnClickListener listener) {
    	LinearLayout rootLayout = (LinearLayout)this.findViewById(R.id.top_left_layout);
    	View v = LayoutInflater.from(getContext()).inflate(R.layout.navi_bar_left_txt_btn, rootLayout,false);
    	TextView mLeftTextView = (TextView)v.findViewById(R.id.left_btn);
    	mLeftTextView.setText(resid);
    	mLeftTextView.setOnClickListener(listener);
    	rootLayout.removeAllViews();
    	rootLayout.addView(v);
    	rootLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Fills the right slot with the caller's own view, stretched to match the slot, and leaves
     * mRightView unchanged.
     */
    public void setRightView(View rightBtn) {
    	LinearLayout rootLayout = (LinearLayout)this.findViewById(R.id.top_right_layout);
    	rootLayout.removeAllViews();
    	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	rootLayout.addView(rightBtn, params);
    	rootLayout.setVisibility(View.VISIBLE);
    }

}

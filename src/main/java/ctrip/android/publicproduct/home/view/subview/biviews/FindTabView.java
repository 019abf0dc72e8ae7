/*
 * A tab cell that shows text with a hint fallback and switches between a selected look (top strip
 * shown, selected background) and an unselected one. Colors, the hint and the text size come from
 * XML attributes read once in initView. setText chooses between the text color and the hint color.
 * setSelected acts only when the requested state differs from mIsSelected.
 */
package ctrip.android.publicproduct.home.view.subview.biviews;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

public class FindTabView extends LinearLayout {

    private View mTopView;
    private int mSelectedColor;
    private int mUnselectedColor;
    private int mTextColor;
    private int mHintTextColor;
    private String mHintString;
    private TextView mTextTv;
    
    private boolean mIsSelected;

    public FindTabView(Context context) {
        super(context);
        initView(null);
    }

    public FindTabView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public FindTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(@Nullable AttributeSet attrs) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.home_find_des_filter_tab_view, this);
        mTextTv = (TextView) root.findViewById(R.id.text_tv);
        mTopView = root.findViewById(R.id.top_view);

        // With no attributes, as from the one-argument constructor, every color field stays 0 and
        // the hint stays null, so the backgrounds are transparent.
        if(attrs != null){
	        Resources resources = getContext().getResources();
	        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FindTabView);
	        mSelectedColor = a.getColor(R.styleable.FindTabView_ftvSelectedBackground, resources.getColor(R.color.white));
	        mUnselectedColor = a.getColor(R.styleable.FindTabView_ftvUnselectedBackground, resources.getColor(R.color.btn_tab_unselected));
	        mTextColor = a.getColor(R.styleable.FindTabView_ftvTextColor, 0xff66a0ff);
	        mHintTextColor = a.getColor(R.styleable.FindTabView_ftvHintTextColor, 0xff333333);
	        mHintString = a.getString(R.styleable.FindTabView_ftvHintText);
	
	        int topBg = a.getColor(R.styleable.FindTabView_ftvTopViewBackground, 0xff66a0ff);
	        mTopView.setBackgroundColor(topBg);
	        // getDimension returns pixels, so the size is applied as pixels; the default is 13sp.
	        float text_size = a.getDimension(R.styleable.FindTabView_ftvTextSize,
	                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, resources.getDisplayMetrics()));
	        mTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
	        mTextTv.setText(mHintString);
	        mTextTv.setTextColor(mHintTextColor);
	
	        a.recycle();
        }
        // Starts every tab unselected, hiding the top strip and setting mIsSelected to false,
        // which setSelected compares against.
        onTabUnselected(false);
    }

    public void setText(String str) {
    	// Null or empty text falls back to the hint, shown in the hint color.
    	if(TextUtils.isEmpty(str)){
    		onTextClear();
    	}else{
    		onTextSet(str);
    	}
    }

    private void onTextSet(String str){
    	mTextTv.setTextColor(mTextColor);
		mTextTv.setText(str);
    }
    
    private void onTextClear(){
    	mTextTv.setTextColor(mHintTextColor);
		mTextTv.setText(mHintString);
    }
    
    /**
     * This two-argument overload is separate from View.setSelected(boolean), so it leaves the
     * View's own selected state untouched. A repeated call with the current state does nothing.
     */
    public void setSelected(boolean select, boolean anim) {
    	if(mIsSelected != select){
    		if(select){
	            onTabSelected(anim);
	        }else{
	            onTabUnselected(anim);
	        }
    		
    		Log.d("View", "select:" + select + " anim:" + anim);
    	}
    }

    private void onTabSelected(boolean anim) {
        mTopView.setVisibility(VISIBLE);
        setBackgroundColor(mSelectedColor);
        mIsSelected = true;
    }

    private void onTabUnselected(boolean anim) {
        mTopView.setVisibility(GONE);
        setBackgroundColor(mUnselectedColor);
        mIsSelected = false;
    }
}

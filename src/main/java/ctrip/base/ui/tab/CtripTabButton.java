/*
 * A vertical tab strip: a horizontal RadioGroup of equal-width tabs, a 3dp sliding indicator bar
 * one tab wide, and a 1dp divider. The tab count, default tab and row height come from XML
 * attributes. setTabTitle can rebuild the tabs and resize the bar. Both a user tap, through the
 * RadioGroup listener, and setSelectTab recolor the tab texts and slide the bar from mSelectIndex
 * to the new index. mSelectIndex therefore always holds the position the bar was last animated to.
 */
package ctrip.base.ui.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import ctrip.business.R;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 * 简单的tab title view
 * 底部带有选中指示条和分割线
 */
public class CtripTabButton extends LinearLayout {

    private RadioGroup mRadioGroup;
    /**
     * Kept so the last TranslateAnimation stays referenced; with fill-after it holds the bar at
     * its target offset.
     */
    private Animation mAnimation;
    private View mAnimView;
    private int mTabNum = 3;
    private int mSelectIndex;
    /**
     * Width of one tab in pixels, i.e. screen width divided by tab count, e.g. 1080 / 3 = 360;
     * used both to size the indicator bar and to scale its offsets.
     */
    private float mTabWidth =0.0f;
    private float mTabHeight = 0.0f;
    private OnTabItemSelectedListener mOnTabSelectedListener;

    public CtripTabButton(Context context, AttributeSet attrs){
        super(context,attrs);
        setOrientation(LinearLayout.VERTICAL);
        setUpChildView(context,attrs);
    }

    /**
     * 外部设置监听
     * @param tabSelectedListener
     */
    public void setOnTabItemSelectedListener(OnTabItemSelectedListener tabSelectedListener){
        mOnTabSelectedListener = tabSelectedListener;
    }

    public CtripTabButton(Context context){
      this(context, null);
    }

    /**
     * 初始化所有view
     * @param attrs
     */
    protected void setUpChildView(Context context,AttributeSet attrs){
        // Falls back to 3 tabs, tab 0 selected and a 50dp row when the attributes are absent (e.g.
        // the one-argument constructor passes null attrs).
        TypedArray arr = context.obtainStyledAttributes(attrs,R.styleable.CtripTabRadio);
        if(arr!=null){
            mTabNum = arr.getInteger(R.styleable.CtripTabRadio_tab_num, 3);
            mSelectIndex = arr.getInteger(R.styleable.CtripTabRadio_tab_default, 0);
            mTabHeight = arr.getDimension(R.styleable.CtripTabRadio_tab_height, DeviceInfoUtil.getPixelFromDip(50));
            arr.recycle();
        }
        // Width is taken from the whole screen, not from this view's measured width, so the bar
        // only lines up with the tabs when the strip spans the screen.
        mTabWidth = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[0] / mTabNum;
        //添加 radio group 到 layout
        mRadioGroup = new RadioGroup(context);
        mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
        addChildRadio();
        LayoutParams bottomLp = new LayoutParams(-1,(int)mTabHeight);
        addView(mRadioGroup,bottomLp);
        //添加tab点击高亮框
        int lineHeight = DeviceInfoUtil.getPixelFromDip(3);
        // The bar is added after the RadioGroup, so it sits at the left edge under the first tab;
        // all later movement is done by translation, not by relayout.
        LayoutParams bottomLp1 = new LayoutParams((int)mTabWidth,lineHeight);
        mAnimView = new View(context);
        mAnimView.setBackgroundResource(R.color.comment_select_btn);
        addView(mAnimView,bottomLp1);
        //初始化底边分割线
        View bottomLine = new View(context);
        lineHeight = DeviceInfoUtil.getPixelFromDip(1);
        LayoutParams bottomLp2 = new LayoutParams(LayoutParams.MATCH_PARENT,lineHeight);
        bottomLine.setBackgroundResource(R.color.ui_bg_divider);
        addView(bottomLine, bottomLp2);
        // Called before the change listener is attached, so the initial selection moves the bar
        // without notifying anyone.
        setSelectTab(mSelectIndex);
        onTabChanged();
    }

    /**
     * add radio buttons, one per tab
     */
    private void addChildRadio(){
        for(int i = 0; i < mTabNum;i++){
            // Zero width with weight 1 splits the row evenly among the tabs.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(0,-1, 1.0f);
            RadioButton rb = new RadioButton(getContext());
            // A transparent button drawable hides the radio circle, leaving only centred text.
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setGravity(Gravity.CENTER);
            rb.setTextColor(getResources().getColor(R.color.common_tab_color_selector));
            rb.setTextSize(13.0f);
            rb.setChecked(false);
            mRadioGroup.addView(rb,lp);
        }
    }

    /**
     * 动态设置tab 高度
     * @param height
     */
    public void setTabHeight(int height){
        // Height is in pixels and only takes effect once the RadioGroup has been added with
        // LinearLayout params during setup.
        if(mRadioGroup!=null){
            LinearLayout.LayoutParams lp  = (LinearLayout.LayoutParams)mRadioGroup.getLayoutParams();
            if(lp!=null){
                lp.height = height;
                mRadioGroup.setLayoutParams(lp);

            }
        }
    }


    private void caculateAnimWidth(){
        if(mAnimView!=null){
            LinearLayout.LayoutParams lp =(LinearLayout.LayoutParams) mAnimView.getLayoutParams();
            if(lp!=null && mTabNum > 0){
                // Recomputes the tab width after the tab count changes, e.g. going from 3 to 4
                // tabs on a 1080px screen shrinks the bar from 360 to 270. The mTabNum > 0 check
                // skips this for an empty title list.
                int mFinalTabWidth = lp.width = DeviceInfoUtil.getScreenSize(getResources().getDisplayMetrics())[0] / mTabNum;
                mTabWidth = mFinalTabWidth;
                mAnimView.setLayoutParams(lp);
            }
        }
    }

    /**
     *
     * 设置tab title
     * @param titles
     */
    public void setTabTitle( List<? extends CharSequence> titles){
        if(titles!=null){
            // A size mismatch rebuilds all radio buttons, which drops their old text and checked
            // state.
            if(titles.size()!=mTabNum){
                mTabNum = titles.size();
                //remove all children
                mRadioGroup.removeAllViews();
                addChildRadio();
                caculateAnimWidth();
            }
            // After any rebuild the child count equals titles.size(), so titles.get(i) stays
            // within the list.
            for(int i=0;i< mRadioGroup.getChildCount();i++){
                RadioButton radio = (RadioButton) mRadioGroup.getChildAt(i);
                radio.setText(titles.get(i));
            }
        }
    }

    /**
     * 选中指定tab
     * @param index
     */
    public void setSelectTab(int index){
        // Only changes text colors and the bar position; it does not check a radio button, so no
        // listener callback results.
        if(index < mRadioGroup.getChildCount()) {
            // clearCheck reports id -1 to the listener; since no child has that id, index stays -1
            // and the listener does nothing more.
            mRadioGroup.clearCheck();
            for (int i = 0; i < mRadioGroup.getChildCount(); i++) {
                RadioButton radio = (RadioButton) mRadioGroup.getChildAt(i);
                if(i == index){
                    radio.setTextColor(getResources().getColor(R.color.comment_select_btn));
                }else{
                    radio.setTextColor(getResources().getColor(R.color.background_dialog));
                }
            }
            startAnimation(mSelectIndex, index);

            mSelectIndex = index;
        }
    }

    /**
     * state select listener
     */
    private void onTabChanged(){
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int index = -1;
                for(int i = 0;i < mRadioGroup.getChildCount();i++){
                     RadioButton radio = (RadioButton) mRadioGroup.getChildAt(i);
                     if(radio.getId() == checkedId){
                         index = i;
                         radio.setTextColor(getResources().getColor(R.color.comment_select_btn));
                     }else{
                         radio.setTextColor(getResources().getColor(R.color.background_dialog));
                     }
                }
                // Only a real tab hit notifies the listener and moves the bar; the callback runs
                // before the animation starts.
                if(index!=-1){
                    if(mOnTabSelectedListener!=null){
                        mOnTabSelectedListener.onTabItemClicked(index, CtripTabButton.this);
                    }
                    //start animation
                    startAnimation(mSelectIndex, index);
                    mSelectIndex = index;
                }

            }
        });
    }

    private void startAnimation(float from,float to){
        // Offsets are absolute from the bar's layout position at tab 0, e.g. with 360px tabs
        // moving from tab 0 to 2 translates 0 to 720. Fill-after keeps the bar at 720 afterwards.
        float fromX = from * mTabWidth;
        float toX = to * mTabWidth;
        mAnimation = new TranslateAnimation(fromX, toX, 0, 0);
        mAnimation.setFillAfter(true);
        mAnimation.setDuration(300);
        mAnimView.startAnimation(mAnimation);
    }


    /**
     * TabItem 选择监听
     */
    public static interface OnTabItemSelectedListener{
        public void onTabItemClicked(int positon, View tabButton);
    }
}

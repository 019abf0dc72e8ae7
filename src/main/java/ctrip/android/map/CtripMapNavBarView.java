/*
 * Builds a map navigation bar from an inflated layout that holds a back button, a two-option radio
 * group for driving or walking routes, and a prompt line with a spacer view. Callers set the
 * initial route type, the button labels and the listeners. Each radio change or back click goes to
 * the listener passed in, or else to the RN listener field, and is then logged as a metric tagged
 * with mBizType. When the bar is flagged as coming from CRN, every layout request also posts a
 * manual measure and layout at the current size.
 */
package ctrip.android.map;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CtripMapNavBarView extends FrameLayout {
    private View mBackView;
    private RadioGroup mNavBarGroup;
    private TextView mNavBarPrompt;
    private View mEmptyView;
    private RadioButton mLeftRadioBtn,mRightRadioBtn;

    public OnRNNavBarTypeSelectListener mRNNavBarSelectListener;
    public OnRNBackBtnClickListener mRNBackBtnClickListener;

    private boolean mFromCRN=false;  //来源是否是CRN，若是，需要手动重新布局
    /**
     * Set to true by setSelectRouterType once the group exists, whatever type it was given;
     * initViews sets it back to false.
     */
    private boolean mInitTypeDone;

    /**
     * Read only when a click happens, so it may be set after the listeners are installed.
     */
    public String mBizType;

    public CtripMapNavBarView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CtripMapNavBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CtripMapNavBarView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    /**
     * All three constructors call this, so the child view fields are bound before any other method
     * runs; the prompt and the spacer start hidden.
     */
    private void initViews(){
        inflate(getContext(), R.layout.cmap_navbar_view,this);
        mBackView =this.findViewById(R.id.navBarBack);
        mNavBarGroup = (RadioGroup)this.findViewById(R.id.navBarRadio);
        mNavBarPrompt = (TextView)this.findViewById(R.id.navBarPrompt);
        mEmptyView = this.findViewById(R.id.marginEmptyView);
        mLeftRadioBtn = (RadioButton)this.findViewById(R.id.navBarDrive);
        mRightRadioBtn = (RadioButton)this.findViewById(R.id.navBarWalk);

        mNavBarPrompt.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
        mInitTypeDone=false;
    }

    public void setFromCRN(boolean fromCRN){
        mFromCRN = fromCRN;
    }
    public boolean isInitTypeDone(){
        return mInitTypeDone;
    }
    //设置初始路径类型
    public void setSelectRouterType(CtripMapRouterModel.RouterType selectType){
        if(mNavBarGroup!=null){
            // The flag is set even when selectType is null or neither type, and then nothing gets
            // checked. After showNavBarChoices has installed its listener, a check that changes
            // the selection fires that listener like a user tap, metric included.
            mInitTypeDone = true;
            if (selectType == CtripMapRouterModel.RouterType.DRIVING) {
                mNavBarGroup.check(R.id.navBarDrive);
            } else if (selectType == CtripMapRouterModel.RouterType.WALKING) {
                mNavBarGroup.check(R.id.navBarWalk);
            }
        }
    }
    public CtripMapRouterModel.RouterType getCurrentNavrBarType(){
        CtripMapRouterModel.RouterType routerType;
        if(mNavBarGroup!=null){
            // Any id other than the drive button maps to WALKING, including -1 when nothing is
            // checked; a null group gives DRIVING instead.
            int checkedId = mNavBarGroup.getCheckedRadioButtonId();
            if (checkedId==R.id.navBarDrive){
                routerType = CtripMapRouterModel.RouterType.DRIVING;
            }else{
                routerType = CtripMapRouterModel.RouterType.WALKING;
            }
        }else{
            routerType = CtripMapRouterModel.RouterType.DRIVING;
        }
        return routerType;
    }
    public void showNavBarMessage(String msg){
        // The prompt and the spacer are shown and hidden together; a null or empty msg hides both.
        if(mNavBarPrompt!=null&&!TextUtils.isEmpty(msg)){
            mNavBarPrompt.setVisibility(VISIBLE);
            mEmptyView.setVisibility(VISIBLE);
            mNavBarPrompt.setText(msg);
        }else{
            mNavBarPrompt.setVisibility(GONE);
            mEmptyView.setVisibility(GONE);
        }
    }

    public void showNavBarChoices(final OnNavBarTypeSelectListener selectListener){
        if(mNavBarGroup!=null){
            mNavBarGroup.setVisibility(View.VISIBLE);
            // This replaces any earlier listener, so only the latest selectListener gets
            // callbacks.
            mNavBarGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // The listener argument wins. The RN field is read at change time, so
                    // setRNNavBarSelectListener may be called later, and that listener gets the
                    // enum's mName string rather than the enum.
                    if(selectListener!=null){
                        selectListener.navBarTypeSelect(checkedId== R.id.navBarDrive?CtripMapRouterModel.RouterType.DRIVING:CtripMapRouterModel.RouterType.WALKING);
                    }else{
                        if(mRNNavBarSelectListener!=null){
                            mRNNavBarSelectListener.navBarTypeSelect(CtripMapNavBarView.this,checkedId== R.id.navBarDrive?CtripMapRouterModel.RouterType.DRIVING.mName:CtripMapRouterModel.RouterType.WALKING.mName);
                        }
                    }

                    // The metric is logged on every change, whether or not any listener received
                    // it.
                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("biztype",mBizType);
                    dataMap.put("type","navi");
                    LogUtil.logMetric("o_map_component_operation_click", 0, dataMap);
                }
            });
        }
    }
    public void setNavBarChoiceText(String driveText,String walkText){
        // Only when both are null do the buttons get the default labels, with no subtitle and no
        // size span.
        if(driveText==null&&walkText==null){
            if(mLeftRadioBtn!=null){
                mLeftRadioBtn.setText("驾车");
            }
            if(mRightRadioBtn!=null){
                mRightRadioBtn.setText("步行");
            }
        }else {
            if(driveText==null){
                driveText="";
            }
            if(walkText==null){
                walkText="";
            }
            int driveTextLen = driveText.length();
            int walkTextLen = walkText.length();
            int maxLen = Math.max(driveTextLen, walkTextLen);
            int aDiff;
            String space;
            //较短的文字两侧补\b，使两边对齐
            if(driveTextLen<maxLen){
                aDiff = maxLen-driveTextLen;
                space = "";
                for (int i = 0; i < aDiff/2; i++) {
                    space+="\b\b";
                }
                driveText+=space+"\b\b";
                driveText="\b"+space+driveText;
            }else if(walkTextLen<maxLen){
                aDiff = maxLen-walkTextLen;
                space = "";
                for (int i = 0; i < aDiff/2; i++) {
                    space+="\b\b";
                }
                walkText+=space+"\b\b";
                walkText="\b"+space+walkText;
            }

            if(mLeftRadioBtn!=null){
                // The newline is left out only when both texts are empty, and then the button
                // shows just the label.
                String driveSourceText = "驾车"+(maxLen>0?"\n":"")+driveText;
                SpannableString spanString = new SpannableString(driveSourceText);
                //设置字体大小
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11));
                // indexOf locates the subtitle after the label. For an empty subtitle it returns
                // 0, so the span covers nothing.
                int start = driveSourceText.indexOf(driveText);
                int end = start+driveText.length();
                // The 11dp size applies only to the subtitle, so the label keeps the button's own
                // text size.
                spanString.setSpan(ass, start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mLeftRadioBtn.setText(spanString);
            }
            if(mRightRadioBtn!=null){
                String walkSourceText = "步行"+(maxLen>0?"\n":"")+walkText;
                SpannableString spanString = new SpannableString(walkSourceText);
                //设置字体大小
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(ResoucesUtils.getPixelFromDip(11));
                int start = walkSourceText.indexOf(walkText);
                int end = start+walkText.length();
                spanString.setSpan(ass, start,end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRightRadioBtn.setText(spanString);
            }
        }
    }
    public void hideNavBarChoice(){
        if(mNavBarGroup!=null){
            mNavBarGroup.setVisibility(GONE);
        }
    }

    public void hideNarbarBack(){
        if(mBackView!=null){
            mBackView.setVisibility(GONE);
        }
    }
    /**
     * This works like the radio listener: the listener passed in wins, otherwise the RN back
     * listener is read at click time, and a back metric is logged either way.
     */
    public void setBackClickListener(final OnClickListener listener){
        if(mBackView!=null){
            mBackView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onClick(v);
                    }else{
                        if(mRNBackBtnClickListener!=null){
                            mRNBackBtnClickListener.onClick(CtripMapNavBarView.this);
                        }
                    }

                    Map<String, Object> dataMap = new HashMap<>();
                    dataMap.put("biztype",mBizType);
                    dataMap.put("type","back");
                    LogUtil.logMetric("o_map_component_operation_click", 0, dataMap);
                }
            });
        }
    }
    public interface OnNavBarTypeSelectListener{
        void navBarTypeSelect(CtripMapRouterModel.RouterType newType);
    }

    // =====================================for rn===========================================
    public interface OnRNNavBarTypeSelectListener{
        /**
         * routerName is the mName of the RouterType for the checked button.
         */
        void navBarTypeSelect(CtripMapNavBarView navBarView,String routerName);
    }
    public interface OnRNBackBtnClickListener{
        void onClick(CtripMapNavBarView navBarView);
    }
    public void setRNNavBarSelectListener(OnRNNavBarTypeSelectListener navBarSelectListener){
        mRNNavBarSelectListener = navBarSelectListener;
    }
    public void setRNBackBtnClickListener(OnRNBackBtnClickListener backBtnClickListener){
        mRNBackBtnClickListener=backBtnClickListener;
    }

    @Override
    public void requestLayout() {
        // Each call posts one more pass, which runs after the current message on the view's
        // handler.
        super.requestLayout();
        if(mFromCRN){
            this.post(measureAndLayout);
        }
    }
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // This re-measures with EXACTLY specs at the current width and height and lays out at
            // the current bounds, so children are placed without the view changing its own size.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };
}

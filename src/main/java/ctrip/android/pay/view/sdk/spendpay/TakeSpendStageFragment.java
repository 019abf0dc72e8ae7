/*
 * A bottom panel fragment that lists instalment options, shows the amount title, and reports
 * selection, pay, info and close taps to an OnOperateListener. The caller sets the listener and
 * delegate, then feeds setPayAmount and setStageData once the view exists, and initView plays the
 * slide-in animation. Each option row is a PaySelectItemView tagged with its StageInfoWarpModel.
 * mSelectedStageView tracks the checked row, so a new click unchecks the old model and rebinds
 * both rows. Leaving removes the fragment at once or after an exit animation, and the back key
 * takes the shorter close animation.
 */
package ctrip.android.pay.view.sdk.spendpay;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.sdk.quickpay.OnAnimStateListener;
import ctrip.android.pay.view.sdk.quickpay.PaySelectItemView;
import ctrip.android.pay.view.sdk.quickpay.PayTipsView;
import ctrip.android.pay.view.sdk.quickpay.QuickPayAnimInfo;
import ctrip.android.pay.view.sdk.quickpay.QuickPayAnimManager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.handle.PriceType;
import ctrip.business.util.CheckDoubleClick;

import java.util.List;

public class TakeSpendStageFragment extends CtripServiceFragment implements IOnKeyBackEvent {

    /**
     * Milliseconds for the enter animation and the normal exit animation. The back-key close uses
     * the shorter ANIM_CLOSE_DURING.
     */
    private static final int ANIM_IN_OUT_DURING = 400;
    private static final int ANIM_CLOSE_DURING = 200;

    /**
     * The scroll area is capped at four and a half item heights plus the price header height, so a
     * fifth row shows cut in half.
     */
    private static final float MAX_STAGE_ITEM_LINE = 4.5f;

    /**
     * Receives onResume, onViewCreated and onDetach from this fragment. Each call is skipped while
     * it is null.
     */
    private PayTypeFragmentUtil.TakeSpendStageDelegate mFragmentDelegate;

    private View mContentView;
    private View mRootView;
    private LinearLayout mStageSelectLayout;
    private PayTipsView mTitlePriceView;
    private PaySelectItemView mSelectedStageView;
    private ScrollView mStageScroll;
    private SVGImageView mInfoImg;
    private TextView mInfoTxt;

    /**
     * Receives every user action. Each callback is skipped when it is null.
     */
    private OnOperateListener mOnOperateListener;

    public static TakeSpendStageFragment newInstance() {
        return new TakeSpendStageFragment();
    }

    public void setOnOperateListener(OnOperateListener onOperateListener) {
        mOnOperateListener = onOperateListener;
    }

    public void setFragmentDelegate(PayTypeFragmentUtil.TakeSpendStageDelegate takeSpendInfoFragmentDelegate) {
        mFragmentDelegate = takeSpendInfoFragmentDelegate;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mFragmentDelegate != null)
            mFragmentDelegate.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from a container are not applied to the root
        // view.
        mRootView = inflater.inflate(R.layout.pay_take_spend_stage_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before the delegate's onViewCreated, so the delegate can already call the
        // setters that need the views.
        initView(view);
        if (mFragmentDelegate != null)
            mFragmentDelegate.onViewCreated();
    }

    private void initView(View view){
        mContentView = view.findViewById(R.id.stage_content_layout);
        mStageScroll = (ScrollView) view.findViewById(R.id.stage_scroll);
        // Runs before each draw until the scroll view reaches the cap. For example, with 50px
        // items and a 60px price header the cap is 4.5*50+60=285px.
        mStageScroll.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Skipped when detached, because getResources needs a host context.
                if (!isAdded())
                    return true;
                int maxHeight = (int) (MAX_STAGE_ITEM_LINE * getResources().getDimensionPixelSize(R.dimen.pay_take_spend_stage_item_height))
                        + getResources().getDimensionPixelSize(R.dimen.pay_take_spend_price_height);
                // When the measured height reaches the cap, the listener removes itself and fixes
                // the height there, so longer lists scroll. Shorter lists keep their own height
                // and the listener stays attached.
                if (mStageScroll.getMeasuredHeight() >= maxHeight) {
                    mStageScroll.getViewTreeObserver().removeOnPreDrawListener(this);
                    ViewGroup.LayoutParams params = mStageScroll.getLayoutParams();
                    params.height = maxHeight;
                    mStageScroll.setLayoutParams(params);
                }
                return true;
            }
        });
        // Keeps a multi-finger touch from reaching two option rows at once.
        mStageScroll.setMotionEventSplittingEnabled(false);
        mStageSelectLayout = (LinearLayout) view.findViewById(R.id.stage_select);
        mTitlePriceView = (PayTipsView) view.findViewById(R.id.stage_title_price);
        TextView txtSubmit = (TextView) view.findViewById(R.id.stage_submit);
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fast double tap is ignored. The info and close buttons use the same guard.
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    if (mOnOperateListener != null)
                        mOnOperateListener.onStagePayClicked();
                }
            }
        });
        mInfoImg = (SVGImageView) view.findViewById(R.id.stage_info_img);
        mInfoTxt = (TextView) view.findViewById(R.id.stage_info_txt);
        ViewGroup viewInfo = (ViewGroup) view.findViewById(R.id.stage_info);
        viewInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    if (mOnOperateListener != null)
                        mOnOperateListener.onInformationClicked();
                }
            }
        });
        // Darkens the info icon and text on press or move, and returns them to grey on release or
        // cancel. Returning false lets the click listener still run.
        viewInfo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN
                        || motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mInfoImg.setSvgPaintColor(getResources().getColor(R.color.text_dialog_title));
                    mInfoImg.setSvgSrc(R.raw.pay_icon_info, getContext());
                    mInfoTxt.setTextColor(getResources().getColor(R.color.text_dialog_title));
                }else if(motionEvent.getAction() == MotionEvent.ACTION_UP
                        || motionEvent.getAction() == MotionEvent.ACTION_CANCEL){
                    mInfoImg.setSvgPaintColor(getResources().getColor(R.color.color_d2d2d2));
                    mInfoImg.setSvgSrc(R.raw.pay_icon_info, getContext());
                    mInfoTxt.setTextColor(getResources().getColor(R.color.color_a0a0a0));
                }
                return false;
            }
        });
        SVGImageView imgCancel = (SVGImageView) view.findViewById(R.id.stage_cancel);
        PayUtil.setColorSelector(getContext(), imgCancel, R.color.pay_btn_arrow_blue,
                R.raw.pay_btn_refund_cancel_svg, R.color.color_999999, R.raw.pay_btn_refund_cancel_svg);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    if (mOnOperateListener != null)
                        mOnOperateListener.onCloseClicked();
                }
            }
        });

        // The enter animation plays over ANIM_IN_OUT_DURING as soon as the views are found.
        QuickPayAnimInfo animInfo = new QuickPayAnimInfo(1003, ANIM_IN_OUT_DURING, false);
        QuickPayAnimManager.dialogInWithAnimation(getContext(), animInfo, mContentView);
    }

    public void setBackgroundColor(int color){
        if (mRootView != null)
            mRootView.setBackgroundColor(color);
    }

    public void setPayAmount(PriceType priceType){
        if (mTitlePriceView != null) {
            // Old text is always cleared, so a null price leaves the title empty.
            mTitlePriceView.cleanText();
            if (priceType != null) {
                // Appends the title, the currency label and the formatted amount, and gives only
                // the amount the value style.
                mTitlePriceView.addText(getString(R.string.pay_stage_title), R.style.pay_take_spend_price_title_txt)
                        .addText(getString(R.string.pay_rmb), R.style.pay_take_spend_price_title_txt)
                        .addText(PayUtil.toDecimalString(priceType.priceValue), R.style.pay_take_spend_price_value_txt)
                        .showText();
            }
        }
    }

    public void setStageData(List<StageInfoWarpModel> stageInfoWarpModelList){
        // Does nothing before the views exist or for a null list. Otherwise it removes all rows
        // and rebuilds one per model, in list order.
        if (mStageSelectLayout != null && stageInfoWarpModelList != null){
            mStageSelectLayout.removeAllViews();
            for (StageInfoWarpModel stageInfoWarpModel : stageInfoWarpModelList) {
                PaySelectItemView paySelectItemView = new PaySelectItemView(getContext());
                paySelectItemView.setBackgroundResource(R.drawable.pay_take_spend_stage_item_bg);
                bindItemData(paySelectItemView, stageInfoWarpModel);
                mStageSelectLayout.addView(paySelectItemView);
                paySelectItemView.setOnClickListener(onStageClickListener);
            }
            // A lone option is selected by a simulated click, which also calls onStageSelected. An
            // empty list simply leaves no rows.
            if (stageInfoWarpModelList.size() == 1){
                try {
                    mStageSelectLayout.getChildAt(0).performClick();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Moves the check mark to the clicked row. It clears and rebinds the previous row's model,
     * marks the new one, then reports it. Clicking the already selected row clears it, re-marks it
     * and reports it again.
     */
    private View.OnClickListener onStageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof PaySelectItemView){
                PaySelectItemView mPaySelectItemView = (PaySelectItemView) v;
                Object tag = mPaySelectItemView.getTag(R.id.pay_take_spend_stage_model_tag_id);
                if (tag != null && (tag instanceof StageInfoWarpModel)){
                    StageInfoWarpModel tempStageInfoWarpModel = (StageInfoWarpModel) tag;
                    if (mSelectedStageView != null){
                        // The cast is unchecked, relying on bindItemData having tagged every row
                        // with a StageInfoWarpModel.
                        StageInfoWarpModel oldStageInfoWarpModel = (StageInfoWarpModel) mSelectedStageView.getTag(
                                R.id.pay_take_spend_stage_model_tag_id);
                        oldStageInfoWarpModel.mIsSelected = false;
                        bindItemData(mSelectedStageView, oldStageInfoWarpModel);
                    }
                    tempStageInfoWarpModel.mIsSelected = true;
                    mSelectedStageView = mPaySelectItemView;
                    bindItemData(mSelectedStageView, tempStageInfoWarpModel);
                    if (mOnOperateListener != null) {
                        mOnOperateListener.onStageSelected(tempStageInfoWarpModel);
                    }
                }
            }
        }
    };

    /**
     * Redraws a row from its model, so it can be called again after mIsSelected changes. Storing
     * the model as the row tag is what lets the click handler find it.
     */
    private void bindItemData(PaySelectItemView paySelectItemView, StageInfoWarpModel stageInfoWarpModel){
        paySelectItemView.useStageMode();
        TextView name = paySelectItemView.getTxtName();
        TextView desc = paySelectItemView.getTxtDesc();
        SVGImageView status = paySelectItemView.getSvgStatus();

        // The setTextAppearance(int) overload exists only from API 23, so older versions use the
        // Context overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            name.setTextAppearance(R.style.pay_take_spend_name_txt);
            desc.setTextAppearance(R.style.pay_take_spend_desc_txt);
        } else {
            name.setTextAppearance(getContext(), R.style.pay_take_spend_name_txt);
            desc.setTextAppearance(getContext(), R.style.pay_take_spend_desc_txt);
        }

        // An empty title hides the name view, and an empty description hides the description view
        // in the same way.
        if (!TextUtils.isEmpty(stageInfoWarpModel.getTitleText())) {
            name.setText(stageInfoWarpModel.getTitleText());
        }else {
            name.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(stageInfoWarpModel.getDescText())) {
            desc.setText(stageInfoWarpModel.getDescText());
        }else {
            desc.setVisibility(View.GONE);
        }
        status.setVisibility(View.VISIBLE);
        if (stageInfoWarpModel.mIsSelected) {
            // 设置选中
            paySelectItemView.setSvgStatusImage(R.color.text_dialog_title, R.raw.pay_quick_check);
        }else {
            // 设置未选中
            paySelectItemView.setSvgStatusImage(R.color.text_dialog_title, R.raw.pay_quick_uncheck);
        }

        // This tag is the only link from a row back to its model.
        paySelectItemView.setTag(R.id.pay_take_spend_stage_model_tag_id, stageInfoWarpModel);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mFragmentDelegate != null)
            mFragmentDelegate.onDetach();
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // The back key always consumes the event and leaves with the short close animation.
        leave(true, true);
        return true;
    }

    /**
     * Must be called after onViewCreated, since neither view is null-checked. A running content
     * animation is cleared before the visibility is applied to both views.
     */
    public void setContentVisibility(int visibility){
        mContentView.clearAnimation();
        mContentView.setVisibility(visibility);
        mRootView.setVisibility(visibility);
    }

    /**
     * A public exit that uses the normal out animation when withAnim is true.
     */
    public void leave(boolean withAnim){
        leave(false, withAnim);
    }

    private void leave(boolean isBack, boolean withAnim){
        // Removes at once when the fragment is detached or hidden, when no animation is wanted, or
        // when the content is not showing, because no exit animation can play then.
        if (!isAdded() || !isVisible() || !withAnim || mContentView.getVisibility() != View.VISIBLE) {
            CtripFragmentExchangeController.removeFragment(getFragmentManager(), this);
        }else {
            // Back uses the ANIM_CLOSE_DURING close animation, and other exits use
            // ANIM_IN_OUT_DURING.
            QuickPayAnimInfo animInfo = !isBack ? new QuickPayAnimInfo(1008, ANIM_IN_OUT_DURING, false)
                    : new QuickPayAnimInfo(1000, ANIM_CLOSE_DURING, true);
            QuickPayAnimManager.dialogOutWithAnimation(getContext(), animInfo, mContentView, new OnAnimStateListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    // Removal waits for the animation's end, so the content stays attached while
                    // it plays.
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), TakeSpendStageFragment.this);
                }
            });
        }
    }

    /**
     * onStageSelected fires on every row click, including the automatic click on a lone option.
     */
    interface OnOperateListener{
        void onStageSelected(StageInfoWarpModel stageInfoWarpModel);
        void onStagePayClicked();
        void onInformationClicked();
        void onCloseClicked();
    }
}

/*
 * Shows the installment (stage) choices of the fast-pay take-spend flow as a list of rows in an
 * animated dialog, and writes the chosen stage back into the shared FastPayCacheBean. onCreateView
 * inflates the layout, then initView marks the already chosen stage in the wrapper list before
 * setStageData builds one PaySelectItemView per wrapper. bindItemData draws each row from the
 * wrapper's mIsSelected flag, and the click listener moves that flag and hands control to the
 * manager. The back button and the back key both go through goBackEvent, which decides where to
 * return from backFromStageListFragmentViewTag in the cache bean.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.sdk.quickpay.PaySelectItemView;
import ctrip.android.pay.view.sdk.spendpay.StageInfoWarpModel;
import ctrip.android.view.h5.CtripH5Manager;

import java.util.ArrayList;

/**
 * 国内支付，快速支付分期列表页
 */
public class FastPayStageListDialog extends AnimationBaseDialog implements IOnKeyBackEvent {

    /**
     * Written into the cache bean's viewTag when a stage is picked and viewTag is still empty.
     */
    public static final String DIALOG_TAG = "FastPayStageListDialog";
    private FastPayDialogManager mFastPayDialogManager = null;
    private SVGImageView mBackBtn = null;
    private TextView mRuleTxt = null;
    private LinearLayout mStageLayout = null;
    /**
     * The row that currently shows the check mark; bindItemData sets it for a selected model, and
     * the click listener reads it to clear the previous check.
     */
    private PaySelectItemView mSelectedStageView = null;
    /**
     * The wrappers' mIsSelected flags are changed in place, so any other holder of this same list
     * sees the new selection.
     */
    private ArrayList<StageInfoWarpModel> mStageInfoWarpModelList = null;
    private FastPayCacheBean mFastCacheBean = null;

    /**
     * Factory instead of constructor arguments, so the dialog fragment keeps a no-argument
     * constructor. The manager, list and cache bean are held by reference and are never copied,
     * and they are not saved in a Bundle, so a recreated dialog dismisses itself.
     */
    public static FastPayStageListDialog newInstance(
            FastPayDialogManager mFastPayDialogManager,
            ArrayList<StageInfoWarpModel> stageInfoWarpModelList,
            FastPayCacheBean fastPayCacheBean) {
        FastPayStageListDialog mStageListDialog = new FastPayStageListDialog();
        mStageListDialog.mFastPayDialogManager = mFastPayDialogManager;
        mStageListDialog.mStageInfoWarpModelList = stageInfoWarpModelList;
        mStageListDialog.mFastCacheBean = fastPayCacheBean;
        return mStageListDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Returning null after dismiss leaves the fragment without a view, so nothing below runs
        // against a missing cache bean.
        if (mFastCacheBean == null) {
            dismiss();
            return null;
        }
        View view = inflateDialog(inflater, R.layout.pay_layout_fast_pay_stage_list_dialog);
        startShowAnimation(mInAnimationInfo, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // The tag is dereferenced here, so it must be set before the dialog is shown; with
        // "BU_DIALOG_TAG" the close icon acts as the back control, otherwise the back arrow does.
        mBackBtn = (SVGImageView) view.findViewById(mFastCacheBean.takeSpandInfoModel.backFromStageListFragmentViewTag.equals("BU_DIALOG_TAG") ?  R.id.fast_pay_type_close : R.id.pay_back);
        mBackBtn.setVisibility(View.VISIBLE);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBackEvent();
            }
        });

        mRuleTxt = (TextView) view.findViewById(R.id.stage_rule_txt);
        mRuleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goRulePage();

            }
        });

        mStageLayout = (LinearLayout) view.findViewById(R.id.stage_list_layout);
        // Order matters: the flags must be set before setStageData, because bindItemData reads
        // mIsSelected to draw the check mark and to record mSelectedStageView.
        setStageCheckWithList(mFastCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel);
        setStageData(mStageInfoWarpModelList);
    }

    /**
     * 进入规则页
     */
    private void goRulePage() {
        // The rule page URL depends only on the environment flag, and the H5 container is opened
        // with an empty title.
        String url = "";
        if (Env.isTestEnv()) {//测试环境
            url = "https://m.test.payapp.example/webapp/consume/rule";
        } else { //正式环境
            url = "https://m.payapp.example/webapp/consume/rule?from=backtolastpage";
        }
        String title = "";
        CtripH5Manager.goToH5Container(getActivity(), url, title);

    }

    // 添加分期列表
    public void setStageData(ArrayList<StageInfoWarpModel> stageInfoWarpModelList) {

        // Does nothing until onCreateView has found mStageLayout, or when the list is null.
        if (mStageLayout != null && stageInfoWarpModelList != null) {
            //先移除历史的clear掉
            mStageLayout.removeAllViews();
            for (int i = 0; i < stageInfoWarpModelList.size(); i++) {
                StageInfoWarpModel stageInfoWarpModel = stageInfoWarpModelList
                        .get(i);
                final PaySelectItemView paySelectItemView = new PaySelectItemView(getContext());
                paySelectItemView.setBackgroundResource(R.drawable.pay_fast_pay_take_spend_stage_item_bg);
                bindItemData(paySelectItemView, stageInfoWarpModel);

                // The last row hides its divider line; with three stages, rows 0 and 1 keep their
                // lines and row 2 does not.
                if (i == stageInfoWarpModelList.size() - 1) {
                    paySelectItemView.setViewLineVisibility(View.GONE);
                }
                mStageLayout.addView(paySelectItemView);
                paySelectItemView.setOnClickListener(onStageClickListener);
            }
            // A single stage is picked automatically: performClick runs onStageClickListener,
            // which commits the stage and returns to "FastPayDialog" at once.
            if (stageInfoWarpModelList.size() == 1) {
                // Any exception from that click path is printed and swallowed, so the dialog stays
                // open.
                try {
                    mStageLayout.getChildAt(0).performClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private View.OnClickListener onStageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rows without a StageInfoWarpModel tag are ignored.
            if (v instanceof PaySelectItemView) {
                PaySelectItemView paySelectItemView = (PaySelectItemView) v;
                Object object = paySelectItemView
                        .getTag(R.id.pay_fast_pay_stage_model_tag_id);

                if (object != null && object instanceof StageInfoWarpModel) {
                    StageInfoWarpModel newStageModel = (StageInfoWarpModel) object;

                    // Clearing the old row first keeps at most one model flagged; tapping the
                    // selected row again clears it and then sets it again.
                    if (mSelectedStageView != null) {
                        StageInfoWarpModel oldStageModel = (StageInfoWarpModel) mSelectedStageView
                                .getTag(R.id.pay_fast_pay_stage_model_tag_id);
                        oldStageModel.mIsSelected = false;
                        bindItemData(mSelectedStageView, oldStageModel);
                    }
                    newStageModel.mIsSelected = true;
                    mSelectedStageView = paySelectItemView;
                    bindItemData(mSelectedStageView, newStageModel);

                    // Without a manager the check mark moves but nothing is written to the cache
                    // bean.
                    if (mFastPayDialogManager != null) {
                        mFastCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel = newStageModel.mStageInformationModel;
                        mFastCacheBean.takeSpandInfoModel.isUseTakeSpend = true;
                        // Only a view type of 0 is replaced with 102; any other value set earlier
                        // is kept.
                        if (mFastPayDialogManager.getFastPayDialogViewType() == 0) {
                            mFastPayDialogManager.setFastPayDialogViewType(102);
                        }
                        // viewTag is overwritten only when empty, so a tag set by an earlier
                        // dialog keeps priority; equals requires it to be non-null.
                        if (mFastCacheBean.viewTag.equals("")) {
                            mFastCacheBean.viewTag = FastPayStageListDialog.DIALOG_TAG;
                        }
                        mFastPayDialogManager.backToFragment(getContext(), getFragmentManager(), "FastPayDialog");
                    }
                }
            }
        }
    };

    /**
     * 根据当前选中的分期信息，标记列表中对应的分期为选中状态
     *
     * @param model 当前选中的分期信息
     */
    private void setStageCheckWithList(
            StageInformationModel model) {
        // When the current stageKey is empty, the flags are left as they were. Otherwise keys are
        // compared ignoring case: with key "3" and items "3" and "6", only the first is flagged.
        // Both model and list must be non-null.
        for (int i = 0; i < mStageInfoWarpModelList.size(); i++) {
            StageInfoWarpModel item = mStageInfoWarpModelList.get(i);
            if (!TextUtils.isEmpty(model.stageKey)) {
                if (model.stageKey.equalsIgnoreCase(item.mStageInformationModel.stageKey)) {
                    item.mIsSelected = true;
                } else {
                    item.mIsSelected = false;
                }
            }
        }
    }

    /**
     * 绑定分期数据, 每个item
     *
     * @param paySelectItemView 具体View
     * @param payListItemModel  该item对应的分期model
     */
    private void bindItemData(
            PaySelectItemView paySelectItemView,
            StageInfoWarpModel payListItemModel) {
        // Called on first build and on each selection change, so the row's mode, line colour and
        // height are reapplied every time.
        paySelectItemView.useStageMode();
        paySelectItemView.setViewLineColor();
        paySelectItemView.setItemHeight();

        TextView name = paySelectItemView.getTxtName();
        TextView desc = paySelectItemView.getTxtDesc();
        SVGImageView status = paySelectItemView.getSvgStatus();
        // API 23 added the context-free setTextAppearance; older devices use the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            name.setTextAppearance(R.style.pay_text_18_384A5E);
            desc.setTextAppearance(R.style.pay_text_14_9AB1CD);
        } else {
            name.setTextAppearance(getContext(), R.style.pay_text_18_384A5E);
            desc.setTextAppearance(getContext(), R.style.pay_text_14_9AB1CD);
        }
        // An empty title or description hides that text view instead of showing a blank line.
        if (!TextUtils.isEmpty(payListItemModel.getTitleText())) {
            name.setText(payListItemModel.getTitleText());
        } else {
            name.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(payListItemModel.getDescText())) {
            desc.setText(payListItemModel.getDescText());
        } else {
            desc.setVisibility(View.GONE);
        }

        status.setVisibility(View.VISIBLE);
        // Recording the row here is how a stage that was selected before the dialog opened becomes
        // known to the click listener.
        if (payListItemModel.mIsSelected) {
            paySelectItemView.setSvgStatusVisibility(View.VISIBLE);
            paySelectItemView.setSvgStatusImage(R.color.color_6cb1ff,
                    R.raw.fast_pay_take_spend_checked);
            mSelectedStageView = paySelectItemView;
        } else {
            paySelectItemView.setSvgStatusVisibility(View.GONE);
        }
        // The tag carries the model, so the click listener can recover it from the tapped view.
        paySelectItemView.setTag(R.id.pay_fast_pay_stage_model_tag_id, payListItemModel);
    }

    private void goBackEvent() {
        if (mFastPayDialogManager != null) {
            // A tag that matches no case does nothing, so the dialog stays open although the back
            // key is still consumed.
            switch (mFastCacheBean.takeSpandInfoModel.backFromStageListFragmentViewTag) {
                case "FastPayChangeCardDialog" :
                    // Restores the payment type saved before entering take-spend, undoing this
                    // flow's choice before returning to the change-card dialog.
                    mFastCacheBean.selectedPayInfo.payEType = mFastCacheBean.takeSpandInfoModel.lastPayEType;
                    mFastCacheBean.selectedPayInfo.selectPayType =  mFastCacheBean.takeSpandInfoModel.lastSelectPayType;
                    mFastPayDialogManager.backToFragment(getActivity(), getFragmentManager(), "FastPayChangeCardDialog");
                    break;
                case FastPayTypeListDialog.DIALOG_TAG :
                    mFastPayDialogManager.backToFragment(getActivity(), getFragmentManager(), FastPayTypeListDialog.DIALOG_TAG);
                    break;
                case "BU_DIALOG_TAG":
                    // Logs the cancel event with order ID, request ID and business type, then
                    // cancels the whole fast pay.
                    PayUtil.logCode("c_pay_s_cancle", mFastCacheBean.orderInfoModel.orderID + "",
                            mFastCacheBean.requestID,
                            mFastCacheBean.busType + "");
                    mFastPayDialogManager.cancelFastPay(getActivity(), mFastCacheBean);
                    break;

            }
        }
    }

    @Override
    public boolean consumeKeyBackEvent() {
        goBackEvent();
        return true;
    }
}

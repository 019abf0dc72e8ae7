/*
 * Builds the fast-pay payment-method list: an add-card row unless only third-party payment is
 * allowed, a take-spend row when LoanPay is usable, then one row per usable Alipay or WeChat
 * entry, separated by dividers. Each row's click is passed to OnFastPayOperateListener with
 * DIALOG_TAG, so the listener knows which dialog the request came from. The close icon cancels
 * fast pay through the same listener.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayTakeSendUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.spendpay.StageInfoWarpModel;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

/**
 * 快速支付：支付方式列表页
 */

public class FastPayTypeListDialog extends AnimationBaseDialog {

    public static final String DIALOG_TAG = "FastPayTypeListDialog";
    private LinearLayout mTypeListItemLayout;
    private FastPayCacheBean mCacheBean;
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    private SVGImageView mCloseView;
    private TextView title, subTitle;
    /**
     * Starts true; set to false when take-spend is under maintenance, and the take-spend click
     * handler checks it before acting.
     */
    private boolean mIsTakeSpendItemCanClick = true;

    public static FastPayTypeListDialog newInstance(FastPayCacheBean cacheBean, FastPayOperateUtil.OnFastPayOperateListener onFastPayOperateListener) {
        FastPayTypeListDialog fastPayTypeListDialog = new FastPayTypeListDialog();
        fastPayTypeListDialog.mCacheBean = cacheBean;
        fastPayTypeListDialog.mOnFastPayOperateListener = onFastPayOperateListener;
        return fastPayTypeListDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog without a cache bean closes itself and returns no view.
        if (mCacheBean == null) {
            dismiss();
            return null;
        }
        View view = inflateDialog(inflater, R.layout.pay_layout_fast_pay_type_list_dialog);
        mTypeListItemLayout = (LinearLayout) view.findViewById(R.id.fast_pay_type_item_layout);
        mCloseView = (SVGImageView) view.findViewById(R.id.fast_pay_type_close);
        title= (TextView) view.findViewById(R.id.tv_fast_pay_type_title);
        subTitle = (TextView) view.findViewById(R.id.fast_pay_type_subtitle);


        // Title and subtitle texts are computed from the cache bean by FastPayOperateUtil.
        title.setText(FastPayOperateUtil.getDialogTitle(mCacheBean,getContext()));
        subTitle.setText(FastPayOperateUtil.getSubTitleString(mCacheBean));
        initViews();
        startShowAnimation(mInAnimationInfo,view);
        return view;
    }

    private void initViews() {
        //添加银行卡
        if (!mCacheBean.onlyUseThirdPay) {
            // The bank-card row is skipped entirely when the cache bean allows only third-party
            // payment.
            FastPayTypeListItemView bankItem = FastPayTypeListItemView.newInstance(getContext());
            bankItem.setItemText(getContext().getResources().getString(R.string.pay_fast_pay_use_card));
            bankItem.setItemIconSvg("FAST_PAY_ADD_NEW_CARD");
            bankItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnFastPayOperateListener.fastPayBindCardOperate(mCacheBean, DIALOG_TAG);
                }
            });
            mTypeListItemLayout.addView(bankItem);

            addTypeListDivider(mTypeListItemLayout);
        }

        // Take-spend is shown only when the finance payment way is "LoanPay" and it is usable.
        // When it is under maintenance it is still shown, styled as unusable, and ignores
        // clicks.
        if ("LoanPay".equalsIgnoreCase(mCacheBean.financeExtendPayWayInformationModel.paymentWayID) && mCacheBean.takeSpendCanUse) {
            final FastPayTypeListItemView takeSpendItem = FastPayTypeListItemView.newInstance(getContext());
            takeSpendItem.setItemIconSvg("LoanPay");
            // The label shows the usable credit after the fixed text, with the amount formatted by
            // PayUtil.toDecimalString.
            takeSpendItem.setItemText(getContext().getResources().getString(R.string.pay_fast_pay_use_take_spend) + "(额度￥" + PayUtil.toDecimalString(mCacheBean.financeExtendPayWayInformationModel.canUsedBalance.priceValue) + ")");
            if (PayTakeSendUtil.isTakeSpendMaintenance(mCacheBean)) {
                takeSpendItem.setUnUseText(getString(R.string.pay_fast_pay_take_spend_maintenance));
                takeSpendItem.setItemUnUseStyle();
                mIsTakeSpendItemCanClick = false;
            }
            takeSpendItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!mIsTakeSpendItemCanClick) {
                        return;
                    }

                    // The pay type is set on the cache bean before the listener is notified, so
                    // the listener sees the take-spend choice.
                    mCacheBean.selectedPayInfo.selectPayType = 16;
                    mOnFastPayOperateListener.selectThirdPay("LoanPay", DIALOG_TAG, -1);

                }
            });
            mTypeListItemLayout.addView(takeSpendItem);
            addTypeListDivider(mTypeListItemLayout);
        }
        //第三方支付
        for (int i = 0; i < mCacheBean.thirdPayInfoList.size(); i++) {
            //支付宝
            if ("AlipayQuick".equalsIgnoreCase(mCacheBean.thirdPayInfoList.get(i).brandId)) {
                // Alipay gets a row only when aliPayCanUse; brands other than Alipay and WeChat
                // add no row.
                if (mCacheBean.aliPayCanUse) {

                    FastPayTypeListItemView aliItem = FastPayTypeListItemView.newInstance(getContext());
                    aliItem.setItemText(FastPayOperateUtil.getThirdPayTitleString(getContext(),mCacheBean,"AlipayQuick"));
                    aliItem.setItemIconSvg("AlipayQuick");
                    aliItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnFastPayOperateListener.fastPayQueryThirdPayStatus(mCacheBean, "AlipayQuick", DIALOG_TAG);
                        }
                    });
                    mTypeListItemLayout.addView(aliItem);
                }
            } else if ("WechatQuick".equalsIgnoreCase(mCacheBean.thirdPayInfoList.get(i).brandId)) {
                //微信支付
                if (mCacheBean.weChatCanUse) {
                    FastPayTypeListItemView wechatItem = FastPayTypeListItemView.newInstance(getContext());
                    wechatItem.setItemText(FastPayOperateUtil.getThirdPayTitleString(getContext(),mCacheBean,"WechatQuick"));
                    wechatItem.setItemIconSvg("WechatQuick");
                    wechatItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnFastPayOperateListener.fastPayQueryThirdPayStatus(mCacheBean, "WechatQuick", DIALOG_TAG);
                        }
                    });
                    mTypeListItemLayout.addView(wechatItem);
                }
            }

            // The divider depends on the entry's position, not on whether a row was added; with
            // [Alipay unusable, WeChat usable] the list shows a divider and then the WeChat row.
            if (i != mCacheBean.thirdPayInfoList.size() - 1) {
                addTypeListDivider(mTypeListItemLayout);
            }

        }

        // The close icon is painted white, and tapping it cancels the whole fast pay rather than
        // going back.
        mCloseView.setSvgPaintColor(getResources().getColor(R.color.white));
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnFastPayOperateListener.cancelFastPayOperate(mCacheBean);
            }
        });
    }

    //设置额度维护状态
    private void setUnUseStatus(FastPayTypeListItemView takeSpendItem) {
        // Shows a toast, restyles the take-spend row as unusable and blocks its clicks.
        CommonUtil.showToast(getString(R.string.pay_fast_pay_take_spend_unuse));
        takeSpendItem.setUnUseText(getString(R.string.pay_fast_pay_take_spend_maintenance));
        takeSpendItem.setItemUnUseStyle();
        mIsTakeSpendItemCanClick = false;

        // When bit 0x0001 of the status is set, bit 0x0004 is added and the other bits are kept; a
        // status of 1 becomes 5.
        if ((mCacheBean.financeExtendPayWayInformationModel.status & 0x0001) == 0x0001) {
            mCacheBean.financeExtendPayWayInformationModel.status = mCacheBean.financeExtendPayWayInformationModel.status | 0x0004;
        }
    }

    /**
     * A null input gives an empty list; otherwise each stage model is wrapped in order.
     */
    private ArrayList<StageInfoWarpModel> createWrapList(ArrayList<StageInformationModel> stageInformationList) {

        ArrayList<StageInfoWarpModel> stageInfoWarpModelList = new ArrayList<StageInfoWarpModel>();
        if (stageInformationList != null) {
            for (StageInformationModel item : stageInformationList) {
                stageInfoWarpModelList.add(new StageInfoWarpModel(item));
            }
        }
        return stageInfoWarpModelList;
    }


    /**
     * 向列表中添加横向分隔线
     *
     * @param parent
     */
    private void addTypeListDivider(ViewGroup parent) {
        View view = new View(getActivity());
        // A full-width divider one pixel high, inset 15 dp from the left.
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        dividerParams.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        view.setBackgroundColor(getResources().getColor(R.color.color_d3e2f3));
        parent.addView(view, dividerParams);
    }


}

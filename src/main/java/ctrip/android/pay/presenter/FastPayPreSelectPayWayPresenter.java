/*
 * Applies a fast-pay method that was chosen in advance and stored in FastPayCacheBean.
 * handleFastPayPreSelectPayWay reads preSelectViewModel.defaultPayType, checks that the matching
 * method is usable and records a selectPayType code. It then either hands off to the listener
 * through useThirdPay or queryStageList, or reports handlePreSelectPayWayException when the method
 * is unusable or unknown. Every call ends by resetting bindPayResult to -1 and defaultPayType to
 * 0, so a repeat call lands in the default branch.
 */
package ctrip.android.pay.presenter;

import android.content.Context;

import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateUtil;

public class FastPayPreSelectPayWayPresenter implements IPresenter{

    private Context mContext;

    private FastPayCacheBean mCacheBean;

    private FastPayOperateUtil.OnFastPayOperateListener mFastPayOperateListener;

    public FastPayPreSelectPayWayPresenter(Context context , FastPayCacheBean cacheBean , FastPayOperateUtil.OnFastPayOperateListener fastPayOperateListener) {
        this.mContext = context;
        this.mCacheBean = cacheBean;
        this.mFastPayOperateListener = fastPayOperateListener;
    }

    /**
     * 处理预选支付方式
     * @return 是否应该执行下一笔快付
     */
    public boolean handleFastPayPreSelectPayWay() {
        // Becomes true only for type 1 when a default card is found; the other types have already
        // submitted or handed off, so they return false.
        boolean isShouldThoughNextFastPay = false;
        switch (mCacheBean.preSelectViewModel.defaultPayType) {
            case 1 :
                if (setDefultCard()) {
                    isShouldThoughNextFastPay = true;
                    mCacheBean.selectedPayInfo.selectPayType = 2;
                } else {
                    mFastPayOperateListener.handlePreSelectPayWayException();
                }


                break;
            case 2 :
                if (mCacheBean.weChatCanUse) {
                    mCacheBean.selectedPayInfo.selectPayType = 4;
                    useThirdPay("WechatQuick");
                } else {
                    mFastPayOperateListener.handlePreSelectPayWayException();
                }


                break;
            case 3 :
                if (mCacheBean.aliPayCanUse) {
                    mCacheBean.selectedPayInfo.selectPayType = 8;
                    useThirdPay("AlipayQuick");
                } else {
                    mFastPayOperateListener.handlePreSelectPayWayException();
                }


                break;
            case 4 :
                if (mCacheBean.takeSpendCanUse) {
                    mCacheBean.selectedPayInfo.selectPayType = 16;

                    queryStageList();
                } else {
                    mFastPayOperateListener.handlePreSelectPayWayException();
                }


                break;
            default:
                mFastPayOperateListener.handlePreSelectPayWayException();
                break;
        }
        mCacheBean.bindPayResult = -1;
        mCacheBean.preSelectViewModel.defaultPayType = 0;
        return isShouldThoughNextFastPay;
    }

    /**
     * 查询拿去花列表
     */
    private void queryStageList() {
        // The pay type is updated to 128 before the listener is asked to select LoanPay, so the
        // listener sees the new type.
        FastPayOperateUtil.updatePayEType(mCacheBean, 128);
        mFastPayOperateListener.selectThirdPay("LoanPay", "BU_DIALOG_TAG", -1);
    }

    /**
     * 使用第三方支付
     */
    public void useThirdPay(String brandId) {
        mCacheBean.viewTag = "BU_DIALOG_TAG";
        FastPayOperateUtil.updatePayEType(mCacheBean, 4);
        FastPayOperateUtil.setCurrentThirdPayModel(mCacheBean, brandId);
        mFastPayOperateListener.submitFastPayService(mCacheBean);
    }

    /**
     * Takes the first bound card whose cardBitmap has bit 1 set and stores a clone of it as
     * selectedCard. It returns false when the list is empty or no card has the bit.
     */
    private boolean setDefultCard() {
        boolean findDefaultCard = false;
        for (BindCardInformationModel bindCardInfo : mCacheBean.bankCardInfo.bindCardList) {
            if ((bindCardInfo.cardBitmap & 1) == 1) {
                mCacheBean.selectedPayInfo.selectedCard = bindCardInfo.clone();
                findDefaultCard = true;
                break;
            }
        }
        return findDefaultCard;
    }

}

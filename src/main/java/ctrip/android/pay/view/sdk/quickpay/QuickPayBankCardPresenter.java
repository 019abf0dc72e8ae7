/*
 * Turns cached payment data into the bank card selection screen. The constructor reads the order
 * amount and wraps a clone of each bound card together with the shared icon server URL. getView
 * builds a new QuickPayBankCardView and loads the wrapped list into it.
 * setOnBankCardSelectedListener forwards to that view, so calling it before getView throws
 * NullPointerException.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.view.View;

import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.List;

public class QuickPayBankCardPresenter {
    private final String TAG = getClass().getSimpleName();

    private Context mContext = null;
    private FastPayCacheBean mCacheBean = null;
    private PriceType mTotalAmount = null;
    private List<QuickPayCardInfoWarpModel> mCardInfoWarpModelList = null;

    private QuickPayBankCardView mQuickPayBankCardView = null;

    /**
     * cacheBean and its orderInfoModel, mainOrderAmount and bankCardInfo must be non-null, because
     * both init steps dereference them.
     */
    public QuickPayBankCardPresenter(Context context, FastPayCacheBean cacheBean) {
        mContext = context;
        mCacheBean = cacheBean;
        initPriceData();
        initCardInfoModelList();
    }

    private void initPriceData() {
        mTotalAmount = new PriceType(mCacheBean.orderInfoModel.mainOrderAmount.priceValue);
    }

    private void initCardInfoModelList() {
        mCardInfoWarpModelList = new ArrayList<QuickPayCardInfoWarpModel>();
        List<BindCardInformationModel> bindCardList = mCacheBean.bankCardInfo.bindCardList;
        if( bindCardList != null) {
            for(BindCardInformationModel bindCardModel : bindCardList) {
                // Wrapping a clone keeps wrapper-side edits off the cache's card models. A null
                // bindCardList gives an empty list.
                QuickPayCardInfoWarpModel bindCard = new QuickPayCardInfoWarpModel(bindCardModel.clone());
                bindCard.mImgServerUrl = mCacheBean.icoResourceUrl;
                mCardInfoWarpModelList.add(bindCard);
            }
        }
    }

    public View getView() {
        // Each call creates a fresh view and replaces the stored reference, so a listener set
        // earlier stays attached to the old view.
        mQuickPayBankCardView = QuickPayBankCardView.create(mContext);
        setViewData();
        return mQuickPayBankCardView;
    }

    public void setOnBankCardSelectedListener(QuickPayBankCardItemAdapter.OnBankCardItemSelectListener listener) {
        mQuickPayBankCardView.setOnItemSelectListener(listener);
    }

    private void setViewData() {
        // 选择银行卡的列表页面
        mQuickPayBankCardView.setItemData(mCardInfoWarpModelList);
    }
}

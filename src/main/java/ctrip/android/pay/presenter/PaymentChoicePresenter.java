/*
 * Builds the scrolling list of payment choices and turns a tap on a row into a payment-choice
 * callback. setupViews first adds the saved cards that pass the switch and limit checks, unless
 * neverPay is set. It then adds one entry per code in supportPayList, skipping third-party methods
 * that are missing or under maintenance. The presenter passes itself to the listener as the
 * loading listener, so showProgress and dismissProgress drive a spinner on the tapped row. getView
 * must run before either of those calls, because it is what creates the view they use.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.PaymentChoiceModel;
import ctrip.android.pay.view.commonview.PayView;
import ctrip.android.pay.view.commonview.PaymentMethodView;
import ctrip.android.pay.view.fragment.PaymentChoiceFragment;
import ctrip.android.pay.view.listener.AliPayAnimationListener;
import ctrip.android.pay.view.listener.LoadingProgressListener;
import ctrip.android.pay.view.listener.OnPaymentChoiceListener;
import ctrip.android.pay.view.listener.PayViewInterceptListener;
import ctrip.android.pay.view.utils.BankCardUtil;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PayListItemModel;
import ctrip.android.pay.view.viewmodel.PayLogo;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;

import java.util.ArrayList;
import java.util.List;

public class PaymentChoicePresenter implements IPayPresenter, LoadingProgressListener {

    private PaymentMethodView view;
    private Context context;
    private PaymentChoiceModel choiceModel;
    private List<PayListItemModel> payMethods;
    /**
     * Adapter position of the last tapped row, which showProgress uses to place the spinner; it
     * stays 0 until a row is tapped.
     */
    private int mClickPosition;
    /**
     * When true, saved cards are left out and only the entries from supportPayList are listed.
     */
    private boolean neverPay;
    private OnPaymentChoiceListener onPaymentChoiceListener;
    private PaymentChoiceFragment fragment;
    private AliPayAnimationListener aliPayAnimationListener;
    private PayViewInterceptListener interceptListener;
    /**
     * Optional; the scroll listener toggles its shadow only when it has been set.
     */
    private PayView mPayView;

    @Override
    public View getView() {
        view = new PaymentMethodView(context);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast relies on the list using a LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                // The shadow is hidden only when the first item is both the first visible one and
                // sits flush at the top, so a partly scrolled first row still shows it; a list
                // with no children never counts as being at the top.
                if (recyclerView.getChildCount() > 0 && recyclerView.getChildAt(0).getY() == 0 && firstPosition == 0) {
                    if (mPayView != null) {
                        mPayView.setShowShadow(false);
                    }
                } else {
                    if (mPayView != null) {
                        mPayView.setShowShadow(true);
                    }
                }
            }
        });
        setupViews(view);
        return view;
    }

    public void setPayView(PayView payView) {
        mPayView = payView;
    }

    /**
     * Nothing is built when choiceModel is null, so the view is returned with no data and no click
     * handling.
     */
    private void setupViews(PaymentMethodView view) {
        if (choiceModel != null) {
            if (!neverPay) {
                buildCommonPayment();
            }

            buildThirdPayment();

            // Saved cards come first in payMethods, then the entries from supportPayList, and
            // click positions index into this same list.
            view.setData(payMethods);
            view.setOnItemClickListener(new PaymentMethodView.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    if (onPaymentChoiceListener != null) {
                        mClickPosition = position;
                        // payType 2 and 3 are the credit and debit entries made by
                        // assignValue(int). For them the fragment's transition height is pinned to
                        // its target height before the listener runs.
                        if ((payMethods.get(position).payType == 2 || payMethods.get(position).payType == 3) && fragment != null) {
                            fragment.mTransHeight = fragment.mTargetHeight;//仅信用卡和借记卡切卡模式高度不变
                        }
                        onPaymentChoiceListener.onPaymentChoice(payMethods.get(position),
                                PaymentChoicePresenter.this, aliPayAnimationListener, interceptListener);
                        // payType 4 is a saved card; after the choice is handled, the fragment
                        // animates back with argument false.
                        if (payMethods.get(position).payType == 4 && fragment != null) {
                            fragment.doAnimationBack(false);
                        }
                    }
                }
            });
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
        }
    }

    // 构建常用卡支付主模块
    private void buildCommonPayment() {
        // Each saved card is listed only if it is not a switch card and the amount due fits its
        // single-payment limit.
        ArrayList<CreditCardViewItemModel> cards = choiceModel.bankListOfUsed;
        if (CommonUtil.isListEmpty(cards)) {
            return;
        }
        for (int i = 0; i < cards.size(); i++) {
            CreditCardViewItemModel model = cards.get(i);
            boolean cardSwitch = model.isCardSwitch;//是否为可切卡
            // A limit of 0 means no limit. For example, with 500 still due and a limit of 300, 500
            // > 300 skips the card, while with a limit of 0 the card is always kept.
            boolean outOfLimit = model.maxPayLimitAmount.priceValue != 0 &&
                    choiceModel.stillNeedToPay.priceValue > model.maxPayLimitAmount.priceValue;//是否超出单笔限额
            if (!cardSwitch && !outOfLimit) {
                PayListItemModel itemModel = assignValue(model);
                // Records the card's index in bankListOfUsed, not its row. For example, if card 0
                // is skipped, card 1 lands in row 0 but keeps usedCardIndex 1.
                itemModel.usedCardIndex = i;
                payMethods.add(itemModel);
            }
        }
    }

    // 构建第三方支付主模块
    private void buildThirdPayment() {
        List<Integer> supportList = choiceModel.supportPayList;
        if (CommonUtil.isListEmpty(supportList)) {
            return;
        }
        for (Integer icon : supportList) {
            // assignValue returns null for a third-party method that is missing or in maintenance,
            // so such codes add no row.
            PayListItemModel model = assignValue(icon.intValue());
            if (model != null) {
                payMethods.add(model);
            }
        }
    }

    public PaymentChoicePresenter(PaymentChoiceFragment fragment, Context context, PaymentChoiceModel choiceModel, AliPayAnimationListener aliPayAnimationListener) {
        this.fragment = fragment;
        this.context = context;
        this.choiceModel = choiceModel;
        this.aliPayAnimationListener = aliPayAnimationListener;
        this.payMethods = new ArrayList<>();
    }

    public void setOnPaymentChoiceListener(OnPaymentChoiceListener onPaymentChoiceListener) {
        this.onPaymentChoiceListener = onPaymentChoiceListener;
    }

    public void setNeverPay(boolean neverPay) {
        this.neverPay = neverPay;
    }

    /**
     * Maps a saved card to a row of payType 4, carrying the card itself inside a PayInfoModel
     * tagged 2. The logo comes from the card type, the resource map and a text looked up by key.
     */
    private PayListItemModel assignValue(CreditCardViewItemModel model) {
        PayLogo payLogo = BankCardUtil.fetchLogo(context, model, choiceModel.cardTypeId2ResourceIdMap, choiceModel.getStringFromTextList("31000101-34"));
        PayListItemModel item = new PayListItemModel();
        item.payName = model.cardTypeNameOrgin;
        item.payNameExtra = model.getCardTypeNameAndLast2CardNum();
        item.logo = payLogo;
        item.payType = 4;
        item.viewData = new PayInfoModel(2, model);
        return item;
    }

    /**
     * Code 1 becomes the credit-card entry (payType 2) and code 2 the debit-card entry (payType
     * 3); both use a fixed SVG icon and colour, and viewData is left unset. Any other code is
     * looked up as a third-party method with payType 1.
     */
    private PayListItemModel assignValue(int ptPayType) {
        PayListItemModel item = null;
        switch (ptPayType) {
            case 1:
                item = new PayListItemModel();
                item.payType = 2;
                item.logo.svgResId = R.raw.pay_front_icon_credit;
                item.logo.svgColor = 0xffff9913;
                item.payName = choiceModel.getCardTypeName(context, true);
                break;
            case 2:
                item = new PayListItemModel();
                item.payType = 3;
                item.logo.svgResId = R.raw.pay_front_icon_deposit;
                item.logo.svgColor = 0xff2da9ff;
                item.payName = choiceModel.getCardTypeName(context, false);
                break;
            default:
                ThirdPayViewModel viewModel = choiceModel.getThirdPayViewModel(ptPayType);
                if (viewModel == null || viewModel.isMaintain) {
                    //维护状态通过ThirdPayViewModel的isMaintain状态控制
                    break;
                }
                item = new PayListItemModel();
                item.payType = 1;
                // An svgColor of -1 means the icon is a PNG resource. Otherwise svgColor is a
                // colour resource id, resolved to an actual colour here.
                if (viewModel.svgColor == -1) {
                    item.logo.pngResId = viewModel.icon;
                } else {
                    item.logo.svgResId = viewModel.icon;
                    item.logo.svgColor = ResourcesCompat.getColor(context.getResources(), viewModel.svgColor, null);
                }
                item.payName = viewModel.name;
                // The third-party row carries its original code so the listener can tell the
                // methods apart.
                item.viewData = new PayInfoModel(ptPayType, null);
                break;
        }
        return item;
    }

    public void setInterceptListener(PayViewInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    @Override
    public void dismissProgress() {
        // Uses the view created in getView.
        view.cancelLoading();
    }

    @Override
    public void showProgress() {
        // Shows the spinner on the row the user last tapped.
        view.startLoading(mClickPosition);
    }
}

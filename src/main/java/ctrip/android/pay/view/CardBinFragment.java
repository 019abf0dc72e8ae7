/*
 * Collects a bank card number, sends it to a card lookup service and turns the reply into a
 * CardTableModel that it hands to the registered OnCardBinServiceResultListener. The Next button
 * strips spaces from the input, checks that it is not empty, hides the keyboard and sends the
 * request. The success callback runs onResponse, which reads the outcome from fields of the shared
 * PaymentCacheBean, matches it against the cached credit and debit card tables, and either passes
 * the match on or shows a message. mIsFromDebit decides whether the input's side button acts as a
 * plain clear button or also triggers a camera scan, which is gated by a runtime camera permission
 * request.
 */
package ctrip.android.pay.view;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.permission.PermissionListener;
import ctrip.android.basebusiness.permission.PermissionsDispatcher;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.model.CardInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

import io.card.payment.CardIOActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 输入银行卡号并查询卡bin信息的页面
 */
public class CardBinFragment extends CtripServiceFragment implements IOnKeyBackEvent, PermissionListener {
    public static final String TAG = "CardBinFragment";

    /**
     * Session key passed to cancelOtherSession, so a new lookup cancels any earlier one still
     * pending in the same session.
     */
    private static final String SESSION_CARD_BIN = "SESSION_CARD_BIN";

    /**
     * Shared payment state supplied by newInstance. It holds the order info used in the log calls,
     * the lookup results read in onResponse and the cached card tables searched by
     * getModelByCardTypeID.
     */
    private PaymentCacheBean mCacheBean;
    /**
     * Receives the matched card model. It is called only when a match is found and the amount
     * still to pay is within the card's limit.
     */
    private OnCardBinServiceResultListener mOnCardBinResultListener;

    private CtripTitleView ctvTitle;
    private TextView isSupportOverSea;

    private CtripCardBinEditText cardNumEdit;
    private CtripTextView next;
    /**
     * Selects debit mode. It drives the edit box's button setup, hides the overseas note and
     * disables the camera scan in the clear-button handler.
     */
    private boolean mIsFromDebit;
    /**
     * Maximum input length, shared by setInputMaxLength and the spacing formatter so that both
     * enforce the same limit.
     */
    public static final int CARD_NUM_MAX_INPUT = 23;
    /**
     * Card number with spaces removed. setViewData sets it before each request, and it is stored
     * into the matched model.
     */
    private String cardNum;
    /**
     * Card model chosen by the last successful lookup; it is reset to null whenever the input is
     * refreshed.
     */
    private CardTableModel mCardTableModel;

    /**
     * Request code checked in onPermissionsGranted to recognise the camera permission request.
     */
    private static final int PERMISSION_REQUEST_CAMERA = 10;// 相机请求码
    /**
     * Request code for the scan activity. Because openCamera starts that activity from the host
     * activity, the host's onActivityResult receives this code, not this fragment.
     */
    public static final int SCAN_REQUEST_CODE = 100;
    /**
     * Optional text shown above the input; an empty value keeps the prompt view hidden.
     */
    private CharSequence mPromptText = "";

    /**
     * Title bar handler: a logo click logs the back action and hides the keyboard.
     */
    private CtripTitleView.SimpleTitleClickListener mSimpleTitleClickListener = new CtripTitleView.SimpleTitleClickListener() {
        @Override
        public void onLogoClick(View v) {
            PayUtil.logCode("c_pay_bin_back",
                    "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
            CtripInputMethodManager.hideSoftInput(CardBinFragment.this);
        }
    };

    /**
     * Callback for a matched card; the flag is true when the model's cardTypeCategory is
     * PaymentCardTypeCategoryEnum.NULL.
     */
    public interface OnCardBinServiceResultListener {
        void onCardBinResult(CreditCardViewItemModel cardViewItemModel, boolean isDiditCard);
    }

    /**
     * Implemented by the fragment tagged PayTypeFragment; the over-limit dialog calls it with true
     * when the user chooses to change payment type.
     */
    public interface OnCardbinFinishClickListener {
        void onCardbinFinishClick(boolean isBankAccountLimited);
    }

    /**
     * Sets the cache bean and result listener directly on the new fragment. Both must be in place
     * before onCreate, which logs from the cache bean, and most handlers dereference the cache
     * bean without a null check.
     */
    public static CardBinFragment newInstance(PaymentCacheBean cacheBean,
                                              OnCardBinServiceResultListener onCardBinResultListener) {
        CardBinFragment cardBinFragment = new CardBinFragment();
        cardBinFragment.mCacheBean = cacheBean;
        cardBinFragment.mOnCardBinResultListener = onCardBinResultListener;
        return cardBinFragment;
    }

    /**
     * Read by initView, so it must be set before the view is created; after that, use
     * refreshCardBinFragment to switch modes.
     */
    public void setIsFromDebit(boolean isFromDebit) {
        mIsFromDebit = isFromDebit;
    }

    /**
     * Read only when the view is built, in initPromptText; calling it later does not update a
     * prompt that is already shown.
     */
    public void setPromptText(CharSequence promptText){
        this.mPromptText = promptText;
    }

    /**
     * Interprets mCacheBean.cardBinResult after a successful service call. For 0 it first looks up
     * each returned CreditCardModel in the local database and takes the first hit. If that list is
     * empty, it scans the card info list instead, accepting an entry whose cardType has bit 1, 2
     * or 4 set and whose cardTypeID is found in the cached tables. With no match it shows the
     * message keyed 2; results 1 to 3 show the message keyed by the result code, and any other
     * code does nothing.
     */
    private void onResponse() {
        String msg = "";
        switch (mCacheBean.cardBinResult) {
            case 0:
                boolean isRequestSuccess = false;

                ArrayList<CreditCardModel> cardBinBankList = mCacheBean.cardBinCreditCardList;
                if (cardBinBankList.size() > 0) {
                    for (CreditCardModel tempModel : cardBinBankList) {
                        mCardTableModel = PaymentDBUtil.getCardTableModelsFromDB(tempModel,
                                mCacheBean.isSupportPrePay);
                        if (mCardTableModel != null) {
                            isRequestSuccess = true;
                            cardBinSuccessHandle();
                            break;
                        }
                    }
                } else {
                    ArrayList<CardInformationModel> cardBinList = mCacheBean.cardBinCardInfoList;
                    // Cleared first so that a model left from an earlier lookup cannot count as a
                    // match.
                    mCardTableModel = null;
                    for (CardInformationModel cardInfoModel : cardBinList) {
                        // Example: cardType 6 passes on its 2 bit, while cardType 8 has none of
                        // the three bits and is skipped.
                        if ((cardInfoModel.cardType & 1) == 1
                                || (cardInfoModel.cardType & 2) == 2
                                || (cardInfoModel.cardType & 4) == 4) {
                            mCardTableModel = getModelByCardTypeID(cardInfoModel.cardTypeID);
                        }
                        if (mCardTableModel != null) {
                            isRequestSuccess = true;
                            cardBinSuccessHandle();
                            break;
                        }
                    }
                }

                // Message item type 2 is used when the lookup returned data but none of it matched
                // a cached card table.
                if (!isRequestSuccess) {
                    msg = getMessageByKey(mCacheBean.cardBinMessageList, 2);
                }


                break;
            case 1:
                PayUtil.logCode("c_pay_error_bin1",
                        "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);

                // The result code itself serves as the item type of the message to show.
                msg = getMessageByKey(mCacheBean.cardBinMessageList, mCacheBean.cardBinResult);
                break;
            case 2:
                PayUtil.logCode("c_pay_error_bin2",
                        "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                msg = getMessageByKey(mCacheBean.cardBinMessageList, mCacheBean.cardBinResult);
                break;
            case 3:
                PayUtil.logCode("c_pay_bank_maintenance",
                        "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                msg = getMessageByKey(mCacheBean.cardBinMessageList, mCacheBean.cardBinResult);
                break;
            default:
                break;
        }

        // A null or empty message shows nothing. Otherwise the toast is followed by reopening the
        // keyboard so the user can correct the number.
        if (!StringUtil.emptyOrNull(msg)) {
            CommonUtil.showToast(msg);
            showSoftInput();
        }
    }

    /**
     * Applies the matched model. It is flagged over limit when the card has a non-zero maximum and
     * the amount still to pay exceeds it, e.g. a limit of 5000 with 8000 left to pay; a zero
     * maximum skips the check. For a card whose category is not NULL, the over-limit case opens a
     * two-button dialog, and otherwise the fragment dismisses itself. The listener is called only
     * when the amount is not over the limit, and a NULL-category card leaves the fragment open.
     */
    private void cardBinSuccessHandle() {
        boolean isCardAmountLimited = false;
        //单张银行卡最大支付限额
        if(mCardTableModel.maxPayLimitAmount.priceValue != 0 && mCacheBean.stillNeedToPay.priceValue > mCardTableModel.maxPayLimitAmount.priceValue)
            isCardAmountLimited = true;

        //设置绑定银行卡卡号
        mCardTableModel.setCardNum(cardNum);
        //是否为借记卡
        boolean isDiditCard = mCardTableModel.cardTypeCategory == PaymentCardTypeCategoryEnum.NULL;
        if (!isDiditCard) {
            if (isCardAmountLimited) { //卡超限额
                String errorInfo;
                // Uses the server text template when present, filling {0} with the currency sign
                // and the card's maximum; otherwise it falls back to a default string resource.
                if (StringUtil.emptyOrNull(mCacheBean.getStringFromTextList("31000101-15"))) {
                    errorInfo = getString(R.string.pay_card_limit_default_info);
                } else
                    errorInfo = mCacheBean.getStringFromTextList("31000101-15").replace("{0}", getString(R.string.pay_rmb) + mCardTableModel.maxPayLimitAmount.getPriceValueForDisplay());

                PayUtil.showExcute(this, "", errorInfo, getResources().getString(R.string.pay_change_pay_type),
                        getResources().getString(R.string.pay_reinput), "DIALOG_CARD_BIN_CARD_AMOUNT_LIMITED", false, false, new CtripDialogHandleEvent() {//切换支付方式
                            @Override
                            public void callBack() {
                                // The tagged fragment is cast to OnCardbinFinishClickListener, so
                                // whatever is registered under that tag must implement it.
                                if(getActivity().getSupportFragmentManager().findFragmentByTag("PayTypeFragment") != null)
                                    ((OnCardbinFinishClickListener)getActivity().getSupportFragmentManager().findFragmentByTag("PayTypeFragment")).onCardbinFinishClick(true);
                            }
                        }, new CtripDialogHandleEvent() {
                            @Override
                            public void callBack() {
                                // Choosing to re-enter clears the number and hides the side button
                                // before bringing back the keyboard.
                                cardNumEdit.setEditorText(null);
                                cardNumEdit.showClearButton(false);
                                showSoftInput();
                            }
                        });
            }else
              dismissSelf();
        }

        if(!isCardAmountLimited) {
            if (mOnCardBinResultListener != null)
                mOnCardBinResultListener.onCardBinResult(mCardTableModel, isDiditCard);
        }
    }

    /**
     * Finds the cached table entry for a card type by searching the credit list before the debit
     * list, and returns the first match's clone(). An ID of 0 never matches, so it yields null.
     */
    private CardTableModel getModelByCardTypeID(int cardTypeID) {
        if (mCacheBean.bankListOfCredit != null && mCacheBean.bankListOfCredit.size() > 0) {
            for (CardTableModel temp : mCacheBean.bankListOfCredit) {
                if (cardTypeID == temp.cardTypeId
                        && cardTypeID != 0) {
                    return temp.clone();
                }
            }
        }

        for (CardTableModel temp : mCacheBean.bankListOfDebit) {//储蓄卡/借记卡
            if (cardTypeID == temp.cardTypeId
                    && cardTypeID != 0) {
                return temp.clone();
            }
        }

        return null;
    }

    /**
     * Returns the value of the first item whose itemType equals the key, or null for a null list
     * or when nothing matches; callers treat null as nothing to show.
     */
    private String getMessageByKey(List<BasicItemSettingModel> list, int itemType) {
        if (list != null) {
            for (BasicItemSettingModel model : list) {
                if (model.itemType == itemType) {
                    return model.itemValue;
                }
            }
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags the page as pay_bin, the same name passed to PayUtil.logPage below.
        PageCode = "pay_bin";
        // Logging is skipped when there is no cache bean, and a null orderInfoModel leaves the
        // logged order ID empty.
        if (mCacheBean != null) {
            String tempOrderId = "";
            if (mCacheBean.orderInfoModel != null)
                tempOrderId += mCacheBean.orderInfoModel.orderID;
            PayUtil.logPage("pay_bin", tempOrderId, mCacheBean.requestID,
                    "" + mCacheBean.mBuzTypeEnum);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent; initView wires all controls before the view is returned.
        View view = inflater.inflate(R.layout.pay_cardbin_layout, null);

        initView(view);
        return view;
    }

    /**
     * Debit mode always hides the overseas note. Otherwise the note is shown only if foreign cards
     * are supported. Its {0} is filled with the fee text only when the template is non-empty and
     * the charge is positive; otherwise the layout's own text stays.
     */
    private void checkSupportOverSea(boolean isDebitCard) {
        if (isDebitCard) {
            isSupportOverSea.setVisibility(View.GONE); //借记卡不存在境外卡
            return;
        }
        if (mCacheBean.isHaveForeignCard) {
            isSupportOverSea.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(mCacheBean.getStringFromTextList("31000101-46"))
                    && mCacheBean.foreignCardCharge > 0)
                isSupportOverSea.setText(mCacheBean.getStringFromTextList("31000101-46").replace("{0}", PayUtil.getChargeContent(mCacheBean.foreignCardCharge)));
        } else {
            isSupportOverSea.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the title and overseas views must be found before checkSupportOverSea uses
     * them, and the edit box must exist before showSoftInput, which does nothing while it is null.
     */
    private void initView(View view) {
        ctvTitle = (CtripTitleView) view
                .findViewById(R.id.cardbin_title);
        ctvTitle.setOnTitleClickListener(mSimpleTitleClickListener);

        isSupportOverSea = (TextView) view
                .findViewById(R.id.supportOverSea);

        initPromptText(view);
        checkSupportOverSea(mIsFromDebit);

        cardNumEdit = (CtripCardBinEditText) view.findViewById(R.id.cardbinCardNum);
        String strHint = getResources().getString(R.string.pay_input_card_num);
        SpannableString span = new SpannableString(strHint);
        // Applies one span to the whole hint string, from 0 to its full length.
        span.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_18_000000_a40), 0, strHint.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cardNumEdit.getmEditText().setHint(span);
        //"x"删除按钮
        cardNumEdit.setCleanImg(R.color.ui_edit_hint, R.raw.pay_draw_delete_icon);

        cardNumEdit.setIsFromDebit(mIsFromDebit);
        // Debit mode hides the side button; in other modes it becomes a camera button only if the
        // cache bean allows scanning.
        if (mIsFromDebit) {
            cardNumEdit.showClearButton(false);
            cardNumEdit.setClearImgPressColorSelector();
        } else {
            if (mCacheBean != null && mCacheBean.isSupportCardIO) {
                cardNumEdit.showClearButton(true);
                cardNumEdit.setIsSupportCardIO(true);
                cardNumEdit.setCleanImg(R.color.pay_btn_arrow_blue, R.raw.pay_icon_scan_card_camra_svg);//扫描图标
            } else {
                cardNumEdit.showClearButton(false);
                cardNumEdit.setIsSupportCardIO(false);
                cardNumEdit.setClearImgPressColorSelector();
            }
        }

        cardNumEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        //可以输入23位
        cardNumEdit.setInputMaxLength(CARD_NUM_MAX_INPUT);
        //点击“x"，清空当前的输入框
        cardNumEdit.setCleanImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button clears non-empty input, and when the box is empty and not in
                // debit mode it starts the camera scan.
                String strCardBinNum = cardNumEdit.getmEditText().getText().toString();
                if (strCardBinNum.length() > 0) {
                    PayUtil.logCode("c_pay_bin_cancel",
                            "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                    // Resets the text style to the 16-count variant so that a style set for a
                    // longer scanned number does not persist.
                    cardNumEdit.getmEditText().setTextAppearance(getActivity(),
                            R.style.text_cardbin_edit_style_16counts);
                    cardNumEdit.setEditorText(null);
                } else {
                    if (!mIsFromDebit) {
                        //触发打开摄像头扫描界面
                        PayUtil.logCode("c_pay_cardscanning",
                                "" + mCacheBean.orderInfoModel.orderID, mCacheBean.requestID, "" + mCacheBean.mBuzTypeEnum);
                        requestCamera();
                    }
                }
            }
        });

        //输入银行卡号空格
        PayUtil.fillBankNumSpace(cardNumEdit.getmEditText(), CARD_NUM_MAX_INPUT, true);
        /*
         * 自动弹出并获取输入光标
         */
        showSoftInput();
        next = (CtripTextView) view.findViewById(R.id.cardbinNext);
        // Next builds cardNum first so that checkData validates the current text; an empty number
        // shows a toast and sends nothing.
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setViewData();
                if (checkData()) {
                    hideSoftInput();
                    sendRequest();
                }
            }
        });
    }

    private void initPromptText(View view) {
        // A missing view or a null or empty prompt leaves the prompt view as the layout defines
        // it.
        if (view == null || TextUtils.isEmpty(mPromptText)){
            return;
        }
        TextView tv = (TextView) view.findViewById(R.id.prompt_tv);
        tv.setVisibility(View.VISIBLE);
        tv.setText(mPromptText);
    }

    /**
     * Removes every space the formatter inserted, e.g. a displayed "1234 5678" becomes "12345678".
     */
    private void setViewData() {
        if (cardNumEdit != null) {
            //卡号去掉" "
            cardNum = cardNumEdit.getEditorText().replace(" ", "");
        }

    }

    /**
     * Checks only that the number is not empty; any non-empty number is sent.
     */
    private boolean checkData() {
        boolean isEmpty = false;
        int toastResId = 0;

        //输入卡号
        if (StringUtil.emptyOrNull(cardNum)) {
            isEmpty = true;
            toastResId = R.string.error_input_card_number;
        }

        if (isEmpty) {
            CommonUtil.showToast(getString(toastResId));
        }
        return !isEmpty;
    }

    /**
     * Both guards make this a no-op before the view is built or after the fragment is detached.
     */
    private void showSoftInput() {
        if (getActivity() != null && cardNumEdit != null) {
            CtripInputMethodManager.showSoftInput(cardNumEdit.getmEditText());
        }
    }

    private void hideSoftInput() {
        if (getActivity() != null && cardNumEdit != null) {
            CtripInputMethodManager.hideSoftInput(cardNumEdit.getmEditText());
        }
    }

    /**
     * The request cannot be cancelled by the user and shows a cover with progress text. Results
     * come back through mInterfaceForGetCard, whose success path calls onResponse.
     */
    private void sendRequest() {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendGetCardInfo(mCacheBean, cardNum, "");
        //取消同一会话中的其他请求
        cancelOtherSession(SESSION_CARD_BIN, senderResultModel.getToken());

        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.setbIsCancleable(false)
                .setbIsShowErrorInfo(true)
                .setJumpFirst(false)
                .setbShowCover(true)
                .setProcessText(FoundationContextHolder.getApplication().getResources().getString(R.string.commintting_room)).create();

        bussinessSendModel.addServerInterface(mInterfaceForGetCard);
        // The host activity must be of the base activity type cast here.
        CtripServerManager.getTargetNow(bussinessSendModel, this, (CtripBaseActivity) getActivity());

    }

    /**
     * A failure only shows the server's error text as a toast, and only when a response model
     * exists; the input is left unchanged.
     */
    private CtripServerInterfaceNormal mInterfaceForGetCard = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel baseModel, boolean isResume) {
            onResponse();
        }

        @Override
        public void bussinessFail(String token, ResponseModel baseModel, boolean isResume) {
            if (baseModel != null) {
                String errorMsg = baseModel.getErrorInfo();
                CommonUtil.showToast(errorMsg);
            }
        }
    };

    /**
     * Returning false leaves back-key handling to the caller.
     */
    @Override
    public boolean consumeKeyBackEvent() {
        return false;
    }

    /**
     * Shows a scanned number, using the 19-count text style when it has more than 16 characters.
     * The selection offset of 3 or 4 adds room for the spaces shown between digit groups, so a
     * 16-digit scan puts the cursor at 19. The argument must be non-null and the view must already
     * be built.
     */
    public void setScanCardNumber(String scanCardNumber) {
        if (scanCardNumber.length() > 16) {
            cardNumEdit.getmEditText().setTextAppearance(cardNumEdit.getContext(),
                    R.style.text_cardbin_edit_style_19counts);
            cardNumEdit.getmEditText().setText(scanCardNumber);
            //设置光标在字符串显示的最后位置
            cardNumEdit.setSelection(scanCardNumber.length() + 4);
        } else {
            cardNumEdit.getmEditText().setTextAppearance(cardNumEdit.getContext(),
                    R.style.text_cardbin_edit_style_16counts);
            cardNumEdit.getmEditText().setText(scanCardNumber);
            //设置光标在字符串显示的最后位置
            cardNumEdit.setSelection(scanCardNumber.length() + 3);
        }
    }

    /**
     * Switches between debit and other modes after the view exists, and always clears the input.
     * When the mode is unchanged, it only resets the model and shows the keyboard. Otherwise it
     * sets up the overseas note and the side button again, the same way initView does.
     */
    public void refreshCardBinFragment(boolean isDebitCard) {
        //某个支付方式下需要重置编辑框
        cardNumEdit.setEditorText(null);
        //相同支付方式下只重置编辑框
        if (isDebitCard == mIsFromDebit) {
            mCardTableModel = null;
            showSoftInput();
            return;
        }

        mIsFromDebit = isDebitCard;
        checkSupportOverSea(mIsFromDebit);
        cardNumEdit.setIsFromDebit(mIsFromDebit);
        if (mIsFromDebit) {
            cardNumEdit.showClearButton(false);
            cardNumEdit.setClearImgPressColorSelector();
        } else {
            if (mCacheBean != null && mCacheBean.isSupportCardIO) {
                cardNumEdit.showClearButton(true);
                cardNumEdit.setIsSupportCardIO(true);
                cardNumEdit.setCleanImg(R.color.pay_btn_arrow_blue, R.raw.pay_icon_scan_card_camra_svg);//扫描图标
            } else {
                cardNumEdit.showClearButton(false);
                cardNumEdit.setIsSupportCardIO(false);
                cardNumEdit.setClearImgPressColorSelector();
            }
        }

        mCardTableModel = null;
        showSoftInput();
    }


    /**
     * 请求相机权限
     */
    private void requestCamera() {
        // Hides the keyboard before either opening the scanner or asking for permission.
        hideSoftInput();
        if (PayUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
            openCamera();
        } else {
            // The dispatcher reports back through this fragment's PermissionListener methods.
            PermissionsDispatcher.checkPermissionsByFragment(
                    this,
                    PERMISSION_REQUEST_CAMERA,
                    this,
                    new String[]{Manifest.permission.CAMERA}
            );
        }
    }

    private void openCamera() {
        // When the device cannot scan with its camera, an error dialog is shown instead.
        if (CardIOActivity.canReadCardWithCamera()) {
            Intent scanCard = new Intent(getActivity(), CardIOActivity.class);
            scanCard.putExtra("orderID", "" + mCacheBean.orderInfoModel.orderID);
            scanCard.putExtra("requestID", mCacheBean.requestID);
            scanCard.putExtra("businessType", "" + mCacheBean.mBuzTypeEnum);

            getActivity().startActivityForResult(scanCard, SCAN_REQUEST_CODE);
        }else
            PayUtil.showErrorInfo(CardBinFragment.this, getResources().getString(R.string.pay_scan_open_error), getResources().getString(R.string.pay_scan_confirm), "");
    }

    @Override
    public void onPermissionsGranted(int requestCode, int[] grantResults, String... permissions) {
        // Opens the camera only for this request code, and only when CAMERA is among the granted
        // permissions, compared without regard to case.
        if (requestCode == PERMISSION_REQUEST_CAMERA && permissions != null) {
            for (int i = 0; i < permissions.length; i++) {
                if (Manifest.permission.CAMERA.equalsIgnoreCase(permissions[i])) {
                    openCamera();
                    break;
                }
            }
        }
    }

    /**
     * A denial leaves the screen as it is, and the number can still be typed by hand.
     */
    @Override
    public void onPermissionsDenied(int requestCode, int[] grantResults, String... permissions) {
        // 被拒绝的情况
    }

    @Override
    public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions) {
        // 需要展示说明时重新申请相机权限
        if (isShowRationale) {
            // No explanation is shown first; the camera permission request is simply repeated.
            PermissionsDispatcher.requestPermissionsByFragment(
                    this,
                    PERMISSION_REQUEST_CAMERA,
                    Manifest.permission.CAMERA
            );
        }
    }

    @Override
    public void onPermissionsError(int requestCode, int[] grantResults, String errorMsg, String... permissions) {
        // 权限请求出错时提示无法打开相机
        PayUtil.showErrorInfo(CardBinFragment.this, getResources().getString(R.string.pay_scan_open_error), getResources().getString(R.string.pay_scan_confirm), "");
    }

    /**
     * Forwarding to the dispatcher is what triggers the PermissionListener callbacks above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}

/*
 * Builds the titles, body texts and hints for a fast-pay authorisation screen, and picks default
 * pay methods, all from one FastPayCacheBean passed to every method. Bit flags in payEType,
 * walletStatus, payType and similar fields choose the case. Text comes either from display
 * settings by numeric index or from text items under a composed key, and is then filled in from
 * the selected card or third-party entry. Several methods write back into the bean, so order
 * matters. buildFastPay, buildThirdPay, setCurrentThirdPayModel and updatePayEType set the
 * selection that the title and content methods read, and isThirdPayWayCanUse sets the flags that
 * isSupportPayWithTwo reads.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BindWalletInformationModel;
import ctrip.android.pay.business.model.payment.model.QuickPayRestrictEntityModel;
import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.comm.CommConfig;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.foundation.util.StringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Only static members and no fields of its own; every piece of state it reads or changes lives in
 * the FastPayCacheBean argument.
 */
public class FastPayOperateUtil {

    // FastPay use case
    public static final  int CARD_PAY   = 1;
    /**
     * CARD_PAY through MIX_PAY are the values getPaySource returns, and 0 there means no source
     * qualifies.
     */
    public static final  int WALLET_PAY = 2;
    public static final  int THIRD_PAY  = 3;
    public static final  int MIX_PAY    = 4;//主要是钱包和卡混合支付
    /**
     * PAY_FIRST and PAY_LATER share the values 1 and 2 with CARD_PAY and WALLET_PAY, so a bare int
     * does not tell which set it came from; buildFastPay stores PAY_LATER into selectPayType.
     */
    public static final  int PAY_FIRST  = 1;
    public static final  int PAY_LATER  = 2;
    //POSITIONCONTEXT
    public static final  String POSITION_SUBTITLE        = "D-50";
    /**
     * The POSITION_* values are the middle segment of a text-item key built by getTextItemsString,
     * not text shown to the user.
     */
    public static final  String POSITION_DIALOG_TITLE    = "H-54";
    public static final  String POSITION_CONTEXT_MIX     = "M-51";
    public static final  String POSITION_CONTEXT_CARD    = "B-52";
    public static final  String POSITION_CONTEXT_THIRD   = "T-53";
    /**
     * Placeholders in server text: {0} is replaced by both formatting methods, while {1} and {2}
     * are replaced only by getFormatedBankInfo.
     */
    private static final String BANK_NAME_KEY            = "{0}";
    private static final String CARD_TYPE_KEY            = "{1}";
    private static final String CARD_TAIL_KEY            = "{2}";
    //联合支付的主界面和生物识别的标题和分标题
    private static final int    SERVER_CONTENT_TEXT_INDEX                = 2;
    /**
     * Indexes passed to getStringFromPayDisplaySettings; each picks one server string, and
     * getTitle and getWalletPayText choose among them by pay method.
     */
    private static final int    SERVER_FINGER_CONTENT_INDEX              = 3;
    private static final int    SERVER_CARD_TEXT_INDEX                   = 6;
    private static final int    SERVER_CARD_CONTENT_INDEX                = 7;
    private static final int    SERVER_CARD_FINGER_CONTENT_INDEX         = 8;
    private static final int    SERVER_TITLE_TEXT_INDEX                  = 1;
    private static final int    SERVER_WE_CHAT_TITLE_INDEX               = 25;
    private static final int    SERVER_ALI_PAY_TITLE_INDEX               = 31;
    private static final int    SERVER_ALI_PAY_MIX_TITLE_INDEX           = 33;
    private static final int    SERVER_WE_CHAT_MIX_TITLE_INDEX           = 27;
    private static final int    SERVER_WE_CHAT_CONTENT_INDEX             = 26;
    private static final int    SERVER_ALI_PAY_CONTENT_INDEX             = 32;
    private static final int    SERVER_WE_CHAT_MIX_CONTENT_INDEX         = 28;
    private static final int    SERVER_ALI_PAY_MIX_CONTENT_INDEX         = 34;
    private static final int    SERVER_WE_CHAT_MIX_FINGER_CONTENT_INDEX  = 30;
    private static final int    SERVER_ALI_PAY_MIX_FINGER_CONTENT_INDEX  = 36;
    private static final int    SERVER_NO_INVOICE                        = 37;
    private static final int    SERVER_CARD_MIX_TITLE_INDEX              = 38;
    private static final int    SERVER_CARD_MIX_CONTENT_INDEX            = 39;
    private static final int    SERVER_CARD_MIX_FINGER_INDEX             = 40;
    private static final int    SERVER_TAKE_SPEND_TITLE_INDEX            = 41;
    private static final int    SERVER_TAKE_SPEND_MIX_TITLE_INDEX        = 42;

    /**
     * 快付使用场景，由payType的位决定：0、1或2
     *
     * @param fastPayCacheBean
     * @return
     */
    public static int getPayScene(FastPayCacheBean fastPayCacheBean) {
        // payType bit 8 is tested before bit 16, so when both are set the scene is 1; for example
        // 24 (8|16) gives 1, 16 gives 2 and 0 gives 0.
        int payScene = 0;
        if ((fastPayCacheBean.payType & 8) == 8) {
            payScene = 1;
        }else if ((fastPayCacheBean.payType & 16) == 16) {
            payScene = 2;
        }
        return payScene;
    }


    public static int getPaySource(FastPayCacheBean fastPayCacheBean) {
        // Reads basicLisResInfo, selectedWallet and thirdPayInfoList without null checks, so all
        // three must be filled before this call.
        int basePayType = fastPayCacheBean.basicLisResInfo.payEType;
        int walletStatus = fastPayCacheBean.selectedPayInfo.selectedWallet.walletStatus;
        int thirdPaySize = fastPayCacheBean.thirdPayInfoList.size();
        // Mix needs wallet support in both basePayType bit 1 and walletStatus bit 1, plus either
        // card (bit 2) or third party (bit 4 with a non-empty list); e.g. basePayType 7 with
        // walletStatus 1 gives MIX_PAY, and the same with walletStatus 0 falls to CARD_PAY.
        if ((basePayType & 1) == 1 &&
                (walletStatus & 1) == 1 &&
                (((basePayType & 2) == 2) ||
                        ((basePayType & 4) == 4 && thirdPaySize > 0))) {
            return MIX_PAY;
        } else if ((basePayType & 1) == 1 &&
                (walletStatus & 1) == 1) {
            return WALLET_PAY;
        } else if ((basePayType & 2) == 2) {
            return CARD_PAY;
        } else if ((basePayType & 4) == 4 && thirdPaySize > 0) {
            return THIRD_PAY;
        }
        return 0;
    }

    public static String getTitle(FastPayCacheBean fastPayCacheBean) {
        String subTitle = "";
        // Combined wallet cases are tested first, card then third party then bit 128, so payEType
        // 3 gets the mixed card title while 2 alone reaches the plain card branch; a match in a
        // branch whose brand test fails still leaves "".
        if ((fastPayCacheBean.selectedPayInfo.payEType & 1) == 1 && (fastPayCacheBean.selectedPayInfo.payEType & 2) == 2) {
            subTitle = fastPayCacheBean.getStringFromPayDisplaySettings((SERVER_CARD_MIX_TITLE_INDEX));
        } else if ((fastPayCacheBean.selectedPayInfo.payEType & 1) == 1 && (fastPayCacheBean.selectedPayInfo.payEType & 4) == 4) {
            if ("WechatQuick".equalsIgnoreCase(fastPayCacheBean.selectedPayInfo.selectedThird.brandId)) {
                subTitle = fastPayCacheBean.getStringFromPayDisplaySettings((SERVER_WE_CHAT_MIX_TITLE_INDEX));
            } else if ("AlipayQuick".equalsIgnoreCase(fastPayCacheBean.selectedPayInfo.selectedThird.brandId)) {
                subTitle = fastPayCacheBean.getStringFromPayDisplaySettings((SERVER_ALI_PAY_MIX_TITLE_INDEX));
            }
        } else if ((fastPayCacheBean.selectedPayInfo.payEType & 1) == 1 && (fastPayCacheBean.selectedPayInfo.payEType & 128) == 128) {
            // In the wallet plus bit 128 case only the LoanPay payment way yields a title;
            // financeExtendPayWayInformationModel must be non-null here.
            if ("LoanPay".equalsIgnoreCase(fastPayCacheBean.selectedPayInfo.financeExtendPayWayInformationModel.paymentWayID)) {
                subTitle = fastPayCacheBean.getStringFromPayDisplaySettings((SERVER_TAKE_SPEND_MIX_TITLE_INDEX));
            }
        } else if (fastPayCacheBean.selectedPayInfo.payEType == 2) {
            subTitle = fastPayCacheBean.getStringFromPayDisplaySettings((SERVER_CARD_TEXT_INDEX));
        } else if (fastPayCacheBean.selectedPayInfo.payEType == 4 || fastPayCacheBean.selectedPayInfo.payEType == 128) {
            if ("WechatQuick".equalsIgnoreCase(fastPayCacheBean.selectedPayInfo.selectedThird.brandId)) {
                subTitle = fastPayCacheBean.getStringFromPayDisplaySettings((SERVER_WE_CHAT_TITLE_INDEX));
            } else if ("AlipayQuick".equalsIgnoreCase(fastPayCacheBean.selectedPayInfo.selectedThird.brandId)) {
                subTitle = fastPayCacheBean.getStringFromPayDisplaySettings((SERVER_ALI_PAY_TITLE_INDEX));
            } else if ("LoanPay".equalsIgnoreCase(fastPayCacheBean.selectedPayInfo.financeExtendPayWayInformationModel.paymentWayID)) {
                subTitle = fastPayCacheBean.getStringFromPayDisplaySettings(SERVER_TAKE_SPEND_TITLE_INDEX);
            }
        }
        return subTitle;
    }

    public static String getTakeSpendTitle(FastPayCacheBean cacheBean){
        String takeSpendTitle;
        // stageCount 0 maps to a fixed label; any other count is shown as its decimal digits, e.g.
        // 6 gives "6".
        if (cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount == 0) {
            takeSpendTitle = "不分";
        } else {
            takeSpendTitle = String.valueOf(cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount);
        }
        return  takeSpendTitle;
    }

    /**
     * 从DB获取文案
     *
     * @param fastPayCacheBean
     * @return
     */
    public static String getContentFromDataBase(FastPayCacheBean fastPayCacheBean) {
        String content;
        // Switches on the exact payEType value, so any combined value such as 3 or 5 lands in
        // default and gets the mixed text with its wallet sentence.
        switch (fastPayCacheBean.selectedPayInfo.payEType) {
            case 2:
                // Each case falls back to a built-in sentence when the text item is empty or null;
                // the third-party and mixed sentences keep the {0} placeholder for
                // getFormatedBankInfoSourceFromDataBase to fill.
                content = getTextItemsString(fastPayCacheBean, POSITION_CONTEXT_CARD);
                if(StringUtil.emptyOrNull(content)){
                    content = "授权消费后，自动从您的银行卡中扣除款项";
                }
                break;
            case 4:case 128:
                content = getTextItemsString(fastPayCacheBean, POSITION_CONTEXT_THIRD);
                if(StringUtil.emptyOrNull(content)){
                    content = "授权消费后，自动从您的{0}中扣除款项";
                }
                break;
            default:
                content = getTextItemsString(fastPayCacheBean, POSITION_CONTEXT_MIX);
                if(StringUtil.emptyOrNull(content)){
                    content = "授权消费后，自动从携程钱包中扣除款项，不足部分从{0}中扣除";
                }
                // Only the mixed text gets a tail: an extra item keyed with type "S" when a
                // gift-card-like wallet part is active, otherwise a closing full stop.
                if (isGiftCardAvailable(fastPayCacheBean)) {
                    content = content + getTextItemsString(fastPayCacheBean, POSITION_CONTEXT_MIX,"S");
                }else {
                    content = content + "。";
                }
                break;
        }
        return content;
    }

    private static boolean isGiftCardAvailable(FastPayCacheBean fastPayCacheBean){
         boolean existGiftCard = false;
        // Null-checks the bean path so a missing wallet simply means no gift card, unlike most
        // methods here.
        if (fastPayCacheBean != null && fastPayCacheBean.selectedPayInfo != null && fastPayCacheBean.selectedPayInfo.selectedWallet != null) {
            BindWalletInformationModel walletInfoModel = fastPayCacheBean.selectedPayInfo.selectedWallet;
            if (!CommonUtil.isListEmpty(walletInfoModel.walletDetailsList)) {

                int detailsList_size = walletInfoModel.walletDetailsList.size();
                for (int i = 0; i < detailsList_size; i++) {
                    WalletDetailInformationModel detailModel = walletInfoModel.walletDetailsList.get(i);
                    // Matches the first detail whose walletSubPayType is 1, 2 or 3 and whose
                    // walletSubStatus is 1; e.g. a list with sub type 2 and status 0 followed by
                    // sub type 3 and status 1 returns true on the second entry.
                    if (detailModel != null &&
                            (detailModel.walletSubPayType == 1 || detailModel.walletSubPayType == 2 || detailModel.walletSubPayType == 3) &&
                            detailModel.walletSubStatus == 1) {
                        existGiftCard = true;
                        break;
                    }
                }

            }
        }
        return  existGiftCard;
    }

    /**
     * 根据后台字串获取文案
     *
     * @param context
     * @param cardInfo
     * @return
     */
    public static String getFormatedBankInfo(String source, BindCardInformationModel cardInfo, Context context) {
        String formatedString;
        if (StringUtil.emptyOrNull(source)) {
            formatedString = "";
        } else if (cardInfo.cardBankID == 0) {
            formatedString = source;
        } else {
            formatedString = new String(source);

            // cardBankName and cardDesc are passed to String.replace, which throws on null, so
            // both must be set when cardBankID is non-zero.
            formatedString = formatedString.replace(BANK_NAME_KEY, cardInfo.cardBankName);
            String cardtype = "";
            // cardType 1 and 2 map to localized card-type strings; any other value removes {1}
            // entirely. Example: "{0}{1}{2}" with name B, type 1 and desc 1234 becomes B, the
            // credit-card string, then 1234.
            if (cardInfo.cardType == 1) {
                cardtype = context.getString(R.string.credit_card);
            } else if (cardInfo.cardType == 2) {
                cardtype = context.getString(R.string.debit_card);
            }
            formatedString = formatedString.replace(CARD_TYPE_KEY, cardtype);
            formatedString = formatedString.replace(CARD_TAIL_KEY, cardInfo.cardDesc);
        }
        return formatedString;
    }

    /**
     * 组合支付文案,从DB中获取支付信息
     *
     * @param context
     * @param fastPayCacheBean
     * @return
     */
    public static String getFormatedBankInfoSourceFromDataBase(String source, FastPayCacheBean fastPayCacheBean, Context context) {
        String formatedString;
        String cardBankName = "";
        if (StringUtil.emptyOrNull(source)) {
            formatedString = "";
        } else if ((fastPayCacheBean.selectedPayInfo.payEType & 4) == 4) {
            //微信和支付宝支付
            String brandId = fastPayCacheBean.selectedPayInfo.selectedThird.brandId;
            if (brandId.equals("WechatQuick")) {
                cardBankName = "微信";
            } else {
                cardBankName = "支付宝";
            }
            formatedString = source.replace(BANK_NAME_KEY, cardBankName);
        } else if ((fastPayCacheBean.selectedPayInfo.payEType & 128) == 128) {
            cardBankName = "拿去花";
            formatedString = source.replace(BANK_NAME_KEY, cardBankName);
        } else {
            //快付混合、快付卡支付
            String cardtype = "";
            if (fastPayCacheBean.selectedPayInfo.selectedCard.cardType == 1) {
                cardtype = context.getString(R.string.credit_card);
            } else if (fastPayCacheBean.selectedPayInfo.selectedCard.cardType == 2) {
                cardtype = context.getString(R.string.debit_card);
            }
            String cardDetails;
            // An empty cardDesc drops the tail-number part; otherwise it is wrapped with a
            // trailing space, e.g. desc 1234 gives "(尾号1234) ".
            if (fastPayCacheBean.selectedPayInfo.selectedCard.cardDesc.equals("")) {
                cardDetails = "";
            } else {
                cardDetails = "(尾号" + fastPayCacheBean.selectedPayInfo.selectedCard.cardDesc + ") ";
            }

            // Only {0} is replaced in this path. Example: bank name B, cardType 2 and desc 1234
            // give B, the debit-card string, a space, then "(尾号1234) ".
            cardBankName = fastPayCacheBean.selectedPayInfo.selectedCard.cardBankName + cardtype + " " + cardDetails;
            formatedString = source.replace(BANK_NAME_KEY, cardBankName);
        }
        return formatedString;

    }


    public static SpannableString getPaymentTitleString(FastPayCacheBean fastPayCacheBean, Context context) {
        // Placeholders are filled from selectedCard whichever method was chosen, so selectedCard
        // must be non-null even for third-party titles; getFormatedBankInfo reads its cardBankID.
        String content = getFormatedBankInfo(getTitle(fastPayCacheBean), fastPayCacheBean.selectedPayInfo.selectedCard, context);
        SpannableString spannableString = new SpannableString(content);
        // One style span covers the whole text; an empty title gives a zero-length span.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_16_000000), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString getPaymentContentString(FastPayCacheBean fastPayCacheBean, Context context) {
        // Content is picked by payEType first and then filled with the label of the selected card,
        // wallet brand or finance way.
        String content = getFormatedBankInfoSourceFromDataBase(getContentFromDataBase(fastPayCacheBean), fastPayCacheBean, context);

        return new SpannableString(content);
    }

    /**
     * 副标题
     * @param fastPayCacheBean
     * @return
     */
    public static SpannableString getSubTitleString(FastPayCacheBean fastPayCacheBean) {
        String subTitle = getSubTitle(fastPayCacheBean);
        // paySubTitle on the bean wins over the text item, and a fixed sentence is used when both
        // are empty.
        if (StringUtil.emptyOrNull(subTitle)) {
            subTitle = "消费后，自动从您选择的授权支付方式中扣除款项";
        }
        return new SpannableString(subTitle);
    }

    private static String getSubTitle(FastPayCacheBean fastpayCacheBean){
        String subTitle;
        if(StringUtil.emptyOrNull(fastpayCacheBean.paySubTitle)){
            subTitle = getTextItemsString(fastpayCacheBean,POSITION_SUBTITLE);
        }else {
            subTitle = fastpayCacheBean.paySubTitle;
        }
        return subTitle;
    }


    public static String getFingerPayHint(FastPayCacheBean fastPayCacheBean, Context context) {
        String fingerPayHint;
        // Returns the same text as getPaymentContentString with the span wrapper dropped.
        fingerPayHint = String.valueOf(getPaymentContentString(fastPayCacheBean, context));
        return fingerPayHint;
    }

    public static String getCardText(BindCardInformationModel cardInformationModel) {
        String content = "";
        String cardType;
        // A null model gives ""; otherwise bank name, a space, the card-type word (empty for types
        // other than 1 and 2), then the tail number in brackets.
        if (cardInformationModel != null) {
            String bank_name = cardInformationModel.cardBankName;
            if (cardInformationModel.cardType == 1) {
                cardType = "信用卡";
            } else if (cardInformationModel.cardType == 2) {
                cardType = "储蓄卡";
            } else {
                cardType = "";
            }
            content = bank_name + " " + cardType + "(尾号" + cardInformationModel.cardDesc + ")";
        }
        return content;
    }

    public static SpannableString getWalletPayText(FastPayCacheBean fastPayCacheBean, Context context) {
        String title;
        String content;

        // The title ends with a newline, so title.length() counts it and the second span starts
        // right after it.
        title = fastPayCacheBean.getStringFromPayDisplaySettings((4))+"\n";
        content = fastPayCacheBean.getStringFromPayDisplaySettings(5);
        // {0} in the body becomes "¥" plus the main order amount formatted by
        // PayUtil.toDecimalString.
        if(!StringUtil.emptyOrNull(content)){
            content = content.replace("{0}", "¥"+PayUtil.toDecimalString(fastPayCacheBean.orderInfoModel.mainOrderAmount.priceValue));
        }

        String original_text = title + content;

        final SpannableString spannableString = new SpannableString(original_text);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_15_000000), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The body span runs from the end of the title to title.length() + content.length(), which
        // is the end of the combined text.
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.text_12_999999), title.length(), title.length() + content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    public static SpannableString getDialogTitle(FastPayCacheBean fastPayCacheBean,Context context){
        String dialogTitle = getDialogTitle(fastPayCacheBean);
        // A bean payTitle, then the text item, then a fixed sentence, in that order.
        if(StringUtil.emptyOrNull(dialogTitle)){
            dialogTitle = "授权消费后自动付款";
        }
        final SpannableString spannableString = new SpannableString(dialogTitle);
        spannableString.setSpan(new TextAppearanceSpan(context, R.style.pay_text_12_777777), 0, "".length(), Spanned.SPAN_INTERMEDIATE);
        return spannableString;
    }

    public static String getDialogTitle(FastPayCacheBean fastPayCacheBean){
        String dialogTitle;
        if(StringUtil.emptyOrNull(fastPayCacheBean.payTitle)){
            dialogTitle =  getTextItemsString(fastPayCacheBean,POSITION_DIALOG_TITLE);
        }else {
            dialogTitle = fastPayCacheBean.payTitle;
        }
        return dialogTitle;
    }

    public static boolean isWalletSelected(FastPayCacheBean fastPayCacheBean) {
        // Both walletStatus bits 1 and 4 must be set; e.g. 5 gives true, while 1 gives false even
        // though isWalletCanUse would return true.
        return (fastPayCacheBean.selectedPayInfo.selectedWallet.walletStatus & 1) == 1 &&
                (fastPayCacheBean.selectedPayInfo.selectedWallet.walletStatus & 4) == 4;
    }

    public static boolean isWalletCanUse(FastPayCacheBean fastPayCacheBean){
        return (fastPayCacheBean.selectedPayInfo.selectedWallet.walletStatus & 1) == 1;
    }

    public static boolean isSupportWeChat(FastPayCacheBean fastPayCacheBean) {
        // Needs the app installed locally, bit 4 in the basic pay types and a "WechatQuick" entry
        // in thirdPayInfoList; all three checks must pass.
        return PayUtil.isWXpayInstalled() && (fastPayCacheBean.basicLisResInfo.payEType & 4) == 4 &&
                FastPayOperateUtil.isContainThirdBrandID(fastPayCacheBean, "WechatQuick");
    }



    public static boolean isSupportAliPay(FastPayCacheBean fastPayCacheBean) {
        return PayUtil.isAlipayLocalInstalled() && (fastPayCacheBean.basicLisResInfo.payEType & 4) == 4 &&
                FastPayOperateUtil.isContainThirdBrandID(fastPayCacheBean, "AlipayQuick");
    }

    public static boolean isSupportTakeSpend(FastPayCacheBean fastPayCacheBean) {
        // Requires status bit 1 on the bean-level finance model plus bit 128 in the basic pay
        // types; selectedPayInfo's own finance model is not consulted.
        return (fastPayCacheBean.financeExtendPayWayInformationModel.status & 1) == 1 &&
                (fastPayCacheBean.basicLisResInfo.payEType & 128) == 128;
    }

    public static boolean isSupportBindBankCard(FastPayCacheBean fastPayCacheBean) {
        return (fastPayCacheBean.billStatus & 1) == 1;
    }

    public static boolean isSupportPayWithTwo(FastPayCacheBean fastPayCacheBean) {
        // True when at least two of the three flags are set; the flags come from
        // isThirdPayWayCanUse, so call that first.
        return (fastPayCacheBean.weChatCanUse && fastPayCacheBean.aliPayCanUse) ||
                (fastPayCacheBean.weChatCanUse && fastPayCacheBean.takeSpendCanUse) ||
                (fastPayCacheBean.takeSpendCanUse && fastPayCacheBean.aliPayCanUse) ||
                (fastPayCacheBean.weChatCanUse && fastPayCacheBean.aliPayCanUse && fastPayCacheBean.takeSpendCanUse);
    }

    /**
     * Only raises flags: a flag already true stays true even if its check now fails, and the
     * result is the OR of all three.
     */
    public static boolean isThirdPayWayCanUse(FastPayCacheBean fastPayCacheBean){
        if (isSupportWeChat(fastPayCacheBean)) {
            fastPayCacheBean.weChatCanUse = true;
        }
        if (isSupportAliPay(fastPayCacheBean)) {
            fastPayCacheBean.aliPayCanUse = true;
        }
        if(isSupportTakeSpend(fastPayCacheBean)){
            fastPayCacheBean.takeSpendCanUse = true;
        }

        return (fastPayCacheBean.weChatCanUse || fastPayCacheBean.aliPayCanUse || fastPayCacheBean.takeSpendCanUse);
    }

    public static boolean isContainThirdBrandID(FastPayCacheBean initPayModel, String brandID) {
        // Compares brand ids ignoring case and stops at the first match; an empty list returns
        // false.
        if (initPayModel.thirdPayInfoList.size() > 0) {
            for (int k = 0; k < initPayModel.thirdPayInfoList.size(); k++) {
                if (brandID.equalsIgnoreCase(initPayModel.thirdPayInfoList.get(k).brandId)) {

                    return true;
                }
            }
        }
        return false;
    }

    public static void updatePayEType(FastPayCacheBean fastPayCacheBean, int payType) {
        // Wallet bit 1 is added only when the wallet is both usable and selected; e.g. payType 2
        // with the wallet selected stores 3, which getTitle then treats as a mixed card payment.
        int walletPayEType = isWalletSelected(fastPayCacheBean) ? 1 : 0;

        fastPayCacheBean.selectedPayInfo.payEType = payType | walletPayEType;
    }

    /**
     * 钱包不参与支付方式的判断
     *
     * @param fastPayCacheBean
     * @param payType
     * @return
     */
    public static boolean isSelectPayWay(FastPayCacheBean fastPayCacheBean, int payType) {
        // All bits of payType must be present, so payEType 3 matches payType 2, and the wallet bit
        // does not block the test.
        return (fastPayCacheBean.selectedPayInfo.payEType & payType) == payType;
    }

    public static void setCurrentThirdPayModel(FastPayCacheBean fastPayCacheBean, String brandId) {
        // The first case-insensitive match is stored; with no match selectedThird keeps its
        // previous value.
        for (int k = 0; k < fastPayCacheBean.thirdPayInfoList.size(); k++) {
            if (brandId.equalsIgnoreCase(fastPayCacheBean.thirdPayInfoList.get(k).brandId)) {
                fastPayCacheBean.selectedPayInfo.selectedThird = fastPayCacheBean.thirdPayInfoList.get(k);
                break;
            }
        }
    }

    private static String getTextItemsString(FastPayCacheBean fastPayCacheBean,String position){
        return fastPayCacheBean.getStringFromTextItemModels("31002001-H-" + position +"-"+ fastPayCacheBean.busType);
    }

    private static String getTextItemsString(FastPayCacheBean fastPayCacheBean,String position,String type){
        return fastPayCacheBean.getStringFromTextItemModels("31002001-H-" + position +"-"+ type);
    }

    /**
     * 从server文案获取第三方标题
     * @param context
     * @param fastPayCacheBean
     * @return
     */
    public static String getThirdPayTitleString(Context context,FastPayCacheBean fastPayCacheBean,String brandId) {
        String content = null;
        switch (brandId) {
            case "WechatQuick":
                String server_title = fastPayCacheBean.getStringFromTextItemModels("31002001-T-WeChat");
                String customTitle = context.getString(R.string.pay_fast_pay_use_wechat_no_psd);
                if(TextUtils.isEmpty(server_title)){
                    content = customTitle;
                }else {
                    content = server_title;
                }
                break;
            case "AlipayQuick":
                 server_title = fastPayCacheBean.getStringFromTextItemModels("31002001-T-Alipay");
                 customTitle = context.getString(R.string.pay_fast_pay_use_alipay_no_psd);
                if(TextUtils.isEmpty(server_title)){
                    content = customTitle;
                }else {
                    content = server_title;
                }
            default:
                break;
        }
        return content;
    }

    public static void buildFastPay(FastPayCacheBean fastPayCacheBean) {
        // With a bound card, selectPayType becomes PAY_LATER before a card is looked up, and it
        // stays PAY_LATER even when the early return below is taken.
        if (fastPayCacheBean.cardBinded) {
            //如果用户绑卡，默认选择银行卡支付
            fastPayCacheBean.selectedPayInfo.selectPayType = FastPayOperateUtil.PAY_LATER;
            boolean findDefaultCard = false;
            for(BindCardInformationModel informationModel : fastPayCacheBean.bankCardInfo.bindCardList){
                // A card whose cardBitmap has bit 1 set is taken as the default; the first such
                // card wins and is stored through clone().
                if((informationModel.cardBitmap & 1) ==1 ){
                    fastPayCacheBean.selectedPayInfo.selectedCard = informationModel.clone();
                    findDefaultCard = true;
                    break;
                }
            }
            // With no flagged card the first card in the list is used; an empty list sets
            // bindPayResult to 3 and leaves selectedCard unchanged.
            if(!findDefaultCard){
                if(!CommonUtil.isListEmpty(fastPayCacheBean.bankCardInfo.bindCardList)){
                    fastPayCacheBean.selectedPayInfo.selectedCard = fastPayCacheBean.bankCardInfo.bindCardList.get(0).clone();
                }else {
                    fastPayCacheBean.bindPayResult = 3;
                    return;
                }

            }
        }else {
            //如果用户没有绑卡，默认选择第三方支付，微信 or 支付宝
            buildThirdPay(fastPayCacheBean);
        }
    }

    public static void buildThirdPay(FastPayCacheBean fastPayCacheBean) {
        //如果用户没有绑卡，默认选择第三方支付，拿去花 or 微信 or 支付宝
        if(FastPayOperateUtil.isSupportTakeSpend(fastPayCacheBean)){
            // These selectPayType codes differ from the payEType bits: 16 here goes with the
            // finance way that uses bit 128, and 4 and 8 follow the two brand checks. If none is
            // supported, selectPayType is left as it was.
            fastPayCacheBean.selectedPayInfo.selectPayType = 16;
        }else if (FastPayOperateUtil.isSupportWeChat(fastPayCacheBean)) {
            fastPayCacheBean.selectedPayInfo.selectPayType = 4;
        } else if (FastPayOperateUtil.isSupportAliPay(fastPayCacheBean)) {
            fastPayCacheBean.selectedPayInfo.selectPayType = 8;
        }
    }

    public static boolean isNeedPassWord(FastPayCacheBean fastPayCacheBean){
        //是否需要输入密码
        boolean isNeedPassword = false;
        // Password is needed if the server asks for it, or if any of a bound card, a usable wallet
        // or the finance way applies; otherwise false.
        if (fastPayCacheBean.basicLisResInfo.isNeedPassword) {
            isNeedPassword = true;
        }
        //已绑卡，或钱包可用，或拿去花可用，则需要输入。
        if (fastPayCacheBean.cardBinded || FastPayOperateUtil.isWalletCanUse(fastPayCacheBean) || FastPayOperateUtil.isSupportTakeSpend(fastPayCacheBean)) {
            isNeedPassword = true;
        }
        return isNeedPassword;
    }

    public static int getWalletPayRestrict(QuickPayRestrictEntityModel quickPayRestrictEntityModel){
        int rawRestrict;
        // Looks only at subTypeBitMap bits 2 and 4: bit 4 alone gives 1, bit 2 alone gives 2, and
        // both or neither give 0; e.g. 6 gives 0 and 4 gives 1.
        if ((quickPayRestrictEntityModel.subTypeBitMap & 2) == 0 && (quickPayRestrictEntityModel.subTypeBitMap & 4) == 4) {
            rawRestrict = 1;
        } else if ((quickPayRestrictEntityModel.subTypeBitMap & 4) == 0 && (quickPayRestrictEntityModel.subTypeBitMap & 2) == 2) {
            rawRestrict = 2;
        }else {
            rawRestrict = 0;
        }
        return  rawRestrict;
    }

    public static String getToken(long orderId,String requestId){
        MessageDigest md5;
        String clientId = CommConfig.getInstance().getCommConfigSource().getClientID();
        String uid = CommConfig.getInstance().getCommConfigSource().getUserID();
        // The hashed text joins client id, user id, order id and request id in a fixed order and
        // format, so a changed field order changes every token.
        String tokenEncoded = "client=" + clientId + "&uid=" + uid +
                "&orderid=" + orderId + "&requestid=" + requestId;
        String token = "";
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset. The 16-byte MD5 digest becomes 24
            // Base64 characters on one line, and if MD5 is unavailable the token stays "".
            md5.update(tokenEncoded.getBytes());
            token = Base64.encodeToString(md5.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return token;
    }


    /**
     * Callbacks for the fast-pay screen: submitting, picking or querying a third-party method,
     * binding a card, fetching finance stages, handling errors and cancelling.
     */
    public interface OnFastPayOperateListener {

        void submitFastPayService(FastPayCacheBean cacheBean);

        void selectThirdPay(String brandID, String orderID, int nextStep);

        void fastPayBindCardOperate(FastPayCacheBean cacheBean, String backURL);

        void fastPayExceptionOperate(FastPayCacheBean cacheBean, int errorType);

        void handlePreSelectPayWayException();

        void fastPayQueryThirdPayStatus(FastPayCacheBean cacheBean, String brandID, String requestID);

        void fastPayGetTakeSpendStage(CtripServerInterfaceNormal interfaces,boolean isRefreshData);

        void fastPayOpenThirdPayWithHold(FastPayCacheBean cacheBean, String backURL);

        void cancelFastPayOperate(FastPayCacheBean cacheBean);

    }
}

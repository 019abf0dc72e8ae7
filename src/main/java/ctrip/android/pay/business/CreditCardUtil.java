/*
 * Copies a server card record (CreditCardModel) onto a card view item, decoding the record's
 * cardStatusMap bit flags and per-policy sub-bitmaps into boolean fields that drive the card input
 * screens. transFatherToChildClassFor3 mutates the item it is given and returns it, and it hands
 * each policy entry's matching input-control model to transPolicyMapToCtrlModel.
 * compareTwoCalendarByMonth separately compares two dates by month count, reading the first four
 * characters as the year and the next two as the month.
 */
package ctrip.android.pay.business;

import android.text.TextUtils;

import ctrip.android.pay.business.model.payment.model.CardPolicyInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PayCardInputCtrlViewModel;
import ctrip.foundation.util.StringUtil;

public class CreditCardUtil {

    /**
     * 通过Card和available判断CARD的各种状态
     *
     * @param fatherModel    父类数据
     */
    public static CreditCardViewItemModel transFatherToChildClassFor3(CreditCardViewItemModel cardTableModel, CreditCardModel fatherModel, boolean isUsed, boolean isSupportPrePay) {
        // The passed item is modified in place and returned as is; a null fatherModel leaves it
        // untouched, but cardTableModel must be non-null whenever fatherModel is present.
        CreditCardViewItemModel childModel = cardTableModel;
        if (fatherModel != null) {
            childModel.cardTypeId = fatherModel.cardTypeID;
            childModel.maxPayLimitAmount = fatherModel.maxPayLimitAmount;

            // A bound card copies its stored number, expiry, card info id and bind id, while the
            // new-card flow blanks them.
            if (isUsed) {//已有卡


                childModel.last4Code = fatherModel.last4Code;
                childModel.setCardNum(fatherModel.cardNumFirstAndLast);
                // Bit 1 gates copying the stored phone number; when it is clear, phoneNO keeps
                // whatever value the item already had.
                if ((fatherModel.cardStatusMap & 1) == 1) {
                    childModel.phoneNO = fatherModel.mobilephone;

                }

                childModel.setExpireDate( fatherModel.expireDate);
                childModel.cardInfoId = fatherModel.cardInfoId;
                childModel.cardStatusBitMap = fatherModel.cardStatusMap;
                // Bit 32 wins over bit 64: a map with both set, for example 96, is reported
                // EXPIRED.
                if ((fatherModel.cardStatusMap & 32) == 32) {
                    childModel.expiredStatus = CreditCardViewItemModel.CreditCardExpiredEnum.EXPIRED;
                } else if ((fatherModel.cardStatusMap & 64) == 64) {
                    childModel.expiredStatus = CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED;
                } else {
                    childModel.expiredStatus = CreditCardViewItemModel.CreditCardExpiredEnum.NORMAL;
                }

                childModel.bindID = fatherModel.bindId;


            } else {//新增卡流程
                // New cards start blank and never expired, whatever the record says.
                childModel.last4Code = "";
                childModel.setCardNum("");
                childModel.phoneNO = "";

                childModel.setExpireDate("");
                childModel.cardInfoId = 0;
                childModel.expiredStatus = CreditCardViewItemModel.CreditCardExpiredEnum.NORMAL;
                // The copied bitmap is stripped of bit 1 and at most one of 32/64, for example
                // 1+32+256 = 289 becomes 256; a map carrying both 32 and 64 keeps bit 64.
                childModel.cardStatusBitMap = fatherModel.cardStatusMap;
                if ((fatherModel.cardStatusMap & 1) == 1) {
                    childModel.cardStatusBitMap =childModel.cardStatusBitMap - 1;
                }
                if ((fatherModel.cardStatusMap & 32) == 32) {
                    childModel.cardStatusBitMap =childModel.cardStatusBitMap - 32;
                } else if ((fatherModel.cardStatusMap & 64) == 64) {
                    childModel.cardStatusBitMap =childModel.cardStatusBitMap - 64;
                }


            }

            childModel.cardTypeMain = fatherModel.cardTypeMain;
            childModel.activityDesc = fatherModel.activityDesc;
            // payWayViewModel must already exist on the item; it is not created here.
            childModel.payWayViewModel.brandID = fatherModel.brandId;
            childModel.payWayViewModel.channelID = fatherModel.channelId;
            childModel.payWayViewModel.brandType = fatherModel.brandType;

            //是否需要风控
            childModel.isNeedRiskCtrl = (fatherModel.cardStatusMap & 256) == 256;

            // Only CardTableModel items carry a display name to copy; other items keep their
            // existing cardTypeName.
            if (cardTableModel instanceof CardTableModel) {
                childModel.cardTypeName = ((CardTableModel) cardTableModel).ItemName;
            }

            childModel.paymentWayID = fatherModel.paymentWayID;
            //设置 cardTypeCategory
            childModel.cardTypeCategory = fatherModel.cardTypeCategory;

            //判断是否存在卡切换功能
            if ((fatherModel.cardStatusMap & 2048) == 2048) {
                childModel.isCardSwitch = true;
                // A null or empty switch text is stored as "".
                childModel.cardSwitchTxt = TextUtils.isEmpty(fatherModel.cardSwitchTxt) ? "" : fatherModel.cardSwitchTxt;
            } else {
                // cardSwitchTxt is left unchanged when switching is off.
                childModel.isCardSwitch = false;
            }

            // When bit 2048 is set, policies are skipped and the three input-control models keep
            // their previous contents; otherwise cardPolicyBitMapList must be non-null.
            if (!childModel.isCardSwitch) {
                // 设置输入框/账单地址设置
                for (CardPolicyInformationModel temp : fatherModel.cardPolicyBitMapList) {
                    // Types 1, 2 and 3 select the add, check and update input models, and any
                    // other type is ignored; a later entry of the same type is applied over an
                    // earlier one.
                    switch (temp.cardPolicyType) {
                        case 1: //addBankcard
                        {
                            transPolicyMapToCtrlModel(childModel.inputCtrl_Add, temp);
                        }
                        break;
                        case 2: //check
                        {
                            transPolicyMapToCtrlModel(childModel.inputCtrl_Check, temp);
                        }
                        break;
                        case 3: //update
                        {
                            transPolicyMapToCtrlModel(childModel.inputCtrl_Update, temp);
                        }
                        break;
                    }
                }
            }


            //是否境外卡: true：不是人民币卡流程 false：是人民币卡流程
            if ((fatherModel.cardStatusMap & 2) == 2) {
                childModel.isOverSea = true;
            } else {
                childModel.isOverSea = false;
            }

            // 针对卡是否有组织
            if ((fatherModel.cardStatusMap & 512) == 512) {
                childModel.isCardOrganization = true;
            } else {
                childModel.isCardOrganization = false;
            }
            //手机号不可编辑
            if ((fatherModel.cardStatusMap & 1024) == 1024) {
                childModel.isPhoneUnModify = true;
            } else {
                childModel.isPhoneUnModify = false;
            }

            // Bits 4, 8 and 16 map one-to-one onto pre-auth support, foreign-card charge and DCC
            // support.
            if ((fatherModel.cardStatusMap & 4) == 4) {
                childModel.isSupportPreAuth = true;
            } else {
                childModel.isSupportPreAuth = false;
            }

            if ((fatherModel.cardStatusMap & 8) == 8) {
                childModel.isHaveForeignCardCharge = true;
            } else {
                childModel.isHaveForeignCardCharge = false;
            }
            if ((fatherModel.cardStatusMap & 16) == 16) { //匹配到DCC位
                childModel.isSupportDCC = true;
            } else {
                childModel.isSupportDCC = false;
            }
            //支持预付
            if (isSupportPrePay) {
                // With pre-pay supported, only the base ID-card type list is used.
                childModel.mIdCardTypeList = fatherModel.iDCardTypeList;
            } else {
                // Otherwise the available types are appended after "|": base "1" with available
                // "8" gives "1|8", while an empty available list adds nothing.
                childModel.mIdCardTypeList = fatherModel.iDCardTypeList + (StringUtil.emptyOrNull(fatherModel.availableIDCardTypeList) ? "" : ("|" + fatherModel.availableIDCardTypeList));
            }

            childModel.mIdCardTypeListForBillAddr = fatherModel.addedIDCardTypeList;
            // 新增证件类型
            childModel.mAvailableIdCardTypeList = fatherModel.availableIDCardTypeList;
            childModel.mCardNoRefID = fatherModel.cardNoRefID;//保存credentialId
        }
        return childModel;
    }

    /**
     * 设置输入框/账单地址设置
     */
    private static void transPolicyMapToCtrlModel(PayCardInputCtrlViewModel inputCtrlModel, CardPolicyInformationModel cardPolicyInformationModel) {
        // If either argument is null, nothing is changed; the sub-bitmap is copied first and every
        // flag is decoded from that copy, with bits 1 through 512 each setting one input
        // requirement.
        if (cardPolicyInformationModel != null && inputCtrlModel != null) {

            inputCtrlModel.cardPolicySubBitMap = cardPolicyInformationModel.cardPolicySubBitMap;
            //输入框设置
            inputCtrlModel.needCVV = (inputCtrlModel.cardPolicySubBitMap & 1) == 1; //专门区分用户没有输入cvv只有卡号的情况
            inputCtrlModel.needName = (inputCtrlModel.cardPolicySubBitMap & 2) == 2; // 用户自填姓名
            inputCtrlModel.needCardType = (inputCtrlModel.cardPolicySubBitMap & 4) == 4; // 证件类型可由用户选择
            inputCtrlModel.needCardNo = (inputCtrlModel.cardPolicySubBitMap & 8) == 8; //证件号可由用户填写
            inputCtrlModel.needPhoneNo = (inputCtrlModel.cardPolicySubBitMap & 16) == 16; // 用户填写手机号
            inputCtrlModel.needVerfyCode = (inputCtrlModel.cardPolicySubBitMap & 32) == 32; // 用户填写验证码
            inputCtrlModel.needExpireDate = (inputCtrlModel.cardPolicySubBitMap & 64) == 64; // 用户填写有效期
            inputCtrlModel.needBankCardNO = (inputCtrlModel.cardPolicySubBitMap & 128) == 128;

            inputCtrlModel.needCardBankCountry = (inputCtrlModel.cardPolicySubBitMap & 256) == 256;

            inputCtrlModel.needCardBank = (inputCtrlModel.cardPolicySubBitMap & 512) == 512;

            //账单
            if ((inputCtrlModel.cardPolicySubBitMap & 1024) == 1024) {
                // Bit 1024 turns on the bill address and carries the policy's own address bitmap
                // over.
                inputCtrlModel.needBillAddress = true;
                inputCtrlModel.billAddressBitmap = cardPolicyInformationModel.billAddressBitMap;
            } else {
                // billAddressBitmap is not cleared here, so a value from an earlier call stays on
                // the model.
                inputCtrlModel.needBillAddress = false;
            }
        }
    }

    public static int compareTwoCalendarByMonth(String date1, String date2) {
        // The result is 2 when either date is null, empty or shorter than six characters, which
        // matches the result for a real two-month gap.
        int compareResult = 2;
        if (!StringUtil.emptyOrNull(date1) && date1.length() >= 6 && !StringUtil.emptyOrNull(date2) && date2.length() >= 6) {
            String year1 = date1.substring(0, 4);
            String year2 = date2.substring(0, 4);
            String month1 = date1.substring(4, 6);
            String month2 = date2.substring(4, 6);

            // Both dates become month counts (year*12 + month) and are subtracted: "202403" vs
            // "202312" gives 24291 - 24288 = 3, positive when date1 is later.
            compareResult = StringUtil.toInt(year1) * 12 + StringUtil.toInt(month1) - StringUtil.toInt(year2) * 12 - StringUtil.toInt(month2);
        }
        return compareResult;
    }
}

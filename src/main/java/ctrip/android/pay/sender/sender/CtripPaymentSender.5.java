package ctrip.android.pay.sender.sender;
import android.text.TextUtils;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.model.CashABInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.RecommendModel;
import ctrip.android.pay.business.model.payment.model.SelectPayTypeInfoModel;
import ctrip.android.pay.business.model.payment.model.ShowSortEntityModel;
import ctrip.android.pay.business.model.payment.model.ThirdPartyInformationModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.enumclass.TravelTicketTypeEnum;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.PaymentType;
import ctrip.android.pay.view.viewmodel.RecommendViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.foundation.util.LogUtil;
import java.util.ArrayList;
import java.util.List;

public class CtripPaymentSender extends PaymentBaseSender {

  /**
   * 构造优先支付数据模型。计算支付优先级，判断是有可用支付项。
   * mCacheBean:缓存数据对象
   * response:返回结果
   */
  private void buildPayRecommend(PaymentCacheBean mCacheBean, PaymentListSearchResponse response) {
    // The view model is created lazily and then reused, so fields from an earlier response stay
    // set unless overwritten. For example, recommendText keeps its old value when hasRecommend
    // becomes false early.
    if (mCacheBean.recommendViewModel == null) {
      mCacheBean.recommendViewModel = new RecommendViewModel();
    }

    RecommendViewModel recommendViewModel = mCacheBean.recommendViewModel;
    if (response == null || response.recommendList == null || response.recommendList.isEmpty()) {
      //无推荐数据
      recommendViewModel.hasRecommend = false;
      LogUtil.d("PayRecommend", "No recommend data");
    } else if (mCacheBean.defaultPayInfo == null) {
      recommendViewModel.hasRecommend = false;
      LogUtil.d("PayRecommend", "No defaultPayInfo");
    } else {
      //只取第一条推荐数据
      RecommendModel recommendModel = response.recommendList.get(0);
      //copy一下优先级字段
      //====================start====================
      recommendViewModel.recommendText = recommendModel.recommendText;
      recommendViewModel.recommendStatus = recommendModel.recommendStatus;
      recommendViewModel.recommendCategory = recommendModel.category;
      String recommendBrandID = recommendModel.brandID;
      int recommendCardInfoID = recommendModel.cardInfoID;
      //====================end================
      //确认返回的是否可用
      //recommendText + SupportPayTypeList + (recommendStatus&category)
      recommendViewModel.hasRecommend =
          !TextUtils.isEmpty(recommendViewModel.recommendText) && mCacheBean.supportPayList != null
              && !mCacheBean.supportPayList.isEmpty();
      if (!recommendViewModel.hasRecommend) {
        //无推荐类型，没有文案 || 支持的类型列表未返回
        LogUtil.d("PayRecommend", "No recommend pay type, cuz recommendText is empty || supportPayList is empty");
      } else if (recommendViewModel.isRecommendToType() || recommendViewModel.isRecommendToUsedCard()
          || recommendViewModel.isRecommendToSubType()) {
        //推荐支付类型
        if (recommendViewModel.isRecommendToType()) {
          // The categories here are entries of supportPayList as built by initSupportPayType, for
          // example 1 for bank card and 12 for Huabei. They are not the bit flags of
          // supportPayType.
          switch (recommendViewModel.recommendCategory) {
            case 1: {
              boolean isContainPaytype = mCacheBean.supportPayList.contains(1);
              recommendViewModel.hasRecommend = isContainPaytype;
              break;
            }
            case 2:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(2);
              break;
            case 5:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(5);
              break;
            case 6:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(6);
              break;
            case 12:
              recommendViewModel.hasRecommend = mCacheBean.supportPayList.contains(12);
              // Huabei is recommended only if it is supported and isTakeSpendSwitch is off.
              if (recommendViewModel.hasRecommend) {
                recommendViewModel.hasRecommend = !mCacheBean.isTakeSpendSwitch;
              }
              break;
            default:
              //其他支付类型
              ThirdPayViewModel thirdPayViewModel =
                  mCacheBean.getThirdPayViewModel((recommendViewModel.recommendCategory));
              if (thirdPayViewModel != null) {
                //检测有无维护中
                recommendViewModel.hasRecommend = !thirdPayViewModel.isMaintain;
              } else {
                //特殊处理：列表不存在该支付方式
                recommendViewModel.hasRecommend = false;
              }
              break;
          }
          if (!recommendViewModel.hasRecommend) {
            //无推荐类型，推荐支付类型但是类型不匹配
            LogUtil.d("PayRecommend",
                "No recommend pay type, cuz recommend payType but category is " + recommendViewModel.recommendCategory);
          }
        } else {
          //推荐支付卡，我的银行卡/信用卡/借记卡
          //信用卡判断
          boolean isCreditCard = recommendViewModel.recommendCategory == 1;
          // This is cleared first, so a card from an earlier pass cannot survive a failed match.
          recommendViewModel.cardViewItemModel = null;
          List<? extends CreditCardViewItemModel> usableCardList = null;
          if (recommendViewModel.isRecommendToUsedCard()) {
            //我的常用卡，对比BankList cardInfoID
            usableCardList = mCacheBean.bankListOfUsed;
            if (usableCardList == null || usableCardList.isEmpty()) {
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend", "No recommend pay type, cuz recommend usedCard, but bankListOfUsed is empty");
            } else {
              //匹配可用卡
              for (CreditCardViewItemModel cardViewItemModel : usableCardList) {
                boolean cardInfoIDEquals = recommendCardInfoID == cardViewItemModel.cardInfoId;
                if (!cardInfoIDEquals) {
                  continue;
                }
                boolean paymentTypeEquals = false;
                if (cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY
                    || cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCD) {
                  paymentTypeEquals = isCreditCard == true;
                } else {
                  paymentTypeEquals = isCreditCard == false;
                }
                if (!paymentTypeEquals) {
                  continue;
                }
                // The first card that matches both id and credit/debit kind, and has isCardSwitch
                // false, wins. The early return keeps hasRecommend true.
                if (!cardViewItemModel.isCardSwitch) {
                  //可用,返回
                  recommendViewModel.cardViewItemModel = cardViewItemModel;
                  return;
                }
              }
              //常用卡cardInfoID列表中没有
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend",
                  "No recommend pay type, cuz recommend usedCard, but such card cardInfoId " + recommendCardInfoID);
            }
          } else if (recommendViewModel.isRecommendToSubType()) {
            // 推荐信用卡或者借记卡
            usableCardList = isCreditCard ? mCacheBean.bankListOfCredit : mCacheBean.bankListOfDebit;
            // Brand matching needs a non-empty brandID. Without one, no card can be recommended.
            if (usableCardList == null || usableCardList.isEmpty() || TextUtils.isEmpty(recommendBrandID)) {
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend",
                  "No recommend pay type, cuz recommend credit/debit card, but bankList is empty & brandId is"
                      + recommendBrandID);
            } else {
              //匹配可用卡
              for (CreditCardViewItemModel cardViewItemModel : usableCardList) {
                // This assumes payWayViewModel is non-null on every card in these lists.
                boolean brandIDEquals = recommendBrandID.equals(cardViewItemModel.payWayViewModel.brandID);
                if (!brandIDEquals) {
                  continue;
                }
                boolean paymentTypeEquals = false;
                if (cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY
                    || cardViewItemModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCD) {
                  paymentTypeEquals = isCreditCard == true;
                } else {
                  paymentTypeEquals = isCreditCard == false;
                }
                if (!paymentTypeEquals) {
                  continue;
                }
                if (!cardViewItemModel.isCardSwitch) {
                  //可用,返回
                  recommendViewModel.cardViewItemModel = cardViewItemModel;
                  return;
                }
              }
              //信用卡/借记卡列表中没有
              recommendViewModel.hasRecommend = false;
              LogUtil.d("PayRecommend",
                  "No recommend pay type, cuz recommend credit/debit card, but no such card brandId is "
                      + recommendBrandID);
            }
          }
        }
      } else {
        //推荐状态不可识别
        recommendViewModel.hasRecommend = false;
        LogUtil.d("PayRecommend",
            "No recommend pay type, cuz recommendStatus is " + recommendViewModel.recommendStatus);
      }
    }
  }

  //构建支持的支付方式
  private List<Integer> initSupportPayType(PaymentCacheBean mCacheBean,
      List<ShowSortEntityModel> showSortEntityList, int supportPayListByThridPart) {
    List<Integer> supportPayList = new ArrayList<Integer>();
    int totalSupportPayType = mCacheBean.supportPayType;
    // A mask of 0 or 1 yields an empty list. The bit checks below only run for larger masks.
    if (totalSupportPayType > 1) {
      //判断是否支持百度
      boolean isSupportBaiDuWallet = PaymentType.containPayType(totalSupportPayType, 256);
      if (isSupportBaiDuWallet) {
        supportPayList.add(7);
      }

      //判断微信
      boolean bWeChatFlag = PaymentType.containPayType(totalSupportPayType, 8);
      // WeChat is offered only when the server flag is set and the app is installed locally.
      if (bWeChatFlag && PayUtil.isWXpayInstalled()) {
        supportPayList.add(4);
      }

      //判断BankCard
      boolean bCardFlag = PaymentType.containPayType(totalSupportPayType, 2);
      if (bCardFlag) {
        // 银行卡
        if (PaymentType.containPayType(supportPayListByThridPart, 512)) {
          supportPayList.add(1);
          if (PaymentType.containPayType(supportPayListByThridPart, 2048)) {
            mCacheBean.isHaveForeignCard = true;
          }
        }
        // 其他银行卡
        if (PaymentType.containPayType(supportPayListByThridPart, 1024)) {
          supportPayList.add(2);
        }
      }

      //判断支付宝
      boolean bAlibaoFlag = PaymentType.containPayType(totalSupportPayType, 4);
      if (bAlibaoFlag) {
        supportPayList.add(3);
      }

      //判断现金
      boolean bCashFlag = PaymentType.containPayType(totalSupportPayType, 16);
      if (bCashFlag) {
        supportPayList.add(5);
      }

      //判断提供担保
      boolean bGuaranteeFlag = PaymentType.containPayType(totalSupportPayType, 128);
      if (bGuaranteeFlag) {
        supportPayList.add(6);
      }

      //判断是否支持花呗
      boolean isSupportTakeSpent = PaymentType.containPayType(totalSupportPayType, 512);
      if (isSupportTakeSpent) {
        supportPayList.add(12);
      }

      //判断是否支持QQ
      boolean isSupportQQWallet = PaymentType.containPayType(totalSupportPayType, 1024);
      if (isSupportQQWallet && PayUtil.isSupportQQWallet()) {
        supportPayList.add(13);
      }

      //判断是否支持建行
      boolean isSupportCCBPay = PaymentType.containPayType(totalSupportPayType, 8192);
      if (isSupportCCBPay) {
        supportPayList.add(10);
      }

      //判断是否支持新生
      boolean isSupportNewSunPay = PaymentType.containPayType(totalSupportPayType, 2048);
      if (isSupportNewSunPay) {
        supportPayList.add(14);
      }

    }

    //支持支付方式列表排序
    if (supportPayList.size() > 1) {
      supportPayList = PayUtil.sortSupportPayType(mCacheBean, supportPayList, showSortEntityList);
    }

    //预付时移除不支持的支付方式
    if (mCacheBean.isSupportPrePay) {
      // remove(Integer) deletes by value. A plain int would be taken as an index and could throw
      // or remove the wrong entry.
      supportPayList.remove(Integer.valueOf(12));
      supportPayList.remove(Integer.valueOf(5));
      supportPayList.remove(Integer.valueOf(6));
      supportPayList.remove(Integer.valueOf(13));
      supportPayList.remove(Integer.valueOf(7));
      supportPayList.remove(Integer.valueOf(10));
      supportPayList.remove(Integer.valueOf(14));

      // In prepay, Alipay stays in the list only when the Alipay app is installed locally.
      if (!PayUtil.isAlipayLocalInstalled()) {
        supportPayList.remove(Integer.valueOf(3));
      }
    }

    return supportPayList;
  }

  /**
   * 构建默认支付方式
   *
   * @param cacheBean 缓存对象
   * @param reponse 查询协议返回
   */
  private void buildDefaultSelectPayInfo(PaymentCacheBean cacheBean, PaymentListSearchResponse reponse) {
    //1.如果有返回默认支付方式
    if (cacheBean != null && reponse != null && reponse.selectPaytypeList != null
        && reponse.selectPaytypeList.size() > 0) {
      SelectPayTypeInfoModel responsePayInfo = reponse.selectPaytypeList.get(0);
      // 如果未返回paymentWayId则清空默认支付方式
      if (TextUtils.isEmpty(responsePayInfo.paymentWayID)) {
        cacheBean.defaultPayInfo = null;
        return;
      }
      PayInfoModel payInfoModel = null;
      int lastPayType = 0;
      CreditCardViewItemModel creditCardViewItemModel = null;
      //第三方支付
      if (cacheBean.thirdPayViewModels != null && cacheBean.thirdPayViewModels.size() > 0) {
        for (ThirdPartyInformationModel third : reponse.thirdPartyList) {
          if (responsePayInfo.paymentWayID.equals(third.paymentWayID)) {
            // Matching starts only when thirdPayViewModels is non-empty, but the loop walks
            // reponse.thirdPartyList and does not null-check it. A paymentWayID that matches a
            // third-party entry but none of the names below leaves lastPayType at 0, so the cash,
            // guarantee, Huabei and card checks still run.
            if ("EB_MobileAlipay".equalsIgnoreCase(responsePayInfo.paymentWayID)
                || "OGP_Alipay".equalsIgnoreCase(responsePayInfo.paymentWayID)) { // alipay
              lastPayType = 4;
              break;
            } else if ("WechatScanCode".equalsIgnoreCase(responsePayInfo.paymentWayID)
                || "OGP_WechatScanCode".equalsIgnoreCase(responsePayInfo.paymentWayID)
                ) { // 微信支付
              //判断微信是否安装
              if (PayUtil.isWXpayInstalled()) {
                lastPayType = 8;
              } else {
                //常用银行卡
                if (cacheBean.bankListOfUsed != null && cacheBean.bankListOfUsed.size() > 0) {
                  lastPayType = 2;
                  creditCardViewItemModel = cacheBean.bankListOfUsed.get(0);
                }
                break;
              }
              break;
            } else if ("BDPAY".equalsIgnoreCase(responsePayInfo.paymentWayID)) { //百度支付
              lastPayType = 256;
              break;
            } else if ("QQPAY".equalsIgnoreCase(responsePayInfo.paymentWayID)) {//QQ钱包
              lastPayType = 1024;
              break;
            } else if ("EB_CCB".equalsIgnoreCase(responsePayInfo.paymentWayID)) { //建行支付
              lastPayType = 8192;
              break;
            } else if ("SXPAY".equalsIgnoreCase(responsePayInfo.paymentWayID)) {//新生支付
              lastPayType = 2048;
              break;
            }
          }
        }
      }

      //现金支付
      if ((lastPayType == 0) && (reponse != null) && (reponse.cashInfoList != null)
          && (reponse.cashInfoList.size() > 0) && (reponse.cashInfoList.get(0).paymentWayID.equals(
          responsePayInfo.paymentWayID))) {
        lastPayType = 16;
      }

      //提供担保
      if ((lastPayType == 0) && (reponse != null) && (reponse.guaranteeInfoList != null)
          && (reponse.guaranteeInfoList.size() > 0) && (responsePayInfo.paymentWayID.equals(
          reponse.guaranteeInfoList.get(0).paymentWayID))) {
        lastPayType = 128;
      }

      //花呗支付处理
      if ((lastPayType == 0) && (reponse.fncExPayWayInfoList != null) && (reponse.fncExPayWayInfoList.size() > 0)
          && (responsePayInfo.paymentWayID.equals(reponse.fncExPayWayInfoList.get(0).paymentWayID))) {
        lastPayType = 512;
      }

      //银行卡
      if ((lastPayType == 0) && (reponse != null) && (reponse.creditCardList != null) && reponse.creditCardList.size()
          > 0) {
        //1)我的常用卡支付
        if (responsePayInfo.cardStatusBitMap == 1 && cacheBean.bankListOfUsed != null
            && cacheBean.bankListOfUsed.size() > 0) { //我的常用卡支付
          //判断该卡是否在bankListOfUsed中，决定是否为默认
          for (CreditCardViewItemModel creditCardViewItemModel_tmp : cacheBean.bankListOfUsed) {
            if (creditCardViewItemModel_tmp.paymentWayID.equals(responsePayInfo.paymentWayID)
                && creditCardViewItemModel_tmp.cardTypeId == responsePayInfo.cardTypeID
                && creditCardViewItemModel_tmp.cardInfoId == responsePayInfo.cardInfoId) {
              lastPayType = 2;
              // The matched card is cloned, so the default selection does not share state with the
              // entry in bankListOfUsed. The fallback paths that use get(0) store the list element
              // itself.
              creditCardViewItemModel = creditCardViewItemModel_tmp.clone();
              break;
            }
          }
        } else { // 其他银行卡支付
          //2)信用卡支付
          if (cacheBean.bankListOfCredit != null && cacheBean.bankListOfCredit.size() > 0) {
            for (CardTableModel creditCardTableModel : cacheBean.bankListOfCredit) {
              if (creditCardTableModel.paymentWayID.equals(responsePayInfo.paymentWayID)) {
                lastPayType = 2;
                creditCardViewItemModel = creditCardTableModel.clone();
                break;
              }
            }
          }
          //3)借记卡支付
          if ((lastPayType == 0) && (cacheBean.bankListOfDebit != null) && (cacheBean.bankListOfDebit.size() > 0)) {
            for (CardTableModel creditCardTableModel : cacheBean.bankListOfDebit) {
              if (creditCardTableModel.paymentWayID.equals(responsePayInfo.paymentWayID)) {
                lastPayType = 2;
                creditCardViewItemModel = creditCardTableModel.clone();
                break;
              }
            }
          }
        }
      }

      // 需要填默认选择信息
      if (lastPayType != 0) {
        // The codes set above (4, 8, 256, 1024, 8192, 2048, 16, 128, 512) are flag values in the
        // supportPayType bit mask. They are not the category numbers that initSupportPayType puts
        // into supportPayList.
        cacheBean.selectThirdPayViewModel = cacheBean.getThirdPayViewModelByPayType(lastPayType);
        //如果默认支付方式不在支持支付列表中则默认用常用卡第一张
        if (lastPayType != 2 && cacheBean.selectThirdPayViewModel == null
            && cacheBean.bankListOfUsed != null && cacheBean.bankListOfUsed.size() > 0) {
          lastPayType = 2;
          creditCardViewItemModel = cacheBean.bankListOfUsed.get(0);
        }
        // A PayInfoModel is created only when a card or a third-party view model backs it. A card
        // default whose lookup found no view model still gets one because creditCardViewItemModel
        // is set.
        if (creditCardViewItemModel != null || cacheBean.selectThirdPayViewModel != null) {
          payInfoModel = new PayInfoModel(lastPayType, creditCardViewItemModel);
        }
      }
      // This overwrites the previous defaultPayInfo, with null when nothing matched. It runs only
      // when selectPaytypeList is non-empty; an empty or missing list leaves the old value in
      // place.
      cacheBean.defaultPayInfo = payInfoModel;
    }
  }

  //重新计算返程票总金额
  private void reCalcTicketTotalAmount(PaymentCacheBean cardCacheBean) {
    if (cardCacheBean != null) {
      if (cardCacheBean.travelTicketList == null) {
        cardCacheBean.travelTicketList = new ArrayList<TravelTicketPaymentModel>();
      }
      // The total is rebuilt from zero on every call, so repeated calls do not accumulate. Only
      // available tickets of type X or Y contribute.
      cardCacheBean.travelMoneyOfTotal.priceValue = 0;
      for (TravelTicketPaymentModel travel : cardCacheBean.travelTicketList) {
        //可售状态
        if (travel.mIsAvailable) {
          if (travel.mTicketType == TravelTicketTypeEnum.X || travel.mTicketType == TravelTicketTypeEnum.Y) {
            cardCacheBean.travelMoneyOfTotal.priceValue += travel.getAvailableAmount().priceValue;
          }
        }
      }
    }
  }

  /**
   * 处理上次支付方式数据
   *
   * @param cardCacheBean 缓存Bean
   * @param reponse 返回结果
   */
  private void processLastPayTypeInfo(PaymentCacheBean cardCacheBean, PaymentListSearchResponse reponse) {
    if (cardCacheBean == null || reponse == null) {
      return;
    }
    // 我的常用卡
    for (CreditCardModel model : reponse.creditCardList) {
      // Each later section runs only while lastPayInfoModel is still null. The priority order is
      // therefore card, third party, Huabei, cash, then guarantee. A value already present before
      // the call is never replaced.
      if (cardCacheBean.lastPayInfoModel == null && (model.cardStatusMap & 0x80) == 0x80) {
        cardCacheBean.lastPayInfoModel = new PayInfoModel(
            2,
            PaymentDBUtil.getCardViewModelFromResponseModel(model, cardCacheBean.isSupportPrePay));
        break;
      }
    }
    // 第三方支付
    if (cardCacheBean.lastPayInfoModel == null && reponse.thirdPartyList != null
        && reponse.thirdPartyList.size() > 0) {
      for (ThirdPartyInformationModel temp : reponse.thirdPartyList) {
        // Bit 1 of thirdTypeStatus marks the last-used third-party method. A flagged entry with an
        // unrecognised paymentWayID is skipped.
        if ((temp.thirdTypeStatus & 1) == 1) {
          if ("EB_MobileAlipay".equalsIgnoreCase(temp.paymentWayID)
              || "OGP_Alipay".equalsIgnoreCase(temp.paymentWayID)) { // alipay
            cardCacheBean.lastPayInfoModel = new PayInfoModel(4, null);
            break;
          } else if ("WechatScanCode".equalsIgnoreCase(temp.paymentWayID)
              || "OGP_WechatScanCode".equalsIgnoreCase(temp.paymentWayID)) { // 微信支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(8, null);
            break;
          } else if ("BDPAY".equalsIgnoreCase(temp.paymentWayID)) { // 百度支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(256, null);
            break;
          } else if ("QQPAY".equalsIgnoreCase(temp.paymentWayID)) { // QQ钱包
            cardCacheBean.lastPayInfoModel = new PayInfoModel(1024, null);
            break;
          } else if ("EB_CCB".equalsIgnoreCase(temp.paymentWayID)) { // 建行支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(8192, null);
            break;
          } else if ("SXPAY".equalsIgnoreCase(temp.paymentWayID)) { // 新生支付
            cardCacheBean.lastPayInfoModel = new PayInfoModel(2048, null);
            break;
          }
        }
      }
    }
    // 花呗
    if (cardCacheBean.lastPayInfoModel == null && reponse.fncExPayWayInfoList != null
        && reponse.fncExPayWayInfoList.size() > 0) {
      for (FinanceExtendPayWayInformationModel temp : reponse.fncExPayWayInfoList) {
        if ((temp.status & 8) == 8) {
          cardCacheBean.lastPayInfoModel = new PayInfoModel(512, null);
          break;
        }
      }
    }

    // 现金支付
    if (cardCacheBean.lastPayInfoModel == null && reponse.cashInfoList != null && reponse.cashInfoList.size() > 0) {
      for (CashABInformationModel model : reponse.cashInfoList) {
        if ((model.cashStatus & 1) == 1) {
          cardCacheBean.lastPayInfoModel = new PayInfoModel(16, null);
          break;
        }
      }
    }

    //提供担保
    if (cardCacheBean.lastPayInfoModel == null && reponse != null && reponse.guaranteeInfoList != null
        && reponse.guaranteeInfoList.size() > 0) {
      // A guarantee is taken as the last pay method whenever any guarantee entry exists. No status
      // bit is checked.
      cardCacheBean.lastPayInfoModel = new PayInfoModel(128, null);
    }
  }

}

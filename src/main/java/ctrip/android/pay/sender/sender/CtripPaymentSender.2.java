package ctrip.android.pay.sender.sender;
import android.text.TextUtils;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.model.payment.BindPayListSearchRequest;
import ctrip.android.pay.business.model.payment.BindPayListSearchResponse;
import ctrip.android.pay.business.model.payment.BindPaySubmitRequest;
import ctrip.android.pay.business.model.payment.BindPaySubmitResponse;
import ctrip.android.pay.business.model.payment.model.QueryThirdPayStatusRequest;
import ctrip.android.pay.business.model.payment.model.QueryThirdPayStatusResponse;
import ctrip.android.pay.db.PaymentDatabaseHandler;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.PayResult;
import ctrip.android.pay.view.sdk.fastpay.FastPayDataHandler;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.util.ListUtil;
import ctrip.foundation.FoundationContextHolder;

public class CtripPaymentSender extends PaymentBaseSender {

    /**
     * 发送 获取快捷支付、快捷下单数据
     * 快捷支付数据包括 闪付信息、第三方信息、银行卡列表
     * 快捷下单数据包括 闪付信息、ID卡列表
     *
     * @param cacheBean
     * @param isQuickPay
     */
    public SenderResultModel sendGetBindPayListSearch(final FastPayCacheBean cacheBean, final boolean isQuickPay) {
        SenderResultModel senderResultModel = createSenderResult("sendGetBindPayListSearch");
        final FastPayCacheBean fastPayCacheBean = cacheBean;
        final long startTime = System.currentTimeMillis();
        // orderID, requestID and busType are turned into strings by concatenating them with "".
        PayUtil.logTrace("o_pay_get_fastpayinfo", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        BindPayListSearchRequest bindPayListSearchRequest = new BindPayListSearchRequest();
        // -1 marks "no server result yet". It is reset on every call so a result code from an
        // earlier query cannot survive into this one. Only the failure callback overwrites it.
        fastPayCacheBean.bindPayResult = -1;//修改绑定接口错误码的本地维护状态为初始状态
        fastPayCacheBean.preSelectViewModel.defaultPayType = 0;
        bindPayListSearchRequest.serviceVersion = PayUtil.getServiceVersion();
        bindPayListSearchRequest.platform = 2;
        // Appends a "4=<network>|" segment to whatever forStatistics already holds on the new
        // request, so earlier segments are kept.
        bindPayListSearchRequest.forStatistics = bindPayListSearchRequest.forStatistics
                + "4" + "=" + PayUtil.getNetWorkDes(FoundationContextHolder.context) + "|";
        if (!isQuickPay) {//快捷支付接口不需要
            // Bit 0x01 is set when WeChat Pay is installed and bit 0x02 when Alipay is installed.
            // For example, with both installed the value is 0x01 | 0x02 = 3; with only Alipay it
            // is 2.
            bindPayListSearchRequest.rExtendInfoModel.statusBitMap = ((PayUtil.isWXpayInstalled() ? 0x01 : 0) | (PayUtil.isAlipayLocalInstalled() ? 0x02 : 0));
        }
        bindPayListSearchRequest.bindPayListReqPayInfoModel.payee = fastPayCacheBean.payee;
        bindPayListSearchRequest.bindPayListReqPayInfoModel.requestID = fastPayCacheBean.requestID;
        bindPayListSearchRequest.bindPayListReqPayInfoModel.payType = fastPayCacheBean.payType;

        bindPayListSearchRequest.orderInfoModel.businessEType = fastPayCacheBean.busType;
        bindPayListSearchRequest.orderInfoModel.currency = fastPayCacheBean.orderInfoModel.mainCurrency;
        bindPayListSearchRequest.orderInfoModel.orderAmount = fastPayCacheBean.orderInfoModel.mainOrderAmount;
        bindPayListSearchRequest.orderInfoModel.orderDesc = fastPayCacheBean.orderInfoModel.orderDesc;
        bindPayListSearchRequest.orderInfoModel.orderID = fastPayCacheBean.orderInfoModel.orderID;

        bindPayListSearchRequest.invoiceInfoModel.needInvoice = fastPayCacheBean.needInvoice;
        bindPayListSearchRequest.invoiceInfoModel.invoiceDeliveryFee = fastPayCacheBean.invoiceDeliveryFee;
        bindPayListSearchRequest.invoiceInfoModel.includeInTotalPrice = fastPayCacheBean.includeInTotalPrice;
        bindPayListSearchRequest.payRestrictModel = fastPayCacheBean.payRestrictModel;

        //预查询节点
        bindPayListSearchRequest.preQueryModel.scene = 1;
        bindPayListSearchRequest.preQueryModel.payCategory = cacheBean.preSelectViewModel.payCategory;
        bindPayListSearchRequest.preQueryModel.cardInfoId = cacheBean.preSelectViewModel.cardInfoId;

        businessRequestEntity.setRequestBean(bindPayListSearchRequest);
        //初始化SelectedPayInfo
        fastPayCacheBean.selectedPayInfo.selectPayType = 0;
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {

                PayUtil.logTraceTimeCost("o_pay_timecost_2001", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");
                PayUtil.logTrace("o_pay_get_fastpayinfo_zero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                if (businessResponseEntity.getResponseBean() instanceof BindPayListSearchResponse) {
                    // The payment database is upgraded only when a typed response arrives. The
                    // failure branch does the same before it writes data.
                    PaymentDatabaseHandler.getInstance().upgradeDatabase(CtripBaseApplication.getInstance());//升级数据库
                    BindPayListSearchResponse response = (BindPayListSearchResponse) businessResponseEntity.getResponseBean();
                    // The third-party list and icon path are kept only for the non-quick-pay flow;
                    // quick pay reads only the wallet data below.
                    if (!isQuickPay) {//快捷支付走的后续流程
                        fastPayCacheBean.thirdPayInfoList = ListUtil.cloneList(response.thirdPayList);//获取第三方列表
                        fastPayCacheBean.icoResourceUrl = response.icoResourceUrl;//获取ico图片资源路径
                    }
                    // Quick pay keeps the full wallet in walletInfo and sorts its details. The
                    // other flow stores the wallet as the default selection instead, so walletInfo
                    // is left unchanged there.
                    if (isQuickPay) {//快捷下单只有闪付列表数据
                        fastPayCacheBean.walletInfo = response.walletInfoModel.clone();
                        showPrioritySort(fastPayCacheBean.walletInfo.walletDetailsList);
                    } else {//快捷支付第一步只有默认可用数据
                        fastPayCacheBean.selectedPayInfo.selectedWallet = response.walletInfoModel.clone();//默认可用钱包信息
                    }
                    // Runs after the branch-specific fields are set and receives isQuickPay, so
                    // what it writes can differ per flow.
                    ResposeBaseInfoToFastPayCacheBean(response, fastPayCacheBean, isQuickPay);//请求成功后将response的基本数据写入到缓存bean中
                }
                // Returns true even when the bean is not a BindPayListSearchResponse, in which
                // case the cache is left as it was.
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // The timing is logged on failure too, so the cost metric covers every request,
                // not only successful ones.
                PayUtil.logTraceTimeCost("o_pay_timecost_2001", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");//请求失败也必须打印
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                if (businessResponseEntity.getResponseBean() == null) {
                    PayUtil.logTrace("o_pay_get_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            "", businessResponseEntity.getErrorCode() + "");
                } else if (businessResponseEntity.getResponseBean() instanceof BindPayListSearchResponse) {
                    BindPayListSearchResponse response = (BindPayListSearchResponse) businessResponseEntity.getResponseBean();
                    // For the list query these result codes (3, 4, 5, 7, 8) still carry usable
                    // payment data, so the cache is filled as on success. This happens only for
                    // the non-quick-pay flow; quick pay keeps nothing from a failed response
                    // except the result code.
                    if (!isQuickPay
                            && (response.resultCode == 3
                            || response.resultCode == 4
                            || response.resultCode == 5
                            || response.resultCode == 7
                            || response.resultCode == 8)) {//特定的错误码仍然写入支付数据
                        PaymentDatabaseHandler.getInstance().upgradeDatabase(CtripBaseApplication.getInstance());//升级数据库
                        fastPayCacheBean.thirdPayInfoList = ListUtil.cloneList(response.thirdPayList);//获取第三方列表
                        fastPayCacheBean.icoResourceUrl = response.icoResourceUrl;//获取ico图片资源路径
                        fastPayCacheBean.selectedPayInfo.selectedWallet = response.walletInfoModel.clone();//默认可用钱包信息
                        // Only the first finance extension entry is kept. An empty or null list
                        // leaves the previously cached model in place.
                        if (!CommonUtil.isListEmpty(response.fncExPayWayInfoList)) {
                            fastPayCacheBean.financeExtendPayWayInformationModel = response.fncExPayWayInfoList.get(0);//获取第一个
                        }
                        ResposeBaseInfoToFastPayCacheBean(response, fastPayCacheBean, isQuickPay);//将response的基本数据写入到缓存bean中
                    }
                    // Set for every typed failure response, whether or not data was copied. This
                    // replaces the -1 written before sending, so callers can tell a server result
                    // code from "no response bean", which leaves it at -1.
                    fastPayCacheBean.bindPayResult = response.resultCode;//处理错误码
                    PayUtil.logTrace("o_pay_get_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            response.resultCode + "", "");
                }

                return false;
            }
        };
        // Sends the request asynchronously and returns the result model at once; the cache bean is
        // filled later by the callbacks.
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }


    /**
     * 发送快捷支付
     *
     * @param cacheBean
     */
    public SenderResultModel sendFastPaySubmit(final FastPayCacheBean cacheBean) {
        SenderResultModel senderResultModel = createSenderResult("sendFastPaySubmit");
        final long startTime = System.currentTimeMillis();
        final FastPayCacheBean fastPayCacheBean = cacheBean;
        PayUtil.logTrace("o_pay_verify_fastpayinfo", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        BindPaySubmitRequest bindPaySubmitRequest = new BindPaySubmitRequest();
        // Third-party fields are sent only when a third-party method is selected; otherwise
        // submitThirdPayModel keeps its defaults.
        if (fastPayCacheBean.selectedPayInfo.selectedThird != null) {
            bindPaySubmitRequest.submitThirdPayModel.paymentWayID = fastPayCacheBean.selectedPayInfo.selectedThird.paymentWayID;
            bindPaySubmitRequest.submitThirdPayModel.brandId = fastPayCacheBean.selectedPayInfo.selectedThird.brandId;
            bindPaySubmitRequest.submitThirdPayModel.brandType = fastPayCacheBean.selectedPayInfo.selectedThird.brandType;
            bindPaySubmitRequest.submitThirdPayModel.channelId = fastPayCacheBean.selectedPayInfo.selectedThird.channelId;
            bindPaySubmitRequest.submitThirdPayModel.amount = fastPayCacheBean.selectedPayInfo.thirdPayAmount;//第三方支付金额
        }
        bindPaySubmitRequest.scene = 1;
        // Runs after the scene and third-party fields are set and before the request bean is
        // attached, so the shared builder sees the complete request.
        FastPayDataHandler.fastPayOrQuickPayBuildUploadParams(fastPayCacheBean, bindPaySubmitRequest);

        businessRequestEntity.setRequestBean(bindPaySubmitRequest);

        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                PayUtil.logTraceTimeCost("o_pay_timecost_2002", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");
                PayUtil.logTrace("o_pay_verify_fastpayinfo_zero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
                // seqId is cleared on success and on failure. Only the 16 and 17 failure results
                // write a new one, so a stale seqId is never resent.
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    fastPayCacheBean.orderSubmitPaymentModel.billNO = response.billNo;
                    // A zero orderID in the response keeps the locally known order ID rather than
                    // overwriting it.
                    if (response.orderID != 0)
                        fastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID = response.orderID;
                    // A fresh PayResult is built for every typed response. Result 13 maps to
                    // payStatusBitMap 2 and every other result maps to 1.
                    fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                PayUtil.logTraceTimeCost("o_pay_timecost_2002", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                        System.currentTimeMillis() - startTime + "");
                // Risk-control state is reset on any failure before the response is inspected, so
                // a retry starts without old risk data.
                fastPayCacheBean.riskCtrlInfo.reset();
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                // A PayResult always exists after a failure. When there is no response bean at
                // all, the status falls back to 1 and only the transport error code is logged.
                fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                if (businessResponseEntity.getResponseBean() == null) {
                    fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    PayUtil.logTrace("o_pay_verify_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            "", businessResponseEntity.getErrorCode() + "");
                } else if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    // For results 16 and 17 the risk code, the phone number to show, and, further
                    // down, the seqId are all kept from this response.
                    if (response.result == 16 || response.result == 17) {
                        fastPayCacheBean.riskCode = response.riskCode;//风控code
                        fastPayCacheBean.riskShowPhoneNumber = response.sendPhone;
                    }
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                    // Only results 18 and 19 carry a third-party signature. For other results the
                    // previously cached signature stays untouched.
                    if (response.result == 18 || response.result == 19) {//保存paysubmit返回的第三方签名
                        fastPayCacheBean.thirdPaySignature = response.thirdPaySigurature;
                    }
                    if (response.result == 16 || response.result == 17) {//记录返回的seqId
                        fastPayCacheBean.seqId = response.seqID;
                    }

                    PayUtil.logTrace("o_pay_verify_fastpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            response.result + "", "");
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

    /**
     * 发送快捷下单
     *
     * @param cacheBean
     */
    public SenderResultModel sendQuickPaySubmit(final FastPayCacheBean cacheBean) {
        SenderResultModel senderResultModel = createSenderResult("sendQuickPaySubmit");
        final FastPayCacheBean fastPayCacheBean = cacheBean;
        PayUtil.logTrace("o_pay_verify_quickpayinfo", fastPayCacheBean.orderInfoModel.orderID + "", fastPayCacheBean.requestID + "", fastPayCacheBean.busType + "", "", "");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        BindPaySubmitRequest bindPaySubmitRequest = new BindPaySubmitRequest();
        // selectedCard is read unguarded here and again below, so quick pay requires a selected
        // card before submitting.
        bindPaySubmitRequest.bankCardInfoModel.brandType = fastPayCacheBean.selectedPayInfo.selectedCard.brandType;//获取选择的卡片信息
        BankCardInfosViewPageModel bankCardInfosViewPageModel = fastPayCacheBean.bankCardInfosViewPageModel;
        // The card details are filled only when a new-card view model exists. Without one, only
        // brandType and limitAmout come from the selected card.
        if (fastPayCacheBean.bankCardInfosViewPageModel != null) {
            bindPaySubmitRequest.bankCardInfoModel.cardStatus = 1;//新卡时正常状态默认为1
            bindPaySubmitRequest.bankCardInfoModel.cVV2 = bankCardInfosViewPageModel.cVV2;//cvv校验码
            bindPaySubmitRequest.bankCardInfoModel.expireDate = bankCardInfosViewPageModel.getExpireDate();
            bindPaySubmitRequest.bankCardInfoModel.cardHolder = bankCardInfosViewPageModel.cardHolder;//持卡人姓名
            // The ID card fields are sent only when an ID card was entered; otherwise they keep
            // the request defaults.
            if (bankCardInfosViewPageModel.idCard != null) {
                bindPaySubmitRequest.bankCardInfoModel.iDCardType = bankCardInfosViewPageModel.idCard.iDCardType;
                bindPaySubmitRequest.bankCardInfoModel.iDCardNumber = bankCardInfosViewPageModel.idCard.iDCardNo;
            }
            // Masking with 0x10 and comparing to 16 tests that bit alone. When the bit is set, a
            // typed-in phone number wins over the one stored on the selected card.
            if ((fastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x10) == 16) {
                if (!TextUtils.isEmpty(bankCardInfosViewPageModel.mobilephone)) {
                    bindPaySubmitRequest.bankCardInfoModel.mobilephone = bankCardInfosViewPageModel.mobilephone;//手机号码
                } else {
                    bindPaySubmitRequest.bankCardInfoModel.mobilephone = fastPayCacheBean.selectedPayInfo.selectedCard.mobilephone;
                }
            }
            bindPaySubmitRequest.bankCardInfoModel.referenceID = bankCardInfosViewPageModel.referenceID;//外键ID
            bindPaySubmitRequest.bankCardInfoModel.verifyCode = bankCardInfosViewPageModel.verifyCode;
        }
        bindPaySubmitRequest.bankCardInfoModel.limitAmout = fastPayCacheBean.selectedPayInfo.selectedCard.limitAmount;//添加卡选择金额
        FastPayDataHandler.fastPayOrQuickPayBuildUploadParams(fastPayCacheBean, bindPaySubmitRequest);
        businessRequestEntity.setRequestBean(bindPaySubmitRequest);

        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int index) {
                PayUtil.logTrace("o_pay_verify_quickpayinfo_zero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "", "", "");
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    fastPayCacheBean.orderSubmitPaymentModel.billNO = response.billNo;
                    if (response.orderID != 0)
                        fastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID = response.orderID;
                    fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // Mirrors the fast-pay failure handling, but without the third-party signature
                // step: risk state and seqId are cleared, and status defaults to 1 unless the
                // result is 13.
                fastPayCacheBean.riskCtrlInfo.reset();
                fastPayCacheBean.seqId = "";
                BusinessResponseEntity businessResponseEntity = task.getResponseEntityArr()[index];
                fastPayCacheBean.orderSubmitPaymentModel.payResult = new PayResult();
                if (businessResponseEntity.getResponseBean() == null) {
                    fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    PayUtil.logTrace("o_pay_verify_quickpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            "", businessResponseEntity.getErrorCode() + "");
                } else if (businessResponseEntity.getResponseBean() instanceof BindPaySubmitResponse) {
                    BindPaySubmitResponse response = (BindPaySubmitResponse) businessResponseEntity.getResponseBean();
                    fastPayCacheBean.fastPayResult = response.result;
                    if (response.result == 16 || response.result == 17) {
                        fastPayCacheBean.riskCode = response.riskCode;//风控code
                        fastPayCacheBean.riskShowPhoneNumber = response.sendPhone;
                    }
                    if (response.result == 13) {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 2;
                    } else {
                        fastPayCacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap = 1;
                    }
                    if (response.result == 16 || response.result == 17) {//记录返回的seqId
                        fastPayCacheBean.seqId = response.seqID;
                    }
                    PayUtil.logTrace("o_pay_verify_quickpayinfo_nozero_response", cacheBean.orderInfoModel.orderID + "", cacheBean.requestID + "", cacheBean.busType + "",
                            response.result + "", "");
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }


    /**
     * 查询第三方支付状态
     *
     * @param cacheBean
     * @param brandId
     */
    public SenderResultModel sendQueryThirdPayStatus(final FastPayCacheBean cacheBean, final String brandId) {
        SenderResultModel senderResultModel = createSenderResult("sendQueryThirdPayStatus");
        BusinessRequestEntity businessRequestEntity = BusinessRequestEntity.getInstance();
        QueryThirdPayStatusRequest queryThirdPayStatusRequest = new QueryThirdPayStatusRequest();
        queryThirdPayStatusRequest.serviceVersion = PayUtil.getServiceVersion();
        queryThirdPayStatusRequest.platform = 2;
        queryThirdPayStatusRequest.businessEType = cacheBean.busType;
        queryThirdPayStatusRequest.brandId = brandId;
        queryThirdPayStatusRequest.orderID = cacheBean.orderInfoModel.orderID;

        businessRequestEntity.setRequestBean(queryThirdPayStatusRequest);
        SenderCallBack senderCallBack = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int i) {
                BusinessResponseEntity businessresponseentity = task.getResponseEntityArr()[i];
                // The cast assumes the success response is a QueryThirdPayStatusResponse; any
                // other bean type would throw here.
                QueryThirdPayStatusResponse response = (QueryThirdPayStatusResponse) businessresponseentity.getResponseBean();
                //更新签约状态
                if ("WechatQuick".equalsIgnoreCase(brandId)) {
                    if (response.thirdPayStatus == 1) {
                        cacheBean.weChatSigned = true;
                    } else {
                        cacheBean.weChatSigned = false;
                    }
                }
                if ("AlipayQuick".equalsIgnoreCase(brandId)) {
                    if (response.thirdPayStatus == 1) {
                        cacheBean.aliPaySigned = true;
                    } else {
                        cacheBean.aliPaySigned = false;
                    }
                }
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int index) {
                // On failure the flag for the queried brand is cleared, so the UI never keeps a
                // signed state it could not confirm. A brandId matching neither name changes
                // nothing.
                if ("WechatQuick".equalsIgnoreCase(brandId)) {
                    cacheBean.weChatSigned = false;
                }
                if ("AlipayQuick".equalsIgnoreCase(brandId)) {
                    cacheBean.aliPaySigned = false;
                }
                return false;
            }
        };
        senderService(senderResultModel, senderCallBack, businessRequestEntity);
        return senderResultModel;
    }

}

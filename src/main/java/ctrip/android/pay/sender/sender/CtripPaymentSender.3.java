package ctrip.android.pay.sender.sender;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import ctrip.android.basebusiness.pagedata.LoadCacheBean;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.business.model.enumclass.BasicOperateTypeEnum;
import ctrip.android.pay.business.model.payment.BankDataSearchRequest;
import ctrip.android.pay.business.model.payment.BankDataSearchResponse;
import ctrip.android.pay.business.model.payment.ExtendDataSearchRequest;
import ctrip.android.pay.business.model.payment.ExtendDataSearchResponse;
import ctrip.android.pay.business.model.payment.model.BaseBankInfoModel;
import ctrip.android.pay.business.model.payment.model.DataInformationModel;
import ctrip.android.pay.business.model.payment.model.PayBaseDataSyncModel;
import ctrip.android.pay.business.model.payment.model.PaySubBaseDataModel;
import ctrip.android.pay.business.model.payment.model.SubBankInfoModel;
import ctrip.android.pay.db.PaymentDBUtil;
import ctrip.android.pay.db.SortByDataVersion;
import ctrip.android.pay.view.sms.SMSRule;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.foundation.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class CtripPaymentSender extends PaymentBaseSender {

    public SenderResultModel sendGetBankDataSearch(int aNetDataVersion, int aLocalDataVersion) {

        // This stays null when the local version is not older than the server version. No request
        // is sent then, so callers must handle a null result.
        SenderResultModel aResultModel = null;
        //判断更新储蓄卡
        if (aLocalDataVersion < aNetDataVersion) {
            // The result model is created only when a request will be sent, and the same instance
            // is passed to senderService.
            aResultModel = createSenderResult("sendGetBankDataSearch");

            BusinessRequestEntity requestEntity = BusinessRequestEntity
                    .getInstance();
            final BankDataSearchRequest request = new BankDataSearchRequest();
            request.dataVersion = aLocalDataVersion;
            request.dataType = 11;
            request.platform = 2;
            request.serviceVersion = getServiceVersionForBankData();
            requestEntity.setRequestBean(request);
            // Both bank data requests use a short connection.
            requestEntity.setShortConn(true);

            SenderCallBack callBack = new SenderCallBack() {
                public boolean senderSuccess(SenderTask task, int responseSequence) {
                    BusinessResponseEntity responseEntity = task
                            .getResponseEntityArr()[responseSequence];
                    BankDataSearchResponse response = (BankDataSearchResponse) responseEntity
                            .getResponseBean();

                    // Sort before converting so the rows reach the database in dataVersion order.
                    // The sort reorders response.bankList in place.
                    Collections.sort(response.bankList, new SortByDataVersion());//先对response进行排序
                    ArrayList<PayBaseDataSyncModel> tempList = convertDebitIncrementData(response.bankList, request.dataType);
                    PaymentDBUtil.updateDebitCardData(tempList);
                    // depositCardCount takes the size of this increment batch, not a full count of
                    // stored cards. An empty batch leaves the earlier count as it was.
                    if (tempList != null && tempList.size() > 0) {
                        //储蓄卡如有更新，更新LoadCacheBean的储蓄卡数量。
                        LoadCacheBean loadCacheBean = LoadCacheBean.getInstance();
                        loadCacheBean.depositCardCount = tempList.size();
                    }
                    return true;
                }

                public boolean senderFail(SenderTask task, int responseSequence) {
                    return false;
                }
            };

            senderService(aResultModel, callBack, requestEntity);
        }
        return aResultModel;
    }

    /**
     * 访问接口获取扩展数据并更新数据库
     */
    public void sendGeExtendDataSearch(int aNetDataVersion, int aLocalDataVersion) {
        // A request is only sent when the local extend data is older than the server version.
        // Otherwise the method does nothing.
        if (aLocalDataVersion < aNetDataVersion) {
            SenderResultModel senderResultModel = createSenderResult("sendGeExtendDataSearch");
            BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
            final ExtendDataSearchRequest request = new ExtendDataSearchRequest();
            request.serviceVersion = 0;
            // This request sends dataVersion as a string, while the bank data request sends an
            // int.
            request.dataVersion = String.valueOf(aLocalDataVersion);
            request.dataType = 30;
            request.platform = 2;
            request.language = 514;
            requestEntity.setRequestBean(request);
            requestEntity.setShortConn(true);

            SenderCallBack senderCallBack = new SenderCallBack() {
                @Override
                public boolean senderSuccess(SenderTask task, int responseSequence) {
                    // responseSequence indexes this task's response array, and the bean is cast to
                    // the type matching the request that was sent.
                    BusinessResponseEntity responseEntity = task.getResponseEntityArr()[responseSequence];
                    ExtendDataSearchResponse response = (ExtendDataSearchResponse) responseEntity.getResponseBean();
                    ArrayList<DataInformationModel> tempList = response.datasList;
                    // The table is stamped with aNetDataVersion, the version passed in, not a
                    // version read from the response.
                    PaymentDBUtil.updateExtendData(tempList, aNetDataVersion);
                    return true;
                }

                @Override
                public boolean senderFail(SenderTask task, int responseSequence) {
                    return false;
                }
            };
            senderService(senderResultModel, senderCallBack, requestEntity);
        }
    }

    /**
     * 升级基础数据
     */
    public void sendGetBankDataSearch(final Handler handler) {
        // The version is read from the local table and no server version is compared, so this
        // overload always sends a request.
        int local_dataversion = StringUtil.toInt(
                PaymentDBUtil.getTableVersionByKey(PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME));

        SenderResultModel aResultModel = createSenderResult("sendGetBankDataSearch");

        BusinessRequestEntity requestEntity = BusinessRequestEntity
                .getInstance();
        final BankDataSearchRequest request = new BankDataSearchRequest();
        request.dataVersion = local_dataversion;
        request.dataType = 11;
        request.platform = 2;
        request.serviceVersion = getServiceVersionForBankData();
        requestEntity.setRequestBean(request);
        requestEntity.setShortConn(true);

        SenderCallBack callBack = new SenderCallBack() {
            public boolean senderSuccess(SenderTask task, int responseSequence) {
                BusinessResponseEntity responseEntity = task
                        .getResponseEntityArr()[responseSequence];
                BankDataSearchResponse response = (BankDataSearchResponse) responseEntity
                        .getResponseBean();

                Collections.sort(response.bankList, new SortByDataVersion());//先对response进行排序
                ArrayList<PayBaseDataSyncModel> tempResultList = convertDebitIncrementData(response.bankList, request.dataType);
                PaymentDBUtil.updateDebitCardData(tempResultList);
                if (null != tempResultList && tempResultList.size() > 0) {
                    //更新LoadCacheBean的储蓄卡数量。
                    LoadCacheBean loadCacheBean = LoadCacheBean.getInstance();
                    loadCacheBean.depositCardCount = tempResultList.size();
                    // The handler is optional. Message 16 means rows were stored.
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 16;
                        handler.sendMessage(message);
                    }
                } else {
                    // Message 1 covers both an empty increment and a failed request, so the
                    // receiver cannot tell them apart.
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
                return true;
            }

            public boolean senderFail(SenderTask task, int responseSequence) {
                // A failed request still notifies the handler, so a waiting screen is not left
                // hanging.
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                return false;
            }
        };

        senderService(aResultModel, callBack, requestEntity);
    }

    /**
     * This maps each bank entry to a sync row for PaymentDBUtil. Null entries are skipped and
     * output order follows input order. An empty input gives an empty list, never null.
     */
    private ArrayList<PayBaseDataSyncModel> convertDebitIncrementData(
            ArrayList<BaseBankInfoModel> aBaseDataList, int aDataType) {
        ArrayList<PayBaseDataSyncModel> mList = new ArrayList<>();
        for (BaseBankInfoModel bank : aBaseDataList) {
            if (bank != null) {
                PayBaseDataSyncModel model = new PayBaseDataSyncModel();
                model.baseDataActionInfoModel.dataSort = String.valueOf(bank.dataSort);
                // Each row is tagged with the dataType the request asked for, not a type taken
                // from the response.
                model.baseDataActionInfoModel.dataFor = aDataType;
                model.baseDataActionInfoModel.dataVersion = bank.dataVersion;
                model.baseDataActionInfoModel.categoryBitMap = bank.categoryBitMap;
                // Unknown operate values become NULL here, so such rows carry no add, delete or
                // update action.
                model.baseDataActionInfoModel.operateType = getOperateTypeEnumByValue(bank.operateType);

                model.itemKey = bank.bankKey;
                model.itemID = bank.bankID;
                model.itemCode = bank.bankCode;
                model.itemName = bank.bankName;
                model.itemShortName = bank.bankShortName;
                model.itemNamePY = bank.bankPinyin;
                model.itemFirstLetterPY = bank.bankPYInitial;
                // 对于银行卡，缺省一个简拼
                model.itemNameJP = bank.bankShortPY;
                // Null sub-bank entries are skipped. The remaining ones keep their order under the
                // parent row.
                for (SubBankInfoModel subBankInfoModel : bank.subDataList) {
                    if (subBankInfoModel != null) {
                        PaySubBaseDataModel subModel = new PaySubBaseDataModel();
                        subModel.subItemID = subBankInfoModel.subDataID;
                        // The mapping crosses names. subItemCode holds creditCardBankID and
                        // subItemName holds channelCode, so readers of PaySubBaseDataModel must
                        // use these meanings.
                        subModel.subItemCode = subBankInfoModel.creditCardBankID;
                        subModel.subItemName = subBankInfoModel.channelCode;

                        model.subBaseDataList.add(subModel);
                    }
                }
                mList.add(model);
            }
        }
        return mList;
    }

    /**
     * This turns the wire value into an operate type. 0 and any unlisted value, such as 3, a
     * negative number or anything above 7, give NULL.
     */
    private BasicOperateTypeEnum getOperateTypeEnumByValue(int aValue) {
        BasicOperateTypeEnum bote = BasicOperateTypeEnum.NULL;
        switch (aValue) {
            case 0:
                bote = BasicOperateTypeEnum.NULL;
                break;
            case 1:
                bote = BasicOperateTypeEnum.Add;
                break;
            case 2:
                bote = BasicOperateTypeEnum.Delete;
                break;
            case 4:
                bote = BasicOperateTypeEnum.Update;
                break;
            case 5:
                bote = BasicOperateTypeEnum.Check;
                break;
            case 6:
                bote = BasicOperateTypeEnum.ReAdd;
                break;
            case 7:
                bote = BasicOperateTypeEnum.ReUpdate;
                break;
        }
        return bote;
    }

    /**
     * This builds an SMS rule from JSON with SenderFilterRule and ContentFilterRule. It returns
     * null for empty input, for an empty rule value, or when a key is missing, because getString
     * then throws JSONException and that is swallowed.
     */
    private SMSRule getSmsRule(String aJsonStr) {
        SMSRule mSMSRule = null;
        try {
            if (TextUtils.isEmpty(aJsonStr)) {
                mSMSRule = null;
            } else {
                JSONObject jsonObject = new JSONObject(aJsonStr);
                // getString throws when the key is absent rather than returning null, so a missing
                // key ends up in the catch.
                String senderRule = jsonObject.getString("SenderFilterRule");
                String contentRule = jsonObject.getString("ContentFilterRule");
                if (TextUtils.isEmpty(senderRule) || TextUtils.isEmpty(contentRule)) {
                    mSMSRule = null;
                } else {
                    SMSRule aSMSRule = new SMSRule(senderRule, contentRule);
                    mSMSRule = aSMSRule;
                }
            }
        } catch (JSONException e) {
        }
        return mSMSRule;
    }
}

/*
 * Checks a fast-pay JSON parameter object and reports the first field whose value is present but
 * empty, as a numeric error code in string form, or null when all six fields pass.
 */
package ctrip.android.pay.view;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * @description 检验快捷支付参数
 */
public class PayFastCRNUtil {

    public static final int ERROR_EMPTY_REQUESTID = 2001;
    public static final int ERROR_EMPTY_PAYTYPE = 2002;
    public static final int ERROR_EMPTY_PAYEE = 2003;
    public static final int ERROR_EMPTY_BUSTYPE = 2004;
    public static final int ERROR_EMPTY_RECALL = 2006;
    public static final int ERROR_EMPTY_OAMOUNT = 2012;

    /**
     * A key that is missing or JSON null passes; only a present value whose string form is empty
     * fails. Fields are tested in the order requestid, paytype, payee, bustype, oamount, recall,
     * so oamount's 2012 is reported before recall's 2006. Example: {"paytype":"","payee":""}
     * returns "2002". fastPayJSON must not be null.
     */
    public static String verifyFastPayParam(JSONObject fastPayJSON) {
        if (!fastPayJSON.isNull("requestid") && TextUtils.isEmpty(fastPayJSON.optString("requestid"))) {
            return String.valueOf(ERROR_EMPTY_REQUESTID);
        } else if (!fastPayJSON.isNull("paytype") && TextUtils.isEmpty(fastPayJSON.optString("paytype"))) {
            return String.valueOf(ERROR_EMPTY_PAYTYPE);
        } else if (!fastPayJSON.isNull("payee") && TextUtils.isEmpty(fastPayJSON.optString("payee"))) {
            return String.valueOf(ERROR_EMPTY_PAYEE);
        } else if (!fastPayJSON.isNull("bustype") && TextUtils.isEmpty(fastPayJSON.optString("bustype"))) {
            return String.valueOf(ERROR_EMPTY_BUSTYPE);
        } else if (!fastPayJSON.isNull("oamount") && TextUtils.isEmpty(fastPayJSON.optString("oamount"))) {
            return String.valueOf(ERROR_EMPTY_OAMOUNT);
        } else if (!fastPayJSON.isNull("recall") && TextUtils.isEmpty(fastPayJSON.optString("recall"))) {
            return String.valueOf(ERROR_EMPTY_RECALL);
        }
        return null;
    }

}

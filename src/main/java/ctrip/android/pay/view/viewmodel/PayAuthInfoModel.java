/*
 * A key and value pair; both getters turn empty or null into null, so callers need to test only
 * for null.
 */
package ctrip.android.pay.view.viewmodel;

import android.text.TextUtils;

import ctrip.business.ViewModel;

/**
 * 目前支持KeyValue，可用于额外委托授权信息和支付安全保护信息等
 */
public class PayAuthInfoModel extends ViewModel {
   public String keyName;
   public String valueName;

   public String getKeyName() {
      return !TextUtils.isEmpty(keyName) ? keyName : null;
   }

   public String getValueName() {
      return !TextUtils.isEmpty(valueName) ? valueName:null;
   }
}

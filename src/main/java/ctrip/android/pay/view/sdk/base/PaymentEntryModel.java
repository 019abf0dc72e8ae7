/*
 * Holds a payment cache bean of generic type T, an info string, a FastPayCacheBean and a
 * PayExtraDataModel that the constructor creates. The extra-bundle accessors delegate to that
 * extra-data model. mFastPayCacheBean starts null and has no setter here, so getFastPayCacheBean
 * returns null.
 */
package ctrip.android.pay.view.sdk.base;

import android.os.Bundle;

import ctrip.android.pay.sender.cachebean.FastPayCacheBean;

public class PaymentEntryModel<T> {
    private T mCacheBean;
    private PayExtraDataModel mExtraDataModel;
    private String info;
    private FastPayCacheBean mFastPayCacheBean = null;

    public PaymentEntryModel(T cacheBean) {
        this.mCacheBean = cacheBean;
        this.mExtraDataModel = new PayExtraDataModel();
    }

    public T getCacheBean() {
        return mCacheBean;
    }

    public void setCacheBean(T cacheBean) {
        this.mCacheBean = cacheBean;
    }

    public PayExtraDataModel getExtraDataModel() {
        return mExtraDataModel;
    }

    public Bundle getExtraBundle(){
        // No setter replaces mExtraDataModel, so after construction it is never null and this
        // branch is always taken.
        if(null != mExtraDataModel){
            return mExtraDataModel.getBundle();
        }
        return null;
    }

    public void setExtraBundle(Bundle bundle) {
        if(null != mExtraDataModel){
            mExtraDataModel.setBundle(bundle);
        }
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public FastPayCacheBean getFastPayCacheBean() {
        return mFastPayCacheBean;
    }
}

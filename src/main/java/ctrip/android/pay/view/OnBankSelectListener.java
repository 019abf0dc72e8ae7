package ctrip.android.pay.view;

import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;

/**
 * 通知其他Fragment 该银行信息已被更改
 */
public interface OnBankSelectListener {
    /**
     * 通知其他Fragment 该银行信息已被更改
     *
     * @param newSelectedBankModel 该银行信息model
     * @param isShowDialog 是否需要显示Dialog  false 表示默认隐藏dialog 要为true则为 不隐藏 ，一般银行选择列表跳转过来才需要
     */
    void onBankSelected(CreditCardViewItemModel newSelectedBankModel, boolean isShowDialog);
}

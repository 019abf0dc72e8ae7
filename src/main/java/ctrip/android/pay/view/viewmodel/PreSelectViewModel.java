package ctrip.android.pay.view.viewmodel;

/**
 *
 * @Description: 用于保存预选信息的ViewModel
 *
 *
 */
public class PreSelectViewModel {

    /**
     * All fields default to 0 or false, meaning nothing preselected. This class does not extend
     * ViewModel.
     */
    public int payCategory = 0; // 支付组

    public int cardInfoId = 0; // 银行卡

    public int defaultPayType = 0; // 非信用卡支付方式

    public boolean isExpection = false; // 防灾套餐,阿拉丁的等信息

}

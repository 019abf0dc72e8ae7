/*
 * Describes a payment recommendation with a bit-flag status, a category code, an optional card and
 * display text. The three isRecommendTo methods read the status bits, and the sub-type and
 * used-card checks also require a card category. The three checks are mutually exclusive, so at
 * most one is true for any state.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 *
 * @Description: 推荐信息的处理ViewModel
 *
 *
 */
public class RecommendViewModel extends ViewModel{

    /**
     * Status values are bits that combine in recommendStatus; for example, 7 sets all three.
     */
    public static final int REC_STATUS_PAY_TYPE = 0x1; // 推荐支付类型

    public static final int REC_STATUS_PAY_SUB_TYPE = 0x2; // 推荐支付子类型

    public static final int REC_STATUS_USED_CARD = 0x4; // 推荐已用过的卡片

    /**
     * Category values are plain codes compared with ==, not bits, so 0x3 is its own category and
     * not credit plus debit.
     */
    public static final int REC_CATEGORY_CREDIT_CARD = 0x1; // 推荐信用卡

    public static final int REC_CATEGORY_DEBIT_CARD = 0x2; // 推荐储蓄卡

    public static final int REC_CATEGORY_ALI = 0x3; // 推荐阿里支付

    public static final int REC_CATEGORY_WECHAT = 0x4; // 推荐微信支付

    public static final int REC_CATEGORY_CASH = 0x5; // 推荐现付

    public static final int REC_CATEGORY_INTEGRAL_GUARANTEE = 0x6; // 推荐积分担保

    public static final int REC_CATEGORY_BAIDU_WALLET = 0x7; // 推荐百度钱包

    public static final int REC_CATEGORY_TAKE_SPEND = 12; // 推荐白条
    
    public static final int REC_CATEGORY_QQ_WALLET = 13;// 推荐qq钱包
    
    public static final int REC_CATEGORY_SAMSUNG_PAY = 14;// 推荐三星支付
    
    public static final int REC_CATEGORY_CCB_MOBILE = 10;// 推荐建行支付

    /**
     * hasRecommend 是否有推荐信息
     */
    public boolean hasRecommend = false;

    /**
     * recommendStatus 推荐状态
     */
    public int recommendStatus = 0;

    /**
     * recommendCategory 推荐类别
     */
    public int recommendCategory = 0;

    /**
     *  cardInfo 推荐的卡的信息
     */
    public CreditCardViewItemModel cardViewItemModel = null;

    /**
     * recommendText 推荐文案
     */
    public String recommendText = "";

    /**
     *
     * @Description: isRecommendToType 是否推荐到支付类型
     *
     * @return
     *
     */
    public boolean isRecommendToType() {
        // True only when the pay-type bit is set and both other bits are clear: status 1 gives
        // true, status 3 gives false. Category is not checked.
        return ((recommendStatus & REC_STATUS_PAY_TYPE) == REC_STATUS_PAY_TYPE) && ((recommendStatus & REC_STATUS_PAY_SUB_TYPE) !=REC_STATUS_PAY_SUB_TYPE)
                && ((recommendStatus & REC_STATUS_USED_CARD) != REC_STATUS_USED_CARD);
    }

    /**
     *
     * @Description: isRecommendToSubType 是否推荐到支付子类型
     *
     * @return
     *
     */
    public boolean isRecommendToSubType() {
        // The pay-type bit is ignored here: status 2 or 3 with category 2 gives true, while status
        // 6 gives false.
        return ((recommendStatus & REC_STATUS_PAY_SUB_TYPE) == REC_STATUS_PAY_SUB_TYPE) && ((recommendStatus & REC_STATUS_USED_CARD) != REC_STATUS_USED_CARD)
                && isRecommendCardCategory();
    }

    /**
     *
     * @Description: isRecommendToUsedCard 是否推荐到了已用卡选项
     *
     * @return
     *
     */
    public boolean isRecommendToUsedCard() {
        return ((recommendStatus & REC_STATUS_USED_CARD) == REC_STATUS_USED_CARD) && isRecommendCardCategory();
    }

    /**
     *
     * @Description: isRecommendCardCategory 是否推荐卡的分类
     *
     * @return
     *
     */
    public boolean isRecommendCardCategory() {
        // Only codes 1 and 2 count; every other category makes the sub-type and used-card checks
        // false.
        return (recommendCategory == REC_CATEGORY_CREDIT_CARD || recommendCategory == REC_CATEGORY_DEBIT_CARD);
    }

}

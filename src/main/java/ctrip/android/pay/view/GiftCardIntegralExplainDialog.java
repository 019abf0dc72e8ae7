/*
 * Builds an explanation panel for deducting gift-card points. It inflates a layout, fills in the
 * available points, deductible amount and total points from the deduction model, then renders rule
 * text items into title and bullet rows. Rules come from the text items whose key contains
 * "CreditDeduction", sorted by key. Only the constructor that takes the cache bean builds any
 * content; the others leave the view empty. The close icon only notifies OnCancelClickListener, so
 * removing the panel is left to that listener.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 礼品卡积分抵扣说明Dialog
 */

public class GiftCardIntegralExplainDialog extends RelativeLayout {

    /**
     * Set as the view tag by newInstance so a caller can find the panel in a hierarchy.
     */
    public static final String TAG = GiftCardIntegralExplainDialog.class.getName();

    private OnCancelClickListener mOnCancelClickListener = null;

    public GiftCardIntegralExplainDialog(Context context) {
        super(context);
    }

    public GiftCardIntegralExplainDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GiftCardIntegralExplainDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The content is built at once, but the cancel listener is read at tap time, so it can be set
     * afterward.
     */
    public GiftCardIntegralExplainDialog(Context context, PaymentCacheBean paymentCacheBean) {
        super(context);

        initView(context, paymentCacheBean);
    }

    public static GiftCardIntegralExplainDialog newInstance(Context context, PaymentCacheBean paymentCacheBean) {
        GiftCardIntegralExplainDialog giftCardIntegralExplainDialog = new GiftCardIntegralExplainDialog(context, paymentCacheBean);
        giftCardIntegralExplainDialog.setTag(TAG);
        return giftCardIntegralExplainDialog;
    }

    public void initView(Context context, PaymentCacheBean paymentCacheBean) {
        // Inflated with a null parent, so the root's XML layout_ attributes are dropped; this
        // container's own params are set at the end instead.
        View giftCardIntegralExplainDialog = LayoutInflater.from(context).inflate(R.layout.pay_layout_gift_card_integral_explain_dialog, null);

        SVGImageView pay_close_image = (SVGImageView) giftCardIntegralExplainDialog.findViewById(R.id.pay_gift_card_integral_close);
        pay_close_image.setSvgPaintColor(getResources().getColor(R.color.white));
        pay_close_image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mOnCancelClickListener) {
                    mOnCancelClickListener.onCancel();
                }

            }
        });

        TextView availableIntegralTextView = (TextView) giftCardIntegralExplainDialog.findViewById(R.id.pay_gift_card_available_points);
        availableIntegralTextView.setText(PayUtil.parsePriceWithSeparatorIgnoreDecimalZero(String.valueOf(paymentCacheBean.deductionInfomationModel.creditDefuctionAmout)));

        TextView availableIntegralMoneyTextView = (TextView) giftCardIntegralExplainDialog.findViewById(R.id.pay_gift_card_deductible_amount);
        availableIntegralMoneyTextView.setText("(" + "可抵扣金额" + PayUtil.toDecimalStringWithRMB(paymentCacheBean.deductionInfomationModel.creditDefuctionPayAmout.priceValue) + ")");

        TextView totalIntegralTextView = (TextView) giftCardIntegralExplainDialog.findViewById(R.id.pay_gift_card_total_points);
        totalIntegralTextView.setText("账户当前积分：" + PayUtil.parsePriceWithSeparatorIgnoreDecimalZero(String.valueOf(paymentCacheBean.deductionInfomationModel.creditAvailableAmout)));

        LinearLayout layoutRules = (LinearLayout) giftCardIntegralExplainDialog.findViewById(R.id.pay_gift_card_rules_layout);
        ArrayList<TextItemModel> prodPriceDescriptionList = new ArrayList<>();
        // Keys are matched anywhere in the string, not just as a prefix.
        for (TextItemModel textItem : paymentCacheBean.textList) {
            if (textItem.Key.contains("CreditDeduction")) {
                prodPriceDescriptionList.add(textItem);
            }
        }

        if (prodPriceDescriptionList.size() > 0) {
            // Sorted ascending by StringUtil.toInt of each key; Collections.sort is stable, so
            // items with equal values keep their list order.
            Collections.sort(prodPriceDescriptionList, new TextItemComparator());
            for (int i = 0; i < prodPriceDescriptionList.size(); i++) {

                TextItemModel textItem = prodPriceDescriptionList.get(i);
                String replace_end_text = textItem.Value;
                // {0} becomes the deduction radix, and {1} and {2} become the per-point amount and
                // the high rate, each formatted as a decimal string and then stripped of its
                // decimals.
                replace_end_text = replace_end_text.replace("{0}", String.valueOf(paymentCacheBean.deductionInfomationModel.creditDefuctionRadix));
                replace_end_text = replace_end_text.replace("{1}", PayUtil.toStringWithoutDecimal(PayUtil.toDecimalString(paymentCacheBean.deductionInfomationModel.perCreditDefuctionPayAmout.priceValue)));
                replace_end_text = replace_end_text.replace("{2}", PayUtil.toStringWithoutDecimal(PayUtil.toDecimalString(paymentCacheBean.deductionInfomationModel.creditDefuctionHighRate)));

                // Splits on the literal "{}": the first piece is the title and the rest are
                // bullets. "Rules{}Use 100{}Max 50%" yields the title "Rules:" and two bullets.
                // String.split drops trailing empty pieces, but "{}{}" in the middle yields an
                // empty bullet.
                String[] splits = replace_end_text.split("\\{\\}");

                for (int index = 0; index < splits.length; index++) {
                    if (index == 0) {
                        View integralRuleTitle = LayoutInflater.from(context).inflate(R.layout.pay_layout_gift_card_integral_rule_title, null);
                        TextView integralPointsTitle = (TextView) integralRuleTitle.findViewById(R.id.pay_gift_card_points_rule_title);
                        integralPointsTitle.setText(splits[index] + ":");
                        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        // The first rule block gets a 15dp top margin, and later blocks get 20dp
                        // to separate them.
                        if (i == 0) {
                            titleLayoutParams.setMargins(0, DeviceInfoUtil.getPixelFromDip(15), 0, 0);
                        } else if (i > 0) {
                            titleLayoutParams.setMargins(0, DeviceInfoUtil.getPixelFromDip(20), 0, 0);
                        }
                        layoutRules.addView(integralRuleTitle, titleLayoutParams);
                    } else {
                        View integralRuleDetail = LayoutInflater.from(context).inflate(R.layout.pay_layout_gift_card_integral_rule, null);
                        TextView integralPointsRule = (TextView) integralRuleDetail.findViewById(R.id.pay_gift_card_points_rule);
                        integralPointsRule.setText(context.getResources().getString(R.string.pay_gift_card_integral_spot) + " " + splits[index]);
                        LinearLayout.LayoutParams detailLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        int top = 0;
                        int bottom = 0;
                        // Only the first bullet under each title gets a 6dp top margin.
                        if (index == 1) {
                            top = DeviceInfoUtil.getPixelFromDip(6);
                        }

                        // Only the final bullet of the final rule gets a 15dp bottom margin; if
                        // that rule has no bullets, no bottom margin is added.
                        if (i == prodPriceDescriptionList.size() - 1 && index == splits.length - 1) {
                            bottom = DeviceInfoUtil.getPixelFromDip(15);
                        }
                        detailLayoutParams.setMargins(0, top, 0, bottom);
                        layoutRules.addView(integralRuleDetail, detailLayoutParams);
                    }
                }
            }
        }

        // These are FrameLayout params, centered with 15dp side margins, so they take effect when
        // the panel is added to a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        params.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        params.rightMargin = DeviceInfoUtil.getPixelFromDip(15);
        setLayoutParams(params);
        addView(giftCardIntegralExplainDialog);
    }

    public void setOnCancelClickListener(OnCancelClickListener onCancelClickListener) {
        this.mOnCancelClickListener = onCancelClickListener;
    }

    public interface OnCancelClickListener {
        void onCancel();
    }

    /**
     * Returns -1, 0 or 1 from the integer values of the keys.
     */
    private class TextItemComparator implements Comparator<TextItemModel> {

        @Override
        public int compare(TextItemModel model1, TextItemModel model2) {
            int key1 = StringUtil.toInt(model1.Key);
            int key2 = StringUtil.toInt(model2.Key);
            return key1 > key2 ? 1 : key1 < key2 ? -1 : 0;
        }

    }
}

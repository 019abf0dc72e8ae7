/*
 * Builds a foreign-card currency panel that either shows a service-charge summary with an enabled
 * confirm button, or shows two currency rows (index 0 of the info list in the DCC row, index 1 in
 * the EDC row) with the confirm button disabled until one row is picked. Callers fill texts
 * through the setters, then call setCurrencySelectVisible, which decides the mode and wires the
 * confirm listener. Row clicks go through updateSvgStatus, which swaps the icons, keeps the two
 * rows mutually exclusive through each icon's selected flag, and enables the confirm button on the
 * first pick. getSelectCurrency later reads those same selected flags.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.PayTransInformationModel;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 *
 * 外卡汇率选择控件
 */
public class PayCurrencySelectDialog extends RelativeLayout {

    private ImageButton cancelImageBtn;
    private TextView tvHint;
    private LinearLayout llSelectHint;
    private TextView tvCopywriterOne;
    private RelativeLayout serviceChargeContent;
    private TextView serviceCharge;
    private TextView totalPay;
    private RelativeLayout rlDCCSelect;
    private SVGImageView svgDCCStatus;
    private TextView tvDCC;
    private TextView tvDCCAmount;
    private TextView tvDCCExchangeRate;
    private RelativeLayout rlEDCSelect;
    private SVGImageView svgEDCStatus;
    private TextView tvEDC;
    private TextView tvEDCAmount;
    private TextView confirmSubmit;
    private TextView tvCopywriterTwo;
    /**
     * Set on the first row pick so the confirm button is enabled and given its listener only once;
     * nothing in this class resets it.
     */
    private boolean hasSelectCurrency = false;

    /**
     * Values returned by getSelectCurrency; 0 means neither row or an invalid combination.
     */
    private final int DCC_SELECT = 1;
    private final int EDC_SELECT = 2;

    public PayCurrencySelectDialog(Context context) {
        super(context);
        initViews(context);
    }

    public PayCurrencySelectDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PayCurrencySelectDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context mContext) {
        // Inflated without a parent so the root's own params are ignored; the view is added to
        // this RelativeLayout at the end of the method.
        View layout =
                LayoutInflater.from(mContext).inflate(R.layout.pay_currency_select_dialog, null);
        cancelImageBtn = (ImageButton) layout.findViewById(R.id.ib_cancel);
        tvHint = (TextView) layout.findViewById(R.id.tv_hint);
        llSelectHint = (LinearLayout) layout.findViewById(R.id.ll_select_hint);
        tvCopywriterOne = (TextView) layout.findViewById(R.id.tv_copywriter_one);
        serviceChargeContent = (RelativeLayout) layout.findViewById(R.id.rl_service_charge_content);
        serviceCharge = (TextView) layout.findViewById(R.id.tv_service_charge);
        totalPay = (TextView) layout.findViewById(R.id.tv_total_pay);
        rlDCCSelect = (RelativeLayout) layout.findViewById(R.id.rl_dcc_select);
        svgDCCStatus = (SVGImageView) layout.findViewById(R.id.svg_dcc_status);
        tvDCC = (TextView) layout.findViewById(R.id.tv_dcc);
        tvDCCAmount = (TextView) layout.findViewById(R.id.tv_dcc_amount);
        tvDCCExchangeRate = (TextView) layout.findViewById(R.id.tv_dcc_exchange_rate);
        rlEDCSelect = (RelativeLayout) layout.findViewById(R.id.rl_edc_select);
        svgEDCStatus = (SVGImageView) layout.findViewById(R.id.svg_edc_status);
        tvEDC = (TextView) layout.findViewById(R.id.tv_edc);
        tvEDCAmount = (TextView) layout.findViewById(R.id.tv_edc_amount);
        confirmSubmit = (TextView) layout.findViewById(R.id.tv_confirm_submit);
        tvCopywriterTwo = (TextView) layout.findViewById(R.id.tv_copywriter_two);
        // svg 控件状态
        svgDCCStatus.setSvgPaintColor(getContext().getResources().getColor(R.color.color_72aef3));
        svgEDCStatus.setSvgPaintColor(getContext().getResources().getColor(R.color.color_72aef3));
        // FrameLayout params with 15dip side margins are set on this view itself, so the margins
        // only take effect when the parent is a FrameLayout.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        lp.leftMargin = DeviceInfoUtil.getPixelFromDip(15.0F);
        lp.rightMargin = DeviceInfoUtil.getPixelFromDip(15.0F);
        this.setLayoutParams(lp);
        addView(layout);
    }

    /**
     * 设置文案提示内容
     *
     * @param list
     */
    public void setCopywriter(List<BasicItemSettingModel> list, int maxPoundPercent, int minPoundPercent) {
        // At least two entries are needed: entry 0 is a template for the first text, entry 1 is
        // shown as-is in the second text.
        if (list != null && list.size() > 1) {
            if (tvCopywriterOne != null) {
                // A non-positive minimum hides the first text entirely; otherwise the maximum
                // percent is formatted and appended with "%".
                if(minPoundPercent > 0) {
                    String NetPoundRageText = PayUtil.getChargeContent(maxPoundPercent) + "%";
                    String strCopywriterOne = list.get(0).itemValue;
                    if (!TextUtils.isEmpty(strCopywriterOne)) {
                        // "{0}" is replaced by the percentage, and the first match of that
                        // percentage is then styled. If the template has no "{0}" and does not
                        // otherwise contain the text, indexOf returns -1 and no span is applied.
                        strCopywriterOne = strCopywriterOne.replace("{0}", NetPoundRageText);
                        int start = strCopywriterOne.indexOf(NetPoundRageText);
                        int end = start + NetPoundRageText.length();
                        SpannableString spannableString = new SpannableString(strCopywriterOne);
                        // Example: template "fee {0} extra" with a percent text of length 4 gives
                        // a span over characters 4 to 8.
                        if (start >= 0) {
                            spannableString.setSpan(new TextAppearanceSpan(this.getContext(), R.style.pay_foreign_charge_txt), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        tvCopywriterOne.setText(spannableString);
                    }
                } else {
                    tvCopywriterOne.setVisibility(GONE);
                }
            }
            if (tvCopywriterTwo != null) {
                tvCopywriterTwo.setText(list.get(1).itemValue);
            }
        }
    }

    /**
     * 服务费描述
     *
     * @param charSequence
     */

    public void setServiceCharge(CharSequence charSequence) {
        if (serviceCharge != null) {
            serviceCharge.setText(charSequence);
        }
    }

    /***
     * 支付总计金额
     * @param charSequence
     */
    public void setTotalPay(CharSequence charSequence) {
        if (totalPay != null) {
            totalPay.setText(charSequence);
        }
    }


    /**
     * 设置币种选择信息
     *
     * @param infoModelList 币种信息集合
     */
    public void setCurrencySelectInfo(List<PayTransInformationModel> infoModelList) {
        // Needs at least two entries; both amounts are read with no null check, so each entry must
        // carry an amount.
        if (infoModelList != null && infoModelList.size() > 1) {
            if (tvDCC != null) {
                tvDCC.setText(infoModelList.get(0).currency);
            }
            if (tvDCCAmount != null) {
                tvDCCAmount.setText(PayUtil.toDecimalString(infoModelList.get(0).amount.priceValue));
            }
            if (tvDCCExchangeRate != null) {
                tvDCCExchangeRate.setText(infoModelList.get(0).notifyText);
            }
            if (tvEDC != null) {
                tvEDC.setText(infoModelList.get(1).currency);
            }
            if (tvEDCAmount != null) {
                tvEDCAmount.setText(PayUtil.toDecimalString(infoModelList.get(1).amount.priceValue));
            }
        }

    }

    /**
     * 页面关闭事件监听器
     *
     * @param onclickerlistener
     */
    public void setOnCancelListener(OnClickListener onclickerlistener) {
        if (cancelImageBtn != null) {
            cancelImageBtn.setOnClickListener(onclickerlistener);
        }
    }

    /**
     * 用来控制是否直接显示币种选择内容
     * 显示币种选择时，两个币种初始都未选中，选中其中一个后确认按钮才可点击
     *
     * @param visible
     */
    public void setCurrencySelectVisible(boolean visible, final OnClickListener onClickListener) {
        // Summary mode: the confirm button is enabled and gets the listener right away, and the
        // currency rows are hidden.
        if (!visible) {//默认显示服务费内容
            tvHint.setVisibility(View.VISIBLE);
            llSelectHint.setVisibility(View.GONE);
            tvCopywriterTwo.setVisibility(View.GONE);
            serviceChargeContent.setVisibility(View.VISIBLE);
            rlDCCSelect.setVisibility(View.GONE);
            rlEDCSelect.setVisibility(View.GONE);
            confirmSubmit.setClickable(true);
            confirmSubmit.setTextColor(Color.WHITE);
            confirmSubmit.setBackgroundResource(R.drawable.pay_currency_selector);
            confirmSubmit.setOnClickListener(onClickListener);
        } else {
            tvHint.setVisibility(View.GONE);
            llSelectHint.setVisibility(View.VISIBLE);
            tvCopywriterTwo.setVisibility(View.VISIBLE);
            serviceChargeContent.setVisibility(View.GONE);
            rlDCCSelect.setVisibility(View.VISIBLE);
            rlEDCSelect.setVisibility(View.VISIBLE);
            // 未选择币种前确认按钮不可点击
            confirmSubmit.setClickable(false);
            confirmSubmit.setTextColor(Color.parseColor("#dcdcdc"));
            confirmSubmit.setBackgroundResource(R.drawable.pay_currency_select_btn_off);
            // DCC
            svgDCCStatus.setSvgPaintColor(Color.parseColor("#099fde"));
            svgDCCStatus.setSvgSrc(R.raw.pay_quick_uncheck, getContext());
            rlDCCSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateSvgStatus(true, false, onClickListener);
                }
            });
            // EDC
            svgEDCStatus.setSvgPaintColor(Color.parseColor("#099fde"));
            svgEDCStatus.setSvgSrc(R.raw.pay_quick_uncheck, getContext());
            rlEDCSelect.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateSvgStatus(false, true, onClickListener);
                }
            });

        }
    }


    /**
     * @param isClickDCC  表示本次点击dcc
     * @param isClickEDC  表示本次点击edc
     * @param eliminate 确认按钮点击监听
     */
    public void updateSvgStatus(boolean isClickDCC, boolean isClickEDC, OnClickListener eliminate) {
        // Clicking a row that is already selected changes no icon or flag; only an unselected row
        // switches state, clearing the other row when it was selected.
        if (isClickDCC) {
            if (!svgDCCStatus.isSelected()) {
                if (svgEDCStatus.isSelected()) {
                    // 之前edc选中，DCC原来不选中现在选中，EDC原来选中现在不选中
                    updateSvgBackground(true, false, true, true);
                    svgDCCStatus.setSelected(true);
                    // 取消edc选中状态
                    svgEDCStatus.setSelected(false);
                } else {
                    // DCC原来不选中现在选中，EDC原来不选中现在不选中
                    updateSvgBackground(true, false, false, false);
                    svgDCCStatus.setSelected(true);
                }
            }
        }
        if (isClickEDC) {
            if (!svgEDCStatus.isSelected()) {
                if (svgDCCStatus.isSelected()) {
                    // DCC原来选中现在不选中，EDC原来不选中现在选中
                    updateSvgBackground(true, true, true, false);
                    svgEDCStatus.setSelected(true);
                    // 取消dcc按钮
                    svgDCCStatus.setSelected(false);
                } else {
                    // DCC原来不选中现在不选中，EDC原来不选中现在选中
                    updateSvgBackground(false, false, true, false);
                    svgEDCStatus.setSelected(true);
                }
            }
        }
        // 控制支付按钮的状态
        if (!hasSelectCurrency) {
            confirmSubmit.setClickable(true);
            confirmSubmit.setTextColor(Color.WHITE);
            confirmSubmit.setBackgroundResource(R.drawable.pay_currency_selector);
            confirmSubmit.setOnClickListener(eliminate);
        }
        hasSelectCurrency = true;
    }


    /**
     * 更新按钮状态
     * 一个按钮点击之后会影响另外一个按钮的状态
     *
     * @param needUpdateDCC
     * @param DCCSelected
     * @param needUpdateEDC
     * @param EDCSelected
     */
    public void updateSvgBackground(boolean needUpdateDCC, boolean DCCSelected, boolean needUpdateEDC, boolean EDCSelected) {
        // Each needUpdate flag decides whether that icon is touched at all; the paired flag picks
        // the icon, with true giving pay_quick_uncheck and false giving pay_quick_check. Only the
        // SVG source changes, never the view's selected flag.
        if (needUpdateDCC) {
            if (DCCSelected) {
                svgDCCStatus.setSvgSrc(R.raw.pay_quick_uncheck, getContext());
            } else {
                svgDCCStatus.setSvgSrc(R.raw.pay_quick_check, getContext());
            }
        }
        if (needUpdateEDC) {
            if (EDCSelected) {
                svgEDCStatus.setSvgSrc(R.raw.pay_quick_uncheck, getContext());
            } else {
                svgEDCStatus.setSvgSrc(R.raw.pay_quick_check, getContext());
            }
        }
    }


    /**
     * 返回选中的币种方式
     * 1 DCC 2 EDC 0 表示未选择
     */

    public int getSelectCurrency() {
        // Decided from the views' selected flags, not from the icons shown; both selected or
        // neither selected return 0.
        if (svgDCCStatus.isSelected() && !svgEDCStatus.isSelected()) {
            return DCC_SELECT;
        } else if (!svgDCCStatus.isSelected() && svgEDCStatus.isSelected()) {
            return EDC_SELECT;
        } else {
            return 0;
        }
    }


}

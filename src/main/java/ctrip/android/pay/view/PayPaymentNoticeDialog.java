/*
 * A LinearLayout that inflates a notice card with a content text and an SVG close icon, and adds
 * that card as its only child. It sets its own FrameLayout parameters (full width, wrap height,
 * centred, 15dp side margins), so it expects a FrameLayout parent. Tapping the icon removes the
 * fragment tagged mDialogTag from mFragmentManager. Only the three-argument constructor sets that
 * manager and tag; the other constructors leave both null.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

public class PayPaymentNoticeDialog extends LinearLayout {
    public TextView tvPaymentNoticeContent;
    public SVGImageView svgPaymentNoticeCancel;
    public FragmentManager mFragmentManager;
    public String mDialogTag;

    public PayPaymentNoticeDialog(Context context, FragmentManager fragmentManager, String dialogTag){
        super(context);
        mFragmentManager = fragmentManager;
        mDialogTag = dialogTag;
        initViews(context);
    }

    public PayPaymentNoticeDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PayPaymentNoticeDialog(Context context,
                                  AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        //设置view的布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the card is detached and gets no parent layout params
        // until it is added below.
        View paymentNoticeDialog = inflater.inflate(R.layout.pay_payment_notice_dialog, null);

        svgPaymentNoticeCancel = (SVGImageView) paymentNoticeDialog.findViewById(R.id.svgPaymentNoticeCancel);
        tvPaymentNoticeContent = (TextView) paymentNoticeDialog.findViewById(R.id.tvPaymentNoticeContent);

        // Gives the close icon two colour states while drawing the same SVG for both.
        PayUtil.setColorSelector(context, svgPaymentNoticeCancel, R.color.pay_btn_arrow_blue, R.raw.pay_btn_refund_cancel_svg,
                R.color.color_999999, R.raw.pay_btn_refund_cancel_svg);

        //关闭按钮
        svgPaymentNoticeCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes by removing the host fragment rather than hiding this view, so
                // mFragmentManager and mDialogTag must be set for the tap to have an effect.
                CtripFragmentExchangeController.removeFragment(mFragmentManager, mDialogTag);
            }
        });

        //设置布局
        FrameLayout.LayoutParams paymentNoticeDialogFramep = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 15dp is converted to device pixels, so the side margins scale with screen density.
        paymentNoticeDialogFramep.leftMargin = DeviceInfoUtil.getPixelFromDip(15);
        paymentNoticeDialogFramep.rightMargin = DeviceInfoUtil.getPixelFromDip(15);

        this.setLayoutParams(paymentNoticeDialogFramep);
        //添加view
        this.addView(paymentNoticeDialog);
    }

    /**
     * 设置文案内容
     *
     * @param tvPaymentNoticeContent
     */
    public void setTvPaymentNoticeContent(String tvPaymentNoticeContent) {
        // Null or empty text is ignored, and whatever content the view already shows stays.
        if (!TextUtils.isEmpty(tvPaymentNoticeContent)) {
            this.tvPaymentNoticeContent.setText(tvPaymentNoticeContent);
        }
    }
}

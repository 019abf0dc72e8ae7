/*
 * Builds one row of the quick-pay method list by inflating a layout with an SVG icon, a name label
 * and an unavailable label into this LinearLayout. Every constructor calls initView, so the three
 * child views are found before any setter runs. newInstance also tags the row with a fixed string
 * so it can be located by tag. Callers fill the row through the text and icon setters, and may dim
 * it with setItemUnUseStyle.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;

/**
 * 快捷支付列表中条目的组合样式控件
 */

public class FastPayTypeListItemView extends LinearLayout {

    private static final String TAG = "FastPayTypeListItemView";
    private SVGImageView mItemIconView;
    private TextView mItemText;
    private TextView mUnUseText;

    public FastPayTypeListItemView(Context context) {
        super(context);
        initView(context);
    }

    public FastPayTypeListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FastPayTypeListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static FastPayTypeListItemView newInstance(Context context){
        FastPayTypeListItemView view = new FastPayTypeListItemView(context);
        view.setTag(TAG);
        return view;
    }

    public void initView(Context context){
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById lookups below search that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.pay_layout_fast_pay_type_list_item,this);
        mItemIconView = (SVGImageView) view.findViewById(R.id.type_list_item_svg);
        mItemText = (TextView) view.findViewById(R.id.type_list_item_text);
        mUnUseText = (TextView) view.findViewById(R.id.type_list_unuse_text);
    }

    public void setItemText(String text){
        mItemText.setText(text);
    }

    public void setUnUseText(String text){
        // Null or empty text leaves the label's visibility and text as they were; only non-empty
        // text makes the label visible.
        if (mUnUseText != null && !TextUtils.isEmpty(text)) {
            mUnUseText.setVisibility(View.VISIBLE);
            mUnUseText.setText(text);
        }
    }

    public void setItemUnUseStyle(){
        // Alpha 0.4 applies to all three children, and no method in this class restores full
        // opacity.
        mItemIconView.setAlpha(0.4f);
        mItemText.setAlpha(0.4f);
        mUnUseText.setAlpha(0.4f);
    }

    public void setItemIconSvg(String iconID){

        // Matching ignores case, so "wechatquick" also selects the WeChat icon. iconID must be
        // non-null because equalsIgnoreCase is called on it. An ID matching none of the four
        // branches leaves the current icon and tint unchanged.
        if (iconID.equalsIgnoreCase("WechatQuick")){
            mItemIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_wechat_green));
            mItemIconView.setSvgSrc(R.raw.pay_icon_ico_wechat,getContext());
        } else if (iconID.equalsIgnoreCase("AlipayQuick")){
            mItemIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_alipay_color));
            mItemIconView.setSvgSrc(R.raw.pay_icon_alipay_64_svg,getContext());
        } else if(iconID.equalsIgnoreCase("FAST_PAY_ADD_NEW_CARD")){
            mItemIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_bank_card));
            mItemIconView.setSvgSrc(R.raw.pay_fast_pay_card_icon,getContext());
        } else if(iconID.equalsIgnoreCase("LoanPay")){
            mItemIconView.setSvgPaintColor(getResources().getColor(R.color.pay_icon_takespend_color));
            mItemIconView.setSvgSrc(R.raw.pay_icon_takespend_64_svg,getContext());
        }
    }
}

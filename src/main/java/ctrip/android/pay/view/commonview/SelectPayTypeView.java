/*
 * Displays the chosen payment method as one row: an icon, a name, an optional card number and
 * suffix, an optional foreign-card tip, and a "change" control. The change control's click
 * listener forwards to mChangePayTypeListener, which setChangePayTypeListener fills with a wrapper
 * that drops fast repeated clicks. Setters that get empty text either keep the old value or hide
 * their view. setThirdPayType fills the row from a ThirdPayViewModel in one call.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.util.CheckDoubleClick;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 支付方式选择
 */
public class SelectPayTypeView extends RelativeLayout {

    /**
     * Icon size styles for setImageViewStyle.
     */
    public static final int COMMON = 0;
    public static final int FOREIGN_CARD = 1;
    private SVGImageView mSvgPayIcon;
    private TextView mTvPayTypeName;
    private TextView mTvPayCardNumber;
    private TextView mTvPayCardNumberExtra;
    private TextView mTvForeignCardTip;
    private OnClickListener mChangePayTypeListener;
    private LinearLayout mllPayTypeChange;
    private RelativeLayout mPayName;

    public SelectPayTypeView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pay_select_type_view, this);
        mSvgPayIcon = (SVGImageView) view.findViewById(R.id.pay_type_icon);
        mTvPayTypeName = (TextView) view.findViewById(R.id.pay_type_name);
        mTvPayCardNumber = (TextView) view.findViewById(R.id.pay_card_number);
        mTvForeignCardTip = (TextView) view.findViewById(R.id.tv_foreign_card_tip);
        mTvPayCardNumberExtra = (TextView) view.findViewById(R.id.pay_card_number_extra);
        mPayName = (RelativeLayout) view.findViewById(R.id.ll_pay_type_name);

        // 切换
        LinearLayout llPayTypeChange = (LinearLayout) view.findViewById(R.id.ll_pay_type_change);
        // mChangePayTypeListener is read at click time, so a listener set after construction still
        // takes effect.
        llPayTypeChange.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChangePayTypeListener != null) {
                    mChangePayTypeListener.onClick(v);
                }
            }
        });
        mllPayTypeChange = llPayTypeChange;
        SVGImageView svgPayTypeArrow = (SVGImageView) view.findViewById(R.id.svg_pay_type_change_icon);
        svgPayTypeArrow.setSvgPaintColor(context.getResources().getColor(R.color.pay_color_19a0f0));
        svgPayTypeArrow.setSvgSrc(R.raw.pay_common_icon_arrow, context);
    }

    public void setChageIcon(boolean isHasChange) {
        if (mllPayTypeChange != null) {
            // INVISIBLE rather than GONE keeps the control's space, so the rest of the row does
            // not shift.
            mllPayTypeChange.setVisibility(isHasChange ? VISIBLE : INVISIBLE);
        }
    }

    public void setSvgIcon(int rawSrc, int color) {
        mSvgPayIcon.setSvgPaintColor(color);
        mSvgPayIcon.setSvgSrc(rawSrc, getContext());
    }

    public void setImageView(int src) {
        mSvgPayIcon.setImageResource(src);
    }

    /**
     * 设置显示风格
     *
     * @param style
     */
    public void setImageViewStyle(int style) {
        int px;
        // COMMON and any unknown style give 24dp, and FOREIGN_CARD gives 29dp.
        switch (style) {
            case COMMON:
                px = DeviceInfoUtil.getPixelFromDip(24);
                break;
            case FOREIGN_CARD:
                px = DeviceInfoUtil.getPixelFromDip(29);
                break;
            default:
                px = DeviceInfoUtil.getPixelFromDip(24);
                break;
        }
        // Height and width get the same value, so the icon stays square.
        mSvgPayIcon.getLayoutParams().height = px;
        mSvgPayIcon.getLayoutParams().width = px;
    }

    public SVGImageView getSvgPayIcon() {
        return mSvgPayIcon;
    }

    public void setPayTypeName(String name) {
        // Empty or null names keep whatever name was shown before.
        if (!StringUtil.emptyOrNull(name)) {
            mTvPayTypeName.setText(name);
        }
    }

    public void setCardNumberExtra(final String cardNumExtra) {
        if (!StringUtil.emptyOrNull(cardNumExtra)) {
            mTvPayCardNumberExtra.setText(cardNumExtra);
            mTvPayCardNumberExtra.setVisibility(VISIBLE);
            // Posted so it runs after layout, when mPayName has a measured width.
            mTvPayCardNumberExtra.post(new Runnable() {
                @Override
                public void run() {
                    TextPaint paint = mTvPayCardNumberExtra.getPaint();
                    // Caps the name at the row width minus the suffix's text width. For example, a
                    // 600px row and a suffix measuring 120px cap the name at 480px. If the name is
                    // wider than that, it gets 1dp of right padding.
                    int maxWidth = (int) (mPayName.getWidth() - paint.measureText(cardNumExtra));
                    mTvPayTypeName.setMaxWidth(maxWidth);
                    if (maxWidth < mTvPayTypeName.getWidth()) {
                        mTvPayTypeName.setPadding(0, 0, (int) getResources().getDimension(R.dimen.DP_1), 0);
                    }
                }
            });
        }
    }

    public void setPayCardNumber(String cardNumber) {
        // An empty number hides the view rather than showing blank text.
        if (!StringUtil.emptyOrNull(cardNumber)) {
            mTvPayCardNumber.setText(cardNumber);
            mTvPayCardNumber.setVisibility(VISIBLE);
        } else {
            mTvPayCardNumber.setVisibility(GONE);
        }
    }

    /**
     * 外卡支付方式的市场营销内容
     *
     * @param foreignCardTip
     */
    public void setForeignCardTip(String foreignCardTip) {
        if (!StringUtil.emptyOrNull(foreignCardTip)) {
            mTvForeignCardTip.setText(foreignCardTip);
            mTvForeignCardTip.setVisibility(VISIBLE);
        } else {
            mTvForeignCardTip.setVisibility(GONE);
        }
    }

    public void setChangePayTypeListener(final OnClickListener onClickListener) {
        // The caller's listener is wrapped, so a null listener leaves a wrapper that does nothing.
        mChangePayTypeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that CheckDoubleClick reports as fast repeats are dropped.
                if (!CheckDoubleClick.isFastDoubleClick()) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }
            }
        };
    }


    public void setThirdPayType(ThirdPayViewModel viewModel) {
        // Empty text hides the card number row, since third-party methods show none.
        setPayCardNumber("");
        setPayTypeName(viewModel.name);
        // A positive svgColor is used as a color resource id with the SVG icon. Otherwise icon is
        // set as a plain image resource.
        if (viewModel.svgColor > 0) {
            setSvgIcon(viewModel.icon, getContext().getResources().getColor(viewModel.svgColor));
        } else {
            setImageView(viewModel.icon);
        }
        setImageViewStyle(COMMON);
    }
}

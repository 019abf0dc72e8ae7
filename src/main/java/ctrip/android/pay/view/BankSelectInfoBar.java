/*
 * Builds a bank-selection info bar. It has a weighted label on the left, then a vertical column
 * with a multi-line value text above an optional UnionPay tip, then an arrow on the right.
 * createChildViews adds these children in that order. The setters then show, hide, restyle or
 * resize them, and most of them first check that the view exists. setBankLogo reuses the label
 * slot as a fixed-width logo area by clearing its text and giving it an icon.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.CtripInfoBar;
import ctrip.android.basebusiness.ui.text.CtripTextView;
import ctrip.android.pay.R;
import ctrip.business.util.DeviceInfoUtil;

public class BankSelectInfoBar extends CtripInfoBar {

    /**
     * Second row of the value column; it is created hidden with empty text and a UnionPay icon,
     * and is shown only through setUnionBankTipVisibility.
     */
    private CtripTextView mUnionBankTipView;
    private CtripTextView mArrow;
    private LinearLayout mLinearLayout;

    public BankSelectInfoBar(Context context) {
        this(context, null);
    }

    public BankSelectInfoBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BankSelectInfoBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the arrow hidden; if the arrow view does not exist yet, the null check in
        // setHasArrow makes this call do nothing.
        setHasArrow(false);
    }

    @Override
    public void createChildViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the label take whatever horizontal space the value column
        // and the arrow leave over.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        mLabelText = new CtripTextView(getContext());
        mLabelText.setLayoutParams(lp0);

        mLabelText = new CtripTextView(getContext());
        mLabelText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(mLabelText, lp0);

        // This column holds the value text and the tip beneath it, so both share the space to the
        // right of the label.
        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);
        mLinearLayout.setGravity(Gravity.LEFT);

        //mValueText
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mValueText = new CtripTextView(getContext());
        mValueText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mValueText.setSingleLine(false);
        // Adds 3.4 pixels of extra spacing between lines, since the value text may wrap onto
        // several lines.
        mValueText.setLineSpacing(3.4f, 1.0f);
        mLinearLayout.addView(mValueText,lp2);

		//mUnionBankTipView
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mUnionBankTipView = new CtripTextView(getContext());
        mUnionBankTipView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        mUnionBankTipView.setText("");
        mUnionBankTipView.setCompoundDrawable(getResources().getDrawable(R.drawable.pay_ico_unionpay), 2, 0, 0);
        mUnionBankTipView.setVisibility(View.GONE);
        mLinearLayout.addView(mUnionBankTipView, lp4);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Wrap-content width means the column sizes to its text until setLabelWidth switches it to
        // a weighted width.
        addView(mLinearLayout,layoutParams);
        //mArrow
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mArrow = new CtripTextView(getContext());
        mArrow.setGravity(Gravity.CENTER_VERTICAL);
        mArrow.setCompoundDrawable(getResources().getDrawable(R.drawable.common_icon_arrow),0,0,0);
        addView(mArrow, lp3);
    }

    @Override
    public void setHasArrow(boolean hasArrow) {
        // Returns early in the layout editor preview, and before createChildViews has built the
        // arrow.
        if(mArrow == null || isInEditMode()){
            return;
        }
        if(hasArrow){
            mArrow.setVisibility(View.VISIBLE);
        }else{
            mArrow.setVisibility(View.GONE);
        }
    }

    public void setUnionBankTipVisibility(boolean visibility){
        if (mUnionBankTipView != null){
            mUnionBankTipView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }


    public void setUnionBankTipText(String text){
        if (mUnionBankTipView != null){
            mUnionBankTipView.setText(text);
        }
    }

    public void setLabelVisibility(int visibility) {
        if(mLabelText != null)
            mLabelText.setVisibility(visibility);
    }

    @Override
    public void setLabelWidth(int width) {
        // Swaps the weights: the label gets a fixed width in pixels and the value column gets
        // weight 1 to fill the rest. Rows given the same width therefore start their value text at
        // the same offset.
        LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLabelText.setLayoutParams(lp0);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        mLinearLayout.setLayoutParams(lp2);
    }

    @Override
    public void setValueGravity(int value) {
        // Applies the gravity to the whole column, not to one text view, so the value text and the
        // tip line up together.
        mLinearLayout.setGravity(value);
    }

    public void setBankLogo(int resId){
        if(mLabelText != null){
            mLabelText.setText("");
            // Gives the label a fixed slot 66 dip wide and draws the bank icon in it at 48 by 48
            // dip, replacing any label text.
            setLabelWidth(DeviceInfoUtil.getPixelFromDip(66));
            setIconDrawable(getResources().getDrawable(resId), DeviceInfoUtil.getPixelFromDip(48), DeviceInfoUtil.getPixelFromDip(48));
        }
    }
    
    public void setUnionBankTipViewStyle(int styleID){
    	if(mUnionBankTipView!=null){
    		mUnionBankTipView.setTextAppearance(getContext(), styleID);
    	}
    }

}

/*
 * Draws a tappable "save card" check row with an agreement text and an alert icon. init inflates
 * the layout, starts the check in the selected state and draws the matching SVG. A tap on the
 * first hot zone flips the selection, redraws the icon and then notifies an optional listener with
 * the icon view. Callers read the current choice through getSaveBtnState.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtil;

public class SaveUsedCardView extends LinearLayout {

    private SVGImageView mSaveIcon = null;
    private SVGImageView mAlertIcon = null;
    private TextView mUsedCardAgreement = null;
    private View.OnClickListener mSaveBtnClickListener = null;

    public SaveUsedCardView(Context context) {
        super(context);
        init();
    }

    /**
     * The tappable zone that toggles the save check; setHotZone1 changes its visibility.
     */
    private LinearLayout mLlSaveCardHotZone1 = null;

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pay_save_usedcard_layout, this);

        mLlSaveCardHotZone1 = (LinearLayout) findViewById(R.id.llSaveCardHotZone1);
        mLlSaveCardHotZone1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so a listener calling getSaveBtnState
                // already sees the new value.
                SaveBtnStateChanged();
                if (mSaveBtnClickListener != null)
                    mSaveBtnClickListener.onClick(mSaveIcon);
            }
        });

        mUsedCardAgreement = (TextView) findViewById(R.id.llSaveCardHotZone2);
        mSaveIcon = ((SVGImageView) findViewById(R.id.pay_svgSaveBtn));
        // The check starts selected, so the card is saved by default until the user taps.
        mSaveIcon.setSelected(true);
        mAlertIcon = ((SVGImageView) findViewById(R.id.pay_alert_icon));

        mAlertIcon.setSvgPaintColor(getResources().getColor(R.color.pay_color_222222));
        mAlertIcon.setSvgSrc(R.raw.pay_fast_pay_hint, getContext());
        // The alert icon stays hidden until setHotZone1 is called.
        mAlertIcon.setVisibility(View.GONE);

        updateSvgSaveBtn();
    }

    private void updateSvgSaveBtn() {
        mSaveIcon.setSvgPaintColor(getResources().getColor(R.color.pay_color_19a0f0));
        // The SVG resource is chosen from the selection state, so this must be called after each
        // setSelected change to keep the drawing in step.
        mSaveIcon.setSvgSrc(

                mSaveIcon.isSelected()
                        ? R.raw.pay_icon_checkout_select_svg
                        : R.raw.pay_icon_checkbox_unselect_svg

                , getContext());
    }

    private void SaveBtnStateChanged() {
        boolean saveBtnState = mSaveIcon.isSelected();
        mSaveIcon.setSelected(!saveBtnState);
        updateSvgSaveBtn();
    }

    public void setSaveBtnClickListener(View.OnClickListener onClickListener) {
        mSaveBtnClickListener = onClickListener;
    }

    public void setTextTwoListener(View.OnClickListener onClickListener) {

        if (mUsedCardAgreement != null) {
            mUsedCardAgreement.setOnClickListener(onClickListener);
        }
    }

    public boolean getSaveBtnState() {
        // Returns false if the icon was never found.
        return this.mSaveIcon != null && this.mSaveIcon.isSelected();
    }

    public void setHotZone1(int visibility) {
        if (mLlSaveCardHotZone1 != null) {
            mLlSaveCardHotZone1.setVisibility(visibility);
        }
        // The alert icon becomes visible on every call, whatever visibility the zone is given.
        mAlertIcon.setVisibility(View.VISIBLE);
    }

    public void setTextOne(String text) {

        // Empty text leaves the layout's default text in place.
        if (!StringUtil.isEmpty(text)) {
            ((TextView) findViewById(R.id.pay_save_card_text)).setText(text);
        }
    }

    public void setTextTwo(String text) {

        if (!StringUtil.isEmpty(text)) {

            if (mUsedCardAgreement != null) {
                mUsedCardAgreement.setText(text);
            }
        }
    }
}

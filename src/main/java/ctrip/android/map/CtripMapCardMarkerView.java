package ctrip.android.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A card marker: title, subtitle, price and up to two action texts from the marker model, with
 * an optional callout view below them.
 */
public class CtripMapCardMarkerView extends FrameLayout {

    public CtripMapCardMarkerView(Context context) {
        super(context);
    }

    public void createOrUpdateMarker(CtripMapMarkerModel markerParams) {
        createOrUpdateMarker(markerParams, null);
    }

    public void createOrUpdateMarker(CtripMapMarkerModel markerParams, View calloutView) {
        removeAllViews();
        if (markerParams == null) {
            return;
        }
        View card = View.inflate(getContext(), R.layout.cmap_marker_card_view, this);
        setText((TextView) card.findViewById(R.id.markerTitleTxt), markerParams.mTitle);
        setText((TextView) card.findViewById(R.id.markerSubTitleTxt), markerParams.mSubTitle);
        setText((TextView) card.findViewById(R.id.markerPriceTxt), markerParams.mPrice);
        setText((TextView) card.findViewById(R.id.markerActionTxt), markerParams.mActionBtnTitle);
        setText((TextView) card.findViewById(R.id.markerActionTxt2), markerParams.mTag);
        if (calloutView != null) {
            if (calloutView.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) calloutView.getParent()).removeView(calloutView);
            }
            ((FrameLayout) card.findViewById(R.id.markerCalloutContent)).addView(calloutView);
        }
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    private static void setText(TextView view, String text) {
        view.setText(text == null ? "" : text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }
}

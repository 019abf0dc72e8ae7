package ctrip.android.reactnative.views.scroll;

import android.content.Context;

/**
 * The QScrollableView that JS places as "RCTScrollableView".
 */
public class QReactScrollableView extends QScrollableView {

    private boolean removeClippedSubviews;

    public QReactScrollableView(Context context) {
        super(context);
    }

    public void setRemoveClippedSubviews(boolean removeClippedSubviews) {
        this.removeClippedSubviews = removeClippedSubviews;
    }
}

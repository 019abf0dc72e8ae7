package ctrip.android.reactnative.views.recyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener of the CRN list that also tells the latest scroll speed (pixels per frame).
 */
public class OnCRNScrollListener extends RecyclerView.OnScrollListener {

    private int speed;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        speed = dy;
    }

    public int getSpeed() {
        return speed;
    }
}

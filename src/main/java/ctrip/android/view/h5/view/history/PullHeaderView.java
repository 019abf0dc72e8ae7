package ctrip.android.view.h5.view.history;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Header of HistoryPullLayout: shows the "pull" text while pulling and the "release" text once
 * the pull is far enough.
 */
public class PullHeaderView extends FrameLayout {

    private final TextView tipView;
    private final String normalText;
    private final String looseText;

    public PullHeaderView(Context context, String normalText, String looseText) {
        super(context);
        this.normalText = normalText;
        this.looseText = looseText;
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setText(normalText);
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void updatePullStatus(HistoryPullLayout.PullStatus status) {
        tipView.setText(status == HistoryPullLayout.PullStatus.CAN_LOOSE ? looseText : normalText);
    }

    public void updateHeight(int height) {
        tipView.setVisibility(height > 0 ? VISIBLE : INVISIBLE);
    }
}

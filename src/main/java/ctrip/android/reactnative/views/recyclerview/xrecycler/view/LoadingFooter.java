package ctrip.android.reactnative.views.recyclerview.xrecycler.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The footer of a CRN list: tap to load more, loading, or end of the list.
 */
public class LoadingFooter extends TextView {

    public enum State {
        Normal, Loading, TheEnd
    }

    private State state = State.Normal;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setState(State.Normal);
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        switch (state) {
            case Loading:
                setText("加载中...");
                break;
            case TheEnd:
                setText("没有更多了");
                break;
            default:
                setText("加载更多");
                break;
        }
    }
}

/*
 * Declares what a payment home screen exposes: a view listener and a top-icon click listener, plus
 * height, position and content updates.
 */
package ctrip.android.pay.view.iview;

import android.view.View;

import ctrip.android.pay.view.listener.IPayViewListener;

public interface IPayHomeView
{
    /**
     * get pay custom view listener
     */
    IPayViewListener getPayViewListener();

    /**
     * update view height
     */
    void updateTopHeight(int height, boolean isDelay);
    void updateTransHeight();
    void setPayViewHeight(int height);
    int getViewTopPosition();

    void updateContentView(View view);
    /**
     * Overload that also takes an int type; how the type is used is up to the implementing class.
     */
    void updateContentView(View v, int type);

    void showBottomView();

    View.OnClickListener getTopIconClickListener();
}

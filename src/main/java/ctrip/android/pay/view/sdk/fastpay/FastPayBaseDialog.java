/*
 * Same inflate and entry-animation helpers as AnimationBaseDialog, plus a FastPayCacheBean held
 * for subclasses as mCacheBean. A fresh bean is made with the fragment and replaced whenever
 * setFastPayCacheBean is called, so the setter must run before the bean is read. The info set
 * through setInAnimationInfo drives startShowAnimation once the view is laid out.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.business.util.DeviceInfoUtil;

public class FastPayBaseDialog  extends DialogFragment {
    protected DialogAnimationInfo mInAnimationInfo;

    /**
     * Starts as an empty bean, so mCacheBean is non-null unless null is passed to the setter.
     */
    protected FastPayCacheBean mCacheBean = new FastPayCacheBean();

    public void setInAnimationInfo(DialogAnimationInfo animationInfo) {
        mInAnimationInfo = animationInfo;
    }

    public void setFastPayCacheBean(FastPayCacheBean bean) {
        mCacheBean = bean;
    }

    protected View inflateDialog(LayoutInflater inflater, final int layoutID)
    {
        final View view = inflater.inflate(layoutID, (ViewGroup) null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        view.setLayoutParams(layoutParams);
        int padding = DeviceInfoUtil.getPixelFromDip(10); //10dp
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    protected void startShowAnimation(final DialogAnimationInfo dialogAnimationInfo,final View view)
    {
        // The parameter only decides whether to animate; the animation itself is built from
        // mInAnimationInfo.
        if (dialogAnimationInfo != null)
        {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removing the listener first makes the animation start once, on the first
                    // layout, when the view has its final size.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Animation animation =  FastPayAnimationUtil.buildInAnimation(getActivity(), view,mInAnimationInfo);
                    view.startAnimation(animation);
                }
            });
        }
    }
}

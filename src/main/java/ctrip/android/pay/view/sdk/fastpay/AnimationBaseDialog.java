/*
 * Gives dialog fragments a full-size content view with 10dp side padding, and plays an entry
 * animation once that view has been laid out. A subclass inflates with inflateDialog and then
 * calls startShowAnimation. The animation is built from mInAnimationInfo, which
 * dialogInWithAnimation stores before the fragment is added.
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

import ctrip.business.util.DeviceInfoUtil;

public abstract class AnimationBaseDialog extends DialogFragment
{
    protected DialogAnimationInfo mInAnimationInfo;

    public void setInAnimationInfo(DialogAnimationInfo inAnimationInfo)
    {
        mInAnimationInfo = inAnimationInfo;
    }

    protected View inflateDialog(LayoutInflater inflater, final int layoutID)
    {
        final View view = inflater.inflate(layoutID, (ViewGroup) null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        view.setLayoutParams(layoutParams);
        int padding = DeviceInfoUtil.getPixelFromDip(10); //10dp
        // This side padding is also the overshoot distance of the elastic horizontal slide built
        // in FastPayAnimationUtil.
        view.setPadding(padding, 0, padding, 0);
        return view;
    }

    protected void startShowAnimation(final DialogAnimationInfo dialogAnimationInfo,final View view)
    {
        if (dialogAnimationInfo != null)
        {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // The listener removes itself first, so the animation starts once, on the
                    // first layout pass, when the view has its size.
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Animation animation =  FastPayAnimationUtil.buildInAnimation(getActivity(), view,mInAnimationInfo);
                    view.startAnimation(animation);
                }
            });
        }
    }
}

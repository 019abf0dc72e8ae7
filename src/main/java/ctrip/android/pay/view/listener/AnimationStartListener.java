/*
 * Single callback that receives an int result type when an animation starts.
 */
package ctrip.android.pay.view.listener;

public interface AnimationStartListener
{
    void onAnimationStart(int resultType);
}

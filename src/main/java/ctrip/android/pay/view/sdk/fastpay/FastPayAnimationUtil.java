/*
 * Builds and plays the slide and fade animations that bring fast-pay dialog fragments into and out
 * of the activity's content area. dialogInWithAnimation attaches the fragment and stores its
 * in-animation info, which the dialog turns into an animation through buildInAnimation after
 * layout. dialogOutWithAnimation plays buildOutAnimation on the fragment's view and removes the
 * fragment when the animation ends. Slides last 300 ms and move by whole screen pixels from
 * DisplayMetrics, while fades keep the timing from their XML resource.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;

public class FastPayAnimationUtil {
	/**
	 * Same 300 ms value that each builder below sets as a local duration.
	 */
	public static final int ANIMATION_DURATION = 300;
    /**
     * 方法 : 创建Dialog添加和移除的动画
     * 参数 : fragmentManager:管理器,animationInfo:动画信息;
     * 返回 : 无;
     */
    public static void  dialogOutWithAnimation(final Context context, final FragmentManager fragmentManager, DialogAnimationInfo animationInfo, final String fragmentTag, final OnAnimationEndListener listener)
    {
        // The fragment is removed in onAnimationEnd, or at once when there is no animation or no
        // view to play it on.
        if (null == fragmentManager ||null == context)
            return ;
        // An unmatched tag gives null here, which sends control to the else branch without
        // animating.
        Fragment dialogFragment = fragmentManager.findFragmentByTag(fragmentTag);
        // Context is known to be non-null here, which matters because buildOutAnimation reads
        // display metrics from it before checking animationInfo.
        Animation animation = buildOutAnimation(context, animationInfo);
        if(animation != null && dialogFragment != null && dialogFragment.getView() != null)
        {
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // The fragment leaves the manager only after the slide or fade finishes; for
                    // slides, fillAfter keeps the view at its end position until then.
                    CtripFragmentExchangeController.removeFragment(fragmentManager, fragmentTag);
                    if (listener != null)
                        listener.onAnimationEnd();
                }
                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });
            // An animation is never started on a missing view; that case is removed below.
            if(dialogFragment != null&&dialogFragment.getView() != null)
                dialogFragment.getView().startAnimation(animation);
        }
        else
        {
            // The listener still gets onAnimationEnd when there is no animation, fragment or view,
            // so callers see one end signal on every path past the null checks.
            CtripFragmentExchangeController.removeFragment(fragmentManager, fragmentTag);
            if (listener != null)
                listener.onAnimationEnd();
        }
    }

    public static void  dialogOutWithAnimation(final Context context, final FragmentManager fragmentManager, DialogAnimationInfo animationInfo, final String fragmentTag)
    {
        dialogOutWithAnimation(context, fragmentManager, animationInfo, fragmentTag, null);
    }

    /**
     * 方法 : 创建Dialog添加和移除的动画
     * 参数 : fragmentManager:管理器,animationInfo:动画信息;
     * 返回 : 无;
     */
    public static void  dialogInWithAnimation(FragmentManager fragmentManager, AnimationBaseDialog fragment, String fragmentTag, FragmentManager.OnBackStackChangedListener onBackStackChangedListener, DialogAnimationInfo animationInfo)
    {
        if (fragment == null || fragmentManager == null)
            return ;
        try
        {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(null != animationInfo)
            {
                // The info is stored on the fragment before the commit, so it is in place when the
                // view is laid out and startShowAnimation runs.
                fragment.setInAnimationInfo(animationInfo);
            }
            // Adds the fragment into the activity's root content container as an ordinary view
            // fragment, not a separate dialog window, so its view sits over the existing content.
            transaction.add(android.R.id.content, fragment, fragmentTag);
            // commitAllowingStateLoss doesn't throw after onSaveInstanceState, but the addition
            // can be lost on state restore. Any other exception is caught and only printed.
            transaction.commitAllowingStateLoss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void  dialogInWithAnimation(FragmentManager fragmentManager, AnimationBaseDialog fragment, String fragmentTag, DialogAnimationInfo animationInfo)
    {
        dialogInWithAnimation(fragmentManager, fragment, fragmentTag, null, animationInfo);
    }

    public static Animation buildInAnimation(Context context, View dialogView, DialogAnimationInfo animationInfo)
    {
        Animation animation = null;
        if(animationInfo == null)
        {
            return animation;
        }
        // Out codes and unrecognised codes match no case, so the method returns null.
        switch(animationInfo.anim)
        {
            case DialogAnimationInfo.LEFT_IN:
            case DialogAnimationInfo.RIGHT_IN:
                animation = buildHorizontalInAnimation(context, dialogView,animationInfo);
                break;
            case DialogAnimationInfo.BOTTOM_IN:
            case DialogAnimationInfo.TOP_IN:
                // Vertical entries ignore dialogView and come from XML resources.
                animation = buildVerticalInAnimation(context, animationInfo);
                break;
            case DialogAnimationInfo.ALPHA_IN:
                animation = AnimationUtils.loadAnimation(context,R.anim.pay_fast_pay_alpha_in);
                break;
        }
        return animation;
    }

    public static Animation buildOutAnimation(Context context, DialogAnimationInfo animationInfo)
    {
        Animation animation = null;
        int duration = 300;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if(animationInfo == null)
        {
            return animation;
        }
        switch(animationInfo.anim)
        {
            case DialogAnimationInfo.LEFT_OUT:
                // Distances are absolute pixels: on a 1080-pixel-wide screen LEFT_OUT moves the
                // view from 0 to -1080, fully past the left edge.
                animation = new TranslateAnimation(0, -dm.widthPixels, 0, 0);
                break;
            case DialogAnimationInfo.RIGHT_OUT:
                animation = new TranslateAnimation(0,dm.widthPixels,0, 0);
                break;
            case DialogAnimationInfo.BOTTOM_OUT:
                animation = new TranslateAnimation(0, 0, 0, dm.heightPixels);
                break;
            case DialogAnimationInfo.TOP_OUT:
                animation = new TranslateAnimation(0,0,0, -dm.heightPixels);
                break;
            case DialogAnimationInfo.ALPHA_OUT:
                animation = AnimationUtils.loadAnimation(context, R.anim.pay_fast_pay_alpha_out);
                break;
        }
        // ALPHA_OUT keeps the duration and fill settings from its XML. Slides get 300 ms and
        // fillAfter, so the view stays off screen until it is removed.
        if(animation != null &&animationInfo.anim != DialogAnimationInfo.ALPHA_OUT)
        {
            animation.setDuration(duration);
            animation.setFillAfter(true);
        }
        return animation;
    }

    public static Animation buildVerticalInAnimation(Context context, DialogAnimationInfo animationInfo)
    {
        Animation animation = null;
        int duration = 300;
        if(animationInfo == null)
        {
            return animation;
        }
        if(animationInfo.anim == DialogAnimationInfo.BOTTOM_IN)
        {
            animation = AnimationUtils.loadAnimation(context, R.anim.pay_fast_pay_bottom_in);
        }else if(animationInfo.anim == DialogAnimationInfo.TOP_IN)
        {
            animation = AnimationUtils.loadAnimation(context, R.anim.pay_fast_pay_top_in);
        }
        if(animation != null)
        {
            // This overrides whatever duration the XML resources define.
            animation.setDuration(duration);
            animation.setFillAfter(true);
        }
        return animation;
    }

    public static AnimationSet buildHorizontalInAnimation(Context context, View dialogView, DialogAnimationInfo animationInfo)
    {
        int duration = 300;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // false means each child keeps its own interpolator instead of sharing the set's.
        AnimationSet animationSet = new AnimationSet(false);
        int screenWith = dm.widthPixels;
        if(dialogView == null || animationInfo == null)
            return animationSet;
        Animation animationIn = null;
        TranslateAnimation elasticAnimation = null;
        if(animationInfo.anim == DialogAnimationInfo.RIGHT_IN)
        {
            // Example: with 10dp padding at density 3 (30 px) on a 1080 px screen, the elastic
            // RIGHT_IN slide goes from 1080 to -30, and the second child moves from -30 to 0.
            int elastic = -dialogView.getPaddingLeft();
            if(animationInfo.isWithElastic)
            {
                animationIn = new TranslateAnimation(screenWith, elastic , 0 ,0);
                elasticAnimation = new TranslateAnimation(elastic, 0, 0, 0);
            }
            else
            {
                animationIn= new TranslateAnimation(screenWith,0,0 ,0);
            }
        }
        else if(animationInfo.anim == DialogAnimationInfo.LEFT_IN)
        {
            // LEFT_IN mirrors RIGHT_IN: the slide runs from minus the screen width to plus
            // paddingRight, then back to 0.
            int elastic = dialogView.getPaddingRight();
            if(animationInfo.isWithElastic)
            {
                 animationIn = new TranslateAnimation(-screenWith,elastic ,0 , 0);
                 elasticAnimation = new TranslateAnimation(elastic, 0, 0, 0);
            }
            else
            {
                 animationIn= new TranslateAnimation(-screenWith,0,0 , 0);
            }
        }
        if(animationIn != null)
        {
            animationIn.setDuration(duration);
            animationIn.setFillAfter(true);
            animationSet.addAnimation(animationIn);
        }
        if(elasticAnimation != null)
        {
            // The elastic step lasts 10 ms and starts only after the 300 ms slide, giving a short
            // snap back to the resting position.
            elasticAnimation.setDuration(10);
            elasticAnimation.setStartOffset(duration);
            animationSet.addAnimation(elasticAnimation);
        }
        return animationSet;
    }
}

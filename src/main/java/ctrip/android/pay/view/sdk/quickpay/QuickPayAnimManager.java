/*
 * Builds and starts Android view animations that move a floating dialog layer in or out, chosen by
 * the direction code and alpha flag in a QuickPayAnimInfo. The two builders map each code to a
 * fade, a full-screen slide, a vertical scale or an XML animation resource. They take the duration
 * from animTime or a per-kind default, and set fill-after so the view holds its end state. The
 * dialogIn and dialogOut methods call a builder, wrap the caller's optional listener in an
 * Animation.AnimationListener and start the animation on the given view. When a builder returns
 * null, for an unknown code or an unsupported alpha combination, nothing runs and no listener
 * callback fires.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import ctrip.android.pay.R;
import ctrip.android.pay.view.sdk.fastpay.OnAnimationEndListener;

public class QuickPayAnimManager {

    /**
     * Default duration in milliseconds, used only for the entry fade (code 1000) when animTime is
     * not positive.
     */
    public static final int HORIZONTAL_ANIMATION_DURATION = 350;
    /**
     * Default duration in milliseconds for top and bottom motion: entry codes 1003, 1004 and 1008,
     * and exit codes 1007 and 1008.
     */
    public static final int VERTICAL_ANIMATION_DURATION = 600;
    /**
     * Default duration in milliseconds for side slides, vertical scales and the exit fade.
     */
    public static final int ANIMATION_DURATION = 350;


    /**
     * 浮层的进场动画
     * @param context
     * @param animationInfo 动画的信息类 QuickPayAnimInfo
     * @param dialogView 进场的浮层
     */
    public static void dialogInWithAnimation(Context context, QuickPayAnimInfo animationInfo, View dialogView) {
        // The cast selects the OnAnimStateListener overload; a bare null would match both
        // four-argument listener overloads and fail to compile as ambiguous.
        dialogInWithAnimation(context, animationInfo, dialogView, (OnAnimStateListener) null);
    }

    /**
     * 浮层的进场动画
     * @param context
     * @param animationInfo
     * @param dialogView
     * @param listener 动画进行的状态监听，OnAnimStateListener 可以为 null
     */
    public static void dialogInWithAnimation(Context context, QuickPayAnimInfo animationInfo, View dialogView, final OnAnimStateListener listener) {
        // The animation is built before the view check, so context must be non-null even when
        // dialogView is null. A null result ends the call without any callback.
        Animation inAnimation = buildDialogInAnimation(context, animationInfo);
        if(inAnimation != null) {
            if(dialogView != null) {
                // Forwards both start and end to the caller and skips them when listener is null;
                // repeat events are ignored.
                Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(listener != null) {
                            listener.onAnimationStart();
                        }
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                };
                inAnimation.setAnimationListener(animationListener);
                dialogView.startAnimation(inAnimation);
            }
        }
    }

    /**
     * 浮层的进场动画
     * @param context
     * @param animationInfo
     * @param dialogView
     * @param listener 动画结束的监听，OnAnimationEndListener 可以为 null
     */
    public static void dialogInWithAnimation(Context context, QuickPayAnimInfo animationInfo, View dialogView, final OnAnimationEndListener listener) {
        Animation inAnimation = buildDialogInAnimation(context, animationInfo);
        if(inAnimation != null) {
            if(dialogView != null) {
                // Only the end event is forwarded to the listener; start and repeat are ignored.
                Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                };
                inAnimation.setAnimationListener(animationListener);
                dialogView.startAnimation(inAnimation);
            }
        }
    }


    /**
     * 浮层的出场动画
     * @param context
     * @param animationInfo
     * @param dialogView
     */
    public static void dialogOutWithAnimation(Context context, QuickPayAnimInfo animationInfo, View dialogView) {
        // Here null resolves to the OnAnimStateListener overload, which is the only four-argument
        // dialogOut method.
        dialogOutWithAnimation(context, animationInfo, dialogView, null);
    }

    /**
     * 浮层的出场动画
     * @param context
     * @param animationInfo
     * @param dialogView
     * @param listener 动画进行的状态监听，OnAnimStateListener 可以为 null
     */
    public static void dialogOutWithAnimation(Context context, QuickPayAnimInfo animationInfo, View dialogView, final OnAnimStateListener listener) {
        // Unlike the entry methods, this checks the view first, so a null view skips building and
        // never touches context.
        if(dialogView != null) {
            Animation outAnimation = buildDialogOutAnimation(context, animationInfo);
            if(outAnimation != null) {
                Animation.AnimationListener animationListener = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if(listener != null) {
                            listener.onAnimationStart();
                        }
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(listener != null) {
                            listener.onAnimationEnd();
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                };
                outAnimation.setAnimationListener(animationListener);
                dialogView.startAnimation(outAnimation);
            }
        }
    }




    /**
     * builder 构建浮层进场的动画
     * @param context
     * @param animationInfo
     * @return Animation
     */
    public static Animation buildDialogInAnimation(Context context, QuickPayAnimInfo animationInfo) {
        // Stays null for any direction code not listed below, and for codes whose branch does not
        // support the given isNeedAlpha value. Callers treat null as no animation.
        Animation inAnimation = null;
        // Screen size in pixels sets slide distances of one full width or height, so the dialog
        // starts fully off screen. Context is dereferenced before the null check on animationInfo.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        if(animationInfo == null) {
            return inAnimation;
        }
        switch(animationInfo.direction) {
            // 透明度
            case 1000:
                // The fade exists only with isNeedAlpha true; with false, code 1000 yields null.
                if(animationInfo.isNeedAlpha) {
                    inAnimation = new AlphaAnimation(0.0f, 1.0f);
                }
                if(inAnimation != null) {
                    // A non-positive animTime means use the default, so 0 or a negative value
                    // gives 350 ms here.
                    if(animationInfo.animTime > 0) {
                        inAnimation.setDuration(animationInfo.animTime);
                    } else {
                        inAnimation.setDuration(HORIZONTAL_ANIMATION_DURATION);
                    }
                }
                break;
            // 左面进
            case 1001:
                // Side slides exist only without alpha. For example, on a 1080-pixel-wide screen
                // code 1001 moves the view from x offset -1080 to 0 over animTime or 350 ms.
                if(!animationInfo.isNeedAlpha) {
                    inAnimation = new TranslateAnimation(-screenW, 0, 0, 0);
                }
                if(inAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        inAnimation.setDuration(animationInfo.animTime);
                    } else {
                        inAnimation.setDuration(ANIMATION_DURATION);
                    }
                }
                break;
            // 右面进
            case 1002:
                if(!animationInfo.isNeedAlpha) {
                    inAnimation = new TranslateAnimation(screenW, 0, 0, 0);
                }
                if(inAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        inAnimation.setDuration(animationInfo.animTime);
                    } else {
                        inAnimation.setDuration(ANIMATION_DURATION);
                    }
                }
                break;
            // 上面进
            case 1003:
                // With alpha, the slide-and-fade comes from an XML resource, and the setDuration
                // below overrides its own duration.
                if(animationInfo.isNeedAlpha) {
                    inAnimation = AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_top_alpha_in);
                } else {
                    inAnimation = new TranslateAnimation(0, 0, -screenH, 0);
                }
                if(inAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        inAnimation.setDuration(animationInfo.animTime);
                    } else {
                        inAnimation.setDuration(VERTICAL_ANIMATION_DURATION);
                    }
                }
                break;
            // 下面进
            case 1004:
                if(!animationInfo.isNeedAlpha) {
                    inAnimation = new TranslateAnimation(0, 0, screenH, 0);
                }
                if(inAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        inAnimation.setDuration(animationInfo.animTime);
                    } else {
                        inAnimation.setDuration(VERTICAL_ANIMATION_DURATION);
                    }
                }
                break;
            case 1008:
                if(!animationInfo.isNeedAlpha) {
                    // Code 1008 runs from offset 0 to the full screen height, the same motion as
                    // exit code 1008.
                    inAnimation = new TranslateAnimation(0, 0, 0, screenH);
                }
                if(inAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        inAnimation.setDuration(animationInfo.animTime);
                    } else {
                        inAnimation.setDuration(VERTICAL_ANIMATION_DURATION);
                    }
                }
                break;

            // 垂直缩放进场
            case 1009:
                if(animationInfo.isNeedAlpha) {
                    inAnimation = AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_scale_y_alpha_in);
                } else {
                    // Scales the height from 0 to full while the width stays at 1. With no pivot
                    // given, the scale is anchored at the view's top-left corner.
                    inAnimation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
                }
                if(inAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        inAnimation.setDuration(animationInfo.animTime);
                    } else {
                        inAnimation.setDuration(ANIMATION_DURATION);
                    }
                }
                break;
        }
        if(inAnimation != null) {
            // Keeps the final transform after the animation ends, so a slid or scaled view does
            // not jump back to its layout position.
            inAnimation.setFillAfter(true);
        }
        return inAnimation;
    }



    /**
     * builder 构建浮层出场的动画
     * @param context
     * @param animationInfo
     * @return Animation
     */
    public static Animation buildDialogOutAnimation(Context context, QuickPayAnimInfo animationInfo) {
        // Stays null for codes other than 1000, 1005 to 1008 and 1010, and for branches that do
        // not support the isNeedAlpha value. In that case the caller starts nothing.
        Animation outAnimation = null;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        if(animationInfo == null) {
            return outAnimation;
        }
        switch(animationInfo.direction) {
            // 透明度
            case 1000:
                if(animationInfo.isNeedAlpha) {
                    // Available only with isNeedAlpha true. The exit fade defaults to
                    // ANIMATION_DURATION rather than the horizontal constant used on entry, though
                    // both are 350 ms.
                    outAnimation = new AlphaAnimation(1.0f, 0.0f);
                }
                if(outAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        outAnimation.setDuration(animationInfo.animTime);
                    } else {
                        outAnimation.setDuration(ANIMATION_DURATION);
                    }
                }
                break;
            // 左面出
            case 1005:
                if(!animationInfo.isNeedAlpha) {
                    // For example, on a 1080-pixel-wide screen code 1005 moves the view from 0 to
                    // -1080, fully past the left edge.
                    outAnimation = new TranslateAnimation(0, -screenW, 0, 0);
                }
                if(outAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        outAnimation.setDuration(animationInfo.animTime);
                    } else {
                        outAnimation.setDuration(ANIMATION_DURATION);
                    }
                }
                break;
            // 右面出
            case 1006:
                if(!animationInfo.isNeedAlpha) {
                    outAnimation = new TranslateAnimation(0, screenW, 0, 0);
                }
                if(outAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        outAnimation.setDuration(animationInfo.animTime);
                    } else {
                        outAnimation.setDuration(ANIMATION_DURATION);
                    }
                }
                break;
            // 顶部出
            case 1007:
                if(animationInfo.isNeedAlpha) {
                    outAnimation = AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_top_alpha_out);
                } else {
                    // Moves the view up by the full screen height, so it ends above the top edge.
                    outAnimation = new TranslateAnimation(0, 0, 0, -screenH);
                }
                if(outAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        outAnimation.setDuration(animationInfo.animTime);
                    } else {
                        outAnimation.setDuration(VERTICAL_ANIMATION_DURATION);
                    }
                }
                break;
            // 底部出
            case 1008:
                if(!animationInfo.isNeedAlpha) {
                    outAnimation = new TranslateAnimation(0, 0, 0, screenH);
                }
                if(outAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        outAnimation.setDuration(animationInfo.animTime);
                    } else {
                        outAnimation.setDuration(VERTICAL_ANIMATION_DURATION);
                    }
                }
                break;
            // 垂直缩放出场
            case 1010:
                if(animationInfo.isNeedAlpha) {
                    // The setDuration below replaces the resource's own duration with animTime or
                    // 350 ms.
                    outAnimation = AnimationUtils.loadAnimation(context, R.anim.pay_quick_pay_scale_y_alpha_out);
                } else {
                    // 垂直缩放出
                    outAnimation = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f);
                }
                if(outAnimation != null) {
                    if(animationInfo.animTime > 0) {
                        outAnimation.setDuration(animationInfo.animTime);
                    } else {
                        outAnimation.setDuration(ANIMATION_DURATION);
                    }
                }
                break;
        }
        if(outAnimation != null) {
            // With fill-after, the view stays at its end state (off screen, faded or collapsed)
            // until the caller hides or removes it.
            outAnimation.setFillAfter(true);
        }
        return outAnimation;
    }

}

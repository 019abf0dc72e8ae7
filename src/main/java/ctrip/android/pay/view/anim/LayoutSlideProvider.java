/*
 * Slides views in from the right by animating translationX from the group's width to zero. The
 * ViewGroup variants give each child its own timer, all starting together, so later children
 * arrive later. The slideOnLayout variants wait for the next global layout, when the width has
 * been measured, and unregister their listener after one pass.
 */
package ctrip.android.pay.view.anim;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 布局滑入动画
 * 一个布局中的多个子view，依次从右边进入
 */

public class LayoutSlideProvider {
    public static void slide(ViewGroup vg) {
        slide(vg, 300, 60);
    }

    public static void slide(final ViewGroup vg, int firstDuring, int increaseDuring) {
        if (vg != null && vg.getChildCount() > 0) {
            int count = vg.getChildCount();
            // Child i runs (i + 1) * increaseDuring + firstDuring ms; with 300 and 60, children 0,
            // 1 and 2 take 360, 420 and 480 ms.
            for (int i=0; i<count; i++) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(vg.getChildAt(i), "translationX", vg.getWidth(), 0f);
                animator.setDuration((i + 1) * increaseDuring + firstDuring);
                animator.start();
            }
        }
    }

    public static int slideOnLayout(ViewGroup vg) {
        return slideOnLayout(vg, 300, 60);
    }

    public static int slideOnLayout(final ViewGroup vg, final int firstDuring, final int increaseDuring) {
        int during = firstDuring;
        if (vg != null) {
            vg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    slide(vg, firstDuring, increaseDuring);
                    vg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            int count = vg.getChildCount();
            // The estimate counts children at call time, before layout; three children with 300
            // and 60 give 300 + 4 * 60 = 540 ms.
            during = firstDuring + (count + 1) * increaseDuring;
        }
        return during;
    }

    public static void slideOnLayout(final ViewGroup vg, final int firstDuring) {
        if (vg != null) {
            vg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Resolves to the private two-argument overload, so the whole group slides as
                    // one view over firstDuring ms.
                    slide(vg, firstDuring);
                    vg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        }
    }

    private static void slide(View vg, int firstDuring) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(vg, "translationX", vg.getWidth(), 0f);
        animator.setDuration(firstDuring);
        animator.start();
    }
}

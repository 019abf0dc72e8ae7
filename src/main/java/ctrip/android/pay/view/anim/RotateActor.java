/*
 * Shows a spinning indicator inside a ViewGroup in place of its children. start pins the group's
 * size, clears its padding and adds a centered image half the group's shorter side. It then hides
 * the other children and runs an infinite linear ObjectAnimator whose progress from 0 to 1 turns
 * the image once per duration. end stops the animator, removes the image, restores the saved size
 * and padding and shows the children. The target comes from ViewActor's weak reference, so nothing
 * happens once the view is gone or is not a ViewGroup.
 */
package ctrip.android.pay.view.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;

/**
 * 旋转的转圈控制器
 * 通过attach或者构造方法，设定需要转圈圈的ViewGroup
 * 给定duration或者通过setRotateResId、setRotateSvg来设定转圈圈的速度，或者需要显示的图片
 * 设置完毕后调用start和end方法来进行显示开始和结束
 *
 * 在duration不自定制的情况下，默认是800ms转一圈
 */

public class RotateActor extends ViewActor {
    private ObjectAnimator animator;
    private SVGImageView ivLoading;
    private RotateValuesHolder valuesHolder;
    /**
     * Read at each start, so a change applies from the next start.
     */
    private int duration = 800;
    private int rotateResId;
    private int rotateSvgId;
    private static final int ROTATE_SVG = R.raw.pay_front_icon_loading;
    private static final int ROTATE_SVG_COLOR = 0xFFFEFEFE;
    /**
     * Zero means setSvgPaintColor is not called for a custom SVG.
     */
    @ColorInt private int rotateSvgColor = 0;
    private Pair<Integer,Integer> originalSize;
    private Rect originalPadding;

    public RotateActor() {}

    public RotateActor(View view) {
        super(view);
    }

    @Override
    public void start() {
        // The running check makes a second start while spinning do nothing, so the image is not
        // attached twice.
        if (this.getViewGroup() != null && (this.animator == null || !this.animator.isRunning())) {
            attachCircle();

            if (valuesHolder == null) {
                valuesHolder = new RotateValuesHolder();
            }
            if (animator == null) {
                // Built once and reused; ObjectAnimator reaches the rotation through
                // RotateValuesHolder.setProgress by the property name.
                animator = ObjectAnimator.ofFloat(valuesHolder, "progress", 0f, 1f);
            }
            animator.setDuration(duration);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            if (Build.VERSION.SDK_INT >= 18) {
                animator.setAutoCancel(false);
            }
            animator.start();

            // The group stays unclickable until end restores it.
            this.getViewGroup().setClickable(false);
        }
    }

    @Override
    public void end() {
        // Only a running animator is ended, so end without a prior start changes nothing.
        if (animator != null && animator.isRunning() && this.getViewGroup() != null) {
            animator.end();
            animator.setupStartValues();
            detachCircle();
            // ivLoading is null after detach, so every child is made VISIBLE, whatever its
            // visibility was before start.
            setChildVisibility(true);

            this.getViewGroup().setClickable(true);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    public void setRotateResId(@DrawableRes int resId) {
        rotateResId = resId;
    }

    public void setRotateSvgId(int resId) {
        // -1 is nonzero, so attachCircle applies it as the paint color.
        setRotateSvg(resId, -1);
    }

    public void setRotateSvg(int resId, @ColorInt int color) {
        this.rotateSvgId = resId;
        this.rotateSvgColor = color;
    }

    private void attachCircle() {
        ViewGroup vg = this.getViewGroup();
        if (vg != null && ivLoading == null) {
            ivLoading = new SVGImageView(vg.getContext());
            // A custom SVG takes precedence over a drawable resource; with neither set, the
            // built-in SVG is painted in ROTATE_SVG_COLOR.
            if (rotateSvgId > 0) {
                if (rotateSvgColor != 0) ivLoading.setSvgPaintColor(rotateSvgColor);
                ivLoading.setSvgSrc(rotateSvgId, ivLoading.getContext());
            }  else if (rotateResId > 0) {
                ivLoading.setImageResource(rotateResId);
            } else {
                ivLoading.setSvgPaintColor(ROTATE_SVG_COLOR);
                ivLoading.setSvgSrc(ROTATE_SVG, ivLoading.getContext());
            }
            int size = getSize();
            ViewGroup.LayoutParams params;
            // Centering depends on the parent type; any other ViewGroup gets plain params and no
            // centering.
            if (vg instanceof LinearLayout) {
                params = new LinearLayout.LayoutParams(size, size);
                ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
                ((LinearLayout)vg).setGravity(Gravity.CENTER);
            } else if (vg instanceof FrameLayout) {
                params = new FrameLayout.LayoutParams(size, size);
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            } else if (vg instanceof RelativeLayout) {
                params = new RelativeLayout.LayoutParams(size, size);
                ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
            } else {
                params = new ViewGroup.LayoutParams(size, size);
            }

            // Saving padding and declared size, then fixing width and height to the measured
            // pixels, keeps the group from resizing when its children go GONE and the padding is
            // cleared.
            originalPadding = new Rect(vg.getPaddingLeft(), vg.getPaddingTop(), vg.getPaddingRight(), vg.getPaddingBottom());
            originalSize = Pair.create(vg.getLayoutParams().width, vg.getLayoutParams().height);
            vg.getLayoutParams().width = vg.getWidth();
            vg.getLayoutParams().height = vg.getHeight();
            vg.setPadding(0,0,0,0);
            vg.addView(ivLoading, params);
            setChildVisibility(false);
        }
    }

    private void detachCircle() {
        ViewGroup vg = this.getViewGroup();
        if (ivLoading != null && vg != null) {
            setChildVisibility(true);
            if (ivLoading.getParent() == vg) vg.removeView(ivLoading);

            // Restores what attachCircle saved, which was set whenever ivLoading is non-null.
            vg.getLayoutParams().width = originalSize.first;
            vg.getLayoutParams().height = originalSize.second;
            vg.setPadding(originalPadding.left, originalPadding.top, originalPadding.right, originalPadding.bottom);
            // Clearing the field lets the next start build a fresh image with the current
            // settings.
            ivLoading = null;
        }
    }

    private void setChildVisibility(boolean show) {
        if (this.getViewGroup() != null) {
            ViewGroup vg = this.getViewGroup();
            int c = vg.getChildCount();
            for (int i=0; i<c; i++) {
                View v = vg.getChildAt(i);
                // The loading view gets the opposite visibility of the others, so show false
                // leaves only it visible.
                if (v == ivLoading) v.setVisibility(show ? View.GONE : View.VISIBLE);
                else v.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The class and its setter are public because ObjectAnimator looks the setter up by name at
     * runtime.
     */
    @SuppressWarnings({"WeakerAccess", "unused"})
    public class RotateValuesHolder {
        // The value is a fraction from 0 to 1; 0.25 becomes 90 degrees.
        public void setProgress(float progress) {
            if (ivLoading != null) {
                ivLoading.setRotation(360f * progress);
            }
        }
    }

    private int getSize() {
        View view = this.getViewGroup();
        if (view == null) return 0;
        int w = view.getWidth(), h = view.getHeight();
        int min = Math.min(w, h);
        // A 200 by 80 group gives a 40-pixel image; before layout both sides are 0, so the size is
        // 0.
        return (int) (min * .5f);
    }

    public ViewGroup getViewGroup() {
        return viewRef != null && viewRef.get() != null && viewRef.get() instanceof ViewGroup
                ? (ViewGroup) viewRef.get() : null;
    }
}

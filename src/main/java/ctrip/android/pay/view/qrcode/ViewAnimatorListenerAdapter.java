/*
 * Keeps a view from taking clicks while an animation using this listener runs, and turns clicking
 * back on when it ends.
 */
package ctrip.android.pay.view.qrcode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * <p>Title:ViewAnimatorListenerAdapter </p>
 *
 */
public class ViewAnimatorListenerAdapter extends AnimatorListenerAdapter {
     private View mView = null;

     public ViewAnimatorListenerAdapter(View v) {
          mView = v;
     }

     @Override
     public void onAnimationStart(Animator animation) {
          mView.setClickable(false);
     }

     @Override
     public void onAnimationEnd(Animator animation) {
          // Android also calls onAnimationEnd after a cancelled animation, so clicks are restored
          // either way.
          mView.setClickable(true);
     }
}

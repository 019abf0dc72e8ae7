/*
 * Single-method callback signalled when an animation finishes playing.
 */
package ctrip.android.view.gif;

public interface AnimationListener {

	void onAnimationCompleted();

}

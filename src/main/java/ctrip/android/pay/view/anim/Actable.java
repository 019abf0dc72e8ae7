/*
 * Two-call contract for an effect that is started, then ended.
 */
package ctrip.android.pay.view.anim;

public interface Actable {
    public void start();
    public void end();
}

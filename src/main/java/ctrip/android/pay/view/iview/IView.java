package ctrip.android.pay.view.iview;

/**
 * Marker of the views the pay presenters attach to.
 */
public interface IView {
}

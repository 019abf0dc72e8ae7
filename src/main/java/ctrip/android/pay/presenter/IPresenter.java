/*
 * Empty marker interface shared by the payment presenters here.
 */
package ctrip.android.pay.presenter;

public interface IPresenter {
}

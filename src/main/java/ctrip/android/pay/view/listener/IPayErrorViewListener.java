/*
 * Declares checking an error to show an error view, and hiding it by code.
 */
package ctrip.android.pay.view.listener;

public interface IPayErrorViewListener{
    boolean checkErrorAndShowErrorView(int errorCode, String errorMessage);

    void hideErrorView(int errorCode);
}

/*
 * Reports whether the soft keyboard is shown, together with a height value.
 */
package ctrip.android.pay.view.listener;

public interface IKeyBoardStatusCallback {
    public void onKeyBoardStatus(boolean isShow, int height);
}

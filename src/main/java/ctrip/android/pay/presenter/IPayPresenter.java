/*
 * Presenter contract for presenters that supply their own view.
 */
package ctrip.android.pay.presenter;

import android.view.View;

public interface IPayPresenter extends IPresenter{

    View getView();
}

/*
 * Declares navigation for a QR payment result query: reset password, result page, invalid page,
 * and fragment removal by tag.
 */
package ctrip.android.pay.view.iview;

import ctrip.android.pay.sender.model.ResultPageViewModel;

public interface IQueryQRPayResultView {
    void jumpToResetPwdPage();
    void jumpToResultPage(ResultPageViewModel resultPageViewModel);
    void jumpToQRPayInvalidPage();
    boolean isFragmentVisible();
    void removeFragment(String fragemntTag);
}

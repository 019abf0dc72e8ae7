/*
 * Builds a padded tips view that shows the stored error message, with the tips style chosen from
 * the numeric error code.
 */
package ctrip.android.pay.presenter;

import android.content.Context;
import android.view.View;

import ctrip.android.pay.R;
import ctrip.android.pay.view.commonview.CommonInfoTipsView;

public class PayErrorMessagePresenter implements IPayPresenter {
    private Context mContext = null;
    private int mErrorCode = -1;
    private String mErrorMessage = null;

    public PayErrorMessagePresenter(Context context, String errorMessage, int errorCode) {
        this.mContext = context;
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
    }

    @Override
    public View getView() {
        // Each call builds a new view. The left and right padding are equal, and the top and
        // bottom padding come from separate dimension resources.
        CommonInfoTipsView mTipView = new CommonInfoTipsView(mContext);
        mTipView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.DP_30),
                mContext.getResources().getDimensionPixelOffset(R.dimen.DP_70),
                mContext.getResources().getDimensionPixelOffset(R.dimen.DP_30),
                mContext.getResources().getDimensionPixelOffset(R.dimen.DP_50));
        // map the error code to the tips view type
        String errorType = "1";
        // Worked cases: -1 gives "2", 4 or 8 gives "3", and 6 gives "0". Any other code keeps the
        // initial "1".
        switch (mErrorCode) {
            case -1:
                errorType = "2";
                break;
            case 4:
            case 8:
                errorType = "3";
                break;
            case 6:
                errorType = "0";
                break;
            default:
                break;
        }

        mTipView.setViewData(mErrorMessage, errorType);
        return mTipView;
    }
}

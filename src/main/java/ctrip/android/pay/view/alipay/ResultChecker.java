package ctrip.android.pay.view.alipay;

/**
 * Checks the answer string of the Alipay wallet: a result claiming success has to carry its
 * signature. {@link #checkSign()} gives 1 when it does not, 2 when the signature is there and 0
 * when the string is empty.
 */
public class ResultChecker {

    public static final int RESULT_INVALID_PARAM = 0;
    public static final int RESULT_CHECK_SIGN_FAILED = 1;
    public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

    private final String mContent;

    public ResultChecker(String content) {
        mContent = content;
    }

    public int checkSign() {
        if (mContent == null || mContent.length() == 0) {
            return RESULT_INVALID_PARAM;
        }
        boolean claimsSuccess = mContent.contains("success=\"true\"");
        boolean hasSign = mContent.contains("sign=\"") && mContent.contains("sign_type=\"");
        if (claimsSuccess && !hasSign) {
            return RESULT_CHECK_SIGN_FAILED;
        }
        return RESULT_CHECK_SIGN_SUCCEED;
    }
}

package ctrip.android.personinfo.passenger;

/**
 * Format checks of the person and login forms. Each returns 1 when the text fits and 0 when not.
 */
public class PersonUtil {

    /**
     * Mainland mobile number: 11 digits starting with 1.
     */
    public static int isMobileNumber(String number) {
        return number != null && number.matches("1\\d{10}") ? 1 : 0;
    }

    /**
     * Mobile number as the login forms take it: digits only, 5 to 20 of them (numbers from abroad
     * are allowed; callers check the leading 1 themselves).
     */
    public static int isMobileNumber_login(String number) {
        return number != null && number.matches("\\d{5,20}") ? 1 : 0;
    }

    /**
     * 6 to 20 letters, digits and symbols, no spaces.
     */
    public static int isPassword(String password) {
        return password != null && password.matches("[\\x21-\\x7e]{6,20}") ? 1 : 0;
    }

    /**
     * Exactly length digits.
     */
    public static int isVerifyCode(String code, int length) {
        return code != null && code.length() == length && code.matches("\\d+") ? 1 : 0;
    }

    /**
     * Six digits.
     */
    public static int isValidPostCode(String postCode) {
        return postCode != null && postCode.matches("\\d{6}") ? 1 : 0;
    }
}

/*
 * Masks personal data for display by replacing a middle run of characters with asterisks while
 * keeping a readable head and tail. Identity numbers and card numbers use fixed head and tail
 * lengths, and sensitizeEmail applies the general sensitize rule to the part before the @. Each
 * method dereferences its argument, so null input throws NullPointerException.
 */
package ctrip.foundation.util;

public final class SensitiveUtil {
    /**
     * Keeps the first third of the string, rounded down, then masks head+1 characters and leaves
     * the rest visible; for example, "abcdefghi" has head 3 and 4 stars, giving "abc****hi", and
     * "abc" gives "a**". One character is returned unchanged and two become the first character
     * plus a star; an empty string gets head 0 and min(1,0)=0 stars, so it returns "".
     */
    public static String sensitize(String value) {
        String result = value;
        if (result.length() == 1) {
            result = value;
        } else if (result.length() == 2) {
            result = value.charAt(0) + "*";
        } else {
            int head = result.length() / 3;
            StringBuilder sb = new StringBuilder();
            sb.append(value.subSequence(0, head));
            int replaceCount = Math.min(head + 1, result.length() - head);
            for (int i = 0; i < replaceCount; i++) {
                sb.append('*');
            }
            int tailPos = head + replaceCount;
            if (tailPos == result.length()) {
                result = sb.toString();
            } else {
                sb.append(result.subSequence(tailPos, result.length()));
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * Keeps the first 5 and last 4 characters and stars the rest; for example, an 18-character
     * number shows 9 stars, while strings of 9 characters or fewer are returned unchanged.
     */
    public static String sensitizeIdentityNumber(String identityNumber) {
        int head = 5;
        int replaceCount = identityNumber.length() - head - 4;
        if (replaceCount > 0) {
            StringBuilder sb = new StringBuilder(identityNumber.substring(0, head));
            for (int i = 0; i < replaceCount; i++) {
                sb.append('*');
            }
            sb.append(identityNumber.substring(head + replaceCount));
            return sb.toString();
        } else {
            return identityNumber;
        }
    }

    /**
     * Same scheme with a 6-character head and a 4-character tail; for example, a 16-digit number
     * shows 6 digits, 6 stars and 4 digits, while 10 characters or fewer are returned unchanged.
     */
    public static String sensitizeCreditCardNumber(String creditCardNumber) {
        int head = 6;
        int replaceCount = creditCardNumber.length() - head - 4;
        if (replaceCount > 0) {
            StringBuilder sb = new StringBuilder(creditCardNumber.substring(0, head));
            for (int i = 0; i < replaceCount; i++) {
                sb.append('*');
            }
            sb.append(creditCardNumber.substring(head + replaceCount));
            return sb.toString();
        } else {
            return creditCardNumber;
        }
    }

    public static String sensitizeEmail(String email) {
        final char emailSeparator = '@';
        int pos = email.indexOf(emailSeparator);
        if (pos == -1) {
            return sensitize(email);
        } else {
            StringBuilder sb = new StringBuilder(sensitize(email.substring(0, pos)));
            sb.append(email.substring(pos, email.length()));
            return sb.toString();
        }
    }
}

package ctrip.base.push;

/**
 * Text checks of the push receiver.
 */
class ExampleUtil {

    /**
     * True for null, empty, blank or the text "null".
     */
    static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}

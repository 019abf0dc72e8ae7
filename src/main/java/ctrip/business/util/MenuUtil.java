/*
 * Holds menu action identifiers for call, home, login, FAQ, feedback, exit and order as
 * consecutive integers from 4097 to 4103.
 */
package ctrip.business.util;

public class MenuUtil {
    public static final int MENU_CALL = 4097;
    public static final int MENU_HOME = 4098;
    public static final int MENU_LOGIN = 4099;
    public static final int MENU_FAQ = 4100;
    public static final int MENU_FEEDBACK = 4101;
    public static final int MENU_EXIT = 4102;
    public static final int MENU_ORDER = 4103;
}

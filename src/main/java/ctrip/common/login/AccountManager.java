package ctrip.common.login;

/**
 * The app's account manager, handed to the base business layer at start (BaseBusinessConfig).
 */
public class AccountManager {

    private static final AccountManager instance = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager get() {
        return instance;
    }
}

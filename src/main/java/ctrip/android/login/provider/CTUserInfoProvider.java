/*
 * Static facade over one registered ICTUserInfoProvider whose getters forward to it. With no
 * provider set, the string getters return an empty string instead of null and the two login checks
 * return false.
 */
package ctrip.android.login.provider;

/**
 * 获取用户信息
 */
public class CTUserInfoProvider {

    public interface ICTUserInfoProvider {
        String getUserID();

        String getUserName();

        String getUserAuth();

        boolean isMemberLogin();

        boolean isNonMemberLogin();
    }

    private static ICTUserInfoProvider ictUserInfoProvider;

    public static String getUserID() {
        return ictUserInfoProvider == null ? "" : ictUserInfoProvider.getUserID ();
    }

    public static String getUserName() {
        return ictUserInfoProvider == null ? "" : ictUserInfoProvider.getUserName ();
    }

    public static String getUserAuth() {
        return ictUserInfoProvider == null ? "" : ictUserInfoProvider.getUserAuth ();
    }

    public static boolean isMemberLogin() {
        // The && short-circuits, so the provider is only consulted when one is set.
        return ictUserInfoProvider != null && ictUserInfoProvider.isMemberLogin ();
    }

    public static boolean isNonMemberLogin() {
        return ictUserInfoProvider != null && ictUserInfoProvider.isNonMemberLogin ();
    }

    /**
     * Replaces any earlier provider; passing null restores the empty-string and false defaults.
     */
    public static void setIctUserInfoProvider(ICTUserInfoProvider ictUserInfoProvider) {
        CTUserInfoProvider.ictUserInfoProvider = ictUserInfoProvider;
    }
}

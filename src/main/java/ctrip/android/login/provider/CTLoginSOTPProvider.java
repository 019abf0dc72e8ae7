/*
 * Static holder for a pluggable lookup of ResponseModel by business token. getResponseModel
 * forwards to whatever was last passed to setICtripSOTPProvider, and yields null while nothing is
 * registered.
 */
package ctrip.android.login.provider;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

public class CTLoginSOTPProvider {
    public interface ICtripSOTPProvider {
        ResponseModel getResponseModel(String businessToken);
    }

    private static ICtripSOTPProvider iCtripSOTPProvider;

    public static ResponseModel getResponseModel(String businessToken) {
        return iCtripSOTPProvider == null ? null : iCtripSOTPProvider.getResponseModel (businessToken);
    }

    public static void setICtripSOTPProvider(ICtripSOTPProvider ictripSOTPProvider) {
        iCtripSOTPProvider = ictripSOTPProvider;
    }

}

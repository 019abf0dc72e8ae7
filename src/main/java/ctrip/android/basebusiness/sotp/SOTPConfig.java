/*
 * Holds the single ISOTPBusiness that SenderTask uses to run requests; config must be called
 * first, or getSOTPBusiness returns null.
 */
package ctrip.android.basebusiness.sotp;

public class SOTPConfig {
    private static SOTPConfig instance = null;

    ISOTPBusiness isotpBusiness;

    public static SOTPConfig instance() {
        if (instance == null) {
            instance = new SOTPConfig();
        }
        return instance;
    }

    public void config(ISOTPBusiness isotpBusiness) {
        this.isotpBusiness = isotpBusiness;
    }

    public ISOTPBusiness getSOTPBusiness() {
        return isotpBusiness;
    }
}

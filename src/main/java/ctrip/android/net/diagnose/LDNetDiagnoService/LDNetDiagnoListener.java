/*
 * Callbacks through which a diagnosis run hands over each URL's result model and the local DNS
 * check text.
 */
package ctrip.android.net.diagnose.LDNetDiagnoService;

public interface LDNetDiagnoListener {

    void OnNetDiagnoFinished(NetDiagnoModel netDiagnoModel);

    void OnLocalDnsCheckFinished(String content);

}

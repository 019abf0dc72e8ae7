// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// NAT settings of an account.
package org.pjsip.pjsua2;

public class AccountNatConfig {
}

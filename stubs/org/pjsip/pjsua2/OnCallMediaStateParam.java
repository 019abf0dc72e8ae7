// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// A change of a call's media.
package org.pjsip.pjsua2;

public class OnCallMediaStateParam {
}

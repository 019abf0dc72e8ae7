package ctrip.android.login.businessBean;

import ctrip.business.CtripBusinessBean;

/**
 * Password policy part of a login answer; the app reads none of its fields.
 */
public class OtherSecurityPolictyModel extends CtripBusinessBean {

}

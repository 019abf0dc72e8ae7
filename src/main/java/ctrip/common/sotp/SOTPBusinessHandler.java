package ctrip.common.sotp;

import ctrip.business.sotp.CtripBusiness;

/**
 * The name the app's start code uses for the SOTP request router; the routing, sending and the
 * one-shot response store are those of CtripBusiness.
 */
public class SOTPBusinessHandler extends CtripBusiness {
}

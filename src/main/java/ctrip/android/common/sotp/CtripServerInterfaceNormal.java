package ctrip.android.common.sotp;

/**
 * 各阶段不做事的服务回调；与ctrip.business.sotp.CtripServerInterfaceNormal是同一个
 */
public class CtripServerInterfaceNormal extends ctrip.business.sotp.CtripServerInterfaceNormal {
}

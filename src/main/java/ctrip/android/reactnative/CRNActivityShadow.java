package ctrip.android.reactnative;

/**
 * Hooks an app may give the CRN activity (CRNConfig.CRNContextConfig.getCRNActivityShadow); this
 * app gives none.
 */
public interface CRNActivityShadow {
}

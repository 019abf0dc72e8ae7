package ctrip.android.reactnative.plugins;

/**
 * A native plugin that JS reaches through CRNNativeCall: its methods marked with
 * {@link CRNPluginMethod} are registered by CRNPluginManager under getPluginName().
 */
public interface CRNPlugin {
    String getPluginName();
}

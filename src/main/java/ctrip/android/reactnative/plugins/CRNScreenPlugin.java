package ctrip.android.reactnative.plugins;

/**
 * The "Screen" plugin of the core list; it registers no methods.
 */
public class CRNScreenPlugin implements CRNPlugin {

    @Override
    public String getPluginName() {
        return "Screen";
    }
}

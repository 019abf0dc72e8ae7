/*
 * Empty class with no fields or methods, holding no behaviour.
 */
package ctrip.android.view.h5;

public class H5PluginManager {
}

package ctrip.android.bundle.config;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个业务模块(bundle)的配置：bus的host、包名、BusObject类名、加载方式与依赖的模块
 */
public class BundleConfigModel {

    public enum BundleLoadType {
        LocalLoad, LazyLoad, RemoteLoad
    }

    public String moduleName;
    public String packageName;
    public String busObjectName;
    public BundleLoadType bundleLoadType = BundleLoadType.LocalLoad;
    public List<String> dependenceList = new ArrayList<String>();

    public BundleConfigModel(String moduleName, String packageName, String busObjectName, BundleLoadType bundleLoadType) {
        this.moduleName = moduleName;
        this.packageName = packageName;
        this.busObjectName = busObjectName;
        this.bundleLoadType = bundleLoadType;
    }
}

package ctrip.android.bundle.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 模块配置表：应用里有BusObject的各模块，都随APK一起加载
 */
public class BundleConfigFactory {

    private static final List<BundleConfigModel> bundleConfigModels;

    static {
        List<BundleConfigModel> list = new ArrayList<BundleConfigModel>();
        list.add(local("reactnative", "ctrip.android.reactnative", "ctrip.android.reactnative.bus.CRNBusObject"));
        list.add(local("login", "ctrip.android.login", "ctrip.android.login.bus.LoginBusObject"));
        list.add(local("loginUI", "ctrip.android.login", "ctrip.android.login.bus.LoginUIBusObject"));
        list.add(local("payment", "ctrip.android.pay", "ctrip.android.pay.view.bus.PaymentBusObject"));
        list.add(local("debug", "ctrip.android.debug", "ctrip.android.debug.DebugBusObject"));
        list.add(local("commonbusiness", "ctrip.android.commonbusiness", "ctrip.android.commonbusiness.CommonBusinessObject"));
        list.add(local("personinfo", "ctrip.android.personinfo", "ctrip.android.personinfo.PersonInfoBusObject"));
        list.add(local("search", "ctrip.android.search", "ctrip.android.search.SearchBusObject"));
        list.add(local("call", "ctrip.android.call", "ctrip.android.call.CallBusObject"));
        list.add(local("qrcode", "ctrip.android.qrcode", "ctrip.android.qrcode.QRCodeBusObject"));
        list.add(local("zeroflow", "ctrip.android.publicproduct", "ctrip.android.publicproduct.zeroflow.bus.ZeroflowBusObject"));
        list.add(local("feedback", "ctrip.android.publicproduct", "ctrip.android.publicproduct.feedback.bus.FeedbackBusObject"));
        list.add(local("home", "ctrip.android.publicproduct", "ctrip.android.publicproduct.home.bus.HomeBusObject"));
        bundleConfigModels = Collections.unmodifiableList(list);
    }

    private static BundleConfigModel local(String moduleName, String packageName, String busObjectName) {
        return new BundleConfigModel(moduleName, packageName, busObjectName, BundleConfigModel.BundleLoadType.LocalLoad);
    }

    public static List<BundleConfigModel> getBundleConfigModels() {
        return bundleConfigModels;
    }

    public static List<BundleConfigModel> getLocalLoadBundleConfigModels() {
        List<BundleConfigModel> list = new ArrayList<BundleConfigModel>();
        for (BundleConfigModel model : bundleConfigModels) {
            if (model.bundleLoadType == BundleConfigModel.BundleLoadType.LocalLoad) {
                list.add(model);
            }
        }
        return list;
    }

    /**
     * 没有该模块时为null（host不分大小写）
     */
    public static BundleConfigModel getBundleConfigModelByModuleName(String moduleName) {
        if (moduleName == null) {
            return null;
        }
        for (BundleConfigModel model : bundleConfigModels) {
            if (model.moduleName.equalsIgnoreCase(moduleName)) {
                return model;
            }
        }
        return null;
    }
}

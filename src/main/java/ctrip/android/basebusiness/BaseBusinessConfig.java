package ctrip.android.basebusiness;

import ctrip.android.basebusiness.permission.PermissionConfig;

/**
 * 基础业务层的初始化配置
 */
public class BaseBusinessConfig {

    private static final BaseBusinessConfig instance = new BaseBusinessConfig();

    public static BaseBusinessConfig instance() {
        return instance;
    }

    public void config(PermissionConfig.PermissionConfigInterface permissionConfigInterface) {
        PermissionConfig.setPermissionConfigInterface(permissionConfigInterface);
    }

    /**
     * @param accountProvider 应用的账户管理对象；本层不读取它
     */
    public void config(Object accountProvider, PermissionConfig.PermissionConfigInterface permissionConfigInterface) {
        config(permissionConfigInterface);
    }
}

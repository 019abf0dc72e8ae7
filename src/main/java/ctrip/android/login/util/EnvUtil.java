/*
 * Maps the base Env flags onto EnvType, checking production first, then UAT, then FAT.
 */
package ctrip.android.login.util;

import ctrip.android.basebusiness.env.Env;

/**
 * <p>获取当前环境</p>
 */
public class EnvUtil {
    public enum EnvType{
        UAT,
        FAT,
        LPT,
        PRO
    }

    public static EnvType getEnv(){
        // PRO is also the result when none of the three flags is set.
        EnvType env = EnvType.PRO;
        if (Env.isProductEnv ()){
            env = EnvType.PRO;
        } else if (Env.isUAT ()){
            env = EnvType.UAT;
        } else if (Env.isFAT ()){
            env = EnvType.FAT;
        }
        return env;
    }
}

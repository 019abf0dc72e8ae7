/*
 * Decides from the lowercased device brand whether a background daemon process may run. Only the
 * single brand in BRANDS passes.
 */
package ctrip.android.pushsdk;

import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * 功能：设备判断管理类
 */
public final class DeviceTypeManager {
	public final static String SAMSUNG = "samsung";
	public static final String[] BRANDS = { SAMSUNG, };
	/**
	 * Entries must be lowercase, because GetDeviceBrand lowercases Build.BRAND before contains is
	 * called.
	 */
	public static final Collection ALLOWED_DEVICE_BRANDS = new ArrayList(Arrays.asList(BRANDS));

	public final static String GetDeviceBrand() {
		return Build.BRAND.toLowerCase();
	}

    /**
     * 是否允许后台守护进程（按设备品牌判断）
     *
     * @return 品牌在允许列表中时为true
     */
    public static final boolean IsDeviceAllowedDaemonProccess() {
        boolean b=false;
        try {
            String brand=DeviceTypeManager.GetDeviceBrand();
            if(DeviceTypeManager.ALLOWED_DEVICE_BRANDS.contains(brand) ){
                b=true;
                PushLog.d("Daemon", "Brand is:"+brand+".Allowed.");
            }else{
                b=false;
                PushLog.d("Daemon", "Brand is:"+brand+".Not allowed.");
            }
        }catch (Exception ex){
            // Any failure while reading or matching the brand is logged and yields false.
            PushLog.d("Daemon",ex.toString());
        }
        return b;
    }
}

/*
 * Static helpers that report facts about the running app. They cover the version name with a fixed
 * suffix removed, the top task's activity, the current process name, and whether the process is
 * the main one or one of the named secondary ones. They also report the debuggable flag and
 * whether a hard-coded process is in the foreground. Every process check goes through
 * getProcessName, which finds the entry in ActivityManager's running-process list whose pid
 * matches this process. Most of these checks swallow exceptions and return false.
 */
package ctrip.business.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import ctrip.foundation.FoundationContextHolder;

import java.util.Iterator;
import java.util.List;

public class AppInfoUtil {
	//三星手机特殊处理，版本号末尾附加的后缀
    private static final String VERSIONNAMEADDEDFORSAMSUNG="ctch1";

	public static String getVersionName(Context context)
	{
		String resVersion=null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			
			
			/**
			 * 去掉三星手机版本号末尾附加的后缀
			 */
			if(pi.versionName.endsWith(VERSIONNAMEADDEDFORSAMSUNG)){
				// replace removes every occurrence of the suffix. For example, "1.0ctch1" becomes
				// "1.0".
				resVersion = pi.versionName.replace(VERSIONNAMEADDEDFORSAMSUNG, "");
			}else{
				resVersion=pi.versionName;
			}
			
			
		} catch (Exception e) {
			// Any failure, including a null versionName or a missing package, makes the method
			// return null.
			e.printStackTrace();
		}
		return resVersion;
	}

	@SuppressWarnings("deprecation")
	public static String getTopActivity(Activity context){
		 ActivityManager manager = (ActivityManager)
	                context.getSystemService(Context.ACTIVITY_SERVICE);
		 // At most one task is requested, namely the top one. A null or empty result returns null.
		 List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		 // ComponentName.toString() gives the form ComponentInfo{package/class}.
		 return runningTaskInfos != null && !runningTaskInfos.isEmpty() ? runningTaskInfos.get(0).topActivity.toString() : null;
	}
	
	//get current top activityName only
	@SuppressWarnings("deprecation")
	public static String getTopActivityName(Context context){
		ActivityManager manager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		// getShortClassName drops the package prefix when the class is in the app's own package,
		// so the name comes back starting with a dot.
		return runningTaskInfos != null && !runningTaskInfos.isEmpty() ? runningTaskInfos.get(0).topActivity.getShortClassName() : null;
	}
	
	/** 
     * 获取当前进程名 
     *  
     * @param context 
     * @return 进程名 
     */  
    public static String getProcessName(Context context)  
    {  
        int pid = android.os.Process.myPid();  
        // An empty string is returned when ActivityManager or the process list is null, or when no
        // entry matches the pid. This lets callers call equals on the result safely.
        String processName = "";  
        ActivityManager am = (ActivityManager) context  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        if(null == am) {
        	return processName;
        }
        List<RunningAppProcessInfo> aps = am.getRunningAppProcesses();
        if(null == aps) {
        	return processName;
        }
        for (RunningAppProcessInfo rap : aps)  
        {  
            if (rap.pid == pid)  
            {  
                processName = rap.processName;  

                break;  
            }  
        }  
  
        return processName;  
    }  
      
    /** 
     * 判断是否是主进程 
     *  
     * @param context 
     * @return true 是  false否 
     */  
    public static boolean isMainProcess(Context context)  
    {  
        String curPrcessName = getProcessName(context);  
        // By default the main process is named after the package, while secondary processes append
        // ":name".
        return curPrcessName.equals(context.getPackageName());  
    } 
    
    public static boolean isRomteProcess(Context context) {  
    	boolean result = false;
    	try {
    		String curPrcessName = getProcessName(context); 
            // Matches five fixed ":" suffixes on the package name. Any exception leaves the result
            // false.
            if(curPrcessName.equals(context.getPackageName() + ":remote")
        		|| curPrcessName.equals(context.getPackageName() + ":pushsdk.v1")
        		|| curPrcessName.equals(context.getPackageName() + ":pushservice")//推送
        		|| curPrcessName.equals(context.getPackageName() + ":publicproduct")//公有进程
        		|| curPrcessName.equals(context.getPackageName() + ":cdexopt")) {
            	return true;
            }
		} catch (Exception e) {
			
		}
        
        return result;  
    }

    public static boolean isPushServiceProcess(Context context) {
        boolean result = false;
        try {
            String curPrcessName = getProcessName(context);
            if(curPrcessName.equals(context.getPackageName() + ":pushservice")) {
                return true;
            }
        } catch (Exception e) {

        }

        return result;
    }

    public static boolean isPublicProductProcess(Context context){
        boolean result = false;
        try{
            String curPrcessName = getProcessName(context);
            // Returns the equality result directly. The catch path returns false.
            return curPrcessName.equals(context.getPackageName() + ":publicproduct");

        }catch(Exception e){
        }
        return result;

    }
    
    /** 
     * 判断是否是debug调试包
     *  
     * @return true 是  false否 
     */
    public static boolean isApkDebugable() {
    	boolean result = false;
    	try {
    		ApplicationInfo info= FoundationContextHolder.getContext().getApplicationInfo();  
            // Tests the FLAG_DEBUGGABLE bit in the application's flags.
            if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            	return true;
            }
		} catch (Exception e) {
		
		}
	
        return result;
    }
    
    /**
     * 是否是前台运行
     * 
     */
    public static boolean isAppOnForeground(){
    	ActivityManager activityManager = (ActivityManager) FoundationContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
    	List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
    	if(null == appProcesses) {
    		return false;
    	}
    	for (RunningAppProcessInfo appProcess : appProcesses) {
    		// Compares against a fixed process name rather than context.getPackageName(). The
    		// method returns true only when that process has IMPORTANCE_FOREGROUND.
    		if (appProcess.processName.equals("ctrip.android.view")
    				&& appProcess.importance ==RunningAppProcessInfo.IMPORTANCE_FOREGROUND) { 
    			return true;
    		}
    	}
    	return false;
    }

}

/*
 * Reports this process's heap, private-dirty and PSS memory figures as arrays of longs. Heap
 * values are shifted into KiB, and the MemoryInfo values are passed through as the platform
 * reports them, in kB.
 */
package ctrip.android.crunner.performance.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class MemoryUtil {

  public static long[] getNativeHeap(){
    // A right shift by 10 divides by 1024, so 2097152 bytes becomes 2048 KiB.
    long heapsize= Debug.getNativeHeapSize() >> 10;
    long heapalcsize = Debug.getNativeHeapAllocatedSize() >> 10;
    return new long[]{heapsize,heapalcsize};
  }


  public static long[] getDalvikHeap(){
    // Returns {total, used} in KiB, where used is total minus free Java heap.
    long DalvikSize[] = {Runtime.getRuntime().totalMemory()>>10,
            (Runtime.getRuntime().totalMemory()-Runtime.getRuntime().freeMemory())>>10};

    return DalvikSize;
  }

  public static long[] getPrivDirty(Context context){
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    int pid = android.os.Process.myPid();
    Debug.MemoryInfo myMem = activityManager.getProcessMemoryInfo(new int[]{pid})[0];
    // Returns {dalvik, native, total} private dirty memory for this process's own pid.
    return new long[]{myMem.dalvikPrivateDirty,myMem.nativePrivateDirty,myMem.getTotalPrivateDirty()};
  }

  public static long[] getPss(Context context){
    ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
    int pid = android.os.Process.myPid();
    Debug.MemoryInfo myMem = activityManager.getProcessMemoryInfo(new int[]{pid})[0];

    // Returns {dalvik, native, total} proportional set size, in the same order as getPrivDirty.
    return new long[]{myMem.dalvikPss,myMem.nativePss,myMem.getTotalPss()};
  }

}

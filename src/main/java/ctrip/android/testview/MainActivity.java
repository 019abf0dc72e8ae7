/*
 * Demo screen for the performance and logging helpers. On creation it sets up network counters,
 * shows whether the device is rooted, and starts a background thread that echoes logcat lines.
 * onShowTest then samples CPU, battery, memory and network traffic through static helpers, without
 * using their return values.
 */
package ctrip.android.testview;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import ctrip.android.crunner.R;
import ctrip.android.crunner.log.logcat.LogcatReader;
import ctrip.android.crunner.log.logcat.LogcatReaderLoader;
import ctrip.android.crunner.performance.utils.BatteryUtil;
import ctrip.android.crunner.performance.utils.CpuUtil;
import ctrip.android.crunner.performance.utils.MemoryUtil;
import ctrip.android.crunner.performance.utils.NetFlowUtil;
import ctrip.android.crunner.utils.RootUtil;

public class MainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This runs before any click can reach onShowTest, so the network readings taken there
        // always follow this setup.
        NetFlowUtil.initNetValue();

        // The root check runs on the main thread, and its result appears only as a long toast.
        boolean rooted = RootUtil.isRoot();
        Toast.makeText(this, rooted ? "Rooted" : "Not Rooted", Toast.LENGTH_LONG).show();

        // Reads and logs 100 logcat lines in the background
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reader is loaded once and then reused for every iteration below.
                    final LogcatReaderLoader logcatReaderLoader = LogcatReaderLoader.create(MainActivity.this.getApplicationContext(), true);
                    final LogcatReader logcatReader = logcatReaderLoader.loadReader();

                    // The loop runs 100 times with a 200 ms pause each, so about 20 seconds plus
                    // read time. Any exception, including an interruption of the sleep, ends the
                    // loop and is only printed.
                    for(int i = 0; i < 100; i++){

                        String line = logcatReader.readLine();
                        Log.e("line", line);
                        Thread.sleep(200);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();



    }


    /**
     * The public void method taking a View has the form the framework requires for onClick
     * handlers declared in a layout.
     */
    public void onShowTest(View view) {
        new CpuUtil();
        CpuUtil.getMyProcessCpuUsage();

        BatteryUtil.getBatteryInfo();

        // Shifting right by 10 turns bytes into KiB; for example, 8388608 >> 10 = 8192.
        Log.d("perf_memory", (Runtime.getRuntime().totalMemory() >>10) + "  " + (Runtime.getRuntime().freeMemory() >>10));
        MemoryUtil.getNativeHeap();
        MemoryUtil.getDalvikHeap();
        MemoryUtil.getPrivDirty(this);

        NetFlowUtil.get_r_add_mobile();
        NetFlowUtil.get_t_add_mobile();

        NetFlowUtil.get_r_add_wifi();
        NetFlowUtil.get_t_add_wifi();

    }


    /**
     * A plain holder for an app name and a package name, with no behaviour of its own.
     */
    public static class AppInfo{
        public String appName;
        public String packageName;
    }
}

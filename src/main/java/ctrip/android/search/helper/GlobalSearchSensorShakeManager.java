/*
 * Detects shake gestures from the accelerometer and forwards them to one registered listener, with
 * optional vibration feedback. Readings are sampled only when more than 100 ms apart; the change
 * in acceleration since the previous sample, scaled by elapsed time, must exceed a
 * device-dependent threshold. A static timestamp then allows at most one accepted shake per 2
 * seconds across all instances. registerListener and unregisterListener use the SensorManager
 * obtained in the constructor from a non-null Context.
 */
package ctrip.android.search.helper;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

public class GlobalSearchSensorShakeManager implements SensorEventListener{
    private static final int kCanShakeTimeInterval =  2000; //摇一摇间隔时间
    private static final int SHAKE_THRESHOLD = 2500;  //摇一摇的临界速度，超过了则判定有摇晃动作
    private static final int SHAKE_CHECK_INTERVAL = 100;  //摇晃检测的间隔时间


    /**
     * Static, so the 2-second cooldown is shared by every manager instance.
     */
    private static long lastSharkTime = 0;

    private float last_x;
    private float last_y;
    private float last_z;
    private float x,y,z;
    /**
     * Starts at 0, so the first reading only primes last_x/y/z: its interval spans the whole epoch
     * time, making the computed speed tiny.
     */
    private long nLastUpdate;   //最后更新时间

    private int sharkSpeedThreshold = SHAKE_THRESHOLD;


    private static final int SHAKE_VIBRATOR_DELAY = 500;  //震动延时
    private static final int SHAKE_VIBRATOR_DURATION = 300;   //震动时长


    private SensorManager sensorManager = null;
    private Context context = null;
    private Vibrator vibrator = null;
    private GlobalSearchSensorShakeEventListener gssshakeEventListener = null;

    //动态搜索添加摇一摇传感器监听器
    public GlobalSearchSensorShakeManager(Context c) {
        this.context = c;
        nLastUpdate = 0;

        if (null != context) {
            sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A null Context leaves sensorManager and vibrator null and the threshold at 2500.
            sharkSpeedThreshold = getDiffShakeThreshold();
        }
    }

    public void setGssshakeEventListener(GlobalSearchSensorShakeEventListener gssshakeEListener) {
        this.gssshakeEventListener = gssshakeEListener;
    }

    //是否能摇一摇
    private boolean isCanShake = true;


    /**
     * 注册监听器
     * */
    public void registerListener() {
        try {
            // With a null sensorManager the resulting exception is caught and only logged, so
            // registration does nothing.
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            LogUtil.e("GlobalSearch", "error for register sensor shake listener");
        }
    }

    /**
     * 取消监听器
     * */
    public void unregisterListener() {
        try {
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            LogUtil.e("GlobalSearch", "error for unregister sensor shake listener");
        }
    }

    public void startVibrator() {
        if (null != vibrator) {
            long[] pattern = {SHAKE_VIBRATOR_DELAY,SHAKE_VIBRATOR_DURATION};
            // Waits 500 ms, vibrates for 300 ms; repeat index -1 plays the pattern once.
            vibrator.vibrate(pattern, -1);
        }
    }

    //监听抖动情况
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (isShakeOk(event)) {
            if(null != gssshakeEventListener) {
                gssshakeEventListener.globalSSShakeOnSensorChanged(event);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if(null != gssshakeEventListener) {
            gssshakeEventListener.globalSSShakeOnAccuracyChanged(sensor, accuracy);

        }
        LogUtil.d("GlobalHomeSearchFragment", "onAccuracyChanged " + String.valueOf(sensor.getType()) + " " + String.valueOf(accuracy));
    }

    /**
     * 判断是否为一次有效的摇晃
     * */
    private boolean isShakeOk(SensorEvent event) {
        if(isCanShake == false) {
            return false;
        }

        boolean isShaked = false;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            //当前时间
            long curTime = System.currentTimeMillis();  //毫秒值
            //每100毫秒检测一次
            long timeInterval = curTime - nLastUpdate;
            // Readings within 100 ms of the last sample are ignored without updating the stored
            // values.
            if (timeInterval > SHAKE_CHECK_INTERVAL) {
                //获取时间间隔，即与上次检测点间隔
                nLastUpdate = curTime;
                //获取三轴数据
                x = event.values[0];
                y = event.values[1];
                z = event.values[2];
                float deltaX = x - last_x;
                float deltaY = y - last_y;
                float deltaZ = z - last_z;

                last_x = x;
                last_y = y;
                last_z = z;
                //检测的三个方向的速度，速度越大，说明摇晃得越剧烈
                double speed = Math.sqrt(deltaX * deltaX * 1.2 + deltaY * deltaY + deltaZ * deltaZ) / timeInterval * 10000;

                // The x delta is weighted by 1.2. Example over 100 ms: deltas 3, 4, 0 give
                // sqrt(10.8+16)/100*10000 ≈ 518, no shake; deltas 15, 15, 15 give
                // sqrt(270+225+225)*100 ≈ 2683, above 2500.
                isShaked = speed > sharkSpeedThreshold;
                if(isShaked == true){
                    //防止用户摇一摇的时间太短，定义时间间隔
                    if (curTime - lastSharkTime > kCanShakeTimeInterval) {
                        // Reached only outside the cooldown; a shake inside it is rejected without
                        // restarting the cooldown.
                        lastSharkTime = curTime;
                        return true;
                    } else {
                        isShaked = false;
                    }
                }
            }
        }

        return isShaked;
    }

    private int getDiffShakeThreshold(){
        int result = 2500;
        String deviceModel = DeviceInfoUtil.getDeviceModel();
        LogUtil.d("GlobalHomeSearchFragment", "device model" + deviceModel);
        // Model strings containing lower-case "pad" get the lower 2200 threshold, so shakes
        // trigger more easily; the match is case-sensitive.
        if (deviceModel.trim().contains("pad")) {
            //pad
            result = 2200;
        }
        return result;
    }

    /**
     * Receives only accepted shakes, while accuracy changes are forwarded unfiltered.
     */
    public interface GlobalSearchSensorShakeEventListener{
        void globalSSShakeOnSensorChanged(SensorEvent event);
        void globalSSShakeOnAccuracyChanged(Sensor sensor, int accuracy);
    }
}

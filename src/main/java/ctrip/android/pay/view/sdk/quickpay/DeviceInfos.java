/*
 * Collects payment device details (device GUID, model, Wi-Fi MAC, IMEI and a secret key GUID) on a
 * background thread and caches them in one shared instance. initDeviceInfos fills the cache
 * without notifying anyone. startThreadGetDeviceInfos and handlerGetDeviceInfos answer at once
 * from the cache, or queue a listener and start a fetch. A fetch started for a listener posts its
 * success flag to a Handler on the main looper, which calls the pending listener with whatever the
 * cache then holds and clears it. The update methods change the cached model in place and do
 * nothing until a fetch has succeeded.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import ctrip.android.pay.business.model.payment.model.PayDeviceInformationModel;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.foundation.FoundationContextHolder;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class DeviceInfos {
    /**
     * Pending callback, set by callers and read and cleared on the main thread; several waiting
     * callers are merged into one chained listener.
     */
    private GetDeviceInfosListener mGetDeviceInfosListener;
    /**
     * Volatile so that a model published by the worker thread is visible to callers and to the
     * main thread; it stays null until a fetch succeeds.
     */
    private volatile CtripPaymentDeviceInfosModel mCtripPaymentDeviceInfosModel;
    /**
     * Created lazily by the first notifying fetch and reused by later ones.
     */
    private Handler mDeviceInfoHandler = null;

    private DeviceInfos() {}
    
    /**
     * Holder idiom: the instance is built the first time getInstance touches this class, and class
     * initialization makes that happen only once.
     */
    private static class DeviceInfosHolder {
        private static final DeviceInfos instance = new DeviceInfos();
    }



    /**
     * 获取单例模式实例
     */
    public static DeviceInfos getInstance() {
        return DeviceInfosHolder.instance;
    }

    /**
     * 获取设备信息数据
     */
    public CtripPaymentDeviceInfosModel getDeviceInfos() {
        // Returns null until a fetch has completed without error; it does not start a fetch
        // itself.
        return mCtripPaymentDeviceInfosModel;
    }

    /**
     * 新开线程获取设备信息
     */
    public void initDeviceInfos() {
        // Starts a fetch only when nothing is cached, and no listener is told when it finishes.
        if (mCtripPaymentDeviceInfosModel == null) {
            createThread(false);
        }
    }

    /**
     * 回调方式异步获取设备信息
     */
    public void startThreadGetDeviceInfos(
            GetDeviceInfosListener getDeviceInfosListener) {

        // A null listener is ignored and starts no fetch.
        if (getDeviceInfosListener != null) {
            if (mCtripPaymentDeviceInfosModel != null) {
                // On a cache hit the listener is called synchronously, on the caller's thread,
                // with success true.
                getDeviceInfosListener.onGetDeviceInfos(
                        mCtripPaymentDeviceInfosModel, true);
            } else {
                // Pending listeners are chained, so a second caller before delivery is called back
                // after the first one.
                final GetDeviceInfosListener previous = mGetDeviceInfosListener;
                final GetDeviceInfosListener next = getDeviceInfosListener;
                if (previous == null) {
                    mGetDeviceInfosListener = next;
                } else {
                    mGetDeviceInfosListener = new GetDeviceInfosListener() {
                        @Override
                        public void onGetDeviceInfos(
                                CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                                boolean isSuccess) {
                            previous.onGetDeviceInfos(ctripPaymentDeviceInfosModel, isSuccess);
                            next.onGetDeviceInfos(ctripPaymentDeviceInfosModel, isSuccess);
                        }
                    };
                }
                // Each call that reaches here starts its own thread, even while another is
                // running. The first message to arrive delivers to the whole chain and clears it,
                // so later messages reach only listeners queued after that.
                createThread(true);
            }
        }
    }

    /**
     * When isNotify is true the result is reported through the main-thread handler; when it is
     * false the thread only fills the cache.
     */
    private void createThread(final boolean isNotify) {
        Thread thread = new Thread() {
            @Override
            public void run() {

                // Set to false only when one of the two caught exception types is thrown.
                boolean isSuccess = true;
                try {

                    PayDeviceInformationModel payDeviceInformationModel = new PayDeviceInformationModel();
                    payDeviceInformationModel.deviceGUID = FingerSecurityUtil
                            .getDeviceGUID();

                    payDeviceInformationModel.deviceModel = FingerSecurityUtil
                            .getDeviceInfo();

                    payDeviceInformationModel.wiFiMac = FingerSecurityUtil
                            .getWifiMac(FoundationContextHolder.getApplication()
                                    .getApplicationContext());

                    payDeviceInformationModel.iMEI = FingerSecurityUtil
                            .getImei(FoundationContextHolder.getApplication()
                                    .getApplicationContext());

                    String keyGUID = FingerSecurityUtil.getSecretKeyGUID();
                    // The cache field is assigned only after its fields are filled, so other
                    // threads never see a half-filled model.
                    CtripPaymentDeviceInfosModel deviceInfosModel = new CtripPaymentDeviceInfosModel();
                    deviceInfosModel.mPayDeviceInformationModel = payDeviceInformationModel;
                    deviceInfosModel.mKeyGUID = keyGUID;
                    mCtripPaymentDeviceInfosModel = deviceInfosModel;
                } catch (IOException e) {
                    // On failure the cache keeps its old value, so listeners receive the previous
                    // model, or null if no fetch has succeeded yet.
                    isSuccess = false;
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    isSuccess = false;
                    e.printStackTrace();
                } finally {
                    // Runs on success and on failure alike, so a pending listener is answered
                    // whether or not this fetch worked.
                    if (isNotify) {
                        if (mDeviceInfoHandler == null) {
                            mDeviceInfoHandler = new DeviceInfoHandler(
                                    DeviceInfos.this);
                        }
                        Message message = Message.obtain();
                        // The flag is autoboxed here and unboxed again by DeviceInfoHandler.
                        message.obj = isSuccess;
                        mDeviceInfoHandler.sendMessage(message);
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * Behaves like startThreadGetDeviceInfos, which repeats the same cache check; a null listener
     * does nothing.
     */
    public void handlerGetDeviceInfos(GetDeviceInfosListener getDeviceInfosListener) {
        if (getDeviceInfosListener != null) {
            if (mCtripPaymentDeviceInfosModel != null) {
                getDeviceInfosListener.onGetDeviceInfos(
                        mCtripPaymentDeviceInfosModel, true);
            } else {
                startThreadGetDeviceInfos(getDeviceInfosListener);
            }
        }
    }

    /**
     * Static, and holding only a weak reference, so the handler alone does not keep its
     * DeviceInfos reachable.
     */
    private static class DeviceInfoHandler extends Handler {
        private WeakReference<DeviceInfos> mWeakReference = null;

        public DeviceInfoHandler(DeviceInfos deviceInfos) {
            // Bound to the main looper, so listeners run on the UI thread even though the message
            // is sent from a worker thread.
            super(Looper.getMainLooper());
            mWeakReference = new WeakReference<DeviceInfos>(deviceInfos);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference != null) {
                DeviceInfos deviceInfos = mWeakReference.get();
                if (deviceInfos != null && deviceInfos.mGetDeviceInfosListener != null) {
                    Object isSuccess = msg.obj;
                    // Reads the cache at delivery time instead of carrying the model inside the
                    // message.
                    deviceInfos.mGetDeviceInfosListener.onGetDeviceInfos(
                            deviceInfos.mCtripPaymentDeviceInfosModel,
                            (Boolean) isSuccess);

                    // Cleared after the call so that each listener is answered at most once.
                    deviceInfos.mGetDeviceInfosListener = null;
                }
            }

        }
    }

    /**
     * 设备信息获取完成的回调函数
     */
    public interface GetDeviceInfosListener {
        void onGetDeviceInfos(
                CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel,
                boolean isSuccess);
    }



    /**
     * Replaces the GUID on the cached model in place. The call is ignored when nothing is cached
     * yet or the value is null or empty, so an update made before the first successful fetch is
     * lost.
     */
    public void updateDeviceGUID(String deviceGUID) {
        if (mCtripPaymentDeviceInfosModel != null
                && !TextUtils.isEmpty(deviceGUID)) {
            mCtripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceGUID = deviceGUID;
        }
    }

    /**
     * Same rules as updateDeviceGUID, applied to the secret key GUID.
     */
    public void updateKeyGUID(String secretKeyGUID) {
        if (mCtripPaymentDeviceInfosModel != null
                && !TextUtils.isEmpty(secretKeyGUID)) {
            mCtripPaymentDeviceInfosModel.mKeyGUID = secretKeyGUID;
        }
    }

}

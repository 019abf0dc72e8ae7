/*
 * Debug service that logs a tick about once a second on a background thread. The thread is started
 * in onCreate and interrupted in onDestroy, and onBind returns null so the service cannot be
 * bound.
 */
package ctrip.android.pushsdk.test;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import ctrip.android.pushsdk.PushLog;
import ctrip.android.pushsdk.PushSDK;

public class TickService extends Service {

	private static final String TAG_TICK = "tick";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		PushSDK.getInstance(this);
		PushLog.d(TAG_TICK, "TickService.onCreate()");
		super.onCreate();
		thread.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PushLog.d(TAG_TICK, "TickService.onStartCommand()");
		// START_STICKY here replaces the delivery flags argument; it does not set the return
		// value, which comes from Service.onStartCommand.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		PushLog.d(TAG_TICK, "TickService.onDestroy()");
		thread.interrupt();
		super.onDestroy();
	}

	/**
	 * Built together with the service object and started once in onCreate; a Thread object can be
	 * started only once.
	 */
	Thread thread = new Thread(new Runnable() {

		public void run() {
			// Logs about once a second until the thread is interrupted. onDestroy interrupts
			// it, so it ends with the service.
			while (true) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
				PushLog.d(TAG_TICK, "tick");
			}
		}
	});

}

/*
 * Provides a static init entry point that starts one new thread.
 */
package ctrip.android.crunner;

public class CRunnerUtil {
	public static void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
			}
		}).start();
	}
}

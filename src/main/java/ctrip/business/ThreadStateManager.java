/*
 * Tracks a state for each request token in a static map guarded by locking on the map itself. A
 * token with no entry counts as cancelled. Setting cancel also cancels the keep-alive task for
 * that token and removes its entry.
 */
package ctrip.business;

import ctrip.business.comm.KeepAliveManager;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class ThreadStateManager {

	private static HashMap<String, ThreadStateEnum> threadState = new HashMap<String, ThreadStateEnum>();

	private static ThreadStateEnum getThreadState(String key) {

		// Empty or null keys have no state, so isThreadStateCancel reports them as cancelled.
		if (StringUtil.emptyOrNull(key)) {
			return null;
		}
		synchronized (threadState) {
			return threadState.get(key);
		}
	}

	public static boolean isThreadStateCancel(String token) {
		ThreadStateEnum state = getThreadState(token);
		// A missing entry counts as cancelled, so a token must be registered with a non-cancel
		// state before work on it is treated as live.
		if (state == null || state == ThreadStateEnum.cancel) {
			return true;
		} else {
			return false;
		}
	}

	public static void setThreadState(String key, ThreadStateEnum state) {
		if (StringUtil.emptyOrNull(key) || state == null) {
			return;
		}
		// Cancel is never stored: the task is cancelled and the entry removed, and the token then
		// reads as cancelled because it is absent.
		if (state == ThreadStateEnum.cancel) {
			KeepAliveManager.getInstance().cancelTaskByToken(key);
			removeThreadState(key);
		} else {
			synchronized (threadState) {
				threadState.put(key, state);
			}
		}
	}

	public static void removeThreadState(String key) {
		if (StringUtil.emptyOrNull(key)) {
			return;
		}
		synchronized (threadState) {
			threadState.remove(key);
		}
	}

}

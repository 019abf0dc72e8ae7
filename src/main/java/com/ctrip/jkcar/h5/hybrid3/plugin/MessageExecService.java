/*
 * Polls the active JS core on a daemon Timer thread, first after 5 ms and then every 100 ms, and
 * runs a script that drains the queued core messages and sends each one to its toGuid. The Timer
 * thread only decides where that script runs: on the JSCoreWorker thread when the manager enables
 * it, and otherwise on the UI thread. start and stop share a static flag, and stop discards the
 * Timer so that a later start builds a new one.
 */
package com.ctrip.jkcar.h5.hybrid3.plugin;

import com.ctrip.jkcar.h5.hybrid3.Hybridv3JSCoreWrapper;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.common.JSCore;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;

import ctrip.foundation.util.threadUtils.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class MessageExecService {

	private Timer messageTimer;

	private static final String tag = "CtripHybrid3-MessageExecService";

	private static long delay = 5;

	private static long period = 100;

	/**
	 * Static, so the guard against scheduling a second task applies across the whole process.
	 */
	private static AtomicBoolean started = new AtomicBoolean(false);

	private static class MessageExecServiceHolder {
		private static MessageExecService INSTANCE = new MessageExecService();
	}

	public static MessageExecService getInstance() {
		return MessageExecServiceHolder.INSTANCE;
	}

	private MessageExecService() {
		messageTimer = new Timer("MessageExec-Timer", true);
	}

	public void start() {
		// compareAndSet lets only the first of repeated or concurrent start calls schedule the
		// task. Later calls do nothing until stop clears the flag.
		if (started.compareAndSet(false, true)) {
			if (messageTimer == null) {
				messageTimer = new Timer("MessageExec-Timer", true);
			}
			messageTimer.schedule(new MessageExecTask(), delay, period);
			Hybridv3LogUtils.log(tag, "MessageExecService start");
		}
	}

	public boolean isStarted() {
		return started.get();
	}

	public void stop() {
		if (messageTimer != null) {
			// A cancelled Timer accepts no new tasks, hence the null, which makes start create a
			// fresh one.
			messageTimer.cancel();
			messageTimer = null;
		}
		started.set(false);
		Hybridv3LogUtils.log(tag, "MessageExecService stop");
	}

	/**
	 * app主动推送message的执行器, 每隔100ms推送一次主动message到jscore
	 */
	private class MessageExecTask extends TimerTask {

		/**
		 * 执行一次主动消息分发js code的runable
		 */
		private Runnable innerRunnable = new Runnable() {
			@Override
			public void run() {
				/*
                每隔100ms执行一次
                js code 获取这100ms中的app端主动分发的message列表, 并调用CLIB提供的接口进行发送:

				var _messageArr=getCoreMessage()||[];
				if(_messageArr&&_messageArr.length>0){
				    CLIB.log('---jscore send message begin time--'+new Date().getTime());
				    for(var _i=0,_message;_i<_messageArr.length;_i++){
				        _message=_messageArr[_i];
				        CLIB.sendJsonArrayMessageWithGuid(_message.toGuid,JSON.stringify(_message));
				    }
				}
				 */
				String js = "var _messageArr=getCoreMessage()||[];"
						+ "if(_messageArr&&_messageArr.length>0){"
						+ "CLIB.log('---jscore send message begin time--'+new Date().getTime());"
						+ "for(var _i=0,_message;_i<_messageArr.length;_i++){_message=_messageArr[_i];CLIB.sendJsonArrayMessageWithGuid(_message.toGuid,JSON.stringify(_message));}"
						+ "}";
				JSCore jscore = JSCoreHelper.getInstance().getActiveJSCore();
				if (jscore != null) {
					// The core is looked up again here because it may have gone away between the
					// check on the Timer thread and this run.
					Hybridv3JSCoreWrapper.getInstance().execJSWithContext(jscore.getmJscore(), js);
				} else {
					Hybridv3LogUtils.log(tag, "MessageExecTask exec  not found active jscore");
				}
			}
		};


		@Override
		public void run() {
			// A TimerTask that throws ends its Timer thread, so catching here keeps later polls
			// running.
			try {
				//如果有活动JSCore
				if (JSCoreHelper.getInstance().hasActiveJSCore()) {
					if (Hybridv3Manager.getInstance().getUsingJSCoreWorker()) {
						//使用单一worker时提交worker thread
						JSCoreWorker.getInstance().work(innerRunnable);
					} else {
						//执行UI线程
						ThreadUtils.runOnUiThread(innerRunnable);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Hybridv3LogUtils.log(tag, "MessageExecTask exception.....", e);
			}
		}
	}
}

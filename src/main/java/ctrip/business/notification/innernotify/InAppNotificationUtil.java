/*
 * Keeps at most one in-app notification dialog at a time in static state. createDialog replaces
 * any current dialog with one for a new model, starts a five-second auto-hide and logs the
 * display. showDialog rebuilds a dialog for the last model, keeping its expanded state.
 * isInnerDialogShowing is shared with InAppNotificationDialog, which clears it when hiding.
 */
package ctrip.business.notification.innernotify;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.FoundationContextHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class InAppNotificationUtil {

	public static boolean isInnerDialogShowing = false;
	private static InAppNotificationDialog innerDialog = null;
	private static InnerNotifyModel notifyModel = null;
	private static Timer timer;

	public static void showDialog(Context context) {
		boolean isExpansion = false;
		if (innerDialog != null) {
			isExpansion = innerDialog.isExpansion();
		}
		// Hiding the old dialog clears isInnerDialogShowing, which is set again below once the new
		// dialog replaces it.
		cancleDialog();
		InAppNotificationDialog mBuildDialog = new InAppNotificationDialog();
		mBuildDialog.showDialog(context, notifyModel, isExpansion);
		innerDialog = mBuildDialog;
		isInnerDialogShowing = true;
	}

	public static void createDialog(Context context, InnerNotifyModel mModel) {
		cancleDialog();
		InAppNotificationDialog mBuildDialog = new InAppNotificationDialog();
		// Strong messages open already expanded; mModel must be non-null, since it is read here.
		boolean isExpansion = mModel.isStrong;
		// Display errors are swallowed, and the dialog is still recorded as current and showing.
		try{
			mBuildDialog.showDialog(context, mModel, isExpansion);
		}catch(Exception e){
			// 弹窗显示失败时忽略
		}
		innerDialog = mBuildDialog;
		isInnerDialogShowing = true;

		// 5秒消息消失
		if (timer != null) {
			// The previous timer is cancelled so an older countdown cannot hide this newer dialog
			// early.
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Passing false hides only a collapsed dialog, so one opened as strong or pulled
				// down by the user stays up after five seconds.
				cancelDialog(false);
			}
		}, 5000);
		notifyModel = mModel;

		// log
		Map<String, Object> logMap = new HashMap<String, Object>();
		if (mModel.titleType == InnerNotifyType.IM_SINGLE_MESSAGE) {
			logMap.put("type", "im_single");
		} else if (mModel.titleType == InnerNotifyType.IM_GROUP_MESSAGE) {
			logMap.put("type", "im_group");
		} else if (mModel.titleType == InnerNotifyType.ORDER_MESSAGE) {
			logMap.put("type", "order");
		} else if (mModel.titleType == InnerNotifyType.OTHER_MESSAGE) {
			logMap.put("type", "other");
		}
		logMap.put("url", mModel.url);
		logMap.put("__xyz__",mModel.__xyz__);
		CtripActionLogUtil.logTrace("o_inapp_notification_show", logMap);

	}

	public static void finishDialog() {
		if (innerDialog != null) {
			innerDialog.finishDialog();
		}

	}

	public static void cancleDialog() {
		cancelDialog(true);
	}

	/**
	 * 
	 * @param cancle
	 *            true 必消失 || false 未展开时消失
	 */
	public static void cancelDialog(boolean cancle) {
		if (innerDialog != null) {
			if (cancle) {
				innerDialog.hiddenDialog();
			} else {
				if (!innerDialog.isExpansion()) {
					innerDialog.hiddenDialog();
				}
			}

		}

	}

	public static void sendOpenIdentifyBroadcast(InnerNotifyModel mModel) {
		// The model goes out through LocalBroadcastManager, so only receivers in this app process
		// get it; titleType travels as a Serializable extra, since enums are serializable.
		Intent intent = new Intent("ctrip.android.app.notification");
		intent.putExtra("titleType", mModel.titleType);
		intent.putExtra("title", mModel.title);
		intent.putExtra("body", mModel.body);
		intent.putExtra("url", mModel.url);
		intent.putExtra("__xyz__", mModel.__xyz__);
		intent.putExtra("isStrong", mModel.isStrong);
		LocalBroadcastManager mLocalBroadcastManager = LocalBroadcastManager
				.getInstance(FoundationContextHolder.getContext());
		mLocalBroadcastManager.sendBroadcast(intent);
	}
}

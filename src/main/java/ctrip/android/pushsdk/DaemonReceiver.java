/*
 * Broadcast receiver that keeps PushService running. On any non-null broadcast it looks for
 * PushService among the running services and, if it is absent, starts it with the start action. A
 * connectivity broadcast also sends that action to PushService after the check, so a revived
 * service still learns of the network change.
 */
package ctrip.android.pushsdk;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import java.util.List;

public class DaemonReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	
		if (intent != null) {

			String act = intent.getAction();
			PushLog.d("PushService", "PushReceiver收到系统消息：" + act);
			if (Intent.ACTION_BOOT_COMPLETED.equals(act)) {
				// 如果是开机广播，一定检测是否存活
				checkServcieAlive(context);
			}else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(act)) {

				// 如果是网络变化广播，检测是否存活，如果死亡，应该先拉起，然后重连
				checkServcieAlive(context);
				Intent i = new Intent(context, PushService.class);
				i.setAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.startService(i);

			} else {
				checkServcieAlive(context);
			}

		}

	}

	private void checkServcieAlive(Context context) {

		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// At most 100 running services are listed; if PushService falls beyond them it counts as
		// not alive and gets another start request.
		List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(100);
		boolean aliveFlag = false;

		for (ActivityManager.RunningServiceInfo info : list) {
			if (PushService.class.getName().equals(info.service.getClassName())) {
                PushLog.d("PushService", "PushService苟延残喘一息尚存");
				aliveFlag = true;
				break;
			}
		}
		if (!aliveFlag) {
            PushLog.d("PushService", "PushService满血满蓝原地复活");
			Intent i = new Intent(context, PushService.class);
			i.setAction("ctrip.android.pushsdk.push.start");
			context.startService(i);
		}
	}
}

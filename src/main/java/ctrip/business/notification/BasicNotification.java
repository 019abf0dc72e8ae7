/*
 * Builds a plain text notification from the inherited title, content and param fields, using
 * NotificationCompat and the app's small icon. It adds no click target of its own:
 * addPendingIntent returns the notification unchanged. buildNotification returns null when the
 * parent check fails or the content is empty.
 */
package ctrip.business.notification;

import android.app.Notification;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.Spanned;

import com.ctrip.jikecar.R;

import ctrip.foundation.util.StringUtil;

public class BasicNotification extends NotificationContext {

	public BasicNotification(Context context, ParamModel param) {
		super(context, param);
	}

	@Override
	protected Notification buildNotification() {
		if (!valueCheck())
			return null;

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

		Spanned myTitle = Html.fromHtml(this.title);
		mBuilder.setSmallIcon(R.drawable.common_ic_notification);
		mBuilder.setContentTitle(myTitle);
		// A non-empty subTitle is shown as plain text in place of the HTML-rendered content.
		mBuilder.setContentText(StringUtil.emptyOrNull(this.param.subTitle) ? Html.fromHtml(this.content) : this.param.subTitle);

		return mBuilder.build();
	}

	@Override
	protected Notification addPendingIntent(Notification notify) {
		return notify;
	}

	@Override
	protected boolean valueCheck() {
		boolean result = super.valueCheck();
		return result && !StringUtil.emptyOrNull(this.content);
	}

}

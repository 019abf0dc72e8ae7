/*
 * Builds a notification with a custom RemoteViews layout that shows a title, the content and a
 * button, plus an expanded layout on Android 4.1 and later. buildNotification starts from the
 * parent's notification and replaces its content views. addPendingIntent then wires the button in
 * both views to one broadcast to NotificationReceiver that carries the notify id, pid and business
 * type. It depends on buildNotification having set contentView and, on 4.1 and later,
 * bigContentView.
 */
package ctrip.business.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import com.ctrip.jikecar.R;

import ctrip.foundation.util.StringUtil;

public class ButtonNotification extends NotificationContext {
	/**
	 * Copied from param in the constructor; valueCheck rejects an empty value, so no layout is
	 * built without button text.
	 */
	private String buttonTitle = "";

	public ButtonNotification(Context context, ParamModel param) {
		super(context, param);
		this.buttonTitle = this.param.buttonTitle;
	}

	@Override
	protected Notification buildNotification() {
		if (!valueCheck())
			return null;

		// The parent supplies the base Notification; its content views are overwritten below.
		Notification notify = super.buildNotification();

		Spanned myTitle = Html.fromHtml(this.title);
		Spanned myContent = Html.fromHtml(this.content);
		// Button text is cut to two characters: "ABCD" becomes "AB", while "A" is kept as it is.
		String myButtonText = this.buttonTitle.length() > 2 ? this.buttonTitle.substring(0, 2)
				: this.buttonTitle;

		/** layout below */
		RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_button);
		contentView.setTextViewText(R.id.notify_button_title, myTitle);
		// As in BasicNotification, a non-empty subTitle replaces the content line here.
		contentView.setTextViewText(R.id.notify_button_content, StringUtil.emptyOrNull(this.param.subTitle) ? myContent
				: this.param.subTitle);
		contentView.setTextViewText(R.id.notify_button, myButtonText);
		notify.contentView = contentView;

		/** expandable layout, after 4.1 */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			RemoteViews bigContentView;
			// Without a subTitle, the big layout has no subtitle row. With one, a separate layout
			// is used and its subtitle view gets the text, while the content line still shows.
			if (StringUtil.emptyOrNull(this.param.subTitle)) {
				bigContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_button_big);

			} else {
				bigContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_button_subt);
				bigContentView.setTextViewText(R.id.notify_button_big_subt, this.param.subTitle);
			}
			bigContentView.setTextViewText(R.id.notify_button_big_title, myTitle);
			bigContentView.setTextViewText(R.id.notify_button_big_content, myContent);
			bigContentView.setTextViewText(R.id.notify_button_big, myButtonText);
			notify.bigContentView = bigContentView;
		}

		return notify;
	}

	@Override
	protected Notification addPendingIntent(Notification notify) {
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.setAction(NotificationReceiver.class.getName());
		// The action string becomes the intent's data URI, which Android uses when matching
		// PendingIntents. Different actions therefore give different intents.
		intent.setData(Uri.parse(this.action));
		intent.putExtra("notifyId", this.notifyId);
		intent.putExtra("pid", this.param.pid);
		intent.putExtra("businessType", this.param.businessType);

		// Time-based request code, taken modulo Integer.MAX_VALUE so the int cast stays
		// non-negative.
		// getNotification sets contentIntent afterwards, so the intent goes on the button.
		PendingIntent pIntent = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notify.contentView.setOnClickPendingIntent(R.id.notify_button, pIntent);
		// Same SDK check as in buildNotification, since bigContentView is only set on 4.1 and
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notify.bigContentView.setOnClickPendingIntent(R.id.notify_button_big, pIntent);
		}
		return notify;
	}

	@Override
	protected boolean valueCheck() {
		boolean result = super.valueCheck();
		// Also needs content and button text; if either is empty, buildNotification returns null.
		return result && !StringUtil.emptyOrNull(this.content) && !StringUtil.emptyOrNull(this.buttonTitle);
	}
}

/*
 * Builds an update-style notification: a compact view with title, content or subtitle, a shortened
 * button label and an icon, and on API 16 and later an expanded view whose layout depends on
 * whether a subtitle is set. buildNotification fills both views after valueCheck passes.
 * addPendingIntent then attaches one intent carrying the inherited action to both views, so it
 * must run after they exist.
 */
package ctrip.business.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.widget.RemoteViews;

import com.ctrip.jikecar.R;

import ctrip.foundation.util.StringUtil;

public class UpdateNotification extends NotificationContext {

	private String buttonText = "";

	private String iconPath = "";

	public UpdateNotification(Context context, ParamModel mParam) {
		super(context, mParam);
		this.buttonText = mParam.buttonTitle;
		this.iconPath = mParam.imagePath;
	}
	
	
	@Override
	protected Notification buildNotification() {
		if (!valueCheck()) {
			return null;
		}

		Notification notification = super.buildNotification();

		Spanned myTitle = Html.fromHtml(title);
		Spanned myContent = Html.fromHtml(content);
		RemoteViews simpleContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_update);		
		simpleContentView.setTextViewText(R.id.notify_update_title, myTitle);
		// When a subtitle is set, the compact view shows the plain subtitle instead of the HTML
		// content.
		simpleContentView.setTextViewText(R.id.notify_update_content, StringUtil.emptyOrNull(param.subTitle)?myContent:param.subTitle);
		// buttonText is non-empty here because valueCheck requires it; labels over four characters
		// are cut, e.g. "Update now" shows "Upda".
		simpleContentView.setTextViewText(R.id.notify_update_text, buttonText.length() > 4 ? buttonText.substring(0, 4) : buttonText);

		// A failed icon load makes the method return null, so no update notification appears
		// without its icon.
		try {
			Bitmap iconBitmap = NotificationUtil.loadImage(iconPath);
			simpleContentView.setImageViewBitmap(R.id.notify_update, iconBitmap);
			notification.contentView = simpleContentView;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (Build.VERSION.SDK_INT >= 16) {
			RemoteViews bigcontentView;
			// Without a subtitle the plain big layout is used; with one, the subtitle layout also
			// shows the subtitle and the shortened button text.
			if(StringUtil.emptyOrNull(param.subTitle)){
			    bigcontentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_update_big);
			}else{
				bigcontentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_update_subt);
				bigcontentView.setTextViewText(R.id.notify_update_big_subt, param.subTitle);
				bigcontentView.setTextViewText(R.id.notify_update_big_text,
						buttonText.length() > 4 ? buttonText.substring(0, 4) : buttonText);
			}
			bigcontentView.setTextViewText(R.id.notify_update_big_title, myTitle);
			bigcontentView.setTextViewText(R.id.notify_update_big_content, myContent);

			try {
				Bitmap iconBitmap = NotificationUtil.loadImage(iconPath);
				bigcontentView.setImageViewBitmap(R.id.notify_update_big, iconBitmap);
				notification.bigContentView = bigcontentView;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		
		return notification;
	}

	@Override
	protected Notification addPendingIntent(Notification notification) {
		Intent intent = new Intent(context, NotificationReceiver.class);
		intent.setAction("ctrip.business.notification.NotificationReceiver");
		intent.setData(Uri.parse(action));
		intent.putExtra("notifyId", notifyId);
		intent.putExtra("pid", param.pid);
		intent.putExtra("businessType", param.businessType);

		// Time modulo Integer.MAX_VALUE keeps the request code within int range;
		// FLAG_CANCEL_CURRENT replaces an earlier matching PendingIntent rather than keeping its
		// old extras.
		PendingIntent pIntent = PendingIntent.getBroadcast(context,
				(int) (System.currentTimeMillis() % (Integer.MAX_VALUE)),
				intent, PendingIntent.FLAG_CANCEL_CURRENT);

		notification.contentView.setOnClickPendingIntent(R.id.notify_update_area, pIntent);
		notification.contentView.setOnClickPendingIntent(R.id.notify_update, pIntent);
     
		// The expanded view exists only from API 16, so only there does its icon get the same
		// intent.
		if (Build.VERSION.SDK_INT >= 16) {
			notification.bigContentView.setOnClickPendingIntent(R.id.notify_update_big, pIntent);
		}

		return notification;
	}

	@Override
	protected boolean valueCheck() {
		boolean right = super.valueCheck();
		// Content and button text are required as well as the inherited checks, because the
		// layouts above read both.
		right = right&&!StringUtil.emptyOrNull(content)&&!StringUtil.emptyOrNull(buttonText);
		return right;

	}

}

/*
 * Builds a product-style system notification: a compact view with title, content, time and large
 * icon, and on API 16 and later an expanded view with a picture and up to two menu items, each
 * opening its own action through NotificationReceiver. The constructor copies display fields out
 * of ParamModel. buildNotification fills the RemoteViews once valueCheck passes. addPendingIntent
 * then attaches click intents to the expanded view's items, so it relies on bigContentView having
 * been set first.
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
import android.view.View;
import android.widget.RemoteViews;

import com.ctrip.jikecar.R;

import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;

public class ProductNotification extends NotificationContext{

	protected String proLargeIcon = "";

	protected String proTitle = "";

	protected String proContent = "";

	protected String proImagePath = "";

	protected String imagePath0 = "";//次级页图标0

	protected String imagePath1 = "";//次级页图标1

	protected String proText0 = "";//次级页文案0

	protected String proText1 = "";//次级页文案1

	protected String proAction0 = "";//次级页action0

	protected String proAction1 = "";//次级页action1

	public ProductNotification(Context context,ParamModel param) {
		super(context,param);
		this.proLargeIcon = param.proLargeIcon;
		// The expanded title and content come from NotificationUtil.signedString with a default
		// font-tag pair, and both are later passed through Html.fromHtml, so they are read as HTML
		// markup.
		this.proTitle = NotificationUtil.signedString(param.bigTitle, param.bigTitleColor, "<font color=\"#80d9ff\">","</font>");
		this.proContent = NotificationUtil.signedString(param.bigContent, param.bigContentColor, "<font color=\"#ffffff\">","</font>");
		this.proImagePath = param.imagePath;
		this.imagePath0 = param.imagePath0;
		this.imagePath1 = param.imagePath1;
		this.proAction0 = param.action0;
		this.proAction1 = param.action1;
		this.proText0 = param.text0;
		this.proText1 = param.text1;
	}

	@Override
	protected Notification buildNotification() {
		if(!valueCheck()){
			return null;
		}

		Notification notification = super.buildNotification();

		// The time string is computed once and written into both the compact and expanded layouts,
		// so the two views show the same time.
		String myTime = DateUtil.getCalendarStrBySimpleDateFormat(Calendar.getInstance(), 13);


		RemoteViews simpleContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_basic);
		simpleContentView.setTextViewText(R.id.notify_basic_title, Html.fromHtml(title));
		simpleContentView.setTextViewText(R.id.notify_basic_content, Html.fromHtml(content));
		simpleContentView.setTextViewText(R.id.notify_basic_time, myTime);	
		notification.contentView = simpleContentView;


		Bitmap iconBitmap;

		// A failed large-icon load is only logged; the compact view is still used, just without
		// its icon.
		try {
			iconBitmap = NotificationUtil.loadImage(proLargeIcon);
			notification.contentView.setImageViewBitmap(R.id.notify_basic_bigicon, iconBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Expanded views (bigContentView) exist from API level 16, so older devices get only the
		// compact view.
		if(android.os.Build.VERSION.SDK_INT >= 16){
			try {
				RemoteViews bigContentView = new RemoteViews(context.getPackageName(), R.layout.common_notification_product);	
				// Empty expanded title or content falls back to the inherited title and content.
				bigContentView.setTextViewText(R.id.notify_product_title, StringUtil.emptyOrNull(proTitle)?Html.fromHtml(title):Html.fromHtml(proTitle));
				bigContentView.setTextViewText(R.id.notify_product_content, StringUtil.emptyOrNull(proContent)?Html.fromHtml(content):Html.fromHtml(proContent));
				bigContentView.setTextViewText(R.id.notify_product_time, myTime);
				
				bigContentView.setImageViewBitmap(R.id.notify_product_img, NotificationUtil.loadImage(proImagePath));

				// Item 1 gates the whole menu: without both its text and action, the menu is
				// hidden and the notification is returned at once, even if item 0 is complete.
				// When item 1 is complete but item 0 is not, only item 0 and the divider are
				// hidden; otherwise both items are filled.
				if(StringUtil.emptyOrNull(proText1) || StringUtil.emptyOrNull(proAction1)){
					bigContentView.setViewVisibility(R.id.notify_product_menu, View.INVISIBLE);
					notification.bigContentView = bigContentView;
					return notification;
				}else if(StringUtil.emptyOrNull(proText0) || StringUtil.emptyOrNull(proAction0)){
					bigContentView.setViewVisibility(R.id.notify_product_item0, View.INVISIBLE);
					bigContentView.setViewVisibility(R.id.notify_hualidefengexian, View.INVISIBLE);
				}else{
					bigContentView.setImageViewBitmap(R.id.notify_product_img0, NotificationUtil.loadImage(imagePath0));
					// Menu labels are cut to four characters, e.g. "Details" becomes "Deta".
					bigContentView.setTextViewText(R.id.notify_product_text0, proText0.length()>4?proText0.substring(0, 4):proText0);
				}
				bigContentView.setImageViewBitmap(R.id.notify_product_img1, NotificationUtil.loadImage(imagePath1));
				bigContentView.setTextViewText(R.id.notify_product_text1, proText1.length()>4?proText1.substring(0, 4):proText1);
				

				notification.bigContentView = bigContentView;
			} catch (Exception e) {
				// Any failure while building the expanded view discards the whole notification
				// rather than showing a partial one.
				return null;
			}

		}
		return notification;
	}

	@Override
	protected Notification addPendingIntent(Notification notification) {
		// Click targets are set only on the expanded view, so nothing here runs below API 16.
		if(android.os.Build.VERSION.SDK_INT >= 16){
			if(!StringUtil.emptyOrNull(proAction0)){
				// Each item gets its own broadcast carrying its action as intent data plus
				// notifyId, pid and businessType; the item, its image and its text share one
				// PendingIntent, so a tap anywhere on the item does the same thing.
				Intent intent = new Intent(context, NotificationReceiver.class);
				intent.setAction("ctrip.business.notification.NotificationReceiver");
				intent.setData(Uri.parse(proAction0));
				intent.putExtra("notifyId", notifyId);
				intent.putExtra("pid", param.pid);
				intent.putExtra("businessType", param.businessType);
				// The request code is the current time modulo Integer.MAX_VALUE, so the int cast
				// stays non-negative; FLAG_CANCEL_CURRENT replaces any earlier matching
				// PendingIntent instead of reusing its extras.
				PendingIntent	pIntent = PendingIntent.getBroadcast(context ,(int) (System.currentTimeMillis() % (Integer.MAX_VALUE)),intent, PendingIntent.FLAG_CANCEL_CURRENT);
	
				notification.bigContentView.setOnClickPendingIntent(R.id.notify_product_item0, pIntent);
				notification.bigContentView.setOnClickPendingIntent(R.id.notify_product_img0, pIntent);
				notification.bigContentView.setOnClickPendingIntent(R.id.notify_product_text0, pIntent);

			}
			if(!StringUtil.emptyOrNull(proAction1)){
				Intent intent = new Intent(context, NotificationReceiver.class);
				intent.setAction("ctrip.business.notification.NotificationReceiver");
				intent.setData(Uri.parse(proAction1));
				intent.putExtra("notifyId", notifyId);
				intent.putExtra("pid", param.pid);
				intent.putExtra("businessType", param.businessType);
				PendingIntent	pIntent = PendingIntent.getBroadcast(context ,(int) (System.currentTimeMillis() % (Integer.MAX_VALUE)),intent, PendingIntent.FLAG_CANCEL_CURRENT);

				notification.bigContentView.setOnClickPendingIntent(R.id.notify_product_item1, pIntent);
				notification.bigContentView.setOnClickPendingIntent(R.id.notify_product_img1, pIntent);
				notification.bigContentView.setOnClickPendingIntent(R.id.notify_product_text1, pIntent);

			}
		}
		return notification;
	}

	@Override
	protected boolean valueCheck() {
		boolean right = super.valueCheck();
		// Besides the inherited checks, the compact content must be non-empty, since it is the
		// fallback text for both views.
		right = right&&!StringUtil.emptyOrNull(content);
		return right;

	}

}

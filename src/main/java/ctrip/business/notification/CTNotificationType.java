/*
 * Notification categories, system and promotional, checked by
 * CtripNotificationUtil.isNotificationEnable.
 */
package ctrip.business.notification;

public enum CTNotificationType {

	/**
	 * 系统通知
	 */
	CTNotificationTypeSystem,

	/**
	 * 营销通知
	 */
	CTNotificationTypePromotion
	
	;
	
}

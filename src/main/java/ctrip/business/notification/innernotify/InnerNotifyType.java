/*
 * The four in-app notification kinds, used to pick icons and log types.
 */
package ctrip.business.notification.innernotify;

public enum InnerNotifyType {
	
	IM_SINGLE_MESSAGE, IM_GROUP_MESSAGE, ORDER_MESSAGE, OTHER_MESSAGE

}

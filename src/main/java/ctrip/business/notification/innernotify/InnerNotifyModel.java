/*
 * Public data holder for one in-app notification's type, text, link, strong flag and __xyz__
 * value.
 */
package ctrip.business.notification.innernotify;

public class InnerNotifyModel {
	
	/**该消息类型*/
	public InnerNotifyType titleType;
	
	/**消息标题*/
	public String title;
	
	/**消息内容*/
	public String body;
	
	/**外链地址*/
	public String url;
    
	/**消息是否强推*/
	public boolean isStrong = false;
	
	public String __xyz__ = "";

}

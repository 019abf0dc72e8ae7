/*
 * Holds the Weibo endpoints, the OAuth permission scope and the app credentials. The entry
 * activity passes CONSUMER_KEY to WeiboShareSDK.createWeiboAPI when it registers with the Weibo
 * client.
 */
package ctrip.business.share.wbsina;

/**
 * weibo account.
 */
public class WBSinaAuth {

    public static final int    WEIBO_MULTIPLE_MESSAGE_MINI_API_LEVEL = 10351;
    public static final String URL_OAUTH2_ACCESS_AUTHORIZE           = "https://api.weibo.com/oauth2/authorize";
    /**
     * These three are not final, so the credentials can be assigned at run time before the entry
     * activity reads CONSUMER_KEY.
     */
    public static String       CONSUMER_KEY                          = "";
    public static String       CONSUMER_SECRET                       = "";
    public static String       REDIRECTURL                           = "";

    public static final String WEIBO_SERVER                          = "https://upload.api.weibo.com/";

    /**
     * V2 版微博授权时所需的权限。
     */
    public static final String SCOPE = 
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,invitation_write";
}

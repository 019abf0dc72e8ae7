/*
 * A plain holder for the details used to log in a SIP account: SIP ID, server domain, proxy, port
 * as a string, user name and password. The fields are public and can be set directly or all at
 * once through the full constructor.
 */
package ctrip.android.call.voip;

/**
 * 账号基础信息
 */
public class VoIPAccountInfo {

    /** voip id*/
    public String sipId;
    
    /** 服务器域名*/
    public String domain;
    
    /** 服务器proxy域名*/
    public String proxy;
    
    /** 服务器端口*/
    public String port;
    
    /** 用户id*/
    public String userName;
    
    /** 用户密码*/
    public String password;
    
    
    /**
     * 无参构造函数
     */
    public VoIPAccountInfo() {
        super();
    }
    
    
    
    /**
     * 主要构造函数
     */
    public VoIPAccountInfo(String sipId, String domain,String proxy, String port, String userName,
            String password) {
        super();
        this.sipId = sipId;
        this.domain = domain;
        this.proxy = proxy;
        this.port = port;
        this.userName = userName;
        this.password = password;
    }

}

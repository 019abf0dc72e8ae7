/*
 * Extends the pjsua2 Account and turns its SIP callbacks into VoIPCallEngine notifications. A
 * registration callback reports success for a 2xx status and failure for any other code. Callbacks
 * with zero expiration are skipped. An incoming call is wrapped in a VoIPCall, and the full remote
 * address is cut out of its remote URI. The raw request text is then searched for a User-to-User
 * header, whose JSON value becomes the call's partner info and the stored incoming caller uid.
 * Instant messages pass the sender URI and body to the engine.
 */
package ctrip.android.call.voip;

import android.text.TextUtils;

import ctrip.android.call.manager.CtripCallAccountManager;
import ctrip.foundation.util.JsonUtils;
import ctrip.foundation.util.LogUtil;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnIncomingCallParam;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.OnRegStateParam;

public class VoIPAccount extends Account
{
    private final static String TAG="VoIPAccount";
    /**
     * The constructor only stores this config and does nothing else with it.
     */
    public AccountConfig cfg;
    public VoIPMessageUserInfo currentPartenerInfo;


    VoIPAccount(AccountConfig config)
    {
        cfg = config;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {

        System.out.println("-----register state 1:"+prm.getReason()+","+prm.getCode()+", expiration:"+prm.getExpiration()+", thread:"+Thread.currentThread().getName());
        // An expiration of 0 is never reported, so only registrations with a nonzero expiry reach
        // the engine.
        if (prm.getExpiration() != 0) {
            // Integer division keeps the status class: 200 gives 2, which is success, while 401 or
            // 503 give 4 or 5, which are failures.
            boolean isSuccess=(prm.getCode().swigValue()/100 ==2?true:false);
            VoIPCallEngine.instance().notifyRegState(isSuccess?VoIPCallStatus.RegStatus.REG_SUCCESS: VoIPCallStatus.RegStatus.REG_FAILED, prm.getReason());
        }

    }

    @Override
    public void onIncomingCall(OnIncomingCallParam prm) {

        System.out.println("======== Incoming call ======== ");

        try {
            VoIPCall call = new VoIPCall(this, prm.getCallId());
            String remoteUrl = call.getInfo().getRemoteUri();

            String wholeMsg=prm.getRdata().getWholeMsg();
            LogUtil.e(TAG,"whole message:"+prm.getRdata().getWholeMsg()+","+prm.getRdata().getInfo());


            if(!TextUtils.isEmpty(remoteUrl))
            {
                boolean haveFindWholeMsgParam=false;
                try {

                    //先解析全称
                    int index1=remoteUrl.lastIndexOf(" ");
                    String userinfo=index1>=0?remoteUrl.substring(1,index1-1):"";
                    String remoteFul=index1>=0?remoteUrl.substring(index1+2,remoteUrl.length()-1).trim():remoteUrl.replace("<","").replace(">","").trim();
                    call.setRemoteFull(remoteFul);

                    // Header lines are split on CRLF. Each line is split at its first colon only,
                    // so a JSON value that contains colons stays whole.
                    String[] params=wholeMsg.split("\r\n");
                    if(params!=null)
                    {
                        for(String param : params)
                        {
                            String[] oneParam=param.split(":",2);
                            if(oneParam!=null&&oneParam.length==2)
                            {

                                // The header name must match exactly after trimming, and case
                                // counts.
                                if(TextUtils.equals(oneParam[0].trim(),"User-to-User"))
                                {
                                    LogUtil.e(TAG,"find User-to-User:"+oneParam[0].trim()+","+oneParam[1].trim());

                                    VoIPMessageUserInfo info=null;

                                    // 解析Json包
                                    try {
                                        // A successful parse stores the caller uid. A parse
                                        // exception instead sets a fallback info with a default
                                        // display name. A null result leaves the partner info
                                        // null.
                                        info = JsonUtils.parse(oneParam[1].trim(),VoIPMessageUserInfo.class);
                                        if(info != null){
                                            CtripCallAccountManager.instance().setInComingCallUid(info.userId);
                                        }
                                    } catch (Exception e) {
                                        info=new VoIPMessageUserInfo();
                                        info.name="应用用户";
                                        LogUtil.e(TAG,"error when parse user info json",e);

                                    }
                                    call.setPartenerInfo(info);
                                    // Only the first User-to-User header is used, because the loop
                                    // stops here.
                                    haveFindWholeMsgParam=true;
                                    break;
                                }
                            }
                        }
                    }

                    LogUtil.d(TAG, "partener info:" + userinfo);


                }
                catch(Exception e)
                {
                    LogUtil.e(TAG,"error when parse user info",e);
                }

                // If no header was found, or an exception was thrown before one was handled, the
                // partner info is set to null explicitly.
                if(!haveFindWholeMsgParam)
                {
                    call.setPartenerInfo(null);
                }

            }



            // The engine is notified even when the URI is empty or header parsing failed. Only an
            // exception while creating the call or reading its info skips this step.
            VoIPCallEngine.instance().notifyIncomingCall(call);


        }
        catch(Exception e)
        {
            LogUtil.e(TAG,e.getMessage(),e);
        }
    }

    @Override
    public void onInstantMessage(OnInstantMessageParam prm) {
        try{
            LogUtil.d(TAG,"======== Incoming pager ======== "+prm.getMsgBody());

            // The engine receives both the sender URI and the body; any exception is logged and
            // dropped.
            VoIPCallEngine.instance().notifyCommingData(prm.getFromUri(), prm.getMsgBody());
        }catch(Exception e){
            LogUtil.e(TAG,e.getMessage(),e);
        }

    }



    /**
     * None of this class's callbacks set this field; it changes only through this setter or direct
     * public access.
     */
    public void setCurrentPartenerInfo(VoIPMessageUserInfo currentPartenerInfo) {
        this.currentPartenerInfo = currentPartenerInfo;
    }
    public VoIPMessageUserInfo getCurrentPartenerInfo() {
        return currentPartenerInfo;
    }

}

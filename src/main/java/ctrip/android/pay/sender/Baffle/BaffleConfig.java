/*
 * Keeps the mock server settings in static fields shared across the process and decides whether
 * requests go to it. refreshBaffleConfigFromServer first stores host, port and user id, then
 * probes the server on a new thread and sets USE_BAFFLE from the outcome, reporting to the given
 * handler. buildBaffleURl reads those same fields, so it gives a usable URL only after they are
 * set. closeBaffle turns the mock server off and empties baffleUserList.
 */
package ctrip.android.pay.sender.Baffle;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import ctrip.android.pay.view.utils.PayFileLogUtil;

import java.util.HashMap;

public class BaffleConfig {
    // 必要的几个配置
    public static boolean USE_BAFFLE = false;
    public static String baffle_ip = "";
    public static int baffle_port = 0;
    public static String baffle_userid = "";

    // 挡板服务器不支持当前服务时使用的响应状态
    public static final String BAFFLE_NOT_SELECTED = "BAFFLE_NOT_SELECTED";

    public static HashMap<String, String> baffleUserList = new HashMap<String, String>();

    /**
     * 关闭挡板
     */
    public static void closeBaffle() {
        if (baffleUserList != null) {
            baffleUserList.clear();
        }

        USE_BAFFLE = false;
    }

    /**
     * 刷新各种配置，从服务器端刷新
     *
     * @param handler
     * @param baffle_ip
     * @param baffle_port
     * @param baffle_userid
     */
    public static void refreshBaffleConfigFromServer(final Handler handler, String baffle_ip, int baffle_port,
                                                     String baffle_userid) {
        // The fields are written on the calling thread before the probe thread starts, so the
        // probe URL and any later buildBaffleURl call use the new values.
        BaffleConfig.baffle_userid = baffle_userid;
        BaffleConfig.baffle_ip = baffle_ip;
        BaffleConfig.baffle_port = baffle_port;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    CtripPayHttpUrlConnection ctripPayHttpClient = new CtripPayHttpUrlConnection();
                    // An empty service code gives the bare endpoint with uid only, used here
                    // purely as a reachability check with a 5000 ms connect timeout. The listener
                    // runs on this background thread, and the handler carries each outcome back
                    // with what = 1 and the message text in obj.
                    ctripPayHttpClient.setHttpGetParam(buildBaffleURl(""), 5000, new HttpResultListener() {
                        @Override
                        public void onResult(int status, String result) {
                            // Only a 200 reply turns the mock server on; a non-200 reply turns it
                            // off and reports the failure to the handler.
                            if (status == CtripPayHttpClient.SUCCESS) {
                                BaffleConfig.USE_BAFFLE = true;
                                Message message = new Message();
                                message.what = 1;
                                message.obj = "成功连接挡板服务器";
                                handler.sendMessage(message);
                            } else {
                                BaffleConfig.USE_BAFFLE = false;
                                Message message = new Message();
                                message.what = 1;
                                message.obj = "连接挡板失败";
                                handler.sendMessage(message);
                            }
                        }
                    });
                    ctripPayHttpClient.startHttpJob();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while probing is handled like a failed reply, so the handler
                    // gets a message in every case.
                    BaffleConfig.USE_BAFFLE = false;
                    Message message = new Message();
                    message.what = 1;
                    message.obj = "连接挡板失败";
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * 构造请求挡板的URL
     *
     * @param serviceCode
     * @return
     */
    public static String buildBaffleURl(String serviceCode) {
        String add = baffle_ip + ":" + baffle_port;

        StringBuilder sb = new StringBuilder();
        sb.append("http://").append(add);
        sb.append("/MockServer/appserver");
        sb.append("?");
        sb.append("uid=").append(baffle_userid);

        if (!TextUtils.isEmpty(serviceCode)) {
            sb.append("&").append("servicecode=").append(serviceCode);
        }
        PayFileLogUtil.writePaymentLog("BaffleConfig buildBaffleURl,url=" + sb);
        return sb.toString();
    }
}

/*
 * Bridges three JavaScript calls to an external wallet app: checking whether a ticket is stored,
 * downloading it and showing it. Each call runs on the main thread, saves its callback tag in a
 * field, and sends an intent carrying the ticket ID, a time-based bounce ID and the action the
 * wallet should reply on. Replies come back as broadcasts to a receiver that the constructor
 * registers on the hosting activity; the receiver maps the RESULT_CODE extra to an error text and
 * calls back with the tag saved for that action. clear unregisters the receiver again.
 */
package ctrip.android.view.h5.plugin;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 三星钱包控件
 * 1、showTicketInSamSungWallet显示三星钱包内容
 * 2、checkTicketInSamSungWallet检查三星钱包是否完成下载
 * 3、downloadTicketInSamSungWallet下载电子票到钱包应用
 */
public class H5SamSungWalletPlugin extends H5Plugin {

    public static String TAG = "SamSungWallet_a";

    /**
     * Each tag is overwritten by the latest call of its kind, so if a second request of one kind
     * is made before the first reply, both replies go to the second tag.
     */
    private String downloadCallbackTagName; //下载回调Tag
    private String showCallbackTagName; //展示回调Tag
    private String checkCallbackTagName; //检查回调Tag
    /**
     * The receiver only matches replies because these strings equal the RESULT_ACTION values put
     * on the outgoing intents.
     */
    private static final String kShowTicketID = "com.ctrip.partners.action.VIEW_TICKET_RESULT";
    private static final String kDownloadTicketID = "com.ctrip.partners.action.DOWNLOAD_TICKET_RESULT";
    private static final String kCheckTicketID = "com.ctrip.partners.action.CHECK_TICKET_RESULT";

    /**
     * Filled with exactly the three result actions in the constructor.
     */
    private IntentFilter intentFilter = new IntentFilter();
    /**
     * Main-looper handler of this class, used by its three bridge methods; it hides the inherited
     * mHandler within this class.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public H5SamSungWalletPlugin(H5Fragment h5Fragment) {
        // h5Activity comes from the base constructor, and msgReciever is already set because field
        // initializers run before this body. With no activity no receiver is registered, and
        // registration errors are swallowed.
        super(h5Fragment);
        intentFilter.addAction(kShowTicketID);
        intentFilter.addAction(kDownloadTicketID);
        intentFilter.addAction(kCheckTicketID);
        try {
            if (h5Activity != null)
                h5Activity.registerReceiver(msgReciever, intentFilter);
        } catch (Exception ex) {
        }
    }

    /**
     * 注册消息监听广播
     */
    private BroadcastReceiver msgReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The receiver runs on the main thread of the registering activity; the action decides
            // which result shape is built and which saved tag receives it.
            if (intent != null) {

                String action = intent.getAction();
                String resultCode = intent.getStringExtra("RESULT_CODE");
                // Download succeeds only for code 100, where getErrorInfo gives null and
                // org.json's put drops errorInfo, leaving {isDownloadSuccess: true}. Code 300
                // gives a failure text and false; an unlisted code gives empty text and still
                // false.
                if (kDownloadTicketID.equals(action)) {
                    String errorReason = getErrorInfo(resultCode);
                    JSONObject outObj = new JSONObject();
                    try {
                        outObj.put("errorInfo", errorReason);
                        if (errorReason == null) {
                            outObj.put("isDownloadSuccess", true);
                        } else {
                            outObj.put("isDownloadSuccess", false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(downloadCallbackTagName, outObj);

                } else if (kShowTicketID.equals(action)) {
                    String errorReason = getErrorInfo(resultCode);
                    JSONObject outObj = new JSONObject();
                    try {
                        outObj.put("errorInfo", errorReason);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callBackToH5(showCallbackTagName, outObj);
                } else if (kCheckTicketID.equals(action)) {
                    // For a check, code 200 gets its own text saying the ticket ID does not exist
                    // instead of the download-failure text. isInSamSungWallet is true only for
                    // code 100; for example code 999 gives errorInfo "" and false.
                    String errorReason = "";
                    if ("200".equals(resultCode)) {
                        errorReason = "票券ID不存在";
                    } else {
                        errorReason = getErrorInfo(resultCode);
                    }

                    JSONObject outObj = new JSONObject();
                    try {
                        outObj.put("errorInfo", errorReason);
                        if (errorReason != null) {
                            outObj.put("isInSamSungWallet", false);
                        } else {
                            outObj.put("isInSamSungWallet", true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    callBackToH5(checkCallbackTagName, outObj);
                }
            }
        }
    };

    /**
     * 获取错误信息
     */
    private String getErrorInfo(String resultCode) {
        // Success is encoded as null, each listed failure code gets its message, and any other
        // code, null included, keeps the empty string; callers treat only null as success.
        String errorReason = "";
        if ("100".equals(resultCode)) {    //成功 errorInfo为空
            errorReason = null;
        } else if ("200".equals(resultCode)) {
            errorReason = "下载票券失败";
        } else if ("300".equals(resultCode)) {
            errorReason = "网络链接中断，下载票券失败";
        } else if ("400".equals(resultCode)) {
            errorReason = "手机钱包内部错误，下载票券失败";
        } else if ("500".equals(resultCode)) {
            errorReason = "票务数据过大，下载票券失败";
        } else if ("600".equals(resultCode)) {
            errorReason = "同步错误，下载票券失败";
        }
        return errorReason;
    }

    /**
     * The catch also absorbs a null h5Activity and a receiver that was never registered.
     */
    @Override
    public void clear() {
        super.clear();
        try {
            h5Activity.unregisterReceiver(msgReciever);
        } catch (Exception ex) {
        }
    }


    /**
     * @param param checkTicketInSamSungWallet(param)
     */
    @JavascriptInterface
    public void checkTicketInSamSungWallet(final String param) {
        // The check goes out as a broadcast, unlike download and show, which start wallet
        // activities by explicit component; nothing is sent without an activity.
        this.writeLog(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject outJsonObj = cmd.getArgumentsDict();
                String ticketID = outJsonObj.optString("ticketID", "");
                checkCallbackTagName = cmd.getCallbackTagName();
                Intent intent = new Intent();
                intent.setAction("com.sec.android.wallet.action.CHECK_TICKET");
                intent.putExtra("TICKET_ID", ticketID);
                // Current time in milliseconds as a string, so each request carries a fresh value.
                intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
                intent.putExtra("RESULT_ACTION", "com.ctrip.partners.action.CHECK_TICKET_RESULT");
                if (h5Activity != null) {
                    h5Activity.sendBroadcast(intent);
                }
            }
        });


    }


    /**
     * @param param downloadTicketInSamSungWallet(param)
     */
    @JavascriptInterface
    public void downloadTicketInSamSungWallet(final String param) {
        this.writeLog(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                JSONObject outJsonObj = cmd.getArgumentsDict();
                String ticketID = outJsonObj.optString("ticketID", "");
                // The tag is saved before the intent is sent, so the reply is routed to this
                // request's callback unless a later download replaces it.
                downloadCallbackTagName = cmd.getCallbackTagName();
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.sec.android.wallet",
                        "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDownloadActivity")); //手机钱包的下载入口
                intent.putExtra("TICKET_ID", ticketID);
                intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
                intent.putExtra("RESULT_ACTION", "com.ctrip.partners.action.DOWNLOAD_TICKET_RESULT");
                if (h5Activity != null) {
                    h5Activity.startActivity(intent);
                }
            }
        });
    }

    /**
     * @param param showTicketInSamSungWallet(param)
     */
    @JavascriptInterface
    public void showTicketInSamSungWallet(final String param) {
        // Mirrors the download call but opens the wallet's detail screen and asks for a
        // VIEW_TICKET_RESULT reply, which the receiver answers with errorInfo only.
        this.writeLog(param);
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                H5URLCommand cmd = new H5URLCommand(param);
                showCallbackTagName = cmd.getCallbackTagName();

                JSONObject outJsonObj = cmd.getArgumentsDict();
                String ticketID = outJsonObj.optString("ticketID", "");

                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.sec.android.wallet",
                        "com.sec.android.wallet.ui.activity.ticket.ExternalTicketDetailViewActivity")); //手机钱包的展示
                intent.putExtra("TICKET_ID", ticketID);
                intent.putExtra("BOUNCE_ID", "" + System.currentTimeMillis());
                intent.putExtra("RESULT_ACTION", "com.ctrip.partners.action.VIEW_TICKET_RESULT");
                if (h5Activity != null) {
                    h5Activity.startActivity(intent);
                }

            }
        });
    }

}

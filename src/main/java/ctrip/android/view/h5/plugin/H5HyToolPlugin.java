/*
 * Answers two kinds of page request. checkInstalledApp maps app aliases to package ids through the
 * packageIdlist map filled by initPackage, then reports for each whether it is installed.
 * chooseContact starts a contact pick, and that flow is split across three methods. chooseContact
 * saves the callback tag in a field and requests READ_CONTACTS, readContact launches the system
 * picker, and callbackAddressToHybrid sends the picked contact, or a failure, back under the saved
 * tag.
 */
package ctrip.android.view.h5.plugin;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.JavascriptInterface;

import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid tool plugin API: installed-app check and contact picking
 */

public class H5HyToolPlugin extends H5Plugin {

	public static final String TAG = "HyTool_a";
    /**
     * Maps lowercase app aliases to package ids. initPackage fills it on every checkInstalledApp
     * call, and writing the same keys again leaves it unchanged.
     */
    private HashMap<String, String> packageIdlist = new HashMap<String, String>();
    /**
     * Shared between chooseContact and callbackAddressToHybrid. Each chooseContact call replaces
     * the tag, so the reply goes to the most recent caller's tag.
     */
    private String chooseContactFromAddressbookCallbackName = null;

    /**
     * Check whether Some mobile app installed
     * @param parm
     * @example {"apps": [{"name":"wechat"},{"name":"weibo"},..]}
     */
	@JavascriptInterface
    public void checkInstalledApp(final String parm) {
        final H5URLCommand cmd = new H5URLCommand(parm);
        initPackage();
        mHandler.post(new Runnable() {

            @Override
            public void run() {

                JSONObject jsonObject = cmd.getArgumentsDict();
                JSONArray apps;
                JSONObject result = new JSONObject();
                boolean ok = true;
                try {
                    apps = jsonObject.getJSONArray("apps");
                    for(int i=0;i<apps.length();i++){
                        // A missing name throws, which stops the loop and reports ret false with
                        // whatever results were set so far.
                        String name = (String) apps.getJSONObject(i).get("name");
                        // Each app starts as false, so an alias absent from packageIdlist is
                        // reported as not installed. The alias is lowercased before lookup, so any
                        // letter case matches.
                        result.put(name,false);
                        if(!StringUtil.emptyOrNull(name)){
                            String pkName = packageIdlist.get(name.toLowerCase());
                            if(!StringUtil.emptyOrNull(pkName)){
                                result.put(name,DeviceInfoUtil.isAppInstalled(mContext,pkName));
                            }
                        }else {
                            // For an empty name, the element's own JSON text is checked as the
                            // package id, and the result is stored under the empty key.
                            String androidPkgId = apps.get(i).toString();
                            result.put(name,DeviceInfoUtil.isAppInstalled(mContext,androidPkgId));
                        }
                    }
                } catch (JSONException e) {
                    ok = false;
                    e.printStackTrace();
                }

                JSONObject backParam = new JSONObject();
                try {
                    backParam.put("ret", ok);
                    backParam.put("data", result);
                    backParam.put("errmsg", "");
                    // errcode follows ok: 0 when every entry parsed, 1 after a JSONException.
                    backParam.put("errcode", ok ? 0 : 1);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                callBackToH5(cmd.getCallbackTagName(), backParam);

            }
        });
    }

    /**
     * H5 get contact
     * @param param
     * @example {"data":{"name":"","birth":"","phones":[{""},{""}],"emails":[{""},{""}]},"errmsg":"","errcode":0,"result":"ok"}
     */
    @JavascriptInterface
    public void chooseContact(String param){

        final H5URLCommand cmd = new H5URLCommand(param);
        chooseContactFromAddressbookCallbackName = cmd.getCallbackTagName();
        if(h5Fragment != null){
            h5Fragment.checkPermissions(REQUEST_CODE_HY_READ_CONTACT, new String[]{android.Manifest.permission.READ_CONTACTS});
        }
    }

    /**
     * configure common mobile package id
     */
    public void initPackage(){
        packageIdlist.put("wechat","com.tencent.mm");
        packageIdlist.put("sinaweibo","com.sina.weibo");
        packageIdlist.put("slipay","com.eg.android.AlipayGphone");
        packageIdlist.put("aaidumap","com.baidu.BaiduMap");
        packageIdlist.put("amap","com.autonavi.minimap");
        packageIdlist.put("qq", "com.tencent.mobileqq");
        packageIdlist.put("ctriptravel","ctrip.android.view");
        packageIdlist.put("qunartravel","com.Qunar");
        packageIdlist.put("googlemaps","com.google.android.apps.maps");
    }

    public void callbackAddressToHybrid(Uri contacterUri) {
        JSONObject backParam = new JSONObject();
        // A null URI gives ret false and errcode 1 with empty data.
        if(contacterUri == null){
            try {
                backParam.put("ret", false);
                backParam.put("data", "");
                backParam.put("errmsg", "");
                backParam.put("errcode", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(chooseContactFromAddressbookCallbackName, backParam);
        }else{
            try {
                backParam.put("ret", true);
                // H5BusinessPlugin.wrapContactJson builds the contact JSON from the URI using the
                // activity.
                backParam.put("data", H5BusinessPlugin.wrapContactJson(h5Activity,contacterUri));
                backParam.put("errmsg", "");
                backParam.put("errcode", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBackToH5(chooseContactFromAddressbookCallbackName, backParam);
        }

    }

    /**
     * read contact
     */
    public void readContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        if(h5Fragment != null){
            // Started through the fragment with request code 0xff02. With no fragment, nothing is
            // launched.
            h5Fragment.startActivityForResult(intent, 0xff02);
        }
    }
}

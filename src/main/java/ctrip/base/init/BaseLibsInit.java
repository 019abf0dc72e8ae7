/*
 * Registers the app's adapters with the shared base libraries at startup. init sets the activity
 * shadow class and the foundation context. It then installs, in order, the permission dialog, bus
 * and bundle setup, the HTTP base-URL, header and logging factories, the SOTP business bridge, the
 * action log bridge and the scanner launcher, and it ends with the AB test and package install
 * providers. The URL, header and scanner callbacks and the AB test filter carry most of the logic;
 * the rest largely forward to app helpers.
 */
package ctrip.base.init;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import ctrip.android.basebusiness.BaseBusinessConfig;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.permission.PermissionConfig;
import ctrip.android.basebusiness.sotp.ISOTPBusiness;
import ctrip.android.basebusiness.sotp.SOTPConfig;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bundle.framework.BundleCore;
import ctrip.android.bundle.framework.BundleFacade;
import ctrip.android.bundle.framework.BundleImpl;
import ctrip.android.bundle.hotpatch.HotPatchManager;
import ctrip.android.bundle.ubt.ActionLog;
import ctrip.android.bundle.ubt.ActionLogInfo;
import ctrip.android.bus.Bus;
import ctrip.android.http.HttpConfig;
import ctrip.android.http.IBaseUrlFactory;
import ctrip.android.http.IHttpHeaderFactory;
import ctrip.android.http.ILoggerFactory;
import ctrip.android.pkg.InstallProvider;
import ctrip.android.pkg.PackageConfig;
import ctrip.android.service.abtest.ABTestConfig;
import ctrip.android.service.abtest.ABTestFilter;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.scan.CTScanParamsModel;
import ctrip.android.view.scan.CTScanResultCallback;
import ctrip.android.view.scan.ScanConfig;
import ctrip.base.component.CtripActivityShadow;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.autotest.AutoTestConfigManager;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.User;
import ctrip.business.permission.PermissionSettingDialog;
import ctrip.business.sotp.CtripBusiness;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class BaseLibsInit {
    private static boolean kAlreadyTrigger = false;

    public static void init(Context applicationContext) {

        LogUtil.e("start base libs");
        CtripBaseActivity.setActivityShadowClz(CtripActivityShadow.class);

        // Set before any library is configured; the header callbacks below later look up the
        // application through FoundationContextHolder.
        FoundationContextHolder.setContext(applicationContext);

        // Each call builds and shows a new dialog; the positive button carries the cancel label
        // and listener, and the negative button carries the settings label and listener.
        BaseBusinessConfig.instance().config(new PermissionConfig.PermissionConfigInterface() {
            @Override
            public void showPermissionDialog(String message,
                                             Activity context,
                                             DialogInterface.OnClickListener cancleListener,
                                             DialogInterface.OnClickListener settingListener) {

                PermissionSettingDialog.Builder builder = new PermissionSettingDialog.Builder(context);
                builder.setMessage(message);
                builder.setPositiveButton("取消", cancleListener);
                builder.setNegativeButton("设置", settingListener);
                builder.create().show();
            }
        });

        BundleInit.intBusAndBundle(CtripBaseApplication.getInstance());

        // http 初始化
        HttpConfig.init(new IBaseUrlFactory() {
            @Override
            public String getBaseUrl(String pathUrl, boolean isHttps) {
                String URL_FAT_PREFIX = "gateway.m.fws.qa.internal.example/restapi/soa2/";
                String URL_UAT_PREFIX = "gateway.m.uat.qa.internal.example/restapi/soa2/";
                String URL_PRO_PREFIX = "m.travel.example/restapi/soa2/";
                String URL_SSL_PRO_PREFIX = "m.travel.example/restapi/soa2/";
                StringBuilder urlBuilder = new StringBuilder();
                urlBuilder.append(isHttps ? "https://" : "http://");
                if (Env.isFAT()) {
                    urlBuilder.append(URL_FAT_PREFIX);
                } else if (Env.isUAT()) {
                    urlBuilder.append(URL_UAT_PREFIX);
                } else {
                    urlBuilder.append(isHttps ?
                            URL_SSL_PRO_PREFIX : URL_PRO_PREFIX);
                }
                return urlBuilder.toString();
            }
        }, new IHttpHeaderFactory() {
            Map<String, String> headers;

            @Override
            public Map<String, String> getHttpHeaders() {
                // Built once on the first call and cached in this anonymous factory. Later calls
                // return the same map instance, so the user agent is read only once and any change
                // a caller makes to the map persists into later requests.
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    headers.put("User-Agent", DeviceUtil.getUserAgent() + "_SOAHTTP");
                }
                return headers;
            }

            @Override
            public JSONObject getFastJsonHead(Map<String, Object> extension) {
                // Head fields come from config constants, the login ticket, the client and Android
                // ids, and the "sauth" default shared preference, which becomes an empty string
                // when unset.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
                JSONObject headObject = new JSONObject();
                try {
                    headObject.put("syscode", CtripConfig.SYSTEMCODE);
                    headObject.put("lang", "01");
                    headObject.put("auth", CtripLoginManager.getLoginTicket());
                    headObject.put("cid", ClientID.getClientID());
                    headObject.put("ctok", DeviceInfoUtil.getAndroidID());
                    headObject.put("cver", CtripConfig.VERSION);
                    headObject.put("sid", CtripConfig.SOURCEID);
                    headObject.put("sauth", sharedPreferences.getString("sauth", ""));

                    // A null or empty extension map adds no "extension" key. Otherwise each entry
                    // becomes one name/value object in the map's iteration order; e.g. {"k": 1}
                    // yields "extension": [{"name": "k", "value": 1}].
                    if (extension != null && extension.keySet().size() > 0) {
                        JSONArray extensionArray = new JSONArray();
                        for (String key : extension.keySet()) {
                            JSONObject ext = new JSONObject();
                            ext.put("name", key);
                            ext.put("value", extension.get(key));
                            extensionArray.add(ext);
                        }
                        headObject.put("extension", extensionArray);
                    }
                } catch (Exception e) {
                    // A failure is only printed; the head is still returned with whatever keys
                    // were added before it.
                    e.printStackTrace();
                }
                return headObject;
            }

            @Override
            public org.json.JSONObject getJSONHead(Map<String, Object> extension) {
                // Same fields and extension layout as the fastjson head, but built with org.json
                // types; org.json's put declares a checked JSONException, which the catch below
                // covers.
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication());
                org.json.JSONObject headObject = new org.json.JSONObject();
                try {
                    headObject.put("syscode", CtripConfig.SYSTEMCODE);
                    headObject.put("lang", "01");
                    headObject.put("auth", CtripLoginManager.getLoginTicket());
                    headObject.put("cid", ClientID.getClientID());
                    headObject.put("ctok", DeviceInfoUtil.getAndroidID());
                    headObject.put("cver", CtripConfig.VERSION);
                    headObject.put("sid", CtripConfig.SOURCEID);
                    headObject.put("sauth", sharedPreferences.getString("sauth", ""));

                    if (extension != null && extension.keySet().size() > 0) {
                        org.json.JSONArray extensionArray = new org.json.JSONArray();
                        for (String key : extension.keySet()) {
                            // The entries are org.json objects placed inside an org.json array.
                            org.json.JSONObject ext = new org.json.JSONObject();
                            ext.put("name", key);
                            ext.put("value", extension.get(key));
                            extensionArray.put(ext);
                        }
                        headObject.put("extension", extensionArray);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return headObject;
            }
        }, new ILoggerFactory() {
            @Override
            public void logMonitor(String metricsName, Number value,
                                   HashMap<String, String> extInfo) {
                LogUtil.logMonitor(metricsName, value, extInfo);
            }

            // Any non-production environment, or any package that is not MCD, keeps logging on.
            @Override
            public boolean logOpen() {
            	//生产环境的MCD包不打开日志
            	return !Env.isProEnv() || !ctrip.android.basebusiness.env.Package.isMCDPackage();
            }
        }, Env.isTestEnv());

        // Routes SOTP library requests and response-model registration to the app's business layer
        // unchanged.
        SOTPConfig.instance().config(new ISOTPBusiness() {
            @Override
            public BusinessResponseEntity excuteData(
                    BusinessRequestEntity requestEntity) {
                return CtripBusiness.excuteData(requestEntity);
            }

            @Override
            public void putResponseModel(String businessCode,
                                         ResponseModel responseModel) {
                CtripBusiness.putResponseModel(businessCode, responseModel);
            }
        });

        // Forwards library trace and metric events to the app's action log utility unchanged.
        ActionLogInfo.instance().setActionLog(new ActionLog() {
            @Override
            public void logTrace(String trace, Object description,
                                 Map<String, String> options) {
                CtripActionLogUtil.logTrace(trace, description, options);
            }

            @Override
            public void logMetrics(String name, Double value,
                                   Map<String, String> tags) {
                CtripActionLogUtil.logMetrics(name, value, tags);
            }
        });


        ScanConfig.config(new ScanConfig.ScanViewProvider() {
            @Override
            public void scanFromCamera(Activity activity, String id, CTScanParamsModel paramsModel, CTScanResultCallback resultCallback) {

                Class<?> clazz;

                // A null params model and a null scanner UI both resolve to DEFAULT.
                CTScanParamsModel.CTScannerUI scannerUI = paramsModel == null ? null : paramsModel.getScannerUI();
                if (scannerUI == null) {
                    scannerUI = CTScanParamsModel.CTScannerUI.DEFAULT;
                }

                switch (scannerUI) {
                    case FOR_CRUISE:
                        // paramsModel is non-null here, because a null model resolves to DEFAULT
                        // above. A non-empty image path selects the library activity; an empty or
                        // null one selects the camera activity.
                        String imgPath = paramsModel.getImagePath();
                        if (!StringUtil.emptyOrNull(imgPath)) {
                            clazz = (Class<?>) Bus.callData(activity, "myctrip/getActivityFromLibrary");
                        } else {
                            clazz = (Class<?>) Bus.callData(activity, "myctrip/getActivityFromCamera");
                        }
                        break;

                    case DEFAULT:
                    default:
                        clazz = (Class<?>) Bus.callData(activity, "myctrip/getActivityFromCamera");
                        break;
                }

                // The bus may return no activity class; then nothing is launched.
                if (clazz != null) {
                    // A null model falls back to a default one here.
                    if (paramsModel == null) {
                        paramsModel = new CTScanParamsModel();
                    }

                    // The scanner trace carrying the business code is logged before the activity
                    // starts.
                    HashMap params = new HashMap();
                    params.put("BizCode", paramsModel.getBizCode());
                    LogUtil.logTrace("o_card_scanner", params);

                    Intent scanCard = new Intent(activity, clazz);
                    scanCard.putExtra("CommonPassengerCardScan", true);
                    scanCard.putExtra("ScanManagerID", id);
                    scanCard.putExtra("BusinessCode", paramsModel.getBizCode());
                    scanCard.putExtra("DefaultCardType", paramsModel.getDefaultCardType().getValue());

                    //增加扫描 UI类型
                    scanCard.putExtra("ScannerUI", scannerUI.name());
                    scanCard.putExtra("NeedImgSelect", paramsModel.isNeedImgSelect());
                    // Starts from the caller's activity; the scan id, business code, card type,
                    // resolved UI name and image-select flag travel as intent extras.
                    activity.startActivity(scanCard);
                }

            }
        });


        // AB testing and package installation are configured last, after the HTTP and bundle setup
        // above.
        initABTest(applicationContext);

        initPackage();

    }

    private static void initPackage() {
        // A hotfix install result of true becomes 1 and false becomes 0; an unknown bundle name
        // yields an empty path instead of null.
        PackageConfig.init(CtripConfig.APP_ID, new InstallProvider() {
            @Override
            public int installHotfix(String hotFixModelName, InputStream inputStream) {
                return HotPatchManager.getInstance().installHotPatch(hotFixModelName, inputStream) ? 1 : 0;
            }

            @Override
            public boolean installBundle(String bundlePackageName, String fileName) {
                return BundleFacade.remoteLoadUpgrade(bundlePackageName, fileName);
            }

            @Override
            public String getBundleOriginalApkPath(String bundleName) {
                BundleImpl bundle = BundleCore.getInstance().getBundle(bundleName);
                return bundle == null ? "" : bundle.getOriginBundlePath();
            }
        });
    }

    public static void initABTest(Context applicationContext) {
        // Each config getter reads its value when called, so the user id follows later logins and
        // is not fixed at init.
        CtripABTestingManager.getInstance().init(new ABTestConfig() {


            @Override
            public String getUserId() {
                return User.getUserID();
            }

            @Override
            public String getAppID() {
                return CtripConfig.APP_ID;
            }

            @Override
            public String getClientId() {
                return ClientID.getClientID();
            }

            @Override
            public String getSystemCode() {
                return CtripConfig.SYSTEMCODE;
            }

            @Override
            public String getSourceId() {
                return CtripConfig.SOURCEID;
            }

            @Override
            public String getAppVersion() {
                return CtripConfig.VERSION;
            }
        }, new ABTestFilter() {

            @Override
            public CtripABTestingManager.CtripABTestResultModel extABTestfilter(String extExpCode, Map<String, Object> params) {
                // Overrides apply only in a test environment with auto-test config enabled. E.g.
                // when the auto-test config maps an experiment code to a version string, the
                // filter returns a model with that code and version. It returns null in all other
                // cases, including codes with no entry.
                if (Env.isTestEnv() && AutoTestConfigManager.isAutoTestConfig()) {
                    String abResult = AutoTestConfigManager.getABTestResultForAutoTest(extExpCode);
                    if (abResult != null) {
                        CtripABTestingManager.CtripABTestResultModel model = new CtripABTestingManager.CtripABTestResultModel();
                        model.expCode = extExpCode;
                        model.expVersion = abResult;
                        return model;
                    }
                }
                return null;
            }
        });
    }
}

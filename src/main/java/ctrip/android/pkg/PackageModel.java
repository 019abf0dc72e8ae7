/*
 * Describes one downloadable package, built from server JSON or from a string map, and passed
 * between the manager, downloader and status report. Identity is held in two field pairs,
 * productName/productCode and packageID/hybridPackageInfoID. Both constructors set each pair
 * equal, and getProductName and getPkgId prefer productCode and hybridPackageInfoID when they are
 * non-empty. Mutable state such as downloadCallback and isDownloadedFromServer is set by the
 * manager after construction.
 */
package ctrip.android.pkg;

import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageModel {
    //Hybrid包的类型
    public final static String pkgType_Hybrid = "Hybrid";
    //下载ReactNative包的类型
    public final static String pkgType_ReactNative = "ReactNative";
    //下载Plugin包的类型
    public final static String pkgType_Plugin = "Plugin";
    //下载Bundle包的类型
    public final static String pkgType_Bundle = "Bundle";
    //下载Hotfix包的类型
    public final static String pkgType_Hotfix = "Hotfix";
    //下载Custom包的类型
    public final static String pkgType_Custom = "CustomPublish";

    public PackageModel() {

    }

    //json返回数据的索引项: pkgId, pkgName, pkgType, pkgURL, pkgDescription, signature, priority, pkgSize
    public String packageID;
    public String productName;
    // 与productName相同，getProductName优先使用此字段
    public String productCode;
    // 与packageID相同，getPkgId优先使用此字段
    public String hybridPackageInfoID;
    public String packageType;
    public int productId;
    // md5值
    public String signCode;
    //包的下载地址
    public String pkgURL;
    public String localFileName;
    public String requestPkgID;
    //描述信息
    public String description;
    //pkg包的优先级
    public int priorityLeve;
    /**
     * Listener the manager attaches before handing a model to the downloader; neither constructor
     * sets it.
     */
    public PackageDownloadListener downloadCallback;
    //下载重试次数
    public int downloadRetryTimes;
    //是否来自服务器
    public boolean isDownloadedFromServer;
    //pkg包的大小
    public int size;
    //版本
    public int dataVersion;
    //包的起始下载时间戳（单位毫秒）
    public long startDownloadTimestamp;
    //是否增量下载,1为增量，0为全量下载
    public int increFlag;
    /**
     * Boxed, so it stays null unless assigned; neither constructor sets it.
     */
    public Boolean isForce;

    public String getPkgId() {
        if (!StringUtil.emptyOrNull(hybridPackageInfoID)) {
            return hybridPackageInfoID;
        }

        return packageID;
    }

    /**
     * Writes both id fields, so getPkgId returns this value whichever field it reads.
     */
    public void setPkgId(String pkgId) {
        this.hybridPackageInfoID = pkgId;
        this.packageID = pkgId;
    }

    public String getProductName() {
        if (!StringUtil.emptyOrNull(productCode)) {
            return productCode;
        }

        return productName;
    }

    /**
     * A missing key, or a JSONException from getString, yields an empty string rather than null.
     */
    private static String getString(JSONObject jsonObj, String key) {
        String value = "";
        if (jsonObj.has(key)) {
            try {
                value = jsonObj.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Maps server JSON keys to fields, with missing keys becoming empty strings. Priority is
     * parsed with 100 as toInt's second argument; 100 is above kMaxMustDownloadPriporty, so the
     * manager's V3 filter keeps such a package only if it is Hotfix, Bundle or common.
     */
    public PackageModel(JSONObject item) {
        productName = getString(item, "pkgName");
        setPkgId(getString(item, "pkgId"));
        packageType = getString(item, "pkgType");
        pkgURL = getString(item, "pkgURL");
        signCode = getString(item, "signature");
        productCode = productName;
        size = StringUtil.toInt(getString(item, "pkgSize"));
        priorityLeve = StringUtil.toInt(getString(item, "priority"), 100);
        description = getString(item, "pkgDescription");
    }

    /**
     * The map uses productName rather than pkgName. size, priority and dataVersion stay 0, and a
     * priority of 0 passes the manager's must-download filter.
     */
    public PackageModel(HashMap<String, String> item) {
        try {
            productName = item.get("productName");
            // 没有产品code，直接使用productName复制过来
            productCode = productName;
            packageType = item.get("pkgType");
            signCode = item.get("signature");
            pkgURL = item.get("pkgURL");
            setPkgId(item.get("pkgId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    用于日志记录的包信息
     */
    public JSONObject toLogMetaInfo() {
        // Only id, URL and type are logged; a failed put leaves the keys added before it.
        JSONObject dict = new JSONObject();
        try {
            dict.put("pkgId", getPkgId());
            dict.put("pkgURL", pkgURL);
            dict.put("pkgType", packageType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dict;
    }

    @Override
    public String toString() {
        // Used in the manager's business log line; it prints productName, not productCode.
        return "[" + productName + "]:" + getPkgId() + ", URL:" + pkgURL;
    }
}

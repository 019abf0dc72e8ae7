/*
 * Stores the home page's A/B test groups in a private SharedPreferences file so they can be read
 * locally later. saveTestResultForHomeRecommend registers a callback with the A/B testing manager,
 * and each time that callback fires, saveTestResult looks up every experiment code again and
 * writes one string per preference key. The public static strings below are those preference keys,
 * so code that reads the file has to use the same values. When the manager returns no result model
 * for a code, a fixed default group is written instead, which means every key holds a value after
 * the first callback.
 */
package ctrip.android.publicproduct.home.sender;

import android.content.SharedPreferences;

import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页AB测试类
 * 需要接口返回才能确定分组的AB测试结果在这里解析并保存
 */
public class HomeABTestManager {
    /**
     * Preference keys, not experiment codes: each maps to one experiment code queried in
     * saveTestResult. Because they are non-final, reassigning one changes where later results are
     * written and read.
     */
    public static String mHomeCustomService = "homeCustomService";// 客服AB测试
    public static String mHomeDiscoveryABTest = "homeDiscoveryABTest";// 优选AB测试
    public static String mHomeEnhanceABTest = "homeEnhanceABTest";
    /**
     * Unlike the neighbouring keys this one is final, and it is looked up with UBTType "Crash"
     * rather than "Home".
     */
    public static final String CRASH_SWITCH_ABTEST = "CRASH_SWITCH_ABTEST";
    public static String mHomeABResult = "HomeABResult";
    public static final String MYCTRIP_HOME_FRAGMENT = "MYCTRIP_HOME_FRAGMENT";// 我的携程首页Native改造
    public static String mHomeSaleHotelLayoutABTest = "homeSaleHotelLayoutABTest";//首页酒店促销AB测试
    public static String mHomeSecondFlowABTest = "homeSecondFlowABTest";//首页双流量AB
    public static String mUploadHostABTest = "uploadHostABTest";//上车点AB

    // 首页LBS iBeacon 扫一扫
    public static String mHomeLBSABTest = "homeLBSABTest";
    // 首页语音助手
    public static String mHomeVoiceABTest = "homeVoiceABTest";
    // 首页周边
    public static String mHomeAroundABTest = "homeAroundABTest";
    // 首页-优选主题周边用文案和图片的方式展示
    public static String mHomeSubjectLayoutABTest = "homeSubjectLayoutABTest";
    // 酒店&机票二阶流量提示位置
    public static String mHomeSaleLayoutOrderABTest = "homeSaleLayoutOrderABTest";

    /**
     * These two keys hold the groups for the 170503_ind_eguid and 170707_ind_dest2 experiments.
     */
    public static String mHomeFindDesABTest = "homeFindDesABTest";
    public static String mHomeFindDesBigImageABTest = "homeFindDesBigImageABTest";

    /**
     * Written from experiment 170714_ind_event, the last lookup in saveTestResult.
     */
    public static String mHomeHotEventABTest = "homeHotEventABTest";


    /**
     * 注册AB测试结果回调，结果返回后保存首页相关AB测试结果。
     */
    public static void saveTestResultForHomeRecommend() {
        // The callback's result list is ignored; saveTestResult queries the manager again by code,
        // so only results the manager can return at that moment are saved.
        CtripABTestingManager.getInstance().addABTestResultCallback(new CtripABTestingManager
                .OnABResultCallback() {
            @Override
            public void onResult(ArrayList<CtripABTestingManager.CtripABTestResultModel>
                                         aBTestResultList) {
                // Runs on whatever thread the A/B manager delivers results on; the writes below
                // use apply(), so they do not block that thread on disk I/O.
                saveTestResult();
            }
        });
    }

    /**
     * Each block follows the same pattern: set UBTType, query by experiment code, then save
     * expVersion or a default. To add an experiment, add a key above and one such block here.
     */
    private static void saveTestResult() {
        // Mode 0 is MODE_PRIVATE; the file name comes from mHomeABResult, so renaming that field
        // moves every stored result into a different file.
        SharedPreferences pref = FoundationContextHolder.getApplication().getApplicationContext()
                .getSharedPreferences(mHomeABResult, 0);
        // One map is reused for every lookup, and put overwrites the single UBTType entry. Each
        // block must therefore set UBTType itself, or it would inherit the previous block's value,
        // for example "Crash" carried over from the crash-switch lookup.
        Map<String, Object> ABparams = new HashMap<>();
        ABparams.put("UBTType", "Home");
        CtripABTestingManager.CtripABTestResultModel resModel = CtripABTestingManager
                .getInstance()
                .getABTestResultModelByExpCode("160108_Cus_kfzx", ABparams);
        // A found model stores its expVersion string as is; a null model means no result for this
        // code.
        if (resModel != null) {
            pref.edit().putString(mHomeCustomService, resModel.expVersion).apply();
        } else {
            // The customer-service and discovery tests default to "C" when there is no result;
            // every other test below defaults to "A".
            pref.edit().putString(mHomeCustomService, "C").apply();
        }
        ABparams.put("UBTType", "Home");
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("160426_ind_find2", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeDiscoveryABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeDiscoveryABTest, "C").apply();
        }
        ABparams.put("UBTType", "Home");
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("170719_ind_hpsmp", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeEnhanceABTest, resModel.expVersion).apply();
        } else {
            // From this experiment onward the fallback group is "A".
            pref.edit().putString(mHomeEnhanceABTest, "A").apply();
        }
        // The crash-upload switch is queried with UBTType "Crash" and also defaults to "A".
        ABparams.put("UBTType", "Crash");
        // 崩溃日志上传AB测试
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("160509_oth_crash", ABparams);
        if (resModel != null) {
            pref.edit().putString(CRASH_SWITCH_ABTEST, resModel.expVersion).apply();
        } else {
            pref.edit().putString(CRASH_SWITCH_ABTEST, "A").apply();
        }
        // Queried under UBTType "MyCtripHome" and stored under the final key
        // MYCTRIP_HOME_FRAGMENT.
        ABparams.put("UBTType", "MyCtripHome");
        // 我的携程Native改造
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("160816_myh_mhome", ABparams);
        if (resModel != null) {
            pref.edit().putString(MYCTRIP_HOME_FRAGMENT, resModel.expVersion).apply();
        } else {
            pref.edit().putString(MYCTRIP_HOME_FRAGMENT, "A").apply();
        }
        ABparams.put("UBTType", "Home");
        // 首页酒店/机票二阶流量AB测试
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("170822_ind_2ndnw", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeSaleHotelLayoutABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeSaleHotelLayoutABTest, "A").apply();
        }
        // 首页二阶流量AB测试
        ABparams.put("UBTType", "Home");
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("170821_ind_flow", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeSecondFlowABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeSecondFlowABTest, "A").apply();
        }
        // 上车点AB测试
        ABparams.put("UBTType", "Upload");
        // Queried under UBTType "Upload"; the next block switches back to "Home".
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("161011_oth_neple", ABparams);
        if (resModel != null) {
            pref.edit().putString(mUploadHostABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mUploadHostABTest, "A").apply();
        }
        // 首页LBS AB测试
        ABparams.put("UBTType", "Home");
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("161101_ind_scan2", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeLBSABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeLBSABTest, "A").apply();
        }
        // 首页语音助手 AB测试
        ABparams.put("UBTType", "Home");
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("161028_ind_voice", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeVoiceABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeVoiceABTest, "A").apply();
        }
        ABparams.put("UBTType", "Home");
        // 首页周边AB测试
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("161110_ind_near", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeAroundABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeAroundABTest, "A").apply();
        }
        ABparams.put("UBTType", "Home");
        // 优选主题周边展示方式AB测试
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("170109_ind_creat", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeSubjectLayoutABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeSubjectLayoutABTest, "A").apply();
        }
        ABparams.put("UBTType", "Home");
        // 二阶流量提示位置AB测试
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("170417_oth_2ndod", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeSaleLayoutOrderABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeSaleLayoutOrderABTest, "A").apply();
        }
        ABparams.put("UBTType", "Home");
        // 优选主题和攻略展示AB测试
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("170503_ind_eguid", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeFindDesABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeFindDesABTest, "A").apply();
        }
        ABparams.put("UBTType", "Home");
        resModel = CtripABTestingManager.getInstance()
                .getABTestResultModelByExpCode("170707_ind_dest2", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeFindDesBigImageABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeFindDesBigImageABTest, "A").apply();
        }
        ABparams.put("UBTType", "Home");
        // Each apply() is a separate edit, so a reader that runs during this method can see some
        // keys updated and others still holding values from the previous callback.
        resModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170714_ind_event", ABparams);
        if (resModel != null) {
            pref.edit().putString(mHomeHotEventABTest, resModel.expVersion).apply();
        } else {
            pref.edit().putString(mHomeHotEventABTest, "A").apply();
        }
    }
}

/*
 * Turns cached A/B experiment results and the device type into public static flags and strings
 * that home page code reads. Most methods read a stored group letter from the A/B preferences and
 * fall back to a default group when none is stored. In a test environment with the "RecEntrance"
 * switch on, several of them force the result to group B. Two methods instead ask
 * CtripABTestingManager directly, using an experiment code. Each flag keeps its initializer until
 * its own get... method runs, and many methods return at once on tablets, which leaves their flags
 * as they were.
 */
package ctrip.android.publicproduct.home.view.utils;

import android.content.SharedPreferences;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.publicproduct.home.sender.HomeABTestManager;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.business.util.DeviceInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class HomeABTestUtil {
    //ab值标识
    public static final String mHomeTestA = "A";
    public static final String mHomeTestB = "B";
    public static final String mHomeTestC = "C";
    public static final String mHomeTestD = "D";
    public static final String mHomeTestE = "E";
    public static final String mHomeTestF = "F";
    public static final String mHomeTestG = "G";

    // AB结果和测试环境配置的偏好设置
    private static SharedPreferences mABPref = HomeSPUtil.getABTestSP();
    private static SharedPreferences mEnvPref = HomeSPUtil.getTestEnvSP();

    /**
     * 判断是否是手机或平板
     * true为手机
     * false为平板
     */
    public static boolean mDevicePhone = true;


    // 首页发现重构A/B test
    public static boolean mHomeDiscovery_B = false;
    // 发现出境酒店A/B test
    public static boolean mHomeDisOversea = false;


    //第二屏去掉大促时的A/B Test
    public static boolean mHomeSecondSaleShow = false;

    //第二屏去掉热卖时的A/B test
    public static boolean mHomeSecondHotShow = false;

    //第二屏显示最后做过的交易
    public static boolean mHomeSecondNewSaleShow = false;

    //第二屏优惠机票重构
    public static boolean mHomeFlightSecond_B = false;

    //第二屏交易流程优化
    public static boolean mHomeSecondFlow_B = false;

    //发现新版三个内容版块
    public static boolean mHomeTabAdShow = false;

    //发现产品列表是否显示在同一行
    public static boolean mDisProductHorizontal = false;
    // LBS的AB结果
    public static String mHomeLBSABResult = "";

    /**
     * 语音主入口的AB结果
     */
    public static String mHomeVoiceABResult = mHomeTestA;

    //是否做发现周边的专区改版的ABtest
    public static boolean mHomeAround_B = false;

    //是否做专题页的改版的ABtest
    public static boolean mHomeSubjectLayout_B = false;

    //首页增强的ABTest
    public static String mHomeEnhanceLayout = "";

    //是否做发现目的地从近到远的排序
    public static boolean mHomeFindDes_B = false;

    //是否做发现目的地大图的显示效果ABTest
    public static boolean mHomeFindDesBigImage_B = false;
    //热门活动的ABTest
    public static boolean mHomeHotEvent_B = false;


    /**
     * 根据是否平板设置首页布局标识
     */
    public static void getHomeLayoutABResultAndSetFlags() {
        // Inverts the tablet check, so mDevicePhone is true on phones and false on tablets.
        mDevicePhone = !DeviceInfoUtil.isTablet();
    }

    /**
     * 获取首页发现的AB结果并设置相关标识
     */
    public static void getHomeDiscoveryABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            //ab值
            String status = mABPref.getString(HomeABTestManager.mHomeDiscoveryABTest, mHomeTestC);
            if(Env.isTestEnv()){
                if( mEnvPref.getBoolean("RecEntrance", false)){
                    String[] strs = {mHomeTestA, mHomeTestB};

                    int idx  = (int) (Math.random()*strs.length);
                    status = mHomeTestB;
                }
            }
            // B gives discovery B with the overseas hotel section shown, and E gives discovery B
            // without it. A turns on the tab ads instead. For example, a stored "E" sets
            // mHomeDiscovery_B true, mHomeTabAdShow false and mHomeDisOversea false.
            if(status.equals(mHomeTestB) || status.equals(mHomeTestE)) {
                mHomeDiscovery_B = true;
                mHomeTabAdShow = false;

                // 是否显示发现出境酒店/目的地
                if(status.equals(mHomeTestE)) {
                    mHomeDisOversea = false;
                }else {
                    mHomeDisOversea = true;
                }
            }else if(status.equals(mHomeTestA)) {
                mHomeTabAdShow = true;
                mHomeDiscovery_B = false;
                mHomeDisOversea = false;
            }
        }
    }

    /**
     * 发现二级入口是否展示，B组展示
     *
     * @return
     */
    public static boolean isDisDesEntrance_B() {
        Map<String,Object> ABparams = new HashMap<String, Object>();
        ABparams.put("UBTType", "Discovery");
        // Queries the experiment on every call rather than caching it; a null model or any version
        // other than "B" returns false.
        CtripABTestingManager.CtripABTestResultModel resModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("161019_ind_des", ABparams);
        if(resModel != null){
            if("B".equals(resModel.expVersion)){
                return true;
            }
        }

        return false;
    }

    /**
     * 是否显示发现出境酒店
     * @return
     */
    public static boolean isDisGlobalFun_B() {
        // Reads the flag set by getHomeDiscoveryABResult, so it stays false until that method has
        // run with group B.
        return mHomeDisOversea;
    }


    public static void getDisProductABResult() {
        Map<String,Object> ABparams = new HashMap<String, Object>();
        ABparams.put("UBTType", "Discovery");
        // When the model is null, mDisProductHorizontal keeps whatever value it had before.
        CtripABTestingManager.CtripABTestResultModel resModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("160816_ind_cpys", ABparams);
        if(resModel != null){
            if("B".equals(resModel.expVersion)){
                mDisProductHorizontal = true;
            }else{
                mDisProductHorizontal = false;
            }
        }

    }

    public static String getHomeCustomServiceABResult() {
        // Returns the raw group letter, or C when nothing is stored, with no tablet or
        // test-environment handling.
        String status = mABPref.getString(HomeABTestManager.mHomeCustomService, mHomeTestC);

        return status;
    }

    public static void getHomeSecondLayoutABResult() {
        // 只针对手机
        if (!DeviceInfoUtil.isTablet()) {
            // D sets both the sale and hot flags, and B sets the new-sale flag. These flags are
            // only ever set to true here, so any other result leaves them at their earlier values.
            String result = mABPref.getString("homeSaleHotelLayoutABTest", mHomeTestA);

            if (mHomeTestD.equals(result)) {
                mHomeSecondSaleShow = true;
                mHomeSecondHotShow = true;
            } else if (mHomeTestB.equals(result)) {
                mHomeSecondNewSaleShow = true;
            }
        }
    }

    public static void getHomeSecondFlowABTest() {
        // Any result other than B, including a missing value that defaults to A, resets the flag
        // to false.
        String result = mABPref.getString("homeSecondFlowABTest", mHomeTestA);

        if (mHomeTestB.equals(result)) {
            mHomeSecondFlow_B = true;
        } else {
            mHomeSecondFlow_B = false;
        }
    }


    public static void getHomeLBSABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            // Stores the raw letter; on tablets mHomeLBSABResult keeps its initial empty string.
            String homeLBS = mABPref.getString("homeLBSABTest", mHomeTestA);

            if(Env.isTestEnv()){
                if( mEnvPref.getBoolean("RecEntrance", false)){
                    homeLBS = mHomeTestB;
                }
            }
            mHomeLBSABResult = homeLBS;
        }
    }

    public static void getHomeFindAroundABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            String result = mABPref.getString("homeAroundABTest", mHomeTestA);
            if(Env.isTestEnv()){
                if( mEnvPref.getBoolean("RecEntrance", false)){
                    result = mHomeTestB;
                }
            }
            if (result.equals(mHomeTestB)) {
                mHomeAround_B = true;
            } else{
                mHomeAround_B = false;
            }
        }
    }

    /**
     * 专题页增强A/B
     */
    public static void getHomeSubjectLayoutABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            // On phones this always resets the flag to false, whatever result is stored.
            mHomeSubjectLayout_B = false;
        }
    }

    /**
     * 首页增强A/B，B组和C组统一按A组处理
     */
    public static void getHomeEnhanceLayoutABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            String result = mABPref.getString("homeEnhanceABTest", mHomeTestA);
            if (Env.isTestEnv()) {
                if (mEnvPref.getBoolean("RecEntrance", false)) {
                    String[] strs = {mHomeTestA, mHomeTestB, mHomeTestC};

                    // Math.random() is below 1, so the index is 0, 1 or 2; for example 0.7 × 3 =
                    // 2.1 truncates to 2, which picks C.
                    int idx = (int) (Math.random() * strs.length);
                    result = strs[idx];
                }
            }
            // B and C both collapse to A, so only A or some other stored letter reaches
            // mHomeEnhanceLayout; for example a stored "D" stays "D".
            if (mHomeTestB.equals(result)) {
                result = mHomeTestA;
            } else if (mHomeTestC.equals(result)) {
                result = mHomeTestA;
            }
            mHomeEnhanceLayout = result;
        }
    }

    public static void getHomeFindDesABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            // Same pattern as the around test: B, stored or forced in a test environment, sets the
            // flag, and anything else clears it.
            String result = mABPref.getString(HomeABTestManager.mHomeFindDesABTest, mHomeTestA);
            if(Env.isTestEnv()){
                if( mEnvPref.getBoolean("RecEntrance", false)){
                    result = mHomeTestB;
                }
            }
            if (result.equals(mHomeTestB)) {
                mHomeFindDes_B = true;
            } else{
                mHomeFindDes_B = false;
            }
        }
    }

    public static void getHomeFindDesBigImageABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            String result = mABPref.getString(HomeABTestManager.mHomeFindDesBigImageABTest, mHomeTestA);
            if(Env.isTestEnv()){
                if( mEnvPref.getBoolean("RecEntrance", false)){
                    result = mHomeTestB;
                }
            }
            if (result.equals(mHomeTestB)) {
                mHomeFindDesBigImage_B = true;
            } else{
                mHomeFindDesBigImage_B = false;
            }
        }
    }

    /**
     * 热门活动的AB结果
     */
    public static void getHomeHotEventABResult() {
        if (!DeviceInfoUtil.isTablet()) {
            // Unlike its neighbours, this method has no test-environment override, so only a
            // stored "B" enables the hot event flag.
            String result = mABPref.getString(HomeABTestManager.mHomeHotEventABTest, mHomeTestA);
            if (result.equals(mHomeTestB)) {
                mHomeHotEvent_B = true;
            } else{
                mHomeHotEvent_B = false;
            }
        }
    }

}

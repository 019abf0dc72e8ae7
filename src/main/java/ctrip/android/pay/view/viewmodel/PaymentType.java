/*
 * Defines payment types as single-bit int flags, so several types can be OR-ed into one sum, and
 * offers two static helpers. getName turns one flag value into its constant's name, and
 * containPayType tests whether every bit of the second argument is set in the first. For example,
 * with a sum of CREDIT|INTEGRAL = 4098, containPayType(4098, CREDIT) computes 4098 & 2 = 2 and
 * returns true. containPayType(4098, THIRD_ALI) computes 0 and returns false.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

/**
 * <pre>
 * 1.付款类型
 * 
 * </pre>
 */
public class PaymentType extends ViewModel{

    public static final int CREDIT = 2;// 信用卡

    public static final int INTEGRAL = 0x1000;// 积分 4096

    /**
     * Zero has no bits, so containPayType(anything, NULL) is always true.
     */
    public static final int NULL = 0x0;// 0

    public static final int TRAVEL = 0x1;

    public static final int THIRD_ALI = 0x4;// 支付宝

    public static final int THIRD_WECHAT = 0x8;// 微信

    public static final int CASH = 0x10;// 现付
    
    public static final int WALLET = 0x40;// 钱包

    public static final int INTEGRAL_GUARANTEE = 0x80;// 积分担保 （生成租金单和押金单）

    public static final int THIRD_BAIDU_WALLET = 0x100;// 百度钱包

    public static final int TAKE_SPEND = 0x200; // 白条
    
    public static final int THIRD_QQ_WALLET = 0x400; // 钱包
    
    public static final int THIRD_SAMSUNG_PAY = 0x800; // 三星支付
    
    public static final int THIRD_CCB_MOBILE = 0x2000; //建行
    /**
     * <pre>
     * 1.通过付款方式key获取名字， 先使用名称来替代
     * </pre>
     */
    public static String getName(int key) {
        // The empty initial value is always overwritten, since the default branch also assigns.
        String result = "";
        // Cases match single flag values only; a combined sum such as 4098 falls to the default.
        switch (key) {
        case 0:
            result = "NULL";
            break;
        case 1:
            result = "TRAVEL";
            break;
        case 2:
            result = "CREDIT";
            break;
        case 4:
            result = "THIRD_ALI";
            break;
        case 8:
            result = "THIRD_WECHAT";
            break;
        case 16:
            result = "CASH";
            break;
        case 64:
        	result = "WALLET";
        	break;
        case 128:
        	result = "INTEGRAL_GUARANTEE";
        	break;
        case 256:
        	result = "THIRD_BAIDU_WALLET";
        	break;
        case 512:
        	result = "TAKE_SPEND";
        	break;
        case 1024:
        	result = "THIRD_QQ_WALLET";
        	break;
        case 2048:
        	result = "THIRD_SAMSUNG_PAY";
        	break;
        case 4096:
            result = "INTEGRAL";
            break;
        case 8192:
            result = "THIRD_CCB_MOBILE";
            break;
        // Also reached by negative numbers and any value not listed above.
        default:
            result = "没有";
            break;
        }

        return result;
    }

    /**
     * <pre>
     * 1.判断paymentSum是否包含morePaymentSum
     * 2.使用的目的为判断类似  GC和CREIDT的情况
     * </pre>
     */
    public static boolean containPayType(int paymentSum, int morePaymentSum) {
    	// 按照位运算来处理该方法，整个方法是按照二进制的位运算来处理
        return (paymentSum & morePaymentSum) == morePaymentSum;
    }

}

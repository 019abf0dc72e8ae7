/*
 * Holds a user's profile, contact, membership and account-balance fields as public mutable state
 * with inline defaults, and offers a typed clone that delegates to the ViewModel superclass.
 */
package ctrip.business.login;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

/**
 * 
 * 一切跟用户相关的信息
 */
public class UserInfoViewModel extends ViewModel {
	// 昵称
	public String nickName;
	// 用户标识ID
	public String userID = "";
	// 用户名
	public String userName = "";
	// 移动电话
	public String mobilephone = "";
	// 注册时的绑定手机号码
	public String bindedMobilePhone = "";
	// 固定电话
	public String telephone = "";
	// 性别
	public int gender = 0;
	// 联系地址
	public String address = "";
	// 邮政编码
	public String postCode = "";
	// 生日
	public String birthday = "";
	// 电子邮件
	public String email = "";
	// 积分
	public int experience = 0;
	// 会员等级
	public int vipGrade = 0;
	// 级别描述
	public String vipGradeRemark = "";
	// 会员签名
	public String signUpdate = "";
	// 会员验证
	public String authentication = "";
	// 用户头像列表
	public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<BasicItemSettingModel>();

	// 电子代金券金额
	public PriceType couponAmount = new PriceType(-1);
	// 可用余额
	public PriceType cachAmount = new PriceType(-1);
	//可用余额
	public String strCachAmount="0";
	// 返现金额
	public PriceType travelmoneyAmount = new PriceType(-1);
	//返现金额
	public String strTravelmoneyAmount="0";
	// 商旅账户余额
	public PriceType merchantBalance = new PriceType(-1);
	//商旅账户余额
	public String strMerchantBalance="0";
	/*****************************
	 * 用户是否在白名单
	 *******************************/
	public boolean isInWhiteList = false;

	/**
	 * 会员锁账户
	 */
	// 会员锁账户前缀
	public String prefix="";
	// 消费贷款额度
	public PriceType consumeLoan=new PriceType(-1);	
	// 消费贷款额度
	public String strConsumeLoan="消费分期";	
	// 用户是否已开通
	public boolean isToOpen=false;
	
	// 是否有纳趣花逾期，true代表用户纳趣花已经逾期
	public boolean isNaquhuaOverdue = false;
	
	/**
	 * Kept as text with a default of "0"; nothing here ties it to isNaquhuaOverdue, so callers
	 * have to keep the two consistent.
	 */
	public String naquhuaOverdueAmt = "0";
	
	/**
	 * Display text for the same product; it starts with the same default as strConsumeLoan.
	 */
	public String naquhuaDesc = "消费分期";
	

	/**
	 * Returns the superclass clone cast to this type. If that call throws
	 * CloneNotSupportedException, the exception is logged at debug level and null is returned, so
	 * callers should check for null.
	 */
	@Override
	public UserInfoViewModel clone() {
		UserInfoViewModel myModel = null;
		try {
			myModel = (UserInfoViewModel) super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtil.d("Exception", e);
		}
		return myModel;
	}

}

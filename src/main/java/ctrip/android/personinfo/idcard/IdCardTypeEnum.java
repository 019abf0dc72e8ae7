package ctrip.android.personinfo.idcard;

/**
 * 证件类型的枚举值
 */
public enum IdCardTypeEnum {
	// 携程国内会员的证件获取
	is_my_ctrip,
	// 获取信用卡类型的信息
	is_credit_idcard_type,
	// 国内机票
	is_flight,
	// 国际机票
	is_global_flight,
	// 火车票
	is_train,
	// 票务
	is_ticket,
	// 自由行
	is_selfguidedtour,
	// 借记卡
	is_debitcard,
	
}

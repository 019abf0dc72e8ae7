/*
 * Bean describing one frequent passenger under service 90000801. It holds the passenger's ID, type
 * and names in Chinese and English, pinyin, birthday, gender and contact numbers, several flags
 * kept as strings, and four lists of ID card, frequent-flyer, purchase history and certification
 * entries from the userinfo model package. SerializeField indexes run from 0 through 28 with no
 * gaps, and nameCN is the only field marked required. Every String starts as an empty string and
 * every list starts empty, so a freshly built bean has no null fields. clone copies the bean and
 * replaces its four list references.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.android.personinfo.userinfo.model.MemberUserCertifiedGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoBackItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryBackItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserIDCardInfoBackItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 		服务代码：90000801
 * 
 * @description 常用旅客信息Model
 */
public class CommonPassengerInfoBackItemModel extends CtripBusinessBean implements Cloneable {
    /**
     * <pre>
     * 乘机人ID
     * </pre>
     */
    @SerializeField(format = "", index = 0, length = 10, require = false, serverType = "Int32", type = SerializeType.Default)
    public int id = 0;

    /**
     * <pre>
     * 乘机人类型
     * </pre>
     */
    @SerializeField(format = "", index = 1, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String passengerType = "";

    /**
     * <pre>
     * 中文姓名
     * </pre>
     */
    @SerializeField(format = "", index = 2, length = 0, require = true, serverType = "String", type = SerializeType.Dynamic)
    public String nameCN = "";
    
    /**
     * <pre>
     * 英文姓
     * </pre>
     */
    @SerializeField(format = "", index = 3, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String eNFirstName = "";
    
    /**
     * <pre>
     * 英文中间名
     * </pre>
     */
    @SerializeField(format = "", index = 4, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String eNMiddleName = "";
    
    /**
     * <pre>
     * 英文名
     * </pre>
     */
    @SerializeField(format = "", index = 5, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String eNLastName = "";
    
    /**
     * <pre>
     * 中文名汉语拼音
     * </pre>
     */
    @SerializeField(format = "", index = 6, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String pinYin = "";
    
    /**
     * <pre>
     * 中文拼音首字母
     * </pre>
     */
    @SerializeField(format = "", index = 7, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String firstLetter = "";
    
    /**
     * <pre>
     * 生日
     * </pre>
     */
    @SerializeField(format = "yyyyMMdd", index = 8, length = 8, require = false, serverType = "DateTime", type = SerializeType.Default)
    public String birthday = "";
    
    /**
     * <pre>
     * 0 = 女;1 = 男;2 = 未知
     * </pre>
     */
    @SerializeField(format = "0 = 女;1 = 男;2 = 未知", index = 9, length = 1, require = false, serverType = "Int32", type = SerializeType.Default)
    public int gender = 0;
    
    /**
     * <pre>
     * 国籍
     * </pre>
     */
    @SerializeField(format = "", index = 10, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String nationality = "";
    
    /**
     * <pre>
     * 手机号
     * </pre>
     */
    @SerializeField(format = "", index = 11, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String mobilePhone = "";
    
    /**
     * <pre>
     * 固话座机电话
     * </pre>
     */
    @SerializeField(format = "", index = 12, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)    
    public String contactTel = "";
    
    /**
     * <pre>
     * 联系邮箱
     * </pre>
     */
    @SerializeField(format = "", index = 13, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String contactEmail = "";
    
    /**
     * <pre>
     * 港澳台手机号码
     * </pre>
     */
    @SerializeField(format = "", index = 14, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String mobilePhoneHK = "";
    
    /**
     * <pre>
     * 外国人手机号码
     * </pre>
     */
    @SerializeField(format = "", index = 15, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String mobilePhoneForeign = "";
    
    /**
     * <pre>
     * 出生地
     * </pre>
     */
    @SerializeField(format = "", index = 16, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String birthPlace = "";
    
    /**
     * <pre>
     * 第三方登录类型
     * </pre>
     */
    @SerializeField(format = "", index = 17, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String thirdPartyType = "";
    
    /**
     * <pre>
     * 银行卡名称
     * </pre>
     */
    @SerializeField(format = "", index = 18, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String bankName = "";
    
    /**
     * <pre>
     * 是否有经过此人的订单的标记
     * </pre>
     */
    @SerializeField(format = "", index = 19, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String hasOrder = "";
    
	/**
     * <pre>
     * 证件信息.
     * </pre>
     */
    @SerializeField(format = "", index = 20, length = 0, require = false, serverType = "MemberUserIDCardInfoBackItem", type = SerializeType.List)
    public ArrayList<MemberUserIDCardInfoBackItemModel> memberUserIDCardInfoBackList = new ArrayList<MemberUserIDCardInfoBackItemModel>();

    /**
     * <pre>
     * 会员常旅信息
     * </pre>
     */
    @SerializeField(format = "", index = 21, length = 0, require = false, serverType = "MemberUserFFPInfoBackItem", type = SerializeType.List)
    public ArrayList<MemberUserFFPInfoBackItemModel> memberUserFFPInfoBackList = new ArrayList<MemberUserFFPInfoBackItemModel>();

    /**
     * <pre>
     * 会员消费历史
     * </pre>
     */
    @SerializeField(format = "", index = 22, length = 0, require = false, serverType = "MemberUserHistoryBackItem", type = SerializeType.List)
    public ArrayList<MemberUserHistoryBackItemModel> memberUserHistoryBackList = new ArrayList<MemberUserHistoryBackItemModel>();
    
    /**
     * This field takes index 23, between the history list and the certification list. Unlike most
     * fields here it has no doc comment, and like the other flags it is carried as a String that
     * starts empty, so a reader compares its text rather than a number.
     */
    @SerializeField(format = "", index = 23, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String wrongType = "";
    
    /**
     * <pre>
     * 认证信息
     * </pre>
     */
    @SerializeField(format = "", index = 24, length = 0, require = false, serverType = "MemberUserCertifiedGetItem", type = SerializeType.List)
    public ArrayList<MemberUserCertifiedGetItemModel> memberUserCertifiedGetList = new ArrayList<MemberUserCertifiedGetItemModel>();

    /**
     * <pre>
     * 是否清洗
     * </pre>
     */
    @SerializeField(format = "", index = 25, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String isClean = "";
    
    /**
     * <pre>
     * 额外信息
     * </pre>
     */
    @SerializeField(format = "", index = 26, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String ext = "";
    
    /**
     * <pre>
     *					国家区号
     * </pre>
     */
    @SerializeField(format = "", index = 27, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String countryCode = "";

    /**
     * This is index 28, the last slot, right after countryCode at 27. It is a separate String from
     * countryCode, both start empty, and this class sets no rule linking the two.
     */
    @SerializeField(format = "", index = 28, length = 0, require = false, serverType = "String", type = SerializeType.Dynamic)
    public String overseasCountryCode = "";
    
    
	/**
	 * CommonPassengerGetRequest and CommonPassengerGetResponse use 90000601, but this bean is
	 * tagged with code 90000801.
	 */
	public CommonPassengerInfoBackItemModel() {
    	realServiceCode = "90000801";
    }
    
	/**
	 * Returns a copy whose four list fields hold whatever BusinessListUtil.cloneList returns for
	 * this bean's lists. The ints and Strings are left as Object.clone copies them, and since
	 * Strings are immutable, neither copy can change the other's text.
	 */
	@Override
	public CommonPassengerInfoBackItemModel clone() {
		CommonPassengerInfoBackItemModel o = null;
        try {
            // Object.clone copies each field as is, so at this point the copy's four lists are the
            // very same objects as this bean's. The steps below replace them one by one.
            o = (CommonPassengerInfoBackItemModel) super.clone();
    		// ID card entries come first; if this call throws, none of the four lists has been
    		// replaced yet.
    		ArrayList<MemberUserIDCardInfoBackItemModel> cloneMemberUserIDCardInfoBackList = BusinessListUtil
					.cloneList(this.memberUserIDCardInfoBackList);
    		o.memberUserIDCardInfoBackList = cloneMemberUserIDCardInfoBackList;

    		// Frequent-flyer entries; if this call throws, only the ID card list has been
    		// replaced.
    		ArrayList<MemberUserFFPInfoBackItemModel> cloneMemberUserFFPInfoBackList = BusinessListUtil
					.cloneList(this.memberUserFFPInfoBackList);
    		o.memberUserFFPInfoBackList = cloneMemberUserFFPInfoBackList;

    		// Purchase history entries; a failure here leaves this list and the certification list
    		// still shared with the original.
    		ArrayList<MemberUserHistoryBackItemModel> cloneMemberUserHistoryBackList = BusinessListUtil
					.cloneList(this.memberUserHistoryBackList);
    		o.memberUserHistoryBackList = cloneMemberUserHistoryBackList;

    		ArrayList<MemberUserCertifiedGetItemModel> cloneMemberUserCertifiedGetList = BusinessListUtil
					.cloneList(this.memberUserCertifiedGetList);
    		// Certification entries are the last of the four. Only after this line does the copy
    		// hold no list reference taken straight from this bean by super.clone.
    		o.memberUserCertifiedGetList = cloneMemberUserCertifiedGetList;
        } catch (Exception e) {
            // Any exception is printed and swallowed. If super.clone failed, the method returns
            // null; if a cloneList call failed, it returns the copy with the lists from that point
            // on still shared with this bean.
            e.printStackTrace();
        }
        return o;
    }
}

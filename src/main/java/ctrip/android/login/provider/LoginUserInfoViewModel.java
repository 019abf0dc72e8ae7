package ctrip.android.login.provider;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

public class LoginUserInfoViewModel extends ViewModel {

    public String userID = "";
    public String userName = "";
    public String mobilephone = "";
    public String bindedMobilePhone = "";
    public String telephone = "";
    public int gender = 0;
    public String address = "";
    public String postCode = "";
    public String birthday = "";
    public String email = "";
    public int experience = 0;
    public int vipGrade = 0;
    public String vipGradeRemark = "";
    public String signUpdate = "";
    public String authentication = "";
    public int creditScire;
    public ArrayList<BasicItemSettingModel> userIconList = new ArrayList<>();

    /**
     * Amounts default to -1, so an unset amount differs from a real zero. Their string forms
     * default to "0" instead.
     */
    public PriceType couponAmount = new PriceType(-1L);
    //现金
    public PriceType cachAmount = new PriceType(-1L);
    public String strCachAmount = "0";
    //旅游币
    public PriceType travelmoneyAmount = new PriceType(-1L);
    public String strTravelmoneyAmount = "0";
    //商家余额
    public PriceType merchantBalance = new PriceType(-1L);
    public String strMerchantBalance = "0";
    public boolean isInWhiteList = false;
    public String prefix = "";
    public PriceType consumeLoan = new PriceType(-1L);
    public String strConsumeLoan = "";
    public boolean isToOpen = false;

    public boolean isNaquhuaOverdue = false;
    public String naquhuaOverdueAmt = "0";
    public String naquhuaDesc = "消费分期";

    public String nickName;

    public boolean isCommendable = false;

    public String url = "";

    public String creditScireURL = "";

    @Override
    public LoginUserInfoViewModel clone() {
        // Returns null when super.clone throws. The exception is only logged, so callers must
        // check for null.
        LoginUserInfoViewModel user = null;
        try {
            user = (LoginUserInfoViewModel) super.clone();
        } catch (CloneNotSupportedException e) {

            LogUtil.d("Exception", e);
        }

        return user;
    }

}

/*
 * Flat view-model state kept alongside a passenger: contact and address strings, insurance flags,
 * government or conglomerate card choice, name-correction tips, alert texts and name/card
 * verification results. Every field is public with a default value. The only behaviour is clone(),
 * which logs the error and returns null when super.clone() fails.
 */
package ctrip.android.personinfo.passenger.model;

import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CtripPassengerExtendModel extends ViewModel {

    /**
     * Each of these two constants holds its own name as its value.
     */
    public static String GLOBAL_FIGHT_PASSANGERS   = "GLOBAL_FIGHT_PASSANGERS";
    public static String INLAND_FIGHT_PASSANGERS   = "INLAND_FIGHT_PASSANGERS";

    public String        nameFinal                 = "";
    public String        mobilephoneFG             = "";
    public String        email                     = "";

    public int           flag                      = 0;
    public String        arrivalAddress            = "";
    public String        arrivalPostCode           = "";

    public String        localAddress              = "";
    public String        passportType              = "";
    
    public int           flightTicketType          = 0;

    public boolean       isBuyInsurance            = false;
    public boolean       isBuyPackageInsurance     = false;
    public boolean       isBuyTravelInsurance      = false;

    public ArrayList<CtripFFPModel> didSelectedAirlineCardList = new ArrayList<CtripFFPModel>();

    public boolean       isFrequencyPassenger      = false;
    public boolean       hasCheckFrequency         = false;
    public boolean		 isGovernmentPassenger = false;
    public String		 governmentBankCode ="";
    public String        governmentBankName ="";
    
    public String conglomerateName = "";
    public boolean isConglomerate = false;
    public static final int GOVERNMENT_CARD_TYPE = 1;
    public static final int CONGLOMERATE_CARD_TYPE = 2;

    // GOVERNMENT_CARD_TYPE or CONGLOMERATE_CARD_TYPE
    public int selectGovernmentType = GOVERNMENT_CARD_TYPE;
    
    public boolean       isUseEnglishName          = false;
    
    public int           correctType               = 0;

    public String        nameBeforeCorrect         = "";

    public String        correctNameTipString      = "";

    public String        correctOtherInfoTipString = "";

    public String        alertPolicePassOnlyModifyName        = "";

    public String        alertPolicePassOnlyModifyCardNo      = "";

    public String        alertPoliceFailOnUsePassenger        = "";

    public String        alertHistoryPassModifyPassengerInfo  = "";

    public String        alertMakeEditToAdd                   = "";

    /**
     * Each outer entry is itself a list of strings; both verification-result lists start empty,
     * not null.
     */
    public ArrayList<ArrayList<String>>      cnNameCardVerifyResult               = new ArrayList<ArrayList<String>>();

    public ArrayList<ArrayList<String>>      enNameCardVerifyResult              = new ArrayList<ArrayList<String>>();

    public String 		 errorBizVerf				 = "";

    public Map<Integer,String> policySupportStringsMap  = new HashMap<Integer, String>();

    public boolean       isMemberRegister          = false;

    public int           sourceType                = 0;
    /**
     * Defaults to -1, unlike the other int fields here, which start at 0.
     */
    public int           hasModifyPhoneNumType				= -1;

    public boolean isSavePassengerFailed = false;

    @Override
    public CtripPassengerExtendModel clone() {
        CtripPassengerExtendModel newExtendModel = null;
        try {
            // No list or map field is reassigned after super.clone(), so the copy holds whatever
            // references it returns for didSelectedAirlineCardList, both verify-result lists and
            // policySupportStringsMap.
            newExtendModel = (CtripPassengerExtendModel) super.clone();
        } catch (Exception e) {
            // Failures are passed to LogUtil.d and the method then returns null.
            LogUtil.d("Exception", e);
        }
        return newExtendModel;
    }
}

/*
 * Holds one traveller's details on the client, built either from a server passenger record or from
 * JSON text kept on the device. createPassengerModelFromServiceModel copies the server model,
 * turns its ID card, frequent-flyer, history and certification lists into local lists, and derives
 * the English name forms and the overdue state. personsToString and readPersons turn a list of
 * passengers into a JSON array string and back. toJSONObject and the private JSON constructor use
 * the same keys, and some of those keys are read from and written to passengerExtendModel. The
 * static name helpers join and split the first, middle and last names.
 */
package ctrip.android.personinfo.passenger.model;

import com.alibaba.fastjson.JSON;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.android.personinfo.idcard.IDCardDBUtil;
import ctrip.android.personinfo.userinfo.model.MemberUserCertifiedGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserFFPInfoGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserHistoryGetItemModel;
import ctrip.android.personinfo.userinfo.model.MemberUserIDCardInfoGetItemModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.util.ListUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripPassengerModel extends CtripBusinessBean {
    public CtripPassengerModel() {
    }

    /**
     * Taken from the server record's id and written under the JSON key inforID.
     */
    public int inforID = 0;// ID

    public String passengerType = "";
    public String nameCN = "";
    public String nameEN = "";
    public String firstName = "";
    public String lastName = "";
    /**
     * Starts at 2, which the gender format on CustomerPassengerItemModel reads as unknown (0 is
     * female and 1 is male).
     */
    public int gender = 2;
    public String birthday = "";
    public String pinYin = "";
    public String firstLetter = "";
    public String nationality = "";
    public String mobilephone = "";
    public String contactTel = "";
    public String contactEmail = "";
    public String mobilePhoneHK = "";
    public String mobilePhoneForeign = "";
    public String countryCode = "";
    public String overseasCountryCode = "";
    public String birthPlace = "";
    /**
     * On the server path this list is filled, skipping cards of type 0, while idCardChildModel is
     * left at its default.
     */
    public ArrayList<IDCardChildModel> iDCardOperateItemList = new ArrayList<IDCardChildModel>();
    /**
     * A single card kept apart from the list; it is written and read as its own JSON object under
     * the key idCardChildModel.
     */
    public IDCardChildModel idCardChildModel = new IDCardChildModel();
    public ArrayList<CtripFFPModel> airlinePassengerCardList = new ArrayList<CtripFFPModel>();

    public CtripPassengerExtendModel passengerExtendModel = new CtripPassengerExtendModel();
    public String thirdPartyType = "";
    /**
     * Unlike most string fields, bankName and hasOrder start as null, and readString can set them
     * back to null from JSON.
     */
    public String bankName;
    public ArrayList<MemberUserHistoryGetItemModel> memberUserHistoryGetList = new ArrayList<MemberUserHistoryGetItemModel>();
    public String enNameWrongType = "";
    public ArrayList<MemberUserCertifiedGetItemModel> memberUserCertifiedGetList = new ArrayList<MemberUserCertifiedGetItemModel>();
    public String isClean = "";
    /**
     * Raw JSON text from the server; createPassengerModelFromServiceModel reads its IsSelf entry
     * to set isSelf.
     */
    public String ext = "";
    public String hasOrder;

    /**
     * 是否本人
     */
    public boolean isSelf = false;
    /**
     * Follows the latest card state that is not "0" until some card reports "1", after which it
     * stays "1".
     */
    public String isOverdue = "0";// 0:有效；1：无效

    /**
     * Reads the keys in the order toJSONObject writes them. json.get throws on a missing key, and
     * a cast throws on a value of the wrong type. The catch then ends reading, so every later
     * field keeps its default. Example: if flag is absent, everything from arrivalAddress onward
     * stays at its initial value.
     */
    private CtripPassengerModel(JSONObject json) {
        try {
            inforID = (Integer) json.get("inforID");
            nameCN = (String) json.get("nameCN");
            nameEN = (String) json.get("nameEN");
            firstName = (String) json.get("firstName");
            lastName = (String) json.get("lastName");
            gender = (Integer) json.get("gender");
            birthday = (String) json.get("birthday");
            nationality = (String) json.get("nationality");
            mobilephone = (String) json.get("mobilephone");
            // The readString keys accept JSON null, while the plain String casts used for the
            // other keys would throw on it and end parsing early.
            passengerExtendModel.nameFinal = readString(json, "nameFinal");
            passengerExtendModel.mobilephoneFG = readString(json, "mobilephoneFG");
            passengerExtendModel.email = readString(json, "email");
            passengerExtendModel.flag = (Integer) json.get("flag");
            passengerExtendModel.arrivalAddress = readString(json, "arrivalAddress");
            passengerExtendModel.arrivalPostCode = readString(json, "arrivalPostCode");
            passengerExtendModel.localAddress = readString(json, "localAddress");
            passengerExtendModel.passportType = readString(json, "passportType");
            passengerExtendModel.flightTicketType = (Integer) json.get("flightTicketType");
            // Needs an object under idCardChildModel; a missing key or a null value fails here and
            // ends parsing.
            idCardChildModel = new IDCardChildModel((JSONObject) json.get("idCardChildModel"));
            JSONArray jsonIDCardList = json.getJSONArray("iDCardOperateItemList");
            ArrayList<IDCardChildModel> idCardList = new ArrayList<IDCardChildModel>();

            for (int i = 0, len = jsonIDCardList.length(); i < len; i++) {
                JSONObject idcardJson = jsonIDCardList.getJSONObject(i);
                IDCardChildModel idCard = new IDCardChildModel(idcardJson);
                idCardList.add(idCard);
            }
            // Assigned only after every element has parsed, so one bad element leaves the list at
            // its empty default rather than partly filled.
            iDCardOperateItemList = idCardList;
            thirdPartyType = (String) json.get("thirdPartyType");
            bankName = readString(json, "bankName");
            hasOrder = readString(json, "hasOrder");
            enNameWrongType = (String) json.get("enNameWrongType");
        } catch (Exception e) {

        }
    }

    /**
     * Returns null when the key holds JSONObject.NULL, and the string otherwise. A missing key
     * throws JSONException, and a non-string value throws ClassCastException.
     */
    private static String readString(JSONObject json, String key) throws JSONException {
        Object value = json.get(key);
        return value == JSONObject.NULL ? null : (String) value;
    }

    /**
     * Flattens passengerExtendModel's fields to top-level keys. passengerType, pinYin, the contact
     * and overseas phone fields, the frequent-flyer, history and certification lists, isClean,
     * ext, isSelf and isOverdue are not written. A passenger passed through personsToString and
     * readPersons therefore comes back with those fields at their defaults.
     */
    public JSONObject toJSONObject() {
        HashMap<String, Object> personMap = new HashMap<>();
        personMap.put("inforID", inforID);
        personMap.put("nameCN", nameCN);
        personMap.put("nameEN", nameEN);
        personMap.put("firstName", firstName);
        personMap.put("lastName", lastName);
        personMap.put("gender", gender);
        personMap.put("birthday", birthday);
        personMap.put("nationality", nationality);
        personMap.put("mobilephone", mobilephone);
        personMap.put("nameFinal", passengerExtendModel.nameFinal);
        personMap.put("mobilephoneFG", passengerExtendModel.mobilephoneFG);
        personMap.put("email", passengerExtendModel.email);
        personMap.put("flag", passengerExtendModel.flag);
        personMap.put("arrivalAddress", passengerExtendModel.arrivalAddress);
        personMap.put("arrivalPostCode", passengerExtendModel.arrivalPostCode);
        personMap.put("localAddress", passengerExtendModel.localAddress);
        personMap.put("passportType", passengerExtendModel.passportType);
        personMap.put("flightTicketType", passengerExtendModel.flightTicketType);
        personMap.put("idCardChildModel", idCardChildModel.toJSONObject());
        ArrayList<JSONObject> idCardList = new ArrayList<JSONObject>();
        for (IDCardChildModel idCard : iDCardOperateItemList) {
            idCardList.add(idCard.toJSONObject());
        }
        // Each card becomes its own object inside a JSON array, which the constructor walks back
        // with getJSONObject.
        personMap.put("iDCardOperateItemList", new JSONArray(idCardList));
        personMap.put("thirdPartyType", thirdPartyType);
        personMap.put("bankName", bankName);
        personMap.put("hasOrder", hasOrder);
        personMap.put("enNameWrongType", enNameWrongType);
        return new JSONObject(personMap);
    }

    // 从service对象创建这个对象
    public static CtripPassengerModel createPassengerModelFromServiceModel(CommonPassengerInfoGetItemModel serverModel) {
        // Each list read below from serverModel is iterated directly, so it must be non-null, and
        // its entries are copied in server order.
        CtripPassengerModel ctripPassenger = new CtripPassengerModel();
        ctripPassenger.inforID = serverModel.id;
        ctripPassenger.passengerType = serverModel.passengerType;
        ctripPassenger.nameCN = serverModel.nameCN;
        // Example: given FIRST, MID and LAST, firstName becomes "FIRST MID" and nameEN becomes
        // "LAST/FIRST MID".
        ctripPassenger.firstName = makeFirstNameBy(serverModel.eNFirstName,
                serverModel.eNMiddleName);
        ctripPassenger.lastName = serverModel.eNLastName;
        ctripPassenger.nameEN = makeEnNameBy(serverModel.eNFirstName, serverModel.eNMiddleName,
                serverModel.eNLastName);
        ctripPassenger.gender = serverModel.gender;
        ctripPassenger.birthday = serverModel.birthday;
        ctripPassenger.pinYin = serverModel.pinYin;
        ctripPassenger.firstLetter = serverModel.firstLetter;
        ctripPassenger.nationality = serverModel.nationality;
        ctripPassenger.mobilephone = serverModel.mobilePhone;
        ctripPassenger.countryCode = serverModel.countryCode;
        ctripPassenger.overseasCountryCode = serverModel.overseasCountryCode;
        ctripPassenger.contactTel = serverModel.contactTel;
        ctripPassenger.contactEmail = serverModel.contactEmail;
        ctripPassenger.mobilePhoneHK = serverModel.mobilePhoneHK;
        ctripPassenger.mobilePhoneForeign = serverModel.mobilePhoneForeign;
        ctripPassenger.birthPlace = serverModel.birthPlace;
        ctripPassenger.thirdPartyType = serverModel.thirdPartyType;
        ctripPassenger.bankName = serverModel.bankName;
        ctripPassenger.hasOrder = serverModel.hasOrder;
        ArrayList<IDCardChildModel> customeerIdCardList = new ArrayList<IDCardChildModel>();

        ArrayList<MemberUserIDCardInfoGetItemModel> IDCardItemModelList = serverModel.memberUserIDCardInfoGetList;

        for (MemberUserIDCardInfoGetItemModel idCardModel : IDCardItemModelList) {
            if (StringUtil.toInt(idCardModel.iDCardType) == 0) {
                continue;// 不显示类型是0的证件
            }

            IDCardChildModel customeerIdCard = new IDCardChildModel();
            customeerIdCard.iDCardType = StringUtil.toInt(idCardModel.iDCardType);
            customeerIdCard.iDCardNo = idCardModel.iDCardNo;
            customeerIdCard.iDCardTimelimit = idCardModel.iDCardTimelimit;
            // The display name comes from IDCardDBUtil, looked up by the type number written as a
            // string.
            customeerIdCard.idCardName =
                    IDCardDBUtil.getIdCardTypeById("" + customeerIdCard.iDCardType).idCardName;
            customeerIdCard.flag = 2;
            customeerIdCard.isOverdue = idCardModel.isOverdue;
            customeerIdCardList.add(customeerIdCard);
            // Example: card states 0, 2, 1, 0 set the passenger to 2 and then to 1, and the final
            // 0 is skipped, so the result is 1. If every card is 0, the default 0 stays.
            if (!customeerIdCard.isOverdue.equals("0") && !ctripPassenger.isOverdue.equals("1")) {
                ctripPassenger.isOverdue = customeerIdCard.isOverdue;
            }
        }
        ctripPassenger.iDCardOperateItemList = customeerIdCardList;

        ArrayList<MemberUserFFPInfoGetItemModel> ffpItemModelList = serverModel.memberUserFFPInfoGetList;
        for (MemberUserFFPInfoGetItemModel ffpModel : ffpItemModelList) {
            CtripFFPModel ctripFFPModel = CtripFFPModel.createFFPModelFromServiceModel(ffpModel);
            ctripPassenger.airlinePassengerCardList.add(ctripFFPModel);
        }

        ArrayList<MemberUserHistoryGetItemModel> memberUserHistoryList = serverModel.memberUserHistoryGetList;
        for (MemberUserHistoryGetItemModel historyModel : memberUserHistoryList) {
            ctripPassenger.memberUserHistoryGetList.add(historyModel);
        }
        ctripPassenger.enNameWrongType = serverModel.wrongType;
        ArrayList<MemberUserCertifiedGetItemModel> certifiedItemList = serverModel.memberUserCertifiedGetList;
        for (MemberUserCertifiedGetItemModel certifiedItemModel : certifiedItemList) {
            ctripPassenger.memberUserCertifiedGetList.add(certifiedItemModel);
        }
        ctripPassenger.isClean = serverModel.isClean;
        ctripPassenger.ext = serverModel.ext;
        // ext is parsed as JSON only when it is non-empty. IsSelf counts only as the string "1",
        // so a numeric 1 or a missing key leaves isSelf false.
        if (!StringUtil.emptyOrNull(ctripPassenger.ext)) {
            com.alibaba.fastjson.JSONObject childJsonObject =
                    JSON.parseObject(ctripPassenger.ext);
            Object child = childJsonObject.get("IsSelf");
            if (child != null && child instanceof String) {
                ctripPassenger.isSelf = ((String) child).equals("1");
            }
        }
        return ctripPassenger;
    }

    // 将旅客列表转成String
    public static String personsToString(ArrayList<CtripPassengerModel> passengerModelList) {
        String string;
        // Returns null rather than "[]" for a null or empty list. Null entries are skipped, so the
        // array can be shorter than the list.
        if (passengerModelList == null || passengerModelList.size() == 0) {
            string = null;
        } else {
            ArrayList<JSONObject> jsonList = new ArrayList<JSONObject>();
            for (CtripPassengerModel model : passengerModelList) {
                if (model != null) {
                    JSONObject json = model.toJSONObject();
                    jsonList.add(json);
                }
            }
            JSONArray jsonArray = new JSONArray(jsonList);
            string = jsonArray.toString();
        }

        return string;
    }

    // 读取本地的传过来的旅客列表
    public static ArrayList<CtripPassengerModel> readPersons(String aPersonsString) {
        // A null string gives an empty list. If parsing fails part way, the passengers already
        // read are kept and the rest are dropped.
        ArrayList<CtripPassengerModel> jsonModelList = new ArrayList<CtripPassengerModel>();
        if (aPersonsString == null) {
            return jsonModelList;
        }
        try {
            JSONArray jsonListFromServer = new JSONArray(aPersonsString);
            for (int i = 0, len = jsonListFromServer.length(); i < len; i++) {
                JSONObject json = jsonListFromServer.getJSONObject(i);
                // The constructor swallows its own errors, so an entry with bad fields is still
                // added, partly filled.
                CtripPassengerModel personModel = new CtripPassengerModel(json);
                jsonModelList.add(personModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonModelList;
    }

    // ///////////////////////////////////////////////////////////////////公共方法方便服务器和客户端沟通处理

    /**
     * 从service对象获取证件类型
     */
    public BasicCardTypeEnum getCardTypeEnumFromServiceIdCardType(int iDCardType) {
        return BasicCardTypeEnum.NULL;
    }

    /**
     * 从service对象获取性别类型
     */
    public BasicGenderTypeEnum getCardTypeEnumFromServiceGender(int gender) {
        return BasicGenderTypeEnum.NULL;
    }

    /**
     * 从service对象获取旅客类型
     */
    public BasicPassengerTypeEnum getPassengerETypeFromServicePassengerType(String passengerType) {
        return BasicPassengerTypeEnum.NULL;
    }

    // ///////////////////////////////////////////////////////////////////公共方法方便服务器和客户端沟通处理

    private static String makeEnNameBy(String firstName, String middleName, String lastName) {
        // Both the first and the last name are needed; if either is missing the result is empty
        // whatever else is set. Example: FIRST, an empty middle name and LAST give "LAST/FIRST".
        String fName;
        if (!StringUtil.emptyOrNull(firstName) && !StringUtil.emptyOrNull(lastName)) {
            if (StringUtil.emptyOrNull(middleName)) {
                fName = String.format("%s/%s", lastName, firstName);
            } else {
                fName = String.format("%s/%s %s", lastName, firstName, middleName);
            }
        } else {
            fName = "";
        }
        return fName;
    }

    /**
     * Joins the given and middle names with one space, returns the given name alone when the
     * middle name is empty, and returns "" when both are empty. The two get...FromPassengerModel
     * helpers split the result back apart.
     */
    public static String makeFirstNameBy(String firstName, String middleName) {
        String fName;

        if (StringUtil.emptyOrNull(firstName) && StringUtil.emptyOrNull(middleName)) {
            fName = "";
        } else {
            if (StringUtil.emptyOrNull(middleName)) {
                fName = String.format("%s", firstName);
            } else {
                fName = String.format("%s %s", firstName, middleName);
            }
        }

        return fName;
    }

    /**
     * Returns the text before the first space, or the whole firstName when it has no space; "FIRST
     * MID" gives "FIRST". firstName must be non-null.
     */
    public static String getFirstNameFromPassengerModel(CtripPassengerModel aModel) {
        String firstName = aModel.firstName;
        int firstNameIndex = aModel.firstName.indexOf(" ");
        if (firstNameIndex != -1) {
            String fName = aModel.firstName.substring(0, firstNameIndex).trim();
            firstName = fName;
        }
        return firstName;
    }

    /**
     * Returns the trimmed text after the first space, or "" when there is no space; "FIRST MID
     * EXTRA" gives "MID EXTRA".
     */
    public static String getMiddleNameFromPassengerModel(CtripPassengerModel aModel) {
        String middleName = "";
        int firstNameIndex = aModel.firstName.indexOf(" ");
        if (firstNameIndex != -1) {
            String fName = aModel.firstName.substring(0, firstNameIndex).trim();
            middleName = aModel.firstName.substring(firstNameIndex, aModel.firstName.length()).trim();
        }
        return middleName;
    }

    /**
     * After super.clone, the ID card model, the ID card list, the frequent-flyer list and
     * passengerExtendModel are replaced with the results of clone calls, and a null
     * idCardChildModel becomes a new empty one. If super.clone fails the result is null; a later
     * failure returns the copy with only the steps done so far.
     */
    @Override
    public CtripPassengerModel clone() {
        CtripPassengerModel cloneObject = null;

        try {
            cloneObject = (CtripPassengerModel) super.clone();
            if (idCardChildModel != null) {
                cloneObject.idCardChildModel = idCardChildModel.clone();
            } else {
                cloneObject.idCardChildModel = new IDCardChildModel();
            }
            ArrayList<IDCardChildModel> cloneList = ListUtil.cloneList(iDCardOperateItemList);
            cloneObject.iDCardOperateItemList = cloneList;

            ArrayList<CtripFFPModel> ffpClone = ListUtil.cloneViewModelList(airlinePassengerCardList);
            cloneObject.airlinePassengerCardList = ffpClone;

            cloneObject.passengerExtendModel = this.passengerExtendModel.clone();
        } catch (Exception e) {
            LogUtil.d("Exception", e);
        }

        return cloneObject;

    }

}

/*
 * Maps a UserInfoViewModel to and from a JSON object, one key per profile field. The icon list is
 * converted through JsonUtil, which applies BasicItemSettingModelConverter to each element.
 * newObject builds a LoginUserInfoViewModel, so the result can be used wherever the login module's
 * subclass is expected.
 */
package ctrip.android.login.data;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.business.login.UserInfoViewModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoViewModelConverter extends SimpleConverter<UserInfoViewModel> {
  
  /**
   * Keys are plain instance fields, and putData and newObject must use the same key for a field
   * for a round trip to work.
   */
  public  String KEY_USERID = "userID";
  public  String KEY_USERNAME = "userName";
  public  String KEY_MOBILEPHONE = "mobilephone";
  public  String KEY_BINDMOBILEPHONE = "bindedMobilePhone";
  public  String KEY_TELE = "telephone";
  public  String KEY_GENDER = " gender";
  public  String KEY_ADDR = "address";
  public  String KEY_POSTCODE = "postCode";
  public  String KEY_BIRTHDAY = "birthday";
  public  String KEY_EMAIL = "email";
  public  String KEY_EXP = "experience";
  public  String KEY_VIPGRADE = "vipGrade";
  public  String KEY_VIPGRADEREMARK = "vipGradeRemark";
  public  String KEY_SIGNUPDATE = "signUpdate";
  public  String KEY_AUTH = "authentication";
  public  String KEY_USERICONLIST = "userIconList";
  

  
  @SuppressWarnings("unchecked")
  @Override
  public void putData(JSONObject  jobj, UserInfoViewModel t) throws JSONException {
    jobj.put(KEY_USERID, t.userID);
    jobj.put(KEY_USERNAME, t.userName);
    jobj.put(KEY_MOBILEPHONE, t.mobilephone);
    jobj.put(KEY_BINDMOBILEPHONE, t.bindedMobilePhone);
    jobj.put(KEY_TELE, t.telephone);
    jobj.put( KEY_GENDER, t.gender);
    jobj.put( KEY_ADDR, t.address);
    jobj.put( KEY_POSTCODE, t.postCode);
    jobj.put(KEY_BIRTHDAY, t.birthday );
    jobj.put( KEY_EMAIL, t.email);
    jobj.put( KEY_EXP, t.experience);
    jobj.put( KEY_VIPGRADE, t.vipGrade);
    jobj.put( KEY_VIPGRADEREMARK, t.vipGradeRemark);
    jobj.put(KEY_AUTH, t.authentication);
    // The icon list is turned into text by JsonUtil and parsed back into a JSONArray, so it nests
    // as an array, not a quoted string. An empty list becomes an empty array.
    JSONArray  listMemberIconModel = new JSONArray(JsonUtil.toJsonString(t.userIconList));
    jobj.put(KEY_USERICONLIST, listMemberIconModel);
  }
  
  
  @Override
  public UserInfoViewModel newObject(JSONObject  jobj) throws JSONException {
    // the login module's model (a UserInfoViewModel), so that LoginUtil.DecodeUserModel can read it back
    UserInfoViewModel infoViewModel = new LoginUserInfoViewModel();
    // getString and getInt throw JSONException when a key is missing, and SimpleConverter surfaces
    // it as RuntimeException.
    infoViewModel.userID = jobj.getString(KEY_USERID);
    infoViewModel.userName = jobj.getString(KEY_USERNAME);
    infoViewModel.mobilephone   = jobj.getString(KEY_MOBILEPHONE);
    infoViewModel.bindedMobilePhone = jobj.getString(KEY_BINDMOBILEPHONE);
    infoViewModel.telephone = jobj.getString(KEY_TELE);
    infoViewModel.gender = jobj.getInt(KEY_GENDER);
    // address and postCode use optString with a null default, so a missing key gives null instead
    // of an exception.
    infoViewModel.address = jobj.optString(KEY_ADDR, null);
    infoViewModel.postCode = jobj.optString(KEY_POSTCODE, null);
    infoViewModel.birthday = jobj.getString(KEY_BIRTHDAY);
    infoViewModel.email = jobj.getString(KEY_EMAIL);
    infoViewModel.experience = jobj.getInt(KEY_EXP);
    infoViewModel.vipGrade = jobj.getInt(KEY_VIPGRADE);
    infoViewModel.vipGradeRemark = jobj.getString(KEY_VIPGRADEREMARK);
    infoViewModel.authentication = jobj.getString(KEY_AUTH);
    JSONArray jsonArray = jobj.optJSONArray(KEY_USERICONLIST);
    // toList always returns an ArrayList, both on success and on failure, so this cast holds. A
    // malformed icon array becomes an empty list.
    infoViewModel.userIconList = (ArrayList<BasicItemSettingModel>)
        JsonUtil.toList(jsonArray.toString(), BasicItemSettingModel.class);
    return infoViewModel;
  }
  

  

}

/*
 * Maps a BasicItemSettingModel to and from a JSON object with two keys, itemType as an int and
 * itemValue as a string. JsonUtil finds it by class when serializing the user icon list.
 */
package ctrip.android.login.data;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicItemSettingModelConverter extends SimpleConverter<BasicItemSettingModel> {

  private static final String ITEM_TYPE = "itemType";
  private static final String ITEM_VALUE = "itemValue";
  @Override
  public void putData(JSONObject jobj, BasicItemSettingModel t)
      throws JSONException {
    jobj.put(ITEM_TYPE, t.itemType);
    jobj.put(ITEM_VALUE, t.itemValue);
  }

  @Override
  public BasicItemSettingModel newObject(JSONObject jobj)
      throws JSONException {
    BasicItemSettingModel model = new BasicItemSettingModel();
    // getInt and getString throw JSONException when a key is missing or the value does not
    // convert; SimpleConverter.toObject rethrows that as RuntimeException.
    model.itemType = jobj.getInt(ITEM_TYPE);
    model.itemValue = jobj.getString(ITEM_VALUE);
    return model;
  }

}

package ctrip.android.login.data;

import org.json.JSONObject;

/**
 * Each implementation must be registered in the map in JsonUtil before JsonUtil can use it.
 */
public interface Converter<T> {
  
  /**
   * 将JSON中的内容转换成指定对象
   * @param jsonObject
   * @return
   */
  public T toObject(JSONObject  jsonObject);
  
  /**
   * 将实体对象中的内容转换成json
   * @param object
   * @return
   */
  public JSONObject toJson(T   object);

}

/*
 * Adapts checked-exception JSON code to the Converter interface. Subclasses implement putData,
 * which fills an empty JSONObject, and newObject, which builds the model. The final toJson and
 * toObject wrap any JSONException in a RuntimeException, so callers of Converter never handle
 * checked exceptions.
 */
package ctrip.android.login.data;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleConverter<T>  implements Converter<T> {
  
   public abstract void putData(JSONObject  jobj, T  t) throws JSONException;
  
  @Override
  public final JSONObject toJson(T object)  {
    // A new object is created per call, so putData only adds keys and never has to clear earlier
    // data.
    JSONObject  jobj = new JSONObject();
    try {
      putData(jobj, object);
    } catch (JSONException e) {
      throw new  RuntimeException(e);
    }
      return  jobj;
  }
  
  
  public abstract T newObject(JSONObject  jobj) throws JSONException;



  @Override
  public final T toObject(JSONObject jsonObject) {
    try {
      return newObject(jsonObject);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

}

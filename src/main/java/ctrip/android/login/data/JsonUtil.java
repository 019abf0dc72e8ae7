/*
 * Converts objects and lists to JSON text and back through a registry of converters keyed by
 * class. Each public method first resolves a converter with getConverter, which walks up the
 * superclass chain. Only registered classes and their subclasses are accepted. Parse errors are
 * handled unevenly: toObject rethrows them, while toList and jsonArrayToList print them and return
 * an empty list.
 */
package ctrip.android.login.data;

import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.business.login.UserInfoViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
  
  /**
   * Filled once by the static block below; only exact classes are keys, and getConverter supplies
   * subclass matching.
   */
  private static Map<Class<?>, Converter<?>>  map = new HashMap<Class<?>, Converter<?>>(5);
  
  static {
    // need also implement Converter in this packges 
    map.put(UserInfoViewModel.class, new UserInfoViewModelConverter());
    map.put(BasicItemSettingModel.class, new BasicItemSettingModelConverter());
  };
  
  
 /**
  * Checks the class, then each superclass, and returns the first registered converter. For
  * example, a LoginUserInfoViewModel is not a key, but its superclass UserInfoViewModel is.
  * Interfaces are never checked, and a class with no registered ancestor throws
  * IllegalStateException naming the starting class.
  */
 private static Converter<?> getConverter(Class<?> clazz) {
   String className = clazz.getName();
   
   while (clazz != null) {
    if (map.containsKey(clazz)) {
      return map.get(clazz);
    }
    clazz = clazz.getSuperclass();
  }
   throw new IllegalStateException("Class[" + className + "] is not registed!");
}


  /**
   * 调用者必须提供转换器才可使用
   * @param <T>
   * @param object
   * @return
   */
  public static  <T> String toJsonString(T object) {
    
    // The converter comes from the runtime class, so subclass instances reuse their ancestor's
    // converter.
    Converter<T> converter = (Converter<T>) getConverter(object.getClass());
    
    return   converter.toJson(object).toString();
  }
  
  /**
   * 调用者必须提供转换器才可使用
   * @param <T>
   * @param list
   * @return
   */
  public static  <T> String toJsonString(List<T> list) {
     // An empty list returns "[]" before any converter lookup, so it succeeds for any element
     // type.
     if (list.size() == 0) {
      return "[]";
    }
      JSONArray  jsonArray = new JSONArray();
     // One converter is chosen from the first element's class and used for every element.
     Converter<T> converter = (Converter<T>) getConverter(list.get(0).getClass());
      
     for (T t : list) {
      jsonArray.put(converter.toJson(t));
     }
    
      return   jsonArray.toString();
  }
  
 
  
  /**
   * 调用者调用发现方法可直接获取对应的实体对象
   * 
   * 
   * @param <T>
   * @param content
   * @param clazz
   * @return
   */
  @SuppressWarnings("unchecked")
  public static <T> T toObject(String content, Class<T> clazz) {
    
    // Lookup happens before parsing, so an unregistered class fails with IllegalStateException
    // even when the content is valid JSON.
    Converter<T> converter = (Converter<T>) getConverter(clazz);
    
       JSONObject jsonObject;
      try {
       jsonObject = new JSONObject(content);
    } catch (JSONException e) {
      // Malformed JSON is rethrown unchecked here, unlike toList, which swallows it.
      throw new RuntimeException(e);
    }
      return converter.toObject(jsonObject);
      
  }
  
  
  
  /**
   * 调用者调用发现方法可直接获取对应的实体对象
   * 
   * 
   * @param <T>
   * @param content
   * @param clazz
   * @return
   */
  public static <T> List<T> toList(String content, Class<T> clazz) {
    List<T> list;
    try {
      JSONArray jsonArray = new JSONArray(content);
      list = JsonUtil.jsonArrayToList(jsonArray, clazz);
    } catch (JSONException e) {
       // Text that is not a JSON array is printed and yields an empty list, so callers cannot tell
       // bad input from an empty array.
       e.printStackTrace();
       
       list = new ArrayList<T>();
    }
      return list;
  }
  
  

  
  /**
   * 解析数组内容
   * @param <T>
   * @param jsonArray
   * @param clazz
   * @return
   */
  public static <T> List<T>  jsonArrayToList(JSONArray jsonArray, Class<T> clazz){
    // Resolved outside the try, so an unregistered class still throws instead of yielding an empty
    // list.
    Converter<T> converter =(Converter<T>) getConverter(clazz);
    List<T> list;
    try {
      
    // A null array is raised as JSONException so the catch below turns it into an empty list.
    if (jsonArray == null) {
      throw new JSONException("jsonArray is null");
    }
    list = new ArrayList<T>(jsonArray.length());
    for (int i = 0; i < jsonArray.length(); i ++) {
      // getJSONObject throws JSONException if an element is not an object, and the catch then
      // discards every element already converted. A field error inside converter.toObject arrives
      // as RuntimeException and is not caught here.
      JSONObject  jsonObject = jsonArray.getJSONObject(i);
      T t = converter.toObject(jsonObject);
      list.add(t);
    }
    } catch (JSONException e) {
      e.printStackTrace();
      list = new ArrayList<T>();
    }
    
       return  list;
    
  }
}

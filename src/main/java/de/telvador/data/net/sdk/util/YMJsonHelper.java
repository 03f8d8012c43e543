/*
 * Converts between org.json values and plain Java collections. toMap and toList walk a parsed
 * tree, and fromJson is shared between them so nested objects and arrays become nested maps and
 * lists. toJSON goes the other way, and toArray fills a typed array of YMApiModel instances by
 * calling their parse method.
 */
package de.telvador.data.net.sdk.util;

import de.telvador.data.net.sdk.api.model.YMApiModel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YMJsonHelper {
  /**
   * Maps become JSONObjects with string keys and recursively converted values; an Iterable becomes
   * a JSONArray whose elements are added without conversion; any other value, null included, is
   * returned unchanged.
   */
  public static Object toJSON(Object object) throws JSONException {
    if (object instanceof Map) {
      JSONObject json = new JSONObject();
      Map map = (Map) object;
      for (Object key : map.keySet()) {
        json.put(key.toString(), toJSON(map.get(key)));
      }
      return json;
    } else if (object instanceof Iterable) {
      JSONArray json = new JSONArray();
      for (Object value : ((Iterable) object)) {
        json.put(value);
      }
      return json;
    } else {
      return object;
    }
  }

  public static boolean isEmptyObject(JSONObject jsonObject) {
    // org.json returns null from names() when the object has no keys, so {} yields true.
    return jsonObject.names() == null;
  }

  public static Map<String, Object> getMap(JSONObject jsonObject, String name) throws JSONException {
    JSONObject innerObject = jsonObject.getJSONObject(name);
    return toMap(innerObject);
  }

  /**
   * The result is a HashMap, so key order is not kept. For example, {"a":[1,{"b":null}]} becomes
   * {a=[1,{b=null}]}, with inner lists and maps built by fromJson.
   */
  public static Map<String, Object> toMap(JSONObject object) throws JSONException {
    Map<String, Object> map = new HashMap<String, Object>();

    Iterator<String> keysItr = object.keys();
    while (keysItr.hasNext()) {
      String key = keysItr.next();
      Object value = object.get(key);

      map.put(key, fromJson(value));
    }
    return map;
  }

  public static List toList(JSONArray array) throws JSONException {
    List list = new ArrayList();
    for (int i = 0; i < array.length(); i++) {
      Object value = array.get(i);
      list.add(fromJson(value));
    }
    return list;
  }

  /**
   * componentType is the array class itself, for example YMApiUser[].class, so its component type
   * is used both to size the result and to create elements. Each element needs a public
   * no-argument constructor. A slot is filled only when the JSON value is an object and the new
   * instance is a YMApiModel; in every other case, and when an exception is caught, the slot keeps
   * its default null.
   */
  public static Object toArray(JSONArray array, Class componentType) {
    Object result = Array.newInstance(componentType.getComponentType(), array.length());
    Class baseComponentType = componentType.getComponentType();

    for (int i = 0; i < array.length(); i++) {
      try {
        Object value = array.get(i);
        Object element = baseComponentType.newInstance();
        if (value instanceof JSONObject) {
          JSONObject jsonObject = (JSONObject) value;

          if (element instanceof YMApiModel) {
            YMApiModel model = (YMApiModel) element;
            ((YMApiModel) element).parse(jsonObject);
            Array.set(result, i, model);
          }
        }
      } catch (JSONException | InstantiationException | IllegalAccessException ignored) {

      }
    }
    return result;
  }

  private static Object fromJson(Object json) throws JSONException {
    // org.json marks JSON null with the NULL sentinel; it is mapped to Java null so the maps and
    // lists never hold the sentinel.
    if (json == JSONObject.NULL) {
      return null;
    } else if (json instanceof JSONObject) {
      return toMap((JSONObject) json);
    } else if (json instanceof JSONArray) {
      return toList((JSONArray) json);
    } else {
      return json;
    }
  }
}

/*
 * Reads one action from a JSON object, first setting defaults ("" for the strings, 3 for color) so
 * that each missing key keeps its default.
 */
package de.telvador.data.net.sdk.api.model;

import org.json.JSONObject;

public class YMApiAction {

  public String name;
  public String text;
  public String type;
  public String value;
  public int color;

  public YMApiAction(JSONObject apiResponse) {
    this.name = "";
    this.text = "";
    this.type = "";
    this.value = "";
    this.color = 3;
    this.name = apiResponse.optString("name",name);
    this.text = apiResponse.optString("text",text);
    this.type = apiResponse.optString("type",type);
    this.value = apiResponse.optString("value",value);
    this.color = apiResponse.optInt("color",color);
  }
}

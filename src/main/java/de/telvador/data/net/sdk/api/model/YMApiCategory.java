/*
 * Represents a category that has a title, icon, price, images and child categories. Only the title
 * is actually filled: parse reads just "title" after the base-class parse, and the parcel carries
 * only the base-class data followed by the title. After building from JSON or from a parcel, every
 * other field keeps the default set in the constructor. Those defaults include non-null empty
 * photos and an empty child list.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class YMApiCategory extends YMApiOwner implements Parcelable {
  public String title;
  public String resIcon;
  public double price;
  public String priceType;
  public boolean enabled;
  public YMApiPhoto image;
  public YMApiPhoto cover;
  public List<YMApiCategory> childs;

  /**
   * Unlike the Parcel constructor, this one and the JSON one rely on the implicit super() call.
   */
  public YMApiCategory() {

    this.title = "";
    this.resIcon = "";
    this.price = 0.0f;
    this.priceType = "";
    this.enabled = false;
    this.image = new YMApiPhoto();
    this.cover = new YMApiPhoto();

    this.childs = new ArrayList<>();
  }

  /**
   * Reads only the title after super(in), which matches what writeToParcel writes.
   */
  public YMApiCategory(Parcel in) {
    super(in);
    this.title = "";
    this.resIcon = "";
    this.price = 0.0f;
    this.priceType = "";
    this.enabled = false;
    this.image = new YMApiPhoto();
    this.cover = new YMApiPhoto();

    this.childs = new ArrayList<>();
    this.title = in.readString();
  }

  public static final Creator<YMApiCategory> CREATOR = new Creator<YMApiCategory>() {
    @Override
    public YMApiCategory createFromParcel(Parcel in) {
      return new YMApiCategory(in);
    }

    @Override
    public YMApiCategory[] newArray(int size) {
      return new YMApiCategory[size];
    }
  };

  public YMApiCategory(JSONObject apiResponse) {
    this.title = "";
    this.resIcon = "";
    this.price = 0.0f;
    this.priceType = "";
    this.enabled = false;
    this.image = new YMApiPhoto();
    this.cover = new YMApiPhoto();

    this.childs = new ArrayList<>();
    // A null response skips parse, leaving the default title "".
    if (apiResponse != null) this.parse(apiResponse);
  }

  @Override
  public YMApiCategory parse(JSONObject apiResponse) {
    super.parse(apiResponse);
    fields = apiResponse;
    this.title = apiResponse.optString("title", this.title);
    return this;
  }

  /**
   * Returns the title alone, so "" for a category built without JSON data.
   */
  @Override
  public String toString() {
    return this.title;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeString(this.title);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}

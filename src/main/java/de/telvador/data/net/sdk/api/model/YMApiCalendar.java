/*
 * Holds one calendar job entry, built with defaults, from a JSON API response, or from an Android
 * Parcel, and written back to a Parcel. Each constructor first sets the same defaults: -1 for user
 * and category ids, 0 for other numbers and dates, "" for strings and false for flags. parse and
 * writeToParcel both call YMApiOwner first, and the Parcel constructor calls super(in) first, so
 * the base-class data sits at the front of the parcel and must be read before this class's fields.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class YMApiCalendar extends YMApiOwner implements Parcelable {
  /**
   * The Gson names below do not all match the keys that parse reads; for example parse takes
   * job_id from "id" and datefrom from "date".
   */
  @Expose
  @SerializedName("job_id")
  public int job_id;
  @Expose
  @SerializedName("user_id")
  public int user_id;
  @Expose
  @SerializedName("user_name")
  public String user_name;
  @Expose
  @SerializedName("category_id")
  public int category_id;
  @Expose
  @SerializedName("category_title")
  public String category_title;
  @Expose
  @SerializedName("subcategory_id")
  public int subcategory_id;
  @Expose
  @SerializedName("subcategory_title")
  public String subcategory_title;
  @Expose
  @SerializedName("price")
  public int price;
  @Expose
  @SerializedName("currency")
  public String currency;
  @Expose
  @SerializedName("hours")
  public int hours;
  @Expose
  @SerializedName("price_type")
  public String priceType;
  @Expose
  @SerializedName("urgency")
  public String urgency;
  @Expose
  @SerializedName("description")
  public String description;
  @Expose
  @SerializedName("datefrom")
  public long datefrom;
  @Expose
  @SerializedName("dateTo")
  public long dateTo;
  @Expose
  @SerializedName("latitude")
  public double latitude;
  @Expose
  @SerializedName("longitude")
  public double longitude;
  @Expose
  @SerializedName("create_date")
  public long createDate;
  @Expose
  @SerializedName("status")
  public String status;
  @Expose
  @SerializedName("isExecutor")
  public boolean isExecutor;
  @Expose
  @SerializedName("isCandidate")
  public boolean isCandidate;

  public YMApiCalendar() {
    super();
    this.job_id = 0;
    this.user_id = -1;
    this.user_name = "";
    this.category_id = -1;
    this.category_title = "";
    this.subcategory_id = -1;
    this.subcategory_title = "";
    this.price = 0;
    this.currency = "";
    this.hours = 0;
    this.priceType = "";
    this.urgency = "";
    this.description = "";
    this.datefrom = 0;
    this.dateTo = 0;
    this.latitude = 0.0f;
    this.longitude = 0.0f;

    this.createDate = 0;
    this.status = "";

    this.isExecutor = false;
    this.isCandidate = false;
  }

  /**
   * The defaults set here are all overwritten by the reads that follow; they only stand if the
   * body is reordered.
   */
  public YMApiCalendar(Parcel in) {
    super(in);

    job_id = 0;
    user_id = -1;
    user_name = "";
    category_id = -1;
    category_title = "";
    subcategory_id = -1;
    subcategory_title = "";
    price = 0;
    currency = "";
    hours = 0;
    priceType = "";
    urgency = "";
    description = "";
    datefrom = 0;
    dateTo = 0;
    latitude = 0;
    longitude = 0;
    createDate = 0;
    status = "";

    isExecutor = false;
    isCandidate = false;

    // read in the same order as writeToParcel writes
    job_id = in.readInt();
    user_id = in.readInt();
    user_name = in.readString();
    category_id = in.readInt();
    category_title = in.readString();

    subcategory_id = in.readInt();
    subcategory_title = in.readString();
    price = in.readInt();
    currency = in.readString();
    hours = in.readInt();
    priceType = in.readString();
    urgency = in.readString();
    description = in.readString();
    datefrom = in.readLong();
    dateTo = in.readLong();
    createDate = in.readLong();

    // In both this constructor and writeToParcel, createDate comes before latitude and longitude.
    // Moving a field in only one of the two methods shifts every later read and corrupts the
    // values.
    latitude = in.readDouble();
    longitude = in.readDouble();

    status = in.readString();

    // Each flag travels as one byte, written as 1 or 0; any nonzero byte reads back as true.
    isExecutor = in.readByte() != 0;
    isCandidate = in.readByte() != 0;
  }

  /**
   * Android finds this static CREATOR to rebuild instances from a Parcel; newArray only allocates
   * an empty typed array.
   */
  public static final Creator<YMApiCalendar> CREATOR = new Creator<YMApiCalendar>() {
    @Override
    public YMApiCalendar createFromParcel(Parcel in) {
      return new YMApiCalendar(in);
    }

    @Override
    public YMApiCalendar[] newArray(int size) {
      return new YMApiCalendar[size];
    }
  };

  /**
   * A null response keeps every default; otherwise parse fills the fields.
   */
  public YMApiCalendar(JSONObject apiResponse) {
    super();
    this.job_id = 0;
    this.user_id = -1;
    this.user_name = "";
    this.category_id = -1;
    this.category_title = "";
    this.subcategory_id = -1;
    this.subcategory_title = "";
    this.price = 0;
    this.currency = "";
    this.hours = 0;
    this.priceType = "";
    this.urgency = "";
    this.description = "";
    this.datefrom = 0;
    this.dateTo = 0;
    this.latitude = 0.0f;
    this.longitude = 0.0f;

    this.createDate = 0;
    this.status = "";

    this.isExecutor = false;
    this.isCandidate = false;
    if (apiResponse != null) {
      this.parse(apiResponse);
    }
  }

  @Override
  public YMApiCalendar parse(JSONObject apiResponse) {
    super.parse(apiResponse);
    fields = apiResponse;
    job_id = apiResponse.optInt("id", job_id);
    // optJSONObject returns null when the value is absent, null or not an object, so each nested
    // block is skipped then.
    if (apiResponse.optJSONObject("user") != null) {
      this.user_id = apiResponse.optJSONObject("user").optInt("id", this.user_id);
      this.user_name = apiResponse.optJSONObject("user").optString("name", this.user_name);
    }
    if (apiResponse.optJSONObject("category") != null) {
      this.category_id = apiResponse.optJSONObject("category").optInt("id", this.category_id);
      this.category_title =
          apiResponse.optJSONObject("category").optString("title", this.category_title);
    }

    if (apiResponse.optJSONObject("subcategory") != null) {
      this.subcategory_id =
          apiResponse.optJSONObject("subcategory").optInt("id", this.subcategory_id);
      this.subcategory_title =
          apiResponse.optJSONObject("subcategory").optString("title", this.subcategory_title);
    }

    this.price = apiResponse.optInt("price", this.price);
    this.currency = apiResponse.optString("currency", this.currency);
    this.hours = apiResponse.optInt("hours", this.hours);
    this.priceType = apiResponse.optString("price_type", this.priceType);
    this.urgency = apiResponse.optString("urgency", this.urgency);
    this.description = apiResponse.optString("description", this.description);
    this.datefrom = apiResponse.optLong("date", this.datefrom);
    this.dateTo = apiResponse.optLong("dateTo", this.dateTo);
    // Both coordinates come from the nested "location" object under the keys "lat" and "lon";
    // without that object both stay 0.0.
    if (apiResponse.optJSONObject("location") != null) {
      this.latitude = apiResponse.optJSONObject("location").optDouble("lat", this.latitude);
      this.longitude = apiResponse.optJSONObject("location").optDouble("lon", this.longitude);
    }

    this.createDate = apiResponse.optLong("create_date", this.createDate);
    // Status is lowercased, so "OPEN" is stored as "open", and comparisons must use lowercase
    // text.
    this.status = apiResponse.optString("status", this.status).toLowerCase();

    this.isExecutor = apiResponse.optBoolean("isExecutor", this.isExecutor);
    this.isCandidate = apiResponse.optBoolean("isCandidate", this.isCandidate);
    return this;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeInt(this.job_id);
    parcel.writeInt(this.user_id);
    parcel.writeString(this.user_name);
    parcel.writeInt(this.category_id);
    parcel.writeString(this.category_title);
    parcel.writeInt(this.subcategory_id);
    parcel.writeString(this.subcategory_title);
    parcel.writeInt(this.price);
    parcel.writeString(this.currency);
    parcel.writeInt(this.hours);
    parcel.writeString(this.priceType);
    parcel.writeString(this.urgency);
    parcel.writeString(this.description);
    parcel.writeLong(this.datefrom);
    parcel.writeLong(this.dateTo);
    parcel.writeLong(this.createDate);
    parcel.writeDouble(this.latitude);
    parcel.writeDouble(this.longitude);
    parcel.writeString(this.status);

    parcel.writeByte((byte) (isExecutor ? 1 : 0));
    parcel.writeByte((byte) (isCandidate ? 1 : 0));
  }

  /**
   * Returning 0 tells Android the parcel holds no file descriptors.
   */
  public int describeContents() {
    return 0;
  }
}

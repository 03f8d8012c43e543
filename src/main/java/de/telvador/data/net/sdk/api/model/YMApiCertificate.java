/*
 * Holds one certificate record with its ids, title, number, photos, date and validation flag,
 * built from JSON, from a Parcel, or from just an id. parse and writeToParcel call YMApiOwner
 * first, and the Parcel constructor reads super(in) first, so the base-class data comes before
 * these fields in the parcel. Equality depends only on id, so two certificates with the same id
 * but different titles or photos compare equal.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class YMApiCertificate extends YMApiOwner implements Parcelable {

  public int id;
  public int certificateId;
  public String title;
  public String number;
  public ArrayList<YMApiPhoto> photos;
  public long certificateDate;
  public boolean isValidated;

  public YMApiCertificate() {
    super();
    this.id = 0;
    this.certificateId = 0;

    this.title = "";
    this.number = "";
    this.photos = new ArrayList<>();
    this.certificateDate = 0;
    this.isValidated = false;
  }

  /**
   * Sets the defaults, then the given id, giving an instance usable as an equals key; for example
   * new YMApiCertificate(4) equals any certificate whose id is 4.
   */
  public YMApiCertificate(int id) {
    super();
    this.id = 0;
    this.certificateId = 0;

    this.title = "";
    this.number = "";
    this.photos = new ArrayList<>();
    this.certificateDate = 0;
    this.isValidated = false;
    this.id = id;
  }

  public YMApiCertificate(JSONObject apiResponse) {
    super();
    this.id = 0;
    this.certificateId = 0;

    this.title = "";
    this.number = "";
    this.photos = new ArrayList<>();
    this.certificateDate = 0;
    this.isValidated = false;
    if (apiResponse != null) {
      this.parse(apiResponse);
    }
  }

  public YMApiCertificate(Parcel in) {
    super(in);
    this.id = 0;
    this.certificateId = 0;

    this.title = "";
    this.number = "";
    this.photos = new ArrayList<>();
    this.certificateDate = 0;
    this.isValidated = false;

    this.id = in.readInt();
    this.certificateId = in.readInt();

    this.title = in.readString();
    this.number = in.readString();
    // A fresh list is created and filled by readTypedList with YMApiPhoto.CREATOR, matching the
    // writeTypedList call in writeToParcel.
    this.photos = new ArrayList<>();
    in.readTypedList(this.photos, YMApiPhoto.CREATOR);
    this.certificateDate = in.readLong();
    this.isValidated = in.readByte() != 0;
  }

  public static final Creator<YMApiCertificate> CREATOR = new Creator<YMApiCertificate>() {
    @Override
    public YMApiCertificate createFromParcel(Parcel in) {
      return new YMApiCertificate(in);
    }

    @Override
    public YMApiCertificate[] newArray(int size) {
      return new YMApiCertificate[size];
    }
  };

  @Override
  public YMApiCertificate parse(JSONObject apiResponse) {
    super.parse(apiResponse);
    fields = apiResponse;
    this.id = apiResponse.optInt("id", this.id);
    this.certificateId = apiResponse.optInt("certificateId", this.certificateId);
    this.title = apiResponse.optString("title", this.title);
    this.number = apiResponse.optString("number", this.number);
    // Each element of the "images" array is turned into a YMApiPhoto and inserted at its array
    // index. A missing or empty array leaves the photo list as it was.
    if(apiResponse.optJSONArray("images") != null)
      if(apiResponse.optJSONArray("images").length()>0){
        for(int i=0; i<apiResponse.optJSONArray("images").length();i++){
          YMApiPhoto photo = new YMApiPhoto(apiResponse.optJSONArray("images").optJSONObject(i));
          this.photos.add(i,photo);
        }
      }
    // certificateDate and isValidated fall back to their current values when their keys are
    // absent, so the defaults are 0 and false.
    this.certificateDate = apiResponse.optLong("certificateDate", this.certificateDate);
    this.isValidated = apiResponse.optBoolean("isValidated", this.isValidated);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if(this == o)
      return true;
    if(o == null)
      return false;
    if(getClass() != o.getClass())
      return false;
    YMApiCertificate other = (YMApiCertificate) o;
    if(this.id != other.id)
      return false;
    return true;
  }

  /**
   * The write order must stay the same as the read order in the Parcel constructor: id,
   * certificateId, title, number, photos, date, then the flag as one byte.
   */
  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeInt(this.id);
    parcel.writeInt(this.certificateId);
    parcel.writeString(this.title);
    parcel.writeString(this.number);
    parcel.writeTypedList(this.photos);
    parcel.writeLong(this.certificateDate);
    parcel.writeByte((byte) (isValidated ? 1 : 0));
  }

  @Override
  public int describeContents() {
    return 0;
  }
}

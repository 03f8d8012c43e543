/*
 * Represents a chat dialog: the other user, the latest message and an unread count. The id comes
 * from the user, not from the response's own id. parse does not call the base-class parse; it
 * builds the user and message from nested objects and copies the user's id into both the dialog id
 * and the message's owner_id.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class YMApiDialog extends YMApiOwner implements Parcelable {
  public YMApiUser owner;
  public YMApiMessage message;
  public long unreadCount = 0;

  public YMApiDialog() {
    super();
  }

  public YMApiDialog(Parcel in) {
    super(in);
    // Owner and message are read as nested parcelables with their own class loaders, in the same
    // order writeToParcel writes them.
    this.owner = in.readParcelable(YMApiUser.class.getClassLoader());
    this.message = in.readParcelable(YMApiMessage.class.getClassLoader());
    this.unreadCount = in.readLong();
  }

  public static final Creator<YMApiDialog> CREATOR = new Creator<YMApiDialog>() {
    @Override
    public YMApiDialog createFromParcel(Parcel in) {
      return new YMApiDialog(in);
    }

    @Override
    public YMApiDialog[] newArray(int size) {
      return new YMApiDialog[size];
    }
  };

  public YMApiDialog(JSONObject apiResponse) {
    this.parse(apiResponse);
  }

  @Override
  public YMApiDialog parse(JSONObject apiResponse) {
    fields = apiResponse;
    this.owner = new YMApiUser(apiResponse.optJSONObject("user"));
    this.message = new YMApiMessage(apiResponse.optJSONObject("message"));
    // The count comes from "notReadingCount" and defaults to 0 when absent; it is read as an int
    // but stored as a long.
    this.unreadCount = apiResponse.optInt("notReadingCount",0);

    // This must run after the owner is built, because it reads owner.id for both assignments.
    this.message.owner_id = owner.id;
    this.id = owner.id;
    return this;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    super.writeToParcel(parcel, i);
    parcel.writeParcelable(this.owner, i);
    parcel.writeParcelable(this.message, i);
    parcel.writeLong(this.unreadCount);
  }

  @Override
  public int describeContents() {
    return 0;
  }
}

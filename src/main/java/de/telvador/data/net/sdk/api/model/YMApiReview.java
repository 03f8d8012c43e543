/*
 * Models a review with a task rating, a communication rating, text, a date, a sender and a user.
 * parse takes this class's id from its argument rather than from the JSON, while super.parse still
 * sets the inherited id from "id".
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class YMApiReview extends YMApiOwner implements Parcelable {
	/**
	 * Hides YMApiOwner's long id, so each review parcel carries two ids.
	 */
	public long id = 0;
	public float task_rating = 0;
	public float communication_rating = 0;
	public String description = "";
	public long date = 0;

	public YMApiUser sender;
	public YMApiUser user;

	public YMApiReview() {
	}

	public YMApiReview(JSONObject fields, int id) {
		if (fields != null) parse(fields, id);
	}

	/**
	 * This overload does not override YMApiOwner.parse, so calling parse(JSONObject) alone sets
	 * only the inherited id and fields.
	 */
	public YMApiReview parse(JSONObject jo, int id) {
		super.parse(jo);
		this.id = id;
		task_rating = (float) jo.optDouble("task_rating", task_rating);
		communication_rating = (float) jo
				.optDouble("communication_rating", communication_rating);
		description = jo.optString("description", description);
		date = jo.optLong("date", date);
		sender = new YMApiUser(jo.optJSONObject("sender"));
		user = new YMApiUser(jo.optJSONObject("user"));
		return this;
	}

	public YMApiReview(Parcel in) {
		super(in);
		id = in.readLong();
		task_rating = in.readFloat();
		communication_rating = in.readFloat();
		description = in.readString();
		date = in.readLong();
		// A null sender or user written by writeParcelable reads back as null; the YMApiUser class
		// loader lets the framework find that class.
		sender = in.readParcelable(YMApiUser.class.getClassLoader());
		user = in.readParcelable(YMApiUser.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		out.writeLong(id);
		out.writeFloat(task_rating);
		out.writeFloat(communication_rating);
		out.writeString(description);
		out.writeLong(date);
		out.writeParcelable(sender, flags);
		out.writeParcelable(user, flags);
	}

	public static final Parcelable.Creator<YMApiReview> CREATOR = new Parcelable.Creator<YMApiReview>() {
		public YMApiReview createFromParcel(Parcel in) {
			return new YMApiReview(in);
		}

		public YMApiReview[] newArray(int size) {
			return new YMApiReview[size];
		}
	};

}

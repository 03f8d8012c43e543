/*
 * Builds a feedback record from JSON, with sender, rating, text and date; toString returns the
 * text.
 */
package de.telvador.data.net.sdk.api.model;

import org.json.JSONObject;

public class YMApiFeedback extends YMApiOwner {
	
	public String description;
	public YMApiUser sender;
	public float rating;
	public long date;
	
	public YMApiFeedback(JSONObject jo) {
		parse(jo);
	}
	
	@Override
	public YMApiFeedback parse(JSONObject jo) {
		super.parse(jo);
		sender = new YMApiUser(jo.optJSONObject("sender"));
		// A missing rating yields NaN, because optDouble without a default returns NaN.
		rating = (float) jo.optDouble("rating");
		description = jo.optString("description");
		date = jo.optLong("date");
		return this;
	}


	public YMApiFeedback() {

    }

    @Override
	public String toString() {
		return description;
	}

}

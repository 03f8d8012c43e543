/*
 * Base for the API models: it holds the last parsed JSONObject and untyped tags, and by default
 * parses through ParseUtils.parseViaReflection, which YMApiOwner and its subclasses replace.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcelable;
import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class YMApiModel implements Parcelable {
    private SparseArray<Object> mKeyedTags;
    private Object mTag;
    public JSONObject fields;
    
    public Object getTag() {
		return mTag;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag(int key) {
        if (mKeyedTags != null) return mKeyedTags.get(key);
        return null;
    }

    public void setTag(int key, Object tag) {
        // Keyed tags are created lazily with room for two, so getTag(int) returns null until a
        // keyed tag is set.
        if (mKeyedTags == null) mKeyedTags = new SparseArray<Object>(2);
        mKeyedTags.put(key, tag);
    }

	public YMApiModel() {
    }
    
    public YMApiModel(JSONObject jo) throws JSONException {
    	parse(jo);
    }

    public YMApiModel parse(JSONObject jo) throws JSONException {
    	return ParseUtils.parseViaReflection(this, jo);
    }
    
}

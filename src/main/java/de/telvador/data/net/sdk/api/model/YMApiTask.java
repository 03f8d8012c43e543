/*
 * Models a task with its owner, category and subcategory, price, location, timing, photos and
 * candidate counters, filled from JSON through parse or restored from an Android Parcel. It also
 * serves as a map cluster item: getPosition turns the stored latitude and longitude into a LatLng,
 * while title and snippet stay null. The Parcel constructor and writeToParcel share one long,
 * fixed field order after the superclass part. equals and hashCode both depend only on the
 * inherited id, so tasks match across lists and sets by id.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import java.util.ArrayList;

import org.json.JSONObject;

public class YMApiTask extends YMApiOwner implements Parcelable, ClusterItem {
    public YMApiUser user = new YMApiUser();
    public boolean isExecutor = true;
    public boolean isCandidate = false;
    public YMApiCategory category = new YMApiCategory();
    public YMApiCategory subcategory = new YMApiCategory();
    public int totalNewCandidates = 0;
    public int performerId = 0;
    public double price = 0;
    public String candidateStatus = "";
    public String priceType = "";
    public String paymentType = "";
    public String timezone = "";
    public String urgency = "";
    public double latitude = 0;
    public double longitude = 0;
    public long date = 0;
    /**
     * parse never reads this flag, so it keeps its default of true unless it is set directly or
     * restored from a parcel.
     */
    public boolean comleted = true;
    public int hours = 0;
    public boolean fromProposals = false;
    public String description = "";
    public String status = "";
    public ArrayList<YMApiPhoto> photos = new ArrayList<>();
    public long create_date = 0;
    public int pendingCount = 0;

    public YMApiTask() {

    }

    /**
     * Field order must mirror writeToParcel exactly. Any read out of place shifts every later
     * field.
     */
    public YMApiTask(Parcel read) {
        super(read);
        category = read.readParcelable(YMApiCategory.class.getClassLoader());
        subcategory = read.readParcelable(YMApiCategory.class.getClassLoader());
        price = read.readDouble();
        latitude = read.readDouble();
        longitude = read.readDouble();
        date = read.readLong();
        urgency = read.readString();
        hours = read.readInt();
        performerId = read.readInt();
        description = read.readString();
        paymentType = read.readString();
        timezone = read.readString();
        photos = new ArrayList<>();
        // photos is written with writeList, so each element is read back through the given class
        // loader. The list is created fresh first because readList fills an existing list.
        read.readList(photos, YMApiPhoto.class.getClassLoader());
        user = read.readParcelable(YMApiUser.class.getClassLoader());
        create_date = read.readLong();
        priceType = read.readString();
        pendingCount = read.readInt();
        fromProposals = read.readInt() == 1;
        comleted = read.readInt() == 1;
        isExecutor = read.readInt() == 1;
        isCandidate = read.readInt() == 1;
        status = read.readString();
        totalNewCandidates = read.readInt();
        candidateStatus = read.readString();
    }

    public YMApiTask(JSONObject src) {
        if (src != null)
            parse(src);
    }

    @Override
    public YMApiTask parse(JSONObject src) {
        super.parse(src);
        fields = src;
        // category and subcategory are replaced on every parse. When the key is missing or is not
        // an object, optJSONObject passes null to the constructor.
        category = new YMApiCategory(src.optJSONObject("category"));
        subcategory = new YMApiCategory(src.optJSONObject("subcategory"));
        price = src.optDouble("price", price);
        candidateStatus = src.optString("candidateStatus",candidateStatus);
        priceType = src.optString("price_type", priceType);
        // Coordinates come from a nested location object with lat and lon keys. Without it the
        // previous values remain, 0 and 0 for a new task, and getPosition then places the task at
        // that point.
        if (src.optJSONObject("location") != null) {
            latitude = src.optJSONObject("location").optDouble("lat", latitude);
            longitude = src.optJSONObject("location").optDouble("lon", longitude);
        }

        // Each remaining opt call keeps the field's current value when the key is absent or cannot
        // be converted.
        date = src.optLong("date", date);
        urgency = src.optString("urgency", urgency);
        hours = src.optInt("hours", hours);
        performerId = src.optInt("performerId", performerId);
        description = src.optString("description", description);
        paymentType = src.optString("payment_type", paymentType);
        timezone = src.optString("timezone", timezone);
        isExecutor = src.optBoolean("isExecutor", isExecutor);
        isCandidate = src.optBoolean("isCandidate", isCandidate);
        fromProposals = src.optBoolean("fromProposals", fromProposals);
        if (src.optJSONArray("images") != null && src.optJSONArray("images").length() > 0) {
            int m = src.optJSONArray("images").length();
            for (int d = 0; d < m; d++) {
                YMApiPhoto pt = new YMApiPhoto(src.optJSONArray("images").optJSONObject(d));
                // Inserts at index d, so the parsed images fill positions 0 to m-1 before any
                // photos already held.
                photos.add(d, pt);
            }
        }
        status = src.optString("status", status);
        pendingCount = src.optInt("pendingCount", pendingCount);
        // user is always replaced, and null is passed in when the user key is missing.
        user = (new YMApiUser(src.optJSONObject("user")));
        create_date = src.optLong("create_date", create_date);
        totalNewCandidates = src.optInt("totalNewCandidates", totalNewCandidates);
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        YMApiTask other = (YMApiTask) obj;
        // Only the inherited id decides equality. The getClass check keeps subclasses unequal to a
        // YMApiTask.
        if (this.id != other.id)
            return false;
        return true;

    }

    /**
     * Hashes the id alone, as equals compares the id alone.
     */
    @Override
    public int hashCode() {
        // For id 42 this yields 42, since a Long hashes as its low 32 bits XORed with its high 32
        // bits.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(category, flags);
        dest.writeParcelable(subcategory, flags);
        dest.writeDouble(price);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(date);
        dest.writeString(urgency);
        dest.writeInt(hours);
        dest.writeInt(performerId);
        dest.writeString(description);
        dest.writeString(paymentType);
        dest.writeString(timezone);
        dest.writeList(photos);
        dest.writeParcelable(user, flags);
        dest.writeLong(create_date);
        dest.writeString(priceType);
        dest.writeInt(pendingCount);
        // Booleans are written as 1 or 0 ints, the form the Parcel constructor compares against 1.
        dest.writeInt(fromProposals ? 1 : 0);
        dest.writeInt(comleted ? 1 : 0);
        dest.writeInt(isExecutor ? 1 : 0);
        dest.writeInt(isCandidate ? 1 : 0);
        dest.writeString(status);
        dest.writeInt(totalNewCandidates);
        dest.writeString(candidateStatus);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<YMApiTask> CREATOR = new Parcelable.Creator<YMApiTask>() {
        @Override
        public YMApiTask createFromParcel(final Parcel in) {
            return new YMApiTask(in);
        }

        @Override
        public YMApiTask[] newArray(int size) {
            return new YMApiTask[size];
        }
    };

    @Override
    public String getTitle() {
        // Both ClusterItem text methods return null, so the cluster item carries no title or
        // snippet.
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    @Override
    public LatLng getPosition() {
        return new LatLng(latitude, longitude);
    }

    @Override
    public String toString() {
        // Leaves out isCandidate, performerId, paymentType, timezone and candidateStatus. Nested
        // objects print through their own toString.
        return "YMApiTask{" +
                "user=" + user +
                ", isExecutor=" + isExecutor +
                ", category=" + category +
                ", subcategory=" + subcategory +
                ", totalNewCandidates=" + totalNewCandidates +
                ", price=" + price +
                ", priceType='" + priceType + '\'' +
                ", urgency='" + urgency + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", date=" + date +
                ", comleted=" + comleted +
                ", hours=" + hours +
                ", fromProposals=" + fromProposals +
                ", description='" + description + '\'' +
                ", status='" + status + '\'' +
                ", photos=" + photos +
                ", create_date=" + create_date +
                ", pendingCount=" + pendingCount +
                '}';
    }
}

/*
 * Builds a user profile from a JSON object and moves it between Android components as a
 * Parcelable. parse() starts with the superclass's own parsing, then reads top-level keys and the
 * nested objects location, language, passport and progress. It also reads the arrays images,
 * verified, skills, certificates and educations, handing each list entry to its own model type.
 * The parcel constructor and writeToParcel mirror each other field by field, after the superclass
 * has read or written its part.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YMApiUser extends YMApiOwner implements Parcelable {

    /**
     * Android uses this to rebuild a user from a parcel through the Parcel constructor; newArray
     * only allocates a typed array of nulls.
     */
    public static final Parcelable.Creator<YMApiUser> CREATOR = new Parcelable.Creator<YMApiUser>() {
        @Override
        public YMApiUser createFromParcel(Parcel source) {
            return new YMApiUser(source);
        }

        @Override
        public YMApiUser[] newArray(int size) {
            return new YMApiUser[size];
        }
    };
    /**
     * The initializers are what parse falls back to for keys read with the current value as
     * default. For example, a fresh object parsed without "name" keeps "User".
     */
    public String name = "User";
    public boolean isExecutor = true;
    public String phone = "";
    public String email = "";
    public YMApiPhoto photo = new YMApiPhoto();
    /**
     * Filled from the JSON key "communication_rating", not "rating".
     */
    public double rating = 0;
    public double latitude = 0;
    public double longitude = 0;
    public long birthday = 0;
    public String city = "";
    public String facebook = "";
    public String country = "";
    /**
     * -1 stays until a "sex" key is parsed.
     */
    public int gender = -1;
    public String status = "";
    public String info = "";
    public boolean sendEmail = true;
    public int totalFeedbacks = 0;

    public long registration_date = 0;
    public int langId = 0;
    public int taskRating = 0;
    public int houseWorked = 0;
    public int totalEarned = 0;
    public int completedJobs = 0;
    public int totalJobs = 0;
    public int successScore = 0;
    public int jobPosted = 0;
    public int totalSpend = 0;
    public int hireRate = 0;
    public int premium = 0;
    public int totalApprovedTask = 0;
    public String langCode = "";
    public String langName = "";
    public String langEnName = "";
    public String fb = "";
    public String role = "";
    public String surname = "";
    public int passportImageID = 0;
    public String passportImageURL = "";
    public String education = "";
    public long premiumFinishDate = 0l;
    /**
     * Neither parse nor the parcel code touches this field or priceForTask; they change only
     * through their setters.
     */
    public double distanceForTask = 0.0;
    public double priceForTask = 0.0;
    /**
     * The four lists stay null until parse sees their key; the parcel constructor always creates
     * them.
     */
    public List<YMApiVerify> verifies;
    public List<YMApiSkills> skills;
    public List<YMApiCertificate> certificates;
    public List<YMApiEducation> educations;

    public YMApiUser() {
    }

    /**
     * With a null object parse is skipped, so every field keeps its initializer.
     */
    public YMApiUser(JSONObject json) {
        super();
        if (json != null) {
            parse(json);
        }
    }

    public double getDistanceForTask() {
        return distanceForTask;
    }

    public void setDistanceForTask(double distanceForTask) {
        this.distanceForTask = distanceForTask;
    }

    public double getPriceForTask() {
        return priceForTask;
    }

    public void setPriceForTask(double priceForTask) {
        this.priceForTask = priceForTask;
    }

    @Override
    public YMApiUser parse(JSONObject json) {
        // Superclass parsing runs first. The raw object is then kept in fields, next to the typed
        // values taken from it below.
        super.parse(json);
        fields = json;

        // Passing the field as the fallback means a missing key keeps the current value. Parsing a
        // second object into the same instance therefore only overwrites the keys it contains.
        name = json.optString("name", name);
        phone = json.optString("phone", phone);
        email = json.optString("email", email);
        rating = json.optDouble("communication_rating", rating);
        // lat and lon are read only when "location" is an object. If only {"lat": 52.5} is
        // present, latitude becomes 52.5 and longitude keeps its previous value.
        if (json.optJSONObject("location") != null) {
            latitude = json.optJSONObject("location").optDouble("lat", latitude);
            longitude = json.optJSONObject("location").optDouble("lon", longitude);
        }
        city = json.optString("city", city);
        country = json.optString("country", country);
        info = json.optString("info", info);
        registration_date = json.optLong("registration_date", registration_date);
        // Only the first entry of a non-empty "images" array becomes the photo; an empty or absent
        // array keeps the current photo.
        if (json.optJSONArray("images") != null && json.optJSONArray("images").length() > 0) {
            photo = new YMApiPhoto(json.optJSONArray("images").optJSONObject(0));
        }
        // Unlike the keys above, this one falls back to "", so a missing "facebook" clears any
        // earlier value.
        facebook = json.optString("facebook", "");
        isExecutor = json.optBoolean("isExecutor", isExecutor);
        totalFeedbacks = json.optInt("totalFeedbacks", totalFeedbacks);
        gender = json.optInt("sex", gender);
        birthday = json.optLong("birthday", birthday);
        // The value is lowercased even when the key is missing and the previous status is reused.
        status = json.optString("status", status).toLowerCase();
        // Only the exact string "YES" gives true. A missing key defaults to "YES", so it is true,
        // while "NO" or "yes" give false.
        sendEmail = json.optString("send_email", "YES").equals("YES");
        // The presence of the key alone replaces the list. If "verified" exists but is not an
        // array, the result is an empty list; if the key is absent, the old list stays.
        if (json.has("verified")) {
            verifies = new ArrayList<>();
            JSONArray verifyes = json.optJSONArray("verified");
            if (verifyes != null) {
                for (int i = 0; i < verifyes.length(); i++) {
                    JSONObject object = verifyes.optJSONObject(i);
                    // Each entry's "value" becomes the verification type and its "verify" flag is
                    // copied in afterwards.
                    YMApiVerify ver = new YMApiVerify(object.optString("value"));
                    ver.setVerify(object.optBoolean("verify"));
                    verifies.add(ver);
                }
            }

        }
        // Language fields are set only when "language" is an object. The name and English name are
        // stored lowercased.
        if (json.optJSONObject("language") != null) {
            langId = json.optJSONObject("language").optInt("id", 0);
            langCode = json.optJSONObject("language").optString("code", "");
            langName = json.optJSONObject("language").optString("name", "").toLowerCase();
            langEnName = json.optJSONObject("language").optString("englishName", "").toLowerCase();
        }
        // From here on, most keys fall back to fixed defaults (0 or ""), so reparsing without them
        // resets these fields instead of keeping earlier values.
        taskRating = json.optInt("task_rating", 0);
        fb = json.optString("fb", "");
        role = json.optString("role", "");
        surname = json.optString("surname", "");
        if (json.optJSONObject("passport") != null) {
            passportImageID = json.optJSONObject("passport").optInt("id", 0);
            passportImageURL = json.optJSONObject("passport").optString("url", "");
        }
        education = json.optString("education", "");

        // A missing "progress" object keeps all eight counters. When it is present, any counter
        // absent inside it becomes 0.
        if (json.optJSONObject("progress") != null) {
            houseWorked = json.optJSONObject("progress").optInt("houseWorked", 0);
            totalEarned = json.optJSONObject("progress").optInt("totalEarned", 0);
            completedJobs = json.optJSONObject("progress").optInt("completedJobs", 0);
            totalJobs = json.optJSONObject("progress").optInt("totalJobs", 0);
            successScore = json.optJSONObject("progress").optInt("successScore", 0);
            jobPosted = json.optJSONObject("progress").optInt("jobPosted", 0);
            totalSpend = json.optJSONObject("progress").optInt("totalSpend", 0);
            hireRate = json.optJSONObject("progress").optInt("hireRate", 0);
        }
        premium = json.optInt("premium", 0);
        totalApprovedTask = json.optInt("totalApprovedTask", 0);
        premiumFinishDate = json.optLong("premium_finish_date", 0l);

        // Skills are built through their JSON constructor, while certificates and educations use
        // parse() on a new instance and add what it returns.
        if (json.has("skills")) {
            skills = new ArrayList<>();
            JSONArray data = json.optJSONArray("skills");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    YMApiSkills skill = new YMApiSkills(object);
                    skills.add(skill);
                }
            }
        }
        if (json.has("certificates")) {
            certificates = new ArrayList<>();
            JSONArray data = json.optJSONArray("certificates");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    YMApiCertificate certificate = new YMApiCertificate().parse(object);
                    certificates.add(certificate);
                }
            }
        }
        if (json.has("educations")) {
            educations = new ArrayList<>();
            JSONArray data = json.optJSONArray("educations");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject object = data.optJSONObject(i);
                    YMApiEducation education = new YMApiEducation().parse(object);
                    educations.add(education);
                }
            }
        }
        // Returning this lets callers chain, as in new YMApiUser().parse(json).
        return this;
    }

    public YMApiUser(Parcel in) {
        // The superclass must consume its share of the parcel first, because writeToParcel writes
        // that share before anything else.
        super(in);
        this.name = in.readString();
        this.phone = in.readString();
        this.email = in.readString();
        this.rating = in.readDouble();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.city = in.readString();
        this.country = in.readString();
        this.info = in.readString();
        this.registration_date = in.readLong();
        // The photo's class loader is passed so the nested Parcelable can be rebuilt from the
        // parcel.
        this.photo = in.readParcelable(YMApiPhoto.class.getClassLoader());
        this.gender = in.readInt();
        this.totalFeedbacks = in.readInt();
        this.birthday = in.readLong();
        this.facebook = in.readString();
        this.status = in.readString();
        this.langId = in.readInt();
        this.taskRating = in.readInt();
        this.houseWorked = in.readInt();
        this.totalEarned = in.readInt();
        this.completedJobs = in.readInt();
        this.totalJobs = in.readInt();
        this.successScore = in.readInt();
        this.jobPosted = in.readInt();
        this.totalSpend = in.readInt();
        this.hireRate = in.readInt();
        this.premium = in.readInt();
        this.totalApprovedTask = in.readInt();
        this.langCode = in.readString();
        this.langName = in.readString();
        this.langEnName = in.readString();
        this.fb = in.readString();
        this.role = in.readString();
        this.surname = in.readString();
        this.passportImageID = in.readInt();
        this.passportImageURL = in.readString();
        this.education = in.readString();
        this.premiumFinishDate = in.readLong();
        // Each list is created empty and then filled in place by readTypedList. The four lists
        // must be read in the same order they are written.
        this.verifies = new ArrayList<>();
        in.readTypedList(verifies, YMApiVerify.CREATOR);
        this.certificates = new ArrayList<>();
        in.readTypedList(certificates, YMApiCertificate.CREATOR);
        this.educations = new ArrayList<>();
        in.readTypedList(educations, YMApiEducation.CREATOR);
        this.skills = new ArrayList<>();
        in.readTypedList(skills, YMApiSkills.CREATOR);
    }

    // Write order must match the order read in YMApiUser(Parcel).
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first, matching super(in) in the parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.name);
        dest.writeString(this.phone);
        dest.writeString(this.email);
        dest.writeDouble(this.rating);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.info);
        dest.writeLong(this.registration_date);
        // The photo is written as a nested Parcelable, which the constructor reads back with
        // readParcelable.
        dest.writeParcelable(this.photo, flags);
        dest.writeInt(this.gender);
        dest.writeInt(this.totalFeedbacks);
        dest.writeLong(this.birthday);
        dest.writeString(this.facebook);
        dest.writeString(this.status);
        dest.writeInt(this.langId);
        dest.writeInt(this.taskRating);
        dest.writeInt(this.houseWorked);
        dest.writeInt(this.totalEarned);
        dest.writeInt(this.completedJobs);
        dest.writeInt(this.totalJobs);
        dest.writeInt(this.successScore);
        dest.writeInt(this.jobPosted);
        dest.writeInt(this.totalSpend);
        dest.writeInt(this.hireRate);
        dest.writeInt(this.premium);
        dest.writeInt(this.totalApprovedTask);
        dest.writeString(this.langCode);
        dest.writeString(this.langName);
        dest.writeString(this.langEnName);
        dest.writeString(this.fb);
        dest.writeString(this.role);
        dest.writeString(this.surname);
        dest.writeInt(this.passportImageID);
        dest.writeString(this.passportImageURL);
        dest.writeString(this.education);
        dest.writeLong(this.premiumFinishDate);
        // isExecutor, sendEmail, distanceForTask and priceForTask are not written, so an object
        // created from the parcel holds their initializers.
        dest.writeTypedList(verifies);
        dest.writeTypedList(certificates);
        dest.writeTypedList(educations);
        dest.writeTypedList(skills);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are contained.
        return 0;
    }
}

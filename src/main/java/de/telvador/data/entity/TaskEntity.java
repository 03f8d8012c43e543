/*
 * Holds one task as a Realm object: scalar columns plus links to its owner, its category and
 * subcategory, and a list of photos. Every accessor only reads or writes its own field, so no
 * value is derived or checked here. Screens and queries elsewhere decide what the flags and
 * counters mean.
 */
package de.telvador.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored task. fromProposals keeps apart the tasks the user responded to (true) from the user's
 * own list (false); the field names "id" and "fromProposals" are the ones queried.
 */
public class TaskEntity extends RealmObject {

    /**
     * Because id is the primary key, a task with a given id has one stored row, and so one
     * fromProposals value. It cannot sit in both the proposals list and the user's own list at
     * once.
     */
    @PrimaryKey
    private long id;

    /**
     * create_date and date are two separate timestamps; neither is set from the other.
     */
    private long create_date;
    /**
     * The list is null on a new object until setPhotos is called, so callers should expect null as
     * well as empty.
     */
    private RealmList<PhotoEntity> photos;
    private UserEntity user;
    /**
     * executor and candidate are independent flags, both false until set; nothing here stops both
     * from being true.
     */
    private boolean executor;
    private boolean candidate;
    private String description;
    /**
     * category and subcategory both link to CategoryEntity; nothing here ties the subcategory to
     * the category.
     */
    private CategoryEntity category;
    private CategoryEntity subcategory;
    private long date;
    private String priceType;
    /**
     * The coordinates default to 0.0, so a task whose location was never set reads as 0, 0 rather
     * than as missing.
     */
    private double latitude;
    private double longitude;
    /**
     * price is kept apart from priceType, a free string; no check links the two.
     */
    private double price;
    private String urgency;
    private int hours;
    /**
     * performerId is an int, while task ids are longs.
     */
    private int performerId;
    private String paymentType;
    private String timezone;
    /**
     * pendingCount and totalNewCandidates are plain counters that start at 0 and are only changed
     * through their setters.
     */
    private int pendingCount;
    private boolean completed;
    private boolean fromProposals;
    /**
     * status and candidateStatus are free strings; no set of allowed values is enforced here.
     */
    private String status;
    private int totalNewCandidates;
    private String candidateStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCreate_date() {
        return create_date;
    }

    public void setCreate_date(long create_date) {
        this.create_date = create_date;
    }

    public RealmList<PhotoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(RealmList<PhotoEntity> photos) {
        this.photos = photos;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public boolean isExecutor() {
        return executor;
    }

    public void setExecutor(boolean executor) {
        this.executor = executor;
    }

    public boolean isCandidate() {
        return candidate;
    }

    public void setCandidate(boolean candidate) {
        this.candidate = candidate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CategoryEntity getCategory() {
        return category;
    }

    public void setCategory(CategoryEntity category) {
        this.category = category;
    }

    public CategoryEntity getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(CategoryEntity subcategory) {
        this.subcategory = subcategory;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getUrgency() {
        return urgency;
    }

    public void setUrgency(String urgency) {
        this.urgency = urgency;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getPerformerId() {
        return performerId;
    }

    public void setPerformerId(int performerId) {
        this.performerId = performerId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isFromProposals() {
        return fromProposals;
    }

    public void setFromProposals(boolean fromProposals) {
        this.fromProposals = fromProposals;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getTotalNewCandidates() {
        return totalNewCandidates;
    }

    public void setTotalNewCandidates(int totalNewCandidates) {
        this.totalNewCandidates = totalNewCandidates;
    }

    public String getCandidateStatus() {
        return candidateStatus;
    }

    public void setCandidateStatus(String candidateStatus) {
        this.candidateStatus = candidateStatus;
    }
}

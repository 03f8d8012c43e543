/*
 * Holds one user's profile as a Realm object: contact details, location, ratings and job counters,
 * language choice, premium state, and linked lists of verifications, educations, skills and
 * certificates. The no-argument constructor gives every string field a non-null default and fixes
 * the starting values of most numbers and flags. The photo reference and the four lists stay null
 * until a setter fills them. Each getter and setter only reads or writes its own field, so no
 * method derives one value from another.
 */
package de.telvador.data.entity;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Extending RealmObject lets Realm store instances. Every RealmList here must hold RealmObject
 * types, as VerifyEntity does, for the schema to accept it.
 */
public class UserEntity extends RealmObject {

    /**
     * The primary key makes id unique among stored users. The constructor leaves it at 0, so two
     * new users saved without setId would collide on 0.
     */
    @PrimaryKey
    private long id;

    private String name;
    private String status;
    private String phone;
    private String facebook;
    /**
     * The constructor sets this to true, so a user counts as an executor unless
     * setIsExecutor(false) is called.
     */
    private boolean isExecutor;
    private String email;
    private double rating;
    /**
     * Null until setVerifies is called; callers must check before iterating.
     */
    private RealmList<VerifyEntity> verifies;
    private double latitude;
    private double longitude;
    private String city;
    private String country;
    private String info;
    private long registration_date;
    /**
     * Starts at -1 in the constructor, while the other int fields start at 0.
     */
    private int gender;
    private PhotoEntity photo;
    private long birthday;
    private boolean sendEmail;
    private int totalFeedbacks;

    /**
     * These fields are public, but the getters and setters below wrap them too.
     */
    public int taskRating;
    public int houseWorked;
    public int totalEarned;
    public int completedJobs;
    public int totalJobs;
    public int successScore;
    public int jobPosted;
    public int totalSpend;
    public int hireRate;
    public RealmList<EducateEntity> educations;

    public String langCode;
    public String langName;
    public String langEnName;
    public int langId;
    public String role;

    public String fb;

    public String surname;

    public int passportImageID;
    public String passportImageURL;

    public String education;
    public long premiumFinishDate;

    public int totalApprovedTask;

    public RealmList<SkillsEntity> skills;
    public RealmList<CertificateEntity> certificate;

    public int premium = 0;

    /**
     * Realm needs a public no-argument constructor to build instances. The defaults set here are
     * what a caller reads back for any field it never sets.
     */
    public UserEntity() {
        super();
        // A user saved without setName reads back the name "DELETED", not null or an empty string.
        name = "DELETED";
        phone = "";
        status = "";
        facebook = "";
        isExecutor = true;
        email = "";
        rating = 0;
        latitude = 0;
        longitude = 0;
        city = "";
        country = "";
        info = "";
        // Gives gender a start value apart from the zeroed counters below.
        gender = -1;
        registration_date = 0;
        birthday = 0;
        sendEmail = true;
        langId = 0;

        taskRating = 0;
        houseWorked = 0;
        totalEarned = 0;
        completedJobs = 0;
        totalJobs = 0;
        successScore = 0;
        jobPosted = 0;
        totalSpend = 0;
        hireRate = 0;
        premium = 0;
        totalApprovedTask = 0;

        langCode = "";
        langName = "";
        langEnName = "";
        fb = "";
        role = "";
        surname = "";
        passportImageID = 0;
        passportImageURL = "";
        education = "";
        premiumFinishDate = 0;
    }

    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public int getTaskRating() {
        return taskRating;
    }

    public void setTaskRating(int taskRating) {
        this.taskRating = taskRating;
    }

    public int getHouseWorked() {
        return houseWorked;
    }

    public void setHouseWorked(int houseWorked) {
        this.houseWorked = houseWorked;
    }

    public int getTotalEarned() {
        return totalEarned;
    }

    public void setTotalEarned(int totalEarned) {
        this.totalEarned = totalEarned;
    }

    public int getCompletedJobs() {
        return completedJobs;
    }

    public void setCompletedJobs(int completedJobs) {
        this.completedJobs = completedJobs;
    }

    public int getTotalJobs() {
        return totalJobs;
    }

    public void setTotalJobs(int totalJobs) {
        this.totalJobs = totalJobs;
    }

    public int getSuccessScore() {
        return successScore;
    }

    public void setSuccessScore(int successScore) {
        this.successScore = successScore;
    }

    public int getPremium() {
        return premium;
    }

    public void setPremium(int premium) {
        this.premium = premium;
    }

    public int getTotalApprovedTask() {
        return totalApprovedTask;
    }

    public void setTotalApprovedTask(int totalApprovedTask) {
        this.totalApprovedTask = totalApprovedTask;
    }

    public String getLangCode() {
        return langCode;
    }

    public void setLangCode(String langCode) {
        this.langCode = langCode;
    }

    public String getLangName() {
        return langName;
    }

    public void setLangName(String langName) {
        this.langName = langName;
    }

    public String getLangEnName() {
        return langEnName;
    }

    public void setLangEnName(String langEnName) {
        this.langEnName = langEnName;
    }

    public String getFb() {
        return fb;
    }

    public void setFb(String fb) {
        this.fb = fb;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public int getPassportImageID() {
        return passportImageID;
    }

    public void setPassportImageID(int passportImageID) {
        this.passportImageID = passportImageID;
    }

    public String getPassportImageURL() {
        return passportImageURL;
    }

    public void setPassportImageURL(String passportImageURL) {
        this.passportImageURL = passportImageURL;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public long getPremiumFinishDate() {
        return premiumFinishDate;
    }

    public void setPremiumFinishDate(long premiumFinishDate) {
        this.premiumFinishDate = premiumFinishDate;
    }

    /**
     * Returns null unless setSkills was called, because the constructor doesn't create the list.
     */
    public RealmList<SkillsEntity> getSkills() {
        return skills;
    }

    public void setSkills(RealmList<SkillsEntity> skills) {
        this.skills = skills;
    }

    /**
     * Like getSkills, this returns null until setCertificate gives it a list.
     */
    public RealmList<CertificateEntity> getCertificate() {
        return certificate;
    }

    public void setCertificate(RealmList<CertificateEntity> certificate) {
        this.certificate = certificate;
    }

    /**
     * totalFeedbacks isn't set in the constructor, so it reads 0 until this setter's counterpart
     * is called.
     */
    public int getTotalFeedbacks() {
        return totalFeedbacks;
    }

    public void setTotalFeedbacks(int totalFeedbacks) {
        this.totalFeedbacks = totalFeedbacks;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getRegistration_date() {
        return registration_date;
    }

    public void setRegistration_date(long registration_date) {
        this.registration_date = registration_date;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Null until setPhoto is called.
     */
    public PhotoEntity getPhoto() {
        return photo;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setPhoto(PhotoEntity photo) {
        this.photo = photo;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * The boxed Boolean is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setIsExecutor(Boolean isExecutor) {
        this.isExecutor = isExecutor;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean isExecutor() {
        return isExecutor;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    /**
     * True by default, from the constructor.
     */
    public boolean isSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(boolean sendEmail) {
        this.sendEmail = sendEmail;
    }

    public RealmList<VerifyEntity> getVerifies() {
        return verifies;
    }

    public void setVerifies(RealmList<VerifyEntity> verifies) {
        this.verifies = verifies;
    }

    /**
     * Null until setEducations is called, like the other lists.
     */
    public RealmList<EducateEntity> getEducations() {
        return educations;
    }

    public void setEducations(RealmList<EducateEntity> educations) {
        this.educations = educations;
    }

    public int getJobPosted() {
        return jobPosted;
    }

    public void setJobPosted(int jobPosted) {
        this.jobPosted = jobPosted;
    }

    public int getTotalSpend() {
        return totalSpend;
    }

    public void setTotalSpend(int totalSpend) {
        this.totalSpend = totalSpend;
    }

    public int getHireRate() {
        return hireRate;
    }

    public void setHireRate(int hireRate) {
        this.hireRate = hireRate;
    }

}

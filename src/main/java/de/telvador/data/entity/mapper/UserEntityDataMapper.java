/*
 * Copies a user and all of its nested data between the Realm entity and the API model. Scalar
 * fields are copied one to one, while the photo, verifies, skills, certificates and educations go
 * through their own mappers. Neither direction touches a Realm: toEntity returns an unmanaged
 * graph that the dialog, review and task mappers place inside a parent before upserting it. Both
 * methods dereference their argument directly, so a null user throws.
 */
package de.telvador.data.entity.mapper;

import de.telvador.data.entity.UserEntity;
import de.telvador.data.net.sdk.api.model.YMApiUser;

public class UserEntityDataMapper {

    /**
     * Requires a non-null entity whose skills, certificate and education lists are all non-null,
     * because those mappers iterate them unchecked. A null photo instead becomes an empty photo
     * model.
     */
    public static YMApiUser toModel(UserEntity userEntity) {
        YMApiUser user = new YMApiUser();
        user.id = userEntity.getId();
        user.registration_date = userEntity.getRegistration_date();
        user.country = userEntity.getCountry();
        user.longitude = userEntity.getLongitude();
        user.latitude = userEntity.getLatitude();
        user.city = userEntity.getCity();
        user.email = userEntity.getEmail();
        user.info = userEntity.getInfo();
        user.name = userEntity.getName();
        user.phone = userEntity.getPhone();
        user.rating = userEntity.getRating();
        user.gender = userEntity.getGender();
        user.photo = PhotoEntityDataMapper.transform(userEntity.getPhoto());
        user.totalFeedbacks = userEntity.getTotalFeedbacks();
        user.birthday = userEntity.getBirthday();
        user.facebook = userEntity.getFacebook();
        user.status = userEntity.getStatus();
        user.sendEmail = userEntity.isSendEmail();
        user.verifies = VerifyEntityMapper.toModel(userEntity.getVerifies());
        user.isExecutor = userEntity.isExecutor();
        user.skills = SkillsEntityMapper.toModel(userEntity.getSkills());
        user.certificates = CertficateEntityDataMapper.toModel(userEntity.getCertificate());
        user.educations = EducateEntityDataMapper.toModel(userEntity.getEducations());
        user.premiumFinishDate = userEntity.getPremiumFinishDate();
        user.education = userEntity.getEducation();
        user.passportImageID = userEntity.getPassportImageID();
        user.passportImageURL = userEntity.getPassportImageURL();
        user.surname = userEntity.getSurname();
        user.role = userEntity.getRole();
        user.fb = userEntity.getFb();
        user.langEnName = userEntity.getLangEnName();
        user.langName = userEntity.getLangName();
        user.langCode = userEntity.getLangCode();
        user.totalApprovedTask = userEntity.getTotalApprovedTask();
        user.premium = userEntity.getPremium();
        user.successScore = userEntity.getSuccessScore();
        user.totalJobs = userEntity.getTotalJobs();
        user.completedJobs = userEntity.getCompletedJobs();
        user.totalEarned = userEntity.getTotalEarned();
        user.houseWorked = userEntity.getHouseWorked();
        user.taskRating = userEntity.getTaskRating();
        user.jobPosted = userEntity.getJobPosted();
        user.totalSpend = userEntity.getTotalSpend();
        user.hireRate = userEntity.getHireRate();
        user.langId = userEntity.getLangId();
        return user;
    }

    /**
     * Requires a non-null model with non-null certificate and education lists. A null skills list
     * becomes an empty RealmList, and a null photo becomes an empty photo entity.
     */
    public static UserEntity toEntity(YMApiUser userDb) {
        UserEntity user = new UserEntity();
        user.setId(userDb.id);
        user.setCity(userDb.city);
        user.setCountry(userDb.country);
        user.setEmail(userDb.email);
        user.setGender(userDb.gender);
        user.setInfo(userDb.info);
        user.setLatitude(userDb.latitude);
        user.setLongitude(userDb.longitude);
        user.setName(userDb.name);
        user.setPhone(userDb.phone);
        user.setRating(userDb.rating);
        user.setRegistration_date(userDb.registration_date);
        user.setTotalFeedbacks(userDb.totalFeedbacks);
        // The photo entity is new and unmanaged, so it is stored only when the parent holding this
        // user is upserted.
        user.setPhoto(PhotoEntityDataMapper.transform(userDb.photo));
        user.setBirthday(userDb.birthday);
        user.setStatus(userDb.status);
        user.setFacebook(userDb.facebook);
        user.setSendEmail(userDb.sendEmail);
        user.setVerifies(VerifyEntityMapper.toEntity(userDb.verifies));
        user.setIsExecutor(userDb.isExecutor);
        // Each call builds fresh RealmLists from the model, so the entity holds exactly the
        // model's current skills, certificates and educations.
        user.setSkills(SkillsEntityMapper.toEntity(userDb.skills));
        user.setCertificate(CertficateEntityDataMapper.toEntity(userDb.certificates));
        user.setEducations(EducateEntityDataMapper.toEntity(userDb.educations));
        user.setPremiumFinishDate(userDb.premiumFinishDate);
        user.setEducation(userDb.education);
        user.setPassportImageID(userDb.passportImageID);
        user.setPassportImageURL(userDb.passportImageURL);
        user.setSurname(userDb.surname);
        user.setRole(userDb.role);
        user.setFb(userDb.fb);
        user.setLangEnName(userDb.langEnName);
        user.setLangName(userDb.langName);
        user.setLangCode(userDb.langCode);
        user.setTotalApprovedTask(userDb.totalApprovedTask);
        user.setPremium(userDb.premium);
        user.setSuccessScore(userDb.successScore);
        user.setTotalJobs(userDb.totalJobs);
        user.setCompletedJobs(userDb.completedJobs);
        user.setTotalEarned(userDb.totalEarned);
        user.setHouseWorked(userDb.houseWorked);
        user.setTaskRating(userDb.taskRating);
        user.setLangId(userDb.langId);
        user.setJobPosted(userDb.jobPosted);
        user.setTotalSpend(userDb.totalSpend);
        user.setHireRate(userDb.hireRate);
        return user;
    }
}

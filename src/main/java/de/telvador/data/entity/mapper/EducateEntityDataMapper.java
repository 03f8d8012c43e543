/*
 * Maps education records between Realm entities and API models, including their photos via
 * PhotoEntityDataMapper. UserEntityDataMapper uses the RealmList overloads of toModel and toEntity
 * to convert a user's whole education list without any Realm write, and private single-item
 * helpers do the field copying. transform with a Realm builds one entity from a model and upserts
 * it, so it needs an open write transaction. Both transform methods accept null, but only the
 * entity-to-model one catches exceptions.
 */
package de.telvador.data.entity.mapper;

import de.telvador.data.entity.EducateEntity;
import de.telvador.data.entity.PhotoEntity;
import de.telvador.data.net.sdk.api.model.YMApiEducation;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class EducateEntityDataMapper {

    /**
     * Failures are swallowed without logging. Photos are mapped second, so a null photo list
     * leaves a model with only id set, and name, degree, dates, description and the validated flag
     * stay at their defaults.
     */
    public static YMApiEducation transform(EducateEntity educateEntity) {
        YMApiEducation education = new YMApiEducation();
        try {
            if (educateEntity != null) {
                education.id = educateEntity.getId();
                education.photos = PhotoEntityDataMapper.transform(educateEntity.getPhotos());
                education.name = educateEntity.getName();
                education.degree = educateEntity.getDegree();
                education.dateFrom = educateEntity.getDateFrom();
                education.dateTo = educateEntity.getDateTo();
                education.description = educateEntity.getDescription();
                education.isValidated = educateEntity.isValidated();
            }
        }catch (Exception e){}
        return education;
    }

    /**
     * Unlike transform, there is no null check and no catch, so a null entity or a null photo list
     * throws to the caller.
     */
    private static YMApiEducation toModel(EducateEntity educateEntity){
        YMApiEducation education = new YMApiEducation();
        education.id = educateEntity.getId();
        education.name = educateEntity.getName();
        education.degree = educateEntity.getDegree();
        education.dateFrom = educateEntity.getDateFrom();
        education.dateTo = educateEntity.getDateTo();
        education.description = educateEntity.getDescription();
        education.photos = PhotoEntityDataMapper.transform(educateEntity.getPhotos());
        education.isValidated = educateEntity.isValidated();
        return education;
    }

    /**
     * One model per entity in list order; the list itself must be non-null.
     */
    public static List<YMApiEducation> toModel(RealmList<EducateEntity> educateEntities){
        List<YMApiEducation> educations = new ArrayList<>();
        for (EducateEntity educateEntity : educateEntities){
            educations.add(toModel(educateEntity));
        }
        return educations;
    }

    /**
     * The model's photo list must be non-null. The photos become unmanaged PhotoEntity objects
     * held inside the returned entity.
     */
    private static EducateEntity toEntity(YMApiEducation educate) {
        EducateEntity educateEntity = new EducateEntity();
        educateEntity.setId(educate.id);
        educateEntity.setName(educate.name);
        educateEntity.setDegree(educate.degree);
        educateEntity.setDateFrom(educate.dateFrom);
        educateEntity.setDateTo(educate.dateTo);
        educateEntity.setDescription(educate.description);
        RealmList<PhotoEntity> list = new RealmList<>();
        for (YMApiPhoto apiPhoto : educate.photos){
            list.add(PhotoEntityDataMapper.transform(apiPhoto));
        }
        educateEntity.setPhotos(list);
        educateEntity.setValidated(educate.isValidated);
        return educateEntity;
    }

    /**
     * Only builds an unmanaged list. A null list throws, whereas SkillsEntityMapper.toEntity
     * returns an empty one.
     */
    public static RealmList<EducateEntity> toEntity(List<YMApiEducation> educations){
        RealmList<EducateEntity> educateEntities = new RealmList<>();
        for (YMApiEducation educate : educations){
            educateEntities.add(toEntity(educate));
        }
        return educateEntities;
    }

    /**
     * A null model writes nothing, and a null photo list throws before any write. Otherwise
     * insertOrUpdate stores the entity and its new photo entities together.
     */
    public static void transform(YMApiEducation educate, Realm realm) {
        if (educate != null){
            EducateEntity educateEntity = new EducateEntity();
            educateEntity.setId(educate.id);
            educateEntity.setName(educate.name);
            educateEntity.setDegree(educate.degree);
            educateEntity.setDateFrom(educate.dateFrom);
            educateEntity.setDateTo(educate.dateTo);
            educateEntity.setDescription(educate.description);
            RealmList<PhotoEntity> list = new RealmList<>();
            for (YMApiPhoto apiPhoto : educate.photos){
                list.add(PhotoEntityDataMapper.transform(apiPhoto));
            }
            educateEntity.setPhotos(list);
            educateEntity.setValidated(educate.isValidated);
            realm.insertOrUpdate(educateEntity);
        }

    }
}

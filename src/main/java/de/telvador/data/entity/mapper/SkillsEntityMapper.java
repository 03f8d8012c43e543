/*
 * Converts a user's skill list between Realm entities and API models without writing to any Realm,
 * copying category id, title, price, price type and enabled flag. UserEntityDataMapper calls the
 * public list methods, which pass each element to a private single-item helper. Only toEntity
 * accepts a null list.
 */
package de.telvador.data.entity.mapper;

import de.telvador.data.entity.SkillsEntity;
import de.telvador.data.net.sdk.api.model.YMApiSkills;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class SkillsEntityMapper {

    private static YMApiSkills toModel(SkillsEntity realmSkillsEntity){
        YMApiSkills skills = new YMApiSkills();
        skills.setCategoryId(realmSkillsEntity.getCategoryId());
        skills.setTitle(realmSkillsEntity.getTitle());
        skills.setPriceType(realmSkillsEntity.getPriceType());
        skills.setEnabled(realmSkillsEntity.isEnabled());
        skills.setPrice(realmSkillsEntity.getPrice());
        return skills;
    }

    /**
     * The list must be non-null; it produces one model per entity, in list order.
     */
    public static List<YMApiSkills> toModel(RealmList<SkillsEntity> realmSkillsEntityRealmList){
        List<YMApiSkills> skills = new ArrayList<>();
        for (SkillsEntity realmSkillsEntity : realmSkillsEntityRealmList){
            skills.add(toModel(realmSkillsEntity));
        }
        return skills;
    }

    private static SkillsEntity toEntity(YMApiSkills skills){
        SkillsEntity entity = new SkillsEntity();
        entity.setCategoryId(skills.getCategoryId());
        entity.setPrice(skills.getPrice());
        entity.setTitle(skills.getTitle());
        entity.setPriceType(skills.getPriceType());
        entity.setEnabled(skills.isEnabled());
        return entity;
     }

    /**
     * Null and empty input both give an empty unmanaged RealmList, so a model without skills maps
     * to an empty list instead of failing.
     */
    public static RealmList<SkillsEntity> toEntity(List<YMApiSkills> skills){
         RealmList<SkillsEntity> entities = new RealmList<>();
         if (skills != null && skills.size() > 0) {
             for (YMApiSkills s : skills) {
                 entities.add(toEntity(s));
             }
         }
         return entities;
    }
}

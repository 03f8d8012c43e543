/*
 * Converts categories between the Realm entity and the API model in both directions. The
 * model-to-entity direction also writes the entity into the Realm, so it must run inside a write
 * transaction.
 */
package de.telvador.data.entity.mapper;

import android.util.Log;

import de.telvador.data.entity.CategoryEntity;
import de.telvador.data.net.sdk.api.model.YMApiCategory;

import io.realm.Realm;

public class CategoryEntityDataMapper {
    public static YMApiCategory transform(CategoryEntity categoryEntity){
        YMApiCategory category = new YMApiCategory();
        try {
            if (categoryEntity != null) {
                category.id = categoryEntity.getId();
                category.title = categoryEntity.getTitle();
            }
        }catch (Exception e){
            // The exception is logged with a fixed tag, and the partly filled model is still
            // returned.
            Log.e("Exception", "1");
        }
        return category;
    }

    /**
     * A null category still upserts an entity with default fields. The returned object is the
     * unmanaged instance built here, not the managed copy that copyToRealmOrUpdate produces.
     */
    public static CategoryEntity transform(YMApiCategory category, Realm realm) {
        CategoryEntity entity = new CategoryEntity();
        if (category != null){
            entity.setId(category.id);
            entity.setTitle(category.title);
        }
        realm.copyToRealmOrUpdate(entity);
        return entity;
    }
}

/*
 * Converts photos, each an id and a url, between Realm entities and API models, and maps entity
 * collections to model lists. None of these methods touches a Realm: the entities built here are
 * stored only when a parent that holds them is written, as the certificate, education and task
 * mappers do.
 */
package de.telvador.data.entity.mapper;

import android.util.Log;

import de.telvador.data.entity.PhotoEntity;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;

import java.util.ArrayList;
import java.util.Collection;

public class PhotoEntityDataMapper {
    /**
     * A null entity yields an empty model rather than null, so UserEntityDataMapper always gets a
     * non-null photo. Exceptions are logged with a fixed tag.
     */
    public static YMApiPhoto transform(PhotoEntity photoEntity) {
        YMApiPhoto photo = new YMApiPhoto();
        try {
            if (photoEntity != null) {
                photo.id = photoEntity.getId();
                photo.url = photoEntity.getUrl();
            }
        }catch (Exception e){
            Log.e("Exception", "2");
        }
        return photo;
    }

    /**
     * A null model likewise yields an empty, unmanaged entity.
     */
    public static PhotoEntity transform(YMApiPhoto photo) {
        PhotoEntity photoEntity = new PhotoEntity();
        if (photo != null) {
            photoEntity.setId(photo.id);
            photoEntity.setUrl(photo.url);
        }
        return photoEntity;
    }

    /**
     * The collection must be non-null. Each entity yields one model in iteration order, and 20 is
     * only the initial capacity.
     */
    public static ArrayList<YMApiPhoto> transform(Collection<PhotoEntity> photoEntityCollection) {
        ArrayList<YMApiPhoto> photoList = new ArrayList<>(20);
        YMApiPhoto photo;
        for (PhotoEntity photoEntity : photoEntityCollection) {
            photo = transform(photoEntity);
            if (photo != null) {
                photoList.add(photo);
            }
        }
        return photoList;
    }
}

package de.telvador.data.entity.mapper;

import android.util.Log;

import de.telvador.data.entity.VerifyEntity;
import de.telvador.data.net.sdk.api.model.YMApiVerify;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

/**
 * Mapper class used to transform between {@link VerifyEntity} and {@link YMApiVerify}.
 */
public class VerifyEntityMapper {

    /**
     * Copies the type and verify flag one to one; nothing else is carried over.
     */
    private static YMApiVerify toModel (VerifyEntity verifyEntity) {
        YMApiVerify ymApiModel = new YMApiVerify(verifyEntity.getType());
        ymApiModel.setVerify(verifyEntity.isVerify());
        return ymApiModel;
    }

    /**
     * Transform a list of {@link VerifyEntity} into a list of {@link YMApiVerify}.
     *
     * @param verifyEntityList Objects to be transformed.
     * @return list of {@link YMApiVerify}, one per {@link VerifyEntity}.
     */
    public static List<YMApiVerify> toModel(RealmList<VerifyEntity> verifyEntityList) {
        // A null list throws NullPointerException in the loop. Only toEntity maps null to an empty
        // list.
        List<YMApiVerify> modelList = new ArrayList<>();
        for (VerifyEntity verifyEntity : verifyEntityList) {
            modelList.add(toModel(verifyEntity));
        }
        return modelList;
    }


    private static VerifyEntity toEntity (YMApiVerify ymApiModel) {
        VerifyEntity verifyEntity = new VerifyEntity();
        verifyEntity.setType(ymApiModel.getType());
        verifyEntity.setVerify(ymApiModel.isVerify());
        return verifyEntity;
    }
    /**
     * Transform a list of {@link YMApiVerify} into a list of {@link VerifyEntity}.
     *
     * @param modelList Objects to be transformed.
     * @return list of {@link VerifyEntity}, empty if modelList is null.
     */
    public static RealmList<VerifyEntity> toEntity(List<YMApiVerify> modelList) {
        // String concatenation turns a null list into "modelListnull", so this line is reached
        // even for null input.
        Log.d("VerifyEntity", "modelList" + modelList);
        // A new unmanaged RealmList is always returned, empty for both null and empty input.
        RealmList<VerifyEntity> list = new RealmList<>();

        if (modelList != null) {
            for (YMApiVerify verify : modelList) {
                list.add(toEntity(verify));
            }
        }

        return list;
    }


}

/*
 * Maps certificate records between Realm entities and API models, including their photo lists
 * through PhotoEntityDataMapper. UserEntityDataMapper calls the list overloads of toModel and
 * toEntity, which only build objects and touch no Realm. transform with a Realm builds one entity
 * and upserts it, so it needs an open write transaction. transform from an entity accepts null and
 * catches failures, while the list methods and the private per-item helpers dereference their
 * inputs directly.
 */
package de.telvador.data.entity.mapper;

import android.util.Log;

import de.telvador.data.entity.CertificateEntity;
import de.telvador.data.entity.PhotoEntity;
import de.telvador.data.net.sdk.api.model.YMApiCertificate;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.List;

public class CertficateEntityDataMapper {

    /**
     * A null entity gives an empty model. On any exception the message is logged, and the model is
     * returned with whatever was set before the failure. For example, a null photo list leaves
     * every field except photos filled, because photos are mapped last.
     */
    public static YMApiCertificate transform(CertificateEntity certificate) {
        YMApiCertificate ownerCertificate = new YMApiCertificate();
        try {
            if (certificate != null) {
                ownerCertificate.id = certificate.getId();
                ownerCertificate.certificateId = certificate.getCertificateId();
                ownerCertificate.number = certificate.getNumber();
                ownerCertificate.title = certificate.getTitle();
                ownerCertificate.certificateDate = certificate.getCertificateDate();
                ownerCertificate.isValidated = certificate.isValidated();
                ownerCertificate.photos = PhotoEntityDataMapper.transform(certificate.getPhotos());
            }
        }catch (Exception e){
            Log.e("Exception", "YMApiCertificate transform " + e.getMessage());
        }
        return ownerCertificate;
    }

    private static YMApiCertificate toModel(CertificateEntity certificateEntity){
        YMApiCertificate certificate = new YMApiCertificate();
        certificate.id = certificateEntity.getId();
        certificate.certificateId = certificateEntity.getCertificateId();
        certificate.certificateDate = certificateEntity.getCertificateDate();
        certificate.title = certificateEntity.getTitle();
        certificate.number = certificateEntity.getNumber();
        certificate.photos = PhotoEntityDataMapper.transform(certificateEntity.getPhotos());
        certificate.isValidated = certificateEntity.isValidated();
        return certificate;
    }

    /**
     * Produces one model per entity in list order. The list and each element's photo list must be
     * non-null, because neither is checked here.
     */
    public static List<YMApiCertificate> toModel(RealmList<CertificateEntity> certificateRealmList){
        List<YMApiCertificate> certificates = new ArrayList<>();
        for (CertificateEntity certificateEntity : certificateRealmList){
            certificates.add(toModel(certificateEntity));
        }
        return certificates;
    }

    private static CertificateEntity toEntity(YMApiCertificate certificateDb) {
        CertificateEntity certificate = new CertificateEntity();
        certificate.setId(certificateDb.id);
        certificate.setCertificateId(certificateDb.certificateId);
        certificate.setTitle(certificateDb.title);
        certificate.setNumber(certificateDb.number);
        certificate.setCertificateDate(certificateDb.certificateDate);
        RealmList<PhotoEntity> list = new RealmList<>();
        // The model's photo list must be non-null. Each API photo becomes an unmanaged PhotoEntity
        // held inside the returned certificate entity.
        for (YMApiPhoto apiPhoto : certificateDb.photos){
            list.add(PhotoEntityDataMapper.transform(apiPhoto));
        }
        certificate.setPhotos(list);
        certificate.setValidated(certificateDb.isValidated);
        return certificate;
    }

    /**
     * Builds an unmanaged RealmList without writing anything. A null list throws rather than
     * yielding an empty result.
     */
    public static RealmList<CertificateEntity> toEntity(List<YMApiCertificate> certificates){
        RealmList<CertificateEntity> certificateRealmList = new RealmList<>();
        for (YMApiCertificate certificate : certificates){
            certificateRealmList.add(toEntity(certificate));
        }
        return certificateRealmList;
    }

    /**
     * Does nothing for a null model. Otherwise the photo list must be non-null, and insertOrUpdate
     * stores the certificate together with its newly built photo entities.
     */
    public static void transform(YMApiCertificate certificateDb, Realm realm) {
        if (certificateDb != null){
            CertificateEntity certificate = new CertificateEntity();
            certificate.setId(certificateDb.id);
            certificate.setCertificateId(certificateDb.certificateId);
            certificate.setCertificateDate(certificateDb.certificateDate);
            certificate.setNumber(certificateDb.number);
            certificate.setTitle(certificateDb.title);
            RealmList<PhotoEntity> list = new RealmList<>();
            for (YMApiPhoto apiPhoto : certificateDb.photos){
                list.add(PhotoEntityDataMapper.transform(apiPhoto));
            }
            certificate.setPhotos(list);
            certificate.setValidated(certificateDb.isValidated);
            realm.insertOrUpdate(certificate);
        }

    }
}

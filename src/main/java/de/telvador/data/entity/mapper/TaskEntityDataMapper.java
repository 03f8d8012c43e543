/*
 * Converts tasks between Realm entities and API models, passing photos, the user, and the category
 * and subcategory to the other mappers. The write path stores category and subcategory first
 * through copyToRealmOrUpdate, builds photo and user entities in memory, and then upserts the task
 * that carries them, all inside one write transaction. Reading has no null checks or exception
 * handling: a null entity, photo list or user reaches the caller as an exception, while a null
 * category or subcategory maps to an empty model.
 */
package de.telvador.data.entity.mapper;

import de.telvador.data.entity.PhotoEntity;
import de.telvador.data.entity.TaskEntity;
import de.telvador.data.net.sdk.api.model.YMApiPhoto;
import de.telvador.data.net.sdk.api.model.YMApiTask;

import io.realm.Realm;
import io.realm.RealmList;

public class TaskEntityDataMapper {
    public static YMApiTask transform(TaskEntity taskEntity){
        YMApiTask task = new YMApiTask();
        task.id = taskEntity.getId();
        task.create_date = taskEntity.getCreate_date();
        // The entity's photo list must be non-null, since PhotoEntityDataMapper iterates it
        // without a check.
        task.photos = PhotoEntityDataMapper.transform(taskEntity.getPhotos());
        task.user = UserEntityDataMapper.toModel(taskEntity.getUser());
        task.isExecutor = taskEntity.isExecutor();
        task.isCandidate = taskEntity.isCandidate();
        task.description = taskEntity.getDescription();
        task.category = CategoryEntityDataMapper.transform(taskEntity.getCategory());
        task.date = taskEntity.getDate();
        task.priceType = taskEntity.getPriceType();
        task.latitude = taskEntity.getLatitude();
        task.longitude = taskEntity.getLongitude();
        task.price = taskEntity.getPrice();
        task.urgency = taskEntity.getUrgency();
        task.hours = taskEntity.getHours();
        task.performerId = taskEntity.getPerformerId();
        task.paymentType = taskEntity.getPaymentType();
        task.timezone = taskEntity.getTimezone();
        task.subcategory = CategoryEntityDataMapper.transform(taskEntity.getSubcategory());
        task.pendingCount = taskEntity.getPendingCount();
        task.comleted = taskEntity.isCompleted();
        task.fromProposals = taskEntity.isFromProposals();
        task.status = taskEntity.getStatus();
        task.totalNewCandidates = taskEntity.getTotalNewCandidates();
        task.candidateStatus = taskEntity.getCandidateStatus();
        return task;
    }

    /**
     * A null model writes nothing at all, whereas CategoryEntityDataMapper.transform upserts even
     * for null.
     */
    public static void transform(YMApiTask task, Realm realm){
        TaskEntity taskEntity = new TaskEntity();
        if (task != null) {
            taskEntity.setId(task.id);
            taskEntity.setLongitude(task.longitude);
            RealmList<PhotoEntity> photos = new RealmList<>();
            // task.photos must be non-null. Each photo becomes an unmanaged entity that is stored
            // when the task is upserted.
            for (YMApiPhoto photo : task.photos) {
                photos.add(PhotoEntityDataMapper.transform(photo));
            }
            taskEntity.setPhotos(photos);
            // Upserts the category at once and links the returned instance. A null category still
            // creates a category row with default fields, and the task then points to that row.
            taskEntity.setCategory(CategoryEntityDataMapper.transform(task.category, realm));
            taskEntity.setCreate_date(task.create_date);
            taskEntity.setDate(task.date);
            taskEntity.setDescription(task.description);
            taskEntity.setPriceType(task.priceType);
            taskEntity.setLatitude(task.latitude);
            taskEntity.setPrice(task.price);
            taskEntity.setUrgency(task.urgency);
            taskEntity.setHours(task.hours);
            taskEntity.setPaymentType(task.paymentType);
            taskEntity.setPerformerId(task.performerId);
            taskEntity.setTimezone(task.timezone);
            taskEntity.setSubcategory(CategoryEntityDataMapper.transform(task.subcategory, realm));
            // toEntity dereferences task.user, so a task without a user throws here, after the
            // category and subcategory rows were already written.
            taskEntity.setUser(UserEntityDataMapper.toEntity(task.user));
            taskEntity.setPendingCount(task.pendingCount);
            taskEntity.setCompleted(task.comleted);
            taskEntity.setFromProposals(task.fromProposals);
            taskEntity.setExecutor(task.isExecutor);
            taskEntity.setCandidate(task.isCandidate);
            taskEntity.setStatus(task.status);
            taskEntity.setTotalNewCandidates(task.totalNewCandidates);
            taskEntity.setCandidateStatus(task.candidateStatus);
            // insertOrUpdate also stores the photo and user entities built above, because they are
            // linked from the task and not yet in the Realm.
            realm.insertOrUpdate(taskEntity);
        }
    }
}

/*
 * Converts reviews between Realm entities and API models, mapping the reviewed user and the sender
 * through UserEntityDataMapper. Writing a model upserts the review with insertOrUpdate inside the
 * caller's write transaction and returns the local, unmanaged entity.
 */
package de.telvador.data.entity.mapper;

import de.telvador.data.entity.ReviewsEntity;
import de.telvador.data.net.sdk.api.model.YMApiReview;

import io.realm.Realm;

public class RewiewsEntityDataMapper {
    /**
     * Exceptions are swallowed without logging. A null user makes toModel throw, so user and
     * sender stay unset while ids, ratings, description and date are filled; a null sender leaves
     * only the sender unset.
     */
    public static YMApiReview transform(ReviewsEntity reviewsEntity) {
        YMApiReview review = new YMApiReview();
        try {
            if (reviewsEntity != null) {
                review.id = reviewsEntity.getId();
                review.task_rating = reviewsEntity.getTask_rating();
                review.communication_rating = reviewsEntity.getCommunication_rating();
                review.description = reviewsEntity.getDescription();
                review.date = reviewsEntity.getDate();
                review.user = UserEntityDataMapper.toModel(reviewsEntity.getUser());
                review.sender = UserEntityDataMapper.toModel(reviewsEntity.getSender());
            }
        }catch (Exception e){}
        return review;
    }

    /**
     * A null model still writes an entity with default fields. A non-null model with a null user
     * or sender throws in toEntity before anything is written.
     */
    public static ReviewsEntity toEntity(YMApiReview review, Realm realm) {
        ReviewsEntity reviews = new ReviewsEntity();
        if (review != null){
            reviews.setId(review.id);
            reviews.setCommunication_rating(review.communication_rating);
            reviews.setTask_rating(review.task_rating);
            reviews.setDate(review.date);
            reviews.setDescription(review.description);
            reviews.setUser(UserEntityDataMapper.toEntity(review.user));
            reviews.setSender(UserEntityDataMapper.toEntity(review.sender));
        }
        realm.insertOrUpdate(reviews);
        return reviews;
    }
}

/*
 * Use case that gives a list of YMApiReview to the repository's saveReviews and emits the Boolean
 * it returns, observed on the Android main thread.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class SaveReviews extends UseCase<Boolean>
{
    private final List<YMApiReview> reviews;

    public SaveReviews(boolean uiThread, List<YMApiReview> reviews) {
        super(uiThread);
        this.reviews = reviews;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().saveReviews(reviews);
    }
}

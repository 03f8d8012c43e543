/*
 * Use case with no parameters that emits the YMApiReview list from the repository's getReviews,
 * built afresh on each execute() call.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class GetLocalReviews extends UseCase<List<YMApiReview>>
{
    public GetLocalReviews(boolean uiThread) {
        super(uiThread);
    }

    @Override
    Observable<List<YMApiReview>> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().getReviews();
    }
}

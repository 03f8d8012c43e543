/*
 * Use case that calls the repository's updateMessageReadStatus with only an ownerId and no message
 * id, and emits the Boolean it returns.
 */
package de.telvador.domain.interactor;

import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class UpdateMessageReadStatus extends UseCase<Boolean>
{
    private final long ownerId;

    public UpdateMessageReadStatus(boolean uiThread, long ownerId) {
        super(uiThread);
        this.ownerId = ownerId;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().updateMessageReadStatus(ownerId);
    }
}

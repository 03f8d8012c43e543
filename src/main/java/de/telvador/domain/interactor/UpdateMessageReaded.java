/*
 * Use case that calls the repository's updateMessageReaded with a message id and an owner id and
 * emits the Boolean result.
 */
package de.telvador.domain.interactor;

import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class UpdateMessageReaded extends UseCase<Boolean>
{
    /**
     * These ids are int, while the other message use cases take long ids, so callers holding long
     * values must narrow them.
     */
    private final int msgId;
    private final int ownerId;

    public UpdateMessageReaded(boolean uiThread, int msgId, int ownerId) {
        super(uiThread);
        this.msgId = msgId;
        this.ownerId = ownerId;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().updateMessageReaded(msgId, ownerId);
    }
}

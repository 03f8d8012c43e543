/*
 * Use case that calls the repository's updateMessageAnswerNeeded for one message, identified by
 * msgId together with ownerId, emitting the Boolean result on the main thread.
 */
package de.telvador.domain.interactor;

import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class UpdateMessageAnswerNeeded extends UseCase<Boolean>
{
    private final long msgId;
    private final long ownerId;

    public UpdateMessageAnswerNeeded(boolean uiThread, long msgId, long ownerId) {
        super(uiThread);
        this.msgId = msgId;
        this.ownerId = ownerId;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().updateMessageAnswerNeeded(msgId, ownerId);
    }
}

/*
 * Use case that calls the repository's updateMessageActions with a message id, an owner id and an
 * actions string, and emits its Boolean result.
 */
package de.telvador.domain.interactor;

import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class UpdateMessageActions extends UseCase<Boolean>
{
    private final long msgId;
    private final long ownerId;
    /**
     * Passed through untouched; its format is whatever updateMessageActions expects.
     */
    private final String actions;

    public UpdateMessageActions(boolean uiThread, long msgId, long ownerId, String actions) {
        super(uiThread);
        this.msgId = msgId;
        this.ownerId = ownerId;
        this.actions = actions;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().updateMessageActions(msgId, ownerId, actions);
    }
}

/*
 * Use case that calls the repository's updateMessageSended with newId, localId and date, in that
 * order, and emits the Boolean result.
 */
package de.telvador.domain.interactor;

import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class UpdateMessageSended extends UseCase<Boolean>
{
    private final long newId;
    private final long localId;
    private final long date;

    /**
     * All three parameters are long, so swapping newId and localId still compiles and the argument
     * order must be kept by hand.
     */
    public UpdateMessageSended(boolean uiThread, long newId, long localId, long date) {
        super(uiThread);
        this.newId = newId;
        this.localId = localId;
        this.date = date;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().updateMessageSended(newId, localId, date);
    }
}

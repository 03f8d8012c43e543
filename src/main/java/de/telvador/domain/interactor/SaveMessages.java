/*
 * Use case that passes a batch of YMApiMessage to the repository's saveMessages in a single call,
 * unlike SaveMessage, which takes one message plus a postNotify flag.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class SaveMessages extends UseCase<Boolean>
{
    private final List<YMApiMessage> messagesList;

    public SaveMessages(boolean uiThread, List<YMApiMessage> messagesList) {
        super(uiThread);
        this.messagesList = messagesList;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().saveMessages(messagesList);
    }
}

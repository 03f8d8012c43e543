/*
 * Use case that hands a list of YMApiDialog to the repository's saveDialogs and emits its Boolean
 * result on the main thread.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class SaveDialogs extends UseCase<Boolean>
{
    /**
     * The list reference is kept as given, so changes made to it before execute() are seen by
     * saveDialogs.
     */
    private final List<YMApiDialog> dialogList;

    public SaveDialogs(boolean uiThread, List<YMApiDialog> dialogList) {
        super(uiThread);
        this.dialogList = dialogList;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().saveDialogs(dialogList);
    }
}

package de.telvador.domain.interactor;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Abstract class for a Use Case (Interactor in terms of Clean Architecture).
 * This class represents an execution unit for different use cases (this means any use case
 * in the application should implement this contract).
 */
abstract class UseCase<T>
{
    private final boolean uiThread;

    /**
     * Package-private, so subclasses must live in this package.
     */
    UseCase(boolean uiThread) {
        this.uiThread = uiThread;
    }


    /**
     * Builds an {@link Observable} which will be used when executing the current {@link UseCase}.
     */
    abstract Observable<T> buildUseCaseObservable();

    /**
     * Executes the current use case.
     */
    public Observable<T> execute() {
        // buildUseCaseObservable() runs here on the calling thread. Only the subscription moves to
        // the main or io scheduler, and results always arrive on the main thread.
        return this.buildUseCaseObservable()
                .subscribeOn(uiThread ? AndroidSchedulers.mainThread() : Schedulers.io() )
                .observeOn(AndroidSchedulers.mainThread());
    }
}

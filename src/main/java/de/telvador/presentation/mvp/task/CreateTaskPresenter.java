/*
 * Loads a task and finds candidate users near its location for its subcategory. Results go to two
 * directly registered views: the task page and the candidate-choice screen. A non-empty candidate
 * list is cached and handed back when the choice screen is created again. The stored task is set
 * only by checkProposedCandidates, so loadCandidates does nothing until that has run. Each started
 * use case is kept as a Disposable and disposed when the presenter is destroyed.
 */
package de.telvador.presentation.mvp.task;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.interactor.task.GetTaskUseCase;
import de.telvador.domain.interactor.users.GetCandidatesListInRadiusUseCase;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

@InjectViewState
public class CreateTaskPresenter extends MvpPresenter<CreateTaskView> {
    /**
     * Every started load is added here and disposed in onDestroy; entries are never removed before
     * that.
     */
    private List<Disposable> compositDisposable = new ArrayList<>();
    private CreateTaskView createTaskView = null;
    private ChooseProposedCandidateView chooseProposedCandidateView = null;
    /**
     * Cached only for a non-empty result. Example: a first result of zero users leaves this null,
     * so the next onProposedCandidatesCreated loads again.
     */
    private List<YMApiUser> candidates = null;
    /**
     * Set only by the use cases' loading callbacks; a new load is skipped while one is still
     * reported as running.
     */
    private Boolean isTaskLoading = false, isCandidatesLoading = false;
    private YMApiTask task = null;

    @Override
    public void onDestroy() {
        for (Disposable itemDisposable : compositDisposable) {
            itemDisposable.dispose();
        }

        super.onDestroy();
    }

    /**
     * Clears the reference only when the destroyed view is the registered one, so task results
     * stop reaching a dead page.
     */
    @Override
    public void destroyView(CreateTaskView view) {
        super.destroyView(view);

        if (this.createTaskView == view) {
            this.createTaskView = null;
        }
    }

    public void onCreateTaskPageCreated(CreateTaskView createTaskView) {
        this.createTaskView = createTaskView;
    }

    /**
     * Shows the cached list without a new request; otherwise it starts a load, which needs a
     * stored task.
     */
    public void onProposedCandidatesCreated(ChooseProposedCandidateView chooseProposedCandidateView) {
        this.chooseProposedCandidateView = chooseProposedCandidateView;

        if (this.candidates == null) {
            loadCandidates();
        } else {
            onCandidateLoadedSuccess(this.candidates);
        }
    }

    public void loadTask(long taskId) {
        if (!isTaskLoading) {
            compositDisposable.add(new GetTaskUseCase()
                    .execute(taskId,
                            task -> onTaskLoadedSuccess(task),
                            throwable -> onTaskLoadedError(throwable),
                            isLoading -> {
                                isTaskLoading = isLoading;
                                if (createTaskView != null) {
                                    createTaskView.isLoading(isTaskLoading);
                                }
                            }));
        }
    }

    public void loadCandidates() {
        if (!isCandidatesLoading && this.task != null) {
            // The subcategory is cast to YMApiCategory to get the id that limits the search.
            compositDisposable.add(new GetCandidatesListInRadiusUseCase()
                    .execute(task.latitude,
                            task.longitude,
                            ((YMApiCategory) task.subcategory).id,
                            candidates -> onCandidateLoadedSuccess(candidates),
                            throwable -> onCandidateLoadedError(throwable),
                            isLoading -> {
                                isCandidatesLoading = isLoading;
                                if (chooseProposedCandidateView != null) {
                                    chooseProposedCandidateView.onLoading(isCandidatesLoading);
                                }
                            }));
        }
    }

    /**
     * The task is stored even when the request is skipped because a load is already running. Later
     * loads use it.
     */
    public void checkProposedCandidates(YMApiTask task) {
        this.task = task;

        if (!isCandidatesLoading && this.task != null) {
            compositDisposable.add(new GetCandidatesListInRadiusUseCase()
                    .execute(task.latitude,
                            task.longitude,
                            ((YMApiCategory) task.subcategory).id,
                            candidates -> onCandidateLoadedSuccess(candidates),
                            throwable -> onCandidateLoadedError(throwable),
                            isLoading -> {
                                // Unlike loadCandidates, loading state is tracked here but not
                                // shown on the choice screen.
                                isCandidatesLoading = isLoading;
                            }));
        }
    }

    private void onTaskLoadedSuccess(YMApiTask task) {
        // Dropped when createTaskView is not set or its view was destroyed.
        if (this.createTaskView != null) {
            this.createTaskView.onTaskLoaded(task);
        }
    }

    private void onTaskLoadedError(Throwable error) {
        if (this.createTaskView != null) {
            this.createTaskView.onError(error);
        }
    }

    /**
     * An empty list notifies both views with the stored task. A non-empty list is cached, sent to
     * the choice screen, and only flagged to the task page.
     */
    private void onCandidateLoadedSuccess(List<YMApiUser> candidates) {
        if (candidates.isEmpty()) {
            if (this.chooseProposedCandidateView != null) {
                this.chooseProposedCandidateView.onCandidatesEmpty(this.task);
            }
            if (this.createTaskView != null) {
                this.createTaskView.onCandidatesEmpty(this.task);
            }
        } else {
            this.candidates = candidates;

            if (this.chooseProposedCandidateView != null) {
                this.chooseProposedCandidateView.onCandidatesLoaded(this.task, candidates);
            }
            if (this.createTaskView != null) {
                this.createTaskView.onCandidatesExist();
            }
        }
    }

    /**
     * The task page is not told about candidate errors.
     */
    private void onCandidateLoadedError(Throwable error) {
        if (this.chooseProposedCandidateView != null) {
            this.chooseProposedCandidateView.onCandidatesError();
        }
    }

    public void onCandidateProfile(long userId, long categoryId, long price, long distance, boolean isOnline, boolean isVerified, long rating, long reviewCount, String avatarUrl) {
        // Needs onProposedCandidatesCreated to have registered the choice screen first.
        chooseProposedCandidateView.showCandidateProfile(userId, categoryId, price, distance, isOnline, isVerified, rating, reviewCount, avatarUrl);
    }
}

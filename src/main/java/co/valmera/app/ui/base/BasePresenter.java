/*
 * Holds what every presenter shares and ties the lifetime of requests to the view. onAttach stores
 * the view, requests go into the shared CompositeDisposable, and onDetach disposes them all and
 * drops the view. handleError turns a RetrofitException into a message for the attached MvpView
 * and flags a 401 as a logout.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.utils.rx.AppSchedulerProvider;
import co.valmera.app.utils.rx.SchedulerProvider;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;

/**
 * Base of the screens' presenters: the data source, schedulers, running requests and the attached
 * view (as getMvpView() or getView()).
 */
public class BasePresenter<V> {
    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;
    private final CompositeDisposable compositeDisposable;
    private V mvpView;

    public BasePresenter(DataManager dataManager, SchedulerProvider schedulerProvider, CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;
    }

    public BasePresenter(DataManager dataManager) {
        // Makes its own schedulers and disposable, so nothing is shared with other presenters.
        this(dataManager, new AppSchedulerProvider(), new CompositeDisposable());
    }

    public void onAttach(V mvpView) {
        this.mvpView = mvpView;
    }

    /** Drops the running requests with the view. */
    public void onDetach() {
        // clear, unlike dispose, leaves the container usable, so requests added after a later
        // onAttach still run.
        compositeDisposable.clear();
        mvpView = null;
    }

    public boolean isViewAttached() {
        return mvpView != null;
    }

    public V getMvpView() {
        return mvpView;
    }

    public V getView() {
        return mvpView;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }

    public CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    protected CompositeDisposable getDisposables() {
        return compositeDisposable;
    }

    protected String errorMessage(Throwable error) {
        // IOException is how a network failure reaches here; every other error gets the generic
        // text.
        return error instanceof IOException ? "No internet connection" : "Something went wrong";
    }

    /**
     * Shows a failed request's message; args and key name the request, for a presenter that repeats
     * it in onReceiveResult.
     */
    public void handleError(RetrofitException error, Bundle args, String key) {
        if (!isViewAttached()) return;
        // Example: code 401 with message "Expired" gives showError("Expired", true); a null error
        // gives the generic text and false. The cast needs V to implement MvpView.
        String message = error != null && error.getErrorMessage() != null ? error.getErrorMessage() : "Something went wrong";
        ((MvpView) mvpView).showError(message, error != null && error.getCode() == 401);
    }

    /** Repeats the request that args and key name. */
    public void onReceiveResult(Bundle args, String key) {
    }
}

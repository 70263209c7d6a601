/*
 * MVP presenter base that binds a view on attach and builds one RxPermissionRequester from the
 * view's context. The requester is stored in three inherited fields. Rx subscriptions are
 * collected in a lazily created CompositeDisposable. detachView clears the collection so it can be
 * reused, while disposeAll disposes it for good.
 */
package mvp;

import app.api.ApiServiceWrapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import permission.RxPermissionRequester;

import presenter.IPresenter;

import view.BaseView;

public class BasePresenter<T extends BaseView> extends presenter.BasePresenter<T> implements IPresenter<T> {
    public RxPermissionRequester contextHelper;
    public ApiServiceWrapper config = ApiServiceWrapper.getInstance();

    @Override
    public void attachView(T view) {
        this.view = view;
        this.mView = view;
        // Needs the view's context, so attachView must run before any permission request.
        this.contextHelper = new RxPermissionRequester(view.getViewContext());
        this.rxPermissions = contextHelper;
        this.RxPermissionHelper = contextHelper;

    }

    @Override
    public void addRxBindingSubscribe(Disposable disposable) {
        addDisposable(disposable);
    }

    @Override
    public void detachView() {
        view = null;
        mView = null;
        if (disposables != null) {
            // clear() disposes the current subscriptions but leaves the container open for a later
            // attach.
            disposables.clear();
        }
    }


    public void addDisposable(Disposable disposable) {
        // Created on first use, so adding before any attach still works.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);


    }

    public void disposeAll() {
        if (disposables != null) {
            // After dispose(), the container immediately disposes anything added to it later.
            disposables.dispose();
        }

    }

}

/*
 * Base presenter holding the attached view and a lazily created CompositeDisposable of Rx
 * subscriptions, with the ApiServiceWrapper singleton taken at construction. attachView must run
 * before anything reads the view or the permission helper fields, which it fills from one
 * ViewContextHelper. detachView drops the view and clears the subscriptions while keeping the
 * container usable, whereas disposeSubscriptions disposes the container itself.
 */
package presenter;

import app.api.ApiServiceWrapper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import view.BaseView;

import helper.ViewContextHelper;

import permission.RxPermissionRequester;

public class BasePresenter<T extends BaseView> implements contract.BasePresenter<T> {

    public ViewContextHelper viewContextHelper;
    /**
     * The same permission helper under the other names the presenters use.
     */
    public RxPermissionRequester rxPermissions;
    public RxPermissionRequester RxPermissionHelper;
    public ApiServiceWrapper dataManager;
    public String tag = "打印--Presenter";
    /**
     * 订阅集合，用于页面生命周期结束时统一取消Observable订阅。
     */
    public CompositeDisposable disposables;
    public T view;
    /**
     * The same view under the name some presenters read.
     */
    public T mView;

    {
        // Instance initializer, run for every presenter before any constructor body.
        dataManager = ApiServiceWrapper.getInstance();
    }

    @Override
    public void addRxBindingSubscribe(Disposable disposable) {
        addSubscription(disposable);
    }

    @Override
    public void detachView() {
        view = null;
        mView = null;
        if (null != disposables) {
            // clear() disposes current subscriptions yet the container still accepts new ones, so
            // a later attach can keep using it.
            disposables.clear();
        }
    }

    @Override
    public void attachView(T view) {
        this.view = view;
        this.mView = view;
        // view must be non-null here because getViewContext is called on it.
        viewContextHelper = new ViewContextHelper(this.view.getViewContext());
        rxPermissions = viewContextHelper;
        RxPermissionHelper = viewContextHelper;
    }

    /**
     * 增加订阅
     *
     * @param disposable
     */
    public void addSubscription(Disposable disposable) {
        if (disposables == null) {
            // Created on first add; after disposeSubscriptions the disposed container stays in
            // place, and RxJava disposes anything added to it at once.
            disposables = new CompositeDisposable();
        }
        disposables.add(disposable);
    }

    /**
     * 取消所有订阅。
     */
    public void disposeSubscriptions() {
        if (disposables != null)
            disposables.dispose();
    }
}

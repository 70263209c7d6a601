package contract;

import io.reactivex.disposables.Disposable;

import view.BaseView;

/**
 * What a screen calls on its presenter. presenter.BasePresenter implements it; the presenter
 * interfaces of the contracts extend it, and its other names (IPresenter, IBasePresenter, ...)
 * extend it too.
 */
public interface BasePresenter<T extends BaseView> {

    void attachView(T view);

    void detachView();

    void addRxBindingSubscribe(Disposable disposable);
}

package presenter;

/**
 * Another name of mvp.BasePresenter.
 */
public class RxPresenter<T extends view.BaseView> extends mvp.BasePresenter<T> {
}

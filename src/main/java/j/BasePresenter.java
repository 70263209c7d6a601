package j;

/**
 * Another name of mvp.BasePresenter.
 */
public class BasePresenter<T extends view.BaseView> extends mvp.BasePresenter<T> {
}

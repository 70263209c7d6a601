package presenters;

/**
 * Another name of contract.BasePresenter.
 */
public interface BasePresenter<T extends view.BaseView> extends contract.BasePresenter<T> {
}

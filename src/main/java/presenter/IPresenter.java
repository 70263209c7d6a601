package presenter;

/**
 * Another name of contract.BasePresenter.
 */
public interface IPresenter<T extends view.BaseView> extends contract.BasePresenter<T> {
}

package base;

/**
 * Another name of contract.BasePresenter.
 */
public interface IBasePresenter<T extends view.BaseView> extends contract.BasePresenter<T> {
}

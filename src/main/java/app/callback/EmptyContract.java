/*
 * Declares a presenter and view pair that add nothing beyond their base interfaces.
 */
package app.callback;

import contract.BasePresenter;
import view.BaseView;

public interface EmptyContract {
    public interface EmptyPresenter extends BasePresenter<EmptyView> {
    }

    public interface EmptyView extends BaseView {

    }
}

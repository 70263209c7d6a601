/*
 * Presenter and view contract pair that adds nothing to the base interfaces.
 */
package app.listener;

import contract.BasePresenter;
import view.BaseView;

public interface ZipListeners {

    interface ZipPresenter extends BasePresenter<ZipView> {

    }

    interface ZipView extends BaseView {
    }
}

/*
 * Pairs an empty view interface with a presenter typed to that view.
 */
package app.contract3;

import contract.BasePresenter;
import view.BaseView;

public interface ArchiveContract {

    interface ArchiveView extends BaseView {

    }

    interface ArchivePresenter extends BasePresenter<ArchiveView> {
    }
}

/*
 * Declares a presenter and view pair that add nothing to BasePresenter and BaseView.
 */
package fileops.contract;

import contract.BasePresenter;
import ui.BaseView;

public interface PlaceholderContract {
    interface PlaceholderPresenter extends BasePresenter<PlaceholderView> {
    }

    interface PlaceholderView extends BaseView {
    }
}

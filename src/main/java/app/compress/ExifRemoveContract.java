/*
 * Pairs a view that receives either the list of cleaned paths or a failure with its presenter
 * type.
 */
package app.compress;

import presenter.IPresenter;
import view.BaseView;

import java.util.List;

public interface ExifRemoveContract {
    interface ExifRemoveView extends BaseView {
        void onRemoveFailed();

        void onRemoveSuccess(List<String> result);
    }

    interface ExifRemovePresenter extends IPresenter<ExifRemoveView> {
    }
}

/*
 * Pairs a presenter interface typed on SaveView with a view that receives a save path to display.
 */
package app.contract2;

import app.presenter.BasePresenter;
import app.view.BaseView;

public interface RecoverContract {
    public interface ViewContract extends BasePresenter<SaveView> {

    }


    public interface SaveView extends BaseView {
        //保存的路径
        void showSavePath(String savePath);
    }



}

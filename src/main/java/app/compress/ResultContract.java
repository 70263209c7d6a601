/*
 * Defines the view and presenter interfaces for a single compression result: showing one result, a
 * progress indicator over a total, or an error.
 */
package app.compress;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import presenter.IPresenter;
import view.BaseView;

public interface ResultContract {

    interface ResultView extends BaseView {

        void showResult(CompressResult uriBean);

        void showProgress(int total);

        void hideProgress();

        void showError();

    }

    interface ResultPresenter extends IPresenter<ResultView> {

    }
}

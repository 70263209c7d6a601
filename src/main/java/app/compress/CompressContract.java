/*
 * Defines the view and presenter interfaces for image compression: the view lists compressed
 * results and shows, updates and hides a progress indicator against a total count.
 */
package app.compress;

import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;

import presenter.IPresenter;
import view.BaseView;

import java.util.List;

public interface CompressContract {

    interface CompressView extends BaseView {

        void showCompressResults(List<CompressResult> resList);

        void showCompressedImages(List<CompressResult> list);

        void showProgress(int total);

        void updateProgress(int current, int total);

        void hideProgress();

    }

    interface CompressPresenter extends IPresenter<CompressView> {

    }
}

/*
 * Declares the calls ZipPreviewPresenter makes on the preview screen: list results, password
 * prompt, closing the page and hiding the rating dialog.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.zippreview;

import com.rarlab.rar.ListItem;

import presenter.IPresenter;
import baseview.BaseView;

import java.util.List;

public interface ZipPreviewContract {
    interface View2 extends BaseView {

        void showFileList(List<ListItem> listItems);
        void onPasswordRequired();
        void closePage();
        void hidePraiseDialog();

    }

    interface Presenter extends IPresenter<ZipPreviewContract.View2> {
    }
}

/*
 * Pairs the compress screen's view, which can open the album, with its presenter, which starts
 * picking an image.
 */
package cn.misatix.data.pictool.mvp.compress;

import basepresenter.IBasePresenter;
import baseview.BaseView;

public interface PicCompressContract {
    interface PicCompressView extends BaseView {

        /**
         * 打开相册
         */
        void openAlbum();
    }

    interface PicCompressPresenter extends IBasePresenter<PicCompressView> {

        /**
         * 选择图片
         */
        void pickImage();
    }
}

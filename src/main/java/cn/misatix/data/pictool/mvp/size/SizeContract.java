/*
 * The same pairing for resizing: the view opens the image picker, and the presenter handles the
 * choose-image request.
 */
package cn.misatix.data.pictool.mvp.size;

import base.IBasePresenter;
import ui.BaseView;

public interface SizeContract {
  interface SizeContractView extends BaseView {

    void openImagePicker();
  }

  interface SizeContractPresenter extends IBasePresenter<SizeContractView> {

    void chooseImage();
  }

}

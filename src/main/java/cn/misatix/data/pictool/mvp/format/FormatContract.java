/*
 * Pairs a view able to open an image picker with a presenter asked to choose an image.
 */
package cn.misatix.data.pictool.mvp.format;

import base.IBasePresenter;
import ui.BaseView;

public interface FormatContract {
  interface FormatContractView extends BaseView {

    void openImagePicker();
  }

  interface FormatContractPresenter extends IBasePresenter<FormatContractView> {

    void chooseImage();
  }

}

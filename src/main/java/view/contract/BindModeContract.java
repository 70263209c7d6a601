/*
 * Pairs a presenter that offers clear and logout requests with a view that shows a bindable user,
 * an empty state, or a message bean.
 */
package view.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageInfoBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;

public interface BindModeContract {

    interface BindModePresenter extends contract.BasePresenter<BindModeView> {

        void clear();

        void requestLogout();
    }

    interface BindModeView extends ui.BaseView {

        void showBindMode(CanBindModeUserBean user);

        void showBindModeEmpty();

        void showMessage(MessageInfoBean message);
    }
}

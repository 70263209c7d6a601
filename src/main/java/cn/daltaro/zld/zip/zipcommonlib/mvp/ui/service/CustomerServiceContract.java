/*
 * Defines the contract for the customer service screen: the presenter loads help entries and
 * submits feedback, and it reports back to the view through three callbacks.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;

import presenter.IPresenter;
import view.BaseView;

import java.util.List;

public interface CustomerServiceContract {
    interface CustomerServiceView extends BaseView {
        void onFeedbackSubmitted();

        void showHelpList(List<HelpListPageBean> list);

        void onServiceConfigUpdated();
    }

    interface CustomerServicePresenter extends IPresenter<CustomerServiceView> {
        void loadHelpList(String word, String page);

        void submitFeedback(String content, String contact);
    }
}

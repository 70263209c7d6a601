/*
 * Binds a feedback view, which can go back and show a list of UserFeedbackListBean, to a presenter
 * that handles page changes, loading more and submitting content with contact details.
 */
package app.mvp;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;

import java.util.List;

import contract.BasePresenter;
import view.BaseView;

/**
 * 信息反馈页契约接口。
 */
public interface FeedbackContract {

    interface View2 extends BaseView {
        void onBack();

        void showFeedbackList(List<UserFeedbackListBean> beans);
    }

    interface Presenter extends BasePresenter<View2> {
        void onPageChanged(int page);

        void onLoadMore();

        void onSubmitFeedback(String content, String contact);
    }
}

/*
 * Pairs a presenter that loads feedback types by an int code, submits two strings and loads a
 * list, with a view that shows that list or a submit result.
 */
package view.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;

import java.util.List;

public interface FeedbackContract {

    interface FeedbackPresenter extends contract.BasePresenter<FeedbackView> {

        void loadFeedbackType(int type);

        void submitFeedback(String description, String extra);

        void loadFeedbackList();
    }

    interface FeedbackView extends ui.BaseView {

        void showFeedbackList(List<UserFeedbackListBean> feedbackList);

        void showFeedbackResult();
    }
}

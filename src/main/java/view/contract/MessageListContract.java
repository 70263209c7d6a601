/*
 * Pairs a view that shows a MessageList with a presenter that adds nothing to
 * contract.BasePresenter.
 */
package view.contract;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageList;

public interface MessageListContract {

    interface MessageListPresenter extends contract.BasePresenter<MessageListView> {
    }

    interface MessageListView extends ui.BaseView {

        void showMessageList(MessageList messageList);
    }
}

/*
 * Loads one page of the message list from the data manager and hands the result to the attached
 * view. The request runs through the shared list schedulers and result handling and is registered
 * with addSubscription; errors are left to the base observer.
 */
package app.purchase;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageList;

import presenter.BasePresenter;

import observer.ResultObserver;

import view.contract.MessageListContract;

import app.util3.RxUtils;

public class MessageListPresenter extends BasePresenter<MessageListContract.MessageListView> implements
        MessageListContract.MessageListPresenter {

    public MessageListPresenter() {

    }

    public void loadMessageListPage(int pageNo) {


        // The page number is sent as a string, so page 3 goes out as "3"; it is not checked before
        // the call.
        addSubscription(dataManager.getMessageListPage(pageNo + "")
                .compose(RxUtils.applyListSchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<MessageList>(view) {
                    @Override
                    public void onNext(MessageList buyVipResultBean) {
                        view.showMessageList(buyVipResultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }
}
